/*
 * Shows a single-column list of reviews for one category menu, fetched page by page from the
 * categoryMenu/review endpoint. onCreate takes the title and menu id from saved state or intent
 * extras, builds the action bar and grid, and asks for the first 24 items. Each response is parsed
 * on a background thread into a fresh list, which is posted to mUIHandler; there, on the main
 * thread, it is appended to mReviewItemList and the adapter is created or told which range was
 * inserted. Further pages are requested when the adapter reports partial loading, starting at the
 * current list size. Failures travel through the same handler and show a dialog whose confirm
 * button leaves the screen.
 */
package net.drarevex.fetvod.moreList;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.ReviewItem;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.tool.intent.ReviewActivityIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.FActionBar;
import net.drarevex.fetvod.ui.GridRecyclerViewWithAnimation;
import net.drarevex.fetvod.ui.RecyclerSpacesItemDecoration;
import net.drarevex.fetvod.ui.adapter.GridMovieReviewViewAdapter;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.listener.OnRecycleViewAdapterEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewMoreListActivity extends BaseActivity {

    public static final String TAG = "MoreListActivity";

    /**
     * Message codes for mUIHandler: 0 appends a parsed page, -1 shows the error dialog.
     */
    private static final int MSG_UI_CONTENT_UPDATE = 0;
    private static final int MSG_UI_UPDATE_API_REQUEST_FAILURE = -1;

    /**
     * Page sizes: both the first request and each later request ask for 24 items.
     */
    private static final int API_REQUEST_PARTIALLY_COUNT = 24;
    private static final int API_REQUEST_FIRST_COUNT = 24;
    /**
     * Passed with the server's total count to the adapter's partial-loading rule on every adapter
     * update.
     */
    private static final int API_REQUEST_PARTIALLY_RULE = 9;

    public static final int DEFAULT_CONTENT_ID = -1;

    private static final String KEY_S_ERROR_MESSAGE = "KEY_S_ERROR_MESSAGE";
    public static final String KEY_MORE_LIST_TITLE = "KEY_MORE_LIST_TITLE";
    public static final String KEY_MORE_LIST_ITEM_MENU_ID = "KEY_MORE_LIST_ITEM_MENU_ID";

    /**
     * Total reported by the server in the response's "count" field, or 0 when the field is absent
     * because optInt is used.
     */
    private int mApiRequestTotalCount;
    private GridRecyclerViewWithAnimation contentView;
    private GridMovieReviewViewAdapter mMovieReviewAdapter;
    private GridLayoutManager mGridLayoutManager;

    private ArrayList<ReviewItem> mReviewItemList;

    private String mTitle;
    private int mMenuId;
    private int mSpanCount;
    private FActionBar mActionBar;
    /**
     * List index where the most recent request started; updateAdapter uses it to compute the
     * inserted range.
     */
    private int mUpdateStartPosition;
    private int mUpdateCount;

    @SuppressLint("HandlerLeak")
    private Handler mUIHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();

            switch (msg.what){

                case MSG_UI_CONTENT_UPDATE:
                    // Appends rather than replaces, so later pages land after the earlier ones in
                    // the same list the adapter reads.
                    mReviewItemList.addAll((ArrayList<ReviewItem>) msg.obj);
                    refreshAdapter(ReviewMoreListActivity.this);
                    break;

                case MSG_UI_UPDATE_API_REQUEST_FAILURE:
                    // Only messages built by sendMessageApiFailure carry a bundle, so a failure
                    // message without one shows nothing.
                    if(bundle != null){
                        String errorMsg = bundle.getString(KEY_S_ERROR_MESSAGE);

                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                .setMessageText(errorMsg)
                                .setPageViewContentDesc(getString(R.string.alert_view))
                                .setPositiveContentDesc(getString(R.string.confirmBtn))
                                .setDialogEventListener(new FDialog.DialogEventListener() {

                                    @Override
                                    public void onDismiss() {

                                    }

                                    @Override
                                    public void onPositiveButtonClick(FDialog dialog) {
                                        // Confirming the error leaves the screen with the back
                                        // animation, since a list with a failed load has nothing
                                        // to show.
                                        onBackPressed();
                                    }

                                    @Override
                                    public void onNegativeButtonClick(FDialog dialog) {

                                    }

                                    @Override
                                    public void onMoreActionButtonClick(FDialog dialog) {

                                    }

                                }).show(getSupportFragmentManager(), "FDialog");
                    }
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides out to the right, the reverse of the entry animation set in onCreate.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morelist_movie_review);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        mActionBar = (FActionBar) findViewById(R.id.actionBar);

        // Drops any queued page or error messages before a new load begins.
        if(mUIHandler != null){
            mUIHandler.removeCallbacksAndMessages(null);
        }

        // After recreation, title and menu id come from saved state; the item list is not saved,
        // so it is fetched again from position 0.
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getString(KEY_MORE_LIST_TITLE);
            mMenuId = savedInstanceState.getInt(KEY_MORE_LIST_ITEM_MENU_ID);

            if(getSupportFragmentManager() != null){

                // Dismisses any error dialog the fragment manager brought back, so the recreated
                // screen starts without a stale alert.
                FDialog fDialog = ((FDialog) getSupportFragmentManager().findFragmentByTag("FDialog"));
                if(fDialog != null){
                    fDialog.dismiss();
                }
            }

        }else{

            Intent intent = getIntent();
            if(intent != null){
                Bundle bundle = intent.getExtras();
                if(bundle != null){
                    mTitle = bundle.getString(KEY_MORE_LIST_TITLE);
                    mMenuId = bundle.getInt(KEY_MORE_LIST_ITEM_MENU_ID);
                }
            }
        }

        contentView = (GridRecyclerViewWithAnimation) findViewById(R.id.gridContentView);

        Utils.getScreenDefaultSize(this);

        // Starts each creation with an empty list so page offsets begin at 0.
        if(mReviewItemList == null){
            mReviewItemList = new ArrayList<>();
        }else{
            mReviewItemList.clear();
        }

        setActionBar(mTitle);
        setGridContentView();
        // First page: start 0, 24 items, not lazy, so an empty result is treated as a failure.
        requestCategoryMenuReview(mMenuId, 0, API_REQUEST_FIRST_COUNT, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mUIHandler != null){
            mUIHandler.removeCallbacksAndMessages(null);
        }
        // Nulling the handler lets worker threads that finish after destruction find no handler
        // and stop without touching the UI.
        mUIHandler = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_MORE_LIST_TITLE, mTitle);
        outState.putInt(KEY_MORE_LIST_ITEM_MENU_ID, mMenuId);
    }

    /**
     * mUpdateStartPosition is recorded when the request is made, not when it answers;
     * updateAdapter later measures the inserted range from it. The APIManager instance is not
     * kept, and its callbacks below handle the result.
     */
    private void requestCategoryMenuReview(final int menuId, final int startPosition, final int count, final boolean isLazyingContent) {

        mUpdateStartPosition = startPosition;

        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                "categoryMenu/review",
                new APIParams().setCategoryMenuReviewParams(menuId, startPosition, count)){

            @Override
            public void onSuccess(APIResponse apiResponse) {

                try{
                    if(apiResponse == null){
                        throw new JSONException("Response is null.");
                    }

                    JSONObject jRoot = apiResponse.getJsonData();

                    if (jRoot == null) {
                        throw new Exception("Json Object is null.");
                    }

                    // Checked here so a response without reviewList fails before a worker thread
                    // is started.
                    if(!jRoot.has("reviewList")){
                        throw new JSONException("Can't found Json Object key(reviewList).");
                    }

                    processCategoryMenuReviewApiResponse(jRoot, isLazyingContent);

                }catch(Exception e){
                    Log.e(TAG, "process API(categoryMenu/review) response occur a exception. " +
                            "Exception  = " + e.toString());

                    // Only the first page reports errors to the user; a failed later page is just
                    // logged, and the list stays as it was.
                    if (startPosition == 0) {
                        notifyApiFailure(ReviewMoreListActivity.this,
                                apiResponse != null ? apiResponse.getMessage() : "Request server failure.");
                    }
                }
            }

            @Override
            public void onError(APIResponse apiResponse) {
                Log.e(TAG, "process API(categoryMenu/review) response occur a exception. " +
                        "Exception  = " + (apiResponse != null ? (apiResponse.getMessage()) : ""));

                // Same rule as onSuccess: errors on pages after the first are only logged.
                if (startPosition == 0) {
                    if (apiResponse != null) {
                        notifyApiFailure(ReviewMoreListActivity.this, apiResponse.getMessage());
                    }else{
                        notifyApiFailure(ReviewMoreListActivity.this, "Request server failure.");
                    }
                }
            }

            @Override
            public void onFinish(APIResponse apiResponse) {

            }
        };
    }

    /**
     * Parses on a worker thread into a new list, then hands it to the UI thread through
     * MSG_UI_CONTENT_UPDATE, which appends it to mReviewItemList. Any JSONException reports a failure, whatever the page,
     * including a null handler after onDestroy.
     */
    public void processCategoryMenuReviewApiResponse(@NonNull final JSONObject jRoot
            , final boolean isLazyingContent) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    // Restores a list if it was set to null, so the later append in the handler
                    // has a target.
                    if(getReviewItemList(ReviewMoreListActivity.this) == null){
                        setReviewItemList(ReviewMoreListActivity.this, new ArrayList<ReviewItem>());
                    }

                    // Stored from this thread before the page message is sent, so updateAdapter
                    // sees the new total when it runs.
                    setApiRequestTotalCount(ReviewMoreListActivity.this, jRoot.optInt("count"));

                    JSONArray jReviewList = jRoot.getJSONArray("reviewList");
                    ArrayList<ReviewItem> newItems = new ArrayList<>();

                    int dataLength = jReviewList.length();

                    // A lazy page may be empty and still posts an empty list; the handler then
                    // inserts zero items. An empty first page becomes an error dialog.
                    if (dataLength == 0 && !isLazyingContent) {
                        throw new JSONException("Response data length is zero.");
                    }

                    for (int i = 0; i < dataLength; i++) {

                        // Entries that are not JSON objects are skipped, so a page can yield fewer
                        // items than dataLength.
                        if (jReviewList.get(i) == null || !(jReviewList.get(i) instanceof JSONObject)) {
                            continue;
                        }

                        JSONObject jItem = (JSONObject) jReviewList.get(i);

                        ReviewItem item = new ReviewItem(jItem);

                       newItems.add(item);
                    }

                    Handler uiHandler = getUIHandler(ReviewMoreListActivity.this);
                    if(uiHandler == null){
                        throw new JSONException("UI Handler is null.");
                    }

                    // The new items go to the main thread as the message object, where they are
                    // appended; this thread never changes mReviewItemList itself.
                    uiHandler.sendMessage(uiHandler.obtainMessage(MSG_UI_CONTENT_UPDATE, newItems));

                } catch (JSONException e) {
                    notifyApiFailure(ReviewMoreListActivity.this, e.getMessage());

                    Log.e(TAG, "process API(categoryMenu/review) response occur a exception. " +
                            "Exception  = " + e.toString());
                }
            }
        }).start();
    }

    /**
     * Does nothing once onDestroy has cleared the handler.
     */
    private void sendMessageApiFailure(final String errorMsg) {

        Handler uiHandler = mUIHandler;
        if(uiHandler == null){
            return;
        }

        Message errorMsgUpdate = new Message();
        errorMsgUpdate.what = MSG_UI_UPDATE_API_REQUEST_FAILURE;
        Bundle bundle = new Bundle();
        // The bundle carries the network-error retry string resource, so the dialog shows that
        // text rather than the errorMsg argument.
        bundle.putString(KEY_S_ERROR_MESSAGE, getString(R.string.tv_login_network_error_retry));
        errorMsgUpdate.setData(bundle);

        uiHandler.sendMessage(errorMsgUpdate);
    }

    private void setActionBar(String title) {
        mActionBar.setType(FActionBar.UI_TYPE_MORE_LIST);
        mActionBar.setTitle(title);
        mActionBar.addCastButton(0);
        // The back icon goes through onBackPressed so it uses the same exit animation as the
        // system back key.
        mActionBar.getBackIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setGridContentView() {

        final RecyclerSpacesItemDecoration spacesItemDecoration = new RecyclerSpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.category_item_horizontal_poster_spacing), true);

        // One column, so every review fills a full row; setFirstRowTopMargin later receives this
        // span count.
        mSpanCount = 1;
        mGridLayoutManager = new GridLayoutManager(ReviewMoreListActivity.this, mSpanCount);
        contentView.setLayoutManager(mGridLayoutManager);
        contentView.addItemDecoration(spacesItemDecoration);
    }

    private void updateAdapter() {

        // The first page creates the adapter over mReviewItemList and attaches it; each later page
        // only notifies the insertion.
        if (mMovieReviewAdapter == null) {
            mMovieReviewAdapter = new GridMovieReviewViewAdapter(this,
                    mReviewItemList,
                    getResources().getDimensionPixelSize(R.dimen.more_list_marginTop));

            mMovieReviewAdapter.setOnReviewItemClickListener(new OnRecycleViewAdapterEvent() {

                @Override
                public void onPartiallyLoading() {
                    // Further pages are fetched only when AppConfiguration.isCdn() is false. Each
                    // starts at the current list size; for example, after one full page the next
                    // request asks for items 24 to 47.
                    if(!AppConfiguration.isCdn()){

                        reloadCategoryMenuReview(ReviewMoreListActivity.this,
                                getMenuId(ReviewMoreListActivity.this),
                                getReviewItemList(ReviewMoreListActivity.this).size(),
                                API_REQUEST_PARTIALLY_COUNT, true);
                    }
                }

                @Override
                public void onReviewItemClick(View view, int position) {

                    // The clicked position indexes straight into mReviewItemList, which the
                    // adapter displays in the same order.
                    ReviewItem item = (ReviewItem) getReviewItemList(ReviewMoreListActivity.this).get(position);

                    String title = item.getName();
                    int reviewId = item.getReviewId();
                    int reviewerId = item.getReviewerId();

                    new ReviewActivityIntent(title, reviewId, reviewerId).go(ReviewMoreListActivity.this);

                }

                @Override
                public void onPosterItemClick(View view, int position, VideoPoster item) {

                }
            });


            int spanCount = ((GridLayoutManager)contentView.getLayoutManager()).getSpanCount();
            mMovieReviewAdapter.setFirstRowTopMargin(spanCount, this.getResources().getDimensionPixelSize(R.dimen.more_list_marginTop));

            contentView.setAdapter(mMovieReviewAdapter);

        } else{
            // Inserted range is the list growth since the request's start: with 24 items shown and
            // a request from 24 returning 24, the size is 48 and 48 - 24 = 24 rows are inserted at
            // 24. An empty lazy page gives a count of 0.
            mUpdateCount = (mReviewItemList.size() - mUpdateStartPosition);
            mMovieReviewAdapter.notifyItemRangeInserted(mUpdateStartPosition, mUpdateCount);
        }

        // Reapplied after every page with the latest server total, so the loading rule follows the
        // response.
        mMovieReviewAdapter.setPartiallyLoadingRule(mApiRequestTotalCount, API_REQUEST_PARTIALLY_RULE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * These static helpers forward to private members and fields so the anonymous handler, API
     * callbacks and worker thread can reach them through an explicit activity reference.
     */
    public static void reloadCategoryMenuReview(ReviewMoreListActivity moreListActivity, int menuId, int startPosition
         , int count, boolean isLoadMore){
        moreListActivity.requestCategoryMenuReview(menuId, startPosition, count, isLoadMore);
    }

    public static void refreshAdapter(ReviewMoreListActivity moreListActivity){
        moreListActivity.updateAdapter();
    }

    public static void notifyApiFailure(ReviewMoreListActivity moreListActivity, String errorMsg){
        moreListActivity.sendMessageApiFailure(errorMsg);
    }

    /**
     * Returns the live list, not a copy, raw-typed, so callers cast elements to ReviewItem as the
     * click handler does.
     */
    public static ArrayList getReviewItemList(ReviewMoreListActivity moreListActivity){
        return moreListActivity.mReviewItemList;
    }

    public static ArrayList setReviewItemList(ReviewMoreListActivity moreListActivity
            , ArrayList reviewItemList){

        moreListActivity.mReviewItemList = reviewItemList;

        return reviewItemList;
    }

    public static int setApiRequestTotalCount(ReviewMoreListActivity moreListActivity, int count){
        moreListActivity.mApiRequestTotalCount = count;
        return count;
    }

    /**
     * Returns null after onDestroy, which the worker thread treats as a failure.
     */
    public static Handler getUIHandler(ReviewMoreListActivity activity){
        return activity.mUIHandler;
    }

    public static int getMenuId(ReviewMoreListActivity activity){
        return activity.mMenuId;
    }
}
