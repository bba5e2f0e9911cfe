/*
 * A RawMessage subclass whose content is kept entirely as unknown fields. It has its own shared
 * MessageParser.
 */
package unnamed;

public final class EffectMessage extends RawMessage {
    public static final MessageParser PARSER = new MessageParser(27);

    public EffectMessage(ByteSequence unknownFields) {
        super(unknownFields);
    }
}
