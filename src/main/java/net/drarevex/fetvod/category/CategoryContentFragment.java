/*
 * Shows one content type's category search results as a poster grid, with a filter panel above it
 * that drives the searches. A filter change, reset or visibility change calls
 * getCategorySearchDataFromAPI, which stores the filter strings and requests a page. On success it
 * fills dataList and calls setGridContentView. When the first page comes back empty, it fetches
 * recommendations into recommendDataList and shows them through CategoryNoResultAdapter instead.
 * Further pages come from the grid adapter's partial-loading callback, tracked by offset,
 * hasMoreData and updateItemStartIndex, and filters and searches run only once the view exists.
 */
package net.drarevex.fetvod.category;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.tool.intent.DetailActivityIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.RecyclerSpacesItemDecoration;
import net.drarevex.fetvod.ui.adapter.GridRecyclerViewAdapter;
import net.drarevex.fetvod.ui.listener.OnRecycleViewAdapterEvent;

import org.json.JSONArray;

/**
 * CategoryFilter calls back into onFilterChange when the user picks filters and into
 * onMenuCloseBtnClick when its close button is pressed.
 */
public class CategoryContentFragment extends Fragment implements CategoryFilter.FilterChangeListener {

    /**
     * Argument keys written by both newInstance methods and read back in onCreate.
     */
    private static final String KEY_CATEGORY_TYPE = "type";
    private static final String KEY_CATEGORY_FILTER_ITEMS = "filterItems";
    /**
     * Column counts: the VERTICAL values serve movie posters and the recommendation list, the
     * HORIZONTAL values every other type, and the SW600 values apply when Utils.isDeviceSW600
     * reports a wide device.
     */
    private static final int SPAN_SIZE_VERTICAL = 3;
    private static final int SPAN_SIZE_HORIZONTAL = 2;
    private static final int SPAN_SIZE_SW600_VERTICAL = 5;
    private static final int SPAN_SIZE_SW600_HORIZONTAL = 3;
    /**
     * Number of items asked from "new/get" when a search has no result.
     */
    private static final int RECOMMEND_DATA_LENGTH = 15;
    /**
     * A first page asks for API_LENGTH (24) items and each later page for API_PARTIAL_LENGTH (20).
     */
    private static final int API_PARTIAL_LENGTH = 20;
    private static final int API_LENGTH = 24;
    /**
     * Handed to the grid adapter together with totalDataCount through setPartiallyLoadingRule.
     */
    private static final int API_PARTIAL_RULE = 9;

    private View rootView;
    private CategoryFilter filterView;
    private RecyclerView contentView;
    private ArrayList<VideoPoster> dataList = new ArrayList<>();
    private ArrayList<VideoPoster> recommendDataList = new ArrayList<>();
    private CategoryContentChangeListener listener;
    private ProgressBar progressBar;
    /**
     * Position of the next item to request; after a successful page it equals the number of search
     * items loaded so far.
     */
    private int offset = 0;
    /**
     * The "count" field of the last search response, compared with dataList.size() to set
     * hasMoreData.
     */
    private int totalDataCount = 0;
    /**
     * -1 selects the recommendation view in setGridContentView, 0 a full redraw of a new first
     * page, and any larger value the start of a newly appended range.
     */
    private int updateItemStartIndex = -1;
    /**
     * Last filter strings sent to the search; the early-return check compares against them and
     * load-more requests reuse them.
     */
    private String areas = "";
    private String kinds = "";
    private String years = "";
    private String tags = "";
    private String plans = "";
    private boolean hasMoreData = false;
    private GridLayoutManager layoutManager;
    private GridRecyclerViewAdapter contentAdapter;
    private CategoryNoResultAdapter recommendAdapter;
    /**
     * Preselected filter items waiting for filterView to exist; setFilter consumes them and
     * selectFilterItems clears them once applied.
     */
    private String[] filterItemsFromJumpPageParser;
    /**
     * Mirrors whether filterView is VISIBLE after the last toggle; the touch listener uses it to
     * ask the listener to close the filter.
     */
    private boolean isFilterExpand = false;
    private int type;
    /**
     * Set at the end of onCreateView; reset and setUserVisibleHint do nothing before it, since
     * they need rootView and contentView.
     */
    private boolean isViewCreated = false;

