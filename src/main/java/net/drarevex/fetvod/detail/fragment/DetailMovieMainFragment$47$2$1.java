package net.drarevex.fetvod.detail.fragment;

import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.packageList.FreeTVODDialog;

/**
 * Confirm listener for a purchase-failure notice; it holds the package dialog so both can be
 * closed together.
 */
class DetailMovieMainFragment$47$2$1 implements FDialog.DialogEventListener {
    public final DetailMovieMainFragment$47$2 this$2;
    public final FreeTVODDialog val$dialog;

    public DetailMovieMainFragment$47$2$1(DetailMovieMainFragment$47$2 this$2, FreeTVODDialog freeTVODDialog) {
        this.this$2 = this$2;
        this.val$dialog = freeTVODDialog;
    }

    @Override
    public void onPositiveButtonClick(FDialog dialog) {
        // Closes the error notice and then the package dialog, so a failed purchase leaves neither
        // on screen.
        dialog.dismiss();
        this.val$dialog.dismiss();
    }

    @Override
    public void onNegativeButtonClick(FDialog dialog) {
    }

    @Override
    public void onMoreActionButtonClick(FDialog dialog) {
    }

    @Override
    public void onDismiss() {
    }
}
