/*
 * Abstract presenter that the PlayerView reports to through PlayerControl, registering itself in
 * the constructor. It answers player, gesture and ad events by changing the view, saving settings
 * such as volume, brightness, aspect ratio and decoder in DeviceStore, and passing ad events to
 * the LiAdsHandler and the AdTracker analytics. Analytics reports share one guard: nothing is sent
 * until setAdTracker2 supplies a tracker and getSession returns a program, and each report gets a
 * fresh AdInfo2 from createAdEvent. Seek-bar moves wait in pendingSeek until buffering ends, and
 * onPrepared records the duration and restarts the watch timer.
 */
package com.normedex.sdk;

import app.playback.WatchTimeTracker;
import com.normedex.sdk.analytics.player.AdTracker;
import com.normedex.sdk.liad3.LiAdsHandler;
import com.normedex.sdk.liad3.MidrollScheduler;
import com.normedex.sdk.liad3.banner.BannerAdListener;
import com.normedex.sdk.liad3.obj.AdObject2;
import com.normedex.sdk.utils.DeviceStore;
import com.normedex.sdk.utils.Log;
import com.normedex.sdk.utils.StringUtils;
import com.normedex.sdk.utils.TimeUtils;
import com.normedex.sdk.widget.screen.ScreenState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class AdPlayerPresenter implements PlayerControl {

    private static final String TAG = "x0";

    public ScreenState primaryScreen;
    public ScreenState secondaryScreen;
    public PlayerView player;

    /**
     * Stays null until setAdTracker2, and every analytics report below returns early while it is
     * null.
     */
    public AdTracker playerAnalytics;

    /**
     * Content length in milliseconds from onPrepared; used for time labels and as the upper bound
     * when a pending seek is replayed.
     */
    public long duration;
    /**
     * -1 means no seek is waiting; onSeekBarProgressChanged stores a target, and onSeekComplete or
     * a rejected replay in onBuffering sets it back to -1.
     */
    private long pendingSeek = -1;

    private final long initialPosition = 0;
    /**
     * Only onPrepared clears it in this class, so the saved aspect ratio is applied on the first
     * prepare after it is true.
     */
    public boolean aspectRatioPending = true;
    /**
     * True after a pause banner reports an impression; while true, onTouchClick dismisses the ads
     * and resumes instead of toggling the nav UI.
     */
    private boolean bannerPaused = false;

    /**
     * Built with this presenter; it is told about ad errors, completions and loaded ads, and
     * supplies the pause ad and the postrolls.
     */
    public LiAdsHandler adTracker = new LiAdsHandler(this);
    public MidrollScheduler adScheduler = new MidrollScheduler();
    /**
     * Replaced by a new tracker on every onPrepared, so watch time is counted per prepared
     * content.
     */
    public WatchTimeTracker watchTimer = new WatchTimeTracker();

    /**
     * The analytics tracker starts unset, and the presenter registers itself as the view's
     * callback before any subclass constructor body runs.
     */
    public AdPlayerPresenter(ScreenState primaryScreen,
                             ScreenState secondaryScreen,
                             PlayerView player) {
        this.primaryScreen = primaryScreen;
        this.secondaryScreen = secondaryScreen;
        this.player = player;

        this.playerAnalytics = null;

        player.setPlayerCallback(this);
    }

    /**
     * Returning null makes every analytics report skip.
     */
    @Nullable
    public abstract AdTracker.ProgramInfo getSession();

    /**
     * Called when a pause banner that has a click-through is clicked, before the analytics report.
     */
    public abstract void onAdFinished(@NotNull final AdObject2 adObject);

    /**
     * Called with the target each time this class seeks the player.
     */
    public abstract void onBufferedPositionChanged(long curPosition);

    /**
     * Passed to the ad handler when asking for a pause ad and when loading postrolls.
     */
    public abstract boolean isAdEnabled();

    @NotNull
    public AdTracker.AdInfo2 createAdEvent(AdObject2 mLiAdObject) {
        AdTracker.AdInfo2 adEvent = new AdTracker.AdInfo2();
        adEvent.bindAdObject(mLiAdObject);
        return adEvent;
    }

    @Override
    public void onProgressChanged(boolean showTime, long position) {
        String currentTime = TimeUtils.INSTANCE.formatTime(position, this.duration);

        player.showSeekFeedback(showTime, currentTime, TimeUtils.INSTANCE.formatTime(duration, duration));
        player.setPlayerHidden(false);
        player.setVolumeBarVisible(false, false, -1, false);
        player.setNavUiVisible(false);
    }

    @Override
    public void onInStreamAdError(@NotNull String code, @NotNull String msg, @NotNull AdObject2 adObject) {
        Log.warn(TAG, " onAdError " + code + ", " + msg + ", adObject = " + adObject);
        adTracker.onAdError(code, msg, adObject);
        if (playerAnalytics == null) return;

        final AdTracker.ProgramInfo program = this.getSession();
        if (program == null) return;

        AdTracker.AdInfo2 adEvent = createAdEvent(adObject);

        playerAnalytics.onAdError(program, adEvent, code);
    }

    @Override
    public void onInStreamAdDuplicate(AdObject2 adObject) {
        Log.info(TAG, " onInStreamAdDuplicate, adObjectDTO = " + adObject);

        adTracker.onAdError("no error code", "duplicated ad", adObject);

        if (playerAnalytics == null) return;

        final AdTracker.ProgramInfo program = this.getSession();
        if (program == null) return;

        AdTracker.AdInfo2 adEvent = createAdEvent(adObject);

        playerAnalytics.onAdStart(program, adEvent);
    }

    @Override
    public void onInStreamAdPlayingIgnoreRequest(@NotNull AdObject2 adObject) {
        Log.warn(TAG, " onInStreamAdPlayingIgnoreRequest " + adObject);
        player.setPlayerHidden(false);
    }

    @Override
    public void onInStreamAdSkip(@NotNull AdObject2 adObject) {
        Log.info(TAG, " onInStreamAdSkip, adObjectDTO = " + adObject);

        if (playerAnalytics == null) return;

        final AdTracker.ProgramInfo program = this.getSession();
        if (program == null) return;

        AdTracker.AdInfo2 adEvent = createAdEvent(adObject);

        playerAnalytics.onSkipAd(program, 0L, adEvent);
    }

    @Override
    public void onInStreamAdCompleted(@NotNull AdObject2 adObject) {
        adTracker.onAdCompleted(adObject);

        if (playerAnalytics == null) return;

        final AdTracker.ProgramInfo program = this.getSession();
        if (program == null) return;

        AdTracker.AdInfo2 adEvent = createAdEvent(adObject);

        playerAnalytics.onCompleteAd(program, 0L, adEvent);
    }

    @Override
    public void onAdCompleted(@NotNull AdObject2 adObject) {
        Log.info(TAG, " onInStreamAdClick, adObjectDTO = $adObjectDTO");

        if (playerAnalytics == null) return;

        final AdTracker.ProgramInfo program = this.getSession();
        if (program == null) return;

        AdTracker.AdInfo2 adEvent = createAdEvent(adObject);

        playerAnalytics.onAdClick(program, 0L, adEvent);
    }

    @Override
    public void onInStreamNoAd(@NotNull String errorCode, @NotNull String errorMsg, @NotNull AdObject2 adObject) {
        Log.warn(TAG, " onInStreamAdNoAd " + errorCode + ", " + errorMsg + ", adObject = " + adObject);
        adTracker.onAdError(errorCode, errorMsg, adObject);
        if (playerAnalytics == null) return;

        final AdTracker.ProgramInfo program = this.getSession();
        if (program == null) return;

        AdTracker.AdInfo2 adEvent = createAdEvent(adObject);

        playerAnalytics.onAdWarning(program, adEvent, errorCode);
    }

    @Override
    public void onAdFailed(@NotNull AdObject2 adObject) {
        if (playerAnalytics == null) return;

        final AdTracker.ProgramInfo program = this.getSession();
        if (program == null) return;

        AdTracker.AdInfo2 adEvent = createAdEvent(adObject);

        playerAnalytics.onAdComplete(program, adEvent);
    }

    @Override
    public void onSeekComplete(long position) {
        pendingSeek = -1;
    }

    @Override
    public void onLogoImpression(@NotNull AdObject2 adObject) {
        Log.debug(TAG, " onLogoImpression $adObjectDTO");
    }

    @Override
    public void addAdObject(@NotNull AdObject2 adObject) {
        // The loaded ad counts for the running slot of the ad handler.
        adTracker.addAdObject(adObject);
        if (playerAnalytics == null) return;

        final AdTracker.ProgramInfo program = this.getSession();
        if (program == null) return;

        AdTracker.AdInfo2 adEvent = createAdEvent(adObject);

        playerAnalytics.onAdLoaded(program, adEvent);
    }

    @Override
    public void onInStreamAdStart(@NotNull AdObject2 adObject, long adPosition) {
        player.setNavUiVisible(false);
        player.setContentPlayerVisible(false);
        player.setPlayerHidden(false);

        Log.info(TAG, " onInStreamAdStart, adObjectDTO = $adObjectDTO");

        if (playerAnalytics == null) return;

        final AdTracker.ProgramInfo program = this.getSession();
        if (program == null) return;

        AdTracker.AdInfo2 adEvent = createAdEvent(adObject);

        playerAnalytics.onProgressAd(program, adPosition, adEvent);
    }

    /**
     * When buffering ends with duration 600000 and pendingSeek 120000, the player seeks to 120000
     * and pendingSeek stays set until onSeekComplete; with duration 4000, or pendingSeek -1 or
     * beyond duration, the target is dropped. The progress bar follows the buffering flag either
     * way.
     */
    public void onBuffering(boolean buffering) {
        if (!buffering) {
            // Only replay a pending seek once the content is longer than five seconds
            if (duration > 5 * 1000 && pendingSeek >= 0 && pendingSeek <= duration) {
                player.seekTo(pendingSeek);
                onBufferedPositionChanged(pendingSeek);
            } else {
                pendingSeek = -1;
            }
        }
        player.setProgressBarVisible(buffering);
    }

    @Override
    public void onBufferingStart() {
        onBuffering(true);
    }

    @Override
    public void onBufferingEnd() {
        onBuffering(false);
    }

    @Override
    public void onPauseClick(boolean playing) {
        final boolean paused = !playing;
        player.setPlayerPauseState(paused, true);
        if (!paused) return;

        AdObject2 pauseBannerAdObject = adTracker.getPauseAdObject(isAdEnabled());
        if (pauseBannerAdObject == null) return;

        player.showLiAdsPauseBanner(pauseBannerAdObject, new BannerAdListener() {
            @Override
            public void onBannerClicked(@NotNull AdObject2 adObject) {
                // A click with no click-through is ignored entirely, so onAdFinished and analytics
                // are skipped.
                if (StringUtils.isEmpty(adObject.getClickThrough())) return;

                onAdFinished(adObject);

                if (playerAnalytics == null) return;

                final AdTracker.ProgramInfo program = getSession();
                if (program == null) return;

                AdTracker.AdInfo2 mAdInfo = createAdEvent(adObject);

                playerAnalytics.onPauseBannerClick(program, mAdInfo);
            }

            @Override
            public void onBannerCloseClick() {
                Log.debug(TAG, " pause banner onCloseClick");
                // Closing clears the banner flag, so touches toggle the nav UI again, and brings
                // the nav UI back.
                bannerPaused = false;
                player.setNavUiVisible(true);
            }

            @Override
            public void onBannerError(@NotNull AdObject2 adObject, @NotNull String errorCode, @NotNull String errorMsg) {
                Log.warn(TAG, " pause banner onError ($errorCode, $errorMessage)");
                // An error clears the flag but leaves the nav UI as it was.
                bannerPaused = false;
            }

            @Override
            public void onBannerImpression(@NotNull AdObject2 adObject) {
                Log.debug(TAG, " pause banner onImpression");
                // Sets the flag that onTouchClick checks and hides the nav UI.
                bannerPaused = true;
                player.setNavUiVisible(false);

                if (playerAnalytics == null) return;

                final AdTracker.ProgramInfo program = getSession();
                if (program == null) return;

                AdTracker.AdInfo2 mAdInfo = createAdEvent(adObject);

                playerAnalytics.onPauseBannerImpression(program, mAdInfo);
            }
        });
    }

    @Override
    public void release() {
        player.releaseUi();
    }

    @Override
    public void getCurrentAdSlot() {
        player.resetAspectRatio();
    }

    @Override
    public void onQualityClick() {
    }

    @Override
    public void onSeekBarTracking(boolean isReverse) {
    }

    @Override
    public void onNextChannelPreview() {
    }

    public void onPlayButtonClick() {
        player.prepareForPlayback();
    }

    @Override
    public void onPlayerStopped() {
    }

    @Override
    public void onLoadVideoUrl() {
        if (playerAnalytics == null) return;

        AdTracker.ProgramInfo program = this.getSession();
        if (program == null) return;

        playerAnalytics.onPause(program);
    }

    @Override
    public void onPositionChanged(long position) {

        adScheduler.onPlayerContentPositionChange(position);
        watchTimer.updatePosition(position);

    }

    @Override
    public void onSlideFinished(boolean shown, boolean isOverride) {

    }

    @Override
    public void onAspectRatioSelected(int zoomMode) {
        if (!player.isPlaying()) return;
        DeviceStore.getInstance().setAspectRatio(zoomMode);
        player.setAspectRatio(zoomMode);
    }

    @Override
    public void onNext() {
        Log.info(TAG, "onToolbarItemShareClick");
    }

    @Override
    public void onErrorCode(@NotNull String permission, int permissionStatus) {
        DeviceStore.getInstance().setPermissionStatus(permissionStatus);
    }

    @Override
    public void onPauseContentVideo() {
        player.setPlayerHidden(true);

        if (playerAnalytics == null) return;

        AdTracker.ProgramInfo program = this.getSession();
        if (program == null) return;

        playerAnalytics.onComplete(program, player.getCurrentPosition());
    }

    @Override
    public void onRenderingStart() {
        player.setPlayerHidden(false);

        if (playerAnalytics == null) return;

        AdTracker.ProgramInfo program = this.getSession();
        if (program == null) return;

        playerAnalytics.onBuffer(program, player.getCurrentPosition());
    }

    @Override
    public void onReady() {
        Log.info(TAG, " onPlayerCompleted");
        player.setPlayerHidden(true);
        adTracker.loadPostrolls(isAdEnabled());

        if (playerAnalytics == null) return;

        AdTracker.ProgramInfo program = this.getSession();
        if (program == null) return;

        long watchedDuration = (watchTimer.getWatchedMillis() / 1000 / 60);
        int count = watchTimer.getProgressBucket();
        playerAnalytics.onResize(program, (int) watchedDuration, count);
    }

    @Override
    public void onVolumeClick() {
        if (!player.isVolumeMuted()) {

            int volume = DeviceStore.getInstance().getVolume();
            player.setVolumeBarVisible(false, false, volume, false);
        } else {
            player.setVolumeBarVisible(false, false, 0, false);
        }
    }

    @Override
    public void onSettingsClicked() {

    }

    @Override
    public void onPlayerError(int playIndex, int bitrate, int resolution) {
        if (playerAnalytics == null) return;

        AdTracker.ProgramInfo program = this.getSession();
        if (program == null) return;

        playerAnalytics.onQuality(program, bitrate, resolution);
    }

    @Override
    public void onNoticeCardAction() {
        player.setMessageCardVisible(false);
        DeviceStore.getInstance().setShowGuide(false);

    }

    @Override
    public void onSkipThemeChanged(boolean state) {
        DeviceStore.getInstance().setTrackPanelVisible(state);
    }

    @Override
    public void onRemoteClick() {

    }

    @Override
    public void onProgramInfoClicked() {

    }

    @Override
    public void onPreviousChannelPreview() {

    }

    @Override
    public void onPrevious() {

    }

    @Override
    public void onListClick() {

    }

    @Override
    public void onFavoriteClick() {

    }

    @Override
    public void onLiveClicked() {

    }

    @Override
    public void onSleepCardAction() {
        player.refreshPlayer();
    }

    @Override
    public void onDecoderSelected(int decoder) {
        if (!player.isPlaying()) return;

        Log.verbose(TAG, " onSettingViewDecoderBtnClick = " + decoder);

        DeviceStore.getInstance().setDecoder(decoder);

        player.setDecoder(decoder);
    }

    @Override
    public void onBrightnessSettingChanged(int brightness) {
        DeviceStore.getInstance().setBrightness(brightness);
        player.setBrightnessBarVisible(false, false, brightness, false);
    }

    @Override
    public void onBrightnessChange(int progress) {
        if (progress < 101 && progress >= 0) {
            DeviceStore.getInstance().setBrightness(progress);
            player.setBrightnessBarVisible(true, true, progress, false);
            player.setVolumeBarVisible(false, false, -1, false);
            player.setNavUiVisible(false);
        }
    }

    @Override
    public void onVolumeSettingChanged(int volume) {
        DeviceStore.getInstance().setVolume(volume);
        player.setVolumeBarVisible(false, false, volume, false);
    }

    @Override
    public void onErrorRetry(@NotNull String deviceId) {

    }

    public void onZoomModeSelected(int zoomMode) {

    }

    /**
     * Setting a tracker turns on the analytics reports in this class, which return early while
     * none is set.
     */
    public void setAdTracker2(@NotNull AdTracker adTracker) {
        this.playerAnalytics = adTracker;
    }


    // Callbacks with nothing to do here; the presenter that extends this class adds the work.
    @Override
    public void onAutoPlayChanged(boolean enabled) {
    }

    @Override
    public void onHidden(boolean hidden) {
    }

    @Override
    public void onDecoderSettingClick() {
    }

    @Override
    public void onRatioSettingClick() {
    }

    @Override
    public void onLoginClick() {
    }

    @Override
    public void onNextEpisodeClick() {
    }

    @Override
    public void onControllerShown() {
    }

    @Override
    public void onDebugInfoRequested() {
    }

    @Override
    public void onSeekTo(long position) {
        player.seekTo(position);
        onBufferedPositionChanged(position);
    }

    @Override
    public void onTouchClick(float x, float y) {
        if (bannerPaused) {
            bannerPaused = false;
            player.hideLiAds();
            player.setPlayerPauseState(false, true);
            return;
        }

        player.toggleNavUi();
    }


    @Override
    public void onLogoClicked(@NotNull AdObject2 adObject2) {
        if (playerAnalytics == null) return;
        Log.debug(TAG, " onLogoClick " + adObject2);

        AdTracker.ProgramInfo program = this.getSession();
        if (program == null) return;

        AdTracker.AdInfo2 adEvent = createAdEvent(adObject2);

        playerAnalytics.onAdSkip(program, adEvent);
    }

    /**
     * Converts the key level to a percent: value 7 of max 15 gives 46.67, saved as 47 by Math.ceil
     * but shown as 46 because the cast truncates. A max of 0 does not throw; float division gives
     * Infinity, or NaN for value 0, which the casts turn into Integer.MAX_VALUE or 0.
     */
    public void onKeyDownVolumeUp(int value, int volumeMax) {
        float currentVolumeValue = value;
        final float max = volumeMax;
        final float progress = currentVolumeValue * 100 / max;

        Log.debug(TAG, " onKeyDownVolumeUp $currentVolumeValue, volumeMax = $max, progress = $progress");

        DeviceStore.getInstance().setVolume((int) Math.ceil(progress));

        player.setVolumeBarVisible(true, true, (int) progress, true);
        player.setBrightnessBarVisible(false, false, -1, true);
        player.setNavUiVisible(false);

    }

    /**
     * Same conversion as volume up; multiplying by 100.0F keeps it in float, so 3 of 15 gives
     * 20.0, saved and shown as 20.
     */
    public void onKeyDownVolumeDown(int currentVolumeValue, int volumeMax) {

        final float max = volumeMax;
        final float progress = currentVolumeValue * 100.0F / max;

        Log.debug(TAG, " onKeyDownVolumeDown $currentVolumeValue, volumeMax = $max, progress = $progress");

        DeviceStore.getInstance().setVolume((int) Math.ceil(progress));

        player.setVolumeBarVisible(true, true, (int) progress, true);
        player.setBrightnessBarVisible(false, false, -1, true);
        player.setNavUiVisible(false);
    }

    @Override
    public void onVolumeChange(int progress) {
        if (progress < 101 && progress >= 0) {

            Log.debug(TAG, " onVerticalSeekVolume progress = " + progress);

            DeviceStore.getInstance().setVolume(progress);

            player.setVolumeBarVisible(true, true, progress, false);
            player.setBrightnessBarVisible(false, false, -1, true);
            player.setNavUiVisible(false);
        }
    }

    @Override
    public void onSeekBarProgressChanged(long value) {
        player.setStartTime(TimeUtils.INSTANCE.formatTime(value, this.duration));
        player.setNavUiVisible(true);

        pendingSeek = value;

    }

    @Override
    public void onPrepared(long duration) {
        Log.info(TAG, " onPlayerPrepared " + duration);

        this.duration = duration;
        if (aspectRatioPending) {
            aspectRatioPending = false;
            player.setAspectRatio(DeviceStore.getInstance().getAspectRatio());
        }

        player.setContentPlayerVisible(true);

        watchTimer = new WatchTimeTracker();
        watchTimer.setDuration(duration);

        if (DeviceStore.getInstance().shouldShowGuide()) {
            player.showNoticeMessageCard();
        }

        if (playerAnalytics == null) return;

        AdTracker.ProgramInfo program = this.getSession();
        if (program == null) return;

        playerAnalytics.onSkip(program, player.getDuration());
    }

}
