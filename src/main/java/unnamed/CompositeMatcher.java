/*
 * Matches event types in one of three shapes chosen by kind. Kind 1 holds a list of child matchers
 * and succeeds when any child does. Kind 2 holds a single EventType compared with equals. Kind 0,
 * or any other number passed to the list constructor, holds a plain list. Every method switches on
 * kind and casts value to the type that kind implies, so kind and value must be set as a matching
 * pair, as the three constructors do.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public final class CompositeMatcher implements Matcher {
    public CompositeMatcher(Matcher[] matchers) {
        this.kind = 1;
        this.value = ArrayUtils.toList(matchers);
    }

    /**
     * The caller chooses kind. For kinds 0 and 1, value must be a List. For any other kind, value
     * is only compared with equals in find and is ignored elsewhere.
     */
    public CompositeMatcher(int kind, List list) {
        this.kind = kind;
        this.value = list;
    }

    public CompositeMatcher(EventType eventType) {
        this.kind = 2;
        this.value = eventType;
    }

    /**
     * Kind 1 asks each child in list order and stops at the first true, so an empty child list
     * gives false. Every other kind defers to Checks.defaultMatches.
     */
    @Override
    public final boolean matches(EventType eventType) {
        switch (kind) {
            case 0:
                return Checks.defaultMatches(this, eventType);
            case 1:
                for (Matcher matcher : (Iterable<Matcher>) ListUtils.asSequence((List) this.value).source) {
                    if (matcher.matches(eventType)) {
                        return true;
                    }
                }
                return false;
            default:
                return Checks.defaultMatches(this, eventType);
        }
    }

    /**
     * Kind 1 looks the event up in each child and returns the first non-null result, or null when
     * none match. The default branch returns the shared SimpleMatch only when the event equals the
     * stored value.
     */
    @Override
    public final MatchResult find(EventType eventType) {
        switch (kind) {
            case 0:
                return Checks.defaultFind(this, eventType);
            case 1:
                return (MatchResult) SequenceUtils.firstOrNull(SequenceUtils.mapNotNull(ListUtils.asSequence((List) this.value), new MatcherLookup(eventType, 0)));
            default:
                return eventType.equals(this.value) ? SimpleMatch.INSTANCE : null;
        }
    }

    /**
     * Kind 1 flattens each child's own elements into one iterator rather than yielding the
     * children. Kind 2 and any other kind yield nothing.
     */
    @Override
    public final Iterator iterator() {
        switch (kind) {
            case 0:
                return ((List) this.value).iterator();
            case 1:
                return new SequenceIteratorAdapter(new FlatteningSequence(ListUtils.asSequence((List) this.value), MatcherFunctions.TO_ELEMENTS, IteratorFunctions.ITERATOR));
            default:
                return EmptyIterator.INSTANCE;
        }
    }

    /**
     * A composite is empty when it has no children or every child is itself empty, so two empty
     * children give true. A single EventType is never empty.
     */
    @Override
    public final boolean isEmpty() {
        switch (kind) {
            case 0:
                return ((List) this.value).isEmpty();
            case 1:
            {
                List list = (List) this.value;
                if (list.isEmpty()) {
                    return true;
                }
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    if (!((Matcher) iterator.next()).isEmpty()) {
                        return false;
                    }
                }
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            case 0:
                return ((List) this.value).toString();
            default:
                return super.toString();
        }
    }

    public final int kind;
    public final Object value;
}
