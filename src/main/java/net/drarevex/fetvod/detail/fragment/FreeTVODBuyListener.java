/*
 * Reacts to a package purchase made from the purchase dialog. Success closes the dialog and plays
 * the owner's media from the start. Failure shows the server's message and leaves the purchase
 * dialog open until that message is confirmed.
 */
package net.drarevex.fetvod.detail.fragment;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.packageList.FreeTVODDialog;

class FreeTVODBuyListener implements FreeTVODDialog.EventListener {
    private final FreeTVODPlayIntent owner;


    FreeTVODBuyListener(FreeTVODPlayIntent owner) {
        this.owner = owner;
    }

    @Override
    public void onPackageBuySuccess(FreeTVODDialog dialog) {
        dialog.dismiss();
        owner.fragment.playVideoFromStart(owner.mediaInfo);
    }

    @Override
    public void onPackageBuyFail(FreeTVODDialog dialog, APIResponse response) {
        // A null response shows no message and leaves the purchase dialog open.
        if (response == null) {
            return;
        }
        String msg = response.getMessage();
        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                .setMessageText(msg)
                .setPositiveButtonText(owner.fragment.getString(R.string.friday_dialog_confirm))
                .setDialogEventListener(new FreeTVODBuyFailDialogListener(this, dialog))
                .show(owner.fragment.getFragmentManager(), "FDialog");
    }
}
