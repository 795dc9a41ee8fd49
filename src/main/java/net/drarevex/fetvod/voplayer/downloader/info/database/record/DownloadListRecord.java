/*
 * Holds one row of a download list as 28 DBColumn cells, each built from a column name, a position
 * and a starting value, and fills that row from constructor arguments, a database Cursor, a Parcel
 * or the nested Builder. Every path except the Parcel one writes through the public setters, which
 * ignore empty strings and out-of-range numbers, so a rejected input leaves the cell at its
 * starting value. The download id is never taken as an argument; it is derived from the friday id
 * and the streaming id. The Parcel read order must match writeToParcel exactly. The getters return
 * either a cell's column name or its value, with a fallback when the cell is null.
 */
package net.drarevex.fetvod.voplayer.downloader.info.database.record;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import net.drarevex.fetvod.voplayer.downloader.info.database.column.DBColumn;

/**
 * Parcelable lets a record be passed inside Android Bundles and Intents; CREATOR and the private
 * Parcel constructor rebuild it from the stream that writeToParcel produces.
 */
public class DownloadListRecord implements Parcelable {
    // Variables
    public final int COLUMN_COUNT = 28;
    /*data******************************************************************************************/
    private DBColumn<String> downloadId = new DBColumn<>("download_id", 0, "");
    /**
     * The fast cursor path reads each column at the position that getIndex() reports, so positions
     * 0 to 27 must follow the query's column order whenever the cursor has exactly 28 columns.
     */
    private DBColumn<String> startTime = new DBColumn<>("start_time", 1, "");
    private DBColumn<String> endTime = new DBColumn<>("end_time", 2, "");
    private DBColumn<String> fridayId = new DBColumn<>("friday_id", 3, "");
    /**
     * Download state starts at -1, and its setter stores any value, including negative ones.
     */
    private DBColumn<Integer> downloadState = new DBColumn<>("download_state", 4, -1);
    private DBColumn<Integer> contentId = new DBColumn<>("content_id", 5, -1);
    private DBColumn<Integer> contentGroupId = new DBColumn<>("content_group_id", 6, -1);
    private DBColumn<Integer> contentType = new DBColumn<>("content_type", 7, -1);
    private DBColumn<Integer> streamingId = new DBColumn<>("streaming_id", 8, -1);
    private DBColumn<Integer> streamingType = new DBColumn<>("streaming_type", 9, -1);
    private DBColumn<String> episodeName = new DBColumn<>("episode_name", 10, "");
    /**
     * The starting value "Default" is kept whenever an empty audio code is passed, and the Builder
     * passes an empty code unless setAudioCode was called on it.
     */
    private DBColumn<String> audioCode = new DBColumn<>("audio_code", 11, "Default");
    /**
     * The flag is stored as an int, 1 for true and 0 for false, so it fits a numeric table column.
     * The cursor paths turn any stored value other than 1 into false.
     */
    private DBColumn<Integer> haveSubtitle = new DBColumn<>("have_subtitle", 12, 0);

    /**
     * These four ids and the two episode names below start at -1 or empty, and their setters keep
     * that starting value for ids that are not positive.
     */
    private DBColumn<Integer> lastContentId = new DBColumn<>("last_content_id", 13, -1);
    private DBColumn<Integer> nextContentId = new DBColumn<>("next_content_id", 14, -1);
    private DBColumn<Integer> lastStreamingId = new DBColumn<>("last_streaming_id", 15, -1);
    private DBColumn<Integer> nextStreamingId = new DBColumn<>("next_streaming_id", 16, -1);
    private DBColumn<String> lastEpisodeName = new DBColumn<>("last_episode_name", 17, "");
    private DBColumn<String> nextEpisodeName = new DBColumn<>("next_episode_name", 18, "");

    /**
     * Percent is kept as text, starting at "0", and its getter also falls back to "0" when the
     * cell is null.
     */
    private DBColumn<String> percent = new DBColumn<>("percent", 19, "0");
    /**
     * Size starts at 0 and is the only number whose setter accepts zero; negative sizes are
     * ignored.
     */
    private DBColumn<Integer> size = new DBColumn<>("size", 20, 0);
    private DBColumn<String> filePath = new DBColumn<>("file_path", 21, "");
    private DBColumn<String> imagePath = new DBColumn<>("image_path", 22, "");
    private DBColumn<String> imageUrl = new DBColumn<>("image_url", 23, "");
    /**
     * Priority starts at -1, and its setter keeps that value for any input that is not positive.
     */
    private DBColumn<Integer> priority = new DBColumn<>("priority", 24, -1);

