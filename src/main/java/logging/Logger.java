package logging;

import android.util.Log;

import java.util.Locale;

/**
 * Provide log print interface in a uniform way.
 */
public class Logger {
    //@formatter:off
    public static final boolean                         ENABLE_VERBOSE              = true;
    /**
     * These flags are compile-time constants, so setting one to false lets the compiler drop the
     * matching Log call. The verbose and debug methods print nothing whatever ENABLE_VERBOSE or
     * ENABLE_DEBUG hold.
     */
    public static final boolean                         ENABLE_ERROR                = true;
    public static final boolean                         ENABLE_INFO                 = true;
    public static final boolean                         ENABLE_DEBUG                = true;
    public static final boolean                         ENABLE_WARN                 = true;
    //@formatter:on
    /**
     * VERBOSE level; prints nothing.
     *
     * @param tag the tag to associate the log.
     * @param msg the content of the log.
     */
    public static void verbose(String tag, String msg) {
    }


    /**
     * VERBOSE level; formats the message but prints nothing.
     *
     * @param tag       the tag to associate the log.
     * @param format    the general format of the message
     * @param arguments the arguments to fill in the holder in the format.
     */
    public static void formatVerbose(String tag, String format, Object... arguments) {
        // The result is thrown away, but the call still costs a format. A bad pattern or
        // mismatched arguments still throws IllegalFormatException.
        String.format(Locale.US, format, arguments);
    }

    /**
     * DEBUG level; prints nothing.
     *
     * @param tag the tag to associate the log.
     * @param msg the content of the log.
     */
    public static void debug(String tag, String msg) {
    }

    /**
     * Attach a ERROR log level print task to the tag.
     *
     * @param tag the tag to associate the log.
     * @param msg the content of the log.
     */
    public static void error(String tag, String msg) {
        // A null msg or tag is passed straight to Log.e.
        if (ENABLE_ERROR)
            Log.e(tag, msg);
    }

    /**
     * Attach a INFO log level print task to the tag.
     *
     * @param tag the tag to associate the log.
     * @param msg the content of the log.
     */
    public static void info(String tag, String msg) {
        if (ENABLE_INFO)
            Log.i(tag, msg);
    }

    /**
     * Attach a WARN log level print task to the tag.
     *
     * @param tag the tag to associate the log.
     * @param msg the content of the log.
     */
    public static void warn(String tag, String msg) {
        if (ENABLE_WARN)
            Log.w(tag, msg);
    }

    /**
     * VERBOSE level with throwable; prints nothing.
     *
     * @param tag the tag to associate the log.
     * @param msg the content of the log.
     * @param tr  the specified throwable cause.
     */
    public static void verboseWithThrowable(String tag,
                                            String msg,
                                            Throwable tr) {
    }

    /**
     * DEBUG level with throwable; prints nothing.
     *
     * @param tag the tag to associate the log.
     * @param msg the content of the log.
     * @param tr  the specified throwable cause.
     */
    public static void debugWithThrowable(String tag,
                                          String msg,
                                          Throwable tr) {
    }

    /**
     * Attach a ERROR log level print by throwable task to the tag.
     *
     * @param tag the tag to associate the log.
     * @param msg the content of the log.
     * @param tr  the specified throwable cause.
     */
    public static void errorWithThrowable(String tag,
                                          String msg,
                                          Throwable tr) {
        if (ENABLE_ERROR)
            Log.e(tag, msg, tr);
    }

    /**
     * Attach a INFO log level print by throwable task to the tag.
     *
     * @param tag the tag to associate the log.
     * @param msg the content of the log.
     * @param tr  the specified throwable cause.
     */
    public static void infoWithThrowable(String tag,
                                         String msg,
                                         Throwable tr) {
        if (ENABLE_INFO)
            Log.i(tag, msg, tr);
    }

    /**
     * Attach a WARN log level print by throwable task to the tag.
     *
     * @param tag the tag to associate the log.
     * @param msg the content of the log.
     * @param tr  the specified throwable cause.
     */
    public static void warnWithThrowable(String tag,
                                         String msg,
                                         Throwable tr) {
        if (ENABLE_WARN)
            Log.w(tag, msg, tr);
    }

    /**
     * DEBUG level; formats the message but prints nothing.
     *
     * @param tag       the tag to associate the log.
     * @param format    the format of the content.
     * @param arguments the arguments to fill in the holder in the format.
     */
    public static void debugFormatted(String tag, String format, Object... arguments) {
        // The result is discarded, yet a format/argument mismatch still throws here, even though
        // nothing is logged.
        String.format(Locale.US, format, arguments);
    }

    /**
     * Attach a ERROR log level print task to the tag.
     *
     * @param tag       the tag to associate the log.
     * @param format    the format of the content.
     * @param arguments the arguments to fill in the holder in the format.
     */
    public static void errorFormatted(String tag, String format, Object... arguments) {
        // Locale.US keeps number formatting the same on every device. For example, %.1f of 2.5
        // gives "2.5", never "2,5".
        if (ENABLE_ERROR)
            Log.e(tag, String.format(Locale.US, format, arguments));
    }

    /**
     * Attach a INFO log level print task to the tag.
     *
     * @param tag       the tag to associate the log.
     * @param format    the format of the content.
     * @param arguments the arguments to fill in the holder in the format.
     */
    public static void infoFormatted(String tag, String format, Object... arguments) {
        if (ENABLE_INFO)
            Log.i(tag, String.format(Locale.US, format, arguments));
    }

    /**
     * Attach a WARN log level print task to the tag.
     *
     * @param tag       the tag to associate the log.
     * @param format    the format of the content.
     * @param arguments the arguments to fill in the holder in the format.
     */
    public static void warnFormatted(String tag, String format, Object... arguments) {
        if (ENABLE_WARN)
            Log.w(tag, String.format(Locale.US, format, arguments));
    }

    /**
     * Print the trace info of the throwable object, preferring its cause.
     *
     * @param t The throwable object need to be process.
     */
    public static void printTrace(Throwable t) {
        // Only one level of cause is unwrapped. Deeper causes appear inside that cause's own
        // printed trace. A null t throws NullPointerException.
        if (t.getCause() != null) {
            logThrowable(t.getCause());
        } else {
            logThrowable(t);
        }
    }

    /**
     * Log throwable object
     *
     * @param t throwable object
     */
    public static void logThrowable(Throwable t) {
        // Prints to standard error through printStackTrace, not through Log. No tag is used, and
        // the ENABLE flags are ignored.
        t.printStackTrace();
    }

}
