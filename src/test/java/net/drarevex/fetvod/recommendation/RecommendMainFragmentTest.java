package net.drarevex.fetvod.recommendation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.function.BooleanSupplier;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.MainActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.category.CategoryFilterActivityTest;
import net.drarevex.fetvod.category.CategoryMainFragment;
import net.drarevex.fetvod.curate.CurateActivity;
import net.drarevex.fetvod.detail.DetailPagesMainActivity;
import net.drarevex.fetvod.detail.DetailPagesMainActivityTest;
import net.drarevex.fetvod.member.watched.MemberWatchedPageTest;
import net.drarevex.fetvod.moreList.MoreListActivity;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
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
 * The home recommendation page, created and shown as the category pager does, against the API
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendMainFragmentTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DetailPagesMainActivityTest.pointAppAtStub(app);
    }

    @After
    public void tearDown() {
        ApiStub.stop();
        Constant.APP_VERSION = 0;
    }

    private static int rowItems(View root, int rowId) {
        View row = root.findViewById(rowId);
        if (row == null || row.getVisibility() != View.VISIBLE) {
            return 0;
        }
        RecyclerView list = row.findViewById(R.id.horizontalRowRecyclerView);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void homeRowsFillFromTheApiAndGuestsSeeNoHistoryRow() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecommendMainFragment fragment = new RecommendMainFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);

        View root = fragment.getView();
        BooleanSupplier filled = () -> rowItems(root, R.id.latestRow) > 0 && rowItems(root, R.id.mostViewRow) > 0;
        DetailPagesMainActivityTest.waitFor(filled);
        assertTrue(rowItems(root, R.id.latestRow) > 0);

        // A guest has no watch history: the history row and the actor row built from it stay hidden.
        DetailPagesMainActivityTest.waitFor(() -> root.findViewById(R.id.historyRow).getVisibility() == View.GONE);
        assertEquals(View.GONE, root.findViewById(R.id.recommendByActorRow).getVisibility());
    }

    /** Waits while the clock runs, so the page's delayed second batch of requests is sent. */
    private static void waitWithClock(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private RecommendMainFragment showHome(FragmentActivity activity) {
        RecommendMainFragment fragment = new RecommendMainFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        return fragment;
    }

    /** A banner opens the title it links to; word-cloud words open the catalogue's cabinet and curated theme. */
    @Test
    public void bannerAndWordCloudOpenWhatTheyName() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View root = showHome(activity).getView();

        RecyclerView banners = root.findViewById(R.id.adRow).findViewById(R.id.horizontalRowRecyclerView);
        waitWithClock(() -> banners.getAdapter() != null && banners.getAdapter().getItemCount() == 2);
        banners.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        banners.layout(0, 0, 1080, 600);
        banners.getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailPagesMainActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2001, detail.getIntExtra("INTENT_PAGE_CONTENT_ID", -1));

        ViewGroup words = root.findViewById(R.id.wordCloudRow).findViewById(R.id.textCloudContentView);
        waitWithClock(() -> words.getChildCount() == 3);
        words.getChildAt(0).performClick();
        Intent cabinet = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreListActivity.class.getName(), cabinet.getComponent().getClassName());
        MoreListActivity list = Robolectric.buildActivity(MoreListActivity.class, cabinet).setup().get();
        RecyclerView grid = list.findViewById(R.id.gridContentView);
        waitWithClock(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 5);

        words.getChildAt(1).performClick();
        Intent theme = shadowOf(activity).getNextStartedActivity();
        assertEquals(CurateActivity.class.getName(), theme.getComponent().getClassName());
        CurateActivity curate = Robolectric.buildActivity(CurateActivity.class, theme).setup().get();
        RecyclerView themeList = curate.findViewById(R.id.mainListLayout);
        // two group headers and the theme's five titles
        waitWithClock(() -> themeList.getAdapter() != null && themeList.getAdapter().getItemCount() >= 7);
    }

    /** From the start (special event of type 4) the home page uses its pager: the event types' hot row stays hidden. */
    @Test
    public void homeOfAType4EventHidesTheHotRow() throws Exception {
        CategoryMainFragment home = CategoryFilterActivityTest.startHome(new MainActivity[1]);
        View root = home.getCategoryFragmentByList(0).getView();
        CategoryFilterActivityTest.waitRunning(() -> rowItems(root, R.id.latestRow) > 0);

        assertEquals(4, AppConfiguration.getEventType());
        assertEquals(View.VISIBLE, root.findViewById(R.id.recommend_viewpager_main).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.recommendRow).getVisibility());
    }

    /**
     * A member's watch history picks the actor row (titles with the actor of the last watched title)
     * and, on coming back to the page, the category row (unwatched titles of the kinds watched).
     */
    @Test
    public void membersHistoryFillsTheActorAndCategoryRows() throws Exception {
        MemberWatchedPageTest.signIn(app);
        // 港口之家 (林小雨; family, warm-hearted) watched for five minutes.
        MemberWatchedPageTest.call(app, "play/update", new APIParams().setPlayUpdateParam(2001, 2, 200101, 300, 0));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecommendMainFragment fragment = showHome(activity);
        View root = fragment.getView();

        DetailPagesMainActivityTest.waitFor(() -> rowItems(root, R.id.recommendByActorRow) > 0);
        assertEquals(1, rowItems(root, R.id.recommendByActorRow));

        fragment.setUserVisibleHint(false);
        fragment.setUserVisibleHint(true);
        DetailPagesMainActivityTest.waitFor(() -> rowItems(root, R.id.categoryRecommendRow) > 0);
        assertEquals(6, rowItems(root, R.id.categoryRecommendRow));
    }

    /** A signed-in member's cold start: the category row fills on the home page's first showing. */
    @Test
    public void membersColdStartFillsTheCategoryRow() throws Exception {
        MemberWatchedPageTest.signIn(app);
        MemberWatchedPageTest.call(app, "play/update", new APIParams().setPlayUpdateParam(2001, 2, 200101, 300, 0));
        View root = CategoryFilterActivityTest.startHome(new MainActivity[1]).getCategoryFragmentByList(0).getView();

        CategoryFilterActivityTest.waitRunning(() -> rowItems(root, R.id.categoryRecommendRow) == 6);
        // The member's status (member/get) may answer after the rows; it is let in here, so that its
        // reply does not land in the next test.
        CategoryFilterActivityTest.waitRunning(() -> !TextUtils.isEmpty(SharedPreferencesGetter.getPointsGetDate()));
    }

    /** The first scroll after the page has loaded its second batch by itself loads nothing twice. */
    @Test
    public void aScrollAfterTheSecondBatchRepeatsNoWordCloudWords() throws Exception {
        View root = CategoryFilterActivityTest.startHome(new MainActivity[1]).getCategoryFragmentByList(0).getView();
        ViewGroup words = root.findViewById(R.id.wordCloudRow).findViewById(R.id.textCloudContentView);
        CategoryFilterActivityTest.waitRunning(() -> words.getChildCount() == 3);

        root.findViewById(R.id.scrollLayout).scrollTo(0, 100);
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals(3, words.getChildCount());
    }
}
