/*
 * A TabLayout that builds one custom tab per ContentTab, each showing a name and a bracketed
 * count, and that can drive a ViewPager. Both init methods rebuild the tabs through setTabs, which
 * picks scrollable or fixed mode and a minimum tab width from the tab count and the screen width.
 * The two-argument init also stores the pager and attaches a listener that moves the pager,
 * without animation, to the selected tab's position. Call setType before init, because setTabs
 * reads tagType while it builds the tabs. setTabCount and setTabName later change one tab's text
 * in place, by position.
 */
package net.drarevex.fetvod.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.ContentTab;
import net.drarevex.fetvod.tool.utils.Utils;

public class TabView extends TabLayout {
    public Context context;
    public ViewPager viewPager;
    public int tagType;
    public void setType(int type){
        tagType=type;
    }

    public TabView(Context context) {
        super(context);
        this.context=context;
    }

    public TabView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context=context;
    }

    /**
     * Gives each tab a share of the screen width: half for two tabs and a third for three. One tab
     * uses a dimension resource. Four or more tabs, and zero, divide the width by 3.5, so about
     * three and a half tabs show and the rest scroll; on a 1080 px wide screen that gives 308 px.
     * Any count other than 1 casts context to Activity, so that case needs an Activity context.
     */
    private int getTabMinWidth(int tabCount){
        switch (tabCount){
            case 3:
                return Utils.getScreenDefaultSize((Activity)context).x/3;
            case 2:
                return Utils.getScreenDefaultSize((Activity)context).x/2;
            case 1:
                return context.getResources().getDimensionPixelSize(R.dimen.tabLayout_tab_minWidth);
            case 4: default:
                return (int)(Utils.getScreenDefaultSize((Activity)context).x/3.5);
        }
    }

    private void setTabs(ArrayList<ContentTab> contentTabs){
        removeAllTabs();
        // One tab, or more than three, scrolls; two or three are fixed and fill the width. An
        // empty list gets fixed mode and no tabs.
        if(contentTabs.size()==1 || contentTabs.size()>3)
            setTabMode(MODE_SCROLLABLE);
        else
            setTabMode(MODE_FIXED);
        int tabMinWidth=getTabMinWidth(contentTabs.size());
        for(int i=0;i<contentTabs.size();i++) {
            Tab tab=newTab();
            if(getContext() !=null) {
                // Only the listed tag types set an accessibility description; any other type,
                // including the default 0, leaves it unset. The index formatted into the string is
                // zero-based.
                switch (tagType) {
                    case 4:
                        tab.setContentDescription(String.format(getContext().getString(R.string.playtag_btn_x),i));
                        break;
                    case 2:
                        tab.setContentDescription(String.format(getContext().getString(R.string.bookingtag_btn_x),i));
                        break;
                    case 1:
                        // For type 1, the first tab gets the personal description and every later
                        // tab gets the push description.
                        if (i == 0) {
                            tab.setContentDescription(getContext().getString(R.string.personalBtn));
                        } else {
                            tab.setContentDescription(getContext().getString(R.string.pushBtn));
                        }
                        break;
                    case 5:
                        tab.setContentDescription(String.format(getContext().getString(R.string.wanttag_btn_x),i));
                        break;
                    case 800:
                        tab.setContentDescription(String.format(getContext().getString(R.string.searchTag_btn_x),i));
                        break;
                }
            }
            // The tab view is built with the context stored by the constructor, which is also the
            // context the width calculation casts to Activity.
            addTab(tab.setCustomView(new CustomTab(context, contentTabs.get(i).tabName, contentTabs.get(i).tabCount, tabMinWidth)));
        }
    }

    public void init(ArrayList<ContentTab> contentTabs){
        setTabs(contentTabs);

    }

    public void init(ArrayList<ContentTab> contentTabs, ViewPager viewPager){
        this.viewPager=viewPager;
        setTabs(contentTabs);
        addOnTabSelectedListener(tabSelectedListener);
    }

    /**
     * If no tab exists at the position, getTabAt returns null; the exception this causes is caught
     * and printed, so the call has no effect.
     */
    public void setTabCount(int tabPosition, int tabCount) {
        try{
            Tab tab = getTabAt(tabPosition);
            if (tab.getCustomView() instanceof CustomTab) {
                ((CustomTab) tab.getCustomView()).setTabCount(tabCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setTabName(int tabPosition, String tabName) {
        try{
            Tab tab = getTabAt(tabPosition);
            if (tab.getCustomView() instanceof CustomTab) {
                ((CustomTab) tab.getCustomView()).setTabName(tabName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public OnTabSelectedListener tabSelectedListener=new OnTabSelectedListener() {

        // 頁簽被選擇時發生
        @Override
        public void onTabSelected(Tab tab) {
            // viewPager is null when the one-argument init was used, so selecting a tab then
            // changes only the tab strip.
            if (viewPager != null) {
                viewPager.setCurrentItem(tab.getPosition(),false);
            }
        }

        // 原頁簽與被選擇頁簽是同一個時發生 (如果原頁簽被選過，就會觸發此事件)
        @Override
        public void onTabReselected(Tab tab) {

        }

        // 原頁簽轉為未被選擇的狀態
        @Override
        public void onTabUnselected(Tab tab) {
        }
    };

    /**
     * Tab content inflated from content_tab_layout, with its name and count set at construction. A
     * minWidth of zero or less keeps the layout's own minimum width.
     */
    public class CustomTab extends ConstraintLayout {
        public CustomTab(Context context, String tabName, int tabCount, int minWidth) {
            super(context);
            inflate(context, R.layout.content_tab_layout, this);
            setTabName(tabName);
            setTabCount(tabCount);
            if(minWidth>0)
                setMinWidth(minWidth);
        }

        public void setTabCount(int count) {
            TextView tabCount = findViewById(R.id.tabCount);
            // A negative count leaves the existing count text as it is. A count of 100 or more
            // shows a fixed resource string; otherwise 7 shows as "(7)".
            if (count > -1) {
                if (count >= 100) {
                    tabCount.setText(getResources().getString(R.string.more_than_hundred));
                } else {
                    tabCount.setText("("+ String.valueOf(count) +")");
                }
            }
        }

        public void setTabName(String tabName) {
            TextView tabNameTxt = findViewById(R.id.tabName);
            tabNameTxt.setText(tabName);
        }
    }
}
