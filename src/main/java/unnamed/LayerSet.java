package unnamed;

/**
 * The layers of an activity, handed on with a request's options.
 */
public final class LayerSet {
}
