/*
 * Reacts to the result of a media token update for a multi-view stream started from the video
 * player. On success it builds a fresh multi-view play configuration on the activity, launches
 * MultiViewActivity with it and finishes the player. A continue reminder or a null error records a
 * next-multi-view result on AppController and finishes. Any other error first shows a dialog, and
 * PlayMultiViewDialogListener records the result and finishes.
 */
package net.drarevex.fetvod.voplayer;

import android.content.Context;
import android.content.Intent;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.fridayinterface.MultiViewPlayConfiguration;
import net.drarevex.fetvod.player.MultiViewActivity;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.tool.intent.PlayMultiViewIntent;
import net.drarevex.fetvod.ui.dialog.FDialog;

class PlayMultiViewCallback extends PlayMultiViewIntent {
    final VideoPlayerActivity activity;
    final MultiViewInfo multiViewInfo;

    PlayMultiViewCallback(VideoPlayerActivity activity, boolean isLocalVideo, boolean isStopDownload, Context context, MultiViewInfo multiViewInfo, MultiViewInfo nextMultiViewInfo) {
        super(isLocalVideo, isStopDownload, context, multiViewInfo);

        this.activity = activity;
        // Stores nextMultiViewInfo, which every setProcessNextMultiView call here and in
        // PlayMultiViewDialogListener reports; the superclass receives the current multiViewInfo
        // instead.
        this.multiViewInfo = nextMultiViewInfo;
    }

    @Override
    public void remindContinueDialog() {
        AppController.getInstance().setProcessNextMultiView(7, multiViewInfo, VideoPlayerActivity.isStopDownload(activity));

        activity.finish();
    }

    @Override
    public void onUpdateMediaTokenSuccess(MultiViewInfo multiViewInfo) {
        multiViewInfo.setLocalVideo(false);
        VideoPlayerActivity.setPlayConfig(activity, new MultiViewPlayConfiguration());
        // The configuration is stored on the activity first because each of these calls, and the
        // intent extra below, reads it back through getPlayConfigOf.
        VideoPlayerActivity.getPlayConfigOf(activity).createDefaultConfig(activity, multiViewInfo);
        VideoPlayerActivity.getPlayConfigOf(activity).setMainStreamingId(multiViewInfo.getMainStreamingId());
        VideoPlayerActivity.getPlayConfigOf(activity).setMultiViewMode(multiViewInfo.getMultiViewMode());

        Intent intent = new Intent(activity, MultiViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("KEY_O_MULTI_VIEW_INFO", multiViewInfo);
        intent.putExtra("KEY_B_IS_STOP_DOWNLOAD", VideoPlayerActivity.isStopDownload(activity));
        intent.putExtra("KEY_O_MULTI_VIEW_CONFIG", VideoPlayerActivity.getPlayConfigOf(activity));
        intent.putExtra("KEY_B_IS_NEXT_PLAY_MULTI_VIEW", true);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        activity.finish();
    }

    @Override
    public void onUpdateMediaTokenError(APIResponse response) {
        if (response == null) {
            // With no response there is no message to show, so result 8 is recorded and the player
            // closes at once.
            AppController.getInstance().setProcessNextMultiView(8, multiViewInfo, VideoPlayerActivity.isStopDownload(activity));
            activity.finish();
            return;
        }

        int code = response.getCode();
        String message = response.getMessage();

        // Code 1005 sets the no-paid flag, which PlayMultiViewDialogListener reads to record 18
        // instead of 8 when the dialog is confirmed.
        if (code == 1005) {
            VideoPlayerActivity.setNoPaid(activity, true);
        }

        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(message)
                .setPositiveButtonText(activity.getString(R.string.friday_dialog_confirm))
                .setDialogEventListener(new PlayMultiViewDialogListener(this))
                .show(activity.getSupportFragmentManager(), "FDialog");
    }
}
