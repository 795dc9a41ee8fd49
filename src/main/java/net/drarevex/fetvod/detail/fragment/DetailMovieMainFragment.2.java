package net.drarevex.fetvod.detail.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import androidx.fragment.app.Fragment;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.ad.FAdManager;
import net.drarevex.fetvod.ad.object.AdObject;
import net.drarevex.fetvod.ad.object.AdResultObject;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.player.MultiViewActivity;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.intent.PlayVideoIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.dialog.FRemindRatingDialog;
import net.drarevex.fetvod.voplayer.object.DownloadInfo;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.player.DetailPagePlayer;

public class DetailMovieMainFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = DetailMovieMainFragment.class.getSimpleName();
    private LinearLayout adViewLayout;

    private VideoContent mVideoContent;
    private DetailPagePlayer mDetailPagePlayer;

    private boolean isStopDownload = false;
    private boolean mIsAuto = false;
    private boolean mIsBackFromLogin = false;

    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 99: {
                    // Message 99 stores the parsed content and then posts 10 rather than
                    // refreshing inline, so the view update runs on a later pass of the queue,
                    // after this message has finished.
                    VideoContent videoContent = (VideoContent) bundle.getParcelable("KEY_O_VIDEO_CONTENT");
                    if (videoContent != null) {
                        DetailMovieMainFragment.setVideoContent(DetailMovieMainFragment.this, videoContent);
                        Message message = DetailMovieMainFragment.callCreateMessage(DetailMovieMainFragment.this, 10, null);
                        messageHandler.sendMessage(message);
                    }
                    break;
                }
                case 10:
                    DetailMovieMainFragment.callUpdateContentView(DetailMovieMainFragment.this);
                    // A positive sort means a specific episode was requested, so the content is
                    // fetched again by sort once the base view has been drawn; a sort of zero or
                    // less keeps the view as drawn.
                    if (DetailMovieMainFragment.getSort(DetailMovieMainFragment.this) > 0) {
                        DetailMovieMainFragment fragment = DetailMovieMainFragment.this;
                        DetailMovieMainFragment.callRequestContentGetApiBySort(fragment,
                                DetailMovieMainFragment.getContentId2(fragment),
                                DetailMovieMainFragment.getContentType2(DetailMovieMainFragment.this),
                                DetailMovieMainFragment.getRecommendId2(DetailMovieMainFragment.this),
                                DetailMovieMainFragment.getEventPageId(DetailMovieMainFragment.this),
                                DetailMovieMainFragment.getSort(DetailMovieMainFragment.this));
                    }
                    break;
                case 50:
                    if (DetailMovieMainFragment.getMultiViewInfo(DetailMovieMainFragment.this) != null) {
                        Intent intent = new Intent(getContext(), MultiViewActivity.class);
                        // CLEAR_TOP reuses an existing MultiViewActivity instance in the task
                        // instead of stacking a second one on top of it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("KEY_O_MULTI_VIEW_INFO",
                                DetailMovieMainFragment.getMultiViewInfo(DetailMovieMainFragment.this));
                        intent.putExtra("KEY_B_IS_STOP_DOWNLOAD",
                                DetailMovieMainFragment.isStopDownload(DetailMovieMainFragment.this));
                        intent.putExtra("KEY_O_MULTI_VIEW_CONFIG",
                                DetailMovieMainFragment.getPlayConfig(DetailMovieMainFragment.this));
                        // The handler can outlive the fragment's attachment; a detached fragment
                        // has no activity, so the launch is skipped rather than crashing.
                        if (null != getActivity()) {
                            // Started from the activity, not the fragment, so the result for
                            // request 201 arrives in the activity's onActivityResult.
                            getActivity().startActivityForResult(intent, 201);
                            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                    }
                    break;
                case 60: {
                    Bundle autoPlayFlowBundle = msg.getData();
                    // With no bundle or a delay of zero or less the flow counts as manual; mIsAuto
                    // then lets the short streaming checks show the pay or login layouts instead
                    // of returning quietly.
                    if (autoPlayFlowBundle == null) {
                        DetailMovieMainFragment.setIsAuto(DetailMovieMainFragment.this, false);
                    } else {
                        int delayTime = autoPlayFlowBundle.getInt("KEY_I_DELAY_TIME");
                        DetailMovieMainFragment.setIsAuto(DetailMovieMainFragment.this, delayTime > 0);
                    }
                    DetailMovieMainFragment fragment = DetailMovieMainFragment.this;
                    DetailMovieMainFragment.callGoAutoPlayFlow(fragment, DetailMovieMainFragment.getTargetMediaInfo(fragment));
                    break;
                }
                case 40:
                    DetailMovieMainFragment.triggerSetCommentCount(DetailMovieMainFragment.this);
                    break;
                case 17:
                    DetailMovieMainFragment.triggerCheckUserCommentApiStatus(DetailMovieMainFragment.this);
                    break;
                case 6:
                    // In CDN mode rating and comments are hidden and status flag 4 is OR-ed in, so
                    // later comment checks see the feature as unavailable; no mark request is
                    // sent.
                    if (AppConfiguration.isCdn()) {
                        DetailMovieMainFragment.getStarRatingLayout(DetailMovieMainFragment.this).setVisibility(View.GONE);
                        DetailMovieMainFragment.getCommentCountView(DetailMovieMainFragment.this).setVisibility(View.GONE);
                        DetailMovieMainFragment.orMemberCommentApiStatus(DetailMovieMainFragment.this, 4);
                    } else {
                        DetailMovieMainFragment.getStarRatingLayout(DetailMovieMainFragment.this).setVisibility(View.VISIBLE);
                        DetailMovieMainFragment.getCommentCountView(DetailMovieMainFragment.this).setVisibility(View.VISIBLE);
                        // The mark request needs loaded content; before message 99 has stored it,
                        // an empty or null content skips the request, and an id or type missing
                        // from the bundle is sent as 0.
                        if (DetailMovieMainFragment.getVideoContent(DetailMovieMainFragment.this) != null
                                && !DetailMovieMainFragment.getVideoContent(DetailMovieMainFragment.this).isEmpty()) {
                            int contentId = bundle.getInt("KEY_I_CONTENT_ID", 0);
                            int contentType = bundle.getInt("KEY_I_CONTENT_TYPE", 0);
                            DetailMovieMainFragment.callRequestMarkGetApi(DetailMovieMainFragment.this, contentId, contentType);
                        }
                    }
                    break;
                case 0:
                    if (bundle != null) {
                        int contentId = bundle.getInt("KEY_I_CONTENT_ID", 0);
                        int contentType = bundle.getInt("KEY_I_CONTENT_TYPE", 0);
                        // Defaults of "-1" for the recommend id and "" for the event page id are
                        // sent when the sender leaves them out.
                        String recommendId = bundle.getString("KEY_S_RECOMMEND_ID", "-1");
                        String eventPageId = bundle.getString("KEY_S_EVENT_PAGE_ID", "");
                        DetailMovieMainFragment.callRequestContentGetApi(DetailMovieMainFragment.this,
                                contentId, contentType, recommendId, eventPageId);
                    }
                    break;
                case 5:
                    if (bundle != null) {
                        int contentId = bundle.getInt("KEY_I_CONTENT_ID", 0);
                        int contentType = bundle.getInt("KEY_I_CONTENT_TYPE", 0);
                        int action = bundle.getInt("KEY_I_ACTION");
                        DetailMovieMainFragment.callRequestContentBookingApi(DetailMovieMainFragment.this,
                                contentId, contentType, action);
                    }
                    break;
                case 4:
                    if (bundle != null) {
                        int contentId = bundle.getInt("KEY_I_CONTENT_ID", 0);
                        int contentType = bundle.getInt("KEY_I_CONTENT_TYPE", 0);
                        int markType = bundle.getInt("KEY_I_MARK_TYPE");
                        // Mark type 1 is a star rating: the rating is sent both as a member mark
                        // and as a comment score. Other mark types carry an integer action instead
                        // of a rating.
                        if (markType == 1) {
                            double rating = bundle.getDouble("KEY_D_ACTION");
                            DetailMovieMainFragment.callRequestMemberMarkApi(DetailMovieMainFragment.this,
                                    contentId, contentType, markType, rating);
                            DetailMovieMainFragment.callRequestCDSMemberCommentApi(DetailMovieMainFragment.this,
                                    contentId, contentType, rating);
                        } else {
                            int action = bundle.getInt("KEY_I_ACTION");
                            DetailMovieMainFragment.requestMemberMark(DetailMovieMainFragment.this,
                                    contentId, contentType, markType, action);
                        }
                    }
                    break;
                case 15:
                    if (bundle == null)
                        break;
                    boolean isBooking = bundle.getBoolean("KEY_B_ENABLE");
                    DetailMovieMainFragment.callSetBookingButtonChecked(DetailMovieMainFragment.this, isBooking);
                    break;
                case 18:
                    if (bundle == null)
                        break;
                    boolean isCollected = bundle.getBoolean("KEY_B_ENABLE");
                    DetailMovieMainFragment.callSetCollectionButtonChecked(DetailMovieMainFragment.this, isCollected);
                    break;
                case 23: {
                    // A missing comment id arrives as -1, which the rating button handler receives
                    // unchanged.
                    long commentId = bundle.getLong("KEY_L_COMMENT_ID", -1L);
                    DetailMovieMainFragment.callProcessRatingButton(DetailMovieMainFragment.this, commentId);
                    break;
                }
                case 24:
                    DetailMovieMainFragment.callProcessStarRatingButton(DetailMovieMainFragment.this);
                    break;
                case 22: {
                    if (bundle == null)
                        break;
                    boolean isNeedDialog = bundle.getBoolean("KEY_B_IS_NEED_DIALOG");
                    String errMsg = bundle.getString("KEY_S_ERR_MESSAGE");
                    if (isNeedDialog) {
                        FDialog.newInstance(131072)
                                .setMessageText(errMsg)
                                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override
                                    public void onPositiveButtonClick(FDialog dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onNegativeButtonClick(FDialog dialog) {

                                    }

                                    @Override
                                    public void onMoreActionButtonClick(FDialog dialog) {

                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                }).show(getFragmentManager(), "FDialog");
                    }
                    break;
                }
                case 21: {
                    if (bundle == null)
                        break;
                    // Code and status are read but not used; only the error message reaches the
                    // dialog.
                    bundle.getInt("KEY_I_CODE");
                    bundle.getInt("KEY_I_STATUS");
                    String errMessage = bundle.getString("KEY_S_ERR_MESSAGE");
                    FDialog.newInstance(131072)
                            .setPageViewContentDesc(getContext().getString(R.string.alert_view))
                            .setMessageText(errMessage)
                            .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                            .setPositiveContentDesc(getContext().getString(R.string.confirmBtn))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                    // Confirming the error dialog asks the host, through its
                                    // callback, to redraw the content view with message 10;
                                    // without a callback the dialog just closes.
                                    if (DetailMovieMainFragment.getFragmentCallback(DetailMovieMainFragment.this) != null) {
                                        Message message = DetailMovieMainFragment.callCreateMessage(DetailMovieMainFragment.this, 10, null);
                                        DetailMovieMainFragment.getFragmentCallback(DetailMovieMainFragment.this).sendMessage(message);
                                    }
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {

                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            }).show(getFragmentManager(), "FDialog");
                    break;
                }
                case 20: {
                    String networkErrMsg = getString(R.string.tv_login_network_error_retry);
                    FDialog.newInstance(131072)
                            .setMessageText(networkErrMsg)
                            .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                            .setPageViewContentDesc(getContext().getString(R.string.alert_view))
                            .setPositiveContentDesc(getContext().getString(R.string.confirmBtn))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                    if (DetailMovieMainFragment.getFragmentCallback(DetailMovieMainFragment.this) != null) {
                                        Message message = DetailMovieMainFragment.callCreateMessage(DetailMovieMainFragment.this, 10, null);
                                        DetailMovieMainFragment.getFragmentCallback(DetailMovieMainFragment.this).sendMessage(message);
                                    }
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {

                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            }).show(getFragmentManager(), "FDialog");
                    break;
                }
                case 8: {
                    // Unlike most cases this one does not check the bundle for null, and a missing
                    // streaming id or type is sent as 0.
                    int streamingId = bundle.getInt("KEY_I_STREAMING_ID", 0);
                    int contentType = bundle.getInt("KEY_I_CONTENT_TYPE", 0);
                    DetailMovieMainFragment.triggerTrialStreamingGetApi(DetailMovieMainFragment.this, streamingId, contentType);
                    break;
                }
                case 16:
                    if (bundle != null) {
                        DownloadInfo downloadInfo = (DownloadInfo) bundle.getParcelable("KEY_O_DOWNLOAD_INFO");
                        if (downloadInfo != null) {
                            DetailMovieMainFragment.callUpdateDownloadIconUI(DetailMovieMainFragment.this,
                                    downloadInfo.getDownloadState());
                        }
                    }
                    break;
                case 30:
                    // At most one prompt is shown: the push notification reminder wins, and the
                    // rating reminder is shown only when both rating and watch time conditions
                    // hold.
                    if (DetailMovieMainFragment.callCheckTPNSReminding(DetailMovieMainFragment.this, true)) {
                        DetailMovieMainFragment.callShowTPNSRemindDialog(DetailMovieMainFragment.this);
                    } else if (Utils.isNeedRemindRating(true) && Utils.isNeedCountUserWatchTime(true)) {
                        FRemindRatingDialog.newInstance(393216)
                                .setTitleText(getString(R.string.do_you_like_friday))
                                .setMessageText(getString(R.string.go_to_google_store_now))
                                .setDialogCancelable(false)
                                .setPositiveButtonText(getString(R.string.go_to_rating))
                                .setNegativeButtonText(getString(R.string.action_cancel))
                                .setCheckBoxText(getString(R.string.already_rating))
                                .setDialogEventListener(new FRemindRatingDialog.DialogEventListener() {
                                    @Override
                                    public void onPositiveButtonClick(FRemindRatingDialog dialog, boolean isChecked) {
                                        dialog.dismiss();
                                        Activity activity = getActivity();
                                        if (activity != null) {
                                            // A market: URI opens the store app on this package's
                                            // page; devices without a store throw
                                            // ActivityNotFoundException, which is only logged.
                                            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                                            Intent intent = new Intent("android.intent.action.VIEW", uri);
                                            try {
                                                startActivity(intent);
                                            } catch (ActivityNotFoundException e) {
                                                Log.e(TAG, "Can't found google play service.");
                                            }
                                        }
                                    }

                                    @Override
                                    public void onDismiss(boolean isChecked) {
                                        // The "already rated" checkbox is saved on every
                                        // dismissal, whichever button closed the dialog.
                                        SharedPreferencesSetter.setCheckRemindRating(isChecked);
                                    }

                                    @Override
                                    public void onMoreActionButtonClick(FRemindRatingDialog dialog, boolean isChecked) {

                                    }

                                    @Override
                                    public void onNegativeButtonClick(FRemindRatingDialog dialog, boolean isChecked) {
                                        dialog.dismiss();
                                    }
                                }).show(getFragmentManager(), "FRemindRatingDialog");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only views whose tag is Boolean true are moved; an untagged view throws on unboxing.
     * Removing it first keeps addView from failing when the view already has this parent, and lets
     * it be repositioned.
     */
    private void addAdView(AdView adView, int position) {
        if (adView == null) {
            return;
        }
        if (adViewLayout != null && (boolean) adView.getTag()) {
            adViewLayout.removeView(adView);
            adViewLayout.addView(adView, position);
        }
    }

    /**
     * The anonymous PlayVideoIntent does its work in its constructor; only the list-token success
     * and the error callbacks matter here. A token error falls back to the short streaming check
     * for the same media.
     */
    private void autoPlayCheckWatchProgress(final MediaInfo targetMediaInfo) {
        if (targetMediaInfo == null) {
            return;
        }

        String vRoomId = getFAdManager().getAdCpId();
        new PlayVideoIntent(true, false, getContext(), targetMediaInfo, isStopDownload, vRoomId) {
            @Override
            public void onUpdateMediaTokenSuccess(MediaInfo mediaInfo) {

            }

            @Override
            public void remindContinueDialog() {

            }

            @Override
            public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> mediaInfoList, int num) {
                DetailMovieMainFragment.callProcessMediaToken(DetailMovieMainFragment.this, targetMediaInfo, mediaInfoList, num);
            }

            @Override
            public void onLocalVideoPlay(Intent intent) {

            }

            @Override
            public void onUpdateMediaTokenError(APIResponse error) {
                DetailMovieMainFragment.callCheckAutoPlayShortStreamingCondition(DetailMovieMainFragment.this, targetMediaInfo);
            }

            @Override
            public void onUpdateMediaTokenSuccess(Intent playerIntent) {

            }
        };
    }

    private void autoPlayShortStreamingCheckWatchProgress(MediaInfo targetMediaInfo) {
        if (targetMediaInfo == null) {
            return;
        }
        // Short streaming auto play needs both the content flag and a duration over the limit
        // checked by isDurationOver15; otherwise manual plays get a prompt, members to pay and
        // guests to log in.
        if (mVideoContent.getEnableAutoPlay()
                && isDurationOver15(mVideoContent.getDuration())) {
            sendTrailStreamingGetMessage(targetMediaInfo.getStreamingId()
                    , targetMediaInfo.getContentType()
                    , 0);

        } else {
            // Automatic flows end quietly so that no prompt appears without a user action.
            if (mIsAuto) {
                return;
            }
            if (mDetailPagePlayer != null) {
                if (isMemberScope()) {
                    mDetailPagePlayer.showPayToContinuePlayLayout();
                } else {
                    mDetailPagePlayer.showLoginViewLayout();
                }
            }
        }
    }

    /**
     * Success and failure of the ad request lead to the same play path, so a failing ad never
     * blocks playback. Auto play resumes from watch progress, while a manual play starts from the
     * beginning.
     */
    private void checkAdCondition(final boolean isAutoPlay, final MediaInfo mediaInfo) {
        FAdManager fAdManager = getFAdManager();
        if (fAdManager == null) {
            return;
        }
        FAdManager.AdManagerEventListener l = new FAdManager.AdManagerEventListener() {
            @Override
            public void onTriggerAd(AdObject object) {

            }

            @Override
            public void onAdsEvent(AdEvent event, AdObject.AdTag tag) {

            }

            @Override
            public void onAdError(AdErrorEvent event, AdObject.AdTag tag) {

            }

            @Override
            public void onContentPlayerPause() {

            }

            @Override
            public void onContentPlayerResume() {

            }

            @Override
            public void onAdsCompleted(AdResultObject resultObject) {

            }

            @Override
            public void requestFridayAdOnSuccess() {
                if (isAutoPlay) {
                    if (mediaInfo.getContentType() == 1) {
                        checkMovieWatchProgress(mediaInfo);
                    } else {
                        checkDramaEpisodeWatchProgress(mediaInfo);
                    }
                } else {
                    playVideoFromStart(mediaInfo);
                }
            }

            @Override
            public void requestFridayAdOnFailure() {
                if (isAutoPlay) {
                    if (mediaInfo.getContentType() == 1) {
                        checkMovieWatchProgress(mediaInfo);
                    } else {
                        checkDramaEpisodeWatchProgress(mediaInfo);
                    }
                } else {
                    playVideoFromStart(mediaInfo);
                }
            }
        };
        // The listener must be registered before requestAd, or a fast response could be delivered
        // to the previous listener.
        setFAdManagerListener(l);

        // Movies are requested by content id, other types by content group id.
        int videoId;
        if (1 == mediaInfo.getContentType()) {
            videoId = mediaInfo.getContentId();
        } else {
            videoId = mediaInfo.getContentGroupId();
        }

        // FAdManager was null-checked above, but this call fetches it again; it relies on the
        // manager staying set between the two calls.
        getFAdManager().requestAd(videoId, mediaInfo.getContentType());

    }

    /**
     * Check whether auto play is allowed for the current content and user settings.
     */
    private boolean checkAutoPlayContentCondition() {

        // multi-view content
        if (isMultiViewContent()) {
            return false;
        }

        // white version user
        if (SharedPreferencesGetter.getIsWhite()) {
            return false;
        }

        // auto play disabled
        if (!SharedPreferencesGetter.getAutoPlayEnableSys()) {
            return false;
        }

        return true;
    }

    /**
     * For non-movie content, only the target episode qualifies; then starts the short
     * streaming auto play flow if the content allows it.
     */
    private void checkAutoPlayShortStreamingCondition(MediaInfo mediaInfo) {
        boolean isLegal;

        // Content type 1 is treated as a movie and always qualifies; other types must pass the
        // target episode check, which already shows the pay layout when they fail.
        if (mediaInfo.getContentType() == 1) {
            isLegal = true;
        } else {
            isLegal = checkAutoPlayTargetEpisode(mediaInfo);
        }
        if (!isLegal)
            return;

        if (mVideoContent.getEnableAutoPlay()
                && isDurationOver15(mVideoContent.getDuration())) {
            // After a return from login the short flow is not restarted; the pay layout is shown
            // once and the flag is cleared so the next check runs normally.
            if (mIsBackFromLogin) {
                mIsBackFromLogin = false;
                if (mDetailPagePlayer != null) {
                    mDetailPagePlayer.showPayToContinuePlayLayout();
                }

            } else {
                goAutoPlayShortFlow(mediaInfo, false);
            }
        } else {
            if (mIsAuto) {
                return;
            }
            if (mDetailPagePlayer != null) {
                mDetailPagePlayer.showPayToContinuePlayLayout();
            }
        }
    }

    private boolean checkAutoPlayTargetEpisode(MediaInfo targetMediaInfo) {
        // Qualifies when the target has sort 1 or the current episode is the first one; any other
        // episode shows the pay layout as a side effect before returning false.
        if (targetMediaInfo.getSort() == 1 || isFirstEpisode()) {
            return true;
        } else {
            if (mDetailPagePlayer != null) {
                mDetailPagePlayer.showPayToContinuePlayLayout();
            }
            return false;
        }
    }

    /**
     * Clears the click guard, so a click handler that sets it can accept clicks again once this
     * task runs.
     */
    public Runnable clickGuardResetTask = new Runnable() {
        @Override
        public void run() {
            DetailMovieMainFragment.this.isClickGuardActive = false;
        }
    };
}
