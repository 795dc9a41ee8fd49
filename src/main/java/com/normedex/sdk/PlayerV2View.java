/*
 * Wraps a MultiPlayer content player and an in-stream ad container in one full-screen player
 * overlay, and exposes them through the PlayerView interface. Playback starts in setVideoURL: the
 * master playlist is fetched through the shared M3U8Parser, a variant is chosen from the stored
 * quality, and the player is started. Player, ad and gesture events are turned into calls on
 * playerCallback and on optional extra listeners. Three ViewAutoHider timers group the overlay
 * views (navigation bar, setting panels, transient feedback). Flags such as isUserPause,
 * isUiLocked, isUiLockFromMsgCard, mIsStopped and isDestroyed decide which of those events and
 * gestures still take effect. setPlayerCallback must be called before playback or any user input,
 * and destroy clears that callback and ends all use of the view.
 */
package com.normedex.sdk;

import com.normedex.sdk.widget.MessageCardPresenter;
import com.normedex.sdk.widget.EpgSchedulePanel;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.interactivemedia.v3.api.CompanionAdSlot;
import com.normedex.lib.player.MultiPlayer;
import com.normedex.lib.player.PlayerEventListeners;
import com.normedex.lib.player.VideoPlayer;
import com.normedex.lib.player.util.M3U8Parser;
import com.normedex.sdk.liad3.AdDataHolder;
import com.normedex.sdk.liad3.LiAdsEventListener;
import com.normedex.sdk.liad3.banner.BannerAdListener;
import com.normedex.sdk.liad3.logo.LogoAd;
import com.normedex.sdk.liad3.obj.AdObject2;
import com.normedex.sdk.recyclerview.adapter.EpgCategoryAdapter;
import com.normedex.sdk.recyclerview.adapter.LineupAdapter;
import com.normedex.sdk.utils.DeviceStore;
import com.normedex.sdk.utils.Log;
import com.normedex.sdk.utils.EpgUtils;
import com.normedex.sdk.utils.ScreenUtils;
import com.normedex.sdk.utils.StringUtils;
import com.normedex.sdk.utils.TimeUtils;
import com.normedex.sdk.utils.TouchInterceptListener;
import com.normedex.sdk.utils.VideoQuality;
import com.normedex.sdk.utils.ViewAutoHider;
import com.normedex.sdk.utils.ViewWrapper;
import com.normedex.sdk.widget.LiTVHeaderRecyclerView;
import com.normedex.sdk.widget.PlayerFeedbackView;
import com.normedex.sdk.widget.PlayerInfoView;
import com.normedex.sdk.widget.PlayerLogoContainerView;
import com.normedex.sdk.widget.PlayerMediaControllerView;
import com.normedex.sdk.widget.PlayerMessageCardView;
import com.normedex.sdk.widget.PlayerSettingDecoderView;
import com.normedex.sdk.widget.PlayerSettingQualityView;
import com.normedex.sdk.widget.PlayerSettingRatioView;
import com.normedex.sdk.widget.PlayerSettingView;
import com.normedex.sdk.widget.PlayerSettingWhatTheHellView;
import com.normedex.sdk.widget.PlayerToolbarView;
import com.normedex.sdk.widget.VerticalSeekBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Every view field is final and is assigned in the constructor from the inflated layout. The
 * gesture controllers are assigned in initGestureControllers, which the constructor calls only
 * after all views exist.
 */
class PlayerV2View extends ConstraintLayout implements PlayerView {

    private static final String TAG = "PlayerV2View";

    /**
     * A position or duration of 1000 ms or less counts as not yet known. The gesture controller
     * then asks the live player instead, and the position listener does not record the value.
     */
    private final static int MIN_POSITION_MS = 1000;
    /**
     * Margin used twice: onPrepared only resumes a saved position beyond 2000 ms, and the position
     * listener stops recording within 2000 ms of the end.
     */
    private final static long SEEK_MARGIN_MS = 2000L;

    /**
     * Created in initGestureControllers and attached to multiPlayer with contentGestureListener.
     * setGestureControlEnabled switches it through its finished flag.
     */
    @NotNull
    private SeekGestureController gestureHelper;
    /**
     * Receives volume levels from setVolumeBarVisible and applyInitialLevels. It may be null, and
     * each caller checks for that.
     */
    private VolumeListener volumeListener;
    @NotNull
    private SeekGestureController adGestureHelper;
    private BrightnessListener brightnessListener;
    @NotNull
    private PlayerControl playerCallback;

    /**
     * Last URL passed to setVideoURL. An empty value turns off the duplicate-request check there.
     * onWindowFocusChanged empties it, so the same URL can be loaded again after a focus change.
     */
    private String mCurrentUrl = "";
    /**
     * Set in setVideoURL and cleared by the first prepared, completion, position or error event.
     * Until then isLoading reports true, and a repeat of the same URL is ignored.
     */
    private boolean mIsStartingNotOnPrepared = false;
    private boolean mIsVisibleToUser = true;
    /**
     * Last known playback position, taken from position events, seek completion and seekTo.
     * onPrepared seeks back to it, so a restart resumes there unless resetPlaybackTime has zeroed
     * it.
     */
    private long currentPositionMs = 0L;
    /**
     * Filled in onPrepared and zeroed by resetPlaybackTime. While it is zero, the position
     * listener records nothing and seekTo clamps every target to 0.
     */
    private long durationMs = 0L;
    /**
     * When set, the floating back icon is shown at ad start and follows the message card's
     * visibility.
     */
    private boolean isFloatingNavBackEnabled = false;
    private PlayerView.OnUiLockChangeListener uiLockListener = null;
    /**
     * UI lock owned by the message cards, kept apart from the user's lock icon. Either lock blocks
     * gestures and keeps the navigation bar hidden.
     */
    private boolean isUiLockFromMsgCard = false;
    private boolean isUiLocked = false;
    /**
     * While the user drags the media seek bar, position events stop moving its thumb.
     */
    private boolean isSeekBarTracking = false;
    /**
     * Marks a pause the user asked for. While set, onPrepared skips its callback, and focus or
     * visibility changes re-pause instead of notifying playerCallback. stopPlayback, setVideoURL
     * and ad completion clear it.
     */
    private boolean isUserPause = false;
    /**
     * Set by stopPlayback and cleared by setVideoURL. The playlist callbacks return early while it
     * is set, so a fetch that finishes after a stop does not start playback.
     */
    private boolean mIsStopped = false;
    /**
     * -1 means no quality list is loaded. setItemQualityVisible then refuses to show the quality
     * item.
     */
    private int currentQuality = -1;
    private String currentQualityText = "";
    private boolean isDestroyed = false;
    private final EpgUtils rateIconMapper = new EpgUtils();
    /**
     * Holds the transient indicators: brightness and volume bars, the feedback view and channel
     * text. The constructor gives it a 2000 ms delay.
     */
    private final ViewAutoHider feedbackTimer = new ViewAutoHider();
    /**
     * Holds the navigation overlay: toolbar, media controller, background and lock icon.
     * setLiveMode adds the pause icon or the channel buttons to it.
     */
    private final ViewAutoHider navHideTimer = new ViewAutoHider();
    /**
     * Holds the full-screen panels: header lists, info, setting, ratio, decoder, quality and debug
     * views.
     */
    private final ViewAutoHider controlsHideTimer = new ViewAutoHider();
    /**
     * One-shot flag set by applyInitialLevels on the first prepare or ad start. Until then, volume
     * and brightness gestures are ignored, and the progress setters only move the bars.
     */
    private boolean isInitialLevelsApplied = false;
    private EpgSchedulePanel subHeaderController = null;
    @Nullable
    private LiAdsEventListener extendAdsCallback = null;
    private boolean isVolumeMuted = false;
    /**
     * Passed to adContainer with each in-stream ad. setCompanionAdSlots stores the caller's list
     * itself.
     */
    private ArrayList<CompanionAdSlot> companionAdSlots = new ArrayList<>();
    private ViewAutoHider.HideListener autoHideListener = null;
    /**
     * Main-thread handler, so setProgressBarVisible can be called from any thread.
     */
    private final Handler mHandlerMain = new Handler(Looper.getMainLooper());
    @Nullable
    private SeekGestureController.SeekListener gestureListener = null;
    /**
     * Starts with an empty master URL. setVideoURL fetches the real one. The same parser is given
     * to adContainer and reused by reloadQualityList and the quality panel.
     */
    private final M3U8Parser m3u8Parser = new M3U8Parser("");

    /**
     * Receives gestures on the content player. A gesture goes first to playerCallback and then to
     * gestureListener when one is set. Both UI locks block most of them, and while an ad plays the
     * seek-progress gesture is dropped.
     */
    private final SeekGestureController.SeekListener contentGestureListener =
            new SeekGestureController.SeekListener() {
        @Override
        public void onProgressChanged(boolean isForward, long offset) {
            if (isUiLocked) {
                return;
            }
            if (isUiLockFromMsgCard) {
                return;
            }
            if (adContainer.isPlayingAd()) {
                return;
            }
            playerCallback.onProgressChanged(isForward, offset);
            SeekGestureController.SeekListener listener = gestureListener;
            if (listener == null) {
                return;
            }
            listener.onProgressChanged(isForward, offset);
        }

        @Override
        public void onTouchClick(float x, float y) {
            // When the message card is showing and its presenter handles the primary action, the
            // tap is used up and is not reported as a plain click.
            if (isVisibleView(messageCardView) && messageCardUtils.performPrimaryAction()) {
                return;
            }
            onGestureTouchClick(x, y);
        }

        @Override
        public void onSlideFinished(boolean isForward, boolean isShowFeedback) {
            // Unlike the other gesture callbacks here, this one is forwarded without checking the
            // lock flags or the ad state.
            playerCallback.onSlideFinished(isForward, isShowFeedback);
            SeekGestureController.SeekListener listener = gestureListener;
            if (listener == null) {
                return;
            }
            listener.onSlideFinished(isForward, isShowFeedback);
        }

        @Override
        public void onSeekTo(long millis) {
            if (isUiLocked) {
                return;
            }
            if (isUiLockFromMsgCard) {
                return;
            }
            playerCallback.onSeekTo(millis);
            SeekGestureController.SeekListener listener = gestureListener;
            if (listener == null) {
                return;
            }
            listener.onSeekTo(millis);
        }

        @Override
        public void onVolumeChange(int volumeProgress) {
            if (isUiLocked) {
                return;
            }
            if (isUiLockFromMsgCard) {
                return;
            }
            // Level gestures are dropped until applyInitialLevels has pushed the bar values out
            // once. Before that, listeners would get a level that was never reported as a start
            // value.
            if (!isInitialLevelsApplied) {
                return;
            }
            playerCallback.onVolumeChange(volumeProgress);
            SeekGestureController.SeekListener listener = gestureListener;
            if (listener == null) {
                return;
            }
            listener.onVolumeChange(volumeProgress);
        }

        @Override
        public void onBrightnessChange(int brightnessProgress) {
            if (isUiLocked) {
                return;
            }
            if (isUiLockFromMsgCard) {
                return;
            }
            if (!isInitialLevelsApplied) {
                return;
            }
            playerCallback.onBrightnessChange(brightnessProgress);
            SeekGestureController.SeekListener listener = gestureListener;
            if (listener == null) {
                return;
            }
            listener.onBrightnessChange(brightnessProgress);
        }
    };

