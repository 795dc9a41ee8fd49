package net.drarevex.fetvod.recommendation;

import net.drarevex.fetvod.ui.dialog.FDialog;

/**
 * Confirm-only listener for the generic error dialog; dismiss and button callbacks other than
 * confirm do nothing.
 */
class RecommendMainFragment$61$3 implements FDialog.DialogEventListener {
    public final RecommendMainFragment$61 this$1;

    public RecommendMainFragment$61$3(RecommendMainFragment$61 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onPositiveButtonClick(FDialog fDialog) {
        // Closing the dialog is the only effect; playback is not retried.
        fDialog.dismiss();
    }

    @Override
    public void onNegativeButtonClick(FDialog fDialog) {
    }

    @Override
    public void onMoreActionButtonClick(FDialog fDialog) {
    }
}
