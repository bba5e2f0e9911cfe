/*
 * Checks that TextEffectEntry compares, hashes and prints by its name and props, null props
 * included.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class TextEffectEntryTest {
    @Test
    public void valueEquality() {
        TextEffectEntry e = new TextEffectEntry("bold", "{w:700}");
        assertEquals(e, new TextEffectEntry("bold", "{w:700}"));
        assertEquals(e.hashCode(), new TextEffectEntry("bold", "{w:700}").hashCode());
        assertNotEquals(e, new TextEffectEntry("bold", null));
        assertNotEquals(e, new TextEffectEntry("italic", "{w:700}"));
        assertEquals("TextEffectEntry(name=bold, props={w:700})", e.toString());
        TextEffectEntry n = new TextEffectEntry("bold", null);
        assertEquals(n, new TextEffectEntry("bold", null));
        // A null props adds nothing to 31 times the name's hash.
        assertEquals(31 * "bold".hashCode(), n.hashCode());
        assertEquals("TextEffectEntry(name=bold, props=null)", n.toString());
    }
}
