/*
 * Hosts the whole player screen as one ConstraintLayout: it inflates a player view, an info strip,
 * a lineup and category list below the player and a schedule sheet, and passes user actions from
 * them to a PlayerControls presenter (LiveChannelPresenter). The presenter calls back into this
 * view's public methods to show lineups, schedules, message cards and stream URLs. Results go out
 * to the host through listener interfaces: SdkEvent objects for clicks and switches, SdkError
 * objects for failures, and status, UI-lock, volume and brightness callbacks. The host must call
 * init after construction and forward onStart, onResume, onPause, onStop, onDestroy and
 * fragment-hidden changes, because the presenter is driven through these calls. Ad stream URLs go
 * through macro replacement and a nonce step before they reach the player, and analytics callbacks
 * fan out through one composite listener.
 */
package com.normedex.sdk;

import media.playback.AdSchedule;
import media.playback.CaptionStyle;
import media.playback.ContentItem;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.normedex.lib.liads.utils.macro.AdUrlMacroReplacerImpl;
import com.normedex.lib.liads.utils.macro.MacroReplacer;
import com.normedex.lib.liads.utils.pal.PalNonceHelper;
import com.normedex.sdk.analytics.player.AdEventReporter;
import com.normedex.sdk.analytics.player.CompositeAnalyticsListener;
import com.normedex.sdk.analytics.player.StatusListenerBridge;
import com.normedex.sdk.analytics.player.TextViewAdLogger;
import com.normedex.sdk.liad3.obj.AdObject2;
import com.normedex.sdk.recyclerview.adapter.EpgCategoryAdapter;
import com.normedex.sdk.recyclerview.adapter.LineupAdapter;
import com.normedex.sdk.recyclerview.adapter.OnAdapterEventListener;
import com.normedex.sdk.recyclerview.adapter.OnItemClickListener;
import com.normedex.sdk.recyclerview.adapter.OnItemEventListener;
import com.normedex.sdk.utils.BottomSheetHelper;
import com.normedex.sdk.utils.DeviceStore;
import com.normedex.sdk.utils.EpgUtils;
import com.normedex.sdk.utils.Log;
import app.crypto.NetworkChecker;
import com.normedex.sdk.utils.StringUtils;
import com.normedex.sdk.widget.EpgSchedulePanel;
import com.normedex.sdk.widget.LiTVHeaderRecyclerView;
import com.normedex.sdk.widget.MainInfoView;
import com.normedex.sdk.widget.RemoteControlView;
import com.normedex.sdk.widget.ScheduleDescriptionCallback;
import com.normedex.sdk.widget.ScheduleTextCallback;

import java.util.ArrayList;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

/**
 * Can be built from code or from XML. All three constructors end in the three-argument one, which
 * builds every child view and collaborator. Methods that reach the presenter or the adapters
 * cannot be used in edit mode, because construction stops early there.
 */
public class LiTVSdkPlayer extends ConstraintLayout {

    /**
     * Told of each UI-lock change the player view reports. It is installed with
     * setOnUiLockStateListener, and while it is null the change is only logged.
     */
    public interface OnUiLockStateListener {
        void onStateChange(boolean isUiLockMode);
    }

    /**
     * Status codes 0 through 8 for OnStatusListener.onStatusChange. The listener that receives
     * them is held by the StatusListenerBridge that setStatusListener fills.
     */
    @SuppressWarnings("WeakerAccess")
    public static class Status {
        public static final int LOADING = 0;
        public static final int PLAYER_LOADING = 1;
        public static final int PLAYER_PREPARED = 2;
        public static final int PLAYER_COMPLETED = 3;
        public static final int PLAYER_BUFFERING_START = 4;
        public static final int PLAYER_BUFFERING_END = 5;
        public static final int PLAYER_ERROR = 6;
        public static final int ERROR = 7;
        public static final int AD_IMPRESSION = 8;
    }

    /**
     * Snapshot of the channel that an event or error refers to. It can only be made through
     * Builder because the constructor is private. Fields that are not set keep the sentinels -1
     * for numbers and the empty string for names, and onPlayerError and onInitFailed use such a
     * default-built instance when they have no channel to report.
     */
    @Keep
    public static class ChannelInfo {
        @Keep
        public static class Builder {
            /**
             * These defaults match ChannelInfo's field defaults, so build() on a fresh Builder
             * gives channelNumber -1, empty names and scheduleType -1.
             */
            private int channelNumber = -1;
            private String channelName = "";
            private String programName = "";
            private int scheduleType = -1;

            /**
             * These package-private static readers let the private ChannelInfo constructor copy
             * the Builder's private fields without public getters.
             */
            static String getChannelName(Builder b) {
                return b.channelName;
            }

            static int getChannelNumber(Builder b) {
                return b.channelNumber;
            }

            static String getProgramName(Builder b) {
                return b.programName;
            }

            static int getScheduleType(Builder b) {
                return b.scheduleType;
            }

            public ChannelInfo build() {
                return new ChannelInfo(this);
            }

            /**
             * The value is stored as given. Unlike setProgramName, a null passed here stays null.
             */
            public Builder setChannelName(String channelName) {
                this.channelName = channelName;
                return this;
            }

            public Builder setChannelNumber(int channelNumber) {
                this.channelNumber = channelNumber;
                return this;
            }

            /**
             * Null becomes the empty string, so a freshly built ChannelInfo never has a null
             * programName.
             */
            public Builder setProgramName(String programName) {
                if (programName == null) {
                    this.programName = "";
                } else {
                    this.programName = programName;
                }
                return this;
            }

            public Builder setScheduleType(int scheduleType) {
                this.scheduleType = scheduleType;
                return this;
            }
        }

        /**
         * Values for scheduleType. The Builder default of -1 matches none of them.
         */
        public static final int SCHEDULE_TYPE_LIVE = 0;
        public static final int SCHEDULE_TYPE_VOD_EP_NUMBER = 1;
        public static final int SCHEDULE_TYPE_VOD_NORMAL = 2;


        public int channelNumber = -1;
        public String channelName = "";
        public String programName = "";
        public int scheduleType = -1;
        /**
         * Wall-clock milliseconds taken when the ChannelInfo is built, not when the event or error
         * is delivered.
         */
        public long traceTimeMs;

        private ChannelInfo(Builder builder) {
            channelNumber = Builder.getChannelNumber(builder);
            channelName = Builder.getChannelName(builder);
            programName = Builder.getProgramName(builder);
            scheduleType = Builder.getScheduleType(builder);
            traceTimeMs = System.currentTimeMillis();
        }

    }

    /**
     * Payload given to OnSdkEventListener.onReceive. eventType is one of the EVENT_TYPE_*
     * constants, and isFullScreen records the screen mode at the moment a notify method built the
     * event. bundle carries extra values under the BUNDLE_KEY_* keys for the few event types that
     * need them.
     */
    @Keep
    public static class SdkEvent {
        public static final int EVENT_TYPE_CLICK_LOGIN = 0;
        public static final int EVENT_TYPE_CLICK_PURCHASE = 1;

        public static final int EVENT_TYPE_CLICK_FULL_SCREEN_BTN = 2;
        public static final int EVENT_TYPE_CLICK_SMALL_SCREEN_BTN = 3;
        public static final int EVENT_TYPE_CLICK_LINEUP = 4;
        public static final int EVENT_TYPE_CLICK_SHARE = 5;
        public static final int EVENT_TYPE_PLAY_TIME_OVER_DEFINE_SECOND = 6;
        public static final int EVENT_TYPE_CLICK_SCHEDULE_ICON = 7;
        public static final int EVENT_TYPE_CLICK_EPISODE = 8;
        public static final int EVENT_TYPE_SWITCH_SCHEDULE = 9;
        public static final int EVENT_TYPE_CLICK_SCHEDULE_SORT = 10;
        public static final int EVENT_TYPE_CLICK_CHANNEL_UP_DOWN_BTN = 11;
        public static final int EVENT_TYPE_CLICK_TOOLBAR_ITEM_NAV_BACK = 12;
        public static final int EVENT_TYPE_CLICK_TOOLBAR_ITEM_LIST = 13;
        public static final int EVENT_TYPE_CLICK_TOOLBAR_ITEM_INFO = 14;
        public static final int EVENT_TYPE_CLICK_TOOLBAR_ITEM_QUALITY = 15;
        public static final int EVENT_TYPE_CLICK_TOOLBAR_ITEM_SETTING = 16;
        public static final int EVENT_TYPE_SELECT_QUALITY = 17;
        public static final int EVENT_TYPE_SELECT_CATEGORY = 18;


        /**
         * The two channel-name keys are filled by notifyScheduleSwitch, the replay flag by
         * notifyReplayState, the category name by notifyCategoryChanged and the quality by
         * notifyQualitySelected.
         */
        public static final String BUNDLE_KEY_BEFORE_SWITCH_CH_NAME = "bundle_key_str_schedule_before_switch";
        public static final String BUNDLE_KEY_AFTER_SWITCH_CH_NAME = "bundle_key_str_schedule_after_switch";
        public static final String BUNDLE_KEY_BOOLEAN_IS_REPLAY = "bundle_key_boolean_is_replay";
        public static final String BUNDLE_KEY_CATEGORY_NAME = "bundle_key_category_name";
        public static final String BUNDLE_KEY_QUALITY = "bundle_key_quality";


