/*
 * Base class for one link in a chain of MAC address sources, with the chain plumbing and shared
 * helpers for checking, reading and caching addresses. start5 stores the context, label and
 * callback on a link and calls its load. load either calls saveResult, which reports the result
 * and stores it in shared preferences, or loadNextChain, which starts the next link with the same
 * label and callback or reports failure at the end. resolveMac is the synchronous counterpart:
 * each subclass returns an address or calls resolveNext. The finished flag stops a link that
 * already reported a result from also reporting failure.
 */
package com.normedex.sdk.mac;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.normedex.sdk.utils.Log;

import java.lang.ref.WeakReference;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

abstract class MacSource {
    private static final String TAG = "c";
    private static final String prefsName = "LiTV" + MacSource.class.getSimpleName();
    /**
     * Held weakly, so the chain does not keep the context reachable; once it is cleared,
     * loadNextChain stops instead of moving to the next link.
     */
    public WeakReference<Context> contextRef = null;
    public String interfaceName = "";
    private MacSource.MacCallback chainCallback = null;
    public MacSource next = null;
    private boolean finished = false;
    public static final String INTERFACE_WLAN0 = "wlan0";
    public static final String INTERFACE_ETH0 = "eth0";
    public static final String INTERFACE_USBNET0 = "usbnet0";
    public static final String INTERFACE_WIFI = "wifi";

    public abstract String resolveMac(String hardwareType);

    public interface MacCallback {
        void onChainFailed(String string);

        void onChainResult(String string, String string2, String[] arrstring, String string3);
    }

    /**
     * Removes colons and newlines and uppercases, e.g. "aa:bb:cc:dd:ee:ff\n" becomes
     * "AABBCCDDEEFF"; a null input raises a NullPointerException that is caught, giving an empty
     * string.
     */
    public static final String normalizeMac(String mac) {

        try {
            return mac
                    .replaceAll(":", "")
                    .replaceAll("\n", "")
                    .toUpperCase(Locale.getDefault());
        } catch (NullPointerException exception) {
            return "";
        }

    }

    /**
     * Compares the normalized form, so "00:00:00:00:00:00" is rejected like "000000000000"; any
     * value starting with 22 after normalization, and the empty string, are rejected too.
     */
    public static boolean isValidMac(String mac) {

        boolean isValid = false;
        if (mac == null) {
            return isValid;
        }
        mac = normalizeMac(mac);
        return mac != null && !mac.equalsIgnoreCase("000000000000") && !mac.equalsIgnoreCase(
                "020000000000") && !mac.equalsIgnoreCase("FFFFFFFFFFFF") && !mac.equalsIgnoreCase(
                "ffffffffffff") && !mac.startsWith("22") && !mac.equalsIgnoreCase("");
    }

    public MacSource() {
        super();
    }

    public abstract void load();

    public void setNext(MacSource Next) {
        this.next = Next;
    }

    public void save(String string, String string2) {
        this.saveResult(string, string2, null, null);
    }

    public void saveResult(String InterfaceName, String MacAddress,
                              String[] ConfigServiceURLs, String service_id) {
        // Set before the callback runs, so a later loadNextChain on this link cannot also report
        // failure.
        this.finished = true;
        // The listener is told first; the save that follows is skipped, with the error only
        // printed, when the context has already been collected.
        this.chainCallback.onChainResult(InterfaceName, MacAddress, ConfigServiceURLs, service_id);
        try {
            SharedPreferences.Editor editor = this.contextRef.get().
                    getSharedPreferences(prefsName, 0).edit();
            editor.putString(InterfaceName, MacAddress);
            editor.apply();
        } catch (Exception preferenceException) {
            preferenceException.printStackTrace();
        }

    }

