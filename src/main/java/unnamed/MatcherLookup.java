/*
 * A function value bound to one event type: invoke casts its argument to Matcher and returns that
 * matcher's find result, whatever kind holds.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * Looks the event type up in the matcher it is given. Kind 0 (the only one used) is find.
 */
public final class MatcherLookup implements Function1 {
    public final EventType eventType;
    public final int kind;

    public MatcherLookup(EventType eventType, int kind) {
        this.eventType = eventType;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object matcher) {
        return ((Matcher) matcher).find(eventType);
    }
}