    /**
     * Ad events are ignored once the view is destroyed, because destroy clears playerCallback.
     * addAdObject and onAdCompleted check it as well.
     */
    private final LiAdsEventListener adEventListener = new LiAdsEventListener() {
        @Override
        public void onInStreamNoAd(String errorCode, String errorMessage, @NotNull AdObject2 adObject) {
            if (isDestroyed) {
                return;
            }
            // No ad will play, so the ad container is hidden before content handling resumes
            // through the callbacks.
            adContainer.setVisibility(toVisibility(false));
            Log.d(TAG, " onInStreamNoAd");
            playerCallback.onInStreamNoAd(errorCode, errorMessage, adObject);
            LiAdsEventListener callback = extendAdsCallback;
            if (callback == null) {
                return;
            }
            callback.onInStreamNoAd(errorCode, errorMessage, adObject);
        }

        @Override
        public void onInStreamAdError(String errorCode, String errorMessage, AdObject2 adObject) {
            Log.d(TAG, " onInStreamAdError , isDestroyed = " + isDestroyed);
            if (isDestroyed) {
                return;
            }
            adContainer.setVisibility(toVisibility(false));
            Log.d(TAG, " onInStreamAdError " + errorCode + ", " + errorMessage);
            playerCallback.onInStreamAdError(errorCode, errorMessage, adObject);
            LiAdsEventListener callback = extendAdsCallback;
            if (callback == null) {
                return;
            }
            callback.onInStreamAdError(errorCode, errorMessage, adObject);
        }

        // Only playerCallback hears about a duplicate, and extendAdsCallback is not called for it.
        @Override
        public void onInStreamAdDuplicate(AdObject2 adObject) {
            if (isDestroyed) {
                return;
            }
            adContainer.setVisibility(toVisibility(false));
            Log.d(TAG, " onInStreamAdDuplicate ");
            playerCallback.onInStreamAdDuplicate(adObject);
        }

        @Override
        public void addAdObject(AdObject2 adObject) {
            if (isDestroyed) {
                return;
            }
            playerCallback.addAdObject(adObject);
        }

        @Override
        public void onAdCompleted(AdObject2 adObject) {
            if (isDestroyed) {
                return;
            }
            playerCallback.onAdCompleted(adObject);
        }

        @Override
        public void onPauseContentVideo() {
            Log.info(TAG, " onPauseContentVideo , isDestroyed = " + isDestroyed);
            if (isDestroyed) {
                return;
            }
            // Hides all overlays, then pauses as a user pause. The resulting isUserPause blocks
            // the onPrepared callback and makes focus changes re-pause.
            hideAllUi();
            PlayerV2View.this.setPlayerPauseState(true, true);
        }

        @Override
        public void onInStreamAdStart(@NotNull AdObject2 adObject, long currentSecond) {
            Log.info(TAG, " onInStreamAdStart , isDestroyed = " + isDestroyed);
            if (isDestroyed) {
                return;
            }
            Log.verbose(TAG, "invokePlayer stopPlayback from onInStreamAdStart");
            // Content playback is stopped before the ad container is shown. The initial levels are
            // applied here too, so level gestures work during an ad played before any content
            // prepare.
            multiPlayer.stopPlayback();
            applyInitialLevels();
            adContainer.setVisibility(toVisibility(true));
            prepareForPlayback();
            playerCallback.onInStreamAdStart(adObject, currentSecond);
            // With the floating back icon enabled, it stays on screen during the ad, while the
            // navigation bar refuses to show.
            if (isFloatingNavBackEnabled) {
                setFloatingNavBackVisible(true);
            }
            LiAdsEventListener callback = extendAdsCallback;
            if (callback == null) {
                return;
            }
            callback.onInStreamAdStart(adObject, currentSecond);
        }

        @Override
        public void onInStreamAdPlayingIgnoreRequest(@NotNull AdObject2 adObject) {
            Log.d(TAG, " onInStreamAdPlayingIgnoreRequest , isDestroyed = " + isDestroyed);
            if (isDestroyed) {
                return;
            }
            // A request ignored while an ad plays counts as resuming, so the user-pause flag is
            // cleared.
            isUserPause = false;
            playerCallback.onInStreamAdPlayingIgnoreRequest(adObject);
            LiAdsEventListener callback = extendAdsCallback;
            if (callback == null) {
                return;
            }
            callback.onInStreamAdPlayingIgnoreRequest(adObject);
        }

        @Override
        public void onInStreamAdSkip(AdObject2 adObject) {
            Log.info(TAG, " onInStreamAdSkip , isDestroyed = " + isDestroyed);
            if (isDestroyed) {
                return;
            }
            playerCallback.onInStreamAdSkip(adObject);
            LiAdsEventListener callback = extendAdsCallback;
            if (callback == null) {
                return;
            }
            callback.onInStreamAdSkip(adObject);
        }

        @Override
        public void onInStreamAdCompleted(@NotNull AdObject2 adObject) {
            Log.info(TAG, " onInStreamAdCompleted , isDestroyed = " + isDestroyed);
            if (isDestroyed) {
                return;
            }
            // Hides the ad surface and clears the user pause, so the next onPrepared reaches
            // playerCallback.
            adContainer.setVisibility(toVisibility(false));
            playerCallback.onInStreamAdCompleted(adObject);
            isUserPause = false;
            LiAdsEventListener callback = extendAdsCallback;
            if (callback == null) {
                return;
            }
            callback.onInStreamAdCompleted(adObject);
        }

        @Override
        public void onAdFailed(@NotNull AdObject2 adObject) {
            if (isDestroyed) {
                return;
            }
            playerCallback.onAdFailed(adObject);
            LiAdsEventListener callback = extendAdsCallback;
            if (callback == null) {
                return;
            }
            callback.onAdFailed(adObject);
        }
    };

