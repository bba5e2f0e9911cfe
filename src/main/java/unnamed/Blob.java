/*
 * Describes one connected region on the detector's cell grid: its cell count and the minimum and
 * maximum cell coordinates of its box.
 */
package unnamed;

/**
 * A connected region of foreground cells: its cell count and bounding box in cells.
 */
public final class Blob {
    public final int size;
    public final int minX;
    public final int minY;
    public final int maxX;
    public final int maxY;

    public Blob(int size, int minX, int minY, int maxX, int maxY) {
        this.size = size;
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }
}
