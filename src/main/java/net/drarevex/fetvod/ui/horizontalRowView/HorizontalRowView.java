/*
 * Shows one titled row of content as a horizontally scrolling RecyclerView, where an integer type
 * fixed by init picks which adapter class fills the row and which text the more button announces.
 * init inflates the layout, applies the title margin, installs a horizontal LinearLayoutManager
 * and then calls setData, so the margin and layout manager exist before any adapter is built.
 * setData creates most adapters lazily, keeps them in fields and reuses them on later calls, which
 * lets setIndex and setOnViewItemClickListener reach them afterwards. A scroll listener forwards
 * state changes to an OnScrollCallback, fires a one-time first-change event, and when the row goes
 * idle reports the range of items more than half visible. The host can also call
 * onDetectViewVisible to run a vertical visibility check against the screen and navigation bar.
 */
package net.drarevex.fetvod.ui.horizontalRowView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.horizontalRowView.Adapter.ADBannerAdapter;
import net.drarevex.fetvod.ui.horizontalRowView.Adapter.CabinetVerticalViewAdapter;
import net.drarevex.fetvod.ui.horizontalRowView.Adapter.CategoryRecommendHorizontalViewAdapter;
import net.drarevex.fetvod.ui.horizontalRowView.Adapter.CategoryRecommendVerticalViewAdapter;
import net.drarevex.fetvod.ui.horizontalRowView.Adapter.DetailStillsAdapter;
import net.drarevex.fetvod.ui.horizontalRowView.Adapter.DetailTrailerAdapter;
import net.drarevex.fetvod.ui.horizontalRowView.Adapter.FixedCabinetVerticalViewAdapter;
import net.drarevex.fetvod.ui.horizontalRowView.Adapter.HistoryAdapter;
import net.drarevex.fetvod.ui.horizontalRowView.Adapter.HistoryItemAdapter;
import net.drarevex.fetvod.ui.horizontalRowView.Adapter.HistoryWithInfoAdapter;
import net.drarevex.fetvod.ui.horizontalRowView.Adapter.HorizontalDramaAdapter;
import net.drarevex.fetvod.ui.horizontalRowView.Adapter.MemberPackageHorizontalAdapter;
import net.drarevex.fetvod.ui.horizontalRowView.Adapter.MovieReviewAdapter;
import net.drarevex.fetvod.ui.horizontalRowView.Adapter.PopularCabinetVerticalViewAdapter;
import net.drarevex.fetvod.ui.horizontalRowView.Adapter.RankHorizontalAdapter;
import net.drarevex.fetvod.ui.horizontalRowView.Adapter.RankVerticalAdapter;
import net.drarevex.fetvod.ui.horizontalRowView.Adapter.RecommendHorizontalViewAdapter;
import net.drarevex.fetvod.ui.horizontalRowView.Adapter.VendorHorizontalViewAdapter;
import net.drarevex.fetvod.ui.horizontalRowView.Adapter.VendorVerticalViewAdapter;
import net.drarevex.fetvod.ui.horizontalRowView.Adapter.VerticalViewAdapter;
import net.drarevex.fetvod.ui.horizontalRowView.Listener.AdapterOnItemClickListener;
import net.drarevex.fetvod.view.MarqueeTextView;

/**
 * Extends LinearLayout so the inflated horizontal_row_layout becomes its children; the
 * constructors only store the context, so no child view, layout manager or screen size exists
 * until init runs.
 */
public class HorizontalRowView extends LinearLayout {

    /**
     * Kept in a field, but only adapters that already exist when setOnViewItemClickListener runs
     * receive it; setData never passes it to adapters it creates later.
     */
    private AdapterOnItemClickListener onViewItemClickListener;
    private LinearLayout titleLayout;
    private RecyclerView horizontalRecyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * title and the marquee pair are alternatives: setMarqueeTitle hides title and shows
     * marqueeTitlePrefix and marqueeTitleView instead.
     */
    private TextView title, marqueeTitlePrefix, secondTitle;
    private MarqueeTextView marqueeTitleView;
    private Button btnMore;

    /**
     * Title start margin in pixels, recorded by setTitleMargin during init before setData runs, so
     * every adapter constructor receives the margin given to init.
     */
    private int leftMarginPixelSize;
    /**
     * One field per stored adapter, created by setData on its first call and reused afterwards;
     * since type is fixed by init, a given view fills at most one of these fields.
     */
    private CabinetVerticalViewAdapter cabinetVerticalViewAdapter;
    private RankVerticalAdapter rankingAdapter;
    private RecommendHorizontalViewAdapter recommendHorizontalViewAdapter;
    private CategoryRecommendVerticalViewAdapter categoryVerticalAdapter;
    private CategoryRecommendHorizontalViewAdapter categoryHorizontalAdapter;
    private VendorHorizontalViewAdapter vendorHorizontalViewAdapter;
    private VendorVerticalViewAdapter vendorVerticalViewAdapter;
    private ADBannerAdapter adBannerAdapter;
    private VerticalViewAdapter comingSoonAdapter;
    private VerticalViewAdapter latestAdapter;
    private VerticalViewAdapter personalAdapter;
    private VerticalViewAdapter actorRecommendAdapter;
    private MovieReviewAdapter reviewAdapter;
    private HistoryItemAdapter historyItemAdapter;
    private HistoryWithInfoAdapter historyWithInfoAdapter;
    private DetailTrailerAdapter detailTrailerAdapter;
    private DetailTrailerAdapter detailScenesAdapter;
    private DetailStillsAdapter detailStillsAdapter;
    private HorizontalDramaAdapter horizontalDramaAdapter;
    private VerticalViewAdapter exclusiveAdapter;
    private MemberPackageHorizontalAdapter packageHorizontalAdapter;
    private FixedCabinetVerticalViewAdapter fixedCabinetVerticalViewAdapter;
    private PopularCabinetVerticalViewAdapter popularCabinetVerticalViewAdapter;
    private HorizontalDramaAdapter horizontal4KCounterAdapter;
    private VerticalViewAdapter vertical4KCounterAdapter;

    /**
     * Raw list of whatever item type the current adapter expects; setData replaces it on each
     * call, except the history-with-info case, which keeps the previous list when the new one is
     * null or empty.
     */
    private ArrayList dataList;

