package net.drarevex.fetvod.voplayer.player;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.fcm.analytics.FirebasePlayerEvent;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.voplayer.configuration.PlayerConfiguration;
import net.drarevex.fetvod.voplayer.object.AudioProperty;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.object.ProfileProperty;
import net.drarevex.fetvod.voplayer.object.Subtitle;
import net.drarevex.fetvod.voplayer.ui.layout.CcLayout;
import net.drarevex.fetvod.voplayer.ui.layout.ControllerLayout;
import net.drarevex.fetvod.voplayer.ui.layout.MoreSettingLayout;
import net.drarevex.fetvod.voplayer.ui.layout.ResolutionLayout;
import net.drarevex.fetvod.voplayer.ui.layout.SectionLayout;
import net.drarevex.fetvod.voplayer.ui.layout.SpeedLayout;
import net.drarevex.fetvod.voplayer.ui.layout.ToolBarLayout;

/**
 * Base view of the player UI. It wires click handling for the controller's buttons and the seek
 * bar's listeners, and opens the setting, section, resolution, CC and speed overlays on top of the
 * player.
 */
public abstract class UIPlayer extends RelativeLayout {

    private OnClickListener mControllerItemClickListener;
    private ControllerLayout mControllerLayout;
    private ToolBarLayout.ThumbnailOnChanged mControllerSeekBarChangeListener;

    /**
     * Posted to hide the controller after a delay. It runs the lock-layout hide against this
     * player instance.
     */
    public Runnable hideControllerTask = new Runnable() {
        @Override
        public void run() {
            runHideLockLayout(UIPlayer.this);
        }
    };


