/*
 * Checks that ConfigResolver passes the key and a copy of the base options to the store's
 * resolving function. It fills in the layers from a nested supplier and the active flag from
 * another supplier.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class ConfigResolverTest {
    RequestOptions got;
    final RequestKey key = new RequestKey();
    /**
     * Records the options the resolver builds, so the tests can inspect them after invoke returns.
     */
    final RequestStore store = new RequestStore((k, o) -> {
        assertSame(key, k);
        got = o;
        return "resolved";
    });
    final RequestOptions params = new RequestOptions("f", false, "t", new LayerSet());

    @Test
    public void resolvesWithLayersAndActiveFlag() {
        LayerSet layers = new LayerSet();
        assertEquals("resolved", new ConfigResolver(store, key, params, () -> () -> layers, () -> true).invoke());
        assertSame(layers, got.layers);
        assertTrue(got.active);
        assertEquals("f", got.first);
        assertEquals("t", got.third);
    }

    @Test
    public void noActivityMeansNoLayers() {
        // With the outer supplier giving null and the flag false, the options carry no layers.
        new ConfigResolver(store, key, params, () -> null, () -> false).invoke();
        assertNull(got.layers);
        assertFalse(got.active);
    }
}
