/*
 * Hosts a two-tab pager of MemberMessageContentFragment pages: personal messages (content type 2)
 * at position 0 and push messages (type 1) at position 1. getTabArrayList builds the tabs, and
 * getAdapter then wraps them in MemberMessageFragmentAdapter. The adapter stores each page's
 * fragment tag in the shared fragmentTags array so getItem can reuse a fragment that is already
 * registered. Each page gets the content listener and mOnFragmentNotifyListener attached. When the
 * personal page reports an empty list, the listener moves the pager to the push tab. The tag and
 * delete-tag hooks do nothing here.
 */
package net.drarevex.fetvod.member.message;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.MemberRecordMainFragment;
import net.drarevex.fetvod.object.ContentTab;

public class MemberMessageMainFragment extends MemberRecordMainFragment {
    /**
     * These values equal the content types passed to newInstance: push is 1 and personal is 2.
     */
    public static final int MEMBER_MESSAGE_PAGE_PUSH = 1;
    public static final int MEMBER_MESSAGE_PAGE_PERSONAL = 2;

    private ArrayList<ContentTab> tabArrayList;
    private MemberMessageFragmentAdapter adapter;

    private OnFragmentNotifyListener mOnFragmentNotifyListener = new OnFragmentNotifyListener() {
        @Override
        public void onNotifyEmptyData(int contentType) {
            // Type 2 is the personal tab at position 0, so an empty personal list moves the pager
            // to the push tab at position 1.
            if (contentType == 2) {
                setPosition(1);
            }
        }
    };

    @Override
    public ArrayList<ContentTab> getTabArrayList() {
        // The insertion order fixes the positions: personal at 0, push at 1. A new list is built
        // on each call.
        tabArrayList = new ArrayList<>();
        tabArrayList.add(new ContentTab(getResources().getString(R.string.member_message_tab_personal_msg)));
        tabArrayList.add(new ContentTab(getResources().getString(R.string.member_message_tab_push_msg)));

        setFragmentType(1);
        return tabArrayList;
    }

    @Override
    public void setDeleteTag(int position, int tag) {
        // do nothing
    }

    @Override
    public void getTagApi() {
        // do nothing
    }

    @Override
    public FragmentPagerAdapter getAdapter() {
        if (adapter == null) {
            // Captures whatever tabArrayList holds when the adapter is created; if getTabArrayList
            // has not run yet, the list is null and getCount returns 0.
            adapter = new MemberMessageFragmentAdapter(getChildFragmentManager(), tabArrayList, getFragmentTags());
        }
        return adapter;
    }

    public class MemberMessageFragmentAdapter extends FragmentPagerAdapter {
        private String[] fragmentTags;
        private ArrayList<ContentTab> tabArrayList;
        private FragmentManager fm;

        public MemberMessageFragmentAdapter(FragmentManager fm, ArrayList<ContentTab> tabArrayList, String[] fragmentTags) {
            super(fm);
            this.fm = fm;
            this.tabArrayList = tabArrayList;
            this.fragmentTags = fragmentTags;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Records the tag of the fragment returned for this position, so a later getItem can
            // find it through the FragmentManager.
            fragmentTags[position] = fragment.getTag();
            return fragment;
        }

        @Override
        public MemberMessageContentFragment getItem(int position) {
            MemberMessageContentFragment contentFragment = null;

            // An already registered fragment is reused, so it keeps its loaded list.
            if (fm.findFragmentByTag(fragmentTags[position]) != null) {
                contentFragment = (MemberMessageContentFragment) fm.findFragmentByTag(fragmentTags[position]);
            } else {
                // The type is chosen by comparing the tab's name with the resource strings, not by
                // position; a tab matching neither name gets a null fragment.
                if (tabArrayList.get(position).tabName.equals(getResources().getString(R.string.member_message_tab_personal_msg))) {   //個人訊息
                    contentFragment = MemberMessageContentFragment.newInstance(2);
                } else if (tabArrayList.get(position).tabName.equals(getResources().getString(R.string.member_message_tab_push_msg))) {  //推播訊息
                    contentFragment = MemberMessageContentFragment.newInstance(1);
                }
            }

            // Listeners are attached to reused fragments as well as new ones, because those fields
            // are not restored with the fragment.
            if (contentFragment != null) {
                contentFragment.setOnActionContentListener(getContentListener());
                contentFragment.setFragmentListener(mOnFragmentNotifyListener);
            }

            return contentFragment;
        }

        @Override
        public int getCount() {
            return tabArrayList != null ? tabArrayList.size() : 0;
        }
    }

    public interface OnFragmentNotifyListener {
        void onNotifyEmptyData(int contentType);
    }
}