    /**
     * One of the TYPE_ constants, written only by initView, so it stays fixed after init and
     * drives both setData and the more-button description.
     */
    private int type;
    private Context context;
    /**
     * Item image size in pixels supplied by the host; imageWidth / 2 is the visible-width
     * threshold for counting a side item, and imageHeight / 2 the visible-height threshold in
     * detectOverHalfHorizontalRow, where an imageHeight of 0 stops the check.
     */
    private float imageWidth, imageHeight;
    /**
     * Subtracted from screenHeight so an item whose top lies behind the navigation bar is not
     * counted; it is 0 until setNavigationBarHeight is called.
     */
    private float navigationBarHeight;
    /**
     * Filled from the Activity's default screen size at the end of init; before that screenHeight
     * is 0, so the top-edge test in detectOverHalfHorizontalRow fails for any view with a
     * non-negative top.
     */
    private int screenWidth, screenHeight;
    private OnScrollCallback onScrollCallback;
    /**
     * Guards onOneTimePartiallyLoading so it fires on the first scroll-state change only;
     * setOneTimePartialLoaded(false) re-arms it.
     */
    private boolean isOneTimePartialLoaded = false;
    /**
     * Gates onDetectViewVisible only; the idle report in the scroll listener ignores it.
     */
    private boolean enableDetect = true;
    /**
     * One of the CONTENT_DESC_TYPE_ values, 0 until set; given to the category adapters as their
     * type when they are created and read again when the more-button text is chosen.
     */
    private int contentDescType;
    /**
     * Row position passed to adapters that accept one; setData copies it only when such an adapter
     * is created, and setIndex pushes later changes to the adapters it lists.
     */
    private int index;

    /**
     * Side item views found by updateSideItemView, one at each end of the completely visible
     * range; either may be null when the layout manager has no view at the looked-up position.
     */
    private View firstItemView;
    private View lastItemView;
    private int itemWidth;
    private int itemHeight;

    /**
     * Row type codes passed to init; each selects a case in setData, and some pairs share one
     * adapter field, such as TYPE_LATEST with TYPE_BEST_RECOMMEND, told apart by setType.
     */
    public static final int TYPE_VERTICAL = 0;
    public static final int TYPE_HISTORY = 1;
    public static final int TYPE_HISTORY_WITH_INFO = 2;
    public static final int TYPE_AD = 3;
    public static final int TYPE_COMING_SOON = 4;
    public static final int TYPE_RANK_VERTICAL = 5;
    public static final int TYPE_RANK_HORIZONTAL = 6;
    public static final int TYPE_CABINET = 7;
    public static final int TYPE_TRAILER = 8;
    public static final int TYPE_STILLS = 9;
    public static final int TYPE_SCENES = 10;
    public static final int TYPE_HORIZONTAL_DRAMA = 11;
    public static final int TYPE_MEMBER_PACKAGE = 12;
    public static final int TYPE_MOVIE_REVIEW = 13;
    public static final int TYPE_LATEST = 14; //最新
    public static final int TYPE_HISTORY_ITEM = 15; //history item
    public static final int TYPE_EXCLUSIVE = 16; //獨播節目推薦
    public static final int TYPE_PERSONAL_RECOMMEND = 17; //為您推薦
    public static final int TYPE_HORIZONTAL_RECOMMEND = 18;
    public static final int TYPE_VENDOR_VERTICAL = 19; //vendor
    public static final int TYPE_VENDOR_HORIZONTAL = 20;
    public static final int TYPE_RECOMMEND = 21; //頻道台
    public static final int TYPE_CATEGORY_VERTICAL = 22; //分類選單-剪輯直式列表
    public static final int TYPE_CATEGORY_HORIZONTAL = 23; //分類選單-剪輯橫式列表
    public static final int TYPE_4K_COUNTER_VERTICAL = 24; //4K展覽廳 直式
    public static final int TYPE_4K_COUNTER_HORIZONTAL = 25; //4K展覽廳 橫式

    public static final int TYPE_FIXED_CABINET = 26; //固定展示櫃
    public static final int TYPE_KOREAN_CABINET = 27; //韓劇
    public static final int TYPE_CATEGORY_RECOMMEND = 28; //網紅推薦
    public static final int TYPE_BEST_RECOMMEND = 29; //最夯推薦
    public static final int TYPE_MOST_VIEW = 30; //Most View 新格式
    public static final int TYPE_ACTOR_RECOMMEND = 31; //明星推薦

    /**
     * Kinds set through setContentDescType; only CONTENT_DESC_TYPE_EDIT_ROW gets its own
     * more-button string here, every other value falls to the category-menu text.
     */
    public static final int CONTENT_DESC_TYPE_EDIT_ROW = 1; //編輯
    public static final int CONTENT_DESC_TYPE_SYS_ROW = 2;  //系統分類
    public static final int CONTENT_DESC_TYPE_AI_ROW = 3;   //AI推薦

    public static final int ROW_ITEM_LIMIT = 15;

    /**
     * initView registers this exact instance on the RecyclerView and removeOnScrollListener
     * removes the same one; all its work is skipped while no OnScrollCallback is set.
     */
    public RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Returning here also leaves isOneTimePartialLoaded untouched, so the one-time event
            // still fires on the first state change after a callback is set.
            if (onScrollCallback == null) return;
            // The one-time event is delivered before onStateChanged for that same first change.
            if (!isOneTimePartialLoaded) {
                isOneTimePartialLoaded = true;
                onScrollCallback.onOneTimePartiallyLoading();
            }
            onScrollCallback.onStateChanged(recyclerView, newState);
            // Visible positions are reported only when the row comes to rest, not while it is
            // dragged or flung, so each report reflects the resting position.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                detectHorizontalRowItemVisible();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Only the context is saved; views, the layout manager and the screen size stay unset until
     * init.
     */
    public HorizontalRowView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Used when the view is inflated from XML; as with the other constructors nothing is inflated
     * yet, so init must still be called.
     */
    public HorizontalRowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public HorizontalRowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    //notifies when the first side item lies above the navigation bar and at least half of its image height is visible
    private void detectOverHalfHorizontalRow() {
        // Reads only the leading side view, so updateSideItemView must run first, as
        // onDetectViewVisible does.
        if (firstItemView == null) return;
        Rect visibleRect = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is on screen. Example:
        // screenHeight 1920 and navigationBarHeight 120 require visibleRect.top below 1800; with
        // imageHeight 300 the visible height must reach 150, so a rect from top 1700 to bottom
        // 1860 passes with 160.
        if (firstItemView.getGlobalVisibleRect(visibleRect))
            if ((screenHeight - navigationBarHeight) > visibleRect.top)
                if (imageHeight == 0)
                    return;
                else if ((visibleRect.bottom - visibleRect.top) >= (imageHeight / 2))
                    if (onScrollCallback != null)
                        onScrollCallback.onOverHalfHorizontalRow();
    }

