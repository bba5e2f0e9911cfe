/*
 * Stores a 3x3 matrix as nine doubles. Every product and the inverse return new objects and leave
 * dados untouched.
 */
package unnamed;

/**
 * A 3x3 matrix; dados holds its nine values row by row.
 */
public final class Matrix3 {
    public final double[] dados;

    public Matrix3(double[] dados) {
        this.dados = dados;
    }

    /**
     * dados is row-major, so get(1, 2) reads dados[5]; rows and columns run from 0 to 2.
     */
    public double get(int row, int column) {
        return dados[row * 3 + column];
    }

    public Vector3 column(int column) {
        return new Vector3(get(0, column), get(1, column), get(2, column));
    }

    public Vector3 transform(Vector3 v) {
        // Each component is the dot product of one row with v, accumulated x first, then y, then
        // z, through MatrixOps.mulAdd.
        return new Vector3(
                MatrixOps.mulAdd(this, 0, 2, v.z, MatrixOps.mulAdd(this, 0, 1, v.y, get(0, 0) * v.x)),
                MatrixOps.mulAdd(this, 1, 2, v.z, MatrixOps.mulAdd(this, 1, 1, v.y, get(1, 0) * v.x)),
                MatrixOps.mulAdd(this, 2, 2, v.z, MatrixOps.mulAdd(this, 2, 1, v.y, get(2, 0) * v.x)));
    }

    public Matrix3 multiply(Matrix3 other) {
        double[] result = new double[9];
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                double sum = 0.0;
                for (int k = 0; k < 3; k++) {
                    // result[r][c] is the sum over k of this[r][k] * other[k][c], so when
                    // a.multiply(b) transforms a vector, b is applied first.
                    sum = MatrixOps.mulAdd(this, r, k, other.get(k, c), sum);
                }
                result[r * 3 + c] = sum;
            }
        }
        return new Matrix3(result);
    }

    /**
     * The inverse by cofactors; a singular matrix gives infinite or NaN values.
     */
    public Matrix3 inverse() {
        double a = dados[0], b = dados[1], c = dados[2];
        double d = dados[3], e = dados[4], f = dados[5];
        double g = dados[6], h = dados[7], i = dados[8];
        // The determinant comes from cofactor expansion along the first row: diag(2, 4, 5) gives
        // 40 and an inverse diagonal of 0.5, 0.25 and 0.2.
        double det = a * (e * i - f * h) - b * (d * i - f * g) + c * (d * h - e * g);
        return new Matrix3(new double[]{
                (e * i - f * h) / det, (c * h - b * i) / det, (b * f - c * e) / det,
                (f * g - d * i) / det, (a * i - c * g) / det, (c * d - a * f) / det,
                (d * h - e * g) / det, (b * g - a * h) / det, (a * e - b * d) / det
        });
    }
}
