/*
 * Handles the answer to the prompt shown when the selected media may not be cast. Confirming stops
 * the cast session and opens the local player with the prepared intent. Cancelling only closes the
 * prompt and leaves the cast session as it is.
 */
package net.drarevex.fetvod.detail.fragment;

import android.content.Intent;

import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.ui.dialog.FDialog;

class CastLocalPlayDialogListener implements FDialog.DialogEventListener {
    /**
     * Supplies the fragment whose activity launches the player.
     */
    private final ContinuePlayVideoIntent owner;
    private final Intent intent;


    CastLocalPlayDialogListener(ContinuePlayVideoIntent owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onNegativeButtonClick(FDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onPositiveButtonClick(FDialog dialog) {
        dialog.dismiss();
        AppController.getInstance().getCastManager().stopCasting();
        // The request code lets the activity's result handling recognise the return from the
        // player, and the slide transition follows the start call so it applies to this launch.
        owner.fragment.getActivity().startActivityForResult(intent, AppConstant.ACTIVITY_REQUEST_CODE_UI_PLAYER);
        owner.fragment.getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
    }

    @Override
    public void onMoreActionButtonClick(FDialog dialog) {

    }
}
