/*
 * Holds one issue report as nineteen String fields, each with a plain getter and setter. The class
 * does no validation, conversion or derivation. Every field stays null until its setter is called,
 * and a getter returns exactly what was last set.
 */
package net.drarevex.fetvod.member.helpCenter.issueReport;

public class IssueReport {

    /**
     * All values are text, including playTime, streamingId and error codes, so any parsing or
     * range check has to happen before the setter is called.
     */
    private String ip;
    private String devices;
    private String movieName;
    private String streamingUrl;
    private String drmType;
    private String streamingId;
    private String playTime;
    private String category;//問題種類
    private String feedbackType;//問題回報子類

    private String feedbackMsg;//問題描述
    private String memberId;//會員ID

    private String os;//手機系統
    private String appVersion;
    private String networkType;//網路類型

    private String platform;//母類
   /**
    * The two error-code slots are independent; nothing here requires errCode1 to be set before
    * errCode2.
    */
   private String errCode1;
    private String errCode2;
   private String destIp;
    private String mode;//傳送方式

    /**
     * Getters return the stored reference directly and return null for fields never set.
     */
    public String getIp() {
        return ip;
    }

    /**
     * Setters return void, so a report is filled one call per field rather than by chaining, and
     * passing null simply clears the field.
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDevices() {
        return devices;
    }

    public void setDevices(String devices) {
        this.devices = devices;
    }

    public String getMovieName() {
        return movieName;
    }

    public void setMovieName(String movieName) {
        this.movieName = movieName;
    }

    public String getStreamingUrl() {
        return streamingUrl;
    }

    public void setStreamingUrl(String streamingUrl) {
        this.streamingUrl = streamingUrl;
    }

    public String getDrmType() {
        return drmType;
    }

    public void setDrmType(String drmType) {
        this.drmType = drmType;
    }

    public String getStreamingId() {
        return streamingId;
    }

    public void setStreamingId(String streamingId) {
        this.streamingId = streamingId;
    }

    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getFeedbackType() {
        return feedbackType;
    }

    public void setFeedbackType(String feedbackType) {
        this.feedbackType = feedbackType;
    }

    public String getFeedbackMsg() {
        return feedbackMsg;
    }

    public void setFeedbackMsg(String feedbackMsg) {
        this.feedbackMsg = feedbackMsg;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getErrCode1() {
        return errCode1;
    }

    public void setErrCode1(String errCode1) {
        this.errCode1 = errCode1;
    }

    public String getErrCode2() {
        return errCode2;
    }

    public void setErrCode2(String errCode2) {
        this.errCode2 = errCode2;
    }

    public String getDestIp() {
        return destIp;
    }

    public void setDestIp(String destIp) {
        this.destIp = destIp;
    }

    public String getMode() {
        return mode;
    }

    /**
     * The last setter follows the same pattern: no default value, so an unset mode reads back as
     * null.
     */
    public void setMode(String mode) {
        this.mode = mode;
    }
}
