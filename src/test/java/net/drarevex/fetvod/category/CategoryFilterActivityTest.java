package net.drarevex.fetvod.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIResponse;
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
 * The category page (filter grid for one content type) against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryFilterActivityTest {

    private Context context;

    @Before
    public void pointAppAtStub() throws Exception {
        context = RuntimeEnvironment.getApplication();
        String api = ApiStub.start(0);
        Constant.APP_VERSION = 3;
        Constant.API_PATH = api;
        SharedPreferencesSetter.setApiUrl(api);
        AppController.getInstance().getApiDomainManager().setFridayDomain(api);
        SharedPreferencesSetter.setImageDomain(ApiStub.imageDomain());
        getToken();
    }

    @After
    public void stopStub() {
        ApiStub.stop();
        Constant.APP_VERSION = 0;
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private void getToken() throws InterruptedException {
        AtomicReference<APIResponse> result = new AtomicReference<>();
        new APIManager.Token(context) {
            @Override
            public void onTokenSuccess(APIResponse response) {
                result.set(response);
            }

            @Override
            public void onTokenRetryMaxFail(APIResponse response) {
            }

            @Override
            public void onTokenError(APIResponse response) {
                result.set(response);
            }

            @Override
            public void onTokenFinish(APIResponse response) {
            }
        }.send();
        waitFor(() -> result.get() != null);
    }

    /** The names the grid shows once it is laid out on a phone-sized screen. */
    public static List<String> shownNames(RecyclerView grid, int nameId) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 5000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(nameId);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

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
        kinds.scrollBy(540, 0);
        assertEquals("全部", ((TextView) kinds.getChildAt(0).findViewById(R.id.filterItemText)).getText().toString());
        assertEquals("動作", ((TextView) kinds.getChildAt(1).findViewById(R.id.filterItemText)).getText().toString());

        kinds.getChildAt(1).performClick();

        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(List.of("代號白鷺"), shownNames(grid, R.id.nameView));
    }

    /** A jump link's preset (kind;area;year;tag;plan) narrows the list; a preset of the wrong size is ignored. */
    @Test
    public void presetKindNarrowsTheListAndAMalformedPresetIsIgnored() throws Exception {
        List<String> romance = openAndList(new String[]{"2", "0", "0", "0", "0"});
        assertEquals(2, romance.size());
        assertTrue(romance.contains("港口之家"));
        assertTrue(romance.contains("雪國來信"));

        assertEquals(4, openAndList(new String[]{"2"}).size());
    }
}
