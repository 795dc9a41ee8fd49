/*
 * Checks the two database-backed sources of the live-TV player against a real SQLite file that
 * each test fills itself. setUp prepares the helper and opens the same file directly, so rows
 * written through db are what ScheduleDataSource and ChannelLineupDataSource read through the
 * helper. Schedule tests name their table to pair with the channel type and id later passed to
 * findCurrentProgram, for example "pch42" with playout channel "42" and "vch7" with VOD channel
 * "7". Lineup lookups answer through a callback from a worker thread, so those tests poll with
 * waitFor or watch the main looper before asserting.
 */
package com.normedex.sdk;

import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import media.playback.AdSchedule;
import media.playback.AdScheduledTime;
import media.playback.ContentItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The EPG database rows as the live-TV player reads them: lineups of a category with the selected
 * channel (not delivered once the source is destroyed), and the program playing now on playout and
 * looping VOD channels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the SDK layer does not need the app's start-up
public class ScheduleDataSourceTest {

    /**
     * Column definitions joined into each schedule table's CREATE statement; addProgram fills
     * every column except callsign and subtitle, which stay null.
     */
    private static final String[] SCHEDULE_COLUMNS = {
            "id INTEGER", "asset_id TEXT", "content_id TEXT", "callsign TEXT", "title TEXT", "length INTEGER",
            "content_type TEXT", "time_codes TEXT", "timecode_durations TEXT", "start_time INTEGER",
            "end_time INTEGER", "rating INTEGER", "subtitle TEXT", "description_id INTEGER", "ep_number INTEGER"};

