package net.drarevex.fetvod.recommendation;

import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.packageList.FreeTVODDialog;

/**
 * Confirming a failed purchase message closes both this dialog and the free TVOD dialog beneath
 * it.
 */
class RecommendMainFragment$61$2$1 implements FDialog.DialogEventListener {
    final RecommendMainFragment$61$2 owner;
    final FreeTVODDialog dialog;

    RecommendMainFragment$61$2$1(RecommendMainFragment$61$2 owner, FreeTVODDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onMoreActionButtonClick(FDialog dialog) {

    }

    @Override
    public void onPositiveButtonClick(FDialog dialog) {
        dialog.dismiss();
        // The stored field is the purchase dialog; the dialog parameter is the message dialog.
        this.dialog.dismiss();
    }

    @Override
    public void onNegativeButtonClick(FDialog dialog) {

    }

    @Override
    public void onDismiss() {

    }
}
