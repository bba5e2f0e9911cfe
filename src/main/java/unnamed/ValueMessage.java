package unnamed;

/**
 * A message whose fields are not known here: it keeps the bytes it read and writes them back.
 */
public final class ValueMessage extends ProtoMessage {
    public static final MessageParser PARSER = new MessageParser(25);

    public static final ValueMessage DEFAULT_INSTANCE = new ValueMessage(ByteSequence.EMPTY);

    public final ByteSequence unknownFields;

    public ValueMessage(ByteSequence unknownFields) {
        this.unknownFields = unknownFields;
    }

    public static ValueMessageBuilder newBuilder(ValueMessage prototype) {
        return new ValueMessageBuilder().mergeFrom(prototype);
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public void writeTo(ProtoOutput output) {
        output.writeRawBytes(unknownFields);
    }

    @Override
    public int getSerializedSize() {
        return unknownFields.size();
    }
}
