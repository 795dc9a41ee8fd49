package net.drarevex.fetvod.player;

import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import com.telvinex.OSMPPlayer.VOCommonPlayerStatus;
import com.telvinex.OSMPPlayer.VOOSMPType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.FridayInterface;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.fridayinterface.MultiViewMedia;
import net.drarevex.fetvod.service.castComponents.CastManager;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.CdsWatchEvent;
import net.drarevex.fetvod.ui.dialog.CheckBoxDialog;
import net.drarevex.fetvod.ui.listener.LiveStreamTimeOutListener;
import net.drarevex.fetvod.voplayer.object.AudioProperty;

public class MultiViewActivity extends FragmentActivity implements View.OnClickListener, FridayInterface, CastManager.ChromeCastListener {

    private RelativeLayout m_layoutMultiMainArea;
    private LinearLayout m_viewMultiPlayingMask;

    private ArrayList<ConstraintLayout> m_listLayoutMultiSubItem = new ArrayList<>();
    private ArrayList<FDPlayerView> m_listPlayerMulti = new ArrayList<>();
    private int m_iMultiCount = 0;
    private int m_iMultiPlaying = 0;
    private int m_iPortraitPlaying = 0;

    private PortraitSubViewAdapter m_adapterPortraitSub;

    private boolean m_bIsFullScreen = false;
    private boolean mIsChangPortraitPosition = false;
    private CdsWatchEvent mCdsWatchEvent = new CdsWatchEvent();

