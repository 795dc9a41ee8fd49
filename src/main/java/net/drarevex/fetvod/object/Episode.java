/*
 * Describes one episode of a content item: ids, streaming id and type, names, duration, still
 * image, separation text, play status, payment tags and an ad flag, built from JSON or rebuilt
 * from a Parcel. The JSON constructor creates the payment tag list first, then fills it through
 * processPaymentTag, which adds each array element as a string. downloadState is neither parsed
 * nor parcelled, so it gets a value only through its setter. writeToParcel and the Parcel
 * constructor share one positional order.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

import net.drarevex.fetvod.voplayer.object.DownloadState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Episode implements Parcelable {
    /**
     * Log tag used when a payment tag fails to parse.
     */
    private static final String TAG = Episode.class.getSimpleName();

    /* ======================================================== Parcelable API Methods ======================================================= */
    public static final Creator<Episode> CREATOR = new Creator<Episode>() {
        /**
         * 將parcel轉換為Episode
         * @param in 建立此Parcelable的物件
         * @return 新的Episode物件
         */
        public Episode createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which reads in writeToParcel's order.
            return new Episode(in);
        }

        /**
         * 產生新的陣列物件
         * @param size Episode陣列長度
         * @return 產生一個新的Episode陣列
         */
        public Episode[] newArray(int size) {
            return new Episode[size];
        }
    };

    /**
     * 回傳內容描述碼，通常可以回傳0
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 定義Parcelable的內容
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fifteen values go out in a fixed order that the Parcel constructor reads back one for
        // one. downloadState is left out, so it is null on any copy made from a Parcel.
        dest.writeInt(this.contentId);
        dest.writeInt(this.contentType);
        dest.writeInt(this.streamingId);
        dest.writeInt(this.streamingType);
        dest.writeString(this.episodeName);
        dest.writeInt(this.sort);
        dest.writeString(this.chineseName);
        dest.writeString(this.englishName);
        dest.writeString(this.duration);
        dest.writeString(this.stillImageUrl);
        dest.writeString(this.separationName);
        dest.writeString(this.separationIntroduction);
        dest.writeInt(this.playStatus);
        // A null list is written as a -1 length marker, and createStringArrayList returns null for
        // it. So an Episode from the no-arg constructor keeps a null list after a round trip.
        dest.writeStringList(this.paymentTagList);
        // The ad flag goes out as byte 1 or 0.
        dest.writeByte(this.enableAd ? (byte) 1 : (byte) 0);
    }

    /**
     * 自Parcelable中取出資料
     * @param in 取出來的資料
     */
    public Episode(Parcel in) {
        this.contentId = in.readInt();
        this.contentType = in.readInt();
        this.streamingId = in.readInt();
        this.streamingType = in.readInt();
        this.episodeName = in.readString();
        this.sort = in.readInt();
        this.chineseName = in.readString();
        this.englishName = in.readString();
        this.duration = in.readString();
        this.stillImageUrl = in.readString();
        this.separationName = in.readString();
        this.separationIntroduction = in.readString();
        this.playStatus = in.readInt();
        this.paymentTagList = in.createStringArrayList();
        // Any nonzero byte reads as true.
        this.enableAd = in.readByte() != (byte) 0;
    }
    /* ======================================================== Parcelable API Methods ======================================================= */

    /* ======================================================== Private Variables ============================================================ */
    private int contentId;
    private int contentType;
    private int streamingId;
    private int streamingType;
    private String episodeName;
    private int sort;
    private String chineseName;
    private String englishName;
    private String duration;
    private String stillImageUrl;
    private String separationName;
    private String separationIntroduction;
    private int playStatus;
    /**
     * Not set by either parsing constructor; it holds only what setDownloadState assigns.
     */
    private DownloadState downloadState;
    /**
     * Created empty by the JSON constructor and filled by processPaymentTag.
     */
    private ArrayList<String> paymentTagList;
    private boolean enableAd;
    /* ======================================================== Private Variables =========================================================== */

    /* ======================================================== Public Methods ============================================================== */
    public Episode() {
    }

    public int getContentId() {
        return contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public int getStreamingId() {
        return streamingId;
    }

    public int getStreamingType() {
        return streamingType;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    public int getSort() {
        return sort;
    }

    public String getChineseName() {
        return chineseName;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getDuration() {
        return duration;
    }

    public String getStillImageUrl() {
        return stillImageUrl;
    }

    public String getSeparationName() {
        return separationName;
    }

    public String getSeparationIntroduction() {
        return separationIntroduction;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public DownloadState getDownloadState() {
        return downloadState;
    }

    public ArrayList<String> getPaymentTagList() {
        // Returns the stored list itself, not a copy. It is empty or filled after JSON parsing,
        // but null when the object came from the no-arg constructor or from null JSON.
        return paymentTagList;
    }

    public boolean getEnableAd() {
        return enableAd;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setStreamingId(int streamingId) {
        this.streamingId = streamingId;
    }

    public void setStreamingType(int streamingType) {
        this.streamingType = streamingType;
    }

    public void setEpisodeName(String episodeName) {
        this.episodeName = episodeName;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setStillImageUrl(String stillImageUrl) {
        this.stillImageUrl = stillImageUrl;
    }

    public void setSeparationName(String separationName) {
        this.separationName = separationName;
    }

    public void setSeparationIntroduction(String separationIntroduction) {
        this.separationIntroduction = separationIntroduction;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    /**
     * The only way downloadState gets a value in this class.
     */
    public void setDownloadState(DownloadState downloadState) {
        this.downloadState = downloadState;
    }

    public void setPaymentTagList(ArrayList<String> paymentTagList) {
        this.paymentTagList = paymentTagList;
    }

    public void setEnableAd(boolean enableAd) {
        this.enableAd = enableAd;
    }
    /* ======================================================== Public Methods ============================================================== */

    /* ======================================================== Private Methods ============================================================= */
    /**
     * 將paymentTagList中的每個項目轉成字串加入列表
     * @param jsonObject JSONObject物件
     */
    private void processPaymentTag(final JSONObject jsonObject) {
        // Adds to paymentTagList, so the list must exist before this call; the JSON constructor
        // creates it first.
        if (jsonObject.has("paymentTagList")) {
            JSONArray paymentTagArray = jsonObject.optJSONArray("paymentTagList");
            // A key whose value is not an array, such as a string, gives null here and adds
            // nothing.
            if (paymentTagArray == null) return;
            int length = paymentTagArray.length();

            for (int i = 0; i < length; i++) {
                // Each element is handled in its own try, so one failing element is logged and
                // skipped while the rest are still added.
                try {
                    if (paymentTagArray.get(i) == null) throw new JSONException("Payment tag list is null");

                    // String.valueOf turns any element into text, so ["VIP", 3] becomes "VIP" and
                    // "3".
                    String paymentTag = String.valueOf(paymentTagArray.get(i));
                    paymentTagList.add(paymentTag);

                } catch (JSONException jsonException) {
                    Log.e(TAG, "Payment tag parser error. exception = " + jsonException.toString());
                    jsonException.printStackTrace();
                }
            }
        }
    }
    /* ======================================================== Private Methods ============================================================= */

    /**
     * 建構子，使用JSONObject解析資料
     */
    public Episode(final JSONObject jsonObject) {
        // Null input leaves all fields at their defaults, including a null paymentTagList.
        if (jsonObject == null) return;

        this.contentId = jsonObject.optInt("contentId");
        this.contentType = jsonObject.optInt("contentType");
        // optInt gives 0 for any missing numeric key, so 0 can mean either a real zero or an
        // absent value.
        this.streamingId = jsonObject.optInt("streamingId");
        this.streamingType = jsonObject.optInt("streamingType");
        // Missing string keys give empty strings, so names and URLs are never null after parsing
        // non-null input.
        this.episodeName = jsonObject.optString("episodeName");
        this.sort = jsonObject.optInt("sort");
        this.chineseName = jsonObject.optString("chineseName");
        this.englishName = jsonObject.optString("englishName");
        this.duration = jsonObject.optString("duration");
        this.stillImageUrl = jsonObject.optString("stillImageUrl");
        this.separationName = jsonObject.optString("separationName");
        this.separationIntroduction = jsonObject.optString("separationIntroduction");
        // Play status comes from the isPlay key, not from a key named after the field.
        this.playStatus = jsonObject.optInt("isPlay");
        // Must precede processPaymentTag, which adds to this list; swapping the two lines would
        // throw a NullPointerException on the first tag.
        this.paymentTagList = new ArrayList<>();
        this.processPaymentTag(jsonObject);
        // optBoolean gives false when enableAd is missing.
        this.enableAd = jsonObject.optBoolean("enableAd");
    }

    /**
     * 系列作品狀態
     */
    public static final int SERIES_TYPE_NORMAL = 0;
    public static final int SERIES_TYPE_WATCHED = 1;
    public static final int SERIES_TYPE_UNSELL = 2;
    public static final int SERIES_TYPE_MORE = 3;
    public static final int SERIES_TYPE_CLOSE = 4;
    /* ======================================================== Public Methods ============================================================== */
}
