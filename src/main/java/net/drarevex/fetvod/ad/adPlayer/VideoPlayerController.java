/*
 * Drives IMA over a VideoPlayerWithAdPlayback. prepareImaComponents must run after the view and
 * the optional language are set, and it builds an AdsLoader on the view's ad UI container and
 * VideoAdPlayer. executeAd records the tag as the current one and requests its ads. Once the
 * AdsManager loads, it is initialised and then started on LOADED, and its events pause and resume
 * the content player through the listener and record the tag's success and quartile progress. On
 * ALL_ADS_COMPLETED or an error, the tag is marked played and the manager is destroyed.
 */
package net.drarevex.fetvod.ad.adPlayer;

import android.content.Context;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;

import net.drarevex.fetvod.ad.NielsenTracking;
import net.drarevex.fetvod.ad.object.AdObject;

/**
 * Plays one VAST tag at a time with the IMA SDK in the given VideoPlayerWithAdPlayback, pausing
 * and resuming the content player around it, and reports to the FAdManager how each tag went.
 */
public class VideoPlayerController {

    public interface Logger {
        void log(String msg);
    }

    public interface VideoPlayerControllerListener {
        void onAdEvent(AdEvent adEvent, AdObject.AdTag adTag);

        void onPauseContentPlayer();

        void onResumeContentPlayer();

        void onAdLoaderError(AdErrorEvent adErrorEvent, AdObject.AdTag adTag);

        void onAdsManagerError(AdErrorEvent adErrorEvent, AdObject.AdTag adTag);

        void onVastAdCompleted(AdObject.AdTag adTag);
    }

    /**
     * Read only when prepareImaComponents builds the settings, so a language set later doesn't
     * reach the existing loader.
     */
    private String mLanguage;
    private NielsenTracking mNielsenTracking;
    private Logger mLogger;
    /**
     * Must be set before prepareImaComponents, which otherwise returns without building anything.
     */
    private VideoPlayerWithAdPlayback mVideoPlayerWithAdPlayback;
    private VideoPlayerControllerListener mListener;

    private ImaSdkFactory mSdkFactory;
    private AdsLoader mAdsLoader;
    private AdsManager mAdsManager;
    /**
     * The tag whose ads were last requested; executeAd is the only place that replaces it, and the
     * IMA callbacks update it in place.
     */
    private AdObject.AdTag mCurrentAdTag;
    /**
     * True from CONTENT_PAUSE_REQUESTED until CONTENT_RESUME_REQUESTED, ALL_ADS_COMPLETED, a
     * manager error or destroy.
     */
    private boolean mIsAdPlaying;

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public void setNielsenTracking(NielsenTracking nielsenTracking) {
        mNielsenTracking = nielsenTracking;
    }

    public void setLogger(Logger logger) {
        mLogger = logger;
    }

    public void setVideoPlayerWithAdPlayback(VideoPlayerWithAdPlayback videoPlayerWithAdPlayback) {
        mVideoPlayerWithAdPlayback = videoPlayerWithAdPlayback;
    }

    public void setContentPlayerEventListener(VideoPlayerControllerListener listener) {
        mListener = listener;
    }

    private void log(String msg) {
        if (mLogger != null) mLogger.log(msg);
    }

