package net.drarevex.fetvod.player;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.FridayInterface;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.service.castComponents.CastManager;
import net.drarevex.fetvod.tool.CdsWatchEvent;
import net.drarevex.fetvod.util.FDMsgUtil;
import net.drarevex.fetvod.view.FDSeekBar;
import net.drarevex.fetvod.voplayer.ui.MediaRouteButtonHoloLight;

public class MultiViewActivity extends FragmentActivity implements View.OnClickListener, FridayInterface, CastManager.ChromeCastListener {
    private RelativeLayout m_rootView;
    private RelativeLayout m_layoutMulti;
    private RelativeLayout m_layoutPortrait;
    private TextView m_tvMultiTimeNow;
    private TextView m_tvMultiTimeTotal;
    private TextView m_tvPortraitTimeNow;
    private TextView m_tvPortraitTimeTotal;
    private TextView m_tvTitleMulti;
    private TextView m_tvTitlePortrait;

    private ConstraintLayout m_layoutEpisodeSelect;
    private RecyclerView m_rvEpisode;

    private MediaRouteButtonHoloLight m_btnChromecastMulti;
    private MediaRouteButtonHoloLight m_btnChromecastPortrait;

    private MultiViewInfo m_multiViewInfo;

    private RelativeLayout m_layoutMultiMainArea;
    private RelativeLayout m_layoutMultiOperate;
    private LinearLayout m_layoutMultiSub;

    private ScrollView m_svMultiSub;
    private Button m_btnMultiPlay;
    private Button m_btnMultiPause;
    private Button m_btnEpisodeMulti;
    private Button m_btnMultiSubPortrait;
    private Button m_btnMultiSubClose;
    private Button m_btnMultiSubOpen;
    private Button m_btnMultiSound;
    private Button mBtnSetting;
    private Button mBtnSettingPortrait;

    private Button m_btnEpisodePortrait;
    private Button m_btnPortraitPlay;
    private Button m_btnPortraitPause;
    private Button m_btnPortraitSubMulti;
    private Button m_btnPortraitSubClose;
    private Button m_btnPortraitSubOpen;
    private Button m_btnPortraitSound;

    private LinearLayout m_viewMultiPlayingMask;

    private RelativeLayout m_layoutPortraitMainArea;
    private RelativeLayout m_layoutPortraitOperate;
    private RelativeLayout m_layoutPortraitMiniMulti;

    private FDSeekBar m_seekMultiTime;
    private FDSeekBar m_seekPortraitTime;

    private TextView m_tvSectionBtn;

    private FDGestureController m_gestureControllerMulti;
    private FDGestureController m_gestureControllerPortrait;

    private RecyclerView m_rvPortraitSub;

    private ProgressBar m_progressBuffer;

    private LinearLayout m_popSection;

    private boolean m_bLiveStreaming;

    // 1: multi-view, 2: portrait
    private int m_iPlayingType = 1;
    private long m_lTimePositionNow = 0;

    private ArrayList<ConstraintLayout> m_listLayoutMultiSubItem = new ArrayList<>();
    private ArrayList<FDPlayerView> m_listPlayerMulti = new ArrayList<>();
    private int m_iMultiPlaying = 0;
    private boolean m_bStartPlayMulti = false;
    private float fMultiSideWidth = 0;

    private FDPlayerView m_pvPortrait;

    private boolean m_bStartPlayPortrait = false;

    private int m_iPlayUpdateCountDown = 1;
    private boolean m_bPlayUpdateIsPlay = false;
    private PortraitSubViewAdapter m_adapterPortraitSub;
    private EpisodeSelectAdapter m_adapterEpisode;
    private FDPlayerView m_pvPortraitMiniMulti;

    private boolean m_bIsShowPopHeader = true;
    private boolean m_bIsShowPopTailer = true;
    private boolean m_bIsShowPopEgg = true;
    private long m_lTimeSectionHeader = -1;
    private long m_lTimeSectionEgg = -1;

    private CdsWatchEvent mCdsWatchEvent = new CdsWatchEvent();

    private View.OnClickListener m_episodeSelectOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int iViewID = v.getId();
            if (iViewID == R.id.btn_episode_close) {
                invokeHideEpisodeSelectView(MultiViewActivity.this);
            }
        }
    };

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
                if (m_iPlayingType == 1) {
                    // m_lTimeSectionHeader keeps -1 until a header time is set, so this seek
                    // relies on a header pop-up being shown only after that.
                    setAllPlayerTimeMulti(m_lTimeSectionHeader);
                } else if (m_iPlayingType == 2) {
                    setAllPlayerTimePortrait(m_lTimeSectionHeader);
                }
            } else if (type == 2) {
                if (m_iPlayingType == 1) {
                    // For the tail section the jump lands 2 seconds (2 * 1000 ms) before the end
                    // of the currently selected multi-view player, so playback still reaches its
                    // end and the finish handling runs. A 600000 ms video jumps to 598000.
                    setAllPlayerTimeMulti(m_listPlayerMulti.get(m_iMultiPlaying).getMaxTime() - 2 * 1000);
                } else if (m_iPlayingType == 2) {
                    setAllPlayerTimePortrait(m_pvPortrait.getMaxTime() - 2 * 1000);
                }
            } else if (type == 3) {
                if (m_iPlayingType == 1) {
                    setAllPlayerTimeMulti(m_lTimeSectionEgg);
                } else if (m_iPlayingType == 2) {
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
                setPlayUpdateIsPlay(MultiViewActivity.this, true);
                invokeSendFridayPlayUpdate(MultiViewActivity.this, true);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FDMsgUtil.dismissAlert();
                // Both refusal paths close with code 2; a normal finish closes with code 3.
                invokeCloseActivity(MultiViewActivity.this, 2);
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
                invokeCloseActivity(MultiViewActivity.this, 2);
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
        // A finished episode closes the activity with code 3, after the timer is stopped and the
        // start flag cleared.
        closeActivity(3);
    }

    private void playFinishPortrait() {
        stopTimerPortrait();
        m_bStartPlayPortrait = false;
        closeActivity(3);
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
}
