/*
 * Keeps one preference string in memory, read once at construction. getValue returns the cached
 * copy, and setValue updates that copy before persisting it under the given key.
 */
package io.privobex.android.sdk.messaging.ui.sticker.panel.preference;

import android.content.SharedPreferences;

class StringPreference {

    private String value;

    public StringPreference(SharedPreferences sharedPreferences, String preferenceKey) {
        value = SharedPreferenceUtil.getString(sharedPreferences, preferenceKey);
    }

    public String getValue() {
        return value;
    }

    public void setValue(SharedPreferences sharedPreferences, String preferenceKey,
                         String value) {
        this.value = value;
        SharedPreferenceUtil.putString(sharedPreferences, preferenceKey, value);
    }

}