    /**
     * Duration and bit rate are stored as text, so no numeric check is applied to them; only an
     * empty string is ignored.
     */
    private DBColumn<String> duration = new DBColumn<>("duration", 25, "");
    private DBColumn<String> bitRate = new DBColumn<>("bit_rate", 26, "");
    /**
     * Index 27 is the last position, which gives the 28 columns that COLUMN_COUNT expects.
     */
    private DBColumn<Integer> drmType = new DBColumn<>("drm_type", 27, -1);

    // default construct
    public DownloadListRecord(String startTime, String endTime, String fridayId,
                              int downloadState,
                              int contentId, int contentGroupId, int contentType,
                              int streamingId, int streamingType,
                              String episodeName, String audioCode, boolean haveSubtitle,
                              int lastContentId, int nextContentId,
                              int lastStreamingId, int nextStreamingId,
                              String lastEpisodeName, String nextEpisodeName,
                              String percent, int size,
                              String filePath, String imagePath, String imageUrl, int priority,
                              String duration, String bitRate, int drmType) {
        // The id is built from the raw arguments before any setter checks them. For example,
        // friday id "A7" and streaming id 12 give "A7_12". A streaming id of 0 still gives "A7_0",
        // while the streaming id cell keeps -1 because setStreamingId rejects 0.
        setDownloadId(fridayId + "_" + streamingId);

        // Each remaining argument goes through its setter, so an empty string or an out-of-range
        // number leaves that cell at its starting value instead of overwriting it.
        setStartTime(startTime);
        setEndTime(endTime);
        setFridayId(fridayId);
        setDownloadState(downloadState);
        setContentId(contentId);
        setContentGroupId(contentGroupId);
        setContentType(contentType);
        setStreamingId(streamingId);
        setStreamingType(streamingType);
        setEpisodeName(episodeName);
        setAudioCode(audioCode);
        // The boolean is stored as 1 or 0 by setHaveSubtitle.
        setHaveSubtitle(haveSubtitle);
        setLastContentId(lastContentId);
        setNextContentId(nextContentId);
        setLastStreamingId(lastStreamingId);
        setNextStreamingId(nextStreamingId);
        setLastEpisodeName(lastEpisodeName);
        setNextEpisodeName(nextEpisodeName);

        setPercent(percent);
        setSize(size);
        setFilePath(filePath);
        setImagePath(imagePath);
        setImageUrl(imageUrl);
        setPriority(priority);
        setDuration(duration);
        setBitRate(bitRate);
        setDrmType(drmType);
    }
    // cursor construct
    public DownloadListRecord(Cursor cursor) {
        // A null cursor yields a record that keeps every starting value, including an empty
        // download id.
        if (cursor == null) return;

        // When the cursor has exactly 28 columns, values are read by position. This assumes the
        // query returns the columns in the order set by the column definitions above. The cursor
        // must already point at a row, because Android's Cursor getters fail before the first row.
        if (cursor.getColumnCount() == COLUMN_COUNT) {
            // Unlike the argument constructor, the stored download id is read back as it is rather
            // than rebuilt from the friday and streaming ids.
            setDownloadId(cursor.getString(downloadId.getIndex()));

            setStartTime(cursor.getString(startTime.getIndex()));
            setEndTime(cursor.getString(endTime.getIndex()));
            setFridayId(cursor.getString(fridayId.getIndex()));
            setDownloadState(cursor.getInt(downloadState.getIndex()));
            setContentId(cursor.getInt(contentId.getIndex()));
            setContentGroupId(cursor.getInt(contentGroupId.getIndex()));
            setContentType(cursor.getInt(contentType.getIndex()));
            setStreamingId(cursor.getInt(streamingId.getIndex()));
            setStreamingType(cursor.getInt(streamingType.getIndex()));
            setEpisodeName(cursor.getString(episodeName.getIndex()));
            setAudioCode(cursor.getString(audioCode.getIndex()));
            // Only a stored 1 counts as true; 0, 2 or any other number becomes false and is stored
            // again as 0.
            setHaveSubtitle((cursor.getInt(haveSubtitle.getIndex())==1));
            setLastContentId(cursor.getInt(lastContentId.getIndex()));
            setNextContentId(cursor.getInt(nextContentId.getIndex()));
            setLastStreamingId(cursor.getInt(lastStreamingId.getIndex()));
            setNextStreamingId(cursor.getInt(nextStreamingId.getIndex()));
            setLastEpisodeName(cursor.getString(lastEpisodeName.getIndex()));
            setNextEpisodeName(cursor.getString(nextEpisodeName.getIndex()));

            setPercent(cursor.getString(percent.getIndex()));
            setSize(cursor.getInt(size.getIndex()));
            setFilePath(cursor.getString(filePath.getIndex()));
            setImagePath(cursor.getString(imagePath.getIndex()));
            setImageUrl(cursor.getString(imageUrl.getIndex()));
            setPriority(cursor.getInt(priority.getIndex()));
            setDuration(cursor.getString(duration.getIndex()));
            setBitRate(cursor.getString(bitRate.getIndex()));
            setDrmType(cursor.getInt(drmType.getIndex()));
        } else {
            // For any other column count, such as a projection of a few columns, each column is
            // matched by name. Columns the cursor does not return keep their starting values.
            int count = cursor.getColumnCount();
            for (int i = 0; i < count; i++) {
                // A switch on the column name string compares names exactly, so a name with
                // different letter case or an alias falls to the default branch.
                switch (cursor.getColumnName(i)) {
                    case "download_id":
                        setDownloadId(cursor.getString(i));
                        break;
                    case "start_time":
                        setStartTime(cursor.getString(i));
                        break;
                    case "end_time":
                        setEndTime(cursor.getString(i));
                        break;
                    case "friday_id":
                        setFridayId(cursor.getString(i));
                        break;
                    case "download_state":
                        setDownloadState(cursor.getInt(i));
                        break;
                    case "content_id":
                        setContentId(cursor.getInt(i));
                        break;
                    case "content_group_id":
                        setContentGroupId(cursor.getInt(i));
                        break;
                    case "content_type":
                        setContentType(cursor.getInt(i));
                        break;
                    case "streaming_id":
                        setStreamingId(cursor.getInt(i));
                        break;
                    case "streaming_type":
                        setStreamingType(cursor.getInt(i));
                        break;
                    case "episode_name":
                        setEpisodeName(cursor.getString(i));
                        break;
                    case "audio_code":
                        setAudioCode(cursor.getString(i));
                        break;
                    case "have_subtitle":
                        setHaveSubtitle((cursor.getInt(i)==1));
                        break;
                    case "last_content_id":
                        setLastContentId(cursor.getInt(i));
                        break;
                    case "next_content_id":
                        setNextContentId(cursor.getInt(i));
                        break;
                    case "last_streaming_id":
                        setLastStreamingId(cursor.getInt(i));
                        break;
                    case "next_streaming_id":
                        setNextStreamingId(cursor.getInt(i));
                        break;
                    case "last_episode_name":
                        setLastEpisodeName(cursor.getString(i));
                        break;
                    case "next_episode_name":
                        setNextEpisodeName(cursor.getString(i));
                        break;
                    case "percent":
                        setPercent(cursor.getString(i));
                        break;
                    case "size":
                        setSize(cursor.getInt(i));
                        break;
                    case "file_path":
                        setFilePath(cursor.getString(i));
                        break;
                    case "image_path":
                        setImagePath(cursor.getString(i));
                        break;
                    case "image_url":
                        setImageUrl(cursor.getString(i));
                        break;
                    case "priority":
                        setPriority(cursor.getInt(i));
                        break;
                    case "duration":
                        setDuration(cursor.getString(i));
                        break;
                    case "bit_rate":
                        setBitRate(cursor.getString(i));
                        break;
                    case "drm_type":
                        setDrmType(cursor.getInt(i));
                        break;
                    // Unknown column names are skipped, so extra columns from a join do not cause
                    // an error.
                    default:
                        break;
                }
            }
        }
    }
    // ParcelCreator
    public static final Creator<DownloadListRecord> CREATOR = new Creator<DownloadListRecord>() {

        // Android calls this to rebuild a record that was sent through a Parcel. The work is done
        // by the private Parcel constructor.
        @Override public DownloadListRecord createFromParcel(Parcel parcel) {
            return new DownloadListRecord(parcel);
        }

        // Creates the typed array that Android needs when it unparcels arrays of records.
        @Override public DownloadListRecord[] newArray(int size) {
            return new DownloadListRecord[size];
        }
    };
    // ParcelRestore
    private DownloadListRecord(Parcel parcel) {
        // The cells are read in the same order that writeToParcel writes them; reordering either
        // side would put values into the wrong cells. These assignments replace whole DBColumn
        // objects without going through the setters, so no value checks run here. A cell written
        // as null comes back null, which is the case the null checks in every setter and getter
        // cover.
        downloadId = parcel.readParcelable(DBColumn.class.getClassLoader());

        startTime  = parcel.readParcelable(DBColumn.class.getClassLoader());
        endTime    = parcel.readParcelable(DBColumn.class.getClassLoader());
        fridayId   = parcel.readParcelable(DBColumn.class.getClassLoader());
        downloadState = parcel.readParcelable(DBColumn.class.getClassLoader());
        contentId = parcel.readParcelable(DBColumn.class.getClassLoader());
        contentGroupId = parcel.readParcelable(DBColumn.class.getClassLoader());
        contentType = parcel.readParcelable(DBColumn.class.getClassLoader());
        streamingId = parcel.readParcelable(DBColumn.class.getClassLoader());
        streamingType = parcel.readParcelable(DBColumn.class.getClassLoader());
        episodeName = parcel.readParcelable(DBColumn.class.getClassLoader());
        audioCode = parcel.readParcelable(DBColumn.class.getClassLoader());
        haveSubtitle = parcel.readParcelable(DBColumn.class.getClassLoader());
        lastContentId = parcel.readParcelable(DBColumn.class.getClassLoader());
        nextContentId = parcel.readParcelable(DBColumn.class.getClassLoader());
        lastStreamingId = parcel.readParcelable(DBColumn.class.getClassLoader());
        nextStreamingId = parcel.readParcelable(DBColumn.class.getClassLoader());
        lastEpisodeName = parcel.readParcelable(DBColumn.class.getClassLoader());
        nextEpisodeName = parcel.readParcelable(DBColumn.class.getClassLoader());

        percent = parcel.readParcelable(DBColumn.class.getClassLoader());
        size = parcel.readParcelable(DBColumn.class.getClassLoader());
        filePath = parcel.readParcelable(DBColumn.class.getClassLoader());
        imagePath = parcel.readParcelable(DBColumn.class.getClassLoader());
        imageUrl = parcel.readParcelable(DBColumn.class.getClassLoader());
        priority = parcel.readParcelable(DBColumn.class.getClassLoader());
        duration = parcel.readParcelable(DBColumn.class.getClassLoader());
        bitRate = parcel.readParcelable(DBColumn.class.getClassLoader());
        drmType = parcel.readParcelable(DBColumn.class.getClassLoader());
    }

