package unnamed;

/**
 * Marker interface without members; implementing it only tags a type.
 */
public interface ScreenTransition {
}
