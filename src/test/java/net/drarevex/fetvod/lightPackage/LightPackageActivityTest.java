/*
 * Opens LightPackageActivity through the same intent the purchase records use, against ApiStub. It
 * then checks that detaching and reattaching the list fragment rebuilds its grid without repeating
 * titles. Setup points the app at the stub through a shared helper, and teardown stops the stub
 * and resets a static.
 */
package net.drarevex.fetvod.lightPackage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.category.CategoryFilterActivityTest;
import net.drarevex.fetvod.detail.DetailPagesMainActivityTest;
import net.drarevex.fetvod.tool.intent.LightPackageActivityIntent;
import net.drarevex.fetvod.tool.utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiStub;

/**
 * A package's title list, opened as the purchase records open it, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LightPackageActivityTest {

    @Before
    public void pointAppAtStub() throws Exception {
        DetailPagesMainActivityTest.pointAppAtStub(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopStub() {
        ApiStub.stop();
        // Constant.APP_VERSION is static and outlives the test, so it is reset to 0 for the next
        // one.
        Constant.APP_VERSION = 0;
    }

    /** The list's view made again, as when it comes back from a back stack: its new grid lists each title once. */
    @Test
    public void aListShownAgainListsEachTitleOnce() throws Exception {
        // A bare Activity acts as the caller: go() starts the page from it, and Robolectric
        // records the Intent instead of launching it.
        Activity records = Robolectric.buildActivity(Activity.class).setup().get();
        new LightPackageActivityIntent("", "1").go(records);
        // The recorded Intent is replayed to build the page, so the page sees exactly the extras
        // the intent class puts in.
        LightPackageActivity page = Robolectric.buildActivity(LightPackageActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        FragmentManager fm = page.getSupportFragmentManager();
        Fragment list = fm.findFragmentByTag(LightPackageActivity.FRAGMENT_TAG_LIGHT_PACKAGE_LIST);
        RecyclerView first = list.getView().findViewById(R.id.gridContentView);
        // Titles load asynchronously, so the test waits until the adapter has rows before reading
        // them.
        CategoryFilterActivityTest.waitRunning(() -> first.getAdapter() != null && first.getAdapter().getItemCount() > 0);
        // The names shown on first load are the baseline for the second view.
        List<String> titles = CategoryFilterActivityTest.shownNames(first, R.id.nameView);

        // Detaching and then reattaching destroys and recreates the fragment's view while keeping
        // the same fragment, as on a return from a back stack. commitNow runs each step at once,
        // so the new view exists before the lookup below.
        fm.beginTransaction().detach(list).commitNow();
        fm.beginTransaction().attach(list).commitNow();
        // The old grid went with the old view, so the grid is looked up again.
        RecyclerView grid = list.getView().findViewById(R.id.gridContentView);
        CategoryFilterActivityTest.waitRunning(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        // Equal lists catch repeats: if the titles were appended a second time, the new list would
        // be twice as long.
        assertEquals(titles, CategoryFilterActivityTest.shownNames(grid, R.id.nameView));
    }
}
