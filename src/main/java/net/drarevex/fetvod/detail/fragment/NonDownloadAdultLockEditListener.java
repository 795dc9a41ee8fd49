/*
 * Checks the password typed into the adult-lock prompt against the stored one for the non-download
 * path. A match closes the prompt and continues with checkDownloader(false, ...). A mismatch keeps
 * the prompt open with the wrong-password tip so the user can try again.
 */
package net.drarevex.fetvod.detail.fragment;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.ui.dialog.EditDialog;

class NonDownloadAdultLockEditListener implements EditDialog.DialogEventListener {
    private final NonDownloadAdultLockPermission owner;


    NonDownloadAdultLockEditListener(NonDownloadAdultLockPermission owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onNegativeButtonClick(EditDialog editDialog) {
        // Cancelling ends the flow without calling checkDownloader.
        editDialog.dismiss();
    }

    @Override
    public void onPositiveButtonClick(EditDialog editDialog) {
        if (editDialog.getEditToString().equals(SharedPreferencesGetter.getAdultLockPassWord())) {
            editDialog.dismiss();
            owner.fragment.checkDownloader(false, owner.info);
        } else {
            editDialog.setTipMsgTextView(owner.fragment.getString(R.string.adult_lock_wrong_password));
        }
    }

    @Override
    public void onMoreActionButtonClick(EditDialog editDialog) {

    }
}
