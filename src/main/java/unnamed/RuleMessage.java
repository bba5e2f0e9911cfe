/*
 * A RawMessage type with its own static parser; all its content stays as unknown bytes.
 */
package unnamed;

public final class RuleMessage extends RawMessage {
    public static final MessageParser PARSER = new MessageParser(26);

    public RuleMessage(ByteSequence unknownFields) {
        super(unknownFields);
    }
}
