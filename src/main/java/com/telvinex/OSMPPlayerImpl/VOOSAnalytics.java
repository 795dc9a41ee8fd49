/*
 * Gathers device and runtime facts (app label, hardware, OS, screen, memory, network and battery)
 * and hands each one to the player through reportAnalyticsData, tagged with a VOAC_EVENT_SUBTYPE.
 * Init must run first: it stores the player and context, registers a receiver for battery and
 * power intents, and seeds m_battery from the current battery state. FirstReport then sends the
 * one-time items. start schedules a Timer that calls reportChangingDeviceInfo every m_nInterval
 * seconds while holding mMutex. Uninit takes the same lock before clearing the player, and
 * m_battery is written by the receiver and read by the timer pass.
 */
package com.telvinex.OSMPPlayerImpl;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.telvinex.OSMPUtils.voLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

/**
 * m_uuid is static, so the most recent Init on any instance sets what getUUID returns.
 */
public class VOOSAnalytics{
    private static final String TAG = "@@@voOSAnalytics";
    /**
     * This is null before Init and after Uninit, and Report turns that into a -1 result instead of
     * a call.
     */
    private VOCommonPlayerJNI mPlayer = null;
    private static String m_uuid;
    private Context mContext = null;
    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * getmem_SELF overwrites this with the pid of the process it matched.
     */
    private int pid = -1;

    /**
     * Three-value form; it passes null as the fourth data argument.
     */
    private int Report(VOAC_EVENT_SUBTYPE event, Object data1, Object data2)
    {
        return Report(event, data1, data2, null);
    }
    /**
     * Reads mPlayer once into a local, so the null check and the call use the same reference even
     * if Uninit clears the field in between. Returns the player's result, or -1 when there is no
     * player.
     */
    private int Report(VOAC_EVENT_SUBTYPE event, Object data1, Object data2, Object data3)
    {
        VOCommonPlayerJNI player = mPlayer;
        if(player == null){
            return -1;
        }
        return player.reportAnalyticsData(event, data1, data2, data3);
    }
    /**
     * The context is kept for every later report, so FirstReport, start and the timer pass all
     * depend on this running first. Always returns 0.
     */
    public int Init(VOCommonPlayerJNI player, Context context)
    {
        mPlayer = player;
        VOOSUniqID uniqID = new VOOSUniqID(context);
        m_uuid = uniqID.getDeviceUUIDString();
        mContext = context;

        // register for battery info
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        ifilter.addAction(Intent.ACTION_POWER_CONNECTED);
        ifilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registerReceiver returns its latest
        // intent right away, and that intent supplies the initial readings below.
        Intent batteryStatus = mContext.registerReceiver(mBroadcastReceiver, ifilter);
        // get initial battery information
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        // Missing extras come back as -1, which the checks below use to tell "not reported" apart
        // from real values.
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int pluged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // Worked example: level 45, scale 100 gives 45. Level 2, scale 3 gives 200/3 = 66 by
        // integer division. If either extra is missing, m_level keeps its default of 50.
        if(level >= 0 && scale >= 0){
            m_battery.m_level = (level*100)/scale;
        }
        // EXTRA_PLUGGED is 0 on battery and a positive source flag (AC, USB, wireless) when
        // charging. Only a missing extra gives -1 and maps to unknown.
        if(pluged < 0){
            m_battery.m_powerState = BatteryInfo.VOANA_BATTERY_UNKNOWN;
        }
        else if(pluged == 0){
            m_battery.m_powerState = BatteryInfo.VOANA_BATTERY_UNPLUGGED;
        }
        else{
            m_battery.m_powerState = BatteryInfo.VOANA_BATTERY_PLUGGED;
        }
        return 0;
    }

