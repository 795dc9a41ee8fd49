/*
 * Shows the app's DialogFragments on a plain FragmentActivity built by Robolectric and checks them
 * through the fragment manager. shown() runs pending main-looper work and looks the fragment up by
 * tag, so null means the dialog has been removed. Auto-dismiss tests pause, save and stop the
 * host, then advance the looper past the dismiss delay, so removal is checked after the state was
 * saved. ApiStub is stopped and the static version reset after each test, because the share test
 * signs in.
 */
package net.drarevex.fetvod.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.watched.MemberWatchedPageTest;
import net.drarevex.fetvod.tool.utils.Constant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ApiStub;

/**
 * The app's dialogs shown through a fragment transaction, their auto-dismiss once the host has
 * gone to the background, and what they keep through a rotation or a touch.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogLifecycleTest {

    /**
     * A fresh host per test instance, already created, started and resumed by setup().
     */
    private final ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();

    @After
    public void stopStub() {
        ApiStub.stop();
        Constant.APP_VERSION = 0;
    }

    private DialogFragment shown(String tag) {
        // show() commits asynchronously, so the looper is idled first to let the transaction, and
        // any posted dismissal, run before the lookup.
        ShadowLooper.idleMainLooper();
        return (DialogFragment) host.get().getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Home pressed: the state is saved and the activity stopped, then the timer has its time. */
    private void backgroundFor(long millis) {
        // Same order as the framework follows when Home is pressed: pause, save state, then stop.
        host.pause().saveInstanceState(new Bundle()).stop();
        // Moves the looper's clock forward by millis, running delayed messages such as a dismiss
        // timer.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void checkBoxDialogShowsThroughATransaction() {
        // Shown through a FragmentTransaction rather than a FragmentManager, the other show
        // overload.
        CheckBoxDialog.newInstance().setTitle("Download over mobile data?").setPositiveBtnText("OK")
                .show(host.get().getSupportFragmentManager().beginTransaction(), CheckBoxDialog.TAG);
        assertTrue(shown(CheckBoxDialog.TAG).getDialog().isShowing());
    }

    @Test
    public void userFeedbackDialogShowsThroughATransaction() {
        UserFeedbackDialog.newInstance().show(host.get().getSupportFragmentManager().beginTransaction(), UserFeedbackDialog.TAG);
        assertTrue(shown(UserFeedbackDialog.TAG).getDialog().isShowing());
    }

    @Test
    public void remindRatingDialogClosesItselfInTheBackground() {
        // The style flags and 1000 are combined by bitwise OR into the single argument; after 1400
        // ms in the background the test expects the fragment gone.
        FRemindRatingDialog.newInstance(FRemindRatingDialog.STYLE_POSITIVE_BUTTON | FRemindRatingDialog.STYLE_AUTO_DISMISS | 1000)
                .setMessageText("Rate this title?").setPositiveButtonText("Rate")
                .show(host.get().getSupportFragmentManager(), FRemindRatingDialog.TAG);
        shown(FRemindRatingDialog.TAG);
        backgroundFor(1400);
        assertNull(shown(FRemindRatingDialog.TAG));
    }

    @Test
    public void alertDialogClosesItselfInTheBackground() {
        FDialog.newInstance(FDialog.STYLE_NONE_BUTTON | FDialog.STYLE_AUTO_DISMISS | 1000)
                .setMessageText("Points exchanged.")
                .show(host.get().getSupportFragmentManager(), "FDialog");
        shown("FDialog");
        backgroundFor(1400);
        assertNull(shown("FDialog"));
    }

    @Test
    public void shareDialogClosesItselfInTheBackground() {
        ShareDialog share = ShareDialog.newInstance();
        share.setShareContent(1001, 1, "晨光列車", "A night train crosses the island.");
        // Here the delay is set on its own; 1400 ms in the background exceeds its 1000.
        share.setAutoDismissMillSec(1000);
        share.show(host.get().getSupportFragmentManager(), "ShareDialog");
        shown("ShareDialog");
        backgroundFor(1400);
        assertNull(shown("ShareDialog"));
    }

    @Test
    public void starRatingDialogClosesItselfInTheBackground() {
        StarRatingDialog rating = StarRatingDialog.newInstance(3.5);
        rating.setAutoDismissMillSec(1000);
        rating.show(host.get().getSupportFragmentManager(), StarRatingDialog.TAG);
        shown(StarRatingDialog.TAG);
        backgroundFor(1400);
        assertNull(shown(StarRatingDialog.TAG));
    }

    @Test
    public void starRatingDialogReportsItsAutoDismissOnce() {
        // A final AtomicInteger lets the anonymous listener raise a count that the test reads
        // afterwards.
        AtomicInteger dismissals = new AtomicInteger();
        StarRatingDialog rating = StarRatingDialog.newInstance(3.5);
        rating.setDialogEventListener(new StarRatingDialog.DialogEventListener() {
            @Override
            public void onDismiss(double ratingValue) {
                dismissals.incrementAndGet();
            }

            @Override
            public void onClickClose(Dialog dialog) {
            }

            @Override
            public void onClickSubmit(Dialog dialog, double ratingValue, boolean isFirstScored) {
            }

            @Override
            public void onRatingBarChanged(float rating) {
            }
        });
        rating.setAutoDismissMillSec(1000);
        rating.show(host.get().getSupportFragmentManager(), StarRatingDialog.TAG);
        shown(StarRatingDialog.TAG);
        // The host stays resumed here; only the looper advances, and onDismiss must be reported
        // exactly once.
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        assertNull(shown(StarRatingDialog.TAG));
        assertEquals(1, dismissals.get());
    }

    @Test
    public void userFeedbackDialogClosesItselfInTheBackgroundAfterConfirm() {
        UserFeedbackDialog.newInstance().show(host.get().getSupportFragmentManager(), UserFeedbackDialog.TAG);
        Dialog dialog = shown(UserFeedbackDialog.TAG).getDialog();
        RecyclerView options = dialog.findViewById(R.id.recycleView);
        // The touch event's times use the uptime clock that MotionEvent expects.
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, at 5,5 inside the second option's radio button, which selects
        // that option before confirm.
        options.getChildAt(1).findViewById(R.id.radioButton)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        dialog.findViewById(R.id.btnConfirm).performClick();
        // 3000 ms in the background, after confirm, must be enough for the dialog to remove
        // itself.
        backgroundFor(3000);
        assertNull(shown(UserFeedbackDialog.TAG));
    }

    @Test
    public void userFeedbackDialogKeepsTextTypedBeforeItsOptionIsTouched() {
        UserFeedbackDialog.newInstance().show(host.get().getSupportFragmentManager(), UserFeedbackDialog.TAG);
        Dialog dialog = shown(UserFeedbackDialog.TAG).getDialog();
        RecyclerView options = dialog.findViewById(R.id.recycleView);
        // Scrolling to row 5 and idling makes the RecyclerView bind that row, so
        // findViewHolderForAdapterPosition does not return null.
        options.scrollToPosition(5);
        ShadowLooper.idleMainLooper();
        View other = options.findViewHolderForAdapterPosition(5).itemView;
        ((EditText) other.findViewById(R.id.editUserInput)).setText("No sound after the intro");
        long now = SystemClock.uptimeMillis();
        // The text is typed before the row's own radio button is touched; confirm must still
        // succeed, shown by the completed message becoming visible.
        other.findViewById(R.id.radioButton).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Gives work posted after the touch 300 ms to run before confirm is clicked.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.completedMessage).getVisibility());
    }

    @Test
    public void shareDialogSharesItsTitleAfterRotation() throws Exception {
        MemberWatchedPageTest.signIn(RuntimeEnvironment.getApplication());
        ShareDialog share = ShareDialog.newInstance();
        share.setShareContent(1001, 1, "晨光列車", "A night train crosses the island.");
        share.show(host.get().getSupportFragmentManager(), "ShareDialog");
        shown("ShareDialog");
        // recreate destroys and rebuilds the activity; the dialog is restored under its tag, so
        // the lookup below finds the new instance.
        host.recreate();
        shown("ShareDialog").getDialog().findViewById(R.id.btnOtherShare).performClick();
        ShadowLooper.idleMainLooper();
        // The share button starts a chooser; the share text lies in its EXTRA_INTENT and must
        // still carry the title and the id 1001 set before rotation.
        Intent chooser = shadowOf(host.get()).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("晨光列車") && text.contains("/1001"));
    }

    @Test
    public void ratingAndShareDialogsMadeNotCancelableBeforeShowStayOnBack() {
        StarRatingDialog rating = StarRatingDialog.newInstance(3.5);
        // setCancelable(false) is called before show; pressing back on both dialogs must leave
        // both fragments in the manager.
        rating.setCancelable(false);
        rating.show(host.get().getSupportFragmentManager(), StarRatingDialog.TAG);
        ShareDialog share = ShareDialog.newInstance();
        share.setCancelable(false);
        share.show(host.get().getSupportFragmentManager(), "ShareDialog");
        shown(StarRatingDialog.TAG).getDialog().onBackPressed();
        shown("ShareDialog").getDialog().onBackPressed();
        assertNotNull(shown(StarRatingDialog.TAG));
        assertNotNull(shown("ShareDialog"));
    }
}
