/*
 * Builds a ranking page that first shows placeholder poster rows and then one horizontal poster
 * row per ranking group from the "ranking/list" API, with up to two banner ads placed between the
 * rows. getRankData hands the JSON to processRankingListApiResponse, which parses it on a worker
 * thread and posts the groups back to the main thread. The UI_UPDATE_RANKING_HORIZONTAL_VIEW
 * message then rebuilds rankingLayout from mRankingGroupList. isCache marks a finished, non-empty
 * build so later visibility changes skip the request, and pull-to-refresh clears it. Each AdView
 * carries a Boolean tag, TRUE when created and FALSE after a failed load, which decides whether it
 * is placed or shown.
 */
package net.drarevex.fetvod.ranking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.MainActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.RankingGroup;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.tool.AdBannerFactory;
import net.drarevex.fetvod.tool.intent.DetailActivityIntent;
import net.drarevex.fetvod.tool.intent.MoreListActivityIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.FScrollView;
import net.drarevex.fetvod.ui.horizontalRowView.HorizontalRowView;
import net.drarevex.fetvod.ui.horizontalRowView.Listener.AdapterOnItemClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment holding the ranking rows and banners; its flags isViewCreated, isOnAttach and isCache
 * gate when data is fetched and when views are touched.
 */
public class RankingMainFragment extends Fragment {

    public static final String TAG = "RankingFragment";

    /**排行榜頁排布專用*/
    public static final int MAX_POSTER_COUNT = 15;

    /**
     * Set only at the end of onCreateView, so setUserVisibleHint does not start a fetch before
     * rankingLayout exists.
     */
    private boolean isViewCreated = false;
    /**
     * True once the handler has built rows from data; createLayoutWithData skips the API call
     * while it holds. onCreateView and onRefresh reset it to force a new request.
     */
    private boolean isCache=false;
    /**
     * True between onAttach and onDetach; while false the update message is re-queued every 1000
     * ms instead of touching views.
     */
    private boolean isOnAttach=false;
    public FScrollView scrollView;
    public View rootView;
    /**
     * Pixel left margin read from resources in onCreateView and passed to every row's init,
     * placeholder and data rows alike.
     */
    public int rowMarginLeft;

    /**
     * Stays null when the user is a paying member, because setAdView1 is not called then; every
     * use checks for null.
     */
    private AdView mAdView1;
    private static final String ADS_BANNER_ID_1= "YOUR_ADMOB_BANNER_UNIT_ID_1";
    private static final int AD_1=1;

    private AdView mAdView2;
    private static final String ADS_BANNER_ID_2= "YOUR_ADMOB_BANNER_UNIT_ID_2";
    private static final int AD_2=2;

    /**
     * Selects both banners at once in showBannerLayout and hideBannerLayout.
     */
    private static final int AD_ALL=-1;

    private SwipeRefreshLayout swipeRefreshLayout;

    public LinearLayout rankingLayout;

    /**
     * Data rows in creation order, kept so their scroll listeners can be removed before a rebuild
     * and in onDestroy; placeholder rows are never added here.
     */
    private ArrayList<HorizontalRowView> mHorizontalRowViewList;

    private static final int UI_UPDATE_RANKING_HORIZONTAL_VIEW = 0;
    /**
     * Placeholder sizes used by createDefaultLayout: 2 rows of 15 empty posters each.
     */
    private static final int DEFAULT_EMPTY_POSTER_COUNT = 15;
    private static final int DEFAULT_EMPTY_ROW_COUNT = 2;

    /**完整排行榜資料*/
    private ArrayList<RankingGroup> mRankingGroupList = new ArrayList<RankingGroup>();

    public RankingMainFragment() {
    }

    public void setData(Bundle bundle) {

    }

    /**
     * Bound to the thread that creates the fragment, which runs handleMessage and every runnable
     * posted here. Set to null in onDestroy, which is how worker-thread code can tell the fragment
     * is gone.
     */
    @SuppressLint("HandlerLeak")
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            msg.getData();

