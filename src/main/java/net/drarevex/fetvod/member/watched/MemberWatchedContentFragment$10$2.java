package net.drarevex.fetvod.member.watched;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.packageList.FreeTVODDialog;

/**
 * Listener for the free TVOD offer shown on error code 2241 for single-media playback.
 */
class MemberWatchedContentFragment$10$2 implements FreeTVODDialog.EventListener
{
    // Parent
    public final MemberWatchedContentFragment$10 parent;

    /**
     * After a successful claim, playback resumes with the same media info, with no new token
     * request from this class.
     */
    @Override
    public void onPackageBuySuccess(FreeTVODDialog dialog)
    {
        // Destroy this dialog
        dialog.dismiss();

        // Play video
        parent.fragment.playVideoContinue(parent.mediaInfo);
    }

    @Override
    public void onPackageBuyFail(FreeTVODDialog dialog, APIResponse response)
    {
        // A null response shows no message; the free TVOD dialog stays open.
        if (response == null)
        {
            return;
        }

        // The server message is shown as is, so an empty message gives a dialog with only a
        // confirm button.
        String message = response.getMessage();

        // Show dialog
        FDialog
                .newInstance(131072)
                .setMessageText(message)
                .setPositiveButtonText(parent.fragment.getString(R.string.friday_dialog_confirm))
                .setDialogEventListener(new MemberWatchedContentFragment$10$2$1(this, dialog))
                .show(parent.fragment.getFragmentManager(), "FDialog");
    }

    // Constructor.
    public MemberWatchedContentFragment$10$2(MemberWatchedContentFragment$10 parent)
    {
        this.parent = parent;
    }
}
