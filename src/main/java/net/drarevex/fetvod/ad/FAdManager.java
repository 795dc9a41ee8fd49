/*
 * Drives ad playback for video content by joining FAdController's schedule to a
 * VideoPlayerController that plays each ad tag through IMA. requestAd loads the schedule.
 * notifyVideoPositionChanged lets the controller call triggerAd, which stores currentAdObject and
 * plays its first unplayed tag on the main thread. Each completion or error goes back through
 * findAdTaskAndExecute to the next unplayed tag. When no tag remains, a result is built from the
 * tags' played and success flags, handed to the listener and sent via adCast/put.
 * setVideoPlayerWithAdPlayback must be called before an ad triggers, because player setup uses
 * that view.
 */
package net.drarevex.fetvod.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;

import java.util.ArrayList;
import java.util.Locale;

import net.drarevex.fetvod.ad.adPlayer.VideoPlayerController;
import net.drarevex.fetvod.ad.adPlayer.VideoPlayerWithAdPlayback;
import net.drarevex.fetvod.ad.object.AdObject;
import net.drarevex.fetvod.ad.object.AdResultObject;

public class FAdManager {

    public static final int ERR_AD_CODE_GET_FAILURE = 17;
    public static final int ERR_AD_CAST_PUT_FAILURE = 18;

    private String TAG = "#AdManager";
    private boolean DEBUG = true;

    private FAdController fAdController;

    private AdManagerEventListener adManagerEventListener;

    private Context context;
    private AdObject currentAdObject;
    private AdObject.AdTag currentAdTag;

    private FAdController.AdControllerCallback fAdControllerCallback;
    private VideoPlayerWithAdPlayback.ADProgressCallback progressCallback;
    private NielsenTracking nielsenTracking;
    private VideoPlayerWithAdPlayback videoPlayerWithAdPlayback;
    private VideoPlayerController videoPlayerController;

    public FAdManager(Context context) {
        this.context = context;
        init();
    }

    /**
     * Counts tags flagged as success and as played; the ad roll is fixed at 1. Example: three
     * tags, two played, one of those successful, give adCast 2 and adSuccessCount 1. A null result
     * passed to send is reported only as a logged put failure.
     */
    private AdResultObject createAdResult(AdObject adObject) {

        if (adObject == null) {
            return null;
        }

        if (adObject.getAdUrlList() == null) {
            return null;
        }

        int sccCount = 0;
        int playedCount = 0;
        for (AdObject.AdTag adTag : adObject.getAdUrlList()) {
            if( adTag.isSuccess() ){
                sccCount++;
            }
            if (adTag.isPlayed()) {
                playedCount++;
            }
        }

        AdResultObject adResultObject = new AdResultObject();
        adResultObject.setSid(adObject.getSid());
        adResultObject.setContentId(adObject.getContentId());
        adResultObject.setContentType(adObject.getContentType());
        adResultObject.setAdRoll(1);
        adResultObject.setAdCast(playedCount);
        adResultObject.setAdSuccessCount(sccCount);

        return adResultObject;
    }

