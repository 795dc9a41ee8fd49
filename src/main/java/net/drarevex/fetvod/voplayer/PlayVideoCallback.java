/*
 * Applies the result of a media token update to the video player's UI player. Both acting success
 * paths set the 4K indicator, which is on only for a movie whose property tags mark 4K content
 * while the stored 4K whitelist flag is true. They then tell the player which play type finished.
 * On error it stores the suspend value and no-paid flag on the activity and shows a dialog handled
 * by PlayVideoDialogListener.
 */
package net.drarevex.fetvod.voplayer;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.tool.intent.PlayVideoIntent;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

import org.json.JSONObject;

class PlayVideoCallback extends PlayVideoIntent {

    final VideoPlayerActivity activity;
    final int playType;
    final MediaInfo mediaInfo;

    PlayVideoCallback(VideoPlayerActivity activity, Context context, MediaInfo mediaInfo,
                      boolean isCachePlay, String liveSn, int playType, MediaInfo curMediaInfo) {
        super(context, mediaInfo, isCachePlay, liveSn);

        this.activity = activity;
        this.playType = playType;
        // Holds curMediaInfo, the current item used by the list overload and
        // PlayVideoDialogListener; the superclass gets the mediaInfo argument instead.
        this.mediaInfo = curMediaInfo;
    }

    @Override
    public void onLocalVideoPlay(Intent playIntent) {
        // do nothing
    }

    @Override
    public void onUpdateMediaTokenSuccess(MediaInfo mediaInfo) {
        // When the UI player is null nothing happens, including the completion notice.
        if (VideoPlayerActivity.getUIPlayer(activity) != null) {
            // The parameter shadows the field here, so the preview check, tags and content type
            // all come from the updated item.
            if (mediaInfo.isPreview()) {
                // 預告
                VideoPlayerActivity.getUIPlayer(activity).set4KPlaying(false);
            } else {
                // 一般 4K 播放邏輯
                boolean is4KContent = TagFactory.is4KContent(mediaInfo.getPropertyTagList());
                boolean is4KWhite = SharedPreferencesGetter.getIs4KWhite();
                // Worked case: a movie tagged 4K with the whitelist flag false gets false, and any
                // non-movie gets false regardless of its tags.
                if (mediaInfo.getContentType() == AppConstant.CONTENT_TYPE_MOVIE) {
                    if (is4KContent && is4KWhite) {
                        // 切換 4K Icon
                        VideoPlayerActivity.getUIPlayer(activity).set4KPlaying(true);
                    } else {
                        VideoPlayerActivity.getUIPlayer(activity).set4KPlaying(false);
                    }
                } else {
                    VideoPlayerActivity.getUIPlayer(activity).set4KPlaying(false);
                }
            }

            // Passes the playType given to the constructor, since this overload receives none.
            VideoPlayerActivity.getUIPlayer(activity).notifyUpdateMediaTokenCompleted(this.playType);
        }
    }

    @Override
    public void onUpdateMediaTokenSuccess(Intent playIntent) {
        // do nothing
    }

    @Override
    public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> mediaInfoList, int playType) {
        if (VideoPlayerActivity.getUIPlayer(activity) != null) {
            boolean is4KContent = TagFactory.is4KContent(this.mediaInfo.getPropertyTagList());
            boolean is4KWhite = SharedPreferencesGetter.getIs4KWhite();
            if (this.mediaInfo.getContentType() == AppConstant.CONTENT_TYPE_MOVIE) {
                if (is4KContent && is4KWhite) {
                    // 切換 4K Icon
                    VideoPlayerActivity.getUIPlayer(activity).set4KPlaying(true);
                } else {
                    VideoPlayerActivity.getUIPlayer(activity).set4KPlaying(false);
                }
            } else {
                VideoPlayerActivity.getUIPlayer(activity).set4KPlaying(false);
            }

            // Unlike the single-item path, this forwards the play type the caller passes in, and
            // the 4K check above used the constructor's current item.
            VideoPlayerActivity.getUIPlayer(activity).notifyUpdateMediaTokenCompleted(mediaInfoList, playType);
        }
    }

    @Override
    public void remindContinueDialog() {
        // do nothing
    }

    @Override
    public void onUpdateMediaTokenError(APIResponse response) {
        if (response == null) {
            return;
        }

        String message = response.getMessage();
        int code = response.getCode();
        response.getStatus();

        JSONObject jsonObject = response.getOriginalJsonData();
        // isSuspend is copied when the raw JSON carries it; otherwise -1 is stored, so a value
        // from an earlier error is always overwritten.
        if (jsonObject != null && jsonObject.has("isSuspend")) {
            VideoPlayerActivity.setSuspend(activity, jsonObject.optInt("isSuspend"));
        } else {
            VideoPlayerActivity.setSuspend(activity, -1);
        }

        // Code 1005 marks the activity as no-paid, so PlayVideoDialogListener closes with 18
        // instead of 9.
        if (code == 1005) {
            VideoPlayerActivity.setNoPaid(activity, true);
        }

        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(message)
                .setPositiveButtonText(activity.getString(R.string.friday_dialog_confirm))
                .setDialogEventListener(new PlayVideoDialogListener(this))
                .show(activity.getSupportFragmentManager(), "FDialog");
    }
}
