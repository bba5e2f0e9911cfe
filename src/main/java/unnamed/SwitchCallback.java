/*
 * Drawable callback that branches on a kind code fixed at construction, so one class can serve
 * several callers. Kinds with no case ignore the drawable, and every call returns Unit.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Callback that receives a loaded drawable; kind 21 hands it to a TabsScreenIconHolder.
 */
public final class SwitchCallback implements Function1<Drawable, Unit> {
    public final int kind;
    public final Object target;

    public SwitchCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Unit invoke(Drawable drawable) {
        switch(this.kind) {
            case 21:
                // For kind 21, target must be a TabsScreenIconHolder, or this cast throws
                // ClassCastException.
                TabsScreenIconHolder holder = (TabsScreenIconHolder) this.target;
                holder.originalDrawable = drawable;
                holder.refreshDrawable();
                break;
        }
        return Unit.INSTANCE;
    }
}
