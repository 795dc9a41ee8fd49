/*
 * Listens to the one-button reminder shown after the user declines a download. The confirm button
 * only closes the dialog. The auto-play step runs in onDismiss instead, using the shortStreaming,
 * fragment and mediaInfo of the download listener that created it.
 */
package net.drarevex.fetvod.detail.fragment;

import net.drarevex.fetvod.ui.dialog.FDialog;

class DetailMovieMainFragmentStreamingReminderListener implements FDialog.DialogEventListener {

    private final DetailMovieMainFragmentDownloadListener handler;

    DetailMovieMainFragmentStreamingReminderListener(DetailMovieMainFragmentDownloadListener handler) {
        this.handler = handler;
    }

    @Override
    public void onPositiveButtonClick(FDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onNegativeButtonClick(FDialog dialog) {

    }

    @Override
    public void onDismiss() {
        // Uses the same branch and flag update as the download listener's positive path, so both
        // routes end in the same fragment state.
        if(handler.shortStreaming){
            DetailMovieMainFragment.callAutoPlayShortStreamingCheckWatchProgress(handler.fragment, handler.mediaInfo);
        }else{
            DetailMovieMainFragment.callAutoPlayCheckWatchProgress(handler.fragment, handler.mediaInfo);
        }

        DetailMovieMainFragment.setCheckDownloader(handler.fragment, true);
    }

    @Override
    public void onMoreActionButtonClick(FDialog dialog) {

    }
}
