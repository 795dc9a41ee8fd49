/*
 * Listens to the one-button notice shown for EST-only content when in-app billing is on.
 * Confirming only closes the notice, and no purchase page opens.
 */
package net.drarevex.fetvod.detail.fragment;

import net.drarevex.fetvod.ui.dialog.FDialog;

class DetailPlayIntentSecondEstListener implements FDialog.DialogEventListener {

    private final DetailPlayIntentSecond handler;

    DetailPlayIntentSecondEstListener(DetailPlayIntentSecond handler) {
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
