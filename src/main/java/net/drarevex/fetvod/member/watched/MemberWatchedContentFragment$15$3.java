package net.drarevex.fetvod.member.watched;

import net.drarevex.fetvod.ui.dialog.FDialog;

/**
 * Listener for the multi-view purchase-only notice; it only closes the dialog.
 */
class MemberWatchedContentFragment$15$3 implements FDialog.DialogEventListener
{
    // Parent
    public final MemberWatchedContentFragment$15 parent;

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
    public MemberWatchedContentFragment$15$3(MemberWatchedContentFragment$15 parent)
    {
        this.parent = parent;
    }
}
