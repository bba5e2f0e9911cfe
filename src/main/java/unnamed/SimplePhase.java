/*
 * The two data-free phases; the cooldown phase needs a time and is separate.
 */
package unnamed;

/**
 * idle: waiting for a ball that approaches fast; armed: following it to the board.
 */
public enum SimplePhase implements ShotPhase {
    idle,
    armed
}
