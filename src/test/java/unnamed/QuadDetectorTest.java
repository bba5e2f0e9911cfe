/*
 * Tests QuadDetector on a 400x400 grey image drawn by hand. marker() paints a rotated 6x6-cell
 * square with a black border and a 4x4 inner pattern from QuadDetector.patterns, and returns the
 * four corners the detector should report. Each test draws onto the same white canvas and runs a
 * fresh detector, checking ids, sort order, corner accuracy and the rejection rules.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class QuadDetectorTest {
    private static final int SIZE = 400;
    private final byte[] data = new byte[SIZE * SIZE];

    {
        Arrays.fill(data, (byte) 255);
    }

    // Draws marker id (null: all inner cells bright) centred on (cx, cy), turned by degrees;
    // brightBorder cells of the top border row, from column 2 on, are drawn bright too.
    private List<Point2D> marker(Integer id, double cx, double cy, double side, double degrees,
            int dark, int light, int brightBorder) {
        // Each pixel is rotated back into the marker's frame, giving u and v in [0, 1) across the
        // square. For example, the centre pixel maps to u = v = 0.5, which is cell (3, 3).
        int[][] bits = id == null ? null : (int[][]) QuadDetector.patterns.get(id);
        double cos = Math.cos(Math.toRadians(degrees));
        double sin = Math.sin(Math.toRadians(degrees));
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                double u = ((x - cx) * cos + (y - cy) * sin) / side + 0.5;
                double v = (-(x - cx) * sin + (y - cy) * cos) / side + 0.5;
                if (u >= 0 && u < 1 && v >= 0 && v < 1) {
                    int col = (int) (u * 6);
                    int row = (int) (v * 6);
                    // Cells 1 to 4 in both directions hold the pattern, indexed one less. The rest
                    // is border, dark except for brightBorder cells in the top row from column 2
                    // on.
                    boolean inner = row > 0 && row < 5 && col > 0 && col < 5;
                    boolean bright = inner ? bits == null || bits[row - 1][col - 1] == 1
                            : row == 0 && col >= 2 && col < 2 + brightBorder;
                    data[y * SIZE + x] = (byte) (bright ? light : dark);
                }
            }
        }
        List<Point2D> corners = new ArrayList<>();
        // Corners start top-left and go clockwise in the marker's own frame, then turn by the same
        // angle as the drawing, so their order follows the pattern rather than the image.
        for (double[] c : new double[][]{{-0.5, -0.5}, {0.5, -0.5}, {0.5, 0.5}, {-0.5, 0.5}}) {
            corners.add(new Point2D(cx + side * (c[0] * cos - c[1] * sin), cy + side * (c[0] * sin + c[1] * cos)));
        }
        return corners;
    }

    private List<BallSample> detect() {
        // A fresh detector, its buffers never assigned
        return new QuadDetector().detect(new Frame(SIZE, SIZE, data, SIZE));
    }

    private static void assertSample(BallSample sample, int id, List<Point2D> corners) {
        assertEquals(id, sample.id);
        assertEquals(4, sample.corners.size());
        for (int k = 0; k < 4; k++) {
            double error = sample.corners.get(k).minus(corners.get(k)).length();
            // Every corner must lie within half a pixel of where it was drawn.
            assertTrue("corner " + k + " of " + id + " off by " + error, error < 0.5);
        }
    }

    @Test
    public void findsTurnedMarkersInAscendingIdsWithCornersInPatternOrder() {
        // The markers are drawn as 3 then 1 and reported as 1 then 3. The 200-degree turn checks
        // that corner order follows the pattern even when the marker is upside down.
        List<Point2D> three = marker(3, 110, 120, 72, 200, 0, 255, 0);
        List<Point2D> one = marker(1, 290, 280, 80, -15, 0, 255, 0);
        List<BallSample> samples = detect();
        assertEquals(2, samples.size());
        assertSample(samples.get(0), 1, one);
        assertSample(samples.get(1), 3, three);
    }

    @Test
    public void frameWithoutMarkersGivesNone() {
        // A dark square whose inner cells match no pattern
        marker(null, 200, 200, 80, 10, 0, 255, 0);
        assertEquals(0, detect().size());
    }

    @Test
    public void lowContrastMarkerIsRejected() {
        Arrays.fill(data, (byte) 230);
        // On a 230 background the marker's cells differ by only 30 levels, too little for the
        // marker to be accepted.
        marker(2, 200, 200, 80, 0, 100, 130, 0);
        assertEquals(0, detect().size());
    }

    @Test
    public void oneBrightBorderCellIsToleratedTwoAreNot() {
        marker(4, 200, 200, 80, 30, 0, 255, 1);
        assertEquals(4, detect().get(0).id);
        // The second marker covers exactly the same pixels, so it replaces the first. With two
        // bright border cells, nothing is found.
        marker(4, 200, 200, 80, 30, 0, 255, 2);
        assertEquals(0, detect().size());
    }

    @Test
    public void keepsTheLargerSampleOfAnId() {
        marker(5, 100, 100, 50, 0, 0, 255, 0);
        // There are three markers with id 5, of sides 50, 90 and 60; only the 90 px one is kept.
        List<Point2D> large = marker(5, 260, 260, 90, 45, 0, 255, 0);
        marker(5, 300, 80, 60, 0, 0, 255, 0);
        List<BallSample> samples = detect();
        assertEquals(1, samples.size());
        assertSample(samples.get(0), 5, large);
    }
}
