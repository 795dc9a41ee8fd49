/*
 * Wraps one of three video backends, or a static audio player, behind a single control surface
 * that is chosen once, in the constructor. The constructor turns the requested mode into an
 * effective mode in m_iMode. For hard, soft and auto-detect requests it consults a per-device
 * table, and it creates only the backend that matches. Every later public method switches on
 * m_iMode and forwards to that backend, or, in audio mode, to the static AudioPlayer with the
 * stored Context. Backends that were not created stay null, so each branch null-checks and falls
 * back to a default result.
 */
package com.obtario.player;

import android.content.Context;
import android.os.Build;
import android.view.SurfaceHolder;

import com.obtario.player.audioplayer.AudioPlayerListener;
import com.obtario.player.audioplayer.download.DownloadListener;
import com.obtario.player.audioplayer.service.AudioService;
import com.obtario.player.players.AudioPlayer;
import com.obtario.player.players.OpenMaxALPlayer;
import com.obtario.player.players.SmoothStreamPlayer;
import com.obtario.player.players.WGPlayer;
import com.obtario.player.status.WGplayerListener;

public class WalkPlayer {

	/**
	 * Codes 1 to 3 are also column indexes into mode_table, so their values must stay in step with
	 * the table layout.
	 */
	public static final int HARD_DECODE_MODE = 1;
	public static final int SOFT_DECODE_MODE = 2;
	public static final int AUTO_DETECT_MODE = 3;
	public static final int AUDIO_MODE = 4;
	public static final int SMOOTH_STREAMING_MODE = 5;
	public static final String TAG = "WalkPlayer";
	/**
	 * Returned by getVersion; it is public and not final, so any caller can replace it.
	 */
	public static String VERSION="2.3.140613";
	
	/**
	 * Model codes are the first column of mode_table rows: get_model returns one, and select_mode
	 * scans for the row that matches it.
	 */
	private static int MODEL_ALL = 0,
					   MODEL_NOTE_3 = 1,
					   MODEL_FIG_A5 = 2,
					   MODEL_ZTE_myPad_P4_Lite = 3,
					   MODEL_FIG_A2 = 4,
					   MOEDL_SONY_4_4 = 5
	                 ;
	
	static String os_version = android.os.Build.VERSION.RELEASE;
	private Context ctx = null;
	private OpenMaxALPlayer omxPlayer;
	private WGPlayer gstreamerPlayer;
	private SmoothStreamPlayer smoothStreamplayer;

	/**
	 * The mode the caller asked for; it stays 0 in audio mode because the constructor never sets
	 * it there.
	 */
	public int m_selectMode = 0;
	/**
	 * The effective mode that every public method switches on, and so the one that decides which
	 * backend is used.
	 */
	public int m_iMode = 0;
	
	// Each row: device model, then the mode to use when hard, soft or auto-detect decoding is requested
	private int mode_table[][] = {{MODEL_ALL,HARD_DECODE_MODE,SOFT_DECODE_MODE,HARD_DECODE_MODE},
									  {MODEL_NOTE_3,HARD_DECODE_MODE,HARD_DECODE_MODE,HARD_DECODE_MODE},
									  {MODEL_FIG_A5,SOFT_DECODE_MODE,SOFT_DECODE_MODE,SOFT_DECODE_MODE},
									  {MODEL_ZTE_myPad_P4_Lite,SOFT_DECODE_MODE,SOFT_DECODE_MODE,SOFT_DECODE_MODE},
									  {MODEL_FIG_A2,SOFT_DECODE_MODE,SOFT_DECODE_MODE,SOFT_DECODE_MODE},
									  {MOEDL_SONY_4_4,SOFT_DECODE_MODE,SOFT_DECODE_MODE,SOFT_DECODE_MODE}									  
								}; 
	
