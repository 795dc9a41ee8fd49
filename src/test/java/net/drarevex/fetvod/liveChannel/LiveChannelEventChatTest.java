/*
 * Robolectric tests that drive the special event's channel from the channel list through to its
 * event player, against the API stub and a chat stub. Before each test, setup starts the API stub,
 * starts the chat stub on a free port, points the messaging SDK's static Configuration at that
 * port, and installs a package entry that carries a signature. openEventChannel opens the fourth
 * row of the channel list and returns the event player that the row's intent starts. Each test
 * then polls with waitRunning until the expected view, stream URL, chat state or recorded script
 * rows appear. Teardown resets the static state so it does not carry into the next test.
 */
package net.drarevex.fetvod.liveChannel;

import static net.drarevex.fetvod.category.CategoryFilterActivityTest.waitRunning;
import static net.drarevex.fetvod.liveChannel.LiveChannelActivityTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;


import io.privobex.android.sdk.authentication.internal.Configuration;
import io.privobex.android.sdk.messaging.ChatroomState;
import io.privobex.android.sdk.messaging.ui.ChatroomInputView;
import io.privobex.android.sdk.messaging.ui.ChatroomOutputView;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.detail.DetailPagesMainActivity;
import net.drarevex.fetvod.detail.DetailPagesMainActivityTest;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.utils.Constant;
import net.drarevex.fetvod.ui.dialog.UserFeedbackDialog;
import net.drarevex.fetvod.voplayer.player.EventPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import chatserver.ChatStub;
import stubserver.ApiStub;

