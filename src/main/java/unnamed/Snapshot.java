/*
 * Mutable state the tracker fills after each frame. Sobreposicao draws the marker corners, board
 * and line outlines, the trail and lastBall from it, and skips lastBall when it is null. rmsError
 * and cameraHeight are boxed so they can be absent.
 */
package unnamed;

import java.util.List;
import java.util.Map;

/**
 * The tracker's state after a frame, for the overlay and the state event. Image values are in
 * frame pixels.
 */
public final class Snapshot {
    public TrackerState state;
    public Point2D frameSize;
    // Marker id -> its four corners
    public Map<Integer, List<Point2D>> points;
    public List<Point2D> tableCorners;
    public List<Point2D> lineCorners;
    public Point2D lastBall;
    public List<Point2D> ballTrail;
    // Calibration samples collected, 0..1
    public double progress;
    public Double rmsError;
    // The camera's distance from the board plane, in centimetres
    public Double cameraHeight;
    public double frameRate;
    public boolean customIntrinsics;
}
