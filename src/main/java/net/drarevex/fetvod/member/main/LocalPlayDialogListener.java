/*
 * Answers the dialog shown when a cast session is connected but the content may not be cast.
 * Cancel only closes the dialog. Confirm stops casting and plays on the device: it builds a fresh
 * play configuration from the given info, stores it and the info on the fragment, then opens the
 * multi-view player. The steps repeat the non-cast branch of
 * MediaTokenPlayIntent.onUpdateMediaTokenSuccess, so both copies must change together to keep
 * local playback the same.
 */
package net.drarevex.fetvod.member.main;

import android.app.Activity;
import android.content.Intent;

import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.fridayinterface.MultiViewPlayConfiguration;
import net.drarevex.fetvod.player.MultiViewActivity;
import net.drarevex.fetvod.ui.dialog.FDialog;

class LocalPlayDialogListener implements FDialog.DialogEventListener {

    public final MediaTokenPlayIntent owner;
    public final MultiViewInfo info;

    public LocalPlayDialogListener(MediaTokenPlayIntent owner, MultiViewInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void onMoreActionButtonClick(FDialog dialog) {

    }

    @Override
    public void onNegativeButtonClick(FDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onPositiveButtonClick(FDialog dialog) {
        dialog.dismiss();

        AppController.getInstance().getCastManager().stopCasting();

        info.setLocalVideo(false);
        // Order matters here. The new configuration replaces any earlier one and is filled with
        // defaults from info. Only then does it get the main streaming id and mode, read back from
        // the info just stored on the fragment.
        MemberMainFragment.setPlayConfig(owner.fragment, new MultiViewPlayConfiguration());
        MemberMainFragment.getPlayConfig(owner.fragment).createDefaultConfig(owner.fragment.getContext(), info);
        MemberMainFragment.setMultiViewInfo(owner.fragment, info);
        MemberMainFragment.getPlayConfig(owner.fragment).setMainStreamingId(MemberMainFragment.getMultiViewInfo(owner.fragment).getMainStreamingId());
        MemberMainFragment.getPlayConfig(owner.fragment).setMultiViewMode(MemberMainFragment.getMultiViewInfo(owner.fragment).getMultiViewMode());

        Intent intent = new Intent(owner.fragment.getContext(), MultiViewActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing MultiViewActivity in the
        // task rather than stacking a second player.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("KEY_O_MULTI_VIEW_INFO", MemberMainFragment.getMultiViewInfo(owner.fragment));
        intent.putExtra("KEY_B_IS_STOP_DOWNLOAD", MemberMainFragment.isStopDownload(owner.fragment));
        intent.putExtra("KEY_O_MULTI_VIEW_CONFIG", MemberMainFragment.getPlayConfig(owner.fragment));
        Activity activity = owner.fragment.getActivity();

        // With no attached activity the player is not opened, yet the content is still pushed onto
        // the queue below.
        if (activity != null) {
            activity.startActivityForResult(intent, AppConstant.ACTIVITY_REQUEST_CODE_MULTI_VIEW_PLAYER);
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
        AppController.getInstance().getQueue().push(MemberMainFragment.getVideoContent(owner.fragment));
    }

    @Override
    public void onDismiss() {

    }
}
