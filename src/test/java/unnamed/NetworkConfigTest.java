/*
 * Checks the two shared OkHttp clients in NetworkConfig for their timeouts and dispatcher limits.
 * It also checks that the short client completes a real call against a local HTTP server, and that
 * TimeChecks.checkDuration rejects three kinds of bad input.
 */
package unnamed;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Test;

public class NetworkConfigTest {

    @Test
    public void clientsCarryTheirSettings() {
        OkHttpClient d = NetworkConfig.defaultConfig.okHttpClient;
        OkHttpClient s = NetworkConfig.shortConfig.okHttpClient;
        // The default client has a 5 s connect timeout and read and write set to 0, which OkHttp
        // treats as no timeout. The short client has 5 s connect and 10 s read and write.
        assertArrayEquals(new int[] {5000, 0, 0, 5000, 10000, 10000}, new int[] {d.connectTimeoutMillis(),
                d.readTimeoutMillis(), d.writeTimeoutMillis(), s.connectTimeoutMillis(),
                s.readTimeoutMillis(), s.writeTimeoutMillis()});
        for (OkHttpClient c : new OkHttpClient[] {d, s}) {
            assertEquals(32, c.dispatcher().getMaxRequests());
            assertEquals(32, c.dispatcher().getMaxRequestsPerHost());
        }
    }

    @Test
    public void requestReachesLoopbackServer() throws Exception {
        // Port 0 lets the system pick a free loopback port. The handler echoes the request path
        // back as the body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = ex.getRequestURI().getPath().getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // try-with-resources closes the response, and finally stops the server even when the
        // assertion fails.
        try (Response r = NetworkConfig.shortConfig.okHttpClient.newCall(new Request.Builder()
                .url("http://127.0.0.1:" + server.getAddress().getPort() + "/ping").build()).execute()) {
            assertEquals("/ping", r.body().string());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void checkDurationRefusesNegativeTooLargeTooSmall() {
        assertThrows(IllegalStateException.class, () -> TimeChecks.checkDuration(-1, TimeUnit.SECONDS));
        // 1 << 31 ms is one past Integer.MAX_VALUE; 1 ns is nonzero but under a millisecond.
        assertThrows(IllegalArgumentException.class, () -> TimeChecks.checkDuration(1L << 31, TimeUnit.MILLISECONDS));
        assertThrows(IllegalArgumentException.class, () -> TimeChecks.checkDuration(1, TimeUnit.NANOSECONDS));
    }
}
