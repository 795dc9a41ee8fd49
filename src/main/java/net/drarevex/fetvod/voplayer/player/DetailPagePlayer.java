/*
 * Embeds a video player in a detail page as a ConstraintLayout widget that switches between a
 * poster overlay (play button, login or register prompt, pay prompt, playback-limit text, cast
 * text) and the live player view. It builds an anonymous UIPlayer that supplies playback
 * configuration and turns the player's data requests into APIManager calls, while a
 * UIPlayerCallback sends player events back to a single DetailPagerPlayerListener. A play starts
 * with playVideo, which builds a previous/current/next list and opens the player; the player's
 * token step (executeUpdateMediaToken, reached through updateMediaToken and, when one applies, an
 * ad request) then either lets the player continue or switches to a poster state. Progress and
 * stops are reported through play/update and play/stop, and some play/update errors pause playback
 * and raise stop or kick events. Rotation goes through notifyScreenChanged, which swaps layout
 * params and blocks new playback for two seconds.
 */
package net.drarevex.fetvod.voplayer.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Constraints;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPUtils.voSurfaceView;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.ad.FAdManager;
import net.drarevex.fetvod.ad.object.AdObject;
import net.drarevex.fetvod.ad.object.AdResultObject;
import net.drarevex.fetvod.object.Thumbnail;
import net.drarevex.fetvod.object.UserFeedbackObject;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.fcm.analytics.FirebasePlayerEvent;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.tool.UserFeedbackEvent;
import net.drarevex.fetvod.tool.intent.PlayVideoIntent;
import net.drarevex.fetvod.tool.utils.Constant;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.voplayer.configuration.PlayerConfiguration;
import net.drarevex.fetvod.voplayer.listener.UIPlayerCallback;
import net.drarevex.fetvod.voplayer.object.AudioProperty;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.object.SectionItem;
import net.drarevex.fetvod.voplayer.object.Subtitle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以 ConstraintLayout 為 root layout 的播放器 Widget。
 */
public class DetailPagePlayer extends ConstraintLayout {

    public static final String TAG = "DetailPagePlayer";

    /**
     * Tags stored on the two poster buttons by showLoginViewLayout and
     * showPayToContinuePlayLayout. The shared click handler reads the tag back and
     * callListenerMethod turns it into the matching listener call, so the same negative button
     * means cancel or register depending on which of those layouts ran last.
     */
    private final static int BUTTON_TAG_CANCEL = 0;
    private final static int BUTTON_TAG_KEEP_WATCHING = 1;
    private final static int BUTTON_TAG_LOGIN = 2;
    private final static int BUTTON_TAG_REGISTER = 3;

    /**
     * Surface returned by the most recent mUiPlayer.open(); processPlayerView hands it to the
     * player once the player view is attached to the layout.
     */
    private voSurfaceView surfaceView;

    /**
     * Anonymous UIPlayer subclass built in initPlayer. The public control methods below check it
     * for null and then do nothing or return a default value.
     */
    private UIPlayer mUiPlayer;
    private FrameLayout mPlayerLayout;
    private ConstraintLayout mPosterLayout;
    private ImageView mPosterView;
    private ImageView mPosterPlayButton;
    private TextView mDescriptionView;
    private TextView mPlayLimitView;
    private Button mNegativeButton;
    private Button mPositiveButton;
    private TextView mPreviewView;
    private TextView mClickToPay;
    private TextView mPlayVideoDesc;
    private TextView mPlayChromecastDesc;
    private ConstraintLayout mPosterViewMaskLayout;
    private ImageView mMaskViewTop;
    private ImageView mMaskViewBottom;
    private UserFeedbackEvent mUerFeedbackEvent;

    /**
     * Stored by setMediaInfoList; playVideo builds its own list and does not read this field.
     */
    private ArrayList<MediaInfo> mMediaInfoList;

    /**
     * Set on each media-token error to whether the error code was 1005. A later token success does
     * not reset it.
     */
    private boolean isNoPaid;
    /**
     * Copied into the player at each playVideo call, and rewritten by the token-success callbacks
     * just before the player is notified.
     */
    private boolean mIs4KPlaying = false;
    private boolean mIsMissionVideo = false;

    /**
     * Identifiers and stop point of the last play/update sent from the player's requestPlayUpdate.
     * kickAnotherDeviceWatching resends them, so until such an update has run they hold their
     * default zeros.
     */
    private int kickContentId;
    private int kickContentType;
    private int kickStreamingId;
    private long kickStopTimeSec;
    /**
     * 1 after init and after a portrait change, 2 after a landscape change in notifyScreenChanged.
     * onStartPlaying shows the preview text only in mode 1.
     */
    public int screenMode;
    /**
     * True for two seconds after each notifyScreenChanged call; while it is set, both playVideo
     * overloads return without playing.
     */
    private boolean isScreenChanging = false;

    private DetailPagerPlayerListener mDetailPlayerListener;

