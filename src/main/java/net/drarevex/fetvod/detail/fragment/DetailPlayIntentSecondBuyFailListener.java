/*
 * Handles the error dialog shown after a failed package purchase. Confirming it closes the error
 * dialog first and then the FreeTVODDialog behind it, so one tap clears both.
 */
package net.drarevex.fetvod.detail.fragment;

import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.packageList.FreeTVODDialog;

class DetailPlayIntentSecondBuyFailListener implements FDialog.DialogEventListener {

    private final DetailPlayIntentSecondPackageListener handler;
    /**
     * The purchase dialog passed in at creation. The callback parameter has the same name, so it
     * must be reached as this.dialog.
     */
    private final FreeTVODDialog dialog;

    DetailPlayIntentSecondBuyFailListener(DetailPlayIntentSecondPackageListener handler, FreeTVODDialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onPositiveButtonClick(FDialog dialog) {
        // The callback's own error dialog is closed first, then the stored purchase dialog.
        dialog.dismiss();
        this.dialog.dismiss();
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
