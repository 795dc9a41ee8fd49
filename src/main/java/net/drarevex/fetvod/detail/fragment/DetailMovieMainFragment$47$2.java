package net.drarevex.fetvod.detail.fragment;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.packageList.FreeTVODDialog;

class DetailMovieMainFragment$47$2 implements FreeTVODDialog.EventListener {
    public final DetailMovieMainFragment$47 this$1;

    public DetailMovieMainFragment$47$2(DetailMovieMainFragment$47 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onPackageBuySuccess(FreeTVODDialog dialog) {
        dialog.dismiss();
        // After a successful free package purchase, playback restarts from the user's saved
        // progress with the original info.
        this.this$1.fragment.playVideoFromUserProgress(this.this$1.val$playInfo, false);
    }

    @Override
    public void onPackageBuyFail(FreeTVODDialog dialog, APIResponse response) {
        // A failure with no response shows nothing and leaves the package dialog open.
        if (response == null) {
            return;
        }
        // The server message is shown over the package dialog, and confirming closes both.
        FDialog.newInstance(131072).setMessageText(response.getMessage()).setPositiveButtonText(this.this$1.fragment.getString(R.string.friday_dialog_confirm)).setDialogEventListener(new DetailMovieMainFragment$47$2$1(this, dialog)).show(this.this$1.fragment.getFragmentManager(), "FDialog");
    }
}
