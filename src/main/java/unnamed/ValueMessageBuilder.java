/*
 * Gathers unknown-field bytes and builds a ValueMessage from them; a fresh builder starts with
 * none.
 */
package unnamed;

public final class ValueMessageBuilder extends MessageBuilder {
    public ByteSequence unknownFields = ByteSequence.EMPTY;

    /**
     * Merging appends the other message's fields: read back, a later singular field wins and a
     * repeated one adds, which is protobuf's merge.
     */
    public ValueMessageBuilder mergeFrom(ValueMessage other) {
        // Returns this so calls chain; merging the same message twice appends its bytes twice.
        unknownFields = unknownFields.concat(other.unknownFields);
        return this;
    }

    @Override
    public ValueMessage buildPartial() {
        return new ValueMessage(unknownFields);
    }
}
