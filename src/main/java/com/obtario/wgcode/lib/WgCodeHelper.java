/*
 * Static helper whose init stores a context and a listener that later calls rely on. The web view
 * and GAI methods only pass their arguments on to that listener. The other methods read device,
 * network, traffic and display facts from the stored context, measure or shorten text with a
 * TextPaint, copy launch parameters from an intent into the shared preferences file
 * Cocos2dxPrefsFile, read typed values back from that file, and trim leading bytes from JSON text.
 * Several methods use sContext or the listener without a null check, so init should run before
 * them.
 */
package com.obtario.wgcode.lib;

import net.drarevex.fetvod.R;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.message.BasicNameValuePair;

public class WgCodeHelper {
	
	private static final String TAG = "WgCodeHelper";
	
	/**
	 * Set only by init; read by the device and display queries and passed to WgPushManager for
	 * push settings.
	 */
	private static Context sContext;
	
	/**
	 * Receives every web view and GAI call; none of the forwarding methods check it for null.
	 */
	private static WgCodeHelperListener sWgCodeHelperListener;
	
	/**
	 * Overwrites both static references, so the most recent caller's context and listener serve
	 * all later calls.
	 */
	public static void init(Context pContext, WgCodeHelperListener pWgCodeHelperListener) {
		sWgCodeHelperListener = pWgCodeHelperListener;
		sContext = pContext;
	}

