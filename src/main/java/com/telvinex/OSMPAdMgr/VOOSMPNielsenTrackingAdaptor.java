/*
 * Wraps the Nielsen AppSdk behind the tracking adaptor base. initializeJavaSDK either builds an
 * AppSdk on a background thread from the appSdkConfig and context parameters or adopts an AppSdk
 * object supplied as the appSdk parameter. Every call* method and execSDKAction then forwards to
 * that instance only when it exists and reports itself valid. Values the app needs, such as the
 * opt-out URL and opt-out status, are written back through setParam. A generation counter guarded
 * by the object's lock lets unInitializeJavaSDK discard an AppSdk whose construction is still
 * running, so a late thread cannot install it.
 */
package com.telvinex.OSMPAdMgr;

import android.content.Context;
import android.os.Parcel;

import com.nielsen.app.sdk.AppSdk;
import com.nielsen.app.sdk.IAppNotifier;
import com.telvinex.OSMPAdMgr.VOOSMPAdType.VO_OSMP_AD_RETURN_CODE;
import com.telvinex.OSMPUtils.voLog;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class VOOSMPNielsenTrackingAdaptor extends VOOSMPTrackingAdaptorBase {
    private static final String TAG = "@@@VOOSMPNielsenTrackingAdaptor";

    /**
     * volatile because the background construction thread stores it while other threads read it
     * without taking the lock.
     */
    private volatile AppSdk mAppSdk = null;
    /**
     * Incremented by each unInitializeJavaSDK; a construction thread installs its AppSdk only if
     * the value it captured still matches.
     */
    private int mSdkGeneration = 0;
    /**
     * Cached opt-out URL; while it is null or empty, the startup event handler fetches and
     * publishes it.
     */
    private String mOptOutUrl = null;

    /**
     * The availability result is only logged here and then discarded.
     */
    public VOOSMPNielsenTrackingAdaptor() {
        isNielsenSDKAvailable();
    }

    /**
     * Checks the AppSdk class and the listed Google Play services classes through
     * areClassesAvailable; the result is logged and returned.
     */
    private static boolean isNielsenSDKAvailable() {
        boolean result = areClassesAvailable("Nielsen", Arrays.asList(
                "com.nielsen.app.sdk.AppSdk",
                "com.google.android.gms.ads.identifier.AdvertisingIdClient",
                "com.google.android.gms.common.ConnectionResult",
                "com.google.android.gms.common.GooglePlayServicesUtil",
                "com.google.android.gms.common.GooglePlayServicesRepairableException",
                "com.google.android.gms.common.GooglePlayServicesNotAvailableException"
        ));
        voLog.d(TAG, "returning " + result);
        return result;
    }

    private boolean isDebug() {
        boolean debug = voLog.enablePrintLog();
        voLog.d(TAG, "debug is " + (debug ? "on" : "off"));
        return debug;
    }

    /**
     * A missing instance and one whose isValid is false are treated alike, so callers simply skip
     * the SDK call.
     */
    private boolean checkAppSdkInvalid() {
        if (mAppSdk == null) {
            return true;
        }

        return mAppSdk.isValid() == false;
    }

    private void logCallWithJSON(String message, JSONObject jo) {
        try {
            voLog.d(TAG, "Calling " + message + " with: " + jo.toString(2));
        } catch (JSONException e) {
            voLog.e(TAG, "JSONException caught when dumping JSONObject for " + message + ": " + e.getMessage());
        }
    }

    /**
     * Passes the optOutDialogResult parameter to userOptOut and then publishes the SDK's resulting
     * opt-out status as isOptedOut; a null or empty result, or no AppSdk yet, leaves everything
     * unchanged.
     */
    private void setOptOutDialogResult() {
        String result = getStringParam("optOutDialogResult");
        if (result == null || result.length() == 0) {
            return;
        }

        if (mAppSdk == null) {
            return;
        }

        voLog.d(TAG, "Current opt-out status: " + mAppSdk.getOptOutStatus());

        voLog.d(TAG, "Calling mAppSdk.userOptOut(" + result + ")");
        boolean userOptOutSuccess = mAppSdk.userOptOut(result);
        voLog.d(TAG, "mAppSdk.userOptOut(" + result + ") returned " + userOptOutSuccess);

        boolean optOutStatus = mAppSdk.getOptOutStatus();
        voLog.d(TAG, "New opt-out status: " + optOutStatus);
        setParam("isOptedOut", optOutStatus);
    }

    /**
     * The generation is raised under the same lock the construction thread uses, so a thread that
     * is already running cannot store its AppSdk afterwards. The opt-out URL is cleared so the
     * next startup event fetches it again.
     */
    @Override
    public boolean unInitializeJavaSDK() {
        synchronized (this) {
            mSdkGeneration++;
            mAppSdk = null;
        }
        mOptOutUrl = null;
        return true;
    }

    @Override
    public boolean isSDKAvailable() {
        return isNielsenSDKAvailable();
    }

    public void callAppInBackground() {
        // Only call into Nielsen appInBackground if trackFgBg is true
        if (getBooleanParam("trackFgBg", false)) {
            appInBackground();
        }
    }

    public void callAppInForeground() {
        // Only call into Nielsen appInForeground if trackFgBg is true
        if (getBooleanParam("trackFgBg", false)) {
            appInForeground();
        }
    }

    public void callEnd() {
        if (checkAppSdkInvalid()) {
            return;
        }

        mAppSdk.end();
    }

    /**
     * isAd selects which parameter is read, adMetadata or contentMetadata, together with the
     * parcel; nothing is sent when that yields null.
     */
    public void callLoadMetadata(boolean isAd, Parcel metadataParam) {
        if (checkAppSdkInvalid()) {
            return;
        }

        String type = isAd ? "adMetadata" : "contentMetadata";
        JSONObject jo = getJSONParamWithParcel(type, metadataParam, true);
        if (jo != null) {
            logCallWithJSON("mAppSdk.loadMetadata(" + (isAd ? "ad" : "content") + "Metadata)", jo);
            mAppSdk.loadMetadata(jo);
        }
    }

    public void callPlay(Parcel playConfigParam) {
        if (checkAppSdkInvalid()) {
            return;
        }

        JSONObject jo = getJSONParamWithParcel("playConfig", playConfigParam, true);
        if (jo != null) {
            logCallWithJSON("mAppSdk.play(playConfig)", jo);
            mAppSdk.play(jo);
        }
    }

    public void callSendID3(String id3) {
        if (checkAppSdkInvalid()) {
            return;
        }

        mAppSdk.sendID3(id3);
    }

    public void callSetPlayheadPosition(long playheadPosition) {
        if (checkAppSdkInvalid()) {
            return;
        }

        voLog.d(TAG, "Calling mAppSdk.setPlayheadPosition(" + playheadPosition + ")");
        mAppSdk.setPlayheadPosition(playheadPosition);
    }

    public void callStop() {
        if (checkAppSdkInvalid()) {
            return;
        }

        mAppSdk.stop();
    }

    @Override
    public boolean initializeJavaSDK() {
        // initAppSdk defaults to true, so a new AppSdk is built here unless the app sets it to
        // false; false requires the app to have stored its own AppSdk in the appSdk parameter.
        if (getBooleanParam("initAppSdk", true)) {
            JSONObject appSdkConfig = getJSONParam("appSdkConfig");
            if (appSdkConfig == null) {
                return false;
            }

            Context context = getContextParam("context");
            if (context == null) {
                return false;
            }

            // Note that initializeNielsenLibrary is responsible for calling setParam("appSdk", mAppSdk)
            // after AppSdk is initialized
            initializeNielsenLibrary(context, appSdkConfig);
        }
        else {
            // Use the AppSdk object provided by the application
            Object appSdk = getParam("appSdk");
            if (appSdk == null) {
                return false;
            }
            else if (appSdk instanceof AppSdk) {
                mAppSdk = (AppSdk)appSdk;
            }
            else {
                return false;
            }
        }

        // When initAppSdk is true, this returns as soon as construction has started and before
        // mAppSdk is set, so the call* methods do nothing until the background thread finishes.
        return true;
    }

    @Override
    public VO_OSMP_AD_RETURN_CODE execSDKAction(String action) {
        // Without a valid AppSdk every action fails with UNINITIALIZE; userOptOutURLString also
        // clears the cached and published opt-out URL so that no stale value remains.
        if (checkAppSdkInvalid()) {
            voLog.d(TAG, "NOT executing " + action);
            if (action.equals("userOptOutURLString")) {
                mOptOutUrl = null;
                setParam("optOutURL", null);
                return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNINITIALIZE;

            }

            return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNINITIALIZE;
        }

        // Actions are matched by exact string, and anything unrecognized returns UNKNOWN.
        if (action.equals("userOptOutURLString")) {
            mOptOutUrl = mAppSdk.userOptOutURLString();
            voLog.d(TAG, "Setting parameter optOutUrl: " + mOptOutUrl);
            setParam("optOutURL", mOptOutUrl);
            return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
        }
        else if (action.equals("setOptOutDialogResult")) {
            setOptOutDialogResult();
            return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
        }
        else if (action.equals("appInBackground")) {
            appInBackground();
            return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
        }
        else if (action.equals("appInForeground")) {
            appInForeground();
            return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
        }

        voLog.d(TAG, "Unknown action '" + action + "'");
        return VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNKNOWN;
    }

    /**
     * Like appInForeground, this needs both a valid AppSdk and a context parameter and returns
     * silently if either is missing.
     */
    public void appInBackground() {
        if (checkAppSdkInvalid()) {
            return;
        }

        Context context = getContextParam("context");
        if (context == null) {
            return;
        }

        mAppSdk.appInBackground(context);
    }

    public void appInForeground() {
        if (checkAppSdkInvalid()) {
            return;
        }

        Context context = getContextParam("context");
        if (context == null) {
            return;
        }

        mAppSdk.appInForeground(context);
    }

    /**
     * Builds the AppSdk off the calling thread. It installs the instance, and publishes it as the
     * appSdk parameter, only if no unInitializeJavaSDK has run since this call captured the
     * generation.
     */
    public void initializeNielsenLibrary(final Context context, final JSONObject appSdkConfig)
    {
        final IAppNotifier appSdkListener = new IAppNotifier() {
            public void onAppSdkEvent(long timeStamp, int sdkEvent, String eventDescription) {
                String debug = "Timestamp(" + timeStamp + "), Code(" + sdkEvent + "), Description(" + eventDescription + ")";
                voLog.d(TAG, "Nielsen AppSdkEvent:" + debug);

                // 2001: SDK startup event
                if (mAppSdk != null
                    && sdkEvent == 2001
                    && (mOptOutUrl == null || mOptOutUrl.isEmpty())
                    ) {
                    mOptOutUrl = mAppSdk.userOptOutURLString();
                    voLog.d(TAG, "NielsenSDK EVENT_STARTUP, OptOutUrl: " + mOptOutUrl);
                    setParam("optOutURL", mOptOutUrl);

                    boolean optOutStatus = mAppSdk.getOptOutStatus();
                    voLog.d(TAG, "Opt-out status: " + optOutStatus);
                    setParam("isOptedOut", optOutStatus);
                }
            }
        };

        // Captured under the lock before the thread starts. For example, generation 0 is captured,
        // unInitializeJavaSDK then raises mSdkGeneration to 1, and the finished thread sees 0 != 1
        // and drops its AppSdk.
        final int generation;
        synchronized (this) {
            generation = mSdkGeneration;
        }
        final Thread thread = new Thread() {
            @Override
            public void run() {
                // Constructed outside the lock so that a slow constructor does not block
                // unInitializeJavaSDK.
                AppSdk appSdk = new AppSdk(context, appSdkConfig, appSdkListener);
                synchronized (VOOSMPNielsenTrackingAdaptor.this) {
                    if (generation != mSdkGeneration) {
                        return;
                    }
                    mAppSdk = appSdk;
                    setParam("appSdk", appSdk);
                }
            }
        };

        thread.start();
    }
}
