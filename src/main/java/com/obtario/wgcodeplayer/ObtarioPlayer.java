/*
 * Wraps one playback backend (WGNativePlayer, WGNexPlayer or WGWGPlayer) behind a single object
 * and forwards playback calls to it. A constructor picks the backend, either straight from the
 * requested PLAYER_TYPE or, for the file-plan types, by reading a JSON config file. It then
 * matches each entry's "model" string against the device user agent and maps the matched code to a
 * backend and decode mode. ePlayerType records the backend actually built, which can differ from
 * the requested type. The backend-specific methods and init variants test it before casting
 * iPlayer, so they act only on the matching backend.
 */
package com.obtario.wgcodeplayer;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.obtario.player.WalkPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObtarioPlayer {
	/**
	 * Backend that every playback call is forwarded to; a constructor case that assigns nothing
	 * leaves it null.
	 */
	private WGCodePlayer iPlayer = null;
	/**
	 * Type of the backend actually built. The WG- and Nex-specific methods compare it with
	 * PLAYER_TYPE_WGPLAYER or PLAYER_TYPE_NEXPLAYER before casting iPlayer.
	 */
	private PLAYER_TYPE ePlayerType;
	/**
	 * Set only on file-plan paths that build a WGWGPlayer; stays null otherwise.
	 */
	private WGPLAYER_TYPE eWGPlayerType;
	/**
	 * Set only by the music file-plan branch; null for every other construction path.
	 */
	private PLAYER_TYPE_MUSIC ePlayerTypeMusic;
	
	/**
	 * Records which rule of the music file plan chose the backend: DEFAULT_TYPE_MODEL is used for
	 * a matched "music" value of 0.
	 */
	public static enum PLAYER_TYPE_MUSIC {
		WGPLAYER_TYPE_MODE, NEXPLAYER_TYPE_MODEL,
		NATIVE_TYPE_MODEL,
		DEFAULT_TYPE_MODEL
	};
	
	/**
	 * The first three values name concrete backends. The FILEPLAN values ask the string-path or
	 * version constructors to pick a backend from a config file and overwrite ePlayerType with the
	 * concrete choice.
	 */
	public static enum PLAYER_TYPE {
		PLAYER_TYPE_NATIVEMEDIAPLAYER, PLAYER_TYPE_NEXPLAYER, PLAYER_TYPE_WGPLAYER, 
		PLAYER_TYPE_VIDEOSTORE_FILEPLAN_PLAYER, 
		PLAYER_TYPE_WGPLAYER_FILEPLAN_PLAYER,
		PLAYER_TYPE_TVGO_FILEPLAN_PLAYER,
		PLAYER_TYPE_MUSIC_FILEPLAN_PLAYER};
	
	/**
	 * Decode mode reported by getNowWGPlayerType. initWG receives its own hd_mode argument and
	 * does not read this value.
	 */
	public static enum WGPLAYER_TYPE {
		WGPLAYER_TYPE_AUTO_DETECT_MODE, WGPLAYER_TYPE_HARD_DECODE_MODE,
		WGPLAYER_TYPE_SOFT_DECODE_MODE};
	
	/**
	 * Builds the backend directly from the requested type without reading any file. ePlayerType
	 * keeps the requested value, so for PLAYER_TYPE_WGPLAYER_FILEPLAN_PLAYER the WG-specific
	 * methods, which test for PLAYER_TYPE_WGPLAYER, do nothing.
	 */
	public ObtarioPlayer(Context context, Handler handler, PLAYER_TYPE ePlayerType) {
		this.ePlayerType = ePlayerType;
		switch (ePlayerType) {
		case PLAYER_TYPE_NATIVEMEDIAPLAYER: // MediaPlayer
			iPlayer = new WGNativePlayer(handler);
		    break;
		case PLAYER_TYPE_NEXPLAYER: // NexPlayer
			iPlayer = new WGNexPlayer(context, handler);
			break;
		case PLAYER_TYPE_WGPLAYER:
			iPlayer = new WGWGPlayer(context, handler);
			break;
		// No backend is built for this type in this constructor, so iPlayer stays null.
		case PLAYER_TYPE_VIDEOSTORE_FILEPLAN_PLAYER:
			break;
		case PLAYER_TYPE_WGPLAYER_FILEPLAN_PLAYER:
			iPlayer = new WGWGPlayer(context, handler);
			break;
		default:
			iPlayer = new WGNativePlayer(handler);
			break;
		}
	}

	/**
	 * Chooses the backend from the JSON file at strPlayListPath when the requested type is a file
	 * plan. A missing file takes each plan's fallback path.
	 */
	public ObtarioPlayer(Context context, Handler handler,
			PLAYER_TYPE eType, String strPlayListPath) {
		
		this.ePlayerType = eType;
		File fPlayList = new File(strPlayListPath);
		switch (eType) {
		case PLAYER_TYPE_NATIVEMEDIAPLAYER: // MediaPlayer
			iPlayer = new WGNativePlayer(handler);
			break;
		case PLAYER_TYPE_NEXPLAYER: // NexPlayer
			iPlayer = new WGNexPlayer(context, handler);
			break;
		case PLAYER_TYPE_WGPLAYER:
			iPlayer = new WGWGPlayer(context, handler);
			break;
		case PLAYER_TYPE_VIDEOSTORE_FILEPLAN_PLAYER:
				if (fPlayList.exists()) {
					String configContent = loadText(fPlayList);
					// Here codes 2 and 1 pick WGWGPlayer, in soft and hard decode respectively.
					// Any other result, including 3 and the -1 given for no match or unreadable
					// JSON, falls back to the native player.
					int isWGPlayerOrVideoStorePlayer = checkPlayerList(context,
							configContent);
					if (isWGPlayerOrVideoStorePlayer == 2) {
						ePlayerType = PLAYER_TYPE.PLAYER_TYPE_WGPLAYER;
						eWGPlayerType = WGPLAYER_TYPE.WGPLAYER_TYPE_SOFT_DECODE_MODE;
						iPlayer = new WGWGPlayer(context, handler);
					} else if (isWGPlayerOrVideoStorePlayer == 1) {
						ePlayerType = PLAYER_TYPE.PLAYER_TYPE_WGPLAYER;
						eWGPlayerType = WGPLAYER_TYPE.WGPLAYER_TYPE_HARD_DECODE_MODE;
						iPlayer = new WGWGPlayer(context, handler);
					} else {
						ePlayerType = PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER;
						iPlayer = new WGNativePlayer(handler); // Default
					}
				} else {
					ePlayerType = PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER;
					iPlayer = new WGNativePlayer(handler); // Default
				}
			break;
		case PLAYER_TYPE_WGPLAYER_FILEPLAN_PLAYER:
			if (fPlayList.exists()) {
				String configContent = loadText(fPlayList);
				int isWGPlayerOrVideoStorePlayer = checkPlayerList(context,
						configContent);
				if (isWGPlayerOrVideoStorePlayer == 2) {
					ePlayerType = PLAYER_TYPE.PLAYER_TYPE_WGPLAYER;
					eWGPlayerType = WGPLAYER_TYPE.WGPLAYER_TYPE_SOFT_DECODE_MODE;
					iPlayer = new WGWGPlayer(context, handler);
				} else if (isWGPlayerOrVideoStorePlayer == 1) {
					ePlayerType = PLAYER_TYPE.PLAYER_TYPE_WGPLAYER;
					eWGPlayerType = WGPLAYER_TYPE.WGPLAYER_TYPE_HARD_DECODE_MODE;
					iPlayer = new WGWGPlayer(context, handler);
				} else if (isWGPlayerOrVideoStorePlayer == 0) {
					ePlayerType = PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER;
					iPlayer = new WGNativePlayer(handler); // Default
				} else if (isWGPlayerOrVideoStorePlayer == 3){
					ePlayerType = PLAYER_TYPE.PLAYER_TYPE_NEXPLAYER;
					iPlayer = new WGNexPlayer(context, handler);
				} else {
					//Auto 判斷
					ePlayerType = PLAYER_TYPE.PLAYER_TYPE_WGPLAYER;
					eWGPlayerType = WGPLAYER_TYPE.WGPLAYER_TYPE_AUTO_DETECT_MODE;
					iPlayer = new WGWGPlayer(context, handler);
				}
			} else {
				//Auto 判斷
				ePlayerType = PLAYER_TYPE.PLAYER_TYPE_WGPLAYER;
				eWGPlayerType = WGPLAYER_TYPE.WGPLAYER_TYPE_AUTO_DETECT_MODE;
				iPlayer = new WGWGPlayer(context, handler);
			}
			break;
		// Same code mapping as the WGPlayer plan, but the fallback depends on API level. Example:
		// no matching model gives -1; on API 17 (JELLY_BEAN_MR1) or later that builds WGWGPlayer
		// in soft decode, below it NexPlayer.
		case PLAYER_TYPE_TVGO_FILEPLAN_PLAYER:
			if (fPlayList.exists()) {
				String configContent = loadText(fPlayList);
				int PlayerOpt = checkPlayerList(context, configContent);
				if (PlayerOpt == 2) {
					ePlayerType = PLAYER_TYPE.PLAYER_TYPE_WGPLAYER;
					eWGPlayerType = WGPLAYER_TYPE.WGPLAYER_TYPE_SOFT_DECODE_MODE;
					iPlayer = new WGWGPlayer(context, handler);
				} else if (PlayerOpt == 1) {
					ePlayerType = PLAYER_TYPE.PLAYER_TYPE_WGPLAYER;
					eWGPlayerType = WGPLAYER_TYPE.WGPLAYER_TYPE_HARD_DECODE_MODE;
					iPlayer = new WGWGPlayer(context, handler);
				} else if (PlayerOpt == 0) {
					ePlayerType = PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER;
					iPlayer = new WGNativePlayer(handler); // Default
				} else if (PlayerOpt == 3) // nexplayer
				{
					ePlayerType = PLAYER_TYPE.PLAYER_TYPE_NEXPLAYER;
					iPlayer = new WGNexPlayer(context, handler);
				} else {
					// //Auto 判斷
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						ePlayerType = PLAYER_TYPE.PLAYER_TYPE_WGPLAYER;
						eWGPlayerType = WGPLAYER_TYPE.WGPLAYER_TYPE_SOFT_DECODE_MODE;
						iPlayer = new WGWGPlayer(context, handler);
					} else {
						ePlayerType = PLAYER_TYPE.PLAYER_TYPE_NEXPLAYER;
						iPlayer = new WGNexPlayer(context, handler);
					}
				}
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					// //Auto 判斷
					ePlayerType = PLAYER_TYPE.PLAYER_TYPE_WGPLAYER;
					eWGPlayerType = WGPLAYER_TYPE.WGPLAYER_TYPE_SOFT_DECODE_MODE;
					iPlayer = new WGWGPlayer(context, handler);
				} else {
					ePlayerType = PLAYER_TYPE.PLAYER_TYPE_NEXPLAYER;
					iPlayer = new WGNexPlayer(context, handler);
				}
			}
			break;
		// Maps the matched "music" value: 0 and 3 give NexPlayer, 1 gives WGWGPlayer and -1 the
		// native player. Any other value, such as 2, takes the API-level rule. Because
		// checkPlayerListMusic also returns -1 when nothing matches, an unmatched device goes
		// native, while a missing file goes through the API-level rule.
		case PLAYER_TYPE_MUSIC_FILEPLAN_PLAYER:
			if (fPlayList.exists()) {
				String configContent = loadText(fPlayList);
				int isWGPlayerOrVideoStorePlayer = checkPlayerListMusic(context,
						configContent);
				if (isWGPlayerOrVideoStorePlayer == 0) {
					ePlayerTypeMusic = PLAYER_TYPE_MUSIC.DEFAULT_TYPE_MODEL;
					ePlayerType = PLAYER_TYPE.PLAYER_TYPE_NEXPLAYER;
					iPlayer = new WGNexPlayer(context, handler);
				} else if (isWGPlayerOrVideoStorePlayer == -1) {
					ePlayerTypeMusic = PLAYER_TYPE_MUSIC.NATIVE_TYPE_MODEL;
					ePlayerType =  PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER;
					iPlayer = new WGNativePlayer(handler);
				} else if (isWGPlayerOrVideoStorePlayer == 1) {
					ePlayerTypeMusic = PLAYER_TYPE_MUSIC.WGPLAYER_TYPE_MODE;
					ePlayerType = PLAYER_TYPE.PLAYER_TYPE_WGPLAYER;
					iPlayer = new WGWGPlayer(context, handler);
				} else if (isWGPlayerOrVideoStorePlayer == 3) {
					ePlayerTypeMusic = PLAYER_TYPE_MUSIC.NEXPLAYER_TYPE_MODEL;
					ePlayerType = PLAYER_TYPE.PLAYER_TYPE_NEXPLAYER;
					iPlayer = new WGNexPlayer(context, handler);
				} else {
					// //Auto 判斷
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
						ePlayerTypeMusic = PLAYER_TYPE_MUSIC.WGPLAYER_TYPE_MODE;
						ePlayerType = PLAYER_TYPE.PLAYER_TYPE_WGPLAYER;
						iPlayer = new WGWGPlayer(context, handler);
					} else {
						ePlayerTypeMusic = PLAYER_TYPE_MUSIC.NEXPLAYER_TYPE_MODEL;
						ePlayerType = PLAYER_TYPE.PLAYER_TYPE_NEXPLAYER;
						iPlayer = new WGNexPlayer(context, handler);
					}
				}
			} else {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					ePlayerTypeMusic = PLAYER_TYPE_MUSIC.WGPLAYER_TYPE_MODE;
					ePlayerType = PLAYER_TYPE.PLAYER_TYPE_WGPLAYER;
					iPlayer = new WGWGPlayer(context, handler);
				} else {
					ePlayerTypeMusic = PLAYER_TYPE_MUSIC.NEXPLAYER_TYPE_MODEL;
					ePlayerType = PLAYER_TYPE.PLAYER_TYPE_NEXPLAYER;
					iPlayer = new WGNexPlayer(context, handler);
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Reads a fixed file, videostoreplayer.properties in the app data directory, as JSON, and
	 * passes iVideoStoreVersion on so that entries can require a minimum version.
	 */
	public ObtarioPlayer(Context context, Handler handler,
			PLAYER_TYPE eType, int iVideoStoreVersion) {
		this.ePlayerType = eType;
		switch (eType) {
		case PLAYER_TYPE_NATIVEMEDIAPLAYER: // MediaPlayer
			iPlayer = new WGNativePlayer(handler);
			break;
		case PLAYER_TYPE_NEXPLAYER: // NexPlayer
			iPlayer = new WGNexPlayer(context, handler);
			break;
		case PLAYER_TYPE_WGPLAYER:
			iPlayer = new WGWGPlayer(context, handler);
			break;
		case PLAYER_TYPE_VIDEOSTORE_FILEPLAN_PLAYER:
			File fPlayList = new File(context.getApplicationInfo().dataDir
					+ "/videostoreplayer.properties");
			if (fPlayList.exists()) {
				String configContent = loadText(fPlayList);
				int PlayerOpt = checkPlayerList(context, configContent,
						iVideoStoreVersion);
				// Both accepted codes build WGWGPlayer: code 1 keeps soft decode, and code 2,
				// which checkPlayerList returns for an entry with "hd" true, replaces it with hard
				// decode.
				if (PlayerOpt == 1 || PlayerOpt == 2) {
					eWGPlayerType = WGPLAYER_TYPE.WGPLAYER_TYPE_SOFT_DECODE_MODE;
					ePlayerType = PLAYER_TYPE.PLAYER_TYPE_WGPLAYER;
					iPlayer = new WGWGPlayer(context, handler);
					if (PlayerOpt == 2) {
						eWGPlayerType = WGPLAYER_TYPE.WGPLAYER_TYPE_HARD_DECODE_MODE;
					}
				} else {
					ePlayerType = PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER;
					iPlayer = new WGNativePlayer(handler); // Default
				}
			} else {
				ePlayerType = PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER;
				iPlayer = new WGNativePlayer(handler); // Default
			}
			break;
		default:
			iPlayer = new WGNativePlayer(handler);
			break;
		}
	}

	/**
	 * Joins all lines with no separator, so line breaks are dropped, and decodes with the platform
	 * default charset. A read error is printed and the text read so far, possibly "", is returned.
	 * Empty text then fails JSON parsing, so the check methods return their default code.
	 */
	private String loadText(File filename) {
		String val = "";
		FileInputStream config = null;
		try {
			config = new FileInputStream(filename);
			BufferedReader in = new BufferedReader(new InputStreamReader(config));
			String line;
			while ((line = in.readLine()) != null)
				val += line;
		} catch (Exception err) {
			err.printStackTrace();
		} finally {
			if (config != null) {
				try {
					config.close();
					config = null;
				} catch (IOException e) {
				}
			}
		}
		return val;
	}

	// 回傳 0: 不使用WGPlayer, 1: WGPlayer, 2: WGPlayer (hd)
	private int checkPlayerList(Context context, String configContent,
			int iVersion) {
		// Only the first entry whose "model" is a substring of the user agent decides. A missing
		// "model" reads as "", which every user agent contains. Example:
		// {"model":"X1","hd":true,"version":5} on a matching device with iVersion 3 sets 2, then 0
		// because 3 < 5. Parse errors, a missing "WGPlayer" array, an empty array or no match all
		// return 0.
		int iCode = 0;
		JSONObject configObj = null;
		try {
			configObj = new JSONObject(configContent);
		} catch (JSONException e) {
			e.printStackTrace();
			return iCode;
		}
		JSONArray videostore = null;
		try {
			videostore = configObj.getJSONArray("WGPlayer");
		} catch (JSONException e) {
			e.printStackTrace();
			return iCode;
		}

		if (videostore == null || videostore.length() == 0) {
			return iCode;
		} else {
			boolean bFindOut = false;
			for (int i = 0; i < videostore.length(); i++) {
				String deviceName = "";
				boolean isHardwareDecoding = false;
				int min_version = 0;
				try {
					deviceName = videostore.getJSONObject(i).optString("model");
					isHardwareDecoding = videostore.getJSONObject(i).optBoolean(
							"hd");
					min_version = videostore.getJSONObject(i).optInt("version",
							0);
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}
				String userAgent;
				// The user agent is rebuilt for each entry; the result does not change between
				// iterations.
				userAgent = generateUserAgent(context);
				if (userAgent.contains(deviceName)) {
					if (isHardwareDecoding)
						iCode = 2;
					else
						iCode = 1;

					if (iVersion < min_version) {
						iCode = 0;
					}

					bFindOut = true;
					break;
				}
			}
			if (bFindOut)
				return iCode;
			else {
				return iCode;
			}
		}
	}

	// 回傳符合機型的 "player" 值 (0~3)，其餘為 -1
	private int checkPlayerList(Context context, String configContent) {
		// A matched entry whose "player" value lies outside 0..3 leaves the code at -1. A missing
		// "player" key reads as 0. Example: {"model":"X1","player":5} on a matching device returns
		// -1, and {"model":"X1"} returns 0.
		int iCode = -1;
		JSONObject configObj = null;
		try {
			configObj = new JSONObject(configContent);
		} catch (JSONException e) {
			e.printStackTrace();
			return iCode;
		}
		JSONArray videostore = null;
		try {
			videostore = configObj.getJSONArray("WGPlayer");
		} catch (JSONException e) {
			e.printStackTrace();
			return iCode;
		}

        
        if(videostore == null || videostore.length() == 0){
            return iCode;
        }
        else
        {
            boolean bFindOut = false;
			for (int i = 0; i < videostore.length(); i++) {
				String deviceName = "";
				int isPlayer = -1;
				try {
					deviceName = videostore.getJSONObject(i).optString("model");
					isPlayer = videostore.getJSONObject(i).optInt("player");
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}
				String userAgent;
				userAgent = generateUserAgent(context);
				if (userAgent.contains(deviceName)) {
					if (isPlayer == 3)
						iCode = 3;
					else if(isPlayer == 2)
						iCode = 2;
					else if(isPlayer == 1)
						iCode = 1;
					else if(isPlayer == 0)
						iCode = 0;
					bFindOut = true;
					break;
				}
			}
			if (bFindOut)
				return iCode;
            else
            {
            	return iCode;
            }
        }
	}
	/**
	 * Reads only "model" and "music" from each entry of the "WGPlayer" array. It returns -1 on a
	 * parse failure, a missing or empty array, or no matching model.
	 */
	private int checkPlayerListMusic(Context context, String configContent) {
		int iCode = -1;
		JSONObject configObj = null;
		try {
			configObj = new JSONObject(configContent);
		} catch (JSONException e) {
			e.printStackTrace();
			return iCode;
		}
		JSONArray videostore = null;
		try {
			videostore = configObj.getJSONArray("WGPlayer");
		} catch (JSONException e) {
			e.printStackTrace();
			return iCode;
		}

        
        if(videostore == null || videostore.length() == 0){
            return iCode;
        }
        else
        {
            boolean bFindOut = false;
			for (int i = 0; i < videostore.length(); i++) {
				String deviceName = "";
				try {
					deviceName = videostore.getJSONObject(i).optString("model");
					// iCode is overwritten for every entry that is read; on a match the method returns
					// the "music" value of that entry, and -1 otherwise. A missing "music" key reads as 0,
					// which the music branch maps to NexPlayer in DEFAULT_TYPE_MODEL.
					iCode = videostore.getJSONObject(i).optInt("music");
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}
				String userAgent;
				userAgent = generateUserAgent(context);
				if (userAgent.contains(deviceName)) {
					bFindOut = true;
					break;
				}
			}
			if (bFindOut)
				return iCode;
            else
            {
            	return -1;
            }
        }
	}
	
	/**
	 * Uses the "http.agent" system property when it is set and non-empty. Otherwise it builds a
	 * string from the OS release, default locale, manufacturer, model and build display. Config
	 * "model" values are matched as substrings of whichever form is returned.
	 */
	private String generateUserAgent(Context context) {
		String userAgent = System.getProperty("http.agent");
		if ((userAgent == null) || (userAgent.equals(""))) {
			userAgent = "(Android " + android.os.Build.VERSION.RELEASE + "; "
					+ java.util.Locale.getDefault().toString() + "; "
					+ android.os.Build.MANUFACTURER + " "
					+ android.os.Build.MODEL + " Build/"
					+ android.os.Build.DISPLAY + ")";
		}
		return userAgent;
	}

	public PLAYER_TYPE getNowPlayerType()
	{
		return ePlayerType;
	}
	
	/**
	 * Returns null unless the music file-plan branch chose the backend.
	 */
	public PLAYER_TYPE_MUSIC getNowPlayerTypeMusic()
	{
		return ePlayerTypeMusic;
	}
	
	/**
	 * Returns null when no file-plan path chose WGWGPlayer, including when PLAYER_TYPE_WGPLAYER is
	 * requested directly.
	 */
	public WGPLAYER_TYPE getNowWGPlayerType()
	{
		return eWGPlayerType;
	}
	
	/**
	 * Forwards to the backend's setLinstener; iPlayer must be non-null.
	 */
	public void setListener(WGCodePlayerListener listener) {
		iPlayer.setLinstener(listener);
	}

	/**
	 * The ePlayerType guard keeps the cast valid, since iPlayer is a WGWGPlayer exactly when that
	 * type was recorded; for any other backend this does nothing.
	 */
	public void doWGPlayerPause()
	{
		if(ePlayerType == PLAYER_TYPE.PLAYER_TYPE_WGPLAYER)
			((WGWGPlayer)iPlayer).doPause();
	}
	
	public void doWGPlayerResume()
	{
		if(ePlayerType == PLAYER_TYPE.PLAYER_TYPE_WGPLAYER)
			((WGWGPlayer)iPlayer).doResume();
	}
	
	/**
	 * Returns null for any backend other than WGWGPlayer.
	 */
	public String getWGPlayerBitRate()
	{
		if(ePlayerType == PLAYER_TYPE.PLAYER_TYPE_WGPLAYER)
			return ((WGWGPlayer)iPlayer).getBitRate();
		else
			return null;
	}
	
	/**
	 * Returns null unless the backend is WGWGPlayer; otherwise the key frame for iTime comes from
	 * the backend.
	 */
	public byte[] getWGKeyFrame(int iTime)
	{
		if(ePlayerType == PLAYER_TYPE.PLAYER_TYPE_WGPLAYER)
			return ((WGWGPlayer)iPlayer).getKeyFrame(iTime);
		else
			return null;
	}
	
	/**
	 * Ignored unless the backend is WGWGPlayer; initWG also sets the URL, so a value set here
	 * before initWG is replaced.
	 */
	public void setWGIdxUrl(String strUrl)
	{
		if(ePlayerType == PLAYER_TYPE.PLAYER_TYPE_WGPLAYER)
			((WGWGPlayer)iPlayer).setIdxUrl(strUrl);
	}
	
	/**
	 * Reports false for non-WG backends regardless of their decoding.
	 */
	public boolean isWGPlayerHardwareDecoding()
	{
		if(ePlayerType == PLAYER_TYPE.PLAYER_TYPE_WGPLAYER)
			return ((WGWGPlayer)iPlayer).isHardwareDecoding();
		else
			return false;
	}
	
	/**
	 * Does nothing unless the backend is NexPlayer.
	 */
	public void setNexPlayerOutputPos(int iPos_X, int iPos_Y, int iWidth, int iHeight)
	{
		if(ePlayerType == PLAYER_TYPE.PLAYER_TYPE_NEXPLAYER)
			 ((WGNexPlayer) iPlayer).setOutputPos(iPos_X, iPos_Y, iWidth, iHeight);
	}
	
	/***
	 * 只有播放Nexplayer時，才需要使用此函式
	 * 單獨播放Native或者WGPlayer都無需調用
	 * @param parent_layuout Nexplayer使用的FrameLayout
	 * @return 非Nexplayer時為false
	 */
	public boolean initNex(FrameLayout parent_layuout)
	{
		// The frame layout is handed to the backend before init runs.
		if(ePlayerType == PLAYER_TYPE.PLAYER_TYPE_NEXPLAYER) {
			((WGNexPlayer)iPlayer).setFrameLayout(parent_layuout);
			return iPlayer.init();
		} else {
			return false;
		}
	}
	/**
	 * Only initialises when the native backend was chosen; the other backends need initNex or
	 * initWG.
	 */
	public boolean initNative()
	{
		if(ePlayerType == PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER) {
			return iPlayer.init();
		} else {
			return false;
		}
	}	
	/***
	 * 初始化WGPlayer，模式(1)僅在Android 4.0 (API 14)以上可用
	 * @param hd_mode 解碼模式
	 * @param url .idx Url，null時視為空字串
	 * @return 非WGPlayer或模式不支援時為false
	 */
	public boolean initWG(int hd_mode, String url)
	{
		if(ePlayerType == PLAYER_TYPE.PLAYER_TYPE_WGPLAYER) {
			// Hard-decode mode is refused below API 14 (ICE_CREAM_SANDWICH) before any player state is
			// changed. setPlayerType and setIdxUrl must run before init, and a null url is passed
			// on as "".
			if(hd_mode == WalkPlayer.HARD_DECODE_MODE && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				return false;
			} else {
				((WGWGPlayer)iPlayer).setPlayerType(hd_mode);
				if(url == null) {
					((WGWGPlayer)iPlayer).setIdxUrl("");
				} else {
					((WGWGPlayer)iPlayer).setIdxUrl(url);
				}
				return iPlayer.init();
			}
		} else {
			return false;
		}
	}
	
	/**
	 * This and the methods below forward without any type check, so they act on whichever backend
	 * was built and fail with a NullPointerException if no backend was assigned.
	 */
	public int getDuration() {
		return iPlayer.getDuration();
	}

	public int getCurrentTime() {
		return iPlayer.getCurrentTime();
	}

	public int getPreBufferTime() {
		return iPlayer.getPreBufferTime();
	}

	public String getVersion() {
		return iPlayer.getVersion();
	}

	public void setUserAgent(String strUserAgent) {
		iPlayer.setUserAgent(strUserAgent);
	}
	
	public void setDisplay(SurfaceHolder surfaceHolder) {
		iPlayer.setDisplay(surfaceHolder);
	}

	public WGCodePlayer.WGCODEPLAYER_STATE getState() {
		return iPlayer.getState();
	}

	/**
	 * Hands the path to the backend; the backend determines how it is opened.
	 */
	public void open(String strMoviePath) {
		iPlayer.open(strMoviePath);
	}

	/**
	 * iSec is passed unchanged as the start position; start() without it leaves the position to
	 * the backend.
	 */
	public void start(int iSec) {
		iPlayer.start(iSec);
	}

	public void start() {
		iPlayer.start();
	}

	public void stop() {
		iPlayer.stop();
	}

	public void pause() {
		iPlayer.pause();
	}

	public void resume() {
		iPlayer.resume();
	}

	public void close() {
		iPlayer.close();
	}

	public void seek(int iSec) {
		iPlayer.seek(iSec);
	}

	public void release() {
		iPlayer.release();
	}

	public int getVideoWidth() {
		return iPlayer.getVideoWidth();
	}

	public int getVideoHeight() {
		return iPlayer.getVideoHeight();
	}
}
