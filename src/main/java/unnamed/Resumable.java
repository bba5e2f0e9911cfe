/*
 * Forwards everything to the wrapped continuation, both its context and each resumption. The
 * result passed in must therefore already be a kotlin.Result value, such as ResultStates.toResult
 * returns.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * A Kotlin continuation, resumed with a kotlin.Result value (the value, or a failure).
 */
public final class Resumable implements Continuation {
    public final Continuation continuation;

    public Resumable(Continuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public CoroutineContext getContext() {
        return continuation.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        continuation.resumeWith(result);
    }
}
