/*
 * Lets serialization call writeUntil at each extension range. The constructor and writeUntil both
 * do nothing, so the output gets no bytes from this class.
 */
package unnamed;

/**
 * Writes a message's stored extensions below a field number. Extension fields of this app's
 * messages are kept with the unknown fields (see ExtendableProtoMessage), so none is stored to
 * write here.
 */
public final class ExtensionWriter {

    public ExtensionWriter(ExtendableProtoMessage message) {
    }

    public void writeUntil(int end, ProtoOutput output) {
    }
}
