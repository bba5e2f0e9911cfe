/*
 * Holds one timed ball position. The fields are set once and never change.
 */
package unnamed;

/**
 * The ball at a frame's time (seconds): x along the board and depth, its distance from the board.
 */
public final class BallPosition {
    public final double time;
    public final double x;
    public final double depth;

    public BallPosition(double time, double x, double depth) {
        this.time = time;
        this.x = x;
        this.depth = depth;
    }
}
