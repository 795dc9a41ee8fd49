/*
 * Answers a two-button dialog raised before playing the given media info. Confirm clears the
 * fragment's stop-download flag and calls playVideo with true at once. Cancel sets that flag and
 * shows a streaming reminder whose listener starts the same playback when the reminder is
 * dismissed.
 */
package net.drarevex.fetvod.member.main;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

class PlayVideoDialogListener implements FDialog.DialogEventListener {

    public final MemberMainFragment fragment;
    public final MediaInfo info;

    public PlayVideoDialogListener(MemberMainFragment fragment, MediaInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void onMoreActionButtonClick(FDialog dialog) {

    }

    @Override
    public void onNegativeButtonClick(FDialog dialog) {
        // The flag is set before the reminder so the playback started later by
        // PlayVideoDismissListener already sees it true.
        MemberMainFragment.setStopDownload(fragment, true);

        dialog.dismiss();

        FDialog alertDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON);
        alertDialog.setMessageText(fragment.getString(R.string.download_play_streaming_reminding_text))
                .setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm))
                .setDialogEventListener(new PlayVideoDismissListener(this))
                .show(fragment.getFragmentManager(), "FDialog");
    }

    @Override
    public void onPositiveButtonClick(FDialog dialog) {
        MemberMainFragment.setStopDownload(fragment, false);

        dialog.dismiss();

        fragment.playVideo(true, info);
    }

    @Override
    public void onDismiss() {

    }
}
