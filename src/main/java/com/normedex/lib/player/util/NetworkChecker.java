/*
 * Process-wide holder of the system ConnectivityManager that reports whether the active network is
 * available or connected, answering false when there is no active network. getInstance builds it
 * lazily under the class lock and reuses it until release clears both the manager and the shared
 * instance.
 */
package com.normedex.lib.player.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
    private static NetworkChecker instance;
    private ConnectivityManager connectivityManager;

    public void release(){
        connectivityManager = null;
        instance = null;
    }

    /**
     * Only the context passed on the first call is used; later contexts are ignored until release
     * has run.
     */
    public static synchronized NetworkChecker getInstance(Context context){
        if (instance == null){
            instance = new NetworkChecker(context);
        }
        return instance;
    }

    private NetworkChecker(Context context){
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public Boolean isAvailable(){
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo == null)
            return false;
        return networkInfo.isAvailable();
    }

    public Boolean isConnected(){
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo == null)
            return false;
        return networkInfo.isConnected();
    }
}
