/*
 * Connects a native ad-insertion engine to an Android player and screen, through one instance made
 * when the class loads. Each public call checks that the JNI library is loaded and then forwards
 * to a native method, passing mNativeContext. Events come in as Parcels whose first int selects
 * the event; the handlers read the rest of the fields in a fixed order, then either call the app's
 * listeners or drive ad view players. Ad views move through three slots: next (loaded), current
 * (playing) and to-be-removed (stopped, still in place). Nonlinear ads appear as an image button
 * over the content view's RelativeLayout parent. init must come first, and setAdCallUrl must
 * supply the view and Activity context that the UI paths use.
 */
package com.telvinex.OSMPAdMgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.telvinex.OSMPAdMgr.VOOSMPAdBreakInfoImpl.VOOSMP_AD_BREAK_TYPE;
import com.telvinex.OSMPAdMgr.VOOSMPAdEventListener.VO_OSMP_AD_EVENT_ID;
import com.telvinex.OSMPAdMgr.VOOSMPAdType.VO_OSMP_AD_CREATIVE_TYPE;
import com.telvinex.OSMPAdMgr.VOOSMPAdType.VO_OSMP_AD_RETURN_CODE;
import com.telvinex.OSMPAdMgr.VOOSMPAdType.VO_OSMP_APP_NOTIFICATION_ID;
import com.telvinex.OSMPAdMgr.VOOSMPAdType.VO_OSMP_SDK_ID;
import com.telvinex.OSMPAdMgr.VOOSMPTrackingEventListener.VO_OSMP_TRACKING_EVENT_ID;
import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPUtils.voLoadJNI;
import com.telvinex.OSMPUtils.voLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

class VOOSMPAdMgrImpl implements VOOSMPAdMgr, ViewTreeObserver.OnGlobalLayoutListener
{
    private static final String TAG = "@@@VOOSMPAdMgrImpl";
    private static final String LIB_NAME = "voAdsMgr";
    /**
     * Error codes sent as the data of AD_VIEW_EVENT_AD_ERROR; onTimeout sends
     * ADS_AD_VIEW_ERROR_NETWORK_NO_SOURCE.
     */
    private static final long ADS_AD_VIEW_ERROR_UNKNOWN = 1;
    private static final long ADS_AD_VIEW_ERROR_TIMEOUT = 2;
    private static final long ADS_AD_VIEW_ERROR_NETWORK_NO_SOURCE = 2;
    private static final long ADS_AD_VIEW_ERROR_SRC_NOT_SUPPORTED = 3;
    /**
     * Message codes for EventHandler. handleAdEnd and getAdInfo post them when they run off the
     * main looper, so button drawing happens on the handler's looper thread.
     */
    private static final int msgDrawImgButton = 1;
    private static final int msgEraseImgButton = 2;
    /**
     * VPAID UI configuration with all four controls turned off. setAdCallUrl uses it as the
     * default without a VPAID license, and loadAdView uses it for each forced-VPAID ad.
     */
    private static final String ADS_VPAID_UI_DISABLED = "{\"pause\":false, \"mute\":false, " +
            "\"skipAd\":false, \"learnMore\":false}";
    //关键的数据结构，声明成类的静态变量，集中所有的数据、代码、函数来实现AdMgr的接口，
    //AdMgr是单例的。
    private static VOOSMPAdMgrImpl mAdMgr = new VOOSMPAdMgrImpl();
    //Java层的事件监听-事件监听器-AD事件监听器
    private VOOSMPAdEventListener mAdEventListener = null;
    //Java层的事件监听-事件监听器-跟踪事件监听器
    private VOOSMPTrackingEventListener mTrackingEventListener = null;
    //透过枚举值的索引能有效的获取跟踪适配器。
    private HashMap<VO_OSMP_SDK_ID, VOOSMPTrackingAdaptorBase>  mTrackingAdaptors = new HashMap<VO_OSMP_SDK_ID,
            VOOSMPTrackingAdaptorBase>();
    private long mAdsInfoCallback;
    private long mAdsCtrlCallback;
    //传给播放器的广告服务句柄
    private long mAdsService;
    //instance of object OSMP_Ads c++ implementation
    private long mNativeContext;
    //这个接口呼应Java中的setPlayer（Object video_player）
    private Object mPlayerSet = null;

    private Context mCtxt = null;
    private View mView = null;
    /**
     * hideContentView saves the view's translation X in mViewTranslationX before moving the view
     * off screen, and unhideContentView restores it; the flag makes both calls do nothing when
     * repeated.
     */
    private boolean mViewIsHidden = false;
    private float mViewTranslationX = 0;
    private RelativeLayout mrl = null;
    private ImageButton mImgBtn = null;
    private int mCC = 0;
    /**
     * Volatile because the download thread in setImageBitmapFromUrl writes it while the UI thread
     * reads it; null means not downloaded yet or dropped.
     */
    private volatile Bitmap mBm = null;
    /**
     * Filled by getAdInfo for nonlinear creatives. A non-null mNonLinearUrl marks an active
     * nonlinear ad, and handleAdEnd clears all six fields together.
     */
    private String mNonLinearUrl = null;
    private int mWidth = 0;
    private int mHeight = 0;
    private boolean mScalable = false;
    private boolean mMaintainRatio = false;
    private String mNonLinearClickThroughUrl = null;
    private boolean mIsContentViewHidden = false;
    /**
     * Set from the ad page's onPause. startAdView re-applies the pause to a newly started ad,
     * resumeAdView refuses to resume while it is set, and break end and a new ad call clear it.
     */
    private boolean mIsAdViewPaused = false;
    /**
     * Page loaded into the web view for VPAID ads. mVPAIDAdWrap becomes the page's VPAID data when
     * the ad source is inline rather than a URL.
     */
    private String mVPAIDPage = null;
    private String mVPAIDAdWrap = null;
    /**
     * Slots: mNextAdViewPlayer is loaded but not started, mAdViewPlayer is playing, and
     * mAdViewPlayerToBeRemoved is stopped but kept until the following ad reports playback time.
     */
    private VOOSMPAdViewPlayer mAdViewPlayer = null;
    private VOOSMPAdViewPlayer mNextAdViewPlayer = null;
    private VOOSMPAdViewPlayer mAdViewPlayerToBeRemoved = null;
    /**
     * The default is chosen per ad call in setAdCallUrl. The per-ad value is picked in loadAdView
     * and applied in onAdLoaded when it is not empty.
     */
    private String mDefaultVPAIDUIConf = "";
    private String mPerAdVPAIDUIConf = "";
    /**
     * Number of layout passes onGlobalLayout still waits for an unchanged parent size before it
     * stops listening.
     */
    private int mLayoutObserveCnt = 0;
    /**
     * Last parent size recorded by startAdView or onGlobalLayout; onGlobalLayout compares against
     * it to detect a resize.
     */
    private int mParentWidth = 0;
    private int mParentHeight = 0;
    private boolean mHasVPAIDLicense = false;
    /**
     * Created in init on the calling thread's looper; handleAdEnd and getAdInfo post button work
     * through it.
     */
    private EventHandler mEventHandler = null;

	/**
	 * Static and set only by loadJNI. Every public entry point checks it and returns a neutral or
	 * error value while it is false.
	 */
	private static boolean mJNILoaded = false;

	/**
	 * Decodes an ad event, builds the matching info object and returns the listener's result code.
	 * AD_END and AD_BREAK_END only do local cleanup and pass null info. With no listener or a null
	 * parcel it returns ERR_NONE and does nothing else.
	 */
	private int onAdEventCallback(Parcel _parcel)
	{
        if (null == mAdEventListener) {
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE.getValue();
        }

        if (null == _parcel) {
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE.getValue();
        }

        // Rewinds to the start because a writer, such as sendSDKEvent, leaves the read position at
        // the end of what it wrote.
        _parcel.setDataPosition(0);
        VO_OSMP_AD_EVENT_ID nAdEvent = VO_OSMP_AD_EVENT_ID.valueOf(_parcel.readInt());
        Log.d(TAG , "onAdEventCallback " + nAdEvent);
        VOOSMPAdEventInfo pInfo = null;

        // Each branch reads the remaining fields in the order the writer put them, so a reader and
        // its writer must change together.
        switch (nAdEvent) {
            case VO_OSMP_AD_EVENT_AD_BREAK_START:
                pInfo = getAdBreakInfo(_parcel);
                break;
            case VO_OSMP_AD_EVENT_AD_POD_START:
                pInfo = getAdPodInfo(_parcel);
                break;
            case VO_OSMP_AD_EVENT_AD_START:
                pInfo = getAdInfo(_parcel);
                break;
            case VO_OSMP_AD_EVENT_AD_END:
                handleAdEnd();
                break;
            case VO_OSMP_AD_EVENT_AD_BREAK_END:
                handleAdBreakEnd();
                break;
            case VO_OSMP_AD_EVENT_AD_CUE_POINTS:
                pInfo = getAdCuePoints(_parcel);
                break;
            case VO_OSMP_AD_EVENT_SDK_EVENT:
                pInfo = getSDKEvent(_parcel);
                break;
            case VO_OSMP_AD_EVENT_NO_AD_VAST:
                pInfo = getNoAdVASTInfo(_parcel);
                break;
            default:
                break;
        }

        // Every field has been read into pInfo by now, so the parcel goes back to the pool before
        // the listener runs.
        _parcel.recycle();

        int ret = mAdEventListener.onAdEvent(nAdEvent, pInfo).getValue();

        return ret;
    }