    private FDGestureDetector.FDGestureCtlListener m_GestCtrlPortraitListener = new FDGestureDetector.FDGestureCtlListener() {

        @Override
        public void onStatusResult(int i_iCode, String e_strErrorMsg) {
            switch (i_iCode) {
                // toggle the operate layout
                case 1100:
                    // The show and hide animations start before the visibility flip; the view
                    // keeps animating while its visibility changes.
                    if (MultiViewActivity.getPortraitOperateLayout(MultiViewActivity.this).getVisibility() != View.VISIBLE) {
                        Animation animation = AnimationUtils.loadAnimation(MultiViewActivity.this, R.anim.view_show);
                        MultiViewActivity.getPortraitOperateLayout(MultiViewActivity.this).startAnimation(animation);

                        MultiViewActivity.getPortraitOperateLayout(MultiViewActivity.this).setVisibility(View.VISIBLE);
                    } else {
                        Animation animation = AnimationUtils.loadAnimation(MultiViewActivity.this, R.anim.view_hide);
                        MultiViewActivity.getPortraitOperateLayout(MultiViewActivity.this).startAnimation(animation);

                        MultiViewActivity.getPortraitOperateLayout(MultiViewActivity.this).setVisibility(View.INVISIBLE);
                    }
                    break;
                // hide the operate layout
                case 2000:
                    // Hides the layout only when it is visible, so a repeated hide request does
                    // not replay the hide animation.
                    if (MultiViewActivity.getPortraitOperateLayout(MultiViewActivity.this).getVisibility() == View.VISIBLE) {
                        Animation animation = AnimationUtils.loadAnimation(MultiViewActivity.this, R.anim.view_hide);
                        MultiViewActivity.getPortraitOperateLayout(MultiViewActivity.this).startAnimation(animation);

                        MultiViewActivity.getPortraitOperateLayout(MultiViewActivity.this).setVisibility(View.INVISIBLE);
                    }
                    break;
                // toggle full screen
                case 1110:
                    // Full-screen state is flipped first and then read back, so the player view
                    // receives the new value.
                    MultiViewActivity.setFullScreen2(MultiViewActivity.this, !MultiViewActivity.isFullScreen(MultiViewActivity.this));
                    MultiViewActivity.getPortraitPlayerView(MultiViewActivity.this).setFullScreen(MultiViewActivity.isFullScreen(MultiViewActivity.this));
                    break;
                // volume changed
                case 1200:
                case 1201:
                    // For codes 1200 and 1201 the current music-stream volume is stored as the
                    // last volume before the button is refreshed. Code 1202 only refreshes the
                    // button.
                    MultiViewActivity.setLastVolume(MultiViewActivity.this,
                            MultiViewActivity.getAudioManager(MultiViewActivity.this).getStreamVolume(AudioManager.STREAM_MUSIC));
                    MultiViewActivity.invokeRefreshVolumeBtn(MultiViewActivity.this);
                    break;
                case 1202:
                    MultiViewActivity.invokeRefreshVolumeBtn(MultiViewActivity.this);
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
                case 1:
                    if (i_iCode == FDPlayerView.DEF_STATUS_SURFACE_CREATED) {
                        // On surface creation, bitrate limits and HTTP headers are set before
                        // setSourceUrl, so they apply when the source is opened.
                        MultiViewActivity.getPortraitPlayerView(MultiViewActivity.this).setBitrate(MultiViewActivity.getMultiViewConfig(MultiViewActivity.this).getBitrateThreshold_upper(),
                                MultiViewActivity.getMultiViewConfig(MultiViewActivity.this).getBitrateThreshold_lower());
                        MultiViewActivity.getPortraitPlayerView(MultiViewActivity.this).setHTTPHeader("User-Agent", MultiViewActivity.getMultiViewConfig(MultiViewActivity.this).getPlayerAgent());
                        MultiViewActivity.getPortraitPlayerView(MultiViewActivity.this).setHTTPHeader("Referer", MultiViewActivity.getMultiViewConfig(MultiViewActivity.this).getPlayerReferer());

                        // Any previous watch session is ended before a new one starts, so only one
                        // session is live per surface.
                        MultiViewActivity.getCdsWatchEvent(MultiViewActivity.this).endSession();
                        MultiViewActivity.getCdsWatchEvent(MultiViewActivity.this).startSession(MultiViewActivity.this,
                                MultiViewActivity.invokeGetMainPortraitMediaInfo(MultiViewActivity.this) == null ? null : MultiViewActivity.invokeGetMainPortraitMediaInfo(MultiViewActivity.this).getVideoUrl(),
                                SharedPreferencesGetter.getUID(),
                                MultiViewActivity.getMultiViewConfig(MultiViewActivity.this).getAppPlatform(),
                                SharedPreferencesGetter.getVersionName(),
                                SharedPreferencesGetter.getDRMUniqueIdentifier(),
                                String.valueOf(MultiViewActivity.getMultiViewInfo(MultiViewActivity.this).getContentType()),
                                TextUtils.isEmpty(MultiViewActivity.getDeviceIp(MultiViewActivity.this)) ? SharedPreferencesGetter.getDevicePublicIp() : MultiViewActivity.getDeviceIp(MultiViewActivity.this),
                                "N");

                        // The source is the portrait entry at the current portrait index; that
                        // index must be within the portrait media list.
                        MultiViewActivity.getPortraitPlayerView(MultiViewActivity.this).setSourceUrl(MultiViewActivity.getMultiViewInfo(MultiViewActivity.this).getMultiPortraitMediaArrayList().get(
                                MultiViewActivity.getPortraitPlayingIndex(MultiViewActivity.this)).getVideoUrl());
                    } else if (i_iCode == FDPlayerView.DEF_STATUS_OPENSOURCE_OK) {
                        // Player config is applied once, after the switch, and only when a source
                        // has opened successfully (for either player type).
                        bIsSetConfig = true;
                        MultiViewActivity.getCdsWatchEvent(MultiViewActivity.this).open();
                        MultiViewActivity.invokeCheckPortraitStartPlayer(MultiViewActivity.this);
                        MultiViewActivity.getPortraitPlayerView(MultiViewActivity.this).play();

                        MultiViewActivity.getCdsWatchEvent(MultiViewActivity.this).play();
                        // Playback resumes at the shared current position, with a negative
                        // position clamped to 0.
                        MultiViewActivity.getPortraitPlayerView(MultiViewActivity.this).setTime(MultiViewActivity.getTimePositionNow(MultiViewActivity.this) >= 0 ? MultiViewActivity.getTimePositionNow(MultiViewActivity.this) : 0);
                    } else if (i_iCode == FDPlayerView.DEF_STATUS_CHANGE_SOURCE_OK) {
                        MultiViewActivity.getCdsWatchEvent(MultiViewActivity.this).open();
                        MultiViewActivity.invokePlayPortraitView(MultiViewActivity.this);
                        MultiViewActivity.getPortraitPlayerView(MultiViewActivity.this).setTime(MultiViewActivity.getTimePositionNow(MultiViewActivity.this) >= 0 ? MultiViewActivity.getTimePositionNow(MultiViewActivity.this) : 0);
                    } else if (i_iCode == FDPlayerView.DEF_STATUS_CHANGE_SOURCE_FAIL) {
                        MultiViewActivity.getPortraitPlayerView(MultiViewActivity.this).pause();
                    } else if (i_iCode == FDPlayerView.DEF_STATUS_ERROR || i_iCode == FDPlayerView.DEF_STATUS_WARNING) {
                        MultiViewActivity.invokeDoErrorControlPortrait(MultiViewActivity.this, true, i_iCode, e_strMessage);
                    } else if (i_iCode == FDPlayerView.DEF_STATUS_PLAY_COMPLETE) {
                        MultiViewActivity.invokePlayFinishPortrait(MultiViewActivity.this);
                    } else if (i_iCode == FDPlayerView.DEF_STATUS_START_BUFFER) {
                        MultiViewActivity.getProgressBuffer(MultiViewActivity.this).setVisibility(View.VISIBLE);
                    } else if (i_iCode == FDPlayerView.DEF_STATUS_STOP_BUFFER) {
                        MultiViewActivity.getProgressBuffer(MultiViewActivity.this).setVisibility(View.INVISIBLE);
                    } else if (i_iCode == FDPlayerView.DEF_PLAY_STATUS_CHANGE) {
                        // The checks below return early when there is no target player or no SDK
                        // player yet, so state changes that arrive before setup are ignored.
                        if (i_iType == 1) {
                            FDPlayerView tpv = MultiViewActivity.invokeGetTargetPlayerView(MultiViewActivity.this);
                            if (tpv == null) {
                                return;
                            }
                            VOCommonPlayerStatus status = tpv.getsdkPlayer();
                            if (status == null) {
                                return;
                            }
                            if (status.getPlayerState() == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING) {
                                if (!MultiViewActivity.getTutorialVisible(MultiViewActivity.this)) {
                                    if (MultiViewActivity.getTutorialLayout(MultiViewActivity.this) == null) {
                                        // The tutorial layout is created once and reused. An
                                        // existing instance is hidden and removed before it is
                                        // added again, so it is never attached twice.
                                        MultiViewActivity.setTutorialLayout(MultiViewActivity.this, new MultiViewTutorialLayout(MultiViewActivity.this));
                                    } else {
                                        MultiViewActivity.getTutorialLayout(MultiViewActivity.this).hide();
                                        MultiViewActivity.getRootView(MultiViewActivity.this).removeView(MultiViewActivity.getTutorialLayout(MultiViewActivity.this));
                                    }
                                    MultiViewActivity.getTutorialLayout(MultiViewActivity.this).setViewControllerListener(MultiViewActivity.fetchViewControlListener(MultiViewActivity.this));
                                    // The episode and settings panels are closed before the
                                    // tutorial is shown, so they do not overlap it.
                                    if (MultiViewActivity.getEpisodeSelectLayout(MultiViewActivity.this) != null && MultiViewActivity.getEpisodeSelectLayout(MultiViewActivity.this).getVisibility() == View.VISIBLE) {
                                        MultiViewActivity.invokeHideEpisodeSelectView(MultiViewActivity.this);
                                    }
                                    if (MultiViewActivity.getSettingLayout(MultiViewActivity.this) != null && MultiViewActivity.getSettingLayout(MultiViewActivity.this).getVisibility() == View.VISIBLE) {
                                        MultiViewActivity.getViewControllerListener(MultiViewActivity.this).onSettingCloseClick();
                                    }
                                    MultiViewActivity.getTutorialLayout(MultiViewActivity.this).show();
                                    MultiViewActivity.getRootView(MultiViewActivity.this).addView(MultiViewActivity.getTutorialLayout(MultiViewActivity.this));
                                }
                                MultiViewActivity.getCdsWatchEvent(MultiViewActivity.this).playing();
                            } else if (status.getPlayerState() == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PAUSED) {
                                MultiViewActivity.getCdsWatchEvent(MultiViewActivity.this).pause();
                            }
                        }
                    } else if (i_iCode == FDPlayerView.DEF_CUSTOMIZE_PROGRESS_SHOW) {
                        if (MultiViewActivity.getCustomizeProgress(MultiViewActivity.this) == null) {
                            MultiViewActivity.setCustomizeProgress(MultiViewActivity.this, new CustomizeProgress(MultiViewActivity.this));
                        }
                        MultiViewActivity.getCustomizeProgress(MultiViewActivity.this).setVisibility(View.VISIBLE);
                        // The progress view is removed before being added, so repeated show events
                        // do not add it twice.
                        MultiViewActivity.getPortraitMainArea(MultiViewActivity.this).removeView(MultiViewActivity.getCustomizeProgress(MultiViewActivity.this));
                        MultiViewActivity.getPortraitMainArea(MultiViewActivity.this).addView(MultiViewActivity.getCustomizeProgress(MultiViewActivity.this));
                    } else if (i_iCode == FDPlayerView.DEF_CUSTOMIZE_PROGRESS_HIDE) {
                        if (MultiViewActivity.getCustomizeProgress(MultiViewActivity.this) != null) {
                            MultiViewActivity.getCustomizeProgress(MultiViewActivity.this).setVisibility(View.GONE);
                            MultiViewActivity.getPortraitMainArea(MultiViewActivity.this).removeView(MultiViewActivity.getCustomizeProgress(MultiViewActivity.this));
                        }
                        // Subtitle availability is rechecked every time the progress view hides,
                        // even when no progress view was ever created.
                        MultiViewActivity.invokeCheckSubtitleEnable(MultiViewActivity.this, MultiViewActivity.getPortraitPlayerView(MultiViewActivity.this));
                    }
                    break;
                // muted mini multi-view player
                case 2:
                    if (i_iCode == FDPlayerView.DEF_STATUS_SURFACE_CREATED) {
                        MultiViewActivity.getPortraitMiniMultiPlayer(MultiViewActivity.this).setBitrate(MultiViewActivity.getMultiViewConfig(MultiViewActivity.this).getBitrateThreshold_upper(),
                                MultiViewActivity.getMultiViewConfig(MultiViewActivity.this).getBitrateThreshold_lower());
                        MultiViewActivity.getPortraitMiniMultiPlayer(MultiViewActivity.this).setHTTPHeader("User-Agent", MultiViewActivity.getMultiViewConfig(MultiViewActivity.this).getPlayerAgent());
                        MultiViewActivity.getPortraitMiniMultiPlayer(MultiViewActivity.this).setHTTPHeader("Referer", MultiViewActivity.getMultiViewConfig(MultiViewActivity.this).getPlayerReferer());
                        // The mini player always plays the first multi-view stream and is muted
                        // right after the source is set.
                        MultiViewActivity.getPortraitMiniMultiPlayer(MultiViewActivity.this).setSourceUrl(MultiViewActivity.getMultiViewInfo(MultiViewActivity.this).getMultiViewMediaArrayList().get(0).getVideoUrl());
                        MultiViewActivity.getPortraitMiniMultiPlayer(MultiViewActivity.this).mute();
                    } else if (i_iCode == FDPlayerView.DEF_STATUS_OPENSOURCE_OK) {
                        bIsSetConfig = true;
                        MultiViewActivity.getPortraitMiniMultiPlayer(MultiViewActivity.this).play();
                        MultiViewActivity.getPortraitMiniMultiPlayer(MultiViewActivity.this).setTime(MultiViewActivity.getTimePositionNow(MultiViewActivity.this) >= 0 ? MultiViewActivity.getTimePositionNow(MultiViewActivity.this) : 0);
                        MultiViewActivity.invokeCheckPortraitStartPlayer(MultiViewActivity.this);
                    } else if (i_iCode == FDPlayerView.DEF_STATUS_ERROR || i_iCode == FDPlayerView.DEF_STATUS_WARNING) {
                        // Errors are passed with false to mark them as coming from the mini
                        // player, not the main portrait player.
                        MultiViewActivity.invokeDoErrorControlPortrait(MultiViewActivity.this, false, i_iCode, e_strMessage);
                    }
                    break;
                default:
                    break;
            }
            if (bIsSetConfig) {
                MultiViewActivity.invokeSetPlayerConfig(MultiViewActivity.this);
            }
        }
    };

