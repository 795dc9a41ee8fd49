/*
 * Shows EST content as a paged poster grid that loads more items as the user scrolls.
 * onViewCreated sets a 3- or 5-column grid and requests the first 20 items at offset 0. Each
 * successful response is appended to contentList, which updates offset, firstItemIndex, totalCount
 * and hasMoreData. It then posts a message to messageHandler, which either refreshes the grid or
 * shows the empty view. The adapter is built on the first refresh and later calls
 * onPartiallyLoading to ask for the next page of the same size while hasMoreData is true. Tapping
 * a poster opens its detail page.
 */
package net.drarevex.fetvod.member.est.list;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.est.detail.ESTDetailPageActivity;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.EmptyDataView;
import net.drarevex.fetvod.ui.RecyclerSpacesItemDecoration;
import net.drarevex.fetvod.ui.adapter.GridRecyclerViewAdapter;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.listener.OnRecycleViewAdapterEvent;

import org.json.JSONArray;
import org.json.JSONObject;

public class ESTListFragment extends Fragment{
    /**
     * Message codes that messageHandler maps to updateRecyclerView and setNoDataView.
     */
    private static final int MSG_UPDATE_CONTENT_VIEW    = 1;
    private static final int MSG_INIT_EMPTY_VIEW        = 2;

    /**
     * Page size used for both the first request and each later page.
     */
    private static final int API_REQUEST_LENGTH         = 20;
    /**
     * Passed to the adapter together with totalCount as its paging trigger setting.
     */
    private static final int API_PARTIAL_RULE           = 9;

    // View
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private EmptyDataView noDataView;

    // Adapter
    private GridRecyclerViewAdapter adapter;
    /**
     * Default column count. onViewCreated resets it, and it also tells the adapter how many items
     * form the first row.
     */
    private int span_count = 3;

    // Data
    private int offset = 0;
    /**
     * Index in contentList where the most recently added batch starts. It stays -1 until the first
     * non-empty page arrives.
     */
    private int firstItemIndex = -1;

    /**
     * Total item count reported by the server in "count". It stays -1 until a response arrives.
     */
    private int totalCount = -1;
    private boolean hasMoreData = true;
    /**
     * All posters loaded so far. The same list object is given to the adapter when it is created.
     */
    private ArrayList<VideoPoster> contentList = new ArrayList<>();

    /**
     * 取得ESTListFragment Instance
     * @return
     */
    public static ESTListFragment newInstance(){
        // An empty argument bundle; the fragment reads no arguments.
        Bundle args = new Bundle();
        ESTListFragment mFragment = new ESTListFragment();
        mFragment.setArguments(args);
        return mFragment;
    }
    // Message Handler
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_UPDATE_CONTENT_VIEW:
                    updateRecyclerView();
                    break;
                case MSG_INIT_EMPTY_VIEW:
                    setNoDataView();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 呼叫EST內容列表API
     */
    private void requestESTContentAPI(int length){
        // Hidden again in onFinish.
        progressBar.setVisibility(View.VISIBLE);
        // Requests the next page starting at the current offset. The callbacks below handle the
        // result.
        new APIManager(getContext(),
                APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                "estcontent/list",
                new APIParams().setESTContentListParams(
                        1,
                        offset,
                        length)
        ) {
            @Override
            public void onError(final APIResponse response) {
                // Shows the server message in a one-button dialog. Confirming it dismisses the
                // dialog and closes the screen through the activity's back handling, if the
                // fragment is still attached.
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                        .setMessageText(response.getMessage())
                        .setPositiveButtonText(getString(R.string.alert_confirm))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(FDialog dialog) {
                        dialog.dismiss();
                        if(getActivity() != null){getActivity().onBackPressed();}
                    }
                    @Override
                    public void onNegativeButtonClick(FDialog dialog) {}
                    @Override
                    public void onMoreActionButtonClick(FDialog dialog) {}
                    @Override
                    public void onDismiss() {}
                }).show(getFragmentManager(), "FDialog");
            }