    /**
     * Same pattern as onAdEventCallback for tracking events: rewind, read the id, decode the fixed
     * field list, recycle, then return the tracking listener's code.
     */
    private int onTrackingEventCallback(Parcel _parcel) {
        if (null == mTrackingEventListener) {
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE.getValue();
        }

        if (null == _parcel) {
            return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE.getValue();
        }

        _parcel.setDataPosition(0);

        VO_OSMP_TRACKING_EVENT_ID tracking_id = VO_OSMP_TRACKING_EVENT_ID.valueOf(_parcel.readInt());
        Log.d(TAG, "onTrackingEventCallback " + tracking_id);

        VOOSMPTrackingEventInfo trackingEventInfo = getTrackingEventInfo(tracking_id, _parcel);

        _parcel.recycle();

        int ret = mTrackingEventListener.onTrackingEvent(tracking_id, trackingEventInfo).getValue();

        return ret;
    }

    /**
     * Reads four strings and then five ints, and preloads the next ad view without starting it.
     * VPAID or forced-VPAID ads get a web view player that loads mVPAIDPage; other ads get a video
     * view player that loads the media URL directly. The skip offset goes from milliseconds to
     * whole seconds by integer division, so 5500 becomes 5.
     */
    private void loadAdView(Parcel _parcel) {
        String strUrlData =  _parcel.readString();
        String strParamters = _parcel.readString();
        String strClickThroughUrl = _parcel.readString();
        String strBaseUrl = _parcel.readString();
        int nSkipoffset = _parcel.readInt();
        int nIsUrl = _parcel.readInt();
        int nDisplay = _parcel.readInt();
        int nIsVPAID = _parcel.readInt();
        int nForcedVPAID = _parcel.readInt();

        // Only one ad can be preloaded; an earlier ad that was loaded but never started is
        // destroyed first.
        if (null != mNextAdViewPlayer) {
            destroyAdView(mNextAdViewPlayer);
            mNextAdViewPlayer = null;
        }

        Log.d(TAG, "isUrl: " + nIsUrl + " " + "display: " + nDisplay);
        Log.d(TAG, "urlOrData: " + strUrlData);
        Log.d(TAG, "adParam: " + strParamters);
        Log.d(TAG, "clickThroughUrl: " + strClickThroughUrl);
        Log.d(TAG, "baseUrl: " + strBaseUrl);
        Log.d(TAG, "skipOffset: " + nSkipoffset);
        Log.d(TAG, "isVPAID: " + nIsVPAID);
        Log.d(TAG, "isForcedVPAID: " + nForcedVPAID);
        // Forced VPAID turns off the page's UI controls whatever default the ad call set.
        mPerAdVPAIDUIConf = (nForcedVPAID != 0) ? ADS_VPAID_UI_DISABLED : mDefaultVPAIDUIConf;
        // The new player attaches to the content view's parent, so mView must already be set by
        // setAdCallUrl.
        ViewGroup vg = (ViewGroup) mView.getParent();
        if (nIsVPAID != 0 || nForcedVPAID != 0) {
            AppAdViewInterface aavi;

            // Only a value of 1 means the ad is a URL; any other value hands the page mVPAIDAdWrap
            // as inline data.
            if (nIsUrl == 1) {
                aavi = new AppAdViewInterface(strParamters, strUrlData, null, strClickThroughUrl,
                        nSkipoffset / 1000);
            } else {
                aavi = new AppAdViewInterface(strParamters, null, mVPAIDAdWrap, strClickThroughUrl,
                        nSkipoffset / 1000);
            }

            mNextAdViewPlayer = new VOOSMPWebViewPlayer(mCtxt, vg, aavi);
            mNextAdViewPlayer.load(mVPAIDPage, false, strBaseUrl, true);
        } else {
            AppAdViewInterface aavi = new AppAdViewInterface(strParamters, null, null,
                    strClickThroughUrl, nSkipoffset / 1000);

            mNextAdViewPlayer = new VOOSMPVideoViewPlayer(mCtxt, vg, aavi);

            mNextAdViewPlayer.load(strUrlData, true, null, true);
        }
    }

    /**
     * Dispatches view commands. LOAD reads further fields from the same parcel. Ids without a
     * case, including values unknown to ADSMGR_EVENT_ID.valueOf (mapped to MAX), do nothing.
     */
    private void onAdsMgrEventCallback(Parcel _parcel)
    {
        _parcel.setDataPosition(0);

        ADSMGR_EVENT_ID event_id = ADSMGR_EVENT_ID.valueOf(_parcel.readInt());
        Log.d(TAG, "onAdsMgrEventCallback " + event_id);

        switch (event_id) {
            case ADSMGR_EVENT_LOAD_AD_VIEW:
                loadAdView(_parcel);
                break;
            case ADSMGR_EVENT_START_AD_VIEW:
                startAdView();
                break;
            case ADSMGR_EVENT_ABORT_AD_VIEW:
                abortAdView();
                break;
            case ADSMGR_EVENT_CLEAR_AD_VIEW:
                clearAdView();
                break;
            case ADSMGR_EVENT_SUSPEND_AD_VIEW:
                suspendAdView();
                break;
            case ADSMGR_EVENT_RESUME_AD_VIEW:
                resumeAdView();
                break;
            // Mute and unmute both toggle, as pause and unpause both call playPause, so the
            // command works only if the view's state matches what the sender expects.
            case ADSMGR_EVENT_MUTE_AD_VIEW:
            case ADSMGR_EVENT_UNMUTE_AD_VIEW:
                toggleAdViewAudio();
                break;
            case ADSMGR_EVENT_PAUSE_AD_VIEW:
            case ADSMGR_EVENT_UNPAUSE_AD_VIEW:
                playPauseAdView();
                break;
            // Skipping retires the current view and then reports AD_SKIP to native with no data.
            case ADSMGR_EVENT_SKIP_AD_VIEW:
                skipAdView();
                nativeSendAdViewEvent(mNativeContext,
                        AD_VIEW_EVENT_ID.AD_VIEW_EVENT_AD_SKIP.getValue(), 0);
                break;
            default:
                break;
        }

        _parcel.recycle();
    }

    /**
     * Without the library no period counts as an ad, while currPeriodIsContent below answers true,
     * so everything is treated as content.
     */
    public boolean currPeriodIsAd() {
        if (false == mJNILoaded) {
            return false;
        }

        return nativeCurrPeriodIsAd(mNativeContext);
    }

    public boolean currPeriodIsContent() {
        if (false == mJNILoaded) {
            return true;
        }

        return nativeCurrPeriodIsContent(mNativeContext);
    }

    /**
     * This method is used to deactivate an SDK's plug in to perform metric
     * tracking via the ADS framework.
     *
     * @param id SDK ID to deactivate.
     * @return #VO_OSMP_AD_RETURN_CODE with return status of the operation.
     * @see #VO_OSMP_AD_RETURN_CODE
     * @see #VO_OSMP_SDK_ID
     * @see #enableSDK
     */
    @Override
    public VO_OSMP_AD_RETURN_CODE disableSDK(VO_OSMP_SDK_ID id) {
        // Native tracking is disabled before the adaptor's Java side is torn down. If
        // unInitializeJavaSDK fails, the id is already removed natively and from the map, yet
        // UNINITIALIZE is returned; otherwise the native code is returned.
        if (false == mJNILoaded) {
            return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_JNI;
        }

        VOOSMPTrackingAdaptorBase adaptor = mTrackingAdaptors.get(id);

        if (null == adaptor) {
            Log.e(TAG, "SDK was not enabled: " + id);
            return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNINITIALIZE;
        }

        int eRetC = nativeDisableTrackingAdaptor(mNativeContext, id.getValue());

        mTrackingAdaptors.remove(id);

        Log.d(TAG, "Disabled SDK: " + id);

        if (!adaptor.unInitializeJavaSDK()) {
            Log.e(TAG, "Java SDK unInitialization failed for " + id);
            return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNINITIALIZE;
        }

        Log.d(TAG, "Uninitialized SDK: " + id);

        return VO_OSMP_AD_RETURN_CODE.valueOf(eRetC);
    }

