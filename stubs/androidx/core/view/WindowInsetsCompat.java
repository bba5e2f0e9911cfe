// Stand-in for androidx.core's WindowInsetsCompat (Google's Maven can't be reached here): the platform's inset types.
package androidx.core.view;

import android.view.WindowInsets;

public final class WindowInsetsCompat {
    private WindowInsetsCompat() {
    }

    public static final class Type {
        private Type() {
        }

        public static int systemBars() {
            // Needs API 30, while androidx's version also works on older releases.
            return WindowInsets.Type.systemBars();
        }
    }
}
