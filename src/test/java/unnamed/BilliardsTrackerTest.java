/*
 * Feeds BilliardsTracker frames drawn by BoardScene and records every callback. The tests check
 * calibration after steady frames, one scored putt, the cooldown, losing the ball, restarted
 * samples and recalibration after the markers move. Time advances only through the timestamps
 * these helpers pass, each one after the tracker's lastTime.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class BilliardsTrackerTest {
    final List<Map<String, Object>> log = new ArrayList<>();
    final List<Object> shots = new ArrayList<>();
    final List<Snapshot> snaps = new ArrayList<>();
    int calibrated, resets;
    final BilliardsTracker t = new BilliardsTracker();
    final Frame still = BoardScene.render(40, null);

    {
        // JUnit 4 builds a fresh test object for each method, so every test starts with an empty
        // tracker and empty recorders.
        t.onCalibrationOutput = r -> log.add((Map<String, Object>) r);
        t.onShot = s -> shots.add(s);
        t.onFrame = s -> snaps.add((Snapshot) s);
        t.onCalibrated = () -> calibrated++;
        t.onReset = () -> resets++;
    }

    void feed(Frame frame, int n) {
        // Steps 0.04 s after lastTime, so n frames span 0.04n seconds.
        for (int i = 0; i < n; i++) t.update(frame, t.lastTime + 0.04, BoardScene.K);
    }

    // Rolls the ball from (50, 40) towards (45, 2.135) at 90 cm/s, 30 fps, until depth stop
    void roll(double stop) {
        // For stop 2.135, d runs 40, 37, ..., 1: fourteen frames, the last clamped to depth 2.135
        // at x 45. For stop 20 the roll ends at depth 19.
        for (double d = 40; d > stop - 3; d -= 3) {
            // x falls 5 cm over 37.865 cm of depth, about 0.40 per 3 cm step. Each 1/30 s step
            // moves about 3.03 cm, about 91 cm/s at about -7.5 degrees.
            double depth = Math.max(d, 2.135), x = 45 + (depth - 2.135) * 5 / 37.865;
            t.update(BoardScene.render(40, new double[]{x, depth}), t.lastTime + 1 / 30.0, BoardScene.K);
        }
    }

    Map<String, Object> last(String tipo) {
        Map<String, Object> found = null;
        for (Map<String, Object> r : log) if (tipo.equals(r.get("tipo"))) found = r;
        return found;
    }

    @Test
    public void calibratesAfterTwelveSteadyFrames() {
        feed(still, 11);
        assertEquals(0, calibrated);
        assertEquals(11 / 12.0, snaps.get(snaps.size() - 1).progress, 1e-9);
        feed(still, 1);
        assertEquals(1, calibrated);
        assertEquals(TrackerState.tracking, t.state);
        Map<String, Object> cal = last("calibracao");
        assertEquals(9, ((List<?>) cal.get("K")).size());
        assertEquals(9, ((List<?>) cal.get("H")).size());
        assertTrue((Double) cal.get("rms") < 1.0);
        assertEquals(6, ((Map<?, ?>) cal.get("cantos")).size());
        List<Double> camera = (List<Double>) cal.get("camera");
        assertEquals(40, camera.get(0), 1.5);
        assertEquals(-40, camera.get(1), 1.5);
        assertEquals(-110, camera.get(2), 3);
    }

    @Test
    public void reportsOnePutt() {
        feed(still, 15);
        roll(2.135);
        assertEquals(1, shots.size());
        Shot shot = (Shot) shots.get(0);
        // The roll ends at x 45, so the error is 45 - 40 = 5; with 4 cm steps, floor(5 / 4) = 1,
        // which gives 9 points.
        assertEquals(45, shot.x, 1);
        assertEquals(5, shot.error, 1);
        assertEquals(90, shot.speed, 15);
        assertEquals(-7.5, shot.angle, 3);
        assertEquals(9, shot.points);
        Map<String, Object> putt = last("tacada");
        assertEquals(shot.error, (Double) putt.get("erro"), 1e-9);
        assertEquals(2.135, (Double) last("bola").get("d"), 1);
    }

    @Test
    public void cooldownIgnoresPositions() {
        feed(still, 15);
        roll(2.135);
        Frame atBoard = BoardScene.render(40, new double[]{45, 2.135});
        int seen = t.shotState.positions.size();
        // 1.0 s is inside the 1.5 s cooldown, so the phase stays cooldown and this frame's ball is
        // not recorded.
        t.update(atBoard, t.lastTime + 1.0, BoardScene.K);
        assertTrue(t.shotState.phase instanceof CooldownPhase);
        assertEquals(seen, t.shotState.positions.size());
        // 2.0 s after the putt the cooldown is over: the phase is idle again with one position,
        // and no second putt is reported.
        t.update(atBoard, t.lastTime + 1.0, BoardScene.K);
        assertEquals(SimplePhase.idle, t.shotState.phase);
        assertEquals(1, t.shotState.positions.size());
        assertEquals(1, shots.size());
    }

    @Test
    public void ballLostWhileArmed() {
        feed(still, 15);
        // far from the board: the state only resets
        t.shotState.phase = SimplePhase.armed;
        t.shotState.positions.add(new BallPosition(t.lastTime, 40, 60));
        t.shotState.lastDetection = t.lastTime;
        feed(still, 2);
        // After 0.08 s without the ball it is still armed; by 0.16 s the phase is idle, positions
        // are cleared and no putt is reported.
        assertEquals(SimplePhase.armed, t.shotState.phase);
        feed(still, 2);
        assertEquals(SimplePhase.idle, t.shotState.phase);
        assertTrue(t.shotState.positions.isEmpty());
        assertTrue(shots.isEmpty());
        // near it: the putt is reported from the positions seen
        roll(20);
        assertEquals(SimplePhase.armed, t.shotState.phase);
        // The roll stopped at depth 19, and losing the ball here still yields one putt
        // extrapolated to about x 45.
        feed(still, 4);
        assertEquals(1, shots.size());
        assertEquals(45, ((Shot) shots.get(0)).x, 1.5);
    }

    @Test
    public void driftOverFourPixelsRestartsTheSamples() {
        feed(still, 6);
        // A small shift (40.2) keeps collecting, for seven samples; a larger one (41.5) restarts
        // the count at 1, so progress is 1/12.
        feed(BoardScene.render(40.2, null), 1);
        assertEquals(7, t.calibrationFrames);
        feed(BoardScene.render(41.5, null), 1);
        assertEquals(1, t.calibrationFrames);
        assertEquals(1 / 12.0, snaps.get(snaps.size() - 1).progress, 1e-9);
    }

    @Test
    public void fitFailingRmsOrPoseStartsOver() {
        Map<Integer, Point2D> markers = new java.util.LinkedHashMap<>(BoardScene.TABLE.markers);
        // The table now puts marker 3 where the scene does not draw it, so twelve frames end with
        // no calibration and the count back at 0.
        markers.put(3, new Point2D(70, 5));
        t.table = new TableGeometry(markers, 8, 4.27, 80, 20, 40);
        feed(still, 12);
        assertEquals(0, t.calibrationFrames);
        t.table = BoardScene.TABLE;
        for (int i = 0; i < 12; i++) {
            t.update(still, t.lastTime + 0.04, new Matrix3(new double[]{-600, 0, 320, 0, 600, 180, 0, 0, 1}));
        }
        assertEquals(0, t.calibrationFrames);
        assertEquals(0, calibrated);
        assertEquals(TrackerState.calibrating, t.state);
    }

    @Test
    public void movedMarkersResetTheCalibration() {
        feed(still, 12);
        Frame moved = BoardScene.render(43, null);
        // 33 moved frames after calibrating bring no reset; after 45 more there has been exactly
        // one, and calibration has restarted with no samples.
        feed(moved, 45 - 12);
        assertEquals(0, resets);
        feed(moved, 45);
        assertEquals(1, resets);
        assertEquals(TrackerState.calibrating, t.state);
        assertEquals(0, t.calibrationFrames);
    }
}
