/*
 * Builds one OkHttpClient from a builder's dispatcher, pool and three timeouts, and keeps the
 * dispatcher and pool wrappers so that newBuilder can hand the same instances on. Clients made
 * from newBuilder therefore share request threads and pooled connections, while their timeouts can
 * differ.
 */
package unnamed;

import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;

/**
 * HTTP client with the settings of a builder; calls go through okHttpClient.
 */
public final class HttpClient {
    public final RequestDispatcher dispatcher;
    public final SharedPool connectionPool;
    public final OkHttpClient okHttpClient;

    public HttpClient(HttpClientBuilder builder) {
        dispatcher = builder.dispatcher;
        connectionPool = builder.connectionPool;
        okHttpClient = new OkHttpClient.Builder()
                .dispatcher(builder.dispatcher.dispatcher)
                .connectionPool(builder.connectionPool.pool)
                .connectTimeout(builder.connectTimeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(builder.readTimeoutMillis, TimeUnit.MILLISECONDS)
                .writeTimeout(builder.writeTimeoutMillis, TimeUnit.MILLISECONDS)
                .build();
    }

    public HttpClientBuilder newBuilder() {
        return new HttpClientBuilder(this);
    }
}
