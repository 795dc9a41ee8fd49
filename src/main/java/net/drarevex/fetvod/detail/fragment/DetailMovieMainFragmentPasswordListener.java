/*
 * Compares the text typed into an edit dialog with the stored adult-lock password. On a match it
 * closes the dialog and calls checkDownloader(true, ...) on the handler's fragment with the
 * handler's info. On a mismatch it keeps the dialog open and shows a wrong-password tip.
 */
package net.drarevex.fetvod.detail.fragment;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.ui.dialog.EditDialog;

class DetailMovieMainFragmentPasswordListener implements EditDialog.DialogEventListener {

    /**
     * Supplies both the fragment and the content info that are passed on after a correct password.
     */
    private final DownloadAdultLockPermission handler;

    DetailMovieMainFragmentPasswordListener(DownloadAdultLockPermission handler) {
        this.handler = handler;
    }

    @Override
    public void onPositiveButtonClick(EditDialog dialog) {
        // Validate password
        if(dialog.getEditToString().equals(SharedPreferencesGetter.getAdultLockPassWord())){
            dialog.dismiss();
            handler.fragment.checkDownloader(true, handler.info);
        }else{
            // The dialog stays open, so the user can try again.
            dialog.setTipMsgTextView(handler.fragment.getString(R.string.adult_lock_wrong_password));
        }
    }

    @Override
    public void onNegativeButtonClick(EditDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onMoreActionButtonClick(EditDialog dialog) {

    }
}
