package net.drarevex.fetvod.recommendation;

import net.drarevex.fetvod.ui.dialog.FDialog;

/**
 * Runs after the streaming reminder closes; dismissing starts playback, so any way of closing
 * continues.
 */
class RecommendMainFragment$62$1 implements FDialog.DialogEventListener {
    public final RecommendMainFragment$62 this$1;

    public RecommendMainFragment$62$1(RecommendMainFragment$62 this$1) {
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
    public void onDismiss() {
        // playVideo is called with true to go on with streaming after the reminder.
        this.this$1.val$fragment.playVideo(true, this.this$1.val$mediaInfo);
    }

    @Override
    public void onMoreActionButtonClick(FDialog dialog) {
    }
}