    /**
     * This method is used to enable and activate one of the supported plugs ins
     * of the given VO_OSMP_SDK_ID type to be used for reporting metric events to
     * respective sink/collector of the type.<br/>
     * <br/>
     * Multiple SDKs can be enabled simultaneously.<br/>
     *
     * @param id See #VO_OSMP_SDK_ID
     * @param params
     *            - Can be used to provide initialization parameters to pass
     *            along to the SDK plug-in.<br/>
     *
     * @return #VO_OSMP_AD_RETURN_CODE indicating success or other conditions.
     * @see #disableSDK
     * @see #getSDKParam
     * @see #setSDKParam
     */
    @Override
    public VO_OSMP_AD_RETURN_CODE enableSDK(VO_OSMP_SDK_ID id, HashMap<String, Object> params) {
        // Only one adaptor per id: a second enable is refused with UNINITIALIZE.
        if (false == mJNILoaded) {
            return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_JNI;
        }

        VOOSMPTrackingAdaptorBase adaptor = mTrackingAdaptors.get(id);

        if (null != adaptor) {
            Log.e(TAG, "Tracking was already enabled for " + id);
            return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNINITIALIZE;
        }

        //根据ID，创建适合的adaptor适配器：
        switch (id) {
            case VO_OSMP_SDK_ADOBE_HEARTBEAT:
                adaptor = new VOOSMPAdobeHBTrackingController();
                break;
            case VO_OSMP_SDK_COMSCORE:
                adaptor = new VOOSMPComScoreTrackingAdaptor();
                break;
            case VO_OSMP_SDK_NIELSEN:
                adaptor = new VOOSMPNielsenTrackingAdaptor();
                break;
            case VO_OSMP_SDK_DW:
                adaptor = new VOOSMPDWTrackingAdaptor();
                break;
            case VO_OSMP_SDK_IMADAI:
                adaptor = new VOOSMPIMADAITrackingAdaptor();
                break;
            case VO_OSMP_SDK_MEDIATAILOR:
                adaptor = new VOOSMPMediaTailorTrackingAdaptor();
                break;
            default:
                break;
        }

        if (null == adaptor) {
            Log.e(TAG, "SDK adaptor not implemented for " + id);
            return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNINITIALIZE;
        }

        // Parameters are applied before the availability check and before the adaptor is handed to
        // native code.
        adaptor.setParams(params);

        if (false == adaptor.isSDKAvailable()) {
            Log.e(TAG, "Java SDK not available for " + id);
            return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNINITIALIZE;
        }

        int eRetC = nativeEnableTrackingAdaptor(mNativeContext, id.getValue(), adaptor);
        VO_OSMP_AD_RETURN_CODE result = VO_OSMP_AD_RETURN_CODE.valueOf(eRetC);

        if (VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE != result) {
            Log.e(TAG, "Tracking adaptor initialization failed for " + id + ". Returned value="
                    + eRetC + " (" + result + ")");

            return result;
        }

        // Put into the map before the Java SDK starts. If initializeJavaSDK fails, the native
        // adaptor is disabled and the entry removed, so the map only keeps adaptors whose native
        // and Java sides both came up.
        mTrackingAdaptors.put(id, adaptor);

        if (!adaptor.initializeJavaSDK()) {
            // This native result is not used; the call returns UNINITIALIZE in this case.
            eRetC = nativeDisableTrackingAdaptor(mNativeContext, id.getValue());

            Log.e(TAG, "Java SDK initialization failed for " + id);

            mTrackingAdaptors.remove(id);
            return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNINITIALIZE;
        }

        return result;
    }

    /**
     * This method is used to pass an action to an enabled SDK plug in.
     *
     * @param id     SDK ID of the plug in to receive the action.
     * @param action The action to execute.
     * @return #VO_OSMP_AD_RETURN_CODE indicating success or other conditions.
     */
    @Override
    public VO_OSMP_AD_RETURN_CODE execSDKAction(VO_OSMP_SDK_ID id, String action) {
        if (!mJNILoaded) {
            return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_JNI;
        }

        // Actions only reach adaptors enabled through enableSDK; the adaptor's own return code is
        // passed back.
        VOOSMPTrackingAdaptorBase adaptor = mTrackingAdaptors.get(id);

        if (null == adaptor) {
            Log.e(TAG, "Could not find adaptor for " + id);
            return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNINITIALIZE;
        }

        Log.d(TAG, "Calling " + id + " execSDKAction(" + action + ")");

        return adaptor.execSDKAction(action);
    }

    /**
     * This method is used to initialize ADS framework and saves off state information
     * as required.
     *
     * @return {@link VO_OSMP_AD_RETURN_CODE} indicating success or other conditions.
     */
    @Override
    public VO_OSMP_AD_RETURN_CODE init(VOOSMPAdInitParam adInitParam ) {
        // A null parameter is refused before anything is loaded. The library is loaded only on the
        // first init that succeeds; later calls reuse it.
        if (null == adInitParam) {
            return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNINITIALIZE;
        }

        if (false == mJNILoaded) {
            String strLib = adInitParam.getLibraryPath();
            voLog.initLogLib(strLib, "/sdcard");
            if (!loadJNI(strLib)) {
                return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_JNI;
            }
        }

        // Binds mEventHandler to the calling thread's looper, or the main looper if the caller has
        // none, so button posts run on that thread.
        initEventHandler();
        int nInitialized = nativeInit(adInitParam);
        VO_OSMP_AD_RETURN_CODE result = VO_OSMP_AD_RETURN_CODE.valueOf(nInitialized);
        return result;
    }

    /**
     * This method is used to check if the currently selected content sample is
     * a live stream.
     *
     * @return 'true' if the content is a live stream, 'false' otherwise.
     */
    public boolean isLive() {
        if (false == mJNILoaded) {
            return false;
        }

        return nativeIsLive(mNativeContext);
    }

    /**
     * Takes the native manager's lock; each call must be paired with unlockAdsMgr, as
     * getCurrAdOrContentPos does with try/finally.
     */
    public void lockAdsMgr() {
        if (mJNILoaded == false)
            return;

        this.nativeLockAdsMgr(this.mNativeContext);
    }

    /**
     * This method is used to send certain notifications of connected apps to the ADS Framework for
     * processing.
     *
     * @param notifyId  A #VO_OSMP_APP_NOTIFICATION_ID enum value identifying the type
     *                  of notification being sent.
     * @param data      Input from sender, specific to the notification type.
     * @param subData   Used to hold any optional data the sender wishes to provide, the data type is dependent
     *                  on the notification.  If there is no additional data that may be required for the
     *                  notification, then this can simply be set to "null".
     * @return {@link VO_OSMP_AD_RETURN_CODE} indicating success or other conditions.
     */
    @Override
    public VO_OSMP_AD_RETURN_CODE onAppNotify(VO_OSMP_APP_NOTIFICATION_ID notifyId, Object data,
                                              Object subData) {
        if (!mJNILoaded) {
            return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_JNI;
        }

        // A view size change is handled here in Java and never forwarded to native. It arms
        // onGlobalLayout for up to five passes and redraws the button, with data as the new
        // Configuration that addImageButton reads orientation from.
        if (VO_OSMP_APP_NOTIFICATION_ID.VO_OSMP_APP_NOTIFICATION_VIEW_SIZE_CHANGE == notifyId) {
            mLayoutObserveCnt = 5;
            ((View) mView.getParent()).getViewTreeObserver().addOnGlobalLayoutListener(this);
            drawImageButton(true, true, data);
            return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
        }

        // All other notifications go to native code, and its int result is mapped to a return
        // code.
        return VO_OSMP_AD_RETURN_CODE.valueOf(nativeOnAppNotify(mNativeContext, notifyId.getValue(),
                data, subData));
    }

    @Override
    public void onGlobalLayout() {
        View vParent = (View) mView.getParent();
        if (null == vParent) {
            return;
        }

        int currWidth = vParent.getWidth();
        int currHeight = vParent.getHeight();

        if (currWidth != mParentWidth || currHeight != mParentHeight || --mLayoutObserveCnt == 0) {
            mParentWidth = currWidth;
            mParentHeight = currHeight;
            mLayoutObserveCnt = 0;
            vParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            if (null != mAdViewPlayer) {
                mAdViewPlayer.adjustUIOffset();
            }

            if (null != mNextAdViewPlayer) {
                mNextAdViewPlayer.adjustUIOffset();
            }
        }
    }

    /**
     * This method is used to request ADS Framework to generate tracking events
     * when the advertisement being served has played past the given percentage.
     *
     * @param percentage The percentage of the advertisement being displayed.
     * @return A {@link VO_OSMP_AD_RETURN_CODE} indicating success or other conditions.
     */
    @Override
    public VO_OSMP_AD_RETURN_CODE requestAdPercentageViewedTrackingEvent(double percentage) {
        if (!mJNILoaded) {
            return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_JNI;
        }

        // Passes the percentage to native code unchanged and maps its int result.
        return VO_OSMP_AD_RETURN_CODE.valueOf(nativeRequestAdPercentageViewedTrackingEvent(mNativeContext, percentage));
    }

    /**
     * This method is used to request ADS Framework to generate tracking events
     * when the advertisement being served has played past the given
     * position (in milliseconds) indicated in the request.
     *
     * @param milliseconds The position in the advertisement being requested.
     * @return A {@link VO_OSMP_AD_RETURN_CODE}  indicating success or other conditions.
     */
    @Override
    public VO_OSMP_AD_RETURN_CODE requestAdReachedPositionTrackingEvent(long milliseconds) {
        if (!mJNILoaded) {
            return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_JNI;
        }

        // Passes the position in milliseconds to native code unchanged and maps its int result.
        return VO_OSMP_AD_RETURN_CODE.valueOf(nativeRequestAdReachedPositionTrackingEvent(mNativeContext, milliseconds));
    }