    //region Builder support
    // constructor
    private DownloadListRecord(Builder builder) {
        // As in the argument constructor, the id joins the Builder's friday id and streaming id
        // with "_". A Builder left at its defaults gives "_-1", which is not empty and so is
        // stored.
        setDownloadId(Builder.getFridayId2(builder) + "_" + Builder.getStreamingId2(builder));

        // The values are passed to the record's setters, so a Builder default of -1 or "" is
        // rejected and the record's own starting value remains.
        setStartTime(Builder.getStartTime2(builder));
        setEndTime(Builder.getEndTime2(builder));
        setFridayId(Builder.getFridayId2(builder));
        setDownloadState(Builder.getDownloadState2(builder));
        setContentId(Builder.getContentId3(builder));
        setContentGroupId(Builder.getContentGroupId2(builder));
        setContentType(Builder.getContentType3(builder));
        setStreamingId(Builder.getStreamingId2(builder));
        setStreamingType(Builder.getStreamingType2(builder));
        setEpisodeName(Builder.getEpisodeName2(builder));
        setAudioCode(Builder.getAudioCode2(builder));
        setHaveSubtitle(Builder.getHaveSubtitle(builder));
        setLastContentId(Builder.getLastContentId2(builder));
        setNextContentId(Builder.getNextContentId2(builder));
        setLastStreamingId(Builder.getLastStreamingId2(builder));
        setNextStreamingId(Builder.getNextStreamingId2(builder));
        setLastEpisodeName(Builder.getLastEpisodeName2(builder));
        setNextEpisodeName(Builder.getNextEpisodeName2(builder));
        setPercent(Builder.getPercent2(builder));
        setSize(Builder.getSize2(builder));
        setFilePath(Builder.getFilePath2(builder));
        setImagePath(Builder.getImagePath2(builder));
        setImageUrl(Builder.getImageUrl2(builder));
        setPriority(Builder.getPriority2(builder));
        setDuration(Builder.getDuration2(builder));
        setBitRate(Builder.getBitRate2(builder));
        setDrmType(Builder.getDrmType2(builder));
    }