    public final void loadNextChain() {
        if (this.chainCallback == null) {
            Log.d(TAG, " loadNextAsyncChain callback is null, blocked");
            return;
        }
        // contextRef is null only when start5 never ran on this link.
        if (this.contextRef == null) {
            Log.d(TAG, " loadNextAsyncChain mContextWeakReference, blocked");
            if (!this.finished) {
                this.chainCallback.onChainFailed("get mac fail, context reference not found");
            }
            return;
        }
        Context mContext = this.contextRef.get();
        // If the context is gone or there is no successor, the chain ends, and failure is reported
        // only if this link has not already saved a result.
        if (this.next != null && mContext != null) {
            Log.v(TAG, " loadNextAsyncChain find next");
            this.next.start5(mContext, interfaceName, this.chainCallback);
        } else if (!this.finished) {
            Log.d(TAG, " callback  get mac fail");
            this.chainCallback.onChainFailed("get mac fail");
        }
    }

    public final void start5(Context context, String interfaceName, MacCallback macCallback) {
        // A null context makes the call a no-op, so no callback ever fires for that run.
        if (context == null) {
            return;
        }
        this.contextRef = new WeakReference<>(context);
        this.chainCallback = macCallback;
        this.interfaceName = interfaceName;
        // Reset so a link reused for a new run can report failure again.
        this.finished = false;
        this.load();
    }

    public final boolean isZeroMac(String macAddress) {
        if (macAddress == null) {
            return false;
        }
        String normalMac = MacSource.normalizeMac(macAddress);
        // Only that one normalized value counts, e.g. "02:00:00:00:00:00" returns true while
        // "00:00:00:00:00:00" returns false.
        boolean isZero = normalMac != null && normalMac.equalsIgnoreCase("020000000000");
        Log.d(TAG, "is020000000000Mac (" + normalMac + ")  = " + isZero);
        return isZero;
    }

    public final String readInterfaceMac(String interfaceName) {
        try {

            List<NetworkInterface> networkInterfaceList =
                    Collections.list(NetworkInterface.getNetworkInterfaces());
            Iterator<NetworkInterface> iterator = networkInterfaceList.iterator();

            while (iterator.hasNext()) {
                NetworkInterface networkInterface = iterator.next();
                // A null name matches the first interface listed; a matching interface with no
                // hardware address ends the search with null instead of trying the rest.
                if ((interfaceName == null) || networkInterface
                        .getName()
                        .equalsIgnoreCase(interfaceName)) {

                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes == null) {
                        return null;
                    }

                    StringBuilder result = new StringBuilder();
                    for (int i = 0, intLength = macBytes.length; i < intLength; ++i) {
                        // Each byte prints as two uppercase hex digits and a colon, e.g. six bytes
                        // give "AA:BB:CC:DD:EE:FF:" before the trailing colon is dropped and
                        // normalizeMac removes the rest.
                        String hexString = String.format("%02X:", macBytes[i]);
                        result.append(hexString);
                    }

                    if (result.length() > 0) {
                        result.deleteCharAt(result.length() - 1);
                    }

                    return normalizeMac(result.toString());
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return null;
    }

    /**
     * Decodes each pair of hex digits into one char, e.g. "4142" gives "AB"; an odd-length input
     * throws when the last substring runs past the end.
     */
    public final String hexToString(String hex) {

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < hex.length(); i = i + 2) {

            String hexPiece = hex.substring(i, i + 2);
            int intVal = Integer.parseInt(hexPiece, 16);
            char charVal = (char) intVal;
            stringBuilder.append(charVal);

        }


        return stringBuilder.toString();
    }

    @Nullable
    public String readSavedMac(String interfaceName) {

        try {
            String localStorage = this.contextRef.get()
                    .getSharedPreferences(prefsName, 0)
                    .getString(interfaceName, "");
            Log.i(TAG, " get local MacAddress by interface (" + interfaceName + "), mac = " +
                    localStorage);
            return localStorage;
        } catch (Exception exception) {
            return "";
        }

    }

    public final String resolveNext(String hardwareType) {
        // An empty string, not null, marks the end of the chain.
        return this.next == null ? "" : this.next.resolveMac(hardwareType);
    }
}
