/*
 * Turns an icon reference into a drawable on the calling thread and passes the result to the
 * callback before returning.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Loads an icon: the drawable resource of that name when one is given, else the image at the URI.
 * The callback gets the drawable, or null when there is none.
 */
public final class IconLoader {
    public final void load(IconHost host, String drawableResourceName, String imageUri, Function1<? super Drawable, Unit> onLoaded) {
        Context context = host.getContext();
        Drawable drawable = null;
        // A resource name wins over the URI: when a name is given but no drawable has that name,
        // the URI is never tried and the callback gets null.
        if (drawableResourceName != null) {
            int id = context.getResources().getIdentifier(drawableResourceName, "drawable", context.getPackageName());
            if (id != 0) {
                drawable = context.getDrawable(id);
            }
        } else if (imageUri != null) {
            // Try-with-resources closes the stream after decoding, and an IOException while
            // opening or reading it leaves the callback with null.
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(imageUri))) {
                drawable = new BitmapDrawable(context.getResources(), in);
            } catch (IOException e) {
                drawable = null;
            }
        }
        onLoaded.invoke(drawable);
    }
}
