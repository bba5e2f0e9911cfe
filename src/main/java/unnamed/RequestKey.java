package unnamed;

/**
 * Names a request; ConfigResolver hands it to the manager as it is.
 */
public final class RequestKey {
}