    /**
     * Runs one search request and routes the response to either the grid or the recommendation
     * view.
     */
    private void getCategorySearchDataFromAPI(String kinds, String areas, String years,
                                              String tags, String plans, final boolean isLoadMore,
                                              int type, final boolean isReset) {
        // A new search with the same five filter strings is skipped while the attached adapter
        // already shows items, e.g. a second reset with all-empty filters returns here; isReset
        // does not bypass this check.
        if (!isLoadMore &&
            this.kinds.equals(kinds) && this.areas.equals(areas) && this.years.equals(years) &&
            this.tags.equals(tags) && this.plans.equals(plans) &&
            contentView.getAdapter() != null && contentView.getAdapter().getItemCount() > 0) {
            return;
        }
        this.type = type;
        this.kinds = kinds;
        this.areas = areas;
        this.years = years;
        this.tags = tags;
        this.plans = plans;
        progressBar.setVisibility(View.VISIBLE);
        // Load-more continues from the stored offset, any other call starts again at 0, e.g.
        // requests run at offset 0 for 24 items, then 24 for 20, then 44 for 20.
        offset = isLoadMore ? offset : 0;
        int length = isLoadMore ? API_PARTIAL_LENGTH : API_LENGTH;

        // A reset always restarts paging and marks the view as resultless until the response
        // arrives.
        if (isReset) {
            offset = 0;
            updateItemStartIndex = -1;
        }

        APIManager apiManager = new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                "category/search/v2.0", new APIParams().setCategorySearchParam(
                type, kinds, areas, years, tags, plans, offset, length)) {
            @Override
            public void onSuccess(APIResponse response) {
                // A null response or null JSON leaves the lists and the view unchanged; only the
                // progress bar is hidden, in onFinish.
                if (response != null && response.getJsonData() != null) {
                    JSONArray array = response.getJsonData().optJSONArray("contentList");
                    totalDataCount = response.getJsonData().optInt("count");
                    // An empty page is accepted when loading more, so running out of pages never
                    // switches to recommendations; it only inserts a range of zero items.
                    if (array != null && (array.length() != 0 || isLoadMore)) {
                        // Real results replace any recommendations held from an earlier empty
                        // search.
                        recommendDataList.clear();
                        // A first page replaces the list, a load-more page appends to it.
                        if (!isLoadMore) {
                            dataList.clear();
                        }
                        for (int i = 0; i < array.length(); i++) {
                            dataList.add(new VideoPoster(array.optJSONObject(i)));
                        }
                        // With count 50, the flag stays true after 24 and 44 items and turns false
                        // once 50 are loaded.
                        hasMoreData = totalDataCount > dataList.size();
                        // Record where this page starts before advancing the offset;
                        // setGridContentView uses it to insert only the new range, or the whole
                        // list when it is 0.
                        updateItemStartIndex = offset;
                        offset += array.length();
                        setGridContentView(isReset);
                    } else {
                        // An empty first page: -1 makes setGridContentView take the recommendation
                        // branch.
                        updateItemStartIndex = -1;
                        // Recommendations are fetched only while none are held; once loaded they
                        // are reused for later empty searches.
                        if (recommendDataList == null || recommendDataList.size() == 0) {
                            requestRecommendData();
                        } else {
                            setGridContentView();
                        }
                    }
                }
            }

            @Override
            public void onError(APIResponse response) {}

            @Override
            public void onFinish(APIResponse response) {
                // Runs for both success and error responses, so the spinner shown above is hidden
                // in either case.
                progressBar.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Fetches up to RECOMMEND_DATA_LENGTH items from offset 0 of "new/get" into recommendDataList,
     * then redraws. The redraw happens even when the response carries no list, so the
     * recommendation view then shows whatever recommendDataList already held.
     */
    private void requestRecommendData() {
        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "new/get",
                new APIParams().setNewGetParam(0, RECOMMEND_DATA_LENGTH, false)) {
            @Override
            public void onSuccess(APIResponse response) {
                if (response != null && response.getJsonData() != null) {
                    JSONArray array = response.getJsonData().optJSONArray("contentList");
                    if (array != null && array.length() != 0) {
                        recommendDataList.clear();
                        for (int i = 0; i < array.length(); i++) {
                            recommendDataList.add(new VideoPoster(array.optJSONObject(i)));
                        }
                    }
                }
                setGridContentView();
            }

            @Override public void onError(APIResponse response) {}

            @Override public void onFinish(APIResponse response) {}
        };
    }

    /**
     * Builds a fragment for one content type with no preselected filter items.
     */
    public static CategoryContentFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CATEGORY_TYPE, type);
        CategoryContentFragment fragment = new CategoryContentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Rebuilds the layout manager, spacing decoration and grid adapter for the current type:
     * movies get vertical spacing, vertical column counts and adapter mode 0, other types the
     * horizontal ones and mode 1. It then attaches them to contentView.
     */
    private void resetAdapter() {
        RecyclerSpacesItemDecoration decoration;
        if (type == AppConstant.CONTENT_TYPE_MOVIE) {
            decoration = new RecyclerSpacesItemDecoration(getResources().getDimensionPixelSize(
                    R.dimen.category_item_vertical_poster_spacing), true);
            if (Utils.isDeviceSW600(getContext())) {
                layoutManager = new GridLayoutManager(getActivity(), SPAN_SIZE_SW600_VERTICAL);
            } else {
                layoutManager = new GridLayoutManager(getActivity(), SPAN_SIZE_VERTICAL);
            }
            contentAdapter = new GridRecyclerViewAdapter(getActivity(), 0, dataList);
        } else {
            decoration = new RecyclerSpacesItemDecoration(getResources().getDimensionPixelSize(
                    R.dimen.category_item_horizontal_poster_spacing), true);
            if (Utils.isDeviceSW600(getContext())) {
                layoutManager = new GridLayoutManager(getActivity(), SPAN_SIZE_SW600_HORIZONTAL);
            } else {
                layoutManager = new GridLayoutManager(getActivity(), SPAN_SIZE_HORIZONTAL);
            }
            contentAdapter = new GridRecyclerViewAdapter(getActivity(), 1, dataList);
        }
        // Only one decoration is kept; removing the old one stops spacing from adding up on each
        // rebuild.
        if (contentView.getItemDecorationCount() > 0) {
            contentView.removeItemDecorationAt(0);
        }
        contentView.setLayoutManager(layoutManager);
        contentView.addItemDecoration(decoration);
        contentAdapter.setPartiallyLoadingRule(totalDataCount, API_PARTIAL_RULE);
        contentAdapter.setOnPosterItemClickListener(new OnRecycleViewAdapterEvent() {
            @Override
            public void onPartiallyLoading() {
                // Load-more reuses the stored filters and fires only while the response count
                // exceeds the items held.
                if (hasMoreData) {
                    getCategorySearchDataFromAPI(kinds, areas, years, tags, plans, true, type, false);
                }
            }

            @Override
            public void onPosterItemClick(View v, int position, VideoPoster video) {
                // Opens the detail screen for the tapped poster's content id and type.
                new DetailActivityIntent("", video.getContentId(), video.getContentType()).go(getActivity());
            }

            @Override public void onReviewItemClick(View v, int position) {}
        });
        contentView.setAdapter(contentAdapter);
    }

