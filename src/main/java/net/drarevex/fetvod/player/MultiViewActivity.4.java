package net.drarevex.fetvod.player;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import com.google.firebase.perf.network.FirebasePerfHttpClient;

import java.util.ArrayList;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.FridayInterface;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.fridayinterface.MultiViewPlayConfiguration;
import net.drarevex.fetvod.object.Episode;
import net.drarevex.fetvod.service.castComponents.CastManager;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.dialog.CheckBoxDialog;
import net.drarevex.fetvod.util.FDLogUtil;
import net.drarevex.fetvod.voplayer.object.AudioProperty;
import net.drarevex.fetvod.voplayer.object.SectionItem;
import net.drarevex.fetvod.voplayer.object.Subtitle;
import net.drarevex.fetvod.voplayer.ui.MediaRouteButtonHoloLight;
import net.drarevex.fetvod.voplayer.viewsListener.ViewControllerCallback;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * @class MultiViewActivity
 * @brief  多視角 activity
 */

public class MultiViewActivity extends FragmentActivity implements
        View.OnClickListener
        , FridayInterface
        , CastManager.ChromeCastListener {


    /////////// private variable ///////////
    private int m_iPlayingType = 1;     // 1 = 多角度, 2 = 直立式。

    private MultiViewInfo m_multiViewInfo;
    private int m_iCloseReason;
    private boolean mIsNextPlayMultiView;

    private RelativeLayout m_layoutMulti;       // 多角度 View
    private RelativeLayout m_layoutPortrait;    // 直立式 View

    private MultiViewPlayConfiguration m_multiViewConfig;

    private ImageView m_ivSectionClose;
    //===================================================================
    // 直立式 component

    private RelativeLayout m_layoutPortraitMainArea;
    private RelativeLayout m_layoutPortraitMiniMulti;
    private FDPlayerView m_pvPortrait;
    private FDPlayerView m_pvPortraitMiniMulti;

    private TextView m_tvTitlePortrait;

    private MediaRouteButtonHoloLight m_btnChromecastMulti;
    private MediaRouteButtonHoloLight m_btnChromecastPortrait;
    //===================================================================
    // 多角度 component

    private TextView m_tvTitleMulti;
    private RelativeLayout m_layoutMultiMainArea;
    private LinearLayout m_layoutMultiSub;
    private LinearLayout m_popSection;
    private LinearLayout m_viewMultiPlayingMask;
    private TextView m_tvSectionBtn;

    //===================================================================

    private ArrayList<ConstraintLayout> m_listLayoutMultiSubItem = new ArrayList<>();
    private ArrayList<FDPlayerView> m_listPlayerMulti = new ArrayList<>();
    private int m_iMultiCount = 0;
    private int m_iMultiPlaying = 0;
    private int m_iPortraitPlaying = 0;

    private boolean m_bIsFullScreen = false;
    private long m_lTimePositionNow = 0;
    private boolean m_bStopDownload = false;
    private boolean m_bLiveStreaming = false;
    private boolean mIsEventChannel = false;
    private ViewControllerCallback mViewControllerListener;


    private static int DEF_PLAY_UPDATE_COUNT = 60;
    private int m_iPlayUpdateCountDown = 1;
    private boolean m_bPlayUpdateIsPlay = false;
    public boolean isPlayerReady;

    public CheckBoxDialog checkBoxDialog = null;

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
                    MultiViewActivity.invokeProcessFirebasePlayerErrorEvent(MultiViewActivity.this, isCheckboxOn);
                    // With the checkbox on, user feedback is collected and the activity stays
                    // open. With it off, the error reports are sent and the activity closes with
                    // reason 9.
                    if (isCheckboxOn) {

                        MultiViewActivity.invokeProcessUserFeedbackEvent(MultiViewActivity.this);
                        dialog.dismiss();
                    } else {    // isCheckboxOn == false

                        MultiViewActivity.invokeProcessGoogleScriptPlayerErrorEvent(MultiViewActivity.this);
                        MultiViewActivity.invokeProcessAliyunErrorEvent(MultiViewActivity.this);
                        dialog.dismiss();
                        checkBoxDialog = null;
                        MultiViewActivity.invokeCloseActivity(MultiViewActivity.this, 9);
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

        m_iPlayingType = 1;   // 多角度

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

        m_iPlayingType = 2;   // 直立式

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
        int iStreamingId = m_iPlayingType == 1 ?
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

        if (m_multiViewInfo.getContentType() == 1) {
            // Movie

            return m_multiViewInfo.getChineseName();
        } else if (m_multiViewInfo.getContentType() == 2 || m_multiViewInfo.getContentType() == 3 || m_multiViewInfo.getContentType() == 4) {
            // Series、Episode、Trailer

            return m_multiViewInfo.getChineseName() + m_multiViewInfo.getEpisodeName();
        } else if (m_multiViewInfo.getContentType() == 11) {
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

        m_iPlayingType = 1;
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
                MultiViewActivity.invokeOnPopSectionClick(MultiViewActivity.this);
            }
        });

        m_ivSectionClose = m_popSection.findViewById(R.id.iv_close);
        m_ivSectionClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiViewActivity.invokeOnPopSectionClose(MultiViewActivity.this);
            }
        });
    }

    /**
     * 初始化 直立式播放器
     */
    private void initPortraitPlayer() {

        m_iPlayingType = 2;

        m_tvTitlePortrait.setText(getMediaTitle());
        m_pvPortrait = new FDPlayerView(MultiViewActivity.this);
        m_pvPortrait.setEnableCustomizeProgress(true);
        setAnalyticsWebParams(m_pvPortrait);
        // Player ids are fixed here: 1 for the main portrait player and 2 for the mini multi
        // player. Both share one listener, which can tell them apart by this id.
        m_pvPortrait.initPlayer(MultiViewActivity.this, 1, m_portraitPlayerListener);
        m_layoutPortraitMainArea.addView(m_pvPortrait, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT));

        m_pvPortraitMiniMulti = new FDPlayerView(MultiViewActivity.this);
        m_pvPortraitMiniMulti.initPlayer(MultiViewActivity.this, 2, m_portraitPlayerListener);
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
                        MultiViewActivity.setDeviceIp(MultiViewActivity.this, mIp.trim());

                        Log.e("FridayInterface", "#IP : " + MultiViewActivity.getDeviceIp(MultiViewActivity.this));

                    } else {

                        Log.e("FridayInterface", "#IP : response body is null.");
                    }


                } catch (Exception e) {

                    Log.e("FridayInterface", "#IP : Exception = " + e.toString());
                    e.printStackTrace();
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

                final FDPlayerView player = MultiViewActivity.invokeGetTargetPlayerView(MultiViewActivity.this);

                if (player != null) {
                    // option indexes the audio list directly. An index out of range throws on the
                    // UI thread before the worker thread starts.
                    final AudioProperty audioProperty = MultiViewActivity.getMultiViewInfo(MultiViewActivity.this).getAudioPropertyArrayList().get(option);

                    // The player change and the saved config update both run off the UI thread,
                    // with no ordering between successive selections.
                    new Thread(new Runnable() {
                        @Override

                        public void run() {

                            player.setAudioProfileByProperty(audioProperty);
                            MultiViewActivity.getMultiViewConfig(MultiViewActivity.this).setAudioProperty(audioProperty);

                        }
                    }).start();
                } else {

                    onSettingCloseClick();
                }


            }

            @Override
            public void onSettingSubtitleSelected(final int option) {

                Log.e("FridayInterface", "subtitle selected ,option = " + option);

                final FDPlayerView player = MultiViewActivity.invokeGetTargetPlayerView(MultiViewActivity.this);

                if (player != null) {

                    final Subtitle subtitle = MultiViewActivity.getMultiViewInfo(MultiViewActivity.this).getSubtitleArrayList().get(option);

                    new Thread(new Runnable() {
                        @Override

                        public void run() {

                            player.setSubtitle(subtitle);
                            MultiViewActivity.getMultiViewConfig(MultiViewActivity.this).setVideoSubtitleIndex(option);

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

                final FDPlayerView player = MultiViewActivity.invokeGetTargetPlayerView(MultiViewActivity.this);

                if (player != null) {

                    new Thread(new Runnable() {
                        @Override

                        public void run() {

                            player.setSubtitleFontSize(option, MultiViewActivity.invokeIsPortraitMode(MultiViewActivity.this));
                            MultiViewActivity.getMultiViewConfig(MultiViewActivity.this).setSubtitleSize(option);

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

                final FDPlayerView player = MultiViewActivity.invokeGetTargetPlayerView(MultiViewActivity.this);

                if (player != null) {


                    new Thread(new Runnable() {
                        @Override

                        public void run() {

                            player.setVideoProfile(option);

                            // The bitrate string is parsed before being saved. The profile height
                            // comes from the same list index, so both values refer to one profile.
                            int iBitRate = Utils.stringToInt(player.getVideoProfileList().get(option).getBitRate());
                            MultiViewActivity.getMultiViewConfig(MultiViewActivity.this).setBitRate(iBitRate);
                            MultiViewActivity.getMultiViewConfig(MultiViewActivity.this).setVideoProfile(MultiViewActivity.invokeProfileIndexToHeight(MultiViewActivity.this, player.getVideoProfileList(), option, iBitRate));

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
                if (MultiViewActivity.getSettingLayout(MultiViewActivity.this) != null && MultiViewActivity.getRootView(MultiViewActivity.this) != null) {
                    MultiViewActivity.getSettingLayout(MultiViewActivity.this).hide();
                    MultiViewActivity.getRootView(MultiViewActivity.this).removeView(MultiViewActivity.getSettingLayout(MultiViewActivity.this));
                }
            }

            @Override
            public void onSettingSectionSwitchChanged(boolean isOpen) {

                // The target seek bar is used without a null check, so it must exist whenever the
                // section switch can be toggled.
                MultiViewActivity.invokeGetTargetSeekBar(MultiViewActivity.this).setIsShowDot(isOpen);
                MultiViewActivity.getMultiViewConfig(MultiViewActivity.this).setSectionPointVisible(isOpen);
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
                MultiViewActivity.setTutorialVisible(MultiViewActivity.this, true);
                SharedPreferencesSetter.setMultiViewTutorialVisible(true);
                MultiViewActivity.getTutorialLayout(MultiViewActivity.this).hide();
                MultiViewActivity.getRootView(MultiViewActivity.this).removeView(MultiViewActivity.getTutorialLayout(MultiViewActivity.this));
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

}
