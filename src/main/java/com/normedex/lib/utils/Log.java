/*
 * Static logging front end that routes each message by a debug flag read once from an app config
 * class. When the flag is true, calls go to android.util.Log and return its result; otherwise only
 * the message goes to LogSink and -1 is returned. The two-argument level methods also post a
 * "tag/level  msg" line on the default EventBus while enabled is set. printBundle and printIntent
 * dump their contents through warn, and only in debug mode.
 */
package com.normedex.lib.utils;

import android.content.Intent;
import android.os.Bundle;

import com.normedex.lib.logging.LogSink;

import app.model.LabelHolder;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public final class Log {
	/**
	 * Priority constant for the println method; use Log.v.
	 */
	public static final int VERBOSE = 2;

	/**
	 * Priority constant for the println method; use Log.d.
	 */
	public static final int DEBUG = 3;

	/**
	 * Priority constant for the println method; use Log.i.
	 */
	public static final int INFO = 4;

	/**
	 * Priority constant for the println method; use Log.w.
	 */
	public static final int WARN = 5;

	/**
	 * Priority constant for the println method; use Log.e.
	 */
	public static final int ERROR = 6;

	/**
	 * Priority constant for the println method.
	 */
	public static final int ASSERT = 7;

	// full debug mode
	private static final boolean LEGACY_FLAG = false;
	/**
	 * Evaluated once at class load; it is false whenever the config class or field is missing, not
	 * a Boolean, or cannot be read.
	 */
	public static final boolean isDebug = readConfigFlag("IS_DEBUG");

	/**
	 * Starts false and changes only through setEnabled. It gates only postToBus; routing between
	 * android.util.Log and LogSink ignores it.
	 */
	private static boolean enabled;

	private static final HashMap<Integer, String> levelNames;
	static {
		enabled = false;
		// An anonymous HashMap subclass filled by its instance initializer, mapping each priority
		// constant to its name.
		levelNames = new HashMap<Integer, String>() {
			// 建構子
			{
	        	put(VERBOSE, "VERBOSE");
				put(DEBUG, "DEBUG");
				put(INFO, "INFO");
				put(WARN, "WARN");
				put(ERROR, "ERROR");
				put(ASSERT, "ASSERT");
	        }
		};
	}

    /** Short form of debug(tag, msg), as most callers write it. */
    public static int d(String tag, String msg) {
        return debug(tag, msg);
    }

    public static int debug(String tag, String msg) {
		postToBus(tag, "D", msg);
        if(isDebug){
        	return android.util.Log.d(tag, msg);
        }
        // Outside debug mode the result is always -1, whatever the sink does with the message.
        writeToSink(tag, msg);
        return -1;
    }

	public static int error(String tag, String msg) {
		postToBus(tag, "E", msg);
        if(isDebug){
        	return android.util.Log.e(tag, msg);
        }
        writeToSink(tag, msg);
        return -1;
    }

	public static int info(String tag, String msg) {
		postToBus(tag, "I", msg);
        if(isDebug){
        	return android.util.Log.i(tag, msg);
        }
        writeToSink(tag, msg);
        return -1;
    }

	public static boolean isLoggable(String tag, int level) {
		return android.util.Log.isLoggable(tag, level);
	}

	public static int verbose(String tag, String msg) {
		postToBus(tag, "V", msg);
        if(isDebug){
        	return android.util.Log.v(tag, msg);
        }
        writeToSink(tag, msg);
        return -1;
    }

    public static int warn(String tag, String msg) {
		postToBus(tag, "W", msg);
        if(isDebug){
        	return android.util.Log.w(tag, msg);
		}
        writeToSink(tag, msg);
        return -1;
    }

    private static void writeToSink(String tag, String msg) {
        LogSink.getInstance().log(tag, msg);
    }

    /**
     * The Throwable overloads skip the bus, and outside debug mode only msg reaches the sink,
     * without the throwable.
     */
    public static int debug(String tag, String msg, Throwable tr) {
        if(isDebug){
        	return android.util.Log.d(tag, msg, tr);
        }
        writeToSink(tag, msg);
        return -1;
    }

    public static int error(String tag, String msg, Throwable tr) {
        if(isDebug){
        	return android.util.Log.e(tag, msg, tr);
        }
        writeToSink(tag, msg);
        return -1;
    }

    public static int info(String tag, String msg, Throwable tr) {
        if(isDebug){
        	return android.util.Log.i(tag, msg, tr);
        }
        writeToSink(tag, msg);
        return -1;
    }

	public static int println(int priority, String tag, String msg) {
        if(isDebug){
            return android.util.Log.println(priority, tag, msg);
        }
        writeToSink(tag, msg);
        return -1;
    }

    public static int verbose(String tag, String msg, Throwable tr) {
        if(isDebug){
        	return android.util.Log.v(tag, msg, tr);
        }
        writeToSink(tag, msg);
		return -1;
    }

    public static int warn(String tag, String msg, Throwable tr) {
        if(isDebug){
        	return android.util.Log.w(tag, msg, tr);
        }
        writeToSink(tag, msg);
        return -1;
    }

	public static int warn(String tag, Throwable tr) {
		if (isDebug) {
			// Outside debug mode this overload writes nothing anywhere.
			return android.util.Log.w(tag, tr);
		}
		return -1;
	}

    public static void logException(String tag, Exception e) {
        // Goes through error, so it follows the same bus and debug routing. A null exception or
        // null message logs a fixed placeholder instead.
        Log.error(tag, (e == null || e.getMessage() == null) ? "Exception or Exception.getMessage() is null" : e.getMessage());
    }

    public static boolean readConfigFlag(String name) {
        try {
            Class<?> cls = Class.forName("com.normedex.config.AppConfig");
            // Static fields ignore the instance, but newInstance still needs an accessible
            // no-argument constructor. If that call fails, or the field holds null, the exception
            // is caught and false is returned.
            return (Boolean) cls.getField(name).get(cls.newInstance());
        } catch (Exception e) {
			return false;
        }
    }

    public static String stackTraceToString(Throwable th) {
        if (th == null) {
            return "";
        }
        // Walks the whole cause chain; if any link is an UnknownHostException, "" is returned
        // instead of a trace.
        for (Throwable cause = th; cause != null; cause = cause.getCause()) {
            if (cause instanceof UnknownHostException) {
                return "";
            }
        }
        StringWriter stringWriter = new StringWriter();
        th.printStackTrace(new PrintWriter(stringWriter));
        return stringWriter.toString();
    }

	public static boolean isEnabled() {
		return enabled;
	}

	private static void logEvent(int priority, String tag, String msg, Throwable tr) {
		long timeMillis = System.currentTimeMillis();
	}

    /**
     * log bundle
     */
    public static void printBundle(String tag, Bundle bundle) {
        // The early return skips all key formatting when not in debug mode.
        if (!isDebug) {
        	return;
        }
		if (bundle == null) {
			Log.warn("printIntent " + tag, "bundle is null");
		} else {
			Log.warn("printBundle " + tag, "printBundle start==========================");
			Set<String> set = bundle.keySet();
			for (String key : set) {
				Object value = bundle.get(key);
				if (value != null) {
					// Each line reads "key value (ClassName)"; a null value prints as "key null"
					// with no class.
					Log.warn("printBundle " + tag, String.format("%s %s (%s)", key, value, value.getClass().getName()));
				} else {
					Log.warn("printBundle " + tag, String.format("%s %s", key, value));
				}
			}
			Log.warn("printBundle" + tag, "printBundle end==========================");
		}
    }

    /**
     * log intent
     */
	public static void printIntent(String tag, Intent i) {
		if (!isDebug) {
			return;
		}
		if (i == null) {
			Log.warn("printIntent " + tag, "intent is null");
		} else {
			Log.warn("printIntent " + tag, "printIntent start==========================");
			Log.warn("printIntent " + tag, "getAction:" + i.getAction());
			Log.warn("printIntent " + tag, "getData:" + i.getData());
			Log.warn("printIntent " + tag, "getFlags:" + i.getFlags());
			// An intent without extras prints only its action, data and flags.
			if (i.getExtras() != null) {
				Set<String> set = i.getExtras().keySet();
				for (String key : set) {
					Object value = i.getExtras().get(key);
					if (value != null) {
						Log.warn("printIntent " + tag, String.format("%s %s (%s)", key, value, value.getClass().getName()));
					} else {
						Log.warn("printIntent " + tag, String.format("%s %s", key, value));
					}
				}
			}
			Log.warn("printIntent " + tag, "printIntent end==========================");
		}
	}

	public static final String getLevelName(int level) {
		// Returns null for any level other than the six priority constants.
		return levelNames.get(level);
	}

	private static void postToBus(String tag, String level, String msg) {
		if (isEnabled()) {
			// Example: tag "Net", level "W" and msg "down" post the text "Net/W  down", with two
			// spaces before the message.
			EventBus.getDefault().post(new LabelHolder(new StringBuilder().append(tag).append("/").append(level).append("  ").append(msg).toString()));
		}
	}

	public static void setEnabled(boolean enable) {
		enabled = enable;
	}

	// constructor
	private Log() {

	}

	public interface LogListener {
		void onLog(String str, LogException logException);
	}

	public static class LogException extends Exception {
		/**
		 * Carries a message and a cause like any Exception; LogListener receives it together with
		 * a log string.
		 */
		public LogException(String message, Throwable cause) {
			super(message, cause);
		}
	}
}
