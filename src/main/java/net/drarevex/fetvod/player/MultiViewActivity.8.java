package net.drarevex.fetvod.player;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.FridayInterface;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.fridayinterface.MultiViewPlayConfiguration;
import net.drarevex.fetvod.service.castComponents.CastManager;
import net.drarevex.fetvod.util.FDMsgUtil;
import net.drarevex.fetvod.view.FDSeekBar;
import net.drarevex.fetvod.voplayer.ui.layout.SettingLayout;

public class MultiViewActivity extends FragmentActivity implements View.OnClickListener, FridayInterface, CastManager.ChromeCastListener {
    private boolean m_bLiveStreaming;
    private boolean m_bDoChromecast = false;
    private SettingLayout mSettingLayout;
    private RelativeLayout m_layoutMulti, m_layoutPortrait, m_rootView;
    private ConstraintLayout m_layoutEpisodeSelect;

    private TextView m_tvPortraitTimeNow, m_tvMultiTimeNow, m_tvAutoNextCountdown;
    private long m_lTimePositionNow = 0;
    private PopupWindow m_popupPlayFinish;
    private CountDownTimer m_cdtAutoNext;

    private FDSeekBar m_seekMultiTime, m_seekPortraitTime;
    private RecyclerView m_rvEpisode, m_rvPortraitSub;
    private EpisodeSelectAdapter m_adapterEpisode;
    private boolean m_isSeekBarControlling = false;

    private Timer m_timerMultiSync, m_timerPortraitSync;
    private FDGestureController m_gestureControllerPortrait, m_gestureControllerMulti;
    private TimerTask m_timerTaskPortrait, m_TimerTaskMulti;
    private FDPlayerView m_pvPortraitMiniMulti, m_pvPortrait;

    private boolean m_bUserClickPause = false;


    private ArrayList<FDPlayerView> m_listPlayerMulti = new ArrayList<>();
    private MultiViewInfo m_multiViewInfo;
    private MultiViewPlayConfiguration m_multiViewConfig;
    private int m_iMultiCount = 0;
    private int m_iMultiPlaying = 0;
    private boolean mIsSectionSwitchEnable = false;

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
        ArrayList<String> arraySubtitle = m_multiViewInfo.getSubtitleArrayList();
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
                    MultiViewActivity.getAutoNextCountdownView(MultiViewActivity.this).setText(String.format(Locale.getDefault(), "%d秒之後自動播放下一集", (int) (millisUntilFinished / 1000)));
                }

                @Override
                public void onFinish() {
                    MultiViewActivity.getPopupPlayFinish(MultiViewActivity.this).dismiss();
                    MultiViewActivity.invokePlayNextMulti(MultiViewActivity.this);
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
                    MultiViewActivity.getAutoNextCountdownView(MultiViewActivity.this).setText(String.format(Locale.getDefault(), "%d秒之後自動播放下一集", (int) (millisUntilFinished / 1000)));
                }

                @Override
                public void onFinish() {
                    MultiViewActivity.getPopupPlayFinish(MultiViewActivity.this).dismiss();
                    MultiViewActivity.invokePlayNextPortrait(MultiViewActivity.this);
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
                            MultiViewActivity.invokeSyncMultiSeekBarTime(MultiViewActivity.this);
                            MultiViewActivity.invokeRefreshPerSecond(MultiViewActivity.this);
                            MultiViewActivity.invokeCountWatchTime(MultiViewActivity.this);
                            MultiViewActivity.invokeSendCdsPlayingEvent(MultiViewActivity.this);
                            FDPlayerView pv = MultiViewActivity.invokeGetTargetPlayerView(MultiViewActivity.this);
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
                            MultiViewActivity.invokeSyncPortraitSeekBarTime(MultiViewActivity.this);
                            MultiViewActivity.invokeRefreshPerSecond(MultiViewActivity.this);
                            MultiViewActivity.invokeSendCdsPlayingEvent(MultiViewActivity.this);
                            FDPlayerView pv = MultiViewActivity.invokeGetTargetPlayerView(MultiViewActivity.this);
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
                closeActivity(0);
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


}
