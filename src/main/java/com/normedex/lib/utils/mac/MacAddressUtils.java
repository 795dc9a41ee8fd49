/*
 * Finds a MAC address for the device from a chain of sources and reports it through a MacCallback.
 * Callers start with startMacLookup or fetchMacFromStorage, which store the context and callback
 * on the instance. The lookup then routes on the Build brand|model string through key files, async
 * shell steps, network interfaces, sysfs address files, system properties and the WifiManager.
 * Results are normalized to uppercase hex without colons, kept in macAddresses under the eth0 or
 * wifi key and saved with AppHelper.putStringPref, and notifyResult picks the preferred entry
 * before calling onSuccess.
 */
package com.normedex.lib.utils.mac;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.normedex.lib.define.handler.AppConfigHandler;
import com.normedex.lib.utils.FileStore;
import com.normedex.lib.utils.Log;
import com.normedex.lib.utils.ShellExecutor;

import app.crypto.AppHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MacAddressUtils {
    public final static String TAG = "MacAddressUtils";

    /**
     * Model constants use the same "BRAND|MODEL" form as deviceModel, and every comparison with
     * them ignores case.
     */
    private final static String SOLIDPRO_MODEL = "SolidPro|Ruby Home";
    private final static String RADXA_MODEL = "radxa|radxa_rock_pro";
    private final static String LITV_MODEL = "LiTV|LB-1028";
    private final static String RK31_MODEL = "rk31sdk|MD3060";
    private final static String MBX_HD256_MODEL = "MBX|HD-256/HD-256H";
    private final static String MBX_HD256H_IN_MODEL = "MBX|HD-256H-IN";
    private final static String MBX_L005B_MODEL = "MBX|L005B xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx";

    /**
     * The three commands run in order through step1, step2 and step3, which makes this the
     * asynchronous shell form of readAmlKeyMac.
     */
    private final static String NAND3_VERSION_CMD = "echo nand3 > /sys/class/aml_keys/aml_keys/version";
    private final static String SET_KEY_NAME_CMD = "echo mac > /sys/class/aml_keys/aml_keys/key_name";
    private final static String READ_KEY_CMD = "cat /sys/class/aml_keys/aml_keys/key_read";

    public static final String DEVICE_TYPE_TV = "deviceType_TV";
    public static final String DEVICE_TYPE_MOBILITY = "deviceType_mobility";
    public static final String DEVICE_TYPE_TV_DEFAULT = DEVICE_TYPE_TV;
    public static final String ETH0_INTERFACE = "eth0";
    public static final String USBNET0_INTERFACE = "usbnet0";
    public static final String USB0_INTERFACE = "usb0";
    public static final String WIFI_KEY = "wifi";
    public static final String RECOMMEND_TYPE = "recommend";
    public static final String STORAGE_TAG = "com.normedex.lib.utils.mac";

    /**
     * Set only through the constructor. A substring test on it chooses system-property overrides
     * in resolveMac and readWifiMac, and the stored-preference path in readStoredMacs.
     */
    private final String product;
    private final String deviceModel;
    /**
     * Current best address, usually normalized. Several paths assign it as a side effect, and
     * dispatchByDeviceType and startMacLookup report success as soon as it is non-null.
     */
    private String macAddress = null;
    /**
     * Maps the eth0 or wifi key to a found address; selectPreferredMac chooses between the two
     * entries.
     */
    private Map<String, String> macAddresses = null;
    private static MacAddressUtils sInstance;
    private static MacAddressUtils sAltInstance; // alternate instance

    private MacCallback callback;
    private Context context;

    private WifiManager wifiManager;
    /**
     * Holds whether Wi-Fi was on before getMacFromWifiManager switched it on, so that finish() can
     * switch it back off.
     */
    private Boolean wifiWasEnabled;

    /**
     * Static, so it is shared by sInstance, sAltInstance and any other instance; starting a new
     * Wi-Fi poll cancels whichever poll is running.
     */
    private static Timer wifiTimer;

    /**
     * Single Constructor
     */
    public MacAddressUtils(String DUT) {
        // Build.BRAND and Build.MODEL are joined with "|" so the result can be compared directly
        // with the model constants above.
        product = DUT;
        deviceModel = Build.BRAND + "|" + Build.MODEL;
        macAddress = null;
        macAddresses = new HashMap<>();
    }

    /**
     * Returns the shared instance; an empty argument only matters when this call is the one that
     * creates it.
     */
    public static MacAddressUtils getDefaultInstance() {
        return getInstance("");
    }

    public static MacAddressUtils getDefaultAltInstance() {
        return getAltInstance("");
    }

    /**
     * Drops the context and callback so the instance no longer holds them; a later lookup must
     * supply them again.
     */
    public void release() {
        context = null;
        callback = null;
    }


    public interface MacCallback {
        void onSuccess(String macValue, Map<String, String> macMap);

        void onError(String error);
    }

    public String getMac() {
        return macAddress;
    }

    /*
     * read key from sys
     */
    private String readKeyFile(String path) {
        // Reads only the first line and decodes it as hex pairs, so a file holding "4142" gives
        // "AB". A missing file or a read error gives null.
        Log.verbose(TAG, "=========read_key = " + path);
        String key = null;
        File key_r = new File(path);
        if (!key_r.exists()) {
            return null;
        }

        try (BufferedReader reader = new BufferedReader(new FileReader(key_r))) {
            String line;

            line = reader.readLine();
            key = hexToString(line);
            Log.error(TAG, "key===" + key);
        } catch (Exception e) {
            Log.error(TAG, "Exception when read read_key");
            return null;
        }
        return key;
    }

    /**
     * Each two-character pair becomes one byte and the bytes are decoded as UTF-8. An odd trailing
     * character is ignored, and a pair that fails to parse stays a zero byte.
     */
    private String hexToString(String hexStr) {
        int len = hexStr.length() / 2;
        int i;
        byte[] bytes = new byte[len];
        for (i = 0; i < len; i++) {
            try {
                bytes[i] = (byte) (Integer.parseInt(hexStr.substring(2 * i, 2 * i + 2), 16) & 0xFF);
            } catch (Exception ex) {
            }
        }

        try {
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return hexStr;
        }
    }

    /**
     * Strips colons and newlines and uppercases the rest, so "aa:bb:cc:dd:ee:ff\n" becomes
     * "AABBCCDDEEFF". Null or empty input gives null, which callers treat as no address.
     */
    static private String normalizeMac(String mac) {
        if (mac == null || mac.isEmpty()) {
            return null;
        }
        return mac.replaceAll(":", "").replaceAll("\n", "")
                .toUpperCase(Locale.getDefault());
    }

    /**
     * Lazy singleton with no synchronization. The DUT argument is used only on the first call;
     * later calls return the same object whatever they pass.
     */
    public static MacAddressUtils getInstance(String DUT) {
        if (sInstance == null) {
            sInstance = new MacAddressUtils(DUT);
        }
        return sInstance;
    }

    /**
     * A second singleton, separate from sInstance, with its own cached address and map.
     */
    public static MacAddressUtils getAltInstance(String DUT) {
        if (sAltInstance == null) {
            sAltInstance = new MacAddressUtils(DUT);
        }
        return sAltInstance;
    }

    @SuppressLint("NewApi")
    private static String getHardwareAddress(String interfaceName) {
        try {
            // With a name, only the matching interface (ignoring case) is formatted; with null,
            // the first listed interface is. A matching interface that has no hardware address
            // yields null at once, and any exception also yields null.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) return null;
                StringBuilder buf = new StringBuilder();
                // %02X prints each byte as two unsigned hex digits, so the bytes {0x0A, -1} become
                // "0A:FF" once the trailing colon is removed.
                for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Returns only the first line the command prints, or null if nothing is read or the command
     * cannot start.
     */
    public static String execCommand(String cmd) {
        String result = null;
        try {
            Process process = Runtime.getRuntime().exec(cmd);
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            result = br.readLine();
            br.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.info(TAG, ex.getMessage());
        }
        return result;
    }

    /**
     * Same search as getHardwareAddress, but it also logs the value. When no interface matches or
     * an exception occurs it returns "", while a matching interface without an address still gives
     * null.
     */
    public static String getInterfaceMac(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) return null;
                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                Log.info(TAG, "getSpecialMacAddr1 :" + buf.toString());
                return buf.toString();
            }
        } catch (Exception ex) {
            Log.error(TAG, ex.getMessage());
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Turns each hex pair into one char, so "4142" gives "AB". The input must have even length and
     * only hex digits, otherwise substring or parseInt throws to the caller.
     */
    public static String hexToText(String hex) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hex.length(); i += 2)
            sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        return sb.toString();
    }

    /**
     * Runs getprop and returns the first output line. It returns "" only when the command throws;
     * with no output, readLine returns null.
     */
    public String getSystemProperty(String propName) {
        String line = "";
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
            line = input.readLine();
            input.close();
        } catch (Exception ex) {
        }
        return line;
    }

    public void setMac(String mac) {
        macAddress = mac;
    }

    /*
     * write key to sys
     */
    private void writeKeyFile(String path, String key) {
        // Writes the key bytes at the file's current length, that is after any existing content,
        // and does nothing if the path does not exist.
        String key_r = path;
        File file = new File(key_r);
        if (!file.exists()) {
            return;
        }

        try {
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            raf.seek(file.length());
            raf.write(key.getBytes());
            raf.close();

        } catch (Exception e) {
            Log.error(TAG, "IOException when read write_key");
        }

    }

    public String getEthernetMac(Context context) {
        // The extra info of the Ethernet NetworkInfo is used as the address; both a null
        // NetworkInfo and empty extra info give null.
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        String mac = null;
        if (netInfo != null) {
            mac = netInfo.getExtraInfo();
            if (mac != null && !mac.isEmpty()) {
                Log.debug(TAG, "getEthNetMac:" + mac);
                return mac;
            }
        }
        Log.debug(TAG, "getEthNetMac null");
        return null;
    }

    public String getWifiMacFromNetwork(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        String mac = null;
        if (netInfo != null) {
            mac = netInfo.getExtraInfo();
            if (mac != null && !mac.isEmpty()) {
                Log.debug(TAG, "getWifiNetMac:" + mac);
                return mac;
            }
        }
        Log.debug(TAG, "getWifiNetMac null");
        return null;
    }

    /**
     * On success the preferred map entry replaces macAddress before onSuccess receives it together
     * with the whole map. With no callback set, the result is dropped.
     */
    private void notifyResult(Boolean isSuccess, String errMsg) {
        if (isSuccess) {
            selectPreferredMac();
            if (callback != null) {
                Log.info(TAG, "callback macCallback != null");
                Log.info(TAG, "callback macCallback : " + macAddress);

                callback.onSuccess(macAddress, macAddresses);
            }
        } else {
            if (callback != null)
                callback.onError(errMsg);
        }
    }

    /**
     * If the map already holds entries, the cached result is reported at once without any lookup.
     */
    public void fetchMacFromStorage(Context context, MacCallback callback) {
        this.context = context;
        this.callback = callback;

        if (macAddresses != null && macAddresses.size() > 0) {
            notifyResult(true, "");
            return;
        }

        if (macAddresses != null) {
            macAddresses.clear();
        }
        // Starts a new map and preloads a stored eth0 value. resolveMac(true) then runs, and its
        // all-addresses mode goes on to the Wi-Fi lookup even after eth0 succeeds.
        macAddresses = new HashMap<String, String>();
        // read eth0 from storage
        String mackey = ETH0_INTERFACE;
        String macValue = AppHelper.getStringPref(mackey, "", context, STORAGE_TAG);
        if (!macValue.equalsIgnoreCase("")) {
            macAddress = macValue;
            macAddresses.put(mackey, macValue); // store eth0
        }
        resolveMac(true);
    }

    private boolean readStoredMacs(Context context) {
        // Runs only for the listed product codes or on SDK R and later; everywhere else it returns
        // false without touching the map.
        if (product != null && (product.contains("LTAGP02") ||
                product.contains("LTAGP00") || product.contains("LTCAR00")) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                if (macAddresses != null) {
                    macAddresses.clear();
                }
                macAddresses = new HashMap<String, String>();
                // read wifi from storage
                String mackey = WIFI_KEY;
                String macValue = AppHelper.getStringPref(mackey, "", context, STORAGE_TAG);
                if (!macValue.equalsIgnoreCase("")) {
                    // Wi-Fi is read before eth0, so when both are stored macAddress ends up
                    // holding the eth0 value.
                    macAddress = macValue;
                    macAddresses.put(mackey, macValue); // store wifi
                }
                // read eth0 from storage
                mackey = ETH0_INTERFACE;
                macValue = AppHelper.getStringPref(mackey, "", context, STORAGE_TAG);
                if (!macValue.equalsIgnoreCase("")) {
                    macAddress = macValue;
                    macAddresses.put(mackey, macValue); // store eth0
                }

                // both wifi and eth0 stored
                if (macAddresses.size() > 1) {
                    return true;
                }
            } catch (Exception ex) {
            }
        }
        return false;
    }

    /**
     * If readWifiMac succeeds at once, the value goes through putMacInList. Otherwise Wi-Fi is
     * switched on if needed and readWifiMac is polled on a timer until it succeeds or times out.
     */
    private void getMacFromWifiManager(Boolean isGetAllAddress) {
        Log.debug(TAG, "getMacFromWifiManager isGetAllAddress = " + isGetAllAddress);

        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (readWifiMac()) {
            if (!isGetAllAddress) {
            }
            putMacInList(WIFI_KEY, macAddress);
            return;
        }

        // not enabled yet?
        wifiWasEnabled = wifiManager.isWifiEnabled();
        if (!wifiWasEnabled) {
            Log.error(TAG, " before setWifiEnable(true)");
            wifiManager.setWifiEnabled(true);
            Log.debug(TAG, " after setWifiEnable(true)");
        }

        // avoid make multiple time
        Timer timer = getWifiTimer();
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        setWifiTimer(timer);
        // The task runs at 0 ms and then every 200 ms. Calls 1 to 10 each poll readWifiMac, and
        // call 11, at about 2000 ms, times out. A timeout counts as failure for a single lookup,
        // but in all-addresses mode it reports success with whatever was already found.
        timer.schedule(new TimerTask() {
            private int ticks = 0; // about 2 seconds
            // Cancels the shared timer and switches Wi-Fi back off only if it was off before. It
            // also clears wifiManager, so nothing may use it after finish().
            private void finish() {
                getWifiTimer().cancel();
                if (!getWifiWasEnabled(MacAddressUtils.this)) {
                    Log.error(TAG, " before setWifiEnable(false)");
                    wifiManager.setWifiEnabled(false);
                    Log.debug(TAG, " after setWifiEnable(false)");
                }
                setWifiTimer(null);
                wifiManager = null;
            }

            @Override
            public void run() {
                if (++ticks > 10) {
                    finish();
                    if (!isGetAllAddress) {
                        notifyResultOf(MacAddressUtils.this, false, "getMacFromWifiManager timeout");
                    } else {
                        notifyResultOf(MacAddressUtils.this, true, "");
                    }
                    return;
                }
                Log.debug(TAG, "getMacFromWifiManager wifiMan.isWifiEnabled() = " + wifiManager.isWifiEnabled());
                // On success, finish() runs before putMacInList, so the timer cannot fire again
                // while the result is being reported.
                if (checkWifiMac(MacAddressUtils.this)) {
                    finish();
                    if (!isGetAllAddress) {
                    }
                    putMacInListOf(MacAddressUtils.this, WIFI_KEY, getMacValue(MacAddressUtils.this));
                }
            }
        }, 0L, /*period*/200L);
    }

    /**
     * A known macAddress is reported straight away. Otherwise the TV type runs resolveMac for a
     * single address and the mobility type runs the Wi-Fi lookup; any other type does nothing and
     * never calls back.
     */
    private void dispatchByDeviceType(Context context, String deviceType) {
        this.context = context;

        if (macAddress != null) {
            notifyResult(true, "");
        } else {
            if (deviceType.equals(DEVICE_TYPE_TV)) {
                resolveMac(false);
            } else if (deviceType.equals(DEVICE_TYPE_MOBILITY)) {
                getMacFromWifiManager(false);
            }
        }
    }

    private void putMacInList(String key, String mac) {
        Log.debug(TAG, "putWifiMacToList wifi mac: " + mac);
        // After normalization the value is rejected if it is null, empty, all zeros, all F, or
        // starts with 020000 or 22. Only the 020000 case gets a second try.
        mac = normalizeMac(mac);
        if (mac == null || mac.equalsIgnoreCase("000000000000") ||
                mac.startsWith("020000") || mac.equalsIgnoreCase("FFFFFFFFFFFF") ||
                mac.equalsIgnoreCase("ffffffffffff") || mac.startsWith("22") || mac.equalsIgnoreCase("")) {
            String errorString = "get mac address error, please reboot device.";
            if (mac != null && mac.startsWith("020000")) {
                Log.debug(TAG, "getSpecialMacAddr 111");
                // A 020000 prefix leads to a retry with the wlan0 interface address. If that is
                // also missing or starts with 020000, the lookup reports failure; otherwise the
                // recursive call stores it under the same key.
                String getMac = getInterfaceMac("wlan0");
                Log.debug(TAG, "getSpecialMacAddr 222");
                getMac = normalizeMac(getMac);
                Log.debug(TAG, "getSpecialMacAddr wifi mac: " + getMac);
                if (getMac == null || getMac.startsWith("020000")) {
                    Log.error(TAG, "get mac address error, please reboot device. ");
                    notifyResult(false, errorString);
                    return;
                }
                macAddress = getMac;
                putMacInList(key, getMac);
                return;
            }
            notifyResult(false, errorString);
        } else {
            // An accepted value is stored in macAddress and the map, saved under the same key, and
            // reported as success.
            macAddress = normalizeMac(mac);
            macAddresses.put(key, mac);
            AppHelper.putStringPref(key, mac, context, STORAGE_TAG);
            notifyResult(true, "");
        }
    }

    /**
     * Loads any stored addresses first. If one was found, no device lookup happens.
     */
    public void startMacLookup(Context context, MacCallback callback) {
        this.context = context;
        this.callback = callback;

        readStoredMacs(this.context);
        if (macAddress != null) {
            notifyResult(true, "");
        } else {
            startLookup();
        }
    }

    private void step1() {
        Log.info(TAG, "step1()");
        // The next step starts from onExit whatever the exit code. Only onError stops the chain
        // and reports failure.
        ShellExecutor.executeAsync(NAND3_VERSION_CMD, new ShellExecutor.OutputListener() {
            @Override
            public void onStart(String command) {
            }

            @Override
            public void onError(String err) {
                notifyResult(false, err);
            }

            @Override
            public void onOutput(String output) {
            }

            @Override
            public void onExit(int exitCode, String command) {
                step2();
            }
        });
    }

    private void step2() {
        Log.info(TAG, "step2()");
        ShellExecutor.executeAsync(SET_KEY_NAME_CMD, new ShellExecutor.OutputListener() {
            @Override
            public void onStart(String command) {

            }

            @Override
            public void onError(String err) {
                notifyResult(false, err);
            }

            @Override
            public void onOutput(String output) {

            }

            @Override
            public void onExit(int exitCode, String command) {
                step3();
            }
        });
    }

    /**
     * Tries sources one after another. Each fallback runs only while the value is null, empty or
     * starts with "02:00:00:", and the order is: model-specific read, system property for listed
     * products, Ethernet NetworkInfo, then eth0, usbnet0 and usb0, each first as an interface and
     * then as its sysfs address file.
     */
    private void resolveMac(Boolean isGetAllAddress) {

        String mac = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !AppConfigHandler.isCable()) { // Wifi
            // On SDK R and later without a cable connection, a stored Wi-Fi value is used in place
            // of any model-specific read.
            mac = AppHelper.getStringPref(WIFI_KEY, "", context, "LiTVMacAddress");
        } else if (deviceModel.equalsIgnoreCase(LITV_MODEL)) {
            mac = readMacFromKey();
        } else if (deviceModel.equalsIgnoreCase(MBX_HD256_MODEL) || deviceModel.equalsIgnoreCase(MBX_HD256H_IN_MODEL)) {
            mac = readAmlKeyMac();
        } else if (deviceModel.equalsIgnoreCase(MBX_L005B_MODEL)) {
            mac = readMacFromKey();
        } else {
            mac = getHardwareAddress(ETH0_INTERFACE);
            Log.debug(TAG, "getMacFromHardwareAddress INTERFACE_ETH0 mMac=" + mac);
        }
        if (product.contains("CYC") || product.contains("LTAGP") || product.contains("LTCNS")) {
            // For the listed products a non-empty system property replaces whatever the
            // model-specific read found.
            if (!getSystemProperty("ro.hardware.stbmac").isEmpty()) {
                mac = getSystemProperty("ro.hardware.stbmac");
            }
            Log.debug(TAG, "getMacFromHardwareAddress (getSystemProperty, CYC):" + mac);
        }
        if (mac == null || mac.isEmpty() || mac.startsWith("02:00:00:")) {
            try {
                mac = getEthernetMac(this.context);
                Log.debug(TAG, "getMacFromHardwareAddress getEthNetMac mMac=" + mac);
            } catch (Exception e) {
            }
        }
        if (mac == null || mac.isEmpty() || mac.startsWith("02:00:00:")) {
            try {
                // readFile throwing, or returning null so that replaceAll throws, is caught, and
                // the value from the previous step is kept.
                mac = FileStore.getInstance().readFile("/sys/class/net/eth0/address").replaceAll("\\s+", "");
            } catch (Exception e) {
            }
        }
        if (mac == null || mac.isEmpty() || mac.startsWith("02:00:00:")) {
            try {
                mac = getHardwareAddress(USBNET0_INTERFACE);
                Log.debug(TAG, "getMacFromHardwareAddress INTERFACE_USBNET0 mMac=" + mac);
            } catch (Exception e) {
            }
        }
        if (mac == null || mac.isEmpty() || mac.startsWith("02:00:00:")) {
            try {
                mac = FileStore.getInstance().readFile("/sys/class/net/usbnet0/address").replaceAll("\\s+", "");
            } catch (Exception e) {
            }
        }
        if (mac == null || mac.isEmpty() || mac.startsWith("02:00:00:")) {
            try {
                mac = getHardwareAddress(USB0_INTERFACE);
                Log.debug(TAG, "getMacFromHardwareAddress INTERFACE_USB0 mMac=" + mac);
            } catch (Exception e) {
            }
        }
        if (mac == null || mac.isEmpty() || mac.startsWith("02:00:00:")) {
            try {
                mac = FileStore.getInstance().readFile("/sys/class/net/usb0/address").replaceAll("\\s+", "");
            } catch (Exception e) {
            }
        }
        // The final value is accepted unless it is all zeros, all F, or starts with "22:" or
        // "02:00:00:". An accepted value is normalized, stored and saved under eth0.
        if (mac != null && (!mac.equalsIgnoreCase("00:00:00:00:00:00") && !mac.equalsIgnoreCase("FF:FF:FF:FF:FF:FF")
                && !mac.equalsIgnoreCase("ff:ff:ff:ff:ff:ff") && !mac.startsWith("22:") && !mac.startsWith("02:00:00:"))) {
            Log.debug(TAG, "getMacFromHardwareAddress mac:" + mac);
            macAddress = normalizeMac(mac);
            macAddresses.put(ETH0_INTERFACE, macAddress); // store eth0
            AppHelper.putStringPref(ETH0_INTERFACE, macAddress, context, STORAGE_TAG);
            // For a single lookup the eth0 result ends the search. In all-addresses mode control
            // goes on to the Wi-Fi lookup.
            if (!isGetAllAddress) {
                notifyResult(true, "");
                return;
            }
        } else {
            // fall back to the wlan0 interface address
            if (mac != null && mac.startsWith("02:00:00:")) {
                String defaultMac = getInterfaceMac("wlan0");
                if (defaultMac == null || defaultMac.isEmpty() || defaultMac.startsWith("02:00:00:")) {
                    String errorString = "get mac address error, please reboot device.";
                    notifyResult(false, errorString);
                    return;
                }
                Log.debug(TAG, "Hardware mac:" + defaultMac);
                macAddress = normalizeMac(defaultMac);
                macAddresses.put(ETH0_INTERFACE, macAddress); // store eth0
                AppHelper.putStringPref(ETH0_INTERFACE, macAddress, context, STORAGE_TAG);
                if (!isGetAllAddress) {
                    notifyResult(true, "");
                    return;
                }
            }
        }

        // Reached in all-addresses mode, or when no usable eth0 address was found.
        getMacFromWifiManager(isGetAllAddress);

    }

    /**
     * Synchronous form of step1 to step3. Both writes are skipped if their files are missing, and
     * a missing key file gives null. It assigns macAddress as well as returning it.
     */
    private String readAmlKeyMac() {
        writeKeyFile("/sys/class/aml_keys/aml_keys/version", "nand3");
        writeKeyFile("/sys/class/aml_keys/aml_keys/key_name", "mac");
        macAddress = readKeyFile("/sys/class/aml_keys/aml_keys/key_read");
        macAddress = normalizeMac(macAddress);
        return macAddress;
    }

    /**
     * Reads the key file, decodes its hex text and normalizes the result, for example "41..."
     * gives "A...". It also assigns macAddress.
     */
    private String readMacFromKey() {
        String key = FileStore.getInstance().readFile("/sys/class/aml_keys/aml_keys/key_read");
        key = hexToText(key);
        macAddress = normalizeMac(key);
        return macAddress;
    }

    private void step3() {
        Log.info(TAG, "step3()");
        ShellExecutor.executeAsync(READ_KEY_CMD, new ShellExecutor.OutputListener() {
            // The first output line holds the key; it is used once the command has exited.
            private String keyLine = null;

            @Override
            public void onStart(String command) {

            }

            @Override
            public void onError(String err) {
                notifyResult(false, err);
            }

            @Override
            public void onOutput(String output) {
                if (keyLine == null) {
                    keyLine = output;
                }
            }

            @Override
            public void onExit(int exitCode, String command) {
                // No output line means an empty string. That decodes to "", normalizes to null,
                // and sends the lookup to the default TV dispatch.
                String output = keyLine == null ? "" : keyLine;
                try {
                    Log.info(TAG, output);
                    macAddress = hexToText(output);
                    macAddress = normalizeMac(macAddress);

                    if (macAddress != null) {
                        notifyResult(true, "");
                    } else {
                        // An empty key falls back to the generic interface lookup through the TV
                        // dispatch.
                        dispatchByDeviceType(context, DEVICE_TYPE_TV_DEFAULT);
                    }
                } catch (Exception ex) {
                    notifyResult(false, ex.getMessage());
                }
            }
        });
    }

    /**
     * Chooses the lookup by brand|model. Two models use the async shell key read, two read the key
     * files directly, two go straight to the Wi-Fi lookup, and all others use the TV chain.
     */
    private void startLookup() {
        if (deviceModel.equalsIgnoreCase(LITV_MODEL) || deviceModel.equalsIgnoreCase(MBX_L005B_MODEL)) {
            step1();
        } else if (deviceModel.equalsIgnoreCase(MBX_HD256_MODEL) || deviceModel.equalsIgnoreCase(MBX_HD256H_IN_MODEL)) {
            loadMacFromAmlKeys();
        } else if (deviceModel.equalsIgnoreCase(SOLIDPRO_MODEL) || deviceModel.equalsIgnoreCase(RADXA_MODEL)) {
            dispatchByDeviceType(context, DEVICE_TYPE_MOBILITY);
        } else {
            dispatchByDeviceType(context, DEVICE_TYPE_TV_DEFAULT);
        }
    }

    /**
     * Runs synchronously in the caller's thread. A null key falls back to the TV dispatch.
     */
    private String loadMacFromAmlKeys() {
        macAddress = readAmlKeyMac();
        try {
            Log.info(TAG, macAddress);
            macAddress = normalizeMac(macAddress);

            if (macAddress != null) {
                notifyResult(true, "");
            } else {
                dispatchByDeviceType(context, DEVICE_TYPE_TV_DEFAULT);
            }
        } catch (Exception ex) {
            notifyResult(false, ex.getMessage());
        }
        return macAddress;
    }


    public static Timer getWifiTimer() {
        return wifiTimer;
    }

    public static void setWifiTimer(Timer timer) {
        wifiTimer = timer;
    }

    public static String normalizeMacAddress(String mac) {
        return normalizeMac(mac);
    }

    public Map<String, String> getMacMap() {
        return macAddresses;
    }

    /**
     * An empty string counts as no address.
     */
    public boolean hasMac() {
        return macAddress != null && !macAddress.equalsIgnoreCase("");
    }

    /**
     * For the two Wi-Fi-first models, a Wi-Fi entry overrides eth0 because it is assigned last;
     * for all other models eth0 overrides Wi-Fi. With neither key present, macAddress stays as it
     * was.
     */
    private void selectPreferredMac() {
        if (macAddresses != null) {
            String mEther = null;
            String mWifi = null;
            for (String s : macAddresses.keySet()) {
                if (s.equalsIgnoreCase(ETH0_INTERFACE)) {
                    mEther = macAddresses.get(s);
                } else if (s.equalsIgnoreCase(WIFI_KEY)) {
                    mWifi = macAddresses.get(s);
                }
            }

            if (deviceModel.equalsIgnoreCase(SOLIDPRO_MODEL) || deviceModel.equalsIgnoreCase(RADXA_MODEL)) {
                if (mEther != null) {
                    macAddress = mEther;
                    Log.info(TAG, " return eth0 mac");
                }
                if (mWifi != null) {
                    macAddress = mWifi;
                    Log.info(TAG, " return wifi mac");
                }
            } else {
                if (mWifi != null) {
                    macAddress = mWifi;
                    Log.info(TAG, " return wifi mac");
                }
                if (mEther != null) {
                    macAddress = mEther;
                    Log.info(TAG, " return eth0 mac");
                }
            }
        }
    }

    /**
     * Clears the cached address and map, so the next fetchMacFromStorage or startMacLookup has to
     * look up the address again.
     */
    public void reset() {
        macAddress = null;
        if (macAddresses != null) {
            macAddresses.clear();
            macAddresses = null;
        }
        macAddresses = new HashMap<>();
    }

    /**
     * Static forwarders that take the instance. The anonymous TimerTask calls some of these to
     * reach private state and methods.
     */
    public static Context getContext(MacAddressUtils object) {
      return object.context;
    }
    public static WifiManager getWifiManager(MacAddressUtils object) {
      return object.wifiManager;
    }
     public static Boolean getWifiWasEnabled(MacAddressUtils object) {
      return object.wifiWasEnabled;
    }
    public static String getMacValue(MacAddressUtils object) {
      return object.macAddress;
    }
    public static void setMacValue(MacAddressUtils object, String value) {
      object.macAddress = value;
    }
    public static void setWifiManager(MacAddressUtils object, WifiManager value) {
      object.wifiManager = value;
    }
    public static void dispatchDevice(MacAddressUtils object, Context context, String deviceType) {
      object.dispatchByDeviceType(context, deviceType);
    }
    public static void notifyResultOf(MacAddressUtils object, Boolean isSuccess, String errMsg) {
      object.notifyResult(isSuccess, errMsg);
    }
    public static void putMacInListOf(MacAddressUtils object, String key, String mac) {
      object.putMacInList(key, mac);
    }
    public static void runStep2(MacAddressUtils object) {
      object.step2();
    }

    public static void runStep3(MacAddressUtils object) {
      object.step3();
    }


    public static Boolean checkWifiMac(MacAddressUtils object) {
      return object.readWifiMac();
    }

    /**
     * The WifiManager must already be set. Each later source overrides the earlier one: connection
     * info first, then wlan0 on SDK M up to before R, or the stored value on R and later without a
     * cable connection, then for matching products each non-empty system property, with the second
     * property winning if both are set.
     */
    private Boolean readWifiMac() {
        String macAddr = wifiManager.getConnectionInfo().getMacAddress();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            macAddr = getInterfaceMac("wlan0");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !AppConfigHandler.isCable()) { // Wifi
            macAddr = AppHelper.getStringPref(WIFI_KEY, "", context, "LiTVMacAddress");
        }
        if (product.contains("CYC") || product.contains("LTAGP") || product.contains("LTCNS")) {
            if (!getSystemProperty("ro.hardware.stbmac").isEmpty()) {
                macAddr = getSystemProperty("ro.hardware.stbmac");
            }
            Log.debug(TAG, "Wifi mac (getSystemProperty, CYC):" + macAddr);
        }
        if (product.contains("TBC") || product.contains("LTAGP") || product.contains("LTCNS")) {
            try {
                if (!getSystemProperty("persist.vendor.vasott.wifimac").isEmpty()) {
                    macAddr = getSystemProperty("persist.vendor.vasott.wifimac");
                }
                Log.debug(TAG, "Wifi mac (getSystemProperty, TBC):" + macAddr);
            } catch (Exception e) {

            }
        }
        // A value that is null, empty or starts with "02:00:00:" counts as not ready, which is why
        // the timer keeps polling. A usable value is normalized into macAddress.
        if (macAddr == null || macAddr.isEmpty() || macAddr.startsWith("02:00:00:")) {
            Log.error(TAG, " getMacFromWifiManagerCore fail, mMac = " + macAddr);
            return false;
        }
        macAddress = normalizeMac(macAddr);
        Log.debug(TAG, "Wifi mac (getMacFromWifiManagerCore):" + macAddr);
        return true;
    }
}
