package net.drarevex.fetvod.voplayer.player;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Collects the player's analytics export packets and buffer logs for one stream, tagged with the
 * device, version, DRM id, member and streaming id, and hands them on in batches on a transfer
 * timer (every TRANS_PERIOD_MS). No analytics web service is named anywhere in the app, so a batch
 * goes to the log under TAG. The timer starts when the object is built.
 */
public class AnalyticsWeb {

    private static final String TAG = "AnalyticsWeb";
    static final long TRANS_PERIOD_MS = 10000;

    private final Context context;
    private final String platformCuid;
    private final String fullVersion;
    private final String drmUniqueIdentifier;
    private final String memberId;
    private final int streamingId;
    private int streamType;
    private final List<JSONObject> pending = new ArrayList<>();
    private Timer transTimer;

    public AnalyticsWeb(Context context, String platformCuid, String fullVersion, String drmUniqueIdentifier,
            String memberId, int streamingId) {
        this.context = context;
        this.platformCuid = platformCuid;
        this.fullVersion = fullVersion;
        this.drmUniqueIdentifier = drmUniqueIdentifier;
        this.memberId = memberId;
        this.streamingId = streamingId;
        startTransTimer();
    }

    public synchronized void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    /** Keeps one export packet (a JSON text from the player) with its time. */
    public void saveJson(long time, String json) {
        JSONObject record = newRecord(time, "export");
        try {
            record.put("packet", json == null ? JSONObject.NULL : new JSONObject(json));
        } catch (JSONException e) {
            put(record, "packet", json);
        }
        add(record);
    }

    /** Keeps one buffer sample: whether a buffer period begins, the status, buffer, position and duration. */
    public void setBufferLog(boolean begin, int status, int validBuffer, long position, long duration) {
        JSONObject record = newRecord(System.currentTimeMillis(), "buffer");
        put(record, "begin", begin);
        put(record, "status", status);
        put(record, "buffer", validBuffer);
        put(record, "position", position);
        put(record, "duration", duration);
        add(record);
    }

    public synchronized void startTransTimer() {
        if (transTimer != null) {
            return;
        }
        transTimer = new Timer(TAG, true);
        transTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                transfer();
            }
        }, TRANS_PERIOD_MS, TRANS_PERIOD_MS);
    }

    /** Stops the timer; what is still pending is handed on after delayMs (at once for 0 or less). */
    public void stopTransTimer(int delayMs) {
        Timer timer;
        synchronized (this) {
            timer = transTimer;
            transTimer = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        if (delayMs <= 0) {
            transfer();
            return;
        }
        new Timer(TAG, true).schedule(new TimerTask() {
            @Override
            public void run() {
                transfer();
            }
        }, delayMs);
    }

    /** Hands on the pending records as one batch; returns how many there were. */
    int transfer() {
        List<JSONObject> batch;
        synchronized (this) {
            if (pending.isEmpty()) {
                return 0;
            }
            batch = new ArrayList<>(pending);
            pending.clear();
        }
        for (JSONObject record : batch) {
            Log.i(TAG, record.toString());
        }
        return batch.size();
    }

    private synchronized void add(JSONObject record) {
        pending.add(record);
    }

    private synchronized JSONObject newRecord(long time, String type) {
        JSONObject record = new JSONObject();
        put(record, "time", time);
        put(record, "type", type);
        put(record, "device", platformCuid);
        put(record, "version", fullVersion);
        put(record, "drmId", drmUniqueIdentifier);
        put(record, "memberId", memberId);
        put(record, "streamingId", streamingId);
        put(record, "streamType", streamType);
        return record;
    }

    private static void put(JSONObject record, String key, Object value) {
        try {
            record.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            // only a NaN/infinite double can fail, and none is put here
        }
    }
}
