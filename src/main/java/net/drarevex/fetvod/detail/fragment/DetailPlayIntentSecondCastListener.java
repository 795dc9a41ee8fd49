/*
 * Answers the dialog shown when a cast session is connected but the selected item has casting
 * disabled. Confirming stops the cast session and starts the local player activity for a result
 * with the stored intent. Cancelling only closes the dialog.
 */
package net.drarevex.fetvod.detail.fragment;

import android.content.Intent;

import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.ui.dialog.FDialog;

class DetailPlayIntentSecondCastListener implements FDialog.DialogEventListener {

    private final DetailPlayIntentSecond handler;
    private final Intent intent;

    DetailPlayIntentSecondCastListener(DetailPlayIntentSecond handler, Intent intent) {
        this.handler = handler;
        this.intent = intent;
    }

    @Override
    public void onPositiveButtonClick(FDialog dialog) {
        dialog.dismiss();
        // The cast session is ended before the local player activity starts.
        AppController.getInstance().getCastManager().stopCasting();
        // Requires the fragment to still be attached when the user confirms, because the activity
        // is used directly here.
        handler.fragment.getActivity().startActivityForResult(intent, AppConstant.ACTIVITY_REQUEST_CODE_UI_PLAYER);
        handler.fragment.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onNegativeButtonClick(FDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onMoreActionButtonClick(FDialog dialog) {

    }
}
