/*
 * Builds two HTTP clients once at class load from a shared base client. defaultConfig gets its own
 * dispatcher, connection pool and timeouts. shortConfig starts from defaultConfig's builder and
 * changes only the read and write timeouts, both to 10 seconds.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public abstract class NetworkConfig {
    public static final HttpClient shortConfig;
    public static final HttpClient defaultConfig;

    static {
        // Creates and publishes the shared base client if none exists yet, so later code reuses
        // the same instance.
        HttpClient base = HttpClients.sharedClient;
        if (base == null) {
            HttpClientBuilder builder = HttpClients.newBuilder();
            base = new HttpClient(builder);
            HttpClients.sharedClient = base;
        }
        HttpClientBuilder defaultBuilder = base.newBuilder();
        RequestDispatcher dispatcher =
                new RequestDispatcher();
        // Each limit is written under the dispatcher's lock, and promoteCalls runs after each
        // change. This raises both the total and the per-host request limits to 32.
        synchronized (dispatcher) {
            dispatcher.maxRequests = 32;
        }
        dispatcher.promoteCalls();
        synchronized (dispatcher) {
            dispatcher.maxRequestsPerHost = 32;
        }
        dispatcher.promoteCalls();

        defaultBuilder.dispatcher = dispatcher;
        defaultBuilder.connectionPool = new SharedPool(17);
        defaultBuilder.connectTimeout(5L, TimeUnit.SECONDS);
        // The write and read timeouts are set to zero here; shortConfig replaces both.
        defaultBuilder.writeTimeoutMillis = TimeChecks.checkDuration(0, TimeUnit.MILLISECONDS);
        defaultBuilder.readTimeout(0, TimeUnit.MINUTES);
        defaultConfig = new HttpClient(defaultBuilder);

        // Copies the default client's settings, so only the two timeouts below differ.
        HttpClientBuilder shortBuilder = defaultConfig.newBuilder();
        shortBuilder.readTimeoutMillis =
                TimeChecks.checkDuration(10L, TimeUnit.SECONDS);
        shortBuilder.writeTimeoutMillis =
                TimeChecks.checkDuration(10L, TimeUnit.SECONDS);
        shortConfig = new HttpClient(shortBuilder);
    }
}
