/*
 * Immutable 3D vector whose operations return new vectors. cross follows the right-hand rule:
 * (1,0,0) × (0,1,0) = (0,0,1).
 */
package unnamed;

public final class Vector3 {
    public final double x;
    public final double y;
    public final double z;

    public Vector3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3 plus(Vector3 other) {
        return new Vector3(x + other.x, y + other.y, z + other.z);
    }

    public Vector3 div(double divisor) {
        // A zero divisor yields infinities or NaN, as double division does.
        return new Vector3(x / divisor, y / divisor, z / divisor);
    }

    public double dot(Vector3 other) {
        return x * other.x + y * other.y + z * other.z;
    }

    public Vector3 cross(Vector3 other) {
        return new Vector3(y * other.z - z * other.y, z * other.x - x * other.z, x * other.y - y * other.x);
    }
}
