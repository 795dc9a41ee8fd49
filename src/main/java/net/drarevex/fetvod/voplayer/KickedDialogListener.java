/*
 * Handles the one-button dialog that PlayProgressApiCallback shows for error codes 2222 or 1003.
 * Confirming navigates back out of the player before dismissing the dialog, and the other events
 * do nothing.
 */
package net.drarevex.fetvod.voplayer;

import net.drarevex.fetvod.ui.dialog.FDialog;

class KickedDialogListener implements FDialog.DialogEventListener{

    private final PlayProgressApiCallback callback;

    KickedDialogListener(PlayProgressApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPositiveButtonClick(FDialog fDialog) {
        callback.activity.onBackPressed();
        fDialog.dismiss();
    }

    @Override
    public void onNegativeButtonClick(FDialog fDialog) {

    }

    @Override
    public void onMoreActionButtonClick(FDialog fDialog) {

    }

    @Override
    public void onDismiss() {

    }
}
