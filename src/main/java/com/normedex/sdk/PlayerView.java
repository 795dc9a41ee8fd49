/*
 * View contract that AdPlayerPresenter drives: playback control and seeking, visibility of the nav
 * UI, bars, message cards and settings panels, and debug output, plus the ad display methods
 * inherited from LiAdsDisplay. The view reports user and player events back through the
 * PlayerControl given to setPlayerCallback, and lock changes through OnUiLockChangeListener.
 */
package com.normedex.sdk;

import com.normedex.sdk.liad3.LiAdsDisplay;

import org.jetbrains.annotations.NotNull;

interface PlayerView extends LiAdsDisplay {

    void hideNavUi();

    void setNavUiVisible(boolean visible);

    void clearDebugText();

    void setItemSettingVisible(boolean visible);

    void setItemFavoriteVisible(boolean visible);

    boolean isUserPause();

    void resetToolbar();

    void setItemNavBackVisible(boolean visible);

    void showSettingView();

    void hideFeedback();

    void showMessageCardOutSideRegion();

    void showSubHeaderList();

    void hideAllUi();

    void setChannelUpDownTextSize(float size);

    void setDecoder(int decoder);

    void setChannelUpDownButtonSize(int width, int height);

    void showFeedback(int imageResourceId, @NotNull String topText, @NotNull String middleText, @NotNull String bottomText);

    /**
     * AdPlayerPresenter passes itself here from its constructor, so view events reach it.
     */
    void setPlayerCallback(@NotNull PlayerControl callback);

    void setUiLockListener(PlayerView.OnUiLockChangeListener listener);

    void appendDebugText(String text);

    void showInfo(@NotNull String title, @NotNull String subtitle, @NotNull String content, int rating);

    void showMessageCard(String code, String message, boolean isCallbackWithCode);

    void showMessageCardPurchaseByText(@NotNull String text, boolean visible);

    void setItemRemoteVisible(boolean visible);

    /**
     * The presenter passes its showTime flag as isForward, together with the formatted current and
     * total times.
     */
    void showSeekFeedback(boolean isForward, String topText, String bottomText);

    /**
     * The presenter always passes isFromUser true, from both pause clicks and the touch that
     * dismisses a pause banner.
     */
    void setPlayerPauseState(boolean paused, boolean isFromUser);

    /**
     * progress -1 is passed by callers that are only hiding the bar; isDoNotCallback keeps the
     * volume listener from being told (set for changes made with hardware volume keys).
     */
    void setVolumeBarVisible(boolean visible, boolean showFeedback, int progress, boolean isDoNotCallback);

    void releaseUi();

    void setTitleTextSize(float size);

    void setFeedbackTextMargin(int margin);

    void setStartTime(String time);

    void showAltInfo(String title, String subtitle, String content, int rating);

    void setLoadingState(boolean loading);

    /**
     * Uses the same argument order as setVolumeBarVisible; callers pass -1 when only hiding the bar.
     */
    void setBrightnessBarVisible(boolean visible, boolean showFeedback, int progress, boolean isDoNotCallback);

    void resetUi();

    void setTimeTextSize(float size);

    void setSvgIconDimension(int width);

    void setTitle(@NotNull String title);

    void setItemFavoriteIconEnabled(boolean enabled);

    void setFeedbackTextSize(float size);

    void setSvgIconPadding(int padding);

    void setDebugText(String text);

    void setSkipThemeValue(boolean skip);

    void showMessageCardMSL();

    void setPauseIconDimension(int width);

    void showMessageCardLoginByPicsURL(String url);

    /**
     * The presenter hides it in onPauseContentVideo and onReady, and shows it on rendering start,
     * ad start, ignored ad requests and progress changes.
     */
    void setPlayerHidden(boolean hidden);

    void prepareForPlayback();

    void showMessageCardLoginByPicsImageResource(int resourceId);

    void stopPlayback(String from);

    void setItemShareVisible(boolean visible);

    void showMessageCardSleep();

    void showMessageCardPurchaseByPicsImageResource(int resourceId);

    void setSubTitle(@NotNull String subTitle);

    void setLiveMode(boolean isLive);

    /**
     * The presenter reports this value to analytics at prepare time, not the duration passed to
     * onPrepared.
     */
    long getDuration();

    void showNoticeMessageCard();

    void setLogcatTag(String tag);

    /**
     * The presenter hides the card from onNoticeCardAction.
     */
    void setMessageCardVisible(boolean visible);

    void showMessageCardLoginByDefault();

    void setSelectQualityText(String text);

    /**
     * Turned off when an in-stream ad starts and back on in onPrepared.
     */
    void setContentPlayerVisible(boolean visible);

    boolean isLoading();

    /**
     * The presenter ignores aspect ratio and decoder choices while this is false.
     */
    boolean isPlaying();

    boolean isPlayingAd();

    void setVideoURL(@NotNull String url);

    void setAllToolbarItemsVisible(boolean visible);

    /**
     * Decides whether the presenter puts 0 or the saved volume on the bar.
     */
    boolean isVolumeMuted();

    void showHeaderList();

    void showMessageCardPurchaseByPicsURL(@NotNull String url);

    void setMessageCardSleepVisible(boolean visible);

    void showChannelChangeFeedback(String text);

    void setPlayerDebugMode(boolean enable);

    boolean isMessageCardVisible();

    void showRatioSetting();

    void setDebugViewVisible(boolean visible);

    void showMessageCardCopyrightPlatformNotSupport();

    void setNextEpisodeVisible(boolean visible);

    void showQualitySetting();

    void setScaleVisible(boolean visible);

    void showDecoderSetting();

    void setSeekBarTracking(boolean tracking);

    void setItemQualityVisible(boolean visible);

    boolean isNavUiVisible();

    /**
     * Follows the buffering flag passed to the presenter's onBuffering.
     */
    void setProgressBarVisible(boolean visible);

    boolean isAutoQualitySupported();

    void resetAspectRatio();

    void setSingleLineTitleMode(boolean singleLine);

    /**
     * Takes milliseconds; the presenter follows every seek it makes with onBufferedPositionChanged
     * on the same target.
     */
    void seekTo(long millis);

    void setAspectRatio(int ratio);

    void start();

    void stopPlayer();

    void setVolumeIconVisible(boolean visible);

    void refreshUi();

    void setLockIconEnabled(boolean enabled);

    /**
     * Used by the presenter for a touch when no pause banner is up.
     */
    void toggleNavUi();

    void setItemListVisible(boolean visible);

    void refreshPlayer();

    void resetUiIfNeeded(boolean reset);

    void setItemInfoVisible(boolean visible);

    boolean isUiLocked();

    /**
     * Read by the presenter for the completion and buffer analytics reports.
     */
    long getCurrentPosition();

    void setFloatingNavBackEnabled(boolean enabled);

    void unlockNavUi();

    void setEngineerModeVisible(boolean visible);

    /**
     * Told when the player UI gets locked or unlocked.
     */
    interface OnUiLockChangeListener {
        void onUiLockChanged(boolean locked);
    }

}
