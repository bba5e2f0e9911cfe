/*
 * Exposes a Kotlin sequence as a raw Java iterator. It asks the sequence for its iterator once, at
 * construction, and forwards hasNext and next to it.
 */
package unnamed;

import java.util.Iterator;

import kotlin.sequences.Sequence;

/**
 * An iterator over the elements of a sequence.
 */
public final class SequenceIteratorAdapter implements Iterator {
    private final Iterator iterator;

    public SequenceIteratorAdapter(Sequence sequence) {
        this.iterator = sequence.iterator();
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public Object next() {
        return iterator.next();
    }
}
