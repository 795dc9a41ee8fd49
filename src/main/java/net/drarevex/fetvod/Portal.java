/*
 * Shows a full-screen video player over the game-engine views and reports back to native code when
 * it closes. triggerPlay parses a JSON play message into fields and posts showPlayer(VISIBLE),
 * which builds the surface, the player and the on-screen controls. The surface callback then
 * starts playback, or for play type "04" first checks server time against the program start.
 * Server calls go through ApiTaskHelper with a reflectively looked-up callback; an EA001 or EA002
 * status queues the call in mTokenCal and starts doGetAccessToken, then doGetAuthToken, and
 * onGetAuthTokenDone replays the queue. Timers and UI updates run as Runnables on mHandler,
 * showPlayer(GONE) tears everything down through clearPlayer, and login, logout and Facebook
 * sharing are also driven from here.
 */
package net.drarevex.fetvod;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.input.InputManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.internal.WebDialog;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fet.csp.android.login.CSPLogin;
import com.obtario.player.WalkPlayer;
import com.obtario.wgcode.lib.WgCodeActivity;
import com.obtario.wgcode.lib.WgCodeHelper;
import com.obtario.wgcodeplayer.WGCodePlayer;
import com.obtario.wgcodeplayer.WGCodePlayer.WGCODEPLAYER_STATE;
import com.obtario.wgcodeplayer.WGCodePlayerListener;
import com.obtario.wgcodeplayer.ObtarioPlayer;
import com.obtario.wgcodeplayer.ObtarioPlayer.PLAYER_TYPE;
import com.obtario.wgcodeplayer.ObtarioPlayer.WGPLAYER_TYPE;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsConfigurator;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;

