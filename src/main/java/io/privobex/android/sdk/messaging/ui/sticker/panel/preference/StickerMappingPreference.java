/*
 * Caches the history sticker mapping string, read from shared preferences at construction, and
 * writes updates back through StringPreference. Only the HISTORY_STICKERS_MAPPING sub-module is
 * handled; any other returns null on read and is ignored on write.
 */
package io.privobex.android.sdk.messaging.ui.sticker.panel.preference;

import android.content.SharedPreferences;

class StickerMappingPreference {

    private StringPreference historyMappingPreference;

    public StickerMappingPreference(SharedPreferences sharedPreferences) {
        historyMappingPreference = new StringPreference(sharedPreferences,
                "key_history_stickers_mapping");
    }

    public String getMapping(SharedPreferenceUtil.SubModule subModule) {
        String value = null;

        switch (subModule) {
            case HISTORY_STICKERS_MAPPING:
                value = historyMappingPreference.getValue();
                break;
            default:
                break;
        }

        return value;
    }

    public void setMapping(SharedPreferenceUtil.SubModule subModule, SharedPreferences sharedPreferences,
                            String value) {

        switch (subModule) {
            case HISTORY_STICKERS_MAPPING:
                // This key must match the one used in the constructor, or writes would land in a
                // different entry than the one loaded at startup.
                String key = "key_history_stickers_mapping";
                historyMappingPreference.setValue(sharedPreferences, key, value);
                break;
            default:
                break;
        }
    }
}
