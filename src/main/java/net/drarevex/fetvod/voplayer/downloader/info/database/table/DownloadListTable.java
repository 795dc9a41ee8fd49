/*
 * Produces the SQL for download_list, one row per download keyed by download_id. Each row holds
 * start and end times, a friday_id, a state, content and streaming ids with their last and next
 * counterparts, episode names, progress, file and image locations, priority and DRM type.
 * createTable builds the full current schema, while alertTableDrmType gives an ALTER statement
 * that adds only drm_type to a table created without it. Text columns go through quote and numeric
 * ones through literal or a bare append, and the insert and update builders return null when their
 * required input is missing.
 */
package net.drarevex.fetvod.voplayer.downloader.info.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

import net.drarevex.fetvod.voplayer.downloader.info.database.record.DownloadListRecord;

public class DownloadListTable extends DBTable<DownloadListRecord> {

    @Override
    public String getTableName() {
        return "download_list";
    }

    /**
     * Wraps the value's string form in single quotes with inner quotes doubled, so Tom's.mp4
     * becomes 'Tom''s.mp4'. A null argument becomes the text null first.
     */
    private static String quote(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Keeps Number and Boolean values unquoted so integer columns receive numbers. Long 2048 gives
     * 2048, while the String 2048 gives '2048'.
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
        // download_id is the primary key, so a second plain INSERT with the same id fails the
        // constraint instead of replacing the row.
        sb.append("download_id CHAR(32) PRIMARY KEY, ");
        sb.append("start_time DATETIME,");
        sb.append("end_time DATETIME,");
        sb.append("friday_id CHAR(32), ");
        sb.append("download_state INT, ");
        sb.append("content_id INT, ");
        sb.append("content_group_id INT, ");
        sb.append("content_type INT, ");
        sb.append("streaming_id INT, ");
        sb.append("streaming_type INT, ");
        sb.append("episode_name CHAR(16), ");
        sb.append("audio_code CHAR(32), ");
        sb.append("have_subtitle INT, ");
        sb.append("last_content_id INT, ");
        sb.append("next_content_id INT, ");
        sb.append("last_streaming_id INT, ");
        sb.append("next_streaming_id INT, ");
        sb.append("last_episode_name CHAR(16), ");
        sb.append("next_episode_name CHAR(16), ");
        // percent, duration and bit_rate are declared as CHAR(16) text even though they hold
        // measurements, and size is an INT.
        sb.append("percent CHAR(16), ");
        sb.append("size INT, ");
        sb.append("file_path CHAR(255), ");
        sb.append("image_path CHAR(255), ");
        sb.append("image_url CHAR(255), ");
        sb.append("priority INT, ");
        sb.append("duration CHAR(16), ");
        sb.append("bit_rate CHAR(16), ");
        // drm_type is the last column here and is also the one alertTableDrmType adds, so a table
        // created by this statement already has it.
        sb.append("drm_type INT");
        sb.append(")");

        return sb.toString();
    }

    /**
     * Brings a table built without drm_type up to the schema above, and existing rows receive
     * DEFAULT 0. SQLite rejects the statement as a duplicate column if the table already has
     * drm_type, so it only suits tables that lack it.
     */
    public String alertTableDrmType() {
        StringBuilder sb = new StringBuilder();

        sb.append("ALTER TABLE ");
        sb.append(getTableName());
        sb.append(" ");
        sb.append("ADD COLUMN drm_type INT DEFAULT 0;");

        return sb.toString();
    }

