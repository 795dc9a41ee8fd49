package com.telvinex.OSMPAdMgr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Bridges the IMA SDK ads loader and manager to a native player addressed by mNativeContext. IMA
 * calls are made on the main looper; calls from other threads are posted to mEventHandler.
 */
class VOOSMPIMAPlayerController {
    private static final String TAG = "@@@VOOSMPIMAPlayerController";
    private static final String AdsErrTAG = "[Ads Error]";
    private static final int msgInit = 1;
    private static final int msgReqAds = 2;
    private static final int msgDestroy = 3;
    private static final int msgStartPlay = 4;
    private static final int msgSkipAds = 5;

    private EventHandler mEventHandler = null;
    private AdsLoader mAdsLoader = null;
    private AdsManager mAdsManager = null;
    private ImaSdkFactory mSdkFactory = null;
    private VOOSMPIMAPlayerWithAdPlayback mVideoPlayerWithAdPlayback = null;
    private View mView = null;
    private Context mContext = null;
    private long mNativeContext = 0;
    private AdsRenderingSettings mRenderSettings = null;
    private String mAdTagUrl = null;

    private boolean mDestroy = false;

    private boolean mResume = false;

    private boolean mAdBreakStarted = false;
    private boolean mAdStarted = false;
    private boolean mAdHasError = false;
    private long mLastAdDuration = -1;
    private long mLastAdPos = -1;
    private long mLastContentDuration = -1;
    private long mLastContentPos = -1;
    private boolean mAdSkipped = false;

    private boolean mAdManagerStarted = false;
    private boolean mResumeContentAfterStart = false;

    private final ReentrantLock mMutex = new ReentrantLock();

    public boolean isResume () {
        return mResume;
    }

    private native void    nativePlayContent(long nativeContext);
    private native void    nativePauseContent(long nativeContext);
    private native void    nativeStopContent(long nativeContext);

    private native void    nativePlayAd(long nativeContext);
    private native void    nativePauseAd(long nativeContext);
    private native void    nativeResumeAd(long  nativeContext);
    private native void    nativeStopAd(long nativeContext);

    private native void    nativeSetContentPosition(long nativeContext,
                                                    long position);
    private native long    nativeGetContentPosition(long nativeContext);
    private native long    nativeGetContentDuration(long nativeContext);
    private native int     nativeGetVolume(long nativeContext);

    private native long    nativeGetAdPosition(long nativeContext);
    private native long    nativeGetAdDuration(long nativeContext);
    private native void    nativeLoadAd(long nativeContext, String adTag);
    private native void    nativeAdMetaIsRetrieved(long nativeContext);

    private native void    nativeSendServiceOpenFailed(long nativeContext);
    private native void    nativeSendAllComplete(long nativeContext);
    private native void    nativeSendAdError(long nativeContext);
    private native void    nativeSendAdStart(long nativeContext);
    private native void    nativeSendAdEnd(long nativeContext);
    private native void    nativeSendAdPodEnd(long nativeContext);
    private native void    nativeSendServiceOpenFinished(long nativeContext);

    private native void    nativeSkipAd(long nativeContext);
    private native void    nativeForceAdPodEnd(long nativeContext);
    private native void    nativeLearnBtnOnClicked(long nativeContext);

    public void init(View view, Context context){
        this.initEventHandler();
        mView = view;
        mContext = context;
        mSdkFactory = ImaSdkFactory.getInstance();
        // IMA objects are created on the main looper, either directly or by posting msgInit.
        // mEventHandler must be built first, which is why initEventHandler runs at the top of this
        // method.
        if(Looper.myLooper() == Looper.getMainLooper()){
            initInt();
        }else {
            mEventHandler.sendMessage(mEventHandler.obtainMessage(msgInit, 0, 0, this));
        }
    }

    public void requestAds(String adTagUrl) {


        // A null or empty tag is reported to the native side as an ad error, unless the controller
        // is destroyed, and no request is made.
        if(adTagUrl == null || adTagUrl.equals("")){
            if (!mDestroy) {
                nativeSendAdError(mNativeContext);
            }
            return;
        }

        this.mAdTagUrl = adTagUrl;

        // Any previous manager is destroyed before a new request. Its reference stays set until
        // onAdsManagerLoaded replaces it.
        if (null != mAdsManager) {
            mAdsManager.destroy();
        }

        if(Looper.myLooper() == Looper.getMainLooper()){
            requestAdsInt();
        }else{
            mEventHandler.sendMessage(mEventHandler.obtainMessage(msgReqAds, 0, 0, this));
        }
    }

