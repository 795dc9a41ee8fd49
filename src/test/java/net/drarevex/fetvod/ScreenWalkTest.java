package net.drarevex.fetvod;

import static net.drarevex.fetvod.category.CategoryFilterActivityTest.waitRunning;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import chatserver.ChatStub;
import litvserver.LiTvStub;
import net.drarevex.fetvod.detail.DetailPagesMainActivity;
import net.drarevex.fetvod.member.login.LoginMenuActivity;
import net.drarevex.fetvod.member.login.LoginWebViewActivity;
import net.drarevex.fetvod.ui.BottomNavigationBar;
import net.drarevex.fetvod.ui.NonSwipeableViewPager;
import stubserver.ApiStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A person's first walk through the app on a 360x740 dp phone, by touch: each control touched
 * must be shown, not 0 px, on the screen and not covered, or the touch does not reach it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    /**
     * The started-activity queue is read from the application's shadow, which both next and the
     * tab loop drain, so any page opened from any screen shows up here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void walkFromTheStartByTouch() throws Exception {
        Start.setUp();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The guide tour: skip the pages, then skip the log-in; its result goes back to the start.
            Intent tour = next(GuideTourActivity.class);
            GuideTourActivity guide = Robolectric.buildActivity(GuideTourActivity.class, tour).setup().get();
            touch(guide, guide.findViewById(R.id.skipButton), "guide tour skip");
            touch(guide, guide.findViewById(R.id.btnSkip), "guide tour log-in skip");
            assertTrue("guide tour log-in skip: the tour did not finish", guide.isFinishing());
            // Hands the finished tour's result code and intent to main, as the system would, so
            // the start can go on past the tour.
            shadowOf(main).receiveResult(tour, shadowOf(guide).getResultCode(), shadowOf(guide).getResultIntent());

            // The home tab and the overlay the start shows over it.
            NonSwipeableViewPager pages = main.findViewById(R.id.content_viewPager);
            assertEquals(MainActivity.PAGE_POSITION_RECOMMEND, pages.getCurrentItem());
            await("splash page hides", () -> main.findViewById(R.id.loadingPage).getVisibility() != View.VISIBLE);
            View overlay = find(main.getWindow().getDecorView(), HighlightOverlay.class);
            if (overlay == null) overlay = find(main.getWindow().getDecorView(), SpecialEventOverlay.class);
            if (overlay != null) {
                // overlay is reassigned above, so it cannot be used inside the lambda; this copy
                // can.
                View shown = overlay;
                View control = overlay instanceof SpecialEventOverlay ? overlay.findViewById(R.id.btnConfirm) : overlay;
                touch(main, control, "start overlay");
                await("start overlay closes", () -> !shown.isShown());
            }

            // Each bottom tab in turn, ending on the member tab. A guest's touch on the AI tab asks
            // to log in: a dialog whose log-in button closes it and opens the log-in menu.
            BottomNavigationBar bar = main.findViewById(R.id.bottom_navigation_bar);
            // Tab 0 comes fourth, so the walk leaves the home tab and returns to it, and it ends
            // on tab 4, where the member log-in is looked for.
            for (int t : new int[]{1, 2, 3, 0, 4}) {
                // The loop variable is copied so the await lambdas can capture it.
                int tab = t;
                touch(main, bar.getTabAt(tab).view, "bottom tab " + tab);
                if (tab == MainActivity.PAGE_POSITION_CENTER && !AppConfiguration.isMember()
                        && bar.getCenterTabType() == BottomNavigationBar.CENTER_TYPE_AI) {
                    await("bottom tab 2 opens the log-in dialog", () -> dialog(main) != null && dialog(main).getDialog() != null
                            && dialog(main).getDialog().isShowing());
                    DialogFragment asked = dialog(main);
                    touch(asked.getDialog().getWindow().getDecorView(), asked.getDialog().findViewById(R.id.alertPositiveBtn),
                            "log-in dialog button");
                    await("log-in dialog button closes the dialog", () -> asked.getDialog() == null || !asked.getDialog().isShowing());
                    // For a guest the selection stays on tab 1, the tab touched just before.
                    assertEquals("bottom tab 2: the tab changed for a guest", 1, bar.getSelectedTabPosition());
                    // Building the log-in menu from its intent also takes that intent off the
                    // queue.
                    Robolectric.buildActivity(LoginMenuActivity.class, next(LoginMenuActivity.class)).setup();
                    continue;
                }
                await("bottom tab " + tab + " selected", () -> bar.getSelectedTabPosition() == tab
                        && pages.getCurrentItem() == tab);
                // Empties the started-activity queue so a page a tab opened cannot be taken by a
                // later next call as its own.
                while (shadowOf(app).getNextStartedActivity() != null) { /* a tab may open a page; the walk stays */ }
            }
            // The member tab's log-in control opens the log-in page.
            await("member log-in shown", () -> shownView(main, R.id.btnLogin) != null);
            touch(main, shownView(main, R.id.btnLogin), "member log-in");
            Robolectric.buildActivity(LoginWebViewActivity.class, next(LoginWebViewActivity.class)).setup();

            // Back on the home tab: a poster of the first row opens its detail page.
            touch(main, bar.getTabAt(0).view, "bottom tab 0");
            await("home row filled", () -> {
                View row = shownView(main, R.id.horizontalRowRecyclerView);
                return row != null && ((RecyclerView) row).getChildCount() > 0;
            });
            RecyclerView row = (RecyclerView) shownView(main, R.id.horizontalRowRecyclerView);
            touch(main, row.getChildAt(0), "home row poster");
            Intent detail = next(DetailPagesMainActivity.class);
            Robolectric.buildActivity(DetailPagesMainActivity.class, detail).setup();
        } finally {
            ApiStub.stop(); LiTvStub.stop(); ChatStub.stop();
        }
    }

    /**
     * Catches the AssertionError from waitRunning and throws a new one naming the step, for
     * example "splash page hides: timed out".
     */
    private static void await(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
        try {
            waitRunning(done);
        } catch (AssertionError e) {
            throw new AssertionError(what + ": timed out");
        }
    }

    /**
     * Each poll peeks at the queue and throws away an intent with no component or for another
     * class, so later polls reach the wanted one. With an implicit intent queued ahead of
     * LoginMenuActivity, the first poll discards it and the next returns true. The matching intent
     * is then taken off the queue and returned.
     */
    private Intent next(Class<? extends Activity> cls) throws InterruptedException {
        await(cls.getSimpleName() + " started", () -> {
            Intent i = shadowOf(app).peekNextStartedActivity();
            if (i != null && (i.getComponent() == null || !cls.getName().equals(i.getComponent().getClassName()))) {
                shadowOf(app).getNextStartedActivity();
                return false;
            }
            return i != null;
        });
        return shadowOf(app).getNextStartedActivity();
    }

    private static DialogFragment dialog(androidx.fragment.app.FragmentActivity a) {
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("FDialog");
    }

    /**
     * isShown is false when the view or any of its ancestors is hidden, so a view with this id on
     * a hidden page is skipped.
     */
    private static View shownView(Activity a, int id) {
        return find(a.getWindow().getDecorView(), v -> v.getId() == id && v.isShown());
    }

    private static View find(View v, Class<?> cls) {
        return find(v, x -> cls.isInstance(x));
    }

    /**
     * Searches depth-first with the parent before its children and returns the first match, which
     * may be v itself, or null.
     */
    private static View find(View v, java.util.function.Predicate<View> p) {
        if (p.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), p);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static void touch(Activity a, View v, String name) {
        touch(a.getWindow().getDecorView(), v, name);
    }

    /** A finger's tap at the centre of the control, dispatched to the window as a screen does. */
    private static void touch(View decor, View v, String name) {
        assertNotNull(name + ": not found", v);
        // With immediate set to true, ancestors that can scroll bring the control into view at
        // once, and idling the looper lets the new layout run before the checks.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(name + ": not shown", v.isShown());
        assertTrue(name + ": 0 px (" + v.getWidth() + "x" + v.getHeight() + ")", v.getWidth() > 0 && v.getHeight() > 0);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The whole control has to fit inside the window: a control cut off at an edge fails, not
        // just one entirely off the screen.
        Rect screen = new Rect(0, 0, decor.getWidth(), decor.getHeight());
        assertTrue(name + ": off the screen at " + at[0] + "," + at[1] + " " + v.getWidth() + "x" + v.getHeight(),
                screen.contains(new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight())));
        // A control at 20,100 of size 40x30 is tapped at 40,115.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        // The up event comes 50 ms after the down, a short tap and not a long press.
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        // The events enter at the decor view and pass down the hierarchy, so a view covering the
        // control receives them instead.
        decor.dispatchTouchEvent(down);
        decor.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        // A view runs its click on a message posted after the up event, so the looper is idled for
        // the click to take effect before the next step.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
