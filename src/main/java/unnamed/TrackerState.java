/*
 * Mode for each frame: calibrating until a fit is accepted, then tracking, and back to calibrating
 * when the markers move.
 */
package unnamed;

/**
 * What the tracker does with each frame: collect marker samples, or follow the ball.
 */
public enum TrackerState {
    calibrating,
    tracking
}
