/*
 * Sends the app's HTTP calls through a shared Volley queue and reports each result to the subclass
 * through the abstract onSuccess, onError and onFinish callbacks, with the request going out from
 * the constructor itself. The send method turns the path into a URL with the domain manager and
 * picks a request style from the type constant. JSON POST calls that come back 401 are parked in
 * one of two static maps keyed by a shared serial number, and either an access-token refresh
 * (Token) or a cToken refresh (CToken) is started. When that refresh succeeds, every parked
 * request gets its retry count raised and is sent again. Two static isTokenRunning flags, one per
 * token kind, are shared by all instances so that only one refresh of each kind runs at a time.
 */
package net.drarevex.fetvod.service.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIRequestQueue;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.api.setting.APIConfiguration;
import net.drarevex.fetvod.service.api.setting.APIConstant;
import net.drarevex.fetvod.service.api.tool.APIUtils;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.AliyunLogServiceError;
import net.drarevex.fetvod.tool.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A subclass receives results through onSuccess, onError and onFinish. Both constructors send the
 * request at once, so an empty path or an unset domain reaches onError while the constructor is
 * still running.
 */
public abstract class APIManager {

	private final String TAG = APIManager.class.getSimpleName();

	private Context mContext = null;

	/**
	 * Holds the last JSON request this manager built, so the 401 paths in the listener and in
	 * createErrorResponse can park and replay that same object.
	 */
	private APIJsonObjectRequest mAPIRequest = null;
	/**
	 * These defaults come from APIConfiguration, and only the eight-argument constructor overrides
	 * them.
	 */
	private boolean mIsRetry = APIConfiguration.getRetry();
	private int mTimeOutSec = APIConfiguration.getTimeOut();
	/**
	 * A 401 is parked and replayed only while the request's own retry count is below this limit.
	 * With the default of 3, counts 0, 1 and 2 are replayed, and at count 3 the error goes to
	 * onError.
	 */
	private int mRetryCount = 3;

	/**
	 * When this is non-null, these headers are set on the JSON request after it is built, so they
	 * replace the headers the request would otherwise carry.
	 */
	private HashMap<String, String> mHeaders = null;

	/**
	 * Reason code used whenever no server code could be read, such as on transport failures or a
	 * body without a "code" field.
	 */
	private static final int API_ERROR_REASON_DEFAULT_VALUE = -1;

	/**
	 * Created lazily by updateToken and reused by later refreshes from this manager.
	 */
	private Token mTokenAPI = null;
	/**
	 * Builds the token POST once, at construction, and send() puts it on the queue. A non-OK
	 * response resends the request until the retry limit is reached. On HTTP 200 it stores the
	 * token values and replays every request parked in the keep map.
	 */
	public abstract static class Token {
		/**
		 * Static, so it is shared by every Token instance. The 401 paths read it to avoid starting
		 * a second refresh, and a refresh already in flight replays their parked requests when it
		 * succeeds.
		 */
		private static boolean isTokenRunning;
		private APIJsonObjectRequest tokenRequest = null;
		/**
		 * Counts failed attempts on this instance. It is compared with the retry limit captured
		 * when the request was built.
		 */
		private int tokenRetryCount = 0;
		private Context contextToken;

		/**
		 * Uses the configured retry count and the default headers built from preferences.
		 */
		public Token(Context context){
			this.contextToken = context;

			// The count is zeroed before the listener is created, because the listener compares it
			// with the retry limit on every response.
			reset();

			setTokenRequestParam(null, APIConfiguration.getRetryCount());
		}

		public Token(Context context, HashMap<String, String> headers, int retry){
			this.contextToken = context;

			reset();

			setTokenRequestParam(headers, retry);
		}

		/**
		 * 設定 reset token
		 */
		private void reset(){

			APIUtils.debugLog("", "Token Reset.");

			tokenRetryCount = 0;
		}

