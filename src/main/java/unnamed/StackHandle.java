package unnamed;

/**
 * Marker interface with no members, serving only as a type tag.
 */
public interface StackHandle {
}
