package unnamed;

import java.util.concurrent.TimeUnit;

public abstract class NetworkConfig {
    public static final HttpClient shortConfig;
    public static final HttpClient defaultConfig;

    static {
        HttpClient base = HttpClients.sharedClient;
        // A shared base client is created on first use and cached for later callers.
        if (base == null) {
            HttpClientBuilder builder = HttpClients.newBuilder();
            base = new HttpClient(builder);
            HttpClients.sharedClient = base;
        }
        HttpClientBuilder b = base.newBuilder();
        RequestDispatcher connectionSpec =
                new RequestDispatcher();
        // Each limit is set under the dispatcher's lock, and promoteCalls runs after each change.
        synchronized (connectionSpec) {
            connectionSpec.maxRequests = 32;
        }
        connectionSpec.promoteCalls();
        synchronized (connectionSpec) {
            connectionSpec.maxRequestsPerHost = 32;
        }
        connectionSpec.promoteCalls();

        b.dispatcher = connectionSpec;
        b.connectionPool = new SharedPool(17);
        // Connections time out after 5 s; write and read are set to 0 here.
        b.connectTimeout(5L, TimeUnit.SECONDS);
        b.writeTimeoutMillis = TimeChecks.checkDuration(0, TimeUnit.MILLISECONDS);
        b.readTimeout(0, TimeUnit.MINUTES);
        defaultConfig = new HttpClient(b);

        // shortConfig starts from defaultConfig's settings and overrides only the read and write
        // timeouts, to 10 s.
        HttpClientBuilder shortB = defaultConfig.newBuilder();
        shortB.readTimeoutMillis =
                TimeChecks.checkDuration(10L, TimeUnit.SECONDS);
        shortB.writeTimeoutMillis =
                TimeChecks.checkDuration(10L, TimeUnit.SECONDS);
        shortConfig = new HttpClient(shortB);
    }
}