		/**
		 * 取得 Token 的網址
		 */
		private void setTokenRequestParam(HashMap<String, String> headers, int retryCount){

			// The token path depends on the login version, and the domain manager turns that path
			// into the full URL.
			ApiDomainManager apiDomainManager = AppController.getInstance().getApiDomainManager();

			String tokenPath = "";
			if (AppConfiguration.isLoginV2()) {
				tokenPath = "token/getv2";
			}
			else  {
				tokenPath = "token/get";
			}

			String url = apiDomainManager.getRequestUrl(tokenPath);

			// The token request is sent with null params, so everything it carries comes from the
			// headers set at the end of this method.
			tokenRequest = new APIJsonObjectRequest(Request.Method.POST,
					url,
					null,
					new APIResponseListener<JSONObject>(tokenPath) {
				@Override
				public void onApiResponse(APIResponse response) {

					// Only HTTP 200 counts as success here. Any other status with a parsed
					// response goes to the retry branch below.
					if (response.getStatus() == HttpURLConnection.HTTP_OK) {

						APIUtils.debugLog("", "Token API Post Success ");

						String tokenType = "Bearer";

						// If accessToken is "abc", the stored value is "Bearer abc". optString
						// returns "" for a missing field, which gives "Bearer ".
						String tmpToken = tokenType + " " + response.getJsonData().optString("accessToken");
						String scope = response.getJsonData().optString("scope");
						SharedPreferencesSetter.setToken(tmpToken);
						SharedPreferencesSetter.setScope(scope);
						if (AppConfiguration.isLoginV2()) {
							SharedPreferencesSetter.setFetToken(response.getJsonData().optString("fetToken"));
						}

						// The callbacks run before the flag is cleared, so a send() called from
						// inside them returns early.
						onTokenSuccess(response);
						onTokenFinish(response);

						isTokenRunning = false;

						//Post Retry Request Queue
						if(APIManager.getKeepRequest().size() != 0) {

							APIUtils.debugLog("", "# Retry Post Keep Request HashMap Size :" + APIManager.getKeepRequest().size());

							// The parked requests are copied out and the map is cleared before any
							// of them is resent. A replay that gets a 401 again is then parked
							// under a new key and is not wiped by this clear.
							ArrayList<APIJsonObjectRequest> keepRequestList = new ArrayList<APIJsonObjectRequest>();

							for (int id : APIManager.getKeepRequest().keySet()) {
								APIJsonObjectRequest request = APIManager.getKeepRequest().get(id);

								// Each queued request's retry count goes up once per token
								// refresh; the 401 paths stop queueing a request once its count
								// reaches its manager's retry limit (3 by default).
								request.addRetryCount();
								APIUtils.errorLog("", "# Retry Key :" + id + ", " + request.getUrl() + " , retry count : " + request.getRetryCount());
								keepRequestList.add(request);
							}

							// Clearing here, before the loop below, keeps new entries added by
							// replayed requests.
							APIManager.clearKeepRequest();

							for(APIJsonObjectRequest request : keepRequestList){
								APIRequestQueue.sendRequest(contextToken, request);
							}
						}

					}
					else{

						// Failure events are sent only for the first failed attempt, so resends of
						// the same refresh do not report again.
						if(tokenRetryCount == 0){
							sendFirebaseOnTokenGetFailureEvent(response.getStatus(), response.getCode());
							sendAliyunOnTokenGetFailureEvent(response.getStatus(), response.getCode());
						}

						// With retryCount 3, the count goes to 1, 2 and 3 with a resend each time.
						// The fourth non-OK response takes the max-count branch, which makes four
						// attempts in all.
						if(retryCount > tokenRetryCount){
							tokenRetryCount++;

							APIUtils.errorLog("", "# Retry Token API Retry 第 " + tokenRetryCount + " 次");

							//Post Get Token Api
							onTokenError(response);
							// Headers are rebuilt from the current preferences before each resend,
							// so a value saved in the meantime is picked up.
							setHeader(null);
							APIRequestQueue.sendRequest(contextToken, tokenRequest);
						}else{
							APIUtils.errorLog("", "# Retry Token API Retry Max Count.");

							// Here the flag is cleared before the callbacks, so
							// onTokenRetryMaxFail can start a new refresh.
							isTokenRunning = false;

							onTokenError(response);
							onTokenFinish(response);
							onTokenRetryMaxFail(response);
						}
					}
				}
			},
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

					// A transport failure counts as an attempt and clears the flag, but the token
					// request is not resent. Parked requests stay in the map until a later refresh
					// succeeds.
					tokenRetryCount++;
					isTokenRunning = false;

					String message = "Network error.";
					if(TextUtils.isEmpty(message) && contextToken != null) {
						message =  contextToken.getString(R.string.tv_login_network_error_retry);
					}

					// statusCode stays -11 when Volley delivered no network response.
					int statusCode = -11;
					if (error != null && error.networkResponse != null) {
						statusCode = error.networkResponse.statusCode;
					}

					sendFirebaseOnTokenGetFailureEvent(statusCode, API_ERROR_REASON_DEFAULT_VALUE);
					sendAliyunOnTokenGetFailureEvent(statusCode, API_ERROR_REASON_DEFAULT_VALUE);
					onTokenError(new APIResponse<>(APIConstant.REQUEST_ERROR_NETWORK_FAIL, message, API_ERROR_REASON_DEFAULT_VALUE, null));
					onTokenFinish(new APIResponse<>(APIConstant.REQUEST_ERROR_NETWORK_FAIL, message, API_ERROR_REASON_DEFAULT_VALUE, null));
				}
			});

