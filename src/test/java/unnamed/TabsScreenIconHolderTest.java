/*
 * Robolectric tests for TabsScreenIconHolder: each writes icon properties through the holder's
 * delegates, then checks the drawable it builds, its dirty flag and how many times it called its
 * second callback. That callback raises changes only while dirty is false, so changes counts only
 * the calls made while the holder is not dirty.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabsScreenIconHolderTest {
    final Context context = RuntimeEnvironment.getApplication();
    int changes;
    final TabsScreenIconHolder holder = new TabsScreenIconHolder(() -> context, () -> this.holder.dirty ? 0 : ++changes);

    void set(int i, Object value) {
        IconPropertyDelegate[] d = {holder.drawableResourceNameDelegate, holder.tintingDelegate, holder.imageUriDelegate};
        // Index 0 is the resource name, 1 the tinting and 2 the image URI. The array order must
        // match PROPERTIES, whose entry at the same index supplies the KProperty.
        d[i].setValue(holder, TabsScreenIconHolder.PROPERTIES[i].property, value);
    }

    @Test
    public void resourceNameLoadsOncePerChange() {
        set(0, "android:drawable/ic_delete");
        holder.loadDrawable();
        assertFalse(holder.dirty);
        assertNotNull(holder.drawable);
        assertEquals(1, changes);
        holder.loadDrawable();
        set(0, "android:drawable/ic_delete");
        holder.loadDrawable();
        assertEquals(1, changes);
        set(0, null);
        assertTrue(holder.dirty);
        // Clearing the name makes the load give a null drawable and count a second change.
        holder.loadDrawable();
        assertNull(holder.drawable);
        assertEquals(2, changes);
    }

    @Test
    public void imageUriLoadsBitmap() throws Exception {
        File file = new File(context.getCacheDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The image is 3x2, so a width of 3 shows that the drawable came from this file.
            Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        set(2, Uri.fromFile(file).toString());
        holder.loadDrawable();
        assertEquals(3, ((BitmapDrawable) holder.drawable).getBitmap().getWidth());
    }

    @Test
    public void originalTintingWrapsAndIgnoresTint() {
        ColorStateList[] tint = {null};
        holder.originalDrawable = new ColorDrawable() {
            @Override
            public void setTintList(ColorStateList t) {
                tint[0] = t;
            }
        };
        set(1, TabsScreenIconTinting.ORIGINAL);
        assertEquals(1, changes);
        Drawable drawable = holder.drawable;
        assertSame(holder.originalDrawable, ((UntintedDrawable) drawable).getDrawable());
        drawable.setTint(0xFF00FF00);
        // The tint set on the wrapper did not reach the wrapped drawable's setTintList.
        assertNull(tint[0]);
        set(1, TabsScreenIconTinting.DEFAULT);
        assertSame(holder.originalDrawable, holder.drawable);
    }
}
