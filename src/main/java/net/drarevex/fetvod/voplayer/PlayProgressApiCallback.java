/*
 * Sends a play progress update through APIManager and keeps the activity and the sent values so
 * they can be resent. Success only logs. On an error with a non-200 status, codes 2222 or 1003
 * pause the player and show a one-button dialog handled by KickedDialogListener. Code 2221 pauses
 * it and shows a confirm-or-cancel dialog handled by KickAnotherDeviceDialogListener. Any other
 * error, or a null response, is ignored.
 */
package net.drarevex.fetvod.voplayer;

import android.content.Context;
import android.util.Log;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.ui.dialog.FDialog;

class PlayProgressApiCallback extends APIManager {
    /**
     * These fields are package-visible so both dialog listeners can reach the activity and resend
     * the same update values.
     */
    final VideoPlayerActivity activity;
    final int contentType;
    final int mediaType;
    final int playStatus;
    final long playTime;

    PlayProgressApiCallback(VideoPlayerActivity activity, Context context, int httpType, String method, APIParams params, int contentType, int mediaType, int playStatus, long playTime) {
        super(context, httpType, method, params);
        this.activity = activity;
        this.contentType = contentType;
        this.mediaType = mediaType;
        this.playStatus = playStatus;
        this.playTime = playTime;
    }

    @Override
    public void onSuccess(APIResponse response) {
        Log.e(VideoPlayerActivity.TAG, "play progress updated.");
    }

    @Override
    public void onFinish(APIResponse response) {
    }

    @Override
    public void onError(APIResponse response) {
        if (response == null) {
            return;
        }

        int status = response.getStatus();
        int code = response.getCode();
        String message = response.getMessage();
        // Both conditions must hold: a 200 status never shows a dialog, whatever the code.
        if (status != 200 && (code == 2222 || code == 1003)) {
            // The UI player may be null, so it is checked before pausing; only the confirm button
            // of KickAnotherDeviceDialogListener resumes it.
            if (VideoPlayerActivity.getUIPlayer(activity) != null) {
                VideoPlayerActivity.getUIPlayer(activity).pause();
            }
            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(activity.getString(R.string.api_error_kick_by_another_device))
                    .setPositiveButtonText(activity.getString(R.string.friday_dialog_confirm))
                    .setDialogEventListener(new KickedDialogListener(this))
                    .show(activity.getSupportFragmentManager(), "FDialog");
        } else if (status != 200 && code == 2221) {
            if (VideoPlayerActivity.getUIPlayer(activity) != null) {
                VideoPlayerActivity.getUIPlayer(activity).pause();
            }
            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON).setMessageText(activity.getString(R.string.api_error_kick_another_device))
                    .setPositiveButtonText(activity.getString(R.string.friday_dialog_confirm))
                    .setNegativeButtonText(activity.getString(R.string.alert_cancel))
                    .setDialogEventListener(new KickAnotherDeviceDialogListener(this))
                    .show(activity.getSupportFragmentManager(), "FDialog");
        }
    }
}
