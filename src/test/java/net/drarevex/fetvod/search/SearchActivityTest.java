/*
 * Drives the search screen (SearchActivity) and the home screen's search tab under Robolectric
 * against ApiStub. Each test types a word into the search field and sends it through the editor's
 * search action, then polls with CategoryFilterActivityTest.waitRunning until the result pager,
 * its tab pages or the suggestion list hold what the server answered. Some tests put an HttpServer
 * front from DetailPagesMainActivityTest.pointAppAtStubFront before the stub, so that one path
 * gets a fixed reply or is held open until the test answers it by hand. The stub is started before
 * each test and stopped after it.
 */
package net.drarevex.fetvod.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import net.drarevex.fetvod.MainActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.category.CategoryFilterActivityTest;
import net.drarevex.fetvod.detail.DetailPagesMainActivityTest;
import net.drarevex.fetvod.tool.utils.Constant;
import net.drarevex.fetvod.ui.TabView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ApiStub;

/**
 * The search screen against the API stand-in: a typed keyword gives the titles that match it.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Runs before each test, so every SearchActivity built later sends its requests to the stub.
     */
    @Before
    public void pointAppAtStub() throws Exception {
        DetailPagesMainActivityTest.pointAppAtStub(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopStub() {
        ApiStub.stop();
        // APP_VERSION is a static field reached through the class, so without this reset a value
        // set during one test would carry into the next.
        Constant.APP_VERSION = 0;
    }

    @Test
    public void typedKeywordShowsTheMatchingTitles() throws Exception {
        // setup() takes the activity through create, start and resume, so the search field exists
        // and is shown before a word is typed.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search(activity, "白鷺");

        // The list is looked up inside the poll because it may not exist until the answer is
        // handled; names are read only once it holds more than one item.
        CategoryFilterActivityTest.waitRunning(() -> {
            RecyclerView results = activity.findViewById(R.id.resultRecyclerView);
            return results != null && results.getAdapter() != null && results.getAdapter().getItemCount() > 1;
        });
        RecyclerView results = activity.findViewById(R.id.resultRecyclerView);
        List<String> names = CategoryFilterActivityTest.shownNames(results, R.id.resultItemName);

        // Passing the list as the message prints every shown name if the expected title is
        // missing.
        assertTrue(names.toString(), names.contains("代號白鷺"));
        // Every shown name must contain the keyword, so a title that does not match it fails the
        // test.
        for (String name : names) {
            assertTrue(name, name.contains("白鷺"));
        }
        assertFalse(names.isEmpty());
    }

    /** Types the word in the search box and sends it as the keyboard's search key does. */
    private static void search(SearchActivity activity, String word) {
        EditText input = activity.findViewById(R.id.editText);
        input.setText(word);
        // setText comes first so that the editor action listener, run here as the keyboard's
        // search key would run it, reads the new word.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** On the 動漫 tab, a word with results there after one with none shows them, not the no-content text. */
    @Test
    public void aLaterWordWithResultsOnATabHidesItsNoContentText() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search(activity, "星");
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so
        // position 3 is the fourth tab, 動漫.
        String animeTag = "android:switcher:" + R.id.resultViewPager + ":3";
        // Waits both for the result fragment to be added and for the pager to create that page,
        // since the tag lookup below would return null before then.
        CategoryFilterActivityTest.waitRunning(() -> activity.searchResultFragment.isAdded()
                && activity.searchResultFragment.getChildFragmentManager().findFragmentByTag(animeTag) != null);
        TabView tabs = activity.findViewById(R.id.tabLayout);
        // The tab is selected so that its page is the one on screen; isShown is true only when the
        // view and all of its ancestors are visible.
        tabs.getTabAt(3).view.performClick();
        View anime = activity.searchResultFragment.getChildFragmentManager().findFragmentByTag(animeTag).getView();
        assertTrue(anime.findViewById(R.id.searchEmptyView).isShown());

        // The second word reuses the same anime page, so its view and result list are read from
        // the reference taken for the first word.
        search(activity, "robot");
        RecyclerView results = anime.findViewById(R.id.resultRecyclerView);
        CategoryFilterActivityTest.waitRunning(() -> results.getAdapter() != null && results.getAdapter().getItemCount() > 1);
        // The tab is tapped again after the answer arrives; the empty view must then be hidden and
        // only one title listed.
        tabs.getTabAt(3).view.performClick();

        assertFalse(anime.findViewById(R.id.searchEmptyView).isShown());
        assertEquals(List.of("機械貓小鐵"), CategoryFilterActivityTest.shownNames(results, R.id.resultItemName));
    }

    /** A later word whose answer has fewer tabs: the pager holds one page per new tab, each listing that word's titles. */
    @Test
    public void aLaterWordWithFewerTabsShowsOnlyItsOwnPages() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search(activity, "星");
        // The stub's answer for 星 yields five tab pages, which the smaller answer below must
        // replace.
        CategoryFilterActivityTest.waitRunning(() -> pagerPages(activity).size() == 5);

        // The next answer names only the tabs with hits: 全部 and 戲劇.
        HttpServer front = DetailPagesMainActivityTest.pointAppAtStubFront("searchTag/list/v2.0",
                "{\"status\":200,\"code\":0,\"message\":\"OK\",\"data\":{\"searchTagList\":["
                        + "{\"name\":\"全部\",\"count\":1,\"contentType\":0,\"categoryType\":0},"
                        + "{\"name\":\"戲劇\",\"count\":1,\"contentType\":2,\"categoryType\":0}]}}", false);
        // The front is stopped in finally, so it is closed even when an assertion fails.
        try {
            search(activity, "港口");
            TabView tabs = activity.findViewById(R.id.tabLayout);
            // Waits for both the tab row and the pager to shrink to two, so pages left from 星 no
            // longer count.
            CategoryFilterActivityTest.waitRunning(() -> tabs.getTabCount() == 2 && pagerPages(activity).size() == 2);
            for (int tab = 0; tab < 2; tab++) {
                // Each tab is tapped before its page is read; each page must list only 港口之家, so a
                // page still holding 星's titles fails.
                tabs.getTabAt(tab).view.performClick();
                RecyclerView list = pagerPages(activity).get(tab).getView().findViewById(R.id.resultRecyclerView);
                CategoryFilterActivityTest.waitRunning(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
                assertEquals(List.of("港口之家"), CategoryFilterActivityTest.shownNames(list, R.id.resultItemName));
            }
        } finally {
            front.stop(0);
        }
    }

    /**
     * A word with no hits answered after back from the results keeps the app running; one answered
     * while the app is in the background shows the no-result page on return.
     */
    @Test
    public void aWordWithNoHitsAnsweredAfterLeavingKeepsTheAppRunning() throws Exception {
        // The controller is kept rather than only the activity, so the test can later drive pause,
        // stop, restart and resume.
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class).setup();
        AtomicReference<HttpExchange> held = new AtomicReference<>();
        HttpServer front = DetailPagesMainActivityTest.pointAppAtStubFront("-", "", false);
        // The handler only stores the exchange and sends no reply, so each search request stays
        // open until answerNoHits answers it.
        front.createContext("/apiv2/searchTag/list/v2.0", held::set);
        try {
            search(screen.get(), "無此字");
            // Waits until the request has reached the front, so the answer is sure to come after
            // the back press below.
            CategoryFilterActivityTest.waitRunning(() -> held.get() != null);
            screen.get().onBackPressed();
            // Runs the main-thread work queued by the back press before the answer is sent.
            ShadowLooper.idleMainLooper();
            // getAndSet(null) empties the holder, so the next wait sees only the second word's
            // request.
            answerNoHits(held.getAndSet(null));

            search(screen.get(), "也無此字");
            CategoryFilterActivityTest.waitRunning(() -> held.get() != null);
            // The screen is paused and stopped first, so the no-hit answer arrives while the
            // activity is in the background.
            screen.pause().stop();
            answerNoHits(held.get());
            screen.restart().start().resume();
            // The null check is needed because the no-result view may not be in the layout until
            // the held answer is handled.
            CategoryFilterActivityTest.waitRunning(() -> screen.get().findViewById(R.id.no_result_info) != null
                    && screen.get().findViewById(R.id.no_result_info).isShown());
        } finally {
            front.stop(0);
        }
    }

    /** Answers a held search with no hits, and lets the app take the answer. */
    private static void answerNoHits(HttpExchange ex) throws Exception {
        // A successful reply whose searchTagList is empty, that is, a search with no hits.
        byte[] body = "{\"status\":200,\"code\":0,\"message\":\"OK\",\"data\":{\"searchTagList\":[]}}"
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // A positive length sends a fixed Content-Length, and the headers must go before the body
        // is written.
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        // Closing the exchange ends the response, so the app's request completes.
        ex.close();
        // Idles the main looper for 1.5 seconds, so the app's response handling on the main thread
        // runs before the test goes on.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** The result pages the pager holds now. */
    private static List<Fragment> pagerPages(SearchActivity activity) {
        List<Fragment> pages = new ArrayList<>();
        if (activity.searchResultFragment != null && activity.searchResultFragment.isAdded()) {
            for (Fragment f : activity.searchResultFragment.getChildFragmentManager().getFragments()) {
                // Only attached result pages that have a view are counted; the list is empty while
                // the result fragment is absent or not added.
                if (f instanceof SearchResultContentFragment && !f.isDetached() && f.getView() != null) {
                    pages.add(f);
                }
            }
        }
        return pages;
    }

    /** Starts the app and taps the bottom bar's search tab. */
    private static SearchFragment openSearchTab(MainActivity[] main) throws InterruptedException {
        // main is a one-slot array that openBottomTab fills with the started MainActivity, so
        // callers can read it back as main[0].
        return CategoryFilterActivityTest.openBottomTab(main, MainActivity.PAGE_POSITION_SEARCH, SearchFragment.class);
    }

    /** The action bars of the home and search tabs (FActionBar) handle no search icon, so none shows. */
    @Test
    public void homeAndSearchTabsShowNoSearchIconThatDoesNothing() throws Exception {
        MainActivity[] main = new MainActivity[1];
        SearchFragment tab = openSearchTab(main);

        // Both the activity's own action bar and the search tab's bar must hide the icon.
        assertEquals(View.GONE, main[0].findViewById(R.id.actionbarSearch).getVisibility());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.actionbarSearch).getVisibility());
    }

    /** On the search tab of the home screen, typing in its own field lists the matching titles below it. */
    @Test
    public void typingOnTheSearchTabShowsSuggestions() throws Exception {
        SearchFragment tab = openSearchTab(new MainActivity[1]);

        EditText input = tab.getView().findViewById(R.id.editText);
        // The field gets focus before typing, as a user's tap would give it.
        input.requestFocus();
        input.setText("港口");

        CategoryFilterActivityTest.waitRunning(() -> {
            RecyclerView list = tab.getView().findViewById(R.id.autoCompleteList);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        RecyclerView list = tab.getView().findViewById(R.id.autoCompleteList);
        // Only 港口之家 may be suggested for 港口.
        assertEquals(List.of("港口之家"), CategoryFilterActivityTest.shownNames(list, R.id.keywordTextView));
    }

    /** Back from the results, the search page shows each hot keyword once. */
    @Test
    public void backFromResultsShowsEachHotKeywordOnce() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The four hot keywords are awaited first, so the count after back is compared against a
        // page that was already filled.
        CategoryFilterActivityTest.waitRunning(() -> hotKeywords(activity) == 4);
        search(activity, "白鷺");
        // Waits until the result fragment is added, so the back press below returns from the
        // results.
        CategoryFilterActivityTest.waitRunning(() -> activity.searchResultFragment.isAdded());

        activity.onBackPressed();
        CategoryFilterActivityTest.waitRunning(() -> hotKeywords(activity) > 0);
        // Exactly four must show after back; a page that added the words a second time would show
        // 8.
        assertEquals(4, hotKeywords(activity));
    }

    /** A word cleared from the field before its suggestions arrive opens no suggestion list over the empty field. */
    @Test
    public void aClearedWordOpensNoSuggestions() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.editText);
        input.requestFocus();
        input.setText("港口");
        // The field is emptied at once, before any suggestion answer for 港口 can arrive.
        input.setText("");

        // Runs the looper for five seconds, so any delayed suggestion request and its answer have
        // time to open a list.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof AutoKeywordFragment);
        }
    }

    private static int hotKeywords(SearchActivity activity) {
        // Returns 0 while the search page has no view, so it can be polled before the page exists;
        // otherwise it counts the word-cloud row's children.
        View page = activity.searchFragment.getView();
        return page == null ? 0 : ((ViewGroup) page.findViewById(R.id.wordCloudRow).findViewById(R.id.contentLayout)).getChildCount();
    }
}
