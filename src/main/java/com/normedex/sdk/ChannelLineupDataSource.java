/*
 * Reads channel lineup rows from the channel_lineup table of a LitvDatabaseHelper and turns each
 * row into a ContentItem through readChannel and readLogos. getChannel and getChannelsByCategory
 * query on the caller's thread. getChannelPositionAsync submits a ChannelLineupTask to a cached
 * thread pool, and a LineupCallbackRelay posts that task's success or failure onto the helper's
 * main handler. Each query first asks for fullColumns and, if that throws, retries with
 * basicColumns, which leave out menu_type. destroy() removes pending posted results and clears the
 * handler, so results relayed after it are discarded.
 */
package com.normedex.sdk;

import media.playback.CaptionStyle;
import media.playback.ContentItem;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.normedex.sdk.utils.Log;
import com.normedex.sdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("unused")
class ChannelLineupDataSource implements ChannelLineupSource
{
    private static final String LOG_TAG = "m";

    /**
     * Source of every cursor and of the main handler; destroy() sets it to null.
     */
    private LitvDatabaseHelper database = null;
    /**
     * Runs the ChannelLineupTask jobs from getChannelPositionAsync; a cached pool creates threads
     * as they are needed.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Handler that relayed results are posted to; null means destroy() has run.
     */
    private Handler handler;

    /**
     * Columns requested first; this set includes menu_type, which readChannel reads when present.
     */
    private final String[] fullColumns = {
            "id",
            "headend_id",
            "station_id",
            "name",
            "logo_tv",
            "logo_mobile",
            "category",
            "channel_id",
            "cdn",
            "is_HD",
            "content_type",
            "liad",
            "trial",
            "package_info_id",
            "charge_mode",
            "is_sel",
            "menu_type",
            TR_LOGO_COLUMN,
            TL_LOGO_COLUMN,
            BR_LOGO_COLUMN,
            BL_LOGO_COLUMN
    };

    /**
     * Same as fullColumns without menu_type; used as the fallback when a query with fullColumns
     * throws.
     */
    private final String[] basicColumns = {
            "id",
            "headend_id",
            "station_id",
            "name",
            "logo_tv",
            "logo_mobile",
            "category",
            "channel_id",
            "cdn",
            "is_HD",
            "content_type",
            "liad",
            "trial",
            "package_info_id",
            "charge_mode",
            "is_sel",
            TR_LOGO_COLUMN,
            TL_LOGO_COLUMN,
            BR_LOGO_COLUMN,
            BL_LOGO_COLUMN
    };

    /**
     * Copies the cursor's current row into a new ContentItem. Several columns land in differently
     * named fields: channel_id becomes the number, package_info_id the synopsis, charge_mode the
     * type and is_sel the quality.
     */
    private ContentItem readChannel(Cursor lineupCursor)
    {
        ContentItem lineup = new ContentItem();

        lineup.setId(lineupCursor.getInt(lineupCursor.getColumnIndex("id")));
        lineup.setHeadendId(lineupCursor.getString(lineupCursor.getColumnIndex("headend_id")));
        lineup.setStationId(lineupCursor.getInt(lineupCursor.getColumnIndex("station_id")));
        lineup.setTitle(lineupCursor.getString(lineupCursor.getColumnIndex("name")));
        lineup.setLogoTv(lineupCursor.getString(lineupCursor.getColumnIndex("logo_tv")));
        lineup.setLogoMobile(lineupCursor.getString(lineupCursor.getColumnIndex("logo_mobile")));
        lineup.setCategory(lineupCursor.getString(lineupCursor.getColumnIndex("category")));
        lineup.setNumber(lineupCursor.getInt(lineupCursor.getColumnIndex("channel_id")));
        lineup.setCdn(lineupCursor.getString(lineupCursor.getColumnIndex("cdn")));
        lineup.setHd(lineupCursor.getInt(lineupCursor.getColumnIndex("is_HD")));
        lineup.setContentType(lineupCursor.getString(lineupCursor.getColumnIndex("content_type")));
        lineup.setLiad(lineupCursor.getString(lineupCursor.getColumnIndex("liad")));
        lineup.setTrial(lineupCursor.getString(lineupCursor.getColumnIndex("trial")));
        lineup.setSynopsis(lineupCursor.getString(lineupCursor.getColumnIndex("package_info_id")));
        lineup.setType(lineupCursor.getString(lineupCursor.getColumnIndex("charge_mode")));
        lineup.setQuality(lineupCursor.getInt(lineupCursor.getColumnIndex("is_sel")));
        // menu_type may be missing from the cursor when basicColumns were used.
        // getColumnIndexOrThrow then throws, and the catch only logs it, leaving the menu type
        // unset.
        try
        {
            final int menuTypeIndex = lineupCursor.getColumnIndexOrThrow("menu_type");
            if (menuTypeIndex != (-1))
            {
                final int menuType = lineupCursor.getInt(menuTypeIndex);
                lineup.setMenuType(menuType);
                Log.d(LOG_TAG, " menuType = " + menuType);
            }
            else
            {
                Log.d(LOG_TAG, " menuTypeIndex = -1 ");
            }
        }
        catch (Exception e)
        {
            Log.d(LOG_TAG, " e : " + e.getMessage());
        }
        // Corner logos are read last, with their own exception handling.
        readLogos(lineup, lineupCursor);

        return lineup;
    }