    /**
     * Reports the range of item positions that are more than half visible horizontally, by
     * widening the completely visible range with whichever side items pass the half-width test.
     * Needs both the RecyclerView and a callback, so it does nothing before init or without
     * setOnScrollListener.
     */
    public void detectHorizontalRowItemVisible() {
        if (horizontalRecyclerView == null) return;
        if (onScrollCallback == null) return;

        // Side views are looked up again here instead of reusing earlier ones, since the row may
        // have scrolled since they were found.
        updateSideItemView();
        int firstPosition = horizontalRecyclerView.getChildAdapterPosition(firstItemView),
                lastPosition = horizontalRecyclerView.getChildAdapterPosition(lastItemView);
        // If either side view has no adapter position, nothing is reported.
        if (firstPosition < 0 || lastPosition < 0) return;

        boolean isFirstVisible = isFirstViewVisible(firstItemView),
                isLastVisible = isLastViewVisible(lastItemView);

        // Example with imageWidth 200: completely visible items 2 to 5 give side items 1 and 6; if
        // item 1 shows 120 px (over 100) and item 6 shows 80 px, first stays 1 and last drops to
        // 5, so 1..5 is reported. When a side item is missing, the edge item itself is tested the
        // same way.
        firstPosition = isFirstVisible ? firstPosition : firstPosition + 1;
        lastPosition = isLastVisible ? lastPosition : lastPosition - 1;

        onScrollCallback.onHorizontalRowItemVisible(firstPosition, lastPosition);
    }

    /**
     * Must run before the other view methods: initView inflates and binds the children,
     * setTitleMargin records the margin the adapters need, and the layout manager is installed
     * before setData so adapters and updateSideItemView have one. The context must be an Activity,
     * or the cast for the screen size throws ClassCastException.
     */
    public void init(int type, int marginLeft, ArrayList dataList) {
        initView(type, dataList);
        setTitleMargin(marginLeft); //設定間距
        horizontalRecyclerView.setFocusable(false);
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        horizontalRecyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // relayout of itself on content updates.
        horizontalRecyclerView.setHasFixedSize(true);
        // this.dataList was just set by initView, so this is the list passed to init.
        setData(this.dataList);

        // Only the over-half check in detectOverHalfHorizontalRow reads these sizes.
        Point screenSize = Utils.getScreenDefaultSize((Activity) context);
        screenHeight = screenSize.y;
        screenWidth = screenSize.x;
}

    /**
     * Same setup as init, then restyles the inner horizontalLinearLayout with the
     * bg_ai_category_recommend background and a 20 dp top padding; at density 3.0 that is 60 px,
     * and the int cast drops fractions, so density 2.625 gives 52 px.
     */
    public void init_aiRecommend(int type, int marginLeft, ArrayList dataList) {
        init(type, marginLeft, dataList);

        LinearLayout horizontalLinearLayout = findViewById(R.id.horizontalLinearLayout);
        horizontalLinearLayout.setBackground(getResources().getDrawable(R.drawable.bg_ai_category_recommend));
        horizontalLinearLayout.setPadding(0, (int)(context.getResources().getDisplayMetrics().density * 20), 0, 0);
        // Fresh params replace those the layout file gave this child, so any margins it had are
        // dropped, not only the bottom one; width fills the parent and height wraps the content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = 0;
        horizontalLinearLayout.setLayoutParams(params);

    }

    /**
     * Refreshes the side views and runs the vertical half-visible check; setDetectEnable(false)
     * turns this off while the scroll listener keeps reporting.
     */
    public void onDetectViewVisible() {
        if (!enableDetect) return;
        updateSideItemView();
        detectOverHalfHorizontalRow();
    }

    /**
     * inflate with this as root attaches the layout's views as children of this view, so the
     * findViewById calls below search them; until this runs removeOnScrollListener has nothing to
     * remove.
     */
    private void initView(int type, ArrayList dataList) {
        this.dataList = dataList;
        this.type = type;
        inflate(context, R.layout.horizontal_row_layout, this);
        titleLayout = (LinearLayout) findViewById(R.id.titleLayoutView);
        horizontalRecyclerView = (RecyclerView) findViewById(R.id.horizontalRowRecyclerView);
        title = (TextView) findViewById(R.id.titleView);
        marqueeTitlePrefix = (TextView) findViewById(R.id.marqueeTitlePrefix);
        marqueeTitleView = (MarqueeTextView) findViewById(R.id.marqueeTitleView);
        secondTitle = (TextView) findViewById(R.id.secondTitleView);
        btnMore = (Button) findViewById(R.id.btnMoreView);
        horizontalRecyclerView.addOnScrollListener(onScrollListener);
    }

    /**
     * Afterwards no scroll events reach the OnScrollCallback; before init it does nothing.
     */
    public void removeOnScrollListener() {
        if (horizontalRecyclerView != null) {
            horizontalRecyclerView.removeOnScrollListener(this.onScrollListener);
        }
    }

