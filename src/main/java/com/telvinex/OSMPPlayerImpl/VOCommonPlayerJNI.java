/*
 * Java side of the native player. A static loader loads the native library at most once per
 * process, and a long list of native methods forwards player calls to it. setSubtitlePath finds a
 * temporary-file directory, sends it as a cache path through nativeSetParam id 110, then sends the
 * subtitle URL through id 111. osmpCallBack relays an event id, two numbers and a data object to
 * the VOCommonPlayerImpl given to the constructor. loadJNI must have succeeded before any native
 * method is used, and setSubtitlePath checks the shared flag it sets.
 */
package com.telvinex.OSMPPlayerImpl;

import android.util.Log;

import com.telvinex.OSMPUtils.voLoadJNI;

import java.io.File;
import java.io.IOException;

public class VOCommonPlayerJNI
{
	/**
	 * Receiver of every event passed on by osmpCallBack; set once in the constructor and cleared
	 * by destroy.
	 */
	private VOCommonPlayerImpl mPlayerImpl;
	/**
	 * Java code in this class only ever sets this to zero; isAvailable treats any nonzero value as
	 * a live native handle.
	 */
	private long               nativeContext_;
	/**
	 * Fallback library name, used by loadJNI only after loading from the given path has failed.
	 */
	private final static String LIB_NAME = "voOSPlayer";
	private static final String TAG = "@@@VOCommonPlayerJNI";
	/**
	 * Static, so one successful load counts for every instance; loadJNI and setSubtitlePath both
	 * read it, and nothing here sets it back to false.
	 */
	public static boolean mJNILoaded = false;

	public VOCommonPlayerJNI(VOCommonPlayerImpl play)
	{
		mPlayerImpl = play;
		nativeContext_ = 0;
	}
	
	/**
	 * Tries two ways in a fixed order: first voLoadJNI.loadOneLibInPath(path), then
	 * loadProductLib(path, LIB_NAME) only if the first fails. It logs an error only when both
	 * fail, and returns the final flag. A later call after any success returns true at once
	 * without loading again.
	 */
	public static boolean loadJNI(String path)
	{	
		if(mJNILoaded)
			return mJNILoaded;
		
		mJNILoaded = voLoadJNI.loadOneLibInPath(path);
		
		if (mJNILoaded) {
			return mJNILoaded;
		}

		mJNILoaded = voLoadJNI.loadProductLib(path, LIB_NAME);
        if (!mJNILoaded) {
        	Log.e(TAG, "Fail to load JNI library");
		}
        return mJNILoaded;
	}
	
	
	/**
	 * Only drops the reference to the player implementation; it does not call nativeDestroy or
	 * change nativeContext_, so native resources must be released separately.
	 */
	public void destroy()
	{
		mPlayerImpl = null;
	}
    
    /**
     * True only while nativeContext_ is nonzero; with the Java code shown, that is never after
     * construction unless the field is written elsewhere.
     */
    public boolean isAvailable() 
	{
        return 0 != nativeContext_;
    }
    
    public native int nativeDisableClientDVR();    
    
    /**
     * Destroys all the associated resources with the TelviNex OSMP native player.
     */
     public native int nativeDestroy();
     
     public native void nativeOnLog(int nLogLevel, String tag, String arg);
     
     public native int nativeAddAnalyticsInfo(String key, String value);
     
     public native int nativeAddConfiguration(String path);
     
     public native int nativeCheckLicense(String path, String signPath);
     
     public native int nativeClearSelection();
     
     public native int nativeClose();
     
     public native int nativeCommitSelection();
     
     public native int nativeEnableAnalytics(int type);
     
     public native int nativeEnableAnalyticsAgent(boolean enable);
     
     public native int nativeEnableAnalyticsDisplay(int enable);
     
     public native int nativeEnableAnalyticsExportEvent();
     
     public native int nativeEnableAnalyticsFoundation(boolean enable);
     
     public native int nativeEnableAnalyticsVoExportEvent();
     
     public native int nativeEnableAntiMirror(boolean enable);
     
     public native int nativeEnableAudioDecoderLibrary(int type, boolean enable);
     
     public native int nativeEnableAudioEffect(boolean isEnable);
     
     public native int nativeEnableAudioOnlyAdaptation(boolean enable);
     
     public native int nativeEnableAudioStream(boolean enable);
     
