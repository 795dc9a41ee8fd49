/*
 * Holds one offline download as a Parcelable: the title it belongs to, the remote stream, the
 * local files and the progress. It is filled from a download/get JSON answer, from a joined cursor
 * row, or from a Parcel, and the Parcel constructor and writeToParcel must keep exactly the same
 * field order. toMediaInfo turns a finished download into the MediaInfo the player opens, with the
 * local file as its URL and the stored DRM type. Fields that none of the constructors fill keep
 * their defaults until a setter runs: empty lists, a fresh DownloadState, "0" percent and an empty
 * episode name.
 */
package net.drarevex.fetvod.voplayer.object;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One offline download: the title it belongs to, the stream that is fetched, where the files go
 * and how far the download is. Built from the download/get answer (then filled in by the detail
 * pages), or from a joined row of the download_list and video_content tables, and handed between
 * the download manager, its queue and the screens as a Parcelable.
 */
public class DownloadInfo implements Parcelable {

    /**
     * Read from the download_id column and printed by printState to tell downloads apart in the
     * log.
     */
    private String downloadId;
    private int index;
    /**
     * Starts as a fresh DownloadState, so getDownloadState is non-null for any object built here
     * until setDownloadState or a parcel puts in something else.
     */
    private DownloadState downloadState = new DownloadState();
    private String startTime;
    private String endTime;

    /**
     * These ids stay 0 after the JSON constructor until the caller sets them from the content it
     * shows.
     */
    private int contentId;
    private int contentGroupId;
    private int contentType;
    private int streamingId;
    private int streamingType;
    /**
     * Starts empty rather than null; the cursor constructor keeps that rule by turning a null
     * episode_name into "".
     */
    private String episodeName = "";
    private String chineseName;
    private String englishName;
    private boolean isRLevel;
    private boolean isLust;
    private boolean mirrorEnable;
    private boolean isEST;

    /**
     * audioCode comes from the audio_code column, while audioName is only ever set through its
     * setter or a parcel.
     */
    private String audioCode;
    private String audioName;
    private boolean haveSubtitle;
    /**
     * Neither the JSON nor the cursor constructor fills these lists, so they stay empty unless a
     * setter or parcel supplies them; toMediaInfo passes them on to the player as they are.
     */
    private ArrayList<Subtitle> subtitleArray = new ArrayList<>();
    private ArrayList<String> paymentTagArray = new ArrayList<>();

    private String videoUrl;
    /**
     * Progress is kept as text; the cursor constructor replaces this "0" with the percent column,
     * which is null when the row has no such column.
     */
    private String percent = "0";
    private int size;
    /**
     * filePath is the local file that toMediaInfo hands to the player, while videoUrl is the
     * remote stream taken from the "streaming" key of the JSON answer.
     */
    private String filePath;
    private String imagePath;
    private String imageUrl;
    private String duration;
    private String bitRate;
    /**
     * Zero means no stored DRM type; BasePlayer then falls back to its configured type even for a
     * local video.
     */
    private int drmType;

