package com.normedex.sdk;

import com.normedex.sdk.liad3.LiAdsDisplay;

import org.jetbrains.annotations.NotNull;

/**
 * View contract the presenter drives. It also carries the ad display calls inherited from
 * LiAdsDisplay.
 */
interface PlayerView extends LiAdsDisplay {

    void hideController();

    void showController(boolean visible);

    void hideToolbar();

    void setToolbarVisible(boolean visible);

    void setSettingViewVisible(boolean visible);

    boolean isSettingViewVisible();

    void dismissDialogs();

    void setZoomPanelVisible(boolean visible);

    void showSettingView();

    void hideSettingView();

    void showTrackPanel();

    void hideTrackPanel();

    void release();

    void setPlayedPortion(float portionPercentage);

    void setDecoder(int decoder);

    void changeVolumeLevel(int changeValue, int totalLevel);

    void showInfoView(int infoType, @NotNull String viewTitle, @NotNull String viewContent, @NotNull String viewDescription);

    void setPlayerControl(@NotNull PlayerControl controller);

    void setUiLockListener(PlayerView.OnUiLockChangeListener listener);

    void selectAudio(@NotNull String selectedAudio);

    void showNotice(@NotNull String title, @NotNull String message, @NotNull String description, int type);

    void setTrackInfo(@NotNull String audio, @NotNull String subtitle, boolean isMute);

    void showToast(@NotNull String message, boolean longDuration);

    void setLoading(boolean loading);

    void showTimeText(boolean visible, @NotNull String position, @NotNull String duration);

    void showPauseIcon(boolean visible, boolean byPlayer);

    /**
     * value -1 is passed by callers that are only hiding the bar; fromKey marks changes made with
     * hardware volume keys.
     */
    void updateVolumeBar(boolean visible, boolean immediate, int value, boolean fromKey);

    void closePlayer();

    void setBufferedPortion(float portionPercentage);

    void showSeekPosition(int secondPosition);

    void setSeekTimeText(@NotNull String position);

    void showChannelInfo(@NotNull String channelTitle, @NotNull String channelPRating, @NotNull String description, int type);

    void setMuted(boolean muted);

    /**
     * Uses the same argument order as updateVolumeBar; callers pass -1 when only hiding the bar.
     */
    void updateBrightnessBar(boolean visible, boolean immediate, int value, boolean fromKey);

    void reset();

    void setAdMarkPortion(float portionPercentage);

    void setSeekStep(int timeInMillis);

    void setTitle(@NotNull String title);

    void setFullscreen(boolean fullscreen);

    void setSeekPortion(float portionPercentage);

    void setBrightness(int brightness);

    void loadSubtitle(@NotNull String filename);

    void setPlayFromBegin(boolean playFromBegin);

    void showErrorView();

    void setProgress(int position);

    void setSubtitleText(String text);

    void setPlayIconVisible(boolean visible);

    void togglePlayback();

    void setDecoderButton(int decoder);

    void setChannelName(@NotNull String channelName);

    void setRecentPositionVisible(boolean visible);

    void showReplayView();

    void setTimelineProgress(int positionPercentage);

    void setSubTitle(@NotNull String subTitle);

    void setLiveMode(boolean live);

    long getDuration();

    void showGuide();

    void setPrice(@NotNull String priceStr);

    void setGuideVisible(boolean visible);

    void hideErrorView();

    void setBannerText(String bannerText);

    void setPlayerReady(boolean ready);

    boolean isLoading();

    boolean isPlaying();

    boolean isPlayingAd();

    void setProgramName(@NotNull String programName);

    void setNextButtonVisible(boolean visible);

    boolean isSoundOn();

    void hideReplayView();

    void setAudioTrackName(String audioTrackName);

    void showServerError(boolean serverFail);

    void setRating(@NotNull String pRating);

    void setPrevButtonVisible(boolean visible);

    boolean isFullscreen();

    void showLoading();

    void setSeekBarEnabled(boolean enabled);

    void hideLoading();

    void setShareButtonVisible(boolean visible);

    void showPlayButton();

    void setSubtitleButtonVisible(boolean visible);

    void hidePlayButton();

    void setAudioButtonVisible(boolean visible);

    void setQualityButtonVisible(boolean visible);

    boolean isControllerVisible();

    void showBuffering(boolean buffering);

    boolean isBuffering();

    void toggleFullscreen();

    void setSettingButtonVisible(boolean visible);

    /**
     * Position in milliseconds, the same unit as getCurrentPosition and getDuration.
     */
    void seekTo(long milliseconds);

    void setAspectRatio(int aspectRatio);

    void start();

    void stop();

    void setVodMode(boolean isVod);

    void pausePlayback();

    void setFirstAccess(boolean firstAccess);

    void toggleControlPanel();

    void setLogoVisible(boolean visible);

    void retry();

    void setPlayingState(boolean playing);

    void setMember(boolean isMember);

    boolean isTrackPanelVisible();

    long getCurrentPosition();

    void setLockButtonVisible(boolean visible);

    void toggleLock();

    void setTitleVisible(boolean visible);

    /**
     * Told when the player UI gets locked or unlocked.
     */
    interface OnUiLockChangeListener {
        void onUiLockChanged(boolean locked);
    }

}
