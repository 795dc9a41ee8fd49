/*
 * Lays out a ViewPager above a scrollable TabLayout in a RelativeLayout and keeps the two in step:
 * a swipe moves the tab selection, and a tab tap moves the pager. addTab appends the page to the
 * list the pager adapter was built with and adds its tab in the same call, so page and tab
 * positions match as long as pages are added only through it. selectTab picks the starting tab.
 */
package io.privobex.android.sdk.messaging.ui.sticker.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * A pager of views with a row of icon tabs below it: one tab for each page, added together.
 */
abstract class StickerTabPager extends RelativeLayout {

    private final ArrayList<View> pages = new ArrayList<>();
    private final ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(pages);
    private TabLayout tabLayout;
    private ViewPager viewPager;

    public StickerTabPager(Context context) {
        this(context, null);
    }

    public StickerTabPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabLayout = new TabLayout(context);
        // The tab row needs an id before the pager can be placed ABOVE it.
        tabLayout.setId(View.generateViewId());
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        LayoutParams tabParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tabParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(tabLayout, tabParams);

        viewPager = new ViewPager(context);
        // Each subclass decides which id the pager takes.
        viewPager.setId(getPagerId());
        viewPager.setAdapter(pagerAdapter);
        LayoutParams pagerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pagerParams.addRule(ABOVE, tabLayout.getId());
        addView(viewPager, pagerParams);

        // Listeners run in both directions; without either one, the selected tab and the shown
        // page would drift apart.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    /**
     * The id the pager view takes.
     */
    public abstract int getPagerId();

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Adds a page and its tab; the tab's view is inflated from tabLayoutRes, whose image with
     * the id android.R.id.icon shows the icon.
     */
    public void addTab(@DrawableRes int iconRes, @LayoutRes int tabLayoutRes, View page) {
        pages.add(page);
        // The adapter is told before the tab is added, so the pager already has the page the new
        // tab points to.
        pagerAdapter.notifyDataSetChanged();
        View tabView = LayoutInflater.from(getContext()).inflate(tabLayoutRes, (ViewGroup) null, false);
        // Added unselected, so appending tabs never moves the pager; selectTab makes the choice.
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabView).setIcon(iconRes), false);
    }

    public void selectTab(int position) {
        // An index with no tab gives null, and nothing is selected.
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null) {
            tab.select();
        }
    }
}