    public int Uninit()
    {
        // The timer is cancelled first, so no new pass starts while the rest of the teardown runs.
        closeTimer();
        disableLocation();
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered,
        // for example on a second Uninit. That exception is swallowed here.
        try{
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
        catch(Exception e){
        }
        // Taken under the same lock as the timer task, so clearing mPlayer waits until any
        // reportChangingDeviceInfo pass already running has finished.
        mMutex.lock();
        try{
            mPlayer = null;
        }
        finally{
            mMutex.unlock();
        }
        return 0;
    }

    public static final int VOAC_PID_CONFIG_FILE = 0x77880000;
    public static final int VOAC_PID_SERVER_NAME = 0x77880001;

    /**
     * Kinds of analytics items passed to reportAnalyticsData. Player items use codes in the 100s
     * and device items the 200s. The trailing comments give the data arguments this class sends
     * with each kind.
     */
    public enum VOAC_EVENT_SUBTYPE
    {
        VOAC_Player_AppName(100),   // {appname, null}
        VOAC_Device_Type(200),    // {model, null}
        VOAC_Device_CPU(201),     // {ABI, [number of cores, max frequency]}
        VOAC_Device_CPULoad(202),
        VOAC_Device_MemoryUsage(203),    // {player memory, used memory, free memory}
        VOAC_Device_Threads(204),
        VOAC_Device_OS(205),           // {OS release, null}
        VOAC_Device_Connection(206),          // {type, network id, signal strength}
        @Deprecated
        VOAC_Device_Location(207),
        VOAC_Device_Power(208),            // {battery info, uptime in seconds}
        VOAC_Device_ScreenResolution(209), // {width, height}
        /**
         * Code -1, never sent by this class.
         */
        VOAC_INVALID_SUBTYPE(-1);
        private int value;
        VOAC_EVENT_SUBTYPE(int value) {
            this.value = value;
        }
        public int getValue() {
            return this.value;
        }
    }

    public enum VOAC_MESSAGE_FORMAT
    {
        VOAC_MSGFMT_JSON,
        VOAC_MSGFMT_BSON
    }

    /**
     * Uses mContext, so Init must have run. If the package lookup fails, the label "(unknown)" is
     * sent instead. It then turns on log printing and sends the fixed hardware items. Always
     * returns 0.
     */
    public int FirstReport()
    {
        PackageManager pm = mContext.getPackageManager();
        ApplicationInfo ai;
        try
        {
            ai = pm.getApplicationInfo(mContext.getPackageName(), 0);
        }
        catch (final PackageManager.NameNotFoundException e)
        {
            ai = null;
        }
        // getApplicationLabel returns a CharSequence, which is converted to a plain String.
        final String applicationName = String.valueOf(ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
        Report(VOAC_EVENT_SUBTYPE.VOAC_Player_AppName, applicationName, null);

        voLog.enablePrintLog();

        reportFixedDeviceInfo();
        return 0;
    }

	/**
	 * Sends items that do not change while the app runs. The device type joins three build fields
	 * with underscores, e.g. manufacturer "Acme", product "a1", model "X" gives "Acme_a1_X".
	 */
	private void reportFixedDeviceInfo()
    {
        Report(VOAC_EVENT_SUBTYPE.VOAC_Device_Type, Build.MANUFACTURER + "_" + Build.PRODUCT + "_" + Build.MODEL, null);
        // The CPU payload is a two-element long array {core count, highest cpuinfo_max_freq in
        // kHz}. The second value is -1 when no cpufreq file could be read.
        long[] coreInfo = { getNumCores(), getMaxCpuFreq() };
        Report(VOAC_EVENT_SUBTYPE.VOAC_Device_CPU, Build.CPU_ABI, coreInfo);
        Report(VOAC_EVENT_SUBTYPE.VOAC_Device_OS, Build.VERSION.RELEASE, null);
        DisplayMetrics metrics = new DisplayMetrics();
        // Metrics come from the application context's resources. The ints are boxed to Integer
        // because Report takes Object arguments.
        metrics = mContext.getApplicationContext().getResources().getDisplayMetrics();

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        Report(VOAC_EVENT_SUBTYPE.VOAC_Device_ScreenResolution, width, height);
    }

    /**
     * Runs on the Timer thread under mMutex, once per interval. It sends memory, then connection,
     * then power. All three memory values are in kilobytes: player private dirty, used (total
     * minus available) and available.
     */
    private void reportChangingDeviceInfo()
    {
        int mem_player = getmem_SELF();
        int totalmem = 0;
        try
        {
            // getTotalMemory returns "" when /proc/meminfo cannot be read or parsed. parseInt then
            // throws, and total stays 0.
            totalmem = Integer.parseInt(getTotalMemory()); // total physical memory in kilobytes
        }
        catch (NumberFormatException e) {
        }
        int freemem = getFreeMemory(); // free physical memory in kilobytes
        Report(VOAC_EVENT_SUBTYPE.VOAC_Device_MemoryUsage, mem_player, totalmem - freemem, freemem);

        NetworkInfo networkInfo = getNetworkInfoIfHasPermission(mContext);
        String  networkId = "";
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // 0 is VOAC_NETWORK_NONE. It stays that way when there is no active network, the
        // permission is missing, or the transport is not Wi-Fi, mobile or Ethernet.
        int networkType = 0;
        int signalStrength = 0;

        if(networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = VOAC_NETWORK_SUBTYPE.VOAC_NETWORK_WIFI.getValue();
                WifiInfo wifiInfo = getWifiInfoIfHasPermission(mContext);
                if (wifiInfo != null) {
                    networkId = wifiInfo.getSSID();
                    // calculateSignalLevel with 5 buckets maps the RSSI to a level from 0 to 4.
                    signalStrength = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
                }
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                networkType = getMobileNetworkType(networkInfo.getSubtype());
                // A legacy subtype that the switch does not recognize yields WWAN. On API 24 and
                // later the type is read again from the active cellular network. A -1 from that
                // path still maps to WWAN.
                if (networkType == VOAC_NETWORK_SUBTYPE.VOAC_NETWORK_WWAN.getValue() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    networkType = getMobileNetworkType(this.getNetworkTypeV24(mContext));
                }
                List<CellInfo> infos = getCellInfoListIfHasPermission(mContext, telephonyManager);
                if (infos != null) {
                    // Cells that are not registered are skipped. Each registered cell overwrites
                    // the id and level, so the last registered cell in the list decides what is
                    // reported. CellSignalStrength.getLevel gives 0 to 4.
                    for (CellInfo info : infos) {
                        if (!info.isRegistered()) {
                            continue;
                        }
                        if (info instanceof CellInfoGsm) {
                            CellInfoGsm gsm = (CellInfoGsm) info;
                            CellIdentityGsm identityGsm = gsm.getCellIdentity();
                            CellSignalStrengthGsm signalStrengthGsm = gsm.getCellSignalStrength();
                            networkId = String.valueOf(identityGsm.getCid());
                            signalStrength = signalStrengthGsm.getLevel();
                        } else if (info instanceof CellInfoLte) {
                            CellInfoLte lte = (CellInfoLte) info;
                            CellIdentityLte identityLte = lte.getCellIdentity();
                            CellSignalStrengthLte signalStrengthLte = lte.getCellSignalStrength();
                            networkId = String.valueOf(identityLte.getCi());
                            signalStrength = signalStrengthLte.getLevel();
                        } else if (info instanceof CellInfoCdma) {
                            CellInfoCdma cdma = (CellInfoCdma) info;
                            CellIdentityCdma identityCdma = cdma.getCellIdentity();
                            CellSignalStrengthCdma signalStrengthCdma = cdma.getCellSignalStrength();
                            networkId = String.valueOf(identityCdma.getNetworkId());
                            signalStrength = signalStrengthCdma.getLevel();
                        } else if(info instanceof  CellInfoWcdma){
                            CellInfoWcdma wcdma = (CellInfoWcdma)info;
                            CellIdentityWcdma identityWcdma = wcdma.getCellIdentity();
                            CellSignalStrengthWcdma signalStrengthWcdma = wcdma.getCellSignalStrength();
                            networkId = String.valueOf(identityWcdma.getCid());
                            signalStrength = signalStrengthWcdma.getLevel();
                        }
                    }
                }

            } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                // Ethernet reports only its type; the id and strength stay at their defaults
                // unless the operator step below prefixes the id.
                networkType = VOAC_NETWORK_SUBTYPE.VOAC_NETWORK_ETHERNET.getValue();
            }
        }
        if (telephonyManager != null){
            String networkOperator = telephonyManager.getNetworkOperator();
            // A 5-character operator string is split as 3-digit country code plus 2-digit network
            // code. Example: "31026" with cell id "12345" gives "310-26-12345", and with no id it
            // gives "310-26". Other lengths leave networkId unchanged.
            if(networkOperator.length() == 5){
                networkId = String.format("%s-%s%s", networkOperator.substring(0, 3), networkOperator.substring(3, 5), (networkId.length() > 0 ? "-" : "") + networkId);
            }else if(networkOperator.length() > 0){
                //Unknown format for network operator
            }
        }
        Report(VOAC_EVENT_SUBTYPE.VOAC_Device_Connection, networkType, networkId, signalStrength);
        // uptimeMillis does not count deep sleep. Example: 3,725,400 ms becomes 3725 seconds.
        int uptime = (int)(SystemClock.uptimeMillis()/1000);
        // The BatteryInfo instance itself is passed, carrying the latest values written by the
        // broadcast receiver.
        Report(VOAC_EVENT_SUBTYPE.VOAC_Device_Power, m_battery, uptime);
    }

