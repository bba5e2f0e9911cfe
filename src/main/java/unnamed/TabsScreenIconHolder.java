/*
 * Holds a tab icon's source properties and the drawable derived from them. Property values live in
 * three IconPropertyDelegate objects. loadDrawable runs only while dirty is set and passes the
 * resource name and image URI to IconLoader with a callback. refreshDrawable turns
 * originalDrawable into the displayed drawable according to the tinting mode and calls onChanged
 * when the displayed drawable changes.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public final class TabsScreenIconHolder {
    public Drawable drawable;
    public Drawable originalDrawable;
    public final IconPropertyDelegate drawableResourceNameDelegate;
    public final IconPropertyDelegate tintingDelegate;
    public final IconPropertyDelegate imageUriDelegate;
    public TabsScreenIconTinting tintingMode;
    /**
     * Marks that a reload is needed. loadDrawable clears it before loading, so a second call
     * without a new change does nothing.
     */
    public boolean dirty;

    public final IconLoader loader;

    public final IconHost host;
    public final NoArgFunction onChanged;

    public final TabsScreenIconTinting getTinting() {
        return (TabsScreenIconTinting) tintingDelegate.value;
    }

    public TabsScreenIconHolder(IconHost host, NoArgFunction onChanged) {
        this.host = host;
        this.onChanged = onChanged;

        this.drawableResourceNameDelegate = new IconPropertyDelegate(this, 0);
        this.tintingDelegate = new IconPropertyDelegate(this);
        this.imageUriDelegate = new IconPropertyDelegate(this, 2);
        this.loader = new IconLoader();
        this.tintingMode = TabsScreenIconTinting.DEFAULT;
    }

    public final void loadDrawable() {
        if (!this.dirty) {
            return;
        }
        this.dirty = false;
        String drawableResourceName = (String) this.drawableResourceNameDelegate.value;
        String imageUri = (String) this.imageUriDelegate.value;
        this.loader.load(this.host, drawableResourceName, imageUri, new SwitchCallback(21, this));
    }

    public final void refreshDrawable() {
        // With ORIGINAL tinting, a new UntintedDrawable is created on each call, so the identity
        // check below always differs and onChanged fires every time. Other modes reuse
        // originalDrawable and fire only when it was replaced.
        this.tintingMode = this.getTinting();
        Drawable originalDrawable = this.originalDrawable;
        Drawable tintedDrawable = null;
        if (originalDrawable != null && this.getTinting() == TabsScreenIconTinting.ORIGINAL) {
            tintedDrawable = new UntintedDrawable(originalDrawable);
        } else {
            tintedDrawable = originalDrawable;
        }

        if (tintedDrawable != this.drawable) {
            this.drawable = tintedDrawable;
            this.onChanged.invoke();
        }
    }

    /**
     * Property references for drawableResourceName, tinting and imageUri, in that order, each with
     * its getter signature.
     */
    public static final PropertyRef[] PROPERTIES;

    static {
        MutablePropertyRef drawableResourceName = new MutablePropertyRef(TabsScreenIconHolder.class, "drawableResourceName", "getDrawableResourceName()Ljava/lang/String;", 0);
        PropertyRefFactory factory = PropertyRefs.FACTORY;
        PROPERTIES = new PropertyRef[]{
                factory.mutableProperty(drawableResourceName), PropertyRefHelper.mutableProperty(TabsScreenIconHolder.class, "tinting", "getTinting()Lcom/swmansion/rnscreens/gamma/tabs/screen/TabsScreenIconTinting;", 0, factory), PropertyRefHelper.mutableProperty(TabsScreenIconHolder.class, "imageUri", "getImageUri()Ljava/lang/String;", 0, factory)
        };
    }
}
