/*
 * Handles the error dialog from PlayVideoRetryCallback the same way PlayVideoDialogListener does.
 * Confirming finishes the player with 18 when the no-paid flag is set, else 9, together with the
 * current media and the stored suspend value, then clears the flag. Dismissing the dialog clears
 * it too.
 */
package net.drarevex.fetvod.voplayer;

import net.drarevex.fetvod.ui.dialog.FDialog;

class PlayVideoRetryDialogListener implements FDialog.DialogEventListener {

    private final PlayVideoRetryCallback callback;

    PlayVideoRetryDialogListener(PlayVideoRetryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPositiveButtonClick(FDialog dialog) {
        dialog.dismiss();

        // The flag was set by PlayVideoRetryCallback for code 1005 and is read before it is reset
        // below.
        if (VideoPlayerActivity.isNoPaid(callback.activity)) {
            VideoPlayerActivity.finishWithResultAndSuspend(callback.activity, 18, callback.mediaInfo, VideoPlayerActivity.getSuspend(callback.activity));
        } else {
            VideoPlayerActivity.finishWithResultAndSuspend(callback.activity, 9, callback.mediaInfo, VideoPlayerActivity.getSuspend(callback.activity));
        }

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
