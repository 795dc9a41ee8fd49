package net.drarevex.fetvod.recommendation;

import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.fridayinterface.MultiViewPlayConfiguration;
import net.drarevex.fetvod.object.RecommendPoster;
import net.drarevex.fetvod.object.ReviewItem;
import net.drarevex.fetvod.object.SpecialEventIndexInfo;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.e2etracking.E2EModelMetadata;
import net.drarevex.fetvod.tool.intent.MoreListActivityIntent;
import net.drarevex.fetvod.ui.CircleIndicator;
import net.drarevex.fetvod.ui.FScrollView;
import net.drarevex.fetvod.ui.InfiniteViewPager;
import net.drarevex.fetvod.ui.cloudText.CloudTextLayout;
import net.drarevex.fetvod.ui.horizontalRowView.HorizontalRowView;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.player.EventPlayer;
import org.json.JSONObject;

/**
 * Fragment for the recommendation main page. It holds the page's rows (latest, coming soon, most
 * viewed, history, actor and category recommends, 4K counter, reviews, cabinets, word cloud), the
 * banner pager, the ad views and an event player. Nested and anonymous classes reach its private
 * state through the static access, assign and call helpers below. This keeps every field and
 * method private while callbacks defined elsewhere can still read and update it.
 */
public class RecommendMainFragment extends Fragment {
    public int selectedPosition;
    private ArrayList<VideoPoster> actorRecommendItemList;
    private LinearLayout cabinetLayout;
    private ArrayList<HorizontalRowView> cabinetRowLayoutList;
    private ArrayList<VideoPoster> categoryRecommendItemList;
    private HorizontalRowView categoryRecommendRowLayout;
    private CircleIndicator circleIndicator;
    private ArrayList<VideoPoster> comingSoonPosterList;
    private HorizontalRowView comingSoonRowLayout;
    private EventPlayer eventPlayer;
    private LinearLayout fixedCabinetLayout;
    private ArrayList<HorizontalRowView> fixedCabinetRowLayoutList;
    private ArrayList<VideoPoster> fourKCounterItemList;
    private HorizontalRowView fourKCounterLayout;
    private HorizontalRowView historyRowLayout;
    private ArrayList<VideoPoster> latestPosterList;
    private HorizontalRowView latestRowLayout;
    /**
     * The count, image type and title of the 4K counter row are set together through their assign
     * helpers. Readers get all three back through the matching access helpers.
     */
    private int m4KCounterCount;
    private int m4KCounterImageType;
    private String m4KCounterTitle;
    private int mActorRecommendCount;
    private AdView mAdViewBottom;
    private LinearLayout mAdViewLayoutTop;
    private AdView mAdViewTop;
    private int mCategoryRecommendCount;
    private int mComingSoonCount;
    // for event player listener
    private EventPlayer.EventPlayerListener mEventPlayerListener;
    private MediaInfo mMediaInfo;
    private E2EModelMetadata mModelMetadata;
    private MultiViewPlayConfiguration mPlayConfig;
    private String mRecommendId;
    private int mReviewCount;
    private VideoContent mVideoContent;
    private HorizontalRowView mostViewRowLayout;
    private HorizontalRowView movieReviewRow;
    private HorizontalRowView recommendByActorRowLayout;
    private ArrayList<RecommendPoster> recommendPosterList;
    private HorizontalRowView recommendRowLayout;
    private InfiniteViewPager recommendViewPager;
    private ArrayList<ReviewItem> reviewItemList;
    private FScrollView scrollViewLayout;
    private SpecialEventIndexInfo specialEventIndexInfo;
    private HorizontalRowView specialRecommendRowLayout;
    private ConstraintLayout viewpagerMainLayout;
    private CloudTextLayout wordCloudRowLayout;
    /**
     * The loading flags split the page load into a first and a second stage. Outside code reads
     * and flips them only through the helpers below, so a reset must go through the assign helpers
     * too.
     */
    private boolean isFirstLoading = false;
    private boolean isSecondlyLoading = false;
    private boolean isStopDownload = false;
    // for detect if is on attach
    private boolean isOnAttach = false;
    /**
     * Poster lists keyed by an int. SparseArray gives null for a key that was never put, so a
     * reader has to handle a missing list.
     */
    public SparseArray<ArrayList<VideoPoster>> posterListArray = new SparseArray<>();
    private boolean isPlayerTouched = false;
    /**
     * These raw lists collect entries for the recommend, category recommend and actor recommend
     * rows. They are created empty here and never reassigned in this class, so the access helpers
     * never return null for them.
     */
    private ArrayList mLogRecommendList = new ArrayList<>();
    private ArrayList mLogCategoryRecommendList = new ArrayList<>();
    private ArrayList mLogActorRecommendList = new ArrayList<>();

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
        new APIManager(getContext(), 1, "specialEvent/index", new APIParams().setSpecialEventIndexParams()) {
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
                            RecommendMainFragment.accessUIHandler(RecommendMainFragment.this).sendEmptyMessage(11);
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
                    int type = rowType;
                    // special and category recommend rows report their fixed row titles
                    String s = 5 == type ? RecommendMainFragment.this.getString(R.string.row_title_special_recommend)
                            : 12 == type ? RecommendMainFragment.this.getString(R.string.row_title_category_recommend) : title;
                    AppController.getInstance().getFirebaseAnalytics().clickRecommendList(s);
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
}
