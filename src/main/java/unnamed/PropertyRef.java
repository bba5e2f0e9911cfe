/*
 * Holds the KProperty that PropertyRefFactory obtains, unchanged, as one final field.
 */
package unnamed;

import kotlin.reflect.KProperty;

/**
 * A delegated property's reference as kotlin-stdlib's Reflection gives it.
 */
public final class PropertyRef {
    public final KProperty<?> property;

    public PropertyRef(KProperty<?> property) {
        this.property = property;
    }
}
