package net.drarevex.fetvod.detail.fragment;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.ad.FAdManager;
import net.drarevex.fetvod.ad.object.AdObject;
import net.drarevex.fetvod.ad.object.AdResultObject;
import net.drarevex.fetvod.detail.OnFragmentOrientationListener;
import net.drarevex.fetvod.detail.listener.FragmentCallback;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.object.TrailStreamingGetObject;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.AdultLockPermission;
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.player.DetailPagePlayer;

import org.apache.http.HttpStatus;

/**
 * Detail page for a single title. Drives the embedded DetailPagePlayer, ads, casting,
 * download-queue prompts and permission checks, and reports to the host through FragmentCallback
 * messages.
 */
public class DetailMovieMainFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = DetailMovieMainFragment.class.getSimpleName();
    private OnFragmentOrientationListener mOnFragmentNotification;
    private DetailPagePlayer.DetailPagerPlayerListener mDetailPagePlayerListener;
    private VideoContent mVideoContent;
    private int mContentId;
    private int mContentType;
    private String mRecommendId;
    private String mEventPageId;
    private DetailPagePlayer mDetailPagePlayer;
    private boolean isViewCreated = false;
    private boolean isCache = false;
    private boolean isStopDownload = false;
    private boolean pauseMemberScope;
    public boolean isClickGuardActive = false;
    private FragmentCallback mFragmentCallback;
    private CoordinatorLayout coordinatorLayout;
    private AdultLockPermission mAutoPlayAdultPermission;
    private MultiViewInfo mMultiViewInfo;
    private TrailStreamingGetObject mTargetTrailStreaming;
    private MediaInfo mTargetMediaInfo;
    private boolean mIsFullScreen = false;

    /**
     * Clears the click guard so taps work again after returning from another screen. The ad
     * manager and player are resumed before the login overlay is reconsidered.
     */
    @Override
    public void onResume() {
        isClickGuardActive = false;
        processDownloadIcon();
        if (getFAdManager() != null) {
            getFAdManager().resume();
        }
        if (mDetailPagePlayer != null) {
            mDetailPagePlayer.notifyActivityOnResume();
        }

        // The login overlay is hidden only when the user now has member scope and pauseMemberScope
        // is not set. This assumes mDetailPagePlayer already exists whenever the user is a member.
        if (!pauseMemberScope && isMemberScope()) {
            mDetailPagePlayer.hideLoginViewLayout();
        }
        super.onResume();
    }

    /**
     * Reports that the user stopped playback. Sends message 9 with request code 100, RESULT_OK and
     * close reason 0. If no FragmentCallback is attached, nothing is sent.
     */
    public void onUserBreakVideo() {
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_I_REQUEST_CODE", 100);
        bundle.putInt("KEY_I_RESULT_CODE", Activity.RESULT_OK);
        bundle.putInt("KEY_I_CLOSE_REASON", 0);
        bundle.putBoolean("KEY_B_IS_MULTI_VIEW_PLAYER", false);
        bundle.putParcelable("KEY_O_MEDIA_INFO", mDetailPagePlayer.getMediaInfo());
        if (mFragmentCallback != null) {
            Message message = new Message();
            message.what = 9;
            message.setData(bundle);
            mFragmentCallback.sendMessage(message);
        }
    }

    /**
     * Plays a full title. Members, previews, and the isDbCrash fallback go through the permission
     * service. Everyone else only gets a login prompt. A null mediaInfo is ignored.
     */
    public void playNormalVideo(MediaInfo mediaInfo) {
        if (mediaInfo == null) {
            return;
        }
        if (AppConfiguration.isDbCrash() || "member".equals(SharedPreferencesGetter.getScope()) || mediaInfo.isPreview()) {
            new MemberPermissionServiceMethodPlay(
                    mVideoContent.isAdultCategory(),
                    mVideoContent.isRatedR(),
                    mediaInfo.isPreview(),
                    mediaInfo) {
                @Override
                public void onPermissionGrant(MediaInfo mediaInfo) {
                    // Permission granted: the download-queue check runs before playback, as a
                    // resume play.
                    checkDownloader(true, mediaInfo);
                }

                @Override
                public void onPermissionDenied(MediaInfo mediaInfo) {
                    // Permission denied: asks the host to show the movie agreement dialog for this
                    // content.
                    AgreementObject mAgreement = new AgreementObject();
                    mAgreement.setObjectContentId(mediaInfo.getContentId());
                    mAgreement.setObjectContentName(mediaInfo.getChineseName());
                    mAgreement.setObjectContentType(mediaInfo.getContentType());
                    mAgreement.setIsTimable(mediaInfo.isTimable());
                    mAgreement.setPaymentTag(mediaInfo.getPaymentTagList());
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(AgreementActivity.KEY_O_PRODUCT_INFO, mAgreement);
                    bundle.putInt(AgreementActivity.KEY_I_AGREEMENT_TYPE, AgreementActivity.MOVIE_AGREEMENT);
                    sendMessage(NavigationEvent.NAVIGATION_SHOW_AGREEMENT_DIALOG, bundle);
                }

                @Override
                public void onApiCallFinish(boolean isSuccess, APIResponse apiResponse) {
                    if (isSuccess) {
                        int statusCode = apiResponse.getStatusCode();
                        // 403 is routed to the auth-migration failure flow. 401 is deliberately
                        // left unhandled here. -1 and -2 are treated as connection failures. Any
                        // other status shows the server message through message type 3.
                        if (statusCode == HttpStatus.SC_FORBIDDEN) {
                            AuthMigrationErrorManager.handleAuthMigrationFailAction((BaseActivity) getActivity(), getString(R.string.auth_migration_error_message5), true);
                        } else if (statusCode != HttpStatus.SC_UNAUTHORIZED) {
                            if (statusCode != -1 && statusCode != -2) {
                                Bundle bundle = new Bundle();
                                bundle.putString("KEY_S_MESSAGE", apiResponse.getMsg());
                                sendMessage(3, bundle);
                            } else {
                                String message = getActivity().getString(R.string.network_connection_trouble);
                                DetailMovieMainFragment.this.showMpnErrorDialog(R.drawable.v375_icon_internet_disconnect, message);
                            }
                        }
                    }
                }
            };

        } else {
            // The prompt text is chosen in this order: free, normal, PPV, then multi-view. If no
            // tag matches, the normal login text is used.
            String text = TagFactory.isFreeContent(mediaInfo.getPaymentTagList()) ?
                    getString(R.string.free_login_to_watching) :
                    TagFactory.isNormalContent(mediaInfo.getPaymentTagList()) ? getString(R.string.login_to_watching) :
                            TagFactory.isPpvContent(mediaInfo.getPaymentTagList()) ? getString(R.string.ppv_login_to_watching) :
                                    TagFactory.isMultiViewContent(mediaInfo.getPropertyTagList()) ? getString(R.string.pay_to_watching_multi_view) : getString(R.string.login_to_watching);
            Bundle bundle = new Bundle();
            bundle.putString("KEY_S_MESSAGE", text);
            mFragmentCallback.sendMessage(createMessage(4, bundle));
        }
    }

    /**
     * Plays a trailer or scene clip. It is always built as a preview and grouped under the current
     * title's content id and type.
     */
    public void playTrailerVideo(VideoPoster videoPoster, int trailerPosition, boolean isScenes) {
        MediaInfo mediaInfo = new MediaInfo.Builder()
                .setContentGroupId(mVideoContent.getContentId())
                .setContentGroupType(mVideoContent.getContentType())
                .setContentId(videoPoster.getContentId())
                .setContentType(videoPoster.getContentType())
                .setStreamingId(videoPoster.getStreamingId())
                .setStreamingType(videoPoster.getStreamingType())
                .setImageUrl(videoPoster.getImageUrl())
                .setChineseName(videoPoster.getName())
                .setDuration(videoPoster.getDuration())
                .setTrailerPosition(trailerPosition)
                .setEnableChromecast(true)
                .setIsPreview(true)
                .setIsScenes(isScenes)
                .setMirrorEnable(videoPoster.getMirrorEnable())
                .setPlayLimit(mVideoContent.isPlayLimit())
                .build();

        // If adult-content permission was already granted for auto play, the permission service is
        // skipped.
        if (mAutoPlayAdultPermission.isGrantPermission()) {
            checkDownloader(false, mediaInfo);

        } else {
            new MemberPermissionServiceMethodPlay(mVideoContent.isAdultCategory(), mVideoContent.isRatedR(), true, mediaInfo) {
                @Override
                public void onPermissionGrant(MediaInfo mediaInfo) {
                    checkDownloader(false, mediaInfo);
                }

                @Override
                public void onPermissionDenied(MediaInfo mediaInfo) {
                    // Even when permission is denied, the clip is still played, from the start.
                    // This path skips the download-queue check.
                    playVideo(false, mediaInfo);
                }

                @Override
                public void onApiCallFinish(boolean isSuccess, APIResponse apiResponseObject) {
                    if (isSuccess) {
                        if (apiResponseObject.getStatusCode() == HttpStatus.SC_FORBIDDEN) {
                            AuthMigrationErrorManager.handleAuthMigrationFailAction((BaseActivity) getActivity(), getString(R.string.auth_migration_error_message5), true);
                        } else if (apiResponseObject.getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                            // Do Nothing
                        } else if (apiResponseObject.getStatusCode() == -1 || apiResponseObject.getStatusCode() == -2) {
                            String errorMessage = getActivity().getString(R.string.network_connection_trouble);
                            showMpnErrorDialog(R.drawable.v375_icon_internet_disconnect, errorMessage);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("KEY_S_MESSAGE", apiResponseObject.getMsg());
                            sendMessage(3, bundle);
                        }
                    }
                }
            };
        }
    }

    /**
     * Shared entry for starting playback. Any earlier ad state is cleared first, so an ad request
     * from a previous item cannot leak into this one. A null mediaInfo is ignored.
     */
    public void playVideo(boolean isResumePlay, MediaInfo mediaInfo) {
        if (mediaInfo == null) {
            return;
        }
        if (getFAdManager() != null) {
            getFAdManager().clear();
        }
        if (checkContentAndUserForAd(mediaInfo)) {
            // Ad Case
            checkAdCondition(isResumePlay, mediaInfo);
        } else {
            // Normal Case
            if (isResumePlay) {
                // Content type 1 uses the movie watch-progress check. Every other type uses the
                // episode progress check.
                if (mediaInfo.getContentType() == 1) {
                    checkMovieWatchProgress(mediaInfo);
                } else {
                    checkDramaEpisodeWatchProgress(mediaInfo);
                }
            } else {
                playVideoFromStart(mediaInfo);
            }
        }
    }

    /**
     * Continues from the saved position. isStopDownload and the ad cp id are passed along, so
     * checkDownloader must run before this.
     */
    public void playVideoContinue(MediaInfo mediaInfo) {
        String cpId = getFAdManager().getAdCpId();
        new CaiyunReceiverCallback<DataWatchContinueEnd>(true, false, getContext(), mediaInfo, isStopDownload, cpId, mediaInfo) {
            @Override
            public void onResponse(boolean isSuccess, int statusCode, DataWatchContinueEnd dataObject) {
                processClickContent(dataObject, statusCode);
            }
        };

    }

    /**
     * Same as playVideoFromStart's sibling, but starts at the beginning.
     */
    public void playVideoFromStart(MediaInfo mediaInfo) {
        String cpId = getFAdManager().getAdCpId();
        new CaiyunReceiverCallback<DataWatchStartEnd>(false, false, getContext(), mediaInfo, isStopDownload, cpId, mediaInfo) {
            @Override
            public void onResponse(boolean isSuccess, int statusCode, DataWatchStartEnd dataObject) {
                processClickContent(dataObject, statusCode);
            }
        };
    }


    /**
     * Returns true when the back press was consumed by leaving full-screen playback. Returns false
     * when there is no player, the player is not full screen, or nothing is playing or paused.
     */
    public boolean processOnBackPress() {
        if(mDetailPagePlayer == null) {
            return false;
        }

        // Display modes -1 and 0 treat landscape orientation as full screen. Other modes rely on
        // the mIsFullScreen flag.
        if (SharedPreferencesGetter.getDisplayMode() == -1 || SharedPreferencesGetter.getDisplayMode() == 0) {
            if(getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                return false;
            }
        } else {
            if(!mIsFullScreen) {
                return false;
            }
        }

        if (!mDetailPagePlayer.isPlaying() && !mDetailPagePlayer.isPause()) {
            return false;
        }
        if (mDetailPagePlayerListener != null) {
            mDetailPagePlayerListener.onRequestScreenChanged(true);
        }
        return true;
    }

    /**
     * When casting connects, auto play is cancelled and orientation handling is reset. If the
     * title may be cast, local playback restarts on the cast device from position 0. Otherwise the
     * user is told it can only play locally.
     */
    public void processOnCastConnectionEvent() {
        if (mDetailPagePlayer == null) {
            return;
        }

        if (mVideoContent == null) {
            return;
        }
        removeAutoPlay();
        if (Utils.isVerticalDisplay()) {
            setOrientationSensorPortrait();
        } else {
            Log.i(TAG, "setOrientationSensor 11");
            setOrientationSensor();
        }

        // Playback is restarted only if something was actually playing or paused.
        if (mVideoContent.isEnableChromecast()) {
            if (mDetailPagePlayer.isPause() || mDetailPagePlayer.isPlaying()) {
                mDetailPagePlayer.closePlayer();
                processFirebaseAdEventOnFinish();
                // auto play -> start
                playStreamingStart(0, true);
            }
        } else {
            FDialog.newInstance(393216)
                    .setMessageText(getString(R.string.chrome_cast_no_authorized_play_at_local))
                    .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                    .setNegativeButtonText(getString(R.string.alert_cancel))
                    .setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onPositiveButtonClick(FDialog fDialog) {
                            fDialog.dismiss();
                            // Both buttons stop casting. The positive button then restarts local
                            // playback from 0. The negative button only hides the poster over the
                            // running player.
                            AppController.getInstance().getCastManager().stopCasting();
                            if (DetailMovieMainFragment.getDetailPagePlayer(DetailMovieMainFragment.this).isPause()
                                    || DetailMovieMainFragment.getDetailPagePlayer(DetailMovieMainFragment.this).isPlaying()) {
                                DetailMovieMainFragment.getDetailPagePlayer(DetailMovieMainFragment.this).closePlayer();
                                DetailMovieMainFragment.forwardAdEventOnFinish(DetailMovieMainFragment.this);
                                // auto play -> start
                                DetailMovieMainFragment.forwardPlayStreamingStart(DetailMovieMainFragment.this, 0, true);
                            }
                        }

                        @Override
                        public void onNegativeButtonClick(FDialog fDialog) {
                            fDialog.dismiss();
                            AppController.getInstance().getCastManager().stopCasting();
                            if (DetailMovieMainFragment.getDetailPagePlayer(DetailMovieMainFragment.this) != null
                                    && (DetailMovieMainFragment.getDetailPagePlayer(DetailMovieMainFragment.this).isPlaying()
                                    || DetailMovieMainFragment.getDetailPagePlayer(DetailMovieMainFragment.this).isPause())) {
                                DetailMovieMainFragment.getDetailPagePlayer(DetailMovieMainFragment.this).hidePosterViewLayout();
                            }
                        }

                        @Override
                        public void onMoreActionButtonClick(FDialog fDialog) {
                        }

                        @Override
                        public void onDismiss() {
                        }
                    })
                    .show(getFragmentManager(), "FDialog");
        }
    }

    /**
     * When casting disconnects, the final-play target is restored from the last multi-view or
     * media selection. The poster is then shown on every path, so the user can start again
     * locally.
     */
    public void processOnCastDisconnectEvent() {
        if (mDetailPagePlayer == null)
            return;

        if (mVideoContent == null) {
            mDetailPagePlayer.showPosterViewLayout();
            return;
        }

        if (mVideoContent.isMultiView()) {
            if (mMultiViewInfo == null) {
                mDetailPagePlayer.showPosterViewLayout();
            } else {
                mVideoContent.updateFinalPlay(mMultiViewInfo.getContentId(),
                        mMultiViewInfo.getContentType(),
                        mMultiViewInfo.getStreamingId(),
                        mMultiViewInfo.getEpisodeName());
            }
        } else {
            if (mTargetMediaInfo == null) {
                mDetailPagePlayer.showPosterViewLayout();
            } else {
                mVideoContent.updateFinalPlay(mTargetMediaInfo.getContentId(),
                        mTargetMediaInfo.getContentType(),
                        mTargetMediaInfo.getStreamingId(),
                        mTargetMediaInfo.getEpisodeName());
            }
        }

        mDetailPagePlayer.showPosterViewLayout();
    }

    public void processOnCastIdle() {
        if (mDetailPagePlayer == null)
            return;

        mDetailPagePlayer.showPosterViewLayout();
    }

    /**
     * Messages are dropped silently while messageHandler is null. delayMills is in milliseconds.
     */
    public void sendMessage(int msgType, Bundle bundle, int delayMills) {
        if(messageHandler == null) {
            return;
        }
        Message msg = createMessage(msgType, bundle);
        messageHandler.sendMessageDelayed(msg, delayMills);
    }

    /**
     * Loads data the first time the page becomes visible after its view exists. When no content is
     * held yet, message 0 requests it by id. Otherwise message 99 re-delivers the cached
     * VideoContent.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && isViewCreated && !isCache) {
            if (mVideoContent == null) {
                Bundle bundle = new Bundle();
                bundle.putInt("KEY_I_CONTENT_ID", mContentId);
                bundle.putInt("KEY_I_CONTENT_TYPE", mContentType);
                bundle.putString("KEY_S_RECOMMEND_ID", mRecommendId);
                // The event page id is added only when it is non-empty.
                if (!TextUtils.isEmpty(mEventPageId)) {
                    bundle.putString("KEY_S_EVENT_PAGE_ID", mEventPageId);
                }
                sendMessage(0, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putParcelable("KEY_O_VIDEO_CONTENT", mVideoContent);
                sendMessage(99, bundle);
            }
        }
    }

    public void showLoginLayoutOnPlayer() {
        if (mDetailPagePlayer != null) {
            mDetailPagePlayer.showLoginViewLayout();
        }
    }

    public void showPayToContinueWatchingOnPlayer() {
        if (mDetailPagePlayer != null) {
            mDetailPagePlayer.showPayToContinuePlayLayout();
        }
    }

    /**
     * Sets or clears the "notify me" mark. mark 1 enables it and records an analytics event. Any
     * other value disables it.
     */
    private void requestMemberMarkApi(final int contentId, final int contentType, final int sort, final int mark) {
        new APIManager(getActivity(), 1, "member/mark", new APIParams().setMemberMarkParam(contentId, contentType, sort, mark)) {
            @Override
            public void onSuccess(APIResponse apiResponse) {
                // The result is delivered only while a FragmentCallback is attached. Message 2
                // goes to the host and message 15 is sent locally with the same enable flag.
                if (DetailMovieMainFragment.getFragmentCallback(DetailMovieMainFragment.this) != null) {
                    boolean enable;
                    Bundle bundle = new Bundle();
                    String message;
                    if (mark == 1) {
                        message = getString(R.string.want_notify_view_text);
                        enable = true;
                        if (AppController.getInstance().getFirebaseAnalytics() != null) {
                            AppController.getInstance().getFirebaseAnalytics().collect();
                        }
                    } else {
                        message = getString(R.string.cancel_want_notify_view_text);
                        enable = false;
                    }
                    bundle.putString("KEY_S_MESSAGE", message);
                    bundle.putBoolean("KEY_B_ENABLE", enable);
                    bundle.putInt("KEY_I_TYPE", 0);
                    DetailMovieMainFragment.getFragmentCallback(DetailMovieMainFragment.this)
                            .sendMessage(DetailMovieMainFragment.forwardCreateMessage(DetailMovieMainFragment.this, 2, bundle));

                    Bundle bundle2 = new Bundle();
                    bundle2.putBoolean("KEY_B_ENABLE", enable);
                    DetailMovieMainFragment.this.sendMessage(15, bundle2);
                }
            }

            @Override
            public void onError(APIResponse apiResponse) {
                Log.e(DetailMovieMainFragment.TAG, "process API(member/mark) response occur a error. Error  = " + apiResponse.toString());
            }

            @Override
            public void onFinish(APIResponse apiResponse) {

            }
        };
    }


    public void sendMessage(int msgType, Bundle bundle) {
        sendMessage(msgType, bundle, 0);
    }

    /**
     * trailIndex must be a valid index into mediaInfos. The player is closed only if it is
     * playing, but the ad finish event is always sent.
     */
    private void executeAutoPlayVideo(ArrayList<MediaInfo> mediaInfos, int trailIndex) {
        if (mDetailPagePlayer == null) {
            return;
        }
        if (mDetailPagePlayer.isPlaying()) {
            mDetailPagePlayer.closePlayer();
        }
        processFirebaseAdEventOnFinish();

        MediaInfo firstPlayMediaInfo = mediaInfos.get(trailIndex);
        boolean is4KContent = TagFactory.is4KContent(firstPlayMediaInfo.getPropertyTagList());
        boolean is4KEnable = SharedPreferencesGetter.getIs4KWhite();
        // 4K playback is enabled only for content type 1 that carries the 4K tag, and only when
        // the user is on the 4K allow list. In every other case it is reset, so a previous 4K
        // state does not carry over.
        if (firstPlayMediaInfo.getContentType() == 1) {
            if(is4KContent && is4KEnable){
                mDetailPagePlayer.set4KPlaying(true);
            }else {
                mDetailPagePlayer.set4KPlaying(false);
            }
        }else {
            mDetailPagePlayer.set4KPlaying(false);
        }

        mDetailPagePlayer.playVideo(mediaInfos, trailIndex);
    }

    /**
     * setFragmentType is called before the arguments are attached. Both the event page id and the
     * sort are stored even when null or unused.
     */
    public static DetailMovieMainFragment newInstance(int contentId, int contentType, String recommendId, String eventPageId, int sort) {
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_I_CONTENT_ID", contentId);
        bundle.putInt("KEY_I_CONTENT_TYPE", contentType);
        bundle.putString("KEY_S_RECOMMEND_ID", recommendId);
        bundle.putString("KEY_S_EVENT_PAGE_ID", eventPageId);
        bundle.putInt("KEY_I_SORT", sort);

        DetailMovieMainFragment recommendFragment = new DetailMovieMainFragment();
        recommendFragment.setFragmentType(contentType);
        recommendFragment.setArguments(bundle);
        return recommendFragment;
    }



    /**
     * Playback continues whether the ad request succeeds or fails, so a failed ad never blocks
     * content. If there is no ad manager, nothing happens.
     */
    private void checkAdCondition(int playProgressTime, boolean isResumePlay, MediaInfo mediaInfo) {
        if (getFAdManager() == null) {
            return;
        }
        setFAdManagerListener(new FAdManager.AdManagerEventListener() {
            @Override
            public void requestFridayAdOnSuccess() {
                DetailMovieMainFragment.forwardPlayAfterAdRequest(DetailMovieMainFragment.this, playProgressTime, isResumePlay);
            }

            @Override
            public void requestFridayAdOnFailure() {
                DetailMovieMainFragment.forwardPlayAfterAdRequest(DetailMovieMainFragment.this, playProgressTime, isResumePlay);
            }

            @Override
            public void onTriggerAd(AdObject adObject) {
            }

            @Override
            public void onAdsEvent(AdEvent adEvent, AdObject.AdTag adTag) {
            }

            @Override
            public void onAdsCompleted(AdResultObject adResultObject) {

            }

            @Override
            public void onAdError(AdErrorEvent adErrorEvent, AdObject.AdTag adTag) {

            }

            @Override
            public void onContentPlayerPause() {
            }

            @Override
            public void onContentPlayerResume() {
            }
        });
        // Content type 1 requests the ad by its own id, other types by their group id
        int contentId = 1 == mediaInfo.getContentType() ? mediaInfo.getContentId() : mediaInfo.getContentGroupId();
        getFAdManager().requestAd(contentId, mediaInfo.getContentType());
    }

    /**
     * Starts without the auto-play flag, then sends the big-data report.
     */
    private void playStreamingStart(int playProgressTime) {
        playStreamingStart(playProgressTime, false);
        sendBigDataRequest();
    }

    /**
     * Full screen hides the page content under the player and rotates it to landscape. Leaving
     * full screen restores the content. mOnFragmentNotification and coordinatorLayout must already
     * be set.
     */
    private void requestScreenChange(boolean isFullScreen) {
        StringBuilder log = new StringBuilder();
        log.append(" requestScreenChange new isFullScreen = ").append(isFullScreen);
        if (mDetailPagePlayer != null) {
            ViewGroup mDecorView = (ViewGroup) getActivity().getWindow().getDecorView();
            if (isFullScreen) {
                mDetailPagePlayer.notifyScreenChanged(mDecorView, Configuration.ORIENTATION_LANDSCAPE);
            } else {
                mDetailPagePlayer.notifyScreenChanged(mDecorView, Configuration.ORIENTATION_PORTRAIT);
            }
        }
        if (isFullScreen) {
            coordinatorLayout.setVisibility(View.GONE);
        } else {
            coordinatorLayout.setVisibility(View.VISIBLE);
        }
        mOnFragmentNotification.onPlayerScreenChanged(isFullScreen);
    }

    /**
     * Multi-view entry. On a resume, a dialog is shown if reminding is needed: "continue" resumes
     * from the saved progress and "replay" starts over. Without a resume, playback always starts
     * from the beginning.
     */
    public void playVideo(boolean isResumePlay, MultiViewInfo multiViewInfo) {

        if (isResumePlay) {
            if (multiViewInfo.isNeedReminding()) {
                FDialog.newInstance(android.R.color.darker_gray)
                        .setTitleText(multiViewInfo.getChineseName())
                        .setMessageText(getString(R.string.continue_play_reminding_text))
                        .setPositiveButtonText(getString(R.string.continue_play_continue_play_text))
                        .setNegativeButtonText(getString(R.string.continue_play_replay_text))
                        .setPageViewContentDesc(getString(R.string.alert_view))
                        .setPositiveContentDesc(getString(R.string.playContinueBtn))
                        .setNegativeContentDesc(getString(R.string.playResetBtn))
                        .setMessageTextContentDesc(getString(R.string.alert_text))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog fDialog) {
                                fDialog.dismiss();
                                playVideoFromUserProgress(multiViewInfo, true);
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog fDialog) {
                                fDialog.dismiss();
                                playVideoFromUserProgress(multiViewInfo, false);
                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog fDialog) {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        })
                        .show(getFragmentManager(), "FDialog");

            } else {
                playVideoFromUserProgress(multiViewInfo, false);
            }
        } else {
            // From Beginning
            playVideoFromUserProgress(multiViewInfo, false);
        }
    }

    /**
     * If downloads are running, the user chooses whether to pause them. The choice is stored in
     * isStopDownload, which later play requests pass on. With no active queue the flag is reset to
     * false. If the fragment is detached, nothing happens.
     */
    public void checkDownloader(boolean isResumePlay, MultiViewInfo multiViewInfo) {
        if (AppController.getInstance().getDownloadManager().isQueueRunning()) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            FDialog.newInstance(393216)
                    .setMessageText(getString(R.string.download_stop_reminding_text))
                    .setPositiveButtonText(getString(R.string.keep_downloading))
                    .setNegativeButtonText(getString(R.string.pause_download))
                    .setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onPositiveButtonClick(FDialog fDialog) {
                            fDialog.dismiss();
                            isStopDownload = false;
                            // 下載繼續
                            playVideo(isResumePlay, multiViewInfo);
                        }

                        @Override
                        public void onNegativeButtonClick(FDialog fDialog) {
                            fDialog.dismiss();
                            isStopDownload = true;
                            // 停止下載
                            playVideo(isResumePlay, multiViewInfo);
                        }

                        @Override
                        public void onMoreActionButtonClick(FDialog fDialog) {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    })
                    .show(getFragmentManager(), "FDialog");

        } else {
            isStopDownload = false;
            playVideo(isResumePlay, multiViewInfo);
        }
    }

    public static DetailMovieMainFragment newInstance(int contentId, int contentType) {
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_I_CONTENT_ID", contentId);
        bundle.putInt("KEY_I_CONTENT_TYPE", contentType);

        DetailMovieMainFragment recommendFragment = new DetailMovieMainFragment();
        recommendFragment.setFragmentType(contentType);
        recommendFragment.setArguments(bundle);
        return recommendFragment;
    }

    /**
     * Static accessors and forwarders let the anonymous listeners and other classes reach this
     * fragment's private state.
     */
    public static FAdManager getAdManager(DetailMovieMainFragment mDetailMovieMainFragment) {
        return  mDetailMovieMainFragment.getFAdManager();
    }
    public static void forwardAutoPlayCheckContinuePlay(DetailMovieMainFragment mDetailMovieMainFragment, MediaInfo mediaInfo) {
        mDetailMovieMainFragment.autoPlayCheckContinuePlay(mediaInfo);
    }
    public static VideoContent setVideoContent(DetailMovieMainFragment mDetailMovieMainFragment, VideoContent videoContent) {
        return mDetailMovieMainFragment.mVideoContent = videoContent;
    }
    public static TrailStreamingGetObject getTargetTrailStreaming(DetailMovieMainFragment mDetailMovieMainFragment) {
        return mDetailMovieMainFragment.mTargetTrailStreaming;
    }
    public static MediaInfo getTargetMediaInfo(DetailMovieMainFragment mDetailMovieMainFragment) {
        return mDetailMovieMainFragment.mTargetMediaInfo;
    }
    public static TrailStreamingGetObject setTargetTrailStreaming(DetailMovieMainFragment mDetailMovieMainFragment, TrailStreamingGetObject tgsgo) {
        return mDetailMovieMainFragment.mTargetTrailStreaming = tgsgo;
    }
    public static MediaInfo setTargetMediaInfo(DetailMovieMainFragment mDetailMovieMainFragment, MediaInfo mediaInfo) {
        return mDetailMovieMainFragment.mTargetMediaInfo = mediaInfo;
    }
    public static void forwardExecuteAutoPlayVideo(DetailMovieMainFragment mDetailMovieMainFragment, MediaInfo mediaInfo) {
        mDetailMovieMainFragment.executeAutoPlayVideo(mediaInfo);
    }
}
