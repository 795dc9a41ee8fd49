package net.drarevex.fetvod.member.watched;

import net.drarevex.fetvod.ui.dialog.FDialog;

/**
 * Listener for the generic multi-view token-error dialog; it closes with no retry.
 */
class MemberWatchedContentFragment$15$4 implements FDialog.DialogEventListener
{
    // Parent
    public final MemberWatchedContentFragment$15 parent;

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
    public MemberWatchedContentFragment$15$4(MemberWatchedContentFragment$15 parent)
    {
        this.parent = parent;
    }
}
