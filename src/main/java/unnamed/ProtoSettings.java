/*
 * Protocol-buffer message with scalar fields priority, depth, scale and mode, two ValueMessage
 * sub-messages, and repeated rules, effects, int tags and extras, plus extensions and unknown
 * fields. The parsing constructor reads wire tags into these fields, records presence bits in
 * bitField0_, and freezes the repeated lists when parsing ends. writeTo and getSerializedSize walk
 * the fields in the same field-number order and must agree byte for byte. isInitialized and
 * getSerializedSize cache their results in the instance, and writeTo calls getSerializedSize first
 * so the size is cached before writing.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProtoSettings extends ExtendableProtoMessage {

    /**
     * -1 means not yet checked, 1 means initialized and 0 means not initialized.
     */
    public byte memoizedIsInitialized = -1;
    /**
     * Stays -1 until getSerializedSize first runs. After that the cached value is returned without
     * recounting, even if fields change later.
     */
    public int memoizedSerializedSize = -1;
    public final ByteSequence unknownFields;
    /**
     * Presence bits for the optional fields: 0x1 priority, 0x2 depth, 0x4 defaults, 0x8 scale,
     * 0x10 overrides and 0x20 mode. Repeated fields have no bit; they count as present when
     * non-empty.
     */
    public int bitField0_;

    public ValueMessage defaults_;
    public int depth_;
    public List effects_;
    public List extras_;
    public int mode_;
    public ValueMessage overrides_;
    public int priority_;
    public List rules_;
    public int scale_;
    public List tags_;

    public static final MessageParser PARSER = new MessageParser(24);

    /**
     * Shared all-default message returned by getDefaultInstanceForType. The static block below
     * sets priority to 6, every other scalar to 0, the sub-messages to ValueMessage defaults and
     * the lists to empty.
     */
    public static final ProtoSettings DEFAULT_INSTANCE;

    static {
        ProtoSettings defaultInstance = new ProtoSettings();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.priority_ = 6;
        defaultInstance.depth_ = 0;
        defaultInstance.rules_ = Collections.emptyList();
        defaultInstance.defaults_ = ValueMessage.DEFAULT_INSTANCE;
        defaultInstance.scale_ = 0;
        defaultInstance.overrides_ = ValueMessage.DEFAULT_INSTANCE;
        defaultInstance.mode_ = 0;
        defaultInstance.effects_ = Collections.emptyList();
        defaultInstance.tags_ = Collections.emptyList();
        defaultInstance.extras_ = Collections.emptyList();
    }

    public ProtoSettings() {
        this.unknownFields = ByteSequence.EMPTY;
    }

    public ProtoSettings(ProtoSettingsBuilder builder) {
        super(builder);
        this.unknownFields = builder.unknownFields;
    }

    /**
     * Parses a message from the stream. Fields start at the same defaults as DEFAULT_INSTANCE, so
     * absent fields read the same as in the default message.
     */
    public ProtoSettings(ProtoInput codedInputStream,
                         ExtensionTable extensionRegistry) throws ProtoParseException {
        this.priority_ = 6;
        this.depth_ = 0;
        this.rules_ = Collections.emptyList();
        this.defaults_ = ValueMessage.DEFAULT_INSTANCE;
        this.scale_ = 0;
        this.overrides_ = ValueMessage.DEFAULT_INSTANCE;
        this.mode_ = 0;
        this.effects_ = Collections.emptyList();
        this.tags_ = Collections.emptyList();
        this.extras_ = Collections.emptyList();
        ByteSequenceOutput unknownFieldsBuilder = new ByteSequenceOutput();
        // Unrecognized fields are written through this output into unknownFieldsBuilder so they
        // survive a round trip.
        ProtoOutput output = ProtoOutput.newInstance(unknownFieldsBuilder, 1);
        // Bits mark which repeated fields got a fresh mutable list while parsing.
        int mutable_bitField0_ = 0;
        try
        {
            boolean done = false;
            while (!done)
            {
                try
                {
                    // Each tag is the field number shifted left three bits, ORed with the wire
                    // type. For example, 8 is field 1 as a varint, 26 is field 3 length-delimited,
                    // 40 is field 5 as a varint, and 0 marks the end of input.
                    int tag = codedInputStream.readTag();
                    ValueMessageBuilder subBuilder = null;
                    switch (tag)
                    {
                        case 0:
                            done = true;
                            break;
                        default:
                        {
                            // If parseUnknownField returns false, the loop ends, the same as
                            // reaching tag 0.
                            if (!parseUnknownField(codedInputStream, output,
                                    extensionRegistry, tag))
                            {
                                done = true;
                            }
                            break;
                        }
                        case 8:
                        {
                            bitField0_ |= 0x00000001;
                            priority_ = codedInputStream.readInt32();
                            break;
                        }
                        case 16:
                        {
                            bitField0_ |= 0x00000002;
                            depth_ = codedInputStream.readInt32();
                            break;
                        }
                        case 26:
                            // The first element of a repeated field replaces the shared empty list
                            // with a fresh ArrayList and sets its bit in mutable_bitField0_. Later
                            // elements append to that list.
                            if ((mutable_bitField0_ & 0x00000004) != 0x00000004)
                            {
                                rules_ = new ArrayList();
                                mutable_bitField0_ |= 0x00000004;
                            }
                            rules_.add(codedInputStream.readMessage(
                                    RuleMessage.PARSER, extensionRegistry));
                            break;
                        case 34:
                            subBuilder = null;
                            // A repeated occurrence of field 4 is merged into the earlier value
                            // instead of replacing it; field 6 at tag 50 follows the same pattern.
                            if ((bitField0_ & 0x00000004) ==
                                    0x00000004)
                            {
                                subBuilder = ValueMessage.newBuilder(defaults_);
                            }
                            defaults_ = (ValueMessage) codedInputStream.readMessage(
                                    ValueMessage.PARSER, extensionRegistry);
                            if (subBuilder != null)
                            {
                                subBuilder.mergeFrom(defaults_);
                                defaults_ = subBuilder.buildPartial();
                            }
                            // The presence bit is set only after reading, so the check above sees
                            // only earlier occurrences.
                            bitField0_ |= 0x00000004;
                            break;
                        case 40:
                            bitField0_ |= 0x00000008;
                            scale_ = codedInputStream.readInt32();
                            break;
                        case 50:
                            subBuilder = null;
                            if ((bitField0_ & 0x00000010) ==
                                    0x00000010)
                            {
                                subBuilder = ValueMessage.newBuilder(overrides_);
                            }
                            overrides_ = (ValueMessage) codedInputStream.readMessage(
                                    ValueMessage.PARSER, extensionRegistry);
                            if (subBuilder != null)
                            {
                                subBuilder.mergeFrom(overrides_);
                                overrides_ = subBuilder.buildPartial();
                            }
                            bitField0_ |= 0x00000010;
                            break;
                        case 56:
                            bitField0_ |= 0x00000020;
                            mode_ = codedInputStream.readInt32();
                            break;
                        case 66:
                            if ((mutable_bitField0_ & 0x00000080) != 0x00000080)
                            {
                                effects_ = new ArrayList();
                                mutable_bitField0_ |= 0x00000080;
                            }
                            effects_.add(codedInputStream.readMessage(
                                    EffectMessage.PARSER, extensionRegistry));
                            break;
                        // Field 31 may arrive unpacked, one varint under tag 248 per element, or
                        // packed under tag 250 as a length-prefixed run. Both forms append to the
                        // same tags_ list.
                        case 248:
                            if ((mutable_bitField0_ & 0x00000100) != 0x00000100)
                            {
                                tags_ = new ArrayList();
                                mutable_bitField0_ |= 0x00000100;
                            }
                            tags_.add(codedInputStream.readInt32());
                            break;
                        case 250:
                            int length = codedInputStream.readInt32();
                            // pushLimit confines reads to the packed run, and popLimit afterwards
                            // restores the outer limit. A zero-length run adds nothing and leaves
                            // tags_ as it was.
                            int limit = codedInputStream.pushLimit(length);
                            if ((mutable_bitField0_ & 0x00000100) != 0x00000100)
                            {
                                if (codedInputStream.getBytesUntilLimit() > 0)
                                {
                                    tags_ = new ArrayList();
                                    mutable_bitField0_ |= 0x00000100;
                                }
                            }
                            while (codedInputStream.getBytesUntilLimit() > 0)
                            {
                                tags_.add(codedInputStream.readInt32());
                            }
                            codedInputStream.popLimit(limit);
                            break;
                        case 258:
                            if ((mutable_bitField0_ & 0x00000200) != 0x00000200)
                            {
                                extras_ = new ArrayList();
                                mutable_bitField0_ |= 0x00000200;
                            }
                            extras_.add(codedInputStream.readMessage(
                                    ExtraMessage.PARSER, extensionRegistry));
                            break;
                    }
                } catch (ProtoParseException e)
                {
                    // The partly parsed message is attached to the exception so callers can
                    // inspect what was read before the failure. An IOException is wrapped in a
                    // ProtoParseException with the same attachment.
                    e.unfinishedMessage = this;
                    throw e;
                } catch (IOException e)
                {
                    ProtoParseException e2 = new ProtoParseException(e.getMessage());
                    e2.unfinishedMessage = this;
                    throw e2;
                }
            }
        } finally
        {
            // Runs on success and on failure. Only lists replaced during this parse are wrapped as
            // unmodifiable, so the shared empty lists are left as they are.
            if ((mutable_bitField0_ & 0x00000004) ==
                    0x00000004)
            {
                rules_ = Collections.unmodifiableList(rules_);
            }
            if ((mutable_bitField0_ & 0x00000080) ==
                    0x00000080)
            {
                effects_ = Collections.unmodifiableList(effects_);
            }
            if ((mutable_bitField0_ & 0x00000100) ==
                    0x00000100)
            {
                tags_ = Collections.unmodifiableList(tags_);
            }
            if ((mutable_bitField0_ & 0x00000200) ==
                    0x00000200)
            {
                extras_ = Collections.unmodifiableList(extras_);
            }
            try
            {
                // A flush failure is ignored, and whatever reached the builder still becomes
                // unknownFields.
                output.flush();
            } catch (IOException e)
            {
            } finally
            {
                this.unknownFields = unknownFieldsBuilder.toByteSequence();
            }
            // Runs last, after unknownFields is assigned, on both the success and the failure
            // path.
            finishParsing();
        }
    }

    @Override
    public final ProtoMessage getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final MessageBuilder newBuilderForType() {
        return ProtoSettingsBuilder.newBuilder();
    }

    /**
     * Returns a fresh builder filled from this message through mergeFrom.
     */
    @Override
    public final MessageBuilder toBuilder() {
        ProtoSettingsBuilder builder = ProtoSettingsBuilder.newBuilder();
        builder.mergeFrom(this);
        return builder;
    }

    /**
     * A cached answer is reused. Otherwise depth (bit 0x2) must be set, and then every rule, any
     * present defaults and overrides, every effect and extra, and the extensions must all be
     * initialized. The first failing check caches 0 and a full pass caches 1.
     */
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        if ((bitField0_ & 0x00000002) == 0x00000002) {
            for (int i = 0; i < rules_.size(); i++) {
                if (!((RuleMessage) rules_.get(i)).isInitialized()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }
            if (((bitField0_ & 0x00000004) == 0x00000004) && !defaults_.isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (((bitField0_ & 0x00000010) == 0x00000010) && !overrides_.isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
            for (int i = 0; i < effects_.size(); i++) {
                if (!((EffectMessage) effects_.get(i)).isInitialized()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }
            for (int i = 0; i < extras_.size(); i++) {
                if (!((ExtraMessage) extras_.get(i)).isInitialized()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }
            if (!extensionsAreInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        } else {
            memoizedIsInitialized = 0;
            return false;
        }
    }

    /**
     * Calls getSerializedSize first so this message's size is cached before writing. Fields are
     * written in field-number order, with tags unpacked as one varint per element under field 31,
     * then extensions up to the 200 bound, then the raw unknown fields.
     */
    @Override
    public final void writeTo(ProtoOutput output) {
        getSerializedSize();
        ExtensionWriter extensionWriter = new ExtensionWriter(this);
        if ((bitField0_ & 0x00000001) ==
                0x00000001) {
            output.writeInt32(1, priority_);
        }
        if ((bitField0_ & 0x00000002) ==
                0x00000002) {
            output.writeInt32(2, depth_);
        }
        for (int i = 0; i < rules_.size(); i++) {
            output.writeMessage(3, (ProtoMessage) rules_.get(i));
        }
        if ((bitField0_ & 0x00000004) ==
                0x00000004) {
            output.writeMessage(4, defaults_);
        }
        if ((bitField0_ & 0x00000008) ==
                0x00000008) {
            output.writeInt32(5, scale_);
        }
        if ((bitField0_ & 0x00000010) ==
                0x00000010) {
            output.writeMessage(6, overrides_);
        }
        if ((bitField0_ & 0x00000020) ==
                0x00000020) {
            output.writeInt32(7, mode_);
        }
        for (int i = 0; i < effects_.size(); i++) {
            output.writeMessage(8, (ProtoMessage) effects_.get(i));
        }
        for (int i = 0; i < tags_.size(); i++) {
            output.writeInt32(31, (int) tags_.get(i));
        }
        for (int i = 0; i < extras_.size(); i++) {
            output.writeMessage(32, (ProtoMessage) extras_.get(i));
        }
        extensionWriter.writeUntil(200, output);
        output.writeRawBytes(this.unknownFields);
    }

    @Override
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if ((bitField0_ & 0x00000001) == 0x00000001) {
            size += ProtoOutput.computeInt32Size(1, priority_);
        }
        if ((bitField0_ & 0x00000002) == 0x00000002) {
            size += ProtoOutput.computeInt32Size(2, depth_);
        }
        for (int i = 0; i < rules_.size(); i++) {
            size += ProtoOutput.computeMessageSize(3, (ProtoMessage) rules_.get(i));
        }
        if ((bitField0_ & 0x00000004) == 0x00000004) {
            size += ProtoOutput.computeMessageSize(4, defaults_);
        }
        if ((bitField0_ & 0x00000008) == 0x00000008) {
            size += ProtoOutput.computeInt32Size(5, scale_);
        }
        if ((bitField0_ & 0x00000010) == 0x00000010) {
            size += ProtoOutput.computeMessageSize(6, overrides_);
        }
        if ((bitField0_ & 0x00000020) == 0x00000020) {
            size += ProtoOutput.computeInt32Size(7, mode_);
        }
        for (int i = 0; i < effects_.size(); i++) {
            size += ProtoOutput.computeMessageSize(8, (ProtoMessage) effects_.get(i));
        }

        // Tags are counted as unpacked values. For tags [1, 300], the data takes 1 + 2 bytes and
        // the tags take 2 bytes each, adding 7 in total.
        int dataSize = 0;
        for (int i = 0; i < tags_.size(); i++) {
            dataSize += ProtoOutput.computeInt32SizeNoTag((Integer) tags_.get(i));
        }
        size += dataSize;
        // Each element of field 31 carries a two-byte tag.
        size += 2 * tags_.size();
        for (int i = 0; i < extras_.size(); i++) {
            size += ProtoOutput.computeMessageSize(32, (ProtoMessage) extras_.get(i));
        }

        size += getUnknownFieldsSize();
        size += unknownFields.size();

        // Cached so that later calls, including the one in writeTo, return at once.
        memoizedSerializedSize = size;

        return size;
    }

}
