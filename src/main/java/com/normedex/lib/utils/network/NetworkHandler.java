/*
 * Tracks whether an Android device is online and tells registered callbacks the result. One shared
 * instance holds a Context, a map of LoadCallback objects keyed by hash code, and an optional
 * PreCheckCallback. Once registerReceiver has run, the inner receiver gets connectivity-change
 * broadcasts and calls notifyListeners. That method runs isOnline, which combines a transport
 * check, an internet-capability check and, off the main thread, a DNS lookup, then calls onSuccess
 * or onFailure on each callback. Removals asked for during that loop are queued and applied after
 * it.
 */
package com.normedex.lib.utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;

import com.normedex.lib.utils.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.callback.LoadCallback;
import app.callback.PreCheckCallback;

public class NetworkHandler {

    private static final String TAG = "NetworkHandler";
    /**
     * Created on the first getInstance call and kept afterwards, so the Context passed to later
     * getInstance calls is ignored.
     */
    private static NetworkHandler instance = null;

    /**
     * Replaced whenever a check method gets a non-null Context; registerReceiver and
     * unregisterReceiver use whichever Context was stored last.
     */
    private Context context = null;
    /**
     * Keys are the callback's hashCode as text, so two callbacks with equal hash codes share one
     * slot and the later one replaces the earlier.
     */
    private HashMap<String, LoadCallback> listeners = null;
    private PreCheckCallback statusListener = null;
    /**
     * Keys queued by removeListener while dispatching is true; drained and cleared by
     * removeStaleKeys.
     */
    private ArrayList<String> pendingKeys;
    private boolean dispatching;
    private final NetworkReceiver receiver = new NetworkReceiver();
    /**
     * Guards against registering or unregistering the receiver twice.
     */
    private boolean registered;
    /**
     * Resolved in this order by checkDns.
     */
    private final String[] dnsHosts = {
            "proxy01.service.example",
            "proxy02.service.example",
            "proxy03.service.example"
    };

    private NetworkHandler(Context context) {
        this.context = context;
        this.listeners = new HashMap<>();
        this.pendingKeys = new ArrayList<>();
        this.registered = false;
    }

