/*
 * Builds a scrollable category page for one content type, chosen by the menuId passed to
 * newInstance. The page has a poster carousel, rows of user and system curated groups, an AI
 * recommendation section, a review row, a tag cloud, a 4K row, banner ads and a subscribe button.
 * createLayoutWithData sends one request per section, and each APIManager callback hands its JSON
 * to a process method. That method parses on a new thread into a shared ArrayList field, then
 * posts a UI_UPDATE_* message to mUIHandler, whose handleMessage rebuilds that one section on the
 * handler's thread. Each list is cleared just before its request and then filled by the background
 * thread, and the handler draws whatever the list holds when the message arrives. Loading waits
 * for a stored token by re-posting API_REQUEST_REDO every 200 ms, and it runs once per view until
 * pull-to-refresh or a new view resets isViewCreated.
 */
package net.drarevex.fetvod.category;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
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

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.MainActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.CategoryCloudItem;
import net.drarevex.fetvod.object.RecommendPoster;
import net.drarevex.fetvod.object.ReviewItem;
import net.drarevex.fetvod.object.TemplateItem;
import net.drarevex.fetvod.object.TemplateItem_AI;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.payment.PurchaseDetailActivity;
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
import net.drarevex.fetvod.ui.cloudText.CloudTextLayout;
import net.drarevex.fetvod.ui.horizontalRowView.HorizontalRowView;
import net.drarevex.fetvod.ui.horizontalRowView.Listener.AdapterOnItemClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The scroll listener casts getActivity() to MainActivity without a type check, so this fragment
 * is expected to live inside that activity.
 */
public class CategoryRecommendFragment extends Fragment {
    public static final String TAG = "CategoryRecommend";
    public static final boolean DEBUG = false;

    /**
     * Only printLog uses this format, and printLog writes only when DEBUG is true, so with DEBUG
     * false nothing is formatted or logged.
     */
    private String LOG_FORMAT = "#" + TAG + " : %s";

    /**
     * newInstance stores menuId under this Bundle key and onCreate reads it back; a missing key
     * yields 0, which makes createLayoutWithData load nothing.
     */
    private static final String KEY_CATEGORY_TYPE = "type";

    /**
     * setAdViewAIRow passes this unit id to AdBannerFactory.createAdView for the banner that is
     * inserted into the AI section, not the user section.
     */
    private static final String ADS_BANNER_ID_EDIT = "YOUR_AD_UNIT_ID_EDIT";
    /**
     * setAdViewSysRow uses this unit id for the banner inserted among the system curated rows.
     */
    private static final String ADS_BANNER_ID_SYS = "YOUR_AD_UNIT_ID_SYS";

    /**
     * These selectors drive showBannerLayout and hideBannerLayout; AD_ALL acts on both banners,
     * and any other value matches no case and does nothing.
     */
    private static final int AD_ALL = -1;
    private static final int AD_EDIT = 1;
    private static final int AD_SYS = 2;

    /**
     * Shares mUIHandler with the UI_UPDATE codes 0 to 6, so it must stay distinct from them;
     * handling it re-runs createLayoutWithData once a token exists, or re-posts itself 200 ms
     * later.
     */
    public static final int API_REQUEST_REDO = 20;

    /**
     * Caps the parsed tags; addCategoryCloudDefaultItem then appends one more entry, so a reply
     * with 8 tags shows 5 tags plus that entry.
     */
    private static final int CATEGORY_CLOUD_ITEM_MAX_COUNT = 5;

    /**
     * processFCabinetListApiResponse keeps at most this many groups from contentGroupList;
     * processFSysMenuListApiResponse keeps at most 10.
     */
    private static final int USER_EDIT_LAYOUT_MAX_COUNT = 5;
    private static final int SYSTEM_EDIT_LAYOUT_MAX_COUNT = 10;

    /**
     * processFRecommendGetApiResponse stops its loop at this many posters; extra entries in
     * contentList are dropped.
     */
    private static final int RECOMMEND_ITEM_MAX_COUNT = 10;
    private static final int USER_EDIT_ITEM_MAX_COUNT = 15;
    private static final int SYSTEM_EDIT_ITEM_MAX_COUNT = 15;
    private static final int AI_ITEM_MAX_COUNT = 15;
    /**
     * processFReviewListApiResponse uses this both as the loop cap and as an early return when the
     * list already holds 12 reviews.
     */
    private static final int MOVIE_REVIEW_MAX_COUNT = 12;

    /**
     * The first 4K request asks for ROW_4K_COUNTER_FIRST_COUNT items; a scroll-triggered request
     * asks for the rest up to this cap, so with 5 loaded it asks for 10 starting at index 5.
     */
    private static final int ROW_4K_COUNTER_MAX_COUNT = 15;
    private static final int ROW_4K_COUNTER_FIRST_COUNT = 5;

    /**
     * Each code makes handleMessage redraw one section from its list field; the background parsers
     * post these once they have filled that list.
     */
    public static final int UI_UPDATE_RECOMMEND_VIEW = 0;
    public static final int UI_UPDATE_USER_EDIT_VIEW = 1;
    public static final int UI_UPDATE_MOVIE_REVIEW_VIEW = 2;
    public static final int UI_UPDATE_SYSTEM_EDIT_VIEW = 3;
    public static final int UI_UPDATE_CATEGORY_CLOUD_VIEW = 4;
    public static final int UI_UPDATE_4K_COUNTER_VIEW = 5;
    public static final int UI_UPDATE_AI_EDIT_VIEW = 6;

    /**
     * The carousel starts at size times 4; with 6 posters that is item 24, and 24 % 6 = 0 matches
     * the modulo the layout click handler uses, so the first poster is current.
     */
    private static final int VIEWPAGER_START_POSITION_MULTIPLIER = 4;

    /**
     * With 14, a 20-character AI title shows its first 14 characters plus "…"; sw600 devices allow
     * 30 before cutting.
     */
    public static final int TITLE_MAX_LENGTH_DEFAULT = 14; //AI推薦標題最大字數
    public static final int TITLE_MAX_LENGTH_DEVICE_SW600 = 30; //sw600裝置的AI推薦標題最大字數

    /**
     * Taken from the arguments in onCreate and sent as contentType in every request; 1, 2 and 3
     * pick the movie, drama and anime texts and sections, and 0 blocks loading.
     */
    private int menuId;

    private View rootView;

    private SwipeRefreshLayout swipeRefreshLayout;
    private FScrollView scrollLayout;

    private ConstraintLayout recommendViewLayout;
    private InfiniteViewPager recommendViewPager;
    private CircleIndicator circleIndicator;

    private LinearLayout aiRecommendViewLayout;//AI推薦
    private LinearLayout userEditViewLayout;     //分類管理
    private LinearLayout systemEditViewLayout;   //分類精選
    private HorizontalRowView movieReviewRow;    //分類影評
    private CloudTextLayout cloudTextLayout;     //風格熱門標籤
    private HorizontalRowView fourKViewLayout;   //4K Counter
    private ConstraintLayout joinPayUserLayout;  //訂閱方案
    private TextView mJoinPayUserTextView;

    /**
     * Set to true by createLayoutWithData as soon as the requests are sent, not when replies
     * arrive; onCreateView and pull-to-refresh set it to false so the next call loads again.
     */
    private boolean isViewCreated = false;
    /**
     * Kept by onAttach and onDetach and read through isAttached; while it is false, each UI update
     * message re-posts itself every second instead of drawing.
     */
    private boolean isOnAttach = false;

    /**
     * Read once from a dimension resource in onCreate and given to every row's init as its left
     * margin.
     */
    private int rowLeftMargin;

    /**
     * Set per menuId in onCreateView; cloudTitleText titles the tag cloud, and
     * cloudSpecialButtonText names the extra entry that addCategoryCloudDefaultItem appends.
     */
    private String cloudTitleText;
    private String cloudSpecialButtonText;

    private ArrayList<RecommendPoster> recommendPosterList; // !!! 編輯推薦項目 // "編輯推薦"
    private ArrayList<TemplateItem> userEditArrayList;        // !!! 使用者各方 // "分類管理"
    private ArrayList<ReviewItem> reviewItemList;               // !!! Review      // "分類影評"
    private ArrayList<TemplateItem> systemEditArrayList;     // !!! 系統各方 // "分類精選"
    private ArrayList<TemplateItem_AI> AIEditArrayList;      // !!! AI各方系統"

    /**
     * Counts aiCabinet replies of either outcome; getAIEditData resets it to 0 before sending two
     * requests, and the AI section is drawn only once it reaches 2.
     */
    private int AIAPICompleteCount;

    private ArrayList<CategoryCloudItem> categoryCloudItemArrayList;    // !!! 風格熱門標籤   // "風格熱門標籤"
    private ArrayList<VideoPoster> fourKItemList;                               // !!! 4K Counter           // "4K Counter"

    /**
     * Holds the response's "count"; the scroll callback stops asking for more once the loaded list
     * is at least this long.
     */
    private int m4KCounterCount;         // 目前4K Counter上的內容數量
    /**
     * A value of 1 selects row type 24 and more-list subtype 0; any other value selects 25 and 1.
     */
    private int m4KCounterImageType;     // 目前4K Counter標題橫式或直式
    private String m4KCounterTitle;      // 目前4K Scounter標題

