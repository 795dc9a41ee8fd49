package net.drarevex.fetvod.recommendation;

import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.packageList.FreeTVODDialog;

/**
 * Confirming the purchase-failure message closes both it and the package dialog under it.
 */
class RecommendMainFragment$71$2$1 implements FDialog.DialogEventListener {
    public final FreeTVODDialog val$freeTvodDialog;
    public final RecommendMainFragment$71$2 this$2;

    public RecommendMainFragment$71$2$1(RecommendMainFragment$71$2 this$2, FreeTVODDialog freeTVODDialog) {
        this.this$2 = this$2;
        this.val$freeTvodDialog = freeTVODDialog;
    }

    @Override
    public void onPositiveButtonClick(FDialog dialog) {
        dialog.dismiss();
        // The package dialog is dismissed only after the user sees the failure reason.
        this.val$freeTvodDialog.dismiss();
    }

    @Override
    public void onNegativeButtonClick(FDialog fDialog) {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onMoreActionButtonClick(FDialog fDialog) {
    }
}
