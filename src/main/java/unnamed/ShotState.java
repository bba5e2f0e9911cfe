/*
 * Keeps the putt detector's running state and turns the positions gathered for one putt into a
 * Shot. Callers append positions in time order and manage phase and lastDetection. computeShot
 * fits the approach line, measures the last quarter second, scores against tableWidth and starts
 * the cooldown, leaving positions in place.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The putt detector: the ball's recent positions, the phase, the time of the last detection and
 * the board width that scores a putt.
 */
public final class ShotState {
    // Seconds after a putt during which positions are ignored
    public static final double COOLDOWN = 1.5;

    public final ArrayList<BallPosition> positions = new ArrayList<>();
    public ShotPhase phase = SimplePhase.idle;
    public double lastDetection;
    public double tableWidth;

    /**
     * The putt from the recorded positions (at least one): x where the line fitted through them
     * (x against depth) reaches depth ballRadius, the ball touching the board; the error from
     * lineX; speed (cm/s) and angle (degrees, positive towards +x) over the last 0.25 s, null
     * without two positions apart in time or in place; points 10 on the line, one fewer for each
     * twentieth of the board width away, none off the board. The phase goes to cooldown.
     */
    public Shot computeShot(double time, double ballRadius, double lineX) {
        BallPosition last = positions.get(positions.size() - 1);
        double n = positions.size(), meanX = 0, meanD = 0;
        for (BallPosition p : positions) {
            meanX += p.x / n;
            meanD += p.depth / n;
        }
        double sxd = 0, sdd = 0;
        for (BallPosition p : positions) {
            sxd += (p.x - meanX) * (p.depth - meanD);
            sdd += (p.depth - meanD) * (p.depth - meanD);
        }
        // Fitted x at depth ballRadius: meanX 47, meanD 20 and slope sxd/sdd 0.13 give 47 + 0.13 *
        // (2.135 - 20) ≈ 44.7. Equal depths, as with one position, leave sdd near zero, so last.x
        // is used.
        double x = sdd > 1e-9 ? meanX + sxd / sdd * (ballRadius - meanD) : last.x;
        double error = x - lineX;

        List<BallPosition> recent = new ArrayList<>();
        for (BallPosition p : positions) {
            // The last position passes with a difference of 0, so recent is never empty.
            if (last.time - p.time <= 0.25) recent.add(p);
        }
        BallPosition from = recent.get(0);
        double dt = last.time - from.time;
        double dx = last.x - from.x, dd = from.depth - last.depth;
        double distance = Math.sqrt(dx * dx + dd * dd);
        Double speed = dt > 0.0 ? Double.valueOf(distance / dt) : null;
        // dd grows as depth shrinks, so moving straight at the board is 0 degrees. dx -0.4 with dd
        // 3 gives about -7.6.
        Double angle = distance > 0.0 ? Double.valueOf(Math.toDegrees(Math.atan2(dx, dd))) : null;

        // Each step is a twentieth of the width, 4 cm on an 80 cm board. Error 5 gives floor(1.25)
        // = 1 and so 9 points; an error of 40 or more gives 0.
        int points = x < 0.0 || x > tableWidth ? 0
                : (int) Math.max(0.0, 10.0 - Math.floor(Math.abs(error) / (tableWidth / 20.0)));
        phase = new CooldownPhase(time + COOLDOWN);
        return new Shot(x, error, speed, angle, points);
    }
}
