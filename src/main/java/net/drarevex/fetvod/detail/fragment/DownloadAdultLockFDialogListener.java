/*
 * Handles the rating confirmation on the download path. Confirming closes the dialog and continues
 * with checkDownloader(true, ...) for the owner's media. Cancelling just closes it, and nothing
 * proceeds.
 */
package net.drarevex.fetvod.detail.fragment;

import net.drarevex.fetvod.ui.dialog.FDialog;

class DownloadAdultLockFDialogListener implements FDialog.DialogEventListener {
    private final DownloadAdultLockPermission owner;

    DownloadAdultLockFDialogListener(DownloadAdultLockPermission owner) {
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
        owner.fragment.checkDownloader(true, owner.info);
    }

    @Override
    public void onMoreActionButtonClick(FDialog dialog) {

    }
}
