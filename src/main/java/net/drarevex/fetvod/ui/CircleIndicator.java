/*
 * Turns a TabLayout into page dots for a ViewPager. init builds one tab per page and registers a
 * selection listener. With sync on, tapping a dot scrolls the pager. The pager's current item is
 * compared modulo the tab count, so a pager with more items than dots, such as a looping one, maps
 * onto the dots.
 */
package net.drarevex.fetvod.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class CircleIndicator extends TabLayout {

    public Context context;

    public ViewPager viewPager;
    public boolean syncWithPager;

    public CircleIndicator(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public CircleIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Removes tabs only when some exist.
     */
    public void clear() {
        if (super.getTabCount() != 0) {
            super.removeAllTabs();
        }
    }

    /**
     * Resets the dots to total tabs. In sync mode the pager must not be null, because the listener
     * reads it.
     */
    public void init(int total, ViewPager viewPager, boolean syncWithPager) {
        this.viewPager = viewPager;
        this.syncWithPager = syncWithPager;

        removeAllTabs();

        for (int i = 0; i < total; i++) {
            this.addTab(this.newTab());

            // With sync off, each dot's view inside TabLayout's first child strip is made
            // unclickable, so taps cannot select a dot.
            if (!syncWithPager) {
                LinearLayout tabStrip = ((LinearLayout) getChildAt(0));
                tabStrip.getChildAt(i).setClickable(false);
            }
        }

        this.addOnTabSelectedListener(this.tabSelectedListener);
    }

    /**
     * A field initializer, so the listener exists before init registers it.
     */
    public OnTabSelectedListener tabSelectedListener = new OnTabSelectedListener() {

        @Override
        public void onTabSelected(Tab tab) {
            if (syncWithPager) {
                if (tab.getPosition() !=
                        (viewPager.getCurrentItem() % getTabCount())) {

                    // 選擇位置若超出可指定範圍則補回扣除範圍外的數
                    int differentOffset =
                            tab.getPosition() -
                                    (viewPager.getCurrentItem() % getTabCount());

                    int newItemOffset = viewPager.getCurrentItem();
                    // Tapping dot 0 from item 12 gives -2. The base drops to 10 and the offset
                    // becomes 5, so the target is 15, which is 0 mod 5. The pager always moves
                    // forward into the next cycle.
                    if (differentOffset < 0) {
                        newItemOffset -= Math.abs(differentOffset);
                        differentOffset = getTabCount();
                    }

                    // 指定滑行到對應位置
                    viewPager.setCurrentItem(newItemOffset + differentOffset, true);
                }
            }
        }

        @Override
        public void onTabUnselected(Tab tab) {

        }

        @Override
        public void onTabReselected(Tab tab) {

        }
    };
}
