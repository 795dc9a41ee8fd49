package net.drarevex.fetvod.object;

import android.net.Uri;
import android.text.TextUtils;

public class UserFeedbackObject extends FPlayerErrorObject {
    private final static String NO_DATA = "-1";
    private final static String ANDROID_PHONE = "android_phone";
    private final static String ANDROID_TABLET = "android_tablet";
    private final static String DRM_TYPE_HLS = "HLS";
    private final static String DRM_TYPE_DASH = "DASH";
    private final static String DRM_TYPE_NORMAL = "Normal";
    private final static String EVENT_STREAMING_ID = "首頁直播";
    private final static String CATEGORY_TYPE_MEMBER_CENTER = "MemberCenter"; //會員中心
    private final static String CATEGORY_TYPE_PLAYER = "Player"; //播放器

    /**
     * These defaults are sent when the setters are never called: a phone device, the player
     * category, and -1 for feedback type and message.
     */
    private String device = ANDROID_PHONE;
    private String os;
    private String category = CATEGORY_TYPE_PLAYER;
    private String movieName;
    private String feedbackType = NO_DATA;
    private String feedbackMsg = NO_DATA;
    private String ip;
    private String streamingUrl;
    private String destIp;
    private String playTime;
    private String networkType;

    public String getDestIp() {
        if(TextUtils.isEmpty(destIp)) destIp = "0.0.0.0";
        return destIp;
    }

    public String getFeedbackMsg() {
        if(TextUtils.isEmpty(feedbackMsg)) feedbackMsg = NO_DATA;
        return feedbackMsg;
    }

    public String getIp() {
        if(TextUtils.isEmpty(ip)) ip = "0.0.0.0";
        return ip;
    }

    @Override
    public String getMode() {
        // Only the exact lowercase value normal is mapped to Normal; any other mode, null
        // included, passes through unchanged.
        if("normal".equals(super.getMode())) return DRM_TYPE_NORMAL;
        else return super.getMode();
    }

    public String getMovieName() {
        if(TextUtils.isEmpty(movieName)) movieName = NO_DATA;
        return movieName;
    }

    public String getStreamingUrl() {
        // Escapes every & as %26 and keeps the result, so the URL can sit inside one query
        // parameter. A second call changes nothing further, since %26 holds no &: u?a=1&b=2
        // becomes u?a=1%26b=2 and stays that way.
        if(TextUtils.isEmpty(streamingUrl)) {
            streamingUrl = NO_DATA;
        }else{
            streamingUrl = streamingUrl.replaceAll("&", "%26");
        }
        return streamingUrl;
    }

    /**
     * feedbackMsg is encoded whole. Only spaces in platform, os and movieName, and "&" in
     * streamingUrl, are escaped; other reserved characters in those values can break the
     * parameter split. Null deviceless fields such as networkType or playTime print as "null".
     */
    public String toParams() {
        // The getters run in append order and write their defaults back, so the null checks around
        // movieName and feedbackMsg never see null, and feedbackMsg always goes through
        // Uri.encode. drmType joins two inherited values as type(level). The device value goes
        // under the key devices, and the final destIp pair has no trailing &.
        return new StringBuilder()
                .append("memberId=").append(getMemberId()).append("&")
                .append("devices").append("=").append(getDevice()).append("&")
                .append("platform").append("=").append((getPlatform()==null)?NO_DATA:getPlatform().replaceAll(" ","%20")).append("&")
                .append("os").append("=").append((getOs()==null)?NO_DATA:getOs().replaceAll(" ","%20")).append("&")
                .append("appVersion").append("=").append(getAppVersion()).append("&")
                .append("category").append("=").append(getCategory()).append("&")
                .append("mode").append("=").append(getMode()).append("&")
                .append("drmType").append("=").append(getDrmType()).append("(").append(getDrmLevel()).append(")&") //type(level)
                .append("streamingId").append("=").append(getStreamingId()).append("&")
                .append("movieName").append("=").append((getMovieName()==null)?NO_DATA:getMovieName().replaceAll(" ","%20")).append("&") //異常無法播放的錯誤檔名稱
                .append("errCode1").append("=").append(getErrorCode1()).append("&")
                .append("errCode2").append("=").append(getErrorCode2()).append("&")
                .append("feedbackType").append("=").append(getFeedbackType()).append("&")
                .append("feedbackMsg").append("=").append((getFeedbackMsg()!=null)?Uri.encode(getFeedbackMsg()):NO_DATA).append("&") //投訴的訊息
                .append("ip").append("=").append(getIp()).append("&")
                .append("playTime").append("=").append(getPlayTime()).append("&") //異常無法播放在第幾秒
                .append("streamingUrl").append("=").append(getStreamingUrl()).append("&") //異常無法播放的錯誤檔網址
                .append("networkType").append("=").append(getNetworkType()).append("&") //網路狀態
                .append("destIp").append("=").append(getDestIp())
                .toString();
    }

    public String getCategory() {
        return category;
    }

    public String getDevice() {
        return device;
    }

    public String getFeedbackType() {
        return feedbackType;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getOs() {
        // Returns the inherited OS version; setOs writes a separate os field that this getter does
        // not read.
        return getOsVersion();
    }

    public String getPlatform() {
        return getModelName();
    }

    public String getPlayTime() {
        return playTime;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDestIp(String destIp) {
        this.destIp = destIp;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setFeedbackMsg(String feedbackMsg) {
        this.feedbackMsg = feedbackMsg;
    }

    public void setFeedbackType(String feedbackType) {
        this.feedbackType = feedbackType;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMovieName(String movieName) {
        this.movieName = movieName;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPlatform(String platform) {
        // Stores the value through the inherited setModelName, which getPlatform reads back.
        setModelName(platform);
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public void setStreamingUrl(String streamingUrl) {
        this.streamingUrl = streamingUrl;
    }
}
