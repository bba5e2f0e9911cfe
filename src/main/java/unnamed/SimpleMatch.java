/*
 * Stateless singleton MatchResult whose getEventType always returns null, so callers get no event
 * type from it.
 */
package unnamed;

/**
 * The result a single-event matcher gives for its own event type; it carries no type of its own.
 */
public final class SimpleMatch implements MatchResult {
    public static final SimpleMatch INSTANCE = new SimpleMatch();

    private SimpleMatch() {
    }

    @Override
    public EventType getEventType() {
        return null;
    }
}
