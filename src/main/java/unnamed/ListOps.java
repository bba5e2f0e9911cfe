/*
 * Exposes kotlin-stdlib's list helpers to Java callers, and none of them changes its input.
 */
package unnamed;

import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Read-only list operations, handed on to kotlin-stdlib.
 */
public final class ListOps {
    private ListOps() {
    }

    /**
     * Throws NoSuchElementException when values is empty; last behaves the same way.
     */
    public static <T> T first(Iterable<? extends T> values) {
        return CollectionsKt.first(values);
    }

    public static <T> T last(Iterable<? extends T> values) {
        return CollectionsKt.last(values);
    }

    /**
     * An empty iterable sums to 0.0, and 1.5 and 2.0 sum to 3.5.
     */
    public static double sum(Iterable<Double> values) {
        return CollectionsKt.sumOfDouble(values);
    }

    /**
     * A new list sorted by the comparator; the sort is stable.
     */
    public static <T> List<T> sortedWith(Iterable<? extends T> values, Comparator<? super T> comparator) {
        return CollectionsKt.sortedWith(values, comparator);
    }

    /**
     * A new list of the elements of first followed by those of second.
     */
    public static <T> List<T> plus(Iterable<? extends T> first, Iterable<? extends T> second) {
        return CollectionsKt.plus(first, second);
    }

    /**
     * A new list of all elements but the last.
     */
    public static <T> List<T> dropLast(List<? extends T> values) {
        // [a, b, c] gives [a, b], and an empty or one-element list gives an empty list.
        return CollectionsKt.dropLast(values, 1);
    }
}
