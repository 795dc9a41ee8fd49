/*
 * Tests the category filter page and the home tab's filtering under Robolectric, with the app
 * pointed at a local ApiStub server before each test and the server stopped after it. openAndList,
 * firstKindOfTheRowCanBePicked and the rotation test open CategoryFilterActivity for content type
 * 2, wait for the grid to fill, then force a layout so the shown names can be read. startHome
 * drives MainActivity until the home fragment has more than four top tabs and a pager adapter, and
 * the variety tests then tap top tabs and filter chips found by their text. waitRunning,
 * shownNames, startHome and openBottomTab are static so other test classes can reuse them.
 */
package net.drarevex.fetvod.category;

import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.internal.FacebookInitProvider;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.drarevex.fetvod.MainActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.detail.DetailPagesMainActivityTest;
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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ApiStub;

/**
 * The category page (filter grid for one content type) against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryFilterActivityTest {

    /**
     * The application for the current test, refreshed in pointAppAtStub before each test.
     */
    private Application context;

    /**
     * Reuses the detail test's static setup, so both classes start the server, set the image
     * domain and fetch a token the same way.
     */
    @Before
    public void pointAppAtStub() throws Exception {
        context = RuntimeEnvironment.getApplication();
        DetailPagesMainActivityTest.pointAppAtStub(context);
    }

    /**
     * Puts APP_VERSION back to 0 after startApiStub set it to 3, so the next test does not begin
     * with that value.
     */
    @After
    public void stopStub() {
        ApiStub.stop();
        Constant.APP_VERSION = 0;
    }

    /** As waitFor, with the app's clock running on, so its delayed steps fire. */
    public static void waitRunning(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each pass, so one that already holds returns at once
        // without idling.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Unlike waitFor's plain idle, this form moves the looper clock on by 100 ms each
            // pass, so tasks posted with a delay come due and run.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // The short sleep gives the app's network threads time to deliver their answers
            // between passes.
            Thread.sleep(10);
        }
        // The condition is read once more after the loop, so one met on the last pass still passes
        // and only a real timeout fails.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The names the grid shows once it is laid out on a phone-sized screen. */
    public static List<String> shownNames(RecyclerView grid, int nameId) {
        // The grid has no window to lay it out, so without this exact 1080 by 5000 measure and
        // layout it would have no children to read; only rows that fit in 5000 px are returned.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 5000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(nameId);
            // Children without a view of that id are skipped rather than failing the test.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /**
     * Opens content type 2 with the given preset (null for none) and waits for at least one item,
     * so a list that stays empty ends in a timeout.
     */
    private List<String> openAndList(String[] presetFilter) throws InterruptedException {
        CategoryFilterActivity activity = Robolectric.buildActivity(CategoryFilterActivity.class,
                CategoryFilterActivity.buildIntent(context, 2, presetFilter)).setup().get();

        RecyclerView grid = activity.findViewById(R.id.gridContentView);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        return shownNames(grid, R.id.nameView);
    }

    /** Dramas (content type 2) as the home tab's "see all" opens them: only dramas are listed. */
    @Test
    public void dramaPageListsTheDramasOfTheCatalogue() throws Exception {
        List<String> names = openAndList(null);

        // Four dramas in all; 晨光列車 is the title the detail tests open as content type 1, so it
        // must not appear here.
        assertEquals(4, names.size());
        assertTrue(names.contains("港口之家"));
        assertTrue(names.contains("雪國來信"));
        assertFalse(names.contains("晨光列車"));
    }

    /** Each filter row leads with "all", so the first real kind can be picked: 動作 narrows the dramas to 代號白鷺. */
    @Test
    public void firstKindOfTheRowCanBePicked() throws Exception {
        CategoryFilterActivity activity = Robolectric.buildActivity(CategoryFilterActivity.class,
                CategoryFilterActivity.buildIntent(context, 2, null)).setup().get();
        RecyclerView grid = activity.findViewById(R.id.gridContentView);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
        RecyclerView kinds = activity.findViewById(R.id.filterItemRowKind);
        // the row scrolled so that its first two chips are laid out
        kinds.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        kinds.layout(0, 0, 1080, 200);
        // Chip 0 is the leading 全部 entry and chip 1 the first real kind, which is the one that
        // must be clickable.
        kinds.scrollBy(540, 0);
        assertEquals("全部", ((TextView) kinds.getChildAt(0).findViewById(R.id.filterItemText)).getText().toString());
        assertEquals("動作", ((TextView) kinds.getChildAt(1).findViewById(R.id.filterItemText)).getText().toString());

        // The click starts a new query; the grid is expected to shrink from 4 to the single 動作
        // title.
        kinds.getChildAt(1).performClick();

        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(List.of("代號白鷺"), shownNames(grid, R.id.nameView));
    }

    /**
     * Turning the device rebuilds the page around the restored grid: one grid only, and picking 動作
     * there narrows it and names the kind on the filter button.
     */
    @Test
    public void afterTurningThePageOneGridListsAndItsKindNamesTheButton() throws Exception {
        ActivityController<CategoryFilterActivity> page = Robolectric.buildActivity(CategoryFilterActivity.class,
                CategoryFilterActivity.buildIntent(context, 2, null)).setup();
        RecyclerView first = page.get().findViewById(R.id.gridContentView);
        waitFor(() -> first.getAdapter() != null && first.getAdapter().getItemCount() == 4);

        // recreate destroys and rebuilds the activity as a configuration change does; counting
        // CategoryContentFragment instances checks that the restored one is not joined by a
        // second.
        page.recreate();
        CategoryFilterActivity activity = page.get();
        int grids = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CategoryContentFragment) grids++;
        }
        assertEquals(1, grids);

        RecyclerView grid = activity.findViewById(R.id.gridContentView);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
        RecyclerView kinds = activity.findViewById(R.id.filterItemRowKind);
        waitFor(() -> kinds.getAdapter() != null && kinds.getAdapter().getItemCount() > 1);
        // Called only to force a layout of the kind row; the list it returns is not used, but
        // without it the row has no children to click.
        shownNames(kinds, R.id.filterItemText);
        // Every laid-out chip showing 動作 is clicked, whatever its position after the rebuild.
        for (int i = 0; i < kinds.getChildCount(); i++) {
            if (showsText(kinds.getChildAt(i), "動作")) kinds.getChildAt(i).performClick();
        }

        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(List.of("代號白鷺"), shownNames(grid, R.id.nameView));
        assertEquals("動作", ((TextView) activity.findViewById(R.id.categoryFilterBtn)).getText().toString());
    }

    /** A jump link's preset (kind;area;year;tag;plan) narrows the list; a preset of the wrong size is ignored. */
    @Test
    public void presetKindNarrowsTheListAndAMalformedPresetIsIgnored() throws Exception {
        // Preset order is kind;area;year;tag;plan, so kind 2 with zeros elsewhere leaves two of
        // the four dramas.
        List<String> romance = openAndList(new String[]{"2", "0", "0", "0", "0"});
        assertEquals(2, romance.size());
        assertTrue(romance.contains("港口之家"));
        assertTrue(romance.contains("雪國來信"));

        // A one-element preset has the wrong size, so the page lists all four dramas as with no
        // preset.
        assertEquals(4, openAndList(new String[]{"2"}).size());
    }

    /** A returning user's start: MainActivity against the stand-in, until the home tab lists its top tabs. */
    public static CategoryMainFragment startHome(MainActivity[] started) throws InterruptedException {
        // Sets the guide tour preference and grants both permissions before MainActivity is built,
        // so its start is the returning user's start the doc comment describes.
        SharedPreferencesSetter.setGuideTour(true);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
        // setupContentProvider creates both init providers and runs their setup before
        // MainActivity starts.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The started activity goes back through the one-slot array, since the method's return
        // value is the home fragment.
        started[0] = activity;
        CategoryMainFragment[] home = new CategoryMainFragment[1];
        // Polls with the clock running so the home tab's delayed loading steps fire; if several
        // fragments match, the last one seen is kept.
        waitRunning(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof CategoryMainFragment && f.getView() != null
                        && ((TabLayout) f.getView().findViewById(R.id.tabLayout)).getTabCount() > 4
                        && ((ViewPager) f.getView().findViewById(R.id.categoryPagerView)).getAdapter() != null) {
                    home[0] = (CategoryMainFragment) f;
                }
            }
            return home[0] != null;
        });
        return home[0];
    }

    /** Starts the app and taps the bottom bar's tab at the given position, returning its fragment. */
    public static <T extends Fragment> T openBottomTab(MainActivity[] main, int position, Class<T> type) throws InterruptedException {
        startHome(main);
        // The bottom bar tab is tapped only after the home tab is ready, since startHome returns
        // only then.
        main[0].getNavigationBar().getTabAt(position).view.performClick();
        // The list can fill with the same fragment over several polls; the first match is
        // returned.
        List<T> tab = new ArrayList<>();
        waitRunning(() -> {
            for (Fragment f : main[0].getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) tab.add(type.cast(f));
            }
            return !tab.isEmpty();
        });
        return tab.get(0);
    }

    /** Taps the home tab's top tab that shows the given menu name and returns its position. */
    private static int tapTopTab(CategoryMainFragment home, String name) {
        // Fails the test with the missing name instead of returning a position when no top tab
        // shows it.
        TabLayout tabs = home.getView().findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (showsText(tabs.getTabAt(i).view, name)) {
                tabs.getTabAt(i).view.performClick();
                return i;
            }
        }
        throw new AssertionError("no tab " + name);
    }

    /**
     * Searches the view and its children depth-first; contentEquals compares the text as a
     * CharSequence, so styled text matches too.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (showsText(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The 綜藝 tab of the home page, once its filter rows have come. */
    private static CategoryContentFragment openVarietyTab(CategoryMainFragment home) throws InterruptedException {
        // Waits first for the tab's fragment view, then for its kind row to hold chips, since the
        // filter rows come after the fragment.
        int position = tapTopTab(home, "綜藝");
        waitRunning(() -> home.getCategoryFragmentByList(position).getView() != null);
        CategoryContentFragment variety = (CategoryContentFragment) home.getCategoryFragmentByList(position);
        waitRunning(() -> {
            RecyclerView kinds = variety.getView().findViewById(R.id.filterItemRowKind);
            return kinds.getAdapter() != null && kinds.getAdapter().getItemCount() > 0;
        });
        return variety;
    }

    /** The first tap on the filter button opens the filter; leaving the tab with it open closes it. */
    @Test
    public void filterOpensOnFirstTapAndClosesWhenAnotherTabIsTapped() throws Exception {
        CategoryMainFragment home = startHome(new MainActivity[1]);
        CategoryContentFragment variety = openVarietyTab(home);
        View filter = variety.getView().findViewById(R.id.categoryFilter);

        // One tap must be enough to show the filter.
        home.getView().findViewById(R.id.categoryFilterBtn).performClick();
        assertEquals(View.VISIBLE, filter.getVisibility());

        tapTopTab(home, "戲劇");
        // Leaving the tab hides the filter as INVISIBLE, not GONE, and the button loses its
        // selected state.
        assertEquals(View.INVISIBLE, filter.getVisibility());
        assertFalse(home.getView().findViewById(R.id.categoryFilterBtn).isSelected());
    }

    /** Picking the kind 溫馨 on the 綜藝 tab searches variety titles, not movies. */
    @Test
    public void pickingAKindOnTheVarietyTabListsVarietyTitles() throws Exception {
        CategoryMainFragment home = startHome(new MainActivity[1]);
        CategoryContentFragment variety = openVarietyTab(home);
        View progress = variety.getView().findViewById(R.id.progressBar);
        // Waits for the first load to finish before opening the filter, so the later wait on the
        // progress bar waits for the 溫馨 search and not the first load.
        waitRunning(() -> progress.getVisibility() == View.GONE);
        home.getView().findViewById(R.id.categoryFilterBtn).performClick();

        RecyclerView kinds = variety.getView().findViewById(R.id.filterItemRowKind);
        shownNames(kinds, R.id.filterItemText);
        for (int i = 0; i < kinds.getChildCount(); i++) {
            if (showsText(kinds.getChildAt(i), "溫馨")) kinds.getChildAt(i).performClick();
        }

        waitRunning(() -> progress.getVisibility() == View.GONE);
        // 週末廚房 is the only variety title of that kind, so a movie result would fail this list
        // match.
        assertEquals(List.of("週末廚房"), shownNames(variety.getView().findViewById(R.id.gridContentView), R.id.nameView));
    }
}
