package net.drarevex.fetvod.recommendation;
import android.util.SparseArray;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.fridayinterface.MultiViewPlayConfiguration;
import net.drarevex.fetvod.object.ADItem;
import net.drarevex.fetvod.object.CabinetItem;
import net.drarevex.fetvod.object.FixedCabinetItem;
import net.drarevex.fetvod.object.PlayListItem;
import net.drarevex.fetvod.object.RecommendPoster;
import net.drarevex.fetvod.object.ReviewItem;
import net.drarevex.fetvod.object.SpecialEventIndexInfo;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.object.WordCloudItem;
import net.drarevex.fetvod.service.e2etracking.E2EModelMetadata;
import net.drarevex.fetvod.service.eventDetect.DetectListener;
import net.drarevex.fetvod.ui.CircleIndicator;
import net.drarevex.fetvod.ui.FScrollView;
import net.drarevex.fetvod.ui.InfiniteViewPager;
import net.drarevex.fetvod.ui.cloudText.CloudTextLayout;
import net.drarevex.fetvod.ui.horizontalRowView.HorizontalRowView;
import net.drarevex.fetvod.ui.listener.OnFragmentNotification;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.player.EventPlayer;

public class RecommendMainFragment extends Fragment {

    public static final String TAG = "RecommendMainFragment";

    private static final String ADS_BANNER_ID_TOP = "ca-app-pub-XXXXXXXXXXXXXXXX/TOP_AD_UNIT_ID";
    private static final String ADS_BANNER_ID_BOTTOM = "ca-app-pub-XXXXXXXXXXXXXXXX/BOTTOM_AD_UNIT_ID";

    private static final int DEFAULT_MAX_COUNT = 5;
    private static final int DEFAULT_FIXED_CABINET_ROW = 3;
    private static final int DEFAULT_CABINET_ROW = 8;
    private static final int RECOMMEND_ITEM_MAX_COUNT = 10;
    private static final int VIEWPAGER_START_POSITION_MULTIPLIER = 4;
    private static final int ROW_LATEST_MAX_COUNT = 15;
    private static final int ROW_HISTORY_MAX_COUNT = 5;
    /**
     * Each ROW_FIRST_*_COUNT gives the items shown first and stays no larger than its matching
     * *_MAX_COUNT, for example 8 of 15.
     */
    private static final int ROW_FIRST_LATEST_COUNT = 8;
    private static final int ROW_FIRST_HISTORY_COUNT = 5;
    private static final int ROW_FIXED_CABINET_MAX_COUNT = 15;
    private static final int ROW_CABINET_MAX_COUNT = 15;
    private static final int ROW_FIRST_CABINET_COUNT = 8;
    private static final int ROW_MOST_VIEW_MAX_COUNT = 15;
    private static final int ROW_FIRST_MOST_VIEW_COUNT = 8;
    private static final int ROW_MOVIE_REVIEW_MAX_COUNT = 10;
    private static final int ROW_FIRST_MOVIE_REVIEW_COUNT = 8;
    private static final int ROW_COMING_SOON_MAX_COUNT = 15;
    private static final int ROW_FIRST_COMING_SOON_COUNT = 8;
    private static final int ROW_ACTOR_RECOMMEND_MAX_COUNT = 15;
    private static final int ROW_FIRST_ACTOR_RECOMMEND_COUNT = 8;
    private static final int ROW_FIRST_PERSONAL_RECOMMEND_COUNT = 8;
    private static final int ROW_SPECIAL_RECOMMEND_MAX_COUNT = 15;
    private static final int ROW_CATEGORY_RECOMMEND_MAX_COUNT = 15;
    private static final int ROW_FIRST_CATEGORY_RECOMMEND_COUNT = 8;
    private static final int ROW_4K_COUNTER_MAX_COUNT = 15;
    private static final int ROW_FIRST_4K_COUNTER_COUNT = 8;

    private static final String KEY_I_CONTENT_TYPE = "KEY_I_CONTENT_TYPE";
    public static final String KEY_O_MULTI_VIEW_INFO = "KEY_O_MULTI_VIEW_INFO";
    public static final String KEY_O_MULTI_VIEW_CONFIG = "KEY_O_MULTI_VIEW_CONFIG";
    public static final String KEY_B_IS_STOP_DOWNLOAD = "KEY_B_IS_STOP_DOWNLOAD";
    private static final String KEY_S_RECOMMEND_ID= "KEY_S_RECOMMEND_ID";
    private static final String KEY_S_RECOMMEND_CONTENT_ID= "KEY_S_RECOMMEND_CONTENT_ID";
    private static final String KEY_I_CONTENT_ID = "KEY_I_CONTENT_ID";
    private static final String KEY_O_PLAY_LIST_ITEM = "KEY_O_PLAY_LIST_ITEM";

