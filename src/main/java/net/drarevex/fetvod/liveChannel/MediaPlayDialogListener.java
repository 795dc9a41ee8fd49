package net.drarevex.fetvod.liveChannel;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

class MediaPlayDialogListener implements FDialog.DialogEventListener {
    final LiveChannelPlayerFragment fragment;
    final MediaInfo mediaInfo;

    public MediaPlayDialogListener(LiveChannelPlayerFragment fragment, MediaInfo mediaInfo) {
        this.fragment = fragment;
        this.mediaInfo = mediaInfo;
    }

    @Override
    public void onPositiveButtonClick(FDialog dialog) {
        // Choosing positive clears the stop flag and goes straight on to fetch the media token.
        LiveChannelPlayerFragment.setStopDownload(fragment, false);

        LiveChannelPlayerFragment.runGetMediaToken(fragment, mediaInfo);
        dialog.dismiss();
    }

    @Override
    public void onNegativeButtonClick(FDialog dialog) {
        // Choosing negative sets the stop flag and then shows a reminder. The token is still
        // fetched once that reminder is dismissed, through ReminderDismissListener.
        LiveChannelPlayerFragment.setStopDownload(fragment, true);
        dialog.dismiss();

        // 131072 is a dialog type value defined by FDialog.
        FDialog.newInstance(131072)
                .setMessageText(fragment.getString(R.string.download_play_streaming_reminding_text))
                .setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm))
                .setDialogEventListener(new ReminderDismissListener(this))
                .show(fragment.getFragmentManager(), "FDialog");
    }

    @Override
    public void onMoreActionButtonClick(FDialog dialog) {

    }

    @Override
    public void onDismiss() {

    }
}
