/*
 * Converts a matrix into a list of boxed Doubles in dados order through kotlin-stdlib.
 */
package unnamed;

import java.util.List;

import kotlin.collections.ArraysKt;

public final class MatrixExport {
    private MatrixExport() {
    }

    /**
     * The nine values row by row, for the session log.
     */
    public static List<Double> toList(Matrix3 m) {
        return ArraysKt.toList(m.dados);
    }
}
