/*
 * Holds a function value that views a Matcher argument as a lazy Sequence of its elements.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class MatcherFunctions {
    private MatcherFunctions() {
    }

    /** A matcher's elements as a sequence. */
    public static final Function1 TO_ELEMENTS = matcher -> CollectionsKt.asSequence((Matcher) matcher);
}
