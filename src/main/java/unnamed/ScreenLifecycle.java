package unnamed;

/**
 * Memberless marker interface used purely as a type tag.
 */
public interface ScreenLifecycle {
}
