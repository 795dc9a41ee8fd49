/*
 * Builds a view-tracking URL from device, OS and app details and sends it through APIManager. The
 * constructor stores the context, fills the fixed OS, device, platform, app-id, app-version and
 * OS-release fields, and starts a background thread that fills in the advertising ID and the
 * limit-ad-tracking flag. sendToNielsen reads whatever those fields hold when it is called, so if
 * it runs before that thread finishes, the device ID is empty and the opt-out flag is still "1".
 */
package net.drarevex.fetvod.ad;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.tool.utils.Utils;

public class NielsenTracking {

    private String TAG = NielsenTracking.class.getSimpleName();

    private Context context;

    private String osGroup = "";//ANDROID
    private String deviceGroup = "";//PHN
    private String plt = "";//MBL
    private String adId = "";
    private String asId = "";
    /**
     * Starts as "1" (tracking limited) and only becomes "0" if the advertising-ID lookup succeeds
     * and reports that tracking is not limited.
     */
    private String isLimitAdTrackingEnabled = "1";
    private String versionName = "";
    private String releaseVersion = "";

    public NielsenTracking(Context context){
        this.context = context;
        initData();
        getDeviceADId();
    }

    private void getDeviceADId(){
        // The Play services lookup blocks, so it runs on its own thread, and its results reach the
        // fields at some point after the constructor returns.
        Thread getAdThread = new Thread(() -> {
            try {
                //获取设备广告相关信息
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                adId = adInfo.getId();
                isLimitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled() ? "1" : "0";
                new StringBuilder().append("廣告ID: ").append(adId);
                new StringBuilder().append("限制廣告追蹤: ").append(isLimitAdTrackingEnabled);
            } catch (IOException | IllegalStateException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException exception) {
                exception.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        });
        getAdThread.start();
    }

    private void initData(){
        osGroup = "ANDROID";
        deviceGroup = "PHN";
        plt = "MBL";
        asId = "YOUR_NIELSEN_APP_ID";
        getDeviceADId();
        versionName = Utils.getAppVersionName(context);
        releaseVersion = Build.VERSION.RELEASE;
    }

    public void sendToNielsen(){
        // Each cN parameter is sent as "name,value", so an empty value still yields a pair such as
        // "c9=devid,"; r adds the current milliseconds so each call produces a different URL.
        String url = "https://secure-gl.imrworldwide.com/cgi-bin/m?" +
                "ca=YOUR_CAMPAIGN_ID&cr=crtve&ce=sample&pc=sample_plc0001&ci=YOUR_CLIENT_ID&am=3&at=view&rt=banner&st=image" +
                "&c7=osgrp," + osGroup +
                "&c8=devgrp," + deviceGroup +
                "&c9=devid," + adId +
                "&c10=plt," + plt +
                "&c12=apv," + versionName +
                "&c13=asid," + asId +
                "&c14=osver," + releaseVersion +
                "&uoo=" + isLimitAdTrackingEnabled +
                "&r=" + System.currentTimeMillis();

        Log.i(TAG, url);

        // Only the constructor is called and no reference is kept; the callbacks just log the
        // outcome.
        new APIManager(context, APIManager.API_REQUEST_TYPE_STRING, url, null){
            @Override
            public void onSuccess(APIResponse response) {
                if(response == null) return;
                Log.e(TAG, "response = " + response.getOriginalStringData());
            }

            @Override
            public void onFinish(APIResponse response) {

            }

            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "API(NielsenTracking) Response failure : " + response.getMessage());
            }
        };

    }
}
