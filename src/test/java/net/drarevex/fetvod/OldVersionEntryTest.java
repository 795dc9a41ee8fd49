package net.drarevex.fetvod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The old version's entry screens that run without the absent engine: the licence gate in front
 * of Portal, and the update check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the old screens do not use the new app's start-up
public class OldVersionEntryTest {

    /** The licence server's stand-in refuses, so the gate closes and Portal is never started. */
    @Test
    public void licenceRefusedKeepsPortalClosed() {
        Activity activity = Robolectric.buildActivity(FetLicenseActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("market://details?id=net.drarevex.fetvod.passfet", next.getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Offline, the update check asks to retry later, and its button closes the screen. */
    @Test
    public void updateCheckOfflineAsksToRetry() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity activity = Robolectric.buildActivity(CheckUpdateActivity.class).setup().get();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("請確認網路是否正常並重新嘗試。", shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
