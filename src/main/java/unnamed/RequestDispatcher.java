/*
 * Keeps editable copies of an OkHttp Dispatcher's request limits, taken from its own defaults.
 * Edits reach the dispatcher only when promoteCalls runs.
 */
package unnamed;

import okhttp3.Dispatcher;

/**
 * Request limits of a client, applied to OkHttp's Dispatcher.
 */
public final class RequestDispatcher {
    public final Dispatcher dispatcher = new Dispatcher();
    /**
     * Read after dispatcher exists because field initializers run in declaration order, so calling
     * promoteCalls with no edits changes nothing.
     */
    public int maxRequests = dispatcher.getMaxRequests();
    public int maxRequestsPerHost = dispatcher.getMaxRequestsPerHost();

    /**
     * Hands the limits to the dispatcher, which then starts queued calls that now fit.
     */
    public void promoteCalls() {
        dispatcher.setMaxRequests(maxRequests);
        dispatcher.setMaxRequestsPerHost(maxRequestsPerHost);
    }
}
