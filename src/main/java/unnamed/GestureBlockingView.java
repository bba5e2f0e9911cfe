/*
 * A FrameLayout with a public blockGestures flag that starts false. Its getter uses the name form
 * Kotlin gives internal members.
 */
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A container whose blockGestures flag decides whether it takes touches (see PointerEventsProvider).
 */
public class GestureBlockingView extends FrameLayout {
    public boolean blockGestures;

    public GestureBlockingView(Context context) {
        super(context);
    }

    public final boolean getBlockGestures$react_native_screens_release() {
        return this.blockGestures;
    }
}
