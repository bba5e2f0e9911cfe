/*
 * Adapts a Runnable to Choreographer's frame callback so the task runs when the frame callback
 * fires. Both branches of doFrame run the task the same way, so type does not change behaviour and
 * the frame timestamp is never read.
 */
package unnamed;

import android.view.Choreographer;

public final class RunnableFrameCallback implements Choreographer.FrameCallback {
    public final int type;
    public final Runnable task;

    public RunnableFrameCallback(int type, Runnable task) {
        this.type = type;
        this.task = task;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        switch(this.type) {
            case 0:
                task.run();
                break;
            default:
                task.run();
        }
    }
}
