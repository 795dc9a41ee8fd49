/*
 * Runs the inherited adult-lock check for the download path and reacts to its three outcomes.
 * Passing goes straight to the fragment's checkDownloader with true. A lock asks for the password
 * in an EditDialog, and a rating warning asks for confirmation in an FDialog. Both dialogs report
 * back through listeners that read fragment and info, and they make the same checkDownloader(true,
 * info) call once the user gets through.
 */
package net.drarevex.fetvod.detail.fragment;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.tool.AdultLockPermission;
import net.drarevex.fetvod.ui.dialog.EditDialog;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

class DownloadAdultLockPermission extends AdultLockPermission {
    /**
     * Package-private so the dialog listeners can reach the fragment and the media.
     */
    final DetailMovieMainFragment fragment;
    final MediaInfo info;


    DownloadAdultLockPermission(DetailMovieMainFragment fragment, boolean enableAdultLock,
                                boolean enableAdultLockPassWord, boolean isRated18, MediaInfo info) {
        // The check runs once the fields are set, as its callbacks may fire at once.
        this.fragment = fragment;
        this.info = info;
        check(enableAdultLock, enableAdultLockPassWord, isRated18);
    }

    @Override
    public void onPermissionSuccess() {
        fragment.checkDownloader(true, info);
    }

    @Override
    public void onAdultLock(String msg) {
        // The password prompt's listener keeps it open until the stored password is entered or the
        // user cancels.
        EditDialog.newInstance(EditDialog.STYLE_POSITIVE_BUTTON | EditDialog.STYLE_NEGATIVE_BUTTON)
                .setMessageText(msg)
                .setNegativeButtonText(fragment.getString(R.string.alert_cancel))
                .setPositiveButtonText(fragment.getString(R.string.alert_confirm))
                .setDialogEventListener(new DownloadAdultLockEditListener(this))
                .show(fragment.getFragmentManager(), EditDialog.TAG);
    }

    @Override
    public void onRatedR(String msg) {
        // This dialog only asks for confirmation; no password is needed.
        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                .setMessageText(msg)
                .setPageViewContentDesc(fragment.getString(R.string.alert_view))
                .setPositiveButtonText(fragment.getString(R.string.adult_lock_confirm))
                .setPositiveContentDesc(fragment.getString(R.string.confirmBtn))
                .setNegativeButtonText(fragment.getString(R.string.alert_cancel))
                .setMessageTextContentDesc(fragment.getString(R.string.alert_text))
                .setDialogEventListener(new DownloadAdultLockFDialogListener(this))
                .show(fragment.getFragmentManager(), "FDialog");
    }
}
