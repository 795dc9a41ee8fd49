/*
 * Receives the outcome of the FreeTVODDialog opened for response code 2241. On success it closes
 * that dialog and asks the fragment to continue playing the stored movie details. On failure it
 * shows the server message in a one-button dialog, whose listener closes both that message and the
 * purchase dialog.
 */
package net.drarevex.fetvod.detail.fragment;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.packageList.FreeTVODDialog;

class DetailPlayIntentSecondPackageListener implements FreeTVODDialog.EventListener {

    private final DetailPlayIntentSecond handler;

    DetailPlayIntentSecondPackageListener(DetailPlayIntentSecond handler) {
        this.handler = handler;
    }

    @Override
    public void onPackageBuySuccess(FreeTVODDialog dialog) {
        dialog.dismiss();
        // Replays with handler.mediaInfo, which is the movieDetails object rather than the
        // superclass's mediaInfo.
        handler.fragment.playVideoContinue(handler.mediaInfo);
    }

    @Override
    public void onPackageBuyFail(FreeTVODDialog dialog, APIResponse result) {
        // If the failure result is null, the purchase dialog stays open and no message is shown.
        if(result == null){
            return;
        }

        // Show error message
        String message = result.getMessage();
        // The purchase dialog is passed along so that confirming the error also closes it.
        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                .setMessageText(message)
                .setPositiveButtonText(handler.fragment.getString(R.string.friday_dialog_confirm))
                .setDialogEventListener(new DetailPlayIntentSecondBuyFailListener(this, dialog))
                .show(handler.fragment.getFragmentManager(), "FDialog");
    }
}
