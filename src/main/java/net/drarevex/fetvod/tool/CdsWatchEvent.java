/*
 * Reports playback events for a streamed video to a remote watch-log endpoint as JSON.
 * startSession stores the session details, uses the current time as the session id and calls init,
 * which builds the user agent and reads the content ids from the streaming URL's query string.
 * Each event method (open, play, playing, pause, stop, end, suspend) sets event and then calls
 * send. send builds the JSON from the current fields and posts it through APIManager on a new
 * thread. startSession has to come first, because send does nothing while context is null.
 */
package net.drarevex.fetvod.tool;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.utils.Constant;

import org.json.JSONObject;

public class CdsWatchEvent {

    private static final String TAG = CdsWatchEvent.class.getSimpleName();
    private static final boolean DEBUG = false;

    private Context context;
    private String platform;
    private String streamingUrl;
    private String userAgent;
    private String memberId;
    private String vodId;
    private String fridayId;
    private String contentType;
    private String ip;
    private String ver;
    private String sid;
    private String did;
    private String event; // open | play | playing | pause | stop | end | suspend
    private String applyRecordId;
    private String contentId;
    private String adID;
    private String token;
    private String autoplay;
    private String token2;

    public CdsWatchEvent() {

    }

    public void startSession(Context context, String streamingUrl, String fridayId, String platform, String ver, String did, String contentType, String ip, String autoplay) {
        this.context = context;
        this.platform = platform;
        this.fridayId = fridayId;
        this.streamingUrl = streamingUrl;
        this.ver = ver;
        this.did = did;
        // The session id is the millisecond clock at start, so two sessions started in the same
        // millisecond get the same sid.
        sid = String.valueOf(System.currentTimeMillis());
        this.contentType = contentType;
        this.ip = ip;
        this.autoplay = autoplay;
        // init has to run after platform and streamingUrl are set, because it reads both.
        init();
    }

    /**
     * Only init is re-run here, so sid, did, ip and autoplay stay as they are. A contentType set
     * to "-1" by an earlier token2 URL is not restored, since contentType comes only from
     * startSession or its setter.
     */
    public void updateStreamingUrl(String streamingUrl) {

        this.streamingUrl = streamingUrl;
        init();
    }

    private void init() {
        Uri data = Uri.parse(this.streamingUrl);

        if (data == null) {
            return;
        }

        // The user agent is platform/model/Android release/version name. For example, "android",
        // "Pixel 7", "14" and "3.2.1" give "android/Pixel 7/Android 14/3.2.1". The assignment
        // inside the last argument also replaces ver with the stored version name, so the ver
        // passed to startSession is overwritten.
        this.userAgent = String.format("%s/%s/%s/%s",
                String.format("%s", platform),
                Build.MODEL,
                String.format("Android %s", Build.VERSION.RELEASE),
                ver = SharedPreferencesGetter.getVersionName());

        // getQueryParameter gives null for a missing key. processEmptyData later turns those nulls
        // into "" before sending.
        this.vodId = data.getQueryParameter("contentVodId");
        this.contentId = data.getQueryParameter("contentId");
        this.applyRecordId = data.getQueryParameter("recordId");
        this.memberId = data.getQueryParameter("memberId");
        this.token = data.getQueryParameter("tokenId");
        this.token2 = data.getQueryParameter("token2");

        // A non-empty token2 replaces the content ids, contentType and token with "-1". memberId
        // keeps its value from the URL.
        if (!TextUtils.isEmpty(this.token2)) {
            this.vodId = "-1";
            this.applyRecordId = "-1";
            this.contentType = "-1";
            this.contentId = "-1";
            this.token = "-1";
        }
    }

    /**
     * Each event method follows this pattern. The JSON holds the field values at the moment of the
     * call, because send builds it on the calling thread before the worker thread starts.
     */
    public void play() {
        setEvent("play");
        send();
    }

    public void playing() {
        setEvent("playing");
        send();
    }

    public void pause() {
        setEvent("pause");
        send();
    }

    public void stop() {
        setEvent("stop");
        send();
    }

    public void end() {
        setEvent("end");
        send();
    }

    public void suspend() {
        setEvent("suspend");
        send();
    }

    public void open() {
        setEvent("open");
        send();
    }

    /**
     * Blanks the session fields to "", but context and token keep their values. A later event call
     * therefore still sends, with empty fields and autoplay defaulted to "N".
     */
    public void endSession() {
        this.sid = "";
        this.did = "";
        this.memberId = "";
        this.vodId = "";
        this.event = "";
        this.ip = "";
        this.userAgent = "";
        this.applyRecordId = "";
        this.contentType = "";
        this.contentId = "";
        this.platform = "";
        this.streamingUrl = "";
        this.fridayId = "";
        this.ver = "";
        this.autoplay = "";
        this.token2 = "";
        this.adID = "";
    }

