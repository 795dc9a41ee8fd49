/*
 * Builds the SQL text for the paymentTag table, which links an integer payment tag to a download
 * id, and turns query cursors into PaymentTagRecord lists. The column names in the update switch
 * match those declared by createTable, so a column added to the schema needs a matching case
 * there. Values are written into the statement text rather than bound, and a null insert statement
 * means the record had no download id.
 */
package net.drarevex.fetvod.voplayer.downloader.info.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

import net.drarevex.fetvod.voplayer.downloader.info.database.record.PaymentTagRecord;

public class PaymentTagTable extends DBTable<PaymentTagRecord> {

    @Override
    public ArrayList<PaymentTagRecord> getRecordList(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        ArrayList<PaymentTagRecord> recordList = new ArrayList<>();
        while (cursor.moveToNext()) {
            recordList.add(new PaymentTagRecord(cursor));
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

        // Pairs appear in valueSet iteration order, and null values are skipped; download_id is
        // quoted through sqlEscapeString while both numeric columns go in as plain text, so
        // {paymentTag=3, download_id=ab} can yield SET paymentTag = 3,download_id = 'ab'.
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            if (entry.getValue() == null) {
                continue;
            }
            switch (entry.getKey()) {
                case "download_id":
                    sql.append("download_id").append(" = ").append(DatabaseUtils.sqlEscapeString(entry.getValue().toString()));
                    break;
                case "paymentTagId":
                    sql.append("paymentTagId").append(" = ").append(entry.getValue().toString());
                    break;
                case "paymentTag":
                    sql.append("paymentTag").append(" = ").append(entry.getValue().toString());
                    break;
                default:
                    continue;
            }
            // A comma follows every written pair; keys no case matches are skipped.
            sql.append(",");
        }
        // Removes the comma left after the last written pair.
        sql.deleteCharAt(sql.length() - 1);

        sql.append(" WHERE ").append(where);
        return sql.toString();
    }

    @Override
    public String getInsertSQL(PaymentTagRecord record) {
        // A record without a download id produces no statement; callers get null and must check
        // for it.
        if (record == null || TextUtils.isEmpty(record.getDownloadId())) {
            return null;
        }

        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO ").append(getTableName());
        sql.append(" (").append(record.getPaymentTagKey()).append(",").append(record.getDownloadIdKey()).append(")");
        sql.append(" VALUES (");
        // Values follow the column order above, tag unquoted and download id escaped, e.g. VALUES
        // (2,'d1').
        sql.append(record.getPaymentTag()).append(",");
        sql.append(DatabaseUtils.sqlEscapeString(String.valueOf(record.getDownloadId())));
        sql.append(")");

        return sql.toString();
    }

    @Override
    public String createTable() {
        return "CREATE TABLE " + getTableName() +
                " ( paymentTagId INTEGER PRIMARY KEY AUTOINCREMENT, paymentTag INT, download_id CHAR(32))";
    }

    @Override
    public String getTableName() {
        return "paymentTag";
    }
}
