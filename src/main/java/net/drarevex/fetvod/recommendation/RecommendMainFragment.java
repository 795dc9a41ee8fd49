package net.drarevex.fetvod.recommendation;
import net.drarevex.fetvod.tool.intent.PlayMultiViewIntent;
import net.drarevex.fetvod.ui.packageList.FreeTVODDialog;
import net.drarevex.fetvod.tool.intent.PlayVideoIntent;
import androidx.fragment.app.FragmentManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import java.util.ArrayList;
import java.util.HashSet;
import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.MainActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.fridayinterface.MultiViewPlayConfiguration;
import net.drarevex.fetvod.member.DeviceOverActivity;
import net.drarevex.fetvod.member.LogoutWebViewActivity;
import net.drarevex.fetvod.member.recap.RecapActivity;
import net.drarevex.fetvod.object.ADItem;
import net.drarevex.fetvod.object.CabinetItem;
import net.drarevex.fetvod.object.FinalPlay;
import net.drarevex.fetvod.object.FixedCabinetItem;
import net.drarevex.fetvod.object.PlayListItem;
import net.drarevex.fetvod.object.RecommendPoster;
import net.drarevex.fetvod.object.ReviewItem;
import net.drarevex.fetvod.object.SpecialEventIndexInfo;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.object.WordCloudItem;
import net.drarevex.fetvod.payment.PurchaseDetailActivity;
import net.drarevex.fetvod.player.MultiViewActivity;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.castComponents.remoteControl.CastRemoteActivity;
import net.drarevex.fetvod.service.e2etracking.E2EModelMetadata;
import net.drarevex.fetvod.service.e2etracking.E2ERequestBody;
import net.drarevex.fetvod.service.e2etracking.E2ETrackingManager;
import net.drarevex.fetvod.service.eventDetect.DetectListener;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.AdBannerFactory;
import net.drarevex.fetvod.tool.AdBannerOnClickParser;
import net.drarevex.fetvod.tool.AdultLockPermission;
import net.drarevex.fetvod.tool.CloudItemOnClickParser;
import net.drarevex.fetvod.tool.JumpPageParser;
import net.drarevex.fetvod.tool.intent.CurateActivityIntent;
import net.drarevex.fetvod.tool.intent.DetailActivityIntent;
import net.drarevex.fetvod.tool.intent.LiveChannelIntent;
import net.drarevex.fetvod.tool.intent.LoginIntent;
import net.drarevex.fetvod.tool.intent.MemberDetailActivityIntent;
import net.drarevex.fetvod.tool.intent.MoreListActivityIntent;
import net.drarevex.fetvod.tool.intent.ReviewActivityIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.CircleIndicator;
import net.drarevex.fetvod.ui.FScrollView;
import net.drarevex.fetvod.ui.InfiniteViewPager;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.ui.cloudText.CloudTextLayout;
import net.drarevex.fetvod.ui.dialog.EditDialog;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.horizontalRowView.HorizontalRowView;
import net.drarevex.fetvod.ui.horizontalRowView.Listener.AdapterOnItemClickListener;
import net.drarevex.fetvod.ui.listener.LiveStreamTimeOutListener;
import net.drarevex.fetvod.ui.listener.OnFragmentNotification;
import net.drarevex.fetvod.ui.packageList.PPVPackage;
import net.drarevex.fetvod.ui.packageList.PackageTicketFragment;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.player.EventPlayer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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

    public int contentType;

    /**
     * Handler bound to the thread that creates the fragment, normally the main thread, so every
     * case may touch views directly. Each message code fills one home-page section. Most cases
     * start the same way: if the fragment is not attached, the same code is re-posted after 1000
     * ms and the case stops. The data is then applied once attachment is reported. The retry
     * repeats every second until attached, and stops only if the handler getter returns null.
     */
    @SuppressLint("HandlerLeak") private Handler mUIHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle bundle = msg.getData();
            switch (msg.what)
            {
                case UI_UPDATE_LATEST_HORIZONTAL_VIEW:
                    if (!RecommendMainFragment.this.isOnAttach)
                    {
                        if (RecommendMainFragment.this.mUIHandler != null)
                        {
                            RecommendMainFragment.this.mUIHandler.sendEmptyMessageDelayed(UI_UPDATE_LATEST_HORIZONTAL_VIEW, 1000);
                        }
                        break;
                    }

                    // An empty or missing list hides the row rather than leaving an empty strip.
                    if (RecommendMainFragment.this.latestPosterList == null || RecommendMainFragment.this.latestPosterList.size() == 0)
                    {
                        RecommendMainFragment.this.latestRowLayout.setVisibility(View.GONE);
                        break;
                    }

                    // Lists of 15 or more items mark the row for one-time partial loading; shorter
                    // lists are shown complete.
                    if (RecommendMainFragment.this.latestPosterList.size() >= 15)
                    {
                        RecommendMainFragment.this.latestRowLayout.setOneTimePartialLoaded(true);
                    }

                    RecommendMainFragment.this.latestRowLayout.setVisibility(View.VISIBLE);
                    RecommendMainFragment.this.latestRowLayout.setData(RecommendMainFragment.this.latestPosterList);
                    RecommendMainFragment.this.latestRowLayout.setOnViewItemClickListener(new AdapterOnItemClickListener()
                    {
                        @Override
                        public void onItemClick(int index1, int index2)
                        {
                            VideoPoster videoPoster = RecommendMainFragment.this.latestPosterList.get(index2);
                            DetailActivityIntent intent = new DetailActivityIntent(videoPoster.getChineseName(), videoPoster.getContentId(), videoPoster.getContentType());
                            intent.go(getContext());

                            if (AppController.getInstance().getFirebaseAnalytics() != null)
                            {
                                AppController.getInstance().getFirebaseAnalytics().clickRecommendList(getString(R.string.row_title_latest), videoPoster.getChineseName());
                            }

                        }

                        @Override
                        public void onPartiallyLoading()
                        {

                        }
                    });
                    break;
                case UI_UPDATE_CABINET_HORIZONTAL_VIEW:
                    if (!RecommendMainFragment.this.isOnAttach)
                    {
                        if (RecommendMainFragment.this.mUIHandler != null)
                        {
                            RecommendMainFragment.this.mUIHandler.sendEmptyMessageDelayed(UI_UPDATE_CABINET_HORIZONTAL_VIEW, 1000);
                        }
                        break;
                    }

                    // An empty cabinet list removes all cabinet rows, if the layout exists.
                    if (getCabinetItemList(RecommendMainFragment.this) == null || getCabinetItemList(RecommendMainFragment.this).size() == 0)
                    {
                        // An empty cabinet list drops every cached row and poster list, so a later
                        // non-empty pass rebuilds all rows from scratch.
                        posterListsByKey.clear();

                        if (RecommendMainFragment.this.cabinetLayout != null)
                        {
                            RecommendMainFragment.this.cabinetLayout.removeAllViews();
                        }
                        break;
                    }
                    int childCount = RecommendMainFragment.this.cabinetLayout.getChildCount();
                    int arrayListSize = getCabinetItemList(RecommendMainFragment.this).size();
                    // Surplus rows are removed from the last child down to the new size. Going
                    // backwards keeps the indices of the remaining children valid while views are
                    // removed.
                    if (childCount > arrayListSize)
                    {
                        for (int i = childCount - 1; i >= arrayListSize; i--)
                        {
                            View view = RecommendMainFragment.this.cabinetLayout.getChildAt(i);

                            if (view != null)
                            {
                                view.setVisibility(View.GONE);
                            }

                            RecommendMainFragment.this.cabinetLayout.removeView(view);
                        }
                    }

                    // The row list is rebuilt from scratch each pass. It then holds exactly the
                    // rows filled below, in display order.
                    RecommendMainFragment.this.cabinetRowLayoutList = new ArrayList<HorizontalRowView>();
                    // At most 8 cabinet rows are built, whatever the list size. With 12 cabinets
                    // only the first 8 appear.
                    int max = Math.min(arrayListSize, 8);
                    HorizontalRowView horizontalRowView = null;
                    for (int index1 = 0; index1 < max; index1++)
                    {
                        // A missing child at this position means a new row is appended. Rows are
                        // added in order, so the current child count equals index1 here. Both the
                        // data key and the row index therefore match the cabinet position.
                        if (RecommendMainFragment.this.cabinetLayout.getChildCount() <= index1)
                        {
                            horizontalRowView = new HorizontalRowView(getContext());
                            horizontalRowView.init(7, contentType, posterListsByKey.get(RecommendMainFragment.this.cabinetLayout.getChildCount()));
                            horizontalRowView.setIndex(RecommendMainFragment.this.cabinetLayout.getChildCount());

                            CabinetItem cabinetItem = (CabinetItem) getCabinetItemList(RecommendMainFragment.this).get(index1);

                            if (cabinetItem != null)
                            {
                                horizontalRowView.setMoreButtonListener(RecommendMainFragment.this.moreListIntent(cabinetItem.getName(), cabinetItem.getCabinetId(), 2, 0), index1);
                            }

                            RecommendMainFragment.this.cabinetLayout.addView(horizontalRowView, RecommendMainFragment.this.cabinetLayout.getChildCount());
                        } else
                        {
                            // An existing child is reused in place. Its index, data, and "more"
                            // target are reset from the cabinet at the same position.
                            horizontalRowView = (HorizontalRowView) RecommendMainFragment.this.cabinetLayout.getChildAt(index1);
                            horizontalRowView.setIndex(index1);
                            horizontalRowView.setData(posterListsByKey.get(index1));

                            CabinetItem cabinetItem = (CabinetItem) getCabinetItemList(RecommendMainFragment.this).get(index1);

                            if (cabinetItem != null)
                            {
                                horizontalRowView.setMoreButtonListener(RecommendMainFragment.this.moreListIntent(cabinetItem.getName(), cabinetItem.getCabinetId(), 2, 0), index1);
                            }

                        }

                        // The cabinet is read again without a null check. The title needs a
                        // non-null entry even though the two branches above tolerate null.
                        CabinetItem cabinetItem = (CabinetItem) getCabinetItemList(RecommendMainFragment.this).get(index1);
                        horizontalRowView.setTitle(cabinetItem.getName(), "");
                        horizontalRowView.setOnViewItemClickListener(new AdapterOnItemClickListener()
                        {
                            // The index1 here is the row index passed in by the view, not the loop
                            // variable it shadows. It keys both posterListsByKey and the cabinet
                            // list, so both must still be in row order when the tap happens.
                            @Override
                            public void onItemClick(int index1, int index2)
                            {
                                VideoPoster videoPoster = posterListsByKey.get(index1).get(index2);
                                DetailActivityIntent intent = new DetailActivityIntent(videoPoster.getChineseName(), videoPoster.getContentId(), videoPoster.getContentType());
                                intent.go(getContext());

                                if (AppController.getInstance().getFirebaseAnalytics() != null)
                                {
                                    AppController.getInstance().getFirebaseAnalytics().clickRecommendList(((CabinetItem) getCabinetItemList(RecommendMainFragment.this).get(index1)).getName(), videoPoster.getChineseName());
                                }
                            }

                            @Override
                            public void onPartiallyLoading()
                            {

                            }
                        });
                        RecommendMainFragment.this.cabinetRowLayoutList.add(horizontalRowView);
                    }

                    break;
                case UI_UPDATE_WORD_CLOUD_VIEW:
                    if (!RecommendMainFragment.this.isOnAttach)
                    {
                        if (RecommendMainFragment.this.mUIHandler != null)
                        {
                            RecommendMainFragment.this.mUIHandler.sendEmptyMessageDelayed(UI_UPDATE_WORD_CLOUD_VIEW, 1000);
                        }
                        break;
                    }

                    // Without the word cloud layout the case ends quietly; no retry is scheduled.
                    if (RecommendMainFragment.this.wordCloudRowLayout == null)
                    {
                        break;
                    }

                    if (getWordCloudItemList(RecommendMainFragment.this) == null || getWordCloudItemList(RecommendMainFragment.this).size() == 0)
                    {
                        RecommendMainFragment.this.wordCloudRowLayout.setVisibility(View.GONE);
                        break;
                    }

                    RecommendMainFragment.this.wordCloudRowLayout.setVisibility(View.VISIBLE);
                    // Items are added to the cloud; existing words are not cleared here.
                    RecommendMainFragment.this.wordCloudRowLayout.addItem(getWordCloudItemList(RecommendMainFragment.this));
                    RecommendMainFragment.this.wordCloudRowLayout.setOnWordCloudItemClickListener(new CloudTextLayout.OnWordCloudItemClickListener()
                    {

                        @Override
                        public void onItemClick(WordCloudItem wordCloudItem)
                        {
                            Log.e("RecommendMainFragment", "wordCloudItem.getName() = " + wordCloudItem.getName());
                            Log.e("RecommendMainFragment", "wordCloudItem.getLinkType() = " + wordCloudItem.getLinkType());
                            Log.e("RecommendMainFragment", "wordCloudItem.getLinkValue() = " + wordCloudItem.getLinkValue());

                            CloudItemOnClickParser parser = new CloudItemOnClickParser(wordCloudItem);
                            parser.go(getContext());

                            if (AppController.getInstance().getFirebaseAnalytics() != null)
                            {
                                String name = wordCloudItem.getName();
                                // The cloud word is placed into a formatted analytics title,
                                // reported under the cloud row title.
                                String analyticsTitle = String.format(getString(R.string.word_cloud_name_title), name);
                                AppController.getInstance().getFirebaseAnalytics().clickRecommendList(getString(R.string.row_title_cloud), analyticsTitle);
                            }

                        }
                    });
                    break;
                case UI_UPDATE_COMING_SOON_HORIZONTAL_VIEW:
                    if (!RecommendMainFragment.this.isOnAttach)
                    {
                        if (RecommendMainFragment.this.mUIHandler != null)
                        {
                            RecommendMainFragment.this.mUIHandler.sendEmptyMessageDelayed(UI_UPDATE_COMING_SOON_HORIZONTAL_VIEW, 1000);
                        }

                        break;
                    }

                    if (RecommendMainFragment.this.comingSoonPosterList == null || RecommendMainFragment.this.comingSoonPosterList.size() == 0)
                    {
                        RecommendMainFragment.this.comingSoonRowLayout.setVisibility(View.GONE);
                        break;
                    }

                    // Same 15-item partial-loading threshold as the latest row.
                    if (RecommendMainFragment.this.comingSoonPosterList.size() >= 15)
                    {
                        RecommendMainFragment.this.comingSoonRowLayout.setOneTimePartialLoaded(true);
                    }
                    RecommendMainFragment.this.comingSoonRowLayout.setVisibility(View.VISIBLE);
                    RecommendMainFragment.this.comingSoonRowLayout.setData(RecommendMainFragment.this.comingSoonPosterList);
                    RecommendMainFragment.this.comingSoonRowLayout.setOnViewItemClickListener(new AdapterOnItemClickListener()
                    {
                        @Override
                        public void onItemClick(int index1, int index2)
                        {
                            VideoPoster videoPoster = RecommendMainFragment.this.comingSoonPosterList.get(index2);
                            DetailActivityIntent intent = new DetailActivityIntent(videoPoster.getChineseName(), videoPoster.getContentId(), videoPoster.getContentType());
                            intent.go(getContext());

                            if (AppController.getInstance().getFirebaseAnalytics() != null)
                            {
                                AppController.getInstance().getFirebaseAnalytics().clickRecommendList(getString(R.string.row_title_upcoming), videoPoster.getChineseName());
                            }

                        }

                        @Override
                        public void onPartiallyLoading()
                        {

                        }
                    });
                    break;
                case UI_UPDATE_AD_BANNER_VIEW:
                    if (!RecommendMainFragment.this.isOnAttach)
                    {
                        if (RecommendMainFragment.this.mUIHandler != null)
                        {
                            RecommendMainFragment.this.mUIHandler.sendEmptyMessageDelayed(UI_UPDATE_AD_BANNER_VIEW, 1000);
                        }
                        break;
                    }

                    if (getAdItemList(RecommendMainFragment.this) == null || getAdItemList(RecommendMainFragment.this).size() == 0)
                    {
                        getAdRowLayout(RecommendMainFragment.this).setVisibility(View.GONE);
                        break;
                    }

                    getAdRowLayout(RecommendMainFragment.this).setVisibility(View.VISIBLE);
                    getAdRowLayout(RecommendMainFragment.this).setData(getAdItemList(RecommendMainFragment.this));
                    getAdRowLayout(RecommendMainFragment.this).setOnViewItemClickListener(new AdapterOnItemClickListener()
                    {
                        @Override
                        public void onItemClick(int index1, int index2)
                        {
                            ADItem item = (ADItem) getAdItemList(RecommendMainFragment.this).get(index2);
                            AdBannerOnClickParser parser = new AdBannerOnClickParser(item);
                            parser.go(getContext());

                            if (AppController.getInstance().getFirebaseAnalytics() != null)
                            {
                                // A null ad item still reports analytics with an empty banner
                                // name.
                                String banner_name = (item == null) ? ("") : (item.getName());
                                String analyticsTitle = String.format(getString(R.string.banner_name_title), banner_name);
                                // Ad clicks are reported under the cloud row title string.
                                AppController.getInstance().getFirebaseAnalytics().clickRecommendList(getString(R.string.row_title_cloud), analyticsTitle);
                            }
                        }

                        @Override
                        public void onPartiallyLoading()
                        {

                        }
                    });
                    break;
                case UI_UPDATE_REVIEW_VIEW:
                    if (!RecommendMainFragment.this.isOnAttach)
                    {
                        if (RecommendMainFragment.this.mUIHandler != null)
                        {
                            RecommendMainFragment.this.mUIHandler.sendEmptyMessageDelayed(UI_UPDATE_REVIEW_VIEW, 1000);
                        }
                        break;
                    }

                    if (RecommendMainFragment.this.reviewItemList == null || RecommendMainFragment.this.reviewItemList.size() == 0)
                    {
                        RecommendMainFragment.this.movieReviewRow.setVisibility(View.GONE);
                        break;
                    }

                    // Reviews use a lower threshold of 10 items for partial loading.
                    if (RecommendMainFragment.this.reviewItemList.size() >= 10)
                    {
                        RecommendMainFragment.this.movieReviewRow.setOneTimePartialLoaded(true);
                    }

                    RecommendMainFragment.this.movieReviewRow.setVisibility(View.VISIBLE);
                    RecommendMainFragment.this.movieReviewRow.setData(RecommendMainFragment.this.reviewItemList);
                    RecommendMainFragment.this.movieReviewRow.setOnViewItemClickListener(new AdapterOnItemClickListener()
                    {
                        @Override
                        public void onItemClick(int index1, int index2)
                        {
                            ReviewItem reviewItem = RecommendMainFragment.this.reviewItemList.get(index2);
                            String reviewName = reviewItem.getName();
                            int reviewId = reviewItem.getReviewId();
                            int reviewerId = reviewItem.getReviewerId();
                            ReviewActivityIntent reviewActivityIntent = new ReviewActivityIntent(reviewName, reviewId, reviewerId);
                            reviewActivityIntent.go(getContext());

                            if (AppController.getInstance().getFirebaseAnalytics() != null)
                            {
                                AppController.getInstance().getFirebaseAnalytics().clickRecommendList(getString(R.string.row_title_movie_review), reviewItem.getName());
                            }

                        }

                        @Override
                        public void onPartiallyLoading()
                        {

                        }
                    });
                    break;
                case UI_UPDATE_HISTORY_VIEW:
                    if (!RecommendMainFragment.this.isOnAttach)
                    {
                        if (RecommendMainFragment.this.mUIHandler != null)
                        {
                            RecommendMainFragment.this.mUIHandler.sendEmptyMessageDelayed(UI_UPDATE_HISTORY_VIEW, 1000);
                        }
                        break;
                    }

                    // No history also hides the actor row. That row is shown again here whenever
                    // history exists, even before actor data arrives in code 17.
                    if (getHistoryItemList(RecommendMainFragment.this) == null || getHistoryItemList(RecommendMainFragment.this).size() == 0)
                    {
                        RecommendMainFragment.this.historyRowLayout.setVisibility(View.GONE);
                        RecommendMainFragment.this.recommendByActorRowLayout.setVisibility(View.GONE);
                        break;
                    }

                    RecommendMainFragment.this.historyRowLayout.setVisibility(View.VISIBLE);
                    RecommendMainFragment.this.recommendByActorRowLayout.setVisibility(View.VISIBLE);

                    // The notify view appears only when an activity exists, no bonus reminder is
                    // pending, the history is non-empty, and continue-play is not set. The inner
                    // checks repeat conditions already met above.
                    if (getActivity() != null)
                    {
                        if(!Utils.isNeedRemindBonus())
                        {
                            if (getHistoryItemList(RecommendMainFragment.this) != null)
                            {
                                if (getHistoryItemList(RecommendMainFragment.this).size() > 0)
                                {
                                    if (!SharedPreferencesGetter.getIsContinuePlay())
                                    {
                                        MainActivity mainActivity = ((MainActivity) getActivity());
                                        if (mainActivity != null)
                                        {
                                            mainActivity.showNotifyView();
                                        }
                                    }
                                }
                            }
                        }
                    }

                    RecommendMainFragment.this.historyRowLayout.setData(getHistoryItemList(RecommendMainFragment.this));
                    RecommendMainFragment.this.historyRowLayout.setOnViewItemClickListener(new AdapterOnItemClickListener()
                    {
                        @Override
                        public void onItemClick(int index1, int index2)
                        {
                            // The history list is read again at tap time, so a list emptied after
                            // binding makes the tap do nothing.
                            if (getHistoryItemList(RecommendMainFragment.this) == null)
                            {
                                return;
                            }

                            if (getHistoryItemList(RecommendMainFragment.this).size() == 0)
                            {
                                return;
                            }

                            PlayListItem playListItem = (PlayListItem) getHistoryItemList(RecommendMainFragment.this).get(index2);
                            int contentId = playListItem.getContentId();
                            int contentType = playListItem.getContentType();

                            // When the cast device is already playing this stream, the cast remote
                            // opens instead of the detail page.
                            if (AppController.getInstance().getCastManager().isCastPlayingSameVideo(playListItem.getStreamingId()))
                            {
                                if (getActivity() != null)
                                {
                                    Intent intent = new Intent(getActivity(), CastRemoteActivity.class);
                                    getActivity().startActivity(intent);
                                }
                            } else
                            {
                                // The title is left empty; only id and type identify the content.
                                new DetailActivityIntent("", contentId, contentType).go(getContext());
                            }

                            if (AppController.getInstance().getFirebaseAnalytics() != null)
                            {
                                AppController.getInstance().getFirebaseAnalytics().clickRecommendList(getString(R.string.member_title_watched_recommend), playListItem.getChineseName());
                            }

                        }

                        @Override
                        public void onPartiallyLoading()
                        {

                        }
                    });
                    break;
                case UI_UPDATE_PERSONAL_RECOMMEND_VIEW:
                    if (!RecommendMainFragment.this.isOnAttach)
                    {
                        if (RecommendMainFragment.this.mUIHandler != null)
                        {
                            RecommendMainFragment.this.mUIHandler.sendEmptyMessageDelayed(UI_UPDATE_PERSONAL_RECOMMEND_VIEW, 1000);
                        }
                        break;
                    }

                    if (getPersonalRecommendItemList(RecommendMainFragment.this) == null || getPersonalRecommendItemList(RecommendMainFragment.this).size() == 0)
                    {
                        RecommendMainFragment.this.specialRecommendRowLayout.setVisibility(View.GONE);
                        break;
                    }
                    // Same 15-item threshold for the personal row.
                    if (getPersonalRecommendItemList(RecommendMainFragment.this).size() >= 15)
                    {
                        RecommendMainFragment.this.specialRecommendRowLayout.setOneTimePartialLoaded(true);
                    }

                    RecommendMainFragment.this.specialRecommendRowLayout.setVisibility(View.VISIBLE);
                    RecommendMainFragment.this.specialRecommendRowLayout.setData(getPersonalRecommendItemList(RecommendMainFragment.this));
                    RecommendMainFragment.this.specialRecommendRowLayout.setOnViewItemClickListener(new AdapterOnItemClickListener()
                    {
                        @Override
                        public void onItemClick(int index1, int index2)
                        {
                            if (getPersonalRecommendItemList(RecommendMainFragment.this).size() == 0)
                            {
                                return;
                            }

                            VideoPoster videoPoster = (VideoPoster) getPersonalRecommendItemList(RecommendMainFragment.this).get(index2);

                            int contentId = videoPoster.getContentId();
                            int contentType = videoPoster.getContentType();
                            String title = videoPoster.getChineseName();
                            String recommendId = RecommendMainFragment.this.mRecommendId;
                            // Content source "02" tags details opened from the personal
                            // recommendation row, together with its recommend id.
                            String contentSource = "02";

                            DetailActivityIntent detailActivityIntent = new DetailActivityIntent(title, contentId, contentType, recommendId, contentSource);
                            detailActivityIntent.go(getContext());

                            if (AppController.getInstance().getFirebaseAnalytics() != null)
                            {
                                String recommendResponseMode;

                                // The analytics mode is "AI" only when metadata exists and its
                                // mode is exactly "AI". Missing metadata counts as "default".
                                if (RecommendMainFragment.this.mModelMetadata != null && RecommendMainFragment.this.mModelMetadata.getMode().equals("AI"))
                                {
                                    recommendResponseMode = "AI";
                                } else
                                {
                                    recommendResponseMode = "default";
                                }

                                AppController.getInstance().getFirebaseAnalytics().clickUserRecommendList(getString(R.string.row_title_special_recommend), videoPoster.getChineseName(), recommendResponseMode);
                            }

                            // The end-to-end click event is sent only for the "AI" mode. Default
                            // recommendations are tracked by analytics alone.
                            if (RecommendMainFragment.this.mModelMetadata != null)
                            {
                                if (RecommendMainFragment.this.mModelMetadata.getMode().equals("AI"))
                                {
                                    // Product ids are cleared from the metadata before it is
                                    // serialised into the tracking body, so the click event
                                    // carries the metadata without them. The clearing changes the
                                    // shared metadata object itself.
                                    RecommendMainFragment.this.mModelMetadata.clearProdIds();
                                    E2ERequestBody e2ERequestBody = new E2ERequestBody().setClick(SharedPreferencesGetter.getUID(), "friday_video_首頁", RecommendMainFragment.this.mModelMetadata.toJSONObject(), videoPoster.getContentType(), videoPoster.getContentId());
                                    E2ETrackingManager.send(getContext(), e2ERequestBody);
                                }
                            }

                        }

                        @Override
                        public void onPartiallyLoading()
                        {

                        }
                    });

                    break;
                case UI_UPDATE_RECOMMEND_VIEW:
                    if (!RecommendMainFragment.this.isOnAttach)
                    {
                        if (RecommendMainFragment.this.mUIHandler != null)
                        {
                            RecommendMainFragment.this.mUIHandler.sendEmptyMessageDelayed(UI_UPDATE_RECOMMEND_VIEW, 1000);
                        }
                        break;
                    }

                    // Event types 3 and 5 show hot content as a horizontal row and hide the pager.
                    // Every other type uses the pager.
                    if (AppConfiguration.getEventType() == 3 || AppConfiguration.getEventType() == 5)
                    {
                        RecommendMainFragment.this.viewpagerMainLayout.setVisibility(View.GONE);

                        if (RecommendMainFragment.this.recommendPosterList == null || RecommendMainFragment.this.recommendPosterList.size() == 0)
                        {
                            RecommendMainFragment.this.recommendRowLayout.setVisibility(View.GONE);
                            break;
                        }

                        RecommendMainFragment.this.recommendRowLayout.setVisibility(View.VISIBLE);
                        RecommendMainFragment.this.recommendRowLayout.setData(RecommendMainFragment.this.recommendPosterList);
                        RecommendMainFragment.this.recommendRowLayout.setOnViewItemClickListener(new AdapterOnItemClickListener()
                        {
                            @Override
                            public void onItemClick(int index1, int index2)
                            {
                                RecommendPoster poster = RecommendMainFragment.this.recommendPosterList.get(index2);

                                if (AppController.getInstance().getFirebaseAnalytics() != null)
                                {
                                    AppController.getInstance().getFirebaseAnalytics().clickRecommendList(getString(R.string.row_title_hot), poster.getChineseName());
                                }

                                switch (poster.getContentType())
                                {
                                    // Types 1 to 4 all open the detail page, 5 opens a curated
                                    // page, 6 opens a URL, 8 a live channel, and 9 a jump page.
                                    // Other types ignore the tap.
                                    case AppConstant.CONTENT_TYPE_MOVIE:
                                        new DetailActivityIntent(poster.getChineseName(), poster.getContentId(), poster.getContentType()).go(getContext());
                                        break;
                                    case AppConstant.CONTENT_TYPE_DRAMA:
                                        new DetailActivityIntent(poster.getChineseName(), poster.getContentId(), poster.getContentType()).go(getContext());
                                        break;
                                    case AppConstant.CONTENT_TYPE_ANIMATE:
                                        new DetailActivityIntent(poster.getChineseName(), poster.getContentId(), poster.getContentType()).go(getContext());
                                        break;
                                    case AppConstant.CONTENT_TYPE_VARIETY_SHOW:
                                        new DetailActivityIntent(poster.getChineseName(), poster.getContentId(), poster.getContentType()).go(getContext());
                                        break;
                                    case 5:
                                        new CurateActivityIntent(poster.getChineseName(), poster.getContentId()).go(getContext());
                                        break;
                                    case 6:
                                        String url = poster.getUrl();
                                        // A URL opens either in the in-app browser with the poster
                                        // name as title, or through the system view action chosen
                                        // by the platform.
                                        if (poster.isInnerBrowser())
                                        {
                                            Intent innerBrowserIntent = new Intent(getContext(), InnerBrowser.class);
                                            innerBrowserIntent.putExtra("INNER_BROWSER_URL", url);
                                            innerBrowserIntent.putExtra("INNER_BROWSER_TITLE", poster.getChineseName());
                                            startActivity(innerBrowserIntent);
                                        } else
                                        {
                                            Uri browserUrl = Uri.parse(url);
                                            Intent implicitlyIntent = new Intent(Intent.ACTION_VIEW, browserUrl);
                                            startActivity(implicitlyIntent);
                                        }
                                        break;
                                    case 8:
                                        int newsPackageId = poster.getChannelId();
                                        // Channel ids of 0 or less do nothing on tap.
                                        if (newsPackageId > 0)
                                        {
                                            // The live-channel request result arrives through
                                            // these callbacks. An error response shows a dialog
                                            // whose only action is to dismiss. A null error is
                                            // ignored.
                                            new LiveChannelIntent(getActivity(), newsPackageId) {
                                                @Override
                                                public void onIntentError(APIResponse errorResponse) {
                                                    if (errorResponse != null) {
                                                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                                                .setMessageText(errorResponse.getMessage())
                                                                .setPositiveButtonText(getString(R.string.alert_confirm))
                                                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                                                    @Override
                                                                    public void onDismiss() {

                                                                    }

                                                                    @Override
                                                                    public void onMoreActionButtonClick(FDialog dialog) {

                                                                    }

                                                                    @Override
                                                                    public void onNegativeButtonClick(FDialog dialog) {

                                                                    }

                                                                    @Override
                                                                    public void onPositiveButtonClick(FDialog dialog) {
                                                                        dialog.dismiss();
                                                                    }
                                                                })
                                                                .show(getChildFragmentManager(), "FDialog");
                                                    }
                                                }

                                                @Override
                                                public void onIntentSuccess(Intent intent) {
                                                    // The channel intent starts only if the fragment
                                                    // still has an activity and an intent was produced.
                                                    if (getActivity() != null && intent != null) {
                                                        getActivity().startActivity(intent);
                                                    }
                                                }
                                            };
                                        }
                                        break;
                                    case 9:
                                        // Builds the jump target name. A channel number of -1
                                        // yields just "2"; any other value is appended after an
                                        // underscore, e.g. 37 gives "2_37".
                                        String lineTVName = (poster.getChannelNumId() == -1) ? String.valueOf(JumpPageParser.NAVIGATION_BAR_LITV) : String.format("%d_%d", JumpPageParser.NAVIGATION_BAR_LITV, poster.getChannelNumId());
                                        JumpPageParser jumpPageParser = new JumpPageParser(getContext(), "", JumpPageParser.JUMP_PAGE_NAVIGATION_BAR, lineTVName);
                                        jumpPageParser.go();
                                        break;
                                    default:
                                        break;
                                }
                            }

                            @Override
                            public void onPartiallyLoading()
                            {

                            }
                        });

                    } else
                    {
                        RecommendMainFragment.this.viewpagerMainLayout.setVisibility(View.VISIBLE);
                        setRecommendViewPagerMargin();

                        // Without a pager, the handler returns before any hot content is bound.
                        if (RecommendMainFragment.this.recommendViewPager == null)
                        {
                            Log.e("RecommendMainFragment", "View pager is null. ");
                            return;
                        }

                        // An empty hot list is never shown as blank. One placeholder poster of
                        // content type 6 is appended to the shared list itself, and the pager is
                        // set up without an indicator. The list is no longer empty on the next
                        // pass, so this branch runs once per list instance.
                        if (RecommendMainFragment.this.recommendPosterList.size() == 0)
                        {
                            RecommendPoster recommendPoster = new RecommendPoster((JSONObject) null);
                            recommendPoster.setContentType(6);
                            RecommendMainFragment.this.recommendPosterList.add(recommendPoster);
                            RecommendMainFragment.this.recommendViewPager.init(0, RecommendMainFragment.this.recommendPosterList, true, null);
                            break;
                        }
                        RecommendMainFragment.this.circleIndicator.init(RecommendMainFragment.this.recommendPosterList.size(), RecommendMainFragment.this.recommendViewPager, false);
                        RecommendMainFragment.this.recommendViewPager.init(0, RecommendMainFragment.this.recommendPosterList, true, RecommendMainFragment.this.circleIndicator);

                        final OnRecommendItemClickListener itemClickListener = new OnRecommendItemClickListener()
                        {
                            @Override
                            public void onItemClick(RecommendPoster poster, View view)
                            {
                                if (AppController.getInstance().getFirebaseAnalytics() != null)
                                {
                                    AppController.getInstance().getFirebaseAnalytics().clickRecommendList(getString(R.string.row_title_hot), poster.getChineseName());
                                }

                                switch (poster.getContentType())
                                {
                                    case AppConstant.CONTENT_TYPE_MOVIE:
                                        new DetailActivityIntent(poster.getChineseName(), poster.getContentId(), poster.getContentType()).go(getContext());
                                        break;
                                    case AppConstant.CONTENT_TYPE_DRAMA:
                                        new DetailActivityIntent(poster.getChineseName(), poster.getContentId(), poster.getContentType()).go(getContext());
                                        break;
                                    case AppConstant.CONTENT_TYPE_ANIMATE:
                                        new DetailActivityIntent(poster.getChineseName(), poster.getContentId(), poster.getContentType()).go(getContext());
                                        break;
                                    case AppConstant.CONTENT_TYPE_VARIETY_SHOW:
                                        new DetailActivityIntent(poster.getChineseName(), poster.getContentId(), poster.getContentType()).go(getContext());
                                        break;
                                    case 5:
                                        new CurateActivityIntent(poster.getChineseName(), poster.getContentId()).go(getContext());
                                        break;
                                    case 6:
                                        String url = poster.getUrl();

                                        if (poster.isInnerBrowser())
                                        {
                                            Intent innerBrowserIntent = new Intent(getContext(), InnerBrowser.class);
                                            innerBrowserIntent.putExtra("INNER_BROWSER_URL", url);
                                            innerBrowserIntent.putExtra("INNER_BROWSER_TITLE", poster.getChineseName());
                                            startActivity(innerBrowserIntent);
                                        } else
                                        {
                                            Uri browserUrl = Uri.parse(url);
                                            Intent implicitlyIntent = new Intent(Intent.ACTION_VIEW, browserUrl);
                                            startActivity(implicitlyIntent);
                                        }

                                        break;
                                    case 8:
                                        int newsPackageId = poster.getChannelId();
                                        if (newsPackageId > 0)
                                        {
                                            new LiveChannelIntent(getActivity(), newsPackageId) {
                                                @Override
                                                public void onIntentError(APIResponse errorResponse) {
                                                    if (errorResponse != null) {
                                                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                                                .setMessageText(errorResponse.getMessage())
                                                                .setPositiveButtonText(getString(R.string.alert_confirm))
                                                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                                                    @Override
                                                                    public void onDismiss() {

                                                                    }

                                                                    @Override
                                                                    public void onMoreActionButtonClick(FDialog dialog) {

                                                                    }

                                                                    @Override
                                                                    public void onNegativeButtonClick(FDialog dialog) {

                                                                    }

                                                                    @Override
                                                                    public void onPositiveButtonClick(FDialog dialog) {
                                                                        dialog.dismiss();
                                                                    }
                                                                })
                                                                .show(getChildFragmentManager(), "FDialog");
                                                    }
                                                }

                                                @Override
                                                public void onIntentSuccess(Intent intent) {
                                                    if (getActivity() != null && intent != null){
                                                        getActivity().startActivity(intent);
                                                    }
                                                }
                                            };
                                        }
                                        break;
                                    case 9:
                                        // Same name rule as the row variant: -1 gives "2",
                                        // otherwise "2_<channel number>".
                                        String lineTVName = (poster.getChannelNumId() == -1) ? String.valueOf(JumpPageParser.NAVIGATION_BAR_LITV) : String.format("%d_%d", JumpPageParser.NAVIGATION_BAR_LITV, poster.getChannelNumId());
                                        JumpPageParser jumpPageParser = new JumpPageParser(getContext(), "", JumpPageParser.JUMP_PAGE_NAVIGATION_BAR, lineTVName);
                                        jumpPageParser.go();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        };

                        RecommendMainFragment.this.recommendViewPager.setOnItemClickListener(itemClickListener);

                        RecommendMainFragment.this.viewpagerMainLayout.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                int currentIndex = RecommendMainFragment.this.recommendViewPager.getCurrentItem();
                                // The pager pages through the posters cyclically, so its current
                                // item can exceed the list size. The remainder maps it back to a
                                // list index, e.g. item 23 with 5 posters gives index 3. This
                                // requires a non-empty list, which the placeholder branch above
                                // guarantees.
                                int realSize = currentIndex % RecommendMainFragment.this.recommendPosterList.size();

                                // A tap on the surrounding layout is routed through the same
                                // listener as a tap on the pager. The poster comes from the cyclic
                                // index and the view from the child at that index.
                                itemClickListener.onItemClick(RecommendMainFragment.this.recommendPosterList.get(realSize), RecommendMainFragment.this.recommendViewPager.getChildAt(realSize));
                            }
                        });

                        if (RecommendMainFragment.this.recommendViewPager != null)
                        {
                            // Starts the cyclic pager on a page several laps in, so the user can
                            // swipe backwards immediately. With 5 posters it starts at item 20,
                            // which maps to poster 0.
                            RecommendMainFragment.this.recommendViewPager.setCurrentItem(RecommendMainFragment.this.recommendPosterList.size() * 4);
                        }
                    }

                    break;
                case UI_UPDATE_MOST_VIEW_HORIZONTAL_VIEW:
                    if (!RecommendMainFragment.this.isOnAttach)
                    {
                        if (RecommendMainFragment.this.mUIHandler != null)
                        {
                            RecommendMainFragment.this.mUIHandler.sendEmptyMessageDelayed(UI_UPDATE_MOST_VIEW_HORIZONTAL_VIEW, 1000);
                        }
                        break;
                    }

                    if (getMostViewItemList(RecommendMainFragment.this) == null || getMostViewItemList(RecommendMainFragment.this).size() == 0)
                    {
                        RecommendMainFragment.this.mostViewRowLayout.setVisibility(View.GONE);
                        break;
                    }
                    // Same 15-item threshold for the most-viewed row.
                    if (getMostViewItemList(RecommendMainFragment.this).size() >= 15)
                    {
                        RecommendMainFragment.this.mostViewRowLayout.setOneTimePartialLoaded(true);
                    }

                    RecommendMainFragment.this.mostViewRowLayout.setVisibility(View.VISIBLE);
                    RecommendMainFragment.this.mostViewRowLayout.setData(getMostViewItemList(RecommendMainFragment.this));
                    RecommendMainFragment.this.mostViewRowLayout.setOnViewItemClickListener(new AdapterOnItemClickListener()
                    {
                        @Override
                        public void onItemClick(int index1, int index2)
                        {
                            VideoPoster videoPoster = (VideoPoster) getMostViewItemList(RecommendMainFragment.this).get(index2);
                            DetailActivityIntent detailActivityIntent = new DetailActivityIntent(videoPoster.getChineseName(), videoPoster.getContentId(), videoPoster.getContentType());
                            detailActivityIntent.go(getContext());

                            if (AppController.getInstance().getFirebaseAnalytics() != null)
                            {
                                AppController.getInstance().getFirebaseAnalytics().clickRecommendList(getString(R.string.row_title_popularity_ranking), videoPoster.getChineseName());
                            }

                        }

                        @Override
                        public void onPartiallyLoading()
                        {

                        }
                    });
                    break;
                case UI_UPDATE_EVENT_PLAYER:
                    if (!RecommendMainFragment.this.isOnAttach)
                    {
                        if (RecommendMainFragment.this.mUIHandler != null)
                        {
                            RecommendMainFragment.this.mUIHandler.sendEmptyMessageDelayed(UI_UPDATE_EVENT_PLAYER, 1000);
                        }
                        break;
                    }

                    // Missing player or event info ends the case without retry.
                    if (RecommendMainFragment.this.eventPlayer == null || RecommendMainFragment.this.specialEventIndexInfo == null)
                    {
                        return;
                    }

                    if(RecommendMainFragment.this.recommendRowLayout != null)
                    {
                        if(RecommendMainFragment.this.specialEventIndexInfo != null)
                        {
                            // The row takes the event cabinet name as its title, and its "more"
                            // button opens the list with cabinet id -1.
                            RecommendMainFragment.this.recommendRowLayout.setTitle(RecommendMainFragment.this.specialEventIndexInfo.getEventCabinetName(), "");
                            RecommendMainFragment.this.recommendRowLayout.setMoreButtonListener(RecommendMainFragment.this.moreListIntent(RecommendMainFragment.this.specialEventIndexInfo.getEventCabinetName(), -1, 0, 0));
                        }
                    }

                    RecommendMainFragment.this.eventPlayer.setBackground(RecommendMainFragment.this.specialEventIndexInfo.getBackgroundImageUrl());
                    RecommendMainFragment.this.eventPlayer.setShowViewCount(RecommendMainFragment.this.specialEventIndexInfo.isShowViewCount());
                    RecommendMainFragment.this.eventPlayer.setMarketingButton(RecommendMainFragment.this.specialEventIndexInfo.getMarketingButtonList());
                    RecommendMainFragment.this.eventPlayer.setPlayerHasBorder();
                    // Portrait uses an 18 dp margin on all sides; landscape uses 250 dp left and
                    // right and 25 dp top and bottom.
                    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    {
                        RecommendMainFragment.this.eventPlayer.setPlayerMargin(Utils.dpToPx(getActivity(), 18),Utils.dpToPx(getActivity(), 18),Utils.dpToPx(getActivity(), 18),Utils.dpToPx(getActivity(), 18));
                    }else
                    {
                        RecommendMainFragment.this.eventPlayer.setPlayerMargin(Utils.dpToPx(getActivity(), 250),Utils.dpToPx(getActivity(), 25),Utils.dpToPx(getActivity(), 250),Utils.dpToPx(getActivity(), 25));
                    }
                    RecommendMainFragment.this.eventPlayer.hideCastButton();
                    RecommendMainFragment.this.eventPlayer.setEventName(RecommendMainFragment.this.specialEventIndexInfo.getEventName());

                    // A player type of -1 means the event player is not ready yet. Code 12 is
                    // posted after 1000 ms and repeats the remaining setup without the attach
                    // check or the earlier decoration steps, which stay applied from this pass.
                    if (RecommendMainFragment.this.eventPlayer.getPlayerType() == -1)
                    {
                        if (RecommendMainFragment.this.mUIHandler != null)
                        {
                            RecommendMainFragment.this.mUIHandler.sendEmptyMessageDelayed(UI_PLAY_EVENT_PLAYER, 1000);
                        }

                        return;
                    }

                    // When the login-reminder timeout has already passed, only the poster image is
                    // loaded and the timeout listener is told. Streaming info is never set in that
                    // case. Without a listener nothing is shown at all.
                    boolean userRemindLoginTimeOut = RecommendMainFragment.this.isDirectlyRemindLogin();

                    if (userRemindLoginTimeOut)
                    {
                        if (getTimeOutListener(RecommendMainFragment.this) != null)
                        {
                            RecommendMainFragment.this.eventPlayer.loadPosterImage(RecommendMainFragment.this.specialEventIndexInfo.getImageUrl());
                            getTimeOutListener(RecommendMainFragment.this).onRemindLoginMinutesTimeOut();
                        }

                        return;
                    }

                    RecommendMainFragment.this.eventPlayer.setPlayerInfo(RecommendMainFragment.this.specialEventIndexInfo.getSourceFrom(), RecommendMainFragment.this.specialEventIndexInfo.getStreamingUrl(), RecommendMainFragment.this.specialEventIndexInfo.getStreamingDashUrl(), RecommendMainFragment.this.specialEventIndexInfo.getImageUrl());

                    // Source 1 gets the login flow: scroll touch handling, a poster button that
                    // opens login, and a scheduled reminder timeout. Other sources only get the
                    // player info.
                    if (RecommendMainFragment.this.specialEventIndexInfo.getSourceFrom() == 1)
                    {
                        RecommendMainFragment.this.setScrollViewTouchListener();

                        RecommendMainFragment.this.eventPlayer.setPosterButtonListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                LoginIntent intent = new LoginIntent(getActivity(), LoginIntent.TARGET_MENU);
                                // Request code 200 identifies the login result when it comes back
                                // to this fragment.
                                startActivityForResult(intent, AppConstant.REQUEST_LOGIN);
                            }
                        });

                        RecommendMainFragment.this.eventPlayer.hideRemindLoginLayout();
                        RecommendMainFragment.this.postRemindLoginTimeOut();
                    }

                    break;
                case UI_PLAY_EVENT_PLAYER:
                    // Code 12 is only posted by code 11 after the player reported type -1. It
                    // therefore skips the attach check, but still needs both the player and the
                    // event info.
                    if (RecommendMainFragment.this.eventPlayer == null || RecommendMainFragment.this.specialEventIndexInfo == null)
                    {
                        return;
                    }

                    // Mirrors the tail of code 11. Keep both in step when changing the login or
                    // streaming setup.
                    userRemindLoginTimeOut = RecommendMainFragment.this.isDirectlyRemindLogin();

                    if (userRemindLoginTimeOut)
                    {
                        if (getTimeOutListener(RecommendMainFragment.this) != null)
                        {
                            RecommendMainFragment.this.eventPlayer.loadPosterImage(RecommendMainFragment.this.specialEventIndexInfo.getImageUrl());
                            getTimeOutListener(RecommendMainFragment.this).onRemindLoginMinutesTimeOut();
                        }

                        return;
                    }

                    RecommendMainFragment.this.eventPlayer.setPlayerInfo(RecommendMainFragment.this.specialEventIndexInfo.getSourceFrom(), RecommendMainFragment.this.specialEventIndexInfo.getStreamingUrl(), RecommendMainFragment.this.specialEventIndexInfo.getStreamingDashUrl(), RecommendMainFragment.this.specialEventIndexInfo.getImageUrl());

                    if (RecommendMainFragment.this.specialEventIndexInfo.getSourceFrom() == 1)
                    {
                        RecommendMainFragment.this.setScrollViewTouchListener();

                        RecommendMainFragment.this.eventPlayer.setPosterButtonListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                LoginIntent intent = new LoginIntent(getActivity(), LoginIntent.TARGET_MENU);
                                startActivityForResult(intent, AppConstant.REQUEST_LOGIN);
                            }
                        });

                        RecommendMainFragment.this.eventPlayer.hideRemindLoginLayout();
                        RecommendMainFragment.this.postRemindLoginTimeOut();
                    }

                    break;
                case UI_UPDATE_4K_COUNTER_VIEW:
                    if (!RecommendMainFragment.this.isOnAttach)
                    {
                        if (RecommendMainFragment.this.mUIHandler != null)
                        {
                            RecommendMainFragment.this.mUIHandler.sendEmptyMessageDelayed(UI_UPDATE_4K_COUNTER_VIEW, 1000);
                        }
                        break;
                    }

                    if (RecommendMainFragment.this.fourKCounterItemList == null || RecommendMainFragment.this.fourKCounterItemList.size() == 0)
                    {
                        RecommendMainFragment.this.fourKCounterLayout.setVisibility(View.GONE);
                        break;
                    }

                    // 15 or more items turn on partial loading, which drives the request in
                    // onOneTimePartiallyLoading below.
                    if (RecommendMainFragment.this.fourKCounterItemList.size() >= 15)
                    {
                        RecommendMainFragment.this.fourKCounterLayout.setOneTimePartialLoaded(true);
                    }

                    RecommendMainFragment.this.fourKCounterLayout.setVisibility(View.VISIBLE);
                    // Image type 1 selects layout 24; every other value, including 0, selects 25.
                    int imageType = (RecommendMainFragment.this.m4KCounterImageType == 1) ? 24 : 25;
                    RecommendMainFragment.this.fourKCounterLayout.init(imageType, contentType, RecommendMainFragment.this.fourKCounterItemList);

                    RecommendMainFragment.this.fourKCounterLayout.setData(RecommendMainFragment.this.fourKCounterItemList);

                    final String title;

                    // An empty or null custom title falls back to the default 4K title string. The
                    // same title is reused for the "more" page and analytics.
                    if (TextUtils.isEmpty(RecommendMainFragment.this.m4KCounterTitle))
                    {
                        title = getString(R.string.four_k_counter_default_title);
                    } else
                    {
                        title = RecommendMainFragment.this.m4KCounterTitle;
                    }

                    RecommendMainFragment.this.fourKCounterLayout.setTitle(title, "");

                    // The "more" page source follows the same split: image type 1 gives 0,
                    // anything else gives 1.
                    int pageSource = (RecommendMainFragment.this.m4KCounterImageType == 1) ? 0 : 1;
                    RecommendMainFragment.this.fourKCounterLayout.setMoreButtonListener(RecommendMainFragment.this.moreListIntent(title, 0, 11, pageSource), 1);
                    RecommendMainFragment.this.fourKCounterLayout.setOnViewItemClickListener(new AdapterOnItemClickListener()
                    {
                        @Override
                        public void onItemClick(int index1, int index2)
                        {
                            VideoPoster videoPoster = RecommendMainFragment.this.fourKCounterItemList.get(index2);

                            DetailActivityIntent detailActivityIntent = new DetailActivityIntent(videoPoster.getChineseName(), videoPoster.getContentId(), videoPoster.getContentType());
                            detailActivityIntent.go(getContext());

                            if (AppController.getInstance().getFirebaseAnalytics() != null)
                            {
                                AppController.getInstance().getFirebaseAnalytics().clickRecommendList(title, videoPoster.getChineseName());
                            }
                        }

                        @Override
                        public void onPartiallyLoading()
                        {

                        }
                    });

                    RecommendMainFragment.this.fourKCounterLayout.setOnScrollListener(new HorizontalRowView.OnScrollCallback()
                    {
                        @Override
                        public void onStateChanged(RecyclerView recyclerView, int newState)
                        {

                        }

                        @Override
                        public void onHorizontalRowItemVisible(int lastDx, int currentDx)
                        {

                        }

                        @Override
                        public void onOverHalfHorizontalRow()
                        {

                        }

                        @Override
                        public void onOneTimePartiallyLoading()
                        {

                            // The list may be gone by the time the row reaches its end, so a null
                            // list skips the request.
                            if (RecommendMainFragment.this.fourKCounterItemList == null)
                            {
                                return;
                            }

                            // More 4K items are requested only while the server-reported total
                            // exceeds what is already held. Once the held count reaches the total,
                            // scrolling to the end does nothing.
                            if (RecommendMainFragment.this.m4KCounterCount <= RecommendMainFragment.this.fourKCounterItemList.size())
                            {
                                return;
                            }

                            // The next page starts right after the held items and asks for enough
                            // to reach 15 in all. With 10 held, offset is 10 and limit is 5.
                            int offset = RecommendMainFragment.this.fourKCounterItemList.size();
                            int limit = 15 - RecommendMainFragment.this.fourKCounterItemList.size();

                            RecommendMainFragment.this.request4KCounterGetApi(offset, limit, false, 0, false);
                        }
                    });

                    break;
                case UI_PLAY_MULTI_VIEW_PLAYER:
                    // Multi-view launch needs the multi-view info; without it nothing starts and
                    // nothing is queued.
                    if (getMultiViewInfo(RecommendMainFragment.this) == null)
                    {
                        return;
                    }

                    Intent intent;
                    intent = new Intent(getContext(), MultiViewActivity.class);
                    // CLEAR_TOP makes an existing multi-view activity in the task come to front,
                    // dropping activities above it instead of stacking a second copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("KEY_O_MULTI_VIEW_INFO", getMultiViewInfo(RecommendMainFragment.this));
                    intent.putExtra("KEY_B_IS_STOP_DOWNLOAD", RecommendMainFragment.this.isStopDownload);
                    intent.putExtra("KEY_O_MULTI_VIEW_CONFIG", RecommendMainFragment.this.mPlayConfig);

                    Activity activity = getActivity();

                    if (activity != null)
                    {
                        // Request code 201 identifies the multi-view result. The activity only
                        // starts when the fragment still has an activity.
                        activity.startActivityForResult(intent, AppConstant.ACTIVITY_REQUEST_CODE_MULTI_VIEW_PLAYER);
                        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }

                    // The video content is pushed to the app queue even when no activity was
                    // available to start the player.
                    AppController.getInstance().getQueue().push(RecommendMainFragment.this.mVideoContent);
                    break;
                case UI_UPDATE_CATEGORY_RECOMMEND_VIEW:
                    if (!RecommendMainFragment.this.isOnAttach)
                    {
                        if (RecommendMainFragment.this.mUIHandler != null)
                        {
                            RecommendMainFragment.this.mUIHandler.sendEmptyMessageDelayed(UI_UPDATE_CATEGORY_RECOMMEND_VIEW, 1000);
                        }

                        break;
                    }

                    if (RecommendMainFragment.this.categoryRecommendItemList == null || RecommendMainFragment.this.categoryRecommendItemList.size() == 0)
                    {
                        RecommendMainFragment.this.categoryRecommendRowLayout.setVisibility(View.GONE);
                        break;
                    }
                    // Same 15-item threshold for the category row.
                    if (RecommendMainFragment.this.categoryRecommendItemList.size() >= 15)
                    {
                        RecommendMainFragment.this.categoryRecommendRowLayout.setOneTimePartialLoaded(true);
                    }

                    RecommendMainFragment.this.categoryRecommendRowLayout.setVisibility(View.VISIBLE);
                    RecommendMainFragment.this.categoryRecommendRowLayout.setData(RecommendMainFragment.this.categoryRecommendItemList);
                    RecommendMainFragment.this.categoryRecommendRowLayout.setOnViewItemClickListener(new AdapterOnItemClickListener()
                    {
                        @Override
                        public void onItemClick(int index1, int index2)
                        {
                            if (RecommendMainFragment.this.categoryRecommendItemList.size() == 0)
                            {
                                return;
                            }

                            VideoPoster videoPoster = RecommendMainFragment.this.categoryRecommendItemList.get(index2);

                            int contentId = videoPoster.getContentId();
                            int contentType = videoPoster.getContentType();
                            String title = videoPoster.getChineseName();
                            String recommendId = getCategoryRecommendId(RecommendMainFragment.this);
                            // Content source "06" tags details opened from the category
                            // recommendation row.
                            String contentSource = "06";

                            DetailActivityIntent detailActivityIntent = new DetailActivityIntent(title, contentId, contentType, recommendId, contentSource);
                            detailActivityIntent.go(getContext());

                            if (AppController.getInstance().getFirebaseAnalytics() != null)
                            {
                                AppController.getInstance().getFirebaseAnalytics().clickCategoryRecommendList(getString(R.string.row_title_category_recommend), videoPoster.getChineseName());
                            }

                        }

                        @Override
                        public void onPartiallyLoading()
                        {

                        }
                    });
                    break;
                case UI_UPDATE_FIXED_CABINET_HORIZONTAL_VIEW:
                    if (!RecommendMainFragment.this.isOnAttach)
                    {
                        if (RecommendMainFragment.this.mUIHandler != null)
                        {
                            RecommendMainFragment.this.mUIHandler.sendEmptyMessageDelayed(UI_UPDATE_FIXED_CABINET_HORIZONTAL_VIEW, 1000);
                        }
                        break;
                    }

                    // With no fixed cabinets, a non-null list is emptied and all fixed rows are
                    // removed from the layout.
                    if (getFixedCabinetItemList(RecommendMainFragment.this) == null || getFixedCabinetItemList(RecommendMainFragment.this).size() == 0)
                    {
                        if (getFixedCabinetItemList(RecommendMainFragment.this) != null)
                        {
                            getFixedCabinetItemList(RecommendMainFragment.this).clear();
                        }

                        if (RecommendMainFragment.this.fixedCabinetLayout != null)
                        {
                            RecommendMainFragment.this.fixedCabinetLayout.removeAllViews();
                        }
                        break;
                    }

                    int currentChildCount = RecommendMainFragment.this.fixedCabinetLayout.getChildCount();
                    int listSize = getFixedCabinetItemList(RecommendMainFragment.this).size();
                    if (currentChildCount > listSize)
                    {
                        for (int i = currentChildCount - 1; i >= listSize; i--)
                        {
                            View view = RecommendMainFragment.this.fixedCabinetLayout.getChildAt(i);

                            if (view != null)
                            {
                                view.setVisibility(View.GONE);
                            }

                            RecommendMainFragment.this.fixedCabinetLayout.removeView(view);
                        }
                    }

                    RecommendMainFragment.this.fixedCabinetRowLayoutList = new ArrayList<HorizontalRowView>();

                    // At most 3 fixed cabinets are shown. The second min has no effect beyond the
                    // first, since listSize is already the list size.
                    int listSize3 = Math.min(listSize, 3);
                    listSize3 = Math.min(listSize3, getFixedCabinetItemList(RecommendMainFragment.this).size());
                    HorizontalRowView tempView = null;

                    for (int i = 0; i < listSize3; i++)
                    {
                        FixedCabinetItem item = (FixedCabinetItem) getFixedCabinetItemList(RecommendMainFragment.this).get(i);
                        tempView = (HorizontalRowView) RecommendMainFragment.this.fixedCabinetLayout.getChildAt(i);

                        // Fixed rows are never created here, only filled. The loop stops at the
                        // first position without an existing child, so fewer than 3 rows may be
                        // shown.
                        if (tempView == null)
                        {
                            break;
                        }

                        tempView.setIndex(i);
                        tempView.setData(item.getFixedCabinetList());
                        tempView.setMoreButtonListener(RecommendMainFragment.this.moreListIntent(item.getName(), item.getFixedCabinetId(), 13, 0), i);
                        tempView.setTitle(item.getName(), "");
                        tempView.setOnViewItemClickListener(new AdapterOnItemClickListener()
                        {
                            @Override
                            public void onItemClick(int index1, int index2)
                            {
                                // index1 is the row index from the view and is used to look up the
                                // fixed cabinet again when the tap happens. The list must still be
                                // in row order at that time.
                                FixedCabinetItem fixedCabinetItem = (FixedCabinetItem) getFixedCabinetItemList(RecommendMainFragment.this).get(index1);
                                VideoPoster videoPoster = fixedCabinetItem.getFixedCabinetList().get(index2);
                                DetailActivityIntent detailActivityIntent = new DetailActivityIntent(videoPoster.getChineseName(), videoPoster.getContentId(), videoPoster.getContentType());
                                detailActivityIntent.go(getContext());

                                if (AppController.getInstance().getFirebaseAnalytics() != null)
                                {
                                    AppController.getInstance().getFirebaseAnalytics().clickRecommendList(((FixedCabinetItem) getFixedCabinetItemList(RecommendMainFragment.this).get(index1)).getName(), videoPoster.getChineseName());
                                }
                            }

                            @Override
                            public void onPartiallyLoading()
                            {

                            }
                        });
                        RecommendMainFragment.this.fixedCabinetRowLayoutList.add(tempView);
                    }

                    break;

                case UI_UPDATE_ACTOR_RECOMMEND_VIEW:
                    if (!RecommendMainFragment.this.isOnAttach)
                    {
                        if (RecommendMainFragment.this.mUIHandler != null)
                        {
                            RecommendMainFragment.this.mUIHandler.sendEmptyMessageDelayed(UI_UPDATE_ACTOR_RECOMMEND_VIEW, 1000);
                        }
                        break;
                    }

                    if (RecommendMainFragment.this.actorRecommendItemList == null || RecommendMainFragment.this.actorRecommendItemList.size() == 0)
                    {
                        RecommendMainFragment.this.recommendByActorRowLayout.setVisibility(View.GONE);
                        break;
                    }
                    // Same 15-item threshold for the actor row.
                    if (RecommendMainFragment.this.actorRecommendItemList.size() >= 15)
                    {
                        RecommendMainFragment.this.recommendByActorRowLayout.setOneTimePartialLoaded(true);
                    }

                    RecommendMainFragment.this.recommendByActorRowLayout.setVisibility(View.VISIBLE);
                    RecommendMainFragment.this.recommendByActorRowLayout.setData(RecommendMainFragment.this.actorRecommendItemList);
                    RecommendMainFragment.this.recommendByActorRowLayout.setOnViewItemClickListener(new AdapterOnItemClickListener()
                    {
                        @Override
                        public void onItemClick(int index1, int index2)
                        {
                            VideoPoster videoPoster = RecommendMainFragment.this.actorRecommendItemList.get(index2);

                            int contentId = videoPoster.getContentId();
                            int contentType = videoPoster.getContentType();
                            String title = videoPoster.getChineseName();
                            String recommendId = getActorRecommendId(RecommendMainFragment.this);
                            // Content source "09" tags details opened from the actor
                            // recommendation row.
                            String contentSource = "09";

                            DetailActivityIntent detailActivityIntent = new DetailActivityIntent(title, contentId, contentType, recommendId, contentSource);
                            detailActivityIntent.go(getContext());

                            if (AppController.getInstance().getFirebaseAnalytics() != null)
                            {
                                AppController.getInstance().getFirebaseAnalytics().clickRecommendList(getString(R.string.row_title_actor_firebase), videoPoster.getChineseName());
                            }

                        }

                        @Override
                        public void onPartiallyLoading()
                        {

                        }
                    });

                    // Visibility detection is switched on for the actor row.
                    RecommendMainFragment.this.recommendByActorRowLayout.setDetectEnable(true);

                    // Detection runs 500 ms later so the row has laid out its newly bound items
                    // before visibility is measured.
                    postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            RecommendMainFragment.this.recommendByActorRowLayout.detectHorizontalRowItemVisible();
                        }
                    }, 500);

                    break;
                case API_REQUEST_REDO:
                    // Layout creation waits for a stored token and polls every 200 ms until one
                    // exists. If the handler getter returns null, polling stops and the layout is
                    // never created.
                    if (TextUtils.isEmpty(SharedPreferencesGetter.getToken()))
                    {
                        if (RecommendMainFragment.this.mUIHandler != null)
                        {
                            RecommendMainFragment.this.mUIHandler.sendEmptyMessageDelayed(API_REQUEST_REDO, 200);
                        }
                    } else
                    {
                        createLayoutWithData();
                    }

                    break;
                case API_REQUEST_CONTENT_GET:
                    // Codes 21, 22, 24 and 25 carry their arguments in the message bundle and do
                    // nothing without one.
                    if (bundle == null)
                    {
                        return;
                    }

                    int contentId = bundle.getInt("KEY_I_CONTENT_ID");
                    int contentType = bundle.getInt("KEY_I_CONTENT_TYPE");
                    String recommendId = bundle.getString("KEY_S_RECOMMEND_ID");
                    PlayListItem playListItem = bundle.getParcelable("KEY_O_PLAY_LIST_ITEM");
                    // Content request built from the bundle ids, with an empty extra string, 0,
                    // and 100 passed through unchanged.
                    RecommendMainFragment.this.requestContentGetApi(contentId, contentType, recommendId, "", 0, 100, playListItem);

                    break;
                case API_REQUEST_USER_LOG_RECOMMEND_LIST:
                    if (bundle == null)
                    {
                        return;
                    }

                    String logRecommendId = bundle.getString("KEY_S_RECOMMEND_ID");
                    String logRecommendContentId = bundle.getString("KEY_S_RECOMMEND_CONTENT_ID");

                    RecommendMainFragment.this.requestUserRecommendLogList(logRecommendId, logRecommendContentId);

                    break;
                case API_CONTENT_GET_COMPLETE:
                    // Playback decisions need loaded video content; without it the message is
                    // dropped.
                    if (RecommendMainFragment.this.mVideoContent == null)
                    {
                        return;
                    }

                    PlayListItem playItem;
                    if (bundle != null)
                    {
                        playItem = bundle.getParcelable("KEY_O_PLAY_LIST_ITEM");
                    } else
                    {
                        playItem = null;
                    }

                    boolean mIsMultiView = SharedPreferencesGetter.getIsMultiView();
                    boolean isWhiteList = SharedPreferencesGetter.getIsWhite();
                    boolean isMultiViewContent = RecommendMainFragment.this.mVideoContent.isMultiView();

                    // The multi-view player is used only when the content supports it, the
                    // multi-view setting is on, and the user is not on the white list. Otherwise
                    // the normal player runs.
                    if (isMultiViewContent && mIsMultiView && !isWhiteList)
                    {
                        // Clears the media info before starting multi-view, so normal-player state
                        // is not carried over.
                        RecommendMainFragment.this.mMediaInfo = null;
                        RecommendMainFragment.this.playMultiViewVideo(playItem);
                    } else
                    {
                        // The opposite path clears the multi-view info. The final play list is
                        // then re-sorted around the chosen item before normal playback, which may
                        // be null when no bundle came with the message.
                        RecommendMainFragment.this.mMultiViewInfo = null;
                        RecommendMainFragment.this.updateSortOfFinalPlayList(playItem, RecommendMainFragment.this.mVideoContent.getFinalPlaysList());
                        playNormalVideo(playItem);
                    }
                    break;
                case API_REQUEST_CATEGORY_LOG_RECOMMEND_LIST:
                    if (bundle == null)
                    {
                        return;
                    }

                    logRecommendId = bundle.getString("KEY_S_RECOMMEND_ID");
                    logRecommendContentId = bundle.getString("KEY_S_RECOMMEND_CONTENT_ID");

                    RecommendMainFragment.this.requestCategoryRecommendLogList(logRecommendId, logRecommendContentId);
                    break;
                case API_REQUEST_ACTOR_LOG_RECOMMEND_LIST:
                    if (bundle == null)
                    {
                        return;
                    }

                    logRecommendId = bundle.getString("KEY_S_RECOMMEND_ID");
                    logRecommendContentId = bundle.getString("KEY_S_RECOMMEND_CONTENT_ID");

                    RecommendMainFragment.this.requestActorRecommendLogList(logRecommendId, logRecommendContentId);

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Callback for taps on hot content in the pager, giving the tapped poster and its view.
     */
    public interface OnRecommendItemClickListener
    {
        void onItemClick(RecommendPoster poster, View view);
    }

    /**
     * Fires the completion callback once every required API bit is set, then resets the mask so
     * the next round of requests can be tracked. The mask starts at 65408 (0xFF80), so only the
     * low seven bits (1, 2, 4, 8, 16, 32, 64) are awaited; setting all seven gives 65535. Bits
     * above 0xFFFF, set by other requests, are left out of the comparison.
     * Synchronized because request callbacks, such as the recommend/get thread, may report from
     * threads other than the UI thread.
     */
    private synchronized void checkMonitorStatus() {
        if ("member".equals(SharedPreferencesGetter.getScope())) {
            // Members must complete all seven tracked requests: 65408 + 1 + 2 + 4 + 8 + 16 + 32 +
            // 64 = 65535.
            if ((mMonitorApiCompleted & 65535L) == 65535L) {
                if (mOnFragmentNotification != null) {
                    mOnFragmentNotification.onFragmentApiCompleted();
                }

                // Reset to the starting value so a repeated load does not see bits left over from
                // the previous round.
                mMonitorApiCompleted = 65408L;
            }

        } else {
            // Non-members need every tracked bit except 4 and 8, so 65535 - 4 - 8 = 65523. Bit 4
            // is the one userRecommend/List reports and bit 8 the one play/list reports. If either
            // bit is already set, the mask goes past 65523 and this branch never fires.
            if ((mMonitorApiCompleted & 65535L) == 65523L) {
                if (mOnFragmentNotification != null) {
                    mOnFragmentNotification.onFragmentApiCompleted();
                }

                mMonitorApiCompleted = 65408L;
            }
        }
    }

    /**
     * Fills each row with placeholder entries built from a null JSONObject, so the rows have
     * something to lay out before any API answers. Each list gets five entries, except
     * recommend/get, which gets one.
     */
    private void createDefaultRowItem() {
        recommendPosterList = new ArrayList<>(); // recommend/get
        latestPosterList = new ArrayList<>(); // new/get
        comingSoonPosterList = new ArrayList<>(); // comingSoon/list
        adItemList = new ArrayList<>(); // banner/list
        reviewItemList = new ArrayList<>(); // review/list
        historyItemList = new ArrayList<>(); // play/list
        personalRecommendItemList = new ArrayList<>(); // userRecommend/List
        categoryRecommendItemList = new ArrayList<>(); // categoryRecommend/List
        mostViewItemList = new ArrayList<>(); // mostView/List
        actorRecommendItemList = new ArrayList<>(); // actorRecommend/List

        // recommend/get
        RecommendPoster defaultRecommendPoster = new RecommendPoster((JSONObject)null);
        // The single recommend/get placeholder uses content type 6; the other placeholders keep
        // their defaults.
        defaultRecommendPoster.setContentType(6);
        recommendPosterList.add(defaultRecommendPoster);

        for (int index = 0; index < 5; index++) {
            // new/get
            VideoPoster latestPoster = new VideoPoster((JSONObject) null);
            latestPosterList.add(latestPoster);

            // comingSoon/list
            VideoPoster comingSoonPoster = new VideoPoster((JSONObject) null);
            comingSoonPosterList.add(comingSoonPoster);

            // banner/list
            ADItem adItem = new ADItem((JSONObject) null);
            adItemList.add(adItem);

            // review/list
            ReviewItem reviewItem = new ReviewItem((JSONObject) null);
            reviewItemList.add(reviewItem);

            // play/list
            PlayListItem historyItem = new PlayListItem((JSONObject) null);
            historyItemList.add(historyItem);

            // userRecommend/List
            VideoPoster personalRecommendItem = new VideoPoster((JSONObject) null);
            personalRecommendItemList.add(personalRecommendItem);

            // categoryRecommend/List
            VideoPoster categoryRecommendItem = new VideoPoster((JSONObject) null);
            categoryRecommendItemList.add(categoryRecommendItem);

            // mostView/List
            VideoPoster mostViewItem = new VideoPoster((JSONObject) null);
            mostViewItemList.add(mostViewItem);

            // actorRecommend/List
            VideoPoster actorRecommendItem = new VideoPoster((JSONObject) null);
            actorRecommendItemList.add(actorRecommendItem);
        }

        // cabinetMember/list
        createCabinetDefaultItem();

        // fixedCabinet/get
        createFixedCabinetDefaultItem();
    }

    // new/get
    private void getLatestData(int offset, int chunk, boolean vigilance) {
        Log.e(TAG, "Request new/get (API)");
        requestNewGetApi(offset, chunk, false, vigilance);
    }

    // comingSoon/list
    private void getComingSoonData(int offset, int chunk, boolean vigilance) {
        Log.e(TAG, "Request comingSoon/list (API)");
        requestComingSoonListApi(offset, chunk, false, vigilance);
    }

    // banner/list
    private void getAdData() {
        Log.e(TAG, "Request banner/list (API)");
        requestBannerListApi();
    }

    // 影評 review/list
    private void getMovieReviewData(int offset, int chunk, boolean vigilance) {
        Log.e(TAG, "Request review/list (API)");
        requestReviewListApi(offset, chunk, vigilance);
    }

    // play/list
    private void getHistoryData(int offset, int chunk, boolean vigilance) {
        // In CDN mode play/list is never requested. The row is hidden and bit 8 is still recorded,
        // so the completion mask can still reach its target.
        if (AppConfiguration.isCdn()) {
            if (historyRowLayout != null) {
                historyRowLayout.setVisibility(View.GONE);
            }

            recordApiStatus(MONITOR_API_HISTORY_COMPLETED);
        } else {
            Log.e(TAG, "Request play/list (API)");
            requestPlayListApi(offset, chunk, vigilance);
        }
    }

    // 更多精彩電影 userRecommend/List
    private void getPersonalRecommendData(int offset, int chunk, boolean vigilance) {
        // In CDN mode userRecommend/List is skipped, and bit 4 is recorded directly so the
        // completion check is not left waiting for it.
        if (AppConfiguration.isCdn()) {
            if (specialRecommendRowLayout != null) {
                specialRecommendRowLayout.setVisibility(View.GONE);
            }

            recordApiStatus(MONITOR_API_PERSONAL_RECOMMEND_COMPLETED);
        } else {
            String uid = SharedPreferencesGetter.getUID();

            Log.e(TAG, "Request userRecommend/List (API)");
            requestUserRecommendListApi(offset, chunk, uid, vigilance);
        }
    }

    // 4K精彩推薦 4kCounter/get
    private void get4KCounterData(int offset, int chunk, boolean vigilance) {
        // Reuses the existing list when there is one, so every holder of that reference sees it
        // empty before the new 4kCounter/get results arrive.
        if (fourKCounterItemList == null) {
            fourKCounterItemList = new ArrayList<>();

        } else {
            fourKCounterItemList.clear();
        }

        Log.e(TAG, "Request 4kCounter/get (API)");
        request4KCounterGetApi(offset, chunk, false, 0, vigilance);
    }

    // recommend/get
    private void getRecommendData() {
        // recommend/get is issued from a new background thread, so its result and its status
        // report may arrive off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "Request recommend/get (API)");
                RecommendMainFragment.this.requestRecommendGetApi(0, 10, false);
            }
        }).start();
    }

    // 推薦分類 categoryRecommend/List
    private void getCategoryRecommendData(int offset, int chunk, boolean vigilance) {
        // In CDN mode this row is only hidden; no bit is recorded here.
        if (AppConfiguration.isCdn()) {
            if (categoryRecommendRowLayout != null) {
                categoryRecommendRowLayout.setVisibility(View.GONE);
            }

        } else {
            String uid = SharedPreferencesGetter.getUID();

            Log.e(TAG, "Request categoryRecommend/List (API)");
            requestCategoryRecommendListApi(offset, chunk, uid, vigilance);
        }
    }

    // 本週熱門 mostView/List
    private void getMostViewData(int offset, int chunk, boolean vigilance) {
        Log.e(TAG, "Request mostView/List (API)");
        requestMostViewListApi(offset, chunk, false, vigilance);
    }

    // 相同演員 actorRecommend/List
    private void getActorRecommendData(int offset, int chunk, boolean vigilance) {
        // In CDN mode actorRecommend/List is skipped, and bit 64 is recorded so the member and
        // non-member completion targets can still be reached.
        if (AppConfiguration.isCdn()) {
            if (recommendByActorRowLayout != null) {
                recommendByActorRowLayout.setVisibility(View.GONE);
            }

            recordApiStatus(MONITOR_API_ACTOR_RECOMMEND_COMPLETED);
        } else {
            Log.e(TAG, "Request actorRecommend/List (API)");
            requestActorRecommendItemListApi(offset, chunk, vigilance);
        }
    }

    // fixedCabinet/get
    private void getFixedCabinetData() {
        Log.e(TAG, "Request fixedCabinet/get (API)");
        requestFixedCabinetGetApi();
    }

    // wordCloud/list
    private void getWordCloudData() {
        // Cleared in place for the same reason as the 4K list: existing references to it see it
        // empty before wordCloud/list refills it.
        if (wordCloudItemList == null) {
            wordCloudItemList = new ArrayList<>();

        } else {
            wordCloudItemList.clear();
        }

        Log.e(TAG, "Request wordCloud/list (API)");
        requestWordCloudApi();
    }

    // cabinetMember/list
    private void getCabinetData() {
        Log.e(TAG, "Request cabinetMember/list (API)");
        requestCabinetMemberListApi();
    }

    private void goPackageListFlow(ArrayList<PPVPackage> ppvPackageList, String ppvCode, final int redeemFrom) {
        // Without the video content there is no content ID or name to pass to the package flow, so
        // a parser-error dialog is shown instead.
        if (mVideoContent == null) {
            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                    .setMessageText(getString(R.string.api_response_parser_error))
                    .setPositiveButtonText(getString(R.string.alert_confirm))
                    .setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onPositiveButtonClick(FDialog fDialog) {
                            fDialog.dismiss();
                        }

                        @Override
                        public void onNegativeButtonClick(FDialog fDialog) {}

                        @Override
                        public void onDismiss() {}

                        @Override
                        public void onMoreActionButtonClick(FDialog fDialog) {}
                    }).show(getFragmentManager(), "FDialog");

        } else {
            int contentId = mVideoContent.getContentId();
            String chineseName = mVideoContent.getChineseName();
            // The ticket fragment needs a BaseActivity host, so nothing is shown once the fragment
            // is detached.
            if (getActivity() != null) {
                PackageTicketFragment.newInstance()
                        .setRedeemListener(new PackageTicketFragment.RedeemListener() {
                            @Override
                            public void onSuccess(boolean result) {
                                // Playback resumes only when the redeem actually succeeded. A
                                // false result leaves the user where they were.
                                if (result) {
                                    RecommendMainFragment.this.packageFlowDone(redeemFrom);
                                }
                            }
                        }).show((BaseActivity) getActivity(), ppvPackageList, contentId, chineseName, ppvCode, mVideoContent.isPlayLimit());
            }
        }
    }

    // Resumes playback after the package flow, depending on where it started from
    private void packageFlowDone(int redeemFrom) {
        // redeemFrom selects how playback resumes: 2 continues from the saved media info, 3 and 4
        // resume from user progress with false and true respectively, and any other value restarts
        // from the beginning.
        switch (redeemFrom) {
            case 2:
                if (mMediaInfo != null) {
                    playVideoContinue(mMediaInfo);
                }
                break;

            case 3:
                if (mMultiViewInfo != null) {
                    playVideoFromUserProgress(mMultiViewInfo, false);
                }
                break;

            case 4:
                if (mMultiViewInfo != null) {
                    playVideoFromUserProgress(mMultiViewInfo, true);
                }
                break;

            default:
                if (mMediaInfo != null) {
                    playVideoFromStart(mMediaInfo);
                }
                break;
        }
    }

    @SuppressWarnings("unused")
    private boolean isDirectlyRemindLogin() {
        // True only for non-members whose remind-login time, derived from the event's login
        // minutes, evaluates to -2. This reads specialEventIndexInfo without a null check, so that
        // field must already be set.
        return !"member".equals(SharedPreferencesGetter.getScope()) &&
                ((Utils.getRemindLoginTimeMilliSec(specialEventIndexInfo.getLoginMin()) == -2) ? true : false);
    }

    // side: -1 both, 1 top, 2 bottom
    private void hideBannerLayout(int side) {
        // Each side hides both its container and its AdView and pauses the ad. This only happens
        // when both views exist. Any value other than -1, 1 or 2 does nothing.
        switch (side) {
            case -1:
                if ((mAdViewLayoutTop != null) && (mAdViewTop != null)) {
                    mAdViewLayoutTop.setVisibility(View.GONE);
                    mAdViewTop.setVisibility(View.GONE);
                    mAdViewTop.pause();
                }

                if ((mAdViewLayoutBottom != null) && (mAdViewBottom != null)) {
                    mAdViewLayoutBottom.setVisibility(View.GONE);
                    mAdViewBottom.setVisibility(View.GONE);
                    mAdViewBottom.pause();
                }
                break;

            case 1:
                if ((mAdViewLayoutTop != null) && (mAdViewTop != null)) {
                    mAdViewLayoutTop.setVisibility(View.GONE);
                    mAdViewTop.setVisibility(View.GONE);
                    mAdViewTop.pause();
                }
                break;

            case 2:
                if ((mAdViewLayoutBottom != null) && (mAdViewBottom != null)) {
                    mAdViewLayoutBottom.setVisibility(View.GONE);
                    mAdViewBottom.setVisibility(View.GONE);
                    mAdViewBottom.pause();
                }
                break;
        }
    }

    /**
     * Built lazily and cached, so every registration gets the same listener instance.
     */
    private DetectListener getDetectListener() {
        if (detectListener != null) {
            return detectListener;
        }

        detectListener = new DetectListener() {
            @Override
            public void onUpdateChannelPLayer(boolean isDownload, String httPlayerUrl, String rtmpPlayerUrl, String fetFMLiveUrl) {
                // NOP
            }

            @Override
            public void onUpdateIndexPlayer(boolean isUpdate, String httPlayUrl, String rtmpPlayUrl, String mp4PlayUrl) {
                // Every callback first checks for an event player. Later calls look it up again
                // instead of holding a reference, and this early return covers the case where it
                // is not available.
                if (RecommendMainFragment.this.eventPlayer == null) {
                    return;
                }

                else if (TextUtils.isEmpty(mp4PlayUrl)) {
                    if (TextUtils.isEmpty(httPlayUrl)) {
                        RecommendMainFragment.this.eventPlayer.setPosterView(true);

                    } else {
                        RecommendMainFragment.this.eventPlayer.updatePlayerUrl(1, httPlayUrl, rtmpPlayUrl);
                        RecommendMainFragment.this.eventPlayer.hideCastButton();

                        // The scroll-view touch listener is set only on the HTTP/RTMP path.
                        RecommendMainFragment.this.setScrollViewTouchListener();
                    }

                } else {
                    RecommendMainFragment.this.eventPlayer.updatePlayerUrl(2, mp4PlayUrl, "");
                }
            }

            @Override
            public void onAPIError(boolean isDownload, int playerType, String sn) {
                if (RecommendMainFragment.this.eventPlayer != null) {
                    RecommendMainFragment.this.eventPlayer.setPosterView(true);
                }
            }
        };

        return detectListener;
    }

    private void playMultiViewVideo(PlayListItem playListItem) {
        // mVideoContent must be non-null here; there is no guard before it is dereferenced.
        mMultiViewInfo = mVideoContent.toMultiViewInfo();
        mMultiViewInfo.updatePlayListtem(playListItem);

        // The permission check runs for members, for previews, or when the DB-crash flag is set.
        // For any other user this method only updates mMultiViewInfo and does not start playback.
        if (AppConfiguration.isDbCrash() || "member".equals(SharedPreferencesGetter.getScope())
                || mMultiViewInfo.isPreview()) {
            new AdultLockPermission(mVideoContent.isAdultCategory(), mVideoContent.isRatedR(), mMultiViewInfo.isPreview()) {
                @Override
                public void onAdultLock(String tips) {
                    EditDialog.newInstance(EditDialog.STYLE_POSITIVE_BUTTON | EditDialog.STYLE_NEGATIVE_BUTTON)
                            .setMessageText(tips)
                            .setNegativeButtonText(getString(R.string.alert_cancel))
                            .setPositiveButtonText(getString(R.string.alert_confirm))
                            .setDialogEventListener(new EditDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(EditDialog editDialog) {
                                    // The typed value must exactly match the stored adult-lock
                                    // password. On a mismatch the dialog stays open and shows a
                                    // tip, so the user can retry.
                                    if (editDialog.getEditToString().equals(SharedPreferencesGetter.getAdultLockPassWord())) {
                                        editDialog.dismiss();
                                        // Playback reads the multi-view info through the accessor
                                        // at click time, not from a value captured when the dialog
                                        // opened.
                                        RecommendMainFragment.this.checkDownloader(true, getMultiViewInfo(RecommendMainFragment.this));

                                    } else {
                                        editDialog.setTipMsgTextView(getString(R.string.adult_lock_wrong_password));
                                    }
                                }

                                @Override
                                public void onNegativeButtonClick(EditDialog editDialog) {
                                    editDialog.dismiss();
                                }

                                @Override
                                public void onDismiss() {}

                                @Override
                                public void onMoreActionButtonClick(EditDialog editDialog) {}
                            }).show(getFragmentManager(), EditDialog.TAG);
                }

                @Override
                public void onRatedR(String tips) {
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                            .setMessageText(tips)
                            .setPositiveButtonText(getString(R.string.adult_lock_confirm))
                            .setNegativeButtonText(getString(R.string.alert_cancel))
                            .setPageViewContentDesc(getString(R.string.alert_view))
                            .setPositiveContentDesc(getString(R.string.confirmBtn))
                            .setMessageTextContentDesc(getString(R.string.alert_text))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog fDialog) {
                                    fDialog.dismiss();
                                    // Confirming the rated-R notice is enough to proceed; unlike
                                    // the adult lock, no password is asked for.
                                    RecommendMainFragment.this.checkDownloader(true, getMultiViewInfo(RecommendMainFragment.this));
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog fDialog) {
                                    fDialog.dismiss();
                                }

                                @Override
                                public void onDismiss() {}

                                @Override
                                public void onMoreActionButtonClick(FDialog fDialog) {}
                            }).show(getFragmentManager(), "FDialog");
                }

                @Override
                public void onPermissionSuccess() {
                    RecommendMainFragment.this.checkDownloader(true, getMultiViewInfo(RecommendMainFragment.this));
                }
            };
        }
    }

    private LiveStreamTimeOutListener timeOutListener = new LiveStreamTimeOutListener() {
        @Override
        public void onRemindLoginMinutesTimeOut() {
            // When the remind-login time runs out, the player is stopped before the login prompt
            // is shown, so playback cannot continue behind the prompt.
            if (RecommendMainFragment.this.eventPlayer == null) {
                return;
            }

            RecommendMainFragment.this.eventPlayer.stopPlayer();
            RecommendMainFragment.this.eventPlayer.showRemindLoginLayout();

            // Leaves full screen so the remind-login layout is visible.
            if (RecommendMainFragment.this.eventPlayer.isFullScreen()) {
                RecommendMainFragment.this.eventPlayer.requestScreenChanged(true);
            }
        }
    };

    public SparseArray<ArrayList<VideoPoster>> posterListArray = new SparseArray<>();
    /**
     * 接近註冊登入時間結束的通知
     */
    private void postRemindLoginTimeOut() {
        // Signed-in members are never reminded to log in; only other scopes go on.
        if ("member".equals(SharedPreferencesGetter.getScope())) {
            return;
        }
        // -1 means no reminder applies; -2 means the time is already used up, so the listener
        // fires at once; any other value is the delay in milliseconds.
        int liveTotalTime = Utils.getRemindLoginTimeMilliSec(specialEventIndexInfo.getLoginMin());
        if (liveTotalTime == -1) {
            return;
        }

        if (liveTotalTime == -2) {
            // With -2 and no listener, the code falls through and still registers and posts the
            // timeout runnable, using the previously stored delay.
            if (timeOutListener != null) {
                timeOutListener.onRemindLoginMinutesTimeOut();
                return;
            }
        } else {
            AppController.getInstance().setRemindLoginTimeOut(liveTotalTime);
        }
        // The listener must be set before the runnable is posted so that it is in place when the
        // timeout fires.
        AppController.getInstance().setLiveStreamTimeOutListener(timeOutListener);
        AppController.getInstance().postTimeOutRunnable();
    }

    /**
     * Remove the event detector listener.
     */
    private void removeDetectListener() {
        if(AppController.getInstance().getEventDetector() != null){
            AppController.getInstance().getEventDetector().removeListener();
        }
    }

    /**
     * Remove Remind Login time up event listener
     */
    private void removeRemindLoginTimeOut() {
        // The listener is cleared before the runnable is removed, so a runnable that still runs
        // cannot call back into this fragment.
        AppController.getInstance().setLiveStreamTimeOutListener(null);
        AppController.getInstance().removeTimeOutRunnable();
    }

    /**
     * Monitor the api status.
     */
    private void recordApiStatus(int api) {
        // Each finished API sets its own bit in the mask; the initial 0xff80 already has bits 7 to
        // 15 set, so only the low bits 0 to 6 are left to be reported before the check can see
        // every API done. Passing the same bit twice leaves the mask unchanged.
        mMonitorApiCompleted |= api;
        checkMonitorStatus();
    }

    /**
     * Remove all of the Recycle on scroll listener
     */
    private void removeRecycleOnScrollListener(){
        if(specialRecommendRowLayout != null) specialRecommendRowLayout.removeOnScrollListener();
        if(categoryRecommendRowLayout != null) categoryRecommendRowLayout.removeOnScrollListener();
        if(latestRowLayout != null) latestRowLayout.removeOnScrollListener();
        if(historyRowLayout != null) historyRowLayout.removeOnScrollListener();
        if(adRowLayout != null) adRowLayout.removeOnScrollListener();
        if(comingSoonRowLayout != null) comingSoonRowLayout.removeOnScrollListener();
        if(inTheaterRow != null) inTheaterRow.removeOnScrollListener();
        if(movieReviewRow != null) movieReviewRow.removeOnScrollListener();
        if(fourKCounterLayout != null) fourKCounterLayout.removeOnScrollListener();

        // Both cabinet lists may be null before their data has loaded, and may contain null rows.
        if(cabinetRowLayoutList != null){
            for(int i = 0 ; i < cabinetRowLayoutList.size(); i++){
                HorizontalRowView temp = cabinetRowLayoutList.get(i);
                if(temp != null){
                    temp.removeOnScrollListener();
                }
            }
        }

        if(fixedCabinetRowLayoutList != null){
            for(int i = 0 ; i < fixedCabinetRowLayoutList.size(); i++){
                HorizontalRowView temp = fixedCabinetRowLayoutList.get(i);
                if(temp != null){
                    temp.removeOnScrollListener();
                }
            }
        }
    }

    /**
     * Request the first batch of row data; the second batch follows after a delay.
     */
    private void requestApiFirstLoading() {
        getRecommendData();
        // CDN builds ask for 15 items per row and others for 8; history always asks for 5 and
        // actor recommendations for 8.
        getLatestData(0, AppConfiguration.isCdn() ? 15 : 8, true);
        getMostViewData(0, AppConfiguration.isCdn() ? 15 : 8, true);
        String scope = SharedPreferencesGetter.getScope();
        // Member-only rows are requested here; for any other scope their lists are cleared instead
        // and messages 6, 8 and 15 are sent so those rows are redrawn empty.
        if (!TextUtils.isEmpty(scope) && "member".equals(scope)) {
            getHistoryData(0, 5, true);
            getPersonalRecommendData(0, AppConfiguration.isCdn() ? 15 : 8, true);
            getCategoryRecommendData(0, AppConfiguration.isCdn() ? 15 : 8, true);
            getActorRecommendData(0, 8, true);
        } else {
            if (personalRecommendItemList != null) {
                personalRecommendItemList.clear();
            }
            if (categoryRecommendItemList != null) {
                categoryRecommendItemList.clear();
            }
            if (historyItemList != null) {
                historyItemList.clear();
            }
            if (mUIHandler != null) {
                mUIHandler.sendEmptyMessage(UI_UPDATE_HISTORY_VIEW);
                mUIHandler.sendEmptyMessage(UI_UPDATE_PERSONAL_RECOMMEND_VIEW);
                mUIHandler.sendEmptyMessage(UI_UPDATE_CATEGORY_RECOMMEND_VIEW);
            }
            recordApiStatus(MONITOR_API_ACTOR_RECOMMEND_COMPLETED);
        }
        // The second batch starts 500 ms later, spreading requests out instead of sending them all
        // at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!RecommendMainFragment.this.isSecondlyLoading) {
                    RecommendMainFragment.this.requestApiSecondlyLoading();
                    RecommendMainFragment.this.isSecondlyLoading = true;
                }
            }
        }, 500L);
    }

    /**
     * Request the second batch of row data.
     */
    private void requestApiSecondlyLoading() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RecommendMainFragment.this.getWordCloudData();
                RecommendMainFragment.this.getCabinetData();
                RecommendMainFragment.this.getComingSoonData(0, AppConfiguration.isCdn() ? 15 : 8, true);
                RecommendMainFragment.this.getMovieReviewData(0, AppConfiguration.isCdn() ? 10 : 8, true);
                RecommendMainFragment.this.get4KCounterData(0, AppConfiguration.isCdn() ? 15 : 8, true);
                // Ads are only loaded for guests and members without a paid plan
                if (AppConfiguration.isMember()) {
                    if (!AppConfiguration.isPayUser()) {
                        RecommendMainFragment.this.getAdData();
                        RecommendMainFragment.this.updateAdView();
                    }
                } else {
                    RecommendMainFragment.this.getAdData();
                    RecommendMainFragment.this.updateAdView();
                }
            }
        }, 0L);
        // Fixed cabinets are fetched another 500 ms after the rest of the second batch, which is
        // itself posted with a 0 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RecommendMainFragment.this.getFixedCabinetData();
            }
        }, 500L);
    }

    /**
     * 推薦分類-包廂列表
     *
     * @param recommendId
     * @param recommendContentId
     */
    private void requestCategoryRecommendLogList(String recommendId, String recommendContentId) {
        // The last parameter selects the log type: "06" is used for category recommendations, "09"
        // for actor recommendations and "02" for user recommendations.
        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "userRecommend/logrecommendlist", new APIParams().setUserLogRecommendListParams(recommendId, recommendContentId, "06")) {

            @Override
            public void onSuccess(APIResponse response) {
                Log.e("RecommendMainFragment", "process API(userRecommend/logrecommendlist) response success.");
            }

            @Override
            public void onError(APIResponse response) {
                Log.e("RecommendMainFragment", "process API(recommend/logrecommendlist) response occur a error. Error  = " + response.toString());
            }

            @Override
            public void onFinish(APIResponse response) {
                // The log list is cleared in onFinish, so it is emptied whether the upload
                // succeeded or failed, and row detection is then turned back on.
                if (mLogCategoryRecommendList != null) {
                    mLogCategoryRecommendList.clear();
                }
                if (RecommendMainFragment.this.categoryRecommendRowLayout != null) {
                    RecommendMainFragment.this.categoryRecommendRowLayout.setDetectEnable(true);
                }
            }
        };
    }

    /**
     * 推薦by艺人 列表
     *
     * @param recommendId
     * @param recommendContentId
     */
    private void requestActorRecommendLogList(String recommendId, String recommendContentId) {
        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "userRecommend/logrecommendlist", new APIParams().setUserLogRecommendListParams(recommendId, recommendContentId, "09")) {

            @Override
            public void onSuccess(APIResponse response) {
                Log.e("RecommendMainFragment", "process API(userRecommend/logrecommendlist) response success.");
            }

            @Override
            public void onError(APIResponse response) {
                Log.e("RecommendMainFragment", "process API(recommend/logrecommendlist) response occur a error. Error  = " + response.toString());
            }

            @Override
            public void onFinish(APIResponse response) {
                if (mLogActorRecommendList != null) {
                    mLogActorRecommendList.clear();
                }
                if (RecommendMainFragment.this.recommendByActorRowLayout != null) {
                    RecommendMainFragment.this.recommendByActorRowLayout.setDetectEnable(true);
                }
            }
        };
    }

    /**
     * User recommend log list
     *
     * @param recommendId
     * @param recommendContentId
     */
    private void requestUserRecommendLogList(String recommendId, String recommendContentId) {
        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "userRecommend/logrecommendlist", new APIParams().setUserLogRecommendListParams(recommendId, recommendContentId, "02")) {

            @Override
            public void onSuccess(APIResponse response) {
                Log.e("RecommendMainFragment", "process API(userRecommend/logrecommendlist) response success.");
            }

            @Override
            public void onError(APIResponse response) {
                Log.e("RecommendMainFragment", "process API(recommend/logrecommendlist) response occur a error. Error  = " + response.toString());
            }

            @Override
            public void onFinish(APIResponse response) {
                if (RecommendMainFragment.this.mLogRecommendList != null) {
                    RecommendMainFragment.this.mLogRecommendList.clear();
                }
                if (RecommendMainFragment.this.specialRecommendRowLayout != null) {
                    RecommendMainFragment.this.specialRecommendRowLayout.setDetectEnable(true);
                }
            }
        };
    }


    /**
     * 推薦分類-包廂
     */
    private void sendLogCategoryRecommendContentId() {
        if (TextUtils.isEmpty(mCategoryRecommendId)) {
            return;
        }
        if(mLogCategoryRecommendList == null ||
                categoryRecommendItemList == null ||
                mLogCategoryRecommendList.size() == 0 ||
                categoryRecommendItemList.size() == 0){
            return;
        }
        // Builds "contentId:contentType" pairs joined by ";", for example "12:1;34:2" for two
        // logged posters.
        StringBuilder filter = new StringBuilder();
        int filterIndex;
        int size = mLogCategoryRecommendList.size();
        for (int i = 0; i < size; i++) {
            // The raw list holds boxed Integers; anything else in it fails this cast with a
            // ClassCastException.
            filterIndex = (int) mLogCategoryRecommendList.get(i);
            // Indexes from the log list are checked against the current poster list, because that
            // list may have been cleared or shrunk since the index was recorded; stale indexes are
            // skipped.
            if(categoryRecommendItemList.size() <= filterIndex || filterIndex < 0){
                continue;
            }
            VideoPoster poster = categoryRecommendItemList.get(filterIndex);
            // The separator depends on the loop counter, not on how many entries were written, so
            // when the first index is skipped the string starts with ";".
            if (i != 0) {
                filter.append(";");
            }
            filter.append(poster.getContentId());
            filter.append(":");
            filter.append(poster.getContentType());
        }
        Bundle bundle = new Bundle();
        bundle.putString("KEY_S_RECOMMEND_ID", mCategoryRecommendId);
        bundle.putString("KEY_S_RECOMMEND_CONTENT_ID", filter.toString());

        Message message = new Message();
        message.setData(bundle);
        message.what = API_REQUEST_CATEGORY_LOG_RECOMMEND_LIST;
        if (mUIHandler != null) {
            mUIHandler.sendMessage(message);
        }

    }

    /**
     * 推薦by艺人
     */
    private void sendLogActorRecommendContentId() {
        if (TextUtils.isEmpty(mActorRecommendId)) {
            return;
        }
        if(mLogActorRecommendList == null ||
                actorRecommendItemList == null ||
                mLogActorRecommendList.size() == 0 ||
                actorRecommendItemList.size() == 0){
            return;
        }
        StringBuilder filter = new StringBuilder();
        int filterIndex;
        int size = mLogActorRecommendList.size();
        for (int i = 0; i < size; i++) {
            filterIndex = (int) mLogActorRecommendList.get(i);
            // Same bounds rule as the category list: out-of-range indexes are skipped, and a
            // skipped first index still leaves a leading ";".
            if(actorRecommendItemList.size() <= filterIndex || filterIndex < 0){
                continue;
            }
            VideoPoster poster = actorRecommendItemList.get(filterIndex);
            if (i != 0) {
                filter.append(";");
            }
            filter.append(poster.getContentId());
            filter.append(":");
            filter.append(poster.getContentType());
        }
        Bundle bundle = new Bundle();
        bundle.putString("KEY_S_RECOMMEND_ID", mActorRecommendId);
        bundle.putString("KEY_S_RECOMMEND_CONTENT_ID", filter.toString());

        Message message = new Message();
        message.setData(bundle);
        message.what = API_REQUEST_ACTOR_LOG_RECOMMEND_LIST;
        if (mUIHandler != null) {
            mUIHandler.sendMessage(message);
        }

    }


    /**
     * Request the content by id.
     */
    private void requestContentGetApi(final int contentId , final int contentType, final String recommendId, final String eventPageId, final int offset, final int length, final PlayListItem playListItem) {
        APIParams apiParams = new APIParams();
        // Chooses the parameter overload: the event page form only when an event page id is given,
        // the recommend id form only when a recommend id is given without one, and neither otherwise.
        if(TextUtils.isEmpty(eventPageId)) {
            if(TextUtils.isEmpty(recommendId)) {
                apiParams.setContentGetParam(contentId, contentType, offset, length);
            }else {
                apiParams.setContentGetParam(contentId, contentType, recommendId, offset, length);
            }
        } else {
            apiParams.setContentGetParam(contentId, contentType, recommendId, eventPageId, offset, length);
        }
        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "content/get", apiParams) {

            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if (response == null) {
                        throw new JSONException("Response is null.");
                    }
                    JSONObject jsonObject = response.getJsonData();
                    if (jsonObject == null) {
                        throw new JSONException("Json Object is null.");
                    }
                    if (!jsonObject.has("content")) {
                        throw new JSONException("Can't found Json Object key(content).");
                    }
                    JSONObject contentObject = jsonObject.optJSONObject("content");
                    RecommendMainFragment.this.mVideoContent = new VideoContent(contentObject);

                    Bundle bundle = null;
                    // The bundle stays null when no play-list item is given; message 23 is sent
                    // either way once the content is stored.
                    if(playListItem != null){
                        bundle = new Bundle();
                        bundle.putParcelable("KEY_O_PLAY_LIST_ITEM", playListItem);
                    }
                    Message message = new Message();
                    message.what = API_CONTENT_GET_COMPLETE;
                    message.setData(bundle);

                    if(mUIHandler != null){
                        mUIHandler.sendMessage(message);
                    }

                } catch (JSONException jsonError) {
                    Log.e("RecommendMainFragment", "process API(content/get) response occur a exception. Exception  = " + jsonError.toString());
                    // Parse failures show a generic parser-error dialog, while API errors show the
                    // server's message; an error with a null response is ignored without a dialog.
                    String eventMessage = RecommendMainFragment.this.getString(R.string.api_response_parser_error);
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(eventMessage)
                            .setPositiveButtonText(RecommendMainFragment.this.getString(R.string.friday_dialog_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onDismiss() {}

                        @Override
                        public void onMoreActionButtonClick(FDialog dialog) {}

                        @Override
                        public void onNegativeButtonClick(FDialog dialog) {}

                        @Override
                        public void onPositiveButtonClick(FDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show(RecommendMainFragment.this.getFragmentManager(), "FDialog");
                }
            }

            @Override
            public void onError(APIResponse response) {
                if (response == null) {
                    return;
                }
                Log.e("RecommendMainFragment", "process API(content/get) response occur a exception. Message  = " + response.getMessage());
                String eventMessage = response.getMessage();
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(eventMessage)
                        .setPositiveButtonText(RecommendMainFragment.this.getString(R.string.friday_dialog_confirm))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onDismiss() {}

                    @Override
                    public void onMoreActionButtonClick(FDialog dialog) {}

                    @Override
                    public void onNegativeButtonClick(FDialog dialog) {}

                    @Override
                    public void onPositiveButtonClick(FDialog dialog) {
                        dialog.dismiss();
                    }
                }).show(RecommendMainFragment.this.getFragmentManager(), "FDialog");
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Request the recommend carousel data.
     */
    private void requestRecommendGetApi(int offset, int limit, boolean refresh) {
        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "recommend/get", new APIParams().setRecommendGetParam(offset, limit, refresh)) {

            @Override
            public void onError(APIResponse response) {
                // On error the carousel is still initialised on the UI thread with whatever poster
                // list is already held, so the pager is never left uninitialised.
                Log.e("RecommendMainFragment", "API(recommend/get)Response failure : " + response.getMessage());
                if (RecommendMainFragment.this.mUIHandler != null) {
                    RecommendMainFragment.this.mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (RecommendMainFragment.this.recommendViewPager != null) {
                                RecommendMainFragment.this.recommendViewPager
                                        .init(0, RecommendMainFragment.this.recommendPosterList, true, null);
                            }
                        }
                    });
                }
            }

            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if (response == null) {
                        throw new JSONException("Response is null.");
                    }
                    JSONObject jsonObject = response.getJsonData();
                    if (jsonObject == null) {
                        // A plain Exception is thrown here, so the catch below has to catch
                        // Exception and not only JSONException.
                        throw new Exception("Json Object is null.");
                    }
                    if (!jsonObject.has("contentList")) {
                        throw new JSONException("Can't found Json Object key(contentList).");
                    }
                    RecommendMainFragment.this.processRecommendGetApiResponse(jsonObject);
                } catch (Exception jsonError) {
                    Log.e("RecommendMainFragment", "process API(recommend/get) response occur a exception. Exception  = " + jsonError.toString());
                }
            }

            @Override
            public void onFinish(APIResponse response) {
                // Reported from onFinish rather than onSuccess, so a failed or unparsable
                // recommend/get still counts as completed and cannot hold the completion mask
                // open.
                RecommendMainFragment.this.recordApiStatus(MONITOR_API_RECOMMEND_COMPLETED);
            }
        };
    }

    private void setScrollViewListener() {
        if(scrollViewLayout != null) {
            scrollViewLayout.setOnScrollEventListener(new FScrollView.OnScrollEventListener() {
                @Override
                public void onScrollEnd() {

                }

                @Override
                public void onScrollChanged(final int scrollX, final int scrollY, final int oldScrollX, final int oldScrollY) {

                    if (getContext() != null) {
                        // The cast assumes the host is always MainActivity; any other host throws
                        // ClassCastException here.
                        MainActivity currentActivity = (MainActivity) getActivity();
                        if (currentActivity != null) {
                            currentActivity.hideNotifyView();
                        }
                    }

                    // Each visible row is asked to check which posters are on screen on every
                    // scroll step; rows set to GONE are skipped so hidden rows do not report
                    // visibility.
                    if(RecommendMainFragment.this.specialRecommendRowLayout != null && RecommendMainFragment.this.specialRecommendRowLayout.getVisibility() != View.GONE) {
                        RecommendMainFragment.this.specialRecommendRowLayout.onDetectViewVisible();
                    }

                    if(RecommendMainFragment.this.categoryRecommendRowLayout != null && RecommendMainFragment.this.categoryRecommendRowLayout.getVisibility() != View.GONE) {
                        RecommendMainFragment.this.categoryRecommendRowLayout.onDetectViewVisible();
                    }

                    // The second wave of requests is started once, on the first scroll event of
                    // any size; the flag is set after the call, so a re-entrant scroll during the
                    // call could start it twice.
                    if (!RecommendMainFragment.this.isSecondlyLoading) {
                        RecommendMainFragment.this.requestApiSecondlyLoading();
                        RecommendMainFragment.this.isSecondlyLoading = true;
                    }
                }
            });
        }
    }


    private void updateSortOfFinalPlayList(PlayListItem history, ArrayList<FinalPlay> finalPlaysList) {

        if (finalPlaysList == null) {
            return;
        }

        if (history == null) {
            return;
        }

        ArrayList<FinalPlay> historyFinalPlays = history.getFinalPlaysList();
        if (historyFinalPlays == null) {
            return;
        }

        if (historyFinalPlays.size() == 0) {
            return;
        }


        FinalPlay target = historyFinalPlays.get(0);
        if (target == null) {
            return;
        }

        if (finalPlaysList.size() == 0) {
            return;
        }

        // Copies the sort value of the first entry of the given list onto the first entry of the
        // history item; any empty or null input leaves the history unchanged.
        FinalPlay restoreMaxSort = finalPlaysList.get(0);
        if (restoreMaxSort == null) {
            return;
        }

        target.setSort(restoreMaxSort.getSort());
    }
    /**
     * When the download queue is running the user chooses between continuing and pausing before
     * playback; with no queue running playback starts at once with true and isStopDownload reset
     * to false.
     */
    public void checkDownloader(MediaInfo info) {

        if (AppController.getInstance().getDownloadManager().isQueueRunning()) {

            if (getActivity() == null) {
                return;
            }


            FDialog fDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON);
            fDialog.setMessageText(getString(R.string.download_stop_reminding_text));
            fDialog.setPositiveButtonText(getString(R.string.keep_downloading));
            fDialog.setNegativeButtonText(getString(R.string.pause_download));
            fDialog.setDialogEventListener(new DownloadChoiceListener(this, info));
            // Shown only while the fragment still has an activity, checked above; otherwise the
            // request is dropped and no video is played.
            fDialog.show(getFragmentManager(), "FDialog");

        } else {
            isStopDownload = false;
            playVideo(true, info);
        }
    }

    private void sendLogPersonalRecommendContentId() {

        if(TextUtils.isEmpty(mRecommendId)) {
            return;
        }

        if(mLogRecommendList == null) {
            return;
        }

        if(personalRecommendItemList == null) {
            return;
        }

        if(mLogRecommendList.size() == 0) {
            return;
        }

        if(personalRecommendItemList.size() == 0) {
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();

        // Each entry is cast to int, so the raw list must hold only Integer indexes into
        // personalRecommendItemList; out-of-range indexes are skipped.
        final int size = mLogRecommendList.size();
        for(int i = 0; i < size; i++) {
            int loc = (int) mLogRecommendList.get(i);

            if (loc >= personalRecommendItemList.size()) {
                continue;
            }

            if (loc < 0) {
                continue;
            }


            VideoPoster videoPoster = personalRecommendItemList.get(loc);

            // The separator depends on the loop index, not on what was written, so a skipped first
            // entry yields a leading ";", e.g. indexes {9, 0, 1} with 3 items give ";a:t;b:t".
            if(i != 0) {
                stringBuilder.append(";");
            }

            stringBuilder.append(videoPoster.getContentId()).append(":").append(videoPoster.getContentType());
        }

        Bundle bundle = new Bundle();
        bundle.putString("KEY_S_RECOMMEND_ID", mRecommendId);
        bundle.putString("KEY_S_RECOMMEND_CONTENT_ID", stringBuilder.toString());
        Message message = new Message();
        message.setData(bundle);
        // Message 22 carries the recommend id and the "contentId:contentType" list to the UI
        // handler; nothing is sent when the handler is null.
        message.what = API_REQUEST_USER_LOG_RECOMMEND_LIST;
        if(mUIHandler != null) {
            mUIHandler.sendMessage(message);
        }
    }

    private void setAdViewTop() {

        if (getContext() == null) {
            return;
        }

        mAdViewTop = AdBannerFactory.createAdView(getContext(), "ca-app-pub-0000000000000000/0000000001", AdSize.BANNER, new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // The failure callback can run after the view was replaced by a later setAdViewTop
                // call, in which case it marks the newer view, not the one that failed.
                RecommendMainFragment.this.mAdViewTop.setTag(false);
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClicked() {

            }
        });

        // Must be set before loadAd: updateAdView and the delayed check cast getTag() to boolean,
        // so a null tag would throw on unboxing.
        mAdViewTop.setTag(true);

        AdBannerFactory.loadAd(mAdViewTop);

        mAdViewLayoutTop.removeAllViews();
        mAdViewLayoutTop.addView(mAdViewTop);

        // Show or hide the top banner once the ad has had time to load
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                if(RecommendMainFragment.this.mAdViewLayoutTop == null) {
                    return;
                }

                if(RecommendMainFragment.this.mAdViewTop == null) {
                    return;
                }

                // The tag is set to true before loading and flipped to false only by
                // onAdFailedToLoad, so after the 5000 ms delay a still-loading or loaded ad counts
                // as shown and only a reported failure hides the banner.
                if((boolean)RecommendMainFragment.this.mAdViewTop.getTag()) {
                    RecommendMainFragment.this.showBannerLayout(1);
                } else {
                    RecommendMainFragment.this.hideBannerLayout(1);
                }

            }
        }, 5000);
    }

    private void setAdViewBottom() {

        if (getContext() == null) {
            return;
        }

        if (mAdViewLayoutBottom == null) {
            return;
        }

        mAdViewBottom = AdBannerFactory.createAdView(getContext(), "ca-app-pub-0000000000000000/0000000002", AdSize.BANNER, new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                RecommendMainFragment.this.mAdViewBottom.setTag(false);
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClicked() {

            }
        });

        // Checked only after createAdView, so the listener above can still reach getAdViewBottom;
        // if the factory returns null nothing is loaded or attached.
        if (mAdViewBottom == null) {
            return;
        }

        mAdViewBottom.setTag(true);

        AdBannerFactory.loadAd(mAdViewBottom);

        mAdViewLayoutBottom.removeAllViews();
        mAdViewLayoutBottom.addView(mAdViewBottom);

        // Show or hide the bottom banner once the ad has had time to load
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                if(getAdViewLayoutBottom(RecommendMainFragment.this) == null) {
                    return;
                }

                if(RecommendMainFragment.this.mAdViewBottom == null) {
                    return;
                }

                if((boolean)  RecommendMainFragment.this.mAdViewBottom.getTag()) {
                    getAdViewLayoutBottom(RecommendMainFragment.this).setVisibility(View.VISIBLE);
                } else {
                    getAdViewLayoutBottom(RecommendMainFragment.this).setVisibility(View.GONE);
                }

            }
        }, 5000);

    }

    private void updatePersonalRow() {

        final String scope = SharedPreferencesGetter.getScope();
        // Anything other than the "member" scope counts as a guest: personal rows are emptied and
        // messages 6, 8 and 15 let the handler refresh them, with no network request.
        if(TextUtils.isEmpty(scope) || !"member".equals(scope)) {

            if(historyItemList != null) {
                historyItemList.clear();
            }

            if(personalRecommendItemList != null) {
                personalRecommendItemList.clear();
            }

            if(categoryRecommendItemList != null) {
                categoryRecommendItemList.clear();
            }

            if(actorRecommendItemList != null) {
                actorRecommendItemList.clear();
            }

            if(mUIHandler != null) {
                mUIHandler.sendEmptyMessage(UI_UPDATE_HISTORY_VIEW);
                mUIHandler.sendEmptyMessage(UI_UPDATE_PERSONAL_RECOMMEND_VIEW);
                mUIHandler.sendEmptyMessage(UI_UPDATE_CATEGORY_RECOMMEND_VIEW);
            }
        } else {

            if(historyItemList != null) {
                historyItemList.clear();
                // Lists are reloaded only if they already exist, so rows never created are not
                // fetched; the CDN setting raises the page size from 8 to 15.
                getHistoryData(0, 5, true);
            }

            if(personalRecommendItemList != null) {
                personalRecommendItemList.clear();
                if(specialRecommendRowLayout != null) {
                    // Cleared before the fetch so the row treats the new data as a fresh first
                    // load.
                    specialRecommendRowLayout.setOneTimePartialLoaded(false);
                }
                getPersonalRecommendData(0, AppConfiguration.isCdn() ? 15 : 8, true);
            }

            if(categoryRecommendItemList != null) {
                categoryRecommendItemList.clear();
                if(categoryRecommendRowLayout != null) {
                    categoryRecommendRowLayout.setOneTimePartialLoaded(false);
                }
                getCategoryRecommendData(0, AppConfiguration.isCdn() ? 15 : 8, true);
            }

            if(actorRecommendItemList != null) {
                actorRecommendItemList.clear();
                getActorRecommendData(0, 8, true);
            }
        }

        // Cabinets are rebuilt only after the matching loading stage has run; the poster cache
        // keyed by cabinet is cleared with them so stale posters do not reappear.
        if(cabinetItemList != null && isSecondlyLoading) {
            cabinetItemList.clear();
            posterListsByKey.clear();

            if (cabinetLayout != null) {
                cabinetLayout.removeAllViews();
            }
            createCabinetDefaultItem();
            getCabinetData();
        }

        if(fixedCabinetItemList != null && isFirstLoading) {
            fixedCabinetItemList.clear();
            if (fixedCabinetLayout != null) {
                fixedCabinetLayout.removeAllViews();
            }
            createFixedCabinetDefaultItem();
            getFixedCabinetData();
        }

    }

    private void setScrollViewTouchListener() {
        if (scrollViewLayout != null) {
            scrollViewLayout.setOnTouchEventListener(new FScrollView.OnTouchEventListener() {
                @Override
                public boolean dispatchTouchEvent(MotionEvent ev) {
                    final int[] location = new int[2];
                    RecommendMainFragment.this.eventPlayer.getLocationInWindow(location);
                    int y = location[1];
                    // A gesture that starts above the bottom of the event player, while the player
                    // is at least partly below the window top, is routed to the player until
                    // ACTION_UP; other touches return false and go to the scroll view.
                    if (ev.getY() < RecommendMainFragment.this.eventPlayer.getY() + RecommendMainFragment.this.eventPlayer.getMeasuredHeight() && y > 0) {
                        RecommendMainFragment.this.isPlayerTouched = true;
                    }
                    if (RecommendMainFragment.this.isPlayerTouched) {
                        if (ev.getAction() == MotionEvent.ACTION_UP) {
                            RecommendMainFragment.this.isPlayerTouched = false;
                        }
                        return RecommendMainFragment.this.eventPlayer.dispatchTouchEvent(ev);
                    } else {
                        return false;
                    }

                }
            });
        }
    }

    private void setGetPayUserLayout() {

        if(mJoinPayUserLayout == null) {
            return;
        }

        // Member type 2 hides the upgrade prompt; other members get the purchase screen or the
        // packages web page depending on the in-app billing flag, and guests are sent to fragment
        // 4.
        if(AppConfiguration.isMember() && AppConfiguration.getMemberType() == 2) {
            mJoinPayUserLayout.setVisibility(View.GONE);

        } else {

            mJoinPayUserLayout.setVisibility(View.VISIBLE);
            if(AppConfiguration.isMember()) {
                if(mJoinPayUserTextView != null) {
                    mJoinPayUserTextView.setText(R.string.get_pay_user_text2);
                }

                mJoinPayUserLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(AppConfiguration.isGoogleIABFlag()){
                            Intent intent = new Intent(getActivity(), PurchaseDetailActivity.class);
                            intent.putExtra("KEY_I_CONTENT_ID", 0);
                            intent.putExtra("KEY_I_IS_SUSPEND", false);
                            getActivity().startActivity(intent);
                        }else{
                            Intent intent = new Intent(getActivity(), InnerBrowser.class);
                            intent.putExtra("INNER_BROWSER_URL", AppConfiguration.GET_OFFICIAL_WEBSITE() + "m/packages");
                            startActivity(intent);
                        }

                    }
                });
            } else {
                if (mJoinPayUserTextView != null) {
                    mJoinPayUserTextView.setText(R.string.get_pay_user_text);
                }
                mJoinPayUserLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getActivity() instanceof MainActivity) {
                            MainActivity mainActivity = (MainActivity) getActivity();
                            mainActivity.changeFragment(4, null);
                        }
                    }
                });
            }
        }


    }
    
    private void setRecapButtonVisible() {

        if (recapButton == null) {
            return;
        }

        // Devices with a smallest width of 600dp or more never show the recap button, whatever the
        // scope.
        if(Utils.isDeviceSW600(getContext())){
            recapButton.setVisibility(View.GONE);
        }else{
            String sScope = SharedPreferencesGetter.getScope();
            if(TextUtils.isEmpty(sScope) || !"member".equals(sScope)){
                recapButton.setVisibility(View.GONE);
            }else{
                recapButton.setVisibility(View.VISIBLE);
            }
        }


    }

    // -1 shows both banners, 1 the top one, 2 the bottom one
    private void showBannerLayout(int user) {

        switch (user) {

            case -1:

                if (mAdViewTop != null && mAdViewLayoutTop != null) {
                    mAdViewLayoutTop.setVisibility(View.VISIBLE);
                    mAdViewTop.setVisibility(View.VISIBLE);
                    mAdViewTop.resume();
                }

                if (mAdViewBottom != null && mAdViewLayoutBottom != null) {
                    mAdViewLayoutBottom.setVisibility(View.VISIBLE);
                    mAdViewBottom.setVisibility(View.VISIBLE);
                    mAdViewBottom.resume();
                }
                break;

            case 1:

                if (mAdViewTop != null && mAdViewLayoutTop != null) {
                    mAdViewLayoutTop.setVisibility(View.VISIBLE);
                    mAdViewTop.setVisibility(View.VISIBLE);
                    mAdViewTop.resume();
                }

                break;

            case 2:

                if (mAdViewBottom != null && mAdViewLayoutBottom != null) {
                    mAdViewLayoutBottom.setVisibility(View.VISIBLE);
                    mAdViewBottom.setVisibility(View.VISIBLE);
                    mAdViewBottom.resume();
                }
                break;
        }
    }

    private void updateAdView() {
        // The cast throws if the tag is null, so an existing view must have had its tag set by
        // setAdViewTop or setAdViewBottom.
        if (mAdViewTop != null && (boolean) mAdViewTop.getTag()) {
            showBannerLayout(1);
        } else {
            // A missing or failed top ad is recreated before the show call; the delayed check in
            // setAdViewTop may still hide it later if this load fails.
            setAdViewTop();
            showBannerLayout(1);
        }

        if (mAdViewBottom != null && (boolean) mAdViewBottom.getTag()) {
            showBannerLayout(2);
        } else {
            setAdViewBottom();
            showBannerLayout(2);
        }
    }

    private void showBanner() {
        // Only paying members skip ads; guests and non-paying members both get banners.
        if (AppConfiguration.isMember()) {
            if (AppConfiguration.isPayUser()) {
                hideBanner();
            } else {
                updateAdView();
            }
        } else {
            updateAdView();
        }
    }

    private void setDetectListener() {
        // The listener is registered only when detection is enabled and the controller has a
        // detector.
        if (AppConfiguration.isDetect() && AppController.getInstance().getEventDetector() != null) {
            AppController.getInstance().getEventDetector().setListener(getContext(), getDetectListener());
        }
    }

    //======================================================================================================================================================
    // CREATE DEFAULT
    //======================================================================================================================================================

    public void createCabinetDefaultItem() {

        // Three placeholder cabinets. Each index 0..2 gets a poster list in posterListsByKey, so
        // later data for cabinet i goes to key i.
        cabinetItemList = new ArrayList<>();
        cabinetItemList.add(new CabinetItem());
        cabinetItemList.add(new CabinetItem());
        cabinetItemList.add(new CabinetItem());
        for (int i = 0; i < cabinetItemList.size(); i++) {
            // The row view gets this exact list object. Filling it later changes what the row
            // shows, so replacing it with a new list would leave the row on the placeholders.
            posterListsByKey.put(i, new ArrayList<>());
            // Five empty posters per cabinet, so the row shows skeleton items before any data
            // arrives.
            for (int j = 0 ; j < 5; j++) {
                posterListsByKey.get(i).add(new VideoPoster((JSONObject) null));
            }

            HorizontalRowView horizontalRowView = new HorizontalRowView(getContext());
            horizontalRowView.init(7, contentType, posterListsByKey.get(i));
            horizontalRowView.setTitle(getString(R.string.row_title_cabinet), "");
            horizontalRowView.setIndex(i);
            // Inserting at index i keeps the cabinets in key order inside cabinetLayout.
            cabinetLayout.addView(horizontalRowView , i);
        }
    }

    /**
     * Binds every row view to its list and sets its paging and more-button behaviour. Data loading
     * starts only when the fragment is visible.
     */
    public void createDefaultLayout() {

        // Must run first. The init calls below hand each row the lists that this creates.
        createDefaultRowItem();

        // 推薦
        recommendRowLayout.init(21, contentType, recommendPosterList);
        recommendRowLayout.setMoreButtonListener(moreListIntent("", -1, 0, 0));

        // 最新上架
        latestRowLayout.init(14, contentType, latestPosterList);
        latestRowLayout.setTitle(getString(R.string.row_title_latest), "");
        latestRowLayout.setMoreButtonListener(moreListIntent(getString(R.string.row_title_latest), -1, 1, 0), 1);
        latestRowLayout.setOnScrollListener(new HorizontalRowView.OnScrollCallback() {
            @Override
            public void onHorizontalRowItemVisible(int firstVisibleItemPosition, int lastVisibleItemPosition) {}
            @Override
            public void onStateChanged(RecyclerView recyclerView, int newState) {}
            @Override
            public void onOneTimePartiallyLoading() {

                if (latestPosterList == null) return; // 防呆，以免出現nullPointException

                // A count at or below the loaded size means there is no next page. Otherwise the
                // request asks for the items from the current size up to 15. For example, 5 loaded
                // gives offset 5 and count 10.
                if (mLatestCount <= latestPosterList.size()) return; // 防呆，已經沒有下一頁
                // 補足到15筆
                requestNewGetApi(latestPosterList.size(),
                        15-latestPosterList.size(),
                        false, false);
            }
            @Override
            public void onOverHalfHorizontalRow() {}
        });

        // 觀看次數
        mostViewRowLayout.init(30, contentType, mostViewItemList);
        mostViewRowLayout.setOnScrollListener(new HorizontalRowView.OnScrollCallback() {
            @Override
            public void onHorizontalRowItemVisible(int firstVisibleItemPosition, int lastVisibleItemPosition) {}
            @Override
            public void onStateChanged(RecyclerView recyclerView, int newState) {}
            @Override
            public void onOneTimePartiallyLoading() {

                if (mostViewItemList == null) return; // 防呆，以免出現nullPointException
                // Same top-up-to-15 rule as the latest row, using mMostViewCount as the total.
                if (mMostViewCount <= mostViewItemList.size()) return; // 防呆，已經沒有下一頁
                requestMostViewListApi(mostViewItemList.size(),
                        15-mostViewItemList.size(),
                        false, false);
            }
            @Override
            public void onOverHalfHorizontalRow() {}
        });

        // 人生電影推薦 :: 為您推薦
        String row211Title = getString(R.string.row_title_special_recommend_ui);
        String row212Title = getString(R.string.row_second_title_special_recommend_ui);
        specialRecommendRowLayout.init(17, contentType, personalRecommendItemList);
        specialRecommendRowLayout.setTitle(row211Title, row212Title);
        specialRecommendRowLayout.setMoreButtonListener(moreListIntent(row211Title + " " + row212Title, -1, 5, 0), 1);
        specialRecommendRowLayout.setImageHeightInHorizontalRowItem((int)getResources().getDimension(R.dimen.horizontal_row_vertical_poster_height));
        specialRecommendRowLayout.setImageWidthInHorizontalRowItem((int)getResources().getDimension(R.dimen.horizontal_row_vertical_poster_width));
        specialRecommendRowLayout.setNavigationBarHeight((int) getResources().getDimension(R.dimen.navigation_bar_height));
        specialRecommendRowLayout.setDetectEnable(true);
        specialRecommendRowLayout.setOnScrollListener(new HorizontalRowView.OnScrollCallback() {
            @Override
            public void onHorizontalRowItemVisible(int firstVisibleItemPosition, int lastVisibleItemPosition) {

                // 為您推薦 (人生電影)
                if (mLogRecommendList == null) return; // 防呆
                // The size is checked before adding, so one call can still push the list past 15.
                if (mLogRecommendList.size() == 15) return; // 防呆，已取得15筆就不再記錄

                // Every position in the visible window is recorded, including ones seen before.
                // The HashSet pass below then removes the repeats.
                for (int i = firstVisibleItemPosition ; i <= lastVisibleItemPosition ; i++) {
                    mLogRecommendList.add(i);
                }

                // After the HashSet pass the order follows set iteration, not the order in which
                // items became visible.
                HashSet<Integer> newList = new HashSet<>(mLogRecommendList);
                mLogRecommendList.clear();
                mLogRecommendList.addAll(newList);

                for (int i = 0; i < mLogRecommendList.size() ; i++) {
                    Log.e("RecommendMainFragment", "=== mLogRecommendList ("+i+") = "+mLogRecommendList.get(i));
                }
            }
            @Override
            public void onStateChanged(RecyclerView recyclerView, int newState) { }
            @Override
            public void onOneTimePartiallyLoading() {

                if (personalRecommendItemList == null) return; // 防呆，以免出現nullPointException
                // Pages are requested with the stored UID. The same top-up-to-15 rule applies,
                // bounded by mPersonalRecommendCount.
                if (mPersonalRecommendCount <= personalRecommendItemList.size()) return; // 防呆，已經沒有下一頁

                String tempUID = SharedPreferencesGetter.getUID();
                requestUserRecommendListApi(personalRecommendItemList.size(),
                        15-personalRecommendItemList.size(), tempUID, false);
            }
            @Override
            public void onOverHalfHorizontalRow() {
                /* 為您推薦 特別處理 */
                specialRecommendRowLayout.setDetectEnable(false);
                specialRecommendRowLayout.detectHorizontalRowItemVisible();
            }
        });

        // 為您推薦 (類別推薦)
        String row21Title = getString(R.string.row_title_category_recommend_ui);
        categoryRecommendRowLayout.init(28, contentType, categoryRecommendItemList);
        categoryRecommendRowLayout.setTitle(row21Title, "");
        categoryRecommendRowLayout.setMoreButtonListener(moreListIntent(row21Title, -1, 12, 0));
        categoryRecommendRowLayout.setImageHeightInHorizontalRowItem((int)getResources().getDimension(R.dimen.horizontal_row_vertical_poster_height));
        categoryRecommendRowLayout.setImageWidthInHorizontalRowItem((int)getResources().getDimension(R.dimen.horizontal_row_vertical_poster_width));
        categoryRecommendRowLayout.setNavigationBarHeight((int) getResources().getDimension(R.dimen.navigation_bar_height));
        categoryRecommendRowLayout.setDetectEnable(true);
        categoryRecommendRowLayout.setOnScrollListener(new HorizontalRowView.OnScrollCallback() {
            @Override
            public void onHorizontalRowItemVisible(int firstVisibleItemPosition, int lastVisibleItemPosition) {

                // 為您推薦 (類別推薦)
                if (mLogCategoryRecommendList == null) return; // 防呆
                // Same 15-entry cap and dedupe as the personal row, kept in a separate log list.
                if (mLogCategoryRecommendList.size() == 15) return; // 防呆，已取得15筆就不再記錄

                for (int i = firstVisibleItemPosition ; i <= lastVisibleItemPosition ; i++) {
                    mLogCategoryRecommendList.add(i);
                }

                HashSet<Integer> newList = new HashSet<>(mLogCategoryRecommendList);
                mLogCategoryRecommendList.clear();
                mLogCategoryRecommendList.addAll(newList);

                for (int i = 0; i < mLogCategoryRecommendList.size() ; i++) {
                    Log.e("RecommendMainFragment", "=== mLogCategoryRecommendList ("+i+") = "+mLogCategoryRecommendList.get(i));
                }

            }
            @Override
            public void onStateChanged(RecyclerView recyclerView, int newState) {}
            @Override
            public void onOneTimePartiallyLoading() {

                if (categoryRecommendItemList == null) return;
                // The category row pages with the UID and stops once mCategoryRecommendCount items
                // are loaded.
                if (mCategoryRecommendCount <= categoryRecommendItemList.size()) return;

                String tempUID = SharedPreferencesGetter.getUID();
                requestCategoryRecommendListApi(categoryRecommendItemList.size(),
                        15-categoryRecommendItemList.size(),
                        tempUID, false);
            }
            @Override
            public void onOverHalfHorizontalRow() {
                /* 為您推薦 特別處理 */
                categoryRecommendRowLayout.setDetectEnable(false);
                categoryRecommendRowLayout.detectHorizontalRowItemVisible();
            }
        });

        // 曾看片單
        historyRowLayout.init(15, contentType, historyItemList);
        historyRowLayout.setTitle(getString(R.string.member_title_watched_recommend), "");
        historyRowLayout.setMoreButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more button goes straight to the member detail screen instead of a generic
                // list. The click is logged only when analytics is available.
                new MemberDetailActivityIntent(41, 14).go(getContext());
                if (AppController.getInstance().getFirebaseAnalytics() != null)
                    AppController.getInstance().getFirebaseAnalytics().clickRecommendList(getString(R.string.member_title_watched_recommend));
            }
        }, 1);

        // 因演員推薦
        recommendByActorRowLayout.init(31, contentType, actorRecommendItemList);
        recommendByActorRowLayout.setDetectEnable(true);
        recommendByActorRowLayout.setOnScrollListener(new HorizontalRowView.OnScrollCallback() {
            @Override
            public void onHorizontalRowItemVisible(int firstVisibleItemPosition, int lastVisibleItemPosition) {

                // 因演員推薦
                if (mLogActorRecommendList == null) return; // 防呆
                // Same visibility logging as the other recommendation rows, without the debug
                // output.
                if (mLogActorRecommendList.size() == 15) return; // 防呆，已取得15筆就不再記錄

                for (int i = firstVisibleItemPosition ; i <= lastVisibleItemPosition ; i++) {
                    mLogActorRecommendList.add(i);
                }

                HashSet<Integer> newList = new HashSet<>(mLogActorRecommendList);
                mLogActorRecommendList.clear();
                mLogActorRecommendList.addAll(newList);

            }

            @Override
            public void onStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onOneTimePartiallyLoading() {
                if (actorRecommendItemList == null) return; // 防呆，以免出現nullPointException
                // The actor row tops up to 15 and is bounded by mActorRecommendCount.
                if (mActorRecommendCount <= actorRecommendItemList.size()) return; // 防呆，已經沒有下一頁
                requestActorRecommendItemListApi(actorRecommendItemList.size(),
                        15-actorRecommendItemList.size(),
                        false);
            }

            @Override
            public void onOverHalfHorizontalRow() {
                /* 為您推薦 特別處理 */
                recommendByActorRowLayout.setDetectEnable(false);
                recommendByActorRowLayout.detectHorizontalRowItemVisible();
            }
        });


        // 廣告
        adRowLayout.init(3, contentType, adItemList);

        // 影評
        movieReviewRow.init(13, contentType, reviewItemList);
        movieReviewRow.setTitle(getString(R.string.row_title_movie_review), "");
        // CDN 版本沒有影評的進入點

        if (!AppConfiguration.isCdn()) {
            movieReviewRow.setMoreButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ReviewActivityIntent moreButtonClickIntent = new ReviewActivityIntent(getString(R.string.row_title_movie_review), -1, -1);
                    moreButtonClickIntent.go(getContext());
                    if (AppController.getInstance().getFirebaseAnalytics() != null)
                        AppController.getInstance().getFirebaseAnalytics().clickRecommendList(getString(R.string.row_title_movie_review));
                }
            }, 1);
        }

        movieReviewRow.setOnScrollListener(new HorizontalRowView.OnScrollCallback() {
            @Override
            public void onHorizontalRowItemVisible(int firstVisibleItemPosition, int lastVisibleItemPosition) {}
            @Override
            public void onStateChanged(RecyclerView recyclerView, int newState) {}
            @Override
            public void onOneTimePartiallyLoading() {

                if (reviewItemList == null) return; // 防呆，以免出現nullPointException
                if (mReviewCount <= reviewItemList.size()) return; // 防呆，已經沒有下一頁
                // Reviews top up to 10 items, not 15 like the other rows.
                requestReviewListApi(reviewItemList.size(),
                        10-reviewItemList.size(),
                        false);
            }
            @Override
            public void onOverHalfHorizontalRow() {}
        });

        // 即將上映
        comingSoonRowLayout.init(4, contentType, comingSoonPosterList);
        comingSoonRowLayout.setTitle(getString(R.string.row_title_upcoming), "");
        comingSoonRowLayout.setMoreButtonListener(moreListIntent(getString(R.string.row_title_upcoming), -1, 3, 0), 1);
        comingSoonRowLayout.setOnScrollListener(new HorizontalRowView.OnScrollCallback() {
            @Override
            public void onHorizontalRowItemVisible(int firstVisibleItemPosition, int lastVisibleItemPosition) {}
            @Override
            public void onStateChanged(RecyclerView recyclerView, int newState) {}
            @Override
            public void onOneTimePartiallyLoading() {

                if (comingSoonPosterList == null) return; // 防呆，以免出現nullPointException
                // Coming soon uses the same top-up-to-15 paging, bounded by mComingSoonCount.
                if (mComingSoonCount <= comingSoonPosterList.size()) return; // 防呆，已經沒有下一頁
                requestComingSoonListApi(
                        comingSoonPosterList.size(),
                        15 - comingSoonPosterList.size(),
                        false, false);
            }
            @Override
            public void onOverHalfHorizontalRow() {}
        });

        // 雲字
        wordCloudRowLayout.init();

        // For event types 3 and 5, the event player takes the place of the view pager at the top
        // of the screen.
        if (AppConfiguration.getEventType() == 3 || AppConfiguration.getEventType() == 5) {

            eventPlayer.setVisibility(View.VISIBLE);
            eventPlayer.initUI();
            viewpagerMainLayout.setVisibility(View.GONE);
        }

        // Only the visible page starts loading. With no token yet, message 20 is posted to retry
        // after 200 ms instead of calling the APIs without a token.
        if (getUserVisibleHint()) {
            if (TextUtils.isEmpty(SharedPreferencesGetter.getToken())) {
                if (mUIHandler != null) mUIHandler.sendEmptyMessageDelayed(API_REQUEST_REDO, 200L);
            } else {
                createLayoutWithData();
            }
        }

    }

    /**
     * 首頁固定櫃
     */
    public void createFixedCabinetDefaultItem() {

        fixedCabinetItemList = new ArrayList<>();
        // Three fixed cabinets, each seeded with five empty posters. The row is bound to the
        // item's own list, so filling that list updates the row.
        for (int i = 0; i < 3; i++) {

            FixedCabinetItem fixedCabinetItem = new FixedCabinetItem();
            ArrayList<VideoPoster> items = new ArrayList<>();
            for (int j = 0 ; j < 5; j++) items.add(new VideoPoster());
            fixedCabinetItem.setFixedCabinetList(items);
            fixedCabinetItemList.add(fixedCabinetItem);

            HorizontalRowView horizontalRowView = new HorizontalRowView(getContext());
            horizontalRowView.init(26, contentType, fixedCabinetItem.getFixedCabinetList());
            horizontalRowView.setTitle(getString(R.string.row_title_fixed_cabinet), "");
            horizontalRowView.setIndex(i);
            // Inserting at index i keeps the fixed cabinets in creation order.
            fixedCabinetLayout.addView(horizontalRowView , i);
        }
    }



    /**
     * The first call runs the full set of requests. Later calls refresh only the personal rows.
     */
    public void createLayoutWithData() {

        if (!isFirstLoading) {
            requestApiFirstLoading();
            // Set after the requests are started, so only the first call does the full load.
            isFirstLoading = true;
        } else {
            updatePersonalRow();
        }

    }

    public void notifyScreenChangeToEventPlayer(int screenOrientation) {

        // Ignored when no event player is attached. Orientation changes then have no effect.
        if (eventPlayer == null) return;

        // The decor view is passed so the player can lay itself out over the whole window on
        // rotation.
        ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
        eventPlayer.notifyScreenChange(decorView, screenOrientation);
    }

    @Override
    public void onActivityResult(int requestCode , int resultCode , Intent data) {
        super.onActivityResult(requestCode , resultCode , data);
        // Request 200 is the login flow and 400 is the device-limit flow. Result codes not listed
        // in either switch are ignored.
        if (requestCode == AppConstant.REQUEST_LOGIN) {
            switch (resultCode) {
                case AppConstant.RESULT_LOGIN_API_FAIL:
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setMessageText(getString(R.string.login_fail))
                            .setPositiveButtonText(getString(R.string.alert_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                // Dismissing the login-failure dialog always opens the logout web
                                // page. Pressing confirm dismisses the dialog, so it opens that
                                // page as well.
                                @Override
                                public void onDismiss() {
                                    Intent intent = new Intent(getActivity() ,
                                            LogoutWebViewActivity.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                    RecommendMainFragment.this.postRemindLoginTimeOut();
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {

                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {

                                }
                            })
                            .show(getFragmentManager() , "FDialog");
                    break;
                case AppConstant.RESULT_LOGIN_SUCCESS:
                    removeRemindLoginTimeOut();
                    break;
                case AppConstant.RESULT_LOGIN_DEVICE_FAIL:
                    // When there are too many devices the device screen is started with request
                    // 400, so its result comes back to the second branch of this method.
                    Intent intent = new Intent(getActivity() , DeviceOverActivity.class);
                    startActivityForResult(intent , AppConstant.REQUEST_DEVICE);
                    break;
                case AppConstant.RESULT_LOGIN_NOT_AGREE_SERVICE:
                    removeRemindLoginTimeOut();

                    // Any dialog still shown under the shared "FDialog" tag is removed first, so
                    // the agreement dialog shown below is the only one under that tag. commitNow
                    // applies the removal at once, before the new dialog is added.
                    if (getFragmentManager().findFragmentByTag("FDialog") != null) {
                        getFragmentManager().beginTransaction()
                                .remove(getFragmentManager().findFragmentByTag("FDialog"))
                                .commitNow();
                    }

                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                            .setMessageText(getString(R.string.user_agree_message))
                            .setPositiveButtonText(getString(R.string.user_agree_start))
                            .setNegativeButtonText(getString(R.string.user_agree_check))
                            .setDialogCancelable(false)
                            .setDialogEventListener(new FDialog.DialogEventListener() {

                                @Override
                                public void onDismiss() {

                                }

                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    new APIManager(RecommendMainFragment.this.getContext() , APIManager.API_REQUEST_TYPE_JSON_OBJECT ,
                                            "service/agree" , null) {
                                        @Override
                                        public void onSuccess(APIResponse response) {

                                        }

                                        @Override
                                        public void onError(APIResponse response) {

                                        }

                                        // The dialog is dismissed and the agree handler runs in
                                        // onFinish, so they run on both success and error.
                                        @Override
                                        public void onFinish(APIResponse response) {
                                            dialog.dismiss();
                                            RecommendMainFragment.this.removeRemindLoginTimeOut();
                                        }
                                    };
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {
                                    // The terms page opens in an external viewer. The agreement
                                    // dialog cannot be cancelled, so it stays until the user
                                    // agrees.
                                    Uri webpage = Uri.parse(AppConfiguration.GET_PROVISION_URL());
                                    Intent intent = new Intent(Intent.ACTION_VIEW , webpage);
                                    startActivity(intent);
                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {

                                }
                            })
                            .show(getFragmentManager() , "FDialog");
                    break;
                case AppConstant.RESULT_LOGIN_CLOSE_WEB_VIEW:
                    postRemindLoginTimeOut();
                    break;
            }
        } else if (requestCode == AppConstant.REQUEST_DEVICE) {
            switch (resultCode) {
                case AppConstant.RESULT_DEVICE_SUCCESS:
                    removeRemindLoginTimeOut();
                    break;

                case AppConstant.RESULT_DEVICE_CANCEL:
                    // The reminder is posted again before the logout web page opens.
                    postRemindLoginTimeOut();
                    startActivity(new Intent(getActivity() ,LogoutWebViewActivity.class));
                    break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isOnAttach = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Event types 3 and 5 are the only ones that use the event player. onKeyDown, onPause and
        // onResume check the same two values.
        if (AppConfiguration.getEventType() == 3 || AppConfiguration
                .getEventType() == 5) {
            if (eventPlayer != null) {
                // The orientation is read from the current resources, not from newConfig. Portrait
                // uses an even 18 dp on every side. Landscape uses 250 dp left and right and 25 dp
                // top and bottom, which narrows the player.
                if (getResources().getConfiguration().orientation == Configuration
                        .ORIENTATION_PORTRAIT) {
                    eventPlayer.setPlayerMargin(
                            Utils.dpToPx(getActivity() , 18) ,
                            Utils.dpToPx(getActivity() , 18) ,
                            Utils.dpToPx(getActivity() , 18) ,
                            Utils.dpToPx(getActivity() , 18));

                } else {
                    eventPlayer.setPlayerMargin(
                            Utils.dpToPx(getActivity() , 250) ,
                            Utils.dpToPx(getActivity() , 25) ,
                            Utils.dpToPx(getActivity() , 250) ,
                            Utils.dpToPx(getActivity() , 25));
                }
                ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
                // The player gets a screen change only when this page is visible and the device is
                // narrower than the sw600 class. On larger screens only the margins above change.
                if (getUserVisibleHint()) {
                    if (!Utils.isDeviceSW600(getActivity())) {
                        eventPlayer.notifyScreenChange(decorView , newConfig.orientation);
                    }
                }
            }
        }

        // The pager margins depend on orientation, so they are set again after each configuration
        // change once the pager exists.
        if (recommendViewPager != null) {
            setRecommendViewPagerMargin();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Messages or callbacks left on the UI handler from a previous instance are dropped before
        // this one starts.
        if (mUIHandler != null) {
            mUIHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pending UI callbacks are dropped and the handler is set to null, so delayed runnables
        // such as the refresh-spinner reset do not run after destroy.
        if (mUIHandler != null) {
            mUIHandler.removeCallbacksAndMessages(null);
        }
        mUIHandler = null;
        removeRecycleOnScrollListener();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // The notification listener is dropped on detach, so nothing calls into an activity that
        // is gone.
        isOnAttach = false;
        mOnFragmentNotification = null;
    }

    /**
     * Keys go to the event player only while it is of type 1 and its poster is hidden. In every
     * other case this returns false so the caller can handle the key.
     */
    public boolean onKeyDown(int keyCode , KeyEvent event) {
        if (AppConfiguration.getEventType() == 3 || AppConfiguration.getEventType() == 5) {
            if (eventPlayer != null) {
                if (eventPlayer.getPlayerType() == 1 && !eventPlayer.isPosterShown()) {
                    return eventPlayer.onKeyDown(keyCode , event);
                }
            }
        }

        return false;
    }

    @Override
    public void onPause() {

        // The recommended content ids are logged before super.onPause, while the fragment and its
        // views are still in their resumed state.
        sendLogRecommendContentId();
        super.onPause();

        if (isViewCreated) {

            if (getUserVisibleHint()) {
                if (recommendViewPager != null && recommendViewPager.getAdapter() != null) {
                    recommendViewPager.pauseAutoScroll();
                }
            }
        }

        if (AppConfiguration.isDetect()) {
            removeDetectListener();
        }

        if (AppConfiguration.getEventType() == 3 || AppConfiguration
                .getEventType() == 5) {
            if (eventPlayer != null) {
                eventPlayer.stopPlayer();
                eventPlayer.stopViewCounter();
            }
        }

        // A posted login-timeout reminder never outlives the pause. Result codes 205 and 402 post
        // it again.
        removeRemindLoginTimeOut();
    }

    @Override
    public void onResume() {

        // The two rows get a visibility check on every resume, even before the view flags below
        // are checked.
        if (specialRecommendRowLayout != null) {
            specialRecommendRowLayout.onDetectViewVisible();
        }

        if (categoryRecommendRowLayout != null) {
            categoryRecommendRowLayout.onDetectViewVisible();
        }

        // Every resume starts at the top of the page, including a return from another activity.
        scrollToTop();
        super.onResume();

        // Auto-scroll, detection, event data and analytics start only when the view exists and the
        // page is the one the user sees. A resume behind another tab starts none of them.
        if (isViewCreated) {
            if (getUserVisibleHint()) {
                if (recommendViewPager != null && recommendViewPager.getAdapter() != null) {
                    recommendViewPager.startAutoScroll();
                }

                if (AppConfiguration.isDetect()) {
                    setDetectListener();
                }

                if (AppConfiguration.getEventType() == 3 || AppConfiguration
                        .getEventType() == 5) {

                    final BaseActivity activity = (BaseActivity) getActivity();
                    // Event index data is fetched only when the activity is not relaunching the
                    // app. A null activity also skips the fetch.
                    if (activity != null && !activity.isReLaunchAPP()) {
                        getSpecialEventIndexData();
                    }
                }

                AppController.getInstance().getFirebaseAnalytics().viewRecommendPageEvent();

                setGetPayUserLayout();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view , @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view , savedInstanceState);

        scrollViewLayout = view.findViewById(R.id.scrollLayout);

        recapButton = view.findViewById(R.id.recap_button);
        recapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.getInstance().getFirebaseAnalytics()
                        .onClickRecapEvent("click_\u9996\u9801\u5e74\u5ea6\u56de\u9867banner" ,"-1");
                // The context is cast to Activity before the null check, so a non-Activity context
                // fails here rather than being skipped.
                Activity activity = (Activity) getContext();
                Intent intent = new Intent(activity , RecapActivity.class);
                if (activity != null) {
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });

        recommendLayout = (LinearLayout) view.findViewById(R.id.recommendFragment_layout);

        viewpagerMainLayout = (ConstraintLayout) view.findViewById(R.id.recommend_viewpager_main);
        recommendViewPager = (InfiniteViewPager) view.findViewById(R.id.recommendViewPager);
        circleIndicator = (CircleIndicator) view.findViewById(R.id.circleIndicator);

        recommendMoreBtn = (Button) view.findViewById(R.id.recommendViewPagerMoreBtn);
        recommendMoreBtn.setOnClickListener(
                moreListIntent(getString(R.string.row_title_hot) , -1 ,
                        0 ,
                        0));

        recommendRowLayout = (HorizontalRowView) view.findViewById(R.id.recommendRow);
        latestRowLayout = (HorizontalRowView) view.findViewById(R.id.latestRow);
        mostViewRowLayout = (HorizontalRowView) view.findViewById(R.id.mostViewRow);
        specialRecommendRowLayout = (HorizontalRowView) view.findViewById(R.id.specialRecommendRow);
        categoryRecommendRowLayout = (HorizontalRowView) view.findViewById(R.id.categoryRecommendRow);
        historyRowLayout = (HorizontalRowView) view.findViewById(R.id.historyRow);
        recommendByActorRowLayout = (HorizontalRowView) view.findViewById(R.id.recommendByActorRow);
        adRowLayout = (HorizontalRowView) view.findViewById(R.id.adRow);
        movieReviewRow = (HorizontalRowView) view.findViewById(R.id.movieReviewRow);
        comingSoonRowLayout = (HorizontalRowView) view.findViewById(R.id.bookingRow);
        cabinetLayout = (LinearLayout) view.findViewById(R.id.cabinetLayout);
        fixedCabinetLayout = (LinearLayout) view.findViewById(R.id.fixedCabinetLayout);

        wordCloudRowLayout = (CloudTextLayout) view.findViewById(R.id.wordCloudRow);

        eventPlayer = (EventPlayer) view.findViewById(R.id.event_player);
        // The player is looked up and its reminder and listener are set before any configuration
        // or resume callback uses it.
        eventPlayer.showReminder();
        eventPlayer.setEventPlayerListener(createDetailPagePlayerListener());

        mJoinPayUserLayout = (ConstraintLayout) view.findViewById(R.id.getPayUserLayout);
        mJoinPayUserTextView = (TextView) view.findViewById(R.id.getPayUserTextView);

        mAdViewLayoutTop = (LinearLayout) view.findViewById(R.id.adViewLayoutTop);
        mAdViewLayoutBottom = (LinearLayout) view.findViewById(R.id.adViewLayoutBottom);

        fourKCounterLayout = (HorizontalRowView) view.findViewById(R.id.fourKCounterRow);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color
                .action_bar_text_ffffff));
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color
                .tag_blue));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both loading flags are reset before the layouts are rebuilt, so a
                // pull-to-refresh runs the same load steps as a first view creation.
                RecommendMainFragment.this.isFirstLoading = false;
                RecommendMainFragment.this.isSecondlyLoading = false;
                createDefaultLayout();
                createLayoutWithData();

                // The spinner is cleared after a fixed 2000 ms, not when loading ends. If the
                // handler was already set to null in onDestroy, this call depends on what
                // getUIHandler returns.
                RecommendMainFragment.this.mUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getSwipeRefreshLayout(RecommendMainFragment.this).setRefreshing(false);
                    }
                } , 2000L);
            }
        });

        // This field holds the row left margin in pixels, read from the resources.
        this.contentType = getResources().getDimensionPixelSize(R.dimen.recommend_page_row_marginLeft);
        isFirstLoading = false;
        isSecondlyLoading = false;
        // A failure while building the default layout is only printed. isViewCreated is still set
        // and the listeners below are still attached.
        try {
            createDefaultLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
        isViewCreated = true;

        setScrollViewListener();
        setGetPayUserLayout();
        setRecapButtonVisible();
    }

    /**
     * mVideoContent must be set before this is called. A null MediaInfo ends playback quietly, and
     * a null item keeps the default playlist entry.
     */
    public void playNormalVideo(PlayListItem item) {
        mMediaInfo = mVideoContent.toMediaInfo();
        if (mMediaInfo == null) {
            return;
        }
        if (item != null) {
            mMediaInfo.updatePlayListtem(item);
        }
        Log.e("RecommendMainFragment" ,mMediaInfo.toString());
        // The permission check runs only on a DB crash flag, a "member" scope or a preview. In
        // every other case this method starts nothing.
        if (AppConfiguration.isDbCrash() || "member".equals(SharedPreferencesGetter
                .getScope())
                || mMediaInfo.isPreview()) {
            new AdultLockPermission(mVideoContent.isAdultCategory() , mVideoContent.isRatedR() ,
                    mMediaInfo.isPreview()) {

                @Override
                public void onRatedR(String userName) {

                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                            .setMessageText(userName)
                            .setPositiveButtonText(
                                    RecommendMainFragment.this.getString(R.string.adult_lock_confirm))
                            .setNegativeButtonText(
                                    RecommendMainFragment.this.getString(R.string.alert_cancel))
                            .setPageViewContentDesc(RecommendMainFragment.this.getString(R.string.alert_view))
                            .setPositiveContentDesc(RecommendMainFragment.this.getString(R.string.confirmBtn))
                            .setMessageTextContentDesc(RecommendMainFragment.this.getString(R.string.alert_text))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onDismiss() {

                                }

                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                    // The MediaInfo is read when the button is pressed, so a later
                                    // call to playNormalVideo changes what is checked.
                                    checkDownloader(RecommendMainFragment.this.mMediaInfo);
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {

                                }
                            }).show(RecommendMainFragment.this.getFragmentManager() , "FDialog");
                }

                @Override
                public void onAdultLock(String lockMessage) {

                    EditDialog.newInstance(
                            196608)
                            .setMessageText(lockMessage)
                            .setNegativeButtonText(
                                    RecommendMainFragment.this.getString(R.string.alert_cancel))
                            .setPositiveButtonText(
                                    RecommendMainFragment.this.getString(R.string.alert_confirm))
                            .setDialogEventListener(new EditDialog
                                    .DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(EditDialog dialog) {
                                    // The typed text must equal the stored adult-lock password
                                    // exactly. On a mismatch the dialog stays open and shows a
                                    // hint.
                                    if (dialog.getEditToString().equals(SharedPreferencesGetter
                                            .getAdultLockPassWord())) {
                                        dialog.dismiss();
                                        checkDownloader(RecommendMainFragment
                                                .this.mMediaInfo);
                                    } else {
                                        dialog.setTipMsgTextView(RecommendMainFragment.this.getString(R.string
                                                .adult_lock_wrong_password));
                                    }
                                }

                                @Override
                                public void onNegativeButtonClick(EditDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onMoreActionButtonClick(EditDialog dialog) {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            })
                            .show(RecommendMainFragment.this.getFragmentManager() , EditDialog.TAG);
                }

                @Override
                public void onPermissionSuccess() {
                    // When no lock applies, the download check starts at once without showing a
                    // dialog.
                    checkDownloader(RecommendMainFragment.this.mMediaInfo);
                }
            };
        }
    }

    /**
     * Only a call with checkReminding set can ask to resume. Without it, or when the media needs no
     * reminder, playback always starts from the start.
     */
    public void playVideo(boolean checkReminding, MediaInfo mediaInfo) {
        if (checkReminding) {
            if (mediaInfo.isNeedReminding()) {
                // The positive button resumes playback and the negative button restarts it. Both
                // dismiss the dialog first.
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
                            public void onNegativeButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                playVideoFromStart(mediaInfo);
                            }

                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                playVideoContinue(mediaInfo);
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
                playVideoFromStart(mediaInfo);
            }
        } else {
            playVideoFromStart(mediaInfo);
        }
    }

    /**
     * Fills the 4K counter row with at most 15 posters. Nothing is parsed if the list is null or
     * already holds 15 or more, so a repeat response does not add to a full row.
     */
    public void process4KCounterGetApiResponse(JSONObject responseData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null list means the row is not ready. The method returns quietly, and no
                    // UI message is sent.
                    if (RecommendMainFragment.this.fourKCounterItemList == null)
                        return;

                    if (RecommendMainFragment.this.fourKCounterItemList.size() >= 15)
                        return;

                    // optInt and optString fall back to 0 and an empty string when a field is
                    // missing. The required array is read with getJSONArray, which throws and so
                    // goes to the catch block.
                    RecommendMainFragment.this.m4KCounterCount = responseData.optInt("count");
                    RecommendMainFragment.this.m4KCounterImageType = responseData.optInt("imageType");
                    RecommendMainFragment.this.m4KCounterTitle = responseData.optString("title");

                    JSONArray contentList = responseData.getJSONArray("contentList");
                    int contentListLength = contentList.length();
                    if (contentListLength == 0) {
                        // An empty content list is treated as a failure. The row is cleared and
                        // the same message is sent, so the UI hides the row instead of keeping
                        // stale data.
                        throw new JSONException("Response data length is zero.");
                    }

                    for (int i = 0; i < contentListLength; i++) {
                        // This caps the posters added from one response at 15. The size check
                        // above runs only once, so the list can grow past 15 when it already held
                        // some entries.
                        if (i >= 15)
                            break;

                        // Entries that are not JSON objects are skipped without failing the whole
                        // response.
                        if (contentList.get(i) != null && contentList.get(i) instanceof JSONObject) {
                            JSONObject videoPosterJsonObject = (JSONObject) contentList.get(i);
                            VideoPoster videoPoster = new VideoPoster(videoPosterJsonObject);
                            RecommendMainFragment.this.fourKCounterItemList.add(videoPoster);
                        }
                    }

                    // A missing handler is turned into a JSONException so the catch block runs.
                    // The catch block sends nothing when the handler is null.
                    if (RecommendMainFragment.this.mUIHandler == null) {
                        throw new JSONException("UI Handler is null.");
                    }
                    // The same message code is sent on success and failure. The receiver tells the
                    // two apart by whether the list is empty.
                    RecommendMainFragment.this.mUIHandler.sendEmptyMessage(UI_UPDATE_4K_COUNTER_VIEW);
                } catch (JSONException e) {
                    if (RecommendMainFragment.this.fourKCounterItemList != null)
                        RecommendMainFragment.this.fourKCounterItemList.clear();
                    if (RecommendMainFragment.this.mUIHandler != null)
                        RecommendMainFragment.this.mUIHandler.sendEmptyMessage(UI_UPDATE_4K_COUNTER_VIEW);
                    Log.e("RecommendMainFragment", "process API(4kCounter/get) response occur a exception. Exception  = " + e.toString());
                }
            }
        }).start();
    }

    public void processActorRecommendListApiResponse(@NonNull JSONObject responseData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (RecommendMainFragment.this.actorRecommendItemList == null)
                        return;

                    if (RecommendMainFragment.this.actorRecommendItemList.size() >= 15)
                        return;

                    RecommendMainFragment.this.mActorRecommendCount = responseData.optInt("count");

                    // The default is "-1". It is replaced only when srcRecommendId is present and
                    // not empty.
                    RecommendMainFragment.setActorRecommendId(RecommendMainFragment.this, "-1");
                    if (responseData.has("srcRecommendId")) {
                        String recommendId = responseData.optString("srcRecommendId");
                        if (!TextUtils.isEmpty(recommendId))
                            RecommendMainFragment.setActorRecommendId(RecommendMainFragment.this, recommendId);
                    }

                    JSONArray contentList = responseData.getJSONArray("contentList");
                    int contentListLength = contentList.length();
                    if (contentListLength == 0) {
                        throw new JSONException("Response data length is zero.");
                    }

                    for (int i = 0; i < contentListLength; i++) {
                        if (i >= 15)
                            break;

                        if (contentList.get(i) != null && contentList.get(i) instanceof JSONObject) {
                            JSONObject videoPosterJsonObject = (JSONObject) contentList.get(i);
                            VideoPoster videoPoster = new VideoPoster(videoPosterJsonObject);
                            RecommendMainFragment.this.actorRecommendItemList.add(videoPoster);
                        }
                    }

                    if (RecommendMainFragment.this.mUIHandler == null) {
                        throw new JSONException("UI Handler is null.");
                    }
                    RecommendMainFragment.this.mUIHandler.sendEmptyMessage(UI_UPDATE_ACTOR_RECOMMEND_VIEW);
                } catch (JSONException e) {
                    if (RecommendMainFragment.this.actorRecommendItemList != null)
                        RecommendMainFragment.this.actorRecommendItemList.clear();
                    if (RecommendMainFragment.this.mUIHandler != null)
                        RecommendMainFragment.this.mUIHandler.sendEmptyMessage(UI_UPDATE_ACTOR_RECOMMEND_VIEW);
                    Log.e("RecommendMainFragment", "process API(recommendByActor/list) response occur a exception. Exception  = " + e.toString());
                }
            }
        }).start();
    }

    /**
     * Banners have no 15-item cap and no early return on a full list. Each successful response
     * replaces the whole banner list.
     */
    public void processBannerListApiResponse(JSONObject responseData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (RecommendMainFragment.getAdItemList(RecommendMainFragment.this) == null)
                        return;

                    JSONArray bannerList = responseData.getJSONArray("bannerList");
                    int bannerListLength = bannerList.length();
                    if (bannerListLength == 0) {
                        throw new JSONException("Response data length is zero.");
                    }

                    // The list is cleared only after the banner array has been read and found
                    // non-empty. A missing or empty array goes to the catch block, which also
                    // clears the list.
                    RecommendMainFragment.getAdItemList(RecommendMainFragment.this).clear();
                    for (int i = 0; i < bannerListLength; i++) {
                        if (bannerList.get(i) != null && bannerList.get(i) instanceof JSONObject) {
                            JSONObject adItemJsonObject = (JSONObject) bannerList.get(i);
                            ADItem adItem = new ADItem(adItemJsonObject);
                            RecommendMainFragment.getAdItemList(RecommendMainFragment.this).add(adItem);
                        }
                    }

                    if (RecommendMainFragment.this.mUIHandler == null) {
                        throw new JSONException("UI Handler is null.");
                    }
                    RecommendMainFragment.this.mUIHandler.sendEmptyMessage(UI_UPDATE_AD_BANNER_VIEW);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (RecommendMainFragment.getAdItemList(RecommendMainFragment.this) != null)
                        RecommendMainFragment.getAdItemList(RecommendMainFragment.this).clear();
                    if (RecommendMainFragment.this.mUIHandler != null)
                        RecommendMainFragment.this.mUIHandler.sendEmptyMessage(UI_UPDATE_AD_BANNER_VIEW);
                    Log.e("RecommendMainFragment", "process API(banner/list) response occur a exception. Exception  = " + e.toString());
                }
            }
        }).start();
    }

    /**
     * Rebuilds the cabinet rows. There is one CabinetItem per cabinet and one poster list per
     * cabinet index in posterListsByKey, with at most 15 posters each.
     */
    public void processCabinetMemberListApiResponse(@NonNull JSONObject responseData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (posterListsByKey == null)
                        return;

                    if (RecommendMainFragment.getCabinetItemList(RecommendMainFragment.this) == null)
                        return;

                    // The outer array is required. If it is missing or empty, the cabinet items
                    // are cleared, but posterListsByKey keeps its previous contents.
                    JSONArray cabinetListDetail = responseData.getJSONArray("cabinetListDetail");
                    int cabinetListDetailLength = cabinetListDetail.length();
                    if (cabinetListDetailLength == 0) {
                        throw new JSONException("Response data length is zero.");
                    }

                    // Grow or shrink the poster lists so there is one per cabinet
                    if (cabinetListDetailLength <= posterListsByKey.size()) {
                        int size = posterListsByKey.size();
                        int temp = cabinetListDetailLength;
                        for (int i = cabinetListDetailLength; i < size; i++) {
                            // Keys are assumed to run contiguously from 0, so removing from the
                            // new length upward drops the surplus lists. For example, with 5 lists
                            // and 3 cabinets this removes keys 3 and 4 and leaves keys 0 to 2.
                            posterListsByKey.remove(temp);
                            temp++;
                        }
                    } else {
                        int temp = posterListsByKey.size();
                        for (int i = posterListsByKey.size(); i < cabinetListDetailLength; i++) {
                            // New keys continue from the current size, so keys stay 0..n-1. For
                            // example, with 2 lists and 4 cabinets this adds empty lists at keys 2
                            // and 3.
                            posterListsByKey.put(temp, new ArrayList<VideoPoster>());
                            temp++;
                        }
                    }

                    // This check requires exactly one poster list per cabinet position before any
                    // list is filled. A mismatch is routed through the JSON failure path, so the
                    // cabinet items are cleared and the UI is still notified.
                    if (cabinetListDetailLength != posterListsByKey.size()) {
                        throw new JSONException("cabinet item and cabinet poster list size error.");
                    }

                    RecommendMainFragment.getCabinetItemList(RecommendMainFragment.this).clear();
                    for (int cabinetListDetailIndex = 0; cabinetListDetailIndex < cabinetListDetailLength; cabinetListDetailIndex++) {
                        // A non-object entry adds no CabinetItem, but its poster list at this
                        // index is still kept. After such an entry, cabinet item positions and
                        // poster list keys can differ.
                        if (cabinetListDetail.get(cabinetListDetailIndex) != null
                                && cabinetListDetail.get(cabinetListDetailIndex) instanceof JSONObject) {
                            JSONObject cabinetJsonObject = (JSONObject) cabinetListDetail.get(cabinetListDetailIndex);

                            int cabinetId = cabinetJsonObject.optInt("cabinetId");
                            String name = cabinetJsonObject.optString("name");

                            CabinetItem cabinetItem = new CabinetItem();
                            cabinetItem.setCabinetId(cabinetId);
                            cabinetItem.setName(name);
                            RecommendMainFragment.getCabinetItemList(RecommendMainFragment.this).add(cabinetItem);

                            // getJSONArray throws when a cabinet has no cabinetList. That fails
                            // the entire response and clears every cabinet item, not just this
                            // one.
                            JSONArray cabinetList = cabinetJsonObject.getJSONArray("cabinetList");
                            int cabinetListLength = cabinetList.length();

                            // Each list is cleared before it is refilled. This keeps a list reused
                            // at the same key from piling up posters from earlier responses.
                            posterListsByKey.get(cabinetListDetailIndex).clear();
                            for (int cabinetListIndex = 0; cabinetListIndex < cabinetListLength; cabinetListIndex++) {
                                // At most 15 posters are kept per cabinet.
                                if (cabinetListIndex >= 15)
                                    break;

                                // This repeats the null check on every element. If the map or this
                                // key's list is gone, filling stops for this cabinet and moves on
                                // to the next one.
                                if (posterListsByKey == null || posterListsByKey.get(cabinetListDetailIndex) == null)
                                    break;

                                if (cabinetList.get(cabinetListIndex) != null
                                        && cabinetList.get(cabinetListIndex) instanceof JSONObject) {

                                    JSONObject videoPosterJsonObject =
                                            (JSONObject) cabinetList.get(cabinetListIndex);
                                    posterListsByKey.get(cabinetListDetailIndex).add(new VideoPoster(videoPosterJsonObject));
                                }
                            }
                        }
                    }

                    if (RecommendMainFragment.this.mUIHandler == null) {
                        throw new JSONException("UI Handler is null.");
                    }
                    RecommendMainFragment.this.mUIHandler.sendEmptyMessage(UI_UPDATE_CABINET_HORIZONTAL_VIEW);
                } catch (JSONException e) {
                    e.printStackTrace();

                    if (RecommendMainFragment.getCabinetItemList(RecommendMainFragment.this) != null)
                        RecommendMainFragment.getCabinetItemList(RecommendMainFragment.this).clear();
                    if (RecommendMainFragment.this.mUIHandler != null)
                        RecommendMainFragment.this.mUIHandler.sendEmptyMessage(UI_UPDATE_CABINET_HORIZONTAL_VIEW);
                    Log.e("RecommendMainFragment", "process API(cabinet/memberlist) response occur a exception. Exception  = " + e.toString());
                }
            }
        }).start();
    }

    /**
     * Same flow as the other capped rows, but the posters come from categoryRecommendList rather
     * than contentList.
     */
    public void processCategoryRecommendListApiResponse(@NonNull JSONObject responseData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (RecommendMainFragment.this.categoryRecommendItemList == null)
                        return;

                    if (RecommendMainFragment.this.categoryRecommendItemList.size() >= 15)
                        return;

                    RecommendMainFragment.this.mCategoryRecommendCount = responseData.optInt("count");
                    RecommendMainFragment.setCategoryRecommendId(RecommendMainFragment.this, responseData.optString("recommendId"));

                    JSONArray contentList = responseData.getJSONArray("categoryRecommendList");
                    int contentListLength = contentList.length();
                    if (contentListLength == 0) {
                        throw new JSONException("Response data length is zero.");
                    }

                    for (int i = 0; i < contentListLength; i++) {
                        if (i >= 15)
                            break;

                        if (contentList.get(i) != null && contentList.get(i) instanceof JSONObject) {
                            JSONObject videoPosterJsonObject = (JSONObject) contentList.get(i);
                            VideoPoster videoPoster = new VideoPoster(videoPosterJsonObject);
                            RecommendMainFragment.this.categoryRecommendItemList.add(videoPoster);
                        }
                    }

                    // The analytics event is logged only after parsing succeeds, and only when an
                    // analytics instance exists.
                    if (AppController.getInstance().getFirebaseAnalytics() != null) {
                        // This fallback title is used when no Context is attached. getString needs
                        // an attached fragment.
                        String title = "\u4f60\u53ef\u80fd\u4e5f\u559c\u6b61";
                        if (getContext() != null && getContext().getResources() != null)
                            title = getString(R.string.row_title_category_recommend);
                        AppController.getInstance()
                                .getFirebaseAnalytics()
                                .viewCategoryRecommendList(title);
                    }

                    if (RecommendMainFragment.this.mUIHandler == null) {
                        throw new JSONException("UI Handler is null.");
                    }
                    RecommendMainFragment.this.mUIHandler.sendEmptyMessage(UI_UPDATE_CATEGORY_RECOMMEND_VIEW);
                } catch (JSONException e) {
                    if (RecommendMainFragment.this.categoryRecommendItemList != null)
                        RecommendMainFragment.this.categoryRecommendItemList.clear();
                    if (RecommendMainFragment.this.mUIHandler != null)
                        RecommendMainFragment.this.mUIHandler.sendEmptyMessage(UI_UPDATE_CATEGORY_RECOMMEND_VIEW);
                    Log.e("RecommendMainFragment", "process API(categoryRecommend/list) response occur a exception. Exception  = " + e.toString());
                }
            }
        }).start();
    }

    /**
     * Coming-soon posters are marked with setEmpty(true) before they are added. Every poster in
     * this row carries that flag.
     */
    public void processComingSoonListApiResponse(@NonNull JSONObject responseData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (RecommendMainFragment.this.comingSoonPosterList == null)
                        return;

                    if (RecommendMainFragment.this.comingSoonPosterList.size() >= 15)
                        return;

                    RecommendMainFragment.this.mComingSoonCount = responseData.optInt("count");

                    JSONArray contentList = responseData.getJSONArray("contentList");
                    int contentListLength = contentList.length();
                    if (contentListLength == 0) {
                        throw new JSONException("Response data length is zero.");
                    }

                    for (int i = 0; i < contentListLength; i++) {
                        if (i >= 15)
                            break;

                        if (contentList.get(i) != null && contentList.get(i) instanceof JSONObject) {
                            JSONObject videoPosterJsonObject = (JSONObject) contentList.get(i);
                            VideoPoster videoPoster = new VideoPoster(videoPosterJsonObject);
                            videoPoster.setEmpty(true);
                            RecommendMainFragment.this.comingSoonPosterList.add(videoPoster);
                        }
                    }

                    if (RecommendMainFragment.this.mUIHandler == null) {
                        throw new JSONException("UI Handler is null.");
                    }
                    RecommendMainFragment.this.mUIHandler.sendEmptyMessage(UI_UPDATE_COMING_SOON_HORIZONTAL_VIEW);
                } catch (JSONException e) {
                    if (RecommendMainFragment.this.comingSoonPosterList != null)
                        RecommendMainFragment.this.comingSoonPosterList.clear();
                    if (RecommendMainFragment.this.mUIHandler != null)
                        RecommendMainFragment.this.mUIHandler.sendEmptyMessage(UI_UPDATE_COMING_SOON_HORIZONTAL_VIEW);
                    Log.e("RecommendMainFragment", "process API(comingSoon/list) response occur a exception. Exception  = " + e.toString());
                }
            }
        }).start();
    }

    /**
     * Rebuilds the fixed cabinets, each with up to 15 posters. The message is sent on both success
     * and failure.
     */
    public void processFixedCabinetGetApiResponse(@NonNull JSONObject responseData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (RecommendMainFragment.getFixedCabinetItemList(RecommendMainFragment.this) == null)
                        return;

                    JSONArray fixedCabinetList = responseData.getJSONArray("fixedCabinetList");
                    int fixedCabinetListLength = fixedCabinetList.length();
                    if (fixedCabinetListLength == 0) {
                        throw new JSONException("Response data length is zero.");
                    }

                    // The list is grown or shrunk to one item per fixed cabinet in the response.
                    if (fixedCabinetListLength > RecommendMainFragment.getFixedCabinetItemList(RecommendMainFragment.this).size()) {
                        for (int i = RecommendMainFragment.getFixedCabinetItemList(RecommendMainFragment.this).size(); i < fixedCabinetListLength; i++) {
                            RecommendMainFragment.getFixedCabinetItemList(RecommendMainFragment.this).add(new FixedCabinetItem());
                        }
                    } else {
                        int temp = RecommendMainFragment.getFixedCabinetItemList(RecommendMainFragment.this).size();
                        // temp counts down from the current size, so each pass removes the last
                        // element. For example, going from 6 to 4 removes index 5 and then index
                        // 4.
                        for (int i = RecommendMainFragment.getFixedCabinetItemList(RecommendMainFragment.this).size(); i > fixedCabinetListLength; i--) {
                            temp--;
                            RecommendMainFragment.getFixedCabinetItemList(RecommendMainFragment.this).remove(temp);
                        }
                    }

                    if (fixedCabinetListLength != RecommendMainFragment.getFixedCabinetItemList(RecommendMainFragment.this).size()) {
                        throw new JSONException("fixed cabinet item and fixed cabinet poster list size error.");
                    }

                    // The list is cleared after the resize and size check, so only cabinets that
                    // parse and have at least one poster are added back. The final size can
                    // therefore be smaller than fixedCabinetListLength.
                    RecommendMainFragment.getFixedCabinetItemList(RecommendMainFragment.this).clear();
                    for (int fixedCabinetListIndex = 0; fixedCabinetListIndex < fixedCabinetListLength; fixedCabinetListIndex++) {
                        if (fixedCabinetList.get(fixedCabinetListIndex) != null
                                && fixedCabinetList.get(fixedCabinetListIndex) instanceof JSONObject) {

                            JSONObject fixedCabinetJsonObject = (JSONObject) fixedCabinetList.get(fixedCabinetListIndex);

                            FixedCabinetItem fixedCabinetItem = new FixedCabinetItem();
                            fixedCabinetItem.setFixedCabinetId(fixedCabinetJsonObject.optInt("fixedCabinetId"));
                            fixedCabinetItem.setName(fixedCabinetJsonObject.optString("name"));

                            // A fixed cabinet without fixedCabinetDetailList throws, and the whole
                            // fixed cabinet list is then cleared.
                            JSONArray fixedCabinetDetailJsonArray = fixedCabinetJsonObject.getJSONArray("fixedCabinetDetailList");
                            if (fixedCabinetDetailJsonArray.length() > 0) {
                                ArrayList<VideoPoster> videoPosterList = new ArrayList<>();

                                int videoPosterListLength = fixedCabinetDetailJsonArray.length();
                                for (int videoPosterListIndex = 0; videoPosterListIndex < videoPosterListLength; videoPosterListIndex++) {
                                    // Only the first 15 detail entries of each fixed cabinet are
                                    // read.
                                    if (videoPosterListIndex >= 15)
                                        break;
                                    if (fixedCabinetDetailJsonArray.get(videoPosterListIndex) != null
                                            && fixedCabinetDetailJsonArray.get(videoPosterListIndex) instanceof JSONObject) {

                                        JSONObject videoPosterJsonObject =
                                                (JSONObject) fixedCabinetDetailJsonArray.get(videoPosterListIndex);
                                        videoPosterList.add(new VideoPoster(videoPosterJsonObject));
                                    }
                                }

                                // A fixed cabinet whose detail entries hold no JSON objects is
                                // dropped entirely rather than shown empty.
                                if (videoPosterList.size() > 0) {
                                    fixedCabinetItem.setFixedCabinetList(videoPosterList);
                                    RecommendMainFragment.getFixedCabinetItemList(RecommendMainFragment.this).add(fixedCabinetItem);
                                }
                            }
                        }
                    }

                    if (RecommendMainFragment.this.mUIHandler == null) {
                        throw new JSONException("UI Handler is null.");
                    }
                    RecommendMainFragment.this.mUIHandler.sendEmptyMessage(UI_UPDATE_FIXED_CABINET_HORIZONTAL_VIEW);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (RecommendMainFragment.getFixedCabinetItemList(RecommendMainFragment.this) != null)
                        RecommendMainFragment.getFixedCabinetItemList(RecommendMainFragment.this).clear();
                    if (RecommendMainFragment.this.mUIHandler != null)
                        RecommendMainFragment.this.mUIHandler.sendEmptyMessage(UI_UPDATE_FIXED_CABINET_HORIZONTAL_VIEW);
                    Log.e("RecommendMainFragment", "process API(fixedCabinet/get) response occur a exception. Exception  = " + e.toString());
                }
            }
        }).start();
    }

    private static final int UI_HANDLER_REFRESH_WORD_CLOUD_LIST = 2;
    private static final int UI_HANDLER_REFRESH_REVIEW_LIST = 5;
    private static final int UI_HANDLER_REFRESH_PLAY_LIST = 6;
    private static final int UI_HANDLER_REFRESH_USER_RECOMMEND_LIST = 8;
    private static final int UI_HANDLER_REFRESH_RECOMMEND_GET_LIST = 9;
    private static final int UI_HANDLER_CHECK_GET_PAY_LAYOUT = 20;

    private static final int LATEST_MAX_SELECTED_NUMBER = 15;
    private static final int MOST_VIEW_MAX_SELECTED_NUMBER = 15;
    private static final int REVIEW_MAX_SELECTED_NUMBER = 10;
    private static final int HISTORY_MAX_SELECTED_NUMBER = 5;
    private static final int USER_RECOMMEND_MAX_SELECTED_NUMBER = 15;

    /**
     * Runs on a worker thread so parsing stays off the UI thread; the only UI signal is message 0
     * to the UI handler. Every path that reaches the handler sends that same message, on success
     * or failure, so the screen always gets a chance to redraw.
     */
    public void processLatestGetApiResponse(@NonNull final JSONObject response) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (RecommendMainFragment.this.latestPosterList == null) {
                        return;
                    }

                    // Once the list already holds 15 items, further responses are ignored rather
                    // than appended. This keeps repeated calls from stacking duplicate batches
                    // onto the row.
                    if (RecommendMainFragment.this.latestPosterList.size() >= LATEST_MAX_SELECTED_NUMBER) {
                        return;
                    }

                    setLatestCount(RecommendMainFragment.this, response.optInt("count"));
                    JSONArray contentList = response.getJSONArray("contentList");
                    int length = contentList.length();
                    // An empty contentList is treated like malformed data. The catch block then
                    // clears the list and still posts the refresh, so the row is redrawn empty
                    // instead of showing stale items.
                    if (length == 0) {
                        throw new JSONException("Response data length is zero.");
                    }
                    // At most 15 entries are read from one response. Entries that are not JSON
                    // objects are skipped, so fewer than 15 posters may be added.
                    for (int i = 0; i < length && i < LATEST_MAX_SELECTED_NUMBER; i++) {
                        if (contentList.get(i) != null && contentList.get(i) instanceof JSONObject) {
                            VideoPoster videoPoster = new VideoPoster((JSONObject) contentList.get(i));
                            RecommendMainFragment.this.latestPosterList.add(videoPoster);
                        }
                    }

                    // A missing handler is raised as JSONException to reuse the cleanup in the
                    // catch block. Because the handler is still null there, no refresh message is
                    // sent on this path.
                    if (RecommendMainFragment.this.mUIHandler == null) {
                        throw new JSONException("UI Handler is null.");
                    }
                    RecommendMainFragment.this.mUIHandler.sendEmptyMessage(UI_UPDATE_LATEST_HORIZONTAL_VIEW);
                } catch (JSONException e) {
                    // On any parse failure the partly filled list is discarded, so the UI never
                    // shows half a response.
                    if (RecommendMainFragment.this.latestPosterList != null) {
                        RecommendMainFragment.this.latestPosterList.clear();
                    }

                    if (RecommendMainFragment.this.mUIHandler != null) {
                        RecommendMainFragment.this.mUIHandler.sendEmptyMessage(UI_UPDATE_LATEST_HORIZONTAL_VIEW);
                    }
                    Log.e(TAG, "process API(new/get) response occur a exception. Exception  = " + e.toString());
                }
            }
        }).start();
    }

    /**
     * Same flow as processLatestGetApiResponse, applied to the most-viewed list with a cap of 15.
     * It signals the UI with message 10.
     */
    public void processMostViewListApiResponse(@NonNull final JSONObject response) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getMostViewItemList(RecommendMainFragment.this) == null) {
                        return;
                    }

                    if (getMostViewItemList(RecommendMainFragment.this).size() >= MOST_VIEW_MAX_SELECTED_NUMBER) {
                        return;
                    }

                    setMostViewCount(RecommendMainFragment.this, response.optInt("count"));
                    JSONArray contentList = response.getJSONArray("contentList");
                    int length = contentList.length();
                    if (length == 0) {
                        throw new JSONException("Response data length is zero.");
                    }
                    for (int i = 0; i < length && i < MOST_VIEW_MAX_SELECTED_NUMBER; i++) {
                        if (contentList.get(i) != null && contentList.get(i) instanceof JSONObject) {
                            getMostViewItemList(RecommendMainFragment.this).add(new VideoPoster((JSONObject) contentList.get(i)));
                        }
                    }

                    if (RecommendMainFragment.this.mUIHandler == null) {
                        throw new JSONException("UI Handler is null.");
                    }
                    RecommendMainFragment.this.mUIHandler.sendEmptyMessage(UI_UPDATE_MOST_VIEW_HORIZONTAL_VIEW);
                } catch (JSONException e) {
                    if (getMostViewItemList(RecommendMainFragment.this) != null) {
                        getMostViewItemList(RecommendMainFragment.this).clear();
                    }

                    if (RecommendMainFragment.this.mUIHandler != null) {
                        RecommendMainFragment.this.mUIHandler.sendEmptyMessage(UI_UPDATE_MOST_VIEW_HORIZONTAL_VIEW);
                    }
                    Log.e(TAG, "process API(mostView/list) response occur a exception. Exception  = " + e.toString());
                }
            }
        }).start();
    }

    /**
     * Same flow for watch history, with a cap of 5. The items come from the "playList" array, and
     * no count is stored.
     */
    public void processPlayListApiResponse(@NonNull final JSONObject response) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getHistoryItemList(RecommendMainFragment.this) == null) {
                        return;
                    }

                    if (getHistoryItemList(RecommendMainFragment.this).size() >= HISTORY_MAX_SELECTED_NUMBER) {
                        return;
                    }

                    JSONArray playList = response.getJSONArray("playList");
                    int length = playList.length();
                    if (length == 0) {
                        throw new JSONException("Response data length is zero.");
                    }
                    for (int i = 0; i < length && i < HISTORY_MAX_SELECTED_NUMBER; i++) {
                        if (playList.get(i) != null && playList.get(i) instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) playList.get(i);
                            PlayListItem playListItem = new PlayListItem(jsonObject);
                            getHistoryItemList(RecommendMainFragment.this).add(playListItem);
                        }
                    }

                    if (RecommendMainFragment.this.mUIHandler == null) {
                        throw new JSONException("UI Handler is null.");
                    }
                    RecommendMainFragment.this.mUIHandler.sendEmptyMessage(UI_HANDLER_REFRESH_PLAY_LIST);
                } catch (JSONException e) {
                    if (getHistoryItemList(RecommendMainFragment.this) != null) {
                        getHistoryItemList(RecommendMainFragment.this).clear();
                    }

                    if (RecommendMainFragment.this.mUIHandler != null) {
                        RecommendMainFragment.this.mUIHandler.sendEmptyMessage(UI_HANDLER_REFRESH_PLAY_LIST);
                    }
                    Log.e(TAG, "process API(play/list) response occur a exception. Exception  = " + e.toString());
                }
            }
        }).start();
    }

    /**
     * Unlike the other handlers, this one replaces the list instead of appending, and has no size
     * gate. It keeps at most 10 entries.
     */
    public void processRecommendGetApiResponse(@NonNull final JSONObject response) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray contentList = response.getJSONArray("contentList");
                    int length = contentList.length();
                    final ArrayList<RecommendPoster> posters = new ArrayList<>();
                    for (int i = 0; i < length && i < 10; i++) {

                        if (contentList.get(i) != null && contentList.get(i) instanceof JSONObject) {
                            posters.add(new RecommendPoster((JSONObject) contentList.get(i)));
                        }
                    }

                    if (RecommendMainFragment.this.mUIHandler == null) {
                        throw new JSONException("UI Handler is null.");
                    }
                    // The shared list is replaced on the UI thread, ahead of the refresh message.
                    RecommendMainFragment.this.mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // length is never negative, so the list is cleared on every successful
                            // read of contentList, including an empty one.
                            if (length >= 0) {
                                RecommendMainFragment.this.recommendPosterList.clear();
                            }
                            RecommendMainFragment.this.recommendPosterList.addAll(posters);
                        }
                    });
                    RecommendMainFragment.this.mUIHandler.sendEmptyMessage(UI_HANDLER_REFRESH_RECOMMEND_GET_LIST);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "process API(recommend/get) response occur a exception. Exception  = " + e.toString());
                }
            }
        }).start();
    }

    /**
     * Same flow for reviews, with a cap of 10, read from "reviewList".
     */
    public void processReviewListApiResponse(@NonNull final JSONObject response) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (RecommendMainFragment.this.reviewItemList == null) {
                        return;
                    }

                    if (RecommendMainFragment.this.reviewItemList.size() >= REVIEW_MAX_SELECTED_NUMBER) {
                        return;
                    }

                    RecommendMainFragment.this.mReviewCount = response.optInt("count");
                    JSONArray reviewList = response.getJSONArray("reviewList");
                    int length = reviewList.length();
                    if (length == 0) {
                        throw new JSONException("Response data length is zero.");
                    }
                    for (int i = 0; i < length && i < REVIEW_MAX_SELECTED_NUMBER; i++) {
                        if (reviewList.get(i) != null && reviewList.get(i) instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) reviewList.get(i);
                            RecommendMainFragment.this.reviewItemList.add(new ReviewItem(jsonObject));
                        }
                    }

                    if (RecommendMainFragment.this.mUIHandler == null) {
                        throw new JSONException("UI Handler is null.");
                    }
                    RecommendMainFragment.this.mUIHandler.sendEmptyMessage(UI_HANDLER_REFRESH_REVIEW_LIST);
                } catch (JSONException e) {
                    if (RecommendMainFragment.this.reviewItemList != null) {
                        RecommendMainFragment.this.reviewItemList.clear();
                    }

                    if (RecommendMainFragment.this.mUIHandler != null) {
                        RecommendMainFragment.this.mUIHandler.sendEmptyMessage(UI_HANDLER_REFRESH_REVIEW_LIST);
                    }
                    Log.e(TAG, "process API(review/list) response occur a exception. Exception  = " + e.toString());
                }
            }
        }).start();
    }

    /**
     * Same flow for personal recommendations, with a cap of 15. It also stores recommendId and the
     * model metadata from the response.
     */
    public void processUserRecommendListApiResponse(@NonNull final JSONObject response) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getPersonalRecommendItemList(RecommendMainFragment.this) == null) {
                        return;
                    }

                    if (getPersonalRecommendItemList(RecommendMainFragment.this).size() >= USER_RECOMMEND_MAX_SELECTED_NUMBER) {
                        return;
                    }

                    setPersonalRecommendCount(RecommendMainFragment.this, response.optInt("count"));
                    RecommendMainFragment.this.mRecommendId = response.optString("recommendId");
                    JSONArray contentList = response.getJSONArray("userRecommendList");
                    int length = contentList.length();
                    if (length == 0) {
                        throw new JSONException("Response data length is zero.");
                    }
                    for (int i = 0; i < length && i < USER_RECOMMEND_MAX_SELECTED_NUMBER; i++) {
                        if (contentList.get(i) != null && contentList.get(i) instanceof JSONObject) {
                            getPersonalRecommendItemList(RecommendMainFragment.this).add(new VideoPoster((JSONObject) contentList.get(i)));
                        }
                    }

                    // Tracking needs a Context, so when the fragment is detached the E2E event and
                    // the analytics call are skipped. The list is still filled and refreshed.
                    if (getContext() != null) {
                        setModelMetadata(RecommendMainFragment.this, new E2EModelMetadata(response.optJSONObject("model_metadata")));
                        // An "AI" mode sends an E2E screen-view event carrying the model metadata
                        // and reports "AI" to analytics. Any other mode reports only "default".
                        if (RecommendMainFragment.this.mModelMetadata.getMode().equals("AI")) {
                            E2ERequestBody e2eRequestBody = new E2ERequestBody()
                                    .setScreenView(SharedPreferencesGetter.getUID(), "friday_video_首頁", RecommendMainFragment.this.mModelMetadata.toJSONObject());
                            E2ETrackingManager.send(getContext(), e2eRequestBody);
                            if (AppController.getInstance().getFirebaseAnalytics() != null) {
                                AppController.getInstance().getFirebaseAnalytics().viewRecommendList(getString(R.string.row_title_special_recommend), "AI");
                            }
                        } else {
                            if (AppController.getInstance().getFirebaseAnalytics() != null) {
                                AppController.getInstance().getFirebaseAnalytics().viewRecommendList(getString(R.string.row_title_special_recommend), "default");
                            }
                        }
                    }

                    if (RecommendMainFragment.this.mUIHandler == null) {
                        throw new JSONException("UI Handler is null.");
                    }
                    RecommendMainFragment.this.mUIHandler.sendEmptyMessage(UI_HANDLER_REFRESH_USER_RECOMMEND_LIST);
                } catch (JSONException e) {
                    if (getPersonalRecommendItemList(RecommendMainFragment.this) != null) {
                        getPersonalRecommendItemList(RecommendMainFragment.this).clear();
                    }

                    if (RecommendMainFragment.this.mUIHandler != null) {
                        RecommendMainFragment.this.mUIHandler.sendEmptyMessage(UI_HANDLER_REFRESH_USER_RECOMMEND_LIST);
                    }
                    Log.e(TAG, "process API(userRecommend/list) response occur a exception. Exception  = " + e.toString());
                }
            }
        }).start();
    }

    /**
     * The word cloud has no item cap and no size gate. Each successful response replaces the whole
     * list.
     */
    public void processWordCloudListApiResponse(@NonNull final JSONObject response) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getWordCloudItemList(RecommendMainFragment.this) == null) {
                        return;
                    }

                    JSONArray wordCloudList = response.getJSONArray("wordCloudList");
                    int length = wordCloudList.length();
                    if (length == 0) {
                        throw new JSONException("Response data length is zero.");
                    }
                    // The list is cleared only after the empty check passes. An empty response
                    // still ends up cleared, through the catch block.
                    getWordCloudItemList(RecommendMainFragment.this).clear();
                    for (int i = 0; i < length; i++) {
                        if (wordCloudList.get(i) != null && wordCloudList.get(i) instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) wordCloudList.get(i);
                            getWordCloudItemList(RecommendMainFragment.this).add(new WordCloudItem(jsonObject));
                        }
                    }

                    if (RecommendMainFragment.this.mUIHandler == null) {
                        throw new JSONException("UI Handler is null.");
                    }
                    RecommendMainFragment.this.mUIHandler.sendEmptyMessage(UI_HANDLER_REFRESH_WORD_CLOUD_LIST);
                } catch (JSONException e) {
                    if (getWordCloudItemList(RecommendMainFragment.this) != null) {
                        getWordCloudItemList(RecommendMainFragment.this).clear();
                    }

                    if (RecommendMainFragment.this.mUIHandler != null) {
                        RecommendMainFragment.this.mUIHandler.sendEmptyMessage(UI_HANDLER_REFRESH_WORD_CLOUD_LIST);
                    }
                    Log.e(TAG, "process API(wordCloud/list) response occur a exception. Exception  = " + e.toString());
                }
            }
        }).start();
    }

    /**
     * Flushes the recommendation content-id logs for the personal, category and actor rows in this
     * order. It is called when the page becomes hidden.
     */
    public void sendLogRecommendContentId() {
        sendLogPersonalRecommendContentId();
        sendLogCategoryRecommendContentId();
        sendLogActorRecommendContentId();
    }

    /**
     * Only applies outside vertical display mode. Portrait uses no margins; landscape adds 250dp
     * on the left and right of the pager.
     */
    public void setRecommendViewPagerMargin() {

        if (Utils.isVerticalDisplay()) {
            return;
        }
        // recommendViewPager must already be inflated and inside a ConstraintLayout, or the cast
        // and access fail.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) recommendViewPager.getLayoutParams();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.setMargins(Utils.dpToPx(getActivity(), 250), Utils.dpToPx(getActivity(), 0),
                    Utils.dpToPx(getActivity(), 250), Utils.dpToPx(getActivity(), 0));
        }
        recommendViewPager.setLayoutParams(layoutParams);
    }

    /**
     * Drives page-level work from visibility. Work that needs views runs only after isViewCreated
     * is set; navigation bar, banner and recap updates run on every visible call.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (isViewCreated) {
                // With no token, only a check for the pay layout is posted, 200 ms later. With a
                // token, the layout is built from data straight away.
                if (TextUtils.isEmpty(SharedPreferencesGetter.getToken())) {
                    if (mUIHandler != null) {
                        mUIHandler.sendEmptyMessageDelayed(UI_HANDLER_CHECK_GET_PAY_LAYOUT, 200);
                    }
                } else {
                    createLayoutWithData();
                }
                // Auto-scroll starts only once an adapter is attached. The hidden branch pauses it
                // under the same condition, so the two stay paired.
                if (recommendViewPager != null && recommendViewPager.getAdapter() != null) {
                    recommendViewPager.startAutoScroll();
                }
                if (AppConfiguration.isDetect()) {
                    setDetectListener();
                }
                // Event types 3 and 5 load special event data here. On hide, the same types stop
                // the event player and its view counter.
                if(AppConfiguration.getEventType() == 3
                        || AppConfiguration.getEventType() == 5) {
                    getSpecialEventIndexData();
                }
                AppController.getInstance().getFirebaseAnalytics().viewRecommendPageEvent();
                setGetPayUserLayout();
            }

            if (getActivity() != null && getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity != null) {
                    mainActivity.updateNavigationBarStatus();
                    // Centre type 1 starts the AI image sleep timer each time the page becomes
                    // visible.
                    if (mainActivity.getNavigationBarCenterType() == 1) {
                        mainActivity.getNavigationBar().startAIImageSleepTimer();
                    }
                }

            }

            setGetPayUserLayout();
            showBanner();
            setRecapButtonVisible();

        } else {

            // Logs are sent on every hide, even before the view is created.
            sendLogRecommendContentId();

            if (isViewCreated) {
                if (recommendViewPager != null && recommendViewPager.getAdapter() != null) {
                    recommendViewPager.pauseAutoScroll();
                }
                if (AppConfiguration.isDetect()) {
                    removeDetectListener();
                }
                if (AppConfiguration.getEventType() == 3
                        || AppConfiguration.getEventType() == 5) {
                    if(eventPlayer!=null){
                        eventPlayer.stopPlayer();
                        eventPlayer.stopViewCounter();
                    }
                }
            }
            hideBanner();
        }
    }

    /**
     * If downloads are queued, the user chooses to keep or pause them before playback. Either
     * choice then continues to playVideo.
     */
    private void checkDownloader(final boolean checkReminding, final MultiViewInfo info) {
        if (AppController.getInstance().getDownloadManager().isQueueRunning()) {

            if (getActivity() == null) {
                return;
            }
            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON).setMessageText(getString(R.string.download_stop_reminding_text))
                    .setPositiveButtonText(getString(R.string.keep_downloading))
                    .setNegativeButtonText(getString(R.string.pause_download))
                    .setDialogEventListener(new MultiViewDownloadChoiceListener(this, checkReminding, info))
                    .show(getFragmentManager(), "FDialog");

        } else {
            // Resets the flag so a pause choice from an earlier playback does not carry over.
            isStopDownload = false;
            playVideo(checkReminding, info);
        }
    }

    /**
     * With checkReminding set and a saved position on info, the user chooses between resuming and
     * restarting. Otherwise playback starts with the resume flag false.
     */
    public void playVideo(final boolean checkReminding, final MultiViewInfo info) {

        if (checkReminding) {
            if (info.isNeedReminding()) {
                FDialog.newInstance(FDialog.STYLE_CANCEL_ON_TOUCH_OUTSIDE | FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON).setTitleText(info.getChineseName())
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
                                // true asks playVideoFromUserProgress to resume from the user's
                                // saved progress; the replay button passes false.
                                playVideoFromUserProgress(info, true);
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog fDialog) {
                                fDialog.dismiss();
                                playVideoFromUserProgress(info, false);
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
                playVideoFromUserProgress(info, false);
            }
        } else {
            playVideoFromUserProgress(info, false);
        }
    }

    /**
     * Static bridge that forwards its arguments unchanged to the instance request method.
     */
    public static void callRequestUserRecommendListApi(RecommendMainFragment fragment, int apiType, int count, String recommendId, boolean isRefresh) {
        fragment.requestUserRecommendListApi(apiType, count, recommendId, isRefresh);
    }

    public int selectedPosition;

    /**
     * Each access helper returns the live field, not a copy. Changes made through a returned list
     * show up in the fragment's own state.
     */
    public static ArrayList accessFourKCounterItemList(RecommendMainFragment fragment) {
        return fragment.fourKCounterItemList;
    }

    public static ArrayList accessLogRecommendList(RecommendMainFragment fragment) {
        return fragment.mLogRecommendList;
    }

    public static int accessFourKCounterCount(RecommendMainFragment fragment) {
        return fragment.m4KCounterCount;
    }

    public static ArrayList accessCategoryRecommendItemList(RecommendMainFragment fragment) {
        return fragment.categoryRecommendItemList;
    }

    /**
     * Each assign helper stores the value and returns it unchanged. A caller can then write to a
     * field and use the result in one expression.
     */
    public static int assignFourKCounterCount(RecommendMainFragment fragment, int m4KCounterCount) {
        fragment.m4KCounterCount = m4KCounterCount;
        return m4KCounterCount;
    }

    public static int accessCategoryRecommendCount(RecommendMainFragment fragment) {
        return fragment.mCategoryRecommendCount;
    }

    public static int accessFourKCounterImageType(RecommendMainFragment fragment) {
        return fragment.m4KCounterImageType;
    }

    public static int assignCategoryRecommendCount(RecommendMainFragment fragment, int mCategoryRecommendCount) {
        fragment.mCategoryRecommendCount = mCategoryRecommendCount;
        return mCategoryRecommendCount;
    }

    public static int assignFourKCounterImageType(RecommendMainFragment fragment, int m4KCounterImageType) {
        fragment.m4KCounterImageType = m4KCounterImageType;
        return m4KCounterImageType;
    }

    /**
     * Each call helper forwards its arguments in the same order to the private method of the same
     * name and adds nothing of its own.
     */
    public static void callRequestCategoryRecommendListApi(RecommendMainFragment fragment, int startIndex, int pageSize, String category, boolean isLoadMore) {
        fragment.requestCategoryRecommendListApi(startIndex, pageSize, category, isLoadMore);
    }

    public static String accessFourKCounterTitle(RecommendMainFragment fragment) {
        return fragment.m4KCounterTitle;
    }

    public static ArrayList accessLogCategoryRecommendList(RecommendMainFragment fragment) {
        return fragment.mLogCategoryRecommendList;
    }

    public static String assignFourKCounterTitle(RecommendMainFragment fragment, String m4KCounterTitle) {
        fragment.m4KCounterTitle = m4KCounterTitle;
        return m4KCounterTitle;
    }

    public static ArrayList accessActorRecommendItemList(RecommendMainFragment fragment) {
        return fragment.actorRecommendItemList;
    }

    public static VideoContent accessVideoContent(RecommendMainFragment fragment) {
        return fragment.mVideoContent;
    }

    public static int accessActorRecommendCount(RecommendMainFragment fragment) {
        return fragment.mActorRecommendCount;
    }

    public static VideoContent assignVideoContent(RecommendMainFragment fragment, VideoContent mVideoContent) {
        fragment.mVideoContent = mVideoContent;
        return mVideoContent;
    }

    public static int assignActorRecommendCount(RecommendMainFragment fragment, int mActorRecommendCount) {
        fragment.mActorRecommendCount = mActorRecommendCount;
        return mActorRecommendCount;
    }

    public static InfiniteViewPager accessRecommendViewPager(RecommendMainFragment fragment) {
        return fragment.recommendViewPager;
    }

    /**
     * Any of these fields may still be null if the views or the handler are not set up yet. The
     * special event thread checks the handler before sending to it for that reason.
     */
    public static Handler accessUIHandler(RecommendMainFragment fragment) {
        return fragment.mUIHandler;
    }

    public static void callRecordApiStatus(RecommendMainFragment fragment, int apiStatus) {
        fragment.recordApiStatus(apiStatus);
    }

    public static void callRequestActorRecommendItemListApi(RecommendMainFragment fragment, int startIndex, int pageSize, boolean isLoadMore) {
        fragment.requestActorRecommendItemListApi(startIndex, pageSize, isLoadMore);
    }

    public static HorizontalRowView accessLatestRowLayout(RecommendMainFragment fragment) {
        return fragment.latestRowLayout;
    }

    public static HorizontalRowView accessRecommendByActorRowLayout(RecommendMainFragment fragment) {
        return fragment.recommendByActorRowLayout;
    }

    public static HorizontalRowView accessMostViewRowLayout(RecommendMainFragment fragment) {
        return fragment.mostViewRowLayout;
    }

    public static ArrayList accessLogActorRecommendList(RecommendMainFragment fragment) {
        return fragment.mLogActorRecommendList;
    }

    public static void callHideBannerLayout(RecommendMainFragment fragment, int position) {
        fragment.hideBannerLayout(position);
    }

    public static ArrayList accessReviewItemList(RecommendMainFragment fragment) {
        return fragment.reviewItemList;
    }

    /**
     * Builds the click listener for a row's "more" action. The title, list type, row type and
     * image type are captured when the listener is created.
     */
    public static View.OnClickListener callMoreListIntent(RecommendMainFragment fragment, String title, int listType, int rowType, int imageType) {
        return fragment.moreListIntent(title, listType, rowType, imageType);
    }

    public static int accessReviewCount(RecommendMainFragment fragment) {
        return fragment.mReviewCount;
    }

    public static HorizontalRowView accessHistoryRowLayout(RecommendMainFragment fragment) {
        return fragment.historyRowLayout;
    }

    public static int assignReviewCount(RecommendMainFragment fragment, int mReviewCount) {
        fragment.mReviewCount = mReviewCount;
        return mReviewCount;
    }

    public static HorizontalRowView accessComingSoonRowLayout(RecommendMainFragment fragment) {
        return fragment.comingSoonRowLayout;
    }

    public static void callRequestReviewListApi(RecommendMainFragment fragment, int startIndex, int pageSize, boolean isLoadMore) {
        fragment.requestReviewListApi(startIndex, pageSize, isLoadMore);
    }

    public static HorizontalRowView accessMovieReviewRow(RecommendMainFragment fragment) {
        return fragment.movieReviewRow;
    }

    public static ArrayList accessComingSoonPosterList(RecommendMainFragment fragment) {
        return fragment.comingSoonPosterList;
    }

    public static HorizontalRowView accessFourKCounterLayout(RecommendMainFragment fragment) {
        return fragment.fourKCounterLayout;
    }

    public static int accessComingSoonCount(RecommendMainFragment fragment) {
        return fragment.mComingSoonCount;
    }

    public static MediaInfo accessMediaInfo(RecommendMainFragment fragment) {
        return fragment.mMediaInfo;
    }

    public static int assignComingSoonCount(RecommendMainFragment fragment, int mComingSoonCount) {
        fragment.mComingSoonCount = mComingSoonCount;
        return mComingSoonCount;
    }

    public static MediaInfo assignMediaInfo(RecommendMainFragment fragment, MediaInfo mMediaInfo) {
        fragment.mMediaInfo = mMediaInfo;
        return mMediaInfo;
    }

    /**
     * The extra flag is passed straight through to requestComingSoonListApi. Its meaning is
     * defined in that method.
     */
    public static void callRequestComingSoonListApi(RecommendMainFragment fragment, int startIndex, int pageSize, boolean isLoadMore, boolean extraFlag) {
        fragment.requestComingSoonListApi(startIndex, pageSize, isLoadMore, extraFlag);
    }

    public static void callGoPackageListFlow(RecommendMainFragment fragment, ArrayList packageList, String source, int requestCode) {
        fragment.goPackageListFlow(packageList, source, requestCode);
    }

    public static void callGetFixedCabinetData(RecommendMainFragment fragment) {
        fragment.getFixedCabinetData();
    }

    public static boolean accessStopDownload(RecommendMainFragment fragment) {
        return fragment.isStopDownload;
    }

    public static AdView accessAdViewTop(RecommendMainFragment fragment) {
        return fragment.mAdViewTop;
    }

    public static boolean assignStopDownload(RecommendMainFragment fragment, boolean isStopDownload) {
        fragment.isStopDownload = isStopDownload;
        return isStopDownload;
    }

    public static void callGetWordCloudData(RecommendMainFragment fragment) {
        fragment.getWordCloudData();
    }

    public static EventPlayer accessEventPlayer(RecommendMainFragment fragment) {
        return fragment.eventPlayer;
    }

    public static void callGetAdData(RecommendMainFragment fragment) {
        fragment.getAdData();
    }

    public static boolean accessPlayerTouched(RecommendMainFragment fragment) {
        return fragment.isPlayerTouched;
    }

    public static boolean assignFirstLoading(RecommendMainFragment fragment, boolean isFirstLoading) {
        fragment.isFirstLoading = isFirstLoading;
        return isFirstLoading;
    }

    public static void callGet4KCounterData(RecommendMainFragment fragment, int startIndex, int pageSize, boolean isLoadMore) {
        fragment.get4KCounterData(startIndex, pageSize, isLoadMore);
    }

    public static boolean assignPlayerTouched(RecommendMainFragment fragment, boolean isPlayerTouched) {
        fragment.isPlayerTouched = isPlayerTouched;
        return isPlayerTouched;
    }

    public static boolean accessSecondlyLoading(RecommendMainFragment fragment) {
        return fragment.isSecondlyLoading;
    }

    public static void callGetCategoryRecommendData(RecommendMainFragment fragment, int startIndex, int pageSize, boolean isLoadMore) {
        fragment.getCategoryRecommendData(startIndex, pageSize, isLoadMore);
    }

    public static AdView accessAdViewBottom(RecommendMainFragment fragment) {
        return fragment.mAdViewBottom;
    }

    public static HorizontalRowView accessSpecialRecommendRowLayout(RecommendMainFragment fragment) {
        return fragment.specialRecommendRowLayout;
    }

    public static void callGetMovieReviewData(RecommendMainFragment fragment, int startIndex, int pageSize, boolean isLoadMore) {
        fragment.getMovieReviewData(startIndex, pageSize, isLoadMore);
    }

    public static void callPackageFlowDone(RecommendMainFragment fragment, int resultCode) {
        fragment.packageFlowDone(resultCode);
    }

    /**
     * True when the text has more lines than its max-lines limit allows, which is when the field
     * needs its own vertical scrolling. With no max-lines limit set, the limit is
     * Integer.MAX_VALUE, so this is false.
     */
    private boolean canVerticalScroll(EditText text) {
        return text.getLineCount() > text.getMaxLines();
    }

    /**
     * Creates the player listener and also stores it in mEventPlayerListener before returning it.
     * A second call replaces the stored listener.
     */
    private EventPlayer.EventPlayerListener createDetailPagePlayerListener() {
        return mEventPlayerListener = new EventPlayer.EventPlayerListener() {
            @Override
            public void onRequestScreenChanged(boolean isFullScreen) {
                new StringBuilder().append(" onRequestScreenChanged currentIsFullScreen = ").append(isFullScreen);
                // The player is fetched again through the accessor on each call because the field
                // can change or be cleared after the listener was made.
                if (RecommendMainFragment.accessEventPlayer(RecommendMainFragment.this) != null) {
                    // getActivity() is read when the callback runs, not when the listener is
                    // created. The window's decor view is passed as the container so the player
                    // can be moved for full screen.
                    ViewGroup decorView = (ViewGroup) RecommendMainFragment.this.getActivity().getWindow()
                            .getDecorView();
                    // The player is told 2 for full screen and 1 for the normal layout. The
                    // request's own boolean picks the value, not the player's current state.
                    if (isFullScreen) {
                        RecommendMainFragment.accessEventPlayer(RecommendMainFragment.this).notifyScreenChange(decorView, 2);
                    } else {
                        RecommendMainFragment.accessEventPlayer(RecommendMainFragment.this).notifyScreenChange(decorView, 1);
                    }
                }
            }
        };
    }

    public static void callSetScrollViewTouchListener(RecommendMainFragment fragment) {
        fragment.setScrollViewTouchListener();
    }

    public static void callGetComingSoonData(RecommendMainFragment fragment, int startIndex, int pageSize, boolean isLoadMore) {
        fragment.getComingSoonData(startIndex, pageSize, isLoadMore);
    }

    public static boolean accessOnAttach(RecommendMainFragment fragment) {
        return fragment.isOnAttach;
    }

    public static void callPostRemindLoginTimeOut(RecommendMainFragment fragment) {
        fragment.postRemindLoginTimeOut();
    }

    public static void callSetAdViewTop(RecommendMainFragment fragment) {
        fragment.setAdViewTop();
    }

    public static ConstraintLayout accessViewpagerMainLayout(RecommendMainFragment fragment) {
        return fragment.viewpagerMainLayout;
    }

    public static boolean assignSecondlyLoading(RecommendMainFragment fragment, boolean isSecondlyLoading) {
        fragment.isSecondlyLoading = isSecondlyLoading;
        return isSecondlyLoading;
    }

    public static void callSetAdViewBottom(RecommendMainFragment fragment) {
        fragment.setAdViewBottom();
    }

    public static HorizontalRowView accessRecommendRowLayout(RecommendMainFragment fragment) {
        return fragment.recommendRowLayout;
    }

    /**
     * The extra value and extra flag are handed through unchanged to request4KCounterGetApi.
     */
    public static void callRequest4KCounterGetApi(RecommendMainFragment fragment, int startIndex, int pageSize, boolean isLoadMore, int extraValue, boolean extraFlag) {
        fragment.request4KCounterGetApi(startIndex, pageSize, isLoadMore, extraValue, extraFlag);
    }

    public static void callGetCabinetData(RecommendMainFragment fragment) {
        fragment.getCabinetData();
    }

    public static CircleIndicator accessCircleIndicator(RecommendMainFragment fragment) {
        return fragment.circleIndicator;
    }

    private void getSpecialEventIndexData() {
        // Requests the special event index once. The fragment does not keep the APIManager
        // instance.
        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "specialEvent/index", new APIParams().setSpecialEventIndexParams()) {
            @Override
            public void onSuccess(APIResponse response) {
                // only the special event types 3 and 5 use the index data
                if (AppConfiguration.getEventType() != 3 && AppConfiguration.getEventType() != 5) {
                    return;
                }
                // A null response is dropped without touching the stored index info.
                if (response == null) {
                    return;
                }
                // parse off the main thread, then notify the UI handler
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The new SpecialEventIndexInfo replaces the stored one even when it is
                        // built from a null JSON body. The UI is told through message 11 only once
                        // that info is assigned.
                        JSONObject jsonData = response.getJsonData();
                        RecommendMainFragment.assignSpecialEventIndexInfo(RecommendMainFragment.this, new SpecialEventIndexInfo(jsonData));
                        if (RecommendMainFragment.accessUIHandler(RecommendMainFragment.this) != null) {
                            // The message is sent to the handler that exists at send time. If the
                            // handler is gone, the parsed info is still stored, but the UI gets no
                            // message.
                            RecommendMainFragment.accessUIHandler(RecommendMainFragment.this).sendEmptyMessage(UI_UPDATE_EVENT_PLAYER);
                        }
                    }
                }).start();
            }

            // Errors and completion are ignored here, so a failed request leaves the earlier index
            // info in place.
            @Override
            public void onError(APIResponse response) {}

            @Override
            public void onFinish(APIResponse response) {}
        };
    }

    public static MultiViewPlayConfiguration accessPlayConfig(RecommendMainFragment fragment) {
        return fragment.mPlayConfig;
    }

    public static void callRequestRecommendGetApi(RecommendMainFragment fragment, int startIndex, int pageSize, boolean isLoadMore) {
        fragment.requestRecommendGetApi(startIndex, pageSize, isLoadMore);
    }

    public static LinearLayout accessCabinetLayout(RecommendMainFragment fragment) {
        return fragment.cabinetLayout;
    }

    /**
     * -1 is the position passed for the hide-all case. Any difference in handling lies in
     * hideBannerLayout.
     */
    private void hideBanner() {
        hideBannerLayout(-1);
    }

    public static MultiViewPlayConfiguration assignPlayConfig(RecommendMainFragment fragment, MultiViewPlayConfiguration mPlayConfig) {
        fragment.mPlayConfig = mPlayConfig;
        return mPlayConfig;
    }

    public static LinearLayout accessAdViewLayoutTop(RecommendMainFragment fragment) {
        return fragment.mAdViewLayoutTop;
    }

    public static ArrayList accessCabinetRowLayoutList(RecommendMainFragment fragment) {
        return fragment.cabinetRowLayoutList;
    }

    /**
     * isStart and the multi view info are forwarded unchanged to checkDownloader.
     */
    public static void callCheckDownloader(RecommendMainFragment fragment, boolean isStart, MultiViewInfo info) {
        fragment.checkDownloader(isStart, info);
    }

    public static SpecialEventIndexInfo accessSpecialEventIndexInfo(RecommendMainFragment fragment) {
        return fragment.specialEventIndexInfo;
    }

    /**
     * This replaces the whole list reference. Views kept in the old list are not carried over
     * here.
     */
    public static ArrayList assignCabinetRowLayoutList(RecommendMainFragment fragment, ArrayList cabinetRowLayoutList) {
        fragment.cabinetRowLayoutList = cabinetRowLayoutList;
        return cabinetRowLayoutList;
    }

    public static void callRemoveRemindLoginTimeOut(RecommendMainFragment fragment) {
        fragment.removeRemindLoginTimeOut();
    }

    public static SpecialEventIndexInfo assignSpecialEventIndexInfo(RecommendMainFragment fragment, SpecialEventIndexInfo specialEventIndexInfo) {
        fragment.specialEventIndexInfo = specialEventIndexInfo;
        return specialEventIndexInfo;
    }

    public static LinearLayout accessFixedCabinetLayout(RecommendMainFragment fragment) {
        return fragment.fixedCabinetLayout;
    }

    public static HorizontalRowView accessCategoryRecommendRowLayout(RecommendMainFragment fragment) {
        return fragment.categoryRecommendRowLayout;
    }

    public static ArrayList accessRecommendPosterList(RecommendMainFragment fragment) {
        return fragment.recommendPosterList;
    }

    public static ArrayList accessFixedCabinetRowLayoutList(RecommendMainFragment fragment) {
        return fragment.fixedCabinetRowLayoutList;
    }

    public static void callRequestApiSecondlyLoading(RecommendMainFragment fragment) {
        fragment.requestApiSecondlyLoading();
    }

    public static String accessRecommendId(RecommendMainFragment fragment) {
        return fragment.mRecommendId;
    }

    public static ArrayList assignFixedCabinetRowLayoutList(RecommendMainFragment fragment, ArrayList fixedCabinetRowLayoutList) {
        fragment.fixedCabinetRowLayoutList = fixedCabinetRowLayoutList;
        return fixedCabinetRowLayoutList;
    }

    private View.OnClickListener moreListIntent(String title, int listType, int rowType, int imageType) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The content description is cast to String. That cast needs the view's
                // description to be a String or null, or it throws ClassCastException.
                String contentDescription = (String) view.getContentDescription();
                // The more-list screen opens before the analytics event is logged. So navigation
                // still happens when Firebase Analytics is not available.
                new MoreListActivityIntent(title, listType, imageType, rowType).setFirebaseEvent(1).go(RecommendMainFragment.this.getContext());
                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    // Row type 5 is logged as the special recommend title and 12 as the category
                    // recommend title. Every other row type logs the title passed in.
                    // special and category recommend rows report their fixed row titles
                    String rowTitle = 5 == rowType ? RecommendMainFragment.this.getString(R.string.row_title_special_recommend)
                            : 12 == rowType ? RecommendMainFragment.this.getString(R.string.row_title_category_recommend) : title;
                    AppController.getInstance().getFirebaseAnalytics().clickRecommendList(rowTitle);
                }
            }
        };
    }

    public static FScrollView accessScrollViewLayout(RecommendMainFragment fragment) {
        return fragment.scrollViewLayout;
    }

    public static String assignRecommendId(RecommendMainFragment fragment, String mRecommendId) {
        fragment.mRecommendId = mRecommendId;
        return mRecommendId;
    }

    public static CloudTextLayout accessWordCloudRowLayout(RecommendMainFragment fragment) {
        return fragment.wordCloudRowLayout;
    }

    public static ArrayList accessLatestPosterList(RecommendMainFragment fragment) {
        return fragment.latestPosterList;
    }

    public static E2EModelMetadata accessModelMetadata(RecommendMainFragment fragment) {
        return fragment.mModelMetadata;
    }

    // Static accessors used by the fragment's inner classes.
    public static LinearLayout getAdViewLayoutBottom(RecommendMainFragment fragment) {
        return fragment.mAdViewLayoutBottom;
    }

    public static int getLatestCount(RecommendMainFragment fragment) {
        return fragment.mLatestCount;
    }

    /**
     * The setters return the value they stored, so a caller can assign and use it in one
     * expression.
     */
    public static E2EModelMetadata setModelMetadata(RecommendMainFragment fragment, E2EModelMetadata mModelMetadata) {
        fragment.mModelMetadata = mModelMetadata;
        return mModelMetadata;
    }

    public static HorizontalRowView getAdRowLayout(RecommendMainFragment fragment) {
        return fragment.adRowLayout;
    }

    public static int setLatestCount(RecommendMainFragment fragment, int mLatestCount) {
        fragment.mLatestCount = mLatestCount;
        return mLatestCount;
    }

    public static String getCategoryRecommendId(RecommendMainFragment fragment) {
        return fragment.mCategoryRecommendId;
    }

    /**
     * Forwards all arguments unchanged. Argument order must match requestContentGetApi, because
     * several parameters share a type and a swap would still compile.
     */
    public static void callRequestContentGetApi(RecommendMainFragment fragment, int contentId, int contentType, String recommendId,
            String eventPageId, int offset, int length, PlayListItem playListItem) {
        fragment.requestContentGetApi(contentId, contentType, recommendId, eventPageId, offset, length, playListItem);
    }

    public static void callRequestNewGetApi(RecommendMainFragment fragment, int apiType, int count, boolean isRefresh,
            boolean isSecond) {
        fragment.requestNewGetApi(apiType, count, isRefresh, isSecond);
    }

    public static String setCategoryRecommendId(RecommendMainFragment fragment, String mCategoryRecommendId) {
        fragment.mCategoryRecommendId = mCategoryRecommendId;
        return mCategoryRecommendId;
    }

    public static void callPlayMultiViewVideo(RecommendMainFragment fragment, PlayListItem item) {
        fragment.playMultiViewVideo(item);
    }

    /**
     * A zero delay still defers the request to a later pass of the message loop, after the current
     * callback returns. This lets a caller start several requests in a row without any of them
     * running inside the caller.
     */
    private void request4KCounterGetApi(int apiType, int count, boolean isRefresh, int index, boolean isSecond) {
        // The Handler binds to the looper of the calling thread, so these request methods must be
        // called from a thread that has one, normally the main thread.
        new Handler().postDelayed(new FourKCounterRunnable(this, isRefresh, apiType, count, index, isSecond), 0L);
    }

    private void requestActorRecommendItemListApi(int apiType, int count, boolean isRefresh) {
        new Handler().postDelayed(new ActorRecommendListTask(this, apiType, count, isRefresh), 0L);
    }

    /**
     * Loads the banner row. Any failure leaves adItemList empty and sends message 4, so the banner
     * row is always told to refresh, even when there is no data.
     */
    private void requestBannerListApi() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Building the APIManager subclass is what issues the request. No reference is
                // kept, so the request can't be cancelled from here.
                new APIManager(RecommendMainFragment.this.getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "banner/list",
                        new APIParams().setBannerListParam()) {
                    @Override
                    public void onError(APIResponse response) {
                        // The list may still be null if the request finishes before the list is
                        // created.
                        if (RecommendMainFragment.getAdItemList(RecommendMainFragment.this) != null) {
                            RecommendMainFragment.getAdItemList(RecommendMainFragment.this).clear();
                        }
                        // The handler may be absent after the view is torn down. Sending then is
                        // skipped rather than throwing.
                        if (RecommendMainFragment.this.mUIHandler != null) {
                            RecommendMainFragment.this.mUIHandler.sendEmptyMessage(UI_UPDATE_AD_BANNER_VIEW);
                        }
                        // onError is not wrapped in a try block. A null response here would throw
                        // before the log line runs.
                        Log.e("RecommendMainFragment", "API(banner/list) Response failure : " + response.getMessage());
                    }

                    @Override
                    public void onSuccess(APIResponse response) {
                        try {
                            // A missing response, body or key is turned into an exception. Every
                            // malformed reply then takes the same catch path as a parse failure,
                            // which clears the list and notifies the handler.
                            if (response == null) {
                                throw new Exception("Response is null.");
                            }
                            JSONObject jsonData = response.getJsonData();
                            if (jsonData == null) {
                                throw new Exception("Json Object is null.");
                            }
                            if (!jsonData.has("bannerList")) {
                                throw new Exception("Can't found Json Object key(bannerList).");
                            }
                            // Only called once the bannerList key is known to exist. Any exception
                            // it raises also clears the list and notifies the handler.
                            RecommendMainFragment.this.processBannerListApiResponse(jsonData);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (RecommendMainFragment.getAdItemList(RecommendMainFragment.this) != null) {
                                RecommendMainFragment.getAdItemList(RecommendMainFragment.this).clear();
                            }
                            if (RecommendMainFragment.this.mUIHandler != null) {
                                RecommendMainFragment.this.mUIHandler.sendEmptyMessage(UI_UPDATE_AD_BANNER_VIEW);
                            }
                            Log.e("RecommendMainFragment",
                                    "process API(banner/list) response occur a exception. Exception  = " + e.toString());
                        }
                    }

                    // onFinish reports the bit for this request, 2097152 (1 << 21), to
                    // finishApiRequest after both the success and the error path. Each request
                    // type needs its own distinct bit.
                    @Override
                    public void onFinish(APIResponse response) {
                        RecommendMainFragment.this.recordApiStatus(MONITOR_API_AD_BANNER_COMPLETED);
                    }
                };
            }
        }, 0L);
    }

    /**
     * Loads the cabinet section. Failures clear cabinetItemList and send message 1. Completion is
     * reported with bit 65536 (1 << 16).
     */
    private void requestCabinetMemberListApi() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new APIManager(RecommendMainFragment.this.getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "cabinet/memberlist",
                        new APIParams().setCabinetMemberListParams()) {
                    @Override
                    public void onError(APIResponse response) {
                        if (RecommendMainFragment.getCabinetItemList(RecommendMainFragment.this) != null) {
                            RecommendMainFragment.getCabinetItemList(RecommendMainFragment.this).clear();
                        }
                        if (RecommendMainFragment.this.mUIHandler != null) {
                            RecommendMainFragment.this.mUIHandler.sendEmptyMessage(UI_UPDATE_CABINET_HORIZONTAL_VIEW);
                        }
                        Log.e("RecommendMainFragment",
                                "API(cabinet/memberlist) response failure : " + response.getMessage());
                    }

                    @Override
                    public void onSuccess(APIResponse response) {
                        try {
                            if (response == null) {
                                throw new Exception("Response is null.");
                            }
                            JSONObject jsonData = response.getJsonData();
                            if (jsonData == null) {
                                throw new Exception("Json Object is null.");
                            }
                            // The reply must carry cabinetListDetail, or it is treated as a
                            // failure.
                            if (!jsonData.has("cabinetListDetail")) {
                                throw new Exception("Can't found Json Object key(cabinetListDetail).");
                            }
                            RecommendMainFragment.this.processCabinetMemberListApiResponse(jsonData);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (RecommendMainFragment.getCabinetItemList(RecommendMainFragment.this) != null) {
                                RecommendMainFragment.getCabinetItemList(RecommendMainFragment.this).clear();
                            }
                            if (RecommendMainFragment.this.mUIHandler != null) {
                                RecommendMainFragment.this.mUIHandler.sendEmptyMessage(UI_UPDATE_CABINET_HORIZONTAL_VIEW);
                            }
                            Log.e("RecommendMainFragment",
                                    "process API(cabinet/memberlist) response occur a exception. Exception  = "
                                    + e.toString());
                        }
                    }

                    @Override
                    public void onFinish(APIResponse response) {
                        RecommendMainFragment.this.recordApiStatus(MONITOR_API_CABINET_COMPLETED);
                    }
                };
            }
        }, 0L);
    }

    private void requestCategoryRecommendListApi(int apiType, int count, String recommendId, boolean isRefresh) {
        new Handler().postDelayed(new CategoryRecommendListTask(this, apiType, count, recommendId, isRefresh), 0L);
    }

    private void requestComingSoonListApi(int apiType, int count, boolean isRefresh, boolean isSecond) {
        new Handler().postDelayed(new ComingSoonListRunnable(this, apiType, count, isRefresh, isSecond), 0L);
    }

    /**
     * Loads the fixed-cabinet section. Failures clear fixedCabinetItemList and send message 16.
     * Completion is reported with bit 32 (1 << 5).
     */
    private void requestFixedCabinetGetApi() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new APIManager(RecommendMainFragment.this.getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "fixedCabinet/get",
                        new APIParams().setFixedCabinetGetParams(-1, -1, -1)) {
                    @Override
                    public void onError(APIResponse response) {
                        if (RecommendMainFragment.getFixedCabinetItemList(RecommendMainFragment.this) != null) {
                            RecommendMainFragment.getFixedCabinetItemList(RecommendMainFragment.this).clear();
                        }
                        if (RecommendMainFragment.this.mUIHandler != null) {
                            RecommendMainFragment.this.mUIHandler.sendEmptyMessage(UI_UPDATE_FIXED_CABINET_HORIZONTAL_VIEW);
                        }
                        Log.e("RecommendMainFragment",
                                "API(fixedCabinet/get) response failure : " + response.getMessage());
                    }

                    @Override
                    public void onSuccess(APIResponse response) {
                        try {
                            if (response == null) {
                                throw new Exception("Response is null.");
                            }
                            JSONObject jsonData = response.getJsonData();
                            if (jsonData == null) {
                                throw new Exception("Json Object is null.");
                            }
                            if (!jsonData.has("fixedCabinetList")) {
                                throw new Exception("Can't found Json Object key(fixedCabinetList).");
                            }
                            RecommendMainFragment.this.processFixedCabinetGetApiResponse(jsonData);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (RecommendMainFragment.getFixedCabinetItemList(RecommendMainFragment.this) != null) {
                                RecommendMainFragment.getFixedCabinetItemList(RecommendMainFragment.this).clear();
                            }
                            if (RecommendMainFragment.this.mUIHandler != null) {
                                RecommendMainFragment.this.mUIHandler.sendEmptyMessage(UI_UPDATE_FIXED_CABINET_HORIZONTAL_VIEW);
                            }
                            Log.e("RecommendMainFragment",
                                    "process API(fixedCabinet/get) response occur a exception. Exception  = "
                                    + e.toString());
                        }
                    }

                    @Override
                    public void onFinish(APIResponse response) {
                        RecommendMainFragment.this.recordApiStatus(MONITOR_API_FIXED_CABINET_COMPLETED);
                    }
                };
            }
        }, 0L);
    }

    private void requestMostViewListApi(int apiType, int count, boolean isRefresh, boolean isSecond) {
        new Handler().postDelayed(new MostViewListTask(this, apiType, count, isRefresh, isSecond), 0L);
    }

    private void requestNewGetApi(int apiType, int count, boolean isRefresh, boolean isSecond) {
        new Handler().postDelayed(new LatestListTask(this, apiType, count, isRefresh, isSecond), 0L);
    }

    private void requestPlayListApi(int apiType, int count, boolean isRefresh) {
        new Handler().postDelayed(new HistoryListTask(this, apiType, count, isRefresh), 0L);
    }

    private void requestReviewListApi(int apiType, int count, boolean isRefresh) {
        new Handler().postDelayed(new ReviewListRunnable(this, apiType, count, isRefresh), 0L);
    }

    private void requestUserRecommendListApi(int apiType, int count, String recommendId, boolean isRefresh) {
        new Handler().postDelayed(new UserRecommendListTask(this, apiType, count, recommendId, isRefresh), 0L);
    }

    /**
     * Loads the word cloud for the platform stored in shared preferences. Failures clear
     * wordCloudItemList and send message 2. Completion is reported with bit 1048576 (1 << 20).
     */
    private void requestWordCloudApi() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Read when the deferred runnable runs, not when the request is scheduled.
                String platform = SharedPreferencesGetter.getPlatform();
                new APIManager(RecommendMainFragment.this.getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "wordCloud/list",
                        new APIParams().setWordCloudListParams(platform)) {
                    @Override
                    public void onError(APIResponse response) {
                        if (RecommendMainFragment.getWordCloudItemList(RecommendMainFragment.this) != null) {
                            RecommendMainFragment.getWordCloudItemList(RecommendMainFragment.this).clear();
                        }
                        if (RecommendMainFragment.this.mUIHandler != null) {
                            RecommendMainFragment.this.mUIHandler.sendEmptyMessage(UI_UPDATE_WORD_CLOUD_VIEW);
                        }
                        Log.e("RecommendMainFragment",
                                "API(wordCloud/list) Response failure : " + response.getMessage());
                    }

                    // Unlike the other loaders, this one catches only JSONException. A runtime
                    // exception from processWordCloudListApiResponse leaves the list and handler
                    // untouched and escapes the callback.
                    @Override
                    public void onSuccess(APIResponse response) {
                        try {
                            if (response == null) {
                                // Thrown as JSONException so these checks are caught by the
                                // narrower catch below.
                                throw new JSONException("Response is null.");
                            }
                            JSONObject jsonData = response.getJsonData();
                            if (jsonData == null) {
                                throw new JSONException("Json Object is null.");
                            }
                            if (!jsonData.has("wordCloudList")) {
                                throw new JSONException("Can't found Json Object key(wordCloudList).");
                            }
                            RecommendMainFragment.this.processWordCloudListApiResponse(jsonData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (RecommendMainFragment.getWordCloudItemList(RecommendMainFragment.this) != null) {
                                RecommendMainFragment.getWordCloudItemList(RecommendMainFragment.this).clear();
                            }
                            if (RecommendMainFragment.this.mUIHandler != null) {
                                RecommendMainFragment.this.mUIHandler.sendEmptyMessage(UI_UPDATE_WORD_CLOUD_VIEW);
                            }
                            Log.e("RecommendMainFragment",
                                    "process API(wordCloud/list) response occur a exception. Exception  = "
                                    + e.toString());
                        }
                    }

                    @Override
                    public void onFinish(APIResponse response) {
                        RecommendMainFragment.this.recordApiStatus(MONITOR_API_WORD_CLOUD_COMPLETED);
                    }
                };
            }
        }, 0L);
    }

    public static ArrayList getMostViewItemList(RecommendMainFragment fragment) {
        return fragment.mostViewItemList;
    }

    public static ArrayList getHistoryItemList(RecommendMainFragment fragment) {
        return fragment.historyItemList;
    }

    public static MultiViewInfo getMultiViewInfo(RecommendMainFragment fragment) {
        return fragment.mMultiViewInfo;
    }

    /**
     * Waits 500 ms, so the scroll happens after the content has had time to lay out.
     */
    private void scrollToTop() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The scroll is skipped while a second-stage load is in progress, so a later load
                // does not jump the user back to the top. It is also skipped if the scroll view no
                // longer exists.
                if (RecommendMainFragment.this.scrollViewLayout != null
                        && !RecommendMainFragment.this.isSecondlyLoading) {
                    RecommendMainFragment.this.scrollViewLayout.fullScroll(View.FOCUS_UP);
                }
            }
        }, 500L);
    }

    public static int getMostViewCount(RecommendMainFragment fragment) {
        return fragment.mMostViewCount;
    }

    public static ArrayList getWordCloudItemList(RecommendMainFragment fragment) {
        return fragment.wordCloudItemList;
    }

    public static MultiViewInfo setMultiViewInfo(RecommendMainFragment fragment, MultiViewInfo mMultiViewInfo) {
        fragment.mMultiViewInfo = mMultiViewInfo;
        return mMultiViewInfo;
    }

    public static int setMostViewCount(RecommendMainFragment fragment, int mMostViewCount) {
        fragment.mMostViewCount = mMostViewCount;
        return mMostViewCount;
    }

    public static String getActorRecommendId(RecommendMainFragment fragment) {
        return fragment.mActorRecommendId;
    }

    /**
     * Forwards to updateSortOfFinalPlayList with the same item and list.
     */
    public static void callUpdateSortOfFinalPlayList(RecommendMainFragment fragment, PlayListItem logPlayListItem,
            ArrayList finalPlayList) {
        fragment.updateSortOfFinalPlayList(logPlayListItem, finalPlayList);
    }

    public static void callRequestMostViewListApi(RecommendMainFragment fragment, int apiType, int count,
            boolean isRefresh, boolean isSecond) {
        fragment.requestMostViewListApi(apiType, count, isRefresh, isSecond);
    }

    public static String setActorRecommendId(RecommendMainFragment fragment, String mActorRecommendId) {
        fragment.mActorRecommendId = mActorRecommendId;
        return mActorRecommendId;
    }

    public static void callRequestUserRecommendLogList(RecommendMainFragment fragment, String recommendId, String recommendContentId) {
        fragment.requestUserRecommendLogList(recommendId, recommendContentId);
    }

    public static SwipeRefreshLayout getSwipeRefreshLayout(RecommendMainFragment fragment) {
        return fragment.swipeRefreshLayout;
    }

    public static ArrayList getCabinetItemList(RecommendMainFragment fragment) {
        return fragment.cabinetItemList;
    }

    public static void callRequestCategoryRecommendLogList(RecommendMainFragment fragment, String recommendId,
            String recommendContentId) {
        fragment.requestCategoryRecommendLogList(recommendId, recommendContentId);
    }

    public static ArrayList getPersonalRecommendItemList(RecommendMainFragment fragment) {
        return fragment.personalRecommendItemList;
    }

    public static ArrayList getFixedCabinetItemList(RecommendMainFragment fragment) {
        return fragment.fixedCabinetItemList;
    }

    public static void callRequestActorRecommendLogList(RecommendMainFragment fragment, String recommendId,
            String recommendContentId) {
        fragment.requestActorRecommendLogList(recommendId, recommendContentId);
    }

    public static int getPersonalRecommendCount(RecommendMainFragment fragment) {
        return fragment.mPersonalRecommendCount;
    }

    public static void callShowBannerLayout(RecommendMainFragment fragment, int visible) {
        fragment.showBannerLayout(visible);
    }

    /**
     * Returns the result of isDirectlyRemindLogin unchanged.
     */
    public static boolean callIsDirectlyRemindLogin(RecommendMainFragment fragment) {
        return fragment.isDirectlyRemindLogin();
    }

    public static int setPersonalRecommendCount(RecommendMainFragment fragment, int mPersonalRecommendCount) {
        fragment.mPersonalRecommendCount = mPersonalRecommendCount;
        return mPersonalRecommendCount;
    }

    public static ArrayList getAdItemList(RecommendMainFragment fragment) {
        return fragment.adItemList;
    }

    public static LiveStreamTimeOutListener getTimeOutListener(RecommendMainFragment fragment) {
        return fragment.timeOutListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The third argument is false, so the Fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.recommend_main, container, false);
    }

    /**
     * Continue playback. The first boolean flag is true here and false in playVideoFromStart; that
     * flag is the only difference between the two. mediaInfo is passed twice to the constructor.
     */
    public void playVideoContinue(MediaInfo mediaInfo) {
        new ContinuePlayIntent(this, true, false, getContext(), mediaInfo, isStopDownload, mediaInfo);
    }

    public void playVideoFromStart(MediaInfo mediaInfo) {
        new RecommendPlayVideoIntent(this, false, false, getContext(), mediaInfo, isStopDownload, mediaInfo);
    }

    /**
     * The isContinue flag is passed both as the first constructor flag and again as the last
     * argument. multiViewInfo is also passed twice.
     */
    public void playVideoFromUserProgress(MultiViewInfo multiViewInfo, boolean isContinue) {
        new MultiViewPlayIntent(this, isContinue, false, getContext(), multiViewInfo, multiViewInfo, isContinue);
    }

    /**
     * Intentionally ignores the bundle. Callers may call it, but it changes no state.
     */
    public void setData(Bundle bundle) {}

    /**
     * Stores the listener and replaces any earlier one. Passing null clears it.
     */
    public void setOnFragmentNotification(OnFragmentNotification onFragmentNotification) {
        mOnFragmentNotification = onFragmentNotification;
    }

    /**
     * Accessors for the named request tasks and play intents beside this fragment.
     */
    static ArrayList<VideoPoster> getActorRecommendItemList(RecommendMainFragment fragment) {
        return fragment.actorRecommendItemList;
    }

    static ArrayList<VideoPoster> getCategoryRecommendItemList(RecommendMainFragment fragment) {
        return fragment.categoryRecommendItemList;
    }

    static ArrayList<VideoPoster> getLatestPosterList(RecommendMainFragment fragment) {
        return fragment.latestPosterList;
    }

    static HorizontalRowView getCategoryRecommendRowLayout(RecommendMainFragment fragment) {
        return fragment.categoryRecommendRowLayout;
    }

    static HorizontalRowView getHistoryRowLayout(RecommendMainFragment fragment) {
        return fragment.historyRowLayout;
    }

    static HorizontalRowView getLatestRowLayout(RecommendMainFragment fragment) {
        return fragment.latestRowLayout;
    }

    static HorizontalRowView getMostViewRowLayout(RecommendMainFragment fragment) {
        return fragment.mostViewRowLayout;
    }

    static HorizontalRowView getRecommendByActorRowLayout(RecommendMainFragment fragment) {
        return fragment.recommendByActorRowLayout;
    }

    static HorizontalRowView getSpecialRecommendRowLayout(RecommendMainFragment fragment) {
        return fragment.specialRecommendRowLayout;
    }

    static Handler getUIHandler(RecommendMainFragment fragment) {
        return fragment.mUIHandler;
    }

    static View.OnClickListener invokeMoreListIntent(RecommendMainFragment fragment, String title, int listType, int rowType, int imageType) {
        return fragment.moreListIntent(title, listType, rowType, imageType);
    }

    static void invokeRecordApiStatus(RecommendMainFragment fragment, int api) {
        fragment.recordApiStatus(api);
    }

    VideoContent getCurrentContent() {
        return mVideoContent;
    }

    void showPackageList(ArrayList<PPVPackage> ppvPackageList, String ppvCode, int redeemFrom) {
        goPackageListFlow(ppvPackageList, ppvCode, redeemFrom);
    }

    ArrayList<ReviewItem> getReviewList() {
        return reviewItemList;
    }

    HorizontalRowView getReviewAdapter() {
        return movieReviewRow;
    }

    ArrayList<VideoPoster> getFourKList() {
        return fourKCounterItemList;
    }

    HorizontalRowView getFourKAdapter() {
        return fourKCounterLayout;
    }

    ArrayList<VideoPoster> getComingSoonList() {
        return comingSoonPosterList;
    }

    HorizontalRowView getComingSoonAdapter() {
        return comingSoonRowLayout;
    }

    Handler getHandler() {
        return mUIHandler;
    }

    void removeLoadingFlag(int api) {
        recordApiStatus(api);
    }

    /**
     * Play request callback for a single title. The fragment and the media to resume are captured for
     * the nested listeners.
     */
    static class ContinuePlayIntent extends PlayVideoIntent {
        public final RecommendMainFragment fragment;
        public final MediaInfo playMediaInfo;

        public ContinuePlayIntent(RecommendMainFragment fragment, boolean isContinuePlay, boolean isCheckContinuePlay, Context context, MediaInfo mediaInfo, boolean isStopDownload, MediaInfo playMediaInfo) {
            super(isContinuePlay, isCheckContinuePlay, context, mediaInfo, isStopDownload);
            this.fragment = fragment;
            this.playMediaInfo = playMediaInfo;
        }

        @Override
        public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> arrayList, int i) {
        }

        @Override
        public void onUpdateMediaTokenSuccess(MediaInfo mediaInfo) {
        }

        @Override
        public void remindContinueDialog() {
        }

        @Override
        public void onLocalVideoPlay(Intent intent) {
        }

        @Override
        public void onUpdateMediaTokenSuccess(Intent intent) {
            // While casting, the media goes to the cast device instead of the local player, and the
            // queue push below is skipped.
            if (AppController.getInstance().getCastManager().isConnected()) {
                // The start index defaults to 0; an index outside the list throws from get.
                int index = intent.getIntExtra("KEY_I_START_INDEX", 0);
                MediaInfo mediaInfo = (MediaInfo) intent.getParcelableArrayListExtra("KEY_O_MEDIA_INFO").get(index);
                if (mediaInfo.isEnableChromecast()) {
                    // Position is stored in seconds; the cast call takes milliseconds, so 90 s becomes
                    // 90000.
                    AppController.getInstance().getCastManager().loadRemoteMedia(mediaInfo, mediaInfo.getVideoPositionSec() * 1000, true);
                    return;
                } else {
                    // The title is not authorised for casting. This dialog offers local playback
                    // instead, with the intent handed to its listener.
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON).setMessageText(this.fragment.getString(R.string.chrome_cast_no_authorized_play_at_local)).setPositiveButtonText(this.fragment.getString(R.string.friday_dialog_confirm)).setNegativeButtonText(this.fragment.getString(R.string.alert_cancel)).setDialogEventListener(new ContinuePlayCastListener(this, intent)).show(this.fragment.getFragmentManager(), "FDialog");
                    return;
                }
            }
            // Without an attached activity the player cannot be launched, but the current media is
            // still pushed onto the queue.
            if (this.fragment.getActivity() != null) {
                // Request code 100 lets the activity match the player's result.
                this.fragment.getActivity().startActivityForResult(intent, AppConstant.ACTIVITY_REQUEST_CODE_UI_PLAYER);
                this.fragment.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
            AppController.getInstance().getQueue().push(this.fragment.mVideoContent);
        }

        @Override
        public void onUpdateMediaTokenError(APIResponse data) {
            if (data == null) {
                return;
            }
            // 2241 asks the user to redeem a free package; 2240 lists purchasable packages; 1005 opens
            // purchase details; any other code just shows the server message.
            if (data.getCode() == 2241) {
                // The dialog takes its title and content id from the fragment's current media, not
                // from the media captured here.
                if (data.getJsonData() == null || this.fragment.mVideoContent == null) {
                    return;
                }
                JSONObject jsonData = data.getJsonData();
                String packageCode = jsonData.optString("packageCode");
                String packageName = jsonData.optString("packageName");
                String title = this.fragment.mVideoContent.getChineseName();
                int contentId = this.fragment.mVideoContent.getContentId();
                FragmentManager fragmentManager = this.fragment.getFragmentManager();
                // Checking the tag keeps repeated errors from stacking duplicate package dialogs.
                if (fragmentManager != null && fragmentManager.findFragmentByTag("FreeTVODDialog") == null) {
                    FreeTVODDialog.newInstance(title, packageName, packageCode, contentId).setEventListener(new ContinuePlayPackageListener(this)).show(this.fragment.getFragmentManager(), "FreeTVODDialog");
                }
            } else if (data.getCode() == 2240) {
                if (data.getJsonData() == null) {
                    return;
                }
                JSONArray packageList = data.getJsonData().optJSONArray("packageList");
                if (packageList == null) {
                    return;
                }
                ArrayList<PPVPackage> packages = new ArrayList<>();
                for (int i = 0; i < packageList.length(); i++) {
                    // A non-object entry gives null to PPVPackage.
                    packages.add(new PPVPackage(packageList.optJSONObject(i)));
                }
                // The last argument 2 is the redeemFrom value for a single view; the multi-view
                // path passes 3 or 4.
                this.fragment.goPackageListFlow(packages, data.getJsonData().optString("endDateTime"), 2);
            } else if (data.getCode() == 1005) {
                if (this.playMediaInfo == null) {
                    return;
                }
                if (this.fragment.getActivity() != null) {
                    JSONObject json = data.getOriginalJsonData();
                    // -1 marks that the response had no isSuspend field.
                    int suspend = -1;
                    if (json != null && json.has("isSuspend")) {
                        suspend = json.optInt("isSuspend");
                    }
                    String url = Utils.getDetailWebViewURL(this.playMediaInfo.getContentType(), this.playMediaInfo.getContentId());
                    // Without a detail URL neither the purchase screen nor the browser opens, even
                    // when in-app billing is on.
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    // With in-app billing the native purchase screen opens; otherwise the detail page
                    // opens in the in-app browser.
                    if (AppConfiguration.isGoogleIABFlag()) {
                        Intent intent = new Intent(this.fragment.getActivity(), PurchaseDetailActivity.class);
                        intent.putExtra("KEY_I_CONTENT_ID", this.playMediaInfo.getContentId());
                        intent.putExtra("KEY_I_IS_SUSPEND", suspend);
                        intent.putExtra("KEY_S_CHINESE_NAME", this.playMediaInfo.getChineseName());
                        intent.putExtra("KEY_I_IS_PLAY_LIMIT", this.playMediaInfo.getPlayLimit());
                        this.fragment.startActivity(intent);
                        return;
                    }
                    Intent browserIntent = new Intent(this.fragment.getActivity(), InnerBrowser.class);
                    browserIntent.putExtra("INNER_BROWSER_URL", url);
                    browserIntent.putExtra("INNER_BROWSER_TITLE", this.playMediaInfo.getChineseName());
                    this.fragment.getActivity().startActivity(browserIntent);
                }
            } else {
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(data.getMessage()).setPositiveButtonText(this.fragment.getString(R.string.friday_dialog_confirm)).setDialogEventListener(new ContinuePlayMessageListener(this)).show(this.fragment.getFragmentManager(), "FDialog");
            }
        }
    }

    /**
     * Same flow as CastConfirmListener: confirming stops casting, starts local playback and queues the
     * current content.
     */
    static class ContinuePlayCastListener implements FDialog.DialogEventListener {

        final ContinuePlayIntent owner;
        final Intent intent;

        ContinuePlayCastListener(ContinuePlayIntent owner, Intent intent) {
            this.owner = owner;
            this.intent = intent;
        }

        @Override
        public void onMoreActionButtonClick(FDialog dialog) {

        }

        @Override
        public void onPositiveButtonClick(FDialog dialog) {
            dialog.dismiss();
            // Casting is stopped before the local player starts so the two do not play at once.
            AppController.getInstance().getCastManager().stopCasting();
            if (this.owner.fragment.getActivity() != null) {
                this.owner.fragment.getActivity().startActivityForResult(this.intent, AppConstant.ACTIVITY_REQUEST_CODE_UI_PLAYER);
                this.owner.fragment.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
            // The content is queued even if the activity is gone and the player was not started.
            AppController.getInstance().getQueue().push(this.owner.fragment.getCurrentContent());
        }

        @Override
        public void onNegativeButtonClick(FDialog dialog) {
            dialog.dismiss();
        }

        @Override
        public void onDismiss() {

        }
    }

    static class ContinuePlayPackageListener implements FreeTVODDialog.EventListener {
        public final ContinuePlayIntent owner;

        public ContinuePlayPackageListener(ContinuePlayIntent owner) {
            this.owner = owner;
        }

        @Override
        public void onPackageBuySuccess(FreeTVODDialog dialog) {
            dialog.dismiss();
            this.owner.fragment.playVideoContinue(this.owner.playMediaInfo);
        }

        @Override
        public void onPackageBuyFail(FreeTVODDialog dialog, APIResponse data) {
            // A null response shows nothing, so the package dialog stays open.
            if (data == null) {
                return;
            }
            // The confirm listener receives the package dialog so both dialogs can be closed together.
            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(data.getMessage()).setPositiveButtonText(this.owner.fragment.getString(R.string.friday_dialog_confirm)).setDialogEventListener(new ContinuePlayBuyFailListener(this, dialog)).show(this.owner.fragment.getFragmentManager(), "FDialog");
        }
    }

    /**
     * Confirming a failed purchase message closes both this dialog and the free TVOD dialog beneath
     * it.
     */
    static class ContinuePlayBuyFailListener implements FDialog.DialogEventListener {
        final ContinuePlayPackageListener owner;
        final FreeTVODDialog dialog;

        ContinuePlayBuyFailListener(ContinuePlayPackageListener owner, FreeTVODDialog dialog) {
            this.owner = owner;
            this.dialog = dialog;
        }

        @Override
        public void onMoreActionButtonClick(FDialog dialog) {

        }

        @Override
        public void onPositiveButtonClick(FDialog dialog) {
            dialog.dismiss();
            // The stored field is the purchase dialog; the dialog parameter is the message dialog.
            this.dialog.dismiss();
        }

        @Override
        public void onNegativeButtonClick(FDialog dialog) {

        }

        @Override
        public void onDismiss() {

        }
    }

    static class ContinuePlayMessageListener implements FDialog.DialogEventListener {
        public final ContinuePlayIntent owner;

        public ContinuePlayMessageListener(ContinuePlayIntent owner) {
            this.owner = owner;
        }

        @Override
        public void onDismiss() {
        }

        @Override
        public void onPositiveButtonClick(FDialog fDialog) {
            // Closing the dialog is the only effect; playback is not retried.
            fDialog.dismiss();
        }

        @Override
        public void onNegativeButtonClick(FDialog fDialog) {
        }

        @Override
        public void onMoreActionButtonClick(FDialog fDialog) {
        }
    }

    static class MultiViewPlayIntent extends PlayMultiViewIntent {
        public final RecommendMainFragment fragment;
        public final boolean isContinue;
        public final MultiViewInfo playInfo;

        public MultiViewPlayIntent(RecommendMainFragment fragment, boolean isContinuePlay, boolean isCheckContinuePlay, Context context, MultiViewInfo multiViewInfo, MultiViewInfo playInfo, boolean isContinue) {
            super(isContinuePlay, isCheckContinuePlay, context, multiViewInfo);
            this.fragment = fragment;
            // The parent gets the first info; nested listeners use this second one.
            this.playInfo = playInfo;
            this.isContinue = isContinue;
        }

        @Override
        public void remindContinueDialog() {
        }

        @Override
        public void onUpdateMediaTokenSuccess(MultiViewInfo multiViewInfo) {
            if (AppController.getInstance().getCastManager().isConnected()) {
                // Casting sends one combined media item built from the multi-view info.
                if (multiViewInfo.isEnableChromecast()) {
                    // Seconds are converted to milliseconds for the cast call, e.g. 12 s becomes
                    // 12000.
                    AppController.getInstance().getCastManager().loadRemoteMedia(multiViewInfo.toMediaInfo(), multiViewInfo.getVideoPositionSec() * 1000, true);
                    return;
                } else {
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON).setMessageText(this.fragment.getString(R.string.chrome_cast_no_authorized_play_at_local)).setPositiveButtonText(this.fragment.getString(R.string.friday_dialog_confirm)).setNegativeButtonText(this.fragment.getString(R.string.alert_cancel)).setDialogEventListener(new MultiViewPlayCastListener(this, multiViewInfo)).show(this.fragment.getFragmentManager(), "FDialog");
                    return;
                }
            }
            // The same setup as the confirm-local listener; the steps keep the same order because the
            // configuration reads the stored info.
            multiViewInfo.setLocalVideo(false);
            this.fragment.mPlayConfig = new MultiViewPlayConfiguration();
            this.fragment.mPlayConfig.createDefaultConfig(this.fragment.getContext(), multiViewInfo);
            this.fragment.mMultiViewInfo = multiViewInfo;
            this.fragment.mPlayConfig.setMainStreamingId(RecommendMainFragment.getMultiViewInfo(this.fragment).getMainStreamingId());
            this.fragment.mPlayConfig.setMultiViewMode(RecommendMainFragment.getMultiViewInfo(this.fragment).getMultiViewMode());
            if (this.fragment.mUIHandler != null) {
                this.fragment.mUIHandler.sendEmptyMessage(UI_PLAY_MULTI_VIEW_PLAYER);
            }
        }

        @Override
        public void onUpdateMediaTokenError(APIResponse data) {
            if (data == null) {
                return;
            }
            if (data.getCode() == 2241) {
                // The package dialog uses the fragment's current media info, not the multi-view info;
                // without it nothing is shown.
                if (data.getJsonData() == null || this.fragment.mVideoContent == null) {
                    return;
                }
                JSONObject jsonData = data.getJsonData();
                String packageCode = jsonData.optString("packageCode");
                String packageName = jsonData.optString("packageName");
                String title = this.fragment.mVideoContent.getChineseName();
                int contentId = this.fragment.mVideoContent.getContentId();
                FragmentManager fragmentManager = this.fragment.getFragmentManager();
                // The tag lookup stops duplicate package dialogs when errors repeat.
                if (fragmentManager != null && fragmentManager.findFragmentByTag("FreeTVODDialog") == null) {
                    FreeTVODDialog.newInstance(title, packageName, packageCode, contentId).setEventListener(new MultiViewPlayPackageListener(this)).show(this.fragment.getFragmentManager(), "FreeTVODDialog");
                }
            } else if (data.getCode() == 2240) {
                if (data.getJsonData() == null) {
                    return;
                }
                JSONArray packageList = data.getJsonData().optJSONArray("packageList");
                if (packageList == null) {
                    return;
                }
                ArrayList<PPVPackage> packages = new ArrayList<>();
                for (int i = 0; i < packageList.length(); i++) {
                    packages.add(new PPVPackage(packageList.optJSONObject(i)));
                }
                // Continuing play sends 4 to the package flow, playing from the start sends 3.
                int redeemFrom = this.isContinue ? 4 : 3;
                String endDateTime = data.getJsonData().optString("endDateTime");
                this.fragment.goPackageListFlow(packages, endDateTime, redeemFrom);
            } else if (data.getCode() == 1005) {
                // Without an activity or info, nothing opens.
                if (this.fragment.getActivity() == null || this.playInfo == null) {
                    return;
                }
                JSONObject json = data.getOriginalJsonData();
                // -1 means the response did not say whether the account is suspended.
                int suspend = -1;
                if (json != null && json.has("isSuspend")) {
                    suspend = json.optInt("isSuspend");
                }
                String url = Utils.getDetailWebViewURL(this.playInfo.getContentType(), this.playInfo.getContentId());
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                if (AppConfiguration.isGoogleIABFlag()) {
                    // Unlike the single-view path, no play-limit extra is added.
                    Intent intent = new Intent(this.fragment.getActivity(), PurchaseDetailActivity.class);
                    intent.putExtra("KEY_I_CONTENT_ID", this.playInfo.getContentId());
                    intent.putExtra("KEY_I_IS_SUSPEND", suspend);
                    intent.putExtra("KEY_S_CHINESE_NAME", this.playInfo.getChineseName());
                    this.fragment.getActivity().startActivity(intent);
                    return;
                }
                Intent browserIntent = new Intent(this.fragment.getActivity(), InnerBrowser.class);
                browserIntent.putExtra("INNER_BROWSER_URL", url);
                browserIntent.putExtra("INNER_BROWSER_TITLE", this.playInfo.getChineseName());
                this.fragment.getActivity().startActivity(browserIntent);
            } else {
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(data.getMessage()).setPositiveButtonText(this.fragment.getString(R.string.friday_dialog_confirm)).setDialogEventListener(new MultiViewPlayMessageListener(this)).show(this.fragment.getFragmentManager(), "FDialog");
            }
        }
    }

    /**
     * Confirming "play locally" for a multi-view title that cannot be cast stops casting and sets up
     * local multi-view playback.
     */
    static class MultiViewPlayCastListener implements FDialog.DialogEventListener {
        public final MultiViewPlayIntent owner;
        public final MultiViewInfo multiViewInfo;

        public MultiViewPlayCastListener(MultiViewPlayIntent owner, MultiViewInfo multiViewInfo) {
            this.owner = owner;
            this.multiViewInfo = multiViewInfo;
        }

        @Override
        public void onPositiveButtonClick(FDialog dialog) {
            dialog.dismiss();
            // Casting is stopped first so the stream does not play on both devices.
            AppController.getInstance().getCastManager().stopCasting();
            this.multiViewInfo.setLocalVideo(false);
            // A fresh configuration is built each time so old stream choices do not carry over.
            this.owner.fragment.mPlayConfig = new MultiViewPlayConfiguration();
            this.owner.fragment.mPlayConfig.createDefaultConfig(this.owner.fragment.getContext(), this.multiViewInfo);
            // The info must be stored before the next two lines, which read it back from the fragment.
            this.owner.fragment.mMultiViewInfo = this.multiViewInfo;
            this.owner.fragment.mPlayConfig.setMainStreamingId(RecommendMainFragment.getMultiViewInfo(this.owner.fragment).getMainStreamingId());
            this.owner.fragment.mPlayConfig.setMultiViewMode(RecommendMainFragment.getMultiViewInfo(this.owner.fragment).getMultiViewMode());
            if (this.owner.fragment.mUIHandler != null) {
                // Message 14 is sent through the handler to start playback; with no handler nothing
                // plays.
                this.owner.fragment.mUIHandler.sendEmptyMessage(UI_PLAY_MULTI_VIEW_PLAYER);
            }
        }

        @Override
        public void onNegativeButtonClick(FDialog dialog) {
            dialog.dismiss();
        }

        @Override
        public void onDismiss() {
        }

        @Override
        public void onMoreActionButtonClick(FDialog fDialog) {
        }
    }

    static class MultiViewPlayPackageListener implements FreeTVODDialog.EventListener {
        public final MultiViewPlayIntent owner;

        public MultiViewPlayPackageListener(MultiViewPlayIntent owner) {
            this.owner = owner;
        }

        @Override
        public void onPackageBuySuccess(FreeTVODDialog dialog) {
            dialog.dismiss();
            // false is passed as the second argument after the purchase.
            this.owner.fragment.playVideoFromUserProgress(this.owner.playInfo, false);
        }

        @Override
        public void onPackageBuyFail(FreeTVODDialog dialog, APIResponse data) {
            // A null response leaves the package dialog open with no message.
            if (data == null) {
                return;
            }
            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(data.getMessage()).setPositiveButtonText(this.owner.fragment.getString(R.string.friday_dialog_confirm)).setDialogEventListener(new MultiViewPlayBuyFailListener(this, dialog)).show(this.owner.fragment.getFragmentManager(), "FDialog");
        }
    }

    /**
     * Confirming the purchase-failure message closes both it and the package dialog under it.
     */
    static class MultiViewPlayBuyFailListener implements FDialog.DialogEventListener {
        public final FreeTVODDialog freeTvodDialog;
        public final MultiViewPlayPackageListener owner;

        public MultiViewPlayBuyFailListener(MultiViewPlayPackageListener owner, FreeTVODDialog freeTvodDialog) {
            this.owner = owner;
            this.freeTvodDialog = freeTvodDialog;
        }

        @Override
        public void onPositiveButtonClick(FDialog dialog) {
            dialog.dismiss();
            // The package dialog is dismissed only after the user sees the failure reason.
            this.freeTvodDialog.dismiss();
        }

        @Override
        public void onNegativeButtonClick(FDialog fDialog) {
        }

        @Override
        public void onDismiss() {
        }

        @Override
        public void onMoreActionButtonClick(FDialog fDialog) {
        }
    }

    static class MultiViewPlayMessageListener implements FDialog.DialogEventListener {
        public final MultiViewPlayIntent owner;

        public MultiViewPlayMessageListener(MultiViewPlayIntent owner) {
            this.owner = owner;
        }

        @Override
        public void onDismiss() {
        }

        @Override
        public void onPositiveButtonClick(FDialog dialog) {
            // The only effect is closing the dialog.
            dialog.dismiss();
        }

        @Override
        public void onNegativeButtonClick(FDialog fDialog) {
        }

        @Override
        public void onMoreActionButtonClick(FDialog fDialog) {
        }
    }

    /**
     * Listener for the choice between the downloaded copy and streaming for one title.
     */
    static class DownloadChoiceListener implements FDialog.DialogEventListener {
        public final RecommendMainFragment fragment;
        public final MediaInfo mediaInfo;

        public DownloadChoiceListener(RecommendMainFragment fragment, MediaInfo mediaInfo) {
            this.fragment = fragment;
            this.mediaInfo = mediaInfo;
        }

        @Override
        public void onPositiveButtonClick(FDialog dialog) {
            // The flag must be set before playVideo so the chosen source is used.
            this.fragment.isStopDownload = false;
            dialog.dismiss();
            this.fragment.playVideo(true, this.mediaInfo);
        }

        @Override
        public void onNegativeButtonClick(FDialog dialog) {
            // Streaming is chosen; playback waits until the reminder dialog is dismissed.
            this.fragment.isStopDownload = true;
            dialog.dismiss();
            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(this.fragment.getString(R.string.download_play_streaming_reminding_text)).setPositiveButtonText(this.fragment.getString(R.string.friday_dialog_confirm)).setDialogEventListener(new DownloadChoiceReminderListener(this)).show(this.fragment.getFragmentManager(), "FDialog");
        }

        @Override
        public void onDismiss() {
        }

        @Override
        public void onMoreActionButtonClick(FDialog fDialog) {
        }
    }

    static class DownloadChoiceReminderListener implements FDialog.DialogEventListener {
        public final DownloadChoiceListener owner;

        public DownloadChoiceReminderListener(DownloadChoiceListener owner) {
            this.owner = owner;
        }

        @Override
        public void onPositiveButtonClick(FDialog dialog) {
            dialog.dismiss();
        }

        @Override
        public void onNegativeButtonClick(FDialog dialog) {
        }

        @Override
        public void onDismiss() {
            // playVideo is called with true to go on with streaming after the reminder.
            this.owner.fragment.playVideo(true, this.owner.mediaInfo);
        }

        @Override
        public void onMoreActionButtonClick(FDialog dialog) {
        }
    }

    static class MultiViewDownloadChoiceListener implements FDialog.DialogEventListener {
        public final RecommendMainFragment fragment;
        public final boolean checkReminding;
        public final MultiViewInfo multiViewInfo;

        public MultiViewDownloadChoiceListener(RecommendMainFragment fragment, boolean checkReminding, MultiViewInfo multiViewInfo) {
            this.fragment = fragment;
            this.checkReminding = checkReminding;
            this.multiViewInfo = multiViewInfo;
        }

        @Override
        public void onPositiveButtonClick(FDialog dialog) {
            // Set before playVideo so the player uses the local copy.
            this.fragment.isStopDownload = false;
            dialog.dismiss();
            this.fragment.playVideo(this.checkReminding, this.multiViewInfo);
        }

        @Override
        public void onNegativeButtonClick(FDialog dialog) {
            // Streaming is chosen; playback waits until the reminder dialog below is dismissed.
            this.fragment.isStopDownload = true;
            dialog.dismiss();
            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(this.fragment.getString(R.string.download_play_streaming_reminding_text)).setPositiveButtonText(this.fragment.getString(R.string.friday_dialog_confirm)).setDialogEventListener(new MultiViewDownloadChoiceReminderListener(this)).show(this.fragment.getFragmentManager(), "FDialog");
        }

        @Override
        public void onDismiss() {
        }

        @Override
        public void onMoreActionButtonClick(FDialog fDialog) {
        }
    }

    static class MultiViewDownloadChoiceReminderListener implements FDialog.DialogEventListener {
        public final MultiViewDownloadChoiceListener owner;

        public MultiViewDownloadChoiceReminderListener(MultiViewDownloadChoiceListener owner) {
            this.owner = owner;
        }

        @Override
        public void onPositiveButtonClick(FDialog dialog) {
            dialog.dismiss();
        }

        @Override
        public void onNegativeButtonClick(FDialog dialog) {
        }

        @Override
        public void onDismiss() {
            // Starting here rather than on confirm means closing the reminder by any means still
            // plays.
            this.owner.fragment.playVideo(this.owner.checkReminding, this.owner.multiViewInfo);
        }

        @Override
        public void onMoreActionButtonClick(FDialog dialog) {
        }
    }
}
