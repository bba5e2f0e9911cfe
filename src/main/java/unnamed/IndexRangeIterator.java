/*
 * The constructor and nextInt refresh hasNextValue from the wrapped iterator, and hasNext only
 * returns that cached flag. The flag matches the wrapped iterator's state only while nothing else
 * advances that iterator.
 */
package unnamed;

import kotlin.collections.IntIterator;

/**
 * Walks the values of an IndexRange; hasNextValue tells whether nextInt has one more.
 */
public final class IndexRangeIterator extends IntIterator {
    public boolean hasNextValue;
    private final IntIterator values;

    public IndexRangeIterator(IntIterator values) {
        this.values = values;
        this.hasNextValue = values.hasNext();
    }

    @Override
    public boolean hasNext() {
        return hasNextValue;
    }

    @Override
    public int nextInt() {
        int value = values.nextInt();
        hasNextValue = values.hasNext();
        return value;
    }
}
