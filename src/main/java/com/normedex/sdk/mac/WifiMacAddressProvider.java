/*
 * Finds the device's Wi-Fi MAC address in two ways: resolveMac answers at once from saved values,
 * the wlan0 interface or WifiManager connection info, while load starts a background Timer that
 * polls for an address every 300 ms. load records whether Wi-Fi was on, switches it on if needed,
 * and stores the WifiManager that both the poller and resolveMac's branch for API 23 and below
 * read. A valid address goes to reportMac, which stops polling, switches Wi-Fi back off if load
 * had turned it on, and saves the address on the main thread. After ten failed polls the task
 * stops the same way and calls loadNextChain instead.
 */
package com.normedex.sdk.mac;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.normedex.sdk.utils.Log;

import java.util.Timer;
import java.util.TimerTask;

class WifiMacAddressProvider extends MacSource {
    private static final String TAG = "f";
    /**
     * Set by load and cleared by cancelTasks; while null, resolveMac on API 23 and below returns
     * an empty string once both saved keys come back empty.
     */
    private WifiManager wifiManager = null;
    /**
     * Wi-Fi state seen by load before it switches Wi-Fi on; cancelTasks switches Wi-Fi back off
     * only when this is false.
     */
    private boolean userWifiEnabled = false;
    private Timer timer = null;
    /**
     * Main-looper handler, so the save in reportMac runs on the main thread rather than on the
     * Timer's thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TimerTask timerTask = null;

    public WifiMacAddressProvider() {
    }

    @Override
    @SuppressLint("HardwareIds")
    public String resolveMac(String project){
        Log.d(TAG, " getMacAddressSync project = " + project + " ");

        String macAddress;

        // Saved values come first: the 'wifi' key, the same key reportMac passes to save, is tried
        // before 'wlan0', and null or empty falls through.
        macAddress = readSavedMac("wifi");
        if (macAddress != null && !macAddress.equals("")) {
            return macAddress;
        }
        macAddress = readSavedMac("wlan0");
        if (macAddress != null && !macAddress.equals("")) {
            return macAddress;
        }
        // On API 24 and up the interface result is returned as is, even when null or empty,
        // without trying WifiManager.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            macAddress = readInterfaceMac("wlan0");
            return macAddress;
        }
        WifiManager manager = wifiManager;
        if (manager == null) {
            return "";
        }
        WifiInfo wifiInfo = manager.getConnectionInfo();
        if (wifiInfo == null ) {
            return "";
        }

        macAddress = wifiInfo.getMacAddress();

        if (macAddress == null) {
            return "";
        }
        return macAddress;
    }
    /**
     * Called from the Timer thread through postMacResult; cancelTasks runs first so the timer
     * schedules no further polls. interfaceName is only logged, and the value is always saved
     * under 'wifi'.
     */
    private void reportMac(final String interfaceName, final String macAddress) {
        cancelTasks();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(getTag(), " callback success interfaceName = " + interfaceName + ", mac = " + macAddress);
                save("wifi", macAddress);
            }
        });
    }

    // Polls for the MAC address, giving up after 10 attempts.
    private TimerTask createPollingTask() {
        return new TimerTask() {
            private int retryCounter = 0;

            @Override
            public void run() {
                // With a 0 ms delay and a 300 ms period, attempts run at 0, 300, ..., 2700 ms; the
                // run at 3000 ms sees the counter at 10, stops polling and hands over to the next
                // source.
                if (retryCounter >= 10) {
                    retryCounter = 0;
                    finishTask(WifiMacAddressProvider.this);
                    WifiMacAddressProvider.this.loadNextChain();
                    return;
                }

                retryCounter++;
                String macAddress = "";
                String gettedInterface = "";
                // Same source split as resolveMac: the wlan0 interface on API 24 and up,
                // WifiManager connection info otherwise.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    macAddress = readInterfaceMac("wlan0");
                    gettedInterface = "wlan0";
                } else {
                    // Any exception here, including a NullPointerException from a cleared
                    // WifiManager or missing connection info, is swallowed, and the attempt is
                    // judged on whatever macAddress holds.
                    try {
                        macAddress = getWifiManager(WifiMacAddressProvider.this).getConnectionInfo().getMacAddress();
                        macAddress = MacSource.normalizeMac(macAddress);
                        gettedInterface = "wifi";
                    } catch (Exception e) {
                    }
                }
                String tag = getTag();
                Log.d(tag, " task get mac = " + macAddress);
                if (MacSource.isValidMac(macAddress)) {
                    postMacResult(WifiMacAddressProvider.this, gettedInterface, macAddress);
                    return;
                } else if (WifiMacAddressProvider.this.isZeroMac(macAddress)) {
                    if (gettedInterface.equalsIgnoreCase("wlan0")) {
                        Log.d(tag, " INTERFACE_WLAN0 error, mac = " + macAddress);
                        return;
                    }
                    macAddress = WifiMacAddressProvider.this.readInterfaceMac("wlan0");
                    if (MacSource.isValidMac(macAddress)) {
                        Log.d(tag, " task get INTERFACE_WLAN0 = " + macAddress);
                        postMacResult(WifiMacAddressProvider.this, "wlan0", macAddress);
                        return;
                    }
                }
                // Reached for results that are neither valid nor zero, or whose wlan0 fallback
                // failed; the counter has already advanced, so the attempt counts toward the ten.
                Log.d(tag, " interface [" + gettedInterface + "] error, mac = " + macAddress + ", retryCounter = " + retryCounter);
            }
        };
    }

    /**
     * Undoes load: cancels the timer and task, turns Wi-Fi off again only if load found it off,
     * and drops the WifiManager, so later polls and resolveMac no longer see it.
     */
    private void cancelTasks() {
        Log.d(TAG, " task finish(), isUserWifiEnable = " + userWifiEnabled);
        if (timer != null)
            timer.cancel();

        if (!userWifiEnabled) {
            Log.d(TAG, " task finish() before setWifiEnable(false)");
            wifiManager.setWifiEnabled(false);
            Log.d(TAG, " task finish() after setWifiEnable(false)");
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        timer = null;
        wifiManager = null;
    }

    /**
     * Falls through to loadNextChain when there is no context reference, the context is gone, or
     * no WifiManager is available.
     */
    @Override
    public void load() {
        if (contextRef == null) {
            loadNextChain();
            return;
        }

        Context context = contextRef.get();
        if (context == null) {
            Log.d(TAG, " loadMacAddressAsync fail , context is null");
            loadNextChain();
            return;
        }

        Log.d(TAG, " getMacAddressAsync project = " + interfaceName + ", context = " + contextRef);
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            loadNextChain();
            return;
        }
        // Captured before enabling so cancelTasks can put Wi-Fi back the way it was found.
        userWifiEnabled = wifiManager.isWifiEnabled();
        if (!userWifiEnabled) {
            Log.d(TAG, " before setWifiEnabled(true)");
            wifiManager.setWifiEnabled(true);
            Log.d(TAG, " after setWifiEnabled(true)");
        }

        // A repeated load cancels the previous timer and task, so only one poller runs and its
        // counter starts again at zero.
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        timer = new Timer();
        Timer newTimer = this.timer;
        TimerTask createPollingTask = createPollingTask();
        this.timerTask = createPollingTask;
        // First attempt immediately, then every 300 ms on the Timer's own thread.
        newTimer.schedule(createPollingTask, 0, 300);
    }

    /**
     * These static accessors let the anonymous TimerTask reach the outer instance's private state.
     */
    public static WifiManager getWifiManager(WifiMacAddressProvider wifiMacAddressProvider) {
        return wifiMacAddressProvider.wifiManager;
    }

    public static void postMacResult(WifiMacAddressProvider wifiMacAddressProvider, String interfaceName, String macAddress) {
        wifiMacAddressProvider.reportMac(interfaceName, macAddress);
    }
    public static void finishTask(WifiMacAddressProvider wifiMacAddressProvider) {
        wifiMacAddressProvider.cancelTasks();
    }
    public static String getTag() {
        return TAG;
    }
}
