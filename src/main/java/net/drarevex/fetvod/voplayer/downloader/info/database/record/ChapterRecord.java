/*
 * Holds one chapter row for a download: an id, the owning download id, a name, a type, a time, a
 * local path and a remote URL, each in a DBColumn with a fixed key and index. A record is filled
 * from plain values, from a Cursor or from a Parcel. The first two routes go through setters that
 * keep only values passing their checks, so rejected input leaves the defaults of -1 for numbers
 * and an empty string for text. Getters fall back to the same defaults when a column is null, so
 * callers can test for -1 or empty to detect unset fields.
 */
package net.drarevex.fetvod.voplayer.downloader.info.database.record;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import net.drarevex.fetvod.voplayer.downloader.info.database.column.ColumnKey;
import net.drarevex.fetvod.voplayer.downloader.info.database.column.DBColumn;

public class ChapterRecord implements Parcelable {

    /**
     * Integer columns use -1 as their unset marker, and String columns use the empty string.
     */
    private DBColumn<Integer> chapterId;
    private DBColumn<String> downloadId;
    private DBColumn<String> chapterName;
    private DBColumn<Integer> chapterType;
    private DBColumn<Integer> chapterTime;
    private DBColumn<String> chapterPath;
    private DBColumn<String> chapterUrl;

    /**
     * Number of columns in a full chapter row, in index order chapter_id, download_id,
     * chapter_name, chapter_type, chapter_time, chapter_path, chapter_url.
     */
    public final int COLUMN_COUNT = 7;

    /**
     * Only positive ids are kept, so 0 and negatives leave the id at -1; for example
     * setChapterId(0) keeps -1 while setChapterId(5) stores 5.
     */
    public void setChapterId(int chapterId) {
        if ((this.chapterId != null) && (chapterId > 0)) {
            this.chapterId.setValue(chapterId);
        }
    }

    public void setDownloadId(String downloadId) {
        if ((this.downloadId != null) &&
                (!TextUtils.isEmpty(downloadId))) {
            this.downloadId.setValue(downloadId);
        }
    }

    public void setChapterName(String chapterName) {
        if ((this.chapterName != null) &&
                (!TextUtils.isEmpty(chapterName))) {
            // Every single quote becomes an underscore before storing, so It's Over is kept as
            // It_s Over. replaceAll treats the pattern as a regular expression, which a lone quote
            // matches literally.
            chapterName = chapterName.replaceAll("'", "_");
            this.chapterName.setValue(chapterName);
        }
    }

    /**
     * Zero is accepted here, unlike for the id, so only negative values are ignored.
     */
    public void setChapterType(int chapterType) {
        if ((this.chapterType != null) && (chapterType >= 0)) {
            this.chapterType.setValue(chapterType);
        }
    }

    /**
     * Same rule as the type: zero is a valid time, and a negative keeps the previous value.
     */
    public void setChapterTime(int chapterTime) {
        if ((this.chapterTime != null) && (chapterTime >= 0)) {
            this.chapterTime.setValue(chapterTime);
        }
    }

    public void setChapterPath(String chapterPath) {
        if ((this.chapterPath != null) &&
                (!TextUtils.isEmpty(chapterPath))) {
            this.chapterPath.setValue(chapterPath);
        }
    }

    public void setChapterUrl(String chapterUrl) {
        if ((this.chapterUrl != null) &&
                (!TextUtils.isEmpty(chapterUrl))) {
            this.chapterUrl.setValue(chapterUrl);
        }
    }

