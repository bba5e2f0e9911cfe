/*
 * Estimates a plane-to-plane homography from point pairs with a normalized direct linear
 * transform. Both point sets are centred and scaled first. The eight unknowns, with h33 fixed at
 * 1, are then solved by least squares through Gauss-Jordan elimination. Finally the result is
 * denormalized and divided by its corner entry so that h33 is 1 again. The normalization keeps the
 * normal equations well conditioned when coordinates run into the thousands.
 */
package unnamed;

import java.util.List;

public final class Homographies {
    private Homographies() {
    }

    /**
     * The homography H (h33 = 1) that maps each point of from onto the point of to at the same
     * index, by least squares over all pairs; at least four pairs are needed. Both sets are first
     * moved to their centroid and scaled to a mean distance of sqrt(2). Null when the points are
     * too few or degenerate.
     */
    public static Matrix3 solve(List<Point2D> to, List<Point2D> from) {
        // Points are paired by index, and any extra points in the longer list are ignored.
        int n = Math.min(to.size(), from.size());
        // Eight unknowns need eight equations, and each pair gives two, so four pairs is the
        // minimum.
        if (n < 4) {
            return null;
        }
        double[] tt = normalization(to, n);
        double[] tf = normalization(from, n);
        // Normal equations A^T A h = A^T b of the 8 unknowns.
        double[][] m = new double[8][9];
        for (int i = 0; i < n; i++) {
            double x = (from.get(i).x - tf[0]) * tf[2], y = (from.get(i).y - tf[1]) * tf[2];
            double u = (to.get(i).x - tt[0]) * tt[2], v = (to.get(i).y - tt[1]) * tt[2];
            // Each pair gives two rows from u = (h1 x + h2 y + h3) / (h7 x + h8 y + 1) with the
            // denominator multiplied out. The last column is the right-hand side.
            double[][] rows = {{x, y, 1, 0, 0, 0, -u * x, -u * y, u}, {0, 0, 0, x, y, 1, -v * x, -v * y, v}};
            for (double[] row : rows) {
                for (int r = 0; r < 8; r++) {
                    for (int c = 0; c < 9; c++) {
                        // Summing row^T row builds A^T A in columns 0..7 and A^T b in column 8, so
                        // memory stays 8x9 however many pairs there are.
                        m[r][c] += row[r] * row[c];
                    }
                }
            }
        }
        // This is Gauss-Jordan with partial pivoting: the largest entry in the column is swapped
        // up, then that column is cleared in every other row.
        for (int col = 0; col < 8; col++) {
            int pivot = col;
            for (int r = col + 1; r < 8; r++) {
                if (Math.abs(m[r][col]) > Math.abs(m[pivot][col])) {
                    pivot = r;
                }
            }
            // A pivot near zero means the points are degenerate, for example three of four lying
            // on one line, so there is no unique solution.
            if (Math.abs(m[pivot][col]) < 1e-12) {
                return null;
            }
            double[] swap = m[col];
            m[col] = m[pivot];
            m[pivot] = swap;
            for (int r = 0; r < 8; r++) {
                if (r != col) {
                    double f = m[r][col] / m[col][col];
                    for (int c = col; c < 9; c++) {
                        m[r][c] -= f * m[col][c];
                    }
                }
            }
        }
        double[] h = new double[9];
        for (int r = 0; r < 8; r++) {
            // Elimination leaves the matrix diagonal, so each unknown is its row's right-hand side
            // divided by its pivot.
            h[r] = m[r][8] / m[r][r];
        }
        h[8] = 1.0;
        // H = Tto^-1 * Hn * Tfrom
        Matrix3 toInverse = new Matrix3(new double[]{1 / tt[2], 0, tt[0], 0, 1 / tt[2], tt[1], 0, 0, 1});
        // fromNormal maps x to (x - cx) * s, and toInverse maps back with x / s + cx.
        Matrix3 fromNormal = new Matrix3(new double[]{tf[2], 0, -tf[0] * tf[2], 0, tf[2], -tf[1] * tf[2], 0, 0, 1});
        Matrix3 result = toInverse.multiply(new Matrix3(h)).multiply(fromNormal);
        double scale = result.get(2, 2);
        // A corner entry of 0 or NaN cannot be divided out to make h33 equal 1.
        if (Math.abs(scale) < 1e-15 || Double.isNaN(scale)) {
            return null;
        }
        double[] values = new double[9];
        for (int i = 0; i < 9; i++) {
            values[i] = result.dados[i] / scale;
        }
        return new Matrix3(values);
    }

    // centroid x, centroid y and the scale that brings the mean distance to sqrt(2)
    private static double[] normalization(List<Point2D> points, int n) {
        double cx = 0, cy = 0;
        for (int i = 0; i < n; i++) {
            cx += points.get(i).x / n;
            cy += points.get(i).y / n;
        }
        double mean = 0;
        for (int i = 0; i < n; i++) {
            mean += Math.hypot(points.get(i).x - cx, points.get(i).y - cy) / n;
        }
        // For example, (0,0), (2,0), (2,2) and (0,2) have centroid (1,1) and mean distance
        // sqrt(2), so the scale is 1. Points that all coincide have mean 0 and also get scale 1,
        // which avoids dividing by zero.
        return new double[]{cx, cy, mean > 0 ? Math.sqrt(2) / mean : 1.0};
    }
}
