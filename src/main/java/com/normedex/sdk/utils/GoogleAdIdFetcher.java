/*
 * Each fetch call starts a new named thread that runs the blocking Play services lookup, then
 * posts one result back through a Handler tied to the main looper. Nothing is cached, so repeated
 * calls repeat the lookup. A null info and a thrown exception both reach the caller as onFail.
 */
package com.normedex.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Reads the device's Google advertising id off the main thread (the Play services call blocks)
 * and hands the result, or the failure text, back on the main thread.
 */
public final class GoogleAdIdFetcher {

    /**
     * Each fetch calls one of these two methods, and it runs on the main thread whichever thread
     * called fetch.
     */
    public interface Callback {
        void onSuccess(AdvertisingIdClient.Info adInfo);

        void onFail(String error);
    }

    private GoogleAdIdFetcher() {
    }

    public static void fetch(final Context context, final Callback callback) {
        // The Handler is built on the main looper rather than the caller's, so fetch may be called
        // from any thread and results still arrive on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null info is turned into a failure with fixed text, so onSuccess
                            // never receives null.
                            if (info == null) {
                                callback.onFail("advertising id unavailable");
                            } else {
                                callback.onSuccess(info);
                            }
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // String.valueOf turns a missing exception message into the text
                            // "null", so onFail never gets a null string.
                            callback.onFail(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }, "GoogleAdIdFetcher").start();
    }
}
