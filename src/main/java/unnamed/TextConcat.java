/*
 * Joins any number of strings with no separator between them.
 */
package unnamed;

public final class TextConcat {
    private TextConcat() {
    }

    /** The parts one after another; a null part reads "null". */
    public static String concat(String... parts) {
        return String.join("", parts);
    }
}
