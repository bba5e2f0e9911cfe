/*
 * Passes the value to OkHttp's internal Util.checkDuration under the name timeout. That call
 * converts it to milliseconds and throws for the values it refuses.
 */
package unnamed;

import java.util.concurrent.TimeUnit;
import okhttp3.internal.Util;

public final class TimeChecks {

    /**
     * A timeout in milliseconds, checked as OkHttp checks its timeouts: refuses a negative
     * duration, one over Integer.MAX_VALUE ms, and a non-zero one under 1 ms. 0 means no timeout.
     */
    public static int checkDuration(long duration, TimeUnit unit) {
        return Util.checkDuration("timeout", duration, unit);
    }
}