    /**
     * AD_ALL is -1, outside the 1 and 2 used for the single banners, so it cannot be confused with
     * either of them.
     */
    private static final int AD_ALL = -1;
    private static final int AD_TOP = 1;
    private static final int AD_BOTTOM = 2;

    /**
     * UI codes are not consecutive and are not listed in value order. A new code must avoid every
     * value already used here and every value in the 20s request range.
     */
    public static final int UI_UPDATE_LATEST_HORIZONTAL_VIEW = 0;
    public static final int UI_UPDATE_CABINET_HORIZONTAL_VIEW = 1;
    public static final int UI_UPDATE_WORD_CLOUD_VIEW = 2;
    public static final int UI_UPDATE_COMING_SOON_HORIZONTAL_VIEW = 3;
    public static final int UI_UPDATE_AD_BANNER_VIEW = 4;
    public static final int UI_UPDATE_REVIEW_VIEW = 5;
    public static final int UI_UPDATE_HISTORY_VIEW = 6;
    public static final int UI_UPDATE_PERSONAL_RECOMMEND_VIEW = 8;
    public static final int UI_UPDATE_RECOMMEND_VIEW = 9;
    public static final int UI_UPDATE_MOST_VIEW_HORIZONTAL_VIEW = 10;
    public static final int UI_PLAY_EVENT_PLAYER = 12;
    public static final int UI_UPDATE_EVENT_PLAYER = 11;
    public static final int UI_UPDATE_CATEGORY_RECOMMEND_VIEW = 15;
    public static final int UI_UPDATE_FIXED_CABINET_HORIZONTAL_VIEW = 16;
    public static final int UI_UPDATE_ACTOR_RECOMMEND_VIEW = 17;
    public static final int UI_UPDATE_4K_COUNTER_VIEW = 13;
    public static final int UI_PLAY_MULTI_VIEW_PLAYER = 14;

    /**
     * Request codes start at 20 so they do not collide with the UI update codes, which run from 0
     * to 17.
     */
    public static final int API_REQUEST_REDO = 20;
    public static final int API_CONTENT_GET_COMPLETE = 23;
    public static final int API_REQUEST_CONTENT_GET = 21;
    public static final int API_REQUEST_USER_LOG_RECOMMEND_LIST = 22;
    public static final int API_REQUEST_CATEGORY_LOG_RECOMMEND_LIST = 24;
    public static final int API_REQUEST_ACTOR_LOG_RECOMMEND_LIST = 25;

    /**
     * Completion flags for the first request pass occupy bits 0 to 6 (1 to 64), so every flag
     * value must stay a distinct power of two for OR-ing into the mask to work.
     */
    public static final int MONITOR_API_RECOMMEND_COMPLETED = 1;
    public static final int MONITOR_API_LATEST_COMPLETED = 2;
    public static final int MONITOR_API_PERSONAL_RECOMMEND_COMPLETED = 4;
    public static final int MONITOR_API_HISTORY_COMPLETED = 8;
    public static final int MONITOR_API_MOST_VIEW_COMPLETED = 16;
    public static final int MONITOR_API_FIXED_CABINET_COMPLETED = 32;
    public static final int MONITOR_API_ACTOR_RECOMMEND_COMPLETED = 64;
    /**
     * Second-pass flags sit above bit 15 (65536 up to 2097152), keeping them apart from the
     * first-pass bits so each pass can be tested with its own mask.
     */
    public static final int MONITOR_API_REVIEW_COMPLETED = 131072;
    public static final int MONITOR_API_CABINET_COMPLETED = 65536;
    public static final int MONITOR_API_COMING_SOON_COMPLETED = 262144;
    public static final int MONITOR_API_4K_COUNTER_COMPLETED = 524288;
    /**
     * Equals 2097152, bit 21, one above the word-cloud flag at bit 20; the pair is ordered by
     * value this way even though the lines are not.
     */
    public static final int MONITOR_API_AD_BANNER_COMPLETED = 1048576 * 2;
    public static final int MONITOR_API_WORD_CLOUD_COMPLETED = 1048576;
    /**
     * As an int this is 0xFFFF0000, every bit from 16 up. Stored into the long mask it
     * sign-extends to 0xFFFFFFFFFFFF0000, so comparisons against it must use the same width as the
     * mask.
     */
    public static final int MONITOR_API_SECOND_REQUEST_COMPLETED = -65536;
    /**
     * 0xFF80 marks bits 7 to 15 as done in advance. With it, setting only the seven first-pass
     * flags 1 to 64 yields 65535.
     */
    public static final int MONITOR_API_FIRST_IGNORE = 65408;
    /**
     * 0xFFFF, all sixteen low bits. Reached once the ignore bits are set and all seven first-pass
     * flags have arrived.
     */
    public static final int MONITOR_API_MEMBER_FIRST_REQUEST_COMPLETED = 65535;
    /**
     * 0xFFF3, which lacks bits 2 and 3 (values 4 and 8, personal recommend and history). A guest
     * pass is complete without those two responses.
     */
    public static final int MONITOR_API_GUEST_FIRST_REQUEST_COMPLETED = 65523;
    /**
     * Equals -4194304, or 0xFFC00000 as an int, covering bits 22 to 31. Adding the six second-pass
     * flags at bits 16 to 21 then gives the full 0xFFFF0000 of
     * MONITOR_API_SECOND_REQUEST_COMPLETED.
     */
    public static final int MONITOR_API_SECOND_IGNORE = -1048576 * 4;