     public native int nativeEnableCPUAdaptation(boolean enable);
     
     public native int nativeEnableCardBoardVideo(boolean enable);
     
     public native int nativeEnableClientDVR(long bufferTime, long scanTime);
     
     public native int nativeEnableCubemapVideo(boolean enable);
     
     public native int nativeEnableDRMOfflineMode(boolean enable);
     
     public native int nativeEnableDeblock(boolean enable);
     
     public native int nativeEnableDolbyLibrary(boolean enable);
     
     public native int nativeEnableHTTPGzipRequest(boolean enable);
     
     public native int nativeEnableLiveStreamingDVRPosition(boolean enable);
     
     public native int nativeEnableLowLatencyMode(boolean enable);
     
     public native int nativeEnableLowLatencyVideo(boolean enable);
     
     public native int nativeEnablePCMOutput(boolean enable);
     
     public native int nativeEnableRTSPOverHTTP(boolean enable);
     
     public native int nativeEnableSEI(int type);
     
     public native int nativeEnableSphericalVideo(boolean enable);
     
     public native int nativeEnableSubtitle(boolean enable);
     
     public native int nativeEnableSubtitleAutoAdjustment(boolean enable);
     
     public native int nativeEnableTunnelingModeByCheckingLicense();
     
     public native int nativeEnableVideoStream(boolean enable);
    
     public native Object nativeGetAnalytics(Object data);
     
     public native String nativeGetAnalyticsExportPacket();
     
     public native String nativeGetAnalyticsVoExportPacket();
    
     /**
      * obtains FPS from the Analytics module
      * 
      * @return float
      */
     public native float nativeGetAnalyticsFPS();
     
     public native Object nativeGetAudioProperty(int index);
     
     /**
      * Generic id-keyed getter and setter; setSubtitlePath below uses the setter with id 110 for a
      * cache directory and id 111 for a subtitle URL.
      */
     public native Object nativeGetParam(long id, Object arg);

     public native int nativeSetParam(long id, Object arg);
     
     public native int nativeGetAudioCount();
     
     /**
      * obtains the number of Subtitles
      * 
      * @return int
      */
     public native int   nativeGetSubtitleCount();
     
     public native Object nativeGetSubtitleProperty(int index);
     
     public native Object nativeGetCurrentSelection();
     
     public native String nativeGetDRMUniqueIdentifier();
     
     public native long nativeGetDuration();
     
     public native long nativeGetMaxPosition();
     
     public native long nativeGetMinPosition();
     
     public native long nativeGetPRFTPosition();
     
     public native long nativeGetPTSPosition();
     
     public native int nativeGetPlayerState();
     
     public native int nativeGetPlayerStatus();
     
     public native long nativeGetPosition();
     
     public native long nativeGetUTCPosition();
     
     public native int nativeGetValidBufferDuration();
     
     public native String nativeGetVersion(int type);
     
     public native int nativeGetVideoCount();
     
     public native Object nativeGetVideoProperty(int index);
     
     public native boolean nativeHasNeon();
     
     public native int nativeInit(int type, Object obj);
     
     public native boolean nativeIsAudioAvailable(int index);
     
     public native boolean nativeIsLiveStreaming();
     
     public native boolean nativeIsOutputControlActive(int type);
     
     public native boolean nativeIsOutputControlEnforce(int type);
     
     public native boolean nativeIsSubtitleAvailable(int index);
     
     public native boolean nativeIsVideoAvailable(int index);
     
     public native int nativeMute();
     
     public native int nativeOpen(String source, int type, int flag, Object subtitleSource,Object drmData);
     
     public native int nativeOpenSource(long type, int flag);
     
     public native int nativePause();
     
     public native int nativePreloadSource();
     
     public native int nativePrepare(String source, Object subtitleSource);
     
     public native int nativePreviewSubtitle(String path, Object sub);
     
     public native int nativeResetSubtitleParameter();
     
     public native int nativeResume();
     
     public native int nativeSelectAudio(int index);
     
     public native int nativeSelectSubtitle(int index);
     
     public native int nativeSelectVideo(int index);
     
     public native int nativeSetAdaptationByVideoCodecType(String path);
     
     public native int nativeSetAnalyticsAgentAppID(String id);
     
     public native int nativeSetAnalyticsAgentCUID(String id);
     
