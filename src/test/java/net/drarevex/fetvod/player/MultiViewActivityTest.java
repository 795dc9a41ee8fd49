package net.drarevex.fetvod.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.category.CategoryFilterActivityTest;
import net.drarevex.fetvod.detail.DetailPagesMainActivity;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.member.watched.MemberWatchedPageTest;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.intent.DetailActivityIntent;
import net.drarevex.fetvod.tool.utils.Constant;

import stubserver.ApiStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job: a multi-view title's detail page plays it in MultiViewActivity, which opens on the main angle
 * with every angle in the side list; a tap on a side cell puts that angle on the main screen.
 * (Playback itself starts only once the SDK licence file voVidDec.dat is in the assets; it is not
 * shipped, so the players stop there.)
 */
@RunWith(RobolectricTestRunner.class)
public class MultiViewActivityTest {

    private Application app;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MemberWatchedPageTest.signIn(app);
        SharedPreferencesSetter.setCommunityUrl(ApiStub.baseUrl());
        // What start-up takes from config/get (isMultiView 1) and specialEvent/get (wDRMAndroidPhone false).
        SharedPreferencesSetter.setIsMultiView(true);
        AppConfiguration.setwDRM(false);
    }

    @After
    public void stopStub() {
        AppConfiguration.setwDRM(true);
        ApiStub.stop();
        Constant.APP_VERSION = 0;
    }

    @Test
    public void detailPageOpensTheMainAngleAndATapSwitchesAngle() throws Exception {
        DetailActivityIntent detail = new DetailActivityIntent("", 1006, 1);
        detail.setFlag(Intent.FLAG_ACTIVITY_NEW_TASK);
        detail.go(app);
        DetailPagesMainActivity page = Robolectric.buildActivity(DetailPagesMainActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        CategoryFilterActivityTest.waitRunning(() -> ((TextView) page.findViewById(R.id.txtChineseName)).getText().length() > 0);
        shadowOf(page).getNextStartedActivityForResult();
        page.findViewById(R.id.posterPlayButton).performClick();
        CategoryFilterActivityTest.waitRunning(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MultiViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(100601, ((MultiViewInfo) started.getParcelableExtra("KEY_O_MULTI_VIEW_INFO")).getMainStreamingId());

        MultiViewActivity activity = Robolectric.buildActivity(MultiViewActivity.class, started).setup().get();

        assertEquals("星光演唱會", ((TextView) activity.findViewById(R.id.tv_title_multi)).getText().toString());
        ViewGroup mainArea = activity.findViewById(R.id.layout_multi_main_area);
        ViewGroup sideList = activity.findViewById(R.id.layout_multi_sub);
        assertEquals(3, sideList.getChildCount());
        FDPlayerView first = (FDPlayerView) mainArea.getChildAt(0);
        assertEquals(0, first.getId());
        // onResume resumes the players unless the user paused: pause shows and play is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_multi_play).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_multi_pause).getVisibility());

        sideList.getChildAt(1).performClick();

        FDPlayerView second = (FDPlayerView) mainArea.getChildAt(0);
        assertEquals(1, second.getId());
        assertSame(first, ((ViewGroup) sideList.getChildAt(0)).getChildAt(0));
    }
}
