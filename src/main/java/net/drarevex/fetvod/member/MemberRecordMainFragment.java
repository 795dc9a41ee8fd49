/*
 * Shows a row of tabs over a pager whose pages are content lists, and routes action-bar commands
 * and deletion counts between the host activity and the page on screen. Subclasses supply the tab
 * list, the pager adapter and the tag loading; a missing tab list or adapter is replaced by an
 * empty list or a zero-page adapter. Selecting a tab moves the pager, remembers the position,
 * resets the action bar and returns that page to default mode. Swiping the pager updates the tabs
 * through TabLayoutOnPageChangeListener. The current position and the fragment tag array survive
 * recreation through the saved state.
 */
package net.drarevex.fetvod.member;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.ContentTab;
import net.drarevex.fetvod.ui.NonSwipeableViewPager;
import net.drarevex.fetvod.ui.TabView;

public abstract class MemberRecordMainFragment extends Fragment {
    public static final String TAG = MemberRecordMainFragment.class.getName();
    /**
     * Command codes accepted by controllerChildFragment.
     */
    public static final int CONTROLLER_FRAGMENT_SELECT_ALL = 1;
    public static final int CONTROLLER_FRAGMENT_DELETE_ITEM = 2;
    public static final int CONTROLLER_FRAGMENT_CHANGE_MODE = 3;

    private static final String INTENT_CURRENT_POSITION = "current_position";
    private static final String INTENT_FRAGMENT_TAGS = "fragment_tags";

    private NonSwipeableViewPager viewPager;
    private TabView tabView;
    private FragmentPagerAdapter adapter;

    private int mCurrentPosition = 0;
    private String[] fragmentTags;

    private ArrayList<ContentTab> tabArrayList;
    private OnActionContentListener contentListener;
    private int fragmentType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.member_record_main_fragment, container, false);
        init(rootView);
        // getTagApi is called after init, so the tabs and the pager are already set up.
        getTagApi();

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on recreation: restores the position and the tag array, and sets fragmentType to 4,
        // which initUI later passes to the tab view.
        if (savedInstanceState != null) {
            mCurrentPosition = savedInstanceState.getInt(INTENT_CURRENT_POSITION, 0);
            fragmentTags = savedInstanceState.getStringArray(INTENT_FRAGMENT_TAGS);
            setFragmentType(4);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(INTENT_CURRENT_POSITION, mCurrentPosition);
        outState.putStringArray(INTENT_FRAGMENT_TAGS, fragmentTags);
    }

    public abstract void getTagApi();

    private void init(View rootView) {
        tabArrayList = getTabArrayList();
        // A null tab list is replaced by an empty one so the size reads below work.
        if (tabArrayList == null) {
            setTabArrayList(new ArrayList<ContentTab>());
        }

        // Restored tags are kept; otherwise there is one empty slot per tab.
        if (fragmentTags == null) {
            fragmentTags = new String[tabArrayList.size()];
        }

        // The default listener forwards child callbacks to this fragment's own action-bar reset
        // and tab count update; a listener set earlier through setContentListener is kept.
        if (contentListener == null) {
            contentListener = new OnActionContentListener() {
                @Override
                public void resetDefaultActionBar() {
                    MemberRecordMainFragment.this.resetActionBar();
                }

                @Override
                public void setDeleteTagCount(int type, int count) {
                    MemberRecordMainFragment.this.setDeleteTag(type, count);
                }
            };
        }

        adapter = getAdapter();
        if (adapter == null) {
            adapter = new FragmentPagerAdapter(getFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return new Fragment();
                }

                @Override
                public int getCount() {
                    return 0;
                }
            };
        }
        initUI(rootView);
    }

    private void initUI(View rootView) {
        viewPager = rootView.findViewById(R.id.pagerView);
        tabView = rootView.findViewById(R.id.tabLayout);

        tabView.setType(fragmentType);
        tabView.init(tabArrayList);

        tabView.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Ignores selections that arrive before the pager, the adapter and the listener
                // are ready.
                if (viewPager == null || adapter == null || contentListener == null) {
                    return;
                }

                viewPager.setCurrentItem(tab.getPosition(), false);
                mCurrentPosition = tab.getPosition();
                contentListener.resetDefaultActionBar();

                // Puts the newly shown page into mode 14, so it starts with no items selected.
                if (adapter.getItem(tab.getPosition()) instanceof MemberRecordContentFragment) {
                    ((MemberRecordContentFragment) adapter.getItem(tab.getPosition())).changeMode(14);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        viewPager.setAdapter(adapter);
        // Keeps the tab indicator in step when the pager changes page.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabView));
    }

    public abstract FragmentPagerAdapter getAdapter();

    public abstract ArrayList<ContentTab> getTabArrayList();

    public String[] getFragmentTags() {
        return fragmentTags;
    }

    /**
     * Only acts when hosted by MemberDetailActivity; anywhere else the reset is skipped.
     */
    public void resetActionBar() {
        if (getActivity() != null && getActivity() instanceof MemberDetailActivity) {
            ((MemberDetailActivity) getActivity()).resetActionBarUI();
        }
    }

    public void controllerChildFragment(int what, int modeType) {
        // Commands go only to the page at mCurrentPosition, and only when it is a content
        // fragment. modeType is read only by the change-mode command, and unknown codes do
        // nothing.
        if (adapter != null && adapter.getItem(mCurrentPosition) instanceof MemberRecordContentFragment) {
            MemberRecordContentFragment contentFragment = (MemberRecordContentFragment) adapter.getItem(mCurrentPosition);

            switch (what) {
                case CONTROLLER_FRAGMENT_SELECT_ALL:
                    contentFragment.selectAll();
                    break;

                case CONTROLLER_FRAGMENT_CHANGE_MODE:
                    contentFragment.changeMode(modeType);
                    break;

                case CONTROLLER_FRAGMENT_DELETE_ITEM:
                    contentFragment.deleteSelectItem();
                    break;
            }
        }
    }

    /**
     * Sets the count on every tab whose contentType matches, not only the first.
     */
    public void setCountTag(int contentType, int num) {
        if (tabArrayList != null && tabView != null) {
            for (int i = 0; i < tabArrayList.size(); i++) {
                if (tabArrayList.get(i).contentType == contentType) {
                    tabArrayList.get(i).tabCount = num;
                    tabView.setTabCount(i, tabArrayList.get(i).tabCount);
                }
            }
        }
    }

    /**
     * Subtracts rather than sets: a tab showing 10 shows 7 after 3 items are deleted.
     */
    public void setDeleteTag(int contentType, int deleteSize) {
        if (tabArrayList != null && tabView != null) {
            for (int i = 0; i < tabArrayList.size(); i++) {
                if (tabArrayList.get(i).contentType == contentType) {
                    tabArrayList.get(i).tabCount = tabArrayList.get(i).tabCount - deleteSize;
                    tabView.setTabCount(i, tabArrayList.get(i).tabCount);
                }
            }
        }
    }

    public OnActionContentListener getContentListener() {
        return contentListener;
    }

    public void setContentListener(OnActionContentListener contentListener) {
        this.contentListener = contentListener;
    }

    private void setTabArrayList(ArrayList<ContentTab> tabArrayList) {
        this.tabArrayList = tabArrayList;
    }

    public void setFragmentType(int fragmentType) {
        this.fragmentType = fragmentType;
    }

    /**
     * Does nothing before the view exists; mCurrentPosition updates when the page change selects
     * the matching tab.
     */
    public void setPosition(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }
}