    /**
     * Built lazily and cached by getPortraitLayoutParams, so its height is computed once, from the
     * screen size and orientation at first use.
     */
    public LayoutParams portraitLayoutParams;
    /**
     * Replaced by a fresh MATCH_PARENT instance on each getLandscapeLayoutParams call.
     */
    public LayoutParams landscapeLayoutParams = new Constraints.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT);

    /**
     * Unlike the two AttributeSet constructors, this one does not call init, so no layout is
     * inflated and mUiPlayer stays null.
     */
    public DetailPagePlayer(@NonNull Context context) {
        super(context);
    }

    public DetailPagePlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailPagePlayer(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Closes with whatever media the player currently reports. When that is null, no play/update
     * is sent, but the player is still closed and play/stop is still requested.
     */
    public void closePlayer() {
        MediaInfo mediaInfo = getMediaInfo();
        closePlayer(mediaInfo);
    }

    public void closePlayer(MediaInfo mediaInfo) {
        if (mUiPlayer != null) {
            // Only a player that is opened, opening, paused or playing sends a final position
            // report. Other states go straight to teardown.
            VOOSMPType.VO_OSMP_STATE playerState = mUiPlayer.getPlayerController().getPlayerState();
            if (mediaInfo != null && (playerState == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_OPENED
                    || playerState == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_OPENING
                    || playerState == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PAUSED
                    || playerState == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING)) {
                // The controller position is in milliseconds and is truncated to whole seconds,
                // e.g. 125400 ms gives a stop point of 125. A watchingSec of -1 makes
                // requestPlayUpdateApi send 0 and ignore any error reply.
                requestPlayUpdateApi(mediaInfo.getContentId(), mediaInfo.getContentType(),
                        mediaInfo.getStreamingId(),
                        (int) (mUiPlayer.getPlayerController().getPosition() / 1000), -1);
            }
            // The listener receives keyCode 0 here, which tells this path apart from the preview
            // finish that passes 20.
            if (mDetailPlayerListener != null) {
                mDetailPlayerListener.onPlayFinished(getMediaInfo(), 0);
            }
            // Teardown runs as close, clear, then play/stop. The position sent above is read
            // before any of these calls run.
            mUiPlayer.closePlayer();
            mUiPlayer.clear();
            requestPlayStopApi();
        }
    }

    /**
     * Applies the cached portrait size as soon as inflation finishes, so the widget starts at its
     * portrait height before any rotation call arrives.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setLayoutParams(getPortraitLayoutParams());
    }

    /**
     * 取消操作，
     * return true 代表我有處理你的事情。
     * return false 代表事件往外拋給外部。
     */
    public boolean closePlayerAllSetting() {
        if (mUiPlayer != null) {
            return mUiPlayer.closeAllSettingMenu();
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed only while the poster is hidden and a player exists; over the
        // poster they fall through to the default handling. The live-channel mute flag is cleared
        // whenever the poster is hidden, even if there is no player.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (!isPosterShown()) {
                AppController.getInstance().setLiveChannelMute(false);
                if (mUiPlayer != null) {
                    mUiPlayer.onKeyDown(keyCode, event);
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns null when there is no player.
     */
    public UserFeedbackObject getUserFeedbackObject() {
        if (mUiPlayer != null) {
            return mUiPlayer.getUserFeedbackObject();
        }
        return null;
    }

    /**
     * Finds the inflated views, shows the initial poster, then builds the player and wires the
     * buttons. showPosterViewLayout needs the view fields found just above, so it cannot move
     * before them.
     */
    private void init() {

        // Without a context nothing is inflated, and every view field and the player stay null.
        if (getContext() == null) {
            return;
        }
        inflate(this.getContext(), R.layout.detail_page_player, this);
        mPosterLayout = findViewById(R.id.posterLayout);
        mPosterView = findViewById(R.id.posterView);
        mPosterPlayButton = findViewById(R.id.posterPlayButton);
        mPlayerLayout = findViewById(R.id.player_layout);
        mDescriptionView = findViewById(R.id.descriptionView);
        mPlayLimitView = findViewById(R.id.playLimitView);
        mNegativeButton = findViewById(R.id.negativeButton);
        mPositiveButton = findViewById(R.id.positiveButton);
        mPreviewView = findViewById(R.id.previewView);
        mClickToPay = findViewById(R.id.clickToPay);
        mPlayVideoDesc = findViewById(R.id.playVideoDesc);
        mPlayChromecastDesc = findViewById(R.id.playChromecastDesc);
        mPosterViewMaskLayout = findViewById(R.id.posterMasker);
        mMaskViewTop = findViewById(R.id.mask_bg_top);
        mMaskViewBottom = findViewById(R.id.mask_bg_bottom);

        // Used by processGoogleScriptPlayerErrorEvent to send the player's feedback object.
        mUerFeedbackEvent = new UserFeedbackEvent(getContext());

        // Starts in portrait mode (1) until notifyScreenChanged switches it.
        screenMode = 1;

        // The widget opens on the poster, with its play button visible and the player layout
        // invisible.
        showPosterViewLayout();

        //初始化新的Player
        initPlayer();

        // The poster play icon only reports the click. Starting playback is left to the listener.
        mPosterPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDetailPlayerListener != null) {
                    mDetailPlayerListener.onPosterPlayIconClick(v);
                }
            }
        });
        //按鈕給予描述
        mPosterPlayButton.setContentDescription(getContext().getString(R.string.play_btn));

        mPositiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the int set by the last login or pay layout. Both buttons share this
                // handler and callListenerMethod picks the listener method from the tag.
                int tag = (int) v.getTag();
                callListenerMethod(tag,v);
            }
        });
        mNegativeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) v.getTag();
                callListenerMethod(tag,v);
            }
        });

        // Tapping the pay prompt ends playback through closePlayer. That reports the position,
        // tells the listener the play finished with keyCode 0, and sends play/stop.
        mClickToPay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                closePlayer();
            }
        });
    }

    /**
     * Builds the player as an anonymous UIPlayer that answers its configuration and data requests,
     * then attaches the event callback. Next it binds the shared controller and runs init and
     * initViews, so the callback and controller are in place before init.
     */
    private void initPlayer() {
        mUiPlayer = new UIPlayer(getContext()) {

            @Override
            public void loadPlayConfig() {
                // Runs on each configuration load and changes the player's own configuration
                // object in place.
                PlayerConfiguration config = getPlayerConfig();

                // Launch version 0 for app versions 0 and 4, and 1 for every other version.
                if (Constant.APP_VERSION == 0 || Constant.APP_VERSION == 4) {
                    config.setPlayerLaunchVersion(0);
                } else {
                    config.setPlayerLaunchVersion(1);
                }
                // 設定app platform
                config.setAppPlatform("AndroidPhone");

                MediaInfo currentMediaInfo = getCurrentMediaInfo();

                // 設定drm
                config.setDRMConfiguration(Utils.getDrmByFridayRule());

                // 設定 cuid
                if (isMemberScope()) {
                    // Members get their stored UID as CUID; everyone else gets the placeholder
                    // "-".
                    String uid = SharedPreferencesGetter.getUID();
                    config.setCUID(uid);
                } else {
                    config.setCUID("-");
                }

                // Media ads inside the player are switched off on every load. The only ad request
                // in this class is the FAdManager request in updateMediaToken.
                config.setEnableMediaAds(false);
                // 設定 字幕
                int videoSubtitle = config.getVideoSubtitle();
                // A subtitle value of -1 means no subtitle is configured yet, so the first entry
                // flagged as default is chosen. If none is flagged, the index stays -1 and the
                // object is null.
                if (videoSubtitle == -1) {
                    // The default-subtitle search runs only when the media info exists and its
                    // isHaveSubtitle() is false. Otherwise the configured subtitle settings are
                    // left as they are.
                    if (currentMediaInfo != null && !currentMediaInfo.isHaveSubtitle()) {
                        ArrayList<Subtitle> subtitleArrayList =
                                currentMediaInfo.getSubtitleArrayList();
                        if (subtitleArrayList != null) {
                            int subtitleDefaultIndex = -1;
                            Subtitle subtitle = null;
                            // Example: entries [A, B marked default, C] stop at i = 1, giving
                            // index 1 and subtitle B. Null entries are passed over without
                            // stopping the search.
                            for (int i = 0; i < subtitleArrayList.size(); i++) {
                                subtitle = subtitleArrayList.get(i);
                                if (subtitle != null) {
                                    if (subtitle.isDefault) {
                                        subtitleDefaultIndex = i;
                                        break;
                                    }
                                }
                            }
                            // The loop leaves the last examined entry in subtitle even when none
                            // was default. Clearing it keeps the object consistent with index -1.
                            if (subtitleDefaultIndex == -1) {
                                subtitle = null;
                            }
                            config.setVideoSubtitle(subtitleDefaultIndex);
                            config.setDefaultVideoSubtitle(subtitleDefaultIndex);
                            config.setSubtitleObject(subtitle);
                        }
                    }
                }
                //設定是否顯示timebar上的點
                config.setSectionPointVisible(true);
                // An empty or missing track list gets a single placeholder track: language def,
                // index 0, named by the default caption string. Otherwise a track the
                // configuration already holds wins over the media's main track, so a track chosen
                // earlier survives reloads.
                if (currentMediaInfo != null) {
                    ArrayList<AudioProperty> audioPropertyArrayList =
                            currentMediaInfo.getAudioPropertyArrayList();
                    AudioProperty configAudioProperty = getPlayerConfig().getAudioProperty();
                    if (audioPropertyArrayList == null || audioPropertyArrayList.size() == 0) {
                        // A null list is replaced by a new local list, so this code does not store
                        // the placeholder back into the media info.
                        if (audioPropertyArrayList == null) {
                            audioPropertyArrayList = new ArrayList<>();
                        }
                        if (audioPropertyArrayList.size() == 0) {
                            AudioProperty prop = new AudioProperty();
                            prop.setLanguage("def");
                            prop.setName(getContext().getString(R.string.player_cc_default));
                            prop.setIndex(0);
                            audioPropertyArrayList.add(prop);
                        }
                        // Here the list holds only the placeholder added above, so the placeholder
                        // becomes the configured track.
                        AudioProperty audioProperty = audioPropertyArrayList.get(0);
                        config.setAudioProperty(audioProperty);
                    } else {
                        // The main track is used only when the configuration has no track yet.
                        if (configAudioProperty == null) {
                            //設定main的音軌
                            config.setAudioProperty(currentMediaInfo.getMainTrackAudioProperty());
                        } else {
                            config.setAudioProperty(configAudioProperty);
                        }
                    }
                }

                // isSubtitleBackground decides the background: true only for group type 4 with a
                // group id in AppConstant.SUBTITLE_BG_LIST.
                if (currentMediaInfo != null) {
                    config.setSubtitleBackground(
                            isSubtitleBackground(currentMediaInfo.getContentGroupType(),
                                    currentMediaInfo.getContentGroupId()));
                }

                // The same fixed upper bitrate threshold is set on every configuration load.
                config.setBitrateThreshold_uppper(5000000);

            }

            // The live-channel, content-get and recommendation-log hooks are left empty, so those
            // player requests have no effect here.
            @Override
            public void setLiveChannelScreenMode() {
            }

            @Override
            public void requestContentGet(VideoPoster videoPoster, String programGuide) {
            }

            // Episode pages go straight to episode/list. The reply data, or null on error, comes
            // back through notifyRequestEpisodeListCompleted.
            @Override
            public void requestEpisodeList(int CGID, int CGType, int start, int size) {
                requestEpisodeListApi(CGID, CGType, start, size);
            }

            @Override
            public void requestLogRecommendList(int CGID, int CGType, String programGuide,
                    String addtionalJsonString, String entryType) {
            }

            // Only previews fetch more items; null, local and non-preview media return without a
            // request.
            @Override
            public void requestMediaInfo(MediaInfo mediaInfo) {

                if (mediaInfo == null) {
                    return;
                }
                //本機影片不要發API
                if (mediaInfo.isLocalVideo()) return;
                //如果是預告片就發請求 預告片列表href 的API
                if (mediaInfo.isPreview()) {
                    int CGID = mediaInfo.getContentGroupId();
                    int CGType = mediaInfo.getContentGroupType();
                    //請求預告片列表的start是從1開始。
                    int start = mediaInfo.getTrailerPosition() + 1;
                    //是否是集錦。
                    boolean isScenes = mediaInfo.isScenes();
                    // Example: a trailer at position 3 asks for start 4 with a page size of 2. In
                    // CDN mode the list helpers override this and request start 0 with page size
                    // 24.
                    if (isScenes) {
                        requestScenesListApi(CGID, CGType, start, 2);
                    } else {
                        requestTrailerListApi(CGID, CGType, start, 2);
                    }
                }
            }

            // Section points and thumbnails are fetched through position/get for every non-null
            // media that is neither local nor a short stream.
            @Override
            public void requestMediaSection(MediaInfo mediaInfo) {
                if (mediaInfo == null) {
                    return;
                }
                if (mediaInfo.isLocalVideo()) {
                    return;
                }
                //短影音不打api
                if (mediaInfo.isShortStreaming()) return;

                requestMediaSectionApi(mediaInfo);
            }

            @Override
            public void requestPlayStop(MediaInfo mediaInfo) {
                // Local videos send no play/stop. All other media send the same play/stop, which
                // has no media-specific parameters.
                if (mediaInfo.isLocalVideo()) return;

                requestPlayStopApi();
            }

            @Override
            public void requestPlayUpdate(MediaInfo mediaInfo, long stopPointSec, int watchingSec) {
                // Only non-preview, non-local plays by members report progress. Each early return
                // skips both the kick bookkeeping and the request.
                if (mediaInfo == null) {
                    return;
                }
                if (mediaInfo.isPreview()) {
                    return;
                }
                if (mediaInfo.isLocalVideo()) {
                    return;
                }
                if (!isMemberScope()) {
                    return;
                }

                int contentId = mediaInfo.getContentId();
                int contentType = mediaInfo.getContentType();
                int streamingId = mediaInfo.getStreamingId();

                // Stored so kickAnotherDeviceWatching can repeat this exact update later with
                // watchingSec 1.
                kickContentId = contentId;
                kickContentType = contentType;
                kickStreamingId = streamingId;
                kickStopTimeSec = stopPointSec;

                requestPlayUpdateApi(contentId, contentType, streamingId, stopPointSec,
                        watchingSec);
            }

            @Override
            public void requestScreenChanged(boolean isFullScreen) {
                // Full-screen requests from the player controls are only forwarded. The widget
                // resizes when the host later calls notifyScreenChanged.
                if (mDetailPlayerListener != null) {
                    mDetailPlayerListener.onRequestScreenChanged(isFullScreen);
                }
            }

            @Override
            public void requestSurveyBlockCheck() {
                //記錄 TNPS Request 的時間
                SharedPreferencesSetter.setRequestTNPSApiDateTime(System.currentTimeMillis());

                // Nothing is called on this instance after construction; the callbacks below are
                // all the handling the reply gets.
                APIManager manager = new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "surveyBlock/check",
                        new APIParams()) {
                    @Override
                    public void onSuccess(APIResponse response) {
                        // A null response, null data or onError each store 1. A reply with data
                        // stores its isBlock value when the key is present, and 1 when it is
                        // missing.
                        if (response == null) {
                            SharedPreferencesSetter.setRemindTNPSBlock(1);
                            return;
                        }
                        //取出json data
                        JSONObject jsonData = response.getJsonData();
                        if (jsonData == null) {
                            SharedPreferencesSetter.setRemindTNPSBlock(1);
                            return;
                        }

                        int isBlock = 1;
                        if (jsonData.has("isBlock")) {
                            isBlock = jsonData.optInt("isBlock");
                        }

                        SharedPreferencesSetter.setRemindTNPSBlock(isBlock);
                    }

                    @Override
                    public void onError(APIResponse response) {
                        SharedPreferencesSetter.setRemindTNPSBlock(1);
                    }

                    @Override
                    public void onFinish(APIResponse response) {
                    }
                };
            }

            // Every non-null path ends in executeUpdateMediaToken: directly when no ad applies, or
            // from either ad-request outcome. The token update therefore runs whether the ad
            // request succeeds or fails.
            @Override
            public void updateMediaToken(MediaInfo mediaInfo, int tokenInfoType) {
                if (mediaInfo == null) {
                    return;
                }

                //check ad
                FAdManager fAdManager = AppController.getInstance().getFAdManager();
                // Ads are requested only when the ad manager exists and checkContentAndUserForAd
                // passes for this media.
                if (fAdManager != null && checkContentAndUserForAd(mediaInfo)) {
                    // The listener on the shared ad manager is replaced on each token update. Only
                    // the two request outcomes do work; the other ad events are ignored here.
                    fAdManager.setAdManagerEventListener(new FAdManager.AdManagerEventListener() {

                        @Override
                        public void onAdsEvent(AdEvent adEvent, AdObject.AdTag adTag) {

                        }

                        @Override
                        public void onAdError(AdErrorEvent adErrorEvent, AdObject.AdTag adTag) {

                        }

                        @Override
                        public void onAdsCompleted(AdResultObject adResultObject) {

                        }

                        @Override
                        public void onTriggerAd(AdObject adObject) {

                        }

                        @Override
                        public void onContentPlayerPause() {

                        }

                        @Override
                        public void onContentPlayerResume() {

                        }

                        @Override
                        public void requestFridayAdOnFailure() {
                        	 // The failure outcome continues to the token step exactly like
                        	 // success, so playback setup does not wait on a working ad.
                        	 executeUpdateMediaToken(mediaInfo,tokenInfoType);

                        }

                        @Override
                        public void requestFridayAdOnSuccess() {
                        	executeUpdateMediaToken(mediaInfo,tokenInfoType);

                        }
                    });
                    // Ad id: the content id for content type 1, otherwise the content group id.
                    // For example, type 2 with group id 880 requests ad id 880.
                    int ID = (1 == mediaInfo.getContentType()) ? mediaInfo.getContentId()
                            : mediaInfo.getContentGroupId();
                    fAdManager.requestAd(ID, mediaInfo.getContentType());
                } else {
                    executeUpdateMediaToken(mediaInfo,tokenInfoType);
                }
            }
        };

        mUiPlayer.setUIPlayerEventListener(new UIPlayerCallback() {
            // Posts to the main looper, so the view changes run on the UI thread whichever thread
            // the player calls from.
            @Override
            public void onStartPlaying() {

                //播放的時候要隱藏poster , 顯示影片。
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        hidePosterViewLayout();
                        // Preview text is toggled only when a listener is set and media exists. A
                        // short stream in portrait mode shows it; anything else hides it.
                        if (mDetailPlayerListener != null) {
                            mDetailPlayerListener.onStartPlayVideo();

                            if (getMediaInfo() != null) {
                                if (getMediaInfo().isShortStreaming()
                                        && screenMode == 1) {
                                    showPreviewText();
                                } else {
                                    hidePreviewText();
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onPlayerError(MediaInfo MediaInfo, String msg, int errorCode) {
                // Errors are forwarded unchanged; the player is not closed here.
                if (mDetailPlayerListener != null) {
                    mDetailPlayerListener.onPlayerErrorEvent(MediaInfo, msg, errorCode);
                }
            }

            // The finish sequence (closing the player and both API calls) runs only when a
            // listener is set; without one the player is left open.
            @Override
            public void onPlayFinished(MediaInfo MediaInfo, int keyCode) {
                if (mDetailPlayerListener != null) {
                    // The position is read before closePlayer and clear, and is sent as the stop
                    // point with the closing marker -1.
                    int watchingSec = (mUiPlayer != null)
                            ? (int) (mUiPlayer.getPlayerController().getPosition() / 1000) : 0;
                    // The same close-then-clear order as closePlayer, after the position has been
                    // captured.
                    if (mUiPlayer != null) {
                        mUiPlayer.closePlayer();
                        mUiPlayer.clear();
                    }

                    if (MediaInfo != null) {
                        int contentId = MediaInfo.getContentId();
                        int contentType = MediaInfo.getContentType();
                        int streamingId = MediaInfo.getStreamingId();
                        // The captured position in seconds is the stop point, and -1 is the
                        // watching value, so the update carries 0 and its error reply is ignored.
                        requestPlayUpdateApi(contentId, contentType, streamingId, watchingSec, -1);
                    }

                    requestPlayStopApi();
                    // The listener is told last, after both requests have been started.
                    mDetailPlayerListener.onPlayFinished(MediaInfo, keyCode);
                }
            }

            // The purchase click carries the media the player currently reports, which may be
            // null.
            @Override
            public void onAdPurchaseClick(View v) {
                if (mDetailPlayerListener != null) {
                    mDetailPlayerListener.onAdPlayerPurchaseClick(v, getMediaInfo());
                }
            }

            @Override
            public void onLockClick(View view) {
                if (mDetailPlayerListener != null) {
                    mDetailPlayerListener.onPlayerLockButtonClick(view);
                }
            }

            @Override
            public void onUnlockClick(View view) {
                if (mDetailPlayerListener != null) {
                    mDetailPlayerListener.onPlayerUnlockButtonClick(view);
                }
            }

            @Override
            public void onPreviewClick(View view) {
                // As in the full screen player: the preview ends with the purchase reason (20).
                onPlayFinished(getMediaInfo(), 20);
            }

            @Override
            public void onManuallyVolumeChanged() {
            }

            @Override
            public void onUserFeedbackEvent(UserFeedbackObject userFeedbackObject) {
                // Feedback is ignored when there is no player or no feedback object. Otherwise a
                // playing video is paused before the listener sees the feedback.
                if (mUiPlayer != null) {

                    if (userFeedbackObject == null) {

                        return;
                    }

                    //如果影片是正在播放的話要暫停
                    if (mUiPlayer.isPlaying()) {
                        // Only a playing video is paused, so an already paused player is left
                        // untouched.
                        mUiPlayer.pause();
                    }

                    if (mDetailPlayerListener != null) {
                        mDetailPlayerListener.onUserFeedbackEvent(userFeedbackObject);
                    }
                }
            }
        });

        // The controller is the application-wide detail-page instance from AppController. The
        // state, position and duration read elsewhere in this class all come from that shared
        // object.
        mUiPlayer.setPlayerController(AppController.getInstance().getDetailPagePlayer());
        mUiPlayer.init();
        mUiPlayer.initViews();
        // 設定player type and default orientation
        mUiPlayer.setPlayerType(UIPlayer.PLAYER_TYPE_VOD_SENSOR);
        // Orientation and player type are set after initViews, the last steps of player setup.
        mUiPlayer.setDefaultOrientation(1);
    }

    /**
     * Builds a PlayVideoIntent whose callbacks finish the token step. On success the 4K flag is
     * decided and the player is notified; on error a poster state is shown. adCpId stays an empty
     * string when there is no ad manager.
     */
    public void executeUpdateMediaToken(MediaInfo info,int tokenInfoType) {
        String adCpId = "";

        if (AppController.getInstance().getFAdManager() != null) {
            adCpId = AppController.getInstance().getFAdManager().getAdCpId();
        }

        //發送PlayVideoIntent function
        new PlayVideoIntent(getContext(), info, false, adCpId) {
            @Override
            public void onUpdateMediaTokenSuccess(Intent intentHref) {

            }

            @Override
            public void onUpdateMediaTokenSuccess(MediaInfo mediaInfo) {

                if (mUiPlayer != null) {
                    // Previews are never marked 4K. Other media are marked 4K only when the
                    // content type is 1, the property tags mark it 4K and the stored 4K whitelist
                    // flag is set. The widget flag and the player flag are always written
                    // together.
                    if (mediaInfo.isPreview()) {
                        set4KPlaying(false);
                        mUiPlayer.set4KPlaying(false);
                    } else {
                        boolean is4kContent =
                                TagFactory.is4KContent(mediaInfo.getPropertyTagList());
                        boolean is4KWhiteList = SharedPreferencesGetter.getIs4KWhite();
                        boolean mediaType = 1 == mediaInfo.getContentType();
                        if (mediaType && is4kContent && is4KWhiteList) {
                            set4KPlaying(true);
                            mUiPlayer.set4KPlaying(true);
                        } else {
                            set4KPlaying(false);
                            mUiPlayer.set4KPlaying(false);
                        }
                    }

                    //通知播放器播放
                    mUiPlayer.notifyUpdateMediaTokenCompleted(tokenInfoType);
                }

            }

            @Override
            public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> mediaInfoList,
                    int startPlayIndex) {
                if (mUiPlayer != null) {
                    // The list variant decides 4K from the requesting media info rather than the
                    // returned list, and has no preview check.
                    boolean is4kContent = TagFactory.is4KContent(info.getPropertyTagList());
                    boolean is4KWhiteList = SharedPreferencesGetter.getIs4KWhite();
                    boolean mediaType = 1 == info.getContentType();
                    if (mediaType && is4kContent && is4KWhiteList) {
                        set4KPlaying(true);
                        mUiPlayer.set4KPlaying(true);
                    } else {
                        set4KPlaying(false);
                        mUiPlayer.set4KPlaying(false);
                    }
                    //通知播放器播放
                    mUiPlayer.notifyUpdateMediaTokenCompleted(mediaInfoList, startPlayIndex);
                }
            }

            @Override
            public void onLocalVideoPlay(Intent intent) {
            }

            @Override
            public void remindContinueDialog() {

            }

            @Override
            public void onUpdateMediaTokenError(APIResponse apiResponse) {
                // A null response is dropped without changing the layout or notifying the
                // listener.
                if (apiResponse == null) {
                    return;
                }
                if (mUiPlayer != null) {
                    // Any open setting menus are closed before the poster state changes.
                    mUiPlayer.closeAllSettingMenu();
                }
                String message = apiResponse.getMessage();
                //取出播放用的token 失敗的原因
                int code = apiResponse.getCode();
                int status = apiResponse.getStatus();

                // isNoPaid reflects whether the latest token error is code 1005.
                isNoPaid = (code == 1005);

                //如果是非付費 -> 就顯示 棚卡上面是付費才能繼續看，取消/繼續觀看的按鈕
                if (isNoPaid) {
                    showPayToContinuePlayLayout();
                } else {
                    // 顯示棚卡
                    showPosterViewLayout();

                }

                // The listener is notified after the poster state has been updated, for both
                // outcomes.
                if (mDetailPlayerListener != null) {
                    mDetailPlayerListener.onRequestApiError(apiResponse);
                }
            }
        };
    }

    /**
     * Ads need all of these: ads enabled on the media, not a short stream, a logged-in member, and
     * a member type other than 2 or 3. For example, member type 1 with ads enabled on a normal
     * stream qualifies.
     */
    private boolean checkContentAndUserForAd(MediaInfo info) {
        boolean adEnabled = info.getEnableAd();
        int memberType = AppConfiguration.getMemberType();
        boolean isLogin = AppConfiguration.isMember();
        return adEnabled && !info.isShortStreaming() && isLogin && memberType != 2
                && memberType != 3;
    }

    /**
     * 準備上一集、當集、下一集的播放清單。
     *
     * @param mediaInfoList list to fill
     * @param mediaInfo     request mediaInfo
     * @return based on mediaInfoList , request mediaInfo index
     */
    private int createNextEpisode(ArrayList<MediaInfo> mediaInfoList, MediaInfo mediaInfo) {
        //沒有要播放的list。
        if (mediaInfoList == null) {
            // -1 appears only for a null list. playVideo always passes a fresh list, so it
            // receives 0 or 1.
            return -1;
        }

        //下一集
        MediaInfo copyMediaInfo = null;
        boolean isPreplay = false;

        // A content type of exactly 1 is treated as a standalone item, and the list holds only the
        // requested media. For any other type, the list is built as [previous?, current, next?].
        if (1 != mediaInfo.getContentType()) {
            boolean haveNextSet = mediaInfo.isHaveNextEpisode();
            boolean havePreSet = mediaInfo.isHavePreEpisode();
            if (haveNextSet) {
                // Neighbour entries are copies of the current media with only streaming id,
                // content id and episode name replaced, so every other field comes from the
                // current episode.
                copyMediaInfo = mediaInfo.copy();
                copyMediaInfo.setStreamingId(mediaInfo.getNextSid());
                copyMediaInfo.setContentId(mediaInfo.getNextCid());
                copyMediaInfo.setEpisodeName(mediaInfo.getNextEpisodeName());
            }
            //上一集
            MediaInfo copy = null;
            if (havePreSet) {
                copy = mediaInfo.copy();
                copy.setStreamingId(mediaInfo.getPreSid());
                copy.setContentId(mediaInfo.getPreCid());
                copy.setEpisodeName(mediaInfo.getPreEpisodeName());
            }
            // The previous episode goes first, which moves the current one to index 1. With both
            // neighbours the list is [prev, current, next] and 1 is returned; with only a next
            // episode it is [current, next] and 0 is returned.
            if (copy != null) {
                mediaInfoList.add(copy);
                isPreplay = true;
            }
            mediaInfoList.add(mediaInfo);
            if (copyMediaInfo != null) {
                mediaInfoList.add(copyMediaInfo);
            }

        } else {

            // Type 1 media is added as is, without a copy, and starts at index 0.
            copyMediaInfo = mediaInfo;
            mediaInfoList.add(copyMediaInfo);
        }
        return isPreplay ? 1 : 0;
    }

    /**
     * Refused while no player exists or during the two-second rotation window. Otherwise the list
     * built here starts at the current episode.
     */
    public void playVideo(final MediaInfo mediaInfo) {
        if (mUiPlayer == null) {
            return;
        }
        if (isScreenChanging) return;

        ArrayList<MediaInfo> mediaList = new ArrayList<>();
        int startPlayIndex = createNextEpisode(mediaList, mediaInfo);

        playVideo(mediaList, startPlayIndex);
    }

    /**
     * Guards run in order: context, player, rotation window, null list, empty list. Any failed
     * guard returns silently, without a listener call.
     */
    public void playVideo(ArrayList<MediaInfo> mediaInfoList, int playIndex) {
        if (getContext() == null) {
            return;
        }
        if (mUiPlayer == null) {
            return;
        }
        if (isScreenChanging) return;

        if (mediaInfoList == null) {
            return;
        }
        if (mediaInfoList.size() == 0) {
            return;
        }

        // Media, 4K flag, mission flag and watching counter are all set before open, so the opened
        // session starts with them.
        mUiPlayer.setMediaInfos(mediaInfoList, playIndex);
        mUiPlayer.set4KPlaying(mIs4KPlaying);
        mUiPlayer.setMissionVideo(mIsMissionVideo);
        mUiPlayer.resetWatchingCounter();
        //開始播放
        surfaceView = mUiPlayer.open();

        // A null surface means the open failed. The listener gets the item at playIndex, the 1004
        // error string and code -1, and the poster stays up.
        if (surfaceView == null) {

            if (mDetailPlayerListener != null) {
                mDetailPlayerListener.onPlayerErrorEvent(mediaInfoList.get(playIndex),
                        getContext().getString(R.string.litv_player_error_1004), -1);
            }
            return;
        }

        // Attaching the player view is posted to the main looper, so it runs after this method
        // returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                hidePosterViewLayout();
                processPlayerView();
            }
        });
    }

    /**
     * A null or empty path is ignored and the current poster is kept. The default horizontal
     * drawable is passed both as placeholder and as error image.
     */
    public void loadPosterImage(String path) {

        if (getContext() == null) {
            return;
        }

        if (mPosterView == null) {
            return;
        }

        if (TextUtils.isEmpty(path)) {
            return;
        }

        ImageLoader.load(getContext(), mPosterView, path, R.drawable.default_horizontal_drawable,
                R.drawable.default_horizontal_drawable);
    }

    /**
     * The device name is inserted into the localized connection-from format string. Without a
     * context the text is left unchanged.
     */
    public void setChromecastName(String chromecastFriendlyName) {

        if (getContext() == null) {
            return;
        }

        if (mPlayChromecastDesc != null) {
            String format = getContext().getString(R.string.chrome_cast_connection_from);
            mPlayChromecastDesc.setText(String.format(format, chromecastFriendlyName));
        }
    }

    /**
     * Returns -1 without a player. Otherwise it returns the controller position in milliseconds,
     * the unit other methods divide by 1000 to get seconds.
     */
    public long getPosition() {

        long ret = -1;

        if (mUiPlayer != null) {
            ret = mUiPlayer.getPlayerController().getPosition();
        }

        return ret;
    }

    public void setDetailPlayerListener(DetailPagerPlayerListener listener) {
        this.mDetailPlayerListener = listener;
    }

    public void setMediaInfoList(ArrayList<MediaInfo> mediaInfoList) {
        this.mMediaInfoList = mediaInfoList;
    }

    public void setControllerVisibility(boolean visible, boolean enable) {
        if (mUiPlayer != null) {
            mUiPlayer.setControllerVisibility(visible, enable);
        }
    }

    /**
     * False when there is no player.
     */
    public boolean isPlayerControllerLock() {

        boolean ret = false;
        if (mUiPlayer != null) {
            ret = mUiPlayer.isControllerLayoutLock();
        }

        return ret;
    }

    public void setMissionVideo(boolean missionVideo) {
        this.mIsMissionVideo = missionVideo;
    }

    public boolean isMissionVide() {
        return mIsMissionVideo;
    }

    public boolean is4KPlaying() {
        return mIs4KPlaying;
    }

    public void set4KPlaying(boolean is4KPlaying) {
        this.mIs4KPlaying = is4KPlaying;
    }

    public boolean isFullScreen() {
        boolean ret = false;

        if (mUiPlayer != null) {
            ret = mUiPlayer.isFullScreen();
        }

        return ret;
    }

    /**
     * newConfig 2 is treated as landscape; any other value is treated as portrait.
     */
    public void notifyScreenChanged(@Nullable ViewGroup container, int newConfig) {
        //縮放期間用 isScreenChanging 擋住播放等其他動作，2 秒後解除

        isScreenChanging = true;
        if (mUiPlayer != null) {
            Log.i(TAG, "notifyScreenChanged=" + newConfig);
            // The player is told first, then this widget's size changes. Landscape also hides the
            // preview text and pay prompt, which onStartPlaying shows only in portrait.
            mUiPlayer.notifyScreenChange(newConfig);
        }
        if (newConfig == 2) {
            //如果螢幕是往橫式改變
            setLayoutParams(getLandscapeLayoutParams());
            screenMode = 2;
            mPreviewView.setVisibility(GONE);
            mClickToPay.setVisibility(GONE);
        } else {
            //如果螢幕是往直式改變

            setLayoutParams(getPortraitLayoutParams());
            screenMode = 1;
        }
        // requestLayout and invalidate make the new layout params take effect in the next layout
        // pass.
        requestLayout();
        invalidate();

        // The ad seek is made only when an ad manager is present.
        FAdManager fAdManager = AppController.getInstance().getFAdManager();
        // When an ad is both displayed and playing, it is seeked to its current position after the
        // resize.
        if (fAdManager != null && fAdManager.isAdDisplayed()
                && fAdManager.isAdPlaying()) {
            fAdManager.seekToCurrentPosition();
        }

        // Handler() binds to the calling thread's Looper, so this method must run on a thread that
        // has one. The flag clears 2000 ms after each call, so a second call within that time is
        // cleared by the first call's timer.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isScreenChanging = false;
            }
        }, 2000);
    }

    /**
     * Needs an Activity context because of the cast. Portrait example: a screen width of 1080
     * gives (1080 / 16) * 9 = 607.5, truncated to 607. Otherwise the height is half the screen
     * height, e.g. 1920 gives 960.
     */
    private LayoutParams getPortraitLayoutParams() {
        if (portraitLayoutParams == null) {
            Point point = Utils.getScreenDefaultSize((Activity) getContext());
            int screenWidth = point.x;
            int height = 0;
            // 設定固定16:9高度
            if (this.getContext().getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT) {
                height = (int) ((screenWidth / 16f) * 9);
            } else {
                height = (int) (point.y * 0.5f);
            }
            portraitLayoutParams = new Constraints.LayoutParams(LayoutParams.MATCH_PARENT, height);
            // The constraint pinning detailPagePlayer to the parent top is applied once, together
            // with the first height computation.
            ConstraintSet set = new ConstraintSet();
            set.connect(R.id.detailPagePlayer, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                    ConstraintSet.TOP, 0);
            set.applyTo(this);
        }
        return portraitLayoutParams;
    }

    private LayoutParams getLandscapeLayoutParams() {
        landscapeLayoutParams = new Constraints.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        return landscapeLayoutParams;
    }

    public void pause() {
        if (mUiPlayer != null) {
            mUiPlayer.pause();
        }
    }

    public void play() {
        if (mUiPlayer != null) {
            mUiPlayer.play();
        }
    }

    public boolean isPlaying() {
        boolean ret = false;
        if (mUiPlayer != null) {
            ret = mUiPlayer.isPlaying();
        }
        return ret;
    }

    public boolean isPause() {
        boolean ret = false;
        if (mUiPlayer != null) {
            ret = mUiPlayer.isPause();
        }
        return ret;
    }

    /**
     * Unlike loadPosterImage, this skips the context and empty-path checks and passes the
     * DETAIL_PAGE_MAIN type to the loader.
     */
    public void setPosterImage(String path) {

        if (mPosterView != null) {
            ImageLoader.load(this.getContext(), ImageLoader.DETAIL_PAGE_MAIN, mPosterView,path);
        }
    }

    /**
     * Removing all children first keeps exactly one player child, and detaches the player if it
     * was added before. Android refuses to add a view that still has a parent.
     */
    private void processPlayerView() {
        // 先移除所有的childview
        mPlayerLayout.removeAllViews();
        mPlayerLayout.addView(mUiPlayer);
        mUiPlayer.addSurfaceView(surfaceView);
    }

    /**
     * Logged in means the stored scope equals "member"; a null scope counts as not logged in.
     */
    private boolean isMemberScope() {
        boolean isLogin = "member".equals(SharedPreferencesGetter.getScope());
        return isLogin;
    }

    /**
     * Example: group type 4 with an id listed in SUBTITLE_BG_LIST gives true. Any other type
     * returns false without scanning the list.
     */
    private boolean isSubtitleBackground(int contentGroupType, int contentGroupId) {
        if (contentGroupType != 4) {
            return false;
        }
        for (int id : AppConstant.SUBTITLE_BG_LIST) {
            if (id == contentGroupId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fetches section points and thumbnail sheets for one streaming id through position/get,
     * stores both on the media info, then updates the player controls.
     */
    private void requestMediaSectionApi(MediaInfo mediaInfo) {
        int streamingId = mediaInfo.getStreamingId();
        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "position/get",
                new APIParams().setPositionGetParams(streamingId)) {
            @Override
            public void onSuccess(APIResponse response) {
                response.toString();
                JSONObject jsonData = response.getJsonData();
                if (jsonData == null) {
                    return;
                }
                try {
                    // A missing positionList throws and the catch logs it. In that case nothing is
                    // stored and the controls are left as they were.
                    JSONArray positionList = jsonData.getJSONArray("positionList");
                    int length = positionList.length();
                    if (length == 0) {
                        Log.e(TAG, "Section item size is 0.");
                    }
                    ArrayList<SectionItem> sectionItems = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        // Entries that are not JSON objects are skipped one by one, not treated as
                        // an error.
                        if (positionList.get(i) != null && positionList.get(i) instanceof JSONObject) {
                            JSONObject item = (JSONObject) positionList.get(i);
                            sectionItems.add(new SectionItem(item));
                        }
                    }
                    mediaInfo.setSectionItemArrayList(sectionItems);

                    // A missing "thumbnail" gives an empty thumbnail, so no sheets are built but the
                    // visibility updates below still run.
                    JSONObject thumbnailJson = jsonData.optJSONObject("thumbnail");
                    Thumbnail thumbnail = (thumbnailJson != null) ? new Thumbnail(thumbnailJson)
                            : new Thumbnail();
                    ArrayList<Thumbnail> thumbnails = new ArrayList<>();
                    // Thumbnails are built only when the URL is non-empty and a player controller
                    // exists. The count uses the controller's current duration.
                    if (!TextUtils.isEmpty(thumbnail.getUrl()) && mUiPlayer != null
                            && mUiPlayer.getPlayerController() != null) {
                        // 每 1200 秒一張縮圖
                        int count = (int) Math.ceil(
                                mUiPlayer.getPlayerController().getDuration() / 1000.0 / 1200.0);
                        // Example: a duration of 3,000,000 ms is 3000 s, and 3000 / 1200 = 2.5,
                        // rounded up to 3 sheets. A URL thumb.jpg then gives thumb_1.jpg,
                        // thumb_2.jpg and thumb_3.jpg, each passed through ImageLoader.getImgUrl.
                        // String.replace rewrites every dot in the URL.
                        int index = 0;
                        while (index < count) {
                            String url = thumbnail.getUrl();
                            index++;
                            String imgUrl = ImageLoader.getImgUrl(
                                    url.replace(".", "_" + index + "."), ImageLoader.THUMBNAIL);
                            Thumbnail pageThumbnail = new Thumbnail();
                            pageThumbnail.setType(thumbnail.getType());
                            pageThumbnail.setUrl(imgUrl);
                            thumbnails.add(pageThumbnail);
                        }
                    }
                    mediaInfo.setThumbnialArrayList(thumbnails);

                    // The section button shows only for a non-empty section list. Thumbnails are
                    // handed to the player even when the list is empty.
                    if (mUiPlayer != null) {
                        if (mediaInfo.getSectionItemArrayList() != null
                                && mediaInfo.getSectionItemArrayList().size() != 0) {
                            mUiPlayer.setSectionButtonVisible(View.VISIBLE);
                            mUiPlayer.setSectionItemVisible();
                        } else {
                            mUiPlayer.setSectionButtonVisible(View.GONE);
                        }
                        if (mediaInfo.getThumbnialArrayList() != null) {
                            mUiPlayer.setThumbnailVisible(mediaInfo.getThumbnialArrayList());
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Section parser exception : " + e.toString());
                }
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "section request error : " + response.getMessage());
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }

    /**
     * In CDN mode the server is asked for 24 items from 0, and parsing then skips ahead to start.
     * Otherwise exactly the requested page is fetched.
     */
    private void requestScenesListApi(int contentGroupId, int contentGroupType, int start,
            int pageSize) {
        int requestStart;
        if (AppConfiguration.isCdn()) {
            requestStart = 0;
            pageSize = 24;
        } else {
            requestStart = start;
        }
        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "scenes/list",
                new APIParams().setScenesListParam(contentGroupId, contentGroupType, requestStart,
                        pageSize)) {
            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if (response == null) {
                        throw new JSONException("Response is null.");
                    }
                    JSONObject jsonData = response.getJsonData();
                    if (jsonData == null) {
                        throw new JSONException("Json Object is null.");
                    }
                    if (!jsonData.has("scenesList")) {
                        throw new JSONException("Can't found Json Object key(scenesList).");
                    }
                    JSONArray scenesList = jsonData.getJSONArray("scenesList");
                    ArrayList<MediaInfo> mediaInfos = new ArrayList<>();
                    // Positions continue from start, so items keep the numbering that
                    // requestMediaInfo adds 1 to for the next call.
                    int trailerPosition = start;
                    int length = scenesList.length();
                    int index = 0;
                    // CDN 回傳完整列表，從 start 開始取
                    if (AppConfiguration.isCdn()) {
                        // Example: start 4 in CDN mode reads indices 4 onward of the returned list
                        // and numbers them 4, 5 and so on. Outside CDN mode a two-item page is
                        // read from index 0 and numbered 4 and 5.
                        index = start;
                    }
                    for (; index < length; index++) {
                        // A single non-object entry throws and discards the whole page, so nothing
                        // is delivered.
                        if (scenesList.get(index) == null
                                || !(scenesList.get(index) instanceof JSONObject)) {
                            throw new JSONException(
                                    "Scenes list is not a JSONObject , so it cannot be cast to JSONObject.");
                        }
                        JSONObject item = (JSONObject) scenesList.get(index);
                        int contentId = item.optInt("contentId");
                        int contentType = item.optInt("contentType");
                        int streamingId = item.optInt("streamingId");
                        int streamingType = item.optInt("streamingType");
                        String imageUrl = item.optString("imageUrl");
                        String name = item.optString("name");
                        String duration = item.optString("duration");
                        mediaInfos.add(new MediaInfo.Builder().setContentGroupId(contentGroupId)
                                .setContentGroupType(contentGroupType)
                                .setContentId(contentId).setContentType(contentType)
                                .setStreamingId(streamingId).setStreamingType(streamingType)
                                .setImageUrl(imageUrl).setChineseName(name).setDuration(duration)
                                .setIsPreview(true).setTrailerPosition(trailerPosition)
                                .setEnableChromecast(true).setIsScenes(true)
                                .build());
                        trailerPosition++;
                    }
                    // Only a non-empty result reaches the player; an empty page produces no
                    // callback.
                    if (mUiPlayer != null && mediaInfos.size() != 0) {
                        mUiPlayer.notifyRequestMediaInfoCompleted(mediaInfos);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "process API(scenes/list) response occur a exception. Exception  = "
                            + e.toString());
                }
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "process API(scenes/list) response occur a error. Error  = "
                        + response.toString());
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }

    /**
     * Same paging and numbering as requestScenesListApi, but reads trailerList and builds previews
     * with isScenes false.
     */
    private void requestTrailerListApi(int contentGroupId, int contentGroupType, int start,
            int pageSize) {
        int requestStart;
        if (AppConfiguration.isCdn()) {
            requestStart = 0;
            pageSize = 24;
        } else {
            requestStart = start;
        }
        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "trailer/list",
                new APIParams().setTrailerListParams(contentGroupId, contentGroupType, requestStart,
                        pageSize)) {
            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if (response == null) {
                        throw new JSONException("Response is null.");
                    }
                    JSONObject jsonData = response.getJsonData();
                    if (jsonData == null) {
                        throw new JSONException("Json Object is null.");
                    }
                    if (!jsonData.has("trailerList")) {
                        throw new JSONException("Can't found Json Object key(trailerList).");
                    }
                    JSONArray trailerList = jsonData.getJSONArray("trailerList");
                    ArrayList<MediaInfo> mediaInfos = new ArrayList<>();
                    int trailerPosition = start;
                    int length = trailerList.length();
                    int index;
                    // CDN 回傳完整列表，從 start 開始取
                    if (AppConfiguration.isCdn()) {
                        index = start;
                    } else {
                        index = 0;
                    }
                    for (; index < length; index++) {
                        if (trailerList.get(index) == null
                                || !(trailerList.get(index) instanceof JSONObject)) {
                            throw new JSONException(
                                    "Episode list is not a JSONObject , so it cannot be cast to JSONObject.");
                        }
                        JSONObject item = (JSONObject) trailerList.get(index);
                        int contentId = item.optInt("contentId");
                        int contentType = item.optInt("contentType");
                        int streamingId = item.optInt("streamingId");
                        int streamingType = item.optInt("streamingType");
                        String imageUrl = item.optString("imageUrl");
                        String name = item.optString("name");
                        String duration = item.optString("duration");
                        mediaInfos.add(new MediaInfo.Builder().setContentGroupId(contentGroupId)
                                .setContentGroupType(contentGroupType)
                                .setContentId(contentId).setContentType(contentType)
                                .setStreamingId(streamingId).setStreamingType(streamingType)
                                .setImageUrl(imageUrl).setChineseName(name).setDuration(duration)
                                .setIsPreview(true).setTrailerPosition(trailerPosition)
                                .setEnableChromecast(true).setIsScenes(false)
                                .build());
                        trailerPosition++;
                    }
                    if (mUiPlayer != null && mediaInfos.size() != 0) {
                        mUiPlayer.notifyRequestMediaInfoCompleted(mediaInfos);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "process API(trailer/list) response occur a exception. Exception  = "
                            + e.toString());
                }
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "process API(trailer/list) response occur a error. Error  = "
                        + response.toString());
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }

    /**
     * The episode reply data is passed to the player unparsed. On error the same start and size
     * come back with null data.
     */
    private void requestEpisodeListApi(int contentGroupId, int contentGroupType, int start,
            int size) {
        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "episode/list",
                new APIParams().setEpisodeList(contentGroupId, contentGroupType, start, size, 1)) {
            @Override
            public void onError(APIResponse response) {
                if (mUiPlayer == null) {
                    return;
                }
                mUiPlayer.notifyRequestEpisodeListCompleted(start, size, null);
            }

            @Override
            public void onSuccess(APIResponse response) {
                if (mUiPlayer == null) {
                    return;
                }
                mUiPlayer.notifyRequestEpisodeListCompleted(start, size, response.getJsonData());
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }

    /**
     * Skipped when AppConfiguration.isDbCrash() is true. The reply is ignored either way.
     */
    private void requestPlayStopApi() {

        if (AppConfiguration.isDbCrash()) {
            return;
        }

        APIManager manager = new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "play/stop",
                new APIParams().setPlayStopParam()) {

            @Override
            public void onSuccess(APIResponse response) {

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
     * A watchingSec of -1 marks a closing report: it is sent as 0 and any error reply is ignored,
     * so the teardown paths never trigger a pause or kick.
     */
    private void requestPlayUpdateApi(final int contentId, final int contentType,
            final int streamingId, final long stopPointSec, final int watchingSec) {

        if (AppConfiguration.isDbCrash()) {
            return;
        }

        int watchingType =
                (watchingSec != -1) ? watchingSec : 0;

        APIManager manager = new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "play/update",
                new APIParams().setPlayUpdateParam(contentId, contentType, streamingId,
                        stopPointSec, watchingType)) {
            @Override
            public void onSuccess(APIResponse response) {

            }

            @Override
            public void onError(APIResponse response) {

                if (response == null) {
                    return;
                }

                if (watchingSec == -1) {
                    return;
                }
                //取得現在api回傳的狀態
                int status = response.getStatus();
                //取得現在api 回傳的詳細api 狀態
                int code = response.getCode();
                //回傳api 錯誤的訊息
                String message = response.getMessage();

                //如果狀態不是登入者就直接跳出
                if (!"member".equals(SharedPreferencesGetter.getScope())) {
                    return;
                }

                // For members with a non-200 status, codes 2222 and 1003 pause and raise the stop
                // event, and code 2221 pauses and raises the kick event. Other codes are ignored.
                if (status != 200
                        && (code == 2222
                        || code == 1003)) {
                    if (mUiPlayer != null) {
                        mUiPlayer.pause();
                    }
                    if (mDetailPlayerListener != null) {
                        mDetailPlayerListener.onPlayUpdateStopPlayEvent();
                    }
                } else if (status != 200
                        && code == 2221) {
                    if (mUiPlayer != null) {
                        mUiPlayer.pause();
                    }
                    if (mDetailPlayerListener != null) {
                        mDetailPlayerListener.onPlayUpdateKickEvent();
                    }
                }
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Resends the last stored update with watchingSec 1, so its error reply is handled again.
     * Before any such update, all ids and the stop point are 0.
     */
    public void kickAnotherDeviceWatching() {
        requestPlayUpdateApi(kickContentId, kickContentType, kickStreamingId, kickStopTimeSec,
                1);
    }

    /**
     * Null when no player exists or when the player reports no current media.
     */
    public MediaInfo getMediaInfo() {

        MediaInfo mediaInfo = null;

        if (mUiPlayer == null) {
            return null;
        }

        mediaInfo = mUiPlayer.getCurrentMediaInfo();

        return mediaInfo;
    }

    /**
     * Returns to the poster with play button, play text and cast text visible, and makes the
     * player layout visible too. The mask style is left as it was.
     */
    public void hideLoginViewLayout() {
        ShowPosterView();
        hidePreviewText();
        mPlayerLayout.setVisibility(VISIBLE);
        mPosterPlayButton.setVisibility(VISIBLE);
        mPlayVideoDesc.setVisibility(VISIBLE);
        mPosterView.setVisibility(VISIBLE);
        mDescriptionView.setVisibility(GONE);
        mNegativeButton.setVisibility(GONE);
        mPositiveButton.setVisibility(GONE);
        mPlayLimitView.setVisibility(GONE);
        mPlayChromecastDesc.setVisibility(VISIBLE);
    }

    /**
     * Login prompt: the negative button is set to register and the positive one to login through
     * their tags. Texts fall back to built-in strings when there is no context, and the dark mask
     * is applied.
     */
    public void showLoginViewLayout() {

        ShowPosterView();
        hidePreviewText();
        mPlayerLayout.setVisibility(INVISIBLE);
        mPosterPlayButton.setVisibility(GONE);
        mPlayVideoDesc.setVisibility(GONE);
        mPosterView.setVisibility(VISIBLE);
        mDescriptionView.setText(getContext() == null ? "觀看完整影片\n請先註冊或登入會員"
                : getContext().getString(R.string.detail_poster_login_to_keep_watching));
        mDescriptionView.setVisibility(VISIBLE);
        mNegativeButton.setText(
                getContext() == null ? "註冊" : getContext().getString(R.string.member_register));
        mNegativeButton.setTag(BUTTON_TAG_REGISTER);
        mNegativeButton.setVisibility(VISIBLE);
        mPositiveButton.setText(
                getContext() == null ? "登入" : getContext().getString(R.string.member_login));
        mPlayLimitView.setVisibility(GONE);

        mPositiveButton.setTag(BUTTON_TAG_LOGIN);
        mPositiveButton.setVisibility(VISIBLE);
        mPlayChromecastDesc.setVisibility(GONE);
        showLoginOrPayToWatchMaskView();
    }

    /**
     * Pay prompt shown after a 1005 token error: the negative button is cancel and the positive
     * one is keep watching, both routed through their tags.
     */
    public void showPayToContinuePlayLayout() {
        ShowPosterView();
        hidePreviewText();
        mPlayerLayout.setVisibility(INVISIBLE);
        mPosterPlayButton.setVisibility(GONE);
        mPlayVideoDesc.setVisibility(GONE);
        mPosterView.setVisibility(VISIBLE);
        mDescriptionView.setText(getContext() == null ? "觀看完整影片\n需付費或兌換序號"
                : getContext().getString(R.string.detail_poster_pay_to_keep_watching));

        mDescriptionView.setVisibility(VISIBLE);
        mNegativeButton.setText(
                getContext() == null ? "取消" : getContext().getString(R.string.action_cancel));
        mNegativeButton.setTag(BUTTON_TAG_CANCEL);
        mNegativeButton.setVisibility(VISIBLE);
        mPositiveButton.setText(getContext() == null ? "繼續觀看"
                : getContext().getString(R.string.detail_poster_keep_watching));
        mPlayLimitView.setVisibility(GONE);
        mPositiveButton.setTag(BUTTON_TAG_KEEP_WATCHING);
        mPositiveButton.setVisibility(VISIBLE);
        mPlayChromecastDesc.setVisibility(GONE);
        showLoginOrPayToWatchMaskView();
    }

    /**
     * Playback-limit message with no buttons: only the limit text and the dark mask stay over the
     * poster.
     */
    public void showSonyAESPlayLimitLayout() {
        ShowPosterView();
        hidePreviewText();
        mPlayerLayout.setVisibility(INVISIBLE);
        mPosterPlayButton.setVisibility(GONE);
        mPlayVideoDesc.setVisibility(GONE);
        mPosterView.setVisibility(VISIBLE);
        mPlayLimitView.setText(getContext() == null
                ? "因版權安全保護要求，您的裝置無法播放本影片，請更換裝置播放"
                : getContext().getString(R.string.detail_poster_sony_AES_play_limit));
        mPlayLimitView.setVisibility(VISIBLE);
        mDescriptionView.setVisibility(GONE);
        mPlayChromecastDesc.setVisibility(GONE);
        mNegativeButton.setVisibility(GONE);
        mPositiveButton.setVisibility(GONE);
        showLoginOrPayToWatchMaskView();
    }

    /**
     * Cast state: the poster with the cast description and the light mask, and no buttons.
     */
    public void showChromecastConnectionLayout() {
        ShowPosterView();
        hidePreviewText();
        mPlayerLayout.setVisibility(INVISIBLE);
        mPosterPlayButton.setVisibility(GONE);
        mPlayVideoDesc.setVisibility(GONE);
        mPosterView.setVisibility(VISIBLE);
        mDescriptionView.setVisibility(GONE);
        mPlayLimitView.setVisibility(GONE);
        mNegativeButton.setVisibility(GONE);
        mPositiveButton.setVisibility(GONE);
        mPlayChromecastDesc.setVisibility(VISIBLE);
        showPosterMaskView();
    }

    private void ShowPosterView() {
        if (mPosterLayout != null) {
            mPosterLayout.setVisibility(VISIBLE);
        }
    }

    private void hidePosterView() {
        if (mPosterLayout != null) {
            mPosterLayout.setVisibility(INVISIBLE);
        }
    }

    public boolean isPosterShown() {
        return mPlayerLayout != null && mPosterLayout.getVisibility() == VISIBLE;
    }

    /**
     * Each poster layout sets the visibility of every overlay view, so the result does not depend
     * on which layout was shown before.
     */
    public void showPosterViewLayout(boolean showPlayBtn) {
        ShowPosterView();
        hidePreviewText();
        mPlayerLayout.setVisibility(INVISIBLE);
        mPosterPlayButton.setVisibility(showPlayBtn ? VISIBLE : GONE);
        mPlayVideoDesc.setVisibility(showPlayBtn ? VISIBLE : GONE);
        mPosterView.setVisibility(VISIBLE);
        mDescriptionView.setVisibility(GONE);
        mNegativeButton.setVisibility(GONE);
        mPositiveButton.setVisibility(GONE);
        mPlayLimitView.setVisibility(GONE);
        mPlayChromecastDesc.setVisibility(GONE);
        showPosterMaskView();
    }

    public void showPosterViewLayout() {
        showPosterViewLayout(true);
    }

    /**
     * Hides the poster layout and preview text but leaves the buttons and mask style as they were;
     * they stay out of sight along with the poster layout.
     */
    public void hidePosterViewLayout() {
        hidePosterView();
        hidePreviewText();
        mPlayerLayout.setVisibility(VISIBLE);
    }

    public void notifyActivityOnResume() {
        if (mUiPlayer != null) {
            mUiPlayer.notifyActivityOnResume();
        }
    }

    /**
     * Makes the same view changes as hidePosterViewLayout.
     */
    public void hidePayToContinuePlayLayout() {
        hidePosterView();
        hidePreviewText();
        mPlayerLayout.setVisibility(VISIBLE);
    }

    /**
     * Paying users never see the preview text. bringToFront puts both views above the player
     * layout.
     */
    public void showPreviewText() {
        if (mPreviewView != null && mClickToPay != null) {
            if (!AppConfiguration.isPayUser()) {
                mPreviewView.setVisibility(VISIBLE);
                mPreviewView.bringToFront();
                mPreviewView.requestLayout();
                mPreviewView.invalidate();

                mClickToPay.setVisibility(VISIBLE);
                mClickToPay.bringToFront();
                mClickToPay.requestLayout();
                mClickToPay.invalidate();
            }
        }
    }

    public void hidePreviewText() {
        if (mPreviewView != null && mClickToPay != null) {
            mPreviewView.setVisibility(GONE);
            mClickToPay.setVisibility(GONE);
        }
    }

    /**
     * While the poster covers the player, the request is ignored.
     */
    public void hideCastButton() {

        if (isPosterShown()) {
            return;
        }

        if (mUiPlayer != null) {
            mUiPlayer.hideCastButton();
        }
    }

    /**
     * 棚卡底層文字色塊
     */
    private void showLoginOrPayToWatchMaskView() {
        if (mPosterViewMaskLayout != null) {
            // Dark, 80% opaque backing behind the prompt text; the top and bottom gradient images
            // are hidden.
            mPosterViewMaskLayout.setBackgroundColor(getResources().getColor(R.color.black));
            mPosterViewMaskLayout.setAlpha(0.8f);
        }
        if (mMaskViewTop != null) {
            mMaskViewTop.setVisibility(GONE);
        }
        if (mMaskViewBottom != null) {
            mMaskViewBottom.setVisibility(GONE);
        }
    }

    private void showPosterMaskView() {
        if (mPosterViewMaskLayout != null) {
            // Transparent backing, with the top and bottom gradient images shown again.
            mPosterViewMaskLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        if (mMaskViewTop != null) {
            mMaskViewTop.setVisibility(VISIBLE);
        }
        if (mMaskViewBottom != null) {
            mMaskViewBottom.setVisibility(VISIBLE);
        }
    }

    /**
     * Unknown tags fall to the default branch and do nothing. With no listener, no method is
     * called at all.
     */
    private void callListenerMethod(int tag,View _view) {

        if (mDetailPlayerListener == null) {
            return;
        }
        switch (tag) {
            case BUTTON_TAG_CANCEL:
                if (mDetailPlayerListener != null) {
                    mDetailPlayerListener.onPosterCancelButtonClick(_view);
                }
                break;
            case BUTTON_TAG_KEEP_WATCHING:
                if (mDetailPlayerListener != null) {
                    mDetailPlayerListener.onPosterKeepWatchingButtonClick(_view);
                }
                break;
            case BUTTON_TAG_LOGIN:
                if (mDetailPlayerListener != null) {
                    mDetailPlayerListener.onPosterLoginButtonClick(_view);
                }
                break;
            case BUTTON_TAG_REGISTER:
                if (mDetailPlayerListener != null) {
                    mDetailPlayerListener.onPosterRegisterButtonClick(_view);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the player's feedback data as an error event, with the streaming id overwritten by a
     * fixed label. Returns false when there is no player or no feedback object, true once sent.
     */
    private boolean processFirebasePlayerErrorEvent() {

        if (mUiPlayer == null) {
            return false;
        }

        UserFeedbackObject feedbackObject = mUiPlayer.getUserFeedbackObject();
        if (feedbackObject == null) {
            return false;
        }

        feedbackObject.setStreamingId("首頁直播");

        FirebasePlayerEvent.onPlayerErrorEvent(feedbackObject.getModelName(),
                feedbackObject.getOsVersion(), feedbackObject.getMode(),
                feedbackObject.getStreamingId(), feedbackObject.getAppVersion(),
                feedbackObject.getErrorCode1(), feedbackObject.getErrorCode2(),
                feedbackObject.getMemberId(), feedbackObject.getDrmType(),
                feedbackObject.getDrmLevel());

        return true;
    }

    private void processGoogleScriptPlayerErrorEvent() {

        if (mUiPlayer == null) {
            return;
        }

        UserFeedbackObject feedbackObject = mUiPlayer.getUserFeedbackObject();
        if (feedbackObject == null) {
            return;
        }

        String scopeModule = SharedPreferencesGetter.getScope();

        // Non-members, including an empty scope, are sent with member id "-1". The player's
        // feedback object itself is changed before sending.
        if (TextUtils.isEmpty(scopeModule) || !"member".equals(scopeModule)) {
            feedbackObject.setMemberId("-1");
        }

        mUerFeedbackEvent.setUserFeedbackObject(feedbackObject).send();
    }

    /**
     * 監聽播放器與棚卡事件
     */
    public interface DetailPagerPlayerListener {

        /**
         * keyCode is 0 when closed by closePlayer or the pay prompt and 20 on a preview click;
         * other values come from the player.
         */
        void onPlayFinished(MediaInfo MediaInfo, int keyCode);

        void onPlayerLockButtonClick(View v);

        void onPlayerUnlockButtonClick(View v);

        void onPosterPlayIconClick(View v);

        void onPosterCancelButtonClick(View v);

        void onPosterKeepWatchingButtonClick(View v);

        void onPosterRegisterButtonClick(View v);

        void onPosterLoginButtonClick(View v);

        void onStartPlayVideo();

        /**
         * errorCode -1 with the 1004 string is used when open returns no surface.
         */
        void onPlayerErrorEvent(MediaInfo MediaInfo, String feedback, int errorCode);

        void onUserFeedbackEvent(UserFeedbackObject userFeedbackObject);

        void onAdPlayerPurchaseClick(View v, MediaInfo MediaInfo);

        void onRequestScreenChanged(boolean newScreenMode);

        /**
         * Called after a media-token error has already switched the poster state.
         */
        void onRequestApiError(APIResponse apiResponse);

        /**
         * Raised for play/update codes 2222 and 1003, after the player has been paused.
         */
        void onPlayUpdateStopPlayEvent();

        /**
         * Raised for play/update code 2221, after the player has been paused.
         */
        void onPlayUpdateKickEvent();
    }
}
