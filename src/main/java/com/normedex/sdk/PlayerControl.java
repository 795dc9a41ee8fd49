package com.normedex.sdk;

import com.normedex.sdk.analytics.player.AdTracker;
import com.normedex.sdk.liad3.LiAdsAllListener;

import org.jetbrains.annotations.NotNull;

/**
 * Player contract that also receives gesture callbacks from SeekGestureController and all ad
 * events.
 */
interface PlayerControl extends SeekGestureController.SeekListener, LiAdsAllListener {

    void mute();

    void unmute();

    void fullscreen();

    void exitFullscreen();

    void onStart();

    void onReady();

    void onError2();

    void onComplete();

    void onAdCompleted(@NotNull AdTracker adTracker);

    void onLoadingChanged(boolean isLoading);

    void release();

    /**
     * Position and duration are ints here, while onSeek and onTimeUpdate take long positions.
     */
    void onProgressUpdate(int playbackPos, int duration, int bufferedPercent);

    void onBitrateChanged(int viewerBitrate);

    void onTrackChanged(int viewerAudioLang);

    void onSeek(long timePosition);

    void pause();

    void resume();

    void replay();

    void next();

    void previous();

    /**
     * isForward selects the direction of the load.
     */
    void load(boolean isForward);

    void onSubtitleChanged(int viewerCaption);

    void getPartObjType();

    void onSizeChanged(int width, int height);

    void onBufferUpdate(int bufferTime, int bufferPercentage);

    void onAutoPlayChanged(boolean isAutoPlay);

    void onQualityChanged(int quality);

    void onUrlChanged(@NotNull String url);

    /**
     * msg must not be null. code is the SDK error code, as mapped by ErrorMessages.
     */
    void onErrorCode(@NotNull String msg, int code);

    void hideControls();

    void onLoopChanged(boolean isLoop);

    void onDurationChanged(long duration);

    void onTimeUpdate(long currentPosition);

    void onRetry();

    void onFocusChanged(boolean hasFocus);

    void onRate(int mRate);

    void stopPlayback();

    void getCurrentAdSlot();

    void loadNextAdSlot2();

    void getHouseAdPart();

    void getHandler();

    void getListener();

    void getRollAdPart();

    void seekStart();

    void seekEnd();

    void onBufferedPosition(long seekPosition);

    void getCommAdPart();

    void stop();

    /**
     * True while ads are playing instead of content.
     */
    boolean isPlayAds();
}
