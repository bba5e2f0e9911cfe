/*
 * Later pairs win on duplicate keys, so (a, 1) followed by (a, 2) leaves a mapped to 2.
 */
package unnamed;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class PairMaps {
    private PairMaps() {
    }

    /**
     * Puts each pair's first as key and second as value, in array order.
     */
    public static <K, V> void putAll(Map<? super K, ? super V> map, Pair<? extends K, ? extends V>[] pairs) {
        MapsKt.putAll(map, pairs);
    }
}
