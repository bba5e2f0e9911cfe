/*
 * Gives access to an activity's LayerSet through its only member, layers().
 */
package unnamed;

public interface ActivityHandle {
    LayerSet layers();
}
