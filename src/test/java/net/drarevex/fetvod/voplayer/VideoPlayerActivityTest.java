package net.drarevex.fetvod.voplayer;

import static net.drarevex.fetvod.category.CategoryFilterActivityTest.waitRunning;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.TimeUnit;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.detail.DetailPagesMainActivity;
import net.drarevex.fetvod.detail.DetailPagesMainActivityTest;
import net.drarevex.fetvod.member.watched.MemberWatchedPageTest;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.intent.DetailActivityIntent;
import net.drarevex.fetvod.tool.utils.Constant;
import net.drarevex.fetvod.voplayer.player.BasePlayer;
import net.drarevex.fetvod.voplayer.ui.layout.CcLayout;
import net.drarevex.fetvod.voplayer.ui.layout.ResolutionLayout;
import net.drarevex.fetvod.voplayer.ui.layout.SpeedLayout;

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
 * The full screen player as a signed-in member reaches it: a title's detail page, its play button
 * (with the service's auto play off), streaming/get against the API stand-in, then
 * VideoPlayerActivity playing the stream in the player SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    private Application app;
    private BasePlayer player;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MemberWatchedPageTest.signIn(app);
        SharedPreferencesSetter.setCommunityUrl(ApiStub.baseUrl());
        // What start-up takes from specialEvent/get (wDRMAndroidPhone false) and autoPlayEnable/get (0).
        AppConfiguration.setwDRM(false);
        SharedPreferencesSetter.setAutoPlayEnableSys(0);
        player = AppController.getInstance().getPlayer();
    }

    @After
    public void stopStub() {
        AppConfiguration.setwDRM(true);
        ApiStub.stop();
        Constant.APP_VERSION = 0;
    }

    /** The detail page's play button, answering its resume question when it asks, to the player it starts. */
    public static VideoPlayerActivity playFromDetailPage(Application app, int contentId, int contentType) throws Exception {
        DetailActivityIntent detail = new DetailActivityIntent("", contentId, contentType);
        detail.setFlag(Intent.FLAG_ACTIVITY_NEW_TASK);
        detail.go(app);
        DetailPagesMainActivity page = Robolectric.buildActivity(DetailPagesMainActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        waitRunning(() -> ((TextView) page.findViewById(R.id.txtChineseName)).getText().length() > 0);
        // Robolectric lists the page's own start there too.
        shadowOf(page).getNextStartedActivityForResult();
        page.findViewById(R.id.posterPlayButton).performClick();
        waitRunning(() -> shadowOf(page).peekNextStartedActivityForResult() != null || resumeQuestion(page) != null);
        if (resumeQuestion(page) != null) {
            resumeQuestion(page).getDialog().findViewById(R.id.alertPositiveBtn).performClick();
            waitRunning(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        }
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(VideoPlayerActivity.class, started).setup().get();
    }

    private static DialogFragment resumeQuestion(DetailPagesMainActivity page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            Fragment dialog = f.getFragmentManager().findFragmentByTag("FDialog");
            if (dialog instanceof DialogFragment && ((DialogFragment) dialog).getDialog() != null
                    && ((DialogFragment) dialog).getDialog().isShowing()) {
                return (DialogFragment) dialog;
            }
        }
        return null;
    }

    private static <T extends View> T child(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = child(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int rows(View menu, int listId) {
        RecyclerView list = menu.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The label of the quality menu's row at a position, once the menu is laid out. */
    private static TextView qualityRow(ResolutionLayout menu, int position) {
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        RecyclerView list = menu.findViewById(R.id.resolutionListLayout);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.optionName);
    }

    /** Whether the menu marks the row as the one chosen. */
    private static boolean chosen(TextView row) {
        return ((View) row.getParent()).findViewById(R.id.optionChecked).getVisibility() == View.VISIBLE;
    }

    /** A drama from its detail page: its stream plays; quality, subtitle and speed menus open with their choices; next episode plays episode 2. */
    @Test
    public void detailPagePlayOpensThePlayerWithItsMenusAndNextEpisode() throws Exception {
        VideoPlayerActivity activity = playFromDetailPage(app, 2001, 2);
        waitRunning(player::isPlaying);
        assertTrue(player.getMediaInfo().getVideoURL().endsWith("/stream/200101.m3u8"));
        assertTrue(((TextView) activity.findViewById(R.id.titleView)).getText().toString().startsWith("港口之家"));
        View screen = activity.getWindow().getDecorView();

        activity.findViewById(R.id.resolutionLayout).performClick();
        ResolutionLayout quality = child(screen, ResolutionLayout.class);
        // "Auto", then the stream's variants from the highest; 720p is picked and the menu closed
        assertEquals(4, rows(quality, R.id.resolutionListLayout));
        assertEquals("1080P", qualityRow(quality, 1).getText().toString());
        assertEquals("720P", qualityRow(quality, 2).getText().toString());
        qualityRow(quality, 2).performClick();
        quality.performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals("720P", ((TextView) activity.findViewById(R.id.txtResolution)).getText().toString());
        activity.findViewById(R.id.resolutionLayout).performClick();
        assertTrue(chosen(qualityRow(quality, 2)));
        assertFalse(chosen(qualityRow(quality, 0)));
        activity.findViewById(R.id.ccLayout).performClick();
        // "none" and the title's two subtitle languages
        assertEquals(3, rows(child(screen, CcLayout.class), R.id.subtitleRecycleView));
        activity.findViewById(R.id.speedLayout).performClick();
        assertEquals(6, rows(child(screen, SpeedLayout.class), R.id.speedListLayout));
        // each row is read out by its speed, the first as 0.5
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        RecyclerView speeds = child(screen, SpeedLayout.class).findViewById(R.id.speedListLayout);
        assertEquals("播放速度 0.5", speeds.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.optionName).getContentDescription().toString());

        activity.findViewById(R.id.nextEpisodeLayout).performClick();
        waitRunning(() -> player.isPlaying() && player.getMediaInfo().getVideoURL().endsWith("/stream/200102.m3u8"));
        assertEquals("2", player.getMediaInfo().getEpisodeName());
        // the player reopened with episode 2's own stream, 41:00 long
        assertEquals(41 * 60 * 1000, player.getDuration());
    }

    /** A title whose sections come without a thumbnail sheet still gets the section button as it plays. */
    @Test
    public void sectionsWithoutAThumbnailShowTheSectionButton() throws Exception {
        HttpServer front = DetailPagesMainActivityTest.pointAppAtStubFront("position/get",
                "{\"status\":200,\"code\":0,\"message\":\"OK\",\"data\":{\"positionList\":"
                        + "[{\"timePosition\":90,\"cueType\":\"Header\",\"description\":\"片頭\",\"url\":\"\"}]}}", false);
        try {
            VideoPlayerActivity activity = playFromDetailPage(app, 1001, 1);
            waitRunning(player::isPlaying);
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            waitRunning(() -> activity.findViewById(R.id.sectionBtn).getVisibility() == View.VISIBLE);
        } finally {
            front.stop(0);
        }
    }

    /** A stream answer that leaves out the subtitle list: the title still plays, with no subtitles. */
    @Test
    public void streamAnswerWithoutItsSubtitleListStillPlays() throws Exception {
        String stream = ApiStub.baseUrl().replaceFirst("apiv2/$", "stream/200101.m3u8");
        HttpServer front = DetailPagesMainActivityTest.pointAppAtStubFront("streaming/get",
                "{\"status\":200,\"code\":0,\"message\":\"OK\",\"data\":{\"streaming\":\"" + stream
                        + "\",\"startTime\":0,\"haveSubtitle\":false,\"trackList\":[]}}", false);
        try {
            playFromDetailPage(app, 2001, 2);
            waitRunning(player::isPlaying);
            assertTrue(player.getMediaInfo().getVideoURL().endsWith("/stream/200101.m3u8"));
            assertEquals(0, player.getMediaInfo().getSubtitleArrayList().size());
        } finally {
            front.stop(0);
        }
    }

    /** Three taps on forward seek 30 s on from where the title plays, within the length of its stream. */
    @Test
    public void forwardSeekMovesOnFromWhereItPlays() throws Exception {
        VideoPlayerActivity activity = playFromDetailPage(app, 1001, 1);
        waitRunning(player::isPlaying);
        assertEquals(105 * 60 * 1000, player.getDuration());
        long before = player.getPosition();

        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.forwardBtn).performClick();
        }
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);

        assertTrue(player.getPosition() >= before + 30000);
        assertTrue(player.getPosition() < before + 33000);
    }

    /** A title left at 10 minutes starts there when it is played again and the member chooses to continue. */
    @Test
    public void secondOpenResumesWhereTheMemberStopped() throws Exception {
        VideoPlayerActivity first = playFromDetailPage(app, 1001, 1);
        waitRunning(player::isPlaying);
        player.setPosition(600000);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Back closes the gesture guide, then the player, which reports where it stopped.
        while (!first.isFinishing()) {
            first.onBackPressed();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        Thread.sleep(300);

        playFromDetailPage(app, 1001, 1);
        waitRunning(player::isPlaying);

        assertTrue(player.getMediaInfo().getVideoURL().endsWith("/stream/100101.m3u8"));
        assertTrue(player.getPosition() >= 603000);
    }

    /** Where a view lies on the screen after layout. */
    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The landscape player's controls, shown as it starts, lie apart: pause, close and the seek bar. */
    @Test
    public void controlsOfTheFullScreenPlayerLieApart() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        VideoPlayerActivity activity = playFromDetailPage(app, 1001, 1);
        waitRunning(player::isPlaying);

        Rect pause = onScreen(activity.findViewById(R.id.pauseBtn));
        Rect close = onScreen(activity.findViewById(R.id.back_btn));
        assertTrue(activity.findViewById(R.id.pauseBtn).isShown() && activity.findViewById(R.id.back_btn).isShown());
        assertFalse(Rect.intersects(pause, close));
        assertFalse(Rect.intersects(pause, onScreen(activity.findViewById(R.id.customizeSeekBar))));
    }
}
