/*
 * Builds the SQL for the chapter table, whose rows point to a download through download_id and
 * carry a name, type, time, path and url. Shared delete and query text comes from DBTable, while
 * this class supplies the schema, insert, update and cursor-to-ChapterRecord conversion. Text
 * values go through quote, and numeric columns in updates go through literal, so quoting follows
 * each column's type.
 */
package net.drarevex.fetvod.voplayer.downloader.info.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

import net.drarevex.fetvod.voplayer.downloader.info.database.record.ChapterRecord;

public class ChapterTable extends DBTable<ChapterRecord> {

    @Override
    public String getTableName() {
        return "chapter";
    }

    /**
     * Wraps the value's string form in single quotes and doubles inner quotes, so a path like
     * a'b.ts becomes 'a''b.ts'.
     */
    private static String quote(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Numbers and Booleans are written bare via toString, so Integer 3 gives 3 and Boolean true
     * gives true. Anything else, such as the String 3, is quoted as '3'.
     */
    private static String literal(Object value) {
        if (value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        return quote(value);
    }

    @Override
    public String createTable() {
        StringBuilder sb = new StringBuilder();

        sb.append("CREATE TABLE ");
        sb.append(getTableName());
        sb.append(" ( ");
        // chapter_id is an AUTOINCREMENT key that SQLite assigns, which is why getInsertSQL leaves
        // it out of its column list.
        sb.append("chapter_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sb.append("download_id CHAR(32), ");
        sb.append("chapter_name CHAR(32), ");
        sb.append("chapter_type INT, ");
        sb.append("chapter_time INT, ");
        sb.append("chapter_path CHAR(255), ");
        sb.append("chapter_url CHAR(255)");
        sb.append(")");

        return sb.toString();
    }

    @Override
    public String getInsertSQL(ChapterRecord record) {
        // Stays null unless the record exists and has a non-empty download_id, so callers must
        // check the result before executing it.
        String sql = null;

        // record object and download id can't be null when insert record
        if (record != null && !TextUtils.isEmpty(record.getDownloadId())) {

            StringBuilder sb = new StringBuilder();

            // Plain INSERT fits here because the generated chapter_id keeps rows distinct, so
            // several chapters may share one download_id.
            sb.append("INSERT INTO ");
            sb.append(getTableName());

            // The six column names come from the record's key getters, and the value list below
            // must keep exactly this order.
            sb.append(" (");
            sb.append(record.getDownloadIdKey());
            sb.append(",");
            sb.append(record.getChapterNameKey());
            sb.append(",");
            sb.append(record.getChapterTypeKey());
            sb.append(",");
            sb.append(record.getChapterTimeKey());
            sb.append(",");
            sb.append(record.getChapterPathKey());
            sb.append(",");
            sb.append(record.getChapterUrlKey());
            sb.append(")");

            sb.append(" VALUES ");
            sb.append("(");
            sb.append(quote(record.getDownloadId()));
            sb.append(",");
            sb.append(quote(record.getChapterName()));
            sb.append(",");
            // Type and time are appended as bare numbers, matching their INT columns.
            sb.append(record.getChapterType());
            sb.append(",");
            sb.append(record.getChapterTime());
            sb.append(",");
            sb.append(quote(record.getChapterPath()));
            sb.append(",");
            sb.append(quote(record.getChapterUrl()));
            sb.append(")");

            sql = sb.toString();
        }

        return sql;
    }

    @Override
    public String getUpdateSQL(ContentValues contentValues, String condition) {
        StringBuilder sb = new StringBuilder();

        sb.append("UPDATE ");
        sb.append(getTableName());
        sb.append(" SET ");

        // Null values and keys outside the schema are skipped without a comma. An entry
        // chapter_time 120 with condition chapter_id=5 yields UPDATE chapter SET chapter_time =
        // 120 WHERE chapter_id=5. The pairs follow the iteration order of valueSet.
        for (Map.Entry<String, Object> item : contentValues.valueSet()) {

            if (item.getValue() == null) {
                continue;
            }

            switch (item.getKey()) {
                // chapter_id can be rewritten here, even though inserts never set it.
                case "chapter_id":
                    sb.append("chapter_id");

                    sb.append(" = ");
                    sb.append(literal(item.getValue()));
                    break;
                case "download_id":
                    sb.append("download_id");

                    sb.append(" = ");
                    sb.append(quote(item.getValue()));
                    break;
                case "chapter_name":
                    sb.append("chapter_name");

                    sb.append(" = ");
                    sb.append(quote(item.getValue()));
                    break;
                case "chapter_type":
                    sb.append("chapter_type");

                    sb.append(" = ");
                    sb.append(literal(item.getValue()));
                    break;
                case "chapter_time":
                    sb.append("chapter_time");

                    sb.append(" = ");
                    sb.append(literal(item.getValue()));
                    break;
                case "chapter_path":
                    sb.append("chapter_path");

                    sb.append(" = ");
                    sb.append(quote(item.getValue()));
                    break;
                case "chapter_url":
                    sb.append("chapter_url");

                    sb.append(" = ");
                    sb.append(quote(item.getValue()));
                    break;
                default:
                    // This continue applies to the enclosing for loop, so the comma append below
                    // is bypassed for unknown keys.
                    continue;
            }

            sb.append(",");
        }

        // delete last comma
        sb.deleteCharAt(sb.length() - 1);

        // append where clause
        sb.append(" WHERE ");
        // The condition is used as given, so it must already be valid SQL with escaped literals.
        sb.append(condition);

        return sb.toString();
    }

    @Override
    public ArrayList<ChapterRecord> getRecordList(Cursor cursor) {
        ArrayList<ChapterRecord> list = null;

        // cursor can't be null
        if (cursor != null) {

            list = new ArrayList<>();

            // Reads from before the first row of a fresh cursor and closes it when done. A null
            // cursor returns null, and an empty one returns an empty list.
            while (cursor.moveToNext()) {
                ChapterRecord record = new ChapterRecord(cursor);
                list.add(record);
            }

            cursor.close();
        }

        return list;
    }
}