	/**
	 * Re-encodes the image at strFileName in place as lossless PNG under the same path. An empty
	 * name, a missing file or an undecodable file returns without touching the file.
	 */
	public static void doGifConverPng(String strFileName) {
		if (TextUtils.isEmpty(strFileName)) {
			return ;
		}
		
		File gifFile = new File(strFileName);
		if (! gifFile.exists()) {
			return ;
		}
		
		FileOutputStream fos = null;
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(strFileName);
			if (null == bitmap) {
				return ;
			}
			// Opening the stream truncates the original file, which is why this happens only after
			// the whole image has been decoded into memory.
			fos = new FileOutputStream(strFileName);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
 	        fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	//webview相关
	public static void webViewRectCreate(int rectX, int rectY, int rectW, int rectH) {
		// Forwards the rectangle unchanged; creating and placing the view is left to the listener.
		sWgCodeHelperListener.webViewRectCreateMessage(rectX, rectY, rectW, rectH);
	}
	
	public static void webViewDestory() {
		sWgCodeHelperListener.webViewDestoryMessage();
	}
	
	public static void webViewRectUpdate(int rectX, int rectY, int rectW, int rectH) {
		sWgCodeHelperListener.webViewRectUpdateMessage(rectX, rectY, rectW, rectH);
	}
	
	public static void webViewRectVisible(boolean visible) {
		sWgCodeHelperListener.webViewRectVisibleMessage(visible);
	}
	
	public static void webViewAnchorPointUpdate(float posX, float posY) {
		sWgCodeHelperListener.webViewAnchorPointUpdateMessage(posX, posY);
	}
	
	public static void webViewLoadRequest(String pRequestURL) {
		sWgCodeHelperListener.webViewLoadRequestMessage(pRequestURL);
	}
	
	public static void openRequestUrl(String pRequestURL) {
		sWgCodeHelperListener.openRequestUrl(pRequestURL);
	}
	
	public static void webViewClearAllCookies() {
		// Acts only once init has supplied a context. The CookieSyncManager instance is created
		// before CookieManager is used, as the older WebView cookie API expects.
		if(sContext!=null){
			CookieSyncManager.createInstance(sContext);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
		}	
	}
	
	//GAI相关	
	public static void GAISendEvent(String strTrackingId, String strCategory, String strAction, String strLabel, int iValue) {
		// Passed straight to the listener, with no checks on the tracking id or values.
		sWgCodeHelperListener.GAISendEventMessage(strTrackingId, strCategory, strAction, strLabel, iValue);
	}
	
	public static void GAISendView(String strTrackingId, String strView) {
		sWgCodeHelperListener.GAISendViewMessage(strTrackingId, strView);
	}
	
	public static void GAISendTiming(String strTrackingId, String strCategory, int iValue, String strName, String strLabel) {
		sWgCodeHelperListener.GAISendTimingMessage(strTrackingId, strCategory, iValue, strName, strLabel);
	}
	
	public static void GAISendException(String strTrackingId, String strDescription, boolean bFatalError) {
		sWgCodeHelperListener.GAISendExceptionMessage(strTrackingId, strDescription, bFatalError);
	}
	
	public static void GAISendSessionStart(String strTrackingId, boolean bSessionStart) {
		sWgCodeHelperListener.GAISendSessionStartMessage(strTrackingId, bSessionStart);
	}
	
	//Push Notification
	public static void PushNotificationUpdateDeviceToken(String code, String opt1) {
		// Settings are loaded first so that an empty code or opt1 keeps the stored value instead
		// of clearing it. The merged values are saved before updateDeviceToken is called.
		WgPushManager.getInstance().loadSetting(sContext);
		if (!TextUtils.isEmpty(code)) {
			WgPushManager.getInstance().mGroupCode = code;
		}
		if (!TextUtils.isEmpty(opt1)) {
			WgPushManager.getInstance().mOpt = opt1;
		}
		WgPushManager.getInstance().saveSetting(sContext);
		
		WgPushManager.getInstance().updateDeviceToken(sContext);
	}
	
	//流量  
	public static long deviceTotalRxBytes() {
		// Starts at -1 so that an exception, or a negative "unsupported" result from the per-uid
		// counter, falls through to the device-wide total. For example, when getUidRxBytes returns
		// -1, the result is getTotalRxBytes for the whole device.
		long rx = -1;
		
		try {
			String strPackageName = sContext.getPackageName();
			PackageInfo packageInfo = sContext.getPackageManager().getPackageInfo(strPackageName, 0);
			int uid = packageInfo.applicationInfo.uid;
			rx = TrafficStats.getUidRxBytes(uid);
		} catch (Exception e) {
			 
		}	
		
		if (rx < 0) {
			rx = TrafficStats.getTotalRxBytes();
		}
		
		return rx;
	}
	
	public static long deviceTotalTxBytes() {
		// Same per-uid lookup and fallback as deviceTotalRxBytes, but for transmitted bytes.
		long tx = -1;
		
		try {
			String strPackageName = sContext.getPackageName();
			PackageInfo packageInfo = sContext.getPackageManager().getPackageInfo(strPackageName, 0);
			int uid = packageInfo.applicationInfo.uid;
			tx = TrafficStats.getUidTxBytes(uid);
		} catch (Exception e) {
		}
		
		if (tx < 0) {
			tx = TrafficStats.getTotalTxBytes();
		} 
		
		return tx;
	}
	
	//mac 
	public static String deviceMacAddress() {
		WifiManager wifi = (WifiManager)sContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();  
		String str = info.getMacAddress();
		// A null or empty MAC becomes an empty string, so callers get "" rather than null here.
		if (TextUtils.isEmpty(str)) {
			str = "";
		}
		return str;
	}
	
	//iccid
	public static String deviceIccId() {
		TelephonyManager telMgr = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
		String str = telMgr.getSimSerialNumber();
		// A null or empty serial becomes an empty string, as in deviceMacAddress.
		if (TextUtils.isEmpty(str)) {
			str = "";
		}
		return str;
	}
	
	//imei
	public static String deviceImei() {
		TelephonyManager telMgr = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
		String str = telMgr.getDeviceId();
		// A null or empty id becomes an empty string.
		if (TextUtils.isEmpty(str)) {
			str = "";
		}
		return str;
	}

	/**
	 * Starts from the JVM http.agent property, or from a built string of OS release, locale,
	 * manufacturer, model and build display when that property is empty. It then appends a density
	 * token and, for tablets, a trailing T. For example, a 240 dpi tablet ends with
	 * DefaultDevice/AndroidhdpiT.
	 */
	public static String deviceUserAgent(boolean isTablet) {
	    String userAgent = System.getProperty("http.agent");
		
		if (TextUtils.isEmpty(userAgent)) {
			userAgent = "(Android " + android.os.Build.VERSION.RELEASE + "; " + Locale.getDefault().toString() + "; " + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + " Build/" + android.os.Build.DISPLAY + ")";
		}
		
		// 160 is the medium density value, used when no context is set, so that case gets the mdpi
		// token.
		int densityDpi = 160;
		if (null != sContext) {
			densityDpi = sContext.getResources().getDisplayMetrics().densityDpi;
		}
		
		switch (densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			userAgent += " DefaultDevice/Androidldpi";
			break ;
		case DisplayMetrics.DENSITY_MEDIUM:
			userAgent += " DefaultDevice/Androidmdpi";
			break ;
		case DisplayMetrics.DENSITY_HIGH:
			userAgent += " DefaultDevice/Androidhdpi";
			break ;
		case DisplayMetrics.DENSITY_XHIGH:
			userAgent += " DefaultDevice/Androidxhdpi";
			break ;
		// Any density other than the four listed, such as 480, gets the unknown token.
		default:
			userAgent += " DefaultDevice/Androidunknown";
			break ;
		}
		
		if (isTablet) {
			userAgent += "T";
		}
		
		return userAgent;
	}
	
	/**
	 * Falls back to 1.0.0 only when the app's own package cannot be found. A null versionName is
	 * returned as null.
	 */
	public static String deviceAppVersion() {
		String name = sContext.getPackageName();
		String strVersion = "1.0.0";
		try {
			PackageInfo pi=sContext.getPackageManager().getPackageInfo(name, 0);
			strVersion = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			strVersion = "1.0.0";
			e.printStackTrace();
		}
		return strVersion;
	}

	/**
	 * Form-encodes the whole string as UTF-8 by wrapping it as the value of a single ua pair and
	 * then removing the ua= prefix. An = inside the value is encoded as %3D, so only the prefix is
	 * removed. Example: a b&c becomes a+b%26c, with spaces as plus signs rather than %20.
	 */
	public static String deviceURLEncoded(String context) {
		List<NameValuePair> qparams = new LinkedList<NameValuePair>();
	    qparams.add(new BasicNameValuePair("ua", context));
	    String encouser =URLEncodedUtils.format(qparams, "utf-8").replace("ua=","");
	    return encouser; 
	}
	
	public static String deviceOSVersion() {
		return android.os.Build.VERSION.RELEASE;
	}
	
	public static String deviceName() {
		return android.os.Build.MODEL;
	}
	
	/**
	 * Walks every interface and address and keeps the last non-loopback IPv4 address found, so
	 * with several active interfaces the result depends on enumeration order. With no match, or on
	 * any exception, it returns 127.0.0.1.
	 */
	public static String deviceIPAddress() {
		String nowIP = "";
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(inetAddress
									.getHostAddress())) {
						nowIP = inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (Exception ex) {
			 
		}
		
		if (TextUtils.isEmpty(nowIP)) {
			nowIP = "127.0.0.1";
		}
		
		return nowIP;
	}
	
	public static int deviceScreenDpi() {
		return sContext.getResources().getDisplayMetrics().densityDpi;
	}
	
	public static float deviceContentScaleFactor() {
		return sContext.getResources().getDisplayMetrics().density;
	}
	
	public static float deviceScreenInches() {
		DisplayMetrics displayMetrics = sContext.getResources().getDisplayMetrics();
		// The diagonal in inches comes from Pythagoras over each axis's physical size. Example:
		// 1080x1920 at 440 dpi on both axes gives sqrt(2.4545² + 4.3636²) ≈ 5.0.
		double x = Math.pow(displayMetrics.widthPixels/displayMetrics.xdpi,2);
		double y = Math.pow(displayMetrics. heightPixels/displayMetrics.ydpi,2);
		double screenInches = Math.sqrt(x+y);// 屏幕尺寸
		return (float) screenInches;
	}
	
	public static float deviceScreenRatio() {
		DisplayMetrics displayMetrics = sContext.getResources().getDisplayMetrics();
		float fRatio = 0;
		
		// A zero height returns 0 rather than dividing by zero. Otherwise the value is width over
		// height, so 1080x1920 in portrait gives 0.5625.
		if (0 == displayMetrics.heightPixels) {
			fRatio = 0;
		} else {
			fRatio = (float)displayMetrics.widthPixels/ (float)displayMetrics. heightPixels;
			Log.i(TAG, "deviceScreenRatio:" + fRatio);
		}
		return fRatio;
	}
	
	public static boolean deviceTablet() {
		boolean bIsTablet = false;
		try {
			// The isTablet boolean resource wins when present. Only when it is missing is the
			// decision made by a diagonal above 6.0 inches, so a 7 inch screen counts as a tablet
			// and a 5 inch one does not.
			bIsTablet = sContext.getResources().getBoolean(R.bool.isTablet);
		} catch (Resources.NotFoundException e) {
			float inches = deviceScreenInches();
			Log.i(TAG, "deviceScreenInches:" + inches);
			bIsTablet = inches > 6.0 ;
		}
		return bIsTablet;
	}
	
	/**
	 * Cuts pString to fit pWidth pixels at pSize in the named font, ending with an ellipsis, and
	 * leaves it whole if it already fits. Empty input returns an empty string, and an empty font
	 * name uses Tahoma.
	 */
	public static String stringWithEllipsis(String pString, int pWidth, String pFontName, int pSize){
		
		if(TextUtils.isEmpty(pString)){
			return "";
		}
		
		String strFontName = pFontName;
		if (TextUtils.isEmpty(pFontName)){
			strFontName = "Tahoma";
		}
		
		TextPaint paint = new TextPaint();
		paint.setTypeface(Typeface.create(strFontName, Typeface.NORMAL));  
    	paint.setTextSize(pSize);
    	CharSequence chars = TextUtils.ellipsize(pString, paint, pWidth,TextUtils.TruncateAt.END);
    	String strValue = chars.toString();

    	return strValue;
	}

	public static float stringWidthWithFont(String pText, String pFontName, float pFontSize) {
		if(TextUtils.isEmpty(pText)){
			return 0;
		}
		
		String strFontName = pFontName;
		if (TextUtils.isEmpty(pFontName)){
			strFontName = "Tahoma";
		}
		
		TextPaint paint = new TextPaint();
		paint.setTypeface(Typeface.create(strFontName, Typeface.NORMAL));  
    	paint.setTextSize(pFontSize);
    	
    	// Rounds up to the next whole pixel, so a measured 41.2 becomes 42; empty text returns 0
    	// before any measuring.
    	return FloatMath.ceil(paint.measureText(pText));
	}
	
	public static float stringHeightWithFont(String pText, String pFontName, float pFontSize) {
		String strFontName = pFontName;
		if (TextUtils.isEmpty(pFontName)){
			strFontName = "Tahoma";
		}
		
		TextPaint paint = new TextPaint();
		paint.setTypeface(Typeface.create(strFontName, Typeface.NORMAL));  
    	paint.setTextSize(pFontSize);
    	
    	// Height depends only on font and size. It is bottom minus the negative top of the integer
    	// metrics, so top -30 and bottom 8 give 38.
    	Paint.FontMetricsInt fm = paint.getFontMetricsInt();  
    	return FloatMath.ceil(fm.bottom  - fm.top);
	}
	
	public static void saveParameterFrom(Context ctx, Intent intent) {
		if (intent != null) {
			if (Intent.ACTION_VIEW.equals(intent.getAction())) {
				Uri uri = intent.getData();
				if (uri != null && ! ("http".equalsIgnoreCase(uri.getScheme()))) {
					String strUri = uri.toString();
					if (! TextUtils.isEmpty(strUri)) {
						if (strUri.indexOf("?") < 0) {
							strUri += "?act=ReLogin";
						} else {
							strUri += "&act=ReLogin";
						}
						uri = Uri.parse(strUri);
					}
				}
				saveParameterFrom(ctx, uri);
			}
			
			Bundle extras = intent.getExtras();
			saveParameterFrom(ctx, extras);
		}
	}
	
	public static void saveParameterFrom(Context ctx, Uri uri) {
		if (uri != null) {
			String strQuery = uri.getQuery();
			if (! TextUtils.isEmpty(strQuery)) {
				// The raw query is split only to find keys; each value is read decoded through
				// getQueryParameter. Pairs without =, with an empty key such as =x, or with an
				// empty value are skipped. A repeated key saves its first value each time.
				String[] strPairs = strQuery.split("&");
				for(int i = 0; i < strPairs.length; ++i) {
					int pos = strPairs[i].indexOf("=");
					if (pos > 0) {
						String key = strPairs[i].substring(0, pos);
						if (! TextUtils.isEmpty(key)) {
							String value = uri.getQueryParameter(key);
							if (! TextUtils.isEmpty(value)) {
								saveToCocos2dxPrefsFile(ctx, key, value);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Copies every extra that has a non-empty key and a non-null value. Types that
	 * saveToCocos2dxPrefsFile does not handle are dropped there without notice.
	 */
	public static void saveParameterFrom(Context ctx, Bundle extras) {
		if (extras != null) {
			Set<String> keys = extras.keySet();
			for (String key : keys) {
				if (! TextUtils.isEmpty(key)) {
					Object value = extras.get(key);
					if (value != null) {
						saveToCocos2dxPrefsFile(ctx, key, value);
					}
				}
			}
		}
	}
	
	/**
	 * Writes one typed entry and commits it synchronously on each call. A Double loses precision
	 * as float, so 0.1 comes back as 0.1f. Values of any other type, such as a String array, are
	 * ignored.
	 */
	public static void saveToCocos2dxPrefsFile(Context ctx, String key, Object value) {
		if (! TextUtils.isEmpty(key) && value != null) {
			String name = "Cocos2dxPrefsFile";
			SharedPreferences sharedPrefs = ctx.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPrefs.edit();
			if (value instanceof String) {
				String v = (String)value;
				editor.putString(key, v).commit();
			} else if (value instanceof Integer) {
				Integer v = (Integer)value;
				editor.putInt(key, v).commit();
			} else if (value instanceof Float || value instanceof Double) {
				// Double values are stored as float
				Float v = ((Number)value).floatValue();
				editor.putFloat(key, v).commit();
			} else if (value instanceof Boolean) {
				Boolean v = (Boolean)value; 
				editor.putBoolean(key, v).commit();
			} else if (value instanceof Long) {
				Long v = (Long)value; 
				editor.putLong(key, v).commit();
			}
		}
	}
	
	/**
	 * Reads the same file that the save path writes. An empty key returns defaultValue without
	 * opening preferences. A value stored under another type makes SharedPreferences throw
	 * ClassCastException.
	 */
	public static String loadStringFromCocos2dxPrefsFile(Context ctx, String key, String defaultValue) {
		if (! TextUtils.isEmpty(key)) {
			String name = "Cocos2dxPrefsFile";
			SharedPreferences sharedPrefs = ctx.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
			return sharedPrefs.getString(key, defaultValue);
		}
		return defaultValue;
	}
	
	public static int loadIntFromCocos2dxPrefsFile(Context ctx, String key, int defaultValue) {
		if (! TextUtils.isEmpty(key)) {
			String name = "Cocos2dxPrefsFile";
			SharedPreferences sharedPrefs = ctx.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
			return sharedPrefs.getInt(key, defaultValue);
		}
		return defaultValue;
	}
	
	/**
	 * Finds only values saved from a Long; an Integer extra was stored with putInt and must be
	 * read as an int.
	 */
	public static long loadLongFromCocos2dxPrefsFile(Context ctx, String key, long defaultValue) {
		if (! TextUtils.isEmpty(key)) {
			String name = "Cocos2dxPrefsFile";
			SharedPreferences sharedPrefs = ctx.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
			return sharedPrefs.getLong(key, defaultValue);
		}
		return defaultValue;
	}
	
	public static boolean loadBooleanFromCocos2dxPrefsFile(Context ctx, String key, boolean defaultValue) {
		if (! TextUtils.isEmpty(key)) {
			String name = "Cocos2dxPrefsFile";
			SharedPreferences sharedPrefs = ctx.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
			return sharedPrefs.getBoolean(key, defaultValue);
		}
		return defaultValue;
	}
	
	/**
	 * Doubles saved earlier are read back here, already narrowed to float.
	 */
	public static float loadFloatFromCocos2dxPrefsFile(Context ctx, String key, float defaultValue) {
		if (! TextUtils.isEmpty(key)) {
			String name = "Cocos2dxPrefsFile";
			SharedPreferences sharedPrefs = ctx.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
			return sharedPrefs.getFloat(key, defaultValue);
		}
		return defaultValue;
	}	

	/**
	 * Implemented by the host, which does the actual web view and GAI work; WgCodeHelper adds
	 * nothing between caller and implementation.
	 */
	public interface WgCodeHelperListener {
		public void webViewRectCreateMessage(int rectX, int rectY, int rectW, int rectH);
		public void webViewDestoryMessage();
		public void webViewRectUpdateMessage(int rectX, int rectY, int rectW, int rectH);
		public void webViewRectVisibleMessage(boolean visible);
		public void webViewAnchorPointUpdateMessage(float posX, float posY);
		public void webViewLoadRequestMessage(String pRequestURL);
		public void openRequestUrl(String pRequestURL);
		
		public void GAISendEventMessage(String strTrackingId, String strCategory, String strAction, String strLabel, int iValue);
		public void GAISendViewMessage(String strTrackingId, String strView);
		public void GAISendTimingMessage(String strTrackingId, String strCategory, int iValue, String strName, String strLabel);
		public void GAISendExceptionMessage(String strTrackingId, String strDescription, boolean bFatalError);
		public void GAISendSessionStartMessage(String strTrackingId, boolean bSessionStart);
	}
	
	/**
	 * Drops leading bytes such as a BOM before the first { and anything after the last }. The cut
	 * happens only when the text does not start with { and a { comes before a later }. Example: a
	 * BOM followed by {"a":1} yields {"a":1}. Text with no braces is returned as is, and empty or
	 * null input becomes {}.
	 */
	public static String fixBOM_JSONObjectString(String jsonString) {
		if (TextUtils.isEmpty(jsonString)) {
			jsonString = "{}";
		} else {
			try {
				if (jsonString.charAt(0) != '{') {
					int beg = jsonString.indexOf("{");
					int end = jsonString.lastIndexOf("}");
					if (beg > 0 && beg < end) {
						jsonString = jsonString.substring(beg, end+1);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}	
		}
		
		return jsonString;
	}
	
	/**
	 * Array version of fixBOM_JSONObjectString, using the same rules with [ and ]; empty input
	 * becomes [].
	 */
	public static String fixBOM_JSONArrayString(String jsonString) {
		if (TextUtils.isEmpty(jsonString)) {
			jsonString = "[]";
		} else {
			try {
				if (jsonString.charAt(0) != '[') {
					int beg = jsonString.indexOf("[");
					int end = jsonString.lastIndexOf("]");
					if (beg > 0 && beg < end) {
						jsonString = jsonString.substring(beg, end+1);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}	
		}
		
		return jsonString;
	}
	
}
