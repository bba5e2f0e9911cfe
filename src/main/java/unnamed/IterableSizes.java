/*
 * Presizes lists built from iterables: a List of 3 gives 3, while a plain Iterable gives 10.
 */
package unnamed;

import kotlin.collections.CollectionsKt;

public final class IterableSizes {
    private IterableSizes() {
    }

    /**
     * The size of a collection, or 10 for any other iterable: the initial capacity for a list
     * built from it.
     */
    public static int sizeOrDefault(Iterable<?> values) {
        return CollectionsKt.collectionSizeOrDefault(values, 10);
    }
}
