/*
 * Wraps kotlin-stdlib's array-to-list helpers. The list from mutableListOf can grow and shrink on
 * its own, while the list from listOf follows its array and can't be resized.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Lists made from arrays, handed on to kotlin-stdlib.
 */
public final class ListFactory {
    private ListFactory() {
    }

    /**
     * A read-only list backed by the array (an empty list for an empty array).
     */
    public static <T> List<T> listOf(T[] elements) {
        return CollectionsKt.listOf(elements);
    }

    /**
     * A new ArrayList holding the array's elements.
     */
    public static <T> ArrayList<T> mutableListOf(T[] elements) {
        return CollectionsKt.arrayListOf(elements);
    }
}