    /**
     * Clock used to prefix each appended debug line as hours, minutes and seconds.
     */
    private final SimpleDateFormat debugTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.TAIWAN);
    /**
     * Sees every touch that passes through onInterceptTouchEvent, before the child views get it.
     */
    private TouchInterceptListener interceptTouchListener = null;

    @NotNull
    final private TextView announceText;

    @NotNull
    final private TextView debugTextView;

    @NotNull
    final private ScrollView debugScroller;

    @NotNull
    final private MultiPlayer multiPlayer;

    @NotNull
    final private PlayerSettingRatioView ratioSettingView;

    @NotNull
    final private PlayerSettingDecoderView decoderSettingView;

    @NotNull
    final private PlayerSettingQualityView qualitySettingView;

    @NotNull
    final private PlayerSettingWhatTheHellView whatTheHellView;

    @NotNull
    final private PlayerSettingView settingView;

    @NotNull
    final private PlayerInfoView infoView;

    @NotNull
    final private LiTVHeaderRecyclerView headerRecyclerView;

    @NotNull
    final private LiTVHeaderRecyclerView subHeaderRecyclerView;

    final private PlayerLogoContainerView logoContainer;

    @NotNull
    final private PlayerMessageCardView messageCardView;

    @NotNull
    final private MessageCardPresenter messageCardUtils;

    final private PlayerAdContainerView adContainer;

    final private ProgressBar progressBar;

    @NotNull
    final private VerticalSeekBar brightnessBar;

    @NotNull
    final private VerticalSeekBar volumeBar;

    @NotNull
    final private PlayerFeedbackView feedbackView;

    @NotNull
    final private TextView feedbackChannelText;

    @NotNull
    final private ImageView lockUiIcon;

    /**
     * One wrapper per view is kept in a field, because setLockIconEnabled adds and removes this
     * same instance from navHideTimer.
     */
    @NotNull
    final private ViewWrapper lockUiController;

    @NotNull
    final private PlayerMediaControllerView playerController;

    @NotNull
    final private PlayerToolbarView toolbar;

    @NotNull
    final private ImageView floatingNavBackIcon;

    @NotNull
    final private View mNavBackground;

    @NotNull
    final private ImageView pauseIcon;

    /**
     * Kept so setLiveMode can remove and add the same wrapper in navHideTimer when switching
     * modes.
     */
    @NotNull
    final private ViewWrapper pauseIconController;

    @NotNull
    final private LinearLayout channelUpDownContainer;

    /**
     * Kept so setLiveMode can remove and add the same wrapper in navHideTimer when switching
     * modes.
     */
    @NotNull
    final private ViewWrapper channelUpDownController;

    @NotNull
    final private TextView channelUpDownText;

    @NotNull
    final private ImageView channelDownIcon;

    @NotNull
    final private ImageView channelUpIcon;

    public PlayerV2View(@NonNull Context context) {
        this(context, null);
    }

    public PlayerV2View(@NonNull Context context,
                        @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerV2View(@NonNull Context context,
                        @Nullable AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this view before any lookup, so every findViewById below
        // resolves against it.
        View.inflate(context, R.layout.litv_player, this);
        announceText = (TextView) findViewById(R.id.player_debug_text_view_announce);
        debugTextView = (TextView) findViewById(R.id.player_debug_text_view);
        debugScroller = (ScrollView) findViewById(R.id.player_debug_text_view_scroller);
        multiPlayer = (MultiPlayer) findViewById(R.id.player_v2_view_multi_player);
        // Keeps the screen awake while the player view is shown.
        multiPlayer.setKeepScreenOn(true);
        DeviceStore.getInstance().getDecoder();
        ratioSettingView = (PlayerSettingRatioView) findViewById(R.id.player_v2_view_ratio_setting_view);
        decoderSettingView = (PlayerSettingDecoderView) findViewById(R.id.player_v2_view_decoder_setting_view);
        // Any touch inside the decoder, quality or setting panels or the header lists calls
        // scheduleHide on the controls timer again, so a panel in use does not disappear.
        decoderSettingView.setOnViewInterceptTouchListener(new TouchInterceptListener() {
            @Override
            public void onTouchIntercept(@Nullable MotionEvent event) {
                controlsHideTimer.scheduleHide();
            }
        });
        qualitySettingView = (PlayerSettingQualityView) findViewById(R.id.player_v2_view_quality_setting_view);
        qualitySettingView.setOnViewInterceptTouchListener(new TouchInterceptListener() {
            @Override
            public void onTouchIntercept(@Nullable MotionEvent event) {
                controlsHideTimer.scheduleHide();
            }
        });
        whatTheHellView = (PlayerSettingWhatTheHellView) findViewById(R.id.player_v2_what_the_hell_view);
        settingView = (PlayerSettingView) findViewById(R.id.player_v2_view_setting_view);
        settingView.setEnableChoicePlayer(true);
        settingView.setOnViewInterceptTouchListener(new TouchInterceptListener() {
            @Override
            public void onTouchIntercept(@Nullable MotionEvent event) {
                controlsHideTimer.scheduleHide();
            }
        });
        infoView = (PlayerInfoView) findViewById(R.id.player_v2_view_info_view);
        headerRecyclerView = (LiTVHeaderRecyclerView) findViewById(R.id.player_v2_view_fix_header_recycler_view);
        headerRecyclerView.setOnViewInterceptTouchListener(new TouchInterceptListener() {
            @Override
            public void onTouchIntercept(@Nullable MotionEvent event) {
                controlsHideTimer.scheduleHide();
            }
        });
        subHeaderRecyclerView = (LiTVHeaderRecyclerView) findViewById(R.id.player_v2_view_fix_header_recycler_sub_view);
        subHeaderRecyclerView.setFloatingScheduleItemViewByType(514);
        subHeaderController = new EpgSchedulePanel(subHeaderRecyclerView, true);
        subHeaderRecyclerView.setHeaderTemplate(512);
        subHeaderRecyclerView.setCloseIconVisible(true);
        subHeaderRecyclerView.setNavBackIconVisible(true);
        subHeaderRecyclerView.setOnViewInterceptTouchListener(new TouchInterceptListener() {
            @Override
            public void onTouchIntercept(@Nullable MotionEvent event) {
                controlsHideTimer.scheduleHide();
            }
        });

        // The header lists and all setting panels get a height equal to the shorter screen side,
        // so they fit the same in either orientation. A result of 0 or less leaves the layout
        // sizes as they are.
        ViewGroup.LayoutParams params1 = headerRecyclerView.getLayoutParams();
        ViewGroup.LayoutParams params2 = subHeaderRecyclerView.getLayoutParams();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int smallerScreenSide = ScreenUtils.INSTANCE.getSmallerScreenSide(displayMetrics);
        if (smallerScreenSide > 0) {
            params1.height = smallerScreenSide;
            headerRecyclerView.setLayoutParams(params1);
            params2.height = smallerScreenSide;
            subHeaderRecyclerView.setLayoutParams(params2);
            ViewGroup.LayoutParams params3 = settingView.getLayoutParams();
            params3.height = smallerScreenSide;
            settingView.setLayoutParams(params3);
            ViewGroup.LayoutParams params4 = decoderSettingView.getLayoutParams();
            params4.height = smallerScreenSide;
            decoderSettingView.setLayoutParams(params4);
            ViewGroup.LayoutParams params5 = qualitySettingView.getLayoutParams();
            params5.height = smallerScreenSide;
            qualitySettingView.setLayoutParams(params5);
            ViewGroup.LayoutParams params6 = ratioSettingView.getLayoutParams();
            params6.height = smallerScreenSide;
            ratioSettingView.setLayoutParams(params6);
        }

        logoContainer = (PlayerLogoContainerView) findViewById(R.id.player_v2_view_logo_container);
        messageCardView = (PlayerMessageCardView) findViewById(R.id.player_v2_view_message);
        messageCardUtils = new MessageCardPresenter(messageCardView);
        // Starts with no card, so the first setVisibility events come only from later show calls.
        messageCardUtils.clear();
        // A visible card calls setContentPlayerVisible, which only logs. When the floating back
        // icon is enabled it copies the card's visibility, with INVISIBLE turned into GONE. When
        // it is disabled the icon is forced GONE.
        messageCardView.setOnViewVisibilityListener(new PlayerMessageCardView.ViewVisibilityListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                if (visibility == View.VISIBLE) {
                    setContentPlayerVisible(true);
                }
                if (!isFloatingNavBackEnabled) {
                    setFloatingNavBackVisible(false);
                    return;
                }
                floatingNavBackIcon.setVisibility(toVisibleOrGone(visibility));
            }
        });
        adContainer = (PlayerAdContainerView) findViewById(R.id.player_v2_view_ad_container);
        // The ad container works with the same parser that holds the content playlist and request
        // headers.
        adContainer.setM3U8Parser(m3u8Parser);
        progressBar = (ProgressBar) findViewById(R.id.litv_player_progress);
        brightnessBar = (VerticalSeekBar) findViewById(R.id.player_v2_view_brightness_seekbar);
        brightnessBar.setPadding(0, 0, 0, 0);
        // The side bars only display levels, so touch input on them is turned off. Values reach
        // them through the setters and gestures.
        brightnessBar.setEnabled(false);

        volumeBar = (VerticalSeekBar) findViewById(R.id.player_v2_view_volume_seekbar);
        volumeBar.setPadding(0, 0, 0, 0);
        volumeBar.setEnabled(false);

        feedbackView = (PlayerFeedbackView) findViewById(R.id.player_v2_view_feedback);
        feedbackChannelText = (TextView) findViewById(R.id.player_v2_view_feedback_for_channel_change);
        lockUiIcon = (ImageView) findViewById(R.id.player_v2_view_lock_ui_icon);
        lockUiController = new ViewWrapper(lockUiIcon);
        // Toggles the user lock. Unlocking brings the navigation bar back. Locking hides it at
        // once and leaves only the lock icon, whose hide is scheduled again so the user can find
        // it to unlock.
        lockUiIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUiLocked) {
                    setUiLocked(false, "click lock icon");
                    lockUiIcon.setImageResource(R.drawable.litv_btn_player_unlock);
                    showNavUi();
                } else {
                    setUiLocked(true, "click lock icon");
                    navHideTimer.hideAllNow();
                    lockUiIcon.setImageResource(R.drawable.litv_btn_player_lock);
                    setLockIconVisible(true);
                }
            }
        });
        playerController = (PlayerMediaControllerView) findViewById(R.id.player_v2_view_media_controller);
        toolbar = (PlayerToolbarView) findViewById(R.id.player_v2_view_toolbar);
        floatingNavBackIcon = (ImageView) findViewById(R.id.player_V2_view_floating_nav_back);
        mNavBackground = findViewById(R.id.player_v2_view_nav_bg);
        pauseIcon = (ImageView) findViewById(R.id.player_v2_view_pause_icon);
        pauseIconController = new ViewWrapper(pauseIcon);
        channelUpDownContainer = (LinearLayout) findViewById(R.id.player_v2_view_nav_channel_up_down_button_container);
        channelUpDownController = new ViewWrapper(channelUpDownContainer);
        channelUpDownText = (TextView) findViewById(R.id.player_v2_view_nav_channel_up_down_text);
        channelDownIcon = (ImageView) findViewById(R.id.player_v2_view_nav_channel_down_btn);
        // Channel buttons call scheduleHide on the navigation timer again, so the bar stays while
        // the user zaps.
        channelDownIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navHideTimer.scheduleHide();
                playerCallback.onPreviousChannelPreview();
            }
        });
        channelUpIcon = (ImageView) findViewById(R.id.player_v2_view_nav_channel_up_btn);
        channelUpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navHideTimer.scheduleHide();
                playerCallback.onNextChannelPreview();
            }
        });
        // Views added to a timer below are the ones its scheduleHide and hideAllNow calls work on
        // across this class.
        controlsHideTimer.setDelayMillis(-1L);
        controlsHideTimer.addView(new ViewWrapper(subHeaderRecyclerView));
        controlsHideTimer.addView(new ViewWrapper(headerRecyclerView));
        controlsHideTimer.addView(new ViewWrapper(infoView));
        controlsHideTimer.addView(new ViewWrapper(settingView));
        controlsHideTimer.addView(new ViewWrapper(ratioSettingView));
        controlsHideTimer.addView(new ViewWrapper(decoderSettingView));
        controlsHideTimer.addView(new ViewWrapper(qualitySettingView));
        controlsHideTimer.addView(new ViewWrapper(whatTheHellView));
        feedbackTimer.setDelayMillis(2000L);
        feedbackTimer.addView(new ViewWrapper(feedbackChannelText));
        feedbackTimer.addView(new ViewWrapper(feedbackView));
        feedbackTimer.addView(new ViewWrapper(brightnessBar));
        feedbackTimer.addView(new ViewWrapper(volumeBar));
        // The pause icon and the channel buttons are not added here. setLiveMode adds whichever
        // one fits the mode.
        navHideTimer.addView(lockUiController);
        navHideTimer.addView(new ViewWrapper(playerController));
        navHideTimer.addView(new ViewWrapper(toolbar));
        navHideTimer.addView(new ViewWrapper(mNavBackground));
        navHideTimer.scheduleHide();
        // These run last, because the listeners they install use the view fields assigned above.
        initGestureControllers();
        initPlayerListeners();
        initUiListeners();
    }

    /**
     * Scrolling is posted so it runs after the new text is laid out. The inner post scrolls once
     * more after the following pass. Past 500 lines the log is replaced with a single notice line.
     */
    private void scrollDebugLogToBottom() {
        debugTextView.post(new Runnable() {
            @Override
            public void run() {
                debugScroller.fullScroll(View.FOCUS_DOWN);
                debugScroller.post(new Runnable() {
                    @Override
                    public void run() {
                        debugScroller.fullScroll(View.FOCUS_DOWN);
                    }
                });
                if (debugTextView.getLineCount() > 500) {
                    setDebugText(" line > 500, clear\n");
                }
            }
        });
    }

    /**
     * Decoder codes 1, 2 and 4 map to the hardware, software and exo name resources. Any other
     * code gets a fixed literal name. Used in the auto-quality fallback toast.
     */
    private String getDecoderDisplayName(int decoder) {
        Resources resources;
        int nameResId;
        if (decoder != 1) {
            if (decoder != 2) {
                if (decoder != 4) {
                    return "播放器";
                }
                resources = getResources();
                nameResId = R.string.litv_widget_player_setting_decoder_exo;
            } else {
                resources = getResources();
                nameResId = R.string.litv_widget_player_setting_decoder_software_1;
            }
        } else {
            resources = getResources();
            nameResId = R.string.litv_widget_player_setting_decoder_hardware;
        }
        return resources.getString(nameResId);
    }

    @Override
    public void setNavUiVisible(boolean visible) {
        if (visible) {
            showNavUi();
        } else {
            hideNavUi();
        }
    }

    @Override
    public void refreshPlayer() {
        multiPlayer.restartPlayer();
    }

    @Override
    public boolean isUserPause() {
        return isUserPause;
    }

    @Override
    public void setItemSettingVisible(boolean visible) {
        toolbar.setItemSettingVisible(visible);
    }

    @Override
    public void stopPlayer() {
        multiPlayer.stopPlayback();
    }

    /**
     * Resizes the message card and ad container for the given system-window mode. Any exception
     * during resizing is caught and dropped.
     */
    public void resizeMessageAndAdViews(boolean isFitSystemWindow) {
        try {
            resizeForFitSystemWindow(isFitSystemWindow, messageCardView);
            resizeForFitSystemWindow(isFitSystemWindow, adContainer);
        } catch (Exception e) {
        }
    }

    public void setFloatingNavBackVisible(boolean visible) {
        floatingNavBackIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void clearDebugText() {
        debugTextView.setText("");
    }

    /**
     * Zeroing the position keeps onPrepared from seeking into a new stream, and zeroing the
     * duration stops position recording until the next prepare.
     */
    public void resetPlaybackTime() {
        currentPositionMs = 0L;
        durationMs = 0L;
    }

    /**
     * isDestroyed is set first so ad callbacks stop, and playerCallback is nulled right after. The
     * player listeners are detached before stopping and releasing, so no later player event
     * reaches the cleared callback.
     */
    public void destroy() {
        headerRecyclerView.release();
        isDestroyed = true;
        extendAdsCallback = null;
        playerCallback = null;
        navHideTimer.clearViews();
        feedbackTimer.clearViews();
        controlsHideTimer.clearViews();
        logoContainer.clearLogos();
        multiPlayer.setOnSeekCompleteListener(null);
        multiPlayer.setOnErrorListener(null);
        multiPlayer.setOnInfoListener(null);
        multiPlayer.setOnPositionChangeListener(null);
        multiPlayer.setOnCompletionListener(null);
        multiPlayer.setOnPreparedListener(null);
        multiPlayer.setOnErrorRetryListener(null);
        Log.verbose(TAG, "invokePlayer stopPlayback() when destroy");
        stopPlayback("destroy");
        Log.verbose(TAG, "invokePlayer release() when destroy");
        multiPlayer.release();
        adContainer.release();
    }

    @Override
    public void resetToolbar() {
        toolbar.clearTexts();
    }

    /**
     * A negative progress leaves the bar value unchanged. Exactly -1 also skips the listener, and
     * isDoNotCallback skips it for values set from code. With feedback, 40 is shown as "40%"
     * beside the brightness icon.
     */
    @Override
    public void setBrightnessBarVisible(boolean visible,
                                        boolean showFeedback,
                                        int progress,
                                        boolean isDoNotCallback) {
        brightnessBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (progress >= 0) {
            brightnessBar.setProgress(progress);
            settingView.setBrightnessBar(progress);
        }
        // Every call, including a hiding one, calls scheduleHide on the feedback timer, so the bar
        // disappears about two seconds after the last change.
        feedbackTimer.scheduleHide();
        Log.info(TAG, " setBrightnessBarVisible " + progress + ", isDoNotCallback = " + isDoNotCallback + " progress = " + progress);
        if (progress != -1 && !isDoNotCallback && brightnessListener != null) {
            Log.verbose(TAG, " onVolumeChange callback = " + progress);
            brightnessListener.onBrightnessChanged(progress);
        }
        if (showFeedback) {
            showFeedback(R.drawable.litv_ic_brightness, "", "", progress + "%");
        }
    }

    @Override
    public void hideNavUi() {
        navHideTimer.hideAllNow();
    }

    @Override
    public void setChannelUpDownTextSize(float size) {
        channelUpDownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Posted to the main looper so background threads can call it. Several calls take effect in
     * the order they were posted.
     */
    @Override
    public void setProgressBarVisible(final boolean visible) {
        mHandlerMain.post(new Runnable() {
            @Override
            public void run() {
                Log.verbose(TAG, " setProgressBarVisible " + visible);
                progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void setFeedbackTextMargin(int margin) {
        feedbackView.setTopAndBottomTextMargin(margin);
    }

    @Override
    public void hideFeedback() {
        feedbackTimer.hideAllNow();
    }

    @Override
    public void appendDebugText(String text) {
        // Debug output is written only while logging is enabled. Otherwise the text view is left
        // untouched.
        if (!Log.enabled) {
            return;
        }
        // Each entry is stamped with the time of day and followed by a blank line, then the view
        // is scrolled to the bottom.
        debugTextView.append(debugTimeFormat.format(System.currentTimeMillis()) + " " + text + "\n\n");
        scrollDebugLogToBottom();
    }

    @Override
    public boolean isVolumeMuted() {
        return isVolumeMuted;
    }

    @Override
    public void setDebugText(String text) {
        if (!Log.enabled) {
            return;
        }
        debugTextView.setText(text);
        scrollDebugLogToBottom();
    }

    @Override
    public boolean isMessageCardVisible() {
        return messageCardUtils.isVisible();
    }

    /**
     * Hides all three groups at once. Most methods that open a panel call this first, so only one
     * overlay shows at a time.
     */
    @Override
    public void hideAllUi() {
        navHideTimer.hideAllNow();
        controlsHideTimer.hideAllNow();
        feedbackTimer.hideAllNow();
    }

    @Override
    public void setItemFavoriteVisible(boolean visible) {
        toolbar.setItemFavoriteVisible(visible);
    }

    @Override
    public void setItemNavBackVisible(boolean visible) {
        toolbar.setItemNavBackVisible(visible);
    }

    @Override
    public void setLiveMode(boolean isLive) {
        playerController.setLiveMode(isLive);
        Log.info(TAG, "setLiveMode = " + isLive);
        // In live mode the pause icon is taken out of the nav timer and the channel up/down
        // buttons are added; VOD mode takes the channel buttons out and adds the pause icon instead.
        if (isLive) {
            // Live mode shows sharing, hides the skip-theme option and removes the navigation
            // background. VOD mode reverses the first two and clears the media controller
            // background instead.
            settingView.setShareVisible(true);
            settingView.setSkipThemeUiVisibility(View.GONE);
            mNavBackground.setBackgroundResource(0);
            pauseIcon.setVisibility(toVisibility(false));
            navHideTimer.removeView(pauseIconController);
            navHideTimer.addView(channelUpDownController);
        } else {
            settingView.setShareVisible(false);
            settingView.setSkipThemeUiVisibility(View.VISIBLE);
            navHideTimer.removeView(channelUpDownController);
            channelUpDownContainer.setVisibility(toVisibility(false));
            navHideTimer.addView(pauseIconController);
            playerController.setBackgroundResource(0);
        }
    }

    @Override
    public boolean isAutoQualitySupported() {
        // Below Android 6.0 auto quality is never offered, whatever the decoder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        // auto quality is only offered with the exo decoder
        return 4 == multiPlayer.getDecoder();
    }

    @Override
    public boolean isNavUiVisible() {
        return isVisibleView(toolbar);
    }

    @Override
    public void setItemRemoteVisible(boolean visible) {
        toolbar.setItemRemoteVisible(visible);
    }

    @Override
    public void hideLiAds() {
        logoContainer.clearLogos();
    }

    @Override
    public void setItemFavoriteIconEnabled(boolean enabled) {
        toolbar.setItemFavoriteIconEnabled(enabled);
    }

    @Override
    public void setSkipThemeValue(boolean skip) {
        settingView.setSkipThemeValue(skip);
    }

    /**
     * Follows the pattern of every panel opener: hide all overlays, show the one panel, then call
     * scheduleHide on the controls timer.
     */
    @Override
    public void showSettingView() {
        hideAllUi();
        settingView.setVisibility(toVisibility(true));
        controlsHideTimer.scheduleHide();
    }

    @Override
    public boolean isUiLocked() {
        return isUiLocked;
    }

    @Override
    public long getCurrentPosition() {
        return currentPositionMs;
    }

    @Override
    public void setItemShareVisible(boolean visible) {
        toolbar.setItemShareVisible(visible);
    }

    /**
     * Showing the icon also calls scheduleHide on the navigation timer, so the lone lock icon
     * hides again after the usual delay.
     */
    private void setLockIconVisible(boolean visible) {
        lockUiIcon.setVisibility(toVisibility(visible));
        if (visible) {
            navHideTimer.scheduleHide();
        }
    }

    private boolean isVisibleView(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Stops playback and shows a blank card. The empty click listener replaces any earlier card
     * action, so a tap on this card does nothing. The UI lock from cards is left as it was.
     */
    @Override
    public void showMessageCardOutSideRegion() {
        stopPlayback("showMessageCardOutSideRegion");
        messageCardUtils.showBlankCard();
        messageCardUtils.setClickListener(new MessageCardPresenter.OnMessageCardClickListener() {
            @Override
            public void onCardAction(int actionState) {
            }
        });
    }

    @Override
    public void setAllToolbarItemsVisible(boolean visible) {
        toolbar.setItemInfoVisible(visible);
        toolbar.setItemQualityVisible(visible);
        toolbar.setItemRemoteVisible(visible);
        toolbar.setItemListVisible(visible);
        toolbar.setItemSettingVisible(visible);
        toolbar.setItemShareVisible(visible);
        toolbar.setItemChannelReturnVisible(visible);
        toolbar.setItemFavoriteVisible(visible);
    }

    /**
     * The sleep card stops no playback itself. It sets the card lock to match the card and clears
     * logo ads only when showing.
     */
    @Override
    public void setMessageCardSleepVisible(boolean visible) {
        if (visible) {
            messageCardUtils.showBlackScreen();
            messageCardUtils.setClickListener(new MessageCardPresenter.OnMessageCardClickListener() {
                @Override
                public void onCardAction(int actionState) {
                    playerCallback.onSleepCardAction();
                }
            });
        } else {
            messageCardUtils.clear();
        }
        setUiLockFromMsgCard(visible, "setMessageCardSleepVisible");
        if (visible) {
            logoContainer.clearLogos();
        }
    }

    /**
     * Only the panel group is reset. Unlike the other panel openers, the navigation bar and
     * feedback are left as they are.
     */
    @Override
    public void showSubHeaderList() {
        controlsHideTimer.hideAllNow();
        subHeaderRecyclerView.setVisibility(View.VISIBLE);
        controlsHideTimer.scheduleHide();
    }

    /**
     * Stretches the player to fill its parent and releases the ad view. After the next layout pass
     * the one-shot listener removes itself and, 300 ms later, applies the current aspect ratio
     * again to the new size.
     */
    @Override
    public void resetAspectRatio() {
        Log.verbose(TAG, " resetAspectRatio ");
        multiPlayer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.verbose(TAG, " resetAspectRatio onGlobalLayout ");
                multiPlayer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        multiPlayer.setAspectRatio(multiPlayer.getCurrentAspectRatio());
                    }
                }, 300L);
            }
        });
        multiPlayer.setAllPlayerLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        ));
        adContainer.releaseAdView();
    }

    @Override
    public void showMessageCardMSL() {
        stopPlayback("showMessageCardMSL");
        messageCardUtils.showBlackImage();
        messageCardUtils.setClickListener(new MessageCardPresenter.OnMessageCardClickListener() {
            @Override
            public void onCardAction(int actionState) {
            }
        });
    }

    /**
     * The ad container gets the flag first. During a user pause the player is paused again and
     * playerCallback is not told. Otherwise playerCallback hears onHidden with the opposite of
     * visible.
     */
    public void setIsVisibleToUser(boolean visible) {
        mIsVisibleToUser = visible;
        adContainer.setIsVisibleToUser(visible);
        if (isUserPause) {
            Log.d(TAG, "onWindowFocusChanged (" + visible + "), but block by isUserPause");
            Log.verbose(TAG, "invokePlayer pause from setIsVisibleToUser(" + visible + ") when isUserPause = true");
            multiPlayer.pause();
            return;
        }
        playerCallback.onHidden(!visible);
    }

    /**
     * Has no effect besides the log line.
     */
    public void setNavBarFitSystemWindow(boolean fit) {
        Log.verbose(TAG, " setNavBarFitSystemWindow " + fit);
    }

    public void setItemChannelReturnVisible(boolean visible) {
        toolbar.setItemChannelReturnVisible(visible);
    }

    /**
     * The list passed in is stored as is and given to the ad container on the next in-stream ad.
     */
    public void setCompanionAdSlots(ArrayList<CompanionAdSlot> companionAdSlots) {
        this.companionAdSlots = companionAdSlots;
    }

    @Override
    public void setPlayerDebugMode(boolean enable) {
        multiPlayer.setDebugMode(enable);
    }

    @Override
    public void setSvgIconDimension(int width) {
        toolbar.setSvgIconDimension(width);
        playerController.setSvgIconDimension(width);
        // The floating back icon is made square at the given size. Without layout params the
        // toolbar and controller are still updated, but the icon is left alone.
        ViewGroup.LayoutParams params = floatingNavBackIcon.getLayoutParams();
        if (params == null) {
            return;
        }
        params.width = width;
        params.height = width;
        floatingNavBackIcon.setLayoutParams(params);
    }

    @Override
    public void setSvgIconPadding(int padding) {
        toolbar.setSvgIconPadding(padding);
        playerController.setSvgIconPadding(padding);
        floatingNavBackIcon.setPadding(padding, padding, padding, padding);
    }

    /**
     * The login and purchase cards share a sequence: stop playback, show the card, route its tap
     * to playerCallback, lock the UI for the card and clear logo ads.
     */
    @Override
    public void showMessageCardLoginByPicsURL(String url) {
        stopPlayback("showMessageCardLoginByPicsURL");
        messageCardUtils.showLoginCard(url);
        messageCardUtils.setClickListener(new MessageCardPresenter.OnMessageCardClickListener() {
            @Override
            public void onCardAction(int actionState) {
                playerCallback.onLoginClick();
            }
        });
        setUiLockFromMsgCard(true, "showMessageCardLoginByPicsURL");
        logoContainer.clearLogos();
    }

    /**
     * Only works while logging is enabled. The debug panel's checkbox is kept in step with the
     * scroller's visibility.
     */
    @Override
    public void setDebugViewVisible(boolean visible) {
        if (!Log.enabled) {
            return;
        }
        whatTheHellView.setDebugViewCheckBoxCheck(visible);
        debugScroller.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or clears the generic card and sets the card lock to match, but leaves playback
     * running.
     */
    @Override
    public void setMessageCardVisible(boolean visible) {
        if (visible) {
            messageCardUtils.show();
        } else {
            messageCardUtils.clear();
        }
        setUiLockFromMsgCard(visible, "setMessageCardVisible");
    }

    /**
     * Has no effect besides the log line. The card visibility listener still calls it.
     */
    @Override
    public void setContentPlayerVisible(boolean visible) {
        Log.d(TAG, " setContentPlayerVisible (" + visible + ")");
    }

    /**
     * Makes the feedback view a square of the given size in pixels.
     */
    public void setFeedbackViewSize(int size) {
        ViewGroup.LayoutParams params = feedbackView.getLayoutParams();
        params.width = size;
        params.height = size;
        feedbackView.setLayoutParams(params);
    }

    public void setScaleImageResource(int resourceId) {
        playerController.setScaleImageResource(resourceId);
    }

    @Override
    public void setNextEpisodeVisible(boolean visible) {
        playerController.setNextEpisodeVisible(visible);
    }

    public void setHeaderTitle(String title) {
        headerRecyclerView.setHeaderTitle(title);
    }

    /**
     * Unlike setMessageCardSleepVisible, this shows the sleep card without touching the card lock
     * or the logo ads.
     */
    @Override
    public void showMessageCardSleep() {
        messageCardUtils.showBlackScreen();
        messageCardUtils.setClickListener(new MessageCardPresenter.OnMessageCardClickListener() {
            @Override
            public void onCardAction(int actionState) {
                playerCallback.onSleepCardAction();
            }
        });
    }

    @Override
    public void showMessageCardLoginByDefault() {
        stopPlayback("showMessageCardLoginByDefault");
        hideNavUi();
        messageCardUtils.showLoginPrompt();
        messageCardUtils.setClickListener(new MessageCardPresenter.OnMessageCardClickListener() {
            @Override
            public void onCardAction(int actionState) {
                playerCallback.onLoginClick();
            }
        });
        setUiLockFromMsgCard(true, "showMessageCardLoginByDefault");
        logoContainer.clearLogos();
    }

    /**
     * The header list opens with a clean floating header. Its back and close icons both just set
     * it to GONE.
     */
    @Override
    public void showHeaderList() {
        hideAllUi();
        headerRecyclerView.setVisibility(toVisibility(true));
        headerRecyclerView.clearFloatingHeader();
        headerRecyclerView.setOnNavBackIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerRecyclerView.setVisibility(View.GONE);
            }
        });
        headerRecyclerView.setCloseIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerRecyclerView.setVisibility(View.GONE);
            }
        });
        controlsHideTimer.scheduleHide();
    }

    @Override
    public void setScaleVisible(boolean visible) {
        playerController.setScaleVisible(visible);
    }

    @Override
    public void setSeekBarTracking(boolean tracking) {
        isSeekBarTracking = tracking;
    }

    @Override
    public void showRatioSetting() {
        hideAllUi();
        updateRatioSelection();
        ratioSettingView.setVisibility(toVisibility(true));
        controlsHideTimer.scheduleHide();
    }

    /**
     * A request to show the quality item is turned into hide while no quality list is loaded
     * (currentQuality -1). Hiding always goes through.
     */
    @Override
    public void setItemQualityVisible(boolean visible) {
        if (visible && currentQuality == -1) {
            toolbar.setItemQualityVisible(false);
            return;
        }
        toolbar.setItemQualityVisible(visible);
    }

    /**
     * Stops playback and shows the unsupported-platform card, without a click listener or UI lock.
     */
    @Override
    public void showMessageCardCopyrightPlatformNotSupport() {
        stopPlayback("showMessageCardCopyrightPlatformNotSupport");
        messageCardUtils.showUnsupportedPlatform();
    }

    /**
     * While a message card shows, the toggle only hides. Otherwise a visible toolbar counts as nav
     * shown, and showing it clears any feedback first.
     */
    @Override
    public void toggleNavUi() {
        if (isMessageCardVisible()) {
            hideNavUi();
            return;
        }
        if (isVisibleView(toolbar)) {
            Log.d(TAG, " toggleNavUi, hideNav");
            hideNavUi();
        } else {
            Log.verbose(TAG, " toggleNavUi, showNav");
            hideFeedback();
            showNavUi();
        }
    }

    @Override
    public void setSingleLineTitleMode(boolean singleLine) {
        toolbar.setSingleLineTitleMode(singleLine);
    }

    @Override
    public void setVolumeIconVisible(boolean visible) {
        playerController.setVolumeIconVisible(visible);
    }

    @Override
    public void resetUi() {
        hideAllUi();
        controlsHideTimer.scheduleHide();
    }

    /**
     * Disabling hides the icon before taking its wrapper out of the navigation timer, so the timer
     * cannot show it again later.
     */
    @Override
    public void setLockIconEnabled(boolean enabled) {
        if (enabled) {
            navHideTimer.addView(lockUiController);
        } else {
            setLockIconVisible(false);
            navHideTimer.removeView(lockUiController);
        }
    }

    @Override
    public void setTitleTextSize(float size) {
        toolbar.setTitleTextSize(size);
    }

    @Override
    public void setItemListVisible(boolean visible) {
        toolbar.setItemListVisible(visible);
    }

    /**
     * Besides stopping the player, this marks the view stopped so pending playlist callbacks do
     * nothing. It also clears the user pause and resets the ad container's state.
     */
    @Override
    public void stopPlayback(String from) {
        Log.d(TAG, " stopPlayback");
        mIsStopped = true;
        isUserPause = false;
        adContainer.resetAdState();
        Log.verbose(TAG, "invokePlayer stopPlayback() when playerV2View stopPlayback() from " + from);
        multiPlayer.stopPlayback();
    }

    @Override
    public void showQualitySetting() {
        hideAllUi();
        qualitySettingView.setVisibility(toVisibility(true));
        controlsHideTimer.scheduleHide();
    }

    /**
     * Makes the pause icon square at the given size. It is skipped when the icon has no layout
     * params yet.
     */
    @Override
    public void setPauseIconDimension(int width) {
        ViewGroup.LayoutParams params = pauseIcon.getLayoutParams();
        if (params == null) {
            return;
        }
        params.width = width;
        params.height = width;
        pauseIcon.setLayoutParams(params);
    }

    @Override
    public void setLogcatTag(String tag) {
        multiPlayer.setLogcatTag(tag);
    }

    @Override
    public void resetUiIfNeeded(boolean reset) {
        if (reset) {
            resetUi();
        }
    }

    @Override
    public void setItemInfoVisible(boolean visible) {
        toolbar.setItemInfoVisible(visible);
    }

    @Override
    public void setSelectQualityText(String text) {
        qualitySettingView.setSelectQualityText(text);
    }

    /**
     * Traced: enabled with a visible card shows the floating icon. Enabled without a card hides
     * it. Disabled hides both the floating icon and the lock icon.
     */
    @Override
    public void setFloatingNavBackEnabled(boolean enabled) {
        isFloatingNavBackEnabled = enabled;
        int visibility = View.GONE;
        ImageView icon;
        if (enabled) {
            if (isMessageCardVisible()) {
                icon = floatingNavBackIcon;
                visibility = View.VISIBLE;
            } else {
                icon = floatingNavBackIcon;
            }
        } else {
            floatingNavBackIcon.setVisibility(View.GONE);
            icon = lockUiIcon;
        }
        icon.setVisibility(visibility);
    }

    /**
     * The header goes both to the parser, for playlist fetches, and to the player, for its own
     * stream requests. Neither field can be null here, since both are final and assigned.
     */
    public void setRequestHeader(String key, String value) {
        M3U8Parser parser = m3u8Parser;
        if (parser != null) {
            parser.setRequestHeader(key, value);
        }
        MultiPlayer player = multiPlayer;
        if (player != null) {
            player.putM3u8Header(key, value);
        }
    }

    @Override
    public void setStartTime(String time) {
        playerController.setStartTime(time);
    }

    /**
     * Loads a stream: checks for a duplicate request, syncs the stored decoder, resets state, then
     * fetches the master playlist. One of the two callbacks picks the media URL and starts the
     * player.
     */
    @Override
    public void setVideoURL(@NotNull final String url) {
        String lastUrl = mCurrentUrl;
        // A repeat of the current URL, compared ignoring case, is dropped while it is playing or
        // still loading. It only hides the spinner. After mCurrentUrl is emptied the same URL
        // loads again.
        if (lastUrl != null && !lastUrl.equalsIgnoreCase("")) {
            if (mCurrentUrl.equalsIgnoreCase(url) && multiPlayer.isPlaying2()) {
                Log.warn(TAG, " setVideoURL blocked!,  " + url + ", isPlaying = " + multiPlayer.isPlaying2());
                setProgressBarVisible(false);
                return;
            }
            if (mCurrentUrl.equalsIgnoreCase(url) && mIsStartingNotOnPrepared) {
                Log.warn(TAG, " setVideoURL blocked!,  " + url + ", isStartingNotOnPrepared = true");
                setProgressBarVisible(false);
                return;
            }
        }
        // The decoder stored in DeviceStore wins. The player is switched only when it differs,
        // before auto support is worked out below.
        int decoder = DeviceStore.getInstance().getDecoder();
        if (multiPlayer.getDecoder() != decoder) {
            Log.verbose(TAG, "invokePlayer setDecoder(" + decoder + ") when playerV2View setVideoURL ");
            multiPlayer.setDecoder(decoder);
        }
        Log.info(TAG, " setVideoURL " + url + ", isPlaying = " + multiPlayer.isPlaying2());
        mCurrentUrl = url;
        isUserPause = false;
        mIsStopped = false;
        prepareForPlayback();
        m3u8Parser.setAutoEnabled(isAutoQualitySupported());
        // Marks the load as pending until the player reports prepared, completion, position or
        // error.
        mIsStartingNotOnPrepared = true;
        playerCallback.onLoadVideoUrl();
        m3u8Parser.fetchMasterPlaylist(url, new M3U8Parser.BitrateSelectionListener() {
            @Override
            public void onResult(String videoPath, String message) {
                // A stop issued while the fetch was in progress wins, so nothing is started.
                if (mIsStopped) {
                    return;
                }
                // The plain-URL path has no quality list, so -1 hides the quality item. Playback
                // starts from zero with the URL the parser returned.
                currentQuality = -1;
                multiPlayer.setVisibility(View.VISIBLE);
                Log.d(TAG, "invokePlayer setVideoPath(" + videoPath + ") when m3u8 callback fail");
                multiPlayer.setVideoPath(videoPath);
                resetPlaybackTime();
                Log.d(TAG, "invokePlayer start() when m3u8 callback fail");
                multiPlayer.start2();
            }

            @Override
            public void onLabelsReady(ArrayList<String> qualityList, HashMap<String, String> bitrateMap) {
                if (mIsStopped) {
                    return;
                }
                qualitySettingView.setTextList(m3u8Parser.getSelectedLabels());
                // The stored quality is used. An auto setting the decoder can't handle is replaced
                // with 480p, and that choice is saved back.
                currentQuality = DeviceStore.getInstance().getQuality();
                if (currentQuality == VideoQuality.QUALITY_AUTO.getValue() && !isAutoQualitySupported()) {
                    DeviceStore.getInstance().setQuality(VideoQuality.QUALITY_480P.getValue());
                    currentQuality = DeviceStore.getInstance().getQuality();
                }
                currentQualityText = VideoQuality.getLabelByValue(currentQuality);
                qualitySettingView.setSelectQualityText(currentQualityText);
                m3u8Parser.saveLabel(getContext(), currentQualityText);
                // Lookup uses the lowercased label. For example, a stored label "720P" is looked
                // up as "720p". An empty result means the playlist has no such variant.
                String bitrate = m3u8Parser.getBitrateByLabel(currentQualityText.toLowerCase(Locale.getDefault()));
                if (StringUtils.isEmpty(bitrate)) {
                    try {
                        ArrayList<String> labels = m3u8Parser.getSelectedLabels();
                        // fall back to the highest available quality that is not "auto"
                        for (int i = labels.size() - 1; i >= 0; i--) {
                            String quality = labels.get(i);
                            currentQualityText = quality.toUpperCase(Locale.getDefault());
                            bitrate = m3u8Parser.getBitrateByLabel(quality);
                            currentQuality = VideoQuality.getValueByLabel(currentQualityText);
                            // The two labels tested here are passed over, and an empty label is
                            // skipped too. When no label fits, the loop ends holding the values of
                            // index 0 without updating the panel text.
                            if (!currentQualityText.equalsIgnoreCase("自動")
                                    && !currentQualityText.equalsIgnoreCase("201001")) {
                                if (!currentQualityText.equalsIgnoreCase("")) {
                                    qualitySettingView.setSelectQualityText(currentQualityText);
                                    break;
                                }
                            } else {
                                Log.warn(TAG, "自動, 跳過不理, currentQualityText = " + currentQualityText);
                            }
                        }
                    } catch (Exception e) {
                        // On any exception in the loop, the first label and its bitrate are used
                        // instead.
                        String quality = m3u8Parser.getSelectedLabels().get(0);
                        currentQualityText = quality.toUpperCase(Locale.getDefault());
                        bitrate = m3u8Parser.getBitrateByLabel(quality);
                        currentQuality = VideoQuality.getValueByLabel(currentQualityText);
                        qualitySettingView.setSelectQualityText(currentQualityText);
                    }
                }
                String videoPath = m3u8Parser.getUrlByBitrate(bitrate);
                // With no usable bitrate, the original master URL is played directly through
                // onResult. That also sets currentQuality to -1.
                if (bitrate.isEmpty()) {
                    onResult(url, "ERR0x0000513");
                    return;
                }
                // Toolbar text, visibility, path and start come only after a bitrate is found.
                // resetPlaybackTime makes a new stream start at zero instead of resuming.
                toolbar.setItemQualityText(currentQualityText);
                multiPlayer.setVisibility(View.VISIBLE);
                Log.verbose(TAG, "invokePlayer setVideoPath(" + videoPath + ") when m3u8 callback success");
                multiPlayer.setVideoPath(videoPath);
                resetPlaybackTime();
                Log.verbose(TAG, "invokePlayer start() when m3u8 callback");
                multiPlayer.start2();
            }
        });
    }

    @Override
    public void setTitle(@NotNull String title) {
        toolbar.setTitle(title);
    }

    /**
     * Clears the user lock and resets its icon without bringing the navigation bar back, unlike a
     * tap on the icon.
     */
    @Override
    public void unlockNavUi() {
        setUiLocked(false, "unLockNavUi");
        lockUiIcon.setImageResource(R.drawable.litv_btn_player_unlock);
    }

    @Override
    public void setSubTitle(@NotNull String subTitle) {
        toolbar.setSubTitle(subTitle);
    }

    /**
     * Shows the notice card with its tap routed to playerCallback. Playback and the UI lock are
     * left as they are.
     */
    @Override
    public void showNoticeMessageCard() {
        messageCardUtils.showOobe();
        messageCardUtils.setClickListener(new MessageCardPresenter.OnMessageCardClickListener() {
            @Override
            public void onCardAction(int actionState) {
                playerCallback.onNoticeCardAction();
            }
        });
    }

    @Override
    public void showMessageCardPurchaseByPicsURL(@NotNull String url) {
        stopPlayback("showMessageCardPurchaseByPicsURL");
        messageCardUtils.showPurchaseCard(url);
        messageCardUtils.setClickListener(new MessageCardPresenter.OnMessageCardClickListener() {
            @Override
            public void onCardAction(int actionState) {
                playerCallback.getHouseAdPart();
            }
        });
        setUiLockFromMsgCard(true, "showMessageCardPurchaseByPicsURL");
        logoContainer.clearLogos();
    }

    /**
     * A new listener replaces the last one on the navigation timer. Only that timer reports hides
     * to it.
     */
    public void setAutoHideListener(ViewAutoHider.HideListener listener) {
        removeAutoHideListener();
        autoHideListener = listener;
        navHideTimer.setListener(listener);
    }

    @Override
    public void setTimeTextSize(float size) {
        playerController.setLiveSignTextSize(size);
        playerController.setStartTimeTextSize(size);
        playerController.setEndTimeTextSize(size);
    }

    @Override
    public void showMessageCardLoginByPicsImageResource(int resourceId) {
        stopPlayback("showMessageCardLoginByPicsImageResource");
        messageCardUtils.showLoginCard(resourceId);
        messageCardUtils.setClickListener(new MessageCardPresenter.OnMessageCardClickListener() {
            @Override
            public void onCardAction(int actionState) {
                playerCallback.onLoginClick();
            }
        });
        setUiLockFromMsgCard(true, "showMessageCardLoginByPicsImageResource");
        logoContainer.clearLogos();
    }

    /**
     * Sets the card-owned lock, which gestures and showNavUi check next to the user lock.
     */
    private void setUiLockFromMsgCard(boolean isFromMsgCard, String who) {
        isUiLockFromMsgCard = isFromMsgCard;
        Log.verbose(TAG, " isUiLockFromMsgCard = " + isUiLockFromMsgCard + ", who call this = " + who);
    }

    /**
     * Before the first prepare or ad start, only the bar and the setting slider move. Listeners,
     * feedback and visibility wait for applyInitialLevels to send the stored value.
     */
    public void setBrightnessProgress(int progress, boolean showFeedback, boolean visible) {
        if (!isInitialLevelsApplied) {
            brightnessBar.setProgress(progress);
            settingView.setBrightnessBar(progress);
            return;
        }
        setBrightnessBarVisible(visible, showFeedback, progress, false);
    }

    /**
     * Puts the category adapter in the header list's category row, using the adapter's own layout
     * manager, and makes the row visible.
     */
    public void setCategoryAdapter(EpgCategoryAdapter categoryAdapter) {
        RecyclerView recyclerView = headerRecyclerView.getCategoryRecyclerView();
        recyclerView.setAdapter(categoryAdapter);
        recyclerView.setLayoutManager(categoryAdapter.createLayoutManager(getContext()));
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Before the first prepare or ad start, only the bar and the setting slider move. Listeners,
     * feedback and visibility wait for applyInitialLevels to send the stored value.
     */
    public void setVolumeProgress(int progress, boolean showFeedback, boolean visible) {
        if (!isInitialLevelsApplied) {
            volumeBar.setProgress(progress);
            settingView.setVolumeBar(progress);
            return;
        }
        setVolumeBarVisible(visible, showFeedback, progress, false);
    }

    /**
     * Fills the main header list with the lineup adapter, under the given title and using the
     * adapter's own layout manager.
     */
    public void setHeaderListAdapter(String lineupName,
                                     LineupAdapter lineupAdapter) {
        headerRecyclerView.setHeaderTemplate(512);
        headerRecyclerView.setHeaderTitle(lineupName);
        RecyclerView recyclerView = headerRecyclerView.getRecyclerView();
        recyclerView.setAdapter(lineupAdapter);
        recyclerView.setLayoutManager(lineupAdapter.createLayoutManager(getContext()));
    }

    /**
     * Same as showInfo, except the rating is turned into an icon by getRatingTypeIcon rather than
     * getRatingCodeIcon.
     */
    @Override
    public void showAltInfo(String title,
                            String subtitle,
                            String content,
                            int rating) {
        hideAllUi();
        infoView.setTitle(title);
        infoView.setSubtitle(subtitle);
        infoView.setContent(content);
        infoView.setRateIcon(rateIconMapper.getRatingTypeIcon(rating));
        infoView.setVisibility(toVisibility(true));
        controlsHideTimer.scheduleHide();
    }

    /**
     * The size is applied only when the container sits in a ConstraintLayout. Any other params
     * type leaves it unchanged.
     */
    @Override
    public void setChannelUpDownButtonSize(int width, int height) {
        ViewGroup.LayoutParams params = channelUpDownContainer.getLayoutParams();
        if (!(params instanceof ConstraintLayout.LayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams constraintParams = (ConstraintLayout.LayoutParams) params;
        constraintParams.width = width;
        constraintParams.height = height;
        channelUpDownContainer.setLayoutParams(constraintParams);
    }

    @Override
    public void showMessageCardPurchaseByPicsImageResource(int resourceId) {
        stopPlayback("showMessageCardPurchaseByPicsImageResource");
        hideNavUi();
        messageCardUtils.showPurchaseCard(resourceId);
        messageCardUtils.setClickListener(new MessageCardPresenter.OnMessageCardClickListener() {
            @Override
            public void onCardAction(int actionState) {
                playerCallback.getHouseAdPart();
            }
        });
        setUiLockFromMsgCard(true, "showMessageCardPurchaseByPicsImageResource");
        logoContainer.clearLogos();
    }

    /**
     * Shows a label with the app's own version name from PackageManager. If the package lookup
     * fails, the version part is empty.
     */
    @Override
    public void setEngineerModeVisible(boolean visible) {
        if (visible) {
            announceText.setVisibility(View.VISIBLE);
            String versionName;
            try {
                versionName = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                versionName = "";
            }
            announceText.setText("工程模式 LTSDK " + versionName);
        } else {
            announceText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDecoderSetting() {
        hideAllUi();
        updateDecoderSelection();
        decoderSettingView.setVisibility(toVisibility(true));
        controlsHideTimer.scheduleHide();
    }

    /**
     * Switches the player and saves the choice only when the decoder actually changes. The quality
     * list is always reloaded, since auto quality support depends on the decoder.
     */
    @Override
    public void setDecoder(int decoder) {
        if (multiPlayer.getDecoder() != decoder) {
            Log.verbose(TAG, "invokePlayer setDecoder (" + decoder + ")");
            multiPlayer.setDecoder(decoder);
            DeviceStore.getInstance().setDecoder(decoder);
        }
        reloadQualityList();
        updateDecoderSelection();
    }

    @Override
    public void setFeedbackTextSize(float size) {
        feedbackView.setTopTextSize(size);
        feedbackView.setBottomTextSize(size);
        feedbackView.setMiddleTextSize(size);
    }

    @Override
    public void setUiLockListener(PlayerView.OnUiLockChangeListener listener) {
        uiLockListener = listener;
    }

    public void setBrightnessListener(BrightnessListener listener) {
        brightnessListener = listener;
    }

    public void setInterceptTouchListener(TouchInterceptListener listener) {
        interceptTouchListener = listener;
    }

    public void setVolumeListener(VolumeListener listener) {
        volumeListener = listener;
    }

    public void setGestureListener(SeekGestureController.SeekListener listener) {
        gestureListener = listener;
    }

    /**
     * Turns the seek gestures on the content player on or off through the controller's public
     * finished flag.
     */
    public void setGestureControlEnabled(boolean enabled) {
        gestureHelper.finished = !enabled;
    }

    /**
     * Only user-driven calls update isUserPause. Pausing swaps the icon to the pause drawable,
     * resuming to the play drawable, while the player is paused or started.
     */
    @Override
    public void setPlayerPauseState(boolean paused, boolean isFromUser) {
        if (isFromUser) {
            isUserPause = paused;
            Log.d(TAG, " setPlayerPauseState " + paused + ", isFromUser = " + isFromUser);
        }
        ImageView icon = pauseIcon;
        if (paused) {
            icon.setImageResource(R.drawable.litv_btn_player_pause);
            Log.verbose(TAG, "invokePlayer pause() when playerV2View setPlayerPauseState(" + paused + ", " + isFromUser + ")");
            multiPlayer.pause();
        } else {
            icon.setImageResource(R.drawable.litv_btn_player_play);
            Log.verbose(TAG, "invokePlayer start() when playerV2View setPlayerPauseState(" + paused + ", " + isFromUser + ")");
            multiPlayer.start2();
        }
    }

    @Override
    public void setPlayerCallback(@NotNull PlayerControl callback) {
        this.playerCallback = callback;
    }

    /**
     * Sets the user lock and tells the lock listener, if any, with the new state.
     */
    private void setUiLocked(boolean locked, String who) {
        isUiLocked = locked;
        Log.verbose(TAG, " isUiLocked = " + locked + ", who call this = " + who);
        PlayerView.OnUiLockChangeListener listener = uiLockListener;
        if (listener == null) {
            return;
        }
        listener.onUiLockChanged(locked);
    }

    /**
     * A progress of 0 counts as muted. Any other value, including -1, clears the mute. The media
     * controller's volume icon follows isVolumeMuted. With feedback, 0 shows the mute icon with
     * "0%".
     */
    @Override
    public void setVolumeBarVisible(boolean visible,
                                    boolean showFeedback,
                                    int progress,
                                    boolean isDoNotCallback) {
        volumeBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (progress >= 0) {
            volumeBar.setProgress(progress);
            settingView.setVolumeBar(progress);
        }
        feedbackTimer.scheduleHide();
        Log.info(TAG, " setVolumeBarVisible " + progress + ", isShowVolumeFeedback = " + showFeedback + ", isDoNotCallback = " + isDoNotCallback
                + " progress = " + progress);
        if (progress != -1 && !isDoNotCallback && volumeListener != null) {
            Log.verbose(TAG, " onVolumeChange callback = " + progress);
            volumeListener.onVolumeChanged(progress);
        }
        if (progress == 0) {
            if (showFeedback) {
                showFeedback(R.drawable.litv_btn_player_volume_mute, "", "", progress + "%");
            }
            isVolumeMuted = true;
        } else {
            if (showFeedback) {
                showFeedback(R.drawable.litv_btn_player_volume, "", "", progress + "%");
            }
            isVolumeMuted = false;
        }
        playerController.setVolumeMute(isVolumeMuted);
    }

    /**
     * Open panels are hidden first so the feedback is not drawn over them. The feedback timer then
     * hides it again after its delay.
     */
    @Override
    public void showFeedback(int imageResourceId,
                             @NotNull String topText,
                             @NotNull String middleText,
                             @NotNull String bottomText) {
        feedbackView.setVisibility(toVisibility(true));
        feedbackView.setFeedbackImgResource(imageResourceId);
        feedbackView.setTopText(topText);
        feedbackView.setMiddleText(middleText);
        feedbackView.setBottomText(bottomText);
        controlsHideTimer.hideAllNow();
        feedbackTimer.scheduleHide();
    }

    /**
     * When the toolbar is visible, the channel text goes into its title and the floating label is
     * hidden. Otherwise the floating label shows it. Either way the feedback timer hides the label
     * later.
     */
    @Override
    public void showChannelChangeFeedback(String text) {
        View view;
        boolean visible;
        if (toolbar.getVisibility() == View.VISIBLE) {
            toolbar.setTitle(text);
            view = feedbackChannelText;
            visible = false;
        } else {
            feedbackChannelText.setText(text);
            view = feedbackChannelText;
            visible = true;
        }
        view.setVisibility(toVisibility(visible));
        feedbackTimer.scheduleHide();
    }

    /**
     * Uses the forward or backward feedback icon for the direction and leaves the middle text
     * empty.
     */
    @Override
    public void showSeekFeedback(boolean isForward, String topText, String bottomText) {
        showFeedback(isForward ? R.drawable.litv_ic_player_feedback_forward : R.drawable.litv_ic_player_feedback_backward,
                topText,
                "",
                bottomText
        );
    }

    @Override
    public void showInfo(@NotNull String title,
                         @NotNull String subtitle,
                         @NotNull String content,
                         int rating) {
        hideAllUi();
        infoView.setTitle(title);
        infoView.setSubtitle(subtitle);
        infoView.setContent(content);
        infoView.setRateIcon(rateIconMapper.getRatingCodeIcon(rating));
        infoView.setVisibility(toVisibility(true));
        controlsHideTimer.scheduleHide();
    }

    /**
     * Stores the extra ad callback for this ad. The ad container learns the player's decoder and
     * gets the companion slots, with adEventListener as the event sink.
     */
    @Override
    public void showLiAdsInStreamAd(@NotNull AdDataHolder adDataHolder,
                               @NotNull AdObject2 adObject,
                               @Nullable LiAdsEventListener extendAdsCallback) {
        this.extendAdsCallback = extendAdsCallback;
        adContainer.setPlayerDecoder(multiPlayer.getDecoder());
        adContainer.setVisibility(toVisibility(true));
        adContainer.showInStreamAd(adDataHolder, adObject, companionAdSlots, adEventListener);
    }

    /**
     * Logo clicks and impressions are sent to playerCallback.
     */
    @Override
    public void showLiAdsList(ArrayList<AdObject2> ads) {
        logoContainer.showLogos(ads, new LogoAd.OnLogoEventListener() {
            @Override
            public void onLogoClicked(AdObject2 ad) {
                playerCallback.onLogoClicked(ad);
            }

            @Override
            public void onLogoImpression(AdObject2 ad) {
                playerCallback.onLogoImpression(ad);
            }
        });
    }

    /**
     * Error card: stops playback and hides the quality item. It clears the card lock, so gestures
     * work over it. A tap retries with the code when asked, or acts like a plain tap on the player
     * at (0, 0).
     */
    @Override
    public void showMessageCard(final String code, String message, final boolean isCallbackWithCode) {
        stopPlayback("showMessageCard code = " + code);
        toolbar.setItemQualityVisible(false);
        messageCardUtils.showError(code, message);
        messageCardUtils.setClickListener(new MessageCardPresenter.OnMessageCardClickListener() {
            @Override
            public void onCardAction(int actionState) {
                if (isCallbackWithCode) {
                    playerCallback.onErrorRetry(code);
                } else {
                    onGestureTouchClick(0.0F, 0.0F);
                }
            }
        });
        setUiLockFromMsgCard(false, "show message card");
        logoContainer.clearLogos();
    }

    /**
     * Shows a text purchase card, with its tap routed to playerCallback.getHouseAdPart, and locks
     * the UI for the card.
     */
    @Override
    public void showMessageCardPurchaseByText(@NotNull String text, boolean visible) {
        stopPlayback("showMessageCardPurchaseByText");
        messageCardUtils.showMessage(text, visible);
        messageCardUtils.setClickListener(new MessageCardPresenter.OnMessageCardClickListener() {
            @Override
            public void onCardAction(int actionState) {
                playerCallback.getHouseAdPart();
            }
        });
        setUiLockFromMsgCard(true, "showMessageCardPurchaseByText");
        logoContainer.clearLogos();
    }

    /**
     * Uses the shorter screen side. On a 1920×1080 display that is 1080: fit mode gives width 0
     * and height 1080, otherwise width 1080 and height 607, the 9:16 ratio from 0.5625.
     */
    private void resizeForFitSystemWindow(boolean isFitSystemWindow, ViewGroup view) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        int minSize = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        if (minSize >= heightPixels) {
            minSize = heightPixels;
        }
        if (isFitSystemWindow) {
            params.width = 0;
            params.height = minSize;
        } else {
            params.width = minSize;
            params.height = (int) (minSize * 0.5625F);
        }
        view.setLayoutParams(params);
    }

    /**
     * Progress is the position in thousandths of the player's duration. For example, 30,000 ms of
     * 600,000 ms gives 50. The thumb is left alone while the user drags it.
     */
    private void updateSeekBarProgress(long position) {
        if (isSeekBarTracking) {
            return;
        }
        int progress = (int) ((float) position / multiPlayer.getDuration() * 1000.0F);
        playerController.setSeekBarProgress(progress);
        playerController.setStartTime(TimeUtils.INSTANCE.formatTime(position, durationMs));
    }

    private int toVisibility(boolean visible) {
        if (visible) {
            return View.VISIBLE;
        }
        return View.GONE;
    }

    /**
     * Runs only once per view. It sends the current bar levels to the brightness and volume
     * listeners and unlocks level gestures.
     */
    private void applyInitialLevels() {
        if (isInitialLevelsApplied) {
            return;
        }
        isInitialLevelsApplied = true;
        BrightnessListener brightness = brightnessListener;
        if (brightness != null) {
            brightness.onBrightnessChanged(brightnessBar.getProgress());
        }
        VolumeListener volume = volumeListener;
        if (volume != null) {
            volume.onVolumeChanged(volumeBar.getProgress());
        }
    }

    /**
     * Builds two gesture controllers. The content one seeks against cached times, and the ad one
     * reports zero time, so only volume and brightness matter there.
     */
    private void initGestureControllers() {
        gestureHelper = new SeekGestureController() {
            @Override
            public long getBrightnessProgress() {
                return brightnessBar.getProgress();
            }

            @Override
            public long getBrightnessMax() {
                return brightnessBar.getMax();
            }

            @Override
            public long getCurrentPosition() {
                // Prefers the cached position once it passes 1000 ms, and falls back to the live
                // player before then.
                long position = currentPositionMs;
                if (position > MIN_POSITION_MS) {
                    return position;
                }
                return multiPlayer.getCurrentPosition();
            }

            @Override
            public long getDuration() {
                long duration = durationMs;
                if (duration > MIN_POSITION_MS) {
                    return duration;
                }
                return multiPlayer.getDuration();
            }

            @Override
            public long getVolumeProgress() {
                return volumeBar.getProgress();
            }

            @Override
            public long getVolumeMax() {
                return volumeBar.getMax();
            }
        };
        // Sets the content gesture sensitivity to 0.25 and attaches the controller to the player
        // with contentGestureListener.
        gestureHelper.setSensitivity(0.25F);
        gestureHelper.attach(multiPlayer, contentGestureListener);
        SeekGestureController adGesture = new SeekGestureController() {
            @Override
            public long getBrightnessProgress() {
                return brightnessBar.getProgress();
            }

            @Override
            public long getBrightnessMax() {
                return brightnessBar.getMax();
            }

            @Override
            public long getCurrentPosition() {
                return 0L;
            }

            @Override
            public long getDuration() {
                return 0L;
            }

            @Override
            public long getVolumeProgress() {
                return volumeBar.getProgress();
            }

            @Override
            public long getVolumeMax() {
                return volumeBar.getMax();
            }
        };
        adGestureHelper = adGesture;
        // The ad gesture controller is set not to consume touches.
        adGesture.consumeTouch = false;
        adContainer.setAdGestureHandlers(adGesture, new SeekGestureController.SeekListener() {
            @Override
            public void onTouchClick(float x, float y) {
            }

            @Override
            public void onProgressChanged(boolean isForward, long offset) {
            }

            @Override
            public void onSlideFinished(boolean isForward, boolean isShowFeedback) {
            }

            @Override
            public void onSeekTo(long millis) {
            }

            @Override
            public void onVolumeChange(int volumeProgress) {
                // Level changes on the ad surface need the initial levels applied. Each change
                // also resumes the ad.
                if (!isInitialLevelsApplied) {
                    return;
                }
                playerCallback.onVolumeChange(volumeProgress);
                adContainer.resumeAd();
                SeekGestureController.SeekListener listener = gestureListener;
                if (listener == null) {
                    return;
                }
                listener.onVolumeChange(volumeProgress);
            }

            @Override
            public void onBrightnessChange(int brightnessProgress) {
                if (!isInitialLevelsApplied) {
                    return;
                }
                Log.info(TAG, " ad onVerticalSeekBrightness $progress");
                playerCallback.onBrightnessChange(brightnessProgress);
                adContainer.resumeAd();
                SeekGestureController.SeekListener listener = gestureListener;
                if (listener == null) {
                    return;
                }
                listener.onBrightnessChange(brightnessProgress);
            }
        });
    }

    /**
     * Connects player events to playerCallback and keeps the cached position, duration and loading
     * flag current.
     */
    private void initPlayerListeners() {
        multiPlayer.setOnPreparedListener(new PlayerEventListeners.OnPreparedListener() {
            @Override
            public void onPrepared(MultiPlayer player, int decoder) {
                Log.trace(TAG, " playerEvent : onPrepared");
                Log.warn(TAG, "invokePlayerCallback onPrepared");
                mIsStartingNotOnPrepared = false;
                long seekPosition = currentPositionMs;
                // Resumes a saved position beyond 2000 ms. This covers a quality change, which
                // keeps currentPositionMs, while a new URL was zeroed beforehand.
                if (seekPosition > SEEK_MARGIN_MS) {
                    player.seekTo2(seekPosition);
                }
                durationMs = player.getDuration();
                Log.verbose(TAG, " isSeekable = $" + player.isPrepared());
                long duration = durationMs;
                playerController.setEndTime(TimeUtils.INSTANCE.formatTime(duration, duration));
                // A user pause still records the duration and end time but holds back the prepared
                // callback, the initial levels and the icon reset.
                if (isUserPause) {
                    Log.d(TAG, " playerEvent : onPrepared but isUserPause, block");
                    return;
                }
                playerCallback.onPrepared(durationMs);
                applyInitialLevels();
                isUserPause = false;
                pauseIcon.setImageResource(R.drawable.litv_btn_player_pause);
            }
        });
        multiPlayer.setOnCompletionListener(new PlayerEventListeners.OnCompletionListener() {
            @Override
            public void onCompletion(MultiPlayer player, int decoder) {
                mIsStartingNotOnPrepared = false;
                Log.warn(TAG, "invokePlayerCallback onCompletion");
                if (Log.enabled) {
                    android.util.Log.e(TAG, " playerEvent : onCompleted");
                } else {
                    Log.d(TAG, " playerEvent : onCompleted");
                }
                playerCallback.onReady();
            }
        });
        multiPlayer.setOnPositionChangeListener(new MultiPlayer.OnPositionChangeListener() {
            @Override
            public void onPositionChange(MultiPlayer player, Long position) {
                mIsStartingNotOnPrepared = false;
                // Only positions between 1000 ms and 2000 ms before the end are cached and shown.
                // With a 600,000 ms duration, 599,000 is skipped. Before prepare the duration is
                // 0, so nothing is cached. playerCallback still gets every position.
                if (position > MIN_POSITION_MS) {
                    long value = position;
                    if (value < durationMs - SEEK_MARGIN_MS) {
                        currentPositionMs = position.longValue();
                        updateSeekBarProgress(position.longValue());
                    }
                }
                playerCallback.onPositionChanged(position.longValue());
            }
        });
        multiPlayer.setOnInfoListener(new PlayerEventListeners.OnInfoListener() {
            @Override
            public boolean onInfo(int decoder, int what, int extra) {
                Log.trace(TAG, " playerEvent : onInfo (" + what + ", " + extra + ")");
                String message;
                // Rendering start, buffering start and buffering end are passed on. Every other
                // code is passed over, and false is returned in all cases.
                if (what != VideoPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    if (what != VideoPlayer.MEDIA_INFO_BUFFERING_START) {
                        if (what != VideoPlayer.MEDIA_INFO_BUFFERING_END) {
                            return false;
                        }
                        playerCallback.onBufferingEnd();
                        message = "invokePlayerCallback onInfo MEDIA_INFO_BUFFERING_END";
                    } else {
                        playerCallback.onBufferingStart();
                        message = "invokePlayerCallback onInfo MEDIA_INFO_BUFFERING_START";
                    }
                } else {
                    playerCallback.onRenderingStart();
                    message = "invokePlayerCallback onInfo MEDIA_INFO_VIDEO_RENDERING_START";
                }
                Log.warn(TAG, message);
                return false;
            }
        });
        multiPlayer.setOnErrorListener(new PlayerEventListeners.OnErrorListener() {
            @Override
            public boolean onError(int decoder, int what, int extra) {
                mIsStartingNotOnPrepared = false;
                Log.warn(TAG, "invokePlayerCallback onError (" + what + ", " + extra + ")");
                if (Log.enabled) {
                    android.util.Log.w(TAG, " onError  what = " + what + ", extra = " + extra + ", decoder = " + decoder);
                } else {
                    Log.warn(TAG, " onError  what = " + what + ", extra = " + extra + ", decoder = " + decoder);
                }
                playerCallback.onPlayerError(decoder, what, extra);
                // Returns true after reporting, so the player counts the error as handled.
                return true;
            }
        });
        multiPlayer.setOnSeekCompleteListener(new PlayerEventListeners.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(int decoder) {
                // After a seek the cache takes the player's real position, which may differ from
                // the requested one.
                currentPositionMs = multiPlayer.getCurrentPosition();
                Log.trace(TAG, " playerEvent : OnSeekCompleted");
                playerCallback.onSeekComplete(currentPositionMs);
            }
        });
        multiPlayer.setOnStatusChangeListener(new MultiPlayer.OnStatusChangeListener() {
            @Override
            public void onStatusChange(String status) {
                // Frequent positionChange statuses are left out of the log.
                if (status.equalsIgnoreCase("positionChange")) {
                    return;
                }
                Log.warn(TAG, " onStateChange " + status);
            }
        });
    }

    /**
     * Connects the controller, toolbar and setting panels to playerCallback or to local panel
     * navigation.
     */
    private void initUiListeners() {
        playerController.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // The seek bar runs over thousandths of the duration. For example, 500 of a
                    // 600,000 ms duration is 300,000 ms.
                    long position = (long) (progress / 1000.0F * durationMs);
                    playerCallback.onSeekBarProgressChanged(position);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.verbose(TAG, " MediaController onStartTrackingTouch ");
                playerCallback.onSeekBarTracking(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.verbose(TAG, " MediaController onStopTrackingTouch ");
                playerCallback.onSeekBarTracking(false);
            }
        });
        // A tap on the scale button calls playerCallback.getCurrentAdSlot and then hides the
        // navigation bar.
        playerController.setOnScaleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, " onScaleClick");
                playerCallback.getCurrentAdSlot();
                hideNavUi();
            }
        });
        playerController.setNextEpisodeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerCallback.onNextEpisodeClick();
            }
        });
        playerController.setOnVolumeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navHideTimer.scheduleHide();
                playerCallback.onVolumeClick();
            }
        });
        floatingNavBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerCallback.release();
            }
        });
        toolbar.setItemNavBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerCallback.release();
            }
        });
        toolbar.setItemQualityOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerCallback.onQualityClick();
            }
        });
        toolbar.setItemInfoOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerCallback.onProgramInfoClicked();
            }
        });
        toolbar.setItemSettingOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerCallback.onSettingsClicked();
            }
        });
        toolbar.setItemShareOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerCallback.onNext();
            }
        });
        toolbar.setItemFavoriteOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerCallback.onFavoriteClick();
            }
        });
        toolbar.setItemListOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerCallback.onListClick();
            }
        });
        toolbar.setItemChannelReturnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerCallback.onLiveClicked();
            }
        });
        toolbar.setItemRemoteOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerCallback.onRemoteClick();
            }
        });
        pauseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerCallback.onPauseClick(isUserPause);
            }
        });
        // With logging enabled this opens the debug panel. Otherwise the same button calls
        // playerCallback.onPrevious.
        settingView.setOnWhatTheHellClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Log.enabled) {
                    hideAllUi();
                    DeviceStore.getInstance();
                    whatTheHellView.setVisibility(View.VISIBLE);
                    controlsHideTimer.scheduleHide();
                } else {
                    playerCallback.onPrevious();
                }
            }
        });
        settingView.setOnShareClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerCallback.onNext();
            }
        });
        settingView.setOnRatioSettingClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerCallback.onRatioSettingClick();
            }
        });
        settingView.setOnDecoderSettingClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerCallback.onDecoderSettingClick();
            }
        });
        settingView.setOnExitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceStore.getInstance();
                controlsHideTimer.hideAllNow();
            }
        });
        settingView.setOnSkipThemeCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                playerCallback.onSkipThemeChanged(isChecked);
            }
        });
        settingView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    Log.d(TAG, " mPlayerSettingView onProgressChange " + progress + ", fromUser = false");
                    return;
                }
                // Routes by the slider's view id. Only brightness and volume are handled, and only
                // changes made by the user.
                int id = seekBar.getId();
                if (id == R.id.litv_widget_player_setting_brightness_bar) {
                    playerCallback.onBrightnessSettingChanged(progress);
                } else {
                    if (id != R.id.litv_widget_player_setting_volume_bar) {
                        return;
                    }
                    Log.d(TAG, " mPlayerSettingView onVolumeProgressChange " + progress + ", fromUser = true");
                    playerCallback.onVolumeSettingChanged(progress);
                }
                controlsHideTimer.scheduleHide();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        headerRecyclerView.setCloseIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlsHideTimer.hideAllNow();
            }
        });
        subHeaderRecyclerView.setOnNavBackIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlsHideTimer.scheduleHide();
                subHeaderRecyclerView.setVisibility(toVisibility(false));
                headerRecyclerView.setVisibility(toVisibility(true));
            }
        });
        whatTheHellView.setDebugViewCheckBoxCheckListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.warn(TAG, " setDebugViewCheckBoxCheckListener isChecked = " + isChecked);
                debugScroller.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        whatTheHellView.setCrazyMidrollCheckListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                playerCallback.onAutoPlayChanged(isChecked);
            }
        });
        whatTheHellView.setPlayerDebugCheckListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                multiPlayer.setDebugMode(isChecked);
            }
        });
        whatTheHellView.setWhatTheHellListener(new PlayerSettingWhatTheHellView.WhatTheHellListener() {
            @Override
            public void onNavBack() {
                controlsHideTimer.hideAllNow();
            }

            @Override
            public void onClose() {
                controlsHideTimer.hideAllNow();
            }

            @Override
            public void onSqliteClick() {
                playerCallback.onDebugInfoRequested();
            }
        });
        // Choices are sent as decoder codes: exo 4, software 2, hardware 1, matching
        // getDecoderDisplayName.
        decoderSettingView.setOnDecoderSettingEventListener(new PlayerSettingDecoderView.DecoderSettingListener() {
            @Override
            public void onBackClick() {
                showSettingView();
            }

            @Override
            public void onCloseClick() {
                controlsHideTimer.hideAllNow();
            }

            @Override
            public void onExoClick() {
                playerCallback.onDecoderSelected(4);
                controlsHideTimer.scheduleHide();
            }

            @Override
            public void onIjkClick() {
                playerCallback.onDecoderSelected(2);
                controlsHideTimer.scheduleHide();
            }

            @Override
            public void onHardwareClick() {
                playerCallback.onDecoderSelected(1);
                controlsHideTimer.scheduleHide();
            }
        });
        // Switches variant in place. The position is not reset, so onPrepared seeks back to
        // currentPositionMs. The spinner is shown until the caller hides it.
        qualitySettingView.setOnItemSelectListener(new PlayerSettingQualityView.QualityChangeListener() {
            @Override
            public void onItemSelected(String quality, int uiPosition) {
                Log.verbose(TAG, " mPlayerQualitySettingView  onSelect " + quality + ", position = " + uiPosition);
                int code = VideoQuality.getValueByLabel(quality);
                playerCallback.onErrorCode(quality, code);
                qualitySettingView.setSelectIndex(uiPosition);
                String showText = VideoQuality.getLabelByValue(code);
                String bitRate = m3u8Parser.getBitrateByLabel(quality);
                String newUrl = m3u8Parser.getUrlByBitrate(bitRate);
                Log.warn(TAG, "onSelect quality = " + quality + ", bitrate = " + bitRate + ", currentPos = "
                        + currentPositionMs + ", showText = " + showText + ", uiPosition = " + uiPosition);
                setProgressBarVisible(true);
                toolbar.setItemQualityText(showText);
                Log.verbose(TAG, "invokePlayer setVideoPath (" + newUrl + ")");
                multiPlayer.setVideoPath(newUrl);
                Log.verbose(TAG, "invokePlayer start()");
                multiPlayer.start2();
            }

            @Override
            public void onSelectedItemClicked(String quality, int uiPosition) {
            }
        });
        // Choices are sent as aspect ratio codes: fit 0, fill 1, match 3, extra option 5.
        // updateRatioSelection marks only 0, 1 and 3.
        ratioSettingView.setOnRatioSettingEventListener(new PlayerSettingRatioView.RatioSettingListener() {
            @Override
            public void onBackClick() {
                showSettingView();
            }

            @Override
            public void onCloseClick() {
                controlsHideTimer.hideAllNow();
            }

            @Override
            public void onExtraOptionClick() {
                playerCallback.onAspectRatioSelected(5);
                controlsHideTimer.scheduleHide();
            }

            @Override
            public void onMatchParentClick() {
                playerCallback.onAspectRatioSelected(3);
                controlsHideTimer.scheduleHide();
            }

            @Override
            public void onFillParentClick() {
                playerCallback.onAspectRatioSelected(1);
                controlsHideTimer.scheduleHide();
            }

            @Override
            public void onFitParentClick() {
                playerCallback.onAspectRatioSelected(0);
                controlsHideTimer.scheduleHide();
            }
        });
        // The view starts in VOD mode, but the constructor does not swap the navigation timer's
        // views.
        playerController.setLiveMode(false);
    }

    private void showNavUi() {
        // The navigation bar is never shown over a playing ad.
        if (adContainer.isPlayingAd()) {
            Log.d(TAG, "showNavUi fail, mAdContainer.isPlayingAd()");
            hideNavUi();
            return;
        }
        // In VOD mode a visible card blocks the bar. In live mode it can show over the card.
        if (!playerController.isLiveMode() && messageCardUtils.isVisible()) {
            Log.d(TAG, "showNavUi fail, mMediaControllerView.isLiveMode_() && messageCardUtils.isVisible()");
            return;
        }
        controlsHideTimer.hideAllNow();
        // With either lock active, only the lock icon shows, so the user can still unlock.
        if (!isUiLocked && !isUiLockFromMsgCard) {
            Log.info(TAG, "showNavUi isUiLocked = false");
            navHideTimer.showAllDelayed();
        } else {
            Log.d(TAG, "showNavUi fail isUiLocked = true");
            mNavBackground.setVisibility(toVisibility(false));
            toolbar.setVisibility(toVisibility(false));
            playerController.setVisibility(toVisibility(false));
            lockUiIcon.setVisibility(toVisibility(true));
        }
        navHideTimer.scheduleHide();
    }

    /**
     * Tells playerCallback first, then gestureListener when one is set.
     */
    private void onGestureTouchClick(float x, float y) {
        playerCallback.onTouchClick(x, y);
        if (gestureListener == null) {
            Log.d(TAG, " onHandleGestureTouchClick onTouchClick fail, parent callback not found");
            return;
        }
        Log.verbose(TAG, " onHandleGestureTouchClick onTouchClick ");
        gestureListener.onTouchClick(x, y);
    }

    /**
     * Marks exactly one of the three decoder options. An unknown code leaves the previous marks
     * untouched.
     */
    private void updateDecoderSelection() {
        int decoder = multiPlayer.getDecoder();
        if (decoder != 1) {
            if (decoder == 2) {
                decoderSettingView.setExoSelected(false);
                decoderSettingView.setHardwareSelected(false);
                decoderSettingView.setIjkSelected(true);
                return;
            }
            if (decoder != 4) {
                return;
            }
            decoderSettingView.setExoSelected(true);
            decoderSettingView.setHardwareSelected(false);
        } else {
            decoderSettingView.setExoSelected(false);
            decoderSettingView.setHardwareSelected(true);
        }
        decoderSettingView.setIjkSelected(false);
    }

    /**
     * Fetches the stored master URL again to refresh the quality list and labels after a decoder
     * change. The playing stream is not changed. An unsupported auto setting falls back to 480p,
     * with a toast naming the decoder.
     */
    private void reloadQualityList() {
        m3u8Parser.setAutoEnabled(isAutoQualitySupported());
        m3u8Parser.fetchMasterPlaylist(m3u8Parser.getMasterUrl(), new M3U8Parser.BitrateSelectionListener() {
            @Override
            public void onResult(String videoPath, String message) {
                currentQuality = -1;
            }

            @Override
            public void onLabelsReady(ArrayList<String> qualityList, HashMap<String, String> bitrateMap) {
                if (mIsStopped) {
                    return;
                }
                qualitySettingView.setTextList(m3u8Parser.getSelectedLabels());
                currentQuality = DeviceStore.getInstance().getQuality();
                if (currentQuality == VideoQuality.QUALITY_AUTO.getValue() && !isAutoQualitySupported()) {
                    DeviceStore store = DeviceStore.getInstance();
                    VideoQuality fallbackQuality = VideoQuality.QUALITY_480P;
                    store.setQuality(fallbackQuality.getValue());
                    currentQuality = DeviceStore.getInstance().getQuality();
                    Context context = getContext();
                    Toast.makeText(context,
                            getDecoderDisplayName(multiPlayer.getDecoder())
                                    + " 不支援 自動畫質 功能，將為您切回 "
                                    + fallbackQuality.getLabel(), Toast.LENGTH_SHORT).show();
                }
                currentQualityText = VideoQuality.getLabelByValue(currentQuality);
                qualitySettingView.setSelectQualityText(currentQualityText);
                m3u8Parser.saveLabel(getContext(), currentQualityText);
                // When the saved label has no variant, the first label's uppercase form is shown
                // instead. currentQuality is left unchanged.
                if (StringUtils.isEmpty(m3u8Parser
                        .getBitrateByLabel(currentQualityText.toLowerCase(Locale.getDefault())))) {
                    String quality = m3u8Parser.getSelectedLabels().get(0);
                    currentQualityText = quality.toUpperCase(Locale.getDefault());
                }
                toolbar.setItemQualityText(currentQualityText);
            }
        });
    }

    /**
     * Clears all marks, then marks the one matching the player's ratio code. Code 5 or any other
     * value leaves none marked.
     */
    private void updateRatioSelection() {
        ratioSettingView.setRatioAspectFitParentSelected(false);
        ratioSettingView.setRatioMatchParentSelected(false);
        ratioSettingView.setRatioAspectFillParentSelected(false);
        int currentAspectRatio = multiPlayer.getCurrentAspectRatio();
        if (currentAspectRatio != 0) {
            if (currentAspectRatio != 1) {
                if (currentAspectRatio == 3) {
                    ratioSettingView.setRatioMatchParentSelected(true);
                }
            } else {
                ratioSettingView.setRatioAspectFillParentSelected(true);
            }
        } else {
            ratioSettingView.setRatioAspectFitParentSelected(true);
        }
    }

    /**
     * Keeps VISIBLE and turns INVISIBLE or anything else into GONE.
     */
    private int toVisibleOrGone(int visibility) {
        if (visibility == View.VISIBLE) {
            return visibility;
        }
        return View.GONE;
    }

    public TextView getDebugTextView() {
        return debugTextView;
    }

    public String getDecoderNameForOthers() {
        return multiPlayer.getDecoderNameForOthers();
    }

    public String getDecoderVersion() {
        return multiPlayer.getDecoderVersion();
    }

    public EpgSchedulePanel getSubHeaderController() {
        return subHeaderController;
    }

    /**
     * Detaches the stored listener from the navigation timer. The field keeps its reference.
     */
    public void removeAutoHideListener() {
        ViewAutoHider.HideListener listener = autoHideListener;
        if (listener != null) {
            navHideTimer.setListener(null);
        }
    }

    public void adjustOverlay(Window window) {
    }

    public void adjustOverlay(Window window, int color) {
    }

    @Override
    public void showLiAdsPauseBanner(AdObject2 adObject,
                             BannerAdListener bannerAdListener) {
    }

    @Override
    public void prepareForPlayback() {
    }

    @Override
    public void setPlayerHidden(boolean hidden) {
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public void refreshUi() {
    }

    /**
     * True from setVideoURL until the first prepare, completion, position or error event.
     */
    @Override
    public boolean isLoading() {
        return mIsStartingNotOnPrepared;
    }

    @Override
    public boolean isPlaying() {
        return multiPlayer.isPlaying2();
    }

    @Override
    public boolean isPlayingAd() {
        return adContainer.isPlayingAd();
    }

    @Override
    public void releaseUi() {
    }

    /**
     * Only watches touches. The listener is told, then normal interception runs.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        TouchInterceptListener listener = interceptTouchListener;
        if (listener != null) {
            listener.onTouchIntercept(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Gaining focus while marked invisible only forgets the URL. Losing focus forgets it too, so
     * the same URL can load again. A user pause re-pauses without a callback. Otherwise
     * playerCallback hears onHidden with the opposite of hasFocus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !mIsVisibleToUser) {
            mCurrentUrl = "";
            return;
        }
        if (!hasFocus) {
            mCurrentUrl = "";
        }
        if (isUserPause) {
            Log.d(TAG, "onWindowFocusChanged (" + hasFocus + "), but block by isUserPause");
            Log.verbose(TAG, "invokePlayer pause from onWindowFocusChanged(" + hasFocus + ") when isUserPause = true");
            multiPlayer.pause();
            mCurrentUrl = "";
            return;
        }
        playerCallback.onHidden(!hasFocus);
    }

    /**
     * With logging enabled, every layout request logs the full call stack.
     */
    @Override
    public void requestLayout() {
        super.requestLayout();
        if (Log.enabled) {
            for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
                Log.trace(TAG, " requestLayout : " + e.toString());
            }
        }
    }

    @Override
    public void seekTo(long millis) {
        long duration = durationMs;
        // Requests within three seconds of the end are pulled back to ten seconds before it, e.g.
        // with a 600,000 ms duration a request for 598,000 ms becomes 590,000 ms. With a duration
        // under ten seconds, including zero before prepare, the negative target is raised to zero.
        if (millis > duration - 3000L) {
            millis = duration - 10000L;
        }
        if (millis < 0L) {
            millis = 0L;
        }
        Log.verbose(TAG, " seekTo " + millis + ", duration = " + multiPlayer.getDuration());
        // The clamped target is cached before seeking, so gestures and a later onPrepared use it
        // at once.
        currentPositionMs = millis;
        Log.verbose(TAG, "invokePlayer seekTo(" + millis + ")");
        multiPlayer.seekTo2(millis);
    }

    @Override
    public void setAspectRatio(int ratio) {
        Log.verbose(TAG, "invokePlayer setAspectRatio(" + ratio + ")");
        // The ratio selection panel is refreshed to match the ratio just set.
        multiPlayer.setAspectRatio(ratio);
        updateRatioSelection();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // On Android 8.1 and above the player gets the same params object. Below that, the
        // player's existing width and height are set to 0 without being applied again.
        super.setLayoutParams(params);
        Log.warn(TAG, "setLayoutParams = " + params.width + ", " + params.height);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            multiPlayer.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams playerParams = multiPlayer.getLayoutParams();
            playerParams.width = 0;
            playerParams.height = 0;
            Log.warn(TAG, "mMultiPlayer setLayoutParams = " + params.width + ", " + params.height);
        }
    }

    @Override
    public void start() {
        Log.verbose(TAG, "invokePlayer start()");
        multiPlayer.start2();
    }

    @Override
    public void setLoadingState(boolean loading) {
    }

    /**
     * Brightness level sink, set through setBrightnessListener and called from the bar setters and
     * applyInitialLevels.
     */
    public interface BrightnessListener {
        void onBrightnessChanged(int progress);
    }

    /**
     * Volume level sink, set through setVolumeListener and called from the bar setters and
     * applyInitialLevels.
     */
    public interface VolumeListener {
        void onVolumeChanged(int progress);
    }
}
