/*
 * Gives IconLoader the Android context that resources and content are resolved in.
 */
package unnamed;

import android.content.Context;

/**
 * Supplies the context icons are loaded in (a view already has getContext()).
 */
public interface IconHost {
    Context getContext();
}
