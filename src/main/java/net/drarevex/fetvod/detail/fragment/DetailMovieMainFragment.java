package net.drarevex.fetvod.detail.fragment;

import net.drarevex.fetvod.ui.packageList.FreeTVODDialog;
import net.drarevex.fetvod.tool.intent.PlayMultiViewIntent;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import java.util.ArrayList;
import java.util.HashMap;
import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.ad.FAdManager;
import net.drarevex.fetvod.ad.object.AdObject;
import net.drarevex.fetvod.ad.object.AdResultObject;
import net.drarevex.fetvod.detail.DetailPagesMainActivity;
import net.drarevex.fetvod.detail.OnFragmentOrientationListener;
import net.drarevex.fetvod.detail.download.DownloadGridActivity;
import net.drarevex.fetvod.detail.listener.FragmentCallback;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.fridayinterface.MultiViewPlayConfiguration;
import net.drarevex.fetvod.member.download.DownloadManagerActivity;
import net.drarevex.fetvod.object.ContentTab;
import net.drarevex.fetvod.object.Episode;
import net.drarevex.fetvod.object.FPlayerErrorObject;
import net.drarevex.fetvod.object.FinalPlay;
import net.drarevex.fetvod.object.FridayActivityPlacement;
import net.drarevex.fetvod.object.TrailStreamingGetObject;
import net.drarevex.fetvod.object.UserCommentObject;
import net.drarevex.fetvod.object.UserFeedbackObject;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.payment.PurchaseDetailActivity;
import net.drarevex.fetvod.player.MultiViewActivity;
import net.drarevex.fetvod.search.SearchActivity;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.castComponents.remoteControl.CastRemoteActivity;
import net.drarevex.fetvod.service.fcm.analytics.FirebasePlayerEvent;
import net.drarevex.fetvod.service.fcm.analytics.FridayFirebaseAnalytics;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.AdBannerFactory;
import net.drarevex.fetvod.tool.AdultLockPermission;
import net.drarevex.fetvod.tool.AliyunLogServiceError;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.tool.UserFeedbackEvent;
import net.drarevex.fetvod.tool.VideoContentQueue;
import net.drarevex.fetvod.tool.intent.PlayVideoIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.ArtistLayout;
import net.drarevex.fetvod.ui.CategoryTab;
import net.drarevex.fetvod.ui.DetailDownloadIcon;
import net.drarevex.fetvod.ui.DetailPropertyTag;
import net.drarevex.fetvod.ui.FlexibleTabLayout;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.ui.dialog.CheckBoxDialog;
import net.drarevex.fetvod.ui.dialog.EditDialog;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.dialog.FRemindRatingDialog;
import net.drarevex.fetvod.ui.dialog.SelectDialog;
import net.drarevex.fetvod.ui.dialog.ShareDialog;
import net.drarevex.fetvod.ui.dialog.StarRatingDialog;
import net.drarevex.fetvod.ui.dialog.UserCommentDialog;
import net.drarevex.fetvod.ui.dialog.UserFeedbackDialog;
import net.drarevex.fetvod.ui.listener.OnShareButtonClickListener;
import net.drarevex.fetvod.ui.packageList.PPVPackage;
import net.drarevex.fetvod.ui.packageList.PackageTicketFragment;
import net.drarevex.fetvod.voplayer.downloader.DownloadManager;
import net.drarevex.fetvod.voplayer.object.DownloadInfo;
import net.drarevex.fetvod.voplayer.object.DownloadState;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.player.DetailPagePlayer;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main fragment of the movie detail page. It handles clicks on its own buttons through the
 * View.OnClickListener it implements.
 */