    /**
     * Gets results on the executor thread and re-posts them to the data source's handler, so the
     * caller's callback runs on that handler's thread.
     */
    private static class LineupCallbackRelay
    implements ChannelLineupCallback
    {
        private final ChannelLineupTask task;

        LineupCallbackRelay(ChannelLineupTask task)
        {
            this.task = task;
        }

        @Override
        public void onSuccess(final ArrayList<ContentItem> lineups, @Nullable final ContentItem selected, final int position)
        {
            // A null handler means destroy() already ran, so the result is dropped.
            final Handler handler = ChannelLineupDataSource.getHandler(task.dataSource);
            if (handler == null)
            {
                return;
            }
            if (task.callback == null)
            {
                return;
            }

            // Posted with the data source as token, so destroy()'s removeCallbacksAndMessages(this)
            // removes these runnables while they are pending.
            handler.postAtTime(new Runnable()
            {
                @Override
                public void run()
                {
                    task.callback.onSuccess(lineups, selected, position);
                }
            }, task.dataSource, SystemClock.uptimeMillis());
        }

        @Override
        public void onFail(final String errorCode, final String errorMessage)
        {
            // Failures are logged on the worker thread before being relayed.
            Log.d(LOG_TAG, " onFail (" +errorCode + ", " + errorMessage + ")");
            final Handler handler = ChannelLineupDataSource.getHandler(task.dataSource);
            if (handler == null)
            {
                return;
            }
            if (task.callback == null)
            {
                return;
            }

            // Uses the same token as onSuccess, so destroy() also removes failures that are still
            // pending.
            handler.postAtTime(new Runnable()
            {
                @Override
                public void run()
                {
                    task.callback.onFail(errorCode, errorMessage);
                }
            }, task.dataSource, SystemClock.uptimeMillis());
        }
    }

    @Override
    public void destroy()
    {
        // Removes every relayed result still queued with this instance as token before the handler
        // reference is dropped.
        handler.removeCallbacksAndMessages(ChannelLineupDataSource.this);
        handler = null;
        database = null;
    }

    /**
     * Carries the arguments of one getChannelPositionAsync call to the executor thread. There it
     * runs queryChannelPosition with a relay wrapped around the caller's callback.
     */
    private static class ChannelLineupTask
    implements Runnable
    {
        public final ChannelLineupDataSource dataSource;
        public final ChannelLineupCallback callback;
        public final String headendId;
        public final String categoryId;
        public final String contentId;

        public ChannelLineupTask(ChannelLineupDataSource dataSource,
                                 ChannelLineupCallback callback,
                                 String headendId,
                                 String categoryId,
                                 String contentId)
        {
            this.dataSource = dataSource;
            this.callback = callback;
            this.headendId = headendId;
            this.categoryId = categoryId;
            this.contentId = contentId;
        }

        @Override
        public void run()
        {
            LineupCallbackRelay relay = new LineupCallbackRelay(ChannelLineupTask.this);
            queryChannelPosition(dataSource, headendId, categoryId, contentId, relay);
        }
    }

