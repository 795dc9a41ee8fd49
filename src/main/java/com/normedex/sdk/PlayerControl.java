/*
 * Declares the callbacks a player implementation receives: playback lifecycle and position
 * updates, seek bar and gesture results, control-bar and settings clicks, panel selections, and
 * surface and ad-break events. Through SeekGestureController.SeekListener an implementer also
 * receives the slide, seek, volume, brightness and tap results of the gesture controller, and
 * through LiAdsAllListener that interface's events. Every method returns void, so any answer has
 * to go back through other calls.
 */
package com.normedex.sdk;

import com.normedex.sdk.liad3.LiAdsAllListener;

import org.jetbrains.annotations.NotNull;

/**
 * Player contract that also receives gesture callbacks from SeekGestureController and all ad
 * events. PlayerV2View calls it; AdPlayerPresenter and LiveChannelPresenter implement it.
 */
interface PlayerControl extends SeekGestureController.SeekListener, LiAdsAllListener {

    /**
     * Positions and durations in this interface are long, the same type SeekGestureController
     * passes to onSeekTo and onProgressChanged.
     */
    void onPrepared(long duration);

    /**
     * Playback of the content reached its end.
     */
    void onReady();

    void onPositionChanged(long position);

    void onBufferingStart();

    void onBufferingEnd();

    void onRenderingStart();

    void onPlayerError(int decoder, int what, int extra);

    void onSeekComplete(long position);

    void onSeekBarProgressChanged(long position);

    void onSeekBarTracking(boolean tracking);

    void onLoadVideoUrl();

    void onHidden(boolean hidden);

    void onPauseClick(boolean isUserPause);

    void release();

    void getCurrentAdSlot();

    void getHouseAdPart();

    void onNext();

    void onPrevious();

    void onNextChannelPreview();

    void onPreviousChannelPreview();

    void onLiveClicked();

    void onListClick();

    void onFavoriteClick();

    void onQualityClick();

    void onProgramInfoClicked();

    void onSettingsClicked();

    void onRemoteClick();

    void onLoginClick();

    void onErrorRetry(@NotNull String errorCode);

    void onSleepCardAction();

    void onNoticeCardAction();

    void onVolumeClick();

    void onNextEpisodeClick();

    void onDecoderSettingClick();

    void onRatioSettingClick();

    void onDebugInfoRequested();

    void onAutoPlayChanged(boolean isAutoPlay);

    void onSkipThemeChanged(boolean skip);

    void onAspectRatioSelected(int aspectRatio);

    void onDecoderSelected(int decoder);

    void onBrightnessSettingChanged(int brightness);

    void onVolumeSettingChanged(int volume);

    /**
     * A quality picked in the quality panel: msg is its label (never null), code its
     * VideoQuality value.
     */
    void onErrorCode(@NotNull String msg, int code);

    void onControllerShown();

    void onPlayerStopped();

    void onSurfaceCreated();

    void onSurfaceDestroyed();

    /**
     * This is separate from SeekListener.onProgressChanged, which the same implementer also
     * receives with a direction flag and a position.
     */
    void onSeek(boolean isForward, long position);

    void onDurationChanged(long duration);

    void onControlsVisibilityChanged(boolean visible);

    void onAdBreakStart();

    void onAdBreakEnd();

    void onScrollStart();

    void onScrollEnd();
}
