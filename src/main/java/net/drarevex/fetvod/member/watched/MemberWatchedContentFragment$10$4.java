package net.drarevex.fetvod.member.watched;

import net.drarevex.fetvod.ui.dialog.FDialog;

/**
 * Listener for the generic token-error dialog; confirming only closes it, and playback is not
 * retried.
 */
class MemberWatchedContentFragment$10$4 implements FDialog.DialogEventListener
{
    // Parent
    public final MemberWatchedContentFragment$10 parent;

    @Override
    public void onPositiveButtonClick(FDialog fDialog)
    {
        // Destroy this dialog
        fDialog.dismiss();
    }

    @Override
    public void onNegativeButtonClick(FDialog fDialog)
    {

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
    public MemberWatchedContentFragment$10$4(MemberWatchedContentFragment$10 parent)
    {
        this.parent = parent;
    }
}
