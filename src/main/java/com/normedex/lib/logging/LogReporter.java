/*
 * Sends diagnostic data from the device to remote log endpoints and to Firebase Analytics, and
 * holds device and service fields that callers set and that several payloads read back. Each send
 * method builds a JSON-RPC 2.0 envelope, a URL path or a multipart form, and all but the video
 * test image hand the work to a shared three-thread executor. There, HTTPS requests limited to
 * TLSv1.2 report their results through ResponseCallback. Logcat archive uploads must first pass a
 * gate made of function bits, per-event hex sampling and a shared interval, all set through
 * setLogcatConfigs. Daily-active events are limited to one send per key per local day through
 * SharedPreferences, and the single instance comes from getInstance.
 */
package com.normedex.lib.logging;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.normedex.lib.define.handler.AppConfigHandler;
import com.normedex.lib.define.handler.SharedPreferencesHandler;
import com.normedex.lib.utils.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 發送紀錄的LOG給中央LOG server class
 *
 */
public class LogReporter {

    /**
     * Single shared instance, built lazily by getInstance and cleared by resetInstance.
     */
    private static LogReporter instance;

    /**
     * Fixed pool of three threads created in the constructor. Every GET, POST and logcat upload
     * task queues here, so at most three run at once and the rest wait their turn. The assignment
     * comes after initDeviceInfo, so an exception from that call leaves this field null.
     */
    private Executor executor = null;
    /**
     * Target of sendLiTVLog, sendChannelLog and sendModLog. It starts as LOG_URL and setLogUrl can
     * replace it, but sendDauLog posts to the LOG_URL constant directly and is not affected.
     */
    private String logUrl = LOG_URL;

    //變數
    public static final String LOG_TAG = "==log==";
    /**
     * Endpoint for the synchronous multipart upload in sendVideoTestImage.
     */
    private final String testReportUrl = "https://" + HOST + "/testReport";
    /**
     * Endpoint for the background multipart archive upload in sendLogcatZip.
     */
    private final String logReportUrl = "https://" + HOST + "/logReport";
    /**
     * Not written by the GET and POST tasks; each task reads its response into its own local
     * builder.
     */
    public StringBuilder responseBody = new StringBuilder();

    /**
     * Sent as the Ver field in each of the six JSON payloads built in this class.
     */
    public static final String VERSION = "1";
    /**
     * Host and port shared by every URL constant below; only the watch history URL is built on a
     * separate host.
     */
    public static final String HOST = "log-server.example:8885";
    public static final String LOG_URL = "https://" + HOST + "/log";
    public static final String MOBILE_LOG_URL = "https://" + HOST + "/mobile/log";
    public static final String CAR_LOG_URL = "https://" + HOST + "/car/log";

    //readFile使用的變數
    private static BufferedReader fileReader;
    private static StringBuffer fileContent;
    private static int readLength;
    /**
     * Each read fills at most 8192 chars, so a 20000-char file takes reads of 8192, 8192 and 3616
     * chars before read returns -1.
     */
    private static final char[] readBuffer = new char[8192];

    //Server上傳URL TimeOut time
    private static final int TIMEOUT_MS = 5000;

    //Log report功能設定參數
    private int logcatFunctions = 0;
    /**
     * Holds two hex digits per traced event, sixteen digits when every slot is filled. The default
     * has twelve zeros, so each slot it covers parses to 0 and no sampled event passes until
     * setLogcatConfigs supplies other values.
     */
    private String logcatSamplings = "000000000000";
    /**
     * Minimum gap in minutes between sampled uploads. A single value is shared by all events and
     * is multiplied by 60000 to get milliseconds.
     */
    private int logcatIntervalMinutes = 30;
    /**
     * Time in ms of the last interval pass. Because it starts at 0, the first sampled event always
     * passes the interval test.
     */
    private Long lastLogReportTime = (long) 0;

    //裝置與服務資訊
    private String ipAddress = "";
    private String userId = "";
    private String mac = "";
    private String serviceId = "";
    private String projectNum = "";
    private String model = "";
    private String projectId = "";
    private String deviceId = "";
    /**
     * When non-null and non-empty, getResolvedDeviceId returns this value in place of deviceId.
     */
    private String deviceIdOverride = "";
    private String brand = "";
    private String deviceModel = "";

    public static class SendLevels {
        public static class SendLevelValues {
            public static final String LEVEL_0 = "0";
            public static final String LEVEL_1 = "1";
            public static final String LEVEL_2 = "2";
            public static final String LEVEL_3 = "3";
            public static final String LEVEL_4 = "4";
        }
    }

    public static class TraceEvents {
        public static class TraceViewPlatforms {
            public static final String TV = "traceView.android.tv";
            public static final String MOBILE = "traceView.android.mobile";
            public static final String CAR = "traceView.android.car";
        }

        public static class TraceEventNames {
            /**
             * Each flag is a binary string with exactly one bit set, parsed with radix 2 in
             * checkFunctionEnabled, so MAINMENU_FLAG gives 1 and CHANNEL_MEDIA_FLAG gives 128. The
             * same bit position fixes each event's two-digit slot in checkSamplingEnabled.
             */
            public static class TraceBitFlags {
                public static final String MAINMENU_FLAG = "00000001";
                public static final String SETTING_BASIC_FLAG = "00000010";
                public static final String SETTING_VIDEO_FLAG = "00000100";
                public static final String VOD_MEDIA_FLAG = "00001000";
                public static final String CHANNEL_BUFFERING_FLAG = "00010000";
                public static final String VOD_BUFFERING_FLAG = "00100000";
                public static final String CHANNEL_LIVE_STOP_FLAG = "01000000";
                public static final String CHANNEL_MEDIA_FLAG = "10000000";
            }

            public static final String MAINMENU_REPORT_BY_USER = "trace.mainmenu.reportByUser";
            public static final String SETTING_BASIC_TEST_REPORT = "trace.setting.basicTestReport";
            public static final String SETTING_VIDEO_TEST_REPORT = "trace.setting.videoTestReport";
            public static final String VOD_MEDIA_ERROR = "trace.vod.mediaError";
            public static final String CHANNEL_BUFFERING_TIMEOUT = "trace.channel.bufferingTimeout";
            public static final String VOD_BUFFERING_TIMEOUT = "trace.vod.bufferingTimeout";
            public static final String CHANNEL_LIVE_VIDEO_STOP = "trace.channel.liveVideoStop";
            public static final String CHANNEL_MEDIA_ERROR = "trace.channel.mediaError";

