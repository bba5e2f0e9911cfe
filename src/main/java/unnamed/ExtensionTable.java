package unnamed;

/**
 * Extension registry handed to parsing. The app declares no extensions, so it holds none.
 */
public final class ExtensionTable {
}
