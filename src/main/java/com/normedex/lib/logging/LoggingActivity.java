package com.normedex.lib.logging;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Menu;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Activity that registers the crash handler and reports client-type logs.
 */
public class LoggingActivity extends Activity {

    private Context context;

    private void emptyHook() {
    }

    private void initCrashHandler() {
        // Store extra session information for re-starting the application.
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.register(this);
        // A restart after a crash relaunches this activity with the same extras that started it.
        crashHandler.setRestartTarget(LoggingActivity.class, getIntent().getExtras());

        // Uses the context field, so onCreate must set it before calling this method.
        crashHandler.setClientInfo("test id", "S", getLocalIpAddress(context), "00:11:22:33:44:55");
    }

    public static String getLocalIpAddress(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(WIFI_SERVICE);
        int ip = wm.getConnectionInfo().getIpAddress();
        if (ip != 0) {
            return String.format("%d.%d.%d.%d",
                    (ip & 0xff),
                    (ip >> 8 & 0xff),
                    (ip >> 16 & 0xff),
                    (ip >> 24 & 0xff));
        }

        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // The first non-loopback address found may be IPv6; it is returned in its
                    // string form.
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ignore) {
        }

        return "0.0.0.0";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        initCrashHandler();

        emptyHook();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    private void reportResume() {
        // The callback is null, so the response to this log is not handled.
        LogReporter.getInstance().sendLiTVLog("clientId", "P/S", getLocalIpAddress(context), "00:11:22:33:44:55",
                LogReporter.getInstance().getBrand() + "," + LogReporter.getInstance().getDeviceModel(),
                "main.activity.onResume", "action data", context.getClass().getName(), "0",
                null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering again on each resume makes this activity the handler's context; the default
        // handler saved by the first call is kept.
        reportResume();

        CrashHandler.getInstance().register(this);
    }
}
