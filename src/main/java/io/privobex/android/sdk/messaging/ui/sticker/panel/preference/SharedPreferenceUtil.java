/*
 * Thin static helpers over Android SharedPreferences: callers pick a file name and a key, and only
 * strings are read and written.
 */
package io.privobex.android.sdk.messaging.ui.sticker.panel.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Access to the sticker panel's private preference files, and the names of what they hold.
 */
public final class SharedPreferenceUtil {

    public enum Module {
        STICKER
    }

    public enum SubModule {
        HISTORY_STICKERS_MAPPING
    }

    private SharedPreferenceUtil() {
    }

    public static SharedPreferences getPreferences(Context context, String name) {
        // The application context keeps no Activity alive through the preferences.
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(SharedPreferences sharedPreferences, String key) {
        // Returns null when the key was never written.
        return sharedPreferences.getString(key, null);
    }

    public static void putString(SharedPreferences sharedPreferences, String key, String value) {
        // apply writes asynchronously, so the caller doesn't wait on disk.
        sharedPreferences.edit().putString(key, value).apply();
    }
}
