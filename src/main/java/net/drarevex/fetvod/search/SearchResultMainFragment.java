/*
 * Runs a keyword search for tags and shows the results in a pager with one page per tag under a
 * tab bar, or shows a single no-result page when nothing matches. onViewCreated binds the views
 * and calls setResultViewPager, which closes the keyboard in a SearchActivity and sends the
 * tag-list request. The callbacks then fill tagList and initPosition, which the inner adapter
 * reads to build its pages and pick the first tab. search swaps the keyword and sends the request
 * again, reusing the adapter once it exists.
 */
package net.drarevex.fetvod.search;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.ContentTab;
import net.drarevex.fetvod.object.SearchTag;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.ui.NonSwipeableViewPager;
import net.drarevex.fetvod.ui.TabView;
import net.drarevex.fetvod.ui.dialog.FDialog;

import org.json.JSONArray;

public class SearchResultMainFragment extends Fragment {
    private static final String KEY_KEYWORD = "keyword";

    /**
     * Stays empty when the fragment has no arguments; getString may set it to null if the bundle
     * lacks the key.
     */
    private String keyword = "";
    private TabView tabView;
    private NonSwipeableViewPager resultViewPager;
    private AppBarLayout appBarLayout;
    private ProgressBar progressBar;
    /**
     * Tags from the latest successful response, in response order, or null when the response had
     * no searchTagList array; the delayed runnable and the adapter both read it.
     */
    private ArrayList<SearchTag> tagList;
    private ResultFragmentAdapter resultAdapter;
    /**
     * Index of the first tag with a nonzero count, or -1 when there is none; it is reset on every
     * successful response. For example, counts [0, 3, 5] give 1.
     */
    private int initPosition = -1;

    /**
     * The keyword goes into the arguments bundle so that onCreate can read it back, also when the
     * system recreates the fragment.
     */
    public static SearchResultMainFragment newInstance(String key) {
        Bundle args = new Bundle();
        args.putString(KEY_KEYWORD, key);

        SearchResultMainFragment fragment = new SearchResultMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            keyword = getArguments().getString(KEY_KEYWORD);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_result_main_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appBarLayout = view.findViewById(R.id.appBarLayout);
        tabView = view.findViewById(R.id.tabLayout);
        resultViewPager = view.findViewById(R.id.resultViewPager);
        progressBar = view.findViewById(R.id.progressBar);

        // The views must be bound first, because the request callbacks write to them.
        setResultViewPager();
    }

