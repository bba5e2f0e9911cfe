/*
 * The age test is strict: with time 5.0, a position at 4.0 (age 1.0) is kept and one at 3.9 is
 * dropped.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * True for positions more than MAX_AGE seconds older than time, which the tracker drops.
 */
public final class OldPositionFilter implements Function1<BallPosition, Boolean> {
    public static final double MAX_AGE = 1.0;

    public final double time;

    public OldPositionFilter(double time) {
        this.time = time;
    }

    @Override
    public Boolean invoke(BallPosition position) {
        return time - position.time > MAX_AGE;
    }
}