    private MultiViewInfo m_multiViewInfo;

    public CheckBoxDialog checkBoxDialog = null;

    private SeekBar.OnSeekBarChangeListener m_portraitSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Maps the 0-100 progress to a position: with getMaxTime() of 600000 and progress 25,
            // targetTime is 600000 * 25 / 100 = 150000. The multiply runs before the divide so
            // that small progress values are not truncated to zero.
            long targetTime = MultiViewActivity.getPortraitPlayerView(MultiViewActivity.this).getMaxTime() * progress / 100;

            FDTime curtTime = new FDTime(targetTime);
            MultiViewActivity.getPortraitTimeNow(MultiViewActivity.this).setText(String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    curtTime.getHour(),
                    curtTime.getMinute(),
                    curtTime.getSecond()));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // While the user drags, the operate layout's auto-hide countdown is cancelled so the
            // controls stay visible; onStopTrackingTouch restarts it.
            MultiViewActivity.setSeekBarControlling(MultiViewActivity.this, true);
            MultiViewActivity.getGestureControllerPortrait(MultiViewActivity.this).removeCountDown();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The seek is applied only when the drag ends; onProgressChanged just previews the
            // time label, so players are not re-seeked on every progress tick.
            long targetTime = MultiViewActivity.getPortraitPlayerView(MultiViewActivity.this).getMaxTime() * MultiViewActivity.getPortraitSeekBar(MultiViewActivity.this).getProgress() / 100;

            // Every portrait player is moved to the same target time, keeping the main and mini
            // players on one timeline.
            MultiViewActivity.invokeSetAllPlayerTimePortrait(MultiViewActivity.this, targetTime);
            MultiViewActivity.setSeekBarControlling(MultiViewActivity.this, false);
            MultiViewActivity.getGestureControllerPortrait(MultiViewActivity.this).startCountDown();
            MultiViewActivity.invokeResetSectionBtn(MultiViewActivity.this);
        }
    };

    private View.OnClickListener m_portraitFinishOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A pending auto-next timer is cancelled before any button action runs, so it cannot
            // fire after the user has chosen.
            if (MultiViewActivity.getAutoNextTimer(MultiViewActivity.this) != null) {
                MultiViewActivity.getAutoNextTimer(MultiViewActivity.this).cancel();
            }
            MultiViewActivity.getPopupPlayFinish(MultiViewActivity.this).dismiss();
            switch (v.getId()) {
                case R.id.btn_finish_back:
                    MultiViewActivity.invokePlayPrePortrait(MultiViewActivity.this);
                    return;
                case R.id.btn_finish_next:
                    MultiViewActivity.invokePlayNextPortrait(MultiViewActivity.this);
                    return;
                case R.id.btn_finish_replay:
                    MultiViewActivity.invokeReplayPortrait(MultiViewActivity.this);
                    return;
                case R.id.btn_finish_close:
                    // Close passes reason code 3; the live-stream timeout below passes 20.
                    MultiViewActivity.invokeCloseActivity(MultiViewActivity.this, 3);
                    return;
            }
        }
    };

    private LiveStreamTimeOutListener timeOutListener = new LiveStreamTimeOutListener() {
        @Override
        public void onRemindLoginMinutesTimeOut() {
            // The login-reminder timeout is removed before the activity closes.
            MultiViewActivity.invokeRemoveRemindLoginTimeOut(MultiViewActivity.this);
            MultiViewActivity.invokeCloseActivity(MultiViewActivity.this, 20);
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
                if (MultiViewActivity.getTempPlayer(MultiViewActivity.this) != null) {
                    boolean ready = true;
                    // Release is judged finished only when no held player still has an SDK player;
                    // an empty list counts as ready.
                    if (MultiViewActivity.getTempPlayer(MultiViewActivity.this).size() > 0) {
                        for (FDPlayerView player : (List<FDPlayerView>) MultiViewActivity.getTempPlayer(MultiViewActivity.this)) {
                            if (player.getsdkPlayer() != null) {
                                ready = false;
                            }
                        }
                    }

                    if (ready) {
                        MultiViewActivity.getTempPlayer(MultiViewActivity.this).clear();
                    } else {
                        // players are still releasing, check again later
                        MultiViewActivity.invokeCheckDestroyMulti(MultiViewActivity.this);
                        return;
                    }
                }
                // Reached when the temp list is null, or once it has been cleared.
                MultiViewActivity.invokeDoRotateToPortrait(MultiViewActivity.this);
            }
        }, 500);
    }


}