    /**
     * Builds one shared click listener for every controller button, dispatched by view id. It is
     * attached only if mControllerLayout is already set, so calling this before the layout exists
     * leaves the buttons without a listener.
     */
    private void setControllerItemOnClick() {
        mControllerItemClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    // All four screen buttons, in either orientation, post the same message 12 to
                    // the handler.
                    case R.id.screenBtn:
                    case R.id.screenBtn_vertical_v:
                    case R.id.screenBtn_vertical_h:
                    case R.id.screenBtn_v:
                        messageHandler.sendEmptyMessage(12);
                        break;
                    case R.id.userFeedback_btn:
                        if (getEventListener(UIPlayer.this) != null) {
                            // The error analytics are sent with -1 for all three codes, since this
                            // report comes from the user and not from a player error.
                            runProcessPlayerErrorAnalytics(UIPlayer.this, -1, -1, -1);
                            getEventListener(UIPlayer.this).onUserFeedbackEvent(getUserFeedbackObject2(UIPlayer.this));
                        }

                        break;
                    case R.id.back_btn:
                        // With a controller of UI type 0 in orientation 2, or with player type 1,
                        // back posts message 12 like the screen buttons. Otherwise it ends
                        // playback. The && binds tighter than ||, so player type 1 alone is
                        // enough.
                        if (getControllerLayout(UIPlayer.this) != null
                                && (getControllerLayout(UIPlayer.this).getUIType() == 0
                                && getScreenOrientation(UIPlayer.this) == 2
                                || getPlayerType(UIPlayer.this) == 1)) {
                            messageHandler.sendEmptyMessage(12);
                        } else {
                            // The finish code is 0 if something has played and 1 if nothing has.
                            callbackPlayerFinished(getIsPlayed(UIPlayer.this) ? 0 : 1);
                        }
                        break;
                    case R.id.reverseBtn:
                        FirebasePlayerEvent.setSeekingType(1);
                        invokeVideoReverse(UIPlayer.this);
                        break;
                    case R.id.playBtn:
                    case R.id.pauseBtn:
                        // Without a player controller the switch is left at once, but the
                        // controller is still refreshed below the switch.
                        if (getPlayerControllerOf(UIPlayer.this) == null)
                            break;

                        if (getPlayerControllerOf(UIPlayer.this).isPlaying()) {
                            getPlayerControllerOf(UIPlayer.this).pause();
                            FirebasePlayerEvent.clickPause();
                        } else {
                            getPlayerControllerOf(UIPlayer.this).play();
                            FirebasePlayerEvent.clickPlay();
                        }

                        // The icon is set from isPlaying() read again after the call, not from the
                        // branch taken, so it shows the state the controller reports.
                        getControllerLayout(UIPlayer.this).setPlayPauseIcon(getPlayerControllerOf(UIPlayer.this).isPlaying());
                        break;
                    case R.id.forwardBtn:
                        FirebasePlayerEvent.setSeekingType(1);
                        invokeVideoForward(UIPlayer.this);
                        break;
                    case R.id.settingBtn:
                        // The more-setting layout is created once and reused. The listener is set
                        // again on every click.
                        if (getMoreSettingLayout(UIPlayer.this) == null)
                            setMoreSettingLayout(UIPlayer.this, new MoreSettingLayout(getContext()));

                        getMoreSettingLayout(UIPlayer.this).setViewControllerListener(getViewControllerListener(UIPlayer.this));
                        MediaInfo mediaInfo = getCurrentMediaInfo();
                        // This return skips applyControllerVisible below, unlike the other cases,
                        // which all use break.
                        if (mediaInfo == null)
                            return;

                        // Content type 1, previews and local videos count as drama here. The drama
                        // option is enabled only when none of these holds.
                        boolean isDrama = mediaInfo.getContentType() == 1
                                || mediaInfo.isPreview()
                                || mediaInfo.isLocalVideo();

                        getMoreSettingLayout(UIPlayer.this).enableDramaOption(!isDrama);

                        // Removing the view before adding it again keeps the overlay attached only
                        // once and puts it on top of the other children.
                        removeView(getMoreSettingLayout(UIPlayer.this));
                        runAddView(UIPlayer.this, getMoreSettingLayout(UIPlayer.this));
                        getControllerLayout(UIPlayer.this).hide();
                        FirebasePlayerEvent.clickMoreSetting();
                        getMoreSettingLayout(UIPlayer.this).show();
                        break;
                    case R.id.sectionBtn:

                        getControllerLayout(UIPlayer.this).hide();
                        if (getSectionLayout(UIPlayer.this) == null) {
                            setSectionLayout(UIPlayer.this, new SectionLayout(getContext()));
                        }
                        getSectionLayout(UIPlayer.this).setViewControllerListener(getViewControllerListener(UIPlayer.this));
                        // The section list and episode list are rebuilt on every click, so they
                        // show the current media list and index.
                        getSectionLayout(UIPlayer.this).setSectionItemList(getSectionPointList(UIPlayer.this));
                        getSectionLayout(UIPlayer.this).createSectionLayout();
                        getSectionLayout(UIPlayer.this).setMediaInfos(getMediainfos(UIPlayer.this),
                                getMediaInfoCurrentIndex(UIPlayer.this));
                        getSectionLayout(UIPlayer.this).createEpisodeList();
                        getSectionLayout(UIPlayer.this).show();
                        runAddView(UIPlayer.this, getSectionLayout(UIPlayer.this));
                        FirebasePlayerEvent.clickSectionIcon();
                        break;
                    case R.id.volumeBtn_vertical:
                    case R.id.volumeBtn:
                        // Mute is toggled first, so the branch below tests the new state.
                        setIsMute(UIPlayer.this, !getIsMute(UIPlayer.this));
                        if (getIsMute(UIPlayer.this)) {
                            setVolume(0);
                        } else {
                            // Unmuting restores the volume saved in shared preferences, not the
                            // level from before the mute.
                            int volume = SharedPreferencesGetter.getVolume();
                            Log.e("UIPlayer", "#Volume : click get volume for sharePreferences");
                            setVolume(volume);
                        }
                        if (getEventListener(UIPlayer.this) != null)
                            getEventListener(UIPlayer.this).onManuallyVolumeChanged();

                        break;
                    default:
                        break;
                }
                // Every click, whatever the button, shows the controller again and restarts its
                // auto-hide. Only the settingBtn return with no media info skips this.
                applyControllerVisible(UIPlayer.this, true, true);
            }
        };
        if (mControllerLayout != null)
            mControllerLayout.setControlItemOnClickListener(mControllerItemClickListener);
    }


    /**
     * Builds the seek-bar and toolbar button listener and attaches it only if mControllerLayout is
     * already set.
     */
    private void setControllerSeekBarChange() {
        mControllerSeekBarChangeListener = new ToolBarLayout.ThumbnailOnChanged() {
            @Override
            public void OnEpisodeListButtonClick(View v) {
                MediaInfo mediaInfo = getCurrentMediaInfo();
                // The episode layout is created before the null and local-video checks, so it
                // exists even when no menu is shown.
                if (getEpisodeLayout(UIPlayer.this) == null)
                    runInitEpisodeListLayout(UIPlayer.this);
                if (mediaInfo == null)
                    return;

                if (mediaInfo.isLocalVideo())
                    return;

                String title = "";

                Context context = getContext();
                // Synchronized content gets a plain list title. Other content gets a title
                // formatted with the total episode count. With no context the title stays empty.
                if (TagFactory.isSynchornizeContent(mediaInfo.getPropertyTagList())) {
                    if (context != null)
                        title = context.getString(R.string.player_episode_list_title);
                } else {
                    if (context != null)
                        title = String.format(context.getString(R.string.player_episode_list_total),
                                mediaInfo.getTotalEpisode());
                }
                int sort = runGetCurrentEpisodeSort(UIPlayer.this);
                createEpisodeMenu(sort, title);
                FirebasePlayerEvent.clickEpisodeIcon();
            }

            @Override
            public void OnResolutionButtonClick(View v) {
                Log.e("Jordan", "OnResolutionButtonClick");
                MediaInfo mediaInfo = getCurrentMediaInfo();
                if (getResolutionLayout(UIPlayer.this) == null)
                    setResolutionLayout(UIPlayer.this, new ResolutionLayout(getContext()));

                // With no media info, a local video, or no video profiles, the resolution menu is
                // shown empty. The whole attach-and-show sequence is repeated for each of these
                // cases.
                if (mediaInfo == null) {
                    getResolutionLayout(UIPlayer.this).createEmptyResolutionMenu();
                    removeView(getResolutionLayout(UIPlayer.this));
                    runAddView(UIPlayer.this, getResolutionLayout(UIPlayer.this));
                    getResolutionLayout(UIPlayer.this).show();
                    return;
                }

                if (mediaInfo.isLocalVideo()) {
                    getResolutionLayout(UIPlayer.this).createEmptyResolutionMenu();
                    removeView(getResolutionLayout(UIPlayer.this));
                    runAddView(UIPlayer.this, getResolutionLayout(UIPlayer.this));
                    getResolutionLayout(UIPlayer.this).show();
                    return;
                }
                // Local videos return before this line, so the profile list is read only for
                // content that is not local.
                ArrayList<ProfileProperty> profileInfos = getPlayerControllerOf(UIPlayer.this).getVideoProfiles();

                if (profileInfos == null) {
                    getResolutionLayout(UIPlayer.this).createEmptyResolutionMenu();
                    removeView(getResolutionLayout(UIPlayer.this));
                    runAddView(UIPlayer.this, getResolutionLayout(UIPlayer.this));
                    getResolutionLayout(UIPlayer.this).show();
                    return;
                }

                if (profileInfos.size() == 0) {
                    getResolutionLayout(UIPlayer.this).createEmptyResolutionMenu();
                    removeView(getResolutionLayout(UIPlayer.this));
                    runAddView(UIPlayer.this, getResolutionLayout(UIPlayer.this));
                    getResolutionLayout(UIPlayer.this).show();
                    return;
                }
                int height = getPlayerControllerOf(UIPlayer.this).getConfig().getVideoProfile();
                int bitRate = getPlayerControllerOf(UIPlayer.this).getConfig().getBitRate();
                // The selected index is worked out from the full profile list before any entries
                // are filtered out. With a play limit, the filtering below can make this index
                // point at a different entry.
                int currentIndex = runProfileHeightToIndex(UIPlayer.this, profileInfos, height, bitRate);
                // With a play limit only 480, 540, 0 (and 720 on API 29+) heights are offered
                if (mediaInfo.getPlayLimit()) {
                    // The loop walks backwards so that remove(j) does not shift entries that are
                    // still to be checked. For example, heights [1080, 720, 540] become [540]
                    // below API 29 and [720, 540] on API 29 and up.
                    for (int j = profileInfos.size() - 1; j > -1; j--) {
                        if (profileInfos.get(j).getResolutionHeight() != 480
                                && profileInfos.get(j).getResolutionHeight() != 540
                                && profileInfos.get(j).getResolutionHeight() != 0) {
                            if (Build.VERSION.SDK_INT >= 29
                                    && profileInfos.get(j).getResolutionHeight() == 720) {
                                continue;
                            }
                            profileInfos.remove(j);
                        }
                    }
                }
                getResolutionLayout(UIPlayer.this).setResolutionList(profileInfos);
                getResolutionLayout(UIPlayer.this).createResolutionMenu(currentIndex);
                getResolutionLayout(UIPlayer.this).setViewControllerListener(getViewControllerListener(UIPlayer.this));
                removeView(getResolutionLayout(UIPlayer.this));
                runAddView(UIPlayer.this, getResolutionLayout(UIPlayer.this));
                getResolutionLayout(UIPlayer.this).show();
                FirebasePlayerEvent.clickResolutionIcon();
            }

            @Override
            public void OnNextEpisodeButtonClick(View v) {
                FirebasePlayerEvent.setPlayNextType(3);
                if (getViewControllerListener(UIPlayer.this) != null)
                    getViewControllerListener(UIPlayer.this).onNextButtonClick();
            }

            @Override
            public void OnCcButtonClick(View iv_cc_btn) {
                MediaInfo mediaInfo = getCurrentMediaInfo();
                if (mediaInfo == null)
                    return;

                // Playback is paused while the CC menu is open.
                if (getPlayerControllerOf(UIPlayer.this).isPlaying())
                    getPlayerControllerOf(UIPlayer.this).pause();

                if (getCcLayout(UIPlayer.this) == null) {
                    setCcLayout(UIPlayer.this, new CcLayout(getContext()));
                }

                boolean haveWebSubtitle = mediaInfo.isHaveSubtitle();
                ArrayList<Subtitle> subtitles = mediaInfo.getSubtitleArrayList();

                int subPos = getPlayerControllerOf(UIPlayer.this).getMediaSession().getVideoSubtitlePosition();

                // With a web subtitle the local subtitle list, the font size and the background
                // switch are all turned off: -1 stands for none.
                if (haveWebSubtitle) {
                    getCcLayout(UIPlayer.this).setSubtitleList(null, -1);
                } else {
                    getCcLayout(UIPlayer.this).setSubtitleList(subtitles, subPos);
                }

                int size = getPlayerControllerOf(UIPlayer.this).getMediaSession().getSubtitleSize();
                if (haveWebSubtitle)
                    getCcLayout(UIPlayer.this).setSubtitleFontSize(-1);
                else
                    getCcLayout(UIPlayer.this).setSubtitleFontSize(size);

                if (mediaInfo.isLocalVideo()) {
                    AudioProperty audioProperty;
                    ArrayList<AudioProperty> audios = mediaInfo.getAudioPropertyArrayList();
                    if (audios == null)
                        audios = new ArrayList<>();

                    // A local video with no audio tracks gets a single "def" track at index 0
                    // under the default name, so the menu always has an entry.
                    if (audios.size() == 0) {
                        audioProperty = new AudioProperty();
                        audioProperty.setLanguage("def");
                        audioProperty.setName(getContext().getString(R.string.player_cc_default));
                        audioProperty.setIndex(0);
                        audios.add(audioProperty);

                    } else {
                        audioProperty = audios.get(0);
                        // A null first track makes a default track that is appended after the null
                        // entry, not put in its place.
                        if (audioProperty == null) {
                            audioProperty = new AudioProperty();
                            audioProperty.setLanguage("def");
                            audioProperty.setName(getContext().getString(R.string.player_cc_default));
                            audioProperty.setIndex(0);
                            audios.add(audioProperty);
                        }
                    }

                    getCcLayout(UIPlayer.this).setAudioList(audioProperty, audios);
                } else {
                    AudioProperty audioProperty = getPlayerControllerOf(UIPlayer.this).getMediaSession().getAudioProperty();
                    ArrayList<AudioProperty> audios = mediaInfo.getAudioPropertyArrayList();
                    if (audios == null)
                        audios = new ArrayList<>();
                    // For streamed content the session's current audio property becomes the only
                    // entry when the media lists none, and a default is built if the session has
                    // none either.
                    if (audios.size() == 0) {
                        if (audioProperty == null) {
                            audioProperty = new AudioProperty();
                            audioProperty.setLanguage("def");
                            audioProperty.setName(getContext().getString(R.string.player_cc_default));
                            audioProperty.setIndex(0);
                        }
                        audios.add(audioProperty);
                    }

                    getCcLayout(UIPlayer.this).setAudioList(audioProperty, audios);
                }


                if (haveWebSubtitle) {
                    getCcLayout(UIPlayer.this).setEnableSubtitleBackgroundSwitch(false);
                    getCcLayout(UIPlayer.this).setSubtitleBackgroundVisible(false);
                } else {
                    getCcLayout(UIPlayer.this).setEnableSubtitleBackgroundSwitch(true);

                    boolean subTitleBG = getPlayerControllerOf(UIPlayer.this).getMediaSession().getSubtitleBackgroundVisible();

                    getCcLayout(UIPlayer.this).setSubtitleBackgroundVisible(subTitleBG);

                }

                getCcLayout(UIPlayer.this).setViesControllerCallback(getViewControllerListener(UIPlayer.this));

                getCcLayout(UIPlayer.this).createCcMenu();

                removeView(getCcLayout(UIPlayer.this));

                runAddView(UIPlayer.this, getCcLayout(UIPlayer.this));
                getCcLayout(UIPlayer.this).show();
                FirebasePlayerEvent.clickSubtitleAndLanguageIcon();
            }


            @Override
            public void OnSpeedButtonClick(View v) {
                if (getSpeedLayout(UIPlayer.this) == null) {
                    setSpeedLayout(UIPlayer.this, new SpeedLayout(getContext()));
                }
                float currentSpeed = getPlayerControllerOf(UIPlayer.this).getMediaSession().getVideoSpeed();
                int currentIndex = 0;
                // The speed is matched exactly against FFRATE_TYPE. If there is no match, index 0
                // is selected.
                for (int i = 0; i < PlayerConfiguration.FFRATE_TYPE.length; i++) {
                    if (currentSpeed == PlayerConfiguration.FFRATE_TYPE[i]) {
                        currentIndex = i;
                        break;
                    }
                }
                getSpeedLayout(UIPlayer.this).setSpeedList(PlayerConfiguration.FFRATE_TYPE);
                getSpeedLayout(UIPlayer.this).createResolutionMenu(currentIndex);
                getSpeedLayout(UIPlayer.this).setViewControllerListener(getViewControllerListener(UIPlayer.this));
                removeView(getSpeedLayout(UIPlayer.this));
                runAddView(UIPlayer.this, getSpeedLayout(UIPlayer.this));
                getSpeedLayout(UIPlayer.this).show();
                FirebasePlayerEvent.clickSpeedIcon();
            }


            @Override
            public void ThumbnailOnStartTrackingTouch(SeekBar seekBar) {
                Log.e("UIPlayer", "UI seekbar onStartTrackingTouch");

                // While the seek bar is pressed the controller is kept shown without auto-hide
                // (second flag false). The auto-hide is restored on release.
                getControllerLayout(UIPlayer.this).setSeekBarPress(true);
                applyControllerVisible(UIPlayer.this, true, false);
                FirebasePlayerEvent.setSeekingType(4);
            }

            @Override
            public void ThumbnailOnStopTrackingTouch(SeekBar seekBar) {
                Log.e("UIPlayer", "UI seekbar onStopTrackingTouch");

                getControllerLayout(UIPlayer.this).setSeekBarPress(false);

                int progress = seekBar.getProgress();
                long totalTime = getPlayerControllerOf(UIPlayer.this).getDuration();
                // Progress is in thousandths of the duration. For example, progress 500 of a 60000
                // ms video seeks to 30000 ms.
                long seekPosition = (long) (totalTime * ((progress / 1000f)));

                // A seek into the last second is pulled back one second and ends the ad break
                if (seekPosition / 1000 >= totalTime / 1000) {
                    seekPosition = totalTime - 1000;
                    runGetFAdManager(UIPlayer.this).userBreak();
                    runGetFAdManager(UIPlayer.this).clear();
                }

                getPlayerControllerOf(UIPlayer.this).setPosition(seekPosition);

                applyControllerVisible(UIPlayer.this, true, true);
                FirebasePlayerEvent.gestureChangePosition();
            }

            @Override
            public void ThumbnailOnProgressChanged(SeekBar controlSeekBar, int progress, boolean fromuser) {

                // Only drags by the user send message 1 with the position and duration preview.
                // Changes made by code are ignored.
                if (fromuser) {
                    HashMap<String, Long> map = new HashMap<>();
                    long totalTime = getPlayerControllerOf(UIPlayer.this).getDuration();
                    long seekPosition = (long) ((progress / 1000f) * totalTime);
                    map.put("KEY_L_POSITION", seekPosition);
                    map.put("KEY_L_DURATION", totalTime);
                    sendMessage(1, map);
                }
            }
        };
        if (mControllerLayout != null) {
            mControllerLayout.setControlSeekBarOnChangeListener(mControllerSeekBarChangeListener);
        }
    }

}