    /**
     * Callable again after init to refresh the row. Most cases build the adapter on the first call
     * and keep it in its field, otherwise hand it the new list and call notifyDataSetChanged,
     * which keeps the listener and index already set on it. Does nothing before init, and a type
     * with no case here, such as TYPE_VERTICAL, sets no adapter and only scrolls to the start.
     */
    public void setData(ArrayList dataList) {
        if (horizontalRecyclerView == null) return;
        switch (this.type) {
            // This case, TYPE_RANK_HORIZONTAL and TYPE_HORIZONTAL_DRAMA build a new adapter on
            // every call without storing it, so setOnViewItemClickListener and setIndex never
            // reach those adapters.
            case TYPE_HISTORY:
                titleLayout.setVisibility(View.VISIBLE);
                this.dataList = dataList;
                horizontalRecyclerView.setAdapter(new HistoryAdapter(context, dataList, leftMarginPixelSize));
                break;

            case TYPE_HISTORY_WITH_INFO:

                titleLayout.setVisibility(View.VISIBLE);
                // A null or empty list hides the RecyclerView but keeps the title, and leaves
                // this.dataList and the adapter holding the previous items.
                if (dataList == null || dataList.size() == 0) {
                    horizontalRecyclerView.setVisibility(View.GONE);
                } else {
                    horizontalRecyclerView.setVisibility(View.VISIBLE);
                    this.dataList = dataList;
                    if (historyWithInfoAdapter != null) {
                        historyWithInfoAdapter.setDataList(dataList);
                        historyWithInfoAdapter.notifyDataSetChanged();
                    } else {
                        historyWithInfoAdapter = new HistoryWithInfoAdapter(context, dataList, leftMarginPixelSize);
                        horizontalRecyclerView.setAdapter(historyWithInfoAdapter);
                    }
                }
                break;

            case TYPE_AD:
                // Banner rows show no title line.
                titleLayout.setVisibility(View.GONE);
                this.dataList = dataList;
                if (adBannerAdapter == null) {
                    adBannerAdapter = new ADBannerAdapter(getContext(), this.dataList, leftMarginPixelSize);
                    horizontalRecyclerView.setAdapter(adBannerAdapter);
                } else {
                    adBannerAdapter.setDataList(dataList);
                    adBannerAdapter.notifyDataSetChanged();
                }
                break;

            case TYPE_COMING_SOON://新預告
                this.dataList = dataList;
                if (comingSoonAdapter == null) {
                    comingSoonAdapter = new VerticalViewAdapter(getContext(), this.dataList, leftMarginPixelSize);
                    horizontalRecyclerView.setAdapter(comingSoonAdapter);
                } else {
                    comingSoonAdapter.setDataList(dataList);
                    comingSoonAdapter.notifyDataSetChanged();
                }
                // setType runs on both the new and the reused adapter, passing this row's type to
                // the shared VerticalViewAdapter class.
                comingSoonAdapter.setType(type);
                break;

            case TYPE_LATEST://最新 & TYPE_BEST_RECOMMEND 最夯推薦
            // TYPE_LATEST and TYPE_BEST_RECOMMEND share latestAdapter; since type never changes
            // after init a view uses only one of them, and setType passes which.
            case TYPE_BEST_RECOMMEND:
                this.dataList = dataList;
                if (latestAdapter == null) {
                    latestAdapter = new VerticalViewAdapter(getContext(), this.dataList, leftMarginPixelSize);
                    horizontalRecyclerView.setAdapter(latestAdapter);
                } else {
                    latestAdapter.setDataList(dataList);
                    latestAdapter.notifyDataSetChanged();
                }
                latestAdapter.setType(type);
                break;

            case TYPE_HISTORY_ITEM://history item
                titleLayout.setVisibility(View.VISIBLE);
                this.dataList = dataList;
                if (historyItemAdapter == null) {
                    historyItemAdapter = new HistoryItemAdapter(getContext(), this.dataList, leftMarginPixelSize);
                    horizontalRecyclerView.setAdapter(historyItemAdapter);
                } else {
                    historyItemAdapter.setDataList(dataList);
                    historyItemAdapter.notifyDataSetChanged();
                }
                break;

            case TYPE_EXCLUSIVE://exclusive
                this.dataList = dataList;
                if (exclusiveAdapter == null) {
                    exclusiveAdapter = new VerticalViewAdapter(getContext(), this.dataList, leftMarginPixelSize);
                    horizontalRecyclerView.setAdapter(exclusiveAdapter);
                } else {
                    exclusiveAdapter.setDataList(dataList);
                    exclusiveAdapter.notifyDataSetChanged();
                }
                break;

            case TYPE_HORIZONTAL_RECOMMEND:
                this.dataList = dataList;
                if (horizontalDramaAdapter == null) {
                    horizontalDramaAdapter = new HorizontalDramaAdapter(getContext(), this.dataList, leftMarginPixelSize);
                    horizontalRecyclerView.setAdapter(horizontalDramaAdapter);
                } else {
                    horizontalDramaAdapter.setDataList(dataList);
                    horizontalDramaAdapter.notifyDataSetChanged();
                }
                break;

            case TYPE_RECOMMEND: //頻道台
                this.dataList = dataList;
                if (recommendHorizontalViewAdapter == null) {
                    recommendHorizontalViewAdapter = new RecommendHorizontalViewAdapter(getContext(), this.dataList, leftMarginPixelSize);
                    // The index is copied only here, when the adapter is created; setIndex does
                    // not list this adapter, so the index has to be set before the first setData
                    // for it to apply.
                    recommendHorizontalViewAdapter.setIndex(getIndex());
                    horizontalRecyclerView.setAdapter(recommendHorizontalViewAdapter);
                } else {
                    recommendHorizontalViewAdapter.setDataList(dataList);
                    recommendHorizontalViewAdapter.notifyDataSetChanged();
                }
                break;

            case TYPE_CATEGORY_VERTICAL:
                this.dataList = dataList;
                if (categoryVerticalAdapter == null) {
                    categoryVerticalAdapter = new CategoryRecommendVerticalViewAdapter(getContext(), this.dataList, leftMarginPixelSize);
                    categoryVerticalAdapter.setIndex(getIndex());
                    // contentDescType becomes the adapter's type only at creation, so
                    // setContentDescType must be called before the first setData for it to take
                    // effect.
                    categoryVerticalAdapter.setType(contentDescType);
                    horizontalRecyclerView.setAdapter(categoryVerticalAdapter);
                } else {
                    categoryVerticalAdapter.setDataList(dataList);
                    categoryVerticalAdapter.notifyDataSetChanged();
                }
                break;

            case TYPE_CATEGORY_HORIZONTAL:
                this.dataList = dataList;
                if (categoryHorizontalAdapter == null) {
                    categoryHorizontalAdapter = new CategoryRecommendHorizontalViewAdapter(getContext(), this.dataList, leftMarginPixelSize);
                    categoryHorizontalAdapter.setIndex(getIndex());
                    categoryHorizontalAdapter.setType(contentDescType);
                    horizontalRecyclerView.setAdapter(categoryHorizontalAdapter);
                } else {
                    categoryHorizontalAdapter.setDataList(dataList);
                    categoryHorizontalAdapter.notifyDataSetChanged();
                }
                break;
            case TYPE_VENDOR_VERTICAL:
                this.dataList = dataList;
                if (vendorVerticalViewAdapter == null) {
                    vendorVerticalViewAdapter = new VendorVerticalViewAdapter(getContext(), this.dataList, leftMarginPixelSize);
                    vendorVerticalViewAdapter.setIndex(getIndex());

                    horizontalRecyclerView.setAdapter(vendorVerticalViewAdapter);
                } else {
                    vendorVerticalViewAdapter.setDataList(dataList);
                    vendorVerticalViewAdapter.notifyDataSetChanged();
                }
                break;

            case TYPE_VENDOR_HORIZONTAL:
                this.dataList = dataList;
                if (vendorHorizontalViewAdapter == null) {
                    vendorHorizontalViewAdapter = new VendorHorizontalViewAdapter(getContext(), this.dataList, leftMarginPixelSize);
                    vendorHorizontalViewAdapter.setIndex(getIndex());
                    horizontalRecyclerView.setAdapter(vendorHorizontalViewAdapter);
                } else {
                    vendorHorizontalViewAdapter.setDataList(dataList);
                    vendorHorizontalViewAdapter.notifyDataSetChanged();
                }
                break;


            case TYPE_PERSONAL_RECOMMEND://為您推薦 & TYPE_CATEGORY_RECOMMEND 網紅推薦
            // Here notifyDataSetChanged runs after setType on both paths, including right after
            // creation.
            case TYPE_CATEGORY_RECOMMEND:
                this.dataList = dataList;
                if (personalAdapter == null) {
                    personalAdapter = new VerticalViewAdapter(getContext(), this.dataList, leftMarginPixelSize);
                    horizontalRecyclerView.setAdapter(personalAdapter);
                } else {
                    personalAdapter.setDataList(dataList);
                }
                personalAdapter.setType(type);
                personalAdapter.notifyDataSetChanged();
                break;

            case TYPE_ACTOR_RECOMMEND: //明星推薦
                this.dataList = dataList;
                if (actorRecommendAdapter == null) {
                    actorRecommendAdapter = new VerticalViewAdapter(getContext(), this.dataList, leftMarginPixelSize);
                    horizontalRecyclerView.setAdapter(actorRecommendAdapter);
                } else {
                    actorRecommendAdapter.setDataList(dataList);
                    actorRecommendAdapter.notifyDataSetChanged();
                }
                actorRecommendAdapter.setType(type);
                break;

            case TYPE_MOVIE_REVIEW: //電影評論
                this.dataList = dataList;
                if (reviewAdapter == null) {
                    reviewAdapter = new MovieReviewAdapter(getContext(), this.dataList, leftMarginPixelSize);
                    horizontalRecyclerView.setAdapter(reviewAdapter);
                } else {
                    reviewAdapter.setDataList(dataList);
                    reviewAdapter.notifyDataSetChanged();
                }
                break;
            case TYPE_RANK_VERTICAL:
                this.dataList = dataList;

                if (rankingAdapter == null) {
                    // rankingAdapter receives an index only through setIndex, not when it is
                    // created here.
                    rankingAdapter = new RankVerticalAdapter(context, dataList, leftMarginPixelSize);
                    horizontalRecyclerView.setAdapter(rankingAdapter);
                } else {
                    rankingAdapter.setDataList(dataList);
                    rankingAdapter.notifyDataSetChanged();
                }
                break;

            case TYPE_RANK_HORIZONTAL:
                this.dataList = dataList;
                horizontalRecyclerView.setAdapter(new RankHorizontalAdapter(context, dataList, leftMarginPixelSize));
                break;
            case TYPE_CABINET:
                this.dataList = dataList;
                if (cabinetVerticalViewAdapter == null) {
                    cabinetVerticalViewAdapter = new CabinetVerticalViewAdapter(getContext(), this.dataList, leftMarginPixelSize);
                    cabinetVerticalViewAdapter.setIndex(getIndex());
                    horizontalRecyclerView.setAdapter(cabinetVerticalViewAdapter);
                } else {
                    cabinetVerticalViewAdapter.setDataList(dataList);
                    cabinetVerticalViewAdapter.notifyDataSetChanged();
                }
                cabinetVerticalViewAdapter.setType(type);
                break;
            case TYPE_TRAILER:
                this.dataList = dataList;
                if (detailTrailerAdapter == null) {
                    detailTrailerAdapter = new DetailTrailerAdapter(context, this.dataList, leftMarginPixelSize);
                    // Trailer and scenes rows use two separate DetailTrailerAdapter instances,
                    // each given its own type on creation and again on every refresh.
                    detailTrailerAdapter.setType(TYPE_TRAILER);
                    horizontalRecyclerView.setAdapter(detailTrailerAdapter);
                } else {
                    detailTrailerAdapter.setDataList(dataList);
                    detailTrailerAdapter.setType(TYPE_TRAILER);
                    detailTrailerAdapter.notifyDataSetChanged();
                }
                break;

            case TYPE_SCENES:
                this.dataList = dataList;
                if (detailScenesAdapter == null) {
                    detailScenesAdapter = new DetailTrailerAdapter(context, this.dataList, leftMarginPixelSize);
                    detailScenesAdapter.setType(TYPE_SCENES);
                    horizontalRecyclerView.setAdapter(detailScenesAdapter);
                } else {
                    detailScenesAdapter.setDataList(dataList);
                    detailScenesAdapter.setType(TYPE_SCENES);
                    detailScenesAdapter.notifyDataSetChanged();
                }
                break;

            case TYPE_STILLS:
                this.dataList = dataList;
                if (detailStillsAdapter == null) {
                    detailStillsAdapter = new DetailStillsAdapter(context, this.dataList, leftMarginPixelSize);
                    horizontalRecyclerView.setAdapter(detailStillsAdapter);
                } else {
                    detailStillsAdapter.setDataList(dataList);
                    detailStillsAdapter.notifyDataSetChanged();
                }
                break;

            case TYPE_HORIZONTAL_DRAMA:
                this.dataList = dataList;
                horizontalRecyclerView.setAdapter(new HorizontalDramaAdapter(context, dataList, leftMarginPixelSize));
                break;

            case TYPE_MEMBER_PACKAGE:
                this.dataList = dataList;
                // dataList is stored even when empty; a null or empty list hides the RecyclerView,
                // and the adapter is built only once a non-empty list arrives, which also decides
                // when the package click listener can be attached.
                if (dataList == null || dataList.size() == 0) {
                    horizontalRecyclerView.setVisibility(View.GONE);
                } else {
                    horizontalRecyclerView.setVisibility(View.VISIBLE);
                    if (packageHorizontalAdapter != null) {
                        packageHorizontalAdapter.setDataList(this.dataList);
                        packageHorizontalAdapter.notifyDataSetChanged();
                    } else {
                        packageHorizontalAdapter = new MemberPackageHorizontalAdapter(context, this.dataList, leftMarginPixelSize);
                        horizontalRecyclerView.setAdapter(packageHorizontalAdapter);
                    }
                }
                break;

            case TYPE_FIXED_CABINET: //固定展示櫃
                this.dataList = dataList;
                if (fixedCabinetVerticalViewAdapter == null) {
                    fixedCabinetVerticalViewAdapter = new FixedCabinetVerticalViewAdapter(getContext(), this.dataList, leftMarginPixelSize);
                    fixedCabinetVerticalViewAdapter.setIndex(getIndex());
                    horizontalRecyclerView.setAdapter(fixedCabinetVerticalViewAdapter);
                } else {
                    fixedCabinetVerticalViewAdapter.setDataList(dataList);
                    fixedCabinetVerticalViewAdapter.notifyDataSetChanged();
                }
                fixedCabinetVerticalViewAdapter.setType(type);
                break;
            // These two types share popularCabinetVerticalViewAdapter and differ only in the type
            // passed by setType.
            case TYPE_KOREAN_CABINET://韓劇
            case TYPE_MOST_VIEW: //Most View 新格式
                this.dataList = dataList;
                // With child clipping off, the items of these rows may draw outside their own
                // bounds.
                horizontalRecyclerView.setClipChildren(false);
                if (popularCabinetVerticalViewAdapter == null) {
                    popularCabinetVerticalViewAdapter = new PopularCabinetVerticalViewAdapter(getContext(), this.dataList, leftMarginPixelSize);
                    popularCabinetVerticalViewAdapter.setIndex(getIndex());
                    horizontalRecyclerView.setAdapter(popularCabinetVerticalViewAdapter);
                } else {
                    popularCabinetVerticalViewAdapter.setDataList(this.dataList);
                    popularCabinetVerticalViewAdapter.notifyDataSetChanged();
                }
                popularCabinetVerticalViewAdapter.setType(type);
                break;
            case TYPE_4K_COUNTER_VERTICAL:  //4K展覽廳 直式
                this.dataList = dataList;
                if (vertical4KCounterAdapter == null) {
                    vertical4KCounterAdapter = new VerticalViewAdapter(getContext(), this.dataList, leftMarginPixelSize);
                    horizontalRecyclerView.setAdapter(vertical4KCounterAdapter);
                } else {
                    vertical4KCounterAdapter.setDataList(dataList);
                    vertical4KCounterAdapter.notifyDataSetChanged();
                }
                vertical4KCounterAdapter.setType(type);
                break;
            case TYPE_4K_COUNTER_HORIZONTAL:   //4K展覽廳 橫式
                this.dataList = dataList;
                if (horizontal4KCounterAdapter == null) {
                    horizontal4KCounterAdapter = new HorizontalDramaAdapter(getContext(), this.dataList, leftMarginPixelSize);
                    horizontalRecyclerView.setAdapter(horizontal4KCounterAdapter);
                } else {
                    horizontal4KCounterAdapter.setDataList(dataList);
                    horizontal4KCounterAdapter.notifyDataSetChanged();
                }
                horizontal4KCounterAdapter.setType(type);
        }
        // Every call, including a refresh of a reused adapter, resets the row to its first item.
        horizontalRecyclerView.scrollToPosition(0);
    }

