/*
 * Shows one tab of search results in a RecyclerView. It reads the content type, category, count
 * and keyword from its arguments and fetches a first page from the content search API. When
 * contentType is NO_RESULT it fetches a category recommendation list instead. The fragment and the
 * inner ResultAdapter share one dataList, into which the adapter inserts a header placeholder at
 * index 0 and, for users who are not paying members, a banner placeholder. Binding a row near the
 * end calls appendData, which requests the next page from offset until hasData turns false. Header
 * sort buttons and updateKeyword reset offset and refetch the first page.
 */
package net.drarevex.fetvod.search;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.ArtistGroup;
import net.drarevex.fetvod.object.SearchResultPoster;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.AdBannerFactory;
import net.drarevex.fetvod.tool.ArtistFactory;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.tool.intent.DetailActivityIntent;
import net.drarevex.fetvod.tool.intent.LoginIntent;
import net.drarevex.fetvod.ui.EmptyDataView;
import net.drarevex.fetvod.ui.PaymentTag;
import net.drarevex.fetvod.ui.PropertyTag;
import net.drarevex.fetvod.ui.RecyclerSpacesItemDecoration;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.dialog.NotifyView;

import org.json.JSONArray;

/**
 * Holds both the view state and the paging state for one result list; the inner ResultAdapter
 * reads and writes these fields directly.
 */
public class SearchResultContentFragment extends Fragment {
    private View rootView;

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String KEY_CATEGORY_TYPE = "categoryType";
    public static final String KEY_COUNT = "count";
    public static final String KEY_KEYWORD = "keyword";
    /**
     * A contentType of -1 switches the fragment into recommendation mode: a different endpoint,
     * the no-result header, no paging and no keyword highlighting.
     */
    public static final int NO_RESULT = -1;

    /**
     * The first page asks for 24 items, appends ask for 20, and the recommendation call passes 30
     * as its last argument.
     */
    private static final int SEARCH_API_LENGTH = 24;
    private static final int SEARCH_API_PARTIAL_LENGTH = 20;
    private static final int SEARCH_RECOMMEND_API_LENGTH = 30;
    private int contentType;
    private int categoryType;
    private String keyword;
    private int count;

    /**
     * Number of posters received from the server so far, sent as the start of the next page; 0
     * also tells setUserVisibleHint that nothing has been fetched yet.
     */
    private int offset = 0;
    /**
     * Set from the server's "count" on each first-page load, then raised by one for each
     * placeholder the adapter inserts.
     */
    private int dataCount = 0;
    /**
     * Cleared once the server total has been reached; onBindViewHolder checks it before asking for
     * more.
     */
    private boolean hasData = true;
    /**
     * True while an append request is outstanding, so a second bind of the trigger row does not
     * start a duplicate request.
     */
    private boolean isAppending = false;
    private ConstraintLayout rootLayout;
    /**
     * Created by loadAdView and attached to the banner row by ViewHolder; its tag holds a Boolean
     * that is true once loading has failed.
     */
    private AdView adView;
    private static final String ADS_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    private RecyclerView resultRecyclerView;
    private NestedScrollView emptyScrollView;
    private EmptyDataView emptyDataView;
    private NotifyView notifyView;
    private ResultAdapter resultAdapter;
    /**
     * Lets setUserVisibleHint fetch only after onCreateView has created the views it needs.
     */
    private boolean isViewCreated = false;
    private int sortType = 1; //1最熱 0最相關
    /**
     * The adapter keeps this same list instance, so clear() and add() here change what it shows;
     * each change is followed by a notify call.
     */
    private ArrayList<SearchResultPoster> dataList = new ArrayList<>();
    public static final int CONTENT_DESC_TYPE_WANT = 1;
    public static final int CONTENT_DESC_TYPE_BOOKING = 2;

    /**
     * The fragment framework recreates instances through this constructor, so all inputs must
     * travel in the Bundle set by newInstance.
     */
    public SearchResultContentFragment() {
        // Required empty public constructor
    }

    /**
     * Inflates the banner row using rootView only for layout params, without attaching it; returns
     * null once the fragment has left its activity.
     */
    private View getAdsLayout() {
        if (getActivity() == null) {
            return null;
        } else {
            return LayoutInflater.from(getActivity()).inflate(R.layout.banner_ads_layout, (ViewGroup) rootView, false);
        }
    }