    /**
     * A null tag or empty URL returns without playing anything or moving to another tag. Setup
     * runs on the main looper whatever thread delivered the trigger. The order matters: the view
     * is reset before a new controller is bound to it, and IMA is prepared before the tag is
     * requested.
     */
    private void executeImaAd(final AdObject.AdTag adTag) {
        if (adTag == null || TextUtils.isEmpty(adTag.getUrl())) {
            return;
        }

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            public void run() {
                initVideoPlayerWithAdPlayback();
                initVideoPlayerController();
                prepareImaComponents(context);
                startRequestAdWithIma(adTag);
            }
        });
    }

    /**
     * List order is playback order. Returns null when every tag is played or the list is empty.
     */
    private AdObject.AdTag findAdTask(ArrayList<AdObject.AdTag> adTagList) {
        for (AdObject.AdTag adTag : adTagList) {
            if (adTag.isPlayed()) {
                continue;
            }
            return adTag;
        }

        return null;
    }

    /**
     * Runs after each tag finishes or fails. A null currentAdObject makes it return, so after a
     * result has been sent no later callback sends it again.
     */
    private void findAdTaskAndExecute() {

        if (currentAdObject == null) {
            return;
        }

        AdObject.AdTag adTag = findAdTask(currentAdObject.getAdUrlList());
        if (adTag == null) {
            AdResultObject adResultObject = createAdResult(currentAdObject);
            if (adManagerEventListener != null) {
                adManagerEventListener.onAdsCompleted(adResultObject);
            }

            // currentAdObject is cleared only after sending.
            if (fAdController != null && context != null) {
                fAdController.send(context, adResultObject);
                currentAdObject = null;
            }

        } else {
            currentAdTag = adTag;
            executeImaAd(adTag);
        }

    }

    private void init() {
        initFAdController();
    }

    /**
     * The Nielsen tracker is created once here and given to every VideoPlayerController built
     * later.
     */
    private void initFAdController() {
        fAdController = new FAdController();
        fAdController.setDebug(DEBUG);
        nielsenTracking = new NielsenTracking(context);

        fAdControllerCallback = new FAdController.AdControllerCallback() {

            @Override
            public void triggerAd(AdObject adObject) {
                printLog("triggerAd");
                // Set before the listener runs, because the listener's setSid, setContentId and
                // setContentType calls act only while currentAdObject is set.
                currentAdObject = adObject;

                if (adManagerEventListener != null) {
                    adManagerEventListener.onTriggerAd(adObject);
                }

                // If every tag is already played, executeImaAd receives null and does nothing; no
                // result is sent on this path.
                currentAdTag = findAdTask(adObject.getAdUrlList());
                executeImaAd(currentAdTag);

            }

            @Override
            public void requestAdCodeGetSuccess() {
                printLog("requestAdCodeGetSuccess");
                if (adManagerEventListener != null) {
                    adManagerEventListener.requestFridayAdOnSuccess();
                }
            }

            @Override
            public void requestAdCodeGetFailure(String msg) {
                printLog("requestAdCodeGetFailure");
                if (adManagerEventListener != null) {
                    adManagerEventListener.requestFridayAdOnFailure();
                }

            }

            // Both put outcomes are only logged; the listener is not told.
            @Override
            public void requestAdCastPutSuccess() {
                printLog("requestAdCastPutSuccess");
            }

            @Override
            public void requestAdCastPutFailure(String msg) {
                printLog("requestAdCastPutFailure");
            }
        };

        fAdController.setAdControllerCallback(fAdControllerCallback);
    }

    private void initVideoPlayerController() {
        if (context == null || videoPlayerWithAdPlayback == null) {
            return;
        }

        // Each tag gets a fresh controller, and the previous one is destroyed first.
        if (videoPlayerController != null) {
            videoPlayerController.destroy();
        }
        videoPlayerController = new VideoPlayerController();

        Locale locale = context.getResources().getConfiguration().locale;
        // Built from locale parts, e.g. language en and country US give en-US.
        String language = locale.getLanguage() + "-" + locale.getCountry();
        videoPlayerController.setLanguage(language);
        videoPlayerController.setNielsenTracking(nielsenTracking);
        videoPlayerController.setLogger(new VideoPlayerController.Logger() {
            @Override
            public void log(String msg) {
                printLog(msg);
            }
        });

        videoPlayerController.setVideoPlayerWithAdPlayback(videoPlayerWithAdPlayback);

        videoPlayerController.setContentPlayerEventListener(new VideoPlayerController.VideoPlayerControllerListener() {
            @Override
            public void onAdEvent(AdEvent adEvent, AdObject.AdTag adTag) {
                if (adManagerEventListener != null) {
                    adManagerEventListener.onAdsEvent(adEvent, adTag);
                }
            }

            @Override
            public void onPauseContentPlayer() {
                if (adManagerEventListener != null) {
                    adManagerEventListener.onContentPlayerPause();
                }
            }

            @Override
            public void onResumeContentPlayer() {
                if (adManagerEventListener != null) {
                    adManagerEventListener.onContentPlayerResume();
                }
            }

            // A tag that fails to load is skipped and the next unplayed tag is tried, or the
            // result is sent when none remain.
            @Override
            public void onAdLoaderError(AdErrorEvent adErrorEvent, AdObject.AdTag adTag) {

                findAdTaskAndExecute();

            }

            @Override
            public void onAdsManagerError(AdErrorEvent adErrorEvent, AdObject.AdTag adTag) {

                printLog("on Ad Error !!");
                // The controller has destroyed the failed ads manager, so no completion follows;
                // move on to the next tag as after a loader error.
                findAdTaskAndExecute();

            }

            // Normal completion of a tag advances the same way as an error does.
            @Override
            public void onVastAdCompleted(AdObject.AdTag adTag) {

                findAdTaskAndExecute();
            }
        });

    }

    private void initVideoPlayerWithAdPlayback() {
        if (context == null) {
            return;
        }

        // Progress reports are accepted but ignored. The view is reset before each tag so state
        // from the previous ad does not carry over.
        progressCallback = new VideoPlayerWithAdPlayback.ADProgressCallback() {
            @Override
            public void onProgress(long position, long duration) {
                // Do nothing.
            }
        };

        videoPlayerWithAdPlayback.setAdProgressCallback(progressCallback);
        videoPlayerWithAdPlayback.reset();
    }

    private void printLog(String msg) {
        if (DEBUG) {
            Log.e(TAG, msg);
        }
    }

    /**
     * Keeps only the played tags, writing the new list to currentAdObject. Afterwards findAdTask
     * finds nothing, and createAdResult counts only what actually played.
     */
    private void removeAdTag(AdObject adObject) {
        if (adObject == null) {
            return;
        }

        ArrayList<AdObject.AdTag> removeList = new ArrayList<>();
        ArrayList<AdObject.AdTag> adUrlList = adObject.getAdUrlList();

        for (AdObject.AdTag adTag : adUrlList) {
            if (adTag.isPlayed()) {
                removeList.add(adTag);
            }
        }

        adUrlList.clear();
        currentAdObject.setAdUrlList(removeList);
    }

    // 以上為私有方法區域

    public void clear(){
        currentAdObject = null;
        if( fAdController != null ){
            fAdController.clear();
        }

    }

    /**
     * Only the IMA controller is released; the playback view set by the caller is not touched.
     */
    public void destroy() {
        if (videoPlayerController != null) {
            videoPlayerController.destroy();
            videoPlayerController = null;
        }
    }

    /**
     * Returns false until a playback view has been supplied.
     */
    public boolean isAdDisplayed() {
        if (videoPlayerWithAdPlayback == null) {
            return false;
        }

        return videoPlayerWithAdPlayback.getIsAdDisplayed();
    }

    /**
     * Returns false until the first ad has created a controller.
     */
    public boolean isAdPlaying(){
        if( videoPlayerController == null ){
            return false;
        }

        return videoPlayerController.isAdPlaying();
    }

    /**
     * The controller is updated first and may post an ad start to the main thread. The view then
     * receives the content position and duration.
     */
    public void notifyVideoPositionChanged(int position, int duration, int countWatch) {

        if (fAdController != null) {
            fAdController.notifyPositionChanged(position, duration, countWatch);
        }

        if (videoPlayerWithAdPlayback != null) {
            videoPlayerWithAdPlayback.setPosition(position);
            videoPlayerWithAdPlayback.setDuration(duration);
        }

    }

    public void pause() {
        if (videoPlayerController != null) {
            videoPlayerController.pause();
        }
    }

    public void pauseAd(){
        if (videoPlayerWithAdPlayback != null) {
            videoPlayerWithAdPlayback.pause();
        }
    }

    public void playAd(){
        if(videoPlayerWithAdPlayback!=null){
            videoPlayerWithAdPlayback.playAd();
        }

    }

    /**
     * Does nothing until a controller exists; executeImaAd calls it after creating one.
     */
    public void prepareImaComponents(Context context) {
        if (videoPlayerController == null) {
            return;
        }
        videoPlayerController.prepareImaComponents(context);
    }

    /**
     * Uses the context given to the constructor.
     */
    public void requestAd(int position, int countWatch) {
        if (fAdController == null) {
            printLog("Ad controller is null.");
            return;
        }

        fAdController.request(context, position, countWatch);
    }

    public void resume() {
        if (videoPlayerController != null) {
            videoPlayerController.resume();
        }
    }

    public void seekToCurrentPosition(){
        if(videoPlayerWithAdPlayback!=null){
            videoPlayerWithAdPlayback.seekToCurrentPosition();
            videoPlayerWithAdPlayback.play();
        }
    }

    /**
     * Sends a partial result, built from the tags played so far, only while an ad is playing and
     * one is current. currentAdObject is cleared afterwards, so later completion callbacks find
     * nothing to send.
     */
    public void sendOnUserBreak(){

        if( isAdPlaying() == false ){
            return;
        }

        if( fAdController == null ){
            return;
        }

        if( currentAdObject == null ){
            return;
        }

        if (context != null) {
            AdResultObject adResultObject = createAdResult(currentAdObject);
            if (fAdController != null) {
                fAdController.send(context, adResultObject);
                currentAdObject = null;
            }
        }

    }

    /**
     * Like setContentType and setSid, this only changes the current ad, which is the source of the
     * IDs in the result sent later; with no current ad the value is discarded.
     */
    public void setContentId(String contentId) {
        if (currentAdObject == null) {
            return;
        }

        currentAdObject.setContentId(contentId);
    }

    public void setContentType(String contentType) {
        if (currentAdObject == null) {
            return;
        }

        currentAdObject.setContentType(contentType);

    }

    public void setSid(String sid) {
        if (currentAdObject == null) {
            return;
        }

        currentAdObject.setSid(sid);

    }

    /**
     * Hands the tag to the current controller; does nothing if none has been created yet.
     */
    public void startRequestAdWithIma(AdObject.AdTag adTag) {

        printLog("startRequestAdWithIma");
        if (videoPlayerController != null) {
            videoPlayerController.executeAd(adTag);
        }

    }

    /**
     * Stops the view and destroys the controller, then tells the listener to resume content.
     * Unplayed tags are dropped from the current ad. The controller reference is kept, so
     * isAdPlaying still asks the destroyed instance.
     */
    public void userBreak() {

        if (videoPlayerWithAdPlayback != null) {
            videoPlayerWithAdPlayback.pause();
            videoPlayerWithAdPlayback.stop();
        }

        if (videoPlayerController != null) {
            videoPlayerController.destroy();
            if (adManagerEventListener != null) {
                adManagerEventListener.onContentPlayerResume();
            }
        }

        removeAdTag(currentAdObject);
    }
    // 以上為公開方法區域

    public String getAdCpId() {

        if (fAdController == null) {
            return "";
        }

        return fAdController.getAdCpId();
    }

    public AdObject getCurrentAdObject() {
        return currentAdObject;
    }

    public AdObject.AdTag getCurrentAdTag() {
        return currentAdTag;
    }

    public void setAdManagerEventListener(AdManagerEventListener adManagerEventListener) {
        this.adManagerEventListener = adManagerEventListener;
    }

    public void setVideoPlayerWithAdPlayback(VideoPlayerWithAdPlayback videoPlayerWithAdPlayback) {
        this.videoPlayerWithAdPlayback = videoPlayerWithAdPlayback;
    }

    /**
     * onTriggerAd, onAdsCompleted and the two request callbacks come from the schedule flow.
     * onAdsEvent and the content pause and resume calls are relayed from the player controller.
     */
    public static interface AdManagerEventListener {
        void onTriggerAd(AdObject adObject);

        void onAdsCompleted(AdResultObject adResultObject);

        void requestFridayAdOnSuccess();

        void requestFridayAdOnFailure();

        void onAdsEvent(AdEvent adEvent, AdObject.AdTag adTag);

        void onAdError(AdErrorEvent adError, AdObject.AdTag adTag);

        void onContentPlayerPause();

        void onContentPlayerResume();

    }

}