        /**
         * The constructor replaces all of these defaults. The default ChannelInfo and the empty
         * bundle stay only where a caller does not replace them.
         */
        public int eventType = -1;
        public boolean isFullScreen = false;
        @NonNull
        public ChannelInfo chInfo = new ChannelInfo.Builder().build();
        @NonNull
        public Bundle bundle = new Bundle();

        public SdkEvent(int eventType, @NonNull ChannelInfo chInfo, boolean isFullScreen) {
            this.eventType = eventType;
            this.chInfo = chInfo;
            this.isFullScreen = isFullScreen;
        }
    }

    /**
     * Delivered through OnSdkErrorListener. The codes fall into ranges 1000–1006, 5000–5005 and
     * 8000, and code stays CODE_UNKNOWN (9999) unless it is set. This class sets 1002 in
     * handleTooManyStreams and 5001 or 8000 in onInitFailed. Other codes arrive through
     * onPlayerError from its callers.
     */
    public static class SdkError {
        public static final int CODE_UNKNOWN = 9999;

        public static final int CODE_TOKEN_FORMAT_ERROR = 1000;
        public static final int CODE_TOKEN_EXPIRE = 1001;
        public static final int CODE_TOO_MANY_STREAMING = 1002;
        public static final int CODE_TOKEN_NOT_LOGIN = 1003;
        public static final int CODE_DB_QUERY_ABNORMAL = 1004;
        public static final int CODE_TOKEN_FREE_USER_TO_PAID_CHANNEL = 1005;
        public static final int CODE_OUT_OF_REGION = 1006;

        public static final int CODE_IO_EXCEPTION = 5000;
        public static final int CODE_INIT_ERROR = 5001;
        public static final int CODE_MEDIA_PLAYER_ERROR = 5002;
        public static final int CODE_DB_QUERY_ERROR = 5003;
        public static final int CODE_TOKEN_EMPTY_FROM_CLIENT = 5004;
        public static final int CODE_SERVER_ASSET_URL_EMPTY = 5005;

        public static final int CODE_SDK_VERSION_NOT_SUPPORT = 8000;


        public int code = CODE_UNKNOWN;
        @NonNull
        public ChannelInfo chInfo = new ChannelInfo.Builder().build();
    }

    public interface OnStatusListener {
        void onStatusChange(int status);
    }

    public interface OnProgressChangeListener {
        void onProgressChange(int progress);
    }

    public interface OnSdkErrorListener {
        void onError(@NonNull SdkError error);
    }

    public interface OnSdkEventListener {
        void onReceive(SdkEvent event);
    }

    /**
     * Log tag shared with callers through getLogTag, so their logs line up with this view's logs.
     */
    private static final String tag = LiTVSdkPlayer.class.getSimpleName();
    public static String getLogTag() {
        return tag;
    }

    /**
     * Debounce delay in milliseconds for scheduleDelayedItem. Only the last item given within this
     * window is selected.
     */
    private static final int scheduleDelayMs = 1000;

    private OnSdkErrorListener sdkErrorListener;
    private OnSdkEventListener sdkEventListener;
    private OnUiLockStateListener uiLockStateListener = null;

    /**
     * Holds the host's OnStatusListener. It is also one of the three listeners inside
     * analyticsTracker, so status changes reach the host along the analytics path.
     */
    private final StatusListenerBridge statusListeners = new StatusListenerBridge();

    /**
     * Composite that fans analytics callbacks out to the ad event reporter, analyticsAdapter and
     * statusListeners. The presenter receives it at the end of the constructor, and onDestroy
     * empties it.
     */
    private final CompositeAnalyticsListener analyticsTracker = new CompositeAnalyticsListener();

    /**
     * Writes ad log output into a TextView. refreshAnalyticsState points it at the player's debug
     * text view.
     */
    private final TextViewAdLogger analyticsAdapter = new TextViewAdLogger();

    /**
     * Bound to the main looper, so posted work, such as the too-many-streams handling and the
     * delayed lineup selection, runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());


    // category list
    private EpgCategoryAdapter categoryAdapter = null;
    /**
     * Rebuilt on each setupRecyclerViews call from lineupAdapter and set on the bottom lineup
     * list. scrollLineupWithOffset and scrollLineupTo scroll through it.
     */
    private LinearLayoutManager lineupLayoutManager;

    // lineup list
    private LineupAdapter lineupAdapter = null;
    /**
     * Layout manager of the category strip under the player. setupRecyclerViews creates it from
     * categoryAdapter.
     */
    private LinearLayoutManager categoryLayoutManager;

    // in-player category list
    private EpgCategoryAdapter liteCategoryAdapter = null;

    /**
     * Lineup adapter shown inside the player view. Most selection methods move its highlight
     * together with lineupAdapter's. updateChannelLineup instead gives it an index into the full
     * lineup list when the presenter is not in lite mode.
     */
    private LineupAdapter inPlayerLineupAdapter = null;

    /**
     * Set by init. initAdsConfig tells it of success. onInitFailed tells it of failure, except in
     * the unsupported-version case, which goes to the error listener instead.
     */
    private OnInitEventListener initEventListener = null;
    public interface OnInitEventListener {
        void onInitSuccess();
        void onInitError();
    }

    /**
     * Sources for the login and purchase cards. showLoginCard tries loginImageResourceId, then
     * loginImageUrl, then loginLiteUrl, and showPurchaseCard uses purchaseLiteUrl. A URL counts
     * only if it starts with "http".
     */
    private String loginImageUrl = "";
    private int loginImageResourceId = -1;
    private String loginLiteUrl = "";
    /**
     * Sentinel meaning no login image resource has been set; loginImageResourceId starts at this
     * value.
     */
    private final int defaultCode = -1;
    private String purchaseLiteUrl = "";


    /**
     * Initialized in the constructor with the view's context. playAdVideo uses it to add the nonce
     * to the macro-replaced ad URL.
     */
    private PalNonceHelper adsManager = new PalNonceHelper();

    /**
     * Environment modes accepted by init; any other value is treated as ENV_PROD.
     */
    public static final int ENV_PROD = 0;
    public static final int ENV_DEV = 1;
    public static final int ENV_STAGING = 2;


    /**
     * Host callbacks fed from the player view's volume and brightness listeners. While a callback
     * is null, those changes are not forwarded.
     */
    private OnProgressChangeListener volumeProgressListener = null;

    private OnProgressChangeListener brightnessProgressListener = null;

