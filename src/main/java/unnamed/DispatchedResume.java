/*
 * Resumes a Resumable by calling resumeWith directly, so any dispatching comes from the wrapper
 * that Continuations.intercepted built.
 */
package unnamed;

public final class DispatchedResume {
    private DispatchedResume() {
    }

    /** Resumes an intercepted continuation, which dispatches the result itself. */
    public static void resumeCancellable(Object result, Resumable continuation) {
        continuation.resumeWith(result);
    }
}
