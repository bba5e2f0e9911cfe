/*
 * Turns a property name into the name of its JVM getter. Names that start with "is" followed by
 * something other than a lower-case ASCII letter are kept as they are; every other name gets "get"
 * and an upper-cased first letter.
 */
package unnamed;

public final class AccessorNames {
    private AccessorNames() {
    }

    /**
     * The JVM getter of a property: the name itself when it reads isX (X not a lower-case letter),
     * else get + the name with its first ASCII letter in upper case.
     */
    public static String getterName(String name) {
        // "isValid" is returned unchanged, but "island" becomes "getIsland" because its third
        // letter is lower case.
        if (name.startsWith("is") && name.length() > 2 && !(name.charAt(2) >= 'a' && name.charAt(2) <= 'z')) {
            return name;
        }
        char first = name.charAt(0);
        if (first >= 'a' && first <= 'z') {
            return "get" + (char) (first - 'a' + 'A') + name.substring(1);
        }
        // A name that does not start with a lower-case ASCII letter, such as "URL", becomes
        // "getURL". An empty name throws at charAt(0).
        return "get" + name;
    }
}
