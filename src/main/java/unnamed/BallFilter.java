/*
 * Decides whether a BallCandidate is plausible by casting its centre onto a horizontal plane in
 * board coordinates. It checks the hit point against the board's extent, then compares the
 * candidate's pixel radius with the radius a real ball would have at that distance.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * Accepts a candidate whose centre, put on the plane y = planeY, lies in front of the board
 * within 20 of its ends, and whose radius is half to twice that of a ball of radius ballRadius
 * there.
 */
public final class BallFilter implements Function1<BallCandidate, Boolean> {
    public final CameraPose pose;
    public final double planeY;
    public final double width;
    public final double ballRadius;

    public BallFilter(CameraPose pose, double planeY, double width, double ballRadius) {
        this.pose = pose;
        this.planeY = planeY;
        this.width = width;
        this.ballRadius = ballRadius;
    }

    @Override
    public Boolean invoke(BallCandidate candidate) {
        Vector3 p = pose.unproject(candidate.center, planeY);
        // A null result means the pixel's ray never meets the plane in front of the camera. A
        // positive z, or an x beyond 20 past either end of the board, rejects the candidate.
        if (p == null || p.z > 0.0 || p.x < -20.0 || p.x > width + 20.0) return false;
        Vector3 c = pose.position();
        Vector3 d = new Vector3(p.x - c.x, p.y - c.y, p.z - c.z);
        // A pinhole projection gives fx * ballRadius / distance. For example, fx 1500, ballRadius
        // 2 and distance 100 give 30 px, so radii from 15 to 60 px pass.
        double expected = pose.intrinsics.get(0, 0) * ballRadius / Math.sqrt(d.dot(d));
        return candidate.radius >= expected * 0.5 && candidate.radius <= expected * 2.0;
    }
}