            @Override
            public void onSuccess(APIResponse response) {
                JSONObject responseJson = response.getJsonData();
                // A missing "count" is treated as 0 and goes to the else branch below.
                totalCount = responseJson.optInt("count", 0);

                if(totalCount > 0){
                    // If count is positive but this key is absent, no message is sent and the
                    // screen keeps its current state.
                    if(responseJson.has("estContentList")){
                        JSONArray responseArray = responseJson.optJSONArray("estContentList");
                        for (int i = 0; i < responseArray.length(); i++) {
                            VideoPoster videoPoster = new VideoPoster(responseArray.optJSONObject(i));
                            contentList.add(videoPoster);
                        }
                        // For example, count 45 with 40 loaded gives true; after a third page
                        // brings it to 45, it gives false.
                        hasMoreData = totalCount > contentList.size();

                        // A positive count with nothing loaded yet shows the empty view instead of
                        // an empty grid.
                        if(contentList.size() == 0){
                            if(messageHandler != null){messageHandler.sendEmptyMessage(MSG_INIT_EMPTY_VIEW);}
                        }else{
                            // Must run before offset is overwritten. For example, a second full
                            // page moves firstItemIndex from 0 to 20 and offset from 20 to 40.
                            // Setting offset to the list size keeps the next request correct even
                            // when a page comes back short.
                            firstItemIndex  = offset;
                            offset          = contentList.size();

                            if(messageHandler != null){
                                messageHandler.sendEmptyMessage(MSG_UPDATE_CONTENT_VIEW);
                            }
                        }
                    }
                }else{
                    // A zero count shows the empty view only when nothing was loaded before.
                    // Posters that are already shown stay visible.
                    if(contentList.size() == 0) {
                        if(messageHandler != null){messageHandler.sendEmptyMessage(MSG_INIT_EMPTY_VIEW);}
                    }
                }
            }

            @Override
            public void onFinish(APIResponse response) {
                progressBar.setVisibility(View.GONE);
            }
        };
    }

    /**
     * 設定NoDataView
     */
    private void setNoDataView(){
        // Hides the grid so only the empty message is visible.
        recyclerView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        noDataView.setEmptyDesc(getString(R.string.est_list_no_data));
    }
    /**
     * 回調新的data
     */
    private void updateRecyclerView() {
        // The adapter, its listener and the item decoration are set up only once, on the first
        // update. Later updates only send change notifications, so the decoration is never added
        // twice.
        if(adapter == null){
            adapter = new GridRecyclerViewAdapter(getContext(), 0, contentList);        // Add data
            adapter.setContentDescType(3);                                              // 設定下半內文資訊
            adapter.setFirstRowTopMargin(span_count, Utils.dpToPx(getContext(), 22));   // 設置第一列相片與一般行高不同
            // Receives the totalCount known at the first load. Later responses do not pass a new
            // value to the adapter.
            adapter.setPartiallyLoadingRule(totalCount, API_PARTIAL_RULE);              // 分頁讀取API條件設定 (第幾筆開始)
            adapter.setOnPosterItemClickListener(new OnRecycleViewAdapterEvent() {      // 設定點擊及分頁讀取事件
                @Override
                public void onPartiallyLoading() {
                    // 刷新RecyclerView (分頁讀取)
                    if(hasMoreData){
                        requestESTContentAPI(API_REQUEST_LENGTH);
                    }
                }

                @Override
                public void onPosterItemClick(View v, int viewType, VideoPoster dataSet) {
                    // The poster's type and id are all the detail page needs to build its intent.
                    int contentId       = dataSet.getContentId();
                    int contentType     = dataSet.getContentType();
                    Intent intent       = ESTDetailPageActivity.buildIntent(getContext(), contentType, contentId);

                    // Starts the detail page only while the fragment is attached to an activity.
                    if(getActivity() != null){
                        getActivity().startActivity(intent);
                    }
                }

                @Override
                public void onReviewItemClick(View v, int viewType) {}
            });

            recyclerView.setAdapter(adapter);
            RecyclerSpacesItemDecoration decoration = new RecyclerSpacesItemDecoration(Utils.dpToPx(getContext(), 3), true);
            recyclerView.addItemDecoration(decoration);

        }
        // 0 means the first page, so everything is refreshed. Otherwise only the new tail is
        // notified, e.g. firstItemIndex 20 with 40 items gives notifyItemRangeInserted(20, 20).
        if(firstItemIndex == 0){
            adapter.notifyDataSetChanged();
        }else{
            adapter.notifyItemRangeInserted(firstItemIndex, contentList.size() - firstItemIndex);
        }
    }

    // 初始化View
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.member_est_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The views must be found before the first request, because requestESTContentAPI uses
        // progressBar right away.
        super.onViewCreated(view, savedInstanceState);
        // 初始化ContentRecyclerView
        recyclerView = view.findViewById(R.id.grid_content_view);
        // 判定手機尺寸, 決定顯示3列或5列
        if(Utils.isDeviceSW600(getContext())){
            // A device with a smallest width of 600dp or more gets five columns.
            span_count = 5;
        }else{
            span_count = 3;
        }
        // The column count is fixed once the view is created.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), span_count);
        // 第一次載入設定LayoutManager, 尺寸不會變動
        recyclerView.setLayoutManager(layoutManager);
        // 初始化NoDataView
        noDataView = view.findViewById(R.id.no_data_view);
        // 初始化loadingBar
        progressBar = view.findViewById(R.id.progress_bar);
        // 首次讀取
        requestESTContentAPI(API_REQUEST_LENGTH);
    }
}
