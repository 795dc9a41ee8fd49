package net.drarevex.fetvod.voplayer.player;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPType;

import java.util.ArrayList;
import java.util.HashMap;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.ad.FAdManager;
import net.drarevex.fetvod.ad.object.AdObject;
import net.drarevex.fetvod.ad.object.AdResultObject;
import net.drarevex.fetvod.service.fcm.analytics.FridayFirebaseAnalytics;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.CdsWatchEvent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.voplayer.Tools;
import net.drarevex.fetvod.voplayer.appBehavior.AppBehaviorManager;
import net.drarevex.fetvod.voplayer.listener.PlayerCallback;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.object.MediaSession;
import net.drarevex.fetvod.voplayer.object.ProfileProperty;

/**
 * Abstract player view that wires one PlayerCallback into the BasePlayer and turns player events
 * into UI updates, handler messages, play-position reports, ad handling and analytics.
 */
public abstract class UIPlayer extends RelativeLayout {

    private static final String TAG = "UIPlayer";

    private BasePlayer mPlayerController;

    private PlayerCallback mPlayerCallback;

    /**
     * Minimum gap in milliseconds between play-position reports sent from
     * onPlaybackPositionChanged; it is read from AppConfiguration once, when the view is
     * constructed.
     */
    public int API_CHECK_TIME_MILLI_SEC = AppConfiguration.getPlayUpdateFreq();
    /**
     * Minimum gap between notifyPlayUpdateApiCalled calls; 60000 ms means at most one call per
     * minute of playback.
     */
    public int CDS_API_CHECK_TIME_MILLI_SEC = 60000;

    /**
     * Posted to hide the lock layout after a delay; callers can remove it by this reference to
     * cancel a pending hide.
     */
    public Runnable hideControllerTask = new Runnable() {
        @Override
        public void run() {
            runHideLockLayout();
        }
    };

