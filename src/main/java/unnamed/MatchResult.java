/*
 * Exposes only its event type, the key that Matcher.find and matches search by.
 */
package unnamed;

/**
 * An element of a matcher; found by the event type it is for.
 */
public interface MatchResult {
    EventType getEventType();
}
