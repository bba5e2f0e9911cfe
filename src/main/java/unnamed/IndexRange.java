/*
 * Iterates first..last inclusive in steps of 1: (2, 4) gives 2, 3, 4, and (5, 4) gives nothing.
 */
package unnamed;

import kotlin.ranges.IntProgression;

/**
 * The integers first..last with step 1, whose iterator is an IndexRangeIterator.
 */
public final class IndexRange extends IntProgression {
    public IndexRange(int first, int last) {
        super(first, last, 1);
    }

    @Override
    public IndexRangeIterator iterator() {
        return new IndexRangeIterator(super.iterator());
    }
}
