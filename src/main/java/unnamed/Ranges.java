/*
 * Builds an IndexRange with inclusive bounds from Kotlin's until, so until(2, 5) yields first 2
 * and last 4.
 */
package unnamed;

import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class Ranges {
    private Ranges() {
    }

    /**
     * The integers from start up to but not including end.
     */
    public static IndexRange until(int start, int end) {
        IntRange range = RangesKt.until(start, end);
        return new IndexRange(range.getFirst(), range.getLast());
    }
}