            /**
             * Events listed here, matched ignoring case, skip the sampling and interval tests in
             * shouldSendLog, but they still need their function bit to be set.
             */
            public static final String FORCE_REPORT_EVENTS[] = {
                    SETTING_BASIC_TEST_REPORT,
                    SETTING_VIDEO_TEST_REPORT,
                    MAINMENU_REPORT_BY_USER
            };
        }

    }

    public static class PageEvents {
        public static class PageViewEvents {
            public static final String EMPTY = "pageView.empty";

            public static class LoginEvents {
                public static final String LOGIN = "login.login";
                public static final String REGISTER = "login.register";
                public static final String ON_RESUME = "login.onResume";
            }

            public static class HomeResumeEvents {
                public static final String ON_RESUME = "home.onResume";
            }

            public static class TvResumeEvents {
                public static final String ON_RESUME = "tv.onResume";
            }

            public static class VodResumeEvents {
                public static final String ON_RESUME = "vod.onResume";
            }

            public static class PurchaseResumeEvents {
                public static final String ON_RESUME = "purchase.onResume";
            }

            public static class FreeVideoEvents {
                public static final String ON_RESUME = "freevideo.onResume";
            }
        }

    }

    public static class EventNames {
        public static final String PAGE_VIEW = "PAGE_VIEW";

        public static class NetEvents {

            public static class NetTesterEvents {
                public static final String CMP_UNKNOWN_HOST = "net.tester.cmp.unknownHost";
                public static final String SYSTEM_TIME_ERROR = "net.tester.systemTimeError";
                public static final String WEB_ALL_FAIL = "net.tester.web.all.fail";
                public static final String CMP_UNAVAILABLE = "net.tester.cmp.unavailable";
                public static final String CMP_UNSTABLE = "net.tester.cmp.unstable";
                public static final String ETH_UNAVAILABLE = "net.tester.eth.unavailable";
                public static final String ETH_UNCONNECTED = "net.tester.eth.unconnected";
                public static final String WEB_LITV = "net.tester.web.litv";
                public static final String WEB_GOOGLE = "net.tester.web.google";
                public static final String SUCCESS = "net.tester.success";
                public static final String UNKNOWN = "net.tester.unknown";
            }
        }

        public static class MediaServerEvents {
            public static final String KILL_MEDIA_SERVER = "mediaserver.killMediaServer";
        }

        public static class MainEvents {
            public static final String VIDEO_TEST_REPORT = "main.videoTestReport";
            public static final String DEVICE_TEST_REPORT = "main.deviceTestReport";
            public static final String DEVICE_INFO = "main.deviceInfo";
            public static final String EXCEPTION = "main.exception";
            public static final String FOCUS = "main.focus";
            public static final String KEY_PRESS = "main.keyPress";
            public static final String CLICK = "main.click";

            public static class MainActivityEvents {
                public static final String ON_CREATE = "main.activity.onCreate";
                public static final String ON_START = "main.activity.onStart";
                public static final String ON_RESUME = "main.activity.onResume";
                public static final String ON_PAUSE = "main.activity.onPause";
                public static final String ON_STOP = "main.activity.onStop";
                public static final String ON_DESTROY = "main.activity.onDestroy";
                public static final String AUTO_REFRESH = "main.activity.autoRefresh";
            }
        }

        public static class TvEvents {
            public static final String DEBUG = "tv.debug";
            public static final String EXCEPTION = "tv.player.exception";
            public static final String CLIENT_ERROR = "tv.clientError";
            public static final String SERVER_ERROR = "tv.serverError";
            public static final String CHANGE_DECODER = "tv.player.changeDecoder";
            public static final String SELF_KILL_STOP = "tv.player.selfKillStop";
            public static final String SLEEP_STOP = "tv.player.sleepStop";
            public static final String USER_STOP = "tv.player.userStop";
            public static final String STOP = "tv.player.stop";
            public static final String BUFFERING_TIMEOUT = "tv.player.bufferingTimeout";
            public static final String BUFFERING_END = "tv.player.bufferingEnd";
            public static final String BUFFERING_START = "tv.player.bufferingStart";

            public static final String ON_PREPARED = "tv.OnPrepared";

            public static final String VIDEO_INFO = "tv.player.videoInfo";
            public static final String PLAY_TIME = "tv.player.playTime";
            public static final String ALIVE = "tv.alive";
            public static final String CHANGE_AUDIO_TRACK = "tv.changeAudioTrack";
            public static final String CHANNEL_DOWN = "tv.channelDown";
            public static final String CHANNEL_UP = "tv.channelUp";
            public static final String SET_CHANNEL = "tv.setChannel";

            public static final String SHOW_LINEUP = "tv.show.lineup";
            public static final String CLICK_EPG = "tv.click.epg";
        }

        public static class EpgEvents {
            public static final String ALIVE = "epg.alive";
            public static final String CALL_TV = "epg.callTv";
        }

        public static class VodEvents {
            public static final String CLIENT_ERROR = "vod.clientError";
            public static final String SERVER_ERROR = "vod.serverError";

            public static class VodPlayerEvents {
                public static final String ON_PREPARED = "vod.OnPrepared";
                public static final String MAYBE_TS_NOTFOUND = "vod.player.maybeTsNotfound";
                public static final String BUFFERING_START = "vod.player.bufferingStart";
                public static final String BUFFERING_END = "vod.player.bufferingEnd";
                public static final String BUFFERING_TIMEOUT = "vod.player.bufferingTimeout";
                public static final String EXCEPTION = "vod.player.exception";

                public static final String CHANGE_DECODER = "vod.player.changeDecoder";


                public static final String CHANGE_AUDIO_TRACK = "vod.player.changeAudioTrack";
                public static final String PLAY_TIME = "vod.player.playTime";
                public static final String PLAY = "vod.player.play";

                public static final String SKIP_THEME_FIRST = "vod.player.skipTheme.first";
                public static final String SKIP_THEME_MENU = "vod.player.skipTheme.menu";

