package net.drarevex.fetvod.player;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.telvinex.OSMPPlayer.VOCommonPlayerStatus;
import com.telvinex.OSMPPlayer.VOOSMPType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.FridayInterface;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.fridayinterface.MultiViewMedia;
import net.drarevex.fetvod.fridayinterface.MultiViewPlayConfiguration;
import net.drarevex.fetvod.service.castComponents.CastManager;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.CdsWatchEvent;
import net.drarevex.fetvod.tool.UserFeedbackEvent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.dialog.CheckBoxDialog;
import net.drarevex.fetvod.view.FDSeekBar;
import net.drarevex.fetvod.voplayer.object.SectionItem;
import net.drarevex.fetvod.voplayer.ui.MediaRouteButtonHoloLight;
import net.drarevex.fetvod.voplayer.ui.layout.SettingLayout;
import net.drarevex.fetvod.voplayer.viewsListener.ViewControllerCallback;

public class MultiViewActivity extends FragmentActivity implements View.OnClickListener, FridayInterface,
        CastManager.ChromeCastListener {

    //---------------------------------------------------------------------------------------
    // const declare --> static final
    //---------------------------------------------------------------------------------------
    public static final int TYPE_MULTIVIEW = 1;
    public static final int TYPE_PORTRAIT = 2;

    private static final int ID_PORTRAIT_PLAYER_MAIN = 1;
    private static final int ID_PORTRAIT_PLAYER_MINI_MULTI = 2;

    /**
     * Period in milliseconds of the sync timers.
     */
    public static final int TIMER_PERIOD = 500;
    public static final int CDS_EVENT_PERIOD = 120;
    /**
     * Starting value of the play update countdown.
     */
    private static int DEF_PLAY_UPDATE_COUNT = 60;

    //---------------------------------------------------------------------
    // variable declare
    //---------------------------------------------------------------------
    public boolean mStatusFlag;

    private boolean m_bLiveStreaming;
    private boolean m_bStopDownload;
    private boolean m_bUserClickPause = false;

    private Timer m_timerPortraitSync;
    private Timer m_timerMultiSync;
    private TimerTask m_timerTaskPortrait;
    private TimerTask m_TimerTaskMulti;
    private CountDownTimer m_cdtAutoNext;

    private UserFeedbackEvent userFeedbackEvent;
    private String strRemindLoginMin;

    private ViewControllerCallback mViewControllerListener = null;

    /**
     * this audio manager use to mat volume access.
     */
    private AudioManager m_AudioManager;

    //---------------------------------------------------------------------
    // Views Declare
    //---------------------------------------------------------------------
    private ProgressBar m_progressBuffer;
    private FDPlayerView m_pvPortrait;
    private FDPlayerView m_pvPortraitMiniMulti;

    //---------------------------------------------------------------------
    // Layout
    //---------------------------------------------------------------------
    private RelativeLayout m_layoutPortraitMainArea;
    private RelativeLayout m_layoutPortrait;
    private RelativeLayout m_layoutPortraitMiniMulti;

    // multi view section
    private LinearLayout m_viewMultiPlayingMask;

    private LinearLayout m_popSection;
    private TextView m_tvSectionBtn;
    private ImageView m_ivSectionClose;

    private LinearLayout m_layoutMultiSub;
    private ScrollView m_svMultiSub;
    private ArrayList<SectionItem> m_listSectionItem;
    private RecyclerView m_rvPortraitSub;

    private TextView m_tvAutoNextCountdown;

    //---------------------------------------------------------------------
    // Control widget
    //---------------------------------------------------------------------
    private RecyclerView m_rvEpisode;
    private Button mBtnSetting;
    private Button mBtnSettingPortrait;
    private ConstraintLayout m_layoutEpisodeSelect;
    private MediaRouteButtonHoloLight m_btnChromecastMulti;
    private MediaRouteButtonHoloLight m_btnChromecastPortrait;
    private FDGestureController m_gestureControllerMulti;
    private FDGestureController m_gestureControllerPortrait;
    private Button m_btnMultiSound;
    private Button m_btnPortraitSound;
    private Button m_btnMultiSubOpen;
    private Button m_btnMultiSubClose;
    private Button m_btnMultiSubPortrait;
    private Button m_btnPortraitSubOpen;
    private Button m_btnPortraitSubClose;
    private Button m_btnPortraitSubMulti;

    private Button m_btnMultiPlay;
    private Button m_btnMultiPause;
    private Button m_btnPortraitPlay;
    private Button m_btnPortraitPause;
    private TextView m_tvMultiTimeNow;
    private TextView m_tvMultiTimeTotal;
    private TextView m_tvPortraitTimeNow;
    private TextView m_tvPortraitTimeTotal;
    private FDSeekBar m_seekMultiTime;
    private FDSeekBar m_seekPortraitTime;

    private TextView m_tvTitleMulti;
    private TextView m_tvTitlePortrait;

    private RelativeLayout m_rootView;
    private RelativeLayout m_layoutMulti;
    private RelativeLayout m_layoutMultiOperate;
    private RelativeLayout m_layoutMultiMainArea;
    private RelativeLayout m_layoutPortraitOperate;

    private Button m_btnEpisodeMulti;
    private Button m_btnEpisodePortrait;

    //---------------------------------------------------------------------
    // list view adapter
    //---------------------------------------------------------------------
    private PortraitSubViewAdapter m_adapterPortraitSub;
    private EpisodeSelectAdapter m_adapterEpisode;

    //---------------------------------------------------------------------
    // Datas
    //---------------------------------------------------------------------
    private PopupWindow m_popupPlayFinish;
    /**
     * The activity starts in multi view mode.
     */
    private int m_iPlayingType = TYPE_MULTIVIEW;
    private int m_iCloseReason;
    private long m_lTimePositionNow = 0L;
    private boolean m_isSeekBarControlling = false;

    private MultiViewPlayConfiguration m_multiViewConfig;
    private MultiViewInfo m_multiViewInfo;

    private ArrayList<ConstraintLayout> m_listLayoutMultiSubItem = new ArrayList<>();
    private ArrayList<FDPlayerView> m_listPlayerMulti = new ArrayList<>();
    private int m_iMultiCount = 0;
    private int m_iMultiPlaying = 0;
    private boolean m_bStartPlayMulti = false;
    private float fMultiSideWidth = 0;

    private int m_iPortraitCount = 0;
    private int m_iPortraitPlaying = 0;
    private boolean m_bStartPlayPortrait = false;

    private int m_iLastVolume = 0;

    private int popupWidth;
    private int popupHeight;

    private boolean m_bIsFullScreen = false;

    private int m_iPlayUpdateCountDown = 1;
    private boolean m_bPlayUpdateIsPlay = false;

    private boolean m_bIsShowPopHeader = true;
    private boolean m_bIsShowPopTailer = true;
    private boolean m_bIsShowPopEgg = true;
    private boolean m_bDoChromecast = false;

    /**
     * Section times start at -1, meaning no header, tailer or egg time has been set.
     */
    private long m_lTimeSectionHeader = -1;
    private long m_lTimeSectionTailer = -1;
    private long m_lTimeSectionEgg = -1;

    private List<FDPlayerView> m_tempPlayer = new ArrayList<>();

    private boolean mIsSectionSwitchEnable = false;
    private String mDeviceIp;
    private long mCountWatchMilliSec;
    private boolean mIsNeedCountWatchTime = false;
    private SettingLayout mSettingLayout;
    private boolean mIsEventChannel;
    private boolean mIsNextPlayMultiView;

    private CustomizeProgress mCustomizeProgress;

    private boolean mIsChangPortraitPosition = false;
    private MultiViewTutorialLayout mTutorailLayout;
    private boolean mTutorialVisible;
    public CheckBoxDialog checkBoxDialog = null;

    private int cdsPlayingCounter = 0;
    private CdsWatchEvent mCdsWatchEvent = new CdsWatchEvent();

    //---------------------------------------------------------------------
    // Listeners
    //---------------------------------------------------------------------
    private View.OnClickListener m_episodeSelectOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_episode_close) {
                MultiViewActivity.accessCloseEpisodeSelect(MultiViewActivity.this);
            }
        }
    };

    // gesture status codes reported by the multi view gesture controller
    private FDGestureDetector.FDGestureCtlListener m_GestCtrlMultiListener = new FDGestureDetector.FDGestureCtlListener() {
        @Override
        public void onStatusResult(int i, String s) {
            switch (i) {
                // Code 1100 toggles the operate layout, animating it in or out depending on its
                // current visibility.
                case 1100: {
                    // toggle the operate layout
                    if (MultiViewActivity.accessMultiOperateLayout(MultiViewActivity.this).getVisibility() != View.VISIBLE) {
                        Animation animation = AnimationUtils.loadAnimation(MultiViewActivity.this, R.anim.view_show);
                        MultiViewActivity.accessMultiOperateLayout(MultiViewActivity.this).startAnimation(animation);
                        MultiViewActivity.accessMultiOperateLayout(MultiViewActivity.this).setVisibility(View.VISIBLE);
                    } else {
                        Animation animation = AnimationUtils.loadAnimation(MultiViewActivity.this, R.anim.view_hide);
                        MultiViewActivity.accessMultiOperateLayout(MultiViewActivity.this).startAnimation(animation);
                        MultiViewActivity.accessMultiOperateLayout(MultiViewActivity.this).setVisibility(View.INVISIBLE);
                    }
                    break;
                }
                // Code 1110 flips the activity's full screen flag and applies the new value to the
                // player at the playing index.
                case 1110: {
                    // toggle full screen of the playing player
                    MultiViewActivity activity = MultiViewActivity.this;
                    MultiViewActivity.accessSetFullScreen(activity, !MultiViewActivity.accessIsFullScreen(activity));
                    ((FDPlayerView) MultiViewActivity.accessPlayerList(MultiViewActivity.this)
                            .get(MultiViewActivity.accessMultiPlaying(MultiViewActivity.this)))
                            .setFullScreen(MultiViewActivity.accessIsFullScreen(MultiViewActivity.this));
                    break;
                }
                // Code 2000 only hides; it does nothing when the layout is already hidden.
                case 2000: {
                    // hide the operate layout
                    if (MultiViewActivity.accessMultiOperateLayout(MultiViewActivity.this).getVisibility() == View.VISIBLE) {
                        Animation animation = AnimationUtils.loadAnimation(MultiViewActivity.this, R.anim.view_hide);
                        MultiViewActivity.accessMultiOperateLayout(MultiViewActivity.this).startAnimation(animation);
                        MultiViewActivity.accessMultiOperateLayout(MultiViewActivity.this).setVisibility(View.INVISIBLE);
                    }
                    break;
                }
                // Codes 1200 and 1201 store the current music stream volume as the last volume
                // before the sound button is refreshed; 1202 refreshes the button without storing.
                case 1200:
                case 1201: {
                    MultiViewActivity activity = MultiViewActivity.this;
                    MultiViewActivity.accessSetLastVolume(activity,
                            MultiViewActivity.accessAudioManager(activity).getStreamVolume(AudioManager.STREAM_MUSIC));
                    MultiViewActivity.accessUpdateVolumeButton(MultiViewActivity.this);
                    break;
                }
                case 1202:
                    MultiViewActivity.accessUpdateVolumeButton(MultiViewActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnClickListener m_clickMultiSubItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag of each sub item view must be an Integer index; a tag that is not set makes
            // the unboxing throw.
            int intValue = (Integer) view.getTag();
            // Out of range indexes and taps on the item already playing are ignored.
            if (MultiViewActivity.accessMultiCount(MultiViewActivity.this) > intValue
                    && MultiViewActivity.accessMultiPlaying(MultiViewActivity.this) != intValue) {
                MultiViewActivity.accessChangeMultiPlaying(MultiViewActivity.this, intValue);
            }
        }
    };

    private FDPlayerView.FDPlayerViewListener multiPlayerViewListener = new FDPlayerView.FDPlayerViewListener() {
        @Override
        public void onStatusResult(int i, int i1, String s) {
            // On surface creation every player, playing or not, gets the configured bitrate bounds
            // and HTTP headers before its source URL is set, so the first request already carries
            // them.
            if (i1 == FDPlayerView.DEF_STATUS_SURFACE_CREATED) {
                ((FDPlayerView) MultiViewActivity.accessPlayerList(MultiViewActivity.this).get(i))
                        .setBitrate(MultiViewActivity.accessMultiViewConfig(MultiViewActivity.this).getBitrateThreshold_upper(),
                        MultiViewActivity.accessMultiViewConfig(MultiViewActivity.this).getBitrateThreshold_lower());
                ((FDPlayerView) MultiViewActivity.accessPlayerList(MultiViewActivity.this).get(i))
                        .setHTTPHeader("User-Agent", MultiViewActivity.accessMultiViewConfig(MultiViewActivity.this).getPlayerAgent());
                ((FDPlayerView) MultiViewActivity.accessPlayerList(MultiViewActivity.this).get(i))
                        .setHTTPHeader("Referer", MultiViewActivity.accessMultiViewConfig(MultiViewActivity.this).getPlayerReferer());
                // Only the player at the playing index opens a watch session; the previous session
                // is ended first so two sessions never overlap. A null main media info passes a
                // null video URL instead of failing.
                if (i == MultiViewActivity.accessMultiPlaying(MultiViewActivity.this)) {
                    MultiViewActivity.accessCdsWatchEvent(MultiViewActivity.this).endSession();
                    CdsWatchEvent event = MultiViewActivity.accessCdsWatchEvent(MultiViewActivity.this);
                    MultiViewActivity activity = MultiViewActivity.this;
                    event.startSession(activity,
                            MultiViewActivity.accessMainMediaInfo(activity) == null ? null
                            : MultiViewActivity.accessMainMediaInfo(MultiViewActivity.this).getVideoUrl(),
                            SharedPreferencesGetter.getUID(),
                            MultiViewActivity.accessMultiViewConfig(MultiViewActivity.this).getAppPlatform(),
                            SharedPreferencesGetter.getVersionName(), SharedPreferencesGetter.getDRMUniqueIdentifier(),
                            String.valueOf(MultiViewActivity.accessMultiViewInfo(MultiViewActivity.this).getContentType()),
                            TextUtils.isEmpty(MultiViewActivity.accessDeviceIp(MultiViewActivity.this))
                            ? SharedPreferencesGetter.getDevicePublicIp() : MultiViewActivity.accessDeviceIp(MultiViewActivity.this),
                            "N");
                }
                ((FDPlayerView) MultiViewActivity.accessPlayerList(MultiViewActivity.this).get(i))
                        .setSourceUrl(((MultiViewMedia) MultiViewActivity.accessMultiViewInfo(MultiViewActivity.this)
                        .getMultiViewMediaArrayList().get(i)).getVideoUrl());
                // only the playing player is analysed and has sound
                if (i == MultiViewActivity.accessMultiPlaying(MultiViewActivity.this)) {
                    ((FDPlayerView) MultiViewActivity.accessPlayerList(MultiViewActivity.this).get(i)).startAnalyticsWeb();
                    ((FDPlayerView) MultiViewActivity.accessPlayerList(MultiViewActivity.this).get(i)).unmute();
                } else {
                    ((FDPlayerView) MultiViewActivity.accessPlayerList(MultiViewActivity.this).get(i)).stopAnalyticsWeb();
                    ((FDPlayerView) MultiViewActivity.accessPlayerList(MultiViewActivity.this).get(i)).mute();
                }
            } else if (i1 == FDPlayerView.DEF_STATUS_OPENSOURCE_OK) {
                // The watch event is told about the open only for the playing player; every player
                // still reports its opened source to the activity.
                if (i == MultiViewActivity.accessMultiPlaying(MultiViewActivity.this)) {
                    MultiViewActivity.accessCdsWatchEvent(MultiViewActivity.this).open();
                }
                MultiViewActivity.accessOnMultiSourceOpened(MultiViewActivity.this, i);
            } else if (i1 != FDPlayerView.DEF_STATUS_ERROR && i1 != FDPlayerView.DEF_STATUS_WARNING) {
                // Play completion is acted on only for the playing player; other players finishing
                // are ignored.
                if (i1 == FDPlayerView.DEF_STATUS_PLAY_COMPLETE && i == MultiViewActivity.accessMultiPlaying(MultiViewActivity.this)) {
                    MultiViewActivity.accessHandlePlayComplete(MultiViewActivity.this);
                } else if (i1 == FDPlayerView.DEF_STATUS_START_BUFFER) {
                    // The buffering spinner follows only the playing player, so a background
                    // player buffering does not show it.
                    if (i == MultiViewActivity.accessMultiPlaying(MultiViewActivity.this)) {
                        MultiViewActivity.accessBufferProgress(MultiViewActivity.this).setVisibility(View.VISIBLE);
                    }
                } else if (i1 == FDPlayerView.DEF_STATUS_STOP_BUFFER) {
                    if (i == MultiViewActivity.accessMultiPlaying(MultiViewActivity.this)) {
                        MultiViewActivity.accessBufferProgress(MultiViewActivity.this).setVisibility(View.INVISIBLE);
                    }
                } else if (i1 == FDPlayerView.DEF_PLAY_STATUS_CHANGE) {
                    if (i == MultiViewActivity.accessMultiPlaying(MultiViewActivity.this)) {
                        FDPlayerView view = MultiViewActivity.accessMainPlayerView(MultiViewActivity.this);
                        // The state check returns early when the main view or its SDK player is
                        // not yet available.
                        if (view == null) {
                            return;
                        }
                        VOCommonPlayerStatus status = view.getsdkPlayer();
                        if (status == null) {
                            return;
                        }
                        if (status.getPlayerState() == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING) {
                            MultiViewActivity.accessCdsWatchEvent(MultiViewActivity.this).playing();
                            // If the tutorial has not been shown, an existing tutorial view is
                            // hidden and removed before being added again, so the root view never
                            // holds it twice. Open episode or setting panels are closed first so
                            // they do not sit over it.
                            if (!MultiViewActivity.accessIsTutorialShown(MultiViewActivity.this)) {
                                if (MultiViewActivity.accessTutorialLayout(MultiViewActivity.this) == null) {
                                    MultiViewActivity.accessSetTutorialLayout(MultiViewActivity.this,
                                            new MultiViewTutorialLayout(MultiViewActivity.this));
                                } else {
                                    MultiViewActivity.accessTutorialLayout(MultiViewActivity.this).hide();
                                    MultiViewActivity.accessRootView(MultiViewActivity.this)
                                            .removeView(MultiViewActivity.accessTutorialLayout(MultiViewActivity.this));
                                }
                                MultiViewActivity.accessTutorialLayout(MultiViewActivity.this)
                                        .setViewControllerListener(MultiViewActivity.accessViewControllerListener(MultiViewActivity.this));
                                if (MultiViewActivity.accessEpisodeSelectLayout(MultiViewActivity.this) != null
                                        && MultiViewActivity.accessEpisodeSelectLayout(MultiViewActivity.this).getVisibility() == View.VISIBLE) {
                                    MultiViewActivity.accessCloseEpisodeSelect(MultiViewActivity.this);
                                }
                                if (MultiViewActivity.accessSettingLayout(MultiViewActivity.this) != null
                                        && MultiViewActivity.accessSettingLayout(MultiViewActivity.this).getVisibility() == View.VISIBLE) {
                                    MultiViewActivity.accessSettingCallback(MultiViewActivity.this).onSettingCloseClick();
                                }
                                MultiViewActivity.accessTutorialLayout(MultiViewActivity.this).show();
                                MultiViewActivity.accessRootView(MultiViewActivity.this)
                                        .addView(MultiViewActivity.accessTutorialLayout(MultiViewActivity.this));
                            }
                            // Watch time is counted only for streaming type 2 content that is
                            // neither local nor a preview; everything else turns counting off.
                            if (MultiViewActivity.accessMultiViewInfo(MultiViewActivity.this).getStreamingType() == 2
                                    && !MultiViewActivity.accessMultiViewInfo(MultiViewActivity.this).isLocalVideo()
                                    && !MultiViewActivity.accessMultiViewInfo(MultiViewActivity.this).isPreview()) {
                                // When the TNPS request applies it takes precedence: counting is
                                // switched on and the rating check below is skipped.
                                if (Utils.isRequestTNPSApi()) {
                                    MultiViewActivity.accessRequestTnps(MultiViewActivity.this);
                                    MultiViewActivity.accessSetNeedCountWatchTime(MultiViewActivity.this, true);
                                    return;
                                }
                                // count watch time until it reaches 10 minutes
                                if (Utils.isNeedRemindRating(false) && Utils.isNeedCountUserWatchTime(false)
                                        && MultiViewActivity.accessCountWatchMilliSec(MultiViewActivity.this) < 600000L) {
                                    MultiViewActivity.accessSetNeedCountWatchTime(MultiViewActivity.this, true);
                                } else {
                                    MultiViewActivity.accessSetNeedCountWatchTime(MultiViewActivity.this, false);
                                }
                            } else {
                                MultiViewActivity.accessSetNeedCountWatchTime(MultiViewActivity.this, false);
                            }
                        } else if (status.getPlayerState() == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PAUSED) {
                            MultiViewActivity.accessCdsWatchEvent(MultiViewActivity.this).pause();
                        }
                    }
                } else if (i1 == FDPlayerView.DEF_CUSTOMIZE_PROGRESS_HIDE) {
                    MultiViewActivity activity = MultiViewActivity.this;
                    MultiViewActivity.accessHideCustomizeProgress(activity, MultiViewActivity.accessActivePlayerView(activity));
                }
            } else {
                MultiViewActivity.accessHandlePlayerError(MultiViewActivity.this, i, i1, s);
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener m_multiSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int i, boolean z) {
            // The seek bar runs 0..100, so the position is maxTime scaled by the percentage; with
            // maxTime 3,600,000 ms and progress 25 the label shows 00:15:00. The multiply comes
            // before the divide so the long keeps its precision.
            long l = ((FDPlayerView) MultiViewActivity.accessPlayerList(MultiViewActivity.this)
                    .get(MultiViewActivity.accessMultiPlaying(MultiViewActivity.this))).getMaxTime() * i / 100L;
            FDTime time = new FDTime(l);
            MultiViewActivity.accessMultiTimeNowText(MultiViewActivity.this)
                    .setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", time.getHour(),
                    time.getMinute(), time.getSecond()));
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // While the flag is set the seek bar is being dragged, and the auto-hide countdown of
            // the gesture controller is stopped so the controls stay up during the drag.
            MultiViewActivity.accessSetSeekBarControlling(MultiViewActivity.this, true);
            MultiViewActivity.accessMultiGestureController(MultiViewActivity.this).removeCountDown();
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // The seek target is worked out from the bar's final progress rather than the last
            // onProgressChanged value, so the jump lands exactly where the thumb was released.
            long l = ((FDPlayerView) MultiViewActivity.accessPlayerList(MultiViewActivity.this)
                    .get(MultiViewActivity.accessMultiPlaying(MultiViewActivity.this))).getMaxTime()
                    * MultiViewActivity.accessMultiSeekBar(MultiViewActivity.this).getProgress() / 100L;
            MultiViewActivity.accessSeekMulti(MultiViewActivity.this, l);
            // The flag is cleared only after the seek has been issued, and the hide countdown
            // restarts from the moment the finger lifts.
            MultiViewActivity.accessSetSeekBarControlling(MultiViewActivity.this, false);
            MultiViewActivity.accessMultiGestureController(MultiViewActivity.this).startCountDown();
            MultiViewActivity.accessOnMultiSeekFinished(MultiViewActivity.this);
        }
    };

    private View.OnClickListener m_multiFinishOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The auto next countdown is cancelled before the finish popup closes, so it cannot
            // start the next title after the user has chosen.
            if (MultiViewActivity.accessAutoNextTimer(MultiViewActivity.this) != null) {
                MultiViewActivity.accessAutoNextTimer(MultiViewActivity.this).cancel();
            }
            MultiViewActivity.accessPlayFinishPopup(MultiViewActivity.this).dismiss();
            switch (view.getId()) {
                case R.id.btn_finish_back:
                    MultiViewActivity.accessFinishBack(MultiViewActivity.this);
                    break;
                case R.id.btn_finish_close:
                    // 3 is the close reason passed when the user closes from the finish popup.
                    MultiViewActivity.accessClosePlayer(MultiViewActivity.this, 3);
                    break;
                case R.id.btn_finish_next:
                    MultiViewActivity.accessPlayNext(MultiViewActivity.this);
                    break;
                case R.id.btn_finish_replay:
                    MultiViewActivity.accessReplay(MultiViewActivity.this);
                    break;
                default:
                    break;
            }
        }
    };
}
