package net.drarevex.fetvod.member.watched;

import android.content.Intent;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.ui.dialog.FDialog;

/**
 * Confirm-dialog listener shown when a cast session is connected but the media may not be cast;
 * positive plays locally instead.
 */
class MemberWatchedContentFragment$10$1 implements FDialog.DialogEventListener
{
    // Parent
    public final MemberWatchedContentFragment$10 parent;

    // Fields
    public final Intent intent;

    /**
     * Casting is stopped before the local player starts so the video does not play on both the
     * receiver and the device.
     */
    @Override
    public void onPositiveButtonClick(FDialog fDialog)
    {
        // Destroy this dialog
        fDialog.dismiss();

        // Stop casting
        AppController.getInstance().getCastManager().stopCasting();

        // Start VOplayer
        parent.fragment.getActivity().startActivityForResult(intent, 100);
        // Request code 100 must match the code the fragment checks in its result handling.
        parent.fragment.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        // Push play video
        AppController.getInstance().getQueue().push(MemberWatchedContentFragment.getVideoContent(parent.fragment));
    }

    @Override
    public void onNegativeButtonClick(FDialog fDialog)
    {
        // Destroy this dialog
        fDialog.dismiss();
    }

    @Override
    public void onDismiss()
    {

    }

    @Override
    public void onMoreActionButtonClick(FDialog fDialog)
    {

    }

    // Constructor.
    public MemberWatchedContentFragment$10$1(MemberWatchedContentFragment$10 parent, Intent intent)
    {
        this.parent = parent;
        this.intent = intent;
    }
}
