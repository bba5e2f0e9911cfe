/*
 * Tests the falar function of PuttcamVisionModule, which speaks text either by playing a bundled
 * asset clip through MediaPlayer or through TextToSpeech. Clips play one at a time from a queue,
 * and speech waits until the engine reports it is ready. When the boolean argument is true, it
 * stops what is playing and drops what is queued. Robolectric's shadows record player states and
 * the spoken text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.facebook.react.bridge.ReactApplicationContext;

import expo.modules.kotlin.AppContext;
import expo.modules.kotlin.modules.ModuleDefinitionData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    private final List<MediaPlayer> players = new ArrayList<>();
    private ModuleDefinitionData module;

    @Before
    public void setUp() throws Exception {
        // Robolectric reads app assets only from an apk: one holding assets/hola.mp3, stored.
        File apk = File.createTempFile("assets", ".apk");
        apk.deleteOnExit();
        ZipEntry entry = new ZipEntry("assets/hola.mp3");
        // A stored entry needs its size and CRC set before putNextEntry, or ZipOutputStream
        // rejects it; here the one content byte is 0.
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(1);
        CRC32 crc = new CRC32();
        crc.update(0);
        entry.setCrc(crc.getValue());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(entry);
            zip.write(0);
        }
        // Adds the archive to the application's assets so the module can open hola.mp3.
        RuntimeEnvironment.getApplication().getAssets().addAssetPath(apk.getPath());
        PuttcamVisionModule host = new PuttcamVisionModule();
        host.setAppContext(new AppContext(new ReactApplicationContext(RuntimeEnvironment.getApplication())));
        module = host.definition();
        // Every data source gets default media info, so the shadow players accept the clip. The
        // create listener records players in creation order.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private void falar(String texto, String locale, boolean escuro, String voz) {
        module.callFunction("falar", texto, locale, escuro, voz);
        // Runs the work the call posted to the main thread before the test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowMediaPlayer player(int i) {
        return shadowOf(players.get(i));
    }

    @Test
    public void camilaQueuesClipsAndPlaysThemInTurn() {
        // A clip exists for this text, so both calls go to MediaPlayer. The second waits in the
        // queue, and no player is made for it yet.
        falar("hola", "pt-BR", false, "camila");
        falar("hola", "pt-BR", false, "camila");
        assertEquals(1, players.size());
        assertEquals(State.STARTED, player(0).getState());
        player(0).invokeCompletionListener();
        // Completing the first clip releases its player and creates and starts the next. No speech
        // engine is ever made.
        assertEquals(State.END, player(0).getState());
        assertEquals(State.STARTED, player(1).getState());
        player(1).invokeCompletionListener();
        assertEquals(2, players.size());
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void otherVoiceOrMissingClipSpeaksOnceEngineIsReady() {
        // A voice other than the clip voice uses TextToSpeech, which speaks nothing until onInit
        // reports success.
        falar("Olá", "pt-BR", false, "outra");
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNull(shadowOf(tts).getLastSpokenText());
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // No clip exists for this text, so even the clip voice falls back to the same engine,
        // queued with QUEUE_ADD after the first text.
        falar("Tchau", "pt-BR", false, "camila");
        assertEquals(List.of("Olá", "Tchau"), shadowOf(tts).getSpokenTextList());
        assertEquals(TextToSpeech.QUEUE_ADD, shadowOf(tts).getQueueMode());
        assertEquals(tts, ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertTrue(players.isEmpty());
    }

    @Test
    public void failedEngineSpeaksNothing() {
        falar("Olá", "pt-BR", false, "outra");
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // After a failed init, neither the waiting text nor later text is spoken.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.ERROR);
        falar("Tchau", "pt-BR", false, "outra");
        assertTrue(shadowOf(tts).getSpokenTextList().isEmpty());
    }

    @Test
    public void interruptEmptiesQueueAndStopsBoth() {
        falar("Olá", "pt-BR", false, "outra");
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        falar("hola", "pt-BR", false, "camila");
        falar("hola", "pt-BR", false, "camila");
        // true stops the playing clip and the engine and empties the queue, then plays its own
        // clip in a new player.
        falar("hola", "pt-BR", true, "camila");
        assertEquals(State.END, player(0).getState());
        assertTrue(shadowOf(tts).isStopped());
        // The clip queued before the interrupt is gone: only the new one plays.
        assertEquals(State.STARTED, player(1).getState());
        player(1).invokeCompletionListener();
        assertEquals(2, players.size());
        falar("Pare", "pt-BR", true, "outra");
        assertEquals("Pare", shadowOf(tts).getLastSpokenText());
        // Speech with true flushes the engine's queue instead of adding to it.
        assertEquals(TextToSpeech.QUEUE_FLUSH, shadowOf(tts).getQueueMode());
    }
}
