/*
 * Connects the player's ad and content state to the Adobe video heartbeat library.
 * setAdobeHBTrackingDataWithHashMap reads two URLs from a Parcel and applies the parameter map. It
 * then builds the video player, analytics and heartbeat plugins and the Heartbeat object that
 * holds them, so it must run before any track* method. The player plugin's delegate is built with
 * this controller, whose public get*Info methods read the current period from the base class while
 * holding the ads manager lock. Lifecycle pause and resume reach the Adobe Mobile Config class
 * only by reflection, and only after a context entry has been supplied.
 */
package com.telvinex.OSMPAdMgr;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;

import com.adobe.primetime.core.ICallback;
import com.adobe.primetime.va.Heartbeat;
import com.adobe.primetime.va.HeartbeatConfig;
import com.adobe.primetime.va.plugins.aa.AdobeAnalyticsPlugin;
import com.adobe.primetime.va.plugins.aa.AdobeAnalyticsPluginConfig;
import com.adobe.primetime.va.plugins.ah.AdobeHeartbeatPlugin;
import com.adobe.primetime.va.plugins.ah.AdobeHeartbeatPluginConfig;
import com.adobe.primetime.va.plugins.videoplayer.AdBreakInfo;
import com.adobe.primetime.va.plugins.videoplayer.AdInfo;
import com.adobe.primetime.va.plugins.videoplayer.ChapterInfo;
import com.adobe.primetime.va.plugins.videoplayer.QoSInfo;
import com.adobe.primetime.va.plugins.videoplayer.VideoInfo;
import com.adobe.primetime.va.plugins.videoplayer.VideoPlayerPlugin;
import com.adobe.primetime.va.plugins.videoplayer.VideoPlayerPluginConfig;
import com.telvinex.OSMPUtils.voLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VOOSMPAdobeHBTrackingController extends VOOSMPTrackingAdaptorBase {

    private static final String TAG = "@@@VOOSMPAdobeHBTrackingController";

    private static final String TAG1 = "HBTEST";
    /**
     * Stays null until setContext loads the class by name, so pauseAction and resumeAction do
     * nothing when no context entry arrived or the Adobe Mobile library is not on the classpath.
     */
    private Class mAdobeMobileConfigClass = null;  // for holding connection to Adobe Mobile SDK
    private static final String mAdobeMobileConfigClassName = "com.adobe.mobile.Config";
    
    /**
     * Keys of the outer parameter map read by setConfigurationMetaData; the configuration entry's
     * value is itself a string map handled by setConfiguration.
     */
    private static final String CONFIGSTR = "configuration";
    private static final String ADMETASTR = "adMetaData";
    private static final String CONTEXT = "context";
    private static final String CHAPTERMETASTR = "chapterMetaData";
    private static final String VIDEOMETASTR = "videoMetaData";
    /**
     * Keys inside the configuration sub-map; setConfiguration matches them exactly and
     * case-sensitively with compareTo.
     */
    private static final String PLAYERNAMESTR = "playerName";
    private static final String VIDEOIDSTR = "videoID";
    private static final String VIDEONAMESTR = "videoName";
    private static final String TRACKINGSERVERSTR = "trackingServer";
    private static final String PUBLISHERSTR = "publisher";
    private static final String CHANNELSTR = "channel";
    private static final String OVPSTR = "ovp";
    private static final String SDKSTR = "sdk";

    /**
     * Created by setAdobeHBTrackingDataWithHashMap and given all three plugins; each call to that
     * method replaces it.
     */
    private Heartbeat _heartbeat = null;
    /**
     * Null until setAdobeHBTrackingDataWithHashMap runs, and every track* method dereferences it,
     * so tracking calls must come after setup.
     */
    private VideoPlayerPlugin _playerPlugin = null;

    private AdobeAnalyticsPlugin _aaPlugin = null;
    private AdobeHeartbeatPlugin _ahPlugin = null;

    /**
     * Taken by reference from the videoMetaData, adMetaData and chapterMetaData entries, and
     * handed to the analytics plugin in trackVideoLoad, trackAdStart and trackChapterStart; each
     * stays null if its entry is absent.
     */
    public HashMap<String,String> _videoMetadata;
    public HashMap<String,String> _adMetadata;
    public HashMap<String,String> _chapterMetadata;
    // the following variables are sent into the plugins
    private VideoInfo _videoInfo = null;
    private AdBreakInfo _adBreakInfo = null;
    private AdInfo _adInfo = null;
    private ChapterInfo _chapterInfo = null;
    private QoSInfo _qosInfo = null;
    /**
     * Set by setContext; while it is null, pauseAction and resumeAction return at once.
     */
    private Object  _playerContext = null;
    private String _streamUrl = null;
    private String _adCallUrl = null;
    private String _playerName = null;
    private String _videoId = null;
    private String _videoName = null;
    /**
     * Defaults kept when the configuration map has no trackingServer or publisher key; both go
     * into the heartbeat plugin config constructor.
     */
    private String _trackingServer = "heartbeats.omtrdc.net";
    private String _publisher = "examplepublisher";

    private String _channel = "Example Channel";

    /**
     * ovp and sdk go to the heartbeat plugin config, and channel to the analytics plugin config,
     * when the plugins are built.
     */
    private String _ovp = "Native Android Player";

    private String _sdk = "1.5.1.0";

    /**
     * Reads the log switch on each call; the result sets debugLogging on the three plugin configs
     * and on the heartbeat config.
     */
    private boolean isDebug() {
        boolean isDbg = voLog.enablePrintLog();
        String isDbgStr = isDbg?"on":"off";
        GetTagString();
        new StringBuilder().append("Heartbeats debug is ").append(isDbgStr);
        return isDbg;
    }

    /**
     * Builds the VideoInfo only once, so id, name, playerName and length keep the values present
     * at the first call. Length converts milliseconds to seconds, e.g. a duration of 90500 gives
     * 90.5.
     */
    private void initVideoInfo() {
        GetTagString();
        if (_videoInfo == null) {
            _videoInfo = new VideoInfo();
            setVideoId();
            setVideoName();
            _videoInfo.playerName = _playerName;
            _videoInfo.length = getContentDuration()/1000.0;
            // stream type starts as live; getVideoInfo() updates it
            _videoInfo.streamType = "live";
            _videoInfo.playhead = 0d;

        }
        GetTagString();
    }

    /**
     * Calls Config.pauseCollectingLifecycleData with no arguments; lookup, access or invocation
     * failures are caught and the call is skipped.
     */
    private void pauseAction() {
        if (_playerContext ==null) {
            return;
        }
        if (mAdobeMobileConfigClass != null) {
            String methodName = "pauseCollectingLifecycleData";
            try {
                Method method = mAdobeMobileConfigClass.getMethod(methodName);
                // A null receiver is used, as for a static method.
                method.invoke(null);
            } catch (NoSuchMethodException e) {
                new StringBuilder().append("Cannot get Method ").append(methodName);
            } catch (InvocationTargetException e) {
                new StringBuilder().append("Invoke ").append(methodName).append(" fails");
            } catch (IllegalAccessException e) {
                new StringBuilder().append("Access ").append(methodName).append(" fails");
            }
        }
    }

    /**
     * Passes the stored context as an Activity, so the lookup uses the Activity signature. If the
     * stored object is not an Activity, invoke throws IllegalArgumentException, and that exception
     * is caught and swallowed here.
     */
    private void resumeAction() {
        if (_playerContext ==null) {
            return;
        }
        if (mAdobeMobileConfigClass != null) {
            String methodName = "collectLifecycleData";
            try {
                // Looks up the one-argument Activity overload; if it is missing,
                // NoSuchMethodException is caught and nothing is sent.
                Method method = mAdobeMobileConfigClass.getMethod(methodName, Activity.class);
                method.invoke(null, _playerContext);
            } catch (IllegalArgumentException e) {
                new StringBuilder().append("Invoke ").append(methodName).append(" fails");
            } catch (NoSuchMethodException e) {
                new StringBuilder().append("Cannot get Method ").append(methodName);
            } catch (InvocationTargetException e) {
                new StringBuilder().append("Invoke ").append(methodName).append(" fails");
            } catch (IllegalAccessException e) {
                new StringBuilder().append("Access ").append(methodName).append(" fails");
            }
        }
    }

    /**
     * Creates the whole tracking setup, so it must run before any track* method or heartbeat
     * callback. The parameter map is applied first, so that the plugin configs built below read
     * the supplied channel, tracking server, publisher, ovp and sdk instead of the defaults.
     */
    private void setAdobeHBTrackingDataWithHashMap(Parcel p, HashMap<String, Object> param) {

        GetHBTrackTag();
        // Rewinds the Parcel and reads two strings in a fixed order: the stream URL first, then
        // the ad call URL. The writer must use the same order.
        p.setDataPosition(0);
        _streamUrl = p.readString();
        _adCallUrl = p.readString();
        setConfigurationMetaData(param);
        // Plugins are added in the order player, analytics, heartbeat, and the list is handed to
        // the Heartbeat constructor.
        List _plugins = new ArrayList();
        // add video player plugin
        _playerPlugin = new VideoPlayerPlugin(new VOOSMPVideoPlayerPluginDelegate(this));
        VideoPlayerPluginConfig pvcfg = new VideoPlayerPluginConfig();
        pvcfg.debugLogging = isDebug();
        _playerPlugin.configure(pvcfg);
        _plugins.add(_playerPlugin);
        // Add Adobe Analytics Plugin
        _aaPlugin = new AdobeAnalyticsPlugin(new VOOSMPAdobeAnalyticsPluginDelegate());
        AdobeAnalyticsPluginConfig apcfg = new AdobeAnalyticsPluginConfig();
        apcfg.channel = _channel;
        apcfg.debugLogging = isDebug();
        _aaPlugin.configure(apcfg);
        _plugins.add(_aaPlugin);
        // Add Adobe Heartbeat Plugin
        _ahPlugin = new AdobeHeartbeatPlugin(new VOOSMPAdobeHeartbeatPluginDelegate());
        // The tracking server and publisher are constructor arguments, while ovp, sdk and debug
        // flag are set on the instance.
        AdobeHeartbeatPluginConfig ahcfg = new AdobeHeartbeatPluginConfig(_trackingServer, _publisher);
        ahcfg.ovp = _ovp;
        ahcfg.sdk = _sdk;
        ahcfg.debugLogging = isDebug();
        _ahPlugin.configure(ahcfg);
        _plugins.add(_ahPlugin);
        // create Heartbeat with its delegate and the plugins
        _heartbeat = new Heartbeat(new VOOSMPHeartbeatDelegate(), _plugins);
        // now configure heartbeat
        HeartbeatConfig config = new HeartbeatConfig();
        config.debugLogging = isDebug();
        _heartbeat.configure(config);

        GetHBTrackTag();
    }
    
    /**
     * Copies recognised keys into fields and ignores unknown keys, null keys and null values. A
     * later call overwrites only the keys it contains. A map holds each key once, so each field
     * takes at most one value per call.
     */
    private void setConfiguration(HashMap<String,String> config) {
        if (config == null) return;

        Iterator<Map.Entry<String, String>> entries = config.entrySet().iterator();
        while (entries != null && entries.hasNext()) 
        {
            Map.Entry<String, String> entry = entries.next();
            Object objValue = entry.getValue();
            Object objKey = entry.getKey();
            if (objKey == null || objValue == null)
            	continue;
            try{
	            String sKey = objKey.toString();
	            String sValue = objValue.toString();
	            if (sKey.compareTo(PLAYERNAMESTR) == 0)
	                _playerName = sValue;
	            else if (sKey.compareTo(VIDEOIDSTR) == 0)
	                _videoId = sValue;
	            else if (sKey.compareTo(VIDEONAMESTR) == 0)
	                _videoName = sValue;
	            else if (sKey.compareTo(TRACKINGSERVERSTR) == 0)
	                _trackingServer = sValue;
	            else if (sKey.compareTo(PUBLISHERSTR) == 0)
	                _publisher = sValue;
	            else if (sKey.compareTo(CHANNELSTR) == 0)
	                _channel = sValue;
	            else if (sKey.compareTo(OVPSTR) == 0)
	                _ovp = sValue;
	            else if (sKey.compareTo(SDKSTR) == 0)
	                _sdk = sValue;
            } catch (ClassCastException e) {
                GetTagString();
            }
        }
    }

    /**
     * Dispatches the outer entries, skipping any with a null key or value. The context entry goes
     * raw to setContext, and every other value is cast to a string map.
     */
    private void setConfigurationMetaData(HashMap<String, Object> config) {
        if (config == null) return;

        Iterator<Map.Entry<String, Object>> entries = config.entrySet().iterator();
        while (entries != null && entries.hasNext()) 
        {
            Map.Entry<String, Object> entry = entries.next();
            Object objValue = entry.getValue();
            Object objKey = entry.getKey();
            if (objKey == null || objValue == null)
            	continue;
            
            String sKey = objKey.toString();
            // Handled before the cast because the context value is not a map.
            if (sKey.compareTo(CONTEXT) == 0) {
            	setContext(objValue);
            	continue;
            }
            try{
            	GetTagString();
            	new StringBuilder().append("setConfigurationMetaData key: ").append(sKey);
            	// Generic types are erased, so this cast checks only that the value is a HashMap.
            	// Any other value type throws ClassCastException, which is caught below, and that
            	// entry is skipped.
            	@SuppressWarnings("unchecked") HashMap<String, String> sValue = (HashMap<String, String>) objValue;
		        if (sKey.compareTo(CONFIGSTR) == 0)
		        	setConfiguration(sValue);
		        else if (sKey.compareTo(VIDEOMETASTR) == 0)
		            _videoMetadata = sValue;
		        else if (sKey.compareTo(ADMETASTR) == 0)
		            _adMetadata = sValue;
		        else if (sKey.compareTo(CHAPTERMETASTR) == 0)
		            _chapterMetadata = sValue;
            } catch (ClassCastException e) {
                GetTagString();
            }
        }
    }

    /**
     * Stores the object as the player context, then loads the Adobe Mobile Config class and calls
     * its static setContext(Context). If the class is not found, the method returns with the
     * context still stored and mAdobeMobileConfigClass left null, so pause and resume then do
     * nothing.
     */
    private void setContext(Object obj) {
    	if (obj ==null) {
    		return;
    	}
    	
    	_playerContext = obj;
    	try {
            mAdobeMobileConfigClass = Class.forName(mAdobeMobileConfigClassName);
            String methodName = "setContext";
            try {
                Method method = mAdobeMobileConfigClass.getMethod(methodName,
                        Context.class);
                method.invoke(null, _playerContext);
            } catch (NoSuchMethodException e) {
                new StringBuilder().append("Cannot get Method ").append(methodName);
            } catch (InvocationTargetException e) {
                new StringBuilder().append("Invoke ").append(methodName).append(" fails");
            } catch (IllegalAccessException e) {
                new StringBuilder().append("Access ").append(methodName).append(" fails");
            }
        } catch (ClassNotFoundException e) {
        	return;
        }
    }

    public String GetTagString()    
    {
        return TAG;
    }

    /*
     * support local functions
     */
    private String GetHBTrackTag()    
    {
        return TAG1;
    }

    /**
     * Recomputed on every getVideoInfo call from isLive, so the reported stream type follows the
     * current stream.
     */
    private String getCurrStreamType() {
    	String ret;
    	if (isLive()) {
    		ret =  "live";
    	} else {
    		ret = "vod";
    	}
    	return ret;
    }
    
    /**
     * The id is chosen in this order: the configured videoID, then the stream URL from the Parcel,
     * then the ad call URL. If all three are null, the id is left unset.
     */
    private void setVideoId()    
    {
        if (_videoId != null) {
            _videoInfo.id = _videoId;
            GetTagString();
            new StringBuilder().append("Configuration video id is taken: ").append(_videoId);
        } else if (_streamUrl != null) {
            _videoInfo.id = _streamUrl;
            GetTagString();
            new StringBuilder().append("Content url is taken: ").append(_streamUrl);
        } else if (_adCallUrl != null) {
            _videoInfo.id = _adCallUrl;
            GetTagString();
            new StringBuilder().append("Ad url is taken: ").append(_adCallUrl);
        } else
            GetTagString();
    }

    /**
     * Copies the configured videoName from the field into the video info.
     */
    private void setVideoName()    
    {
        _videoInfo.name = _videoName;
    }

    /*
     * Callback functions from plugins/delegates
     */
    public AdBreakInfo getAdBreakInfo() {
    	// The ads manager is locked while the current period is read, and finally releases it on
    	// every return path.
    	try {
	    	GetHBTrackTag();
	    	lockAdsMgr();
	    	
	        _adBreakInfo = new AdBreakInfo();
	        _adBreakInfo.playerName = _playerName;

	        _adBreakInfo.position = getCurrAdBreakIdx();

	        boolean isAd = currPeriodIsAd();
	        if(isAd) {
		        _adBreakInfo.name = getCurrAdTitle();
	        } else {
                // During content the position is one past the current break index, e.g. index 2
                // reports 3, and no name is set.
                _adBreakInfo.position++;
	        }
	        GetHBTrackTag();
	        new StringBuilder().append("getAdBreakInfo: position = ").append(
	                _adBreakInfo.position).append(
	                " _adBreakInfo.name = ").append(
	                    isAd ? _adBreakInfo.name : "N/A (Content)");
	        return _adBreakInfo;
    	} finally {
    		unlockAdsMgr();
    		GetHBTrackTag();
    	}
    }

    public AdInfo getAdInfo() {
    	try {
        	GetHBTrackTag();
        	lockAdsMgr();
        	
        	// Returns null outside an ad period, and finally still unlocks.
        	if (!currPeriodIsAd()) {
        		return null;
        	}
        	
	        _adInfo = new AdInfo();
	        _adInfo.id = getCurrAdID();
	        // An empty ad id or title is replaced with "N/A".
	        if (_adInfo.id.isEmpty()) {
	            _adInfo.id = "N/A";
	        }
	        // Milliseconds to seconds, e.g. 15000 gives 15.0.
	        _adInfo.length = getCurrAdDuration()/1000.0;
	        _adInfo.position = getCurrAdPosInPod();
	        _adInfo.name = getCurrAdTitle();
	        if(_adInfo.name.isEmpty()) {
	        	_adInfo.name = "N/A";
	        }
	        GetHBTrackTag();
	        new StringBuilder().append("getAdInfo: length = ").append(
	                _adInfo.length).append(
	                " position = ").append(
	                _adInfo.position).append(
	                " period title = ").append(
                        _adInfo.name);
	        return _adInfo;
        } finally {
        	unlockAdsMgr();
        	GetHBTrackTag();
        }
    }

    public ChapterInfo getChapterInfo() {
    	try {
        	GetHBTrackTag();
        	lockAdsMgr();
        	
        	// Chapter info describes content only, so the method returns null during an ad.
        	if (currPeriodIsAd()) {
        		return null;
        	}
        	
	        _chapterInfo = new ChapterInfo();
	        
	        // Length and start time are converted from milliseconds, e.g. a start of 600000 gives
	        // 600.0 seconds.
	        _chapterInfo.length = getCurrContentPeriodDuration()/1000.0;
	        _chapterInfo.position = getCurrPartNumber();
	        _chapterInfo.startTime = getCurrContentPeriodStartPos()/1000.0;
	        
	        GetHBTrackTag();
	        
	        new StringBuilder().append("getChapterInfo: length = ").append(
	                _chapterInfo.length).append(
	                " position = ").append(
	                _chapterInfo.position).append(
	                " startTime = ").append(
	                _chapterInfo.startTime);
	        return _chapterInfo;
    	} finally {
    		unlockAdsMgr();
    		GetHBTrackTag();
    	}
    }

    /**
     * Always returns null, so no QoS values are supplied to the plugin.
     */
    public QoSInfo getQosInfo() {
        GetHBTrackTag();
        return null;
    }

    public VideoInfo getVideoInfo() {
    	try {
    		GetHBTrackTag();
    		lockAdsMgr();
    		
			// The first call creates the info; each later call reuses it and refreshes only the
			// stream type and playhead.
			initVideoInfo();
			_videoInfo.streamType = getCurrStreamType();
			// Content position in milliseconds becomes seconds, e.g. 12345 gives 12.345.
			_videoInfo.playhead = getCurrContentPos()/1000.0;
			
			GetHBTrackTag();
			
			new StringBuilder().append("getVideoInfo: streamType = ").append(
                    _videoInfo.streamType).append(
                    " playerName = ").append(
                    _videoInfo.playerName).append(
                    " getPlayingTime = ").append(
                    getCurrAdOrContentPos()).append(
                    " playhead = ").append(_videoInfo.playhead).append(
                    " id = ").append(_videoInfo.id);
	        return _videoInfo;
    	} finally {
    		unlockAdsMgr();
    		GetHBTrackTag();
    	}
    }

    /**
     * Accepts exactly "onPause" and "onResume", case-sensitively. A null, empty or other string
     * returns VO_OSMP_AD_ERR_UNKNOWN. Both known actions return VO_OSMP_AD_ERR_NONE, even when the
     * reflected call was skipped.
     */
    @Override
    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE execSDKAction(String action) {

        VOOSMPAdType.VO_OSMP_AD_RETURN_CODE rc = VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
        if ((action == null) || (action.isEmpty())) {
            rc = VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNKNOWN;
        } else if (action.compareTo("onPause") == 0) {
            pauseAction();
        } else if (action.compareTo("onResume") == 0) {
            resumeAction();
        } else {
            new StringBuilder().append("Unknown action '").append(action).append("'");
            rc = VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNKNOWN;
        }
        return rc;
    }

    /*
     * special handle function for VOOSMP SDK tracking information
     */
    private void setAdobeHBTrackingData(Parcel p)
    {
    	// Uses the base class parameter map as the configuration source for the setup.
    	setAdobeHBTrackingDataWithHashMap(p, getParams());
    }

    /**
     * Ad metadata is set on the analytics plugin before the player plugin is told the ad started.
     */
    private void trackAdStart() {
        GetHBTrackTag();
        _aaPlugin.setAdMetadata(_adMetadata);
        _playerPlugin.trackAdStart();
        GetHBTrackTag();
    }

    private void trackAdComplete() {
        GetHBTrackTag();
        _playerPlugin.trackAdComplete();
        GetHBTrackTag();
    }

    /**
     * Chapter metadata is set on the analytics plugin before chapter start is signalled.
     */
    private void trackChapterStart() {
        GetHBTrackTag();
        _aaPlugin.setChapterMetadata(_chapterMetadata);
        _playerPlugin.trackChapterStart();
        GetHBTrackTag();
    }

    private void trackChapterComplete() {
        GetHBTrackTag();
        _playerPlugin.trackChapterComplete();
        GetHBTrackTag();
    }

    private void trackBufferStart() {
        GetHBTrackTag();
        _playerPlugin.trackBufferStart();
        GetHBTrackTag();
    }

    private void trackBufferComplete() {
        GetHBTrackTag();
        _playerPlugin.trackBufferComplete();
        GetHBTrackTag();
    }

    private void trackPlay() {
        GetHBTrackTag();        
        _playerPlugin.trackPlay();
        GetHBTrackTag();        
    }

    private void trackPause() {
        GetHBTrackTag();
        _playerPlugin.trackPause();
        GetHBTrackTag();
    }

    private void trackSeekStart() {
        GetHBTrackTag();
        _playerPlugin.trackSeekStart();
        GetHBTrackTag();
    }

    private void trackSeekComplete() {
        GetHBTrackTag();        
        _playerPlugin.trackSeekComplete();
        GetHBTrackTag();        
    }

    /**
     * Video metadata is set on the analytics plugin before the video load is signalled.
     */
    private void trackVideoLoad() {
        GetHBTrackTag();
        _aaPlugin.setVideoMetadata(_videoMetadata);
        _playerPlugin.trackVideoLoad();
        GetHBTrackTag();
    }

    private void trackVideoUnload() {
        GetHBTrackTag();
        _playerPlugin.trackVideoUnload();
        GetHBTrackTag();
    }

    /**
     * The callback passed to trackComplete does nothing and returns null, so completion triggers
     * no further work here.
     */
    private void trackComplete() {
        GetHBTrackTag();
        ICallback callback = new ICallback() {
    
			@Override
			public Object call(Object arg0) {
				return null;
			}
            
        };
        _playerPlugin.trackComplete(callback);
        GetHBTrackTag();
    }
}
