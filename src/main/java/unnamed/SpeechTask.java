/*
 * Speaks one guidance prompt for a module and creates the module's shared SpeechPlayer on first
 * use. An interrupting prompt first empties the queue and stops any media and speech. A "camila"
 * prompt then plays a bundled mp3 named after audioName if that asset opens. Every other case goes
 * through text-to-speech with the given text.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Objects;

import kotlin.Unit;
import kotlin.collections.ArrayDeque;

public final class SpeechTask implements Runnable {
    public SpeechTask(VisionModule module, ReactApplicationContext reactContext, String audioName, String text, boolean interrupt, String voice) {
        this.module = module;
        this.reactContext = reactContext;
        this.audioName = audioName;
        this.text = text;
        this.interrupt = interrupt;
        this.voice = voice;
    }

    @Override
    public final void run() {
        SpeechPlayer player = module.speechPlayer;
        if (player == null) {
            // requireNonNull throws if the application context is null, and in that case no player
            // is stored.
            player = new SpeechPlayer(Objects.requireNonNull(this.reactContext.getApplicationContext()));
            module.speechPlayer = player;
        }
        Context context = player.context;
        ArrayDeque<String> queue = player.queue;
        if (this.interrupt) {
            queue.clear();
            MediaPlayer mediaPlayer = player.mediaPlayer;
            if (mediaPlayer != null) {
                // MediaPlayer.stop can throw in some player states. The error is swallowed so
                // release still runs and the reference is still cleared.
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
        // voice must be non-null, since equals is called on it.
        if (voice.equals("camila")) {
            // Play the bundled recording when the asset exists, otherwise fall back to speech synthesis.
            Object result;
            try {
                // Opening the asset only checks that audioName plus ".mp3" exists; the descriptor
                // is closed at once.
                context.getAssets().openFd(audioName.concat(".mp3")).close();
                result = Unit.INSTANCE;
            } catch (Throwable e) {
                result = new ResultFailure(e);
            }
            if (!(result instanceof ResultFailure)) {
                queue.addLast(audioName);
                // Playback starts only when nothing is playing; otherwise the name waits in the
                // queue.
                if (player.mediaPlayer == null) {
                    player.playNext();
                }
                return;
            }
        }
        // Interrupting prompts flush pending utterances; other prompts are queued after them.
        int queueMode = this.interrupt ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD;
        TextToSpeech textToSpeech = player.textToSpeech;
        // On first use the engine is created and the text is handed to TtsInitListener instead of
        // being spoken here.
        if (textToSpeech == null) {
            player.textToSpeech = new TextToSpeech(context, new TtsInitListener(player, text, queueMode));
        } else if (player.ready) {
            textToSpeech.speak(text, queueMode, null, "voiceguide");
        }
    }

    public final VisionModule module;
    public final ReactApplicationContext reactContext;
    public final String audioName;
    public final String text;
    public final boolean interrupt;
    public final String voice;
}