    /**
     * Android rebuilds the object through this static CREATOR: createFromParcel runs the Parcel
     * constructor, and newArray sizes typed arrays.
     */
    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel in) {
            return new DownloadInfo(in);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };

    public DownloadInfo() {
    }

    /**
     * From the download/get answer: the stream URL and the title names; the rest is set by the
     * caller from the content it shows.
     */
    public DownloadInfo(JSONObject json) {
        // The opt getters never throw: a missing key yields "", 0 or false, so an incomplete
        // answer still gives an object, with empty names or size 0.
        this.videoUrl = json.optString("streaming");
        this.chineseName = json.optString("chineseName");
        this.englishName = json.optString("englishName");
        this.episodeName = json.optString("episodeName");
        this.size = json.optInt("size");
        this.bitRate = json.optString("bitRate");
        this.isEST = json.optBoolean("isEst");
        // The title carries its own subtitles when the answer says so or names none.
        this.haveSubtitle = json.optBoolean("haveSubtitle", true);
    }

    /**
     * From a row of download_list joined with video_content (DownloadDatabase.getDownloadInfoList).
     */
    public DownloadInfo(Cursor cursor) {
        // Every column goes through the helpers below, so a query that leaves a column out gives
        // null or 0 for it instead of failing.
        this.downloadId = getString(cursor, "download_id");
        // The state is written into the default DownloadState as an int rather than as a new
        // object.
        this.downloadState.setValue(getInt(cursor, "download_state"));
        this.startTime = getString(cursor, "start_time");
        this.endTime = getString(cursor, "end_time");
        this.contentId = getInt(cursor, "content_id");
        this.contentGroupId = getInt(cursor, "content_group_id");
        this.contentType = getInt(cursor, "content_type");
        this.streamingId = getInt(cursor, "streaming_id");
        this.streamingType = getInt(cursor, "streaming_type");
        String episode = getString(cursor, "episode_name");
        this.episodeName = episode == null ? "" : episode;
        this.audioCode = getString(cursor, "audio_code");
        // Flag columns count as true only when they hold 1; 0 and any other value give false, and
        // so does a missing column, because getInt returns 0 for it.
        this.haveSubtitle = getInt(cursor, "have_subtitle") == 1;
        this.percent = getString(cursor, "percent");
        this.size = getInt(cursor, "size");
        this.filePath = getString(cursor, "file_path");
        this.imagePath = getString(cursor, "image_path");
        this.imageUrl = getString(cursor, "image_url");
        this.duration = getString(cursor, "duration");
        this.bitRate = getString(cursor, "bit_rate");
        this.drmType = getInt(cursor, "drm_type");
        this.chineseName = getString(cursor, "chinese_name");
        this.englishName = getString(cursor, "english_name");
        this.isRLevel = getInt(cursor, "is_r_level") == 1;
        this.isLust = getInt(cursor, "is_lust") == 1;
        this.mirrorEnable = getInt(cursor, "mirror_enable") == 1;
    }

    /**
     * getColumnIndex returns -1 for a column the cursor lacks; that case gives null here and 0 in
     * getInt.
     */
    private static String getString(Cursor cursor, String column) {
        int i = cursor.getColumnIndex(column);
        return i < 0 ? null : cursor.getString(i);
    }

    private static int getInt(Cursor cursor, String column) {
        int i = cursor.getColumnIndex(column);
        return i < 0 ? 0 : cursor.getInt(i);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; if a field is added or moved on
     * one side only, every later read takes the wrong bytes.
     */
    protected DownloadInfo(Parcel in) {
        downloadId = in.readString();
        index = in.readInt();
        // The DownloadState class loader is passed so the nested Parcelable can be found when it
        // is rebuilt.
        downloadState = in.readParcelable(DownloadState.class.getClassLoader());
        startTime = in.readString();
        endTime = in.readString();
        contentId = in.readInt();
        contentGroupId = in.readInt();
        contentType = in.readInt();
        streamingId = in.readInt();
        streamingType = in.readInt();
        episodeName = in.readString();
        chineseName = in.readString();
        englishName = in.readString();
        // Booleans travel as one byte each, written as 1 or 0, and any non-zero byte is read back
        // as true.
        isRLevel = in.readByte() != 0;
        isLust = in.readByte() != 0;
        mirrorEnable = in.readByte() != 0;
        isEST = in.readByte() != 0;
        audioCode = in.readString();
        audioName = in.readString();
        haveSubtitle = in.readByte() != 0;
        // The subtitle list is rebuilt through Subtitle.CREATOR and the payment tags as a plain
        // string list, matching writeTypedList and writeStringList below.
        subtitleArray = in.createTypedArrayList(Subtitle.CREATOR);
        paymentTagArray = in.createStringArrayList();
        videoUrl = in.readString();
        percent = in.readString();
        size = in.readInt();
        filePath = in.readString();
        imagePath = in.readString();
        imageUrl = in.readString();
        duration = in.readString();
        bitRate = in.readString();
        drmType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor field by field; the DownloadState is
        // written as a nested Parcelable with the same flags.
        dest.writeString(downloadId);
        dest.writeInt(index);
        dest.writeParcelable(downloadState, flags);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeInt(contentId);
        dest.writeInt(contentGroupId);
        dest.writeInt(contentType);
        dest.writeInt(streamingId);
        dest.writeInt(streamingType);
        dest.writeString(episodeName);
        dest.writeString(chineseName);
        dest.writeString(englishName);
        dest.writeByte((byte) (isRLevel ? 1 : 0));
        dest.writeByte((byte) (isLust ? 1 : 0));
        dest.writeByte((byte) (mirrorEnable ? 1 : 0));
        dest.writeByte((byte) (isEST ? 1 : 0));
        dest.writeString(audioCode);
        dest.writeString(audioName);
        dest.writeByte((byte) (haveSubtitle ? 1 : 0));
        dest.writeTypedList(subtitleArray);
        dest.writeStringList(paymentTagArray);
        dest.writeString(videoUrl);
        dest.writeString(percent);
        dest.writeInt(size);
        dest.writeString(filePath);
        dest.writeString(imagePath);
        dest.writeString(imageUrl);
        dest.writeString(duration);
        dest.writeString(bitRate);
        dest.writeInt(drmType);
    }

    /**
     * No file descriptors are written, so there are no special contents to report.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The player's view of a finished download: it plays the local file, with the DRM type it was
     * fetched with.
     */
    public MediaInfo toMediaInfo() {
        // The local filePath becomes the video URL and localVideo is true, so
        // BasePlayer.getDrmType uses this drmType when it is non-zero; with drmType 0 the player
        // uses its configured DRM instead.
        return new MediaInfo.Builder()
                .setChineseName(chineseName)
                .setEnglishName(englishName)
                .setContentGroupId(contentGroupId)
                .setContentId(contentId)
                .setContentType(contentType)
                .setContentGroupType(contentType)
                .setImageUrl(imageUrl)
                .setDuration(duration)
                .setEpisodeName(episodeName)
                .setStreamingId(streamingId)
                .setStreamingType(streamingType)
                .setVideoURL(filePath)
                .setHaveSubtitle(haveSubtitle)
                .setSubtitleArrayList(subtitleArray)
                .setPaymentTagList(paymentTagArray)
                .setIsPreview(false)
                .setLocalVideo(true)
                .setEst(isEST)
                .setMirrorEnable(mirrorEnable)
                .setDrmType(drmType)
                .build();
    }

    /**
     * Debug log line built from the id, the Chinese name, the episode name (empty when it has
     * none), the numeric state and the percent, for example "download 7 [name ep] state=2
     * percent=40".
     */
    public void printState(String tag) {
        Log.d(tag, "download " + downloadId + " [" + chineseName + " " + (TextUtils.isEmpty(episodeName) ? "" : episodeName)
                + "] state=" + downloadState.getValue() + " percent=" + percent);
    }

    /**
     * Plain accessors. startTime, size and bitRate have no setter and are filled only by the
     * constructors, and index has a setter but no getter.
     */
    public String getDownloadId() { return downloadId; }
    public void setDownloadId(String downloadId) { this.downloadId = downloadId; }
    public void setIndex(int index) { this.index = index; }
    public DownloadState getDownloadState() { return downloadState; }
    public void setDownloadState(DownloadState downloadState) { this.downloadState = downloadState; }
    public String getStartTime() { return startTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public int getContentId() { return contentId; }
    public void setContentId(int contentId) { this.contentId = contentId; }
    public int getContentGroupId() { return contentGroupId; }
    public void setContentGroupId(int contentGroupId) { this.contentGroupId = contentGroupId; }
    public int getContentType() { return contentType; }
    public void setContentType(int contentType) { this.contentType = contentType; }
    public int getStreamingId() { return streamingId; }
    public void setStreamingId(int streamingId) { this.streamingId = streamingId; }
    public int getStreamingType() { return streamingType; }
    public void setStreamingType(int streamingType) { this.streamingType = streamingType; }
    public String getEpisodeName() { return episodeName; }
    public void setEpisodeName(String episodeName) { this.episodeName = episodeName; }
    public String getChineseName() { return chineseName; }
    public void setChineseName(String chineseName) { this.chineseName = chineseName; }
    public String getEnglishName() { return englishName; }
    public void setEnglishName(String englishName) { this.englishName = englishName; }
    public boolean isRLevel() { return isRLevel; }
    public void setIsRLevel(boolean isRLevel) { this.isRLevel = isRLevel; }
    public boolean isLust() { return isLust; }
    public void setIsLust(boolean isLust) { this.isLust = isLust; }
    public boolean getMirrorEnable() { return mirrorEnable; }
    public void setMirrorEnable(boolean mirrorEnable) { this.mirrorEnable = mirrorEnable; }
    public boolean isEST() { return isEST; }
    public void setEST(boolean isEST) { this.isEST = isEST; }
    public String getAudioCode() { return audioCode; }
    public void setAudioCode(String audioCode) { this.audioCode = audioCode; }
    public String getAudioName() { return audioName; }
    public void setAudioName(String audioName) { this.audioName = audioName; }
    public boolean haveSubtitle() { return haveSubtitle; }
    public void setHaveSubtitle(boolean haveSubtitle) { this.haveSubtitle = haveSubtitle; }
    public ArrayList<Subtitle> getSubtitleArray() { return subtitleArray; }
    public void setSubtitleArray(ArrayList<Subtitle> subtitleArray) { this.subtitleArray = subtitleArray; }
    public ArrayList<String> getPaymentTagArray() { return paymentTagArray; }
    public void setPaymentTagArray(ArrayList<String> paymentTagArray) { this.paymentTagArray = paymentTagArray; }
    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public String getPercent() { return percent; }
    public void setPercent(String percent) { this.percent = percent; }
    public int getSize() { return size; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }
    public String getBitRate() { return bitRate; }
    public int getDrmType() { return drmType; }
    public void setDrmType(int drmType) { this.drmType = drmType; }
}
