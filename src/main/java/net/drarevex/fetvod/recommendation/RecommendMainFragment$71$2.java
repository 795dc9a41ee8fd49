package net.drarevex.fetvod.recommendation;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.packageList.FreeTVODDialog;

/**
 * Package dialog listener for multi-view; success restarts playback from the user's saved
 * progress.
 */
class RecommendMainFragment$71$2 implements FreeTVODDialog.EventListener {
    public final RecommendMainFragment$71 this$1;

    public RecommendMainFragment$71$2(RecommendMainFragment$71 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onPackageBuySuccess(FreeTVODDialog dialog) {
        dialog.dismiss();
        // false is passed as the second argument after the purchase.
        this.this$1.val$fragment.playVideoFromUserProgress(this.this$1.val$multiViewInfo, false);
    }

    @Override
    public void onPackageBuyFail(FreeTVODDialog dialog, APIResponse data) {
        // A null response leaves the package dialog open with no message.
        if (data == null) {
            return;
        }
        FDialog.newInstance(131072).setMessageText(data.getMessage()).setPositiveButtonText(this.this$1.val$fragment.getString(R.string.friday_dialog_confirm)).setDialogEventListener(new RecommendMainFragment$71$2$1(this, dialog)).show(this.this$1.val$fragment.getFragmentManager(), "FDialog");
    }
}
