/*
 * An OutputStream that buffers everything written to it in a ByteString.Output. toByteSequence
 * takes a snapshot of the bytes written so far; later writes do not change a snapshot already
 * taken.
 */
package unnamed;

import com.google.protobuf.ByteString;
import java.io.OutputStream;

/**
 * Stream that collects what is written into a ByteSequence.
 */
public final class ByteSequenceOutput extends OutputStream {
    private final ByteString.Output output = ByteString.newOutput();

    @Override
    public void write(int b) {
        output.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) {
        output.write(b, off, len);
    }

    public ByteSequence toByteSequence() {
        return new ByteSequence(output.toByteString());
    }
}