    // Builder
    public static class Builder {
        // Variables
        private String startTime = "";
        /**
         * The Builder's defaults do not all match the record's starting values. These defaults are
         * passed through the setters, which decide what is actually stored.
         */
        private String endTime = "";
        private String fridayId = "";
        private int downloadState = -1;
        private int contentId = -1;
        private int contentGroupId = -1;
        private int contentType = -1;
        private int streamingId = -1;
        private int streamingType = -1;
        private String episodeName = "";
        /**
         * An empty audio code is ignored by setAudioCode, so a record built without calling this
         * setter gets "Default".
         */
        private String audioCode = "";
        private boolean haveSubtitle = false;
        private int lastContentId = -1;
        private int nextContentId = -1;
        private int lastStreamingId = -1;
        private int nextStreamingId = -1;
        private String lastEpisodeName = "";
        private String nextEpisodeName = "";

        private String percent = "0";
        /**
         * The default size of -1 fails the setter's size >= 0 check, so a built record keeps a
         * size of 0 unless setSize is called.
         */
        private int size = -1;
        private String filePath = "";
        private String imagePath = "";
        private String imageUrl = "";
        private int priority = -1;
        private String duration = "";
        private String bitRate = "";
        private int drmType = -1;

        // Get Functions
        public static String getStartTime2(Builder builder) {
            // These static accessors read the Builder's private fields. The private record
            // constructor calls them, one per column.
            return builder.startTime;
        }
        public static String getEndTime2(Builder builder) {
            return builder.endTime;
        }
        public static String getFridayId2(Builder builder) {
            return builder.fridayId;
        }
        public static int getDownloadState2(Builder builder) {
            return builder.downloadState;
        }
        public static int getContentId3(Builder builder) {
            return builder.contentId;
        }
        public static int getContentGroupId2(Builder builder) {
            return builder.contentGroupId;
        }
        public static int getContentType3(Builder builder) {
            return builder.contentType;
        }
        public static int getStreamingId2(Builder builder) {
            return builder.streamingId;
        }
        public static int getStreamingType2(Builder builder) {
            return builder.streamingType;
        }
        public static String getEpisodeName2(Builder builder) {
            return builder.episodeName;
        }
        public static String getAudioCode2(Builder builder) {
            return builder.audioCode;
        }
        public static boolean getHaveSubtitle(Builder builder) {
            return builder.haveSubtitle;
        }
        public static int getLastContentId2(Builder builder) {
            return builder.lastContentId;
        }
        public static int getNextContentId2(Builder builder) {
            return builder.nextContentId;
        }
        public static int getLastStreamingId2(Builder builder) {
            return builder.lastStreamingId;
        }
        public static int getNextStreamingId2(Builder builder) {
            return builder.nextStreamingId;
        }
        public static String getLastEpisodeName2(Builder builder) {
            return builder.lastEpisodeName;
        }
        public static String getNextEpisodeName2(Builder builder) {
            return builder.nextEpisodeName;
        }


