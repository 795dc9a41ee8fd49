/*
 * Answers connectivity questions on Android through one shared instance built from a Context.
 * getInstance creates that instance lazily and stores the Context and a ConnectivityManager, while
 * release clears both the manager and the instance, so the next getInstance builds a fresh one.
 * hasInternetAccess and hasAnyTransport look up a ConnectivityManager on every call; on API level
 * 23 and later they use Network and NetworkCapabilities, and below that they use NetworkInfo.
 * checkDns resolves a fixed list of host names and does so only off the main thread.
 */
package app.crypto;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;

import com.normedex.lib.utils.FileStore;
import com.normedex.lib.utils.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetworkChecker {
    public static final String TAG = "NetworkCheck";

    /**
     * The shared instance: null until getInstance runs, and null again after release.
     */
    private static NetworkChecker instance;
    private Context context;
    private ConnectivityManager connectivityManager;

    /**
     * Host names that checkDns resolves in order; every one must resolve for it to succeed.
     */
    private final String HOSTS[] = {
            "host01.example", "host02.example", "host03.example"
    };

    /**
     * After this call the deprecated checks on this object read a null connectivityManager, so
     * callers should get a new object through getInstance.
     */
    public void release(){
        connectivityManager = null;
        instance = null;
    }

    @Deprecated
    public Boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when no network is active, and that case maps to
        // false.
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo == null) return false;
        return netInfo.isAvailable();
    }

    /**
     * On the main thread this returns true without resolving anything. Elsewhere it resolves each
     * host in HOSTS and returns true only if all of them resolve. The first UnknownHostException
     * ends the loop, logs that host and returns false. Any other exception is printed and counted
     * as success.
     */
    public Boolean checkDns(){
        Log.d(TAG, "check DNS start");

        if(isMainThread()) {
            Log.d(TAG, "check DNS isMainThread = true");

            // we are not able to run synchronous tasks on the MAIN thread
            return true;

        } else {

            // Holds the host being resolved, so that the UnknownHostException handler can log the
            // one that failed.
            String lastTested = "";
            boolean resolved = false;

            try {
                for (String host : HOSTS) {
                    lastTested = host;
                    Log.d("NetworkCheck", host + ": " + InetAddress.getByName(host).getHostAddress());
                }
                resolved = true;

            } catch (UnknownHostException e) {
                Log.d("NetworkCheck", "UnknownHostException :" + lastTested);

            } catch (Exception e2) {
                e2.printStackTrace();
                resolved = true;
            }

            Log.d(TAG, "check DNS finish");
            return resolved;
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. Once the instance
     * exists, the context argument is ignored.
     */
    public static synchronized NetworkChecker getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkChecker(context);
        }

        return instance;
    }

    /**
     * A non-null context replaces the stored one for this and later calls. On API 23 and later the
     * result is true only when the active network reports the INTERNET capability; below that, the
     * active network must be connected and of wifi, mobile, ethernet or VPN type. Any exception,
     * such as a null stored context, gives false.
     */
    public boolean hasInternetAccess(Context context) {

        try {
            if(context != null){
                this.context = context;
            }

            // This local manager shadows the field, so the check still works after release has
            // cleared the field.
            ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivityManager != null) {

                Log.d(TAG, "SDK_INT: " + Build.VERSION.SDK_INT);

                // LOLLIPOP_MR1 is API 22, so this branch runs on API 23 and later, where
                // getActiveNetwork is available.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ) {

                    Network activeNetwork = connectivityManager.getActiveNetwork();
                    if(activeNetwork != null) {

                        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                        if (networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                            return true;
                        }
                    }

                  } else {

                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                    if (info != null && info.isConnected() ) {
                        return (info.getType() == ConnectivityManager.TYPE_WIFI ||
                                info.getType() == ConnectivityManager.TYPE_MOBILE ||
                                info.getType() == ConnectivityManager.TYPE_ETHERNET ||
                                info.getType() == ConnectivityManager.TYPE_VPN);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same flow as hasInternetAccess, except that on API 23 and later it checks the transport type
     * instead of the INTERNET capability: cellular, ethernet, wifi, wifi aware or VPN. Below API
     * 23 it applies the same NetworkInfo type test.
     */
    public boolean hasAnyTransport(Context context) {

        try {
            if(context != null){
                this.context = context;
            }

            ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivityManager != null) {

                Log.d(TAG, "SDK_INT: " + Build.VERSION.SDK_INT);

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ) {

                    Network activeNetwork = connectivityManager.getActiveNetwork();
                    if(activeNetwork != null) {

                        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                        if (networkCapabilities != null && ( networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                                             networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                                                             networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                                             networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) ||
                                                             networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ) ) {
                            return true;
                         }
                    }

                  } else {

                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                    if (info != null && info.isConnected() ) {
                        return (info.getType() == ConnectivityManager.TYPE_WIFI ||
                                info.getType() == ConnectivityManager.TYPE_MOBILE ||
                                info.getType() == ConnectivityManager.TYPE_ETHERNET ||
                                info.getType() == ConnectivityManager.TYPE_VPN);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Private, so getInstance is the only way to create an instance. context must be non-null,
     * because getSystemService is called on it here.
     */
    private NetworkChecker(Context context) {
        this.context = context;

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Deprecated
    public Boolean isNetworkConnected() {
        // Reads the stored manager, which is null after release.
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo == null) return false;
        return netInfo.isConnected();

    }

    public boolean isMainThread() {
        // True only when the caller runs on the thread of the main Looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    @Deprecated
    public Boolean isEthernetCarrierUp() {
        try {
            String val = FileStore.getInstance().readFile("/sys/class/net/eth0/carrier");
            Log.d("network", "carrier:" + val);
            if (val.indexOf("1") != -1)
                return true;
            else
                return false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
