/*
 * Shows the member's redeem history as a list that loads page by page. Each time the fragment
 * resumes, it empties the shared list, resets the offset and requests the first page. Each request
 * sends offset and page size to redeemRecord/list, appends the parsed records to the list the
 * adapter reads, and moves the offset on. The adapter's last-row hook asks for further pages,
 * limited by isNextPageLoading, while a generation counter drops replies to requests sent before
 * the latest reset. An empty result replaces the list with an empty-state view.
 */
package net.drarevex.fetvod.member.buy;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.RedeemRecode;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.ui.EmptyDataView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedeemRecodeContentFragment extends Fragment {

    private final static String TAG = RedeemRecodeContentFragment.class.getName();

    /**
     * The page size. A reply with fewer entries means the end: 21 keeps load-more on, while 15
     * turns it off.
     */
    private static final int API_MAX_COUNT = 21;
    private RedeemRecodeAdapter adapter;
    /**
     * The same instance is handed to the adapter, so it is cleared in place and never replaced.
     */
    private ArrayList<RedeemRecode> dataList = new ArrayList<>();

    private RecyclerView recyclerView;
    /**
     * The count of records received since the last reset, sent as the start of the next page.
     */
    private int offset = 0;
    /**
     * Raised on every reset. Each request remembers the value it was sent with and ignores its
     * reply once the value has moved on.
     */
    private int requestGeneration = 0;
    /**
     * Set while a page request is on its way, so binding the last row again sends no second
     * request for the same offset.
     */
    private boolean isNextPageLoading;

    private EmptyDataView emptyView;

    public static RedeemRecodeContentFragment newInstance() {
        Bundle args = new Bundle();
        RedeemRecodeContentFragment fragment = new RedeemRecodeContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * onCreateView calls this, so the adapter exists before onResume uses it.
     */
    private void initUI(View parentView){
        recyclerView = (RecyclerView)parentView.findViewById(R.id.recyclerView);

        emptyView = (EmptyDataView) parentView.findViewById(R.id.emptyView);
        emptyView.setEmptyDesc(getString(R.string.redeem_not_have_exchange_history));

        adapter = new RedeemRecodeAdapter(getContext(), dataList) {
            @Override
            public void appendData() {
                // Skips the request when one is already pending, for example when the last row is
                // bound twice in a row.
                if (!isNextPageLoading)
                    getRedeemRecordListData();
            }
        };

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        ((LinearLayoutManager)layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        //設定佈局管理員
        recyclerView.setLayoutManager(layoutManager);
        //設定 Adapter 給予 RecyclerView
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.redeem_recode_content, container,false);

        initUI(layout);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting here means coming back from a detail page reloads from the start. Load-more in
        // the adapter is turned back on here as well, so scroll loading works again after a short
        // page.
        dataList.clear();
        offset = 0;
        requestGeneration++;
        // Null only if the view has not been built; the request below is sent regardless.
        if(adapter != null) {
            adapter.stopPartialLoading(true);
            adapter.notifyDataSetChanged();
        }
        getRedeemRecordListData();
    }

    private void getRedeemRecordListData() {
        final int generation = requestGeneration;
        isNextPageLoading = true;
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "redeemRecord/list", new APIParams().setRedeemRecordListParam(offset,API_MAX_COUNT)) {
            @Override
            public void onSuccess(APIResponse rsp) {
                // Example: a request is sent at generation 1, then the user leaves and comes back,
                // raising it to 2. The late reply is dropped so old records are not added on top
                // of the fresh list.
                if (generation != requestGeneration) return;
                // Without this key nothing is added, and offset and hasData keep their values.
                if (rsp.getJsonData().has("redeemRecordList")) {
                    JSONArray datas = rsp.getJsonData().optJSONArray("redeemRecordList");
                    int allDataSize = datas.length();
                    for (int i = 0; i < allDataSize; i++) {
                        try {
                            // Bad entries are logged and skipped, and the loop goes on with the
                            // rest.
                            if (datas.get(i) == null)
                                throw new JSONException("redeemRecordList/list is null");

                            if (datas.get(i) instanceof JSONObject) {
                                RedeemRecode data = new RedeemRecode((JSONObject) datas.get(i));
                                dataList.add(data);
                            } else {
                                throw new JSONException("redeemRecordList/is not a JSONObject , so it cannot be cast to JSONObject.");
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "redeemRecordList/parser error. exception = " + e.toString());
                            e.printStackTrace();
                        }
                    }
                    // A size of 0 is already below API_MAX_COUNT, so the first test adds no case.
                    if (allDataSize == 0 || allDataSize < API_MAX_COUNT) {
                        adapter.stopPartialLoading(false);
                    }
                    // When nothing has been loaded, the empty view is shown and the method returns
                    // before redrawing.
                    if (checkDataEmpty())
                        return;
                    adapter.notifyDataSetChanged();
                    // The next offset follows the number of records received, so skipped entries
                    // do not shift the next page start.
                    offset += allDataSize;
                }
            }

            @Override
            public void onError(APIResponse rsp) {
            }

            @Override
            public void onFinish(APIResponse rsp) {
                // A stale request leaves the flag alone, since a newer request set it and is still
                // pending.
                if (generation == requestGeneration) isNextPageLoading = false;
            }
        };
    }

    /**
     * Switches the visibility both ways and returns true only when the list has no records.
     */
    private boolean checkDataEmpty(){
        if(dataList.size()<=0){
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return true;
        }else{
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            return false;
        }
    }
}
