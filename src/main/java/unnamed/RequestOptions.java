/*
 * Immutable set of request options, with a copy whose bit mask decides, field by field, whether
 * base's value or the argument is kept.
 */
package unnamed;

/**
 * Options a request is resolved with. first and third are values that no caller sets.
 */
public final class RequestOptions {
    public final Object first;
    public final boolean active;
    public final Object third;
    public final LayerSet layers;

    public RequestOptions(Object first, boolean active, Object third, LayerSet layers) {
        this.first = first;
        this.active = active;
        this.third = third;
        this.layers = layers;
    }

    /**
     * A copy of base with the given values, except where mask keeps base's value: bit 0 first,
     * bit 2 active, bit 3 third, bit 5 layers (bits 1 and 4 are for values not held here).
     */
    public static RequestOptions copy(RequestOptions base, Object first, boolean active, Object third, LayerSet layers, int mask) {
        // Worked: mask 36 (32 + 4) takes active and layers from base and first and third from the
        // arguments, mask 0 uses every argument, and mask 45 returns base's four values.
        return new RequestOptions(
                (mask & 1) != 0 ? base.first : first,
                (mask & 4) != 0 ? base.active : active,
                (mask & 8) != 0 ? base.third : third,
                (mask & 32) != 0 ? base.layers : layers);
    }
}