    public static NetworkHandler getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkHandler(context);
        }
        return instance;
    }

    public void setStatusListener(PreCheckCallback listener) {
        statusListener = listener;
    }

    public void addListener(LoadCallback loadCompleteListener) {
        if (loadCompleteListener == null)
            return;
        // A callback whose hashCode is 12345 is stored under "12345"; adding the same callback
        // again only overwrites that entry.
        this.listeners.put(loadCompleteListener.hashCode() + "", loadCompleteListener);
    }

    public void removeListener(LoadCallback loadCompleteListener) {
        if (loadCompleteListener == null)
            return;
        // while listeners are being notified, removal is deferred to removeStaleKeys()
        if (this.dispatching)
            this.pendingKeys.add(loadCompleteListener.hashCode() + "");
        else
            this.listeners.remove(loadCompleteListener.hashCode() + "");
    }

    public NetworkInfo getNetworkInfo(Context context) {
        if (context != null)
            this.context = context;
        ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network.
        NetworkInfo aActiveInfo = cm.getActiveNetworkInfo();
        return aActiveInfo;
    }

    public boolean isRegistered() {
        return this.registered;
    }

    @SuppressWarnings("deprecation")
    public boolean isNetworkAvailable(Context context) {
        try {
            if (context != null) {
                this.context = context;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                // Above LOLLIPOP_MR1 means API 23 or later, where getActiveNetwork is available.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    Network network = connectivityManager.getActiveNetwork();
                    if (network != null) {
                        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                        // Only these five transports count; an active network with any other
                        // transport type falls through to false.
                        if (networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN))) {
                            // Internet Available
                            return true;
                        }
                    }
                } else {
                    // Legacy path for API 22 and below, where getActiveNetwork does not exist.
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        return activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN;
                    }
                }

            }
        } catch (Exception e) {
            // Any exception is printed and the method reports false.
            e.printStackTrace();
        }
        // No Internet Connection
        return false;
    }

    public void notifyListeners(Context context) {
        if (this.listeners == null)
            return;
        if (context == null)
            return;

        // Fires before the check, even when no callbacks are registered.
        if (this.statusListener != null)
            this.statusListener.onPreCheck();

        // Computed once, so every callback in this pass receives the same outcome.
        boolean allSuccess = isOnline(context);
        // Set before iterating so that removeListener calls made from inside onSuccess or
        // onFailure are queued instead of changing the HashMap mid-loop, which would throw
        // ConcurrentModificationException.
        this.dispatching = true;
        Iterator<Map.Entry<String, LoadCallback>> it = this.listeners.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, LoadCallback> pair = it.next();
            LoadCallback listener = pair.getValue();
            if (listener != null) {
                if (allSuccess)
                    listener.onSuccess();
                else
                    listener.onFailure();
            } else {
                // Removing through the iterator is the only way to drop an entry without breaking
                // the loop.
                it.remove();
            }
        }
        // Queued removals are applied while dispatching is still true, and only then is the flag
        // cleared.
        this.removeStaleKeys();
        this.dispatching = false;
    }

    public boolean isOnline(Context context) {
        // All checks are evaluated even when an earlier one already failed.
        boolean available = isNetworkAvailable(context);
        boolean hasInternet = hasInternet(context);
        boolean pass = true;
        // Android rejects network calls on the main thread, so DNS is skipped there and counts as
        // passed. For example, a main-thread call on Wi-Fi with internet capability returns true
        // without any lookup.
        if (!isMainThread())
            pass = checkDns();
        return available && hasInternet && pass;
    }

    public boolean checkDns() {
        Log.d(TAG, "check DNS start");
        // Lets a direct call on the main thread return at once instead of attempting a lookup.
        if (isMainThread())
            return true;
        String checkIP = "";
        boolean success = true;
        try {
            // Stops at the first host that fails to resolve; if the second host fails, the third
            // is never tried and false is returned, with checkIP naming the failed host.
            for (String host : this.dnsHosts) {
                checkIP = host;
                InetAddress client = InetAddress.getByName(host);
                Log.d(TAG, host + ": " + client.getHostAddress());
            }
        } catch (UnknownHostException e) {
            Log.d(TAG, "UnknownHostException :" + checkIP);
            success = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "check DNS finish");
        return success;
    }

    public boolean isMainThread() {
        Looper mainLooper = Looper.getMainLooper();
        return mainLooper.getThread() == Thread.currentThread();
    }

    public boolean hasInternet(Context context) {
        try {
            if (context != null) {
                this.context = context;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    Network network = connectivityManager.getActiveNetwork();
                    if (network != null) {
                        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                        // Passes only when the network reports internet capability, a stricter
                        // test than the transport check in isNetworkAvailable.
                        if (networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                            // Internet Available
                            return true;
                        }
                    }
                } else {
                    // Same legacy test as isNetworkAvailable, so on API 22 and below both methods
                    // give the same answer.
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        return activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_VPN;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No Internet Connection
        return false;
    }

    public void registerReceiver() {
        if (this.registered)
            return;
        try {
            IntentFilter intentFilter = new IntentFilter();
            // The system action for connectivity changes, received here through a receiver
            // registered at runtime.
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            this.context.registerReceiver(this.receiver, intentFilter);
            // Set only after registration succeeds; if it throws, the flag stays false so a later
            // call can try again.
            this.registered = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterReceiver() {
        if (!this.registered)
            return;
        try {
            this.context.unregisterReceiver(this.receiver);
            // Left true if unregistering throws.
            this.registered = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeStaleKeys() {
        for (int i = 0; i < this.pendingKeys.size(); i++) {
            String key = pendingKeys.get(i);
            // Removing a key that is already absent changes nothing.
            this.listeners.remove(key);
        }
        this.pendingKeys.clear();
    }

    /**
     * Non-static so onReceive can reach the outer instance; the private constructor means only
     * NetworkHandler creates it.
     */
    public class NetworkReceiver extends BroadcastReceiver {

        private NetworkReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's Context is passed on, and the checks inside store it as the
            // handler's current Context.
            notifyListeners(context);
        }
    }
}