    @Override
    public String getInsertSQL(DownloadListRecord record) {
        // Stays null unless the record exists and has a non-empty download_id, so callers must
        // check the result before executing it.
        String sql = null;

        // record object and download id can't be null when insert record
        if (record != null && !TextUtils.isEmpty(record.getDownloadId())) {

            StringBuilder sb = new StringBuilder();

            sb.append("INSERT INTO ");
            sb.append(getTableName());

            // The 28 column names come from the record's key getters. The value list below must
            // keep exactly this order, with one value per column.
            sb.append(" (");
            sb.append(record.getDownloadIdKey());
            sb.append(",");
            sb.append(record.getStartTimeKey());
            sb.append(",");
            sb.append(record.getEndTimeKey());
            sb.append(",");
            sb.append(record.getFridayIdKey());
            sb.append(",");
            sb.append(record.getDownloadStateKey());
            sb.append(",");
            sb.append(record.getContentIdKey());
            sb.append(",");
            sb.append(record.getContentGroupIdKey());
            sb.append(",");
            sb.append(record.getContentTypeKey());
            sb.append(",");
            sb.append(record.getStreamingIdKey());
            sb.append(",");
            sb.append(record.getStreamingTypeKey());
            sb.append(",");
            sb.append(record.getEpisodeNameKey());
            sb.append(",");
            sb.append(record.getAudioCodeKey());
            sb.append(",");
            sb.append(record.getHaveSubtitleKey());
            sb.append(",");
            sb.append(record.getLastContentIdKey());
            sb.append(",");
            sb.append(record.getNextContentIdKey());
            sb.append(",");
            sb.append(record.getLastStreamingIdKey());
            sb.append(",");
            sb.append(record.getNextStreamingIdKey());
            sb.append(",");
            sb.append(record.getLastEpisodeNameKey());
            sb.append(",");
            sb.append(record.getNextEpisodeNameKey());
            sb.append(",");
            sb.append(record.getPercentKey());
            sb.append(",");
            sb.append(record.getSizeKey());
            sb.append(",");
            sb.append(record.getFilePathKey());
            sb.append(",");
            sb.append(record.getImagePathKey());
            sb.append(",");
            sb.append(record.getImageUrlKey());
            sb.append(",");
            sb.append(record.getPriorityKey());
            sb.append(",");
            sb.append(record.getDurationKey());
            sb.append(",");
            sb.append(record.getBitRateKey());
            sb.append(",");
            sb.append(record.getDrmTypeKey());
            sb.append(")");

            // SQLite parses the statement without a space between the closing parenthesis and
            // VALUES.
            sb.append("VALUES ");
            sb.append("(");
            sb.append(quote(record.getDownloadId()));
            sb.append(",");
            // Times are written through quote, so their string form is what gets stored.
            sb.append(quote(record.getStartTime()));
            sb.append(",");
            sb.append(quote(record.getEndTime()));
            sb.append(",");
            sb.append(quote(record.getFridayId()));
            sb.append(",");
            // State, ids and types are appended as bare numbers, matching their INT columns.
            sb.append(record.getDownloadState());
            sb.append(",");
            sb.append(record.getContentId());
            sb.append(",");
            sb.append(record.getContentGroupId());
            sb.append(",");
            sb.append(record.getContentType());
            sb.append(",");
            sb.append(record.getStreamingId());
            sb.append(",");
            sb.append(record.getStreamingType());
            sb.append(",");
            sb.append(quote(record.getEpisodeName()));
            sb.append(",");
            sb.append(quote(record.getAudioCode()));
            sb.append(",");
            // The subtitle flag is stored as 1 or 0 in the INT have_subtitle column.
            sb.append(record.haveSubtitle() ? 1 : 0);
            sb.append(",");
            sb.append(record.getLastContentId());
            sb.append(",");
            sb.append(record.getNextContentId());
            sb.append(",");
            sb.append(record.getLastStreamingId());
            sb.append(",");
            sb.append(record.getNextStreamingId());
            sb.append(",");
            sb.append(quote(record.getLastEpisodeName()));
            sb.append(",");
            sb.append(quote(record.getNextEpisodeName()));
            sb.append(",");
            sb.append(quote(record.getPercent()));
            sb.append(",");
            // size and priority are bare numbers as well, while the surrounding paths, url and
            // progress text are quoted.
            sb.append(record.getSize());
            sb.append(",");
            sb.append(quote(record.getFilePath()));
            sb.append(",");
            sb.append(quote(record.getImagePath()));
            sb.append(",");
            sb.append(quote(record.getImageUrl()));
            sb.append(",");
            sb.append(record.getPriority());
            sb.append(",");
            sb.append(quote(record.getDuration()));
            sb.append(",");
            sb.append(quote(record.getBitRate()));
            sb.append(",");
            // drm_type is quoted here and in getUpdateSQL. SQLite's INT column affinity turns
            // numeric text such as '1' back into the integer 1.
            sb.append(quote(record.getDrmType()));
            sb.append(")");

            sql = sb.toString();
        }

        return sql;
    }

