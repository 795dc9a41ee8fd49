/*
 * Hosts the category screen: a tab strip built from a server menu, a pager with one child fragment
 * per tab, a filter bar, and an age verification cover over adult tabs. Becoming visible runs
 * createLayout, which on first load requests the menu; the success callback fills tabList and
 * wires the tabs, and half a second later builds the pager, after which isCache marks the page as
 * built. Later visits request the menu again only when the adult content preference has changed;
 * otherwise they just refresh whether the filter bar is visible. Tab selection drives the pager
 * page, the filter bar and the cover. The pager adapter creates child fragments by tab id and
 * caches them in fragmentList. Callers can jump to a tab or apply a filter through setFilterData,
 * and child content fragments report filter title changes back through the listener methods.
 */
package net.drarevex.fetvod.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.MainActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.ContentTab;
import net.drarevex.fetvod.ranking.RankingMainFragment;
import net.drarevex.fetvod.recommendation.RecommendMainFragment;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.JumpPageParser;
import net.drarevex.fetvod.tool.intent.LiveChannelIntent;
import net.drarevex.fetvod.ui.AgeVerificationCover;
import net.drarevex.fetvod.ui.CategoryTab;
import net.drarevex.fetvod.ui.FActionBar;
import net.drarevex.fetvod.ui.FlexibleTabLayout;
import net.drarevex.fetvod.ui.NonSwipeableViewPager;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.listener.OnFragmentNotification;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the listener for its own content child fragments and as the click handler for both
 * filter bar buttons, so every filter bar event is routed through onClick and the listener
 * callbacks below.
 */
public class CategoryMainFragment extends Fragment implements CategoryContentFragment.CategoryContentChangeListener, View.OnClickListener {

    private String TAG = CategoryMainFragment.class.getSimpleName();

    //Common
    private FActionBar mActionBar;
    /**
     * Set from the host context in onAttach and cleared in onDetach; handed only to the feature
     * page fragment when it is created.
     */
    private OnFragmentNotification mOnFragmentNotification;

    /**
     * Pages are indexed by tab position, so page n always shows the fragment for tabList entry n.
     */
    private NonSwipeableViewPager viewPager;
    private AgeVerificationCover ageVerificationCover;

    //layouts
    private AppBarLayout appBarLayout;

    //Tabs
    private FlexibleTabLayout tabView;
    /**
     * Null until the first successful menu response; position 0 is always the locally added first
     * tab, followed by the server menu entries in response order.
     */
    private ArrayList<ContentTab> tabList;
    /**
     * Cache of created child fragments. Entries are appended, so a list index equals the tab
     * position only when positions are requested in ascending order; it is emptied when the adult
     * preference changes.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();

    //Argument
    public static final String CATEGORY_CURRENT_POSITION = "categoryCurrentPosition";
    /**
     * Holds a filter string that CategoryFilterParser splits into a menu id and an array of filter
     * items.
     */
    public static final String CATEGORY_FILTER_ITEMS = "categoryFilterItems";

    /**
     * Minus one means no tab was requested by the arguments or by setFilterData.
     */
    private int initPosition = -1;
    private String initFilter;
    /**
     * Lets setUserVisibleHint, which can arrive before the view exists, call createLayout only
     * once the views have been looked up.
     */
    private boolean isViewCreated = false;

    // page cache
    private boolean isCache = false;
    /**
     * The adult content setting the current menu was requested with; createLayout compares it with
     * the stored preference to decide whether the menu is stale.
     */
    private boolean isCategoryShowAdultContent = true;

    //filter
    private ConstraintLayout categoryFilterLayout;
    private Button filterBtn;
    private ImageView filterIcon;
    private ImageView removeSelectionBtn;

