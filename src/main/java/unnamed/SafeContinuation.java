/*
 * Coroutine wrapper whose resume path is guarded by an atomic _decision value. Completion and
 * resumption share onResumed. It moves the value from 0 to 2 without dispatching, forwards the
 * result to the intercepted delegate when the value is 1, and reports an illegal state for any
 * other value.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class SafeContinuation extends ScopedCoroutine {
    /**
     * The field updater gives compare-and-set on the volatile int without a separate atomic object
     * per instance.
     */
    public static final AtomicIntegerFieldUpdater decisionUpdater;
    private volatile int _decision;

    static {
        decisionUpdater = AtomicIntegerFieldUpdater.newUpdater(SafeContinuation.class, "_decision");
    }

    @Override
    public final void onCompleted(Object result) {
        onResumed(result);
    }

    @Override
    public final void onResumed(Object result) {
        // Loops because a failed compare-and-set means another thread changed _decision between
        // the read and the swap, so the value must be read again.
        do {
            int decision = decisionUpdater.get(this);
            switch (decision) {
                case 0:
                    // No decision yet: mark as resumed without dispatching.
                    if (decisionUpdater.compareAndSet(this, 0, 2)) {
                        return;
                    }
                    break;
                case 1:
                    Resumable continuation = Continuations.intercepted(this.delegate);
                    DispatchedResume.resumeCancellable(ResultStates.toResult(result), continuation);
                    return;
                default:
                    Errors.illegalState("Already resumed");
                    return;
            }
        } while (true);
    }

    public SafeContinuation(Resumable delegate, ExecutionContext delegateContext) {
        super(delegate, delegateContext);
    }

}
