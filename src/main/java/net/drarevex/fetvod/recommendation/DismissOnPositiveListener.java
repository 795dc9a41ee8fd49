/*
 * Listener for a one-button message dialog. The positive button closes the dialog, and every other
 * event is ignored.
 */
package net.drarevex.fetvod.recommendation;

import net.drarevex.fetvod.ui.dialog.FDialog;

class DismissOnPositiveListener implements FDialog.DialogEventListener {
    final RecommendPlayVideoIntent owner;

    DismissOnPositiveListener(RecommendPlayVideoIntent owner) {
        this.owner = owner;
    }

    @Override
    public void onMoreActionButtonClick(FDialog dialog) {

    }

    @Override
    public void onPositiveButtonClick(FDialog dialog) {
        // Closing is the only action. No playback or navigation follows.
        dialog.dismiss();
    }

    @Override
    public void onNegativeButtonClick(FDialog dialog) {

    }

    @Override
    public void onDismiss() {

    }
}
