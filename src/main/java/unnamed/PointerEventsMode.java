/*
 * The three pointer-event modes that PointerEventsSource implementations report.
 */
package unnamed;

public enum PointerEventsMode {
    NONE,
    AUTO,
    BOX_NONE
}
