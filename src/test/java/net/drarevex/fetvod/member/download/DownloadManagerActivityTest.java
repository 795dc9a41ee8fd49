/*
 * Robolectric tests that open the download manager screen and check the rows its list shows. Some
 * tests seed the download tables directly through DownloadDatabase and pick the signed-in member
 * through shared preferences. Others take the full route: sign in against the API stub, tap
 * download on a detail page, then open the manager and read titles, sizes and states off the
 * laid-out rows. setUp starts the stub and marks the app offline, and tearDown stops it and resets
 * the static app version so nothing carries between tests. One test first writes a version-1
 * schema by hand to check that a later download is still listed.
 */
package net.drarevex.fetvod.member.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.category.CategoryFilterActivityTest;
import net.drarevex.fetvod.detail.DetailPagesMainActivity;
import net.drarevex.fetvod.detail.DetailPagesMainActivityTest;
import net.drarevex.fetvod.detail.download.DownloadGridActivity;
import net.drarevex.fetvod.member.watched.MemberWatchedPageTest;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.intent.DetailActivityIntent;
import net.drarevex.fetvod.tool.utils.Constant;
import net.drarevex.fetvod.voplayer.downloader.DownloadManager;
import net.drarevex.fetvod.voplayer.downloader.info.database.DownloadDatabase;
import net.drarevex.fetvod.voplayer.downloader.info.database.record.DownloadListRecord;
import net.drarevex.fetvod.voplayer.downloader.info.database.record.MemberRecord;
import net.drarevex.fetvod.voplayer.downloader.info.database.record.VideoContentRecord;
import net.drarevex.fetvod.voplayer.downloader.info.database.table.AudioTable;
import net.drarevex.fetvod.voplayer.downloader.info.database.table.ChapterTable;
import net.drarevex.fetvod.voplayer.downloader.info.database.table.DownloadListTable;
import net.drarevex.fetvod.voplayer.downloader.info.database.table.MemberTable;
import net.drarevex.fetvod.voplayer.downloader.info.database.table.PaymentTagTable;
import net.drarevex.fetvod.voplayer.downloader.info.database.table.SubtitleTable;
import net.drarevex.fetvod.voplayer.downloader.info.database.table.ThumbnailTable;
import net.drarevex.fetvod.voplayer.downloader.info.database.table.VideoContentTable;
import net.drarevex.fetvod.voplayer.object.MemberInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ApiStub;

