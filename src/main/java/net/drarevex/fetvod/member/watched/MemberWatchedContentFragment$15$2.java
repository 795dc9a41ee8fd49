package net.drarevex.fetvod.member.watched;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.packageList.FreeTVODDialog;

/**
 * Multi-view form of the free TVOD offer listener.
 */
class MemberWatchedContentFragment$15$2 implements FreeTVODDialog.EventListener
{
    // Parent
    public final MemberWatchedContentFragment$15 parent;

    /**
     * After a successful claim, playback resumes from the user's saved progress; false is passed
     * as given.
     */
    @Override
    public void onPackageBuySuccess(FreeTVODDialog dialog)
    {
        // Destroy this dialog
        dialog.dismiss();

        // Play video
        parent.fragment.playVideoFromUserProgress(parent.multiViewInfo, false);
    }

    @Override
    public void onPackageBuyFail(FreeTVODDialog dialog, APIResponse response)
    {
        // A null response gives no feedback, and the offer stays open.
        if (response == null)
        {
            return;
        }

        String message = response.getMessage();

        // Show dialog
        FDialog
                .newInstance(131072)
                .setMessageText(message)
                .setPositiveButtonText(parent.fragment.getString(R.string.friday_dialog_confirm))
                .setDialogEventListener(new MemberWatchedContentFragment$15$2$1(this, dialog))
                .show(parent.fragment.getFragmentManager(), "FDialog");
    }

    // Constructor.
    public MemberWatchedContentFragment$15$2(MemberWatchedContentFragment$15 parent)
    {
        this.parent = parent;
    }
}
