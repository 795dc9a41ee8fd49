/*
 * Shows a member's collection as a pager of four content tabs and fills in each tab's item count
 * from a tag-count request. getTabArrayList builds the tab list, and getAdapter wraps it once in
 * an adapter that reuses page fragments by the tag the FragmentManager gave them. getTagApi sends
 * the request, and its success callback hands the reply to mHandler, which parses the wantTagList
 * array and passes each entry's content type and count to setCountTag. Returning from an activity
 * with request code 0 reloads the counts and marks every page fragment with setIsFirstApi(false).
 */
package net.drarevex.fetvod.member.collection;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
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

public class MemberCollectionMainFragment extends MemberRecordMainFragment {

    private static final String TAG = MemberCollectionMainFragment.class.getName();
    private static final int MESSAGE_TAG_LIST_SUCCESS = 1;


    private MemberCollectionFragmentAdapter adapter;
    private ArrayList<ContentTab> tabArrayList;


    /**
     * Runs setCountTag for each usable wantTagList entry. A reply without the key, or whose value
     * is not an array, changes nothing. An entry that is null or not an object is logged and
     * skipped, and the loop goes on with the remaining entries.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MESSAGE_TAG_LIST_SUCCESS: {
                    if (!(msg.obj instanceof APIResponse)) {
                        return;
                    }

                    APIResponse response = (APIResponse) msg.obj;

                    if (response.getJsonData().has("wantTagList")) {
                        JSONArray jsonArray = response.getJsonData().optJSONArray("wantTagList");
                        int length = jsonArray != null ? jsonArray.length() : 0;

                        for (int i = 0; i < length; i++) {
                            try {
                                if (jsonArray.get(i) == null) {
                                    throw new JSONException("wantTagList/list is null");
                                }

                                if (!(jsonArray.get(i) instanceof JSONObject)) {
                                    throw new JSONException("wantTagList/" + "is not a " + "JSONObject" + " , " +
                                            "so it cannot be cast to " + "JSONObject" + ".");
                                }


                                Tab tab = new Tab((JSONObject) jsonArray.get(i));

                                setCountTag(tab.contentType, tab.count);

                            } catch (JSONException exception) {
                                Log.e(getLogTag(), "wantTagList/parser error. exception = " + exception.toString());
                                exception.printStackTrace();
                            }
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    };




    @Override
    public FragmentPagerAdapter getAdapter() {
        // Created on the first call and reused after that. It takes whatever list tabArrayList
        // holds at that moment, so getTabArrayList has to run first or getCount reports zero
        // pages.
        if (adapter == null) {
            adapter = new MemberCollectionFragmentAdapter(getChildFragmentManager(), tabArrayList, getFragmentTags());
        }
        return adapter;
    }

    @Override
    public ArrayList<ContentTab> getTabArrayList() {
        // Each call replaces the field with a new list of four tabs in the order movie, drama,
        // anime, show, and page positions in the adapter follow this order.
        tabArrayList = new ArrayList<>();
        tabArrayList.add(new ContentTab(getString(R.string.member_tab_movie), 0, 1));
        tabArrayList.add(new ContentTab(getString(R.string.member_tab_drama), 0, 2));
        tabArrayList.add(new ContentTab(getString(R.string.member_tab_anime), 0, 3));
        tabArrayList.add(new ContentTab(getString(R.string.member_tab_show), 0, 4));
        setFragmentType(5);
        return tabArrayList;

    }

    public class MemberCollectionFragmentAdapter extends FragmentPagerAdapter {

        private FragmentManager fm;
        private ArrayList<ContentTab> tabArrayList;
        private String[] fragmentTags;

        public MemberCollectionFragmentAdapter(FragmentManager fm, ArrayList<ContentTab> tabArrayList,
                                               String[] fragmentTags) {

            super(fm);
            this.fm = fm;
            this.tabArrayList = tabArrayList;
            this.fragmentTags = fragmentTags;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // FragmentPagerAdapter assigns the tag when it adds the page. Recording it here lets
            // getItem find that same fragment later, for example when onActivityResult walks the
            // pages.
            fragmentTags[position] = fragment.getTag();
            return fragment;
        }

        @Override
        public MemberCollectionContentFragment getItem(int position) {


            MemberCollectionContentFragment fragment;

            // A tag that is still unset or no longer held falls through to a new fragment for the
            // tab's content type.
            if (fm.findFragmentByTag(fragmentTags[position]) != null) {

                fragment = (MemberCollectionContentFragment) fm.findFragmentByTag(fragmentTags[position]);
            } else {

                fragment = MemberCollectionContentFragment.newInstance(tabArrayList.get(position).contentType);
            }

            // The content listener is set on reused and new fragments alike.
            fragment.setOnActionContentListener(getContentListener());


            return fragment;

        }

        @Override
        public int getCount() {
            return tabArrayList != null ? tabArrayList.size() : 0;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 triggers a reload of the tab counts. The loop calls getItem directly, which
        // returns the existing page fragments through their recorded tags.
        if (requestCode == 0) {

            getTagApi();

            if (adapter != null) {
                for (int i = 0; i < adapter.getCount(); i++) {

                    MemberCollectionContentFragment fragment = adapter.getItem(i);
                    fragment.setIsFirstApi(false);
                }

            }
        }
    }

    public static Handler getHandler(MemberCollectionMainFragment mainFragment) {
        return mainFragment.mHandler;
    }

    public static String getLogTag() {
        return TAG;
    }

    @Override
    public void getTagApi() {

        // Sends empty parameters and handles only the success path, so on error the tab counts
        // keep their previous values. The reply goes through mHandler rather than being parsed in
        // the callback.
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "wantTag/list",
                new APIParams()) {
            @Override
            public void onSuccess(APIResponse obj) {
                Message message = new Message();
                message.obj = obj;
                message.what = MESSAGE_TAG_LIST_SUCCESS;
                getHandler(MemberCollectionMainFragment.this).sendMessage(message);

            }

            @Override
            public void onError(APIResponse error) {

            }

            @Override
            public void onFinish(APIResponse finish) {

            }
        };


    }
}