    /**
     * Despite the name, this banner is placed in the AI section by addAdViewAIRowLayout; its
     * Boolean tag starts true and becomes false when loading fails, and that tag decides whether
     * it is inserted or shown.
     */
    private AdView mAdViewOnEditRow;
    /**
     * Banner placed among the system curated rows; it uses the same Boolean tag scheme as the AI
     * banner.
     */
    private AdView mAdViewOnSysRow;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * fragment; the parsing threads post here so that views are touched only inside handleMessage.
     */
    @SuppressLint("HandlerLeak")
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            msg.getData();
            // Messages carry no payload; msg.what alone selects which section to rebuild from its
            // list field.
            switch (msg.what) {
                case CategoryRecommendFragment.UI_UPDATE_RECOMMEND_VIEW: {
                    // Before the fragment is attached, getString and getContext would have nothing
                    // to work with, so the same message is tried again one second later.
                    if (!isAttached(CategoryRecommendFragment.this)) {
                        sendEmptyMessageDelayed(UI_UPDATE_RECOMMEND_VIEW, 1000);
                        break;
                    } else {
                        // !!! 編輯推薦項目 // "編輯推薦" // 開始處理回傳後的動作
                        if (getRecommendPosterList() == null) {
                            // A null or empty poster list hides the whole carousel layout instead
                            // of leaving an empty pager.
                            getRecommendViewLayout().setVisibility(View.GONE);
                            break;
                        }

                        if(getRecommendPosterList().size() == 0) {
                            getRecommendViewLayout().setVisibility(View.GONE);
                            break;
                        }

                        // This case runs again after every refresh, so the indicator is cleared
                        // before it is initialised with the new poster count.
                        getCircleIndicator().clear();
                        getCircleIndicator().init(getRecommendPosterList().size(), getRecommendViewPager(), false);

                        getRecommendViewPager().init(0, getRecommendPosterList(), true, getCircleIndicator());

                        // Applies the orientation-dependent side margins now that the pager has
                        // content.
                        setRecommendViewPagerMargin();

                        // Dispatches on the poster's content type: the four AppConstant types open
                        // the detail page, 5 opens the curate page, 6 opens InnerBrowser with the
                        // poster's url and name, and any other type does nothing.
                        RecommendMainFragment.OnRecommendItemClickListener itemClickListener = new RecommendMainFragment.OnRecommendItemClickListener() {
                            @Override
                            public void onItemClick(RecommendPoster poster, View view) {
                                switch (poster.getContentType()) {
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
                                        final String url = poster.getUrl();
                                        Intent intent = new Intent(getContext(), InnerBrowser.class);
                                        intent.putExtra("INNER_BROWSER_URL", url);
                                        intent.putExtra("INNER_BROWSER_TITLE", poster.getChineseName());
                                        startActivity(intent);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        };
                        // start click listener
                        getRecommendViewPager().setOnItemClickListener(itemClickListener);
                        // A tap on the surrounding layout forwards to the current poster: with 6
                        // posters and current item 27, index 27 % 6 = 3 selects the fourth poster.
                        getRecommendViewLayout().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The list can be cleared by a later refresh while this listener
                                // stays attached, so an empty list makes the tap do nothing
                                // instead of dividing by zero.
                                if (getRecommendPosterList() == null || getRecommendPosterList().size() == 0) return;
                                int index = getRecommendViewPager().getCurrentItem() % getRecommendPosterList().size();
                                itemClickListener.onItemClick(getRecommendPosterList().get(index), getRecommendViewPager().getChildAt(index));
                            }
                        });

                        // Jumping to size * 4 happens after the listeners are set, so the first
                        // visible page already responds to taps.
                        if (getRecommendViewPager() != null) {
                            getRecommendViewPager().setCurrentItem(getRecommendPosterList().size() * VIEWPAGER_START_POSITION_MULTIPLIER);
                        }

                        // End click listener
                        getRecommendViewLayout().setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case CategoryRecommendFragment.UI_UPDATE_USER_EDIT_VIEW: {
                    // The user curated section waits for attachment the same way as the carousel.
                    if (!isAttached(CategoryRecommendFragment.this)) {
                        sendEmptyMessageDelayed(UI_UPDATE_USER_EDIT_VIEW, 1000);
                        break;
                    }

                    // Old rows are removed first, so a refresh replaces them instead of appending
                    // a second set.
                    getUserEditViewLayout().removeAllViews();

                    // The size is read once before the loop; groups that were already added stay,
                    // and a group with no posters is skipped without drawing a row.
                    for (int index = 0, indexMax = getUserEditArrayList().size(); index < indexMax; index++) {
                        TemplateItem item = getUserEditArrayList().get(index);

                        HorizontalRowView horizontalRowView = new HorizontalRowView(getContext());

                        int videoPosterCount = (item.getVideoPosterArrayList() == null ? 0 : item.getVideoPosterArrayList().size());
                        if (videoPosterCount == 0) {
                            // A skipped group still uses up its index, so setIndex and the click
                            // lookup below keep matching positions in userEditArrayList.
                            continue;
                        }
                        horizontalRowView.setContentDescType(1);
                        horizontalRowView.init(22, getRowLeftMargin(), item.getVideoPosterArrayList());
                        // The more button opens MoreListActivityIntent for this group's template
                        // with list type 9 and subtype 0; index + 1 gives a 1-based position.
                        horizontalRowView.setMoreButtonListener(CategoryRecommendFragment.this.moreListIntent(item.getTitle(), item.getTemplateId(), getMenuId(), 9, 0), index + 1);
                        horizontalRowView.setTitle(item.getTitle(), "");
                        horizontalRowView.setIndex(index);
                        horizontalRowView.setDetectEnable(false);
                        horizontalRowView.setOnViewItemClickListener(new AdapterOnItemClickListener() {
                            @Override
                            public void onItemClick(int index, int position) {
                                if (getUserEditArrayList() == null) return;
                                if (getUserEditArrayList().size() == 0) return;

                                // The row reports its own index, which was set from the list
                                // position, so the group is looked up directly; a refresh that has
                                // shrunk the list can make this index go out of range.
                                TemplateItem checkValid = getUserEditArrayList().get(index);
                                if(checkValid == null) return;

                                VideoPoster poster = checkValid.getVideoPosterArrayList().get(position);

                                new DetailActivityIntent(poster.getChineseName(), poster.getContentId(), poster.getContentType()).go(getContext());
                            }

                            @Override
                            public void onPartiallyLoading() {}
                        });

                        getUserEditViewLayout().addView(horizontalRowView);
                    }
                    // The layout is made visible even when every group was skipped, in which case
                    // it shows no rows.
                    getUserEditViewLayout().setVisibility(View.VISIBLE);
                    break;
                }
                case CategoryRecommendFragment.UI_UPDATE_MOVIE_REVIEW_VIEW: {
                    // The review row waits for attachment the same way as the other sections.
                    if (!isAttached(CategoryRecommendFragment.this)) {
                        sendEmptyMessageDelayed(UI_UPDATE_MOVIE_REVIEW_VIEW, 1000);
                        break;
                    } else {
                        // !!! 電影 影評 /// 處理回傳的動作
                        if (getReviewItemList() == null) {
                            // With no reviews the fixed review row is hidden rather than shown
                            // empty.
                            getMovieReviewRow().setVisibility(View.GONE);
                            break;
                        }

                        if (getReviewItemList().size() == 0) {
                            getMovieReviewRow().setVisibility(View.GONE);
                            break;
                        }

                        // The review row uses its own row type and takes the ReviewItem list
                        // directly.
                        getMovieReviewRow().init(13, getRowLeftMargin(), getReviewItemList());
                        // The title follows the menu: drama and anime have their own strings, and
                        // 1 or any other value uses the movie string.
                        switch (getMenuId()) {
                            case 1:
                                getMovieReviewRow().setTitle(getString(R.string.row_title_category_movie_review), "");
                                break;
                            case 2:
                                getMovieReviewRow().setTitle(getString(R.string.row_title_category_drama_review), "");
                                break;
                            case 3:
                                getMovieReviewRow().setTitle(getString(R.string.row_title_category_animate_review), "");
                                break;
                            default:
                                getMovieReviewRow().setTitle(getString(R.string.row_title_category_movie_review), "");
                                break;
                        }

                        getMovieReviewRow().setOnViewItemClickListener(new AdapterOnItemClickListener() {
                            @Override
                            public void onItemClick(int index, int position) {
                                // Unlike the group rows, this looks up by position and checks it
                                // against the current list size first.
                                if (getReviewItemList() == null || position >= getReviewItemList().size()) return;
                                ReviewItem reviewItem = getReviewItemList().get(position);

                                new ReviewActivityIntent(reviewItem.getName(), reviewItem.getReviewId(), reviewItem.getReviewerId()).go(getContext());
                            }

                            @Override
                            public void onPartiallyLoading() {}
                        });

                        // End click listener
                        getMovieReviewRow().setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case CategoryRecommendFragment.UI_UPDATE_SYSTEM_EDIT_VIEW: {
                    // The system curated section waits for attachment the same way as the others.
                    if (!isAttached(CategoryRecommendFragment.this)) {
                        sendEmptyMessageDelayed(UI_UPDATE_SYSTEM_EDIT_VIEW, 1000);
                        break;
                    } else {
                        // System handling
                        if (getSystemEditArrayList() == null) {
                            // With no groups, only the banner goes in at position 0, and a 10 dp
                            // top margin keeps the section spaced; addAdViewSysRowLayout adds
                            // nothing if the banner failed to load.
                            addAdViewSysRowLayout(0);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.topMargin = Utils.dpToPx(getContext(), 10);
                            getSystemEditViewLayout().setLayoutParams(params);
                            getSystemEditViewLayout().setVisibility(View.VISIBLE);
                            break;
                        }

                        if (getSystemEditArrayList().size() == 0) {
                            addAdViewSysRowLayout(0);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.topMargin = Utils.dpToPx(getContext(), 10);
                            getSystemEditViewLayout().setLayoutParams(params);
                            getSystemEditViewLayout().setVisibility(View.VISIBLE);
                            break;
                        }

                        //分類精選
                        getSystemEditViewLayout().removeAllViews();

                        // listIndex numbers the more buttons from 1, one per row; adIndex places
                        // the banner after at most three rows, and count is that position: 5
                        // groups give 3, 2 groups give 2.
                        int listIndex = 1;
                        int adIndex = 3;
                        int styleCount = getSystemEditArrayList().size();
                        int count = Math.min(styleCount, adIndex);
                        for (int index = 0; index < styleCount; ++index) {
                            TemplateItem item = getSystemEditArrayList().get(index);
                            HorizontalRowView horizontalRowView = new HorizontalRowView(getContext());

                            // imageType 1 selects row type 22 and more-list subtype 0; any other
                            // image type selects 23 and subtype 1.
                            int rowType = ((item.getImageType() == 1) ? 22 : 23);
                            int ipLength = item.getImageType() == 1 ? 0 : 1;
                            horizontalRowView.setContentDescType(2);
                            horizontalRowView.init(rowType, getRowLeftMargin(), item.getVideoPosterArrayList());
                            // System groups use list type 10 for the more list; unlike the user
                            // rows, empty groups are not skipped here.
                            horizontalRowView.setMoreButtonListener(CategoryRecommendFragment.this.moreListIntent(item.getTitle(), item.getTemplateId(), getMenuId(), 10, ipLength), listIndex++);
                            horizontalRowView.setTitle(item.getTitle(), "");
                            horizontalRowView.setIndex(index);
                            horizontalRowView.setDetectEnable(false);
                            horizontalRowView.setOnViewItemClickListener(new AdapterOnItemClickListener() {
                                @Override
                                public void onItemClick(int index, int position) {
                                    if (getSystemEditArrayList() == null) return;
                                    if (getSystemEditArrayList().size() == 0) return;

                                    TemplateItem checkValid = getSystemEditArrayList().get(index);
                                    if(checkValid == null) return;

                                    VideoPoster poster = checkValid.getVideoPosterArrayList().get(position);

                                    new DetailActivityIntent(poster.getChineseName(), poster.getContentId(), poster.getContentType()).go(getContext());
                                }

                                @Override
                                public void onPartiallyLoading() {}
                            });

                            getSystemEditViewLayout().addView(horizontalRowView);
                        }

                        // Inserting the banner after the loop lets its index count the rows
                        // already added, so with 5 rows it lands between the third and fourth.
                        addAdViewSysRowLayout(count);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // When rows exist, the top margin drops to 0, unlike the 10 dp used in the
                        // banner-only case.
                        params.topMargin = 0;
                        getSystemEditViewLayout().setLayoutParams(params);
                        getSystemEditViewLayout().setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case CategoryRecommendFragment.UI_UPDATE_CATEGORY_CLOUD_VIEW: {
                    // The tag cloud waits for attachment the same way as the others.
                    if (!isAttached(CategoryRecommendFragment.this)) {
                        sendEmptyMessageDelayed(UI_UPDATE_CATEGORY_CLOUD_VIEW, 1000);
                        break;
                    }

                    if(getCategoryCloudItemArrayList() == null)
                        addCategoryCloudDefaultItem(false);

                    // An empty list gets the extra entry appended, so the cloud still offers its
                    // more button when the server sent no tags.
                    if(getCategoryCloudItemArrayList().size() == 0)
                        addCategoryCloudDefaultItem(false);

                    // The cloud is given its title and then the full list, including the extra
                    // entry appended by the parser or the fallback.
                    getCloudTextLayout().init(1, getCloudTitleText(), "");

                    getCloudTextLayout().addItem(getCategoryCloudItemArrayList());

                    // A type 1 item filters by tag id and a type 2 item by kind id; any other
                    // type, including the extra entry's -99, filters by content type only.
                    getCloudTextLayout().setOnCategoryCloudItemClickListener(new CloudTextLayout.OnCategoryCloudItemClickListener() {
                        @Override
                        public void onItemClick(CategoryCloudItem item) {
                            Log.e("CategoryRecommend", "category Cloud Item = " + item.getName());

                            Activity activity = getActivity();
                            if (activity == null) return;

                            String queryOrg;
                            if(item.getType() == 1) queryOrg = new CategoryFilterParser.Builder().setContentType(getMenuId()).setTagIds(item.getId()).build();
                            else if (item.getType() == 2) queryOrg = new CategoryFilterParser.Builder().setContentType(getMenuId()).setKindIds(item.getId()).build();
                            else queryOrg = new CategoryFilterParser.Builder().setContentType(getMenuId()).build();

                            // CategoryFilterParser output is turned back into filter items for the
                            // intent, and an empty query string sends null filters instead.
                            activity.startActivity(TextUtils.isEmpty(queryOrg) ?
                                    CategoryFilterActivity.buildIntent(CategoryRecommendFragment.this.getContext(), getMenuId(), null) :
                                    CategoryFilterActivity.buildIntent(CategoryRecommendFragment.this.getContext(), getMenuId(), CategoryFilterParser.getFilterItemArray(queryOrg)));
                        }
                    });
                    break;
                }
                case CategoryRecommendFragment.UI_UPDATE_4K_COUNTER_VIEW: {
                    // The 4K row waits for attachment the same way as the others.
                    if (!isAttached(CategoryRecommendFragment.this)) {
                        sendEmptyMessageDelayed(UI_UPDATE_4K_COUNTER_VIEW, 1000);
                        break;
                    }

                    // An empty or null list hides the row; this is also how a failed first page is
                    // shown.
                    if (getFourKItemList() == null || getFourKItemList().size() == 0) {
                        getFourKViewLayout().setVisibility(View.GONE);
                        break;
                    }

                    if (getFourKItemList().size() >= ROW_4K_COUNTER_MAX_COUNT) {
                        // 為了不要讓完整載入已滿後，一直去call api要資料
                        getFourKViewLayout().setOneTimePartialLoaded(true);
                    }

                    getFourKViewLayout().setVisibility(View.VISIBLE);
                    // init runs again on every message, so each partial load redraws the row with
                    // the longer list.
                    getFourKViewLayout().init(get4KCounterImageType() == 1 ? 24 : 25, getRowLeftMargin(), getFourKItemList());
                    getFourKViewLayout().setData(getFourKItemList());
                    // An empty title from the server falls back to a default string resource.
                    String title = TextUtils.isEmpty(get4KCounterTitle()) ? getString(R.string.four_k_counter_default_title) : get4KCounterTitle();
                    getFourKViewLayout().setTitle(title, "");

                    int imageType = get4KCounterImageType() == 1 ? 0 : 1;
                    int menuType = 11;
                    // 左邊menuType 是用來判斷為4K Counter的類型，右邊的imageType是用來產生輸入清單的類型為橫式或直式
                    getFourKViewLayout().setMoreButtonListener(CategoryRecommendFragment.this.moreListIntent(title, 0, 1, menuType, imageType));

                    getFourKViewLayout().setOnViewItemClickListener(new AdapterOnItemClickListener() {
                        @Override
                        public void onItemClick(int index, int position) {
                            if (getFourKItemList() == null || position >= getFourKItemList().size()) return;
                            VideoPoster poster = getFourKItemList().get(position);
                            new DetailActivityIntent(poster.getChineseName(), poster.getContentId(), poster.getContentType()).go(getContext());
                        }

                        @Override
                        public void onPartiallyLoading() {}
                    });

                    getFourKViewLayout().setOnScrollListener(new HorizontalRowView.OnScrollCallback() {
                        @Override
                        public void onStateChanged(RecyclerView recyclerView, int newState) {
                        }

                        @Override
                        public void onOverHalfHorizontalRow() {
                        }

                        @Override
                        public void onOneTimePartiallyLoading() {
                            // The server total caps further loading: once the list is as long as
                            // count, scrolling requests nothing more.
                            if(getFourKItemList() == null) return;

                            if(get4KCounterCount() <= getFourKItemList().size()) return;

                            // Appends without clearing: with 5 loaded, this asks for 10 items from
                            // index 5, and process4KCounterGetApiResponse adds them to the same
                            // list.
                            request4KCounterApi(getFourKItemList().size(), (ROW_4K_COUNTER_MAX_COUNT - getFourKItemList().size()), false, 1, false);
                        }

                        @Override
                        public void onHorizontalRowItemVisible(int index, int position) {
                        }
                    });
                    break;
                }

                case CategoryRecommendFragment.UI_UPDATE_AI_EDIT_VIEW:{
                    // The AI section waits for attachment the same way as the others.
                    if ( !isAttached( CategoryRecommendFragment.this ) ){
                        sendEmptyMessageDelayed(UI_UPDATE_AI_EDIT_VIEW, 1000);
                        break;
                    }
                    else{
                        // System handling
                        if (getAiEditArrayList() == null) {
                            // With no cabinets, only the AI banner goes in at position 0 and the
                            // section is shown.
                            addAdViewAIRowLayout(0);
                            getAiRecommendViewLayout().setVisibility(View.VISIBLE);
                            break;
                        }

                        if (getAiEditArrayList().size() == 0) {
                            addAdViewAIRowLayout(0);
                            getAiRecommendViewLayout().setVisibility(View.VISIBLE);
                            break;
                        }
                        //AI推薦
                        getAiRecommendViewLayout().removeAllViews();

                        // The banner goes after at most two rows; realCount lowers that position
                        // once for each cabinet skipped for having no posters. With two cabinets
                        // and the first empty, it becomes 1, right after the only row.
                        int adIndex = 2;
                        int styleCount = getAiEditArrayList().size();
                        int count = Math.min(styleCount, adIndex);
                        int realCount = count;

                        for (int index = 0; index < styleCount; ++index ){
                            TemplateItem_AI item_ai = getAiEditArrayList().get( index );

                            // Unlike the group lists, this reads the poster list's size without a
                            // null check, so TemplateItem_AI is expected to return a list.
                            if(item_ai.getVideoPosterArrayList().size() <= 0 ) {
                                realCount--;
                                continue;
                            }

                            HorizontalRowView horizontalRowView = new HorizontalRowView(getContext());

                            horizontalRowView.setContentDescType(3);

                            int rowType = 22;

                            horizontalRowView.init_aiRecommend(rowType, getRowLeftMargin(), item_ai.getVideoPosterArrayList() );
                            int max_title_length;

                            if( Utils.isDeviceSW600(getContext())){
                                max_title_length = TITLE_MAX_LENGTH_DEVICE_SW600;
                            }
                            else{
                                max_title_length = TITLE_MAX_LENGTH_DEFAULT;
                            }

                            // Titles longer than the limit are cut and get "…" appended: a
                            // 20-character title on a phone becomes 14 characters plus "…".
                            if(item_ai.getTitle().length() > max_title_length){
                                String title = item_ai.getTitle().substring(0, max_title_length);
                                title += "…";//顯示不完的話打上"…"
                                horizontalRowView.setTitle( title, "");//文字太長的時候無法顯示完整的問題
                            }
                            else{
                                horizontalRowView.setTitle(item_ai.getTitle(), "");
                            }

                            horizontalRowView.setIndex(index);
                            horizontalRowView.setDetectEnable(false);
                            horizontalRowView.setOnViewItemClickListener(new AdapterOnItemClickListener() {
                                @Override
                                public void onItemClick(int index, int position) {
                                    if (getAiEditArrayList() == null) return;
                                    if (getAiEditArrayList().size() == 0) return;

                                    TemplateItem_AI checkValid = getAiEditArrayList().get(index);
                                    if(checkValid == null) return;

                                    // The poster comes from the row index the view reports, not
                                    // from the loop variable, because the listener fires later.
                                    VideoPoster poster = checkValid.getVideoPosterArrayList().get(position);

                                    new DetailActivityIntent(poster.getChineseName(), poster.getContentId(), poster.getContentType()).go(getContext());

                                    // Analytics are sent only when the app controller has an
                                    // analytics instance; the detail page opens either way.
                                    if( AppController.getInstance().getFirebaseAnalytics() != null ){

                                        // The list name joins a fixed prefix, the tab name for
                                        // menu 1, 2 or 3, and the row's displayed title, which may
                                        // be the cut title; other menus leave the tab part empty.
                                        String listName = "分類_";
                                        switch(getMenuId()){
                                            case 1:
                                                listName+= getString(R.string.member_tab_movie);
                                                break;
                                            case 2:
                                                listName+= getString(R.string.member_tab_drama);
                                                break;
                                            case 3:
                                                listName+= getString(R.string.member_tab_anime);
                                                break;
                                        }
                                        listName+="_";
                                        listName+=horizontalRowView.getTitle();

                                        Log.i("firebase AI:", "listName: " + listName
                                                + " posterName " + poster.getChineseName() );

                                        AppController.getInstance().getFirebaseAnalytics().clickAIRecommendList(listName, poster.getChineseName());
                                    }

                                }

                                @Override
                                public void onPartiallyLoading() {}
                            });

                            getAiRecommendViewLayout().addView(horizontalRowView);
                        }

                        // The banner is inserted after the rows are built, so realCount counts
                        // only rows that were actually added ahead of it.
                        addAdViewAIRowLayout(realCount);
                    }

                    break;
                }
                case CategoryRecommendFragment.API_REQUEST_REDO: {
                    // Polls for a token: once one is stored, the loaders run; until then the
                    // message re-posts itself every 200 ms for as long as the handler exists.
                    if (!TextUtils.isEmpty(SharedPreferencesGetter.getToken())) {
                        createLayoutWithData();
                    }
                    else{
                        sendEmptyMessageDelayed(API_REQUEST_REDO, 200);
                    }
                    break;
                }
            }
        }
    };

    // -----------------------------------------------------------------------------------------------------------------
    //  New instance.
    // -----------------------------------------------------------------------------------------------------------------
    public static CategoryRecommendFragment newInstance(int menuId) {
        Bundle args = new Bundle();
        args.putInt(KEY_CATEGORY_TYPE, menuId);

        CategoryRecommendFragment fragment = new CategoryRecommendFragment();
        fragment.setArguments(args);

        return fragment;
    }

    // -----------------------------------------------------------------------------------------------------------------
    //  Life cycle.
    // -----------------------------------------------------------------------------------------------------------------
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Opens the gate that every UI update message checks through isAttached.
        isOnAttach = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (getRecommendViewPager() != null) {
            setRecommendViewPagerMargin();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments menuId stays 0, and createLayoutWithData then returns without loading.
        if (getArguments() != null) {
            menuId = getArguments().getInt(KEY_CATEGORY_TYPE);
        }

        // Drops anything already queued on this fragment's handler before any section is loaded.
        if (mUIHandler != null) mUIHandler.removeCallbacksAndMessages(null);

        Resources resources = getResources();
        // Read once here, so rows keep the margin that was in effect when the fragment was
        // created.
        rowLeftMargin = resources.getDimensionPixelSize(R.dimen.recommend_page_row_marginLeft);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new view starts with empty sections, so the flag is reset and createLayoutWithData can
        // fill them again.
        isViewCreated = false;
        rootView = inflater.inflate(R.layout.category_recommend_layout, container, false);

        scrollLayout = (FScrollView) rootView.findViewById(R.id.scrollLayout);

        {
            // RecommendViewPager Part. Only for partial refresh layout create.
            recommendViewLayout = (ConstraintLayout) rootView.findViewById(R.id.recommendViewLayout);
            recommendViewPager = (InfiniteViewPager) rootView.findViewById(R.id.recommendViewPager);
            circleIndicator = (CircleIndicator) rootView.findViewById(R.id.circleIndicator);
        }

        {
            aiRecommendViewLayout = ( LinearLayout ) rootView.findViewById( R.id.aiRecommendRowLayout );//AI推薦
            userEditViewLayout = (LinearLayout) rootView.findViewById(R.id.userEditRowLayout);//分類管理
            systemEditViewLayout = (LinearLayout) rootView.findViewById(R.id.systemEditRowLayout);//分類精選
            movieReviewRow = (HorizontalRowView) rootView.findViewById(R.id.movieReviewRow);//分類影評
            cloudTextLayout = (CloudTextLayout) rootView.findViewById(R.id.categoryCloudRow);//風格熱門標籤
            fourKViewLayout = (HorizontalRowView) rootView.findViewById(R.id.fourKCounterRow);//4KCounter
            joinPayUserLayout = (ConstraintLayout) rootView.findViewById(R.id.getPayUserLayout);//訂閱方案
            mJoinPayUserTextView = ( TextView ) rootView.findViewById( R.id.getPayUserTextView );
        }

        {
            // Refresh layout create. Only for refresh.
            swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);

            swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.action_bar_text_ffffff));
            swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.tag_blue));

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Only a visible page reloads; the spinner is stopped 2 seconds later whether
                    // or not any reply has arrived.
                    if (getUserVisibleHint()) {
                        isViewCreated = false;

                        // Without a token, the reload is handed to the API_REQUEST_REDO poll
                        // instead of sending requests that lack it.
                        if (TextUtils.isEmpty(SharedPreferencesGetter.getToken())) {
                            if (getUIHandler() != null)
                                getUIHandler().sendEmptyMessageDelayed(API_REQUEST_REDO, 200);
                        } else {
                            createLayoutWithData();
                        }

                        // Membership may have changed, so the subscribe button's text and target
                        // are set again on every visible refresh.
                        setGetPayUserLayout();
                    }

