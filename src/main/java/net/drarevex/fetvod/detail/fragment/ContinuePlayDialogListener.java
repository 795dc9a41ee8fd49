/*
 * Maps the resume prompt's buttons to playback, using the owner's media info after closing the
 * dialog. Confirming resumes through playVideoContinue, and cancelling restarts through
 * playVideoFromStart.
 */
package net.drarevex.fetvod.detail.fragment;

import net.drarevex.fetvod.ui.dialog.FDialog;

class ContinuePlayDialogListener implements FDialog.DialogEventListener {
    private final ContinuePlayVideoIntent owner;


    ContinuePlayDialogListener(ContinuePlayVideoIntent owner) {
        this.owner = owner;
    }

    /**
     * Closing the dialog any other way starts no playback.
     */
    @Override
    public void onDismiss() {

    }

    @Override
    public void onNegativeButtonClick(FDialog dialog) {
        dialog.dismiss();
        owner.fragment.playVideoFromStart(owner.mediaInfo);
    }

    @Override
    public void onPositiveButtonClick(FDialog dialog) {
        dialog.dismiss();
        owner.fragment.playVideoContinue(owner.mediaInfo);
    }

    @Override
    public void onMoreActionButtonClick(FDialog dialog) {

    }
}
