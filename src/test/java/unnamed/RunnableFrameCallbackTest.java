/*
 * Checks that a RunnableFrameCallback posted to the Choreographer runs its task once Robolectric's
 * main looper advances 50 ms, enough time for a frame. It also checks that ModeSwitchMap maps 0..3
 * onto themselves.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Choreographer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RunnableFrameCallbackTest {
    @Test
    public void postedFrameRunsTask() {
        boolean[] ran = {false};
        Choreographer.getInstance().postFrameCallback(new RunnableFrameCallback(1, () -> ran[0] = true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(ran[0]);
        assertArrayEquals(new int[]{0, 1, 2, 3}, ModeSwitchMap.MODE_SWITCH_MAP);
    }
}
