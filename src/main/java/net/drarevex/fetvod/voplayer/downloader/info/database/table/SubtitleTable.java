/*
 * Builds the SQL text for the subtitle table, where each row holds one subtitle track of a
 * download: its name, code, local path, URL and default flag. Cursor rows can come back either as
 * SubtitleRecord objects or, through getSubtitleList, as Subtitle objects. Column names in the
 * update switch and the insert column list must stay aligned with createTable. Values are written
 * into the statement text rather than bound; text columns go through sqlEscapeString.
 */
package net.drarevex.fetvod.voplayer.downloader.info.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

import net.drarevex.fetvod.voplayer.downloader.info.database.record.SubtitleRecord;
import net.drarevex.fetvod.voplayer.object.Subtitle;

public class SubtitleTable extends DBTable<SubtitleRecord> {

    @Override
    public ArrayList<SubtitleRecord> getRecordList(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        ArrayList<SubtitleRecord> recordList = new ArrayList<>();
        while (cursor.moveToNext()) {
            recordList.add(new SubtitleRecord(cursor));
        }
        cursor.close();

        return recordList;
    }

    /**
     * Same loop as getRecordList, but each row passes through SubtitleRecord.toSubtitle, so
     * callers get Subtitle objects directly; the cursor is consumed and closed.
     */
    public ArrayList<Subtitle> getSubtitleList(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        ArrayList<Subtitle> downloadList = new ArrayList<>();
        while (cursor.moveToNext()) {
            downloadList.add(new SubtitleRecord(cursor).toSubtitle());
        }
        cursor.close();

        return downloadList;
    }

    @Override
    public String getUpdateSQL(ContentValues values, String where) {
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE ");
        sql.append(getTableName());
        sql.append(" SET ");

        // Entries are not screened for null here; only subtitle_path has its own null branch,
        // which writes the empty quoted string '' in place of a path.
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            switch (entry.getKey()) {
                case "download_id":
                    sql.append("download_id").append(" = ").append(DatabaseUtils.sqlEscapeString(entry.getValue().toString()));
                    break;
                case "is_default":
                    // is_default and subtitle_id are appended unquoted, so their values go into
                    // the SQL as written, e.g. is_default = 1.
                    sql.append("is_default").append(" = ").append(entry.getValue().toString());
                    break;
                case "subtitle_id":
                    sql.append("subtitle_id").append(" = ").append(entry.getValue().toString());
                    break;
                case "subtitle_code":
                    sql.append("subtitle_code").append(" = ").append(DatabaseUtils.sqlEscapeString(entry.getValue().toString()));
                    break;
                case "subtitle_name":
                    sql.append("subtitle_name").append(" = ").append(DatabaseUtils.sqlEscapeString(entry.getValue().toString()));
                    break;
                case "subtitle_path":
                    if (entry.getValue() != null) {
                        sql.append("subtitle_path").append(" = ").append(DatabaseUtils.sqlEscapeString(entry.getValue().toString()));
                    } else {
                        sql.append("subtitle_path").append(" = '").append("").append("'");
                    }
                    break;
                case "subtitle_url":
                    sql.append("subtitle_url").append(" = ").append(DatabaseUtils.sqlEscapeString(entry.getValue().toString()));
                    break;
                default:
                    continue;
            }
            // A comma is added after every written pair; keys no case matches are skipped.
            sql.append(",");
        }
        // Removes the comma after the last written pair before the WHERE clause is added.
        sql.deleteCharAt(sql.length() - 1);

        sql.append(" WHERE ").append(where);
        return sql.toString();
    }

    @Override
    public String getInsertSQL(SubtitleRecord record) {
        // Subtitles are tied to a download, so a record with no download id yields null instead of
        // a statement.
        if (record == null || TextUtils.isEmpty(record.getDownloadId())) {
            return null;
        }

        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO ").append(getTableName());
        sql.append(" (").append(record.getDownloadIdKey()).append(",").append(record.getSubtitleNameKey()).append(",")
                .append(record.getSubtitlePathKey()).append(",").append(record.getSubtitleUrlKey()).append(", ")
                .append(record.getSubtitleCodeKey()).append(", ")
                .append(record.getIsDefaultKey()).append(")");
        sql.append(" VALUES (");
        // Six values in the same order as the six columns above; each text value passes through
        // String.valueOf before escaping, so a null name, path, URL or code is stored as the text
        // 'null', and the boolean default flag becomes 1 or 0.
        sql.append(DatabaseUtils.sqlEscapeString(String.valueOf(record.getDownloadId()))).append(",")
                .append(DatabaseUtils.sqlEscapeString(String.valueOf(record.getSubtitleName()))).append(",")
                .append(DatabaseUtils.sqlEscapeString(String.valueOf(record.getSubtitlePath()))).append(",")
                .append(DatabaseUtils.sqlEscapeString(String.valueOf(record.getSubtitleUrl()))).append(",")
                .append(DatabaseUtils.sqlEscapeString(String.valueOf(record.getSubtitleCode()))).append(",")
                .append(record.isDefault() ? 1 : 0);
        sql.append(")");

        return sql.toString();
    }

    @Override
    public String createTable() {
        // subtitle_id is generated by SQLite, which is why the insert leaves it out.
        return "CREATE TABLE " + getTableName() +
                " ( subtitle_id INTEGER PRIMARY KEY AUTOINCREMENT, download_id CHAR(32), subtitle_name CHAR(16), " +
                "subtitle_path CHAR(255), subtitle_url CHAR(255), subtitle_code CHAR(16),is_default INT) ";
    }

    @Override
    public String getTableName() {
        return "subtitle";
    }
}
