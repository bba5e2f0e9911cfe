/*
 * Reads protobuf wire data from a byte array through CodedInputStream, for MessageParser and the
 * messages it builds.
 */
package unnamed;

import com.google.protobuf.CodedInputStream;
import java.io.IOException;

/**
 * Protobuf wire reader over a CodedInputStream.
 */
public final class ProtoInput {
    private final CodedInputStream input;

    private ProtoInput(CodedInputStream input) {
        this.input = input;
    }

    public static ProtoInput newInstance(byte[] data) {
        return new ProtoInput(CodedInputStream.newInstance(data));
    }

    public int readTag() throws IOException {
        return input.readTag();
    }

    public int readInt32() throws IOException {
        return input.readInt32();
    }

    public int pushLimit(int byteLimit) throws IOException {
        return input.pushLimit(byteLimit);
    }

    public void popLimit(int oldLimit) {
        input.popLimit(oldLimit);
    }

    public int getBytesUntilLimit() {
        return input.getBytesUntilLimit();
    }

    /**
     * Reads the field starting with tag and copies it to output; false when the tag ends a group.
     */
    public boolean skipField(int tag, ProtoOutput output) throws IOException {
        return input.skipField(tag, output.output);
    }

    /**
     * Reads a length-delimited message with parser.
     */
    public ProtoMessage readMessage(MessageParser parser, ExtensionTable extensionRegistry)
            throws IOException {
        // The varint length becomes a limit, so the parser stops at this message's end: with a
        // length of 5, readTag returns 0 after five bytes.
        int oldLimit = input.pushLimit(input.readRawVarint32());
        ProtoMessage message = parser.parsePartialFrom(this, extensionRegistry);
        // checkLastTagWas(0) throws InvalidProtocolBufferException if parsing stopped on an
        // end-group tag rather than at the limit. popLimit then restores the outer limit for the
        // enclosing message.
        input.checkLastTagWas(0);
        input.popLimit(oldLimit);
        return message;
    }

    /**
     * Reads every field up to the end of input (or the current limit) and returns them as raw
     * bytes; used by messages whose fields are unknown here.
     */
    public ByteSequence readFields() throws IOException {
        ByteSequenceOutput bytes = new ByteSequenceOutput();
        // Each field read is copied into bytes through a one-byte buffer. flush must come before
        // toByteSequence, or the last buffered bytes would be missing.
        ProtoOutput output = ProtoOutput.newInstance(bytes, 1);
        int tag;
        // The loop stops at tag 0, which means the end of input or limit, or when skipField meets
        // an end-group tag.
        while ((tag = readTag()) != 0 && skipField(tag, output)) {
        }
        output.flush();
        return bytes.toByteSequence();
    }
}
