/*
 * Builds the SQL text for the video_content table, one row per content group with its type,
 * Chinese and English names and three integer flags, and reads rows back as VideoContentRecord
 * objects. Rows are keyed by the content group id, which the caller supplies, so inserts replace
 * an existing row with the same id. alertTableMirrorEnable adds the mirror_enable column to a
 * table that lacks it. Update keys and insert columns must stay aligned with createTable.
 */
package net.drarevex.fetvod.voplayer.downloader.info.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

import net.drarevex.fetvod.voplayer.downloader.info.database.record.VideoContentRecord;

public class VideoContentTable extends DBTable<VideoContentRecord> {

    @Override
    public ArrayList<VideoContentRecord> getRecordList(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        ArrayList<VideoContentRecord> recordList = new ArrayList<>();
        while (cursor.moveToNext()) {
            recordList.add(new VideoContentRecord(cursor));
        }
        cursor.close();

        return recordList;
    }

    @Override
    public String getUpdateSQL(ContentValues values, String where) {
        // Returns null when there are no values or no condition, so this builder never emits an
        // UPDATE without a WHERE clause.
        if (values == null || TextUtils.isEmpty(where)) {
            return null;
        }

        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE ");
        sql.append(getTableName());
        sql.append(" SET ");

        for (Map.Entry<String, Object> entry : values.valueSet()) {
            if(entry.getValue() == null){
                continue;
            }
            switch (entry.getKey()) {
                case "is_r_level":
                    // The flag, id and type columns are written unquoted; only the two name
                    // columns are escaped and quoted.
                    sql.append("is_r_level").append(" = ").append(entry.getValue().toString());
                    break;
                case "is_lust":
                    sql.append("is_lust").append(" = ").append(entry.getValue().toString());
                    break;
                case "chinese_name":
                    sql.append("chinese_name").append(" = ").append(DatabaseUtils.sqlEscapeString(entry.getValue().toString()));
                    break;
                case "content_group_id":
                    sql.append("content_group_id").append(" = ").append(entry.getValue().toString());
                    break;
                case "content_type":
                    sql.append("content_type").append(" = ").append(entry.getValue().toString());
                    break;
                case "english_name":
                    sql.append("english_name").append(" = ").append(DatabaseUtils.sqlEscapeString(entry.getValue().toString()));
                    break;
                case "mirror_enable":
                    sql.append("mirror_enable").append(" = ").append(entry.getValue().toString());
                    break;
                default:
                    continue;
            }
            // A comma follows every written pair; unmatched keys are skipped.
            sql.append(",");
        }
        // Removes the comma after the last written pair.
        sql.deleteCharAt(sql.length() - 1);

        sql.append(" WHERE ").append(where);
        return sql.toString();
    }

    @Override
    public String getInsertSQL(VideoContentRecord record) {
        // A row needs a positive content group id; zero or a negative id yields null.
        if (record == null || record.getContentGroupId() <= 0) {
            return null;
        }

        StringBuilder sql = new StringBuilder();
        // REPLACE INTO lets a repeat insert for the same content_group_id, the primary key,
        // overwrite the stored row instead of failing; inserting group 7 twice leaves one row with
        // the later values.
        sql.append("REPLACE INTO ").append(getTableName());
        sql.append(" (").append(record.getContentGroupIdKey()).append(",")
                .append(record.getContentTypeKey()).append(",")
                .append(record.getChineseNameKey()).append(",")
                .append(record.getEnglishNameKey()).append(",")
                .append(record.getIsRLevelKey()).append(",")
                .append(record.getIsLustKey()).append(",")
                .append(record.getMirrorEnableKey())
                .append(")");
        sql.append(" VALUES (");
        // Values follow the seven columns above in order; the three boolean getters become 1 or 0,
        // and a null name becomes the quoted text 'null'.
        sql.append(record.getContentGroupId()).append(",")
                .append(record.getContentType()).append(",")
                .append(DatabaseUtils.sqlEscapeString(String.valueOf(record.getChineseName()))).append(",")
                .append(DatabaseUtils.sqlEscapeString(String.valueOf(record.getEnglishName()))).append(",")
                .append(record.isRLevel() ? 1 : 0).append(",")
                .append(record.isLust() ? 1 : 0).append(",")
                .append(record.mirrorEnable() ? 1 : 0);
        sql.append(")");

        return sql.toString();
    }

    /**
     * A table built by the current createTable already has mirror_enable, so this ALTER applies
     * only to one without it; existing rows then read 0, and SQLite rejects it if the column
     * already exists.
     */
    public String alertTableMirrorEnable() {
        StringBuilder sql = new StringBuilder();
        sql.append("ALTER TABLE ");
        sql.append(getTableName()).append(" ADD COLUMN ");
        sql.append("mirror_enable");
        sql.append(" INT DEFAULT 0;");

        return sql.toString();
    }

    @Override
    public String createTable() {
        // content_group_id is a plain INT primary key, not autoincrement, so every insert must
        // supply it.
        return "CREATE TABLE " + getTableName() +
                " ( content_group_id INT PRIMARY KEY, content_type INT, chinese_name CHAR(128), " +
                "english_name CHAR(128), is_r_level INT, is_lust INT, mirror_enable INT DEFAULT 0)";
    }

    @Override
    public String getTableName() {
        return "video_content";
    }
}
