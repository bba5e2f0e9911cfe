/*
 * Creates one OkHttp ConnectionPool whose idle-connection limit comes from the caller. Clients
 * built on this same pool share its connections.
 */
package unnamed;

import java.util.concurrent.TimeUnit;
import okhttp3.ConnectionPool;

/**
 * Connection pool keeping up to maxIdleConnections idle connections, each for OkHttp's default
 * 5 minutes.
 */
public final class SharedPool {
    public final ConnectionPool pool;

    public SharedPool(int maxIdleConnections) {
        pool = new ConnectionPool(maxIdleConnections, 5, TimeUnit.MINUTES);
    }
}
