package net.drarevex.fetvod.detail.fragment;

import net.drarevex.fetvod.ui.dialog.FDialog;

/**
 * Notice shown after the user declines to stop the download; the confirm button just closes it.
 */
class DetailMovieMainFragment$45$1 implements FDialog.DialogEventListener {
    public final DetailMovieMainFragment$45 this$1;

    public DetailMovieMainFragment$45$1(DetailMovieMainFragment$45 this$1) {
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
        // Playback starts only once this notice is dismissed, so it runs however the dialog is
        // closed, including by the confirm button.
        this.this$1.this$0.playVideo(this.this$1.val$fromDownload, this.this$1.val$info);
    }
}
