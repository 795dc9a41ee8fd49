package net.drarevex.fetvod.detail.fragment;

import net.drarevex.fetvod.ui.dialog.FDialog;

/**
 * Plain error notice: confirm only closes it, with no further action.
 */
class DetailMovieMainFragment$47$3 implements FDialog.DialogEventListener {
    public final DetailMovieMainFragment$47 this$1;

    public DetailMovieMainFragment$47$3(DetailMovieMainFragment$47 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onPositiveButtonClick(FDialog dialog) {
        dialog.dismiss();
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
