/*
 * Stand-in: the nonce for ad URLs comes from Google's Programmatic Access Library (PAL), an ad
 * service that is neither on the class path nor rebuilt here. The URL is handed back as given
 * (no nonce added), through the same asynchronous callback the player waits for.
 */
package com.normedex.lib.liads.utils.pal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class PalNonceHelper {
    private Context context;

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Calls back with the URL to play and the ad id ("" while no nonce service answers). */
    public void replaceNonceLitv(String url, String appName, String devName, String liName,
                                 String playerType, String playerVersion, int width, int height,
                                 Function2<String, String, Unit> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.invoke(url, ""));
    }
}
