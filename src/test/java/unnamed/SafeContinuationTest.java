/*
 * Tests SafeContinuation's decision handshake. A result that arrives before the caller decides to
 * suspend is only stored. A result that arrives after suspension is sent through the context's
 * dispatcher to the delegate. A queuing dispatcher lets the test see exactly when delivery
 * happens.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;
import kotlin.coroutines.*;
import org.junit.Test;

public class SafeContinuationTest {
    final List<Runnable> queue = new ArrayList<>();
    final List<Object> got = new ArrayList<>();

    class Dispatcher extends AbstractCoroutineContextElement implements ContinuationInterceptor {
        Dispatcher() {
            super(ContinuationInterceptor.Key);
        }

        /**
         * Wraps each continuation so that resuming only queues the call; the test runs the queue
         * itself to observe delivery.
         */
        public Continuation interceptContinuation(Continuation c) {
            return new Continuation() {
                public CoroutineContext getContext() {
                    return c.getContext();
                }

                public void resumeWith(Object r) {
                    queue.add(() -> c.resumeWith(r));
                }
            };
        }

        public void releaseInterceptedContinuation(Continuation c) {
        }
    }

    SafeContinuation start(boolean suspended) {
        Dispatcher dispatcher = new Dispatcher();
        Resumable delegate = new Resumable(new Continuation() {
            public CoroutineContext getContext() {
                return dispatcher;
            }

            public void resumeWith(Object r) {
                got.add(r);
            }
        });
        SafeContinuation s = new SafeContinuation(delegate, new ExecutionContext(dispatcher));
        if (suspended) {
            // Decision 1 is the suspended state the second test needs; the first test leaves the
            // decision as constructed.
            SafeContinuation.decisionUpdater.set(s, 1);
        }
        return s;
    }

    @Test
    public void resumeBeforeDecisionIsOnlyRecorded() {
        SafeContinuation s = start(false);
        s.onResumed("v");
        assertTrue(got.isEmpty());
        // An early result moves the decision to 2 and delivers nothing, and a second completion
        // throws.
        assertEquals(2, SafeContinuation.decisionUpdater.get(s));
        try {
            s.onCompleted("again");
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Already resumed", e.getMessage());
        }
    }

    @Test
    public void resumeAfterSuspensionIsDispatched() {
        // After suspension the result goes through the queue, so nothing arrives until the queued
        // task runs.
        start(true).onResumed("v");
        assertTrue(got.isEmpty());
        queue.get(0).run();
        assertEquals("v", got.get(0));
        RuntimeException boom = new RuntimeException();
        start(true).onCompleted(new ResultStates.Failed(boom));
        queue.get(1).run();
        try {
            // The Failed result reaches the delegate in a form throwOnFailure recognises, which
            // rethrows the very same exception.
            ResultKt.throwOnFailure(got.get(1));
            fail();
        } catch (RuntimeException e) {
            assertSame(boom, e);
        }
    }
}
