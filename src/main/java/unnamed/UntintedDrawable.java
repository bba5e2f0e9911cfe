/*
 * Wraps a drawable and ignores calls to setTintList and setTintBlendMode, so they never reach the
 * wrapped drawable. Drawing and every other call still go through DrawableWrapper.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.BlendMode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/**
 * Wraps a drawable and ignores any tint, so the icon keeps its own colours.
 */
public final class UntintedDrawable extends DrawableWrapper {
    public UntintedDrawable(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void setTintList(ColorStateList tint) {
    }

    @Override
    public void setTintBlendMode(BlendMode blendMode) {
    }
}
