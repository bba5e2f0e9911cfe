/*
 * Value pair of a name and a props string. Two entries are equal only when both fields match, and
 * hashCode and toString are built from the same two fields.
 */
package unnamed;

public final class TextEffectEntry {
    public final String name;

    public final String props;

    public TextEffectEntry(String name, String props) {
        this.name = name;
        this.props = props;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof TextEffectEntry) {
                TextEffectEntry entry = (TextEffectEntry) other;
                if (Checks.areEqual(this.name, entry.name) && Checks.areEqual(this.props, entry.props)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // name must be non-null here. props may be null and then contributes 0, so a name hash h
        // with null props gives 31h.
        return this.name.hashCode() * 31 + (this.props == null ? 0 : this.props.hashCode());
    }

    @Override
    public final String toString() {
        return TextConcat.concat("TextEffectEntry(name=", this.name, ", props=", this.props, ")");
    }

}
