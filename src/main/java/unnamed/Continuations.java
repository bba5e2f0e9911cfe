/*
 * Looks up the ContinuationInterceptor in the continuation's context. When one is present, the
 * result wraps the interceptor's continuation in a new Resumable; otherwise the same object comes
 * back unchanged.
 */
package unnamed;

import kotlin.coroutines.ContinuationInterceptor;

public final class Continuations {
    private Continuations() {
    }

    /** The continuation as its context's interceptor (dispatcher) wraps it; itself when there is none. */
    public static Resumable intercepted(Resumable continuation) {
        ContinuationInterceptor interceptor = (ContinuationInterceptor) continuation.getContext().get(ContinuationInterceptor.Key);
        return interceptor == null ? continuation : new Resumable(interceptor.interceptContinuation(continuation));
    }
}
