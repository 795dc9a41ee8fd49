/*
 * Handles the rating confirmation on the non-download path. Confirming closes the dialog and
 * continues with checkDownloader(false, ...) for the owner's media. Cancelling just closes it, and
 * nothing proceeds.
 */
package net.drarevex.fetvod.detail.fragment;

import net.drarevex.fetvod.ui.dialog.FDialog;

class NonDownloadAdultLockFDialogListener implements FDialog.DialogEventListener {
    private final NonDownloadAdultLockPermission owner;


    NonDownloadAdultLockFDialogListener(NonDownloadAdultLockPermission owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onNegativeButtonClick(FDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onPositiveButtonClick(FDialog dialog) {
        dialog.dismiss();
        owner.fragment.checkDownloader(false, owner.info);
    }

    @Override
    public void onMoreActionButtonClick(FDialog dialog) {

    }
}