    //side items are the views just outside the completely visible range, or the edge views when there are none
    public void updateSideItemView() {
        // Before init there is no layout manager, so the side views keep their earlier values.
        if (layoutManager == null) return;
        int firstFullVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastFullVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();

        // Example: completely visible positions 3 to 6 give side views at 2 and 7; at the list
        // start there is no view at position -1, so the lookup yields null and the view at 0 is
        // used instead. If nothing is completely visible both positions are -1 and the lookups
        // find no view.
        firstItemView = layoutManager.findViewByPosition(firstFullVisiblePosition - 1);
        if (firstItemView == null) firstItemView = layoutManager.findViewByPosition(firstFullVisiblePosition);
        lastItemView = layoutManager.findViewByPosition(lastFullVisiblePosition + 1);
        if (lastItemView == null) lastItemView = layoutManager.findViewByPosition(lastFullVisiblePosition);
    }

    /**
     * A view counts when more than half the item image width is on screen; with imageWidth 0 any
     * visible sliver counts, and a null view counts as not visible.
     */
    private boolean isLastViewVisible(View view) {
        if (view == null) return false;
        Rect visibleRect = new Rect();
        return view.getGlobalVisibleRect(visibleRect) && (visibleRect.right - visibleRect.left) > (imageWidth / 2);
    }

