/*
 * An interface with a single method, so Kotlin can pass it as a lambda, as ControleCamera does for
 * the tracker's callbacks.
 */
package unnamed;

/**
 * A callback that takes one value (a Snapshot, a Shot or a session-log record) and returns a value
 * (Unit where the caller wants none).
 */
public interface Callback {
    Object invoke(Object value);
}
