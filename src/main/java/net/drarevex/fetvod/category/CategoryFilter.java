/*
 * Builds a filter panel of horizontal rows (content type, kind, area, year, tag, plan) from a
 * categoryfilter/list JSON response and reports the combined selection to a FilterChangeListener.
 * A non-home init inflates the layout and requests the list for the alias of the given content
 * type. Its onSuccess builds a row for each non-empty array, marks the view ready, and then either
 * applies a pending preselection through selectFilterItems or reports the default selection. Taps
 * go through FilterItemAdapter, which keeps the outer per-row selection lists sorted by row
 * position and reports title, id strings and content type, while a tap on the content type row
 * issues a new request and rebuilds every row. A preselection that arrives before the first
 * successful load is held in filterItemsFromJumpPageParser, applied once and then cleared; init
 * with isGoHome returns each built kind, area, year, tag and plan row to its first entry without
 * reporting.
 */
package net.drarevex.fetvod.category;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The view stays empty until init(contentType, false) inflates category_filter into it; the
 * listener must be set before a load finishes, or the report that load makes is dropped.
 */
public class CategoryFilter extends LinearLayout {
    /**
     * Each constructor keeps the context, which inflate, every adapter's item layout and each
     * APIManager request use later.
     */
    public CategoryFilter(Context context) {
        super(context);
        this.context = context;
    }

    public CategoryFilter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CategoryFilter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private Context context;

    /**
     * Every report is null-checked against this listener, so changes made while it is unset are
     * not delivered and are not replayed later.
     */
    private FilterChangeListener listener;

    private TextView closeFilterText;

    /**
     * Assigned only by the non-home init; selectFilterItems treats null as a sign that the layout
     * has not been inflated yet.
     */
    private LinearLayout filterView;

    /**
     * Each row's RecyclerView stays null until its row is built from a non-empty response array,
     * and every method that reaches a row checks it for null first.
     */
    private RecyclerView kindFilterRowContent;
    private RecyclerView areaFilterRowContent;
    private RecyclerView yearFilterRowContent;
    private RecyclerView tagFilterRowContent;
    private RecyclerView planFilterRowContent;

    /**
     * Rebuilt with a new adapter on every successful load, whether it came from init or from a
     * content type tap.
     */
    private RecyclerView contentTypeFilterRowContent;

    /**
     * Hold the selected entries of each row other than its first, sorted by index; an empty list
     * means the row's first entry is chosen, and getTitle and the id getters read only these
     * lists.
     */
    private ArrayList<FilterItem> selectKindItem = new ArrayList<>();
    private ArrayList<FilterItem> selectAreaItem = new ArrayList<>();
    private ArrayList<FilterItem> selectYearItem = new ArrayList<>();
    private ArrayList<FilterItem> selectTagItem = new ArrayList<>();
    private ArrayList<FilterItem> selectPlanItem = new ArrayList<>();

    /**
     * Read by getContentType; for the variety case this item is not one of the row's own entries.
     */
    private FilterItem selectContentTypeItem;

    public interface FilterChangeListener {
        void onMenuCloseBtnClick(View view);

        /**
         * title joins the selected names with "+", the id and year strings join values with ",",
         * and isContentTypeChanged is true only for the report made after a content type tap
         * reloads the rows.
         */
        void onFilterChange(String title,
                            String kindIds,
                            String areaIds,
                            String years,
                            String tag,
                            String packageIds,
                            int contentTypeValue,
                            boolean isContentTypeChanged);
    }

