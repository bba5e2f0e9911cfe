/*
 * Reports a pointer-events mode whose source depends on kind. Kinds 0 and 1 read a
 * gesture-blocking flag from the target view. Kinds 2 and 3 defer to another provider held in
 * target. Any other kind returns target itself as the mode, which is BOX_NONE for the no-argument
 * constructor.
 */
package unnamed;

import android.view.ViewGroup;

public final class PointerEventsProvider implements PointerEventsSource {
    public final int kind;
    public Object target;

    public PointerEventsProvider(ViewGroup viewGroup, int kind) {
        this.kind = kind;
        this.target = viewGroup;
    }
    /**
     * Leaves target null, so kinds 2 and 3 report NONE until target is assigned.
     */
    public PointerEventsProvider(int kind) {
        this.kind = kind;
    }
    public PointerEventsProvider() {
        this.kind = 4;
        this.target = PointerEventsMode.BOX_NONE;
    }
    @Override
    public final PointerEventsMode getPointerEvents() {
        Object target = this.target;

        switch(this.kind) {
            case 0:
                // Blocking gestures yields AUTO; not blocking yields NONE.
                return !((GestureBlockingView)target).getBlockGestures$react_native_screens_release() ? PointerEventsMode.NONE : PointerEventsMode.AUTO;
            case 1:
                return !((GestureBlockingGroup)target).getBlockGestures$react_native_screens_release() ? PointerEventsMode.NONE : PointerEventsMode.AUTO;
            case 2:
                return target != null ? ((PointerEventsProvider)target).getPointerEvents() : PointerEventsMode.NONE;
            case 3:
                return (target != null ? ((PointerEventsProvider)target).getPointerEvents() : PointerEventsMode.NONE);
            default:
                return (PointerEventsMode)target;
        }
    }

}
