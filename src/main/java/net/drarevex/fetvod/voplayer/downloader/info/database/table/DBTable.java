/*
 * Defines the contract each table class fills in: its name, schema, insert, update and cursor
 * conversion. It also supplies the delete and select text built from the subclass's getTableName.
 * These methods only assemble SQL strings for the caller to run.
 */
package net.drarevex.fetvod.voplayer.downloader.info.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;

public abstract class DBTable<T>  {

    public abstract String getTableName();

    public abstract String createTable();

    public abstract String getInsertSQL(T record);

    public abstract String getUpdateSQL(ContentValues contentValues, String condition);

    /**
     * Returns null for a null or empty condition, so this method never produces a DELETE without a
     * WHERE clause.
     */
    public String getDeleteSQL(String condition) {
        String sql = null;

        if (!TextUtils.isEmpty(condition)) {
            StringBuilder sb = new StringBuilder();

            sb.append("DELETE FROM ");
            sb.append(getTableName());
            sb.append(" WHERE ");
            sb.append(condition);

            sql = sb.toString();
        }

        return sql;
    }

    /**
     * Clauses are added in the order SQL requires (WHERE, GROUP BY, HAVING, ORDER BY), each only
     * when non-empty, and a null column array selects *. For columns {audio_code, audio_name} and
     * orderBy audio_name on the audio table, the result is SELECT audio_code, audio_name FROM
     * audio ORDER BY audio_name.
     */
    public String getQuerySQL(String[] columnNames, String condition, String groupBy,
                              String having, String orderBy) {

        StringBuilder sb = new StringBuilder();

        if (columnNames != null) {
            sb.append("SELECT ");

            for (int index = 0; index < columnNames.length; index++) {
                if (index == 0) {
                    sb.append(columnNames[index]);
                } else {
                    sb.append(", ");
                    sb.append(columnNames[index]);
                }
            }

            sb.append(" FROM ");
            sb.append(getTableName());
        } else {
            sb.append("SELECT * FROM ");
            sb.append(getTableName());
        }

        // add where condition
        if (!TextUtils.isEmpty(condition)) {
            sb.append(" WHERE ");
            sb.append(condition);
        }

        if (!TextUtils.isEmpty(groupBy)) {
            sb.append(" GROUP BY ");
            sb.append(groupBy);
        }

        if (!TextUtils.isEmpty(having)) {
            sb.append(" HAVING ");
            sb.append(having);
        }

        // add order by
        if (!TextUtils.isEmpty(orderBy)) {
            sb.append(" ORDER BY ");
            sb.append(orderBy);
        }

        return sb.toString();
    }

    public abstract ArrayList<T> getRecordList(Cursor cursor);
}
