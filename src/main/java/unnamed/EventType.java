/*
 * A value identified by its name. equals and hashCode both use name, so two instances with the
 * same name act as one key in a map or set.
 */
package unnamed;

/**
 * An event type, equal to another of the same name.
 */
public final class EventType {
    public final String name;

    public EventType(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof EventType && name.equals(((EventType) other).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
