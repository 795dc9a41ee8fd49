/*
 * Static wrappers that each build one API query URL from a host, an endpoint path and parameters,
 * add a User-Agent header, and start a new ApiBaseTaskHelper with the given receiver and callback
 * method. The wrappers differ only in endpoint path and in which parameters they append. Every URL
 * is plain concatenation after String.valueOf(apiHost), so a null host or value becomes the text
 * "null". Results arrive later through the callback as the status code, or the tag for
 * doAddPlayRecord, together with the parsed JSON response. Each call creates and executes its own
 * task, and AsyncTask requires that this be done from the UI thread.
 */
package net.drarevex.fetvod.service;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiTaskHelper {

	/**
	 * Matches the arguments onPostExecute passes to the callback, an int code followed by a
	 * JSONObject, for use with getMethod when looking up callbackMethod.
	 */
	public static Class[] ApiParameterTypes = new Class[] { int.class,
			JSONObject.class };

	/**
	 * Values are appended as given, without URL encoding, so they must already be query-safe, and
	 * apiHost must end with its own separator. Example: host "H/", tokens a and b, and video v
	 * give "H/user/checkFavoriteVideo?access_token=a&auth_token=b&videocode=v".
	 */
	public static void doCheckFavoriteVideo(String apiHost, String UserAgent,
			String access_token, String auth_token, String videocode,
			Object receiver, Method callbackMethod) {
		
		String strUrl = new StringBuilder(String.valueOf(apiHost))
				.append("user/checkFavoriteVideo?").append("access_token=")
				.append(access_token).append("&auth_token=").append(auth_token)
				.append("&videocode=").append(videocode).toString();

		// With no "tag" entry, the callback's first argument is the HTTP status code.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", UserAgent);

		(new ApiBaseTaskHelper()).execute(strUrl, headers, receiver,
				callbackMethod);
	}

	/**
	 * Same query as doCheckFavoriteVideo, sent to user/addFavoriteVideo.
	 */
	public static void doAddFavoriteVideo(String apiHost, String UserAgent,
			String access_token, String auth_token, String videocode,
			Object receiver, Method callbackMethod) {
		
		String strUrl = new StringBuilder(String.valueOf(apiHost))
				.append("user/addFavoriteVideo?").append("access_token=")
				.append(access_token).append("&auth_token=").append(auth_token)
				.append("&videocode=").append(videocode).toString();

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", UserAgent);

		(new ApiBaseTaskHelper()).execute(strUrl, headers, receiver,
				callbackMethod);
	}

	/**
	 * Same query as doCheckFavoriteVideo, sent to user/delFavoriteVideo.
	 */
	public static void doDelFavoriteVideo(String apiHost, String UserAgent,
			String access_token, String auth_token, String videocode,
			Object receiver, Method callbackMethod) {
		
		String strUrl = new StringBuilder(String.valueOf(apiHost))
				.append("user/delFavoriteVideo?").append("access_token=")
				.append(access_token).append("&auth_token=").append(auth_token)
				.append("&videocode=").append(videocode).toString();

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", UserAgent);

		(new ApiBaseTaskHelper()).execute(strUrl, headers, receiver,
				callbackMethod);
	}
	
	/**
	 * Same query as doCheckFavoriteVideo, sent to user/getVideoRank.
	 */
	public static void doCheckUserVideoRank(String apiHost, String UserAgent,
			String access_token, String auth_token, String videocode,
			Object receiver, Method callbackMethod) {
		
		String strUrl = new StringBuilder(String.valueOf(apiHost))
				.append("user/getVideoRank?").append("access_token=")
				.append(access_token).append("&auth_token=").append(auth_token)
				.append("&videocode=").append(videocode).toString();

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", UserAgent);

		(new ApiBaseTaskHelper()).execute(strUrl, headers, receiver,
				callbackMethod);
	}
	
	/**
	 * Appends rank in decimal after videocode, so rank 4 adds "&rank=4".
	 */
	public static void doSetUserVideoRank(String apiHost, String UserAgent,
			String access_token, String auth_token, String videocode, int rank,
			Object receiver, Method callbackMethod) {
		
		String strUrl = new StringBuilder(String.valueOf(apiHost))
				.append("user/setVideoRank?").append("access_token=")
				.append(access_token).append("&auth_token=").append(auth_token)
				.append("&videocode=").append(videocode).append("&rank=").append(rank).toString();

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", UserAgent);

		(new ApiBaseTaskHelper()).execute(strUrl, headers, receiver,
				callbackMethod);
	}
	
	/**
	 * Sends no auth_token, only the access_token, episode and device codes and the fixed values
	 * star=1 and rows=-1. Example: codes E and D give
	 * "episode/listvideo?access_token=a&episodecode=E&devicecode=D&star=1&rows=-1".
	 */
	public static void doGetEpisodeVideo(String apiHost, String UserAgent,
			String access_token, String episodeCode, String deviceCode, 
			Object receiver, Method callbackMethod) {
		
		String strUrl = new StringBuilder(String.valueOf(apiHost))
				.append("episode/listvideo?").append("access_token=")
				.append(access_token).append("&episodecode=")
				.append(episodeCode).append("&devicecode=")
				.append(deviceCode).append("&star=1&rows=-1").toString();

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", UserAgent);

		(new ApiBaseTaskHelper()).execute(strUrl, headers, receiver,
				callbackMethod);
	}
	
	/**
	 * Like doGetEpisodeVideo, but sent to user/listPlayRecord with auth_token added after
	 * access_token.
	 */
	public static void doListPlayRecord(String apiHost, String UserAgent,
			String access_token, String auth_token, String episodeCode, 
			String deviceCode, Object receiver, Method callbackMethod) {
		
		String strUrl = new StringBuilder(String.valueOf(apiHost))
				.append("user/listPlayRecord?").append("access_token=")
				.append(access_token).append("&auth_token=")
				.append(auth_token).append("&episodecode=")
				.append(episodeCode).append("&devicecode=")
				.append(deviceCode).append("&star=1&rows=-1")
				.toString();

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", UserAgent);

		(new ApiBaseTaskHelper()).execute(strUrl, headers, receiver,
				callbackMethod);
	}
	
	/**
	 * Appends eleven query parameters in the order shown, starting with access_token and ending
	 * with regdevicename.
	 */
	public static void doGetUrl(String apiHost, String UserAgent, String access_token, 
			String deviceCode, String protocol, String mediatype, String filekey, String channelCode,
			String urltype, String bitrate, String cuid, String regdevicecode, String regdevicename,
			Object receiver, Method callbackMethod) {
		
		String strUrl = new StringBuilder(String.valueOf(apiHost))
				.append("streaming/queryurl?").append("access_token=")
				.append(access_token).append("&devicecode=")
				.append(deviceCode).append("&protocol=").append(protocol)
				.append("&mediatype=").append(mediatype)
				.append("&filekey=").append(filekey)
				.append("&channelcode=").append(channelCode)
				.append("&urltype=").append(urltype)
				.append("&bitrate=").append(bitrate)
				.append("&cuid=").append(cuid)
				.append("&regdevicecode=").append(regdevicecode)
				.append("&regdevicename=").append(regdevicename)
				.toString();

		// access token is masked in the log
		Log.e("Marlow", "geturl "+strUrl.replace("access_token=" + access_token, "access_token=***"));
		// The logged URL masks only the exact text "access_token=" plus the token, so token "x"
		// turns "access_token=x" into "access_token=***" while every other parameter is logged as
		// is.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", UserAgent);

		(new ApiBaseTaskHelper()).execute(strUrl, headers, receiver,
				callbackMethod);
	}
	
	/**
	 * Queries video/query by device code and video code.
	 */
	public static void doGetVideoData(String apiHost, String UserAgent,
			String access_token, String deviceCode, String videoCode, Object receiver,
			Method callbackMethod) {
		
		String strUrl = new StringBuilder(String.valueOf(apiHost))
				.append("video/query?").append("access_token=")
				.append(access_token).append("&devicecode=")
				.append(deviceCode).append("&videocode=").append(videoCode)
				.toString();

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", UserAgent);

		(new ApiBaseTaskHelper()).execute(strUrl, headers, receiver,
				callbackMethod);
	}
	
	/**
	 * Builds the same URL as doGetVideoData, so only the caller's callback tells the two apart.
	 */
	public static void doGetVideoEPCode(String apiHost, String UserAgent,
			String access_token, String deviceCode, String videoCode, Object receiver,
			Method callbackMethod) {
		
		String strUrl = new StringBuilder(String.valueOf(apiHost))
				.append("video/query?").append("access_token=")
				.append(access_token).append("&devicecode=")
				.append(deviceCode).append("&videocode=").append(videoCode)
				.toString();

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", UserAgent);

		(new ApiBaseTaskHelper()).execute(strUrl, headers, receiver,
				callbackMethod);
	}
	
	/**
	 * The tag makes the callback receive Integer.valueOf(tag) in place of the status code, so the
	 * tag must parse as an int; a null tag falls back to the status code. duration is appended as
	 * given.
	 */
	public static void doAddPlayRecord(String apiHost, String UserAgent,
			String access_token, String auth_token, String videocode, String duration,
			Object receiver, Method callbackMethod, String tag) {
		
		String strUrl = new StringBuilder(String.valueOf(apiHost))
				.append("user/addPlayRecord?").append("access_token=")
				.append(access_token).append("&auth_token=").append(auth_token)
				.append("&videocode=").append(videocode).append("&duration=").append(duration).toString();

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", UserAgent);
		// Putting tag in the map also sends it to the server as a request header, because
		// ApiBaseTaskHelper sends every map entry.
		headers.put("tag", tag);

		(new ApiBaseTaskHelper()).execute(strUrl, headers, receiver,
				callbackMethod);
	}
	
	/**
	 * Needs no prior token: grant_type, client_id and client_secret all go in the query string of
	 * a GET.
	 */
	public static void doGetAccessToken(String apiHost, String UserAgent,
			String grant_type, String client_id, String client_secret,
			Object receiver, Method callbackMethod) {
		
		String strUrl = new StringBuilder(String.valueOf(apiHost))
				.append("application/getaccesstoken?")
				.append("grant_type=").append(grant_type)
				.append("&client_id=").append(client_id)
				.append("&client_secret=").append(client_secret).toString();

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", UserAgent);

		(new ApiBaseTaskHelper()).execute(strUrl, headers, receiver,
				callbackMethod);
	}
	
	/**
	 * Takes an access_token and a user code with no auth_token, for example
	 * "H/application/getauthtoken?access_token=a&usercode=u".
	 */
	public static void doGetAuthToken(String apiHost, String UserAgent,
			String access_token, String userCode, Object receiver,
			Method callbackMethod) {
		
		String strUrl = new StringBuilder(String.valueOf(apiHost))
				.append("application/getauthtoken?")
				.append("access_token=").append(access_token)
				.append("&usercode=").append(userCode).toString();

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", UserAgent);

		(new ApiBaseTaskHelper()).execute(strUrl, headers, receiver,
				callbackMethod);
	}
	
	/**
	 * Sends the session, video and user codes to recommend/setViewed along with the access_token.
	 */
	public static void doSendViewed(String apiHost, String UserAgent,
			String access_token, String sessionid, String videocode, String userCode,
			Object receiver, Method callbackMethod) {
		
		String strUrl = new StringBuilder(String.valueOf(apiHost))
				.append("recommend/setViewed?")
				.append("access_token=").append(access_token)
				.append("&sessionid=").append(sessionid)
				.append("&videocode=").append(videocode)
				.append("&usercode=").append(userCode).toString();

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", UserAgent);

		(new ApiBaseTaskHelper()).execute(strUrl, headers, receiver,
				callbackMethod);
	}
}
