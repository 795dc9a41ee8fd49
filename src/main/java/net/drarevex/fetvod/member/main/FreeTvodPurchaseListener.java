/*
 * Reacts to the outcome of the free package purchase that MediaTokenPlayIntent offers for response
 * code 2241. On success it closes the purchase dialog and has the fragment play the owner's video.
 * On failure it shows the server message in a confirm-only dialog whose listener closes both
 * dialogs.
 */
package net.drarevex.fetvod.member.main;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.packageList.FreeTVODDialog;

class FreeTvodPurchaseListener implements FreeTVODDialog.EventListener {

    public final MediaTokenPlayIntent owner;

    public FreeTvodPurchaseListener(MediaTokenPlayIntent owner) {
        this.owner = owner;
    }

    @Override
    public void onPackageBuySuccess(FreeTVODDialog dialog) {
        dialog.dismiss();
        owner.fragment.playVideoFromUserProgress(owner.videoInfo, false);
    }

    @Override
    public void onPackageBuyFail(FreeTVODDialog dialog, APIResponse response) {
        String message = null;
        // A null response returns here with no error dialog, and the purchase dialog stays open.
        if (response == null) {
            return;
        } else {
            message = response.getMessage();
        }

        FDialog errorDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON);
        errorDialog.setMessageText(message)
                .setPositiveButtonText(owner.fragment.getString(R.string.friday_dialog_confirm))
                .setDialogEventListener(new FreeTvodErrorDialogListener(this, dialog))
                .show(owner.fragment.getFragmentManager(), "FDialog");
    }
}
