package net.drarevex.fetvod.liveChannel;

import static net.drarevex.fetvod.category.CategoryFilterActivityTest.waitRunning;
import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.startApiStub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.internal.FacebookInitProvider;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.drarevex.fetvod.GuideTourActivity;
import net.drarevex.fetvod.MainActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.category.CategoryMainFragment;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.utils.Constant;
import net.drarevex.fetvod.voplayer.player.UIPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.ApiStub;

/**
 * The live-channel list as the home tab's live button opens it (the stand-in's event is of type 4,
 * which shows that button), against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChannelActivityTest {

    @Before
    public void pointAppAtStub() throws Exception {
        startStub();
    }

    @After
    public void stopStub() {
        System.clearProperty("apistub.catalogue");
        ApiStub.stop();
        Constant.APP_VERSION = 0;
    }

    static void startStub() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startApiStub();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    /** The next screen the program started: the intent names it, and it is built as the system would. */
    static <T extends android.app.Activity> ActivityController<T> follow(Class<T> screen) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        waitRunning(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    /** The program's first start (through the guide tour), then a tap on the home tab's live button. */
    static ActivityController<LiveChannelActivity> openFromLiveButton() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitRunning(() -> (SharedPreferencesGetter.getAppStartingFlow() & MainActivity.APP_FLOW_INITIALIZE_DONE)
                == MainActivity.APP_FLOW_INITIALIZE_DONE);
        waitRunning(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent tour = shadowOf(app).getNextStartedActivity();
        shadowOf(main).receiveResult(tour, 801, new Intent()
                .putExtra(GuideTourActivity.KEY_I_SERVICE_AGREE, GuideTourActivity.SERVICE_AGREE_DONE));
        View live = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CategoryMainFragment) live = f.getView().findViewById(R.id.actionbarLive);
        }
        assertEquals(View.VISIBLE, live.getVisibility());
        live.performClick();
        ActivityController<LiveChannelActivity> list = follow(LiveChannelActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static UIPlayer playerOf(View row) {
        ViewGroup layout = row.findViewById(R.id.playerLayout);
        return layout.getChildCount() == 1 && layout.getChildAt(0) instanceof UIPlayer ? (UIPlayer) layout.getChildAt(0) : null;
    }

    /** The row in view whose player area holds a player. */
    private static View playing(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (playerOf(list.getChildAt(i)) != null) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * The rows name the stand-in's channels with their programme airing now, its start time read as
     * AM (上午) or PM (下午); when scrolling stops, the row in view plays its channel's stream, and
     * after a channel was opened it plays again when the list comes back.
     */
    @Test
    public void liveButtonOpensTheChannelsAndTheRowInViewPlays() throws Exception {
        SharedPreferencesSetter.setLiveChannelListMode(-1);
        ActivityController<LiveChannelActivity> screen = openFromLiveButton();
        RecyclerView list = screen.get().findViewById(R.id.channelList);
        assertEquals(4, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("新聞台", ((TextView) first.findViewById(R.id.channelName)).getText().toString());
        for (int i = 0; i < list.getChildCount(); i++) {
            String published = ((TextView) list.getChildAt(i).findViewById(R.id.publishTime)).getText().toString();
            Matcher m = Pattern.compile("(上午|下午)(\\d\\d):\\d\\d發佈").matcher(published);
            assertTrue(published, m.find());
            assertEquals(published, Integer.parseInt(m.group(2)) >= 12 ? "下午" : "上午", m.group(1));
        }

        // a scroll by one row: the row the list then puts in view plays its channel's stream
        list.smoothScrollBy(0, first.getHeight());
        waitRunning(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && playing(list) != null
                && playerOf(playing(list)).getCurrentMediaInfo() != null);
        View row = playing(list);
        int[] channelIds = {11, 12, 13, 21};
        int position = list.getChildAdapterPosition(row);
        assertTrue(position > 0);
        assertTrue(playerOf(row).getCurrentMediaInfo().getVideoURL().endsWith("/stream/live-" + channelIds[position] + ".m3u8"));

        // the row opens its channel's player; back on the list, the row plays again
        row.performClick();
        follow(LiveChannelPlayerActivity.class);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals(null, playerOf(row));
        screen.pause().stop().restart().start().resume();
        waitRunning(() -> playerOf(row) != null && playerOf(row).getCurrentMediaInfo() != null);
    }

    /** A channel opened before the list was ever scrolled: back on the list, its row plays it. */
    @Test
    public void backFromAChannelOpenedBeforeAnyScrollPlaysItsRow() throws Exception {
        SharedPreferencesSetter.setLiveChannelListMode(-1);
        ActivityController<LiveChannelActivity> screen = openFromLiveButton();
        RecyclerView list = screen.get().findViewById(R.id.channelList);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        follow(LiveChannelPlayerActivity.class);
        screen.pause().stop().restart().start().resume();
        waitRunning(() -> playing(list) != null && playerOf(playing(list)).getCurrentMediaInfo() != null);
        assertEquals(0, list.getChildAdapterPosition(playing(list)));
        assertTrue(playerOf(playing(list)).getCurrentMediaInfo().getVideoURL().endsWith("/stream/live-11.m3u8"));
    }

    /**
     * In a time zone where it is now 16:xx, the first channel's player banner dates the programme
     * airing since 14:00 (新聞台's 整點新聞) on its own day and reads its start as PM (下午).
     */
    @Test
    public void playerBannerReadsAnAfternoonProgrammeAsPm() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(16 - LocalTime.now(ZoneOffset.UTC).getHour())));
        try {
            SharedPreferencesSetter.setLiveChannelListMode(-1);
            RecyclerView list = openFromLiveButton().get().findViewById(R.id.channelList);
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            TextView published = follow(LiveChannelPlayerActivity.class).get().findViewById(R.id.publishTime);
            waitRunning(() -> published.length() > 0);
            assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")) + " 下午14:00發佈",
                    published.getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** The mode button switches list/player mode and keeps the choice for the next visit. */
    @Test
    public void modeButtonTogglesAndRemembersTheListMode() throws Exception {
        SharedPreferencesSetter.setLiveChannelListMode(-1);
        LiveChannelActivity activity = openFromLiveButton().get();

        activity.findViewById(R.id.channelSwitchModeButton).performClick();
        assertEquals(LiveChannelListFragment.MODE_LIST, SharedPreferencesGetter.getLiveChannelListMode());

        activity.findViewById(R.id.channelSwitchModeButton).performClick();
        assertEquals(LiveChannelListFragment.MODE_PLAYER, SharedPreferencesGetter.getLiveChannelListMode());
    }
    /**
     * After the list was scrolled in player mode and switched to list mode, opening a channel and
     * coming back shows the list again with no row playing (the list had no chosen row to resume).
     */
    @Test
    public void backFromAChannelOpenedInListModeShowsTheListWithNothingPlaying() throws Exception {
        SharedPreferencesSetter.setLiveChannelListMode(-1);
        ActivityController<LiveChannelActivity> screen = openFromLiveButton();
        RecyclerView list = screen.get().findViewById(R.id.channelList);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        list.smoothScrollBy(0, first.getHeight());
        waitRunning(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && playing(list) != null
                && playerOf(playing(list)).getCurrentMediaInfo() != null);

        screen.get().findViewById(R.id.channelSwitchModeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        follow(LiveChannelPlayerActivity.class);
        screen.pause().stop().restart().start().resume();
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(null, playing(list));
    }

    /**
     * When the system rebuilds the list screen (for example after a rotation), a tap on a channel
     * still opens its player.
     */
    @Test
    public void rebuiltListScreenStillOpensTheTappedChannel() throws Exception {
        SharedPreferencesSetter.setLiveChannelListMode(-1);
        ActivityController<LiveChannelActivity> screen = openFromLiveButton();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.get().findViewById(R.id.channelList);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        follow(LiveChannelPlayerActivity.class);
    }
}
