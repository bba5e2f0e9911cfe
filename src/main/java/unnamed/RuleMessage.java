package unnamed;

/**
 * A message whose fields are not known here: it keeps the bytes it read and writes them back.
 */
public final class RuleMessage extends ProtoMessage {
    public static final MessageParser PARSER = new MessageParser(26);

    public final ByteSequence unknownFields;

    public RuleMessage(ByteSequence unknownFields) {
        this.unknownFields = unknownFields;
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