    /**
     * This method is used to notify the ADS Framework to treat the given URL parameter as a call
     * for advertisement.
     *
     * @param adCallParam {@link VOOSMPAdCallParam} holding the view, context and ad call settings.
     * @return A {@link VO_OSMP_AD_RETURN_CODE} indicating success or others.
     */
    @Override
    public VO_OSMP_AD_RETURN_CODE setAdCallUrl(VOOSMPAdCallParam adCallParam) {
        if (!mJNILoaded) {
            return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_JNI;
        }

        if (null == adCallParam) {
            return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNINITIALIZE;
        }

        // The view and context kept here are what the UI code later casts: the context to
        // Activity, and the view's parent to RelativeLayout.
        mView = adCallParam.getView();
        mCtxt = adCallParam.getContext();

        if (!mHasVPAIDLicense) {
            mDefaultVPAIDUIConf = ADS_VPAID_UI_DISABLED;
        } else {
            mDefaultVPAIDUIConf = adCallParam.getVPAIDUIConfiguration();
        }

        // A new ad call starts with the content visible and no user pause carried over from the
        // previous ad.
        mIsContentViewHidden = false;
        mIsAdViewPaused = false;

        int ret = nativeSetAdCallUrl(mNativeContext, adCallParam);

        return VO_OSMP_AD_RETURN_CODE.valueOf(ret);
    }

    /**
     * This method is used to register a
     * {@link VOOSMPAdEventListener} to receive VOOSMPAdEventListener.VO_OSMP_AD_EVENT_ID
     * callback events from the ADS Framework.
     *
     * @param listener A {@link VOOSMPAdEventListener}
     * @return {@link VO_OSMP_AD_RETURN_CODE} representing success or other conditions.
     * @see VO_OSMP_AD_RETURN_CODE
     */
    @Override
    public VO_OSMP_AD_RETURN_CODE setAdEventListener(VOOSMPAdEventListener listener) {
        if (!mJNILoaded) {
            return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_JNI;
        }

        // Native code is told whether a listener is now present; passing null clears the listener.
        mAdEventListener = listener;

        nativeEnableAdEventListener(mNativeContext, (null != listener));

        return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
    }

    // Registers the ads service handle with the player through its setParameter method
    @Override
    public VO_OSMP_AD_RETURN_CODE setPlayer(Object videoPlayer ) {
        if (!mJNILoaded) {
            return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_JNI;
        }

        Log.v(TAG, "in setPlayer(" + videoPlayer + ")");

        // A null player unregisters the current one; it fails when none is set. To switch players,
        // call with null first, since a second non-null player is refused.
        if (videoPlayer == null) {
            if (mPlayerSet == null) {
                return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNINITIALIZE;
            }

            mPlayerSet = null;

            nativeUnRegisterPlayer(mNativeContext);
        } else {
            if (mPlayerSet != null) {
                return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNINITIALIZE;
            }

            try {
                if (!VOCommonPlayer.class.isInstance(videoPlayer)) {
                    return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNINITIALIZE;
                }

                // setParameter is called through reflection with a fixed key and the ads service
                // handle boxed as a Long. Any exception leaves mPlayerSet null and returns
                // UNINITIALIZE.
                Method m = VOCommonPlayer.class.getMethod("setParameter", int.class, Object.class);
                Log.v(TAG, "mAdsService " + Long.toHexString(mAdsService));
                m.invoke(videoPlayer, new Integer(65568), new Long(mAdsService));
            } catch (Exception e) {
                return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNINITIALIZE;
            }

            mPlayerSet = videoPlayer;

            Log.v(TAG, "mPlayerSet = " + mPlayerSet + ";");
        }

        return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
    }

    /**
     * This method is used to set parameters to an enabled SDK plug ins operational
     * framework.
     *
     * @param id    #VO_OSMP_SDK_ID SDK ID to which the parameter will be applied.
     * @param key   Identifies the parameter to be set.
     * @param param Value to set the parameter to
     * @return #VO_OSMP_AD_RETURN_CODE with a success set or error set indicating the result
     * of the request to set the parameter.
     * @see #enableSDK
     * @see #getSDKParam
     * @see #setSDKParams
     */
    @Override
    public VO_OSMP_AD_RETURN_CODE setSDKParam(VO_OSMP_SDK_ID id, String key, Object param) {
        if (!mJNILoaded) {
            return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_JNI;
        }

        // Parameters can only be set on adaptors already enabled; for other ids nothing is stored.
        VOOSMPTrackingAdaptorBase adaptor = mTrackingAdaptors.get(id);

        if (null == adaptor) {
            return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNINITIALIZE;
        }

        adaptor.setParam(key, param);

        return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
    }

    /**
     * This method is used to set parameter map to an enabled SDK plug ins operational
     * framework.
     *
     * @param id     Copy of the SDK ID to which the parameters will be applied.
     * @param params Copy of a map of parameters to set on the SDK.
     * @return #VO_OSMP_AD_RETURN_CODE of result of the operation.
     * @see #enableSDK
     * @see #getSDKParam
     * @see #setSDKParam
     * @see #VO_OSMP_AD_RETURN_CODE
     */
    @Override
    public VO_OSMP_AD_RETURN_CODE setSDKParams(VO_OSMP_SDK_ID id, HashMap<String, Object> params) {
        if (!mJNILoaded) {
            return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_JNI;
        }

        // Same rule as setSDKParam, applying the whole map to an enabled adaptor.
        VOOSMPTrackingAdaptorBase adaptor = mTrackingAdaptors.get(id);

        if (null == adaptor) {
            return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNINITIALIZE;
        }

        adaptor.setParams(params);

        return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
    }

    /**
     * This method is used to register a
     * {@link VOOSMPTrackingEventListener} to receive VOOSMPTrackingEventListener.VO_OSMP_TRACKING_EVENT_ID
     * call back events from the ADS Framework.
     *
     * @param listener Copy of the  {@link VOOSMPTrackingEventListener} to be registered.
     * @return {@link VO_OSMP_AD_RETURN_CODE}  Indicating good or error states.
     * @see VOOSMPTrackingEventListener.VO_OSMP_TRACKING_EVENT_ID
     */
    @Override
    public VO_OSMP_AD_RETURN_CODE setTrackingEventListener(VOOSMPTrackingEventListener listener) {
        if (!mJNILoaded) {
            return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_JNI;
        }

        mTrackingEventListener = listener;

        // Whether the listener handles VAST events is asked once, at registration, and passed to
        // native code with the enable flag.
        boolean bHandleVASTEvents = (null == mTrackingEventListener) ? false
                : mTrackingEventListener.handleVASTEvents();

        nativeEnableTrackingEventListener(mNativeContext, (null != mTrackingEventListener),
                bHandleVASTEvents);

        return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
    }

    /**
     * This method allows the skip ad button to be clicked.
     *
     * @return  {@link VO_OSMP_AD_RETURN_CODE#VO_OSMP_AD_ERR_NONE} on success or error,
     *          {@link VO_OSMP_AD_RETURN_CODE#VO_OSMP_AD_ERR_JNI} if the JNI library is not loaded.
     *
     * @see VO_OSMP_AD_RETURN_CODE
     */
    @Override
    public VO_OSMP_AD_RETURN_CODE skipAd() {
        if (false == mJNILoaded) {
            return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_JNI;
        }
        // The skip request goes to native code, which drives the view through the SKIP command.
        return VO_OSMP_AD_RETURN_CODE.valueOf(nativeSkipAd( this.mNativeContext));
    }

    @Override
    public VO_OSMP_AD_RETURN_CODE unInit() {
        if (false == mJNILoaded) {
            return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_JNI;
        }

        // Emptying the map makes later SDK calls return UNINITIALIZE until enableSDK runs again.
        // Listeners and the registered player are left as they are.
        mTrackingAdaptors.clear();

        int lRet = nativeUnInit(mNativeContext);

        return VO_OSMP_AD_RETURN_CODE.valueOf(lRet);
    }

    public void unlockAdsMgr() {
        if (false == mJNILoaded) {
            return;
        }

        nativeUnlockAdsMgr(mNativeContext);
    }

	/**
	 * Without the library, position and duration getters return -1, count getters 0 and string
	 * getters null.
	 */
	@Override
	public long getAdPosition()
    {
	    if (false == mJNILoaded)
		    return -1;

	    return getCurrAdPos();
    }

    public long getContentDuration()
    {
        if (false == mJNILoaded)
            return -1;

        return nativeGetContentDuration(mNativeContext);
    }

	public long getCurrAdBreakIdx() {
		if (false == mJNILoaded)
			return -1;

		return nativeGetCurrAdBreakIdx(mNativeContext);
	}
	
	public long getCurrAdDuration() {
		if (false == mJNILoaded)
			return -1;

		return nativeGetCurrAdDuration(mNativeContext);
	}

    public String getCurrAdID()
    {
        if (false == mJNILoaded)
            return null;

        return nativeGetCurrAdID(mNativeContext);
    }

    public String getCurrAdMediaURL()
    {
        if (false == mJNILoaded)
            return null;

        return nativeGetCurrAdMediaURL(mNativeContext);
    }

    /**
     * Holds the native lock so that the period check and the position read see the same state;
     * finally unlocks even on the return paths.
     */
    public long getCurrAdOrContentPos()
    {
        if (false == mJNILoaded)
            return -1;

        try {
            lockAdsMgr();

            if (currPeriodIsAd())
                return getAdPosition();
            else
                return getCurrContentPos();
        } finally {
            unlockAdsMgr();
        }
    }

	public long getCurrAdPos() {
		if (false == mJNILoaded)
			return -1;

		return nativeGetCurrAdPos(mNativeContext);
	}
	
	public long getCurrAdPosInPod() {
		if (false == mJNILoaded)
			return -1;

		return nativeGetCurrAdPosInPod(mNativeContext);
	}

