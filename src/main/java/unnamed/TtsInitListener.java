/*
 * Connects the engine's init callback to the shared SpeechPlayer. On success it sets ready and
 * speaks the stored text with the given queue mode under the utterance id voiceguide; any other
 * status leaves ready unchanged.
 */
package unnamed;

import android.speech.tts.TextToSpeech;

/**
 * Speaks the first text once the speech engine is ready; when the engine fails, nothing is spoken.
 */
public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public TtsInitListener(SpeechPlayer player, String text, int queueMode) {
        this.player = player;
        this.text = text;
        this.queueMode = queueMode;
    }

    @Override
    public final void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            SpeechPlayer player = this.player;
            player.ready = true;
            // player.textToSpeech must already be assigned when init fires, or this call throws.
            player.textToSpeech.speak(this.text, this.queueMode, null, "voiceguide");
        }
    }

    public final SpeechPlayer player;
    public final String text;
    public final int queueMode;
}