    /**
     * Applies the same more-than-half-width rule to the leading side view.
     */
    private boolean isFirstViewVisible(View view) {
        if (view == null) return false;
        Rect visibleRect = new Rect();
        return view.getGlobalVisibleRect(visibleRect) && (visibleRect.right - visibleRect.left) > (imageWidth / 2);
    }

    /**
     * Hands the listener to each stored adapter that already exists, so call it after init;
     * adapters built later by setData, and the unstored ones from the history, horizontal-rank and
     * horizontal-drama cases, do not get it. The member package adapter takes a different listener
     * type, set through the overload further down.
     */
    public void setOnViewItemClickListener(AdapterOnItemClickListener onViewItemClickListener) {
        this.onViewItemClickListener = onViewItemClickListener;

        if (latestAdapter != null) //最新片
            latestAdapter.setOnItemClickListener(onViewItemClickListener);

        if (actorRecommendAdapter != null) //明星推薦
            actorRecommendAdapter.setOnItemClickListener(onViewItemClickListener);

        if (cabinetVerticalViewAdapter != null)
            cabinetVerticalViewAdapter.setOnItemClickListener(onViewItemClickListener);

        if (popularCabinetVerticalViewAdapter != null)
            popularCabinetVerticalViewAdapter.setOnItemClickListener(onViewItemClickListener);

        if (comingSoonAdapter != null) //新預告
            comingSoonAdapter.setOnItemClickListener(onViewItemClickListener);

        if (adBannerAdapter != null) //Banner
            adBannerAdapter.setOnItemClickListener(onViewItemClickListener);

        if (reviewAdapter != null) //電影評論
            reviewAdapter.setOnItemClickListener(onViewItemClickListener);

        if (historyItemAdapter != null) //最近觀看
            historyItemAdapter.setOnItemClickListener(onViewItemClickListener);

        if (exclusiveAdapter != null) //獨播節目推薦
            exclusiveAdapter.setOnItemClickListener(onViewItemClickListener);

        if (personalAdapter != null) //為您推薦
            personalAdapter.setOnItemClickListener(onViewItemClickListener);

        if (rankingAdapter != null)
            rankingAdapter.setOnItemClickListener(onViewItemClickListener);

        if (historyWithInfoAdapter != null)//最近觀看
            historyWithInfoAdapter.setOnItemClickListener(onViewItemClickListener);

        if (detailTrailerAdapter != null) //preview
            detailTrailerAdapter.setOnItemClickListener(onViewItemClickListener);

        if (detailScenesAdapter != null)
            detailScenesAdapter.setOnItemClickListener(onViewItemClickListener);

        if (detailStillsAdapter != null) //剧照
            detailStillsAdapter.setOnItemClickListener(onViewItemClickListener);

        if (horizontalDramaAdapter != null)
            horizontalDramaAdapter.setOnItemClickListener(onViewItemClickListener);

        if (vendorHorizontalViewAdapter != null) //分類選單-廠商橫式列表
            vendorHorizontalViewAdapter.setOnItemClickListener(onViewItemClickListener);

        if (vendorVerticalViewAdapter != null) //分類選單-廠商直式列表
            vendorVerticalViewAdapter.setOnItemClickListener(onViewItemClickListener);

        if (recommendHorizontalViewAdapter != null) //頻道台
            recommendHorizontalViewAdapter.setOnItemClickListener(onViewItemClickListener);

        if (categoryVerticalAdapter != null) //分類選單-剪輯直式列表
            categoryVerticalAdapter.setOnItemClickListener(onViewItemClickListener);

        if (categoryHorizontalAdapter != null) //分類選單-剪輯橫式列表
            categoryHorizontalAdapter.setOnItemClickListener(onViewItemClickListener);

        if (horizontal4KCounterAdapter != null) //4K展覽廳
            horizontal4KCounterAdapter.setOnItemClickListener(onViewItemClickListener);

        if (vertical4KCounterAdapter != null) //4K展覽廳
            vertical4KCounterAdapter.setOnItemClickListener(onViewItemClickListener);

        //固定展示櫃
        if (fixedCabinetVerticalViewAdapter != null)
            fixedCabinetVerticalViewAdapter.setOnItemClickListener(onViewItemClickListener);
    }

