/*
 * Holds one process-wide client slot and hands out builders that start from the defaults, not from
 * sharedClient.
 */
package unnamed;

public final class HttpClients {
    /**
     * The base client shared by callers; null until the first caller creates it.
     */
    public static HttpClient sharedClient;

    public static HttpClientBuilder newBuilder() {
        return new HttpClientBuilder();
    }
}
