package net.drarevex.fetvod.player;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.cast.MediaStatus;
import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.telvinex.OSMPPlayer.VOCommonPlayerStatus;
import com.telvinex.OSMPPlayer.VOOSMPType;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.FridayInterface;
import net.drarevex.fetvod.fridayinterface.FridayResult;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.fridayinterface.MultiViewMedia;
import net.drarevex.fetvod.fridayinterface.MultiViewPlayConfiguration;
import net.drarevex.fetvod.object.Episode;
import net.drarevex.fetvod.object.UserFeedbackObject;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.castComponents.CastManager;
import net.drarevex.fetvod.service.fcm.analytics.FirebasePlayerEvent;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.AliyunLogServiceError;
import net.drarevex.fetvod.tool.CdsWatchEvent;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.UserFeedbackEvent;
import net.drarevex.fetvod.tool.intent.PlayMultiViewIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.dialog.CheckBoxDialog;
import net.drarevex.fetvod.ui.dialog.UserFeedbackDialog;
import net.drarevex.fetvod.ui.listener.LiveStreamTimeOutListener;
import net.drarevex.fetvod.util.FDLogUtil;
import net.drarevex.fetvod.util.FDMsgUtil;
import net.drarevex.fetvod.view.FDSeekBar;
import net.drarevex.fetvod.voplayer.object.AudioProperty;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.object.ProfileProperty;
import net.drarevex.fetvod.voplayer.object.SectionItem;
import net.drarevex.fetvod.voplayer.object.Subtitle;
import net.drarevex.fetvod.voplayer.ui.MediaRouteButtonHoloLight;
import net.drarevex.fetvod.voplayer.ui.layout.SettingLayout;
import net.drarevex.fetvod.voplayer.viewsListener.ViewControllerCallback;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
                hideEpisodeSelectView();
            }
        }
    };

    // gesture status codes reported by the multi view gesture controller
    private FDGestureDetector.FDGestureCtlListener m_GestCtrlMultiListener = new FDGestureDetector.FDGestureCtlListener() {
        @Override
        public void onStatusResult(int status, String message) {
            switch (status) {
                // A single click toggles the operate layout, animating it in or out depending on
                // its current visibility.
                case FDGestureDetector.DEF_STATUS_CLICK_SINGLE: {
                    // toggle the operate layout
                    if (m_layoutMultiOperate.getVisibility() != View.VISIBLE) {
                        Animation animation = AnimationUtils.loadAnimation(MultiViewActivity.this, R.anim.view_show);
                        m_layoutMultiOperate.startAnimation(animation);
                        m_layoutMultiOperate.setVisibility(View.VISIBLE);
                    } else {
                        Animation animation = AnimationUtils.loadAnimation(MultiViewActivity.this, R.anim.view_hide);
                        m_layoutMultiOperate.startAnimation(animation);
                        m_layoutMultiOperate.setVisibility(View.INVISIBLE);
                    }
                    break;
                }
                // A double click flips the activity's full screen flag and applies the new value to
                // the player at the playing index.
                case FDGestureDetector.DEF_STATUS_CLICK_DOUBLE: {
                    // toggle full screen of the playing player
                    m_bIsFullScreen = !m_bIsFullScreen;
                    m_listPlayerMulti
                            .get(m_iMultiPlaying)
                            .setFullScreen(m_bIsFullScreen);
                    break;
                }
                // Sleep only hides; it does nothing when the layout is already hidden.
                case FDGestureDetector.DEF_STATUS_SLEEP: {
                    // hide the operate layout
                    if (m_layoutMultiOperate.getVisibility() == View.VISIBLE) {
                        Animation animation = AnimationUtils.loadAnimation(MultiViewActivity.this, R.anim.view_hide);
                        m_layoutMultiOperate.startAnimation(animation);
                        m_layoutMultiOperate.setVisibility(View.INVISIBLE);
                    }
                    break;
                }
                // Vertical moves up and down store the current music stream volume as the last
                // volume before the sound button is refreshed; a refresh only refreshes the button
                // without storing.
                case FDGestureDetector.DEF_STATUS_MOVE_VERTICAL_UP:
                case FDGestureDetector.DEF_STATUS_MOVE_VERTICAL_DOWN: {
                    m_iLastVolume = m_AudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    refreshVolumeBtn();
                    break;
                }
                case FDGestureDetector.DEF_STATUS_MOVE_REFRESH:
                    refreshVolumeBtn();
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
            if (m_iMultiCount > intValue
                    && m_iMultiPlaying != intValue) {
                changeMultiPlaying(intValue);
            }
        }
    };

    private FDPlayerView.FDPlayerViewListener multiPlayerViewListener = new FDPlayerView.FDPlayerViewListener() {
        @Override
        public void onStatusResult(int playerId, int statusId, String statusMsg) {
            // On surface creation every player, playing or not, gets the configured bitrate bounds
            // and HTTP headers before its source URL is set, so the first request already carries
            // them.
            if (statusId == FDPlayerView.DEF_STATUS_SURFACE_CREATED) {
                m_listPlayerMulti.get(playerId)
                        .setBitrate(m_multiViewConfig.getBitrateThreshold_upper(),
                        m_multiViewConfig.getBitrateThreshold_lower());
                m_listPlayerMulti.get(playerId)
                        .setHTTPHeader("User-Agent", m_multiViewConfig.getPlayerAgent());
                m_listPlayerMulti.get(playerId)
                        .setHTTPHeader("Referer", m_multiViewConfig.getPlayerReferer());
                // Only the player at the playing index opens a watch session; the previous session
                // is ended first so two sessions never overlap. A null main media info passes a
                // null video URL instead of failing.
                if (playerId == m_iMultiPlaying) {
                    mCdsWatchEvent.endSession();
                    mCdsWatchEvent.startSession(MultiViewActivity.this,
                            getMainViewsMediaInfo() == null ? null
                            : getMainViewsMediaInfo().getVideoUrl(),
                            SharedPreferencesGetter.getUID(),
                            m_multiViewConfig.getAppPlatform(),
                            SharedPreferencesGetter.getVersionName(), SharedPreferencesGetter.getDRMUniqueIdentifier(),
                            String.valueOf(m_multiViewInfo.getContentType()),
                            TextUtils.isEmpty(mDeviceIp)
                            ? SharedPreferencesGetter.getDevicePublicIp() : mDeviceIp,
                            "N");
                }
                m_listPlayerMulti.get(playerId)
                        .setSourceUrl(m_multiViewInfo
                        .getMultiViewMediaArrayList().get(playerId).getVideoUrl());
                // only the playing player is analysed and has sound
                if (playerId == m_iMultiPlaying) {
                    m_listPlayerMulti.get(playerId).startAnalyticsWeb();
                    m_listPlayerMulti.get(playerId).unmute();
                } else {
                    m_listPlayerMulti.get(playerId).stopAnalyticsWeb();
                    m_listPlayerMulti.get(playerId).mute();
                }
            } else if (statusId == FDPlayerView.DEF_STATUS_OPENSOURCE_OK) {
                // The watch event is told about the open only for the playing player; every player
                // still reports its opened source to the activity.
                if (playerId == m_iMultiPlaying) {
                    mCdsWatchEvent.open();
                }
                checkMultiStartPlayer(playerId);
            } else if (statusId != FDPlayerView.DEF_STATUS_ERROR && statusId != FDPlayerView.DEF_STATUS_WARNING) {
                // Play completion is acted on only for the playing player; other players finishing
                // are ignored.
                if (statusId == FDPlayerView.DEF_STATUS_PLAY_COMPLETE && playerId == m_iMultiPlaying) {
                    playFinishMulti();
                } else if (statusId == FDPlayerView.DEF_STATUS_START_BUFFER) {
                    // The buffering spinner follows only the playing player, so a background
                    // player buffering does not show it.
                    if (playerId == m_iMultiPlaying) {
                        m_progressBuffer.setVisibility(View.VISIBLE);
                    }
                } else if (statusId == FDPlayerView.DEF_STATUS_STOP_BUFFER) {
                    if (playerId == m_iMultiPlaying) {
                        m_progressBuffer.setVisibility(View.INVISIBLE);
                    }
                } else if (statusId == FDPlayerView.DEF_PLAY_STATUS_CHANGE) {
                    if (playerId == m_iMultiPlaying) {
                        FDPlayerView view = getViewsMainPlayerView();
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
                            mCdsWatchEvent.playing();
                            // If the tutorial has not been shown, an existing tutorial view is
                            // hidden and removed before being added again, so the root view never
                            // holds it twice. Open episode or setting panels are closed first so
                            // they do not sit over it.
                            if (!mTutorialVisible) {
                                if (mTutorailLayout == null) {
                                    mTutorailLayout = new MultiViewTutorialLayout(MultiViewActivity.this);
                                } else {
                                    mTutorailLayout.hide();
                                    m_rootView
                                            .removeView(mTutorailLayout);
                                }
                                mTutorailLayout
                                        .setViewControllerListener(getViewControlListener());
                                if (m_layoutEpisodeSelect != null
                                        && m_layoutEpisodeSelect.getVisibility() == View.VISIBLE) {
                                    hideEpisodeSelectView();
                                }
                                if (mSettingLayout != null
                                        && mSettingLayout.getVisibility() == View.VISIBLE) {
                                    getViewControlListener().onSettingCloseClick();
                                }
                                mTutorailLayout.show();
                                m_rootView
                                        .addView(mTutorailLayout);
                            }
                            // Watch time is counted only for VOD streaming content that is
                            // neither local nor a preview; everything else turns counting off.
                            if (m_multiViewInfo.getStreamingType() == MultiViewInfo.MEDIA_TYPE_VOD_STREAMING
                                    && !m_multiViewInfo.isLocalVideo()
                                    && !m_multiViewInfo.isPreview()) {
                                // When the TNPS request applies it takes precedence: counting is
                                // switched on and the rating check below is skipped.
                                if (Utils.isRequestTNPSApi()) {
                                    requestSurveyBlockCheck();
                                    mIsNeedCountWatchTime = true;
                                    return;
                                }
                                // count watch time until it reaches 10 minutes
                                if (Utils.isNeedRemindRating(false) && Utils.isNeedCountUserWatchTime(false)
                                        && mCountWatchMilliSec < 600000L) {
                                    mIsNeedCountWatchTime = true;
                                } else {
                                    mIsNeedCountWatchTime = false;
                                }
                            } else {
                                mIsNeedCountWatchTime = false;
                            }
                        } else if (status.getPlayerState() == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PAUSED) {
                            mCdsWatchEvent.pause();
                        }
                    }
                } else if (statusId == FDPlayerView.DEF_CUSTOMIZE_PROGRESS_HIDE) {
                    checkSubtitleEnable(getTargetPlayerView());
                }
            } else {
                doErrorControlMulti(playerId, statusId, statusMsg);
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener m_multiSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean z) {
            // The seek bar runs 0..100, so the position is maxTime scaled by the percentage; with
            // maxTime 3,600,000 ms and progress 25 the label shows 00:15:00. The multiply comes
            // before the divide so the long keeps its precision.
            long position = m_listPlayerMulti
                    .get(m_iMultiPlaying).getMaxTime() * progress / 100L;
            FDTime time = new FDTime(position);
            m_tvMultiTimeNow
                    .setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", time.getHour(),
                    time.getMinute(), time.getSecond()));
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // While the flag is set the seek bar is being dragged, and the auto-hide countdown of
            // the gesture controller is stopped so the controls stay up during the drag.
            m_isSeekBarControlling = true;
            m_gestureControllerMulti.removeCountDown();
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // The seek target is worked out from the bar's final progress rather than the last
            // onProgressChanged value, so the jump lands exactly where the thumb was released.
            long position = m_listPlayerMulti
                    .get(m_iMultiPlaying).getMaxTime()
                    * m_seekMultiTime.getProgress() / 100L;
            setAllPlayerTimeMulti(position);
            // The flag is cleared only after the seek has been issued, and the hide countdown
            // restarts from the moment the finger lifts.
            m_isSeekBarControlling = false;
            m_gestureControllerMulti.startCountDown();
            resetSectionBtn();
        }
    };

    private View.OnClickListener m_multiFinishOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The auto next countdown is cancelled before the finish popup closes, so it cannot
            // start the next title after the user has chosen.
            if (m_cdtAutoNext != null) {
                m_cdtAutoNext.cancel();
            }
            m_popupPlayFinish.dismiss();
            switch (view.getId()) {
                case R.id.btn_finish_back:
                    playPreMulti();
                    break;
                case R.id.btn_finish_close:
                    // The finish popup's close button closes as a completed video.
                    closeActivity(FridayResult.CLOSE_REASON_VIDEO_COMPLETED);
                    break;
                case R.id.btn_finish_next:
                    playNextMulti();
                    break;
                case R.id.btn_finish_replay:
                    replayMulti();
                    break;
                default:
                    break;
            }
        }
    };


    private FDGestureDetector.FDGestureCtlListener m_GestCtrlPortraitListener = new FDGestureDetector.FDGestureCtlListener() {

        @Override
        public void onStatusResult(int i_iCode, String e_strErrorMsg) {
            switch (i_iCode) {
                // toggle the operate layout
                case FDGestureDetector.DEF_STATUS_CLICK_SINGLE:
                    // The show and hide animations start before the visibility flip; the view
                    // keeps animating while its visibility changes.
                    if (m_layoutPortraitOperate.getVisibility() != View.VISIBLE) {
                        Animation animation = AnimationUtils.loadAnimation(MultiViewActivity.this, R.anim.view_show);
                        m_layoutPortraitOperate.startAnimation(animation);

                        m_layoutPortraitOperate.setVisibility(View.VISIBLE);
                    } else {
                        Animation animation = AnimationUtils.loadAnimation(MultiViewActivity.this, R.anim.view_hide);
                        m_layoutPortraitOperate.startAnimation(animation);

                        m_layoutPortraitOperate.setVisibility(View.INVISIBLE);
                    }
                    break;
                // hide the operate layout
                case FDGestureDetector.DEF_STATUS_SLEEP:
                    // Hides the layout only when it is visible, so a repeated hide request does
                    // not replay the hide animation.
                    if (m_layoutPortraitOperate.getVisibility() == View.VISIBLE) {
                        Animation animation = AnimationUtils.loadAnimation(MultiViewActivity.this, R.anim.view_hide);
                        m_layoutPortraitOperate.startAnimation(animation);

                        m_layoutPortraitOperate.setVisibility(View.INVISIBLE);
                    }
                    break;
                // toggle full screen
                case FDGestureDetector.DEF_STATUS_CLICK_DOUBLE:
                    // Full-screen state is flipped first and then read back, so the player view
                    // receives the new value.
                    m_bIsFullScreen = !m_bIsFullScreen;
                    m_pvPortrait.setFullScreen(m_bIsFullScreen);
                    break;
                // volume changed
                case FDGestureDetector.DEF_STATUS_MOVE_VERTICAL_UP:
                case FDGestureDetector.DEF_STATUS_MOVE_VERTICAL_DOWN:
                    // For vertical moves up and down the current music-stream volume is stored as
                    // the last volume before the button is refreshed. A refresh only refreshes the
                    // button.
                    m_iLastVolume = m_AudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    refreshVolumeBtn();
                    break;
                case FDGestureDetector.DEF_STATUS_MOVE_REFRESH:
                    refreshVolumeBtn();
                    break;
            }
        }
    };

    private FDPlayerView.FDPlayerViewListener m_portraitPlayerListener = new FDPlayerView.FDPlayerViewListener() {
        @Override
        public void onStatusResult(int i_iType, int i_iCode, String e_strMessage) {
            boolean bIsSetConfig = false;
            switch (i_iType) {
                // portrait player
                case ID_PORTRAIT_PLAYER_MAIN:
                    if (i_iCode == FDPlayerView.DEF_STATUS_SURFACE_CREATED) {
                        // On surface creation, bitrate limits and HTTP headers are set before
                        // setSourceUrl, so they apply when the source is opened.
                        m_pvPortrait.setBitrate(m_multiViewConfig.getBitrateThreshold_upper(),
                                m_multiViewConfig.getBitrateThreshold_lower());
                        m_pvPortrait.setHTTPHeader("User-Agent", m_multiViewConfig.getPlayerAgent());
                        m_pvPortrait.setHTTPHeader("Referer", m_multiViewConfig.getPlayerReferer());

                        // Any previous watch session is ended before a new one starts, so only one
                        // session is live per surface.
                        mCdsWatchEvent.endSession();
                        mCdsWatchEvent.startSession(MultiViewActivity.this,
                                getMainPortraitMediaInfo() == null ? null : getMainPortraitMediaInfo().getVideoUrl(),
                                SharedPreferencesGetter.getUID(),
                                m_multiViewConfig.getAppPlatform(),
                                SharedPreferencesGetter.getVersionName(),
                                SharedPreferencesGetter.getDRMUniqueIdentifier(),
                                String.valueOf(m_multiViewInfo.getContentType()),
                                TextUtils.isEmpty(mDeviceIp) ? SharedPreferencesGetter.getDevicePublicIp() : mDeviceIp,
                                "N");

                        // The source is the portrait entry at the current portrait index; that
                        // index must be within the portrait media list.
                        m_pvPortrait.setSourceUrl(m_multiViewInfo.getMultiPortraitMediaArrayList().get(
                                m_iPortraitPlaying).getVideoUrl());
                    } else if (i_iCode == FDPlayerView.DEF_STATUS_OPENSOURCE_OK) {
                        // Player config is applied once, after the switch, and only when a source
                        // has opened successfully (for either player type).
                        bIsSetConfig = true;
                        mCdsWatchEvent.open();
                        checkPortraitStartPlayer();
                        m_pvPortrait.play();

                        mCdsWatchEvent.play();
                        // Playback resumes at the shared current position, with a negative
                        // position clamped to 0.
                        m_pvPortrait.setTime(m_lTimePositionNow >= 0 ? m_lTimePositionNow : 0);
                    } else if (i_iCode == FDPlayerView.DEF_STATUS_CHANGE_SOURCE_OK) {
                        mCdsWatchEvent.open();
                        playPortraitView();
                        m_pvPortrait.setTime(m_lTimePositionNow >= 0 ? m_lTimePositionNow : 0);
                    } else if (i_iCode == FDPlayerView.DEF_STATUS_CHANGE_SOURCE_FAIL) {
                        m_pvPortrait.pause();
                    } else if (i_iCode == FDPlayerView.DEF_STATUS_ERROR || i_iCode == FDPlayerView.DEF_STATUS_WARNING) {
                        doErrorControlPortrait(true, i_iCode, e_strMessage);
                    } else if (i_iCode == FDPlayerView.DEF_STATUS_PLAY_COMPLETE) {
                        playFinishPortrait();
                    } else if (i_iCode == FDPlayerView.DEF_STATUS_START_BUFFER) {
                        m_progressBuffer.setVisibility(View.VISIBLE);
                    } else if (i_iCode == FDPlayerView.DEF_STATUS_STOP_BUFFER) {
                        m_progressBuffer.setVisibility(View.INVISIBLE);
                    } else if (i_iCode == FDPlayerView.DEF_PLAY_STATUS_CHANGE) {
                        // The checks below return early when there is no target player or no SDK
                        // player yet, so state changes that arrive before setup are ignored.
                        if (i_iType == 1) {
                            FDPlayerView tpv = getTargetPlayerView();
                            if (tpv == null) {
                                return;
                            }
                            VOCommonPlayerStatus status = tpv.getsdkPlayer();
                            if (status == null) {
                                return;
                            }
                            if (status.getPlayerState() == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING) {
                                if (!mTutorialVisible) {
                                    if (mTutorailLayout == null) {
                                        // The tutorial layout is created once and reused. An
                                        // existing instance is hidden and removed before it is
                                        // added again, so it is never attached twice.
                                        mTutorailLayout = new MultiViewTutorialLayout(MultiViewActivity.this);
                                    } else {
                                        mTutorailLayout.hide();
                                        m_rootView.removeView(mTutorailLayout);
                                    }
                                    mTutorailLayout.setViewControllerListener(getViewControlListener());
                                    // The episode and settings panels are closed before the
                                    // tutorial is shown, so they do not overlap it.
                                    if (m_layoutEpisodeSelect != null && m_layoutEpisodeSelect.getVisibility() == View.VISIBLE) {
                                        hideEpisodeSelectView();
                                    }
                                    if (mSettingLayout != null && mSettingLayout.getVisibility() == View.VISIBLE) {
                                        getViewControlListener().onSettingCloseClick();
                                    }
                                    mTutorailLayout.show();
                                    m_rootView.addView(mTutorailLayout);
                                }
                                mCdsWatchEvent.playing();
                            } else if (status.getPlayerState() == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PAUSED) {
                                mCdsWatchEvent.pause();
                            }
                        }
                    } else if (i_iCode == FDPlayerView.DEF_CUSTOMIZE_PROGRESS_SHOW) {
                        if (mCustomizeProgress == null) {
                            mCustomizeProgress = new CustomizeProgress(MultiViewActivity.this);
                        }
                        mCustomizeProgress.setVisibility(View.VISIBLE);
                        // The progress view is removed before being added, so repeated show events
                        // do not add it twice.
                        m_layoutPortraitMainArea.removeView(mCustomizeProgress);
                        m_layoutPortraitMainArea.addView(mCustomizeProgress);
                    } else if (i_iCode == FDPlayerView.DEF_CUSTOMIZE_PROGRESS_HIDE) {
                        if (mCustomizeProgress != null) {
                            mCustomizeProgress.setVisibility(View.GONE);
                            m_layoutPortraitMainArea.removeView(mCustomizeProgress);
                        }
                        // Subtitle availability is rechecked every time the progress view hides,
                        // even when no progress view was ever created.
                        checkSubtitleEnable(m_pvPortrait);
                    }
                    break;
                // muted mini multi-view player
                case ID_PORTRAIT_PLAYER_MINI_MULTI:
                    if (i_iCode == FDPlayerView.DEF_STATUS_SURFACE_CREATED) {
                        m_pvPortraitMiniMulti.setBitrate(m_multiViewConfig.getBitrateThreshold_upper(),
                                m_multiViewConfig.getBitrateThreshold_lower());
                        m_pvPortraitMiniMulti.setHTTPHeader("User-Agent", m_multiViewConfig.getPlayerAgent());
                        m_pvPortraitMiniMulti.setHTTPHeader("Referer", m_multiViewConfig.getPlayerReferer());
                        // The mini player always plays the first multi-view stream and is muted
                        // right after the source is set.
                        m_pvPortraitMiniMulti.setSourceUrl(m_multiViewInfo.getMultiViewMediaArrayList().get(0).getVideoUrl());
                        m_pvPortraitMiniMulti.mute();
                    } else if (i_iCode == FDPlayerView.DEF_STATUS_OPENSOURCE_OK) {
                        bIsSetConfig = true;
                        m_pvPortraitMiniMulti.play();
                        m_pvPortraitMiniMulti.setTime(m_lTimePositionNow >= 0 ? m_lTimePositionNow : 0);
                        checkPortraitStartPlayer();
                    } else if (i_iCode == FDPlayerView.DEF_STATUS_ERROR || i_iCode == FDPlayerView.DEF_STATUS_WARNING) {
                        // Errors are passed with false to mark them as coming from the mini
                        // player, not the main portrait player.
                        doErrorControlPortrait(false, i_iCode, e_strMessage);
                    }
                    break;
                default:
                    break;
            }
            if (bIsSetConfig) {
                setPlayerConfig();
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener m_portraitSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Maps the 0-100 progress to a position: with getMaxTime() of 600000 and progress 25,
            // targetTime is 600000 * 25 / 100 = 150000. The multiply runs before the divide so
            // that small progress values are not truncated to zero.
            long targetTime = m_pvPortrait.getMaxTime() * progress / 100;

            FDTime curtTime = new FDTime(targetTime);
            m_tvPortraitTimeNow.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    curtTime.getHour(),
                    curtTime.getMinute(),
                    curtTime.getSecond()));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // While the user drags, the operate layout's auto-hide countdown is cancelled so the
            // controls stay visible; onStopTrackingTouch restarts it.
            m_isSeekBarControlling = true;
            m_gestureControllerPortrait.removeCountDown();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The seek is applied only when the drag ends; onProgressChanged just previews the
            // time label, so players are not re-seeked on every progress tick.
            long targetTime = m_pvPortrait.getMaxTime() * m_seekPortraitTime.getProgress() / 100;

            // Every portrait player is moved to the same target time, keeping the main and mini
            // players on one timeline.
            setAllPlayerTimePortrait(targetTime);
            m_isSeekBarControlling = false;
            m_gestureControllerPortrait.startCountDown();
            resetSectionBtn();
        }
    };

    private View.OnClickListener m_portraitFinishOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A pending auto-next timer is cancelled before any button action runs, so it cannot
            // fire after the user has chosen.
            if (m_cdtAutoNext != null) {
                m_cdtAutoNext.cancel();
            }
            m_popupPlayFinish.dismiss();
            switch (v.getId()) {
                case R.id.btn_finish_back:
                    playPrePortrait();
                    return;
                case R.id.btn_finish_next:
                    playNextPortrait();
                    return;
                case R.id.btn_finish_replay:
                    replayPortrait();
                    return;
                case R.id.btn_finish_close:
                    // Close passes CLOSE_REASON_VIDEO_COMPLETED; the live-stream timeout below
                    // passes 20.
                    closeActivity(FridayResult.CLOSE_REASON_VIDEO_COMPLETED);
                    return;
            }
        }
    };

    private LiveStreamTimeOutListener timeOutListener = new LiveStreamTimeOutListener() {
        @Override
        public void onRemindLoginMinutesTimeOut() {
            // The login-reminder timeout is removed before the activity closes.
            removeRemindLoginTimeOut();
            closeActivity(20);
        }
    };


    /**
     * Finds the first track whose language matches audio. On a match it copies that track's
     * bitrate, channel count, codec, index and description into audio and returns the position. It
     * returns -1 for null arguments, an empty list or no match.
     */
    private int audioPropertyToIndex(ArrayList<AudioProperty> listAudio, AudioProperty audio) {
        if (listAudio == null || audio == null) {

            return -1;
        } else if (listAudio.size() == 0) {

            return -1;
        } else {
            for (int index = 0; index < listAudio.size(); index++) {
                AudioProperty temp = listAudio.get(index);
                // Only the language is compared, so when several tracks share a language the first
                // one wins.
                if (temp.getLanguage().equals(audio.getLanguage())) {
                    audio.setBitRate(temp.getBitRate());
                    audio.setChannelcount(temp.getChannelcount());
                    audio.setCodec(temp.getCodec());
                    audio.setIndex(temp.getIndex());
                    audio.setDescription(temp.getDescription());
                    return index;
                }
            }
        }
        return -1;
    }

    private void changeMultiPlaying(int i_iTargetIndex) {
        // The old index must be read before it is overwritten, because both the outgoing and the
        // incoming player need their views detached below.
        int iOldPlayingIndex = m_iMultiPlaying;
        m_iMultiPlaying = i_iTargetIndex;

        // The main area is emptied first so that the incoming player has no parent when it is
        // added; a view can belong to only one parent.
        m_layoutMultiMainArea.removeAllViews();

        for (int i = 0; i < m_iMultiCount; i++) {
            // Only the outgoing and incoming slots are touched; every other sub-item keeps its
            // player attached and playing untouched. If the target equals the current index, that
            // single slot is reset and then re-attached.
            if (i == iOldPlayingIndex ||
                    i == m_iMultiPlaying) {
                // Both affected players are reset to normal speed, so a speed change never carries
                // over when a player moves between the main area and a thumbnail slot.
                m_listPlayerMulti.get(i).setSpeed(1.0f);
                m_listLayoutMultiSubItem.get(i).removeAllViews();
            }
        }
        m_layoutMultiMainArea.addView(m_listPlayerMulti.get(m_iMultiPlaying));
        for (int i = 0; i < m_iMultiCount; i++) {
            if (m_iMultiPlaying == i) {
                m_listPlayerMulti.get(i).setFullScreen(m_bIsFullScreen);
                // The selected slot shows the shared playing mask in place of its player, since
                // that player is now shown in the main area.
                m_listLayoutMultiSubItem.get(i).addView(m_viewMultiPlayingMask);

                m_listPlayerMulti.get(i).setAnalytics();
                m_listPlayerMulti.get(i).startAnalyticsWeb();
                if (getMainViewsMediaInfo() != null) {
                    // The watch session is closed and reopened against the new main stream URL. It
                    // then replays the play/playing or pause state to match the new player's
                    // current state, so the reported state follows what is on screen.
                    mCdsWatchEvent.stop();
                    mCdsWatchEvent.end();

                    String url = getMainViewsMediaInfo().getVideoUrl();
                    mCdsWatchEvent.updateStreamingUrl(url);
                    mCdsWatchEvent.open();
                    if (m_listPlayerMulti.get(m_iMultiPlaying).isPlaying()) {
                        mCdsWatchEvent.play();
                        mCdsWatchEvent.playing();
                    } else if (m_listPlayerMulti.get(m_iMultiPlaying).isPause()) {
                        mCdsWatchEvent.pause();
                    }
                }
            } else {
                // The outgoing player is put back into its thumbnail slot only if that slot is
                // visible; otherwise it stays detached. Its web analytics stop either way only in
                // the visible case.
                if (iOldPlayingIndex == i && m_listLayoutMultiSubItem.get(i).getVisibility() == View.VISIBLE) {
                    m_listPlayerMulti.get(i).stopAnalyticsWeb();
                    m_listLayoutMultiSubItem.get(i).addView(m_listPlayerMulti.get(i));
                }
            }
        }
        // Player configuration is reapplied after the main player changes, because it depends on
        // which player is in the main area.
        setPlayerConfig();
    }

    private void changePortraitPlaying(int i_iTargetIndex) {
        // The portrait timer is stopped both before and after the index update. The second call
        // runs with the new index set.
        stopTimerPortrait();
        m_iPortraitPlaying = i_iTargetIndex;

        stopTimerPortrait();
        int streamingID = m_multiViewInfo.getMultiPortraitMediaArrayList().get(i_iTargetIndex).getStreamingId();
        m_multiViewInfo.setStreamingId(streamingID);
        // Marks that the coming streaming response belongs to a portrait position change rather
        // than a first load.
        mIsChangPortraitPosition = true;

        // The new source is fetched asynchronously by streaming id; playback switches only when
        // the response arrives, while the adapter is refreshed now to highlight the new index.
        requestFridayStreamingGet(m_multiViewInfo);
        m_adapterPortraitSub.notifyDataSetChanged();
    }

    private void checkDestroyMulti() {
        // The check runs on a Handler tied to the current thread's looper, 500 ms later.
        Handler handlerTask = new Handler();
        handlerTask.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (m_tempPlayer != null) {
                    boolean ready = true;
                    // Release is judged finished only when no held player still has an SDK player;
                    // an empty list counts as ready.
                    if (m_tempPlayer.size() > 0) {
                        for (FDPlayerView player : (List<FDPlayerView>) m_tempPlayer) {
                            if (player.getsdkPlayer() != null) {
                                ready = false;
                            }
                        }
                    }

                    if (ready) {
                        m_tempPlayer.clear();
                    } else {
                        // players are still releasing, check again later
                        checkDestroyMulti();
                        return;
                    }
                }
                // Reached when the temp list is null, or once it has been cleared.
                doRotateToPortrait();
            }
        }, 500);
    }


    private void checkSectionMark(){
        if(m_bLiveStreaming)return;
        if(m_iPlayingType == TYPE_MULTIVIEW){
            // The total time is filled in only while it is still unknown (<= 0). Max time is in
            // ms, so 125000 ms is set as 125 s.
            if(m_seekMultiTime != null && m_seekMultiTime.getTotalTime() <= 0){
                if(m_listPlayerMulti != null && m_listPlayerMulti.size() > m_iMultiPlaying){
                    long lTimeSec =m_listPlayerMulti.get(m_iMultiPlaying).getMaxTime() / 1000;
                    m_seekMultiTime.setTotlalTimeSec(lTimeSec);
                }
            }
        }else{
            if(m_seekPortraitTime != null && m_seekPortraitTime.getTotalTime() <= 0){
                if(m_pvPortrait != null){
                    long lTimeSec =m_pvPortrait.getMaxTime() / 1000;
                    m_seekPortraitTime.setTotlalTimeSec(lTimeSec);
                }
            }
        }
    }

    private void checkPopSectionBtn(){

        if(m_popSection == null)return;

        if(m_bLiveStreaming){
            m_popSection.setVisibility(View.GONE);
            return;
        }

        // The button is hidden when the player for the current mode, or its SDK player, is
        // missing. This guard also keeps the get() calls below within range.
        if (m_iPlayingType == TYPE_MULTIVIEW) {
            if (m_listPlayerMulti == null){
                m_popSection.setVisibility(View.GONE);
                return;
            }
            else if( m_listPlayerMulti.size() <=  m_iMultiPlaying ||
                    m_listPlayerMulti.get(m_iMultiPlaying) == null ||
                    m_listPlayerMulti.get(m_iMultiPlaying).getsdkPlayer() ==  null){
                m_popSection.setVisibility(View.GONE);
                return;
            }
        }
        else if (m_iPlayingType == TYPE_PORTRAIT){
            if (m_pvPortrait == null || m_pvPortrait.getsdkPlayer() ==  null){
                m_popSection.setVisibility(View.GONE);
                return;
            }
        }

        // With no section items nothing changes, and the button keeps its current visibility.
        if(m_listSectionItem == null || m_listSectionItem.size() <= 0)
        {
            return;
        }

        long lTimeNow = 0 , lTimeEnd = 0;

        if(m_iPlayingType == TYPE_MULTIVIEW) {
            lTimeNow = m_listPlayerMulti.get(m_iMultiPlaying).getCurrentTime();
        }else if(m_iPlayingType == TYPE_PORTRAIT) {
            lTimeNow = m_pvPortrait.getCurrentTime();
        }

        if(m_iPlayingType == TYPE_MULTIVIEW) {
            // The end mark sits 2000 ms before the maximum time, so the tailer button is hidden
            // just before playback ends.
            lTimeEnd = m_listPlayerMulti.get(m_iMultiPlaying).getMaxTime() - 2000;
        }else if(m_iPlayingType == TYPE_PORTRAIT) {
            lTimeEnd = m_pvPortrait.getMaxTime() - 2000;
        }

        // While the button is shown, it is hidden once the current time passes the end of the
        // section named by its tag (0 header, 2 tailer, 3 egg). Otherwise the first matching
        // section is offered, checked in the order header, egg, tailer.
        if (m_popSection.getVisibility()==View.VISIBLE){
            if (null!=m_tvSectionBtn.getTag()){
                int iSectionType = (int) m_tvSectionBtn.getTag();
                if (iSectionType==0){
                    //Header
                    if (lTimeNow > m_lTimeSectionHeader){
                        // Header hides with GONE, while tailer and egg use INVISIBLE.
                        m_popSection.setVisibility(View.GONE);
                        return;
                    }
                }else if (2==iSectionType){
                    //Tailer
                    if (lTimeNow > lTimeEnd){
                        m_popSection.setVisibility(View.INVISIBLE);
                        return;
                    }
                }else if (3==iSectionType){
                    //Egg
                    if (lTimeNow > m_lTimeSectionEgg){
                        m_popSection.setVisibility(View.INVISIBLE);
                        return;
                    }
                }
            }
        }else{
            // A time of -1 means the section mark is not set. Egg needs both the tailer and egg
            // marks, and matches only between them.
            if (m_bIsShowPopHeader
                    && -1!=m_lTimeSectionHeader
                    && lTimeNow < m_lTimeSectionHeader){
                //Header
                m_tvSectionBtn.setText(getString(R.string.player_btn_section_header));
                m_tvSectionBtn.setTag(0);
                setPopSectionPosition(false);
            }else if(m_bIsShowPopEgg
                    && -1!=m_lTimeSectionEgg
                    &&-1!=m_lTimeSectionTailer
                    && lTimeNow > m_lTimeSectionTailer && lTimeNow < m_lTimeSectionEgg){
                //Egg
                m_tvSectionBtn.setText(getString(R.string.player_btn_section_egg));
                m_tvSectionBtn.setTag(3);
                setPopSectionPosition(true);
            }else if(m_bIsShowPopTailer
                    && -1!=m_lTimeSectionTailer
                    && lTimeNow > m_lTimeSectionTailer && lTimeNow < lTimeEnd){
                //Tailer
                m_tvSectionBtn.setText(getString(R.string.player_btn_section_tailer));
                m_tvSectionBtn.setTag(2);
                setPopSectionPosition(true);
            }

        }
    }




    private void checkSubtitleEnable(FDPlayerView player) {
        if (m_multiViewConfig != null && m_multiViewInfo != null) {
            int iIndex = m_multiViewConfig.getVideoSubtitleIndex();
            ArrayList<Subtitle> arrSubtitle = m_multiViewInfo
                    .getSubtitleArrayList();
            if (arrSubtitle == null)
                return;

            if (arrSubtitle.size() == 0)
                return;

            // An index beyond the subtitle list leaves the subtitle state unchanged. An entry with
            // an empty URL disables subtitles.
            if (arrSubtitle.size() <= iIndex)
                return;

            Subtitle subtitle = arrSubtitle.get(iIndex);

            if (subtitle == null)
                return;

            if (TextUtils.isEmpty(subtitle.url)) {
                player.setSubtitleEnable(false);
            } else {
                player.setSubtitleEnable(true);
            }

        }
    }

    private void chromecastStreamingGetSuccess() {
        if (m_multiViewInfo == null)
            return;

        if (m_multiViewConfig == null)
            return;

        AudioProperty audioProperty = m_multiViewConfig.getAudioProperty();
        String sAudioLanguage = "";
        // Audio language stays empty for live streams.
        if (audioProperty != null && !m_bLiveStreaming) {
            sAudioLanguage = audioProperty.getLanguage();
        }

        MediaInfo mediaInfo = m_multiViewInfo.toMediaInfo();
        // The URL of the media being watched replaces the default one when the index is within
        // range. Otherwise the URL from toMediaInfo is kept.
        if (m_iPlayingType == TYPE_MULTIVIEW
                && m_multiViewInfo.getMultiViewMediaArrayList() != null
                && m_multiViewInfo.getMultiViewMediaArrayList().size() > m_iMultiPlaying) {
            mediaInfo.setVideoURL(m_multiViewInfo.getMultiViewMediaArrayList().get(m_iMultiPlaying).getVideoUrl());
        } else if (m_iPlayingType == TYPE_PORTRAIT
                && m_multiViewInfo.getMultiPortraitMediaArrayList() != null
                && m_multiViewInfo.getMultiPortraitMediaArrayList().size() > m_iPortraitPlaying) {
            mediaInfo.setVideoURL(m_multiViewInfo.getMultiPortraitMediaArrayList().get(m_iPortraitPlaying).getVideoUrl());
        }

        // Remote playback resumes from m_lTimePositionNow, and local playback is then closed with
        // CLOSE_REASON_USER_ON_CAST_CONNECT.
        AppController.getInstance().getCastManager().loadRemoteMedia(mediaInfo, m_lTimePositionNow, true, m_multiViewConfig.getVideoSubtitleIndex(), sAudioLanguage);
        closeActivity(FridayResult.CLOSE_REASON_USER_ON_CAST_CONNECT);
    }

    private void closeActivity(int iCloseReason) {
        m_progressBuffer.setVisibility(View.GONE);

        fridayPlayUpdateStop();

        if(m_popSection != null && m_popSection.getVisibility() == View.VISIBLE){
            m_popSection.setVisibility(View.INVISIBLE);
        }
        // m_tempPlayer keeps references to the players being destroyed so that the delayed checks
        // can poll them. It is cleared first so that players from an earlier close are not polled
        // again.
        if (m_tempPlayer ==null){
            m_tempPlayer = new ArrayList<FDPlayerView>();
        }else{
            m_tempPlayer.clear();
        }
        // Only the players of the current mode are saved and destroyed: the multi list in mode 1,
        // the portrait and mini multi players otherwise.
        if (TYPE_MULTIVIEW == m_iPlayingType) {
            if(m_listPlayerMulti != null){
                m_tempPlayer.addAll(m_listPlayerMulti);
            }

            if (m_tempPlayer != null && m_tempPlayer.size()>0) {
                destroyMultiPlayer();
            }
        }
        else {
            if (m_pvPortrait != null) {
                m_tempPlayer.add(m_pvPortrait);
            }
            if(m_pvPortraitMiniMulti != null){
                m_tempPlayer.add(m_pvPortraitMiniMulti);
            }
            if(m_tempPlayer != null && m_tempPlayer.size() > 0) {
                destroyPortraitPlayer();
            }
        }
        // The reason is stored before the stop request and the delayed finish, so that later steps
        // can read it.
        m_iCloseReason = iCloseReason;

        requestFridayPlayStop(m_multiViewInfo);
        mCdsWatchEvent.endSession();
        // Finishing is deferred through polling rather than done here, because the destroyed
        // players may not have released their SDK players yet.
        checkFinishActivity();

        AppController.getInstance().abandonAudioFocusRequest();

    }

    private void countWatchTime() {
        if (mIsNeedCountWatchTime) {
            // The count grows by 500 per call, so the 10-minute cap (600000 ms) is reached after
            // 1200 calls. After that, counting stops and the exceeded flag is saved once.
            if (mCountWatchMilliSec < 1000 * 60 * 10) {//10分鐘後就停
                mCountWatchMilliSec += 500;
            } else {
                mIsNeedCountWatchTime = false;
                SharedPreferencesSetter.setIsUserWatchingExceedTime(true);
            }
        }

    }

    /**
     * The timer is stopped before the players are destroyed. The list is cleared afterwards, so
     * m_listPlayerMulti is empty after this call.
     */
    private void destroyMultiPlayer() {
        stopTimerMulti();
        for (FDPlayerView player : m_listPlayerMulti) {
            if (player != null) {
                player.destroy();
            }
        }
        mCdsWatchEvent.end();
        mCdsWatchEvent.endSession();
        m_listPlayerMulti.clear();
    }

    private void destroyPortraitPlayer() {
        stopTimerPortrait();
        // The watch session is ended only when a portrait player existed. The mini multi player is
        // destroyed without ending it.
        if (m_pvPortrait != null) {
            m_pvPortrait.destroy();
            mCdsWatchEvent.end();
            mCdsWatchEvent.endSession();
        }
        if(m_pvPortraitMiniMulti != null){
            m_pvPortraitMiniMulti.destroy();
        }
    }

    private void doErrorControlMulti(final int iIndex, int iCode, String sMsg) {
        // An error in the player being watched opens a single blocking dialog, and a second error
        // while it is open is ignored. An error in any other view just removes that sub view.
        if (iIndex == m_iMultiPlaying) {
            if (checkBoxDialog != null) {
                return;
            }
            checkBoxDialog = CheckBoxDialog.newInstance();
            checkBoxDialog.setMessage(sMsg);
            checkBoxDialog.setPageViewContentDesc(getString(R.string.player_alert_view));
            checkBoxDialog.setPositiveBtnText(getString(R.string.alert_confirm));
            checkBoxDialog.setPositiveContentDesc(getString(R.string.confirmBtn));
            checkBoxDialog.setCheckBoxText(getString(R.string.player_error_report_firebase_event));
            checkBoxDialog.setDialogCancelable(false);
            checkBoxDialog.setCheckBoxChecked(true);
            checkBoxDialog.setDialogEventListener(new CheckBoxDialog.DialogEventListener() {
                @Override
                public void onPositiveButtonClick(CheckBoxDialog dialog, boolean isCheckBoxChecked) {
                    processFirebasePlayerErrorEvent(isCheckBoxChecked);

                    // When checked, the dialog is dismissed but checkBoxDialog is not reset, so
                    // later errors are still ignored and the activity stays open. When unchecked,
                    // the error is reported and the activity closes with reason 9.
                    if(isCheckBoxChecked) {
                        processUserFeedbackEvent();
                        dialog.dismiss();
                    }else {
                        processGoogleScriptPlayerErrorEvent();
                        processAliyunErrorEvent();
                        dialog.dismiss();
                        checkBoxDialog = null;
                        closeActivity(FridayResult.CLOSE_REASON_VIDEO_STARTING_ERROR);
                    }
                }

                @Override
                public void onNegativeButtonClick(CheckBoxDialog dialog, boolean isCheckBoxChecked) {

                }
            });
            checkBoxDialog.show(getSupportFragmentManager() , "CheckBoxDialog");
        } else {
            m_listLayoutMultiSubItem.get(iIndex).removeAllViews();
            m_listLayoutMultiSubItem.get(iIndex).setVisibility(View.GONE);
        }
    }

    private void closeMultiSubView() {
        setSideMenuVisibleMulti(false);
        m_btnMultiSubClose.setVisibility(View.GONE);
        m_btnMultiSubPortrait.setVisibility(View.GONE);
        m_btnMultiSubOpen.setVisibility(View.VISIBLE);
    }

    private void closePortraitSubView() {
        setSideMenuVisiblePortrait(false);
        m_btnPortraitSubClose.setVisibility(View.GONE);
        m_btnPortraitSubMulti.setVisibility(View.GONE);
        m_btnPortraitSubOpen.setVisibility(View.VISIBLE);
    }



    private void checkNeedQuerySectionItem(){

        // Section items are only requested for non-live streams. Live streams hide the episode
        // buttons instead.
        if (!m_bLiveStreaming) {
            requestFridaySectionItem(m_multiViewInfo.getStreamingId());
        }else{
            m_btnEpisodeMulti.setVisibility(View.GONE);
            m_btnEpisodePortrait.setVisibility(View.GONE);
        }

    }

    private void checkMultiStartPlayer(int iIndex){
        // Each player seeks to the shared position after play. Only the player being watched
        // starts a watch event.
        m_listPlayerMulti.get(iIndex).play();
        if (iIndex==m_iMultiPlaying){
            this.mCdsWatchEvent.play();
        }
        m_listPlayerMulti.get(iIndex).setTime(m_lTimePositionNow);
        // The seek bar, config, update and timer setup runs only for the first player that starts.
        // Later players skip it.
        if (false == m_bStartPlayMulti) {
            setMultiSeekBarTime();
            setPlayerConfig();
            fridayPlayUpdateStart();
            startTimerMulti();
            m_btnMultiPause.setVisibility(View.VISIBLE);
            m_btnMultiPlay.setEnabled(true);
            m_btnMultiPlay.setVisibility(View.GONE);
            m_bStartPlayMulti = true;
        }
    }

    private void checkPortraitStartPlayer() {
        // Setup runs once per portrait session, guarded by m_bStartPlayPortrait.
        if (false == m_bStartPlayPortrait) {
            setPortraitSeekBarTime();

            fridayPlayUpdateStart();

            startTimerPortrait();

            m_btnPortraitPause.setVisibility(View.VISIBLE);
            m_btnPortraitPlay.setEnabled(true);
            m_btnPortraitPlay.setVisibility(View.GONE);

            m_bStartPlayPortrait = true;
        }
    }

    private void checkDestroyPortrait() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Same polling as the finish check: re-arms itself every 500 ms while any saved
                // player still has an SDK player, and only rotates to multi view once all are
                // released.
                if (m_tempPlayer!=null && m_tempPlayer.size()>0){
                    for (FDPlayerView player: (List<FDPlayerView>) m_tempPlayer){
                        if (player.getsdkPlayer()!=null){
                            checkDestroyPortrait();
                            return;
                        }
                    }
                    m_tempPlayer.clear();
                }
                doRotateToMulti();
            }
        }, 500);
    }

    private void checkFinishActivity() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Polls every 500 ms until no saved player still holds an SDK player. Only then
                // does it clear the list and finish, so finishing never runs while a player is
                // still being released.
                if (m_tempPlayer!=null && m_tempPlayer.size()>0){
                    for (FDPlayerView player: (List<FDPlayerView>) m_tempPlayer){
                        if (player.getsdkPlayer()!=null){
                            checkFinishActivity();
                            return;
                        }
                    }
                    m_tempPlayer.clear();
                }
                finishActivity();
            }
        }, 500);
    }

    public boolean isPlayerReady;

    //===================================================================
    // 直立式 play method

    /**
     * 直立式播放器錯誤
     */
    private void doErrorControlPortrait(boolean bError, int iError, String sMessage) {

        if (bError) {


            // Only one error dialog exists at a time. Later errors are dropped while it is set,
            // and it is cleared only on the unchecked path below. After the checked path dismisses
            // it, the field stays set, so further errors are ignored.
            if (this.checkBoxDialog != null) {

                // 防止多次錯誤
                return;
            }

            this.checkBoxDialog = CheckBoxDialog.newInstance();
            this.checkBoxDialog.setMessage(sMessage);
            this.checkBoxDialog.setPageViewContentDesc(getString(R.string.player_alert_view));
            this.checkBoxDialog.setPositiveBtnText(getString(R.string.alert_confirm));
            this.checkBoxDialog.setPositiveContentDesc(getString(R.string.confirmBtn));
            this.checkBoxDialog.setCheckBoxText(getString(R.string.player_error_report_firebase_event));
            this.checkBoxDialog.setDialogCancelable(false);
            this.checkBoxDialog.setCheckBoxChecked(true);

            this.checkBoxDialog.setDialogEventListener(new CheckBoxDialog.DialogEventListener() {
                @Override
                public void onNegativeButtonClick(CheckBoxDialog dialog, boolean isCheckboxOn) {
                }

                @Override
                public void onPositiveButtonClick(CheckBoxDialog dialog, boolean isCheckboxOn) {
                    processFirebasePlayerErrorEvent(isCheckboxOn);
                    // With the checkbox on, user feedback is collected and the activity stays
                    // open. With it off, the error reports are sent and the activity closes with
                    // reason 9.
                    if (isCheckboxOn) {

                        processUserFeedbackEvent();
                        dialog.dismiss();
                    } else {    // isCheckboxOn == false

                        processGoogleScriptPlayerErrorEvent();
                        processAliyunErrorEvent();
                        dialog.dismiss();
                        checkBoxDialog = null;
                        closeActivity(FridayResult.CLOSE_REASON_VIDEO_STARTING_ERROR);
                    }
                }
            });
            this.checkBoxDialog.show(getSupportFragmentManager(), "CheckBoxDialog");
            return;

        }

        // The non-error path tears down the mini multi player area instead of reporting anything.
        m_layoutPortraitMiniMulti.removeAllViews();
        m_layoutPortraitMiniMulti.setVisibility(View.INVISIBLE);

    }

    //===================================================================
    // play control method

    /**
     * 由直立式播放器轉為多角度播放器
     */
    private void doRotateToMulti() {

        m_layoutMulti.setVisibility(View.VISIBLE);
        m_layoutPortrait.setVisibility(View.GONE);
        AppController.getInstance().getCastManager().setMediaRouteButton(m_btnChromecastMulti);
        AppController.getInstance().getCastManager().setChromeCastListener(this);
        // The cast button and listener are rebound to the visible layout's button. Otherwise cast
        // state would keep updating the hidden one.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        m_iPlayingType = TYPE_MULTIVIEW;   // 多角度

        m_bIsFullScreen = false;

        // Playback restarts on the first angle's stream. If the list is empty or null, the
        // previous streaming id is kept.
        if (m_multiViewInfo.getMultiViewMediaArrayList() != null && m_multiViewInfo.getMultiViewMediaArrayList().size() != 0) {

            int iStreamingId = m_multiViewInfo.getMultiViewMediaArrayList().get(0).getStreamingId();
            m_multiViewInfo.setStreamingId(iStreamingId);
        }

        requestFridayStreamingGet(m_multiViewInfo);

    }

    /**
     * 由多角度播放器轉為直立式播放器
     */
    private void doRotateToPortrait() {

        m_layoutMulti.setVisibility(View.GONE);
        m_layoutPortrait.setVisibility(View.VISIBLE);
        AppController.getInstance().getCastManager().setMediaRouteButton(m_btnChromecastPortrait);
        AppController.getInstance().getCastManager().setChromeCastListener(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        m_iPlayingType = TYPE_PORTRAIT;   // 直立式

        m_bIsFullScreen = false;

        // Playback restarts on the first portrait stream, using the same empty-list rule as the
        // multi-angle branch.
        if (m_multiViewInfo.getMultiPortraitMediaArrayList() != null && m_multiViewInfo.getMultiPortraitMediaArrayList().size() != 0) {

            int iStreamingId = m_multiViewInfo.getMultiPortraitMediaArrayList().get(0).getStreamingId();
            m_multiViewInfo.setStreamingId(iStreamingId);
        }

        requestFridayStreamingGet(m_multiViewInfo);
    }

    private void finishActivity() {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.putExtra("KEY_I_CLOSE_REASON", m_iCloseReason);

        bundle.putParcelable("KEY_O_MULTI_VIEW_INFO", m_multiViewInfo);
        // The event-channel flag is only sent for live streaming, so receivers must treat its
        // absence as not live.
        if (m_bLiveStreaming) bundle.putBoolean("KEY_B_IS_EVENT_CHANNEL", mIsEventChannel);
        // The mode is written into m_multiViewInfo after it was put into the bundle. The bundle
        // only holds a reference to the same object until it is parcelled, so the later setters
        // still reach the caller.
        m_multiViewInfo.setMultiViewMode(m_iPlayingType);

        // The playing index must be within the list of the current mode, 1 for multi-angle and 2
        // for portrait. An empty or shorter list throws here, whereas the rotate methods check for
        // an empty list first.
        int iStreamingId = m_iPlayingType == TYPE_MULTIVIEW ?
                m_multiViewInfo.getMultiViewMediaArrayList().get(m_iMultiPlaying).getStreamingId() : m_multiViewInfo.getMultiPortraitMediaArrayList().get(m_iPortraitPlaying).getStreamingId();

        m_multiViewInfo.setMainStreamingId(iStreamingId);

        // Converts the millisecond position to whole seconds by truncation, so 125999 ms is stored
        // as 125. The int cast limits the result to about 68 years of seconds.
        int iVideoPosition = (int) (m_lTimePositionNow / 1000);
        m_multiViewInfo.setVideoPositionSec(iVideoPosition);
        bundle.putBoolean("KEY_B_IS_STOP_DOWNLOAD", m_bStopDownload);
        bundle.putBoolean("KEY_B_IS_MULTI_VIEW_PLAYER", true);
        intent.putExtras(bundle);

        // When a next multi-view follows, the state goes to AppController and no result is set for
        // the caller. Otherwise the caller receives RESULT_OK with the intent built above.
        if (mIsNextPlayMultiView) AppController.getInstance().setProcessNextMultiView(m_iCloseReason, m_multiViewInfo, m_bStopDownload);
        else setResult(RESULT_OK, intent);
        removeRemindLoginTimeOut();
        finish();
    }

    private void fridayPlayUpdatePlaying() {

        // A tick counter for play updates. At count 0 an update is sent and the count rises. Once
        // the count reaches DEF_PLAY_UPDATE_COUNT it resets to 0, so the next tick sends again.
        // With a value of 60, an update goes out once every 61 calls. When not playing, nothing
        // happens.
        if (m_bPlayUpdateIsPlay && m_iPlayUpdateCountDown == 0) {

            sendFridayPlayUpdate(false);
        } else if (m_bPlayUpdateIsPlay && DEF_PLAY_UPDATE_COUNT <= m_iPlayUpdateCountDown) {

            m_iPlayUpdateCountDown = 0;
            return;
        } else {
            if (!m_bPlayUpdateIsPlay) return;
        }

        m_iPlayUpdateCountDown++;
    }

    private void fridayPlayUpdateStop() {

        m_bPlayUpdateIsPlay = false;
        m_iPlayUpdateCountDown = 0;
        sendFridayPlayUpdate(false);
    }


    /**
     * 取得 播放器所需要用的 title
     */
    private String getMediaTitle() {

        if (m_multiViewInfo.getContentType() == MultiViewInfo.MEDIA_CONTENT_TYPE_MOVIE) {
            // Movie

            return m_multiViewInfo.getChineseName();
        } else if (m_multiViewInfo.getContentType() == MultiViewInfo.MEDIA_CONTENT_TYPE_VIDEO_DRAMA || m_multiViewInfo.getContentType() == MultiViewInfo.MEDIA_CONTENT_TYPE_VIDEO_CARTOON || m_multiViewInfo.getContentType() == MultiViewInfo.MEDIA_CONTENT_TYPE_VIDEO_VARIETY) {
            // Series、Episode、Trailer

            return m_multiViewInfo.getChineseName() + m_multiViewInfo.getEpisodeName();
        } else if (m_multiViewInfo.getContentType() == MultiViewInfo.MEDIA_CONTENT_TYPE_LIVE) {
            // live

            return m_multiViewInfo.getChineseName();
        }

        return "";
    }


    /**
     * 目前 multi view 類型 get 目前正在播放的 player
     */
    private FDPlayerView getTargetPlayerView() {

        return isViewsMode() ? getViewsMainPlayerView() : getPortraitMainPlayer();
    }

    private FDPlayerView getViewsMainPlayerView() {

        // Returns null when there are no players or m_iMultiPlaying is past the end of the list.
        // Callers must handle null, and the settings callbacks close the menu in that case.
        if (m_listPlayerMulti == null || m_listPlayerMulti.size() == 0 || m_listPlayerMulti.size() <= m_iMultiPlaying) {

            return null;
        }

        return m_listPlayerMulti.get(m_iMultiPlaying);
    }

    /**
     * 初始化 config
     */
    private void initConfig() {

        // This overwrites a static field, so the value from the latest config applies to every
        // instance of this activity. A value of 0 or less makes every tick after the first reset
        // the count, so an update is sent on every other call.
        DEF_PLAY_UPDATE_COUNT = m_multiViewConfig.getPlayUpdateTime();
        FDLogUtil.logD("DEF_PLAY_UPDATE_COUNT = " + DEF_PLAY_UPDATE_COUNT);
        FDPlayerView.setDRMConfiguration(m_multiViewConfig.getDRMConfig(), m_multiViewConfig.getPlayerLaunchVersion());
        FDPlayerView.setDRMUniqueIdentifier(m_multiViewConfig.getDrmUniqueIdentifier());
    }

    /**
     * 初始化 多角度 player
     */
    private void initMultiPlayer() {

        m_iPlayingType = TYPE_MULTIVIEW;
        m_tvTitleMulti.setText(getMediaTitle());
        // Existing players are destroyed before new ones are added, so the list does not grow on
        // re-init. Sub-item layouts must already exist for every index below m_iMultiCount, or
        // get(i) throws.
        if (m_listPlayerMulti != null && m_listPlayerMulti.size() > 0) {

            destroyMultiPlayer();
        }

        for (int i = 0; i < m_iMultiCount; i++) {

            FDPlayerView fridayPlayer = new FDPlayerView(MultiViewActivity.this);
            setAnalyticsWebParams(fridayPlayer);
            fridayPlayer.setEnableCustomizeProgress(true);
            m_listPlayerMulti.add(fridayPlayer);
            fridayPlayer.initPlayer(MultiViewActivity.this, i, multiPlayerViewListener);

            // 正在播放的視角放到主畫面, 其格子放遮罩
            if (i == m_iMultiPlaying) {
                m_layoutMultiMainArea.addView(fridayPlayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                m_listLayoutMultiSubItem.get(i).addView(m_viewMultiPlayingMask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            else m_listLayoutMultiSubItem.get(i).addView(fridayPlayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 初始化 多角度 sub layout 布局
     */
    private void initMultiSubItemUI() {

        // The list of sub cells is rebuilt in step with the views. Each cell's tag is its index,
        // which the click listener uses to pick the angle.
        m_layoutMultiSub.removeAllViews();
        m_listLayoutMultiSubItem.clear();
        int iSubPlayerHeight = (int) getResources().getDimension(R.dimen.multi_view_sub_player_layout_height);
        for (int i = 0; i < m_iMultiCount; i++) {
            ConstraintLayout constraintLayout = (ConstraintLayout) LayoutInflater.from(this)
                    .inflate(R.layout.view_multiview_sub_item, null, false);
            constraintLayout.setTag(i);
            constraintLayout.setOnClickListener(m_clickMultiSubItemListener);
            // The accessibility index is zero-based, matching the tag.
            constraintLayout.setContentDescription(String.format(getString(R.string.multiCell_x), (i)));
            m_layoutMultiSub.addView(constraintLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , iSubPlayerHeight));
            m_listLayoutMultiSubItem.add(constraintLayout);
        }
    }

    /**
     * 初始化 多角度 section 按鈕
     */
    private void initPopSectionBtn() {

        m_tvSectionBtn = m_popSection.findViewById(R.id.tv_content);
        m_tvSectionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPopSectionClick();
            }
        });

        m_ivSectionClose = m_popSection.findViewById(R.id.iv_close);
        m_ivSectionClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPopSectionClose();
            }
        });
    }

    /**
     * 初始化 直立式播放器
     */
    private void initPortraitPlayer() {

        m_iPlayingType = TYPE_PORTRAIT;

        m_tvTitlePortrait.setText(getMediaTitle());
        m_pvPortrait = new FDPlayerView(MultiViewActivity.this);
        m_pvPortrait.setEnableCustomizeProgress(true);
        setAnalyticsWebParams(m_pvPortrait);
        // Player ids are fixed here: ID_PORTRAIT_PLAYER_MAIN for the main portrait player and
        // ID_PORTRAIT_PLAYER_MINI_MULTI for the mini multi player. Both share one listener, which
        // can tell them apart by this id.
        m_pvPortrait.initPlayer(MultiViewActivity.this, ID_PORTRAIT_PLAYER_MAIN, m_portraitPlayerListener);
        m_layoutPortraitMainArea.addView(m_pvPortrait, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT));

        m_pvPortraitMiniMulti = new FDPlayerView(MultiViewActivity.this);
        m_pvPortraitMiniMulti.initPlayer(MultiViewActivity.this, ID_PORTRAIT_PLAYER_MINI_MULTI,
                m_portraitPlayerListener);
        m_layoutPortraitMiniMulti.addView(m_pvPortraitMiniMulti, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void getDevicePublicIp() {

        // The network call runs on a background thread because Android forbids network access on
        // the main thread. Failures are only logged, and the device IP is left unchanged.
        new Thread() {
            @Override
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://ip-lookup.example/ip.jsp");
                String mIp;
                try {
                    HttpResponse response = FirebasePerfHttpClient.execute(client, httpPost);
                    HttpEntity httpEntity = response.getEntity();
                    mIp = EntityUtils.toString(httpEntity);

                    if (mIp != null) {
                        mDeviceIp = mIp.trim();

                        Log.e("FridayInterface", "#IP : " + mDeviceIp);

                    } else {

                        Log.e("FridayInterface", "#IP : response body is null.");
                    }


                } catch (Exception e) {

                    Log.e("FridayInterface", "#IP : Exception = " + e.toString());
                    e.printStackTrace();
                } finally {
                    client.getConnectionManager().shutdown();
                }
            }
        }.start();
    }


    private ViewControllerCallback getViewControlListener() {

        // The callback is created lazily and cached, so every caller gets the same instance.
        if (mViewControllerListener != null) return mViewControllerListener;

        mViewControllerListener = new ViewControllerCallback() {
            @Override
            public void onNextButtonClick() {

            }

            @Override
            public void onPreviewButtonClick() {

            }

            @Override
            public void onReplayButtonClick() {

            }

            @Override
            public void onZoomModeLetterbox() {

            }

            @Override
            public void onZoomModePanscan() {

            }

            @Override
            public void onSettingLanguageSelected(final int option) {

                Log.e("FridayInterface", "audio selected ,option = " + option);

                final FDPlayerView player = getTargetPlayerView();

                if (player != null) {
                    // option indexes the audio list directly. An index out of range throws on the
                    // UI thread before the worker thread starts.
                    final AudioProperty audioProperty = m_multiViewInfo.getAudioPropertyArrayList().get(option);

                    // The player change and the saved config update both run off the UI thread,
                    // with no ordering between successive selections.
                    new Thread(new Runnable() {
                        @Override

                        public void run() {

                            player.setAudioProfileByProperty(audioProperty);
                            m_multiViewConfig.setAudioProperty(audioProperty);

                        }
                    }).start();
                } else {

                    onSettingCloseClick();
                }


            }

            @Override
            public void onSettingSubtitleSelected(final int option) {

                Log.e("FridayInterface", "subtitle selected ,option = " + option);

                final FDPlayerView player = getTargetPlayerView();

                if (player != null) {

                    final Subtitle subtitle = m_multiViewInfo.getSubtitleArrayList().get(option);

                    new Thread(new Runnable() {
                        @Override

                        public void run() {

                            player.setSubtitle(subtitle);
                            m_multiViewConfig.setVideoSubtitleIndex(option);

                        }
                    }).start();
                } else {

                    onSettingCloseClick();
                }

            }

            @Override
            public void onSettingSubtitleBackground(boolean isOn) {

            }

            @Override
            public void onSettingSubtitleSizeSelected(final int option) {

                final FDPlayerView player = getTargetPlayerView();

                if (player != null) {

                    new Thread(new Runnable() {
                        @Override

                        public void run() {

                            player.setSubtitleFontSize(option, isPortraitMode());
                            m_multiViewConfig.setSubtitleSize(option);

                        }
                    }).start();
                } else {

                    onSettingCloseClick();
                }

            }

            @Override
            public void onSettingCcMenuClose() {

            }

            @Override
            public void onSettingProfileSelected(final int option) {

                Log.e("FridayInterface", "profile selected ,option = " + option);

                final FDPlayerView player = getTargetPlayerView();

                if (player != null) {


                    new Thread(new Runnable() {
                        @Override

                        public void run() {

                            player.setVideoProfile(option);

                            // The bitrate string is parsed before being saved. The profile height
                            // comes from the same list index, so both values refer to one profile.
                            int iBitRate = Utils.stringToInt(player.getVideoProfileList().get(option).getBitRate());
                            m_multiViewConfig.setBitRate(iBitRate);
                            m_multiViewConfig.setVideoProfile(profileIndexToHeight(player.getVideoProfileList(), option, iBitRate));

                        }
                    }).start();
                } else {

                    onSettingCloseClick();
                }

            }

            @Override
            public void onSettingFFRateSelected(int iIndex) {

            }

            @Override
            public void onSettingCloseClick() {

                // The setting layout is only removed when both it and the root view exist, which
                // makes repeated close calls harmless.
                if (mSettingLayout != null && m_rootView != null) {
                    mSettingLayout.hide();
                    m_rootView.removeView(mSettingLayout);
                }
            }

            @Override
            public void onSettingSectionSwitchChanged(boolean isOpen) {

                // The target seek bar is used without a null check, so it must exist whenever the
                // section switch can be toggled.
                getTargetSeekBar().setIsShowDot(isOpen);
                m_multiViewConfig.setSectionPointVisible(isOpen);
            }


            @Override
            public void onSettingMoreMenuClose(boolean isFFRateOpen, boolean isSectionOpen) {

            }

            @Override
            public void onSectionItemClick(int tim) {

            }

            @Override
            public void onSectionCloseClick() {

            }

            @Override
            public void onSectionEpisodeClick(int index) {

            }

            @Override
            public void onRecommendCloseClick() {

            }

            @Override
            public void onTutorialMenuShow() {

            }

            @Override
            public void onTutorialCloseClick() {
                // Closing the tutorial is recorded both in memory and in shared preferences, so it
                // stays hidden on later launches.
                mTutorialVisible = true;
                SharedPreferencesSetter.setMultiViewTutorialVisible(true);
                mTutorailLayout.hide();
                m_rootView.removeView(mTutorailLayout);
            }


            @Override
            public void onAppointMediaPlay(Episode episode) {

            }

            @Override
            public void onVolumeIncrease() {

            }

            @Override
            public void onVolumeDecrease() {

            }

            @Override
            public void onSeekPositionIncrease() {

            }

            @Override
            public void onSeekPositionDecrease() {

            }

            @Override
            public void onBrightnessIncrease() {

            }

            @Override
            public void onBrightnessDecrease() {

            }

            @Override
            public void onClick(View view) {

            }

            @Override
            public void onDoubleTapLeft() {

            }

            @Override
            public void onDoubleTapRight() {

            }

            @Override
            public void onNotifyClickSkipTailer() {

            }

            @Override
            public void onNotifyClickSkipTailerToEgg(SectionItem sectionItem) {

            }

            @Override
            public void onNextPlayCloseClick() {

            }

            @Override
            public void onRecommendReplayClick() {

            }

            @Override
            public void onNotifyClickSkipOpening(SectionItem sectionItem) {

            }

            @Override
            public void onRecommendItemClick(int index) {

            }
        };

        return mViewControllerListener;
    }


    private void initUI() {
        m_progressBuffer = m_rootView.findViewById(R.id.progress_buffer);
        m_popSection = m_rootView.findViewById(R.id.btn_pop_section);

        m_layoutEpisodeSelect = m_rootView.findViewById(R.id.layout_episode_select);
        (m_layoutEpisodeSelect.findViewById(R.id.btn_episode_close)).setOnClickListener(m_episodeSelectOnClickListener);
        m_rvEpisode = m_layoutEpisodeSelect.findViewById(R.id.rv_episode);
        // Horizontal list for the episode picker; the portrait sub list below uses the default
        // vertical layout.
        LinearLayoutManager m_episodelayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        m_rvEpisode.setLayoutManager(m_episodelayoutManager);
        m_adapterEpisode = new EpisodeSelectAdapter();
        m_rvEpisode.setAdapter(m_adapterEpisode);

        //多向模式View
        m_layoutMulti = m_rootView.findViewById(R.id.layout_type_multi);
        (m_rootView.findViewById(R.id.btn_close)).setOnClickListener(this);
        DisplayMetrics m_disDisauldMultiMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(m_disDisauldMultiMetrics);
        m_layoutMultiMainArea = m_rootView.findViewById(R.id.layout_multi_main_area);
        ViewGroup.LayoutParams m_vpMultiMain = m_layoutMultiMainArea.getLayoutParams();
        // Sizes the main area to the landscape dimensions regardless of current orientation: the
        // shorter real-display side becomes the height and the longer the width. For example, a
        // 1080x2340 display gives a 2340-wide, 1080-high area.
        m_vpMultiMain.height = Math.min(m_disDisauldMultiMetrics.widthPixels, m_disDisauldMultiMetrics.heightPixels);
        m_vpMultiMain.width = Math.max(m_disDisauldMultiMetrics.widthPixels, m_disDisauldMultiMetrics.heightPixels);
        m_layoutMultiMainArea.setLayoutParams(m_vpMultiMain);
        fMultiSideWidth = getResources().getDimension(R.dimen.multi_view_sub_menu_width);
        // Shifts the main area right by the side-menu width so the sub-view list can sit to its
        // left without overlapping the video.
        m_layoutMultiMainArea.setX(fMultiSideWidth);
        m_gestureControllerMulti = m_rootView.findViewById(R.id.gesture_controller_multi);
        m_gestureControllerMulti.initGestureController(m_GestCtrlMultiListener);
        m_layoutMultiOperate = m_rootView.findViewById(R.id.layout_multi_operate_area);
        // The operate overlays start INVISIBLE, not GONE, so they keep their layout space for the
        // gesture controller to toggle.
        m_layoutMultiOperate.setVisibility(View.INVISIBLE);
        m_tvTitleMulti = m_rootView.findViewById(R.id.tv_title_multi);
        m_btnEpisodeMulti = m_rootView.findViewById(R.id.btn_episode_multi);
        m_btnEpisodeMulti.setVisibility(View.GONE);
        m_btnEpisodeMulti.setOnClickListener(this);
        m_btnChromecastMulti = m_rootView.findViewById(R.id.btn_chromecast_multi);
        AppController.getInstance().getCastManager().setMediaRouteButton(m_btnChromecastMulti);
        AppController.getInstance().getCastManager().setChromeCastListener(this);
        m_btnMultiPlay = m_rootView.findViewById(R.id.btn_multi_play);
        m_btnMultiPlay.setVisibility(View.VISIBLE);
        // Play stays disabled until a player is ready, which prevents play calls on an empty
        // player list.
        m_btnMultiPlay.setEnabled(false);
        m_btnMultiPlay.setOnClickListener(this);
        m_btnMultiPause = m_rootView.findViewById(R.id.btn_multi_pause);
        m_btnMultiPause.setVisibility(View.GONE);
        m_btnMultiPause.setOnClickListener(this);
        m_seekMultiTime = m_rootView.findViewById(R.id.seekbar_multi_time);
        m_seekMultiTime.setOnSeekBarChangeListener(m_multiSeekBarChangeListener);
        m_tvMultiTimeNow = m_rootView.findViewById(R.id.tv_multi_seek_time_now);
        m_tvMultiTimeNow.setText("");
        m_tvMultiTimeTotal = m_rootView.findViewById(R.id.tv_multi_seek_time_total);
        m_tvMultiTimeTotal.setText("");
        m_svMultiSub = m_rootView.findViewById(R.id.sv_multi_sub);
        m_layoutMultiSub = m_svMultiSub.findViewById(R.id.layout_multi_sub);
        initMultiSubItemUI();
        m_btnMultiSubClose = m_rootView.findViewById(R.id.btn_multi_sub_close);
        m_btnMultiSubClose.setOnClickListener(this);
        m_btnMultiSubPortrait = m_rootView.findViewById(R.id.btn_multi_sub_portrait);
        m_btnMultiSubPortrait.setOnClickListener(this);
        m_btnMultiSubOpen = m_rootView.findViewById(R.id.btn_multi_sub_open);
        m_btnMultiSubOpen.setOnClickListener(this);
        m_btnMultiSubOpen.setVisibility(View.GONE);
        m_btnMultiSound = m_rootView.findViewById(R.id.btn_sound);
        m_btnMultiSound.setOnClickListener(this);

        LayoutInflater inflater = LayoutInflater.from(MultiViewActivity.this);
        // Inflated without a parent so it can later be attached to whichever sub item is playing.
        m_viewMultiPlayingMask = (LinearLayout) inflater.inflate(R.layout.view_multi_playing_mask, null, false);

        //單向模式View
        m_layoutPortrait = m_rootView.findViewById(R.id.layout_type_portrait);
        // Multi-view (m_iPlayingType 1) is the starting mode, so the portrait layout begins
        // hidden.
        m_layoutPortrait.setVisibility(View.GONE);
        (m_rootView.findViewById(R.id.btn_portrait_close)).setOnClickListener(this);
        m_layoutPortraitMainArea = m_rootView.findViewById(R.id.layout_portrait_main_area);
        m_gestureControllerPortrait = m_rootView.findViewById(R.id.gesture_controller_portrait);
        m_gestureControllerPortrait.initGestureController(m_GestCtrlPortraitListener);
        m_layoutPortraitOperate = m_rootView.findViewById(R.id.layout_portrait_operate_area);
        m_layoutPortraitOperate.setVisibility(View.INVISIBLE);
        m_tvTitlePortrait = m_rootView.findViewById(R.id.tv_title_portrait);
        m_btnChromecastPortrait = m_rootView.findViewById(R.id.btn_chromecast_portrait);
        m_btnEpisodePortrait = m_rootView.findViewById(R.id.btn_episode_portrait);
        m_btnEpisodePortrait.setVisibility(View.GONE);
        m_btnEpisodePortrait.setOnClickListener(this);
        m_btnPortraitPlay = m_rootView.findViewById(R.id.btn_portrait_play);
        m_btnPortraitPlay.setVisibility(View.VISIBLE);
        m_btnPortraitPlay.setEnabled(false);
        m_btnPortraitPlay.setOnClickListener(this);
        m_btnPortraitPause = m_rootView.findViewById(R.id.btn_portrait_pause);
        m_btnPortraitPause.setVisibility(View.GONE);
        m_btnPortraitPause.setOnClickListener(this);
        m_layoutPortraitMiniMulti = m_rootView.findViewById(R.id.layout_portrait_mini_multi);
        m_layoutPortraitMiniMulti.setOnClickListener(this);

        m_seekPortraitTime = m_rootView.findViewById(R.id.seekbar_portrait_time);
        m_seekPortraitTime.setOnSeekBarChangeListener(m_portraitSeekBarChangeListener);
        m_tvPortraitTimeNow = m_rootView.findViewById(R.id.tv_portrait_seek_time_now);
        m_tvPortraitTimeNow.setText("");
        m_tvPortraitTimeTotal = m_rootView.findViewById(R.id.tv_portrait_seek_time_total);
        m_tvPortraitTimeTotal.setText("");

        m_rvPortraitSub = m_rootView.findViewById(R.id.rv_portrait_sub);
        LinearLayoutManager m_subLayoutManager = new LinearLayoutManager(this);
        m_rvPortraitSub.setLayoutManager(m_subLayoutManager);
        m_adapterPortraitSub = new PortraitSubViewAdapter();
        m_rvPortraitSub.setAdapter(m_adapterPortraitSub);
        m_btnPortraitSubClose = m_rootView.findViewById(R.id.btn_portrait_sub_close);
        m_btnPortraitSubClose.setOnClickListener(this);
        m_btnPortraitSubMulti = m_rootView.findViewById(R.id.btn_portrait_sub_portrait);
        m_btnPortraitSubMulti.setOnClickListener(this);
        m_btnPortraitSubOpen = m_rootView.findViewById(R.id.btn_portrait_sub_open);
        m_btnPortraitSubOpen.setOnClickListener(this);
        m_btnPortraitSubOpen.setVisibility(View.GONE);
        m_btnPortraitSound = m_rootView.findViewById(R.id.btn_portrait_sound);
        m_btnPortraitSound.setOnClickListener(this);

        mBtnSetting = m_rootView.findViewById(R.id.btn_setting);
        mBtnSetting.setOnClickListener(this);
        mBtnSettingPortrait = m_rootView.findViewById(R.id.btn_portrait_setting);
        mBtnSettingPortrait.setOnClickListener(this);

        // Live streams have no fixed length, so seek bars, time labels and settings are hidden in
        // both modes.
        if (m_bLiveStreaming) {
            m_seekMultiTime.setVisibility(View.INVISIBLE);
            m_tvMultiTimeNow.setVisibility(View.INVISIBLE);
            m_tvMultiTimeTotal.setVisibility(View.INVISIBLE);
            m_seekPortraitTime.setVisibility(View.INVISIBLE);
            m_tvPortraitTimeNow.setVisibility(View.INVISIBLE);
            m_tvPortraitTimeTotal.setVisibility(View.INVISIBLE);
            mBtnSetting.setVisibility(View.INVISIBLE);
            mBtnSettingPortrait.setVisibility(View.INVISIBLE);
        }
    }

    private void onPopSectionClick() {
        if (m_tvSectionBtn.getTag() != null) {
            // The tag is read as an int section type: 0 is header, 2 is tailer, 3 is egg; any
            // other value only hides the pop-up.
            int type = (int) m_tvSectionBtn.getTag();
            if (type == 0) {
                if (m_iPlayingType == TYPE_MULTIVIEW) {
                    // m_lTimeSectionHeader keeps -1 until a header time is set, so this seek
                    // relies on a header pop-up being shown only after that.
                    setAllPlayerTimeMulti(m_lTimeSectionHeader);
                } else if (m_iPlayingType == TYPE_PORTRAIT) {
                    setAllPlayerTimePortrait(m_lTimeSectionHeader);
                }
            } else if (type == 2) {
                if (m_iPlayingType == TYPE_MULTIVIEW) {
                    // For the tail section the jump lands 2 seconds (2 * 1000 ms) before the end
                    // of the currently selected multi-view player, so playback still reaches its
                    // end and the finish handling runs. A 600000 ms video jumps to 598000.
                    setAllPlayerTimeMulti(m_listPlayerMulti.get(m_iMultiPlaying).getMaxTime() - 2 * 1000);
                } else if (m_iPlayingType == TYPE_PORTRAIT) {
                    setAllPlayerTimePortrait(m_pvPortrait.getMaxTime() - 2 * 1000);
                }
            } else if (type == 3) {
                if (m_iPlayingType == TYPE_MULTIVIEW) {
                    setAllPlayerTimeMulti(m_lTimeSectionEgg);
                } else if (m_iPlayingType == TYPE_PORTRAIT) {
                    setAllPlayerTimePortrait(m_lTimeSectionEgg);
                }
            }
        }
        m_popSection.setVisibility(View.GONE);
    }

    private void onPopSectionClose() {
        if (m_tvSectionBtn.getTag() != null) {
            int type = (int) m_tvSectionBtn.getTag();
            if (type == 0) {
                // Closing the pop-up suppresses only that section type for the rest of this
                // activity, while the other types may still appear.
                m_bIsShowPopHeader = false;
            } else if (type == 2) {
                m_bIsShowPopTailer = false;
            } else if (type == 3) {
                m_bIsShowPopEgg = false;
            }
        }
        // Null-checked here, although onPopSectionClick uses m_popSection without a check.
        if (m_popSection != null && m_popSection.getVisibility() == View.VISIBLE)
            m_popSection.setVisibility(View.GONE);
    }

    private void onRejectOther(String sMsg) {
        // Stops play-update reporting and zeroes the countdown before the dialog appears, so no
        // update is sent while the user decides.
        m_bPlayUpdateIsPlay = false;
        m_iPlayUpdateCountDown = 0;
        FDMsgUtil.showAlertDialogCustom(this, sMsg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FDMsgUtil.dismissAlert();
                // Continue: play updates are re-enabled and one is sent immediately to take over
                // the session.
                m_bPlayUpdateIsPlay = true;
                sendFridayPlayUpdate(true);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FDMsgUtil.dismissAlert();
                // Both refusal paths close with CLOSE_REASON_SERVICE_REJECTED; a normal finish
                // closes with CLOSE_REASON_VIDEO_COMPLETED.
                closeActivity(FridayResult.CLOSE_REASON_SERVICE_REJECTED);
            }
        });
    }


    /**
     * Only one choice is offered: the dialog's single button closes the activity.
     */
    private void onRejected(String sMsg) {
        m_bPlayUpdateIsPlay = false;
        m_iPlayUpdateCountDown = 0;
        FDMsgUtil.showAlertDialogCustom(this, sMsg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FDMsgUtil.dismissAlert();
                closeActivity(FridayResult.CLOSE_REASON_SERVICE_REJECTED);
            }
        });
    }
    
    private void openMultiSubView() {
        setSideMenuVisibleMulti(true);
        m_btnMultiSubClose.setVisibility(View.VISIBLE);
        // The portrait switch button is hidden only when the portrait media list exists and is
        // empty. A null info or null list still shows it.
        if (m_multiViewInfo != null && m_multiViewInfo.getMultiPortraitMediaArrayList() != null && m_multiViewInfo.getMultiPortraitMediaArrayList().size() == 0)
            m_btnMultiSubPortrait.setVisibility(View.GONE);
        else
            m_btnMultiSubPortrait.setVisibility(View.VISIBLE);
        m_btnMultiSubOpen.setVisibility(View.GONE);
    }
    

    private void openPortraitSubView() {
        setSideMenuVisiblePortrait(true);
        m_btnPortraitSubClose.setVisibility(View.VISIBLE);
        m_btnPortraitSubMulti.setVisibility(View.VISIBLE);
        m_btnPortraitSubOpen.setVisibility(View.GONE);
    }

    private void playNextMulti() {
        // Views are detached from the main area and every sub-item slot before the players are
        // destroyed, so no layout keeps a released player view.
        m_layoutMultiMainArea.removeAllViews();
        for (ConstraintLayout m_layoutMT : m_listLayoutMultiSubItem)
            m_layoutMT.removeAllViews();
        destroyMultiPlayer();
        // The position is reset so the next episode starts from the beginning rather than from
        // where the previous one stopped.
        m_lTimePositionNow = 0;
        m_multiViewInfo.setStreamingId(m_multiViewInfo.getNextSId());
        m_multiViewInfo.setContentId(m_multiViewInfo.getNextCId());
        // The next stream and content ids are copied into the same info object before the request,
        // so the request loads the next episode.
        requestFridayStreamingGet(m_multiViewInfo);

    }
    

    private void playNextPortrait() {
        destroyPortraitPlayer();
        m_lTimePositionNow = 0;
        // Unlike the multi-view path, this resets the selected angle to index 0, so multi-view
        // starts on the first player after the next episode loads.
        m_iMultiPlaying = 0;
        m_multiViewInfo.setStreamingId(m_multiViewInfo.getNextSId());
        m_multiViewInfo.setContentId(m_multiViewInfo.getNextCId());
        requestFridayStreamingGet(m_multiViewInfo);
      
    }


    private void playFinishMulti() {
        stopTimerMulti();
        m_bStartPlayMulti = false;
        // A finished episode closes the activity with CLOSE_REASON_VIDEO_COMPLETED, after the
        // timer is stopped and the start flag cleared.
        closeActivity(FridayResult.CLOSE_REASON_VIDEO_COMPLETED);
    }

    private void playFinishPortrait() {
        stopTimerPortrait();
        m_bStartPlayPortrait = false;
        closeActivity(FridayResult.CLOSE_REASON_VIDEO_COMPLETED);
    }


    private void playMultiView() {
        int iCount = 0;
        // iCount tracks the list index by hand because null entries are skipped but must still
        // advance the index. The watch event follows only the selected angle (m_iMultiPlaying), so
        // several players do not count as several views.
        for (FDPlayerView player : m_listPlayerMulti) {
            if (player != null) {
                player.play();
                if (iCount == m_iMultiPlaying) {
                    mCdsWatchEvent.play();
                }
            }
            iCount++;
        }
        // Set after the loop even when every player is null, so play updates resume in any case.
        m_bPlayUpdateIsPlay = true;
        m_btnMultiPause.setVisibility(View.VISIBLE);
        m_btnMultiPlay.setVisibility(View.GONE);
        startTimerMulti();
    }
    
    private void pauseMultiView() {
        int iCount = 0;
        for (FDPlayerView player : m_listPlayerMulti){
            if (player != null) {
                player.pause();
                if (iCount == m_iMultiPlaying) {
                    mCdsWatchEvent.pause();
                }
            }
            iCount++;
        }
        // Pausing ends play-update reporting; playMultiView only sets the flag back to true.
        fridayPlayUpdateStop();
        m_btnMultiPlay.setVisibility(View.VISIBLE);
        m_btnMultiPause.setVisibility(View.GONE);
        stopTimerMulti();
    }
    

    private void playPortraitView() {
        if (m_pvPortrait != null) {
            m_pvPortrait.play();
            // Unlike multi-view, the play-update flag is set only when the portrait player exists.
            m_bPlayUpdateIsPlay = true;
            mCdsWatchEvent.play();
        }
        if (m_pvPortraitMiniMulti != null)
            m_pvPortraitMiniMulti.play();
        m_btnPortraitPause.setVisibility(View.VISIBLE);
        m_btnPortraitPlay.setVisibility(View.GONE);
        startTimerPortrait();
    }

    
    private void pausePortraitView() {
        if (m_pvPortrait != null) {
            m_pvPortrait.pause();
            mCdsWatchEvent.pause();
        }
        fridayPlayUpdateStop();
        if (m_pvPortraitMiniMulti != null)
            m_pvPortraitMiniMulti.pause();
        m_btnPortraitPlay.setVisibility(View.VISIBLE);
        m_btnPortraitPause.setVisibility(View.GONE);
        stopTimerPortrait();
    }


    /**
     * All views are detached before the players are destroyed, then the streaming and content IDs
     * are replaced by the previous ones and a new request is sent. The position starts again at 0.
     */
    private void playPreMulti() {

        m_layoutMultiMainArea.removeAllViews();
        for (ConstraintLayout layoutItem : m_listLayoutMultiSubItem) {
            layoutItem.removeAllViews();
        }
        destroyMultiPlayer();//清空多分割的PlayerView list 準備播放前一則multi
        m_lTimePositionNow = 0;

        m_multiViewInfo.setStreamingId(m_multiViewInfo.getPreSId());
        m_multiViewInfo.setContentId(m_multiViewInfo.getPreCId());
        requestFridayStreamingGet(m_multiViewInfo);
    }

    /**
     * Unlike the multi-view path, this also resets m_iMultiPlaying so the new content starts from
     * the first multi-view slot.
     */
    private void playPrePortrait() {

        destroyPortraitPlayer();
        m_lTimePositionNow = 0;
        m_iMultiPlaying = 0;
        m_multiViewInfo.setStreamingId(m_multiViewInfo.getPreSId());
        m_multiViewInfo.setContentId(m_multiViewInfo.getPreCId());
        requestFridayStreamingGet(m_multiViewInfo);
    }

    /**
     * Runs only for non-members watching live. A result of -1 means no reminder. -2 means the time
     * is already up, so the timeout handler runs at once and closes the activity; the runnable is
     * still posted afterwards.
     */
    private void postRemindLoginTimeOut() {
        if ("member".equals(SharedPreferencesGetter.getScope())) {
            return;
        }
        if (!m_bLiveStreaming) {
            return;
        }
        int time = Utils.getRemindLoginTimeMilliSec(strRemindLoginMin);
        if (time == -1) {
            return;
        } else if (time == -2) {
            if (timeOutListener != null) {
                timeOutListener.onRemindLoginMinutesTimeOut();
            }
        } else {
            AppController.getInstance().setRemindLoginTimeOut(time);
        }
        AppController.getInstance().postTimeOutRunnable();
    }

    /**
     * Views are detached and the current portrait players are saved in m_tempPlayer before
     * destroyPortraitPlayer clears them, so the same player objects can be reused after the switch
     * to multi-view.
     */
    private void prepareRotateToMulti() {
        m_layoutPortraitMainArea.removeAllViews();//清空主播放畫面
        m_layoutPortraitMiniMulti.removeAllViews();//清空小畫面
        if (m_popSection != null && m_popSection.getVisibility() == View.VISIBLE)
            m_popSection.setVisibility(View.INVISIBLE);//若選集視窗是開的 關起來
        //清空tempPlayer，再加入直版目前的PlayerView
        if (m_tempPlayer == null) {
            m_tempPlayer = new ArrayList<>();
        } else {
            m_tempPlayer.clear();
        }
        if (m_pvPortrait != null)
            m_tempPlayer.add(m_pvPortrait);
        if (m_pvPortraitMiniMulti != null)
            m_tempPlayer.add(m_pvPortraitMiniMulti);
        //清空「直版」的所有FDPlayerView list 準備跳回上個多分割的頁面
        destroyPortraitPlayer();
        m_iPortraitPlaying = 0;//切回時在大畫面主要撥放的直板對應位置初始為0
        m_bStartPlayPortrait = false;

        checkDestroyPortrait();
    }

    /**
     * This mirrors prepareRotateToMulti: the multi-view players are copied into m_tempPlayer
     * before destroyMultiPlayer empties m_listPlayerMulti.
     */
    private void prepareRotateToPortrait() {
        //清空多分割全部的ConstraintLayout 跟主畫面的layout
        m_layoutMultiMainArea.removeAllViews();
        // Clears only the first m_iMultiCount slots; any extra sub layouts keep their views.
        for (int i = 0; i < m_iMultiCount; i++) {
            m_listLayoutMultiSubItem.get(i).removeAllViews();
        }
        if (m_popSection != null && m_popSection.getVisibility() == View.VISIBLE)
            m_popSection.setVisibility(View.INVISIBLE);//若選集視窗是開的 關起來
        //清空tempPlayer，再加入多分割目前的PlayerView
        if (m_tempPlayer == null) {
            m_tempPlayer = new ArrayList<>();
        } else {
            m_tempPlayer.clear();
        }
        if (m_listPlayerMulti != null)
            m_tempPlayer.addAll(m_listPlayerMulti);
        //清空「多分割」的所有FDPlayerView list 準備跳回上個直板的頁面
        destroyMultiPlayer();
        m_bStartPlayMulti = false;

        checkDestroyMulti();
    }

    /**
     * Called once a second; updates playback state, the episode buttons and the section marks.
     */
    private void refreshPerSecond() {
        fridayPlayUpdatePlaying();
        checkPopSectionBtn();//檢查選集相關按鈕
        checkSectionMark();
    }

    private void refreshSectionItem(FridayResult fridayResult) {
        m_listSectionItem = fridayResult.getSctionItem();//拿Section Info
        List<Integer> dotList = new ArrayList<>();
        if (m_listSectionItem != null && m_listSectionItem.size() > 0) {
            //有集數 才開選集與下一則按鈕
            m_btnEpisodeMulti.setVisibility(View.VISIBLE);
            m_btnEpisodePortrait.setVisibility(View.VISIBLE);

            for (SectionItem sectionItem : m_listSectionItem) {
                // Dots keep section times in seconds, while the header, tail and egg marks below
                // are stored in milliseconds (seconds * 1000).
                dotList.add(Long.valueOf(sectionItem.getSectionTime()).intValue());
                if (sectionItem.getSectionType() == 0) {
                    m_lTimeSectionHeader = sectionItem.getSectionTime() * 1000L;
                } else if (sectionItem.getSectionType() == 2) {
                    m_lTimeSectionTailer = sectionItem.getSectionTime() * 1000L;
                } else if (sectionItem.getSectionType() == 3) {
                    m_lTimeSectionEgg = sectionItem.getSectionTime() * 1000L;
                }
            }
            // Dots are shown only when sections exist and the configuration allows it; with no
            // sections they are always hidden.
            isPlayerReady = m_multiViewConfig.isSectionPointVisible();
            mIsSectionSwitchEnable = true;
        } else {
            //沒有集數  隱藏選集與下一則按鈕
            m_btnEpisodeMulti.setVisibility(View.GONE);
            m_btnEpisodePortrait.setVisibility(View.GONE);

            isPlayerReady = false;
            mIsSectionSwitchEnable = false;
        }
        if (m_iPlayingType == TYPE_MULTIVIEW) {
            // An empty player list returns before get(m_iMultiPlaying), which would otherwise
            // throw; the section fields above are still updated in that case.
            if (m_listPlayerMulti == null || m_listPlayerMulti.size() == 0) return;
            long maxTime = m_listPlayerMulti.get(m_iMultiPlaying).getMaxTime();
            // The seek bar takes whole seconds, so the player's milliseconds are truncated, e.g.
            // 125999 ms gives 125 s.
            long maxTimeSec = maxTime / 1000;
            m_seekMultiTime.setIsShowDot(isPlayerReady);
            m_seekMultiTime.setDots(dotList);
            m_seekMultiTime.setTotlalTimeSec(maxTimeSec);
        } else {
            if (m_pvPortrait == null) return;
            long maxTime = m_pvPortrait.getMaxTime();
            long maxTimeSec = maxTime / 1000;
            m_seekPortraitTime.setIsShowDot(isPlayerReady);
            m_seekPortraitTime.setDots(dotList);
            m_seekPortraitTime.setTotlalTimeSec(maxTimeSec);
        }
    }

    private void refreshMultiInfoAndPlay(FridayResult fridayResult) {
        m_multiViewInfo = fridayResult.getMultiViewInfo();
        // Counts are reset from the new result each time; the portrait count is 0 when the list is
        // null or empty.
        m_iMultiCount = m_multiViewInfo.getMultiViewMediaArrayList().size();//目前多分割的數量
        if (m_multiViewInfo.getMultiPortraitMediaArrayList() != null && m_multiViewInfo.getMultiPortraitMediaArrayList().size() > 0) {
            //若為右左整屏（直版）需取得最大數量
            m_iPortraitCount = m_multiViewInfo.getMultiPortraitMediaArrayList().size();//目前直版的數量
        } else {
            m_iPortraitCount = 0;
        }
        // Type 1 is the multi-view mode; any other value is treated as portrait.
        if (m_iPlayingType == TYPE_MULTIVIEW) {
            // Each new multi-view result starts again from the first slot in the main area.
            m_iMultiPlaying = 0;
            m_svMultiSub.setVisibility(View.VISIBLE);
            m_btnMultiSubClose.setVisibility(View.VISIBLE);
            m_btnMultiSubPortrait.setVisibility(View.VISIBLE);
            m_btnMultiSubOpen.setVisibility(View.GONE);
            this.initMultiSubItemUI();
            this.initMultiPlayer();
        } else {
            this.openPortraitSubView();
            m_btnPortraitSubClose.setVisibility(View.VISIBLE);
            m_btnPortraitSubMulti.setVisibility(View.VISIBLE);
            m_btnPortraitSubOpen.setVisibility(View.GONE);
            this.initPortraitPlayer();
            m_adapterPortraitSub.notifyDataSetChanged();
        }
    }

    private void refreshMultiSubPlayer() {
        // Loops over m_iMultiCount, so both m_listLayoutMultiSubItem and m_listPlayerMulti must
        // hold at least that many entries.
        for (int i = 0; i < m_iMultiCount; i++) {
            m_listLayoutMultiSubItem.get(i).removeAllViews();

            // Only the slot in the main area gets the mask and the current full-screen state;
            // every other slot is muted, not full screen, and its player is re-added only when its
            // layout is visible.
            if (m_iMultiPlaying == i) {
                m_listPlayerMulti.get(i).setFullScreen(m_bIsFullScreen);
                m_listLayoutMultiSubItem.get(i).addView(m_viewMultiPlayingMask);
            } else {
                m_listPlayerMulti.get(i).setFullScreen(false);
                if (m_listLayoutMultiSubItem.get(i).getVisibility() == View.VISIBLE) {
                    m_listLayoutMultiSubItem.get(i).addView(m_listPlayerMulti.get(i));
                }
                m_listPlayerMulti.get(i).mute();
            }
        }
    }

    private void processChangePortraitPosition(FridayResult fridayResult) {
        // Cleared first so that every early return below still leaves the flag reset.
        mIsChangPortraitPosition = false;
        m_multiViewInfo = fridayResult.getMultiViewInfo();
        if (m_multiViewInfo.getMultiPortraitMediaArrayList() == null) {
            return;
        }
        if (m_multiViewInfo.getMultiPortraitMediaArrayList().size() == 0) {
            return;
        }
        // Guards the get(m_iPortraitPlaying) below: if the new list is shorter than the current
        // position, nothing is switched and the old source keeps playing.
        if (m_multiViewInfo.getMultiPortraitMediaArrayList().size() <= m_iPortraitPlaying) {
            return;
        }
        // The watch event for the old stream is stopped and ended before the URL changes, so time
        // is not counted against the new URL.
        mCdsWatchEvent.stop();
        mCdsWatchEvent.end();
        String streamingUrl = m_multiViewInfo.getMultiPortraitMediaArrayList().get(m_iPortraitPlaying).getVideoUrl();
        mCdsWatchEvent.updateStreamingUrl(streamingUrl);
        m_pvPortrait.setSourceUrl(streamingUrl);
        setPlayerConfig();
    }

    private void processAliyunErrorEvent() {
        UserFeedbackObject tmpObj = null;
        if (isViewsMode() && getViewsMainPlayerView() != null) {
            tmpObj = getViewsMainPlayerView().getUserFeedbackObject();
        } else if (isPortraitMode() && getPortraitMainPlayer() != null) {
            tmpObj = getPortraitMainPlayer().getUserFeedbackObject();
        }
        if (tmpObj == null) {
            return;
        }

        String tmpMovieName = m_multiViewInfo.getChineseName();
        String tmpPlayTime = "";
        String tmpStreamingUrl = "";
        if (isViewsMode()) {
            tmpPlayTime = String.valueOf(getViewsMainPlayerView().getCurrentTime() / 1000);
            tmpStreamingUrl = getViewsMainPlayerView().getStreamingUrl();
        } else if (isPortraitMode()) {
            tmpPlayTime = String.valueOf(getPortraitMainPlayer().getCurrentTime() / 1000);
            tmpStreamingUrl = getPortraitMainPlayer().getStreamingUrl();
        }

        String tmpScope = SharedPreferencesGetter.getScope();
        // Any scope other than "member", including empty, is reported with member ID "-1".
        if (TextUtils.isEmpty(tmpScope) || !"member".equals(tmpScope)) {
            tmpObj.setMemberId("-1");
        }

        tmpObj.setMovieName(tmpMovieName);
        tmpObj.setPlayTime(tmpPlayTime);
        tmpObj.setStreamingUrl(tmpStreamingUrl);
        tmpObj.setNetworkType(Utils.getMobileNetworkType(this));

        // The log is sent only when userFeedbackEvent has been set, even though it is not used for
        // the send itself.
        if (userFeedbackEvent != null) {
            AliyunLogServiceError aliyunLogServiceError = new AliyunLogServiceError(this);
            aliyunLogServiceError.sendLog(tmpObj);
        }
    }

    private void processGoogleScriptPlayerErrorEvent() {
        UserFeedbackObject tmpObj = null;
        if (isViewsMode() && getViewsMainPlayerView() != null) {
            tmpObj = getViewsMainPlayerView().getUserFeedbackObject();
        } else if (isPortraitMode() && getPortraitMainPlayer() != null) {
            tmpObj = getPortraitMainPlayer().getUserFeedbackObject();
        }
        if (tmpObj == null) {
            return;
        }

        String tmpMovieName = m_multiViewInfo.getChineseName();
        String tmpPublicIp = SharedPreferencesGetter.getDevicePublicIp();
        String tmpPlayTime = "";
        String tmpStreamingUrl = "";
        if (isViewsMode()) {
            tmpPlayTime = String.valueOf(getViewsMainPlayerView().getCurrentTime() / 1000);
            tmpStreamingUrl = getViewsMainPlayerView().getStreamingUrl();
        } else if (isPortraitMode()) {
            tmpPlayTime = String.valueOf(getPortraitMainPlayer().getCurrentTime() / 1000);
            tmpStreamingUrl = getPortraitMainPlayer().getStreamingUrl();
        }

        String tmpScope = SharedPreferencesGetter.getScope();
        if (TextUtils.isEmpty(tmpScope) || !"member".equals(tmpScope)) {
            tmpObj.setMemberId("-1");
        }

        tmpObj.setMovieName(tmpMovieName);
        tmpObj.setIp(tmpPublicIp);
        tmpObj.setPlayTime(tmpPlayTime);
        tmpObj.setStreamingUrl(tmpStreamingUrl);
        tmpObj.setNetworkType(Utils.getMobileNetworkType(this));

        if (userFeedbackEvent != null) {
            userFeedbackEvent.setUserFeedbackObject(tmpObj).send();
        }
    }

    /**
     * Returns false when there is no feedback object or when neither mode is active; true only
     * after the event has been sent. The streaming ID comes from the media list entry at the
     * current slot of the active mode.
     */
    private boolean processFirebasePlayerErrorEvent(boolean isGoogleUrlScrap) {
        UserFeedbackObject tmpObj = null;
        if (isViewsMode() && getViewsMainPlayerView() != null) {
            tmpObj = getViewsMainPlayerView().getUserFeedbackObject();
        } else if (isPortraitMode() && getPortraitMainPlayer() != null) {
            tmpObj = getPortraitMainPlayer().getUserFeedbackObject();
        }
        if (tmpObj == null) {
            return false;
        }

        String tmpStreamingID = "";
        if (isViewsMode()) {
            // 分割畫面
            tmpStreamingID = String.valueOf(m_multiViewInfo.getMultiViewMediaArrayList().get(m_iMultiPlaying).getStreamingId());
        } else if (isPortraitMode()) {
            // 直版畫面
            tmpStreamingID = String.valueOf(m_multiViewInfo.getMultiPortraitMediaArrayList().get(m_iPortraitPlaying).getStreamingId());
        } else {
            return false;
        }

        tmpObj.setStreamingId(tmpStreamingID);

        FirebasePlayerEvent.onPlayerErrorEvent(
                tmpObj.getModelName(),
                tmpObj.getOsVersion(),
                tmpObj.getMode(),
                tmpObj.getStreamingId(),
                tmpObj.getAppVersion(),
                tmpObj.getErrorCode1(),
                tmpObj.getErrorCode2(),
                tmpObj.getMemberId(),
                tmpObj.getDrmType(),
                tmpObj.getDrmLevel()
        );

        return true;
    }

    /**
     * The optional confirm handler only fills in the feedback fields. Dismissal always sends both
     * error reports and then closes the activity with code 9, whether or not the user confirmed.
     */
    private void processUserFeedbackEvent() {
        UserFeedbackDialog dialog = UserFeedbackDialog.newInstance();
        dialog.setDialogEventListener(new UserFeedbackDialog.DialogEventListener() {
            @Override
            public void onClickClose(Dialog dialog) {
            }

            @Override
            public void onClickConfirm(Dialog dialog, int status, String msg) {
                UserFeedbackObject tmpObj = getTargetPlayerView().getUserFeedbackObject();
                tmpObj.setFeedbackType(String.valueOf(status));
                tmpObj.setFeedbackMsg(msg);
            }

            @Override
            public void onDismiss() {
                processGoogleScriptPlayerErrorEvent();
                processAliyunErrorEvent();
                checkBoxDialog = null;
                closeActivity(FridayResult.CLOSE_REASON_VIDEO_STARTING_ERROR);
            }
        });
        dialog.show(getSupportFragmentManager(), "UserFeedbackDialog");
    }

    /**
     * Returns the height at iIndex only when some profile in the list has both that height and bit
     * rate iRate; otherwise 0. A null or empty list, or an index outside 0..size-1, also gives 0,
     * so callers cannot tell "no match" from "bad input".
     */
    private int profileIndexToHeight(ArrayList<ProfileProperty> listProfile, int iIndex, int iRate) {
        int iHeight = 0;
        int iCurrentHeight = 0;
        if (listProfile == null)
            return iHeight;

        if (listProfile.size() == 0)
            return iHeight;

        if (iIndex < 0)
            return iHeight;

        if (iIndex >= listProfile.size())
            return iHeight;

        iCurrentHeight = listProfile.get(iIndex).getResolutionHeight();

        for (ProfileProperty property : listProfile) {

            int iPropertyRate = Utils.stringToInt(property.getBitRate());
            int iPropertyHeight = property.getResolutionHeight();

            if (iPropertyRate == iRate && iPropertyHeight == iCurrentHeight) {
                iHeight = listProfile.get(iIndex).getResolutionHeight();
                break;
            }
        }

        return iHeight;
    }

    /**
     * Returns the first index whose height and bit rate both match, or 0 when nothing matches or
     * the list is null or empty. A 0 result is therefore both "first entry" and "not found".
     */
    private int profileHeightToIndex(ArrayList<ProfileProperty> listProfile, int iHeight, int iRate) {

        int iIndex = 0;

        if (listProfile == null)
            return iIndex;

        if (listProfile.size() == 0)
            return iIndex;

        // A height of 0 is turned into -1 so it never matches a profile that reports height 0;
        // asking with 0 falls through to index 0.
        if (iHeight == 0) {
            iHeight = -1;
        }

        for (int i = 0; i < listProfile.size(); i++) {

            int iPropertyRate = Utils.stringToInt(listProfile.get(i).getBitRate());

            if (listProfile.get(i).getResolutionHeight() == iHeight && iPropertyRate == iRate) {
                iIndex = i;
                break;
            }
        }

        return iIndex;
    }


    private void refreshVolumeBtn(){
        if(m_AudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0){
            m_btnPortraitSound.setSelected(true);
            m_btnMultiSound.setSelected(true);
        } else {
            m_btnPortraitSound.setSelected(false);
            m_btnMultiSound.setSelected(false);
        }
    }

	private void removeRemindLoginTimeOut() {
		AppController.getInstance().setLiveStreamTimeOutListener(null);
		AppController.getInstance().removeTimeOutRunnable();
	}
	private void replayMulti(){
		// Views are detached from their containers before the players are destroyed, and the
		// position is reset to 0 before streaming is requested again, so playback restarts from
		// the beginning.
		m_layoutMultiMainArea.removeAllViews();
		for (ConstraintLayout clSubView : m_listLayoutMultiSubItem) {
			clSubView.removeAllViews();
		}
		destroyMultiPlayer();
		m_lTimePositionNow = 0;
		requestFridayStreamingGet(m_multiViewInfo);
	}
	private void replayPortrait(){
		destroyPortraitPlayer();
		m_lTimePositionNow = 0;
		// Replaying in portrait also resets the multi selection to the first stream.
		m_iMultiPlaying = 0;
		requestFridayStreamingGet(m_multiViewInfo);
	}
	private void requestSurveyBlockCheck() {
		// Set TNPS data
		SharedPreferencesSetter.setRequestTNPSApiDateTime(System.currentTimeMillis());

		APIParams param = new APIParams();
		new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "surveyBlock/check", param) {
			@Override
			public void onSuccess(APIResponse response) {
				// A missing response, missing data or missing field all store block = 1, the same
				// as an API error.
				if(null == response) {
					SharedPreferencesSetter.setRemindTNPSBlock(1);
					return;
				}
				JSONObject data = response.getJsonData();
				if(null == data) {
					SharedPreferencesSetter.setRemindTNPSBlock(1);
					return;
				}
				if(data.has("isBlock")) {
					int isBlock = data.optInt("isBlock");
					SharedPreferencesSetter.setRemindTNPSBlock(isBlock);
				} else {
					SharedPreferencesSetter.setRemindTNPSBlock(1);
				}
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
	private void resetSectionBtn() {
		m_bIsShowPopHeader = true;
		m_bIsShowPopTailer = true;
		m_bIsShowPopEgg = true;
	}
	private void resetWatchingCounter() {
		mCountWatchMilliSec = 0;
		SharedPreferencesSetter.setIsUserWatchingExceedTime(false);
	}
	/*
	 * Switch Functions
	 */
	private void rotateToMulti() {
		m_layoutPortraitMainArea.removeAllViews();
		m_layoutPortraitMiniMulti.removeAllViews();
		// An open pop section is hidden before switching layouts, because its position was
		// computed against the old layout's anchors.
		if (null != m_popSection && m_popSection.getVisibility() == View.VISIBLE) {
			m_popSection.setVisibility(View.INVISIBLE);
		}
		destroyPortraitPlayer();
		m_iPortraitPlaying = 0;
		m_bStartPlayPortrait = false;
		m_layoutMulti.setVisibility(View.VISIBLE);
		m_layoutPortrait.setVisibility(View.GONE);

		// The cast button and listener move to the visible layout's button so cast state shows on
		// the screen the user sees.
		AppController.getInstance().getCastManager().setMediaRouteButton(m_btnChromecastMulti);
		AppController.getInstance().getCastManager().setChromeCastListener(this);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		m_iPlayingType = TYPE_MULTIVIEW;
		m_bIsFullScreen = false;
		requestFridayStreamingGet(m_multiViewInfo);
	}
	private void rotateToPortrait() {
		m_layoutMultiMainArea.removeAllViews();
		// Only the first m_iMultiCount sub-item containers are cleared, so this count must not
		// exceed the list size.
		for(int i=0; i < m_iMultiCount; i++) {
			m_listLayoutMultiSubItem.get(i).removeAllViews();
		}
		if (null != m_popSection && m_popSection.getVisibility() == View.VISIBLE) {
			m_popSection.setVisibility(View.INVISIBLE);
		}
		destroyMultiPlayer();
		m_bStartPlayMulti = false;
		m_layoutMulti.setVisibility(View.GONE);
		m_layoutPortrait.setVisibility(View.VISIBLE);

		AppController.getInstance().getCastManager().setMediaRouteButton(m_btnChromecastPortrait);
		AppController.getInstance().getCastManager().setChromeCastListener(this);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		m_iPlayingType = TYPE_PORTRAIT;
		m_bIsFullScreen = false;
		// Refresh the portrait sub view list.
		m_adapterPortraitSub.notifyDataSetChanged();
		requestFridayStreamingGet(m_multiViewInfo);
	}
	private void sendCdsPlayingEvent() {
		// Report a playing event once every 120 calls.
		if(++cdsPlayingCounter >= 120) {
			if(null != mCdsWatchEvent) {
				mCdsWatchEvent.playing();
			}
			cdsPlayingCounter = 0;
		}
	}
	private void sendFridayPlayUpdate(boolean bKick) {
		long lPlayTime;
		if(TYPE_MULTIVIEW == m_iPlayingType) {
			if(null != m_listPlayerMulti && m_listPlayerMulti.size() > m_iMultiPlaying) {
				// A player in error state sends no update at all, rather than reporting time 0.
				if(m_listPlayerMulti.get(m_iMultiPlaying).isError()) { return; }
				lPlayTime = m_listPlayerMulti.get(m_iMultiPlaying).getCurrentTime();
			} else {
				lPlayTime = 0;
			}
		} else {
			if(null != m_pvPortrait) {
				if(m_pvPortrait.isError()) { return; }
				lPlayTime = m_pvPortrait.getCurrentTime();
			} else {
				lPlayTime = 0;
			}
		}
		// The streaming id comes from the multi list in multi mode and from the portrait list
		// otherwise. This indexes without a bounds check, so m_iMultiPlaying or m_iPortraitPlaying
		// must be within the matching list.
		int streamingId = (m_iPlayingType == TYPE_MULTIVIEW)
				? m_multiViewInfo.getMultiViewMediaArrayList().get(m_iMultiPlaying).getStreamingId()
				: m_multiViewInfo.getMultiPortraitMediaArrayList().get(m_iPortraitPlaying).getStreamingId();
		requestFridayPlayUpdate(m_multiViewInfo.getContentId(), m_multiViewInfo.getContentType(),
				streamingId, lPlayTime / 1000, bKick ? 1 : 0);
		FDLogUtil.logD("sendFridayPlayUpdate,  playTime: " + lPlayTime + "\n iKick = " + (bKick ? 1 : 0));
	}
	/*
	 * Set Player Time
	 */
	private void setAllPlayerTimeMulti(long lTimeSec) {
		m_lTimePositionNow = lTimeSec;
		// Null entries in the player list are skipped, but the shared position is still updated.
		for (FDPlayerView fpvPlayer: m_listPlayerMulti) {
			if(null != fpvPlayer) {
				fpvPlayer.setTime( lTimeSec );
			}
		}
	}
	private void setAllPlayerTimePortrait(long lTimeSec) {
		m_lTimePositionNow = lTimeSec;
		// Both portrait players must exist; unlike the multi path, there is no null check here.
		m_pvPortrait.setTime( lTimeSec );
		m_pvPortraitMiniMulti.setTime( lTimeSec );
	}
	/*
	 * Player and Data Control
	 */
	private void setAnalyticsWebParams(FDPlayerView player) {
		String applicationPlatform = m_multiViewConfig.getAppPlatform();
		String cuid = m_multiViewConfig.getCUID();
		String drmUniqueIdentifier = m_multiViewConfig.getDrmUniqueIdentifier();
		int sId = m_multiViewInfo.getStreamingId();
		int sType = m_multiViewInfo.getStreamingType();
		String applicationVersion = m_multiViewConfig.getAppVersionName() + "." + m_multiViewConfig.getAppVersionCode();
		boolean isEnable = m_multiViewConfig.isEnableAnalyticsExport();

		player.setPlatform(applicationPlatform);
		player.setCUID(cuid);
		player.setDrmUniqueIdentifier(drmUniqueIdentifier);
		player.setStreamingId(sId);
		player.setStreamingType(sType);
		player.setFullVersion(applicationVersion);
		player.enableAnalyticsWeb(isEnable);
	}
	private void setConfigPlayer(final FDPlayerView player, boolean bEnable) {
		if (null == player) { return; }
		if (bEnable) {
			// Configure the subtitle and audio for the main player
			if(m_multiViewInfo.getStreamingType() == MultiViewInfo.MEDIA_TYPE_VOD_STREAMING) {
				if(! m_multiViewInfo.isHaveSubtitle()) {
					int subtitleIndex = m_multiViewConfig.getVideoSubtitleIndex();
					// A negative configured index means no subtitle track is chosen, but subtitles
					// are still enabled below.
					if(subtitleIndex >= 0)
						player.setSubtitle(m_multiViewInfo.getSubtitleArrayList().get(subtitleIndex));
					player.setSubtitleEnable(true);
					player.setSubtitleFontSize(m_multiViewConfig.getSubtitleSize(), isPortraitMode());
					player.adjustSubtitleBoundingBox(100);
				} else {
					player.setSubtitleEnable(false);
				}
				// An audio track is only forced when more than one audio profile exists.
				if(null != m_multiViewInfo.getAudioPropertyArrayList()
						&& m_multiViewInfo.getAudioPropertyArrayList().size() > 1) {
					AudioProperty ap = m_multiViewInfo.getMainTrackAudioProperty();
					if( null != ap ) {
						player.setAudioProfileByProperty(ap);
					}
				}
			}
			// Apply the video profile after a 1500 ms delay.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					player.setVideoProfileByHeight(0);
				}
			}, 1500);
			// Only the selected player keeps sound and may go full screen. The others are muted,
			// lose subtitles and drop to the small profile, so one audio source is heard.
			player.setFullScreen(m_bIsFullScreen);
			player.unmute();
		} else {
			// Apply the small video profile after a 1500 ms delay.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					player.setVideoProfileSmall();
				}
			}, 1500);
			player.setFullScreen(false);
			player.setSubtitleEnable(false);
			player.mute();
		}
	}
	private void setLanguageOptionMenu() {
		if (mSettingLayout == null) {
			return;
		}
		if (m_multiViewInfo == null) {
			mSettingLayout.setLanguageOption(null, -1);
			return;
		}
		if (m_multiViewInfo.isLocalVideo()) {
			// there is no audio property of local video
			mSettingLayout.setLanguageOption(null, -1);
			return;
		}
		ArrayList<AudioProperty> audioPropertyList = m_multiViewInfo.getAudioPropertyArrayList();
		if (audioPropertyList == null) {
			// this streaming has no audio profile
			mSettingLayout.setLanguageOption(null, -1);
			return;
		}
		// A language menu is only offered when there are at least two audio profiles.
		if(audioPropertyList.size() <= 1) {
			// this streaming has only one audio profile
			mSettingLayout.setLanguageOption(null, -1);
			return;
		}

		AudioProperty currentProfile = m_multiViewConfig.getAudioProperty();
		int currentIndex = audioPropertyToIndex(audioPropertyList, currentProfile);
		Log.e("FridayInterface", "currentProfile = " + currentProfile);
		Log.e("FridayInterface", "currentIndex = " + currentIndex);
		mSettingLayout.setLanguageOption(audioPropertyList, currentIndex);
	}
	private void setMultiSeekBarTime() {
		// Live Mode
		if(m_bLiveStreaming) { return; }
		// VOD Mode
		long iTimeTotalMilliSec = m_listPlayerMulti.get(m_iMultiPlaying).getMaxTime();
		FDTime timeTotal = new FDTime(iTimeTotalMilliSec);
		FDTime timeNow = new FDTime(m_lTimePositionNow);
		m_tvMultiTimeTotal.setText(String.format(Locale.getDefault(),"%02d:%02d:%02d"
				, timeTotal.getHour(), timeTotal.getMinute(), timeTotal.getSecond()));
		m_tvMultiTimeNow.setText(String.format(Locale.getDefault(),"%02d:%02d:%02d"
				, timeNow.getHour(), timeNow.getMinute(), timeNow.getSecond()));
		if(iTimeTotalMilliSec > 0) {
			// Progress is a percentage of the total; the product is computed in long before the
			// cast. Example: 90000 ms of 3600000 ms gives 9000000 / 3600000 = 2.
			int nowPos = (int) (m_lTimePositionNow * 100 / iTimeTotalMilliSec);
			m_seekMultiTime.setProgress(nowPos);
		}
	}
	private void setMute() {
		int iVoiceLevel = m_AudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if(iVoiceLevel > 0) {
			m_iLastVolume = iVoiceLevel;
			// The current level is saved before muting, so a second call restores it. If the
			// volume was already 0 when this first runs, m_iLastVolume is still 0 and the restore
			// stays silent.
			m_AudioManager.setStreamVolume (AudioManager.STREAM_MUSIC, 0, 0);
		} else if (iVoiceLevel == 0) {
			m_AudioManager.setStreamVolume (AudioManager.STREAM_MUSIC, m_iLastVolume, 0);
		} else {
			m_iLastVolume = 0;
			m_AudioManager.setStreamVolume (AudioManager.STREAM_MUSIC, 0, 0);
		}
		refreshVolumeBtn();
	}
	private void setPlayerConfig() {
		if(TYPE_MULTIVIEW == m_iPlayingType) {
			if(null != m_listPlayerMulti) {
				for(int i = 0; i < m_listPlayerMulti.size(); i++) {
					if(i == m_iMultiPlaying ) {
						setConfigPlayer(m_listPlayerMulti.get(i), true);
					} else {
						setConfigPlayer(m_listPlayerMulti.get(i), false);
					}
				}
			}

		} else { // portrait
			setConfigPlayer(m_pvPortrait, true);
			setConfigPlayer(m_pvPortraitMiniMulti, false);
		}
	}
	private void setPopSectionPosition(boolean bAlignRight) {
		// The multi "now" label is the default anchor, so any playing type other than
		// TYPE_MULTIVIEW or TYPE_PORTRAIT anchors to it.
		View vAnchor = m_tvMultiTimeNow;
		if(TYPE_MULTIVIEW == m_iPlayingType) {
			if(bAlignRight) { vAnchor = m_tvMultiTimeTotal; }
		} else if(TYPE_PORTRAIT == m_iPlayingType) {
			if(bAlignRight) {
				vAnchor = m_tvPortraitTimeTotal;
			} else {
				vAnchor = m_tvPortraitTimeNow;
			}
		}
		int location[] = new int[2];
		vAnchor.getLocationOnScreen(location);
		int iXLeft = location[0];
		int iYTop = location[1];
		int iContainerHeight = m_popSection.getHeight();
		int iXMove = iXLeft;
		// The pop section sits 20 px above the anchor's top edge, so its own height must already
		// be measured. Before layout getHeight() returns 0 and it overlaps the anchor.
		int iYMove = iYTop - iContainerHeight - 20;
		if(bAlignRight) {
			int iWidthBtn = vAnchor.getWidth();
			int iWidthContainer = m_popSection.getWidth();
			// When aligned right, the container's right edge lines up with the anchor's right
			// edge. Example: anchor at x=500 and 80 wide with a 300-wide container gives x=280.
			iXMove = iXLeft + iWidthBtn - iWidthContainer;
		}
		m_popSection.setX(iXMove);
		m_popSection.setY(iYMove);
		m_popSection.setVisibility(View.VISIBLE);
	}
	private void setPortraitSeekBarTime() {
		// Live Mode
		if(m_bLiveStreaming) { return; }
		// VOD Mode
		long iTimeTotalMilliSec = m_pvPortrait.getMaxTime();
		FDTime timeTotal = new FDTime(iTimeTotalMilliSec);
		FDTime timeNow = new FDTime(m_lTimePositionNow);
		m_tvPortraitTimeTotal.setText(String.format(Locale.getDefault(),"%02d:%02d:%02d"
				, timeTotal.getHour(), timeTotal.getMinute(), timeTotal.getSecond()));
		m_tvPortraitTimeNow.setText(String.format(Locale.getDefault(),"%02d:%02d:%02d"
				, timeNow.getHour(), timeNow.getMinute(), timeNow.getSecond()));
		if(iTimeTotalMilliSec > 0) {
			// Same percentage as the multi bar: position * 100 / total, so 1800000 of 3600000 ms
			// gives 50. The division is skipped when the total is 0 or less.
			int nowPos = (int) (m_lTimePositionNow * 100 / iTimeTotalMilliSec);
			m_seekPortraitTime.setProgress(nowPos);
		}
	}
	private void setProfileOptionMenu() {
		if (mSettingLayout == null) {
			return;
		}
		if (m_multiViewInfo == null) {
			mSettingLayout.setProfileOption(null, -1);
			return;
		}
		if (m_multiViewInfo.isLocalVideo()) {
			// there is no profile of local video
			mSettingLayout.setProfileOption(null, -1);
			return;
		}
		FDPlayerView playView = getTargetPlayerView();
		if (playView == null) {
			mSettingLayout.setProfileOption(null, -1);
			return;
		}
		ArrayList<ProfileProperty> profileList = playView.getVideoProfileList();
		if (profileList == null || profileList.size() == 0) {
			// this streaming has no profile
			mSettingLayout.setProfileOption(null, -1);
			return;
		}

		// The selected entry is matched by configured profile and bitrate against this player's
		// list. The current player is the one getVideoProfileList() is read from.
		int currentIndex = profileHeightToIndex(profileList,
				m_multiViewConfig.getVideoProfile(), m_multiViewConfig.getBitRate());
		mSettingLayout.setProfileOption(profileList, currentIndex);
	}
	private void setSideMenuVisibleMulti( boolean bIsVisible ) {

		if(bIsVisible) {
			Animation anim_in = AnimationUtils.loadAnimation(this, R.anim.side_menu_in);
			m_svMultiSub.startAnimation(anim_in);
			m_svMultiSub.setX(0);
			// The main area slides from -fMultiSideWidth to its new place while the side list
			// animates in. fMultiSideWidth should equal the side list width, or the slide jumps at
			// the end.
			TranslateAnimation anim = new TranslateAnimation(
					Animation.ABSOLUTE, -fMultiSideWidth,
					Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, 0);
			anim.setDuration(500);
			m_layoutMultiMainArea.startAnimation(anim);
			m_layoutMultiMainArea.setX(m_svMultiSub.getWidth());
		} else {
			Animation anim_out = AnimationUtils.loadAnimation(this, R.anim.side_menu_out);
			m_svMultiSub.startAnimation(anim_out);
			// Hiding moves the side list fully off-screen to the left by its own width, and the
			// main area returns to x=0.
			m_svMultiSub.setX(-m_svMultiSub.getWidth());
			TranslateAnimation anim = new TranslateAnimation(
					Animation.ABSOLUTE, fMultiSideWidth,
					Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, 0);
			anim.setDuration(500);
			m_layoutMultiMainArea.startAnimation(anim);
			m_layoutMultiMainArea.setX(0);
		}
	}


    private void setSideMenuVisiblePortrait(boolean visibility) {
        if (visibility) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.side_menu_in);
            m_rvPortraitSub.startAnimation(animation);
            m_rvPortraitSub.setX(0);
        } else {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.side_menu_out);
            m_rvPortraitSub.startAnimation(animation);
            // Moves the menu off-screen by its own width. A width of 0 before layout would leave
            // it at x = 0.
            m_rvPortraitSub.setX(-m_rvPortraitSub.getWidth());
        }
    }

    private void setSubtitleOptionMenu() {
        if(mSettingLayout==null){
            return;
        }
        // A null subtitle list is still passed on, with index -1 meaning nothing is selected.
        ArrayList<Subtitle> arraySubtitle = m_multiViewInfo.getSubtitleArrayList();
        if (arraySubtitle == null) {
            Log.e("FridayInterface", "subtitle is null.");
            mSettingLayout.setSubtitleOption(arraySubtitle, -1);
        } else {
            Log.e("FridayInterface", "subtitle size = " + arraySubtitle.size());
            int selectedItemIndex = m_multiViewConfig.getVideoSubtitleIndex();
            mSettingLayout.setSubtitleOption(arraySubtitle, selectedItemIndex);
        }
    }

    private void setSubtitleSizeOptionMenu() {
        if(mSettingLayout==null){
            return;
        }
        ArrayList<String> arraySubtitleSize = new ArrayList<>();
        // The index matches the order added below: big, medium, small.
        int selectedIndex = m_multiViewConfig.getSubtitleSize();

        arraySubtitleSize.add(getResources().getString(R.string.player_setting_menu_subtitle_size_b));
        arraySubtitleSize.add(getResources().getString(R.string.player_setting_menu_subtitle_size_m));
        arraySubtitleSize.add(getResources().getString(R.string.player_setting_menu_subtitle_size_s));


        mSettingLayout.setSubtitleSizeOption(arraySubtitleSize, selectedIndex);
    }

    private void showEpisodeSelectView(){
        // The list resets to the top and refreshes its data every time it is shown.
        m_rvEpisode.scrollToPosition(0);
        m_layoutEpisodeSelect.setVisibility(View.VISIBLE);
        m_adapterEpisode.notifyDataSetChanged();
    }

    private void showMultiFinishPopupWindow() {
        boolean  bHaveNextEpisode=false;
        View popupView = LayoutInflater.from(this).inflate(R.layout.view_multi_finish, null, false);

        popupView.findViewById(R.id.btn_finish_close).setOnClickListener(m_multiFinishOnClickListener);

        Button btnPrev = popupView.findViewById(R.id.btn_finish_back);
        TextView tvPrev = popupView.findViewById(R.id.tv_finish_back);

        // Without a previous episode, the back controls are hidden and get no listener, so they
        // cannot fire.
        if(m_multiViewInfo.isHavePreEpisode()) {
            btnPrev.setOnClickListener(m_multiFinishOnClickListener);
            tvPrev.setOnClickListener(m_multiFinishOnClickListener);
        }else{
            btnPrev.setVisibility(View.INVISIBLE);
            tvPrev.setVisibility(View.INVISIBLE);
        }
        popupView.findViewById(R.id.btn_finish_replay).setOnClickListener(m_multiFinishOnClickListener);

        Button btnNext = popupView.findViewById(R.id.btn_finish_next);
        TextView tvNext = popupView.findViewById(R.id.tv_finish_next);
        if(m_multiViewInfo.isHaveNextEpisode()) {
            bHaveNextEpisode=true;
            btnNext.setOnClickListener(m_multiFinishOnClickListener);
            tvNext.setOnClickListener(m_multiFinishOnClickListener);

        }else{
            btnNext.setVisibility(View.INVISIBLE);
            tvNext.setVisibility(View.INVISIBLE);
            View layoutCd = popupView.findViewById(R.id.layout_finish_countdown);
            layoutCd.setVisibility(View.INVISIBLE);
        }
        // Both finish popups write into this shared field, and the countdown reads the latest one.
        m_tvAutoNextCountdown = popupView.findViewById(R.id.tv_finish_countdown);
        // Non-focusable and full size, anchored under the multi layout. Touches outside are not
        // used to close it, so it only closes through its buttons or the countdown.
        m_popupPlayFinish = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        m_popupPlayFinish.setOutsideTouchable(false);

        m_popupPlayFinish.showAsDropDown(m_layoutMulti, 0, 0);
        if(bHaveNextEpisode) {
            // Ten-second countdown ticking each second. It only starts when a next episode exists,
            // and on finish it dismisses the popup and plays the next episode. The field is
            // overwritten on every call, so an earlier timer that is still running keeps its own
            // reference.
            m_cdtAutoNext = new CountDownTimer(10 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division floors the value, so 9,400 ms shows as 9.
                    m_tvAutoNextCountdown.setText(String.format(Locale.getDefault(), "%d秒之後自動播放下一集", (int) (millisUntilFinished / 1000)));
                }

                @Override
                public void onFinish() {
                    m_popupPlayFinish.dismiss();
                    playNextMulti();
                }
            };
            m_cdtAutoNext.start();
        }
    }

    private void showPortraitFinishPopupWindow() {
        boolean  bHaveNextEpisode=false;
        View popupView = LayoutInflater.from(this).inflate(R.layout.view_portrait_finish, null, false);

        popupView.findViewById(R.id.btn_finish_close).setOnClickListener(m_portraitFinishOnClickListener);

        Button btnPrev = popupView.findViewById(R.id.btn_finish_back);
        TextView tvPrev = popupView.findViewById(R.id.tv_finish_back);

        if(m_multiViewInfo.isHavePreEpisode()) {
            btnPrev.setOnClickListener(m_portraitFinishOnClickListener);
            tvPrev.setOnClickListener(m_portraitFinishOnClickListener);
        }else{
            btnPrev.setVisibility(View.INVISIBLE);
            tvPrev.setVisibility(View.INVISIBLE);
        }
        popupView.findViewById(R.id.btn_finish_replay).setOnClickListener(m_portraitFinishOnClickListener);

        Button btnNext = popupView.findViewById(R.id.btn_finish_next);
        TextView tvNext = popupView.findViewById(R.id.tv_finish_next);
        if(m_multiViewInfo.isHaveNextEpisode()) {
            bHaveNextEpisode=true;
            btnNext.setOnClickListener(m_portraitFinishOnClickListener);
            tvNext.setOnClickListener(m_portraitFinishOnClickListener);

        }else{
            btnNext.setVisibility(View.INVISIBLE);
            tvNext.setVisibility(View.INVISIBLE);
            View layoutCd = popupView.findViewById(R.id.layout_finish_countdown);
            layoutCd.setVisibility(View.INVISIBLE);
        }
        m_tvAutoNextCountdown = popupView.findViewById(R.id.tv_finish_countdown);
        // Portrait variant of the finish popup. It is anchored under the portrait layout and on
        // finish plays the next episode through the portrait path.
        m_popupPlayFinish = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        m_popupPlayFinish.setOutsideTouchable(false);

        m_popupPlayFinish.showAsDropDown(m_layoutPortrait, 0, 0);
        if(bHaveNextEpisode) {
            m_cdtAutoNext = new CountDownTimer(10 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    m_tvAutoNextCountdown.setText(String.format(Locale.getDefault(), "%d秒之後自動播放下一集", (int) (millisUntilFinished / 1000)));
                }

                @Override
                public void onFinish() {
                    m_popupPlayFinish.dismiss();
                    playNextPortrait();
                }
            };
            m_cdtAutoNext.start();
        }
    }


    private void startTimerMulti() {
        // The null check makes the call idempotent, so a second start does not create a second
        // timer. stopTimerMulti must null the field for a restart to work.
        if (m_timerMultiSync == null) {
            m_TimerTaskMulti = new TimerTask() {
                @Override
                public void run() {
                    MultiViewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            syncMultiSeekBarTime();
                            refreshPerSecond();
                            countWatchTime();
                            sendCdsPlayingEvent();
                            FDPlayerView pv = getTargetPlayerView();
                            if (pv != null) {
                                pv.setBufferLog();
                            }

                        }
                    });
                }
            };
            m_timerMultiSync = new Timer();
            // Runs every 500 ms with no initial delay. The task hops to the UI thread because
            // Timer runs on its own background thread, and views and players must be touched on
            // the UI thread.
            m_timerMultiSync.schedule(m_TimerTaskMulti, 0, 500);
        }

    }


    private void startTimerPortrait() {
        if (m_timerPortraitSync == null) {
            m_timerTaskPortrait = new TimerTask() {
                @Override
                public void run() {
                    MultiViewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            syncPortraitSeekBarTime();
                            refreshPerSecond();
                            sendCdsPlayingEvent();
                            FDPlayerView pv = getTargetPlayerView();
                            if (pv != null) {
                                pv.setBufferLog();
                            }
                        }
                    });
                }
            };
            m_timerPortraitSync = new Timer();
            // Same 500 ms period as the multi timer, but the first run waits 1000 ms. The portrait
            // tick does not count watch time, unlike the multi tick.
            m_timerPortraitSync.schedule(m_timerTaskPortrait, 1000, 500);
        }

    }

    private void stopTimerMulti() {
        if (m_timerMultiSync != null) {
            // Timer.cancel stops future runs, but a Runnable already posted to the UI thread can
            // still execute once afterwards.
            m_timerMultiSync.cancel();
            m_timerMultiSync = null;
        }
        if (m_TimerTaskMulti != null) {
            m_TimerTaskMulti.cancel();
            m_TimerTaskMulti = null;
        }
    }

    private void stopTimerPortrait() {
        if (m_timerPortraitSync != null) {
            m_timerPortraitSync.cancel();
            m_timerPortraitSync = null;
        }
        if (m_timerTaskPortrait != null) {
            m_timerTaskPortrait.cancel();
            m_timerTaskPortrait = null;
        }
    }

    private void syncMultiSeekBarTime() {
        // The index is bounds-checked against the list so a tick that arrives before the players
        // exist does nothing.
        if (m_listPlayerMulti != null && m_listPlayerMulti.size() > m_iMultiPlaying) {

            long lMaxTime = m_listPlayerMulti.get(m_iMultiPlaying).getMaxTime();
            m_lTimePositionNow = m_listPlayerMulti.get(m_iMultiPlaying).getCurrentTime();

            //直播修正
            if (!m_bLiveStreaming && !m_isSeekBarControlling) {

                FDTime t = new FDTime(m_lTimePositionNow);
                m_tvMultiTimeNow.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", t.getHour(), t.getMinute(), t.getSecond()));
                if (lMaxTime > 0) {
                    // Progress is a percentage. Multiplying before dividing keeps precision, for
                    // example 45,000 of 90,000 gives 50. The lMaxTime > 0 guard avoids division by
                    // zero while the duration is unknown.
                    int progress = (int) (m_lTimePositionNow * 100 / lMaxTime);
                    m_seekMultiTime.setProgress(progress);
                }


            }


            //鎖秒機制
            // Players behind the playing one speed up, players ahead of it slow down
            for (int i = 0; i < m_iMultiCount; ++i) {
                // The playing view is the time reference and is never retimed. Null entries in the
                // list are skipped, but the loop trusts m_iMultiCount not to exceed the list size.
                if (i != m_iMultiPlaying && m_listPlayerMulti.get(i) != null) {
                    long lMpvTime = m_listPlayerMulti.get(i).getCurrentTime();
                    long lOffSet = m_lTimePositionNow - lMpvTime;
                    float fSpeedRate = 1.0f;
                    // Offset is the playing player's time minus this player's, so a positive value
                    // means this player is behind. Bands: under 80 either way keeps 1.0; 80 to 200
                    // gives 1.1 or 0.9; 201 to 500 gives 1.2 or 0.8; 501 to 1000 gives 1.3 or 0.7;
                    // beyond 1000 gives 1.4 or 0.6. For example, the leader at 10,300 and this
                    // player at 10,000 gives an offset of 300 and a rate of 1.2.
                    if (lOffSet >= 80 && lOffSet <= 200) {
                        fSpeedRate = 1.1f;
                    } else if (lOffSet <= -80 && lOffSet >= -200) {
                        fSpeedRate = 0.9f;
                    } else if (lOffSet >= 201 && lOffSet <= 500) {
                        fSpeedRate = 1.2f;
                    } else if (lOffSet <= -201 && lOffSet >= -500) {
                        fSpeedRate = 0.8f;
                    } else if (lOffSet >= 501 && lOffSet <= 1000) {
                        fSpeedRate = 1.3f;
                    } else if (lOffSet <= -501 && lOffSet >= -1000) {
                        fSpeedRate = 0.7f;
                    } else if (lOffSet > 1000) {
                        fSpeedRate = 1.4f;
                    } else if (lOffSet < -1000) {
                        fSpeedRate = 0.6f;
                    }
                    // The rate is set on every tick, including back to 1.0 once a player is within
                    // 80 of the leader, so a player that has caught up stops drifting ahead.
                    m_listPlayerMulti.get(i).setSpeed(fSpeedRate);
                }
            }
        }
    }

    private void syncPortraitSeekBarTime() {
        if (m_pvPortrait == null) {
            return;
        }
        long lMaxTime = m_pvPortrait.getMaxTime();
        m_lTimePositionNow = m_pvPortrait.getCurrentTime();

        //直播修正
        if (!m_bLiveStreaming && !m_isSeekBarControlling) {
            FDTime t = new FDTime(m_lTimePositionNow);
            m_tvPortraitTimeNow.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", t.getHour(), t.getMinute(), t.getSecond()));
            if (lMaxTime > 0) {
                int progress = (int) (m_lTimePositionNow * 100 / lMaxTime);
                m_seekPortraitTime.setProgress(progress);
            }
        }

        // Seek bar and clock are still updated without a mini view; only the lock step needs it.
        if (m_pvPortraitMiniMulti == null) {
            return;
        }
        //鎖秒機制
        // The mini view speeds up when behind the portrait player and slows down when ahead
        long lMpvTime = m_pvPortraitMiniMulti.getCurrentTime();
        long lOffSet = m_lTimePositionNow - lMpvTime;
        float fSpeedRate = 1.0f;
        // Same banding as the multi view: a positive offset means the mini view is behind the
        // portrait player. For example, portrait at 5,000 and mini at 5,700 gives -700 and a rate
        // of 0.7.
        if (lOffSet >= 80 && lOffSet <= 200) {
            fSpeedRate = 1.1f;
        } else if (lOffSet <= -80 && lOffSet >= -200) {
            fSpeedRate = 0.9f;
        } else if (lOffSet >= 201 && lOffSet <= 500) {
            fSpeedRate = 1.2f;
        } else if (lOffSet <= -201 && lOffSet >= -500) {
            fSpeedRate = 0.8f;
        } else if (lOffSet >= 501 && lOffSet <= 1000) {
            fSpeedRate = 1.3f;
        } else if (lOffSet <= -501 && lOffSet >= -1000) {
            fSpeedRate = 0.7f;
        } else if (lOffSet > 1000) {
            fSpeedRate = 1.4f;
        } else if (lOffSet < -1000) {
            fSpeedRate = 0.6f;
        }
        m_pvPortraitMiniMulti.setSpeed(fSpeedRate);
    }

    private void userPausePlay(boolean needDisableClockStatus) {
        // The flag tracks a user pause. The screen may sleep while the user has paused and is kept
        // on while playing.
        m_bUserClickPause = needDisableClockStatus;
        if (m_bUserClickPause) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }


    @Override
    public void onCastConnect() {
        // Streaming is only requested when casting is permitted for this title. Otherwise a dialog
        // is shown and m_bDoChromecast stays false.
        if (m_multiViewInfo.isEnableChromecast()) {
            m_bDoChromecast = true;
            requestFridayStreamingGet(m_multiViewInfo);
        } else {
            FDMsgUtil.showAlertDialogCustom(this, "影片尚未授權Chromecast播放", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FDMsgUtil.dismissAlert();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sound:
            case R.id.btn_portrait_sound:
                setMute();
                break;

            case R.id.btn_portrait_close:
            case R.id.btn_close:
                closeActivity(FridayResult.CLOSE_REASON_USER_BREAK_ON_PLAYING);
                break;

            case R.id.btn_portrait_play:
                // Every play or pause press restarts the controls' auto-hide countdown.
                m_gestureControllerPortrait.refreshCountDown();
                playPortraitView();
                userPausePlay(false);
                break;
            case R.id.btn_portrait_pause:
                m_gestureControllerPortrait.refreshCountDown();
                pausePortraitView();
                userPausePlay(true);

                break;
            case R.id.btn_multi_pause:
                m_gestureControllerMulti.refreshCountDown();
                pauseMultiView();
                userPausePlay(true);

                break;
            case R.id.btn_multi_play:
                m_gestureControllerMulti.refreshCountDown();
                playMultiView();
                userPausePlay(false);

                break;


            case R.id.btn_setting:
            case R.id.btn_portrait_setting:                                              //設定按鈕

                // The settings layout is created once and reused. The options below are refreshed
                // on every open so they reflect the current config.
                if (mSettingLayout == null) {
                    mSettingLayout = new net.drarevex.fetvod.voplayer.ui.layout.SettingLayout(MultiViewActivity.this);
                }

                mSettingLayout.disableFFRateItem();
                mSettingLayout.disableTutorialItem();
                if (mIsSectionSwitchEnable) {
                    mSettingLayout.setSectionOptionEnable();
                    // 秀出section切換點或是關閉
                    mSettingLayout.checkSectionSwitch(m_multiViewConfig.isSectionPointVisible());
                } else {
                    mSettingLayout.setSectionOptionDisable();
                }


                mSettingLayout.setViewControllerListener(getViewControlListener());
                setProfileOptionMenu();
                setLanguageOptionMenu();
                setSubtitleOptionMenu();
                setSubtitleSizeOptionMenu();
                if (m_rootView != null) {
                    // Removing before adding keeps the layout from being attached twice and brings
                    // it to the top of the root view.
                    m_rootView.removeView(mSettingLayout);
                    m_rootView.addView(mSettingLayout);
                }
                mSettingLayout.show();

                break;

            case R.id.btn_episode_multi:
            case R.id.btn_episode_portrait:
                showEpisodeSelectView();
                break;

            case R.id.btn_multi_sub_open:
                openMultiSubView();
                break;

            case R.id.btn_multi_sub_close:
                closeMultiSubView();
                break;

            case R.id.btn_portrait_sub_open:
                openPortraitSubView();
                break;

            case R.id.btn_portrait_sub_close:
                closePortraitSubView();

                break;

            case R.id.btn_portrait_sub_portrait:
            case R.id.layout_portrait_mini_multi:
                prepareRotateToMulti();
                break;
            case R.id.btn_multi_sub_portrait:
                prepareRotateToPortrait();

                break;

            default:
                break;
        }

    }


    /**
     * The two parcelable extras are required. m_multiViewInfo and m_multiViewConfig are
     * dereferenced without null checks, so a launch intent missing either one fails here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //隱藏標題列
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature must be requested before setContentView below. Requesting it after
        // content is set throws.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //螢幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 取得裝置的網路 IP
        getDevicePublicIp();

        Intent intent = getIntent();

        m_multiViewInfo = intent.getParcelableExtra("KEY_O_MULTI_VIEW_INFO");
        m_multiViewConfig = intent.getParcelableExtra("KEY_O_MULTI_VIEW_CONFIG");

        m_bStopDownload = intent.getBooleanExtra("KEY_B_IS_STOP_DOWNLOAD", false);
        mIsNextPlayMultiView = intent.getBooleanExtra("KEY_B_IS_NEXT_PLAY_MULTI_VIEW", false);
        // Streaming type 1 marks a live stream. Only live streams read the remind-login text and
        // the event-channel flag, and only they start the remind-login timer.
        m_bLiveStreaming = m_multiViewInfo.getStreamingType() == 1;

        if (m_bLiveStreaming) {
            strRemindLoginMin = intent.getStringExtra("KEY_S_REMIND_LOGIN_STRING");
            mIsEventChannel = intent.getBooleanExtra("KEY_B_IS_EVENT_CHANNEL", false);
        }
        m_lTimePositionNow = m_multiViewInfo.getVideoPositionSec() * 1000;
        m_rootView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_multiview, null, false);
        setContentView(m_rootView);

        // A null or empty portrait list gives a count of 0. The multi list, by contrast, is
        // assumed to be present.
        m_iMultiCount = m_multiViewInfo.getMultiViewMediaArrayList().size();
        if(m_multiViewInfo.getMultiPortraitMediaArrayList() != null && m_multiViewInfo.getMultiPortraitMediaArrayList().size() > 0) {
            m_iPortraitCount = m_multiViewInfo.getMultiPortraitMediaArrayList().size();
        } else {
            m_iPortraitCount = 0;
        }

        // initConfig and initUI must run before the mode branch, because that branch touches
        // layouts and buttons that these calls create.
        initConfig();
        initUI();

        m_bIsFullScreen = false;
        // Mode 2 is portrait. Every other mode value falls through to the landscape multi grid.
        if (m_multiViewConfig.getMultiViewMode() == 2) {

            m_layoutMulti.setVisibility(View.GONE);
            m_layoutPortrait.setVisibility(View.VISIBLE);
            AppController.getInstance().getCastManager().setMediaRouteButton(m_btnChromecastPortrait);
            AppController.getInstance().getCastManager().setChromeCastListener(this);

            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

            // This loop dereferences the portrait list without the null check used above. Mode 2
            // therefore needs a non-null portrait list.
            for(int i=0; i<m_multiViewInfo.getMultiPortraitMediaArrayList().size(); i++) {
                if(m_multiViewInfo.getMultiPortraitMediaArrayList().get(i).getStreamingId() == m_multiViewConfig.getMainStreamingId()) {
                    m_iPortraitPlaying = i;
                    break;
                }
            }
            m_iPlayingType = TYPE_PORTRAIT;

            initPortraitPlayer();
            // Refreshes the adapter once the portrait player is built, so the side list reflects
            // m_iPortraitPlaying.
            m_adapterPortraitSub.notifyDataSetChanged();
        } else {

            m_layoutMulti.setVisibility(View.VISIBLE);
            m_layoutPortrait.setVisibility(View.GONE);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

            for(int i=0; i<m_multiViewInfo.getMultiViewMediaArrayList().size(); i++) {
                if(m_multiViewInfo.getMultiViewMediaArrayList().get(i).getStreamingId() == m_multiViewConfig.getMainStreamingId()) {
                    m_iMultiPlaying = i;
                    break;
                }
            }
            m_iPlayingType = TYPE_MULTIVIEW;
            initMultiPlayer();
        }
        initPopSectionBtn();

        m_AudioManager  = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Stores the music stream volume at entry. This appears to be the level to go back to when
        // muting is undone.
        m_iLastVolume = m_AudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        String scope = SharedPreferencesGetter.getScope();
        if (m_bLiveStreaming) {
            // For the "default" scope on live streams, a remind-login timer is started. When it
            // fires, the listener below shows the reminder and closes the screen.
            if ("default".equals(scope)) {
                //直播需開始計數, 提醒登入
                AppController.getInstance().setLiveStreamTimeOutListener(timeOutListener);
                postRemindLoginTimeOut();
            }
            // The live mute flag is consumed once. It is cleared right after muting so that the
            // next live screen does not inherit it.
            if (AppController.getInstance().isLiveChannelMute()) {
                setMute();
                AppController.getInstance().setLiveChannelMute(false);
            }
        } else
            refreshVolumeBtn();

        checkNeedQuerySectionItem();
        mTutorialVisible = SharedPreferencesGetter.getMultiViewTutorialVisible();

        //重置計數器
        resetWatchingCounter();

        // 沒有直式列表時,則不顯示直式列表按鈕
        if(m_multiViewInfo != null && m_multiViewInfo.getMultiPortraitMediaArrayList() != null && m_multiViewInfo.getMultiPortraitMediaArrayList().size() == 0) {
            m_btnMultiSubPortrait.setVisibility(View.GONE);
        }

        userFeedbackEvent = new UserFeedbackEvent(MultiViewActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys go through the active gesture controller instead of the system, and
        // returning true consumes the key so the system volume panel does not show.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (TYPE_MULTIVIEW == m_iPlayingType) {
                    m_gestureControllerMulti.onScrollUp();
                } else {
                    m_gestureControllerPortrait.onScrollUp();
                }
                refreshVolumeBtn();
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (TYPE_MULTIVIEW == m_iPlayingType) {
                    m_gestureControllerMulti.onScrollDown();
                } else {
                    m_gestureControllerPortrait.onScrollDown();
                }
                refreshVolumeBtn();
                return true;
            // Back first closes any open overlay (episode picker, settings), or does nothing while
            // the finish popup is showing. The screen closes only when none of these is up.
            // Returning false here still does not pass the key on, because super is never called.
            case KeyEvent.KEYCODE_BACK:
                if (m_layoutEpisodeSelect.getVisibility() == View.VISIBLE) {
                    hideEpisodeSelectView();
                    return false;
                }

                if (mSettingLayout != null && mSettingLayout.getVisibility() == View.VISIBLE) {
                    mViewControllerListener.onSettingCloseClick();
                    return false;
                }

                if (m_popupPlayFinish != null && m_popupPlayFinish.isShowing()) {
                    return false;
                }

                if(m_layoutEpisodeSelect.getVisibility() == View.VISIBLE) {
                    return false;
                }

                //隱藏緩衝
                m_progressBuffer.setVisibility(View.INVISIBLE);
                // The buffer spinner is hidden first so it does not remain over the screen while
                // it closes.
                closeActivity(FridayResult.CLOSE_REASON_USER_BREAK_ON_PLAYING);
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Suspends only the players of the active mode, and also pauses the CDS watch event so
        // watch time is not counted while the screen is in the background. The remind-login timer
        // is removed here and posted again in onResume.
        if (m_iPlayingType == TYPE_MULTIVIEW && m_listPlayerMulti != null && m_listPlayerMulti.size() > 0) {
            for (FDPlayerView playerview : m_listPlayerMulti) {
                if (playerview != null) {
                    playerview.suspend();
                }
            }

            // Cds event
            mCdsWatchEvent.suspend();
            m_btnMultiPlay.setVisibility(View.VISIBLE);
            m_btnMultiPause.setVisibility(View.GONE);
        } else if (m_iPlayingType == TYPE_PORTRAIT) {
            if (m_pvPortrait != null) {
                m_pvPortrait.suspend();
            }
            if(m_pvPortraitMiniMulti!=null){
                m_pvPortraitMiniMulti.suspend();
            }
            m_btnPortraitPlay.setVisibility(View.VISIBLE);
            m_btnPortraitPause.setVisibility(View.GONE);

            // Cds event
            mCdsWatchEvent.suspend();
        }

        removeRemindLoginTimeOut();

    }

    @Override
    public void onResume() {
        super.onResume();

        if (!m_bUserClickPause) {
            if (m_iPlayingType == TYPE_MULTIVIEW && m_listPlayerMulti != null && m_listPlayerMulti.size() > 0) {
                for (FDPlayerView playerview : m_listPlayerMulti) {
                    if (playerview != null) {
                        playerview.resume();
                    }
                }
                m_btnMultiPlay.setVisibility(View.GONE);
                m_btnMultiPause.setVisibility(View.VISIBLE);
            } else if (m_iPlayingType == TYPE_PORTRAIT) {
                if (m_pvPortrait != null) {
                    m_pvPortrait.resume();
                }

                // Resume mini multi player
                if(m_pvPortraitMiniMulti !=null){
                    m_pvPortraitMiniMulti.resume();
                }
                m_btnPortraitPlay.setVisibility(View.GONE);
                m_btnPortraitPause.setVisibility(View.VISIBLE);
            }
        }

        // The timer is re-posted on every resume, even when playback stays paused by the user.
        if (m_bLiveStreaming && "default".equals(SharedPreferencesGetter.getScope())) {
            AppController.getInstance().setLiveStreamTimeOutListener(timeOutListener);
        }
        postRemindLoginTimeOut();
    }

    @Override
    public void onIntroductoryOverlayRemove() {
        // MultiView Chromecast 功能
        if (m_iPlayingType == TYPE_MULTIVIEW) {
            if (m_GestCtrlMultiListener != null) {
                m_GestCtrlMultiListener.onStatusResult(FDGestureDetector.DEF_STATUS_CLICK_SINGLE, "");
            }
        } else {
            // MultiView Portrait Chromecast 功能
            if (m_GestCtrlPortraitListener != null) {
                m_GestCtrlPortraitListener.onStatusResult(FDGestureDetector.DEF_STATUS_CLICK_SINGLE, "");
            }
        }
    }

    /****
     * ChromeCast 功能監聽器
     ****/
    @Override
    public void onRouteShow() {

        // The operate layout is shown after 1000 ms, and only when the cast manager reports that
        // it displayed its overlay.
        if (AppController.getInstance().getCastManager().showOverlay(this)) {
            // 延遲一秒再顯示操作區塊
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (m_iPlayingType == TYPE_MULTIVIEW) {

                        if (m_layoutMultiOperate != null) {
                            m_layoutMultiOperate.setVisibility(View.VISIBLE);
                        }
                    } else {

                        // The null check tests the multi layout, but the portrait layout is the
                        // one made visible.
                        if (m_layoutMultiOperate != null) {
                            m_layoutPortraitOperate.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }, 1000L);
        }
    }

    @Override
    public void onFridaySuccess(FridayResult action) {

        int actionId = action.getId();

        // Action id 0 carries new multi-view info. During a cast handoff it replaces
        // m_multiViewInfo and resumes the cast. Otherwise it either switches the portrait main
        // stream or refreshes and replays. Action id 3 carries section items.
        if (actionId == 0) {

            if (m_bDoChromecast) {
                m_multiViewInfo = action.getMultiViewInfo();
                chromecastStreamingGetSuccess();
            } else {
                if (mIsChangPortraitPosition && m_iPlayingType == TYPE_PORTRAIT) {
                    processChangePortraitPosition(action);
                } else {
                    refreshMultiInfoAndPlay(action);
                }
                checkNeedQuerySectionItem();
            }
        }
        else {

            if (actionId == 3) {
                refreshSectionItem(action);
            }
        }
    }

    @Override
    public void onFridayError(FridayResult action) {

        int errorId = action.getId();

        // Error id 0 is fatal. Dismissing the alert closes the screen with reason 8. Error id 1 is
        // dispatched by the action bit mask: 4 means rejected, 8 means rejected by another device.
        if (errorId == 0) {

            FDMsgUtil.showAlertDialogCustom(MultiViewActivity.this, action.getMessage(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FDMsgUtil.dismissAlert();
                    closeActivity(8);
                }
            });
        }
        else if (errorId == 1) {
            if ((action.getAction() & 4) == 4) {
                onRejected(action.getMessage());
            } else if ((action.getAction() & 8) == 8) {
                onRejectOther(action.getMessage());
            }
        }
    }

    @Override
    public void requestFridayPlayStop(MultiViewInfo multiViewInfo) {

        // No play/stop call is made when AppConfiguration reports a DB crash.
        if (AppConfiguration.isDbCrash()) {
            return;
        }

        // Friday play/stop API 呼叫
        new APIManager(MultiViewActivity.this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "play/stop", new APIParams().setPlayStopParam()) {
            @Override
            public void onError(APIResponse response) {

                int errorCode = response.getCode();
                String message = response.getMessage();
                // Results are wrapped with id 2, which onFridaySuccess and onFridayError do not
                // branch on, so they have no visible effect there.
                MultiViewActivity.this.onFridayError(new FridayResult<>(2, errorCode, 0, message, null));
            }

            @Override
            public void onSuccess(APIResponse response) {

                int code = response.getCode();
                String message = response.getMessage();
                MultiViewActivity.this.onFridaySuccess(new FridayResult<>(2, code, 0, message, null));
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }

    @Override
    public void requestFridayPlayUpdate(int streamingType, int status, int sourceId, long videoPositionSec, int mainStreamingId) {

        // Status 11 is never reported to play/update.
        if (status == 11) {
            return;
        }

        // Friday play/update API 呼叫
        new APIManager(MultiViewActivity.this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "play/update", new APIParams().setPlayUpdateParam(streamingType, status, sourceId, videoPositionSec, mainStreamingId)) {
            @Override
            public void onError(APIResponse response) {

                // A null response is dropped silently.
                if (null == response) {
                    return;
                }

                int status = response.getStatus();
                int errorCode = response.getCode();

                // A non-200 status with code 2222 or 1003 means this device was kicked by another
                // one (action 7, reason 2). Code 2221 means this device kicked another one (action
                // 11). Any other error is forwarded with its message and action 0. All of these
                // use id 1, so onFridayError routes them by the action bits.
                if ((status != 200) && (errorCode == 2222 || errorCode == 1003)) {

                    FridayResult<String> fridayResult = new FridayResult<String>(1, errorCode, 7, MultiViewActivity.this.getString(R.string.api_error_kick_by_another_device), null);
                    fridayResult.setReason(2);
                    MultiViewActivity.this.onFridayError(fridayResult);
                } else if ((status != 200) && (errorCode == 2221)) {

                    FridayResult<String> fridayResult = new FridayResult<String>(1, errorCode, 11, MultiViewActivity.this.getString(R.string.api_error_kick_another_device), null);
                    fridayResult.setReason(-1);
                    MultiViewActivity.this.onFridayError(fridayResult);
                } else {

                    String message = response.getMessage();
                    FridayResult<String> fridayResult = new FridayResult<String>(1, errorCode, 0, message, null);
                    fridayResult.setReason(-1);
                    MultiViewActivity.this.onFridayError(fridayResult);
                }
            }

            @Override
            public void onSuccess(APIResponse response) {

                Log.e("FridayInterface", "play progress updated.");
                // Action -1 carries neither bit 4 nor bit 8, and success id 1 matches no branch in
                // onFridaySuccess, so a successful update only logs.
                FridayResult<String> fridayResult = new FridayResult<String>(1, 200, -1, "play progress updated.", null);
                MultiViewActivity.this.onFridaySuccess(fridayResult);
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }


	
	// Request the streaming info of the multi view
	@Override
	public void requestFridayStreamingGet(MultiViewInfo multiViewContentInfo) {
		new PlayMultiViewIntent(this, multiViewContentInfo) {
			@Override
			public void onUpdateMediaTokenError(APIResponse error) {
				
				String message = error.getMessage();
				int code = error.getCode();
				int status = error.getStatus();
				int action = 7;
				// Only error code 1005 maps to a different reason value; every other code gets the
				// same one.
				int reason = code == 1005 ? 18 : 9;
				
				// The first argument is 0 for streaming results, while section results pass 3. The
				// status comes from getStatus here, but from getCode in the section error path.
				FridayResult<MultiViewInfo> response = new FridayResult<>(0, status, 0, message, null);
				response.setAction(action);
				response.setReason(reason);
				
				MultiViewActivity.this.onFridayError(response);
			}
			
			@Override
			public void onUpdateMediaTokenSuccess(MultiViewInfo data) {
				// A success result always carries status 200 and the message "success", whatever
				// the response held.
				FridayResult<MultiViewInfo> response = new FridayResult<>(0, 200, 0, "success", data);
				MultiViewActivity.this.onFridaySuccess(response);
				
			}
			
			@Override
			public void remindContinueDialog() {
			}
		};
	}
	
	@Override
	public void requestFridaySectionItem(int contentId) {
		new APIManager(MultiViewActivity.this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "position/get", new APIParams().setPositionGetParams(contentId)) {
			@Override
			public void onError(APIResponse error) {
				Log.e("FridayInterface", "section request error : " + error.getMessage());
				
				// The status is read from getCode, unlike the streaming error path.
				int status = error.getCode();
				String errMsg = error.getMessage();
				FridayResult<MultiViewInfo> response = new FridayResult<>(3, status, 0, errMsg, null);
				MultiViewActivity.this.onFridayError(response);
			}
			
			@Override
			public void onFinish(APIResponse resp) {
			
			}
			
			@Override
			public void onSuccess(APIResponse success) {
				Log.e("FridayInterface", success.toString());
				
				try {
					JSONObject jsonData = success.getJsonData();
					// Throwing here sends a null payload through the same catch below, so it is
					// reported as an error rather than as an empty success.
					if (jsonData == null) throw new JSONException("JsonObject is null.");
					
					JSONArray sectionItemArray = jsonData.getJSONArray("positionList");
					int size = sectionItemArray.length();
					// An empty list is only logged. A success result with an empty list is still
					// delivered.
					if (size == 0) Log.e("FridayInterface", "Section item size is 0.");
					
					ArrayList<SectionItem> sectionItemArrayList = new ArrayList<>();
					for (int i = 0; i < size; i++) {
						// Entries that are not JSON objects are skipped without notice, so the
						// result can be shorter than positionList.
						if (sectionItemArray.get(i) == null || !(sectionItemArray.get(i) instanceof JSONObject)) continue;
						
						JSONObject temp = (JSONObject) sectionItemArray.get(i);
						SectionItem item = new SectionItem(temp);
						sectionItemArrayList.add(item);
					}
					
					int status = success.getCode();
					String message = success.getMessage();
					FridayResult<ArrayList<SectionItem>> response = new FridayResult<>(3, status, 0, message, sectionItemArrayList);
					
					MultiViewActivity.this.onFridaySuccess(response);
					
				} catch (JSONException e) {
					Log.e("FridayInterface", "Section parser exception : " + e.toString());
					// Parse failures go through onError with code -1, so the caller gets an error
					// result of type 3 and never a partial list.
					this.onError(new APIResponse(-1, "Section parser exception", -1, null));
				}
				
			}
		};
	}
	
	@Override
	public void onCastDisconnect() {
	}
	
	@Override
	public void onMediaEnd() {
	}
	
	@Override
	public void onCastStateChange(int playerState) {
	
	}
	
	@Override
	public void onDeviceStatusChange(int deviceStatus) {
	}
	
	@Override
	public void onUpdatePosition() {
	
	}
	
	@Override
	public void onStatusUpdated(MediaStatus mediaStatus) {
	
	}
	
	@Override
	public void onRouteHide() {
		// Hiding the route removes the cast overlay held by the app-wide cast manager.
		AppController.getInstance().getCastManager().removeOverlay();
	}
	
	public class PortraitSubViewAdapter extends RecyclerView.Adapter implements View.OnClickListener {
		
		private PortraitSubViewAdapter() {
		}
		
		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_portrait_sub_item, parent, false);
			view.setOnClickListener(this);
			
			return new PortraitViewHolder(view);
		}
		
		@Override
		public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
			if (holder instanceof PortraitViewHolder) {
				// The portrait now playing shows the mask and hides its image. Every other row
				// loads its image. The position tag is set in both cases.
				if (m_iPortraitPlaying == position) {
					((PortraitViewHolder) holder).portraitMask.setVisibility(View.VISIBLE);
					((PortraitViewHolder) holder).portraitImage.setVisibility(View.GONE);
				} else {
					((PortraitViewHolder) holder).portraitMask.setVisibility(View.GONE);
					((PortraitViewHolder) holder).portraitImage.setVisibility(View.VISIBLE);
					
					// The position indexes the portrait media list, so m_iPortraitCount must not
					// exceed that list's size.
					ImageLoader.loadMultiViewPortrait(MultiViewActivity.this, ((PortraitViewHolder) holder).portraitImage, m_multiViewInfo.getMultiPortraitMediaArrayList().get(position).getPortraitImageUrl());
				}
				
				((PortraitViewHolder) holder).itemView.setTag(position);
			}
		}
		
		@Override
		public int getItemCount() {
			// The count comes from m_iPortraitCount, not from the list, so the two must be kept in
			// step.
			return m_iPortraitCount;
		}
		
		@Override
		public void onClick(View v) {
			// The tag is the adapter position set in onBindViewHolder. Tapping the portrait
			// already playing does nothing.
			int tag = (int) v.getTag();
			if (tag != m_iPortraitPlaying)
				changePortraitPlaying(tag);
		}
		
		public class PortraitViewHolder extends RecyclerView.ViewHolder {
			
			public View itemView;
			public ImageView portraitImage;
			public RelativeLayout portraitMask;
			
			private PortraitViewHolder(View itemView) {
				super(itemView);
				this.itemView = itemView;
				
				portraitImage = itemView.findViewById(R.id.iv_portrait_image);
				portraitMask = itemView.findViewById(R.id.view_portrait_sub_mask);
			}
		}
	}
	
	public class EpisodeSelectAdapter extends RecyclerView.Adapter implements View.OnClickListener {
		
		private EpisodeSelectAdapter() {
		}
		
		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_episode_item, parent, false);
			EpisodeViewHolder holder = new EpisodeViewHolder(view);
			// Only the image takes clicks, while the position tag sits on the item view. onClick
			// therefore reads the tag from the image's parent.
			holder.sectionImage.setOnClickListener(this);
			
			return holder;
		}
		
		@Override
		public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
			if (holder instanceof EpisodeViewHolder) {
				ImageLoader.load(MultiViewActivity.this, ImageLoader.PLAYER_SECTION, ((EpisodeViewHolder) holder).sectionImage, m_listSectionItem.get(position).getSectionImageUrl());
				((EpisodeViewHolder) holder).sectionName.setText(m_listSectionItem.get(position).getSectionName());
				// Section time is in seconds. Casting to long before multiplying by 1000 keeps
				// large values from overflowing int; 3,000,000 s becomes 3,000,000,000 ms, which
				// is past the int range.
				FDTime time = new FDTime((long) m_listSectionItem.get(position).getSectionTime() * 1000);
				((EpisodeViewHolder) holder).sectionTime.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", time.getHour(), time.getMinute(), time.getSecond()));
				
				((EpisodeViewHolder) holder).itemView.setTag(position);
			}
			
		}
		
		@Override
		public int getItemCount() {
			// A null section list shows as an empty list instead of failing.
			if (m_listSectionItem != null)
				return m_listSectionItem.size();
			else return 0;
		}
		
		@Override
		public void onClick(View v) {
			// The position tag is set on the item view, the parent of the clicked image
			View parent = (View) v.getParent();
			int tag = (int) parent.getTag();
			
			// Multiplying by 1000L widens to long for the same reason as in onBindViewHolder.
			long sectionTime = m_listSectionItem.get(tag).getSectionTime() * 1000L;
			
			// A playing type other than TYPE_MULTIVIEW or TYPE_PORTRAIT seeks nothing, but the
			// selector is still hidden.
			if (m_iPlayingType == TYPE_MULTIVIEW)
				setAllPlayerTimeMulti(sectionTime);
			else if (m_iPlayingType == TYPE_PORTRAIT)
				setAllPlayerTimePortrait(sectionTime);
			
			hideEpisodeSelectView();
		}
		
		public class EpisodeViewHolder extends RecyclerView.ViewHolder {
			public View itemView;
			public ImageView sectionImage;
			public TextView sectionName;
			public TextView sectionTime;
			
			private EpisodeViewHolder(View itemView) {
				super(itemView);
				this.itemView = itemView;
				
				sectionImage = itemView.findViewById(R.id.iv_section_image);
				sectionName = itemView.findViewById(R.id.tv_section_name);
				sectionTime = itemView.findViewById(R.id.tv_section_time);
			}
		}
	}
	
	public int getConfigurationMultiViewMode() {
		// Falls back to mode 1 while no play configuration is set.
		return m_multiViewConfig != null ? m_multiViewConfig.getMultiViewMode() : 1;
	}
	
	private void fridayPlayUpdateStart() {
		m_bPlayUpdateIsPlay = true;
	}
	
	private MultiViewMedia getMainPortraitMediaInfo() {
		// Returns null when the info or its portrait list is missing. Otherwise m_iPortraitPlaying
		// must be a valid index into that list.
		return m_multiViewInfo != null && m_multiViewInfo.getMultiPortraitMediaArrayList() != null
				? m_multiViewInfo.getMultiPortraitMediaArrayList().get(m_iPortraitPlaying) : null;
	}
	
	private MultiViewMedia getMainViewsMediaInfo() {
		// Same rule as for portraits: m_iMultiPlaying must be a valid index into the views list.
		return m_multiViewInfo != null && m_multiViewInfo.getMultiViewMediaArrayList() != null
				? m_multiViewInfo.getMultiViewMediaArrayList().get(m_iMultiPlaying) : null;
	}
	
	private FDPlayerView getPortraitMainPlayer() {
		return m_pvPortrait;
	}
	
	private FDPlayerView getProtraitMiniPlayer() {
		return m_pvPortraitMiniMulti;
	}
	
	private FDSeekBar getTargetSeekBar() {
		// Portrait mode drives the portrait seek bar. Every other playing type uses the multi-view
		// seek bar.
		return isPortraitMode() ? m_seekPortraitTime : m_seekMultiTime;
	}
	
	private void hideEpisodeSelectView() {
		// INVISIBLE keeps the layout's space, unlike GONE.
		m_layoutEpisodeSelect.setVisibility(View.INVISIBLE);
	}
	
	private boolean isPortraitMode() {
		return m_iPlayingType == TYPE_PORTRAIT;
	}
	
	private boolean isViewsMode() {
		return m_iPlayingType == TYPE_MULTIVIEW;
	}
}
