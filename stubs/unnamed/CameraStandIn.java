// Stand-in for the phone's back camera and its preview surface, not a real device: Robolectric's
// CameraManager shadow lists the camera, the session shadow keeps the repeating request, and show()
// plays a grayscale frame into that request's surfaces; the real ImageReader hands it on as a YUV
// image whose Y plane is the frame (U and V flat).
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.time.Duration;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public final class CameraStandIn {
    static volatile CaptureRequest request;
    private static volatile byte[] frame;
    private static volatile long time;

    /** A back camera of 1920x1080 frames; focal (px) > 0 gives its lens calibration, minFocus (dioptres) > 0 a manual lens. */
    static void install(Context context, double focal, float minFocus) {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics s = Shadow.extract(c);
        s.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        if (minFocus > 0) {
            s.set(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE, minFocus);
            s.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[]{CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR});
        }
        if (focal > 0) {
            s.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 1920, 1080));
            s.set(CameraCharacteristics.LENS_INTRINSIC_CALIBRATION, new float[]{(float) focal, (float) focal, 960, 540, 0});
        }
        ((ShadowCameraManager) Shadow.extract(context.getSystemService(CameraManager.class))).addCamera("0", c);
        request = null;
    }

    /** Gives the view's TextureView (first child) its SurfaceTexture, as a first hardware draw does. */
    static void showPreview(ViewGroup view) {
        TextureView t = (TextureView) view.getChildAt(0);
        SurfaceTexture texture = new SurfaceTexture(false);
        t.setSurfaceTexture(texture);
        t.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, t.getWidth(), t.getHeight());
        idle();
    }

    /** Plays a 1920x1080 frame taken at timeNs (the clock moves on to it) and lets the app handle it. */
    static void show(byte[] y, long timeNs) {
        if (time > 0 && timeNs > time) ShadowSystemClock.advanceBy(Duration.ofNanos(timeNs - time));
        frame = y;
        time = timeNs;
        CaptureRequest r = request;
        if (r != null) for (Surface s : r.getTargets()) s.unlockCanvasAndPost(s.lockCanvas(null));
        idle();
    }

    /** Runs what the app's threads have queued, the main thread last, until all are idle. */
    static void idle() {
        for (boolean busy = true; busy; ) {
            busy = false;
            for (Looper l : ShadowLooper.getAllLoopers()) if (l != Looper.getMainLooper() && l.getThread().isAlive()) shadowOf(l).idle();
            shadowOf(Looper.getMainLooper()).idle();
            for (Looper l : ShadowLooper.getAllLoopers()) busy |= l.getThread().isAlive() && !l.getQueue().isIdle();
        }
    }

    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
    public static class Session extends ShadowCameraCaptureSessionImpl {
        private CaptureRequest mine;

        @Implementation
        @Override
        protected int setRepeatingRequest(CaptureRequest r, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            request = mine = r;
            // The callback and handler are ignored and the id is always 1. A real session returns
            // a new sequence id and reports each capture to the callback.
            return 1;
        }

        // Also called when an old session is collected
        @Implementation
        @Override
        protected void close() {
            if (request == mine) request = null;
            super.close();
        }
    }

    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class Image extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject Object image;
        private byte[] y;

        // The reader calls this as it acquires the image, which takes the frame being shown.
        @Override
        public void setTimeStamp(long count) {
            y = frame;
            ReflectionHelpers.setField(image, "mTimestamp", time);
        }

        @Implementation
        protected Object nativeCreatePlanes(int count, int format, long usage) throws ClassNotFoundException {
            Class<?> plane = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            byte[] uv = new byte[y.length / 2 - 1];
            java.util.Arrays.fill(uv, (byte) 128);
            Object planes = Array.newInstance(plane, count);
            for (int i = 0; i < count; i++) {
                // The row stride is always 1920, and the planes wrap the shown frame whatever size
                // the reader asked for. A real reader's planes follow its own width and height.
                Array.set(planes, i, ReflectionHelpers.callConstructor(plane, ClassParameter.from(image.getClass(), image),
                        ClassParameter.from(int.class, 1920), ClassParameter.from(int.class, i == 0 ? 1 : 2),
                        ClassParameter.from(ByteBuffer.class, ByteBuffer.wrap(i == 0 ? y : uv))));
            }
            return planes;
        }
    }
}
