/*
 * Starts playback once the streaming reminder closes, using the download listener's watch-progress
 * flag and media. Playback lives in onDismiss rather than on a button, so it runs whenever the
 * dialog reports dismissal.
 */
package net.drarevex.fetvod.detail.fragment;

import net.drarevex.fetvod.ui.dialog.FDialog;

class StreamingReminderListener implements FDialog.DialogEventListener {
    private final DownloadConfirmListener owner;


    StreamingReminderListener(DownloadConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.fragment.playVideo(owner.isCheckWatchProgress, owner.info);
    }

    @Override
    public void onNegativeButtonClick(FDialog dialog) {

    }

    @Override
    public void onPositiveButtonClick(FDialog dialog) {
        // The button only closes the dialog; any playback comes from the dismiss callback.
        dialog.dismiss();
    }

    @Override
    public void onMoreActionButtonClick(FDialog dialog) {

    }
}
