/*
 * Handles the prompt to play locally instead of casting. Confirming closes it, stops the cast
 * session and launches the prepared player intent with the player request code and a slide
 * transition. Cancelling only closes it, so the cast session continues and nothing plays locally.
 */
package net.drarevex.fetvod.detail.fragment;

import android.content.Intent;

import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.ui.dialog.FDialog;

class FreeTVODCastDialogListener implements FDialog.DialogEventListener {
    private final FreeTVODPlayIntent owner;
    private final Intent intent;


    FreeTVODCastDialogListener(FreeTVODPlayIntent owner, Intent intent) {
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
        owner.fragment.getActivity().startActivityForResult(intent, AppConstant.ACTIVITY_REQUEST_CODE_UI_PLAYER);
        // The transition call follows the start call so it applies to this launch.
        owner.fragment.getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
    }

    @Override
    public void onMoreActionButtonClick(FDialog dialog) {

    }
}