import java.io.File;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.drarevex.fetvod.player.ImageManager;
import net.drarevex.fetvod.player.MyRelativeLayout;
import net.drarevex.fetvod.player.PlayerComponent;
import net.drarevex.fetvod.player.VerticalSeekBar;
import net.drarevex.fetvod.service.APIRequestListener;
import net.drarevex.fetvod.service.APIRunner;
import net.drarevex.fetvod.service.ApiTaskHelper;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Portal extends WgCodeActivity {
	/** Constants **/
	private static final String LOG_TAG = "LogVideoStore";
	/**
	 * Set true at the start of onCreate and false in onDestroy. It is static, so isRunning can
	 * answer without an instance.
	 */
	private static boolean bIsRunning = false;
	
	/**
	 * Points at the most recently created instance, assigned in onCreate; nothing in this class
	 * clears it.
	 */
	public static WgCodeActivity m_activity;
	
	/** Members **/
	
	
	// csp login
	private CSPLogin csp;
    /**
     * Created with the looper of the thread that constructs the activity. Every timer Runnable and
     * every result from a background thread is posted here, so player and view calls all run on
     * that one thread.
     */
    private Handler mHandler = new Handler();
    
    //for facebook 
    private String strTitle;
    /**
     * With strTitle, these hold the latest share request. The login callback is registered only
     * once, so it reads these fields at the time login succeeds instead of capturing the arguments
     * of the first call.
     */
    private String strSubtitle;
    private String strContexttext;
    private String strUrl;
    private String strIcon;
    private String strAction;
    
    /**
     * Created on the first doFacebook call. While it is null, onActivityResult forwards nothing to
     * Facebook.
     */
    private CallbackManager fbCallbackManager;
	
	//for player
	private RelativeLayout playerLayout;
	/**
	 * A new SurfaceView is made for each showPlayer(VISIBLE); MyVideoView adds it as its child and
	 * sizes it to the video ratio.
	 */
	private SurfaceView mSurfaceView;
	private MyVideoView myVideoView;
	/**
	 * The inflated control layout. onPause removes it from playerLayout and onResume adds it back
	 * while the player is showing.
	 */
	private View view;
	
	/**
	 * Null from clearPlayer until the next initPlayerView. The token callbacks test it to drop
	 * answers that arrive after the player has closed.
	 */
	private ObtarioPlayer player;
	private PlayerComponent playerComponent;
	
	/**
	 * Width divided by height. triggerPlay sets it, falling back to 1.78 for text that does not
	 * parse or a value of zero or less; clearPlayer resets it to 0, so triggerPlay must run before
	 * each show.
	 */
	private float videoRatio;
	private int duration;
	/**
	 * Second picked on the seek bar, updated only while the user drags and used when the drag
	 * ends.
	 */
	private int nowProgress;
	private String mStrPlayerUrl;
	/**
	 * The last player error code. onTime clears both error fields, so they are non-empty only when
	 * no time tick has come since the error; sentRejectedAPI uses that to choose between the error
	 * message and the slow-network hint.
	 */
	private String mStrPlayerErrorCode;
	private String mStrPlayerErrorMsg;
	
	private boolean fullScreen = false;
	private boolean firstTime = true;
	private ImageManager imageManager;

    public static boolean bSeeking = false;
	
	/**
	 * These Runnables are created in initUIComponent, posted on mHandler, and removed and nulled
	 * in clearPlayer.
	 */
	private Runnable closeUIRunnable;
	private Runnable epgTitleRunnable;
	private Runnable rejectRunnable;
    private Runnable timerRunnable;
	private Runnable checkRejectRunnable;
	private Runnable playerErrorMsgRunnable;
	private Runnable retryRunnable;
	private Runnable slowRunnable;
	
	
	/**
	 * Replaced by onGetAccessTokenDone. triggerPlay also writes the current value into each
	 * chapter image link.
	 */
	private String strAccessToken;
	private String strAuthToken;
	private String strCuid;
	private boolean bTrailer;
	private String mStrClassification;
	
	/**
	 * True from doGetAccessToken until an auth token arrives. While it is true, each request
	 * method either queues itself in mTokenCal or simply returns.
	 */
	private boolean tokenExpired = false;			//實作平行API的Token更新
	
	/**
	 * The last distinct player time seen in onTime, or -1 when there is none; onError and the
	 * slow-retry button save it as errorReseek to resume from.
	 */
	private int nowTimeRecord = -1;
	/**
	 * Counts changes of the player time. On the eighth change onTime resets it and uploads the
	 * play record.
	 */
	private int countSecond = 0;
	private int errorReseek = 0;
	private int errorTime = 0;
	private int blockTime = 0; 
	/**
	 * Last second reported by onTime. A value of -1 stops doUpdateTime from sending anything.
	 */
	private int iNowTime = -1;
	private int playerTotalTime = 0;
	/**
	 * PlayerType from the play message; 3 selects the WG player in smooth-streaming mode and
	 * changes the retry and seek handling.
	 */
	private int playerType = 0;
	
	
	/**
	 * Play type code from triggerPlay: "01" on demand, "02" live stream, "03" real-time channel
	 * with a program guide, "04" horse racing.
	 */
	private String strPlayType = "";
	
	/**
	 * This field and the ten after it are copied from the play message and sent unchanged in the
	 * URL request in doGetUrl, except Bitrate and FileKey, which the quality buttons and
	 * onGetVideoDataDone replace.
	 */
	private String DeviceCode = "";
	private String Protocol = "";
	private String Type = "";
	private String FileKey = "";
	private String ChannelCode = "";
	private String UrlType = "";
	private String Bitrate = "";
	private String IdentityCode = "";
	private String DeviceName = "";
	private String Optional = "";
	private String strVideoCode;
	private String strEpisodeCode;
	/**
	 * Seconds since playVideo, counted by timerRunnable up to 60. End-of-content and error
	 * handling ask the server about rejection only once it has reached 15.
	 */
	private int iStartTimer = 0;
	/**
	 * Filled by onCheckEpisodeDone; onListUserPlayRecordDone and onAddPlayRecordDone later update
	 * the seen flags and play records. Its indexes match miChapterClickIndex.
	 */
	private ArrayList<EpisodeData> mEpisodeData = new ArrayList<EpisodeData>();	//視頻選集的資料
	/**
	 * Rank the user picked or the server returned. m_prevRank keeps the last confirmed value, so
	 * doSetVideoRankListener sends a request only when they differ.
	 */
	private int iUserRank = 0;
	/**
	 * Start of a horse-racing program, parsed in triggerPlay. If the server time is earlier, a
	 * countdown runs instead of playback.
	 */
	private Date ProgramTime;
	/**
	 * When BitrateGroup is present it holds Smooth, Quality and Auto in that order; the quality
	 * buttons index into it.
	 */
	private ArrayList<String> mBitrateData = new ArrayList<String>();
	private int m_prevRank = 0;
	
	// for api tokenkey update
	private Set<RefreshTokenCal> mTokenCal = new HashSet<RefreshTokenCal>();
	/**
	 * Index in mEpisodeData of the episode now playing. doAddPlayRecord sends it as the tag and
	 * uses it as the key in m_tmpDurationDict.
	 */
	private int miChapterClickIndex = 0;
	/**
	 * Play record of the chosen episode as "HH:MM:SS". onGetVideoDataDone reads hours, minutes and
	 * seconds from fixed character positions, so the format must stay exact.
	 */
	private String mStrPlayRecord = "00:00:00";
	/**
	 * Start second for on-demand playback, used when the open completes. Zero or less starts from
	 * the beginning.
	 */
	private int iPreSeekSec = 0;
	/**
	 * Each retry counter is compared with greater-than, so a request runs while its counter is 0
	 * to 3 and stops after the fourth token failure. showPlayer(VISIBLE) resets all counters.
	 */
	private int RETRY_COUNT_MAX = 3;
	private int m_retry_ADD_PLAY_RECORD = 0;
	private int m_retry_GET_VIDEO_DATA = 0;
	private int m_retry_GET_VIDEO_URL = 0;
	private int m_retry_GET_USER_FAVORITE = 0;
	private int m_retry_ADD_USER_FAVORITE = 0;
	private int m_retry_DEL_USER_FAVORITE = 0;
	private int m_retry_GET_USER_RANK = 0;
	private int m_retry_UPDATE_USER_RANK = 0;
	private int m_retry_GET_VIDEO_EPCODE = 0;
	/**
	 * Maps an episode index tag to the last time string sent in doAddPlayRecord, so
	 * onAddPlayRecordDone can copy it into the matching episode.
	 */
	public Bundle m_tmpDurationDict;
	private String mStrVideoName;
	private String strUserAgent;
	private Runnable countingDown = null;
	/**
	 * Chapter rows with "time", "title" and "image". epgData maps an EpgDate key, compared with
	 * today's yyyyMMdd in epgTitleRunnable, to that day's program rows.
	 */
	private ArrayList<HashMap<String, String>> chapterData;
	private HashMap<String,ArrayList<HashMap<String, String>>> epgData;
	/**
	 * Set only in triggerPlay for play type "04"; doGetSystemTime parses the server time with it.
	 */
	private SimpleDateFormat formatDate;
	/**
	 * Set before a retry; the next CMD_OPEN clears it and resumes from errorReseek instead of the
	 * normal start position.
	 */
	private boolean isErrorRetry = false;
	/**
	 * Address taken in triggerPlay. sentRejectedAPI compares the current address with it to tell a
	 * network change from a stall.
	 */
	private String currentIPAddress;
	/**
	 * Set only when onPause actually paused playback, so onResume resumes only what it paused.
	 */
	private boolean isBackgroundPause = false;
	//volume control
	private AudioManager audioManager;
	private VerticalSeekBar vVolumeSeekBar;
	private ImageView mPreviewImg;
	private ImageView mVideoIconImg;
	
	/**
	 * Used only on API 16 and later, where onCreate registers the mouse listener; onDestroy
	 * unregisters it.
	 */
	private InputManager mIm;
	private InputManager.InputDeviceListener mInputDeviceListener;
	
	public static final boolean SHOW_VERSION = false;
	/**
	 * Milliseconds the controls stay visible after the last touch before closeUIRunnable hides
	 * them.
	 */
	private static final int UIDelay = 8000; 
	
	/**
	 * Set to 0 when the class loads.
	 */
	static int PlayReadyTestIndex;
	
	static {
		// Loads the native library once when the class initializes; the native methods declared
		// below can only be called after it is loaded.
		System.loadLibrary("game");
		PlayReadyTestIndex = 0;
	}
	
	/**
	 * Sets up process-wide state, the hidden player container and analytics. The player itself is
	 * built later, in showPlayer.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so that isRunning already reports true during base-class
		// setup.
		bIsRunning = true;
		
        super.onCreate(savedInstanceState);
        
        m_activity = this;
		
	    m_tmpDurationDict = new Bundle();	        
	    
        // initPlayer stores the player settings file under this files directory, so the directory
        // has to exist first.
        File file = new File(getApplicationInfo().dataDir + "/files");
        if (!file.exists()) {
        	file.mkdirs();
        }
        
        // 初期 Singleton
        JNIObject.getJniObject(this); 
        
        // 加入 mouse support
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
        	// Only additions are handled: when a device that reports the mouse source bits is
        	// attached, native code is told.
        	mIm = (InputManager)getSystemService(Context.INPUT_SERVICE);
        	mIm.getInputDeviceIds();
        	mIm.registerInputDeviceListener(mInputDeviceListener = new InputManager.InputDeviceListener()
            {
				@Override
				public void onInputDeviceAdded(int deviceId) {
					InputDevice device = InputDevice.getDevice(deviceId);
					int sources = device.getSources();
					
					// All mouse bits must be present, not just one shared bit.
					if ((sources & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE)
						nativeMouseConnected();
				}

				@Override
				public void onInputDeviceChanged(int deviceId) {
				}

				@Override
				public void onInputDeviceRemoved(int deviceId) {
				}     	
            }, null);
        }
        
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        
        // 加入 player layout
        playerLayout = new RelativeLayout(this);
        ViewGroup.LayoutParams layoutParamsFull = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
				                                          ViewGroup.LayoutParams.MATCH_PARENT);
        // Added over the engine's content and hidden; showPlayer switches it between GONE and
        // VISIBLE.
        addContentView(playerLayout, layoutParamsFull);
        playerLayout.setVisibility(View.GONE);
        
        // Initial Webtrends
        
        try {
        	// A failure to configure or start analytics is only printed, and creation goes on.
        	WebtrendsConfigurator.ConfigureDC(this);
    		final Map<String, String> attrib = new HashMap<String, String>();
            attrib.put("appType", "Native");
            WebtrendsDataCollector.getInstance().onActivityStart("NativeApp", attrib);
        } catch (IllegalWebtrendsParameterValueException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Undoes onPause: resumes playback only if onPause paused it, and adds the control layout back
	 * while the player is showing.
	 */
	@Override
	protected void onResume() {
        super.onResume();
        
        if (playerLayout.getVisibility() == View.VISIBLE) {
            if (player != null && player.getNowPlayerType() == PLAYER_TYPE.PLAYER_TYPE_WGPLAYER) {
                
                if (isBackgroundPause)
                    player.resume();
                
            } else if (player != null && player.getNowPlayerType() == PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER) {
                if (isBackgroundPause)
                    player.resume();
            }
            
            // onPause removed this view, so it is added again here; the flag is then cleared
            // whether or not the player was showing.
            playerLayout.addView(view, new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.FILL_PARENT,
					        RelativeLayout.LayoutParams.FILL_PARENT));
        }
        
        isBackgroundPause = false;
	}
	
	/**
	 * Pauses only a player in STATE_PLAY and records that, then detaches the control layout before
	 * the analytics pause event.
	 */
	@Override
    protected void onPause() {
        if (playerLayout.getVisibility() == View.VISIBLE) {
                if (player != null && player.getState() == WGCodePlayer.WGCODEPLAYER_STATE.STATE_PLAY && player.getNowPlayerType() == PLAYER_TYPE.PLAYER_TYPE_WGPLAYER) {
                    player.pause();
                    isBackgroundPause = true;
                } else if (player != null && player.getState() == WGCodePlayer.WGCODEPLAYER_STATE.STATE_PLAY && player.getNowPlayerType() == PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER) {
                    player.pause();
                    isBackgroundPause = true;
                }
            playerLayout.removeView(view);
        }
        
        try{
        	final Map<String, String> attrib = new HashMap<String, String>();
        	attrib.put("appType", "Native");
            WebtrendsDataCollector.getInstance().onActivityPause("NativeApp", attrib);
        } catch (IllegalWebtrendsParameterValueException e) {
			e.printStackTrace();
		}
        
        super.onPause();
    }
	
	@Override
	protected void onStop() {
		try{
			final Map<String, String> attrib = new HashMap<String, String>();
			attrib.put("appType", "Native");
            WebtrendsDataCollector.getInstance().onActivityEnd("NativeApp", attrib);
		} catch (IllegalWebtrendsParameterValueException e) {
			e.printStackTrace();
		}
	    
		super.onStop();
	}
    
	/**
	 * Unregisters the mouse listener and clears the running flag; player cleanup is left to
	 * showPlayer(GONE).
	 */
	@Override 
	protected void onDestroy() { 
		super.onDestroy(); 
		
		bIsRunning = false;
		
		if (mIm != null && mInputDeviceListener != null) {
			mIm.unregisterInputDeviceListener(mInputDeviceListener);
			mInputDeviceListener = null;
		}
	}
	
	public static boolean isRunning() {
		return bIsRunning;
	}
	
    /** CSP **/
    
    private final class MyOnRCListener implements CSPLogin.OnRCListener {
	    /**
	     * Maps the login result text to a native action code: "true" gives 0 with the user id,
	     * "false" gives 1, "cancel" gives 2, and the id stays the text "null" unless login
	     * succeeded. Any other result is not passed on.
	     */
	    @Override
	    public void notifyRC(String result, String uid, String paidtype, String subtype, boolean checkedSecurity) {
	    	int action = -1;
	    	String id = "null";
	    	
	    	if (result.equals("true")) {
	    		action = 0;
	    		id = uid;
	    	}
			else if (result.equals("false")) {
				action = 1;
			}
			else if (result.equals("cancel")) {
				action = 2;
			}
	    	
			if (action != -1)
				nativeSetFetLoginResult(action, id);
		}
    }
    
    /**
     * Posts to mHandler so the login client runs on the handler thread. The client is created once
     * and kept, but a fresh listener is set on each call.
     */
    public void doLogin(final String id, final String pass, final String type, final String style, 
    		            final String level, final String event, final boolean checked) {
    	mHandler.post(new Runnable() {
            public void run() {
        		if (csp == null)
        			csp = new CSPLogin(Portal.this);
        		 
        		csp.setRCListener(new MyOnRCListener());
        		csp.doAuthenticUser(id, pass, type, style, level, event, checked);
           }
        });
    }

    /**
     * Loads the user's rank for the current video. It stops after too many token failures, queues
     * itself while a token refresh is pending, and clears iUserRank before sending.
     */
    private void doCheckUserRank() {
    	if (m_retry_GET_USER_RANK > RETRY_COUNT_MAX) {
    		Log.d("IO", "Retry m_retry_GET_USER_RANK more then max");
    		return;
    	}
        
        if (tokenExpired) { 
            mTokenCal.add(RefreshTokenCal.GET_USER_RANK);
            return;
        }

        iUserRank = 0;

        // ApiTaskHelper calls back a public method of this class found by name with
        // ApiParameterTypes. Renaming or changing the signature of an onXxxDone method makes the
        // lookup fail, and null is passed on after the stack trace.
        java.lang.reflect.Method refreshMethod = null;

        try {
        refreshMethod = Portal.class.getMethod("onCheckUserRankDone", ApiTaskHelper.ApiParameterTypes);
    	} catch (NoSuchMethodException e) {
    		e.printStackTrace();
    	}
        
        ApiTaskHelper.doCheckUserVideoRank(getString(R.string.THE_API_HOST), strUserAgent, strAccessToken, strAuthToken, 
        		                           strVideoCode, this, refreshMethod);
    }
    
    /**
     * An EA001 or EA002 status bumps the retry count, queues this call and refreshes the token.
     * Otherwise the first result's rank is shown and becomes the confirmed rank; a rank of 0 shows
     * the star button as unrated.
     */
    public void onCheckUserRankDone(int status, JSONObject jsonResult) {
    	JSONObject jsonStatus = jsonResult.optJSONObject("status");
    	 
    	if (jsonStatus != null) {
    		String code = jsonStatus.optString("code");
    		String msg = jsonStatus.optString("msg");
    		
    		if ("EA001".equals(code) || "EA002".equals(code)) {
    			m_retry_GET_USER_RANK++;
    			
    			mTokenCal.add(RefreshTokenCal.GET_USER_RANK);
    			doGetAccessToken();
    		}
    		else {
    			JSONArray results = jsonResult.optJSONArray("results");

        		if (results != null && results.length() > 0) {
        			JSONObject result = results.optJSONObject(0);
        			
        			if (result != null) {
        				iUserRank = result.optInt("rank");

        				if (iUserRank > 0)
        					playerComponent.setStarBtnHaveRank(true);
        				else 
        					playerComponent.setStarBtnHaveRank(false);
        				
        				m_prevRank = iUserRank;
        				playerComponent.setStarNum(iUserRank);
        			}
        		}
    		}
    	}
    }
    
    /**
     * Sends iUserRank for the current video. While a token refresh is pending it returns without
     * queueing; only an EA status in the reply queues UPDATE_USER_RANK.
     */
    private void doSetVideoRank() {
    	if (m_retry_UPDATE_USER_RANK > RETRY_COUNT_MAX) {
    		Log.d("IO", "Retry m_retry_UPDATE_USER_RANK more then max");
    		return;
    	}
        
		if (tokenExpired)
				return;

        java.lang.reflect.Method refreshMethod = null;

        try {
        refreshMethod = Portal.class.getMethod("onSetVideoRankDone", ApiTaskHelper.ApiParameterTypes);
    	} catch (NoSuchMethodException e) {
    		e.printStackTrace();
    	}
        
        ApiTaskHelper.doSetUserVideoRank(getString(R.string.THE_API_HOST), strUserAgent, strAccessToken, strAuthToken, 
        		                           strVideoCode, iUserRank, this, refreshMethod);        
	}
    
    /**
     * Starts from the failure text, lets any server message replace it, and switches to the
     * success text only when a first result is present. The message box and star button are shown
     * and re-enabled in every case, including token failure.
     */
    public void onSetVideoRankDone(int status, JSONObject jsonResult) {
    	JSONObject jsonStatus = jsonResult.optJSONObject("status");
    	String boxmsg = "評分失敗";
    	
    	if (jsonStatus != null) {
    		String code = jsonStatus.optString("code");
    		String msg = jsonStatus.optString("msg");
    		if (msg.isEmpty() == false)
    			boxmsg = msg;
    		
    		if ("EA001".equals(code) || "EA002".equals(code)) {
    			m_retry_UPDATE_USER_RANK++;
    			
    			mTokenCal.add(RefreshTokenCal.UPDATE_USER_RANK);
    			doGetAccessToken();
    		}
    		else {
    			JSONArray results = jsonResult.optJSONArray("results");

        		if (results != null && results.length() > 0) {
        			JSONObject result = results.optJSONObject(0);
        			
        			if (result != null) {
            			playerComponent.setStarBtnHaveRank(true);
        				playerComponent.setStarNum(iUserRank);
        				
        				boxmsg = "評分成功";
        				
            			m_prevRank = iUserRank;
        			}
        		}
    		}
    	}
    	
    	playerComponent.doShowMsgBox(boxmsg);
		playerComponent.activateStarBtn();
    }
    
    /**
     * Loads the episode list for strEpisodeCode. That code is cleared in triggerPlay and may be
     * set by onGetVideoEPCodeDone; when it is empty the episode view is hidden and no request is
     * sent.
     */
    private void doCheckEpisode() {
        if (tokenExpired) { 
        	mTokenCal.add(RefreshTokenCal.GET_VIDEO_EPISODE);
        	return;
        }
        
        mEpisodeData.clear();
        
        java.lang.reflect.Method refreshMethod = null;
        
        try {
            refreshMethod = Portal.class.getMethod("onCheckEpisodeDone", ApiTaskHelper.ApiParameterTypes);
        	} catch (NoSuchMethodException e) {
        		e.printStackTrace();
        	}
        
        if (strEpisodeCode.isEmpty() == false)
        	ApiTaskHelper.doGetEpisodeVideo(getString(R.string.THE_API_HOST), strUserAgent, strAccessToken, strEpisodeCode, DeviceCode, this, refreshMethod);
        else 
        	playerComponent.setSetViewShowData(false);
    }
    
    /**
     * Rebuilds mEpisodeData from the results, marking the current video as seen, finds its index
     * for miChapterClickIndex, and then asks for the user's play records. When results is missing
     * or empty, the list stays empty and the UI is not changed.
     */
    @SuppressWarnings("null")
	public void onCheckEpisodeDone(int status, JSONObject jsonResult) {
        JSONObject jsonStatus = jsonResult.optJSONObject("status");

        if (jsonStatus == null)
            return;

        String code = jsonStatus.optString("code");
        if ("EA001".equals(code) || "EA002".equals(code)) {
            mTokenCal.add(RefreshTokenCal.GET_VIDEO_EPISODE);
            doGetAccessToken();
            return;
        }
        
        JSONArray results = jsonResult.optJSONArray("results");

        if (results != null && results.length() > 0) {
            
            for (int i = 0; i < results.length(); i++) {
                JSONObject result = results.optJSONObject(i);
                
                if (result != null) {
                    EpisodeData eData = new EpisodeData();
                    
                    eData.mstrVideoCode = result.optString("videocode");
                    eData.mstrVideoName = result.optString("videoname");
                    eData.mstrPlayRecord = "00:00:00";
                    
                    if ( strVideoCode.equals(eData.mstrVideoCode) ) {
                        eData.mbHaveSeen = true;
                    }
                    else {
                        eData.mbHaveSeen = false;
                    }
                    
                    mEpisodeData.add(eData);
                }
            }
            
            // Play records are requested only after the list exists, because
            // onListUserPlayRecordDone matches records against mEpisodeData by video code.
            if (mEpisodeData.size() > 0)
            {
            	 for (int i = 0; i < mEpisodeData.size(); i++)
	                 {
	                 		boolean result = strVideoCode.equals(mEpisodeData.get(i).mstrVideoCode);
	
	                		if(result)        	                        	 	   	
	                		{
	                			miChapterClickIndex = i;
	                			Log.d("IO", "First miChapterClickIndex=" + miChapterClickIndex);
	                			break;
	                		}
	                 }// for mEpisodeData.size()
            	 
            	 doListUserPlayRecord();
                 
                 // 設定UI 資料
                 playerComponent.setSetViewShowData(true);
            }
           else {// 沒有資料 ui 關閉選集btn
                 playerComponent.setSetViewShowData(false);
                }
        }
    }

    /**
     * Requests the user's play records for the episode. While a token refresh is pending it queues
     * LIST_USER_EPISODE, which onGetAuthTokenDone replays through doGetVideoEPCode.
     */
    private void doListUserPlayRecord() {
        
        if (tokenExpired) {
            mTokenCal.add(RefreshTokenCal.LIST_USER_EPISODE);
            return;
        }
        
        java.lang.reflect.Method refreshMethod = null;
        
        try {
            refreshMethod = Portal.class.getMethod("onListUserPlayRecordDone", ApiTaskHelper.ApiParameterTypes);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        
        ApiTaskHelper.doListPlayRecord(getString(R.string.THE_API_HOST), strUserAgent, strAccessToken, strAuthToken
        		                      ,strEpisodeCode, DeviceCode, this, refreshMethod);
    }
    
    /**
     * Merges both record groups of the first result, "limit" and "other", into mEpisodeData. Each
     * video code marks only the first matching episode as seen, and a non-empty play record
     * replaces its "00:00:00" default.
     */
    public void onListUserPlayRecordDone(int status, JSONObject jsonResult) {
        JSONObject jsonStatus = jsonResult.optJSONObject("status");
        
        if (jsonStatus == null)
            return;

        String code = jsonStatus.optString("code");
        if ("EA001".equals(code) || "EA002".equals(code)) {
            mTokenCal.add(RefreshTokenCal.LIST_USER_EPISODE);
            doGetAccessToken();
            return;
        }
        
        JSONArray results = jsonResult.optJSONArray("results");

        if (results != null && results.length() > 0) {
            JSONObject result = results.optJSONObject(0);
            
            if (result != null) {
                JSONObject limit = result.optJSONObject("limit");
                
                if (limit != null) {
                    JSONArray videos = limit.optJSONArray("videos");
                    
                    if (videos != null && videos.length() > 0) {
                        for (int i = 0; i < videos.length(); i++) {
                            JSONObject video = videos.optJSONObject(i);
                            
                            if (video != null) {
                                String videoCode = video.optString("videocode");

                                if (videoCode != null) {
                                    for (int j = 0; j < mEpisodeData.size(); j++) {
                                      
                                    	if (videoCode.equals(mEpisodeData.get(j).mstrVideoCode)) {
                                            mEpisodeData.get(j).mbHaveSeen = true;
                                            String playRecordStr = video.optString("playrecord");
                                            if (playRecordStr.isEmpty() == false) {
                                                mEpisodeData.get(j).mstrPlayRecord = playRecordStr;
                                            }
                                            
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                
                JSONObject other = result.optJSONObject("other");
                
                if (other != null) {
                    JSONArray videos = other.optJSONArray("videos");
                    if (videos != null && videos.length() > 0) {
                        for (int i = 0; i < videos.length(); i++) {
                            JSONObject video = videos.optJSONObject(i);
                            
                            if (video != null) {
                                String videoCode = video.optString("videocode");
                                if (videoCode != null) {
                                    for (int j = 0; j < mEpisodeData.size(); j++) {
                                        if ( videoCode.equals(mEpisodeData.get(j).mstrVideoCode) ) {
                                            mEpisodeData.get(j).mbHaveSeen = true;
                                            String playRecordStr = video.optString("playrecord");
                                            if (playRecordStr.isEmpty() == false
                                                    && mEpisodeData.size() > 0)
                                            {
                                                mEpisodeData.get(j).mstrPlayRecord = playRecordStr;
                                            }
                                            
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            
            // The merged list is handed to the UI only when results had at least one entry.
            playerComponent.setEpisodeData(mEpisodeData);
        }
    }
    
    /**
     * Asks whether the current video is already a favorite; the reply sets the like button's
     * state.
     */
    private void doCheckUserFavoriteVideo() {
    	if (m_retry_GET_USER_FAVORITE > RETRY_COUNT_MAX) {
    		Log.d("IO", "Retry m_retry_GET_USER_FAVORITE more then max");
    		return;
    	}
        
        if (tokenExpired) {
            mTokenCal.add(RefreshTokenCal.GET_USER_FAVORITE);
            return;
        }
        
        java.lang.reflect.Method refreshMethod = null;

        try {
        refreshMethod = Portal.class.getMethod("onCheckUserFavoriteVideoDone", ApiTaskHelper.ApiParameterTypes);
    	} catch (NoSuchMethodException e) {
    		e.printStackTrace();
    	}
        
        ApiTaskHelper.doCheckFavoriteVideo(getString(R.string.THE_API_HOST), strUserAgent, strAccessToken, strAuthToken, 
        		                           strVideoCode, this, refreshMethod);
    }
    
    /**
     * EA codes bump the retry count and refresh the token; otherwise the first result's
     * "alreadyexist" flag, false when absent, sets the like button.
     */
    public void onCheckUserFavoriteVideoDone(int status, JSONObject jsonResult) {
    	JSONObject jsonStatus = jsonResult.optJSONObject("status");
    	
    	if (jsonStatus != null) {
    		String code = jsonStatus.optString("code");
    		String msg = jsonStatus.optString("msg");

    		if ("EA001".equals(code) || "EA002".equals(code)) {
    			m_retry_GET_USER_FAVORITE++;
    			
    			mTokenCal.add(RefreshTokenCal.GET_USER_FAVORITE);
    			doGetAccessToken();
    		}
    		else {
    			JSONArray results = jsonResult.optJSONArray("results");

        		if (results != null && results.length() > 0) {
        			JSONObject result = results.optJSONObject(0);
        			
        			if (result != null) {
        				boolean bAlreadyExist = result.optBoolean("alreadyexist");

        				// callback ui function
        				
        				playerComponent.setLikesBtnState(bAlreadyExist);
        			}
        		}
    		}
    	}   	

    }
    
    /**
     * Returns false while a token refresh is pending, so the click handler leaves the button
     * enabled. Otherwise it sends the add or delete and returns true, and the button stays
     * disabled until the done callback re-enables it.
     */
    private boolean doSetUserFavoriteVideo(boolean add) {
        if (tokenExpired)
                return false;
        
        if (add)
                doAddUserFavorite();
        else
                doDelUserFavorite();
        
        return true;
    }
    
    /**
     * Adds the current video to favorites unless the retry cap is reached.
     */
    private void doAddUserFavorite() {
    	if (m_retry_ADD_USER_FAVORITE > RETRY_COUNT_MAX) {
    		Log.d("IO", "Retry m_retry_ADD_USER_FAVORITE more then max");
    		return;
    	}
    	
        java.lang.reflect.Method refreshMethod = null;

        try {
        refreshMethod = Portal.class.getMethod("onAddUserFavoriteVideoDone", ApiTaskHelper.ApiParameterTypes);
    	} catch (NoSuchMethodException e) {
    		e.printStackTrace();
    	}
        
        ApiTaskHelper.doAddFavoriteVideo(getString(R.string.THE_API_HOST), strUserAgent, strAccessToken, strAuthToken, 
        		                           strVideoCode, this, refreshMethod);        
    }
    
    /**
     * Removes the current video from favorites unless the retry cap is reached.
     */
    private void doDelUserFavorite() {
    	if (m_retry_DEL_USER_FAVORITE > RETRY_COUNT_MAX) {
    		Log.d("IO", "Retry m_retry_DEL_USER_FAVORITE more then max");
    		return;
    	}
    	
        java.lang.reflect.Method refreshMethod = null;

        try {
        refreshMethod = Portal.class.getMethod("onDelUserFavoriteVideoDone", ApiTaskHelper.ApiParameterTypes);
    	} catch (NoSuchMethodException e) {
    		e.printStackTrace();
    	}
        
        ApiTaskHelper.doDelFavoriteVideo(getString(R.string.THE_API_HOST), strUserAgent, strAccessToken, strAuthToken, 
        		                           strVideoCode, this, refreshMethod);               
    }
    
    /**
     * Success needs a first result with resultcode "success", which selects the like button; any
     * server message otherwise replaces the default failure text. The button is re-enabled and the
     * message shown in every case.
     */
    public void onAddUserFavoriteVideoDone(int status, JSONObject jsonResult) {
    	JSONObject jsonStatus = jsonResult.optJSONObject("status");
    	String boxmsg ="收藏失敗";
    	
    	if (jsonStatus != null) {
    		String code = jsonStatus.optString("code");
    		String msg = jsonStatus.optString("msg");
    		
    		if (msg.isEmpty() == false)
    			boxmsg = msg;
    		
    		if ("EA001".equals(code) || "EA002".equals(code)) {
    			m_retry_ADD_USER_FAVORITE++;
    			
    			mTokenCal.add(RefreshTokenCal.ADD_USER_FAVORITE);
    			doGetAccessToken();
    		}
    		else {
    			JSONArray results = jsonResult.optJSONArray("results");
    			
        		if (results != null && results.length() > 0) {
        			JSONObject result = results.optJSONObject(0);
        			
        			if (result != null) {
        				String resultCode = result.optString("resultcode");
        				
        				if ("success".equals(resultCode)) {
        					// callback ui 
        					playerComponent.setLikesBtnState(true);
        				
        					boxmsg = "收藏成功";
        				}
        			}
        		}
    		}
    	}
    	playerComponent.activateLikesBtn();
    	playerComponent.doShowMsgBox(boxmsg);
    }
    
    /**
     * The same flow as the add reply, but success deselects the like button.
     */
    public void onDelUserFavoriteVideoDone(int status, JSONObject jsonResult) {
    	JSONObject jsonStatus = jsonResult.optJSONObject("status");
    	String boxmsg ="取消收藏失敗";
    	
    	if (jsonStatus != null) {
            String code = jsonStatus.optString("code");
            String msg = jsonStatus.optString("msg");
    		
    		if (msg.isEmpty() == false)
    			boxmsg = msg;
    		
            if ("EA001".equals(code) || "EA002".equals(code)) {
            	m_retry_DEL_USER_FAVORITE++;
            	
                mTokenCal.add(RefreshTokenCal.DEL_USER_FAVORITE);
                doGetAccessToken();
            }
            else {
            	JSONArray results = jsonResult.optJSONArray("results");
            	
            	if (results != null && results.length() > 0) {
            		JSONObject result = results.optJSONObject(0);
            		
        			if (result != null) {
            			String resultCode = result.optString("resultcode");
    					
            			if ("success".equals(resultCode)) {
            				playerComponent.setLikesBtnState(false);
            			
            				boxmsg = "取消收藏";
            			}
                	}
            	}
            }
    	}
    	
		playerComponent.activateLikesBtn();
		playerComponent.doShowMsgBox(boxmsg);
    }
    
    /**
     * Posts the logout so the login client is used on the handler thread, creating it first if no
     * login has happened yet.
     */
    public void doLogout() {
    	mHandler.post(new Runnable() {
            public void run() {
        		if (csp == null)
        			csp = new CSPLogin(Portal.this);
        		
        		csp.doLogout();
           }
        });
    	
    	// The Facebook login always ends up cleared of token data.
    	LoginManager.getInstance().logOut();
    }
    
    /** End of CSP **/
    
    /** Facebook **/
    public void doFacebook(String title, String subtitle, String contexttext, String url, String icon, String action) {
    	strTitle = title;
    	strSubtitle = subtitle;
    	strContexttext = contexttext;
    	strUrl = url;
    	strIcon = icon;
    	strAction = action;
    	
    	// The login callback is registered on the first call only. On success it posts
    	// sendFacebook with the share fields as they are at that moment.
    	if (fbCallbackManager == null) {
    		fbCallbackManager = CallbackManager.Factory.create();
    		LoginManager.getInstance().registerCallback(fbCallbackManager, new FacebookCallback<LoginResult>() {
	            @Override
	            public void onSuccess(LoginResult result) {
	            	  mHandler.post(new Runnable() {
	    	      		public void run() {
	    	      			sendFacebook(strTitle, strSubtitle, strContexttext, strUrl, strIcon, strAction);
	    	      		}
	    	      	});
	            }

	            @Override
	            public void onCancel() {
	            }

	            @Override
	            public void onError(FacebookException error) {
	            }
	          });
    	}
    	
        mHandler.post(new Runnable() {
      		public void run() {
      			// Every call logs in afresh; the login result reaches the callback above.
      			LoginManager.getInstance().logInWithReadPermissions(Portal.this, new ArrayList<String>());
      		}
      	});
    }
        
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // This hands the login result back to the Facebook callback manager, which completes the login
        // started in doFacebook.
        if (fbCallbackManager != null)
            fbCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
    
    
    
    /**
     * Builds feed parameters from the non-null arguments and shows the feed dialog. A description
     * over 100 characters is cut to its first 99 plus "...", so a 150-character text becomes 102
     * characters.
     */
    private void sendFacebook(String title, String subtitle, String contexttext, String url, String icon, String action) {
    	Bundle postParams = new Bundle();
    	
    	if (title != null)
    		postParams.putString("name", title);
    	
    	if (contexttext != null) {
    		if (contexttext.length() > 100)
    			postParams.putString("description", contexttext.substring(0, 99) + "...");
    		else 
                postParams.putString("description", contexttext);
    	}
    		
    	if (subtitle != null)
          postParams.putString("caption", subtitle);
    	if (icon != null)
    		postParams.putString("picture", icon);
    	if (url != null)
    		postParams.putString("link", url);
    	
    	if (action != null)
    		postParams.putString("actions", action);
      
      	// The dialog's completion listener only reads the post id on success; errors and cancels
      	// are not acted on.
      	WebDialog feedDialog = (
              new WebDialog.Builder(Portal.this, "feed",
                      postParams)).setOnCompleteListener(new WebDialog.OnCompleteListener() {

                  @Override
                  public void onComplete(Bundle values,
                		  FacebookException error) {
                      if (error == null) {
                          String postId = values.getString("post_id");
                      }
                  }
              })
      
      .build();
      feedDialog.show();
    }

    /** End of Facebook **/
    
    /**
	 * get the preview img link to point img server
	 * @param context
	 * @param imgCode
	 * @param accessToken
	 * @param width
	 * @param height
	 * @return String
	 */
    public static String getPicLink(Context context, String imgCode, String accessToken, int width, int height) {
		// Plain concatenation with no encoding, for example host +
		// "image/resize?&access_token=T&imagecode=C&width=90&height=60" for the chapter thumbnails
		// built in triggerPlay.
		String link = context.getString(R.string.THE_API_HOST);
    	link += "image/resize?";
    	link += "&access_token=";
    	link += accessToken;
    	link += "&imagecode=";
    	link += imgCode;
    	link += "&width=";
    	link += width;
    	link += "&height=";
    	link += height;
    	return link;
	}
    
    /** native codes **/
    private native void nativePlayerDone(String playType);
    /**
     * clearPlayer calls nativePlayerDone with the play type after releasing the player; the other
     * two are called from the mouse listener and the login listener.
     */
    private native void nativeMouseConnected();
    private native void nativeSetFetLoginResult(int action, String id);
    /** native codes **/
    
    
    public void triggerPlay(String strJsonMessage, String ratio, int sec, String playType) throws JSONException {
        // Resets the per-play request state before parsing: the token queue, error fields, episode
        // code, token flag, and new chapter and guide containers.
        currentIPAddress = WgCodeHelper.deviceIPAddress();
        mTokenCal.clear();
        mStrPlayerErrorMsg = "";
        mStrPlayerErrorCode = "";
        strEpisodeCode = "";
        tokenExpired = false;
        chapterData = new ArrayList<HashMap<String, String>>();
        epgData = new HashMap<String, ArrayList<HashMap<String, String>>>();
        JSONObject obj = new JSONObject(strJsonMessage);
        // getJSONArray throws JSONException when "Fet3" is missing, and that exception goes to the
        // caller; an empty array returns without showing anything.
        JSONArray array = obj.getJSONArray("Fet3");
        
        if (array != null && array.length() != 0) {
            strPlayType = playType;
            
            String strProgramTime  = array.getJSONObject(0).optString("ProgramTime");
            
            // ProgramTime is parsed only for play type "04". A parse failure is printed and
            // ProgramTime keeps whatever it held before.
            if (strProgramTime != null && strPlayType.equals("04")){
                formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    ProgramTime = formatDate.parse(strProgramTime);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }
            
            // Defaults to 0 when PlayerType is absent, which chooses the non-WG path in
            // initPlayer.
            playerType = array.getJSONObject(0).optInt("PlayerType");
            JSONObject bitrateGroup = array.getJSONObject(0).optJSONObject("BitrateGroup");
            mBitrateData.clear();
            
            // All three entries are added even when empty, so the quality button indexes 0 to 2
            // always match this order.
            if (bitrateGroup != null) {
                String smooth = bitrateGroup.optString("Smooth");
                String qualtiy = bitrateGroup.optString("Quality");
                String auto = bitrateGroup.optString("Auto");
                
                mBitrateData.add(smooth);
                mBitrateData.add(qualtiy);
                mBitrateData.add(auto);
            }
            
            mStrPlayerUrl           = array.getJSONObject(0).optString("Url");
            DeviceCode               = array.getJSONObject(0).optString("DeviceCode");
            Protocol              = array.getJSONObject(0).optString("Protocol");
            Type                    = array.getJSONObject(0).optString("Type");
            FileKey                = array.getJSONObject(0).optString("FileKey");
            ChannelCode         = array.getJSONObject(0).optString("ChannelCode");
            UrlType                    = array.getJSONObject(0).optString("UrlType");
            Bitrate                    = array.getJSONObject(0).optString("Bitrate");
            IdentityCode          = array.getJSONObject(0).optString("IdentityCode");
            DeviceName               = array.getJSONObject(0).optString("DeviceName");
            Optional                = array.getJSONObject(0).optString("Optional");
            strUserAgent         = array.getJSONObject(0).optString("UserAgent");
            // Resume second for on-demand playback; 0 when absent.
            iPreSeekSec             = array.getJSONObject(0).optInt("PlayRecord");
            mStrVideoName           = array.getJSONObject(0).optString("VideoName");
            strCuid                    = array.getJSONObject(0).optString("Cuid");
            
            // Real-time channels read the required "Epg" array, which throws when missing, and
            // skip the token, video and chapter fields; every other type reads those fields and
            // the optional "Chapter" array.
            if (strPlayType != null && strPlayType.isEmpty() == false && strPlayType.equals("03")) {
                
                JSONArray arrayEpg = obj.getJSONArray("Epg");
                
                if ( arrayEpg != null ) {
                    
                    for (int i = 0; i < arrayEpg.length(); i++ ) {
                        String key          = arrayEpg.getJSONObject(i).optString("EpgDate");
                        JSONArray arrayEpgList    = arrayEpg.getJSONObject(i).optJSONArray("EpgData");
                        ArrayList<HashMap<String, String>> arrEpgData = new ArrayList<HashMap<String, String>>();
                        int aEpgListLength  = arrayEpgList != null ? arrayEpgList.length() : 0;
                        
                        for (int j = 0; j < aEpgListLength; j++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            
                            map.put("name", arrayEpgList.getJSONObject(j).optString("EpgName"));
                            map.put("time", arrayEpgList.getJSONObject(j).optString("EpgTime"));
                            // Start and end are kept as decimal text of an integer;
                            // epgTitleRunnable parses them back and compares them with minutes
                            // since midnight.
                            String endTime      = "" + arrayEpgList.getJSONObject(j).optInt("EpgEndTime");
                            String startTime  = "" + arrayEpgList.getJSONObject(j).optInt("EpgStartTime");
                            
                            map.put("endTime", endTime);
                            map.put("startTime", startTime);
                            arrEpgData.add(map);
                        }
                        
                        epgData.put(key, arrEpgData);
                    }
                }
                
            }
            else {
                
                mStrClassification      = array.getJSONObject(0).optString("Classification");
                bTrailer                = array.getJSONObject(0).optBoolean("Trailer");
                strAccessToken   = array.getJSONObject(0).optString("AccessToken");
                strAuthToken     = array.getJSONObject(0).optString("AuthToken");
                strVideoCode          = array.getJSONObject(0).optString("VideoCode");
                strEpisodeCode         = array.getJSONObject(0).optString("EpisodeCode");
                
                JSONArray arrayChapter = obj.optJSONArray("Chapter");
                
                if ( arrayChapter != null ) {
                    
                    for (int i = 0; i < arrayChapter.length(); i++ ) {
                        
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("time", arrayChapter.getJSONObject(i).optString("ChapterTime"));
                        map.put("title", arrayChapter.getJSONObject(i).optString("ChapterName"));
                        // Chapter thumbnails are requested at 90 by 60 with the access token held
                        // at parse time.
                        map.put("image", getPicLink(this, arrayChapter.getJSONObject(i).optString("ChapterImgCode")
                                , this.strAccessToken, 90, 60));
                        
                        chapterData.add(map);
                    }
                }
            }
            
            // For example "1.33" gives 1.33, while "abc" or "0" both give the 1.78 default.
            try {
                videoRatio = Float.parseFloat(ratio);
            } catch (NumberFormatException e) {
                videoRatio = 1.78f;
            }
            
            if (videoRatio <= 0.0f) {
                videoRatio = 1.78f;
            }
            
            // Posted, so the views are built on the handler thread and after this method returns.
            mHandler.post(new Runnable() {
                public void run() {
                    showPlayer(View.VISIBLE);
                }
            });
        }
    }
    
    /**
     * Opens the current URL, schedules the controls to hide, and restarts the one-second start
     * timer. The player and the Runnables must already exist, so it runs only after
     * showPlayer(VISIBLE); the real start happens later, in CMD_OPEN.
     */
    public void playVideo() {
        if (mStrPlayerUrl != null) {
            
            player.open(mStrPlayerUrl);
            
            mHandler.postDelayed(closeUIRunnable, UIDelay);
            iStartTimer = 0;
            mHandler.removeCallbacks(timerRunnable);
            mHandler.post(timerRunnable);
            
            if (player.getNowPlayerType() == PLAYER_TYPE.PLAYER_TYPE_WGPLAYER) {
                player.doWGPlayerResume();
            }
        }
    }
	
	/**
	 * GONE tears the player down through clearPlayer and gives the engine views back their
	 * visibility and focus. VISIBLE resets every retry counter, builds the views and player, and
	 * hides the engine views.
	 */
	private void showPlayer(int visible) {
		if(visible == View.GONE) {
			// remeber to reset the UI
			clearPlayer();
			
			if(playerLayout != null)
				playerLayout.removeAllViews();
			
			getCocos2dxGLSurfaceView().setVisibility(View.VISIBLE);
			getCocos2dxEditText().setVisibility(View.VISIBLE);
			getCocos2dxGLSurfaceView().requestFocus();
		}
		else if(visible == View.VISIBLE) {
			m_retry_ADD_PLAY_RECORD = 0;
			m_retry_GET_VIDEO_DATA = 0;
			m_retry_GET_VIDEO_URL = 0;
			m_retry_GET_USER_FAVORITE = 0;
			m_retry_ADD_USER_FAVORITE = 0;
			m_retry_DEL_USER_FAVORITE = 0;
			m_retry_GET_USER_RANK = 0;
			m_retry_UPDATE_USER_RANK = 0;
			m_retry_GET_VIDEO_EPCODE = 0;
			
			// initPlayerView must come first because it creates playerComponent, which
			// initUIComponent configures.
			initPlayerView();
			initUIComponent();
			
			getCocos2dxEditText().setVisibility(View.GONE);
			getCocos2dxGLSurfaceView().setVisibility(View.GONE);
			playerLayout.requestFocus();
		}
		
		playerLayout.setVisibility(visible);
	}
	
	/**
	 * Builds the video surface, the player if none exists, and the control component whose mode
	 * comes from the play type, then shows loading and starts the 15-second rejection check.
	 */
	private void initPlayerView() 
	{
		mSurfaceView = new SurfaceView(this);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		// MyVideoView adds mSurfaceView in its constructor, so the surface must be created before
		// it.
		myVideoView = new MyVideoView(this,videoRatio);
		playerLayout.addView(myVideoView, rlp);
		
		// initPlayer hands the new surface's holder to the player, so it runs after myVideoView
		// exists.
		if (player == null)
		{		    
		    initPlayer();
		}

		// surfaceCreated starts playback, or for "04" first fetches the server time.
		// surfaceDestroyed closes the whole player through a post, so losing the surface always
		// ends the session.
		myVideoView.setHoldCallback(new SurfaceHolder.Callback() {

			public void surfaceCreated(SurfaceHolder arg0) 
			{
                if ( !strPlayType.equals("04") )
                    playVideo();
                else {
                    doGetSystemTime();
                }
			}

			public void surfaceChanged(SurfaceHolder holder, int a, int w, int h) {

			}

			public void surfaceDestroyed(SurfaceHolder holder) {
				mHandler.post(new Runnable() {
                    public void run() 
                    {
						showPlayer(View.GONE);
					}
				});
			}
		});
		
		view = getLayoutInflater().inflate(R.layout.activity_player, null);
		RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		playerLayout.addView(view, rlp1);
		
        // Mode codes for PlayerComponent: live 0, on demand 2 with chapters and 0 without,
        // real-time 3, horse racing 4.
        if (strPlayType.equals("02")) { // LiveStream
            playerComponent = new PlayerComponent(this, view, 0, false);
        }
        else if (strPlayType.equals("01")){ // VOD
        	
            if ( chapterData.size() > 0 ) {
                playerComponent = new PlayerComponent(this, view, 2, false);
            }
            else {
                playerComponent = new PlayerComponent(this, view, 0, false);
            }
        }
        else if (strPlayType.equals("03")){ // RealTime
            playerComponent = new PlayerComponent(this, view, 3, false);
        }
        else if (strPlayType.equals("04")){ // vod horse racing
            playerComponent = new PlayerComponent(this, view, 4, false);
        }
        playerComponent.setPortalObject(this);
        
		playerComponent.changeUIState(PlayerComponent.STATE_LOADING);
        
        // check for rejection if still loading after 15 seconds
        mHandler.removeCallbacks(checkRejectRunnable);
        // If nothing cancels it within 15 seconds, checkRejectRunnable asks the server whether
        // playback was rejected. onTime and pause or stop cancel it.
        mHandler.postDelayed(checkRejectRunnable, 15000);
	}
	
	/**
	 * Fetches the server time on a new thread with 10-second connect and read timeouts and posts
	 * the result back to mHandler.
	 */
	private void doGetSystemTime() {
	    Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                HttpParams httpParameters = new BasicHttpParams();
                int timeoutConnection = 10000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                int timeoutSocket = 10000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                HttpClient client = new DefaultHttpClient(httpParameters);
                HttpGet httpGet = new HttpGet();
                try{
                    String strUrl = getString(R.string.THE_SYSTEM_TIME);
                    httpGet.setURI(new URI(strUrl));
                    HttpResponse response = client.execute(httpGet);
                    String result = EntityUtils.toString(response.getEntity(), "utf-8");
                    
                    // The server time uses the same "yyyy-MM-dd HH:mm:ss" format set in
                    // triggerPlay. A parse failure or any network error is printed, and
                    // playback then starts without a countdown.
                    if (playerComponent != null && !result.isEmpty()) {
                        
                        final Date _date = formatDate.parse(result);
                        // Posted back because the player and views are used only on the handler
                        // thread. If playerComponent is null or the body is empty, nothing is
                        // posted.
                        mHandler.post(new Runnable() {
                            public void run() {
                                // set the sync seconds to ui
                                
                                if (_date != null && ProgramTime != null && _date.before(ProgramTime)) {
                                    startCountDown(_date);
                                }
                                else {
                                    playVideo();
                                }
                                
                                // The horse-racing start event is sent whether the countdown runs
                                // or playback starts.
                                sendHorseStart();
                            }
                        });
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        public void run() {
                            if (playerComponent != null) {
                                playVideo();
                                sendHorseStart();
                            }
                        }
                    });
                }
            }
           
        });
        
        thread.start();
	}
	
	/**
	 * Sets the remaining seconds from the millisecond gap between the program start and the server
	 * time, for example 90 500 ms gives 90. The box then counts down once a second, and when it
	 * reaches zero the box is hidden and the player is closed.
	 */
	public void startCountDown(Date date) {
	    
	    long lTime = ProgramTime.getTime() - date.getTime();
        
        playerComponent.deadLineSeconds = (int)lTime / 1000;
        playerComponent.setTimeBody();
        playerComponent.showTimeBox(View.VISIBLE);
        
        countingDown = new Runnable() {
            @Override
            public void run() {
                playerComponent.deadLineSeconds--;
                playerComponent.setTimeBody();
                if ( playerComponent.deadLineSeconds > 0 ) {
                    mHandler.postDelayed(countingDown, 1000); 
                }
                else {
                    mHandler.removeCallbacks(countingDown);
                    playerComponent.showTimeBox(View.GONE);
                    showPlayer(View.GONE);
                }
            }
        };
        
        mHandler.postDelayed(countingDown, 1000);
	}
	
	/**
	 * Returns -1 when the package lookup fails.
	 */
	private int getCurrentVersionCode() {
		PackageManager packageManager = getPackageManager();
		String packageName = getPackageName();
		int versionCode = -1;
		try {
			PackageInfo info = packageManager.getPackageInfo(packageName, 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}
	
	/**
	 * Creates the player for the surface: playerType 3 asks for the WG player, anything else the
	 * file-plan player. The mode setup then follows the type the player reports it actually uses.
	 */
	private void initPlayer() { 
	    PLAYER_TYPE iPlayerType = PLAYER_TYPE.PLAYER_TYPE_VIDEOSTORE_FILEPLAN_PLAYER;

        if ( playerType == 3 ) {
            iPlayerType = PLAYER_TYPE.PLAYER_TYPE_WGPLAYER;
        }

	    // The player reads its settings from this file in the files directory that onCreate makes
	    // sure exists.
	    player = new ObtarioPlayer(this, mHandler, iPlayerType, getApplicationInfo().dataDir + "/files/" + getString(R.string.video_setting_file));
		player.setDisplay(myVideoView.getSurfaceView().getHolder());
		
		if(player.getNowPlayerType() == PLAYER_TYPE.PLAYER_TYPE_WGPLAYER) {
		    
		    // playerType 3 forces smooth-streaming mode; otherwise the WG decode mode follows the
		    // player's own setting, with auto-detect as the fallback.
		    if ( playerType == 3 ) {
                player.initWG(WalkPlayer.SMOOTH_STREAMING_MODE, null); 
            }
		    else if (player.getNowWGPlayerType() == WGPLAYER_TYPE.WGPLAYER_TYPE_HARD_DECODE_MODE)
			    player.initWG(WalkPlayer.HARD_DECODE_MODE, null);
			else if(player.getNowWGPlayerType() == WGPLAYER_TYPE.WGPLAYER_TYPE_SOFT_DECODE_MODE)
				player.initWG(WalkPlayer.SOFT_DECODE_MODE, null);
			else
				player.initWG(WalkPlayer.AUTO_DETECT_MODE, null);
		}
		else if(player.getNowPlayerType() == PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER)
			player.initNative();
		
		Log.d(LOG_TAG, "PlayerType  :" + player.getNowPlayerType());
		Log.d(LOG_TAG, "WGPlayerType:" + player.getNowWGPlayerType());
		Log.d(LOG_TAG, "Version     :" + player.getVersion());
		Log.d(LOG_TAG, "DISPLAY     :" + Build.DISPLAY);
		Log.d(LOG_TAG, "MODEL       :" + Build.MODEL);

		// The player's version text is also sent as its own user agent.
		player.setUserAgent(player.getVersion());

		// set listener
		player.setListener(new WGCodePlayerListener() {
			@Override
			public void onAsyncCmdComplete(WGCODEPLAYER_ASYNC_CMD eAsyncCMD) {
				switch(eAsyncCMD) {
				// When an open completes: a retry resumes from errorReseek when it is above zero;
				// other play types start live; on demand starts at iPreSeekSec, for example 125
				// gives start(125), or at 0. The UI then shows loading and the 15-second rejection
				// check restarts.
				case CMD_OPEN:
					{
                        
					    if (player != null) {
                        
                            bSeeking = false;
                            
                            if (isErrorRetry) {
                                isErrorRetry = false;
                                if(errorReseek > 0) {
                                    player.start(errorReseek);
                                    if(!strPlayType.equals("03") || !strPlayType.equals("04")){
                                        playerComponent.setCurrentTime(errorReseek*1000);
                                    }
                                } else {
                                    player.start();
                                }
					        
                            }
                            else if ( !strPlayType.equals("01") ) {
                                    player.start();
                            }
                            else {
                                if ( iPreSeekSec <= 0 )
                                    player.start(0);
                                else {
                                    player.start(iPreSeekSec);
                                }
                            }
                        
                            playerComponent.changeUIState(PlayerComponent.STATE_LOADING);
                            
                            mHandler.removeCallbacks(checkRejectRunnable);
                            mHandler.postDelayed(checkRejectRunnable, 15000);
                        
					    }
					}
					break;
				case CMD_START:
					{
					    
					    if(player != null)
					        playerTotalTime = player.getDuration();
					    
					    getCocos2dxGLSurfaceView().setVisibility(View.GONE);
					}
					break;
				// Stop and pause show the paused state and cancel the pending rejection check, so
				// a paused player is not reported as stalled.
				case CMD_STOP:
					{
					    if (playerComponent != null) {
					        playerComponent.changeUIState(PlayerComponent.STATE_PAUSE);
                            
                            mHandler.removeCallbacks(checkRejectRunnable);
					    }
					}
					break;
				case CMD_PAUSE:
					{
                        playerComponent.changeUIState(PlayerComponent.STATE_PAUSE);
                        
                        mHandler.removeCallbacks(checkRejectRunnable);
					}
					break;
				case CMD_RESUME:
					{
						getCocos2dxGLSurfaceView().setVisibility(View.GONE);
					}
					break;
				// A seek shows loading and restarts the 15-second rejection check, just as
				// buffering does.
				case CMD_SEEK:
					{
					    getCocos2dxGLSurfaceView().setVisibility(View.GONE);
                        playerComponent.changeUIState(PlayerComponent.STATE_LOADING);
                        
                        mHandler.removeCallbacks(checkRejectRunnable);
                        mHandler.postDelayed(checkRejectRunnable, 15000);
					}
					break;
				default:
					// do nothing
					break;
				}
			}

			@Override
			public void onBuffering(int iPercent) {
			    playerComponent.changeUIState(PlayerComponent.STATE_LOADING);
			}

			@Override
			public void onBufferingBegin() {
				// During a horse-racing countdown, buffering is ignored so the countdown box is
				// not covered by the loading state.
				if (strPlayType.equals("04") && playerComponent.deadLineSeconds > 0) 
				{
				    // Ignore
				}
				else 
				{
				    playerComponent.changeUIState(PlayerComponent.STATE_LOADING);
                    
                    mHandler.removeCallbacks(checkRejectRunnable);
                    mHandler.postDelayed(checkRejectRunnable, 15000);
				}
			}

			@Override
			public void onBufferingEnd() {
			    // With playerType 3 the seek flag clears only once the player is playing again;
			    // other players clear it on any buffering end.
			    if (playerType == 3) {
			        if (bSeeking && player.getState() == WGCODEPLAYER_STATE.STATE_PLAY) {
			            bSeeking = false;
			        }
			        
			    } else {
	                bSeeking = false;
			    }
                
                playerComponent.changeUIState(PlayerComponent.STATE_PLAY);
			}

			@Override
			public void onEndOfContent() {
			    // Real-time channels ignore end of content. Otherwise the player closes when it
			    // was playing near the end, within 10 seconds, or at time 0. A native player that
			    // has run 15 seconds asks about rejection instead, and a WG player closes.
			    if (strPlayType.equals("03")) {
			    }
			    else {
					if ( player != null && 
						player.getState() == WGCodePlayer.WGCODEPLAYER_STATE.STATE_PLAY && 
						  (player.getCurrentTime() > player.getDuration() - 10 ||  player.getCurrentTime() == 0)
					) {
						showPlayer(View.GONE);
					}  else if (player.getState() != WGCodePlayer.WGCODEPLAYER_STATE.STATE_CLOSED && 
							iStartTimer >= 15 && 
							player.getNowPlayerType() == PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER) {

							sentRejectedAPI();
							
					}   else if(player.getNowPlayerType() == PLAYER_TYPE.PLAYER_TYPE_WGPLAYER) {
					    showPlayer(View.GONE);
					}
			    }			    
			}

			@Override
			public void onError(String strErrorCode, String strErrorMsg) {
				// Saves the resume point and the error text for showPlayerErrorMsg. A rejection
				// check is sent only once playback has run 15 seconds and the player is not
				// closed.
				Log.e(LOG_TAG, "onError:" + strErrorCode + "-" + strErrorMsg);
				errorReseek = nowTimeRecord;
				mStrPlayerErrorCode = strErrorCode;
				mStrPlayerErrorMsg = strErrorMsg;
                if (player.getState() != WGCODEPLAYER_STATE.STATE_CLOSED && iStartTimer >= 15) {
           		     sentRejectedAPI();
                }
				
			}

			@Override
			public void onStatusReport(String strStateCode, String strStateMsg) {
			}
			
			@Override
			public void onTime(int iSec) {
				// Each tick clears the error fields, shows play, and cancels the rejection check.
				// Progress is shown for types other than "03" and "04", but not while the user
				// drags the seek bar; after eight distinct seconds the play record is sent.
				if (player != null) {
                    
                    mStrPlayerErrorCode = "";
                    mStrPlayerErrorMsg = "";
				    
                    if (player.getState() == WGCODEPLAYER_STATE.STATE_PLAY) {
                        playerComponent.changeUIState(PlayerComponent.STATE_PLAY);
                    }
                    mHandler.removeCallbacks(checkRejectRunnable);
                    
                    if ( !strPlayType.equals("03") && !strPlayType.equals("04") ) {
                        playerComponent.setDuration(player.getDuration() * 1000);
                        
                        if (bSeeking == false)
                        playerComponent.setCurrentTime(player.getCurrentTime() * 1000);
                    }

                    
                    if (nowTimeRecord != player.getCurrentTime())
                    {
                         nowTimeRecord = player.getCurrentTime();
                        countSecond++;
                    }
                        
                    if (countSecond >= 8) {
                        countSecond = 0;
                        doUpdateTime();
                    }
                    
					iNowTime = iSec;
					
					runSpecialCase(iSec);
				}
				
			}

			@Override
			public void onVideoSizeChange(int width, int height) {
			}
		});
	}
	
	/**
	 * doUpdateTime runs first because it needs the player, which is released at the end. Then
	 * every pending Runnable is removed and nulled, the counters and containers are reset, and the
	 * player is stopped, closed, released and reported done to native code.
	 */
	private void clearPlayer() {
        doUpdateTime();
        
        if (closeUIRunnable != null) {
            mHandler.removeCallbacks(closeUIRunnable);
            closeUIRunnable = null;
        }
        
        if (countingDown != null) {
            mHandler.removeCallbacks(countingDown);
            countingDown = null;
        }
        
        if (rejectRunnable != null) {
            mHandler.removeCallbacks(rejectRunnable);
            rejectRunnable = null;
        }
        
        if (slowRunnable != null) {
            mHandler.removeCallbacks(slowRunnable);
            slowRunnable = null;
        }
        
        if ( playerErrorMsgRunnable != null ) {
            mHandler.removeCallbacks(playerErrorMsgRunnable);
            playerErrorMsgRunnable = null;
        }
        
        if ( retryRunnable != null ) {
            mHandler.removeCallbacks(retryRunnable);
            retryRunnable = null;
        }
        
        if (checkRejectRunnable != null) {
            mHandler.removeCallbacks(checkRejectRunnable);
            checkRejectRunnable = null;
        }
        
        if ( timerRunnable != null ) {
            mHandler.removeCallbacks(timerRunnable);
            timerRunnable = null;
        }
        
        if ( epgTitleRunnable != null ) {
            mHandler.removeCallbacks(epgTitleRunnable);
            epgTitleRunnable = null;
        }
        
		fullScreen = false;
		firstTime = true;
		videoRatio = 0.0f;
		duration = 0;
		nowProgress = 0;
		nowTimeRecord = -1;
		countSecond = 0;
		iPreSeekSec = 0;
		errorReseek = 0;
		errorTime = 0;
		blockTime = 0;
		isErrorRetry = false;
		
		if (chapterData != null) {
			chapterData.clear();
			chapterData = null;
		}
		
		if (epgData != null) {
            epgData.clear();
            epgData = null;
        }
        
        if (playerComponent != null) {
            playerComponent.clear();
            playerComponent = null;
        }
        
        mStrPlayerUrl = null;
		
		// nativePlayerDone is called only when a player existed, so a second teardown does not
		// report again.
		if (player != null) {
			player.stop();
			player.close();
			player.release();
			player = null;
			
			nativePlayerDone(strPlayType);
		}
	}
	
	
	/**
	 * Creates the timer Runnables and wires every control of playerComponent. It relies on
	 * playerComponent, chapterData and the play type being set by initPlayerView and triggerPlay.
	 */
	private void initUIComponent() {
	    closeUIRunnable = new Runnable() {
            @Override
            public void run() {
                if (playerComponent.getObjectsVisible() == View.VISIBLE) {
                    playerComponent.setObjectsVisible(View.GONE, false);
                }
                
                // Low-profile mode dims the system UI along with hiding the controls.
                // SYSTEM_UI_FLAG_VISIBLE shows it again.
                myVideoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        };
	    
	    // Every 10 seconds finds today's program whose start is at or before the current minute
	    // and whose end is after it; for example 21:30 is minute 1290. It shows the fixed channel
	    // prefix with that name, or clears the title.
	    epgTitleRunnable = new Runnable(){
            @Override
            public void run() {
                Date date = new Date();
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                String nowDate = sdf.format(c.getTime());
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int min = c.get(Calendar.MINUTE);
                int nowTime = hour * 60 + min;
                ArrayList<HashMap<String, String>> startEpg;
                
                if (epgData != null)
                    startEpg = epgData.get(nowDate);
                else 
                    startEpg = null;
                
                int epgNum = startEpg != null? startEpg.size() : 0;
                int iId = -1;
                
                for (int i = 0; i < epgNum; i++){
                    HashMap<String, String> epgShow      = startEpg.get(i);
                    String StartTime     = epgShow.get("startTime");
                    
                    int iEndTime        = Integer.parseInt(epgShow.get("endTime"));
                    int iStartTime      = Integer.parseInt(StartTime);
                    
                    if (iEndTime > nowTime && iStartTime <= nowTime) {
                        iId = i;
                        break;
                    }
                }
                
                if (iId >= 0) {
                    
                    playerComponent.setMovieTitle("強檔電影頻道：" + startEpg.get(iId).get("name"));
                }
                else {
                    playerComponent.setMovieTitle("");
                }
                
                mHandler.postDelayed(epgTitleRunnable, 10 * 1000);
            }
	    };
	    
	    rejectRunnable = new Runnable(){
            @Override
            public void run() {
                playerComponent.showAccountText(View.VISIBLE);
            }
	    };
	    
        // Counts up once a second to 60 and then stops posting itself; playVideo resets it.
        timerRunnable = new Runnable() {
            public void run() {
                if (iStartTimer >= 60) {
                    mHandler.removeCallbacks(timerRunnable);
                    return;
                }
            
                iStartTimer++;
            
                mHandler.postDelayed(timerRunnable, 1000);
            }
        };
	    
	    checkRejectRunnable = new Runnable(){
            @Override
            public void run() {
                sentRejectedAPI();
            }
	    };
	    
	    slowRunnable = new Runnable(){
            @Override
            public void run() {
                playerComponent.showSlowText();
            }
	    };
	    
	    playerErrorMsgRunnable = new Runnable() {
	        @Override
	        public void run() {
	            showPlayerErrorMsg();
	        }
	    };
	    
	    retryRunnable = new Runnable() {
            @Override
            public void run() {
                playVideo();
            }
        };
	    
		// The slow-retry button text depends on the player type; the handler below closes the
		// player for playerType 3 and retries otherwise.
		playerComponent.setBtnSlowRetryWord(playerType);
        playerComponent.setFullScreenBtnState(fullScreen);
		playerComponent.setFullScreenBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fullScreen = !fullScreen;
				changeVideoSize();
                playerComponent.setFullScreenBtnState(fullScreen);
			}
		});

		//volume controller init
		vVolumeSeekBar = (VerticalSeekBar)findViewById(R.id.seekbar_volumebar);		
		// The volume bar mirrors the music stream, from 0 to its maximum; moving it sets the
		// volume and shows the system volume UI.
		audioManager  = (AudioManager)this.getSystemService(AUDIO_SERVICE);		
		
		vVolumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));    //获取系统最大音量
		vVolumeSeekBar.setClickable(true);
		vVolumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));		
		
		vVolumeSeekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(VerticalSeekBar seekBar, int progress,
					boolean fromUser) {
				audioManager.setStreamVolume(
						AudioManager.STREAM_MUSIC,
						progress,AudioManager.FLAG_SHOW_UI);
			}
			public void onStartTrackingTouch(VerticalSeekBar seekBar) {
			}
			public void onStopTrackingTouch(VerticalSeekBar seekBar) {
			}
	     });

        // Chapters and program guide are exclusive: the list shows chapters when there are any,
        // otherwise the guide when it has days.
        if (chapterData.size() > 0) {
            playerComponent.setListViewData(chapterData);
            playerComponent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    
                    mHandler.post(new Runnable() {
                         public void run() {
                    
                             playerComponent.updataMyListView();
                 
                         }
                    });
                    
                    
                    // A chapter jump is allowed only in UI states STATE_PLAY and STATE_PAUSE, which
                    // onBufferingEnd and stop/pause set. While STATE_LOADING is on, clicks are
                    // ignored.
                    if (playerComponent.getUIState() == PlayerComponent.STATE_PLAY || playerComponent.getUIState() == PlayerComponent.STATE_PAUSE) {
                        
                        // Chapter time "HH:MM:SS" is turned into seconds, for example "00:12:30"
                        // gives 750; a negative value is clamped to 0.
                        int chapterTime = timeStringToInteger( (String)chapterData.get(position).get("time") );
                        chapterTime = chapterTime < 0 ? 0 : chapterTime;
                        player.seek(chapterTime);
                        playerComponent.setCurrentTime(chapterTime * 1000);
                        
                        playerComponent.changeUIState(PlayerComponent.STATE_LOADING);
                        
                        mHandler.removeCallbacks(checkRejectRunnable);
                        mHandler.postDelayed(checkRejectRunnable, 15000);

                        playerComponent.setObjectsVisible(View.GONE, false);
                    }
                }
            });
            
            playerComponent.setOnItemScrollListener(new AbsListView.OnScrollListener() {
                
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                }
                
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    playerComponent.updataMyListView();
                }
            });
        }
        else if ( epgData != null && epgData.size() > 0) {
            playerComponent.setListViewEpgData(epgData);
        }

        
	    // Dragging only previews the time; the seek happens when the drag ends, and bSeeking keeps
	    // onTime from moving the bar meanwhile.
	    playerComponent.setSeekBarListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if(fromUser){ //主動要求改變播放位置
					nowProgress = progress;

                    playerComponent.setCurrentTimeOnly(nowProgress * 1000);
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
                bSeeking = true;
			}
			// A drop within the last 10 seconds seeks 10 seconds earlier, so with a maximum of
			// 3600 a drop at 3595 seeks to 3585; the UI shows the dropped time and then loading.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// calculate the time and reseek
				if(nowProgress >= seekBar.getMax() - 10)
					player.seek(nowProgress - 10);
				else
					player.seek(nowProgress);
				
                playerComponent.setCurrentTime(nowProgress * 1000);

                playerComponent.changeUIState(PlayerComponent.STATE_LOADING);
                
                mHandler.removeCallbacks(checkRejectRunnable);
                mHandler.postDelayed(checkRejectRunnable, 15000);
                
                bSeeking = false;
			}
	    	
	    });
	   
	    // Touches on the control bar, chapter list and image layout restart the hide timer so the
	    // controls stay up while in use.
	    playerComponent.setControlBarListener(new MyRelativeLayout.MyInterceptListener(){
			@Override
			public void onInterceptTouchEvent(MotionEvent ev) {
				mHandler.removeCallbacks(closeUIRunnable);
				mHandler.postDelayed(closeUIRunnable, UIDelay);
			}
	    });
	    
	    playerComponent.setChapterLayoutListener(new MyRelativeLayout.MyInterceptListener(){
            @Override
            public void onInterceptTouchEvent(MotionEvent ev) {
                mHandler.removeCallbacks(closeUIRunnable);
                mHandler.postDelayed(closeUIRunnable, UIDelay);
            }
        });
	    
	    playerComponent.setImageLayoutListener(new MyRelativeLayout.MyInterceptListener(){
            @Override
            public void onInterceptTouchEvent(MotionEvent ev) {
                mHandler.removeCallbacks(closeUIRunnable);
                mHandler.postDelayed(closeUIRunnable, UIDelay);
            }
        });
	    
	    // Tapping the video toggles the controls: showing them starts the hide timer and restores
	    // the system UI, hiding them cancels the timer and dims it.
	    playerComponent.setBaseLayoutListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(playerComponent.getObjectsVisible() == View.GONE) {
					playerComponent.setObjectsVisible(View.VISIBLE, false);
					
					mHandler.postDelayed(closeUIRunnable, UIDelay);
					myVideoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
				}
				else if(playerComponent.getObjectsVisible() == View.VISIBLE) {
				    
					playerComponent.setObjectsVisible(View.GONE, false);
					mHandler.removeCallbacks(closeUIRunnable);
					myVideoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
				}
			}
	    });
	    
	    // Closing the player also sends the horse-racing end event, which does nothing for other
	    // play types.
	    playerComponent.setBackBtnListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showPlayer(View.GONE);
				
				sendHorseEnd();
			}
	    });
	    
	    // A manual retry sets isErrorRetry, so the reopen resumes from errorReseek when it is
	    // above zero.
	    playerComponent.setRetryBtnListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			    playerComponent.changeUIState(PlayerComponent.STATE_LOADING);
                
                mHandler.removeCallbacks(checkRejectRunnable);
                mHandler.postDelayed(checkRejectRunnable, 15000);
			    				
				isErrorRetry = true;
				playVideo();
			}
	    });
	    
	    // Other players reopen from the last distinct second; playerType 3 closes the player
	    // instead.
	    playerComponent.setSlowRetryBtnListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (playerType != 3) {
					errorReseek = nowTimeRecord;
					isErrorRetry = true;
					playerComponent.closeSlowText();
					playVideo();
					v.setVisibility(View.GONE);
				}	
				else {
					showPlayer(View.GONE);
				}
			}
	    });

		// Real-time channels show the video name with the channel prefix and start the 10-second
		// guide title refresh; they get no play button listener.
		if (strPlayType.equals("03")) {
			if (mStrVideoName.isEmpty() == false) {
				playerComponent.setMovieTitle("強檔電影頻道：" + mStrVideoName);
			}

			mHandler.postDelayed(epgTitleRunnable, 10 * 1000);
		}
		else {
		    // The play button pauses a playing player, cancelling the rejection check and
		    // restarting the eight-second record count, and resumes a paused one; other states are
		    // ignored.
		    playerComponent.setPlayBtnListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (player != null) {
                    
                        switch( player.getState() ) {
                            case STATE_PAUSE:
                                player.resume();
                                break;
                            case STATE_PLAY:
                                mHandler.removeCallbacks(checkRejectRunnable);
                                player.pause();
                                countSecond = 0;
                                break;
                            default:
                                break;
                        }
                    }
                }
            });

		    playerComponent.setMovieTitle(mStrVideoName);

            
            if ( !strPlayType.equals("04") )
            {
                playerComponent.setMovieClassification(mStrClassification);
    
                // 點播影片顯示收藏的icon
                if (strPlayType.equals("01"))
                {
                    // The button's selected state means the video is already a favorite, so a
                    // click asks for the opposite.
                    playerComponent.setLikesBtnListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            ImageButton button = (ImageButton)v;
                            boolean add = ! button.isSelected();
                            playerComponent.closeAllBox();
                            
                            if (doSetUserFavoriteVideo(add))
                                button.setEnabled(false);
                        }
                    });
                
                    // Picking a star only updates iUserRank and the display;
                    // doSetVideoRankListener sends it when it differs from the confirmed rank.
                    playerComponent.setStarRankListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            int iTag = (Integer)v.getTag();
                            iUserRank = iTag;
                        
                            playerComponent.setStarNum(iUserRank);
                        }
                    });
                
                    // Switching quality keeps the current second as the start position, pauses,
                    // and fetches a new URL with the chosen bitrate; an index beyond the list is
                    // ignored.
                    playerComponent.setLookButtonChoseListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            int idx = (Integer)v.getTag();
                            playerComponent.setLookButtonIndex(idx);
                            
                            if (idx < mBitrateData.size())
                            {
                                Bitrate = mBitrateData.get(idx);
                                player.pause();
                                playerComponent.changeUIState(PlayerComponent.STATE_LOADING);
                                iPreSeekSec = iNowTime;
                                doGetUrl();
                                
                                playerComponent.closeLookBox();
                            }
                        }
                    });
                
                    // The episode list is cleared before the lookup chain (episode code, episode
                    // list, play records) refills it; favorite and rank are loaded at the same
                    // time.
                    mEpisodeData.clear();
                    doGetVideoEPCode();
                    doCheckUserFavoriteVideo();
                    doCheckUserRank();
                    
                    // Selects the quality button whose value equals the Bitrate from the play
                    // message.
                    for (int i = 0; i < mBitrateData.size(); i++)
                    {
                        if (Bitrate.equals(mBitrateData.get(i)))
                        {
                            playerComponent.setLookButtonIndex(i);
                        }
                    }
                }
            }
		}
	}
	
	/**
	 * Refreshes the title, favorite and rank after an episode switch and marks the new episode as
	 * seen.
	 */
	private void getUserSettings() {
        playerComponent.setMovieTitle(mStrVideoName);
        doCheckUserFavoriteVideo();
        doCheckUserRank();
        
        for (int i = 0; i < mEpisodeData.size(); i++) {
        	if(strVideoCode.equals(mEpisodeData.get(i).mstrVideoCode))
            {
            	mEpisodeData.get(i).mbHaveSeen = true;
            }
        }
	}
	
	private void changeVideoSize() {
		if(fullScreen) {
			myVideoView.setFullScreen(true);
		}
		else {
			myVideoView.setFullScreen(false);
		}
	}
		
	/**
	 * Turns "HH:MM:SS" into seconds, for example "01:02:03" gives 3723.
	 */
	private int timeStringToInteger(String time) {
	    
	    String[] times = time.split(":");
	    
	    if (time.length() < 3) return 0;
	    else return Integer.valueOf(times[0]) * 3600 +
	                Integer.valueOf(times[1]) * 60 +
	                Integer.valueOf(times[2]);
	}
	
	/**
	 * Only one refresh runs at a time: the flag set here makes later callers return, and request
	 * methods queue themselves in mTokenCal until onGetAuthTokenDone clears it.
	 */
	public void doGetAccessToken(){
		if(tokenExpired)
			return;
		
		tokenExpired = true;
		
		java.lang.reflect.Method refreshMethod = null;
		
		try {
			refreshMethod = Portal.class.getMethod("onGetAccessTokenDone", ApiTaskHelper.ApiParameterTypes);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		ApiTaskHelper.doGetAccessToken(getString(R.string.THE_API_HOST), strUserAgent, getString(R.string.TASK_GRANT_TYPE), 
		                               getString(R.string.TASK_CLIENT_ID), getString(R.string.TASK_CLIENT_SECRET), this, refreshMethod);
	}
	
	/**
	 * Dropped once the player is closed. The response text must contain "access_token=", and the
	 * part after that prefix length becomes the token; without it tokenExpired stays true.
	 */
	public void onGetAccessTokenDone(int status, JSONObject jsonResult) {
		if(player == null || jsonResult == null)
			return;
		
		String accessToken = jsonResult.optString("response");
		
		if(accessToken != null && accessToken.contains("access_token=")) {
		    strAccessToken = accessToken.substring("access_token=".length());
			doGetAuthToken();
		}
	}
	
	public void doGetAuthToken() {
	    
		java.lang.reflect.Method refreshMethod = null;
		
		try {
			refreshMethod = Portal.class.getMethod("onGetAuthTokenDone", ApiTaskHelper.ApiParameterTypes);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		ApiTaskHelper.doGetAuthToken(getString(R.string.THE_API_HOST), strUserAgent, strAccessToken, strCuid, this, refreshMethod);
	}
	
	/**
	 * On a valid "auth_token=" response it stores the token, ends the refresh, and replays each
	 * queued call once before clearing the queue.
	 */
	public void onGetAuthTokenDone(int status, JSONObject jsonResult) {
		if(player == null || jsonResult == null)
			return;
		
		String authToken = jsonResult.optString("response");
		
		if(authToken != null && authToken.contains("auth_token=")) {
		    strAuthToken = authToken.substring("auth_token=".length());
			tokenExpired = false;
		}
		else
			return;
		
		// The three episode entries all restart from doGetVideoEPCode, which runs the episode
		// code, list and record lookups again in order.
		for (RefreshTokenCal calId : mTokenCal) {
			if(calId == RefreshTokenCal.ADD_PLAY_RECORD) {	
				// play records are not retried
			}
			else if(calId == RefreshTokenCal.GET_VIDEO_DATA)
				doGetVideoData();
			else if(calId == RefreshTokenCal.GET_VIDEO_URL)
				doGetUrl();				
			else if(calId == RefreshTokenCal.GET_USER_FAVORITE)
				doCheckUserFavoriteVideo();
			else if(calId == RefreshTokenCal.ADD_USER_FAVORITE)
				doAddUserFavorite();
			else if(calId == RefreshTokenCal.DEL_USER_FAVORITE)
				doDelUserFavorite();	
			else if(calId == RefreshTokenCal.GET_USER_RANK)
				doCheckUserRank();
			else if(calId == RefreshTokenCal.UPDATE_USER_RANK)
				doSetVideoRank();	
			else if(calId == RefreshTokenCal.GET_VIDEO_EPCODE || 
					calId == RefreshTokenCal.GET_VIDEO_EPISODE || 
					calId == RefreshTokenCal.LIST_USER_EPISODE)
            {
                doGetVideoEPCode();
            }
		}
		
		mTokenCal.clear();
	}
	
	/**
	 * The first two errors of a session are retried quietly after 15 seconds, resuming from
	 * errorReseek. From the third one the error is shown as "E" plus the message for the WG
	 * player, or "W", the code, "E" and the message for the native player.
	 */
	public void showPlayerErrorMsg() {
	    if ( errorTime < 2 ) {
	        mStrPlayerErrorCode = "";
            mStrPlayerErrorMsg = "";
            errorTime++;
	        playerComponent.changeUIState(PlayerComponent.STATE_LOADING);
	        
            mHandler.removeCallbacks(checkRejectRunnable);
	        
	        isErrorRetry = true;
	        
	        mHandler.removeCallbacks(retryRunnable);
	        mHandler.postDelayed(retryRunnable, 15000);
	    }
	    else {
            if ( player != null ) {
                if (player.getNowPlayerType() == PLAYER_TYPE.PLAYER_TYPE_WGPLAYER) {
                    playerComponent.getError("E" + mStrPlayerErrorMsg);
                } else if (player.getNowPlayerType() == PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER) {
                    playerComponent.getError("W" + mStrPlayerErrorCode + "E" + mStrPlayerErrorMsg);
                }                
            }
            
            mStrPlayerErrorCode = "";
            mStrPlayerErrorMsg = "";
	    }
	}
	
	/**
	 * Asks the server whether playback of the current URL was rejected and picks how to respond.
	 * Results come back through the listener below.
	 */
	public void sentRejectedAPI(){
	    APIRunner apiRunner = new APIRunner(getString(R.string.THE_API_HOST), mStrPlayerUrl, new APIRequestListener() {
            public void onError(int errorCode, String errorMsg) {
                if (playerComponent == null)
                    return;
                // Code 1605 shows the slow-network hint. Codes 1601 to 1604 show the player error
                // when one was recorded, or the hint otherwise. Both apply only while the state is
                // STATE_LOADING.
                if (errorCode == 1605) {
                    if (playerComponent.getUIState() == PlayerComponent.STATE_LOADING) {
                        mHandler.post(slowRunnable);
                        mStrPlayerErrorCode = "";
                        mStrPlayerErrorMsg = "";
                    }
                }
                else if (errorCode == 1604 || errorCode == 1601 || errorCode == 1602 || errorCode == 1603) {

                    if (playerComponent.getUIState() == PlayerComponent.STATE_LOADING) {

                        if ( !mStrPlayerErrorCode.isEmpty() ) {
                            mHandler.post(playerErrorMsgRunnable);
                        }
                        else {
                            mHandler.post(slowRunnable);
                        }
                    }
                }
                

                Log.e(LOG_TAG, "sentRejectedAPI errorCode" + errorCode);
            }

            public void onComplete(String strResult) {
                String strReject = "rejected";

                Log.e("qqq", "reject api result" + strResult);
                
                // Ignored once the player is closed or its time has reached the duration.
                if (playerComponent == null || player.getCurrentTime() >= player.getDuration())
                    return ;
                
                // A "rejected" answer pauses, disables the play button and shows the account text.
                // Any other answer shows the player error or the slow hint when the address is
                // unchanged, and fetches a new URL when it changed.
                if (strResult.equals(strReject)) {
                    playerComponent.changeUIState(PlayerComponent.STATE_PAUSE);
                    player.pause();
                    playerComponent.setPlayBtnEnable(false);
                    mHandler.post(rejectRunnable);
                }
                else {
                    String nowIPAddress = WgCodeHelper.deviceIPAddress();
                if (currentIPAddress.equals(nowIPAddress)) {
                
                    if ( !mStrPlayerErrorCode.isEmpty() ) {
                        Log.d("GG", "errr" + mStrPlayerErrorCode);
                        mHandler.post(playerErrorMsgRunnable);
                    }
                    else {
                        mHandler.post(slowRunnable);
                    }
                }
                else {
                    currentIPAddress = nowIPAddress;
                    doGetMediaUrlAgain();
                }
                    
                }
            }// onComplete
            
            
        });
	    
	    apiRunner.startRunner();
	}
	
	/**
	 * Keeps the current second as the start position, with real-time channels starting from 0,
	 * then pauses and queues a URL request behind a token refresh, so the new URL is fetched with
	 * fresh tokens.
	 */
	private void doGetMediaUrlAgain() {
		iPreSeekSec = iNowTime;

		if(strPlayType.equals("03"))
			iPreSeekSec = 0;
			
		player.pause();
		mTokenCal.add(RefreshTokenCal.GET_VIDEO_URL);
    	doGetAccessToken();
	}
	
	//ADD 視頻集數
	private void doGetVideoEPCode(){
				
		// Looks up the episode code of the current video. Unlike the list calls, it does not queue
		// itself while a token refresh is pending.
		if(m_retry_GET_VIDEO_EPCODE > RETRY_COUNT_MAX) {
			Log.d("IO", "Retry m_retry_GET_VIDEO_EPCODE more then max");
			return;
		}
		else if(tokenExpired)
			return;
	
		java.lang.reflect.Method refreshMethod = null;
		
		try {
			refreshMethod = Portal.class.getMethod("onGetVideoEPCodeDone", ApiTaskHelper.ApiParameterTypes);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		ApiTaskHelper.doGetVideoEPCode(getString(R.string.THE_API_HOST), strUserAgent, strAccessToken, DeviceCode, strVideoCode, this, refreshMethod);
	}
	
	/**
	 * Every outcome except EA001 or EA002 ends in doCheckEpisode. A "00000" reply first takes the
	 * episode code from the first result's first episode.
	 */
	public void onGetVideoEPCodeDone(int status, JSONObject jsonResult) {
		if(jsonResult == null) {
			doCheckEpisode();
			return;
		}

		JSONObject jsonStatus = jsonResult.optJSONObject("status");
		// A missing "status" reads as an empty code.
		String code = jsonStatus != null ? jsonStatus.optString("code") : "";
		
		
		if("00000".equals(code)) {
			JSONArray results = jsonResult.optJSONArray("results");
			if(results == null || results.length() <= 0) {
				doCheckEpisode();
				return;
			}
			
			JSONObject result = results.optJSONObject(0);
			JSONArray episodes = result.optJSONArray("episodes");
			
			if(episodes == null || episodes.length() <= 0) {
				doCheckEpisode();
				return;
			}
			
			JSONObject episode = episodes.optJSONObject(0);
			
			if(episode != null) {
				String episodeCode = episode.optString("episodecode");
				if(episodeCode != null)
					strEpisodeCode = episodeCode;
			}
		}
		else if("EA001".equals(code) || "EA002".equals(code)) {
			m_retry_GET_VIDEO_EPCODE++;
			
			mTokenCal.add(RefreshTokenCal.GET_VIDEO_EPCODE);
			doGetAccessToken();
			return;
	    }
		doCheckEpisode();
	}
	
	//ADD 取得片源code
	private void doGetVideoData(){
		// Looks up the files of the current video; used after an episode switch.
		if(m_retry_GET_VIDEO_DATA > RETRY_COUNT_MAX) {
			Log.d("IO", "Retry m_retry_GET_VIDEO_DATA  more then max");
			return;
		}
		else if(tokenExpired)
			return;
		
		java.lang.reflect.Method refreshMethod = null;
		
		try {
			refreshMethod = Portal.class.getMethod("onGetVideoDataDone", ApiTaskHelper.ApiParameterTypes);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		ApiTaskHelper.doGetVideoData(getString(R.string.THE_API_HOST), strUserAgent, strAccessToken, 
				DeviceCode, strVideoCode, this, refreshMethod);
	}
	
	/**
	 * Takes the first file with filetype "01", stores its key, converts mStrPlayRecord to the
	 * start second ("01:02:03" gives 3723), and requests the URL; no match leaves everything
	 * unchanged.
	 */
	public void onGetVideoDataDone(int status, JSONObject jsonResult) {
		if(jsonResult == null)
			return;
		
		JSONObject jsonStatus = jsonResult.optJSONObject("status");
		String code = jsonStatus != null ? jsonStatus.optString("code") : "";
		
		if("00000".equals(code)) {
			JSONArray results = jsonResult.optJSONArray("results");
			
			if(results == null || results.length() <= 0) 
				return;
			
			JSONObject result = results.optJSONObject(0);
			JSONArray files = result.optJSONArray("files");
			
			if(files == null) 
				return;
			
			for(int i=0; i<files.length(); i++) {
				JSONObject file = files.optJSONObject(i);
				
				if(file == null)
					continue;
				
				String fileType = file.optString("filetype");
				
				if(fileType == null || (!"01".equals(fileType))) 
					continue;
				
				String fileKey = file.optString("filekey");
				
				if(fileKey == null) 
					continue;
				
				FileKey = fileKey;
				
				if(!mStrPlayRecord.isEmpty()){
					int hour = Integer.valueOf(mStrPlayRecord.substring(0,2));
					int min = Integer.valueOf(mStrPlayRecord.substring(3,5));
					int sec = Integer.valueOf(mStrPlayRecord.substring(6,8));
					iPreSeekSec = hour *3600 + min*60 + sec;
				}
					
				doGetUrl();
				break;
			}
		}
		else if("EA001".equals(code) || "EA002".equals(code)) {
			m_retry_GET_VIDEO_DATA++;
			
			mTokenCal.add(RefreshTokenCal.GET_VIDEO_DATA);
	    	doGetAccessToken();
		}
	}
		
	//ADD 取得影片URL 
	public void doGetUrl(){
		// Requests a play URL with the current parameters, sending the viewed event first.
		if(m_retry_GET_VIDEO_URL > RETRY_COUNT_MAX) {
			Log.d("IO", "Retry m_retry_GET_VIDEO_URL more then max");
			return;
		}
		else if(tokenExpired)
			return;
		
		java.lang.reflect.Method refreshMethod = null;
		
		try {
			refreshMethod = Portal.class.getMethod("onGetURLDone", ApiTaskHelper.ApiParameterTypes);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	
		doSendViewed();
		
		ApiTaskHelper.doGetUrl(getString(R.string.THE_API_HOST), strUserAgent, strAccessToken, DeviceCode, Protocol, Type, FileKey, ChannelCode, 
				UrlType, Bitrate, strCuid, IdentityCode, DeviceName, this, refreshMethod);
	}
	
	/**
	 * On "00000" the first result's URL is decoded and gets the user agent and optional text
	 * appended as "&ua=" and "&optional="; playVideo is then posted so it runs after this callback
	 * returns.
	 */
	public void onGetURLDone(int status, JSONObject jsonResult) {
		if(jsonResult == null)
			return;
		
		JSONObject jsonStatus = jsonResult.optJSONObject("status");
		String code = jsonStatus != null ? jsonStatus.optString("code") : "";
		
		if("00000".equals(code)) {
			JSONArray results = jsonResult.optJSONArray("results");
			
			if(results == null || results.length() <= 0) 
				return;

			JSONObject result = results.optJSONObject(0);
			
			String url = result.optString("url");
			mStrPlayerUrl = URLDecoder.decode(url);
            
            mStrPlayerUrl += "&ua=" + URLEncoder.encode(strUserAgent) + "&optional=" + Optional;
			
			playerComponent.changeUIState(PlayerComponent.STATE_LOADING);
			
			mHandler.postDelayed(new Runnable() {
		         public void run() {
		             playVideo();
		         }
	        }, 0);
		}
		else if("EA001".equals(code) || "EA002".equals(code)) {
			m_retry_GET_VIDEO_URL++;
			
			mTokenCal.add(RefreshTokenCal.GET_VIDEO_URL);
	    	doGetAccessToken();
		}
	}
		
	/**
	 * Reports the view with the session id stored as "GUID" in the engine's preferences, which is
	 * an empty string when absent; the reply is ignored.
	 */
	private void doSendViewed(){
		
		java.lang.reflect.Method refreshMethod = null;
		
		try {
			refreshMethod = Portal.class.getMethod("onSendViewedDone", ApiTaskHelper.ApiParameterTypes);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		String sessionId = this.getApplicationContext().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).getString("GUID", "");
		ApiTaskHelper.doSendViewed(getString(R.string.THE_API_HOST), strUserAgent, this.strAccessToken, sessionId, strVideoCode, strCuid, this, refreshMethod);
	}
	
	public void onSendViewedDone(int status, JSONObject jsonResult) {
		return;
	}
	
	/**
	 * Only on-demand plays are recorded, and only after a time tick and with a known duration.
	 */
	private void doUpdateTime() {
		if(player != null && strPlayType.equals("01") && iNowTime != -1 && 
			(player.getDuration() != 0 || playerTotalTime != 0) )
			doAddPlayRecord();
	}
	
	/**
	 * Clamps the time to the duration, so 3650 with a duration of 3600 is sent as "01:00:00", and
	 * stores the string under the episode index tag for onAddPlayRecordDone.
	 */
	private void doAddPlayRecord(){
	    if(m_retry_ADD_PLAY_RECORD > RETRY_COUNT_MAX) {
			Log.d("IO", "Retry m_retry_ADD_PLAY_RECORD  more then max");
			return;
		}
	    else if(tokenExpired)
	    	return;
	   
	    java.lang.reflect.Method refreshMethod = null;
	    String tag = String.valueOf(miChapterClickIndex);
	    
	    try {
	    	refreshMethod = Portal.class.getMethod("onAddPlayRecordDone", ApiTaskHelper.ApiParameterTypes);
	    } catch (NoSuchMethodException e) {
	    	e.printStackTrace();
	   	}
	    
	    int totalTime = player.getDuration() > 0 ? player.getDuration() : playerTotalTime;
	    String timeStr = getUpdateTimeString( iNowTime >= totalTime ? totalTime : iNowTime );
	    ApiTaskHelper.doAddPlayRecord(getString(R.string.THE_API_HOST), strUserAgent, strAccessToken, strAuthToken, 
	    		                     strVideoCode, timeStr, this, refreshMethod, tag);

        m_tmpDurationDict.putString(tag, timeStr);
	}

	/**
	 * After an EA status it refreshes the token, and ADD_PLAY_RECORD is not replayed. Either way
	 * it reads the status argument as the episode index and copies the stored time into that
	 * episode.
	 */
	public void onAddPlayRecordDone(int status, JSONObject jsonResult) {

		JSONObject jsonStatus = jsonResult.optJSONObject("status");
		String tag = String.valueOf(status);
		if(jsonStatus != null) {
			String code = jsonStatus.optString("code");
			
			if ("EA001".equals(code) || "EA002".equals(code)) {
				m_retry_ADD_PLAY_RECORD++;
				
				mTokenCal.add(RefreshTokenCal.ADD_PLAY_RECORD);
				doGetAccessToken();
			}
		}

		if (mEpisodeData.size() > 0)
		{
			int idx = Integer.valueOf(tag);
			String timeStr = m_tmpDurationDict.getString(tag);
			if (timeStr.isEmpty() == false)
			{
				mEpisodeData.get(idx).mstrPlayRecord = timeStr;
				Log.d("IO", "timeStr=" + timeStr);
			}
						
		}
	}
	
	
	/**
	 * Formats seconds as zero-padded "HH:MM:SS", for example 3725 gives "01:02:05".
	 */
	private String getUpdateTimeString(int iSec) {
		if(iSec == 0)
			return "00:00:00";
        
        StringBuffer buf = new StringBuffer();  
        int hours = iSec / 3600;  
        int minutes = iSec % 3600 / 60; 
        int seconds = iSec % 3600 % 60;
        buf.append(String.format("%02d", hours)).append(":").append(String.format("%02d", minutes)).append(":").append(String.format("%02d", seconds));
        return buf.toString();
	}
	
	/**
	 * Switches to the episode whose index is the button's tag: takes its play record, name and
	 * video code, pauses, and starts the data, URL and play chain. iPreSeekSec is set from the
	 * play record when the data arrives.
	 */
	public void ChangeEpisodeCallback(View v)
	{
		((ImageButton)v).setSelected(true);
		int iTag = (Integer)v.getTag();
		miChapterClickIndex = iTag;
		if (mEpisodeData.size() > 0)
		{
			mStrPlayRecord = mEpisodeData.get(iTag).mstrPlayRecord;
		}
		
		
		mStrVideoName = mEpisodeData.get(iTag).mstrVideoName;
		strVideoCode = mEpisodeData.get(iTag).mstrVideoCode; 

		player.pause();
        playerComponent.changeUIState(PlayerComponent.STATE_LOADING);
        
		iPreSeekSec = 0;
		doGetVideoData();
		playerComponent.setBoxClose();
		getUserSettings();
	}
	
	/**
	 * Keeps the volume bar in step with the system volume after a hardware volume key.
	 */
	public void setMusicSeekProgress(){
		if(audioManager != null && vVolumeSeekBar != null) {
			int progress = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			vVolumeSeekBar.setProgress(progress);
		}		
	}
	
	/**
	 * Back closes the player and is consumed; volume keys first update the bar and then get the
	 * default handling.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean bReturn = true;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			showPlayer(View.GONE);
			sendHorseEnd();
		}
		else {
			if((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE)){
				setMusicSeekProgress();
			}
			bReturn = super.onKeyDown(keyCode, event);
		}
		return bReturn;
	}
	
    /**
     * Holds mSurfaceView and lays it out at fRatio, centered. Normal mode fits the whole video on
     * screen, and full screen fills the screen and crops the overflow.
     */
    private class MyVideoView extends ViewGroup
    {
        float fRatio;
        int screenHeight;
        int screenWidth;
        boolean bFullscreen;
        
        public MyVideoView(Context context, float ratio) 
        {  
            super(context);
            
            fRatio = ratio;
            addView(mSurfaceView);
            
            // Screen size is taken once, when the view is built.
            screenHeight = getResources().getDisplayMetrics().heightPixels;
            screenWidth  = getResources().getDisplayMetrics().widthPixels;
        }
        
        public SurfaceView getSurfaceView()
        {
            return mSurfaceView;
        }
        
        public void setFullScreen(boolean fullscreen) 
        {
            bFullscreen = fullscreen;
            requestLayout();
        }
        
        public void setHoldCallback(SurfaceHolder.Callback callback) 
        {
            mSurfaceView.getHolder().addCallback(callback);
        }
        
        /**
         * For a 1920 by 1080 screen and ratio 1.78, 1080 x 1.78 = 1922 exceeds 1920. Normal mode
         * gives 1920 by 1078 with top 1, and full screen gives 1922 by 1080 with left -1.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) 
        {
            int width;
            int height;
            int top;
            int left;
            
            if(bFullscreen) 
            {
                if( (screenHeight*fRatio) > screenWidth)
                {
                    height = screenHeight;
                    width = (int) (screenHeight*fRatio);
                    left = (screenWidth - width) / 2;
                    mSurfaceView.layout(left, 0, left + width, height);
                } 
                else 
                {
                    width = screenWidth;
                    height = (int) (width/fRatio);
                    top = (screenHeight - height) / 2;
                    mSurfaceView.layout(0, top, width, top + height);
                }
            }
            else 
            {
                if( (screenHeight*fRatio) > screenWidth)
                {
                    width = screenWidth;
                    height = (int) (width/fRatio);
                    top = (screenHeight - height) / 2;
                    mSurfaceView.layout(0, top, width, top + height);
                } 
                else 
                {
                    height = screenHeight;
                    width = (int) (screenHeight*fRatio);
                    left = (screenWidth - width) / 2;
                    mSurfaceView.layout(left, 0, left + width, height);
                }
            }
        }
    }
    
    /**
     * On a native player, on devices whose model string contains the checked name, the player
     * closes 2 seconds before the end.
     */
    public void runSpecialCase(int iSec) {
        if(player.getNowPlayerType() == PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER) {
			if(Build.MODEL.contains("Nexus 5") && iSec >= player.getDuration() - 2) {
				showPlayer(View.GONE);
			}
		}
    }
    
    /**
	 * this is for horse racing 點擊 api
	 */
    public void sendHorseStart() {
        // Horse-racing plays only: sends the start event on a new thread with the session code and
        // user agent. Errors are ignored and the connection manager is shut down afterwards.
        if (strPlayType.equals("04")) {
            HttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 10000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 10000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            HttpClient client = new DefaultHttpClient(httpParameters);
            HttpPost httpPost = new HttpPost();
            
            Thread thread = new Thread(new Runnable(){
                @Override
                public void run() {
                    try{
                        URI uri = new URI("http://stats.example/golden/fetvod?state=start&session=" + IdentityCode);
                        httpPost.setURI(uri);
                        httpPost.setHeader("User-Agent", strUserAgent);
                        client.execute(httpPost);
                    }
                    catch(Exception e){
                    }
                    finally {
                        client.getConnectionManager().shutdown();
                    }
                    
                }

            });
        
            thread.start();   
        }
    }
    
    /**
     * this is for horse racing 點擊 api
     */
    public void sendHorseEnd() {
        // Sends the end event the same way as sendHorseStart.
        if (strPlayType.equals("04")) {
            HttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 10000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 10000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            HttpClient client = new DefaultHttpClient(httpParameters);
            HttpPost httpPost = new HttpPost();
            
            Thread thread = new Thread(new Runnable(){
                @Override
                public void run() {
                    try{
                        URI uri = new URI("http://stats.example/golden/fetvod?state=end&session=" + IdentityCode);
                        httpPost.setURI(uri);
                        httpPost.setHeader("User-Agent", strUserAgent);
                        client.execute(httpPost);
                    }
                    catch(Exception e){
                    }
                    finally {
                        client.getConnectionManager().shutdown();
                    }
                    
                }

            });
        
            thread.start();   
        }
    }
    
    /**
     * Sends a rank only when it differs from the last confirmed one.
     */
    public void doSetVideoRankListener()
    {
    	if (m_prevRank != iUserRank)
    	{
    		doSetVideoRank();
    	}
    }
    
    private static class ViewHolder {
        ImageButton button;
        TextView tv;
    }
    
}
