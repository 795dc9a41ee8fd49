/*
 * Declares the ad manager contract: init with a VOOSMPAdInitParam, attach a player, an ad call URL
 * and listeners, drive ad skipping and tracking events, enable, configure or disable third-party
 * SDKs picked by VO_OSMP_SDK_ID, and unInit. Every method except getAdPosition and getSDKParam
 * reports its outcome as a VO_OSMP_AD_RETURN_CODE.
 */
package com.telvinex.OSMPAdMgr;

import java.util.HashMap;

public interface VOOSMPAdMgr {

    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE disableSDK(
            VOOSMPAdType.VO_OSMP_SDK_ID sdkId);

    /**
     * Initial SDK settings come as a string-keyed map; setSDKParams takes the same shape later,
     * while setSDKParam changes one key.
     */
    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE enableSDK(
            VOOSMPAdType.VO_OSMP_SDK_ID sdkId, HashMap<String, Object> params);

    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE execSDKAction(
            VOOSMPAdType.VO_OSMP_SDK_ID sdkId, String action);

    /**
     * Returns a bare long, so unlike most methods here it cannot report a failure through a return
     * code.
     */
    public long getAdPosition();

    public Object getSDKParam(VOOSMPAdType.VO_OSMP_SDK_ID sdkId, String key);

    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE init(VOOSMPAdInitParam param);

    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE onAppNotify(
            VOOSMPAdType.VO_OSMP_APP_NOTIFICATION_ID id, Object param1,
            Object param2);

    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE requestAdPercentageViewedTrackingEvent(
            double percentage);

    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE requestAdReachedPositionTrackingEvent(
            long ms);

    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE setAdCallUrl(
            VOOSMPAdCallParam param);

    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE setAdEventListener(
            VOOSMPAdEventListener listener);

    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE setPlayer(Object param);

    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE setSDKParam(
            VOOSMPAdType.VO_OSMP_SDK_ID sdkId, String key, Object value);

    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE setSDKParams(
            VOOSMPAdType.VO_OSMP_SDK_ID sdkId,
            HashMap<String, Object> sdkConfig);

    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE setTrackingEventListener(
            VOOSMPTrackingEventListener listner);

    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE skipAd();

    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE unInit();

};
