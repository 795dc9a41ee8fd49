/*
 * This test shows a MessageOperationDialog on a themed FragmentActivity and then recreates that
 * activity. The dialog gets operation mode 0, a message built with id "m1" and a listener whose
 * callbacks do nothing. After the dialog is showing, the activity is recreated and its new
 * fragment manager is searched for any MessageOperationDialog. The test passes only when none is
 * left, and a crash during recreation fails it.
 */
package io.privobex.android.sdk.messaging.ui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.privobex.android.sdk.messaging.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The pin/delete sheet a manager opens on a message of the chatroom, as ChatroomOutputView opens
 * it, while the host is recreated (e.g. the phone is turned).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageOperationDialogTest {

    @Test
    public void openMessageMenuClosesInsteadOfCrashingWhenTheHostIsRecreated() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set before setup(), so the activity's views are built under ChatroomTheme.
        controller.get().setTheme(R.style.ChatroomTheme);
        controller.setup();

        MessageOperationDialog menu = new MessageOperationDialog();
        // Mode 0 is passed as it stands; only the recreation outcome is asserted, not what this
        // mode shows.
        menu.setOperationMode(0);
        menu.setMessage(new Message.Builder("m1").build());
        // The listener is set only so the dialog has one; none of its callbacks is expected to
        // run.
        menu.setListener(new MessageOperationDialog.OperationListener() {
            @Override
            public void onPin(Message message) {
            }

            @Override
            public void onUnpin() {
            }

            @Override
            public void onDelete(Message message) {
            }
        });
        // getTag() is still null before the dialog is added, so the dialog is shown under a null
        // tag.
        menu.show(controller.get().getSupportFragmentManager(), menu.getTag());
        ShadowLooper.idleMainLooper();
        assertTrue(menu.getDialog().isShowing());

        // Recreation destroys the activity and builds a new one, and the fragment manager restores
        // its fragments there.
        controller.recreate();
        // Runs the fragment work queued by recreation before the fragment list is read.
        ShadowLooper.idleMainLooper();

        // Nothing to pin or delete is known any more, so no sheet is left open.
        assertNull(openMenu(controller.get()));
    }

    /**
     * Returns the first MessageOperationDialog among the given activity's fragments, or null when
     * there is none.
     */
    private static MessageOperationDialog openMenu(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageOperationDialog) {
                return (MessageOperationDialog) f;
            }
        }
        return null;
    }
}
