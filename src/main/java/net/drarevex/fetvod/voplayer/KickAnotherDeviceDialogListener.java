/*
 * Handles the two-button dialog that PlayProgressApiCallback shows for error code 2221. Confirming
 * resends the play update with the stored content type, media type, status and time plus a
 * trailing 1, then resumes the player if one exists. Cancelling dismisses the dialog and leaves
 * the player by going back.
 */
package net.drarevex.fetvod.voplayer;

import net.drarevex.fetvod.ui.dialog.FDialog;

class KickAnotherDeviceDialogListener implements FDialog.DialogEventListener{

    private final PlayProgressApiCallback callback;

    KickAnotherDeviceDialogListener(PlayProgressApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPositiveButtonClick(FDialog fDialog) {
        VideoPlayerActivity.callPlayUpdateApi(callback.activity, callback.contentType, callback.mediaType, callback.playStatus, callback.playTime, 1);
        if (VideoPlayerActivity.getUIPlayer(callback.activity) != null) {
            VideoPlayerActivity.getUIPlayer(callback.activity).play();
        }
        fDialog.dismiss();
    }

    @Override
    public void onNegativeButtonClick(FDialog fDialog) {
        fDialog.dismiss();
        callback.activity.onBackPressed();
    }

    @Override
    public void onMoreActionButtonClick(FDialog fDialog) {

    }

    @Override
    public void onDismiss() {

    }
}
