package net.drarevex.fetvod;

import static net.drarevex.fetvod.category.CategoryFilterActivityTest.waitRunning;
import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.serveCatalogueCopy;
import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.startApiStub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.facebook.internal.FacebookInitProvider;
import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import net.drarevex.fetvod.ai.AIRecommendFragment;
import net.drarevex.fetvod.category.CategoryContentVendorFragment;
import net.drarevex.fetvod.category.CategoryMainFragment;
import net.drarevex.fetvod.detail.DetailPagesMainActivity;
import net.drarevex.fetvod.liveChannel.LiveChannelActivity;
import net.drarevex.fetvod.member.watched.MemberWatchedPageTest;
import net.drarevex.fetvod.ranking.RankingMainFragment;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.utils.Constant;
import net.drarevex.fetvod.ui.BottomNavigationBar;
import net.drarevex.fetvod.ui.NonSwipeableViewPager;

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
 * The launcher against the API stand-in: splash, specialEvent/get, token/getv2, config/get, the
 * version check, the first-run guide tour and then the home tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;

    @Before
    public void pointAppAtStub() throws Exception {
        app = RuntimeEnvironment.getApplication();
        startApiStub();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
        // A device starts the manifest's providers with the app; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class);
    }

    @After
    public void stopStub() {
        System.clearProperty("apistub.catalogue");
        ApiStub.stop();
        Constant.APP_VERSION = 0;
    }

    private static boolean initialized() {
        return (SharedPreferencesGetter.getAppStartingFlow() & MainActivity.APP_FLOW_INITIALIZE_DONE)
                == MainActivity.APP_FLOW_INITIALIZE_DONE;
    }

    /** First start: the guide tour comes up once start-up is done, then the home tab shows the menus. */
    @Test
    public void firstStartShowsGuideTourThenHomeTab() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        waitRunning(MainActivityTest::initialized);
        assertTrue(SharedPreferencesGetter.getToken().startsWith("Bearer "));

        waitRunning(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent tour = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideTourActivity.class.getName(), tour.getComponent().getClassName());

        Intent result = new Intent().putExtra(GuideTourActivity.KEY_I_SERVICE_AGREE, GuideTourActivity.SERVICE_AGREE_DONE);
        shadowOf(activity).receiveResult(tour, 801, result);

        NonSwipeableViewPager pager = activity.findViewById(R.id.content_viewPager);
        assertEquals(MainActivity.PAGE_POSITION_RECOMMEND, pager.getCurrentItem());
        CategoryMainFragment home = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CategoryMainFragment) home = (CategoryMainFragment) f;
        }
        assertNotNull(home);
        final CategoryMainFragment homeTab = home;
        // categoryMenu/list: the featured tab plus the stand-in's menus.
        waitRunning(() -> homeTab.getView() != null
                && ((TabLayout) homeTab.getView().findViewById(R.id.tabLayout)).getTabCount() > 1);
    }

    /** The home tab's category page once categoryMenu/list has built its tabs and the pager is attached. */
    private static CategoryMainFragment homeTab(MainActivity activity) throws InterruptedException {
        AtomicReference<CategoryMainFragment> home = new AtomicReference<>();
        waitRunning(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof CategoryMainFragment && f.getView() != null
                        && ((NonSwipeableViewPager) f.getView().findViewById(R.id.categoryPagerView)).getChildCount() > 1) {
                    home.set((CategoryMainFragment) f);
                }
            }
            return home.get() != null;
        });
        return home.get();
    }

    private static int tabNamed(TabLayout tabs, String name) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (name.contentEquals(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_name)).getText())) {
                return i;
            }
        }
        return -1;
    }

    /** With the chat off in config the centre tab is the rankings tab: it opens the home tab's ranking page. */
    @Test
    public void centreTabInRankModeOpensTheRankings() throws Exception {
        SharedPreferencesSetter.setGuideTour(true);
        serveCatalogueCopy("\"isShowChat\"\\s*:\\s*true", "\"isShowChat\": false");
        startApiStub();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CategoryMainFragment home = homeTab(activity);
        assertEquals(BottomNavigationBar.CENTER_TYPE_RANK, activity.getNavigationBarCenterType());

        BottomNavigationBar bar = activity.findViewById(R.id.bottom_navigation_bar);
        bar.getTabAt(MainActivity.PAGE_POSITION_CENTER).view.performClick();

        TabLayout tabs = home.getView().findViewById(R.id.tabLayout);
        waitRunning(() -> tabs.getSelectedTabPosition() == tabNamed(tabs, "排行榜"));
        RankingMainFragment ranking = (RankingMainFragment) home.getCategoryFragmentByList(tabs.getSelectedTabPosition());
        waitRunning(() -> ranking.rankingLayout.getChildCount() == 2
                && "電影排行".contentEquals(((TextView) ranking.rankingLayout.getChildAt(0).findViewById(R.id.titleView)).getText()));
    }

    /** With the chat on in config the centre tab is the AI tab: a member tapping it gets the AI page. */
    @Test
    public void centreTabWithChatOnOpensTheAIPage() throws Exception {
        SharedPreferencesSetter.setGuideTour(true);
        MemberWatchedPageTest.signIn(app);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        homeTab(activity);
        assertEquals(BottomNavigationBar.CENTER_TYPE_AI, activity.getNavigationBarCenterType());

        BottomNavigationBar bar = activity.findViewById(R.id.bottom_navigation_bar);
        bar.getTabAt(MainActivity.PAGE_POSITION_CENTER).view.performClick();

        NonSwipeableViewPager pager = activity.findViewById(R.id.content_viewPager);
        waitRunning(() -> pager.getCurrentItem() == MainActivity.PAGE_POSITION_CENTER);
        boolean shown = false;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            shown |= f instanceof AIRecommendFragment && ((AIRecommendFragment) f).askAIButton.isShown();
        }
        assertTrue(shown);
    }

    /** A first start builds the centre tab as rankings; config/get turns it to the AI item, which falls asleep with its animation. */
    @Test
    public void centreTabTurnedToAIFallsAsleepWithItsAnimation() throws Exception {
        SharedPreferencesSetter.setGuideTour(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        homeTab(activity);
        assertEquals(BottomNavigationBar.CENTER_TYPE_AI, activity.getNavigationBarCenterType());

        BottomNavigationBar bar = activity.findViewById(R.id.bottom_navigation_bar);
        ImageView sleep = bar.getTabAt(MainActivity.PAGE_POSITION_CENTER).getCustomView().findViewById(R.id.navigationBarItemImageSleep);
        waitRunning(() -> sleep.getVisibility() == View.VISIBLE);
        waitRunning(() -> sleep.getDrawable() instanceof GifDrawable);
    }

    /** A channel menu's top tab opens the vendor page, whose rows hold the channel's released titles. */
    @Test
    public void channelTabOpensTheVendorPage() throws Exception {
        SharedPreferencesSetter.setGuideTour(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CategoryMainFragment home = homeTab(activity);
        TabLayout tabs = home.getView().findViewById(R.id.tabLayout);
        int channel = tabNamed(tabs, "獨家專區");

        tabs.getTabAt(channel).view.performClick();

        Fragment page = home.getCategoryFragmentByList(channel);
        assertTrue(page instanceof CategoryContentVendorFragment);
        LinearLayout rows = page.getView().findViewById(R.id.templateLayout);
        waitRunning(() -> rows.getChildCount() > 0);
        assertEquals("最新上架", ((TextView) rows.getChildAt(0).findViewById(R.id.titleView)).getText().toString());
        // 代號白鷺 and 深海信號 carry the channel's tag; the tagged titles still to come are left out.
        assertEquals(2, ((RecyclerView) rows.getChildAt(0).findViewById(R.id.horizontalRowRecyclerView)).getAdapter().getItemCount());
    }

    /** Leaving the channel tab and coming back before its rows have come lists each row once. */
    @Test
    public void channelTabLeftAndReopenedAtOnceListsEachRowOnce() throws Exception {
        SharedPreferencesSetter.setGuideTour(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CategoryMainFragment home = homeTab(activity);
        TabLayout tabs = home.getView().findViewById(R.id.tabLayout);
        int channel = tabNamed(tabs, "獨家專區");

        tabs.getTabAt(channel).view.performClick();
        tabs.getTabAt(tabNamed(tabs, "排行榜")).view.performClick();
        tabs.getTabAt(channel).view.performClick();

        LinearLayout rows = home.getCategoryFragmentByList(channel).getView().findViewById(R.id.templateLayout);
        waitRunning(() -> rows.getChildCount() > 0);
        // both answers are let in before the rows are counted
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        int latest = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.titleView);
            if (title != null && "最新上架".contentEquals(title.getText())) latest++;
        }
        assertEquals(1, latest);
    }

    /** A tap on the home tab's live icon, then the app is left before the channel list answers: nothing opens, nothing crashes. */
    @Test
    public void liveIconTappedThenAppLeftOpensNothing() throws Exception {
        SharedPreferencesSetter.setGuideTour(true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        CategoryMainFragment home = homeTab(main.get());
        shadowOf(app).clearNextStartedActivities();

        home.getView().findViewById(R.id.actionbarLive).performClick();
        main.pause().stop().destroy();
        // the channel list answers after the screen is gone
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(next == null || !LiveChannelActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    /** A returning user sees the catalogue's launch ad on the splash; tapping it opens the title it links to. */
    @Test
    public void launchAdShowsAndItsLinkOpensTheTitle() throws Exception {
        SharedPreferencesSetter.setGuideTour(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View splash = activity.findViewById(R.id.splashPage);
        // The splash's own timers run on the clock: let it pass no faster than the start-up calls answer.
        long end = System.currentTimeMillis() + 30000;
        while (splash.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingPage).getVisibility());

        activity.findViewById(R.id.adImageView).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        while (started != null && !DetailPagesMainActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(2001, started.getIntExtra("INTENT_PAGE_CONTENT_ID", -1));
        assertEquals(2, started.getIntExtra("INTENT_PAGE_CONTENT_TYPE", -1));
    }

    /** Waits for the app to start a detail page, passing over the other screens it starts. */
    private Intent awaitDetailPage() throws InterruptedException {
        AtomicReference<Intent> detail = new AtomicReference<>();
        waitRunning(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            while (started != null && !DetailPagesMainActivity.class.getName().equals(started.getComponent().getClassName())) {
                started = shadowOf(app).getNextStartedActivity();
            }
            detail.compareAndSet(null, started);
            return detail.get() != null;
        });
        return detail.get();
    }

    /** A link of the site as a browser sends it, to the activity the manifest gives it. */
    private Intent link(String url) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
        assertNotNull(url, target);
        return link.setClassName(app, target.activityInfo.name);
    }

    /** A title link opens that title on a cold start. */
    @Test
    public void linkOpensItsTitleOnAColdStart() throws Exception {
        SharedPreferencesSetter.setGuideTour(true);
        Intent link = link("https://www.vodsite.example/movieapp/deep-signal/1002");
        assertEquals(MainActivity.class.getName(), link.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, link).setup();

        Intent detail = awaitDetailPage();
        assertEquals(1002, detail.getIntExtra("INTENT_PAGE_CONTENT_ID", -1));
        assertEquals(1, detail.getIntExtra("INTENT_PAGE_CONTENT_TYPE", -1));
    }

    /** A title link arriving while the app runs (onNewIntent, no extras) opens its title too. */
    @Test
    public void linkOpensItsTitleWhileTheAppRuns() throws Exception {
        SharedPreferencesSetter.setGuideTour(true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitRunning(() -> (SharedPreferencesGetter.getAppStartingFlow() & MainActivity.APP_FLOW_APP_DEVICE_CHECK) != 0);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens start-up opened before the link
        }

        // A link whose id is no number is passed over; the next one opens its title.
        main.newIntent(link("http://www.vodsite.example/dramaapp/harbour-house/abc"));
        main.newIntent(link("http://www.vodsite.example/dramaapp/harbour-house/2001"));

        Intent detail = awaitDetailPage();
        assertEquals(2001, detail.getIntExtra("INTENT_PAGE_CONTENT_ID", -1));
        assertEquals(2, detail.getIntExtra("INTENT_PAGE_CONTENT_TYPE", -1));
    }

    /** A later start (tour seen): no tour; start-up runs on through the device check and the dynamic-link lookup. */
    @Test
    public void laterStartSkipsTheTourAndFinishesStartUp() throws Exception {
        SharedPreferencesSetter.setGuideTour(true);
        Robolectric.buildActivity(MainActivity.class).setup();

        waitRunning(() -> (SharedPreferencesGetter.getAppStartingFlow() & MainActivity.APP_FLOW_APP_DEVICE_CHECK) != 0);
        Intent next = shadowOf(app).peekNextStartedActivity();
        assertTrue(next == null || !GuideTourActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    /** A forced update from config/get stops start-up before the version-check step. */
    @Test
    public void forcedUpdateStopsStartUp() throws Exception {
        SharedPreferencesSetter.setGuideTour(true);
        // The same catalogue with config "update" set, as the server sends it for an old version.
        serveCatalogueCopy("\"update\"\\s*:\\s*0", "\"update\": 1");
        startApiStub();
        Robolectric.buildActivity(MainActivity.class).setup();

        waitRunning(() -> (SharedPreferencesGetter.getAppStartingFlow() & MainActivity.APP_FLOW_CONFIG_GET) != 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("1", SharedPreferencesGetter.getUpdate());
        assertEquals(0, SharedPreferencesGetter.getAppStartingFlow() & MainActivity.APP_FLOW_APP_VERSION_CHECK);
    }
}
