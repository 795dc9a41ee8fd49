/*
 * Handles the two buttons of a dialog shown on the movie detail fragment. Confirming clears the
 * stop-download flag, closes the dialog, starts auto-play through either the short-streaming or
 * the regular watch-progress helper, then sets the check-downloader flag. Declining sets the
 * stop-download flag and opens a one-button reminder. That reminder's listener runs the same
 * auto-play steps, reading this object's three fields directly.
 */
package net.drarevex.fetvod.detail.fragment;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

class DetailMovieMainFragmentDownloadListener implements FDialog.DialogEventListener {

    final DetailMovieMainFragment fragment;
    /**
     * Chooses which auto-play helper runs. The reminder listener reads it as well, so it stays
     * package-visible.
     */
    final boolean shortStreaming;
    final MediaInfo mediaInfo;

    DetailMovieMainFragmentDownloadListener(DetailMovieMainFragment fragment, boolean shortStreaming, MediaInfo mediaInfo) {
        this.fragment = fragment;
        this.shortStreaming = shortStreaming;
        this.mediaInfo = mediaInfo;
    }

    @Override
    public void onPositiveButtonClick(FDialog dialog) {
        DetailMovieMainFragment.setStopDownload(fragment, false);
        dialog.dismiss();
        if(shortStreaming){
            DetailMovieMainFragment.callAutoPlayShortStreamingCheckWatchProgress(fragment, mediaInfo);
        }else{
            DetailMovieMainFragment.callAutoPlayCheckWatchProgress(fragment, mediaInfo);
        }

        // This is set only after auto-play has been requested, which matches the order used in the
        // reminder listener's onDismiss.
        DetailMovieMainFragment.setCheckDownloader(fragment, true);
    }

    @Override
    public void onNegativeButtonClick(FDialog dialog) {
        DetailMovieMainFragment.setStopDownload(fragment, true);
        dialog.dismiss();
        // Auto-play is not started here. It runs once this reminder is dismissed, in
        // DetailMovieMainFragmentStreamingReminderListener.onDismiss.
        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                .setMessageText(fragment.getString(R.string.download_play_streaming_reminding_text))
                .setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm))
                .setDialogEventListener(new DetailMovieMainFragmentStreamingReminderListener(this))
                .show(fragment.getFragmentManager(), "FDialog");
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onMoreActionButtonClick(FDialog dialog) {

    }
}
