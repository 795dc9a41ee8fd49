/*
 * Handles the error dialog from PlayMultiViewCallback. Confirming records a next-multi-view result
 * on AppController, 18 when the no-paid flag is set and 8 otherwise, finishes the player and
 * clears the flag. Dismissing clears the flag too, so a later error starts unflagged.
 */
package net.drarevex.fetvod.voplayer;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.ui.dialog.FDialog;

class PlayMultiViewDialogListener implements FDialog.DialogEventListener {

    private final PlayMultiViewCallback callback;

    PlayMultiViewDialogListener(PlayMultiViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPositiveButtonClick(FDialog fDialog) {
        fDialog.dismiss();

        // The flag was set by PlayMultiViewCallback for code 1005 and is read here before the
        // reset at the end of this method.
        if (VideoPlayerActivity.isNoPaid(callback.activity)) {
            AppController.getInstance().setProcessNextMultiView(18, callback.multiViewInfo, VideoPlayerActivity.isStopDownload(callback.activity));
        } else {
            AppController.getInstance().setProcessNextMultiView(8, callback.multiViewInfo, VideoPlayerActivity.isStopDownload(callback.activity));
        }

        fDialog.dismiss();
        callback.activity.finish();

        VideoPlayerActivity.setNoPaid(callback.activity, false);
    }

    @Override
    public void onNegativeButtonClick(FDialog fDialog) {

    }

    @Override
    public void onMoreActionButtonClick(FDialog fDialog) {

    }

    @Override
    public void onDismiss() {
        VideoPlayerActivity.setNoPaid(callback.activity, false);
    }
}