    private static final String EVENT_PAGE_ID = "02";
    private static final String CATEGORY_EVENT_PAGE_ID = "06";
    private static final String ACTOR_EVENT_PAGE_ID = "09";

    public int currentState;
    private InfiniteViewPager recommendViewPager;
    private CircleIndicator circleIndicator;
    private LinearLayout recommendLayout;
    private ArrayList<HorizontalRowView> cabinetRowLayoutList;
    private ArrayList<HorizontalRowView> fixedCabinetRowLayoutList;
    private DetectListener detectListener;
    private LinearLayout fixedCabinetLayout, cabinetLayout;
    private HorizontalRowView latestRowLayout, historyRowLayout,
            mostViewRowLayout, comingSoonRowLayout, movieReviewRow,
            adRowLayout, recommendRowLayout, recommendByActorRowLayout, specialRecommendRowLayout,
            categoryRecommendRowLayout, fourKCounterLayout, inTheaterRow;
    private CloudTextLayout wordCloudRowLayout;
    private ArrayList<VideoPoster> latestPosterList,
            mostViewItemList, comingSoonPosterList, actorRecommendItemList,
            personalRecommendItemList, categoryRecommendItemList, fourKCounterItemList;
    private ArrayList<PlayListItem> historyItemList;
    private ArrayList<ReviewItem> reviewItemList;
    private ArrayList<WordCloudItem> wordCloudItemList;
    private ArrayList<ADItem> adItemList;
    private ArrayList<FixedCabinetItem> fixedCabinetItemList;
    private ArrayList<CabinetItem> cabinetItemList;
    private ArrayList<RecommendPoster> recommendPosterList;

    private int m4KCounterCount;
    private int m4KCounterImageType;
    private String m4KCounterTitle;
    private int mActorRecommendCount;
    private String mActorRecommendId;
    private AdView mAdViewBottom;
    private LinearLayout mAdViewLayoutBottom;
    private LinearLayout mAdViewLayoutTop;
    private AdView mAdViewTop;
    private int mCategoryRecommendCount;
    private String mCategoryRecommendId;
    private int mComingSoonCount;
    private ConstraintLayout mJoinPayUserLayout;
    private TextView mJoinPayUserTextView;
    private int mLatestCount;
    private MediaInfo mMediaInfo;
    private E2EModelMetadata mModelMetadata;
    private int mMostViewCount;
    private OnFragmentNotification mOnFragmentNotification;
    private MultiViewPlayConfiguration mPlayConfig;
    private String mRecommendId;
    private int mReviewCount;
    private VideoContent mVideoContent;
    private Button recapButton;
    private Button recommendMoreBtn;
    private FScrollView scrollViewLayout;
    private SpecialEventIndexInfo specialEventIndexInfo;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ConstraintLayout viewpagerMainLayout;

    /**
     * These flags track lifecycle and loading progress. They start false and only change as the
     * fragment is created, attached and loaded.
     */
    private boolean isViewCreated = false;
    private boolean isFirstLoading = false;
    private boolean isSecondlyLoading = false;
    private boolean isStopDownload = false;
    private boolean isOnAttach = false;

    private EventPlayer.EventPlayerListener mEventPlayerListener;
    private EventPlayer eventPlayer;
    private int mGPTLayoutShowType;
    /**
     * Keyed by int, so lookups do not box the key. A missing key yields no list rather than an
     * empty one.
     */
    public SparseArray<ArrayList<VideoPoster>> posterListsByKey = new SparseArray<>();
    private boolean isPlayerTouched = false;
    private MultiViewInfo mMultiViewInfo;
    /**
     * Raw lists with no element type, so any element type is accepted and no type check is made
     * when adding.
     */
    private ArrayList mLogRecommendList = new ArrayList();          // 當前推薦影片ID清單
    private ArrayList mLogCategoryRecommendList = new ArrayList();
    private ArrayList mLogActorRecommendList = new ArrayList();
    private int mPersonalRecommendCount;        // 登入個人推薦影片數量

    // Bit mask of API responses received so far; starts with the first-pass ignore bits set
    private long mMonitorApiCompleted = MONITOR_API_FIRST_IGNORE;
}