    /**
     * Clears both started flags so the next STARTED event produces a fresh ad start.
     */
    public void notifyAdPodEnd(){
        mAdStarted = false;
        mAdBreakStarted = false;
    }
    private int getTotalAdsInCurPod(){
        AdPodInfo adPodInfo = getCurrentPodInfo();
        if(null == adPodInfo){
            return 0;
        }

        return adPodInfo.getTotalAds();
    }
    private int getCurrentPodIndex(){
        AdPodInfo adPodInfo = getCurrentPodInfo();
        if(null == adPodInfo){
            return 0;
        }

        return adPodInfo.getPodIndex();
    }
    private double getCurrentCuePoint(){
        AdPodInfo adPodInfo = getCurrentPodInfo();
        if(null == adPodInfo){
            // -1 means no current ad or pod.
            return -1.f;
        }

        double cuePoint = adPodInfo.getTimeOffset();

        return cuePoint;
    }
    private AdPodInfo getCurrentPodInfo(){
        if(null == mAdsManager){
            return null;
        }

        Ad ad = mAdsManager.getCurrentAd();
        if(null == ad){
            return null;
        }
        return ad.getAdPodInfo();
    }
    private int getAdPositionInCurPod(){
        AdPodInfo adPodInfo = getCurrentPodInfo();
        if(null == adPodInfo){
            return 0;
        }

        return adPodInfo.getAdPosition();
    }

    /**
     * Unlike getCurrentPodInfo, these helpers do not check mAdsManager for null, so they need a
     * loaded manager.
     */
    private String getCurAdId(){
        Ad ad = mAdsManager.getCurrentAd();
        if (null == ad) {
            return null;
        }
        return ad.getAdId();
    }
    private String getCurAdTitle(){
        Ad ad = mAdsManager.getCurrentAd();
        if (null == ad) {
            return null;
        }
        return ad.getTitle();
    }
    private double getCurAdDuration(){
        Ad ad = mAdsManager.getCurrentAd();
        if (null == ad) {
            return 0.f;
        }
        return ad.getDuration();
    }

    private long getCurAdSkipTimeOffset(){
        Ad ad = mAdsManager.getCurrentAd();
        if (null == ad) {
            return 0;
        }
        // The skip offset is in seconds and is converted to milliseconds; for example, 5.5 s
        // becomes 5500.
        return (long)(ad.getSkipTimeOffset() * 1000);
    }

    private boolean isCurAdSkippable(){
        Ad ad = mAdsManager.getCurrentAd();
        if (null == ad) {
            return false;
        }
        return ad.isSkippable();
    }

    public void playerPlayContent() {
        if (mDestroy) {
            return;
        }
        nativePlayContent(mNativeContext);
    }
    public void playerPauseContent() {
        if (mDestroy) {
            return;
        }
        nativePauseContent(mNativeContext);
    }
    public void playerStopContent() {
        if (mDestroy) {
            return;
        }
        nativeStopContent(mNativeContext);
    }

    public void playerPlayAd() {
        if (mDestroy) {
            return;
        }
        // When resume() set mResume, the next play request resumes the ad instead of starting it.
        // The flag is consumed here.
        if(mResume){
            playerResumeAd();
            mResume = false;
        }else{
            nativePlayAd(mNativeContext);
        }
    }
    public void playerPauseAd() {
        if (mDestroy) {
            return;
        }
        // A pause is ignored until an ad has actually started.
        if(!mAdStarted){
            return;
        }

        nativePauseAd(mNativeContext);
    }
    public void playerResumeAd() {
        if (mDestroy) {
            return;
        }
        nativeResumeAd(mNativeContext);
    }
    public void playerStopAd() {
        if (mDestroy) {
            return;
        }
        nativeStopAd(mNativeContext);
    }

    public void playerLoadAd(String adTag) {
        if (mDestroy) {
            return;
        }
        nativeLoadAd(mNativeContext, adTag);
    }

    public void playerSetContentPosition(long msec) {
        if (mDestroy) {
            return;
        }
        nativeSetContentPosition(mNativeContext, msec);
    }
    /**
     * After destroy, the last value read from the native side is returned; it is -1 if nothing was
     * ever read.
     */
    public long playerGetContentPosition() {
        if (mDestroy) {
            return mLastContentPos;
        }
        mLastContentPos = nativeGetContentPosition(mNativeContext);
        return mLastContentPos;
    }
    public long playerGetContentDuration() {
        if (mDestroy) {
            return mLastContentDuration;
        }
        mLastContentDuration = nativeGetContentDuration(mNativeContext);
        return mLastContentDuration;
    }
    public int playerGetVolume() {
        if (mDestroy) {
            return 0;
        }
        return nativeGetVolume(mNativeContext);
    }

