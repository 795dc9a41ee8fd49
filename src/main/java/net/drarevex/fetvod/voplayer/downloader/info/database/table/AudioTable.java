/*
 * Maps the audio table, keyed by audio_code and holding an audio_name, to SQL text for the DBTable
 * base class. getInsertSQL builds an upsert for one record, and getUpdateSQL turns ContentValues
 * into a SET list. getRecordList converts a query cursor into AudioRecord objects. The builders
 * only return strings, and text values pass through quote so they land as escaped SQL literals.
 */
package net.drarevex.fetvod.voplayer.downloader.info.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

import net.drarevex.fetvod.voplayer.downloader.info.database.record.AudioRecord;

public class AudioTable extends DBTable<AudioRecord> {

    @Override
    public String getTableName() {
        return "audio";
    }

    /**
     * Escapes through DatabaseUtils.sqlEscapeString, which wraps the text in single quotes and
     * doubles any inner quote, so O'Neil becomes 'O''Neil'; String.valueOf first turns a null
     * argument into the text null.
     */
    private static String quote(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    @Override
    public String createTable() {
        StringBuilder sb = new StringBuilder();

        sb.append("CREATE TABLE ");
        sb.append(getTableName());
        sb.append(" ( ");
        sb.append("audio_code CHAR(32) PRIMARY KEY, ");
        sb.append("audio_name CHAR(32)");
        sb.append(")");

        return sb.toString();
    }

    @Override
    public String getInsertSQL(AudioRecord record) {
        String sql = null;

        // record object and audio code can't be null when insert record
        if (record != null && !TextUtils.isEmpty(record.getAudioCode())) {

            StringBuilder sb = new StringBuilder();

            // REPLACE lets SQLite remove any row with the same audio_code primary key before
            // inserting, so saving a known code again overwrites its name instead of failing.
            sb.append("REPLACE INTO ");
            sb.append(getTableName());

            // Column names come from the record's key getters and must stay in the same order as
            // the values below.
            sb.append(" (");
            sb.append(record.getAudioCodeKey());
            sb.append(",");
            sb.append(record.getAudioNameKey());
            sb.append(")");

            sb.append(" VALUES ");
            sb.append("(");
            sb.append(quote(record.getAudioCode()));
            sb.append(",");
            sb.append(quote(record.getAudioName()));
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

        // Null values and keys that are not audio columns are skipped, because the continue in the
        // default branch moves to the next entry before a comma is added. For {audio_name:
        // English} and condition audio_code='en', the result is UPDATE audio SET audio_name =
        // 'English' WHERE audio_code='en'.
        for (Map.Entry<String, Object> item : contentValues.valueSet()) {

            if (item.getValue() == null) {
                continue;
            }

            switch (item.getKey()) {
                case "audio_code":
                    sb.append("audio_code");

                    sb.append(" = ");
                    sb.append(quote(item.getValue()));
                    break;
                case "audio_name":
                    sb.append("audio_name");

                    sb.append(" = ");
                    sb.append(quote(item.getValue()));
                    break;
                default:
                    continue;
            }

            sb.append(",");
        }

        // delete last comma
        sb.deleteCharAt(sb.length() - 1);

        // append where clause
        sb.append(" WHERE ");
        // The condition is appended verbatim, so the caller supplies it as finished SQL with its
        // literals already escaped.
        sb.append(condition);

        return sb.toString();
    }

    @Override
    public ArrayList<AudioRecord> getRecordList(Cursor cursor) {
        ArrayList<AudioRecord> list = null;

        // cursor can't be null
        if (cursor != null) {

            list = new ArrayList<>();

            // On a fresh cursor moveToNext starts before the first row, so every row is read. The
            // cursor is closed afterwards and must not be read again. A null cursor gives null,
            // and an empty one gives an empty list.
            while (cursor.moveToNext()) {
                AudioRecord record = new AudioRecord(cursor);
                list.add(record);
            }

            cursor.close();
        }

        return list;
    }
}
