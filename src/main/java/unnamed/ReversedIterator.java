/*
 * Iterates backwards by answering hasNext and next with hasPrevious and previous. remove is not
 * overridden, so it throws as Iterator's default does.
 */
package unnamed;

import java.util.Iterator;
import java.util.ListIterator;

/**
 * Walks a list from its end: delegate starts after the last element and steps backwards.
 */
public final class ReversedIterator<T> implements Iterator<T> {
    public final ListIterator<T> delegate;

    public ReversedIterator(ListIterator<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean hasNext() {
        return delegate.hasPrevious();
    }

    @Override
    public T next() {
        return delegate.previous();
    }
}