    /**
     * Builds the callback and hands it to mPlayerController, so mPlayerController must already be
     * set when this runs, or the last line throws. Each call replaces the previous callback.
     */
    public void setPlayerCallback(){
        mPlayerCallback = new PlayerCallback() {
            @Override
            public void onError(long sEventID, String log, AppBehaviorManager.APP_BEHAVIOR_EVENT_ID nId, int param1, int param2) {
                Log.e(TAG, "OnError event : sEventID = " + sEventID);
                Log.e(TAG, "OnError event : log = " + log);
                Log.e(TAG, "OnError event : nId = " + nId.toString());
                Log.e(TAG, "OnError event : param1 = " + param1);
                Log.e(TAG, "OnError event : param2 = " + param2);

                // sEventID arrives as a long; the cast to int keeps only the low 32 bits, so
                // values above Integer.MAX_VALUE come out negative before the lookup.
                VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID voEvent = VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.valueOf((int)sEventID);

                Log.e(TAG, log + "(sEventID = " + voEvent.name() + ",sEventValue = " + voEvent.getValue() + ",param1 = " + param1 + ",param2 = " + param2 + ")");
                // This logs through getPlayerControllerOf() before the null check further down, so
                // that check does not guard these first calls.
                Log.e(TAG, "onError player states = " + getPlayerControllerOf().getPlayerState().name());
                // The player is closed and detached first, so no further callbacks arrive while
                // the error is reported.
                getPlayerControllerOf().close();
                getPlayerControllerOf().removePlayerCallback();
                if (getEventListener() != null) {
                    // Only after playback has actually started is the last position saved and
                    // reported, so a resume point is kept. getVideoPosition is in milliseconds;
                    // for example, 125000 ms becomes 125 s.
                    if (getIsPlayed() && getPlayerControllerOf() != null) {
                        MediaInfo currentMediaInfo = getPlayerControllerOf().getMediaInfo();
                        MediaSession mediaSession = getPlayerController().getMediaSession();

                        if (currentMediaInfo != null && mediaSession != null) {
                            int currentPosition = (int) (mediaSession.getVideoPosition() / 1000);
                            currentMediaInfo.setVideoPositionSec(currentPosition);
                            requestPlayUpdate(currentMediaInfo, currentPosition, 0);
                        }
                    }

                    // The error type is 9 for a failure before playback starts and 16 for one
                    // during playback.
                    int errorType = 9;

                    if (getIsPlayed()) {
                        errorType = 16;
                    }

                    runProcessPlayerErrorAnalytics(voEvent.getValue(), param1, param2);

                    MediaInfo currentMediaInfo = getCurrentMediaInfo();

                    // A downloaded video that fails with this event and param1 42 gets its own
                    // message and error type 17 instead of the mapped message. The built-in text
                    // is used only when there is no Context.
                    if (currentMediaInfo != null && currentMediaInfo.isLocalVideo() && sEventID == 2181038088L && param1 == 42) {
                        Context context = getContext();
                        String message = "影片內容已失效，將為您刪除影片後重新下載。";
                        if (context != null) {
                            message = context.getString(R.string.download_video_drm_expire_text);
                            // For content type 1 the title alone fills the format; otherwise the
                            // result is "title-episode".
                            if(currentMediaInfo.getContentType() == 1){
                                message = String.format(message, currentMediaInfo.getChineseName());
                            }else{
                                message = String.format(message, currentMediaInfo.getChineseName() + "-" + currentMediaInfo.getEpisodeName());
                            }
                        }
                        getEventListener().onPlayerError(getPlayerControllerOf().getMediaInfo(), message, 17);
                    } else {
                        getEventListener().onPlayerError(getPlayerControllerOf().getMediaInfo(), Tools.mappingErrorMessage(getContext(), voEvent.getValue(), param1, param2), errorType);
                    }
                }
                runProgressBarVisible(false);
            }

            @Override
            public void onOpenCompleted() {
                Log.e(TAG, "onOpenComplete event");

                // Unlike the other handlers, this one does not null-check mediaInfo.
                MediaInfo mediaInfo = getCurrentMediaInfo();

                setSectionButtonVisible(View.GONE);
                // For previews, more media info is requested only when the last item in the list
                // is playing.
                if(mediaInfo.isPreview()){
                    if (getMediaInfoCurrentIndex() == (getMediainfos().size() - 1)) {
                        requestMediaInfo(mediaInfo);
                    }
                }else {
                    // Section data is requested 3 seconds after open, off the open path.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestMediaSection(mediaInfo);
                        }
                    }, 3000);

                    if (AppController.getInstance().getFirebaseAnalytics() != null) {
                        // Passing -1 for all three values records a successful start in the same
                        // analytics path that records errors.
                        runProcessPlayerErrorAnalytics(-1, -1, -1);

                        AppController.getInstance().getFirebaseAnalytics().playerInitialized(getUserFeedbackObject());
                    }
                }

                setTutorialVisible(SharedPreferencesGetter.getTutorialVisible());

                if (!getTutorialVisible()) {
                    // Message 29 is sent after 3 seconds, and only when the tutorial is not
                    // showing.
                    sendMessage(29, null, 3000);
                }
                // The controller UI is updated on the handler thread because this callback may
                // come from the player thread.
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        runUnlock();
                        applyControllerVisible(true, true);

                        if (mediaInfo.getStreamingType() == 1) {
                            checkLiveScreenOrientation();
                        }

                        // Watch time is counted only for streaming type 2 that is neither local
                        // nor a preview; the survey check depends on that flag.
                        if (mediaInfo.getStreamingType() == 2 && !mediaInfo.isLocalVideo() && !mediaInfo.isPreview()) {
                            setIsNeedCountWatchTime(true);
                        } else {
                            setIsNeedCountWatchTime(false);
                        }