	/**
	 * Audio and smooth streaming are taken as given; any other value goes through select_mode.
	 * Only the backend for the resulting mode is built. Audio mode builds none but keeps the
	 * Context for the static AudioPlayer calls.
	 */
	public WalkPlayer(int iMode, Context context, SurfaceHolder surfaceHolder) {
		if (iMode == AUDIO_MODE) {
			m_iMode = AUDIO_MODE;
		} else if (iMode == SMOOTH_STREAMING_MODE) {
			m_iMode = SMOOTH_STREAMING_MODE;
			m_selectMode = SMOOTH_STREAMING_MODE;
		} else {
			m_selectMode = iMode;
			// For example, on a device that get_model reports as MODEL_FIG_A5, a request for
			// HARD_DECODE_MODE becomes SOFT_DECODE_MODE here.
			m_iMode = select_mode(iMode);
		}

		switch (m_iMode) {
		case HARD_DECODE_MODE:
			omxPlayer = new OpenMaxALPlayer(context, surfaceHolder);
			break;
		case SOFT_DECODE_MODE:
			gstreamerPlayer = new WGPlayer(context, surfaceHolder);
			break;
		case SMOOTH_STREAMING_MODE:
			smoothStreamplayer = new SmoothStreamPlayer(context, surfaceHolder);
			break;
		case AUDIO_MODE:
			setContext(context);
			break;
		// A mode outside 1 to 5 leaves every backend null, so later calls just return their
		// defaults.
		default:
			break;
		}
	}
	
	
	/**
	 * Manufacturer and model joined by one space, such as "FIH A5"; get_model compares this string
	 * exactly.
	 */
	private String get_device_id(){
		return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
	}
	
	private int get_model(){
		
		String id = get_device_id();
		String DEVICE_MANUFACTURER = android.os.Build.MANUFACTURER;
		String DEVICE_ANDROID_VERSION = android.os.Build.VERSION.RELEASE;
		// This compares the release string as text, not as a number: "4.4.2" and "5.0" sort after
		// "4.4" and qualify, while "4.4" itself, "4.3" and "10" do not, since '1' sorts before
		// '4'.
		boolean OS_ABOVE_4_4_X = DEVICE_MANUFACTURER.equals("Sony");
		boolean OS_ABOVE_5_0_X = DEVICE_ANDROID_VERSION.compareTo("4.4") > 0;
		
		// The tests run in order and the first match wins, so a qualifying Sony device is mapped
		// before any exact id is checked. A device that matches nothing gets MODEL_ALL.
		return (OS_ABOVE_4_4_X & OS_ABOVE_5_0_X)?(MOEDL_SONY_4_4):(id.equals("samsung SM-N900"))?( MODEL_NOTE_3):(id.equals("FIH A5"))?( MODEL_FIG_A5):(id.equals("ZTE myPad P4 Lite"))?( MODEL_ZTE_myPad_P4_Lite):(id.equals("FIH A2"))?( MODEL_FIG_A2):(MODEL_ALL);		
	}
	
	
	 
