/*
 * Holds a function value that turns a Sequence argument into its iterator; any other argument
 * fails with ClassCastException.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

public final class IteratorFunctions {
    private IteratorFunctions() {
    }

    /** A sequence's iterator. */
    public static final Function1 ITERATOR = sequence -> ((Sequence) sequence).iterator();
}
