package net.drarevex.fetvod.recommendation;

import android.content.Intent;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.ui.dialog.FDialog;

/**
 * Same flow as CastConfirmListener: confirming stops casting, starts local playback and queues the
 * current content.
 */
class RecommendMainFragment$61$1 implements FDialog.DialogEventListener {

    final RecommendMainFragment$61 owner;
    final Intent intent;

    RecommendMainFragment$61$1(RecommendMainFragment$61 owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public void onMoreActionButtonClick(FDialog dialog) {

    }

    @Override
    public void onPositiveButtonClick(FDialog dialog) {
        dialog.dismiss();
        // Casting is stopped before the local player starts so the two do not play at once.
        AppController.getInstance().getCastManager().stopCasting();
        if (this.owner.fragment.getActivity() != null) {
            this.owner.fragment.getActivity().startActivityForResult(this.intent, 100);
            this.owner.fragment.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
        // The content is queued even if the activity is gone and the player was not started.
        AppController.getInstance().getQueue().push(this.owner.fragment.getCurrentContent());
    }

    @Override
    public void onNegativeButtonClick(FDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onDismiss() {

    }
}
