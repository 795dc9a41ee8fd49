package net.drarevex.fetvod.voplayer.player;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import com.telvinex.OSMPPlayer.VOOSMPType;

import java.util.ArrayList;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.Episode;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.service.fcm.analytics.FirebasePlayerEvent;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.voplayer.configuration.PlayerConfiguration;
import net.drarevex.fetvod.voplayer.object.AudioProperty;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.object.MediaSession;
import net.drarevex.fetvod.voplayer.object.ProfileProperty;
import net.drarevex.fetvod.voplayer.object.SectionItem;
import net.drarevex.fetvod.voplayer.ui.layout.ControllerLayout;
import net.drarevex.fetvod.voplayer.ui.layout.NotifyViewLayout;
import net.drarevex.fetvod.voplayer.viewsListener.ViewControllerCallback;

public abstract class UIPlayer extends RelativeLayout {

    private ControllerLayout mControllerLayout;
    private NotifyViewLayout mNotifyViewLayout;
    private ViewControllerCallback mViewControllerListener;

    private void setViewControllerListener() {
        // Without a controller layout no listener is created or attached.
        if (mControllerLayout == null)
        {
            return;
        }

        mViewControllerListener = new ViewControllerCallback() {
            @Override
            public void onAppointMediaPlay(Episode episode)
            {
                MediaInfo mediaInfo = getCurrentMediaInfo();

                // With no current media the player ends with code 3. The episode-selection event
                // is still logged either way.
                if(null == mediaInfo)
                {
                    callbackPlayerFinished(3);
                }
                else
                {
                    if(null != getPlayerControllerOf(UIPlayer.this))
                    {
                        getPlayerControllerOf(UIPlayer.this).stopPlayerTimer();
                    }

                    // Applies the chosen episode to the current media and reloads it at the same
                    // index.
                    mediaInfo.updateEpisodeInfo(episode);
                    updateMediaToken(mediaInfo, getMediaInfoCurrentIndex(UIPlayer.this));

                    // Keeps the current play config across the reload. A recommendation click sets
                    // false instead, since it plays other content.
                    UIPlayer.setIsKeepPlayConfig(UIPlayer.this, true);
                }

                FirebasePlayerEvent.selectEpisode();
            }

            @Override
            public void onBrightnessDecrease()
            {
                // Brightness moves in steps of 0.05. The UI level is that value times 100, so 0.55
                // is shown as 55.
                float brightness = getDeviceBrightness() - 0.05f;
                setBrightness((int) (brightness * 100));
                setDeviceBrightness(brightness);
                // 設定去除callback並增設新callback
                messageHandler.removeCallbacks(getBrightnessGestureTracking(UIPlayer.this));
                messageHandler.postDelayed(getBrightnessGestureTracking(UIPlayer.this), 1000);
            }

            @Override
            public void onBrightnessIncrease()
            {
                float brightness = getDeviceBrightness() + 0.05f;
                setBrightness((int) (brightness * 100));
                setDeviceBrightness(brightness);

                // 設定去除callback並增設新callback
                messageHandler.removeCallbacks(getBrightnessGestureTracking(UIPlayer.this));
                messageHandler.postDelayed(getBrightnessGestureTracking(UIPlayer.this), 1000);
            }

            @Override
            public void onClick(View v) {
                // not ready or active
                if (getControllerLayout(UIPlayer.this) == null)
                {
                    return;
                }

                // Each tap toggles controller visibility.
                boolean isControllerVisible = getControllerLayout(UIPlayer.this).getCurrentVisible();
                applyControllerVisible(UIPlayer.this, !isControllerVisible, true);
            }

            @Override
            public void onDoubleTapLeft()
            {
                MediaInfo mediaInfo = getCurrentMediaInfo();

                if(null == mediaInfo)
                {
                    return;
                }

                // Streaming type 1 ignores double-tap seeking. For other types the seeking type is
                // recorded before the jump.
                if (mediaInfo.getStreamingType() == 1)
                {
                    return;
                }

                FirebasePlayerEvent.setSeekingType(2);
                invokeVideoReverse(UIPlayer.this);
            }

            @Override
            public void onDoubleTapRight()
            {
                MediaInfo mediaInfo = getCurrentMediaInfo();

                if(null == mediaInfo)
                {
                    return;
                }

                // Streaming type 1 ignores double-tap seeking. For other types the seeking type is
                // recorded before the jump.
                if (mediaInfo.getStreamingType() == 1)
                {
                    return;
                }

                FirebasePlayerEvent.setSeekingType(2);
                invokeVideoForward(UIPlayer.this);
            }

            @Override
            public void onNextButtonClick() {
                if(null != getNotifyViewLayout(UIPlayer.this))
                {
                    getNotifyViewLayout(UIPlayer.this).closeRightNotifyView();
                }

                // 下一支播放
                int currentPosition = getMediaInfoCurrentIndex(UIPlayer.this);
                // The next index is only used when it is below the media list size. A null list,
                // an empty list or a position past the end all end the player with code 3 instead.
                int nextPosition = currentPosition + 1;

                if(null == getMediainfos(UIPlayer.this))
                {
                    callbackPlayerFinished(3);
                    return;
                }
                else if(0 == getMediainfos(UIPlayer.this).size())
                {
                    callbackPlayerFinished(3);
                    return;
                }
                else
                {
                    if (nextPosition < getMediainfos(UIPlayer.this).size())
                    {
                        if(null != messageHandler)
                        {
                            // Cancels any pending auto-play countdown so it cannot start another
                            // item after this manual switch.
                            messageHandler.removeCallbacks(getRunnableAutoPlayRemaining(UIPlayer.this));
                        }

                        // 設定下支片的sort
                        MediaInfo nextMediaInfo = (MediaInfo) getMediainfos(UIPlayer.this).get(nextPosition);
                        MediaInfo currentMediaInfo = (MediaInfo) getMediainfos(UIPlayer.this).get(currentPosition);
                        if (null != nextMediaInfo)
                        {
                            // Resets the codec to -1 before the token update, so the next item
                            // does not carry over a codec chosen for the previous one.
                            nextMediaInfo.setCodec(-1);

                            // 找 list 裡有無內容
                            int sortInSpecificList = runFindSortByStreamingId(UIPlayer.this, nextMediaInfo.getStreamingId());
                            if ( sortInSpecificList == -1)
                            {
                                int nextMediaSort = currentMediaInfo.getSort() + 1;
                                // Clamps the guessed sort to the real episode count, so with a
                                // current sort of 12 and 12 real episodes the next item gets 12
                                // rather than 13.
                                nextMediaSort = nextMediaSort >= getEpisodeRealCount(UIPlayer.this) ? getEpisodeRealCount(UIPlayer.this) : nextMediaSort;
                                nextMediaInfo.setSort(nextMediaSort);
                            }
                            else
                            {
                                // 不用重發 request. sort 就設到 list 裡的 sort
                                nextMediaInfo.setSort(sortInSpecificList);
                            }

                            if(null != getPlayerControllerOf(UIPlayer.this))
                            {
                                // Stops the player timer before the token update, so the old
                                // item's timer does not keep running against the new item.
                                getPlayerControllerOf(UIPlayer.this).stopPlayerTimer();
                            }

                            // Updates the token with the next item and its list index, which
                            // become the current item and index.
                            updateMediaToken(nextMediaInfo, nextPosition);

                            if(null != getNextPlayLayout(UIPlayer.this))
                            {
                                getNextPlayLayout(UIPlayer.this).hide();
                            }

                            getControllerLayout(UIPlayer.this).show();

                            // keep play config
                            UIPlayer.setIsKeepPlayConfig(UIPlayer.this, true);

                        }
                        else
                        {
                            callbackPlayerFinished(3);
                        }
                    }
                    else
                    {
                        callbackPlayerFinished(3);
                    }
                }

                // Firebase
                FirebasePlayerEvent.playNextEpisode();
            }

            @Override
            public void onNextPlayCloseClick() {
                if(null != messageHandler)
                {
                    messageHandler.removeCallbacks(getRunnableAutoPlayRemaining(UIPlayer.this));
                }

                getControllerLayout(UIPlayer.this).show();

                if(null != getNextPlayLayout(UIPlayer.this))
                {
                    getNextPlayLayout(UIPlayer.this).hide();
                }

                // Removes the next-play view after hiding it, then ends the player with code 3.
                removeView(getNextPlayLayout(UIPlayer.this));
                callbackPlayerFinished(3);
            }

            @Override
            public void onNotifyClickSkipOpening(SectionItem sectionItem)
            {
                // The section time is in seconds and the player position is in milliseconds, so 90
                // becomes 90000L. The long literal keeps the product in long arithmetic.
                getPlayerControllerOf(UIPlayer.this).setPosition(sectionItem.getSectionTime() * 1000L);

                MediaInfo mediaInfo = getCurrentMediaInfo();

                if(null == mediaInfo)
                {
                    return;
                }

                // The skip-header preference is only saved when the content type is not 1. The
                // seek above happens either way.
                if (mediaInfo.getContentType() != 1)
                {
                    PlayerConfiguration playerConfiguration = getPlayerConfig();

                    if (null != playerConfiguration)
                    {
                        playerConfiguration.setSkipHeader(true);
                    }
                }
            }

            @Override
            public void onNotifyClickSkipTailer()
            {
                long duration = getPlayerControllerOf(UIPlayer.this).getDuration();
                // Jumps to 2000 ms before the end, so a 600000 ms duration seeks to 598000.
                getPlayerControllerOf(UIPlayer.this).setPosition(duration  - 2000);

                // Firebase Event
                FirebasePlayerEvent.skipTail();
            }

            @Override
            public void onNotifyClickSkipTailerToEgg(SectionItem sectionItem)
            {
                getPlayerControllerOf(UIPlayer.this).setPosition(sectionItem.getSectionTime() * 1000L);

                // Firebase Event
                FirebasePlayerEvent.skipTail();
            }

            @Override
            public void onPreviewButtonClick()
            {
                // 上一支播放
                int currentPosition = getMediaInfoCurrentIndex(UIPlayer.this);
                // The previous index is only used when it is 0 or more. At index 0, or with a null
                // or empty list, the player ends with code 3.
                int previewPosition = currentPosition - 1;
                if(null == getMediainfos(UIPlayer.this))
                {
                    callbackPlayerFinished(3);
                    return;
                }
                else if(0 == getMediainfos(UIPlayer.this).size())
                {
                    callbackPlayerFinished(3);
                    return;
                }
                else
                {
                    if (previewPosition >= 0)
                    {
                        if(null != messageHandler)
                        {
                            // Cancels any pending auto-play countdown so it cannot start another
                            // item after this manual switch.
                            messageHandler.removeCallbacks(getRunnableAutoPlayRemaining(UIPlayer.this));
                        }

                        MediaInfo previewMediaInfo = (MediaInfo) getMediainfos(UIPlayer.this).get(previewPosition);
                        MediaInfo currentMediaInfo = (MediaInfo) getMediainfos(UIPlayer.this).get(currentPosition);
                        if (null != previewMediaInfo)
                        {
                            previewMediaInfo.setCodec(-1);

                            // 找 list 裡有無內容
                            int sortInSpecificList = runFindSortByStreamingId(UIPlayer.this, previewMediaInfo.getStreamingId());

                            if (sortInSpecificList == -1)
                            {
                                // Derives the previous item's sort from the current one when the
                                // list has no entry for it, for example 5 becomes 4.
                                int newSort = currentMediaInfo.getSort() - 1;
                                // Clamps the guessed sort to a floor of 1, so a current sort of 1
                                // gives 1 rather than 0.
                                newSort = newSort <= 0 ? 1 : newSort;
                                previewMediaInfo.setSort(newSort);
                            }
                            else
                            {
                                // 不用重發 request. sort 就設到 list 裡的 sort
                                previewMediaInfo.setSort(sortInSpecificList);
                            }

                            if(null != getPlayerControllerOf(UIPlayer.this))
                            {
                                getPlayerControllerOf(UIPlayer.this).stopPlayerTimer();
                            }

                            updateMediaToken(previewMediaInfo, previewPosition);

                            if(null != getNextPlayLayout(UIPlayer.this))
                            {
                                getNextPlayLayout(UIPlayer.this).hide();
                            }

                            getControllerLayout(UIPlayer.this).show();

                            UIPlayer.setIsKeepPlayConfig(UIPlayer.this, true);
                        }
                        else
                        {
                            callbackPlayerFinished(3);
                        }
                    }
                    else
                    {
                        callbackPlayerFinished(3);
                    }
                }

                // Firebase
                FirebasePlayerEvent.playPreviousEpisode();
            }

            @Override
            public void onRecommendCloseClick()
            {
                getControllerLayout(UIPlayer.this).show();
                getRecommendLayout(UIPlayer.this).hide();
                // Removes the recommendation view after hiding it, then ends the player with code
                // 3.
                removeView(getRecommendLayout(UIPlayer.this));

                callbackPlayerFinished(3);
            }

            @Override
            public void onRecommendItemClick(int player) {
                MediaInfo mediaInfo = getCurrentMediaInfo();

                if(null != mediaInfo) {
                    // The click argument is used as the index into the current media's
                    // recommendation list.
                    VideoPoster recommendVideoPoster = (VideoPoster) mediaInfo.getRecommendArrayList().get(player);
                    requestContentGet(recommendVideoPoster, String.valueOf(mediaInfo.getRecommendId()));
                    UIPlayer.setIsKeepPlayConfig(UIPlayer.this, false);
                    FirebasePlayerEvent.selectRecommendItem(getControllerLayout(UIPlayer.this) == null ?
                                                    "" : getControllerLayout(UIPlayer.this).getMediaTitle(),
                                                    recommendVideoPoster.getChineseName());
                }
            }

            @Override
            public void onRecommendReplayClick() {
                // 重新播放
                MediaInfo currentMediaInfo = (MediaInfo) getMediainfos(UIPlayer.this).get(getMediaInfoCurrentIndex(UIPlayer.this));
                updateMediaToken(currentMediaInfo, getMediaInfoCurrentIndex(UIPlayer.this));
                getRecommendLayout(UIPlayer.this).hide();
                removeView(getRecommendLayout(UIPlayer.this));
                getControllerLayout(UIPlayer.this).show();

                UIPlayer.setIsKeepPlayConfig(UIPlayer.this, true);
                // Marks the reload as a replay so it is handled as replaying the same item rather
                // than as a new one.
                UIPlayer.setIsReplayVideo(UIPlayer.this, true);

                FirebasePlayerEvent.clickRewind();
            }

            @Override
            public void onReplayButtonClick()
            {
                if(null == getMediainfos(UIPlayer.this))
                {
                    callbackPlayerFinished(3);
                    return;
                }
                else if(0 == getMediainfos(UIPlayer.this).size())
                {
                    callbackPlayerFinished(3);
                    return;
                }
                else
                {
                    if(null != messageHandler)
                    {
                        // Cancels any pending auto-play countdown so it does not advance to the
                        // next item while replaying.
                        messageHandler.removeCallbacks(getRunnableAutoPlayRemaining(UIPlayer.this));
                    }

                    // 重播
                    MediaInfo mediaInfo = (MediaInfo) getMediainfos(UIPlayer.this).get(getMediaInfoCurrentIndex(UIPlayer.this));

                    if (null != mediaInfo)
                    {
                        if(null != getPlayerControllerOf(UIPlayer.this))
                        {
                            getPlayerControllerOf(UIPlayer.this).stopPlayerTimer();
                        }

                        updateMediaToken(mediaInfo, getMediaInfoCurrentIndex(UIPlayer.this));

                        if(null != getNextPlayLayout(UIPlayer.this))
                        {
                            getNextPlayLayout(UIPlayer.this).hide();
                        }

                        getControllerLayout(UIPlayer.this).show();

                        UIPlayer.setIsKeepPlayConfig(UIPlayer.this, true);
                        // Marks the reload as a replay so it is handled as replaying the same item
                        // rather than as a new one.
                        UIPlayer.setIsReplayVideo(UIPlayer.this, true);
                    }
                    else
                    {
                        callbackPlayerFinished(3);
                    }
                }
            }

            @Override
            public void onSectionCloseClick() {
                getControllerLayout(UIPlayer.this).show();
                getSectionLayout(UIPlayer.this).hide();
                removeView(getSectionLayout(UIPlayer.this));
            }

            @Override
            public void onSectionEpisodeClick(int position)
            {
                // Choosing an episode does nothing when the list is null or holds a single item.
                if(null != getMediainfos(UIPlayer.this) && getMediainfos(UIPlayer.this).size() != 1)
                {
                    MediaInfo mediaInfo = (MediaInfo) getMediainfos(UIPlayer.this).get(position);
                    updateMediaToken(mediaInfo, position);
                    onSectionCloseClick();
                }
            }

            @Override
            public void onSectionItemClick(int player)
            {
                // A null or empty section list ignores the click before any item is read.
                if (getSectionPointList(UIPlayer.this) == null || getSectionPointList(UIPlayer.this).size() == 0)
                {
                    return;
                }

                SectionItem currentSecion = (SectionItem) getSectionPointList(UIPlayer.this).get(player);
                getPlayerControllerOf(UIPlayer.this).setPosition(currentSecion.getSectionTime() * 1000L);

                // close section
                onSectionCloseClick();

                // The section is still seeked to and closed when analytics is unavailable. Only
                // the event is skipped.
                if(null == AppController.getInstance().getFirebaseAnalytics())
                {
                    return;
                }

                String sectionName = currentSecion.getSectionName();
                FirebasePlayerEvent.selectSection(getControllerLayout(UIPlayer.this) == null ?
                                                    "" : getControllerLayout(UIPlayer.this).getMediaTitle(),
                                                    sectionName);
            }

            @Override
            public void onSeekPositionDecrease()
            {
                MediaInfo mediaInfo = getCurrentMediaInfo();

                if(null == mediaInfo)
                {
                    return;
                }

                // Streaming type 1 ignores gesture seeking. Otherwise the seek bar moves only
                // while playing or paused.
                if (mediaInfo.getStreamingType() == 1)
                {
                    return;
                }

                // update seek bar
                if(getPlayerControllerOf(UIPlayer.this).isPlaying() || getPlayerControllerOf(UIPlayer.this).isPause())
                {
                    getControllerLayout(UIPlayer.this).setPositionDecreaseByGesture();
                }

                // Firebase
                FirebasePlayerEvent.setSeekingType(3);
            }

            @Override
            public void onSeekPositionIncrease()
            {
                MediaInfo mediaInfo = getCurrentMediaInfo();

                if(null == mediaInfo)
                {
                    return;
                }

                // Streaming type 1 ignores gesture seeking. Otherwise the seek bar moves only
                // while playing or paused.
                if (mediaInfo.getStreamingType() == 1)
                {
                    return;
                }

                // update seek bar
                if(getPlayerControllerOf(UIPlayer.this).isPlaying() || getPlayerControllerOf(UIPlayer.this).isPause())
                {
                    getControllerLayout(UIPlayer.this).setPositionIncreaseByGesture();
                }

                // Firebase
                FirebasePlayerEvent.setSeekingType(3);
            }

            @Override
            public void onSettingCcMenuClose()
            {
                // Closing the CC menu resumes playback only if it is paused.
                if(getPlayerControllerOf(UIPlayer.this).isPause())
                {
                    getPlayerControllerOf(UIPlayer.this).play();
                }
            }

            @Override
            public void onSettingCloseClick() {
                getControllerLayout(UIPlayer.this).show();
                getMoreSettingLayout(UIPlayer.this).hide();
                removeView(getMoreSettingLayout(UIPlayer.this));
            }

            @Override
            public void onSettingFFRateSelected(int option)
            {
                if(getPlayerControllerOf(UIPlayer.this) != null)
                {
                    // The chosen speed is written to the config, the controller and the session,
                    // and the speed button shows the matching text, so these stay consistent when
                    // playback restarts.
                    getPlayerController().getConfig().setVideoSpeed(PlayerConfiguration.FFRATE_TYPE[option]);
                    getPlayerControllerOf(UIPlayer.this).setVideoSpeed(PlayerConfiguration.FFRATE_TYPE[option]);
                    getPlayerControllerOf(UIPlayer.this).getMediaSession().setVideoSpeed(PlayerConfiguration.FFRATE_TYPE[option]);
                    getControllerLayout(UIPlayer.this).setSpeedButtonText(PlayerConfiguration.FFRATE_TEXT[option]);
                }
            }

            @Override
            public void onSettingLanguageSelected(int option)
            {
                if(getPlayerControllerOf(UIPlayer.this) != null)
                {
                    ArrayList<AudioProperty> audioProfiles = getPlayerControllerOf(UIPlayer.this).getAudioProfiles();
                    MediaSession mediaSession = getPlayerControllerOf(UIPlayer.this).getMediaSession();

                    if (null == mediaSession) {
                        return;
                    }

                    AudioProperty currentAudioProperty = mediaSession.getAudioProperty();

                    if(null == currentAudioProperty)
                    {
                        return;
                    }

                    if(audioProfiles == null || audioProfiles.size() == 0)
                    {
                        return;
                    }
                    else
                    {
                        // Stops on an out-of-range option before get() is called, so the list is
                        // never indexed past its end.
                        if (option >= audioProfiles.size())
                        {
                            return;
                        }

                        String currentLanguage = audioProfiles.get(option).getLanguage();

                        // Selecting the language that is already playing does nothing and sends no
                        // analytics event.
                        if (currentLanguage.equals(currentAudioProperty.getLanguage()))
                        {
                            return;
                        }

                        // Switches the audio track by its list position. The analytics event then
                        // fires only if the helper reports a change.
                        getPlayerControllerOf(UIPlayer.this).setLanguagePosition(option);

                        // Firebase
                        if(FirebasePlayerEvent.isLanguageChange())
                        {
                            FirebasePlayerEvent.selectLanguage();
                        }

                    }
                }
            }

            @Override
            public void onSettingMoreMenuClose(boolean switchSkipOpening, boolean switchAutoNext)
            {
                MediaInfo currentMediaInfo = getCurrentMediaInfo();

                // The skip-opening and auto-next switches are stored only for content type other
                // than 1 that is neither local nor a preview. The analytics events still fire for
                // all content.
                if (currentMediaInfo.getContentType() != 1 &&
                        !currentMediaInfo.isLocalVideo() &&
                        !currentMediaInfo.isPreview())
                {
                    if(null != getPlayerConfig())
                    {
                        getPlayerConfig().setSkipHeader(switchSkipOpening);
                        getPlayerConfig().setAutoNextPlay(switchAutoNext);
                    }
                }

                // Firebase
                if(FirebasePlayerEvent.isAutoSkipOpeningChange())
                {
                    FirebasePlayerEvent.switchAutoSkipOpening(switchSkipOpening);
                }

                if(FirebasePlayerEvent.isAutoSkipPlayNextEpisodeChange())
                {
                    FirebasePlayerEvent.switchAutoPlayNextEpisode(switchAutoNext);
                }
            }

            @Override
            public void onSettingProfileSelected(int option)
            {
                Log.e("UIPlayer", "profile selected ,option = "+ option);

                if(getPlayerControllerOf(UIPlayer.this) == null)
                {
                    return;
                }

                ArrayList<ProfileProperty> videoProfiles = getPlayerControllerOf(UIPlayer.this).getVideoProfiles();
                if(videoProfiles == null || videoProfiles.size() == 0)
                {
                    return;
                }
                else
                {
                    // Only rejects an option that is larger than the list size. An option equal to
                    // the size passes this check.
                    if(videoProfiles.size() < option)
                    {
                        return;
                    }
                    else
                    {
                        // Profile indexes -2 and -3 are not real stream profiles. Instead they set
                        // a codec on the current media, reset the profile to 0, report the
                        // position in seconds, and replay the current item.
                        if(videoProfiles.get(option).getIndex() == -2)
                        {
                            getCurrentMediaInfo().setCodec(264);
                            getPlayerConfig().setVideoProfile(0);
                            getPlayerControllerOf(UIPlayer.this).getMediaSession().setVideoProfile(0);
                            // The session position is divided by 1000, so the update gets seconds,
                            // for example 95000 becomes 95.
                            requestPlayUpdate(getCurrentMediaInfo(), getPlayerController().getMediaSession().getVideoPosition()/1000, 0);
                            // The replay reloads the current item so that the codec and profile
                            // set above take effect.
                            onReplayButtonClick();
                            runSetResolutionToUserConfiguration(UIPlayer.this, 264, 0);
                        }
                        else if(videoProfiles.get(option).getIndex() == -3)
                        {
                            getCurrentMediaInfo().setCodec(265);
                            getPlayerConfig().setVideoProfile(0);
                            getPlayerControllerOf(UIPlayer.this).getMediaSession().setVideoProfile(0);
                            requestPlayUpdate(getCurrentMediaInfo(), getPlayerController().getMediaSession().getVideoPosition()/1000, 0);
                            onReplayButtonClick();
                            runSetResolutionToUserConfiguration(UIPlayer.this, 265, 0);
                        }
                        else
                        {
                            ProfileProperty profileProperty = videoProfiles.get(option);
                            int index = profileProperty.getIndex();
                            getPlayerControllerOf(UIPlayer.this).setVideoProfilePosition(option, index);

                            // A negative index other than -2 or -3 shows the generic profile label
                            // instead of a resolution.
                            if(index < 0)
                            {
                                String resolutionText = getContext().getString(R.string.player_setting_menu_profile_text);
                                getControllerLayout(UIPlayer.this).setResolutionText(resolutionText);
                            }
                            else
                            {
                                ProfileProperty currentProfile = videoProfiles.get(option);
                                String text = currentProfile.getName();
                                // Set max bitrate text
                                int height = currentProfile.getResolutionHeight();
                                boolean isDualfHD = false;
                                // The max bitrate label is only used when entries 1 and 2 are both
                                // 1080 in height and option 1 is selected. Any other 1080 entry
                                // gets the normal suffix text.
                                if(videoProfiles.size() >= 3)
                                {
                                    int fhd_1 = videoProfiles.get(1).getResolutionHeight();
                                    int fhd_2 = videoProfiles.get(2).getResolutionHeight();

                                    if(fhd_1 == 1080 && fhd_2 == 1080)
                                    {
                                        isDualfHD = true;
                                    }
                                }

                                // Any height above 1080 is labelled with the 4k text.
                                if(height > 1080)
                                {
                                    String resolutionText = getContext().getString(R.string.player_profile_option_4k);
                                    getControllerLayout(UIPlayer.this).setResolutionText(resolutionText);
                                }
                                else if(isDualfHD && height == 1080 && option == 1)
                                {
                                    // Falls back to a literal label when there is no context.
                                    String resolutionText = getContext() == null ? "最高" : getContext().getString(R.string.profile_max_bit_rate_text);
                                    getControllerLayout(UIPlayer.this).setResolutionText(resolutionText);
                                }
                                else
                                {
                                    String resolutionText = String.format(getResources().getString(R.string.player_resolution_item_suffix), text);
                                    getControllerLayout(UIPlayer.this).setResolutionText(resolutionText);
                                }
                            }

                            // Stores the chosen height with codec -1 in the user configuration.
                            // The codec branches above store their codec with a height of 0.
                            runSetResolutionToUserConfiguration(UIPlayer.this, -1, videoProfiles.get(option).getResolutionHeight());
                        }
                    }
                }
            }

            @Override
            public void onSettingSectionSwitchChanged(boolean isSectionPointVisible)
            {
                if (getControllerLayout(UIPlayer.this) == null || getPlayerControllerOf(UIPlayer.this) == null)
                {
                    return;
                }

                getControllerLayout(UIPlayer.this).setSectionVisible(isSectionPointVisible);
                getPlayerControllerOf(UIPlayer.this).getMediaSession().setSectionPointVisible(isSectionPointVisible);
            }

            @Override
            public void onSettingSubtitleBackground(boolean isVisible)
            {
                if (getPlayerControllerOf(UIPlayer.this) == null)
                {
                    return;
                }

                getPlayerControllerOf(UIPlayer.this).getMediaSession().setSubtitleBackgroundVisible(isVisible);
                getPlayerControllerOf(UIPlayer.this).getConfig().setSubtitleBackgroundVisible(isVisible);

                // Firebase
                if(FirebasePlayerEvent.isSubtitleBackgroundChange())
                {
                    FirebasePlayerEvent.switchSubtitleBackground(isVisible);
                }
            }

            @Override
            public void onSettingSubtitleSelected(int option)
            {
                if(getPlayerControllerOf(UIPlayer.this) != null)
                {
                    getPlayerControllerOf(UIPlayer.this).setSubtitleTrack(option);

                    // Firebase
                    if(FirebasePlayerEvent.isSubtitleChange())
                    {
                        FirebasePlayerEvent.selectSubtitle();
                    }
                }
            }

            @Override
            public void onSettingSubtitleSizeSelected(int size)
            {
                if(getPlayerControllerOf(UIPlayer.this) != null)
                {
                    int waitTime = 1000;
                    // The subtitle size is applied 1000 ms later on the main looper. The analytics
                    // event below fires at once, not after the delay.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getPlayerControllerOf(UIPlayer.this).setSubtitleSize(size);
                        }
                    }, waitTime);

                    // Firebase
                    if(FirebasePlayerEvent.isSubtitleSizeChange())
                    {
                        FirebasePlayerEvent.selectSubtitleSize();
                    }
                }
            }

            @Override
            public void onTutorialCloseClick() {
                // Saves the tutorial flag to preferences before the view is removed, so later
                // sessions read the stored value.
                setTutorialVisible(UIPlayer.this, true);
                SharedPreferencesSetter.setTutorialVisible(getTutorialVisible(UIPlayer.this));
                getTutorialLayout(UIPlayer.this).hide();

                getControllerLayout(UIPlayer.this).show();

                removeView(getTutorialLayout(UIPlayer.this));
                runShowMissionCompleted(UIPlayer.this);
            }

            @Override
            public void onTutorialMenuShow()
            {
                // Clears the tutorial flag, then posts message 29.
                setTutorialVisible(UIPlayer.this, false);
                sendMessage(29, null);

                // Firebase
                FirebasePlayerEvent.clickGestureGuide();
            }

            @Override
            public void onVolumeDecrease()
            {
                // Reads the music stream volume and moves it by one step. The value is passed to
                // setVolume without bounds checks here.
                int volume = getAudioManager(UIPlayer.this).getStreamVolume(AudioManager.STREAM_MUSIC);
                volume--;
                setVolume(volume);

                if (getEventListener(UIPlayer.this) != null)  {
                    getEventListener(UIPlayer.this).onManuallyVolumeChanged();
                }
                // 設定去除callback並增設新callback
                messageHandler.removeCallbacks(getVolumeGestureTracking(UIPlayer.this));
                messageHandler.postDelayed(getVolumeGestureTracking(UIPlayer.this), 1000);
            }

            @Override
            public void onVolumeIncrease()
            {
                int volume = getAudioManager(UIPlayer.this).getStreamVolume(AudioManager.STREAM_MUSIC);
                volume++;
                setVolume(volume);

                if (getEventListener(UIPlayer.this) != null)  {
                    getEventListener(UIPlayer.this).onManuallyVolumeChanged();
                }

                // 設定去除callback並增設新callback
                messageHandler.removeCallbacks(getVolumeGestureTracking(UIPlayer.this));
                messageHandler.postDelayed(getVolumeGestureTracking(UIPlayer.this), 1000);
            }

            @Override
            public void onZoomModeLetterbox()
            {
                applyVideoZoomMode(UIPlayer.this, VOOSMPType.VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_LETTERBOX);
            }

            @Override
            public void onZoomModePanscan()
            {
                applyVideoZoomMode(UIPlayer.this, VOOSMPType.VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_PANSCAN);
            }
        };

        // The same listener instance is attached to both the controller and notify layouts, so
        // both feed these handlers.
        mControllerLayout.setViewControllerListener(mViewControllerListener);
        mNotifyViewLayout.setViewControllerListener(mViewControllerListener);
    }
}
