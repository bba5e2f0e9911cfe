/*
 * The base class for messages with an extension range. Every unknown or extension tag is routed
 * through parseUnknownField into the unknown-field output. Nothing is stored as an extension, so
 * extensionsAreInitialized always holds, finishParsing has nothing to seal and the extension size
 * is 0. ExtensionWriter matches this by writing nothing.
 */
package unnamed;

import java.io.IOException;

/**
 * A message with an extension range. No extension of it is declared in this app, so an
 * ExtensionTable holds none: extension fields are kept with the unknown fields, as protobuf does
 * for extensions missing from the registry, and the message itself stores no extension values.
 */
public abstract class ExtendableProtoMessage extends ProtoMessage {

    protected ExtendableProtoMessage() {
    }

    /**
     * The builder form reads nothing from the builder, since no extension values exist to copy.
     */
    protected ExtendableProtoMessage(MessageBuilder builder) {
    }

    public abstract ProtoMessage getDefaultInstanceForType();

    public abstract MessageBuilder newBuilderForType();

    public abstract MessageBuilder toBuilder();

    /**
     * Copies the field starting with tag to unknownFields; false when the tag ends a group.
     */
    protected boolean parseUnknownField(ProtoInput input, ProtoOutput unknownFields,
                                        ExtensionTable extensionRegistry, int tag)
            throws IOException {
        // The extension registry is never consulted; skipField copies every field it skips into
        // unknownFields.
        return input.skipField(tag, unknownFields);
    }

    protected boolean extensionsAreInitialized() {
        // This always returns true, because no extension value is stored that could be missing
        // required fields.
        return true;
    }

    /**
     * Runs at the end of parsing; with no stored extensions there is nothing to seal.
     */
    protected void finishParsing() {
    }

    /**
     * Serialized size of the stored extensions (the unknown fields count on their own).
     */
    protected int getUnknownFieldsSize() {
        // This always returns 0, so extension bytes are counted only once, inside the unknown
        // fields.
        return 0;
    }
}
