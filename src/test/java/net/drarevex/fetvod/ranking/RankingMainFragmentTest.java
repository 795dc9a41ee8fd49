package net.drarevex.fetvod.ranking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.category.CategoryFilterActivityTest;
import net.drarevex.fetvod.moreList.MoreListActivity;
import net.drarevex.fetvod.tool.utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.pointAppAtStub;
import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.waitFor;

import stubserver.ApiStub;

/**
 * The rankings page as the category tab creates it, against the API stand-in: one row per
 * ranking of ranking/list, and a row's "more" button opens the whole ranking (ranking/get).
 */
@RunWith(RobolectricTestRunner.class)
public class RankingMainFragmentTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        pointAppAtStub(app);
    }

    @After
    public void tearDown() {
        ApiStub.stop();
        Constant.APP_VERSION = 0;
    }

    private static String rowTitle(LinearLayout rows, int i) {
        return ((TextView) rows.getChildAt(i).findViewById(R.id.titleView)).getText().toString();
    }

    @Test
    public void rankingRowsFillFromTheApiAndMoreOpensTheWholeRanking() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // As the category tab's pager does: pages are added hidden, the shown one is then marked visible.
        RankingMainFragment fragment = new RankingMainFragment();
        fragment.setUserVisibleHint(false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);

        LinearLayout rows = fragment.rankingLayout;
        // The two placeholder rows are replaced by the two rankings; the banner had no fill, so
        // it is not placed between them.
        waitFor(() -> rows.getChildCount() == 2 && rowTitle(rows, 0).length() > 0);
        assertEquals("電影排行", rowTitle(rows, 0));
        assertEquals("戲劇排行", rowTitle(rows, 1));
        RecyclerView dramas = rows.getChildAt(1).findViewById(R.id.horizontalRowRecyclerView);
        assertEquals(4, dramas.getAdapter().getItemCount());

        rows.getChildAt(1).findViewById(R.id.btnMoreView).performClick();
        Intent more = shadowOf(host).getNextStartedActivity();
        assertEquals(MoreListActivity.class.getName(), more.getComponent().getClassName());
        MoreListActivity list = Robolectric.buildActivity(MoreListActivity.class, more).setup().get();
        RecyclerView grid = list.findViewById(R.id.gridContentView);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        List<String> names = CategoryFilterActivityTest.shownNames(grid, R.id.nameView);
        assertEquals(4, names.size());
        assertEquals(true, names.contains("港口之家"));
        assertEquals(true, names.contains("雪國來信"));
    }
}
