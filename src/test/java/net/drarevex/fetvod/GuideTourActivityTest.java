/*
 * These tests drive GuideTourActivity, each time built from an empty Intent through start(). The
 * first walks the three pager pages, where the confirm button appears only on the last page. A
 * click on confirm records the tour as seen and swaps the tour layout for the login layout. A
 * click on skip there finishes the activity with result 801 and SERVICE_AGREE_LOGIN_FAILURE. The
 * second feeds login result codes into onActivityResult and checks which SERVICE_AGREE value each
 * one sets in the 801 result.
 */
package net.drarevex.fetvod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import net.drarevex.fetvod.sp.SharedPreferencesGetter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The first-run walkthrough that MainActivity starts for request 800 and reads back as 801.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideTourActivityTest {

    /**
     * Builds and fully sets up a new activity, so each call starts from the first page.
     */
    private GuideTourActivity start() {
        return Robolectric.buildActivity(GuideTourActivity.class, new Intent()).setup().get();
    }

    /** Three pages; confirm on the last one marks the tour seen; skipping login answers -1. */
    @Test
    public void walkThroughThenSkipLogin() {
        GuideTourActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        View confirm = activity.findViewById(R.id.confirmButton);

        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, confirm.getVisibility());
        // Jumps to index 2, the last page, without smooth scrolling; the idle call then runs
        // queued main-looper work before the visibility is read.
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, confirm.getVisibility());

        // The confirm click must both save the preference and switch the two layouts.
        confirm.performClick();
        assertTrue(SharedPreferencesGetter.getGuideTour());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.guideLoginLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.guideTourLayout).getVisibility());

        activity.findViewById(R.id.btnSkip).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        // Reading the extra with 99 as the default makes a missing extra show up as 99 in the
        // failure message.
        assertEquals(801, shadow.getResultCode());
        assertEquals(GuideTourActivity.SERVICE_AGREE_LOGIN_FAILURE,
                shadow.getResultIntent().getIntExtra(GuideTourActivity.KEY_I_SERVICE_AGREE, 99));
    }

    /** The login screen's answers map onto what MainActivity does next. */
    @Test
    public void loginResultsMapToServiceAgreeOutcome() {
        // Each row is {login result code, expected KEY_I_SERVICE_AGREE}: 202 and 206 both give
        // LOGIN_FAILURE, 201 gives DONE and 204 gives NEED_REMINDING.
        int[][] cases = {
                {201, GuideTourActivity.SERVICE_AGREE_DONE},
                {202, GuideTourActivity.SERVICE_AGREE_LOGIN_FAILURE},
                {204, GuideTourActivity.SERVICE_AGREE_NEED_REMINDING},
                {206, GuideTourActivity.SERVICE_AGREE_LOGIN_FAILURE},
        };
        // Every case uses a fresh activity, because an earlier one has already set its result.
        for (int[] c : cases) {
            GuideTourActivity activity = start();
            // This is skipButton, not the login layout's btnSkip, and it is clicked before the
            // login result arrives.
            activity.findViewById(R.id.skipButton).performClick();
            // Only the result code changes between cases; the request code stays 200 and the data
            // stays null.
            activity.onActivityResult(200, c[0], null);
            assertEquals(801, shadowOf(activity).getResultCode());
            assertEquals("login result " + c[0], c[1],
                    shadowOf(activity).getResultIntent().getIntExtra(GuideTourActivity.KEY_I_SERVICE_AGREE, 99));
        }
    }
}
