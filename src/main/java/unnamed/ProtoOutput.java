/*
 * Writes protobuf wire data through CodedOutputStream for messages' writeTo, and computes the
 * sizes that length prefixes need.
 */
package unnamed;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Protobuf wire writer over a CodedOutputStream. Messages' writeTo declares no IOException, so a
 * failing stream surfaces as UncheckedIOException.
 */
public final class ProtoOutput {
    final CodedOutputStream output;

    private ProtoOutput(CodedOutputStream output) {
        this.output = output;
    }

    public static ProtoOutput newInstance(OutputStream out, int bufferSize) {
        return new ProtoOutput(CodedOutputStream.newInstance(out, bufferSize));
    }

    public void writeInt32(int fieldNumber, int value) {
        try {
            output.writeInt32(fieldNumber, value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Writes the tag, then the body length from getSerializedSize, then the body via writeTo.
     * getSerializedSize must equal the number of bytes writeTo writes, or readers would misplace
     * the end of the message.
     */
    public void writeMessage(int fieldNumber, ProtoMessage message) {
        try {
            output.writeTag(fieldNumber, WireFormat.WIRETYPE_LENGTH_DELIMITED);
            output.writeUInt32NoTag(message.getSerializedSize());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        message.writeTo(this);
    }

    public void writeRawBytes(ByteSequence value) {
        try {
            output.writeRawBytes(value.bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * CodedOutputStream buffers writes, so written bytes are only sure to reach the underlying
     * stream after flush.
     */
    public void flush() throws IOException {
        output.flush();
    }

    public static int computeInt32Size(int fieldNumber, int value) {
        return CodedOutputStream.computeInt32Size(fieldNumber, value);
    }

    public static int computeInt32SizeNoTag(int value) {
        return CodedOutputStream.computeInt32SizeNoTag(value);
    }

    public static int computeMessageSize(int fieldNumber, ProtoMessage message) {
        // Follows writeMessage's layout: field 3 with a 10-byte body costs 1 tag byte, 1 length
        // byte and 10 body bytes, for 12.
        int size = message.getSerializedSize();
        return CodedOutputStream.computeTagSize(fieldNumber)
                + CodedOutputStream.computeUInt32SizeNoTag(size) + size;
    }
}
