/*
 * Holds one video content row as seven DBColumn objects: a group id, a content type, two names and
 * three flags stored as 1 or 0. Records are built from arguments or from a database Cursor. Both
 * paths are routed through the setters, which reject out-of-range numbers and empty names and
 * replace single quotes in names. Key getters return each column's name alongside the value
 * getters. The Parcelable methods serialise the seven columns in one fixed order that the private
 * constructor reads back.
 */
package net.drarevex.fetvod.voplayer.downloader.info.database.record;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import net.drarevex.fetvod.voplayer.downloader.info.database.column.DBColumn;

public class VideoContentRecord implements Parcelable {

    /**
     * Compared with the cursor's column count: a match means every column is read by position,
     * anything else means matching by name.
     */
    public final int COLUMN_COUNT = 7;

    private DBColumn<Integer> contentGroupId = new DBColumn<>("content_group_id", 0, 0);
    private DBColumn<Integer> contentType = new DBColumn<>("content_type", 1, 0);
    private DBColumn<String> chineseName = new DBColumn<>("chinese_name", 2, "");
    private DBColumn<String> englishName = new DBColumn<>("english_name", 3, "");
    private DBColumn<Integer> isRLevel = new DBColumn<>("is_r_level", 4, 0);
    private DBColumn<Integer> isLust = new DBColumn<>("is_lust", 5, 0);
    private DBColumn<Integer> mirrorEnable = new DBColumn<>("mirror_enable", 6, 0);

    public void setContentGroupId(int contentGroupId) {
        if (this.contentGroupId == null) { return; }
        // Zero and negative ids are ignored, keeping the earlier value.
        if (contentGroupId > 0) {
            this.contentGroupId.setValue(contentGroupId);
        }
    }

    public void setContentType(int contentType) {
        if (this.contentType == null) { return; }
        // Only types 1 through 4 are accepted; for example 0 or 5 leave the stored type unchanged.
        if (contentType > 0 && contentType <= 4) {
            this.contentType.setValue(contentType);
        }
    }

    public void setChineseName(String chineseName) {
        if (this.chineseName == null) { return; }
        if (!TextUtils.isEmpty(chineseName)) {
            // Every single quote becomes an underscore, so "Tom's" is stored as "Tom_s"; null or
            // empty names are dropped before this step.
            chineseName = chineseName.replaceAll("'", "_");
            this.chineseName.setValue(chineseName);
        }
    }

    public void setEnglishName(String englishName) {
        if (this.englishName == null) { return; }
        if (!TextUtils.isEmpty(englishName)) {
            englishName = englishName.replaceAll("'", "_");
            this.englishName.setValue(englishName);
        }
    }

    public void setIsRLevel(boolean isRLevel) {
        if (this.isRLevel == null) { return; }
        // Flags are kept as integers, true as 1 and false as 0, matching how the cursor paths and
        // getters decode them.
        this.isRLevel.setValue(isRLevel ? 1 : 0);
    }

    public void setIsLust(boolean isLust) {
        if (this.isLust == null) { return; }
        this.isLust.setValue(isLust ? 1 : 0);
    }

    public void setMirrorEnable(boolean mirrorEnable) {
        if (this.mirrorEnable == null) { return; }
        this.mirrorEnable.setValue(mirrorEnable ? 1 : 0);
    }

    /**
     * Values go through the setters, so invalid ids, types or empty names leave those columns at
     * their declared values, while the three flags are always written.
     */
    public VideoContentRecord(int contentGroupId, int contentType, String chineseName, String englishName,
                              boolean isRLevel, boolean isLust, boolean mirrorEnable) {

        this.setContentGroupId(contentGroupId);
        this.setContentType(contentType);
        this.setChineseName(chineseName);
        this.setEnglishName(englishName);
        this.setIsRLevel(isRLevel);
        this.setIsLust(isLust);
        this.setMirrorEnable(mirrorEnable);
    }

