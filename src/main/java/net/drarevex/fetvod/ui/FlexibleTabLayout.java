/*
 * Tab layout that rebuilds its tabs from a TabCallback. setTabCallback supplies the tab count and
 * a custom view for each index; init then clears the existing tabs, switches to scrollable mode
 * and adds one tab per view. The TAB_ID_* constants form two groups whose values overlap, with the
 * member list group starting again at 0.
 */
package net.drarevex.fetvod.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

public class FlexibleTabLayout extends TabLayout{

    public FlexibleTabLayout(Context context){
        super(context);
        this.context = context;
    }

    public FlexibleTabLayout(Context context,AttributeSet attrs){
        super(context, attrs);
        this.context = context;
    }

    public FlexibleTabLayout(Context context,AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private Context context;

    /**
     * Must be set before init; while it is null, init leaves the layout empty and adds no
     * listener.
     */
    private TabCallback tabCallback;

    public void init(OnTabSelectedListener clickListener){
        removeAllTabs();
        setTabMode(TabLayout.MODE_SCROLLABLE);
        if(tabCallback == null)return;
        int total = tabCallback.getTabTotalCount();

        for(int i = 0; i < total; i ++){
            View customLayout = tabCallback.getCustomTabView(i);
            // A null view stops the loop: later indexes get no tab, and the selection listener is
            // not added.
            if(customLayout == null)return;
            // The custom view's content description is moved onto the tab and then cleared on the
            // view.
            Tab tab = newTab().setContentDescription(customLayout.getContentDescription());
            tab.setCustomView(customLayout);
            addTab(tab);
            customLayout.setContentDescription("");
        }
        // Listeners from earlier init calls stay registered, because removeAllTabs does not remove
        // them.
        if(clickListener != null)
            addOnTabSelectedListener(clickListener);
    }

    public void setTabCallback(TabCallback tabCallback){
        this.tabCallback = tabCallback;
    }
    /**
     * Tab 共用
     */
    public interface TabCallback{
        //取得Tab數量
        int getTabTotalCount();
        //取得自訂Tab
        View getCustomTabView(int tabIndex);
    }
    /**
     * 集數
     */
    public static final int TAB_ID_EPISODE = 0;
    /**
     * 資訊頁
     */
    public static final int TAB_ID_INFO_PAGE = 1;
    /**
     * 相關影片
     */
    public static final int TAB_ID_ABOUT_MEDIA = 2;
    /**
     * 留言
     */
    public static final int TAB_ID_USER_COMMENT = 3;
    /**
     * 您可能也會想追
     */
    public static final int TAB_ID_ABOUT_RECOMMEND = 4;
    /**
     * 評論
     */
    public static final int TAB_ID_MEMBER_COMMENT_LIST = 0;
    /**
     * 想看
     */
    public static final int TAB_ID_MEMBER_WANT_LIST = 1;
    /**
     * 粉絲
     */
    public static final int TAB_ID_MEMBER_FANS_LIST = 2;
    /**
     * 追蹤
     */
    public static final int TAB_ID_MEMBER_FOLLOWING_LIST = 3;
}
