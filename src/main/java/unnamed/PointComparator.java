/*
 * Compares Point2D values for sorting by the kind and argument fixed at construction. Both values
 * are cast to Point2D first, so other types throw ClassCastException.
 */
package unnamed;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;

/**
 * Orders points. Kind 1 (argument: a KeySelector) compares by the selector's key, then by y; with
 * x as the key this is the left-to-right order the monotone chain needs. Kind 2 (argument: the
 * centre Point2D) orders points by their angle around the centre, from -pi upwards, which in
 * image coordinates (y down) goes clockwise on screen: the corner order of the unit square
 * (0,0), (1,0), (1,1), (0,1).
 */
public final class PointComparator implements Comparator<Object> {
    public final int kind;
    public final Object argument;

    public PointComparator(int kind, Object argument) {
        this.kind = kind;
        this.argument = argument;
    }

    @Override
    public int compare(Object a, Object b) {
        Point2D first = (Point2D) a;
        Point2D second = (Point2D) b;
        if (kind == 1) {
            Function1<Object, Comparable<?>> selector = (Function1<Object, Comparable<?>>) argument;
            // compareValuesBy compares the selector's keys, and only when they tie, as for two
            // points with x = 3, does the lower y come first.
            int byKey = ComparisonsKt.compareValuesBy(a, b, selector);
            return byKey != 0 ? byKey : Double.compare(first.y, second.y);
        }
        if (kind == 2) {
            Point2D center = (Point2D) argument;
            // atan2 returns angles in (-pi, pi]. Around the centre (0.5, 0.5), the unit-square
            // corners get -3pi/4, -pi/4, pi/4 and 3pi/4, and a point equal to the centre gets 0.
            return Double.compare(Math.atan2(first.y - center.y, first.x - center.x),
                    Math.atan2(second.y - center.y, second.x - center.x));
        }
        throw new IllegalArgumentException("unknown comparator kind " + kind);
    }
}
