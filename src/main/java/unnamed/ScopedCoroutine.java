/*
 * Base for coroutines that carry the Resumable to hand their result to and their ExecutionContext,
 * both fixed at construction. Subclasses decide what completion and resumption do;
 * ResultStates.toResult turns a final state into the value the Resumable takes.
 */
package unnamed;

/**
 * A coroutine whose completion resumes the continuation that started it (delegate).
 */
public abstract class ScopedCoroutine {
    public final Resumable delegate;
    public final ExecutionContext context;

    protected ScopedCoroutine(Resumable delegate, ExecutionContext context) {
        this.delegate = delegate;
        this.context = context;
    }

    /** Called with the final state (a value, or a ResultStates.Failed) when the coroutine completes. */
    public abstract void onCompleted(Object state);

    /** Called with the state when the coroutine is resumed. */
    public abstract void onResumed(Object state);
}
