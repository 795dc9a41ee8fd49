/*
 * Compile-time logging switches, all off here, plus a log tag and build label.
 */
package app.config;

public final class LogConfig {

    public static final boolean LOG_ENABLED = false;

    public static final String LOG_TAG = "com.normedex.lib.utils.logUtil";

    public static final String BUILD_TYPE = "release";

    public static final boolean FILE_LOG_ENABLED = false;
}
