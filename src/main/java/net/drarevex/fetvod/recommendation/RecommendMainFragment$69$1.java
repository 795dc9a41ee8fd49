package net.drarevex.fetvod.recommendation;

import net.drarevex.fetvod.ui.dialog.FDialog;

/**
 * Multi-view version of the reminder listener; playback starts on dismiss with the captured flag
 * and info.
 */
class RecommendMainFragment$69$1 implements FDialog.DialogEventListener {
    public final RecommendMainFragment$69 this$1;

    public RecommendMainFragment$69$1(RecommendMainFragment$69 this$1) {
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
        // Starting here rather than on confirm means closing the reminder by any means still
        // plays.
        this.this$1.val$fragment.playVideo(this.this$1.val$flag, this.this$1.val$multiViewInfo);
    }

    @Override
    public void onMoreActionButtonClick(FDialog dialog) {
    }
}
