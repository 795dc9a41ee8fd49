/*
 * Coordinates MAC lookup as a lazily created singleton. start records the caller's callback and
 * context and runs the startChains list; whether that succeeds or fails, loadWifi then runs the
 * one-node wifiChains list. Both wifi outcomes end in notifySuccess, which posts the current MAC
 * and the per-interface map to the main thread. The separate chains list serves getMacAddress,
 * which walks its nodes synchronously through fetchMac. Results stay in currentMac and
 * macByInterface until clear or a newer result replaces them.
 */
package com.normedex.lib.utils.mac;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.normedex.lib.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 抓取 mac address 的管理器。
 */
public class MacAddressManager {

    private static final String TAG = "MacAddressV2";
    private static final String PACKAGE_NAME = "com.normedex.lib.utils.mac";
    private static MacAddressManager instance;

    //chain 回傳的額外參數
    @Nullable
    public String[] extraArgs = null;
    //chain 回傳的額外資訊
    @Nullable
    public String extraInfo = null;

    /**
     * Passed to each chain's start and to fetchMac as the interface-name argument, in the form
     * BRAND|MODEL.
     */
    private final String deviceKey = Build.BRAND + "|" + Build.MODEL;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<MacChain> chains = new ArrayList<>();
    private final List<MacChain> wifiChains = new ArrayList<>();
    private final List<MacChain> startChains = new ArrayList<>();
    private MacCallback callback = null;
    private Context context = null;
    private final HashMap<String, String> macByInterface = new HashMap<>();
    private String currentMac = "";

    private final MacChain.ChainCallback chainCallback = new MacChain.ChainCallback() {
        @Override
        public void onSuccess(String ifaceName, String mac, String[] extraArgs, String extraInfo) {
            MacAddressManager.this.extraArgs = extraArgs;
            MacAddressManager.this.extraInfo = extraInfo;
            // A success from the start chain always replaces currentMac, while the wifi callback
            // below fills it only when empty.
            macByInterface.put(ifaceName, mac);
            currentMac = mac;
            loadWifi();
        }

        @Override
        public void onFailure(String msg) {
            // This failure never reaches the caller; it only moves on to the wifi chain.
            loadWifi();
        }
    };

    private final MacChain.ChainCallback wifiCallback = new MacChain.ChainCallback() {
        @Override
        public void onSuccess(String ifaceName, String mac, String[] extraArgs, String extraInfo) {
            MacAddressManager.this.extraArgs = extraArgs;
            MacAddressManager.this.extraInfo = extraInfo;
            macByInterface.put(ifaceName, mac);

            //currentMac 如果為NULL或者為空，表示之前沒有找到可用的mac，就設定目前抓到的為currentmac.
            if (currentMac == null || currentMac.equalsIgnoreCase("")) currentMac = mac;

            notifySuccess();
        }

        @Override
        public void onFailure(String msg) {
            // A wifi failure still reports success, so the caller gets whatever currentMac and the
            // map hold, possibly "" and an empty map.
            notifySuccess();
        }
    };

    /**
     * 初始化
     */
    private MacAddressManager() {
        // Each list gets its own node instances, so state set by start on startChains or
        // wifiChains nodes, such as contextRef, is never seen by the chains nodes that
        // getMacAddress uses.
        chains.add(new AmlKeyMacProvider());
        chains.add(new NandKeyMacProvider());
        chains.add(new HardwareMacChain());
        chains.add(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q ? new BootstrapMacProvider() : new WifiMacProvider());
        linkChains(chains);

        // The API level cut-off here is Q, the same as the synchronous list above.
        wifiChains.add(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q ? new BootstrapMacProvider() : new WifiMacProvider());
        linkChains(wifiChains);

        //開始去找mac的起始 chain
        startChains.add(new AmlKeyMacProvider());
        startChains.add(new NandKeyMacProvider());
        startChains.add(new HardwareMacChain());
        linkChains(startChains);
    }

    public static MacAddressManager getInstance() {
        if (instance == null) {
            instance = new MacAddressManager();
        }
        return instance;
    }

    public interface MacCallback {
        /**
         * 回傳目前的 current mac 和所有 interface 的 mac
         *
         * @param currentMac  目前使用的 mac
         * @param macByIface 所有 interface 對應的 mac
         */
        void onSuccess(final String currentMac, HashMap<String, String> macByIface);

        /**
         * 取得 mac 失敗
         */
        void onFail(final String msg);
    }

    /**
     * 把2個以上的chain由頭至尾連接起來，連接起來後可以從頭把責任鏈流動起來
     *
     * @param chains
     */
    private void linkChains(List<MacChain> chains) {
        // Each node's next becomes the following element, so [A, B, C] links as A→B→C; lists of
        // zero or one node stay unlinked.
        if (chains.isEmpty() == false && chains.size() > 1)
            for (int i = 1; i < chains.size(); i++)
                chains.get(i - 1).setNext(chains.get(i));
    }

    /**
     * 清除目前最高層ChainCallback 所保留的常用資料。
     */
    public void clear() {
        macByInterface.clear();
        currentMac = "";
    }

    /**
     * 更改目前的 currentMac
     */
    public void setCurrentMac(String currentMac) {
        this.currentMac = currentMac;
    }

    /**
     * 取得 mac address
     *
     * @param context
     * @param macCallback
     */
    public void start(final Context context, MacCallback macCallback) {
        // The empty check is on chains; in that case onFail runs directly on the calling thread
        // and the callback is not stored.
        if (chains.isEmpty()) {
            macCallback.onFail(" chain is empty !!");
            return;
        }
        this.callback = macCallback;
        this.context = context;
        //起始 chain 不論成功或失敗，之後都會接著跑 wifi chain
        startChains.get(0).start(context, deviceKey, chainCallback);
    }

    private void notifySuccess() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The callback is read when the runnable runs, so a release() before then drops
                // the notification.
                MacCallback mMacCallback = callback;
                Log.error(TAG, " callbackSuccess" + ", iMacCallback = " + mMacCallback);
                if (mMacCallback != null) {
                    // The manager's own map is passed rather than a copy, so a later clear() also
                    // empties what the callback received.
                    mMacCallback.onSuccess(currentMac, macByInterface);
                }
            }
        });
    }

    private void notifyFailure(final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MacCallback mMacCallback = callback;
                Log.error(TAG, " callback Fail " + msg + ", iMacCallback = " + mMacCallback);
                if (mMacCallback != null) {
                    mMacCallback.onFail(msg);
                }
            }
        });
    }

    private void loadWifi() {
        Context mContext = context;
        Log.info(TAG, " loadWifi context = " + mContext);
        if (mContext != null)
            wifiChains.get(0).start(mContext, deviceKey, wifiCallback);
        else
            notifyFailure("context is lost");
    }

    /**
     * Drops the singleton, callback and context; a chain still running then ends in loadWifi's
     * failure branch, whose posted runnable finds no callback.
     */
    public void release() {
        mainHandler.removeCallbacksAndMessages(this);
        instance = null;
        callback = null;
        context = null;
    }

    /**
     * 根據pattern link,預設只會開始找到第一個mac就停止；修改pattern link就能達到不同的找mac方式。
     *
     * @return
     */
    public String getMacAddress() {
        // A legal cached currentMac short-circuits. Otherwise the head of chains runs fetchMac on
        // the calling thread, and its result is cached even when "".
        if (MacChain.isLegalMac(currentMac)) return currentMac;
        else {
            if (chains.isEmpty()) return "";
            else return currentMac = chains.get(0).fetchMac(deviceKey);
        }
    }
}
