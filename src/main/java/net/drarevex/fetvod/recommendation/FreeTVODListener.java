/*
 * Reacts to the result of the free TVOD package dialog. A successful purchase closes the dialog
 * and plays the owner's media from the start. A failure shows the server message in a one-button
 * dialog, whose confirmation also closes the package dialog.
 */
package net.drarevex.fetvod.recommendation;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.packageList.FreeTVODDialog;

class FreeTVODListener implements FreeTVODDialog.EventListener {
    /**
     * Gives access to the fragment and to the media that was being played.
     */
    final RecommendPlayVideoIntent owner;

    FreeTVODListener(RecommendPlayVideoIntent owner) {
        this.owner = owner;
    }

    @Override
    public void onPackageBuySuccess(FreeTVODDialog dialog) {

        dialog.dismiss();
        // Uses the owner's playing media, which is the one stored by RecommendPlayVideoIntent and
        // not the one passed to its parent.
        this.owner.fragment.playVideoFromStart(this.owner.mediaInfo);
    }

    @Override
    public void onPackageBuyFail(FreeTVODDialog dialog, APIResponse response) {

        // Without a response there is no message to show, so the package dialog simply stays open.
        if (response == null) return;

        String message = response.getMessage();

        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                .setMessageText(message)
                .setPositiveButtonText(this.owner.fragment.getString(R.string.friday_dialog_confirm))
                .setDialogEventListener(new FreeTVODConfirmListener(this, dialog))
                .show(this.owner.fragment.getFragmentManager(), "FDialog");
    }
}
