/*
 * Builds a MutablePropertyRef from the four arguments and resolves it through the given factory in
 * one call.
 */
package unnamed;

public final class PropertyRefHelper {
    private PropertyRefHelper() {
    }

    public static PropertyRef mutableProperty(Class<?> owner, String name, String signature, int flags, PropertyRefFactory factory) {
        return factory.mutableProperty(new MutablePropertyRef(owner, name, signature, flags));
    }
}
