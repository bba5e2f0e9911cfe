/*
 * Caches one SpeechPlayer across calls; the field is null until first assigned.
 */
package unnamed;

/**
 * What the module keeps between calls: the speech player that the first SpeechTask creates.
 */
public final class VisionModule {
    public SpeechPlayer speechPlayer;
}
