/*
 * Generates the SQL for the member table, one row per friday_id holding an expiry date, a member
 * type and a paid flag. Inserts are written as REPLACE, so saving a member whose friday_id already
 * exists overwrites that row. Updates are assembled from ContentValues, and getRecordList turns a
 * query cursor into MemberRecord objects. Text goes through quote, and numbers go through literal
 * or a bare append.
 */
package net.drarevex.fetvod.voplayer.downloader.info.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

import net.drarevex.fetvod.voplayer.downloader.info.database.record.MemberRecord;

public class MemberTable extends DBTable<MemberRecord> {

    @Override
    public String getTableName() {
        return "member";
    }

    /**
     * Wraps the escaped string form of the value in single quotes, doubling any inner quote. A
     * null argument becomes the text null first.
     */
    private static String quote(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Passes Number and Boolean values through unquoted, so member_type 2 is written as 2, while
     * any String stays quoted.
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
        // friday_id is the primary key that the REPLACE in getInsertSQL uses to find the row to
        // overwrite.
        sb.append("friday_id CHAR(32) PRIMARY KEY, ");
        sb.append("expired_date DATETIME, ");
        sb.append("member_type INT, ");
        sb.append("is_member_paid INT");
        sb.append(")");

        return sb.toString();
    }

    @Override
    public String getInsertSQL(MemberRecord record) {
        // Stays null for a null record or an empty friday_id, so callers must check the result
        // before executing it.
        String sql = null;

        // record object and friday id can't be null when insert record
        if (record != null && !TextUtils.isEmpty(record.getFridayId())) {

            StringBuilder sb = new StringBuilder();

            sb.append("REPLACE INTO ");
            sb.append(getTableName());

            // Column names come from the record's key getters and pair position by position with
            // the values below.
            sb.append(" (");
            sb.append(record.getFridayIdKey());
            sb.append(",");
            sb.append(record.getExpiredDateKey());
            sb.append(",");
            sb.append(record.getMemberTypeKey());
            sb.append(",");
            sb.append(record.getIsMemberPaidKey());
            sb.append(")");

            sb.append(" VALUES ");
            sb.append("(");
            // Values follow the column order above: the id and expiry date are quoted, the member
            // type is bare, and the paid flag is written as 1 or 0.
            sb.append(quote(record.getFridayId()));
            sb.append(",");
            sb.append(quote(record.getExpiredDate()));
            sb.append(",");
            sb.append(record.getMemberType());
            sb.append(",");
            sb.append(record.isMemberPaid() ? 1 : 0);
            sb.append(")");

            sql = sb.toString();
        }

        return sql;
    }

    @Override
    public String getUpdateSQL(ContentValues contentValues, String condition) {
        String sql = null;

        // A null contentValues or an empty condition yields null, so no unconditional UPDATE is
        // produced.
        if (contentValues != null && !TextUtils.isEmpty(condition)) {
            StringBuilder sb = new StringBuilder();

            sb.append("UPDATE ");
            sb.append(getTableName());
            sb.append(" SET ");

            // Null values and keys outside the schema are skipped without a comma. With
            // member_type 2 and is_member_paid 1 under condition friday_id='m1', the result is
            // UPDATE member SET member_type = 2,is_member_paid = 1 WHERE friday_id='m1', with
            // pairs in valueSet order.
            for (Map.Entry<String, Object> item : contentValues.valueSet()) {

                if (item.getValue() == null) {
                    continue;
                }

                switch (item.getKey()) {
                    case "friday_id":
                        sb.append("friday_id");

                        sb.append(" = ");
                        sb.append(quote(item.getValue()));
                        break;
                    case "expired_date":
                        sb.append("expired_date");

                        sb.append(" = ");
                        sb.append(quote(item.getValue()));
                        break;
                    case "member_type":
                        sb.append("member_type");

                        sb.append(" = ");
                        sb.append(literal(item.getValue()));
                        break;
                    // literal writes a Boolean as true or false and an Integer as its digits,
                    // while getInsertSQL stores this flag as 1 or 0.
                    case "is_member_paid":
                        sb.append("is_member_paid");

                        sb.append(" = ");
                        sb.append(literal(item.getValue()));
                        break;
                    default:
                        // This continue applies to the for loop, so the comma append is bypassed
                        // for unknown keys.
                        continue;
                }

                sb.append(",");
            }

            // delete last comma
            sb.deleteCharAt(sb.length() - 1);

            // append where clause
            sb.append(" WHERE ");
            // The condition is appended verbatim and must be complete SQL with its literals
            // already escaped.
            sb.append(condition);

            sql = sb.toString();
        }

        return sql;
    }

    @Override
    public ArrayList<MemberRecord> getRecordList(Cursor cursor) {
        ArrayList<MemberRecord> list = null;

        // cursor can't be null
        if (cursor != null) {

            list = new ArrayList<>();

            // Reads from before the first row of a fresh cursor and closes the cursor afterwards,
            // so callers must not reuse it. A null cursor gives null, and an empty one gives an
            // empty list.
            while (cursor.moveToNext()) {
                MemberRecord record = new MemberRecord(cursor);
                list.add(record);
            }

            cursor.close();
        }

        return list;
    }
}
