/*
 * One Robolectric test for the invite page that MemberDetailActivity opens. It signs in, points
 * the app at a local HttpServer front, and answers the referral info path with a handler that only
 * stores the exchange, so the request stays open. The page is destroyed while the request is
 * pending. The held exchange is then answered with a 200 body whose data has no code, and the main
 * looper runs for 1.5 s so the late reply lands on the destroyed page. The test passes if nothing
 * throws.
 */
package net.drarevex.fetvod.member.invite;

import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.pointAppAtStubFront;
import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import net.drarevex.fetvod.member.MemberDetailActivity;
import net.drarevex.fetvod.member.watched.MemberWatchedPageTest;
import net.drarevex.fetvod.tool.intent.MemberDetailActivityIntent;
import net.drarevex.fetvod.tool.utils.Constant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ApiStub;

/** The member tab's invite page (the member's referral code and invite count) against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MemberInvitePageTest {

    @After
    public void tearDown() {
        ApiStub.stop();
        Constant.APP_VERSION = 0;
    }

    /** The member leaves the invite page before its referral info comes back without a code: the app keeps running. */
    @Test
    public void leavingBeforeTheReferralInfoComesKeepsTheAppRunning() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MemberWatchedPageTest.signIn(app);
        // Set on the server thread and read on the test thread, so an AtomicReference carries it
        // safely across.
        AtomicReference<HttpExchange> held = new AtomicReference<>();
        HttpServer front = pointAppAtStubFront("-", "", false);
        // Storing the exchange without replying leaves the app's request waiting until the test
        // answers it.
        front.createContext("/apiv2/referralCode/info", held::set);
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            new MemberDetailActivityIntent(MemberDetailActivity.MEMBER_INVITE, 16).go(host);
            ActivityController<MemberDetailActivity> page = Robolectric.buildActivity(MemberDetailActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup();
            // Waits until the request has arrived, so the page is torn down with it in flight.
            waitFor(() -> held.get() != null);
            // Runs the page through pause, stop and destroy before any reply exists.
            page.pause().stop().destroy();

            byte[] body = "{\"status\":200,\"code\":0,\"message\":\"OK\",\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            // The declared length is the UTF-8 byte count, which is what gets written; close ends
            // the exchange.
            held.get().sendResponseHeaders(200, body.length);
            held.get().getResponseBody().write(body);
            held.get().close();
            // Idles the main looper for 1.5 s of wall time so callbacks from the reply can run.
            long settle = System.currentTimeMillis() + 1500;
            while (System.currentTimeMillis() < settle) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
        } finally {
            // Frees the port at once, even when the test body throws.
            front.stop(0);
        }
    }
}