     public native int nativeSetAnalyticsDisplayType(int type);
     
     public native int nativeSetAnalyticsFoundationCUID(String id);
     
     public native int nativeSetAudioEffectEndpointType(int type);
          
          
     public native int nativeSetAudioPlaybackSpeed(float speed);
     
     public native int nativeSetBAResolutionThreshold(int x, int y, int a, int b);
     
     public native int nativeSetBackBufferTime(int time);
     
     public native int nativeSetBitrateThreshold(int min, int max);
     
     public native int nativeSetCCMpeg2CEAType(int type);
     
     public native int nativeSetCertPassphrase(String path, String password);
     
     public native int nativeSetDRMFilePath(String path);
     
     public native int nativeSetDRMLibrary(String path, String foldername);
     
     public native int nativeSetDRMUniqueIdentifier(String uniqueID);
     
     public native int nativeSetDRMVerificationInfo(Object info);
     
     public native int nativeSetDeviceCapabilityByFile(String path);
     
     public native int nativeSetHDCPPolicy(int policy);
     
     public native int nativeSetHTTPHeader(String key, String value);
     
     public native int nativeSetHTTPProxy(Object info);
     
     public native int nativeSetHTTPRetryTimeout(int time);
     
     public native int nativeSetHTTPVerificationInfo(Object info);
     
     public native int nativeSetHWDecoderMaxResolution(int width, int height);
     
     public native int nativeSetInitialBitrate(int rate);
     
     public native int nativeSetInitialBufferingTime(int time);
     
     public native int nativeSetLatencyWindowLength(int  region);
     
     public native int nativeSetLicenseContent(byte[] content);
     
     public native int nativeSetLicenseFilePath(String path);
     
     public native int nativeSetLowBacklightEnhanceLevel(float[] floatarray);
     
     public native int nativeSetLowLatencyBufferingThreshold(int initial, int runtime);
     
     public native int nativeSetMaxBufferingTime(int time);
     
     /**
      * Position setters and getters work in long values, unlike most native calls here, which
      * return an int status.
      */
     public native long nativeSetMaxPosition(long position);
     
     public native long nativeSetMinPosition(long position);
     
     public native int nativeSetPDConnectionRetryCount(int count);
     
     public native int nativeSetPlayIFrameFPS(int fps);
     
     public native int nativeSetPlayIFrameOnly(boolean enable,float rate);
     
     public native int nativeSetPlaybackBufferingTime(int time);
     
     public native long nativeSetPosition(long position);
     
     public native int nativeSetPreAgreedLicense(String filepath);
     
     public native int nativeSetPreference(int preference);
     
     public native int nativeSetPresentationDelay(int delay);
     
     
     public native int nativeSetRTSPConnectionPort(Object object);
     
     public native int nativeSetRTSPConnectionTimeout(int time);
     
     public native int nativeSetRTSPConnectionType(int type);
     
     public native int nativeSetRTSPMaxSocketErrorCount(int count);
     
     public native int nativeSetRTSPOverHTTPConnectionPort(int port);
     
     public native int nativeSetSSLCaCertPath(String certpath);
     
     public native int nativeSetSSLPinnedPublicKey(String filepath);
     
     public native int nativeSetSegmentDownloadRetryCount(int count);
     
     public native int nativeSetSocketOptions(int socketled, int dsfScp);
     
     public native int nativeSetSphericalVideoView(float yaw, float pitch, float roll);
     
     public native int nativeSetSubtitleBoundingBox(int width, int height, int x, int y);
     
     public native int nativeSetSubtitleFontBackgroundColor(int nRGB);
     
     public native int nativeSetSubtitleFontBackgroundOpacity(int opacity);
     
     public native int nativeSetSubtitleFontColor(int nRGB);
     
     public native int nativeSetSubtitleFontEdgeColor(int edgeRGB);
     
     public native int nativeSetSubtitleFontEdgeOpacity(int opacity);
     
     public native int nativeSetSubtitleFontEdgeType(int edge);
     
     public native int nativeSetSubtitleFontItalic(boolean isEnable);
     
     public native int nativeSetSubtitleFontName(String name);
     
     public native int nativeSetSubtitleFontOpacity(int opacity);
     
     public native int nativeSetSubtitleFontSizeScale(int sizeTenths);
     
     public native int nativeSetSubtitleFontUnderline(boolean enable);
     
