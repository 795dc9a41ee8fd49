package net.drarevex.fetvod.recommendation;

import net.drarevex.fetvod.ui.dialog.FDialog;

/**
 * Confirm-only listener for the generic multi-view error dialog; closing it does not retry.
 */
class RecommendMainFragment$71$3 implements FDialog.DialogEventListener {
    public final RecommendMainFragment$71 this$1;

    public RecommendMainFragment$71$3(RecommendMainFragment$71 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onPositiveButtonClick(FDialog dialog) {
        // The only effect is closing the dialog.
        dialog.dismiss();
    }

    @Override
    public void onNegativeButtonClick(FDialog fDialog) {
    }

    @Override
    public void onMoreActionButtonClick(FDialog fDialog) {
    }
}
