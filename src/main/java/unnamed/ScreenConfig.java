package unnamed;

/**
 * Marker interface with no members; it only tags a type.
 */
public interface ScreenConfig {
}
