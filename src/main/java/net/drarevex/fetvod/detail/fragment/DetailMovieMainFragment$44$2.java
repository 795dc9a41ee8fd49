package net.drarevex.fetvod.detail.fragment;

import net.drarevex.fetvod.ui.dialog.FDialog;

/**
 * Buttons on the rated-R prompt: confirm continues the download check, cancel only closes,
 * dismissal does nothing.
 */
class DetailMovieMainFragment$44$2 implements FDialog.DialogEventListener {
    public final DetailMovieMainFragment$44 this$1;

    public DetailMovieMainFragment$44$2(DetailMovieMainFragment$44 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onPositiveButtonClick(FDialog dialog) {
        dialog.dismiss();
        // Confirming the rated-R prompt resumes the same download check that a passed permission
        // check runs, for the same info.
        this.this$1.this$0.checkDownloader(true, this.this$1.val$info);
    }

    @Override
    public void onNegativeButtonClick(FDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onMoreActionButtonClick(FDialog dialog) {
    }

    @Override
    public void onDismiss() {
    }
}