public class DetailMovieMainFragment extends Fragment
        implements View.OnClickListener {

    /**
     * Uses the simple class name, so renaming the class also changes this tag.
     */
    public static final String TAG = DetailMovieMainFragment.class.getSimpleName();

    private static final String ADS_BANNER_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    public static final String KEY_B_ENABLE = "KEY_B_ENABLE";
    public static final String KEY_B_IS_AD_PURCHASE = "KEY_B_IS_AD_PURCHASE";
    public static final String KEY_B_IS_NEED_DIALOG = "KEY_B_IS_NEED_DIALOG";
    public static final String KEY_B_IS_STOP_DOWNLOAD = "KEY_B_IS_STOP_DOWNLOAD";
    public static final String KEY_D_ACTION = "KEY_D_ACTION";
    public static final String KEY_I_ACTION = "KEY_I_ACTION";
    public static final String KEY_I_CATEGORY_TYPE = "KEY_I_CATEGORY_TYPE";
    public static final String KEY_I_CODE = "KEY_I_CODE";
    public static final String KEY_I_COMMENT_COUNT = "KEY_I_COMMENT_COUNT";
    public static final String KEY_I_CONTENT_ID = "KEY_I_CONTENT_ID";
    public static final String KEY_I_CONTENT_TYPE = "KEY_I_CONTENT_TYPE";
    public static final String KEY_I_DELAY_TIME = "KEY_I_DELAY_TIME";
    public static final String KEY_I_LENGTH = "KEY_I_LENGTH";
    public static final String KEY_I_MARK_TYPE = "KEY_I_MARK_TYPE";
    public static final String KEY_I_OFFSET = "KEY_I_OFFSET";
    public static final String KEY_I_SORT = "KEY_I_SORT";
    public static final String KEY_I_SRC_ID = "KEY_I_SRC_ID";
    public static final String KEY_I_STATUS = "KEY_I_STATUS";
    public static final String KEY_I_STREAMING_ID = "KEY_I_STREAMING_ID";
    public static final String KEY_L_COMMENT_ID = "KEY_L_COMMENT_ID";
    public static final String KEY_O_DOWNLOAD_INFO = "KEY_O_DOWNLOAD_INFO";
    public static final String KEY_O_MULTI_VIEW_INFO = "KEY_O_MULTI_VIEW_INFO";
    public static final String KEY_S_ERR_MESSAGE = "KEY_S_ERR_MESSAGE";
    public static final String KEY_S_EVENT_PAGE_ID = "KEY_S_EVENT_PAGE_ID";
    public static final String KEY_S_PACKAGE_END_DATE = "KEY_S_PACKAGE_END_DATE";
    public static final String KEY_S_RECOMMEND_ID = "KEY_S_RECOMMEND_ID";

    /**
     * Message codes for requests, UI updates and player actions. The numbers are spaced out rather
     * than sequential, and each one must stay distinct from every other MSG_ code so a receiver
     * can tell the messages apart.
     */
    public static final int MSG_REQUEST_CONTENT_GET_API = 0;
    public static final int MSG_REQUEST_MEMBER_MARK_API = 4;
    public static final int MSG_REQUEST_CONTENT_BOKING_API = 5;
    public static final int MSG_REQUEST_MARK_GET = 6;
    public static final int MSG_REQUEST_TRAIL_STREAMING_GET_API = 8;

    public static final int MSG_UI_UPDATE_CONTENT_VIEW = 10;
    /**
     * This value is larger than the collection-view code below it, so do not assume the codes are
     * declared in ascending order.
     */
    public static final int MSG_UI_UPDATE_DOWNLOAD_ICON = 16;
    public static final int MSG_UI_UPDATE_COLLECTION_VIEW = 15;
    public static final int MSG_UI_UPDATE_RATING_BUTTON = 17;
    public static final int MSG_UI_UPDATE_BOOKING_VIEW = 18;
    public static final int MSG_UI_SHOW_DIALOG_RESPONSE_PARSER_ERR = 20;
    public static final int MSG_UI_SHOW_DIALOG_RESPONSE_ERROR = 21;
    public static final int MSG_UI_UPDATE_SHARE_DONE = 22;
    public static final int MSG_UI_UPDATE_RATING_CHECK_BOX = 23;
    public static final int MSG_UI_SHOW_COMMENT_DIALOG = 24;
    public static final int MSG_UI_UPDATE_REMIND_RATING = 30;
    public static final int MSG_UI_UPDATE_COMMENT_COUNT = 40;
    public static final int MSG_EXECUTE_MULTI_VIEW_PLAYER = 50;
    public static final int MSG_EXECUTE_AUTO_PLAY_FLOW = 60;
    public static final int MSG_UI_VIDEO_CONTENT_UPDATED = 99;

    // member center
    private static final int REQUEST_MEMBER_PROFILE_GET_API_SUCCESS = 1;
    private static final int REQUEST_MEMBER_COMMENT_GET_API_SUCCESS = 2;
    private static final int REQUEST_MEMBER_MARK_GET_API_SUCCESS = 4;
    private static final int REQUEST_MEMBER_PROFILE_GET_API_FAILURE = 16;
    private static final int REQUEST_MEMBER_COMMENT_GET_API_FAILURE = 8; // 取評論失敗
    private static final int REQUEST_MEMBER_COMMENT_API_SUCCESS = 7; // 存評分成功

    /**
     * Tells the handler of a member-comment lookup whether the result should only refresh the
     * rating button or should also open the comment dialog.
     */
    private static final int MEMBER_COMMENT_GET_ACTION_UPDATE_BTN = 1;
    private static final int MEMBER_COMMENT_GET_ACTION_EXE_DIALOG = 2;

    /**
     * Delay before the auto-play flow starts, in milliseconds: 3000 ms is 3 seconds.
     */
    private static final int AUTO_PLAY_DELAY_TIME_MILLIS = 3000;

    /**
     * Three minutes expressed in seconds (3 * 60 = 180), so compare it against a streaming
     * duration in seconds, not milliseconds.
     */
    private static final int AUTO_PLAY_SHORT_STREAMING_DURATION_SEC = 3 * 60;

    private static final int EST_ENTRY = 1;

    private LinearLayout contentViewLayout;

    // About Tab
    private AboutMediaFragment aboutMediaFragment;
    private InfoFragment infoFragment;
    private EpisodeFragment episodeFragment;
    private AboutRecommendFragment aboutRecommendFragment;
    private FragmentCallback mFragmentCallback;
    private int fragmentType;

    private CheckBox mShareBtn;
    private ConstraintLayout mShareLayout;
    private ShareDialog mShareDialog;
    private CheckBox mStarView;
    private TextView mCommentCountView;
    private ConstraintLayout mStarRatingLayout;
    private DetailDownloadIcon mDownloadBtn;
    private ConstraintLayout mDownloadLayout;
    private TextView mDownloadText;
    private CheckBox mCollectionBtn;
    private ConstraintLayout mCollectionLayout;

    private CheckBox mRatingBtn;
    private ConstraintLayout mRatingLayout;
    private CheckBox mBookingBtn;
    private ConstraintLayout mBookingLayout;
    private Button mBtnESTPurchase;



    private View mInflaterView;
    private TextView mChineseName;
    private TextView mEnglishName;
    private TextView mLevel;
    private TextView mMetadata;
    private LinearLayout mPaymentTagGroupLayout;
    private LinearLayout mSonyLayout;
    private TextView mSonyTextView;
    private LinearLayout mTagLayout;
    private ConstraintLayout mRecommendRateLayout;
    private TextView mRecommendRateValue;
    private ViewPager mViewPager;
    private ArrayList<ContentTab> mTabList;
    private FlexibleTabLayout mTabLayout;
    private OnFragmentOrientationListener mOnFragmentNotification;

    private AdView mAdView; // 廣告
    private LinearLayout adViewLayout; // 廣告佈景

    private CommentFragment commentFragment; // 影評
    private UserCommentObject mUserCommentObject;

    private VideoContent mVideoContent;

    private int mContentId;
    private String mRecommendId;
    private String mEventPageId;
    private int mContentType;
    private int mSort;
    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBar;
    private boolean isOnAttach = false;
    private boolean isViewCreated = false;
    private boolean isCache = false;
    private boolean isStopDownload = false;
    /**
     * Starts at 0.0 until a score is assigned.
     */
    private double mFridayScore = 0.0;
    private boolean mIsErrorDialogShow = false;
    /**
     * When true, member-related features are not run.
     */
    private boolean pauseMemberScope;// 判斷不執行會員相關功能

    private boolean mIsBackFromLogin = false;

    /**
     * Holds the in-app purchase result and starts at 0.
     */
    private int mIabResult = 0;// in app purchase result

    private boolean isCheckDownloader = false;
    private boolean mIsAuto = false;
    private String currentKeyword;


    private DetailPagePlayer mDetailPagePlayer;
    private DetailPagePlayer.DetailPagerPlayerListener mDetailPagePlayerListener;
    public boolean autoRotateEnabled;
    private MultiViewInfo mMultiViewInfo;


    /**
     * Public so the click guard can be set and cleared from outside this class;
     * clickGuardResetTask is what sets it back to false.
     */
    public boolean isClickGuardActive = false;
    private boolean isNotifyConfigPause = false;

    private boolean isOrientationManually = false;
    private boolean isDefaultTabClick = true;
    /**
     * Tracks whether the player is in its full-screen window. It starts false, which means the
     * page opens in its normal layout.
     */
    private boolean mIsFullScreen = false; // 影機的全螢幕視窗狀態
    private TrailStreamingGetObject mTargetTrailStreaming;
    private MultiViewInfo mTargetMultiViewInfo;
    private MultiViewPlayConfiguration mPlayConfig;
    private AdultLockPermission mAutoPlayAdultPermission;
    private MediaInfo mTargetMediaInfo;
    private UserFeedbackEvent mUerFeedbackEvent;
    /**
     * Starts at 0 before any member-comment request has reported back.
     */
    private int memberCommentApiStatus = 0;

    /**
     * Further object keys, used alongside KEY_O_MULTI_VIEW_INFO and KEY_O_DOWNLOAD_INFO above.
     */
    public static final String KEY_O_MULTI_VIEW_INFO_DATA = "KEY_O_MULTI_VIEW_INFO_DATA";
    public static final String KEY_O_MEDIA_INFO_DATA = "KEY_O_MEDIA_INFO_DATA";

    public static final String KEY_O_MULTI_VIEW_CONFIG = "KEY_O_MULTI_VIEW_CONFIG";
    public static final String KEY_O_VIDEO_CONTENT = "KEY_O_VIDEO_CONTENT";
    public static final String KEY_PACKAGE_LIST_DATA = "KEY_PACKAGE_LIST_DATA";

    // Clears the click guard flag when run
    public Runnable clickGuardResetTask = new Runnable() {
        @Override
        public void run() {
            DetailMovieMainFragment.this.isClickGuardActive = false;
        }
    };

    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case MSG_UI_VIDEO_CONTENT_UPDATED: {
                    // Message 99 stores the parsed content and then posts 10 rather than
                    // refreshing inline, so the view update runs on a later pass of the queue,
                    // after this message has finished.
                    VideoContent videoContent = (VideoContent) bundle.getParcelable("KEY_O_VIDEO_CONTENT");
                    if (videoContent != null) {
                        DetailMovieMainFragment.setVideoContent(DetailMovieMainFragment.this, videoContent);
                        Message message = DetailMovieMainFragment.this.createMessage(MSG_UI_UPDATE_CONTENT_VIEW, null);
                        messageHandler.sendMessage(message);
                    }
                    break;
                }
                case MSG_UI_UPDATE_CONTENT_VIEW:
                    DetailMovieMainFragment.this.updateContentView();
                    // A positive sort means a specific episode was requested, so the content is
                    // fetched again by sort once the base view has been drawn; a sort of zero or
                    // less keeps the view as drawn.
                    if (DetailMovieMainFragment.this.mSort > 0) {
                        DetailMovieMainFragment fragment = DetailMovieMainFragment.this;
                        fragment.requestContentGetApiBySort(
                                fragment.mContentId,
                                DetailMovieMainFragment.this.mContentType,
                                DetailMovieMainFragment.this.mRecommendId,
                                DetailMovieMainFragment.this.mEventPageId,
                                DetailMovieMainFragment.this.mSort);
                    }
                    break;
                case MSG_EXECUTE_MULTI_VIEW_PLAYER:
                    if (DetailMovieMainFragment.this.mMultiViewInfo != null) {
                        Intent intent = new Intent(getContext(), MultiViewActivity.class);
                        // CLEAR_TOP reuses an existing MultiViewActivity instance in the task
                        // instead of stacking a second one on top of it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("KEY_O_MULTI_VIEW_INFO",
                                DetailMovieMainFragment.this.mMultiViewInfo);
                        intent.putExtra("KEY_B_IS_STOP_DOWNLOAD",
                                DetailMovieMainFragment.this.isStopDownload);
                        intent.putExtra("KEY_O_MULTI_VIEW_CONFIG",
                                DetailMovieMainFragment.getPlayConfig(DetailMovieMainFragment.this));
                        // The handler can outlive the fragment's attachment; a detached fragment
                        // has no activity, so the launch is skipped rather than crashing.
                        if (null != getActivity()) {
                            // Started from the activity, not the fragment, so the result for
                            // request 201 arrives in the activity's onActivityResult.
                            getActivity().startActivityForResult(intent, AppConstant.ACTIVITY_REQUEST_CODE_MULTI_VIEW_PLAYER);
                            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                    }
                    break;
                case MSG_EXECUTE_AUTO_PLAY_FLOW: {
                    Bundle autoPlayFlowBundle = msg.getData();
                    // With no bundle or a delay of zero or less the flow counts as manual; mIsAuto
                    // then lets the short streaming checks show the pay or login layouts instead
                    // of returning quietly.
                    if (autoPlayFlowBundle == null) {
                        DetailMovieMainFragment.this.mIsAuto = false;
                    } else {
                        int delayTime = autoPlayFlowBundle.getInt("KEY_I_DELAY_TIME");
                        DetailMovieMainFragment.this.mIsAuto = delayTime > 0;
                    }
                    DetailMovieMainFragment fragment = DetailMovieMainFragment.this;
                    fragment.goAutoPlayFlow(DetailMovieMainFragment.getTargetMediaInfo(fragment));
                    break;
                }
                case MSG_UI_UPDATE_COMMENT_COUNT:
                    DetailMovieMainFragment.this.setCommentCount();
                    break;
                case MSG_UI_UPDATE_RATING_BUTTON:
                    DetailMovieMainFragment.this.checkUserCommentApiStatus();
                    break;
                case MSG_REQUEST_MARK_GET:
                    // In CDN mode rating and comments are hidden and status flag 4 is OR-ed in, so
                    // later comment checks see the feature as unavailable; no mark request is
                    // sent.
                    if (AppConfiguration.isCdn()) {
                        DetailMovieMainFragment.this.mStarRatingLayout.setVisibility(View.GONE);
                        DetailMovieMainFragment.this.mCommentCountView.setVisibility(View.GONE);
                        DetailMovieMainFragment.this.memberCommentApiStatus |= 4;
                    } else {
                        DetailMovieMainFragment.this.mStarRatingLayout.setVisibility(View.VISIBLE);
                        DetailMovieMainFragment.this.mCommentCountView.setVisibility(View.VISIBLE);
                        // The mark request needs loaded content; before message 99 has stored it,
                        // an empty or null content skips the request, and an id or type missing
                        // from the bundle is sent as 0.
                        if (DetailMovieMainFragment.getVideoContent(DetailMovieMainFragment.this) != null
                                && !DetailMovieMainFragment.getVideoContent(DetailMovieMainFragment.this).isEmpty()) {
                            int contentId = bundle.getInt("KEY_I_CONTENT_ID", 0);
                            int contentType = bundle.getInt("KEY_I_CONTENT_TYPE", 0);
                            DetailMovieMainFragment.this.requestMarkGetApi(contentId, contentType);
                        }
                    }
                    break;
                case MSG_REQUEST_CONTENT_GET_API:
                    if (bundle != null) {
                        int contentId = bundle.getInt("KEY_I_CONTENT_ID", 0);
                        int contentType = bundle.getInt("KEY_I_CONTENT_TYPE", 0);
                        // Defaults of "-1" for the recommend id and "" for the event page id are
                        // sent when the sender leaves them out.
                        String recommendId = bundle.getString("KEY_S_RECOMMEND_ID", "-1");
                        String eventPageId = bundle.getString("KEY_S_EVENT_PAGE_ID", "");
                        DetailMovieMainFragment.this.requestContentGetApi(
                                contentId, contentType, recommendId, eventPageId);
                    }
                    break;
                case MSG_REQUEST_CONTENT_BOKING_API:
                    if (bundle != null) {
                        int contentId = bundle.getInt("KEY_I_CONTENT_ID", 0);
                        int contentType = bundle.getInt("KEY_I_CONTENT_TYPE", 0);
                        int action = bundle.getInt("KEY_I_ACTION");
                        DetailMovieMainFragment.this.requestContentBookingApi(
                                contentId, contentType, action);
                    }
                    break;
                case MSG_REQUEST_MEMBER_MARK_API:
                    if (bundle != null) {
                        int contentId = bundle.getInt("KEY_I_CONTENT_ID", 0);
                        int contentType = bundle.getInt("KEY_I_CONTENT_TYPE", 0);
                        int markType = bundle.getInt("KEY_I_MARK_TYPE");
                        // Mark type 1 is a star rating: the rating is sent both as a member mark
                        // and as a comment score. Other mark types carry an integer action instead
                        // of a rating.
                        if (markType == 1) {
                            double rating = bundle.getDouble("KEY_D_ACTION");
                            DetailMovieMainFragment.this.requestMemberMarkApi(
                                    contentId, contentType, markType, rating);
                            DetailMovieMainFragment.this.requestCDSMemberCommentApi(
                                    contentId, contentType, rating);
                        } else {
                            int action = bundle.getInt("KEY_I_ACTION");
                            DetailMovieMainFragment.requestMemberMark(DetailMovieMainFragment.this,
                                    contentId, contentType, markType, action);
                        }
                    }
                    break;
                case MSG_UI_UPDATE_BOOKING_VIEW:
                    if (bundle == null)
                        break;
                    boolean isBooking = bundle.getBoolean("KEY_B_ENABLE");
                    DetailMovieMainFragment.this.setBookingButtonChecked(isBooking);
                    break;
                case MSG_UI_UPDATE_COLLECTION_VIEW:
                    if (bundle == null)
                        break;
                    boolean isCollected = bundle.getBoolean("KEY_B_ENABLE");
                    DetailMovieMainFragment.this.setCollectionButtonChecked(isCollected);
                    break;
                case MSG_UI_UPDATE_RATING_CHECK_BOX: {
                    // A missing comment id arrives as -1, which the rating button handler receives
                    // unchanged.
                    long commentId = bundle.getLong("KEY_L_COMMENT_ID", -1L);
                    DetailMovieMainFragment.this.processRatingButton(commentId);
                    break;
                }
                case MSG_UI_SHOW_COMMENT_DIALOG:
                    DetailMovieMainFragment.this.processStarRatingButton();
                    break;
                case MSG_UI_UPDATE_SHARE_DONE: {
                    if (bundle == null)
                        break;
                    boolean isNeedDialog = bundle.getBoolean("KEY_B_IS_NEED_DIALOG");
                    String errMsg = bundle.getString("KEY_S_ERR_MESSAGE");
                    if (isNeedDialog) {
                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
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
                case MSG_UI_SHOW_DIALOG_RESPONSE_ERROR: {
                    if (bundle == null)
                        break;
                    // Code and status are read but not used; only the error message reaches the
                    // dialog.
                    bundle.getInt("KEY_I_CODE");
                    bundle.getInt("KEY_I_STATUS");
                    String errMessage = bundle.getString("KEY_S_ERR_MESSAGE");
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setPageViewContentDesc(getContext().getString(R.string.alert_view))
                            .setMessageText(errMessage)
                            .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                            .setPositiveContentDesc(getContext().getString(R.string.confirmBtn))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                    // Confirming the error dialog asks the host, through its
                                    // callback, to close the page with MSG_ACTIVITY_FINISH;
                                    // without a callback the dialog just closes.
                                    if (DetailMovieMainFragment.this.mFragmentCallback != null) {
                                        Message message = DetailMovieMainFragment.this.createMessage(DetailPagesMainActivity.MSG_ACTIVITY_FINISH, null);
                                        DetailMovieMainFragment.this.mFragmentCallback.sendMessage(message);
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
                case MSG_UI_SHOW_DIALOG_RESPONSE_PARSER_ERR: {
                    String networkErrMsg = getString(R.string.tv_login_network_error_retry);
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setMessageText(networkErrMsg)
                            .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                            .setPageViewContentDesc(getContext().getString(R.string.alert_view))
                            .setPositiveContentDesc(getContext().getString(R.string.confirmBtn))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                    if (DetailMovieMainFragment.this.mFragmentCallback != null) {
                                        Message message = DetailMovieMainFragment.this.createMessage(DetailPagesMainActivity.MSG_ACTIVITY_FINISH, null);
                                        DetailMovieMainFragment.this.mFragmentCallback.sendMessage(message);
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
                    DetailMovieMainFragment.this.requestTrialStreamingGetApi(streamingId, contentType);
                    break;
                }
                case MSG_UI_UPDATE_DOWNLOAD_ICON:
                    if (bundle != null) {
                        DownloadInfo downloadInfo = (DownloadInfo) bundle.getParcelable("KEY_O_DOWNLOAD_INFO");
                        if (downloadInfo != null) {
                            DetailMovieMainFragment.this.updateDownloadIconUI(
                                    downloadInfo.getDownloadState());
                        }
                    }
                    break;
                case MSG_UI_UPDATE_REMIND_RATING:
                    // At most one prompt is shown: the push notification reminder wins, and the
                    // rating reminder is shown only when both rating and watch time conditions
                    // hold.
                    if (DetailMovieMainFragment.this.checkTPNSReminding(true)) {
                        DetailMovieMainFragment.this.showRemindTNPSDialog();
                    } else if (Utils.isNeedRemindRating(true) && Utils.isNeedCountUserWatchTime(true)) {
                        FRemindRatingDialog.newInstance(FRemindRatingDialog.STYLE_POSITIVE_BUTTON | FRemindRatingDialog.STYLE_NEGATIVE_BUTTON)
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
                DetailMovieMainFragment.this.processMediaToken(targetMediaInfo, mediaInfoList, num);
            }

            @Override
            public void onLocalVideoPlay(Intent intent) {

            }

            @Override
            public void onUpdateMediaTokenError(APIResponse error) {
                DetailMovieMainFragment.this.checkAutoPlayShortStreamingCondition(targetMediaInfo);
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
                    if (mediaInfo.getContentType() == AppConstant.CONTENT_TYPE_MOVIE) {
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
                    if (mediaInfo.getContentType() == AppConstant.CONTENT_TYPE_MOVIE) {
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
        if (AppConstant.CONTENT_TYPE_MOVIE == mediaInfo.getContentType()) {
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
        if(mTargetMediaInfo.getContentType() == AppConstant.CONTENT_TYPE_MOVIE)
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

    private void packageFlowDone(int packageFlowId) {
        // Flow ids 1 and 2 replay the single-view target from the start or from where it stopped;
        // 3 and 4 resume the multi-view target, differing only in the flag passed; any other id
        // plays whichever target is set, trying single-view first.
        switch (packageFlowId) {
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
            case AppConstant.CONTENT_TYPE_MOVIE:
                goPlayStreamingFlowByMovie();
                break;
            case AppConstant.CONTENT_TYPE_DRAMA:
            case AppConstant.CONTENT_TYPE_ANIMATE:
            case AppConstant.CONTENT_TYPE_VARIETY_SHOW:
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
            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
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
        ((DetailPagesMainActivity)getActivity()).startActivityForResult(intent, AppConstant.REQUEST_SEARCH);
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
            mFragmentCallback.sendMessage(createMessage(DetailPagesMainActivity.MSG_REMINDING_LOGIN, b));
        }else{
            // runs the adult/rating lock check, then plays the multi-view video
            new MultiViewAdultLockPermission(this, mVideoContent.isAdultCategory(), mVideoContent.isRatedR(), multiViewInfo.isPreview(), multiViewInfo);
        }
    }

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
        sendMessage(MSG_REQUEST_CONTENT_BOKING_API, bundle);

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
                    if (DetailMovieMainFragment.this.mFragmentCallback != null) {
                        DetailMovieMainFragment.this.mFragmentCallback.sendMessage(DetailMovieMainFragment.this.createMessage(DetailPagesMainActivity.MSG_REMINDING_LOGIN, null));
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
            case AppConstant.CONTENT_TYPE_MOVIE:
                processDownloadIconByMovie();
                break;
            case AppConstant.CONTENT_TYPE_DRAMA:
            case AppConstant.CONTENT_TYPE_ANIMATE:
            case AppConstant.CONTENT_TYPE_VARIETY_SHOW:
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
            String adPrefix = String.format("%s %s", mediaInfo.getChineseName(), (mediaInfo.getContentType() != AppConstant.CONTENT_TYPE_MOVIE) ? mediaInfo.getEpisodeName() : "");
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
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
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

            if (mVideoContent.getContentType() == AppConstant.CONTENT_TYPE_MOVIE) {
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
                messageHandler.sendEmptyMessage(MSG_UI_UPDATE_REMIND_RATING);
            }
        }
    }

    /**
     * 處理詳情頁屬性標籤
     */
    private void processPropertyTag() {
        if (mVideoContent == null) {
            return;
        }

        if (mTagLayout == null) {
            return;
        }

        // 初始化變數
        ArrayList<String> propList = mVideoContent.getPropertyTagList();
        boolean isEmpty = mVideoContent.isEmpty();
        String episodes = mVideoContent.getNewestEpisode();
        String onlineTime = mVideoContent.getEffectiveDateTime();
        String offlineTime = mVideoContent.getExpireDate();

        if (propList != null) {
            int sizeOfPropList = propList.size();
            for (int cursor = 0; cursor < sizeOfPropList; cursor++) {
                String propNum = propList.get(cursor);

                // Parse property number
                int numOfProp = 0;
                try {
                    numOfProp = Integer.parseInt(propNum);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Parser property tag error. Exception = " + e.toString());
                }

                // Create Tag
                DetailPropertyTag detailPropertyTag = TagFactory.createDetailPropertyTag(getContext(), numOfProp, isEmpty, episodes, onlineTime, offlineTime);

                // 處理 Tag 點擊事件
                switch (numOfProp) {
                    case 6:
                        // 4K
                        detailPropertyTag.setTagOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                FDialog fDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                        .setDialogCancelable(false)
                                        .setPositiveButtonText(getString(R.string.chrome_cast_intro_confirm)).setMessageText(getString(R.string.four_k_info_dialog_content))
                                        .setTitleText(getString(R.string.four_k_info_dialog_title))
                                        .setTextAlignLeft()
                                        .setDialogEventListener(new FDialog.DialogEventListener() {
                                            @Override
                                            public void onNegativeButtonClick(FDialog fDialog) {

                                            }

                                            @Override
                                            public void onPositiveButtonClick(FDialog fDialog) {
                                                fDialog.dismiss();
                                            }

                                            @Override
                                            public void onMoreActionButtonClick(FDialog fDialog) {

                                            }

                                            @Override
                                            public void onDismiss() {

                                            }
                                        });
                                fDialog.show(getFragmentManager(), "FDialog");

                            }
                        });
                        break;
                    case 7:
                        // Multi-View
                        detailPropertyTag.setTagOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                FDialog fDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                        .setDialogCancelable(false)
                                        .setPositiveButtonText(getString(R.string.chrome_cast_intro_confirm)).setMessageText(getString(R.string.multi_view_info_dialog_content))
                                        .setTitleText(getString(R.string.multi_view_info_dialog_title))
                                        .setTextAlignLeft()
                                        .setDialogEventListener(new FDialog.DialogEventListener() {
                                            @Override
                                            public void onNegativeButtonClick(FDialog fDialog) {

                                            }

                                            @Override
                                            public void onPositiveButtonClick(FDialog fDialog) {
                                                fDialog.dismiss();
                                            }

                                            @Override
                                            public void onMoreActionButtonClick(FDialog fDialog) {

                                            }

                                            @Override
                                            public void onDismiss() {

                                            }
                                        });
                                fDialog.show(getFragmentManager(), "FDialog");
                            }
                        });
                        break;
                }

                LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayout.rightMargin = Utils.dpToPx(getContext(), 10);
                detailPropertyTag.setLayoutParams(linearLayout);
                mTagLayout.addView(detailPropertyTag);
            }

            if (mTagLayout.getChildCount() == 0) {
                mTagLayout.setVisibility(View.GONE);
            } else {
                mTagLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void processRatingButton(long commentId) {
        if (!isAdded()) {
            return;
        }

        if (mVideoContent == null) {
            return;
        }

        if (mRatingBtn == null) {
            return;
        }

        if (AppConfiguration.isCdn()) {
            // 針對 CDN 不顯示
            setRatingButtonVisible(View.GONE);
            return;
        }

        if (mVideoContent.isEmpty()) {
            setRatingButtonVisible(View.GONE);
        } else {
            setRatingButtonVisible(View.VISIBLE);
            if (commentId != -1 && (mUserCommentObject == null || !TextUtils.isEmpty(mUserCommentObject.getUserCommentText()))) {
                setRatingButtonChecked(true);
            } else {
                setRatingButtonChecked(false);
            }

            mRatingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isMemberScopeOf(DetailMovieMainFragment.this)) {
                        if (getRatingBtn(DetailMovieMainFragment.this).isChecked()) {
                            getRatingBtn(DetailMovieMainFragment.this).setChecked(false);
                        } else {
                            getRatingBtn(DetailMovieMainFragment.this).setChecked(true);
                        }

                        requestUserComment(DetailMovieMainFragment.this);

                        FridayFirebaseAnalytics firebaseAnalytics = AppController.getInstance().getFirebaseAnalytics();
                        if (firebaseAnalytics != null) {
                            firebaseAnalytics.onDetailPageClick("發表評論",
                                    getVideoContent(DetailMovieMainFragment.this).getChineseName(),
                                    getVideoContent(DetailMovieMainFragment.this).getContentType(),
                                    getVideoContent(DetailMovieMainFragment.this).isEmpty());
                        }
                    } else {
                        if (DetailMovieMainFragment.this.mFragmentCallback != null) {
                            DetailMovieMainFragment.this.mFragmentCallback.sendMessage(DetailMovieMainFragment.this.createMessage(DetailPagesMainActivity.MSG_REMINDING_LOGIN, null));
                        }
                        getRatingBtn(DetailMovieMainFragment.this).setChecked(false);
                    }
                }
            });
        }
    }

    private void processRecommendRate() {
        if (mVideoContent == null) {
            return;
        }

        if (mRecommendRateValue == null) {
            return;
        }

        if (mVideoContent.isEmpty()) {
            mRecommendRateLayout.setVisibility(View.GONE);
        } else {
            mRecommendRateLayout.setVisibility(View.VISIBLE);
        }
        String rate = String.valueOf(((int) (mVideoContent.getFridayScore() * 20 / 1.0)));
        mRecommendRateValue.setText(rate + "%");
    }

    private void processShareButton() {
        if (mShareBtn == null) {
            return;
        }

        if (mVideoContent == null) {
            return;
        }

        if (!mVideoContent.isEmpty()) {
            setShareButtonVisible(View.VISIBLE);
        }

        mShareBtn.setContentDescription(getString(R.string.shareBtn));
        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isMemberScopeOf(DetailMovieMainFragment.this)) {
                    if (getVideoContent(DetailMovieMainFragment.this) == null) {
                        return;
                    }

                    OnShareButtonClickListener shareBtnListener = new OnShareButtonClickListener(getContext(),
                            getVideoContent(DetailMovieMainFragment.this).getContentType(),
                            getVideoContent(DetailMovieMainFragment.this).getContentId(), false) {
                        @Override
                        public void OnFinished(boolean isValid, String message) {
                            if (DetailMovieMainFragment.this.mFragmentCallback != null) {
                                DetailMovieMainFragment.this.mFragmentCallback.sendMessage(DetailMovieMainFragment.this.createMessage(DetailPagesMainActivity.MSG_CUSTOMIZE_TOAST_SHOW, null));
                            }
                        }

                        @Override
                        public void OnNeedLoginEvent() {

                        }
                    };

                    shareBtnListener.setShareContent(getVideoContent(DetailMovieMainFragment.this).getChineseName(), getVideoContent(DetailMovieMainFragment.this).getIntroduction());
                    shareBtnListener.onClick(view);
                } else {
                    if (DetailMovieMainFragment.this.mFragmentCallback != null) {
                        DetailMovieMainFragment.this.mFragmentCallback.sendMessage(DetailMovieMainFragment.this.createMessage(DetailPagesMainActivity.MSG_REMINDING_LOGIN, null));
                    }
                }

                FridayFirebaseAnalytics firebaseAnalytics = AppController.getInstance().getFirebaseAnalytics();
                if (firebaseAnalytics != null) {
                    firebaseAnalytics.onDetailPageClick("分享",
                            getVideoContent(DetailMovieMainFragment.this).getChineseName(),
                            getVideoContent(DetailMovieMainFragment.this).getContentType(),
                            getVideoContent(DetailMovieMainFragment.this).isEmpty());
                }

                getShareBtn(DetailMovieMainFragment.this).setChecked(false);
            }
        });
    }

    private void processStarRating() {
        if (mVideoContent == null) {
            return;
        }

        if (mStarRatingLayout == null || mCommentCountView == null || mStarView == null) {
            return;
        }

        if (AppConfiguration.isCdn()) {
            // 針對 CDN 不顯示
            mStarRatingLayout.setVisibility(View.GONE);
            mStarRatingLayout.setBackground(null);
            mCommentCountView.setVisibility(View.GONE);
            mStarView.setVisibility(View.GONE);
            return;
        }

        if (mVideoContent.isEmpty()) {
            mStarRatingLayout.setVisibility(View.GONE);
            mStarRatingLayout.setBackground(null);
            mCommentCountView.setVisibility(View.GONE);
            mStarView.setVisibility(View.GONE);
        } else {
            mStarRatingLayout.setVisibility(View.VISIBLE);
            mStarRatingLayout.setBackground(getResources().getDrawable(R.drawable.detail_start_rating_bg));
            mCommentCountView.setVisibility(View.VISIBLE);
            mStarView.setVisibility(View.VISIBLE);
            mStarView.setContentDescription(getString(R.string.fridayScoreBtn));
            mStarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppConfiguration.isMember()) {
                        processStarRatingOf(DetailMovieMainFragment.this);
                    } else {
                        if (DetailMovieMainFragment.this.mFragmentCallback != null) {
                            DetailMovieMainFragment.this.mFragmentCallback.sendMessage(DetailMovieMainFragment.this.createMessage(DetailPagesMainActivity.MSG_REMINDING_LOGIN, null));
                        }
                    }

                    FridayFirebaseAnalytics firebaseAnalytics = AppController.getInstance().getFirebaseAnalytics();
                    if (firebaseAnalytics != null) {
                        firebaseAnalytics.onDetailPageClick("大顆評分",
                                getVideoContent(DetailMovieMainFragment.this).getChineseName(),
                                getVideoContent(DetailMovieMainFragment.this).getContentType(),
                                getVideoContent(DetailMovieMainFragment.this).isEmpty());
                    }
                }
            });

            String rate = String.valueOf(mVideoContent.getFridayScore());
            int commentCount = mVideoContent.getScoreCount();
            mStarView.setText(rate);
            mCommentCountView.setText(String.format(getString(R.string.detail_rate_number), commentCount));
        }
    }

    private void processStarRatingButton() {
        if (mStarView == null) {
            return;
        }

        if (mFridayScore == 0) {
            mStarView.setChecked(false);
        } else {
            mStarView.setChecked(true);
        }
    }

    private void processStarRatingOnClick() {
        StarRatingDialog starRatingDialog = StarRatingDialog.newInstance(mFridayScore);
        starRatingDialog.setDialogEventListener(new StarRatingDialog.DialogEventListener() {
            @Override
            public void onClickSubmit(Dialog dialog, double fridayScore, boolean isRecommendFriend) {
                if (fridayScore < 0.5) {
                    dialog.dismiss();
                    return;
                }

                // 設定目前評分
                setFridayScore(DetailMovieMainFragment.this, fridayScore);

                int contentId = getVideoContent(DetailMovieMainFragment.this).getContentId();
                int contentType = getVideoContent(DetailMovieMainFragment.this).getContentType();
                Bundle bundle = new Bundle();
                bundle.putInt("KEY_I_CONTENT_ID", contentId);
                bundle.putInt("KEY_I_CONTENT_TYPE", contentType);
                bundle.putInt("KEY_I_MARK_TYPE", 1);
                bundle.putDouble("KEY_D_ACTION", mFridayScore);
                sendMessage(MSG_REQUEST_MEMBER_MARK_API, bundle);

                if (isRecommendFriend) {
                    dialog.dismiss();
                    DetailMovieMainFragment.this.showRemindingCommentDialog();
                } else {
                    dialog.dismiss();
                    DetailMovieMainFragment.this.showMemberMarkNotifyView();
                }
            }

            @Override
            public void onRatingBarChanged(float rating) {

            }

            @Override
            public void onClickClose(Dialog dialog) {
                DetailMovieMainFragment.this.processStarRatingButton();
                dialog.dismiss();
            }

            @Override
            public void onDismiss(double fridayScore) {
            }
        });

        starRatingDialog.setAutoDismissMillSec(-1);
        starRatingDialog.setCanceledOnTouchOutside(true);
        starRatingDialog.setCancelable(true);
        starRatingDialog.show(getFragmentManager(), "StarRatingDialog");
    }

    private void processUserFeedbackEvent(int contentId, MediaInfo mediaInfo) {
        UserFeedbackDialog userFeedbackDialog = UserFeedbackDialog.newInstance();
        userFeedbackDialog.setDialogEventListener(new UserFeedbackDialog.DialogEventListener() {

            @Override
            public void onClickConfirm(Dialog dialog, int feedbackType, String feedbackMsg) {
                DetailPagePlayer detailPagePlayer = getDetailPagePlayer(DetailMovieMainFragment.this);
                if (detailPagePlayer == null) {
                    return;
                }

                UserFeedbackObject userFeedbackObject = detailPagePlayer.getUserFeedbackObject();
                userFeedbackObject.setFeedbackType(String.valueOf(feedbackType));
                userFeedbackObject.setFeedbackMsg(feedbackMsg);
            }

            @Override
            public void onClickClose(Dialog dialog) {
            }

            @Override
            public void onDismiss() {
                DetailMovieMainFragment.this.processGoogleScriptPlayerErrorEvent();
                triggerAliyunErrorProcessing(DetailMovieMainFragment.this);
                setErrorDialogShow(DetailMovieMainFragment.this, false);

                if (getDetailPagePlayer(DetailMovieMainFragment.this) != null) {
                    getDetailPagePlayer(DetailMovieMainFragment.this).showPosterViewLayout();
                }
            }
        });
        userFeedbackDialog.show(getChildFragmentManager(), "UserFeedbackDialog");
    }

    private void processYearAreaDurationLevel() {
        String year = mVideoContent.getYear();
        String area = mVideoContent.getArea();
        String duration = mVideoContent.getDuration();
        String rating = Utils.translateVideoRating(getContext(), mVideoContent.getRating());

        String formatString = null;
        if (mVideoContent.getContentType() == AppConstant.CONTENT_TYPE_MOVIE) {
            formatString = getString(R.string.detail_video_info_metadata_text);
        } else {
            formatString = getString(R.string.detail_video_info_drama_metadata_text);
        }

        String metadata = String.format(formatString, year, area, duration);
        mLevel.setText(rating);
        mMetadata.setText(metadata);
    }

    private void removeAutoPlay() {
        if (messageHandler != null) {
            messageHandler.removeMessages(MSG_EXECUTE_AUTO_PLAY_FLOW);
        }
    }

    private void removeTrailStreamingGetMessage() {
        if (messageHandler == null) {
            return;
        }

        messageHandler.removeMessages(8);
    }

    private void requestCDSMemberCommentApi(int contentId, int contentType, double fridayScore) {
        String uid = SharedPreferencesGetter.getCToken();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded;");
        headers.put("Authorization", uid);

        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT_WITH_PARAMS_WITH_CUSTOM_DOMAIN, "https://member-service.example/memberComment/get",
                new APIParams().setCDSMemberCommentParam(contentId, contentType), 3, true, 60000, headers) {
            @Override
            public void onFinish(APIResponse response) {

            }

            @Override
            public void onSuccess(APIResponse response) {
                Log.e(DetailMovieMainFragment.TAG, "response = " + response.getJsonData().toString());

                int status = response.getStatus();
                switch (status) {
                    case 200:
                        break;
                    default:
                        return;
                }

                try {
                    // get data
                    JSONObject data = response.getJsonData();
                    if (data == null) {
                        throw new Exception("Json Object is null.");
                    }

                    long commentId = data.optLong("commentId");

                    String textContent = "";
                    boolean isSpoiler = false;

                    if (commentId != -1) {
                        textContent = data.optString("textContent", "");
                        isSpoiler = data.optBoolean("isSpoiler", false);
                    }

                    APIParams apiParams = new APIParams().setUpdateCDSMemberCommentParam(contentId, contentType,
                            getVideoContent(DetailMovieMainFragment.this).getChineseName(), getVideoContent(DetailMovieMainFragment.this).getImageUrl(), fridayScore,
                            commentId, textContent, isSpoiler);
                    DetailMovieMainFragment.this.requestUpdateCDSMemberCommentApi(apiParams);
                } catch (Exception e) {
                    Log.e(DetailMovieMainFragment.TAG, "API(memberComment/get) Response failure : " + e.toString());
                }
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(DetailMovieMainFragment.TAG, "process API(memberComment/get) response occur a error. Error  = " + response.toString());
            }
        };
    }

    private void requestContentBookingApi(int contentId, int contentType, int action) {
        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "content/booking", new APIParams().setContentBookingParam(contentId, contentType, action)) {
            @Override
            public void onFinish(APIResponse response) {

            }

            @Override
            public void onSuccess(APIResponse response) {
                String tag = DetailMovieMainFragment.TAG;

                if (DetailMovieMainFragment.this.mFragmentCallback != null) {
                    // 標記狀態
                    boolean isBooking = (action == 1) ? true : false;

                    // 發送提醒訊息
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_S_MESSAGE", (isBooking) ? getString(R.string.booking_notify_view_text) : getString(R.string.cancel_booking_notify_view_text));
                    bundle.putBoolean("KEY_B_ENABLE", isBooking);
                    bundle.putInt("KEY_I_TYPE", 1);
                    DetailMovieMainFragment.this.mFragmentCallback.sendMessage(DetailMovieMainFragment.this.createMessage(DetailPagesMainActivity.MSG_NOTIFY_VIEW_SHOW, bundle));

                    Bundle bookingStatusBundle = new Bundle();
                    bookingStatusBundle.putBoolean("KEY_B_ENABLE", isBooking);
                    sendMessage(MSG_UI_UPDATE_BOOKING_VIEW, bookingStatusBundle);
                }
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(DetailMovieMainFragment.TAG, "process API(content/booking) response occur a error. Error  = " + response.toString());
            }
        };
    }

    /**
     * Request variety of content detail APi.
     *
     * @param contentId content id.
     * @param contentType content type.
     * @param bindId bind id, may be empty.
     * @param bindType bind type, may be empty.
     */
    private void requestContentGetApi(int contentId, int contentType, String bindId, String bindType) {
        APIParams params = new APIParams();
        // bindType decides first. A non-empty bindType always uses the four-argument form, even
        // when bindId is empty. bindId alone is sent only when bindType is empty.
        if(TextUtils.isEmpty(bindType)) {
            if(TextUtils.isEmpty(bindId)) {
                params.setContentGetParam(contentId, contentType);
            }else {
                params.setContentGetParam(contentId, contentType, bindId);
            }
        }else {
            params.setContentGetParam(contentId, contentType, bindId, bindType);
        }
        
        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "content/get", params) {
            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if(response == null) {
                        throw new JSONException("Response is null.");
                    }
                    
                    JSONObject jsonObject = response.getJsonData();
                    if(jsonObject == null) {
                        throw new JSONException("Json Object is null.");
                    }

                    if(!jsonObject.has("content")) {
                        throw new JSONException("Can't found Json Object key(content).");
                    }

                    JSONObject contentObject = jsonObject.optJSONObject("content");

                    /* get video content data from content api */
                    DetailMovieMainFragment.setVideoContent(DetailMovieMainFragment.this, new VideoContent(contentObject));

                    // Both the success and the failure paths send message 1 to the callback. This
                    // releases UI control in either case. The callback is checked for null because
                    // the fragment may not have one.
                    if(DetailMovieMainFragment.this.mFragmentCallback != null) {
                        /* Request UI free control to UI manage layer. */
                        DetailMovieMainFragment.this.mFragmentCallback.sendMessage(DetailMovieMainFragment.this.createMessage(DetailPagesMainActivity.MSG_PROGRESS_LOADING_HIDE, null));

                        /* Request show video detail to UI manage layer. */
                        Bundle data = new Bundle();
                        data.putParcelable("KEY_O_VIDEO_CONTENT", DetailMovieMainFragment.getVideoContent(DetailMovieMainFragment.this));
                        data.putInt("KEY_I_SRC_ID", 0);
                        // Message 3 is sent only after message 1 and only when the callback
                        // exists. The bundle carries the parsed content and a source id of 0.
                        DetailMovieMainFragment.this.mFragmentCallback.sendMessage(DetailMovieMainFragment.this.createMessage(DetailPagesMainActivity.MSG_UPDATE_VIDEO_CONTENT, data));
                    }

                    // The parsed content is pushed to the app-wide queue even when there is no
                    // callback.
                    AppController.getInstance().getQueue().push(DetailMovieMainFragment.getVideoContent(DetailMovieMainFragment.this));

                    DetailMovieMainFragment.this.sendMessage(MSG_UI_UPDATE_CONTENT_VIEW, null);
                    
                    // The cache flag is set only after a fully parsed response. Exception paths
                    // leave it untouched.
                    DetailMovieMainFragment.this.isCache = true;
                }catch (JSONException exception) {
                    if(DetailMovieMainFragment.this.mFragmentCallback != null) {
                        /* Request UI free control to UI manage layer. */
                        DetailMovieMainFragment.this.mFragmentCallback.sendMessage(DetailMovieMainFragment.this.createMessage(DetailPagesMainActivity.MSG_PROGRESS_LOADING_HIDE, null));
                    }

                    DetailMovieMainFragment.this.sendMessage(MSG_UI_SHOW_DIALOG_RESPONSE_PARSER_ERR, null);

                    Log.e(DetailMovieMainFragment.TAG, "process API(content/get) response occur a exception. Exception  = " + exception.toString());
                }
            }

            @Override
            public void onError(APIResponse response) {
                // An error with a null response is dropped silently: no log and no message 21.
                if(response == null) {
                    return;
                }

                Log.e(DetailMovieMainFragment.TAG, "process API(content/get) response occur a exception. Message  = " + response.getMessage());

                Bundle data = new Bundle();
                data.putInt("KEY_I_CODE", response.getCode());
                data.putInt("KEY_I_STATUS", response.getStatus());
                data.putString("KEY_S_ERR_MESSAGE", response.getMessage());
                // Message 21 forwards the server code, status and message to the handler for
                // display.
                DetailMovieMainFragment.this.sendMessage(MSG_UI_SHOW_DIALOG_RESPONSE_ERROR, data);
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    private void requestContentGetApiBySort(int contentId, int contentType, String paramsKey, String paramsValues, int currentIndex) {
        APIParams params = new APIParams();

        // The overload depends on which strings are set. An empty value with an empty key sends
        // neither. A key without a value sends only the key. A non-empty value always sends both,
        // even if the key is empty.
        if(TextUtils.isEmpty(paramsValues)) {
            if(TextUtils.isEmpty(paramsKey)) {
                // currentIndex is treated as 1-based and the request takes an offset of
                // currentIndex - 1 with a length of 1, so exactly one item is fetched. For
                // example, currentIndex 3 asks for offset 2, length 1. A currentIndex of 0 would
                // send an offset of -1.
                params.setContentGetParam(contentId, contentType, currentIndex - 1, 1);
            }else {
                params.setContentGetParam(contentId, contentType, paramsKey, currentIndex - 1, 1);
            }
        }else {
            params.setContentGetParam(contentId, contentType, paramsKey, paramsValues, currentIndex - 1, 1);
        }

        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "content/get", params) {
            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if(response == null) {
                        throw new JSONException("Response is null.");
                    }

                    JSONObject jsonObject = response.getJsonData();
                    if(jsonObject == null) {
                        throw new JSONException("Json Object is null.");
                    }

                    if(!jsonObject.has("content")) {
                        throw new JSONException("Can't found Json Object key(content).");
                    }

                    JSONObject contentObject = jsonObject.optJSONObject("content");

                    /* get video content data from content api */
                    DetailMovieMainFragment.setVideoContent(DetailMovieMainFragment.this, new VideoContent(contentObject));

                    /* set data to media */
                    DetailMovieMainFragment.setTargetMediaInfo(DetailMovieMainFragment.this, DetailMovieMainFragment.getVideoContent(DetailMovieMainFragment.this).toMediaInfo());

                    if(DetailMovieMainFragment.this.mFragmentCallback != null) {
                        /* Request UI free control to UI manage layer. */
                        DetailMovieMainFragment.this.mFragmentCallback.sendMessage(DetailMovieMainFragment.this.createMessage(DetailPagesMainActivity.MSG_PROGRESS_LOADING_HIDE, null));
                    }

                    // After the sorted item loads, playback starts as if the poster play icon had
                    // been tapped, passing null as the view.
                    DetailMovieMainFragment.this.mDetailPagePlayerListener.onPosterPlayIconClick(null);
                }catch (JSONException exception) {
                    if(DetailMovieMainFragment.this.mFragmentCallback != null) {
                        /* Request UI free control to UI manage layer. */
                        DetailMovieMainFragment.this.mFragmentCallback.sendMessage(DetailMovieMainFragment.this.createMessage(DetailPagesMainActivity.MSG_PROGRESS_LOADING_HIDE, null));
                    }

                    DetailMovieMainFragment.this.sendMessage(MSG_UI_SHOW_DIALOG_RESPONSE_PARSER_ERR, null);

                    Log.e(DetailMovieMainFragment.TAG, "process API(content/get) response occur a exception. Exception  = " + exception.toString());
                }
            }

            @Override
            public void onError(APIResponse response) {
                if(response == null) {
                    return;
                }

                Log.e(DetailMovieMainFragment.TAG, "process API(content/get) response occur a exception. Message  = " + response.getMessage());

                Bundle data = new Bundle();
                data.putInt("KEY_I_CODE", response.getCode());
                data.putInt("KEY_I_STATUS", response.getStatus());
                data.putString("KEY_S_ERR_MESSAGE", response.getMessage());
                DetailMovieMainFragment.this.sendMessage(MSG_UI_SHOW_DIALOG_RESPONSE_ERROR, data);
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }
    
    /**
     * Request Content Info
     */
    private void requestContentInfo(int contentId, int contentType) {
        // In CDN mode, the rating layout and comment count are hidden and no request is made. This
        // check runs before the content check.
        if(AppConfiguration.isCdn()) {
            mStarRatingLayout.setVisibility(ConstraintLayout.GONE);
            mCommentCountView.setVisibility(TextView.GONE);
            return;
        }

        // The views are hidden only when content exists but is empty. A null mVideoContent still
        // goes on to send message 6.
        if(mVideoContent != null && mVideoContent.isEmpty()) {
            mStarRatingLayout.setVisibility(ConstraintLayout.GONE);
            mCommentCountView.setVisibility(TextView.GONE);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("KEY_I_CONTENT_ID", contentId);
        bundle.putInt("KEY_I_CONTENT_TYPE", contentType);
        // Content id and type travel in a bundle under message 6 with a third argument of 0.
        sendMessage(MSG_REQUEST_MARK_GET, bundle, 0);
    }
    
    /**
     * Log a played recommendation.
     *
     * @param recommendId current recommend id.
     * @param recommendPage current recommend page.
     * @param contentId current content id.
     * @param contentType current content type.
     * @param contentPosition current content position.
     */
    private void requestLogRecommendPlayedApi(int recommendId, int recommendPage, String contentId, String contentType, String contentPosition){
        APIParams logRecommendPlayedParams = new APIParams().setLogRecommendPlayedParams(
                recommendId, recommendPage, contentId, contentType, contentPosition);

        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "recommend/logplayed", logRecommendPlayedParams) {

            @Override
            public void onSuccess(APIResponse response) {
            }

            @Override
            public void onError(APIResponse response) {
                if(response == null) {
                    return;
                }

                Log.e(DetailMovieMainFragment.TAG, "process API(recommend/logplayed) response occur a error. Error  = " + response.toString());
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }
    
    /**
     * Request member comment API
     * 
     * @param contentId content id.
     * @param contentType content type.
     * @param api 1 posts the comment id to the handler, 2 posts message 24 to the handler.
     */
    private void requestMemberCommentGet(int contentId, int contentType, int api){
        HashMap<String, String> headers = new HashMap<>();
        // The community endpoints send form-encoded bodies and the stored token as the
        // Authorization header. The same three lines repeat for each community call.
        headers.put("Content-Type", "application/x-www-form-urlencoded;");
        headers.put("Authorization", SharedPreferencesGetter.getCToken());
        
        APIParams memberCommentGetParams = new APIParams().setCDSMemberCommentParam(contentId, contentType);
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT_WITH_PARAMS_WITH_CUSTOM_DOMAIN, "https://community-api.example/memberComment/get", memberCommentGetParams, 3, true, 60000, headers) {
            @Override
            public void onSuccess(APIResponse response) {
                Log.e(DetailMovieMainFragment.TAG, "process API(memberComment/get) response success.");
                try {
                    if(response == null) {
                        throw new Exception("Response is null.");
                    }
                    
                    JSONObject jsonObject = response.getJsonData();
                    if(jsonObject == null) {
                        throw new Exception("Json Object is null.");
                    }
                    
                    // Stays -1 when the response has no commentId. In mode 1, message 23 then
                    // carries -1 as KEY_L_COMMENT_ID.
                    long commentId = -1;
                    if(jsonObject.has("commentId")) {
                        commentId = jsonObject.optLong("commentId");
                        if(DetailMovieMainFragment.this.mUserCommentObject != null) {
                            DetailMovieMainFragment.this.mUserCommentObject.setCommendId(commentId);
                        }
                    }
                    
                    if(jsonObject.has("textContent")) {
                        String commentText = jsonObject.optString("textContent");
                        if(DetailMovieMainFragment.this.mUserCommentObject != null) {
                            DetailMovieMainFragment.this.mUserCommentObject.setUserCommentText(commentText);
                        }
                    }
                    
                    if(jsonObject.has("isSpoiler")) {
                        boolean isSpoiler = jsonObject.optBoolean("isSpoiler");
                        if(DetailMovieMainFragment.this.mUserCommentObject != null) {
                            DetailMovieMainFragment.this.mUserCommentObject.setSpoiler(isSpoiler);
                        }
                    }
                    
                    // The success bit is set before the mode-specific message is posted. This lets
                    // the message handler see bit 2 when it runs.
                    DetailMovieMainFragment.this.memberCommentApiStatus |= 2;
                    
                    if(api == 1) {
                        if(DetailMovieMainFragment.this.messageHandler != null) {
                            Message message = new Message();
                            message.what = 23;
                            Bundle param = new Bundle();
                            param.putLong("KEY_L_COMMENT_ID", commentId);
                            message.setData(param);
                            DetailMovieMainFragment.this.messageHandler.sendMessage(message);
                        }
                    }else if(api ==2) {
                        if(DetailMovieMainFragment.this.messageHandler != null) {
                            DetailMovieMainFragment.this.messageHandler.sendEmptyMessage(MSG_UI_SHOW_COMMENT_DIALOG);
                        }
                    }
                }catch (Exception exception) {
                    // On a failed or malformed response, the rating button is processed with -1,
                    // the same value as a missing comment. This matches the onError path.
                    DetailMovieMainFragment.this.processRatingButton(-1L);
                    
                    // The comment failure bit is set before message 24, so its handler sees it.
                    DetailMovieMainFragment.this.memberCommentApiStatus |= 8;

                    if(api == 2) {
                        if(DetailMovieMainFragment.this.messageHandler != null) {
                            DetailMovieMainFragment.this.messageHandler.sendEmptyMessage(MSG_UI_SHOW_COMMENT_DIALOG);
                        }
                    }
                    
                    Log.e(DetailMovieMainFragment.TAG, "API(memberComment/get) Response failure : " + exception.toString());
                }
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(DetailMovieMainFragment.TAG, "API(memberComment/get) Response failure : " + response.toString());
                
                DetailMovieMainFragment.this.processRatingButton(-1L);
                
                DetailMovieMainFragment.this.memberCommentApiStatus |= 8;
                
                if(api == 2) {
                    if(DetailMovieMainFragment.this.messageHandler != null) {
                        DetailMovieMainFragment.this.messageHandler.sendEmptyMessage(MSG_UI_SHOW_COMMENT_DIALOG);
                    }
                }
            }

            @Override
            public void onFinish(APIResponse response) {
                
            }
        };
    }
    
    /**
     * Request member mark api
     *
     * @param contentId movie content id.
     * @param contentType movie content type.
     * @param markType mark type.
     * @param score mark score.
     */
    private void requestMemberMarkApi(int contentId, int contentType, int markType, double score) {
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "member/mark", new APIParams().setMemberMarkParam(contentId, contentType, markType, score)) {

            @Override
            public void onSuccess(APIResponse response) {
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(DetailMovieMainFragment.TAG, "process API(member/mark) response occur a error. Error  = " + response.toString());
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
        
        // Message 17 is sent as soon as the mark request is created, not when it completes, so it
        // fires even if the request later fails.
        sendMessage(MSG_UI_UPDATE_RATING_BUTTON, null);
        
    }
    
    /**
     * Request member profile api
     *
     * @param videoComment profile request parameter.
     */
    private void requestMemberProfileGet(String videoComment){
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded;");
        headers.put("Authorization", SharedPreferencesGetter.getCToken());

        APIParams memberCommentGetParams = new APIParams().setMemberProfileGetParam(videoComment);
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT_WITH_PARAMS_WITH_CUSTOM_DOMAIN, "https://community-api.example/memberProfile/get", memberCommentGetParams, 3, true, 60000, headers) {
            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if(response == null) {
                        throw new Exception("Response is null.");
                    }
                    
                    JSONObject jsonObject = response.getJsonData();
                    if(jsonObject == null) {
                        throw new Exception("Json Object is null.");
                    }
                    
                    if(jsonObject.has("avatarUrl")) {
                        String avatarUrl = jsonObject.optString("avatarUrl");
                        if(DetailMovieMainFragment.this.mUserCommentObject != null) {
                            DetailMovieMainFragment.this.mUserCommentObject.setUserImageUrl(avatarUrl);
                        }
                    }

                    if(jsonObject.has("displayName")) {
                        String displayName = jsonObject.optString("displayName");
                        if(DetailMovieMainFragment.this.mUserCommentObject != null) {
                            DetailMovieMainFragment.this.mUserCommentObject.setUserName(displayName);
                        }
                    }
                    
                    if(jsonObject.has("displayName")) {
                        String displayName = jsonObject.optString("displayName");
                        if(DetailMovieMainFragment.this.mUserCommentObject != null) {
                            DetailMovieMainFragment.this.mUserCommentObject.setUserName(displayName);
                        }
                    }
                    
                    // Bit 1 is set only after every present field is copied. A missing field is
                    // not treated as a failure.
                    DetailMovieMainFragment.this.memberCommentApiStatus |= 1;
                }catch (Exception exception) {
                    Log.e(DetailMovieMainFragment.TAG, "API(memberProfile/get) Response failure : " + exception.toString());
                    
                    // Any parse failure, including a null response or null JSON, sets bit 16.
                    DetailMovieMainFragment.this.memberCommentApiStatus |= 16;
                }
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(DetailMovieMainFragment.TAG, "API(memberProfile/get) Response failure : " + response.toString());
                
                DetailMovieMainFragment.this.memberCommentApiStatus |= 16;
                
            }

            @Override
            public void onFinish(APIResponse response) {
                // onFinish sends message 24 whatever the outcome. The comment request in mode 2
                // also sends 24 on success, parse failure and error, so one requestUserCommentApi
                // round posts 24 twice. Handlers for 24 need to read memberCommentApiStatus rather
                // than assume both requests are done.
                if(DetailMovieMainFragment.this.messageHandler != null) {
                    DetailMovieMainFragment.this.messageHandler.sendEmptyMessage(MSG_UI_SHOW_COMMENT_DIALOG);
                }
            }
        };
    }

    /**
     * Request change screen orientation.
     */
    private void requestScreenChange(int screenOrientation) {
        /* For media player */
        if(!Utils.isDeviceSW600(getActivity())) {
            // Only devices below the sw600 width react. Landscape means player full screen. On
            // wider devices this method does nothing, including no callback.
            boolean isPlayerFullScreen = false;
            if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                isPlayerFullScreen = true;
            }

            if(mDetailPagePlayer != null) {
                // Requires the fragment to be attached, because getActivity() supplies the decor
                // view that the player reparents into.
                ViewGroup view = (ViewGroup)getActivity().getWindow().getDecorView();
                mDetailPagePlayer.notifyScreenChanged(view, screenOrientation);
            }

            // Content is hidden while the player is full screen and shown again otherwise.
            if(isPlayerFullScreen == true) {
                /* hide all ui */
                coordinatorLayout.setVisibility(View.GONE);
            }else {
                coordinatorLayout.setVisibility(View.VISIBLE);
            }

            /* Notice fragment change screen is over */
            mOnFragmentNotification.onPlayerScreenChanged(isPlayerFullScreen);
        }
    }

    /**
     * Request Trial Streaming get api.
     *
     * @param contentId current playing content id.
     * @param contentType current playing content type.
     */
    private void requestTrialStreamingGetApi(int contentId, int contentType) {
        APIParams params = new APIParams().setTrialStreamingGetParams(contentId, 2, contentType);
        
        new APIManager(getContext(), 1, "trialStreaming/get", params) {
            @Override
            public void onSuccess(APIResponse response) {
                /* Return data to null. */
                if(response == null) {
                    // With a null response or null JSON, the request ends quietly. No playback or
                    // login prompt is shown.
                    return;
                }
                

                /* Parse TrailStreamingGetObject data. */
                JSONObject object = response.getJsonData();
                if(object == null) {
                    return;
                }
                
                DetailMovieMainFragment.setTargetTrailStreaming(DetailMovieMainFragment.this, new TrailStreamingGetObject(object));
                // The trial data updates the current target media info in place. The position
                // check and playback below use that updated object.
                DetailMovieMainFragment.getTargetTrailStreaming(DetailMovieMainFragment.this).updateMediaInfo(DetailMovieMainFragment.this.getContext(), DetailMovieMainFragment.getTargetMediaInfo(DetailMovieMainFragment.this));

                /* Video position should be 0 */
                if(DetailMovieMainFragment.getTargetMediaInfo(DetailMovieMainFragment.this).getVideoPositionSec() >= 180) {
                    DetailMovieMainFragment.getTargetMediaInfo(DetailMovieMainFragment.this).setVideoPositionSec(0);
                }

                // Check chromecast connect status.
                if(AppController.getInstance().getCastManager().isConnected()) {
                    if(DetailMovieMainFragment.getTargetMediaInfo(DetailMovieMainFragment.this).isEnableChromecast()) {
                        long videoPosition = -1;
                        if(DetailMovieMainFragment.getDetailPagePlayer(DetailMovieMainFragment.this) != null) {
                            // When a player exists, its -1 position is sent to the cast device as
                            // 0. When there is no player, videoPosition stays -1.
                            videoPosition = DetailMovieMainFragment.getDetailPagePlayer(DetailMovieMainFragment.this).getPosition() == -1 ? 0 : DetailMovieMainFragment.getDetailPagePlayer(DetailMovieMainFragment.this).getPosition();
                        }
                        AppController.getInstance().getCastManager().loadRemoteMedia(DetailMovieMainFragment.getTargetMediaInfo(DetailMovieMainFragment.this), videoPosition, true);

                        if (null != DetailMovieMainFragment.getDetailPagePlayer(DetailMovieMainFragment.this)) {
                            DetailMovieMainFragment.getDetailPagePlayer(DetailMovieMainFragment.this).setChromecastName(AppController.getInstance().getCastManager().getSelectedRouterName());
                            DetailMovieMainFragment.getDetailPagePlayer(DetailMovieMainFragment.this).showChromecastConnectionLayout();
                        }
                    }
                }else {
                    // With no cast session, the updated media info goes to local autoplay.
                    DetailMovieMainFragment.forwardExecuteAutoPlayVideo(DetailMovieMainFragment.this, DetailMovieMainFragment.getTargetMediaInfo(DetailMovieMainFragment.this));
                }
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(DetailMovieMainFragment.TAG, "process API(trialStreaming/get) response occur a error. " + "message  = " + response.getMessage());
                Log.e(DetailMovieMainFragment.TAG, "process API(trialStreaming/get) response occur a error. " + "code  = " + response.getCode());

                // On error, the player is closed and the ad finish event is handled, but only when
                // a player exists. Members are then offered payment; everyone else sees the login
                // view.
                if (DetailMovieMainFragment.getDetailPagePlayer(DetailMovieMainFragment.this) != null) {
                    DetailMovieMainFragment.getDetailPagePlayer(DetailMovieMainFragment.this).closePlayer();
                    DetailMovieMainFragment.handleFirebaseAdEventOnFinish(DetailMovieMainFragment.this);

                    if (DetailMovieMainFragment.isMemberScopeOf(DetailMovieMainFragment.this)) {
                        DetailMovieMainFragment.getDetailPagePlayer(DetailMovieMainFragment.this).showPayToContinuePlayLayout();
                    } else {
                        DetailMovieMainFragment.getDetailPagePlayer(DetailMovieMainFragment.this).showLoginViewLayout();
                    }
                }

            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }
    
    /**
     * Request CDS update member comment API
     *
     * @param apiParams API need params.
     */
    private void requestUpdateCDSMemberCommentApi(APIParams apiParams) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded;");
        headers.put("Authorization", SharedPreferencesGetter.getCToken());

        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT_WITH_PARAMS_WITH_CUSTOM_DOMAIN, "https://community-api.example/memberComment/update", apiParams, 3, true, 60000, headers) {
            @Override
            public void onSuccess(APIResponse response) {
                
                Log.e(DetailMovieMainFragment.TAG, "response = " + response.getJsonData());
                
                // Only an HTTP 200 status continues. Other statuses return without a log.
                if (response.getStatus() != 200) {
                    return;
                }

                /* Check data is null. */
                try {
                    if (response.getJsonData() == null) {
                        throw new Exception("Json Object is null.");
                    }

                } catch (Exception e) {
                    Log.e(DetailMovieMainFragment.TAG, "API(memberComment/update) Response failure : " + response.getMessage());
                }
            }
            
            @Override
            public void onError(APIResponse response) {
                Log.e(DetailMovieMainFragment.TAG, "process API(memberComment/update) response occur a error. Error  = " + response.toString());
            }
            
            @Override
            public void onFinish(APIResponse response) {
                
            }
        };
    }
    
    /**
     * Request member comment APIs.
     */
    private void requestUserCommentApi() {
        // init member comment status
        memberCommentApiStatus = 0;
        
        // mVideoContent must be non-null here, because its id and type are read directly.
        requestContentInfo(mVideoContent.getContentId(), mVideoContent.getContentType());
        
        // Mode 2 makes the comment request report through message 24 rather than message 23.
        requestMemberCommentGet(mVideoContent.getContentId(), mVideoContent.getContentType(), 2);
        
        // The profile request is sent with an empty parameter.
        requestMemberProfileGet("");
    }
    
    /**
     * Request comment list apis.
     *
     * @param contentId content id.
     * @param contentType content type.
     * @param startIndex page.
     * @param length page size.
     */
    private void requestVideoCommentListApi(int contentId, int contentType, int startIndex, int length) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded;");
        headers.put("Authorization", SharedPreferencesGetter.getCToken());
        
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT_WITH_PARAMS_WITH_CUSTOM_DOMAIN, "https://community-api.example/videoComment/list", new APIParams().setVideoCommentListParam(contentId, contentType, startIndex, length), 3, true, 60000, headers) {
            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if(response == null) {
                        throw new Exception("response is null.");
                    }
                    
                    JSONObject jsonObject = response.getJsonData();
                    if(jsonObject == null) {
                        throw new Exception("JSON Object is null.");
                    }
                    
                    // The tab count is updated only when the response carries count. An absent
                    // count leaves the tab unchanged.
                    if(jsonObject.has("count")) {
                        int commentCount = jsonObject.optInt("count");
                        DetailMovieMainFragment.this.setTabCommentCount(commentCount);
                    }
                }catch (Exception exception) {
                    Log.e(DetailMovieMainFragment.TAG, "Parser Exception (videoComment/list)= " + exception.toString());
                }
            }
            
            @Override
            public void onError(APIResponse response) {
                Log.e(DetailMovieMainFragment.TAG, "Request error (videoComment/list) = " + response.getMessage());
            }
            
            @Override
            public void onFinish(APIResponse response) {
                
            }
        };
    }

    /**
     * This starts autoplay. If the adult lock permission is already granted, it posts message 60
     * after delayTime ms. If not, it stores the delay and the flag on the permission object and
     * runs the permission check instead. The method does nothing when the permission object is
     * null.
     */
    private void sendAutoPlayMessage(int delayTime, boolean isIgnoreDecideMediaInfo) {

        if (null == mAutoPlayAdultPermission) {
            return;
        }

        if (mAutoPlayAdultPermission.isGrantPermission()) {
            // When checkChromecastStatus() returns true, no autoplay message is posted.
            if (checkChromecastStatus()) return;
            if (null != messageHandler) {
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putInt("KEY_I_DELAY_TIME", delayTime);
                msg.what = 60;
                msg.setData(b);
                messageHandler.sendMessageDelayed(msg, delayTime);
            }
        } else {
            // isIgnoreDecideMediaInfo is only used on this path. The granted path ignores it.
            mAutoPlayAdultPermission.setPlayStreamingDelay(delayTime);
            mAutoPlayAdultPermission.setIgnoreDecideMediaInfo(isIgnoreDecideMediaInfo);
            // The check is based on the content's adult category and R rating.
            mAutoPlayAdultPermission.check(mVideoContent.isAdultCategory(), mVideoContent.isRatedR(), false);
        }
    }

    /**
     * This logs a recommended play with the content's recommend ids and the event page id. It is
     * skipped when there is no content.
     */
    private void sendBigDataRequest() {

        if (null == mVideoContent) {
            return;
        }

        requestLogRecommendPlayedApi(
                mVideoContent.getContentId(),
                mVideoContent.getContentType(),
                mVideoContent.getRecommendId(),
                mVideoContent.getSrcRecommendId(),
                mEventPageId);
    }

    /**
     * This posts message 8 with the streaming id and content type after delayTime ms. Nothing is
     * sent while messageHandler is null.
     */
    private void sendTrailStreamingGetMessage(int contentId, int contentType, int delayTime) {

        if (null == messageHandler) {
            return;
        }

        Message msg = new Message();
        Bundle b = new Bundle();

        msg.what = 8;
        b.putInt("KEY_I_STREAMING_ID", contentId);
        b.putInt("KEY_I_CONTENT_TYPE", contentType);
        msg.setData(b);
        messageHandler.sendMessageDelayed(msg, delayTime);
    }

    private void setAdView() {

        if(null == getContext() ){
            return;
        }

        mAdView = AdBannerFactory.createAdView(
                getContext(),
                "ca-app-pub-0000000000000000/0000000000",
                AdSize.BANNER,
                new AdListener() {


                    @Override
                    public void onAdClicked() {
                        // Code to be executed when the user clicks on an ad.
                    }

                    @Override
                    public void onAdClosed() {
                        // Code to be executed when the user is about to return
                        // to the app after tapping on an ad.
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Code to be executed when an ad request fails.

                        DetailMovieMainFragment.this.mAdView.setTag(false);
                    }

                    @Override
                    public void onAdImpression() {
                        // Code to be executed when an impression is recorded
                        // for an ad.
                    }

                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                    }

                    @Override
                    public void onAdOpened() {
                        // Code to be executed when an ad opens an overlay that
                        // covers the screen.
                    }
                });

        // The tag is set to true before loadAd. A failure callback that fires during or after the
        // load can then flip it to false without being overwritten.
        mAdView.setTag(true);
        AdBannerFactory.loadAd(mAdView);

        Handler handler = new Handler(Looper.getMainLooper());
        // After 5000 ms the banner layout is shown or hidden according to the tag. If the ad has
        // neither loaded nor failed by then, the tag is still true and the layout is shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null == DetailMovieMainFragment.this.mAdView){
                    return;
                }

                // The tag is the success flag: it is true when the ad is created and false after
                // onAdFailedToLoad.
                if (((Boolean) DetailMovieMainFragment.this.mAdView.getTag())){
                    DetailMovieMainFragment.this.adViewLayout.setVisibility(View.VISIBLE);
                }else {
                    DetailMovieMainFragment.this.adViewLayout.setVisibility(View.GONE);
                }
            }
        }, 5000);
    }


    /**
     * The text, accessibility description and checked state are kept together. The method does
     * nothing before the button exists.
     */
    private void setBookingButtonChecked(boolean isBooking) {

        if (null == mBookingBtn) {
            return;
        }

        if (isBooking) {
            mBookingBtn.setText(getString(R.string.detail_booking_on));
            mBookingBtn.setContentDescription(getString(R.string.bookingBtnOn));
        } else {
            mBookingBtn.setText(getString(R.string.detail_booking_off));
            mBookingBtn.setContentDescription(getString(R.string.bookingBtnOff));
        }
        mBookingBtn.setChecked(isBooking);
    }

    private void setBookingButtonVisible(int visible) {

        if (null == mBookingLayout) {
            return;
        }

        mBookingLayout.setVisibility(visible);
    }

    /**
     * Like the booking button, but the collection texts are used while the booking descriptions
     * are reused.
     */
    private void setCollectionButtonChecked(boolean isCollection) {

        if (null == mCollectionBtn) {
            return;
        }

        if (isCollection) {
            mCollectionBtn.setText(getString(R.string.detail_collection_on));
            mCollectionBtn.setContentDescription(getString(R.string.bookingBtnOn));
        } else {
            mCollectionBtn.setText(getString(R.string.detail_collection_text));
            mCollectionBtn.setContentDescription(getString(R.string.bookingBtnOff));
        }
        mCollectionBtn.setChecked(isCollection);
    }

    private void setCollectionButtonVisible(int visible) {

        if (null == mCollectionLayout) {
            return;
        }

        mCollectionLayout.setVisibility(visible);
    }

    private void setCommentCount() {

        if (null == mVideoContent) {
            return;
        }

        // This requests the comment list from offset 0 with a size of 10 to get the comment count.
        requestVideoCommentListApi(
                mVideoContent.getContentId(),
                mVideoContent.getContentType(),
                0,
                10);
    }

    /**
     * Content type 1, or empty content, hides the first tab and opens the second page. All other
     * content opens the first page.
     */
    private void setDefaultTab() {

        if (null != mTabLayout &&
                (mVideoContent.getContentType() == AppConstant.CONTENT_TYPE_MOVIE || mVideoContent.isEmpty())) {
            mTabLayout.getTabAt(0).view.setVisibility(View.GONE);

            if (null != mViewPager) {
                mViewPager.setCurrentItem(1);
            }
        } else {

            if (null != mViewPager) {
                mViewPager.setCurrentItem(0);
            }
        }

        // This is cleared after the default tab is chosen, so later tab changes are not treated as
        // the default selection.
        isDefaultTabClick = false;
    }

    private void setDownloadButtonClick() {

        // Tapping the text forwards to the icon, so both views run the same download handler.
        mDownloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 會觸發下載事件
                if (null != getDownloadBtn(DetailMovieMainFragment.this)) {
                    getDownloadBtn(DetailMovieMainFragment.this).performClick();
                }
            }
        });

        mDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Users outside member scope get message 4 sent to the fragment callback, and no
                // download happens.
                if (!isMemberScopeOf(DetailMovieMainFragment.this)) {
                    if (null != DetailMovieMainFragment.this.mFragmentCallback) {
                        DetailMovieMainFragment.this.mFragmentCallback
                                .sendMessage(DetailMovieMainFragment.this.createMessage(DetailPagesMainActivity.MSG_REMINDING_LOGIN, null));
                    }
                } else {
                    if (null == getVideoContent(DetailMovieMainFragment.this)) {
                        return;
                    }

                    // Content type 1 downloads a single item from this page. Other types open
                    // DownloadGridActivity to choose items.
                    if (getVideoContent(DetailMovieMainFragment.this).getContentType() == AppConstant.CONTENT_TYPE_MOVIE){
                        // 點選下載事件
                        if (getDownloadBtn(DetailMovieMainFragment.this).getIconDownloadState().getValue() == 0) {
                            // 看是否可以下載

                            if (null == getVideoContent(DetailMovieMainFragment.this)) {
                                return;
                            }


                            // The DRM device identifier is sent with the request so the server can
                            // check the device.
                            String deviceId = SharedPreferencesGetter.getDRMUniqueIdentifier();
                            new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                                    "download/get",
                                    new APIParams().setDownloadGetParams(
                                            getVideoContent(DetailMovieMainFragment.this).getStreamingId(),
                                            getVideoContent(DetailMovieMainFragment.this).getStreamingType(),
                                            getVideoContent(DetailMovieMainFragment.this).getContentType(),
                                            deviceId)
                            ) {
                                @Override
                                public void onError(APIResponse response) {

                                    // The fragment may be detached when the response arrives.
                                    // Showing a dialog needs the activity and string resources.
                                    if (DetailMovieMainFragment.this.getActivity() == null) {
                                        return;
                                    }

                                    int resultCode = response.getCode();
                                    String message = response.getMessage();
                                    String title = "";


                                    // Every branch replaces the server's message with a local
                                    // string, so response.getMessage() is never what the user
                                    // sees. Only 1005 and 1015 set a title; all other codes leave
                                    // it empty. Codes 1003, 1007, 2038 and 2223 are listed beside
                                    // default and get the same "system busy" text as any unknown
                                    // code.
                                    switch (resultCode) {
                                        case 1005:
                                            title = DetailMovieMainFragment.this.getString(R.string.download_purchase_title);
                                            message = DetailMovieMainFragment.this.getString(R.string.download_purchase_msg);
                                            break;
                                        case 1006:
                                            message = DetailMovieMainFragment.this.getString(R.string.download_api_err_ip_invalid_text);
                                            break;
                                        case 1003:
                                        case 1007:
                                        case 2038:
                                        case 2223:
                                        default:
                                            message = DetailMovieMainFragment.this.getString(R.string.download_api_err_system_busy_text);
                                            break;
                                        case 2017:
                                        case 2161:
                                        case 2162:
                                        case 2300:
                                            message = DetailMovieMainFragment.this.getString(R.string.download_api_err_content_invalid_text);
                                            break;
                                        case 1015:
                                            title = DetailMovieMainFragment.this.getString(R.string.can_not_download);
                                            message = DetailMovieMainFragment.this.getString(R.string.download_purchase_msg_est);
                                            break;
                                    }

                                    boolean isPurchase = (resultCode == 1015)
                                            || (resultCode == 1005);

                                    // Only result codes 1015 and 1005 count as purchase cases.
                                    // They get a different dialog type, and their positive button
                                    // leads on to a purchase screen. Every other code gets a plain
                                    // notice dialog.
                                    int showDialogType = isPurchase ? 393216 : 131072;
                                    JSONObject data = response.getOriginalJsonData();
                                    int isSuspend = -1;

                                    if (data != null) {
                                        if (data.has("isSuspend")) {
                                            isSuspend = data.optInt("isSuspend");
                                        }
                                    }

                                    // This is an effectively final copy of isSuspend, so the
                                    // dialog listener below can capture it. It stays -1 when the
                                    // error body is null or has no "isSuspend" key.
                                    int finalIsSuspend = isSuspend;

                                    // The play limit flag is read once, when the error arrives,
                                    // and the dialog listener uses that value later.
                                    boolean isPlayLimit = getVideoContent(DetailMovieMainFragment.this).isPlayLimit();

                                    FDialog.newInstance(showDialogType)
                                            .setTitleText(title)
                                            .setMessageText(message)
                                            .setPositiveButtonText(DetailMovieMainFragment.this.getString(R.string.friday_dialog_confirm))
                                            .setNegativeButtonText(DetailMovieMainFragment.this.getString(R.string.friday_dialog_cancel))
                                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                                @Override
                                                public void onNegativeButtonClick(FDialog dialog) {
                                                    dialog.dismiss();
                                                }

                                                @Override
                                                public void onPositiveButtonClick(FDialog dialog) {

                                                    // Non-purchase dialogs skip this block, so their
                                                    // positive button only dismisses the dialog and
                                                    // resets the download icon.
                                                    if (isPurchase) {
                                                        String url = Utils.getDetailWebViewURL(
                                                                getVideoContent(DetailMovieMainFragment.this).getContentType(),
                                                                getVideoContent(DetailMovieMainFragment.this).getContentId());

                                                        if (TextUtils.isEmpty(url)) {
                                                            dialog.dismiss();
                                                        }

                                                        // With the in-app billing flag set, the purchase
                                                        // goes through PurchaseDetailActivity. Otherwise it
                                                        // opens the detail web page in InnerBrowser.
                                                        if (AppConfiguration.isGoogleIABFlag()) {
                                                            Intent intent = new Intent(DetailMovieMainFragment.this.getActivity(), PurchaseDetailActivity.class);
                                                            intent.putExtra("KEY_I_CONTENT_ID", 0);
                                                            intent.putExtra("KEY_I_IS_SUSPEND", finalIsSuspend);
                                                            intent.putExtra("KEY_S_CHINESE_NAME", getVideoContent(DetailMovieMainFragment.this).getChineseName());
                                                            intent.putExtra("KEY_I_IS_PLAY_LIMIT", isPlayLimit);

                                                            if (DetailMovieMainFragment.this.getActivity() != null) {
                                                                DetailMovieMainFragment.this.startActivity(intent);
                                                            }
                                                        } else {
                                                            Intent intent = new Intent(DetailMovieMainFragment.this.getActivity(), InnerBrowser.class);

                                                            intent.putExtra("INNER_BROWSER_URL", url);
                                                            intent.putExtra("INNER_BROWSER_TITLE", getVideoContent(DetailMovieMainFragment.this).getChineseName());

                                                            if (DetailMovieMainFragment.this.getActivity() != null) {
                                                                DetailMovieMainFragment.this.startActivity(intent);
                                                            }
                                                        }
                                                    }
                                                    dialog.dismiss();

                                                    // After any positive click the download button is
                                                    // unchecked, so a failed request leaves the icon in
                                                    // its idle state.
                                                    getDownloadBtn(DetailMovieMainFragment.this).setChecked(false);

                                                }

                                                @Override
                                                public void onDismiss() {

                                                }

                                                @Override
                                                public void onMoreActionButtonClick(FDialog dialog) {

                                                }
                                            })
                                            .show(DetailMovieMainFragment.this.getFragmentManager(), "FDialog");
                                }

                                @Override
                                public void onSuccess(APIResponse response) {

                                    // This returns early for the same reason, and also when the
                                    // response is null.
                                    if (DetailMovieMainFragment.this.getActivity() == null || response == null) {
                                        return;
                                    }

                                    JSONObject jsonObject = response.getJsonData();

                                    // The content can be gone by the time the response arrives,
                                    // and a missing JSON body leaves nothing to build a download
                                    // from.
                                    if (null == getVideoContent(DetailMovieMainFragment.this) || null == jsonObject) {
                                        return;
                                    }

                                    final DownloadInfo downloadInfo = new DownloadInfo(jsonObject);

                                    downloadInfo.setContentId(getVideoContent(DetailMovieMainFragment.this).getContentId());
                                    // The group id is set to the content id itself, so this movie
                                    // forms its own download group.
                                    downloadInfo.setContentGroupId(getVideoContent(DetailMovieMainFragment.this).getContentId());
                                    downloadInfo.setContentType(getVideoContent(DetailMovieMainFragment.this).getContentType());
                                    downloadInfo.setStreamingId(getVideoContent(DetailMovieMainFragment.this).getStreamingId());
                                    downloadInfo.setStreamingType(getVideoContent(DetailMovieMainFragment.this).getStreamingType());
                                    downloadInfo.setChineseName(getVideoContent(DetailMovieMainFragment.this).getChineseName());
                                    downloadInfo.setEnglishName(getVideoContent(DetailMovieMainFragment.this).getEnglishName());
                                    downloadInfo.setDuration(getVideoContent(DetailMovieMainFragment.this).getDuration());
                                    downloadInfo.setIsRLevel(getVideoContent(DetailMovieMainFragment.this).isRatedR());
                                    downloadInfo.setIsLust(getVideoContent(DetailMovieMainFragment.this).isAdultCategory());
                                    downloadInfo.setMirrorEnable(getVideoContent(DetailMovieMainFragment.this).getMirrorEnable());
                                    downloadInfo.setPaymentTagArray(getVideoContent(DetailMovieMainFragment.this).getPaymentTagList());
                                    downloadInfo.setImageUrl(ImageLoader.getImgUrl(getVideoContent(DetailMovieMainFragment.this).getStillImageUrl(), ImageLoader.HORIZONTAL_POSTER));

                                    // The DRM type follows the app's DRM configuration: 8 when
                                    // iswDrm() is true, 4 otherwise.
                                    if (AppConfiguration.iswDrm()) {
                                        downloadInfo.setDrmType(8);
                                    }else {
                                        downloadInfo.setDrmType(4);
                                    }

                                    final JSONArray jsonArray = jsonObject.optJSONArray("trackList");

                                    // A response without that array counts as having no tracks.
                                    final int count = jsonArray == null ? 0 : jsonArray.length();


                                    // When there are zero or one tracks, the task is added right
                                    // away with no audio name or code set. The language picker
                                    // appears only when there are two or more tracks.
                                    if (count <= 1) {
                                        DownloadManager dlm = AppController.getInstance().getDownloadManager();

                                        if (dlm != null) {
                                            dlm.addTask(downloadInfo);
                                        }
                                    } else {
                                        // The labels are built in trackList order, so the position
                                        // from the dialog indexes the same JSON array when the
                                        // audio code is read below.
                                        String[] array = new String[count];

                                        for (int i = 0; i < count; i++) {
                                            array[i] = jsonArray.optJSONObject(i).optString("chineseName");
                                        }

                                        SelectDialog.newInstance(SelectDialog.STYLE_CANCEL_ON_TOUCH_OUTSIDE)
                                                .setMessageText(DetailMovieMainFragment.this.getString(R.string.download_select_language_title))
                                                .setRadioArray(array)
                                                .setDialogCancelable(true)
                                                .setEventListener(new SelectDialog.DialogEventListener() {
                                                    @Override
                                                    public void onItemSelected(SelectDialog dialog, String item, int position, boolean isSelected) {

                                                        // The audio code comes from the track's
                                                        // "englishName", and the shown label from its
                                                        // "chineseName".
                                                        String audioCode = jsonArray.optJSONObject(position).optString("englishName");

                                                        downloadInfo.setAudioName(item);
                                                        downloadInfo.setAudioCode(audioCode);

                                                        DownloadManager dlm = AppController.getInstance().getDownloadManager();

                                                        if (dlm != null) {
                                                            dlm.addTask(downloadInfo);
                                                        }

                                                        dialog.dismiss();
                                                    }

                                                    @Override
                                                    public void onDismiss() {

                                                    }
                                                })
                                                .show(DetailMovieMainFragment.this.getFragmentManager(), SelectDialog.TAG);
                                    }
                                }

                                @Override
                                public void onFinish(APIResponse response) {

                                }
                            };



                        } else {
                            // The detail page player is closed and the poster shown before leaving
                            // for another screen.
                            if (null != getDetailPagePlayer(DetailMovieMainFragment.this)) {
                                // 移除正在播放的 player
                                getDetailPagePlayer(DetailMovieMainFragment.this).closePlayer();
                                getDetailPagePlayer(DetailMovieMainFragment.this).showPosterViewLayout();
                            }
                            // The Firebase ad event is handled before this page is left.
                            handleFirebaseAdEventOnFinish(DetailMovieMainFragment.this);
                            Intent intent = new Intent(getContext(), DownloadManagerActivity.class);
                            intent.putExtra("targetStreamingId", getVideoContent(DetailMovieMainFragment.this).getStreamingId());

                            if (getActivity() != null) {
                                getActivity().startActivity(intent);
                            }
                        }
                    } else {
                        // This does the same cleanup as the branch above before opening the grid
                        // screen.
                        if (null != getDetailPagePlayer(DetailMovieMainFragment.this)) {
                            // 移除正在播放的 player
                            getDetailPagePlayer(DetailMovieMainFragment.this).closePlayer();
                            getDetailPagePlayer(DetailMovieMainFragment.this).showPosterViewLayout();
                        }
                        handleFirebaseAdEventOnFinish(DetailMovieMainFragment.this);
                        Intent intent = new Intent(getActivity(), DownloadGridActivity.class);
                        intent.putExtra("videoContent", getVideoContent(DetailMovieMainFragment.this));

                        if (getActivity() != null) {
                            getActivity().startActivity(intent);
                        }
                    }
                }

                // The click is logged for every tap, including non-member taps and taps that
                // returned early above.
                FridayFirebaseAnalytics firebaseAnalytics = AppController.getInstance().getFirebaseAnalytics();

                if (firebaseAnalytics != null) {
                    firebaseAnalytics.onDetailPageClick(
                            "\u4e0b\u8f09",
                            getVideoContent(DetailMovieMainFragment.this).getChineseName(),
                            getVideoContent(DetailMovieMainFragment.this).getContentType(),
                            getVideoContent(DetailMovieMainFragment.this).isEmpty());
                }
            }
        });

        mDownloadBtn.setContentDescription(getString(R.string.downloadBtn));
    }

    public class DetailPagerTabFragmentAdapter extends FragmentPagerAdapter {

        private DetailPagerTabFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count follows the tab layout rather than mTabList, so pages and tabs stay
            // one-to-one; with no tab layout the pager shows nothing.
            return DetailMovieMainFragment.this.mTabLayout == null ? 0 :
                    DetailMovieMainFragment.this.mTabLayout.getTabCount();
        }

        @Override
        public Fragment getItem(int position) {
            return getTabFragment(position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return super.getItemPosition(object);
        }
    }

    private void setDownloadTextState(int visibility, DownloadState downloadState) {
        // All three views must be bound; before the view exists this is a no-op.
        if(mDownloadBtn == null || mDownloadText == null || mDownloadLayout == null) {
            return;
        }
        mDownloadLayout.setVisibility(visibility);
        // A null state still applies the visibility but leaves the text unchanged.
        if(downloadState == null) {
            return;
        }
        switch (downloadState.getIconState()){
            // State 0 keeps the current text color, unlike the other states, which all switch to
            // the same blue.
            case 0:
                mDownloadText.setText(getString(R.string.detail_download_none));
                break;
            case 1:
                mDownloadText.setText(getString(R.string.detail_download_completed));
                mDownloadText.setTextColor(Color.parseColor("#00A4DF"));
                break;
            case 768:
                mDownloadText.setText(getString(R.string.detail_download_downloading));
                mDownloadText.setTextColor(Color.parseColor("#00A4DF"));
                break;
            // Any icon state other than 0, 1 and 768 is shown as waiting.
            default:
                mDownloadText.setText(getString(R.string.detail_download_waiting));
                mDownloadText.setTextColor(Color.parseColor("#00A4DF"));
                break;
        }
    }

    private void setFAdManagerListener(FAdManager.AdManagerEventListener listener) {

        if (getFAdManager() == null) return;

        getFAdManager().setAdManagerEventListener(listener);
    }

    //依系統自動旋轉設定決定轉向
    private void setOrientationByDeviceRotateSetting() {

        if (getContext() == null) return;

        if (getContext().getResources() == null) return;

        /*
            判斷系統旋轉狀態是否允許
            若允許則根據sensor方向執行轉向
            若不允許則根據當前設備轉向執行為直向或橫向
         */
        if (autoRotateEnabled = Utils.isDeviceAutoRotate(getContext())) {

            Log.i(TAG, "setOrientationSensor 2");

            setOrientationSensor();

        } else if (getContext().getResources() != null &&
                getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            setOrientationSensorPortrait();

        } else {

            Log.i(TAG, "setOrientationSensorLandscape 2");

            setOrientationSensorLandscape();
        }
    }

    private void setOrientation(int requestOrientation) {

        if (getActivity() == null) return;

        getActivity().setRequestedOrientation(requestOrientation);
    }

    private void setRatingButtonChecked(boolean isChecked) {

        if (mRatingBtn == null) return;

        // The label always tracks the checked state, so callers change both through this method.
        if (isChecked) {

            mRatingBtn.setText(getString(R.string.user_comment_post_comment_already_text));

        } else {

            mRatingBtn.setText(getString(R.string.user_comment_post_comment_text));
        }

        mRatingBtn.setChecked(isChecked);
    }

    private void setRatingButtonVisible(int visibility) {

        // The layout and the button are shown or hidden together so the rating area never shows an
        // empty frame.
        if (mRatingLayout == null || mRatingBtn == null) return;

        mRatingLayout.setVisibility(visibility);

        mRatingBtn.setVisibility(visibility);
    }

    private void setShareButtonVisible(int visibility) {

        if (mShareLayout == null)
            return;

        mShareLayout.setVisibility(visibility);
    }

    private void setTabCommentCount(int count) {

        // Assumes the comment tab sits at index 3 in both the tab layout and mTabList; getTabAt
        // returns null if fewer tabs exist, and mTabList.get(3) throws, so this must only run
        // after createTabData has filled at least four tabs.
        TabLayout.Tab tab = mTabLayout.getTabAt(3);

        ContentTab contentTab = mTabList.get(3);

        String messageCount;

        // Counts of 100 or more collapse to one fixed label; smaller counts are formatted into the
        // string, for example 42 fills the less_than_hundred pattern with 42.
        if (count >= 100) {

            messageCount = getString(R.string.more_than_hundred);

        } else {

            messageCount = String.format(getString(R.string.less_than_hundred), count);
        }

        // The tab name is updated in the data object even when no custom view exists yet, so a
        // view created later by getCustomTabView picks up the new count.
        contentTab.tabName = getString(R.string.detail_tab_comment_text) + messageCount;

        // Tabs without a custom view keep the updated name only in mTabList; nothing is redrawn
        // here.
        if (tab.getCustomView() == null) return;

        CategoryTab categoryTab = (CategoryTab) tab.getCustomView();

        categoryTab.setTabData(contentTab);
    }

    private void setTabView(View view) {

        mTabLayout = view.findViewById(R.id.tabLayout);

        mTabList = new ArrayList<>();

        createTabData(mTabList);

        mTabLayout.setTabCallback(new FlexibleTabLayout.TabCallback() {
            @Override
            public View getCustomTabView(int index) {

                CategoryTab categoryTab = new CategoryTab(getContext(), R.layout.detail_page_tab);

                // A tab past the end of mTabList still gets an empty CategoryTab so the layout
                // never receives null.
                if (DetailMovieMainFragment.this.mTabList == null ||
                        DetailMovieMainFragment.this.mTabList.size() <= index) return categoryTab;

                categoryTab.setTabData(DetailMovieMainFragment.this.mTabList.get(index));

                // Content descriptions follow the same fixed tab order as the analytics names;
                // indexes above 4 get none.
                switch (index) {
                    case 0:
                        //集數
                        categoryTab.setContentDescription(getString(R.string.episode_btn));
                        break;
                    case 1:
                        //影片資訊
                        categoryTab.setContentDescription(getString(R.string.film_info_btn));
                        break;
                    case 2:
                        //相關影片
                        categoryTab.setContentDescription(getString(R.string.related_video_btn));
                        break;
                    case 3:
                        //評論
                        categoryTab.setContentDescription(getString(R.string.comment_tab_btn));
                        break;
                    case 4:
                        //相關推薦
                        categoryTab.setContentDescription(getString(R.string.related_recommend_btn));
                        break;
                }

                return categoryTab;
            }

            @Override
            public int getTabTotalCount() {
                return (DetailMovieMainFragment.this.mTabList == null) ? 0 : DetailMovieMainFragment.this.mTabList.size();
            }
        });

        TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                int position = tab.getPosition();

                // The bound uses the pager's current child count, so a tab whose page has not been
                // attached yet does not move the pager or log analytics.
                if (DetailMovieMainFragment.this.mViewPager != null &&
                        DetailMovieMainFragment.this.mViewPager.getChildCount() > position &&
                        position >= 0) {

                    // Switching without animation avoids scrolling through intermediate pages.
                    DetailMovieMainFragment.this.mViewPager.setCurrentItem(position, false);

                    // A selection made by the default tab, not by the user, stops here so it is
                    // not logged as a tab click.
                    if(getDefaultTabClick(DetailMovieMainFragment.this)) return;

                    FridayFirebaseAnalytics firebaseAnalytics = AppController.getInstance().getFirebaseAnalytics();
                    if (firebaseAnalytics != null){
                        String pageName = "";
                        // The analytics page names follow tab order 0 to 4 and must change
                        // together with createTabData and the content descriptions in
                        // getCustomTabView; other positions log an empty name.
                        switch (position){
                            case 0:
                                pageName = "tabClick_" + "集數";
                                break;
                            case 1:
                                pageName = "tabClick_" + "影片資訊";
                                break;
                            case 2:
                                pageName = "tabClick_" + "相關影音";
                                break;
                            case 3:
                                pageName = "tabClick_" + "評論";
                                break;
                            case 4:
                                pageName = "tabClick_" + "相關推薦";
                                break;
                        }
                        firebaseAnalytics.onDetailPageClick(pageName,
                                getVideoContent(DetailMovieMainFragment.this).getChineseName(),
                                getVideoContent(DetailMovieMainFragment.this).getContentType(),
                                getVideoContent(DetailMovieMainFragment.this).isEmpty()
                        );
                    }
                }

                // Collapsing the app bar runs for every selection, including the default one and
                // positions the pager rejected.
                if (DetailMovieMainFragment.this.appBar != null) {

                    DetailMovieMainFragment.this.appBar.setExpanded(false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                if (DetailMovieMainFragment.this.appBar != null) {

                    DetailMovieMainFragment.this.appBar.setExpanded(false);
                }
            }
        };

        mTabLayout.init(onTabSelectedListener);
    }

    private void setViewPager(View view) {

        mViewPager = view.findViewById(R.id.view_pager);

        if (mViewPager == null || mTabLayout == null) return;

        // An adapter already present means the view was rebuilt for an existing pager, so pages
        // are refreshed instead of attaching a second adapter and listener.
        if (mViewPager.getAdapter() == null) {

            mViewPager.setAdapter(new DetailPagerTabFragmentAdapter(getChildFragmentManager()));

            // Keeps every page but the current one alive off screen, so switching tabs never
            // recreates a page; with one tab this is 0, which ViewPager raises to its minimum of
            // 1.
            mViewPager.setOffscreenPageLimit(mTabLayout.getTabCount() - 1);

            // Mirrors pager swipes back into the tab layout; tab clicks drive the pager from
            // onTabSelected, giving a two-way link.
            mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));

        } else {

            updateFragment();
        }
    }

    private void showApiRequestFailureDialog() {

        String content = getString(R.string.api_response_parser_error);

        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                .setMessageText(content)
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
                })
                .show(getChildFragmentManager(), "FDialog");
    }

    private void showCommentApiRequestFailureDialog() {

        String content = getString(R.string.msg_check_in_fail_service);

        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                .setMessageText(content)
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
                })
                .show(getChildFragmentManager(), "FDialog");
    }

    private void showCommentCompletedNotifyView() {

        if (mFragmentCallback == null) return;

        Bundle bundle = new Bundle();

        bundle.putString("KEY_S_MESSAGE", getString(R.string.user_comment_thanks_your_comment_text));

        // The type and the message code 2 are read by the receiver of mFragmentCallback; both
        // notify views share code 2 and differ only in their bundle keys.
        bundle.putInt("KEY_I_TYPE", 0x0002);

        mFragmentCallback.sendMessage(createMessage(DetailPagesMainActivity.MSG_NOTIFY_VIEW_SHOW, bundle));
    }

    private void showCommentDialog() {

        if (mUserCommentObject == null) return;

        // Reading isPlaying assumes mDetailPagePlayer is set whenever a comment object exists; a
        // playing video marks the play list as finished before the dialog opens.
        if (!mUserCommentObject.hasFinalPlayList() && mDetailPagePlayer.isPlaying()) {

            mUserCommentObject.setHasFinalPlayList(true);
        }

        UserCommentDialog.newInstance(mUserCommentObject)
                .setDialogEventListener(new UserCommentDialog.UserCommentDialogEventListener() {
                    @Override
                    public void onCommit(UserCommentDialog dialog) {

                    }

                    @Override
                    public void onDialogSuccess(UserCommentDialog dialog, float score, boolean hasComment) {

                        dialog.dismiss();

                        //set rating button checked.
                        if (hasComment) {

                            applyRatingButtonChecked(DetailMovieMainFragment.this, false);

                        } else {

                            applyRatingButtonChecked(DetailMovieMainFragment.this, true);
                        }

                        // The score is stored before the star button is processed and the list
                        // reloaded, so both see the new value.
                        setFridayScore(DetailMovieMainFragment.this, score);

                        DetailMovieMainFragment.this.processStarRatingButton();

                        showCommentCompletedNotify(DetailMovieMainFragment.this);

                        // The comment page is refreshed only when it and the video content both
                        // exist; the list reload below runs either way.
                        if (getCommentFragment(DetailMovieMainFragment.this) != null &&
                                getVideoContent(DetailMovieMainFragment.this) != null) {

                            getCommentFragment(DetailMovieMainFragment.this).update(
                                    getVideoContent(DetailMovieMainFragment.this).getContentId(),
                                    getVideoContent(DetailMovieMainFragment.this).getContentType()
                            );
                        }

                        loadCommentList(DetailMovieMainFragment.this);
                    }

                    @Override
                    public void onDialogFailure(UserCommentDialog dialog, int commentCode, String message) {

                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onCancel(UserCommentDialog dialog) {

                        dialog.dismiss();
                    }
                })
                .show(getChildFragmentManager(), UserCommentDialog.TAG);
    }

    private void showMemberMarkNotifyView() {

        if (mFragmentCallback == null) return;

        Bundle bundle = new Bundle();

        bundle.putString("KEY_S_MESSAGE", getString(R.string.click_stars_to_rate_success));

        // This notice sets an enable flag instead of a type, unlike
        // showCommentCompletedNotifyView.
        bundle.putBoolean("KEY_B_ENABLE", true);

        mFragmentCallback.sendMessage(createMessage(DetailPagesMainActivity.MSG_NOTIFY_VIEW_SHOW, bundle));
    }

    private void showRemindTNPSDialog() {

        final Context context = getContext();
        final Activity activity = getActivity();

        if (context == null || activity == null) return;

        // The reminder block is set to -1 before the dialog shows, so it is recorded even if the
        // user never answers.
        SharedPreferencesSetter.setRemindTNPSBlock(-1);

        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                .setMessageText(getString(R.string.dialog_tnps_content_text))
                .setPositiveButtonText(getString(R.string.dialog_tnps_btn_positive_text))
                .setNegativeButtonText(getString(R.string.dialog_tnps_btn_Negative_text))
                .setDialogCancelable(false)
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(FDialog dialog) {

                        dialog.dismiss();

                        // The context and activity captured at the start are used so the browser
                        // opens even if the fragment detaches while the dialog is up.
                        Intent intent = new Intent(context, InnerBrowser.class);
                        intent.putExtra("INNER_BROWSER_URL", AppConfiguration
                                .GET_TNPS_URL(getLastWatchStreamingId()));
                        intent.putExtra("INNER_BROWSER_TITLE", context
                                .getString(R.string.web_view_tnps_title_text));
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog dialog) {

                        dialog.dismiss();
                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog dialog) {

                    }

                    @Override
                    public void onDismiss() {

                    }
                })
                .show(getFragmentManager(), "FDialog");
    }

    private void showRemindingCommentDialog() {

        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                .setPageViewContentDesc(getString(R.string.score_success_view))
                .setNegativeContentDesc(getString(R.string.cancelBtn))
                .setPositiveContentDesc(getString(R.string.commentBtn))
                .setDialogCancelable(true)
                .setTitleText(getString(R.string.user_comment_score_success))
                .setMessageText(getString(R.string.user_comment_reminding_comment_text))
                .setNegativeButtonText(getString(R.string.user_comment_next_time_text))
                .setPositiveButtonText(getString(R.string.user_comment_post_comment_text))
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(FDialog dialog) {

                        dialog.dismiss();

                        // Dismissal comes first so the dialog closes even when there is no video
                        // content to comment on.
                        if (getVideoContent(DetailMovieMainFragment.this) == null) return;

                        requestUserComment(DetailMovieMainFragment.this);
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog dialog) {

                        dialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog dialog) {

                    }
                }).show(getChildFragmentManager(), "FDialog");
    }

    /**
     * Rebuilds the whole page from mVideoContent. Returns early without a context or content, so
     * it is a no-op before attach or before data arrives. It assumes initView has already set
     * mTabLayout, mDetailPagePlayer, mTagLayout and the name views.
     */
    private void updateContentView() {
        if (getContext() == null) {
            return;
        }

        if (mVideoContent == null) {
            return;
        }

        if (mFragmentCallback != null) {
            mFragmentCallback.sendMessage(createMessage(DetailPagesMainActivity.MSG_PROGRESS_LOADING_HIDE, null));
        }

        // The comment object is reused across updates and refilled from the current content, so it
        // always reflects the latest title.
        if (mUserCommentObject == null) mUserCommentObject = new UserCommentObject();
        mUserCommentObject.setContentId(mVideoContent.getContentId());
        mUserCommentObject.setContentType(mVideoContent.getContentType());
        mUserCommentObject.setHasFinalPlayList(isUserWatched());
        mUserCommentObject.setChineseName(mVideoContent.getChineseName());
        mUserCommentObject.setImageUrl(mVideoContent.getImageUrl());

        if (AppConfiguration.isMember()) {
            requestContentInfo(mVideoContent.getContentId(), mVideoContent.getContentType());
            requestMemberCommentGet(mVideoContent.getContentId(), mVideoContent.getContentType(), 1);
        } else {
            processRatingButton(-1L);
        }

        // Tab index 3 is hidden for empty content and shown otherwise; getTabAt(3) assumes the tab
        // layout already holds at least four tabs.
        if (mVideoContent.isEmpty()) {
            mTabLayout.getTabAt(3).view.setVisibility(View.GONE);
        } else {
            requestCommentList();
            mTabLayout.getTabAt(3).view.setVisibility(View.VISIBLE);
        }

        // Any running playback is closed and the ad session is ended before the poster and
        // listener are reset, so an old player state never carries over to the new content.
        mDetailPagePlayer.closePlayer();

        processFirebaseAdEventOnFinish();
        getFAdManager().sendOnUserBreak();

        mDetailPagePlayer.setPosterImage(mVideoContent.getStillImageUrl());
        mDetailPagePlayer.setDetailPlayerListener(createDetailPagePlayerListener());
        if(appBar!= null) appBar.setExpanded(true);

        // Tags are cleared before being rebuilt; without this each update would append a second
        // set.
        mTagLayout.removeAllViews();
        processPropertyTag();
        processPaymentTag();

        processRecommendRate();
        processStarRating();
        processCollectionButton();
        processShareButton();
        processBookingButton();
        mChineseName.setText(mVideoContent.getChineseName());
        mEnglishName.setText(mVideoContent.getEnglishName());
        processYearAreaDurationLevel();
        boolean isPlayLimit = mVideoContent.isPlayLimit();
        Log.i(TAG,"isPlayLimit : "+isPlayLimit+" ,issDrm :"+SharedPreferencesGetter.issDrm());
        if (isPlayLimit) {
            mSonyLayout.setVisibility(View.VISIBLE);
            // On API 29 and above the limit text has its "540P" replaced with "720P"; below that
            // the layout's default text stays.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String origin = getContext().getString(R.string.sony_limit).replace("540P", "720P");
                mSonyTextView.setText(origin);
            }
        }

        // The AES limit layout is shown only when the content's play limitation is 1 and the
        // stored DRM flag is 1; every other combination gets the poster.
        if(mVideoContent.getPlayLimitation() == 1 && SharedPreferencesGetter.issDrm() == 1){
            mDetailPagePlayer.showSonyAESPlayLimitLayout();
        }else{
            mDetailPagePlayer.showPosterViewLayout();
        }

        processDownloadIcon();

        // The tabs are rebuilt first and isDefaultTabClick is set before setDefaultTab, so the
        // default tab selection is treated as the default click.
        setViewPager(mInflaterView);
        isDefaultTabClick = true;
        setDefaultTab();

        VideoContentQueue queue = AppController.getInstance().getQueue();
        int action = queue.getDetailAction();
        boolean autoPlayFromAction = false;
        // A pending detail action of -1 means none is queued, and only then may autoplay start
        // below.
        if(action == -1){
            autoPlayFromAction = true;
        }else{
            autoPlayFromAction = false;
        }
        FridayFirebaseAnalytics analytics;
        // Each handled action except 5 resets the queue to -1, so it runs once. Action 5 is left
        // queued, so it stays pending across later updates.
        switch (action) {
            case 0:
                queue.setDetailAction(-1);
                break;
            case 1:
            case 2:
                updateFinalPlayList();
                checkDownloader(true, mTargetMediaInfo);
                queue.setDetailAction(-1);
                break;
            case 3:
                if (messageHandler != null)
                    messageHandler.sendEmptyMessage(MSG_UI_UPDATE_REMIND_RATING);
                queue.setDetailAction(-1);
                break;
            case 4:
                checkDownloader(true, mVideoContent.toMultiViewInfo());
                queue.setDetailAction(-1);
                break;
            case 5:
                if(mDetailPagePlayer != null){
                    if (isMemberScope()) mDetailPagePlayer.showPayToContinuePlayLayout();
                    else mDetailPagePlayer.showLoginViewLayout();
                }
                break;
        }

        analytics = AppController.getInstance().getFirebaseAnalytics();
        if (analytics != null) {
            analytics.onDetailPageView(mVideoContent.getChineseName(), mVideoContent.getContentType(), mVideoContent.isEmpty());
        }
        // Empty content stops here: no autoplay, only the poster view.
        if (mVideoContent.isEmpty()) {
            if (mDetailPagePlayer != null) mDetailPagePlayer.showPosterViewLayout(false);
            return;
        }

        if(!checkAutoPlayContentCondition()) return;
        // Autoplay needs no queued action, the content and user conditions, and the user's
        // autoplay setting; all four must hold.
        if(autoPlayFromAction && checkAutoPlayUserCondition() && SharedPreferencesGetter.getAutoPlayEnableUser()) {
            executeAdultPermission(true);
        }
    }

    /**
     * Skipped when there is no content yet or the download icon view is absent.
     */
    private void updateDownloadIconUI(DownloadState state) {
        if (mVideoContent == null) return;
        if (mDownloadBtn != null) {
            mDownloadBtn.setDownloadState(state);
            setDownloadTextState(0, state);
        }
    }


    /**
     * Types 2 to 4 follow the drama path, which starts from the last watched or the first episode.
     * Type 1 uses the plain media info. Any other type leaves mTargetMediaInfo unchanged.
     */
    private void updateFinalPlayList() {
        if (mVideoContent == null) return;
        int type = mVideoContent.getContentType();
        switch (type) {
            case AppConstant.CONTENT_TYPE_MOVIE:
                mTargetMediaInfo = mVideoContent.toMediaInfo();
                break;
            case AppConstant.CONTENT_TYPE_DRAMA:
            case AppConstant.CONTENT_TYPE_ANIMATE:
            case AppConstant.CONTENT_TYPE_VARIETY_SHOW:
                updateFinalPlayListByDrama();
                break;
        }
    }

    /**
     * The last watched entry, item 0 of the final-play list, takes priority. Without one, it falls
     * back to the first episode. With neither list, mTargetMediaInfo stays the title-level info.
     */
    private void updateFinalPlayListByDrama() {
        ArrayList<FinalPlay> finalPlayList = mVideoContent.getFinalPlaysList();
        mTargetMediaInfo = mVideoContent.toMediaInfo();

        if (finalPlayList == null || finalPlayList.size() == 0) {
            ArrayList<Episode> episodes = mVideoContent.getEpisodeList();
            if (episodes == null || episodes.size() == 0) return;
            Episode episode = episodes.get(0);
            mTargetMediaInfo.updateEpisodeInfo(episode);
        } else {
            FinalPlay finalPlay = finalPlayList.get(0);

            String duration = finalPlay.getDuration();
            String name = finalPlay.getEpisodeName();
            int streamingId = finalPlay.getStreamingId();
            int streamingType = finalPlay.getStreamingType();

            mTargetMediaInfo.setStreamingId(streamingId);
            mTargetMediaInfo.setStreamingType(streamingType);
            mTargetMediaInfo.setDuration(duration);
            mTargetMediaInfo.setEpisodeName(name);
        }
    }

    /**
     * Pushes the current content to whichever tab fragments have been created; tabs not built yet
     * are skipped.
     */
    private void updateFragment() {
        if (mVideoContent == null) return;

        if (episodeFragment != null) episodeFragment.update(mVideoContent);
        if (infoFragment != null) infoFragment.update(mVideoContent);
        if (aboutMediaFragment != null) aboutMediaFragment.update(mVideoContent);
        if (aboutRecommendFragment != null) aboutRecommendFragment.update(mVideoContent);
        if (commentFragment != null) commentFragment.update(mVideoContent);
    }

    /**
     * The stop time is a string. A value such as "125" sets the position to 125 s. A non-numeric
     * value is logged and leaves the position untouched.
     */
    private void updateWatchingProgress(MediaInfo info) {
        if (mVideoContent == null) return;
        if (info == null) return;
        ArrayList<FinalPlay> finalPlaysList = mVideoContent.getFinalPlaysList();
        if (finalPlaysList == null) return;
        if (finalPlaysList.size() == 0) return;

        FinalPlay finalPlay = finalPlaysList.get(0);
        try {
            int stopTime = Integer.parseInt(finalPlay.getStopTime());
            info.setVideoPositionSec(stopTime);
        } catch (Exception e) {
            Log.e(TAG, "Parser video position occur an exception , Exception =  " + e.toString());
        }
    }

    public void checkDramaEpisodeWatchProgress(MediaInfo info) {
        String streamingCpId = "";
        streamingCpId = getFAdManager().getAdCpId();
        // ContinuePlayVideoIntent checks the watch progress and asks whether to continue.
        new ContinuePlayVideoIntent(this, true, getContext(), info, isStopDownload, streamingCpId, info);
    }


    /**
     * While downloads run, the user picks keep or pause, which is recorded in isStopDownload
     * before the progress check. Both buttons continue playback; only that flag differs. Returns
     * without playing if the activity is gone.
     */
    public void autoPlayCheckDownloader(MediaInfo info, boolean isShortStreaming) {
        boolean hasDownloading = AppController.getInstance().getDownloadManager().isQueueRunning();
        if (hasDownloading) {
            if (getActivity() == null) return;
            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                    .setMessageText(getString(R.string.download_stop_reminding_text))
                    .setPositiveButtonText(getString(R.string.keep_downloading))
                    .setNegativeButtonText(getString(R.string.pause_download))
                    .setDialogEventListener(new DetailMovieMainFragmentDownloadListener(this, isShortStreaming, info))
                    .show(getFragmentManager(), "FDialog");

        } else {
            isStopDownload = false;

            if (isShortStreaming) {
                autoPlayShortStreamingCheckWatchProgress(info);
            } else {
                autoPlayCheckWatchProgress(info);
            }
        }
    }

    /**
     * Same prompt as autoPlayCheckDownloader, but skipped when isCheckDownloader is set. The
     * playVideo branches differ only in the watch-progress flag passed on.
     */
    public void checkDownloader(boolean isCheckWatchProgress, MediaInfo info) {
        boolean hasDownloading = AppController.getInstance().getDownloadManager().isQueueRunning();

        // Ask whether to keep downloading before playing, unless already confirmed
        if (hasDownloading && !isCheckDownloader) {
            if (getActivity() == null) return;
            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                    .setMessageText(getString(R.string.download_stop_reminding_text))
                    .setPositiveButtonText(getString(R.string.keep_downloading))
                    .setNegativeButtonText(getString(R.string.pause_download))
                    .setDialogEventListener(new DownloadConfirmListener(this, isCheckWatchProgress, info))
                    .show(getFragmentManager(), "FDialog");

        } else {
            isStopDownload = false;

            if (isCheckWatchProgress) {
                playVideo(true, info);
            } else {
                playVideo(false, info);
            }
        }
    }


    /**
     * Asks whether to resume only when the media info requests a reminder; otherwise playback
     * starts from the beginning.
     */
    public void checkMovieWatchProgress(MediaInfo mediaInfo) {
        if (mediaInfo.isNeedReminding()) {
            FDialog.newInstance(FDialog.STYLE_CANCEL_ON_TOUCH_OUTSIDE | FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                    .setTitleText(mediaInfo.getChineseName())
                    .setMessageText(getString(R.string.continue_play_reminding_text))
                    .setPositiveButtonText(getString(R.string.continue_play_continue_play_text))
                    .setNegativeButtonText(getString(R.string.continue_play_replay_text))
                    .setPageViewContentDesc(getString(R.string.alert_view))
                    .setPositiveContentDesc(getString(R.string.playContinueBtn))
                    .setNegativeContentDesc(getString(R.string.playResetBtn))
                    .setMessageTextContentDesc(getString(R.string.alert_text))
                    .setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onPositiveButtonClick(FDialog dialog) {
                            dialog.dismiss();
                            playVideoContinue(mediaInfo);
                        }

                        @Override
                        public void onNegativeButtonClick(FDialog dialog) {
                            dialog.dismiss();
                            playVideoFromStart(mediaInfo);
                        }

                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onMoreActionButtonClick(FDialog dialog) {

                        }
                    }).show(getFragmentManager(), "FDialog");
        } else {
            playVideoFromStart(mediaInfo);
        }
    }

    /**
     * Playback is reset to sensor orientation before closing. An idle player is closed with the
     * content's final-play list, so that watch state goes along with it.
     */
    public void finish() {
        if (mDetailPagePlayer != null) {
            if (Utils.isVerticalDisplay()) setOrientationSensorPortrait();
            else {
                Log.i(TAG,"setOrientationSensor 10");
                setOrientationSensor();
            }

            if (mDetailPagePlayer.isPlaying() || mDetailPagePlayer.isPause()) {
                mDetailPagePlayer.closePlayer();
            } else {
                if (mVideoContent != null) {
                    MediaInfo info = mVideoContent.toMediaInfo();
                    info.updateFinalPlayList(mVideoContent.getFinalPlaysList());
                    mDetailPagePlayer.closePlayer(info);
                } else {
                    mDetailPagePlayer.closePlayer();
                }
            }
        }
        processFirebaseAdEventOnFinish();
        getFAdManager().sendOnUserBreak();
    }

    /**
     * Recomputes the target before reading it; returns 0 when no target media info exists.
     */
    public int getLastWatchStreamingId() {
        updateFinalPlayList();
        return mTargetMediaInfo == null ? 0 : mTargetMediaInfo.getStreamingId();
    }

    /**
     * Tab ids are 0 for episodes, 1 for info, 2 for about media, 3 for comments and 4 for
     * recommendations. Each call creates a new fragment and replaces the stored reference. Unknown
     * ids return null.
     */
    public Fragment getTabFragment(int position) {
        Fragment fragment;
        switch (mTabList.get(position).id) {
            case 0:
                episodeFragment = EpisodeFragment.newInstance(mVideoContent);
                episodeFragment.setOnEpisodeEventListener(getEpisodeEventListener());
                fragment = episodeFragment;
                break;
            case 1:
                infoFragment = InfoFragment.newInstance(mVideoContent);
                infoFragment.setOnInfoEventListener(getInfoEventListener());
                fragment = infoFragment;
                break;
            case 2:
                aboutMediaFragment = AboutMediaFragment.newInstance(mVideoContent);
                aboutMediaFragment.setOnAboutMediaEventListener(getAboutMediaEventListener());
                fragment = aboutMediaFragment;
                break;
            case 3:
                commentFragment = CommentFragment.newInstance(mVideoContent.getContentId(), mVideoContent.getContentType());
                commentFragment.setOnCommentFragmentEvent(getCommentEventListener());
                fragment = commentFragment;
                break;
            case 4:
                aboutRecommendFragment = AboutRecommendFragment.newInstance(mVideoContent);
                aboutRecommendFragment.setOnAboutRecommendEventListener(getAboutRecommendEventListener());
                fragment = aboutRecommendFragment;
                break;
            default:
                fragment = null;
        }
        return fragment;
    }

    /**
     * True only when the content is multi-view, multi-view is enabled in settings and the white
     * flag is off.
     */
    public boolean isMultiViewContent() {
        boolean isMultiView = false;
        if (mVideoContent == null) return isMultiView;
        boolean isContentMultiView = mVideoContent.isMultiView();
        boolean isConfigMultiView = SharedPreferencesGetter.getIsMultiView();
        boolean isWhite = SharedPreferencesGetter.getIsWhite();
        if (isContentMultiView && isConfigMultiView && !isWhite)
            isMultiView = true;
        return isMultiView;
    }


    /*--- Orientation ---*/
    public void notifyOnWindowFocusChanged(boolean hasFocus) {
        if (mDetailPagePlayer == null) return;
        // Display modes -1 and 0 only. Orientation follows the device setting only while playing,
        // unlocked, and not set manually.
        if (SharedPreferencesGetter.getDisplayMode() == -1 || SharedPreferencesGetter.getDisplayMode() == 0) {
            if (hasFocus && mDetailPagePlayer.isPlaying() && !mDetailPagePlayer.isPlayerControllerLock() && !isOrientationManually) {
                setOrientationByDeviceRotateSetting();
            }
        }
    }

    public void notifyScreenRotateCompleted() {
        checkDeviceAutoRotate();
        disableOrientationListener();
    }

    /*--- Fragment 生命週期 ---*/

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isOnAttach = true;
        mFragmentCallback = (FragmentCallback) context;
        mOnFragmentNotification = (OnFragmentOrientationListener) context;
    }

    @Override
    public void onClick(View view) {
        // The return value is discarded.
        SharedPreferencesGetter.getScope();
        switch (view.getId()) {
            case R.id.playIcon:
                sendBigDataRequest();
                goPlayStreamingFlow();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int newDeviceOrientation = newConfig.orientation;
        // Both orientation strings below are built but never used.
        int configurationOrientation = getContext().getResources().getConfiguration().orientation;

        String currentDeviceOrientation = " onConfigurationChanged new orientation = " + newDeviceOrientation;
        String deviceConfigurationOrientation = " onConfigurationChanged onConfiguration = " + configurationOrientation;

        // Player settings are cleared on every configuration change before the screen mode is
        // reapplied. Mode 1 keeps the stored fullscreen state; other modes follow the new
        // orientation.
        if(mDetailPagePlayer != null) mDetailPagePlayer.closePlayerAllSetting();

        int mode = SharedPreferencesGetter.getDisplayMode();
        if (mode == 1) requestScreenChange(mIsFullScreen);
        else requestScreenChange(newDeviceOrientation);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            mContentId = bundle.getInt("KEY_I_CONTENT_ID");
            mContentType = bundle.getInt("KEY_I_CONTENT_TYPE");
            // A missing recommend id defaults to "-1".
            mRecommendId = bundle.getString("KEY_S_RECOMMEND_ID", "-1");
            mEventPageId = bundle.getString("KEY_S_EVENT_PAGE_ID", null);
            mVideoContent = bundle.getParcelable("KEY_O_VIDEO_CONTENT");
            mSort = bundle.getInt("KEY_I_SORT");
        }

        mUerFeedbackEvent = new UserFeedbackEvent(getContext());

        // Drops any messages queued by an earlier instance so that none act on this new one.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        int mOrientation = getResources().getConfiguration().orientation;

        mInflaterView = inflater.inflate(R.layout.detail_movie_info_layout, container, false);
        initView(mInflaterView);

        createAdultLockPermission();

        // Content is requested only while this fragment is visible and not cached. Message 0
        // fetches by id; message 99 reuses content passed in the arguments.
        if (getUserVisibleHint()) {
            if (!isCache) {
                if (mVideoContent == null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("KEY_I_CONTENT_ID", mContentId);
                    bundle.putInt("KEY_I_CONTENT_TYPE", mContentType);
                    bundle.putString("KEY_S_RECOMMEND_ID", mRecommendId);

                    // The event page id is passed on only when non-empty.
                    if (!TextUtils.isEmpty(mEventPageId)) {
                        bundle.putString("KEY_S_EVENT_PAGE_ID", mEventPageId);
                    }

                    sendMessage(MSG_REQUEST_CONTENT_GET_API, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("KEY_O_VIDEO_CONTENT", mVideoContent);
                    sendMessage(MSG_UI_VIDEO_CONTENT_UPDATED, bundle);
                }
            }
        }
        isViewCreated = true;

        return mInflaterView;
    }

    @Override
    public void onDestroy() {
        if (getFAdManager() != null) {
            getFAdManager().destroy();
        }

        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        // The handler is nulled after its queue is cleared; every use checks for null, so late
        // posts are dropped.
        messageHandler = null;
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        isOnAttach = false;
        // The callback is cleared on detach; callers check it for null before sending.
        mFragmentCallback = null;
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    public void onKeyDown(int keyCode, KeyEvent event){
        if(mDetailPagePlayer != null){
            // Only volume keys are forwarded to the player.
            if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP){
                mDetailPagePlayer.onKeyDown(keyCode,event);
            }
        }
    }

    @Override
    public void onPause() {

        if (getFAdManager() != null) {
            getFAdManager().pause();
        }
        // The member scope is captured at pause, presumably to be compared on resume.
        pauseMemberScope = isMemberScope();
        super.onPause();
    }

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
        bundle.putInt("KEY_I_REQUEST_CODE", AppConstant.ACTIVITY_REQUEST_CODE_UI_PLAYER);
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
            new DownloadAdultLockPermission(this, mVideoContent.isAdultCategory(), mVideoContent.isRatedR(), mediaInfo.isPreview(), mediaInfo);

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
            mFragmentCallback.sendMessage(createMessage(DetailPagesMainActivity.MSG_REMINDING_LOGIN, bundle));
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
            new NonDownloadAdultLockPermission(this, mVideoContent.isAdultCategory(), mVideoContent.isRatedR(), true, mediaInfo);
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
                if (mediaInfo.getContentType() == AppConstant.CONTENT_TYPE_MOVIE) {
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
        new DetailPlayIntentSecond(this, true, false, getContext(), mediaInfo, isStopDownload, cpId, mediaInfo);

    }

    /**
     * Same as playVideoFromStart's sibling, but starts at the beginning.
     */
    public void playVideoFromStart(MediaInfo mediaInfo) {
        String cpId = getFAdManager().getAdCpId();
        new DetailPlayIntentFirst(this, false, false, getContext(), mediaInfo, isStopDownload, cpId, mediaInfo);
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
            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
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
                                DetailMovieMainFragment.this.processFirebaseAdEventOnFinish();
                                // auto play -> start
                                DetailMovieMainFragment.this.playStreamingStart(0, true);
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
                sendMessage(MSG_REQUEST_CONTENT_GET_API, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putParcelable("KEY_O_VIDEO_CONTENT", mVideoContent);
                sendMessage(MSG_UI_VIDEO_CONTENT_UPDATED, bundle);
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
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "member/mark", new APIParams().setMemberMarkParam(contentId, contentType, sort, mark)) {
            @Override
            public void onSuccess(APIResponse apiResponse) {
                // The result is delivered only while a FragmentCallback is attached. Message 2
                // goes to the host and message 15 is sent locally with the same enable flag.
                if (DetailMovieMainFragment.this.mFragmentCallback != null) {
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
                    DetailMovieMainFragment.this.mFragmentCallback
                            .sendMessage(DetailMovieMainFragment.this.createMessage(DetailPagesMainActivity.MSG_NOTIFY_VIEW_SHOW, bundle));

                    Bundle bundle2 = new Bundle();
                    bundle2.putBoolean("KEY_B_ENABLE", enable);
                    DetailMovieMainFragment.this.sendMessage(MSG_UI_UPDATE_COLLECTION_VIEW, bundle2);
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
                DetailMovieMainFragment.this.sendAutoPlayMessage(playProgressTime, isResumePlay);
            }

            @Override
            public void requestFridayAdOnFailure() {
                DetailMovieMainFragment.this.sendAutoPlayMessage(playProgressTime, isResumePlay);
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
        int contentId = AppConstant.CONTENT_TYPE_MOVIE == mediaInfo.getContentType() ? mediaInfo.getContentId() : mediaInfo.getContentGroupId();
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
                FDialog.newInstance(FDialog.STYLE_CANCEL_ON_TOUCH_OUTSIDE | FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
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
            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                    .setMessageText(getString(R.string.download_stop_reminding_text))
                    .setPositiveButtonText(getString(R.string.keep_downloading))
                    .setNegativeButtonText(getString(R.string.pause_download))
                    .setDialogEventListener(new MultiViewDownloadConfirmListener(this, isResumePlay, multiViewInfo))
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

    /**
     * Requests a fresh media token for auto play; the constructor starts the request. The
     * list-form success goes to processMediaToken, and the other success forms do nothing here.
     * isStopDownload is read at construction time, so later changes do not affect a request
     * already made.
     */
    private void autoPlayCheckContinuePlay(MediaInfo info) {
        new PlayVideoIntent(true, false, getContext(), info, isStopDownload) {
            @Override
            public void onUpdateMediaTokenSuccess(Intent intent) {
            }

            @Override
            public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> arrayList, int index) {
                processMediaToken(info, arrayList, index);
            }

            @Override
            public void onUpdateMediaTokenSuccess(MediaInfo o_current_mediaInfo) {

            }

            @Override
            public void onUpdateMediaTokenError(APIResponse o_APIResponse) {
                // A null response ends handling silently: no dialog appears and the MediaInfo is
                // not updated.
                if (o_APIResponse == null) {
                    return;
                }

                JSONObject o_jsonObject = o_APIResponse.getOriginalJsonData();
                // -1 is stored when the original JSON is absent or has no "isSuspend" key. The
                // suspend flag is written onto the MediaInfo before any code-specific branch runs,
                // so every error path sees it.
                int i_isSuspend = -1;
                if (o_jsonObject != null && o_jsonObject.has("isSuspend")) {
                    i_isSuspend = o_jsonObject.optInt("isSuspend");
                }
                info.setSuspend(i_isSuspend);
                // A response with code 2240 carries a "packageList" array and an "endDateTime";
                // the packages are offered through the package-list flow instead of playing. If
                // either the JSON data or the array is missing, nothing is shown at all.
                if (o_APIResponse.getCode() == 2240) {
                    if (o_APIResponse.getJsonData() == null) {
                        return;
                    }
                    JSONArray o_jsonArray = o_APIResponse.getJsonData().optJSONArray("packageList");
                    if (o_jsonArray == null) {
                        return;
                    }
                    ArrayList<PPVPackage> mPPVPackageList = new ArrayList<>();
                    // Each array entry becomes a PPVPackage in array order. optJSONObject yields
                    // null for an entry that is not an object, and that null is passed to the
                    // PPVPackage constructor.
                    for (int i = 0; i < o_jsonArray.length(); i++) {
                        mPPVPackageList.add(new PPVPackage(o_jsonArray.optJSONObject(i)));
                    }
                    String s_endDateTime = o_APIResponse.getJsonData().optString("endDateTime");
                    goPackageListFlow(mPPVPackageList, s_endDateTime, 0);
                } else if (o_APIResponse.getCode() == 1005) {
                    if (getActivity() == null || info == null) {
                        return;
                    }
                    if (mFragmentCallback != null) {
                        Message o_message = new Message();
                        Bundle o_bundle = new Bundle();
                        o_message.what = 13;
                        o_bundle.putParcelable("KEY_O_MEDIA_INFO", info);
                        o_message.setData(o_bundle);
                        mFragmentCallback.sendMessage(o_message);
                    }
                } else {
                    final String result = o_APIResponse.getMessage();
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setMessageText(result)
                            .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(@NonNull FDialog fDialog) {
                                    fDialog.dismiss();
                                }

                                @Override
                                public void onNegativeButtonClick(@NonNull FDialog fDialog) {

                                }

                                @Override
                                public void onMoreActionButtonClick(@NonNull FDialog fDialog) {

                                }

                                @Override
                                public void onDismiss() {
                                }
                            })
                            .show(getFragmentManager(), "FDialog");
                }
            }

            @Override
            public void onLocalVideoPlay(Intent intent) {
            }

            @Override
            public void remindContinueDialog() {

            }
        };
    }

    /**
     * Auto play is allowed only while no cast session is connected, so playback is never started
     * locally while casting.
     */
    /**
     * Starts the auto-play flow (message 60) after delayTime ms, first choosing the media to play
     * unless isIgnoreDecideMediaInfo is set.
     */
    private void startStreaming(int delayTime, boolean isIgnoreDecideMediaInfo) {
        if (!isIgnoreDecideMediaInfo) {
            decideMediaInfo();
        }
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_I_DELAY_TIME, delayTime);
        sendMessage(MSG_EXECUTE_AUTO_PLAY_FLOW, bundle, delayTime);
    }

    private boolean checkAutoPlayUserCondition() {
        return !AppController.getInstance().getCastManager().isConnected();
    }

    /**
     * Builds the permission object used before auto play. Each outcome either grants permission
     * and streams, or leaves playback stopped.
     */
    private void createAdultLockPermission() {
        mAutoPlayAdultPermission = new AdultLockPermission() {
            @Override
            public void onAdultLock(String msg) {
                EditDialog.newInstance(EditDialog.STYLE_POSITIVE_BUTTON | EditDialog.STYLE_NEGATIVE_BUTTON)
                        .setMessageText(msg)
                        .setNegativeButtonText(getString(R.string.alert_cancel))
                        .setPositiveButtonText(getString(R.string.alert_confirm))
                        .setDialogEventListener(new EditDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(@NonNull EditDialog editDialog) {
                                String str_input_password = editDialog.getEditToString();
                                // The input must equal the stored adult-lock password exactly. On
                                // a mismatch the dialog stays open with a tip message, so the user
                                // can retry.
                                if (str_input_password.equals(SharedPreferencesGetter.getAdultLockPassWord())) {
                                    mAutoPlayAdultPermission.setGrantPermission(true);
                                    // The delay and the ignore flag are read only after permission
                                    // is granted, so they reflect the state at the moment of
                                    // confirming.
                                    int i_startTime = getPlayStreamingDelay();
                                    boolean isIgnoreDecideMediaInfo = isIgnoreDecideMediaInfo();
                                    // Streaming starts only if the permission object asked to play
                                    // after the grant. Otherwise the grant is only recorded for
                                    // later.
                                    if (mAutoPlayAdultPermission.isPlayVideoAfterGrantPermission()) {
                                        startStreaming(i_startTime, isIgnoreDecideMediaInfo);
                                    }
                                    editDialog.dismiss();
                                } else {
                                    editDialog.setTipMsgTextView(getString(R.string.adult_lock_wrong_password));
                                }
                            }

                            @Override
                            public void onNegativeButtonClick(@NonNull EditDialog editDialog) {
                                // Cancelling does not grant permission, and the video is not
                                // started.
                                editDialog.dismiss();
                            }

                            @Override
                            public void onMoreActionButtonClick(@NonNull EditDialog editDialog) {

                            }

                            @Override
                            public void onDismiss() {
                            }
                        })
                        .show(getFragmentManager(), EditDialog.TAG);
            }

            @Override
            public void onRatedR(String msg) {
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                        .setMessageText(msg)
                        .setPositiveButtonText(getString(R.string.adult_lock_confirm))
                        .setNegativeButtonText(getString(R.string.alert_cancel))
                        .setPageViewContentDesc(getString(R.string.alert_view))
                        .setPositiveContentDesc(getString(R.string.confirmBtn))
                        .setMessageTextContentDesc(getString(R.string.alert_text))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(@NonNull FDialog fDialog) {
                                // The rating dialog is closed before permission is granted, so it
                                // does not stay on screen over playback.
                                fDialog.dismiss();
                                mAutoPlayAdultPermission.setGrantPermission(true);
                                int i_startTime = getPlayStreamingDelay();
                                boolean isIgnoreDecideMediaInfo = isIgnoreDecideMediaInfo();
                                // This is the same rule as the password path: play only when the
                                // permission requested playback after the grant.
                                if (mAutoPlayAdultPermission.isPlayVideoAfterGrantPermission()) {
                                    startStreaming(i_startTime, isIgnoreDecideMediaInfo);
                                }
                            }

                            @Override
                            public void onNegativeButtonClick(@NonNull FDialog fDialog) {
                                fDialog.dismiss();
                            }

                            @Override
                            public void onMoreActionButtonClick(@NonNull FDialog fDialog) {

                            }

                            @Override
                            public void onDismiss() {
                            }
                        }).show(getFragmentManager(), "FDialog");
            }

            // No prompt was needed, so streaming starts unconditionally, without the
            // play-after-grant check used by the dialog paths.
            @Override
            public void onPermissionSuccess() {
                int i_startTime = getPlayStreamingDelay();
                boolean isIgnoreDecideMediaInfo = isIgnoreDecideMediaInfo();
                startStreaming(i_startTime, isIgnoreDecideMediaInfo);
            }
        };
    }

    public boolean stateFlag;

    private DetailPagePlayer.DetailPagerPlayerListener createDetailPagePlayerListener() {
        mDetailPagePlayerListener = new DetailPagePlayer.DetailPagerPlayerListener() {

            @Override
            public void onPlayFinished(final MediaInfo mediaInfo, final int closeReason) {
                // Orientation is reset before the null check on mediaInfo, so the screen is
                // released from playback orientation even when there is nothing to show
                // afterwards.
                if (Utils.isVerticalDisplay()) {DetailMovieMainFragment.this.setOrientationSensorPortrait();} else {Log.i(TAG,"setOrientationSensor 5");applyOrientationSensor(DetailMovieMainFragment.this);}
                if (mediaInfo == null) {
                    return;
                }
                // Which layout follows playback: members with a short stream get the
                // pay-to-continue layout, other members get the poster, and non-members always get
                // the login layout.
                if (getDetailPagePlayer(DetailMovieMainFragment.this) != null) {
                    if (isMemberScopeOf(DetailMovieMainFragment.this)) {
                        if (mediaInfo.isShortStreaming()) {
                            getDetailPagePlayer(DetailMovieMainFragment.this).showPayToContinuePlayLayout();
                        } else {
                            getDetailPagePlayer(DetailMovieMainFragment.this).showPosterViewLayout();
                        }
                    } else {
                        getDetailPagePlayer(DetailMovieMainFragment.this).showLoginViewLayout();
                    }
                }
                // Only close reason 3 forwards the finish to onPlayFinished2; the posted runnable
                // runs on a later turn of the handler, after the poster or login layout above is
                // already showing.
                if (closeReason == 3) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("KEY_I_CLOSE_REASON", closeReason);
                    bundle.putBoolean("KEY_B_IS_MULTI_VIEW_PLAYER", false);
                    bundle.putParcelable("KEY_O_MEDIA_INFO", mediaInfo);
                    // If messageHandler is null the forward for close reason 3 is silently
                    // dropped, while the layout switch and the ad event still happen.
                    if (messageHandler != null) {
                        messageHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DetailMovieMainFragment.this.processPlayFinished(closeReason, bundle);
                            }
                        },0);
                    }
                }
                handleFirebaseAdEventOnFinish(DetailMovieMainFragment.this);
            }

            @Override
            public void onUserFeedbackEvent(final UserFeedbackObject userFeedbackObject) {
                UserFeedbackDialog dialog = UserFeedbackDialog.newInstance();
                dialog.setDialogEventListener(new UserFeedbackDialog.DialogEventListener() {

                    @Override
                    public void onClickClose(Dialog dialog) {
                    }

                    @Override
                    public void onClickConfirm(Dialog dialog, int errorCode, String errorMessage) {
                        // The error code is stored as its decimal string, for example 1005 becomes
                        // "1005", before both error reports are sent.
                        userFeedbackObject.setFeedbackType(String.valueOf(errorCode));
                        userFeedbackObject.setFeedbackMsg(errorMessage);
                        DetailMovieMainFragment.this.processGoogleScriptPlayerErrorEvent();
                        triggerAliyunErrorProcessing(DetailMovieMainFragment.this);
                    }

                    @Override
                    public void onDismiss() {
                        // When the feedback dialog closes, playback resumes only if the player
                        // still exists and is not already playing.
                        if (getDetailPagePlayer(DetailMovieMainFragment.this) == null) {
                            return;
                        }
                        if (getDetailPagePlayer(DetailMovieMainFragment.this).isPlaying() == false) {
                            getDetailPagePlayer(DetailMovieMainFragment.this).play();
                        }
                    }
                });
                dialog.show(getFragmentManager(), "UserFeedbackDialog");
            }

            @Override
            public void onPosterCancelButtonClick(View view) {
                if (getDetailPagePlayer(DetailMovieMainFragment.this) != null) {
                    getDetailPagePlayer(DetailMovieMainFragment.this).showPosterViewLayout();
                }
            }

            @Override
            public void onPosterPlayIconClick(View view) {
                if (isClickGuardActive) {
                    return;
                }
                // Without a handler the guard could never be cleared again, so the tap does
                // nothing at all rather than arming a guard that would stay set.
                if (messageHandler != null) {
                    removeAutoPlayOf(DetailMovieMainFragment.this);
                    // Drops a pending reset before posting a new one, so only one reset task is
                    // ever queued and the 3000 ms window always counts from the latest accepted
                    // tap.
                    messageHandler.removeCallbacks(clickGuardResetTask);
                    isClickGuardActive = true;
                    // Arms the guard before any play path starts, so a second tap within 3000 ms
                    // returns at the check above; clickGuardResetTask clears it again on the
                    // handler.
                    messageHandler.postDelayed(clickGuardResetTask, 3000);

                    // Multi-view content and a disabled system auto-play setting both go straight
                    // to runStreamingPlayFlow; only the auto-play path checks the cast connection
                    // first.
                    if (isMultiViewContent()) {
                        DetailMovieMainFragment.this.goPlayStreamingFlow();
                    } else {
                        boolean isEnableAutoPlay = SharedPreferencesGetter.getAutoPlayEnableSys();
                        if (isEnableAutoPlay == false) {
                            DetailMovieMainFragment.this.goPlayStreamingFlow();
                        } else {
                            // While casting, content without Chromecast permission asks first;
                            // confirming stops casting and plays locally from position 0,
                            // cancelling goes back to the poster.
                            if (AppController.getInstance().getCastManager().isConnected()) {
                                if (getVideoContent(DetailMovieMainFragment.this).isEnableChromecast()) {
                                    playStreamingStartOf(DetailMovieMainFragment.this, 0);
                                } else {
                                    FDialog dialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON).setMessageText(getString(R.string.chrome_cast_no_authorized_play_at_local)).setPositiveButtonText(getString(R.string.friday_dialog_confirm)).setNegativeButtonText(getString(R.string.alert_cancel)).setDialogEventListener(new FDialog.DialogEventListener() {
                                        @Override
                                        public void onPositiveButtonClick(FDialog dialog) {
                                            dialog.dismiss();
                                            AppController.getInstance().getCastManager().stopCasting();
                                            playStreamingStartOf(DetailMovieMainFragment.this, 0);
                                        }

                                        @Override
                                        public void onNegativeButtonClick(FDialog dialog) {
                                            if (getDetailPagePlayer(DetailMovieMainFragment.this) != null) {
                                                getDetailPagePlayer(DetailMovieMainFragment.this).showPosterViewLayout();
                                            }
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onDismiss() {
                                        }

                                        @Override
                                        public void onMoreActionButtonClick(FDialog dialog) {
                                        }
                                    });
                                    dialog.show(getFragmentManager(), "FDialog");
                                }
                            } else {
                                playStreamingStartOf(DetailMovieMainFragment.this, 0);
                            }
                        }
                    }
                }
            }

            @Override
            public void onPosterKeepWatchingButtonClick(View view) {

                if (getTargetMediaInfo(DetailMovieMainFragment.this) == null) {
                    return;
                }
                // Reads only the first payment tag; a list that is empty throws here, and the
                // value "-1" shows the discontinued dialog instead of continuing playback.
                if (getTargetMediaInfo(DetailMovieMainFragment.this).getPaymentTagList().get(0).equals("-1")) {
                    FDialog dialog = FDialog.newInstance(FDialog.STYLE_CANCEL_ON_TOUCH_OUTSIDE | FDialog.STYLE_POSITIVE_BUTTON).setMessageText(getString(R.string.detail_poster_discontinued)).setPositiveButtonText(getString(R.string.chrome_cast_intro_confirm)).setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onPositiveButtonClick(FDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeButtonClick(FDialog dialog) {
                        }

                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onMoreActionButtonClick(FDialog dialog) {
                        }
                    });
                    dialog.show(getFragmentManager(), "FDialog");
                } else {
                    forwardAutoPlayCheckContinuePlay(DetailMovieMainFragment.this, getTargetMediaInfo(DetailMovieMainFragment.this));
                }
            }

            @Override
            public void onPosterLoginButtonClick(View view) {
                if (DetailMovieMainFragment.this.mFragmentCallback != null) {
                    // Message codes 11 and 12 ask the fragment callback for login and
                    // registration; nothing is sent when no callback is set.
                    Message message = new Message();
                    message.what = 11;
                    DetailMovieMainFragment.this.mFragmentCallback.sendMessage(message);
                }
            }

            @Override
            public void onPosterRegisterButtonClick(View view) {
                if (DetailMovieMainFragment.this.mFragmentCallback != null) {
                    Message message = new Message();
                    message.what = 12;
                    DetailMovieMainFragment.this.mFragmentCallback.sendMessage(message);
                }
            }

            @Override
            public void onRequestApiError(APIResponse response) {
                if (Utils.isVerticalDisplay()) {DetailMovieMainFragment.this.setOrientationSensorPortrait();} else {Log.i(TAG,"setOrientationSensor 8");applyOrientationSensor(DetailMovieMainFragment.this);}
                // A null response skips the member and code checks and goes straight to the
                // generic error handling, without closing the player or sending the ad event.
                if (response == null) {
                    DetailMovieMainFragment.this.showApiRequestFailureDialog();
                    return;
                }
                if (getDetailPagePlayer(DetailMovieMainFragment.this) == null) {
                    return;
                }
                // The player is closed and the ad event sent before choosing the layout, so every
                // later branch starts from a closed player.
                getDetailPagePlayer(DetailMovieMainFragment.this).closePlayer();
                handleFirebaseAdEventOnFinish(DetailMovieMainFragment.this);
                // Non-members always see the login layout no matter the code; the pay-to-continue
                // layout for code 1005 is only reached by members.
                if (!isMemberScopeOf(DetailMovieMainFragment.this)) {
                    getDetailPagePlayer(DetailMovieMainFragment.this).showLoginViewLayout();
                    return;
                }
                if (response.getCode() == 1005) {
                    getDetailPagePlayer(DetailMovieMainFragment.this).showPayToContinuePlayLayout();
                    return;
                }
                DetailMovieMainFragment.this.showApiRequestFailureDialog();
            }

            @Override
            public void onPlayerErrorEvent(final MediaInfo mediaInfo, String errorMessage, final int errorCode) {
                if (Utils.isVerticalDisplay()) {DetailMovieMainFragment.this.setOrientationSensorPortrait();} else {Log.i(TAG,"setOrientationSensor 6");applyOrientationSensor(DetailMovieMainFragment.this);}
                // Returns after the orientation reset, so a detached fragment still gets its
                // orientation restored but never tries to show a dialog.
                if (isAdded() == false) {
                    return;
                }
                // mIsErrorDialogShow keeps a second error dialog from stacking; this class only
                // sets it back to false on the unchecked path, so with the box checked the flag is
                // left as it was.
                if (isErrorDialogShow(DetailMovieMainFragment.this) == false) {
                    CheckBoxDialog dialog = CheckBoxDialog.newInstance();
                    dialog.setMessage(errorMessage)
                            .setPageViewContentDesc(getString(R.string.player_alert_view))
                            .setPositiveBtnText(getString(R.string.alert_confirm))
                            .setPositiveContentDesc(getString(R.string.confirmBtn))
                            .setCheckBoxText(getString(R.string.player_error_report_firebase_event))
                            .setDialogCancelable(false)
                            .setCheckBoxChecked(true)
                            .setDialogEventListener(new CheckBoxDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(CheckBoxDialog dialog, boolean isChecked) {
                                    DetailMovieMainFragment.this.processFirebasePlayerErrorEvent(isChecked);
                                    // Checked hands the error code and media to the feedback flow;
                                    // unchecked reports the error directly, clears the
                                    // error-dialog flag and returns to the poster.
                                    if (isChecked) {
                                        dialog.dismiss();
                                        handleUserFeedbackEvent(DetailMovieMainFragment.this, errorCode, mediaInfo);
                                    } else {
                                        dialog.dismiss();
                                        DetailMovieMainFragment.this.processGoogleScriptPlayerErrorEvent();
                                        triggerAliyunErrorProcessing(DetailMovieMainFragment.this);
                                        setErrorDialogShow(DetailMovieMainFragment.this, false);
                                        if (getDetailPagePlayer(DetailMovieMainFragment.this) != null) {
                                            getDetailPagePlayer(DetailMovieMainFragment.this).showPosterViewLayout();
                                        }
                                    }
                                }

                                @Override
                                public void onNegativeButtonClick(CheckBoxDialog dialog, boolean isChecked) {
                                }
                            });
                    dialog.show(getChildFragmentManager(), "CheckBoxDialog");
                }
            }

            @Override
            public void onPlayUpdateKickEvent() {
                // Without a context no string resources can be read, so the kick prompt is skipped
                // entirely.
                if (getContext() == null) {
                    return;
                }
                FDialog dialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON).setMessageText(getString(R.string.api_error_kick_another_device)).setPositiveButtonText(getString(R.string.friday_dialog_confirm)).setNegativeButtonText(getString(R.string.alert_cancel)).setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(FDialog dialog) {
                        // Confirming kicks the other device and then resumes here; the order
                        // matters, since play is called only after the kick request.
                        if (getDetailPagePlayer(DetailMovieMainFragment.this) != null) {
                            getDetailPagePlayer(DetailMovieMainFragment.this).kickAnotherDeviceWatching();
                            getDetailPagePlayer(DetailMovieMainFragment.this).play();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog dialog) {
                        dialog.dismiss();
                        if (getDetailPagePlayer(DetailMovieMainFragment.this) != null) {
                            getDetailPagePlayer(DetailMovieMainFragment.this).closePlayer();
                            getDetailPagePlayer(DetailMovieMainFragment.this).showPosterViewLayout();
                        }
                        handleFirebaseAdEventOnFinish(DetailMovieMainFragment.this);
                    }

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog dialog) {
                    }
                });
                dialog.show(getChildFragmentManager(), "FDialog");
            }

            @Override
            public void onPlayUpdateStopPlayEvent() {
                // The player is closed and the poster shown before the message appears, so the
                // dialog always sits over a stopped player.
                if (getDetailPagePlayer(DetailMovieMainFragment.this) != null) {
                    getDetailPagePlayer(DetailMovieMainFragment.this).closePlayer();
                    getDetailPagePlayer(DetailMovieMainFragment.this).showPosterViewLayout();
                }
                handleFirebaseAdEventOnFinish(DetailMovieMainFragment.this);
                // Unlike the kick prompt, this reads getContext() without a null check, so it
                // expects the fragment to still be attached when the stop event arrives.
                FDialog dialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(getContext().getString(R.string.api_error_kick_by_another_device)).setPositiveButtonText(getContext().getString(R.string.friday_dialog_confirm)).setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(FDialog dialog) {
                        if (getDetailPagePlayer(DetailMovieMainFragment.this) != null) {
                            getDetailPagePlayer(DetailMovieMainFragment.this).closePlayer();
                            getDetailPagePlayer(DetailMovieMainFragment.this).showPosterViewLayout();

                            handleFirebaseAdEventOnFinish(DetailMovieMainFragment.this);
                            if (Utils.isVerticalDisplay()) {DetailMovieMainFragment.this.setOrientationSensorPortrait();} else {Log.i(TAG,"setOrientationSensor 9");applyOrientationSensor(DetailMovieMainFragment.this);}
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog dialog) {
                    }

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog dialog) {
                    }
                });
                dialog.show(getChildFragmentManager(), "FDialog");
            }

            @Override
            public void onStartPlayVideo() {
                Log.i(TAG,"setOrientationSensor 4");
                if (getContext() == null) {
                    return;
                }
                // Value 6 is compared with the requested orientation of the activity; only when it
                // differs are the sensor and rotation listeners turned on for playback.
                if (((Activity)getContext()).getRequestedOrientation() != 6) {
                    applyOrientationSensor(DetailMovieMainFragment.this);
                    DetailMovieMainFragment.this.setOrientationByDeviceRotateSetting();
                }
            }

            @Override
            public void onAdPlayerPurchaseClick(View view, MediaInfo mediaInfo) {
                if (getActivity() == null) {
                    return;
                }
                if (mediaInfo == null) {
                    return;
                }
                if (DetailMovieMainFragment.this.mFragmentCallback == null) {
                    return;
                }
                Message message = new Message();
                Bundle bundle = new Bundle();
                // Code 13, with the ad-purchase flag and media, goes to the fragment callback. It
                // is sent only when the activity, media and callback are all present.
                message.what = 13;
                bundle.putBoolean("KEY_B_IS_AD_PURCHASE", true);
                bundle.putParcelable("KEY_O_MEDIA_INFO", mediaInfo);
                message.setData(bundle);
                DetailMovieMainFragment.this.mFragmentCallback.sendMessage(message);
            }

            @Override
            public void onPlayerLockButtonClick(View view) {
                applyOrientationSensorLandscape(DetailMovieMainFragment.this);
            }

            @Override
            public void onPlayerUnlockButtonClick(View view) {
                // Rotation follows the device again only while playing or paused and when the user
                // has not fixed the orientation by hand. getDetailPagePlayer is not null-checked
                // here.
                if ((getDetailPagePlayer(DetailMovieMainFragment.this).isPlaying()||getDetailPagePlayer(DetailMovieMainFragment.this).isPause()) && getOrientationManual(DetailMovieMainFragment.this) == false) {
                    DetailMovieMainFragment.this.setOrientationByDeviceRotateSetting();
                }
            }

            @Override
            public void onRequestScreenChanged(boolean currentIsFullScreen) {

                // On a vertical display, leaving full screen goes back to portrait and entering it
                // locks landscape. Both mark the orientation as manual and pass 1 or 0 to the
                // orientation listener.
                if (Utils.isVerticalDisplay()) {
                    //豎版
                    if (currentIsFullScreen) {
                        setOrientationManual(DetailMovieMainFragment.this, true);
                        Log.i(TAG,"setOrientationSensorPortrait 1");
                        DetailMovieMainFragment.this.setOrientationSensorPortrait();
                        triggerEnableOrientationListener(DetailMovieMainFragment.this, 1);
                    } else {
                        setOrientationManual(DetailMovieMainFragment.this, true);
                        Log.i(TAG,"setOrientationSensorLandscape 1");
                        applyOrientationSensorLandscape(DetailMovieMainFragment.this);
                        triggerEnableOrientationListener(DetailMovieMainFragment.this, 0);
                    }

                } else {

                    //橫版
                    Log.i(TAG, "currentIsFullScreen1 : " + currentIsFullScreen);
                    if (currentIsFullScreen) {
                        Log.i(TAG,"setOrientationSensor 3");
                        applyOrientationSensor(DetailMovieMainFragment.this);
                    } else {
                        applyOrientationSensorLandscape(DetailMovieMainFragment.this);
                    }
                    // Flips the stored full-screen state after the sensor change. The screen
                    // layout is only switched when the configuration is already landscape, so a
                    // portrait configuration just keeps the new flag.
                    setFullScreen(DetailMovieMainFragment.this, !isFullScreen(DetailMovieMainFragment.this));
                    Log.i(TAG, "mIsFullScreen1 : " + isFullScreen(DetailMovieMainFragment.this));
                    boolean isLandscape = (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
                    if (isLandscape) {
                        changeScreen(DetailMovieMainFragment.this, isFullScreen(DetailMovieMainFragment.this));
                    }

                }
            }
        };
        return mDetailPagePlayerListener;
    }

    public static double getFridayScore(DetailMovieMainFragment fragment) {
        return fragment.mFridayScore;
    }

    public static void triggerAliyunErrorProcessing(DetailMovieMainFragment fragment) {
        fragment.processAliyunErrorEvent();
    }

    public static void callRequestTrialStreamingGetApi(DetailMovieMainFragment fragment, int i, int i1) {
        fragment.requestTrialStreamingGetApi(i, i1);
    }

    /**
     * Stores the value and returns it unchanged, so the call can also be used as an expression.
     */
    public static double setFridayScore(DetailMovieMainFragment fragment, double mFridayScore) {
        fragment.mFridayScore = mFridayScore;
        return mFridayScore;
    }

    public static boolean isErrorDialogShow(DetailMovieMainFragment fragment) {
        return fragment.mIsErrorDialogShow;
    }

    public static void callSetCommentCount(DetailMovieMainFragment fragment) {
        fragment.setCommentCount();
    }

    public static void callShowRemindingCommentDialog(DetailMovieMainFragment fragment) {
        fragment.showRemindingCommentDialog();
    }

    /**
     * Returns the value it stored, in the same way as setFridayScore.
     */
    public static boolean setErrorDialogShow(DetailMovieMainFragment fragment, boolean mIsErrorDialogShow) {
        fragment.mIsErrorDialogShow = mIsErrorDialogShow;
        return mIsErrorDialogShow;
    }

    public static void callCheckUserCommentApiStatus(DetailMovieMainFragment fragment) {
        fragment.checkUserCommentApiStatus();
    }

    public static void callShowMemberMarkNotifyView(DetailMovieMainFragment fragment) {
        fragment.showMemberMarkNotifyView();
    }

    public static MultiViewPlayConfiguration getPlayConfig(DetailMovieMainFragment fragment) {
        return fragment.mPlayConfig;
    }

    /* Composite child fragments event listeners. */
    private AboutMediaFragment.OnAboutMediaEventListener getAboutMediaEventListener() {
        return new AboutMediaFragment.OnAboutMediaEventListener() {

            public void onNoDataEvent() {
                // When About has no data, its tab at index 2 is hidden and the default tab is
                // reselected. With two tabs or fewer, nothing is hidden and the current selection
                // stays.
                if (DetailMovieMainFragment.this.mTabLayout != null) {
                    if (DetailMovieMainFragment.this.mTabLayout.getTabCount() > 2) {
                        DetailMovieMainFragment.this.mTabLayout.getTabAt(2);
                        if (DetailMovieMainFragment.this.mTabLayout.getTabAt(2).view != null) {
                            DetailMovieMainFragment.this.mTabLayout.getTabAt(2).view.setVisibility(View.GONE);
                        }
                        // The default tab click flag is set before the default tab is selected so
                        // that selection is treated as the default one and not as a user pick.
                        setDefaultTabClick(DetailMovieMainFragment.this,true);
                        DetailMovieMainFragment.this.setDefaultTab();
                    }
                }
            }

            public void onTrailerVideoClick(VideoPoster videoPoster, int index) {
                // Trailer clicks are ignored when the content's play limitation is 1 and the
                // stored DRM flag is 1; the episode click path applies the same check.
                if (getVideoContent(DetailMovieMainFragment.this).getPlayLimitation() == 1 && SharedPreferencesGetter.issDrm() == 1) {
                    return;
                }
                removeAutoPlayOf(DetailMovieMainFragment.this);
                // Clears the episode click guard so an episode tap made right after a trailer is
                // not swallowed by a guard still pending from an earlier click.
                isClickGuardActive = false;
                if (getDetailPagePlayer(DetailMovieMainFragment.this) != null) {
                    DetailMovieMainFragment.this.setOrientationSensorPortrait();
                    getDetailPagePlayer(DetailMovieMainFragment.this).closePlayer();

                    // An empty content gets the poster layout with false, and any other content
                    // gets the default poster layout. The null check keeps this branch from
                    // dereferencing a missing content.
                    if (getVideoContent(DetailMovieMainFragment.this) != null
                            && getVideoContent(DetailMovieMainFragment.this).isEmpty() == true)
                    {
                        getDetailPagePlayer(DetailMovieMainFragment.this).showPosterViewLayout(false);
                    }
                    else
                    {
                        getDetailPagePlayer(DetailMovieMainFragment.this).showPosterViewLayout();
                    }
                }
                // The ad session is reported as finished before the trailer starts, so its events
                // are not mixed with the trailer's playback.
                handleFirebaseAdEventOnFinish(DetailMovieMainFragment.this);
                playTrailerVideo(videoPoster, index, false);
            }

            public void onSceneVideoClick(VideoPoster videoPoster, int index) {
                removeAutoPlayOf(DetailMovieMainFragment.this);
                isClickGuardActive = false;
                if (getDetailPagePlayer(DetailMovieMainFragment.this) != null) {
                    DetailMovieMainFragment.this.setOrientationSensorPortrait();

                    getDetailPagePlayer(DetailMovieMainFragment.this).closePlayer();
                    getDetailPagePlayer(DetailMovieMainFragment.this).showPosterViewLayout();
                }
                handleFirebaseAdEventOnFinish(DetailMovieMainFragment.this);
                // The same trailer path handles scene clips; the third argument true marks the
                // poster as a scene rather than a trailer.
                playTrailerVideo(videoPoster, index, true);
            }

        };
    }

    private AboutRecommendFragment.OnAboutRecommendEventListener getAboutRecommendEventListener() {
        return new AboutRecommendFragment.OnAboutRecommendEventListener() {
            @Override
            public void onItemClick(int position, int itemIndex) {
                if (getVideoContent(DetailMovieMainFragment.this) == null) {
                    return;
                }
                ArrayList<VideoPoster> relatedList = getVideoContent(DetailMovieMainFragment.this).getRelatedList();
                // Without a related list there is nothing at itemIndex to load, so the click is
                // dropped before the player is touched.
                if (relatedList == null || relatedList.size() == 0) {
                    return;
                }

                isClickGuardActive = false;
                if (getDetailPagePlayer(DetailMovieMainFragment.this) != null) {
                    DetailMovieMainFragment.this.setOrientationSensorPortrait();

                    // 記錄最後播放的內容
                    if (isMultiViewContent()) {
                        if (DetailMovieMainFragment.this.mMultiViewInfo != null) {
                            getVideoContent(DetailMovieMainFragment.this).updateFinalPlay(DetailMovieMainFragment.this.mMultiViewInfo.getContentId(),
                                    DetailMovieMainFragment.this.mMultiViewInfo.getContentType(),
                                    DetailMovieMainFragment.this.mMultiViewInfo.getStreamingId(),
                                    DetailMovieMainFragment.this.mMultiViewInfo.getEpisodeName());
                        }
                    }
                    else if (getTargetMediaInfo(DetailMovieMainFragment.this) != null) {
                        getVideoContent(DetailMovieMainFragment.this).updateFinalPlay(getTargetMediaInfo(DetailMovieMainFragment.this).getContentId(),
                                getTargetMediaInfo(DetailMovieMainFragment.this).getContentType(),
                                getTargetMediaInfo(DetailMovieMainFragment.this).getStreamingId(),
                                getTargetMediaInfo(DetailMovieMainFragment.this).getEpisodeName());
                    }
                    getDetailPagePlayer(DetailMovieMainFragment.this).closePlayer();
                    handleFirebaseAdEventOnFinish(DetailMovieMainFragment.this);
                }

                // 載入推薦的內容
                VideoPoster videoPoster = relatedList.get(itemIndex);
                int contentId = videoPoster.getContentId();
                int contentType = videoPoster.getContentType();
                String recommendId = String.valueOf(getVideoContent(DetailMovieMainFragment.this).getRecommendId());
                Bundle bundle = new Bundle();
                bundle.putInt("KEY_I_CONTENT_ID", contentId);
                bundle.putInt("KEY_I_CONTENT_TYPE", contentType);
                bundle.putString("KEY_S_RECOMMEND_ID", recommendId);
                // The search keyword is cleared so the recommended content opens without the
                // current search context.
                DetailMovieMainFragment.this.currentKeyword = "";
                // Message 0 carries content id, content type and recommend id, with the id sent as
                // a string, to load the recommended item.
                DetailMovieMainFragment.this.sendMessage(MSG_REQUEST_CONTENT_GET_API, bundle);
            }
        };
    }

    private EpisodeFragment.OnEpisodeEventListener getEpisodeEventListener() {
        return new EpisodeFragment.OnEpisodeEventListener() {
            public void onEpisodeClick(Episode episode, int index) {
                // Taps are dropped while the guard is set. They are also dropped when
                // messageHandler is null, because the guard could then never be reset.
                if (isClickGuardActive || messageHandler == null)
                    return;

                // This check reads the video content without a null check, so the content must
                // already be loaded when an episode is clicked.
                if (getVideoContent(DetailMovieMainFragment.this).getPlayLimitation() == 1 && SharedPreferencesGetter.issDrm() == 1) {
                    return;
                }

                //活化lock
                isClickGuardActive = true;
                removeAutoPlayOf(DetailMovieMainFragment.this);
                // The guard stays set for 3000 ms, after which clickGuardResetTask clears it. Any
                // further episode taps in that window are ignored.
                messageHandler.postDelayed(clickGuardResetTask, 3000);
                handleFirebaseAdEventOnFinish(DetailMovieMainFragment.this);
                // The ad manager is told the user broke off, so an ad still running is ended
                // before the new episode starts.
                getAdManager(DetailMovieMainFragment.this).sendOnUserBreak();

                // The clicked episode is marked with play status 1 before playback begins.
                episode.setPlayStatus(1);
                if (getDetailPagePlayer(DetailMovieMainFragment.this) != null) {
                    getDetailPagePlayer(DetailMovieMainFragment.this).closePlayer();
                    getDetailPagePlayer(DetailMovieMainFragment.this).showPosterViewLayout();
                }

                //更新播放資訊，再進行播放程序
                setTargetMediaInfo(DetailMovieMainFragment.this, getVideoContent(DetailMovieMainFragment.this).toMediaInfo());
                getTargetMediaInfo(DetailMovieMainFragment.this).updateEpisodeInfo(episode);

                //判斷自動路由。
                if (!SharedPreferencesGetter.getAutoPlayEnableSys()) {
                    //自動路由不是開啟。正常進行播放流程。
                    playNormalVideo(getTargetMediaInfo(DetailMovieMainFragment.this));

                    // When system auto-play is off, the normal play flow runs and the cast
                    // handling below is skipped.
                    return;
                }

                //Chromecast 連線中：內容支援投放時直接投放，否則詢問是否停止投放並改為本機播放。
                if (AppController.getInstance().getCastManager().isConnected()) {
                    // If a cast session is connected and the content allows casting, streaming
                    // starts directly.
                    if (getVideoContent(DetailMovieMainFragment.this).isEnableChromecast()) {
                        callPlayStreamingStart(DetailMovieMainFragment.this, 0, true);
                    }
                    else {
                        // If the content cannot be cast, the user is asked to confirm. Confirming
                        // stops casting and plays on the device, and cancelling only restores the
                        // poster.
                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                                .setMessageText(getString(R.string.chrome_cast_no_authorized_play_at_local))
                                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                .setNegativeButtonText(getString(R.string.alert_cancel))
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override
                                    public void onPositiveButtonClick(FDialog dialog) {
                                        dialog.dismiss();
                                        AppController.getInstance().getCastManager().stopCasting();
                                        callPlayStreamingStart(DetailMovieMainFragment.this, 0, true);
                                    }

                                    @Override
                                    public void onNegativeButtonClick(FDialog dialog) {
                                        if (getDetailPagePlayer(DetailMovieMainFragment.this) != null) {
                                            getDetailPagePlayer(DetailMovieMainFragment.this).showPosterViewLayout();
                                        }

                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onMoreActionButtonClick(FDialog dialog) {

                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                }).show(getFragmentManager(), "FDialog");
                    }
                }
                else {
                    callPlayStreamingStart(DetailMovieMainFragment.this, 0, true);
                }
            }

            public void onMemberMarkApiCompleted(String boundId, boolean isEnableBooking) {
                if (DetailMovieMainFragment.this.mFragmentCallback!= null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_S_MESSAGE",  boundId);
                    bundle.putBoolean("KEY_B_ENABLE",  isEnableBooking);
                    // Message 2 passes the bound id and booking flag on to the host through the
                    // fragment callback.
                    DetailMovieMainFragment.this.mFragmentCallback.sendMessage(DetailMovieMainFragment.this.createMessage(DetailPagesMainActivity.MSG_NOTIFY_VIEW_SHOW, bundle));
                }
            }

            public void onLogin() {
                if (DetailMovieMainFragment.this.mFragmentCallback!= null) {
                    // Message 11 asks the host to start login.
                    DetailMovieMainFragment.this.mFragmentCallback.sendMessage(DetailMovieMainFragment.this.createMessage(DetailPagesMainActivity.MSG_REQUEST_LOGIN, null));
                }
            }
        };
    }

    private CommentFragment.OnCommentFragmentEvent getCommentEventListener() {
        return new CommentFragment.OnCommentFragmentEvent() {
            @Override
            public void onNeedLoginEvent() {
                if (DetailMovieMainFragment.this.mFragmentCallback!= null) {
                    // Message 4 asks the host to start login for commenting.
                    DetailMovieMainFragment.this.mFragmentCallback.sendMessage(DetailMovieMainFragment.this.createMessage(DetailPagesMainActivity.MSG_REMINDING_LOGIN, null));
                }
            }
        };
    }

    private InfoFragment.OnInfoEventListener getInfoEventListener() {
        return new InfoFragment.OnInfoEventListener() {
            @Override
            public void onTagItemClick(View view, String tagString, int index) {
                /* Close Detail Page Player */
                if (getDetailPagePlayer(DetailMovieMainFragment.this) != null) {
                    getDetailPagePlayer(DetailMovieMainFragment.this).closePlayer();
                    getDetailPagePlayer(DetailMovieMainFragment.this).showPosterViewLayout();
                    handleFirebaseAdEventOnFinish(DetailMovieMainFragment.this);
                }

                // firebase analytics report
                FridayFirebaseAnalytics analytics = AppController.getInstance().getFirebaseAnalytics();
                // The analytics report is skipped when Firebase analytics is unavailable. This
                // report reads the video content without a null check.
                if (analytics != null)
                    analytics.onDetailPageClick("標籤", getVideoContent(DetailMovieMainFragment.this).getChineseName(), getVideoContent(DetailMovieMainFragment.this).getContentType(), getVideoContent(DetailMovieMainFragment.this).isEmpty());

                /* Go Search Activity */
                DetailMovieMainFragment.this.goSearchActivity(tagString);
            }

            @Override
            public void onArtistItemClick(View view, String artistString, int index) {
                /* Close Detail Page Player */
                if (getDetailPagePlayer(DetailMovieMainFragment.this) != null) {
                    getDetailPagePlayer(DetailMovieMainFragment.this).closePlayer();
                    getDetailPagePlayer(DetailMovieMainFragment.this).showPosterViewLayout();
                    handleFirebaseAdEventOnFinish(DetailMovieMainFragment.this);
                }

                // firebase analytics report
                FridayFirebaseAnalytics analytics = AppController.getInstance().getFirebaseAnalytics();
                if (analytics != null)
                    analytics.onDetailPageClick("人員", getVideoContent(DetailMovieMainFragment.this).getChineseName(), getVideoContent(DetailMovieMainFragment.this).getContentType(), getVideoContent(DetailMovieMainFragment.this).isEmpty());

                /* Go Search Activity */
                DetailMovieMainFragment.this.goSearchActivity(artistString);
            }

            @Override
            public void onFridayPlacementActivityClick(View view, FridayActivityPlacement activityPlacement) {
                if (activityPlacement == null)
                    return;

                String placementUrl = activityPlacement.getPlacementUrl();
                // A null placement or an empty URL is ignored. If no activity can handle the URL,
                // the error is logged and the app does not crash.
                if (TextUtils.isEmpty(placementUrl))
                    return;

                Uri u = Uri.parse(placementUrl);
                Intent i = new Intent(Intent.ACTION_VIEW, u);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "Friday activity url error");
                }
            }
        };
    }

    private FAdManager getFAdManager()
    {
        return AppController.getInstance().getFAdManager();
    }


    public static void requestUserComment(DetailMovieMainFragment detailMovieMainFragment) {
        detailMovieMainFragment.requestUserCommentApi();
    }

    public static MultiViewPlayConfiguration setPlayConfig(DetailMovieMainFragment detailMovieMainFragment, MultiViewPlayConfiguration multiViewPlayConfiguration) {
        detailMovieMainFragment.mPlayConfig = multiViewPlayConfiguration;
        return detailMovieMainFragment.mPlayConfig;
    }

    public static boolean isMemberScopeOf(DetailMovieMainFragment detailMovieMainFragment) {
        return detailMovieMainFragment.isMemberScope();
    }

    public static void onPackageFlowDone(DetailMovieMainFragment detailMovieMainFragment, int packageFlowId) {
        detailMovieMainFragment.packageFlowDone(packageFlowId);
    }

    /**
     * Returns true only for a whole number of seconds above 15. Null, non-numeric or out-of-range
     * text returns false, so "15" gives false and "16" gives true.
     */
    private boolean isDurationOver15(String duration) {
        boolean isResult = false;
        try {
            int durationSec = Integer.parseInt(duration);
            if (durationSec > 15) {
                isResult = true;
            }
        } catch (Exception e) {
            isResult = false;
        }

        return isResult;
    }

    public static CheckBox getCollectionBtn(DetailMovieMainFragment detailMovieMainFragment) {
        return detailMovieMainFragment.mCollectionBtn;
    }

    public static boolean getOrientationManual(DetailMovieMainFragment detailMovieMainFragment) {
        return detailMovieMainFragment.isOrientationManually;
    }

    public static void requestMemberMark(DetailMovieMainFragment detailMovieMainFragment, int contentId, int contentType, int sort, int mark) {
        detailMovieMainFragment.requestMemberMarkApi(contentId, contentType, sort, mark);
    }

    public static boolean setOrientationManual(DetailMovieMainFragment detailMovieMainFragment, boolean isOrientationManually) {
        detailMovieMainFragment.isOrientationManually = isOrientationManually;
        return detailMovieMainFragment.isOrientationManually;
    }

    public static void applyRatingButtonChecked(DetailMovieMainFragment detailMovieMainFragment, boolean isChecked) {
        detailMovieMainFragment.setRatingButtonChecked(isChecked);
    }

    public static void triggerEnableOrientationListener(DetailMovieMainFragment detailMovieMainFragment, int mode) {
        detailMovieMainFragment.enableOrientationListener(mode);
    }

    public static void showCommentCompletedNotify(DetailMovieMainFragment detailMovieMainFragment) {
        detailMovieMainFragment.showCommentCompletedNotifyView();
    }

    public static void applyOrientationSensorLandscape(DetailMovieMainFragment detailMovieMainFragment) {
        detailMovieMainFragment.setOrientationSensorLandscape();
    }

    public static boolean getDefaultTabClick(DetailMovieMainFragment detailMovieMainFragment) {
        return detailMovieMainFragment.isDefaultTabClick;
    }

    public static void onBookingButtonClick(DetailMovieMainFragment detailMovieMainFragment, boolean isOn) {
        detailMovieMainFragment.processBookingButtonClick(isOn);
    }

    public static CommentFragment getCommentFragment(DetailMovieMainFragment detailMovieMainFragment) {
        return detailMovieMainFragment.commentFragment;
    }

    public static void applyOrientationSensor(DetailMovieMainFragment detailMovieMainFragment) {
        detailMovieMainFragment.setOrientationSensor();
    }

    public static boolean setDefaultTabClick(DetailMovieMainFragment detailMovieMainFragment, boolean isDefaultTabClick) {
        detailMovieMainFragment.isDefaultTabClick = isDefaultTabClick;
        return detailMovieMainFragment.isDefaultTabClick;
    }

    public static boolean isFullScreen(DetailMovieMainFragment detailMovieMainFragment) {
        return detailMovieMainFragment.mIsFullScreen;
    }

    public static void loadCommentList(DetailMovieMainFragment detailMovieMainFragment) {
        detailMovieMainFragment.requestCommentList();
    }

    public static boolean setFullScreen(DetailMovieMainFragment detailMovieMainFragment, boolean isFullScreen) {
        detailMovieMainFragment.mIsFullScreen = isFullScreen;
        return detailMovieMainFragment.mIsFullScreen;
    }

    public static CheckBox getRatingBtn(DetailMovieMainFragment detailMovieMainFragment) {
        return detailMovieMainFragment.mRatingBtn;
    }

    public static void changeScreen(DetailMovieMainFragment detailMovieMainFragment, boolean isFullScreen) {
        detailMovieMainFragment.requestScreenChange(isFullScreen);
    }

    private void requestCommentList() {
        // Message 40 asks for the comment list to be loaded.
        sendMessage(MSG_UI_UPDATE_COMMENT_COUNT, null, 0);
    }

    private void requestMarkGetApi(int contentType, int userId) {

        // Requests mark/get for this content type and user.
        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "mark/get", new APIParams().setMarkGetParam(contentType, userId, 1)) {
            @Override
            public void onSuccess(APIResponse result) {
                if (result == null) {
                    return;
                }

                JSONObject markGetResultJsonObject = result.getJsonData();
                if (markGetResultJsonObject == null) {
                    return;
                }

                // A missing "value" yields NaN from optDouble, and that NaN is stored as the
                // score.
                double score = markGetResultJsonObject.optDouble("value");

                setFridayScore(DetailMovieMainFragment.this, score);

                if (DetailMovieMainFragment.this.mUserCommentObject != null) {
                    // The user comment score is set from the stored score after the store, so both
                    // values agree.
                    DetailMovieMainFragment.this.mUserCommentObject.setScore((float) getFridayScore(DetailMovieMainFragment.this));
                }

                // Status bit 4 is ORed in to mark the mark/get request as complete.
                DetailMovieMainFragment.this.memberCommentApiStatus |= 4;
            }

            @Override
            public void onError(APIResponse error) {
                Log.e(DetailMovieMainFragment.TAG, "process API(mark/get) response occur a error. Error  = " + error.toString());
                // On error the score falls back to 0.0 and the completion bit is not set.
                setFridayScore(DetailMovieMainFragment.this, 0.0);
            }

            @Override
            public void onFinish(APIResponse result) {
                // Message 17 is sent after success or error, so waiting code always continues.
                DetailMovieMainFragment.this.sendMessage(MSG_UI_UPDATE_RATING_BUTTON, null);
            }
        };
    }

    public static CheckBox getShareBtn(DetailMovieMainFragment detailMovieMainFragment) {
        return detailMovieMainFragment.mShareBtn;
    }

    public static void applyOrientationByDeviceRotateSetting(DetailMovieMainFragment detailMovieMainFragment) {
        detailMovieMainFragment.setOrientationByDeviceRotateSetting();
    }

    public static DetailDownloadIcon getDownloadBtn(DetailMovieMainFragment detailMovieMainFragment) {
        return detailMovieMainFragment.mDownloadBtn;
    }

    public static void onPlayFinished(DetailMovieMainFragment detailMovieMainFragment, int eventCallbackType, Bundle bundle) {
        detailMovieMainFragment.processPlayFinished(eventCallbackType, bundle);
    }

    public static DetailPagePlayer getDetailPagePlayer(DetailMovieMainFragment detailMovieMainFragment) {
        return detailMovieMainFragment.mDetailPagePlayer;
    }

    public static boolean handleFirebasePlayerErrorEvent(DetailMovieMainFragment detailMovieMainFragment, boolean isUserFeedback) {
        return detailMovieMainFragment.processFirebasePlayerErrorEvent(isUserFeedback);
    }

    public static void handleFirebaseAdEventOnFinish(DetailMovieMainFragment detailMovieMainFragment) {
        detailMovieMainFragment.processFirebaseAdEventOnFinish();
    }

    public static void handleUserFeedbackEvent(DetailMovieMainFragment detailMovieMainFragment, int contentId, MediaInfo mediaInfo) {
        detailMovieMainFragment.processUserFeedbackEvent(contentId, mediaInfo);
    }

    public static void callPlayStreamingStart(DetailMovieMainFragment detailMovieMainFragment, int streamingResolutionType, boolean isSwitchPlayer) {
        detailMovieMainFragment.playStreamingStart(streamingResolutionType, isSwitchPlayer);
    }

    public static void showApiFailureDialog(DetailMovieMainFragment detailMovieMainFragment) {
        detailMovieMainFragment.showApiRequestFailureDialog();
    }

    public static AdultLockPermission getAutoPlayAdultPermission(DetailMovieMainFragment detailMovieMainFragment) {
        return detailMovieMainFragment.mAutoPlayAdultPermission;
    }

    public static void callGoPlayStreamingFlow(DetailMovieMainFragment detailMovieMainFragment) {
        detailMovieMainFragment.goPlayStreamingFlow();
    }


    /**
     *
     * Starts the auto-play flow for the given MediaInfo by checking its download status.
     *
     * */
    private void goAutoPlayStreamingFlow(MediaInfo mediaInfo)
    {
        // A null MediaInfo ends the auto-play flow before the download check.
        if (mediaInfo == null) {
            return;
        }

        // Check download status flow.
        autoPlayCheckDownloader(mediaInfo, false);
    }


    private void setOrientationSensorLandscape()
    {
        setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }
    private void setOrientationSensorPortrait()
    {
        setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
    private void setOrientationSensor() {setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);}

	public static void removeAutoPlayOf(DetailMovieMainFragment fragment) {
		fragment.removeAutoPlay();
	}

	public static void playStreamingStartOf(DetailMovieMainFragment fragment, int playMode) {
		fragment.playStreamingStart(playMode);
	}

	public static VideoContent getVideoContent(DetailMovieMainFragment fragment) {
		return fragment.mVideoContent;
	}

	public static void processStarRatingOf(DetailMovieMainFragment fragment) {
		fragment.processStarRatingOnClick();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void playVideoFromUserProgress(MultiViewInfo multiViewInfo, boolean isContinue) {
		// The same MultiViewInfo is passed twice and isContinue is passed in two positions, so
		// both pairs always match.
		new StartPlayAction(this, isContinue, false, getContext(), multiViewInfo, multiViewInfo, isContinue);
	}

	public void setBackFromLogin(boolean isBack) {
		mIsBackFromLogin = isBack;
	}

	public void setFragmentType(int type) {
		fragmentType = type;
	}

	public void setIabResult(int iabResult) {
		mIabResult = iabResult;
	}

    /**
     * Accessors for the named listener and play-intent classes beside this fragment.
     */
    static void setStopDownload(DetailMovieMainFragment fragment, boolean isStopDownload) {
        fragment.isStopDownload = isStopDownload;
    }

    static void setCheckDownloader(DetailMovieMainFragment fragment, boolean isCheckDownloader) {
        fragment.isCheckDownloader = isCheckDownloader;
    }

    static void callAutoPlayCheckWatchProgress(DetailMovieMainFragment fragment, MediaInfo mediaInfo) {
        fragment.autoPlayCheckWatchProgress(mediaInfo);
    }

    static void callAutoPlayShortStreamingCheckWatchProgress(DetailMovieMainFragment fragment, MediaInfo mediaInfo) {
        fragment.autoPlayShortStreamingCheckWatchProgress(mediaInfo);
    }

    static void callGoPackageListFlow(DetailMovieMainFragment fragment, ArrayList<PPVPackage> packages, String endDateTime, int packageFlowId) {
        fragment.goPackageListFlow(packages, endDateTime, packageFlowId);
    }

    static class StartPlayAction extends PlayMultiViewIntent {
        public final DetailMovieMainFragment fragment;
        public final MultiViewInfo playInfo;
        public final boolean isContinue;

        public StartPlayAction(DetailMovieMainFragment fragment, boolean isContinuePlay, boolean isCheckContinuePlay, Context context, MultiViewInfo multiViewInfo, MultiViewInfo playInfo, boolean isContinue) {
            super(isContinuePlay, isCheckContinuePlay, context, multiViewInfo);
            this.fragment = fragment;
            this.playInfo = playInfo;
            this.isContinue = isContinue;
        }

        @Override
        public void onUpdateMediaTokenError(APIResponse response) {
            // A null response is ignored and no dialog is shown.
            if (response == null) {
                return;
            }
            int responseCode;
            // The content needs a free TVOD package
            if (response.getCode() == 2241) {
                // Both the JSON payload and the loaded video content are needed to build the package
                // dialog; without either the error is dropped.
                if (response.getJsonData() == null || DetailMovieMainFragment.getVideoContent(fragment) == null) {
                    return;
                }
                JSONObject jsonObject = response.getJsonData();
                String packageCode = jsonObject.optString("packageCode");
                String packageName = jsonObject.optString("packageName");
                String contentName = DetailMovieMainFragment.getVideoContent(fragment).getChineseName();
                int id = DetailMovieMainFragment.getVideoContent(fragment).getContentId();
                FragmentManager fm = fragment.getFragmentManager();
                // A missing fragment manager, or a package dialog already showing under the same tag,
                // stops a second one from opening.
                if (fm == null || fm.findFragmentByTag("FreeTVODDialog") != null) {
                    return;
                }
                FreeTVODDialog.newInstance(contentName, packageName, packageCode, id).setEventListener(new StartPlayActionPackageListener(this)).show(fragment.getFragmentManager(), "FreeTVODDialog");
                return;
            }
            // The content needs one of the listed pay-per-view packages
            if (response.getCode() == 2240) {
                if (response.getJsonData() == null) {
                    return;
                }
                JSONArray ppvPackages = response.getJsonData().optJSONArray("packageList");
                // Without a package list there is nothing to offer, so the error is dropped silently.
                if (ppvPackages == null) {
                    return;
                }
                ArrayList<PPVPackage> ppvPackageList = new ArrayList<>();
                for (int i = 0; i < ppvPackages.length(); i++) {
                    // Each array slot is wrapped as given; optJSONObject yields null for a slot that
                    // is not an object.
                    ppvPackageList.add(new PPVPackage(ppvPackages.optJSONObject(i)));
                }
                String endDate = response.getJsonData().optString("endDateTime");
                // The flow code tells packageFlowDone to resume from the user's progress (4) or not
                // (3).
                if (isContinue) {
                    responseCode = 4;
                } else {
                    responseCode = 3;
                }
                DetailMovieMainFragment.callGoPackageListFlow(fragment, ppvPackageList, endDate, responseCode);
            } else if (response.getCode() == 1005) {
                // Show the content's detail page in the inner browser
                if (fragment.getActivity() == null || playInfo == null) {
                    return;
                }
                String parseUrl = Utils.getDetailWebViewURL(playInfo.getContentType(), playInfo.getContentId());
                // An empty URL from the helper aborts instead of opening a blank browser page.
                if (TextUtils.isEmpty(parseUrl)) {
                    return;
                }
                Intent intent = new Intent(fragment.getActivity(), InnerBrowser.class);
                intent.putExtra("INNER_BROWSER_URL", parseUrl);
                intent.putExtra("INNER_BROWSER_TITLE", playInfo.getChineseName());
                fragment.getActivity().startActivity(intent);
            } else {
                // Any other code shows the server message in a single-button notice.
                String msg = response.getMessage();
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(msg).setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm)).setDialogEventListener(new StartPlayActionMessageListener(this)).show(fragment.getFragmentManager(), "FDialog");
            }
        }

        @Override
        public void onUpdateMediaTokenSuccess(MultiViewInfo info) {
            if (AppController.getInstance().getCastManager().isConnected()) {
                if (info.isEnableChromecast()) {
                    // Position is turned from seconds to milliseconds, e.g. 90 s becomes 90000, and
                    // remote playback autostarts.
                    AppController.getInstance().getCastManager().loadRemoteMedia(info.toMediaInfo(), info.getVideoPositionSec() * 1000, true);
                    return;
                }
                // Casting is connected but this title may not be cast, so the user is asked to play
                // locally instead.
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON).setMessageText(this.fragment.getString(R.string.chrome_cast_no_authorized_play_at_local)).setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm)).setNegativeButtonText(fragment.getString(R.string.alert_cancel)).setDialogEventListener(new StartPlayActionCastListener(this, info)).show(fragment.getFragmentManager(), "FDialog");
                return;
            }
            // Local playback: the new configuration is built from defaults, then given the info's
            // stream id and mode; setMultiViewInfo must come before those reads.
            info.setLocalVideo(false);
            DetailMovieMainFragment.setPlayConfig(this.fragment,new MultiViewPlayConfiguration());
            DetailMovieMainFragment.getPlayConfig(this.fragment).createDefaultConfig(this.fragment.getContext(), info);
            this.fragment.mMultiViewInfo = info;
            DetailMovieMainFragment.getPlayConfig(this.fragment).setMainStreamingId(this.fragment.mMultiViewInfo.getMainStreamingId());
            DetailMovieMainFragment.getPlayConfig(this.fragment).setMultiViewMode(this.fragment.mMultiViewInfo.getMultiViewMode());
            if (this.fragment.messageHandler != null) {
                this.fragment.messageHandler.sendEmptyMessage(MSG_EXECUTE_MULTI_VIEW_PLAYER);
            }
        }

        @Override
        public void remindContinueDialog() {
        }
    }

    static class StartPlayActionCastListener implements FDialog.DialogEventListener {
        public final StartPlayAction action;
        public final MultiViewInfo playInfo;

        public StartPlayActionCastListener(StartPlayAction action, MultiViewInfo playInfo) {
            this.action = action;
            this.playInfo = playInfo;
        }

        @Override
        public void onPositiveButtonClick(FDialog dialog) {
            dialog.dismiss();
            // Casting is stopped first so the title plays on the device rather than the remote
            // receiver.
            AppController.getInstance().getCastManager().stopCasting();
            this.playInfo.setLocalVideo(false);
            // A fresh configuration replaces the old one before defaults are built, so no earlier
            // stream or mode settings leak in.
            DetailMovieMainFragment.setPlayConfig(this.action.fragment,new MultiViewPlayConfiguration());
            DetailMovieMainFragment.getPlayConfig(this.action.fragment).createDefaultConfig(this.action.fragment.getContext(), this.playInfo);
            this.action.fragment.mMultiViewInfo = this.playInfo;
            // Stream id and mode are read back from the stored info, so setMultiViewInfo must run
            // before these two lines.
            DetailMovieMainFragment.getPlayConfig(this.action.fragment).setMainStreamingId(this.action.fragment.mMultiViewInfo.getMainStreamingId());
            DetailMovieMainFragment.getPlayConfig(this.action.fragment).setMultiViewMode(this.action.fragment.mMultiViewInfo.getMultiViewMode());
            if (this.action.fragment.messageHandler != null) {
                // Message 50 is sent only when a handler exists; with none, the configuration is
                // stored but nothing is posted.
                this.action.fragment.messageHandler.sendEmptyMessage(MSG_EXECUTE_MULTI_VIEW_PLAYER);
            }
        }

        @Override
        public void onNegativeButtonClick(FDialog dialog) {
            dialog.dismiss();
        }

        @Override
        public void onMoreActionButtonClick(FDialog dialog) {
        }

        @Override
        public void onDismiss() {
        }
    }

    static class StartPlayActionPackageListener implements FreeTVODDialog.EventListener {
        public final StartPlayAction action;

        public StartPlayActionPackageListener(StartPlayAction action) {
            this.action = action;
        }

        @Override
        public void onPackageBuySuccess(FreeTVODDialog dialog) {
            dialog.dismiss();
            // After a successful free package purchase, playback restarts from the user's saved
            // progress with the original info.
            this.action.fragment.playVideoFromUserProgress(this.action.playInfo, false);
        }

        @Override
        public void onPackageBuyFail(FreeTVODDialog dialog, APIResponse response) {
            // A failure with no response shows nothing and leaves the package dialog open.
            if (response == null) {
                return;
            }
            // The server message is shown over the package dialog, and confirming closes both.
            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(response.getMessage()).setPositiveButtonText(this.action.fragment.getString(R.string.friday_dialog_confirm)).setDialogEventListener(new StartPlayActionBuyFailListener(this, dialog)).show(this.action.fragment.getFragmentManager(), "FDialog");
        }
    }

    static class StartPlayActionBuyFailListener implements FDialog.DialogEventListener {
        public final StartPlayActionPackageListener packageListener;
        public final FreeTVODDialog packageDialog;

        public StartPlayActionBuyFailListener(StartPlayActionPackageListener packageListener, FreeTVODDialog packageDialog) {
            this.packageListener = packageListener;
            this.packageDialog = packageDialog;
        }

        @Override
        public void onPositiveButtonClick(FDialog dialog) {
            // Closes the error notice and then the package dialog, so a failed purchase leaves neither
            // on screen.
            dialog.dismiss();
            this.packageDialog.dismiss();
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
    }

    /**
     * Plain error notice: confirm only closes it, with no further action.
     */
    static class StartPlayActionMessageListener implements FDialog.DialogEventListener {
        public final StartPlayAction action;

        public StartPlayActionMessageListener(StartPlayAction action) {
            this.action = action;
        }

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
    }

    static class MultiViewAdultLockPermission extends AdultLockPermission {
        public final DetailMovieMainFragment fragment;
        public final MultiViewInfo info;

        /**
         * The check runs once the fields are set, so callbacks fired from it already see the
         * fragment and info.
         */
        public MultiViewAdultLockPermission(DetailMovieMainFragment fragment, boolean checkLock, boolean checkRights, boolean checkOrientation, MultiViewInfo info) {
            this.fragment = fragment;
            this.info = info;
            check(checkLock, checkRights, checkOrientation);
        }

        @Override
        public void onPermissionSuccess() {
            // A passed lock, rights and orientation check goes straight on to the download check with
            // the captured info.
            this.fragment.checkDownloader(true, this.info);
        }

        @Override
        public void onAdultLock(String msg) {
            // Adult lock asks for input through an edit dialog; its listener decides whether the
            // download check resumes.
            EditDialog.newInstance(EditDialog.STYLE_POSITIVE_BUTTON | EditDialog.STYLE_NEGATIVE_BUTTON).setMessageText(msg).setNegativeButtonText(this.fragment.getString(R.string.alert_cancel )).setPositiveButtonText(this.fragment.getString(R.string.alert_confirm)).setDialogEventListener(new MultiViewAdultLockEditListener(this)).show(this.fragment.getFragmentManager(), EditDialog.TAG);

        }

        @Override
        public void onRatedR(String msg) {

            // Rated-R content only needs a confirm step; confirming resumes the download check,
            // cancelling drops it.
            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON).setMessageText(msg).setPageViewContentDesc(this.fragment.getString(R.string.alert_view)).setPositiveButtonText(this.fragment.getString(R.string.adult_lock_confirm)).setPositiveContentDesc(this.fragment.getString(R.string.confirmBtn)).setNegativeButtonText(this.fragment.getString(R.string.alert_cancel)).setMessageTextContentDesc(this.fragment.getString(R.string.alert_text)).setDialogEventListener(new MultiViewAdultLockFDialogListener(this)).show(this.fragment.getFragmentManager(), "FDialog");

        }
    }

    /**
     * Buttons on the rated-R prompt: confirm continues the download check, cancel only closes,
     * dismissal does nothing.
     */
    static class MultiViewAdultLockFDialogListener implements FDialog.DialogEventListener {
        public final MultiViewAdultLockPermission permission;

        public MultiViewAdultLockFDialogListener(MultiViewAdultLockPermission permission) {
            this.permission = permission;
        }

        @Override
        public void onPositiveButtonClick(FDialog dialog) {
            dialog.dismiss();
            // Confirming the rated-R prompt resumes the same download check that a passed permission
            // check runs, for the same info.
            this.permission.fragment.checkDownloader(true, this.permission.info);
        }

        @Override
        public void onNegativeButtonClick(FDialog dialog) {
            dialog.dismiss();
        }

        @Override
        public void onMoreActionButtonClick(FDialog dialog) {
        }

        @Override
        public void onDismiss() {
        }
    }

    static class MultiViewDownloadConfirmListener implements FDialog.DialogEventListener {
        public final DetailMovieMainFragment fragment;
        public final MultiViewInfo info;
        public final boolean isResumePlay;

        public MultiViewDownloadConfirmListener(DetailMovieMainFragment fragment, boolean isResumePlay, MultiViewInfo info) {
            this.fragment = fragment;
            this.isResumePlay = isResumePlay;
            this.info = info;
        }

        @Override
        public void onPositiveButtonClick(FDialog dialog) {
            // Choosing to play clears the stop-download flag before playback starts.
            DetailMovieMainFragment.setStopDownload(this.fragment,false);
            dialog.dismiss();
            this.fragment.playVideo(this.isResumePlay, this.info);
        }

        @Override
        public void onNegativeButtonClick(FDialog dialog) {
            // Declining sets the stop-download flag, and playback is deferred until the follow-up
            // notice closes.
            DetailMovieMainFragment.setStopDownload(this.fragment,true);
            dialog.dismiss();
            // The notice's listener calls playVideo from onDismiss, so declining still plays, only
            // after the reminder.
            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(this.fragment.getString(R.string.download_play_streaming_reminding_text)).setPositiveButtonText(this.fragment.getString(R.string.friday_dialog_confirm)).setDialogEventListener(new MultiViewStreamingReminderListener(this)).show(this.fragment.getFragmentManager(), "FDialog");
        }

        @Override
        public void onMoreActionButtonClick(FDialog dialog) {
        }

        @Override
        public void onDismiss() {
        }
    }

    static class MultiViewStreamingReminderListener implements FDialog.DialogEventListener {
        public final MultiViewDownloadConfirmListener confirmListener;

        public MultiViewStreamingReminderListener(MultiViewDownloadConfirmListener confirmListener) {
            this.confirmListener = confirmListener;
        }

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
            // Playback starts only once this notice is dismissed, so it runs however the dialog is
            // closed, including by the confirm button.
            this.confirmListener.fragment.playVideo(this.confirmListener.isResumePlay, this.confirmListener.info);
        }
    }

    /**
     * Password prompt of MultiViewAdultLockPermission: the right password continues with the
     * download check, a wrong one keeps the dialog open with a tip.
     */
    static class MultiViewAdultLockEditListener implements EditDialog.DialogEventListener {
        private final MultiViewAdultLockPermission owner;

        MultiViewAdultLockEditListener(MultiViewAdultLockPermission owner) {
            this.owner = owner;
        }

        @Override
        public void onPositiveButtonClick(EditDialog editDialog) {
            if (editDialog.getEditToString().equals(SharedPreferencesGetter.getAdultLockPassWord())) {
                editDialog.dismiss();
                owner.fragment.checkDownloader(true, owner.info);
            } else {
                editDialog.setTipMsgTextView(owner.fragment.getString(R.string.adult_lock_wrong_password));
            }
        }

        @Override
        public void onNegativeButtonClick(EditDialog editDialog) {
            editDialog.dismiss();
        }

        @Override
        public void onMoreActionButtonClick(EditDialog editDialog) {
        }

        @Override
        public void onDismiss() {
        }
    }
}
