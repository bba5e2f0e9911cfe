/*
 * Wraps a CoroutineContext in a final field so it can be passed around as a single value.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

/**
 * The coroutine context a coroutine runs in.
 */
public final class ExecutionContext {
    public final CoroutineContext context;

    public ExecutionContext(CoroutineContext context) {
        this.context = context;
    }
}
