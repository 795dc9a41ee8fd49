package net.drarevex.fetvod.member.watched;

import net.drarevex.fetvod.ui.dialog.FDialog;

/**
 * Reminder listener for multi-view playback; closing it in any way restarts playback with the
 * saved arguments.
 */
class MemberWatchedContentFragment$13$1 implements FDialog.DialogEventListener
{
    // Parent
    public final MemberWatchedContentFragment$13 parent;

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

    /**
     * Restarting in onDismiss covers both the confirm button and any other dismissal.
     */
    @Override
    public void onDismiss()
    {
        // Restart play video
        parent.fragment.playVideo(parent.isLocal, parent.multiViewInfo);
    }

    @Override
    public void onMoreActionButtonClick(FDialog fDialog)
    {

    }

    // Constructor.
    public MemberWatchedContentFragment$13$1(MemberWatchedContentFragment$13 parent)
    {
        this.parent = parent;
    }
}