    /**
     * Restarts reporting. Any earlier schedule is dropped, and the first pass runs at once on the
     * Timer thread.
     */
    public int start() {
        startTimer();
        return 0;
    }


    /**
     * Cancels the schedule; a later start builds a new Timer.
     */
    public int stop() {
        closeTimer();
        return 0;
    }

    private boolean startTimer() {
        // Clearing first stops repeated start calls from stacking several tasks. Because a
        // cancelled Timer rejects new schedules, closeTimer also nulls it so a fresh Timer is made
        // below.
        closeTimer();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                // This lock is shared with Uninit, so clearing the player waits for a pass that is
                // already running.
                mMutex.lock();
                try{
                    reportChangingDeviceInfo();
                }
                finally{
                    mMutex.unlock();
                }
            }

        };
        if(timer == null) {
            timer = new Timer();
        }
        // Zero delay and a period of m_nInterval seconds in milliseconds; the default of 3 gives
        // 3000 ms.
        timer.schedule(timerTask, 0, m_nInterval*1000);
        return true;
    }

    /**
     * Safe to call repeatedly because both fields are null-checked and then cleared. Timer.cancel
     * lets a task that is already running finish.
     */
    private boolean closeTimer() {
        if(timerTask != null) {
            timerTask.cancel();
        }
        timerTask = null;

        if ( timer != null ) {
            timer.cancel();
        }
        timer = null;
        return true;
    }

    /**
     * Counts entries under /sys/devices/system/cpu whose whole name is "cpu" followed by one
     * digit. cpu0 through cpu7 gives 8, while names like "cpufreq" or "cpuidle" do not match. Any
     * exception, including a null listing, yields 1.
     */
    private static int getNumCores() {
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                if(Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuFilter());
            return files.length;
        } catch(Exception e) {
            return 1;
        }
    }
    /**
     * Per-process cache of the highest max frequency; -1 means not yet found.
     */
    private static long s_maxCPUFreq = -1;
    /**
     * Probes cpu0, cpu1, and so on until the first index that returns -1, then keeps the largest
     * value. Example: 1800000, 1800000, 2400000, then a missing cpu3 gives 2400000. If cpu0
     * already fails, the cache stays -1 and the next call scans again.
     */
    private static Long getMaxCpuFreq() {
        if (s_maxCPUFreq == -1) {
            long maxCpuFreq = -1;
            int i = 0;
            while(true) {
                final long freq = getMaxCPUFreq(i);
                if (freq == -1)
                    break;
                maxCpuFreq = Math.max(maxCpuFreq, freq);
                i++;
            }
            s_maxCPUFreq = maxCpuFreq;
        }
        return s_maxCPUFreq;
    }

    /**
     * Reads the first line of the core's cpuinfo_max_freq as a long. Returns -1 if the file does
     * not exist or reading throws IOException.
     */
    public static long getMaxCPUFreq(int cpuIndex) {
        File file = new File("/sys/devices/system/cpu/cpu" + cpuIndex + "/cpufreq/cpuinfo_max_freq");
        if(!file.exists())
            return -1;
        try {
            BufferedReader bufReader = new BufferedReader(new FileReader(file));
            long result = Long.parseLong(bufReader.readLine());
            bufReader.close();
            return result;
        } catch (IOException ex) {
            ex.printStackTrace();
            return -1;
        }
    }

    /**
     * Maps a TelephonyManager network type to a VOAC_NETWORK_SUBTYPE code. Types that are not
     * listed, including 0 and -1, become WWAN, except that API 29 and later also checks for NR.
     */
    private static int getMobileNetworkType(int networkType) {
        VOAC_NETWORK_SUBTYPE subtype = VOAC_NETWORK_SUBTYPE.VOAC_NETWORK_WWAN;
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_GPRS:
                subtype = VOAC_NETWORK_SUBTYPE.VOAC_NETWORK_2G;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                subtype = VOAC_NETWORK_SUBTYPE.VOAC_NETWORK_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                subtype = VOAC_NETWORK_SUBTYPE.VOAC_NETWORK_4G;
                break;
            default:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    subtype = getMobileNetworkTypeV29(networkType);
                }
        }
        return subtype.getValue();
    }

    @TargetApi(Build.VERSION_CODES.Q)
    private static VOAC_NETWORK_SUBTYPE getMobileNetworkTypeV29(int networkType) {
        VOAC_NETWORK_SUBTYPE subtype = VOAC_NETWORK_SUBTYPE.VOAC_NETWORK_WWAN;
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_NR:
                subtype = VOAC_NETWORK_SUBTYPE.VOAC_NETWORK_5G;
                break;
        }
        return subtype;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static int getNetworkTypeV24(Context context) {
        int dataNetworkType = -1;
        if (context != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null && connectivityManager.getActiveNetwork() != null) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    final TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && telephonyManager != null) {
                        dataNetworkType = telephonyManager.getDataNetworkType();
                    }
                }
            }
        }
        return dataNetworkType;
    }

    /**
     * This and the two helpers below return null instead of throwing when the service or
     * permission is missing. reportChangingDeviceInfo treats that null as "no data" for the item.
     */
    private static NetworkInfo getNetworkInfoIfHasPermission(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            return null;
        }
        else {
            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
                return connMgr.getActiveNetworkInfo();
            } else {
                return null;
            }
        }
    }

    private static WifiInfo getWifiInfoIfHasPermission(Context context) {
        WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr == null) {
            return null;
        }
        else {
            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
                return wifiMgr.getConnectionInfo();
            } else {
                return null;
            }
        }
    }

    private static List<CellInfo> getCellInfoListIfHasPermission(Context context, TelephonyManager telephonyManager) {
        if (telephonyManager == null) {
            return null;
        }
        else {
            // getAllCellInfo is gated on ACCESS_COARSE_LOCATION here, and it can itself return
            // null, which the caller checks.
            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                return telephonyManager.getAllCellInfo();
            } else {
                return null;
            }
        }
    }
    /**
     * availMem is in bytes, so dividing by 1024 gives kilobytes. Example: 2,147,483,648 bytes
     * becomes 2,097,152.
     */
    private int getFreeMemory() {
        Context context = mContext;
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        return (int)(memoryInfo.availMem / 1024); // in kilobytes
    }

    private static String getTotalMemory() {
        String meminfoPath = "/proc/meminfo";
        String totalMemory = "";
        try {
            FileReader fr = new FileReader(meminfoPath);
            BufferedReader reader = new BufferedReader(fr, 1024);
            // Example line "MemTotal:   3891234 kB". The part after the colon is "   3891234 kB".
            // Cutting one character before the 'k' drops the space, and trim leaves "3891234".
            totalMemory = reader.readLine(); // first line of meminfo: total memory

            if(totalMemory != null) {
                int indexMem = totalMemory.indexOf(":");
                if(indexMem > 0) {
                    totalMemory = totalMemory.substring(indexMem + 1);
                    int indexTag = totalMemory.indexOf("k");
                    if(indexTag > 0) {
                        totalMemory = totalMemory.substring(0, indexTag - 1); // value without the kB unit
                        totalMemory = totalMemory.trim();
                    }
                }
            }
            reader.close();

        } catch (IOException e) {
        }
        // Returns "" if reading fails, or the raw line when there is no colon.
        return totalMemory;
    }


    /**
     * Returns the total private dirty memory in kB of the first running process whose name
     * contains the package name. Names like "pkg:service" also match. Returns 0 when the list is
     * null or nothing matches.
     */
    private int getmem_SELF() {
        Context context = mContext;
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();


        int privateDirty = 0;
        if(list != null) {

            for(ActivityManager.RunningAppProcessInfo info : list){
                if(info.processName.indexOf(context.getPackageName())!= -1){

                    int[] myMempid = new int[1];
                    myMempid[0] = info.pid;
                    pid = myMempid[0];

                    privateDirty = activityManager.getProcessMemoryInfo(myMempid)[0].getTotalPrivateDirty();
                    break;
                }
            }
        }
        return privateDirty;
    }

    /**
     * Written by the broadcast receiver and read by the timer pass and by Init.
     */
    private BatteryInfo m_battery = new BatteryInfo();
    private final ReentrantLock mMutex = new ReentrantLock();
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Only these three actions are registered in Init; any other action leaves m_battery
            // unchanged.
            if(action.equals(Intent.ACTION_BATTERY_CHANGED)){
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                // Same percentage formula as in Init, e.g. level 80, scale 100 gives 80.
                m_battery.m_level = (level*100)/scale;
            }
            else if(action.equals(Intent.ACTION_POWER_CONNECTED)){
                m_battery.m_powerState = BatteryInfo.VOANA_BATTERY_PLUGGED;
            }
            else if(action.equals(Intent.ACTION_POWER_DISCONNECTED)){
                m_battery.m_powerState = BatteryInfo.VOANA_BATTERY_UNPLUGGED;
            }
        }
    };

    /**
     * An inner class, so each instance belongs to a VOOSAnalytics object. m_level stays at 50
     * until a reading arrives. Power state codes are 0 unknown, 1 plugged, 2 unplugged.
     */
    public class BatteryInfo
    {
        private static final int VOANA_BATTERY_UNKNOWN = 0;
        private static final int VOANA_BATTERY_PLUGGED = 1;
        private static final int VOANA_BATTERY_UNPLUGGED = 2;
        public int m_level = 50; // battery level percent
        public int m_powerState = VOANA_BATTERY_UNKNOWN; // power state
    }

    /**
     * Returns null until Init has run on some instance.
     */
    public static String getUUID()
    {
        return m_uuid;
    }

    /**
     * Codes for the connection type sent with VOAC_Device_Connection. getValue is private but can
     * be reached from the enclosing class.
     */
    public enum VOAC_NETWORK_SUBTYPE{

        VOAC_NETWORK_NONE(0),
        VOAC_NETWORK_WIFI(1),
        VOAC_NETWORK_WWAN(2),
        VOAC_NETWORK_2G(3),
        VOAC_NETWORK_3G(4),
        VOAC_NETWORK_4G(5),
        VOAC_NETWORK_5G(6),
        VOAC_NETWORK_ETHERNET(7);

        private int value;
        VOAC_NETWORK_SUBTYPE(int value) {
            this.value = value;
        }
        private int getValue() {
            return this.value;
        }
    }

    /**
     * Period in seconds, read only when startTimer schedules the task.
     */
    private int m_nInterval = 3;

    public void enableLocation()
    {
    }

    public void disableLocation()
    {
    }
}
