/*
 * Declaration order fixes the ordinals that ModeSwitchMap reads, so the constants must not be
 * reordered.
 */
package unnamed;

/**
 * The enum ModeSwitchMap indexes. Only the ordinals are known from the map (0 unmapped, 1-3 mapped),
 * so the names are placeholders.
 */
public enum Mode {
    DEFAULT,
    FIRST,
    SECOND,
    THIRD
}
