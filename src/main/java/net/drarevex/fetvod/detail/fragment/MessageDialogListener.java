/*
 * Closes the error message dialog shown for unhandled token error codes when its only button is
 * pressed; the other events do nothing, so the flow ends there.
 */
package net.drarevex.fetvod.detail.fragment;

import net.drarevex.fetvod.ui.dialog.FDialog;

class MessageDialogListener implements FDialog.DialogEventListener {
    private final ContinuePlayVideoIntent owner;


    MessageDialogListener(ContinuePlayVideoIntent owner) {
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