    @Override
    public String getUpdateSQL(ContentValues contentValues, String condition) {
        String sql = null;

        // Returns null when contentValues is null or the condition is empty, so no UPDATE without
        // a WHERE clause is built.
        if (contentValues != null && !TextUtils.isEmpty(condition)) {

            StringBuilder sb = new StringBuilder();

            sb.append("UPDATE ");
            sb.append(getTableName());
            sb.append(" SET ");

            // Each non-null entry whose key names a column adds one column = value pair and a
            // comma, and null values and unknown keys add nothing. With download_state 3 and
            // percent 45% under condition download_id='abc', the result is UPDATE download_list
            // SET download_state = 3,percent = '45%' WHERE download_id='abc', with pairs in
            // valueSet order.
            for (Map.Entry<String, Object> item : contentValues.valueSet()) {

                if (item.getValue() == null) {
                    continue;
                }

                switch (item.getKey()) {
                    // download_id itself can be changed here, which gives the row a new primary
                    // key value.
                    case "download_id":
                        sb.append("download_id");

                        sb.append(" = ");
                        sb.append(quote(item.getValue()));
                        break;
                    case "start_time":
                        sb.append("start_time");

                        sb.append(" = ");
                        sb.append(quote(item.getValue()));
                        break;
                    case "end_time":
                        sb.append("end_time");

                        sb.append(" = ");
                        sb.append(quote(item.getValue()));
                        break;
                    case "friday_id":
                        sb.append("friday_id");

                        sb.append(" = ");
                        sb.append(quote(item.getValue()));
                        break;
                    // Integer columns use literal, so a boxed number is written bare and a string
                    // is still quoted.
                    case "download_state":
                        sb.append("download_state");

                        sb.append(" = ");
                        sb.append(literal(item.getValue()));
                        break;
                    case "content_id":
                        sb.append("content_id");

                        sb.append(" = ");
                        sb.append(literal(item.getValue()));
                        break;
                    case "content_group_id":
                        sb.append("content_group_id");

                        sb.append(" = ");
                        sb.append(literal(item.getValue()));
                        break;
                    case "content_type":
                        sb.append("content_type");

                        sb.append(" = ");
                        sb.append(literal(item.getValue()));
                        break;
                    case "streaming_id":
                        sb.append("streaming_id");

                        sb.append(" = ");
                        sb.append(literal(item.getValue()));
                        break;
                    case "streaming_type":
                        sb.append("streaming_type");

                        sb.append(" = ");
                        sb.append(literal(item.getValue()));
                        break;
                    case "episode_name":
                        sb.append("episode_name");

                        sb.append(" = ");
                        sb.append(quote(item.getValue()));
                        break;
                    case "audio_code":
                        sb.append("audio_code");

                        sb.append(" = ");
                        sb.append(quote(item.getValue()));
                        break;
                    // literal writes a Boolean as the word true or false and an Integer as its
                    // digits, while getInsertSQL stores this flag as 1 or 0.
                    case "have_subtitle":
                        sb.append("have_subtitle");

                        sb.append(" = ");
                        sb.append(literal(item.getValue()));
                        break;
                    case "last_content_id":
                        sb.append("last_content_id");

                        sb.append(" = ");
                        sb.append(literal(item.getValue()));
                        break;
                    case "next_content_id":
                        sb.append("next_content_id");

                        sb.append(" = ");
                        sb.append(literal(item.getValue()));
                        break;
                    case "last_streaming_id":
                        sb.append("last_streaming_id");

                        sb.append(" = ");
                        sb.append(literal(item.getValue()));
                        break;
                    case "next_streaming_id":
                        sb.append("next_streaming_id");

                        sb.append(" = ");
                        sb.append(literal(item.getValue()));
                        break;
                    case "last_episode_name":
                        sb.append("last_episode_name");

                        sb.append(" = ");
                        sb.append(quote(item.getValue()));
                        break;
                    case "next_episode_name":
                        sb.append("next_episode_name");

                        sb.append(" = ");
                        sb.append(quote(item.getValue()));
                        break;
                    // percent is a text column, so the value is quoted even when it looks numeric.
                    case "percent":
                        sb.append("percent");

                        sb.append(" = ");
                        sb.append(quote(item.getValue()));
                        break;
                    case "size":
                        sb.append("size");

                        sb.append(" = ");
                        sb.append(literal(item.getValue()));
                        break;
                    case "file_path":
                        sb.append("file_path");

                        sb.append(" = ");
                        sb.append(quote(item.getValue()));
                        break;
                    case "image_path":
                        sb.append("image_path");

                        sb.append(" = ");
                        sb.append(quote(item.getValue()));
                        break;
                    case "image_url":
                        sb.append("image_url");

                        sb.append(" = ");
                        sb.append(quote(item.getValue()));
                        break;
                    case "priority":
                        sb.append("priority");

                        sb.append(" = ");
                        sb.append(literal(item.getValue()));
                        break;
                    case "duration":
                        sb.append("duration");

                        sb.append(" = ");
                        sb.append(quote(item.getValue()));
                        break;
                    case "bit_rate":
                        sb.append("bit_rate");

                        sb.append(" = ");
                        sb.append(quote(item.getValue()));
                        break;
                    // drm_type is quoted rather than passed through literal; see the note in
                    // getInsertSQL on how its INT column converts the text.
                    case "drm_type":
                        sb.append("drm_type");

                        sb.append(" = ");
                        sb.append(quote(item.getValue()));
                        break;
                    // This continue belongs to the for loop and bypasses the comma append, so keys
                    // outside the schema, such as _id, leave no trace in the statement.
                    default:
                        continue;
                }

                sb.append(",");
            }

            // delete last comma
            sb.deleteCharAt(sb.length() - 1);

            // append where clause
            sb.append(" WHERE ");
            // The condition is appended as is and must be complete SQL with its own escaped
            // literals.
            sb.append(condition);

            sql = sb.toString();
        }

        return sql;
    }

    @Override
    public ArrayList<DownloadListRecord> getRecordList(Cursor cursor) {
        ArrayList<DownloadListRecord> list = null;

        // cursor can't be null
        if (cursor != null) {

            list = new ArrayList<>();

            // Starts before the first row of a fresh cursor, so every row becomes a
            // DownloadListRecord. The cursor is closed afterwards and must not be reused. A null
            // cursor gives null, and an empty one gives an empty list.
            while (cursor.moveToNext()) {
                DownloadListRecord record = new DownloadListRecord(cursor);
                list.add(record);
            }

            cursor.close();
        }

        return list;
    }
}
