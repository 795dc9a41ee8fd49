package net.drarevex.fetvod.liTv;

import static net.drarevex.fetvod.category.CategoryFilterActivityTest.waitRunning;
import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.startApiStub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.internal.FacebookInitProvider;
import com.normedex.lib.player.MultiPlayer;
import com.normedex.sdk.LiTVSdkPlayer;
import com.normedex.sdk.widget.QualityItemView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import litvserver.LiTvStub;
import net.drarevex.fetvod.GuideTourActivity;
import net.drarevex.fetvod.MainActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.login.LoginMenuActivity;
import net.drarevex.fetvod.payment.PurchaseDetailActivity;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.ApiStub;

/**
 * The TV tab of MainActivity against the app's API stand-in and the live-TV SDK's backend
 * stand-in: the SDK starts, the categories and the channel lineup show, a free channel plays the
 * stand-in's stream and a paid channel asks a guest to log in.
 */
@RunWith(RobolectricTestRunner.class)
public class LiTvMainFragmentTest {

    private Application app;

    @Before
    public void pointAppAndSdkAtStubs() throws Exception {
        app = RuntimeEnvironment.getApplication();
        startApiStub();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("sdk_bootstrap_url", LiTvStub.start(0)).commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    @After
    public void stopStubs() {
        LiTvStub.stop();
        ApiStub.stop();
        Constant.APP_VERSION = 0;
    }

    private static int count(View list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static MultiPlayer findPlayer(View view) {
        if (view instanceof MultiPlayer) return (MultiPlayer) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MultiPlayer found = findPlayer(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> sdkErrors() {
        List<String> texts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LiTvMainFragment")) texts.add(item.msg);
        return texts;
    }

    private static Bundle channel(int number) {
        Bundle data = new Bundle();
        data.putInt(LiTvMainFragment.KEY_I_CHANNEL_NUMBER, number);
        return data;
    }

    private MainActivity activity;
    private LiTVSdkPlayer player;
    private MultiPlayer multiPlayer;

    /** First start (through the guide tour), then the person taps the TV tab and the SDK starts. */
    private void openTvTab(boolean member) throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitRunning(() -> (SharedPreferencesGetter.getAppStartingFlow() & MainActivity.APP_FLOW_INITIALIZE_DONE)
                == MainActivity.APP_FLOW_INITIALIZE_DONE);
        waitRunning(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent tour = shadowOf(app).getNextStartedActivity();
        shadowOf(activity).receiveResult(tour, 801, new Intent()
                .putExtra(GuideTourActivity.KEY_I_SERVICE_AGREE, GuideTourActivity.SERVICE_AGREE_DONE));
        if (member) {
            SharedPreferencesSetter.setScope("member");
        }

        waitRunning(() -> activity.getNavigationBar().getTabCount() > MainActivity.PAGE_POSITION_LITV);
        activity.getNavigationBar().getTabAt(MainActivity.PAGE_POSITION_LITV).select();
        shadowOf(Looper.getMainLooper()).idle();
        LiTvMainFragment tab = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiTvMainFragment) tab = (LiTvMainFragment) f;
        }
        assertNotNull(tab);
        player = tab.getView().findViewById(R.id.liTvSdkPlayer);
        multiPlayer = findPlayer(player);
        waitRunning(player::isInited);
    }

    /** Channel 5 is paid: the player stops on a message card, and the tab hears the SDK's error. */
    private void tapCardOfPaidChannel(String error) throws Exception {
        activity.changeFragment(MainActivity.PAGE_POSITION_LITV, channel(5));
        View card = player.findViewById(R.id.player_v2_view_message);
        waitRunning(() -> card.isShown() && sdkErrors().contains(error));
        long now = SystemClock.uptimeMillis();
        multiPlayer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        multiPlayer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tvTabPlaysAFreeChannelAndAsksAGuestToLogInForAPaidOne() throws Exception {
        openTvTab(false);

        // Below the player: the stand-in's four categories plus the SDK's "All", and the lineup.
        View lists = player.findViewById(R.id.litv_sdk_player_bottom_recycler_view);
        View categories = lists.findViewById(R.id.litv_layout_header_recycler_view_category_recycler);
        View lineup = lists.findViewById(R.id.litv_layout_header_recycler_view_recycler);
        waitRunning(() -> count(categories) == 5);
        waitRunning(() -> count(lineup) == 4);

        // A link to channel 1 (free): the player gets the stand-in's stream at the saved quality (480p).
        playChannel1();

        // A guest gets the login card (1003); a tap on it opens the app's login.
        tapCardOfPaidChannel("sdk error 1003, channel 5");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginMenuActivity.class.getName(), next.getComponent().getClassName());
    }

    private void playChannel1() throws Exception {
        activity.changeFragment(MainActivity.PAGE_POSITION_LITV, channel(1));
        waitPlaying("/hls/stub-news24/480.m3u8");
    }

    private void waitPlaying(String path) throws Exception {
        waitRunning(() -> multiPlayer.getVideoPath() != null && multiPlayer.getVideoPath().endsWith(path) && player.isPlaying());
    }

    /** Opened without a channel number, the tab plays the channel it shows selected (channel 1). */
    @Test
    public void theTabPlaysItsSelectedChannelAtOpen() throws Exception {
        openTvTab(false);
        waitPlaying("/hls/stub-news24/480.m3u8");
    }

    /** The toolbar's remote item opens the number pad: 3 tunes channel 3, 4 (none) shows the not-found message. */
    @Test
    public void theNumberPadTunesATypedChannel() throws Exception {
        playChannel1FullScreen();
        tap(R.id.litv_widget_player_toolbar_item_remote);
        tap(R.id.player_v2_widget_remote_control_number_3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitPlaying("/hls/stub-movies/480.m3u8");

        tap(R.id.player_v2_widget_remote_control_number_4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("查無此台 (4)", words(R.id.player_v2_view_feedback_for_channel_change));
    }

    /** Channel 1 in full screen: a touch shows the controls; the full-screen button brings the toolbar's items. */
    private void playChannel1FullScreen() throws Exception {
        openTvTab(false);
        playChannel1();
        touchPlayer();
        tap(R.id.litv_widget_player_media_controller_scale);
        assertTrue(player.isFullScreenMode());
        touchPlayer();
    }

    /** A touch on the picture shows the controls (a second one if the first hid them). */
    private void touchPlayer() {
        for (int i = 0; i < 2 && (i == 0 || !player.findViewById(R.id.player_v2_view_toolbar).isShown()); i++) {
            long now = SystemClock.uptimeMillis();
            multiPlayer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            multiPlayer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void tap(int id) {
        View view = player.findViewById(id);
        assertTrue(view.isShown());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The words a person sees on a shown, laid-out view: its own text or its first child's. */
    private String words(int id) {
        View view = player.findViewById(id);
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        return ((TextView) (view instanceof TextView ? view : ((ViewGroup) view).getChildAt(0))).getText().toString();
    }

    /**
     * The player's toolbar: the quality item offers the stand-in playlist's qualities and a choice
     * plays that variant; the settings panel opens left of the Ch+/Ch- buttons, and its ratio and
     * decoder items, worded, show their worded choices, and a choice takes effect (a software
     * decoder too, which reports rendering at once).
     */
    @Test
    public void playerSettingsShowTheirChoicesAndAChoiceTakesEffect() throws Exception {
        playChannel1FullScreen();

        tap(R.id.litv_widget_player_toolbar_item_quality);
        assertTrue(player.findViewById(R.id.player_v2_view_quality_setting_view).isShown());
        ViewGroup qualities = player.findViewById(R.id.player_change_quality_container);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < qualities.getChildCount(); i++) labels.add(((QualityItemView) qualities.getChildAt(i)).getQualityText());
        assertEquals("[1080p, 720p, 480p, 360p]", labels.toString());
        qualities.getChildAt(1).performClick();
        assertTrue(multiPlayer.getVideoPath().endsWith("/hls/stub-news24/720.m3u8"));
        waitRunning(player::isPlaying);

        // a software decoder: it reports rendering as soon as it is prepared
        touchPlayer();
        tap(R.id.player_v2_widget_toolbar_item_setting);
        assertEquals("Decoder", words(R.id.player_setting_decoder_setting_item_container));
        View panel = player.findViewById(R.id.player_v2_view_setting_view);
        assertTrue(panel.getRight() <= player.findViewById(R.id.player_v2_view_nav_channel_up_down_button_container).getLeft());
        tap(R.id.player_setting_decoder_setting_item_container);
        assertEquals("ExoPlayer decoder", words(R.id.litv_widget_player_setting_decoder_soft_decoder_2_exo));
        tap(R.id.litv_widget_player_setting_decoder_soft_decoder_2_exo);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(4, multiPlayer.getDecoder());
        assertEquals("info", multiPlayer.getPlayerStatus());

        touchPlayer();
        tap(R.id.player_v2_widget_toolbar_item_setting);
        assertEquals("Aspect ratio", words(R.id.litv_widget_player_setting_ratio_setting_item_container));
        tap(R.id.litv_widget_player_setting_ratio_setting_item_container);
        assertEquals("Fill player", words(R.id.litv_widget_player_setting_ratio_aspect_fill_parent));
        tap(R.id.litv_widget_player_setting_ratio_aspect_fill_parent);
        assertEquals(1, multiPlayer.getCurrentAspectRatio());
    }

    /** A quality picked in the full-screen menu (1080p) is kept: the next channel opens at it. */
    @Test
    public void aPickedQualityIsKeptForTheNextChannel() throws Exception {
        playChannel1FullScreen();
        tap(R.id.litv_widget_player_toolbar_item_quality);
        ((ViewGroup) player.findViewById(R.id.player_change_quality_container)).getChildAt(0).performClick();
        assertTrue(multiPlayer.getVideoPath().endsWith("/hls/stub-news24/1080.m3u8"));

        activity.changeFragment(MainActivity.PAGE_POSITION_LITV, channel(3));
        waitRunning(() -> multiPlayer.getVideoPath().contains("/hls/stub-movies/") && player.isPlaying());
        assertTrue(multiPlayer.getVideoPath().endsWith("/hls/stub-movies/1080.m3u8"));
    }

    /** A member's token reaches the SDK: the paid channel asks to buy (1005), and the tap opens the purchase. */
    @Test
    public void aMemberIsAskedToBuyAPaidChannel() throws Exception {
        openTvTab(true);
        tapCardOfPaidChannel("sdk error 1005, channel 5");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PurchaseDetailActivity.class.getName(), next.getComponent().getClassName());
    }
}
