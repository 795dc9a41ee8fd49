/*
 * Shows one category page: a looping recommendation carousel, a column of horizontal rows built
 * from template groups with up to two banner ads placed between them, and a movie-review row.
 * Three API requests feed it. Each success handler parses JSON on a new background thread into
 * shared list fields, then posts a message to mUIHandler, which builds the views. Template loading
 * always goes on to review loading, and two completion flags stop recommendation and template data
 * from being fetched again until a pull-to-refresh clears them. Loading starts only when the view
 * exists, the fragment is visible and a token is stored; otherwise a retry message polls for the
 * token every 200 ms.
 */
package net.drarevex.fetvod.category;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.moreList.ReviewMoreListActivity;
import net.drarevex.fetvod.object.RecommendPoster;
import net.drarevex.fetvod.object.ReviewItem;
import net.drarevex.fetvod.object.TemplateItem;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.recommendation.RecommendMainFragment;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.AdBannerFactory;
import net.drarevex.fetvod.tool.intent.CurateActivityIntent;
import net.drarevex.fetvod.tool.intent.DetailActivityIntent;
import net.drarevex.fetvod.tool.intent.MoreListActivityIntent;
import net.drarevex.fetvod.tool.intent.ReviewActivityIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.CircleIndicator;
import net.drarevex.fetvod.ui.FScrollView;
import net.drarevex.fetvod.ui.InfiniteViewPager;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.ui.horizontalRowView.HorizontalRowView;
import net.drarevex.fetvod.ui.horizontalRowView.Listener.AdapterOnItemClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built through newInstance, which stores the menu id that onCreate reads. The host can register a
 * listener through setCategoryContentFragmentListener to hear about content scrolling.
 */
public class CategoryContentVendorFragment extends Fragment
{
    /**
     * The first review page holds five entries when AppConfiguration.isCdn() is false; otherwise
     * it holds MOVIE_REVIEW_MAX_COUNT.
     */
    private static final int MOVIE_REVIEW_FIRST_COUNT = 5;
    /**
     * Caps one parse pass at ten entries and stops parsing once the list holds ten. It also sizes
     * the follow-up request so the two pages total ten: with 5 loaded, 10 - 5 = 5 more are
     * requested.
     */
    private static final int MOVIE_REVIEW_MAX_COUNT   = 10;

    /**
     * The carousel starts at list size times this value. With 3 posters the pager starts at item
     * 12, so there are pages on both sides, and 12 % 3 = 0 still maps back to the first poster.
     */
    private static final int VIEWPAGER_START_POSITION_MULTIPLIER = 4;
    /**
     * Count sent with offset 0 in the single template request; no further template pages are
     * requested.
     */
    private static final int VENDOR_CONTENT_ITEM_MAX_COUNT       = 100;
    /**
     * Only the first ten recommendation entries of a response are kept.
     */
    private static final int RECOMMEND_ITEM_MAX_COUNT            = 10;

    /**
     * Ad unit handed to AdBannerFactory for the banner inserted after the first rows.
     */
    private static final String ADS_BANNER_ID_1 = "YOUR_AD_UNIT_ID_1";

    /**
     * Ad unit for the second banner, inserted further down the row column.
     */
    private static final String ADS_BANNER_ID_2 = "YOUR_AD_UNIT_ID_2";

    /**
     * Codes for showBannerLayout and hideBannerLayout; AD_ALL acts on both ad views.
     */
    private static final int AD_1 = 1;
    private static final int AD_2 = 2;
    private static final int    AD_ALL     = -1;

    public static final String TAG = "ContentVendor";
    public static final boolean DEBUG = false;

    /**
     * Message codes for mUIHandler. The three UI codes rebuild one page section each, and
     * API_REQUEST_REDO retries loading until a token is stored.
     */
    public static final int UI_UPDATE_RECOMMEND_VIEW = 0;
    public static final int UI_UPDATE_VENDOR_CONTENT_VIEW = 1;
    public static final int UI_UPDATE_MOVIE_REVIEW_VIEW = 2;
    public static final int API_REQUEST_REDO = 20;

    /**
     * Bundle key under which newInstance stores the value that onCreate reads into menuId.
     */
    private static final String KEY_CATEGORY_TYPE = "type";

    /**
     * Sent with every category API request and passed on to the more-list screens.
     */
    private int menuId;

    /**
     * Format string used by printLog.
     */
    private String LOG_FORMAT = "#ContentVendor : %s";

    private View rootView;
    private FScrollView scrollLayout;
    private ConstraintLayout viewpagerMainLayout;
    private InfiniteViewPager recommendViewPager;
    private CircleIndicator circleIndicator;
    private LinearLayout recommendFragment_layout;

    private LinearLayout vendorContentLayout;
    private HorizontalRowView movieReviewRow;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Pixel size read from a dimension resource in onCreate and passed to every row's init.
     */
    private int rowLeftMargin;

    /**
     * Total review count taken from the review response's count field. Partial loading asks for
     * more only while this exceeds the list size. The local variable with the same name in
     * getMovieReviewData is a separate value.
     */
    private int movieReviewCount;

    /**
     * Set at the end of onCreateView. It gates loading in setUserVisibleHint and auto-scroll
     * handling in onPause and onResume.
     */
    private boolean isViewCreated = false;
    /**
     * Each ad view's tag holds a Boolean load state: setAdView sets it to true before loading, and
     * the failure callback sets it to false. addAdView, updateAdView and the delayed checks cast
     * it back to boolean.
     */
    private AdView mAdView1;
    private AdView mAdView2;

    /**
     * While this is false, each UI handler case re-posts its own message one second later instead
     * of touching views.
     */
    private boolean isOnAttach = false;

    /**
     * Set by the background parsers after a successful parse. createLayoutWithData skips a section
     * whose flag is true, and pull-to-refresh resets both flags.
     */
    private boolean isRecommendCompleted = false;
    private boolean isTemplateCompleted = false;

