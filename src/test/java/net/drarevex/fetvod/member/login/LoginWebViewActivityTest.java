package net.drarevex.fetvod.member.login;

import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.pointAppAtStub;
import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.DeviceOverActivity;
import net.drarevex.fetvod.member.MemberDetailActivity;
import net.drarevex.fetvod.object.Member;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.intent.LoginIntent;
import net.drarevex.fetvod.tool.intent.MemberDetailActivityIntent;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.tool.utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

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

        // A page of the service opened in the app's browser gets the member's id token.
        PackageInfo webViewPackage = new PackageInfo();
        webViewPackage.versionName = "120.0";
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);
        Intent page = new Intent(app, InnerBrowser.class).putExtra(InnerBrowser.INNER_BROWSER_URL, "https://video.streaming.example/m/packages");
        WebView browser = Robolectric.buildActivity(InnerBrowser.class, page).setup().get().findViewById(R.id.webView);
        waitFor(() -> shadowOf(browser).getLastLoadedUrl() != null);
        Uri loaded = Uri.parse(shadowOf(browser).getLastLoadedUrl());
        assertEquals("M0001", loaded.getQueryParameter("uid"));
        assertFalse(TextUtils.isEmpty(loaded.getQueryParameter("idToken")));
    }

    /** Lays the list out and gives the text of this view in each row. */
    private static List<String> texts(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /**
     * Another member signs in here (M0020, two devices of two in use): the app keeps the answer's
     * member token and reports 203; the device page lists both devices, removing one logs this
     * device in, and the member's device list then shows this device, offered for no removal.
     */
    @Test
    public void memberWithEveryDeviceInUseRemovesOneToLogIn() throws Exception {
        client.shouldOverrideUrlLoading(webView, AppConfiguration.GET_REDIRECT_URL() + "?code=one-time-code-M0020&state=" + state);
        waitFor(activity::isFinishing);
        assertEquals(203, shadowOf(activity).getResultCode());
        assertEquals("M0020", SharedPreferencesGetter.getUID());

        // The member tab's dialog opens the device page.
        DeviceOverActivity over = Robolectric.buildActivity(DeviceOverActivity.class, new Intent(app, DeviceOverActivity.class)).setup().get();
        RecyclerView devices = over.findViewById(R.id.recyclerView);
        waitFor(() -> devices.getAdapter() != null && devices.getAdapter().getItemCount() == 2);
        assertEquals(List.of("TV_Model1", "Android Tablet"), texts(devices, R.id.deviceName));
        assertEquals(View.VISIBLE, devices.getChildAt(1).findViewById(R.id.cancelView).getVisibility());
        devices.getChildAt(0).findViewById(R.id.cancelView).performClick();
        waitFor(() -> over.getSupportFragmentManager().findFragmentByTag("FDialog") != null
                && ((DialogFragment) over.getSupportFragmentManager().findFragmentByTag("FDialog")).getDialog() != null);
        ((DialogFragment) over.getSupportFragmentManager().findFragmentByTag("FDialog")).getDialog()
                .findViewById(R.id.alertPositiveBtn).performClick();
        waitFor(over::isFinishing);
        assertEquals(401, shadowOf(over).getResultCode());
        assertEquals("member", SharedPreferencesGetter.getScope());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new MemberDetailActivityIntent(MemberDetailActivity.MEMBER_DEVICE, 16).go(host);
        MemberDetailActivity page = Robolectric.buildActivity(MemberDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView mine = page.findViewById(R.id.recyclerView);
        waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == 2);
        assertEquals(List.of("Android Tablet", "Android Phone"), texts(mine, R.id.deviceName));
        assertEquals(View.VISIBLE, mine.getChildAt(0).findViewById(R.id.cancelView).getVisibility());
        assertEquals(View.GONE, mine.getChildAt(1).findViewById(R.id.cancelView).getVisibility());
    }

    /** The sign-in page opened for friDay gets its flags (fb, apple and google off) as sent, with nothing before them. */
    @Test
    public void signInPageGetsTheFlagsAsSent() {
        String flags = Uri.parse(shadowOf(webView).getLastLoadedUrl()).getQueryParameter("x_friday");
        assertEquals("ZmI9MCZhcHBsZT0wJmdvb2dsZT0w", flags);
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