    public void setFilterChangeListener(FilterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * These values choose the branch in setItemPosition and the accessibility text in
     * onBindViewHolder; only FILTER_TYPE_CONTENT_TYPE makes a tap reload instead of toggling.
     */
    private static final int FILTER_TYPE_KIND = 0;
    private static final int FILTER_TYPE_AREA = 1;
    private static final int FILTER_TYPE_YEAR = 2;
    private static final int FILTER_TYPE_TAG = 3;
    private static final int FILTER_TYPE_PLAN = 4;
    private static final int FILTER_TYPE_CONTENT_TYPE = 5;

    /**
     * Sent as the categoryfilter/list request parameter; getAlias picks one from a content type
     * value.
     */
    private static final String ALIAS_MOVIE = "movie";
    private static final String ALIAS_DRAMA = "drama";
    private static final String ALIAS_ANIMATE = "anime";
    private static final String ALIAS_VARIETY_SHOW = "show";

    /**
     * The alias of the latest request, set in init and again on each content type tap.
     */
    private String alias = "";

    /**
     * A pending preselection, held until the rows exist and then set back to null by
     * selectFilterItems.
     */
    private String[] filterItemsFromJumpPageParser;

    /**
     * Becomes true after the first successful load and is never reset here, so later preselections
     * apply at once.
     */
    private boolean isViewInit = false;

    /**
     * Raised on each content type tap so that only the newest reload's response is applied.
     */
    private int contentTypeRequestId = 0;

    /**
     * A null array leaves any earlier pending preselection in place instead of clearing it.
     */
    public void init(int contentType, boolean isGoHome, String[] filterItemsFromJumpPageParser) {
        if (filterItemsFromJumpPageParser != null) {
            this.filterItemsFromJumpPageParser = filterItemsFromJumpPageParser;
        }
        init(contentType, isGoHome);
    }

    /**
     * Marks row entries named by the preselection array through the adapters' selectByIds and
     * selectByNames, then reports the result once; each pick is made with isTrigger false so no
     * report fires per pick.
     */
    public void selectFilterItems(int contentTypeValue, String[] filterItemsFromJumpPageParser) {
        // -1 is taken as "no content type", and nothing is stored or selected.
        if (contentTypeValue == -1) {
            return;
        }
        // A null array returns before touching the field, so an earlier pending array is kept.
        if (filterItemsFromJumpPageParser == null) {
            return;
        }
        // Before the first load has built the rows, the array is only stored; onSuccess calls this
        // method again with it once the rows exist.
        if (!isViewInit || filterView == null) {
            this.filterItemsFromJumpPageParser = filterItemsFromJumpPageParser;
            return;
        }

        // Each content type applies its own rows and falls through to the rows shared with later types
        switch (contentTypeValue) {
            case AppConstant.CONTENT_TYPE_MOVIE:
            case AppConstant.CONTENT_TYPE_DRAMA:
                if (areaFilterRowContent != null && areaFilterRowContent.getAdapter() != null) {
                    int[] selectAreaIds = CategoryFilterParser.getAreaArray(contentTypeValue, filterItemsFromJumpPageParser);
                    if (selectAreaIds != null && selectAreaIds.length > 0) {
                        ((FilterItemAdapter) areaFilterRowContent.getAdapter()).selectByIds(selectAreaIds);
                    }
                }
            case AppConstant.CONTENT_TYPE_ANIMATE:
                if (yearFilterRowContent != null && yearFilterRowContent.getAdapter() != null) {
                    String[] selectYears = CategoryFilterParser.getYearArray(contentTypeValue, filterItemsFromJumpPageParser);
                    if (selectYears != null && selectYears.length > 0) {
                        ((FilterItemAdapter) yearFilterRowContent.getAdapter()).selectByNames(selectYears);
                    }
                }
                if (planFilterRowContent != null && planFilterRowContent.getAdapter() != null) {
                    int[] selectPlanIds = CategoryFilterParser.getPlanArray(filterItemsFromJumpPageParser);
                    if (selectPlanIds != null && selectPlanIds.length > 0) {
                        ((FilterItemAdapter) planFilterRowContent.getAdapter()).selectByIds(selectPlanIds);
                    }
                }
            case AppConstant.CONTENT_TYPE_VARIETY_SHOW:
                if (kindFilterRowContent != null && kindFilterRowContent.getAdapter() != null) {
                    int[] selectKindIds = CategoryFilterParser.getKindArray(filterItemsFromJumpPageParser);
                    if (selectKindIds != null && selectKindIds.length > 0) {
                        ((FilterItemAdapter) kindFilterRowContent.getAdapter()).selectByIds(selectKindIds);
                    }
                }
                if (tagFilterRowContent != null && tagFilterRowContent.getAdapter() != null) {
                    int[] selectTagIds = CategoryFilterParser.getTagArray(contentTypeValue, filterItemsFromJumpPageParser);
                    if (selectTagIds != null && selectTagIds.length > 0) {
                        ((FilterItemAdapter) tagFilterRowContent.getAdapter()).selectByIds(selectTagIds);
                    }
                }
                break;
            default:
                break;
        }

        // Cleared so the next successful load does not apply the same preselection a second time.
        this.filterItemsFromJumpPageParser = null;
        // One report after all picks; for movie content with area 4 and kind 2 chosen, the kind
        // and area id strings are "2" and "4".
        if (listener != null)
            listener.onFilterChange(getTitle(), getCurrentKindIds(), getCurrentAreaIds(), getCurrentYears(), getCurrentTagIds(), getCurrentPlanIds(), contentTypeValue, false);
    }

    /**
     * With isGoHome false this inflates the layout and starts a load; with true it only resets
     * rows already built, so it does nothing before a first load succeeds.
     */
    public void init(int contentTypeValue, boolean isGoHome) {
        if (isGoHome) {
            // clickItem(0, false, false) clears every flag, marks the first entry and empties the
            // row's list without reporting.
            if (kindFilterRowContent != null && kindFilterRowContent.getAdapter() != null) {
                kindFilterRowContent.scrollToPosition(0);
                ((FilterItemAdapter) kindFilterRowContent.getAdapter()).clickItem(0, false, false);
                selectKindItem.clear();
            }
            if (areaFilterRowContent != null && areaFilterRowContent.getAdapter() != null) {
                areaFilterRowContent.scrollToPosition(0);
                ((FilterItemAdapter) areaFilterRowContent.getAdapter()).clickItem(0, false, false);
                selectAreaItem.clear();
            }
            if (yearFilterRowContent != null && yearFilterRowContent.getAdapter() != null) {
                yearFilterRowContent.scrollToPosition(0);
                ((FilterItemAdapter) yearFilterRowContent.getAdapter()).clickItem(0, false, false);
                selectYearItem.clear();
            }
            if (tagFilterRowContent != null && tagFilterRowContent.getAdapter() != null) {
                tagFilterRowContent.scrollToPosition(0);
                ((FilterItemAdapter) tagFilterRowContent.getAdapter()).clickItem(0, false, false);
                selectTagItem.clear();
            }
            if (planFilterRowContent != null && planFilterRowContent.getAdapter() != null) {
                planFilterRowContent.scrollToPosition(0);
                ((FilterItemAdapter) planFilterRowContent.getAdapter()).clickItem(0, false, false);
                selectPlanItem.clear();
            }
        } else {
            // Attaches category_filter as children of this view; the findViewById calls below and
            // in each set method depend on it.
            inflate(context, R.layout.category_filter, this);

            closeFilterText = findViewById(R.id.closeFilterText);
            closeFilterText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onMenuCloseBtnClick(v);
                }
            });