    /**
     * Every column is created with its default first, because the setters do nothing on a null
     * column; the setters then overwrite only the inputs that pass their checks.
     */
    public ChapterRecord(int chapterId, String downloadId, String chapterName, int chapterType, int chapterTime, String chapterPath, String chapterUrl) {
        this.chapterId = new DBColumn<Integer>(ColumnKey.Chapter.KEY_CHAPTER_ID, 0, -1);
        this.downloadId = new DBColumn<String>(ColumnKey.Chapter.KEY_DOWNLOAD_ID, 1,"");
        this.chapterName = new DBColumn<String>(ColumnKey.Chapter.KEY_CHAPTER_NAME, 2,"");
        this.chapterType = new DBColumn<Integer>(ColumnKey.Chapter.KEY_CHAPTER_TYPE, 3, -1);
        this.chapterTime = new DBColumn<Integer>(ColumnKey.Chapter.KEY_CHAPTER_TIME, 4, -1);
        this.chapterPath = new DBColumn<String>(ColumnKey.Chapter.KEY_CHAPTER_PATH, 5, "");
        this.chapterUrl = new DBColumn<String>(ColumnKey.Chapter.KEY_CHAPTER_URL, 6, "");
        setChapterId(chapterId);
        setDownloadId(downloadId);
        setChapterName(chapterName);
        setChapterType(chapterType);
        setChapterTime(chapterTime);
        setChapterPath(chapterPath);
        setChapterUrl(chapterUrl);
    }

    public ChapterRecord(Cursor chapterCursor){
        this.chapterId = new DBColumn<Integer>(ColumnKey.Chapter.KEY_CHAPTER_ID, 0, -1);
        this.downloadId = new DBColumn<String>(ColumnKey.Chapter.KEY_DOWNLOAD_ID, 1,"");
        this.chapterName = new DBColumn<String>(ColumnKey.Chapter.KEY_CHAPTER_NAME, 2,"");
        this.chapterType = new DBColumn<Integer>(ColumnKey.Chapter.KEY_CHAPTER_TYPE, 3,-1);
        this.chapterTime = new DBColumn<Integer>(ColumnKey.Chapter.KEY_CHAPTER_TIME, 4,-1);
        this.chapterPath = new DBColumn<String>(ColumnKey.Chapter.KEY_CHAPTER_PATH, 5,"");
        this.chapterUrl = new DBColumn<String>(ColumnKey.Chapter.KEY_CHAPTER_URL, 6,"");
        // A null cursor yields a record holding only defaults.
        if(chapterCursor == null){
            return;
        } else if(chapterCursor.getColumnCount() == this.COLUMN_COUNT) {
            setChapterId(chapterCursor.getInt(this.chapterId.getIndex()));
            setDownloadId(chapterCursor.getString(this.downloadId.getIndex()));
            setChapterName(chapterCursor.getString(this.chapterName.getIndex()));
            setChapterType(chapterCursor.getInt(this.chapterType.getIndex()));
            setChapterTime(chapterCursor.getInt(this.chapterTime.getIndex()));
            setChapterPath(chapterCursor.getString(this.chapterPath.getIndex()));
            setChapterUrl(chapterCursor.getString(this.chapterUrl.getIndex()));
        } else {
            // Otherwise each column is matched by name, so a partial or wider projection works;
            // unlisted names are skipped and missing columns keep their defaults.
            for(int i = 0, num = chapterCursor.getColumnCount(); i < num; ++i) {
                switch(chapterCursor.getColumnName(i)) {
                    case ColumnKey.Chapter.KEY_CHAPTER_ID:
                        setChapterId(chapterCursor.getInt(i));
                        break;
                    case ColumnKey.Chapter.KEY_DOWNLOAD_ID:
                        setDownloadId(chapterCursor.getString(i));
                        break;
                    case ColumnKey.Chapter.KEY_CHAPTER_NAME:
                        setChapterName(chapterCursor.getString(i));
                        break;
                    case ColumnKey.Chapter.KEY_CHAPTER_TYPE:
                        setChapterType(chapterCursor.getInt(i));
                        break;
                    case ColumnKey.Chapter.KEY_CHAPTER_TIME:
                        setChapterTime(chapterCursor.getInt(i));
                        break;
                    case ColumnKey.Chapter.KEY_CHAPTER_PATH:
                        setChapterPath(chapterCursor.getString(i));
                        break;
                    case ColumnKey.Chapter.KEY_CHAPTER_URL:
                        setChapterUrl(chapterCursor.getString(i));
                        break;
                }
            }
        }
    }

