package net.drarevex.fetvod.member.watched;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

/**
 * Asks whether downloading should go on while the item is streamed; both answers lead to playback.
 */
class MemberWatchedContentFragment$11 implements FDialog.DialogEventListener
{
    // Parent
    public final MemberWatchedContentFragment fragment;

    // Fields
    public final MediaInfo mediaInfo;

    /**
     * The flag is set before playVideo so the player reads the user's choice.
     */
    @Override
    public void onPositiveButtonClick(FDialog fDialog)
    {
        // Download continue.
        MemberWatchedContentFragment.setIsStopDownload(fragment, false);

        // Destroy this dialog
        fDialog.dismiss();

        // 播放影片
        fragment.playVideo(true, mediaInfo);
    }

    /**
     * Declining stops the download, then shows a reminder whose dismissal starts playback.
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
                .setDialogEventListener(new MemberWatchedContentFragment$11$1(this))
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
    public MemberWatchedContentFragment$11(MemberWatchedContentFragment memberWatchedContentFragment, MediaInfo mediaInfo)
    {
        this.fragment = memberWatchedContentFragment;
        this.mediaInfo = mediaInfo;
    }
}
