package unnamed;

/**
 * Builder of a message.
 */
public abstract class MessageBuilder {

    /**
     * Builds the message without checking required fields.
     */
    public abstract ProtoMessage buildPartial();
}
