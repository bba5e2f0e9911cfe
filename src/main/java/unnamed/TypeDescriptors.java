/*
 * Gets a type's descriptor from the class name of a zero-length array of it, which is already in
 * descriptor form.
 */
package unnamed;

import java.lang.reflect.Array;

public final class TypeDescriptors {
    private TypeDescriptors() {
    }

    /**
     * The JVM descriptor of a type: I, Ljava/lang/String;, [I. The name of its array class is the
     * descriptor after the leading [, with dots for slashes (Class.descriptorString is Java 12+).
     */
    public static String descriptorOf(Class type) {
        if (type == Void.TYPE) {
            return "V";
        }
        // int gives [I, cut to I; String gives [Ljava.lang.String;, which becomes
        // Ljava/lang/String;. void cannot form arrays, which is why it is handled above.
        return Array.newInstance(type, 0).getClass().getName().substring(1).replace('.', '/');
    }
}
