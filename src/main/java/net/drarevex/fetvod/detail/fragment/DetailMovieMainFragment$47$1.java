package net.drarevex.fetvod.detail.fragment;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.fridayinterface.MultiViewPlayConfiguration;
import net.drarevex.fetvod.ui.dialog.FDialog;

class DetailMovieMainFragment$47$1 implements FDialog.DialogEventListener {
    public final DetailMovieMainFragment$47 this$1;
    public final MultiViewInfo val$playInfo;

    public DetailMovieMainFragment$47$1(DetailMovieMainFragment$47 this$1, MultiViewInfo multiViewInfo) {
        this.this$1 = this$1;
        this.val$playInfo = multiViewInfo;
    }

    @Override
    public void onPositiveButtonClick(FDialog dialog) {
        dialog.dismiss();
        // Casting is stopped first so the title plays on the device rather than the remote
        // receiver.
        AppController.getInstance().getCastManager().stopCasting();
        this.val$playInfo.setLocalVideo(false);
        // A fresh configuration replaces the old one before defaults are built, so no earlier
        // stream or mode settings leak in.
        DetailMovieMainFragment.setPlayConfig(this.this$1.fragment,new MultiViewPlayConfiguration());
        DetailMovieMainFragment.getPlayConfig(this.this$1.fragment).createDefaultConfig(this.this$1.fragment.getContext(), this.val$playInfo);
        DetailMovieMainFragment.setMultiViewInfo(this.this$1.fragment,this.val$playInfo);
        // Stream id and mode are read back from the stored info, so setMultiViewInfo must run
        // before these two lines.
        DetailMovieMainFragment.getPlayConfig(this.this$1.fragment).setMainStreamingId(DetailMovieMainFragment.getMultiViewInfo(this.this$1.fragment).getMainStreamingId());
        DetailMovieMainFragment.getPlayConfig(this.this$1.fragment).setMultiViewMode(DetailMovieMainFragment.getMultiViewInfo(this.this$1.fragment).getMultiViewMode());
        if (this.this$1.fragment.messageHandler != null) {
            // Message 50 is sent only when a handler exists; with none, the configuration is
            // stored but nothing is posted.
            this.this$1.fragment.messageHandler.sendEmptyMessage(50);
        }
    }

    @Override
    public void onNegativeButtonClick(FDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onMoreActionButtonClick(FDialog dialog) {
    }

    @Override
    public void onDismiss() {
    }
}