    /**
     * Second connection to the helper's database file, used only to create tables and insert rows
     * before a source reads them.
     */
    private SQLiteDatabase db;
    private LitvDatabaseHelper helper;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // The helper returned by reinitialize is the one every source in a test is built on and
        // the one tearDown closes.
        helper = LitvDatabaseHelper.getInstance(context).reinitialize(context);
        File dir = new File(helper.getDbDirPath());
        // Opening a database file fails when its directory does not exist, so the directory is
        // made first; mkdirs just returns false when it is already there.
        dir.mkdirs();
        // Using the helper's own file name is what lets the sources find the tables created
        // through this connection.
        db = SQLiteDatabase.openOrCreateDatabase(new File(dir, LitvDatabaseHelper.DB_FILE_NAME), null);
    }

    @After
    public void tearDown() {
        // Both connections are closed so no handle to the file stays open into the next test's
        // setUp.
        helper.closeDatabase();
        db.close();
    }

    /**
     * The name goes into the SQL as it stands, which the fixed table names of these tests allow.
     */
    private void createScheduleTable(String name) {
        db.execSQL("CREATE TABLE " + name + " (" + String.join(", ", SCHEDULE_COLUMNS) + ")");
    }

    /**
     * Start and end are epoch milliseconds and length is milliseconds, while break offsets and
     * durations are seconds; id and episode feed the derived columns, so id 1 with episode 12
     * gives "asset1", "ep12" and description_id 41.
     */
    private void addProgram(String table, int id, String title, long start, long end, long length,
                            String timeCodes, String timeCodeDurations, int episode) {
        ContentValues row = new ContentValues();
        row.put("id", id);
        row.put("asset_id", "asset" + id);
        row.put("content_id", "ep" + episode);
        row.put("title", title);
        row.put("length", length);
        row.put("content_type", "program");
        row.put("time_codes", timeCodes);
        row.put("timecode_durations", timeCodeDurations);
        row.put("start_time", start);
        row.put("end_time", end);
        row.put("rating", 12);
        row.put("description_id", 40 + id);
        row.put("ep_number", episode);
        db.insert(table, null, row);
    }

    @Test
    public void playoutProgramSeekLeavesOutTheMidrollBreak() {
        createScheduleTable("pch42");
        long now = System.currentTimeMillis();
        long start = now - 100_000;
        // one break 60 s into the content, 30 s long; 100 s after the start the content is at 70 s
        addProgram("pch42", 1, "News", start, start + 3_700_000, 3_600_000, "60", "30", 12);
        // The next program starts exactly when News ends, so the lookup has to pick the row whose
        // range holds now, not the one that follows it.
        addProgram("pch42", 2, "Later", start + 3_700_000, start + 7_000_000, 3_000_000, "", "", 13);

        AdSchedule program = new ScheduleDataSource(helper).findCurrentProgram("playout-channel", "42");

        assertNotNull(program);
        assertEquals("News", program.getAdTitle());
        assertEquals(12, program.getState());
        // The channel type passed to the lookup comes back on the result as given.
        assertEquals("playout-channel", program.getChannelType());
        long seek = program.getSeekTime();
        // The window starts at 70 000 ms and leaves 5 s for the time between reading the clock
        // here and the lookup reading it.
        assertTrue("seek " + seek, seek >= 70_000 && seek < 75_000);
        // Index 1 is the break, so one schedule entry comes ahead of it; its bounds are the
        // program start plus 60 000 ms and plus 90 000 ms.
        AdScheduledTime midroll = program.getSchedule().get(1);
        assertEquals(AdScheduledTime.TYPE_MID_ROLL, midroll.getType());
        assertEquals(start + 60_000, midroll.getStartTime());
        assertEquals(start + 90_000, midroll.getEndTime());
    }

    @Test
    public void vodChannelLoopsItsScheduleAndSeeksIntoTheProgram() {
        createScheduleTable("vch7");
        long loop = 1_000_000;
        // The two parts loop every 1 000 000 ms; first lies two whole loops and 700 000 ms back,
        // so now is 700 000 ms into the third loop, inside Part B (600 000 to 1 000 000) and 100
        // 000 ms into it, which the seek window below checks.
        long first = System.currentTimeMillis() - 2 * loop - 700_000;
        addProgram("vch7", 1, "Part A", first, first + 600_000, 600_000, "", "", 1);
        addProgram("vch7", 2, "Part B", first + 600_000, first + loop, 400_000, "", "", 2);

        AdSchedule program = new ScheduleDataSource(helper).findCurrentProgram("vod-channel", "7");

        assertNotNull(program);
        assertEquals("Part B", program.getAdTitle());
        long seek = program.getSeekTime();
        assertTrue("seek " + seek, seek >= 100_000 && seek < 105_000);
    }

    @Test
    public void channelWithoutGuideTableHasNoCurrentProgram() {
        // No table exists for channel 99, and the lookup answers null instead of throwing.
        assertNull(new ScheduleDataSource(helper).findCurrentProgram("channel", "99"));
    }

    @Test
    public void lineupOfCategorySelectsTheRequestedChannel() throws Exception {
        createLineupTable();
        // Categories are stored wrapped in commas, so category "3" matches Music and News but not
        // Sport's ",4,".
        addLineup(1, "Music", ",3,", 5, "4gtv-005", "F");
        addLineup(2, "News", ",3,4,", 2, "4gtv-002", "P");
        addLineup(3, "Sport", ",4,", 9, "4gtv-009", "P");

        ChannelLineupDataSource source = new ChannelLineupDataSource(helper);
        AtomicReference<ArrayList<ContentItem>> lineups = new AtomicReference<>();
        AtomicReference<ContentItem> selected = new AtomicReference<>();
        AtomicReference<Integer> position = new AtomicReference<>();
        AtomicReference<String> failure = new AtomicReference<>();
        ChannelLineupSource.ChannelLineupCallback callback = new ChannelLineupSource.ChannelLineupCallback() {
            @Override
            public void onSuccess(ArrayList<ContentItem> list, ContentItem item, int index) {
                lineups.set(list);
                selected.set(item);
                position.set(index);
            }

            @Override
            public void onFail(String code, String message) {
                failure.set(code);
            }
        };

        // The headend id matches the one addLineup writes; category "3" with channel "5" should
        // select Music.
        source.getChannelPositionAsync("LTSDK01", "3", "5", callback);
        waitFor(() -> lineups.get() != null);

        assertEquals(2, lineups.get().size());
        // News is expected first although it was inserted after Music, in line with its lower
        // channel_id, 2 before 5.
        assertEquals("News", lineups.get().get(0).getTitle());
        assertEquals("Music", selected.get().getTitle());
        // The position is Music's index in the returned list, which with News ahead of it is 1.
        assertEquals(1, (int) position.get());
        assertEquals("4gtv-005", selected.get().getCdn());
        assertEquals("F", selected.get().getType());
        // The display name puts the channel_id before the name.
        assertEquals("2 News", lineups.get().get(0).getDisplayName());

        // No row carries category "8", so the lookup reports through onFail with this code.
        source.getChannelPositionAsync("LTSDK01", "8", "5", callback);
        waitFor(() -> failure.get() != null);
        assertEquals("ERR0x0000703", failure.get());
    }

    @Test
    public void aLineupReadBeforeDestroyIsNotDeliveredAfterIt() throws Exception {
        createLineupTable();
        addLineup(1, "Music", ",3,", 5, "4gtv-005", "F");

        ChannelLineupDataSource source = new ChannelLineupDataSource(helper);
        AtomicReference<String> delivered = new AtomicReference<>();
        // Runs anything already queued on the main looper, so a queued task seen below can only be
        // the lookup's result.
        ShadowLooper.idleMainLooper();
        source.getChannelPositionAsync("LTSDK01", "3", "5", new ChannelLineupSource.ChannelLineupCallback() {
            @Override
            public void onSuccess(ArrayList<ContentItem> list, ContentItem item, int index) {
                delivered.set("success");
            }

            @Override
            public void onFail(String code, String message) {
                delivered.set(code);
            }
        });
        // the result is read on the worker and waits on the main looper when the screen closes
        long end = System.currentTimeMillis() + 30000;
        // The main looper stops being idle once the worker posts the result; this loop waits for
        // that moment without running the task.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertFalse("no result waiting", shadowOf(Looper.getMainLooper()).isIdle());
        // destroy comes after the result is queued but before the looper runs it, and the queued
        // task must then deliver nothing, neither success nor failure.
        source.destroy();
        ShadowLooper.idleMainLooper();

        assertNull(delivered.get());
    }

    private void createLineupTable() {
        // Columns that addLineup does not fill stay null in every row.
        db.execSQL("CREATE TABLE channel_lineup (id INTEGER, headend_id TEXT, station_id INTEGER, name TEXT,"
                + " logo_tv TEXT, logo_mobile TEXT, category TEXT, channel_id INTEGER, cdn TEXT, is_HD INTEGER,"
                + " content_type TEXT, liad TEXT, trial TEXT, package_info_id TEXT, charge_mode TEXT, is_sel INTEGER,"
                + " menu_type INTEGER, tr_logo TEXT, tl_logo TEXT, br_logo TEXT, bl_logo TEXT)");
    }

    private void addLineup(int id, String name, String category, int channelId, String cdn, String chargeMode) {
        // Every row is written for headend LTSDK01 with is_sel 1, content_type "channel" and
        // station_id 100 plus id.
        ContentValues row = new ContentValues();
        row.put("id", id);
        row.put("headend_id", "LTSDK01");
        row.put("station_id", 100 + id);
        row.put("name", name);
        row.put("category", category);
        row.put("channel_id", channelId);
        row.put("cdn", cdn);
        row.put("content_type", "channel");
        row.put("charge_mode", chargeMode);
        row.put("is_sel", 1);
        db.insert("channel_lineup", null, row);
    }
}
