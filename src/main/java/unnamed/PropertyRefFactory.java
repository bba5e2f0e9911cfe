/*
 * mutableProperty hands the reference to Reflection.mutableProperty1 and wraps the returned
 * KProperty in a new PropertyRef on every call.
 */
package unnamed;

import kotlin.jvm.internal.MutablePropertyReference1;
import kotlin.jvm.internal.Reflection;

/**
 * Turns a property reference into its KProperty through kotlin-stdlib's Reflection (which uses
 * kotlin-reflect when the app carries it).
 */
public final class PropertyRefFactory {
    public final PropertyRef mutableProperty(MutablePropertyReference1 reference) {
        return new PropertyRef(Reflection.mutableProperty1(reference));
    }
}
