/*
 * Accumulates ProtoSettings fields and builds a snapshot with unmodifiable lists. mergeFrom reads
 * other's presence bits to choose which singular fields to take, and it appends list fields and
 * unknown fields whatever the bits are. Only after that does it OR other's bits into bitField0_.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder of ProtoSettings; mergeFrom follows protobuf's merge: set singular fields replace,
 * message fields merge, repeated fields and unknown fields append.
 */
public final class ProtoSettingsBuilder extends MessageBuilder {
    // Same presence bits as ProtoSettings.bitField0_.
    public int bitField0_;
    /**
     * priority_ starts at 6 and keeps that value unless a merged message carries bit 0x1, so
     * merging one with priority 3 and that bit set gives 3.
     */
    public int priority_ = 6;
    public int depth_;
    public List rules_ = new ArrayList();
    public ValueMessage defaults_ = ValueMessage.DEFAULT_INSTANCE;
    public int scale_;
    public ValueMessage overrides_ = ValueMessage.DEFAULT_INSTANCE;
    public int mode_;
    public List effects_ = new ArrayList();
    public List tags_ = new ArrayList();
    public List extras_ = new ArrayList();
    public ByteSequence unknownFields = ByteSequence.EMPTY;

    public static ProtoSettingsBuilder newBuilder() {
        return new ProtoSettingsBuilder();
    }

    public ProtoSettingsBuilder mergeFrom(ProtoSettings other) {
        int bits = other.bitField0_;
        if ((bits & 0x00000001) != 0) priority_ = other.priority_;
        if ((bits & 0x00000002) != 0) depth_ = other.depth_;
        rules_.addAll(other.rules_);
        if ((bits & 0x00000004) != 0) defaults_ = merge(0x00000004, defaults_, other.defaults_);
        if ((bits & 0x00000008) != 0) scale_ = other.scale_;
        if ((bits & 0x00000010) != 0) overrides_ = merge(0x00000010, overrides_, other.overrides_);
        if ((bits & 0x00000020) != 0) mode_ = other.mode_;
        effects_.addAll(other.effects_);
        tags_.addAll(other.tags_);
        extras_.addAll(other.extras_);
        // The OR comes after the field copies so that merge sees only the bits this builder held
        // before. With the OR first, an unset defaults_ would be merged into instead of being
        // replaced.
        bitField0_ |= bits;
        unknownFields = unknownFields.concat(other.unknownFields);
        return this;
    }

    private ValueMessage merge(int bit, ValueMessage current, ValueMessage value) {
        // A field this builder never had takes other's message as it is; otherwise, a copy of
        // current is built with value merged in.
        if ((bitField0_ & bit) == 0) return value;
        return ValueMessage.newBuilder(current).mergeFrom(value).buildPartial();
    }

    @Override
    public ProtoSettings buildPartial() {
        ProtoSettings result = new ProtoSettings(this);
        result.bitField0_ = bitField0_;
        result.priority_ = priority_;
        result.depth_ = depth_;
        // Each list is copied before wrapping, so later mergeFrom calls on this builder don't
        // change messages built earlier.
        result.rules_ = Collections.unmodifiableList(new ArrayList(rules_));
        result.defaults_ = defaults_;
        result.scale_ = scale_;
        result.overrides_ = overrides_;
        result.mode_ = mode_;
        result.effects_ = Collections.unmodifiableList(new ArrayList(effects_));
        result.tags_ = Collections.unmodifiableList(new ArrayList(tags_));
        result.extras_ = Collections.unmodifiableList(new ArrayList(extras_));
        return result;
    }
}