    /** Sets up the IMA loader on the ad view; needed before executeAd. */
    public void prepareImaComponents(Context context) {
        if (mVideoPlayerWithAdPlayback == null) return;
        mSdkFactory = ImaSdkFactory.getInstance();
        ImaSdkSettings settings = mSdkFactory.createImaSdkSettings();
        if (mLanguage != null) settings.setLanguage(mLanguage);
        AdDisplayContainer container = ImaSdkFactory.createAdDisplayContainer(
                mVideoPlayerWithAdPlayback.getAdUiContainer(), mVideoPlayerWithAdPlayback.getVideoAdPlayer());
        // The loader draws into the view's UI container and plays through its VideoAdPlayer, so
        // ads appear inside that view.
        mAdsLoader = mSdkFactory.createAdsLoader(context, settings, container);
        mAdsLoader.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
            @Override
            public void onAdError(AdErrorEvent adErrorEvent) {
                log("ad loader error: " + adErrorEvent.getError().getMessage());
                // A loader error means no ad played, so the tag is marked played but unsuccessful
                // before the listener reads it.
                finishTag(false);
                if (mListener != null) mListener.onAdLoaderError(adErrorEvent, mCurrentAdTag);
            }
        });
        mAdsLoader.addAdsLoadedListener(new AdsLoader.AdsLoadedListener() {
            @Override
            public void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
                mAdsManager = event.getAdsManager();
                mAdsManager.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
                    @Override
                    public void onAdError(AdErrorEvent adErrorEvent) {
                        log("ads manager error: " + adErrorEvent.getError().getMessage());
                        mIsAdPlaying = false;
                        // An ad that already started keeps its success, as on ALL_ADS_COMPLETED.
                        finishTag(mCurrentAdTag != null && mCurrentAdTag.isSuccess());
                        if (mAdsManager != null) {
                            // The failed manager is dropped so that pause and resume no longer
                            // reach it, and the content player is then told to resume.
                            mAdsManager.destroy();
                            mAdsManager = null;
                        }
                        if (mListener != null) {
                            mListener.onAdsManagerError(adErrorEvent, mCurrentAdTag);
                            mListener.onResumeContentPlayer();
                        }
                    }
                });
                mAdsManager.addAdEventListener(new AdEvent.AdEventListener() {
                    @Override
                    public void onAdEvent(AdEvent adEvent) {
                        handleAdEvent(adEvent);
                    }
                });
                // init runs after both listeners are attached, so no event or error from it is
                // missed; the LOADED event then starts playback.
                mAdsManager.init();
            }
        });
    }

    /**
     * Every event, handled or not, is passed on to the listener after the switch, together with
     * the current tag.
     */
    private void handleAdEvent(AdEvent adEvent) {
        log("ad event: " + adEvent.getType());
        switch (adEvent.getType()) {
            case LOADED:
                mAdsManager.start();
                break;
            case CONTENT_PAUSE_REQUESTED:
                mIsAdPlaying = true;
                if (mListener != null) mListener.onPauseContentPlayer();
                break;
            case CONTENT_RESUME_REQUESTED:
                mIsAdPlaying = false;
                if (mListener != null) mListener.onResumeContentPlayer();
                break;
            case STARTED:
                if (mCurrentAdTag != null) mCurrentAdTag.setSuccess(true);
                if (mNielsenTracking != null) mNielsenTracking.sendToNielsen();
                break;
            case FIRST_QUARTILE:
                // Quartile events set progress to 25, 50, 75 and 100 in turn, so a tag cut off
                // after MIDPOINT keeps 50.
                if (mCurrentAdTag != null) mCurrentAdTag.setProgress(25);
                break;
            case MIDPOINT:
                if (mCurrentAdTag != null) mCurrentAdTag.setProgress(50);
                break;
            case THIRD_QUARTILE:
                if (mCurrentAdTag != null) mCurrentAdTag.setProgress(75);
                break;
            case COMPLETED:
                if (mCurrentAdTag != null) mCurrentAdTag.setProgress(100);
                break;
            case ALL_ADS_COMPLETED:
                mIsAdPlaying = false;
                // Kept in a local so that the tag handed to onVastAdCompleted is the one finished
                // here.
                AdObject.AdTag done = mCurrentAdTag;
                // A tag counts as a success only if STARTED arrived for it; e.g. a tag whose ads
                // never started ends with success false.
                finishTag(done != null && done.isSuccess());
                if (mAdsManager != null) {
                    mAdsManager.destroy();
                    mAdsManager = null;
                }
                if (mListener != null) mListener.onVastAdCompleted(done);
                break;
            default:
                break;
        }
        if (mListener != null) mListener.onAdEvent(adEvent, mCurrentAdTag);
    }

    /**
     * Marks the current tag as done with the given outcome; if no tag has been requested yet,
     * nothing is marked.
     */
    private void finishTag(boolean success) {
        if (mCurrentAdTag != null) {
            mCurrentAdTag.setPlayed(true);
            mCurrentAdTag.setSuccess(success);
        }
    }

    /** Requests the tag's VAST ads; they play when loaded. */
    public void executeAd(AdObject.AdTag adTag) {
        // Does nothing before prepareImaComponents has built the loader, or after destroy.
        if (mAdsLoader == null || adTag == null) return;
        mCurrentAdTag = adTag;
        AdsRequest request = mSdkFactory.createAdsRequest();
        request.setAdTagUrl(adTag.getUrl());
        // IMA reads the content position from the view to time its ads.
        request.setContentProgressProvider(mVideoPlayerWithAdPlayback.getContentProgressProvider());
        mAdsLoader.requestAds(request);
    }

    public boolean isAdPlaying() {
        return mIsAdPlaying;
    }

    public void pause() {
        // Pause and resume reach only a loaded manager; before it loads or after it is destroyed
        // they do nothing.
        if (mAdsManager != null) mAdsManager.pause();
    }

    public void resume() {
        if (mAdsManager != null) mAdsManager.resume();
    }

    /**
     * Releases the loader as well, so prepareImaComponents must run again before the next
     * executeAd; the listener and the current tag are kept.
     */
    public void destroy() {
        mIsAdPlaying = false;
        if (mAdsManager != null) {
            mAdsManager.destroy();
            mAdsManager = null;
        }
        if (mAdsLoader != null) {
            mAdsLoader.release();
            mAdsLoader = null;
        }
    }
}
