/*
 * Builds the SQL text for the thumbnail table, which stores one image URL and local file path per
 * download id, and reads cursor rows back as ThumbnailRecord objects. The update builder
 * recognises only the four column names that createTable declares and ignores any other key.
 * Values are written into the statement text rather than bound; text columns pass through
 * sqlEscapeString.
 */
package net.drarevex.fetvod.voplayer.downloader.info.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

import net.drarevex.fetvod.voplayer.downloader.info.database.record.ThumbnailRecord;

public class ThumbnailTable extends DBTable<ThumbnailRecord> {

    @Override
    public ArrayList<ThumbnailRecord> getRecordList(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        ArrayList<ThumbnailRecord> recordList = new ArrayList<>();
        while (cursor.moveToNext()) {
            recordList.add(new ThumbnailRecord(cursor));
        }
        cursor.close();

        return recordList;
    }

    @Override
    public String getUpdateSQL(ContentValues values, String where) {
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE ");
        sql.append(getTableName());
        sql.append(" SET ");

        for (Map.Entry<String, Object> entry : values.valueSet()) {
            // Null values are skipped entirely, so an update can never set a column to NULL.
            if(entry.getValue() == null){
                continue;
            }
            switch (entry.getKey()) {
                case "download_id":
                    sql.append("download_id").append(" = ").append(DatabaseUtils.sqlEscapeString(entry.getValue().toString()));
                    break;
                case "thumbnailId":
                    // thumbnailId is appended unquoted, while the id, path and URL text are
                    // escaped and quoted.
                    sql.append("thumbnailId").append(" = ").append(entry.getValue().toString());
                    break;
                case "thumbnailPath":
                    sql.append("thumbnailPath").append(" = ").append(DatabaseUtils.sqlEscapeString(entry.getValue().toString()));
                    break;
                case "thumbnailUrl":
                    sql.append("thumbnailUrl").append(" = ").append(DatabaseUtils.sqlEscapeString(entry.getValue().toString()));
                    break;
                default:
                    continue;
            }
            // A comma follows every written pair; unmatched keys are skipped.
            sql.append(",");
        }
        // Removes the comma left after the last written pair.
        sql.deleteCharAt(sql.length() - 1);

        sql.append(" WHERE ").append(where);
        return sql.toString();
    }

    @Override
    public String getInsertSQL(ThumbnailRecord record) {
        // No statement is built without a download id; the caller receives null.
        if (record == null || TextUtils.isEmpty(record.getDownloadId())) {
            return null;
        }

        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO ").append(getTableName());
        sql.append(" (").append(record.getThumbnailUrlKey()).append(",").append(record.getThumbnailPathKey()).append(",")
                .append(record.getDownloadIdKey()).append(")");
        sql.append(" VALUES (");
        // Values match the column order URL, path, download id; a null URL or path becomes the
        // quoted text 'null' via String.valueOf.
        sql.append(DatabaseUtils.sqlEscapeString(String.valueOf(record.getThumbnailUrl()))).append(",")
                .append(DatabaseUtils.sqlEscapeString(String.valueOf(record.getThumbnailPath()))).append(",")
                .append(DatabaseUtils.sqlEscapeString(String.valueOf(record.getDownloadId())));
        sql.append(")");

        return sql.toString();
    }

    @Override
    public String createTable() {
        // thumbnailId is generated by SQLite, so the insert never supplies it.
        return "CREATE TABLE " + getTableName() +
                " ( thumbnailId INTEGER PRIMARY KEY AUTOINCREMENT, thumbnailUrl CHAR(255), " +
                "thumbnailPath CHAR(255), download_id CHAR(32))";
    }

    @Override
    public String getTableName() {
        return "thumbnail";
    }
}