            //更新畫面
            switch (msg.what) {
                case UI_UPDATE_RANKING_HORIZONTAL_VIEW:
                    // Views are only rebuilt while attached; a message arriving after onDetach
                    // keeps re-posting itself until the fragment attaches again or onDestroy
                    // clears the queue.
                    if (!isOnAttach) {
                        this.sendEmptyMessageDelayed(UI_UPDATE_RANKING_HORIZONTAL_VIEW, 1000);
                    } else {
                        // Empty list is the error state used by every failure path: rows and
                        // placeholders are removed and only banner 1 is shown, at the top.
                        if (mRankingGroupList == null || mRankingGroupList.size() == 0) {
                            rankingLayout.removeAllViews();
                            addAdView(mAdView1, 0);
                            rankingLayout.setVisibility(View.VISIBLE);
                            return;
                        }

                        //去除預設的空白element
                        rankingLayout.removeAllViews();

                        int horizontalViewCount = mRankingGroupList.size();
                        int ad1Position,ad2Position;
                        // Ad slots by row count: 1 or 2 rows put ad 1 after the last row and skip
                        // ad 2; 3 rows put ad 1 after row 2 and ad 2 after row 3; 4 or more put ad
                        // 1 after row 2 and ad 2 after row 4.
                        if(horizontalViewCount<=2){
                            ad1Position=horizontalViewCount;
                            ad2Position=-1;
                        }else if(horizontalViewCount<4){
                            ad1Position=2;
                            ad2Position=horizontalViewCount;
                        }else{
                            ad1Position=2;
                            ad2Position=4;
                        }

                        //動態產生排行資訊的HorizontalRowView與Adview
                        int i;
                        // Rows are appended in list order, so child i is the row for
                        // mRankingGroupList.get(i) until ads are inserted by index afterwards.
                        for (i = 0; i < horizontalViewCount; i++) {
                            RankingGroup rankingGroupElement = mRankingGroupList.get(i);
                            //新增排行資訊的HorizontalRowView
                            createHorizontalView(rankingGroupElement,i);
                        }
                        // Ad 1 is inserted first, which shifts the later rows down by one. So ad
                        // 2's child index gets +1 when ad 1 was placed. For example, with 5 rows ad
                        // 1 lands at child 2 and ad 2 at child 5, which is right after the fourth row.
                        if(ad1Position!=-1) {
                            addAdView(mAdView1, ad1Position);
                            if(ad2Position!=-1){
                                // When ad 1's tag is FALSE, addAdView skips it, indexOfChild
                                // returns -1 and ad 2 uses its unshifted position.
                                addAdView(mAdView2, ad2Position + (rankingLayout.indexOfChild(mAdView1) != -1 ? 1 : 0));
                            }
                        }
                        if(horizontalViewCount>0) {
                            // Reached only with at least one row, since the empty case returned
                            // earlier; from here visibility changes reuse these rows.
                            isCache = true;
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        isOnAttach=true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        if (mUIHandler != null) {
            mUIHandler.removeCallbacksAndMessages(null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, wires pull-to-refresh, creates banners when the user gets ads, then
        // shows placeholder rows, which also starts the fetch if the page is visible.
        rootView = inflater.inflate(R.layout.ranking_main, container, false);
        scrollView=rootView.findViewById(R.id.scrollViewLayout);
        rankingLayout = rootView.findViewById(R.id.ranking_layout);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.action_bar_text_ffffff));
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.tag_blue));
        // A refresh rebuilds placeholders, which refetches when visible because isCache is false,
        // and re-shows banners. The spinner is stopped after a fixed 2000 ms whether or not the
        // request has finished.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                isCache=false;
                createDefaultLayout();
                showBanner();
                mUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        rowMarginLeft = getResources().getDimensionPixelSize(R.dimen.ranking_page_row_marginLeft);
        // Banners are created for non-members and for members who are not paying users; paying
        // members get neither AdView.
        if(AppConfiguration.isMember()) {
            if(!AppConfiguration.isPayUser()) {
                setAdView1();
                setAdView2();
            }
        }else{
            setAdView1();
            setAdView2();
        }
        // The new view holds only placeholders, so any earlier cache is no longer reflected on
        // screen.
        isCache=false;
        createDefaultLayout();
        isViewCreated=true;
        setScrollViewListener();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**建立預設空白的排行榜*/
    public void createDefaultLayout() {
        if (rankingLayout == null) {
            return;
        }
        rankingLayout.removeAllViews();
        int i;
        int j;
        for (i = 0; i < DEFAULT_EMPTY_ROW_COUNT; i++) {
            HorizontalRowView horizontalRowView = new HorizontalRowView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            horizontalRowView.setLayoutParams(params);
            ArrayList<VideoPoster> posterList = new ArrayList<VideoPoster>();
            for (j = 0; j < DEFAULT_EMPTY_POSTER_COUNT; j++) {
                VideoPoster element = new VideoPoster((JSONObject) null);
                posterList.add(element);
            }

            // The same 5 is passed to init for data rows in createHorizontalView.
            horizontalRowView.init(5, rowMarginLeft, posterList);

            rankingLayout.addView(horizontalRowView);
        }
        if(getUserVisibleHint()){
            createLayoutWithData();
        }
    }

    /**建立排行榜資訊排布*/
    public void createLayoutWithData(){
        if(!isCache) {
            getRankData();
        }
    }

    /**建立HorizontalView*/
    private void createHorizontalView(RankingGroup rankingGroup,int index) {
        if (rankingGroup == null) {
            return;
        }

        if (rankingLayout == null) {
            return;
        }

        if (mHorizontalRowViewList == null) {
            mHorizontalRowViewList = new ArrayList<>();
        } else if (index == 0) {
            removeRecycleOnScrollListener();
            mHorizontalRowViewList.clear();
        }

        final String rankingName = rankingGroup.getRankingName();
        final int rankingId = rankingGroup.getRankingId();

        HorizontalRowView horizontalRowView = new HorizontalRowView(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        horizontalRowView.setLayoutParams(params);

        ArrayList<VideoPoster> posterList = rankingGroup.getVideoPosterList();

        horizontalRowView.init(5, rowMarginLeft, posterList);
        horizontalRowView.setTitle(rankingName, "");
        // The row index is what the item-click callback later receives to look up the group in
        // mRankingGroupList.
        horizontalRowView.setIndex(index);
        horizontalRowView.setMoreButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() != null) {
                    // Opens the full list for this ranking by its name and id and logs the click
                    // to analytics when the instance exists.
                    new MoreListActivityIntent(rankingName, rankingId, 4, 6).setFirebaseEvent(2).go(getContext());
                    //firebase紀錄 - 從頁面小列表進入更多列表
                    if(AppController.getInstance().getFirebaseAnalytics()!=null) {
                        AppController.getInstance().getFirebaseAnalytics().clickChartList(rankingName);
                    }
                }
            }
        },index+1);//row的index要從1開始
        // Item clicks resolve the poster through mRankingGroupList, not through the row's own
        // list, so the row index and poster index must still match the current data.
        horizontalRowView.setOnViewItemClickListener(new AdapterOnItemClickListener() {
            @Override
            public void onItemClick(int horizontalRowViewIndex, int posterViewIndex) {
                if (mRankingGroupList == null) {
                    return;
                }

                int rankingCount = mRankingGroupList.size();
                if (rankingCount == 0) {
                    return;
                }

                // Works because rows are created from this same list in order with setIndex(i); a
                // list replaced after the rows were built could make the indexes point elsewhere.
                RankingGroup rankingGroupTarget = mRankingGroupList.get(horizontalRowViewIndex);

                ArrayList<VideoPoster> videoPosterList = rankingGroupTarget.getVideoPosterList();
                if (videoPosterList == null || videoPosterList.size() == 0) {
                    return;
                }

                VideoPoster videoPosterTarget = videoPosterList.get(posterViewIndex);

                int contentId = videoPosterTarget.getContentId();
                int contentType = videoPosterTarget.getContentType();
                String contentName = videoPosterTarget.getChineseName();

                if (getContext() != null) {
                    // Opens the detail page with the poster's name, id and type, then records the
                    // click under this row's ranking name.
                    new DetailActivityIntent(contentName, contentId, contentType).go(getContext());
                }

                //firebase紀錄
                if(AppController.getInstance().getFirebaseAnalytics()!=null) {
                    AppController.getInstance().getFirebaseAnalytics().clickChartList(rankingName);
                }
            }

            @Override
            public void onPartiallyLoading() {
            }
        });

        rankingLayout.addView(horizontalRowView);
        mHorizontalRowViewList.add(horizontalRowView);
    }

    /**發送取得排行榜資料之API*/
    private void getRankData() {
        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "ranking/list", new APIParams().setRankingListParam()) {

            @Override
            public void onError(APIResponse response) {
                // Clearing before the update makes the handler take its empty branch instead of
                // rebuilding old rows.
                if (mRankingGroupList != null) {
                    mRankingGroupList.clear();
                }

                if (mUIHandler != null) {
                    mUIHandler.sendEmptyMessage(UI_UPDATE_RANKING_HORIZONTAL_VIEW);
                }

                String errorMsg = response.getMessage();
                Log.e(TAG, "API(ranking/list)Response failure : " + errorMsg);
            }

            @Override
            public void onSuccess(APIResponse response) {
                try {
                    // Each check throws so that a missing response, missing JSON or missing key
                    // all reach the same catch, which shows the empty state.
                    if (response == null) {
                        throw new Exception("Response is null.");
                    }

                    JSONObject jsonObject = response.getJsonData();

                    if (jsonObject == null) {
                        throw new Exception("Json Object is null.");
                    }

                    if (!jsonObject.has("rankingList")) {
                        throw new Exception("Can't found Json Object key(rankingList).");
                    }

                    // Parsing continues on a worker thread; isCache stays false until the handler
                    // has actually built rows.
                    processRankingListApiResponse(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mRankingGroupList != null) {
                        mRankingGroupList.clear();
                    }

                    if (mUIHandler != null) {
                        mUIHandler.sendEmptyMessage(UI_UPDATE_RANKING_HORIZONTAL_VIEW);
                    }
                    Log.e(TAG, "process API(ranking/list) response occur a exception. Exception  = " + e.toString());
                }
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Parses "rankingList" off the main thread and hands the result back through mUIHandler. Only
     * JSONObject entries become groups and others are skipped, so an array of object, string,
     * object yields 2 groups shown as rows 0 and 1. An empty array is treated as an error.
     */
    private void processRankingListApiResponse(JSONObject jsonObject) {
        //使用新執行緒處理
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray rankingListArray = jsonObject.getJSONArray("rankingList");
                    int rankingListCount = rankingListArray.length();
                    if (rankingListCount == 0) {
                        throw new JSONException("Response data length is zero.");
                    }

                    final ArrayList<RankingGroup> rankingGroups = new ArrayList<RankingGroup>();
                    int i;
                    for (i = 0; i < rankingListCount; i++) {
                        if (rankingListArray.get(i) != null && rankingListArray.get(i) instanceof JSONObject) {
                            JSONObject rankingObject = (JSONObject) rankingListArray.get(i);
                            RankingGroup box = new RankingGroup(rankingObject);
                            rankingGroups.add(box);
                        }
                    }

                    // mUIHandler is null after onDestroy; the throw routes into the catch, which
                    // then also finds it null and only logs.
                    if (mUIHandler == null) {
                        throw new JSONException("UI Handler is null.");
                    } else {
                        //將RankingList的元素放置在HorizontalView上
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Clear and addAll run back to back in one runnable, so the update
                                // message that follows always sees the complete new set.
                                mRankingGroupList.clear();
                                mRankingGroupList.addAll(rankingGroups);
                                if (mUIHandler != null) {
                                    mUIHandler.sendEmptyMessage(UI_UPDATE_RANKING_HORIZONTAL_VIEW);
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Failure is reported the same way as an API error: clear the list on the
                    // handler's thread, then send the update that shows the empty state.
                    if (mUIHandler != null) {
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mRankingGroupList != null) {
                                    mRankingGroupList.clear();
                                }
                                if (mUIHandler != null) {
                                    mUIHandler.sendEmptyMessage(UI_UPDATE_RANKING_HORIZONTAL_VIEW);
                                }
                            }
                        });
                    }
                    Log.e(TAG, "process API(ranking/list) response occur a exception. Exception  = " + e.toString());
                }
            }

        }).start();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mUIHandler != null) {
            mUIHandler.removeCallbacksAndMessages(null);
        }
        mUIHandler = null;

        //註銷RecycleView的OnScrollListener
        removeRecycleOnScrollListener();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isOnAttach=false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if(isViewCreated){
                createLayoutWithData();
            }
            showBanner();
        }else{
            hideBanner();
        }
    }

    /**
     * Detaches the scroll listener of every tracked data row; null entries are skipped and an
     * empty or null list does nothing.
     */
    private void removeRecycleOnScrollListener() {
        if (mHorizontalRowViewList == null) {
            return;
        }

        int length = mHorizontalRowViewList.size();
        int i;
        for (i = 0; i < length; i++) {
            HorizontalRowView horizontalRowView = mHorizontalRowViewList.get(i);
            if (horizontalRowView != null) {
                horizontalRowView.removeOnScrollListener();
            }
        }
    }

    /**
     * Places a banner at a child index only when its tag is TRUE, adding a 10 dp bottom margin.
     */
    private void addAdView(AdView ad,int index){
        if(ad==null)return;
        boolean isAddView=(Boolean)ad.getTag();
        if(isAddView) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, Utils.dpToPx(getContext(), 10));
            ad.setLayoutParams(params);
            // Removing first lets the same AdView be placed again on each rebuild, since Android
            // refuses to add a view that already has a parent.
            rankingLayout.removeView(ad);
            rankingLayout.addView(ad, index);
        }
    }

    /**
     * Creates banner 1 with tag TRUE and starts loading; a failed load flips the tag to FALSE.
     * After 5000 ms the tag decides whether the banner is shown and resumed or hidden and paused.
     * Does nothing when there is no context, leaving mAdView1 as it was.
     */
    private void setAdView1(){
        if(getContext()==null)return;
        mAdView1= AdBannerFactory.createAdView(getContext(), ADS_BANNER_ID_1, AdSize.BANNER, new AdListener() {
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
                mAdView1.setTag(Boolean.FALSE);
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
        mAdView1.setTag(Boolean.TRUE);

        AdBannerFactory.loadAd(mAdView1);

        Handler handler=new Handler(Looper.getMainLooper());
        // The delayed check runs on the main looper, separate from mUIHandler, so onDestroy's
        // queue clearing does not cancel it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mAdView1==null) return;
                boolean isAddView=(Boolean)mAdView1.getTag();
                if(isAddView) {
                    showBannerLayout(AD_1);
                }else{
                    hideBannerLayout(AD_1);
                }
            }
        },5000);
    }

    /**
     * Same flow as setAdView1 for banner 2: tag TRUE on creation, FALSE on load failure, and a
     * 5000 ms check that shows or hides it.
     */
    private void setAdView2(){
        if(getContext()==null)return;
        mAdView2= AdBannerFactory.createAdView(getContext(),ADS_BANNER_ID_2, AdSize.BANNER, new AdListener() {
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
                mAdView2.setTag(Boolean.FALSE);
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
        mAdView2.setTag(Boolean.TRUE);

        AdBannerFactory.loadAd(mAdView2);

        Handler handler=new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mAdView2==null) return;
                boolean isAddView=(Boolean)mAdView2.getTag();
                if(isAddView) {
                    showBannerLayout(AD_2);
                }else{
                    hideBannerLayout(AD_2);
                }
            }
        },5000);
    }

    /**
     * Each banner that exists and has not failed is resumed and shown. A missing or failed one is
     * rebuilt: the layout is cleared, a new AdView with tag TRUE is created and shown, and an
     * update message rebuilds the rows so the new banner gets placed. For example, if ad 1 failed
     * earlier, rows vanish until the handler redraws them from mRankingGroupList.
     */
    private void updateAdView(){
        boolean isUpdate=false;
        if(mAdView1!=null && (Boolean)mAdView1.getTag()){
            showBannerLayout(AD_1);
        }else if(rankingLayout!=null && mUIHandler!=null){
            // Clearing drops both rows and the old AdView, so the stale failed view is not left in
            // the layout next to the new one.
            rankingLayout.removeAllViews();
            setAdView1();
            showBannerLayout(AD_1);
            isUpdate=true;
        }
        if(mAdView2!=null && (Boolean)mAdView2.getTag()){
            showBannerLayout(AD_2);
        }else if(rankingLayout!=null && mUIHandler!=null){
            rankingLayout.removeAllViews();
            setAdView2();
            showBannerLayout(AD_2);
            isUpdate=true;
        }
        // One update is sent even when both banners were rebuilt, and only while the handler still
        // exists.
        if(isUpdate && mUIHandler!=null){
            mUIHandler.sendEmptyMessage(UI_UPDATE_RANKING_HORIZONTAL_VIEW);
        }
    }

    private void hideBanner(){
        hideBannerLayout(AD_ALL);
    }

    /**
     * Paying members get both banners hidden; everyone else goes through updateAdView, which may
     * recreate failed banners.
     */
    private void showBanner(){
        if(AppConfiguration.isMember()) {
            if(!AppConfiguration.isPayUser()) {
                updateAdView();
            }else{
                hideBanner();
            }
        }else{
            updateAdView();
        }
    }

    /**
     * Pauses the chosen banner or both and sets them GONE; they stay as children of rankingLayout,
     * and null banners are ignored.
     */
    private void hideBannerLayout(int adType){
        if(adType!=AD_ALL){
            switch (adType){
                case AD_1:
                    if(mAdView1!=null) {
                        mAdView1.pause();
                        mAdView1.setVisibility(View.GONE);
                    }
                    break;
                case AD_2:
                    if(mAdView2!=null){
                        mAdView2.pause();
                        mAdView2.setVisibility(View.GONE);
                    }
                    break;
            }
        }else{
            if(mAdView1!=null) {
                mAdView1.pause();
                mAdView1.setVisibility(View.GONE);
            }
            if(mAdView2!=null){
                mAdView2.pause();
                mAdView2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mirror of hideBannerLayout: resumes the chosen banner or both and makes them VISIBLE,
     * ignoring null banners.
     */
    private void showBannerLayout(int adType){
        if(adType!=AD_ALL){
            switch (adType){
                case AD_1:
                    if(mAdView1!=null) {
                        mAdView1.resume();
                        mAdView1.setVisibility(View.VISIBLE);
                    }
                    break;
                case AD_2:
                    if(mAdView2!=null) {
                        mAdView2.resume();
                        mAdView2.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }else{
            if(mAdView1!=null) {
                mAdView1.resume();
                mAdView1.setVisibility(View.VISIBLE);
            }
            if(mAdView2!=null) {
                mAdView2.resume();
                mAdView2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Any vertical scroll of the page calls the host activity's hideNotifyView; the cast expects
     * the fragment to be hosted by MainActivity.
     */
    private void setScrollViewListener(){
        if(scrollView!=null){
            scrollView.setOnScrollEventListener(new FScrollView.OnScrollEventListener() {
                @Override
                public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if(getContext()!=null){
                        ((MainActivity)getActivity()).hideNotifyView();
                    }
                }

                @Override
                public void onScrollEnd() {

                }
            });
        }
    }
}
