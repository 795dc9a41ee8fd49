// Stand-in for the retired GCM client library (a push service; not served, not rebuilt). The
// registration id is kept in preferences; register() asks the GCM service, which is not there,
// so no id ever arrives.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

public final class GCMRegistrar {
    private static final String PREFS = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
        intent.setPackage("com.google.android.gsf");
        intent.putExtra("sender", senderIds.length > 0 ? senderIds[0] : "");
        context.startService(intent);
    }

    public static void unregister(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(PROPERTY_REG_ID).apply();
    }

    public static void onDestroy(Context context) {
    }
}
