/*
 * Shows the member's watched-history screen as five pager tabs and keeps each tab's count badge
 * current from the server. Each time the fragment resumes, or after a deletion, getTagApi requests
 * "playTag/list". A successful response is posted to mHandler, which reads each "playTagList"
 * entry into a Tab and passes its content type and count to setCountTag.
 * MemberWatchedFragmentAdapter records the tag of every page fragment it instantiates in the
 * shared getFragmentTags() array, so later getItem calls can reuse the attached page instead of
 * building a new one. The KEY_IS_FROM_INDEX argument is read in onCreate and handed to every page
 * created afterwards.
 */
package net.drarevex.fetvod.member.watched;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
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

public class MemberWatchedMainFragment extends MemberRecordMainFragment {

    private static final String TAG = MemberWatchedMainFragment.class.getName();

    public static final String KEY_IS_FROM_INDEX = "KEY_IS_FROM_INDEX";
    /**
     * Set from the fragment arguments in onCreate; stays false when no arguments are given.
     */
    private boolean isFromIndex = false;

    private ArrayList<ContentTab> tabArrayList;
    private MemberWatchedFragmentAdapter adapter;

    private static final int MESSAGE_TAG_LIST_SUCCESS = 1;
    /**
     * Created with no Looper argument, so it is bound to the Looper of the thread that constructs
     * the fragment. Parsing and setCountTag therefore run on that thread rather than inside the
     * API callback.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            APIResponse apiResponse;
            JSONArray jsonArray;
            int responseLength;
            Tab tab;

            switch (msg.what) {
                case MESSAGE_TAG_LIST_SUCCESS:
                    if(msg.obj != null && msg.obj instanceof APIResponse){
                        apiResponse = (APIResponse) msg.obj;

                        // When the response has no "playTagList" key the message is dropped and
                        // every badge keeps its previous count.
                        if(((APIResponse) msg.obj).getJsonData().has("playTagList")){
                            jsonArray = apiResponse.getJsonData().optJSONArray("playTagList");

                            responseLength = jsonArray.length();

                            // Each entry is parsed separately: a null or non-object entry throws
                            // inside the try, is logged, and the loop goes on with the next index.
                            // For example, a three-entry list whose second item is a string still
                            // updates the first and third tabs.
                            for(int count = 0; count < responseLength; count++) {
                                try {
                                    if (jsonArray.get(count) != null) {
                                        if (jsonArray.get(count) instanceof JSONObject) {
                                            tab = new Tab((JSONObject) jsonArray.get(count));

                                            setCountTag(tab.contentType, tab.count);
                                        }else{
                                            throw new JSONException("playTagList/is not a JSONObject , so it cannot be cast to JSONObject.");
                                        }

                                    }else{
                                        throw new JSONException("playTagList/list is null");
                                    }
                                } catch (JSONException e) {
                                    Log.e(getLogTag(), "playTagList/parser error. exception = " + e.toString());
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
    public FragmentPagerAdapter getAdapter() {
        // Built only once. It keeps the list reference and tag array it receives here, so lists
        // built by later getTabArrayList calls do not reach an adapter that already exists.
        if(adapter == null){
            adapter = new MemberWatchedFragmentAdapter(getChildFragmentManager(), tabArrayList, getFragmentTags());
        }
        return adapter;
    }

    @Override
    public ArrayList<ContentTab> getTabArrayList() {
        // Each call replaces the field with a new list of the same five tabs; the third
        // constructor argument runs 0 to 4 in tab order.
        tabArrayList = new ArrayList<>();
        tabArrayList.add(new ContentTab(getString(R.string.member_tab_all), 0, 0));
        tabArrayList.add(new ContentTab(getString(R.string.member_tab_movie), 0, 1));
        tabArrayList.add(new ContentTab(getString(R.string.member_tab_drama), 0, 2));
        tabArrayList.add(new ContentTab(getString(R.string.member_tab_anime), 0, 3));
        tabArrayList.add(new ContentTab(getString(R.string.member_tab_show), 0, 4));

        setFragmentType(4);

        return tabArrayList;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the flag keeps its default of false.
        if(getArguments() != null)
            isFromIndex = getArguments().getBoolean(KEY_IS_FROM_INDEX, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Badge counts are refetched on every resume. Each page then gets setIsFirstApi(false)
        // from whatever getItem returns, which is the attached fragment when its recorded tag is
        // found and a new instance otherwise.
        getTagApi();

        if(adapter != null){
            for(int count = 0; count < adapter.getCount(); count++){
                adapter.getItem(count).setIsFirstApi(false);
            }
        }
    }

    @Override
    public void setDeleteTag(int deleteCount, int selectTabPosition) {
        // Handles a deletion the same way onResume does: the badge counts are refetched and every
        // page is flagged with setIsFirstApi(false).
        getTagApi();

        if(adapter != null){
            for(int count = 0; count < adapter.getCount(); count++){
                adapter.getItem(count).setIsFirstApi(false);
            }
        }
    }

    public class MemberWatchedFragmentAdapter extends FragmentPagerAdapter{

        private ArrayList<ContentTab> tabArrayList;

        private FragmentManager fm;

        private String[] fragmentTags;

        public MemberWatchedFragmentAdapter(FragmentManager fm, ArrayList<ContentTab> tabArrayList, String[] fragmentTags) {
            super(fm);
            this.fm = fm;
            this.tabArrayList = tabArrayList;
            this.fragmentTags = fragmentTags;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);

            // Stores the tag that FragmentPagerAdapter gave the page. The array is shared with the
            // base class and must hold at least getCount() slots, or this store throws for the
            // last positions.
            fragmentTags[position] = fragment.getTag();

            return fragment;
        }

        @Override
        public MemberWatchedContentFragment getItem(int i) {
            MemberWatchedContentFragment memberWatchedContentFragment = null;

            // A page already attached under the recorded tag is reused. Otherwise a new page is
            // built from that tab's content type and the fragment's index flag.
            if(fm.findFragmentByTag(fragmentTags[i]) != null){
                memberWatchedContentFragment = (MemberWatchedContentFragment) fm.findFragmentByTag(fragmentTags[i]);
            }else{
                memberWatchedContentFragment = MemberWatchedContentFragment.newInstance(tabArrayList.get(i).contentType, isFragmentFromIndex(MemberWatchedMainFragment.this));
            }

            // Set on every call so that reused pages also report to the current content listener.
            memberWatchedContentFragment.setOnActionContentListener(getContentListener());

            return memberWatchedContentFragment;
        }

        @Override
        public int getCount() {
            return tabArrayList != null ? tabArrayList.size() : 0;
        }
    }

    /**
     * The static helpers read the outer fragment's fields for code in the nested adapter and the
     * anonymous API classes.
     */
    private static boolean isFragmentFromIndex(MemberWatchedMainFragment memberWatchedMainFragment) {
        return memberWatchedMainFragment.isFromIndex;
    }

    private static String getLogTag(){
        return TAG;
    }

    private static Handler getHandler(MemberWatchedMainFragment memberWatchedMainFragment){
        return memberWatchedMainFragment.mHandler;
    }

    @Override
    public void getTagApi() {
        // Posts to "playTag/list" with empty parameters. Errors are only logged, with a separate
        // message for a null response, and onFinish does nothing.
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "playTag/list", new APIParams()) {
            @Override
            public void onError(APIResponse response) {
                if (response == null) {
                    Log.e(getLogTag(), "process API(playTag/list) response occur a exception. Exception  = null");
                }else{
                    Log.e(getLogTag(), "process API(playTag/list) response occur a exception. Exception  = " + response.getMessage());
                }
            }

            @Override
            public void onSuccess(APIResponse apiResponse) {
                // The response is moved onto mHandler's thread; the response object is the message
                // payload and MESSAGE_TAG_LIST_SUCCESS is its type.
                Message message = new Message();
                message.obj = apiResponse;
                message.what = MESSAGE_TAG_LIST_SUCCESS;

                getHandler(MemberWatchedMainFragment.this).sendMessage(message);
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }
}