        public static String getPercent2(Builder builder) {
            return builder.percent;
        }
        public static int getSize2(Builder builder) {
            return builder.size;
        }
        public static String getFilePath2(Builder builder) {
            return builder.filePath;
        }
        public static String getImagePath2(Builder builder) {
            return builder.imagePath;
        }
        public static String getImageUrl2(Builder builder) {
            return builder.imageUrl;
        }
        public static int getPriority2(Builder builder) {
            return builder.priority;
        }
        public static String getDuration2(Builder builder) {
            return builder.duration;
        }
        public static String getBitRate2(Builder builder) {
            return builder.bitRate;
        }
        public static int getDrmType2(Builder builder) {
            return builder.drmType;
        }

        // Set Functions
        public Builder setStartTime(String startTime) {
            // The Builder setters store whatever they are given, including null or empty values,
            // and return the same Builder so calls can be chained. Values are checked only when
            // build() passes them to the record's setters.
            this.startTime = startTime;
            return this;
        }
        public Builder setEndTime(String endTime) {
            this.endTime = endTime;
            return this;
        }
        public Builder setFridayId(String fridayId) {
            this.fridayId = fridayId;
            return this;
        }
        public Builder setDownloadState(int downloadState) {
            this.downloadState = downloadState;
            return this;
        }
        public Builder setContentId(int contentId) {
            this.contentId = contentId;
            return this;
        }
        public Builder setContentGroupId(int contentGroupId) {
            this.contentGroupId = contentGroupId;
            return this;
        }
        public Builder setContentType(int contentType) {
            this.contentType = contentType;
            return this;
        }
        public Builder setStreamingId(int streamingId) {
            this.streamingId = streamingId;
            return this;
        }
        public Builder setStreamingType(int streamingType) {
            this.streamingType = streamingType;
            return this;
        }
        public Builder setEpisodeName(String episodeName) {
            this.episodeName = episodeName;
            return this;
        }
        public Builder setAudioCode(String audioCode) {
            this.audioCode = audioCode;
            return this;
        }
        public Builder setHaveSubtitle(boolean haveSubtitle) {
            this.haveSubtitle = haveSubtitle;
            return this;
        }
        public Builder setLastContentId(int lastContentId) {
            this.lastContentId = lastContentId;
            return this;
        }
        public Builder setNextContentId(int nextContentId) {
            this.nextContentId = nextContentId;
            return this;
        }
        public Builder setLastStreamingId(int lastStreamingId) {
            this.lastStreamingId = lastStreamingId;
            return this;
        }
        public Builder setNextStreamingId(int nextStreamingId) {
            this.nextStreamingId = nextStreamingId;
            return this;
        }
        public Builder setLastEpisodeName(String lastEpisodeName) {
            this.lastEpisodeName = lastEpisodeName;
            return this;
        }
        public Builder setNextEpisodeName(String nextEpisodeName) {
            this.nextEpisodeName = nextEpisodeName;
            return this;
        }

