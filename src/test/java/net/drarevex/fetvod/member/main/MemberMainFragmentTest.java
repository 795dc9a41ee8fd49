package net.drarevex.fetvod.member.main;

import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.pointAppAtStub;
import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.atomic.AtomicReference;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.LogoutWebViewActivity;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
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
import org.robolectric.android.controller.ActivityController;

import stubserver.ApiStub;

/**
 * Logging out from the member tab, against the API stand-in. The sign-out page belongs to the
 * sign-in service: the test plays only its answer (301, signed out) and checks what the tab does.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberMainFragmentTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        pointAppAtStub(app);
        // A device starts the manifest's providers with the app; the tab uses the Facebook SDK.
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class);
        // The member signs in as LoginWebViewActivity does with the sign-in page's code.
        AtomicReference<APIResponse> login = new AtomicReference<>();
        new APIManager(app, 1, "member/loginv2", new APIParams().setMemberLoginParam(
                SharedPreferencesGetter.getToken().substring(7), "code", "0", "verifier", "app:/callback")) {
            @Override
            public void onSuccess(APIResponse response) {
                SharedPreferencesSetter.setScope(response.getJsonData().optString("scope"));
                SharedPreferencesSetter.setFetToken(response.getJsonData().optString("fetToken"));
                SharedPreferencesSetter.setUID(response.getJsonData().optString("uid"));
                login.set(response);
            }

            @Override
            public void onError(APIResponse response) {
                login.set(response);
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
        waitFor(() -> login.get() != null);
        assertEquals("member", SharedPreferencesGetter.getScope());
    }

    @After
    public void tearDown() {
        ApiStub.stop();
        Constant.APP_VERSION = 0;
    }

    @Test
    public void signedOutAnswerLogsTheMemberOutAndShowsTheLoginButtons() throws Exception {
        ActivityController<FragmentActivity> hostController = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = hostController.get();
        MemberMainFragment fragment = new MemberMainFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        View root = fragment.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.loginLayout).getVisibility());

        String memberToken = SharedPreferencesGetter.getToken();
        String memberCToken = SharedPreferencesGetter.getCToken();

        // What the logout dialog's confirm button does; the sign-out page answers "signed out".
        fragment.callMemberLogoutWebView();
        Intent signOutPage = shadowOf(host).getNextStartedActivity();
        assertEquals(LogoutWebViewActivity.class.getName(), signOutPage.getComponent().getClassName());
        // The page covers the tab; its answer arrives before the tab comes back.
        hostController.pause().stop();
        shadowOf(host).receiveResult(signOutPage, 301, null);
        hostController.restart().start().resume();

        // The tab shows the login buttons, and fetches a guest token and then a community token.
        waitFor(() -> root.findViewById(R.id.logoutLayout).getVisibility() == View.VISIBLE
                && !memberToken.equals(SharedPreferencesGetter.getToken())
                && !TextUtils.equals(memberCToken, SharedPreferencesGetter.getCToken()));
        assertEquals("default", SharedPreferencesGetter.getScope());
        assertEquals(View.GONE, root.findViewById(R.id.loginLayout).getVisibility());
        assertTrue(TextUtils.isEmpty(SharedPreferencesGetter.getFetToken()));
    }
}