    /**
     * Wraps the fields as {"data": {...}}. The keys are sent exactly as written here (for example
     * "IP", "vodid" and "apply_recoredId"), so renaming one changes the payload. If building
     * fails, it returns "" and send still posts that empty string.
     */
    private String getJSONObjectString() {
        final JSONObject result = new JSONObject();
        final JSONObject json = new JSONObject();
        String jsonString;
        try {
            // putOpt skips null values, so normalising first keeps every key in the payload.
            // token2 is not normalised, so a null token2 is left out.
            processEmptyData();
            json.putOpt("sid", this.sid);
            json.putOpt("did", this.did);
            json.putOpt("memberId", this.memberId);
            json.putOpt("vodid", this.vodId);
            json.putOpt("event", this.event);
            json.putOpt("IP", this.ip);
            json.putOpt("useragent", this.userAgent);
            json.putOpt("apply_recoredId", this.applyRecordId);
            json.putOpt("content_type", this.contentType);
            json.putOpt("contentId", this.contentId);
            json.putOpt("token", this.token);
            json.putOpt("autoplay", this.autoplay);
            json.putOpt("token2", this.token2);
            json.putOpt("adID", this.adID);
            result.putOpt("data", json);
            jsonString = result.toString();
        } catch (Exception e) {
            printLog(e.toString());
            jsonString = "";
        }
        return jsonString;
    }

    private void send() {
        if (this.context == null) {
            // With DEBUG false this message is not logged, and the event is dropped silently.
            printLog("Invalid request parameters.( Context is null ,event  = " + event + " )");
            return;
        }

        // The payload is built before the thread starts, so fields changed by a later event call
        // do not leak into this request.
        final String jsonParams = getJSONObjectString();

        String url = "";

        // Constant.APP_VERSION picks between two logging hosts: a value of 0 or 4 selects the
        // first, and any other value selects the second.
        if (Constant.APP_VERSION == 0 || Constant.APP_VERSION == 4) {
            url = "https://userlogp.watchlogger.example/watchLog/loggerRece";
        } else {
            url = "https://userlog.watchlogger.example/watchLog/loggerRece";
        }

        final String finalUrl = url;

        printLog("cds event request (" + this.event + "," + sid + "," + adID + ") ");

        // A new thread is started for each event. Its APIManager callbacks only log the outcome,
        // so a failed event is not retried.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                new APIManager(context, APIManager.API_REQUEST_TYPE_STRING_WITH_PARAMS, finalUrl, new APIParams().setCdsWatchEventParams(jsonParams)) {
                    @Override
                    public void onError(APIResponse response) {
                        printLog("cds event request failure");
                    }

                    @Override
                    public void onFinish(APIResponse response) {

                    }

                    @Override
                    public void onSuccess(APIResponse response) {
                        printLog("cds event response = " + response.getOriginalStringData());
                    }
                };
            }
        });

        thread.start();
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so every listed field ends up as a non-null
     * string. autoplay alone gets a default, "N", instead of "".
     */
    private void processEmptyData() {
        if (TextUtils.isEmpty(this.sid)) {
            this.sid = "";
        }

        if (TextUtils.isEmpty(this.did)) {
            this.did = "";
        }

        if (TextUtils.isEmpty(this.memberId)) {
            this.memberId = "";
        }

        if (TextUtils.isEmpty(this.vodId)) {
            this.vodId = "";
        }

        if (TextUtils.isEmpty(this.event)) {
            this.event = "";
        }

        if (TextUtils.isEmpty(this.ip)) {
            this.ip = "";
        }

        if (TextUtils.isEmpty(this.userAgent)) {
            this.userAgent = "";
        }

        if (TextUtils.isEmpty(this.applyRecordId)) {
            this.applyRecordId = "";
        }

        if (TextUtils.isEmpty(this.contentType)) {
            this.contentType = "";
        }

        if (TextUtils.isEmpty(this.contentId)) {
            this.contentId = "";
        }

        if (TextUtils.isEmpty(this.token)) {
            this.token = "";
        }

        if (TextUtils.isEmpty(this.autoplay)) {
            this.autoplay = "N";
        }

        if (TextUtils.isEmpty(this.adID)) {
            this.adID = "";
        }
    }

    /**
     * Setters let a caller override single fields between events. A userAgent set here is replaced
     * the next time init runs.
     */
    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setVodId(String vodId) {
        this.vodId = vodId;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setApplyRecordId(String applyRecordId) {
        this.applyRecordId = applyRecordId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setAutoplay(String autoplay) {
        this.autoplay = autoplay;
    }

    public void setAdID(String adID) {
        this.adID = adID;
    }

    public String getSid() {
        return sid;
    }

    public String getDid() {
        return did;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getVodId() {
        return vodId;
    }

    public String getEvent() {
        return event;
    }

    public String getIp() {
        return ip;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getApplyRecordId() {
        return applyRecordId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContentId() {
        return contentId;
    }

    public String getAutoplay() {
        return autoplay;
    }

    public String getAdId() { return adID; }

    /**
     * Writes to Logcat only when DEBUG is true; with DEBUG false as declared, every call is a
     * no-op.
     */
    private void printLog(String message) {

        if (DEBUG) {
            Log.d(TAG, message);
        }
    }
}
