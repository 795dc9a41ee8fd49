/*
 * Runs after a failed package purchase message is confirmed, closing both the message dialog and
 * the purchase dialog it was shown over.
 */
package net.drarevex.fetvod.detail.fragment;

import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.packageList.FreeTVODDialog;

class FreeTVODBuyFailDialogListener implements FDialog.DialogEventListener {
    private final FreeTVODBuyListener owner;
    /**
     * This is the purchase dialog, separate from the FDialog that the callbacks receive under the
     * same name.
     */
    private final FreeTVODDialog dialog;


    FreeTVODBuyFailDialogListener(FreeTVODBuyListener owner, FreeTVODDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onNegativeButtonClick(FDialog dialog) {

    }

    @Override
    public void onPositiveButtonClick(FDialog dialog) {
        dialog.dismiss();
        this.dialog.dismiss();
    }

    @Override
    public void onMoreActionButtonClick(FDialog dialog) {

    }
}
