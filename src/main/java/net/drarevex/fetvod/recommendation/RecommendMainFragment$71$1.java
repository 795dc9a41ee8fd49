package net.drarevex.fetvod.recommendation;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.fridayinterface.MultiViewPlayConfiguration;
import net.drarevex.fetvod.ui.dialog.FDialog;

/**
 * Confirming "play locally" for a multi-view title that cannot be cast stops casting and sets up
 * local multi-view playback.
 */
class RecommendMainFragment$71$1 implements FDialog.DialogEventListener {
    public final RecommendMainFragment$71 this$1;
    public final MultiViewInfo val$multiViewInfo;

    public RecommendMainFragment$71$1(RecommendMainFragment$71 this$1, MultiViewInfo multiViewInfo) {
        this.this$1 = this$1;
        this.val$multiViewInfo = multiViewInfo;
    }

    @Override
    public void onPositiveButtonClick(FDialog dialog) {
        dialog.dismiss();
        // Casting is stopped first so the stream does not play on both devices.
        AppController.getInstance().getCastManager().stopCasting();
        this.val$multiViewInfo.setLocalVideo(false);
        // A fresh configuration is built each time so old stream choices do not carry over.
        RecommendMainFragment.setMultiViewPlayConfiguration(this.this$1.val$fragment, new MultiViewPlayConfiguration());
        RecommendMainFragment.getMultiViewPlayConfiguration(this.this$1.val$fragment).createDefaultConfig(this.this$1.val$fragment.getContext(), this.val$multiViewInfo);
        // The info must be stored before the next two lines, which read it back from the fragment.
        RecommendMainFragment.setMultiViewInfo(this.this$1.val$fragment, this.val$multiViewInfo);
        RecommendMainFragment.getMultiViewPlayConfiguration(this.this$1.val$fragment).setMainStreamingId(RecommendMainFragment.getMultiViewInfo(this.this$1.val$fragment).getMainStreamingId());
        RecommendMainFragment.getMultiViewPlayConfiguration(this.this$1.val$fragment).setMultiViewMode(RecommendMainFragment.getMultiViewInfo(this.this$1.val$fragment).getMultiViewMode());
        if (RecommendMainFragment.getHandler(this.this$1.val$fragment) != null) {
            // Message 14 is sent through the handler to start playback; with no handler nothing
            // plays.
            RecommendMainFragment.getHandler(this.this$1.val$fragment).sendEmptyMessage(14);
        }
    }

    @Override
    public void onNegativeButtonClick(FDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onMoreActionButtonClick(FDialog fDialog) {
    }
}
