package unnamed;

/**
 * Two-value tinting choice, DEFAULT or ORIGINAL; it carries no behaviour of its own.
 */
public enum TabsScreenIconTinting {
    DEFAULT,
    ORIGINAL
}
