// The start: does the host's part for one run of the module under Robolectric (not a test). It
// mounts PuttcamVisionModule through its definition, puts PuttcamVisionView in an activity, plays a
// folder of grayscale frames through the stand-in camera and prints each event the view sends.
// mvn -q -B -Pexample test -Dframes=DIR [-Dfocal=PX] [-Dpermission=false] [-Dalvo=..] [-Dbola=..]
//     [-Dgravar=true] [-Dfalar=TEXT] [-Drecalibrar=N]
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import com.facebook.react.bridge.ReactApplicationContext;
import expo.modules.kotlin.AppContext;
import expo.modules.kotlin.modules.ModuleDefinitionData;
import expo.modules.kotlin.modules.ViewDefinition;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The runner supplies the Android framework, and the Config annotation registers
 * CameraStandIn.Session and CameraStandIn.Image as shadows for this run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraStandIn.Session.class, CameraStandIn.Image.class})
public class PuttcamExample {
    @Test
    public void run() throws IOException {
        String folder = System.getProperty("frames");
        // Without -Dframes the run stops before touching Android at all.
        if (folder == null) throw new IllegalArgumentException("name the folder of frames: -Dframes=DIR");
        // listFiles returns null when the path is not a readable directory. Only names ending in
        // .pgm are kept.
        File[] frames = new File(folder).listFiles((dir, name) -> name.endsWith(".pgm"));
        if (frames == null || frames.length == 0) throw new IllegalArgumentException(folder + " holds no .pgm frames");
        // Frames play in sorted path order, so files must be named in playback order, for example
        // 0001.pgm before 0002.pgm.
        Arrays.sort(frames);

        Application app = RuntimeEnvironment.getApplication();
        // The camera permission is granted unless -Dpermission=false, which shows how the module
        // behaves without it.
        if (!"false".equals(System.getProperty("permission"))) shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // When -Dfocal is unset it defaults to "0". A non-numeric value makes Double.parseDouble
        // throw NumberFormatException.
        CameraStandIn.install(app, Double.parseDouble(System.getProperty("focal", "0")), 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The host mounts the module and listens to its view's events.
        AppContext context = new AppContext(new ReactApplicationContext(app));
        // The activity and the event listener are set on the context before the module receives
        // it, so every call below sees both.
        context.setCurrentActivity(activity);
        // An event with a Unit payload prints only its name; any other event prints its name
        // followed by the payload.
        context.setEventListener((v, name, payload) -> {
            System.out.println(payload == Unit.INSTANCE ? name : name + " " + payload);
            return Unit.INSTANCE;
        });
        PuttcamVisionModule module = new PuttcamVisionModule();
        module.setAppContext(context);
        ModuleDefinitionData definition = module.definition();
        ViewDefinition<?> viewDefinition = definition.getView();
        // The view is created from the module's own definition, the same way a host would create
        // it.
        View view = viewDefinition.createView(activity, context);
        activity.setContentView(view);
        // The cast throws ClassCastException if the module's view is not a ViewGroup.
        CameraStandIn.showPreview((ViewGroup) view);

        // The props default to board80x20, golf and false. Boolean.getBoolean is true only when
        // -Dgravar equals "true", ignoring case.
        viewDefinition.setProp(view, "alvo", System.getProperty("alvo", "board80x20"));
        viewDefinition.setProp(view, "bola", System.getProperty("bola", "golf"));
        viewDefinition.setProp(view, "gravar", Boolean.getBoolean("gravar"));
        // The lambda prints whatever value the module resolves pedirPermissao with.
        definition.callAsyncFunction("pedirPermissao", granted -> System.out.println("pedirPermissao -> " + granted));
        String falar = System.getProperty("falar");
        if (falar != null) {
            // The arguments are positional: the text, "pt-BR", false and "camila".
            definition.callFunction("falar", falar, "pt-BR", false, "camila");
            CameraStandIn.idle();
            // The engine's part, as the device's would: report ready, then show what it spoke.
            TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
            // When no TextToSpeech instance was created, the run prints the .mp3 named after the
            // text instead.
            if (tts == null) System.out.println("falar -> played " + falar + ".mp3");
            else {
                // The shadow engine never calls onInit by itself, so SUCCESS is reported here
                // before the spoken list is read.
                shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
                System.out.println("falar -> spoke " + shadowOf(tts).getSpokenTextList());
            }
        }
        // ativo turns true only after the other props are set, so the session starts with them in
        // place.
        viewDefinition.setProp(view, "ativo", true);
        CameraStandIn.idle();

        // -Drecalibrar=N calls recalibrar just before the Nth frame, counting from 1. The default
        // of 0 never matches, because i + 1 starts at 1.
        int recalibrar = Integer.getInteger("recalibrar", 0);
        // Frame i is stamped at (i + 1) / 30 s in nanoseconds, so frame 1 is at 33,333,333 and
        // frame 30 at 1,000,000,000. The long literal keeps the product from overflowing an int.
        for (int i = 0; i < frames.length; i++) {
            if (i + 1 == recalibrar) definition.callFunction("recalibrar");
            // 30 frames a second
            CameraStandIn.show(readPgm(frames[i]), (i + 1) * 1_000_000_000L / 30);
        }
        // ativo turns false and idle() runs before the copy, so the logs are read only after the
        // session has stopped.
        viewDefinition.setProp(view, "ativo", false);
        CameraStandIn.idle();

        // Robolectric's files go when the run ends, so the session log is copied to target/sessoes.
        File[] logs = new File(app.getExternalFilesDir(null), "sessoes").listFiles((dir, name) -> name.endsWith(".jsonl"));
        // A null listing, when the sessoes folder was never created, counts as no logs.
        for (File log : logs == null ? new File[0] : logs) {
            File copy = new File("target/sessoes", log.getName());
            // target/sessoes is resolved against the working directory. REPLACE_EXISTING
            // overwrites a same-named copy from an earlier run.
            copy.getParentFile().mkdirs();
            Files.copy(log.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.out.println("session log " + copy.getAbsolutePath());
        }
    }

    // A binary PGM: "P5", width, height and maxval (255 at most) split by whitespace or # comments,
    // one whitespace, then a byte per pixel
    static byte[] readPgm(File file) throws IOException {
        byte[] b = Files.readAllBytes(file.toPath());
        String[] header = new String[4];
        int p = 0;
        // Each of the four header fields first skips whitespace and comment lines, where a '#'
        // runs up to the next newline, then reads bytes up to the next whitespace.
        for (int i = 0; i < 4; i++) {
            while (Character.isWhitespace(b[p]) || b[p] == '#') {
                if (b[p] == '#') while (b[p] != '\n') p++;
                p++;
            }
            int start = p;
            while (!Character.isWhitespace(b[p])) p++;
            header[i] = new String(b, start, p - start, StandardCharsets.US_ASCII);
        }
        // Only an 8-bit 1920x1080 P5 file passes. For example, "P5 1920 1080 255" is accepted,
        // while a 640x480 file throws.
        if (!header[0].equals("P5") || !header[1].equals("1920") || !header[2].equals("1080") || Integer.parseInt(header[3]) > 255) {
            throw new IllegalArgumentException(file + ": not an 8-bit 1920x1080 PGM (P5)");
        }
        // p stops on the single whitespace after maxval, so pixels start at p + 1 and span 1920 *
        // 1080 = 2,073,600 bytes. copyOfRange pads a shorter file with zeros.
        return Arrays.copyOfRange(b, p + 1, p + 1 + 1920 * 1080);
    }
}