    /**
     * Runs updateLayoutSize after the next layout pass. It removes itself before sizing, so later
     * layouts do not resize the list again unless the listener is added anew.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            LiTVSdkPlayer.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            LiTVSdkPlayer.this.updateLayoutSize();
        }
    };

    /**
     * In small-screen mode, sizes the bottom list to fill the height left under the player and the
     * info view; in full screen it only logs sizes. Example: a parent 1920 px tall, a player 608
     * px tall and an info view 200 px tall give a list height of 1920 - 608 - 200 = 1112 px, and
     * the list width is set to the display width.
     */
    public void updateLayoutSize() {
        try {
            // getParent is null before the view is attached. The NullPointerException that follows
            // lands in the catch below, and no size changes.
            View parentView = (ViewGroup) this.getParent();
            int screenWidth = parentView.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = parentView.getResources().getDisplayMetrics().heightPixels;
            int parentWidth = parentView.getWidth();
            int parentHeight = parentView.getHeight();

            int playerWidth = playerView.getWidth();
            int playerHeight = playerView.getHeight();

            int mainInfoWidth = mainInfoView.getWidth();
            int mainInfoHeight = mainInfoView.getHeight();

            int recyclerViewWidth = bottomRecyclerView.getWidth();
            int recyclerViewHeight = bottomRecyclerView.getHeight();

            Log.trace(tag, "debugSize parentView " + parentView);
            Log.trace(tag, "debugSize screenWidth = " + screenWidth + ", screenHeight = " + screenHeight);
            Log.trace(tag, "debugSize parentView width = " + parentWidth + ", height = " + parentHeight);
            Log.v(tag, "debugSize playerView width = " + playerWidth + ", height = " + playerHeight);
            Log.v(tag, "debugSize mainInfo width = " + mainInfoWidth + ", height = " + mainInfoHeight);
            Log.v(tag, "debugSize recyclerView width = " + recyclerViewWidth + ", height = " + recyclerViewHeight);

            // in small screen mode the bottom list takes the height left below the player and the info view
            if (!this.isFullScreenMode()) {
                if (parentHeight > playerHeight && parentHeight > mainInfoHeight) {
                    ViewGroup.LayoutParams lp = bottomRecyclerView.getLayoutParams();
                    lp.width = getResources().getDisplayMetrics().widthPixels;
                    lp.height = parentHeight - playerHeight - mainInfoHeight;
                    bottomRecyclerView.setLayoutParams(lp);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clears the highlight in both lineup lists; position -1 selects no row.
     */
    public void clearLineupSelection() {
        lineupAdapter.setSelectedPosition(-1);
        inPlayerLineupAdapter.setSelectedPosition(-1);
    }

    /**
     * Stops playback, hides the message card, clears the info view and empties the bottom lineup
     * list. The in-player lineup adapter is not cleared here.
     */
    public void resetPlayerState() {
        playerView.stopPlayer();
        this.setMessageCardVisible(false);
        mainInfoView.clearContent();
        lineupAdapter.clearLineups();
    }

    /**
     * Turns on the player's debug mode and points the ad logger at the player's debug text view,
     * so ad log lines appear on screen.
     */
    public final void refreshAnalyticsState() {
        this.playerView.setPlayerDebugMode(true);
        this.analyticsAdapter.setPrimaryView(this.playerView.getDebugTextView());
    }

    /**
     * Hides the schedule sheet that the constructor attached to bottomSheetBehaviorHelper.
     */
    public void collapseBottomSheet() {
        this.bottomSheetBehaviorHelper.hide();
    }

    public void stopVideo() {
        this.playerView.stopPlayer();
    }

    public void showSettings() {
        this.playerView.showSettingView();
    }

    /**
     * Clears the player overlays before showing the number pad. The pad's close callback hides it
     * again.
     */
    public void showRemoteControl() {
        this.playerView.hideAllUi();
        this.remoteControlView.setVisibility(VISIBLE);
    }

    public void pauseAd() {
        // The playing ad pauses itself when the window loses focus (PlayerAdContainerView), which
        // a stop brings, and resumes with the focus; nothing else needs pausing here.
    }

    // UI root related
    private final TextView envText;
    /**
     * Each child is looked up in the constructor from the inflated litv_sdk_player layout.
     */
    private final PlayerV2View playerView;
    private final MainInfoView mainInfoView;
    private final ImageView floatingRemoteButton;
    private final RemoteControlView remoteControlView;

    private final LiTVHeaderRecyclerView bottomRecyclerView;
    private final LiTVHeaderRecyclerView bottomSheetHeaderRecyclerView;
    /**
     * Schedule panel over bottomSheetHeaderRecyclerView, filled by showBottomSheetSchedule. Its
     * callbacks pass 1 as the third argument to the presenter.
     */
    private EpgSchedulePanel scheduleBottomSheet;

    /**
     * Schedule panel inside the player view, taken from getSubHeaderController and filled by
     * showDefaultSchedule. Its callbacks pass 0 where the outer panel passes 1.
     */
    private EpgSchedulePanel playerBottomSheet;
    private BottomSheetHelper bottomSheetBehaviorHelper;

    /**
     * Built in the constructor, from the application context when one exists. It supplies the
     * storage given to the presenter in the constructor, and init asks it to create another one.
     */
    private SdkCore configProvider;
    /**
     * The screen-mode states and the presenter are created in the constructor after the edit-mode
     * check, so they stay null in layout previews.
     */
    private SmallScreenState smallScreen;
    private FullScreenState fullScreen;
    private PlayerControls playbackController;


    public LiTVSdkPlayer(@NonNull Context context) {
        this(context, null);
    }

    public LiTVSdkPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the view tree and wires it up, in an order that matters. Views are found first. Edit
     * mode returns before anything that needs a running app. The presenter is created only after
     * the screen states and the storage it takes exist. The recycler views are set up after the
     * presenter, because setupRecyclerViews asks it isPlayingLite.
     */
    public LiTVSdkPlayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflates into this layout itself, so the findViewById calls below search the inflated
        // children.
        View.inflate(context, R.layout.litv_sdk_player, this);
        setBackgroundColor(getResources().getColor(R.color.friday_color_bg_141414));

        // get resources
        this.envText = findViewById(R.id.litv_sdk_player_env_text);
        this.playerView = findViewById(R.id.litv_sdk_player_player_view);
        this.mainInfoView = findViewById(R.id.litv_sdk_player_main_info_view);
        this.floatingRemoteButton = findViewById(R.id.litv_sdk_player_floating_remote_button);
        this.floatingRemoteButton.setVisibility(GONE);
        // The lambda reads playbackController when it is clicked, not now, so it uses the
        // presenter assigned later in this constructor. The panel and list callbacks below rely on
        // the same thing.
        this.floatingRemoteButton.setOnClickListener(v -> playbackController.onRemoteClick());
        // The number pad: a committed number tunes as a pushed channel number does.
        this.remoteControlView = findViewById(R.id.litv_sdk_player_remote_control_view);
        this.remoteControlView.setOnRemoteControlEventListener(new RemoteControlView.OnRemoteControlEventListener() {
            @Override
            public void onClose() {
                remoteControlView.setVisibility(GONE);
            }

            @Override
            public void onChannelUp() {
                playbackController.onNextChannelPreview();
            }

            @Override
            public void onChannelDown() {
                playbackController.onPreviousChannelPreview();
            }

            @Override
            public void onChannelReturn() {
                playbackController.onLiveClicked();
            }

            @Override
            public void onNumberEntered(int number) {
                changeChannelByNumber(number);
            }

            @Override
            public void onInputChanged(@NonNull String inputNow) {
                // The pad shows the typed digits itself.
            }
        });
        this.bottomRecyclerView = findViewById(R.id.litv_sdk_player_bottom_recycler_view);
        this.bottomSheetHeaderRecyclerView = findViewById(R.id.litv_sdk_player_bottom_sheet_header_recycler_view);

        // skip the rest part if it's in edit mode..
        if (isInEditMode()) {
            // Layout previews stop here. Listeners, presenter, analytics and adapters are never
            // set up, so methods that use them fail in edit mode.
            return;
        }


        // Removing the listener before adding it keeps the one-shot layout listener from being
        // registered twice.
        getViewTreeObserver().removeOnGlobalLayoutListener(this.globalLayoutListener);
        getViewTreeObserver().addOnGlobalLayoutListener(this.globalLayoutListener);



        this.adsManager.init(context);

        // bottom sheet header
        this.bottomSheetHeaderRecyclerView.setFloatingScheduleItemViewByType(515);
        this.scheduleBottomSheet = new EpgSchedulePanel(this.bottomSheetHeaderRecyclerView, false);
        // Callbacks from the outer schedule panel go to the presenter. The play-icon and schedule
        // clicks pass 1 as the third argument.
        this.scheduleBottomSheet.setPresenter(new OnAdapterEventListener() {
            @Override
            public void onAdapterToggle(ContentItem unused, boolean isOpen) {
                playbackController.onScheduleSortClicked(unused, isOpen);
            }

            @Override
            public void onAdapterClickEpgSchedulePlayIcon(@Nullable ContentItem unused, @NonNull AdSchedule progInfo, @Nullable AdSchedule extraInfo) {
                // EpgUtils compares the clicked entry with extraInfo from the adapter, and the
                // presenter receives that result along with the click.
                boolean isSameSchedule = new EpgUtils().isSameSchedule(progInfo, extraInfo);
                playbackController.switchLineupAndSchedule(unused, progInfo, 1, isSameSchedule);
            }

            @Override
            public void onAdapterClickEpgSchedule(@Nullable ContentItem unused, @NotNull AdSchedule progInfo, @Nullable AdSchedule extraInfo) {
                boolean isSameSchedule = new EpgUtils().isSameSchedule(progInfo, extraInfo);
                playbackController.onScheduleSelected(unused, progInfo, 1, isSameSchedule);
            }

            @Override
            public void onAdapterBind(@NonNull AdSchedule progInfo, @NonNull ScheduleDescriptionCallback callback) {
                playbackController.bindScheduleView(progInfo, callback);
            }

        });

        this.playerView.setItemListVisible(true);


        // init in player bottom sheet
        this.playerBottomSheet = playerView.getSubHeaderController();
        // Same callbacks as the outer panel, but with 0 as the third argument, so the presenter
        // can tell which panel a click came from.
        this.playerBottomSheet.setPresenter(new OnAdapterEventListener() {
            @Override
            public void onAdapterToggle(ContentItem unused, boolean isOpen) {
                playbackController.onScheduleSortClicked(unused, isOpen);
            }

            @Override
            public void onAdapterClickEpgSchedulePlayIcon(@Nullable ContentItem unused, @NonNull AdSchedule progInfo, @Nullable AdSchedule extraInfo) {
                boolean isSameSchedule = new EpgUtils().isSameSchedule(progInfo, extraInfo);
                playbackController.switchLineupAndSchedule(unused, progInfo, 0, isSameSchedule);
            }

            @Override
            public void onAdapterClickEpgSchedule(@Nullable ContentItem unused, @NotNull AdSchedule progInfo, @Nullable AdSchedule extraInfo) {
                boolean isSameSchedule = new EpgUtils().isSameSchedule(progInfo, extraInfo);
                playbackController.onScheduleSelected(unused, progInfo, 0, isSameSchedule);
            }

            @Override
            public void onAdapterBind(@NonNull AdSchedule progInfo, @NonNull ScheduleDescriptionCallback callback) {
                playbackController.bindScheduleView(progInfo, callback);
            }
        });
        // Closing the in-player panel calls onPlayRequested; closing the outer panel below calls
        // onCollapseRequested instead.
        this.playerBottomSheet.setCloseIconClickListener(v -> playbackController.onPlayRequested());

        // for full screen header setting
        this.bottomSheetHeaderRecyclerView.setHeaderTemplate(513);
        bottomSheetHeaderRecyclerView.setHeaderNavRightVisible(true);
        bottomSheetHeaderRecyclerView.setHeaderNavLeftVisible(true);
        scheduleBottomSheet.setCloseIconClickListener(view -> {
            playbackController.onCollapseRequested();
        });
        this.bottomSheetBehaviorHelper = new BottomSheetHelper();
        // The sheet's state and slide changes are not acted on here.
        bottomSheetBehaviorHelper.registerCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        bottomSheetBehaviorHelper.setBottomSheetView(this.bottomSheetHeaderRecyclerView);

        // The application context outlives this view, so SdkCoreImpl gets it when available. The
        // view's own context is used only when getApplicationContext returns null.
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            this.configProvider = new SdkCoreImpl(context);
        } else {
            this.configProvider = new SdkCoreImpl(appContext);
        }
        // The presenter gets this storage now; init later passes a separately created storage to
        // initDataSources.
        LitvDatabaseHelper storage = this.configProvider.getStorage();
        // init views
        this.smallScreen = new SmallScreenState(this.playerView);
        this.fullScreen = new FullScreenState(this.playerView);

        // Passes lock changes to the host. The log also shows the player's current lock flag next
        // to the value passed in.
        this.playerView.setUiLockListener(new PlayerView.OnUiLockChangeListener() {

            @Override
            public void onUiLockChanged(boolean isUiLockMode) {
                Log.trace(getLogTag(), " onLockStateChange (" + isUiLockMode + "), isUiLockMode = " + playerView.isUiLocked());
                if (uiLockStateListener == null)
                    return;

                uiLockStateListener.onStateChange(isUiLockMode);
            }

        });

        this.playerView.setVolumeListener(new PlayerV2View.VolumeListener() {
            @Override
            public void onVolumeChanged(int progress) {
                if (volumeProgressListener != null) {
                    volumeProgressListener.onProgressChange(progress);
                }
            }
        });

        this.playerView.setBrightnessListener(new PlayerV2View.BrightnessListener() {
            @Override
            public void onBrightnessChanged(int progress) {
                if (brightnessProgressListener != null) {
                    brightnessProgressListener.onProgressChange(progress);
                }
            }
        });

        // Created after both screen states and the storage exist. It receives this view so that it
        // can call back into the public methods below.
        this.playbackController = new LiveChannelPresenter(
                this,
                smallScreen,
                fullScreen,
                playerView,
                this.configProvider,
                storage
        );
        playbackController.setConnectionMonitor(NetworkChecker.getInstance(appContext));
        playbackController.setErrorMapper(new ErrorMessages(getResources()));

        // analytics event wrapper
        AdReporterImpl builder = new AdReporterImpl();
        // A missing puid becomes the empty string before it reaches the reporter.
        String puid = DeviceStore.getInstance().getPuid();
        if (puid == null) {
            puid = "";
        }
        builder.setPuid(puid);
        builder.setPlatform("mobile");
        // Clearing first leaves the composite with just these three listeners at this point.
        analyticsTracker.clearListeners();
        analyticsTracker.addListener(new AdEventReporter(builder));
        analyticsTracker.addListener(analyticsAdapter);
        analyticsTracker.addListener(statusListeners);

        // Created here and passed to the presenter as its video loader. onDestroy destroys it
        // after the presenter.
        sessionTracker = new VideoServerClient();

        playbackController.setVideoLoader(sessionTracker);
        // Enters the small-screen state before the lists are set up.
        smallScreen.init();

        setupRecyclerViews();
        // The analytics composite is handed over last, after all three listeners are in it.
        playbackController.setAnalyticsListener(analyticsTracker);
    }

    /**
     * Scrolls so that the given position sits at the top of the bottom lineup list (offset 0).
     */
    public void scrollLineupWithOffset(int offset) {
        lineupLayoutManager.scrollToPositionWithOffset(offset, 0);
    }

    /**
     * Reads pendingItem when it fires, so it selects whatever item scheduleDelayedItem stored
     * last, not the item current when it was posted. A null item does nothing.
     */
    private final Runnable scheduleRunnable = new Runnable() {
        @Override
        public void run() {

            ContentItem item = pendingItem;
            if (item != null) {
                playbackController.selectLineup(item);
            }
        }
    };
    /**
     * Latest item passed to scheduleDelayedItem; it is not cleared after the runnable selects it.
     */
    private ContentItem pendingItem;


    // The presenter calls it with the lineup's name at each channel switch (the stream's URL comes
    // later through playAdVideo): the player shows the name it changes to.
    public void setVideoUrl(String videoUrl) {
        this.playerView.showChannelChangeFeedback(videoUrl);
    }

    public void setVideoSource(String videoUrl) {
        this.playerView.stopPlayback(videoUrl);
    }

    public void seekTo(long progress) {
        this.playerView.seekTo(progress);
    }

    /**
     * Delegates to the presenter's reloadVideo. The overload below takes a start time in seconds
     * and calls loadVideoAt.
     */
    public void loadVideo() {
        this.playbackController.reloadVideo();
    }

    /**
     * Takes the same path as a number committed on the remote-control pad.
     */
    public void changeChannelByNumber(int channelNumber) {
        this.playbackController.changeChannelByNumber(channelNumber);
    }

    public void loadVideo(int timeSec) {
        this.playbackController.loadVideoAt(timeSec);
    }

    /**
     * One flag drives both dragging and the indicator. Example: setBrightnessProgress(40) calls
     * this with true, which calls the player with (40, true, true).
     */
    public void setBrightnessProgress(int alpha, boolean dragging) {
        this.playerView.setBrightnessProgress(alpha, dragging, dragging);
    }

    public void setBrightnessProgress(int alpha) {
        setBrightnessProgress(alpha, true);
    }

    public void setBrightnessProgress(int alpha, boolean dragging, boolean showIndicator) {
        this.playerView.setBrightnessProgress(alpha, dragging, showIndicator);
    }

    /**
     * Works like the brightness pair, but every call also passes (false, false, -1, false) to
     * setVolumeBarVisible after the progress is set.
     */
    public void setVolumeProgress(int alpha, boolean dragging) {
        this.playerView.setVolumeProgress(alpha, dragging, dragging);
        this.playerView.setVolumeBarVisible(false,false,-1, false);
    }

    public void setVolumeProgress(int alpha) {
        setVolumeProgress(alpha, true);
    }

    public void setVolumeProgress(int alpha, boolean dragging, boolean showIndicator) {
        this.playerView.setVolumeProgress(alpha, dragging, showIndicator);
        this.playerView.setVolumeBarVisible(false, false, -1, false);
    }

    /**
     * Asks the player view. isPlaying below asks the presenter instead, so the two can differ.
     */
    public boolean isContentPlaying() {
        return this.playerView.isPlaying();
    }


    /**
     * The numeric code is shown as decimal text; for example 5001 becomes "5001".
     */
    public void showMessageCard(int code, String content, boolean hideClose) {
        this.playerView.showMessageCard(Integer.toString(code), content, hideClose);
    }




    /**
     * Wires four adapters: a lineup list and a category list under the player, and a lineup list
     * and a category list inside it. Adapters are created only when null, so a second call keeps
     * them and their data, but new layout managers are made and attached each time. Both lineup
     * lists send clicks and row binding to the presenter. Long presses differ: the outer list
     * opens the schedule, and the in-player list calls setCurrentAdSlot.
     */
    private void setupRecyclerViews() {
        // lineup list and category list below the player
        if (this.lineupAdapter == null) {
            this.lineupAdapter = new LineupAdapter(false, new OnItemEventListener() {
                @Override
                public void onItemClick(@NonNull ContentItem unused, int position) {
                    playbackController.onClickLineup(unused);
                }

                @Override
                public void onItemLongClick(@NonNull ContentItem unused, int position) {
                    playbackController.onMainScheduleIconClicked(unused);
                }

                @Override
                public void onItemChanged(@NonNull ContentItem unused, @NonNull ScheduleTextCallback callback) {
                    playbackController.bindLineupView(unused, callback);
                }
            });
        }

        this.lineupLayoutManager = lineupAdapter.createLayoutManager(getContext());
        RecyclerView recyclerView = this.bottomRecyclerView.getRecyclerView();
        recyclerView.setLayoutManager(lineupLayoutManager);
        recyclerView.setAdapter(lineupAdapter);

        if (this.categoryAdapter == null) {
            this.categoryAdapter = new EpgCategoryAdapter(false, new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull CaptionStyle item, int position) {
                    playbackController.onCategorySelected(item);
                }
            });
        }

        this.categoryLayoutManager = categoryAdapter.createLayoutManager(getContext());
        RecyclerView categoryRecyclerView = this.bottomRecyclerView.getCategoryRecyclerView();
        categoryRecyclerView.setLayoutManager(categoryLayoutManager);
        categoryRecyclerView.setAdapter(categoryAdapter);
        // The category strip under the player is made visible each time the lists are set up.
        categoryRecyclerView.setVisibility(View.VISIBLE);


        // lineup list and category list inside the player
        if (this.inPlayerLineupAdapter == null) {
            this.inPlayerLineupAdapter = new LineupAdapter(true, new OnItemEventListener() {
                @Override
                public void onItemClick(@NonNull ContentItem item, int pos) {
                    playbackController.onClickLineup(item);
                }

                @Override
                public void onItemLongClick(@NonNull ContentItem item, int pos) {
                    playbackController.setCurrentAdSlot(item);
                }

                @Override
                public void onItemChanged(@NonNull ContentItem item, @NonNull ScheduleTextCallback callback) {
                    playbackController.bindLineupView(item, callback);
                }
            });
        }
        // Gives the in-player lineup adapter to the player view together with a fixed header
        // label.
        this.playerView.setHeaderListAdapter("\u5168\u90e8", this.inPlayerLineupAdapter);

        if (this.liteCategoryAdapter == null) {
            this.liteCategoryAdapter = new EpgCategoryAdapter(true, new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull CaptionStyle item, int pos) {
                    playbackController.onCategorySelected(item);
                }
            });
        }
        // The in-player category strip is attached only if the presenter is in lite mode at setup
        // time. A later mode change does not attach it here.
        if (this.playbackController.isPlayingLite()) {
            this.playerView.setCategoryAdapter(liteCategoryAdapter);
        }


    }

    public void setOnUiLockStateListener(OnUiLockStateListener uiLockStateListener) {
        this.uiLockStateListener = uiLockStateListener;
    }

    public void setOnSdkErrorListener(OnSdkErrorListener sdkErrorListener) {
        this.sdkErrorListener = sdkErrorListener;
    }

    public void setOnSdkEventListener(OnSdkEventListener sdkEventListener) {
        this.sdkEventListener = sdkEventListener;
    }

    /**
     * The presenter reports the screen mode, and every notify method stamps that mode into its
     * event.
     */
    public boolean isFullScreenMode() {
        return this.playbackController.isFullScreenMode();
    }

    public boolean isInited() {
        return this.playbackController.isInitialized();
    }

    public boolean isPlaying() {
        return this.playbackController.isPlaying();
    }

    public boolean isPlayingAd() {
        return this.playerView.isPlayingAd();
    }

    public boolean isLoading() {
        return this.playbackController.isLoading();
    }

    public boolean isUiLockMode() {
        return this.playerView.isUiLocked();
    }

    /**
     * Can be called from any thread, because the work is posted to mainHandler. It disables the
     * content player, refreshes the player UI and reports CODE_TOO_MANY_STREAMING (1002) with
     * info, in that order. onPlayerError then disables the player once more.
     */
    public void handleTooManyStreams(final ChannelInfo info) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setPlayerEnabled(false);
                refreshPlayerView();
                onPlayerError(SdkError.CODE_TOO_MANY_STREAMING, info);
            }
        });
    }


    public void refreshPlayerView() {
        this.playerView.refreshUi();
    }

    /**
     * Fills the outer schedule panel for a lineup and brings it into view. The nav arrows capture
     * this lineup, so they keep switching its schedules until this method runs again. The adapter
     * is reset before setEpgData so that earlier rows are dropped. The now-playing entry is then
     * marked and scrolled to, before bottomSheetBehaviorHelper.resetView runs. scheduleList must
     * be non-null, because its size is logged.
     */
    public void showBottomSheetSchedule(final ContentItem lineup, ArrayList<AdSchedule> scheduleList, AdSchedule nowSchedule) {
        this.scheduleBottomSheet.setHeaderTitle(lineup.getTitle());
        this.scheduleBottomSheet.setHeaderNavRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playbackController.switchToNextSchedule(lineup);
            }
        });
        this.scheduleBottomSheet.setHeaderNavLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playbackController.switchToPreviousSchedule(lineup);
            }
        });
        this.scheduleBottomSheet.resetAdapter();
        Log.trace(this.tag, " showBottomSheetSchedule, " + lineup.getTitle() + ", scheduleSize =  " + scheduleList.size());
        this.scheduleBottomSheet.setEpgData(lineup, scheduleList);
        this.scheduleBottomSheet.setNowPlayingEpgSchedule(nowSchedule);
        this.scheduleBottomSheet.scrollToNowSchedule();
        this.bottomSheetBehaviorHelper.resetView();
    }

    /**
     * Runs the same sequence as showBottomSheetSchedule on the in-player panel, and ends with
     * showSubHeaderList instead of the sheet helper.
     */
    public void showDefaultSchedule(final ContentItem lineup, ArrayList<AdSchedule> scheduleList, AdSchedule nowSchedule) {
        this.playerBottomSheet.setHeaderTitle(lineup.getTitle());
        this.playerBottomSheet.setHeaderNavRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playbackController.switchToNextSchedule(lineup);
            }
        });
        this.playerBottomSheet.setHeaderNavLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playbackController.switchToPreviousSchedule(lineup);
            }
        });
        this.playerBottomSheet.resetAdapter();

        this.playerBottomSheet.setEpgData(lineup, scheduleList);
        this.playerBottomSheet.setNowPlayingEpgSchedule(nowSchedule);
        this.playerBottomSheet.scrollToNowSchedule();
        this.playerView.showSubHeaderList();
    }

    public void hideInPlayerSchedule() {
        this.playerView.hideAllUi();
    }


    /**
     * Hidden means the fragment is not visible to the user. The player view is told first, then
     * the presenter.
     */
    public void onFragmentHiddenChanged(boolean isHidden) {
        Log.i(tag, " lifeCircle onFragmentHiddenChanged (" + isHidden + ")");

        this.playerView.setIsVisibleToUser(!isHidden);
        this.playbackController.onFragmentHiddenChanged2(isHidden);

    }


    @Deprecated
    public void onSmallScreenRefreshLineup() {
        // empty
    }

    /**
     * The presenter switches state first. The info view and the bottom list sit outside the player
     * view, so they are hidden here. requestSmallScreen reverses both steps.
     */
    public void requestFullScreen() {
        Log.w(tag, " requestFullScreen");
        this.playbackController.switchToChannelState();
        this.mainInfoView.setVisibility(View.GONE);
        this.bottomRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Adds only a trace log to every layout request; the layout itself is left to
     * ConstraintLayout.
     */
    @Override
    public void requestLayout() {
        super.requestLayout();
        boolean logEnabled = Log.enabled;
        Log.trace(tag, " requestLayout ");
    }

    public void requestSmallScreen() {
        Log.w(tag, " requestSmallScreen");
        this.playbackController.switchToPrimaryState();
        this.mainInfoView.setVisibility(View.VISIBLE);
        this.bottomRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the player UI, then scrolls the in-player lineup so its selected row is at the top,
     * and scrolls the in-player category strip to its selected category. The category scroll is
     * skipped when that adapter has no layout manager.
     */
    public void resetScrollPosition() {
        this.playerView.resetUi();

        LinearLayoutManager layoutManager = inPlayerLineupAdapter.getLayoutManager();
        assert layoutManager != null;
        layoutManager.scrollToPositionWithOffset(inPlayerLineupAdapter.getSelectedPosition(), 0);

        LinearLayoutManager liteLayoutManager = liteCategoryAdapter.getLayoutManager();
        if (liteLayoutManager != null) {
            liteLayoutManager.scrollToPosition(liteCategoryAdapter.getSelectedPosition());
        }
    }

    /**
     * Each notify method returns at once when no event listener is set. Otherwise it builds one
     * SdkEvent with the current screen mode and calls the listener directly on the calling thread.
     * This one sends EVENT_TYPE_CLICK_CHANNEL_UP_DOWN_BTN.
     */
    public void notifyChannelPlaying(ChannelInfo info) {
        if (this.sdkEventListener == null) return;
        SdkEvent event = new SdkEvent(SdkEvent.EVENT_TYPE_CLICK_CHANNEL_UP_DOWN_BTN, info, this.isFullScreenMode());
        this.sdkEventListener.onReceive(event);
    }

    /**
     * Sends EVENT_TYPE_PLAY_TIME_OVER_DEFINE_SECOND with info.
     */
    public void notifyChannelStart(ChannelInfo info) {
        if (this.sdkEventListener == null) return;
        SdkEvent event = new SdkEvent(SdkEvent.EVENT_TYPE_PLAY_TIME_OVER_DEFINE_SECOND, info, this.isFullScreenMode());
        this.sdkEventListener.onReceive(event);
    }

    /**
     * The event carries nextInfo as its channel, with type EVENT_TYPE_CLICK_SCHEDULE_ICON.
     */
    public void notifyChannelChanged(ChannelInfo info, ChannelInfo nextInfo) {
        if(this.sdkEventListener == null) return;
        SdkEvent event = new SdkEvent(SdkEvent.EVENT_TYPE_CLICK_SCHEDULE_ICON, nextInfo, this.isFullScreenMode());
        this.sdkEventListener.onReceive(event);
    }

    /**
     * Sends EVENT_TYPE_CLICK_EPISODE, with the replay flag stored under
     * BUNDLE_KEY_BOOLEAN_IS_REPLAY.
     */
    public void notifyReplayState(boolean isReplay, ChannelInfo info) {
        if(this.sdkEventListener == null) return;
        SdkEvent event = new SdkEvent(SdkEvent.EVENT_TYPE_CLICK_EPISODE, info, this.isFullScreenMode());
        event.bundle.putBoolean(SdkEvent.BUNDLE_KEY_BOOLEAN_IS_REPLAY, isReplay);
        this.sdkEventListener.onReceive(event);
    }

    /**
     * Sends EVENT_TYPE_SWITCH_SCHEDULE for info, with the channel names of beforeInfo and
     * afterInfo in the bundle. Both must be non-null whenever a listener is set.
     */
    public void notifyScheduleSwitch(boolean b, ChannelInfo info, ChannelInfo beforeInfo, ChannelInfo afterInfo) {
        if(this.sdkEventListener == null) return;
        SdkEvent event = new SdkEvent(SdkEvent.EVENT_TYPE_SWITCH_SCHEDULE, info, this.isFullScreenMode());
        event.bundle.putString(SdkEvent.BUNDLE_KEY_AFTER_SWITCH_CH_NAME, afterInfo.channelName);
        event.bundle.putString(SdkEvent.BUNDLE_KEY_BEFORE_SWITCH_CH_NAME, beforeInfo.channelName);
        this.sdkEventListener.onReceive(event);
    }

    public void notifySortClicked(ChannelInfo info) {
        if (this.sdkEventListener == null) return;
        SdkEvent event = new SdkEvent(SdkEvent.EVENT_TYPE_CLICK_SCHEDULE_SORT, info, this.isFullScreenMode());
        this.sdkEventListener.onReceive(event);
    }

    public void notifyLineupClicked(ChannelInfo info) {
        if(this.sdkEventListener == null) return;
        SdkEvent event = new SdkEvent(SdkEvent.EVENT_TYPE_CLICK_LINEUP, info, this.isFullScreenMode());
        this.sdkEventListener.onReceive(event);
    }

    public void notifyFullScreenClicked(@NonNull ChannelInfo info) {
        if(this.sdkEventListener == null) return;
        SdkEvent event = new SdkEvent(SdkEvent.EVENT_TYPE_CLICK_FULL_SCREEN_BTN, info, this.isFullScreenMode());
        this.sdkEventListener.onReceive(event);
    }

    public void notifySmallScreenClicked(@NonNull ChannelInfo info) {
        if(this.sdkEventListener == null) return;
        SdkEvent event = new SdkEvent(SdkEvent.EVENT_TYPE_CLICK_SMALL_SCREEN_BTN, info, this.isFullScreenMode());
        this.sdkEventListener.onReceive(event);
    }

    public void notifyShareClicked(@NonNull ChannelInfo info) {
        if(this.sdkEventListener == null) return;
        SdkEvent event = new SdkEvent(SdkEvent.EVENT_TYPE_CLICK_SHARE, info, this.isFullScreenMode());
        this.sdkEventListener.onReceive(event);
    }

    public void notifyLoginClicked(@NonNull ChannelInfo info) {
        if(this.sdkEventListener == null) return;
        SdkEvent event = new SdkEvent(SdkEvent.EVENT_TYPE_CLICK_LOGIN, info, this.isFullScreenMode());
        this.sdkEventListener.onReceive(event);
    }

    public void notifyPurchaseClicked(@NonNull ChannelInfo info) {
        if(this.sdkEventListener == null) return;
        SdkEvent event = new SdkEvent(SdkEvent.EVENT_TYPE_CLICK_PURCHASE, info, this.isFullScreenMode());
        this.sdkEventListener.onReceive(event);
    }

    public void notifyInfoClicked(ChannelInfo info) {
        if (this.sdkEventListener == null) return;
        SdkEvent event = new SdkEvent(SdkEvent.EVENT_TYPE_CLICK_TOOLBAR_ITEM_INFO, info, this.isFullScreenMode());
        this.sdkEventListener.onReceive(event);
    }

    public void notifyQualityClicked(ChannelInfo info) {
        if (this.sdkEventListener == null) return;
        SdkEvent event = new SdkEvent(SdkEvent.EVENT_TYPE_CLICK_TOOLBAR_ITEM_QUALITY, info, this.isFullScreenMode());
        this.sdkEventListener.onReceive(event);
    }

    public void notifySettingClicked(ChannelInfo info) {
        if (this.sdkEventListener == null) return;
        SdkEvent event = new SdkEvent(SdkEvent.EVENT_TYPE_CLICK_TOOLBAR_ITEM_SETTING, info, this.isFullScreenMode());
        this.sdkEventListener.onReceive(event);
    }

    public void notifyQualitySelected(String quality, ChannelInfo info) {
        if(this.sdkEventListener == null) return;
        SdkEvent event = new SdkEvent(SdkEvent.EVENT_TYPE_SELECT_QUALITY, info, this.isFullScreenMode());
        // quality must be non-null. It is upper-cased using the default locale.
        event.bundle.putString(SdkEvent.BUNDLE_KEY_QUALITY, quality.toUpperCase());
        this.sdkEventListener.onReceive(event);
    }

    public void notifyListClicked(ChannelInfo info) {
        if (this.sdkEventListener == null) return;
        SdkEvent event = new SdkEvent(SdkEvent.EVENT_TYPE_CLICK_TOOLBAR_ITEM_LIST, info, this.isFullScreenMode());
        this.sdkEventListener.onReceive(event);
    }

    /**
     * Sends EVENT_TYPE_SELECT_CATEGORY. The name stored under BUNDLE_KEY_CATEGORY_NAME comes from
     * getFontFamily, so category must be non-null whenever a listener is set.
     */
    public void notifyCategoryChanged(CaptionStyle category, ChannelInfo info) {
        if(this.sdkEventListener == null) return;
        SdkEvent event = new SdkEvent(SdkEvent.EVENT_TYPE_SELECT_CATEGORY, info, this.isFullScreenMode());
        event.bundle.putString(SdkEvent.BUNDLE_KEY_CATEGORY_NAME, category.getFontFamily());
        this.sdkEventListener.onReceive(event);
    }

    /**
     * Reports an error to the host and hides the content player. A null info becomes a default
     * ChannelInfo (channel -1, empty names, scheduleType -1). The listener is called before the
     * player is disabled, and the player is disabled even when no listener is set.
     */
    public void onPlayerError(int errorCode, ChannelInfo info) {
        Log.i(this.tag, " onError " + errorCode);
        if (info == null) {
            info = new ChannelInfo.Builder().build();
        }

        SdkError playerError = new SdkError();
        playerError.code = errorCode;
        playerError.chInfo = info;

        if (this.sdkErrorListener != null)
            this.sdkErrorListener.onError(playerError);

        setPlayerEnabled(false);
    }

    /**
     * Assigned in the constructor once it passes the edit-mode check; onDestroy destroys it last.
     */
    private VideoUrlProvider sessionTracker;

    public void setRequestHeader(String key, String value) {
        this.playerView.setRequestHeader(key, value);
    }

    /**
     * The token is passed on to the presenter's setPartObjType.
     */
    public void setToken(String token) {
        this.playbackController.setPartObjType(token);
    }

    /**
     * The lifecycle methods below log and delegate to the presenter; the host must call each from
     * its own matching callback.
     */
    public void onResume() {
        Log.i(tag, " lifeCircle onResume");

        this.playbackController.onResume();
    }

    public void onStart() {
        Log.i(tag, " lifeCircle onStart");
        this.playbackController.onLifeCycleStart();


    }

    public void onPause() {
        Log.i(tag, " lifeCircle onPause");
        this.playbackController.onPause();
    }

    public void onStop() {
        Log.i(tag, " lifeCircle onStop");
        this.playbackController.onLifeCycleStop();
    }

    /**
     * Tears down in this order: the layout listener, the analytics listeners and logger views, the
     * player, any pending delayed lineup selection, messages posted with this view as token, the
     * host error and event listeners, then the presenter and the session client. The host
     * listeners are nulled before the presenter is destroyed, so an error reported through
     * onPlayerError during that step does not reach the host.
     */
    public void onDestroy() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this.globalLayoutListener);

        this.analyticsTracker.clearListeners();
        this.analyticsAdapter.clearViews();
        this.playerView.destroy();

        Log.i(tag, " lifeCircle onDestroy");
        this.mainHandler.removeCallbacks(this.scheduleRunnable);
        // Removes only callbacks and messages whose token is this view. The Runnable from
        // handleTooManyStreams was posted without a token.
        this.mainHandler.removeCallbacksAndMessages(this);

        this.sdkErrorListener = null;
        this.sdkEventListener = null;

        this.playbackController.onDestroy();
        this.sessionTracker.destroy();
    }

    /**
     * Prepares an ad-enabled stream URL in two steps. MacroReplacer fills the URL's macros from
     * the player view and the given ids. adsManager then adds a nonce using the app, device and
     * decoder names and the player's current size. The player receives the URL only when the nonce
     * callback reaches onSsaiUrlReplaced; this method starts no playback itself.
     */
    public void playAdVideo(String videoUrl, String who, String projectNum, String adIdOrPuid, String chargeMode, String liName, String devName, String appName) {

        Log.i(tag, " setVideoURL = " + videoUrl + ", who = " + who + ", projectNum = " + projectNum + ", adIdOrPuid = " + adIdOrPuid + ", chargeMode = " + chargeMode + ", " + liName);
        String newUrl = MacroReplacer.replaceMacrosForView(this.playerView, projectNum, adIdOrPuid, chargeMode, videoUrl, liName);
        this.adsManager.replaceNonceLitv(newUrl, appName, devName, liName, this.playerView.getDecoderNameForOthers(), this.playerView.getDecoderVersion(), this.playerView.getWidth(), this.playerView.getHeight(), (ssaiUrl, adId) -> onSsaiUrlReplaced(ssaiUrl, adId));


    }

    /**
     * Target of the Kotlin callback: it hands the final URL to the player and returns
     * Unit.INSTANCE to satisfy the Kotlin function type.
     */
    private Unit onSsaiUrlReplaced(String SSAIURL, String adID) {
        Log.v(this.tag, " setVideoURL SSAI replace result = " + SSAIURL);
        this.playerView.setVideoURL(SSAIURL);
        return Unit.INSTANCE;
    }

    /**
     * Shows the playing lineup's title and logo and marks it in both lineup lists; it returns at
     * once when playingLineup is null. In lite mode both lists take its index in
     * candidateChannelLineups. Otherwise the bottom list takes that index and the in-player list
     * takes its position in allChannelLineups, matched by id. Example: candidates [A, B], all [X,
     * A, B] and playing A give 0 for the bottom list and 1 for the in-player list.
     */
    public void updateChannelLineup(String keywordId, ArrayList<ContentItem> allChannelLineups, ArrayList<ContentItem> candidateChannelLineups, final ContentItem playingLineup) {
        if (playingLineup == null) {
            return;
        }

        playerView.setTitle(playingLineup.getTitle());

        mainInfoView.setTitle(playingLineup.getTitle());
        // The logo path is resolved through AppConfig before it is logged and given to the info
        // view.
        String lineupUrl = AppConfig.getInstance().resolveUrl(playingLineup.getLogoMobile());
        Log.i(tag, " logoURL = " + lineupUrl);

        mainInfoView.setLogoURL(lineupUrl);
        // The schedule icon is selectable only when the lineup's quality value is 1.
        mainInfoView.setEpgSelectable(playingLineup.getQuality() == 1);

        mainInfoView.setEpgIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playbackController.onMainInfoScheduleIconClicked();
            }
        });

        // indexOf uses equals and gives -1 when the lineup is not among the candidates; that -1
        // also becomes the fallback for the full-list search.
        int selectedIndex = candidateChannelLineups.indexOf(playingLineup);
        if (this.playbackController.isPlayingLite()) {
            this.lineupAdapter.setSelectedPosition(selectedIndex);
            this.inPlayerLineupAdapter.setSelectedPosition(selectedIndex);
        } else {
            // find the playing lineup in the full list by id, falling back to its index in the candidate list
            int allLineupIndex = selectedIndex;
            int allIndexOf = allChannelLineups.size();
            for (int i = 0; i < allIndexOf; i++) {
                // A lineup whose id lookup throws is skipped rather than stopping the search.
                try {
                    if (allChannelLineups.get(i).getId() == playingLineup.getId()) {
                        allLineupIndex = i;
                        break;
                    }
                } catch (Exception e) {
                }
            }
            allIndexOf = allLineupIndex;
            Log.d(tag, "allIndexOf = " + allIndexOf + ", findedIndex = " + selectedIndex);
            this.lineupAdapter.setSelectedPosition(selectedIndex);
            this.inPlayerLineupAdapter.setSelectedPosition(allIndexOf);
        }

    }

    /**
     * Updates both category strips the same way. selectCategory runs before the list is replaced.
     * The numeric position is set only for a non-null category, and a category absent from the
     * list sets position -1.
     */
    public void updateCategoryData(CaptionStyle currentCategory, ArrayList<CaptionStyle> categories) {
        this.categoryAdapter.selectCategory(currentCategory);
        this.liteCategoryAdapter.selectCategory(currentCategory);
        this.categoryAdapter.setCategories(categories);
        this.liteCategoryAdapter.setCategories(categories);
        if (currentCategory != null) {
            this.categoryAdapter.setSelectedPosition(categories.indexOf(currentCategory));
            this.liteCategoryAdapter.setSelectedPosition(categories.indexOf(currentCategory));
        }
    }

    /**
     * currentCategory must be non-null, because its getFontFamily becomes the player's header
     * title.
     */
    public void setCurrentCategoryData(CaptionStyle currentCategory) {
        this.categoryAdapter.selectCategory(currentCategory);
        this.liteCategoryAdapter.selectCategory(currentCategory);

        playerView.setHeaderTitle(currentCategory.getFontFamily());
    }

    /**
     * Builds the ad macro replacer from the device store's ad id, ad-tracking limit flag, puid and
     * device id, gives it to the presenter, then tells the init listener of success. The success
     * callback therefore comes after the macro replacer is in place; nothing here reports failure.
     */
    public void initAdsConfig() {
        this.playbackController.setMacroReplacer(
                AdUrlMacroReplacerImpl.Factory.create(
                    getContext(),
                    DeviceStore.getInstance().getGoogleAdId(),
                    DeviceStore.getInstance().isLimitAdTrack(),
                    DeviceStore.getInstance().getPuid(),
                    DeviceStore.getInstance().getDeviceId(),
                    ""));

        if (this.initEventListener != null) {
            this.initEventListener.onInitSuccess();
        }
    }

    /**
     * Always loads the full lineup list into the bottom list. The in-player list gets it only in
     * lite mode or when channelId equals "500", ignoring case, so channelId must be non-null. Full
     * screen is marked ready in any case. For a non-null playing lineup, it then updates the
     * title, logo and schedule icon, and selects the lineup's index in both lists when found.
     */
    public void updateLineupSelection(String channelId, ArrayList<ContentItem> allChannelLineups, @Nullable ContentItem playingLineup) {
        this.lineupAdapter.setLineups(allChannelLineups);

        if (this.playbackController.isPlayingLite() || channelId.equalsIgnoreCase("500")) {
            this.inPlayerLineupAdapter.setLineups(allChannelLineups);
        }


        this.fullScreen.setReady(true);

        if (playingLineup != null) {
            playerView.setTitle(playingLineup.getTitle());

            mainInfoView.setTitle(playingLineup.getTitle());
            String logoURL = AppConfig.getInstance().resolveUrl(playingLineup.getLogoMobile());
            Log.i(tag, " logoURL = " + logoURL);

            mainInfoView.setLogoURL(logoURL);
            mainInfoView.setEpgSelectable(playingLineup.getQuality() == 1);
            mainInfoView.setEpgIconClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    playbackController.onMainInfoScheduleIconClicked();
                }
            });


            int selectedIndex = allChannelLineups.indexOf(playingLineup);
            if (selectedIndex >= 0) {
                this.lineupAdapter.setSelectedPosition(selectedIndex);
                this.inPlayerLineupAdapter.setSelectedPosition(selectedIndex);
            }

        }

    }

    /**
     * Moves only the in-player highlight; setLineupSelection moves both.
     */
    public void setInPlayerLineupSelection(int index) {
        this.inPlayerLineupAdapter.setSelectedPosition(index);
    }

    public void setLineupSelection(int index) {
        this.lineupAdapter.setSelectedPosition(index);
        this.inPlayerLineupAdapter.setSelectedPosition(index);
    }

    /**
     * Sends EVENT_TYPE_CLICK_TOOLBAR_ITEM_NAV_BACK with info.
     */
    public void notifyChannelSwitch(ChannelInfo info) {
        if(this.sdkEventListener == null) return;
        SdkEvent event = new SdkEvent(SdkEvent.EVENT_TYPE_CLICK_TOOLBAR_ITEM_NAV_BACK, info, this.isFullScreenMode());
        this.sdkEventListener.onReceive(event);
    }

    /**
     * Two exits, and both disable the content player. An unsupported SDK version shows the 8000
     * message card with its close control, reports 8000 to the error listener and does not tell
     * the init listener. Any other failure shows the 5001 card with close hidden, logs the error
     * text and calls onInitError, but sends nothing to the error listener.
     */
    public void onInitFailed(String error) {
        if (this.playbackController.isSdkVersionNotSupported()) {
            ErrorMessages errorMessages = new ErrorMessages(getResources());
            String msgCode = Integer.toString(SdkError.CODE_SDK_VERSION_NOT_SUPPORT);
            String msg = errorMessages.getErrorMessage(SdkError.CODE_SDK_VERSION_NOT_SUPPORT);
            this.playerView.showMessageCard(msgCode, msg, false);

            if (this.sdkErrorListener != null) {
                SdkError sdkError = new SdkError();
                sdkError.code = SdkError.CODE_SDK_VERSION_NOT_SUPPORT;
                sdkError.chInfo = new ChannelInfo.Builder().build();
                this.sdkErrorListener.onError(sdkError);
            }
            setPlayerEnabled(false);
            return;
        }

        ErrorMessages errorMessages = new ErrorMessages(getResources());
        String msgCode = Integer.toString(SdkError.CODE_INIT_ERROR);
        String msg = errorMessages.getErrorMessage(SdkError.CODE_INIT_ERROR);
        this.playerView.showMessageCard(msgCode, msg, true);
        android.util.Log.e(this.tag, " init error " + error);

        if (this.initEventListener != null) {
            this.initEventListener.onInitError();
        }
        setPlayerEnabled(false);
    }

    /**
     * Clears Glide's caches at most once per interval, tracked by a timestamp in DeviceStore. The
     * threshold is 1000 * 60 * 60 * 24 = 86,400,000 ms. A last clean 90,000,000 ms ago triggers a
     * clean, and one 3,600,000 ms ago does not. Any exception skips the clean without reporting.
     */
    private void cleanImageCacheIfNeeded() {
        try {
            long lastCleanCacheTime = DeviceStore.getInstance().getLastCleanCacheTime();
            long lastCleanCacheTimeInterval = System.currentTimeMillis() - lastCleanCacheTime;
            long ONE_HOUR = 1000 * 60 * 60 * 24;
            long IMAGE_CACHE_TIME_ONE_HOUR = ONE_HOUR;
            Log.w(tag, "CleanImageRule lastCleanCacheTime = " + lastCleanCacheTime + ", lastCleanCacheTimeInterval = " + lastCleanCacheTimeInterval + ", ONE_HOUR = " + ONE_HOUR);
            Log.w(tag, "CleanImageRule lastCleanCacheTimeInterval > IMAGE_CACHE_TIME_ONE_HOUR = " + (lastCleanCacheTimeInterval > IMAGE_CACHE_TIME_ONE_HOUR));
            if (lastCleanCacheTimeInterval > IMAGE_CACHE_TIME_ONE_HOUR) {
                // The timestamp is saved before clearing, so a failed clear is not retried until
                // the interval passes again.
                DeviceStore.getInstance().updateLastCleanCacheTime();
                Log.e(tag, "CleanImageRule clean image cache cache ");
                // The memory cache is cleared on the calling thread. The disk cache is cleared on
                // a new thread, because Glide requires clearDiskCache to run off the main thread.
                Glide.get(getContext()).clearMemory();
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Glide.get(getContext()).clearDiskCache();
                        } catch (Exception e) {
                        }
                    }
                }.start();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Normalizes envMode, so an unknown value such as 7 becomes ENV_PROD. It then gives the
     * presenter a newly created storage, may clear the image cache, stores the init listener and
     * sets the environment last.
     */
    public void init(int envMode, OnInitEventListener initEventListener) {
        if (envMode != ENV_PROD && envMode != ENV_DEV && envMode != ENV_STAGING) {
            envMode = ENV_PROD;
        }

        LitvDatabaseHelper storage = this.configProvider.createStorage();
        this.playbackController.initDataSources(storage);
        cleanImageCacheIfNeeded();
        // Stored before setEnvironment, so any call to initAdsConfig or onInitFailed from this
        // point on reaches this listener.
        this.initEventListener = initEventListener;
        this.playbackController.setEnvironment(envMode);
    }

    /**
     * A subtitle that StringUtils.isNullLike rejects hides both the subtitle and the now-playing
     * wording. Otherwise both are shown, and every bottom lineup row is rebound so the rows can
     * pick up the change.
     */
    public void updateSubTitle(String subTitle) {

        if (StringUtils.isNullLike(subTitle)) {
            mainInfoView.setSubTitleVisible(false);
            mainInfoView.setNowPlayWordingVisible(false);
        } else {
            this.mainInfoView.setSubTitle(subTitle);
            mainInfoView.setSubTitleVisible(true);
            mainInfoView.setNowPlayWordingVisible(true);

            this.lineupAdapter.notifyItemRangeChanged(0, this.lineupAdapter.getItemCount());
        }
    }

    /**
     * An unsupported SDK version overrides the argument: the content player stays hidden even for
     * setPlayerEnabled(true).
     */
    public void setPlayerEnabled(boolean enabled) {
        if (this.playbackController.isSdkVersionNotSupported()) {
            this.playerView.setContentPlayerVisible(false);
            return;
        }

        this.playerView.setContentPlayerVisible(enabled);
    }

    /**
     * Reads the ad config from the liadv3.json asset on every call. Any failure, such as a missing
     * asset, returns null.
     */
    public com.normedex.sdk.liad3.obj.AdConfig getAssetLiAds() {
        try {
            return com.normedex.sdk.liad3.obj.AdConfig.fromAssets(this.getContext(), "liadv3.json");
        } catch (Exception e) {
            return null;
        }
    }

    public void setTabletPlayerWidthPercentage(float Percentage) {
        this.playbackController.setTabletPlayerWidthPercentage(Percentage);
    }

    /**
     * Stops playback and hides the content player. It then shows the purchase image from
     * purchaseLiteUrl, or a fixed text card when that URL is null, empty or does not start with
     * "http".
     */
    public void showPurchaseCard() {
        this.playerView.stopPlayer();
        setPlayerEnabled(false);
        if (this.purchaseLiteUrl == null || this.purchaseLiteUrl.equals("") || !this.purchaseLiteUrl.startsWith("http")) {
            String msg = "無使用權限，請購買服務";
            this.playerView.showMessageCardPurchaseByText(msg, true);
        } else {
            this.playerView.showMessageCardPurchaseByPicsURL(this.purchaseLiteUrl);
        }
    }

    /**
     * Picks one login card in priority order: a resource id other than -1, then loginImageUrl,
     * then loginLiteUrl, then the player's default card, each URL only if it starts with "http".
     * loginImageUrl is read without a null check, so it must be non-null.
     */
    public void showLoginCard() {
        setPlayerEnabled(false);
        if (this.loginImageResourceId != defaultCode) {
            this.playerView.showMessageCardLoginByPicsImageResource(this.loginImageResourceId);
            return;
        }
        Log.d(this.tag, " login resource not found");
        // check login url
        if (this.loginImageUrl.equals("") || !this.loginImageUrl.startsWith("http")) {
            Log.d(this.tag, " login url error, url =  " + loginImageUrl + ", show default");

            // check lite url
            if (this.loginLiteUrl == null || this.loginLiteUrl.equals("") || !this.loginLiteUrl.startsWith("http")) {
                this.playerView.showMessageCardLoginByDefault();
                return;
            }
            this.playerView.showMessageCardLoginByPicsURL(this.loginLiteUrl);
            return;
        }
        this.playerView.showMessageCardLoginByPicsURL(this.loginImageUrl);
    }


    /**
     * Debounces lineup selection: each call replaces the pending item and restarts the 1000 ms
     * timer. Example: item A at 0 ms and item B at 400 ms lead to a single selectLineup(B) at
     * about 1400 ms.
     */
    public void scheduleDelayedItem(ContentItem unused) {
        this.pendingItem = unused;
        mainHandler.removeCallbacks(this.scheduleRunnable);
        mainHandler.postDelayed(this.scheduleRunnable, scheduleDelayMs);
    }

    public void onAdObject(AdObject2 object) {
    }

    /**
     * Replaces any earlier volume listener. The player's volume callback reads this field each
     * time, so the change applies to the next update.
     */
    public void setOnVolumeProgressChangeListener(@NonNull OnProgressChangeListener listener) {
        this.volumeProgressListener = listener;
    }

    public void setOnBrightnessProgressChangeListener(@NonNull OnProgressChangeListener listener) {
        this.brightnessProgressListener = listener;
    }

    /**
     * The listener is stored inside the StatusListenerBridge, which is one of the listeners in the
     * analytics composite.
     */
    public void setStatusListener(OnStatusListener listener) {
        this.statusListeners.setStatusListener(listener);
    }

    /**
     * Appends the SDK version, a fixed headend id and the package name to the caller's builder,
     * which is changed in place, then opens a share chooser with the whole text. The version is
     * the versionName of this context's package and stays empty when the package lookup fails.
     */
    public void shareDebugInfo(StringBuilder message) {
        String sdkVersionName = "";
        try {
            PackageInfo pInfo = this.getContext().getPackageManager().getPackageInfo(this.getContext().getPackageName(), 0);
            sdkVersionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        message.append("\n");
        message.append("\n");
        message.append("sdk version = ");
        message.append(sdkVersionName);

        message.append("\n");
        message.append("\n");
        message.append("headend id = ");
        message.append("TW00105");

        message.append("\n");
        message.append("\n");
        message.append("app package name = ");
        message.append(this.getContext().getPackageName());

        String infoMessage = message.toString();

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "sqlite url");
        sendIntent.putExtra(Intent.EXTRA_TEXT, infoMessage);
        this.getContext().startActivity(Intent.createChooser(sendIntent, "sqlite"));
    }

    /**
     * Scrolls the bottom lineup list only as far as needed to show the row; scrollLineupWithOffset
     * puts the row at the top instead.
     */
    public void scrollLineupTo(int index) {
        this.lineupLayoutManager.scrollToPosition(index);
    }

    public void setMessageCardVisible(boolean visible) {
        this.playerView.setMessageCardVisible(visible);
    }

    /**
     * Shows the given text in the environment label from the layout.
     */
    public void setEnvText(String text) {
        this.envText.setText(text);
    }


    /**
     * These setters only store values, which take effect the next time showLoginCard or
     * showPurchaseCard runs.
     */
    public void setLoginImageURL(String loginImagURL) {
        this.loginImageUrl = loginImagURL;
    }

    public void setLoginImageResourceId(int resourceId) {
        this.loginImageResourceId = resourceId;
    }

    public void setLineupLiteLoginCardURL(String url) {
        this.loginLiteUrl = url;
    }

    public void setLineupLitePurchaseCardURL(String url) {
        this.purchaseLiteUrl = url;
    }

}
