/*
 * Holds an immutable byte value backed by a ByteString. concat returns a new sequence and changes
 * neither operand. EMPTY is one shared zero-length instance.
 */
package unnamed;

import com.google.protobuf.ByteString;

/**
 * Immutable bytes, held in a protobuf ByteString.
 */
public final class ByteSequence {
    public static final ByteSequence EMPTY = new ByteSequence(ByteString.EMPTY);

    public final ByteString bytes;

    public ByteSequence(ByteString bytes) {
        this.bytes = bytes;
    }

    public int size() {
        return bytes.size();
    }

    public ByteSequence concat(ByteSequence other) {
        return new ByteSequence(bytes.concat(other.bytes));
    }
}