    /**
     * Sets the plain title and subtitle; after setMarqueeTitle the plain title view is hidden, so
     * text set here is not shown. Calling it before init throws NullPointerException, since the
     * views are bound there.
     */
    public void setTitle(String title, String secondTitle) {
        this.title.setText(title);
        this.secondTitle.setText(secondTitle);
    }

    /**
     * Makes the more button visible and attaches the handler, leaving its content description
     * unchanged.
     */
    public void setMoreButtonListener(View.OnClickListener onClickListener) {
        btnMore.setVisibility(View.VISIBLE);
        btnMore.setOnClickListener(onClickListener);
    }

    /**
     * A null or empty description keeps whatever description the button already has.
     */
    public void setMoreButtonListener(View.OnClickListener onClickListener, String contentDesc) {
        btnMore.setVisibility(View.VISIBLE);
        btnMore.setOnClickListener(onClickListener);
        if (!TextUtils.isEmpty(contentDesc)) {
            btnMore.setContentDescription(contentDesc);
        }
    }

    /**
     * Builds the button's content description from a per-type format string filled with amount.
     * Example: a TYPE_CABINET row with amount 4 formats cabinet_more_btn_x with 5, while a
     * TYPE_LATEST row with amount 4 formats new_more_btn_x with 4.
     */
    public void setMoreButtonListener(View.OnClickListener onClickListener, int amount) {
        btnMore.setVisibility(View.VISIBLE);
        btnMore.setOnClickListener(onClickListener);
        // With no context the button is already shown and clickable; only the description is
        // skipped.
        if (getContext() == null) return;
        String contentDesc = "";
        switch (type) {
            case TYPE_HISTORY_WITH_INFO:
            case TYPE_HISTORY_ITEM:
                contentDesc = String.format(getContext().getString(R.string.recentlyWatchedMoreBtn_x), amount);
                break;
            case TYPE_COMING_SOON:
                contentDesc = String.format(getContext().getString(R.string.coming_soon_btn_x), amount);
                break;
            case TYPE_RANK_VERTICAL:
            case TYPE_RANK_HORIZONTAL:
                contentDesc = String.format(getContext().getString(R.string.categoryCellMoreBtn_x), amount);
                break;
            case TYPE_CABINET:
                // Cabinet rows, like fixed cabinets below, format amount + 1 instead of amount.
                contentDesc = String.format(getContext().getString(R.string.cabinet_more_btn_x), (amount + 1));
                break;
            case TYPE_VENDOR_VERTICAL:
            case TYPE_VENDOR_HORIZONTAL:
                contentDesc = String.format(getContext().getString(R.string.categoryMenuMoreBtn_x), amount);
                break;
            case TYPE_CATEGORY_VERTICAL: //分類選單-剪輯直式列表
            case TYPE_CATEGORY_HORIZONTAL:
                // Any contentDescType other than CONTENT_DESC_TYPE_EDIT_ROW, including the unset
                // 0, uses the category-menu text.
                if (contentDescType == CONTENT_DESC_TYPE_EDIT_ROW) { //編輯分類選單
                    contentDesc = String.format(getContext().getString(R.string.categoryCabinetMoreBtn_x), amount);
                } else { //其它分類選單
                    contentDesc = String.format(getContext().getString(R.string.categoryMenuMoreBtn_x), amount);
                }
                break;
            case TYPE_4K_COUNTER_VERTICAL: //4K展覽廳 直列表
            case TYPE_4K_COUNTER_HORIZONTAL: //4K展覽廳 橫列表
                contentDesc = String.format(getContext().getString(R.string.four_k_counter_more_btn_x), amount);
                break;
            case TYPE_MOVIE_REVIEW:
                contentDesc = String.format(getContext().getString(R.string.review_more_btn_x), amount);
                break;
            case TYPE_LATEST:
                contentDesc = String.format(getContext().getString(R.string.new_more_btn_x), amount);
                break;
            case TYPE_PERSONAL_RECOMMEND: //為您推薦
                contentDesc = String.format(getContext().getString(R.string.userRecommendMoreBtn_x), amount); //為您推薦
                break;
            case TYPE_FIXED_CABINET: //固定展示櫃
                contentDesc = String.format(getContext().getString(R.string.fixed_cabinet_more_btn_x), (amount + 1));
                break;
            case TYPE_KOREAN_CABINET: //韓劇
            case TYPE_MOST_VIEW: //Most View 新格式
                contentDesc = String.format(getContext().getString(R.string.most_view_more_btn_x), amount); //最多收視 和 韓劇
                break;
            // Types without a case, such as TYPE_AD, TYPE_TRAILER or TYPE_BEST_RECOMMEND, keep
            // contentDesc empty.
            default:
                break;
        }
        //an empty description leaves the button's current one in place
        if (!TextUtils.isEmpty(contentDesc)) {
            btnMore.setContentDescription(contentDesc);
        }
    }

