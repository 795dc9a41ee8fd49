package net.drarevex.fetvod.member.recap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.detail.DetailPagesMainActivityTest;
import net.drarevex.fetvod.member.main.MemberDrawerView;
import net.drarevex.fetvod.member.watched.MemberWatchedPageTest;
import net.drarevex.fetvod.service.api.object.APIParams;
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

    @Before
    public void signInAgainstStub() throws Exception {
        context = RuntimeEnvironment.getApplication();
        MemberWatchedPageTest.signIn(context);
        SharedPreferencesSetter.setCommunityUrl(ApiStub.baseUrl());
    }

    private void call(String path, APIParams params) throws InterruptedException {
        MemberWatchedPageTest.call(context, path, params);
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

        DetailPagesMainActivityTest.waitFor(() -> activity.findViewById(R.id.recapContentLayout).getVisibility() == View.VISIBLE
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
