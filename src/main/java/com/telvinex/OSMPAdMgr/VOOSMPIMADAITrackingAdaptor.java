/*
 * Connects the IMA Dynamic Ad Insertion SDK to a native ad manager reached through JNI calls.
 * init() posts a message so that initInt() runs on the main thread. initInt() reads the context,
 * live flag, UI container and stream keys from params, builds a display container around an
 * anonymous VideoStreamPlayer, and requests a live or VOD stream. When the SDK answers in
 * onAdsManagerLoaded, the StreamManager is kept and started. From then on, onAdEvent and onAdError
 * forward each SDK event as JSON, and the player's loadUrl sends the stream URL, subtitles and cue
 * points. ID3 text posted through callSendID3 reaches the SDK through the registered player
 * callbacks, and unInit() releases the SDK objects on the main thread.
 */
package com.telvinex.OSMPAdMgr;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.CuePoint;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.StreamDisplayContainer;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.ads.interactivemedia.v3.api.StreamRequest;
import com.google.ads.interactivemedia.v3.api.UiElement;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;
import com.telvinex.OSMPUtils.voLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VOOSMPIMADAITrackingAdaptor extends VOOSMPTrackingAdaptorBase implements AdEvent.AdEventListener, AdErrorEvent.AdErrorListener, AdsLoader.AdsLoadedListener
{
    private final static String TAG = "@@@" + VOOSMPIMADAITrackingAdaptor.class.getSimpleName();

    /**
     * Becomes true only at the end of initInt, after the stream request, and false again in
     * unInitInt; the player adapter checks it to report progress as not ready and volume as 0.
     */
    private boolean mIsInitialized = false;
    private Context mContext = null;
    private boolean mIsLive = false;
    private String mApiKey = null;
    private String mAssetKey = null;
    private String mContentSourceId = null;
    private String mVideoId = null;
    private ImaSdkFactory mSdkFactory;
    private AdsLoader mAdsLoader;
    private StreamDisplayContainer mDisplayContainer;
    private ViewGroup mAdUiContainer = null;
    private StreamManager mStreamManager = null;
    /**
     * Holds the latest cue points, replaced on each CUEPOINTS_CHANGED event or fetched lazily by
     * sendMetadataToAdsMgr; cleared by unInitInt.
     */
    private List<CuePoint> mCuePointList = null;
    /**
     * Created in initInt and set to null in unInitInt; the SDK fills it through the player
     * adapter's addCallback and removeCallback.
     */
    private List<VideoStreamPlayer.VideoStreamPlayerCallback> mPlayerCallbacks;
    /**
     * Counter that gives each forwarded ad event its own param name; it only grows while the
     * object lives.
     */
    private long mExtraObjCnt = 0;
    /**
     * Set after the ads manager loads and after each live ad break ends, cleared once a break
     * start has been sent, so each live break reports its start only with its first STARTED ad.
     */
    private boolean mSendAdBreakStartEvent = false;

    // Message IDs
    private final int msgInit    =  0  + 1;
    /**
     * IDs chain from 1: init is 1, uninit 2, ad UI container 3 and ID3 4.
     */
    private final int msgUnInit  =  msgInit + 1;
    private final int msgSetAdUiContainer = msgUnInit + 1;
    private final int msgSendID3 = msgSetAdUiContainer + 1;
    /**
     * Starts at 4, the last ID defined here.
     */
    public int nextMsg = msgSendID3;

    private void dumpCuePoint(CuePoint p)
    {
        if (p == null) return;

        double startTime = p.getStartTime();
        double endTime = p.getEndTime();
        boolean isPlayed = p.isPlayed();
    }

    /**
     * A null list is skipped, and each element goes through dumpCuePoint, which returns at once
     * for a null entry.
     */
    private void dumpCuePointList(List<CuePoint> cuePoints)
    {
        if (null == cuePoints) return;

        for (CuePoint p : cuePoints)
        {
            dumpCuePoint(p);
        }
    }

    /**
     * Resets mAdUiContainer before reading the "adUiContainer" param, so a missing value or one
     * that is not a ViewGroup yields null rather than a container left from an earlier call.
     */
    private ViewGroup getAdUiContainerFromParam()
    {
        Object adUiContainerObj = getParam("adUiContainer", null);
        mAdUiContainer = null;
        if (null != adUiContainerObj)
        {
            try
            {
                // A failed cast is swallowed and leaves the field null.
                mAdUiContainer = (ViewGroup) adUiContainerObj;
            } catch (ClassCastException e)
            {
            }
        }
        return mAdUiContainer;
    }

    // Copies the string map into a JSONObject key by key
    private JSONObject hashStrStrToJson(HashMap<String, String> map)
    {
        JSONObject jsonObject = new JSONObject();
        Set<String> keysSet = map.keySet();
        // A JSONException from put is ignored, which drops only that key; JSONObject.put with a
        // null value removes the key, so null map values produce no entry.
        for (String key : keysSet)
        {
            String val = map.get(key);
            try
            {
                jsonObject.put(key, val);
            } catch (JSONException e)
            {
            }
        }
        return jsonObject;
    }

    private boolean isDebug()
    {
        boolean res = voLog.enablePrintLog();
        return res;
    }

    /**
     * Passes the IMA class names used here to areClassesAvailable under the "IMADAI" label; the
     * constructor and isSDKAvailable rely on this answer.
     */
    private static boolean isIMADAISDKAvailable()
    {
        boolean res = areClassesAvailable("IMADAI",Arrays.asList(
                "com.google.ads.interactivemedia.v3.api.AdError",
                "com.google.ads.interactivemedia.v3.api.AdErrorEvent",
                "com.google.ads.interactivemedia.v3.api.AdEvent",
                "com.google.ads.interactivemedia.v3.api.AdsLoader",
                "com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent",
                "com.google.ads.interactivemedia.v3.api.CuePoint",
                "com.google.ads.interactivemedia.v3.api.ImaSdkFactory",
                "com.google.ads.interactivemedia.v3.api.ImaSdkSettings",
                "com.google.ads.interactivemedia.v3.api.StreamDisplayContainer",
                "com.google.ads.interactivemedia.v3.api.StreamManager",
                "com.google.ads.interactivemedia.v3.api.StreamRequest",
                "com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate",
                "com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer"
        ));

        return res;
    }

    @Override
    public boolean isSDKAvailable()
    {
        return isIMADAISDKAvailable();
    }

    /**
     * The main-thread message handler is set up only when the IMA classes are present.
     */
    public VOOSMPIMADAITrackingAdaptor()
    {
        if (! isIMADAISDKAvailable()) return;

        initEventHandlerOnMainThread();
    }

    @Override
    public boolean initializeJavaSDK()
    {
        init();

        return true;
    }

    /**
     * Can be called from any thread; the string travels as the message object, and sendID3Int
     * later hands it to the SDK on the main thread.
     */
    public void callSendID3(String id3Str)
    {
        sendMessageToMainThread(msgSendID3,0, 0, id3Str);
    }


    @Override
    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE execSDKAction(String actionBody)
    {
        VOOSMPAdType.VO_OSMP_AD_RETURN_CODE res = VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNKNOWN;
        return res;
    }

    @Override
    public boolean unInitializeJavaSDK()
    {
        unInit();

        return true;
    }

    /**
     * Generic helper for the ad event payloads: a JSONException is printed and the key is left
     * out.
     */
    private <T> void jsonObjectPut(JSONObject jsonObject, String key, T val)
    {
        try
        {
            jsonObject.put(key, val);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Non-string objects are ignored, and nothing is sent when the callback list is null, as
     * before initInt or after unInitInt; each registered callback gets the same text in the order
     * it was added.
     */
    private void sendID3Int(Object id3Obj)
    {
        if (id3Obj instanceof String)
        {
            try
            {
                if ((null != mPlayerCallbacks))
                {
                    String id3Str = (String) id3Obj;
                    for (VideoStreamPlayer.VideoStreamPlayerCallback cb : mPlayerCallbacks)
                    {
                        cb.onUserTextReceived(id3Str);
                    }
                }
            } catch (ClassCastException cex)
            {

            }
        }
    }

    @Override
    public void handleMessageOnMainThread(Message msg)
    {
        if (msgInit == msg.what)
        {
            initInt();
            return;
        } else
            if (msgUnInit == msg.what)
        {
            unInitInt();
            return;
        } else
            if (msgSendID3 == msg.what)
        {
            sendID3Int(msg.obj);
        }
    }

    // Send events to native VOOSMPAdsMgr
    private native void nativeSendAdEventToAdsMgr(long nativeContext, String eventName, String jsonData);
    private native void nativeSendSDKEventToAdsMgr(long nativeContext, String jsonData);
    /**
     * Ad details are passed one by one: pod index, position in the pod, skippable flag, skip
     * offset in milliseconds, ad ID, creative ID and title.
     */
    private native void nativeSetAdDetails(long nativeContext, int podIndex, int adPosition, boolean skippable, int skipOffsetMs, String tag, String creativeID, String title);

    /**
     * Serialises the payload and passes it with the native context from the base class.
     */
    private void sendAdEvent(String eventName, JSONObject jsonObj)
    {
        String str = jsonObj.toString();
        nativeSendAdEventToAdsMgr(getNativeContext(), eventName, str);
    }

    @Override
    public void onAdEvent(AdEvent adEvent)
    {
        AdEvent.AdEventType evtType = adEvent.getType();

        // Pass the event to VOOSMPAdsMgr as an SDK event
        JSONObject sdkEvtObj = newSDKEvent("IMADAI", "onAdEvent");
        // For example, with the counter at 0 the name is "extraObj#0" and the counter becomes 1.
        String extraObjName = "extraObj#" + mExtraObjCnt++;
        VOOSMPAdType.VO_OSMP_SDK_ID ID = VOOSMPAdType.VO_OSMP_SDK_ID.VO_OSMP_SDK_IMADAI;
        getAdMgr().setSDKParam(ID, extraObjName, adEvent);
        JSONObjectPutString(sdkEvtObj, "extraObjParName", extraObjName);
        logAndSendSDKEvent(sdkEvtObj);
        getAdMgr().setSDKParam(ID, extraObjName, null);

        // Skip noisy AD_PROGRESS
        if (evtType == AdEvent.AdEventType.AD_PROGRESS) return;

        switch (adEvent.getType())
        {
            case CUEPOINTS_CHANGED:
                if (null != mStreamManager)
                {
                    List<CuePoint> cuePointsList = mStreamManager.getCuePoints();
                    if (cuePointsList != null)
                    {
                        dumpCuePointList(cuePointsList);
                        // The latest cue point list replaces the stored one.
                        mCuePointList = cuePointsList;
                    }
                }
                break;
            // In live mode, STARTED produces JSON start events; in VOD mode, the ad's details go
            // to native code instead.
            case STARTED:
                if (isLive())
                {
                    sendAdStartEvent(adEvent);
                } else
                {
                    setAdDetails(adEvent); // Update native ad params with ad data
                }
                break;
            case CLICKED:
                getAdMgr().onAppNotify(VOOSMPAdType.VO_OSMP_APP_NOTIFICATION_ID.VO_OSMP_APP_NOTIFICATION_CLICK_THROUGH, null, null);
                break;
            // A live break end re-arms the flag, so the next STARTED ad first emits
            // IMADAI_AD_BREAK_START.
            case AD_BREAK_ENDED:
                if (isLive())
                {
                    mSendAdBreakStartEvent = true;
                    sendAdEvent("IMADAI_AD_BREAK_END", new JSONObject());
                }
                break;
            // Ad end is reported only for live streams; VOD completions reach the manager only
            // through the SDK event sent above.
            case COMPLETED:
                if (isLive())
                {
                    sendAdEvent("IMADAI_AD_END", new JSONObject());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the ad and its pod info for the VOD case and passes them to native code in a single
     * call.
     */
    private void setAdDetails(AdEvent adEvent)
    {
        Ad ad = adEvent.getAd();
        AdPodInfo info = ad.getAdPodInfo();
        String adTag = ad.getAdId();
        String adCreativeId = ad.getCreativeId();
        boolean isSkippable = ad.isSkippable();
        // The skip offset is taken from the ad, in milliseconds, for a skippable ad and is -1
        // otherwise.
        int skipOffset = (isSkippable ? (int) (ad.getSkipTimeOffset() * 1000) : -1);
        String adTitle = ad.getTitle();
        int adPosition = info.getAdPosition();
        int podIndex = info.getPodIndex();
        nativeSetAdDetails(getNativeContext(), podIndex, adPosition, isSkippable, skipOffset, adTag, adCreativeId, adTitle);
    }

    /**
     * A null ad leaves info null, so the events are still sent, but with empty payloads.
     */
    private void sendAdStartEvent(AdEvent adEvent)
    {
        Ad ad = adEvent.getAd();
        AdPodInfo info = null;
        if (null != ad)
        {
            info = ad.getAdPodInfo();
        }

        // Send AdBreakStart if needed
        if (mSendAdBreakStartEvent)
        {
            JSONObject obj = new JSONObject();
            if (null != info)
            {
                jsonObjectPut(obj, "startTime", info.getTimeOffset());
                jsonObjectPut(obj, "podsCount", info.getTotalAds());
            }
            sendAdEvent("IMADAI_AD_BREAK_START", obj);
            mSendAdBreakStartEvent = false;
        }

        // The start payload carries pod count and position when pod info exists, and duration,
        // IDs, title and ad system when the ad exists.
        JSONObject obj = new JSONObject();
        if (null != info)
        {
            jsonObjectPut(obj, "podsCount", info.getTotalAds());
            jsonObjectPut(obj, "adPosition", info.getAdPosition());
        }
        if (null != ad)
        {
            jsonObjectPut(obj, "duration", ad.getDuration());
            jsonObjectPut(obj, "adID", ad.getAdId());
            jsonObjectPut(obj, "adTitle", ad.getTitle());
            jsonObjectPut(obj, "adSystem", ad.getAdSystem());
            jsonObjectPut(obj, "creativeAdId", ad.getCreativeAdId());
        }
        sendAdEvent("IMADAI_AD_START", obj);
    }

    @Override
    public void onAdError(AdErrorEvent adErrorEvent)
    {
        AdError error = adErrorEvent.getError();

        JSONObject sdkEvtObj = newSDKEvent("IMADAI", "onAdError");
        JSONObjectPutString(sdkEvtObj, "adErrorType", String.valueOf(error.getErrorType()));
        JSONObjectPutString(sdkEvtObj, "adErrorCodeName", String.valueOf(error.getErrorCode().name()));
        JSONObjectPutInteger(sdkEvtObj, "adErrorCodeNumber", error.getErrorCodeNumber());
        JSONObjectPutString(sdkEvtObj, "adErrorMessage", error.getMessage());
        logAndSendSDKEvent(sdkEvtObj);
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent)
    {
        mStreamManager = adsManagerLoadedEvent.getStreamManager();
        mStreamManager.addAdErrorListener(this);
        mStreamManager.addAdEventListener(this);

        // When a UI element set is supplied, it is applied through rendering settings; otherwise
        // the manager starts with defaults.
        Set<UiElement> uiElements = getUiElementsFromParam();
        if (null != uiElements)
        {
            AdsRenderingSettings settings = mSdkFactory.createAdsRenderingSettings();
            settings.setUiElements(uiElements);
            mStreamManager.init(settings);
        } else
        {
            mStreamManager.init();
        }
        mSendAdBreakStartEvent = true; // Send ad break start with the first started ad
    }

    @SuppressWarnings({"unchecked"})
    public Set<UiElement> getUiElementsFromParam()
    {
        Set<UiElement> uiElements = null;
        if (isParamSet("uiElements"))
        {
            try
            {
                uiElements = (Set<UiElement>) getParam("uiElements");
            } catch (ClassCastException cex)
            {
            }
        }
        return uiElements;
    }

    /**
     * Adapter through which the SDK asks for playback progress and volume, registers callbacks,
     * and hands over the stream URL.
     */
    private VideoStreamPlayer createVideoStreamPlayer()
    {
        return new VideoStreamPlayer()
        {

            @Override
            public VideoProgressUpdate getContentProgress()
            {
                if (! mIsInitialized)
                {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }
                long currPos = getCurrPos();
                long cpr = getMainStreamDuration();
                VideoProgressUpdate vpu = null;
                if (-1 == currPos)
                {
                    vpu = VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                } else
                {
                    vpu = new VideoProgressUpdate(currPos, cpr);
                }
                return vpu;
            }

            @Override
            public void loadUrl(String url, List<HashMap<String, String>> subtitles)
            {
                sendMetadataToAdsMgr(url, subtitles);
            }

            @Override
            public void pause()
            {
            }

            @Override
            public void resume()
            {
            }

            @Override
            public void seek(long l)
            {
                boolean inited = mIsInitialized;
            }

            @Override
            public void addCallback(VideoStreamPlayer.VideoStreamPlayerCallback videoStreamPlayerCallback)
            {
                mPlayerCallbacks.add(videoStreamPlayerCallback);
            }

            @Override
            public void removeCallback(VideoStreamPlayer.VideoStreamPlayerCallback videoStreamPlayerCallback)
            {
                mPlayerCallbacks.remove(videoStreamPlayerCallback);
            }

            @Override
            public void onAdBreakStarted()
            {
            }

            @Override
            public void onAdBreakEnded()
            {
            }

            @Override
            public void onAdPeriodStarted()
            {
            }

            @Override
            public void onAdPeriodEnded()
            {
            }

            @Override
            public int getVolume()
            {
                if (! mIsInitialized) return 0;

                return 100;
            }
        };
    }

    /**
     * The API key is read for both kinds; live streams add the asset key, VOD adds the content
     * source and video IDs, and every value is kept in its field.
     */
    private StreamRequest buildStreamRequest()
    {
        StreamRequest request;
        mApiKey = getStringParam("apiKey");
        if (mIsLive)
        {
            mAssetKey = getStringParam("assetKey");
            request = mSdkFactory.createLiveStreamRequest(mAssetKey, mApiKey);
        } else
        {
            mContentSourceId = getStringParam("contentSourceId");
            mVideoId = getStringParam("videoId");
            request = mSdkFactory.createVodStreamRequest(mContentSourceId, mVideoId, mApiKey);
        }
        return request;
    }

    /**
     * Needs mSdkFactory, mContext and mDisplayContainer already set, which initInt ensures by
     * calling it after those steps; playerType and debugMode are applied only when their params
     * are present.
     */
    private void createAdsLoader()
    {
        ImaSdkSettings sdkSettings = ImaSdkFactory.getInstance().createImaSdkSettings();
        String playerType = getStringParam("playerType");
        if (null != playerType)
        {
            sdkSettings.setPlayerType(playerType);
        }
        Boolean debugMode = getBooleanParamObj("debugMode");
        if (null != debugMode)
        {
            boolean dbgMode = debugMode.booleanValue();
            sdkSettings.setDebugMode(dbgMode);
        }
        mAdsLoader = mSdkFactory.createAdsLoader(mContext, sdkSettings, mDisplayContainer);
    }

    /**
     * Posts the init message with this object attached, so initInt runs on the main thread.
     */
    public void init()
    {
        sendMessageToMainThread(msgInit, 0, 0, this);
    }

    /**
     * Without a "context" param it returns at once, leaving mIsInitialized false. The order
     * matters: the factory must exist before the display container and loader are built, and the
     * listeners are added before the stream is requested.
     */
    public void initInt()
    {
        if (null == (mContext = getContextParam("context")))
        {
            return;
        }
        mIsLive = getBooleanParam("isLive", false);
        mSdkFactory = ImaSdkFactory.getInstance();
        mPlayerCallbacks = new ArrayList<>();
        // The display container wraps the ad UI container, which may be null, together with the
        // player adapter.
        mDisplayContainer = ImaSdkFactory.createStreamDisplayContainer(getAdUiContainerFromParam(), createVideoStreamPlayer());
        createAdsLoader();
        mAdsLoader.addAdErrorListener(this);
        mAdsLoader.addAdsLoadedListener(this);
        StreamRequest request = buildStreamRequest();
        // The request completes asynchronously: success arrives in onAdsManagerLoaded and failure
        // in onAdError.
        mAdsLoader.requestStream(request);

        mIsInitialized = true;
    }

    /**
     * Teardown runs inline on the main thread; from other threads it is posted as msgUnInit.
     */
    public void unInit()
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            unInitInt();
        }
        else
        {
            sendMessageToMainThread(msgUnInit, 0, 0, this);
        }
    }

    /**
     * Releases SDK objects. It can be called repeatedly, because each object is checked for null
     * first. mSendAdBreakStartEvent is not reset.
     */
    public void unInitInt()
    {
        if (null != mAdsLoader)
        {
            mAdsLoader.removeAdErrorListener(this);
            mAdsLoader.removeAdsLoadedListener(this);
            // The loader is told the content is complete before its reference is dropped.
            mAdsLoader.contentComplete();
            mAdsLoader = null;
        }
        if (null != mStreamManager)
        {
            mStreamManager.destroy();
            mStreamManager = null;
        }
        if (null != mDisplayContainer)
        {
            mDisplayContainer = null;
        }
        // With the callback list gone, ID3 messages still queued are ignored by sendID3Int.
        mPlayerCallbacks = null;
        mCuePointList = null;
        mSdkFactory = null;
        mIsInitialized = false;
    }

    /**
     * Returns false, sending nothing, when no stream manager exists or no cue points can be
     * obtained; if CUEPOINTS_CHANGED has not arrived yet, the cue points are fetched from the
     * manager here.
     */
    private boolean sendMetadataToAdsMgr(String contentURL, List<HashMap<String, String>> subtitles)
    {
        boolean res = false;
        if (null == mStreamManager) return res;
        if (null == mCuePointList)
        {
            mCuePointList = mStreamManager.getCuePoints();
        }
        if (null == mCuePointList) return res;

        JSONObject streamLoadedEvent = newSDKEvent("IMADAI", "streamLoaded");
        // The content URL is added only when present, while the subtitles and cuePoints arrays are
        // always included, even when empty.
        if (null != contentURL)
        {
            JSONObjectPutString(streamLoadedEvent, "contentURL", contentURL);
        }

        JSONArray subtitlesArray = new JSONArray();
        for (HashMap<String, String> map : subtitles)
        {
            JSONObject subtObj = hashStrStrToJson(map);
            subtitlesArray.put(subtObj);
        }
        JSONObjectPutJSONArray(streamLoadedEvent, "subtitles", subtitlesArray);

        dumpCuePointList(mCuePointList);

        // Each cue point is converted by getCuePointJSONObject, so its times appear in
        // milliseconds.
        JSONArray cuePointsArray = new JSONArray();
        for (CuePoint cp : mCuePointList)
        {
            JSONObject cuePointObj = getCuePointJSONObject(cp);
            cuePointsArray.put(cuePointObj);
        }
        JSONObjectPutJSONArray(streamLoadedEvent, "cuePoints", cuePointsArray);

        logAndSendSDKEvent(streamLoadedEvent);

        res = true;
        return res;
    }

    /**
     * String form of the same JSON as getCuePointJSONObject.
     */
    public String getCuePointJSONStr(CuePoint cp)
    {
        return getCuePointJSONObject(cp).toString();
    }

    /**
     * Converts seconds to milliseconds as doubles; for example, a cue point from 30.5 s to 60 s
     * becomes startTime 30500.0 and endTime 60000.0, along with its played flag.
     */
    public JSONObject getCuePointJSONObject(CuePoint cp)
    {
        double startMS = cp.getStartTime() * 1000;
        double endMS = cp.getEndTime() * 1000;
        boolean isPlayed = cp.isPlayed();

        JSONObject res = new JSONObject();
        JSONObjectPutDouble(res, "startTime", startMS);
        JSONObjectPutDouble(res, "endTime", endMS);
        JSONObjectPutBoolean(res, "isPlayed", isPlayed);

        return res;
    }

}
