/*
 * Checks which PointerEventsMode PointerEventsProvider reports for each kind it is built with.
 * Kinds 0 and 1 follow the blockGestures flag of a view or a group, and the no-argument form gives
 * BOX_NONE. Kinds 2 and 3 ask a nested target, and an unknown kind gives null.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PointerEventsProviderTest {
    @Test
    public void kindsGiveTheirModes() {
        GestureBlockingView view = new GestureBlockingView(RuntimeEnvironment.getApplication());
        GestureBlockingGroup group = new GestureBlockingGroup(RuntimeEnvironment.getApplication());
        PointerEventsProvider byView = new PointerEventsProvider(view, 0);
        PointerEventsProvider byGroup = new PointerEventsProvider(group, 1);
        // The same providers switch from NONE to AUTO once the flags are set, so the mode is read
        // on every call rather than cached.
        assertEquals(PointerEventsMode.NONE, byView.getPointerEvents());
        assertEquals(PointerEventsMode.NONE, byGroup.getPointerEvents());
        view.blockGestures = true;
        group.blockGestures = true;
        assertEquals(PointerEventsMode.AUTO, byView.getPointerEvents());
        assertEquals(PointerEventsMode.AUTO, byGroup.getPointerEvents());
        assertEquals(PointerEventsMode.BOX_NONE, new PointerEventsProvider().getPointerEvents());
        assertNull(new PointerEventsProvider(5).getPointerEvents());
    }

    @Test
    public void kinds2And3AskNestedProviderOrGiveNone() {
        // Without a target these kinds answer NONE. Once target is set they pass on its answer,
        // BOX_NONE here.
        for (int kind = 2; kind <= 3; kind++) {
            PointerEventsProvider provider = new PointerEventsProvider(kind);
            assertEquals(PointerEventsMode.NONE, provider.getPointerEvents());
            provider.target = new PointerEventsProvider();
            assertEquals(PointerEventsMode.BOX_NONE, provider.getPointerEvents());
        }
    }
}
