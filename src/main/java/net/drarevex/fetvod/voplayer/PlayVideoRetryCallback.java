/*
 * Handles media token results for a retried playback. Only the list success overload acts: it
 * forwards the list and play type to the UI player when one exists, without touching the 4K
 * indicator. A continue reminder or a null error response finishes the player with the current
 * media at once. Any other error stores the suspend value and no-paid flag, then shows a dialog
 * handled by PlayVideoRetryDialogListener.
 */
package net.drarevex.fetvod.voplayer;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.FridayResult;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.tool.intent.PlayVideoIntent;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

import org.json.JSONObject;

class PlayVideoRetryCallback extends PlayVideoIntent {

    final VideoPlayerActivity activity;
    final MediaInfo mediaInfo;

    PlayVideoRetryCallback(VideoPlayerActivity activity, boolean isLocalVideo, Context context,
                           MediaInfo mediaInfo, boolean isTimeShiftRetry, MediaInfo curMediaInfo) {
        super(isLocalVideo, context, mediaInfo, isTimeShiftRetry);
        this.activity = activity;
        // curMediaInfo is kept for every finish call and for the dialog listener; the superclass
        // receives the mediaInfo argument instead.
        this.mediaInfo = curMediaInfo;
    }

    @Override
    public void onLocalVideoPlay(Intent playIntent) {
        // do nothing
    }

    @Override
    public void onUpdateMediaTokenSuccess(MediaInfo mediaInfo) {
        // do nothing
    }

    @Override
    public void onUpdateMediaTokenSuccess(Intent playIntent) {
        // do nothing
    }

    @Override
    public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> mediaInfoList, int playType) {
        if (VideoPlayerActivity.getUIPlayer(activity) != null) {
            VideoPlayerActivity.getUIPlayer(activity).notifyUpdateMediaTokenCompleted(mediaInfoList, playType);
        }
    }

    @Override
    public void remindContinueDialog() {
        // CLOSE_REASON_CONTINUE_REMINDING closes the player with the current media.
        VideoPlayerActivity.finishWithResult(activity, FridayResult.CLOSE_REASON_CONTINUE_REMINDING, mediaInfo);
    }

    @Override
    public void onUpdateMediaTokenError(APIResponse response) {
        if (response == null) {
            // No response means no message to show, so the player closes directly with result 9
            // and no suspend value.
            VideoPlayerActivity.finishWithResult(activity, 9, mediaInfo);
            return;
        }

        int code = response.getCode();
        String message = response.getMessage();

        JSONObject jsonObject = response.getOriginalJsonData();
        // When isSuspend is absent -1 is stored, so the dialog listener never reads a value left
        // by an earlier error.
        if (jsonObject != null && jsonObject.has("isSuspend")) {
            VideoPlayerActivity.setSuspend(activity, jsonObject.optInt("isSuspend"));
        } else {
            VideoPlayerActivity.setSuspend(activity, -1);
        }

        // Code 1005 switches the dialog listener's close result from 9 to 18.
        if (code == 1005) {
            VideoPlayerActivity.setNoPaid(activity, true);
        }

        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(message)
                .setPositiveButtonText(activity.getString(R.string.friday_dialog_confirm))
                .setDialogEventListener(new PlayVideoRetryDialogListener(this))
                .show(activity.getSupportFragmentManager(), "FDialog");
    }
}
