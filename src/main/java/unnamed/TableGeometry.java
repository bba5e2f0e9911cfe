/*
 * Holds the board measurements that calibration and scoring read. The fields are final, but
 * markers is the very map passed in, not a copy, so changes to that map show here.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The target board in centimetres: x along the board, y down it (the floor at y = length). The
 * defaults are the board80x20 board: 80 x 20 cm, the six markers of QuadDetector, 8 cm each
 * (four along the top, two at the lower ends, so the middle of the floor edge stays clear), a
 * golf ball and the target line at the centre.
 */
public final class TableGeometry {
    public final Map<Integer, Point2D> markers;
    public final double markerSize;
    /**
     * Half of it, 2.135, is the depth at which the ball touches the board.
     */
    public final double ballDiameter;
    public final double width;
    public final double length;
    /**
     * 40 on the default board, its middle; a shot's error is its x minus this.
     */
    public final double lineX;

    public TableGeometry(Map<Integer, Point2D> markers, double markerSize, double ballDiameter,
                         double width, double length, double lineX) {
        this.markers = markers;
        this.markerSize = markerSize;
        this.ballDiameter = ballDiameter;
        this.width = width;
        this.length = length;
        this.lineX = lineX;
    }

    /**
     * The board with its default values.
     */
    public TableGeometry() {
        // Each 8 cm marker spans its centre ± 4 cm, so marker 0 covers x 2..10 and y 1..9, and
        // marker 4 covers y 11..19, inside the 80 x 20 board.
        this(defaultMarkers(), 8.0, 4.27, 80.0, 20.0, 40.0);
    }

    // Marker id -> centre
    private static Map<Integer, Point2D> defaultMarkers() {
        // A LinkedHashMap, so iteration gives ids 0 to 5 in order.
        Map<Integer, Point2D> markers = new LinkedHashMap<>();
        markers.put(0, new Point2D(6, 5));
        markers.put(1, new Point2D(28, 5));
        markers.put(2, new Point2D(52, 5));
        markers.put(3, new Point2D(74, 5));
        markers.put(4, new Point2D(6, 15));
        markers.put(5, new Point2D(74, 15));
        return markers;
    }
}
