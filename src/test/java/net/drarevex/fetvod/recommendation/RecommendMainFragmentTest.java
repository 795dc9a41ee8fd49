package net.drarevex.fetvod.recommendation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.function.BooleanSupplier;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.detail.DetailPagesMainActivityTest;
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
}
