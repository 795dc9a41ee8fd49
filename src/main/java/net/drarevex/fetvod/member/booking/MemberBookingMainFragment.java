/*
 * Hosts the booking screen's pager: five fixed tabs, four content types plus a TV-channel tab with
 * type -1, each backed by a MemberBookingContentFragment. A bookTag/list request posts its
 * response to mHandler, which passes each tag's contentType and count to setCountTag. The pager
 * adapter records the tag of each fragment it instantiates in the fragmentTags array, so getItem
 * can return the attached fragment instead of making a new one. Returning with request code 0
 * reloads the counts and sets each tab's first-load flag to false.
 */
package net.drarevex.fetvod.member.booking;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.MemberRecordMainFragment;
import net.drarevex.fetvod.object.ContentTab;
import net.drarevex.fetvod.object.Tab;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberBookingMainFragment extends MemberRecordMainFragment {

    private static final String TAG = MemberBookingMainFragment.class.getName();
    private static final int MESSAGE_TAG_LIST_SUCCESS = 1;

    private ArrayList<ContentTab> tabArrayList;
    private MemberBookingFragmentAdapter adapter;

    @Override
    public ArrayList<ContentTab> getTabArrayList() {
        // Rebuilds the list on each call and replaces the field. The adapter keeps the list it is
        // given, so this must run before getAdapter is first called; if it does not, the adapter
        // gets null and reports no pages.
        tabArrayList = new ArrayList<ContentTab>();
        // MEMO: 電影、劇集、動漫、綜藝、電視頻道
        tabArrayList.add(new ContentTab(getString(R.string.member_tab_movie), 0, 1));
        tabArrayList.add(new ContentTab(getString(R.string.member_tab_drama), 0, 2));
        tabArrayList.add(new ContentTab(getString(R.string.member_tab_anime), 0, 3));
        tabArrayList.add(new ContentTab(getString(R.string.member_tab_show), 0, 4));
        // The tab whose type is -1 makes its content fragment load booked programs instead of
        // videos.
        tabArrayList.add(new ContentTab(getString(R.string.member_tab_tv_channel), 0, -1));
        setFragmentType(2);
        return tabArrayList;
    }

    @Override
    public FragmentPagerAdapter getAdapter() {
        if (adapter == null) {
            // Created once; the adapter writes the tag of each page into the getFragmentTags()
            // array.
            adapter = new MemberBookingFragmentAdapter(getChildFragmentManager(), tabArrayList, getFragmentTags());
        }
        return adapter;
    }

    @Override
    public void getTagApi() {
        // Sends empty params. Only a success posts to mHandler; errors are only logged, and the
        // tab counts stay as they were.
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "bookTag/list", new APIParams()) {
            @Override
            public void onError(APIResponse response) {
                if (response == null) {
                    Log.e(getLogTag(), "process API(bookTag/list) response occur a exception. Exception  = null");
                } else {
                    Log.e(getLogTag(), "process API(bookTag/list) response occur a exception. Exception  = " + response.getMessage());
                }
            }

            @Override
            public void onSuccess(APIResponse response) {
                Message message = new Message();
                message.obj = response;
                message.what = MESSAGE_TAG_LIST_SUCCESS;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_TAG_LIST_SUCCESS:
                    Object object = msg.obj;
                    if (object instanceof APIResponse) {
                        APIResponse response = (APIResponse) object;
                        if (response.getJsonData().has("bookTagList")) {
                            JSONObject jsonData = response.getJsonData();
                            JSONArray jsonArray = jsonData.optJSONArray("bookTagList");
                            int listSize = jsonArray.length();
                            Tab video = null;
                            // A bad element is logged and skipped, so the other tabs still get
                            // their counts.
                            for (int i = 0; i < listSize; i++) {
                                try {
                                    if (jsonArray.get(i) == null) {
                                        throw new JSONException("bookTagList/list is null");
                                    }

                                    if (jsonArray.get(i) instanceof JSONObject) {
                                        video = new Tab((JSONObject) jsonArray.get(i));
                                    } else {
                                        throw new JSONException("bookTagList/is not a JSONObject , so it cannot be cast to JSONObject.");
                                    }
                                    // The count is set on the tab that matches the tag's
                                    // contentType.
                                    setCountTag(video.contentType, video.count);
                                } catch (JSONException e) {
                                    Log.e(getLogTag(), "bookTagList/parser error. exception = " + e.toString());
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                getTagApi();
                if (adapter != null) {
                    // Goes through getItem, which returns the attached fragment when a fragment
                    // with the stored tag is found.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        adapter.getItem(i).setIsFirstApi(false);
                    }
                }
                break;
        }
    }

    public class MemberBookingFragmentAdapter extends FragmentPagerAdapter {
        private ArrayList<ContentTab> tabArrayList;
        private FragmentManager fm;
        private String[] fragmentTags;

        public MemberBookingFragmentAdapter(FragmentManager fragmentManager, ArrayList<ContentTab> tabArrayList, String[] fragmentTags) {
            super(fragmentManager);
            this.fm = fragmentManager;
            this.tabArrayList = tabArrayList;
            this.fragmentTags = fragmentTags;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment already in the manager or one made by getItem;
            // its tag is stored at the same position for later lookups.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            String tag = fragment.getTag();
            fragmentTags[position] = tag;

            return fragment;
        }

        @Override
        public MemberBookingContentFragment getItem(int position) {
            MemberBookingContentFragment fragment;
            // When no fragment carries the stored tag, for example before instantiateItem has run
            // for this position, a new one is made from that tab's contentType.
            if (fm.findFragmentByTag(fragmentTags[position]) != null) {
                fragment = (MemberBookingContentFragment) fm.findFragmentByTag(fragmentTags[position]);
            } else {
                fragment = MemberBookingContentFragment.newInstance(tabArrayList.get(position).contentType);
            }
            // The listener is set on every fragment returned, whether reused or new.
            fragment.setOnActionContentListener(getContentListener());
            return fragment;
        }

        @Override
        public int getCount() {
            // Zero pages when no tab list was passed in.
            return tabArrayList != null ? tabArrayList.size() : 0;
        }
    }

    /**
     * Returns the handler that processes bookTag/list responses.
     */
    public static Handler getHandler(MemberBookingMainFragment fragment) {
        return fragment.mHandler;
    }

    public static String getLogTag() {
        return TAG;
    }
}
