/*
 * Holds one thumbnail row (an id, a URL, a file path and a download id) as four DBColumn objects,
 * each pairing a column key with its value. Instances are filled either from explicit arguments or
 * from a database Cursor, and both paths go through the same setters, so the same input checks
 * apply either way. Key getters expose each column's name next to the value getters. The
 * Parcelable methods carry the four columns in one fixed order that the private constructor reads
 * back.
 */
package net.drarevex.fetvod.voplayer.downloader.info.database.record;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import net.drarevex.fetvod.voplayer.downloader.info.database.column.DBColumn;

public class ThumbnailRecord implements Parcelable {

    /**
     * Instance constant compared with the cursor's column count to choose between positional reads
     * and name-matched reads in the cursor constructor.
     */
    public final int COLUMN_COUNT = 4;

    private DBColumn<String> downloadId = new DBColumn<>("download_id", 3, "");
    private DBColumn<Integer> thumbnailId = new DBColumn<>("thumbnailId", 0, -1);
    private DBColumn<String> thumbnailUrl = new DBColumn<>("thumbnailUrl", 1, "");
    private DBColumn<String> thumbnailPath = new DBColumn<>("thumbnailPath", 2, "");

    /**
     * Null or empty input is ignored and the previous value is kept; e.g. setDownloadId("") after
     * setDownloadId("abc") still leaves "abc".
     */
    public void setDownloadId(String downloadId) {
        if (this.downloadId == null) {
            return;
        }
        if (!TextUtils.isEmpty(downloadId)) {
            this.downloadId.setValue(downloadId);
        }
    }

    public void setThumbnailId(int thumbnailId) {
        if (this.thumbnailId == null) {
            return;
        }
        // Only positive ids are stored: 0 or -5 leave the earlier value unchanged.
        if (thumbnailId > 0) {
            this.thumbnailId.setValue(thumbnailId);
        }
    }

    public void setThumbnailPath(String thumbnailPath) {
        if (this.thumbnailPath == null) {
            return;
        }
        if (!TextUtils.isEmpty(thumbnailPath)) {
            this.thumbnailPath.setValue(thumbnailPath);
        }
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        if (this.thumbnailUrl == null) {
            return;
        }
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            this.thumbnailUrl.setValue(thumbnailUrl);
        }
    }

    /**
     * Each argument passes through its setter, so an empty string or a non-positive id leaves that
     * column at the value it was declared with.
     */
    public ThumbnailRecord(int thumbnailId, String thumbnailUrl, String thumbnailPath, String downloadId) {
        this.setThumbnailId(thumbnailId);
        this.setThumbnailUrl(thumbnailUrl);
        this.setThumbnailPath(thumbnailPath);
        this.setDownloadId(downloadId);
    }

    /**
     * With a null cursor the record keeps the column objects created at their declarations.
     */
    public ThumbnailRecord(Cursor cursor) {

        // cursor is null
        if (cursor == null) {
            return;
        }

        // full record
        if (cursor.getColumnCount() == COLUMN_COUNT) {
            this.setThumbnailId(cursor.getInt(this.thumbnailId.getIndex()));
            this.setThumbnailUrl(cursor.getString(this.thumbnailUrl.getIndex()));
            this.setThumbnailPath(cursor.getString(this.thumbnailPath.getIndex()));
            this.setDownloadId(cursor.getString(this.downloadId.getIndex()));
        }

        // limited record
        else {
            // Otherwise each column is matched by name; unknown names are skipped, and columns
            // absent from the cursor keep their declared values.
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                String columnName = cursor.getColumnName(i);
                switch (columnName) {
                    case "thumbnailId":
                        this.setThumbnailId(cursor.getInt(i));
                        break;
                    case "thumbnailUrl":
                        this.setThumbnailUrl(cursor.getString(i));
                        break;
                    case "thumbnailPath":
                        this.setThumbnailPath(cursor.getString(i));
                        break;
                    case "download_id":
                        this.setDownloadId(cursor.getString(i));
                        break;
                }
            }
        }
    }

    /**
     * Falls back to -1 when the column object is null; the other getters fall back to an empty
     * string in the same way.
     */
    public int getThumbnailId() {
        return this.thumbnailId == null ? -1 : this.thumbnailId.getValue();
    }

    public String getThumbnailIdKey() {
        return this.thumbnailId == null ? "" : this.thumbnailId.getKey();
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl == null ? "" : this.thumbnailUrl.getValue();
    }

    public String getThumbnailUrlKey() {
        return this.thumbnailUrl == null ? "" : this.thumbnailUrl.getKey();
    }

    public String getThumbnailPath() {
        return this.thumbnailPath == null ? "" : this.thumbnailPath.getValue();
    }

    public String getThumbnailPathKey() {
        return this.thumbnailPath == null ? "" : this.thumbnailPath.getKey();
    }

    public String getDownloadId() {
        return this.downloadId == null ? "" : this.downloadId.getValue();
    }

    public String getDownloadIdKey() {
        return this.downloadId == null ? "" : this.downloadId.getKey();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; reordering either side would
     * swap values between columns of differing types.
     */
    private ThumbnailRecord(Parcel in) {
        this.thumbnailId = in.readParcelable(DBColumn.class.getClassLoader());
        this.thumbnailUrl = in.readParcelable(DBColumn.class.getClassLoader());
        this.thumbnailPath = in.readParcelable(DBColumn.class.getClassLoader());
        this.downloadId = in.readParcelable(DBColumn.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(this.thumbnailId, flags);
        out.writeParcelable(this.thumbnailUrl, flags);
        out.writeParcelable(this.thumbnailPath, flags);
        out.writeParcelable(this.downloadId, flags);
    }

    @SuppressWarnings("unused")
    public static final Creator<ThumbnailRecord> CREATOR = new Creator<ThumbnailRecord>() {
        @Override
        public ThumbnailRecord createFromParcel(Parcel in) {
            return new ThumbnailRecord(in);
        }
        @Override
        public ThumbnailRecord[] newArray(int size) {
            return new ThumbnailRecord[size];
        }
    };
}
