package net.drarevex.fetvod.recommendation;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.ui.dialog.FDialog;

/**
 * Listener for the choice between the downloaded copy and streaming for a multi-view title; the
 * flag goes on to playVideo.
 */
class RecommendMainFragment$69 implements FDialog.DialogEventListener {
    public final RecommendMainFragment val$fragment;
    public final boolean val$flag;
    public final MultiViewInfo val$multiViewInfo;

    public RecommendMainFragment$69(RecommendMainFragment recommendMainFragment, boolean z, MultiViewInfo multiViewInfo) {
        this.val$fragment = recommendMainFragment;
        this.val$flag = z;
        this.val$multiViewInfo = multiViewInfo;
    }

    @Override
    public void onPositiveButtonClick(FDialog dialog) {
        // Set before playVideo so the player uses the local copy.
        RecommendMainFragment.setPlayStreaming(this.val$fragment, false);
        dialog.dismiss();
        this.val$fragment.playVideo(this.val$flag, this.val$multiViewInfo);
    }

    @Override
    public void onNegativeButtonClick(FDialog dialog) {
        // Streaming is chosen; playback waits until the reminder dialog below is dismissed.
        RecommendMainFragment.setPlayStreaming(this.val$fragment, true);
        dialog.dismiss();
        FDialog.newInstance(131072).setMessageText(this.val$fragment.getString(R.string.download_play_streaming_reminding_text)).setPositiveButtonText(this.val$fragment.getString(R.string.friday_dialog_confirm)).setDialogEventListener(new RecommendMainFragment$69$1(this)).show(this.val$fragment.getFragmentManager(), "FDialog");
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onMoreActionButtonClick(FDialog fDialog) {
    }
}