    public String getCurrAdTitle()
    {
        if (false == mJNILoaded)
            return null;

        return nativeGetCurrAdTitle(mNativeContext);
    }

	public long getCurrContentPeriodDuration() {
		if (false == mJNILoaded)
			return -1;

		return nativeGetCurrContentPeriodDuration(mNativeContext);
	}

	public long getCurrContentPeriodStartPos() {
		if (false == mJNILoaded)
			return -1;

		return nativeGetCurrContentPeriodStartPos(mNativeContext);
	}

    public long getCurrContentPos()
    {
        if (false == mJNILoaded)
            return -1;

        return nativeGetCurrContentPos(mNativeContext);
    }

    public String getCurrCreativeID()
    {
        if (false == mJNILoaded)
            return null;

        return nativeGetCurrCreativeID(mNativeContext);
    }

	public long getCurrPartNumber() {
		if (false == mJNILoaded)
			return 0;

		return nativeGetCurrPartNumber(mNativeContext);
	}

	public long getCurrPos() {
		if (false == mJNILoaded)
			return -1;

		return nativeGetCurrPos(mNativeContext);
	}
	
	public long getCurrTotalParts() {
		if (false == mJNILoaded)
			return 0;

		return nativeGetCurrTotalParts(mNativeContext);
	}

	public long getMainStreamDuration() {
		if (false == mJNILoaded)
			return -1;

		return nativeGetMainStreamDuration(mNativeContext);
	}

	public long getNumberOfAdBreaks() {
		if (false == mJNILoaded)
			return 0;

		return nativeGetNumberOfAdBreaks(mNativeContext);
	}

    /**
     * This method is used to obtain parameter value from an enabled SDK plugin or the framework itself.
     *
     * @param id    #VO_OSMP_SDK_ID SDK ID from which parameter will be obtained.
     * @param key   String name of parameter to be retrieved.
     * @return Object value set as the parameter.
     * @see #enableSDK
     * @see #setSDKParam
     * @see #setSDKParams
     */
    @Override
    public Object getSDKParam(VO_OSMP_SDK_ID id, String key) {
        // The key must not be null. The key "enabled" is answered here from whether an adaptor
        // exists, before any adaptor lookup matters.
        if (!mJNILoaded) {
            return null;
        }

        VOOSMPTrackingAdaptorBase adaptor = mTrackingAdaptors.get(id);

        if (key.equals("enabled")) {
            return new Boolean(null != adaptor);
        }

        if (null == adaptor) {
            return null;
        }

        return adaptor.getParam(key);
    }

    public boolean hasPostRoll()
    {
	    if (false == mJNILoaded) {
		    return false;
	    }

        return nativeHasPostRoll(mNativeContext);
    }

    public boolean hasPreRoll()
    {
	    if (false == mJNILoaded) {
		    return false;
	    }

        return nativeHasPreRoll(mNativeContext);
    }

	/**
	 * Caches only success: a failed load leaves mJNILoaded false, so the next init tries again.
	 */
	private static boolean loadJNI(String libPath) {
		if (mJNILoaded) {
			return mJNILoaded;
		}

		mJNILoaded = voLoadJNI.loadProductLib(libPath, LIB_NAME);

		Log.v(TAG, LIB_NAME + " JNI library mJNILoaded is " + mJNILoaded);

		return mJNILoaded;
	}

    // Decodes base64 encoded, gzip compressed data into a string; returns "" on failure
    private String VPAIDDec(String encoded)
    {
        // The gzip stream is read in 1024-byte chunks until read returns no data; toString()
        // decodes the bytes with the platform default charset.
        ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
        String result = "";

        try {
            byte[] compressed = Base64.decode(encoded, Base64.DEFAULT);
            GZIPInputStream gzis = new GZIPInputStream(new ByteArrayInputStream(compressed));
            byte[] buffer = new byte[1024];
            int len;

            while ((len = gzis.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }

            gzis.close();
            result = out.toString();
        } catch (IOException e) {
        }

        return result;
    }

    /**
     * Only acts while a nonlinear ad is active. It clears the nonlinear state and removes the
     * button directly on the main thread, or posts an erase otherwise; the message's arg1 of 0
     * makes eraseImageButton drop the bitmap too.
     */
    private void handleAdEnd()
    {
        if (null == mNonLinearUrl) {
            return;
        }

        mNonLinearUrl = null;
        mWidth = 0;
        mHeight = 0;
        mScalable = false;
        mMaintainRatio = false;
        mNonLinearClickThroughUrl = null;

        mBm = null;

        if (Looper.myLooper() == Looper.getMainLooper()) {
            eraseImageButton(true);
        } else {
            mEventHandler.sendMessage(mEventHandler.obtainMessage(msgEraseImgButton, 0, 0, this));
        }
    }

    /**
     * Destroys the playing view and shows the content again. The next and to-be-removed slots are
     * left for clearAdView or a later ad.
     */
    private void handleAdBreakEnd()
    {
        if (null != mAdViewPlayer) {
            destroyAdView(mAdViewPlayer);
            mAdViewPlayer = null;
        }

        unhideContentView();

        mIsAdViewPaused = false;
    }

    /**
     * Reads type, grouped flag and remaining count. Type 0, 1 and 2 map to pre-, mid- and
     * post-roll; any other value becomes BREAK_TYPE_MAX.
     */
    private VOOSMPAdEventInfo getAdBreakInfo(Parcel _parcel) {
        int nType = _parcel.readInt();
        VOOSMP_AD_BREAK_TYPE type = VOOSMP_AD_BREAK_TYPE.VO_OSMP_AD_BREAK_TYPE_MAX;

        switch (nType) {
            case 0:
                type = VOOSMP_AD_BREAK_TYPE.VO_OSMP_AD_BREAK_PRE_ROLL;
                break;
            case 1:
                type = VOOSMP_AD_BREAK_TYPE.VO_OSMP_AD_BREAK_MID_ROLL;
                break;
            case 2:
                type = VOOSMP_AD_BREAK_TYPE.VO_OSMP_AD_BREAK_POST_ROLL;
                break;
            default:
                break;
        }

        boolean bGrouped = (_parcel.readInt() == 1) ? true : false;
        int nRemain = _parcel.readInt();

        VOOSMPAdEventInfo pInfo = new VOOSMPAdBreakInfoImpl(type, nRemain, bGrouped);
        return pInfo;
    }

    private VOOSMPAdEventInfo getAdPodInfo(Parcel _parcel) {
        int nAdCount = _parcel.readInt();
        VOOSMPAdPodInfoImpl pInfo = new VOOSMPAdPodInfoImpl(nAdCount);
        return pInfo;
    }

    /**
     * Reads the common ad fields, then the creative type. Nonlinear creatives carry six more
     * fields, which go into the manager's own state and trigger the button draw.
     */
    private VOOSMPAdEventInfo getAdInfo(Parcel _parcel) {
        VOOSMPAdInfoImpl pInfo = new VOOSMPAdInfoImpl();
        pInfo.setAdId(_parcel.readString());
        pInfo.setAdTitle(_parcel.readString());
        pInfo.setCreativeId(_parcel.readString());
        pInfo.setDuration(_parcel.readLong());
        pInfo.setAdPodPos(_parcel.readInt());
        // Java evaluates arguments left to right, so the skippable flag is read before the long
        // skip offset, matching the parcel order.
        pInfo.setSkippable((_parcel.readInt() == 1), _parcel.readLong());
        pInfo.setClickThroughUrl(_parcel.readString());
        pInfo.setVPAID((_parcel.readInt() == 1));

        int nCreativeType = _parcel.readInt();
        if (nCreativeType == VO_OSMP_AD_CREATIVE_TYPE.VO_OSMP_AD_CREATIVE_NONLINEAR.getValue()) {
            mNonLinearUrl = _parcel.readString();
            mWidth = _parcel.readInt();
            mHeight = _parcel.readInt();
            mScalable = (_parcel.readInt() == 1);
            mMaintainRatio = (_parcel.readInt() == 1);
            mNonLinearClickThroughUrl = _parcel.readString();
            Log.d(TAG, "NonLinear info mNonLinearUrl " + mNonLinearUrl + " mWidth " + mWidth
                    + " mHeight " + mHeight + " mScalable " + mScalable + " mMaintainRatio "
                    + mMaintainRatio + " mNonLinearClickThroughUrl " + mNonLinearClickThroughUrl);
            // Drawing touches views, so off the main thread it is posted to mEventHandler.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                drawImageButton(true, true, null);
            } else {
                mEventHandler.sendMessage(mEventHandler.obtainMessage(msgDrawImgButton, 0, 0, this));
            }
        }

        return pInfo;
    }

    /**
     * Reads a count and then a float array. Parcel.readFloatArray throws if the stored array
     * length differs from cnt.
     */
    private VOOSMPAdEventInfo getAdCuePoints(Parcel _parcel) {
        VOOSMPAdCuePointsInfoImpl pInfo = new VOOSMPAdCuePointsInfoImpl();
        int cnt = _parcel.readInt();
        float[] pntMinutes = new float[cnt];
        _parcel.readFloatArray(pntMinutes);
        pInfo.setAdCuePoints(pntMinutes);
        return pInfo;
    }

