/*
 * Scales a vector into a new Vector3, with the factor first.
 */
package unnamed;

public final class VectorOps {
    private VectorOps() {
    }

    public static Vector3 scale(double factor, Vector3 v) {
        return new Vector3(v.x * factor, v.y * factor, v.z * factor);
    }
}
