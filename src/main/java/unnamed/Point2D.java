/*
 * An immutable 2D value: every operation returns a new Point2D, and minus gives the vector from
 * other to this. div by 0 gives infinite or NaN coordinates, and the length of (3, 4) is 5.
 */
package unnamed;

/**
 * A point or direction in the plane: pixels in the image, centimetres on the board.
 */
public final class Point2D {
    public final double x;
    public final double y;

    public Point2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public Point2D plus(Point2D other) {
        return new Point2D(x + other.x, y + other.y);
    }

    public Point2D minus(Point2D other) {
        return new Point2D(x - other.x, y - other.y);
    }

    public Point2D times(double factor) {
        return new Point2D(x * factor, y * factor);
    }

    public Point2D div(double divisor) {
        return new Point2D(x / divisor, y / divisor);
    }

    public double length() {
        return Math.sqrt(x * x + y * y);
    }
}
