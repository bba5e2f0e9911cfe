/*
 * Each delegate backs one property of a TabsScreenIconHolder and reacts after every assignment. It
 * records the new value, then does nothing more if the new value equals the old one. Otherwise it
 * asks the holder to refresh its drawable or marks the holder dirty, depending on kind.
 */
package unnamed;

import java.util.Objects;

import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

/**
 * Observable property of a TabsScreenIconHolder (kotlin-stdlib's ObservableProperty), set through
 * setValue(holder, TabsScreenIconHolder.PROPERTIES[i].property, value). Kind 0 (resource name) and
 * kind 2 (image URI) mark the holder dirty on a change; kind 1 (tinting) refreshes its drawable.
 */
public final class IconPropertyDelegate extends ObservableProperty<Object> {
    public final TabsScreenIconHolder holder;
    public final int kind;
    // Mirrors the current value for the holder's reads.
    public Object value;

    public IconPropertyDelegate(TabsScreenIconHolder holder, int kind) {
        this(holder, kind, null);
    }

    /**
     * Tinting delegates start from TabsScreenIconTinting.DEFAULT, while the other kinds start from
     * null.
     */
    public IconPropertyDelegate(TabsScreenIconHolder holder) {
        this(holder, 1, TabsScreenIconTinting.DEFAULT);
    }

    private IconPropertyDelegate(TabsScreenIconHolder holder, int kind, Object initialValue) {
        super(initialValue);
        this.holder = holder;
        this.kind = kind;
        this.value = initialValue;
    }

    @Override
    protected void afterChange(KProperty<?> property, Object oldValue, Object newValue) {
        // value is updated before the equality check, so it follows even assignments that change
        // nothing.
        this.value = newValue;
        if (Objects.equals(oldValue, newValue)) {
            return;
        }
        if (this.kind == 1) {
            this.holder.refreshDrawable();
        } else {
            this.holder.dirty = true;
        }
    }
}
