/*
 * Wraps the Google Cast framework for playback on a remote receiver. When Play services are
 * available it takes the shared CastContext and registers cast-state and session listeners.
 * Starting or resuming a session captures the RemoteMediaClient, registers a status callback,
 * sends an id message on a custom namespace and starts analytics; ending or failing a session
 * undoes each of these. loadRemoteMedia builds a Cast MediaInfo whose custom data (ids, token,
 * subtitle and audio choices, URL) is later read back from the receiver's MediaInfo by the
 * getters, isCastPlayingSame* and recordPlayTime. While buffered media plays, a 200 ms timer posts
 * to MainThreadHandler, which reports play time at most once a minute and flags the last 5 s so
 * the next IDLE status raises onMediaEnd. The remote client, media router, reconnect route and
 * report timestamp are static and shared by every instance; the static *Of methods expose private
 * state to the handler.
 */
package net.drarevex.fetvod.service.castComponents;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.images.WebImage;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.MainActivity;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.voplayer.object.AudioProperty;
import net.drarevex.fetvod.voplayer.object.Subtitle;
import net.drarevex.fetvod.voplayer.ui.MediaRouteButtonHoloLight;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Cast.MessageReceivedCallback so that, once onApplicationConnected registers it for
 * NAMESPACE, receiver messages arrive in onMessageReceived.
 */
public class CastManager implements Cast.MessageReceivedCallback {

    private static final String TAG = CastManager.class.getSimpleName();
    /**
     * These keys go into the custom data of the Cast MediaInfo built here and are read back from
     * remoteMediaClient.getMediaInfo(). Renaming one breaks every reader of it, and media already
     * loaded on the receiver still carries the old key.
     */
    public static final String KEY_S_MEDIA_ICON = "KEY_S_MEDIA_ICON";
    private static final String KEY_I_CONTENT_ID = "KEY_I_CONTENT_ID";
    private static final String KEY_I_CONTENT_TYPE = "KEY_I_CONTENT_TYPE";
    private static final String KEY_I_STREAMING_ID = "KEY_I_STREAMING_ID";
    private static final String KEY_B_IS_PREVIEW = "KEY_B_IS_PREVIEW";
    private static final String KEY_S_CONTENT_URL = "KEY_S_CONTENT_URL";
    private static final String KEY_I_CHANNEL_ID = "KEY_I_CHANNEL_ID";
    private static final String KEY_I_USER_SUBTITLE_INDEX = "KEY_I_USER_SUBTITLE_INDEX";
    private static final String KEY_S_DEFAULT_AUDIO_LANGUAGE_CODE = "KEY_S_DEFAULT_AUDIO_LANGUAGE_CODE";
    private static final String KEY_S_USER_AUDIO_LANGUAGE_CODE = "KEY_S_USER_AUDIO_LANGUAGE_CODE";
    private static final String KEY_AUDIO_TRACK_LIST = "KEY_AUDIO_TRACK_LIST";

    /**
     * Stays null when Play services are missing or CastContext.getSharedInstance throws. Most
     * public entry points check it, or the remote client, before doing anything.
     */
    private CastContext castContext = null;
    private IntroductoryOverlay introductoryOverlay;
    private MediaRouteButton mediaRouteButton;
    private ChromeCastListener chromeCastListener;
    private CastExtendControllerListener castExtendControllerListener;
    /**
     * Static, so every CastManager shares these three. init and onSessionStarted overwrite them
     * for all instances, and MainThreadHandler reads them through static getters.
     */
    private static MediaRouter.RouteInfo reconnectRouteInfo;
    private static MediaRouter mediaRouter;
    private Context targetContext;
    private CastSession castSession;
    private static RemoteMediaClient remoteMediaClient;
    /**
     * Cached player state. onApplicationConnected and onStatusUpdated set it, and disconnect
     * resets it to UNKNOWN. The timer task, setPosition and the isCastPlayingSame* checks test
     * this cached value, not the live client.
     */
    private int remoteMediaClientStatus = MediaStatus.PLAYER_STATE_UNKNOWN;
    /**
     * At most one timer pair exists at a time, because startUpdateUI stops the old pair before
     * creating a new one.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * Asks the receiver for its subtitle list. A reply whose MessageType is "subtitleList"
     * replaces subtitleListJSON in onMessageReceived.
     */
    private static final String requestSubtitleListJSON = "{\"MessageType\": \"subtitleLoading\"}";
    /**
     * subtitleListJSON holds either the local "subtitleUpdate" message built in buildVodMediaInfo
     * or the receiver's last "subtitleList" reply. getSubtitleList reads its "List" array and
     * getActiveSubtitleId reads its "selectID".
     */
    private JSONObject subtitleListJSON, subtitleSelectJSON;
    /**
     * The custom message channel. Every sendMessage call and the MessageReceivedCallback
     * registration use this same value.
     */
    private static final String NAMESPACE = "urn:x-cast:tw.friday.video.cast";
    /**
     * Starting at -60000 makes the first throttle check pass immediately: for any current clock
     * value t > 0, t - (-60000) = t + 60000, which exceeds 60000.
     */
    private static long apiRecordTimeMilliSec = -60000;
    private static final int API_CHECK_TIME_MILLI_SEC = 60 * 1000;
    /**
     * Example: with a duration of 600000 ms, the end flag is set once the position reaches 595000
     * ms.
     */
    private static final int MEDIA_REMAIN_MILLI_SEC = 5000; //剩幾秒結束播放
    /**
     * Values for Message.what on MainThreadHandler. MSG_CAST_BUTTON_UPDATE carries the visibility
     * in arg1.
     */
    private static final int MSG_KICK_ANOTHER_DEVICE = 0;
    private static final int MSG_PLAY_TIME_UPDATE = 1;
    private static final int MSG_CAST_BUTTON_UPDATE = 2;
    /**
     * Limits the kick to one round. A busy start sets it to true and posts the kick; the session
     * restarted on the saved route then takes the else branch and resets it to false.
     */
    private boolean hasKickAnotherDevice = false;
    private MainThreadHandler handler = null;
    /**
     * Set by the handler near the end of playback and cleared on every loadRemoteMedia. While
     * true, recordPlayTime reports the full duration, and each IDLE status calls onMediaEnd.
     */
    private boolean isCastingMediaEnd = false;
    private CastAnalytic castAnalytic;
    /**
     * Filled from the receiver's custom data on connect, when the player is already playing, and
     * again in setDefaultActiveTrack.
     */
    private ArrayList<MediaTrack> remoteSubtitleList, remoteLanguageList;
    private RemoteMediaClient.Callback remoteMediaCallback;
    /**
     * Caches the video track id, with -1 meaning unknown. Each VOD load resets it, and
     * getVideoTrackId fills it on demand.
     */
    private long videoTrackId = -1;
    /**
     * Zero-based index of the selected subtitle, or -1 before any choice. The receiver is sent
     * this index plus one.
     */
    private int subtitleIndex = -1;
    /**
     * Set by onMetadataUpdated and consumed by the next buffered PLAYING status, so default tracks
     * are applied once per metadata change.
     */
    private boolean isMetaDataChanged = false;
    private boolean isGoogleApiAvailability;

    /**
     * The constructor publishes Play-services availability to AppConfiguration. It runs init only
     * on ConnectionResult.SUCCESS; otherwise castContext and handler stay null.
     */
    public CastManager(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        isGoogleApiAvailability = googleApiAvailability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        AppConfiguration.setGoogleApiAvailability(isGoogleApiAvailability);

        if (isGoogleApiAvailability) {
            init(context);
        }
    }

    private void init(Context context) {
        // Any exception skips the remaining steps. handler is created last, so a failure at any
        // earlier step leaves it null, and mediaRouter is set only if getSharedInstance succeeded.
        try {
            castContext = CastContext.getSharedInstance(context);
            mediaRouter = MediaRouter.getInstance(context);
            createStateListener();
            createSessionListener();
            handler = new MainThreadHandler(this);
        } catch (Exception exception) {
            Log.e(TAG, "CastContext.getSharedInstance() fail, " + exception.toString());
        }
    }

    //cast 狀態通知
    private void createStateListener() {
        if (castContext == null) {
            return;
        }

        // Only NO_DEVICES_AVAILABLE hides the route button. Every other state, including
        // connecting or connected, shows it, and the raw state is then forwarded to the listener.
        CastStateListener castStateListener = new CastStateListener() {
            @Override
            public void onCastStateChanged(int state) {
                Log.e(TAG, "detect cast Status is " + CastState.toString(state));
                if (state == CastState.NO_DEVICES_AVAILABLE) {
                    setMediaRouteButtonVisibility(View.GONE);
                } else {
                    setMediaRouteButtonVisibility(View.VISIBLE);
                }

                if (chromeCastListener != null) {
                    chromeCastListener.onCastStateChange(state);
                }
            }
        };
        castContext.addCastStateListener(castStateListener);
    }

