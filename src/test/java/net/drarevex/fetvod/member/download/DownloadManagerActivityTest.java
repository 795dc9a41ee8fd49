package net.drarevex.fetvod.member.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.utils.Constant;
import net.drarevex.fetvod.voplayer.downloader.info.database.DownloadDatabase;
import net.drarevex.fetvod.voplayer.downloader.info.database.record.DownloadListRecord;
import net.drarevex.fetvod.voplayer.downloader.info.database.record.MemberRecord;
import net.drarevex.fetvod.voplayer.downloader.info.database.record.VideoContentRecord;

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

    private static final int PAUSED = 16782354;

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        String api = ApiStub.start(0);
        Constant.APP_VERSION = 3;
        Constant.API_PATH = api;
        SharedPreferencesSetter.setApiUrl(api);
        SharedPreferencesSetter.setIsOnline(false);
    }

    @After
    public void tearDown() {
        ApiStub.stop();
        Constant.APP_VERSION = 0;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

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
        addDownload(db, "u1", 2, "Second Title", "2026/01/02 10:00:00", PAUSED);
        addDownload(db, "u1", 1, "First Title", "2026/01/01 10:00:00", PAUSED);
        addDownload(db, "u1", 3, "Unfinished Title", "2026/01/03 10:00:00", -1);
        addDownload(db, "u2", 4, "Other Member Title", "2026/01/01 09:00:00", PAUSED);
        db.close();
        SharedPreferencesSetter.setUID("u1");
        SharedPreferencesSetter.setScope("member");

        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class,
                new Intent(context, DownloadManagerActivity.class)).setup().get();

        RecyclerView list = activity.findViewById(R.id.downloadListRecyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        List<String> titles = shownTitles(list);
        assertEquals(2, titles.size());
        assertEquals("First Title", titles.get(0));
        assertEquals("Second Title", titles.get(1));
        assertEquals(View.GONE, activity.findViewById(R.id.noDownloadContentTextView).getVisibility());
    }

    /** Without a signed-in member nothing is loaded and the empty notice shows. */
    @Test
    public void aGuestSeesTheEmptyNotice() {
        SharedPreferencesSetter.setScope("default");

        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class,
                new Intent(context, DownloadManagerActivity.class)).setup().get();

        RecyclerView list = activity.findViewById(R.id.downloadListRecyclerView);
        assertEquals(View.GONE, list.getVisibility());
        TextView empty = activity.findViewById(R.id.noDownloadContentTextView);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(context.getString(R.string.download_manager_empty), empty.getText().toString());
    }
}