                        if (getIsNeedCountWatchTime() && Utils.isRequestTNPSApi()) {
                            requestSurveyBlockCheck();
                        }
                    }
                });

                // The ad listener is installed only for the same case that counts watch time.
                if ((mediaInfo.getStreamingType() == 2 && !mediaInfo.isLocalVideo() && !mediaInfo.isPreview())) {
                    runGetFAdManager().setAdManagerEventListener(new FAdManager.AdManagerEventListener() {
                        @Override
                        public void onTriggerAd(AdObject adObject) {
                            // The ad count is reset when an ad break is triggered and again when
                            // the ads finish; onContentPlayerPause increments it.
                            setAdCount(0);

                            CdsWatchEvent cds = getPlayerController().getCdsEventObject();
                            getPlayerController().getMemberIdFromURL();

                            MediaInfo currentMediaInfo = getCurrentMediaInfo();

                            runGetFAdManager().setSid(cds.getSid());
                            runGetFAdManager().setContentId(String.valueOf(currentMediaInfo.getContentId()));
                            runGetFAdManager().setContentType(String.valueOf(currentMediaInfo.getContentType()));
                        }

                        @Override
                        public void onAdsCompleted(AdResultObject adResultObject) {
                            // The ad flag is cleared before the posted block runs play(), so
                            // content starts with the player no longer marked as in an ad.
                            getPlayerControllerOf().setAdPlaying(false);
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getPlayerLayout() != null) {
                                        getPlayerLayout().setVisibility(View.VISIBLE);
                                        getPlayerControllerOf().surfaceViewVisible(VISIBLE);
                                    }
                                    hideAdLayout();
                                    play();
                                }
                            }, 0);
                            // The screen-change notice is posted one second after ads finish,
                            // after the layout has been made visible again.
                            Handler handler2 = new Handler(Looper.getMainLooper());
                            handler2.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    notifyScreenChange(getScreenOrientation());
                                }
                            }, 1000);
                            setAdCount(0);
                        }

                        @Override
                        public void onContentPlayerPause() {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Content is hidden and paused here, while ads play; the back
                                    // button shows only in landscape.
                                    getPlayerControllerOf().setAdPlaying(true);
                                    if (getPlayerLayout() != null) {
                                        getPlayerLayout().setVisibility(View.GONE);
                                        getPlayerControllerOf().surfaceViewVisible(View.GONE);
                                    }

                                    getAndIncrementAdCount();
                                    showAdLayout();

                                    if ((getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                                        showAdBackButton();
                                    } else {
                                        hideAdBackButton();
                                    }

                                    closeAllSettingMenu();

                                    getProgressLayout().setVisibility(View.GONE);
                                    getLockViewLayout().setVisibility(View.GONE);
                                    getLockMaskLayout().setVisibility(View.GONE);
                                    getMissionMessageLayout().setVisibility(View.GONE);

                                    pause();
                                }
                            });
                        }

                        @Override
                        public void onContentPlayerResume() {
                        }

                        @Override
                        public void onAdsEvent(AdEvent adEvent, AdObject.AdTag adTag) {
                            // 串接廣告的追蹤事件
                            if (AppController.getInstance().getFirebaseAnalytics() != null && getCurrentMediaInfo() != null) {
                                FridayFirebaseAnalytics firebaseAnalytics = AppController.getInstance().getFirebaseAnalytics();
                                MediaInfo mediaInfo = getCurrentMediaInfo();
                                // Series titles get " episode" appended; for content type 1 the
                                // title ends with a trailing space.
                                String title = String.format("%s %s", mediaInfo.getChineseName(), mediaInfo.getContentType() != 1 ? mediaInfo.getEpisodeName() : "");
                                String partnerName = runGetFAdManager().getAdCpId();
                                String adId = Utils.findIUParameter(adTag.getUrl());
                                switch (adEvent.getType()) {
                                    case LOADED:
                                        firebaseAnalytics.onRequestAdEvent(title, partnerName, adId);
                                        break;
                                    case STARTED:
                                        firebaseAnalytics.onAdStartEvent(title, partnerName, adId);
                                        break;
                                    case FIRST_QUARTILE:
                                        // The progress values 1, 2 and 4 are distinct bits, so
                                        // they can be combined as flags.
                                        adTag.setProgress(1);
                                        break;
                                    case MIDPOINT:
                                        adTag.setProgress(2);
                                        break;
                                    case THIRD_QUARTILE:
                                        adTag.setProgress(4);
                                        break;
                                    case SKIPPED:
                                        firebaseAnalytics.onAdSkipClickEvent(title, partnerName, adId);
                                        break;
                                    case CLICKED:
                                        firebaseAnalytics.onAdMoreDetailClickEvent(title, partnerName, adId);
                                        break;
                                    case COMPLETED:
                                        firebaseAnalytics.onAdCompletedEvent(title, partnerName, adId);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onAdError(AdErrorEvent adErrorEvent, AdObject.AdTag adTag) {
                            FridayFirebaseAnalytics firebaseAnalytics = AppController.getInstance().getFirebaseAnalytics();
                            if (firebaseAnalytics != null && adErrorEvent != null && adTag != null && getCurrentMediaInfo() != null) {
                                MediaInfo mediaInfo = getCurrentMediaInfo();
                                String title = String.format("%s %s", mediaInfo.getChineseName(), mediaInfo.getContentType() != 1 ? mediaInfo.getEpisodeName() : "");
                                String partnerName = runGetFAdManager().getAdCpId();
                                String adId = Utils.findIUParameter(adTag.getUrl());
                                String errorMessage = adErrorEvent.getError().getMessage();
                                firebaseAnalytics.onAdErrorEvent(title, partnerName, adId, errorMessage);
                                firebaseAnalytics.onRequestAdFailureEvent(title, partnerName, adId);
                            }
                        }

                        @Override
                        public void requestFridayAdOnFailure() {
                        }

                        @Override
                        public void requestFridayAdOnSuccess() {
                        }
                    });
                }
            }

            @Override
            public void onPlayCompleted() {
                Log.e(TAG, "onPlayComplete event");
                if (messageHandler != null){
                    messageHandler.sendEmptyMessage(15);
                }
            }

            @Override
            public void onPlaybackPositionChanged(long sCurPostion, long sBufferingPosition) {
                // Position updates are ignored until media info is set.
                MediaInfo mediaInfo = getPlayerControllerOf().getMediaInfo();
                if (mediaInfo == null) {return;}

                long sCurPosition = 0;
                long sDuration = 0;

                // While the seek bar is held, neither position nor duration is read, so both stay
                // 0 and no reports are sent; the ad position below then gets 0/0.
                if (!getProgressLayout().getSeekBarPress()) {
                    sCurPosition = getPlayerControllerOf().getPosition();
                    sDuration    = getPlayerControllerOf().getDuration();

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("KEY_L_POSITION", sCurPosition);
                    map.put("KEY_L_DURATION", sDuration);
                    sendMessage(1, map);
                    getNotifyViewLayout().updatePosition(sCurPosition, sDuration);

                    // A position report is sent only before the end and at most once per
                    // API_CHECK_TIME_MILLI_SEC; the position is sent in seconds.
                    if (sCurPosition < sDuration && (System.currentTimeMillis() - getApiRecordTimeMilliSec()) > API_CHECK_TIME_MILLI_SEC) {
                        setApiRecordTimeMilliSec(System.currentTimeMillis());
                        if (getPlayerControllerOf() != null && getPlayerControllerOf().getMediaInfo() != null && !mediaInfo.isPreview()) {
                            requestPlayUpdate(mediaInfo, sCurPosition / 1000, 0);
                        }
                    }

                    if(sCurPosition < sDuration && System.currentTimeMillis() - getCdsApiRecordTimeMilliSec() > CDS_API_CHECK_TIME_MILLI_SEC){
                        setCdsApiRecordTimeMilliSec(System.currentTimeMillis());
                        getPlayerControllerOf().notifyPlayUpdateApiCalled();
                    }

                    setIsPlayed(true);
                }

                runCountWatchTime();

                if (runGetFAdManager() != null) {
                    int curPositionSecond = (int) (sCurPosition / 1000);
                    // The cast binds before the division, so the long is narrowed to int first and
                    // then divided; this is harmless for normal millisecond durations.
                    int durationSecond = (int) sDuration / 1000;

                    // Ads are not told about positions for streaming type 1.
                    if (mediaInfo.getStreamingType() != 1) {
                        runGetFAdManager().notifyVideoPositionChanged(curPositionSecond, durationSecond, (int) sBufferingPosition / 1000);
                    }
                }
            }

            @Override
            public void onSeeking() {
                Log.e(TAG, "onSeeking event");
                messageHandler.sendEmptyMessage(6);
            }

            @Override
            public void onSeekCompleted() {
                Log.e(TAG, "onSeekComplete event");
                messageHandler.sendEmptyMessage(7);
            }

            @Override
            public void onRenderStart() {
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runEnableToolBarButton(true);
                    }
                }, 1000);

                // The report timer restarts at render start, so the first periodic report waits
                // one full interval.
                setApiRecordTimeMilliSec(System.currentTimeMillis());
                if (getEventListener() != null) {
                    getEventListener().onStartPlaying();
                }

                MediaInfo currentMediaInfo = getCurrentMediaInfo();

                // A resume position is reported only for a non-zero position on non-local,
                // non-short, non-preview content whose streaming type is not 1.
                if (currentMediaInfo != null && !currentMediaInfo.isLocalVideo() && !currentMediaInfo.isShortStreaming() && !currentMediaInfo.isPreview() && currentMediaInfo.getStreamingType() != 1 && getPosition() != 0) {
                    requestPlayUpdate(currentMediaInfo, (int) getPosition() / 1000, 0);
                }

                if (SharedPreferencesGetter.getTutorialVisible()) {
                    runShowMissionCompleted();
                }
            }

            @Override
            public void onStartBuffer() {
                Log.e(TAG, "onStartBuffer event");
                messageHandler.sendEmptyMessage(6);
            }

            @Override
            public void onStopBuffer() {
                Log.e(TAG, "onStopBuffer event");
                messageHandler.sendEmptyMessage(7);
            }

            @Override
            public void onStateChanged() {
                VOOSMPType.VO_OSMP_STATE sStatus = getPlayerControllerOf().getPlayerState();

                Log.e(TAG, "onStateChanged event,state = " + sStatus.name());

                boolean bIsPlaying = (sStatus == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING);
                // Any state other than playing, paused or suspended counts as buffering and shows
                // the progress bar.
                boolean bIsBuffering =
                        (sStatus != VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING &&
                                sStatus != VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PAUSED &&
                                sStatus != VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_SUSPENDED);

                runProgressBarVisible(bIsBuffering);

                HashMap<String, Object> map = new HashMap<>();
                map.put("KEY_B_IS_PLAYING", bIsPlaying);
                map.put("KEY_B_KEEP_SCREEN_ON", sStatus == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING);
                sendMessage(10, map);

                // Message 28 is sent when the player is paused or suspended.
                if (sStatus == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PAUSED || sStatus == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_SUSPENDED) {
                    sendMessage(28, null);
                }
            }

            @Override
            public void onPlayerDefaultConfigCompleted() {
                //ProgressLayout 打點資訊
                getProgressLayout().setSectionVisible(getPlayerControllerOf().getMediaSession().getSectionPointVisible());

                // 取得 section point
                setSectionPointList2(getPlayerControllerOf().getMediaInfo().getSectionItemArrayList());

                // reset section point list
                getProgressLayout().setSectionPointList(getSectionPointList(), getPlayerControllerOf().getDuration());

                // The codec is stored before the 4K check below, which reads it back.
                getCurrentMediaInfo().setCodec(getPlayerControllerOf().getCodec());

                // While playing 4K, add the extra profile option if it is missing
                if (is4KPlaying() && !AppConfiguration.isDbCrash()) {
                    ArrayList<ProfileProperty> profileList = getPlayerControllerOf().getVideoProfiles();
                    // For codec 265, a lower option (-2) is added at the end unless it exists or
                    // play is limited; for other codecs, a higher option (-3) is inserted at index
                    // 1.
                    if (getCurrentMediaInfo().getCodec() == 265) {
                        if(!runCheck4KProfileOption(profileList, -2) && !getCurrentMediaInfo().getPlayLimit()){
                            profileList.add(new ProfileProperty(-2, 0, 0, "", "", getContext().getString(R.string.player_profile_option_lower)));
                        }
                    } else {
                        if(!runCheck4KProfileOption(profileList, -3)){
                            profileList.add(1, new ProfileProperty(-3, 0, 0, "", "", getContext().getString(R.string.player_profile_option_higher)));
                        }
                    }
                }

                if(messageHandler != null){
                    messageHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getProgressLayout().setResolutionText(getContext().getString(R.string.player_setting_menu_profile_text));
                        }
                    });

                    // Message 33 follows one second after the default configuration finishes.
                    messageHandler.sendEmptyMessageDelayed(33, 1000);
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                Log.e(TAG, "onVideoSizeChanged event");
            }

            @Override
            public void onNotAutoProcessFinished() {

            }

            @Override
            public void onAdEventStart() {
                Log.e(TAG, "onAdEventStart event");
            }

            @Override
            public void onAdEventEnd() {
                Log.e(TAG, "onAdEventEnd event");
            }

            @Override
            public void onAdEventError(int i, String error) {
                Log.e(TAG, "onAdEventError event");
            }

            @Override
            public void onError(VOCommonPlayer voCommonPlayer, int code, int code2) {
                Log.e(TAG, "OnError event : errorCode = " + code);
                Log.e(TAG, "OnError event : extra = " + code2);

                int errorType = 9;

                // For code -100 the player is not closed: the callback is detached, the error is
                // reported with type 9, and the method returns without touching the progress bar.
                if (code == -100) {
                    getPlayerControllerOf().removePlayerCallback();
                    if (getEventListener() != null) {
                        runProcessPlayerErrorAnalytics(code, 0, 0);

                        getEventListener().onPlayerError(getPlayerControllerOf().getMediaInfo(), Tools.mappingErrorMessage(getContext(), code, 0, 0), errorType);
                    }
                    return;
                }

                // From here on this matches the other onError: close, detach, save the position if
                // playback started, then report the error.
                getPlayerControllerOf().close();
                getPlayerControllerOf().removePlayerCallback();
                if (getEventListener() != null) {
                    if (getIsPlayed() && getPlayerControllerOf() != null) {
                        MediaInfo currentMediaInfo = getPlayerControllerOf().getMediaInfo();
                        MediaSession mediaSession = getPlayerController().getMediaSession();

                        if (currentMediaInfo != null && mediaSession != null) {
                            int currentPosition = (int) (mediaSession.getVideoPosition() / 1000);
                            currentMediaInfo.setVideoPositionSec(currentPosition);
                            requestPlayUpdate(currentMediaInfo, currentPosition, 0);
                        }
                    }

                    if (getIsPlayed()) {
                        errorType = 16;
                    }

                    runProcessPlayerErrorAnalytics(code,0,0);
                    getEventListener().onPlayerError(getPlayerControllerOf().getMediaInfo(), Tools.mappingErrorMessage(getContext(), code,0,0), errorType);
                }
                runProgressBarVisible(false);
            }
        };

        mPlayerController.setPlayerCallback(mPlayerCallback);
    }
}
