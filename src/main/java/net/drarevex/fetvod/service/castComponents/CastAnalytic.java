/*
 * Collects cast playback events as small JSON records and posts them one at a time to an analytics
 * endpoint. saveCastJson puts each new record at the front of a shared list. start() runs a looper
 * thread and a timer that asks sendNextJson to drain the list every 30 seconds, after a first
 * 1-second delay. Draining runs sendingNext on the looper thread, which posts the oldest record
 * from the end of the list and reposts itself until a send fails or nothing is left. Every access
 * to the list synchronizes on it.
 */
package net.drarevex.fetvod.service.castComponents;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.perf.network.FirebasePerfHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.drarevex.fetvod.AppController;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class CastAnalytic {

    private final String TAG = CastAnalytic.class.getSimpleName();

    private final String ANALYTICS_WEB_URL = "https://cast-analytics.example/postEvent";
    private final int INTERVAL = 30 * 1000;
    private final int MAX_RECORDS_KEPT = 50;

    /**
     * One request object and one client are reused for every send, and each send replaces the
     * request body.
     */
    private final HttpPost httpPost = new HttpPost(ANALYTICS_WEB_URL);
    // Create HttpClient
    private final HttpClient httpClient = new DefaultHttpClient();

    public Context context;
    public String label;
    public String extra;

    private Timer mTimer = null;
    private final List<String> exportList = new ArrayList<>();

    private boolean checkWifiOnAndConnected(Activity activity) {
        WifiManager wifiMgr = (WifiManager) activity.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        if (wifiMgr.isWifiEnabled()) { // Wi-Fi adapter is ON

            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

            // getNetworkId() is -1 when the adapter is on but not joined to any network.
            return wifiInfo.getNetworkId() != -1;
        } else {
            return false; // Wi-Fi adapter is OFF
        }
    }

    @SuppressWarnings("unused")
    private boolean getWiIfState(Activity activity) {
        ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi != null)
        return mWifi.isConnected();
        return false;
    }

    /**
     * Returns the number of characters posted, or 0 when the list is empty, the post fails or the
     * status is not 200; callers treat 0 as the signal to stop. Only the oldest record is sent,
     * wrapped as a one-element JSON array: a last item {"e":"play"} goes out as [{"e":"play"}] and
     * returns 14.
     */
    private int sendJson() {
        String sJson;
        synchronized (exportList) {
            if (exportList.size() == 0)
                return 0;

            int pos = exportList.size() - 1;
            // The record is copied out under the lock so the network call below runs without
            // holding it.
            sJson = "[" + exportList.get(pos) + "]";
        }

        int length = sJson.length();
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(sJson);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        httpPost.setEntity(stringEntity);

        try {

            HttpResponse httpResponse = FirebasePerfHttpClient.execute(httpClient, httpPost);

            StatusLine statusline = httpResponse.getStatusLine();

            int statusCode = statusline.getStatusCode();

            HttpEntity responseEntity = httpResponse.getEntity();
            if (responseEntity != null)
                responseEntity.consumeContent();

            if (statusCode == HttpStatus.SC_OK) {
                // Sent; drop the record from the queue.
                // New records only go in at index 0, so the oldest is still the last one.
                synchronized (exportList) {
                    exportList.remove(exportList.size() - 1);
                }
            } else {
                return 0;
            }
        } catch (Exception e) {

            e.printStackTrace();
            return 0;

        }
        return length;
    }

    public void saveCastJson(Activity activity, String media_url, long msCurrPos, String event) {
        CastManager castManager = AppController.getInstance().getCastManager();
        if (castManager == null)
            return;

        String sessionID = null;
        String playerstate = null;
        boolean bConnected = castManager.isConnected();
        if (bConnected) {
            sessionID = castManager.getSessionId();
            int nPlayerState = castManager.getPlayerStates();
            playerstate = String.valueOf(nPlayerState);
        }
        boolean wifiState = checkWifiOnAndConnected(activity);
        long millis = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("w", wifiState);
            jsonObject.put("ts", millis);
            // When the cast device is not connected, sessionID and playerstate are null, and
            // org.json's put with a null value leaves the "ss" and "s" keys out.
            jsonObject.put("ss", sessionID);
            jsonObject.put("uri", media_url);
            jsonObject.put("s", playerstate);
            jsonObject.put("ps", msCurrPos);
            jsonObject.put("e", event);
        } catch (Exception e) {
        }

        synchronized (exportList) {
            // Index 0 keeps the newest record first, so a sender working from the end always takes
            // the oldest.
            exportList.add(0, jsonObject.toString());
        }
    }

    /**
     * mHandler is null until run() has prepared the looper, so callers check it before posting.
     */
    public class LooperThread extends Thread {
        public Handler mHandler;

        public void run() {
            Looper.prepare();

            mHandler = new Handler();

            Looper.loop();
        }
    }

    public static List getExportList(CastAnalytic instance) {
        return instance.exportList;
    }

    public static int sendJsonLength(CastAnalytic instance) {
        return instance.sendJson();
    }

    public static LooperThread getLooper(CastAnalytic instance) {
        return instance.mLooper;
    }

    public static Runnable getSendingNext(CastAnalytic instance) {
        return instance.sendingNext;
    }

    private final TimerTask tmTask = new TimerTask() {

        public void run() {

            // The timer starts a drain only when more than one record is waiting.
            if (getExportList(CastAnalytic.this).size() > 1)
                sendNextJson();
        }
    };

    private final Runnable sendingNext = new Runnable() {

        @Override
        public void run() {
            if (sendJsonLength(CastAnalytic.this) > 0) {
                // Reposting to the same handler sends the next record on a later pass; a result of
                // 0 ends the chain.
                getLooper(CastAnalytic.this).mHandler.post(this);
            }
        }
    };

    public void sendNextJson() {

        Thread sendCmd = new Thread() {
            public void run() {
                if (getLooper(CastAnalytic.this).mHandler != null) {
                    // Any sendingNext already waiting in the handler is dropped before a fresh one
                    // is posted.
                    getLooper(CastAnalytic.this).mHandler.removeCallbacks(getSendingNext(CastAnalytic.this));
                    getLooper(CastAnalytic.this).mHandler.post(getSendingNext(CastAnalytic.this));
                }
            }
        };

        sendCmd.start();
    }

    private final LooperThread mLooper = new LooperThread();

    private void startTransTimer() {
        mTimer = new Timer();
        mTimer.schedule(tmTask, 1000, INTERVAL);
    }

    /**
     * Can succeed only once per instance: Java throws if a Thread is started twice or a TimerTask
     * is scheduled again, and mLooper and tmTask are final.
     */
    public void start() {
        mLooper.start();
        startTransTimer();
    }

    /**
     * After cancelling the timer and pending sends, it starts one more drain so records still in
     * the list get a last attempt.
     */
    public void stopTransTimer() {
        if (mLooper.mHandler != null)
            mLooper.mHandler.removeCallbacks(sendingNext);

        if(mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }

        sendNextJson();
    }

    public CastAnalytic(Context MainActivity, String label, String extra) {
        context = MainActivity;
        this.label = label;
        this.extra = extra;
    }

}
