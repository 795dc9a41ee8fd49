package net.drarevex.fetvod.member.recap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.main.MemberDrawerView;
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
import org.robolectric.shadows.ShadowLooper;

import stubserver.ApiStub;

/**
 * The member centre's yearly recap ("年度回顧") as the drawer opens it, against the API stand-in:
 * cToken/get, then function-getRecap (a type-5 call sent to the community_url origin), then the
 * recap file it names; the pages show what the member watched this year.
 */
@RunWith(RobolectricTestRunner.class)
public class RecapActivityTest {

    private Application context;

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private void call(String path, APIParams params) throws InterruptedException {
        AtomicReference<APIResponse> result = new AtomicReference<>();
        new APIManager(context, 1, path, params) {
            @Override
            public void onSuccess(APIResponse response) {
                if (path.equals("member/loginv2")) {
                    SharedPreferencesSetter.setScope(response.getJsonData().optString("scope"));
                    SharedPreferencesSetter.setFetToken(response.getJsonData().optString("fetToken"));
                    SharedPreferencesSetter.setUID(response.getJsonData().optString("uid"));
                }
                result.set(response);
            }

            @Override
            public void onError(APIResponse response) {
                result.set(response);
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
        waitFor(() -> result.get() != null);
    }

    @Before
    public void signInAgainstStub() throws Exception {
        context = RuntimeEnvironment.getApplication();
        String api = ApiStub.start(0);
        Constant.APP_VERSION = 3;
        Constant.API_PATH = api;
        SharedPreferencesSetter.setApiUrl(api);
        AppController.getInstance().getApiDomainManager().setFridayDomain(api);
        SharedPreferencesSetter.setCommunityUrl(ApiStub.baseUrl());

        AtomicReference<APIResponse> token = new AtomicReference<>();
        new APIManager.Token(context) {
            @Override
            public void onTokenSuccess(APIResponse response) {
                token.set(response);
            }

            @Override
            public void onTokenRetryMaxFail(APIResponse response) {
            }

            @Override
            public void onTokenError(APIResponse response) {
                token.set(response);
            }

            @Override
            public void onTokenFinish(APIResponse response) {
            }
        }.send();
        waitFor(() -> token.get() != null);
        String bearer = SharedPreferencesGetter.getToken().substring(7);
        call("member/loginv2", new APIParams().setMemberLoginParam(bearer, "code", "0", "verifier", "app:/callback"));
        assertEquals("member", SharedPreferencesGetter.getScope());
    }

    @After
    public void stopStub() {
        ApiStub.stop();
        Constant.APP_VERSION = 0;
    }

    /**
     * A movie watched for 50 minutes, then two episodes of a drama for 40 minutes each: the ranking
     * page names the drama (most time in all), the summary page the kind, title and artist on top.
     */
    @Test
    public void recapShowsThisYearsTopTitle() throws Exception {
        call("play/update", new APIParams().setPlayUpdateParam(1, 1, 100101, 3000, 0));
        call("play/update", new APIParams().setPlayUpdateParam(1, 2, 200101, 2400, 0));
        call("play/update", new APIParams().setPlayUpdateParam(1, 2, 200102, 2400, 0));

        // The member drawer's "年度回顧" row starts the screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new MemberDrawerView(host).findViewById(R.id.recap).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        RecapActivity activity = Robolectric.buildActivity(RecapActivity.class, started).setup().get();

        waitFor(() -> activity.findViewById(R.id.recapContentLayout).getVisibility() == View.VISIBLE
                || activity.findViewById(R.id.recapOopsLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.recapOopsLayout).getVisibility());

        ViewPager pager = activity.findViewById(R.id.contentViewPager);
        pager.setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        assertEquals("港口之家", ((TextView) activity.findViewById(R.id.text_view_outline)).getText().toString());
        pager.setCurrentItem(4, false);
        ShadowLooper.idleMainLooper();
        assertEquals("愛情", ((TextView) activity.findViewById(R.id.recap_elf_name)).getText().toString());
        assertEquals("港口之家", ((TextView) activity.findViewById(R.id.recap_elf_text1)).getText().toString());
        assertEquals("林小雨", ((TextView) activity.findViewById(R.id.recap_elf_text2)).getText().toString());
    }
}
