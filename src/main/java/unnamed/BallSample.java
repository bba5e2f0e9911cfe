/*
 * Pairs a marker's id with its corner list. The list is stored as given, not copied.
 */
package unnamed;

import java.util.List;

/**
 * One detected marker: its pattern id and its four corners in the pattern's own order.
 */
public final class BallSample {
    public final int id;
    public final List<Point2D> corners;

    public BallSample(int id, List<Point2D> corners) {
        this.id = id;
        this.corners = corners;
    }
}