	/**
	 * Finds the row for the current model and returns the cell in column iMode, so iMode must be
	 * 1, 2 or 3.
	 */
	private int select_mode(int iMode) {
		int ret = SOFT_DECODE_MODE;
		// The API level is compared, so "4.0.4" and "10" count as 4.0 or later. Anything before
		// 4.0 always gets software decoding.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {			
			int model = get_model();
			
			// Model codes equal their row positions, but the loop matches on the first column, so
			// rows may be reordered.
			for(int i=0; i < mode_table.length; i++){
				if(mode_table[i][0] == model){
					
					// A samsung SM-N900 asking for SOFT_DECODE_MODE reads mode_table[1][2] and
					// gets HARD_DECODE_MODE. An unlisted device asking for AUTO_DETECT_MODE reads
					// row 0, column 3, which is also HARD_DECODE_MODE.
					return mode_table[i][iMode];
				}
			}					
			// Reached only if no row carries the model code; row 0, column 2 holds
			// SOFT_DECODE_MODE.
			return mode_table[0][SOFT_DECODE_MODE];
		}else{			
			ret = SOFT_DECODE_MODE;
		}		 
		return ret;
	}



	private void setContext(Context context) {
		ctx = context;
	}

	/**
	 * In audio mode the index URL is not passed on, and AudioPlayer is told to start at time 0.
	 */
	public void Open(String strUrl, String strIdxUrl) {
		switch (m_iMode) {
		case HARD_DECODE_MODE:
			if (omxPlayer != null) {
				omxPlayer.Open(strUrl, strIdxUrl);
			}
			break;
		case SOFT_DECODE_MODE:
			if (gstreamerPlayer != null) {
				gstreamerPlayer.Open(strUrl, strIdxUrl);
			}
			break;
		case SMOOTH_STREAMING_MODE:
			if (smoothStreamplayer != null) {
				smoothStreamplayer.Open(strUrl, strIdxUrl);
			}
			break;
		case AUDIO_MODE:
			AudioPlayer.open(ctx, strUrl, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Same as the two-argument Open plus a start time; audio mode passes the time to AudioPlayer
	 * and again drops strIdxUrl.
	 */
	public void Open(String strUrl, String strIdxUrl, int time) {
		switch (m_iMode) {
		case HARD_DECODE_MODE:
			if (omxPlayer != null) {
				omxPlayer.Open(strUrl, strIdxUrl, time);
			}
			break;
		case SOFT_DECODE_MODE:
			if (gstreamerPlayer != null) {
				gstreamerPlayer.Open(strUrl, strIdxUrl, time);
			}
			break;
		case SMOOTH_STREAMING_MODE:
			if (smoothStreamplayer != null) {
				smoothStreamplayer.Open(strUrl, strIdxUrl, time);
			}
			break;
		case AUDIO_MODE:
			AudioPlayer.open(ctx, strUrl, time);
			break;
		default:
			break;
		}
	}

	/**
	 * Audio mode resumes through AudioPlayer with the Context stored by the constructor; the other
	 * modes resume their own backend if it exists.
	 */
	public void resume() {
		switch (m_iMode) {
		case HARD_DECODE_MODE:
			if (omxPlayer != null) {
				omxPlayer.resume();
			}
			break;
		case SOFT_DECODE_MODE:
			if (gstreamerPlayer != null) {
				gstreamerPlayer.resume();
			}
			break;
		case SMOOTH_STREAMING_MODE:
			if (smoothStreamplayer != null) {
				smoothStreamplayer.resume();
			}
			break;
		case AUDIO_MODE:
			AudioPlayer.resume(ctx);
			break;
		default:
			break;
		}
	}

	public void pause() {
		switch (m_iMode) {
		case HARD_DECODE_MODE:
			if (omxPlayer != null) {
				omxPlayer.pause();
			}
			break;
		case SOFT_DECODE_MODE:
			if (gstreamerPlayer != null) {
				gstreamerPlayer.pause();
			}
			break;
		case SMOOTH_STREAMING_MODE:
			if (smoothStreamplayer != null) {
				smoothStreamplayer.pause();
			}
			break;
		case AUDIO_MODE:
			AudioPlayer.pause(ctx);
			break;
		default:
			break;
		}
	}

	/**
	 * Of the teardown-style calls, this is the only one that reaches AudioPlayer in audio mode.
	 */
	public void stop() {
		switch (m_iMode) {
		case HARD_DECODE_MODE:
			if (omxPlayer != null) {
				omxPlayer.stop();
			}
			break;
		case SOFT_DECODE_MODE:
			if (gstreamerPlayer != null) {
				gstreamerPlayer.stop();
			}
			break;
		case SMOOTH_STREAMING_MODE:
			if (smoothStreamplayer != null) {
				smoothStreamplayer.stop();
			}
			break;
		case AUDIO_MODE:
			AudioPlayer.stop(ctx);
			break;
		default:
			break;
		}
	}

	/**
	 * Calls the same backend onDestroy that onDestroy calls; audio mode makes no call here.
	 */
	public void release() {
		switch (m_iMode) {
		case HARD_DECODE_MODE:
			if (omxPlayer != null) {
				omxPlayer.onDestroy();
			}
			break;
		case SOFT_DECODE_MODE:
			if (gstreamerPlayer != null) {
				gstreamerPlayer.onDestroy();
			}
			break;
		case SMOOTH_STREAMING_MODE:
			if (smoothStreamplayer != null) {
				smoothStreamplayer.onDestroy();
			}
			break;
		case AUDIO_MODE:
			break;
		default:
			break;
		}
	}

	public void Seek(int sec) {
		switch (m_iMode) {
		case HARD_DECODE_MODE:
			if (omxPlayer != null) {
				omxPlayer.Seek(sec);
			}
			break;
		case SOFT_DECODE_MODE:
			if (gstreamerPlayer != null) {
				gstreamerPlayer.Seek(sec);
			}
			break;
		case SMOOTH_STREAMING_MODE:
			if (smoothStreamplayer != null) {
				smoothStreamplayer.Seek(sec);
			}
			break;
		case AUDIO_MODE:
			AudioPlayer.seek(ctx, sec);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns 0 when the backend is null or the mode matches no case.
	 */
	public int getDuration() {
		int ret = 0;
		switch (m_iMode) {
		case HARD_DECODE_MODE:
			if (omxPlayer != null) {
				ret = omxPlayer.getDuration();
			}
			break;
		case SOFT_DECODE_MODE:
			if (gstreamerPlayer != null) {
				ret = gstreamerPlayer.getDuration();
			}
			break;
		case SMOOTH_STREAMING_MODE:
			if (smoothStreamplayer != null) {
				ret = smoothStreamplayer.getDuration();
			}
			break;
		case AUDIO_MODE:
			ret = AudioPlayer.getDuration();
			break;
		default:
			break;
		}
		return ret;
	}

	public int getCurrentTime() {
		int iTime = 0;
		switch (m_iMode) {
		case HARD_DECODE_MODE:
			if (omxPlayer != null) {
				iTime = omxPlayer.getCurrentTime();
			}
			break;
		case SOFT_DECODE_MODE:
			if (gstreamerPlayer != null) {
				iTime = gstreamerPlayer.getCurrentTime();
			}
			break;
		case SMOOTH_STREAMING_MODE:
			if (smoothStreamplayer != null) {
				iTime = smoothStreamplayer.getCurrentTime();
			}
			break;
		case AUDIO_MODE:
			iTime = AudioPlayer.getCurrentTime();
			break;
		default:
			break;
		}

		return iTime;
	}

	/**
	 * Audio mode has no case here, so it returns 0, as does a null backend; getVideoHeight behaves
	 * the same way.
	 */
	public int getVideoWidth() {
		int iWidth = 0;
		switch (m_iMode) {
		case HARD_DECODE_MODE:
			if (omxPlayer != null) {
				iWidth = omxPlayer.getVideoWidth();
			}
			break;
		case SOFT_DECODE_MODE:
			if (gstreamerPlayer != null) {
				iWidth = gstreamerPlayer.getVideoWidth();
			}
			break;
		case SMOOTH_STREAMING_MODE:
			if (smoothStreamplayer != null) {
				iWidth = smoothStreamplayer.getVideoWidth();
			}
			break;
		default:
			break;
		}
		return iWidth;
	}

	public int getVideoHeight() {
		int iHeight = 0;
		switch (m_iMode) {
		case HARD_DECODE_MODE:
			if (omxPlayer != null) {
				iHeight = omxPlayer.getVideoHeight();
			}
			break;
		case SOFT_DECODE_MODE:
			if (gstreamerPlayer != null) {
				iHeight = gstreamerPlayer.getVideoHeight();
			}
			break;
		case SMOOTH_STREAMING_MODE:
			if (smoothStreamplayer != null) {
				iHeight = smoothStreamplayer.getVideoHeight();
			}
			break;
		default:
			break;
		}
		return iHeight;
	}

	/**
	 * The default "-1" is returned when the backend is missing and in smooth streaming mode, whose
	 * branch sets nothing. Audio mode turns AudioPlayer's integer rate into a decimal string, so
	 * 128 becomes "128".
	 */
	public String getBitRate() {
		String strBitRate = "-1";
		switch (m_iMode) {
		case HARD_DECODE_MODE:
			if (omxPlayer != null) {
				strBitRate = omxPlayer.getBitRate();
			}
			break;
		case SOFT_DECODE_MODE:
			if (gstreamerPlayer != null) {
				strBitRate = gstreamerPlayer.getBitRate();
			}
			break;
		case AUDIO_MODE:
			int iBitRate = AudioPlayer.getBitRate();
			strBitRate = new StringBuffer().append(iBitRate).toString();
			break;
		case SMOOTH_STREAMING_MODE:
			if (smoothStreamplayer != null) {

			}
			break;
		default:
			break;
		}

		return strBitRate;
	}

	public String getVersion() {
		return VERSION;
	}

	/**
	 * Audio mode always reports one stream; smooth streaming and a missing backend give -1.
	 */
	public int getStreamAmount() {
		int iNum = -1;
		switch (m_iMode) {
		case HARD_DECODE_MODE:
			if (omxPlayer != null) {
				iNum = omxPlayer.getStreamAmount();
			}
			break;
		case SOFT_DECODE_MODE:
			if (gstreamerPlayer != null) {
				iNum = gstreamerPlayer.getStreamAmount();
			}
			break;
		case SMOOTH_STREAMING_MODE:
			if (smoothStreamplayer != null) {

			}
			break;
		case AUDIO_MODE:
			iNum = 1;
			break;
		default:
			break;
		}
		return iNum;
	}

	/**
	 * Returns null in audio mode and when the backend is missing.
	 */
	public byte[] getKeyFrame(int sec) {
		byte[] data = null;
		switch (m_iMode) {
		case HARD_DECODE_MODE:
			if (omxPlayer != null) {
				data = omxPlayer.getKeyFrame(sec);
			}
			break;
		case SOFT_DECODE_MODE:
			if (gstreamerPlayer != null) {
				data = gstreamerPlayer.getKeyFrame(sec);
			}
			break;
		case SMOOTH_STREAMING_MODE:
			if (smoothStreamplayer != null) {
				data = smoothStreamplayer.getKeyFrame(sec);
			}
			break;
		default:
			break;
		}
		return data;
	}

	public int getState() {
		// 10 is the value reported when no backend answers.
		int iState = 10;
		switch (m_iMode) {
		case HARD_DECODE_MODE:
			if (omxPlayer != null) {
				iState = omxPlayer.getState();
			}
			break;
		case SOFT_DECODE_MODE:
			if (gstreamerPlayer != null) {
				iState = gstreamerPlayer.getState();
			}
			break;
		case AUDIO_MODE:
			iState = AudioPlayer.getState();
			break;
		case SMOOTH_STREAMING_MODE:
			if (smoothStreamplayer != null) {
				iState = smoothStreamplayer.getState();
			}
			break;
		default:
			break;
		}
		return iState;
	}

	/**
	 * Audio mode sets the user agent on the static AudioPlayer, not on an instance.
	 */
	public void setUserAgent(String strUserAgent) {
		switch (m_iMode) {
		case HARD_DECODE_MODE:
			if (omxPlayer != null) {
				omxPlayer.setUserAgent(strUserAgent);
			}
			break;
		case SOFT_DECODE_MODE:
			if (gstreamerPlayer != null) {
				gstreamerPlayer.setUserAgent(strUserAgent);
			}
			break;
		case SMOOTH_STREAMING_MODE:
			if (smoothStreamplayer != null) {
				smoothStreamplayer.setUserAgent(strUserAgent);
			}
			break;
		case AUDIO_MODE:
			AudioPlayer.setUserAgent(strUserAgent);
			break;
		default:
			break;
		}
	}

	/**
	 * In audio mode the listener goes to a static AudioService setter instead of to a player
	 * object.
	 */
	public void setLinstener(WGplayerListener mWGplayerListener) {
		switch (m_iMode) {
		case HARD_DECODE_MODE:
			if (omxPlayer != null) {
				omxPlayer.setLinstener(mWGplayerListener);
			}
			break;
		case SOFT_DECODE_MODE:
			if (gstreamerPlayer != null) {
				gstreamerPlayer.setLinstener(mWGplayerListener);
			}
			break;
		case SMOOTH_STREAMING_MODE:
			if (smoothStreamplayer != null) {
				smoothStreamplayer.setLinstener(mWGplayerListener);
			}
			break;
		case AUDIO_MODE:
			AudioService.setWGplayerListener(mWGplayerListener);
			break;
		default:
			break;
		}
	}

	/**
	 * Acts only in audio mode; in any other mode the listener is ignored without notice.
	 */
	public void setLinstener(AudioPlayerListener mAudioPlayerListener) {
		switch (m_iMode) {
		case AUDIO_MODE:
			AudioService.setAudioPlayerListener(mAudioPlayerListener);
			break;
		default:
			break;
		}
	}

	/**
	 * As with the AudioPlayerListener overload, only audio mode registers this listener.
	 */
	public void setLinstener(DownloadListener mDownloadListener) {
		switch (m_iMode) {
		case AUDIO_MODE:
			AudioService.setDownloadListener(mDownloadListener);
			break;
		default:
			break;
		}
	}

	/**
	 * Only the hard and soft decode backends take this setting; smooth streaming and audio mode
	 * drop it.
	 */
	public void enableBitrateChange(boolean bBitratePolicy) {
		switch (m_iMode) {
		case HARD_DECODE_MODE:
			if (omxPlayer != null) {
				omxPlayer.enableBitrateChange(bBitratePolicy);
			}
			break;
		case SOFT_DECODE_MODE:
			if (gstreamerPlayer != null) {
				gstreamerPlayer.enableBitrateChange(bBitratePolicy);
			}
			break;
		case SMOOTH_STREAMING_MODE:
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the backend's public field directly; smooth streaming and audio mode always give
	 * false.
	 */
	public boolean isBusy() {
		boolean isBusy = false;
		switch (m_iMode) {
		case HARD_DECODE_MODE:
			if (omxPlayer != null) {
				isBusy = omxPlayer.isBusy;
			}
			break;
		case SOFT_DECODE_MODE:
			if (gstreamerPlayer != null) {
				isBusy = gstreamerPlayer.isBusy;
			}
			break;
		default:
			break;
		}
		return isBusy;
	}

	/**
	 * Reads the backend's end-of-file flag directly; smooth streaming and audio mode always give
	 * false.
	 */
	public boolean bFileEnding() {
		boolean bFileEnding = false;
		switch (m_iMode) {
		case HARD_DECODE_MODE:
			if (omxPlayer != null) {
				bFileEnding = omxPlayer.bFileEnding;
			}
			break;
		case SOFT_DECODE_MODE:
			if (gstreamerPlayer != null) {
				bFileEnding = gstreamerPlayer.bFileEnding;
			}
			break;
		default:
			break;
		}
		return bFileEnding;
	}

	/**
	 * These lifecycle hooks, like onResume and onDestroy below, forward only to video backends;
	 * audio mode has no case in them.
	 */
	public void onPause() {
		switch (m_iMode) {
		case HARD_DECODE_MODE:
			if (omxPlayer != null) {
				omxPlayer.onPause();
			}
			break;
		case SOFT_DECODE_MODE:
			if (gstreamerPlayer != null) {
				gstreamerPlayer.onPause();
			}
			break;
		case SMOOTH_STREAMING_MODE:
			if (smoothStreamplayer != null) {
				smoothStreamplayer.onPause();
			}
			break;
		default:
			break;
		}
	}

	public void onResume() {
		switch (m_iMode) {
		case HARD_DECODE_MODE:
			if (omxPlayer != null) {
				omxPlayer.onResume();
			}
			break;
		case SOFT_DECODE_MODE:
			if (gstreamerPlayer != null) {
				gstreamerPlayer.onResume();
			}
			break;
		case SMOOTH_STREAMING_MODE:
			if (smoothStreamplayer != null) {
				smoothStreamplayer.onResume();
			}
			break;
		default:
			break;
		}
	}

	public void onDestroy() {
		switch (m_iMode) {
		case HARD_DECODE_MODE:
			if (omxPlayer != null) {
				omxPlayer.onDestroy();
			}
			break;
		case SOFT_DECODE_MODE:
			if (gstreamerPlayer != null) {
				gstreamerPlayer.onDestroy();
			}
			break;
		case SMOOTH_STREAMING_MODE:
			if (smoothStreamplayer != null) {
				smoothStreamplayer.onDestroy();
			}
			break;
		default:
			break;
		}
	}

}
