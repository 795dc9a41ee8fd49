/*
 * Combines the MAC sources into one asynchronous lookup plus a synchronous fallback, held in a
 * single shared instance. start runs a one-element file chain with the Ethernet listener; whether
 * that succeeds or fails, the listener launches the Wi-Fi chain, whose listener always reports
 * success with the chosen address and a map from interface name to address. The first address
 * found wins: a Wi-Fi result only fills macAddress while it is still empty. Listener calls are
 * posted to the main looper, and the stored listener is cleared before it runs, so it fires at
 * most once per start.
 */
package com.normedex.sdk.mac;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.normedex.sdk.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MacProvider {
    @Nullable
    public String[] serviceUrls = null;
    @Nullable
    public String serviceId = null;
    private static final String TAG = "b";
    /**
     * Passed to each chain as its interface label, e.g. "B|M" for brand B and model M.
     */
    private final String deviceSignature = Build.BRAND + "|" + Build.MODEL;
    private final android.os.Handler handler = new Handler(Looper.getMainLooper());


    public interface MacListener {
        void onSuccess(String macAddress, HashMap<String, String> resultMap);

        void onFailure(String message);
    }
    private final MacSource.MacCallback ethernetListener = new MacSource.MacCallback() {
        @Override
        public void onChainFailed(String errorMessage) {
            loadWifi();
        }

        @Override
        public void onChainResult(String interfaceName, String macAddress, String[] urls,
                                  String serviceId) {
            serviceUrls = urls;
            MacProvider.this.serviceId = serviceId;
            // Records the address under the interface name the source reported, eth0 for the file
            // source.
            macCache.put(interfaceName, macAddress);
            MacProvider.this.macAddress = macAddress;
            loadWifi();
        }
    };
    private final MacSource.MacCallback wifiListener = new MacSource.MacCallback() {


        @Override
        public void onChainFailed(String errorMessage) {

            // A failed Wi-Fi lookup still reports success, carrying whatever the Ethernet step
            // stored, possibly an empty string.
            notifySuccess();
        }

        @Override
        public void onChainResult(String interfaceName, String macAddress, String[] urls,
                                  String serviceId) {

            serviceUrls = urls;
            MacProvider.this.serviceId = serviceId;
            macCache.put(interfaceName, macAddress);
            String currentMac = MacProvider.this.macAddress;
            // current mac is empty, set mac address from WIFI SOURCE
            if (currentMac == null || currentMac.equalsIgnoreCase("")) {
                MacProvider.this.macAddress = macAddress;
            }
            notifySuccess();
        }
    };

    /**
     * With macAddress empty, the next resolveMacAddress call queries the Ethernet chain again
     * instead of returning the old value.
     */
    public void reset(){
        macCache.clear();
        macAddress = "";
    }

    private void notifySuccess() {
        Log.w(TAG, " callback success , callbackWeakReference = , " + this.handler);
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                MacProvider.MacListener listener =
                        MacProvider.this.callback;
                Log.d(TAG, " callbackSuccess, iMacCallback = " + listener);
                if (listener != null) {
                    // Clears the field only if start has not installed a different listener in the
                    // meantime.
                    if (MacProvider.this.callback == listener) {
                        MacProvider.this.callback = null;
                    }
                    listener.onSuccess(MacProvider.this.macAddress, MacProvider.this.macCache);
                }
            }
        });
    }
    private void notifyFailure(final String message) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                MacProvider.MacListener listener =
                        MacProvider.this.callback;
                Log.d(TAG, " callback Fail " + message +", iMacCallback = "+listener);
                if (listener != null) {
                    if (MacProvider.this.callback == listener) {
                        MacProvider.this.callback = null;
                    }
                    listener.onFailure(message);
                }
            }
        });
    }

    /**
     * Creates the instance on the first call and again after release; the constructor builds all
     * three chains.
     */
    public static MacProvider getInstance() {
        if (MacProvider.instance == null) {
            MacProvider.instance = new MacProvider();
        }
        return MacProvider.instance;
    }


    public void setMacAddress(String address) {
        this.macAddress = address;
    }

    /**
     * Returns the cached address if it passes isValidMac; otherwise asks the Ethernet chain
     * synchronously, then caches and returns its answer even when it is empty or invalid.
     */
    public String resolveMacAddress() {

        if (MacSource.isValidMac(macAddress)) {
            return macAddress;
        }


        if (this.ethernetChain.isEmpty()) {
            return "";
        }
        String loadedMac = this.ethernetChain.get(0).resolveMac(deviceSignature);
        this.macAddress = loadedMac;
        return loadedMac;
    }

    public void start(Context context,  MacListener macCallback) {
        // The emptiness check is on ethernetChain while the run starts from initChain; the
        // constructor fills both. This failure is delivered directly on the calling thread, not
        // posted.
        if (this.ethernetChain.isEmpty()) {
            macCallback.onFailure(" chain is empty !!");
            return;
        }
        this.callback = macCallback;
        // The application context is kept because the Wi-Fi step runs later, from a chain
        // callback, and needs a context that outlives the caller.
        this.context = context.getApplicationContext();

        initChain.get(0)
                .start5(context,
                        deviceSignature,
                        ethernetListener);
    }



    static private final String libraryName = "com.normedex.lib.utils.mac";
    private static MacProvider instance = null;
    private MacListener callback =
            null;
    private Context context = null;
    private MacProvider() {
        int sdkInt = Build.VERSION.SDK_INT;
        this.ethernetChain.add(new FileMacSource());
        // Below API 29 the second Ethernet link is the Wi-Fi provider; from API 29 on, it is the
        // remote source.
        this.ethernetChain.add( sdkInt>=29?new RemoteMacSource():new WifiMacAddressProvider());
        this.linkChain(this.ethernetChain);

        // on Android 11 and later the wifi chain uses RemoteMacSource instead of WifiMacAddressProvider
        this.wifiChain.add(sdkInt>=30?new RemoteMacSource():new WifiMacAddressProvider());
        this.linkChain(this.wifiChain);

        this.initChain.add(new FileMacSource());
        this.linkChain(this.initChain);
    }

    /**
     * Links each element to its successor, e.g. [A, B, C] gives A->B and B->C; the last element
     * keeps a null next, which ends the chain.
     */
    private void linkChain(List<MacSource> providerList) {
        if (providerList.isEmpty()) {
            return;
        }
        if (providerList.size() > 1) {
            for (int i = 1; i < providerList.size(); ++i) {
                MacSource currentProvider = providerList.get(i - 1);
                currentProvider.setNext(providerList.get(i));
            }
        }
    }

    private void loadWifi() {
        Context wifiContext = this.context;
        Log.i(TAG, " loadWifi context = " + wifiContext);
        if (wifiContext != null) {
            wifiChain.get(0).start5(wifiContext,
                            deviceSignature,
                            wifiListener);
        } else {
            // Reached only after release cleared the context during a run; release also cleared
            // the callback, so this post notifies no one.
            notifyFailure("context is lost");
        }
    }


    private final HashMap<String, String> macCache = new HashMap<String, String>();
    private String macAddress = "";
    private final List<MacSource> ethernetChain = new ArrayList<>();
    private final List<MacSource> wifiChain = new ArrayList<>();
    private final List<MacSource> initChain = new ArrayList<>();




    /**
     * Dropping the static reference makes the next getInstance build fresh chains; clearing
     * callback and context means late chain results reach no listener.
     */
    public void release() {
        this.handler.removeCallbacksAndMessages(this);
        MacProvider.instance = null;
        this.callback = null;
        this.context = null;
    }


}
