package net.drarevex.fetvod.detail.fragment;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.ui.dialog.FDialog;

class DetailMovieMainFragment$45 implements FDialog.DialogEventListener {
    public final DetailMovieMainFragment this$0;
    public final MultiViewInfo val$info;
    public final boolean val$fromDownload;

    public DetailMovieMainFragment$45(DetailMovieMainFragment this$0, boolean z, MultiViewInfo multiViewInfo) {
        this.this$0 = this$0;
        this.val$fromDownload = z;
        this.val$info = multiViewInfo;
    }

    @Override
    public void onPositiveButtonClick(FDialog dialog) {
        // Choosing to play clears the stop-download flag before playback starts.
        DetailMovieMainFragment.setStopDownload(this.this$0,false);
        dialog.dismiss();
        this.this$0.playVideo(this.val$fromDownload, this.val$info);
    }

    @Override
    public void onNegativeButtonClick(FDialog dialog) {
        // Declining sets the stop-download flag, and playback is deferred until the follow-up
        // notice closes.
        DetailMovieMainFragment.setStopDownload(this.this$0,true);
        dialog.dismiss();
        // The notice's listener calls playVideo from onDismiss, so declining still plays, only
        // after the reminder.
        FDialog.newInstance(131072).setMessageText(this.this$0.getString(R.string.download_play_streaming_reminding_text)).setPositiveButtonText(this.this$0.getString(R.string.friday_dialog_confirm)).setDialogEventListener(new DetailMovieMainFragment$45$1(this)).show(this.this$0.getFragmentManager(), "FDialog");
    }

    @Override
    public void onMoreActionButtonClick(FDialog dialog) {
    }

    @Override
    public void onDismiss() {
    }
}
