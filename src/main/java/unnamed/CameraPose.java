/*
 * Holds a camera's pose relative to the board and maps between pixels and board coordinates.
 * position() finds the camera centre, and unproject casts a pixel's ray onto a plane of constant
 * y. Both rely on transposeTimes, which treats rotation's transpose as its inverse, so rotation
 * must be orthonormal. inverseIntrinsics must equal the inverse of intrinsics; the constructor
 * does not check this.
 */
package unnamed;

/**
 * The camera seen from the board: rotation and translation take board coordinates to camera
 * coordinates, intrinsics (K) take those to pixels.
 */
public final class CameraPose {
    public final Matrix3 rotation;
    public final Vector3 translation;
    public final Matrix3 intrinsics;
    public final Matrix3 inverseIntrinsics;

    public CameraPose(Matrix3 rotation, Vector3 translation, Matrix3 intrinsics, Matrix3 inverseIntrinsics) {
        this.rotation = rotation;
        this.translation = translation;
        this.intrinsics = intrinsics;
        this.inverseIntrinsics = inverseIntrinsics;
    }

    /**
     * The camera centre in board coordinates, -R^T t.
     */
    public Vector3 position() {
        return VectorOps.scale(-1.0, transposeTimes(translation));
    }

    /**
     * Where the ray through pixel meets the plane y = planeY, in board coordinates; null when the
     * ray runs parallel to the plane or meets it behind the camera.
     */
    public Vector3 unproject(Point2D pixel, double planeY) {
        // K^-1 turns the pixel into a direction in the camera frame, and R^T turns it into board
        // axes. The direction is not normalized, so s below is measured in its lengths.
        Vector3 direction = transposeTimes(inverseIntrinsics.transform(new Vector3(pixel.x, pixel.y, 1.0)));
        // A ray with almost no y component never reaches a plane of constant y.
        if (Math.abs(direction.y) < 1e-12) return null;
        Vector3 origin = position();
        // For example, a camera at y = 30 with planeY 0 and direction.y = -0.5 gives s = 60.
        double s = (planeY - origin.y) / direction.y;
        // Written as !(s > 0) so that NaN is rejected too. s <= 0 means the plane lies behind the
        // camera.
        if (!(s > 0.0)) return null;
        return origin.plus(VectorOps.scale(s, direction));
    }

    // R^T v: camera directions back to board directions
    private Vector3 transposeTimes(Vector3 v) {
        // Taking the dot product of each column of R with v gives R^T v without building the
        // transpose.
        return new Vector3(rotation.column(0).dot(v), rotation.column(1).dot(v), rotation.column(2).dot(v));
    }
}
