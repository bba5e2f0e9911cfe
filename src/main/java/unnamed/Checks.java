/*
 * Holds static helpers that a Matcher can call. defaultMatches builds on defaultFind, which walks
 * the matcher as an Iterable and returns the first MatchResult whose event type equals the one
 * asked for. EventType equality compares names.
 */
package unnamed;

import java.util.Objects;

import kotlin.collections.CollectionsKt;

/**
 * Equality checks and the default matching that a Matcher does over its own elements.
 */
public final class Checks {
    private Checks() {
    }

    public static boolean areEqual(Object first, Object second) {
        // This check is null-safe: two nulls are equal, and null never equals a non-null value.
        return Objects.equals(first, second);
    }

    /** True when find gives a result. */
    public static boolean defaultMatches(Matcher matcher, EventType eventType) {
        return matcher.find(eventType) != null;
    }

    /** The first element of the matcher that is for the event type, or null. */
    public static MatchResult defaultFind(Matcher matcher, EventType eventType) {
        // Each element is cast to MatchResult, so an element of any other type throws
        // ClassCastException.
        return (MatchResult) CollectionsKt.firstOrNull(matcher, element -> eventType.equals(((MatchResult) element).getEventType()));
    }
}
