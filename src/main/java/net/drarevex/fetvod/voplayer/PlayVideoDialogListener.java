/*
 * Handles the error dialog from PlayVideoCallback. Confirming finishes the player with result 18
 * if the no-paid flag is set, else 9, passing the current media and the stored suspend value, then
 * clears the flag. Dismissing also clears it.
 */
package net.drarevex.fetvod.voplayer;

import net.drarevex.fetvod.ui.dialog.FDialog;

class PlayVideoDialogListener implements FDialog.DialogEventListener {

    private final PlayVideoCallback callback;

    PlayVideoDialogListener(PlayVideoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPositiveButtonClick(FDialog dialog) {
        dialog.dismiss();

        if (VideoPlayerActivity.isNoPaid(callback.activity)) {
            VideoPlayerActivity.finishWithResultAndSuspend(callback.activity, 18, callback.mediaInfo, VideoPlayerActivity.getSuspend(callback.activity));
        } else {
            VideoPlayerActivity.finishWithResultAndSuspend(callback.activity, 9, callback.mediaInfo, VideoPlayerActivity.getSuspend(callback.activity));
        }

        // Reset after the flag has been read, so the next error starts unflagged.
        VideoPlayerActivity.setNoPaid(callback.activity, false);
    }

    @Override
    public void onNegativeButtonClick(FDialog dialog) {

    }

    @Override
    public void onMoreActionButtonClick(FDialog dialog) {

    }

    @Override
    public void onDismiss() {
        VideoPlayerActivity.setNoPaid(callback.activity, false);
    }
}
