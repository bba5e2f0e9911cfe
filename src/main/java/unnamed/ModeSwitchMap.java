/*
 * Builds the array once at class load, sized to the number of Mode constants.
 */
package unnamed;

/**
 * Lookup table from Mode ordinals to switch case labels.
 */
public abstract class ModeSwitchMap {
    public static final int[] MODE_SWITCH_MAP;

    static {
        // Slots 1 to 3 map to themselves and slot 0 keeps Java's default 0, so Mode needs at least
        // four constants.
        int[] map = new int[Mode.values().length];
        try {
            map[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[3] = 3;
        } catch (NoSuchFieldError e) {}
        MODE_SWITCH_MAP = map;
    }
}