        public Builder setPercent(String percent) {
            this.percent = percent;
            return this;
        }
        public Builder setSize(int size) {
            this.size = size;
            return this;
        }
        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }
        public Builder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }
        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }
        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }
        public Builder setDuration(String duration) {
            this.duration = duration;
            return this;
        }
        public Builder setBitRate(String bitRate) {
            this.bitRate = bitRate;
            return this;
        }
        public Builder setDrmType(int drmType) {
            this.drmType = drmType;
            return this;
        }

        /**
         * Each call creates a new record from the Builder's current values, so one Builder can
         * produce several records.
         */
        public DownloadListRecord build() {
            return new DownloadListRecord(this);
        }
    }
    //endregion

    @Override
    public int describeContents() {
        // Returns 0 because the record writes no file descriptors into the Parcel.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order here is the read order that the Parcel constructor depends on. Each cell
        // is written as a nested Parcelable, together with its class name, under the same flags.
        out.writeParcelable(downloadId, flags);

        out.writeParcelable(startTime, flags);
        out.writeParcelable(endTime, flags);
        out.writeParcelable(fridayId, flags);
        out.writeParcelable(downloadState, flags);
        out.writeParcelable(contentId, flags);
        out.writeParcelable(contentGroupId, flags);
        out.writeParcelable(contentType, flags);
        out.writeParcelable(streamingId, flags);
        out.writeParcelable(streamingType, flags);
        out.writeParcelable(episodeName, flags);
        out.writeParcelable(audioCode, flags);
        out.writeParcelable(haveSubtitle, flags);
        out.writeParcelable(lastContentId, flags);
        out.writeParcelable(nextContentId, flags);
        out.writeParcelable(lastStreamingId, flags);
        out.writeParcelable(nextStreamingId, flags);
        out.writeParcelable(lastEpisodeName, flags);
        out.writeParcelable(nextEpisodeName, flags);

        out.writeParcelable(percent, flags);
        out.writeParcelable(size, flags);
        out.writeParcelable(filePath, flags);
        out.writeParcelable(imagePath, flags);
        out.writeParcelable(imageUrl, flags);
        out.writeParcelable(priority, flags);
        out.writeParcelable(duration, flags);
        out.writeParcelable(bitRate, flags);
        out.writeParcelable(drmType, flags);
    }

    /*Setter******************************************************************************************/
    public void setDownloadId(String downloadId) {
        // An empty or null id is ignored, so the current id is kept; this also covers a null
        // cursor value in the fast path.
        if (this.downloadId != null && !TextUtils.isEmpty(downloadId)) this.downloadId.setValue(downloadId);
    }

    public void setStartTime(String startTime) {
        if (this.startTime != null && !TextUtils.isEmpty(startTime)) this.startTime.setValue(startTime);
    }
    public void setEndTime(String endTime) {
        // This is the one string setter without an emptiness check, so an empty or null end time
        // replaces the stored value.
        if (this.endTime != null) this.endTime.setValue(endTime);
    }
    public void setFridayId(String fridayId) {
        if (this.fridayId != null && !TextUtils.isEmpty(fridayId)) this.fridayId.setValue(fridayId);
    }
    public void setDownloadState(int downloadState) {
        // Any state is stored, including negative numbers.
        if (this.downloadState != null) this.downloadState.setValue(downloadState);
    }
    public void setContentId(int contentId) {
        // Zero and negative content ids are ignored, leaving -1 or the last accepted id.
        if (this.contentId != null && contentId > 0) this.contentId.setValue(contentId);
    }
    public void setContentGroupId(int contentGroupId) {
        if (this.contentGroupId != null && contentGroupId > 0) this.contentGroupId.setValue(contentGroupId);
    }
    public void setContentType(int contentType) {
        // Only types 1 to 4 are stored. For example, 3 is stored, while 0 or 5 leaves the cell at
        // -1 or at its last accepted value.
        if (this.contentType != null && contentType > 0 && contentType <= 4) this.contentType.setValue(contentType);
    }
    public void setStreamingId(int streamingId) {
        if (this.streamingId != null && streamingId > 0) this.streamingId.setValue(streamingId);
    }
    public void setStreamingType(int streamingType) {
        if (this.streamingType != null && streamingType > 0) this.streamingType.setValue(streamingType);
    }
    public void setEpisodeName(String episodeName) {
        if (this.episodeName != null) {
            // The argument must not be null, because replaceAll is called on it. Every single
            // quote becomes an underscore, so "Tom's Day" is stored as "Tom_s Day", and an empty
            // name is stored as it is.
            String episodeName2 = episodeName.replaceAll("'", "_");
            this.episodeName.setValue(episodeName2);
        }
    }
    public void setAudioCode(String audioCode) {
        if (this.audioCode != null && !TextUtils.isEmpty(audioCode)) this.audioCode.setValue(audioCode);
    }
    public void setHaveSubtitle(boolean haveSubtitle) {
        if (this.haveSubtitle != null) {
            // True is stored as 1 and false as 0; the getter haveSubtitle() checks for 1.
            this.haveSubtitle.setValue(haveSubtitle ? 1 : 0);
        }
    }
    public void setLastContentId(int lastContentId) {
        // Like the other neighbor ids below, a value that is not positive is ignored.
        if (this.lastContentId != null && lastContentId > 0) this.lastContentId.setValue(lastContentId);
    }
    public void setNextContentId(int nextContentId) {
        if (this.nextContentId != null && nextContentId > 0) this.nextContentId.setValue(nextContentId);
    }
    public void setLastStreamingId(int lastStreamingId) {
        if (this.lastStreamingId != null && lastStreamingId > 0) this.lastStreamingId.setValue(lastStreamingId);
    }
    public void setNextStreamingId(int nextStreamingId) {
        if (this.nextStreamingId != null && nextStreamingId > 0) this.nextStreamingId.setValue(nextStreamingId);
    }
    public void setLastEpisodeName(String lastEpisodeName) {
        if (this.lastEpisodeName != null) {
            // Same quote replacement and non-null precondition as for the episode name.
            String lastEpisodeName2 = lastEpisodeName.replaceAll("'", "_");
            this.lastEpisodeName.setValue(lastEpisodeName2);
        }
    }
    public void setNextEpisodeName(String nextEpisodeName) {
        if (this.nextEpisodeName != null) {
            // Same quote replacement and non-null precondition as for the episode name.
            String nextEpisodeName2 = nextEpisodeName.replaceAll("'", "_");
            this.nextEpisodeName.setValue(nextEpisodeName2);
        }
    }

    public void setPercent(String percent) {
        // An empty percent is ignored, so the cell keeps "0" or its last value; the text itself is
        // not checked for being a number.
        if (this.percent != null && !TextUtils.isEmpty(percent)) this.percent.setValue(percent);
    }
    public void setSize(int size) {
        // Zero is accepted as a real size, but -1, the Builder's default, is ignored.
        if (this.size != null && size >= 0) this.size.setValue(size);
    }
    public void setFilePath(String filePath) {
        // An empty or null path keeps the previous path, so calling this with an empty string
        // cannot clear a stored file path.
        if (this.filePath != null && !TextUtils.isEmpty(filePath)) this.filePath.setValue(filePath);
    }
    public void setImagePath(String imagePath) {
        if (this.imagePath != null && !TextUtils.isEmpty(imagePath)) this.imagePath.setValue(imagePath);
    }
    public void setImageUrl(String imageUrl) {
        if (this.imageUrl != null && !TextUtils.isEmpty(imageUrl)) this.imageUrl.setValue(imageUrl);
    }
    public void setPriority(int priority) {
        // Priority must be positive to be stored; 0 is ignored just like negative values.
        if (this.priority != null && priority > 0) this.priority.setValue(priority);
    }
    public void setDuration(String duration) {
        if (this.duration != null && !TextUtils.isEmpty(duration)) this.duration.setValue(duration);
    }
    public void setBitRate(String bitRate) {
        if (this.bitRate != null && !TextUtils.isEmpty(bitRate)) this.bitRate.setValue(bitRate);
    }
    public void setDrmType(int drmType) {
        // Only positive DRM types are stored; 0 or less leaves -1 or the last accepted value.
        if (this.drmType != null && drmType > 0) this.drmType.setValue(drmType);
    }

    /*Getter******************************************************************************************/
    public String getDownloadIdKey() {
        // Each Key getter returns the cell's column name, or "" when the cell is null, for example
        // after a Parcel that carried a null cell.
        return downloadId == null ? "" : downloadId.getKey();
    }
    public String getDownloadId() {
        // Each value getter returns the cell's value, or a fallback when the cell is null: "" for
        // text and -1 for most numbers.
        return downloadId == null ? "" : downloadId.getValue();
    }
    public String getStartTimeKey() {
        return startTime == null ? "" : startTime.getKey();
    }
    public String getStartTime() {
        return startTime == null ? "" : startTime.getValue();
    }
    public String getEndTimeKey() {
        return endTime == null ? "" : endTime.getKey();
    }
    public String getEndTime() {
        return endTime == null ? "" : endTime.getValue();
    }
    public String getFridayIdKey() {
        return fridayId == null ? "" : fridayId.getKey();
    }
    public String getFridayId() {
        return fridayId == null ? "" : fridayId.getValue();
    }
    public String getDownloadStateKey() {
        return downloadState == null ? "" : downloadState.getKey();
    }
    public int getDownloadState() {
        // -1 is returned both for a null cell and for a state that was never set.
        return downloadState == null ? -1 : downloadState.getValue();
    }
    public String getContentIdKey() {
        return contentId == null ? "" : contentId.getKey();
    }
    public int getContentId() {
        return contentId == null ? -1 : contentId.getValue();
    }
    public String getContentGroupIdKey() {
        return contentGroupId == null ? "" : contentGroupId.getKey();
    }
    public int getContentGroupId() {
        return contentGroupId == null ? -1 : contentGroupId.getValue();
    }
    public String getContentTypeKey() {
        return contentType == null ? "" : contentType.getKey();
    }
    public int getContentType() {
        return contentType == null ? -1 : contentType.getValue();
    }
    public String getStreamingTypeKey() {
        return streamingType == null ? "" : streamingType.getKey();
    }
    public int getStreamingType() {
        return streamingType == null ? -1 : streamingType.getValue();
    }
    public String getStreamingIdKey() {
        return streamingId == null ? "" : streamingId.getKey();
    }
    public int getStreamingId() {
        return streamingId == null ? -1 : streamingId.getValue();
    }
    public String getEpisodeNameKey() {
        return episodeName == null ? "" : episodeName.getKey();
    }
    public String getEpisodeName() {
        return episodeName == null ? "" : episodeName.getValue();
    }
    public String getAudioCodeKey() {
        return audioCode == null ? "" : audioCode.getKey();
    }
    public String getAudioCode() {
        return audioCode == null ? "" : audioCode.getValue();
    }
    public String getHaveSubtitleKey() {
        return haveSubtitle == null ? "" : haveSubtitle.getKey();
    }
    public boolean haveSubtitle() {
        // This is true only when the cell exists and holds exactly 1; a null cell reads as false.
        return haveSubtitle != null && haveSubtitle.getValue() == 1;
    }
    public String getLastContentIdKey() {
        return lastContentId == null ? "" : lastContentId.getKey();
    }
    public int getLastContentId() {
        return lastContentId == null ? -1 : lastContentId.getValue();
    }
    public String getNextContentIdKey() {
        return nextContentId == null ? "" : nextContentId.getKey();
    }
    public int getNextContentId() {
        return nextContentId == null ? -1 : nextContentId.getValue();
    }
    public String getLastStreamingIdKey() {
        return lastStreamingId == null ? "" : lastStreamingId.getKey();
    }
    public int getLastStreamingId() {
        return lastStreamingId == null ? -1 : lastStreamingId.getValue();
    }
    public String getNextStreamingIdKey() {
        return nextStreamingId == null ? "" : nextStreamingId.getKey();
    }
    public int getNextStreamingId() {
        return nextStreamingId == null ? -1 : nextStreamingId.getValue();
    }
    public String getLastEpisodeNameKey() {
        return lastEpisodeName == null ? "" : lastEpisodeName.getKey();
    }
    public String getLastEpisodeName() {
        return lastEpisodeName == null ? "" : lastEpisodeName.getValue();
    }
    public String getNextEpisodeNameKey() {
        return nextEpisodeName == null ? "" : nextEpisodeName.getKey();
    }
    public String getNextEpisodeName() {
        return nextEpisodeName == null ? "" : nextEpisodeName.getValue();
    }


    public String getPercentKey() {
        return percent == null ? "" : percent.getKey();
    }
    public String getPercent() {
        // The null fallback "0" matches the column's starting value, so callers always get a
        // numeric-looking string for an unset percent.
        return percent == null ? "0" : percent.getValue();
    }
    public String getSizeKey() {
        return size == null ? "" : size.getKey();
    }
    public int getSize() {
        // A null cell reads as a size of 0, the same as the starting value, rather than -1.
        return size == null ? 0 : size.getValue();
    }
    public String getFilePathKey() {
        return filePath == null ? "" : filePath.getKey();
    }
    public String getFilePath() {
        return filePath == null ? "" : filePath.getValue();
    }
    public String getImagePathKey() {
        return imagePath == null ? "" : imagePath.getKey();
    }
    public String getImagePath() {
        return imagePath == null ? "" : imagePath.getValue();
    }
    public String getImageUrlKey() {
        return imageUrl == null ? "" : imageUrl.getKey();
    }
    public String getImageUrl() {
        return imageUrl == null ? "" : imageUrl.getValue();
    }
    public String getPriorityKey() {
        return priority == null ? "" : priority.getKey();
    }
    public int getPriority() {
        return priority == null ? -1 : priority.getValue();
    }
    public String getDurationKey() {
        return duration == null ? "" : duration.getKey();
    }
    public String getDuration() {
        return duration == null ? "" : duration.getValue();
    }
    public String getBitRateKey() {
        return bitRate == null ? "" : bitRate.getKey();
    }
    public String getBitRate() {
        return bitRate == null ? "" : bitRate.getValue();
    }
    public String getDrmTypeKey() {
        return drmType == null ? "" : drmType.getKey();
    }
    public int getDrmType() {
        // A null cell and an unset DRM type both read as -1.
        return drmType == null ? -1 : drmType.getValue();
    }
}
