package net.drarevex.fetvod.recommendation;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

/**
 * Listener for the choice between the downloaded copy and streaming for one title.
 */
class RecommendMainFragment$62 implements FDialog.DialogEventListener {
    public final RecommendMainFragment val$fragment;
    public final MediaInfo val$mediaInfo;

    public RecommendMainFragment$62(RecommendMainFragment recommendMainFragment, MediaInfo mediaInfo) {
        this.val$fragment = recommendMainFragment;
        this.val$mediaInfo = mediaInfo;
    }

    @Override
    public void onPositiveButtonClick(FDialog dialog) {
        // The flag must be set before playVideo so the chosen source is used.
        RecommendMainFragment.setPlayStreaming(this.val$fragment, false);
        dialog.dismiss();
        this.val$fragment.playVideo(true, this.val$mediaInfo);
    }

    @Override
    public void onNegativeButtonClick(FDialog dialog) {
        // Streaming is chosen; playback waits until the reminder dialog is dismissed.
        RecommendMainFragment.setPlayStreaming(this.val$fragment, true);
        dialog.dismiss();
        FDialog.newInstance(131072).setMessageText(this.val$fragment.getString(R.string.download_play_streaming_reminding_text)).setPositiveButtonText(this.val$fragment.getString(R.string.friday_dialog_confirm)).setDialogEventListener(new RecommendMainFragment$62$1(this)).show(this.val$fragment.getFragmentManager(), "FDialog");
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onMoreActionButtonClick(FDialog fDialog) {
    }
}
