/*
 * Shows a curated content list: a header with a theme image, title and description above a grid of
 * video posters, filled from the contentRepo/list API for the crid passed to newInstance.
 * onCreateView binds the views, sets up the action bar and the grid, clears earlier posters and
 * requests the first page. The API callback parses the JSON into mVideoPosterList and posts a
 * message to mUIHandler, which builds the adapter for the first page and reports the inserted
 * range for each later page. Further pages are requested from the adapter's partial-loading
 * callback, starting at the current list size. Share results and API failures also reach the UI
 * through mUIHandler, which onDestroy clears and sets to null.
 */
package net.drarevex.fetvod.lightPackage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.object.WordCloudItem;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.tool.intent.DetailActivityIntent;
import net.drarevex.fetvod.tool.intent.LoginIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.FActionBar;
import net.drarevex.fetvod.ui.GridRecyclerViewWithAnimation;
import net.drarevex.fetvod.ui.RecyclerSpacesItemDecoration;
import net.drarevex.fetvod.ui.adapter.GridRecyclerViewAdapter;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.listener.OnRecycleViewAdapterEvent;
import net.drarevex.fetvod.ui.listener.OnShareButtonClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LightPackageListFragment extends Fragment {

    public static final String TAG = "LightPackageFragment";

    /**
     * Bundle keys for the data carried by handler messages; the share message reuses the
     * error-message key for its result text.
     */
    private static final String KEY_S_ERROR_MESSAGE = "KEY_S_ERROR_MESSAGE";
    private static final String KEY_B_IS_NEED_DIALOG = "KEY_B_IS_NEED_DIALOG";
    private GridLayoutManager mGridLayoutManager;
    private GridRecyclerViewAdapter mGridRecyclerViewAdapter;
    private int mSpanCount;
    private RecyclerView.OnScrollListener mRecyclerViewOnScrollListener;
    /**
     * Passed to the adapter's setPartiallyLoadingRule together with the total count from the
     * response.
     */
    private static final int API_REQUEST_PARTIALLY_RULE = 9;
    /**
     * Number of items asked for in every contentRepo/list request, for the first page and for each
     * later one.
     */
    private static final int API_REQUEST_PARTIALLY_COUNT = 24;
    public static final int TYPE_VERTICAL = 0;
    /**
     * Grid column count on regular devices; setGridContentView raises it to 5 on sw600 devices.
     */
    private static final int POSTER_ITEM_ROW_COUNT = 3;
    private String mHeaderTitle;
    private FActionBar mActionBar;
    private GridRecyclerViewWithAnimation contentView;
    private ArrayList<WordCloudItem> mWordCloudItemList;
    private LightPackageMainPosterLayout mInfoPosterView;
    private View mTopView;
    private View mBottomView;
    private TextView mDescriptionTextView;
    /**
     * Read from a dimension resource in setGridContentView; the visibility checks compare a view's
     * visible height against half of it.
     */
    private float mImageHeight;
    private String mTitle;
    private String mDescription;
    private String mCrid;
    private int mCount;
    private String mImageUrl;
    /**
     * The "count" value from the latest response, handed to the adapter each time updateAdapter
     * runs.
     */
    private int mApiRequestTotalCount;
    /**
     * Start index of the most recent request, used by updateAdapter to find the new range. For
     * example, with 24 posters loaded, a request from index 24 that adds 20 items gives
     * mUpdateCount = 44 - 24 = 20, so rows 24 to 43 are reported as inserted.
     */
    private int mUpdateStartPosition;
    private int mUpdateCount;
    private RelativeLayout mShareLayout;
    private ArrayList<VideoPoster> mVideoPosterList = new ArrayList<>();
    /**
     * Message codes for mUIHandler: content ready, API failure and share finished.
     */
    private static final int MSG_UPDATE_CURATE_CONTENT = 0;
    private static final int MSG_UI_UPDATE_API_REQUEST_FAILURE = -1;
    private static final int MSG_UPDATE_UI_SHARE_DONE = 3;

    @SuppressLint("HandlerLeak")
    private Handler mUIHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case MSG_UPDATE_CURATE_CONTENT:
                    updateAdapter();
                    break;
                case MSG_UI_UPDATE_API_REQUEST_FAILURE:
                    if (bundle != null) {
                        String errorMessage = bundle.getString(KEY_S_ERROR_MESSAGE);
                        // Failure dialog: confirming it calls the activity's onBackPressed,
                        // leaving this screen, because no content could be shown.
                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setPositiveButtonText(getString(R.string.friday_dialog_confirm)).setMessageText(errorMessage).setPageViewContentDesc(getContext().getString(R.string.alert_view)).setPositiveContentDesc(getContext().getString(R.string.confirmBtn)).setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                if (getActivity() != null) {
                                    getActivity().onBackPressed();
                                }
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog dialog) {

                            }

                            @Override
                            public void onDismiss() {

                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog dialog) {

                            }
                        }).show(getFragmentManager(), "FDialog");
                    }
                    break;
                // The need-dialog flag carries the share listener's isSuccess value, so the
                // message dialog appears only on success; the share layout is hidden in both
                // cases.
                case MSG_UPDATE_UI_SHARE_DONE:
                    if (bundle != null) {
                        final boolean isNeedDialog = bundle.getBoolean(KEY_B_IS_NEED_DIALOG);
                        String message = bundle.getString(KEY_S_ERROR_MESSAGE);
                        if (isNeedDialog) {
                            // Shown through the child fragment manager, whereas the failure and
                            // login dialogs use getFragmentManager.
                            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                    .setMessageText(message)
                                    .setPositiveButtonText(getString(R.string.alert_confirm))
                                    .setDialogEventListener(new FDialog.DialogEventListener() {
                                        @Override
                                        public void onPositiveButtonClick(FDialog dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onNegativeButtonClick(FDialog dialog) {

                                        }

                                        @Override
                                        public void onDismiss() {

                                        }

                                        @Override
                                        public void onMoreActionButtonClick(FDialog dialog) {

                                        }
                                    }).show(getChildFragmentManager(), "FDialog");
                        }
                        if (mShareLayout != null) {
                            mShareLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Returns true only when the view is on screen and its visible height is more than half of
     * mImageHeight; with mImageHeight at 300 px, more than 150 px must be visible.
     */
    private boolean isBottomViewVisible(View bottomView) {
        if (bottomView == null) {
            return false;
        }

        Rect rect = new Rect();
        if (bottomView.getGlobalVisibleRect(rect) && (rect.bottom - rect.top) > (mImageHeight / 2.0f)) {
            return true;
        }
        return false;
    }

    private boolean isTopViewVisible(View topView) {//判斷top的View最少有mImageHeight/2的高度可見才算true；若小於mImageHeight/2，return false。
        if (topView == null) {
            return false;
        }

        Rect rect = new Rect();
        if (topView.getGlobalVisibleRect(rect) && (rect.bottom - rect.top) > (mImageHeight / 2.0f)) {
            return true;
        }
        return false;
    }

    /**
     * Stores the title and crid as arguments under the same keys that onCreate and
     * onSaveInstanceState use.
     */
    public static LightPackageListFragment newInstance(String name, String crid) {
        LightPackageListFragment fragment = new LightPackageListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DetailPageTitleName", name);
        bundle.putString("crid", crid);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Header fields are overwritten from every page while posters are appended. Entries that are
     * not JSON objects are skipped. Any exception, such as a missing contentList, is logged and no
     * update message is sent, so the grid is not refreshed; posters added before the failure stay
     * in the list.
     */
    private void processResponseFromApi(JSONObject data) {

        try {
            if (null == mVideoPosterList) {
                mVideoPosterList = new ArrayList<>();
            }
            mTitle = data.optString("name");
            mDescription = data.optString("description");
            mImageUrl = data.optString("themeImageUrl");
            mApiRequestTotalCount = data.optInt("count");

            if (!data.has("contentList")) {
                throw new JSONException("Can't found Json Object key(contentList).");
            }

            JSONArray jsonArray = data.getJSONArray("contentList");
            int length = jsonArray.length();

            // Parse poster data
            for (int itemIndex = 0; itemIndex < length; itemIndex++) {

                if (jsonArray.get(itemIndex) == null ||
                        !(jsonArray.get(itemIndex) instanceof JSONObject)) {
                    continue;
                }

                JSONObject object = (JSONObject) jsonArray.get(itemIndex);
                VideoPoster po = new VideoPoster(object);
                mVideoPosterList.add(po);
            }

            // The handler is null after onDestroy, so a late response ends here without posting to
            // a destroyed fragment.
            if (mUIHandler == null) {
                throw new JSONException("UI Handler is null.");
            }
            mUIHandler.sendEmptyMessage(MSG_UPDATE_CURATE_CONTENT);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "process API(topicEvent/get) response occur a exception. " +
                    "Exception  = " + ex.toString());
        }

    }
    //用crid去跟API要資料
    private void queryContentFromApi(final int startIndex, final int requestCount) {
        // Recorded before the request so updateAdapter can compute which rows this page inserted.
        this.mUpdateStartPosition = startIndex;
        // The request takes the crid, start index and count; its outcome arrives through the
        // onError and onSuccess overrides below.
        new APIManager(getContext(),
                APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                "contentRepo/list", new APIParams()
                .setContentRepoListParams(mCrid,  startIndex, requestCount)) {
            @Override
            public void onError(APIResponse data) {
                Log.e(TAG, "API(contentRepo/list)Response failure : " + data.getMessage());
                // Errors reported by APIManager are shown to the user through the failure dialog.
                sendMessageApiFailure(data.getMessage());
            }

            @Override
            public void onSuccess(APIResponse data) {

                try {
                    // A null response or missing JSON body is only logged; unlike onError, no
                    // dialog appears.
                    if (data == null) {
                        throw new JSONException("Response is null.");
                    }
                    JSONObject jsonObject = data.getJsonData();
                    if (jsonObject == null) {
                        throw new JSONException("Json Object is null.");
                    }
                    processResponseFromApi(jsonObject);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    Log.e(TAG, "process API(contentRepo/list) response occur a exception. " +
                            "Exception  = " + ex.toString());
                }
            }

            @Override
            public void onFinish(APIResponse data) {
            }
        };
    }



    /**
     * Returns without doing anything once the handler is cleared; a null or empty message is
     * replaced with the generic network retry text.
     */
    private void sendMessageApiFailure(String message) {
        if (mUIHandler == null) {
            return;
        }
        Message uiMessage = new Message();
        uiMessage.what = MSG_UI_UPDATE_API_REQUEST_FAILURE;
        Bundle bundle = new Bundle();
        if (message == null || message.length() <= 0) {
            message = getString(R.string.tv_login_network_error_retry);
        }
        bundle.putString(KEY_S_ERROR_MESSAGE, message);
        uiMessage.setData(bundle);
        mUIHandler.sendMessage(uiMessage);
    }

    /**
     * The title is set but its view is hidden, so the bar shows no title text; the back icon
     * leaves the screen through the activity.
     */
    private void setActionBar(final String title) {
        //set action bar
        mActionBar.setType(FActionBar.UI_TYPE_CURATE);
        mActionBar.setTitle(title);
        if (null != mActionBar.getTitleView()) {
            mActionBar.getTitleView().setVisibility(View.GONE);
        }
        mActionBar.addCastButton(1);
        mActionBar.getBackIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        mActionBar.getShareIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener is built on each click, and setShareContent below reads mTitle
                // and mDescription at that moment, which after the first response hold the values
                // from the API.
                OnShareButtonClickListener listener = new OnShareButtonClickListener(getContext(), 26, mCrid, false) {
                    @Override
                    public void OnFinished(boolean isSuccess, String message) {
                        // The result is forwarded to mUIHandler only while the fragment is alive;
                        // isSuccess becomes the need-dialog flag.
                        if (mUIHandler != null) {
                            Message msg = new Message();
                            msg.what = MSG_UPDATE_UI_SHARE_DONE;
                            Bundle bundle = new Bundle();
                            bundle.putString(KEY_S_ERROR_MESSAGE, message);
                            bundle.putBoolean(KEY_B_IS_NEED_DIALOG, isSuccess);
                            msg.setData(bundle);
                            mUIHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void OnNeedLoginEvent() {
                        showRemindingDialog();
                    }
                };
                listener.setShareContent(mTitle, mDescription);
                listener.onClick(v);
            }
        });


    }

    /**
     * Uses 3 columns on regular devices and 5 on sw600 devices, stored in mSpanCount so
     * updateItemView can reason in rows.
     */
    private void setGridContentView() {
        mSpanCount = POSTER_ITEM_ROW_COUNT;
        if (Utils.isDeviceSW600(getContext())) {
            mSpanCount = 5;
        }

       //fragment 拿activity
        mGridLayoutManager = new GridLayoutManager(getActivity(), mSpanCount);

        contentView.setLayoutManager(mGridLayoutManager);

        RecyclerSpacesItemDecoration mItemDecoration = new RecyclerSpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.category_item_vertical_poster_spacing), true);
        this.contentView.addItemDecoration(mItemDecoration);
        // A position whose list element is a VideoPoster takes one column; any other element would
        // span the full row of 5 or 3 columns.
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mVideoPosterList.get(position) instanceof VideoPoster) {
                    return 1;
                }

                if (Utils.isDeviceSW600(getContext())) {
                    return 5;
                }

                return 3;
            }
        });

        mRecyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //判斷列表的滾動情況，監聽到帶滾動停止之後，我們開始去updateItemView
                super.onScrollStateChanged(recyclerView, newState);
                // Visibility is rechecked only when scrolling stops, not on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    detectRecycleViewItemVisible();
                }
            }

        };
        this.contentView.addOnScrollListener(mRecyclerViewOnScrollListener);
        // Must be set before any visibility check, since both isTopViewVisible and
        // isBottomViewVisible compare against half of it.
        mImageHeight = getResources().getDimension(R.dimen.horizontal_row_vertical_poster_height);
    }

    /**
     * Asks the user to log in. Choosing login starts LoginIntent through the activity with
     * AppConstant.REQUEST_LOGIN, so the result goes to the activity, not this fragment. Nothing is
     * shown if the fragment is detached.
     */
    private void showRemindingDialog() {

        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        final Context context = getContext();
        if (null == context) {
            return;
        }
        if (null == activity) {
            return;
        }
        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                .setMessageText(getString(R.string.click_reminding_login)).setPositiveButtonText(getString(R.string.login_or_register)).
                setNegativeButtonText(getString(R.string.friday_dialog_cancel)).setDialogEventListener(new
                FDialog.DialogEventListener() {
            @Override
            public void onPositiveButtonClick(FDialog dialog) {
                dialog.dismiss();
                LoginIntent intent = new LoginIntent(activity, LoginIntent.TARGET_MENU);
                activity.startActivityForResult(intent, AppConstant.REQUEST_LOGIN);
            }

            @Override
            public void onNegativeButtonClick(FDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onMoreActionButtonClick(FDialog dialog) {

            }
        }).show(getFragmentManager(), "FDialog");

    }

    /**
     * With no adapter (first page after a new view), it fills the header and builds the adapter
     * over the same mVideoPosterList instance, so later appends are visible to the adapter and
     * only need notifyItemRangeInserted. This relies on onCreateView resetting the adapter to
     * null.
     */
    private void updateAdapter() {
        if (mGridRecyclerViewAdapter == null) {
            mInfoPosterView.setPoster(mImageUrl);
            mInfoPosterView.setTitle(mTitle);
            mDescriptionTextView.setText(mDescription);
            mGridRecyclerViewAdapter = new GridRecyclerViewAdapter(getActivity(), 0, mVideoPosterList);

            mGridRecyclerViewAdapter.setOnPosterItemClickListener(new OnRecycleViewAdapterEvent() {
                @Override
                public void onPartiallyLoading() {
                    // The next page starts at the current list size: with 24 posters loaded it
                    // asks for items 24 to 47.
                    LightPackageListFragment.this.queryContentFromApi(mVideoPosterList.size(), API_REQUEST_PARTIALLY_COUNT);
                }

                @Override
                public void onPosterItemClick(View view, int position, VideoPoster data) {
                    DetailActivityIntent intent = new DetailActivityIntent(data.getChineseName(), data.getContentId(), data.getContentType());
                    intent.go(getContext());
                }

                @Override
                public void onReviewItemClick(View view, int position) {

                }
            });
            // Reads the span count back from the layout manager so the top margin is applied to
            // exactly the first row.
            int spanCount = ((GridLayoutManager) contentView.getLayoutManager()).getSpanCount();
            mGridRecyclerViewAdapter.setFirstRowTopMargin(spanCount, getResources().getDimensionPixelSize(R.dimen.more_list_marginTop));
            contentView.setAdapter(mGridRecyclerViewAdapter);
        } else {
            int totallength = mVideoPosterList.size();
            mUpdateCount = totallength - mUpdateStartPosition;
            mGridRecyclerViewAdapter.notifyItemRangeInserted(mUpdateStartPosition, mUpdateCount);
        }
        // Applied again after every page so the adapter sees the latest total count.
        mGridRecyclerViewAdapter.setPartiallyLoadingRule(mApiRequestTotalCount, API_REQUEST_PARTIALLY_RULE);
        // The visibility check runs 500 ms later so the grid has laid out the new items before
        // positions are read.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                detectRecycleViewItemVisible();
            }
        }, 500);
    }

    //開始detect item位置
    public void detectRecycleViewItemVisible() {

        // Guards calls made before onCreateView has bound the grid.
        if (contentView == null) {
            return;
        }

        updateItemView();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops any messages still queued on the handler before the fragment sets up its state.
        if (mUIHandler != null) {
            mUIHandler.removeCallbacksAndMessages(null);
        }
        // Reads crid and title from the arguments on first creation and from saved state on
        // recreation; onSaveInstanceState writes both with the same keys.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                Bundle bundle = getArguments();
                mCrid = bundle.getString("crid");
                mTitle = bundle.getString("DetailPageTitleName");
            }
        } else {
            mCrid = savedInstanceState.getString("crid");
            mTitle = savedInstanceState.getString("DetailPageTitleName");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {


        // Header views and the grid are bound here; setActionBar and setGridContentView below
        // depend on them being non-null.
        View view = inflater.inflate(R.layout.detail_light_package_list_layout, container, false);
        mInfoPosterView = (LightPackageMainPosterLayout) view.findViewById(R.id.infoPosterView);//圖片
        mActionBar = (FActionBar) view.findViewById(R.id.actionBar);//header
        mDescriptionTextView = (TextView) view.findViewById(R.id.txtDescription);//description
        mShareLayout = (RelativeLayout) view.findViewById(R.id.shareLayout);
        contentView = (GridRecyclerViewWithAnimation) view.findViewById(R.id.gridContentView);//底部poster

        setActionBar(mTitle);
        setGridContentView();
        // A view made again (back from a back stack) builds its grid and header anew from the
        // first page, so the earlier view's adapter and posters are dropped.
        mGridRecyclerViewAdapter = null;
        mVideoPosterList.clear();
        queryContentFromApi(0, API_REQUEST_PARTIALLY_COUNT);
        return view;
    }

    //此時已經進入活動狀態，已經建立view
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are removed and the handler set to null, so later API or share
        // callbacks skip posting.
        if (mUIHandler != null) {
            mUIHandler.removeCallbacksAndMessages(null);
        }
        mUIHandler = null;

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the current title, which may already be the name returned by the API rather than
        // the one passed to newInstance.
        outState.putString("crid", mCrid);
        outState.putString("DetailPageTitleName", mTitle);
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Works out the views just above and just below the completely visible range of grid items,
     * using mSpanCount to step by whole rows.
     */
    public void updateItemView() {
        //為了去detect畫面上的位置，我們才要用updateitemview，去找到top 和bottom 那個東西
        if (mGridLayoutManager == null) {
            return;
        }

        if (contentView == null) {
            return;
        }

        int firstCompletelyVisibleItemPosition = mGridLayoutManager.findFirstCompletelyVisibleItemPosition();
        int lastCompletelyVisibleItemPosition = mGridLayoutManager.findLastCompletelyVisibleItemPosition();
        View topView = null;

        View bottomView = null;

        // Either position is RecyclerView.NO_POSITION when no item is completely visible, so there
        // is nothing to measure.
        if (lastCompletelyVisibleItemPosition < 0 || firstCompletelyVisibleItemPosition < 0) {
            return;
        }

        contentView.getChildAdapterPosition(mTopView);



        // Looks one row above the first completely visible item; with 3 columns and first item 7
        // it checks position 4, falling back to position 7 when that view is not laid out.
        if ((firstCompletelyVisibleItemPosition - mSpanCount) >= 0) {
            topView = mGridLayoutManager.findViewByPosition(firstCompletelyVisibleItemPosition - mSpanCount);
            if (topView == null) {
                topView = mGridLayoutManager.findViewByPosition(firstCompletelyVisibleItemPosition);
                isTopViewVisible(topView);
            }
        } else {
            topView = mGridLayoutManager.findViewByPosition(firstCompletelyVisibleItemPosition);
        }
        mTopView = topView;



        // When the last completely visible item does not end a row, that item itself is recorded.
        // With 3 columns, last item 7 gives 8 % 3 = 2, so position 7 is kept; last item 8 gives 9
        // % 3 = 0, so the next row is searched.
        if ((lastCompletelyVisibleItemPosition + 1) % mSpanCount != 0) {

            
            mBottomView = mGridLayoutManager.findViewByPosition(lastCompletelyVisibleItemPosition);
        } else {

            boolean isFound = false;
            // The loop stops at the first position without a view, so isFound ends true only if
            // position last + 1 has a laid-out view.
            for (int i = lastCompletelyVisibleItemPosition + 1; i <= (lastCompletelyVisibleItemPosition + mSpanCount); i++) {
                View view = mGridLayoutManager.findViewByPosition(i);
                if (view != null) {
                    isFound = true;
                } else {
                    break;
                }
            }
            if (isFound) {
                bottomView = mGridLayoutManager.findViewByPosition(lastCompletelyVisibleItemPosition + 1);
                isBottomViewVisible(bottomView);
            }
        }

    }
}
