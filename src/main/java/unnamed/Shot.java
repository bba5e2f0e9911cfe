/*
 * Immutable record of one detected putt, as ShotState.computeShot builds it. speed and angle are
 * boxed so they can be null, and points runs from 0 to 10.
 */
package unnamed;

/**
 * One putt: x where the ball reached the board, its error from the target line (cm), the speed
 * (cm/s) and angle (degrees from straight at the board) when they could be had, and the points.
 */
public final class Shot {
    public final double x;
    public final double error;
    public final Double speed;
    public final Double angle;
    public final int points;

    public Shot(double x, double error, Double speed, Double angle, int points) {
        this.x = x;
        this.error = error;
        this.speed = speed;
        this.angle = angle;
        this.points = points;
    }
}
