package net.drarevex.fetvod.detail.fragment;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.tool.AdultLockPermission;
import net.drarevex.fetvod.ui.dialog.EditDialog;
import net.drarevex.fetvod.ui.dialog.FDialog;

class DetailMovieMainFragment$44 extends AdultLockPermission {
    public final DetailMovieMainFragment this$0;
    public final MultiViewInfo val$info;

    /**
     * Fields are assigned before the superclass constructor runs so that callbacks fired from it
     * already see the fragment and info.
     */
    public DetailMovieMainFragment$44(DetailMovieMainFragment this$0, boolean checkLock, boolean checkRights, boolean checkOrientation, MultiViewInfo multiViewInfo) {
        this.this$0 = this$0;
        this.val$info = multiViewInfo;
        super(checkLock, checkRights, checkOrientation);
    }

    @Override
    public void onPermissionSuccess() {
        // A passed lock, rights and orientation check goes straight on to the download check with
        // the captured info.
        this.this$0.checkDownloader(true, this.val$info);
    }

    @Override
    public void onAdultLock(String msg) {
        // Adult lock asks for input through an edit dialog; its listener decides whether the
        // download check resumes.
        EditDialog.newInstance(196608).setMessageText(msg).setNegativeButtonText(this.this$0.getString(R.string.alert_cancel )).setPositiveButtonText(this.this$0.getString(R.string.alert_confirm)).setDialogEventListener(new DetailMovieMainFragment$44$1(this)).show(this.this$0.getFragmentManager(), EditDialog.TAG);

    }

    @Override
    public void onRatedR(String msg) {

        // Rated-R content only needs a confirm step; confirming resumes the download check,
        // cancelling drops it.
        FDialog.newInstance(393216).setMessageText(msg).setPageViewContentDesc(this.this$0.getString(R.string.alert_view)).setPositiveButtonText(this.this$0.getString(R.string.adult_lock_confirm)).setPositiveContentDesc(this.this$0.getString(R.string.confirmBtn)).setNegativeButtonText(this.this$0.getString(R.string.alert_cancel)).setMessageTextContentDesc(this.this$0.getString(R.string.alert_text)).setDialogEventListener(new DetailMovieMainFragment$44$2(this)).show(this.this$0.getFragmentManager(), "FDialog");

    }
}
