package net.drarevex.fetvod.recommendation;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.packageList.FreeTVODDialog;

/**
 * Listener for the package dialog shown on error 2241; success resumes playback of the captured
 * media, failure shows the server message.
 */
class RecommendMainFragment$61$2 implements FreeTVODDialog.EventListener {
    public final RecommendMainFragment$61 this$1;

    public RecommendMainFragment$61$2(RecommendMainFragment$61 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onPackageBuySuccess(FreeTVODDialog dialog) {
        dialog.dismiss();
        this.this$1.val$fragment.playVideoContinue(this.this$1.val$mediaInfo);
    }

    @Override
    public void onPackageBuyFail(FreeTVODDialog dialog, APIResponse data) {
        // A null response shows nothing, so the package dialog stays open.
        if (data == null) {
            return;
        }
        // The confirm listener receives the package dialog so both dialogs can be closed together.
        FDialog.newInstance(131072).setMessageText(data.getMessage()).setPositiveButtonText(this.this$1.val$fragment.getString(R.string.friday_dialog_confirm)).setDialogEventListener(new RecommendMainFragment$61$2$1(this, dialog)).show(this.this$1.val$fragment.getFragmentManager(), "FDialog");
    }
}
