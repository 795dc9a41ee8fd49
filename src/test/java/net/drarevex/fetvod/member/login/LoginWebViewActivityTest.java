package net.drarevex.fetvod.member.login;

import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.pointAppAtStub;
import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.Member;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.intent.LoginIntent;
import net.drarevex.fetvod.tool.utils.Constant;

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
 * Logging in as the member tab starts it (account login page), against the API stand-in. The
 * sign-in page itself is the sign-in service's: the test plays only its redirect back to the app
 * and checks what the app does with the code it carries.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginWebViewActivityTest {

    private Application app;
    private LoginWebViewActivity activity;
    private WebView webView;
    private WebViewClient client;
    private String state;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        pointAppAtStub(app);
        activity = Robolectric.buildActivity(LoginWebViewActivity.class,
                new LoginIntent(app, LoginIntent.TARGET_FRIDAY)).setup().get();
        webView = activity.findViewById(R.id.webView);
        client = shadowOf(webView).getWebViewClient();
        state = Uri.parse(shadowOf(webView).getLastLoadedUrl()).getQueryParameter("state");
    }

    @After
    public void tearDown() {
        ApiStub.stop();
        Constant.APP_VERSION = 0;
    }

    @Test
    public void codeFromTheSignInPageLogsTheMemberIn() throws Exception {
        assertNotEquals("member", SharedPreferencesGetter.getScope());

        boolean handled = client.shouldOverrideUrlLoading(webView,
                AppConfiguration.GET_REDIRECT_URL() + "?code=one-time-code&state=" + state);

        assertTrue(handled);
        String guestCToken = SharedPreferencesGetter.getCToken();
        // The screen closes once member/get answers; the community token is fetched beside it.
        waitFor(() -> activity.isFinishing() && !TextUtils.equals(guestCToken, SharedPreferencesGetter.getCToken()));
        assertEquals(201, shadowOf(activity).getResultCode());
        Member member = shadowOf(activity).getResultIntent().getParcelableExtra(LoginIntent.KEY_MEMBER_OBJECT);
        assertEquals("member@example.com", member.account);
        assertEquals("member", SharedPreferencesGetter.getScope());
        assertEquals("M0001", SharedPreferencesGetter.getUID());
        assertFalse(SharedPreferencesGetter.getFetToken().isEmpty());
    }

    /** A redirect whose state is not the one this login sent is swallowed: no code is exchanged. */
    @Test
    public void redirectWithAnotherStateIsIgnored() throws Exception {
        boolean handled = client.shouldOverrideUrlLoading(webView,
                AppConfiguration.GET_REDIRECT_URL() + "?code=one-time-code&state=forged" + state);

        assertTrue(handled);
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertFalse(activity.isFinishing());
        assertNotEquals("member", SharedPreferencesGetter.getScope());
        assertTrue(TextUtils.isEmpty(SharedPreferencesGetter.getUID()));
    }
}
