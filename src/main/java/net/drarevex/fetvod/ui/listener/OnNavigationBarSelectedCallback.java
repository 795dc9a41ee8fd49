/*
 * Base tab-selection listener that forwards each selected tab's position to the subclass. It logs
 * a member navigation click to analytics when tab 4 is selected or reselected. Subclasses also
 * supply fragment switching and back navigation, which nothing here calls.
 */
package net.drarevex.fetvod.ui.listener;

import android.os.Bundle;

import com.google.android.material.tabs.TabLayout;

import net.drarevex.fetvod.AppController;

public abstract class OnNavigationBarSelectedCallback implements TabLayout.OnTabSelectedListener {

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        onTabPositionSelected(tab.getPosition());

        // Logging is skipped when AppController has no analytics instance.
        if (tab.getPosition() == 4 && AppController
                .getInstance().getFirebaseAnalytics() != null) {
            AppController.getInstance().getFirebaseAnalytics().clickMemberNavigationBar();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        if (tab.getPosition() == 4 && AppController
                .getInstance().getFirebaseAnalytics() != null) {
            AppController.getInstance().getFirebaseAnalytics().clickMemberNavigationBar();
        }
    }

    public abstract void onTabPositionSelected(int tabPosition);
    public abstract void onSelectFragment(int fragmentId);
    public abstract void onSelectFragment(int fragmentId, Bundle bundle);
    public abstract void onSelectPrevious();
}
