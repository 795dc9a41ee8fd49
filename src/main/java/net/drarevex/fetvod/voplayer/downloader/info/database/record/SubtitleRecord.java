/*
 * Holds one subtitle row tied to a download (an id, the download id, name, path, url, code and a
 * default flag), each kept in a DBColumn with its value, key and cursor position. Records are
 * built from plain values, from a Cursor row or from a Parcel. Value and Cursor input goes through
 * setters that skip rejected values, while Parcel input swaps in whole columns in writeToParcel
 * order. toSubtitle copies a record's values into a Subtitle object.
 */
package net.drarevex.fetvod.voplayer.downloader.info.database.record;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import net.drarevex.fetvod.voplayer.downloader.info.database.column.DBColumn;
import net.drarevex.fetvod.voplayer.object.Subtitle;

public class SubtitleRecord implements Parcelable {
    /**
     * Rebuilds records from a Parcel by handing it to the private constructor, which must read in
     * writeToParcel order.
     */
    public static final Creator<SubtitleRecord> CREATOR = new Creator<SubtitleRecord>() {
        public SubtitleRecord createFromParcel(Parcel in) {
            return new SubtitleRecord(in);
        }

        public SubtitleRecord[] newArray(int size) {
            return new SubtitleRecord[size];
        }
    };
    public final int COLUMN_COUNT;
    private DBColumn<Integer> subtitleId;
    private DBColumn<String> downloadId;
    private DBColumn<String> subtitleName;
    private DBColumn<String> subtitlePath;
    private DBColumn<String> subtitleUrl;
    private DBColumn<String> subtitleCode;
    private DBColumn<Integer> isDefault;

    /**
     * Each argument passes through its setter: a subtitleId of 0 or below and any null or empty
     * string are dropped, so new SubtitleRecord(0, "", ...) keeps the id and download id columns
     * as created.
     */
    public SubtitleRecord(int subtitleId, String downloadId, String subtitleName, String subtitlePath, String subtitleUrl, String subtitleCode, boolean isDefault) {
        this.COLUMN_COUNT = 6;
        this.subtitleId = new DBColumn<>("subtitle_id", 0, -1);
        this.downloadId = new DBColumn<>("download_id", 1, "");
        this.subtitleName = new DBColumn<>("subtitle_name", 2, "");
        this.subtitlePath = new DBColumn<>("subtitle_path", 3, "");
        this.subtitleUrl = new DBColumn<>("subtitle_url", 4, "");
        this.subtitleCode = new DBColumn<>("subtitle_code", 5, "");
        this.isDefault = new DBColumn<>("is_default", 6, 0);
        setSubtitleId(subtitleId);
        setDownloadId(downloadId);
        setSubtitleName(subtitleName);
        setSubtitlePath(subtitlePath);
        setSubtitleUrl(subtitleUrl);
        setSubtitleCode(subtitleCode);
        setIsDefault(isDefault);
    }

