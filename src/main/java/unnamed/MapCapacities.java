/*
 * Presizes hash maps from an expected entry count through kotlin-stdlib's mapCapacity.
 */
package unnamed;

import kotlin.collections.MapsKt;

public final class MapCapacities {
    private MapCapacities() {
    }

    /**
     * The initial capacity that lets a hash map hold size entries without rehashing.
     */
    public static int forSize(int size) {
        return MapsKt.mapCapacity(size);
    }
}