    /**
     * Replaces the plain title with a prefix plus a marquee title; the marquee only starts once
     * layout shows the text is wider than its view.
     */
    public void setMarqueeTitle(String titlePrefix, String marqueeTitle, String secondTitle) {
        title.setVisibility(View.GONE);
        marqueeTitlePrefix.setVisibility(View.VISIBLE);
        marqueeTitlePrefix.setText(titlePrefix);

        marqueeTitleView.setVisibility(View.VISIBLE);
        marqueeTitleView.setText(marqueeTitle);

        this.secondTitle.setText(secondTitle);

        // Width is 0 until the view is laid out, so the check waits for a layout pass with a real
        // width. Example: a 300 px view with 420 px of text starts the marquee, 250 px of text
        // does not; either way the listener then removes itself, so later width changes are not
        // checked again.
        marqueeTitleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (marqueeTitleView.getWidth() > 0) {
                    int containerWidth = marqueeTitleView.getWidth();
                    int textWidth = marqueeTitleView.calculateTextWidth();
                    if (textWidth > containerWidth) marqueeTitleView.startMarquee();
                    marqueeTitleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * The cast requires titleLayout's parent in the inflated layout to be a LinearLayout; the
     * margin is also recorded for adapters created afterwards.
     */
    private void setTitleMargin(int marginPixelSize) {
        LinearLayout.LayoutParams layoutParam = (LayoutParams) titleLayout.getLayoutParams();
        layoutParam.setMarginStart(marginPixelSize);
        titleLayout.setLayoutParams(layoutParam);
        leftMarginPixelSize = marginPixelSize;
    }

    /**
     * Returns an empty string before init, when the title view is not yet bound; after
     * setMarqueeTitle it still reads the hidden plain title.
     */
    public String getTitle() {
        return title != null && title.getText() != null ? title.getText().toString() : "";
    }

    /**
     * Set before scrolling starts; the width feeds the half-visible checks applied to both side
     * views.
     */
    public void setImageWidthInHorizontalRowItem(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    /**
     * A value of 0 makes detectOverHalfHorizontalRow return without notifying.
     */
    public void setImageHeightInHorizontalRowItem(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setNavigationBarHeight(int height) {
        navigationBarHeight = height;
    }

    /**
     * Sets the OnScrollCallback, not a RecyclerView listener; null turns off every callback,
     * including the one-time event.
     */
    public void setOnScrollListener(OnScrollCallback callback) {
        onScrollCallback = callback;
    }

    /**
     * Passing false re-arms onOneTimePartiallyLoading for the next scroll-state change.
     */
    public void setOneTimePartialLoaded(boolean oneTimePartialLoaded) {
        isOneTimePartialLoaded = oneTimePartialLoaded;
    }

    public boolean isOneTimePartialLoaded() {
        return isOneTimePartialLoaded;
    }

    public void setDetectEnable(boolean enableDetect) {
        this.enableDetect = enableDetect;
    }

    /**
     * Must be set before the first setData for the category adapters to receive it; the
     * more-button text reads it at call time.
     */
    public void setContentDescType(int contentDescType) {
        this.contentDescType = contentDescType;
    }

    public int getContentDescType() {
        return contentDescType;
    }

    /**
     * Overload for the member package row; it only has effect once setData has built that adapter
     * from a non-empty list, otherwise the listener is dropped.
     */
    public void setOnViewItemClickListener(MemberPackageHorizontalAdapter.EventClickListener onItemClickListener) {
        if (packageHorizontalAdapter != null)
            packageHorizontalAdapter.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Stores the index and forwards it to the existing adapters listed here; the recommend adapter
     * is not among them and keeps the index it was created with.
     */
    public void setIndex(int index) {
        this.index = index;

        if (cabinetVerticalViewAdapter != null)
            cabinetVerticalViewAdapter.setIndex(getIndex());

        if (rankingAdapter != null)
            rankingAdapter.setIndex(getIndex());

        if (vendorVerticalViewAdapter != null)
            vendorVerticalViewAdapter.setIndex(getIndex());

        if (vendorHorizontalViewAdapter != null)
            vendorHorizontalViewAdapter.setIndex(getIndex());

        if (categoryVerticalAdapter != null)
            categoryVerticalAdapter.setIndex(getIndex());

        if (categoryHorizontalAdapter != null)
            categoryHorizontalAdapter.setIndex(getIndex());

        //固定展示櫃
        if (fixedCabinetVerticalViewAdapter != null)
            fixedCabinetVerticalViewAdapter.setIndex(getIndex());

        if (popularCabinetVerticalViewAdapter != null)
            popularCabinetVerticalViewAdapter.setIndex(getIndex());
    }

    public int getIndex() {
        return index;
    }

    /**
     * Implemented by the host and registered with setOnScrollListener: onStateChanged gets every
     * scroll-state change, onOneTimePartiallyLoading only the first, onHorizontalRowItemVisible
     * the half-visible range when the row goes idle, and onOverHalfHorizontalRow comes only from
     * onDetectViewVisible.
     */
    public interface OnScrollCallback {
        void onStateChanged(RecyclerView recyclerView, int newState);

        void onOverHalfHorizontalRow();

        /**
         * Positions are adapter positions; after the half-width adjustment first can exceed last,
         * for example when one partly shown item is both side views and less than half of it is
         * visible.
         */
        void onHorizontalRowItemVisible(int visibleFirstPosition, int visibleLastPosition);

        void onOneTimePartiallyLoading();
    }
}
