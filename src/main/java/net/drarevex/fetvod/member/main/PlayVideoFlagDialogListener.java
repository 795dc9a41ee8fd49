/*
 * Makes the same choice as PlayVideoDialogListener, but for a MultiViewInfo and a caller-chosen
 * fromStart value. Confirm clears the stop-download flag and calls playVideo right away. Cancel
 * sets the flag and shows a reminder that plays with the same arguments once dismissed.
 */
package net.drarevex.fetvod.member.main;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.ui.dialog.FDialog;

class PlayVideoFlagDialogListener implements FDialog.DialogEventListener {

    public final MemberMainFragment fragment;
    /**
     * Passed unchanged to playVideo on both paths, including the deferred call from
     * PlayVideoFlagDismissListener.
     */
    public final boolean fromStart;
    public final MultiViewInfo info;

    public PlayVideoFlagDialogListener(MemberMainFragment fragment, boolean fromStart, MultiViewInfo info) {
        this.fragment = fragment;
        this.fromStart = fromStart;
        this.info = info;
    }

    @Override
    public void onMoreActionButtonClick(FDialog dialog) {

    }

    @Override
    public void onNegativeButtonClick(FDialog dialog) {
        // Set before the reminder appears, so the deferred playVideo call finds the flag already
        // true.
        MemberMainFragment.setStopDownload(fragment, true);

        dialog.dismiss();

        FDialog alertDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON);
        alertDialog.setMessageText(fragment.getString(R.string.download_play_streaming_reminding_text))
                .setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm))
                .setDialogEventListener(new PlayVideoFlagDismissListener(this))
                .show(fragment.getFragmentManager(), "FDialog");
    }

    @Override
    public void onPositiveButtonClick(FDialog dialog) {
        MemberMainFragment.setStopDownload(fragment, false);

        dialog.dismiss();

        fragment.playVideo(fromStart, info);
    }

    @Override
    public void onDismiss() {

    }
}
