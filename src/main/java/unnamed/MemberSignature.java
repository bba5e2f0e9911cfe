/*
 * Subclasses render a member's signature as one string through asString.
 */
package unnamed;

/**
 * The JVM signature of a member, such as name()descriptor.
 */
public abstract class MemberSignature {
    public abstract String asString();
}
