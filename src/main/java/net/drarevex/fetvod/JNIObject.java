/*
 * Static entry points that forward calls to the Portal activity. The latest Portal is kept in a
 * static field, and playback, sharing, login and logout requests are passed on to it. It also
 * answers device queries (tablet, screen ratio, Wi-Fi, PlayReady support) and sends Webtrends
 * screen-view, button-click and member-data events. getJniObject must be called with a Portal
 * before any method that reads mActivity; otherwise those methods dereference null. Each Webtrends
 * call reconfigures the collector with the current Portal before sending.
 */
package net.drarevex.fetvod;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

import com.obtario.wgcode.lib.WgCodeHelper;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsConfigurator;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class JNIObject {
	
	/**
	 * Created on the first getJniObject call and reused afterwards; the instance holds no state of
	 * its own.
	 */
	private static JNIObject singleton;
	
	/**
	 * Static, so it is shared by all callers; every getJniObject call replaces it with the Portal
	 * passed in, and the methods without a Context parameter read it.
	 */
	private static Portal mActivity;
	
	private JNIObject(Portal activity){
		mActivity = activity;
	}
	
	/**
	 * Creates the singleton lazily, then overwrites mActivity on every call, so a recreated Portal
	 * replaces the old one even though the singleton already exists.
	 */
	public static JNIObject getJniObject(Portal activity){
	      if (singleton == null) {
	         singleton = new JNIObject(activity);
	      }
	      mActivity = activity;
	      return singleton;
	}

	/**
	 * The result comes from WgCodeHelper.deviceTablet.
	 */
	public static boolean isTablet(Context context) {
		return WgCodeHelper.deviceTablet();
	}

	/**
	 * Returns true on API 14 (Ice Cream Sandwich) and later, and false on older releases.
	 */
	public static boolean usePlayReady() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			return true;

		return false;
	}

	public static boolean getIsTablet() {
		return isTablet(mActivity);
	}

        /**
         * Divides the pixel counts by the per-axis dpi to get the physical size in inches, then
         * returns width over height. For example, 1920x1080 at 400 dpi on both axes gives 4.8 /
         * 2.7 ≈ 1.78. The result depends on orientation: in portrait the same screen gives about
         * 0.56.
         */
        public static float getRatio(Context context) {

                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                float width = (float) dm.widthPixels / dm.xdpi;
                float height = (float) dm.heightPixels / dm.ydpi;
                float ratio = (width / height);
                return ratio;
        }

        public static float getRatio() {

                return getRatio(mActivity);
        }	

	/**
	 * Forwards videoID, location, currentPass and quality to Portal.triggerPlay in that order; a
	 * JSONException thrown there is printed and swallowed.
	 */
	public static void triggerPlayer(String videoID, int currentPass,
			String currentDRM, String quality, String volume,
			String location) {
		
		try {
			mActivity.triggerPlay(videoID,location, currentPass,quality);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}


	public static void triggerFacebook(final String title, final String subtitle, final String context_text,
	final String url, final String filepath, final String link_URL) {
		mActivity.doFacebook(title,subtitle,context_text,url,filepath,link_URL);
	}
	
	/**
	 * The argument order changes on the way, so Portal.doLogin receives id, pwd, type, FIN,
	 * result, mnm, fromSettings.
	 */
	public static void doFetLogin(final String id, final String pwd, final String FIN, 
			final String mnm, final String type, final String result, final boolean fromSettings) {
		mActivity.doLogin(id,pwd,type,FIN,result,mnm,fromSettings);
	}
	
	public static void doFetLogout() {
		mActivity.doLogout();
	}
	
    /**
     * Reconfigures the collector from the current Portal on every call, then sends a screen-view
     * event of type view with an empty parameter map.
     */
    public static void WebtrendsOnScreenView(final String eventPath, final String eventDescr, final String contentGroup){
        try {
            // Configure the Webtrends Data Collector based on the information found in the 
            // config.properties file located in the assets directory. See the included
        	// sample configuration file and comments for details
            WebtrendsConfigurator.ConfigureDC(mActivity);
        	
        	//do screen impression tracking            
            Map<String,String> customParamsMap = new HashMap<String,String>();
            
        	// Get data collector instance 
        	WebtrendsDataCollector wtDataCollector = WebtrendsDataCollector.getInstance();

	        //send a screen view event to the collection
	        wtDataCollector.onScreenView(eventPath, eventDescr,"view",customParamsMap,contentGroup);	        

        } catch (IllegalWebtrendsParameterValueException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reconfigures the collector on each call, then sends a button-click event with the three
     * group levels mapped to WT.cg_n, WT.cg_s and WT.cg_sub.
     */
    public static void WebtrendsOnButtonClick(final String eventPath, final String eventDescr, final String eventType, 
    		final String mainGroup, final String secondGroup, final String thirdGroup){
        try {

            WebtrendsConfigurator.ConfigureDC(mActivity);
            
        	//content group parameters            
            Map<String,String> customParamsMap = new HashMap<String,String>();
            customParamsMap.put("WT.cg_n", mainGroup);
            customParamsMap.put("WT.cg_s", secondGroup);
            customParamsMap.put("WT.cg_sub", thirdGroup);
            
        	// Get data collector instance 
        	WebtrendsDataCollector wtDataCollector = WebtrendsDataCollector.getInstance();

	        //send a button click event to the collection
	        wtDataCollector.onButtonClick(eventPath, eventDescr, eventType, customParamsMap);	        

        } catch (IllegalWebtrendsParameterValueException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Member data is sent as a button-click event, with the id and three segments as custom
     * parameters and DCS.dcsuri fixed to /member.dat, so every such event carries the same URI.
     */
    public static void WebtrendsOnMemberData(final String eventPath, final String eventDescr, final String eventType, 
    		final String dcsvId, final String seg_1, final String seg_2, final String seg_3){
        try {

            WebtrendsConfigurator.ConfigureDC(mActivity);
            
        	//member data parameters            
            Map<String,String> customParamsMap = new HashMap<String,String>();
            customParamsMap.put("WT.dcsvid", dcsvId);
            customParamsMap.put("WT.seg_1", seg_1);
            customParamsMap.put("WT.seg_2", seg_2);
            customParamsMap.put("WT.seg_3", seg_3);
            customParamsMap.put("DCS.dcsuri", "/member.dat");
            
        	// Get data collector instance 
        	WebtrendsDataCollector wtDataCollector = WebtrendsDataCollector.getInstance();

	        //send the member data as a button click event
	        wtDataCollector.onButtonClick(eventPath, eventDescr, eventType, customParamsMap);	        

        } catch (IllegalWebtrendsParameterValueException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Queries activities in the external package. If at least one is found, it opens the URL
     * scheme with ACTION_VIEW; otherwise it opens that package's market page. Both intents use
     * NEW_TASK and NO_HISTORY, so the launched screen is dropped from the back stack once the user
     * leaves it.
     */
    public static void OpenFetClientApp(String URLScheme)
    {
        PackageManager pm = mActivity.getPackageManager();
        Intent fetToken = new Intent().setPackage("com.fetself");
        List<ResolveInfo> launchables = pm.queryIntentActivities(fetToken, PackageManager.GET_INTENT_FILTERS);
        
        if(launchables != null && launchables.size() >= 1)
        {
        	final Intent fetInApp = new Intent(Intent.ACTION_VIEW, Uri.parse(URLScheme));
        	fetInApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	fetInApp.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        	mActivity.startActivity(fetInApp);	
        }
        else 
        {
			Uri uri = Uri.parse("market://details?id=com.fetself");
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			mActivity.startActivity(goToMarket);	
        }         
    }
    
    /**
     * Reports only whether the Wi-Fi network is connected, so a device on mobile data alone
     * returns false.
     */
    public static boolean isWifiConnect()
    {
    	ConnectivityManager connManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    	return mWifi.isConnected();
    }

}