    /** Hands an SDK event of a tracking adaptor to the ad event listener, on the calling thread. */
    int sendSDKEvent(String sdkEvent) {
        // Writes the same layout as an SDK event, the event id and then the string, so
        // onAdEventCallback rewinds it and decodes it through getSDKEvent.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(VO_OSMP_AD_EVENT_ID.VO_OSMP_AD_EVENT_SDK_EVENT.getValue());
        parcel.writeString(sdkEvent);
        return onAdEventCallback(parcel);
    }

    private VOOSMPAdEventInfo getSDKEvent(Parcel _parcel) {
        String strEvent = _parcel.readString();
        // The info object receives this manager as well as the event string.
        VOOSMPAdEventInfo pInfo = new VOOSMPSDKEventInfoImpl(this, strEvent);
        return pInfo;
    }

    private VOOSMPAdEventInfo getNoAdVASTInfo(Parcel _parcel) {
        String strVAST = _parcel.readString();
        VOOSMPAdEventInfo pInfo = new VOOSMPNoAdVASTInfoImpl(strVAST);
        return pInfo;
    }

    /**
     * Reads the fixed tracking field list; the order must match the writer exactly, since a Parcel
     * has no field names.
     */
    private VOOSMPTrackingEventInfo getTrackingEventInfo(VO_OSMP_TRACKING_EVENT_ID id, Parcel _parcel) {
        VOOSMPTrackingEventInfoImpl trackingEventInfo = new VOOSMPTrackingEventInfoImpl();

        trackingEventInfo.setType(id);
        trackingEventInfo.setFlag(_parcel.readInt());
        trackingEventInfo.setTriggerReachedPosition(_parcel.readLong());
        trackingEventInfo.setTriggerViewedPercentage(_parcel.readDouble());
        trackingEventInfo.setDuration(_parcel.readLong());
        trackingEventInfo.setCurrPos(_parcel.readLong());
        trackingEventInfo.setAdPos(_parcel.readLong());
        trackingEventInfo.setContentPos(_parcel.readLong());
        trackingEventInfo.setSeekTarget(_parcel.readLong());
        trackingEventInfo.setIsAdSkipped(_parcel.readInt() == 1 ? true : false);
        trackingEventInfo.setAssetUrl(_parcel.readString());
        trackingEventInfo.setAdId(_parcel.readString());
        trackingEventInfo.setCreativeId(_parcel.readString());

        trackingEventInfo.setVASTErrorCode(_parcel.readInt());
        trackingEventInfo.setVASTTrackingUrl(_parcel.readString());
        trackingEventInfo.setPartNumber(_parcel.readInt());
        trackingEventInfo.setTotalParts(_parcel.readInt());
        trackingEventInfo.setOpenCompleteStatus(_parcel.readInt());

        return trackingEventInfo;
    }