/**
 * The download manager screen as the member centre opens it: the list comes from the download
 * tables of the SQLite database, for the signed-in member only.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerActivityTest {

    /**
     * Download-state value given to the seeded rows the screen should list, as against -1 for the
     * unfinished row.
     */
    private static final int PAUSED = 16782354;

    /**
     * Application context, used to open the database, build intents and read string resources.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        DetailPagesMainActivityTest.startApiStub();
        // Starts offline; signInAndDownloadTheMovie turns this back on for the tests that need the
        // network.
        SharedPreferencesSetter.setIsOnline(false);
    }

    @After
    public void tearDown() {
        ApiStub.stop();
        // A static field outlives each test, so it is put back to 0 here.
        Constant.APP_VERSION = 0;
    }

    /**
     * Writes a video content row and a matching download-list row for one member. groupId serves
     * as both content id and content group id, and the streaming id is groupId * 10, so groupId 2
     * gives streaming id 20. The title is stored only in the video content row.
     */
    private static void addDownload(DownloadDatabase db, String member, int groupId, String title,
                                    String startTime, int state) {
        db.insertVideoContent(new VideoContentRecord(groupId, 1, title, "", false, false, false));
        db.insertDownloadList(new DownloadListRecord.Builder()
                .setFridayId(member).setStartTime(startTime).setDownloadState(state)
                .setContentId(groupId).setContentGroupId(groupId).setContentType(1)
                .setStreamingId(groupId * 10).setStreamingType(2).setEpisodeName("")
                .setPercent("40").setSize(1000).setDuration("600").setBitRate("").setDrmType(1)
                .build());
    }

    /**
     * A RecyclerView has no child views until it is measured and laid out. A fixed 1080 x 5000
     * pass gives these short lists room for every row, so the child count covers all items and
     * child order is display order.
     */
    private static List<String> shownTitles(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.titleTextView);
            titles.add(title.getText().toString());
        }
        return titles;
    }

    /**
     * A member's downloads are listed oldest first; another member's rows and a row whose insert
     * never finished (state -1) stay out.
     */
    @Test
    public void listsTheMembersDownloadsFromTheDatabase() throws Exception {
        DownloadDatabase db = new DownloadDatabase(context);
        db.insertMember(new MemberRecord("u1", "", 1, true));
        db.insertMember(new MemberRecord("u2", "", 1, true));
        // Rows go in out of order, so a correct result proves sorting by start time rather than
        // insertion order.
        addDownload(db, "u1", 2, "Second Title", "2026/01/02 10:00:00", PAUSED);
        addDownload(db, "u1", 1, "First Title", "2026/01/01 10:00:00", PAUSED);
        addDownload(db, "u1", 3, "Unfinished Title", "2026/01/03 10:00:00", -1);
        // The other member's row has the earliest time and would come first if the member filter
        // were missing.
        addDownload(db, "u2", 4, "Other Member Title", "2026/01/01 09:00:00", PAUSED);
        db.close();
        // Member scope plus UID u1 is the signed-in state the screen is given; the guest test uses
        // the "default" scope instead.
        SharedPreferencesSetter.setUID("u1");
        SharedPreferencesSetter.setScope("member");

        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class,
                new Intent(context, DownloadManagerActivity.class)).setup().get();

        RecyclerView list = activity.findViewById(R.id.downloadListRecyclerView);
        // The list fills after setup() returns, so the test waits for a non-empty adapter before
        // laying it out.
        DetailPagesMainActivityTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        List<String> titles = shownTitles(list);
        // Two of u1's three rows: the state -1 row is left out.
        assertEquals(2, titles.size());
        assertEquals("First Title", titles.get(0));
        assertEquals("Second Title", titles.get(1));
        assertEquals(View.GONE, activity.findViewById(R.id.noDownloadContentTextView).getVisibility());
    }

    /** Without a signed-in member nothing is loaded and the empty notice shows. */
    @Test
    public void aGuestSeesTheEmptyNotice() {
        // No UID is set and the scope is "default", so the screen sees a guest.
        SharedPreferencesSetter.setScope("default");

        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class,
                new Intent(context, DownloadManagerActivity.class)).setup().get();

        RecyclerView list = activity.findViewById(R.id.downloadListRecyclerView);
        assertEquals(View.GONE, list.getVisibility());
        TextView empty = activity.findViewById(R.id.noDownloadContentTextView);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(context.getString(R.string.download_manager_empty), empty.getText().toString());
    }

    /**
     * Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK. Robolectric
     * only records the started intent, so it is taken back and the detail activity is built from
     * it by hand.
     */
    private DetailPagesMainActivity openDetailPage(int contentId, int contentType) {
        Application app = RuntimeEnvironment.getApplication();
        DetailActivityIntent detail = new DetailActivityIntent("", contentId, contentType);
        detail.setFlag(Intent.FLAG_ACTIVITY_NEW_TASK);
        detail.go(app);
        return Robolectric.buildActivity(DetailPagesMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /**
     * Calls shownTitles first so the rows exist, then reads each row's state text in display
     * order.
     */
    private static List<String> shownStates(RecyclerView list) {
        shownTitles(list);
        List<String> states = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            states.add(((TextView) list.getChildAt(i).findViewById(R.id.textView)).getText().toString());
        }
        return states;
    }

    /** A member signs in and taps the download button of 晨光列車's detail page. */
    private void signInAndDownloadTheMovie() throws Exception {
        MemberWatchedPageTest.signIn(RuntimeEnvironment.getApplication());
        SharedPreferencesSetter.setCommunityUrl(ApiStub.baseUrl());
        // What MainActivity sets when the network is up.
        SharedPreferencesSetter.setIsOnline(true);
        // As the log-in page does once the member is in.
        DownloadManager downloads = AppController.getInstance().getDownloadManager();
        // Gives the download manager the signed-in member's UID and loads, so downloads started
        // below are stored for that member.
        downloads.setMemberInfo(new MemberInfo(SharedPreferencesGetter.getUID(), "", 1, false));
        downloads.load(0);

        DetailPagesMainActivity movie = openDetailPage(1001, 1);
        // A non-empty title means the content info has arrived, so the download layout's
        // visibility can now be checked.
        CategoryFilterActivityTest.waitRunning(() -> ((TextView) movie.findViewById(R.id.txtChineseName)).getText().length() > 0);
        assertEquals(View.VISIBLE, movie.findViewById(R.id.downloadLayout).getVisibility());
        movie.findViewById(R.id.downloadBtn).performClick();
        TextView movieState = movie.findViewById(R.id.downloadText);
        // The click counts as a started download once the button text turns to the downloading
        // string.
        CategoryFilterActivityTest.waitRunning(() -> context.getString(R.string.detail_download_downloading).contentEquals(movieState.getText()));
    }

    /** The list's size line gives the download's size: 105 minutes at the 2.8 Mbit/s variant, 2102 MB. */
    @Test
    public void aDownloadShowsItsSize() throws Exception {
        signInAndDownloadTheMovie();

        DownloadManagerActivity manager = Robolectric.buildActivity(DownloadManagerActivity.class,
                new Intent(context, DownloadManagerActivity.class)).setup().get();
        RecyclerView list = manager.findViewById(R.id.downloadListRecyclerView);
        CategoryFilterActivityTest.waitRunning(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("晨光列車"), shownTitles(list));
        String size = ((TextView) list.getChildAt(0).findViewById(R.id.downloadSizeInfoTextView)).getText().toString();
        // 2102 equals 6300 s at 2.8 Mbit/s, which is 2,205,000,000 bytes, divided by 1,048,576 and
        // cut to a whole number.
        assertTrue(size, size.endsWith(" 2102"));
    }

    /**
     * The download tables were made by the app's first version, without the mirror and DRM type
     * columns; after the update a member downloads a movie, and it is listed.
     */
    @Test
    public void aDownloadIsListedAfterAnUpdateFromTheFirstVersion() throws Exception {
        // openOrCreateDatabase does not create missing parent folders, so the databases folder is
        // made first.
        context.getDatabasePath("friDay.db").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("friDay.db"), null);
        old.execSQL(new MemberTable().createTable());
        // Strips the mirror and DRM type clauses from today's CREATE statements to rebuild the
        // first version's tables. replace needs the exact clause text; if the table SQL is worded
        // differently, the column stays and the old schema is not reproduced.
        old.execSQL(new VideoContentTable().createTable().replace(", mirror_enable INT DEFAULT 0", ""));
        old.execSQL(new DownloadListTable().createTable().replace(", drm_type INT", ""));
        old.execSQL(new SubtitleTable().createTable());
        old.execSQL(new AudioTable().createTable());
        old.execSQL(new PaymentTagTable().createTable());
        old.execSQL(new ChapterTable().createTable());
        old.execSQL(new ThumbnailTable().createTable());
        // The old version number the app's database code will find when it opens the file.
        old.setVersion(1);
        old.close();

        signInAndDownloadTheMovie();

        DownloadManagerActivity manager = Robolectric.buildActivity(DownloadManagerActivity.class,
                new Intent(context, DownloadManagerActivity.class)).setup().get();
        RecyclerView list = manager.findViewById(R.id.downloadListRecyclerView);
        CategoryFilterActivityTest.waitRunning(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("晨光列車"), shownTitles(list));
    }

    /**
     * A member downloads a movie with its detail page's download icon and an episode from the drama's download grid. The list shows both with their state; the
     * movie is deleted, and the episode's fetch then runs up to the offline DRM step, which refuses
     * it (no licence here).
     */
    @Test
    public void downloadsFromDetailPagesAreListedWithTheirStateAndDeleted() throws Exception {
        // The movie is downloading at this point, so its row is the older of the two.
        signInAndDownloadTheMovie();

        DetailPagesMainActivity drama = openDetailPage(2001, 2);
        CategoryFilterActivityTest.waitRunning(() -> ((TextView) drama.findViewById(R.id.txtChineseName)).getText().length() > 0);
        // Takes whatever the drama page started while loading, so the next started activity is the
        // one opened by the download button.
        shadowOf(drama).getNextStartedActivity();
        drama.findViewById(R.id.downloadBtn).performClick();
        DownloadGridActivity grid = Robolectric.buildActivity(DownloadGridActivity.class,
                shadowOf(drama).getNextStartedActivity()).setup().get();
        RecyclerView cells = grid.findViewById(R.id.gridRecyclerView);
        // The drama's grid holds four episode cells.
        CategoryFilterActivityTest.waitRunning(() -> cells.getChildCount() == 4);
        // Episodes are listed newest first: the last cell is episode 1.
        cells.getChildAt(3).performClick();
        // The hidden progress bar marks the end of the episode's download request.
        CategoryFilterActivityTest.waitRunning(() -> grid.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);

        // Opens the manager through the grid's own link and builds it from the intent that link
        // started.
        grid.findViewById(R.id.downloadManagerTextView).performClick();
        DownloadManagerActivity manager = Robolectric.buildActivity(DownloadManagerActivity.class,
                shadowOf(grid).getNextStartedActivity()).setup().get();
        RecyclerView list = manager.findViewById(R.id.downloadListRecyclerView);
        CategoryFilterActivityTest.waitRunning(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Oldest first: the movie started before the episode.
        assertEquals(List.of("晨光列車", "港口之家"), shownTitles(list));
        // episode 1's own length, 40 minutes: 801 MB
        assertTrue(((TextView) list.getChildAt(1).findViewById(R.id.downloadSizeInfoTextView)).getText().toString().endsWith(" 801"));
        // The movie is still downloading while the episode waits.
        assertEquals(List.of(context.getString(R.string.download_state_downloading),
                context.getString(R.string.download_state_waiting)), shownStates(list));

        // Removes the movie's row. Idling the main looper lets the confirm dialog fragment commit,
        // so it can be found by its "FDialog" tag.
        list.getChildAt(0).findViewById(R.id.removeItemImageView).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = (DialogFragment) manager.getSupportFragmentManager().findFragmentByTag("FDialog");
        confirm.getDialog().findViewById(R.id.alertPositiveBtn).performClick();

        // The episode's 240 segments are fetched for real.
        for (int i = 0; i < 600 && !shownStates(list).equals(List.of(context.getString(R.string.download_error_fail))); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // Checked again after the loop, since the loop can also end by running out of rounds.
        assertEquals(List.of(context.getString(R.string.download_error_fail)), shownStates(list));
        // Only the episode is left after the movie's deletion.
        assertEquals(List.of("港口之家"), shownTitles(list));
    }
}
