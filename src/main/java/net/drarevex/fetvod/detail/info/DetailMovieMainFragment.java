/*
 * Shows a movie's detail page and, through one message handler keyed by integer codes, sends its
 * API requests and applies their UI updates. Callers put ids, offsets and flags into a Bundle
 * under the KEY_ constants; handleMessage reads them back with defaults and calls the matching
 * request or update method. Playback goes from playVideo to playVideoFromUserProgress, whose token
 * callbacks either load the stream on Chromecast or fill mMultiViewInfo and mPlayConfig and then
 * post MSG_EXECUTE_MULTI_VIEW_PLAYER to open MultiViewActivity. Token error codes open purchase or
 * package dialogs. After a successful purchase, packageFlowDone replays the video from the target
 * fields that were saved before the dialog opened.
 */
package net.drarevex.fetvod.detail.info;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.detail.episode.DetailEpisodeAdapter;
import net.drarevex.fetvod.detail.listener.FragmentCallback;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.fridayinterface.MultiViewPlayConfiguration;
import net.drarevex.fetvod.object.Episode;
import net.drarevex.fetvod.object.FridayActivityPlacement;
import net.drarevex.fetvod.object.ImageItem;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.player.MultiViewActivity;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.intent.PlayMultiViewIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.DetailPosterLayout;
import net.drarevex.fetvod.ui.DownloadIcon;
import net.drarevex.fetvod.ui.FlowLayout;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.dialog.FRemindRatingDialog;
import net.drarevex.fetvod.ui.dialog.ShareDialog;
import net.drarevex.fetvod.ui.horizontalRowView.HorizontalRowView;
import net.drarevex.fetvod.ui.packageList.FreeTVODDialog;
import net.drarevex.fetvod.ui.packageList.PPVPackage;
import net.drarevex.fetvod.ui.packageList.PackageTicketFragment;
import net.drarevex.fetvod.voplayer.object.DownloadInfo;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Detail page of a movie. Holds the view and state fields and a message handler that
 * routes UI updates and API requests.
 */
