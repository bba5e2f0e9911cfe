/*
 * Lets callers ask any implementer for its PointerEventsMode through one getter.
 */
package unnamed;

/**
 * Anything that can say which pointer events mode applies to it.
 */
public interface PointerEventsSource {
    PointerEventsMode getPointerEvents();
}
