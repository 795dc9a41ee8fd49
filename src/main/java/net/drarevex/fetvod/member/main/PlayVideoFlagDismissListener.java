/*
 * Closes the streaming reminder on confirm. When the dialog reports its dismissal, it calls
 * playVideo with the owner's fromStart and info, so the user's earlier cancel still ends in
 * playback.
 */
package net.drarevex.fetvod.member.main;

import net.drarevex.fetvod.ui.dialog.FDialog;

class PlayVideoFlagDismissListener implements FDialog.DialogEventListener {

    public final PlayVideoFlagDialogListener owner;

    public PlayVideoFlagDismissListener(PlayVideoFlagDialogListener owner) {
        this.owner = owner;
    }

    @Override
    public void onMoreActionButtonClick(FDialog dialog) {

    }

    @Override
    public void onNegativeButtonClick(FDialog dialog) {

    }

    @Override
    public void onPositiveButtonClick(FDialog dialog) {
        dialog.dismiss();

    }

    @Override
    public void onDismiss() {
        owner.fragment.playVideo(owner.fromStart, owner.info);
    }
}
