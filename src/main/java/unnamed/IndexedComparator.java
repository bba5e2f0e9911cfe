/*
 * compare casts both values to Blob and orders them by size, largest first: sizes 3 and 7 give
 * Integer.compare(7, 3) = 1, so 7 sorts first.
 */
package unnamed;

import java.util.Comparator;

/**
 * The tracker's orderings, chosen by kind. Kind 1: blobs, largest first.
 */
public final class IndexedComparator implements Comparator<Object> {
    public final int kind;

    public IndexedComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        return Integer.compare(((Blob) b).size, ((Blob) a).size);
    }
}
