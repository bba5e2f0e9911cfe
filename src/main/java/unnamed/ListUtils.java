/*
 * Views a list as a Kotlin Sequence without copying it. Each iterator() call starts a fresh pass
 * over the list, so the sequence can be walked many times and shows changes made to the list in
 * between.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

import kotlin.sequences.Sequence;

public final class ListUtils {
    private ListUtils() {
    }

    public static ListSequence asSequence(List list) {
        return new ListSequence(list);
    }

    /** A list seen as a sequence; source is the list itself. */
    public static final class ListSequence implements Sequence {
        public final Iterable source;

        public ListSequence(Iterable source) {
            this.source = source;
        }

        @Override
        public Iterator iterator() {
            return source.iterator();
        }
    }
}
