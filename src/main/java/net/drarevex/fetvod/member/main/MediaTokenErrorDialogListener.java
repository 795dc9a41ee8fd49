/*
 * Listens to the confirm-only dialog that shows a media token error message. Confirm just closes
 * it, and no other callback acts, so nothing is retried or played afterwards.
 */
package net.drarevex.fetvod.member.main;

import net.drarevex.fetvod.ui.dialog.FDialog;

class MediaTokenErrorDialogListener implements FDialog.DialogEventListener {

    public final MediaTokenPlayIntent owner;

    public MediaTokenErrorDialogListener(MediaTokenPlayIntent owner) {
        this.owner = owner;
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

    }

    @Override
    public void onDismiss() {

    }
}
