/*
 * Source that callers ask for the current ActivityHandle, which may be absent.
 */
package unnamed;

public interface SessionProvider {
    /** The current activity, or null when there is none. */
    ActivityHandle currentActivity();
}
