package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Objects;

import kotlin.Unit;
import kotlin.collections.ArrayDeque;

/**
 * Plays the bundled recording for the "camila" voice when it exists; otherwise speaks with
 * TextToSpeech.
 */
public final class SpeechTask implements Runnable {
    public SpeechTask(VisionModule module, ReactApplicationContext reactContext, String audioName, String language, boolean interrupt, String voice) {
        this.module = module;
        this.reactContext = reactContext;
        this.audioName = audioName;
        this.language = language;
        this.interrupt = interrupt;
        this.voice = voice;
    }

    @Override
    public final void run() {
        VisionModule module = this.module;
        // The player is created lazily from the application context and stored on the module for
        // reuse.
        SpeechPlayer player = module.appContext;
        if (player == null) {
            player = new SpeechPlayer(Objects.requireNonNull(this.reactContext.getApplicationContext()));
            module.appContext = player;
        }
        Context context = player.context;
        ArrayDeque<String> queue = player.queue;
        String audioName = this.audioName;
        String language = this.language;
        String voice = this.voice;
        int flush = this.interrupt ? 1 : 0;
        // Interrupting clears queued clips and stops both the media player and the speech engine
        // first.
        if (flush != 0) {
            queue.clear();
            MediaPlayer mediaPlayer = player.mediaPlayer;
            if (mediaPlayer != null) {
                // stop() can throw in some player states. The error is ignored so release() still
                // runs.
                try {
                    mediaPlayer.stop();
                } catch (Throwable e) {}
                mediaPlayer.release();
            }
            player.mediaPlayer = null;
            TextToSpeech textToSpeech = player.textToSpeech;
            if (textToSpeech != null) {
                textToSpeech.stop();
            }
        }
        if (voice.equals("camila")) {
            // Play the bundled recording when the asset exists, otherwise fall back to speech synthesis.
            Object result;
            try {
                // The descriptor is opened only to check that the asset exists, then closed at
                // once.
                context.getAssets().openFd(audioName.concat(".mp3")).close();
                result = Unit.INSTANCE;
            } catch (Throwable e) {
                result = new ResultFailure(e);
            }
            if (!(result instanceof ResultFailure)) {
                queue.addLast(audioName);
                // Playback starts only when nothing is playing; otherwise the clip waits in the
                // queue.
                if (player.mediaPlayer == null) {
                    player.playNext();
                }
                return;
            }
        }
        // Interrupt gives 1 ^ 1 = 0 (QUEUE_FLUSH); no interrupt gives 0 ^ 1 = 1 (QUEUE_ADD).
        int queueMode = flush ^ 1;
        TextToSpeech textToSpeech = player.textToSpeech;
        if (textToSpeech == null) {
            // The first request creates the engine; the init listener receives the text and the
            // queue mode.
            player.textToSpeech = new TextToSpeech(context, new TtsInitListener(player, language, queueMode));
        } else if (player.ready) {
            textToSpeech.speak(language, queueMode, null, "voiceguide");
        }
    }

    public final VisionModule module;
    public final ReactApplicationContext reactContext;
    public final String audioName;
    public final String language;
    public final boolean interrupt;
    public final String voice;
}
