package net.drarevex.fetvod.member.watched;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.ui.dialog.FDialog;

/**
 * Multi-view form of the download-while-streaming prompt; it keeps isLocal and the info for both
 * answers.
 */
class MemberWatchedContentFragment$13 implements FDialog.DialogEventListener
{
    // Parent
    public final MemberWatchedContentFragment fragment;

    // Fields
    public final boolean isLocal;
    public final MultiViewInfo multiViewInfo;

    /**
     * The stop-download flag must be set before playVideo, which reads it.
     */
    @Override
    public void onPositiveButtonClick(FDialog fDialog)
    {
        // Download continue.
        MemberWatchedContentFragment.setIsStopDownload(fragment, false);

        // Destroy this dialog
        fDialog.dismiss();

        // 播放影片
        fragment.playVideo(isLocal, multiViewInfo);
    }

    /**
     * Declining stops the download, then the reminder's dismissal resumes playback.
     */
    @Override
    public void onNegativeButtonClick(FDialog fDialog)
    {
        // Stop download.
        MemberWatchedContentFragment.setIsStopDownload(fragment, true);

        // Destroy this dialog
        fDialog.dismiss();

        // Show reminding dialog
        FDialog
                .newInstance(131072)
                .setMessageText(fragment.getString(R.string.download_play_streaming_reminding_text))
                .setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm))
                .setDialogEventListener(new MemberWatchedContentFragment$13$1(this))
                .show(fragment.getFragmentManager(), "FDialog");
    }

    @Override
    public void onDismiss()
    {

    }

    @Override
    public void onMoreActionButtonClick(FDialog fDialog)
    {

    }

    // Constructor.
    public MemberWatchedContentFragment$13(MemberWatchedContentFragment memberWatchedContentFragment, boolean isLocal, MultiViewInfo multiViewInfo)
    {
        this.fragment = memberWatchedContentFragment;
        this.isLocal = isLocal;
        this.multiViewInfo = multiViewInfo;
    }
}
