/*
 * Immutable holder that lets a thrown exception travel where a result value is expected.
 */
package unnamed;

/**
 * The result of a call that threw: holds the exception in place of a value.
 */
public final class ResultFailure {
    public ResultFailure(Throwable exception) {
        this.exception = exception;
    }

    public final Throwable exception;
}