    /**
     * Replaced in one assignment by the template parser thread and read on the handler thread when
     * rows are built or clicked.
     */
    private ArrayList<TemplateItem> vendorContentArrayList;
    private ArrayList<ReviewItem> reviewItemList;
    private ArrayList<RecommendPoster> recommendPosterList;

    private int vendorContentCount;

    /**
     * Told about every scroll change of the content scroll view.
     */
    private CategoryContentFragment.CategoryContentChangeListener categoryContentChangeListener;

    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * fragment. The background parsers post here so that view work runs on that thread. onDestroy
     * nulls this field, which makes later posts from parser threads fail their null checks.
     */
    @SuppressLint("HandlerLeak")
    private android.os.Handler mUIHandler = new android.os.Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            msg.getData();
            // A new click router is built for every message. Four content types open the detail
            // screen, type 5 opens the curate screen, and type 6 opens InnerBrowser with the
            // poster's url and title. Any other type does nothing.
            RecommendMainFragment.OnRecommendItemClickListener listener = new RecommendMainFragment.OnRecommendItemClickListener() {

                @Override
                public void onItemClick(RecommendPoster recommendPoster, View view)
                {
                    switch (recommendPoster.getContentType())
                    {
                        case AppConstant.CONTENT_TYPE_MOVIE:
                            new DetailActivityIntent(recommendPoster.getChineseName(),
                                    recommendPoster.getContentId(),
                                    recommendPoster.getContentType()).go(getContext());
                            break;
                        case AppConstant.CONTENT_TYPE_DRAMA:
                            new DetailActivityIntent(recommendPoster.getChineseName(),
                                    recommendPoster.getContentId(),
                                    recommendPoster.getContentType()).go(getContext());
                            break;
                        case AppConstant.CONTENT_TYPE_ANIMATE:
                            new DetailActivityIntent(recommendPoster.getChineseName(),
                                    recommendPoster.getContentId(),
                                    recommendPoster.getContentType()).go(getContext());
                            break;
                        case AppConstant.CONTENT_TYPE_VARIETY_SHOW:
                            new DetailActivityIntent(recommendPoster.getChineseName(),
                                    recommendPoster.getContentId(), recommendPoster.getContentType()).go(getContext());
                            break;
                        case 5:
                            new CurateActivityIntent(recommendPoster.getChineseName(), recommendPoster.getContentId()).go(getContext());
                            break;
                        case 6:
                            String url = recommendPoster.getUrl();
                            Intent intentOuterLink = new Intent(getContext(), InnerBrowser.class);
                            intentOuterLink.putExtra("INNER_BROWSER_URL", url);
                            intentOuterLink.putExtra("INNER_BROWSER_TITLE", recommendPoster.getChineseName());
                            startActivity(intentOuterLink);
                            break;
                    }
                }
            };
            switch (msg.what)
            {
                case UI_UPDATE_RECOMMEND_VIEW :

                    // The message is re-sent every second until onAttach sets the flag, or until
                    // onDestroy removes pending messages.
                    if (!isOnAttach)
                    {
                        sendEmptyMessageDelayed(UI_UPDATE_RECOMMEND_VIEW, 1000);
                        return;
                    }

                    // An empty list hides the whole carousel area. Failure paths clear the list,
                    // so this is how a failed recommendation load shows up.
                    if (recommendPosterList == null || recommendPosterList.size() == 0)
                        viewpagerMainLayout.setVisibility(View.GONE);
                    else
                        viewpagerMainLayout.setVisibility(View.VISIBLE);

                    // The indicator is told the list size for its dots, and the pager gets the
                    // posters together with the indicator.
                    circleIndicator.init(recommendPosterList.size(), recommendViewPager, false);
                    recommendViewPager.init(0,recommendPosterList, true, circleIndicator);

                    setRecommendViewPagerMargin();

                    recommendViewPager.setOnItemClickListener(listener);

                    // Tapping the outer layout maps the pager's current item back to a poster with
                    // modulo: item 13 with 3 posters gives 13 % 3 = 1, the second poster.
                    viewpagerMainLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = recommendViewPager.getCurrentItem()%recommendPosterList.size();
                            listener.onItemClick(recommendPosterList.get(position), recommendViewPager.getChildAt(position));
                        }
                    });

                    // Jumps to the middle start page (size × 4), so the pager can move either way
                    // from the first poster.
                    if (recommendViewPager != null)
                        recommendViewPager.setCurrentItem(recommendPosterList.size() * VIEWPAGER_START_POSITION_MULTIPLIER);

                    recommendFragment_layout.setVisibility(View.VISIBLE);


                    break;

                case UI_UPDATE_VENDOR_CONTENT_VIEW :
                    if (!isOnAttach)
                    {
                        sendEmptyMessageDelayed(UI_UPDATE_VENDOR_CONTENT_VIEW, 1000);
                        return;
                    }

                    // With no template data, ad 1 is still appended and the column is shown, so a
                    // failed template load leaves a banner-only column.
                    if (vendorContentArrayList == null)
                    {
                        addAdView(mAdView1, 0);
                        vendorContentLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (vendorContentArrayList.size() == 0)
                    {
                        addAdView(mAdView1, 0);
                        vendorContentLayout.setVisibility(View.VISIBLE);
                        return;
                    }


                    // Rows and ads are cleared so a rebuild does not duplicate them; the ads are
                    // added back after the loop.
                    vendorContentLayout.removeAllViews();

                    // Default ad slots: ad 1 after three rows, ad 2 after six rows. With 3 or
                    // fewer groups there is only one slot, at the end, and secondAdShowFlag = -1
                    // drops ad 2. With 4 or 5 groups, ad 2 goes to the end.
                    int firstAdShowFlag = 3;
                    int secondAdShowFlag = 6;
                    int horizontalRowViewsCount = vendorContentArrayList.size();
                    if (horizontalRowViewsCount <= firstAdShowFlag)
                    {
                        firstAdShowFlag = horizontalRowViewsCount;
                        secondAdShowFlag = -1;
                    }
                    else if (horizontalRowViewsCount < secondAdShowFlag)
                        secondAdShowFlag = horizontalRowViewsCount;

                    for (int i = 0; i < horizontalRowViewsCount; i++)
                    {
                        final TemplateItem item = vendorContentArrayList.get(i);

                        HorizontalRowView horizontalRowView = new HorizontalRowView(getContext());
                        int imageType;
                        int type;
                        // An image type of 1 selects row style 19 and more-list showType 0; any
                        // other image type selects style 20 and showType 1.
                        if (item.getImageType() == 1) {
                            imageType  = 19;
                            type = 0;
                        }
                        else {
                            imageType  = 20;
                            type = 1;
                        }
                        // Groups with a null or empty poster list are skipped, so the child count
                        // can be lower than the group count. setIndex and the more button still
                        // use the group's list position i.
                        if (item.getVideoPosterArrayList() == null)
                            continue;
                        else if (item.getVideoPosterArrayList().size() == 0)
                        {
                            Log.e(TAG, "name = " + item.getTitle());
                            continue;
                        }

                        horizontalRowView.init(imageType, rowLeftMargin,item.getVideoPosterArrayList());
                        // The more button opens the more list for this template with request type
                        // 8; the second argument is the one-based group position.
                        horizontalRowView.setMoreButtonListener(
                                moreListIntent(item.getTitle(),
                                               item.getTemplateId(),
                                               menuId,
                                               8,
                                               type ), (i+1)
                        );
                        horizontalRowView.setTitle(item.getTitle(), "");
                        horizontalRowView.setIndex(i);

                        /**
                         * On horizontal row view item click event
                         */
                        horizontalRowView.setDetectEnable(false);
                        horizontalRowView.setOnViewItemClickListener(new AdapterOnItemClickListener() {
                            @Override
                            public void onItemClick(int pos, int clicked_position) {
                                // The click handler reads the list at click time, so it always
                                // looks up the group by pos in the current list, even after a
                                // refresh has replaced it.
                                if(vendorContentArrayList == null)
                                    return;
                                if (vendorContentArrayList.size() == 0)
                                    return;
                                TemplateItem item1 = vendorContentArrayList.get(pos);
                                if (item1 == null)
                                    return;

                                VideoPoster videoPoster = item1.getVideoPosterArrayList().get(clicked_position);

                                DetailActivityIntent detailActivityIntent = new DetailActivityIntent(videoPoster.getChineseName(),
                                        videoPoster.getContentId(),videoPoster.getContentType());
                                detailActivityIntent.go(getContext());
                            }
                            @Override
                            public void onPartiallyLoading() {
                                // do nothing
                            }
                        });

                        vendorContentLayout.addView(horizontalRowView);
                    }


                    // getChildCount counts the rows actually added. A position of 0 makes
                    // addAdView append. For example, with 8 rows, ad 1 goes in at index 3 after
                    // three rows; the count is then 9, which is above 6, so ad 2 goes in at index
                    // 7, after six rows plus ad 1. With 2 rows, ad 1 is appended and ad 2 is
                    // skipped.
                    if (vendorContentLayout.getChildCount() <= firstAdShowFlag)
                        addAdView(mAdView1, 0);
                    else {
                        addAdView(mAdView1, firstAdShowFlag);
                        if (secondAdShowFlag != -1)
                        {
                            // The count here includes ad 1 only if addAdView actually added it,
                            // which happens only when its tag is true.
                            if (vendorContentLayout.getChildCount() <= secondAdShowFlag)
                                addAdView(mAdView2, 0);
                            else
                                addAdView(mAdView2, secondAdShowFlag+1);
                        }
                    }

                    vendorContentLayout.setVisibility(View.VISIBLE);
                    break;

                case UI_UPDATE_MOVIE_REVIEW_VIEW :
                    if (!isOnAttach)
                    {
                        sendEmptyMessageDelayed(UI_UPDATE_MOVIE_REVIEW_VIEW, 1000);
                        return;
                    }

                    // A null or empty list hides the review row. Review failures clear the list
                    // and post this message to reach this point.
                    if (reviewItemList == null)
                    {
                        movieReviewRow.setVisibility(View.GONE);
                        return;
                    }

                    if (reviewItemList.size() == 0)
                    {
                        movieReviewRow.setVisibility(View.GONE);
                        return;
                    }

                    // A list already holding ten reviews sets the row's one-time partial-load
                    // flag. A refresh request that gets a valid response clears the flag again.
                    if (reviewItemList.size() >= MOVIE_REVIEW_MAX_COUNT)
                        movieReviewRow.setOneTimePartialLoaded(true);

                    // The review row uses row style 13 and is given the shared review list.
                    movieReviewRow.init(13, rowLeftMargin, reviewItemList);
                    movieReviewRow.setTitle(getString(R.string.row_title_movie_review),"");
                    // Opens the review more-list screen with the row title and menu id; the
                    // single-top flag is set on the intent.
                    movieReviewRow.setMoreButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), ReviewMoreListActivity.class);
                            intent.putExtra("KEY_MORE_LIST_TITLE", getString(R.string.row_title_movie_review));
                            intent.putExtra("KEY_MORE_LIST_ITEM_MENU_ID",
                                    menuId);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            if(getActivity() != null)
                                getActivity().startActivity(intent);
                        }
                    });

                    movieReviewRow.setOnScrollListener(new HorizontalRowView.OnScrollCallback() {
                        @Override
                        public void onStateChanged(RecyclerView recyclerView, int newState) {

                        }

                        @Override
                        public void onHorizontalRowItemVisible(int itemCount, int lastVisibleItemPosition) {

                        }

                        @Override
                        public void onOverHalfHorizontalRow() {

                        }

                        // Asks for the rest of the first ten reviews, without refresh, only while
                        // the server total exceeds what is loaded. For example, with 5 loaded and
                        // a total of 23, it requests offset 5 with count 10 - 5 = 5.
                        @Override
                        public void onOneTimePartiallyLoading() {
                            if (reviewItemList == null) {
                                return;
                            }

                            if (movieReviewCount <= reviewItemList.size())
                                return;
                            requestCategoryMenuReview(menuId, reviewItemList.size(), MOVIE_REVIEW_MAX_COUNT-reviewItemList.size(), false);
                        }


                    });

                    movieReviewRow.setOnViewItemClickListener(new AdapterOnItemClickListener() {
                        @Override
                        public void onPartiallyLoading() {

                        }

                        @Override
                        public void onItemClick(int pos, int clicked_position) {
                            // clicked_position indexes straight into the shared review list.
                            ReviewItem moiveReviewItem = reviewItemList.get(clicked_position);
                            String itemName = moiveReviewItem.getName();
                            int reviewId = moiveReviewItem.getReviewId();
                            int writerId = moiveReviewItem.getReviewerId();
                            ReviewActivityIntent reviewActivityIntent = new ReviewActivityIntent(itemName, reviewId, writerId);
                            reviewActivityIntent.go(getContext());
                        }
                    });

                    movieReviewRow.setVisibility(View.VISIBLE);
                    break;

                // Polls every 200 ms until SharedPreferencesGetter holds a non-empty token, then
                // starts loading.
                case API_REQUEST_REDO :
                    if (TextUtils.isEmpty(SharedPreferencesGetter.getToken()))
                        sendEmptyMessageDelayed(API_REQUEST_REDO, 200);
                    else
                        createLayoutWithData();
                    break;

                default :
                    break;
            }

        }
    };

    /**
     * Inserts an ad into the row column only when its tag says the load has not failed. Because
     * the tag is true while a load is still pending, a pending ad is inserted too.
     */
    private void addAdView(AdView adView, int position)
    {
        if (adView == null)
            return;

        // Unboxes the Boolean tag that setAdView set before this can run.
        boolean isAdLoadedSuccess = (boolean)adView.getTag();
        if (isAdLoadedSuccess)
        {
            // 若廣告讀進成功

            // 設定廣告區自身大小
            LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adParams.bottomMargin = Utils.dpToPx(getContext(), 10);
            adView.setLayoutParams(adParams);

            // Removing the ad from this layout first lets a rebuild move the same AdView.
            // ViewGroup.addView throws when the child already has a parent.
            vendorContentLayout.removeView(adView);
            // Position 0 means append at the end, not insert at the top.
            if (position == 0)
                vendorContentLayout.addView(adView);
            else
                vendorContentLayout.addView(adView, position);
        }
    }

    /**
     * The first review page holds 10 entries on CDN and 5 otherwise. It is requested only when the
     * list is empty, so a second template completion does not refetch reviews that are already
     * there.
     */
    private void getMovieReviewData()
    {
        int movieReviewCount;
        if (AppConfiguration.isCdn())
            movieReviewCount = MOVIE_REVIEW_MAX_COUNT;
        else
            movieReviewCount = MOVIE_REVIEW_FIRST_COUNT;

        if (reviewItemList == null)
            reviewItemList = new ArrayList<>();

        if (reviewItemList.size() == 0)
            requestCategoryMenuReview(menuId, 0, movieReviewCount, true);
    }

    /**
     * Starts a fresh list seeded with one type-6 poster built from null JSON. A successful parse
     * clears the list before adding server entries, and every failure path clears it too.
     */
    private void getRecommendData()
    {
        recommendPosterList = new ArrayList<>();
        RecommendPoster recommendPoster = new RecommendPoster((JSONObject) null);
        recommendPoster.setContentType(6);
        recommendPosterList.add(recommendPoster);
        requestCategoryMenuRecommendApi(menuId);
    }

    /**
     * Starts an empty list and sends a single request for up to 100 template groups from offset 0.
     */
    private void getTemplateData()
    {
        vendorContentArrayList = new ArrayList<>();
        requestCategoryMenuTemplateApi(menuId, 0, VENDOR_CONTENT_ITEM_MAX_COUNT);
    }

    private void hideBanner()
    {
        hideBannerLayout(AD_ALL);
    }

    /**
     * Pauses and hides the chosen ad view or views; ad views that were never created are skipped.
     */
    private void hideBannerLayout(int code)
    {
        switch (code)
        {
            case AD_ALL :
                if (mAdView1 != null)
                {
                    mAdView1.pause();
                    mAdView1.setVisibility(View.GONE);
                }
                if (mAdView2 != null)
                {
                    mAdView2.pause();
                    mAdView2.setVisibility(View.GONE);
                }
                break;

            case AD_1 :
                if (mAdView1 != null)
                {
                    mAdView1.pause();
                    mAdView1.setVisibility(View.GONE);
                }
                break;
            case AD_2:
                if (mAdView2 != null)
                {
                    mAdView2.pause();
                    mAdView2.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * The menu id travels in the arguments Bundle so that onCreate can read it back.
     */
    public static CategoryContentVendorFragment newInstance(int type)
    {
        Bundle                       args     = new Bundle();
        args.putInt(KEY_CATEGORY_TYPE, type);

        CategoryContentVendorFragment fragment = new CategoryContentVendorFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Logs only when DEBUG is true, wrapping the message in LOG_FORMAT.
     */
    private void printLog(String msg) {

        if (DEBUG)
            Log.i(TAG, String.format(LOG_FORMAT, msg));
    }

    /**
     * remove the scroll callbacks of the row items
     */
    private void removeRecycleListener()
    {
        if (vendorContentLayout == null)
            return;
        int count = vendorContentLayout.getChildCount();
        for (int i = 0 ; i < count ; i ++)
        {
            View view = vendorContentLayout.getChildAt(i);
            // Only row views have a scroll listener to drop; ad views in the same layout are
            // skipped.
            if (view instanceof HorizontalRowView)
                ((HorizontalRowView)view).removeOnScrollListener();
        }
    }

    /**
     * 型錄分類推薦項目 API
     * @param menuId 分類商品管理主選單ID
     */
    private void requestCategoryMenuRecommendApi(int menuId)
    {
        // Each validation failure throws into the catch block, which clears the poster list and
        // posts an update; that update then hides the carousel.
        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "categoryMenu/recommend",
                new APIParams().setCategoryMenuRecommendParams(menuId)) {

            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if (response == null)
                        throw new JSONException("Response is null.");

                    JSONObject jsonObject = response.getJsonData();
                    if (jsonObject == null)
                        throw new Exception("Json Object is null.");

                    if (jsonObject.has("contentList") == false)
                        throw new JSONException("Can't found Json Object key(contentList).");

                    // Parsing continues on a background thread; this callback returns right away.
                    processCategoryMenuRecommendApiResponse(jsonObject);

                } catch (Exception e) {

                    Log.e(TAG, "process API(categoryMenu/recommend) response occur a exception. " +
                            "Exception  = " + e.toString());
                    if (recommendPosterList != null)
                        recommendPosterList.clear();
                    if (mUIHandler != null)
                        mUIHandler.sendEmptyMessage(UI_UPDATE_RECOMMEND_VIEW);
                }
            }

            @Override
            public void onError(APIResponse response) {
                // A transport failure ends the same way as a bad response: the list is emptied and
                // the carousel hidden.
                Log.e(TAG, "API(categoryMenu/recommend)Response failure : " + response.getMessage());
                if (recommendPosterList != null)
                    recommendPosterList.clear();
                if (mUIHandler != null)
                    mUIHandler.sendEmptyMessage(UI_UPDATE_RECOMMEND_VIEW);
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }

    /**
     * 型錄分類影評 API
     * @param menuId 分類選單 ID 值
     * @param offset 資料需移動位移量
     * @param count 該次需取得的型錄分類影評數量
     * @param isRefreshData if this value is true, the current review list is cleared before the new data is added
     */
    private void requestCategoryMenuReview(int menuId, int offset, int count, final boolean isRefreshData)
    {
        // isRefreshData is true only for the first page from getMovieReviewData and false for
        // partial loads.
        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "categoryMenu/review",
                new APIParams().setCategoryMenuReviewParams(menuId, offset, count)) {

            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if (response == null)
                        throw new JSONException("Response is null.");

                    JSONObject jsonObject = response.getJsonData();
                    if (jsonObject == null)
                        throw new Exception("Json Object is null.");

                    if (jsonObject.has("reviewList") == false)
                        throw new JSONException("Can't found Json Object key(reviewList).");

                    // A refresh clears old reviews only after a valid response has arrived, and it
                    // also resets the row's partial-load flag so that more can be requested again.
                    if (isRefreshData) {
                        if (reviewItemList!= null) {
                            reviewItemList.clear();
                            if (movieReviewRow!= null)
                                movieReviewRow.setOneTimePartialLoaded(false);
                        }
                    }

                    processCategoryMenuReviewApiResponse(jsonObject);

                } catch (Exception e) {

                    Log.e(TAG, "process API(categoryMenu/review) response occur a exception. " +
                            "Exception  = " + e.toString());
                }
            }

            @Override
            public void onError(APIResponse response) {
                // Only refresh requests clear the list. The posted update hides the row when the
                // list is empty and re-shows the existing reviews otherwise.
                if (isRefreshData && reviewItemList != null)
                    reviewItemList.clear();
                if (mUIHandler != null)
                    mUIHandler.sendEmptyMessage(UI_UPDATE_MOVIE_REVIEW_VIEW);
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }

    /**
     * 型錄分類精選 API
     * @param menuId 分類選單 ID 值
     * @param offset 資料需移動位移量
     * @param count 該次需取得的精選表列資料數量
     */
    private void requestCategoryMenuTemplateApi(int menuId, int offset, int count)
    {
        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "categoryMenu/template",
                new APIParams().setCategoryMenuTemplateParams(menuId, offset, count)) {

            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if (response == null)
                        throw new JSONException("Response is null.");

                    JSONObject jsonObject = response.getJsonData();
                    if (jsonObject == null)
                        throw new Exception("Json Object is null.");

                    if (jsonObject.has("contentGroupList") == false)
                        throw new JSONException("Can't found Json Object key(contentGroupList).");

                    // The total count is read from the full original JSON, not from the data
                    // object passed to the parser.
                    JSONObject allDataObj = response.getOriginalJsonData();
                    int tCount = allDataObj.optInt("tCount");
                    vendorContentCount = tCount;

                    processCategoryMenuTemplateApiResponse(jsonObject);

                } catch (Exception e) {

                    Log.e(TAG, "process API(categoryMenu/template) response occur a exception. " +
                            "Exception  = " + e.toString());
                    // A bad response still renders the column (ad only) and continues to the
                    // review request.
                    if (mUIHandler != null)
                        mUIHandler.sendEmptyMessage(UI_UPDATE_VENDOR_CONTENT_VIEW);
                    getMovieReviewData();
                }
            }

            @Override
            public void onError(APIResponse response) {
                if (mUIHandler != null)
                    mUIHandler.sendEmptyMessage(UI_UPDATE_VENDOR_CONTENT_VIEW);
                // Reviews are requested after template failures as well, so the review row does
                // not depend on template success.
                getMovieReviewData();
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }

    /**
     * 型錄分類廣告1
     */
    private void setAdView1() {
        // Returns without an ad when the fragment has no context. Any earlier ad view is destroyed
        // before it is replaced. The tag starts as true and drops to false only through the
        // failure callback.
        if (getContext() == null)
            return;
        // A view made earlier (failed ad, or a view built again) is destroyed before it is replaced.
        if (mAdView1 != null)
            mAdView1.destroy();
        mAdView1 = AdBannerFactory.createAdView(getContext(), ADS_BANNER_ID_1, AdSize.BANNER, new AdListener() {
            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                if (DEBUG)
                    Log.e(TAG, "ad1 onAdFailedToLoad :" + adError.toString());
                // Marks this ad as failed so that addAdView skips it and the delayed check hides
                // it.
                mAdView1.setTag(false);
            }

            @Override
            public void onAdImpression() {

            }

            @Override
            public void onAdLoaded() {
                if (DEBUG)
                    Log.d(TAG, "ad1 onAdLoaded");

            }

            @Override
            public void onAdOpened() {
                if (DEBUG)
                    Log.d(TAG, "ad1 onAdOpened");

            }
        });
        mAdView1.setTag(true);
        AdBannerFactory.loadAd(mAdView1);

        // After five seconds the ad is shown or hidden depending on its tag. A load that has
        // neither failed nor finished by then still counts as success.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAdView1 == null)
                    return;
                boolean isAdLoadedSuccess = (boolean)mAdView1.getTag();
                if (isAdLoadedSuccess)
                    showBannerLayout(AD_1);
                else
                    hideBannerLayout(AD_1);
            }
        }, 5000);
    }

    /**
     * 型錄分類廣告2
     */
    private void setAdView2() {
        // Same sequence as setAdView1, applied to the second ad view.
        if (getContext() == null)
            return;
        // A view made earlier (failed ad, or a view built again) is destroyed before it is replaced.
        if (mAdView2 != null)
            mAdView2.destroy();
        mAdView2 = AdBannerFactory.createAdView(getContext(), ADS_BANNER_ID_2, AdSize.BANNER, new AdListener() {
            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                if (DEBUG)
                    Log.e(TAG, "ad2 onAdFailedToLoad :" + adError.toString());
                mAdView2.setTag(false);
            }

            @Override
            public void onAdImpression() {

            }

            @Override
            public void onAdLoaded() {
                if (DEBUG)
                    Log.d(TAG, "ad2 onAdLoaded");
            }

            @Override
            public void onAdOpened() {
                if (DEBUG)
                    Log.d(TAG, "ad2 onAdOpened");
            }
        });
        mAdView2.setTag(true);
        AdBannerFactory.loadAd(mAdView2);

        // Shows or hides ad 2 five seconds after the load starts, based on the tag as it stands at
        // that moment.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAdView2 == null)
                    return;
                boolean isAdLoadedSuccess = (boolean)mAdView2.getTag();
                if (isAdLoadedSuccess)
                    showBannerLayout(AD_2);
                else
                    hideBannerLayout(AD_2);
            }
        }, 5000);
    }

    /**
     * The view's layout params are cast to ConstraintLayout params, so the view must sit inside a
     * ConstraintLayout.
     */
    private void setMargin(View view, int left, int top, int right, int bottom) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }

    /**
     * Paying members get both ads hidden; non-members and non-paying members go through
     * updateAdView.
     */
    private void showBanner()
    {
        if (AppConfiguration.isMember())
        {
            if (AppConfiguration.isPayUser())
                hideBanner();
            else
                updateAdView();
        } else
            updateAdView();
    }

    /**
     * Resumes and shows the chosen ad view or views, skipping any that do not exist.
     */
    private void showBannerLayout(int code)
    {
        switch (code)
        {
            case AD_ALL :
                if (mAdView1 != null)
                {
                    mAdView1.resume();
                    mAdView1.setVisibility(View.VISIBLE);
                }
                if (mAdView2 != null)
                {
                    mAdView2.resume();
                    mAdView2.setVisibility(View.VISIBLE);
                }
                break;

            case AD_1 :
                if (mAdView1 != null)
                {
                    mAdView1.resume();
                    mAdView1.setVisibility(View.VISIBLE);
                }
                break;
            case AD_2:
                if (mAdView2 != null)
                {
                    mAdView2.resume();
                    mAdView2.setVisibility(View.VISIBLE);
                }
                break;
        }
    }


    /**
     * Each ad that is missing or has failed is rebuilt. Rebuilding clears the row column and posts
     * a vendor-content update that re-adds the rows and ads. For example, if ad 1 loaded and ad 2
     * failed, ad 1 is just shown, the layout is cleared, ad 2 is recreated, and one message
     * rebuilds the column.
     */
    private void updateAdView()
    {
        /*
         * 更新 廣告 1, 2 是否顯示
         */
        boolean isUIHandlerMessage = false;
        if (mAdView1 != null && (boolean)mAdView1.getTag())
            showBannerLayout(AD_1);
        else
        {
            // Before the view exists, vendorContentLayout is null, so nothing is rebuilt and only
            // existing ads are shown.
            if (vendorContentLayout != null && mUIHandler != null)
            {
                vendorContentLayout.removeAllViews();
                setAdView1();
                showBannerLayout(AD_1);
                isUIHandlerMessage = true;
            }
        }

        if (mAdView2 != null && (boolean)mAdView2.getTag())
            showBannerLayout(AD_2);
        else
        {
            if (vendorContentLayout != null && mUIHandler != null)
            {
                vendorContentLayout.removeAllViews();
                setAdView2();
                showBannerLayout(AD_2);
                isUIHandlerMessage = true;
            }
        }

        /*
         * 廣告區顯示狀態需更新，重新 Add Child View
         */
        if (isUIHandlerMessage && mUIHandler != null)
            mUIHandler.sendEmptyMessage(UI_UPDATE_VENDOR_CONTENT_VIEW);
    }

    /**
     * 型錄分類，處理 "精選表列資料" 所需的 UI 結構
     */
    public void createLayoutWithData()
    {
        // Only the sections that have not completed are fetched. The flags are set by the
        // background parsers after they post their UI update.
        if (!isRecommendCompleted)
            getRecommendData();
        if (!isTemplateCompleted)
            getTemplateData();

        // Needs the view hierarchy. Every caller shown runs after onCreateView has assigned
        // scrollLayout.
        scrollLayout.scrollTo(0, 0);
    }
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The UI handler cases wait for this flag before they build views.
        isOnAttach = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape and portrait use different carousel side margins, so they are reapplied on
        // rotation.
        if (recommendViewPager != null)
            setRecommendViewPagerMargin();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without arguments, menuId keeps its default of 0.
        if (getArguments() != null)
            menuId = getArguments().getInt(KEY_CATEGORY_TYPE);

        // Drops any messages that were queued on the handler before onCreate.
        if (mUIHandler != null)
            mUIHandler.removeCallbacksAndMessages(null);

        // Read once here and reused for every row.
        rowLeftMargin = getResources().getDimensionPixelSize(R.dimen.recommend_page_row_marginLeft);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.category_content_vendor_layout,  container, false);

        viewpagerMainLayout = (ConstraintLayout) rootView.findViewById(R.id.recommend_viewpager_main);

        scrollLayout = (FScrollView) rootView.findViewById(R.id.scrollLayout);
        recommendFragment_layout = (LinearLayout) rootView.findViewById(R.id.recommendFragment_layout);
        recommendViewPager = (InfiniteViewPager) rootView.findViewById(R.id.recommendViewPager);
        circleIndicator = (CircleIndicator) rootView.findViewById(R.id.circleIndicator);

        vendorContentLayout = (LinearLayout) rootView.findViewById(R.id.templateLayout);
        movieReviewRow = rootView.findViewById(R.id.movieReviewRow);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        // The refresh spinner takes its colors from app color resources.
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.action_bar_text_ffffff));
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.tag_blue));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Only a visible page reloads. Clearing both flags makes createLayoutWithData
                // fetch recommendations and templates again.
                if (getUserVisibleHint()) {
                    isRecommendCompleted = false;
                    isTemplateCompleted = false;
                    if (TextUtils.isEmpty(SharedPreferencesGetter.getToken())) {
                        if (mUIHandler != null)
                            mUIHandler.sendEmptyMessageDelayed(API_REQUEST_REDO, 200);
                    } else
                        createLayoutWithData();
                }

                // The spinner is stopped after two seconds, whether or not the reloads have
                // finished.
                mUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        // Ad views are created only for non-members and for members who do not pay.
        if (AppConfiguration.isMember())
        {
            // 檢查使用者是否為付費會員
            if (!AppConfiguration.isPayUser()) {
                setAdView1();
                setAdView2();
            }
        } else
        {
            setAdView1();
            setAdView2();
        }

        // Vendor-content detection stays on until the template parser turns it off.
        scrollLayout.setDetectVendorContent(true);
        scrollLayout.setOnScrollEventListener(new FScrollView.OnScrollEventListener() {
            @Override
            public void onScrollEnd() {

            }

            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {
                // Every scroll change is forwarded to the host's listener, if one is set.
                if (categoryContentChangeListener != null)
                    categoryContentChangeListener.onContentViewTouch();
            }
        });

        // The first load happens here when the page is already visible; otherwise it happens in
        // setUserVisibleHint.
        if (getUserVisibleHint()) {
            if (TextUtils.isEmpty(SharedPreferencesGetter.getToken())) {
                if (mUIHandler != null)
                    mUIHandler.sendEmptyMessageDelayed(API_REQUEST_REDO, 200);
            } else
                createLayoutWithData();
        }

        isViewCreated = true;

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pending messages are removed and the field is nulled. Parser threads that finish later
        // then find it null, throw into their catch blocks, and post nothing.
        if (mUIHandler != null)
            mUIHandler.removeCallbacksAndMessages(null);
        mUIHandler = null;
        // Row scroll listeners are dropped and both ad views destroyed along with the fragment.
        removeRecycleListener();
        if (mAdView1 != null)
            mAdView1.destroy();
        if (mAdView2 != null)
            mAdView2.destroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // From now on, handler messages re-post themselves instead of touching views.
        isOnAttach = false;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Auto-scroll is paused only for a created and visible page, matching the condition
        // onResume uses to restart it.
        if (isViewCreated && getUserVisibleHint())
        {
            if (recommendViewPager != null)
                recommendViewPager.pauseAutoScroll();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (isViewCreated && getUserVisibleHint())
        {
            if (recommendViewPager != null)
                recommendViewPager.startAutoScroll();
        }
    }

    /**
     * 解析型錄分類推薦項目 API response mJsonData, 並處理UI & layout parameter values
     * @param data
     */
    public void processCategoryMenuRecommendApiResponse(final @NonNull JSONObject data) {

        // The parse runs off the main thread. length() is never negative, so the list is always
        // cleared before server entries are added, which removes the seeded placeholder.
        // Non-object entries are skipped, and at most ten posters are kept.
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                try {

                    JSONArray recommendItemArray = data.getJSONArray("contentList");

                    int count = recommendItemArray.length();
                    if (count >= 0)
                        recommendPosterList.clear();
                    for (int i = 0; i < count; i++)
                    {
                        if (i >= RECOMMEND_ITEM_MAX_COUNT)
                            break;

                        if (recommendItemArray.get(i) == null)
                            continue;
                        if (!(recommendItemArray.get(i) instanceof JSONObject))
                            continue;
                        recommendPosterList.add(new RecommendPoster
                                ((JSONObject) recommendItemArray.get(i)));
                    }

                    // A null handler means the fragment was destroyed. Throwing sends this into
                    // the catch block, so the completion flag stays false.
                    if (mUIHandler == null)
                        throw new JSONException("UI Handler is null.");

                    mUIHandler.sendEmptyMessage(UI_UPDATE_RECOMMEND_VIEW);

                    // Set only after the update is posted, so a later createLayoutWithData skips
                    // this section.
                    isRecommendCompleted = true;

                } catch (JSONException e) {

                    e.printStackTrace();
                    if (recommendPosterList != null)
                        recommendPosterList.clear();

                    if (mUIHandler != null)
                        mUIHandler.sendEmptyMessage(UI_UPDATE_RECOMMEND_VIEW);

                    Log.e(TAG, "process API(categoryMenu/recommend) response occur a exception. " +
                            "Exception  = " + e.toString());
                }
            }
        }).start();
    }

    /**
     * 解析型錄分類影評 API response mJsonData, 並處理UI & layout parameter values
     * @param data
     */
    public void processCategoryMenuReviewApiResponse(final @NonNull JSONObject data) {

        // Returns with no UI update when the list is null or already holds ten reviews. New
        // entries are appended to the existing list, so a partial load adds to the first page.
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                try {
                    if (reviewItemList == null)
                        return;

                    if (reviewItemList.size() >= MOVIE_REVIEW_MAX_COUNT)
                        return;

                    // Stores the server total that later partial loads are compared against.
                    movieReviewCount = data.optInt("count");

                    JSONArray movieReviewArray = data.getJSONArray("reviewList");
                    int count = movieReviewArray.length();
                    // An empty page, including an empty follow-up page, is treated as an error.
                    // The catch block clears the whole list, and the posted update hides the row.
                    if (count == 0)
                        throw new JSONException("Response data length is zero.");
                    for (int i = 0; i < count; i++)
                    {
                        // At most ten reviews are added per page.
                        if (i >= MOVIE_REVIEW_MAX_COUNT)
                            break;
                        if (movieReviewArray.get(i) != null && movieReviewArray.get(i) instanceof JSONObject)
                        {
                            JSONObject jsonObject = (JSONObject) movieReviewArray.get(i);
                            reviewItemList.add(new ReviewItem(jsonObject));

                        }
                    }

                    if (mUIHandler == null)
                        throw new JSONException("UI Handler is null.");

                    mUIHandler.sendEmptyMessage(UI_UPDATE_MOVIE_REVIEW_VIEW);

                } catch (JSONException e) {

                    if (reviewItemList != null)
                        reviewItemList.clear();

                    if (mUIHandler != null)
                        mUIHandler.sendEmptyMessage(UI_UPDATE_MOVIE_REVIEW_VIEW);

                    Log.e(TAG, "process API(categoryMenu/review) response occur a exception. " +
                            "Exception  = " + e.toString());
                }
            }
        }).start();

    }

    /**
     * 解析型錄分類精選 API response mJsonData, 並處理UI & layout parameter values
     * @param data
     */
    public void processCategoryMenuTemplateApiResponse(final @NonNull JSONObject data) {

        // getJSONObject throws on a non-object entry, which abandons the whole response. On that
        // path no vendor-content update is posted, but reviews are still requested.
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                try {

                    JSONArray templateArray = data.getJSONArray("contentGroupList");
                    int count = templateArray.length();
                    ArrayList<TemplateItem> items = new ArrayList<>();
                    for (int i = 0; i < count; i++)
                    {
                        JSONObject jsonObject = templateArray.getJSONObject(i);
                        TemplateItem item = new TemplateItem(jsonObject);

                        // Items are collected into a local list and published at once, so
                        // overlapping responses do not mix their rows.
                        items.add(item);
                    }
                    vendorContentArrayList = items;

                    if (mUIHandler == null)
                        throw new JSONException("UI Handler is null.");

                    // After the update is posted, vendor detection is switched off, reviews are
                    // requested, and the section is marked complete, in that order.
                    mUIHandler.sendEmptyMessage(UI_UPDATE_VENDOR_CONTENT_VIEW);

                    if (scrollLayout != null)
                        scrollLayout.setDetectVendorContent(false);

                    getMovieReviewData();

                    isTemplateCompleted = true;

                } catch (JSONException e) {

                    e.printStackTrace();

                    Log.e(TAG, "process API(categoryMenu/template) response occur a exception. " +
                            "Exception  = " + e.toString());

                    getMovieReviewData();
                }
            }
        }).start();
    }

    /**
     * Portrait uses no side margins. Landscape uses 250 dp on the left and right with 0 dp at the
     * top and bottom.
     */
    public void setRecommendViewPagerMargin() {
        if (recommendViewPager != null) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                setMargin(recommendViewPager, 0, 0, 0, 0);
            else
                setMargin(recommendViewPager, Utils.dpToPx(getActivity(), 250), Utils.dpToPx(getActivity(), 0),
                        Utils.dpToPx(getActivity(), 250), Utils.dpToPx(getActivity(), 0));
        }
    }

    /**
     * Becoming visible with a created view starts loading (or token polling) and carousel
     * auto-scroll. showBanner runs even before the view exists. Becoming hidden pauses auto-scroll
     * and hides both ads.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible)
        {
            if (isViewCreated)
            {
                if (TextUtils.isEmpty(SharedPreferencesGetter.getToken()))
                {
                    // 此狀況表示尚未取得 Token，稍後重試
                    if (mUIHandler != null)
                        mUIHandler.sendEmptyMessageDelayed(API_REQUEST_REDO, 200);
                }
                else
                    createLayoutWithData();

                if (recommendViewPager != null)
                    recommendViewPager.startAutoScroll();
            }

            showBanner();

        } else
        {
            if (isViewCreated)
            {
                if (recommendViewPager != null)
                    recommendViewPager.pauseAutoScroll();
            }
            hideBanner();
        }
    }

    /**
     * 開啟更多列表頁面
     * @param title
     * @param templateId
     * @param menuId
     * @param requestType
     * @param showType
     * @return
     */
    private View.OnClickListener moreListIntent(final String title, final int templateId,
                                                final int menuId, final int requestType,
                                                final int showType)
    {
        // The constructor receives its arguments in the order title, templateId, showType,
        // requestType, menuId, with showType placed before requestType.
        final View.OnClickListener moreListLister = new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                MoreListActivityIntent intent = new MoreListActivityIntent(title,
                        templateId, showType, requestType, menuId);
                intent.go(getContext());
            }
        };
        return moreListLister;
    }

    /**
     * Stores the listener that content scroll changes are forwarded to; null stops forwarding.
     */
    public void setCategoryContentFragmentListener(CategoryContentFragment.CategoryContentChangeListener listener)
    {
        categoryContentChangeListener = listener;

    }
}
