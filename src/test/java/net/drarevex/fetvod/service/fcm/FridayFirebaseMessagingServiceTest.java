/*
 * Drives FridayFirebaseMessagingService.onMessageReceived directly with a built RemoteMessage and
 * reads back what Robolectric's shadow NotificationManager recorded. It then replays the tapped
 * notification's extras through JumpPageParser, as MainActivity would. setUp points the app at
 * ApiStub before each test. tearDown stops ApiStub and puts the static Constant.APP_VERSION back
 * to 0, so neither carries into the next test. The push helper fixes every data field but the link
 * pair, so each test varies only link_type and link_value.
 */
package net.drarevex.fetvod.service.fcm;

import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.pointAppAtStub;
import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import net.drarevex.fetvod.MainActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.message.MemberMessageDetailActivity;
import net.drarevex.fetvod.member.watched.MemberWatchedPageTest;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.JumpPageParser;
import net.drarevex.fetvod.tool.utils.Constant;
import net.drarevex.fetvod.tool.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiStub;

/**
 * A push message against the API stand-in: the notification it posts, and the link it carries
 * routed by JumpPageParser to its screen (here the message centre's page of that message).
 */
@RunWith(RobolectricTestRunner.class)
public class FridayFirebaseMessagingServiceTest {

    /**
     * Robolectric's application, shared by the notification lookup and the sign-in helper.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Must run before any service or activity is created, so their API requests go to ApiStub.
        pointAppAtStub(app);
    }

    @After
    public void tearDown() {
        ApiStub.stop();
        // APP_VERSION is static and outlives this test instance, so it is reset here.
        Constant.APP_VERSION = 0;
    }

    /**
     * Builds a data-only message whose keys (title, messageId, message, link_type, link_value) are
     * the ones read back below from the notification and from its tap intent.
     */
    private static RemoteMessage push(String linkType, String linkValue) {
        return new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("title", "片單更新")
                .addData("messageId", "2")
                .addData("message", "港口之家 has new episodes")
                .addData("link_type", linkType)
                .addData("link_value", linkValue)
                .build();
    }

    private List<Notification> posted() {
        // Every notification the shadow manager has recorded in this test, so a size of 0 means
        // nothing was posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void pushForAMessageOpensThatMessage() throws Exception {
        // Signs in and turns live push on before the service is set up, so the message below is
        // allowed to post.
        MemberWatchedPageTest.signIn(app);
        SharedPreferencesSetter.setLivePush(1);
        FridayFirebaseMessagingService service = Robolectric.setupService(FridayFirebaseMessagingService.class);

        service.onMessageReceived(push("15", "9_2"));

        // Exactly one notification is expected for one message, titled with the message's title
        // field.
        assertEquals(1, posted().size());
        Notification notification = posted().get(0);
        assertEquals("片單更新", notification.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent returns the Intent wrapped in the PendingIntent, so the tap target can be
        // checked without sending it.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());

        // MainActivity.checkJumpData hands the tapped link to JumpPageParser with itself as context.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // link_type travels as a string extra; safeStrToInt turns "15" into 15 (UtilsTest shows "
        // 12 " becoming 12 and "x1" becoming -1).
        new JumpPageParser(host, tapped.getStringExtra("title"), Utils.safeStrToInt(tapped.getStringExtra("link_type")),
                tapped.getStringExtra("link_value")).go();
        // Pops the earliest start recorded on the host, which is the screen go() opened.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(MemberMessageDetailActivity.class.getName(), opened.getComponent().getClassName());

        // The page is built from the very intent the parser produced, so it loads the message
        // those extras name.
        MemberMessageDetailActivity page = Robolectric.buildActivity(MemberMessageDetailActivity.class, opened).setup().get();
        TextView theme = page.findViewById(R.id.themeView);
        // The message text arrives asynchronously from the API, so the test polls until the theme
        // view is filled before asserting.
        waitFor(() -> theme.getText().length() > 0);
        assertEquals("片單更新", theme.getText().toString());
        // Only the opening sentence of the body is checked.
        assertTrue(((TextView) page.findViewById(R.id.contentView)).getText().toString()
                .startsWith("New episodes of Harbour House."));
    }

    /** With both live and title pushes switched off in the settings, a push posts nothing. */
    @Test
    public void pushesSwitchedOffPostNothing() throws Exception {
        // With both switches at 0 the same message that posted in the first test must post
        // nothing.
        SharedPreferencesSetter.setLivePush(0);
        SharedPreferencesSetter.setMoviePush(0);
        FridayFirebaseMessagingService service = Robolectric.setupService(FridayFirebaseMessagingService.class);

        service.onMessageReceived(push("15", "9_2"));

        assertEquals(0, posted().size());
    }

    /** A guest's member-page link does not open the member page: MainActivity takes it (member tab). */
    @Test
    public void guestMemberLinkGoesBackToMainActivity() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // No sign-in happens in this test, so the parser sees a guest; the host is a plain
        // Activity, so whatever go() starts is recorded on its shadow.
        new JumpPageParser(host, "", JumpPageParser.JUMP_PAGE_MEMBER, "9_2").go();

        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The link is handed on unchanged as strings, so MainActivity can route it again.
        assertEquals("15", opened.getStringExtra("link_type"));
        assertEquals("9_2", opened.getStringExtra("link_value"));
    }

    /** A theme link whose value is no plain number, as server data may carry it, opens nothing and does not crash. */
    @Test
    public void themeLinkThatIsNoNumberOpensNothing() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // "12a" is not a plain number; go() is expected to return without throwing and without
        // starting anything.
        new JumpPageParser(host, "", JumpPageParser.JUMP_PAGE_THEME, "12a").go();

        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