    /**
     * Loads every channel of a category for a headend, ordered by channel_id, and finds the one
     * whose number equals contentId. The callback gets the full list, the match or null, and the
     * match's row index or -1. When reached through ChannelLineupTask, it runs on an executor
     * thread and its callback is the relay.
     */
    private void queryChannelPosition(String headendId,
                                      String categoryId,
                                      String contentId,
                                      ChannelLineupCallback callback)
    {
        ArrayList<ContentItem> lineups = new ArrayList<>();
        ContentItem selectedLineup = null;
        int position = -1;

        Cursor lineupCursor = null;
        // The LIKE pattern needs a comma on both sides of the id. For example, categoryId 5
        // matches a category value of ',3,5,' but not ',15,'.
        String query = "category LIKE '%," + escapeSql(categoryId) + ",%' and headend_id = '" + escapeSql(headendId) + "'";
        // If the query with fullColumns throws, it is retried with basicColumns; an exception from
        // the retry is not caught here.
        try
        {
            lineupCursor = database.queryTableWhere(
                    "channel_lineup", fullColumns, query, "channel_id ASC"
            );
        }
        catch (Exception e)
        {
            lineupCursor = database.queryTableWhere(
                    "channel_lineup", basicColumns, query, "channel_id ASC"
            );
        }

        // A null cursor is reported as ERR0x0000716.
        if (lineupCursor == null)
        {
            callback.onFail(
                    "ERR0x0000716",
                    app.errors2.ErrorCodes.LiAdsErrorMessages.dataAccessMessage7
            );
            return;
        }

        try
        {
            int count = lineupCursor.getCount();
            Log.d(LOG_TAG, "lineupCursor count = " + count);
            // An empty result is reported as failure ERR0x0000703 rather than as an empty list.
            if (count <= 0)
            {
                lineupCursor.close();
                if (callback != null)
                {
                    callback.onFail(
                            "ERR0x0000703",
                            "頻道分類," + categoryId + ", contentId:" + contentId + " " + app.errors2.ErrorCodes.LiAdsErrorMessages.scheduleInfoErrorMessage
                    );
                }
                return;
            }
        }
        catch (SQLiteDatabaseCorruptException e)
        {
            // A corrupt database detected while counting rows closes the cursor and fails with
            // ERR0x0000719.
            lineupCursor.close();
            if (callback != null)
            {
                callback.onFail(
                        "ERR0x0000719",
                        "頻道分類," + categoryId + ", contentId:" + contentId + " " + app.errors2.ErrorCodes.LiAdsErrorMessages.scheduleInfoErrorMessage
                );
            }
            return;
        }

        // move to first and read one by one
        lineupCursor.moveToFirst();
        // count is above zero here, so the first row exists and the do-while reads every row.
        do
        {
            ContentItem lineup = readChannel(lineupCursor);

            // Compares contentId with the channel_id as text, as getChannel's "channel_id = '...'"
            // query does. On several matches the last one wins.
            if (!StringUtils.isNullLike(contentId) && contentId.equals(String.valueOf(lineup.getNumber())))
            {
                // Every row is added to lineups, so this cursor position equals the item's index
                // in the list; for example, a match on the third row gives 2.
                position = lineupCursor.getPosition();
                Log.d(LOG_TAG, "lineupCursor position = " + lineupCursor.getPosition());
                selectedLineup = lineup;
            }

            lineups.add(lineup);
        }
        while (lineupCursor.moveToNext());
        lineupCursor.close();

        // onSuccess runs in both cases; without a match, selected is null and position stays -1.
        if (selectedLineup == null && callback != null)
        {
            callback.onSuccess(lineups, null, position);
            return;
        }
        if (callback != null)
        {
            callback.onSuccess(lineups, selectedLineup, position);
        }
    }

    /**
     * Static accessor used by the static relay; it returns null after destroy().
     */
    private static Handler getHandler(ChannelLineupDataSource dataSource)
    {
        return dataSource.handler;
    }

    /**
     * Static bridge that lets the static ChannelLineupTask run the instance query.
     */
    private static void queryChannelPosition(ChannelLineupDataSource dataSource,
                                             String headendId,
                                             String categoryId,
                                             String contentId,
                                             ChannelLineupCallback callback)
    {
        dataSource.queryChannelPosition(headendId, categoryId, contentId, callback);
    }

    /**
     * Returns at once; a null callback skips the query entirely. The result arrives later on the
     * handler through LineupCallbackRelay.
     */
    @Override
    public void getChannelPositionAsync(String headendId, String categoryId, String contentId,ChannelLineupCallback callback)
    {
        if (callback == null)
        {
            return;
        }

        executor.submit(new ChannelLineupTask(ChannelLineupDataSource.this, callback, headendId, categoryId, contentId));
    }

