/*
 * Drives PuttcamVisionModule and its camera view through Robolectric as the host app would. mount
 * grants or withholds the camera permission, installs CameraStandIn, builds the view, asks for
 * permission and turns the view on through the ativo prop. Tests then push synthetic grey frames
 * one at a time and collect every event name and payload from the event listener in two parallel
 * lists. Finally they read the session log files written under the app's external files directory.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.camera2.CaptureRequest;
import android.view.View;
import android.view.ViewGroup;
import com.facebook.react.bridge.ReactApplicationContext;
import expo.modules.kotlin.AppContext;
import expo.modules.kotlin.modules.ModuleDefinitionData;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import kotlin.Unit;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// The module and its view as the host drives them, on frames of the stand-in camera
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraStandIn.Session.class, CameraStandIn.Image.class})
public class PuttcamVisionViewTest {
    // A board frame with no ball, shared by the tests that only need the table in view.
    static final byte[] BOARD = board(null);
    final Application app = RuntimeEnvironment.getApplication();
    final List<String> events = new ArrayList<>();
    final List<Object> payloads = new ArrayList<>();
    Activity activity;
    ModuleDefinitionData def;
    View view;
    Object granted;
    // The frame timestamp in nanoseconds, advanced by show for every frame.
    long t;

    void mount(boolean permission, float minFocus) {
        if (permission) shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // 1800 matches the focal length the board() frames are scaled for. minFocus is 0 in every
        // test except the manual-focus one, which passes 10.
        CameraStandIn.install(app, 1800, minFocus);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext ctx = new AppContext(new ReactApplicationContext(app));
        ctx.setCurrentActivity(activity);
        // Names and payloads are appended together, so an event's index in one list finds its
        // payload in the other.
        ctx.setEventListener((v, name, payload) -> {
            events.add(name);
            payloads.add(payload);
            return Unit.INSTANCE;
        });
        PuttcamVisionModule module = new PuttcamVisionModule();
        module.setAppContext(ctx);
        def = module.definition();
        view = def.getView().createView(activity, ctx);
        activity.setContentView(view);
        CameraStandIn.showPreview((ViewGroup) view);
        // The async result lands in granted, which the tests read right after mount.
        def.callAsyncFunction("pedirPermissao", v -> granted = v);
        ativo(true);
    }

    void ativo(boolean on) {
        def.getView().setProp(view, "ativo", on);
        // Runs the camera work queued by the prop change before the test continues.
        CameraStandIn.idle();
    }

    // BoardScene's frame three times as large, as seen with f = 1800 px (a pixel off, so the focus
    // measure's 2 px steps cross the 3 px blocks)
    static byte[] board(double[] ball) {
        Frame f = BoardScene.render(40, ball);
        byte[] b = new byte[1920 * 1080];
        // Each output pixel takes source pixel ((row - 1) / 3, (col - 1) / 3), clamped at 0. For
        // example, output column 4 reads source column 1, and columns 0 to 3 read column 0. The
        // 1920x1080 frame is therefore the 640x360 one tripled and shifted by a pixel.
        for (int i = 0; i < b.length; i++) b[i] = f.data[Math.max(0, i / 1920 - 1) / 3 * 640 + Math.max(0, i % 1920 - 1) / 3];
        return b;
    }

    void show(byte[] frame, int n) {
        // Each frame adds 33,333,333 ns, so frames arrive at 30 per second of camera time.
        for (int i = 0; i < n; i++) CameraStandIn.show(frame, t += 33_333_333);
    }

    Map<?, ?> last(String event) {
        // lastIndexOf picks the newest payload of that event. If the event never came, get(-1)
        // throws.
        return (Map<?, ?>) payloads.get(events.lastIndexOf(event));
    }

    List<String> log() throws Exception {
        List<String> tipos = new ArrayList<>();
        // Collects the tipo field of every JSON line in every session file, file by file.
        for (File f : new File(app.getExternalFilesDir(null), "sessoes").listFiles()) {
            for (String line : Files.readAllLines(f.toPath())) tipos.add(new JSONObject(line).getString("tipo"));
        }
        return tipos;
    }

    @Test
    public void calibratesThenReportsAPuttUntilClosed() throws Exception {
        mount(true, 0);
        assertEquals(true, granted);
        // After 15 board frames, the first payload reports calibrando mode and calibration has
        // completed exactly once.
        show(BOARD, 15);
        assertEquals("calibrando", ((Map<?, ?>) payloads.get(0)).get("modo"));
        assertEquals(1, Collections.frequency(events, "onCalibrado"));
        // Sends fourteen frames with d = 40, 37, ..., 1. depth is clamped at 2.135, and x falls
        // linearly with it: 45 + 37.865 * 5 / 37.865 = 50 at depth 40, down to 45 at the clamp.
        for (double d = 40; d > -1; d -= 3) {
            double depth = Math.max(d, 2.135);
            show(board(new double[]{45 + (depth - 2.135) * 5 / 37.865, depth}), 1);
        }
        Map<?, ?> putt = last("onTacada");
        assertEquals(45, (Double) putt.get("x"), 1);
        assertEquals(5, (Double) putt.get("erro"), 1);
        assertEquals(9, putt.get("pontos"));
        assertEquals("rastreando", last("onEstado").get("modo"));

        // The 9x9 bitmap only gives the draw call a canvas. The shadow records each path and
        // circle drawn by the view's second child.
        Canvas canvas = new Canvas(Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888));
        ((ViewGroup) view).getChildAt(1).draw(canvas);
        // six markers, the board, the target line, the trail; the last ball
        assertEquals(9, shadowOf(canvas).getPathPaintHistoryCount());
        assertEquals(1, shadowOf(canvas).getCirclePaintHistoryCount());

        ativo(false);
        // After ativo(false), further frames must produce no events.
        int sent = events.size();
        show(BOARD, 3);
        assertEquals(sent, events.size());
        List<String> tipos = log();
        // The log opens with inicio, calibracao and bola records and closes with tacada.
        assertEquals(List.of("inicio", "calibracao", "bola"), tipos.subList(0, 3));
        assertEquals("tacada", tipos.get(tipos.size() - 1));
    }

    @Test
    public void withoutPermissionItAsksAndSendsOnSemPermissao() {
        mount(false, 0);
        // Without the grant, the async result is false, the activity is asked for CAMERA, and
        // onSemPermissao is the only event.
        assertEquals(false, granted);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(List.of("onSemPermissao"), events);
    }

    @Test
    public void recalibrarStartsANewCalibration() throws Exception {
        mount(true, 0);
        show(BOARD, 13);
        // recalibrar is called after 13 frames, past the first onCalibrado, and it sends
        // onCalibrando at once.
        def.callFunction("recalibrar");
        assertEquals("onCalibrando", events.get(events.size() - 1));
        show(BOARD, 11);
        // 11 frames after recalibrar are not enough; the twelfth finishes the second calibration,
        // which is logged as a second calibracao record.
        assertEquals(1, Collections.frequency(events, "onCalibrado"));
        show(BOARD, 1);
        assertEquals(2, Collections.frequency(events, "onCalibrado"));
        ativo(false);
        assertEquals(2, Collections.frequency(log(), "calibracao"));
    }

    @Test
    public void manualLensIsFocusedOnTheSharpestDistanceFirst() {
        mount(true, 10);
        byte[] grey = new byte[1920 * 1080];
        // sharp at 3 dioptres only: 11 distances of 3 frames each, then 12 to calibrate
        for (int i = 0; i < 33 + 12; i++) {
            // Each frame is chosen by the focus distance currently requested: the board only when
            // it is 3, plain grey otherwise, so only that distance looks sharp.
            show(Float.valueOf(3).equals(CameraStandIn.request.get(CaptureRequest.LENS_FOCUS_DISTANCE)) ? BOARD : grey, 1);
        }
        assertEquals("foco", ((Map<?, ?>) payloads.get(0)).get("modo"));
        // After the sweep the lens is left at 3, and calibration then completes once.
        assertEquals(3f, CameraStandIn.request.get(CaptureRequest.LENS_FOCUS_DISTANCE), 0);
        assertEquals(1, Collections.frequency(events, "onCalibrado"));
    }
}
