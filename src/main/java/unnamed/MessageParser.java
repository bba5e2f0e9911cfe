/*
 * Uses kind to decide which message type to build from a ProtoInput; ProtoInput.readMessage calls
 * it inside a length limit.
 */
package unnamed;

import java.io.IOException;

/**
 * Parser of one message type, chosen by kind: 24 ProtoSettings, 25 ValueMessage, 26 RuleMessage,
 * 27 EffectMessage, 28 ExtraMessage.
 */
public final class MessageParser {
    public final int kind;

    public MessageParser(int kind) {
        this.kind = kind;
    }

    /**
     * Reads a message up to the end of input (or the current limit) without checking required
     * fields.
     */
    public ProtoMessage parsePartialFrom(ProtoInput input, ExtensionTable extensionRegistry)
            throws IOException {
        // Only kind 24 receives the extension registry. Kinds 25 to 28 keep their fields as raw
        // bytes from readFields, and any other kind throws IllegalStateException.
        switch (kind) {
            case 24:
                return new ProtoSettings(input, extensionRegistry);
            case 25:
                return new ValueMessage(input.readFields());
            case 26:
                return new RuleMessage(input.readFields());
            case 27:
                return new EffectMessage(input.readFields());
            case 28:
                return new ExtraMessage(input.readFields());
            default:
                throw new IllegalStateException("Unknown message kind " + kind);
        }
    }
}
