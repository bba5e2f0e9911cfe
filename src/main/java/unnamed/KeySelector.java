/*
 * For kind 11, invoke casts the value to Point2D and returns its x boxed as a Double. Every other
 * kind throws IllegalArgumentException, whatever the value.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * Selects the sort key of a value for a comparator; kind 11 selects a Point2D's x.
 */
public final class KeySelector implements Function1<Object, Comparable<?>> {
    public final int kind;

    public KeySelector(int kind) {
        this.kind = kind;
    }

    @Override
    public Comparable<?> invoke(Object value) {
        if (kind == 11) {
            return ((Point2D) value).x;
        }
        throw new IllegalArgumentException("unknown key kind " + kind);
    }
}