    /**
     * Runs on the caller's thread and returns the first row matching both channel_id and
     * headend_id. It returns null when the cursor is null or empty.
     */
    @Override
    public ContentItem getChannel(String headendId, String contentId, ChannelLineupCallback callback)
    {
        ContentItem selectedLineup = null;

        Cursor lineupCursor = null;
        // channel_id is compared as quoted text, the same text comparison queryChannelPosition
        // makes against contentId.
        String query = "channel_id = '" + escapeSql(contentId) +"'" + "and headend_id = '" + escapeSql(headendId) + "'";

        try
        {
            lineupCursor = database.queryTableWhere(
                    "channel_lineup", fullColumns, query, "channel_id ASC"
            );
        }
        catch (Exception e)
        {
            lineupCursor = database.queryTableWhere(
                    "channel_lineup", basicColumns, query, "channel_id ASC"
            );
        }

        if (lineupCursor == null)
        {
            return selectedLineup;
        }

        int count = lineupCursor.getCount();
        Log.d(LOG_TAG, "lineupCursor count = " + count);
        if (count <= 0)
        {
            lineupCursor.close();
            return selectedLineup;
        }

        // move to first and read that row
        lineupCursor.moveToFirst();
        // Only the first row is read; if several rows match, the lowest in channel_id order is
        // returned.
        selectedLineup = readChannel(lineupCursor);
        lineupCursor.close();
        return selectedLineup;
    }

    /**
     * Same category query as queryChannelPosition, but run on the caller's thread. It calls the
     * callback directly with every row, no selection and position -1.
     */
    @Override
    public void getChannelsByCategory( String headendId, String categoryId, ChannelLineupCallback callback)
    {
        if (callback == null)
        {
            return;
        }

        ArrayList<ContentItem> lineups = new ArrayList<>();

        Cursor lineupCursor = null;
        String query = "category LIKE '%," + escapeSql(categoryId) + ",%' and headend_id = '" + escapeSql(headendId) + "'";
        try
        {
            lineupCursor = database.queryTableWhere(
                    "channel_lineup", fullColumns, query, "channel_id ASC"
            );
        }
        catch (Exception e)
        {
            lineupCursor = database.queryTableWhere(
                    "channel_lineup", basicColumns, query, "channel_id ASC"
            );
        }

        if (lineupCursor == null)
        {
            callback.onFail(
                    "ERR0x0000716",
                    app.errors2.ErrorCodes.LiAdsErrorMessages.dataAccessMessage7
            );
            return;
        }

        int count = lineupCursor.getCount();
        Log.d(LOG_TAG, "lineupCursor count = " + count);
        if (count <= 0)
        {
            lineupCursor.close();
            // This message omits the contentId that the asynchronous variant includes.
            callback.onFail(
                    "ERR0x0000703",
                    "頻道分類," + categoryId + ", " + app.errors2.ErrorCodes.LiAdsErrorMessages.scheduleInfoErrorMessage
            );
            return;
        }

        // move to first and read one by one
        lineupCursor.moveToFirst();
        do
        {
            ContentItem lineup = readChannel(lineupCursor);
            lineups.add(lineup);
        }
        while (lineupCursor.moveToNext());
        lineupCursor.close();

        callback.onSuccess(lineups, null, -1);
    }

    /**
     * Sets the four corner logo fields in order, and any exception is printed. A failure stops the
     * remaining logos; for example, a failure on tl_logo keeps tr_logo but leaves tl, br and bl
     * unset.
     */
    private void readLogos(ContentItem lineup , Cursor cursor )
    {
        try
        {
            lineup.setTrLogo( cursor.getString( cursor.getColumnIndex( TR_LOGO_COLUMN ) ) );
            lineup.setTlLogo( cursor.getString( cursor.getColumnIndex( TL_LOGO_COLUMN ) ) );
            lineup.setBrLogo( cursor.getString( cursor.getColumnIndex( BR_LOGO_COLUMN ) ) );
            lineup.setBlLogo( cursor.getString( cursor.getColumnIndex( BL_LOGO_COLUMN ) ) );
        }
        catch ( Exception ex)
        {
            ex.printStackTrace();
        }

    }

    // doubles single quotes so a value cannot leave its SQL string literal
    private static String escapeSql(String value)
    {
        // String.valueOf turns null into the text "null", so a null id becomes the literal 'null'
        // in the query instead of throwing.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Corner logo column names shared by both column arrays and readLogos.
     */
    private static final String TR_LOGO_COLUMN = "tr_logo";
    private static final String TL_LOGO_COLUMN = "tl_logo";
    private static final String BR_LOGO_COLUMN = "br_logo";
    private static final String BL_LOGO_COLUMN = "bl_logo";

    /**
     * The handler is taken from the LitvDatabaseHelper once; destroy() clears both.
     */
    public ChannelLineupDataSource(LitvDatabaseHelper database )
    {
        this.database = database;
        // The handler is read from the helper here once, so database must be non-null when
        // constructing.
        handler = database.getMainHandler();
    }

}
