/*
 * Describes one playable video item: its streaming ID and type, duration, last stop position,
 * episode name, source type, sort order, owning content ID and whether ads may play. Instances
 * come from JSON or from a Parcel. Two helpers sort vodType into the multi-view layouts. The
 * Parcel writer and reader must list the nine fields in the same order.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class FinalPlay implements Parcelable {

    /**
     * Known vodType values. isMultiViewViewsMode and isMultiViewPortraitMode compare vodType
     * against these.
     */
    public static final int VOD_TYPE_MAIN_STREAMING = 1;

    public static final int VOD_TYPE_MULTI_STREAMING_VIEWS = 4;

    public static final int VOD_TYPE_MULTI_STREAMING_PORTRAIT = 5;

    // 影片ID
    private int streamingId;

    // 影片類型
    private int streamingType;

    // 影片時間長度
    private String duration;

    // 影片最後觀看的暫停秒數
    private String stopTime;

    // 集數名稱
    private String episodeName;

    // 播放源類型
    private int vodType;

    // 排列順位
    private int sort;

    // 節目ID
    private int contentId;

    // 是否可以播廣告
    private boolean enableAd;

    /**
     * Lets Android rebuild FinalPlay instances from a Parcel and create typed arrays of them.
     */
    public static final Parcelable.Creator<FinalPlay> CREATOR = new Creator<FinalPlay>() {
        @Override
        public FinalPlay createFromParcel(Parcel source) {
            return new FinalPlay(source);
        }

        @Override
        public FinalPlay[] newArray(int size) {
            return new FinalPlay[size];
        }
    };

    public FinalPlay() {

    }

    /**
     * Writes two ints, three strings, three more ints, then the ad flag as a byte.
     * FinalPlay(Parcel) must read in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.streamingId);
        dest.writeInt(this.streamingType);
        dest.writeString(this.duration);
        dest.writeString(this.stopTime);
        dest.writeString(this.episodeName);
        dest.writeInt(this.vodType);
        dest.writeInt(this.sort);
        dest.writeInt(this.contentId);
        dest.writeByte((byte) (this.enableAd ? 1 : 0));
    }

    /**
     * Every key is read without a has() check. A missing int becomes 0, a missing string becomes
     * "" and a missing enableAd becomes false. A null object instead returns early, so the strings
     * stay null.
     */
    public FinalPlay(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        this.streamingId = jsonObject.optInt("streamingId");
        this.streamingType = jsonObject.optInt("streamingType");
        this.duration = jsonObject.optString("duration");
        this.stopTime = jsonObject.optString("stopTime");
        this.episodeName = jsonObject.optString("episodeName");
        this.vodType = jsonObject.optInt("vodType");
        this.sort = jsonObject.optInt("sort");
        this.contentId = jsonObject.optInt("contentId");
        this.enableAd = jsonObject.optBoolean("enableAd");
    }

    public FinalPlay(Parcel in) {
        this.streamingId = in.readInt();
        this.streamingType = in.readInt();
        this.duration = in.readString();
        this.stopTime = in.readString();
        this.episodeName = in.readString();
        this.vodType = in.readInt();
        this.sort = in.readInt();
        this.contentId = in.readInt();
        this.enableAd = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * True for vodType 4 and also for 1, so a main-streaming item counts as views mode; 5 and
     * every other value return false.
     */
    public boolean isMultiViewViewsMode() {
        return vodType == VOD_TYPE_MULTI_STREAMING_VIEWS || vodType == VOD_TYPE_MAIN_STREAMING;
    }

    /**
     * Only vodType 5 matches. A vodType of 0, which JSON without the key produces, matches neither
     * helper.
     */
    public boolean isMultiViewPortraitMode() {
        return vodType == VOD_TYPE_MULTI_STREAMING_PORTRAIT;
    }


    /*
     *  getter(s) && setter(s)
     * */
    public int getContentId() {
        return contentId;
    }

    public String getDuration() {
        return duration;
    }

    public boolean getEnableAd() {
        return enableAd;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    public int getSort() {
        return sort;
    }

    public String getStopTime() {
        return stopTime;
    }

    public int getStreamingId() {
        return streamingId;
    }

    public int getStreamingType() {
        return streamingType;
    }

    public int getVodType() {
        return vodType;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEnableAd(boolean enableAd) {
        this.enableAd = enableAd;
    }

    public void setEpisodeName(String episodeName) {
        this.episodeName = episodeName;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public void setStreamingId(int streamingId) {
        this.streamingId = streamingId;
    }

    public void setStreamingType(int streamingType) {
        this.streamingType = streamingType;
    }

    public void setVodType(int vodType) {
        this.vodType = vodType;
    }
}
