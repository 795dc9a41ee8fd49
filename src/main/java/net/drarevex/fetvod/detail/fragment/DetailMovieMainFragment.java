package net.drarevex.fetvod.detail.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import net.drarevex.fetvod.detail.OnFragmentOrientationListener;
import net.drarevex.fetvod.detail.listener.FragmentCallback;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.fridayinterface.MultiViewPlayConfiguration;
import net.drarevex.fetvod.object.ContentTab;
import net.drarevex.fetvod.object.TrailStreamingGetObject;
import net.drarevex.fetvod.object.UserCommentObject;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.tool.AdultLockPermission;
import net.drarevex.fetvod.tool.UserFeedbackEvent;
import net.drarevex.fetvod.ui.DetailDownloadIcon;
import net.drarevex.fetvod.ui.FlexibleTabLayout;
import net.drarevex.fetvod.ui.dialog.ShareDialog;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.player.DetailPagePlayer;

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
}