public class DetailMovieMainFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag, and the class's simple name, used by the catch blocks that log failed activity
     * launches.
     */
    public static final String TAG = DetailMovieMainFragment.class.getSimpleName();

    
    private static final int EST_ENTRY = 1;

    /**
     * Values for Message.what handled by mMessageHandler. Codes 0 to 7 start requests, 10 to 22
     * redraw views or show result dialogs, 30 offers the store rating prompt, 50 launches the
     * player and 99 swaps in new content. Each code maps to one case, so two constants sharing a
     * value would silently run the same case.
     */
    public static final int MSG_REQUEST_CONTENT_GET_API = 0;
    public static final int MSG_REQUEST_TRAILER_LIST_API = 1;
    public static final int MSG_REQUEST_SCENES_LIST_API = 2;
    public static final int MSG_REQUEST_IMAGE_LIST_API = 3;
    public static final int MSG_REQUEST_MEMBER_MARK_API = 4;
    public static final int MSG_REQUEST_CONTENT_BOKING_API = 5;
    public static final int MSG_REQUEST_MARK_GET = 6;
    public static final int MSG_REQUEST_FRIDAY_ACTIVITY_API = 7;
    public static final int MSG_UI_UPDATE_CONTENT_VIEW = 10;
    public static final int MSG_UI_UPDATE_TRAILER_VIEW = 11;
    public static final int MSG_UI_UPDATE_SCENES_VIEW = 12;
    public static final int MSG_UI_UPDATE_STILLS_VIEW = 13;
    public static final int MSG_UI_UPDATE_RECOMMEND_VIEW = 14;
    public static final int MSG_UI_UPDATE_COLLECTION_VIEW = 15;
    public static final int MSG_UI_UPDATE_DOWNLOAD_ICON = 16;
    public static final int MSG_UI_UPDATE_RATING_BUTTON = 17;
    public static final int MSG_UI_UPDATE_FRIDAY_ACTIVITY_BUTTON = 18;
    public static final int MSG_UI_SHOW_DIALOG_RESPONSE_PARSER_ERR = 20;
    public static final int MSG_UI_SHOW_DIALOG_RESPONSE_ERROR = 21;
    public static final int MSG_UI_UPDATE_SHARE_DONE = 22;
    public static final int MSG_UI_UPDATE_REMIND_RATING = 30;
    public static final int MSG_EXECUTE_MULTI_VIEW_PLAYER = 50;
    public static final int MSG_UI_VIDEO_CONTENT_UPDATED = 99;

    public static final String KEY_O_VIDEO_CONTENT = "KEY_O_VIDEO_CONTENT";
    public static final String KEY_S_EVENT_PAGE_ID = "KEY_S_EVENT_PAGE_ID";
    public static final String KEY_S_RECOMMEND_ID = "KEY_S_RECOMMEND_ID";
    public static final String KEY_I_CONTENT_ID = "KEY_I_CONTENT_ID";
    public static final String KEY_I_CONTENT_TYPE = "KEY_I_CONTENT_TYPE";
    public static final String KEY_I_OFFSET = "KEY_I_OFFSET";
    public static final String KEY_I_LENGTH = "KEY_I_LENGTH";
    public static final String KEY_I_SRC_ID = "KEY_I_SRC_ID";
    public static final String KEY_I_MARK_TYPE = "KEY_I_MARK_TYPE";
    public static final String KEY_D_ACTION = "KEY_D_ACTION";
    public static final String KEY_I_CATEGORY_TYPE = "KEY_I_CATEGORY_TYPE";
    
    public static final String KEY_O_DOWNLOAD_INFO = "KEY_O_DOWNLOAD_INFO";
    public static final String KEY_I_ACTION = "KEY_I_ACTION";
    public static final String KEY_S_PACKAGE_END_DATE = "KEY_S_PACKAGE_END_DATE";
    public static final String KEY_O_MULTI_VIEW_INFO = "KEY_O_MULTI_VIEW_INFO";
    public static final String KEY_O_MEDIA_INFO_DATA = "KEY_O_MEDIA_INFO_DATA";
    public static final String KEY_O_MULTI_VIEW_INFO_DATA = "KEY_O_MULTI_VIEW_INFO_DATA";
    public static final String KEY_PACKAGE_LIST_DATA = "KEY_PACKAGE_LIST_DATA";
    public static final String KEY_B_IS_STOP_DOWNLOAD = "KEY_B_IS_STOP_DOWNLOAD";
    public static final String KEY_I_CODE = "KEY_I_CODE";
    public static final String KEY_I_STATUS = "KEY_I_STATUS";
    public static final String KEY_S_ERR_MESSAGE = "KEY_S_ERR_MESSAGE";
    public static final String KEY_B_ENABLE = "KEY_B_ENABLE";
    public static final String KEY_B_IS_NEED_DIALOG = "KEY_B_IS_NEED_DIALOG";
    public static final String KEY_O_MULTI_VIEW_CONFIG = "KEY_O_MULTI_VIEW_CONFIG";

    private VideoContent mVideoContent;
    private int mContentId;
    private int mContentType;
    private String mRecommendId, mEventPageId;
    private double mFridayScore = 0;
    private int mScenesCount = 0;
    private int mStillsCount = 0;
    private FridayActivityPlacement mFridayActivityPlacement;

    private ArrayList<VideoPoster> mTrailerList;
    private ArrayList<VideoPoster> mScenesList;
    private ArrayList<ImageItem> mStillsList;
    private ArrayList<VideoPoster> mRecommendList;

    private NestedScrollView mScrollView;

    private DetailPosterLayout mInfoPosterView;
    private TextView mChineseName, mEnglishName;
    private TextView mBoxOffice, mMetadata, mLevel, mIntroduction;
    private CheckBox mBtnCollection;
    private ImageView mBtnShare;
    private DownloadIcon mBtnDownload;
    private TextView mTxtCollection, mTxtShare, mTxtDownload;
    private ConstraintLayout mStarLayout;
    private LinearLayout mPaymentTagGroupLayout, mArtistGroupLayout, mAwardTitleLayout, mTagLayout;
    private TextView mRatingOnTv, mStarDescription, mScoreCount, mShortInstruction, mAwardContent, mTagTitle;
    private FlowLayout mFlowLayout;
    private Button mBtnESTPurchase, mBtnActivity, mBtnRate;
    private ImageView mIconActivity, mImgActivity;
    private HorizontalRowView mSeriesMovieRow, mScenesRow, mStillsRow, mRecommendRow;

    private boolean isOnAttach = false;
    private boolean isViewCreated = false;
    private boolean isCache = false;
    private FragmentCallback mFragmentCallback;

    private ConstraintLayout mFridayActivityLayout, mEpisodeLayout, mBoxOfficeEpisodeLayout;
    private AppBarLayout mAppBarLayout;

    /**
     * Page sizes used when a list-request message has no KEY_I_LENGTH. For example, a trailer
     * request bundle with only an id and a type asks for offset 0 and length 4.
     */
    public final static int ROW_MAX_COUNT_TRAILER = 4;
    public final static int ROW_MAX_COUNT_SCENES = 4;
    public final static int ROW_MAX_COUNT_STILLS = 4;
    private TextView mEpisodeInfo;
    private LinearLayout mEpisodeTitle;
    private RecyclerView mEpisodeRecycleView;
    private DetailEpisodeAdapter mEpisodeAdapter;
    private ArrayList<Episode> mEpisodeArrayList;

    private TextView mDetailLine;

    private int fragmentType;

    private ShareDialog mShareDialog;

    /**
     * mMultiViewInfo and mPlayConfig are written together just before
     * MSG_EXECUTE_MULTI_VIEW_PLAYER is posted, and that case reads them when it builds the player
     * intent. Both must be assigned first, or the player opens with stale or missing data.
     */
    private MultiViewInfo mMultiViewInfo;
    private MultiViewPlayConfiguration mPlayConfig;
    /**
     * Playback targets kept while a package purchase dialog is open, so that packageFlowDone can
     * restart the same video once the purchase succeeds.
     */
    private MediaInfo mTargetMediaInfo;
    private MultiViewInfo mTargetMultiViewInfo;
    /**
     * Passed unchanged to MultiViewActivity as KEY_B_IS_STOP_DOWNLOAD.
     */
    private boolean isStopDownload = false;

    /**
     * Click handler for the activity placement button. It does nothing until a placement with a
     * non-empty URL has been set.
     */
    private View.OnClickListener mFridayActivityBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mFridayActivityPlacement != null) {
                String url = mFridayActivityPlacement.getPlacementUrl();
                if (!TextUtils.isEmpty(url)) {
                    // The click is recorded before the launch, so it is counted even when no app
                    // can open the URL.
                    processFridayActivityButtonAnalytics("click");
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // ACTION_VIEW throws ActivityNotFoundException when no installed app handles
                    // the URI. Catching it keeps a bad placement URL from crashing the page.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        Log.e(TAG, "Friday activity url error");
                    }
                }
            }
        }
    };

    /**
     * An anonymous Handler keeps an implicit reference to the fragment, which lint flags, so the
     * warning is suppressed. Handler() binds to the Looper of the thread that builds the fragment,
     * so every case below runs on that thread and may touch views directly.
     */
    @SuppressLint("HandlerLeak")
    Handler mMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message.getData() creates an empty Bundle when none was attached, so a message sent
            // with no data reaches the getters below and they return their defaults.
            Bundle data = msg.getData();
            switch (msg.what) {
                case MSG_REQUEST_CONTENT_GET_API:
                    if (data != null) {
                        // A missing id or type becomes 0, a missing recommend id becomes "-1" and
                        // a missing event page id becomes an empty string.
                        int id = data.getInt(KEY_I_CONTENT_ID, 0);
                        int type = data.getInt(KEY_I_CONTENT_TYPE, 0);
                        String reId = data.getString(KEY_S_RECOMMEND_ID, "-1");
                        String epId = data.getString(KEY_S_EVENT_PAGE_ID, "");
                        requestContentGetApi(id, type, reId, epId);
                    }
                    break;
                case MSG_REQUEST_TRAILER_LIST_API:
                    if (data != null) {
                        int id = data.getInt(KEY_I_CONTENT_ID, 0);
                        int type = data.getInt(KEY_I_CONTENT_TYPE, 0);
                        int offset = data.getInt(KEY_I_OFFSET, 0);
                        // Offset defaults to 0 and length to the row cap, so a caller only needs
                        // to set these keys when paging past the first row.
                        int length = data.getInt(KEY_I_LENGTH, ROW_MAX_COUNT_TRAILER);
                        requestTrailerListApi(id, type, offset, length);
                    }
                    break;
                case MSG_REQUEST_SCENES_LIST_API:
                    if (data != null) {
                        int id = data.getInt(KEY_I_CONTENT_ID, 0);
                        int type = data.getInt(KEY_I_CONTENT_TYPE, 0);
                        int offset = data.getInt(KEY_I_OFFSET, 0);
                        int length = data.getInt(KEY_I_LENGTH, ROW_MAX_COUNT_SCENES);
                        requestScenesListApi(id, type, offset, length);
                    }
                    break;
                // The mark type decides which action key and type is read. Type 1 carries a double
                // under KEY_D_ACTION, and every other type carries an int under KEY_I_ACTION. Java
                // then picks the requestMemberMarkApi overload that matches the argument type. A
                // missing mark type reads as 0 and so takes the int path.
                case MSG_REQUEST_MEMBER_MARK_API:
                    if (data != null) {
                        int id = data.getInt(KEY_I_CONTENT_ID, 0);
                        int type = data.getInt(KEY_I_CONTENT_TYPE, 0);
                        int markType = data.getInt(KEY_I_MARK_TYPE);
                        if (markType == 1) {
                            double action = data.getDouble(KEY_D_ACTION);
                            requestMemberMarkApi(id, type, markType, action);
                        } else {
                            int action = data.getInt(KEY_I_ACTION);
                            requestMemberMarkApi(id, type, markType, action);
                        }
                    }

                    break;
                case MSG_REQUEST_IMAGE_LIST_API:
                    if (data != null) {
                        int id = data.getInt(KEY_I_CONTENT_ID, 0);
                        int type = data.getInt(KEY_I_CONTENT_TYPE, 0);
                        int offset = data.getInt(KEY_I_OFFSET, 0);
                        int length = data.getInt(KEY_I_LENGTH, ROW_MAX_COUNT_STILLS);
                        // Category type defaults to 1 when the sender leaves it out.
                        int categoryType = data.getInt(KEY_I_CATEGORY_TYPE, 1);
                        requestImageListApi(id, type, offset, length, categoryType);
                    }
                    break;
                // The action int is forwarded as the booking type. It reads as 0 when absent.
                case MSG_REQUEST_CONTENT_BOKING_API:
                    if (data != null) {
                        int contentId = data.getInt(KEY_I_CONTENT_ID, 0);
                        int contentType = data.getInt(KEY_I_CONTENT_TYPE, 0);
                        int barkingType = data.getInt(KEY_I_ACTION);
                        requestContentBookingApi(contentId, contentType, barkingType);
                    }
                    break;
                // When AppConfiguration.isCdn() is true, the rate button and its divider are
                // hidden and the case breaks before any request. Otherwise both are made visible
                // again, because an earlier CDN pass may have hidden them.
                case MSG_REQUEST_MARK_GET:

                    // 狀態為 true 的時候不顯示;
                    if (AppConfiguration.isCdn()) {
                        mBtnRate.setVisibility(View.GONE);
                        mDetailLine.setVisibility(View.GONE);
                        break;
                    } else {
                        mBtnRate.setVisibility(View.VISIBLE);
                        mDetailLine.setVisibility(View.VISIBLE);
                    }

                    // The mark is only requested once content has loaded and is not empty. Before
                    // that, this message only sets the rate button's visibility.
                    if (mVideoContent != null) {
                        if (!mVideoContent.isEmpty()) {
                            int contentId = data.getInt(KEY_I_CONTENT_ID, 0);
                            int contentType = data.getInt(KEY_I_CONTENT_TYPE, 0);
                            requestMarkGetApi(contentId, contentType);
                        }
                    }
                    break;
                // Unlike the other request cases, this one reads the bundle with no null check.
                case MSG_REQUEST_FRIDAY_ACTIVITY_API:
                    int contentId = data.getInt(KEY_I_CONTENT_ID, 0);
                    int contentType = data.getInt(KEY_I_CONTENT_TYPE, 0);
                    requestPlacementActivityApi(contentId, contentType);
                    break;
                // Replaces the current content with the parcelable from the bundle, then requests
                // its detail data by the new id and type. A null parcelable leaves the page
                // unchanged.
                case MSG_UI_VIDEO_CONTENT_UPDATED:
                    VideoContent videoContent = data.getParcelable(KEY_O_VIDEO_CONTENT);
                    if (videoContent != null) {
                        mVideoContent = videoContent;
                        requestContentInfo(mVideoContent.getContentId(), mVideoContent.getContentType());
                        // sendMessage here is this Handler's own method, so the content-view
                        // update is queued behind the current message rather than run inline.
                        sendMessage(createMessage(MSG_UI_UPDATE_CONTENT_VIEW, null));
                    }
                    break;
                case MSG_UI_UPDATE_CONTENT_VIEW:
                    updateContentView();
                    break;
                case MSG_UI_UPDATE_TRAILER_VIEW:
                    updateTrailerView();
                    break;
                case MSG_UI_UPDATE_SCENES_VIEW:
                    updateScenesView();
                    break;
                case MSG_UI_UPDATE_STILLS_VIEW:
                    updateStillsView();
                    break;
                case MSG_UI_UPDATE_RECOMMEND_VIEW:
                    updateRecommendView();
                    break;
                // KEY_B_ENABLE reads as false when absent, so a bare message sets the collection
                // icon to its off state.
                case MSG_UI_UPDATE_COLLECTION_VIEW:
                    if (data != null) {
                        boolean enable = data.getBoolean(KEY_B_ENABLE);
                        setCollectionIcon(enable);
                    }
                    break;
                // Only the download state of the parcelled DownloadInfo is used. A message without
                // the parcelable is ignored.
                case MSG_UI_UPDATE_DOWNLOAD_ICON:
                    if (data != null) {
                        DownloadInfo info = data.getParcelable(KEY_O_DOWNLOAD_INFO);
                        if (info != null) {
                            updateDownloadIconUI(info.getDownloadState());
                        }
                    }
                    break;
                case MSG_UI_UPDATE_RATING_BUTTON:
                    processStarRatingButton();
                    break;
                case MSG_UI_UPDATE_FRIDAY_ACTIVITY_BUTTON:
                    updateFridayActivityView();
                    break;
                // Generic retry dialog for a response that failed to parse. Pressing confirm asks
                // the host, through mFragmentCallback, to redraw the content view. With no
                // callback set, the dialog only closes.
                case MSG_UI_SHOW_DIALOG_RESPONSE_PARSER_ERR:
                    FDialog dialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setMessageText(getString(R.string.tv_login_network_error_retry))
                            .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                    if (mFragmentCallback != null) {
                                        mFragmentCallback.sendMessage(createMessage(MSG_UI_UPDATE_CONTENT_VIEW, null));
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
                            });
                    dialog.show(getFragmentManager(), "FDialog");
                    break;
                // Shows the server's message text. errCode and errStatus are read but do not
                // affect what is shown. Confirm triggers the same content redraw through the
                // callback as the parse-error dialog.
                case MSG_UI_SHOW_DIALOG_RESPONSE_ERROR:
                    if (data != null) {
                        int errCode = data.getInt(KEY_I_CODE);
                        int errStatus = data.getInt(KEY_I_STATUS);
                        String message = data.getString(KEY_S_ERR_MESSAGE);
                        FDialog errDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                .setMessageText(message)
                                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override
                                    public void onPositiveButtonClick(FDialog dialog) {
                                        dialog.dismiss();
                                        if (mFragmentCallback != null) {
                                            mFragmentCallback.sendMessage(createMessage(MSG_UI_UPDATE_CONTENT_VIEW, null));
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
                                });
                        errDialog.show(getFragmentManager(), "FDialog");
                    }
                    break;
                // The dialog appears only when KEY_B_IS_NEED_DIALOG is true, which it is not when
                // the key is absent. Otherwise the message is dropped.
                case MSG_UI_UPDATE_SHARE_DONE:
                    if (data != null) {
                        boolean isNeedDialog = data.getBoolean(KEY_B_IS_NEED_DIALOG);
                        String message = data.getString(KEY_S_ERR_MESSAGE);
                        if (isNeedDialog) {
                            FDialog shareDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                    .setMessageText(message)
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
                                    });
                            shareDialog.show(getFragmentManager(), "FDialog");
                        }
                    }
                    break;
                // The prompt appears only when both Utils checks pass. It is built non-cancelable,
                // so the user must pick a button.
                case MSG_UI_UPDATE_REMIND_RATING:
                    if (Utils.isNeedRemindRating(true) && Utils.isNeedCountUserWatchTime(true)) {
                        FRemindRatingDialog ratingDialog = FRemindRatingDialog.newInstance(FRemindRatingDialog.STYLE_POSITIVE_BUTTON | FRemindRatingDialog.STYLE_NEGATIVE_BUTTON)
                                .setTitleText(getString(R.string.do_you_like_friday))
                                .setMessageText(getString(R.string.go_to_google_store_now))
                                .setDialogCancelable(false)
                                .setPositiveButtonText(getString(R.string.go_to_rating))
                                .setNegativeButtonText(getString(R.string.action_cancel))
                                .setCheckBoxText(getString(R.string.already_rating))
                                .setDialogEventListener(new FRemindRatingDialog.DialogEventListener() {
                                    @Override
                                    public void onPositiveButtonClick(FRemindRatingDialog dialog, boolean isCheck) {
                                        dialog.dismiss();
                                        Activity activity = getActivity();
                                        if (activity != null) {
                                            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            try {
                                                startActivity(intent);
                                            } catch (ActivityNotFoundException ex) {
                                                Log.e(TAG, "Can't found google play service.");
                                            }
                                        }
                                    }

                                    @Override
                                    public void onNegativeButtonClick(FRemindRatingDialog dialog, boolean isCheck) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onMoreActionButtonClick(FRemindRatingDialog dialog, boolean isCheck) {
                                    }

                                    // The "already rated" checkbox state is saved in onDismiss
                                    // rather than in the button handlers, so it is stored
                                    // whichever button closes the dialog.
                                    @Override
                                    public void onDismiss(boolean isCheck) {
                                        SharedPreferencesSetter.setCheckRemindRating(isCheck);
                                    }
                                });
                        ratingDialog.show(getFragmentManager(), "FRemindRatingDialog");
                    }
                    break;
                // Launches the player from the fields set by playVideoFromUserProgress. If
                // mMultiViewInfo is null, the message does nothing.
                case MSG_EXECUTE_MULTI_VIEW_PLAYER:
                    if (mMultiViewInfo != null) {
                        Intent intent = new Intent(getContext(), MultiViewActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                        // MultiViewActivity in the task, instead of stacking a second copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra(KEY_O_MULTI_VIEW_INFO, mMultiViewInfo);
                        intent.putExtra(KEY_B_IS_STOP_DOWNLOAD, isStopDownload);
                        intent.putExtra(KEY_O_MULTI_VIEW_CONFIG, mPlayConfig);
                        if (getActivity() != null) {
                            // The launch goes through the host activity, so request code 201 comes
                            // back to the activity's onActivityResult, not to this fragment's. The
                            // slide-in animation is applied right after the launch.
                            getActivity().startActivityForResult(intent, 201);
                            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * With isReminder true and a video that needs reminding, the user chooses between resuming and
     * replaying. Every other path plays without resuming. multiViewInfo must not be null when
     * isReminder is true, because it is read before any check.
     */
    public void playVideo(boolean isReminder, final MultiViewInfo multiViewInfo) {
        if (isReminder) {
            if (multiViewInfo.isNeedReminding()) {
                FDialog.newInstance(FDialog.STYLE_CANCEL_ON_TOUCH_OUTSIDE | FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                        .setTitleText(multiViewInfo.getChineseName())
                        .setMessageText(getString(R.string.continue_play_reminding_text))
                        .setPositiveButtonText(getString(R.string.continue_play_continue_play_text))
                        .setNegativeButtonText(getString(R.string.continue_play_replay_text))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                // The positive button resumes from the saved progress.
                                playVideoFromUserProgress(multiViewInfo, true);
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                // The negative button replays from the start.
                                playVideoFromUserProgress(multiViewInfo, false);
                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog dialog) {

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
            playVideoFromUserProgress(multiViewInfo, false);
        }
    }

    /**
     * Drives one playback attempt through a PlayMultiViewIntent subclass. Only the overridden
     * callbacks below handle the result, and the instance is not kept. isContinue is handed to the
     * intent and also decides the package-flow target if a purchase is needed.
     */
    public void playVideoFromUserProgress(final MultiViewInfo multiViewInfo, final boolean isContinue) {
        new PlayMultiViewIntent(isContinue, false, getContext(), multiViewInfo) {

            @Override
            public void remindContinueDialog() {

            }

            // On a new media token, playback goes to Chromecast when a cast session is connected
            // and the title allows it. Otherwise it goes to the local multi-view player.
            @Override
            public void onUpdateMediaTokenSuccess(MultiViewInfo info) {

                if (AppController.getInstance().getCastManager().isConnected()) {
                    if (info.isEnableChromecast()) {
                        // The position is kept in seconds and multiplied by 1000 for the cast
                        // call's milliseconds. For example, 95 s becomes 95000.
                        AppController.getInstance().getCastManager().loadRemoteMedia(info.toMediaInfo(),
                                info.getVideoPositionSec() * 1000, true);
                    } else {
                        // While casting, a title that cannot be cast prompts the user. Confirm
                        // stops casting and plays locally, while cancel leaves the session and
                        // plays nothing.
                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                                .setMessageText(DetailMovieMainFragment.this.getString(R.string.chrome_cast_no_authorized_play_at_local))
                                .setPositiveButtonText(DetailMovieMainFragment.this.getString(R.string.friday_dialog_confirm))
                                .setNegativeButtonText(DetailMovieMainFragment.this.getString(R.string.alert_cancel))
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override
                                    public void onPositiveButtonClick(FDialog dialog) {
                                        dialog.dismiss();
                                        AppController.getInstance().getCastManager().stopCasting();
                                        info.setLocalVideo(false);
                                        // The config is built from info before mMultiViewInfo is
                                        // replaced, and the streaming id and mode are then copied
                                        // from the newly stored info. The message is posted only
                                        // after all of this, so the launch case sees a complete
                                        // pair.
                                        mPlayConfig = new MultiViewPlayConfiguration();
                                        mPlayConfig.createDefaultConfig(DetailMovieMainFragment.this.getContext(), info);
                                        mMultiViewInfo = info;
                                        mPlayConfig.setMainStreamingId(mMultiViewInfo.getMainStreamingId());
                                        mPlayConfig.setMultiViewMode(mMultiViewInfo.getMultiViewMode());

                                        if (mMessageHandler != null) {
                                            mMessageHandler.sendEmptyMessage(MSG_EXECUTE_MULTI_VIEW_PLAYER);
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
                                })
                                .show(DetailMovieMainFragment.this.getFragmentManager(), "FDialog");
                    }
                } else {
                    // Same setup as the cast-refusal branch, without asking the user, because no
                    // cast session is connected.
                    info.setLocalVideo(false);
                    mPlayConfig = new MultiViewPlayConfiguration();
                    mPlayConfig.createDefaultConfig(DetailMovieMainFragment.this.getContext(), info);
                    mMultiViewInfo = info;
                    mPlayConfig.setMainStreamingId(mMultiViewInfo.getMainStreamingId());
                    mPlayConfig.setMultiViewMode(mMultiViewInfo.getMultiViewMode());

                    if (mMessageHandler != null) {
                        mMessageHandler.sendEmptyMessage(MSG_EXECUTE_MULTI_VIEW_PLAYER);
                    }
                }
            }

            // Specific response codes branch into a single-title purchase, a package list, a web
            // page, or a plain message dialog.
            @Override
            public void onUpdateMediaTokenError(APIResponse response) {
                if (response != null) {
                    // Package code and name come from the response JSON, while title and id come
                    // from the current content. The dialog is skipped when either the JSON or the
                    // content is missing.
                    if (response.getCode() == 2241) {
                        if (response.getJsonData() != null && mVideoContent != null) {
                            JSONObject jsonData = response.getJsonData();
                            String packageCode = jsonData.optString("packageCode");
                            String packageName = jsonData.optString("packageName");
                            String chineseName = mVideoContent.getChineseName();
                            int contentId = mVideoContent.getContentId();
                            FragmentManager fragmentManager = DetailMovieMainFragment.this.getFragmentManager();
                            if (fragmentManager != null) {
                                // The tag lookup keeps a second FreeTVODDialog from stacking when
                                // this error is reported again while one is still showing.
                                if (fragmentManager.findFragmentByTag("FreeTVODDialog") == null) {
                                    FreeTVODDialog.newInstance(chineseName,
                                            packageName,
                                            packageCode,
                                            contentId)
                                            .setEventListener(new FreeTVODDialog.EventListener() {
                                                @Override
                                                public void onPackageBuySuccess(FreeTVODDialog freeTVODDialog) {
                                                    freeTVODDialog.dismiss();
                                                    // After a successful purchase the same info is
                                                    // played again, with isContinue false.
                                                    playVideoFromUserProgress(multiViewInfo, false);
                                                }

                                                @Override
                                                public void onPackageBuyFail(FreeTVODDialog freeTVODDialog, APIResponse response) {
                                                    // On a failed purchase, closing the message dialog
                                                    // also closes the purchase dialog. With a null
                                                    // response both stay open.
                                                    if (response != null) {
                                                        String message = response.getMessage();
                                                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                                                .setMessageText(message)
                                                                .setPositiveButtonText(DetailMovieMainFragment.this.getString(R.string.friday_dialog_confirm))
                                                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                                                    @Override
                                                                    public void onPositiveButtonClick(FDialog dialog) {
                                                                        dialog.dismiss();
                                                                        freeTVODDialog.dismiss();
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
                                                                })
                                                                .show(DetailMovieMainFragment.this.getFragmentManager(), "FDialog");
                                                    }
                                                }
                                            })
                                            .show(DetailMovieMainFragment.this.getFragmentManager(), "FreeTVODDialog");
                                }
                            }
                        }
                    } else if (response.getCode() == 2240) {
                        if (response != null && response.getJsonData() != null) {
                            JSONObject jsonData = response.getJsonData();
                            // Each array entry becomes a PPVPackage in order, so the list shows
                            // packages in the server's order. A missing packageList array skips
                            // the flow entirely.
                            JSONArray packageListArray = jsonData.optJSONArray("packageList");

                            if (packageListArray != null) {
                                ArrayList<PPVPackage> packageList = new ArrayList<>();

                                for (int i = 0; i < packageListArray.length(); i++) {
                                    JSONObject obj = packageListArray.optJSONObject(i);
                                    PPVPackage ppvPackage = new PPVPackage(obj);
                                    packageList.add(ppvPackage);
                                }

                                // endDateTime is read as a string and passed through to the
                                // package screen unparsed. It is an empty string when absent.
                                String endDateTime = response.getJsonData().optString("endDateTime");

                                // 4: resume from user progress, 3: play from the start
                                mTargetMultiViewInfo = multiViewInfo;
                                // The target info is saved before the flow starts, because the
                                // redeem callback arrives later and only has the target code.
                                goPackageListFlow(packageList, endDateTime , isContinue ? 4 : 3);
                            }

                        }
                    } else if (response.getCode() == 1005) {
                        // Opens the content's web detail page in the in-app browser, titled with
                        // the video name. It does nothing if the fragment is detached or the URL
                        // is empty.
                        if (DetailMovieMainFragment.this.getActivity() != null) {
                            if (multiViewInfo != null) {
                                String redirectURL = Utils.getDetailWebViewURL(multiViewInfo.getContentType(), multiViewInfo.getContentId());
                                if (!TextUtils.isEmpty(redirectURL)) {
                                    Intent i = new Intent(DetailMovieMainFragment.this.getActivity(), InnerBrowser.class);
                                    i.putExtra("INNER_BROWSER_URL", redirectURL);
                                    i.putExtra("INNER_BROWSER_TITLE", multiViewInfo.getChineseName());
                                    DetailMovieMainFragment.this.getActivity().startActivity(i);
                                }
                            }
                        }
                    } else {
                        // Any other code shows the server's message with a single confirm button
                        // and takes no further action.
                        String message = response.getMessage();
                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                .setMessageText(message)
                                .setPositiveButtonText(DetailMovieMainFragment.this.getString(R.string.friday_dialog_confirm))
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
                                })
                                .show(DetailMovieMainFragment.this.getFragmentManager(), "FDialog");
                    }
                }
            }
        };
    }

    /**
     * Shows the package selection screen for the current content and, on a successful redeem,
     * replays according to target. Without loaded content it shows a parse-error dialog instead.
     */
    private void goPackageListFlow(ArrayList<PPVPackage> packageList, String endDateTime, final int target) {
        if (mVideoContent == null) {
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
                    })
                    .show(getFragmentManager(), "FDialog");
        } else {
            // Content id and name come from mVideoContent, not from the pending target, so both
            // are expected to describe the same title.
            int contentId = mVideoContent.getContentId();
            String contentName = mVideoContent.getChineseName();
            // The host activity is cast to BaseActivity for show(), so this flow needs a
            // BaseActivity host.
            if (getActivity() != null) {
                PackageTicketFragment.
                        newInstance()
                        .setRedeemListener(new PackageTicketFragment.RedeemListener() {
                            @Override
                            public void onSuccess(boolean isSuccess) {
                                // A redeem result of false leaves the page as it is and does not
                                // retry playback.
                                if (isSuccess) {
                                    packageFlowDone(target);
                                }
                            }
                        })
                        .show((BaseActivity) getActivity(),
                                packageList,
                                contentId,
                                contentName,
                                endDateTime);
            }
        }
    }

    /**
     * Replays the saved target after a purchase. Codes 1 and 2 use mTargetMediaInfo, and codes 3
     * and 4 use mTargetMultiViewInfo. A target that is null is skipped.
     */
    private void packageFlowDone(int target) {
        switch (target) {
            // Code 1 starts from the beginning and code 2 continues, both from the saved media
            // info.
            case 1:
                if (mTargetMediaInfo != null) {
                    playVideoFromStart(mTargetMediaInfo);
                }
                break;

            case 2:
                if (mTargetMediaInfo != null) {
                    playVideoContinue(mTargetMediaInfo);
                }
                break;

            // Code 3 maps to isContinue false and code 4 to true. For example, a purchase that
            // began from "continue" passes 4 and resumes.
            case 3:
                if (mTargetMultiViewInfo != null) {
                    playVideoFromUserProgress(mTargetMultiViewInfo, false);
                }
                break;

            case 4:
                if (mTargetMultiViewInfo != null) {
                    playVideoFromUserProgress(mTargetMultiViewInfo, true);
                }
                break;

            // Any other code goes back through the reminder prompt, preferring the media info when
            // both targets are set.
            default:
                if (mTargetMediaInfo != null) {
                    playVideo(true, mTargetMediaInfo);
                } else if (mTargetMultiViewInfo != null) {
                    playVideo(true, mTargetMultiViewInfo);
                }
                break;
        }
    }
}
