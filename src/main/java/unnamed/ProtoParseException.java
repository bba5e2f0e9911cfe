/*
 * unfinishedMessage stays null until someone assigns it, and the constructor takes only the error
 * text.
 */
package unnamed;

import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parse failure carrying the message as far as it was read.
 */
public class ProtoParseException extends InvalidProtocolBufferException {
    public ProtoMessage unfinishedMessage;

    public ProtoParseException(String message) {
        super(message);
    }
}
