/*
 * Holds the ball detector's state and its per-pixel foreground test. The mode field picks between
 * two tests: a comparison against a cell's learnt background, or a fixed dark threshold.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * The ball detector's buffers, reused between frames on a grid of 4 px cells: the background
 * brightness and the marker mask of each cell, the key of the grid they were built for, and the
 * labels and stack of the region fill.
 */
public final class BallDetector {
    public double[] background = new double[0];
    public boolean[] masked = new boolean[0];
    // The markers' regions in the image, left out in bright mode
    public List<List<Point2D>> maskQuads = CollectionsKt.emptyList();
    public List<Integer> gridKey;
    public final ArrayList<Integer> stack = new ArrayList<>();
    public byte[] labels = new byte[0];
    /**
     * Starts in bright mode. ControleCamera.configurar sets bright again for "golf".
     */
    public DetectionMode mode = DetectionMode.bright;

    /**
     * Whether the pixel belongs to the ball: in bright mode more than 40 levels above the cell's
     * background, in dark mode below 60.
     */
    public boolean isForeground(Frame frame, int x, int y, double background) {
        // luma clamps coordinates to the frame's edges, so x and y may lie outside the image.
        int luma = frame.luma(x, y);
        // For example, with background 100 a luma of 141 passes in bright mode (41 > 40) and 140
        // fails. In dark mode the background argument is ignored: 59 passes and 60 fails.
        return mode == DetectionMode.bright ? luma - background > 40.0 : luma < 60;
    }
}
