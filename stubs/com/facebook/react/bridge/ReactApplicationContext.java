// Stand-in for React Native's ReactApplicationContext (the host app's context), not the real library.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

public class ReactApplicationContext extends ContextWrapper {
    public ReactApplicationContext(Context base) {
        // Keeps the context as given, while React Native's wraps the application context of the
        // one passed in.
        super(base);
    }
}
