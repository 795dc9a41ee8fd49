/*
 * Listens to the one-button dialog that shows a DetailPlayIntentFirst error message. Confirming
 * only closes the dialog, no retry or navigation follows, and the other callbacks do nothing.
 */
package net.drarevex.fetvod.detail.fragment;

import net.drarevex.fetvod.ui.dialog.FDialog;

class DetailPlayIntentFirstMessageListener implements FDialog.DialogEventListener {

    private final DetailPlayIntentFirst handler;

    DetailPlayIntentFirstMessageListener(DetailPlayIntentFirst handler) {
        this.handler = handler;
    }

    @Override
    public void onPositiveButtonClick(FDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onNegativeButtonClick(FDialog dialog) {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onMoreActionButtonClick(FDialog dialog) {

    }
}
