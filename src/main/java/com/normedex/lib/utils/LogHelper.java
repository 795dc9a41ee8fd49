/*
 * Static pass-throughs to Log with the same arguments, dropping the int results. Each call
 * therefore follows Log's debug, sink and bus routing. None of these methods takes a Throwable.
 */
package com.normedex.lib.utils;

import android.content.Intent;
import android.os.Bundle;

public class LogHelper {
	// debug
    public static void debug(String tag, String message) {
        Log.debug(tag, message);
    }

	// message
    public static void error(String tag, String message) {
		Log.error(tag, message);
	}
	
	public static void info(String tag, String message) {
		Log.info(tag, message);
	}

	public static void verbose(String tag, String message) {
		Log.verbose(tag, message);
	}

	public static void warn(String tag, String message) {
		Log.warn(tag, message);
	}

	// bundle
	public static void printBundle(String tag, Bundle bundle) {
		Log.printBundle(tag, bundle);
	}

	// intent
    public static void printIntent(String tag, Intent intent) {
		Log.printIntent(tag, intent);
    }

	// exception
	public static void logException(String tag, Exception e) {
		// A null exception or message is handled inside Log.logException, which logs a
		// placeholder.
		Log.logException(tag, e);
	}
}
