// Stand-in for androidx.core's WindowInsetsControllerCompat (Google's Maven can't be reached here):
// hands each call to the platform WindowInsetsController of the window.
package androidx.core.view;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public final class WindowInsetsControllerCompat {
    public static final int BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE;

    private final WindowInsetsController controller;

    public WindowInsetsControllerCompat(Window window, View view) {
        // The view argument is ignored, and getInsetsController needs API 30, while androidx also
        // serves older releases.
        this.controller = window.getInsetsController();
    }

    public int getSystemBarsBehavior() {
        return controller.getSystemBarsBehavior();
    }

    public void setSystemBarsBehavior(int behavior) {
        controller.setSystemBarsBehavior(behavior);
    }

    public void hide(int types) {
        controller.hide(types);
    }

    public void show(int types) {
        controller.show(types);
    }
}