    /**
     * On the first call it finds the filter view, registers this fragment as its listener and
     * initialises it with any pending preselected items. Later calls re-initialise it with true as
     * the second argument. Either way the grid scrolls back to the top.
     */
    private void setFilter() {
        if (filterView == null) {
            filterView = (CategoryFilter) rootView.findViewById(R.id.categoryFilter);
            filterView.setFilterChangeListener(this);
            if (filterItemsFromJumpPageParser == null) {
                filterView.init(type, false, null);
            } else {
                filterView.init(type, false, filterItemsFromJumpPageParser);
            }
        } else {
            filterView.init(type, true);
        }
        if (contentView != null) {
            contentView.scrollToPosition(0);
        }
    }

    /**
     * Toggles the filter panel with a 300 ms slide: when hidden it moves from minus its height to
     * 0, when shown from 0 to minus its height. Any visibility other than INVISIBLE, including
     * GONE, becomes INVISIBLE.
     */
    public void expandFilterView() {
        if (filterView == null) return;
        TranslateAnimation animation = new TranslateAnimation(0, 0,
                (isFilterExpand) ? 0 : -filterView.getHeight(),
                (isFilterExpand) ? -filterView.getHeight() : 0);
        animation.setDuration(300L);
        filterView.startAnimation(animation);
        filterView.setVisibility(filterView.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
        isFilterExpand = filterView.getVisibility() == View.VISIBLE;
    }

    /**
     * type comes from the arguments when they exist; otherwise it keeps the default 0 or a value
     * set by setContentType.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(KEY_CATEGORY_TYPE);
            filterItemsFromJumpPageParser = getArguments().getStringArray(KEY_CATEGORY_FILTER_ITEMS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.category_content_layout, container, false);
        contentView = (RecyclerView) rootView.findViewById(R.id.gridContentView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // When the page is not yet visible, setting up the filter waits for setUserVisibleHint.
        if (getUserVisibleHint()) {
            setFilter();
        }
        isViewCreated = true;
        return rootView;
    }

    /**
     * Tells the listener the new filter title, empties the grid at once so old posters disappear,
     * scrolls to the top, then runs a first-page search.
     */
    @Override
    public void onFilterChange(String title, String kinds, String areas, String years,
                               String tags, String plans,
                               int type, boolean isReset) {
        if (listener != null) {
            listener.onFilterTitleChange(title, type, isReset);
        }
        // With dataList empty, an attached grid adapter reports no items, so the early return in
        // getCategorySearchDataFromAPI does not skip this search.
        dataList.clear();
        if (contentAdapter != null) {
            contentAdapter.notifyDataSetChanged();
        }
        contentView.scrollToPosition(0);
        this.getCategorySearchDataFromAPI(kinds, areas, years, tags, plans, false, type, isReset);
    }

    @Override
    public void onMenuCloseBtnClick(View v) {
        if (listener != null) {
            listener.onCloseFilterView();
        }
    }

    /**
     * Re-initialises the filter and searches with all filters empty; before the view exists it
     * does nothing.
     */
    public void reset() {
        if (isViewCreated) {
            setFilter();
            getCategorySearchDataFromAPI("", "", "", "", "", false, type, false);
        }
    }

    /**
     * Invalid item sets, as judged by CategoryFilterParser, are ignored. Valid ones are applied
     * 800 ms later on the thread's looper, either to the filter view or, if it does not exist yet,
     * stored for setFilter to use.
     */
    public void selectFilterItems(final String[] filterItems) {
        if (!CategoryFilterParser.isItemSizeAvailable(type, filterItems)) return;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (filterView != null) {
                    filterView.selectFilterItems(type, filterItems);
                    filterItemsFromJumpPageParser = null;
                } else {
                    filterItemsFromJumpPageParser = filterItems;
                }
            }
        }, 800);
    }

    /**
     * Redraws without rebuilding the grid adapter.
     */
    public void setGridContentView() {
        setGridContentView(false);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setGridContentView(boolean needReset) {
        // A detached fragment or a view not yet created has nothing to draw into.
        if (getActivity() == null || contentView == null) return;

        if (contentView.getAdapter() == null) {
            // Installed only while no adapter is attached. It returns false, so the touch still
            // reaches the grid for scrolling, and it asks the listener to close the filter when it
            // is expanded.
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (listener != null) {
                        listener.onContentViewTouch();
                        if (isFilterExpand) {
                            listener.onCloseFilterView();
                        }
                    }
                    return false;
                }
            });
        }
        if (updateItemStartIndex == -1) {
            // No search result: show the recommendation list.
            if (layoutManager == null) {
                RecyclerSpacesItemDecoration decoration = new RecyclerSpacesItemDecoration(getResources().getDimensionPixelSize(
                        R.dimen.category_item_vertical_poster_spacing), true);
                if (Utils.isDeviceSW600(getContext())) {
                    layoutManager = new GridLayoutManager(getActivity(), SPAN_SIZE_SW600_VERTICAL);
                } else {
                    layoutManager = new GridLayoutManager(getActivity(), SPAN_SIZE_VERTICAL);
                }
                contentView.setLayoutManager(layoutManager);
                if (contentView.getItemDecorationCount() > 0) {
                    contentView.removeItemDecorationAt(0);
                }
                contentView.addItemDecoration(decoration);
            }
            if (Utils.isDeviceSW600(getContext())) {
                layoutManager.setSpanCount(SPAN_SIZE_SW600_VERTICAL);
            } else {
                layoutManager.setSpanCount(SPAN_SIZE_VERTICAL);
            }
            // Position 0 fills a whole row and every other item takes one column, e.g. with 3
            // columns position 0 has span 3.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override public int getSpanSize(int position) {
                    if (position == 0) {
                        return layoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
            // A fresh recommendation adapter is made on every call, so it always wraps the current
            // recommendDataList.
            recommendAdapter = new CategoryNoResultAdapter(getActivity(), recommendDataList);
            contentView.setAdapter(recommendAdapter);
            recommendAdapter.notifyDataSetChanged();
        } else if (contentAdapter == null) {
            RecyclerSpacesItemDecoration decoration;
            if (type == AppConstant.CONTENT_TYPE_MOVIE) {
                decoration = new RecyclerSpacesItemDecoration(getResources().getDimensionPixelSize(
                        R.dimen.category_item_vertical_poster_spacing), true);
                if (Utils.isDeviceSW600(getContext())) {
                    layoutManager = new GridLayoutManager(getActivity(), SPAN_SIZE_SW600_VERTICAL);
                } else {
                    layoutManager = new GridLayoutManager(getActivity(), SPAN_SIZE_VERTICAL);
                }
                contentAdapter = new GridRecyclerViewAdapter(getActivity(), 0, dataList);
            } else {
                decoration = new RecyclerSpacesItemDecoration(getResources().getDimensionPixelSize(
                        R.dimen.category_item_horizontal_poster_spacing), true);
                if (Utils.isDeviceSW600(getContext())) {
                    layoutManager = new GridLayoutManager(getActivity(), SPAN_SIZE_SW600_HORIZONTAL);
                } else {
                    layoutManager = new GridLayoutManager(getActivity(), SPAN_SIZE_HORIZONTAL);
                }
                contentAdapter = new GridRecyclerViewAdapter(getActivity(), 1, dataList);
            }
            contentAdapter.setContentDescType(1);
            contentView.setLayoutManager(layoutManager);
            contentView.setAdapter(contentAdapter);
            if (contentView.getItemDecorationCount() > 0) {
                contentView.removeItemDecorationAt(0);
            }
            contentView.addItemDecoration(decoration);
            contentAdapter.setPartiallyLoadingRule(totalDataCount, API_PARTIAL_RULE);
            contentAdapter.setOnPosterItemClickListener(new OnRecycleViewAdapterEvent() {
                @Override
                public void onPartiallyLoading() {
                    if (hasMoreData) {
                        getCategorySearchDataFromAPI(kinds, areas, years, tags, plans, true, type, false);
                    }
                }

                @Override
                public void onPosterItemClick(View v, int position, VideoPoster video) {
                    new DetailActivityIntent("", video.getContentId(), video.getContentType()).go(getActivity());
                }

                @Override public void onReviewItemClick(View v, int position) {}
            });
        } else {
            // The recommendation branch may have changed the column count and span lookup, so both
            // are restored for the grid here.
            if (type == AppConstant.CONTENT_TYPE_MOVIE) {
                if (Utils.isDeviceSW600(getContext())) {
                    layoutManager.setSpanCount(SPAN_SIZE_SW600_VERTICAL);
                } else {
                    layoutManager.setSpanCount(SPAN_SIZE_VERTICAL);
                }
            } else {
                if (Utils.isDeviceSW600(getContext())) {
                    layoutManager.setSpanCount(SPAN_SIZE_SW600_HORIZONTAL);
                } else {
                    layoutManager.setSpanCount(SPAN_SIZE_HORIZONTAL);
                }
            }

            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override public int getSpanSize(int position) {
                    return 1;
                }
            });

            // needReset rebuilds the whole grid; otherwise the grid adapter is reattached only
            // when the recommendation adapter is currently attached.
            if (needReset) {
                resetAdapter();
            } else if (!(contentView.getAdapter() instanceof GridRecyclerViewAdapter)) {
                contentView.setAdapter(contentAdapter);
            }

            // Keeps the adapter's partial-loading rule in step with the latest response count.
            contentAdapter.setPartiallyLoadingRule(totalDataCount, API_PARTIAL_RULE);
            // A start of 0 means a new first page, so the whole list is redrawn. Otherwise only
            // the appended items are inserted, e.g. start 24 with 44 items inserts 20.
            if (updateItemStartIndex == 0) {
                contentAdapter.notifyDataSetChanged();
            } else {
                contentAdapter.notifyItemRangeInserted(updateItemStartIndex, dataList.size() - updateItemStartIndex);
            }
        }
    }

    /**
     * Receives filter title changes, close requests and content touches; each call site checks for
     * null, so the fragment works without one.
     */
    public void setContentChangeListener(CategoryContentChangeListener listener) {
        this.listener = listener;
    }

    /**
     * onCreate replaces this value with the argument whenever the fragment has arguments.
     */
    public void setContentType(int type) {
        this.type = type;
    }

    /**
     * After the view exists, the first time the page becomes visible sets up the filter; later
     * visibility changes run reset, whose search is skipped if the filters are already empty and
     * items are shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isViewCreated) {
            if (filterView == null) {
                setFilter();
            } else {
                reset();
            }
        }
    }

    /**
     * Builds a fragment for one content type with filter items to preselect once the filter view
     * exists.
     */
    public static CategoryContentFragment newInstance(int type, String[] filterItems) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CATEGORY_TYPE, type);
        bundle.putStringArray(KEY_CATEGORY_FILTER_ITEMS, filterItems);
        CategoryContentFragment fragment = new CategoryContentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Callbacks from this fragment to its host: a new filter title, a request to close the filter
     * panel, and a touch on the content grid.
     */
    public interface CategoryContentChangeListener {
        void onFilterTitleChange(String text, int type, boolean isReset);
        void onCloseFilterView();
        void onContentViewTouch();
    }
}