    public long playerGetAdPosition() {
        if (mDestroy) {
            return mLastAdPos;
        }
        mLastAdPos = nativeGetAdPosition(mNativeContext);
        return mLastAdPos;
    }
    public long playerGetAdDuration() {
        if (mDestroy) {
            return mLastAdDuration;
        }
        mLastAdDuration = nativeGetAdDuration(mNativeContext);
        return mLastAdDuration;
    }

    public void notifyEOS(int nEOSType) {
        if(null == mVideoPlayerWithAdPlayback) return;
        mVideoPlayerWithAdPlayback.notifyEOS(nEOSType);
    }

    public void notifyAdPosition(long duration) {
        if(null == mVideoPlayerWithAdPlayback) return;
        mVideoPlayerWithAdPlayback.notifyAdPosition(duration);
    }

    private void initInt(){
        setupVideoPlayerWithAdPlayback();
        AdDisplayContainer adDisplayContainer =
                mSdkFactory.createAdDisplayContainer();
        adDisplayContainer.setPlayer(mVideoPlayerWithAdPlayback.getVideoAdPlayer());
        // Ads are drawn into the parent of the supplied view, so that view must already be
        // attached to a ViewGroup.
        adDisplayContainer.setAdContainer((ViewGroup) mView.getParent());

        ImaSdkSettings imaSdkSettings = mSdkFactory.createImaSdkSettings();

        mAdsLoader = mSdkFactory.createAdsLoader(mContext, imaSdkSettings, adDisplayContainer);
        loaderAddErrorListener();
        loaderAddAdsLoadedListener();

        createAdsRenderSettings();
    }
    private void requestAdsInt(){
        // contentComplete() is signalled to the loader for the previous content before a new
        // request is issued on it.
        mAdsLoader.contentComplete();
        AdsRequest request = mSdkFactory.createAdsRequest();
        request.setAdTagUrl(mAdTagUrl);
        request.setContentProgressProvider(
                mVideoPlayerWithAdPlayback.getContentProgressProvider());
        mAdsLoader.requestAds(request);
    }

    private boolean hasMidRoll() {
        return hasPreMidPostRoll(1);
    }

    private boolean hasPostRoll() {
        return hasPreMidPostRoll(2);
    }

    private boolean hasPreRoll() {
        return hasPreMidPostRoll(0);
    }

