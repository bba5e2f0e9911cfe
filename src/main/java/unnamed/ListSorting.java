/*
 * Sorts a caller's list in place through kotlin-stdlib, so every holder of that list sees the new
 * order.
 */
package unnamed;

import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ListSorting {
    private ListSorting() {
    }

    /**
     * Sorts the list in place by the comparator; the sort is stable.
     */
    public static <T> void sortWith(List<T> list, Comparator<? super T> comparator) {
        CollectionsKt.sortWith(list, comparator);
    }
}
