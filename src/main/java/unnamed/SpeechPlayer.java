/*
 * Plays queued asset clips one at a time and keeps the text-to-speech engine alongside. playNext
 * takes the head name and plays it. The completion listener releases that player and calls
 * playNext again, so one call works through the whole queue in order, and a clip that fails is
 * released and skipped the same way. TtsInitListener sets ready once the engine starts.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;

import kotlin.collections.ArrayDeque;

/**
 * The speech state shared by all SpeechTasks: the queue of clip names, the player of the current
 * clip and the speech engine.
 */
public final class SpeechPlayer {
    public SpeechPlayer(Context context) {
        this.context = context;
    }

    /**
     * Plays the next queued clip {@code <name>.mp3} from the assets; when it completes, the one after
     * follows. With an empty queue the player stays null.
     */
    public final void playNext() {
        String name = this.queue.removeFirstOrNull();
        if (name == null) {
            return;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        this.mediaPlayer = mediaPlayer;
        // The descriptor is closed when this block ends, after prepare and start.
        try (AssetFileDescriptor fd = this.context.getAssets().openFd(name.concat(".mp3"))) {
            mediaPlayer.setDataSource(fd);
            mediaPlayer.setOnCompletionListener(player -> {
                player.release();
                this.mediaPlayer = null;
                playNext();
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Throwable e) {
            // A clip that cannot be played is skipped.
            mediaPlayer.release();
            this.mediaPlayer = null;
            playNext();
        }
    }

    public final Context context;
    public final ArrayDeque<String> queue = new ArrayDeque<>();
    public MediaPlayer mediaPlayer;
    public TextToSpeech textToSpeech;
    public boolean ready;
}