     public native int nativeSetSubtitleGravity(int horizontal, int vertical);
     
     public native int nativeSetSubtitleImageSizeScale(int scale);
     
     public native int nativeSetSubtitleTrim(String str);
     
     public native int nativeSetSubtitleWindowBackgroundColor(int rgb);
     
     public native int nativeSetSubtitleWindowBackgroundOpacity(int opacity);
     
     public native int nativeSetThumbnailMaxHeight(int height);
     
     public native int nativeSetThumbnailURI(String path);
     
     public native int nativeSetURLQueryString(String parameter);
     
     public native long nativeSetUTCPosition(long position);
     
     public native int nativeSetView(Object surface);
     
     public native int nativeSetViewSize(int width, int height);
     
     public native int nativeSetZoomMode(int mode, int[] floatarray);
     
     public native int nativeStSubtitleFontBold(boolean enable);
     
     public native int nativeStart();
     
     public native int nativeStartAnalyticsNotification(int type, Object notification);
     
     public native int nativeStartSEINotification(int seiType);
     
     public native int nativeStop();
     
     public native int nativeStopAnalyticsNotification();
     
     public native int nativeStopSEINotification();
     
     public native int nativeSuspend(boolean suspend);
     
     public native int nativeUnmute();
     
     public native int nativeUpdateSourceURL(String path);
     
     /**
      * Wrapped by reportAnalyticsData, which turns the event subtype enum into the int expected
      * here.
      */
     public native int native_Analytics_Report(int type, Object data1, Object data2, Object data3);

     public native Object nativeGetPlayingAsset();
     public native Object nativeGetSEIInfo(long type, int length);
     public native int nativeGetDownloadStatus(int index);
	 public native int nativeGetNumberOfCores();
	 public native long nativeGetMaxCPUFrequency();
	 public native int nativegetThumbnaiType();

     public native Object nativeGetRTSPStatistics();

     public native int nativeRequestThumbnails(long position, long min, int width, long granularity);
     public native boolean nativeIsThumbnailAvailable();

     public native boolean nativeCanPlayIframeOnly();
     
/**
 * Precondition: url must not be null, because toLowerCase is called on it before any check. If the
 * library is not loaded, a fixed negative code is returned and nothing native is touched. An empty
 * url returns 0 and sends nothing.
 */
public  int setSubtitlePath(String url)
{	
	if (!mJNILoaded) {
		return -2147483633;
	}
	
	String urlCache = url.toLowerCase();
	if (urlCache.length() <= 0) {
		return 0;
	}
	
	if (urlCache.startsWith("file:///")) {
		url = url.substring(7);
	}
	
	 try {
         // The temp file is created only so its directory can be found; it is deleted as soon as
         // its path has been read.
         File downloadedFile = File.createTempFile("subtitle_downloaded", ".sdld");
         // Registers deletion at JVM exit as well; the delete call below removes the file straight
         // away, since only its directory is needed.
         downloadedFile.deleteOnExit();
         String cachedPath = downloadedFile.getPath();
         downloadedFile.delete();
         // Cuts the file name off the path, for example "/data/cache/subtitle_downloaded123.sdld"
         // gives "/data/cache". A slash found only at index 0, or no slash at all, leaves the full
         // path unchanged.
         int last_slash = cachedPath.lastIndexOf("/");
         if (last_slash > 0) cachedPath = cachedPath.substring(0, last_slash);

         // first set the cache path
         nativeSetParam(110, cachedPath);
     } catch (IOException e) {
         e.printStackTrace();
     }

	 // The status from setting id 111 is the method's result; the status from setting the cache
	 // path is not checked.
	 return nativeSetParam(111, url);
}

/**
 * Passes all four arguments unchanged to mPlayerImpl.onVOEventInternal and adds no handling of its
 * own.
 */
private void osmpCallBack(int nID, long nParam1, long nParam2, Object data)
{
	mPlayerImpl.onVOEventInternal(nID, nParam1, nParam2, data);
}

/**
 * Converts the subtype to its int with getValue and returns the native report call's status as is.
 */
public int reportAnalyticsData(VOOSAnalytics.VOAC_EVENT_SUBTYPE subtype, Object data1, Object data2, Object data3)
{
	return native_Analytics_Report(subtype.getValue(), data1, data2, data3);
}
	

}
