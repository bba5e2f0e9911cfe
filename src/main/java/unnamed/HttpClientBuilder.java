/*
 * Holds the settings an HttpClient is built from: a dispatcher, a connection pool, and connect,
 * read and write timeouts of 10_000 each by default.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * Settings of an HttpClient; a new builder holds OkHttp's defaults.
 */
public final class HttpClientBuilder {
    public RequestDispatcher dispatcher = new RequestDispatcher();
    public SharedPool connectionPool = new SharedPool(5);
    public int connectTimeoutMillis = 10_000;
    public int readTimeoutMillis = 10_000;
    public int writeTimeoutMillis = 10_000;

    public HttpClientBuilder() {
    }

    /**
     * HttpClient.newBuilder uses this constructor. It shares the client's dispatcher and pool
     * instances and reads the timeouts back from the built OkHttpClient, so the new builder starts
     * from that client's values.
     */
    HttpClientBuilder(HttpClient client) {
        dispatcher = client.dispatcher;
        connectionPool = client.connectionPool;
        connectTimeoutMillis = client.okHttpClient.connectTimeoutMillis();
        readTimeoutMillis = client.okHttpClient.readTimeoutMillis();
        writeTimeoutMillis = client.okHttpClient.writeTimeoutMillis();
    }

    public HttpClientBuilder connectTimeout(long timeout, TimeUnit unit) {
        connectTimeoutMillis = TimeChecks.checkDuration(timeout, unit);
        return this;
    }

    public HttpClientBuilder readTimeout(long timeout, TimeUnit unit) {
        readTimeoutMillis = TimeChecks.checkDuration(timeout, unit);
        return this;
    }
}