                public static final String PAUSE = "vod.player.pause";

                public static final String EPISODE_CHANGE = "vod.player.episodeChange";

                public static final String USER_STOP = "vod.player.userStop";
                public static final String STOP = "vod.player.stop";
                public static final String SELF_KILL_STOP = "vod.player.selfKillStop";


                public static final String COMPLETION = "vod.player.completion";

                public static final String ALIVE = "vod.player.alive";
            }

            public static final String PURCHASE = "vod.purchase";
            public static final String CALL_PLAYER = "vod.callPlayer";
        }

        public static class PurchaseEvents {
            public static final String PURCHASE = "purchase.purchase";
        }

        public static class MyContentEvents {
            public static final String UNSUBSCRIBE = "myContent.unsubscribe";

        }

        public static class SettingEvents {
            public static final String NETWORK_TEST = "setting.networkTest";
        }

        public static class DauEvents {
            public static class DauActivityEvents {

                public static final String ON_CREATE = "dau.activity.onCreate";
                public static final String ON_START = "dau.activity.onStart";
                public static final String ON_RESUME = "dau.activity.onResume";
                public static final String ON_PAUSE = "dau.activity.onPause";
                public static final String ON_STOP = "dau.activity.onStop";
                public static final String ON_DESTROY = "dau.activity.onDestroy";
            }
        }

    }

    /**
     * Called from an executor thread, not from the caller's thread, so any UI work done in these
     * methods must be posted to the Android main thread.
     */
    public interface ResponseCallback {
        void onSuccess(String message);

        void onError(String message);
    }

    //增加Firebase Analytics
    @SuppressLint("MissingPermission")
    public void logFirebaseEvent(Context context, String eventName, Bundle params) {
        // The analytics instance is fetched on every call. The SuppressLint annotation above only
        // silences the lint permission check; it grants nothing at run time.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(eventName, params);
    }


    //檢查log report參數是否符合送出條件
    private boolean shouldSendLog(String event) {
        String debugLogInfo = "checkLogReportConfigIsNeedSendLogToServer: ";
        Log.d(LOG_TAG, debugLogInfo + event);
        boolean shouldSend = false;
        // The function bit is checked first. Forced events then pass at once, while other events
        // need a passing sampling draw and then a passing interval. Because && stops at a failed
        // draw, such a draw leaves lastLogReportTime unchanged, and forced events never update it
        // either.
        if (checkFunctionEnabled(event)) {
            // Forced events short-circuit here, so checkSamplingEnabled is never reached for them,
            // and their sampling slots at indexes 10, 12 and 14 are not read on this path.
            if (isForceLogcatReport(event) ||
                    (checkSamplingEnabled(event) && checkReportInterval())) {
                shouldSend = true;
            }
        }
        debugLogInfo = "checkLogReportConfigIsNeedSendLogToServer return:";
        Log.d(LOG_TAG, debugLogInfo + shouldSend);
        return shouldSend;
    }

    private boolean checkFunctionEnabled(String event) {
        String debugLogInfo = "checkLogReportFunction";
        Log.d(LOG_TAG, debugLogInfo);
        boolean canSend = false;
        // A mask of zero or below disables every event, the forced ones included, before any bit
        // is tested.
        if (logcatFunctions <= 0) {
            debugLogInfo = "checkLogReportFunction logcatFunctions<=0";
            Log.d(LOG_TAG, debugLogInfo);
            return false;
        }

        // Each case masks one flag bit. With logcatFunctions 5 (binary 101),
        // MAINMENU_REPORT_BY_USER (bit value 1) and SETTING_VIDEO_TEST_REPORT (bit value 4) pass
        // and the rest fail. Events with no matching case keep canSend false, and the match is
        // exact, so a different letter case falls through.
        switch (event) {
            case TraceEvents.TraceEventNames.MAINMENU_REPORT_BY_USER:
                canSend = (logcatFunctions & Integer.parseInt(TraceEvents.TraceEventNames.TraceBitFlags.MAINMENU_FLAG, 2)) > 0;
                debugLogInfo = "checkLogReportFunction EVENT_MAINMENU_REPORT_BY_USER:";
                Log.d(LOG_TAG, debugLogInfo + canSend);
                break;
            case TraceEvents.TraceEventNames.SETTING_BASIC_TEST_REPORT:
                canSend = (logcatFunctions & Integer.parseInt(TraceEvents.TraceEventNames.TraceBitFlags.SETTING_BASIC_FLAG, 2)) > 0;
                debugLogInfo = "checkLogReportFunction EVENT_BASIC_TEST_REPORT:";
                Log.d(LOG_TAG, debugLogInfo + canSend);
                break;
            case TraceEvents.TraceEventNames.SETTING_VIDEO_TEST_REPORT:
                canSend = (logcatFunctions & Integer.parseInt(TraceEvents.TraceEventNames.TraceBitFlags.SETTING_VIDEO_FLAG, 2)) > 0;
                debugLogInfo = "checkLogReportFunction EVENT_VIDEO_TEST_REPORT:";
                Log.d(LOG_TAG, debugLogInfo + canSend);
                break;
            case TraceEvents.TraceEventNames.VOD_MEDIA_ERROR:
                canSend = (logcatFunctions & Integer.parseInt(TraceEvents.TraceEventNames.TraceBitFlags.VOD_MEDIA_FLAG, 2)) > 0;
                debugLogInfo = "checkLogReportFunction EVENT_VOD_MEDIA_ERROR:";
                Log.d(LOG_TAG, debugLogInfo + canSend);
                break;
            case TraceEvents.TraceEventNames.CHANNEL_BUFFERING_TIMEOUT:
                canSend = (logcatFunctions & Integer.parseInt(TraceEvents.TraceEventNames.TraceBitFlags.CHANNEL_BUFFERING_FLAG, 2)) > 0;
                debugLogInfo = "checkLogReportFunction EVENT_CHANNEL_BUFFERING_TIMEOUT:";
                Log.d(LOG_TAG, debugLogInfo + canSend);
                break;
            case TraceEvents.TraceEventNames.VOD_BUFFERING_TIMEOUT:
                canSend = (logcatFunctions & Integer.parseInt(TraceEvents.TraceEventNames.TraceBitFlags.VOD_BUFFERING_FLAG, 2)) > 0;
                debugLogInfo = "checkLogReportFunction EVENT_VOD_BUFFERING_TIMEOUT:";
                Log.d(LOG_TAG, debugLogInfo + canSend);
                break;
            case TraceEvents.TraceEventNames.CHANNEL_LIVE_VIDEO_STOP:
                canSend = (logcatFunctions & Integer.parseInt(TraceEvents.TraceEventNames.TraceBitFlags.CHANNEL_LIVE_STOP_FLAG, 2)) > 0;
                debugLogInfo = "checkLogReportFunction EVENT_CHANNEL_LIVE_VIDEO_STOP:";
                Log.d(LOG_TAG, debugLogInfo + canSend);
                break;
            case TraceEvents.TraceEventNames.CHANNEL_MEDIA_ERROR:
                canSend = (logcatFunctions & Integer.parseInt(TraceEvents.TraceEventNames.TraceBitFlags.CHANNEL_MEDIA_FLAG, 2)) > 0;
                debugLogInfo = "checkLogReportFunction EVENT_CHANNEL_MEDIA_ERROR:";
                Log.d(LOG_TAG, debugLogInfo + canSend);
                break;

        }

        debugLogInfo = "checkLogReportFunction return:" + canSend;
        Log.d(LOG_TAG, debugLogInfo);
        return canSend;
    }