    private ChapterRecord(Parcel chapterParcel){
        this.chapterId = new DBColumn<Integer>(ColumnKey.Chapter.KEY_CHAPTER_ID, 0,-1);
        this.downloadId = new DBColumn<String>(ColumnKey.Chapter.KEY_DOWNLOAD_ID, 1,"");
        this.chapterName = new DBColumn<String>(ColumnKey.Chapter.KEY_CHAPTER_NAME, 2,"");
        this.chapterType = new DBColumn<Integer>(ColumnKey.Chapter.KEY_CHAPTER_TYPE, 3,-1);
        this.chapterTime = new DBColumn<Integer>(ColumnKey.Chapter.KEY_CHAPTER_TIME, 4,-1);
        this.chapterPath = new DBColumn<String>(ColumnKey.Chapter.KEY_CHAPTER_PATH, 5,"");
        this.chapterUrl = new DBColumn<String>(ColumnKey.Chapter.KEY_CHAPTER_URL, 6,"");
        // Reads the seven columns in the order writeToParcel writes them, replacing the defaults
        // created above; any change to one order must be mirrored in the other.
        this.chapterId = chapterParcel.readParcelable(DBColumn.class.getClassLoader());
        this.downloadId = chapterParcel.readParcelable(DBColumn.class.getClassLoader());
        this.chapterName = chapterParcel.readParcelable(DBColumn.class.getClassLoader());
        this.chapterType = chapterParcel.readParcelable(DBColumn.class.getClassLoader());
        this.chapterTime = chapterParcel.readParcelable(DBColumn.class.getClassLoader());
        this.chapterPath = chapterParcel.readParcelable(DBColumn.class.getClassLoader());
        this.chapterUrl = chapterParcel.readParcelable(DBColumn.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here defines the parcel layout that the private Parcel constructor reads
     * back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.chapterId, flags);
        dest.writeParcelable(this.downloadId, flags);
        dest.writeParcelable(this.chapterName, flags);
        dest.writeParcelable(this.chapterType, flags);
        dest.writeParcelable(this.chapterTime, flags);
        dest.writeParcelable(this.chapterPath, flags);
        dest.writeParcelable(this.chapterUrl, flags);
    }

    /**
     * Lets Android rebuild a record from a parcel through the private constructor.
     */
    public static final Parcelable.Creator<ChapterRecord> CREATOR = new Parcelable.Creator<ChapterRecord>() {

        @Override
        public ChapterRecord createFromParcel(Parcel chapterParcel) {
            return new ChapterRecord(chapterParcel);
        }

        @Override
        public ChapterRecord[] newArray(int size) {
            return new ChapterRecord[size];
        }
    };

    /**
     * Key getters return the column name from ColumnKey.Chapter, or an empty string when the
     * column is null.
     */
    public String getChapterIdKey() {
        return (this.chapterId == null) ? "" : this.chapterId.getKey();
    }
    /**
     * Unboxes the stored Integer, and returns the default of -1 when the column itself is null.
     */
    public int getChapterId() {
        return (this.chapterId == null) ? -1 : this.chapterId.getValue();
    }
    public String getDownloadIdKey() {
        return (this.downloadId == null) ? "" : this.downloadId.getKey();
    }
    public String getDownloadId() {
        return (this.downloadId == null) ? "" : this.downloadId.getValue();
    }
    public String getChapterNameKey() {
        return (this.chapterName == null) ? "" : this.chapterName.getKey();
    }
    public String getChapterName() {
        return (this.chapterName == null) ? "" : this.chapterName.getValue();
    }
    public String getChapterTypeKey() {
        return (this.chapterType == null) ? "" : this.chapterType.getKey();
    }
    public int getChapterType() {
        return (this.chapterType == null) ? -1 : this.chapterType.getValue();
    }
    public String getChapterTimeKey() {
        return (this.chapterTime == null) ? "" : this.chapterTime.getKey();
    }
    public int getChapterTime() {
        return (this.chapterTime == null) ? -1 : this.chapterTime.getValue();
    }
    public String getChapterPathKey() {
        return (this.chapterPath == null) ? "" : this.chapterPath.getKey();
    }
    /**
     * Path and URL getters return an empty string both for an unset value and for a null column.
     */
    public String getChapterPath() {
        return (this.chapterPath == null) ? "" : this.chapterPath.getValue();
    }
    public String getChapterUrlKey() {
        return (this.chapterUrl == null) ? "" : this.chapterUrl.getKey();
    }
    public String getChapterUrl() {
        return (this.chapterUrl == null) ? "" : this.chapterUrl.getValue();
    }
}
