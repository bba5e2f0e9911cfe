/*
 * Checks the getter-style method signature that FieldSignature derives from a reflected field: a
 * get or is prefix, then a JVM type descriptor for the return type.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class FieldSignatureTest {
    String name;
    boolean isOpen;
    int[] items;
    Object issue;
    long URL;

    String sig(String field) throws Exception {
        return new FieldSignature(FieldSignatureTest.class.getDeclaredField(field)).asString();
    }

    @Test
    public void getterSignatures() throws Exception {
        assertEquals("getName()Ljava/lang/String;", sig("name"));
        // A boolean field already named "is" plus an upper-case letter keeps its name and returns
        // Z.
        assertEquals("isOpen()Z", sig("isOpen"));
        assertEquals("getItems()[I", sig("items"));
        // "is" before a lower-case letter is no is-prefix; upper-case names stay as they are.
        assertEquals("getIssue()Ljava/lang/Object;", sig("issue"));
        assertEquals("getURL()J", sig("URL"));
    }
}