    /**
     * Runs on the UI thread of the Activity from setAdCallUrl. The view is shifted right by its
     * own width plus the screen width, for example a 1080-pixel view on a 1080-pixel screen gets
     * translation X 2160.
     */
    private void hideContentView()
    {
        ((Activity) mCtxt).runOnUiThread(new Runnable() {
            public void run() {
                if (null == mView) {
                    return;
                }

                // A repeated hide is ignored, so the saved translation is never overwritten by the
                // off-screen value.
                if (mViewIsHidden) {
                    return;
                }

                // move the content view off screen
                WindowManager wm = (WindowManager) mCtxt.getSystemService(Context.WINDOW_SERVICE);

                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);

                mViewTranslationX = mView.getTranslationX();
                mView.setTranslationX(mView.getWidth() + metrics.widthPixels);
                mViewIsHidden = true;
            }
        });
    }

    /**
     * Puts back the translation saved by hideContentView and resets the flag; it does nothing when
     * the view is not hidden.
     */
    private void unhideContentView()
    {
        ((Activity) mCtxt).runOnUiThread(new Runnable() {
            public void run() {
                if (null == mView) {
                    return;
                }

                if (!mViewIsHidden) {
                    return;
                }

                mView.setTranslationX(mViewTranslationX);
                mViewTranslationX = 0;
                mViewIsHidden = false;
            }
        });
    }

    /**
     * With bImgChanged false it only shows or hides mrl. Otherwise it removes the old button,
     * makes a new one, and adds it only once a bitmap exists.
     */
    private void drawImageButton(boolean bDraw, boolean bImgChanged, Object newConfig) {
        if (null == mView || null == mCtxt || null == mNonLinearUrl) {
            Log.d(TAG, "View or context or non linear url is not available " + mView + " " + mCtxt
                    + " " + mNonLinearUrl);
            return;
        }

        if (!bImgChanged) {
            if (null != mrl) {
                if (bDraw) {
                    mrl.setVisibility(View.VISIBLE);
                } else {
                    mrl.setVisibility(View.GONE);
                }
            }

            return;
        }

        // With no new configuration the image is taken as new, so the bitmap is dropped and
        // fetched again; on a configuration change the bitmap is kept and laid out anew.
        eraseImageButton(null == newConfig);

        mImgBtn = new ImageButton(mCtxt);

        if (null == newConfig && null == mBm) {
            // The download runs on a background thread; its UI callback adds this new, unattached
            // button once the bitmap arrives.
            setImageBitmapFromUrl(mNonLinearUrl);
        }

        // the button is added once the bitmap has been downloaded
        if (null == mBm) {
            return;
        }

        addImageButton(newConfig);
    }

    /**
     * Sizes and places the button at the bottom centre of the content view's parent. The declared
     * creative size (mWidth by mHeight) is fitted into the parent, and then the bitmap is scaled
     * if the creative is scalable. mBm must not be null, and the parent must be a RelativeLayout.
     */
    private void addImageButton(Object newConfig) {
        int width = mBm.getWidth();
        int height = mBm.getHeight();
        int outWidth = width;
        int outHeight = height;

        Log.d(TAG, "BITMAP width " + mBm.getWidth() + " height " + mBm.getHeight());

        RelativeLayout prlp = (RelativeLayout) (mView.getParent());
        RelativeLayout.LayoutParams adaptiveParams =
                (RelativeLayout.LayoutParams) prlp.getLayoutParams();
        int prlpWidth = prlp.getWidth();
        int prlpHeight = prlp.getHeight();

        // The parent may still report its old size, so a configuration makes width the smaller
        // side in portrait and the larger in landscape; for example 1920x1080 under a portrait
        // configuration becomes 1080x1920.
        if (null != newConfig) {
            boolean bPortrait =
                    (Configuration.ORIENTATION_PORTRAIT == ((Configuration) newConfig).orientation);

            if (bPortrait) {
                prlpWidth = prlp.getWidth() >= prlp.getHeight() ? prlp.getHeight() : prlp.getWidth();
                prlpHeight = prlp.getWidth() >= prlp.getHeight() ? prlp.getWidth() : prlp.getHeight();
            } else {
                prlpWidth = prlp.getWidth() >= prlp.getHeight() ? prlp.getWidth() : prlp.getHeight();
                prlpHeight = prlp.getWidth() >= prlp.getHeight() ? prlp.getHeight() : prlp.getWidth();
            }
        }

        Log.d(TAG, "prlpWidth " + prlpWidth + " prlpHeight " + prlpHeight);

        int destWidth = mWidth;
        int destHeight = mHeight;

        // Fits the declared size with integer math: if it exceeds the parent in a dimension, that
        // side is clamped and the other scaled. For example 1280x200 in a 1080x1920 parent exceeds
        // only the width, so the result is 1080 by 200*1080/1280 = 168. If both sides exceed, the
        // parent's longer side decides which is clamped.
        if (destHeight >= prlpHeight && destWidth >= prlpWidth) {
            if (prlpWidth >= prlpHeight) {
                outWidth = prlpWidth;
                outHeight = destHeight * outWidth / destWidth;
            } else {
                outHeight = prlpHeight;
                outWidth = destWidth * outHeight / destHeight;
            }
        } else if (destHeight >= prlpHeight) {
            outHeight = prlpHeight;
            outWidth = destWidth * outHeight / destHeight;
        } else if (destWidth >= prlpWidth) {
            outWidth = prlpWidth;
            outHeight = destHeight * outWidth / destWidth;
        } else {
            outWidth = destWidth;
            outHeight = destHeight;
        }

        RelativeLayout.LayoutParams lParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

        if (mScalable) {
            lParams.height = outHeight;
            lParams.width = outWidth;

            // Recomputes from the bitmap's own aspect ratio: a 600x100 bitmap with outWidth 1080
            // gives outHeight 180. For a taller-than-wide bitmap, outWidth becomes the height and
            // the width is scaled from it.
            if (mMaintainRatio) {
                if (width >= height) {
                    outHeight = height * outWidth / width;
                } else {
                    int scaledWidth = width * outWidth / height;
                    outHeight = outWidth;
                    outWidth = scaledWidth;
                }
            }

            Log.d(TAG, "outWidth " + outWidth + " outHeight " + outHeight);

            Bitmap bmScaled = Bitmap.createScaledBitmap(mBm, outWidth, outHeight, true);
            mImgBtn.setImageBitmap(bmScaled);
        } else {
            // A non-scalable creative uses the bitmap's pixel size and the unscaled bitmap.
            lParams.height = height;
            lParams.width = width;
            mImgBtn.setImageBitmap(mBm);
        }

        lParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        // A tap reports the click-through to native code first, then opens the URL with
        // ACTION_VIEW through the Activity context.
        mImgBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (null != mNonLinearClickThroughUrl) {
                    onAppNotify(VO_OSMP_APP_NOTIFICATION_ID.VO_OSMP_APP_NOTIFICATION_CLICK_THROUGH, mNonLinearClickThroughUrl, null);

                    Uri uri = Uri.parse(mNonLinearClickThroughUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    ((Activity) mCtxt).startActivity(intent);
                }
            }
        });

        prlp.addView(mImgBtn, lParams);
    }

    /**
     * Removes the current button from the content view's parent. bImgChanged true also drops the
     * bitmap, so the next draw downloads it again.
     */
    private void eraseImageButton(boolean bImgChanged) {
        if (null == mView) {
            Log.d(TAG, "View is not available " + mView);
            return;
        }

        RelativeLayout prlp = (RelativeLayout) (mView.getParent());

        if (null != mImgBtn) {
            prlp.removeView(mImgBtn);
            mImgBtn = null;
        }

        if (true == bImgChanged) {
            mBm = null;
        }
    }

    /**
     * Order matters: hide the content, retire the playing view to the to-be-removed slot, promote
     * the preloaded view, then record the parent size that onGlobalLayout compares against. A
     * pause the user made earlier is re-applied, since playPause toggles the newly started view.
     */
    private void startAdView()
    {
        if (null == mNextAdViewPlayer) {
            return;
        }

        hideContentView();
        endLatestAdView();
        mAdViewPlayer = mNextAdViewPlayer;
        mNextAdViewPlayer = null;

        mParentWidth = ((View) mView.getParent()).getWidth();
        mParentHeight = ((View) mView.getParent()).getHeight();
        mAdViewPlayer.unhide();
        mAdViewPlayer.start();

        if (mIsAdViewPaused) {
            playPauseAdView();
        }
    }

    /**
     * Destroys only the playing view; a preloaded or retired view stays in its slot.
     */
    private void abortAdView()
    {
        if (null == mAdViewPlayer) {
            return;
        }

        destroyAdView(mAdViewPlayer);
        mAdViewPlayer = null;
    }

    /**
     * Full reset: the content is shown again and all three player slots are destroyed and emptied.
     */
    private void clearAdView()
    {
        unhideContentView();

        if (null != mAdViewPlayerToBeRemoved) {
            destroyAdView(mAdViewPlayerToBeRemoved);
            mAdViewPlayerToBeRemoved = null;
        }

        if (null != mAdViewPlayer) {
            destroyAdView(mAdViewPlayer);
            mAdViewPlayer = null;
        }

        if (null != mNextAdViewPlayer) {
            destroyAdView(mNextAdViewPlayer);
            mNextAdViewPlayer = null;
        }
    }

    /**
     * Stops the playing view and parks it instead of destroying it, destroying any view already
     * parked so that at most one waits. The parked view is destroyed when the next ad's
     * onTimeUpdate reports a non-zero time, or by clearAdView.
     */
    private void endLatestAdView()
    {
        if (null == mAdViewPlayer) {
            return;
        }

        mAdViewPlayer.stop();

        if (null != mAdViewPlayerToBeRemoved) {
            destroyAdView(mAdViewPlayerToBeRemoved);
            mAdViewPlayerToBeRemoved = null;
        }

        mAdViewPlayerToBeRemoved = mAdViewPlayer;
        mAdViewPlayer = null;
    }

    /**
     * Stop always comes before destroy for every slot that is discarded.
     */
    private void destroyAdView(VOOSMPAdViewPlayer adViewPlayer)
    {
        adViewPlayer.stop();
        adViewPlayer.destroy();
    }

    /**
     * Suspends only the playing view; a preloaded view is not touched.
     */
    private void suspendAdView()
    {
        if (null == mAdViewPlayer) {
            return;
        }

        mAdViewPlayer.suspend();
    }

    private void resumeAdView()
    {
        if (null == mAdViewPlayer) {
            return;
        }

        // A user pause wins over a resume command, so resuming after a suspend does not restart an
        // ad the user paused.
        if (mIsAdViewPaused) {
            return;
        }

        mAdViewPlayer.resume();
    }

    /**
     * Toggles the playing view's audio; it does nothing when no view is playing.
     */
    private void toggleAdViewAudio()
    {
        if (null == mAdViewPlayer) {
            return;
        }

        mAdViewPlayer.toggleAudio();
    }

    /**
     * Toggles play and pause on the playing view; it does nothing when no view is playing.
     */
    private void playPauseAdView()
    {
        if (null == mAdViewPlayer) {
            return;
        }

        mAdViewPlayer.playPause();
    }

    /**
     * Skipping only retires the playing view; the caller then sends AD_SKIP to native code.
     */
    private void skipAdView()
    {
        endLatestAdView();
    }

    /**
     * nativeInit takes only the init parameters. Every other native method below receives
     * mNativeContext as pHandler, and most int results are mapped through
     * VO_OSMP_AD_RETURN_CODE.valueOf by the wrappers above.
     */
    private native int nativeInit(VOOSMPAdInitParam adInitParam);

    private native int nativeUnInit(long pHandler);

    private native boolean nativeHasPreRoll(long pHandler);

    private native boolean nativeHasPostRoll(long pHandler);

    private native boolean nativeIsLive(long pHandler);

	private native long nativeGetCurrAdBreakIdx(long pHandler);
	
	private native long nativeGetCurrAdDuration(long pHandler);

    private native String nativeGetCurrAdID(long pHandler);

    private native String nativeGetCurrAdMediaURL(long pHandler);

	private native long nativeGetCurrAdPos(long pHandler);
	
	private native long nativeGetCurrAdPosInPod(long pHandler);

    private native String nativeGetCurrAdTitle(long pHandler);

    private native String nativeGetCurrCreativeID(long pHandler);

	private native long nativeGetCurrContentPeriodDuration(long pHandler);

	private native long nativeGetCurrContentPeriodStartPos(long pHandler);

    private native long nativeGetCurrContentPos(long pHandler);

    private native long nativeGetContentDuration(long pHandler);

	private native long nativeGetCurrPartNumber(long pHandler);

	private native long nativeGetCurrPos(long pHandler);

	private native long nativeGetCurrTotalParts(long pHandler);

	private native long nativeGetMainStreamDuration(long pHandler);

	private native long nativeGetNumberOfAdBreaks(long pHandler);

    private native void nativeLockAdsMgr(long pHandler);

    private native void nativeUnlockAdsMgr(long pHandler);

    private native boolean nativeCurrPeriodIsAd(long pHandler);

    private native boolean nativeCurrPeriodIsContent(long pHandler);

    private native void	nativeEnableAdEventListener(long pHandler, boolean bEnable);

    private native void nativeEnableTrackingEventListener(long pHandler, boolean bEnable, boolean bHandleVASTEvents);

    private native int nativeSetAdCallUrl(long pHandler, VOOSMPAdCallParam adCallParam);

    private native int nativeRequestAdPercentageViewedTrackingEvent(long pHandler, double percentage);

    private native int nativeRequestAdReachedPositionTrackingEvent(long pHandler, long milliseconds);

    private native int nativeSkipAd(long pHandler);

    private native int nativeEnableTrackingAdaptor(long pHandler, int id, Object adaptor);

    private native int nativeDisableTrackingAdaptor(long pHandler, int id);

    /**
     * Used by the AppAdViewInterface callbacks and the SKIP command to report ad view state, with
     * event-specific data such as a position, a flag or an error code.
     */
    private native void nativeSendAdViewEvent(long pHandler, int nEvent, long data);

    private native void nativeUnRegisterPlayer(long pHandler);

    private native int nativeOnAppNotify(long pHandler, int nNotifyID, Object data, Object subData);

    /**
     * Returns the instance created when the class loads; the private constructor prevents others.
     */
    public static VOOSMPAdMgrImpl getInstance() {
        return mAdMgr;
    }

    private VOOSMPAdMgrImpl() {
    }

    /**
     * Compares the running platform API level with the level given.
     */
    private boolean checkSDKLevel(int nNeedLevel)
    {
        if (android.os.Build.VERSION.SDK_INT >= nNeedLevel) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Prefers the calling thread's looper and falls back to the main looper; mEventHandler stays
     * null only when neither exists.
     */
    private void initEventHandler()
    {
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(looper);
        } else {
            mEventHandler = null;
        }
    }

    /**
     * Clears mBm first so that drawImageButton sees no bitmap until the download ends. On success
     * the UI thread adds the button only if one exists and is not yet attached, which avoids
     * adding it twice. On a URL or IO error the message is printed and mBm stays null.
     */
    private void setImageBitmapFromUrl(final String localUrlStr)
    {
        mBm = null;

        new Thread(new Runnable() {
                public void run() {
                    try {
                        URL url = new URL(localUrlStr);
                        Object content = FirebasePerfUrlConnection.getContent(url);

                        try {
                            mBm = BitmapFactory.decodeStream((InputStream)content);
                        } finally {
                            ((InputStream) content).close();
                        }

                        if (null != mBm) {
                            ((Activity) mCtxt).runOnUiThread(new Runnable() {
                                public void run() {
                                    if (null != mBm && null != mImgBtn && null == mImgBtn.getParent()) {
                                        addImageButton(null);
                                    }
                                }
                            });
                        }
                    } catch (MalformedURLException urle) {
                        System.out.print(urle.getMessage());
                    } catch (IOException ioe) {
                        System.out.print(ioe.getMessage());
                    }
                }
            }).start();
    }

    /**
     * Command codes for the view commands, which must equal the ints written in the first field of
     * the command parcel. valueOf searches linearly and maps any unknown code to ADSMGR_EVENT_MAX.
     */
    public enum ADSMGR_EVENT_ID {
        ADSMGR_EVENT_LOAD_AD_VIEW(0),
        ADSMGR_EVENT_START_AD_VIEW(1),
        ADSMGR_EVENT_ABORT_AD_VIEW(2),
        ADSMGR_EVENT_CLEAR_AD_VIEW(3),
        ADSMGR_EVENT_SUSPEND_AD_VIEW(4),
        ADSMGR_EVENT_RESUME_AD_VIEW(5),
        ADSMGR_EVENT_MUTE_AD_VIEW(6),
        ADSMGR_EVENT_UNMUTE_AD_VIEW(7),
        ADSMGR_EVENT_PAUSE_AD_VIEW(8),
        ADSMGR_EVENT_UNPAUSE_AD_VIEW(9),
        ADSMGR_EVENT_SKIP_AD_VIEW(10),
        ADSMGR_EVENT_CHECK_VPAID_CAPABILITY(11),
        ADSMGR_EVENT_CHECK_FORCE_VPAID(12),
        ADSMGR_EVENT_VIEW_SIZE_CHANGED(13),
        ADSMGR_EVENT_MAX(0x7FFFFFFF);

        private int value = 0;

        private ADSMGR_EVENT_ID(int v)
        {
            this.value = v;
        }

        public static ADSMGR_EVENT_ID valueOf(int v)
        {
            for (int i = 0; i < ADSMGR_EVENT_ID.values().length; i++) {
                if (ADSMGR_EVENT_ID.values()[i].getValue() == v) {
                    return ADSMGR_EVENT_ID.values()[i];
                }
            }

            return ADSMGR_EVENT_MAX;
        }

        public int getValue()
        {
            return this.value;
        }
    }

    /**
     * Per-ad bridge handed to both player kinds. The getters give the page its ad parameters,
     * VPAID URL or data, click-through URL and skip offset in seconds. The callbacks forward the
     * view's state to native code through nativeSendAdViewEvent.
     */
    public class AppAdViewInterface
    {
        public String mAdParameters = null;
        public String mVPAIDUrl = null;
        public String mVPAIDDData = null;
        public String mClickThroughUrl = null;
        public int mSkipOffset = 0;
        /**
         * Makes sure AD_END is reported only once for each ad.
         */
        public boolean mIsEnded = false;

        public AppAdViewInterface(String parameters, String vpaidUrl, String vpaidData,
            String clickThroughUrl, int skipOffset)
        {
            mAdParameters = parameters;
            mVPAIDUrl = vpaidUrl;
            mVPAIDDData = vpaidData;
            mClickThroughUrl = clickThroughUrl;
            mSkipOffset = skipOffset;
        }

        @JavascriptInterface
        public String getAdParameters()
        {
            return mAdParameters;
        }

        @JavascriptInterface
        public String getVPAIDUrl()
        {
            return mVPAIDUrl;
        }

        @JavascriptInterface
        public String getVPAIDData()
        {
            return mVPAIDDData;
        }

        @JavascriptInterface
        public String getClickThroughUrl()
        {
            return mClickThroughUrl;
        }

        @JavascriptInterface
        public int getSkipOffset()
        {
            return mSkipOffset;
        }

        @JavascriptInterface
        public void onJSLog(String log)
        {
        }

        @JavascriptInterface
        public void onDurationChanged(double duration)
        {
            // Rounds to the nearest whole value, so 29.6 is sent as 30.
            long lDuration = Math.round(duration);

            Log.d(TAG, "AppAdViewInterface.onDurationChanged duration: " + lDuration);
            nativeSendAdViewEvent(mNativeContext, AD_VIEW_EVENT_ID.AD_VIEW_EVENT_AD_DURATION.
                getValue(), lDuration);
        }

        @JavascriptInterface
        public void onTimeUpdate(double currTime)
        {
            // Truncates down, so 12.9 is sent as 12.
            long lTime = (long) Math.floor(currTime);

            Log.d(TAG, "AppAdViewInterface.onTimeUpdate(): " + lTime);
            nativeSendAdViewEvent(mNativeContext,
                AD_VIEW_EVENT_ID.AD_VIEW_EVENT_AD_POSITION.getValue(), lTime);

            // The first non-zero time from the new ad destroys the parked previous view, so the
            // old view stays in place until the new one shows progress.
            if (null != mAdViewPlayerToBeRemoved && 0.0 != currTime) {
                destroyAdView(mAdViewPlayerToBeRemoved);
                mAdViewPlayerToBeRemoved = null;
            }
        }

        @JavascriptInterface
        public void onStart()
        {
            nativeSendAdViewEvent(mNativeContext,
                AD_VIEW_EVENT_ID.AD_VIEW_EVENT_AD_START.getValue(), 0);
        }

        @JavascriptInterface
        public void onPlay()
        {
        }

        @JavascriptInterface
        public void onPause(boolean bPause)
        {
            Log.d(TAG, "AppAdViewInterface.onPause() " + bPause);
            // Records the user pause that startAdView and resumeAdView respect, and sends it to
            // native code as 1 or 0.
            mIsAdViewPaused = bPause;
            nativeSendAdViewEvent(mNativeContext,
                AD_VIEW_EVENT_ID.AD_VIEW_EVENT_AD_PAUSE.getValue(), bPause ? 1 : 0);
        }

        @JavascriptInterface
        public void onMute(boolean bMute)
        {
            Log.d(TAG, "AppAdViewInterface.onMute() " + bMute);
            nativeSendAdViewEvent(mNativeContext,
                AD_VIEW_EVENT_ID.AD_VIEW_EVENT_AD_MUTE.getValue(), bMute ? 1 : 0);
        }

        @JavascriptInterface
        public void onStop()
        {
            nativeSendAdViewEvent(mNativeContext,
                AD_VIEW_EVENT_ID.AD_VIEW_EVENT_AD_STOP.getValue(), 0);
        }

        @JavascriptInterface
        public void onEvent(String event)
        {
            Log.d(TAG, "AppAdViewInterface.onEvent(): " + event);

            // Only AD_CLICKED with a non-empty click-through URL is acted on: native code is
            // notified first, then the URL is opened through the Activity.
            if (!event.equals("AD_CLICKED")) {
                return;
            }

            if (null == mClickThroughUrl || mClickThroughUrl.equals("")) {
                return;
            }

            onAppNotify(VO_OSMP_APP_NOTIFICATION_ID.VO_OSMP_APP_NOTIFICATION_CLICK_THROUGH,
                mClickThroughUrl, null);

            Uri uri = Uri.parse(mClickThroughUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            ((Activity) mCtxt).startActivity(intent);
        }

        @JavascriptInterface
        public void onEnded()
        {
            if (mIsEnded) {
                return;
            }

            mIsEnded = true;
            nativeSendAdViewEvent(mNativeContext,
                AD_VIEW_EVENT_ID.AD_VIEW_EVENT_AD_END.getValue(), 0);
        }

        /**
         * The page's error code is passed through unchanged as the event data.
         */
        @JavascriptInterface
        public void onError(long errCode)
        {
            nativeSendAdViewEvent(mNativeContext,
                AD_VIEW_EVENT_ID.AD_VIEW_EVENT_AD_ERROR.getValue(), errCode);
        }

        @JavascriptInterface
        public void onTimeout()
        {
            nativeSendAdViewEvent(mNativeContext,
                AD_VIEW_EVENT_ID.AD_VIEW_EVENT_AD_ERROR.getValue(),
                ADS_AD_VIEW_ERROR_NETWORK_NO_SOURCE);
        }

        @JavascriptInterface
        public void onAdLoaded()
        {
            // Loading concerns the preloaded slot, so the per-ad UI configuration goes to
            // mNextAdViewPlayer, and only when it is not empty.
            if (null != mNextAdViewPlayer && !mPerAdVPAIDUIConf.isEmpty()) {
                mNextAdViewPlayer.configureUI(mPerAdVPAIDUIConf);
            }

            nativeSendAdViewEvent(mNativeContext,
                AD_VIEW_EVENT_ID.AD_VIEW_EVENT_AD_LOADED.getValue(), 0);
        }

        @JavascriptInterface
        public void onSkipAd()
        {
            nativeSendAdViewEvent(mNativeContext,
                AD_VIEW_EVENT_ID.AD_VIEW_EVENT_AD_SKIP.getValue(), 0);
        }
    }

    /**
     * Runs the posted button work on the looper chosen in initEventHandler. For erase messages,
     * arg1 equal to 0 also drops the bitmap.
     */
    public class EventHandler extends Handler
    {
        public EventHandler(Looper ltr)
        {
            super(ltr);
        }

        @Override
        public void handleMessage(Message msg)
        {
            int mnMsg = msg.what;

            if (msgDrawImgButton == mnMsg) {
                drawImageButton(true, true, null);
            } else if (msgEraseImgButton == mnMsg) {
                eraseImageButton(msg.arg1 == 0);
            }
        }
    }
}