    private boolean checkSamplingEnabled(String event) {
        String debugLogInfo = "checkLogReportSampling event:" + event;
        Log.d(LOG_TAG, debugLogInfo);
        boolean canSend = false;
        // A null or empty sampling string turns off every sampled event before any index is looked
        // up.
        if (logcatSamplings == null || logcatSamplings.isEmpty()) {
            debugLogInfo = "checkLogReportSampling logcatSamplings == null ";
            Log.d(LOG_TAG, debugLogInfo);
            return canSend;
        }

        int start = -1;
        // The start index is twice the distance of the event's flag bit from the top bit.
        // CHANNEL_MEDIA_FLAG (bit 7) reads digits 0 and 1, CHANNEL_LIVE_STOP_FLAG (bit 6) reads
        // digits 2 and 3, and MAINMENU_FLAG (bit 0) reads digits 14 and 15.
        switch (event) {
            case TraceEvents.TraceEventNames.CHANNEL_LIVE_VIDEO_STOP:
                start = 2;
                break;
            case TraceEvents.TraceEventNames.CHANNEL_MEDIA_ERROR:
                start = 0;
                break;
            case TraceEvents.TraceEventNames.VOD_MEDIA_ERROR:
                start = 8;
                break;
            case TraceEvents.TraceEventNames.CHANNEL_BUFFERING_TIMEOUT:
                start = 6;
                break;
            case TraceEvents.TraceEventNames.VOD_BUFFERING_TIMEOUT:
                start = 4;
                break;
            case TraceEvents.TraceEventNames.MAINMENU_REPORT_BY_USER:
                start = 14;
                break;
            case TraceEvents.TraceEventNames.SETTING_BASIC_TEST_REPORT:
                start = 12;
                break;
            case TraceEvents.TraceEventNames.SETTING_VIDEO_TEST_REPORT:
                start = 10;
                break;
        }
        debugLogInfo = "checkLogReportSampling index:" + start;
        Log.d(LOG_TAG, debugLogInfo);
        // An event with no slot, -1 here, fails sampling outright, so only the eight traced events
        // can be sampled at all.
        if (start == -1) {
            debugLogInfo = "checkLogReportSampling return:" + false;
            Log.d(LOG_TAG, debugLogInfo);
            return false;
        }

        try {
            // A string too short for the slot makes substring throw. With the default twelve
            // digits, indexes 12 and 14 fail this way and the catch leaves canSend false. Digits
            // that are not hex end the same way through parseInt.
            String sampling = logcatSamplings.substring(start, start + 2);
            //百分比
            int p = Integer.parseInt(sampling, 16);
            Log.d(LOG_TAG, "checkLogReportSampling sampling:" + p);

            //亂數m
            Date current = new Date();
            // A new generator is seeded from the current time in milliseconds on each call, so
            // every draw starts from a fresh seed.
            Random random = new Random(current.getTime());
            int m = random.nextInt(100);
            Log.d(LOG_TAG, "checkLogReportSampling m:" + m);
            // m runs from 0 to 99 and the test is strict. p = 30 passes 30 draws in 100, p = 0
            // never passes, and any p of 100 or more always passes.
            if (m < p) {
                canSend = true;
            }
        } catch (Exception e) {
            //ignore
        }

        debugLogInfo = "checkLogReportSampling return:" + canSend;
        Log.d(LOG_TAG, debugLogInfo);
        return canSend;
    }

    //檢查事件是否為必定上傳的事件
    private boolean isForceLogcatReport(String event) {
        Log.d(LOG_TAG, "isForceLogcatReport:" + event);
        boolean isForce = false;
        // Matching here ignores case, while the switch statements in the two check methods compare
        // strings exactly.
        for (String forceEvent : TraceEvents.TraceEventNames.FORCE_REPORT_EVENTS) {
            if (forceEvent.equalsIgnoreCase(event)) {
                isForce = true;
                break;
            }
        }
        Log.d(LOG_TAG, "isForceLogcatReport return:" + isForce);
        return isForce;
    }

    /**
     * Replaces all three gate settings at once. Values are stored as given, with no range checks,
     * and lastLogReportTime is kept, so a new interval counts from the last pass under the old
     * settings.
     */
    public void setLogcatConfigs(int functions, String samplings, int interval) {
        Log.d(LOG_TAG, "setLogcatConfigs functions:" + functions);
        Log.d(LOG_TAG, "setLogcatConfigs sampling:" + samplings);
        Log.d(LOG_TAG, "setLogcatConfigs interval:" + interval);
        this.logcatFunctions = functions;
        logcatSamplings = samplings;
        logcatIntervalMinutes = interval;
    }

