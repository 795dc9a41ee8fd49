/*
 * Reads program schedules for three kinds of channel from per-channel SQLite tables and turns
 * matching rows into AdSchedule objects. The table name is a prefix chosen by content type ("ch",
 * "vch" or "pch") plus the channel id, passed through quoteTableName. Lookups that build an
 * AdSchedule first query with CHANNEL_COLUMNS and retry with BASIC_COLUMNS on an SQLiteException.
 * The fetch methods run those lookups on a cached thread pool and post results to the helper's
 * main handler, using this object as the token so destroy() can remove them. VOD-channel lookups
 * combine getExpiryTime (sum of lengths) and getLastUpdateTime (earliest start) to map the current
 * time into one repeating cycle.
 */
package com.normedex.sdk;

import media.playback.AdSchedule;
import media.playback.ContentItem;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.normedex.sdk.utils.Log;
import com.normedex.sdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class ScheduleDataSource implements ChannelDataSource {
    private static final String TAG = "o";

    /**
     * Columns requested first by every row query that builds an AdSchedule; it is the only list
     * with ep_number, which toScheduleItem reads inside its own try.
     */
    private final String[] CHANNEL_COLUMNS = new String[]{
            "id",
            "asset_id",
            "content_id",
            "callsign",
            "title",
            "length",
            "content_type",
            "time_codes",
            "timecode_durations",
            "start_time",
            "end_time",
            "rating",
            "subtitle",
            "description_id",
            "ep_number"
    };

    /**
     * The CHANNEL_COLUMNS list without ep_number, used as the retry projection whenever the first
     * query throws SQLiteException.
     */
    private final String[] BASIC_COLUMNS = new String[]{
            "id",
            "asset_id",
            "content_id",
            "callsign",
            "title",
            "length",
            "content_type",
            "time_codes",
            "timecode_durations",
            "start_time",
            "end_time",
            "rating",
            "subtitle",
            "description_id"
    };

    /**
     * Each fetch method submits one task here; the cached pool creates threads as needed, so
     * concurrent fetches don't queue behind one another.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private LitvDatabaseHelper database = null;
    private Handler handler;

    /**
     * The handler is taken once from the helper; every result from the fetch methods is posted on
     * it.
     */
    public ScheduleDataSource(LitvDatabaseHelper db) {
        database= db;
        handler = db.getMainHandler();
    }

    /**
     * Gives the length of one VOD cycle as SUM(length) over all rows of the "vch" table, or 0 when
     * the query throws, returns no cursor, or the cursor is closed or empty. For example, rows of
     * length 600000, 900000 and 300000 give 1800000, which findCurrentProgram uses as the modulus.
     */
    @Override
    public long getExpiryTime(String channelId) {

        String query;
        Cursor cursor;
        long vodChannelLength = 0;
        String tableName = quoteTableName("vch" + channelId);
        // The query yields a single aggregate row, so the ORDER BY clause has no effect on the
        // sum.
        query = "SELECT SUM(length) FROM " + tableName + " order by start_time ASC";

        try {
            cursor = database.rawQuery2(query);
            if (cursor == null) {
                return 0;
            }
        } catch (SQLiteException e) {
            return vodChannelLength;

        } catch (IllegalStateException e) {
            return vodChannelLength;
        }

        if (cursor.isClosed()) {
            return 0;
        }

        try {
            int count = cursor.getCount();
            Log.trace(TAG, "categoryCursor count = " + count);
            if (count <= 0) {
                cursor.close();
                return 0;
            }
        } catch (IllegalStateException e) {
            cursor.close();
            return vodChannelLength;

        } catch (SQLiteDatabaseCorruptException e) {
            cursor.close();
            return vodChannelLength;
        }

        // Column 0 is the SUM, the only value selected.
        cursor.moveToFirst();
        vodChannelLength = cursor.getLong(0);
        Log.d(TAG, " getVodChannelLength = " + vodChannelLength);
        cursor.close();

        return vodChannelLength;
    }

    /**
     * Returns the earliest-starting row of the VOD table whose asset_id equals assetId, typed
     * "vod-channel", or null when the query fails or nothing matches.
     */
    @Override
    public AdSchedule findPreviousProgram(String channelId, String assetId) {
        String tableName = quoteTableName("vch" + channelId);
        // sqlEscapeString wraps the value in single quotes and doubles any quote inside it, so the
        // id stays one SQL literal; String.valueOf turns a null assetId into the text "null".
        String sqlWhere = "asset_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(assetId));
        Cursor cursor;

        try {
            cursor = database.queryTableWhere(tableName, CHANNEL_COLUMNS, sqlWhere, "start_time ASC");

        } catch (SQLiteException exception) {
            try {
                cursor = database.queryTableWhere(tableName, BASIC_COLUMNS, sqlWhere, "start_time ASC");
            } catch (SQLiteException e) {
                return null;
            }
        }
        if( cursor == null || cursor.isClosed()) return null;

        int count = cursor.getCount();
        Log.trace(TAG, "categoryCursor count = " + count);
        if (count <= 0) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        AdSchedule scheduleItem = toScheduleItem("vod-channel", cursor);
        cursor.close();
        return scheduleItem;
    }

    /**
     * Picks the table and the instant to look up from the content type, then returns the
     * earliest-starting row whose interval covers that instant; an unknown type gives null. For
     * "channel" baseTime stays 0, so that is the value passed to setCurrentTime.
     */
    @Override
    public AdSchedule findCurrentProgram(String contentType, String channelId) {
        long now = System.currentTimeMillis();
        String tableName;
        long baseTime = 0;
        String sqlWhere;

        if ("channel".equals(contentType)) {
            tableName = quoteTableName("ch" + channelId);
            // The window is half-open, start_time <= now < end_time, so an instant equal to a
            // boundary belongs to the program that starts there.
            sqlWhere = "end_time > '" + now + "' AND start_time <= '" + now + "'";

        } else if ("vod-channel".equals(contentType)) {
            tableName = quoteTableName("vch" + channelId);
            long length = getExpiryTime(channelId);
            // A length of 0 means an empty table or a failed query; returning here also keeps the
            // modulo below from dividing by zero.
            if (length <= 0) {
                return null;
            }

            // VOD channels loop their schedule, so map the current time into one cycle
            long startTime = getLastUpdateTime(channelId);
            // Example: startTime 1000, length 600, now 2500 gives (1500 % 600) + 1000 = 1300. If
            // now is before startTime the Java remainder is negative, so baseTime falls before the
            // earliest start_time and no row matches.
            baseTime = (now - startTime)%length + startTime;
            sqlWhere = "end_time > '" + baseTime + "' AND start_time <= '" + baseTime + "'";

        } else if ("playout-channel".equals(contentType)) {
            tableName = quoteTableName("pch" + channelId);

            // Playout channels use wall-clock time like live channels, but record it as the item's
            // current time.
            baseTime = now;
            sqlWhere = "end_time > '" + baseTime + "' AND start_time <= '" + baseTime + "'";

        } else {
            return null;
        }

        Cursor cursor;
        try {
            cursor = database.queryTableWhere(tableName, CHANNEL_COLUMNS, sqlWhere, "start_time ASC");

        } catch (SQLiteException exception) {
            Log.d(TAG, "getScheduleNowPlaying " + tableName + ", SQLiteException " + exception.getMessage());
            try {
                cursor = database.queryTableWhere(tableName, BASIC_COLUMNS, sqlWhere, "start_time ASC");
            } catch (SQLiteException e) {
                return null;
            }
        }
        if( cursor == null ) {
            Log.d(TAG, "getScheduleNowPlaying " + tableName + ", categoryCursor = null");
            return null;
        }

        int count = cursor.getCount();
        Log.trace(TAG, "getScheduleNowPlaying " + tableName + ", categoryCursor count = " + count);
        if (count <= 0) {
            cursor.close();
            return null;
        }

        cursor.moveToFirst();
        AdSchedule scheduleItem = toScheduleItem(contentType, cursor);
        scheduleItem.setChannelType(contentType);
        // For VOD channels the item carries the in-cycle instant, not wall-clock time.
        scheduleItem.setCurrentTime(baseTime);
        cursor.close();
        return scheduleItem;
    }

    /**
     * Looks up the earliest-starting row of the "pch" table whose asset_id equals assetId and
     * types it "playout-channel"; null on query failure or no match.
     */
    @Override
    public AdSchedule findNextProgram(String channelId, String assetId) {
        String tableName = quoteTableName("pch" + channelId);
        String sqlWhere = "asset_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(assetId));
        Log.info(TAG, "stationId = " + channelId + "assetId = " + assetId);

        Cursor cursor;
        try {
            cursor = database.queryTableWhere(tableName, CHANNEL_COLUMNS, sqlWhere, "start_time ASC");

        } catch (SQLiteException exception) {
            try {
                cursor = database.queryTableWhere(tableName, BASIC_COLUMNS, sqlWhere, "start_time ASC");
            } catch (SQLiteException e) {
                return null;
            }

        }
        if( cursor == null || cursor.isClosed()) return null;
        int count = cursor.getCount();
        Log.trace(TAG, "categoryCursor count = " + count);
        if (count <= 0) {
            cursor.close();
            return null;
        }

        cursor.moveToFirst();
        AdSchedule scheduleItem = toScheduleItem("playout-channel", cursor);
        cursor.close();
        scheduleItem.setChannelType("playout-channel");
        return scheduleItem;
    }

    /**
     * Copies the cursor's current row into a new AdSchedule, so the caller must first move the
     * cursor onto a row. Columns are found by name, which lets either projection work. Column and
     * setter names differ: length feeds setPostRollDuration, time_codes feeds setMidRollDurations
     * and timecode_durations feeds setMidRollOffsets. ep_number goes to setState.
     */
    private AdSchedule toScheduleItem(String contentType, Cursor cursor) {
        AdSchedule programEntry = new AdSchedule();
        programEntry.setProgramId(cursor.getInt(cursor.getColumnIndex("id")));
        programEntry.setAssetId(cursor.getString(cursor.getColumnIndex("asset_id")));
        programEntry.setContentId(cursor.getString(cursor.getColumnIndex("content_id")));
        programEntry.setCallsign(cursor.getString(cursor.getColumnIndex("callsign")));
        programEntry.setAdTitle(cursor.getString(cursor.getColumnIndex("title")));
        programEntry.setPostRollDuration(cursor.getLong(cursor.getColumnIndex("length")));
        programEntry.setContentType(cursor.getString(cursor.getColumnIndex("content_type")));
        programEntry.setMidRollDurations(cursor.getString(cursor.getColumnIndex("time_codes")));
        programEntry.setMidRollOffsets(cursor.getString(cursor.getColumnIndex("timecode_durations")));
        programEntry.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
        programEntry.setEndTime(cursor.getLong(cursor.getColumnIndex("end_time")));
        programEntry.setRating(cursor.getInt(cursor.getColumnIndex("rating")));
        programEntry.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
        programEntry.setDescriptionId(cursor.getInt(cursor.getColumnIndex("description_id")));
        programEntry.setChannelType(contentType);

        // With BASIC_COLUMNS there is no ep_number, so getColumnIndexOrThrow throws
        // IllegalArgumentException; the catch logs it and the item is returned without a state.
        try {
            int episode = -1;
            int epNumberIndex = cursor.getColumnIndexOrThrow("ep_number");
            if( epNumberIndex != -1 ) {
                episode = cursor.getInt(epNumberIndex);
                programEntry.setState( episode );
                Log.info(TAG, " setEpNumber = " + episode);

            } else {
                Log.d(TAG, " epNumberIndex = -1 ");
            }

        } catch( Exception e ) {
            Log.d(TAG, " e"+e.getMessage());
        }

        return programEntry;
    }

    /**
     * Shared by the three list fetches: returns an open cursor holding at least one row, which the
     * caller must close, or reports an error to the callback and returns null. A failed retry
     * query reports ERR0x0009706, a null cursor ERR0x0000716 and an empty result ERR0x0000703.
     */
    private Cursor queryCursor(String tableName, String sqlWhere, String sortOrder, String channelId,
                               ProgramListCallback okCallback) {

        Cursor cursor;
        try {
            cursor = database.queryTableWhere(tableName, CHANNEL_COLUMNS, sqlWhere, sortOrder);

        }catch (SQLiteException exception) {
            // older tables have no ep_number column
            try {
               cursor = database.queryTableWhere(tableName, BASIC_COLUMNS, sqlWhere, "start_time ASC");
            } catch (SQLiteException e) {
                if ( okCallback != null) {
                    okCallback.onError( "ERR0x0009706", app.errors2.ErrorCodes.LiAdsErrorMessages.dataAccessMessage7);
                }
                // Logs the first query's exception, which triggered the retry.
                Log.d(TAG, " createCursor tableName = " + tableName + ", "+sqlWhere+", SqliteException = " + exception.getMessage());
                return null;
            }
        }
        if( cursor == null ) {
            okCallback.onError( "ERR0x0000716", app.errors2.ErrorCodes.LiAdsErrorMessages.dataAccessMessage7);
            Log.d(TAG, " createCursor tableName = " + tableName + ", "+sqlWhere+",  categoryCursor = null");
            return null;
        }

        int cursorCount = cursor.getCount();
        Log.trace(TAG, "categoryCursor count = " + cursorCount);
        // An empty result becomes an error instead of an empty list, so onPrograms from the three
        // list fetches only ever gets lists with at least one item.
        if (cursorCount <= 0) {
            cursor.close();
            if ( okCallback != null) {
                okCallback.onError("ERR0x0000703", app.errors2.ErrorCodes.LiAdsErrorMessages.scheduleInfoErrorMessage);
            }
            Log.d(TAG, " createCursor tableName = " + tableName + ", "+sqlWhere+",  cursorCount < 0, return null");
            return null;
        }

        return cursor;
    }

    /**
     * Reads the "description" column of the shared "description" table for the given id, returning
     * "" on failure or no match. descriptionId is an int, so the quoted WHERE literal holds only
     * digits and an optional minus sign.
     */
    @Override
    public String getChannelName(int descriptionId) {
        String name = "";
        String sqlWhere = "id = '"+descriptionId+"'";
        String[] target = new String[]{
                "description"
        };

        Cursor cursor;
        try {
            String tableName = "description";
            cursor = database.queryTableWhere(tableName, target, sqlWhere, "id ASC");
            if( cursor == null ) {
                return name;
            }
        } catch (SQLiteException e) {
            return name;
        }

        int count = cursor.getCount();
        Log.trace(TAG, "categoryCursor count = " + count);
        if (count <= 0) {
            cursor.close();
            return "";
        }
        cursor.moveToFirst();

        name = cursor.getString(cursor.getColumnIndex("description"));
        cursor.close();

        return name;
    }

    /**
     * Finds the row airing now in the channel's table, reads its description_id and returns the
     * matching description text through getChannelName; "" for an unknown type, a failed query or
     * no current row. VOD channels are matched against wall-clock now, without the cycle mapping
     * used in findCurrentProgram.
     */
    @Override
    public String getChannelUrl(String contentType,String channelId) {
        String tableName;
        long now = System.currentTimeMillis();

        if ("channel".equals(contentType)) {
            tableName = quoteTableName("ch" + channelId);

        } else if ("vod-channel".equals(contentType)) {
            tableName = quoteTableName("vch" + channelId);

        } else if ("playout-channel".equals(contentType)) {
            tableName = quoteTableName("pch" + channelId);

        } else {
            return "";
        }

        String sqlWhere = "end_time > '" + now + "' AND start_time <= '" + now + "'";
        String[] target = new String[]{
                "description_id"
        };

        Cursor cursor;
        try {
            cursor = database.queryTableWhere(tableName, target, sqlWhere, "start_time ASC");

        } catch (SQLiteException exception) {
            return "";
        }
        if( cursor == null || cursor.isClosed()) return "";

        int count = cursor.getCount();
        Log.trace(TAG, "categoryCursor count = " + count);
        if (count <= 0) {
            cursor.close();
            return "";
        }
        cursor.moveToFirst();

        // Column 0 is description_id, the only column requested.
        int descriptionId = cursor.getInt(0);
        cursor.close();
        return getChannelName(descriptionId);
    }

    /**
     * Runs getChannelName on the pool and posts the name to the main handler; after destroy() the
     * handler is null and the result is dropped.
     */
    @Override
    public void fetchChannelNames(final int descriptionId, final StringCallback callback) {

        executor.submit(new Runnable() {
            @Override
            public void run() {
                final String name = getChannelName(descriptionId);

                Handler handler = getHandler(ScheduleDataSource.this);
                if( handler == null ) return;

                // Posting at the current uptime queues the callback to run as soon as possible,
                // while the token lets destroy() remove it before it runs.
                handler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        if( callback == null ) {
                            return;
                        }

                        callback.onResult(name);
                    }
                }, ScheduleDataSource.this, SystemClock.uptimeMillis());

            }
        });

    }

    /**
     * Dispatches on a pool thread by content type: "channel" goes to fetchProgramsByTime,
     * "vod-channel" to refreshPrograms and "playout-channel" to loadProgramsAhead. Each one
     * reports through the adapter below, so both success and error reach the caller on the
     * handler's thread.
     */
    @Override
    public void fetchProgramsAt(final String contentType, final String channelId, final long timeMills,
                                final ProgramListCallback callback) {

        executor.submit(new Runnable() {
            @Override
            public void run() {
                // forwards results to the caller on the handler's thread
                ProgramListCallback callbackAdapter = new ProgramListCallback() {

                    @Override
                    public void onError( String statusCode, final String messsage) {
                        Handler handler = getHandler(ScheduleDataSource.this);
                        if( handler == null ) return;

                        final String statusCode2 = statusCode;
                        handler.postAtTime(new Runnable() {
                            @Override
                            public void run() {
                                if( callback == null ) {
                                    return;
                                }
                                callback.onError(statusCode2, messsage);
                            }
                        }, ScheduleDataSource.this, SystemClock.uptimeMillis());
                    }

                    @Override
                    public void onPrograms(final ArrayList<AdSchedule> programsInfoData) {
                        Handler handler = getHandler(ScheduleDataSource.this);
                        if( handler == null ) return;

                        handler.postAtTime(new Runnable() {
                            @Override
                            public void run() {
                                if( callback == null ) {
                                    return;
                                }
                                callback.onPrograms(programsInfoData);
                            }
                        }, ScheduleDataSource.this, SystemClock.uptimeMillis());
                    }
                };

                if (contentType.equals("channel")) {
                    fetchProgramsByTime(channelId+"", timeMills, callbackAdapter);

                } else if (contentType.equals("vod-channel")) {
                    refreshPrograms(channelId+"", timeMills, callbackAdapter);

                } else if (contentType.equals("playout-channel")) {
                    loadProgramsAhead(channelId+"", timeMills, callbackAdapter);

                } else {
                    // An unknown type is still reported through the adapter, as ERR0x0000519, so
                    // it arrives on the handler's thread like every other result.
                    Handler handler = getHandler(ScheduleDataSource.this);
                    if( handler == null ) return;
                    callbackAdapter.onError("ERR0x0000519",
                            "content type " + contentType + " not support!");
                }
            }
        });
    }

    /**
     * Lists playout rows that end after timeMills in start order, or every row when timeMills <=
     * 0, because the filter is then left null. A null callback returns at once without querying.
     */
    @Override
    public void loadProgramsAhead(String channelId, long timeMills, ProgramListCallback okCallback) {
        if (okCallback == null) {
            return;
        }

        String tableName = quoteTableName("pch" + channelId);
        String sqlWhere = null;

        if( timeMills > 0 ) {
            sqlWhere = "end_time > '" + timeMills + "'";
        }

        ArrayList<AdSchedule> channelSchedule = new ArrayList<>();

        Cursor cursor = queryCursor(tableName, sqlWhere, "start_time ASC", channelId, okCallback);
        if( cursor==null) return;

        AdSchedule item;

        // The do/while reads the first row before testing moveToNext; this is sound only because
        // queryCursor never returns an empty cursor.
        cursor.moveToFirst();
        do {
            item = toScheduleItem("playout-channel", cursor);
            channelSchedule.add(item);

        } while (cursor.moveToNext());

        cursor.close();
        okCallback.onPrograms(channelSchedule);
    }

    /**
     * Lists live-channel rows with end_time > timeMills, which includes the program in progress at
     * that time. For timeMills 1000, a row spanning 900 to 1100 is included and one spanning 800
     * to 1000 is not.
     */
    @Override
    public void fetchProgramsByTime(String channelId, long timeMills, ProgramListCallback okCallback) {
        if (okCallback == null) {
            return;
        }

        ArrayList<AdSchedule> channelSchedule = new ArrayList<>();

        String tableName = quoteTableName("ch" + channelId);

        String sqlWhere = "end_time > '" + timeMills + "'";
        Cursor cursor = queryCursor(tableName, sqlWhere, "start_time ASC", channelId, okCallback);
        Log.d(TAG," getChannelSchedule tableName = " + tableName + ", sqlWhere = "+sqlWhere+", cursor = "+cursor);

        if( cursor==null) return;

        AdSchedule item;

        cursor.moveToFirst();
        do {
            item = toScheduleItem("channel", cursor);
            channelSchedule.add(item);

        } while (cursor.moveToNext());

        cursor.close();
        okCallback.onPrograms(channelSchedule);
    }

    /**
     * Lists every row of the VOD table in start order, with no time filter.
     */
    @Override
    public void refreshPrograms(String channelId, long timeMills, ProgramListCallback okCallback) {
        if (okCallback == null) {
            return;
        }

        ArrayList<AdSchedule> channelSchedule = new ArrayList<>();

        String tableName = quoteTableName("vch" + channelId);
        Cursor cursor = queryCursor(tableName, null, "start_time ASC", channelId, okCallback);
        if( cursor==null) return;

        AdSchedule item;

        cursor.moveToFirst();
        do {
            item = toScheduleItem("vod-channel", cursor);
            channelSchedule.add(item);

        } while (cursor.moveToNext());

        cursor.close();
        okCallback.onPrograms(channelSchedule);
    }

    /**
     * Persistence is delegated to the ContentItem's update(); nothing is written through the
     * database helper here.
     */
    @Override
    public void saveChannelProgram(ContentItem lineup, AdSchedule programSchedule) {
        lineup.update();
    }

    /**
     * Looks up a playout row by id; a nonzero startTime is then applied through shiftSchedule,
     * while 0 leaves the stored times as they are.
     */
    @Override
    public AdSchedule findProgramAt(String channelId, String programId, long startTime) {
        String tableName = quoteTableName("pch" + channelId);
        String sqlWhere = "id = " + DatabaseUtils.sqlEscapeString(String.valueOf(programId));
        Log.info(TAG, "stationId = " + channelId + " id= " + programId);

        Cursor cursor;
        try {
            cursor = database.queryTableWhere(tableName, CHANNEL_COLUMNS, sqlWhere, "start_time ASC");

        } catch (SQLiteException exception) {
            try {
                cursor = database.queryTableWhere(tableName, BASIC_COLUMNS, sqlWhere, "start_time ASC");
            } catch (SQLiteException e) {
                return null;
            }
        }
        if( cursor == null || cursor.isClosed()) return null;

        int count = cursor.getCount();
        Log.trace(TAG, "categoryCursor count = " + count);
        if (count <= 0) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        AdSchedule scheduleItem = toScheduleItem("playout-channel", cursor);
        cursor.close();
        scheduleItem.setChannelType("playout-channel");
        if( startTime != 0 ) {
            scheduleItem.shiftSchedule(startTime);
        }
        return scheduleItem;
    }

    /**
     * Looks up one row by id in the table chosen by buildTableName; any argument that
     * StringUtils.isNullLike rejects gives null before a query is made.
     */
    @Nullable
    @Override
    public AdSchedule findProgramById(String channelId, String contentType, String programId) {
        if( StringUtils.isNullLike(channelId) || StringUtils.isNullLike(contentType) || StringUtils.isNullLike(programId)) {
            return null;
        }

        String tableName = quoteTableName(buildTableName(contentType, channelId));
        String sqlWhere = "id = " + DatabaseUtils.sqlEscapeString(String.valueOf(programId));

        Cursor cursor;
        try {
            cursor = database.queryTableWhere(tableName, CHANNEL_COLUMNS, sqlWhere, "start_time ASC");

        } catch (SQLiteException exception) {
            try {
                cursor = database.queryTableWhere(tableName, BASIC_COLUMNS, sqlWhere, "start_time ASC");
            } catch (SQLiteException e) {
                return null;
            }
        }
        if( cursor == null || cursor.isClosed()) return null;

        int count = cursor.getCount();
        Log.trace(TAG, "categoryCursor count = " + count);
        if (count <= 0) {
            cursor.close();
            return null;
        }

        cursor.moveToFirst();
        AdSchedule scheduleItem = toScheduleItem(contentType, cursor);
        cursor.close();
        scheduleItem.setChannelType(contentType);
        return scheduleItem;
    }

    /**
     * Matches the content type case-insensitively, unlike the equals() checks elsewhere;
     * "VOD-Channel" with id "42" gives "vch42", and an unknown type gives "".
     */
    private String buildTableName(String contentType, String channelId) {
        String tableName;
        if ( contentType.equalsIgnoreCase("channel") ) {
            tableName = "ch" + channelId;

        } else if ( contentType.equalsIgnoreCase("vod-channel") ) {
            tableName = "vch" + channelId;

        } else if ( contentType.equalsIgnoreCase("playout-channel") ) {
            tableName = "pch" + channelId;

        } else {
            return "";
        }

        return tableName;
    }

    /**
     * Wraps the name in double quotes and doubles any embedded double quote, so SQLite reads it as
     * one identifier: ch12 becomes "ch12" and a"b becomes "a""b".
     */
    private static String quoteTableName(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Runs findCurrentProgram on the pool and posts the item to the main handler; onProgram
     * receives null when no current row is found.
     */
    @Override
    public void fetchProgramDetail(final String contentType, final String channelId, final ProgramCallback callback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Log.trace(TAG, "getScheduleNowPlaying async thread = " + Thread.currentThread().getName());
                Log.trace(TAG, "getScheduleNowPlaying async, contentType = "+contentType+", stationId = "+channelId);

                final AdSchedule scheduleItem = findCurrentProgram(contentType, channelId);
                Handler handler = getHandler(ScheduleDataSource.this);
                if( handler == null ) return;

                handler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProgram(scheduleItem);
                    }
                }, ScheduleDataSource.this, SystemClock.uptimeMillis());
            }
        });
    }

    /**
     * Returns start_time from the first row in ascending order, which is the earliest start and
     * the cycle origin for VOD channels, or 0 on any failure or an empty table.
     */
    @Override
    public long getLastUpdateTime(String channelId){
        String tableName = quoteTableName("vch" + channelId);
        String[] target = new String[]{
                "start_time"
        };

        Cursor cursor;
        try {
            cursor = database.queryTableOrdered(tableName, target, "start_time ASC");
        } catch (SQLiteException e) {
            return 0;
        }
        if( cursor == null ) {
            return 0;
        }

        if( cursor.isClosed()) {
            return 0;
        }

        try {
            int count = cursor.getCount();
            Log.trace(TAG, "categoryCursor count = " + count);
            if (count <= 0) {
                cursor.close();
                return 0;
            }
        } catch (IllegalStateException e) {
            cursor.close();
            return 0;

        } catch( SQLiteDatabaseCorruptException e) {
            cursor.close();
            return 0;
        }
        cursor.moveToFirst();

        long startTime = cursor.getLong(0);
        Log.d(TAG, " getVodChannelStartTime = " + startTime);
        cursor.close();

        return startTime;
    }

    @Override
    public void destroy() {
        // Removes the posts whose token is this object, which the Runnables posted above carry.
        // Any later fetch finds a null handler and drops its result.
        handler.removeCallbacksAndMessages(this);
        handler = null;
        // Synchronous lookups dereference database, so they must not be called after destroy().
        database = null;
    }

    /**
     * Read from pool threads before each post; returns null once destroy() has run.
     */
    public static Handler getHandler(ScheduleDataSource dataSource) {
        return dataSource.handler;
    }

    public static String getTag() {
        return TAG;
    }
}