                    getUIHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getSwipeRefreshLayout().setRefreshing(false);
                        }
                    }, 2000);
                }
            });
        }

        {
            // ScrollView setting.
            scrollLayout.setOnScrollEventListener(new FScrollView.OnScrollEventListener() {
                @Override
                public void onScrollChanged(int x, int y, int oldX, int oldY) {
                    // Every scroll movement hides MainActivity's notify view.
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).hideNotifyView();
                    }
                }

                @Override
                public void onScrollEnd() {
                }
            });
        }

        // Banners are created for guests and for members who are not paying users; paying members
        // get none, so both banner fields stay null.
        if( AppConfiguration.isMember() ){
            if( !AppConfiguration.isPayUser() ){
                setAdViewAIRow();
                setAdViewSysRow();
            }
        }
        else{
            setAdViewAIRow();
            setAdViewSysRow();
        }


        {
            // Sets the cloud texts per menu and which optional sections show: only movie and the
            // default show the 4K row, and the default hides the AI section.
            switch (menuId) {
                case 1:// MOVIE
                    cloudTitleText = getString(R.string.category_cloud_movie_title);
                    cloudSpecialButtonText = getString(R.string.btn_more_movie);

                    fourKViewLayout.setVisibility(View.VISIBLE);// 顯示馬賽克牆
                    aiRecommendViewLayout.setVisibility( View.VISIBLE );//顯示AI

                    break;
                case 2:// DRAMA
                    cloudTitleText = getString(R.string.category_cloud_drama_title);
                    cloudSpecialButtonText = getString(R.string.btn_more_drama);

                    fourKViewLayout.setVisibility(View.GONE);//不顯示馬賽克牆
                    aiRecommendViewLayout.setVisibility( View.VISIBLE );//顯示AI

                    break;
                case 3:// ANIME
                    cloudTitleText = getString(R.string.category_cloud_animate_title);
                    cloudSpecialButtonText = getString(R.string.btn_more_animate);

                    fourKViewLayout.setVisibility(View.GONE);//不顯示馬賽克牆
                    aiRecommendViewLayout.setVisibility( View.VISIBLE );//顯示AI

                    break;
                default:
                    cloudTitleText = getString(R.string.category_cloud_movie_title);
                    cloudSpecialButtonText = getString(R.string.btn_more_movie);

                    fourKViewLayout.setVisibility(View.VISIBLE);// 顯示馬賽克牆
                    aiRecommendViewLayout.setVisibility( View.GONE );//不顯示AI

                    break;
            }
        }

        // A page that is already visible loads at once, or starts the token poll; hidden pages
        // wait for setUserVisibleHint.
        if (getUserVisibleHint()) {
            if (TextUtils.isEmpty(SharedPreferencesGetter.getToken())) {
                if (getUIHandler() != null)
                    getUIHandler().sendEmptyMessageDelayed(API_REQUEST_REDO, 200);
            } else {
                createLayoutWithData();
            }
        }

        // The subscribe button is set up on every new view, whether or not loading started.
        setGetPayUserLayout();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeRecycleOnScrollListener();
        if (mAdViewOnEditRow != null) mAdViewOnEditRow.destroy();
        if (mAdViewOnSysRow != null) mAdViewOnSysRow.destroy();
        if (getUIHandler() != null) getUIHandler().removeCallbacksAndMessages(null);
        mUIHandler = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Closes the attachment gate, so late messages keep re-posting instead of drawing.
        isOnAttach = false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Before anything has loaded there is no carousel content to pause.
        if (!isViewCreated) return;

        if (getUserVisibleHint()) {
            if (getRecommendViewPager() != null) {
                getRecommendViewPager().pauseAutoScroll();
            }
        }
    }

    @Override
    public void onResume() {
        // Restarts auto-scroll only for the visible page and refreshes the subscribe button, which
        // can change while the app is paused.
        super.onResume();

        if (!isViewCreated) return;

        if (getUserVisibleHint()) {
            if (getRecommendViewPager() != null) {
                getRecommendViewPager().startAutoScroll();
            }

            setGetPayUserLayout();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (isViewCreated) {
                // When already loaded, a missing token only starts the poll; that poll calls
                // createLayoutWithData, which returns at once while isViewCreated stays true.
                if (TextUtils.isEmpty(SharedPreferencesGetter.getToken())) {
                    if (getUIHandler() != null)
                        getUIHandler().sendEmptyMessageDelayed(API_REQUEST_REDO, 200);
                }

                if (getRecommendViewPager() != null) {
                    getRecommendViewPager().startAutoScroll();
                }
            } else {
                // This path calls createLayoutWithData without checking for a token, and it may
                // run before onCreateView has set up the views.
                createLayoutWithData();
            }

            setGetPayUserLayout();
            // showBanner also rebuilds any banner whose load failed, so each time the page comes
            // back it tries again.
            showBanner();
        } else {
            if (isViewCreated) {
                if (getRecommendViewPager() != null) {
                    getRecommendViewPager().pauseAutoScroll();
                }

                scrollLayout.scrollTo(0, 0);
            }

            hideBanner();
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    //  RequestApi.
    // -----------------------------------------------------------------------------------------------------------------

    private void get4KCounter() {
        // The list object is reused across refreshes, so the scroll callback and the handler keep
        // reading the same list.
        if (fourKItemList == null) {
            this.fourKItemList = new ArrayList<VideoPoster>();
        } else {
            this.fourKItemList.clear();
        }

        // First page: index 0, five items, with isClearOriginal true so a failure empties the row
        // and hides it.
        request4KCounterApi(0, ROW_4K_COUNTER_FIRST_COUNT, false, 1, true);
    }

    /**
     * 用來管理 AI cabinet 的項目獲取，分別調用兩種 cabinet 類型
     *
     * 當所有 api 成功都執行完畢後
     * 會call UI update
     */
    private void getAIEditData(){
        // Clearing also discards the other cabinet's result from a previous load, since both
        // replies share this list.
        if ( AIEditArrayList == null ){
            AIEditArrayList= new ArrayList<TemplateItem_AI>();
        }
        else{
            AIEditArrayList.clear();
        }

        // Must be reset before the requests are sent, because each reply counts itself in and the
        // section is drawn once the count reaches 2.
        AIAPICompleteCount = 0;

        int contentType = menuId;
        final int cabinetTypeBasic = 1 ;
        final int cabinetTypeThree = 2 ;

        // Both cabinet types are requested at once; their replies can arrive in either order and
        // are placed by cabinet type.
        requestAICabinetListApi( contentType, cabinetTypeBasic );
        requestAICabinetListApi( contentType, cabinetTypeThree );

    }

    private void getUserEditData() {
        // Each loader below empties its list before the request, so a reply that never arrives
        // leaves the section's old views standing on an empty list.
        if (userEditArrayList == null) {
            this.userEditArrayList = new ArrayList<TemplateItem>();
        } else {
            this.userEditArrayList.clear();
        }

        // menuId doubles as the content type for every endpoint.
        int contentType = menuId;
        requestFCabinetListApi(contentType);
    }

    private void getMovieReviewData() {
        if (reviewItemList == null) {
            this.reviewItemList = new ArrayList<ReviewItem>();
        } else {
            this.reviewItemList.clear();
        }

        int contentType = menuId;
        requestFReviewListApi(contentType);
    }

    private void getSystemEditData() {
        if (systemEditArrayList == null) {
            this.systemEditArrayList = new ArrayList<TemplateItem>();
        } else {
            this.systemEditArrayList.clear();
        }

        int contentType = menuId;
        requestFSysMenuListApi(contentType);
    }

    private void getCategoryCloudData() {
        if (categoryCloudItemArrayList == null) {
            this.categoryCloudItemArrayList = new ArrayList<CategoryCloudItem>();
        } else {
            this.categoryCloudItemArrayList.clear();
        }

        int contentType = menuId;
        requestFCategoryFilterListApi(contentType);
    }

    private void getRecommendData() {
        if (recommendPosterList == null) {
            this.recommendPosterList = new ArrayList<RecommendPoster>();
        } else {
            this.recommendPosterList.clear();
        }

        int contentType = menuId;
        requestFRecommendGetApi(contentType);
    }

    /**
     * index and count pick a window of items, and isClearOriginal marks the first page; only the
     * APIManager constructor is called here, and its overridden callbacks receive the reply.
     */
    private void request4KCounterApi(final int index, final int count, boolean isStatistics, int flag, final boolean isClearOriginal) {
        APIParams params = new APIParams().set4KCounterGetParams(isStatistics, index, count, flag);
        APIManager apiManager = new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "4kCounter/get", params) {
            @Override
            public void onSuccess(APIResponse response) {
                try {
                    // Any failed check jumps to the catch, which treats a first page and a paging
                    // request differently.
                    if (response == null) throw new Exception("Response is null.");

                    final JSONObject jsonObject = response.getJsonData();
                    if (jsonObject == null) throw new Exception("Json Object is null.");
                    if (!jsonObject.has("contentList"))
                        throw new Exception("Can't found Json Object key(contentList).");
                    // On a good first page, old items are dropped and partial loading is allowed
                    // again, so a refreshed row can page once more.
                    if (isClearOriginal && getFourKItemList() != null) {
                        getFourKItemList().clear();
                        if (getFourKViewLayout() != null)
                            getFourKViewLayout().setOneTimePartialLoaded(false);
                    }
                    process4KCounterGetApiResponse(jsonObject);

                }catch (Exception e) {
                    // A failed first page empties the list and posts a redraw that hides the row;
                    // a failed paging request keeps the items already shown and posts nothing.
                    if (isClearOriginal) {
                        if (getFourKItemList() != null) getFourKItemList().clear();
                        if (getUIHandler() != null)
                            getUIHandler().sendEmptyMessage(UI_UPDATE_4K_COUNTER_VIEW);
                    }
                    Log.e(TAG, "process API(4kCounter/get) response occur a exception. Exception  = " + e.toString());
                }

            }

            @Override
            public void onError(APIResponse response) {
                // A network error follows the same split between first page and paging as a parse
                // failure.
                if (isClearOriginal) {
                    if (getFourKItemList() != null) getFourKItemList().clear();
                    if (getUIHandler() != null)
                        getUIHandler().sendEmptyMessage(UI_UPDATE_4K_COUNTER_VIEW);
                }

                Log.e(TAG, "API(4kCounter/get) Response failure : " + response.getMessage());
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }

    /**
     * 用來獲取 AI 系統推薦的資料
     */
    private void requestAICabinetListApi( final int contentType
            , int cabinetType ){

        // Counts itself in on both success and error before anything else, so the two replies
        // together always bring the counter to 2.
        APIParams params = new APIParams().setAICabinetListParams( contentType, cabinetType );

        APIManager apiManager = new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "aiCabinet/get", params) {
            @Override
            public void onSuccess(APIResponse response) {
                AIAPICompleteCount++;
                try {
                    if (response == null) throw new JSONException("Response is null.");

                    final JSONObject jsonObject = response.getJsonData();
                    if (jsonObject == null) throw new Exception("Json Object is null.");
                    if (!jsonObject.has("cabinetList"))
                        throw new JSONException("Can't found Json Object key(cabinetList).");

                    // cabinetType is passed through so the parser can place this cabinet at
                    // position cabinetType - 1.
                    processAICabinetListApiResponse(response.getJsonData(), cabinetType);

                }catch(Exception e) {
                    Log.e(TAG, "process API(aiCabinet/get) response occur a exception. Exception  = " + e.toString() );
                    // A bad reply draws only when it is the second one to arrive; if it is the
                    // first, the other reply's parser does the drawing.
                    if( getAiApiCompleteCount() >= 2 && getUIHandler() != null )
                        getUIHandler().sendEmptyMessage(UI_UPDATE_AI_EDIT_VIEW);
                }

            }

            @Override
            public void onError(APIResponse response) {
                AIAPICompleteCount++;
                Log.e(TAG, "process API(aiCabinet/get) response occur a exception. Exception  = " + response.getMessage() );
                // A network error clears the whole AI list, including a cabinet the other reply
                // may already have added, and redraws at once without waiting for the count.
                if( getAiEditArrayList() != null )
                    getAiEditArrayList().clear();

                if( getUIHandler() != null )
                    getUIHandler().sendEmptyMessage(UI_UPDATE_AI_EDIT_VIEW);
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }


    private void requestFCabinetListApi(int contentType) {
        APIParams params = new APIParams().setFCabinetListParams(contentType);
        APIManager apiManager = new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "fcabinet/list", params) {
            @Override
            public void onSuccess(APIResponse response) {
                try {
                    // A failed check in onSuccess only logs; no message is posted, so the user
                    // section keeps whatever views it already had.
                    if (response == null) throw new JSONException("Response is null.");

                    final JSONObject jsonObject = response.getJsonData();
                    if (jsonObject == null) throw new Exception("Json Object is null.");
                    if (!jsonObject.has("contentGroupList"))
                        throw new JSONException("Can't found Json Object key(contentGroupList).");

                    response.getOriginalJsonData();

                    processFCabinetListApiResponse(jsonObject);

                } catch (Exception e) {
                    Log.e(TAG, "process API(fcabinet/list) response occur a exception. Exception  = " + e.toString());
                }
            }

            @Override
            public void onError(APIResponse response) {
                // A network error empties the list and redraws, which leaves the user section
                // visible but with no rows.
                Log.e(TAG, "process API(fcabinet/list) response occur a exception. Exception  = " + response.getMessage());
                if( getUserEditArrayList() != null )
                    getUserEditArrayList().clear();

                if( getUIHandler() != null )
                    getUIHandler().sendEmptyMessage(UI_UPDATE_USER_EDIT_VIEW);
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }

    private void requestFSysMenuListApi(int contentType) {
        APIParams params = new APIParams().setFSysMenuListParams(contentType);
        APIManager apiManager = new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "fsysMenu/list", params) {
            @Override
            public void onSuccess(APIResponse response) {
                try {
                    // Same checks as the user section; a failure here also only logs and leaves
                    // the system section as it was.
                    if (response == null) throw new JSONException("Response is null.");

                    final JSONObject jsonObject = response.getJsonData();
                    if (jsonObject == null) throw new Exception("Json Object is null.");
                    if (!jsonObject.has("contentGroupList"))
                        throw new JSONException("Can't found Json Object key(contentGroupList).");

                    response.getOriginalJsonData();

                    processFSysMenuListApiResponse(jsonObject);

                } catch (Exception e) {
                    Log.e(TAG, "process API(fsysMenu/list) response occur a exception. Exception  = " + e.toString());
                }
            }

            @Override
            public void onError(APIResponse response) {
                // A network error empties the list, so the redraw shows only the system banner
                // with its 10 dp top margin.
                Log.e(TAG, "process API(fsysMenu/list) response occur a exception. Exception  = " + response.getMessage());

                if( getSystemEditArrayList() != null )
                    getSystemEditArrayList().clear();

                if( getUIHandler() != null )
                    getUIHandler().sendEmptyMessage(UI_UPDATE_SYSTEM_EDIT_VIEW);
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }

    private void requestFCategoryFilterListApi(int contentType) {
        APIParams params = new APIParams().setFCategoryFilterListParams(contentType);
        APIManager apiManager = new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "fcategoryFilter/list", params) {
            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if (response == null) throw new JSONException("Response is null.");

                    final JSONObject jsonObject = response.getJsonData();
                    if (jsonObject == null) throw new Exception("Json Object is null.");
                    if (!jsonObject.has("filterTagList"))
                        throw new JSONException("Can't found Json Object key(filterTagList).");

                    // Parsing appends the extra entry itself, so every path that reaches the UI
                    // message has at least that entry.
                    processFCategoryFilterListApiResponse(jsonObject);

                } catch (Exception e) {
                    Log.e(TAG, "process API(fcategoryFilter/list) response occur a exception. Exception  = " + e.toString());
                    // A reply that fails parsing falls back to the sentinel-only cloud. Like
                    // onError, it then posts the cloud update.
                    addCategoryCloudDefaultItem(true);
                    if( getUIHandler() != null )
                        getUIHandler().sendEmptyMessage(UI_UPDATE_CATEGORY_CLOUD_VIEW);
                }
            }

            @Override
            public void onError(APIResponse response) {
                // A network error leaves the cloud with just the extra entry.
                addCategoryCloudDefaultItem(true);

                if( getUIHandler() != null )
                    getUIHandler().sendEmptyMessage(UI_UPDATE_CATEGORY_CLOUD_VIEW);
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }

    private void requestFRecommendGetApi(int contentType) {
        APIParams params = new APIParams().setFRecommendGetParams(contentType);
        APIManager apiManager = new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "frecommend/get", params) {
            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if (response == null) throw new JSONException("Response is null.");

                    final JSONObject jsonObject = response.getJsonData();
                    if (jsonObject == null) throw new Exception("Json Object is null.");
                    if (!jsonObject.has("contentList"))
                        throw new JSONException("Can't found Json Object key(contentList).");

                    // A failed check here only logs; the carousel is not redrawn and keeps its
                    // previous state.
                    processFRecommendGetApiResponse(jsonObject);

                } catch (Exception e) {
                    Log.e(TAG, "process API(frecommend/get) response occur a exception. Exception  = " + e.toString());
                }
            }

            @Override
            public void onError(APIResponse response) {
                // A network error empties the poster list, and the redraw then hides the carousel.
                Log.e(TAG, "API(categoryMenu/recommend)Response failure : " + response.getMessage());
                if (getRecommendPosterList() != null) getRecommendPosterList().clear();
                if (getUIHandler() != null) getUIHandler().sendEmptyMessage(UI_UPDATE_RECOMMEND_VIEW);
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }

    private void requestFReviewListApi(int contentType) {
        APIParams params = new APIParams().setFReviewListParams(contentType);
        APIManager apiManager = new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "freview/list", params) {
            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if (response == null) throw new JSONException("Response is null.");

                    final JSONObject jsonObject = response.getJsonData();
                    if (jsonObject == null) throw new Exception("Json Object is null.");
                    if (!jsonObject.has("reviewList"))
                        throw new JSONException("Can't found Json Object key(reviewList).");

                    // A failed check only logs; only a network error or a parse failure hides the
                    // review row.
                    processFReviewListApiResponse(jsonObject);

                } catch (Exception e) {
                    Log.e(TAG, "process API(freview/list) response occur a exception. Exception  = " + e.toString());
                }
            }

            @Override
            public void onError(APIResponse response) {
                // A network error empties the reviews, and the redraw then hides the row.
                if (getReviewItemList() != null) getReviewItemList().clear();
                if (getUIHandler() != null) getUIHandler().sendEmptyMessage(UI_UPDATE_MOVIE_REVIEW_VIEW);
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }

    public void createLayoutWithData() {
        // This runs at most once until a pull-to-refresh or a new view sets isViewCreated back to false. Later
        // visibility changes then only restart auto-scroll.
        if (isViewCreated) return;
        // Without a menu id no requests are sent and isViewCreated stays false, so a later call
        // can still load.
        if (menuId == 0) return;

        // These five sections load for every menu; 4K is movie-only, and AI loads for movie, drama
        // and anime only when AppConfiguration.getAICabinet() allows it.
        getRecommendData();
        getUserEditData();
        getMovieReviewData();
        getSystemEditData();
        getCategoryCloudData();

        switch ( menuId ){
            case 1:// movie
                get4KCounter();
                if (AppConfiguration.getAICabinet()) {
                    getAIEditData();
                }
                break;

            case 3:// anime
            case 2:// drama
                if (AppConfiguration.getAICabinet()) {
                    getAIEditData();
                }
                break;
        }

        // Set right after the requests are sent, so a second call before any reply arrives does
        // not send them again.
        isViewCreated = true;

        // A new load starts at the top of the page.
        if(scrollLayout != null)
            scrollLayout.scrollTo(0, 0);
    }

    // -----------------------------------------------------------------------------------------------------------------
    //  Process API Response.
    // -----------------------------------------------------------------------------------------------------------------
    public void process4KCounterGetApiResponse(final JSONObject jsonData) {
        // Parsing runs on a new thread and touches only the list; the row itself is drawn later
        // when the posted message reaches the handler.
        Thread thread = (new Thread(new Runnable() {
            @Override
            public void run() {
                // Snapshot taken before parsing, so the catch can tell a first page (0 items
                // before) from a paging reply, which keeps its items.
                final int loadedBefore = (getFourKItemList() == null) ? 0 : getFourKItemList().size();
                try {
                    if (getFourKItemList() == null) return;
                    // At 15 items, later replies are ignored, which ends paging together with
                    // setOneTimePartialLoaded in the handler.
                    if (getFourKItemList().size() >= ROW_4K_COUNTER_MAX_COUNT) return;

                    // count, imageType and title are overwritten by every page; optInt gives 0 and
                    // optString gives "" when a key is missing.
                    set4KCounterCount(jsonData.optInt("count"));
                    set4KCounterImageType(jsonData.optInt("imageType"));
                    set4KCounterTitle(jsonData.optString("title"));

                    final JSONArray filterArray = jsonData.getJSONArray("contentList");
                    final int syze = filterArray.length();
                    // An empty content list is handled like a parse failure: on a first-page load
                    // the list is cleared and the row is hidden; a partial load keeps its items.
                    if (syze == 0) throw new JSONException("Response data length is zero.");

                    // Entries that are null or not JSON objects are skipped, so fewer items than
                    // requested may be added.
                    for (int index = 0; index < syze && index < ROW_4K_COUNTER_MAX_COUNT; index++) {
                        JSONObject jsonObject = null;
                        Object object = filterArray.get(index);

                        if (object == null) continue;
                        if (!(object instanceof JSONObject)) continue;
                        jsonObject = (JSONObject)filterArray.get(index);

                        getFourKItemList().add(new VideoPoster(jsonObject));//顯示資料的陣列資料
                    }

                    // After onDestroy the handler is null; the catch then finds it null too and
                    // only logs, so a destroyed fragment is never drawn.
                    if (getUIHandler() == null) throw new JSONException("UI Handler is null.");
                    getUIHandler().sendEmptyMessage(UI_UPDATE_4K_COUNTER_VIEW);
                } catch (JSONException e) {
                    if (getFourKItemList() != null && loadedBefore == 0) getFourKItemList().clear();
                    if (getUIHandler() != null)
                        getUIHandler().sendEmptyMessage(UI_UPDATE_4K_COUNTER_VIEW);
                    Log.e(TAG, "process API(4kCounter/get) response occur a exception. Exception  = " + e.toString());
                }
            }
        }));
        thread.start();
    }

    /**
     * AI 推薦
     * 依 cabinetType 放入對應位置
     * 當完成所有 api 後叫到 UI update AI
     *
     * @param jsonObject
     *  JSON API 回傳的資料
     * @param cabinetType
     *  1 or 2 two types
     *
     */
    public void processAICabinetListApiResponse( @NonNull final JSONObject jsonObject,  final int cabinetType ) {
        // Each cabinet reply is parsed on its own thread, and the two threads share the AI list
        // and the completion counter.
        Thread thread = ( new Thread( new Runnable() {
            @Override
            public void run() {
                try {

                    //水平陣列的顯示判斷應在 UI 裡面處理
                    TemplateItem_AI item = new TemplateItem_AI( jsonObject );
                    if( getAiEditArrayList() != null ){
                        // A cabinet whose count is 0 adds nothing, so the section may end up with
                        // one cabinet or none.
                        if( jsonObject.optInt( "count" ) == 0 ){
                            //TODO 空陣列處理
                        }
                        else{
                            // Locks on the fragment so the two cabinet threads do not insert at
                            // the same time.
                            synchronized (CategoryRecommendFragment.this) {
                            // Order follows cabinet type, whatever the arrival order: if type 2
                            // arrives first ([B]) and type 1 next, add(0) gives [A, B]; if type 1
                            // arrives first ([A]), type 2 goes to index 1, also [A, B].
                            if( getAiEditArrayList().size() == 0 ){
                                getAiEditArrayList().add( item );//第一個項目就插在第一個位置上
                            }
                            else{
                                getAiEditArrayList().add( cabinetType - 1,item );
                            }
                            }
                        }
                    }


                    // With fewer than 2 replies counted, this thread returns and leaves drawing to
                    // the later one; with 2 counted but no handler, it throws so the catch only
                    // logs.
                    if( getUIHandler() == null || getAiApiCompleteCount() < 2 )
                        if( getAiApiCompleteCount() >= 2 )
                            throw new JSONException("UI Handler is null.");
                        else
                            return;

                    getUIHandler().sendEmptyMessage( UI_UPDATE_AI_EDIT_VIEW);
                }catch ( JSONException e ) {
                    e.printStackTrace();
                    // A parse failure in either cabinet clears the whole AI list and redraws, so
                    // the section then shows only its banner.
                    if( getAiEditArrayList() != null )
                        getAiEditArrayList().clear();

                    if( getUIHandler() != null )
                        getUIHandler().sendEmptyMessage( UI_UPDATE_AI_EDIT_VIEW);
                    Log.e(TAG, "process API(aiCabinet/get) response occur a exception. Exception  = " + e.toString() );
                }
            }
        }));
        thread.start();
    }


    public void processFCabinetListApiResponse(@NonNull final JSONObject jsonObject) {
        Thread thread = (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getJSONObject throws if an entry is not an object, and the catch then clears
                    // every group already added from this reply.
                    final JSONArray jsonArray = jsonObject.getJSONArray("contentGroupList");
                    // At most 5 groups are kept: a reply with 8 groups adds the first 5.
                    final int size = Math.min(jsonArray.length(), USER_EDIT_LAYOUT_MAX_COUNT);

                    for (int index = 0; index < size; index++) {
                        TemplateItem item = new TemplateItem(jsonArray.getJSONObject(index));
                        if( getUserEditArrayList() != null )
                            getUserEditArrayList().add(item);
                    }

                    if (getUIHandler() == null) throw new JSONException("UI Handler is null.");
                    getUIHandler().sendEmptyMessage(UI_UPDATE_USER_EDIT_VIEW);
                } catch (JSONException e) {
                    Log.e(TAG, "process API(fcabinet/list) response occur a exception. Exception  = " + e.toString());
                    if( getUserEditArrayList() != null )
                        getUserEditArrayList().clear();

                    if( getUIHandler() != null )
                        getUIHandler().sendEmptyMessage(UI_UPDATE_USER_EDIT_VIEW);
                }
            }
        }));
        thread.start();
    }

    public void processFSysMenuListApiResponse(@NonNull final JSONObject jsonObject) {
        Thread thread = (new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Same parsing as the user groups, but up to 10 groups are kept.
                    final JSONArray jsonArray = jsonObject.getJSONArray("contentGroupList");

                    final int size = Math.min(jsonArray.length(), SYSTEM_EDIT_LAYOUT_MAX_COUNT);

                    for (int index = 0; index < size; index++) {
                        TemplateItem item = new TemplateItem(jsonArray.getJSONObject(index));
                        if( getSystemEditArrayList() != null )
                            getSystemEditArrayList().add(item);
                    }

                    if (getUIHandler() == null) throw new JSONException("UI Handler is null.");
                    getUIHandler().sendEmptyMessage(UI_UPDATE_SYSTEM_EDIT_VIEW);
                } catch (JSONException e) {
                    Log.e(TAG, "process API(fsysMenu/list) response occur a exception. Exception  = " + e.toString());
                    if( getSystemEditArrayList() != null )
                        getSystemEditArrayList().clear();

                    if( getUIHandler() != null )
                        getUIHandler().sendEmptyMessage(UI_UPDATE_SYSTEM_EDIT_VIEW);
                }
            }
        }));
        thread.start();
    }

    public void processFCategoryFilterListApiResponse(@NonNull final JSONObject jsonObject) {
        Thread thread = (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONArray jsonArray = jsonObject.getJSONArray("filterTagList");

                    final int size = jsonArray.length();
                    // getCategoryCloudData has already cleared this list, so clearing again only
                    // matters if something was added in between; an empty reply keeps the list as
                    // it is.
                    if (size > 0) getCategoryCloudItemArrayList().clear();

                    for (int index = 0; index < size && index < CATEGORY_CLOUD_ITEM_MAX_COUNT; index++) {
                        JSONObject jsonItemTime = null;
                        Object object = jsonArray.get(index);

                        if (object == null) continue;
                        if (!(object instanceof JSONObject)) continue;
                        jsonItemTime = (JSONObject)jsonArray.get(index);

                        CategoryCloudItem item = new CategoryCloudItem(jsonItemTime);
                        getCategoryCloudItemArrayList().add(item);
                    }

                    // The extra entry is appended after the tags, so it always sits last in the
                    // cloud.
                    addCategoryCloudDefaultItem(false);

                    if (getUIHandler() == null) throw new JSONException("UI Handler is null.");
                    getUIHandler().sendEmptyMessage(UI_UPDATE_CATEGORY_CLOUD_VIEW);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure the list is reset to the extra entry alone, the same as a
                    // network error.
                    addCategoryCloudDefaultItem(true);
                    if( getUIHandler() != null )
                        getUIHandler().sendEmptyMessage(UI_UPDATE_CATEGORY_CLOUD_VIEW);

                    Log.e(TAG, "process API(fcategoryFilter/list) response occur a exception. Exception  = " + e.toString());
                }
            }
        }));
        thread.start();
    }

    public void processFRecommendGetApiResponse(@NonNull final JSONObject jsonObject) {
        Thread thread = (new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    final JSONArray jsonArray = jsonObject.getJSONArray("contentList");

                    final int size = jsonArray.length();
                    // An empty contentList adds nothing, so the redraw sees an empty list and
                    // hides the carousel.
                    if (size > 0) getRecommendPosterList().clear();

                    // At most 10 posters are kept, and entries that are not JSON objects are
                    // skipped.
                    for (int index = 0; index < size && index < RECOMMEND_ITEM_MAX_COUNT; index++) {
                        JSONObject jsonItemTime = null;
                        Object object = jsonArray.get(index);

                        if (object == null) continue;
                        if (!(object instanceof JSONObject)) continue;
                        jsonItemTime = (JSONObject)jsonArray.get(index);

                        RecommendPoster recommendposter = new RecommendPoster(jsonItemTime);

                        getRecommendPosterList().add(recommendposter);
                    }

                    if (getUIHandler() == null) throw new JSONException("UI Handler is null.");
                    getUIHandler().sendEmptyMessage(UI_UPDATE_RECOMMEND_VIEW);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (getRecommendPosterList() != null) getRecommendPosterList().clear();
                    if (getUIHandler() != null) getUIHandler().sendEmptyMessage(UI_UPDATE_RECOMMEND_VIEW);
                    Log.e(TAG, "process API(frecommend/get) response occur a exception. Exception  = " + e.toString());
                }
            }
        }));
        thread.start();
    }

    public void processFReviewListApiResponse(@NonNull final JSONObject jsonObject) {
        Thread thread = (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The early returns post no message, so the row keeps its previous state.
                    if (getReviewItemList() == null) return;
                    if (getReviewItemList().size() >= MOVIE_REVIEW_MAX_COUNT) return;

                    final JSONArray jsonArray = jsonObject.getJSONArray("reviewList");

                    final int size = jsonArray.length();
                    // An empty review list goes to the catch, which clears the list and redraws,
                    // hiding the row.
                    if (size == 0) throw new JSONException("Response data length is zero.");

                    for (int index = 0; index < size && index < MOVIE_REVIEW_MAX_COUNT; index++) {
                        JSONObject jsonItemTime = null;
                        Object object = jsonArray.get(index);

                        if (object == null) continue;
                        if (!(object instanceof JSONObject)) continue;
                        jsonItemTime = (JSONObject)jsonArray.get(index);

                        //TODO insert paging List<ReviewItem>
                        ReviewItem item = new ReviewItem(jsonItemTime);
                        getReviewItemList().add(item);
                    }

                    if (getUIHandler() == null) throw new JSONException("UI Handler is null.");
                    getUIHandler().sendEmptyMessage(UI_UPDATE_MOVIE_REVIEW_VIEW);
                } catch (JSONException e) {
                    if (getReviewItemList() != null) getReviewItemList().clear();
                    if (getUIHandler() != null) getUIHandler().sendEmptyMessage(UI_UPDATE_MOVIE_REVIEW_VIEW);
                    Log.e(TAG, "process API(freview/list) response occur a exception. Exception  = " + e.toString());
                }
            }
        }));
        thread.start();
    }

    // -----------------------------------------------------------------------------------------------------------------
    //  UI Management / Operation / Control.
    // -----------------------------------------------------------------------------------------------------------------
    private SwipeRefreshLayout getSwipeRefreshLayout() { return swipeRefreshLayout; }

    private ConstraintLayout getRecommendViewLayout() { return recommendViewLayout; }
    private InfiniteViewPager getRecommendViewPager() { return recommendViewPager; }
    private LinearLayout getUserEditViewLayout() { return userEditViewLayout; }
    private LinearLayout getSystemEditViewLayout() { return systemEditViewLayout; }
    private HorizontalRowView getMovieReviewRow() { return movieReviewRow; }
    private CircleIndicator getCircleIndicator(){ return circleIndicator; }
    private CloudTextLayout getCloudTextLayout() { return cloudTextLayout; }
    private HorizontalRowView getFourKViewLayout(){ return fourKViewLayout; }
    private LinearLayout getAiRecommendViewLayout() { return aiRecommendViewLayout; }

    private String getCloudTitleText() { return cloudTitleText; }

    private ArrayList<RecommendPoster> getRecommendPosterList() { return recommendPosterList; }

    /**
     * Read from the parsing threads without a lock, while the network callbacks increment it.
     */
    private int getAiApiCompleteCount() { return AIAPICompleteCount; }

    private ArrayList<TemplateItem_AI> getAiEditArrayList() { return AIEditArrayList; }
    private ArrayList<TemplateItem> getUserEditArrayList() { return userEditArrayList; }
    private ArrayList<ReviewItem> getReviewItemList() { return reviewItemList; }
    private ArrayList<TemplateItem> getSystemEditArrayList() { return systemEditArrayList; }
    private ArrayList<CategoryCloudItem> getCategoryCloudItemArrayList() { return categoryCloudItemArrayList; }
    private ArrayList<VideoPoster> getFourKItemList() { return fourKItemList; }

    private int get4KCounterCount() { return m4KCounterCount; }
    /**
     * These setters return the assigned value; the parser ignores it.
     */
    private int set4KCounterCount(int count) { return m4KCounterCount = count; }

    private int get4KCounterImageType() { return m4KCounterImageType; }
    private int set4KCounterImageType(int imageType) { return m4KCounterImageType = imageType; }

    private String get4KCounterTitle() { return m4KCounterTitle; }
    private String set4KCounterTitle(String title) { return m4KCounterTitle = title; }

    private int getMenuId() { return menuId; }

    private int getRowLeftMargin() { return rowLeftMargin; }

    private AdView getAdViewOnEditRow() {
        return mAdViewOnEditRow;
    }

    private AdView getAdViewOnSysRow() {
        return mAdViewOnSysRow;
    }

    /**
     * The intent's argument order (title, templateId, subType, listType, menuId) differs from this
     * method's order (menuId before listType and subType).
     */
    private View.OnClickListener moreListIntent(final String title, final int templateId, final int menuId, final int listType, final int subType) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MoreListActivityIntent(title, templateId, subType, listType, menuId).go(getContext());
            }
        };
    }

    // Set margin.
    private void setMargin(View view, int left, int top, int right, int bottom) {
        // The cast needs the view to sit in a ConstraintLayout; any other parent's LayoutParams
        // would throw ClassCastException.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);

        view.setLayoutParams(params);
    }

    /**
     * Portrait clears all margins; any other orientation indents the carousel by 250 dp on each
     * side and leaves top and bottom at 0.
     */
    public void setRecommendViewPagerMargin() {
        if (recommendViewPager != null) {
            final Resources resources = getResources();
            final int oriention = resources.getConfiguration().orientation;
            if (oriention == Configuration.ORIENTATION_PORTRAIT) {
                setMargin(recommendViewPager, 0, 0, 0, 0);
            } else {
                setMargin(recommendViewPager, Utils.dpToPx(getActivity(), 250), Utils.dpToPx(getActivity(), 0), Utils.dpToPx(getActivity(), 250), Utils.dpToPx(getActivity(), 0));
            }
        }
    }

    /**
     * Called from onDestroy so the 4K row stops sending scroll callbacks into a destroyed
     * fragment.
     */
    private void removeRecycleOnScrollListener() {
        if (getFourKViewLayout() != null) {
            getFourKViewLayout().removeOnScrollListener();
        }
    }

    /**
     * With clear true, the list becomes the extra entry alone; a null list is left untouched. Each
     * call adds one more entry, so the list holds it once only if no earlier one was left.
     */
    private void addCategoryCloudDefaultItem(boolean clear) {
        if (categoryCloudItemArrayList == null) return;
        if(clear) categoryCloudItemArrayList.clear();

        CategoryCloudItem item = new CategoryCloudItem();
        // id and type -99 do not match the cloud click's type 1 or 2, so tapping this entry opens
        // the filter page with the content type only.
        item.setId(-99);
        item.setName(cloudSpecialButtonText);
        item.setType(-99);
        categoryCloudItemArrayList.add(item);
    }

    private void hideBanner(){
        hideBannerLayout( AD_ALL );
    }

    /**
     * Pay-user members get both banners hidden; everyone else gets the banners shown or rebuilt.
     */
    private void showBanner(){
        if( AppConfiguration.isMember() ){
            if( AppConfiguration.isPayUser() ){
                hideBanner();
            }
            else{
                updateAdView();
            }
        }
        else{
            updateAdView();
        }
    }

    /**
     * A banner whose tag is still true is just resumed and shown; a missing or failed one is
     * recreated, and the section is redrawn so the new banner is inserted among the rows.
     */
    private void updateAdView(){
        if( mAdViewOnEditRow != null && ( (Boolean) mAdViewOnEditRow.getTag() ) ){
            showBannerLayout( AD_EDIT );
        }
        else{
            if( getAiRecommendViewLayout() != null ){
                // Clearing the AI section before recreating the banner detaches the old view; the
                // posted UI_UPDATE_AI_EDIT_VIEW then rebuilds the rows from the current list.
                getAiRecommendViewLayout().removeAllViews();

                setAdViewAIRow();

                showBannerLayout( AD_EDIT );

                if( getUIHandler() != null ) {
                    getUIHandler().sendEmptyMessage( UI_UPDATE_AI_EDIT_VIEW );
                }
            }
        }

        if( mAdViewOnSysRow != null && ( (Boolean)mAdViewOnSysRow.getTag() ) ){
            showBannerLayout( AD_SYS );
        }
        else{
            if( getSystemEditViewLayout() != null ){
                // The system section is rebuilt the same way, through UI_UPDATE_SYSTEM_EDIT_VIEW.
                getSystemEditViewLayout().removeAllViews();

                setAdViewSysRow();

                showBannerLayout( AD_SYS );

                if( getUIHandler() != null ) {
                    getUIHandler().sendEmptyMessage( UI_UPDATE_SYSTEM_EDIT_VIEW );
                }
            }
        }
    }

    /**
     * Pausing before hiding stops the banner's activity while it is off screen; showBannerLayout
     * resumes it.
     */
    private void hideBannerLayout( int adLayout ){
        switch( adLayout ){
            case AD_EDIT:{
                if( mAdViewOnEditRow != null ){
                    mAdViewOnEditRow.pause();
                    mAdViewOnEditRow.setVisibility( View.GONE );
                }
                break;
            }

            case AD_SYS:{
                if( mAdViewOnSysRow != null ){
                    mAdViewOnSysRow.pause();
                    mAdViewOnSysRow.setVisibility( View.GONE );
                }
                break;
            }

            case AD_ALL:{
                if( mAdViewOnEditRow != null ) {
                    mAdViewOnEditRow.pause();
                    mAdViewOnEditRow.setVisibility( View.GONE );
                }
                if( mAdViewOnSysRow != null ){
                    mAdViewOnSysRow.pause();
                    mAdViewOnSysRow.setVisibility( View.GONE );
                }
                break;
            }
        }
    }

    private void showBannerLayout( int adLayout ){
        switch( adLayout){
            case AD_EDIT:{
                if( mAdViewOnEditRow != null ){
                    mAdViewOnEditRow.resume();
                    mAdViewOnEditRow.setVisibility( View.VISIBLE );
                }
                break;
            }

            case AD_SYS:{
                if( mAdViewOnSysRow != null ){
                    mAdViewOnSysRow.resume();
                    mAdViewOnSysRow.setVisibility( View.VISIBLE );
                }
                break;
            }

            case AD_ALL:{
                if( mAdViewOnEditRow != null ){
                    mAdViewOnEditRow.resume();
                    mAdViewOnEditRow.setVisibility( View.VISIBLE );
                }
                if( mAdViewOnSysRow != null ){
                    mAdViewOnSysRow.resume();
                    mAdViewOnSysRow.setVisibility( View.VISIBLE );
                }
                break;
            }
        }
    }

    /**
     * Without a context nothing is created, so the field keeps its old banner or stays null.
     */
    private void setAdViewAIRow(){
        if( getContext() == null )
            return;

        // A new banner replaces the old one, which is destroyed first; the old view may still be
        // in the AI section until that section is next cleared.
        if( mAdViewOnEditRow != null ) mAdViewOnEditRow.destroy();
        mAdViewOnEditRow = AdBannerFactory.createAdView( getContext(), ADS_BANNER_ID_EDIT, AdSize.BANNER, new AdListener() {
            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad( LoadAdError loadAdError ) {
                // A failed load only flips the tag; the delayed check below or the next insert
                // then hides or skips the banner.
                getAdViewOnEditRow().setTag( false );
            }

            @Override
            public void onAdImpression() {

            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }
        } );

        // The tag is set to true before loading, so a banner counts as good until a failure
        // arrives; an insert made before then places it anyway.
        getAdViewOnEditRow().setTag( true );

        AdBannerFactory.loadAd( mAdViewOnEditRow );

        //判斷是否有載入廣告，若是沒有的話，就隱藏起來
        new Handler( Looper.getMainLooper() ).postDelayed( new Runnable(){
            // Runs 5 seconds later on a main-thread Handler of its own, so
            // mUIHandler.removeCallbacksAndMessages in onDestroy does not cancel it; it reads only
            // the current banner field.
            @Override
            public void run(){
                if( getAdViewOnEditRow() == null )
                    return;

                if( ( (Boolean)getAdViewOnEditRow().getTag() ) )
                    showBannerLayout( AD_EDIT );
                else
                    hideBannerLayout( AD_EDIT );
            }

        }, 5000 );
    }

    //加入廣告到分類精選
    private void setAdViewSysRow(){
        if( getContext() == null )
            return;

        if( mAdViewOnSysRow != null ) mAdViewOnSysRow.destroy();
        // Same create, tag and delayed-check sequence as the AI banner, using the system unit id.
        mAdViewOnSysRow = AdBannerFactory.createAdView( getContext(), ADS_BANNER_ID_SYS, AdSize.BANNER, new AdListener() {
            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad( LoadAdError loadAdError ) {
                getAdViewOnSysRow().setTag( false );
            }

            @Override
            public void onAdImpression() {

            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }
        } );

        getAdViewOnSysRow().setTag( true );

        AdBannerFactory.loadAd( mAdViewOnSysRow );

        //判斷是否有載入廣告，若是沒有的話，就隱藏起來
        new Handler( Looper.getMainLooper() ).postDelayed( new Runnable(){
            @Override
            public void run(){
                if( getAdViewOnSysRow() == null )
                    return;

                // A failed system banner is hidden only while the system section exists.
                if( ( (Boolean)getAdViewOnSysRow().getTag() ) )
                    showBannerLayout( AD_SYS );
                else //廣告沒有加入成功時，判斷是否取了陣列
                    if( getSystemEditViewLayout() != null )
                        hideBannerLayout( AD_SYS );
            }

        }, 5000 );
    }

    /**
     * Nothing is inserted when there is no banner or its load failed, so the rows close up without
     * a gap.
     */
    private void addAdViewAIRowLayout( int index ){
        if( mAdViewOnEditRow == null || !( (Boolean)mAdViewOnEditRow.getTag() ) )
            return;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        params.bottomMargin = Utils.dpToPx( getContext(), 10 );

        mAdViewOnEditRow.setLayoutParams( params );

        // A View may have only one parent, so it is removed from this layout before being added at
        // the new index; addView would throw if it were still attached here.
        getAiRecommendViewLayout().removeView( mAdViewOnEditRow );
        getAiRecommendViewLayout().addView( mAdViewOnEditRow, index );
    }

    /**
     * Same insertion rule as the AI banner, applied to the system section.
     */
    private void addAdViewSysRowLayout( int index ){
        if( mAdViewOnSysRow == null || !( (Boolean)mAdViewOnSysRow.getTag() ) )
            return;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        params.bottomMargin = Utils.dpToPx( getContext(), 10 );

        mAdViewOnSysRow.setLayoutParams( params );

        getSystemEditViewLayout().removeView( mAdViewOnSysRow );
        getSystemEditViewLayout().addView( mAdViewOnSysRow, index );
    }

    //到訂閱頁
    private void setGetPayUserLayout(){
        if( joinPayUserLayout == null )
            return;

        // Members whose member type is 2 get no subscribe button; everyone else sees it with text
        // and target chosen by membership.
        if( AppConfiguration.isMember() && AppConfiguration.getMemberType() == 2 ){
            joinPayUserLayout.setVisibility( View.GONE );
        }
        else{
            joinPayUserLayout.setVisibility( View.VISIBLE );

            if( AppConfiguration.isMember() ){
                if( mJoinPayUserTextView != null )
                    mJoinPayUserTextView.setText( R.string.get_pay_user_text2 );

                joinPayUserLayout.setOnClickListener( new View.OnClickListener(){
                    @Override
                    public void onClick( View v ){
                        // With the in-app billing flag on, the purchase page opens with content id
                        // 0 and not suspended; otherwise the official site's packages page opens
                        // in InnerBrowser.
                        if( AppConfiguration.isGoogleIABFlag() ){
                            Intent intent = new Intent( getActivity(), PurchaseDetailActivity.class );
                            intent.putExtra( "KEY_I_CONTENT_ID", 0 );
                            intent.putExtra( "KEY_I_IS_SUSPEND", false );

                            getActivity().startActivity( intent );
                        }
                        else{
                            Intent intent = new Intent( getActivity(), InnerBrowser.class );
                            intent.putExtra( "INNER_BROWSER_URL", AppConfiguration.GET_OFFICIAL_WEBSITE() + "m/packages" );
                            startActivity( intent );
                        }
                    }
                } );
            }
            else{
                if( mJoinPayUserTextView != null  )
                    mJoinPayUserTextView.setText( R.string.get_pay_user_text );

                joinPayUserLayout.setOnClickListener( new View.OnClickListener(){
                    @Override
                    public void onClick( View v ){
                        // Guests are sent to MainActivity fragment 4; any other host activity
                        // makes the tap do nothing.
                        if( getActivity() instanceof MainActivity ){
                            ( (MainActivity)getActivity() ).changeFragment( 4, null );
                        }
                    }
                } );
            }
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    //  Debug Part.
    // -----------------------------------------------------------------------------------------------------------------
    private void printLog(String inputString) {
        if (DEBUG) Log.e(TAG, String.format(LOG_FORMAT, inputString));
    }

    private Handler getUIHandler() { return mUIHandler; }

    /**
     * Answers from the isOnAttach flag alone; the fragment argument is not consulted.
     */
    private boolean isAttached(Fragment fragment) {
        return isOnAttach;
    }
}
