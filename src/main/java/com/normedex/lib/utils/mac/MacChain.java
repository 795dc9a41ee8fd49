/*
 * Base class for the MAC lookup chain nodes. start stores a weak context, the callback and the
 * interface-name argument, clears fetched and calls the subclass's loadAsync. The subclass then
 * ends either in reportSuccess, which calls the callback and saves the value in private
 * preferences keyed by interface name, or in loadNextChain, which starts the next node with the
 * same context, name and callback. fetchMac is the synchronous counterpart, and getNextMac lets a
 * node delegate it. The static helpers normalize MAC strings and reject values that cannot be
 * used.
 */
package com.normedex.lib.utils.mac;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.normedex.lib.utils.Log;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * 取得 mac address 的責任鏈節點。
 */

abstract class MacChain {
    private static final String PREFS_NAME = "LiTVMacAddress";
    private static final String TAG = "MacChain";
    public static final String ETHERNET_IFACE = "eth0";
    public static final String USBNET_IFACE = "usbnet0";
    public static final String USB_IFACE = "usb0";
    public static final String WIFI_IFACE = "wifi";
    public static final String WLAN_IFACE = "wlan0";

    /**
     * Held weakly so the chain does not keep the Context from being collected; null until start
     * runs.
     */
    public WeakReference<Context> contextRef = null;
    public String interfaceName = "";
    public MacChain nextChain = null;
    private ChainCallback callback = null;
    /**
     * Set by reportSuccess and reset by start; once true, loadNextChain no longer sends onFailure.
     */
    private boolean fetched = false;

    public interface ChainCallback {

        void onSuccess(final String ifaceName, final String mac, String[] extraArgs, String extraInfo);

        void onFailure(final String msg);
    }

    /**
     * 開始處理。
     *
     * @param context   context
     * @param ifaceName interface name
     */
    final public void start(final Context context, final String ifaceName, final ChainCallback callback) {
        // A null context returns without calling loadAsync or the callback, so the caller never
        // hears back.
        if (context == null) return;
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
        this.interfaceName = ifaceName;
        fetched = false;
        loadAsync();
    }

    /**
     * 抓取請求的 interface 的 mac address
     *
     * @param interfaceName interface name
     * @return mac address
     */
    public abstract String fetchMac(final String interfaceName);

    public abstract void loadAsync();

    /**
     * pattern link
     *
     * @param chain
     */
    public void setNext(MacChain chain) {
        nextChain = chain;
    }

    /**
     * call back Success
     *
     * @param ifaceName intreface name
     * @param mac       mac address
     */
    public void reportSuccess(final String ifaceName, final String mac) {
        reportSuccessWithExtras(ifaceName, mac, null, null);
    }

    /**
     * povide a extra callback to send extras via callback if needed
     *
     * @param ifaceName
     * @param mac
     * @param extraArgs
     * @param extraInfo
     */
    public void reportSuccessWithExtras(final String ifaceName, final String mac, final String[] extraArgs, final String extraInfo) {
        fetched = true;
        Log.info(TAG, "asyncCallbackSuccess");
        // The callback runs before the value is saved and must already have been set by start.
        // Saving errors, such as a collected context, are printed and swallowed.
        callback.onSuccess(ifaceName, mac, extraArgs, extraInfo);
        Log.info(TAG, "asyncCallbackSuccess done");

        try {
            Context mContext = contextRef.get();
            SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.putString(ifaceName, mac);
            editor.apply();
            Log.info(TAG, "asyncCallbackSuccess editor.apply()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 把 mac 抓取責任傳至下個處理者
     */
    final public void loadNextChain() {
        if (this.callback == null) {
            Log.error(TAG, " loadNextAsyncChain callback is null, blocked");
            return;
        }
        if (contextRef == null) {
            Log.error(TAG, " loadNextAsyncChain mContextWeakReference, blocked");
            if (!fetched) callback.onFailure("get mac fail, context reference not found");
            return;
        }
        Context mContext = this.contextRef.get();
        // A collected context is treated like the end of the chain: onFailure follows unless this
        // node already reported success.
        if (nextChain != null && mContext != null) {
            Log.warn(TAG, " loadNextAsyncChain find next");
            nextChain.start(mContext, interfaceName, this.callback);
        } else if (!fetched) {
            Log.error(TAG, " callback  get mac fail");
            callback.onFailure("get mac fail");
        }
    }

    final public static String normalizeMac(final String mac) {
        if (mac == null) return "";
        // Example: "aa:bb:cc:dd:ee:0f\n" becomes "AABBCCDDEE0F"; uppercasing uses the default
        // locale.
        return mac.replaceAll(":", "").replaceAll("\n", "").toUpperCase(Locale.getDefault());
    }

    /**
     * Reads two hex digits per character, so "4142" becomes "AB". An odd-length input throws on
     * the last substring, and non-hex digits throw NumberFormatException.
     */
    final public String hexToString(String hex) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < hex.length(); i += 2) {
            stringBuilder.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return stringBuilder.toString();
    }

    final public static boolean isLegalMac(String mac) {
        if (mac == null) return false;
        mac = normalizeMac(mac);
        // After normalizing, rejects empty, all zeros, 020000000000, all F, and anything starting
        // with "22". For example, "02:00:00:00:00:00" normalizes to 020000000000 and is not legal.
        return !(mac == null ||
                mac.equalsIgnoreCase("000000000000")
                || mac.equalsIgnoreCase("020000000000")
                || mac.equalsIgnoreCase("FFFFFFFFFFFF")
                || mac.equalsIgnoreCase("ffffffffffff")
                || mac.startsWith("22")
                || mac.equalsIgnoreCase(""));
    }

    final public String getHardwareMac(final String interfaceName) {
        try {
            for (NetworkInterface iFace : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // A null name matches the first interface listed. Only the first matching
                // interface is examined; if it has no hardware address, null is returned without
                // searching further.
                if (interfaceName == null || iFace.getName().equalsIgnoreCase(interfaceName)) {
                    byte[] macBytes = iFace.getHardwareAddress();
                    if (macBytes == null) return null;
                    StringBuilder mac = new StringBuilder();
                    // Bytes print as unsigned two-digit hex (a byte of -1 gives FF). The colons
                    // are added and then stripped by normalizeMac, so a 6-byte address yields 12
                    // hex digits; no match or any exception yields null.
                    for (Byte ma : macBytes) mac.append(String.format("%02X:", ma));
                    if (mac.length() > 0) mac.deleteCharAt(mac.length() - 1);
                    return normalizeMac(mac.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final boolean isPlaceholderMac(String mac) {
        final String placeholderMac = "020000000000";
        if (mac == null) return false;
        else {
            mac = normalizeMac(mac);
            boolean equal = (mac != null && mac.equalsIgnoreCase(placeholderMac));
            Log.error(TAG, "is" + placeholderMac + "Mac (" + mac + ") " + " = " + equal);
            return equal;
        }
    }

    @Nullable
    public String getSavedMac(final String interfaceName) {
        try {
            // A context that was never set or has been collected throws here and falls into the
            // catch, so "not saved" and "no context" both return "".
            Context context = contextRef.get();
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String mac = settings.getString(interfaceName, "");
            Log.info(TAG, " get local MacAddress by interface (" + interfaceName + "), mac = " + mac);
            return mac;
        } catch (Exception e) {
            return "";
        }
    }

    final public String getNextMac(final String interfaceName) {
        // Delegates synchronously; returns "" when this is the last node.
        if (nextChain == null) return "";
        return nextChain.fetchMac(interfaceName);
    }
}
