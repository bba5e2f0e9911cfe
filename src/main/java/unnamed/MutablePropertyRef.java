/*
 * Creates the reference object that PropertyRefFactory passes to kotlin-stdlib's Reflection,
 * forwarding all four arguments unchanged to the superclass.
 */
package unnamed;

import kotlin.jvm.internal.MutablePropertyReference1Impl;

/**
 * kotlin-stdlib's reference to a mutable member property (owner, name, JVM getter signature, flags).
 */
public final class MutablePropertyRef extends MutablePropertyReference1Impl {
    public MutablePropertyRef(Class<?> owner, String name, String signature, int flags) {
        super(owner, name, signature, flags);
    }
}
