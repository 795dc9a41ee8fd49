/*
 * Listens to the dialog that shows a server error message from DetailPlayIntentSecond. The confirm
 * button only closes it, and the negative, dismiss and more-action callbacks do nothing.
 */
package net.drarevex.fetvod.detail.fragment;

import net.drarevex.fetvod.ui.dialog.FDialog;

class DetailPlayIntentSecondMessageListener implements FDialog.DialogEventListener {

    private final DetailPlayIntentSecond handler;

    DetailPlayIntentSecondMessageListener(DetailPlayIntentSecond handler) {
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
