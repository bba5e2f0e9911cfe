/*
 * Checks CompositeMatcher in three forms. A flat list of match results is looked up by event type.
 * A single event type answers with SimpleMatch.INSTANCE. An array of child matchers is searched in
 * order, and their results iterate as one flattened sequence.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;

import kotlin.collections.CollectionsKt;
import org.junit.Test;

public class CompositeMatcherTest {
    final EventType a = new EventType("a"), b = new EventType("b"), c = new EventType("c");
    final MatchResult ra = () -> a, rb = () -> b;
    /**
     * find returns the first result whose type equals the one asked for, or null when none does.
     */
    final CompositeMatcher list = new CompositeMatcher(0, Arrays.asList(ra, rb));
    final CompositeMatcher none = new CompositeMatcher(0, Collections.emptyList());
    final CompositeMatcher single = new CompositeMatcher(c);

    @Test
    public void plainListFindsByType() {
        assertSame(rb, list.find(b));
        assertTrue(list.matches(a));
        assertNull(list.find(c));
        assertFalse(list.matches(c));
        assertEquals(Arrays.asList(ra, rb), CollectionsKt.toList(list));
        assertFalse(list.isEmpty());
        assertTrue(none.isEmpty());
    }

    @Test
    public void singleEventMatchesOnlyItsType() {
        // A freshly built EventType with the same name still matches, so the lookup does not rely
        // on identity.
        assertSame(SimpleMatch.INSTANCE, single.find(new EventType("c")));
        assertTrue(single.matches(c));
        assertFalse(single.matches(a));
        // A single-event matcher yields no results when iterated, yet it still counts as
        // non-empty.
        assertFalse(single.iterator().hasNext());
        assertFalse(single.isEmpty());
    }

    @Test
    public void childrenSearchedInOrderAndFlattened() {
        // The children, in order, are: an empty list, single c, a list of a and b, and a list of
        // a. find(a) stops at the third child and returns that list's ra.
        CompositeMatcher all = new CompositeMatcher(new Matcher[]{none, single, list, new CompositeMatcher(0, Arrays.asList(ra))});
        assertSame(ra, all.find(a));
        assertSame(SimpleMatch.INSTANCE, all.find(c));
        assertTrue(all.matches(b));
        assertFalse(all.matches(new EventType("d")));
        // Iteration concatenates the child results, 0 + 0 + 2 + 1 = 3, starting with ra.
        assertEquals(3, CollectionsKt.toList(all).size());
        assertSame(ra, all.iterator().next());
        assertFalse(all.isEmpty());
        // Empty with no children or only empty ones; a single-event child is not empty.
        assertTrue(new CompositeMatcher(new Matcher[0]).isEmpty());
        assertFalse(new CompositeMatcher(new Matcher[0]).matches(a));
        assertTrue(new CompositeMatcher(new Matcher[]{none, none}).isEmpty());
        assertFalse(new CompositeMatcher(new Matcher[]{none, single}).isEmpty());
    }
}
