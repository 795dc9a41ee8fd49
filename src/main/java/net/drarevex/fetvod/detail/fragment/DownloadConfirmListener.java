/*
 * Handles the choice between downloading and streaming before playback. Cancelling marks
 * downloading as stopped and shows a streaming reminder, whose listener starts playback when it
 * closes. Confirming plays right away. Either way, playback uses the stored watch-progress flag
 * and media info.
 */
package net.drarevex.fetvod.detail.fragment;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

class DownloadConfirmListener implements FDialog.DialogEventListener {
    /**
     * These package-private fields are read by StreamingReminderListener to start the same
     * playback later.
     */
    final DetailMovieMainFragment fragment;
    final boolean isCheckWatchProgress;
    final MediaInfo info;


    DownloadConfirmListener(DetailMovieMainFragment fragment, boolean isCheckWatchProgress, MediaInfo info) {
        this.fragment = fragment;
        this.isCheckWatchProgress = isCheckWatchProgress;
        this.info = info;
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onNegativeButtonClick(FDialog dialog) {
        // The stop flag is set before the reminder appears, and playback follows only once the
        // reminder is dismissed.
        DetailMovieMainFragment.setStopDownload(fragment, true);
        dialog.dismiss();
        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                .setMessageText(fragment.getString(R.string.download_play_streaming_reminding_text))
                .setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm))
                .setDialogEventListener(new StreamingReminderListener(this))
                .show(fragment.getFragmentManager(), "FDialog");
    }

    /**
     * Clears the stop flag and plays right away with the original watch-progress choice.
     */
    @Override
    public void onPositiveButtonClick(FDialog dialog) {
        DetailMovieMainFragment.setStopDownload(fragment, false);
        dialog.dismiss();
        fragment.playVideo(isCheckWatchProgress, info);
    }

    @Override
    public void onMoreActionButtonClick(FDialog dialog) {

    }
}
