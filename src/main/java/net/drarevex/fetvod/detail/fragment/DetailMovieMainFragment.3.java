package net.drarevex.fetvod.detail.fragment;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.detail.DetailPagesMainActivity;
import net.drarevex.fetvod.detail.OnFragmentOrientationListener;
import net.drarevex.fetvod.detail.listener.FragmentCallback;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.object.ContentTab;
import net.drarevex.fetvod.object.FinalPlay;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.search.SearchActivity;
import net.drarevex.fetvod.service.castComponents.remoteControl.CastRemoteActivity;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.AdultLockPermission;
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.DetailDownloadIcon;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.packageList.PPVPackage;
import net.drarevex.fetvod.ui.packageList.PackageTicketFragment;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.player.DetailPagePlayer;

public class DetailMovieMainFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = DetailMovieMainFragment.class.getSimpleName();

    //影片資訊
    private MediaInfo mTargetMediaInfo;
    private MultiViewInfo mTargetMultiViewInfo;
    private DetailPagePlayer mDetailPagePlayer;

    private TextView mChineseName;
    private TextView mEnglishName;
    private TextView mLevel;
    private TextView mMetadata;
    private LinearLayout adViewLayout;
    private LinearLayout mTagLayout;
    private LinearLayout mSonyLayout;
    private LinearLayout contentViewLayout;
    private LinearLayout mPaymentTagGroupLayout;

    private TextView mDownloadText;
    private ConstraintLayout mCollectionLayout;
    private ConstraintLayout mRatingLayout;
    private ConstraintLayout mShareLayout;
    private ConstraintLayout mDownloadLayout;
    private ConstraintLayout mBookingLayout;
    private ConstraintLayout mRecommendRateLayout;
    private ConstraintLayout mStarRatingLayout;

    private DetailDownloadIcon mDownloadBtn;
    private CheckBox mBookingBtn;
    private CheckBox mCollectionBtn;
    private CheckBox mRatingBtn;
    private CheckBox mShareBtn;
    private CheckBox mStarView;

    private TextView mCommentCountView;
    private AdultLockPermission mAutoPlayAdultPermission;
    private TextView mSonyTextView;

    private int memberCommentApiStatus = 0;

    private AdView mAdView;
    private int mSort;
    private AppBarLayout appBar;
    private CoordinatorLayout coordinatorLayout;
    private TextView mRecommendRateValue;
    public boolean autoRotateEnabled;
    private OnFragmentOrientationListener mOnFragmentNotification;


    public static DetailMovieMainFragment newInstance(VideoContent currentVideo) {
        Bundle args = new Bundle();
        args.putParcelable("KEY_O_VIDEO_CONTENT", currentVideo);
        DetailMovieMainFragment f = new DetailMovieMainFragment();
        // A null video is treated as content type 1.
        f.setFragmentType(currentVideo == null ? 1 : currentVideo.getContentType());
        f.setArguments(args);
        return f;
    }


    private boolean checkTPNSReminding(boolean isMemberPayUser) {
        // A reminder is due only when the stored block value is 0 and the utility says to remind
        // for this payment state.
        boolean remindingTNPS = SharedPreferencesGetter.getRemindTNPSBlock() == 0 && Utils.isRemindingTNPS(isMemberPayUser);
        return remindingTNPS;
    }

    /**
     * Returns true only when the cast device is connected, playing, and playing this same
     * streaming id; then the player shows the cast layout. In every other connected case the
     * poster is shown, and when not connected the player is left as it is.
     */
    private boolean checkChromecastStatus() {
        boolean isChromecastHandlePlayer = false;
        if (AppController.getInstance().getCastManager().isConnected()) {
            RemoteMediaClient remote = AppController.getInstance().getCastManager().getRemoteMediaClient();
            if (remote != null) {
                if (remote.isPlaying()) {
                    // mVideoContent must be set before this runs, since it is read without a null
                    // check.
                    int currentStreamingId = mVideoContent.getStreamingId();
                    if (mDetailPagePlayer != null) {
                        if (AppController.getInstance().getCastManager().isCastPlayingSameVideo(currentStreamingId)) {
                            isChromecastHandlePlayer = true;
                            mDetailPagePlayer.setChromecastName(AppController.getInstance().getCastManager().getSelectedRouterName());
                            mDetailPagePlayer.showChromecastConnectionLayout();
                        } else
                            mDetailPagePlayer.showPosterViewLayout();
                    }
                } else {
                    if (mDetailPagePlayer != null)
                        mDetailPagePlayer.showPosterViewLayout();
                }
            } else {
                if (mDetailPagePlayer != null)
                    mDetailPagePlayer.showPosterViewLayout();
            }
        }
        return isChromecastHandlePlayer;
    }

    private void checkDeviceAutoRotate() {
        if (autoRotateEnabled) {
            Log.i(TAG, "setOrientationSensor 1");
            setOrientationSensor();
        }
    }

    private Message createMessage(int what, Bundle data) {
        Message message = new Message();
        message.what = what;
        message.setData(data);
        return message;
    }

    /**
     * Adds five tabs with ids 0 to 4 in display order; a null list is ignored, and tabs already in
     * the list are kept, so calling this twice gives duplicates.
     */
    private void createTabData(ArrayList tabList) {
        if (tabList == null)
            return;

        ContentTab episodeTab = new ContentTab();
        episodeTab.tabName = getString(R.string.detail_tab_episode_text);
        episodeTab.id = 0;
        ContentTab infoTab = new ContentTab();
        infoTab.tabName = getString(R.string.detail_tab_info_text);
        infoTab.id = 1;
        ContentTab aboutMediaTab = new ContentTab();
        aboutMediaTab.tabName = getString(R.string.detail_tab_about_media_text);
        aboutMediaTab.id = 2;
        ContentTab commentTab = new ContentTab();
        commentTab.tabName = getString(R.string.detail_tab_comment_text);
        commentTab.id = 3;
        ContentTab recommendTab = new ContentTab();
        recommendTab.tabName = getString(R.string.detail_tab_about_recommend_text);
        recommendTab.id = 4;

        tabList.add(episodeTab);
        tabList.add(infoTab);
        tabList.add(aboutMediaTab);
        tabList.add(commentTab);
        tabList.add(recommendTab);
    }

    private void disableOrientationListener() {
        if (mOnFragmentNotification != null) {
            mOnFragmentNotification.onOrientationListenerDisable();
        }
    }

    private void enableOrientationListener(int mode) {
        if (mOnFragmentNotification != null) {
            mOnFragmentNotification.onOrientationListenerEnable(mode);
        }
    }

    private void executeAdultPermission(boolean playVideoAfterGrant) {
        // Nothing is done until the auto-play permission object exists.
        if (mAutoPlayAdultPermission == null)
            return;

        mAutoPlayAdultPermission.setPlayVideoAfterGrantPermission(playVideoAfterGrant);
        mAutoPlayAdultPermission.setIgnoreDecideMediaInfo(false);
        if (mAutoPlayAdultPermission.isGrantPermission()) {
            if (playVideoAfterGrant)
                mAutoPlayAdultPermission.onPermissionSuccess();
        } else {
            // Without a granted permission, the check runs with a 3000 ms delay before streaming;
            // once permission is granted, playback starts right away only when playVideoAfterGrant
            // is set.
            mAutoPlayAdultPermission.setPlayStreamingDelay(3000);
            mAutoPlayAdultPermission.check(mVideoContent.isAdultCategory(), mVideoContent.isRatedR(), false);
        }
    }

    private void initView(View view) {
        mChineseName = view.findViewById(R.id.txtChineseName);
        mEnglishName = view.findViewById(R.id.txtEngName);
        mMetadata = view.findViewById(R.id.txtInstructions);
        appBar = view.findViewById(R.id.appBar);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        mTagLayout = view.findViewById(R.id.tagLayout);
        contentViewLayout = view.findViewById(R.id.contentView);
        mPaymentTagGroupLayout = view.findViewById(R.id.paymentTagGroupLayout);
        mLevel = view.findViewById(R.id.movieLevel);
        mStarView = view.findViewById(R.id.starView);
        mStarRatingLayout = view.findViewById(R.id.starRatingLayout);
        mCommentCountView = view.findViewById(R.id.commentCountView);

        mCollectionLayout = view.findViewById(R.id.collectionLayout);
        mCollectionBtn = view.findViewById(R.id.collectionBtn);
        mRatingLayout = view.findViewById(R.id.ratingLayout);
        mRatingBtn = view.findViewById(R.id.ratingBtn);
        mShareBtn = view.findViewById(R.id.shareBtn);
        mShareLayout = view.findViewById(R.id.shareLayout);
        mDownloadLayout = view.findViewById(R.id.downloadLayout);
        mDownloadBtn = view.findViewById(R.id.downloadBtn);
        mDownloadText = view.findViewById(R.id.downloadText);
        mBookingLayout = view.findViewById(R.id.bookingLayout);
        mBookingBtn = view.findViewById(R.id.bookingBtn);
        mDetailPagePlayer = view.findViewById(R.id.detailPagePlayer);
        mRecommendRateValue = view.findViewById(R.id.recommendRateValue);
        mRecommendRateLayout = view.findViewById(R.id.recommendRateLayout);
        mSonyLayout = view.findViewById(R.id.sony_limit_layout);
        mSonyTextView = view.findViewById(R.id.sony_limit_txt);
        mSonyLayout.setVisibility(View.GONE);

        Point size = Utils.getScreenDefaultSize((Activity)getContext());
        int playerHeight;
        // In portrait the player keeps a 16:9 box across the full width, e.g. a 1080 px wide
        // screen gives 1080 / 16 * 9 = 607 px; in landscape it takes half the screen height
        // instead.
        if(getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            playerHeight = (int) (size.x / 16f * 9f);
        }else{
            playerHeight = (int) (size.y * 0.5f);
        }

        // The height is set in code before the poster view is shown, so the player has its final
        // size when the poster layout is drawn.
        mDetailPagePlayer.setLayoutParams(new Constraints.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, playerHeight));
        mDetailPagePlayer.showPosterViewLayout();
        adViewLayout = view.findViewById(R.id.adViewLayout);

        // Ads are hidden only for members who are pay users; guests and non-paying members both
        // get the banner added at index 0 and made visible.
        if (AppConfiguration.isMember()) {
            if (AppConfiguration.isPayUser()) {
                adViewLayout.setVisibility(View.GONE);
            } else {
                setAdView();
                addAdView(mAdView, 0);
                adViewLayout.setVisibility(View.VISIBLE);
            }
        } else {
            setAdView();
            addAdView(mAdView, 0);
            adViewLayout.setVisibility(View.VISIBLE);
        }

        // The orientation listener is turned off while the view is being built.
        disableOrientationListener();

        setTabView(view);
    }

    private VideoContent mVideoContent;

    private boolean isUserWatched(){
        if (mVideoContent == null)
            return false;
        boolean hasPlayLists = false; //没有观看纪录
        boolean hasPlaying = false; //目前有在播放影片
        /*判斷此影片有無觀看紀錄?*/
        ArrayList<FinalPlay> playList = mVideoContent.getFinalPlaysList();
        if (playList != null && !playList.isEmpty())
            hasPlayLists = true;
        /*判斷目前頁面有無整播放中的影片？*/
        if (mDetailPagePlayer != null && mDetailPagePlayer.isPlaying()) {
            hasPlaying = true;
        }

        // A video counts as watched when it has play history or is playing now on this page.
        return hasPlayLists || hasPlaying;
    }

    private boolean isMemberScope(){
        return "member".equals(SharedPreferencesGetter.getScope())?true:false;
    }

    private FragmentCallback mFragmentCallback;

    private boolean isFirstEpisode(){
        if(mVideoContent == null)
            return true;

        ArrayList<FinalPlay> finalPlayList = mVideoContent.getFinalPlaysList();
        if(finalPlayList == null)
            return true;

        if(finalPlayList.size() == 0)
            return true;

        FinalPlay finalPlay  = finalPlayList.get(0);
        // A sort of 1 or -1 on the first final-play entry counts as the first episode, and so does
        // a missing content, a null list or an empty list.
        return finalPlay.getSort() == 1 || finalPlay.getSort() == -1;
    }

    private void decideMediaInfo(){
        mTargetMediaInfo = mVideoContent.toMediaInfo();
        // Content type 1 keeps the final-play list as it is; any other type picks its target
        // episode from the final plays, the episode list and mSort.
        if(mTargetMediaInfo.getContentType() == 1)
            mTargetMediaInfo.updateFinalPlayList(mVideoContent.getFinalPlaysList());
        else
            mTargetMediaInfo.selectTarget(mVideoContent.getFinalPlaysList(), mVideoContent.getEpisodeList(), mSort);
    }

    private void checkUserCommentApiStatus() {
        // Bits 8 and 16 are failure flags and are checked before the success mask, so a failure
        // reported by any call wins even when the success bits are also set; each outcome resets
        // the status to 0 so the next round of calls starts clean.
        if ((memberCommentApiStatus & 8) == 8) {
            showCommentApiRequestFailureDialog();
            memberCommentApiStatus = 0;
        } else if ((memberCommentApiStatus & 16) == 16) {
            showCommentApiRequestFailureDialog();
            memberCommentApiStatus = 0;
        } else if ((memberCommentApiStatus & 7) == 7) {
            showCommentDialog();
            memberCommentApiStatus = 0;
        }
    }

    private void goAutoPlayFlow(MediaInfo mediaInfo) {
        if(mediaInfo == null)
            return;

        // Members take the streaming flow; everyone else takes the short flow, which checks the
        // downloader again.
        if(isMemberScope())
            goAutoPlayStreamingFlow(mediaInfo);
        else
            goAutoPlayShortFlow(mediaInfo, true);
    }

    private void goAutoPlayShortFlow(MediaInfo mediaInfo, boolean reCheckDownloader) {
        if(mediaInfo == null)
            return;

        boolean readyToPlay = true;

        // Only content-group type 1 skips the episode check; for other types a failed check shows
        // the login layout and stops.
        if(mediaInfo.getContentGroupType() != 1)
            readyToPlay = checkAutoPlayTargetEpisode(mediaInfo);

        if(!readyToPlay){
            if(mDetailPagePlayer != null)
                mDetailPagePlayer.showLoginViewLayout();

            return;
        }

        // With reCheckDownloader set, the downloader is checked first; otherwise it goes straight
        // to the watch-progress check.
        if(reCheckDownloader) {
            autoPlayCheckDownloader(mediaInfo, true);
        }else {
            autoPlayShortStreamingCheckWatchProgress(mediaInfo);
        }
    }

    private void executeAutoPlayVideo(MediaInfo mediaInfo){
        if (mDetailPagePlayer == null) {
            return;
        }

        // Any video already playing is closed before the new one starts, and the pending Firebase
        // ad event is sent before playback.
        if (mDetailPagePlayer.isPlaying()) {
            mDetailPagePlayer.closePlayer();
        }

            /*播影片前檢查是否需要發firebaseVideoEntity*/
        processFirebaseAdEventOnFinish();
        mDetailPagePlayer.playVideo(mediaInfo);
    }

    private boolean checkContentAndUserForAd(MediaInfo mediaInfo) {
        int memberType = AppConfiguration.getMemberType();
        boolean isMember = AppConfiguration.isMember();
        boolean isAllowAd = mediaInfo.getEnableAd();
        // Member type 2 and member type 3 both block ads, as do short-streaming content and
        // non-members; all five conditions must hold for an ad.
        boolean isAllowUnsubscribe = memberType != 2;
        boolean isAllowPayUsers = memberType != 3;
        return  isAllowAd && !mediaInfo.isShortStreaming() && isMember && isAllowUnsubscribe && isAllowPayUsers;
    }

    private void packageFlowDone(int mPackageFlowId) {
        // Flow ids 1 and 2 replay the single-view target from the start or from where it stopped;
        // 3 and 4 resume the multi-view target, differing only in the flag passed; any other id
        // plays whichever target is set, trying single-view first.
        switch (mPackageFlowId) {
            case 1:
                if(mTargetMediaInfo != null)
                    playVideoFromStart(mTargetMediaInfo);
                break;
            case 2:
                if(mTargetMediaInfo != null)
                    playVideoContinue(mTargetMediaInfo);
                break;
            case 3:
                if(mTargetMultiViewInfo != null)
                    playVideoFromUserProgress(mTargetMultiViewInfo, false);
                break;
            case 4:
                if(mTargetMultiViewInfo != null)
                    playVideoFromUserProgress(mTargetMultiViewInfo, true);
                break;
            default:
                if (mTargetMediaInfo != null)
                    playVideo(true, mTargetMediaInfo);
                else if (mTargetMultiViewInfo != null)
                    playVideo(true, mTargetMultiViewInfo);
                break;
        }
    }

    private void goPlayStreamingFlow() {
        if(mVideoContent == null)
            return;
        // Types 2, 3 and 4 share the drama flow; any other content type starts no playback at all.
        switch (mVideoContent.getContentType()) {
            case 1:
                goPlayStreamingFlowByMovie();
                break;
            case 2:
            case 3:
            case 4:
                goPlayStreamingFlowByDrama();
                break;
        }
    }

    private void goPlayStreamingFlowByDrama() {
        mTargetMediaInfo = mVideoContent.toMediaInfo();
        mTargetMediaInfo.selectTarget(mVideoContent.getFinalPlaysList(), mVideoContent.getEpisodeList(), mSort);
        if(AppController.getInstance().getCastManager().isCastPlayingSameVideo(mTargetMediaInfo.getStreamingId())){
            Intent intent= new Intent(getActivity(), CastRemoteActivity.class);
            getActivity().startActivity(intent);
        }else{
            playNormalVideo(mTargetMediaInfo);
        }
    }

    private void goPlayStreamingFlowByMovie() {
        boolean isMultiViewContent = mVideoContent.isMultiView();
        boolean isServerSupportMultiView = SharedPreferencesGetter.getIsMultiView();
        boolean isWhiteListUser = SharedPreferencesGetter.getIsWhite();

        // The multi-view path is taken only when the content is multi-view, the stored setting
        // allows multi-view and the user is not on the white list; white-listed users always get
        // the normal player.
        if(isMultiViewContent && isServerSupportMultiView && !isWhiteListUser){
            mTargetMultiViewInfo = mVideoContent.toMultiViewInfo();
            mTargetMultiViewInfo.updateFinalPlayList(mVideoContent.getFinalPlaysList());
            // If the cast device is already playing this same stream, the remote-control screen
            // opens instead of starting local playback, so the video is not played twice.
            if(AppController.getInstance().getCastManager().isCastPlayingSameVideo(mTargetMultiViewInfo.getMainStreamingId())){
                Intent intent= new Intent(getActivity(), CastRemoteActivity.class);
                getActivity().startActivity(intent);
            }else{
                playMultiViewVideo(mTargetMultiViewInfo);
            }
        }else{
            mTargetMediaInfo = mVideoContent.toMediaInfo();
            mTargetMediaInfo.updateFinalPlayList(mVideoContent.getFinalPlaysList());
            if(AppController.getInstance().getCastManager().isCastPlayingSameVideo(mVideoContent.getStreamingId())){
                Intent intent= new Intent(getActivity(), CastRemoteActivity.class);
                getActivity().startActivity(intent);
            }else{
                playNormalVideo(mTargetMediaInfo);
            }
        }
    }

    /**
     * Row types 1 to 4 have their own titles; any other value uses the generic recommend title.
     */
    private String getRecommendRowTitle(int typeByContentIdRow) {
        String title;
        switch (typeByContentIdRow) {
            case 1:
                title = getString(R.string.detail_row_title_movie_recommend);
                break;
            case 2:
                title = getString(R.string.detail_row_title_drama_recommend);
                break;
            case 3:
                title = getString(R.string.detail_row_title_anim_recommend);
                break;
            case 4:
                title = getString(R.string.detail_row_title_show_recommend);
                break;
            default:
                title = getString(R.string.detail_row_title_recommend);
        }
        return title;
    }

    private void goPackageListFlow(ArrayList<PPVPackage> mParserPackageList, String paymentTag, final int packageFlowId) {
        if(mVideoContent == null){
            // Without content there is no content id or name to hand to the package list, so an
            // error dialog is shown instead.
            FDialog.newInstance(131072)
                    .setMessageText(getString(R.string.api_response_parser_error))
                    .setPositiveButtonText(getString(R.string.alert_confirm))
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
                    }).show(getFragmentManager(),"FDialog");
            return;
        }

        int contentId = mVideoContent.getContentId();
        String chineseName = mVideoContent.getChineseName();

        // The ticket sheet is shown only while the fragment is attached, because it needs the
        // activity as a BaseActivity.
        if(getActivity() != null)
            PackageTicketFragment.newInstance().setRedeemListener(new PackageTicketFragment.RedeemListener() {
                @Override
                public void onSuccess(boolean isMember) {
                    // Playback resumes only when the redeem result reports a member; otherwise the
                    // dialog closes and nothing plays.
                    if(isMember)
                        packageFlowDone(packageFlowId);

                }
            }).show((BaseActivity) getActivity(), mParserPackageList, contentId, chineseName, paymentTag, mVideoContent.isPlayLimit());
    }

    private void goSearchActivity(String keywordText) {
        Intent intent = new Intent(getContext(), SearchActivity.class);
        intent.putExtra("keyword", keywordText);
        ((DetailPagesMainActivity)getActivity()).startActivityForResult(intent, 900);
        AppController.getInstance().getQueue().clear();
    }

    private void playMultiViewVideo(MultiViewInfo multiViewInfo){
        // A guest who is not watching a preview gets a login message rather than playback; this
        // check is skipped when isDbCrash is set.
        if(!AppConfiguration.isDbCrash() && !"member".equals(SharedPreferencesGetter.getScope()) && !multiViewInfo.isPreview()){

            // Payment tags are checked in the order free, normal, then pay-per-view; the
            // multi-view property tag is looked at only when none of them matches, and the plain
            // login text is the fallback.
            String content = TagFactory.isFreeContent(multiViewInfo.getPaymentTagList())?getString(R.string.free_login_to_watching):
                    (TagFactory.isNormalContent(multiViewInfo.getPaymentTagList())?getString(R.string.login_to_watching):
                            (TagFactory.isPpvContent(multiViewInfo.getPaymentTagList())?getString(R.string.ppv_login_to_watching):
                                    (TagFactory.isMultiViewContent(multiViewInfo.getPropertyTagList())
                                            ?getString(R.string.pay_to_watching_multi_view):getString(R.string.login_to_watching))));

            Bundle b = new Bundle();
            b.putString("KEY_S_MESSAGE", content);
            // Message 4 carries the login text in KEY_S_MESSAGE for the host to show.
            mFragmentCallback.sendMessage(createMessage(4, b));
        }else{
            // runs the adult/rating lock check, then plays the multi-view video
            new AdultLockPermission(mVideoContent.isAdultCategory(), mVideoContent.isRatedR(), multiViewInfo.isPreview()) {
                @Override
                public void onPermissionSuccess() {
                    mDetailPagePlayer.playVideo(multiViewInfo);
                }
            };
        }
    }
}
