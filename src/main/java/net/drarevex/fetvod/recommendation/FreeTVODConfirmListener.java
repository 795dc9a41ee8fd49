/*
 * Confirmation listener for the error message shown after a free TVOD package purchase fails.
 * Confirming closes both the message and the package dialog behind it.
 */
package net.drarevex.fetvod.recommendation;

import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.packageList.FreeTVODDialog;

class FreeTVODConfirmListener implements FDialog.DialogEventListener {
    final FreeTVODListener owner;
    /**
     * The package dialog that stays open under the error message until the user confirms.
     */
    final FreeTVODDialog dialog;

    FreeTVODConfirmListener(FreeTVODListener owner, FreeTVODDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onMoreActionButtonClick(FDialog dialog) {

    }

    @Override
    public void onPositiveButtonClick(FDialog dialog) {
        // The parameter is the message dialog, while the field is the package dialog. Both are
        // closed so the user returns to the fragment.
        dialog.dismiss();
        this.dialog.dismiss();
    }

    @Override
    public void onNegativeButtonClick(FDialog dialog) {

    }

    @Override
    public void onDismiss() {

    }
}