    /**
     * Reads the row the cursor already points at and never moves it; with a null cursor the record
     * keeps its columns as created.
     */
    public SubtitleRecord(Cursor cursor) {
        this.COLUMN_COUNT = 6;
        this.subtitleId = new DBColumn<>("subtitle_id", 0, -1);
        this.downloadId = new DBColumn<>("download_id", 1, "");
        this.subtitleName = new DBColumn<>("subtitle_name", 2, "");
        this.subtitlePath = new DBColumn<>("subtitle_path", 3, "");
        this.subtitleUrl = new DBColumn<>("subtitle_url", 4, "");
        this.subtitleCode = new DBColumn<>("subtitle_code", 5, "");
        this.isDefault = new DBColumn<>("is_default", 6, 0);
        if (cursor == null) {
            return;
        }

        // The positional path runs only when the cursor has exactly seven columns, and it reads
        // index 6 for is_default. Any other column count takes the by-name path below.
        if (cursor.getColumnCount() == 7) {
            // Each read takes its position from the column's DBColumn index, so the query must
            // list the columns in the order they are built above.
            setSubtitleId(cursor.getInt(this.subtitleId.getIndex()));
            setDownloadId(cursor.getString(this.downloadId.getIndex()));
            setSubtitleName(cursor.getString(this.subtitleName.getIndex()));
            setSubtitlePath(cursor.getString(this.subtitlePath.getIndex()));
            setSubtitleUrl(cursor.getString(this.subtitleUrl.getIndex()));
            setSubtitleCode(cursor.getString(this.subtitleCode.getIndex()));
            // Only a stored 1 counts as default here; 2 or any other value becomes 0.
            setIsDefault(cursor.getInt(this.isDefault.getIndex()) == 1);
        } else {
            // By-name matching tolerates extra columns and any order; a cursor holding only
            // subtitle_name and is_default sets just those two and leaves the other five as they
            // were.
            int count = cursor.getColumnCount();
            for (int i = 0; i < count; i++) {
                String nextColumn = cursor.getColumnName(i);
                switch (nextColumn) {
                    case "subtitle_id":
                        setSubtitleId(cursor.getInt(i));
                        break;
                    case "download_id":
                        setDownloadId(cursor.getString(i));
                        break;
                    case "subtitle_name":
                        setSubtitleName(cursor.getString(i));
                        break;
                    case "subtitle_path":
                        setSubtitlePath(cursor.getString(i));
                        break;
                    case "subtitle_url":
                        setSubtitleUrl(cursor.getString(i));
                        break;
                    case "subtitle_code":
                        setSubtitleCode(cursor.getString(i));
                        break;
                    case "is_default":
                        setIsDefault(cursor.getInt(i) == 1);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private SubtitleRecord(Parcel parcel) {
        this.COLUMN_COUNT = 6;
        this.subtitleId = new DBColumn<>("subtitle_id", 0, -1);
        this.downloadId = new DBColumn<>("download_id", 1, "");
        this.subtitleName = new DBColumn<>("subtitle_name", 2, "");
        this.subtitlePath = new DBColumn<>("subtitle_path", 3, "");
        this.subtitleUrl = new DBColumn<>("subtitle_url", 4, "");
        this.subtitleCode = new DBColumn<>("subtitle_code", 5, "");
        this.isDefault = new DBColumn<>("is_default", 6, 0);
        // The seven reads must stay in writeToParcel order; each replaces a column built above, so
        // a field can end up null, which the accessors' null checks handle.
        this.subtitleId = parcel.readParcelable(DBColumn.class.getClassLoader());
        this.downloadId = parcel.readParcelable(DBColumn.class.getClassLoader());
        this.subtitleName = parcel.readParcelable(DBColumn.class.getClassLoader());
        this.subtitlePath = parcel.readParcelable(DBColumn.class.getClassLoader());
        this.subtitleUrl = parcel.readParcelable(DBColumn.class.getClassLoader());
        this.subtitleCode = parcel.readParcelable(DBColumn.class.getClassLoader());
        this.isDefault = parcel.readParcelable(DBColumn.class.getClassLoader());
    }

    /**
     * Only positive ids are stored; 0 or a negative id leaves the column unchanged.
     */
    public void setSubtitleId(int subtitleId) {
        if (this.subtitleId != null && subtitleId > 0) {
            this.subtitleId.setValue(subtitleId);
        }
    }

    /**
     * Returns -1 only when the field itself is null; otherwise it returns whatever the column
     * holds.
     */
    public int getSubtitleId() {
        return this.subtitleId == null ? -1 : this.subtitleId.getValue().intValue();
    }

    public String getSubtitleIdKey() {
        return this.subtitleId == null ? "" : this.subtitleId.getKey();
    }

    /**
     * Each string setter here skips null and empty input, so an existing value can never be
     * cleared to empty through it.
     */
    public void setDownloadId(String downloadId) {
        if (this.downloadId != null && !TextUtils.isEmpty(downloadId)) {
            this.downloadId.setValue(downloadId);
        }
    }

    public String getDownloadId() {
        return this.downloadId == null ? "" : this.downloadId.getValue();
    }

    public String getDownloadIdKey() {
        return this.downloadId == null ? "" : this.downloadId.getKey();
    }

    public void setSubtitleName(String subtitleName) {
        if (this.subtitleName != null && !TextUtils.isEmpty(subtitleName)) {
            this.subtitleName.setValue(subtitleName);
        }
    }

    public String getSubtitleName() {
        return this.subtitleName == null ? "" : this.subtitleName.getValue();
    }

    public String getSubtitleNameKey() {
        return this.subtitleName == null ? "" : this.subtitleName.getKey();
    }

    public void setSubtitlePath(String subtitlePath) {
        if (this.subtitlePath != null && !TextUtils.isEmpty(subtitlePath)) {
            this.subtitlePath.setValue(subtitlePath);
        }
    }

    public String getSubtitlePath() {
        return this.subtitlePath == null ? "" : this.subtitlePath.getValue();
    }

    public String getSubtitlePathKey() {
        return this.subtitlePath == null ? "" : this.subtitlePath.getKey();
    }

    public void setSubtitleUrl(String subtitleUrl) {
        if (this.subtitleUrl != null && !TextUtils.isEmpty(subtitleUrl)) {
            this.subtitleUrl.setValue(subtitleUrl);
        }
    }

    public String getSubtitleUrl() {
        return this.subtitleUrl == null ? "" : this.subtitleUrl.getValue();
    }

    public String getSubtitleUrlKey() {
        return this.subtitleUrl == null ? "" : this.subtitleUrl.getKey();
    }

    public void setSubtitleCode(String subtitleCode) {
        if (this.subtitleCode != null && !TextUtils.isEmpty(subtitleCode)) {
            this.subtitleCode.setValue(subtitleCode);
        }
    }

    public String getSubtitleCode() {
        return this.subtitleCode == null ? "" : this.subtitleCode.getValue();
    }

    public String getSubtitleCodeKey() {
        return this.subtitleCode == null ? "" : this.subtitleCode.getKey();
    }

    /**
     * Stores the flag as 1 or 0, the integer form that the Cursor path reads back.
     */
    public void setIsDefault(boolean isDefault) {
        if (this.isDefault != null) {
            this.isDefault.setValue(Integer.valueOf(isDefault ? 1 : 0));
        }
    }

    /**
     * Any nonzero stored value reads as default, a wider rule than the Cursor path's test for
     * exactly 1.
     */
    public boolean isDefault() {
        return this.isDefault != null && this.isDefault.getValue().intValue() != 0;
    }

    /**
     * Like every key getter here, returns "" instead of failing when the field is null.
     */
    public String getIsDefaultKey() {
        return this.isDefault == null ? "" : this.isDefault.getKey();
    }

    /**
     * Copies the url, name, code, path and default flag through the getters, so a null column
     * becomes "" or false; the subtitle id and download id are not carried over.
     */
    public Subtitle toSubtitle() {
        Subtitle subtitle = new Subtitle();
        subtitle.url = getSubtitleUrl();
        subtitle.name = getSubtitleName();
        subtitle.code = getSubtitleCode();
        subtitle.filePath = getSubtitlePath();
        subtitle.isDefault = isDefault();
        return subtitle;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the seven columns in the order the Parcel constructor reads them; changing one side
     * without the other shifts every field.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.subtitleId, flags);
        parcel.writeParcelable(this.downloadId, flags);
        parcel.writeParcelable(this.subtitleName, flags);
        parcel.writeParcelable(this.subtitlePath, flags);
        parcel.writeParcelable(this.subtitleUrl, flags);
        parcel.writeParcelable(this.subtitleCode, flags);
        parcel.writeParcelable(this.isDefault, flags);
    }
}