            filterView = findViewById(R.id.filterContent);
            // getAlias returns null for a value other than the four content types, and that null
            // is what the request parameter then carries.
            alias = getAlias(contentTypeValue);

            new APIManager(context, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "categoryfilter/list", new APIParams().setCategoryFilterListParam(alias)) {
                @Override
                public void onSuccess(APIResponse response) {
                    // An empty or missing JSON body leaves the rows unbuilt and isViewInit false,
                    // so a pending preselection waits.
                    if (response == null || response.getJsonData() == null) {
                        return;
                    }

                    // The content type row is built first and on every success, even when the
                    // response has no other list.
                    setContentTypeItem(contentTypeValue);
                    // A missing key, a value that is not an array, or an empty array each leave
                    // that row hidden and its field null.
                    if (response.getJsonData().has("kindList")) {
                        JSONArray kindList = response.getJsonData().optJSONArray("kindList");
                        if (kindList != null && kindList.length() > 0)
                            setKindItem(kindList);
                    }
                    if (response.getJsonData().has("areaList")) {
                        JSONArray areaList = response.getJsonData().optJSONArray("areaList");
                        if (areaList != null && areaList.length() > 0)
                            setAreaItem(areaList);
                    }
                    // For variety content the year and plan rows are never built, even when the
                    // response carries those lists.
                    if (response.getJsonData().has("yearList") && contentTypeValue != AppConstant.CONTENT_TYPE_VARIETY_SHOW) {
                        JSONArray yearList = response.getJsonData().optJSONArray("yearList");
                        if (yearList != null && yearList.length() > 0)
                            setYearItem(yearList);
                    }
                    if (response.getJsonData().has("metadataList")) {
                        JSONArray tagList = response.getJsonData().optJSONArray("metadataList");
                        if (tagList != null && tagList.length() > 0)
                            setTagItem(tagList);
                    }
                    if (response.getJsonData().has("planList") && contentTypeValue != AppConstant.CONTENT_TYPE_VARIETY_SHOW) {
                        JSONArray planList = response.getJsonData().optJSONArray("planList");
                        if (planList != null && planList.length() > 0)
                            setPlanItem(planList);
                    }

                    // Set before the pending check so that selectFilterItems passes its readiness
                    // test instead of storing the array again.
                    isViewInit = true;
                    // The preselection path makes its own report, so returning here avoids a
                    // second report for the same load.
                    if (filterItemsFromJumpPageParser != null) {
                        selectFilterItems(contentTypeValue, filterItemsFromJumpPageParser);
                        return;
                    }

                    // Without a preselection every row sits on its first entry, so the title and
                    // id strings are all empty.
                    if (listener != null)
                        listener.onFilterChange(getTitle(), getCurrentKindIds(), getCurrentAreaIds(), getCurrentYears(), getCurrentTagIds(), getCurrentPlanIds(), contentTypeValue, false);
                }

                // A failed request builds nothing and leaves isViewInit false; a later successful
                // load is needed before a stored preselection is used.
                @Override
                public void onError(APIResponse response) {

                }

                @Override
                public void onFinish(APIResponse response) {

                }
            };
        }
    }

    /**
     * Joins the names of the selected entries in row order kind, area, year, tag, plan; with kind
     * "Action" and area "US" chosen the title is "Action+US".
     */
    private String getTitle() {
        StringBuilder title = new StringBuilder();

        for (int i = 0; i < selectKindItem.size(); i++) {
            title.append(FilterItem.getName(selectKindItem.get(i))).append("+");
        }
        for (int i = 0; i < selectAreaItem.size(); i++) {
            title.append(FilterItem.getName(selectAreaItem.get(i))).append("+");
        }
        for (int i = 0; i < selectYearItem.size(); i++) {
            title.append(FilterItem.getName(selectYearItem.get(i))).append("+");
        }
        for (int i = 0; i < selectTagItem.size(); i++) {
            title.append(FilterItem.getName(selectTagItem.get(i))).append("+");
        }
        for (int i = 0; i < selectPlanItem.size(); i++) {
            title.append(FilterItem.getName(selectPlanItem.get(i))).append("+");
        }

        // Drops the trailing "+"; when no row has a selection the builder is empty and is returned
        // as is.
        if (title.length() != 0) {
            title.deleteCharAt(title.length() - 1);
        }

        return title.toString();
    }

    /**
     * Joins selected kind ids with commas, e.g. ids 3 and 7 give "3,7" after the trailing comma is
     * removed; the area, tag and plan getters below work the same way.
     */
    private String getCurrentKindIds() {
        StringBuilder kindIds = new StringBuilder();
        for (int i = 0; i < selectKindItem.size(); i++) {
            kindIds.append(FilterItem.getId(selectKindItem.get(i))).append(",");
        }

        // TextUtils.isEmpty reads the builder as a CharSequence, so an empty selection returns ""
        // without deleting anything.
        if (!TextUtils.isEmpty(kindIds)) {
            kindIds.deleteCharAt(kindIds.length() - 1);
        }

        return kindIds.toString();
    }


    private String getCurrentAreaIds() {
        StringBuilder areaIds = new StringBuilder();
        for (int i = 0; i < selectAreaItem.size(); i++) {
            areaIds.append(FilterItem.getId(selectAreaItem.get(i))).append(",");
        }

        if (!TextUtils.isEmpty(areaIds)) {
            areaIds.deleteCharAt(areaIds.length() - 1);
        }

        return areaIds.toString();
    }

    /**
     * Uses the year strings, not ids, since year entries are built with the year constructor and
     * keep id 0.
     */
    private String getCurrentYears() {
        StringBuilder years = new StringBuilder();
        for (int i = 0; i < selectYearItem.size(); i++) {
            years.append(FilterItem.getYear(selectYearItem.get(i))).append(",");
        }

        if (!TextUtils.isEmpty(years)) {
            years.deleteCharAt(years.length() - 1);
        }

        return years.toString();
    }

    private String getCurrentTagIds() {
        StringBuilder tagIds = new StringBuilder();
        for (int i = 0; i < selectTagItem.size(); i++) {
            tagIds.append(FilterItem.getId(selectTagItem.get(i))).append(",");
        }

        if (!TextUtils.isEmpty(tagIds)) {
            tagIds.deleteCharAt(tagIds.length() - 1);
        }

        return tagIds.toString();
    }

    private String getCurrentPlanIds() {
        StringBuilder planIds = new StringBuilder();
        for (int i = 0; i < selectPlanItem.size(); i++) {
            planIds.append(FilterItem.getId(selectPlanItem.get(i))).append(",");
        }

        if (!TextUtils.isEmpty(planIds)) {
            planIds.deleteCharAt(planIds.length() - 1);
        }

        return planIds.toString();
    }

    /**
     * Returns the content type id 1, 2 or 3 from the row (4 on the variety tab), or 0 before the
     * row is built.
     */
    private int getContentType() {
        return (selectContentTypeItem == null) ? 0 : FilterItem.getId(selectContentTypeItem);
    }

    /**
     * Turns each element into a FilterItem whose index is its position and whose first entry
     * starts selected, then gives the row a new horizontal adapter and shows it.
     */
    private void setAreaItem(JSONArray list) {
        ArrayList<FilterItem> areaFilterItems = new ArrayList<>();

        for (int areaIndex = 0; areaIndex < list.length(); areaIndex++) {
            JSONObject item = list.optJSONObject(areaIndex);
            // The first element is marked selected because index 0 stands for the row's catch-all
            // choice and is never added to selectAreaItem.
            areaFilterItems.add(new FilterItem(areaIndex,
                    item.optInt("id"),
                    item.optString("name"),
                    (areaIndex == 0)));
        }

        // The new adapter replaces any earlier one; selectAreaItem is not cleared here, which is
        // why a content type reload calls init with isGoHome afterwards.
        areaFilterRowContent = findViewById(R.id.filterItemRowArea);
        areaFilterRowContent.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        areaFilterRowContent.setAdapter(new FilterItemAdapter(areaFilterItems, FILTER_TYPE_AREA));

        ((LinearLayout) findViewById(R.id.filterRowArea)).setVisibility(VISIBLE);
        // Tapping the row's label scrolls its entries back to the start.
        findViewById(R.id.filterItemTextArea).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (areaFilterRowContent != null)
                    areaFilterRowContent.scrollToPosition(0);
            }
        });
    }

    /**
     * All three labels map to ids 1 to 3, the same values getAlias turns into "movie", "drama" and
     * "anime". Content type 4 (variety) selects none of them but keeps its own type; any other
     * content type falls to the default case.
     */
    private void setContentTypeItem(int contentType) {
        ArrayList<FilterItem> contentTypeFilterItems = new ArrayList<>();

        switch (contentType) {
            case AppConstant.CONTENT_TYPE_MOVIE:
                contentTypeFilterItems.add(new FilterItem(0, 1, context.getString(R.string.member_tab_movie), true));
                contentTypeFilterItems.add(new FilterItem(1, 2, context.getString(R.string.member_tab_drama), false));
                contentTypeFilterItems.add(new FilterItem(2, 3, context.getString(R.string.member_tab_anime), false));
                selectContentTypeItem = contentTypeFilterItems.get(0);
                break;
            case AppConstant.CONTENT_TYPE_DRAMA:
                contentTypeFilterItems.add(new FilterItem(0, 1, context.getString(R.string.member_tab_movie), false));
                contentTypeFilterItems.add(new FilterItem(1, 2, context.getString(R.string.member_tab_drama), true));
                contentTypeFilterItems.add(new FilterItem(2, 3, context.getString(R.string.member_tab_anime), false));
                selectContentTypeItem = contentTypeFilterItems.get(1);
                break;
            case AppConstant.CONTENT_TYPE_ANIMATE:
                contentTypeFilterItems.add(new FilterItem(0, 1, context.getString(R.string.member_tab_movie), false));
                contentTypeFilterItems.add(new FilterItem(1, 2, context.getString(R.string.member_tab_drama), false));
                contentTypeFilterItems.add(new FilterItem(2, 3, context.getString(R.string.member_tab_anime), true));
                selectContentTypeItem = contentTypeFilterItems.get(2);
                break;
            case AppConstant.CONTENT_TYPE_VARIETY_SHOW:
                contentTypeFilterItems.add(new FilterItem(0, 1, context.getString(R.string.member_tab_movie), false));
                contentTypeFilterItems.add(new FilterItem(1, 2, context.getString(R.string.member_tab_drama), false));
                contentTypeFilterItems.add(new FilterItem(2, 3, context.getString(R.string.member_tab_anime), false));
                selectContentTypeItem = new FilterItem(3, 4, context.getString(R.string.member_tab_show), true);
                break;
            default:
                contentTypeFilterItems.add(new FilterItem(0, 1, context.getString(R.string.member_tab_movie), true));
                contentTypeFilterItems.add(new FilterItem(1, 2, context.getString(R.string.member_tab_drama), false));
                contentTypeFilterItems.add(new FilterItem(2, 3, context.getString(R.string.member_tab_anime), false));
                selectContentTypeItem = contentTypeFilterItems.get(0);
                break;
        }

        contentTypeFilterRowContent = findViewById(R.id.filterItemRowContentType);
        contentTypeFilterRowContent.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        contentTypeFilterRowContent.setAdapter(new FilterItemAdapter(contentTypeFilterItems, FILTER_TYPE_CONTENT_TYPE));

        ((LinearLayout) findViewById(R.id.filterRowContentType)).setVisibility(VISIBLE);
        findViewById(R.id.filterItemTextContentType).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contentTypeFilterRowContent != null)
                    contentTypeFilterRowContent.scrollToPosition(0);
            }
        });
    }

    /**
     * Builds the kind row the same way as the area row: id and name from each element, first entry
     * preselected.
     */
    private void setKindItem(JSONArray list) {
        ArrayList<FilterItem> kindFilterItems = new ArrayList<>();

        for (int kindIndex = 0; kindIndex < list.length(); kindIndex++) {
            JSONObject item = list.optJSONObject(kindIndex);
            kindFilterItems.add(new FilterItem(kindIndex,
                    item.optInt("id"),
                    item.optString("name"),
                    (kindIndex == 0)));
        }

        kindFilterRowContent = findViewById(R.id.filterItemRowKind);
        kindFilterRowContent.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        kindFilterRowContent.setAdapter(new FilterItemAdapter(kindFilterItems, FILTER_TYPE_KIND));

        ((LinearLayout) findViewById(R.id.filterRowKind)).setVisibility(VISIBLE);
        findViewById(R.id.filterItemTextKind).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (kindFilterRowContent != null)
                    kindFilterRowContent.scrollToPosition(0);
            }
        });
    }

    /**
     * Year entries keep the "year" string as their key, which getCurrentYears and selectByNames
     * read.
     */
    private void setYearItem(JSONArray list) {
        ArrayList<FilterItem> yearFilterItems = new ArrayList<>();

        for (int yearIndex = 0; yearIndex < list.length(); yearIndex++) {
            JSONObject item = list.optJSONObject(yearIndex);
            yearFilterItems.add(new FilterItem(yearIndex,
                    item.optString("year"),
                    item.optString("name"),
                    (yearIndex == 0)));
        }

        yearFilterRowContent = findViewById(R.id.filterItemRowYear);
        yearFilterRowContent.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        yearFilterRowContent.setAdapter(new FilterItemAdapter(yearFilterItems, FILTER_TYPE_YEAR));

        ((LinearLayout) findViewById(R.id.filterRowYear)).setVisibility(VISIBLE);
        findViewById(R.id.filterItemTextYear).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (yearFilterRowContent != null)
                    yearFilterRowContent.scrollToPosition(0);
            }
        });
    }

    /**
     * Built from the metadataList array; ids from it feed getCurrentTagIds.
     */
    private void setTagItem(JSONArray list) {
        ArrayList<FilterItem> tagFilterItems = new ArrayList<>();

        for (int tagIndex = 0; tagIndex < list.length(); tagIndex++) {
            JSONObject item = list.optJSONObject(tagIndex);
            tagFilterItems.add(new FilterItem(tagIndex,
                    item.optInt("id"),
                    item.optString("name"),
                    (tagIndex == 0)));
        }

        tagFilterRowContent = findViewById(R.id.filterItemRowTag);
        tagFilterRowContent.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        tagFilterRowContent.setAdapter(new FilterItemAdapter(tagFilterItems, FILTER_TYPE_TAG));

        ((LinearLayout) findViewById(R.id.filterRowTag)).setVisibility(VISIBLE);
        findViewById(R.id.filterItemTextTag).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tagFilterRowContent != null)
                    tagFilterRowContent.scrollToPosition(0);
            }
        });
    }

    /**
     * Built from the planList array and skipped for variety content by both loaders.
     */
    private void setPlanItem(JSONArray list) {
        ArrayList<FilterItem> planFilterItems = new ArrayList<>();

        for (int planIndex = 0; planIndex < list.length(); planIndex++) {
            JSONObject item = list.optJSONObject(planIndex);
            planFilterItems.add(new FilterItem(planIndex,
                    item.optInt("id"),
                    item.optString("name"),
                    (planIndex == 0)));
        }

        planFilterRowContent = findViewById(R.id.filterItemRowPlan);
        planFilterRowContent.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        planFilterRowContent.setAdapter(new FilterItemAdapter(planFilterItems, FILTER_TYPE_PLAN));

        ((LinearLayout) findViewById(R.id.filterRowPlan)).setVisibility(VISIBLE);
        findViewById(R.id.filterItemTextPlan).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (planFilterRowContent != null)
                    planFilterRowContent.scrollToPosition(0);
            }
        });
    }

    /**
     * Maps the four content type values to the request aliases; any other value leaves alias null.
     */
    public String getAlias(int contentTypeValue) {
        String alias = null;

        switch (contentTypeValue) {
            case AppConstant.CONTENT_TYPE_MOVIE:
                alias = ALIAS_MOVIE;
                break;
            case AppConstant.CONTENT_TYPE_DRAMA:
                alias = ALIAS_DRAMA;
                break;
            case AppConstant.CONTENT_TYPE_ANIMATE:
                alias = ALIAS_ANIMATE;
                break;
            case AppConstant.CONTENT_TYPE_VARIETY_SHOW:
                alias = ALIAS_VARIETY_SHOW;
                break;
        }

        return alias;
    }

    /**
     * A non-static inner class, so each instance reads and writes the outer selection lists,
     * listener and context; it also serves as the comparator that keeps those lists in row order.
     */
    public class FilterItemAdapter extends RecyclerView.Adapter<FilterItemAdapter.ViewHolder> implements Comparator<FilterItem> {
        private ArrayList<FilterItem> dataList;

        /**
         * One of the FILTER_TYPE constants, fixed at construction; it decides how a tap is
         * handled.
         */
        private int type = -1;

        private FilterItemAdapter(ArrayList<FilterItem> data, int type) {
            dataList = data;
            this.type = type;
        }

        /**
         * Orders by row index, so tapping entries 5 then 2 still leaves the list as [2, 5] and the
         * id string follows the row's order.
         */
        @Override
        public int compare(FilterItem object1, FilterItem object2) {
            int value1 = FilterItem.getIndex(object1);
            int value2 = FilterItem.getIndex(object2);

            if (value1 == value2) {
                return 0;
            } else {
                if (value1 > value2) {
                    return 1;
                } else {
                    return -1;
                }
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView text;

            public ViewHolder(View view) {
                super(view);
                text = view.findViewById(R.id.filterItemText);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with the outer context rather than the parent's, and not attached because
            // RecyclerView adds the view itself.
            View view = LayoutInflater.from(context).inflate(R.layout.category_filter_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

            holder.text.setText(FilterItem.getName(dataList.get(position)));
            // The view's selected state mirrors the item flag, and notifyDataSetChanged after each
            // tap rebinds every entry so the state stays in step.
            holder.itemView.setSelected(FilterItem.isItemSelected(dataList.get(position)));

            if (getContext() != null) {
                switch (type) {
                    case FILTER_TYPE_KIND:
                        // The bound position, counted from 0, fills the row's format string, so
                        // the first kind entry gets 0; the content type row gets no description.
                        holder.itemView.setContentDescription(String.format(getContext().getString(R.string.kindBtn_x), position));
                        break;
                    case FILTER_TYPE_AREA:
                        holder.itemView.setContentDescription(String.format(getContext().getString(R.string.areaBtn_x), position));
                        break;
                    case FILTER_TYPE_YEAR:
                        holder.itemView.setContentDescription(String.format(getContext().getString(R.string.yearBtn_x), position));
                        break;
                    case FILTER_TYPE_TAG:
                        holder.itemView.setContentDescription(String.format(getContext().getString(R.string.metaBtn_x), position));
                        break;
                    case FILTER_TYPE_PLAN:
                        holder.itemView.setContentDescription(String.format(getContext().getString(R.string.caseBtn_x), position));
                        break;
                    case FILTER_TYPE_CONTENT_TYPE:
                        break;
                }
            }

            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not when the view is bound;
                    // it is -1 if the holder has been detached, and the tap is then ignored.
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Content type taps start a reload; every other row toggles its entry and
                    // reports at once.
                    if (type == FILTER_TYPE_CONTENT_TYPE) {
                        clickItem(adapterPosition, true, true);
                    } else {
                        clickItem(adapterPosition, true, false);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as an empty row.
            return dataList == null ? 0 : dataList.size();
        }

        /**
         * isTrigger is false for calls from init, selectByIds and selectByNames, which report once
         * when they finish, or not at all.
         */
        private void clickItem(int position, boolean isTrigger, boolean isContentType) {
            if (isContentType) {
                resetContentItemTypeSelected(position);

            } else {
                resetItemSelected(position);
                // Rebinds the whole row because one tap can change several flags, such as clearing
                // the first entry while marking another.
                notifyDataSetChanged();
                // The content type passed is whatever getContentType reads, and isContentType is
                // always false on this branch.
                if (listener != null && isTrigger)
                    listener.onFilterChange(getTitle(), getCurrentKindIds(), getCurrentAreaIds(), getCurrentYears(), getCurrentTagIds(), getCurrentPlanIds(), getContentType(), isContentType);
            }
        }

        /**
         * Reloads every row for the tapped content type's alias and marks only that content type
         * once the latest response arrives. The rows already on screen stay until the response
         * replaces them.
         */
        private void resetContentItemTypeSelected(int position) {
            // Tapping drama and then anime quickly gives request ids 1 and 2; when the drama
            // response arrives, 1 differs from the counter 2 and it is ignored.
            final int requestId = ++contentTypeRequestId;
            // The tapped entry's id is used as the content type value for getAlias.
            alias = getAlias(FilterItem.getId(dataList.get(position)));
            new APIManager(context, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "categoryfilter/list", new APIParams().setCategoryFilterListParam(alias)) {
                @Override
                public void onSuccess(APIResponse response) {
                    if (requestId != contentTypeRequestId || response == null || response.getJsonData() == null) {
                        return;
                    }

                    // Clears every flag of this adapter and marks the tapped entry through
                    // setItemPosition, which also sets selectContentTypeItem.
                    for (int i = 0; i < getItemCount(); i++) {
                        FilterItem.setItemSelected(dataList.get(i), false);
                    }
                    setItemPosition(position);

                    // The value comes back from the item just selected, so the rows below are
                    // built for the tapped type.
                    int contentTypeValue = getContentType();

                    // Rebuilds the content type row, so a new adapter replaces the one this code
                    // runs in.
                    setContentTypeItem(contentTypeValue);
                    if (response.getJsonData().has("kindList")) {
                        JSONArray kindList = response.getJsonData().optJSONArray("kindList");
                        if (kindList != null && kindList.length() > 0)
                            setKindItem(kindList);
                    }
                    if (response.getJsonData().has("areaList")) {
                        JSONArray areaList = response.getJsonData().optJSONArray("areaList");
                        if (areaList != null && areaList.length() > 0)
                            setAreaItem(areaList);
                    }
                    if (response.getJsonData().has("yearList") && contentTypeValue != AppConstant.CONTENT_TYPE_VARIETY_SHOW) {
                        JSONArray yearList = response.getJsonData().optJSONArray("yearList");
                        if (yearList != null && yearList.length() > 0)
                            setYearItem(yearList);
                    }
                    if (response.getJsonData().has("metadataList")) {
                        JSONArray tagList = response.getJsonData().optJSONArray("metadataList");
                        if (tagList != null && tagList.length() > 0)
                            setTagItem(tagList);
                    }
                    if (response.getJsonData().has("planList") && contentTypeValue != AppConstant.CONTENT_TYPE_VARIETY_SHOW) {
                        JSONArray planList = response.getJsonData().optJSONArray("planList");
                        if (planList != null && planList.length() > 0)
                            setPlanItem(planList);
                    }

                    // The set methods made new adapters, but the selection lists still hold items
                    // from the old ones; this resets each row to its first entry and empties those
                    // lists.
                    init(contentTypeValue, true);

                    // Set here too, so a tap that succeeds before any load from init also makes
                    // the view ready.
                    isViewInit = true;
                    if (filterItemsFromJumpPageParser != null) {
                        selectFilterItems(contentTypeValue, filterItemsFromJumpPageParser);
                        return;
                    }

                    // Reported with isContentTypeChanged true so the listener can tell a type
                    // switch from a change in the other rows.
                    if (listener != null)
                        listener.onFilterChange(getTitle(), getCurrentKindIds(), getCurrentAreaIds(), getCurrentYears(), getCurrentTagIds(), getCurrentPlanIds(), contentTypeValue, true);
                }

                @Override
                public void onError(APIResponse response) {
                }

                @Override
                public void onFinish(APIResponse response) {
                }
            };
        }

        /**
         * For ordinary rows, index 0 means "all" and other entries toggle; for the content type
         * row the entry is simply marked and made current.
         */
        private void setItemPosition(int... positions) {
            for (int position : positions) {
                FilterItem item = dataList.get(position);
                switch (type) {
                    case FILTER_TYPE_KIND:
                        // Choosing the first entry empties the list instead of adding an item, so
                        // getTitle and the id getters return nothing for this row.
                        if (position == 0) {
                            FilterItem.setItemSelected(item, true);
                            selectKindItem.clear();
                        } else if (FilterItem.isItemSelected(item)) {
                            FilterItem.setItemSelected(item, false);
                            selectKindItem.remove(item);
                            // Trace on [All*, A, B]: tap A gives [A]; tap B gives [A, B]; tap A
                            // gives [B]; tap B empties the list and re-marks All.
                            if (selectKindItem.size() == 0) {
                                setItemPosition(0);
                            }
                        } else {
                            FilterItem.setItemSelected(item, true);
                            selectKindItem.add(item);
                        }
                        // Sorted after each change so the list follows row order whatever the tap
                        // order.
                        Collections.sort(selectKindItem, this);
                        break;
                    case FILTER_TYPE_AREA:
                        if (position == 0) {
                            FilterItem.setItemSelected(item, true);
                            selectAreaItem.clear();
                        } else if (FilterItem.isItemSelected(item)) {
                            FilterItem.setItemSelected(item, false);
                            selectAreaItem.remove(item);
                            if (selectAreaItem.size() == 0) {
                                setItemPosition(0);
                            }
                        } else {
                            FilterItem.setItemSelected(item, true);
                            selectAreaItem.add(item);
                        }
                        Collections.sort(selectAreaItem, this);
                        break;
                    case FILTER_TYPE_YEAR:
                        if (position == 0) {
                            FilterItem.setItemSelected(item, true);
                            selectYearItem.clear();
                        } else if (FilterItem.isItemSelected(item)) {
                            FilterItem.setItemSelected(item, false);
                            selectYearItem.remove(item);
                            if (selectYearItem.size() == 0) {
                                setItemPosition(0);
                            }
                        } else {
                            FilterItem.setItemSelected(item, true);
                            selectYearItem.add(item);
                        }
                        Collections.sort(selectYearItem, this);
                        break;
                    case FILTER_TYPE_TAG:
                        if (position == 0) {
                            FilterItem.setItemSelected(item, true);
                            selectTagItem.clear();
                        } else if (FilterItem.isItemSelected(item)) {
                            FilterItem.setItemSelected(item, false);
                            selectTagItem.remove(item);
                            if (selectTagItem.size() == 0) {
                                setItemPosition(0);
                            }
                        } else {
                            FilterItem.setItemSelected(item, true);
                            selectTagItem.add(item);
                        }
                        Collections.sort(selectTagItem, this);
                        break;
                    case FILTER_TYPE_PLAN:
                        if (position == 0) {
                            FilterItem.setItemSelected(item, true);
                            selectPlanItem.clear();
                        } else if (FilterItem.isItemSelected(item)) {
                            FilterItem.setItemSelected(item, false);
                            selectPlanItem.remove(item);
                            if (selectPlanItem.size() == 0) {
                                setItemPosition(0);
                            }
                        } else {
                            FilterItem.setItemSelected(item, true);
                            selectPlanItem.add(item);
                        }
                        Collections.sort(selectPlanItem, this);
                        break;
                    // No list here; only the flag and selectContentTypeItem change, and unmarking
                    // the others is left to the caller.
                    case FILTER_TYPE_CONTENT_TYPE:
                        FilterItem.setItemSelected(item, true);
                        selectContentTypeItem = item;
                        break;
                }
            }
        }

        /**
         * Each id clicks the first entry with a matching id, ids with no match are skipped, and
         * since a click toggles, an id given twice selects and then clears its entry.
         */
        private void selectByIds(int[] ids) {
            if (dataList == null || ids == null) {
                return;
            }

            for (int id : ids) {
                for (int i = 0; i < dataList.size(); i++) {
                    // A match on the first entry resets the row to "all", clearing any picks made
                    // by earlier ids.
                    if (id == FilterItem.getId(dataList.get(i))) {
                        clickItem(i, false, false);
                        break;
                    }
                }
            }
        }

        /**
         * Matches against each entry's year string, not its display name, so only the year row
         * yields matches.
         */
        private void selectByNames(String[] names) {
            if (dataList == null || names == null) {
                return;
            }

            for (String name : names) {
                for (int i = 0; i < dataList.size(); i++) {
                    if (name.equals(FilterItem.getYear(dataList.get(i)))) {
                        clickItem(i, false, false);
                        break;
                    }
                }
            }
        }

        /**
         * Clears every flag before marking when the tap is on the first entry or the first entry
         * is marked now, so "all" and a specific entry are never marked together.
         */
        private void resetItemSelected(int... positions) {
            for (int position : positions) {
                // When a specific entry is already marked, flags are kept so the tap adds to the
                // selection.
                if (position == 0 || FilterItem.isItemSelected(dataList.get(0))) {
                    for (int i = 0; i < getItemCount(); i++) {
                        FilterItem.setItemSelected(dataList.get(i), false);
                    }
                }
                setItemPosition(position);
            }
        }
    }

    /**
     * A row entry whose fields are read and written only through these static accessors, each
     * given the item to act on.
     */
    public static class FilterItem {
        /**
         * Position in its row, set at build time; the adapter's comparator sorts selection lists
         * by it.
         */
        private int index;
        private int id;
        private String year;
        private String name;
        private boolean isItemSelected;

        /**
         * Used for id-keyed rows and the content type row; year stays null.
         */
        private FilterItem(int index, int id, String name, boolean isItemSelected) {
            this.index = index;
            this.id = id;
            this.name = name;
            this.isItemSelected = isItemSelected;
        }

        /**
         * Used for the year row; id stays 0.
         */
        private FilterItem(int index, String year, String name, boolean isItemSelected) {
            this.index = index;
            this.year = year;
            this.name = name;
            this.isItemSelected = isItemSelected;
        }

        public static int getId(FilterItem item) {
            return item.id;
        }

        public static String getYear(FilterItem item) {
            return item.year;
        }

        public static String getName(FilterItem item) {
            return item.name;
        }

        public static boolean isItemSelected(FilterItem item) {
            return item.isItemSelected;
        }

        /**
         * Changes only the flag; the caller must rebind the row for the view to update.
         */
        public static void setItemSelected(FilterItem item, boolean isFocus) {
            item.isItemSelected = isFocus;
        }

        public static int getIndex(FilterItem item) {
            return item.index;
        }
    }
}
