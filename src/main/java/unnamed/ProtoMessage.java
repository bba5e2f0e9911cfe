/*
 * The three members ProtoOutput needs to write a message, including its size prefix.
 */
package unnamed;

/**
 * A protobuf message: what a writer and an enclosing message need from it.
 */
public abstract class ProtoMessage {

    public abstract boolean isInitialized();

    public abstract void writeTo(ProtoOutput output);

    public abstract int getSerializedSize();
}
