package net.drarevex.fetvod.member.watched;

import net.drarevex.fetvod.ui.dialog.FDialog;

/**
 * Listener for the purchase-only notice on the Google Play branch; it only closes the dialog.
 */
class MemberWatchedContentFragment$10$3 implements FDialog.DialogEventListener
{
    // Parent
    public final MemberWatchedContentFragment$10 parent;

    @Override
    public void onPositiveButtonClick(FDialog fDialog)
    {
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
    public MemberWatchedContentFragment$10$3(MemberWatchedContentFragment$10 parent)
    {
        this.parent = parent;
    }
}
