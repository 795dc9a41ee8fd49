/*
 * Handles the confirm-only error dialog raised after a free package purchase fails. Confirm closes
 * both the error dialog and the purchase dialog beneath it, and the other callbacks do nothing.
 */
package net.drarevex.fetvod.member.main;

import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.packageList.FreeTVODDialog;

class FreeTvodErrorDialogListener implements FDialog.DialogEventListener {

    public final FreeTvodPurchaseListener owner;
    public final FreeTVODDialog freeTvodDialog;

    public FreeTvodErrorDialogListener(FreeTvodPurchaseListener owner, FreeTVODDialog freeTvodDialog) {
        this.owner = owner;
        this.freeTvodDialog = freeTvodDialog;
    }

    @Override
    public void onMoreActionButtonClick(FDialog dialog) {

    }

    @Override
    public void onNegativeButtonClick(FDialog dialog) {

    }

    @Override
    public void onPositiveButtonClick(FDialog dialog) {
        dialog.dismiss();

        // The purchase dialog closes only on confirm, because onNegativeButtonClick and onDismiss
        // leave it open.
        freeTvodDialog.dismiss();
    }

    @Override
    public void onDismiss() {

    }
}
