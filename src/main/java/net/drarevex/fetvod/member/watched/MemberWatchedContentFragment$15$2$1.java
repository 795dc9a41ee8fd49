package net.drarevex.fetvod.member.watched;

import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.packageList.FreeTVODDialog;

/**
 * Listener for the error dialog when a multi-view free TVOD claim fails.
 */
class MemberWatchedContentFragment$15$2$1 implements FDialog.DialogEventListener
{
    // Parent
    public final MemberWatchedContentFragment$15$2 parent;

    // Fields
    public final FreeTVODDialog dialog;

    /**
     * Both the error dialog and the free TVOD offer close together.
     */
    @Override
    public void onPositiveButtonClick(FDialog fDialog)
    {
        // Confirm button click. Close error dialog.
        fDialog.dismiss();

        // Close free TVOD dialog.
        dialog.dismiss();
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
    public MemberWatchedContentFragment$15$2$1(MemberWatchedContentFragment$15$2 parent, FreeTVODDialog dialog)
    {
        this.parent = parent;
        this.dialog = dialog;
    }
}
