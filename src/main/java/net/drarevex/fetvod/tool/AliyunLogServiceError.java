package net.drarevex.fetvod.tool;

import android.content.Context;
import android.util.Log;

import net.drarevex.fetvod.object.UserFeedbackObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the error-log client of an outside log service (not served by any registry here;
 * a log service is not rebuilt). It builds the same records the app sends, a playback error from a
 * UserFeedbackObject or a token failure, and writes each record to the device log under the tag
 * AliyunLog instead of uploading it.
 */
public class AliyunLogServiceError {

    public static final String TAG = "AliyunLog";

    public static final String TOPIC_PLAYER_ERROR = "PlayerError";
    public static final String TOPIC_TOKEN_FAIL = "TokenFail";

    private final Context context;

    public AliyunLogServiceError(Context context) {
        this.context = context;
    }

    public void sendLog(UserFeedbackObject object) {
        if (object == null) {
            return;
        }
        Map<String, String> record = new LinkedHashMap<>();
        record.put("memberId", object.getMemberId());
        record.put("device", object.getDevice());
        record.put("platform", object.getPlatform());
        record.put("os", object.getOs());
        record.put("appVersion", object.getAppVersion());
        record.put("category", object.getCategory());
        record.put("mode", object.getMode());
        record.put("drmType", object.getDrmType() + "(" + object.getDrmLevel() + ")");
        record.put("streamingId", object.getStreamingId());
        record.put("movieName", object.getMovieName());
        record.put("errCode1", object.getErrorCode1());
        record.put("errCode2", object.getErrorCode2());
        record.put("ip", object.getIp());
        record.put("playTime", object.getPlayTime());
        record.put("streamingUrl", object.getStreamingUrl());
        record.put("networkType", object.getNetworkType());
        record.put("destIp", object.getDestIp());
        send(TOPIC_PLAYER_ERROR, record);
    }

    public void sendTokenFailLog(int code, int reason, String uid, String token) {
        Map<String, String> record = new LinkedHashMap<>();
        record.put("code", String.valueOf(code));
        record.put("reason", String.valueOf(reason));
        record.put("uid", uid);
        record.put("token", token);
        send(TOPIC_TOKEN_FAIL, record);
    }

    private void send(String topic, Map<String, String> record) {
        StringBuilder builder = new StringBuilder(topic);
        for (Map.Entry<String, String> entry : record.entrySet()) {
            builder.append(' ').append(entry.getKey()).append('=').append(entry.getValue());
        }
        Log.i(TAG, builder.toString());
    }
}
