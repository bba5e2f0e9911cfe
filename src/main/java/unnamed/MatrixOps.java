/*
 * One multiply-add step on a matrix entry; Matrix3's products chain these steps to build dot
 * products.
 */
package unnamed;

public final class MatrixOps {
    private MatrixOps() {
    }

    /**
     * Returns sum + m[row][column] * factor, the step of a matrix-vector product.
     */
    public static double mulAdd(Matrix3 m, int row, int column, double factor, double sum) {
        return sum + m.get(row, column) * factor;
    }
}