    public VideoContentRecord(Cursor cursor) {

        // cursor is null
        if (cursor == null) { return; }

        // full record
        if (cursor.getColumnCount() == COLUMN_COUNT) {
            this.setContentGroupId(cursor.getInt(this.contentGroupId.getIndex()));
            this.setContentType(cursor.getInt(this.contentType.getIndex()));
            this.setChineseName(cursor.getString(this.chineseName.getIndex()));
            this.setEnglishName(cursor.getString(this.englishName.getIndex()));
            // Only a stored 1 counts as true here; a stored 2 becomes false and is written back as
            // 0.
            this.setIsRLevel(cursor.getInt(this.isRLevel.getIndex()) == 1);
            this.setIsLust(cursor.getInt(this.isLust.getIndex()) == 1);
            this.setMirrorEnable(cursor.getInt(this.mirrorEnable.getIndex()) == 1);
        }

        // limited record
        else {
            // Fewer or more columns are matched by name. Unrecognised names are skipped and
            // missing columns keep their declared values. A repeated name lets the later cell
            // overwrite the earlier one if the setter accepts it.
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                String columnName = cursor.getColumnName(i);
                switch (columnName) {
                    case "content_group_id":
                        this.setContentGroupId(cursor.getInt(i));
                        break;
                    case "content_type":
                        this.setContentType(cursor.getInt(i));
                        break;
                    case "chinese_name":
                        this.setChineseName(cursor.getString(i));
                        break;
                    case "english_name":
                        this.setEnglishName(cursor.getString(i));
                        break;
                    case "is_r_level":
                        this.setIsRLevel(cursor.getInt(i) == 1);
                        break;
                    case "is_lust":
                        this.setIsLust(cursor.getInt(i) == 1);
                        break;
                    case "mirror_enable":
                        this.setMirrorEnable(cursor.getInt(i) == 1);
                        break;
                }
            }
        }
    }

    public int getContentGroupId() {
        // Returns -1 only when the column object is null, otherwise whatever the column holds.
        return this.contentGroupId == null ? -1 : this.contentGroupId.getValue();
    }

    public String getContentGroupIdKey() {
        return this.contentGroupId == null ? "" : this.contentGroupId.getKey();
    }

    public int getContentType() {
        return this.contentType == null ? -1 : this.contentType.getValue();
    }

    public String getContentTypeKey() {
        return this.contentType == null ? "" : this.contentType.getKey();
    }

    public String getChineseName() {
        return this.chineseName == null ? "" : this.chineseName.getValue();
    }

    public String getChineseNameKey() {
        return this.chineseName == null ? "" : this.chineseName.getKey();
    }

    public String getEnglishName() {
        return this.englishName == null ? "" : this.englishName.getValue();
    }

    public String getEnglishNameKey() {
        return this.englishName == null ? "" : this.englishName.getKey();
    }

    public boolean isRLevel() {
        // Unlike the cursor decoding, any non-zero value reads as true here, and a null column
        // reads as false.
        return this.isRLevel != null && this.isRLevel.getValue() != 0;
    }

    public String getIsRLevelKey() {
        return this.isRLevel == null ? "" : this.isRLevel.getKey();
    }

    public boolean isLust() {
        return this.isLust != null && this.isLust.getValue() != 0;
    }

    public String getIsLustKey() {
        return this.isLust == null ? "" : this.isLust.getKey();
    }

    public boolean mirrorEnable() {
        return this.mirrorEnable != null && this.mirrorEnable.getValue() != 0;
    }

    public String getMirrorEnableKey() {
        return this.mirrorEnable == null ? "" : this.mirrorEnable.getKey();
    }

    /**
     * Returns 0, signalling that the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Reads the seven columns in the same order writeToParcel writes them; any change to one
     * sequence must be mirrored in the other.
     */
    private VideoContentRecord(Parcel in) {
        this.contentGroupId = in.readParcelable(DBColumn.class.getClassLoader());
        this.contentType = in.readParcelable(DBColumn.class.getClassLoader());
        this.chineseName = in.readParcelable(DBColumn.class.getClassLoader());
        this.englishName = in.readParcelable(DBColumn.class.getClassLoader());
        this.isRLevel = in.readParcelable(DBColumn.class.getClassLoader());
        this.isLust = in.readParcelable(DBColumn.class.getClassLoader());
        this.mirrorEnable = in.readParcelable(DBColumn.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(this.contentGroupId, flags);
        out.writeParcelable(this.contentType, flags);
        out.writeParcelable(this.chineseName, flags);
        out.writeParcelable(this.englishName, flags);
        out.writeParcelable(this.isRLevel, flags);
        out.writeParcelable(this.isLust, flags);
        out.writeParcelable(this.mirrorEnable, flags);
    }

    /**
     * Android uses this creator to rebuild records from a parcel and to allocate typed arrays of
     * them.
     */
    @SuppressWarnings("unused")
    public static final Creator<VideoContentRecord> CREATOR = new Creator<VideoContentRecord>() {
        @Override
        public VideoContentRecord createFromParcel(Parcel in) {
            return new VideoContentRecord(in);
        }
        @Override
        public VideoContentRecord[] newArray(int size) {
            return new VideoContentRecord[size];
        }
    };
}
