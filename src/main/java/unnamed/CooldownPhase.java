/*
 * A ShotPhase that carries only the time, in seconds, when the cooldown ends.
 */
package unnamed;

/**
 * After a putt: positions are ignored until the time until (seconds).
 */
public final class CooldownPhase implements ShotPhase {
    public final double until;

    public CooldownPhase(double until) {
        this.until = until;
    }
}
