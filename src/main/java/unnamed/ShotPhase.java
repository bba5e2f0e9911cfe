package unnamed;

/**
 * The putt detector's phase: SimplePhase.idle, SimplePhase.armed, or a CooldownPhase.
 */
public interface ShotPhase {
}
