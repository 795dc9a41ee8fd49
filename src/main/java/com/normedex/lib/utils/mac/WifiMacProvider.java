/*
 * Finds the Wi-Fi MAC address, turning Wi-Fi on temporarily if needed. fetchMac returns a saved
 * "wifi" or "wlan0" value, or else reads wlan0 directly on API levels above M and through
 * WifiManager connection info on older ones. loadAsync records whether Wi-Fi was already on,
 * enables it if not, and polls every 300 ms on a Timer. A legal address is reported as "wifi" on
 * the main thread, and after ten unsuccessful attempts the next provider is tried. cleanup stops
 * the timer, turns Wi-Fi off again if this class turned it on, and clears wifiManager before
 * either outcome.
 */
package com.normedex.lib.utils.mac;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.normedex.lib.utils.Log;

import java.util.Timer;
import java.util.TimerTask;

class WifiMacProvider extends MacChain{

    private static final String TAG = "MacChainWifi";

    /**
     * Set only in loadAsync. Until then, and after cleanup, fetchMac on older API levels returns
     * "".
     */
    private WifiManager wifiManager = null;
    /**
     * Records the state before loadAsync, so that cleanup only disables Wi-Fi that this class
     * enabled.
     */
    private boolean wifiEnabledByUser = false;
    private Timer timer = null;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TimerTask timerTask = null;

    public WifiMacProvider() {
    }

    @Override
    public String fetchMac(String project) {
        Log.info(TAG, " getMacAddressSync project = "+ project + " ");
        //wifi
        String result = getSavedMac("wifi");
        if (result != null && !result.equals("")) {
            return result;
        }
        //wlan0
        result = getSavedMac("wlan0");
        if (result != null && !result.equals("")) {
            return result;
        }

        // On levels above M (API 24 and later) the wlan0 hardware address is read directly. Older
        // levels use WifiInfo.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            result = getHardwareMac("wlan0");
        } else {
            WifiManager wClient = wifiManager;
            if (wClient == null) {
                result = "";
            } else {
                @SuppressLint("HardwareIds") WifiInfo wInfo = wClient.getConnectionInfo();
                if (wInfo == null) {
                    result = "";
                } else {
                    result = wInfo.getMacAddress();
                    if (result == null) {
                        result = "";
                    }
                }
            }
        }
        return result;
    }


    @Override
    public void loadAsync() {
        // Without a context no WifiManager can be obtained, so the chain moves on at once.
        if (contextRef == null) {
            loadNextChain();
            return;
        }

        Context context = contextRef.get();
        if (context == null) {
            Log.error(TAG, " loadMacAddressAsync fail , context is null");
            loadNextChain();
            return;
        }

        Log.info(TAG, " getMacAddressAsync project = "+ interfaceName + ", context = "+ contextRef);
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (wifiManager == null) { loadNextChain(); return; }
        wifiEnabledByUser = wifiManager.isWifiEnabled();
        if ( !wifiEnabledByUser) {
            Log.info(TAG, " before setWifiEnabled(true)");
            wifiManager.setWifiEnabled(true);
            Log.debug(TAG ," after setWifiEnabled(true)");
        }

        // Cancels any poll left over from an earlier loadAsync call, so only one timer runs.
        if ( timer != null ) {
            timer.cancel();
        }

        if ( timerTask != null ) {
            timerTask.cancel();
        }

        timer = new Timer();
        timerTask = createPollTask();
        // The first attempt runs immediately, then one every 300 ms. Attempts at 0 to 2700 ms
        // raise the counter to 10, and the run at 3000 ms gives up.
        timer.schedule(timerTask, 0, 300);
    }

    private TimerTask createPollTask(){
        return new TimerTask() {

            // The counter belongs to one task instance. loadAsync starts it again from zero by
            // creating a new task.
            int retryCounter = 0;

            @Override
            public void run() {
                String interfaceName = "";
                String mac  = "";
                // Runs one to ten try to read the address. The eleventh cleans up and calls
                // loadNextChain instead.
                if ( retryCounter >= 10) {
                    retryCounter = 0;
                    cleanup();
                    loadNextChain();
                    return;
                } else {
                    retryCounter ++;
                }

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    mac = getHardwareMac("wlan0");
                    interfaceName = "wlan0";
                } else {
                    try {
                        // On older levels, an exception here is only logged, and mac stays empty
                        // for this attempt.
                        mac = wifiManager.getConnectionInfo().getMacAddress();
                        mac = MacChain.normalizeMac(mac);
                        interfaceName = "wifi";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Log.info(TAG, " task get mac = " + mac);

                if (MacChain.isLegalMac(mac)) {
                    onMacFound(interfaceName, mac);
                } else if (isPlaceholderMac(mac)) {
                    if (interfaceName.equalsIgnoreCase("wlan0")) {
                        Log.error(TAG, " INTERFACE_WLAN0 error, mac = " + mac);
                    } else {//If the interface name is not wlan0, then continue with wlan0
                        mac = getHardwareMac("wlan0");
                        if (MacChain.isLegalMac(mac)) {
                            Log.debug(TAG," task get INTERFACE_WLAN0 = "+ mac);
                            onMacFound("wlan0", mac);
                        } else {
                            Log.error(TAG, " interface ["+interfaceName+"] error, mac = " + mac + ", retryCounter = " + retryCounter);
                        }
                    }
                } else {
                    Log.error(TAG, " interface ["+interfaceName+"] error, mac = " + mac + ", retryCounter = " + retryCounter);
                }
            }
        };
    }

    private void onMacFound(String name, String mac) {
        // cleanup runs before the post, so the timer stops and Wi-Fi is restored before success is
        // reported. The address is reported under "wifi" even when it was found on wlan0.
        cleanup();
        final String interfaceName = name;
        final String result = mac;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.warn(TAG, " callback success interfaceName = " + interfaceName + ", mac = " + result);
                reportSuccess("wifi", result);
            }
        });
    }

    private void cleanup(){
        Log.error(TAG," task finish(), isUserWifiEnable = "+ wifiEnabledByUser);
        if (timer != null) {
            timer.cancel();
        }
        // Turns Wi-Fi off only when loadAsync found it off and enabled it.
        if (!wifiEnabledByUser) {
            Log.info(TAG," task finish() before setWifiEnable(false)");
            wifiManager.setWifiEnabled(false);
            Log.debug(TAG," task finish() after setWifiEnable(false)");
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        timer = null;
        // After wifiManager is cleared, fetchMac on older API levels returns "" until loadAsync
        // runs again.
        wifiManager = null;
    }

}