    /**
     * Reads brand and model from Build, then creates the executor. An exception is only printed,
     * and the steps after the failing one are skipped.
     */
    private LogReporter() {

        try {
            initDeviceInfo();
            executor = Executors.newFixedThreadPool(3);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private String getLogUrl() {
        return logUrl;
    }

    private String getTestReportUrl() {
        return testReportUrl;
    }

    private String getLogReportUrl() {
        return logReportUrl;
    }

    /**
     * Watch history uses its own host and path, built here rather than from HOST.
     */
    private String getChannelLogUrl() {
        return "https://watch-history.example/channel/log";
    }

    //依類別名稱判斷所屬模組
    private String getModuleName(String className) {
        // Channel packages are tested first and win over every other prefix. Otherwise the first
        // matching prefix in the listed order decides, so a name under com.normedex.login. gives
        // LOGIN, and a name matching none gives OTHER.
        return !className.contains("com.normedex.channel.service.") && !className.contains("com.normedex.lib.channel.")
                ? className.contains("com.js.litv.vod.") ? "VOD"
                : className.contains("com.js.litv.home.") ? "HOME"
                : className.contains("com.js.litv.purchase.") ? "PURCHASE"
                : className.contains("com.js.litv.settings.") ? "SETTING"
                : className.contains("com.js.litv.freevideo.") ? "FREEVIDEO"
                : className.contains("com.normedex.login.") ? "LOGIN"
                : className.contains("com.normedex.home.oobe.") ? "OOBE"
                : className.contains("com.js.launcher.") ? "LAUNCHER" : "OTHER"
                : "CHANNEL";
    }

    /**
     * Being synchronized, concurrent first calls share a single construction instead of racing to
     * build two instances.
     */
    public static synchronized LogReporter getInstance() {
        if (instance == null) {
            instance = new LogReporter();
        }
        return instance;
    }

    /**
     * Clears the static field even though this is an instance method. The next getInstance builds
     * a new object with a new executor and default fields, while callers that still hold the old
     * reference keep using it.
     */
    public void resetInstance() {
        instance = null;
    }

    /**
     * Only brand and model are filled here. The other device fields stay empty strings until their
     * setters run.
     */
    private void initDeviceInfo() throws Exception {
        setBrand(Build.BRAND);
        setDeviceModel(Build.MODEL);
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getMac() {
        return mac;
    }

    public String getModel() {
        return model;
    }

    public String getProjectNum() {
        return projectNum;
    }

    public String getUserId() {
        return userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    //檢查這個手機裝置事件是否每天送一次
    private boolean checkDauOncePerDay(String key, Context context) {
        //直接從share format取得上次傳送的day，跟目前day是否區別
        String preDataTimeSp = SharedPreferencesHandler.getDauEventTime(key, context);
        //取得當下日期
        String currentDateTimeSp = new SimpleDateFormat("yyyyMMdd").format(new Date());
        boolean publish = false;
        // Any stored value other than today's yyyyMMdd string counts as new, including one from an
        // earlier day. Today's date in the device's default time zone is then written back, so a
        // second call with the same key on the same date returns false.
        if (!preDataTimeSp.equalsIgnoreCase(currentDateTimeSp)) {
            publish = true;
            SharedPreferencesHandler.setDauEventTime(context, key, currentDateTimeSp);
        }
        return publish;
    }

    //檢查時間間隔是否到了可以再發送的時刻
    private boolean checkReportInterval() {
        String debugLogInfo = "checkLogReportTime";
        Log.d(LOG_TAG, debugLogInfo);

        boolean b = false;
        Long now = new Date().getTime();
        Log.d(LOG_TAG, debugLogInfo + " now:" + now);
        Log.d(LOG_TAG, debugLogInfo + " logcatReportTime:" + lastLogReportTime);
        Log.d(LOG_TAG, debugLogInfo + " logcatReportIntervalLimit:"
                + (logcatIntervalMinutes * 60000));
        // The test is strict and stores now only on a pass. With 30 minutes the limit is 1,800,000
        // ms, so a call exactly 1,800,000 ms after the last pass fails and one a millisecond later
        // passes. A true result therefore also starts the next interval.
        if ((now - lastLogReportTime) > (logcatIntervalMinutes * 60000)) {
            b = true;
            lastLogReportTime = now;
        }
        debugLogInfo = "checkLogReportTime return:" + b;
        Log.d(LOG_TAG, debugLogInfo);
        return b;
    }

    /**
     * Uses static fields and one shared 8192-char buffer, so calls must not overlap. The reader is
     * closed even if read throws.
     */
    public static String readFile(String path) throws IOException {
        fileContent = null;
        fileContent = new StringBuffer();
        fileReader = new BufferedReader(new FileReader(path));
        try {
            readLength = 0;
            // read returns the count it filled, and only that many chars are appended, so leftover
            // chars from a longer earlier read are not copied.
            while ((readLength = fileReader.read(readBuffer)) != -1) {
                fileContent.append(String.valueOf(readBuffer, 0, readLength));
            }
        } finally {
            fileReader.close();
            fileReader = null;
        }
        return fileContent.toString();
    }

    private void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrand() {
        return brand;
    }

    private void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getResolvedDeviceId() {
        // An override that is null or empty falls back to deviceId, which may itself still be the
        // empty default.
        if (deviceIdOverride == null || deviceIdOverride.equals("")) {
            return deviceId;
        }
        return deviceIdOverride;
    }

    public void setDeviceIdOverride(String deviceIdOverride) {
        this.deviceIdOverride = deviceIdOverride;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setProjectNum(String projectNum) {
        this.projectNum = projectNum;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLogUrl(String logUrl) {
        this.logUrl = logUrl;
    }

    /**
     * Prints the result to standard output as well as returning it.
     */
    private Boolean fileExists(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            System.out.println("file does not exist!!!");
            return false;
        } else {
            System.out.println("file exist!!!");
            return true;
        }
    }

    public void sendNoOp(String who, String what, String where, ResponseCallback cb) {
        //stub
    }

    /**
     * Builds params with snake_case keys, wraps them in a JSON-RPC 2.0 envelope with id 8888 and
     * posts to MOBILE_LOG_URL, which setLogUrl does not change.
     */
    public void sendMobileLog(String projectNum, String serviceId, String ip, String mac, String model,
                              String action, String actionData, String view, String getSysMsg, ResponseCallback cb) {
        JSONObject params = new JSONObject();
        try {
            params.put("project_num", projectNum);
            params.put("service_id", serviceId);
            params.put("ip", ip);
            params.put("mac", mac);
            params.put("model", model);
            params.put("event", action);
            // A null actionData is sent as the text "null" so the key stays present. Other null
            // arguments drop their key instead, since org.json put removes a key whose value is
            // null.
            if (actionData == null) {
                params.put("event_data", "null");
            } else {
                params.put("event_data", actionData);
            }
            params.put("view", view);
            params.put("get_sys_msg", getSysMsg);
            params.put("Ver", VERSION);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject logBody = new JSONObject();
        try {
            logBody.put("id", 8888);
            logBody.put("jsonrpc", "2.0");
            String method = "LiTVMobile.Log";
            logBody.put("method", method);
            logBody.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendPostRequest(MOBILE_LOG_URL, logBody.toString(), cb);
    }

    /**
     * Same params and envelope id as sendMobileLog. Only the method name and the CAR_LOG_URL
     * target differ.
     */
    public void sendCarLog(String projectNum, String serviceId, String ip, String mac, String model,
                           String action, String actionData, String view, String getSysMsg, ResponseCallback cb) {
        JSONObject params = new JSONObject();
        try {
            params.put("project_num", projectNum);
            params.put("service_id", serviceId);
            params.put("ip", ip);
            params.put("mac", mac);
            params.put("model", model);
            params.put("event", action);
            if (actionData == null) {
                params.put("event_data", "null");
            } else {
                params.put("event_data", actionData);
            }
            params.put("view", view);
            params.put("get_sys_msg", getSysMsg);
            params.put("Ver", VERSION);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject logBody = new JSONObject();
        try {
            logBody.put("id", 8888);
            logBody.put("jsonrpc", "2.0");
            String method = "LiTVCar.Log";
            logBody.put("method", method);
            logBody.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendPostRequest(CAR_LOG_URL, logBody.toString(), cb);
    }

    /**
     * Uses capitalized keys and sends the given device id as ClientId, with envelope id 1, posting
     * to the configurable logUrl.
     */
    public void sendLiTVLog(String did, String serviceId, String ip, String mac, String model,
                            String action, String actionData, String view, String getSysMsg, ResponseCallback cb) {
        JSONObject params = new JSONObject();
        try {
            params.put("ClientId", did);
            params.put("ServiceId", serviceId);
            params.put("IP", ip);
            params.put("MAC", mac);
            params.put("Model", model);
            params.put("Action", action);
            if (actionData == null) {
                params.put("ActionData", "null");
            } else {
                params.put("ActionData", actionData);
            }
            params.put("View", view);
            params.put("GetSysMsg", getSysMsg);
            params.put("Ver", VERSION);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject logBody = new JSONObject();
        try {
            logBody.put("id", 1);
            logBody.put("jsonrpc", "2.0");
            String method = "LiTVLogging.Log";
            logBody.put("method", method);
            logBody.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendPostRequest(getLogUrl(), logBody.toString(), cb);
    }

    /**
     * Forwards to sendChannelLog with GetSysMsg fixed to "0".
     */
    public void sendChannelLogDefault(String deviceId, String wifiOn, String imsi,
                                      String mac, String model,
                                      String action, String getUrl, String onPrepared, String totalTime,
                                      String channelNo, String actionData, String view, ResponseCallback cb) {
        String getSysMsg = "0";
        sendChannelLog(deviceId, wifiOn, imsi, mac, model,
                action, getUrl, onPrepared, totalTime, channelNo, actionData,
                view, getSysMsg, cb);
    }

    public void sendChannelLog(String deviceId, String wifiOn, String imsi,
                               String mac, String model,
                               String action, String getUrl, String onPrepared, String totalTime,
                               String channelNo, String actionData, String view, String getSysMsg, ResponseCallback cb) {


        // Buffering start and end actions of both the tv and vod players are dropped here, matched
        // ignoring case, and the callback is not called for them. A null action throws
        // NullPointerException on the caller's thread.
        if (action.equalsIgnoreCase(LogReporter.EventNames.TvEvents.BUFFERING_START)
                || action.equalsIgnoreCase(LogReporter.EventNames.TvEvents.BUFFERING_END)
                || action.equalsIgnoreCase(LogReporter.EventNames.VodEvents.VodPlayerEvents.BUFFERING_START)
                || action.equalsIgnoreCase(LogReporter.EventNames.VodEvents.VodPlayerEvents.BUFFERING_END)) {
            return;
        }

        // Carries playback details such as the stream URL, the prepare time, the total time and
        // the channel number along with the device fields.
        JSONObject params = new JSONObject();
        try {
            params.put("DeviceId", deviceId);
            params.put("Wifi_on", wifiOn);
            params.put("Imsi", imsi);
            params.put("MAC", mac);
            params.put("Model", model);
            params.put("Action", action);
            params.put("GetUrl", getUrl);
            params.put("OnPrepared", onPrepared);
            params.put("TotalTime", totalTime);
            params.put("ChannelNo", channelNo);
            if (actionData == null) {
                params.put("ActionData", "null");
            } else {
                params.put("ActionData", actionData);
            }
            params.put("View", view);
            params.put("GetSysMsg", getSysMsg);
            params.put("Ver", VERSION);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject logBody = new JSONObject();
        try {
            logBody.put("id", 1);
            logBody.put("jsonrpc", "2.0");
            String method = "Channel.Log";
            logBody.put("method", method);
            logBody.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendPostRequest(getLogUrl(), logBody.toString(), cb);
    }

    /**
     * Unlike the other JSON-RPC payloads, this one has no service id or GetSysMsg field. It posts
     * to logUrl with envelope id 1.
     */
    public void sendModLog(String md, String ip, String mac, String model,
                           String action, String actionData, String view, ResponseCallback cb) {
        JSONObject params = new JSONObject();
        try {
            params.put("MD", md);
            params.put("IP", ip);
            params.put("MAC", mac);
            params.put("Model", model);
            params.put("Action", action);
            if (actionData == null) {
                params.put("ActionData", "null");
            } else {
                params.put("ActionData", actionData);
            }
            params.put("View", view);
            params.put("Ver", VERSION);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject logBody = new JSONObject();
        try {
            logBody.put("id", 1);
            logBody.put("jsonrpc", "2.0");
            String method = "MODLogging.Log";
            logBody.put("method", method);
            logBody.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendPostRequest(getLogUrl(), logBody.toString(), cb);
    }

    public void sendDauLog(String action, String actionData, String view, String dId,
                           Context context, ResponseCallback cb) {
        // The once-a-day key joins action, view and device id with underscores, so the same action
        // from another view or another device id still sends on the same day.
        boolean send = checkDauOncePerDay(action + "_" + view + "_" + dId, context);
        if (!send) {
            return;
        }
        Log.d(LOG_TAG, "sendDauLogRequest: " + view);
        JSONObject params = new JSONObject();
        try {
            // Reads the stored device fields instead of taking them as arguments, so
            // setProjectNum, setServiceId, setMac and setModel must run first for these keys to
            // carry values.
            params.put("project_num", getProjectNum());
            params.put("service_id", getServiceId());
            params.put("mac", getMac());
            params.put("model", getModel());
            params.put("event", action);
            // Here a null actionData becomes an empty string, not the text "null" that the other
            // senders use.
            if (actionData == null) {
                actionData = "";
            }
            params.put("event_data", actionData);
            params.put("view", view);
            params.put("Ver", VERSION);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject logBody = new JSONObject();
        try {
            logBody.put("id", 8887);
            logBody.put("jsonrpc", "2.0");
            String method = "LiTVEvent.Dau";
            logBody.put("method", method);
            logBody.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(LOG_TAG, "sendDauLogRequest: " + logBody);
        // Posts to the LOG_URL constant, so setLogUrl does not redirect this call.
        sendPostRequest(LOG_URL, logBody.toString(), cb);
    }

    /**
     * Takes no callback, and the upload result is only written to the debug log.
     */
    public void sendLogcatZip(Context context, String action, String view) {
        String debugLogInfo = "sendLogcatZipFile";
        Log.d(LOG_TAG, debugLogInfo);

        if (!shouldSendLog(action)) {
            debugLogInfo = "sendLogcatZipFile checkLogReportConfigIsNeedSendLogToServer=false";
            Log.d(LOG_TAG, debugLogInfo);
            return;
        }

        // Both preference dumps are written line by line into LogSink on the caller's thread. This
        // happens before the task is queued, so it precedes the task's flush.
        String all[] = SharedPreferencesHandler.getAllOfPrefsStatusForLog(context).split("\n");

        for (String i : all) {
            LogSink.getInstance().log("SharedPrefsStatus", i);
        }

        all = AppConfigHandler.getAllOfPrefsStatusForLog().split("\n");

        for (String i : all) {
            LogSink.getInstance().log("AppConfigStatus", i);
        }

        String url = getLogReportUrl();
        try {
            final String mEvent = action;
            final String mView = view;
            final String mUrl = url;
            debugLogInfo = "sendLogcatZipFile start";
            Log.d(LOG_TAG, debugLogInfo);
            // All file work and the upload run on the executor. An exception from execute itself,
            // such as a rejected task or a null executor, is caught by the outer try.
            executor.execute(new Runnable() {
                public void run() {

                    // Pauses of 200 ms and 1300 ms separate the flush, archive and finish calls.
                    // The file name and archive path are read before archiveLog runs.
                    LogSink.getInstance().flush();
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    String fileName = LogSink.getInstance().getLogFileName();
                    String archiveFileName = LogSink.getInstance().getArchiveFilePath();
                    LogSink.getInstance().archiveLog();
                    try {
                        Thread.sleep(1300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    LogSink.getInstance().finishArchive();
                    try {
                        MultipartUploader uploader = new MultipartUploader(mUrl);
                        /*auth={put your mac here}*/
                        uploader.addFormField("auth", getMac());

                        // The log file name is sent both as file and as eventData, and the MAC
                        // value goes out both as auth and as mac.
                        uploader.addFormField("file", fileName);
                        uploader.addFormField("projectNum", getProjectNum());
                        uploader.addFormField("serviceId", getServiceId());
                        uploader.addFormField("mac", getMac());
                        uploader.addFormField("model", getModel());
                        uploader.addFormField("event", mEvent);
                        uploader.addFormField("eventData", fileName);
                        uploader.addFormField("view", mView);
                        // Attaches the archive at the path read before archiveLog. Any failure
                        // while building or sending the form is only printed.
                        uploader.addFilePart("uploadfile", new File(archiveFileName));
                        String responseHtml = uploader.finish();
                        String info = "sendLogcatZipFile response: ";
                        Log.d(LOG_TAG, info + responseHtml);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        debugLogInfo = "sendLogcatZipFile end";
        Log.d(LOG_TAG, debugLogInfo);
    }

    /**
     * Runs on the calling thread rather than on the executor. It returns true whenever finish
     * returns without throwing, and the response text is only logged.
     */
    public boolean sendVideoTestImage(String mac, String imgData, String imgPath) {
        boolean result = false;
        String url = getTestReportUrl();
        try {
            MultipartUploader uploader = new MultipartUploader(url);
            // Here the file part is added before the form fields, while sendLogcatZip adds its
            // fields first.
            uploader.addFilePart("uploadfile", new File(imgPath));
            uploader.addFormField("auth", mac);
            uploader.addFormField("image", imgData);

            String responseHtml = uploader.finish();
            String info = "sendVideoTestImage response: ";
            Log.d(LOG_TAG, info + responseHtml);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public void sendWatchHistory(String mac, String type, String isLiveStream, String channelNo, String videoTitle, ResponseCallback cb) {
        // Path segments follow in the order mac, type, isLiveStream, channelNo and title. Only the
        // title is encoded, so a slash inside another value adds an extra segment.
        String url = getChannelLogUrl();
        //auth
        url += "/" + mac;
        //type
        url += "/" + type;
        //isLiveStream
        url += "/" + isLiveStream;
        //channelNo
        url += "/" + channelNo;
        //影片名稱
        try {
            // Encoding and then replacing % and + with underscores keeps the title to a single
            // segment. "A B" becomes A+B and then A_B, and "A/B" becomes A%2FB and then A_2FB. A
            // null title makes encode throw, and the catch leaves the segment off.
            url += "/" + URLEncoder.encode(videoTitle, "UTF-8").replace("%", "_").replace("+", "_");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(LOG_TAG, "Customer Watch History: " + url);

        sendGetRequest(url, cb);
    }

    /**
     * Queues the request on the executor and returns at once. Results arrive on a pool thread
     * through the callback.
     */
    private void sendGetRequest(final String url, final ResponseCallback cb) {

        executor.execute(new Runnable() {
            public void run() {
                try {
                    URL reqUrl = new URL(url);
                    // The cast needs an https URL. Otherwise it throws, and the catch reports the
                    // failure through onError.
                    HttpsURLConnection con = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(reqUrl.openConnection());

                    //強制使用TLSv1.2
                    con.setSSLSocketFactory(new TlsSocketFactory(con.getSSLSocketFactory()));

                    con.setRequestMethod("GET");

                    con.setDoInput(true);
                    con.setDoOutput(false);
                    con.setUseCaches(false);

                    // Connect and read each get their own 5000 ms limit. A timeout surfaces as an
                    // exception message through onError.
                    con.setConnectTimeout(TIMEOUT_MS);
                    con.setReadTimeout(TIMEOUT_MS);
                    con.connect();

                    // The response code is fetched before the callback check, so the request
                    // completes even when cb is null.
                    int responseCode = con.getResponseCode();

                    if (cb == null) {
                        return;
                    }

                    // Each response gets its own builder so that text from another request is not
                    // returned.
                    StringBuilder responseBody = new StringBuilder();

                    String line = null;
                    // Each line is appended with '\n', so a non-empty body ends with a newline and
                    // CRLF line ends become '\n'.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream is = con.getInputStream();
                        if (is != null) {
                            BufferedReader rd = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                            while ((line = rd.readLine()) != null) {
                                responseBody.append(line).append('\n');
                            }
                            rd.close();
                        } else {
                            cb.onError("E966，未知的錯誤請稍後再試！");
                        }
                        cb.onSuccess(responseBody.toString());
                    } else if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                        InputStream is = con.getErrorStream();
                        if (is != null) {

                            BufferedReader rd = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                            while ((line = rd.readLine()) != null) {
                                responseBody.append(line).append('\n');
                            }
                            rd.close();
                        } else {
                            cb.onError("E956，未知的錯誤請稍後再試！");
                        }
                        cb.onError(responseBody.toString());
                    } else {
                        // Any other code, such as 500, reports only the number, as
                        // ResposeCode:500.
                        cb.onError("ResposeCode:" + responseCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (cb == null) {
                        return;
                    }
                    // Exceptions from URL parsing, connecting, timeouts or reading all end here,
                    // with the exception message passed to onError.
                    cb.onError("Exception:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Same flow and callback handling as sendGetRequest, with a JSON body written after connect.
     */
    private void sendPostRequest(final String url, final String bodyStr, final ResponseCallback cb) {
        executor.execute(new Runnable() {
            public void run() {
                try {
                    URL reqUrl = new URL(url);
                    HttpsURLConnection con = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(reqUrl.openConnection());

                    //強制使用TLSv1.2
                    con.setSSLSocketFactory(new TlsSocketFactory(con.getSSLSocketFactory()));

                    con.setRequestMethod("POST");

                    con.setDoInput(true);
                    con.setDoOutput(true);
                    con.setUseCaches(false);

                    con.setConnectTimeout(TIMEOUT_MS);
                    con.setReadTimeout(TIMEOUT_MS);
                    con.setRequestProperty("Content-Type", "application/json");

                    con.connect();
                    DataOutputStream dstr = new DataOutputStream(con.getOutputStream());
                    // getBytes uses the platform default charset, which is UTF-8 on Android. The
                    // stream is flushed and closed before getResponseCode, so the full body is
                    // sent before the response is read.
                    dstr.write(bodyStr.getBytes());
                    dstr.flush();
                    dstr.close();
                    int responseCode = con.getResponseCode();

                    if (cb == null) {
                        return;
                    }

                    StringBuilder responseBody = new StringBuilder();

                    String line = null;
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream is = con.getInputStream();
                        if (is != null) {

                            BufferedReader rd = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                            while ((line = rd.readLine()) != null) {
                                responseBody.append(line).append('\n');
                            }
                            rd.close();
                        } else {
                            cb.onError("E966，未知的錯誤請稍後再試！");
                        }
                        cb.onSuccess(responseBody.toString());
                    } else if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                        InputStream is = con.getErrorStream();
                        if (is != null) {
                            BufferedReader rd = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                            while ((line = rd.readLine()) != null) {
                                responseBody.append(line).append('\n');
                            }
                            rd.close();
                        } else {
                            cb.onError("E956，未知的錯誤請稍後再試！");
                        }
                        cb.onError(responseBody.toString());
                    } else {
                        cb.onError("ResposeCode:" + responseCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (cb == null) {
                        return;
                    }
                    cb.onError("Exception:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Wraps another factory and limits each socket it creates to TLSv1.2, while the cipher suite
     * lists come unchanged from the delegate.
     */
    public static class TlsSocketFactory extends SSLSocketFactory{
        /**
         * Every override forwards to this factory.
         */
        public SSLSocketFactory delegate;

        public TlsSocketFactory(SSLSocketFactory factory) {
            this.delegate = factory;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        @Override
        public SSLSocket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            // setEnabledProtocols replaces the enabled list, so only TLSv1.2 is offered on this
            // socket even when the delegate would allow other versions. Each of the five
            // createSocket overrides repeats this step.
            SSLSocket socket = (SSLSocket) delegate.createSocket(s, host, port, autoClose);
            socket.setEnabledProtocols(new String[]{"TLSv1.2"});
            return socket;
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            SSLSocket socket = (SSLSocket) delegate.createSocket(host, port);
            socket.setEnabledProtocols(new String[]{"TLSv1.2"});
            return socket;
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            SSLSocket socket = (SSLSocket) delegate.createSocket(host, port, localHost, localPort);
            socket.setEnabledProtocols(new String[]{"TLSv1.2"});
            return socket;
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            SSLSocket socket = (SSLSocket) delegate.createSocket(host, port);
            socket.setEnabledProtocols(new String[]{"TLSv1.2"});
            return socket;
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            SSLSocket socket = (SSLSocket) delegate.createSocket(address, port, localAddress, localPort);
            socket.setEnabledProtocols(new String[]{"TLSv1.2"});
            return socket;
        }
    }
}
