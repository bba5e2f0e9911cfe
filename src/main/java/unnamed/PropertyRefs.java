/*
 * Holds one shared PropertyRefFactory, created when the class initializes.
 */
package unnamed;

public final class PropertyRefs {
    public static final PropertyRefFactory FACTORY = new PropertyRefFactory();

    private PropertyRefs() {
    }
}
