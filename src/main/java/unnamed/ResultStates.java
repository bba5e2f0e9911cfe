/*
 * Turns a coroutine's stored final state into what kotlin.Result expects. A Failed becomes a
 * Result failure carrying its cause, and any other state passes through as the success value.
 */
package unnamed;

import kotlin.ResultKt;

/**
 * A coroutine's final state is its value, or a Failed holding the exception it failed with.
 */
public final class ResultStates {
    private ResultStates() {
    }

    public static final class Failed {
        public final Throwable cause;

        public Failed(Throwable cause) {
            this.cause = cause;
        }
    }

    /** The state as a kotlin.Result value: a failure for Failed, else the value itself. */
    public static Object toResult(Object state) {
        return state instanceof Failed ? ResultKt.createFailure(((Failed) state).cause) : state;
    }
}
