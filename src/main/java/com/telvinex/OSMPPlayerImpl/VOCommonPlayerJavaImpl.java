/*
 * Bridges a player facade (VOCommonPlayerImpl) and the native engine reached through
 * VOCommonPlayerJNI. API calls such as open, start, setView and setParameter become native
 * parameter IDs, often after a Java object is flattened into an int or String array. Native
 * callbacks enter through onVOEventInternal. CheckCallBackParam turns their Parcel payloads into
 * Java objects, and the results are posted to EventHandler on a looper thread. There the messages
 * either drive internal work (audio render, forced seeks, output-control overlay) or go to the
 * VOCommonPlayerListener via sendVOEvent. The expected lifecycle is constructor, init,
 * setView/open, start, stop/close, then destroy, which runs under mutex_ and clears everything
 * init created.
 */
package com.telvinex.OSMPPlayerImpl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.provider.Settings;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.telvinex.OSMPOutputControl.voOSAudioOutputControllerBase;
import com.telvinex.OSMPOutputControl.voOSDisplayManager;
import com.telvinex.OSMPOutputControl.voOSOutputControlServer;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_SYNC_EVENT_ID;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_SRC_CUSTOMERTAGID;
import com.telvinex.OSMPPlayer.VOOSMPAnalyticsExportListener;
import com.telvinex.OSMPPlayer.VOOSMPAudioFormat;
import com.telvinex.OSMPPlayer.VOOSMPAudioRenderListener;
import com.telvinex.OSMPPlayer.VOOSMPDRMInit;
import com.telvinex.OSMPPlayer.VOOSMPDrmLicenseManager;
import com.telvinex.OSMPPlayer.VOOSMPHTTPDownloadFailure;
import com.telvinex.OSMPPlayer.VOOSMPInitParam;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPSphericalVideoView;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_AD_RESUME_MODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_ASPECT_RATIO;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_DECODER_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_PLAYER_ENGINE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RENDER_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SCREEN_BRIGHTNESS_MODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FLAG;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FORMAT;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_ZOOM_MODE;
import com.telvinex.OSMPPlayerImpl.OSMPLicenseManager.VOOSMPLicenseManager;
import com.telvinex.OSMPPlayerImpl.OSMPSync.ClientUDPHandler;
import com.telvinex.OSMPPlayerImpl.OSMPSync.ServerUDPHandler;
import com.telvinex.OSMPPlayerImpl.OSMPSync.UDPHandler;
import com.telvinex.OSMPPlayerImpl.OSMPSync.VOSynchronousType;
import com.telvinex.OSMPRender.voAudioRender;
import com.telvinex.OSMPRender.voVSyncHelper;
import com.telvinex.OSMPSubTitle.VOSubtitleRender;
import com.telvinex.OSMPUtils.VOHdmiCapableChangeListener;
import com.telvinex.OSMPUtils.VOSupportEncoding;
import com.telvinex.OSMPUtils.voBluetoothManager;
import com.telvinex.OSMPUtils.voCheckMediaCodecInfo;
import com.telvinex.OSMPUtils.voCustomerTagWrap;
import com.telvinex.OSMPUtils.voDRMHelper;
import com.telvinex.OSMPUtils.voGLSurfaceView;
import com.telvinex.OSMPUtils.voID3Container;
import com.telvinex.OSMPUtils.voID3ContainerImpl;
import com.telvinex.OSMPUtils.voLog;
import com.telvinex.OSMPUtils.voOSAudioFormat;
import com.telvinex.OSMPUtils.voOSAudioFormatImpl;
import com.telvinex.OSMPUtils.voOSAudioRenderFormat;
import com.telvinex.OSMPUtils.voOSChunkInfo;
import com.telvinex.OSMPUtils.voOSChunkInfoImpl;
import com.telvinex.OSMPUtils.voOSChunkSampleImpl;
import com.telvinex.OSMPUtils.voOSConnectPortInfoImpl;
import com.telvinex.OSMPUtils.voOSDRMInit;
import com.telvinex.OSMPUtils.voOSHTTPHeader;
import com.telvinex.OSMPUtils.voOSIOFailedDesc;
import com.telvinex.OSMPUtils.voOSIOFailedDescImpl;
import com.telvinex.OSMPUtils.voOSLoadAudioCodec;
import com.telvinex.OSMPUtils.voOSMPDRM;
import com.telvinex.OSMPUtils.voOSPCMBufferImpl;
import com.telvinex.OSMPUtils.voOSPerformanceData;
import com.telvinex.OSMPUtils.voOSPlaylistDataImpl;
import com.telvinex.OSMPUtils.voOSRect;
import com.telvinex.OSMPUtils.voOSRectImpl;
import com.telvinex.OSMPUtils.voOSSEIPicTiming;
import com.telvinex.OSMPUtils.voOSSEIPicTimingImpl;
import com.telvinex.OSMPUtils.voOSSEIUserDataImpl;
import com.telvinex.OSMPUtils.voOSSessionDataImpl;
import com.telvinex.OSMPUtils.voOSSrcBAThreshold;
import com.telvinex.OSMPUtils.voOSTimedTag;
import com.telvinex.OSMPUtils.voOSTimedTagImpl;
import com.telvinex.OSMPUtils.voOSType;
import com.telvinex.OSMPUtils.voOSType.VOOSMP_AUDIO_CODINGTYPE;
import com.telvinex.OSMPUtils.voOSType.VOOSMP_OUTPUT_CONTROL_TYPE;
import com.telvinex.OSMPUtils.voOSVideoPerformance;
import com.telvinex.OSMPUtils.voUnifyDecoderManager;
import com.telvinex.OSMPUtils.voVideoViewController;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class VOCommonPlayerJavaImpl implements voCustomerTagWrap.onID3Listener, voAudioRender.onAudioRenderListener,
		voVideoViewController.onViewChangeListener, voOSOutputControlServer.onOutputControlListener,
		voBluetoothManager.onStatusChangeListener, VOHdmiCapableChangeListener.Listener,
		voUnifyDecoderManager.onUnifyDecoderListener, voOSAudioOutputControllerBase.audioOutputControllerListener
{
    private static final String TAG = "@@@VOCommonPlayerJavaImpl";

	/**
	 * Private message codes exchanged only between this class and its EventHandler. handleMessage
	 * tests them before any event-ID branch, so they never reach the app listener.
	 */
	private static final int messageBluetooth = -252706801;
	private static final int messageCCSetView = -252706803;
	private static final int messageCustomerTag = -252706814;
	private static final int messageSetView = -252706807;

    /**
     * The owning facade. destroy clears it, and many methods treat null here as "not initialized"
     * and return VO_OSMP_ERR_UNINITIALIZE.
     */
    private VOCommonPlayerImpl mPlayer = null;
	private VOCommonPlayerJNI mJNI = null;
	/**
	 * Bound to the looper of the constructing thread, or to the main looper. Every native,
	 * decoder, ID3 and audio-render callback is re-posted through it so listener calls happen on
	 * that looper's thread.
	 */
	private EventHandler mEventHandler = null;
	private VOCommonPlayerListener mEventListener = null;
	/**
	 * Set by init and cleared by destroy. Methods such as startSynchronousPlayback, GetCacheDir
	 * and the brightness calls dereference it directly, so they must run between those two calls.
	 */
	private Context mContext = null;
	private VOOSAnalytics mAnalytics = null;
	/**
	 * Two separate subtitle renderers: mSubtitleRender is handed to native in init, and mAnaRender
	 * is created lazily by CreateAnalytics. setViewInMainThread keeps both attached to the current
	 * view.
	 */
	private VOSubtitleRender mSubtitleRender = null;
	private VOSubtitleRender mAnaRender = null;

	/**
	 * Held for the whole of destroy. trylockAndSendSyncEvent waits at most 100 ms for it, so a
	 * sync event is not delivered while destroy is tearing the listener down.
	 */
	private final ReentrantLock mutex_ = new ReentrantLock();

	/**
	 * Surface passed to native. Surfaces built here from a TextureView or voGLSurfaceView are
	 * released here when replaced. A SurfaceView holder's surface and a caller-supplied surface
	 * are only dropped, never released.
	 */
	private Surface mSurface;

	private voOSOutputControlServer mOutputControlServer = null;
	/**
	 * Created eagerly so the constructor can register listeners on it. destroy sets it to null,
	 * after which methods that use it without a check will throw.
	 */
	private voVideoViewController mVideoViewCtrl = new voVideoViewController();
	/**
	 * Decoded video size, updated from event type 15 in onVOEventInternal and pushed into the view
	 * controller.
	 */
	private int mWidthVideo, mHeightVideo;
	private View mView;
	private SurfaceHolder mSurfaceHolder;
	private voOSAudioOutputControllerBase mAudioCtrl = null;
	private voOSMPDRM mDRMWrap = null;
	
	/**
	 * Both analytics listeners default to a no-op implementation, so a message with code 83886084
	 * can invoke them before the app sets its own.
	 */
	private VOOSMPAnalyticsExportListener	mAnalyticsExportListener = new NullAnalyticsExportListener();
	private VOOSMPAnalyticsExportListener	mAnalyticsVoExportListener = new NullAnalyticsExportListener();
	/**
	 * Full-size black cover view, created lazily when output-control message 37 asks to hide video
	 * and removed by removeView. Because it is reused, only one cover ever exists.
	 */
	private View					 					 mOverWritedView = null;
	/**
	 * Only read by getVideoLRC; nothing in this class assigns it after construction, so that
	 * getter returns 0.
	 */
	private int 												 mvlRC = 0;
	private final voID3Container 				 mID3Container = new voID3ContainerImpl();
	private voUnifyDecoderManager 	 mUnifyDecoderManager = new voUnifyDecoderManager();
	private voAudioRender 							 mAudioRender = null;
	/**
	 * Decoder bit mask, software video plus software audio by default. open replaces it with the
	 * value from VOOSMPOpenParam.
	 */
	private int 												 mCodeType = VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue() | VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue();
	private voOSAudioFormatImpl 				 mAudioFormat = null;
	/**
	 * Engine chosen in init. Only the VOME2 engine makes open push mCodeType into the decoder
	 * manager.
	 */
	private VO_OSMP_PLAYER_ENGINE				 mPlayerType = null;
	private String 											 mLibPath = null;
	
	public long mNativeContextAudio = 0;
	private VOOSMPDrmLicenseManager mUnifiedDrmLicMgr = null;
	/**
	 * destroy calls destoryDRM only when creatDRM succeeded, so a failed creation is dropped
	 * without teardown.
	 */
	private boolean m_bCreateDRMSuccess = false;
	private VOOSMPType.VO_OSMP_RENDER_TYPE m_RenderType;
	/**
	 * Set by setParameter(-2147483627, "force_pure_video") and consumed once by handler message
	 * -2147483622, which clears it.
	 */
	private boolean m_bForcePureVideo = false;
	
	private voVSyncHelper mVSyncHelper = null;
	private voBluetoothManager mBluetoothManager = null;
	private VOHdmiCapableChangeListener mHdmiMgr = null;
	
	/**
	 * Audio session used for tunneling. close resets it to 0.
	 */
	private int mAudioSessionID = 0;
	/**
	 * When true, SetParam IDs 69651/69652 start or pause the player, and start/stop drive
	 * mAudioCtrl playback.
	 */
	private boolean audioFocusManagement = false;
	// FLAG for synchronous. see VOSynchronousType 
	private VOSynchronousType voSynchronousType = VOSynchronousType.NOSYNC;
	/**
	 * Both ports are 3000. The server handler listens on SYNC_SERVER_PORT, and the client handler
	 * gets both it and SYNC_CLIENT_PORT.
	 */
	public static final int SYNC_SERVER_PORT = 3000;
	public static final int SYNC_CLIENT_PORT = 3000;	
	/**
	 * Used only when voSynchronousType is CLIENT; configureSynchronousPlayback sets it together
	 * with the type.
	 */
	private String syncServerIP;
	private UDPHandler syncUDPHandler;
	private boolean mEnableAudioRenderExport = false;
	private VOOSMPAudioRenderListener mAudioRenderListener = null;

	private boolean mEnablePersistentDrmLcs = false;
	/**
	 * Shared by every instance; isSupportMaxResolution only checks whether it reported both
	 * maximum dimensions.
	 */
	private static voCheckMediaCodecInfo mCheckInfo = new voCheckMediaCodecInfo();
	
	/**
	 * Enum ordinals, ORed with 0x200000 to build the parameter keys used in onHdmiConnectChanged
	 * and setParameter. Reordering VOOSMP_AUDIO_CODINGTYPE changes these keys.
	 */
	private static final int RENDER_FORMAT_PCM = VOOSMP_AUDIO_CODINGTYPE.VOOSMP_AUDIO_CodingPCM.ordinal();
	private static final int RENDER_FORMAT_AC3 = VOOSMP_AUDIO_CODINGTYPE.VOOSMP_AUDIO_CodingAC3.ordinal();
	private static final int RENDER_FORMAT_EAC3 = VOOSMP_AUDIO_CODINGTYPE.VOOSMP_AUDIO_CodingEAC3.ordinal();
	
    /**
     * Starts as 16-bit PCM only and is replaced wholesale by every onHdmiConnectChanged call.
     */
    private VOSupportEncoding currentEncoding = new VOSupportEncoding(new int[] { AudioFormat.ENCODING_PCM_16BIT }, 0);
	
	/**
	 * On devices from two manufacturers, a Bluetooth status change always forces a seek to the
	 * current position, whether or not the audio render's DSP clock is enabled.
	 */
	private static final boolean IS_FORCE_SEEK_BLUETOOTH_DISCONNECTED = 
	Build.MANUFACTURER.equals("Google") || Build.MANUFACTURER.equals("Sony");
	/**
	 * On one specific TV model, init turns off the native back buffer, and handler event 72 always
	 * forces a seek.
	 */
	private static final boolean IS_DNA_TV = Build.MODEL.equals("DNA Android TV");


	@Override
	public int SetParam(long nID, Object pValue) {
		// Three IDs are treated as Bluetooth state reports and two as audio-focus start/pause.
		// None of these five reach the native layer; every other ID does. pValue must be non-null
		// for the Bluetooth IDs. Only an Integer equal to 1 counts as connected, so a Long 1 reads
		// as false.
		if (nID == 4141L || nID == 4134L || nID == 4142L) {
			// report the bluetooth state to the audio render after a short delay
			if(mEventHandler != null) {
				// Dropping any pending Bluetooth message first means rapid toggles collapse into
				// one report: only the last value arrives, 1500 ms after the last call.
				mEventHandler.removeMessages(messageBluetooth);
				Message msg = mEventHandler.obtainMessage(messageBluetooth, Boolean.valueOf(pValue.equals(Integer.valueOf(1))));
				mEventHandler.sendMessageDelayed(msg, 1500);
			}
		} else if(nID == 69651L) {
			// Without audio-focus management these IDs report success but do nothing, so the app
			// keeps control of start and pause.
			if(audioFocusManagement) return mPlayer.start().getValue();
			else return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
		} else if(nID == 69652L) {
			if(audioFocusManagement) return mPlayer.sp_Pause().getValue();
			else return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
		}
		
        return mJNI.nativeSetParam(nID, pValue);
    }

	/**
	 * The handler is created here, not in init, so callbacks arriving before init still have a
	 * queue. A thread without a looper falls back to the main looper.
	 */
	public VOCommonPlayerJavaImpl(VOCommonPlayerImpl player, VOCommonPlayerJNI jni) {
		mPlayer = player;
		
        mJNI = jni;
		Looper looper;
		if ((looper = Looper.myLooper()) != null) {
			mEventHandler = new EventHandler(looper);
			if (voLog.enablePrintLog()) {
				voLog.i("@@@", "myLooper()" + looper.getThread().getId());
			}
		} else if ((looper = Looper.getMainLooper()) != null) {
			mEventHandler = new EventHandler(looper);
			if (voLog.enablePrintLog()) {
				voLog.i("@@@", "getMainLooper()" + looper.getThread().getId());
			}
		} else {
			mEventHandler = null;
		}

		mEventListener = null;

		mContext = null;
		
		mPlayerType = null;
		// init repeats these registrations after resetting the view controller.
		mVideoViewCtrl.setViewChangeListener(this);
		mVideoViewCtrl.withEnforceSWVideoScaling( false );
		mUnifyDecoderManager.setListener( this );
	}

	/**
	 * Tears down what init and open created, in a fixed order: view and audio controllers, native
	 * player, DRM, output control, queued messages, license manager, helpers, renderers, then
	 * listeners and sync. If the native library is not loaded, it returns VO_OSMP_ERR_JNI after
	 * only the view and audio controllers are gone; the finally block still releases the lock.
	 */
	public VO_OSMP_RETURN_CODE destroy() {
		// since the VOCommonPlayerListener is using and going to be removed, we need to wait here on the mutexed.
		mutex_.lock();
		try {
			if ( mVideoViewCtrl != null ) {
				mVideoViewCtrl.destroy();
				mVideoViewCtrl = null;
			}
			
			if( mAudioCtrl != null ) {
				mAudioCtrl.destroy();
				mAudioCtrl = null;
			}
			
			// Stays VO_OSMP_ERR_UNINITIALIZE when there is no JNI object; otherwise it takes
			// nativeDestroy's result, which is what destroy finally returns.
			int nRC = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
		    if (mJNI != null)
		    {
		        if (!VOCommonPlayerJNI.mJNILoaded) {
		        	return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI;
		        }
		    	nRC = mJNI.nativeDestroy();
		    }
	
		    if(mPlayer != null) {
				mPlayer = null;
			}
		    
			if (mDRMWrap != null) {
				if (m_bCreateDRMSuccess)
					mDRMWrap.destoryDRM();
				mDRMWrap = null;
			}

		    // The decoder manager keeps its object, but its listener is detached so late decoder
		    // events can no longer post through this instance.
		    mUnifyDecoderManager.setListener( null );
			if( mOutputControlServer != null ) {
				mOutputControlServer.stopDisplayListener();
				mOutputControlServer = null;
			}
			
		    // removeCallbacksAndMessages(null) discards every queued event, so nothing already
		    // posted reaches the listener after destroy.
		    if (mEventHandler != null) {
		    	mEventHandler.removeCallbacksAndMessages(null);
		        mEventHandler = null;
			}
			if (voLog.enablePrintLog()) {
				voLog.i("", "VOCommonPlayerImpl destroy, return " + Integer.toHexString(nRC));
			}
			
			// Only VOOSMPLicenseManager instances, which open creates itself, are uninitialized
			// here; other manager types belong to the caller and are left alone.
			if (mUnifiedDrmLicMgr != null && mUnifiedDrmLicMgr instanceof VOOSMPLicenseManager) {
				((VOOSMPLicenseManager) mUnifiedDrmLicMgr).uninit();
				mUnifiedDrmLicMgr = null;
			}
			if (mVSyncHelper != null) {
				mVSyncHelper.uninit();
				mVSyncHelper = null;
			}
			
			if (mBluetoothManager != null) {
				mBluetoothManager.uninit();
				mBluetoothManager = null;
			}
			
			if(mHdmiMgr != null) {
				voLog.i("", "destroy VOHdmiCapableChangeListener object " + mHdmiMgr);
				mHdmiMgr.unregister();
				mHdmiMgr = null;
			}
			
			// Clearing ID3 state before the renderers go means the container holds no data tied to
			// this session.
			resetID3();
			if (mAudioRender != null) {
				mAudioRender.unInit();
				mAudioRender = null;
			}
			
			if (mAnaRender != null)
			{
				mAnaRender.unInit();
				mAnaRender = null;
			}
			
			if (mSubtitleRender != null)
			{
				mSubtitleRender.unInit();
				mSubtitleRender = null;
			}
			
			mContext = null;
			mEventListener  = null;
			mOverWritedView = null;
			
			// mID3Container is final and never null. This detaches the listener init installed.
			if(mID3Container != null) {
				mID3Container.setID3Listener(null);
			}
			stopSynchronousPlayback();
			
			return VO_OSMP_RETURN_CODE.valueOf(nRC);
		} finally {
			mutex_.unlock();
		}
	}

	/**
	 * Runs every posted event on the handler's looper thread. Nothing is processed once the JNI
	 * object is unavailable or the library is not loaded. Private codes are tested first, then
	 * specific event IDs. A branch that returns consumes the event; any branch that falls through
	 * ends at the generic forwarding step, which maps msg.what with VO_OSMP_CB_EVENT_ID.valueOf.
	 */
	public class EventHandler extends Handler {
		public EventHandler(Looper looper) {
			super(looper);
		}

        @Override
		public void handleMessage(Message msg) {
			if (!mJNI.isAvailable()) {
				return;
			}
                        
            if (!VOCommonPlayerJNI.mJNILoaded) {
                    return;
            }
            
			if (voLog.enablePrintLog()) {
				voLog.i("", "handleMessage what = " + msg.what);
			}

			// Customer tags are forwarded before logging. The payload type depends on arg1: raw
			// bytes for timed tags and a String for DASH emsg boxes, matching what onSendID3Event
			// posts.
			if (msg.what == messageCustomerTag) {
				sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_CUSTOMER_TAG,
						msg.arg1, msg.arg2, msg.obj);
				if (msg.arg1 == VO_OSMP_SRC_CUSTOMERTAGID.VO_OSMP_SRC_CUSTOMERTAGID_TIMEDTAG.getValue()) {
					String szTag = new String((byte[]) msg.obj);
					if (voLog.enablePrintLog()) {
						voLog.i("@@@", "timed tag: " + szTag);
					}
				} else if (msg.arg1 == VO_OSMP_SRC_CUSTOMERTAGID.VO_OSMP_SRC_CUSTOMERTAG_DASH_EMSG_BOX.getValue()) {
					String szTag = (String) msg.obj;
					if (voLog.enablePrintLog()) {
						voLog.i("@@@DASHEMSG", "dash emsg box event: " + szTag);
					}
				}
				
				voLog.enablePrintLog();
				return;
			}
			
			if (msg.what == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_START_DOWNLOAD.getValue()) {
				sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_START_DOWNLOAD,
						msg.arg1, msg.arg2, msg.obj);
				return;
			}
			
			if (msg.what == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_DOWNLOAD_FAIL.getValue()) {
				sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_DOWNLOAD_FAIL,
						msg.arg1, msg.arg2, msg.obj);
				return;
			}
			
			// Completes a setView call made off the main thread; the surface part was already done
			// on the caller's thread.
			if( msg.what == messageSetView) {
				setViewInMainThread((View)msg.obj);
				return;
			}
			
			// Updates the render, then re-seeks to the current position to resynchronise. This
			// happens when the DSP clock is off or on the two flagged manufacturers. mAudioRender
			// must exist, which init guarantees.
			if (msg.what == messageBluetooth) {
				mAudioRender.setBluetoothStatus((Boolean)msg.obj);
				if (IS_FORCE_SEEK_BLUETOOTH_DISCONNECTED || !mAudioRender.DSPClockEnable()) {
					if(mPlayer != null) {
						long position = mPlayer.getPosition();
						mPlayer.setPosition(position);
					}
				}
				return;
			}
			// Consumed only when pure video was forced or arg1 is non-zero: parameter 65618 is
			// sent as 0 and the flag is cleared. Otherwise the event falls through to the
			// listener.
			if (msg.what == -2147483622) {
				if (m_bForcePureVideo || (msg.arg1 != 0)) {
					setParameter(65618, 0);
					m_bForcePureVideo = false;
					return;
				}
			} else if (msg.what == -2147483621
			|| (msg.what == 72 && (IS_DNA_TV || msg.arg2 != 0))) {
				// force seek if audio track playback head position stuck or encounter first video rendering on dna's tv
				long pos = mPlayer.getPosition() + msg.arg1;
				mPlayer.setPosition(pos);
				voLog.i("@@@", "OnPlaybackHeadPosError , notify VOMP_CB_NeedToForceSeek !  SeekOffset :" + msg.arg1);
				return;
			} else if (msg.what == messageCCSetView) {
				return;
			} else if (msg.what == 8193) {
				return;
			} else if (msg.what == 83886084) {
				if (mAnalyticsExportListener != null)
				{
					if (msg.arg1 == 0)
					{
						mAnalyticsExportListener.onVOAnalyticsEvent();
					}
				}
				if(mAnalyticsVoExportListener != null)
				{
					if (msg.arg1 == 1 )
					{
						mAnalyticsVoExportListener.onVOAnalyticsEvent();
					}
				}
				return;
			} else if (msg.what == 15) {
				if	(mVideoViewCtrl != null)
					mVideoViewCtrl.handleExternalMessage(msg);
			} else if (msg.what == 50331653) {
				setParameter(96, msg.obj);
				return;
			} else if( msg.what == 37) {
				if (voLog.enablePrintLog()) {
					voLog.i("", "output control msg.arg2 = "+msg.arg2);
				}
				if((msg.arg1 & VOOSMP_OUTPUT_CONTROL_TYPE.VOOSMP_OUTPUT_CONTROL_TYPE_ANTI_MIRRORING.getValue()) > 0 &&
					((msg.arg1 & VOOSMP_OUTPUT_CONTROL_TYPE.VOOSMP_OUTPUT_CONTROL_TYPE_ALL_DISPLAY.getValue()) == 0)){
					if(mOutputControlServer != null){
						if(msg.arg2 == 0){
							mOutputControlServer.closeMiracast();
						}
					}
				}else if((msg.arg1 & VOOSMP_OUTPUT_CONTROL_TYPE.VOOSMP_OUTPUT_CONTROL_TYPE_ALL_DISPLAY.getValue()) > 0 ||
						(msg.arg1 & VOOSMP_OUTPUT_CONTROL_TYPE.VOOSMP_OUTPUT_CONTROL_TYPE_HDCP.getValue()) > 0 ){
					// Covering needs mView. The black view is added only when mView's parent is a
					// RelativeLayout or FrameLayout, sized to match that parent.
					if(mView != null){
						if(msg.arg2 == 0){
							if(mOverWritedView == null) {
								mOverWritedView = new View(mContext);
								mOverWritedView.setBackgroundColor(Color.BLACK);
								
							}
							// manage the overwrited view
							ViewParent overWritedViewParent = mOverWritedView.getParent();
							ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);

							ViewParent nowParent = mView.getParent();
							if ((nowParent instanceof RelativeLayout) || (nowParent instanceof FrameLayout)) {
								// Already in the same parent, it is just raised above the video;
								// otherwise it is detached from any old parent first, because a
								// view can have only one parent.
								if(nowParent.equals(overWritedViewParent)) {
									mOverWritedView.bringToFront();
								} else {
									if(overWritedViewParent != null) {
										((ViewGroup) overWritedViewParent).removeView(mOverWritedView);
									}
									((ViewGroup) nowParent).addView(mOverWritedView,
																					lp);
								}
							}
						} else if(msg.arg2 == 1) {
							removeView();
						}
					}
				}
			} else if (msg.what == 42 || msg.what == 46) {
				if	(mVideoViewCtrl != null)
					mVideoViewCtrl.handleExternalMessage(msg);
			} else if(msg.what == 33) {
                mJNI.nativeSetParam(114L, 1);
            } else if (msg.what == 18) {
				sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO,
						VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE.getValue(),
						msg.arg1, msg.obj);
				return;
			} else if (msg.what == 33554480) {
				Object info = null;
				if (msg.arg1 == 6) {
					if (msg.obj != null) {
						voOSChunkInfo chunk = (voOSChunkInfo) msg.obj;
						info = new VOOSMPChunkInfoImpl(chunk.Type(), chunk.RootUrl(), chunk.Url(), chunk.StartTime(),
								chunk.Duration(), chunk.TimeScale(), chunk.ErrorType().getValue(), chunk.ErrorCode(),
								chunk.ChunkID(), chunk.DownloadTime(), chunk.DownloadSize(), chunk.Bitrate());
					}
					sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO,
							VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_CHUNK_DOWNLOADOK.getValue(),
							0, info);
					return;
				}
				if (msg.arg1 == 5) {
					if (msg.obj != null) {
						voOSChunkInfo chunk = (voOSChunkInfo) msg.obj;
						info = new VOOSMPChunkInfoImpl(chunk.Type(), chunk.RootUrl(), chunk.Url(), chunk.StartTime(),
								chunk.Duration(), chunk.TimeScale(), chunk.ErrorType().getValue(), chunk.ErrorCode(),
								chunk.ChunkID(), chunk.DownloadTime(), chunk.DownloadSize(), chunk.Bitrate());
					}
					sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO,
							VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_CHUNK_DROPPED.getValue(),
							0, info);
					return;
				}
				if (msg.arg1 == 13) {
					if (msg.obj != null) {
						voOSSessionDataImpl sessionData = (voOSSessionDataImpl) msg.obj;
						info = new VOOSMPSessionDataImpl(sessionData.getItems());
					}
					sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO,
							VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_SESSION_DATA.getValue(),
							0, info);
					return;
				}
				if (msg.arg1 == 7) {
					if (msg.obj != null) {
						voOSPlaylistDataImpl playListData = (voOSPlaylistDataImpl) msg.obj;
						info = new VOOSMPPlaylistDataImpl(playListData.getSZRootUrl(), playListData.getSZUrl(),
								playListData.getSZNewUrl(), playListData.getData(), playListData.getDataSize(),
								playListData.getPlaylistType().getValue(), playListData.getErrorType().getValue(),
								playListData.getErrorCode());
					}
					sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO,
							VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_PLAYLIST_DOWNLOADOK.getValue(),
							0, info);
					return;
				}
			} else if (msg.what == 33554512) {
				Object info = null;
				if (msg.arg1 == 1 || msg.arg1 == 2 || msg.arg1 == 3) {
					if (msg.obj != null) {
						voOSChunkInfo chunk = (voOSChunkInfo) msg.obj;
						info = new VOOSMPChunkInfoImpl(chunk.Type(), chunk.RootUrl(), chunk.Url(), chunk.StartTime(),
								chunk.Duration(), chunk.TimeScale(), chunk.ErrorType().getValue(), chunk.ErrorCode(),
								chunk.ChunkID(), chunk.DownloadTime(), chunk.DownloadSize(), chunk.Bitrate());
					}
					sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_WARNING, msg.arg1, 0, info);
					return;
				}
				if (msg.arg1 == 4) {
					if (msg.obj != null) {
						voOSPlaylistDataImpl playListData = (voOSPlaylistDataImpl) msg.obj;
						info = new VOOSMPPlaylistDataImpl(playListData.getSZRootUrl(), playListData.getSZUrl(),
								playListData.getSZNewUrl(), playListData.getData(), playListData.getDataSize(),
								playListData.getPlaylistType().getValue(), playListData.getErrorType().getValue(),
								playListData.getErrorCode());
					}
					sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_WARNING, msg.arg1, 0, info);
					return;
				}
            } else if (msg.what == 28) {
            	VOOSMPPCMBufferImpl info = new VOOSMPPCMBufferImpl(msg.arg1, msg.arg2, (byte[]) (msg.obj));
				sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_PCM_OUTPUT, 0, 0, info);
				return;
            } else if (msg.what == 68) {
            	sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_MEDIACODEC_CRYPTOEXCEPTION, msg.arg1, msg.arg2, msg.obj);
            	return;
            } else if (msg.what == 70) {
            	sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_MEDIACODEC_ILLEGAL_STATE_EXCEPTION, msg.arg1, msg.arg2, msg.obj);
            	return;
            } else if (msg.what == 25) {
            	if (msg.arg1 == voOSType.VOOSMP_SEI_EVENT_FLAG.VOOSMP_FLAG_SEI_EVENT_PIC_TIMING.getValue()) {
            		if (voLog.enablePrintLog()) {
            			voLog.i("", "VOOSMP_SEI_EVENT_PIC_TIMING");
            		}
            		Object  info = null;
            		if( msg.obj != null ) {
            			info = new VOOSMPSEIPicTimingImpl((voOSSEIPicTiming) msg.obj);
            		}
            		sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_SEI_INFO, msg.arg1, 0, info);
					return;
            	} else if (msg.arg1 == voOSType.VOOSMP_SEI_EVENT_FLAG.VOOSMP_FLAG_SEI_USER_DATA_UNREGISTERED.getValue()) {
            		VOOSMPSEIUserDataUnregisteredImpl info = null;
            		if( msg.obj != null ) {
            			info = new VOOSMPSEIUserDataUnregisteredImpl();
                		info.setData((voOSSEIUserDataImpl) msg.obj);
            		}
            		
					if( info == null )
					{
						if (voLog.enablePrintLog()) {
							voLog.w("", "VOOSMP_SEI_EVENT_UNREGISTERED_USERDATA null");
						}
					}
					else
					{
						if(voLog.enablePrintLog())
						{
							voLog.i("", "VOOSMP_SEI_EVENT_UNREGISTERED_USERDATA " + info.getFieldCount() + " " + info.getFieldLength(0));
						}
					}
            		sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_SEI_INFO, msg.arg1, 0, info);
					return;            		
            	}
            } else if (msg.what == 13) {
            	voLog.i("", "mbSeeking " + " mAudioRender " + mAudioRender);
            	if (mAudioRender != null)
            	{
					mAudioRender.setSeekComplete();
				}
            	voLog.enablePrintLog();
            } else if (msg.what == 6 || msg.what == 4) {
            	if (mAudioRender != null) {
            		mAudioRender.stopBuffering();
            	}
            } else if (msg.what == 5 || msg.what == 3) {
            	if (mAudioRender != null) {
            		mAudioRender.startBuffering();
            		mAudioRender.resetAudioDSPClock();
            	}
            } else if (msg.what == 33554448) {
                if (msg.arg1 != 0) {
                    mJNI.nativeClose();
                }
            } else if (msg.what == 71) {
				sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_RECOVER_NORMALPLAYBACK, msg.arg1, msg.arg2, msg.obj);
            	return;
            } else if (msg.what == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_SERVER_TIMEOFFSET.getValue()) {
            	voLog.i("", "VO_OSMP_SRC_CB_SERVER_TIMEOFFSET: " + ((Long) msg.obj).longValue());
		    } else if(msg.what == 8195) {
				if(msg.arg1 == 0) {
					long position = mPlayer.getPosition();
					mPlayer.setPosition(position+500);
				}
				voLog.i("@@@", "VOOSMP_CB_Auido_Write_Error , msg.arg1: " + msg.arg1);
				return;
			}

			if (mEventListener != null) {
				sendVOEvent(VO_OSMP_CB_EVENT_ID.valueOf(msg.what), msg.arg1, msg.arg2,
                    msg.obj);
            }
		}
	}

    /**
     * Events equal to the MAX sentinel are dropped and reported as success. Without a listener the
     * result is VO_OSMP_ERR_UNINITIALIZE. Otherwise the listener's own return code is passed back.
     */
    private VO_OSMP_RETURN_CODE sendVOEvent(VO_OSMP_CB_EVENT_ID nID, int param1, int param2, Object param3) {
		if (VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_EVENT_ID_MAX == nID) {
			if (voLog.enablePrintLog()) {
				voLog.i("", "nID = VO_OSMP_CB_EVENT_ID  ID = 0x7fffffff, return.");
			}
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
		}

		if (mEventListener == null) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
		}
		
		if (nID != VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO && nID != VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_START_DOWNLOAD) {
			if (voLog.enablePrintLog()) {
				voLog.i("@@@",
						"send onVOEvent to listener: "
								+ nID + " - 0x%08X");
			}
		}
		if (mEventListener == null)
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
        return mEventListener.onVOEvent(nID, param1, param2, param3);
	}

	/**
	 * Delivers a sync event under mutex_ so it cannot overlap destroy. If the lock is not obtained
	 * within 100 ms, the result is VO_OSMP_ERR_OUT_OF_TIME; an interruption yields
	 * VO_OSMP_ERR_NONE.
	 */
	private VO_OSMP_RETURN_CODE trylockAndSendSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID nId,
			int nParam1, int nParam2, Object pParam3) {
		try {
			if (mutex_.tryLock(100, TimeUnit.MILLISECONDS)) {
				try {
		        return mEventListener.onVOSyncEvent(nId, nParam1, nParam2,
                        pParam3);
				} finally {
				mutex_.unlock();
			}
			} else {
				if (voLog.enablePrintLog()) {
					voLog.i("", "time out" + ", thread id"
                            + Thread.currentThread().getId());
				}
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_OUT_OF_TIME;
			}
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	/**
	 * Steps run in order: check the library, player and arguments, apply the decoder mask, set up
	 * the DRM license manager, rebuild a TextureView surface, then call nativeOpen. InitParams
	 * must be non-null.
	 */
	public VO_OSMP_RETURN_CODE open(String uri, VO_OSMP_SRC_FLAG flag,
			VO_OSMP_SRC_FORMAT format, VOOSMPOpenParam InitParams) {
		if (!VOCommonPlayerJNI.mJNILoaded) {
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI;
		}
        if (mPlayer == null)
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;

        if(uri == null || format == null)
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_PARAMID;


		if (mSurface != null) {
			mSurface.isValid();
		}
        mCodeType = InitParams.getDecoderType();
        
        // Only the VOME2 engine applies the decoder mask here. A failure returns
        // VO_OSMP_ERR_IMPLEMENT before anything is opened.
        if (mPlayerType == VO_OSMP_PLAYER_ENGINE.VO_OSMP_VOME2_PLAYER && setCodeType(mCodeType) != VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
        	return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
        }

		int osmpSrcFormat = format.getValue();
		mUnifiedDrmLicMgr = InitParams.getDrmLicenseManager();
		if (mUnifiedDrmLicMgr != null) {
			// A VOOSMPLicenseManager from the caller is replaced by a new one built from its
			// multiple ID and preferences. The replacement is written back into InitParams, which
			// is what prepare later compares against.
			if (mUnifiedDrmLicMgr instanceof VOOSMPLicenseManager) {
				String venderID = ((VOOSMPLicenseManager)mUnifiedDrmLicMgr).getMultipleID();
				HashMap<String, Object> pref = ((VOOSMPLicenseManager)mUnifiedDrmLicMgr).getCurrentPref();
				mUnifiedDrmLicMgr = VOOSMPLicenseManager.newLicenseManager(mContext, mLibPath, venderID);
				// A null replacement aborts open with VO_OSMP_ERR_UNINITIALIZE before nativeOpen
				// runs.
				if(mUnifiedDrmLicMgr == null) {
					return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
				}
				((VOOSMPLicenseManager)mUnifiedDrmLicMgr).addPreference(pref);
				((VOOSMPLicenseManager)mUnifiedDrmLicMgr).setPlayer(mPlayer);
				voLog.i("", "DRM license manager enable persistentDrmLcs: " + mEnablePersistentDrmLcs);
				((VOOSMPLicenseManager)mUnifiedDrmLicMgr).enablePersistentLcs(mEnablePersistentDrmLcs);
				((VOOSMPLicenseManager)mUnifiedDrmLicMgr).open();
				((VOOSMPLicenseManager)mUnifiedDrmLicMgr).setOnEventListener(mEventListener, mEventHandler);
				// Both branches hand the license manager's context to native under 50397188.
				setParameter(50397188, mUnifiedDrmLicMgr.getContext());
				InitParams.setDrmLicenseManager(mUnifiedDrmLicMgr);
			}else{

				// For other manager types, any DRM preference JSON is passed as its string form
				// before the context.
				JSONObject drmpreference = voDRMHelper.getDRMData(mUnifiedDrmLicMgr.getVenderID(), "DRM_TYPE", mUnifiedDrmLicMgr.getPreference());
				if (drmpreference != null) {
					setParameter(50397190, drmpreference.toString());
				}
				setParameter(50397188, mUnifiedDrmLicMgr.getContext());
			}
		}
		
		// Each open wraps the TextureView's current SurfaceTexture in a fresh Surface, releasing
		// the one built earlier.
		if (mView instanceof TextureView) {
			if (mSurface != null) {
				mSurface.release();
			}
			SurfaceTexture st = ((TextureView) mView).getSurfaceTexture();
			mSurface = new Surface(st);
		}

		// Bit 1 is always added to the caller's source flags.
		int nRC = mJNI.nativeOpen(uri, flag.getValue() | 1, osmpSrcFormat,
                InitParams, mSurface);

		if (voLog.enablePrintLog()) {
			voLog.i("", "VOCommonPlayerImpl open, return " + Integer.toHexString(nRC));
		}
		
		return VO_OSMP_RETURN_CODE.valueOf(nRC);
	}

	/**
	 * Closes a manager created by open. The cover view is removed only on the main thread, where
	 * touching views is allowed. The session reset makes the next enableTunneling generate a new
	 * ID.
	 */
	public void close() {
		if (mUnifiedDrmLicMgr != null && mUnifiedDrmLicMgr instanceof VOOSMPLicenseManager) {
			((VOOSMPLicenseManager) mUnifiedDrmLicMgr).close();
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			removeView();
		}
		mAudioSessionID = 0;
	}

	/**
	 * Detaches the black cover view from whatever parent it has; the view object itself is kept
	 * for reuse.
	 */
	private void removeView() {
		if( mOverWritedView != null) {
			ViewGroup parent = (ViewGroup) mOverWritedView.getParent();
			if( parent != null) {
				parent.removeView(mOverWritedView);
			}	
		}
	}

	/**
	 * Needs either a surface or a view. mAudioRender must exist, so init has to come first. The
	 * vsync context is handed to native again because stop sets that parameter to 0. Returns 0
	 * once the check passes.
	 */
	public int start() {
		if ((mSurface == null) && (mView== null )) {
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
		}
		
		mAudioRender.run();
		
		if( mAudioCtrl != null && audioFocusManagement) {
			mAudioCtrl.startPlayback();
		}
		if(mAnalytics != null) {
			mAnalytics.start();
		}
		
		if(mVSyncHelper != null) {
			mVSyncHelper.enable();
			setParameter(69648, mVSyncHelper.getContext());
		}
		
		startSynchronousPlayback();
		
		return 0;
	}
	
	/**
	 * Stopping first ensures at most one UDP handler exists. With NOSYNC no handler is created.
	 * The handler runs on its own thread, and initRequest is issued after that thread starts.
	 */
	public void startSynchronousPlayback() {
		stopSynchronousPlayback();
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		switch (voSynchronousType) {
		case SERVER:
            syncUDPHandler = new ServerUDPHandler(SYNC_SERVER_PORT, mPlayer, manager);
			break;
		case CLIENT:
            syncUDPHandler = new ClientUDPHandler(SYNC_SERVER_PORT, syncServerIP, SYNC_CLIENT_PORT, mPlayer, manager);
			break;
		default:
			stopSynchronousPlayback();
			break;
		}
		if (syncUDPHandler != null) {
			new Thread(syncUDPHandler).start();
			syncUDPHandler.initRequest();
		}
	}

	/**
	 * Analytics stop first, then the audio render; the vsync parameter is zeroed before the helper
	 * is disabled. The return value is stopRender's, which is always 0.
	 */
	public int stop() {
        if (mPlayer == null) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
		}
        if(mAnalytics != null) {
			mAnalytics.stop();
        }
        int retVal = stopRender();
        if (mVideoViewCtrl != null) {
			mVideoViewCtrl.stop();
        }

        if (mAudioCtrl != null && audioFocusManagement)
            mAudioCtrl.endPlayback();
        if (voLog.enablePrintLog()) {
			voLog.i("", "stop, return " + Integer.toHexString(retVal));
        }

        if(mVSyncHelper != null) {
			setParameter(69648, 0L);
			mVSyncHelper.disable();
		}

        stopSynchronousPlayback();
        resetID3();
        return retVal;
	}

    public void resetID3() {
		if (mID3Container != null) {
			mID3Container.reset();
		}
    }

    /**
     * Pauses only the audio render and returns 0.
     */
    public int pause() {
		if (mAudioRender != null)
				mAudioRender.pause();

			return 0;
	}

    /**
     * setView(null) releases a surface built here and hands native a null surface.
     */
    public int suspend() {
		if (mView != null)
			setView(null);

        return 0;
	}

	/**
	 * A SurfaceView or TextureView goes through setView and a raw Surface through setSurface. The
	 * view controller also receives the original object under 59 before native resumes.
	 */
	public int resume(Object view) {
		if( !(view instanceof SurfaceView) && !(view instanceof Surface) && !(view instanceof TextureView)
		) {
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT.getValue();
		}
		
		if (mPlayer == null) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
		}

		if( view instanceof View) {
			setView((View)view);
		} else if( view instanceof Surface) {
				setSurface((Surface)view);
		}

        mVideoViewCtrl.SetParam(59L, view);
		
		mJNI.nativeResume();

        return 0;
	}
	
	/**
	 * Reports success without changing any state.
	 */
	public int resume( VO_OSMP_AD_RESUME_MODE mode , long timeout) {

		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
	}

	/**
	 * Only clears audio-render and ID3 state for a seek; returns 0 once the player is attached.
	 */
	public int seek(int position) {
		if (mPlayer == null) {
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
		}
		resetAudioRender();
		voLog.enablePrintLog();
		resetID3();
		return 0;
	}

	/**
	 * Returns the native value untouched, or null when the library is not loaded.
	 */
	public Object getParameter2(int nID, Object pParam) {
		if (!VOCommonPlayerJNI.mJNILoaded) {
        	return null;
        }
		if (voLog.enablePrintLog()) {
        	voLog.i("", "[Get_param2] " + nID + ", 0x%08X");
        }
        return mJNI.nativeGetParam(nID, pParam);
	}
	
	public String getProcessorType() {
		String type = Build.CPU_ABI;

		return type;

	}

	/**
	 * With bCreateDRM, proc is cast to a String and passed with mLibPath to creatDRM. Only one
	 * wrapper may exist; a second attempt returns VO_OSMP_ERR_UNKNOWN. On success the new handle
	 * is sent under 50331679. Without bCreateDRM, proc itself is sent.
	 */
	public int setDRMAdapter(Object proc, boolean bCreateDRM) {
		if (bCreateDRM) {
			if (mDRMWrap != null) {
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN.getValue();
			}
			mDRMWrap = new voOSMPDRM();
			int nRC = mDRMWrap.creatDRM(mLibPath, (String) proc);
			
			if (nRC == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue()) {
				m_bCreateDRMSuccess = true;
				if (voLog.enablePrintLog()) {
					voLog.i("", "setDRMAdapter from creatDRM, mDrmHandle is: " + mDRMWrap.getmDrmHandle());
				}
                return setParameter(50331679, mDRMWrap.getmDrmHandle()).getValue();
			}
			
			return nRC;
		} else {
            return setParameter(50331679, proc).getValue();
		}
	}

	/**
	 * Each part is sent only when present. The result is that of the last call made, or
	 * VO_OSMP_ERR_PARAMID if neither applies; when both are present, the init-data call's code
	 * wins.
	 */
	public int setDRMInitData(VOOSMPDRMInit proc) {
        int ret = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_PARAMID.getValue();
		
        long thirdPartyFunctionSet;
				
        if ((thirdPartyFunctionSet = proc.getThirdPartyFunctionSet()) != 0L) {
            ret = setParameter(50331654, thirdPartyFunctionSet).getValue();
		}
		
        if ((proc.getDRMInitData() != null)
				&& (proc.getDRMInitDataHandle() != 0L)) {
            ret = setParameter(50331683, new voOSDRMInit(proc.getDRMInitDataHandle(), proc.getDRMInitData())).getValue();
		}
		return ret;
	}

	/**
	 * Falls back to value both when the library is missing and when native returns null, so
	 * callers can unbox the result.
	 */
	private Object getParameter2WithDefaultValue(int nID, Object pParam, Object value) {
        if (!VOCommonPlayerJNI.mJNILoaded) {
			return value;
        }
        if (voLog.enablePrintLog()) {
            voLog.i("", "[Get_param2] " + nID + ", 0x%08X");
        }
        Object thevalue = mJNI.nativeGetParam(nID, pParam);
        if (thevalue == null) {
            return value;
        }
		return thevalue;
	}

	/**
	 * Synchronized so overlapping HDMI notifications update currentEncoding one at a time. The
	 * native flag under 291 decides what an unplug means: when it reads 1, unplugging pauses a
	 * playing player and returns. A plug event sends the physical display size and the AC3/E-AC3
	 * choices.
	 */
	@Override
	public void onHdmiConnectChanged(VOSupportEncoding encoding) {
		synchronized (this) {
			encoding.equals(currentEncoding);

			currentEncoding = encoding; // update the mCurrentEncoding
            VOOSMPType.VO_OSMP_STATE state = mPlayer.getPlayerState();
            Integer value = new Integer(0);
            Integer resultInt = null;
            boolean resultBool = false;
            try {
            	// Any failure, including a non-Integer result, counts as false.
            	resultInt = (Integer) getParameter2(291, value);
            	resultBool = (resultInt != null && resultInt.intValue() == 1);
            } catch (Exception e) {
            	resultBool = false;
            }
            
            if (resultBool && encoding.getIsPlugged() == 0) {
                if (state == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING)
                    mPlayer.pause();
                return;
            } else if (encoding.getIsPlugged() != 0) {
                Point currentDisplaySize = voOSDisplayManager.getPhysicalDisplaySize(mContext);
				setParameter(50397194, currentDisplaySize);

				HashMap<Integer, String> selectHdmiEncodingMap = encoding.getCapableEncodings();
				
				// Each supported codec key is first set to "NULL", then to the chosen value, so
				// the previous selection is cleared first. The key is the ordinal ORed with
				// 0x200000; an ordinal of 2 would give 0x200002. Only the AC3 key has its own
				// setParameter branch; E-AC3 takes the generic one.
				for (Integer i : selectHdmiEncodingMap.keySet()) {
					if (AudioFormat.ENCODING_AC3 == i) {
						int keyAC3 = RENDER_FORMAT_AC3 | 0x200000;
						setParameter(keyAC3, "NULL");
						setParameter(keyAC3, selectHdmiEncodingMap.get(i));
						voLog.i(TAG, "support ENCODING_AC3, select.get: " + selectHdmiEncodingMap.get(i));
					}

					if (AudioFormat.ENCODING_E_AC3 == i) {
						int keyEAC3 = RENDER_FORMAT_EAC3 | 0x200000;
						setParameter(keyEAC3, "NULL");
						setParameter(keyEAC3, selectHdmiEncodingMap.get(i));
						voLog.i(TAG, "support ENCODING_E_AC3, select.get: " + selectHdmiEncodingMap.get(i));
					}

				}
			}

			return;
		}
    }
    
    @Override
	public void onHdmiDisconnect() {
		if( mAudioRender != null) {
			mAudioRender.hdmiDisConnect();
		}
	}

    /**
     * Native parameter 20 returns {sampleRate, channels, sampleBits}. One voOSAudioFormatImpl is
     * reused and mutated, so an earlier returned object sees later values.
     */
    @Override
    public voOSAudioFormat onGetAudioFormat() {
		if (!VOCommonPlayerJNI.mJNILoaded) {
        	return null;
        }
		
        int[] arrAudioInfo = (int[]) (mJNI.nativeGetParam(20L, null));
		if (arrAudioInfo == null)
			return null;

		if (mAudioFormat == null) {
			mAudioFormat = new voOSAudioFormatImpl(arrAudioInfo[0],
					arrAudioInfo[1], arrAudioInfo[2]);
		} else {
            mAudioFormat.setSampleRate(arrAudioInfo[0]);
            mAudioFormat.setChannels(arrAudioInfo[1]);
            mAudioFormat.setSampleBits(arrAudioInfo[2]);
		}

		return mAudioFormat;
	}

	public boolean canBePaused() {
		return true;
	}

	public EventHandler GetEventHandler() {
		return mEventHandler;
	}

	/**
	 * Idempotent while analytics exist. The analytics renderer is attached to the current view and
	 * handed to native under 69637 before analytics are initialized.
	 */
	private int CreateAnalytics() {
		if (mAnalytics != null)
			return 0;
		mAnalytics = new VOOSAnalytics();
		
		if (mAnaRender == null)
		{
			mAnaRender = new VOSubtitleRender();
			mAnaRender.setSurfaceView(mView);
			setParameter(69637, mAnaRender);
		}
		return mAnalytics.Init(mJNI, mContext);	
	}

	/**
	 * Returns Uninit's code and forgets the object even if Uninit failed.
	 */
	private int DestroyAnalytics() {
		if (mAnalytics == null)
			return 0;
		int retVal = mAnalytics.Uninit();
		mAnalytics = null;
		return retVal;
	}

	private int FirstReport() {
		if (mAnalytics == null) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
		}
		return mAnalytics.FirstReport();
	}

	/**
	 * Requires mContext, so it is only valid between init and destroy.
	 */
	private String GetCacheDir() {
		return mContext.getCacheDir().getAbsolutePath();
	}

	private Object GetConnectivityManager() {
        return mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private String GetAnalyticsUUID() {
		return VOOSAnalytics.getUUID();
	}

	/**
	 * Context, engine and library path are stored first because the objects created later read
	 * them. The Bluetooth manager, HDMI listener and audio render are created once per instance;
	 * the audio render is re-initialized on every call. The return value is nativeInit's, even
	 * though the later steps run regardless of it.
	 */
	public VO_OSMP_RETURN_CODE init(VO_OSMP_PLAYER_ENGINE nFlag, VOOSMPInitParam initParam) {
        if (!VOCommonPlayerJNI.mJNILoaded) {
            return VO_OSMP_RETURN_CODE.valueOf(-2147483633);
        }
		mContext = (Context) initParam.getContext();
		mPlayerType = nFlag;
		mLibPath = initParam.getLibraryPath();
		m_RenderType =	VO_OSMP_RENDER_TYPE.VO_OSMP_RENDER_TYPE_NATIVE_WINDOW;
		mID3Container.setID3Listener(this);
		int retVal = this.mJNI.nativeInit(nFlag.getValue(), initParam);
		if( mBluetoothManager == null) {
			mBluetoothManager = new voBluetoothManager(mContext,this);
			mBluetoothManager.init();
		}
		
		if (mAudioRender == null) {
			mAudioRender = new voAudioRender(mContext,this);
		}
		mAudioRender.init();
		
		mVideoViewCtrl.withContext(mContext);
		mUnifyDecoderManager.setParam(voUnifyDecoderManager.VARSKEY.VARSKEY_CONTEXT, mContext);
		mUnifyDecoderManager.setParam(voUnifyDecoderManager.VARSKEY.VARSKEY_VIEW_CONTROL, mVideoViewCtrl);
		if (mSubtitleRender == null) {
			mSubtitleRender = new VOSubtitleRender();
		}
		// The subtitle renderer is given to native under 69636 before the view controller is
		// reset.
		setParameter(69636, mSubtitleRender);
		// The listener and scaling registrations are repeated right after the reset.
		mVideoViewCtrl.reset();
		mVideoViewCtrl.setViewChangeListener(this);
		mVideoViewCtrl.withEnforceSWVideoScaling( false );
		this.setRenderType(m_RenderType);
		// A new audio output controller replaces any earlier one on each init.
		mAudioCtrl = voOSAudioOutputControllerBase.createController((AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE), this);
		mVSyncHelper = voVSyncHelper.newVSyncHelper(mContext);
		// The vsync helper exists only when newVSyncHelper returns one; its context goes to native
		// under 69648, which stop later zeroes.
		if (mVSyncHelper != null) {
			mVSyncHelper.init();
			setParameter(69648, mVSyncHelper.getContext());
		}
		
		if (IS_DNA_TV) {
			if (mJNI != null && VOCommonPlayerJNI.mJNILoaded) {
				mJNI.nativeAddConfiguration("{\"disableBackBuf\": \"true\"}");
			}
		}
		
		if (mHdmiMgr == null) {
			mHdmiMgr = new VOHdmiCapableChangeListener(mContext, this);
			voLog.i(TAG, "new VOHdmiCapableChangeListener object " + mHdmiMgr);
			mHdmiMgr.register();
		}
		
		
		return VO_OSMP_RETURN_CODE.valueOf(retVal);
	}

	public VO_OSMP_RETURN_CODE setOnEventListener(VOCommonPlayerListener listener)
	{
		mEventListener = listener;	
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

    /**
     * Accepts SurfaceView, TextureView, voGLSurfaceView or null. The view's current pixel size is
     * reported first, so a view not yet laid out reports 0 x 0. The surface is rebound to native
     * on the caller's thread, skipped only when the same TextureView is set again. The view
     * bookkeeping then runs on the main thread or is posted to the handler.
     */
    public int setView(View view) {
        if (!VOCommonPlayerJNI.mJNILoaded) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue();
        }
        if (view != null) {
			if (!(view instanceof SurfaceView
            || view instanceof TextureView || view instanceof voGLSurfaceView)) {
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_PARAMID.getValue();
            }
            limitBAbyViewSize(view);
        }

        if( !((view instanceof TextureView) && ( view == mView)) )
			setViewInSubThread(view);

		if (Looper.myLooper() == Looper.getMainLooper()) {
			setViewInMainThread(view);
		} else {
			// mEventHandler must exist here; handleMessage calls setViewInMainThread when this
			// arrives.
			mEventHandler.sendMessage(mEventHandler.obtainMessage(messageSetView, (Object)view));
		}
		
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
	}

	public int setViewSize(int width, int height) {
		mVideoViewCtrl.setViewSize(width, height);
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
	}
	
	/**
	 * Uses the mSurfaceHolder that setViewInSubThread has just set, so that step must come first.
	 * Both subtitle renderers follow the new view.
	 */
	private void setViewInMainThread(View view) {

		if (!VOCommonPlayerJNI.mJNILoaded) {
        	return;
        }
		
		mView = view;
			if (mVideoViewCtrl != null)
				mVideoViewCtrl.withSurfaceView(view, mSurfaceHolder);

		if (voLog.enablePrintLog()) {
			voLog.e("@@@", "setViewInMainThread is " + mView);
		}
		
		if (mSubtitleRender != null)	mSubtitleRender.setSurfaceView(view);
		if (mAnaRender != null)			mAnaRender.setSurfaceView(view);
	}	
	
	/**
	 * Releases the old surface only when this class built it from a TextureView or
	 * voGLSurfaceView. It then derives a new surface from the view and passes it, or null, to
	 * native.
	 */
	private void setViewInSubThread(View view) {

		if (!VOCommonPlayerJNI.mJNILoaded) {
        	return;
		}
		
        if (mSurface != null) {
			if (mView instanceof TextureView
					|| mView instanceof voGLSurfaceView) {
				mSurface.release();
			}
        }

        mSurface = null;
        mSurfaceHolder = null;
        if (view != null) {

            if (view instanceof voGLSurfaceView) {
                SurfaceTexture st = ((voGLSurfaceView) view).getSurfaceTexture();
                mSurface = new Surface(st);
            } else if (view instanceof SurfaceView) {
                mSurfaceHolder = ((SurfaceView) view).getHolder();
				if (voLog.enablePrintLog()) {
                    voLog.i("", "setDisplay surface is " + mSurfaceHolder);
				}
				if (mSurfaceHolder != null) {

                    mSurface = mSurfaceHolder.getSurface();
				}
            } else if (view instanceof TextureView) {
                SurfaceTexture st = ((TextureView) view).getSurfaceTexture();
                mSurface = new Surface(st);
            }
        }

		if (mSurface != null)
			mSurface.isValid();
		
		mJNI.nativeSetView(mSurface);
    }

    /**
     * A caller-supplied surface that is no longer valid is replaced by null. Clearing mView means
     * later view or surface changes will not release this surface, since it belongs to the caller.
     */
    public int setSurface(Surface surface) {
        if (!VOCommonPlayerJNI.mJNILoaded) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue();
		}

        if (mSurface != null && (mView instanceof TextureView || mView instanceof voGLSurfaceView)) {
			mSurface.release();
		}
        mSurface = surface;
        if ((mSurface != null) && !mSurface.isValid()) {
			mSurface = null;
		}
        mView = null;
        mSurfaceHolder = null;
        if (voLog.enablePrintLog()) {
            voLog.i("", "@@@setDisplay surface is " + mSurface);
		}
        return mJNI.nativeSetView(mSurface);
    }

    /**
     * Decides from the version string prefix: "1.", "2.0" and "2.1" give false; for example "2.2"
     * or "10" give true.
     */
    private boolean isFroyoOrAbove() {
		String ver = Build.VERSION.RELEASE;
		boolean bFroyo = false;
		if (!ver.startsWith("1.") && !ver.startsWith("2.0")
                && !ver.startsWith("2.1")) {
			bFroyo = true;
		}

		return bFroyo;
	}

	/**
	 * Returns 0 on old versions or when the setting cannot be read.
	 */
	private int GetScreenBrightnessMode() {
		if (!isFroyoOrAbove()) {
			return 0;
		}
		try {
			return Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * val is a percentage: 50 gives 0.5. A result of 0 is raised to 0.1 so the window is never
	 * fully dark. This changes only the current window's brightness, and mView's context must be
	 * an Activity.
	 */
	public int setScreenBrightness(int val) {
		Activity currentActivity = (Activity) (mView.getContext());
		WindowManager.LayoutParams lp = currentActivity.getWindow()
                .getAttributes();
		float brightness = (float) (val * 0.01);
		if (brightness == 0) {
			brightness = (float) 0.1;
		}
		lp.screenBrightness = brightness;
		currentActivity.getWindow().setAttributes(lp);
		return 0;
	}

	/**
	 * Converts the system's 0 to 255 brightness to 0 to 100; for example, 128 / 2.55 truncates to
	 * 50. An unreadable setting counts as 255, which gives 100.
	 */
	public int getScreenBrightness() {
		if (mPlayer == null) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
		}
		int nBrightness;
		try {
			nBrightness = Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			nBrightness = 255;
		}
		return (int) (nBrightness / 2.55);
	}

	public VO_OSMP_SCREEN_BRIGHTNESS_MODE getScreenBrightnessMode() {
		if (mPlayer == null) {
			return VO_OSMP_SCREEN_BRIGHTNESS_MODE.VO_OSMP_SCREEN_BRIGHTNESS_MODE_MAX;
		}
		
		return VO_OSMP_SCREEN_BRIGHTNESS_MODE.valueOf(GetScreenBrightnessMode());  
	}

	/**
	 * MANUAL and AUTOMATIC write their own value; any other mode writes 0. A rejected write, for
	 * example one without the permission to change settings, returns -2147483634.
	 */
	public int setScreenBrightnessMode(VO_OSMP_SCREEN_BRIGHTNESS_MODE nMode) {
		if (!isFroyoOrAbove()) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT.getValue();
		}

		int val = 0;
		if (nMode == VO_OSMP_SCREEN_BRIGHTNESS_MODE.VO_OSMP_SCREEN_BRIGHTNESS_MODE_MANUAL) {
			val = nMode.getValue();
		} else if (nMode == VO_OSMP_SCREEN_BRIGHTNESS_MODE.VO_OSMP_SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
			val = nMode.getValue();
		}
		try {
			Settings.System.putInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE, val);
		} catch (Exception e) {
            return -2147483634;
		}
		return 0;
	}

	/**
	 * Requires init, since mAudioRender is used without a check.
	 */
	public VO_OSMP_RETURN_CODE setVolume(float left, float right) {
		mAudioRender.arsetVolume(left, right);
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	public int setVideoAspectRatio(VO_OSMP_ASPECT_RATIO asp) {
		setParameter(48, asp.getValue());
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
	}

	/**
	 * The view controller learns the mode before native does. A null rect is sent as four zeros;
	 * otherwise the order is left, top, right, bottom.
	 */
	public VO_OSMP_RETURN_CODE setZoomMode(VO_OSMP_ZOOM_MODE ZoomMode, Rect rect) {
        if (!VOCommonPlayerJNI.mJNILoaded) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI;
        }
		if (voLog.enablePrintLog()) {
			if (rect != null) {
				voLog.i2(
						"mode: %s, rect: left: %d - top: %d - right: %d - bottom: %d",
						ZoomMode.toString(), rect.left, rect.top, rect.right,
						rect.bottom);
			} else {
				voLog.i2("mode: %s", ZoomMode.toString());
			}
		}

        if (mPlayer == null) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
		}
		mVideoViewCtrl.setZoomMode(ZoomMode.getValue());
		if (rect == null) {
            return VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeSetZoomMode(ZoomMode
                    .getValue(), new int[] { 0, 0, 0, 0 }));
		} else {
            return VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeSetZoomMode(ZoomMode
                    .getValue(), new int[] { rect.left, rect.top, rect.right,
                    rect.bottom }));
		}
	}

	public int stopRender() {
					
		if( mAudioRender != null ) {
				mAudioRender.stop();					
		}

		return 0;
	}


	/**
	 * Requires init, since mSubtitleRender is used without a check.
	 */
	public VO_OSMP_RETURN_CODE resetSubtitleParameter() {
		mSubtitleRender.reset();
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE; 
	}

	public int setSubtitleTrim(String text) {
		if( mSubtitleRender != null) {
			mSubtitleRender.setSubtitleTrim( text);
		}
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
	}

	public int setSubtitleTypeface(Typeface type) {
		if( mSubtitleRender != null) {
			mSubtitleRender.setTypeface( type);
		}
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
	}

	/**
	 * Does nothing; always returns 0.
	 */
	public int refreshSubtitle( ) {
			return 0;
	}

	/**
	 * Reports the view's current pixel size; setParameter turns the Point into an int pair for
	 * native.
	 */
	public VO_OSMP_RETURN_CODE limitBAbyViewSize(View view) {
		setParameter(50397194,
                new Point(view.getWidth(), view.getHeight()));
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	/**
	 * Ignores the value and returns 0.
	 */
	public int setColorType(int value) {
		return 0;
	}

	/**
	 * The license check runs only when enabling; a failing check returns its code before anything
	 * changes. Enabling also turns on the DSP clock. The session ID goes both to the render and to
	 * native under 65606.
	 */
	public VO_OSMP_RETURN_CODE enableTunneling(boolean value) {
		voLog.i("", "try enableTunneling: " + value);

		VO_OSMP_RETURN_CODE retVal = enableTunnelingModeByCheckingLicense(value);
		if (VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE != retVal) {
			voLog.i("", "fail to check Tunneling mode from license!!" + retVal);
			return retVal;
		}
		
		if (!VOCommonPlayerJNI.mJNILoaded)
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI;

		if (mAudioRender == null)
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;

		if (value == true) {
			// One session ID is generated and reused until close() resets it to 0. Disabling gives
			// both the render and the native layer 0.
			if(mAudioSessionID == 0) {
                AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
				mAudioSessionID = am.generateAudioSessionId();
			}
			
			mAudioRender.setEnableDSPClock(true);
			mAudioRender.SetAudioSessionID(mAudioSessionID);
			mJNI.nativeSetParam(65606L, mAudioSessionID);
		} else {
			mAudioRender.SetAudioSessionID(0);
			mJNI.nativeSetParam(65606L, 0);
		}
		
		return retVal;
	}

	/**
	 * Stored only; open applies it to the next license manager it creates.
	 */
	public VO_OSMP_RETURN_CODE enablePersistentDrmLicense(boolean value) {
		mEnablePersistentDrmLcs = value;
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	public VO_OSMP_RETURN_CODE enableAudioFocusManagement(boolean value) {
		audioFocusManagement = value;
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	public VO_OSMP_RETURN_CODE enableDSPClock(boolean value) {
		voLog.i("", "try enableDSPClock: " + value);		
		if (mAudioRender != null)
			mAudioRender.setEnableDSPClock(value);
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	/**
	 * The render is updated first, then native parameter 337 gets 1 or 0.
	 */
	public VO_OSMP_RETURN_CODE enableSpatialAudio(boolean value) {
		if (!VOCommonPlayerJNI.mJNILoaded)
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI;

		if (mAudioRender == null)
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;

		voLog.i("", "enableSpatialAudio: " + value);
		if (value) {
			mAudioRender.setEnableSpatialAudio(true);
			mJNI.nativeSetParam(337L, 1);
		} else {
			mAudioRender.setEnableSpatialAudio(false);
			mJNI.nativeSetParam(337L, 0);
		}

		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	/**
	 * The position array is passed to native under 338 as is.
	 */
	public VO_OSMP_RETURN_CODE setSpatialAudioPosition(float[] position) {
		if (!VOCommonPlayerJNI.mJNILoaded)
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI;

		mJNI.nativeSetParam(338L, position);
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	/**
	 * The decoder manager and view controller are updated before native; only native's result is
	 * returned. The spherical and cubemap calls below follow the same pattern.
	 */
	public VO_OSMP_RETURN_CODE enableCardBoardVideo(boolean value) { 
		mUnifyDecoderManager.enableCardBoardVideo(value);
		mVideoViewCtrl.setCardBoardEnable(value);
		return VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeEnableCardBoardVideo(value));
	}
	
	public VO_OSMP_RETURN_CODE enableSphericalVideo(boolean value) {
		mUnifyDecoderManager.enableSphericalVideo(value);
		mVideoViewCtrl.setSphericalEnable(value);
		return VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeEnableSphericalVideo(value));
	}	
	
	public VO_OSMP_RETURN_CODE enableCubemapVideo(boolean value) {
		mUnifyDecoderManager.enableCubemapVideo(value);
		mVideoViewCtrl.setCubemapEnable(value);
		return VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeEnableCubemapVideo(value));
	}
	
    /*
        Enables or disables the analytics export.
    */
	public 	int enableAnalyticsExport(boolean value) {
		return this.setParameter(139, value ? 1 : 0).getValue();

	}

	/**
	 * The flag travels as 1 or 0 under parameter 132.
	 */
	public 	int enableAnalyticsFoundationLocation(boolean value) {
		if (voLog.enablePrintLog()) {
			voLog.i("", "VOCommonPlayerImpl enableAnalyticsFoundationLocation(" + value + ")");
		}
		
		return this.setParameter(132, value ? 1 : 0).getValue();
	}

	/**
	 * The secure flag is the inverse: allowing recording turns secure mode off.
	 */
	public VO_OSMP_RETURN_CODE enableRecording(boolean value) {
		mVideoViewCtrl.setSecure(!value);
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

    /**
     * Native parameter 23 must return an Integer, which is unboxed here.
     */
    public int getPlayerType() {
        if (mPlayer == null) {
            return -1;
        }

        Object obj = getParameter2(23, null);
        return (Integer)obj;
    }

    /**
     * Native parameter 32 fills ten values. They are returned in reverse order and multiplied by
     * 8: input {a0..a9} gives {a9*8, ..., a0*8}.
     */
    public int[] getAudioDecodingBitrate() {
        if (mPlayer == null) {
            return null;
        }

        final int MAX_WINDOW_SIZE = 10;

        int[] chunkTime = new int[MAX_WINDOW_SIZE];
        getParameter(32, chunkTime);

        int[] chunkBitrate = new int[MAX_WINDOW_SIZE];

        for (int i = MAX_WINDOW_SIZE-1, j = 0; i >= 0; --i, ++j) {
            chunkBitrate[j] = chunkTime[i] * 8;
        }

        return chunkBitrate;
    }

    /**
     * Native parameter 33 fills ten values. Writing index i from index j reverses them as well:
     * result[9] = t0*8 and result[0] = t9*8.
     */
    public int[] getVideoDecodingBitrate() {
        if (mPlayer == null) {
            return null;
        }

        final int MAX_WINDOW_SIZE = 10;

        int[] chunkTime = new int[MAX_WINDOW_SIZE];
        getParameter(33, chunkTime);

        int[] chunkBitrate = new int[MAX_WINDOW_SIZE];

        for (int i = MAX_WINDOW_SIZE-1, j = 0; i >= 0; --i, ++j) {
            chunkBitrate[i] = chunkTime[j] * 8;
        }

        return chunkBitrate;
    }

	public String getFrameScrubbingThumbnail(int time) {
		if (mID3Container != null) {
			return mID3Container.getThumbnailByTime(time);
		}
		return null;
	}

	private int getVideoLRC() {
		return mvlRC;
	}

    /**
     * Native fills pParam in place. Its return value is not inspected, so success is reported
     * whenever the library is loaded.
     */
    public VO_OSMP_RETURN_CODE getParameter(int nID, Object pParam) {
        if (!VOCommonPlayerJNI.mJNILoaded) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI;
        }

        VO_OSMP_RETURN_CODE nRC;

        mJNI.nativeGetParam(nID, pParam);

        nRC = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;

        if (voLog.enablePrintLog()) {
            voLog.i("", "[Get_param] " + nID + ", 0x%08X");
        }

        return nRC;
    }

    /**
     * Translates Java objects into the arrays or boxed values native expects for particular IDs.
     * Some IDs are handled locally by the view controller, vsync helper or decoder manager; every
     * other ID goes to native unchanged.
     */
    public VO_OSMP_RETURN_CODE setParameter(int nID, Object pValue) {
        if (!VOCommonPlayerJNI.mJNILoaded) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI;
		}

        VO_OSMP_RETURN_CODE nRC = null;

        
        if ((nID == 26) || (nID == 50331661)) {
			// A ten-slot array, of which only the first six slots carry performance fields; the
			// rest stay 0.
			int values[] = new int[10];
            voOSPerformanceData perf = (voOSPerformanceData) pValue;
            values[0] = perf.CodecType();
            values[1] = perf.BitRate();
            values[2] = perf.VideoWidth();
            values[3] = perf.VideoHeight();
            values[4] = perf.ProfileLevel();
            values[5] = perf.FPS();

            nRC = VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeSetParam(nID, values));
		} else if (nID	== 50331674) {
			// Sent as {name, value}.
			String[] header = new String[2];
            header[0] = ((voOSHTTPHeader) (pValue)).getHeaderName();
            header[1] = ((voOSHTTPHeader) (pValue)).getHeaderValue();
            nRC = VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeSetParam(nID, header));
		} else if (nID	== 50331675) {
			int[] infos = new int[2];
			voOSConnectPortInfoImpl desc = (voOSConnectPortInfoImpl)pValue;
			if(voLog.enablePrintLog())
			{
				  desc.AudioConnectPort();
				  desc.VideoConnectPort();
			}

			infos[0] = desc.AudioConnectPort();
			infos[1] = desc.VideoConnectPort();
			
			nRC = VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeSetParam(nID, infos));
		}  else if( nID == 50331686) {
						
			// Sent as {upper, lower}.
			int[] thresholds = new int[2];
			voOSSrcBAThreshold baThreshold = (voOSSrcBAThreshold)pValue;
			
			thresholds[0] = baThreshold.getUpper();
			thresholds[1] = baThreshold.getLower();
			
			nRC = VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeSetParam(nID, thresholds));
		} else if (nID == 50331702) {
			// the native layer expects a Long value
			if (pValue instanceof Integer) {
                nRC = VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeSetParam(nID, Long.valueOf(((Integer) pValue).intValue())));
			} else if (pValue instanceof Long) {
                nRC = VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeSetParam(nID, pValue));
            } else {
                // Other types return valueOf(-1) without reaching native.
                nRC = VO_OSMP_RETURN_CODE.valueOf(-1);
			}
        } else if (nID == 26 || nID == 50331661) {
            int values[] = new int[10];
            voOSPerformanceData perf = (voOSPerformanceData) pValue;
            values[0] = perf.CodecType();
            values[1] = perf.BitRate();
            values[2] = perf.VideoWidth();
            values[3] = perf.VideoHeight();
            values[4] = perf.ProfileLevel();
            values[5] = perf.FPS();

            nRC = VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeSetParam(nID, values));
        } else if (nID == 50331674) {
            String[] header = new String[2];
            header[0] = ((voOSHTTPHeader) (pValue)).getHeaderName();
            header[1] = ((voOSHTTPHeader) (pValue)).getHeaderValue();
            nRC = VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeSetParam(nID, header));
        } else if (nID == 50331675) {
            int[] infos = new int[2];
            voOSConnectPortInfoImpl desc = (voOSConnectPortInfoImpl) pValue;
            if (voLog.enablePrintLog()) {
                desc.AudioConnectPort();
                desc.VideoConnectPort();
            }

            infos[0] = desc.AudioConnectPort();
            infos[1] = desc.VideoConnectPort();

            nRC = VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeSetParam(nID, infos));
        } else if (nID == 50331686) {

            int[] thresholds = new int[2];
            voOSSrcBAThreshold baThreshold = (voOSSrcBAThreshold) pValue;

            thresholds[0] = baThreshold.getUpper();
            thresholds[1] = baThreshold.getLower();

            nRC = VO_OSMP_RETURN_CODE.valueOf(mJNI
                    .nativeSetParam(nID, thresholds));
        } else if (nID == 15 || nID == 10498 || nID == 4135 || nID == 58) {
            // handled by the video view controller
            if (nID == 58) {
                // ID 58 also detaches the subtitle renderer from its view. These IDs always report
                // success.
                if (mSubtitleRender != null) {
                    mSubtitleRender.setSurfaceView(null);
                }
            }
            mVideoViewCtrl.SetParam(nID, pValue);
            nRC = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
		} else if (nID == 69) {
            if (!(pValue instanceof SurfaceView)) {
                nRC = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT;
            } else {
                mView = (View) (pValue);
                mSurfaceHolder = ((SurfaceView) mView).getHolder();
                if (mSurfaceHolder != null) {
                    mSurface = mSurfaceHolder.getSurface();
                } else {
                    mSurface = null;
                }

                if (voLog.enablePrintLog()) {
                    voLog.i("", "set VOOSMP_PID_IOMX_PROBE suface is " + mSurfaceHolder + " ID = " + nID + " , " + "mSurface is " + mSurface);
                }
                int ret = mJNI.nativeSetParam(nID, mSurface);
                if (voLog.enablePrintLog()) {
                    voLog.i("", "set VOOSMP_PID_IOMX_PROBE suface is ret" + ret);
                }
                nRC = VO_OSMP_RETURN_CODE.valueOf(ret);
            }
        } else if (nID == 53) {
            // A thirty-slot array with six fields in fixed slots and zeros elsewhere. A null
            // object returns VO_OSMP_ERR_UNKNOWN.
            voOSVideoPerformance perf = (voOSVideoPerformance) pValue;
            if (perf != null) {
                int[] params = new int[30];

                params[0] = perf.LastTime();
                params[6] = perf.SourceTimeNum();
                params[7] = perf.CodecTimeNum();
                params[8] = perf.RenderTimeNum();
                params[9] = perf.JitterNum();
                params[12] = perf.CPULoad();
                nRC = VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeSetParam(nID, params));
            } else {
                nRC = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN;
            }
        } else if (nID == 92) {
            // Same four-int layout as onSetAudioParam: {sampleRate, channels, sampleBits,
            // bufferSize}.
            int[] pAudioInfo = new int[4];
            voOSAudioRenderFormat param = (voOSAudioRenderFormat) pValue;
            pAudioInfo[0] = param.getSampleRate();
            pAudioInfo[1] = param.getChannels();
            pAudioInfo[2] = param.getSampleBits();
            pAudioInfo[3] = param.getBufferSize();
            nRC = VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeSetParam(nID,
                    pAudioInfo));
        } else if (nID == 102) {
            nRC = VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeSetParam(nID, pValue));
        } else if (nID == 103) {
            // Sent as {codec value, 1 or 0}. For one codec type, the enable flag is also written
            // to native parameter 39.
            int[] pFormat = new int[2];
            voOSLoadAudioCodec info = (voOSLoadAudioCodec) pValue;
            pFormat[0] = info.getCodec().getValue();
            pFormat[1] = (info.isEnable() == true ? 1 : 0);
            nRC = VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeSetParam(nID, pFormat));            
            if( info.getCodec() == VOOSMP_AUDIO_CODINGTYPE.VOOSMP_AUDIO_CodingDOLBY)
    			mJNI.nativeSetParam(39L, pFormat[1]);
        } else if (nID == 96) {
            // After native accepts the value, an existing output-control server restarts its
            // display listener.
            nRC = VO_OSMP_RETURN_CODE
			.valueOf(mJNI.nativeSetParam(nID, pValue));
			if( mOutputControlServer != null ) {
				mOutputControlServer.startDisplayListener();
			}
		} else if (nID == (VOOSMP_AUDIO_CODINGTYPE.VOOSMP_AUDIO_CodingAC3.ordinal() | 0x200000)) {
			// pValue must be a String, either "NULL" or a selection; it is passed to native
			// unchanged.
			String dec = (String) pValue;
			dec.equals("NULL");
            nRC = VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeSetParam(nID, pValue));
        } else if (nID == 65546) {
        	// pValue must be an Integer. Values 0 to 3 also set the vsync scheme locally; native
        	// receives every value.
        	int value = (Integer)pValue;
        	if(mVSyncHelper != null) {
	        	if( value >= 0 && value <=3) {
	        		mVSyncHelper.setVSyncScheme(value);	        		
	        	}
        	}
            nRC = VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeSetParam(nID, pValue));
        } else if( nID == -2147483627) {
			// Any other string leaves the flag as it was. The render is told the current state in
			// every case, and native is not called.
			String value = (String)pValue;
			if(value != null) {
				if (value.equals("force_pure_video")) {
					m_bForcePureVideo = true;
				}
			}
			voLog.i("@@@", "OnAudioRenderFailed force_pure_video : " + m_bForcePureVideo + "  " + value );
			if (mAudioRender != null) {
				mAudioRender.setForcePureVideo(m_bForcePureVideo);
			}
			nRC = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
		} else if (nID == 50397194) {
			// A Point becomes {x, y}.
			int[] value = new int[2];
			Point point = (Point)pValue;
			value[0] = point.x;
			value[1] = point.y;
            nRC = VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeSetParam(nID, value));
        } else if (nID == 292) {
            // Handled by the decoder manager only: 1 means true. A null value skips the call and
            // reports 0.
            int ret = 0;
            if (pValue != null) {
                ret = mUnifyDecoderManager.setParam(voUnifyDecoderManager.VARSKEY.VARSKEY_DISABLE_FORCE_OPENGL,
                        ((Integer) pValue).intValue() == 1);
            }
            nRC = VO_OSMP_RETURN_CODE.valueOf(ret);
        } else {
            nRC = VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeSetParam(nID, pValue));
        }

        return nRC;
    }

    public long GetVideoData(byte[] pValue) {
		if(!VOCommonPlayerJNI.mJNILoaded) return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue();
		return (Integer)mJNI.nativeGetParam(69633L, pValue);
	}

    /**
     * A null native result is reported as 0.
     */
    @Override
    public long GetAudioData(byte[] pValue) 
	{
		if(!VOCommonPlayerJNI.mJNILoaded) return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue();
		 Integer tmp = (Integer)mJNI.nativeGetParam(69634L, pValue);
		 return (long)((tmp==null)?0:tmp.intValue());
	}

	/**
	 * Posted rather than handled inline, so decoder events reach handleMessage on the looper
	 * thread.
	 */
	@Override
    public void onUnifyDecoderEvent(int nID, int param1, int param2, Object param3) {
							
		Message queueMsg = mEventHandler.obtainMessage(nID, param1, param2,param3);
		mEventHandler.sendMessage(queueMsg);
		
	}

	@Override
    public int onUnifyDecoderSetParam(long nID, Object pValue) {
		if(!VOCommonPlayerJNI.mJNILoaded) return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue();
		return mJNI.nativeSetParam(nID, pValue);
	}

	/**
	 * Entry point for native callbacks, running on the caller's thread. The payload is converted
	 * first. A few types act immediately: the video size, the destination box, and ID3 requests.
	 * Most end up posted to EventHandler with both params narrowed to int.
	 */
	public void onVOEventInternal(int type, long param1, long param2, Object obj)
	{
		VO_OSMP_CB_EVENT_ID id = VO_OSMP_CB_EVENT_ID.valueOf(type);

		if (voLog.enablePrintLog())
		{
			voLog.i(TAG, "onVOEventInternal id = " + id.toString() + "  " +  param1 + " " + param2);
		}

		// A null result means no conversion applied, and the original obj is kept.
		Object convertedObj = CheckCallBackParam(type, param1, param2, obj);
		if (convertedObj != null) { // means obj is instance that needed to be converted
			obj = convertedObj;
		}

		// Parse failures are ignored and leave obj in its raw form.
		if (type == 25)
		{	
			if( obj != null )
			{
				try{
					if (param1 == voOSType.VOOSMP_SEI_EVENT_FLAG.VOOSMP_FLAG_SEI_EVENT_PIC_TIMING.getValue() ) 
					{
						obj = voOSSEIPicTimingImpl.parse((int[])obj);
					}
					if (param1 == voOSType.VOOSMP_SEI_EVENT_FLAG.VOOSMP_FLAG_SEI_USER_DATA_UNREGISTERED.getValue()) 
					{
						voOSSEIUserDataImpl info = new voOSSEIUserDataImpl();
						info.parse((Parcel) obj);

						obj = info;
					}
				}catch (Exception e)
				{
					
				}
			}

		}
		else if (type == 28) {
			if (voLog.enablePrintLog())
			{
				voLog.i(TAG, "osmpCallBack, VOOSMP_CB_PCM_OUTPUT   " + obj);
			}
			if( obj != null)
			{					
				try {
					Parcel pcmData = (Parcel)obj;
					// The parcel is rewound before parsing. The timestamp is narrowed to int to
					// fit the message's arg1.
					pcmData.setDataPosition(0);
					voOSPCMBufferImpl pcmBuffer = new voOSPCMBufferImpl();
					pcmBuffer.parse(pcmData);
					param1 = (int) pcmBuffer.getTimestamp();
					param2 = pcmBuffer.getBufferSize();
					obj = pcmBuffer.getBuffer();					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
		}
		else if (type == 52) {
			// param1 and param2 are replaced by the thumbnail's timestamp and data size.
			if (obj != null)
			{					
				try {
					Parcel thumData = (Parcel)obj;
					VOOSMPThumbnailImpl thumbnail = new VOOSMPThumbnailImpl();
					thumbnail.parse(thumData);
					param1 = thumbnail.getTimestamp();
					param2 = thumbnail.getDataSize();
					obj = thumbnail;					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
		}
		else if (type == 64) {
			if (obj != null)
			{
				try {
					Parcel thumData = (Parcel)obj;
					obj = new VOOSMPThumbnailURIImpl(thumData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else if (type == 15) {

			// The view controller is updated here, and the event is still posted to the listener
			// below.
			mWidthVideo = (int)param1;
			mHeightVideo = (int)param2;

			mVideoViewCtrl.setVideoSize(mWidthVideo, mHeightVideo);
		}
		else if (type == 83886090) 
		{
			if( obj != null ) {
				try {
					voOSRect rect = voOSRectImpl.parse((Parcel)obj);
					
					if(voLog.enablePrintLog()) {
						  rect.Left();
						  rect.Right();
						  rect.Top();
						  rect.Bottom();
					}
					
					mVideoViewCtrl.setVideoDestBox(rect, (int)param2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
			return;
		} else if (type == 33554464) {
			// ID3 data goes to the container, which reports back through onSendID3Event.
			mID3Container.onRequest(type, (int)param1, (int)param2, obj);
			return;
		} else if (type == 68) {
			Message msg = mEventHandler.obtainMessage(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_MEDIACODEC_CRYPTOEXCEPTION.getValue(),
					(int)param1, (int)param2, obj);
			mEventHandler.sendMessage(msg);
			return;
		} else if (type == 33554564) {
			voLog.i("", "VOOSMP_SRC_CB_SERVER_TIMEOFFSET: " + ((Long)obj).longValue());
			Message msg = mEventHandler.obtainMessage(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_SERVER_TIMEOFFSET.getValue(),
					(int)param1, (int)param2, obj);
			mEventHandler.sendMessage(msg);
			return;
		} else if (type == 33554566) {
			voLog.i("", "eventMsg VOOSMP_SRC_CB_DASH_EVENT_DATA: " + obj.toString());
			Message msg = mEventHandler.obtainMessage(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DASH_EVENT_DATA.getValue(),
					(int)param1, (int)param2, obj);
			mEventHandler.sendMessage(msg);
			return;
		}

		if (type == 33554464) {
			voOSTimedTag timedTag = (voOSTimedTag)obj;
			if (timedTag != null)
			{
				Message msg1 = Message.obtain(mEventHandler, 
						messageCustomerTag, 
						VO_OSMP_SRC_CUSTOMERTAGID.VO_OSMP_SRC_CUSTOMERTAGID_TIMEDTAG.getValue(), 
						(int)timedTag.TimeStamp(), 
						timedTag.Data());
				mEventHandler.sendMessage(msg1);
			}
			return;
		}
		// These events are dropped.
		if (type == 50331649) {
			return;
		}
		// CheckCallBackParam has replaced obj with the request's URL string.
		if (type == 50331650) {
			Message msg = mEventHandler.obtainMessage(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_START_DOWNLOAD.getValue(),
					(int)param1, (int)param2, obj);
			mEventHandler.sendMessage(msg);
			return;
		}
		// A parsed failure descriptor becomes a VOOSMPHTTPDownloadFailureImpl. Any other obj is
		// passed on unchanged.
		if (type == 50331651) {
			Message msg;
			if( obj instanceof voOSIOFailedDescImpl) {

				voOSIOFailedDescImpl desc = (voOSIOFailedDescImpl)obj;
				VOOSMPHTTPDownloadFailure.VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON sdkReason;

				int reason = desc.getReason().getValue();
				sdkReason = VOOSMPHTTPDownloadFailure.VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON.valueOf(reason);
				// a connection failure is reported to the app as a client error
				if (reason == 2) {
					sdkReason = VOOSMPHTTPDownloadFailure.VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON.VO_OSMP_HTTP_CLIENT_ERROR;
				}
				
                VOOSMPHTTPDownloadFailureImpl httpFailed = new VOOSMPHTTPDownloadFailureImpl(sdkReason,
						desc.getResponse(), desc.getURL(),
						desc.getResponsePayload());

				if( voLog.enablePrintLog()) {
					voLog.i(TAG, "osmpCallBack, msg.what==VO_OSMP_SRC_CB_IO_HTTP_DOWNLOAD_FAIL, response:"+httpFailed.getResponseStatusCode());
				}
				
				msg = mEventHandler.obtainMessage(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_DOWNLOAD_FAIL.getValue(),
						(int)param1, (int)param2, httpFailed);
			} else {
				msg = mEventHandler.obtainMessage(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_DOWNLOAD_FAIL.getValue(),
						(int)param1, (int)param2, obj);
			}
			mEventHandler.sendMessage(msg);
			return;
		}
		if (type == 50331654) {
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, "msg.what==VO_OSMP_SRC_CB_IO_HTTP_SSL_VERIFY");
			}
			Message msg = mEventHandler.obtainMessage(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_SSL_VERIFY.getValue(),
					(int)param1, (int)param2, obj);
			mEventHandler.sendMessage(msg);
			return;
		}
		// Dropped after CheckCallBackParam has already built the voOSDRMInit for it.
		if (type == 50331652) {
			return;
		}

		if (voLog.enablePrintLog()) {
			voLog.i(TAG, "onVOEventInternal " + type);
		}

		Message msg = mEventHandler.obtainMessage(type, (int)param1, (int)param2, obj);
		mEventHandler.sendMessage(msg);
		
		return;
	}

	// converts parcels delivered by the native callback into Java objects
    private Object CheckCallBackParam(int type, long param1, long param2, Object obj)
	{
		// Each branch reads a fixed field order from the Parcel, which must match the order the
		// native side wrote.
		byte[] buffer = null;
		if( null == obj)
		{
			return null;
		}
		// The sub-event in param1 decides the parse. For example, type 33554512 with param1 4 is
		// not in the chunk set {1, 2, 3}, so it falls to the playlist branch.
		if ((33554480 == type) || (33554512 == type))
		{
			if ((33554512 == type && (param1 == 1L || param1 == 2L || param1 == 3L))
					|| (33554480 == type && (param1 == 4L || param1 == 5L || param1 == 6L)))
			{
				Parcel parcel = (Parcel)obj;
				voOSChunkInfoImpl info = new voOSChunkInfoImpl();
				info.parse(parcel);
				return info;
			}
			if ((33554480 == type && param1 == 7L) || (33554512 == type && param1 == 4L))
			{
				Parcel parcel = (Parcel)obj;
				parcel.setDataPosition(0);
				voOSPlaylistDataImpl info = new voOSPlaylistDataImpl();
				info.parse(parcel);
				return info;
			}
			// Chunk-sample layout for either type: int mask, long size, int type index, long
			// start, long stop, int direction.
			if (param1 == 11L)
			{
				Parcel parcel = (Parcel)obj;
				parcel.setDataPosition(0);
				int nMask = parcel.readInt();
				long nSize = parcel.readLong();
				
				int nTypeIndex = parcel.readInt();
				long nRelativeStartTime = parcel.readLong();
				long nRelativeStopTime = parcel.readLong();
				int nDir = parcel.readInt();
				
				return new voOSChunkSampleImpl(nMask, nSize, nTypeIndex, nRelativeStartTime, nRelativeStopTime, nDir);
			}
			if (13L == param1) {
				return voOSSessionDataImpl.parse((Parcel)obj);
			}
		}
		// Timed-tag layout: long time, int size, size bytes, int duration. A size of 0 or less
		// gives a one-byte placeholder and reads no bytes, so the next int read is the duration.
		if (33554464 == type)
		{
			Parcel parcel = (Parcel)obj;
			parcel.setDataPosition(0);
			long time = parcel.readLong();
			
			int size = parcel.readInt();
			byte[] data;
			if (size <= 0){
				data = new byte[1];
			}else{
				data = new byte[size];
			}

			if (size > 0){
				parcel.readByteArray(data);
			}
			int duration = parcel.readInt();

			voOSTimedTag info = new voOSTimedTagImpl(time, size, data, duration, null);
			return info;
		}
		// A size of 0 or less leaves the buffer null. param1 becomes the voOSDRMInit handle.
		if (50331652 == type)
		{
			Parcel parcel = (Parcel)obj;
			parcel.setDataPosition(0);
			int size = parcel.readInt();
			if (size > 0)
			{
				buffer = new byte[size];
				parcel.readByteArray(buffer);
				if (voLog.enablePrintLog()) {
					voLog.i(TAG, "CheckCallBackParam  uSize = " + size + "  dt = " + new String(buffer));	
				}
			} 
			
			voOSDRMInit init = new voOSDRMInit(param1, buffer);
			
			return init;
		}
		// Only the two HTTP IO types remain. A download failure returns the full descriptor; a
		// download start returns just its URL.
		if (type != 50331651 && type != 50331650)
		{
			return null;
		}

		Parcel parcel = (Parcel)obj;
		voOSIOFailedDescImpl desc = new voOSIOFailedDescImpl();
		desc.parse(parcel);
		if (type == 50331651) {
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, "CheckCallBackParam, id: 0x" + Integer.toHexString(type)
						+ ", reason: " + voOSIOFailedDesc.VOOSMP_SRC_IO_DOWNLOAD_FAIL_REASON.valueOf(desc.getReason().name())
						+ ", response: " + desc.getResponse() + ", url: " + desc.getURL());
			}
			return desc;
		}
		String url = desc.getURL();
		if (voLog.enablePrintLog()) {
			voLog.i(TAG, "CheckCallBackParam, id: 0x" + Integer.toHexString(type) + ", url: " + desc.getURL());
		}
		return url;
	}

	/**
	 * Asks native to check the license only when enabling; disabling always succeeds.
	 */
	private VO_OSMP_RETURN_CODE enableTunnelingModeByCheckingLicense(boolean isTshow) 
	{
		boolean isTunnelAllowed = isTshow;
		
		if (isTunnelAllowed) {
			int intResult = mJNI.nativeEnableTunnelingModeByCheckingLicense();
			return VO_OSMP_RETURN_CODE.valueOf(intResult);
		} else
		{
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
		}
	}

    /**
     * True only when the codec check has reported both a maximum width and a maximum height.
     */
    public boolean isSupportMaxResolution() {
		if (mCheckInfo.getSupportMaxWidth() == null || mCheckInfo.getSupportMaxHeight() == null) {
			return false;
		}
		return true;
	}

	/**
	 * Stores the type, then forwards its int value to the decoder manager, whose code is returned.
	 */
	public VO_OSMP_RETURN_CODE setRenderType(VO_OSMP_RENDER_TYPE type) {
		if (voLog.enablePrintLog())
		{
			voLog.i(TAG, "VOCommonPlayerImpl setRenderType: " + type.toString());
		}
		
		m_RenderType = type;
		
		return VO_OSMP_RETURN_CODE.valueOf(mUnifyDecoderManager.setParam(voUnifyDecoderManager.VARSKEY.VARSKEY_RENDER_TYPE, Integer.valueOf(m_RenderType.getValue())));
	}

	/**
	 * Splits the decoder mask into its audio and video bits and sets audio first. If audio fails,
	 * video is not set. For example, VIDEO_SW | AUDIO_SW sets AUDIO_SW, then VIDEO_SW.
	 */
	private VO_OSMP_RETURN_CODE setCodeType(int codeType) {
		int videoDecoders = VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue()
				| VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_IOMX.getValue()
				| VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_MEDIACODEC.getValue()
				| VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_HARDWARE_AUTO_SELECTED.getValue();
		int audioDecoders = VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue()
				| VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_MEDIACODEC.getValue()
				| VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_IOMX.getValue();
		int videoType = videoDecoders & codeType;
		int ret = mUnifyDecoderManager.setCodeType(2293760, codeType & audioDecoders);
		if (VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue() != ret) {
			return VO_OSMP_RETURN_CODE.valueOf(ret);
		}
		return VO_OSMP_RETURN_CODE.valueOf(mUnifyDecoderManager.setCodeType(2359296, videoType));
	}
	
    public VO_OSMP_RETURN_CODE setSphericalVideoView(float pitch, float yaw, float roll) {
		return VO_OSMP_RETURN_CODE.valueOf(mVideoViewCtrl.setSphericalVideoView(pitch, yaw, roll));
	}
    
    public VO_OSMP_RETURN_CODE setSphericalVideoView(VOOSMPSphericalVideoView info) {
    	return VO_OSMP_RETURN_CODE.valueOf(mVideoViewCtrl.setSphericalVideoView(info));
    }
    
	@Override
	public int onSetParam(long nID, Object pValue) {

        if (!VOCommonPlayerJNI.mJNILoaded)
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue();

        return mJNI.nativeSetParam(nID, pValue);
	}
	
	@Override
	public Object onGetAudioParam(long nID) {
		if (!VOCommonPlayerJNI.mJNILoaded)
			return null;
        return mJNI.nativeGetParam(nID, null);
	}

    /**
     * ID 92 is flattened to {sampleRate, channels, sampleBits, bufferSize}, as in setParameter.
     * The export listener, when enabled, sees the new format before native does.
     */
    @Override
    public long onSetAudioParam(int nID, Object pValue){
    	if (voLog.enablePrintLog()) {
			voLog.i("", "onSetAudioParam nID:" + nID);
    	}
    	
    	if (!VOCommonPlayerJNI.mJNILoaded)
    		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue();
    	
    	if( nID == 92) {	
            int[] pAudioInfo = new int[4];
            voOSAudioRenderFormat param = (voOSAudioRenderFormat) pValue;
            pAudioInfo[0] = param.getSampleRate();
            pAudioInfo[1] = param.getChannels();
            pAudioInfo[2] = param.getSampleBits();
            pAudioInfo[3] = param.getBufferSize();
            
            if(mAudioRenderListener != null && mEnableAudioRenderExport) {
				VOOSMPAudioFormat format = new VOOSMPAudioFormat();
				format.setAudioFormat(param.getFormat()).setChannels(param.getChannels()).setSampleRate(param.getSampleRate()).setSampleBits(param.getSampleBits());
				mAudioRenderListener.onAudioFormatChanged(format);
            }
			return mJNI.nativeSetParam(nID, pAudioInfo);
    	}
    	else
    	{
			return mJNI.nativeSetParam(nID, pValue);
    	}
    }
    
    /**
     * Returns 0 once detached, and also when native returns null, via the default.
     */
    @Override
    public long onGetPos(){
    	if (!VOCommonPlayerJNI.mJNILoaded)
        	return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue();

		if( mPlayer == null )
		{	
			return (long)0;
		}
		
        long ret = (Long)(getParameter2WithDefaultValue(69641, null, new Long(0)));
		
		return ret;
    }
    
    /**
     * Native parameter 88 must return an Integer.
     */
    @Override
    public int onGetFormatID() {    	
    	int nID = -1;
       	if (!VOCommonPlayerJNI.mJNILoaded)
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue();

        nID = (Integer)mJNI.nativeGetParam(88L, null);
    	return nID;
    }

	/**
	 * These five IDs are posted to EventHandler even when no audio-render listener handled them;
	 * four of them have dedicated branches in handleMessage.
	 */
	public boolean checkIfAudioRenderEventNeedToBeSent(int what) {
		boolean needToBeSent;
		switch (what) {
			case -2147483632:
			case -2147483622:
			case -2147483621:
			case 33:
			case 8195:
				needToBeSent = true;
				break;
			default:
				needToBeSent = false;
				break;
		}
		return needToBeSent;
	}
    
    /**
     * Returns -1 when there is no listener or the ID is neither a write nor a latency query.
     * Otherwise it returns the listener's answer.
     */
    private int handleAudioRenderListener(int nID, int param1, int param2, Object param3) {
    	int res = -1;
    	
		if (mAudioRenderListener != null) {
			if (nID == -2147483615) {
				res = mAudioRenderListener.write((byte[])param3, param1, param2);
			} else if (nID == -2147483613) {
				res = mAudioRenderListener.getLatency();
			}        	
        }
		
		return res;
    }

    /**
     * Returns the listener's result, or -1 when nothing handled the event. The event is also
     * posted when handled: a write returning 4096 is posted and returns 4096.
     */
    @Override
    public int onAudioRenderEvent(int nID, int param1, int param2, Object param3) {
    	int ret = 0;
    	
    	ret = handleAudioRenderListener(nID, param1, param2, param3);
    	
        boolean needToBeProc = (ret != -1) || checkIfAudioRenderEventNeedToBeSent(nID);
        
		if (mEventHandler != null && needToBeProc) {
			Message r = Message.obtain();
			r.what = nID;
			r.arg1 = param1;
			r.arg2 = param2;
			r.obj = param3;
			mEventHandler.sendMessage(r);
		}

		return ret;
	}

	/**
	 * Created once; the server reports through mEventHandler and this listener, and starts
	 * watching displays right away.
	 */
	private void initOutputControl() {
		if (mOutputControlServer == null) {
			mOutputControlServer = new voOSOutputControlServer(mContext, mEventHandler);
			mOutputControlServer.setOutputControlListener(this);
			mOutputControlServer.startDisplayListener();
		}
	}
	
	/**
	 * Returns 0 when the display supports the requested protection and -2147483634 when it does
	 * not. Types other than HDCP and anti-mirroring return -2147483634 directly.
	 */
	private int queryOutputControlCapacity(int type,int param) {
		int value = 0;
		int ret = -2147483634;
		
		switch(VOOSMP_OUTPUT_CONTROL_TYPE.valueOf(type))
		{
			case VOOSMP_OUTPUT_CONTROL_TYPE_HDCP:
				if (!new voOSDisplayManager(mContext).isHDCPForHDMI()) {
					value = -2147483634;
				}
				if (voLog.enablePrintLog()) {
					voLog.i("", "OUTPUT_CONTROL_TYPE_HDCP value = " + value);
				}
				break;
			case VOOSMP_OUTPUT_CONTROL_TYPE_ANTI_MIRRORING:
				if (!new voOSDisplayManager(mContext).isHDCPForMiracast()) {
					value = -2147483634;
				}
				if (voLog.enablePrintLog()) {
					voLog.i("", "OUTPUT_CONTROL_TYPE_ANTI_MIRRORING value = " + value);
				}
				break;
			default:
				return ret;
		}		
		return value;	
	}	

	public int enforceSoftwareVideoScaling( boolean bEnforce ) {
		mVideoViewCtrl.withEnforceSWVideoScaling( bEnforce );
		return 0;
	}
	
	public int setSmoothBAWhiteListFile( String path ) {
    	return mUnifyDecoderManager.setSmoothBAWhiteListFile( path );
    }

    public VO_OSMP_RETURN_CODE enableVOAdaptivePlayback( boolean bEnable ) {
    	return VO_OSMP_RETURN_CODE.valueOf(mUnifyDecoderManager.setParam(voUnifyDecoderManager.VARSKEY.VARSKEY_ADAPTIVE_PLAYBACK, Boolean.valueOf(bEnable)));
    }

	/**
	 * Wraps the single code in a one-element preference list.
	 */
	public int setDefaultAudioLanguage(String isoCode) {
		return setPreferredAudioLanguage(new String[] { isoCode });
	}

	public int setDefaultSubtitleLanguage(String isoCode) {
        return setPreferredSubtitleLanguage(new String[] { isoCode });
    }

    /**
     * Only forwards the flag to the decoder manager and always reports success.
     */
    public VO_OSMP_RETURN_CODE enableVerimatrixPostProcessVideo(boolean value) {
		mUnifyDecoderManager.setParam(voUnifyDecoderManager.VARSKEY.VARSKEY_VERIMATRIX, value);
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	/**
	 * On a voGLSurfaceView, the first level also goes straight to its renderer. Native always
	 * receives the whole array.
	 */
	public VO_OSMP_RETURN_CODE setLowBacklightEnhanceLevel(float[] levels){
		if (mView instanceof voGLSurfaceView) {
			((voGLSurfaceView)mView).mRenderer.setEnhancementLevel(levels[0]);
		}

		return VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeSetLowBacklightEnhanceLevel(levels));
	}
	 
	/**
	 * The decoder manager is told first; native parameter 128 then gets 1 or 0, and its result is
	 * returned.
	 */
	public VO_OSMP_RETURN_CODE enableSEIPostProcessVideo(boolean value) {
		mUnifyDecoderManager.setParam(voUnifyDecoderManager.VARSKEY.VARSKEY_ENABLE_SEI_POST_PROCESS_VIDEO, value);
        return setParameter(128, value ? 1 : 0);
	}

	/**
	 * Without a listener the event is dropped with VO_OSMP_ERR_UNINITIALIZE. Timed tags become
	 * customer-tag messages: param1 1 or 99 carries the raw bytes, 2 a String of the DASH emsg
	 * box, and anything else the MAX ID with a null payload. The timestamp is narrowed to int.
	 * Other IDs are posted unchanged.
	 */
	@Override
	public int onSendID3Event(int nId, int param1, int param2, Object obj) {
		if (mEventListener == null) {
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
		}
		
		if (nId == 33554464)
		{
			voOSTimedTag timedTag = (voOSTimedTag)obj;
			
			if (timedTag != null)
			{
				int customID = VO_OSMP_SRC_CUSTOMERTAGID.VO_OSMP_SRC_CUSTOMERTAGID_MAX.getValue();
				Object nObj = null;
				switch (param1) {
				case 1:
				case 99:
						customID = VO_OSMP_SRC_CUSTOMERTAGID.VO_OSMP_SRC_CUSTOMERTAGID_TIMEDTAG.getValue();
						nObj = timedTag.Data();
						break;
						
				case 2:
						customID = VO_OSMP_SRC_CUSTOMERTAGID.VO_OSMP_SRC_CUSTOMERTAG_DASH_EMSG_BOX.getValue();
						nObj = new String(timedTag.Data());
						break;
						
				default:
					break;
				}
				
				Message msg1 = Message.obtain(mEventHandler, 
						messageCustomerTag, 
						customID, 
						(int)timedTag.TimeStamp(),
						nObj
						);
				mEventHandler.sendMessage(msg1);

			}
		} 
		else {
			Message msg = mEventHandler.obtainMessage(nId, param1, param2, obj);
			mEventHandler.sendMessage(msg);
		}
		
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
	}
	
	/**
	 * Opens a media URL asynchronously with the software decoders.
	 */
	public VO_OSMP_RETURN_CODE loadVideoByUrl(String url) {
		
		VOOSMPOpenParam openParam = new VOOSMPOpenParam();

        openParam.setDecoderType(VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue()
                | VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue());

		open(url, VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC,
				VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_AUTO_DETECT, openParam);

		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}
	
	/**
	 * Opens an ad call URL asynchronously with the software decoders.
	 * @param url: extra url as ad call
	 * @return
	 */
	public VO_OSMP_RETURN_CODE loadAdCall(String url) {

		VOOSMPOpenParam openParam = new VOOSMPOpenParam();

        openParam.setDecoderType(VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue()
                | VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue());

		open(url, VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC,
				VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_AUTO_DETECT, openParam);

		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}
	
	/**
	 * Fails when a VOOSMPLicenseManager is in use and the open parameter carries a different license manager.
	 */
	public VO_OSMP_RETURN_CODE prepare(VOOSMPOpenParam initParam) {
		
		// After open, InitParams holds the replacement manager, so passing that same parameter
		// object here succeeds.
		VO_OSMP_RETURN_CODE ret = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;

		if (mUnifiedDrmLicMgr != null && mUnifiedDrmLicMgr instanceof VOOSMPLicenseManager
				&& mUnifiedDrmLicMgr != initParam.getDrmLicenseManager()) {
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
		}
		
		return ret;
	}
	
	/**
	 * Resets audio render and flushes the exported audio.
	 */
	public void resetAudioRender() {
		if (mAudioRender != null) {
			// The SEEK reason makes the render reconfigure its audio track; exported audio is
			// flushed only when export is on.
			mAudioRender.notifyReconfigAudioTrack( voAudioRender.UNSTABLE_REASON.SEEK );
		}
		if (mAudioRenderListener != null && mEnableAudioRenderExport) {
			mAudioRenderListener.flush();
		}
		
		voLog.enablePrintLog();
	}

	/**
	 * Sent as a String array under 50331697; the subtitle variant below uses 50331698.
	 */
	public int setPreferredAudioLanguage(String[] isoCode) {
		return setParameter( 50331697, isoCode ).getValue();
	}

	public int setPreferredSubtitleLanguage(String[] isoCode) {
		return setParameter( 50331698, isoCode ).getValue();
	}

	/**
	 * Stores the listener, then asks native to start emitting the event. A null listener is
	 * tolerated because handleMessage checks before calling it.
	 */
	public int setAnalyticsExportListener(VOOSMPAnalyticsExportListener listener) {
		if (!VOCommonPlayerJNI.mJNILoaded) {
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue();
		}
		mAnalyticsExportListener = listener;
		return mJNI.nativeEnableAnalyticsExportEvent();
	}

	public int setAnalyticsVoExportListener(VOOSMPAnalyticsExportListener listener) {
		if (!VOCommonPlayerJNI.mJNILoaded) {
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue();
		}
		mAnalyticsVoExportListener = listener;
		return mJNI.nativeEnableAnalyticsVoExportEvent();
	}
	
	/**
	 * Before init there is no render, so neither it nor the local flag changes.
	 */
	public int enableAudioRenderExport(boolean bEnable) {
		if (mAudioRender != null) {
			mAudioRender.enableAudioRenderExport(bEnable);
			mEnableAudioRenderExport = bEnable; 
		}
		return 0;
	}
	
	public VO_OSMP_RETURN_CODE setAudioRenderListener(VOOSMPAudioRenderListener listener) {
		if (!VOCommonPlayerJNI.mJNILoaded) {
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI;
		}
		mAudioRenderListener = listener;
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	/**
	 * Tells the view controller, under 4135, that the surface change is complete.
	 */
	public VO_OSMP_RETURN_CODE setSurfaceChangeFinished() {
		mVideoViewCtrl.SetParam(4135L, 1);
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

   /**
    * Default for both analytics listeners. The private constructor means only this class creates
    * instances.
    */
   public static final class NullAnalyticsExportListener implements VOOSMPAnalyticsExportListener{
		private NullAnalyticsExportListener() {
		}

		@Override
		public void onVOAnalyticsEvent() {
		}
	}

    /**
     * Stored only; the next start builds the matching UDP handler.
     */
    public VO_OSMP_RETURN_CODE configureSynchronousPlayback(VOSynchronousType type, String IP) {
        voSynchronousType = type;
        syncServerIP = IP;
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /**
     * Closes and forgets the handler, so repeated calls do nothing more.
     */
    public void stopSynchronousPlayback() {
        if (syncUDPHandler != null) {
            syncUDPHandler.close();
            syncUDPHandler = null;
        }
    }
}
