package net.drarevex.fetvod.liveChannel;

import net.drarevex.fetvod.ui.dialog.FDialog;

/**
 * Listens to the reminder dialog, which is shown after the negative choice in
 * MediaPlayDialogListener.
 */
class ReminderDismissListener implements FDialog.DialogEventListener {
    private final MediaPlayDialogListener outer;

    public ReminderDismissListener(MediaPlayDialogListener outer) {

        this.outer = outer;
    }

    @Override
    public void onPositiveButtonClick(FDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onNegativeButtonClick(FDialog dialog) {

    }

    @Override
    public void onMoreActionButtonClick(FDialog dialog) {

    }

    @Override
    public void onDismiss() {
        // However the reminder closes, the token is fetched for the outer listener's fragment and
        // media, so playback still goes ahead with the stop flag left set.
        LiveChannelPlayerFragment.runGetMediaToken(outer.fragment, outer.mediaInfo);
    }
}
