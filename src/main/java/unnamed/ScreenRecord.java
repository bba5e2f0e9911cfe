/*
 * Plain mutable holder for one screen's configuration, lifecycle, stack handle, views, saved
 * state, transition, four edge offsets and status flags, with no behaviour of its own.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

public final class ScreenRecord {
    public ScreenConfig config;
    public ScreenLifecycle lifecycle;
    public StackHandle stackHandle;
    public View headerView;
    public View contentView;

    public Bundle savedState;
    public boolean visible;
    public boolean animated;
    public ScreenTransition transition;
    public int offsetLeft;
    public int offsetTop;
    public int offsetRight;
    public int offsetBottom;
    public boolean focused;
    public boolean attached;
    public boolean dirty;
}