    private boolean hasPreMidPostRoll(int nType) {
        if (null == mAdsManager) {
            return false;
        }
        List<Float> cuePoints = mAdsManager.getAdCuePoints();
        int length = cuePoints.size();
        if(length == 0)
            return false;

        if (0 == nType) {

            // Cue points are read as seconds: 0 marks a pre-roll, -1 as the last entry marks a
            // post-roll, and any positive value marks a mid-roll. For example, [0, 30, -1] has all
            // three.
            return (0.0f == cuePoints.get(0)) ? true : false;

        } else if (2 == nType) {
            return (-1.0f == cuePoints.get(length - 1)) ? true : false;
        } else if (1 == nType){
            for(int index = 0; index < cuePoints.size(); index++){
                if(cuePoints.get(index) > 0.0f){
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    private void setupVideoPlayerWithAdPlayback() {
        if(null == mVideoPlayerWithAdPlayback){
            mVideoPlayerWithAdPlayback = new VOOSMPIMAPlayerWithAdPlayback();
        }
        mVideoPlayerWithAdPlayback.init(this);
        mVideoPlayerWithAdPlayback.setOnContentCompleteListener(
                new VOOSMPIMAPlayerWithAdPlayback.OnContentCompleteListener() {
                    @Override
                    public void onContentComplete() {
                        mAdsLoader.contentComplete();
                    }
                });
    }

    private void loaderAddErrorListener(){
        mAdsLoader.addAdErrorListener(
                new AdErrorEvent.AdErrorListener() {
                    @Override
                    public void onAdError(AdErrorEvent event) {

                        event.getError().getErrorCode().toString();
                        event.getError().getErrorType().toString();
                        event.getError().getMessage();

                        // Loader errors mean no manager could be obtained, so they are reported as
                        // a service open failure rather than as an ad error.
                        if (!mDestroy) {
                            nativeSendServiceOpenFailed(mNativeContext);
                        }
                    }
                });
    }

    private void loaderAddAdsLoadedListener(){
        mAdsLoader.addAdsLoadedListener(new AdsLoadedListener());
    }

    private List<Float> getAdCuePoints(){
        return mAdsManager.getAdCuePoints();
    }

    public class AdsLoadedListener implements AdsLoader.AdsLoadedListener {
        private AdsLoadedListener() {}

        @Override
        public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {

            mAdsManager = adsManagerLoadedEvent.getAdsManager();

            mAdsManager.addAdErrorListener(
                    new AdErrorEvent.AdErrorListener() {
                        @Override
                        public void onAdError(AdErrorEvent event) {
                            if (!mDestroy) {
                                nativeSendAdError(mNativeContext);
                            }
                        }
                    });
            mAdsManager.addAdEventListener(new AdEvent.AdEventListener() {

                @Override
                public void onAdEvent(AdEvent event) {
                    switch (event.getType()) {
                        case LOADED:
                            if (!mDestroy) {
                                // A LOADED event that arrives while the previous ad is still
                                // marked started closes that ad first, so the native side sees an
                                // end before the next start.
                                if(mAdStarted){
                                    adComplete();
                                }
                                mAdHasError = false;
                                List<Float> cuePoints = mAdsManager.getAdCuePoints();
                                // An ad list with no cue points gets a single 0 entry, which makes
                                // hasPreRoll report a pre-roll. This only works if the SDK returns
                                // a mutable list.
                                if(cuePoints.isEmpty()){
                                    Float f = new Float(0.f);
                                    cuePoints.add(f);
                                }
                                nativeAdMetaIsRetrieved(mNativeContext);
                            }
                            break;
                        // Quartile events also count as a start, so an ad whose STARTED event was
                        // missed still sends nativeSendAdStart. mAdStarted makes this fire only
                        // once per ad, and it is suppressed while mAdHasError is set.
                        case FIRST_QUARTILE:
                        case MIDPOINT:
                        case THIRD_QUARTILE:
                        case STARTED:
                            if (!mAdHasError && !mAdStarted) {
                                mAdBreakStarted = mAdStarted = true;
                                nativeSendAdStart(mNativeContext);
                            }
                            break;
                        case COMPLETED:
                            adComplete();
                            break;
                        case ALL_ADS_COMPLETED:
                            allComplete();
                            break;
                        case CONTENT_PAUSE_REQUESTED:
                            // Guarded by mMutex so that CONTENT_PAUSE/RESUME and startPlayInt
                            // cannot interleave over mAdManagerStarted and
                            // mResumeContentAfterStart.
                            mMutex.lock();
                            mResumeContentAfterStart = false;
                            pauseContent();
                            mMutex.unlock();
                            break;
                        case CONTENT_RESUME_REQUESTED:
                            mMutex.lock();
                            // A resume request that arrives before start() has run is deferred:
                            // the flag is set and startPlayInt performs the resume after
                            // mAdsManager.start().
                            if(mAdManagerStarted){
                                if (!mDestroy) {
                                    // If an ad is still marked started, the native side is forced
                                    // to end the pod and the ad end is sent. If only the break
                                    // started, only the pod end is sent. The per-break flags are
                                    // then reset for the next break.
                                    if (mAdStarted) {
                                        nativeForceAdPodEnd(mNativeContext);
                                        adComplete();
                                    } else if (mAdBreakStarted) {
                                        nativeSendAdPodEnd(mNativeContext);
                                    }
                                    mAdBreakStarted = false;
                                    mAdHasError = false;
                                    mAdSkipped = false;
                                }
                                resumeContent();
                            } else{
                                // resumed once the ads manager has been started
                                mResumeContentAfterStart = true;
                            }
                            mMutex.unlock();
                            break;
                        case LOG:
                            break;
                        case SKIPPED:
                            skipAdFromIMA();
                            break;
                        case CLICKED:
                            learnBtnOnClicked();
                            break;
                    }
                }
            });
            // The manager is initialised with the render settings, but it is started separately in
            // startPlay.
            mAdsManager.init(mRenderSettings);
            if (!mDestroy) {
                nativeSendServiceOpenFinished(mNativeContext);
            }
        }
    }
    private void adComplete() {
        if (!mDestroy) {
            mAdStarted = false;
            mAdHasError = false;
            // A skipped ad already reported itself through nativeSkipAd, so the ad end is not sent
            // a second time. The flag is cleared afterwards so the next ad reports normally.
            if(!mAdSkipped){
                nativeSendAdEnd(mNativeContext);
            }
            mAdSkipped = false;
        }
    }
    private void notifyError(){
        mAdHasError = true;
        if(mVideoPlayerWithAdPlayback != null){
            mVideoPlayerWithAdPlayback.notifyError();
        }
    }
    private void resume() {
        if (null == mAdsManager) {
            return;
        }
        mResume = true;
        mAdsManager.resume();
    }
    private void pause() {
        if (null == mAdsManager) {
            return;
        }
        mAdsManager.pause();
    }

    private void createAdsRenderSettings(){
        mRenderSettings = mSdkFactory.createAdsRenderingSettings();
        if (null != mRenderSettings) {
            // An empty UI element set asks IMA to draw none of its own ad UI controls, and only
            // video/mp4 creatives are accepted.
            mRenderSettings.setUiElements(new HashSet<>());
            mRenderSettings.setMimeTypes(Arrays.asList(new String[]{"video/mp4"}));
        }
    }
    private void allComplete() {
        if (!mDestroy) {
            nativeSendAllComplete(mNativeContext);
        }
    }

    private void destroyIMA(){
        if(Looper.myLooper() == Looper.getMainLooper()){
            destroyIMAInt();
        }else {
            mEventHandler.sendMessage(mEventHandler.obtainMessage(msgDestroy, 0, 0, this));
        }
        // Set after the destroy is posted, so the posted destroyIMAInt may run after this flag is
        // already true. From here on, every native call is skipped and the getters return the last
        // cached values.
        mDestroy = true;
    }

    private void destroyIMAInt(){
        // notifyEOS is called before destroy() so the playback wrapper is told while the manager
        // still exists.
        if (null != mAdsManager) {

            // Notify EOS before the AdsManager releases its resources.
            notifyEOS(0);

            mAdsManager.destroy();
            mAdsManager = null;
        }
    }

    public class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int msgVal = msg.what;
            if(msgInit == msgVal){
                initInt();
            }else if (msgReqAds == msgVal){
                requestAdsInt();
            }else if (msgDestroy == msgVal){
                destroyIMAInt();
            }else if (msgStartPlay == msgVal){
                startPlayInt();
            }else if (msgSkipAds == msgVal){
                skipAdsInt();
            }
        }
    }

    /**
     * The handler is bound to the calling thread's looper if it has one, otherwise to the main
     * looper. Messages therefore run on the thread whose looper was found here.
     */
    private void initEventHandler(){
        Looper looper = Looper.myLooper();
        if (looper != null){
            mEventHandler = new EventHandler(looper);
        }else{
            looper = Looper.getMainLooper();
            if (looper != null){
                mEventHandler = new EventHandler(looper);
            }else{
                mEventHandler = null;
            }
        }
    }

    private void startPlay(){
        if(Looper.myLooper() == Looper.getMainLooper()){
            startPlayInt();
        }else{
            mEventHandler.sendMessage(
                    mEventHandler.obtainMessage(msgStartPlay, 0, 0, this));
        }
    }

    /**
     * Starts the manager at most once, because mAdManagerStarted is never cleared in this class. A
     * content resume deferred by CONTENT_RESUME_REQUESTED is replayed here under the same lock.
     */
    private void startPlayInt(){
        mMutex.lock();
        if(!mAdManagerStarted){
            mAdManagerStarted = true;
            // mAdsManager must already be set by onAdsManagerLoaded; calling this earlier
            // dereferences null.
            mAdsManager.start();
            if(mResumeContentAfterStart){
                mResumeContentAfterStart = false;
                resumeContent();
            }
        }
        mMutex.unlock();
    }
    private void skipAds(){
        if(Looper.myLooper() == Looper.getMainLooper()){
            skipAdsInt();
        }else{
            mEventHandler.sendMessage(
                    mEventHandler.obtainMessage(msgSkipAds, 0, 0, this));
        }
    }
    private void skipAdsInt(){
        if (null == mAdsManager) {
            return;
        }
        mAdsManager.skip();
    }
    private void resumeContent(){
        if(null != mVideoPlayerWithAdPlayback){
            mVideoPlayerWithAdPlayback.resumeContentAfterAdPlayback();
        }
    }
    private void pauseContent(){
        if(null != mVideoPlayerWithAdPlayback){
            mVideoPlayerWithAdPlayback.pauseContentForAdPlayback();
        }
    }
    private void skipAdFromIMA(){
        if (!mDestroy) {
            mAdSkipped = true;
            nativeSkipAd(mNativeContext);
        }
    }
    private void learnBtnOnClicked(){
        if (!mDestroy) {
            nativeLearnBtnOnClicked(mNativeContext);
        }
    }
}