    /**
     * The anonymous APIManager subclass receives the outcome through onError, onSuccess and
     * onFinish; the -1 values are passed to the tag-list params as they stand, next to the
     * keyword.
     */
    private void setResultViewPager() {
        if (getActivity() != null && getActivity() instanceof SearchActivity) {
            ((SearchActivity) getActivity()).closeKeyBroad();
        }

        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "searchTag/list/v2.0",
                new APIParams().setSearchTagListParam(keyword,-1, -1, -1)) {

            @Override
            public void onError(APIResponse apiResponse) {
                // Skips the response if the fragment is no longer attached to an activity.
                if(apiResponse != null && getActivity() != null) {
                    // For code 2227 the tabs and pager are hidden and the no-result page is shown,
                    // as for an empty result; any other code shows its message in a dialog.
                    if(apiResponse.getCode() == 2227) {
                        if(resultViewPager == null || tabView == null)
                            return;

                        resultViewPager.setVisibility(View.GONE);
                        tabView.setVisibility(View.GONE);

                        SearchResultContentFragment fragment = SearchResultContentFragment.newInstance(-1, -1, -1, keyword);
                        // commitNow places the no-result page right away, not on a later frame, also
                        // while the app is in the background.
                        getChildFragmentManager().beginTransaction().replace(R.id.noResultContainer, fragment).commitNowAllowingStateLoss();
                    } else {
                        // One-button dialog; confirming it dismisses it and leaves the screen
                        // through the activity's back handling.
                        final FDialog dialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON);
                        dialog.setMessageText(apiResponse.getMessage()).setPositiveButtonText(getString(R.string.alert_confirm))
                                .setDialogEventListener(new FDialog.DialogEventListener() {

                                    @Override
                                    public void onPositiveButtonClick(FDialog dialog) {
                                        dialog.dismiss();
                                        if(getActivity() != null){
                                            getActivity().onBackPressed();
                                        }
                                    }

                                    @Override
                                    public void onNegativeButtonClick(FDialog dialog) {
                                    }

                                    @Override
                                    public void onMoreActionButtonClick(FDialog dialog) {

                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                }).show(getFragmentManager(), "FDialog");
                    }
                }
            }

            @Override
            public void onSuccess(APIResponse apiResponse) {
                // Indexes of tags whose count is zero; if every tag lands here, the search is
                // shown as having no results.
                ArrayList<Integer> exceptIndexList = new ArrayList<>();
                // As in onError, a response that arrives after the fragment has left its activity
                // is skipped, because the no-result page is a child fragment.
                if(apiResponse.getJsonData() == null || getActivity() == null)
                    return;

                JSONArray searchTagList = apiResponse.getJsonData().optJSONArray("searchTagList");

                // A new list on each response; the delayed runnable reads the field only when it
                // runs, so it sees the latest list.
                tagList = new ArrayList<>();
                initPosition = -1;
                if(searchTagList == null) {
                    // With tagList null, the check below falls through to the no-result page.
                    tagList = null;
                } else {
                    for(int i = 0; i < searchTagList.length(); i++) {
                        SearchTag searchTag = new SearchTag(searchTagList.optJSONObject(i));
                        tagList.add(searchTag);

                        if(searchTag.count == 0) {
                            exceptIndexList.add(i);
                        } else {
                            if(initPosition < 0)
                                initPosition = i;
                        }
                    }
                }

                // Tabs appear only when at least one tag has results, yet zero-count tags still
                // get a tab and a page. For example, counts [0, 0] give two excepted indexes out
                // of two, so the no-result page is shown.
                if(tagList != null && exceptIndexList.size() != tagList.size()) {
                    resultViewPager.setVisibility(View.VISIBLE);
                    tabView.setVisibility(View.VISIBLE);

                    tabView.setType(800);
                    // With n tags the limit n-1 keeps every other page alive next to the current
                    // one, so switching tabs does not recreate pages.
                    resultViewPager.setOffscreenPageLimit(tagList.size()-1);

                    ArrayList<ContentTab> contentTabs = new ArrayList<>();
                    for(int i = 0; i < tagList.size(); i++) {
                        // Each tab shows the tag's name and its count.
                        contentTabs.add(new ContentTab(tagList.get(i).name, tagList.get(i).count));
                    }

                    tabView.init(contentTabs, resultViewPager);

                    // On the first response the adapter is created 150 ms later; later responses
                    // reuse it through setData.
                    if(resultAdapter == null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Stops if the fragment has no fragment manager left when the
                                // delay ends.
                                if(getFragmentManager() == null)
                                    return;

                                resultAdapter = new ResultFragmentAdapter(getChildFragmentManager(), tagList);
                                resultViewPager.setAdapter(resultAdapter);
                            }
                        }, 150);
                    } else {
                        // Updates or rebuilds the pages and selects the tab at initPosition.
                        resultAdapter.setData(tagList);
                    }
                } else {
                    resultViewPager.setVisibility(View.GONE);
                    tabView.setVisibility(View.GONE);

                    SearchResultContentFragment fragment = SearchResultContentFragment.newInstance(-1, -1, -1, keyword);
                    // Allows state loss: an answer that comes while the app is in the background
                    // still places the page, and a restored screen searches again anyway.
                    getChildFragmentManager().beginTransaction().replace(R.id.noResultContainer, fragment).commitNowAllowingStateLoss();
                }

                // Logs the keyword as a search, but only when the analytics object is available.
                if(AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().search(keyword);
                }
            }

            @Override
            public void onFinish(APIResponse apiResponse) {

            }
        };
    }

    /**
     * Expands the app bar, when the view exists, and repeats the request with the new keyword.
     */
    public void search(String key) {
        this.keyword = key;
        if(appBarLayout != null)
            appBarLayout.setExpanded(true);

        setResultViewPager();
    }

    /**
     * Keeps one SearchResultContentFragment per tag in fragmentList, in tag order; page ids come
     * from firstItemId plus the position.
     */
    public class ResultFragmentAdapter extends FragmentPagerAdapter {
        public FragmentManager fragmentManager;
        private ArrayList<SearchTag> dataList;
        private ArrayList<Fragment> fragmentList = new ArrayList<>();
        /**
         * Offset that turns positions into page ids; it grows by the old page count whenever the
         * tag count changes. For example, 3 pages followed by 4 tags give ids 3 to 6.
         */
        private long firstItemId = 0;

        private ResultFragmentAdapter(FragmentManager fm, ArrayList<SearchTag> data) {
            super(fm);
            fragmentManager = fm;
            dataList = data;
            setFragment();
        }

        /**
         * When the page count matches the tag count, the existing pages get the current keyword
         * and count; otherwise all pages are rebuilt. For example, 3 pages and 3 tags lead to
         * three updateKeyword calls, while 4 tags lead to a clear and four new pages.
         */
        private void setFragment(){
            if(dataList == null)
                return;

            final int size = dataList.size();
            // Another tag count gets pages of its own, under ids that no earlier page holds, so
            // the pager does not bring back an old page it finds by its id.
            if(fragmentList.size() != size) {
                firstItemId += fragmentList.size();
                fragmentList.clear();
            }
            for(int i=0; i<size; i++) {
                SearchTag data = dataList.get(i);

                int count = data.count;

                // During a rebuild this stays false until the last page is added, so only an
                // unchanged count takes the update path.
                if(fragmentList.size() == dataList.size()) {
                    ((SearchResultContentFragment) fragmentList.get(i)).updateKeyword(keyword, count);
                } else {
                    fragmentList.add(SearchResultContentFragment.newInstance(data.contentType,
                            data.categoryType, count, keyword));
                }
            }
        }

        public void setData(ArrayList<SearchTag> data) {
            // Compares against the old list before it is replaced.
            boolean isCountChanged = data.size() != getCount();
            this.dataList = data;
            setFragment();
            // The pager throws when its page count changes without being told.
            if(isCountChanged)
                notifyDataSetChanged();

            // Passing the new size satisfies the guard in selectInitTab, so the first tab with
            // results is selected right away.
            selectInitTab(data.size());
        }

        // Selects the first tab with results once all pages are available
        public void selectInitTab(int tabSize) {
            if(dataList == null || tabView == null || tabSize != dataList.size()) {
                return;
            }

            // Nothing is selected while initPosition is -1, which means every tag has zero
            // results.
            if(initPosition >= 0) {
                TabLayout.Tab tab = tabView.getTabAt(initPosition);
                if(tab != null) {
                    tab.select();
                }
            }
        }

        // Forces the pager to recreate its pages whenever the data changes
        @Override
        public int getItemPosition( @NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // A request for the last page means all pages are being created, so the initial tab is
            // chosen then; with 4 tags, position 3 calls selectInitTab(4).
            if(position == fragmentList.size()-1) {
                selectInitTab(position+1);
            }

            // Returns null when there are no pages.
            return fragmentList.size() > 0 ? fragmentList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // For example, firstItemId 3 and position 1 give id 4.
            return firstItemId + position;
        }

        @Override
        public int getCount() {
            // Zero pages while no tag list is set.
            return dataList == null ? 0 : dataList.size();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Both progress methods do nothing until onViewCreated has bound the progress bar.
     */
    public void showProgressBar() {
        if(progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    public void closeProgressBar() {
        if(progressBar != null)
            progressBar.setVisibility(View.GONE);
    }
}
