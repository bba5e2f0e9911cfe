/*
 * Gives holders one RequestManager, fixed at construction and never replaced.
 */
package unnamed;

/**
 * Holds the manager that resolves requests.
 */
public final class RequestStore {
    public final RequestManager manager;

    public RequestStore(RequestManager manager) {
        this.manager = manager;
    }
}
