package net.drarevex.fetvod.member.watched;

import net.drarevex.fetvod.ui.dialog.FDialog;

/**
 * Reminder listener; closing it in any way restarts playback.
 */
class MemberWatchedContentFragment$11$1 implements FDialog.DialogEventListener
{
    // Parent
    public final MemberWatchedContentFragment$11 parent;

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
     * Playback restarts in onDismiss, not on a button, so it runs however the reminder is closed.
     */
    @Override
    public void onDismiss()
    {
        // Restart play video
        parent.fragment.playVideo(true, parent.mediaInfo);
    }

    @Override
    public void onMoreActionButtonClick(FDialog fDialog)
    {

    }

    // Constructor.
    public MemberWatchedContentFragment$11$1(MemberWatchedContentFragment$11 parent)
    {
        this.parent = parent;
    }
}