    /**
     * Builds the header row with the keyword in a title string chosen by contentType;
     * onBindViewHolder later sets the same fields again on every bind.
     */
    private View getHeaderView() {
        if (getActivity() == null) {
            return null;
        } else {
            View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.search_result_header_layout, (ViewGroup)rootView, false);
            TextView titleView = headerView.findViewById(R.id.searchResultTitle);
            String title = contentType == NO_RESULT ? String.format(getString(R.string.search_no_result_title), keyword)
                    : String.format(getString(R.string.search_result_title), keyword);
            titleView.setText(title);

            if (contentType == NO_RESULT) {
                // Show no-result-info layout
                LinearLayout noResultInfo = headerView.findViewById(R.id.no_result_info);
                noResultInfo.setVisibility(View.VISIBLE);
            }
            return headerView;
        }
    }

    /**
     * Loads the first page and replaces dataList with it. The parent's progress bar is shown
     * before the request and closed in each request's onFinish callback.
     */
    private void getResultData() {


        // Casts the parent without checking its type, so this fragment must sit inside a
        // SearchResultMainFragment.
        if (getParentFragment() != null) {
            ((SearchResultMainFragment) getParentFragment()).showProgressBar();
        }

        // Recommendation mode does not send the keyword; it requests a fixed category listing.
        if (contentType == NO_RESULT) {
            if (rootLayout != null)
                rootLayout.setContentDescription(getString(R.string.search_no_result_view));
            APIManager manager = new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "category/search/v2.0",
                    new APIParams().setCategorySearchParam(1, String.valueOf(SEARCH_API_LENGTH), "", "", "", "", 0, SEARCH_RECOMMEND_API_LENGTH)) {
                @Override
                public void onSuccess(APIResponse response) {
                    // A missing contentList returns early and leaves the current rows as they are.
                    JSONArray jsonArray = response.getJsonData().optJSONArray("contentList");
                    if (jsonArray == null) return;
                    // Clearing also removes the old header and banner placeholders; setResultView
                    // inserts fresh ones.
                    dataList.clear();
                    for (int i = 0 ; i < jsonArray.length() ; i++) {
                        // Type 0 marks an ordinary poster, and its sort index starts at 0 and is
                        // used in the row's accessibility text.
                        SearchResultPoster poster = new SearchResultPoster(jsonArray.optJSONObject(i), 0);
                        poster.setSort(i);
                        dataList.add(poster);
                    }
                    setResultView();
                }

                @Override
                public void onError(APIResponse response) {
                }

                @Override
                public void onFinish(APIResponse response) {
                    if (getParentFragment() != null) {
                        ((SearchResultMainFragment) getParentFragment()).closeProgressBar();
                    }
                }
            };
        }
        else {
            if (rootLayout != null)
                rootLayout.setContentDescription(getString(R.string.search_result_view));
            APIManager manager = new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "content/search/v2.0",
                    new APIParams().setContentSearchParam(keyword, contentType, categoryType, sortType, offset, SEARCH_API_LENGTH)) {
                @Override
                public void onSuccess(APIResponse response) {

                    // With no JSON body the list is left unchanged.
                    if (response.getJsonData() == null) {
                        return;
                    }

                    JSONArray jsonArray = response.getJsonData().optJSONArray("contentList");
                    // Overwrites any placeholder increments from an earlier load; setResultView
                    // adds them again for the new list.
                    dataCount = response.getJsonData().optInt("count");

                    // A zero total or a missing list keeps the previous rows on screen.
                    if (jsonArray == null || dataCount == 0) return;
                    // Example: count 50 with 24 returned gives true and paging continues; count 20
                    // with 20 returned gives false.
                    hasData = dataCount > jsonArray.length();
                    // After the first page of 24, offset goes from 0 to 24, so the first append
                    // asks from item 24.
                    offset += jsonArray.length();
                    dataList.clear();
                    for (int i = 0 ; i < jsonArray.length() ; i++) {
                        SearchResultPoster poster = new SearchResultPoster(jsonArray.optJSONObject(i), 0);
                        poster.setSort(i);
                        dataList.add(poster);
                    }
                    setResultView();

                }

                @Override
                public void onError(APIResponse response) {
                }

                @Override
                public void onFinish(APIResponse response) {
                    if (getParentFragment() != null) {
                        ((SearchResultMainFragment) getParentFragment()).closeProgressBar();
                    }
                }
            };
        }
    }

    /**
     * Looks up the empty-state views once and keeps them, setting the description text on the
     * first call only, then swaps them in for the result list.
     */
    private void initEmptyDataView() {
        if (emptyScrollView == null)
            emptyScrollView = rootView.findViewById(R.id.searchEmptyScrollView);

        if (emptyDataView == null) {
            emptyDataView = rootView.findViewById(R.id.searchEmptyView);
            emptyDataView.setEmptyDesc(getString(R.string.search_no_content));
        }

        emptyScrollView.setVisibility(View.VISIBLE);
        emptyDataView.setVisibility(View.VISIBLE);

        if (resultRecyclerView != null) {
            resultRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Configures the list on the first call only, so the item decoration is not added twice; each
     * call shows the list, returns it to the top and hides the empty state.
     */
    private void initRecyclerView() {
        if (resultRecyclerView == null) {
            resultRecyclerView = rootView.findViewById(R.id.resultRecyclerView);
            resultRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

            RecyclerSpacesItemDecoration spacesItemDecoration = new RecyclerSpacesItemDecoration(getContext(), 0, 14, 0, 0, 1, false);
            resultRecyclerView.addItemDecoration(spacesItemDecoration);
        }

        resultRecyclerView.setVisibility(View.VISIBLE);
        resultRecyclerView.scrollToPosition(0);

        if (emptyScrollView != null) {
            emptyScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Packs the inputs into the arguments Bundle so they are restored if the system recreates the
     * fragment.
     */
    public static SearchResultContentFragment newInstance(int contentType, int categoryType, int count, String keyword) {
        Bundle args = new Bundle();
        args.putInt(KEY_CONTENT_TYPE, contentType);
        args.putInt(KEY_CATEGORY_TYPE, categoryType);
        args.putInt(KEY_COUNT, count);
        args.putString(KEY_KEYWORD, keyword);
        SearchResultContentFragment fragment = new SearchResultContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requires resultRecyclerView to exist, so initRecyclerView must run before any fetch that
     * reaches this. On the first load it creates the adapter with an appendData that fetches the
     * next page; later loads reuse the adapter. Because dataList was just cleared, both paths
     * insert the header and banner placeholders again.
     */
    private void setResultView() {
        if (resultAdapter == null) {
            resultAdapter = new SearchResultContentFragment.ResultAdapter(getActivity(), dataList) {
                @Override
                public void appendData() {

                    // Recommendation results are a single fixed page and are never extended.
                    if (contentType == NO_RESULT) {
                        return;
                    } else {
                        if (getParentFragment() != null) {
                            ((SearchResultMainFragment) getParentFragment()).showProgressBar();
                        }

                        // Set before the request and cleared in onFinish, which blocks new append
                        // calls until this one completes.
                        isAppending = true;
                        // Continues from offset with the smaller append page size, keeping the
                        // sort order and filters of the first page.
                        APIManager manager = new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "content/search/v2.0",
                                new APIParams().setContentSearchParam(keyword, contentType, categoryType, sortType, offset, SEARCH_API_PARTIAL_LENGTH)) {
                            @Override
                            public void onSuccess(APIResponse response) {
                                if (response.getJsonData() == null) {
                                    return;
                                }

                                JSONArray jsonArray = response.getJsonData().optJSONArray("contentList");
                                if (jsonArray == null) return;
                                // Advances by the number actually received, so a short final page
                                // still yields a correct offset.
                                offset += jsonArray.length();
                                // Continues numbering from the last entry; for example, if it has
                                // sort 23, the new posters get 24, 25 and so on. The list cannot
                                // be empty here because append starts only from a bound row.
                                int index = dataList.get(dataList.size()-1).getSort() + 1;
                                for (int i = 0 ; i < jsonArray.length() ; i++) {
                                    SearchResultPoster poster = new SearchResultPoster(jsonArray.optJSONObject(i), 0);
                                    poster.setSort(index + i);
                                    dataList.add(poster);
                                }
                                // dataCount also includes the header and any banner added by
                                // setHeaderView/setAdView, so the comparison counts placeholders
                                // alongside real rows.
                                if (dataCount <= dataList.size()) {
                                    hasData = false;
                                }
                                // Refreshes the whole list because the appended rows follow
                                // existing ones.
                                resultAdapter.notifyDataSetChanged();

                            }

                            @Override
                            public void onError(APIResponse response) {
                            }

                            @Override
                            public void onFinish(APIResponse response) {
                                // Runs in onFinish so a later append can start whether or not this
                                // request succeeded.
                                isAppending = false;
                                if (getParentFragment() != null) {
                                    ((SearchResultMainFragment) getParentFragment()).closeProgressBar();
                                }
                            }
                        };
                    }

                }

            };
            // The header goes in first so that index 6 in setAdView is counted with the header at
            // 0.
            resultAdapter.applyHeaderView(resultAdapter, getHeaderView());
            if (dataList != null && dataList.size() > 1) {
                resultAdapter.applyAdView(resultAdapter, getAdsLayout());
            }
            // Attaching the adapter here, rather than in initRecyclerView, means the list has no
            // adapter until the first load succeeds.
            resultRecyclerView.setAdapter(resultAdapter);
        } else {
            // The refetch path rebuilds the placeholders in the same order as the first load, then
            // redraws everything.
            resultAdapter.applyHeaderView(resultAdapter, getHeaderView());

            if (dataList != null && dataList.size() > 1) {
                resultAdapter.applyAdView(resultAdapter, getAdsLayout());
            }

            resultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Abstract so the fragment can supply appendData; as an inner class it reads the fragment's
     * contentType, keyword, sortType, hasData, isAppending, adView and notifyView.
     */
    public abstract class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {
        private Context context;
        private ArrayList<SearchResultPoster> dataList;
        private View headerView;
        private View adViewLayout;

        /**
         * View-type codes; HEADER also equals the header's fixed position 0, and type 1 for
         * posters matches SEARCH_DATA.
         */
        private static final int HEADER = 0;
        private static final int SEARCH_DATA = 1;
        private static final int BANNER_AD = 2;
        /**
         * Index in dataList at which the banner placeholder is inserted and detected when the list
         * is long enough.
         */
        private static final int AD_DISPLAY_POSITION_BANNER = 6;

        /**
         * Keeps the given view for the header holder and shifts all posters down by one with a
         * type-1 placeholder at index 0.
         */
        private void setHeaderView(View headerView) {
            this.headerView = headerView;
            if (dataList != null) {
                // Poster type 1 marks the header entry
                dataList.add(0, new SearchResultPoster(null, 1));
                dataCount++;
            }
        }

        /**
         * Example: header plus 24 posters is 25 entries, so the banner lands at index 6 after five
         * posters; header plus 3 posters is 4 entries, so it lands at index 4.
         */
        private void setAdView(View view) {
            /* paying members see no ads */
            if (AppConfiguration.isMember()) {
                if (AppConfiguration.isPayUser()) {
                    return;
                }
            }
            // The list must hold at least two entries, the header plus one poster. When there are
            // more than six entries, the ad is inserted at position 6. Otherwise it is appended at
            // the end. Either way it is counted into dataCount.
            if (dataList != null && dataList.size() > 1) { //至少要兩筆
                // Kept so onCreateViewHolder can wrap this view for the banner type.
                adViewLayout = view;
                if (dataList.size() > AD_DISPLAY_POSITION_BANNER) {
                    dataList.add(AD_DISPLAY_POSITION_BANNER, new SearchResultPoster(null, BANNER_AD));
                    dataCount++;
                } else {
                    dataList.add(new SearchResultPoster(null, BANNER_AD));
                    dataCount++;
                }
            }
        }

        /**
         * Prompts a guest to log in; the positive button starts the login screen through the host
         * activity with REQUEST_LOGIN, so the result goes to the activity rather than this
         * fragment.
         */
        private void showDialog() {
            FDialog dialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON);
            dialog.setMessageText(getString(R.string.click_reminding_login))
                    .setPositiveButtonText(getString(R.string.member_login))
                    .setNegativeButtonText(getString(R.string.alert_cancel))
                    .setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onPositiveButtonClick(FDialog fDialog) {
                            LoginIntent loginIntent = new LoginIntent(getActivity(), LoginIntent.TARGET_MENU);
                            if (getActivity() != null)
                                getActivity().startActivityForResult(loginIntent, AppConstant.REQUEST_LOGIN);
                            fDialog.dismiss();
                        }

                        @Override
                        public void onNegativeButtonClick(FDialog fDialog) {
                            fDialog.dismiss();
                        }

                        @Override
                        public void onMoreActionButtonClick(FDialog fDialog) {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    })
                    .show(getFragmentManager(), "FDialog");
        }

        /**
         * Stores the caller's list reference, so the fragment and adapter work on the same
         * entries.
         */
        ResultAdapter(Context context, ArrayList<SearchResultPoster> dataList) {
            this.context = context;
            this.dataList = dataList;
        }

        /**
         * Position 0 is always the header. For guests and non-paying members, the banner is the
         * last row when the list holds 2 to 6 entries, and otherwise sits at position 6. For
         * example, size 5 makes position 4 a banner, and size 30 makes position 6 a banner. Paying
         * members reach the final return.
         */
        @Override
        public int getItemViewType(int position) {

            if (position == HEADER) return HEADER;

            if (AppConfiguration.isMember()) {
                if (!AppConfiguration.isPayUser()) {
                    if (dataList != null && dataList.size() > 1 && dataList.size() <= AD_DISPLAY_POSITION_BANNER && (dataList.size()-1) == position) {
                        return BANNER_AD;
                    } else if (position == AD_DISPLAY_POSITION_BANNER) {
                        return BANNER_AD;
                    } else {
                        return SEARCH_DATA;
                    }
                }
            } else {
                if (dataList != null && dataList.size() > 1 && dataList.size() <= AD_DISPLAY_POSITION_BANNER && (dataList.size()-1) == position) {
                    return BANNER_AD;
                } else if (position == AD_DISPLAY_POSITION_BANNER) {
                    return BANNER_AD;
                } else {
                    return SEARCH_DATA;
                }
            }

            // Reached only by paying members, who get poster rows after the header.
            return SEARCH_DATA;
        }

        /**
         * Chooses the branch by the type stored in the poster, not by view type, so the
         * placeholders inserted by setHeaderView and setAdView decide what is drawn.
         */
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            SearchResultPoster poster = dataList.get(position);
            // The header is rebound each time so its title and sort highlight follow the current
            // keyword and sortType after a refetch.
            if (poster.getType() == 1) {
                if (contentType == NO_RESULT) {
                    holder.titleView.setText(String.format(getString(R.string.search_no_result_title), keyword));
                    holder.noResultInfo.setVisibility(View.VISIBLE);
                    holder.sortBtnLayout.setVisibility(View.GONE);
                } else {
                    holder.titleView.setText(String.format(getString(R.string.search_result_title), keyword));
                    holder.noResultInfo.setVisibility(View.GONE);
                    holder.sortBtnLayout.setVisibility(View.VISIBLE);
                    // The selected sort button gets the highlight color and the other one gets
                    // plain text color.
                    if (sortType == 0) {
                        holder.sortRelatedButton.setTextColor(Color.parseColor("#FF8400"));
                        holder.sortHotButton.setTextColor(Color.parseColor("#FFFFFF"));
                    } else {
                        holder.sortRelatedButton.setTextColor(Color.parseColor("#FFFFFF"));
                        holder.sortHotButton.setTextColor(Color.parseColor("#FF8400"));
                    }

                    // Resetting offset makes getResultData fetch from the start, and its success
                    // handler replaces the whole list with the new order.
                    holder.sortRelatedButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sortType = 0;
                            offset = 0;
                            getResultData();
                        }
                    });
                    holder.sortHotButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sortType = 1;
                            offset = 0;
                            getResultData();
                        }
                    });
                }
                return;
            } else if (poster.getType() == BANNER_AD) {
                // When there is no AdView or its tag says loading failed, the banner layout is
                // shrunk to 0 by 0 so the empty slot takes no space.
                if (holder.bannerAdsLayout != null) {
                    if (holder.bannerAdView == null) {
                        LinearLayout.LayoutParams bannerAdsLayoutParams = new LinearLayout.LayoutParams(0, 0);
                        adViewLayout.setLayoutParams(bannerAdsLayoutParams);
                    } else {
                        // The cast is safe to run because loadAdView sets the tag to false before
                        // loading starts.
                        if ((Boolean)holder.bannerAdView.getTag()) {
                            LinearLayout.LayoutParams bannerAdsLayoutParams = new LinearLayout.LayoutParams(0, 0);
                            adViewLayout.setLayoutParams(bannerAdsLayoutParams);
                        }
                    }
                }
                return;
            }

            // This local contentType belongs to the poster and hides the fragment field, which is
            // reached through SearchResultContentFragment.this below.
            final int contentId = poster.getContentId();
            final int contentType = poster.getContentType();

            // Movie tabs and recommendation mode (-1) use vertical posters; other types use
            // horizontal ones, matching the layout chosen in onCreateViewHolder.
            if (SearchResultContentFragment.this.contentType == AppConstant.CONTENT_TYPE_MOVIE || SearchResultContentFragment.this.contentType == -1) {
                ImageLoader.load(context, ImageLoader.VERTICAL_POSTER, holder.itemImageView, poster.getImageUrl());
            } else {
                ImageLoader.load(context, ImageLoader.HORIZONTAL_POSTER, holder.itemImageView, poster.getImageUrl());
            }

            String imageAlt = poster.getChineseName();
            String year = String.valueOf(poster.getYear());
            String area = poster.getArea();
            // Builds the duration text by appending the unit suffix to the raw number from the
            // poster.
            String duration = poster.getDuration() + "分鐘";

            holder.itemNameView.setText(imageAlt);

            holder.itemInfoView.setText(String.format(getString(R.string.search_item_info), year, area, duration));

            ArrayList<ArtistGroup> artistGroupArrayList = ArtistFactory.transferArrayListToArtistGroup(poster.getArtistList());
            holder.setArtist(artistGroupArrayList);

            ArrayList<String> tagList = poster.getPropertyTagList();
            String newestEpisode = poster.getNewestEpisode();
            boolean isEmpty = poster.isEmpty();
            String effectiveDate = poster.getEffectiveDate();
            String expireDate = poster.getExpireDate();
            holder.setPropertyTag(tagList, isEmpty, newestEpisode,effectiveDate, expireDate);

            ArrayList<String> paymentTagArrayList = poster.getPaymentTagList();
            holder.setPaymentTag(paymentTagArrayList);

            // Keyword highlighting applies only to real search results, not to recommendations.
            if (SearchResultContentFragment.this.contentType != NO_RESULT) {
                holder.setHighLight(imageAlt, holder.itemNameView);
            }

            // Posters with sort -1 get no accessibility description.
            if (context != null) {
                int sort = poster.getSort();
                if (SearchResultContentFragment.this.contentType == NO_RESULT) {
                    if (sort != -1) {
                        holder.itemView.setContentDescription(String.format(getString(R.string.noResultCell_x), sort));
                    }
                } else {
                    if (sort != -1) {
                        holder.itemView.setContentDescription(String.format(getString(R.string.resultCell_x), sort));
                    }
                }
            }

            // Opens the detail screen for this poster's own id and type, not the tab's
            // contentType.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailActivityIntent detailActivityIntent = new DetailActivityIntent("", contentId, contentType);
                    detailActivityIntent.go(getActivity());
                }
            });

            // In CDN configuration the checkbox is hidden and no listener is set.
            if (AppConfiguration.isCdn()) {
                holder.checkBox.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
                // Posters marked empty get a booking checkbox, while all others get a
                // want-to-watch checkbox backed by getWant().
                if (poster.isEmpty()) {
                    boolean isBook = poster.isBook();
                    holder.checkBox.setChecked(isBook); // for recycler reuse
                    holder.checkBox.setButtonDrawable(R.drawable.notice_icon);
                    if (isBook) {
                        holder.checkBox.setContentDescription(String.format(getString(R.string.bookingBtnOn_x), poster.getSort()));
                    } else {
                        holder.checkBox.setContentDescription(String.format(getString(R.string.bookingBtnOff_x), poster.getSort()));
                    }
                    setCheckBoxBookListener(holder.checkBox, contentId, contentType, position, imageAlt);
                } else {
                    boolean isWant = poster.getWant() != 0;
                    holder.checkBox.setChecked(isWant); // for recycler reuse
                    holder.checkBox.setButtonDrawable(R.drawable.collection_icon);
                    if (isWant) {
                        holder.checkBox.setContentDescription(String.format(getString(R.string.wantBtnOn_x), poster.getSort()));
                    } else {
                        holder.checkBox.setContentDescription(String.format(getString(R.string.wantBtnOff_x), poster.getSort()));
                    }
                    setCheckBoxWantListener(holder.checkBox, contentId, contentType, position, imageAlt);
                }
            }

            // Example: with 26 entries the append starts when position 22 is bound, as long as
            // more data exists and no append is running.
            if (position == dataList.size()-4 && hasData && !isAppending) { // Append data when the fourth to last item is displayed
                appendData();
            }

        }

        /**
         * Header and banner holders wrap the single views stored by setHeaderView and setAdView
         * instead of inflating new ones; if either is null, the type falls through to a poster
         * layout.
         */
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            if (headerView != null && viewType == HEADER) {
                view = headerView;
                return new ViewHolder(view, viewType);
            } else if (adViewLayout != null && viewType == BANNER_AD) {
                view = adViewLayout;
                return new ViewHolder(view, viewType);
            }
            if (SearchResultContentFragment.this.contentType == AppConstant.CONTENT_TYPE_MOVIE || SearchResultContentFragment.this.contentType == -1) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_vertical_item, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_horizontal_item, parent, false);
            }

            return new ViewHolder(view, viewType);
        }

        /**
         * The count includes the header and banner placeholders, since they are entries in
         * dataList.
         */
        @Override
        public int getItemCount() {
            return (dataList == null) ? 0 : dataList.size();
        }

        /**
         * Called while binding near the end of the list to request more rows; the implementation
         * also updates hasData and offset.
         */
        public abstract void appendData();

        /**
         * Only the views for its own view type are looked up; the other fields stay null, so
         * binding code must match the row type.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView itemNameView;
            public TextView itemInfoView;
            public TextView artistView;
            public TextView artistView2;
            public ImageView itemImageView;
            public CheckBox checkBox;
            public PropertyTag propertyTagView;
            public PaymentTag paymentTagView;
            public PaymentTag paymentTagView2;
            public TextView titleView;
            public LinearLayout noResultInfo;
            public LinearLayout bannerAdsLayout;
            public AdView bannerAdView;
            public ConstraintLayout sortBtnLayout;
            public Button sortRelatedButton;
            public Button sortHotButton;

            public ViewHolder(View itemView, int viewType) {
                super(itemView);
                if (viewType == HEADER) {
                    titleView =  itemView.findViewById(R.id.searchResultTitle);
                    noResultInfo = itemView.findViewById(R.id.no_result_info);
                    sortBtnLayout = itemView.findViewById(R.id.sort_btn_layout);
                    sortRelatedButton = itemView.findViewById(R.id.sort_related_btn);
                    sortHotButton = itemView.findViewById(R.id.sort_hot_btn);
                } else if (viewType == BANNER_AD) {
                    // Uses the fragment's single AdView; if none was created, bannerAdsLayout
                    // stays null and onBindViewHolder skips the banner.
                    bannerAdView = adView;
                    if (bannerAdView == null) return;
                    bannerAdsLayout = itemView.findViewById(R.id.bannerAdsLayout);
                    bannerAdsLayout.addView(bannerAdView);
                } else {
                    itemNameView = itemView.findViewById(R.id.resultItemName);
                    itemImageView = itemView.findViewById(R.id.resultItemImage);
                    itemInfoView = itemView.findViewById(R.id.resultItemInfo);
                    artistView = itemView.findViewById(R.id.resultItemArtist);
                    artistView2 = itemView.findViewById(R.id.resultItemArtist2);
                    checkBox = itemView.findViewById(R.id.checkBox);
                    propertyTagView = itemView.findViewById(R.id.propertyTagView);
                    paymentTagView = itemView.findViewById(R.id.paymentTagView);
                    paymentTagView2 = itemView.findViewById(R.id.paymentTagView2);
                }
            }

            /**
             * Hides both lines, then shows up to two artist groups; for example, three groups show
             * only the first two. A group of type 2 may wrap to two lines, and others get one
             * line.
             */
            private void setArtist(ArrayList<ArtistGroup> artistGroup) {
                artistView.setVisibility(View.GONE);
                artistView2.setVisibility(View.GONE);
                if (artistGroup == null || artistGroup.size() == 0) return;

                if (artistGroup.size() == 1) {
                    artistView.setVisibility(View.VISIBLE);
                    String artistTitle = ArtistFactory.getArtistTitle(artistGroup.get(0).getType());
                    String artistText = String.format("%s : %s", artistTitle, artistGroup.get(0).artistListToString(" / "));
                    int maxLines = artistGroup.get(0).getType() == 2 ? 2 : 1;
                    artistView.setMaxLines(maxLines);
                    artistView.setText(artistText);
                } else { //限two lines
                    artistView.setVisibility(View.VISIBLE);
                    String artistTitle1 = ArtistFactory.getArtistTitle(artistGroup.get(0).getType());
                    String artistText1 = String.format("%s : %s", artistTitle1, artistGroup.get(0).artistListToString(" / "));
                    int maxLines1 = artistGroup.get(0).getType() == 2 ? 2 : 1;
                    artistView.setMaxLines(maxLines1);
                    artistView.setText(artistText1);
                    artistView2.setVisibility(View.VISIBLE);
                    String artistTitle2 = ArtistFactory.getArtistTitle(artistGroup.get(1).getType());
                    String artistText2 = String.format("%s : %s", artistTitle2, artistGroup.get(1).artistListToString(" / "));
                    int maxLines2 = artistGroup.get(1).getType() == 2 ? 2 : 1;
                    artistView2.setMaxLines(maxLines2);
                    artistView2.setText(artistText2);
                }
            }

            /**
             * Colors every character of the title that matches any character of the keyword,
             * ignoring case, rather than matching the whole keyword. Example: keyword "ab" on
             * title "Cab" colors indices 1 and 2. The set removes duplicate keyword characters.
             * Spans use indexes found in the lowercased title and are applied to the original
             * text. If nothing matches, the plain title set earlier remains.
             */
            private void setHighLight(String imageAlt, TextView imageAltView) {
                if (TextUtils.isEmpty(keyword)) return;
                Set<Character> keywordSet = new HashSet<>();
                for (int i = 0, l = keyword.length(); i < l; i++) {
                    keywordSet.add(keyword.charAt(i));
                }
                String lowerImageAlt = imageAlt.toLowerCase();
                SpannableStringBuilder builderHighlight = new SpannableStringBuilder();
                builderHighlight.append(imageAlt);
                for (Character c : keywordSet) {
                    String keywordChar = String.valueOf(c).toLowerCase();
                    if (lowerImageAlt.contains(keywordChar)) {
                        int startIndex = lowerImageAlt.indexOf(keywordChar);
                        int oKcolor = getResources().getColor(R.color.search_highlight);
                        while (startIndex >= 0) {
                            ForegroundColorSpan span = new ForegroundColorSpan(oKcolor);
                            int endIndex = startIndex + 1;
                            builderHighlight.setSpan(span, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            startIndex = lowerImageAlt.indexOf(keywordChar, endIndex);
                        }
                    }
                    // Runs once per matched character, but every call sets the same builder, so
                    // the final text carries all spans.
                    imageAltView.setText(builderHighlight);
                }
            }

            /**
             * Hands both payment tag views to TagFactory, which decides how the list fills them.
             */
            private void setPaymentTag(ArrayList<String> paymentTagList) {
                TagFactory.setPaymentTextView(paymentTagView, paymentTagView2,paymentTagList);
            }

            private void setPropertyTag(ArrayList<String> tagList, boolean isEmpty, String newestEpisode,String effectiveDate, String expireDate) {
                TagFactory.setPropertyTextView(propertyTagView, tagList, isEmpty, newestEpisode,effectiveDate, expireDate);
            }
        }

        /**
         * A CheckBox toggles itself before its click listener runs, so isCheck is the new state
         * the user asked for. Guests and posters that cannot be booked have the toggle reversed.
         * Otherwise the booking request is sent, success stores the new state in the poster, and
         * an error rebinds the row from the stored poster to restore the box.
         */
        private void setCheckBoxBookListener(final CheckBox checkBox, final int contentId, final int contentType, final int position, final String imageAlt) {
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int isCheck = (checkBox.isChecked()) ? 1 : 0;
                    String scope = SharedPreferencesGetter.getScope();
                    if (!"member".equals(scope)) {
                        ResultAdapter.showLoginDialog(ResultAdapter.this);
                        checkBox.setChecked(!checkBox.isChecked());
                        return;
                    }

                    // Reads the poster by the position captured at bind time, looking up the
                    // adapter's list through the static helper.
                    SearchResultPoster poster = (SearchResultPoster) ResultAdapter.getAdapterDataList(ResultAdapter.this).get(position);
                    boolean isCanBook = poster.isCanBook();
                    if (!isCanBook) {
                        checkBox.setChecked(!checkBox.isChecked());
                        return;
                    }
                    new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "content/booking",
                            new APIParams().setContentBookingParam(contentId, contentType, isCheck)) {
                        @Override
                        public void onSuccess(APIResponse response) {
                            // The UI and stored state follow the value that was sent.
                            if (isCheck == 1) {
                                notifyView.setImage(getResources().getDrawable(R.drawable.booked_successful));
                                notifyView.show(getString(R.string.booking_notify_view_text));
                                ((SearchResultPoster) ResultAdapter.getAdapterDataList(ResultAdapter.this).get(position)).setIsBook(true);
                            } else {
                                notifyView.setImage(getResources().getDrawable(R.drawable.booked_cancel));
                                notifyView.show(getString(R.string.cancel_booking_notify_view_text));
                                ((SearchResultPoster) ResultAdapter.getAdapterDataList(ResultAdapter.this).get(position)).setIsBook(false);
                            }
                        }

                        @Override
                        public void onError(APIResponse response) {
                            ResultAdapter.this.notifyItemChanged(position);
                        }

                        @Override
                        public void onFinish(APIResponse response) {

                        }
                    };

                    // The description changes right away and uses the adapter position, whereas
                    // onBindViewHolder uses the poster's sort value.
                    if (isCheck == 1) {
                        checkBox.setContentDescription(String.format(getString(R.string.bookingBtnOn_x), position));
                    } else {
                        checkBox.setContentDescription(String.format(getString(R.string.bookingBtnOff_x), position));
                    }
                }
            });
        }

        /**
         * Works like the booking listener, but sends the member mark request. It has no can-book
         * check, stores want as 1 or 0, and records an analytics event when marking.
         */
        private void setCheckBoxWantListener(final CheckBox checkBox, final int contentId, final int contentType, final int position, final String imageAlt) {
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int isCheck = (checkBox.isChecked()) ? 1 : 0;
                    String scope = SharedPreferencesGetter.getScope();

                    if (!"member".equals(scope)) {
                        ResultAdapter.showLoginDialog(ResultAdapter.this);
                        checkBox.setChecked(!checkBox.isChecked());
                        return;
                    }

                    new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "member/mark",
                            new APIParams().setMemberMarkParam(contentId, contentType, 3, isCheck)) {
                        @Override
                        public void onSuccess(APIResponse response) {

                            if (isCheck == 1) {
                                notifyView.setImage(getResources().getDrawable(R.drawable.booked_successful));
                                notifyView.show(getString(R.string.want_notify_view_text));
                                ((SearchResultPoster) ResultAdapter.getAdapterDataList(ResultAdapter.this).get(position)).setWant(1);
                                if (AppController.getInstance().getFirebaseAnalytics() != null)
                                    AppController.getInstance().getFirebaseAnalytics().collect(); //Firebase collect
                            } else {
                                notifyView.setImage(getResources().getDrawable(R.drawable.booked_cancel));
                                notifyView.show(getString(R.string.cancel_want_notify_view_text));
                                ((SearchResultPoster) ResultAdapter.getAdapterDataList(ResultAdapter.this).get(position)).setWant(0);
                            }
                        }

                        @Override
                        public void onError(APIResponse response) {
                            ResultAdapter.this.notifyItemChanged(position);
                        }

                        @Override
                        public void onFinish(APIResponse response) {

                        }
                    };

                    if (isCheck == 1) {
                        checkBox.setContentDescription(String.format(getString(R.string.wantBtnOn_x), position));
                    } else {
                        checkBox.setContentDescription(String.format(getString(R.string.wantBtnOff_x), position));
                    }
                }
            });
        }

        /**
         * These static helpers expose the adapter's private members to the fragment and to the
         * anonymous listeners.
         */
        public static void applyHeaderView(ResultAdapter resultAdapter, View headerView) {
            resultAdapter.setHeaderView(headerView);
        }

        public static void applyAdView(ResultAdapter resultAdapter, View adViewLayout) {
            resultAdapter.setAdView(adViewLayout);
        }

        public static void showLoginDialog(ResultAdapter resultAdapter) {
            resultAdapter.showDialog();
        }

        /**
         * Returns the raw list type, so callers cast each entry to SearchResultPoster.
         */
        public static ArrayList getAdapterDataList(ResultAdapter resultAdapter) {
            return resultAdapter.dataList;
        }
    }

    /**
     * If arguments are missing, the fields keep their defaults (0 and null), and a count of 0
     * leads onCreateView to show the empty state.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            contentType = getArguments().getInt(KEY_CONTENT_TYPE);
            categoryType = getArguments().getInt(KEY_CATEGORY_TYPE);
            count = getArguments().getInt(KEY_COUNT);
            keyword = getArguments().getString(KEY_KEYWORD);
        }
    }

    /**
     * With a count of 0 only the empty view is shown. Otherwise the ad is prepared for non-paying
     * users before the list is set up. The first page loads now only if the tab is visible;
     * otherwise setUserVisibleHint loads it later.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.search_result_content_fragment, container, false);
        notifyView = rootView.findViewById(R.id.searchNotifyView);
        rootLayout = rootView.findViewById(R.id.rootView);
        if (count == 0) {
            initEmptyDataView();
        } else {
            if (AppConfiguration.isMember()) {
                if (!AppConfiguration.isPayUser()) {
                    loadAdView();
                }
            } else {
                loadAdView();
            }

            initRecyclerView();
            if (getUserVisibleHint()) {
                getResultData();
            }
        }

        // Set last so a visibility change during inflation cannot start a fetch before the views
        // exist.
        isViewCreated = true;
        return rootView;
    }

    /**
     * Detaches the adapter, empties the shared list and destroys the AdView so it stops its work.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (resultRecyclerView != null) {
            resultRecyclerView.setAdapter(null);
        }

        if (dataList != null) {
            dataList.clear();
        }

        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    /**
     * Loads a tab the first time it becomes visible after its view exists; offset 0 with a
     * positive count means no page has been received yet.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isViewCreated) {
            if (offset == 0 && count > 0) {
                getResultData();
            }
        }
    }

    /**
     * Replaces the keyword and restarts from the first page; the count argument only picks between
     * the empty view and a fetch, and the count field keeps its original value.
     */
    public void updateKeyword(String keyword, int count) {
        this.keyword = keyword;
        offset = 0;
        if (count == 0) {
            initEmptyDataView();
        } else {
            initRecyclerView();
            getResultData();
        }

    }

    /**
     * Needs a context and stops quietly without one. The tag starts as false so bind code can
     * always cast it, and the failure callback turns it true so the banner row collapses.
     */
    private void loadAdView() {
        if (getContext() == null) return;
        adView = AdBannerFactory.createAdView(getContext(), ADS_BANNER_ID, AdSize.BANNER, new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                adView.setTag(true);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdImpression() {
            }
        });

        adView.setTag(false);
        AdBannerFactory.loadAd(adView);
    }
}
