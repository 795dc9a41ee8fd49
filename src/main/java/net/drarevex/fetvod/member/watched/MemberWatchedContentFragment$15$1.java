package net.drarevex.fetvod.member.watched;

import android.app.Activity;
import android.content.Intent;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.fridayinterface.MultiViewPlayConfiguration;
import net.drarevex.fetvod.player.MultiViewActivity;
import net.drarevex.fetvod.ui.dialog.FDialog;

/**
 * Cast-refused confirm for multi-view; positive stops casting and opens the multi-view player on
 * the device.
 */
class MemberWatchedContentFragment$15$1 implements FDialog.DialogEventListener
{
    // Parent
    public final MemberWatchedContentFragment$15 parent;

    // Fields
    public final MultiViewInfo multiViewInfo;

    @Override
    public void onPositiveButtonClick(FDialog fDialog)
    {
        // Destroy this dialog
        fDialog.dismiss();

        // Stop casting
        AppController.getInstance().getCastManager().stopCasting();

        // Update config
        multiViewInfo.setLocalVideo(false);
        // A new configuration replaces any earlier one, so settings from the cast attempt are not
        // carried over.
        MemberWatchedContentFragment.setPlayConfig(parent.fragment, new MultiViewPlayConfiguration());
        MemberWatchedContentFragment.getPlayConfig(parent.fragment).createDefaultConfig(parent.fragment.getContext(), multiViewInfo);
        MemberWatchedContentFragment.setMultiViewInfo(parent.fragment, multiViewInfo);
        // The main stream and mode are read back through the fragment after setMultiViewInfo, so
        // the setter must run first.
        MemberWatchedContentFragment.getPlayConfig(parent.fragment).setMainStreamingId(MemberWatchedContentFragment.getMultiViewInfo(parent.fragment).getMainStreamingId());
        MemberWatchedContentFragment.getPlayConfig(parent.fragment).setMultiViewMode(MemberWatchedContentFragment.getMultiViewInfo(parent.fragment).getMultiViewMode());

        // Create intent
        Intent intent = new Intent(parent.fragment.getContext(), MultiViewActivity.class);
        // CLEAR_TOP reuses an open MultiViewActivity and drops activities above it, so a second
        // player is not stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("KEY_O_MULTI_VIEW_INFO", MemberWatchedContentFragment.getMultiViewInfo(parent.fragment));
        intent.putExtra("KEY_B_IS_STOP_DOWNLOAD", MemberWatchedContentFragment.getIsStopDownload(parent.fragment));
        intent.putExtra("KEY_O_MULTI_VIEW_CONFIG", MemberWatchedContentFragment.getPlayConfig(parent.fragment));

        // Get activity
        Activity activity = parent.fragment.getActivity();
        // The activity is null once the fragment is detached; the queue push below still runs in
        // that case.
        if (activity != null)
        {
            // 啟動Multi-view player
            activity.startActivityForResult(intent, 201);
            // Request code 201 sets multi-view results apart from the single-player code 100.
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }

        // Push play video.
        AppController.getInstance().getQueue().push(MemberWatchedContentFragment.getVideoContent(parent.fragment));
    }

    @Override
    public void onNegativeButtonClick(FDialog fDialog)
    {
        // Destroy this dialog
        fDialog.dismiss();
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
    public MemberWatchedContentFragment$15$1(MemberWatchedContentFragment$15 parent, MultiViewInfo multiViewInfo)
    {
        this.parent = parent;
        this.multiViewInfo = multiViewInfo;
    }
}
