/*
 * Polls the special-event detect endpoint on a timer and acts on each reply: it may ask the
 * current activity to restart the app, reschedules itself when the server sends a new frequency,
 * and passes playback URLs to a DetectListener. backToForeground calls the special-event get
 * endpoint instead; that reply can also prompt a restart, and it pushes chatroom changes to a
 * DetectChatroomListener and into AppConfiguration. The stored context decides whether a restart
 * dialog can be shown.
 */
package net.drarevex.fetvod.service.eventDetect;

import android.content.Context;
import android.text.TextUtils;

import java.util.Timer;
import java.util.TimerTask;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.DetectInfo;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.voplayer.VideoPlayerActivity;

import org.json.JSONObject;

public class EventDetector {
    private Context context;
    private DetectListener listener;
    private DetectChatroomListener chatroomListener;

    private TimerTask timerTask;
    private Timer detectTimer;

    /**
     * Poll period in milliseconds; zero means it is not set yet, and start then uses 60000.
     */
    private int updateFreq = 0;

    public void setListener(Context context, DetectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void removeListener() {
        listener = null;
    }

    public void setChatroomListener(Context context, DetectChatroomListener chatroomListener) {
        this.chatroomListener = chatroomListener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void start() {
        // Cancelling first keeps at most one timer running, because the detect response handlers
        // also call start.
        stop();
        detectTimer = new Timer();
        if (updateFreq == 0) {
            updateFreq = 60 * 1000;// default 1 min
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                requestDetectAPI(true);
            }
        };
        // The first run comes one full period after start and then repeats each period; the task
        // runs on the Timer's own thread, not the main thread.
        detectTimer.schedule(timerTask, updateFreq, updateFreq);
    }

    public void stop() {
        if (detectTimer != null) {
            detectTimer.cancel();
            detectTimer = null;

            timerTask.cancel();
            timerTask = null;
        }
    }

    public void backToForeground() {
        requestSpecialGetAPI();
    }

    public void requestDetectAPI() {
        requestDetectAPI(false);
    }

    private void requestDetectAPI(final boolean fromTimer){
        new APIManager(AppController.getInstance(),APIManager.API_REQUEST_TYPE_JSON_OBJECT,"specialEvent/detect",new APIParams().setSpecialEventDetectParams()){
            @Override
            public void onSuccess(APIResponse response) {
                // Replies that arrive while the app is in the background are dropped before any
                // restart or timer change.
                if(AppController.getInstance().isBackground()){
                    return;
                }

                if (response==null){
                    return;
                }
                DetectInfo info=new DetectInfo(response.getJsonData());
                //事件结束需要重启app
                if(info.isEventFinish()){
                    // When the event is finished and a dialog could be shown, handling stops here;
                    // otherwise it falls through to the checks below.
                    if (isAvailableActivity() && showRestartDialog(R.string.restart_app_general)) {
                        return;
                    }
                }

                //db异常，且当前为cdn服务器，需要重启app
                if (isAvailableActivity() && !AppConfiguration.isDbCrash() && AppConfiguration.isCdn() && "911".equals(info.getDbCrashFlag())) {
                    if (showRestartDialog(R.string.restart_app_db_crash)) {
                        return;
                    }
                }

                // The server frequency is in seconds; with updateFreq 60000 and a reply of 30, 60
                // differs from 30, so updateFreq becomes 30000 and the timer restarts. Zero or
                // negative replies are ignored, and a stopped timer restarts with the current
                // period.
                if((updateFreq/1000 != info.getUpdateFreq()) && info.getUpdateFreq()>0){

                    updateFreq = info.getUpdateFreq() * 1000;
                    start();
                }else if(detectTimer == null){
                    start();
                }

                if (listener != null) {
                    listener.onUpdateIndexPlayer(fromTimer, info.getOriginHome(), info.getOriginHomeDash(), info.getBackupPlayerHone());
                    listener.onUpdateChannelPLayer(fromTimer, info.getOriginChannel(), info.getOriginChannelDash(), info.getBackupPlayerChannel());
                }
            }

            @Override
            public void onError(APIResponse response) {
                // An error still restarts a stopped timer, so polling resumes after a failed
                // request.
                if (listener != null && response != null) {
                    listener.onAPIError(fromTimer, response.getCode(), response.getMessage());
                }
                if(detectTimer == null){
                    start();
                }
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    private void requestSpecialGetAPI(){
        new APIManager(context,APIManager.API_REQUEST_TYPE_JSON_OBJECT,"specialEvent/get",new APIParams().setSpecialEventParam(SharedPreferencesGetter.getPlatform())){
            @Override
            public void onSuccess(APIResponse response) {
                // Nothing is done while the stored context is a VideoPlayerActivity, including no
                // chatroom updates.
                if (!isAvailableActivity()) return;

                if (response==null) return;

                JSONObject json = response.getJsonData();
                if (json == null) return;

                // Missing keys fall back to the current configuration, so an absent cdnFlag or
                // eventType never counts as a change.
                boolean cdn = json.optBoolean("cdnFlag", AppConfiguration.isCdn());
                int eventType = json.optInt("eventType", AppConfiguration.getEventType());
                // Unlike the other flags, a missing loginV2Flag sets the setting to false.
                AppConfiguration.setLoginV2Flag(json.optBoolean("loginV2Flag", false));
                int chatChannelId = json.optInt("chatChannelId");
                String chatroomName = json.optString("chatRoomName", "");
                // A changed cdn flag or event type asks for a restart; the db crash check runs
                // only when neither changed and no db crash is recorded yet.
                if(cdn != AppConfiguration.isCdn() || eventType != AppConfiguration.getEventType()){
                    //cdn或事件类型改变时需要重启app
                    showRestartDialog(R.string.restart_app_general);
                } else if (!AppConfiguration.isDbCrash()) {
                    String dbCrashFlag = json.optString("dbCrashFlag", AppConfiguration.getDbCrashType());
                    //db异常，且当前为cdn服务器，需要重启app
                    if (AppConfiguration.isCdn() && "911".equals(dbCrashFlag)) {
                        showRestartDialog(R.string.restart_app_db_crash);
                    }
                }

                //频道id发送改变时，执行监听
                if(AppConfiguration.getChannelIdForChatroom() != chatChannelId) {
                    if (chatroomListener != null) {
                        chatroomListener.onNotifyChatroomParamsChanged(chatChannelId, chatroomName);
                    }
                }

                String preChannelName = AppConfiguration.getNameForChatroom();
                if (TextUtils.isEmpty(preChannelName)) {
                    if (chatroomListener != null) {
                        chatroomListener.onNotifyChatroomParamsChanged(chatChannelId, chatroomName);
                    }
                }

                if(!preChannelName.equals(chatroomName)){
                    if (chatroomListener != null) {
                        chatroomListener.onNotifyChatroomParamsChanged(chatChannelId, chatroomName);
                    }
                }

                AppConfiguration.setChannelIdForChatroom(chatChannelId);
                AppConfiguration.setNameForChatroom(chatroomName);
            }

            @Override
            public void onError(APIResponse response) {

            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Returns true only when a dialog was requested, which lets callers stop further handling; a
     * null or non-BaseActivity context returns false.
     */
    private boolean showRestartDialog(int strResId) {
        if (context != null && context instanceof BaseActivity) {
            ((BaseActivity) context).showRestartApplicationDialog(context.getString(strResId));
            return true;
        }

        return false;
    }

    private boolean isAvailableActivity() {
        // A null context counts as available; only a VideoPlayerActivity context blocks restart
        // prompts and chatroom handling.
        return context != null ? !(context instanceof VideoPlayerActivity) : true;
    }
}
