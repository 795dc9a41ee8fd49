/*
 * Process-wide access point for sticker preference values. initialize builds a single instance
 * over the shared preferences named base_preference, and getValue and setValue route by module to
 * the mapping store. getInstance returns null until initialize has run, and later initialize calls
 * keep the first instance and ignore their context.
 */
package io.privobex.android.sdk.messaging.ui.sticker.panel.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class StickerPreferences {

    private static StickerPreferences instance;

    private SharedPreferences basePreferences;

    private StickerMappingPreference mappingPreference;

    private StickerPreferences(Context context) {
        basePreferences = SharedPreferenceUtil.getPreferences(context, "base_preference");
        mappingPreference = new StickerMappingPreference(basePreferences);
    }

    public static StickerPreferences getInstance() {
        return instance;
    }

    /**
     * The outer check skips locking once the instance exists. The inner check stops two threads
     * that both saw null from each building an instance.
     */
    public static void initialize(Context context) {
        if (instance == null) {
            synchronized (StickerPreferences.class) {
                if (instance == null) {
                    instance = new StickerPreferences(context);
                }
            }
        }
    }

    public String getValue(SharedPreferenceUtil.Module module, SharedPreferenceUtil.SubModule subModule) {
        String value = null;

        switch (module) {
            case STICKER:
                value = mappingPreference.getMapping(subModule);
                break;
            default:
                break;
        }

        return value;
    }

    public void setValue(SharedPreferenceUtil.Module module, SharedPreferenceUtil.SubModule subModule,
                         String value) {
        switch (module) {
            case STICKER:
                mappingPreference.setMapping(subModule, basePreferences, value);
                break;
            default:
                break;
        }
    }

}