/**
 * The special event's channel, opened from the channel list: the event player shows what the API
 * stand-in computes for the event (marketing buttons, the stream its detect answer names, and in
 * CDN mode the banner and the view count), and its chatroom joins the chat stand-in as a guest,
 * where a message sent in the room shows in the chat list.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChannelEventChatTest {

    /**
     * Setup order matters: the API stub and permissions come first, and then the chat stub, whose
     * port is only known once it has started.
     */
    @Before
    public void pointAppAtStubs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LiveChannelActivityTest.startStub();
        // Port 0 lets the chat stub take any free port; the port it returns is the one written
        // into Configuration below.
        int port = ChatStub.start(0);
        // These Configuration fields are static, so they are set before any screen is built, and
        // the chatroom created later reads them.
        Configuration.chatHost = "127.0.0.1";
        Configuration.authHost = "127.0.0.1";
        Configuration.scheme = "http";
        Configuration.port = port;
        // An installed app is signed; the SDK sends the signature's hash when it validates the app.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.signatures = new Signature[]{new Signature("30820122")};
        // installPackage replaces the package manager's entry, so later lookups of this package
        // see the signatures array set above.
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
    }

    @After
    public void stopStubs() throws Exception {
        // The property is cleared so that a catalogue copy served by one test does not stay in
        // force for the next.
        System.clearProperty("apistub.catalogue");
        ApiStub.stop();
        ChatStub.stop();
        // Constant.APP_VERSION is static and survives between tests in the same JVM, so it is
        // reset to 0 here.
        Constant.APP_VERSION = 0;
    }

    /** The last row of the channel list is the event's channel; a tap opens the event player. */
    private static LiveChannelEventPlayerActivity openEventChannel() throws Exception {
        // openFromLiveButton runs the first start through the guide tour and returns the list
        // screen after the main looper has gone idle.
        LiveChannelActivity list = LiveChannelActivityTest.openFromLiveButton().get();
        RecyclerView rows = list.findViewById(R.id.channelList);
        // Scrolling to position 3 and idling lays that row out; without this,
        // findViewHolderForAdapterPosition(3) can return null for a row that is off screen.
        rows.scrollToPosition(3);
        ShadowLooper.idleMainLooper();
        View row = rows.findViewHolderForAdapterPosition(3).itemView;
        // The name check confirms that position 3, the last of the list's four channels, is the
        // event's channel before it is tapped.
        assertEquals("跨年特別活動", ((TextView) row.findViewById(R.id.channelName)).getText().toString());
        row.performClick();
        // follow fails unless the next started intent names the event player, and it builds that
        // screen through its full lifecycle.
        return follow(LiveChannelEventPlayerActivity.class).get();
    }

    /**
     * Reads the next started activity straight after the click with no waiting, so the click must
     * start the detail page synchronously. The -1 default makes a missing content-id extra fail
     * the comparison.
     */
    private static void assertOpensDetail(View link, int contentId) {
        link.performClick();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailPagesMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(contentId, next.getIntExtra("INTENT_PAGE_CONTENT_ID", -1));
    }

    @Test
    public void eventChannelShowsItsButtonsAndAMessageSentInItsChatroom() throws Exception {
        LiveChannelEventPlayerActivity activity = openEventChannel();

        // The marketing buttons only exist once the event info has come back, so the poll checks
        // for null before it checks visibility.
        waitRunning(() -> activity.findViewById(R.id.marketing_btn_2) != null
                && activity.findViewById(R.id.marketing_btn_2).getVisibility() == View.VISIBLE);
        TextView first = activity.findViewById(R.id.marketing_btn_1).findViewById(R.id.text);
        assertEquals("看夏日便當", first.getText().toString());
        // 1003 is the content id that the stub's first marketing button links to.
        assertOpensDetail(activity.findViewById(R.id.marketing_btn_1), 1003);
        // the event's detect answer names the stream the player plays (DASH on this player)
        EventPlayer player = activity.findViewById(R.id.playerLayout);
        // The poll passes only once the player has taken the .mpd variant of channel 21's stream
        // from the detect answer.
        waitRunning(() -> player.getCurrentStreamingUrl().endsWith("/stream/live-21.mpd"));

        ChatroomOutputView output = activity.findViewById(R.id.chat_room);
        ChatroomInputView input = activity.findViewById(android.R.id.inputArea);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chat_room_layout).getVisibility());
        // The loading bar belongs to the messaging SDK's layout, so its id comes from the SDK's R
        // class and not from the app's.
        View loading = output.findViewById(io.privobex.android.sdk.messaging.ui.R.id.loadingBar);
        // Sending waits until the room is CONNECTED and the loading bar is GONE, so the message is
        // not sent before the guest has joined.
        waitRunning(() -> output.getChatroomManager() != null
                && output.getChatroomManager().getChatroomState() == ChatroomState.CONNECTED
                && loading.getVisibility() == View.GONE);

        input.sendMessage("hello event");
        RecyclerView list = output.findViewById(android.R.id.list);
        // Exactly one item is expected: the room starts empty and only this one message is sent.
        waitRunning(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Raw ints passed as MeasureSpecs have zero mode bits, which means UNSPECIFIED. This
        // layout pass creates the child views that getChildAt reads.
        list.measure(600, 800);
        list.layout(0, 0, 600, 800);
        assertTrue(list.getChildCount() > 0);
        TextView text = list.getChildAt(0).findViewById(android.R.id.message);
        assertEquals("hello event", text.getText().toString());
    }

    /**
     * An event served in CDN mode with a banner in place of the chatroom: the banner links to its
     * title, and the view counter shows the stand-in's count (the views when this half hour began,
     * give or take the counter's 5).
     */
    @Test
    public void inCdnModeTheEventChannelShowsItsBannerAndItsViewCount() throws Exception {
        // The catalogue copy turns cdnFlag on and changes expansionFunc from 2 to 1, which selects
        // the banner in place of the chatroom for this event.
        DetailPagesMainActivityTest.serveCatalogueCopy("\"cdnFlag\": false", "\"cdnFlag\": true",
                "\"expansionFunc\": 2", "\"expansionFunc\": 1");
        // The stub is started again after the copy is set, so the screens opened below are served
        // from the edited catalogue.
        LiveChannelActivityTest.startStub();
        // The view counter URL is saved before the screen opens, so the counter asks the stub for
        // its count.
        SharedPreferencesSetter.setViewCounterUrl(ApiStub.counterUrl());

        LiveChannelEventPlayerActivity activity = openEventChannel();
        waitRunning(() -> activity.findViewById(R.id.adBannerView) != null);
        View banner = activity.findViewById(R.id.adBannerView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.chat_room_layout).getVisibility());
        // 2002 is the title that the banner links to in the stub's catalogue.
        assertOpensDetail(banner, 2002);

        TextView count = activity.findViewById(R.id.text_viewer);
        waitRunning(() -> count.isShown() && count.getText().length() > 0);
        // Thousands separators are removed before parsing; for example, "12,803" becomes 12803.
        int shown = Integer.parseInt(count.getText().toString().replace(",", ""));
        // The tolerance of 5 absorbs the counter's offset; for 12803, |12803 - 12800| = 3 passes,
        // and 12806 would fail.
        assertTrue(count.getText().toString(), Math.abs(shown - 12800) <= 5);
    }
    /**
     * The user leaves the event player (home) before the event info has come back: the player is
     * still built when the info arrives, and shows once the user returns.
     */
    @Test
    public void eventInfoArrivingWhileTheScreenIsInTheBackgroundStillBuildsThePlayer() throws Exception {
        LiveChannelActivity list = LiveChannelActivityTest.openFromLiveButton().get();
        RecyclerView rows = list.findViewById(R.id.channelList);
        rows.scrollToPosition(3);
        ShadowLooper.idleMainLooper();
        // The intent is followed by hand instead of through follow, because follow's setup() would
        // leave the screen resumed, and this test needs it stopped.
        rows.findViewHolderForAdapterPosition(3).itemView.performClick();
        Application app = RuntimeEnvironment.getApplication();
        waitRunning(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(LiveChannelEventPlayerActivity.class.getName(), next.getComponent().getClassName());

        // The screen is resumed, then paused, saved and stopped at once, so the event info answer
        // can only arrive while the screen is in the background.
        ActivityController<LiveChannelEventPlayerActivity> screen =
                Robolectric.buildActivity(LiveChannelEventPlayerActivity.class, next)
                        .create().start().postCreate(null).resume()
                        .pause().saveInstanceState(new Bundle()).stop();
        LiveChannelEventPlayerActivity activity = screen.get();
        // This fragment in the content container shows that the event info was handled while the
        // screen was stopped.
        waitRunning(() -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.liveChannelContentContainer) instanceof LiveChannelEventPlayerFragment);

        // Bringing the screen back to the foreground must show the player that was built while it
        // was stopped.
        screen.restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.playerLayout) instanceof EventPlayer);
    }

    /** An event stream the player cannot open: the error reaches the feedback script once. */
    @Test
    public void anEventStreamThatFailsIsReportedOnce() throws Exception {
        // The feedback script path sits beside apiv2/ on the stub, so the script URL is the base
        // URL with that segment removed.
        SharedPreferencesSetter.setScriptUrl(ApiStub.baseUrl().replace("apiv2/", ""));
        // This detect answer leaves the Home entries empty and gives only rtmp addresses on the
        // local host as Chal streams, which is the stream the test expects the player to fail on.
        HttpServer front = DetailPagesMainActivityTest.pointAppAtStubFront("specialEvent/detect",
                "{\"status\":200,\"code\":0,\"message\":\"OK\",\"data\":{\"original_Home\":\"\",\"original_Home_Dash\":\"\","
                        + "\"original_Chal\":\"rtmp://127.0.0.1/live-21\",\"original_Chal_Dash\":\"rtmp://127.0.0.1/live-21\","
                        + "\"backupPlayer_Home\":\"\",\"backupPlayer_Chal\":\"\",\"dbCrashFlag\":\"\",\"updateFreq\":300,\"eventFinishFlag\":false}}", false);
        try {
            openEventChannel();
            // After the first row arrives, two one-second pauses with an idle between them give
            // time for any repeated report, which must not appear.
            waitRunning(() -> ApiStub.scriptRows("macros/s/FEEDBACK_SCRIPT_ID_2/exec").size() > 0);
            Thread.sleep(1000);
            ShadowLooper.idleMainLooper();
            Thread.sleep(1000);
            assertEquals(1, ApiStub.scriptRows("macros/s/FEEDBACK_SCRIPT_ID_2/exec").size());
        } finally {
            // The front server is stopped in finally, so a failed assertion does not leave its
            // port bound for later tests.
            front.stop(0);
        }
    }

    /** A user's report from the event player reaches the feedback script once, with its type. */
    @Test
    public void aUserReportFromTheEventPlayerIsSentOnceWithItsType() throws Exception {
        SharedPreferencesSetter.setScriptUrl(ApiStub.baseUrl().replace("apiv2/", ""));
        LiveChannelEventPlayerActivity activity = openEventChannel();
        // The report is started only after the player is playing channel 21's DASH stream, so the
        // feedback goes out from a playing event player.
        waitRunning(() -> activity.findViewById(R.id.playerLayout) instanceof EventPlayer && ((EventPlayer) activity
                .findViewById(R.id.playerLayout)).getCurrentStreamingUrl().endsWith("/stream/live-21.mpd"));
        activity.findViewById(R.id.userFeedback_btn).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog fragment is found by its tag after an idle, because showing it is committed
        // through the fragment manager.
        android.app.Dialog dialog = ((UserFeedbackDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(UserFeedbackDialog.TAG)).getDialog();
        RecyclerView options = dialog.findViewById(R.id.recycleView);
        long now = android.os.SystemClock.uptimeMillis();
        // A real ACTION_DOWN at (5, 5) is dispatched to the second option's radio button; the
        // assertion below shows that this option sends feedbackType 2.
        options.getChildAt(1).findViewById(R.id.radioButton).dispatchTouchEvent(
                android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        dialog.findViewById(R.id.btnConfirm).performClick();
        waitRunning(() -> ApiStub.scriptRows("macros/s/FEEDBACK_SCRIPT_ID_2/exec").size() > 0);
        // The one-second pause lets any duplicate submission reach the stub before the rows are
        // counted.
        Thread.sleep(1000);
        java.util.List<java.util.Map<String, String>> rows = ApiStub.scriptRows("macros/s/FEEDBACK_SCRIPT_ID_2/exec");
        assertEquals(1, rows.size());
        assertEquals("2", rows.get(0).get("feedbackType"));
    }
}
