/*
 * Every write ends in always(), which adds any stack trace and hands the text to
 * android.util.Log.println. The short methods v, d, i, w and e pass through write(), which drops
 * the line while enabled is false. Each longer name only forwards to one of them and shares its
 * priority and gating. The return value is println's result, or 0 when a line is dropped.
 * useSystemLog is not read anywhere in this class.
 */
package com.normedex.sdk.utils;

/**
 * The SDK's logging wrapper over android.util.Log. Debug-level lines (every method but the
 * release* ones) are written only while debug logging is enabled; release* lines always.
 * The callers use several names per level.
 */
public final class Log {
    /** Debug logging on (set by DebugUtils); the debug-level methods write only while it is. */
    public static volatile boolean enabled = false;

    /** When set, callers write straight to android.util.Log instead of through this wrapper. */
    public static boolean useSystemLog = false;

    private Log() {
    }

    /**
     * Returns 0 and writes nothing while disabled. Because enabled is volatile, a change made on
     * another thread takes effect on the next call.
     */
    private static int write(int priority, String tag, String msg, Throwable tr) {
        if (!enabled) return 0;
        return always(priority, tag, msg, tr);
    }

    /**
     * Tag and message go through String.valueOf, so null ones are logged as the text "null". A
     * throwable adds its trace after a newline; for example e("Net", "boom", ex) writes "boom", a
     * newline, then ex's stack trace.
     */
    private static int always(int priority, String tag, String msg, Throwable tr) {
        String text = String.valueOf(msg);
        if (tr != null) text = text + '\n' + android.util.Log.getStackTraceString(tr);
        return android.util.Log.println(priority, String.valueOf(tag), text);
    }

    public static int v(String tag, String msg) { return write(android.util.Log.VERBOSE, tag, msg, null); }
    public static int verbose(String tag, String msg) { return v(tag, msg); }

    public static int d(String tag, String msg) { return write(android.util.Log.DEBUG, tag, msg, null); }
    public static int d(String tag, String msg, Throwable tr) { return write(android.util.Log.DEBUG, tag, msg, tr); }
    /**
     * debug, logDebug, trace, flow and detail all resolve to d, so they log at DEBUG and only
     * while enabled.
     */
    public static int debug(String tag, String msg) { return d(tag, msg); }
    public static int logDebug(String tag, String msg) { return d(tag, msg); }
    public static int trace(String tag, String msg) { return d(tag, msg); }
    public static int flow(String tag, String msg) { return d(tag, msg); }
    public static int detail(String tag, String msg) { return d(tag, msg); }

    /**
     * info, notice and config forward here and log at INFO.
     */
    public static int i(String tag, String msg) { return write(android.util.Log.INFO, tag, msg, null); }
    public static int info(String tag, String msg) { return i(tag, msg); }
    public static int notice(String tag, String msg) { return i(tag, msg); }
    public static int config(String tag, String msg) { return i(tag, msg); }

    public static int w(String tag, String msg) { return write(android.util.Log.WARN, tag, msg, null); }
    public static int w(String tag, String msg, Throwable tr) { return write(android.util.Log.WARN, tag, msg, tr); }
    public static int warn(String tag, String msg) { return w(tag, msg); }

    /**
     * ERROR lines also go through write(), so even errors are dropped while enabled is false; only
     * the release methods bypass that.
     */
    public static int e(String tag, String msg) { return write(android.util.Log.ERROR, tag, msg, null); }
    public static int e(String tag, String msg, Throwable tr) { return write(android.util.Log.ERROR, tag, msg, tr); }
    public static int error(String tag, String msg) { return e(tag, msg); }
    public static int error(String tag, String msg, Throwable tr) { return e(tag, msg, tr); }
    public static int failure(String tag, String msg) { return e(tag, msg); }
    public static int critical(String tag, String msg) { return e(tag, msg); }
    public static int logError(String tag, String msg) { return e(tag, msg); }

    /**
     * These call always() directly, so they ignore enabled. None of them takes a Throwable.
     */
    public static int releaseInfo(String tag, String msg) { return always(android.util.Log.INFO, tag, msg, null); }
    public static int releaseWarning(String tag, String msg) { return always(android.util.Log.WARN, tag, msg, null); }
    public static int releaseError(String tag, String msg) { return always(android.util.Log.ERROR, tag, msg, null); }
}
