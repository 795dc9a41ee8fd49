package com.jalderio.android.httptask;


import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * The one OkHttp client the SDKs share, and the disk cache it may be given.
 */
public class jaldeRioHttpUtils {

    private static OkHttpClient okHttpClient;

    /**
     * The shared client; a plain one until {@link #initOkHttpClient} sets it up.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    /**
     * Makes the given builder's client the shared one.
     */
    public static synchronized void initOkHttpClient(OkHttpClient.Builder builder) {
        okHttpClient = builder.build();
    }

    /**
     * Gives the builder a disk cache of the given size in the given folder.
     */
    public static OkHttpClient.Builder initCache(OkHttpClient.Builder builder, File cacheDir, long cacheSize) {
        return builder.cache(new Cache(cacheDir, cacheSize));
    }

    /**
     * Bytes free for this app in the folder's file system; 0 for a missing folder.
     */
    public static long getAvailableSpace(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        return dir.getUsableSpace();
    }
}
