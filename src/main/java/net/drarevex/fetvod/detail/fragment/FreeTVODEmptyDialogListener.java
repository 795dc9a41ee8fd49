/*
 * Closes a single-button message dialog when its button is pressed; dismissal, negative and
 * more-action events do nothing, so the flow simply ends.
 */
package net.drarevex.fetvod.detail.fragment;

import net.drarevex.fetvod.ui.dialog.FDialog;

class FreeTVODEmptyDialogListener implements FDialog.DialogEventListener {
    private final FreeTVODPlayIntent owner;


    FreeTVODEmptyDialogListener(FreeTVODPlayIntent owner) {
        this.owner = owner;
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
    }

    @Override
    public void onMoreActionButtonClick(FDialog dialog) {

    }
}
