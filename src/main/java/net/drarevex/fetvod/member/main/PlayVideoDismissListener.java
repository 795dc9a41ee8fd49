/*
 * Closes the streaming reminder on confirm and starts playback from onDismiss with the owner's
 * fragment and media info. Playback therefore follows whichever way the reminder closes, provided
 * FDialog calls onDismiss for it.
 */
package net.drarevex.fetvod.member.main;

import net.drarevex.fetvod.ui.dialog.FDialog;

class PlayVideoDismissListener implements FDialog.DialogEventListener {

    public final PlayVideoDialogListener owner;

    public PlayVideoDismissListener(PlayVideoDialogListener owner) {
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
        owner.fragment.playVideo(true, owner.info);
    }
}
