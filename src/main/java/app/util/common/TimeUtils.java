package app.util.common;

/**
 * Clock readings.
 */
public class TimeUtils {

    /**
     * Seconds since the epoch.
     */
    public static long getCurrentSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Milliseconds since the epoch.
     */
    public static long currentTime() {
        return System.currentTimeMillis();
    }
}
