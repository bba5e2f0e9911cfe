// Stand-in for androidx.core's WindowCompat (Google's Maven can't be reached here): does the work on the platform Window.
package androidx.core.view;

import android.view.Window;

public final class WindowCompat {
    private WindowCompat() {
    }

    public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
        // Needs API 30, while androidx also handles older releases through system UI flags.
        window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }
}
