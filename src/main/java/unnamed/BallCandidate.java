/*
 * Holds one possible ball found in a frame, in the form BallFilter takes. All fields are set once,
 * in the constructor.
 */
package unnamed;

/**
 * A region that may be the ball: its centroid and radius in pixels, and its pixel count.
 */
public final class BallCandidate {
    public final Point2D center;
    public final double radius;
    public final int pixelCount;

    public BallCandidate(Point2D center, double radius, int pixelCount) {
        this.center = center;
        this.radius = radius;
        this.pixelCount = pixelCount;
    }
}
