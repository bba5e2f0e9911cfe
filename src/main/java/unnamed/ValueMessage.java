/*
 * RawMessage with a shared empty default instance. newBuilder gives a fresh builder already
 * holding the prototype's bytes.
 */
package unnamed;

public final class ValueMessage extends RawMessage {
    public static final MessageParser PARSER = new MessageParser(25);

    public static final ValueMessage DEFAULT_INSTANCE = new ValueMessage(ByteSequence.EMPTY);

    public ValueMessage(ByteSequence unknownFields) {
        super(unknownFields);
    }

    public static ValueMessageBuilder newBuilder(ValueMessage prototype) {
        return new ValueMessageBuilder().mergeFrom(prototype);
    }
}
