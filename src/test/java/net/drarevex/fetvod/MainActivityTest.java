package net.drarevex.fetvod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.internal.FacebookInitProvider;
import com.google.android.material.tabs.TabLayout;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.drarevex.fetvod.category.CategoryMainFragment;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.utils.Constant;
import net.drarevex.fetvod.ui.NonSwipeableViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        startStub();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
        // A device starts the manifest's providers with the app; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class);
    }

    private void startStub() throws Exception {
        String api = ApiStub.start(0);
        Constant.APP_VERSION = 3;
        Constant.API_PATH = api;
        SharedPreferencesSetter.setApiUrl(api);
        AppController.getInstance().getApiDomainManager().setFridayDomain(api);
    }

    @After
    public void stopStub() {
        System.clearProperty("apistub.catalogue");
        ApiStub.stop();
        Constant.APP_VERSION = 0;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static boolean initialized() {
        return (SharedPreferencesGetter.getAppStartingFlow() & MainActivity.APP_FLOW_INITIALIZE_DONE)
                == MainActivity.APP_FLOW_INITIALIZE_DONE;
    }

    /** First start: the guide tour comes up once start-up is done, then the home tab shows the menus. */
    @Test
    public void firstStartShowsGuideTourThenHomeTab() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        waitFor(MainActivityTest::initialized);
        assertTrue(SharedPreferencesGetter.getToken().startsWith("Bearer "));

        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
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
        waitFor(() -> homeTab.getView() != null
                && ((TabLayout) homeTab.getView().findViewById(R.id.tabLayout)).getTabCount() > 1);
    }

    /** A later start (tour seen): no tour; start-up runs on through the device check and the dynamic-link lookup. */
    @Test
    public void laterStartSkipsTheTourAndFinishesStartUp() throws Exception {
        SharedPreferencesSetter.setGuideTour(true);
        Robolectric.buildActivity(MainActivity.class).setup();

        waitFor(() -> (SharedPreferencesGetter.getAppStartingFlow() & MainActivity.APP_FLOW_APP_DEVICE_CHECK) != 0);
        Intent next = shadowOf(app).peekNextStartedActivity();
        assertTrue(next == null || !GuideTourActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    /** A forced update from config/get stops start-up before the version-check step. */
    @Test
    public void forcedUpdateStopsStartUp() throws Exception {
        SharedPreferencesSetter.setGuideTour(true);
        // The same catalogue with config "update" set, as the server sends it for an old version.
        String catalogue = new String(Files.readAllBytes(Paths.get("stubs/stubserver/catalogue.json")), StandardCharsets.UTF_8);
        Path forced = Files.createTempFile("catalogue", ".json");
        Files.write(forced, catalogue.replaceFirst("\"update\"\\s*:\\s*0", "\"update\": 1").getBytes(StandardCharsets.UTF_8));
        ApiStub.stop();
        System.setProperty("apistub.catalogue", forced.toString());
        startStub();
        Robolectric.buildActivity(MainActivity.class).setup();

        waitFor(() -> (SharedPreferencesGetter.getAppStartingFlow() & MainActivity.APP_FLOW_CONFIG_GET) != 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("1", SharedPreferencesGetter.getUpdate());
        assertEquals(0, SharedPreferencesGetter.getAppStartingFlow() & MainActivity.APP_FLOW_APP_VERSION_CHECK);
    }
}