    //cast session 通知
    private void createSessionListener() {
        if (castContext == null) {
            return;
        }
        // Each session event is logged and recorded through the public saveCastJson with a null
        // URL and position 0. Start and resume connect; end and either failure disconnect; the
        // other events only record.
        SessionManagerListener sessionManagerListener = new SessionManagerListener<CastSession>() {

            @Override
            public void onSessionEnded(CastSession castSession, int error) {
                Log.e(TAG, "onSessionEnded, session id = " + castSession.getSessionId() + ", status = " + CastStatusCodes.getStatusCodeString(error));
                onApplicationDisconnected();
                // targetContext must be an Activity or null, because every handler in this
                // listener casts it to Activity before recording.
                saveCastJson((Activity) targetContext, null, 0, "sessionEnded");
            }

            @Override
            public void onSessionResumed(CastSession castSession, boolean b) {
                Log.e(TAG, "onSessionResumed");
                // A resumed session connects directly and skips the busy-route check that
                // onSessionStarted makes.
                onApplicationConnected(castSession);
                saveCastJson((Activity) targetContext, null, 0, "sessionResumed");
            }

            @Override
            public void onSessionResumeFailed(CastSession castSession, int i) {
                Log.e(TAG, "onSessionResumeFailed");
                // The resume failure disconnects only when the library passes a session. The event
                // is recorded either way.
                if (castSession != null) {
                    onApplicationDisconnected();
                }
                saveCastJson((Activity) targetContext, null, 0, "sessionResumeFailed");
            }

            @Override
            public void onSessionStarted(CastSession castSession, String s) {
                Log.e(TAG, "onSessionStarted");
                // The selected route is saved first, so MSG_KICK_ANOTHER_DEVICE can reselect the
                // same route after ending this session.
                setReconnectRouteInfo(mediaRouter.getSelectedRoute());
                String description = reconnectRouteInfo.getDescription();
                Log.e(TAG, "cast description = " + description);

                // The route description comes from the receiver. If it contains "Now Casting" or
                // "Ready" and no kick is in progress, the session is restarted instead of used. A
                // null or empty description always connects.
                if (!hasKickAnotherDevice && !TextUtils.isEmpty(description) && (description.contains("Now Casting") || description.contains("Ready"))) {
                    hasKickAnotherDevice = true;
                    // Queued on the handler, so ending and reselecting the session run after this
                    // callback returns rather than inside it.
                    handler.sendEmptyMessage(MSG_KICK_ANOTHER_DEVICE);//kick another device
                } else {
                    // Clearing the flag lets a later busy start kick again.
                    hasKickAnotherDevice = false;
                    onApplicationConnected(castSession);
                    saveCastJson((Activity) targetContext, null, 0, "sessionStarted");
                }
            }

            @Override
            public void onSessionStartFailed(CastSession castSession, int i) {
                Log.e(TAG, "onSessionStartFailed");
                // The session is torn down only when one was passed; the failure is still recorded
                // without one.
                if (castSession != null) {
                    onApplicationDisconnected();
                }
                saveCastJson((Activity) targetContext, null, 0, "sessionStartFailed");
            }

            @Override
            public void onSessionStarting(CastSession castSession) {
                Log.e(TAG, "onSessionStarting");
                saveCastJson((Activity) targetContext, null, 0, "sessionStarting");
            }

            @Override
            public void onSessionEnding(CastSession castSession) {
                Log.e(TAG, "onSessionEnding");
                saveCastJson((Activity) targetContext, null, 0, "sessionEnding");
            }

            @Override
            public void onSessionResuming(CastSession castSession, String s) {
                Log.e(TAG, "onSessionResuming");
                saveCastJson((Activity) targetContext, null, 0, "sessionResuming");
            }

            @Override
            public void onSessionSuspended(CastSession castSession, int i) {
                Log.e(TAG, "onSessionSuspended");
                saveCastJson((Activity) targetContext, null, 0, "sessionSuspended");
            }

            // Stores the session, publishes its client into the static field, sends the id
            // message, hooks the status callback, notifies the listener, restarts analytics and
            // registers this object for NAMESPACE messages. If the receiver is already playing, it
            // also requests the subtitle list and reads the track lists from the receiver's custom
            // data.
            private void onApplicationConnected(CastSession castSession) {
                Log.e(TAG, "onApplicationConnected");
                CastManager.this.castSession = castSession;
                remoteMediaClient = CastManager.this.castSession.getRemoteMediaClient();
                //send friday id
                dispatchFridayId(CastManager.this, CastManager.this.castSession);
                if (remoteMediaClient != null) {
                    // The state is taken before the callback is registered, so the PLAYING check
                    // below sees the receiver's state at connect time.
                    remoteMediaClientStatus = remoteMediaClient.getPlayerState();

                    registerRemoteCallback(CastManager.this);
                }

                if (chromeCastListener != null) {
                    chromeCastListener.onCastConnect();
                }

                // startCastAnalytics stops any earlier analytic first, so reconnecting replaces it
                // rather than running two.
                startCastAnalytics(CastManager.this.targetContext);
                try {
                    CastManager.this.castSession.setMessageReceivedCallbacks(NAMESPACE, CastManager.this);
                    // castSession here is the method parameter, which shadows the field. Both
                    // refer to the same object after the assignment above.
                    if (remoteMediaClientStatus == MediaStatus.PLAYER_STATE_PLAYING && castSession != null) {
                        CastManager.this.castSession.sendMessage(NAMESPACE, requestSubtitleListJSON);
                        remoteSubtitleList = getRemoteSubtitleList();
                        remoteLanguageList = getRemoteAudioList();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Teardown in a fixed order. The message callback is removed while the session is
            // still referenced, the status callback is unregistered before the static client is
            // nulled, and the timer is stopped so no further ticks run. Both listeners are then
            // told, and analytics stop.
            private void onApplicationDisconnected() {
                Log.e(TAG, "onApplicationDisconnected");
                try {
                    if (castSession != null) {
                        castSession.removeMessageReceivedCallbacks(NAMESPACE);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                castSession = null;
                if (remoteMediaClient != null && remoteMediaCallback != null) {
                    remoteMediaClient.unregisterCallback(remoteMediaCallback);
                }
                remoteMediaClient = null;
                remoteMediaClientStatus = MediaStatus.PLAYER_STATE_UNKNOWN;
                // With the client gone, ticks would have nothing to report, so the position timer
                // is cancelled here.
                stopUpdateUI();

                if (chromeCastListener != null) {
                    chromeCastListener.onCastDisconnect();
                }

                if (castExtendControllerListener != null) {
                    castExtendControllerListener.onCastDisconnect();
                }

                stopCastAnalytics();
            }
        };
        // Registered for CastSession only, so sessions of other types never reach these callbacks.
        castContext.getSessionManager().addSessionManagerListener(sessionManagerListener, CastSession.class);
    }

    //cast 影片載入
    public void loadRemoteMedia(net.drarevex.fetvod.voplayer.object.MediaInfo mediaInfo, long startTimeMilliSecond, boolean autoPlay) {
        if (mediaInfo == null) {
            return;
        }
        int defaultSubtitleIndex = -1;
        if (mediaInfo.getSubtitleArrayList() != null) {
            for (int i = 0; i < mediaInfo.getSubtitleArrayList().size(); i++) {
                if (mediaInfo.getSubtitleArrayList().get(i).isDefault) {
                    defaultSubtitleIndex = i;
                    break;
                }
            }
        }
        if (mediaInfo.getAudioPropertyArrayList() != null && mediaInfo.getAudioPropertyArrayList().size() > 1) {
            loadRemoteMedia(mediaInfo, startTimeMilliSecond, autoPlay, defaultSubtitleIndex, mediaInfo.getMainTrackAudioProperty().getLanguage());
        } else {
            loadRemoteMedia(mediaInfo, startTimeMilliSecond, autoPlay, defaultSubtitleIndex, "");
        }
    }

    //cast 影片載入
    public void loadRemoteMedia(net.drarevex.fetvod.voplayer.object.MediaInfo mediaInfo, long startTimeMilliSecond, boolean autoPlay, int subtitleIndex, String audioLanguageCode) {
        isCastingMediaEnd = false;
        if (castSession == null) {
            return;
        }
        remoteMediaClient = castSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }

        if (mediaInfo.getStreamingType() == 1) {
            remoteMediaClient.load(buildLiveMediaInfo(mediaInfo), buildMediaLoadOptions(autoPlay, startTimeMilliSecond));
        } else {
            int durationSecond = 0;
            // The duration string counts minutes and is converted to seconds. Example: "90" gives
            // 5400 s. A missing or non-numeric value gives 0.
            if (!TextUtils.isEmpty(mediaInfo.getDuration()) && Utils.isNumeric(mediaInfo.getDuration())) {
                durationSecond = Integer.parseInt(mediaInfo.getDuration()) * 60;
            }

            // Example: with a duration of 5400 s, a start of 5400000 ms gives 5400 >= 5400, so
            // playback begins at 0. With durationSecond 0, every non-negative start resets to 0.
            if (startTimeMilliSecond / 1000 >= durationSecond) { //如果跳維 >>總時數，從頭播放
                startTimeMilliSecond = 0;
            }
            // buildVodMediaInfo rebuilds subtitleListJSON before the send below, so the message
            // carries this media's list. When the media has no subtitle list, the field is null
            // and nothing is sent.
            remoteMediaClient.load(buildVodMediaInfo(mediaInfo, subtitleIndex, audioLanguageCode), buildMediaLoadOptions(autoPlay, startTimeMilliSecond));

            if (subtitleListJSON != null && castSession != null) {
                castSession.sendMessage(NAMESPACE, subtitleListJSON.toString());
            }
            // A new VOD item may have different track ids, so the cached video track id is
            // cleared.
            videoTrackId = -1;
        }
    }

    /**
     * The play position is in milliseconds, the same unit callers pass as startTimeMilliSecond.
     */
    private MediaLoadOptions buildMediaLoadOptions(boolean autoPlay, long startTimeMilliSecond) {
        return new MediaLoadOptions.Builder().setAutoplay(autoPlay).setPlayPosition(startTimeMilliSecond).build();
    }

    /**
     * Builds a live DASH item. The channel id goes under KEY_I_CHANNEL_ID, which
     * isCastPlayingSameChannel reads, while "contentId" is sent as 0. The preview flag is fixed to
     * true.
     */
    private MediaInfo buildLiveMediaInfo(net.drarevex.fetvod.voplayer.object.MediaInfo mediaInfo) {
        // Every "playlist.m3u8" in the URL becomes "manifest.mpd". A URL without that text is
        // loaded unchanged.
        String url = mediaInfo.getVideoURL().replace("playlist.m3u8", "manifest.mpd");

        Log.e(TAG, "cast load streamingUrl = " + url);
        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_TV_SHOW);
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, mediaInfo.getChineseName());
        mediaMetadata.addImage(new WebImage(Uri.parse(ImageLoader.getImgUrl(mediaInfo.getImageUrl()))));

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_S_MEDIA_ICON, mediaInfo.getImageUrl());
            jsonObject.put(KEY_I_CHANNEL_ID, mediaInfo.getContentId());
            jsonObject.put(KEY_B_IS_PREVIEW, true);

            String uniqueId = SharedPreferencesGetter.getDRMUniqueIdentifier();
            // Example: "Bearer abc" becomes " abc" here and "abc" after the trim below.
            String token = SharedPreferencesGetter.getToken().replace("Bearer", "");
            jsonObject.put("streamingType", mediaInfo.getStreamingType());
            jsonObject.put("streamingId", mediaInfo.getStreamingId());
            jsonObject.put("contentType", mediaInfo.getContentType());
            jsonObject.put("contentId", 0);
            jsonObject.put("clientId", uniqueId);
            jsonObject.put("isEst", mediaInfo.isEst());
            jsonObject.put("token", token.trim());
            jsonObject.put("newVer", 1);
            // A negative content id marks the item as an event channel. Zero and positive ids do
            // not.
            if (mediaInfo.getContentId() < 0) {
                jsonObject.put("eventChannel", true);
            } else {
                jsonObject.put("eventChannel", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                .setContentType("application/dash+xml")
                .setCustomData(jsonObject)
                .setMetadata(mediaMetadata).build();
    }

    /**
     * Returns a buffered item and, as a side effect, replaces the shared subtitleListJSON. With no
     * subtitle list it clears both subtitle JSON fields. The custom data written here is what
     * recordPlayTime, the timer preview check, saveCastJson and setDefaultActiveTrack read later.
     */
    private MediaInfo buildVodMediaInfo(net.drarevex.fetvod.voplayer.object.MediaInfo mediaInfo, int subtitleIndex, String audioLanguageCode) {
        // Both replacements apply to every occurrence. Example: ".../a.x/playlist.m3u8" becomes
        // ".../w.x/manifest.mpd".
        String url = mediaInfo.getVideoURL().replace("playlist.m3u8", "manifest.mpd").replace("/a.", "/w.");
        Log.e(TAG, "cast load streamingUrl = " + url);
        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, mediaInfo.getChineseName());
        mediaMetadata.addImage(new WebImage(Uri.parse(ImageLoader.getImgUrl(mediaInfo.getImageUrl()))));

        if (mediaInfo.getSubtitleArrayList() != null) {
            try {
                subtitleListJSON = new JSONObject();
                subtitleListJSON.put("MessageType", "subtitleUpdate");
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < mediaInfo.getSubtitleArrayList().size(); i++) {
                    Subtitle subtitle = mediaInfo.getSubtitleArrayList().get(i);
                    JSONObject json = new JSONObject();
                    // Language and Name both take the subtitle's name. The URL extension changes
                    // from .srt to .vtt.
                    json.put("Language", subtitle.name);
                    json.put("Name", subtitle.name);
                    json.put("Url", subtitle.url.replace(".srt", ".vtt"));
                    jsonArray.put(json);
                }
                subtitleListJSON.put("List", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            subtitleListJSON = null;
            subtitleSelectJSON = null;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_S_MEDIA_ICON, mediaInfo.getImageUrl());
            jsonObject.put(KEY_I_CONTENT_ID, mediaInfo.getContentId());
            jsonObject.put(KEY_I_CONTENT_TYPE, mediaInfo.getContentType());
            jsonObject.put(KEY_I_STREAMING_ID, mediaInfo.getStreamingId());
            jsonObject.put(KEY_B_IS_PREVIEW, mediaInfo.isPreview());
            jsonObject.put(KEY_S_CONTENT_URL, url);
            // -1 is left out, so readers using optInt(KEY_I_USER_SUBTITLE_INDEX, -1) get -1 back.
            if (subtitleIndex != -1) {
                jsonObject.put(KEY_I_USER_SUBTITLE_INDEX, subtitleIndex);
            }
            // An empty code is left out, and getUserSelectedAudioName then returns "".
            if (!TextUtils.isEmpty(audioLanguageCode)) {
                jsonObject.put(KEY_S_USER_AUDIO_LANGUAGE_CODE, audioLanguageCode);
            }

            if (mediaInfo.getAudioPropertyArrayList() != null) {
                // The first audio property flagged as main track wins. If none is flagged, "" is
                // still stored as the default language.
                String mainTrack = "";
                for (int i = 0; i < mediaInfo.getAudioPropertyArrayList().size(); i++) {
                    AudioProperty audioProperty = mediaInfo.getAudioPropertyArrayList().get(i);
                    if (audioProperty.isMainTrack()) {
                        mainTrack = audioProperty.getLanguage();
                        break;
                    }
                }
                jsonObject.put(KEY_S_DEFAULT_AUDIO_LANGUAGE_CODE, mainTrack);
            }

            String uniqueId = SharedPreferencesGetter.getDRMUniqueIdentifier();
            String token = SharedPreferencesGetter.getToken().replace("Bearer", "");
            jsonObject.put("streamingType", mediaInfo.getStreamingType());
            jsonObject.put("streamingId", mediaInfo.getStreamingId());
            jsonObject.put("contentType", mediaInfo.getContentType());
            // Unlike the live builder, the real content id is sent here.
            jsonObject.put("contentId", mediaInfo.getContentId());
            jsonObject.put("clientId", uniqueId);
            jsonObject.put("isEst", mediaInfo.isEst());
            jsonObject.put("token", token.trim());
            jsonObject.put("newVer", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // STREAM_TYPE_BUFFERED is the type onStatusUpdated and setDefaultActiveTrack test before
        // starting the timer or applying tracks.
        return new MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("videos/mp4")
                .setMetadata(mediaMetadata)
                .setCustomData(jsonObject)
                .build();
    }

    /**
     * Returns the static client shared by all instances. It is null before any connect and after
     * any disconnect.
     */
    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }

    /**
     * Returns -1 when no client exists. Otherwise it returns the client's current player state,
     * which can differ from the cached remoteMediaClientStatus.
     */
    public int getPlayerStates() {
        if (getRemoteMediaClient() == null) {
            return -1;
        } else {
            return getRemoteMediaClient().getPlayerState();
        }
    }

    public MediaInfo getRemoteMediaInfo() {
        if (remoteMediaClient != null) {
            return remoteMediaClient.getMediaInfo();
        }
        return null;
    }

    /**
     * True from connect, which starts analytics, until disconnect, which stops them.
     */
    public boolean hasAnalytics() {
        return castAnalytic != null;
    }

    /**
     * CONNECTING counts as connected, so callers may see true before a session and client exist.
     */
    public boolean isConnected() {
        return (castContext != null) && (castContext.getCastState() == CastState.CONNECTED || castContext.getCastState() == CastState.CONNECTING);
    }

    /**
     * Reads content id, type and streaming id from the loaded item's custom data, with -1 for any
     * missing key, and converts the position to seconds. Example: 125400 ms gives 125. It reports
     * nothing when any id is 0 or less or the seconds are 0, which rules out live items.
     * remoteMediaClient must be non-null; the MSG_PLAY_TIME_UPDATE path checks this before
     * calling.
     */
    public void recordPlayTime(final int type) {
        if (AppConfiguration.isDbCrash()) {
            return;
        }
        if (remoteMediaClient.getMediaInfo() == null || remoteMediaClient.getMediaInfo().getCustomData() == null) {
            return;
        }
        final int contentId = remoteMediaClient.getMediaInfo().getCustomData().optInt(KEY_I_CONTENT_ID, -1);
        final int contentType = remoteMediaClient.getMediaInfo().getCustomData().optInt(KEY_I_CONTENT_TYPE, -1);
        final int streamingId = remoteMediaClient.getMediaInfo().getCustomData().optInt(KEY_I_STREAMING_ID, -1);
        // Once the end flag is set, the full duration is reported in place of the position.
        final long playSecond = (isCastingMediaEnd ? getDuration() : getPosition()) / 1000;
        if (contentId <= 0 || contentType <= 0 || streamingId <= 0 || playSecond == 0) {
            return;
        }
        // Only onError acts. Success and finish responses are ignored.
        new APIManager(AppController.getInstance(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "play/update",
                new APIParams().setPlayUpdateParam(contentId, contentType, streamingId, playSecond, type)) {
            @Override
            public void onSuccess(APIResponse apiResponse) {
            }

            @Override
            public void onError(APIResponse apiResponse) {
                // Any error pauses the receiver. Only codes 2222, 2221 and 1003 are also passed on
                // to the listener.
                CastManager.this.pause();
                int code = apiResponse.getCode();
                if (code == 2222
                        || code == 2221
                        || code == 1003) {
                    if (chromeCastListener != null) {
                        chromeCastListener.onDeviceStatusChange(code);
                    }
                }
            }

            @Override
            public void onFinish(APIResponse apiResponse) {
            }
        };
    }

    /**
     * The timer is stopped before seeking and restarts on the next buffered PLAYING status. If the
     * cached state is PAUSED, playback resumes after the seek.
     */
    public void setPosition(long milliSecond) {
        if (remoteMediaClient != null) {
            stopUpdateUI();
            remoteMediaClient.seek(milliSecond);
            if (remoteMediaClientStatus == MediaStatus.PLAYER_STATE_PAUSED) {
                play();
            }
        }
    }

    /**
     * Approximate receiver position in milliseconds, or 0 with no client.
     */
    public long getPosition() {
        if (remoteMediaClient != null) {
            return remoteMediaClient.getApproximateStreamPosition();
        } else {
            return 0;
        }
    }

    /**
     * Stream duration in milliseconds, or 0 with no client. The end-of-media threshold uses this
     * value.
     */
    public long getDuration() {
        if (remoteMediaClient != null) {
            return remoteMediaClient.getStreamDuration();
        } else {
            return 0;
        }
    }

    public void play() {
        if (remoteMediaClient != null) {
            remoteMediaClient.play();
        }
    }

    public void pause() {
        if (remoteMediaClient != null) {
            remoteMediaClient.pause();
        }
    }

    public void stop() {
        if (remoteMediaClient != null) {
            remoteMediaClient.stop();
        }
    }

    /**
     * Switches the router to the default route, then ends the session with stopCasting true. The
     * end arrives through onSessionEnded, which runs the disconnect teardown.
     */
    public void stopCasting() {
        if (castContext != null && mediaRouter != null) {
            mediaRouter.selectRoute(mediaRouter.getDefaultRoute());
            castContext.getSessionManager().endCurrentSession(true);
        }
    }

    /**
     * Writes into the custom data object of the client's current MediaInfo. Nothing is sent to the
     * receiver, and nothing happens when the client, media or custom data is missing.
     */
    public void setDefaultAudioName(String lang) {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
        if (mediaInfo == null) {
            return;
        }
        JSONObject customData = mediaInfo.getCustomData();
        if (customData == null) {
            return;
        }
        try {
            customData.put(KEY_S_DEFAULT_AUDIO_LANGUAGE_CODE, lang);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the client, media or custom data is missing, but "" when only the key is
     * absent, because optString defaults to "".
     */
    public String getDefaultAudioName() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return null;
        }
        MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
        if (mediaInfo == null) {
            return null;
        }
        JSONObject customData = mediaInfo.getCustomData();
        if (customData == null) {
            return null;
        }
        return customData.optString(KEY_S_DEFAULT_AUDIO_LANGUAGE_CODE);
    }

    /**
     * Like setDefaultAudioName, this changes only the local custom data object.
     */
    public void setUserSelectedAudioName(String lang) {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
        if (mediaInfo == null) {
            return;
        }
        JSONObject customData = mediaInfo.getCustomData();
        if (customData == null) {
            return;
        }
        try {
            customData.put(KEY_S_USER_AUDIO_LANGUAGE_CODE, lang);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" in every absent case, unlike getDefaultAudioName, which returns null.
     */
    public String getUserSelectedAudioName() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return "";
        }
        MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
        if (mediaInfo == null) {
            return "";
        }
        JSONObject customData = mediaInfo.getCustomData();
        if (customData == null) {
            return "";
        }
        return customData.optString(KEY_S_USER_AUDIO_LANGUAGE_CODE);
    }

    /**
     * Reads the static router, which init set. isConnected also admits CONNECTING.
     */
    public String getSelectedRouterName() {
        if (isConnected()) {
            return mediaRouter.getSelectedRoute().getName();
        } else {
            return "";
        }
    }

    /**
     * Returns "" at each missing level: no context, no manager or no current session.
     */
    public String getSessionId() {
        if (castContext == null) {
            return "";
        }
        SessionManager sessionManager = castContext.getSessionManager();
        if (sessionManager == null) {
            return "";
        }
        if (sessionManager.getCurrentSession() == null) {
            return "";
        }
        return sessionManager.getCurrentSession().getSessionId();
    }

    /**
     * Pairs the receiver's "trackList" entries, which hold the names, with the loaded item's audio
     * tracks, which hold the ids. Each entry takes the id of the first audio track whose language
     * matches exactly or after Utils.mappingLanguageCode, and -1 if none matches. Returns null
     * with fewer than two audio tracks or no trackList. remoteMediaClient must be non-null.
     */
    public ArrayList<MediaTrack> getLanguageListFromAPI() {
        ArrayList<MediaTrack> list = null;

        ArrayList<MediaTrack> mediaTracks = getLanguageList();
        if (remoteMediaClient.getMediaInfo() == null || remoteMediaClient.getMediaInfo().getCustomData() == null || mediaTracks == null) {
            return list;
        }
        ArrayList<MediaTrack> mediaSelectTracks = getRemoteAudioList();
        if (mediaSelectTracks == null) {
            return null;
        }

        list = new ArrayList<>();
        for (int i = 0; i < mediaSelectTracks.size(); i++) {
            MediaTrack mediaTrack = mediaSelectTracks.get(i);
            String name = mediaTrack.getName();
            String language = mediaTrack.getLanguage();
            long id = -1;
            JSONObject customData = mediaTrack.getCustomData();

            for (int j = 0; j < mediaTracks.size(); j++) {
                MediaTrack track = mediaTracks.get(j);
                if (language.equals(track.getLanguage()) || Utils.mappingLanguageCode(language).equals(Utils.mappingLanguageCode(track.getLanguage()))) {
                    id = track.getId();
                    break;
                }
            }

            // The entry's customData, which holds only the mainTrack flag, is copied onto the
            // rebuilt track.
            MediaTrack newTrack = new MediaTrack.Builder(id, MediaTrack.TYPE_AUDIO)
                    .setName(name)
                    .setLanguage(language)
                    .setCustomData(customData).build();
            list.add(newTrack);
        }

        return list;
    }

    //get audio
    private ArrayList<MediaTrack> getLanguageList() {
        ArrayList<MediaTrack> list = null;
        if (remoteMediaClient != null && remoteMediaClient.getMediaInfo() != null && remoteMediaClient.getMediaInfo().getMediaTracks() != null) {
            list = new ArrayList<>();
            for (int i = 0; i < remoteMediaClient.getMediaInfo().getMediaTracks().size(); i++) {
                if (remoteMediaClient.getMediaInfo().getMediaTracks().get(i).getType() == MediaTrack.TYPE_AUDIO) {
                    list.add(remoteMediaClient.getMediaInfo().getMediaTracks().get(i));
                }
            }
            if (list.size() <= 1) {
                list = null;
            }
        }
        return list;
    }

    /**
     * Returns the first active track id that equals the id of one of the listed audio tracks,
     * narrowed to int. It returns -1 when nothing matches or fewer than two audio tracks exist.
     */
    public int getActiveLanguageId() {
        ArrayList<MediaTrack> mediaTracks = getLanguageList();
        long[] activeTrackIds = remoteMediaClient == null || remoteMediaClient.getMediaStatus() == null
                ? null : remoteMediaClient.getMediaStatus().getActiveTrackIds();
        int id = -1;
        if (remoteMediaClient != null && activeTrackIds != null && mediaTracks != null) {
            for (long activeTrackId : activeTrackIds) {
                for (int i = 0; i < mediaTracks.size(); i++) {
                    if (mediaTracks.get(i).getType() == MediaTrack.TYPE_AUDIO) {
                        if (activeTrackId == mediaTracks.get(i).getId()) {
                            id = (int) activeTrackId;
                            break;
                        }
                    }
                }
                if (id != -1) {
                    break;
                }
            }
        }
        return id;
    }

    /**
     * The array replaces the whole active set, so after this call only this one id is active.
     */
    public void setActiveLanguage(long id) {
        if (remoteMediaClient != null) {
            remoteMediaClient.setActiveMediaTracks(new long[]{id});
        }
    }

    /**
     * Returns -1 when fewer than two audio tracks exist; otherwise the list is non-empty and
     * get(0) is valid. An empty code picks the first track. Otherwise the first exact or mapped
     * language match wins, and the first track is the fallback.
     */
    private long getLanguageId(String lang) {
        if (getLanguageList() == null) {
            return -1;
        }

        if (TextUtils.isEmpty(lang)) {
            if (!getLanguageList().isEmpty()) {
                return getLanguageList().get(0).getId();
            }
            return getLanguageList().get(0).getId();
        }

        for (MediaTrack track : getLanguageList()) {
            if (track.getLanguage().equals(lang) || Utils.mappingLanguageCode(track.getLanguage()).equals(Utils.mappingLanguageCode(lang))) {
                return track.getId();
            }
        }
        return getLanguageList().get(0).getId();
    }

    //cast ui 更新時間
    private void startUpdateUI(final boolean isPreview) {
        stopUpdateUI();

        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (remoteMediaClient != null && remoteMediaClientStatus == MediaStatus.PLAYER_STATE_PLAYING) {
                    if (!isPreview) {
                        // handler was created with the no-argument Handler constructor, so the
                        // message runs on the looper of the thread that ran init.
                        handler.sendEmptyMessage(MSG_PLAY_TIME_UPDATE);
                    }
                    if (chromeCastListener != null) {
                        chromeCastListener.onUpdatePosition();
                    }
                    if (castExtendControllerListener != null) {
                        castExtendControllerListener.onUpdatePosition();
                    }
                }
            }
        };
        timer = new Timer();
        // A 200 ms period is 5 ticks per second. With the 60 s throttle, about one tick in 300
        // leads to a report.
        timer.schedule(timerTask, 0, 200);
    }

    /**
     * Safe to call repeatedly. Both fields are nulled, so startUpdateUI always builds a fresh
     * Timer, since a cancelled Timer cannot schedule again.
     */
    private void stopUpdateUI() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = null;

        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    //cast session 傳送使用者 ID
    private void sendFridayId(CastSession castSession) {
        if (castContext == null || castSession == null) {
            return;
        }

        JSONObject actionObject = new JSONObject();
        try {
            String fridayId;
            if ("member".equals(SharedPreferencesGetter.getScope())) {
                fridayId = "Chromecast," + SharedPreferencesGetter.getUID();
            } else {
                fridayId = "Chromecast,-";
            }
            actionObject.put("MessageType", "SetFridayId");
            actionObject.put("FridayId", fridayId);

            castSession.sendMessage(NAMESPACE, actionObject.toString());
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Holds the manager through a WeakReference, so a queued message does not keep it reachable.
     * Messages arriving after it is collected are dropped.
     */
    public static class MainThreadHandler extends Handler {

        private final WeakReference<CastManager> castManagerWeakReference;

        private MainThreadHandler(CastManager castManager) {
            castManagerWeakReference = new WeakReference<>(castManager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            CastManager castManager = castManagerWeakReference.get();
            if (castManager == null) {
                return;
            }
            switch (msg.what) {
                // Ends the busy session and reselects the saved route, which starts a new session.
                // onSessionStarted then finds hasKickAnotherDevice true and connects normally.
                case MSG_KICK_ANOTHER_DEVICE: {
                    Log.e(TAG, "endCurrentSession");
                    getCastContextOf(castManager).getSessionManager().endCurrentSession(true);
                    getMediaRouter().selectRoute(getReconnectRouteInfo());
                    break;
                }
                case MSG_PLAY_TIME_UPDATE: {
                    // Only the "member" scope reports play time or sets the end flag. Other scopes
                    // return before either step.
                    if (!"member".equals(SharedPreferencesGetter.getScope())) {
                        return;
                    }

                    if (getSharedRemoteMediaClient() == null) {
                        return;
                    }

                    if (getSharedRemoteMediaClient().getMediaInfo() == null) {
                        return;
                    }

                    if (getSharedRemoteMediaClient().getMediaInfo().getCustomData() == null) {
                        return;
                    }

                    long currentPosition = castManager.getPosition();
                    long duration = castManager.getDuration();
                    if (currentPosition < duration) {
                        // This throttles play/update to at most one report per
                        // API_CHECK_TIME_MILLI_SEC (60 s). The timestamp is static, so all
                        // instances share it.
                        if (System.currentTimeMillis() - getApiRecordTimeMilliSec() > API_CHECK_TIME_MILLI_SEC) {
                            // The timestamp is updated before the call, so a report that returns
                            // early or fails still waits a full minute before the next try.
                            setApiRecordTimeMilliSec(System.currentTimeMillis());
                            castManager.recordPlayTime(0);
                        }
                    }
                    // The flag is set once per load. If the duration reads 0, the threshold
                    // becomes -5000 and the flag is set on the first member tick.
                    if (currentPosition >= (duration - MEDIA_REMAIN_MILLI_SEC) && !isCastingMediaEndOf(castManager)) {
                        //set when the media is preparing to end
                        setCastingMediaEndOf(castManager, true);
                    }
                    break;
                }
                // setMediaRouteButtonVisibility posts this message only when the button is set,
                // and setMediaRouteButton never stores null, so the button here is non-null.
                case MSG_CAST_BUTTON_UPDATE: {
                    MediaRouteButton mediaRouteButton = getMediaRouteButtonOf(castManager);
                    mediaRouteButton.setVisibility(msg.arg1);
                    mediaRouteButton.invalidate();
                    break;
                }
                default:
            }
        }
    }

    /**
     * A null button is ignored. The button is wired up with the application context, and its
     * initial visibility is derived from the current cast state only when a CastContext exists.
     */
    public void setMediaRouteButton(MediaRouteButtonHoloLight button) {
        if (button == null) {
            return;
        }

        mediaRouteButton = button;
        CastButtonFactory.setUpMediaRouteButton(AppController.getInstance(), mediaRouteButton);
        if (castContext != null) {
            if (castContext.getCastState() == CastState.NO_DEVICES_AVAILABLE) {
                //set to gone or will have an extra blank bar
                setMediaRouteButtonVisibility(View.GONE);
            } else {
                setMediaRouteButtonVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Applies the user choices stored in the custom data for buffered items. A missing subtitle
     * index reads as -1, which setActiveSubtitle turns into 1. The audio choice is applied only
     * with at least two audio tracks. remoteMediaClient must be non-null; onStatusUpdated calls
     * this while the client is attached.
     */
    private void setDefaultActiveTrack() {
        if (remoteMediaClient.getMediaInfo() == null) {
            return;
        }
        Log.e(TAG, "setDefaultActiveTrack()");

        if (remoteMediaClient.getMediaInfo().getStreamType() == MediaInfo.STREAM_TYPE_BUFFERED) {
            JSONObject json = remoteMediaClient.getMediaInfo().getCustomData();
            int index = json.optInt(KEY_I_USER_SUBTITLE_INDEX, -1);
            String languageCode = json.optString(KEY_S_USER_AUDIO_LANGUAGE_CODE);
            if (getRemoteSubtitleList() != null && castSession != null) {
                remoteSubtitleList = getRemoteSubtitleList();
            }
            setActiveSubtitle(index);
            if (getLanguageList() != null) {
                // This replaces the active track set with the single chosen audio id.
                remoteMediaClient.setActiveMediaTracks(new long[]{getLanguageId(languageCode)});
            }
        }
    }

    //=========================================== about Subtitle ======================================

    public ArrayList<MediaTrack> getSubtitleList() {
        ArrayList<MediaTrack> list = null;

        JSONArray jsonArray = subtitleListJSON == null ? null : subtitleListJSON.optJSONArray("List");
        if (jsonArray != null && jsonArray.length() > 0) {
            list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                MediaTrack track = new MediaTrack.Builder(i, MediaTrack.TYPE_TEXT)
                        .setName(json.optString("Name")).build();
                list.add(track);
            }
        }

        return list;
    }

    /**
     * selectID is one-based. Example: 3 sets subtitleIndex to 2. Without selectID the last local
     * index is kept. Negative values are reported as 0, so selectID 0 or no choice at all returns
     * 0.
     */
    public int getActiveSubtitleId() {
        if (subtitleListJSON != null) {
            int index = subtitleListJSON.optInt("selectID", -1);
            if (index != -1) {
                subtitleIndex = index - 1;
            }
        }
        return subtitleIndex < 0 ? 0 : subtitleIndex;
    }

    /**
     * -1 is turned into 1. The index is stored zero-based and sent one-based: 0 is sent as Index
     * 1, and -1 is stored as 1 and sent as 2. The subtitle list is requested afterwards so the
     * reply updates selectID. Without a session, only the local fields change.
     */
    public void setActiveSubtitle(long index) {
        if (index == -1) {
            index = 1;
        }
        subtitleIndex = (int) index;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("MessageType", "subtitleSelect");
            jsonObject.put("Index", index + 1);
            subtitleSelectJSON = jsonObject;
            if (castSession != null) {
                castSession.sendMessage(NAMESPACE, jsonObject.toString());
                castSession.sendMessage(NAMESPACE, requestSubtitleListJSON);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only messages whose MessageType is "subtitleList" are kept, and each one replaces the whole
     * subtitleListJSON. Other types are ignored, and invalid JSON is logged.
     */
    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
        Log.e(TAG + " onMessageReceived", "castDevice = " + castDevice + ", namespace = " + namespace + ", message = " + message);

        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(message);
            String messageType = jsonObject.optString("MessageType");
            if (!TextUtils.isEmpty(messageType) && messageType.equals("subtitleList")) {
                subtitleListJSON = jsonObject;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //====================================================================================================

    private long getVideoTrackId() {
        if (videoTrackId > 0) {
            return videoTrackId;
        }
        if (remoteMediaClient != null && remoteMediaClient.getMediaInfo() != null) {
            for (MediaTrack track : remoteMediaClient.getMediaInfo().getMediaTracks()) {
                if (track.getType() == MediaTrack.TYPE_VIDEO) {
                    videoTrackId = track.getId();
                }
            }
        }
        return videoTrackId;
    }

    /**
     * Builds tracks from a "trackList" array in the loaded item's custom data. buildVodMediaInfo
     * does not write this array, so it is present only if the receiver's custom data holds it. Ids
     * follow array position; the name comes from chineseName, the language from englishName, and
     * customData holds only mainTrack. Returns null at any missing level and an empty list for an
     * empty array.
     */
    public ArrayList<MediaTrack> getRemoteAudioList() {
        ArrayList<MediaTrack> audioList = new ArrayList<>();

        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return null;
        }

        MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
        if (mediaInfo == null) {
            return null;
        }

        JSONObject customData = mediaInfo.getCustomData();
        if (customData == null) {
            return null;
        }

        JSONArray jsonArray = customData.optJSONArray("trackList");
        if (jsonArray == null) {
            return null;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            JSONObject json = new JSONObject();
            try {
                json.put("mainTrack", jsonObject.optBoolean("mainTrack"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MediaTrack audioTrack = new MediaTrack.Builder(i, MediaTrack.TYPE_TEXT)
                    .setName(jsonObject.optString("chineseName"))
                    .setLanguage(jsonObject.optString("englishName"))
                    .setCustomData(json)
                    .build();
            audioList.add(audioTrack);
        }
        return audioList;
    }

    /**
     * Works like getRemoteAudioList but reads "subtitleList" and its "name" field, with ids 0, 1,
     * ... in array order.
     */
    public ArrayList<MediaTrack> getRemoteSubtitleList() {
        ArrayList<MediaTrack> subList = new ArrayList<>();

        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return null;
        }

        MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
        if (mediaInfo == null) {
            return null;
        }

        JSONObject customData = mediaInfo.getCustomData();
        if (customData == null) {
            return null;
        }

        JSONArray jsonArray = customData.optJSONArray("subtitleList");
        if (jsonArray == null) {
            return null;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            MediaTrack subtitleTrack = new MediaTrack.Builder(i, MediaTrack.TYPE_TEXT)
                    .setName(jsonObject.optString("name"))
                    .build();
            subList.add(subtitleTrack);
        }
        return subList;
    }

    //chrome cast player listener
    public interface ChromeCastListener {

        /*
         * cast 連線
         * */
        void onCastConnect();

        /*
         * cast 斷線
         * */
        void onCastDisconnect();

        /*
         * cast 狀態更新
         * sate 請看 CastState
         * */
        void onCastStateChange(int state);

        /*
         * cast status 該變
         * */
        void onStatusUpdated(MediaStatus mediaStatus);

        /*
         * cast 播放時間更新
         * */
        void onUpdatePosition();

        /*
         * cast 裝置狀態改變，status 為 play/update API 回傳的錯誤碼
         */
        void onDeviceStatusChange(int status);

        /*
         * cast 媒體結束播放
         * 在MEDIA_TYPE_BUFFERED才提供偵測影片撥放完畢
         * */
        void onMediaEnd();

        /*
         * cast 顯示Cast連接按鈕
         * 可放自訂導引動畫
         * Activity must call setUpMediaRouteButton(Context, MediaRouteButton)
         * */
        void onRouteShow();

        /*
         * cast 隱藏Cast連接按鈕
         * 移除動畫,必要時放靜態畫面
         * Activity must call setUpMediaRouteButton(Context, MediaRouteButton)
         **/
        void onRouteHide();

        /*
         * cast 引導動畫頁結束
         * */
        void onIntroductoryOverlayRemove();
    }

    private IntroductoryOverlay.IntroductoryOverlayListener overlayListener;

    /**
     * Each call builds a new listener and stores it in overlayListener. A click on the overlay is
     * forwarded as onIntroductoryOverlayRemove.
     */
    private IntroductoryOverlay.IntroductoryOverlayListener getOverlayListener() {
        overlayListener = new IntroductoryOverlay.IntroductoryOverlayListener() {
            @Override
            public void onOverlayRemoveByClick() {
                if (chromeCastListener != null) {
                    chromeCastListener.onIntroductoryOverlayRemove();
                }
            }
        };
        return overlayListener;
    }

    /**
     * The overlay is shown only if the context is non-null, the intro flag is still false and the
     * special-event pref is true. On MainActivity, type 1 also needs the AI-intro pref, type 2
     * always qualifies and other types never do; any other context qualifies. The flag is then
     * saved, so later calls return false.
     */
    public boolean showOverlay(Context context) {
        boolean isCanShow = false;
        if (context != null && !SharedPreferencesGetter.getCastIntroEnable() && SharedPreferencesGetter.getShowSpecialEventImage()) {
            if (context instanceof MainActivity) {
                int type = ((MainActivity) context).getNavigationBarCenterType();
                // && binds tighter than ||, so this reads as (type 1 and AI-intro pref) or type 2.
                if (type == 1 && SharedPreferencesGetter.getShowAIIntroduction() || type == 2) {
                    isCanShow = true;
                }
            } else {
                isCanShow = true;
            }
        }
        if (isCanShow) {
            // Any overlay already showing is removed before a new one is created, so at most one
            // is held.
            if (introductoryOverlay != null) {
                removeOverlay();
            }
            introductoryOverlay = new IntroductoryOverlay(context);
            introductoryOverlay.show();
            introductoryOverlay.setOverlayListener(getOverlayListener());
            SharedPreferencesSetter.setCastIntroEnable(true);
        }

        return isCanShow;
    }

    /**
     * Ignored when no CastContext exists. Otherwise the button's current visibility is re-applied,
     * so the new listener immediately gets onRouteShow or onRouteHide.
     */
    public void setChromeCastListener(ChromeCastListener listener) {
        if (castContext != null) {
            chromeCastListener = listener;
            if (mediaRouteButton != null) {
                setMediaRouteButtonVisibility(mediaRouteButton.getVisibility());
            }
        }
    }

    public void removeOverlay() {
        if (introductoryOverlay != null) {
            introductoryOverlay.remove();
            introductoryOverlay = null;
            overlayListener = null;
        }
    }

    /**
     * The button change is posted to the handler, while the listener is called synchronously on
     * the caller's thread. Any value other than VISIBLE, including INVISIBLE, counts as hidden.
     */
    private void setMediaRouteButtonVisibility(int visibility) {
        if (mediaRouteButton == null) {
            return;
        }

        Message message = new Message();
        message.what = MSG_CAST_BUTTON_UPDATE;
        message.arg1 = visibility;
        handler.sendMessage(message);

        if (chromeCastListener == null) {
            return;
        }

        if (visibility == View.VISIBLE) {
            chromeCastListener.onRouteShow();
        } else {
            chromeCastListener.onRouteHide();
        }
    }

    //call cast analytics
    public void startCastAnalytics(Context context) {
        // The client id joins a fixed prefix and the UID. Any running analytic is stopped before
        // the new one starts.
        String clientId = "AndroidPhone," + SharedPreferencesGetter.getUID();
        String deviceId = SharedPreferencesGetter.getDRMUniqueIdentifier();
        stopCastAnalytics();
        castAnalytic = new CastAnalytic(context, clientId, deviceId);
        castAnalytic.start();
    }

    public void stopCastAnalytics() {
        if (castAnalytic != null) {
            castAnalytic.stopTransTimer();
            castAnalytic = null;
        }
    }

    /**
     * Forwards the event only while an analytic exists; otherwise the event is dropped.
     */
    public void saveCastJson(Activity activity, String contentUrl, long castPosition, String eventName) {
        if (castAnalytic != null) {
            castAnalytic.saveCastJson(activity, contentUrl, castPosition, eventName);
        }
    }

    /**
     * Records an event with the loaded item's URL and current position. Only VOD items carry
     * KEY_S_CONTENT_URL, so live items send "". A missing client, media or custom data is logged
     * and still recorded with "", and the position is 0 without a client. Nothing is recorded
     * without targetContext.
     */
    private void saveCastJson(String eventName) {
        if (targetContext == null) {
            return;
        }
        String contentUrl = "";
        try {
            if (getRemoteMediaClient() == null) {
                throw new Exception("Remote media client is null");
            }
            if (getRemoteMediaClient().getMediaInfo() == null) {
                throw new Exception("Remote MediaInfo is null");
            }
            if (getRemoteMediaClient().getMediaInfo().getCustomData() == null) {
                throw new Exception("Remote custom data is null");
            }
            contentUrl = getRemoteMediaClient().getMediaInfo().getCustomData().optString(KEY_S_CONTENT_URL);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        long castPosition = getPosition();
        saveCastJson((Activity) targetContext, contentUrl, castPosition, eventName);
    }

    //====================================================================================================
    private RemoteMediaClient.Callback createRemoteCallback() {
        // The callback is created once and kept in remoteMediaCallback, so
        // registerRemoteMediaClientCallback and disconnect both refer to the same object.
        remoteMediaCallback = new RemoteMediaClient.Callback() {
            @Override
            public void onAdBreakStatusUpdated() {
                super.onAdBreakStatusUpdated();
            }

            @Override
            public void onMetadataUpdated() {
                super.onMetadataUpdated();
                Log.e(TAG + " RemoteMediaClient", "onMetadataUpdated");
                isMetaDataChanged = true;
            }

            @Override
            public void onPreloadStatusUpdated() {
                super.onPreloadStatusUpdated();
            }

            @Override
            public void onQueueStatusUpdated() {
                super.onQueueStatusUpdated();
            }

            @Override
            public void onSendingRemoteMediaRequest() {
                super.onSendingRemoteMediaRequest();
            }

            // Caches the player state. For buffered items in PLAYING it restarts the timer and
            // applies default tracks once after a metadata change; any other state stops the
            // timer. It then handles end-of-media, refreshes the button, forwards the status to
            // both listeners and records an analytics event.
            @Override
            public void onStatusUpdated() {
                super.onStatusUpdated();
                Log.e(TAG, "cast onStatusUpdated");
                // This uses the static client; the callback is unregistered from the client
                // before a disconnect clears it.
                if (getSharedRemoteMediaClient().getMediaStatus() == null) {
                    return;
                }
                remoteMediaClientStatus = getSharedRemoteMediaClient().getMediaStatus().getPlayerState();
                Log.e(TAG + " RemoteMedia Client", "player state = " + remotePlayerStateToString(remoteMediaClientStatus));

                if (getSharedRemoteMediaClient().getMediaInfo() != null && getSharedRemoteMediaClient().getMediaInfo().getStreamType() == MediaInfo.STREAM_TYPE_BUFFERED && remoteMediaClientStatus == MediaStatus.PLAYER_STATE_PLAYING) {
                    // The preview flag defaults to true when the key is missing, so such items
                    // never send play-time reports. Every PLAYING status restarts the timer.
                    startUpdateUI(getSharedRemoteMediaClient().getMediaInfo().getCustomData().optBoolean(KEY_B_IS_PREVIEW, true));
                    if (isMetaDataChanged) {
                        setDefaultActiveTrack();
                        isMetaDataChanged = false;
                    }
                } else {
                    stopUpdateUI();
                }
                //call video ended after detect status
                if (isCastingMediaEnd && remoteMediaClientStatus == MediaStatus.PLAYER_STATE_IDLE) {
                    if (chromeCastListener != null) {
                        chromeCastListener.onMediaEnd();
                    }
                }

                if (mediaRouteButton != null) {
                    mediaRouteButton.refreshDrawableState();
                }

                if (chromeCastListener != null) {
                    chromeCastListener.onStatusUpdated(getSharedRemoteMediaClient().getMediaStatus());
                }

                if (castExtendControllerListener != null) {
                    castExtendControllerListener.onStatusUpdated(getSharedRemoteMediaClient().getMediaStatus());
                }

                if (castAnalytic != null) {
                    // Each of the six known states maps to its own event name. Other values record
                    // nothing.
                    switch (remoteMediaClientStatus) {
                        case MediaStatus.PLAYER_STATE_UNKNOWN:
                            saveCastJson("CastUnknown");
                            break;
                        case MediaStatus.PLAYER_STATE_IDLE:
                            saveCastJson("CastIdle");
                            break;
                        case MediaStatus.PLAYER_STATE_PLAYING:
                            saveCastJson("CastPlaying");
                            break;
                        case MediaStatus.PLAYER_STATE_PAUSED:
                            saveCastJson("CastPaused");
                            break;
                        case MediaStatus.PLAYER_STATE_BUFFERING:
                            saveCastJson("CastBuffering");
                            break;
                        case MediaStatus.PLAYER_STATE_LOADING:
                            saveCastJson("CastLoading");
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        return remoteMediaCallback;
    }

    public int getRemoteMediaClientStatus() {
        return remoteMediaClientStatus;
    }

    /**
     * The first call creates and registers the callback. Later calls unregister it first, so the
     * current client never holds it twice. remoteMediaClient must be non-null; the only shown
     * caller checks it.
     */
    private void registerRemoteMediaClientCallback() {
        if (remoteMediaCallback == null) {
            remoteMediaClient.registerCallback(createRemoteCallback());
        } else {
            remoteMediaClient.unregisterCallback(remoteMediaCallback);
            remoteMediaClient.registerCallback(remoteMediaCallback);
        }
    }

    /**
     * Must be an Activity or null, because the saveCastJson paths cast it to Activity. Connect
     * also passes it to CastAnalytic.
     */
    public void setTargetContext(Context context) {
        this.targetContext = context;
    }

    /**
     * This and the following static *Of helpers read or write the given instance's private fields
     * or call its private methods. Each setter returns the value it just stored.
     */
    public static Context getTargetContextOf(CastManager castManager) {
        return castManager.targetContext;
    }

    public static MediaRouter.RouteInfo getReconnectRouteInfo() {
        return reconnectRouteInfo;
    }

    public static MediaRouter.RouteInfo setReconnectRouteInfo(MediaRouter.RouteInfo routeInfo) {
        reconnectRouteInfo = routeInfo;
        return reconnectRouteInfo;
    }

    public static MediaRouter getMediaRouter() {
        return mediaRouter;
    }

    public static boolean hasKickAnotherDeviceOf(CastManager castManager) {
        return castManager.hasKickAnotherDevice;
    }

    public static boolean setKickAnotherDeviceOf(CastManager castManager, boolean value) {
        castManager.hasKickAnotherDevice = value;
        return castManager.hasKickAnotherDevice;
    }

    public static MainThreadHandler getHandlerOf(CastManager castManager) {
        return castManager.handler;
    }

    public static CastSession getCastSessionOf(CastManager castManager) {
        return castManager.castSession;
    }

    public static CastSession setCastSessionOf(CastManager castManager, CastSession session) {
        castManager.castSession = session;
        return castManager.castSession;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Gets or sets the static client shared by every instance.
     */
    public static RemoteMediaClient getSharedRemoteMediaClient() {
        return remoteMediaClient;
    }

    public static RemoteMediaClient setSharedRemoteMediaClient(RemoteMediaClient value) {
        remoteMediaClient = value;
        return remoteMediaClient;
    }

    public static void dispatchFridayId(CastManager castManager, CastSession session) {
        castManager.sendFridayId(session);
    }

    public static int getStatusOf(CastManager castManager) {
        return castManager.remoteMediaClientStatus;
    }

    public static int setStatusOf(CastManager castManager, int value) {
        castManager.remoteMediaClientStatus = value;
        return castManager.remoteMediaClientStatus;
    }

    public static void registerRemoteCallback(CastManager castManager) {
        castManager.registerRemoteMediaClientCallback();
    }

    public static ArrayList setRemoteSubtitleListOf(CastManager castManager, ArrayList value) {
        castManager.remoteSubtitleList = value;
        return castManager.remoteSubtitleList;
    }

    public static ArrayList setRemoteLanguageListOf(CastManager castManager, ArrayList value) {
        castManager.remoteLanguageList = value;
        return castManager.remoteLanguageList;
    }

    public static CastExtendControllerListener getCastExtendControllerListenerOf(CastManager castManager) {
        return castManager.castExtendControllerListener;
    }

    public static String getRemotePlayerStateName(CastManager castManager, int playerState) {
        return castManager.remotePlayerStateToString(playerState);
    }

    public static void startUpdateUIOf(CastManager castManager, boolean value) {
        castManager.startUpdateUI(value);
    }

    public static boolean isMetaDataChangedOf(CastManager castManager) {
        return castManager.isMetaDataChanged;
    }

    public static boolean setMetaDataChangedOf(CastManager castManager, boolean value) {
        castManager.isMetaDataChanged = value;
        return castManager.isMetaDataChanged;
    }

    public static void setRouteButtonVisibilityOf(CastManager castManager, int visibility) {
        castManager.setMediaRouteButtonVisibility(visibility);
    }

    public static void setDefaultActiveTrackOf(CastManager castManager) {
        castManager.setDefaultActiveTrack();
    }

    public static void stopUpdateUIOf(CastManager castManager) {
        castManager.stopUpdateUI();
    }

    public static boolean isCastingMediaEndOf(CastManager castManager) {
        return castManager.isCastingMediaEnd;
    }

    /**
     * PLAYER_STATE_LOADING has no case here, so it is logged as PLAYER_STATE_UNKNOWN.
     */
    private String remotePlayerStateToString(int state) {
        switch (state) {
            case MediaStatus.PLAYER_STATE_UNKNOWN:
                return "PLAYER_STATE_UNKNOWN";
            case MediaStatus.PLAYER_STATE_IDLE:
                return "PLAYER_STATE_IDLE";
            case MediaStatus.PLAYER_STATE_PLAYING:
                return "PLAYER_STATE_PLAYING";
            case MediaStatus.PLAYER_STATE_PAUSED:
                return "PLAYER_STATE_PAUSED";
            case MediaStatus.PLAYER_STATE_BUFFERING:
                return "PLAYER_STATE_BUFFERING";
            default:
                return "PLAYER_STATE_UNKNOWN";
        }
    }

    public static boolean setCastingMediaEndOf(CastManager castManager, boolean value) {
        castManager.isCastingMediaEnd = value;
        return castManager.isCastingMediaEnd;
    }

    public static MediaRouteButton getMediaRouteButtonOf(CastManager castManager) {
        return castManager.mediaRouteButton;
    }

    public static CastAnalytic getCastAnalyticOf(CastManager castManager) {
        return castManager.castAnalytic;
    }

    public static void saveCastJsonOf(CastManager castManager, String eventName) {
        castManager.saveCastJson(eventName);
    }

    public static CastContext getCastContextOf(CastManager castManager) {
        return castManager.castContext;
    }

    public static long getApiRecordTimeMilliSec() {
        return apiRecordTimeMilliSec;
    }

    public static long setApiRecordTimeMilliSec(long value) {
        apiRecordTimeMilliSec = value;
        return apiRecordTimeMilliSec;
    }

    public static ChromeCastListener getChromeCastListenerOf(CastManager castManager) {
        return castManager.chromeCastListener;
    }

    /**
     * Returns false unless a session is connected or connecting, a client and media exist and the
     * cached state is not IDLE. Only buildVodMediaInfo writes KEY_I_STREAMING_ID, so a live item
     * reads -1 and never matches, and negative ids never match.
     */
    public boolean isCastPlayingSameVideo(int streamingId) {
        if (!isConnected() || remoteMediaClient == null || remoteMediaClient.getMediaInfo() == null || remoteMediaClientStatus == MediaStatus.PLAYER_STATE_IDLE) {
            return false;
        }
        JSONObject json = remoteMediaClient.getMediaInfo().getCustomData();
        int castStreamingId = json.optInt(KEY_I_STREAMING_ID, -1);
        return castStreamingId >= 0 && castStreamingId == streamingId;
    }

    /**
     * Only buildLiveMediaInfo writes KEY_I_CHANNEL_ID, so a VOD item reads -1 and this returns
     * false for it.
     */
    public boolean isCastPlayingSameChannel(int channelId) {
        if (!isConnected() || remoteMediaClient == null || remoteMediaClient.getMediaInfo() == null || remoteMediaClientStatus == MediaStatus.PLAYER_STATE_IDLE) {
            return false;
        }
        JSONObject json = remoteMediaClient.getMediaInfo().getCustomData();
        int castChannelId = json.optInt(KEY_I_CHANNEL_ID, -1);
        return castChannelId >= 0 && castChannelId == channelId;
    }

    /**
     * Unlike setChromeCastListener, this listener is stored even when no CastContext exists.
     */
    public void setCastExtendControllerListener(CastExtendControllerListener listener) {
        this.castExtendControllerListener = listener;
    }

    /**
     * Fixed at construction from the Play services check; it does not reflect whether init
     * succeeded.
     */
    public boolean isGoogleApiAvailability() {
        return isGoogleApiAvailability;
    }

    //cast extend controller player listener
    public interface CastExtendControllerListener {

        /*
         * cast status 該變
         * */
        void onStatusUpdated(MediaStatus mediaStatus);

        /*
         * cast 播放時間更新
         * */
        void onUpdatePosition();

        /*
         * cast 斷線
         * */
        void onCastDisconnect();
    }
}
