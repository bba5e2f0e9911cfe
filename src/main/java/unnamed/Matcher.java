/*
 * Iterating a matcher walks its MatchResult elements, and matches, find and isEmpty query that
 * same set.
 */
package unnamed;

import java.util.Iterator;

/**
 * A set of match results that can be searched by event type.
 */
public interface Matcher extends Iterable {
    boolean matches(EventType eventType);

    MatchResult find(EventType eventType);

    @Override
    Iterator iterator();

    boolean isEmpty();
}
