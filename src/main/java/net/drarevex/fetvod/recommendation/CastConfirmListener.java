/*
 * Handles the dialog shown when a cast device is connected but the chosen video cannot be cast.
 * Confirming stops casting, opens the local player with the prepared intent and queues the
 * fragment's current content. Cancelling only closes the dialog.
 */
package net.drarevex.fetvod.recommendation;

import android.content.Intent;

import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.ui.dialog.FDialog;

class CastConfirmListener implements FDialog.DialogEventListener {

    /**
     * Gives access to the fragment that owns the playback request.
     */
    final RecommendPlayVideoIntent owner;
    /**
     * The player intent built for this video. It is launched as is when the user confirms.
     */
    final Intent intent;

    CastConfirmListener(RecommendPlayVideoIntent owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public void onMoreActionButtonClick(FDialog dialog) {

    }

    @Override
    public void onPositiveButtonClick(FDialog dialog) {
        dialog.dismiss();
        // Casting is stopped before the local player starts, so the session ends instead of
        // running beside local playback.
        AppController.getInstance().getCastManager().stopCasting();
        // The fragment may be detached by the time the user taps, so the launch is skipped when
        // there is no activity.
        if (this.owner.fragment.getActivity() != null) {
            this.owner.fragment.getActivity().startActivityForResult(this.intent, AppConstant.ACTIVITY_REQUEST_CODE_UI_PLAYER);
            this.owner.fragment.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
        // Runs even when the launch was skipped.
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
