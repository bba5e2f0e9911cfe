/*
 * Base for messages that keep their whole encoded body as unknown fields. They always report
 * initialized, write those bytes back unchanged and give their byte count as the serialized size.
 */
package unnamed;

/**
 * A message whose fields are not known here: it keeps the bytes it read and writes them back.
 */
public abstract class RawMessage extends ProtoMessage {
    public final ByteSequence unknownFields;

    protected RawMessage(ByteSequence unknownFields) {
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
