/*
 * Static throw helpers. Both always throw, so code after a call to either one never runs.
 */
package unnamed;

import java.util.NoSuchElementException;

/**
 * Throw helpers for the checks the collection and coroutine code makes.
 */
public final class Errors {
    private Errors() {
    }

    public static void throwNoSuchElement() {
        throw new NoSuchElementException();
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }
}
