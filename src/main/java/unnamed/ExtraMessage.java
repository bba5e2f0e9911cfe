/*
 * A RawMessage subclass whose content is kept entirely as unknown fields. It has its own shared
 * MessageParser.
 */
package unnamed;

public final class ExtraMessage extends RawMessage {
    public static final MessageParser PARSER = new MessageParser(28);

    public ExtraMessage(ByteSequence unknownFields) {
        super(unknownFields);
    }
}
