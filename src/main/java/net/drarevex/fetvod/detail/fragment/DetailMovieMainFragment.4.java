package net.drarevex.fetvod.detail.fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.ad.object.AdObject;
import net.drarevex.fetvod.object.FPlayerErrorObject;
import net.drarevex.fetvod.object.FinalPlay;
import net.drarevex.fetvod.object.UserFeedbackObject;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.service.fcm.analytics.FirebasePlayerEvent;
import net.drarevex.fetvod.service.fcm.analytics.FridayFirebaseAnalytics;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.AliyunLogServiceError;
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.tool.UserFeedbackEvent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.ArtistLayout;
import net.drarevex.fetvod.ui.DetailDownloadIcon;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.voplayer.object.DownloadInfo;
import net.drarevex.fetvod.voplayer.object.DownloadState;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.player.DetailPagePlayer;
import org.json.JSONObject;

public class DetailMovieMainFragment extends Fragment implements View.OnClickListener {
    public final static String TAG = DetailMovieMainFragment.class.getSimpleName();
    private boolean mIsBackFromLogin = false;
    private VideoContent mVideoContent;
    private MediaInfo mTargetMediaInfo;
    private CheckBox mCollectionBtn;
    private DetailDownloadIcon mDownloadBtn;
    private CheckBox mBookingBtn;
    private LinearLayout mPaymentTagGroupLayout;
    private DetailPagePlayer mDetailPagePlayer;
    private Button mBtnESTPurchase;
    private UserFeedbackEvent mUerFeedbackEvent;

    private void playStreamingStart(int streamingResolutionType, boolean isSwitchPlayer) {
        //// Start play video.
        if (getFAdManager() != null) {
            getFAdManager().clear();
        }
        // When switching players the previously chosen MediaInfo is kept; otherwise it is decided
        // again before the ad check reads it.
        if (!isSwitchPlayer) decideMediaInfo();

        boolean isEnableAdShow = checkContentAndUserForAd(mTargetMediaInfo);
        if (isEnableAdShow) {
            checkAdCondition(streamingResolutionType, isSwitchPlayer, mTargetMediaInfo);
        } else {
            sendAutoPlayMessage(streamingResolutionType, isSwitchPlayer);
        }
    }

    private void processAliyunErrorEvent() {
        if (mDetailPagePlayer == null) return;
        UserFeedbackObject mUerFeedbackObj = mDetailPagePlayer.getUserFeedbackObject();
        if (mUerFeedbackObj == null) return;

        String scope = SharedPreferencesGetter.getScope();
        // Every scope other than "member", including an empty one, is logged with member id "-1".
        if (TextUtils.isEmpty(scope) || !scope.equals("member")) {
            mUerFeedbackObj.setMemberId("-1");
        }
        new AliyunLogServiceError(getContext()).sendLog(mUerFeedbackObj);
    }

