/*
 * Names the two detector tests. BallDetector.isForeground switches on this value, and bright is
 * the default.
 */
package unnamed;

/**
 * How the ball detector tells the ball from the scene: bright against a learnt background (a
 * white golf ball; the markers are masked), or dark below a fixed level, with no background.
 */
public enum DetectionMode {
    bright,
    dark
}