			setHeader(headers);
		}

		/**
		 * A non-null map is used as given. Null builds the default set from saved preferences, so
		 * calling setHeader(null) again refreshes the values.
		 */
		private void setHeader(HashMap<String, String> mHeaders) {

			if(mHeaders != null){
				tokenRequest.setHeader(mHeaders);
			}
			else {
				HashMap<String, String> headerMap = new HashMap<>();
				headerMap.put("Content-Type", "application/x-www-form-urlencoded;");
				// The token header goes out only when a token is saved, and the login type only
				// under login v2. A negative saved type is sent as "0", so -1 becomes "0".
				if (!TextUtils.isEmpty(SharedPreferencesGetter.getFetToken())) {
					headerMap.put("FET-Token", SharedPreferencesGetter.getFetToken());
					if (AppConfiguration.isLoginV2()) {
						int loginType = SharedPreferencesGetter.getLoginType();
						headerMap.put("loginType", String.valueOf(loginType < 0 ? 0 : loginType));
					}
				}
				headerMap.put("Device-Token", SharedPreferencesGetter.getDeviceToken());
				headerMap.put("UDID", SharedPreferencesGetter.getUDID());
				headerMap.put("User-Agent", SharedPreferencesGetter.getUserAgent());
				headerMap.put("Platform", SharedPreferencesGetter.getPlatform());
				headerMap.put("Model", SharedPreferencesGetter.getModel());
				headerMap.put("Version", String.valueOf(SharedPreferencesGetter.getVersion()));

				tokenRequest.setHeader(headerMap);
			}
		}

		/**
		 * An empty uid or token is sent as "-1" so the event always carries both fields.
		 */
		private void sendFirebaseOnTokenGetFailureEvent(int code, int reason) {

			String currentLocalTime = Utils.getNow_yyyy_MM_dd_hh_mm_ss();
			String uid = SharedPreferencesGetter.getUID();
			String token = SharedPreferencesGetter.getFetToken();

			if (TextUtils.isEmpty(uid)) {
				uid = "-1";
			}

			if (TextUtils.isEmpty(token)) {
				token = "-1";
			}

			AppController.getInstance().getFirebaseAnalytics().onTokenGetFailureEvent(String.valueOf(code), String.valueOf(reason), currentLocalTime, uid, token);
		}

		/**
		 * Sends the same code, reason, uid and token as the analytics event to the log service,
		 * using the same "-1" substitution.
		 */
		private void sendAliyunOnTokenGetFailureEvent(int code, int reason) {


			String uid = SharedPreferencesGetter.getUID();
			String token = SharedPreferencesGetter.getFetToken();

			if (TextUtils.isEmpty(uid)) {
				uid = "-1";
			}

			if (TextUtils.isEmpty(token)) {
				token = "-1";
			}

			AliyunLogServiceError aliyunLogServiceError = new AliyunLogServiceError(contextToken);
			aliyunLogServiceError.sendTokenFailLog(code, reason, uid, token);
		}

		/**
		 * The request object is reused, so every send after a failure sends the same URL, headers
		 * and listener.
		 */
		public void send(){

			if(isTokenRunning){
				APIUtils.debugLog("", "isTokenRunning is true, return update Token Api, Wait Post Keep Request");
				return;
			}

			isTokenRunning = true;
			APIRequestQueue.sendRequest(contextToken, tokenRequest);
		}

		/**
		 * For each response, the callback order is fixed. On success: onTokenSuccess, then
		 * onTokenFinish. On a non-OK response that is resent: onTokenError only. At the retry
		 * limit: onTokenError, onTokenFinish, then onTokenRetryMaxFail. On a transport error:
		 * onTokenError, then onTokenFinish.
		 */
		public abstract void onTokenSuccess(APIResponse response);
		public abstract void onTokenRetryMaxFail(APIResponse response);
		public abstract void onTokenError(APIResponse response);
		public abstract void onTokenFinish(APIResponse response);

	}

	/**
	 * Shared by both keep maps, so a key is unique across them. The value wraps to negative after
	 * Integer.MAX_VALUE.
	 */
	private static int iApiSerialNum = 0;

	/**
	 * Requests parked after a 401, waiting for the access-token refresh. It is a plain HashMap
	 * shared by all instances.
	 */
	public static HashMap<Integer, APIJsonObjectRequest> hashMapRequestList = new HashMap<Integer, APIJsonObjectRequest>();

	public static HashMap<Integer, APIJsonObjectRequest> getKeepRequest(){
		return hashMapRequestList;
	}

	/**
	 * The method is synchronized so that two callers never get the same serial number.
	 */
	public static synchronized int getApiSerialNum(){
		return iApiSerialNum++;
	}

	/**
	 * Each call gives the request a new serial number. A request parked a second time therefore
	 * gets a new key, and the earlier key was already removed by clearKeepRequest during the
	 * replay.
	 */
	public static void addKeepRequest(APIJsonObjectRequest request){
		int serialNum = getApiSerialNum();
		request.setSerialNum(serialNum);
		hashMapRequestList.put(serialNum, request);
	}

	/**
	 * Removing a key that is not present leaves the map unchanged, and only the log line shows the
	 * size.
	 */
	public static void removeKeepRequest(int serialNum){
		hashMapRequestList.remove(serialNum);
		APIUtils.errorLog("# HashMap", " Remove " + serialNum + " , 剩下" + hashMapRequestList.size() + "筆");
	}

	public static void clearKeepRequest(){
		hashMapRequestList.clear();
	}


	////----------------------cToken-----------------------////

	private CToken mCTokenAPI = null;
	/**
	 * Each call to setTokenRequestParam sends a new APIManager request to cToken/get, and each
	 * constructor makes one such call. Building a CToken therefore sends a request at once, but
	 * only when an access token is saved. On HTTP 200 it stores the cToken and replays the CDS
	 * keep map.
	 */
	public abstract static class CToken {

		private APIJsonObjectRequest tokenRequest = null;
		private int tokenRetryCount = 0;
		private Context contextToken;
		/**
		 * Remembered so that send() asks for the same expiry as the constructor that built this
		 * instance.
		 */
		private int tokenExpireTime = APIParams.CDS_TOKEN_EXPIRETIME;

		/**
		 * A separate static flag from Token's, so an access-token refresh and a cToken refresh can
		 * run at the same time.
		 */
		private static boolean isTokenRunning = false;

		public CToken(Context context){
			this.contextToken = context;

			reset();

			setTokenRequestParam(null, APIConfiguration.getRetryCount(), APIParams.CDS_TOKEN_EXPIRETIME);
		}

		public CToken(Context context, HashMap<String, String> headers, int retry){
			this.contextToken = context;

			reset();

			setTokenRequestParam(headers, retry, APIParams.CDS_TOKEN_EXPIRETIME);
		}

		/**
		 * Same as the first constructor except that the caller chooses the expiry sent in the
		 * params.
		 */
		public CToken(Context context, int tokenexpiretime){
			this.contextToken = context;

			reset();

			setTokenRequestParam(null, APIConfiguration.getRetryCount(), tokenexpiretime);
		}

		/**
		 * 設定 reset token
		 */
		private void reset(){

			APIUtils.debugLog("", "Token Reset.");

			tokenRetryCount = 0;
		}

		/**
		 * 取得 Token 的網址
		 */
		private void setTokenRequestParam(HashMap<String, String> headers, int retry, final int tokenexpiretime){

			// The expiry is saved before the early return, so a later send() uses it even if
			// nothing was sent this time.
			tokenExpireTime = tokenexpiretime;

			// With no access token saved, nothing is sent and the flag is left unchanged, so a
			// later send() tries again.
			if(TextUtils.isEmpty(SharedPreferencesGetter.getToken())){
				return;
			}

			// The flag is set before the request goes out. This makes the send() that updateCToken
			// calls right after constructing an instance return early, so the first refresh is
			// sent once.
			isTokenRunning = true;

			// The cToken call uses the JSON type, so it goes through the same 401 handling and
			// could park itself in the access-token map.
			new APIManager(contextToken, API_REQUEST_TYPE_JSON_OBJECT, "cToken/get", new APIParams().setCTokenParam(tokenexpiretime)) {
				@Override
				public void onError(APIResponse response) {

					Log.e("cToken", "API(cToken/get) Response failure : " + response.getMessage());

					// The failure counts as an attempt and clears the flag, but nothing is resent
					// here, and parked CDS requests wait for a later refresh.
					tokenRetryCount++;
					isTokenRunning = false;

					String message = "Network error.";
					if(TextUtils.isEmpty(message) && contextToken != null) {
						message =  contextToken.getString(R.string.tv_login_network_error_retry);
					}

					onTokenError(new APIResponse<>(APIConstant.REQUEST_ERROR_NETWORK_FAIL, message, API_ERROR_REASON_DEFAULT_VALUE, null));
					onTokenFinish(new APIResponse<>(APIConstant.REQUEST_ERROR_NETWORK_FAIL, message, API_ERROR_REASON_DEFAULT_VALUE, null));
				}

				@Override
				public void onSuccess(APIResponse response) {

					if (response.getStatus() == HttpURLConnection.HTTP_OK) {

						APIUtils.debugLog("", "cToken API Post Success ");

						String tokenType = "Bearer";
						// If cToken is "xyz", the stored value is "Bearer xyz".
						String tmpToken = tokenType + " " + response.getJsonData().optString("cToken");

						SharedPreferencesSetter.setCToken(tmpToken);

						//Post Retry Request Queue
						if(APIManager.getKeepCDSRequest().size() != 0) {

							APIUtils.debugLog("", "# Retry Post Keep CDS Request HashMap Size :" + APIManager.getKeepCDSRequest().size());

							ArrayList<APIJsonObjectRequest> keepRequestList = new ArrayList<APIJsonObjectRequest>();

							for (int id : APIManager.getKeepCDSRequest().keySet()) {
								APIJsonObjectRequest request = APIManager.getKeepCDSRequest().get(id);

								// Parked requests whose URL contains the community origin get a
								// new Authorization header with the cToken just stored. All other
								// parked requests keep the headers they already had.
								if(request.getUrl().contains(toCommunityUrl("https://community.example/"))){
									HashMap<String, String> headerMap = new HashMap<>();
									headerMap.put("Content-Type", "application/x-www-form-urlencoded;");
									headerMap.put("Authorization", SharedPreferencesGetter.getCToken());
									request.setHeader(headerMap);
								}

								// The retry count goes up once per successful refresh, which is
								// the count the 401 paths compare with mRetryCount.
								request.addRetryCount();
								APIUtils.errorLog("", "# Retry Key :" + id + ", " + request.getUrl() + " , retry count : " + request.getRetryCount());
								keepRequestList.add(request);
							}

							APIManager.clearKeepCDSRequest();

							for(APIJsonObjectRequest request : keepRequestList){
								APIRequestQueue.sendRequest(contextToken, request);
							}
						}
						else{
							// onTokenSuccess is called only when no CDS requests were waiting.
							onTokenSuccess(response);
						}
					}

					// Cleared for any status that reaches onSuccess, including a non-200 status
					// that stored nothing.
					isTokenRunning = false;
				}

				@Override
				public void onFinish(APIResponse response) {
				}
			};
		}

		/**
		 * Builds and sends a new cToken request unless one is already running.
		 */
		public void send(){

			if(isTokenRunning){
				APIUtils.debugLog("", "isTokenRunning is true, return update Token Api, Wait Post Keep Request");
				return;
			}

			setTokenRequestParam(null, APIConfiguration.getRetryCount(), tokenExpireTime);
		}

		public abstract void onTokenSuccess(APIResponse response);
		public abstract void onTokenRetryMaxFail(APIResponse response);
		public abstract void onTokenError(APIResponse response);
		public abstract void onTokenFinish(APIResponse response);
	}

	////----------------------cToken-----------------------////

	public static HashMap<Integer, APIJsonObjectRequest> hashMapCDSRequestList = new HashMap<Integer, APIJsonObjectRequest>();
	/**
	 * Requests parked after a 401 on the community path or after a reason code 8100, waiting for a
	 * cToken refresh.
	 */
	public static HashMap<Integer, APIJsonObjectRequest> getKeepCDSRequest(){
		return hashMapCDSRequestList;
	}

	/**
	 * Uses the same serial counter as addKeepRequest.
	 */
	public static void addKeepCDSRequest(APIJsonObjectRequest request){
		int serialNum = getApiSerialNum();
		request.setSerialNum(serialNum);
		hashMapCDSRequestList.put(serialNum, request);
	}

	public static void removeKeepCDSRequest(int serialNum){
		hashMapCDSRequestList.remove(serialNum);
		APIUtils.errorLog("# HashMap", " Remove " + serialNum + " , 剩下" + hashMapCDSRequestList.size() + "筆");
	}

	public static void clearKeepCDSRequest(){
		hashMapCDSRequestList.clear();
	}

	/**
	 * Request types accepted by send(). Any other value only logs an error, and no callback runs.
	 */
	public static final int API_REQUEST_TYPE_JSON_OBJECT 							= 1;
	public static final int API_REQUEST_TYPE_STRING		 							= 2;
	public static final int API_REQUEST_TYPE_IMAGE		 							= 3;
	public static final int API_REQUEST_TYPE_STRING_WITH_PARAMS		 				= 4;
	public static final int API_REQUEST_TYPE_JSON_OBJECT_WITH_PARAMS_WITH_CUSTOM_DOMAIN  = 5;
	public static final int API_REQUEST_TYPE_STRING_with_UTF8_CHARSET		 		= 6;

	/**
	 * The fields are set before send() because send() reads the headers, retry settings and
	 * timeout.
	 */
	public APIManager(Context context, int method, String url, APIParams params, int retry, boolean isretry, int timeoutSec, HashMap<String, String> headers){

		this.mContext = context;
		this.mRetryCount = retry;
		this.mIsRetry = isretry;
		this.mTimeOutSec = timeoutSec;
		this.mHeaders = headers;

		send(method, url, params);
	}

	/**
	 * Keeps the field defaults: configured retry flag and timeout, a retry limit of 3, and no
	 * extra headers.
	 */
	public APIManager(Context context, int method, String url, APIParams params){

		this.mContext = context;

		send(method, url, params);
	}

	/**
	 * 送出 request
	 *
	 * @param method
	 * @param params
	 */
	private void send(int method, String url, APIParams params) {

		ApiDomainManager apiDomainManager = AppController.getInstance().getApiDomainManager();

		// The domain type decides the URL shape, and urlTemp is the resolved URL the JSON branch
		// sends to.
		int apiDomainType = apiDomainManager.getApiDomainType(url);
		String urlTemp = apiDomainManager.getRequestUrl(url);

		APIUtils.debugLog(APIUtils.class.getName(), "Path : " + url);

		HashMap<String, String> param = null;
		// An empty path calls onError without onFinish and sends nothing.
		if(url == null || url.isEmpty()) {
			APIResponse mAPIResponse = new APIResponse(APIConstant.REQUEST_ERROR_PATH_IS_EMPTY, "API path error.", API_ERROR_REASON_DEFAULT_VALUE, null);
			mAPIResponse.setRequestApiUrl(url);
			mAPIResponse.setRequestApiType(apiDomainType);

			printRequestInformation(mAPIResponse);

			onError(mAPIResponse);
			return;
		}

		// domain type 1 is always requested with the full url as a string request
		String requestUrl = url;
		if (apiDomainType == 1) {
			requestUrl = apiDomainManager.getRequestUrl(url);
			method = API_REQUEST_TYPE_STRING;
		}

		if (method == API_REQUEST_TYPE_JSON_OBJECT) {

			// A JSON request needs the main domain to be configured. Without it, onError runs
			// without onFinish, as with an empty path.
			if (TextUtils.isEmpty(apiDomainManager.getFridayDomain())) {
				APIResponse mAPIResponse = new APIResponse(APIConstant.REQUEST_ERROR_PATH_IS_EMPTY, "API path error.", API_ERROR_REASON_DEFAULT_VALUE, null);
				mAPIResponse.setRequestApiUrl(url);
				mAPIResponse.setRequestApiType(apiDomainType);

				printRequestInformation(mAPIResponse);

				onError(mAPIResponse);
				return;
			}

			// A null params object sends the POST with null params.
			if( null != params) {
				param = params.getParam();
			}

			// debug 下 才顯示 param 內的資料
			if((APIConfiguration.getIsDebug()) && (param != null)) {

				for (String key : param.keySet() ) {
					APIUtils.debugLog(TAG, "key : " + key + ", value :" + param.get(key));
				}
			}

			// The listener is labelled with the context class name and the path, for example
			// "MainActivity.member/info".
			String target = "unknown class.urlPath";
			if(mContext != null) {
				target = mContext.getClass().getSimpleName() + "." + url;
			}

			// The request is always a POST to the resolved URL, whatever the method argument was.
			mAPIRequest = new APIJsonObjectRequest(Request.Method.POST,
					urlTemp,
					param,
					new APIResponseListener<JSONObject>(target) {

						@Override
						public void onApiResponse(APIResponse response) {

							response.setRequestApiUrl(urlTemp);
							response.setRequestApiType(apiDomainType);

							// On success, onSuccess and then onFinish run, and the request is not
							// removed from the keep map.
							if(response.isSuccess()) {

								printRequestInformation(response);
								onSuccess(response);
								onFinish(response);
							}
							else {

								 // A 401 with fewer than mRetryCount replays parks the request and refreshes
								 // the token instead of reporting an error; onError and onFinish
								 // are not called on this path, so the caller hears back only
								 // after the replay.
								 if(response.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED && mAPIRequest.getRetryCount() < mRetryCount){

									// Reason code 1008 also clears the saved member data before
									// the request is parked.
									if(response.getCode() == 1008){

										SharedPreferencesSetter.clearMemberData();
									}

									APIUtils.debugLog("# APIUtils", "# Retry Request SerialNum:" + mAPIRequest.getSerialNum() + ", url:" + mAPIRequest.getUrl() + ", Retry Count:" + mAPIRequest.getRetryCount());

									mAPIRequest.setHeader(null);
									addKeepRequest(mAPIRequest);

									 // If a refresh is already running, this request waits, and
									 // that refresh replays it when it succeeds.
									 if(!Token.isTokenRunning){
										 updateToken();
									 }
								}
								else{

									// Drops this request from the keep map in case an earlier 401
									// parked it, so a final error is not replayed later.
									removeKeepRequest(mAPIRequest.getSerialNum());

									printRequestInformation(response);

									onError(response);
									onFinish(response);
								}
							}
						}
			},
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Volley errors, including HTTP error statuses, are handled by
					// createErrorResponse. The retry flag passed there decides whether a 401 is
					// parked.
					createErrorResponse(error, mIsRetry, urlTemp, apiDomainType);
				}
			});

			// Caller headers are set last, so they replace whatever the request set up.
			if(mHeaders != null){
				mAPIRequest.setHeader(mHeaders);
			}

			APIRequestQueue.sendRequest(mContext, mAPIRequest, mTimeOutSec);

		}
		else if (method == API_REQUEST_TYPE_STRING) {
			sendStringRequest(requestUrl, apiDomainType);
		}
		else if (method == API_REQUEST_TYPE_IMAGE) {
			// The image branch requests the path exactly as given, not the URL resolved by the
			// domain manager.
			downloadImage(url, apiDomainType);
		}
		else if (method == API_REQUEST_TYPE_STRING_WITH_PARAMS) {
			sendStringRequestWithParams(Request.Method.POST, requestUrl, params, apiDomainType);
		}
		else if(method == API_REQUEST_TYPE_JSON_OBJECT_WITH_PARAMS_WITH_CUSTOM_DOMAIN){
			// The URL goes through toCommunityUrl before the request is built.
			sendJSONObjetRequestWithParamsWithCustomDomain(Request.Method.POST, toCommunityUrl(requestUrl), params, apiDomainType);
		}
		else if(method == API_REQUEST_TYPE_STRING_with_UTF8_CHARSET){
			sendStringRequestWithUtf8Charset(requestUrl, apiDomainType);
		}
		else{
			Log.e(TAG, "please selected correct request type.");
		}
	}

	/**
	 * Any string response counts as success. Errors are passed with isRetry false, so a 401 here
	 * is reported at once.
	 */
	private void sendStringRequestWithParams(int method, String url, APIParams params, final int requestType){

		APIStringRequest stringRequest = new APIStringRequest(method, url, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				APIResponse mAPIResponse = new APIResponse(response);
				mAPIResponse.setRequestApiUrl(url);
				mAPIResponse.setRequestApiType(requestType);

				printRequestInformation(mAPIResponse);

				onSuccess(mAPIResponse);
				onFinish(mAPIResponse);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				createErrorResponse(error, false, url, requestType);
			}
		});

		// Caching is off, so repeated calls always reach the server.
		stringRequest.setShouldCache(false);
		APIRequestQueue.sendRequest(mContext, stringRequest, mTimeOutSec);
	}

	/**
	 * A Volley StringRequest built from only a URL is a GET. Like the other non-JSON paths, it
	 * reports every response through onSuccess.
	 */
	private void sendStringRequest(String url, final int requestType){

		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						APIResponse mAPIResponse = new APIResponse(response);
						mAPIResponse.setRequestApiUrl(url);
						mAPIResponse.setRequestApiType(requestType);

						printRequestInformation(mAPIResponse);

						onSuccess(mAPIResponse);
						onFinish(mAPIResponse);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						createErrorResponse(error, false, url, requestType);
					}
				});

		stringRequest.setShouldCache(false);

		APIRequestQueue.sendRequest(mContext, stringRequest, mTimeOutSec);
	}

	private void sendStringRequestWithUtf8Charset(String url, final int requestType){

		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Only logs the response, and a decoding failure is printed without
							// changing the flow.
							Log.e("API", "ori response = " + new String(response.getBytes(), "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						APIResponse mAPIResponse = new APIResponse(response);
						mAPIResponse.setRequestApiUrl(url);
						mAPIResponse.setRequestApiType(requestType);

						printRequestInformation(mAPIResponse);

						onSuccess(mAPIResponse);
						onFinish(mAPIResponse);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						createErrorResponse(error, false, url, requestType);
					}
				}){

			@Override
			public Response<String> parseNetworkResponse(NetworkResponse response) {

				// The body bytes are always decoded as UTF-8, whatever charset the response
				// headers declare.
				return Response.success(new String(response.data, StandardCharsets.UTF_8), HttpHeaderParser.parseCacheHeaders(response));
			}
		};

		stringRequest.setShouldCache(false);

		APIRequestQueue.sendRequest(mContext, stringRequest, mTimeOutSec);
	}

	/**
	 * Passing 0 for both maximum sizes makes Volley decode the bitmap at full size.
	 */
	private void downloadImage(String url, final int requestType){
		ImageRequest imageRequest = new ImageRequest(url,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {

						APIResponse mAPIResponse = new APIResponse(response);

						mAPIResponse.setRequestApiUrl(url);
						mAPIResponse.setRequestApiType(requestType);

						printRequestInformation(mAPIResponse);

						onSuccess(mAPIResponse);
						onFinish(mAPIResponse);
					}
				},
				0,
				0,
				null,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						createErrorResponse(error, false, url, requestType);
					}
				});

		APIRequestQueue.sendRequest(mContext, imageRequest, mTimeOutSec);
	}

	/**
	 * Logs only when the request type is non-zero. It prints the raw JSON when there is one, and
	 * the raw string otherwise.
	 */
	private void printRequestInformation(APIResponse response){

		if (response == null)
			return;

		String url = response.getRequestApiUrl();
		int requestType = response.getRequestApiType();

		if (requestType != 0) {
			Log.e(TAG, "[Api response info] request url : " + url);
			Log.e(TAG, "[Api response info] request type : " + requestType);
			Log.e(TAG, "[Api response info] request original data : \n" + (response.getOriginalJsonData() == null ? response.getOriginalStringData() :response.getOriginalJsonData()));
		}
	}

	/**
	 * The community service (type 5 requests) is reached at the saved "community_url" origin, e.g.
	 * "http://127.0.0.1:8080/", in place of the request's own scheme and host; unset, the URL stays.
	 */
	static String toCommunityUrl(String url) {
		String communityUrl = SharedPreferencesGetter.getCommunityUrl();
		return TextUtils.isEmpty(communityUrl) ? url : url.replaceFirst("^https?://[^/]+/", communityUrl);
	}

	/**
	 * Works like the JSON branch of send, but it uses the URL it is given, skips the domain check,
	 * and parks 401s in the CDS map for a cToken refresh.
	 */
	private void sendJSONObjetRequestWithParamsWithCustomDomain(int method, String url, APIParams params, final int requestType){

		HashMap<String, String> param = null;
		if( null != params) {
			param = params.getParam();
		}

		// debug 下 才顯示 param 內的資料
		if((APIConfiguration.getIsDebug()) && (param != null)) {

			for (String key : param.keySet() ) {
				APIUtils.debugLog(TAG, "key : " + key + ", value :" + param.get(key));
			}
		}

		String target = "unknown class.urlPath";
		if(mContext != null) {
			target = mContext.getClass().getSimpleName() + "." + url;
		}

		mAPIRequest = new APIJsonObjectRequest(Request.Method.POST,
							url,
							param,
							new APIResponseListener<JSONObject>(target) {
								@Override
								public void onApiResponse(APIResponse response) {

									response.setRequestApiUrl(url);
									response.setRequestApiType(requestType);

									if(response.isSuccess()) {

										printRequestInformation(response);
										onSuccess(response);
										onFinish(response);
									}
									else {


										if(response.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED && mAPIRequest.getRetryCount() < mRetryCount){

											// Reason code 8100 clears the saved cToken before the
											// request is parked.
											if(response.getCode() == 8100){

												SharedPreferencesSetter.clearCToken();
											}

											APIUtils.debugLog("# APIUtils", "# Retry Request SerialNum:" + mAPIRequest.getSerialNum() + ", url:" + mAPIRequest.getUrl() + ", Retry Count:" + mAPIRequest.getRetryCount());

											// Unlike the access-token path, the headers are not
											// reset here. The replay after the cToken refresh sets
											// a new Authorization header on community URLs.
											addKeepCDSRequest(mAPIRequest);

											if(!CToken.isTokenRunning){
												updateCToken();
											}
										}
										else{

											// Drops any earlier parked entry so a request that
											// finally failed is not replayed later.
											removeKeepCDSRequest(mAPIRequest.getSerialNum());

											printRequestInformation(response);

											onError(response);
											onFinish(response);
										}
									}
								}
							},
							new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									createErrorResponse(error, mIsRetry, url, requestType);
								}
							});

		if(mHeaders != null){
			mAPIRequest.setHeader(mHeaders);
		}

		APIRequestQueue.sendRequest(mContext, mAPIRequest, mTimeOutSec);
	}

	/**
	 * 重新取得或更新 Token
	 */
	private void updateToken(){

		if(mTokenAPI == null) {

			mTokenAPI = new Token(mContext) {

				@Override
				public void onTokenSuccess(APIResponse response) {

				}

				@Override
				public void onTokenRetryMaxFail(APIResponse response) {

					// At the retry limit every parked request is dropped, and only this manager's
					// onError and onFinish run.
					APIManager.clearKeepRequest();

					onError(response);
					onFinish(response);

				}

				@Override
				public void onTokenError(APIResponse response) {

					// A 400 response with reason 4001 from the token endpoint clears the saved
					// member data.
					if (response != null) {
						int httpStatus = response.getStatus();
						int reason = response.getCode();

						if (httpStatus == HttpURLConnection.HTTP_BAD_REQUEST
								&& reason == 4001) {
							SharedPreferencesSetter.clearMemberData();
						}
					}
				}

				@Override
				public void onTokenFinish(APIResponse response) {

				}
			};
		}

		mTokenAPI.reset();
		mTokenAPI.setHeader(null);
		mTokenAPI.send();
	}

	/**
	 * 重新取得或更新 Token
	 */
	private void updateCToken(){

		if(mCTokenAPI == null) {

			mCTokenAPI = new CToken(mContext) {

				@Override
				public void onTokenSuccess(APIResponse response) {

				}

				@Override
				public void onTokenRetryMaxFail(APIResponse response) {

					APIManager.clearKeepCDSRequest();

					onError(response);
					onFinish(response);

				}

				@Override
				public void onTokenError(APIResponse response) {

				}

				@Override
				public void onTokenFinish(APIResponse response) {

				}
			};
		}

		mCTokenAPI.reset();
		mCTokenAPI.send();
	}

	/**
	 * Uses the same "-1" substitution for an empty uid or token as the Token class.
	 */
	private void sendFirebaseOnTokenGetFailureEvent(int code, int reason) {

		String currentLocalTime = Utils.getNow_yyyy_MM_dd_hh_mm_ss();
		String uid = SharedPreferencesGetter.getUID();
		String token = SharedPreferencesGetter.getFetToken();

		if (TextUtils.isEmpty(uid)) {
			uid = "-1";
		}

		if (TextUtils.isEmpty(token)) {
			token = "-1";
		}

		AppController.getInstance().getFirebaseAnalytics().onTokenGetFailureEvent(String.valueOf(code), String.valueOf(reason), currentLocalTime, uid, token);
	}

	/**
	 * Turns a Volley error into an APIResponse. With isRetry true and a 401 under the retry limit,
	 * the request is parked for a refresh instead of being reported.
	 */
	private void createErrorResponse(VolleyError error, boolean isRetry, String url, int requestType){

		NetworkResponse response;
		int code = API_ERROR_REASON_DEFAULT_VALUE;
		JSONObject jsonObject = null;
		String message = "";
		int status;

		// With no HTTP response, the error is reported as a network failure using the localized
		// retry message when a context exists.
		if (error == null || error.networkResponse == null) {
			APIUtils.errorLog("", "VolleyError is null ...");
			String msg = "Request data error.";
			if(mContext != null) {
				msg = mContext.getString(R.string.tv_login_network_error_retry);

			}
			APIResponse mAPIResponse = new APIResponse(APIConstant.REQUEST_ERROR_NETWORK_FAIL, msg, API_ERROR_REASON_DEFAULT_VALUE, null);
			mAPIResponse.setRequestApiUrl(url);
			mAPIResponse.setRequestApiType(requestType);

			printRequestInformation(mAPIResponse);

			onError(mAPIResponse);
			onFinish(mAPIResponse);
			return;
		}
		else {
			response = error.networkResponse;
			if (response == null) {
				APIUtils.errorLog("", "VolleyError.NetworkResponse is null ...");
				String msg = "Request data error.";
				if(mContext != null) {
					msg = mContext.getString(R.string.tv_login_network_error_retry);

				}
				APIResponse mAPIResponse = new APIResponse(APIConstant.REQUEST_ERROR_NETWORK_FAIL, msg, API_ERROR_REASON_DEFAULT_VALUE, null);
				mAPIResponse.setRequestApiUrl(url);
				mAPIResponse.setRequestApiType(requestType);

				printRequestInformation(mAPIResponse);

				onError(mAPIResponse);
				onFinish(mAPIResponse);
			}
			else{
				status = response.statusCode;

				Log.e("", "onErrorResponse=" + status + ":" + error.toString());

				// A body that is not JSON becomes an empty object, which leaves the code at -1.
				// For example, {"code":"8100","message":"x"} gives code 8100 and message "x".
				if (error.networkResponse.data != null){

					try {
						jsonObject = new JSONObject(new String(error.networkResponse.data));
					} catch (JSONException ex) {
						jsonObject = new JSONObject();
					}

					if (jsonObject != null) {
						String reasonStr = jsonObject.optString("code");
						code = TextUtils.isEmpty(reasonStr) ? API_ERROR_REASON_DEFAULT_VALUE
								: Integer.valueOf(reasonStr);

						message = jsonObject.optString("message");
						// An empty or missing server message is replaced by the localized retry
						// message when a context exists.
						if(TextUtils.isEmpty(message)) {
							if(mContext != null) {
								message = mContext.getString(R.string.tv_login_network_error_retry);
							}
						}

					}
				}

				if(isRetry) {
					// On a transport error with a 401 response and fewer than mRetryCount replays, the
					// reason code picks the path: 8100 goes to the cToken refresh and returns
					// early; every other code, including 1008, falls through to the access token
					// refresh.
					if(HttpURLConnection.HTTP_UNAUTHORIZED == status && mAPIRequest.getRetryCount() < mRetryCount){

						// Besides clearing member data, this path sends the failure event with the
						// 401 status and code 1008.
						if(code == 1008){

							SharedPreferencesSetter.clearMemberData();

							sendFirebaseOnTokenGetFailureEvent(status, code);
						}
						else if(code == 8100){

							SharedPreferencesSetter.clearCToken();

							APIUtils.debugLog("# APIUtils", "# CDS Retry Request SerialNum:" + mAPIRequest.getSerialNum() + ", url:" + mAPIRequest.getUrl() + ", Retry Count:" + mAPIRequest.getRetryCount());
							// The request keeps its current headers and waits in the CDS map for
							// the cToken refresh.
							addKeepCDSRequest(mAPIRequest);

							if(!CToken.isTokenRunning){
								updateCToken();
							}

							return;
						}

						APIUtils.debugLog("# APIUtils", "# Retry Request SerialNum:" + mAPIRequest.getSerialNum() + ", url:" + mAPIRequest.getUrl() + ", Retry Count:" + mAPIRequest.getRetryCount());

						mAPIRequest.setHeader(null);
						addKeepRequest(mAPIRequest);

						if(!Token.isTokenRunning){
							updateToken();
						}

					}
					else{

						// Covered here are any status other than 401, and a 401 once the retry
						// count reached mRetryCount.
						removeKeepRequest(mAPIRequest.getSerialNum());

						APIResponse mAPIResponse = new APIResponse(status, message, code, jsonObject);
						mAPIResponse.setRequestApiUrl(url);
						mAPIResponse.setRequestApiType(requestType);

						printRequestInformation(mAPIResponse);

						onError(mAPIResponse);
						onFinish(mAPIResponse);
					}
				}
				else{
					// Every path that passes isRetry false reports its errors directly, whatever
					// the status.
					APIResponse mAPIResponse = new APIResponse(status, message, code, jsonObject);
					mAPIResponse.setRequestApiUrl(url);
					mAPIResponse.setRequestApiType(requestType);

					printRequestInformation(mAPIResponse);

					onError(mAPIResponse);
					onFinish(mAPIResponse);
				}
			}

		}
	}

	/**
	 * On each reported result, onFinish follows onSuccess or onError. A parked 401 calls none of
	 * them until its replay, and the empty-path and missing-domain checks call onError alone.
	 */
	public abstract void onSuccess(APIResponse response);
	public abstract void onError(APIResponse response);

	public abstract void onFinish(APIResponse response);

}