    /**
     * Tab id that getCategoryFragment maps to the feature page.
     */
    public static final int CATEGORY_FEATURE_ID = -10;
    /**
     * Tab id that getCategoryFragment maps to the ranking page.
     */
    public static final int CATEGORY_RANKING_ID = 5;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.category_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        appBarLayout = view.findViewById(R.id.appBarLayout);
        mActionBar = view.findViewById(R.id.actionBar);
        tabView = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.categoryPagerView);

        filterBtn = view.findViewById(R.id.categoryFilterBtn);
        filterIcon = view.findViewById(R.id.filterIconView);
        removeSelectionBtn = view.findViewById(R.id.removeSelectionView);

        categoryFilterLayout = view.findViewById(R.id.categoryFilterLayout);

        ageVerificationCover = view.findViewById(R.id.age_verify_cover);

        // A new view has no tabs or pager yet, so the next createLayout must take the first-load
        // path even if an earlier view was built.
        isCache = false;

        // When the fragment is not visible yet, building is deferred until setUserVisibleHint
        // reports it visible.
        if (getUserVisibleHint()) {
            createLayout();
        }

        isViewCreated = true;
        // Runs even when createLayout is deferred, so the action bar is ready before any tabs
        // load.
        setActionBar();
    }

    /**
     * Decides between a full build and a light refresh. When isCache is set, the menu is reused
     * unless the adult preference changed since the last request. The filter bar is then shown
     * only on the tab with id 4, and there only when that tab is not adult-gated or has already
     * been age-verified. For example, an adult tab with id 4 that is not yet verified keeps the
     * bar hidden, so the cover cannot be bypassed through the filter.
     */
    public void createLayout() {
        if (isCache) {
            boolean isShowAdultContent = SharedPreferencesGetter.getIsShowAdultContent();
            if (isShowAdultContent != isCategoryShowAdultContent) {
                // Old child fragments belong to the old menu and must be dropped before a menu
                // with different tabs arrives.
                clearChildFragments();
                hideAgeVerificationCover();

                // Updated before the request because requestMenuListApi reads this field to build
                // the request parameter.
                isCategoryShowAdultContent = isShowAdultContent;
                requestMenuListApi();
            }

            // The position check guards against an empty or not yet loaded tabList, since
            // getCurrentTabPosition falls back to 0.
            int position = getCurrentTabPosition();
            if (tabList != null && position >= 0 && position < tabList.size()) {
                ContentTab contentTab = tabList.get(position);
                if (contentTab.id == 4) {
                    if (contentTab.is18Plus) {
                        if (contentTab.isVerify18Plus) {
                            if (categoryFilterLayout != null) categoryFilterLayout.setVisibility(View.VISIBLE);
                        } else {
                            if (categoryFilterLayout != null) categoryFilterLayout.setVisibility(View.GONE);
                        }
                    } else {
                        if (categoryFilterLayout != null) categoryFilterLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (categoryFilterLayout != null) categoryFilterLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // The first load stores the preference the menu will be requested with, so later
            // visits can detect a change.
            isCategoryShowAdultContent = SharedPreferencesGetter.getIsShowAdultContent();

            // Installs the cover's button listeners once per build; showing and hiding happen
            // later, per tab.
            initAgeVerificationCover();
            requestMenuListApi();
        }
    }

    /**
     * Removes each child fragment in its own transaction. commitNow applies every removal
     * immediately, so no stale fragment is still attached when the pager is rebuilt.
     */
    private void clearChildFragments() {
        FragmentManager fragmentManager = getChildFragmentManager();
        for (Fragment fragment : fragmentManager.getFragments()) {
            fragmentManager
                    .beginTransaction()
                    .remove(fragment)
                    .commitNow();
        }
        if (fragmentList != null) fragmentList.clear();
    }

    /**
     * Clears the selected filters of the page at this position when it is a content fragment;
     * other page types and positions outside the cache are ignored.
     */
    private void resetContentFragment(int position) {
        if (position >= fragmentList.size()) return;

        Fragment fragment = fragmentList.get(position);
        if (fragment instanceof CategoryContentFragment) {
            CategoryContentFragment contentFragment = (CategoryContentFragment) fragment;
            contentFragment.reset();
        }
    }

    /**
     * Requests the category menu and rebuilds the tabs from it. Nothing happens without an
     * activity, because the request needs it as its context.
     */
    private void requestMenuListApi() {
        if (getActivity() == null) return;
        // Maps the stored setting to the request value: showing adult content sends 0, hiding it
        // sends 2.
        int showAdultContent = isCategoryShowAdultContent ? 0 : 2;
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "categoryMenu/list",
                new APIParams().setCategoryMenuList(showAdultContent)) {
            @Override
            public void onSuccess(APIResponse response) {
                JSONObject jsonData = response.getJsonData();
                // A response without data or without menu entries leaves the current tabs
                // untouched and does not set isCache.
                if (jsonData == null) return;

                JSONArray menuList = jsonData.optJSONArray("menuList");
                if (menuList == null || menuList.length() == 0) return;

                // init tab data
                tabList = new ArrayList<>();
                // The fixed first tab is prepended, so server entry i lands at tab position i + 1
                // and position 0 is the feature page.
                tabList.add(new ContentTab("精選", -1, -11, -10));
                for (int i = 0; i < menuList.length(); i++) {
                    ContentTab tab = new ContentTab(menuList.optJSONObject(i));
                    tabList.add(tab);
                }

                // init tab view
                if (tabList.size() > 0) {
                    setTabView();
                }
            }

            @Override
            public void onError(APIResponse response) {
                // Take the first-load path next time so the menu is requested again.
                isCache = false;
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Installs the tab view callbacks and the selection listener, then builds the pager after a
     * delay. Existing selection listeners are cleared first so a rebuilt menu does not leave the
     * old listener also reacting to selections.
     */
    private void setTabView() {
        if (tabView == null) return;

        resetTabView();
        tabView.setTabCallback(new FlexibleTabLayout.TabCallback() {
            @Override
            public View getCustomTabView(int position) {
                // Returns a blank tab when the position has no data, so the tab strip keeps its
                // count even if tabList is shorter.
                if (getContext() == null) return null;

                CategoryTab categoryTab = new CategoryTab(getContext());
                if (tabList != null && tabList.size() > position) {
                    ContentTab contentTab = tabList.get(position);

                    // Accessibility text is numbered from 1, so the tab at position 0 is announced
                    // as item 1.
                    categoryTab.setContentDescription(String.format(getString(R.string.menu_x_btn), position + 1));
                    categoryTab.setTabData(tabList.get(position));
                }
                return categoryTab;
            }

            @Override
            public int getTabTotalCount() {
                return tabList == null ? 0 : tabList.size();
            }
        });

        TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();

                // The page is switched without animation, and only when the pager already holds a
                // page view for that position.
                if (viewPager != null && viewPager.getChildCount() > position && position >= 0)
                    viewPager.setCurrentItem(position, false);

                if (tabList == null || tabList.size() <= position || position < 0) return;

                ContentTab contentTab = tabList.get(position);
                int id = contentTab.id;
                boolean is18Plus = contentTab.is18Plus;

                // 搜尋filter
                if (id == 4) {
                    // Assumes the filter layout was found in onViewCreated; unlike the cached path
                    // in createLayout, there is no null check here.
                    categoryFilterLayout.setVisibility(View.VISIBLE);
                    resetFilterBar();
                } else {
                    categoryFilterLayout.setVisibility(View.GONE);
                }

                //當點選到隱藏頻道，則跳出提示訊息
                if (getString(R.string.category_menu_hide_name).equals(contentTab.tabName)) {
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setMessageText(getString(R.string.category_menu_hide_dialog_content))
                            .setPositiveButtonText(getString(R.string.alert_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {
                                }

                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {

                                }

                                @Override
                                public void onDismiss() {
                                }
                            })
                            .show(getChildFragmentManager(), "FDialog");
                }

                // age verify cover
                if (is18Plus) {
                    if (contentTab.isVerify18Plus) {
                        hideAgeVerificationCover();
                    } else {
                        showAgeVerificationCover();
                        categoryFilterLayout.setVisibility(View.GONE);
                    }
                } else {
                    hideAgeVerificationCover();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Leaving a tab with the filter open closes the filter of the tab being left; the
                // selected position is already the next tab's here.
                if (filterBtn.isSelected()) {
                    filterBtn.setSelected(false);
                    ((CategoryContentFragment) getCategoryFragment(tab.getPosition())).expandFilterView();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        // init receives the listener so the tab strip can build its tabs through the callback set
        // above.
        tabView.init(onTabSelectedListener);

        // Posted to the main thread, so the pager is built on the UI thread half a second after
        // the tabs.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                setViewPager();
            }
        }, 500);
    }

    /**
     * Attaches the adapter, then applies a pending tab or filter and the cover for the opening
     * tab. It must run after setTabView, because the page count and offscreen limit come from the
     * tab count. isAdded is checked because the fragment may have been detached during the delay.
     */
    private void setViewPager() {
        if (viewPager == null || tabView == null) return;
        if (!isAdded()) return;

        viewPager.setAdapter(new CategoryPagerAdapter(getChildFragmentManager()));
        // A limit of tab count minus one keeps every page alive, so switching tabs never recreates
        // a child fragment. For example, 6 tabs give a limit of 5.
        viewPager.setOffscreenPageLimit(tabView.getTabCount() - 1);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabView));
        resetFilterBar();
        // Click listeners are attached only once the pager exists, because both handlers look up
        // the current page's fragment.
        filterBtn.setOnClickListener(this);
        removeSelectionBtn.setOnClickListener(this);

        if (initPosition != -1) {
            viewPager.setCurrentItem(initPosition);
        }

        if (!TextUtils.isEmpty(initFilter)) {
            // findPosition returns 0 for a menu id that is not in the list, so an unknown id falls
            // back to the first tab.
            setFilterItems(findPosition(CategoryFilterParser.getMenuId(initFilter)),
                    CategoryFilterParser.getFilterItemArray(initFilter));
        }

        // Selecting a tab programmatically may not fire onTabSelected for the opening tab, so the
        // cover is checked here for the page that is now current.
        if (isCurrentPageAdultContent()) {
            showAgeVerificationCover();
        }

        // Marks the page as built; createLayout will only refresh from now on until an error or a
        // new view clears the flag.
        isCache = true;
    }

    private void resetTabView() {
        if (tabView != null) {
            tabView.clearOnTabSelectedListeners();
        }
    }

    /**
     * Returns the first tab position whose id matches. It returns -1 only when no menu is loaded,
     * and 0 when no tab matches; for example, with ids -10, 1, 4, asking for 4 gives 2 and asking
     * for 9 gives 0.
     */
    private int findPosition(int id) {
        if (tabList == null) return -1;

        for (int i = 0; i < tabList.size(); i++) {
            if (id == tabList.get(i).id) return i;
        }
        return 0;
    }

    private boolean isCurrentPageAdultContent() {
        if (tabList == null) return false;

        int position = getCurrentTabPosition();
        if (position < tabList.size() && position >= 0) {
            return tabList.get(position).is18Plus;
        }
        return false;
    }

    /**
     * Returns the cached fragment for the position, or creates one by tab id and appends it to the
     * cache. Ids 1 to 3 share one recommendation page type that differs only by content type, id 4
     * gets the filterable content page, and any id not listed gets a vendor page built from that
     * id. Only the content and vendor pages report back to this fragment.
     */
    public Fragment getCategoryFragment(int position) {
        if (position < fragmentList.size()) {
            if (fragmentList.get(position) != null) return fragmentList.get(position);
        }

        // Reaching here requires a loaded tabList that covers the position; the pager count comes
        // from the tab count, so adapter calls satisfy this.
        ContentTab contentTab = tabList.get(position);
        int id = contentTab.id;

        switch (id) {
            case CATEGORY_FEATURE_ID: {
                RecommendMainFragment recommendMainFragment = new RecommendMainFragment();
                recommendMainFragment.setOnFragmentNotification(mOnFragmentNotification);
                fragmentList.add(recommendMainFragment);
                return recommendMainFragment;
            }

            case 1: {
                CategoryRecommendFragment recommendFragment = CategoryRecommendFragment.newInstance(contentTab.contentType);
                fragmentList.add(recommendFragment);
                return recommendFragment;
            }

            case 2: {
                CategoryRecommendFragment recommendFragment = CategoryRecommendFragment.newInstance(contentTab.contentType);
                fragmentList.add(recommendFragment);
                return recommendFragment;
            }

            case 3: {
                CategoryRecommendFragment recommendFragment = CategoryRecommendFragment.newInstance(contentTab.contentType);
                fragmentList.add(recommendFragment);
                return recommendFragment;
            }

            case 4: {
                CategoryContentFragment categoryContentFragment = CategoryContentFragment.newInstance(contentTab.contentType);
                categoryContentFragment.setContentChangeListener(this);
                fragmentList.add(categoryContentFragment);
                return categoryContentFragment;
            }

            case CATEGORY_RANKING_ID: {
                RankingMainFragment rankingMainFragment = new RankingMainFragment();
                fragmentList.add(rankingMainFragment);
                return rankingMainFragment;
            }

            default: {
                CategoryContentVendorFragment categoryContentVendorFragment = CategoryContentVendorFragment.newInstance(id);
                categoryContentVendorFragment.setCategoryContentFragmentListener(this);
                fragmentList.add(categoryContentVendorFragment);
                return categoryContentVendorFragment;
            }
        }
    }

    /**
     * Reads from the cache only and never creates a fragment: it returns null when the cache is
     * empty, and the first cached fragment when the position is beyond the cache.
     */
    public Fragment getCategoryFragmentByList(int position) {

        if (fragmentList == null) return null;
        if (fragmentList.size() == 0) return null;

        if (fragmentList.size() <= position) {
            return fragmentList.get(0);
        } else {
            return fragmentList.get(position);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement OnFragmentNotification; any other context makes this
        // cast throw ClassCastException.
        mOnFragmentNotification = (OnFragmentNotification) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Arguments only seed the pending tab and filter; setViewPager applies them once the
            // pager is built.
            initPosition = getArguments().getInt(CATEGORY_CURRENT_POSITION, -1);
            initFilter = getArguments().getString(CATEGORY_FILTER_ITEMS, "");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mOnFragmentNotification = null;
    }

    /**
     * Visibility toggles drive the lazy build. Becoming visible builds or refreshes the page once
     * the view exists. Becoming hidden expands the app bar, clears any filter selection, and
     * closes an open filter panel, so the next visit starts clean. The current child is then told
     * the same visibility.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (isViewCreated) {
                createLayout();
            }

            if (mActionBar != null) setCastButton();
        } else {
            if (appBarLayout != null) appBarLayout.setExpanded(true);
            // callOnClick only runs the handler once setViewPager has attached the listeners;
            // before that it does nothing.
            if (removeSelectionBtn != null) removeSelectionBtn.callOnClick();
            if (filterBtn != null && filterBtn.isSelected()) filterBtn.callOnClick();
        }

        notifyChildFragmentVisibleHint();
    }

    private void notifyChildFragmentVisibleHint() {
        // 包在if裡面 在child比parent晚生成的情況下避免visible hint使用不適用的物件進行回調
        if (fragmentList != null && fragmentList.size() > 0) {
            // Uses the cache-only lookup so a visibility change never creates a child fragment as
            // a side effect.
            Fragment fragment = getCategoryFragmentByList(getCurrentTabPosition());
            if (fragment != null)
                fragment.setUserVisibleHint(getUserVisibleHint());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onContentViewTouch() {
        if (getActivity() == null || !(getActivity() instanceof MainActivity)) return;
        ((MainActivity) getActivity()).hideNotifyView();
    }

    /**
     * Falls back to 0 both when there is no tab view and when no tab is selected (position -1), so
     * callers always get the feature page position instead of a negative index.
     */
    public int getCurrentTabPosition() {
        if (tabView == null) return 0;

        int currentPosition = tabView.getSelectedTabPosition();
        return currentPosition >= 0 ? currentPosition : 0;
    }

    /**
     * Page count follows the tab strip rather than tabList, so the pager and the tabs always agree
     * on the number of pages.
     */
    public class CategoryPagerAdapter extends FragmentPagerAdapter {

        private CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabView == null ? 0 : tabView.getTabCount();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for an item only when its fragment manager has no fragment
            // for that position yet; the answer comes from the cache or a new fragment.
            return getCategoryFragment(position);
        }
    }

    private void setActionBar() {
        if (mActionBar == null) return;

        // Event types 4 and 5 switch the action bar to its event style; any other type uses the
        // regular style.
        if (AppConfiguration.getEventType() == 4
                || AppConfiguration.getEventType() == 5) {
            mActionBar.setType(FActionBar.UI_TYPE_ON_EVENT);
        } else {
            mActionBar.setType(FActionBar.UI_TYPE_REGULAR);
        }

        mActionBar.setTitle(getString(R.string.main_menu_category));
        mActionBar.setActionLogoVisible(View.VISIBLE);
        setCastButton();

        // Tapping the live icon opens the live channel screen through LiveChannelIntent.
        LiveChannelIntent.openOnClick(mActionBar.getLiveIcon(), this);
    }

    private void setCastButton() {
        if (mActionBar != null) mActionBar.addCastButton(0);
    }

    /**
     * Applies a navigation request while the fragment is alive. A valid tab position takes
     * priority: when the view already exists the pager just switches to it and any filter in the
     * bundle is ignored. Otherwise a filter string is resolved to a tab through its menu id and
     * applied.
     */
    public void setFilterData(Bundle bundle) {
        if (bundle == null) return;

        initPosition = bundle.getInt(CATEGORY_CURRENT_POSITION, -1);
        if (initPosition != -1 && isViewCreated) {
            viewPager.setCurrentItem(initPosition);
            return;
        }

        initFilter = bundle.getString(CATEGORY_FILTER_ITEMS, "");
        if (!TextUtils.isEmpty(initFilter)) {
            initPosition = findPosition(CategoryFilterParser.getMenuId(initFilter));
            // Only a missing menu returns -1 here; an unknown menu id resolves to 0 and is applied
            // to the first tab.
            if (initPosition < 0) return;
            setFilterItems(initPosition, CategoryFilterParser.getFilterItemArray(initFilter));
        }
    }

    /**
     * Selects the page at the position and applies the filter items. Variety show tabs apply them
     * in place on their content page, and any other content type opens the filter activity
     * instead. Positions without a page view, empty item arrays and tabs with content type -1 only
     * switch the page or stop early.
     */
    private void setFilterItems(int position, String[] filterItems) {
        if (viewPager == null) return;

        if (position >= 0 && position <= viewPager.getChildCount() - 1) {
            viewPager.setCurrentItem(position);
            if (filterItems == null || filterItems.length == 0) return;

            if (tabList == null || tabList.size() == 0) return;

            ContentTab contentTab = tabList.get(position);
            if (contentTab.contentType == -1) return;

            if (contentTab.contentType == AppConstant.CONTENT_TYPE_VARIETY_SHOW) {
                // The cast assumes the variety show tab is the id 4 content page and that its
                // fragment sits at the same index in the cache.
                CategoryContentFragment fragment = (CategoryContentFragment) fragmentList.get(position);
                fragment.selectFilterItems(filterItems);
            } else {
                if (getActivity() == null) return;

                Intent intent = CategoryFilterActivity.buildIntent(getActivity(), contentTab.contentType, filterItems);
                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * The filter button toggles its selected state together with the current page's filter panel.
     * Removing the selection clears that page's filters and restores the default button title and
     * icon.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.categoryFilterBtn:
                filterBtn.setSelected(!filterBtn.isSelected());
                // The filter bar is visible only on the id 4 tab, so the current page here is
                // expected to be a CategoryContentFragment.
                CategoryContentFragment fragment = (CategoryContentFragment) getCategoryFragment(getCurrentTabPosition());
                fragment.expandFilterView();
                break;

            case R.id.removeSelectionView:
                resetContentFragment(getCurrentTabPosition());
                filterBtn.setText(getDefaultFilterBtnTitle(getCurrentTabPosition()));
                filterIcon.setVisibility(View.VISIBLE);
                removeSelectionBtn.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onFilterTitleChange(String title, int contentType, boolean isClearFilter) {
        if (TextUtils.isEmpty(title)) {
            filterBtn.setText(getDefaultFilterBtnTitle(getCurrentTabPosition()));
            filterIcon.setVisibility(View.VISIBLE);
            removeSelectionBtn.setVisibility(View.GONE);
        } else if (isClearFilter) {
            filterBtn.setText(getDefaultFilterBtnTitle(getCurrentTabPosition()));
            filterIcon.setVisibility(View.VISIBLE);
            removeSelectionBtn.setVisibility(View.GONE);
        } else {
            filterBtn.setText(title);
            filterIcon.setVisibility(View.GONE);
            removeSelectionBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCloseFilterView() {
        // Going through callOnClick keeps the button state and the panel toggled together, exactly
        // as a user tap would.
        if (filterBtn != null) filterBtn.callOnClick();
    }

    /**
     * Maps the current tab id to its filter label: ids 1 to 4 have labels, and any other id gives
     * an empty title. A position past the end of tabList throws, so tabs must be loaded first.
     */
    private String getDefaultFilterBtnTitle(int currentTabPosition) {

        if (currentTabPosition < 0) return "";

        String title = "";
        ContentTab contentTab = tabList.get(currentTabPosition);
        switch (contentTab.id) {
            case 1:
                title = getString(R.string.filter_title_movie);
                break;
            case 2:
                title = getString(R.string.filter_title_drama);
                break;
            case 3:
                title = getString(R.string.filter_title_animate);
                break;
            case 4:
                title = getString(R.string.filter_title_varietyShow);
                break;
        }
        return title;
    }

    /**
     * Returns the bar to its unfiltered look: default title for the current tab, button
     * deselected, and the remove button hidden.
     */
    private void resetFilterBar() {
        filterBtn.setText(getDefaultFilterBtnTitle(getCurrentTabPosition()));
        filterBtn.setSelected(false);
        filterIcon.setVisibility(View.VISIBLE);
        removeSelectionBtn.setVisibility(View.GONE);
    }

    private void initAgeVerificationCover() {
        if (ageVerificationCover == null) return;

        ageVerificationCover.setVerifyButtonListener(new AgeVerificationCover.AgeVerifyClickListener() {
            @Override
            public void onPositiveButtonClick(View view) {
                hideAgeVerificationCover();

                int position = getCurrentTabPosition();
                if (tabList == null || position < 0 || position >= tabList.size()) return;

                ContentTab contentTab = tabList.get(position);
                // Verification is stored on the tab object only, so a menu reload that builds new
                // tabs asks again.
                contentTab.isVerify18Plus = true;

                if (contentTab.id == 4) {
                    categoryFilterLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNegativeButtonClick(View view) {
                // Declining leaves the category screen and jumps to the recommend item of the
                // navigation bar.
                if (getContext() == null) return;

                new JumpPageParser(getContext(), "", JumpPageParser.JUMP_PAGE_NAVIGATION_BAR,
                        String.valueOf(JumpPageParser.NAVIGATION_BAR_RECOMMEND))
                        .go();
            }
        });
    }

    private void hideAgeVerificationCover() {
        if (ageVerificationCover == null) return;
        ageVerificationCover.setVisibility(View.GONE);
    }

    private void showAgeVerificationCover() {
        if (ageVerificationCover == null) return;
        ageVerificationCover.setVisibility(View.VISIBLE);
    }

    /**
     * Position 0 is always the fixed first tab, and getCurrentTabPosition also returns 0 before
     * any tab exists.
     */
    public boolean isFeaturePage() {
        return getCurrentTabPosition() == 0;
    }

    /**
     * Forwards the change only while the feature page is current, casting the first cached
     * fragment to the feature page type.
     */
    public void notifyScreenChangeToEventPlayer(int currentPageItem) {
        if (isFeaturePage()) {
            int position = 0;
            RecommendMainFragment recommendMainFragment = (RecommendMainFragment) fragmentList.get(position);
            recommendMainFragment.notifyScreenChangeToEventPlayer(currentPageItem);
        }
    }

    /**
     * Key events reach the feature page only while it is current and the cache is not empty;
     * otherwise false reports the event as unhandled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isFeaturePage() && !fragmentList.isEmpty()) {
            int position = 0;
            RecommendMainFragment recommendMainFragment = (RecommendMainFragment) fragmentList.get(position);
            return recommendMainFragment.onKeyDown(keyCode, event);
        }

        return false;
    }
}