    private void processBookingButton() {
        if (mVideoContent == null) return;
        if (mBookingBtn == null) return;
        // The booking (release notice) button only applies to empty content, meaning content not
        // yet available; available content hides it.
        if (!mVideoContent.isEmpty()) {
            setBookingButtonVisible(View.GONE);
            return;
        }

        if (AppConfiguration.isCdn()) {
            setBookingButtonVisible(View.GONE);
            return;
        }

        if (mVideoContent.isCanBook()) {
            if (mVideoContent.isBook()) {
                setBookingButtonChecked(true);
            } else {
                setBookingButtonChecked(false);
            }
            mBookingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getVideoContent(DetailMovieMainFragment.this) == null) return;
                    // The new booking state is the opposite of the current one, and the content
                    // description is set from the state before toggling.
                    boolean isBooking = getVideoContent(DetailMovieMainFragment.this).isBook();
                    onBookingButtonClick(DetailMovieMainFragment.this, !isBooking);

                    if (isBooking) {
                        view.setContentDescription(getString(R.string.bookingBtnOff));
                    } else {
                        view.setContentDescription(getString(R.string.bookingBtnOn));
                    }

                    FridayFirebaseAnalytics fridayFirebaseAnalytics = AppController.getInstance().getFirebaseAnalytics();
                    if (fridayFirebaseAnalytics != null) {
                        fridayFirebaseAnalytics.onDetailPageClick("\u4e0a\u67b6\u901a\u77e5", getVideoContent(DetailMovieMainFragment.this).getChineseName(), getVideoContent(DetailMovieMainFragment.this).getContentType(), getVideoContent(DetailMovieMainFragment.this).isEmpty());
                    }
                }
            });
        } else {
            mBookingBtn.setOnClickListener(null);
        }
    }

    private void processBookingButtonClick(boolean isOn) {
        if (mVideoContent == null) return;

        int contentId = mVideoContent.getContentId();
        int contentType = mVideoContent.getContentType();

        Bundle bundle = new Bundle();
        bundle.putInt("KEY_I_CONTENT_ID", contentId);
        bundle.putInt("KEY_I_CONTENT_TYPE", contentType);
        bundle.putInt("KEY_I_ACTION", isOn ? 1 : 0);
        // Message 5 carries the content id, content type and action, where 1 means booking on and
        // 0 means booking off; the local flag is then updated to match.
        sendMessage(5, bundle);

        mVideoContent.setBook(isOn);
    }

    private void processCollectionButton() {
        if (AppConfiguration.isCdn()) {
            setCollectionButtonVisible(View.GONE);
            return;
        }

        if (mVideoContent == null) return;
        if (mCollectionBtn == null) return;

        // The checked-change listener is removed before the checked state is set so that restoring
        // the state does not fire a user action.
        mCollectionBtn.setOnCheckedChangeListener(null);

        if (mVideoContent.isEmpty()) {
            setCollectionButtonVisible(View.GONE);
        } else {
            setCollectionButtonVisible(View.VISIBLE);
        }

        if (mVideoContent.getWant() == 1) {
            mCollectionBtn.setChecked(true);
            mCollectionBtn.setSelected(true);
            setCollectionButtonChecked(true);
        } else {
            mCollectionBtn.setChecked(false);
            mCollectionBtn.setSelected(false);
            setCollectionButtonChecked(false);
        }

        mCollectionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int action;

                // Non-members are routed through message 4 instead and the box is unchecked again,
                // since the checkbox toggles itself on click.
                if (isMemberScopeOf(DetailMovieMainFragment.this)) {
                    if (getCollectionBtn(DetailMovieMainFragment.this).isChecked()) {
                        action = 1;
                    } else {
                        action = 0;
                    }
                    // Mark type 3 with action 1 adds the collection entry and action 0 removes it,
                    // following the checkbox state after the click.
                    requestMemberMark(DetailMovieMainFragment.this, getVideoContent(DetailMovieMainFragment.this).getContentId(), getVideoContent(DetailMovieMainFragment.this).getContentType(), 3, action);

                    if (action != 0) {
                        view.setContentDescription(getString(R.string.bookingBtnOn));
                    } else {
                        view.setContentDescription(getString(R.string.bookingBtnOff));
                    }

                    FridayFirebaseAnalytics fridayFirebaseAnalytics = AppController.getInstance().getFirebaseAnalytics();
                    if (fridayFirebaseAnalytics != null) {
                        fridayFirebaseAnalytics.onDetailPageClick("\u52a0\u5165\u6536\u85cf", getVideoContent(DetailMovieMainFragment.this).getChineseName(), getVideoContent(DetailMovieMainFragment.this).getContentType(), getVideoContent(DetailMovieMainFragment.this).isEmpty());
                    }
                } else {
                    if (getFragmentCallback(DetailMovieMainFragment.this) != null) {
                        getFragmentCallback(DetailMovieMainFragment.this).sendMessage(callCreateMessage(DetailMovieMainFragment.this, 4, null));
                    }
                    ((CheckBox) view).setChecked(false);
                    return;
                }
            }
        });
    }

    private void processDownloadIcon() {
        if (mVideoContent == null) return;

        if (mVideoContent.isEmpty()) {
            setDownloadTextState(View.GONE, null);
            return;
        }

        int contentType = mVideoContent.getContentType();

        // Only content types 1 to 4 set the download icon; any other type leaves it unchanged but
        // still gets the click handler.
        switch (contentType) {
            case 1:
                processDownloadIconByMovie();
                break;
            case 2:
            case 3:
            case 4:
                processDownloadIconByDrama();
                break;
        }
        setDownloadButtonClick();
    }

    private void processDownloadIconByDrama() {
        ArrayList<String> mPaymentTags = mVideoContent.getPaymentTagList();
        if (Utils.isDownloadDisableIcon(mVideoContent.getContentId())) {
            setDownloadTextState(View.GONE, null);
            return;
        }

        if (AppConfiguration.isDbCrash()) {
            setDownloadTextState(View.GONE, null);
            return;
        }

        if (mVideoContent != null && !mVideoContent.isEmpty()) {
            if (TagFactory.isNormalContent(mPaymentTags) || TagFactory.isPiliContent(mPaymentTags)) {
                // Users for whom getIsWhite is true never see the download icon.
                if (SharedPreferencesGetter.getIsWhite()) {
                    setDownloadTextState(View.GONE, null);
                } else {
                    setDownloadTextState(View.VISIBLE, new DownloadState());
                    mDownloadBtn.init(1, new DownloadState());
                }
            } else {
                setDownloadTextState(View.GONE, null);
            }
        } else {
            setDownloadTextState(View.GONE, null);
        }
    }

    private void processDownloadIconByMovie() {
        if (mVideoContent == null || mVideoContent.isEmpty()) {
            setDownloadTextState(View.GONE, null);
            return;
        }

        if (Utils.isDownloadDisableIcon(mVideoContent.getContentId())) {
            setDownloadTextState(View.GONE, null);
            return;
        }

        if (AppConfiguration.isDbCrash()) {
            setDownloadTextState(View.GONE, null);
            return;
        }

        ArrayList<String> mPaymentTags = mVideoContent.getPaymentTagList();
        // Unlike drama content, movies also allow download for EST-tagged content.
        if (TagFactory.isNormalContent(mPaymentTags) || TagFactory.isPiliContent(mPaymentTags) || TagFactory.isESTContent(mPaymentTags)) {
            if (SharedPreferencesGetter.getIsWhite()) {
                setDownloadTextState(View.GONE, null);
            } else {
                String scope = SharedPreferencesGetter.getScope();
                // Only members look up an existing download so the icon reflects its state;
                // everyone else sees a fresh DownloadState.
                if ("member".equals(scope)) {
                    DownloadInfo downloadInfo = AppController.getInstance().getDownloadManager().find(mVideoContent.getContentType(), mVideoContent.getContentId());
                    mDownloadBtn.init(1, downloadInfo == null ? new DownloadState() : downloadInfo.getDownloadState());
                    setDownloadTextState(View.VISIBLE, downloadInfo == null ? new DownloadState() : downloadInfo.getDownloadState());
                } else {
                    mDownloadBtn.init(1, new DownloadState());
                    setDownloadTextState(View.VISIBLE, new DownloadState());
                }
            }
        } else {
            setDownloadTextState(View.GONE, null);
        }
    }

    private void processEstButton() {
        if (mVideoContent == null) return;
        if (mBtnESTPurchase == null) return;

        // The EST button stays hidden in every branch, and only movie content with an EST tag gets
        // the click listener.
        if (mVideoContent.getContentType() == 1) {
            if (!mVideoContent.isEmpty() && TagFactory.isESTContent(mVideoContent.getPaymentTagList())) {
                mBtnESTPurchase.setVisibility(View.GONE);
                mBtnESTPurchase.setOnClickListener(this);
            } else {
                mBtnESTPurchase.setVisibility(View.GONE);
                mBtnESTPurchase.setOnClickListener(null);
            }
        } else {
            mBtnESTPurchase.setVisibility(View.GONE);
            mBtnESTPurchase.setOnClickListener(null);
        }
    }

    private void processFirebaseAdEventOnFinish() {
        if (mDetailPagePlayer == null) return;
        // Quartile events are only sent when an ad is both playing and displayed; a pending or
        // hidden ad produces no event.
        if (!getFAdManager().isAdPlaying() || !getFAdManager().isAdDisplayed()) return;

        FridayFirebaseAnalytics firebaseAnalytics = AppController.getInstance().getFirebaseAnalytics();
        MediaInfo mediaInfo = mDetailPagePlayer.getMediaInfo();
        AdObject.AdTag adTag = getFAdManager().getCurrentAdTag();

        if (firebaseAnalytics != null && mediaInfo != null && adTag != null) {
            // For non-movie content the episode name is appended, and a movie gets an empty second
            // part, so the prefix ends with a trailing space.
            String adPrefix = String.format("%s %s", mediaInfo.getChineseName(), (mediaInfo.getContentType() != 1) ? mediaInfo.getEpisodeName() : "");
            String adCpId = getFAdManager().getAdCpId();
            String iuParameter = Utils.findIUParameter(adTag.getUrl());

            // Progress values map to quartile events as 0 to under Q1, 1 to Q1, 2 to Q2 and 4 to
            // Q3; any other value sends nothing but still reaches userBreak below.
            switch (adTag.getProgress()) {
                case 0:
                    firebaseAnalytics.onAdPlayingUnderQ1Event(adPrefix, adCpId, iuParameter);
                    break;
                case 1:
                    firebaseAnalytics.onAdPlayingQ1Event(adPrefix, adCpId, iuParameter);
                    break;
                case 2:
                    firebaseAnalytics.onAdPlayingQ2Event(adPrefix, adCpId, iuParameter);
                    break;
                case 4:
                    firebaseAnalytics.onAdPlayingQ3Event(adPrefix, adCpId, iuParameter);
                    break;
            }
            getFAdManager().userBreak();
        }
    }

    private boolean processFirebasePlayerErrorEvent(boolean isUserFeedback) {
        if (mDetailPagePlayer == null) return false;

        // Returns false when there is no player or no feedback object, and true once the error
        // event is sent.
        FPlayerErrorObject mPlayerErrorObj = mDetailPagePlayer.getUserFeedbackObject();
        if (mPlayerErrorObj == null) return false;

        FirebasePlayerEvent.onPlayerErrorEvent(mPlayerErrorObj.getModelName(),
                mPlayerErrorObj.getOsVersion(),
                mPlayerErrorObj.getMode(),
                mPlayerErrorObj.getStreamingId(),
                mPlayerErrorObj.getAppVersion(),
                mPlayerErrorObj.getErrorCode1(),
                mPlayerErrorObj.getErrorCode2(),
                mPlayerErrorObj.getMemberId(),
                mPlayerErrorObj.getDrmType(),
                mPlayerErrorObj.getDrmLevel()
        );
        return true;
    }

    private void processGoogleScriptPlayerErrorEvent() {
        if (mDetailPagePlayer == null) return;
        UserFeedbackObject mUerFeedbackObj = mDetailPagePlayer.getUserFeedbackObject();
        if (mUerFeedbackObj == null) return;

        String scope = SharedPreferencesGetter.getScope();
        // Every scope other than "member", including an empty one, is reported with member id
        // "-1".
        if (TextUtils.isEmpty(scope) || !scope.equals("member")) {
            mUerFeedbackObj.setMemberId("-1");
        }
        mUerFeedbackEvent.setUserFeedbackObject(mUerFeedbackObj).send();
    }

    private void processMediaToken(MediaInfo mMediaInfo, ArrayList<MediaInfo> mediaInfoArrayList, int selectPos) {
        if (mMediaInfo == null) return;
        if (mediaInfoArrayList == null) return;
        // selectPos is checked for a negative value but not against the list size, so callers must
        // pass an index below the list size.
        if (mediaInfoArrayList.size() == 0 || selectPos < 0) return;

        if (AppController.getInstance().getCastManager().isConnected()) {
            MediaInfo mediaInfo = mediaInfoArrayList.get(selectPos);
            if (mediaInfo.isEnableChromecast()) {
                // The resume position is converted from seconds to milliseconds, for example 90 s
                // becomes 90000 ms; -1 is passed when no local player exists.
                long videoTimeMills = mDetailPagePlayer != null ? mediaInfo.getVideoPositionSec() * 1000 : -1;
                AppController.getInstance().getCastManager().loadRemoteMedia(mediaInfo, videoTimeMills, true);
                if (mDetailPagePlayer != null) {
                    mDetailPagePlayer.setChromecastName(AppController.getInstance().getCastManager().getSelectedRouterName());
                    mDetailPagePlayer.showChromecastConnectionLayout();
                }
            }
        } else {
            // The login-return flag is consumed once so the watching progress is refreshed only on
            // the first load after returning from login.
            if (mIsBackFromLogin) {
                mIsBackFromLogin = false;
                updateWatchingProgress(mMediaInfo);
            }

            executeAutoPlayVideo(mediaInfoArrayList, selectPos);
        }
    }

    private void processPaymentTag() {
        if (mVideoContent == null) return;
        if (mPaymentTagGroupLayout == null) return;

        ArrayList<String> tagList = mVideoContent.getPaymentTagList();
        if (tagList == null) return;

        int tagSize = tagList.size();
        // With an empty tag list the existing tag views are left in place, because removeAllViews
        // runs only after this check.
        if (tagSize == 0) return;

        mPaymentTagGroupLayout.removeAllViews();

        ArrayList<String> mPaymentTagTitleList = new ArrayList<>();
        boolean isFreeContent = TagFactory.isFreeContent(tagList);
        // Free content shows only the free label, plus the EST label when tagged, and skips the
        // per-tag loop.
        if (isFreeContent) {
            String content = TagFactory.mappingPaymentTagString(getContext(), 0, 1);
            if (!TextUtils.isEmpty(content)) mPaymentTagTitleList.add(content);

            if (TagFactory.isESTContent(tagList)) {
                content = TagFactory.mappingPaymentTagString(getContext(), 4, 1);
                if (!TextUtils.isEmpty(content)) mPaymentTagTitleList.add(content);
            }

            if (mPaymentTagTitleList.size() != 0) {
                ArtistLayout artistLayout = new ArtistLayout(getContext());
                artistLayout.setTitle(getString(R.string.payment_tag_title));
                artistLayout.addContentView(mPaymentTagTitleList);
                mPaymentTagGroupLayout.addView(artistLayout);
            }

            return;
        }

        for (int i = 0; i < tagSize; i++) {
            String value = tagList.get(i);
            int type;
            try {
                // Tags that are not numeric are logged and skipped instead of aborting the whole
                // list.
                type = Integer.parseInt(value);
            } catch (Exception ex) {
                Log.e(TAG, "Parser payment tag error. Exception = " + ex.toString());
                continue;
            }

            String content;
            switch (type) {
                case 2:
                    // Tag 2 adds its own label only for content that is neither normal nor free,
                    // and always adds the label for type 3.
                    if (!TagFactory.isNormalContent(tagList) && !isFreeContent) {
                        content = TagFactory.mappingPaymentTagString(getContext(), type, 1);
                        if (!TextUtils.isEmpty(content)) mPaymentTagTitleList.add(content);
                    }

                    content = TagFactory.mappingPaymentTagString(getContext(), 3, 1);
                    if (!TextUtils.isEmpty(content)) mPaymentTagTitleList.add(content);
                    break;
                default:
                    content = TagFactory.mappingPaymentTagString(getContext(), type, 1);
                    if (!TextUtils.isEmpty(content)) mPaymentTagTitleList.add(content);
            }
        }

        if (mPaymentTagTitleList.size() != 0) {
            ArtistLayout artistLayout = new ArtistLayout(getContext());
            artistLayout.setTitle(getString(R.string.payment_tag_title));
            artistLayout.addContentView(mPaymentTagTitleList);
            mPaymentTagGroupLayout.addView(artistLayout);
        }
    }

    private void processPlayFinished(int eventCallbackType, Bundle paramBundle) {
        // Multi-view players report their own finish, and nothing on this page is updated for
        // them.
        boolean isMultiViewPlayer = paramBundle != null && paramBundle.getBoolean("KEY_B_IS_MULTI_VIEW_PLAYER");
        if (isMultiViewPlayer) return;

        // Each field falls back to a placeholder when the bundle or its MediaInfo is missing: ids
        // and types become -1, the position and sort become 0 and the duration becomes "0", so the
        // final-play update never dereferences null.
        MediaInfo paramMediaInfo = paramBundle == null ? null : (MediaInfo) paramBundle.getParcelable("KEY_O_MEDIA_INFO");
        int caseGroupId = paramMediaInfo == null ? -1 : paramMediaInfo.getContentGroupId();
        int caseGroupType = paramMediaInfo == null ? -1 : paramMediaInfo.getContentGroupType();
        int contentId = paramMediaInfo == null ? -1 : paramMediaInfo.getContentId();
        String chineseName = paramMediaInfo == null ? null : paramMediaInfo.getChineseName();
        boolean isPreview = paramMediaInfo != null && paramMediaInfo.isPreview();
        String duration = paramMediaInfo == null ? "0" : paramMediaInfo.getDuration();
        String episodeName = paramMediaInfo == null ? null : paramMediaInfo.getEpisodeName();
        int currentPlayerPosition = paramMediaInfo == null ? 0 : paramMediaInfo.getVideoPositionSec();
        int streamingId = paramMediaInfo == null ? -1 : paramMediaInfo.getStreamingId();
        int streamingType = paramMediaInfo == null ? -1 : paramMediaInfo.getStreamingType();
        int sort = paramMediaInfo == null ? 0 : paramMediaInfo.getSort();

        switch (eventCallbackType) {
            case 0:
            case 3:
            case 16:
            case 19:
                break;
            case 5:
            case 8:
                // For callback types 5 and 8 the content is reloaded from the shared queue and a
                // confirm-only error dialog is shown, and no final play is saved.
                mVideoContent = AppController.getInstance().getQueue().get();
                String apiErrorResponseFailedTips = getString(R.string.api_response_parser_error);
                FDialog.newInstance(131072)
                        .setMessageText(apiErrorResponseFailedTips)
                        .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog dialog) {

                            }

                            @Override
                            public void onNegativeButtonClick(FDialog dialog) {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        }).show(getChildFragmentManager(), "FDialog");
                return;
            case 18:
                if (mDetailPagePlayer == null) return;
                mDetailPagePlayer.showPayToContinuePlayLayout();
                return;
            default:
                return;
        }

        // In dbCrash status or is preview mode will be not save final play.
        if (!((AppConfiguration.isDbCrash() || isPreview) || mVideoContent == null || mVideoContent.getFinalPlaysList() == null)) {
            FinalPlay mFinalPlay;

            int queueSize = mVideoContent.getFinalPlaysList().size();
            // With no stored final play, a fresh FinalPlay is built from a null JSONObject so the
            // fields below can be filled from scratch.
            if (queueSize == 0) {
                JSONObject jsonObject = null;
                mFinalPlay = new FinalPlay(jsonObject);
            } else {
                mFinalPlay = mVideoContent.getFinalPlaysList().get(0);
            }

            // The list is cleared so that only a single final-play entry is ever kept; an existing
            // first entry is reused and overwritten rather than appended.
            mVideoContent.getFinalPlaysList().clear();

            if (mVideoContent.getContentType() == 1) {
                mFinalPlay.setContentId(mVideoContent.getContentId());
                mFinalPlay.setStreamingId(streamingId);
                mFinalPlay.setStreamingType(streamingType);
            } else {
                mFinalPlay.setContentId(contentId);
                // Movie rows (type 1) key the final-play entry on the page's own content id, while
                // other types take the content id from the finished episode's MediaInfo, since the
                // page content and the played episode differ there.
                mFinalPlay.setStreamingId(streamingId);
                mFinalPlay.setStreamingType(streamingType);
            }

            mFinalPlay.setDuration(duration);
            mFinalPlay.setStopTime(String.valueOf(currentPlayerPosition));
            mFinalPlay.setSort(sort);
            mFinalPlay.setVodType(1);

            mVideoContent.getFinalPlaysList().add(mFinalPlay);
        }

        // Notify the handler when the user's watching time has been exceeded.
        if ((eventCallbackType == 3 || eventCallbackType == 0) && SharedPreferencesGetter.getIsUserWatchingExceedTime()) {
            if (messageHandler != null) {
                messageHandler.sendEmptyMessage(30);
            }
        }
    }
}
