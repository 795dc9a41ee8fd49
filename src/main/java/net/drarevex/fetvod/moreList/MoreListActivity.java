/*
 * Shows a paged grid of video posters for one content type and opens a detail screen when a poster
 * is tapped. onCreate reads the title, item type, content type, ids and analytics flag from saved
 * state or the intent, builds the grid, and asks queryContentFromApi for the first 24 items. Each
 * loader parses its response into VideoPoster objects, appends them to mVideoPosterList and posts
 * a message to mUIHandler, whose handler runs updateAdapter. The adapter's onPartiallyLoading
 * callback sends the current list size back into queryContentFromApi, so paging loops between
 * adapter and loaders. For the personal and category-recommend types, positions seen on screen are
 * collected while scrolling and reported through a log request when the screen pauses.
 */
package net.drarevex.fetvod.moreList;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.e2etracking.E2EModelMetadata;
import net.drarevex.fetvod.service.e2etracking.E2ERequestBody;
import net.drarevex.fetvod.service.e2etracking.E2ETrackingManager;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.intent.DetailActivityIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.FActionBar;
import net.drarevex.fetvod.ui.GridRecyclerViewWithAnimation;
import net.drarevex.fetvod.ui.RecyclerSpacesItemDecoration;
import net.drarevex.fetvod.ui.adapter.GridRecyclerViewAdapter;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.listener.OnRecycleViewAdapterEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request callbacks write mVideoPosterList, the total count, the title and the recommend data, and
 * updateAdapter runs only from mUIHandler. Adding a content type therefore needs a route in
 * queryContentFromApi, a loader method and a message code handled by the handler's list-update
 * cases.
 */
public class MoreListActivity extends BaseActivity {
    public static final String TAG = "MoreListActivity";
    /**
     * Page id sent with detail intents and with the seen-item log for the category-recommend type
     * only; EVENT_PAGE_ID is used for every other type in both places.
     */
    private static final String CATEGORY_EVENT_PAGE_ID = "07";
    private static final String EVENT_PAGE_ID = "03";

    public static final int DEFAULT_CONTENT_ID = -1;

    //ItemView Type
    public static final int TYPE_VERTICAL = 0;
    /**
     * Item types go unchanged to GridRecyclerViewAdapter and also pick the grid shape in
     * setGridContentView: the three horizontal types get 2 columns (3 when Utils.isDeviceSW600 is
     * true), all other values get 3 (or 5).
     */
    public static final int TYPE_HORIZONTAL = 1;
    public static final int TYPE_VERTICAL_BOOK = 2;
    public static final int TYPE_HORIZONTAL_BOOK = 3;
    public static final int TYPE_VERTICAL_RANK = 4;
    public static final int TYPE_HORIZONTAL_RANK = 5;

    //ContentType
    public static final int CONTENT_TYPE_LATEST = 1;
    /**
     * Content types choose the loader in queryContentFromApi. CONTENT_TYPE_RECOMMEND is 0, which
     * is also what Bundle.getInt returns for a missing key, so an intent without a content type
     * loads the recommend list.
     */
    public static final int CONTENT_TYPE_CABINET = 2;
    public static final int CONTENT_TYPE_COMING_SOON = 3;
    public static final int CONTENT_TYPE_EXCLUSIVE = 4;
    public static final int CONTENT_TYPE_PERSONAL = 5;
    public static final int CONTENT_TYPE_RANKING = 6;
    public static final int CONTENT_TYPE_KOREAN = 7;
    public static final int CONTENT_TYPE_VENDOR = 8;
    public static final int CONTENT_TYPE_CATEGORY_USER_EDIT = 9;
    public static final int CONTENT_TYPE_CATEGORY_SYS_EDIT = 10;
    public static final int CONTENT_TYPE_4K_COUNTER = 11;
    public static final int CONTENT_TYPE_CATEGORY_RECOMMEND = 12;
    public static final int CONTENT_TYPE_FIXED_CABINET = 13;
    /**
     * Has no message code of its own: it shares the Korean route, so its responses arrive as
     * MSG_UI_UPDATE_KOREAN_ITEM.
     */
    public static final int CONTENT_TYPE_MOST_VIEW = 14;
    public static final int CONTENT_TYPE_RECOMMEND = 0;

    //Message Type
    private static final int MSG_UI_UPDATE_API_REQUEST_FAILURE = -1;
    /**
     * List-update codes equal the matching content-type values and all end in updateAdapter; the
     * failure code and API_REQUEST_USER_LOG_RECOMMEND_LIST are the only ones whose Bundle is read.
     */
    private static final int MSG_UI_UPDATE_RECOMMEND_ITEM = 0;
    private static final int MSG_UI_UPDATE_LATEST_ITEM = 1;
    private static final int MSG_UI_UPDATE_CABINET_ITEM = 2;
    private static final int MSG_UI_UPDATE_COMING_SOON_ITEM = 3;
    private static final int MSG_UI_UPDATE_EXCLUSIVE = 4;
    private static final int MSG_UI_UPDATE_PERSONAL = 5;
    private static final int MSG_UI_UPDATE_RANKING = 6;
    private static final int MSG_UI_UPDATE_KOREAN_ITEM = 7;
    private static final int MSG_UI_UPDATE_VENDOR_ITEM = 8;
    private static final int MSG_UI_UPDATE_CATEGORY_USER_ITEM = 9;
    private static final int MSG_UI_UPDATE_CATEGORY_SYS_ITEM = 10;
    private static final int MSG_UI_UPDATE_4K_COUNTER = 11;
    private static final int MSG_UI_UPDATE_CATEGORY_RECOMMEND = 12;
    private static final int MSG_UI_UPDATE_FIXED_CABINET_ITEM = 13;
    /**
     * Not a list update: the handler turns this code into a requestUserRecommendLogList call using
     * the recommend id and joined content ids from the Bundle.
     */
    private static final int API_REQUEST_USER_LOG_RECOMMEND_LIST = 30;

    // API CONSTANT PARAMS
    private static final int API_REQUEST_PARTIALLY_COUNT = 24;  //Request API contentList dataSize, per every time.
    /**
     * Given, together with mApiRequestTotalCount, to setPartiallyLoadingRule after every update;
     * the adapter then decides when to call onPartiallyLoading, which asks for
     * API_REQUEST_PARTIALLY_COUNT more items from the current list size.
     */
    private static final int API_REQUEST_PARTIALLY_RULE = 9;    //The boundary which determines that request API or not.
    private static final int API_REQUEST_FIRST_COUNT = 24;     //Request API contentList DataSize, when first enter.


    //UI Controll Params
    private GridRecyclerViewAdapter mGridRecyclerViewAdapter;
    /**
     * Found in onCreate; updateItemView and detectRecycleViewItemVisible return without recording
     * anything while it is null.
     */
    private GridRecyclerViewWithAnimation contentView;
    private GridLayoutManager mGridLayoutManager;
    /**
     * Column count chosen in setGridContentView; updateItemView adds or subtracts it to move one
     * row up or down, so it has to equal the layout manager's span count.
     */
    private int mSpanCount;
    /**
     * Height in pixels a poster image is taken to have; a partly shown neighbouring row counts as
     * seen only when more than half of this height is on screen.
     */
    private float mImageHeight;

    //Network Result Data Params
    private int mApiRequestTotalCount;
    /**
     * List size at the time of the latest request, written by queryContentFromApi; updateAdapter
     * subtracts it from the new list size to find how many posters a response appended.
     */
    private int mUpdateStartPosition;
    /**
     * Example: start 24 and a list of 48 after the response give 24, reported as inserted at
     * position 24.
     */
    private int mUpdateCount;

    //Intent Params
    public static final String KEY_MORE_LIST_TITLE = "KEY_MORE_LIST_TITLE";
    /**
     * The same keys serve the launch intent and onSaveInstanceState, so a recreated activity reads
     * its parameters back under identical names.
     */
    public static final String KEY_MORE_LIST_ITEM_TYPE = "KEY_MORE_LIST_ITEM_TYPE";
    public static final String KEY_MORE_LIST_CONTENT_TYPE = "KEY_MORE_LIST_CONTENT_TYPE";
    public static final String KEY_MORE_LIST_ITEM_ID = "KEY_MORE_LIST_ITEM_ID";
    public static final String KEY_MORE_LIST_ITEM_MENU_ID = "KEY_MORE_LIST_ITEM_MENU_ID";
    public static final String KEY_MORE_LIST_FIREBASE_VALUE = "KEY_MORE_LIST_FIREBASE_VALUE";
    private String mTitle;
    private int mItemType;
    private int mContentType;
    private int mId;
    private int mMenuId;
    /**
     * 0 turns click analytics off; 1, 2 and 3 select which analytics event a poster tap records,
     * and any other value records nothing.
     */
    private int mFirebaseValue;
    /**
     * Every response appends to this one list; both the insert range in updateAdapter and the next
     * offset in onPartiallyLoading come from its size, and it is cleared only in onCreate before
     * the first request.
     */
    private ArrayList<VideoPoster> mVideoPosterList;

    //Layout Views
    private FActionBar mActionBar;
    private View mBottomView;
    private View mTopView;
    private int screenHeight;
    private int screenWidth;
    /**
     * Created in setGridContentView and attached only for the personal and category-recommend
     * types.
     */
    private RecyclerView.OnScrollListener mRecyclerViewOnScrollListener;

    //Personal, Category_Recommend, LogRecommend
    private String mRecommendId;
    /**
     * Raw list of grid positions (Integer values) that were seen on screen, kept free of
     * duplicates by collectVisibleItem and emptied when the log request finishes.
     */
    private ArrayList mLogRecommendList = new ArrayList();
    /**
     * Bundle keys for the failure and log messages, the only messages to mUIHandler that carry
     * data.
     */
    private static final String KEY_S_RECOMMEND_ID = "KEY_S_RECOMMEND_ID";
    private static final String KEY_S_RECOMMEND_CONTENT_ID = "KEY_S_RECOMMEND_CONTENT_ID";
    private static final String KEY_S_ERROR_MESSAGE = "KEY_S_ERROR_MESSAGE";

    //E2E Tracking
    private E2EModelMetadata mModelMetadata;

    /**
     * Works out which grid positions the user can see and hands that range to collectVisibleItem.
     * It starts from the first and last completely visible positions and may widen the range by
     * one row above and one row below when a partly shown row shows more than half an image
     * height. It records nothing if the layout manager or grid is missing, or if no item is
     * completely visible.
     */
    public void updateItemView() {
        if(mGridLayoutManager == null)
            return;

        if(contentView == null)
            return;

        int firstItemPosition = mGridLayoutManager.findFirstCompletelyVisibleItemPosition();
        int lastItemPosition = mGridLayoutManager.findLastCompletelyVisibleItemPosition();

        // The layout manager reports -1 when no item is completely visible, for example on an
        // empty list.
        if(lastItemPosition < 0 || firstItemPosition < 0)
            return;

        int firstVisibleItemPosition = firstItemPosition;
        int lastVisibleItemPosition = lastItemPosition;

        // There is a row above the first fully visible one. Example: with 3 columns and first
        // fully visible position 6, the row above starts at 3. If that row's view is not laid out,
        // the row above is not counted.
        if((firstItemPosition - mSpanCount) >= 0){
            mTopView = mGridLayoutManager.findViewByPosition(firstItemPosition - mSpanCount);
            if(mTopView == null){
                mTopView = mGridLayoutManager.findViewByPosition(firstItemPosition);
                firstVisibleItemPosition = firstItemPosition;

            }else{
                // The item above counts when its visible rectangle is taller than half
                // mImageHeight. Example: mImageHeight 300 px and 180 px of position 3 on screen,
                // so the range starts at 3; with 120 px showing it stays at 6.
                if(isTopViewVisible(mTopView)){
                    firstVisibleItemPosition = firstItemPosition - mSpanCount;
                }else{
                    firstVisibleItemPosition = firstItemPosition;
                }
            }
        }else{
            mTopView = mGridLayoutManager.findViewByPosition(firstItemPosition);
        }

        if((lastItemPosition + 1) % mSpanCount == 0){
            // The last visible item ends a row: check how far the next row is shown.
            boolean isBottomItemExist = false;
            // Starts at the last position of the next row and is cut back to just before the first
            // position of that row whose view is not laid out. Example: 3 columns, last fully
            // visible 8, views exist for 9 and 10 but not 11, so it becomes 10.
            int bottomItemPosition = lastItemPosition + mSpanCount;
            for(int i = lastItemPosition + 1; i <=  lastItemPosition + mSpanCount; i++){
                if(mGridLayoutManager.findViewByPosition(i) == null){
                    bottomItemPosition = i - 1;
                    break;
                }else{
                    isBottomItemExist = true;
                }
            }

            // When position lastItemPosition + 1 has no view, bottomItemPosition was already cut
            // back to lastItemPosition, so the range does not change; otherwise the next row
            // counts only if its first item shows more than half an image height.
            if(!isBottomItemExist || isBottomViewVisible(mGridLayoutManager.findViewByPosition(lastItemPosition + 1))){
                lastVisibleItemPosition = bottomItemPosition;
            }
        }else{
            // Reached when the last fully visible item does not end a row, for example 3 columns
            // and last position 7, since 8 is not a multiple of 3; the range is then not widened
            // downward.
            mBottomView = mGridLayoutManager.findViewByPosition(lastItemPosition);
        }

        collectVisibleItem(firstVisibleItemPosition, lastVisibleItemPosition);
    }

    /**
     * Adds every position from start to end inclusive, then rebuilds the list through a HashSet so
     * each position appears once. Example: the list holds 0 to 5 and the range 3 to 8 is added,
     * leaving 0 to 8 once each. HashSet keeps no insertion order, so the later log string follows
     * the set's iteration order rather than the order items were seen.
     */
    public void collectVisibleItem(int startVisiblePosition, int endVisiblePosition){
        if(mLogRecommendList == null)
            return;

        for(int i = startVisiblePosition; i <= endVisiblePosition; i++){
            mLogRecommendList.add(i);
        }

        Set<Integer> tmpSet = new HashSet<>(mLogRecommendList);

        mLogRecommendList.clear();
        mLogRecommendList.addAll(tmpSet);
    }

    /**
     * Shared entry point for the idle-scroll listener and the delayed check that updateAdapter
     * posts for tracked types.
     */
    public void detectRecycleViewItemVisible(){
        if(contentView == null)
            return;

        updateItemView();
    }

    /**
     * Replaces the dimension-based height used by the half-image visibility test; the int is
     * stored as a float.
     */
    public void setImageHeightInRecycleViewItem(int imageHeight){
        mImageHeight = imageHeight;
    }

    /**
     * getGlobalVisibleRect returns false when no part of the view is on screen, which counts as
     * not visible; otherwise only the height of the clipped rectangle is compared and width is
     * ignored. Half is taken in float, so with mImageHeight 301 a 151 px strip passes and a 150 px
     * strip does not.
     */
    private boolean isBottomViewVisible(View target){
        if(target == null)
            return false;

        boolean isVisible = false;
        Rect scrollBounds = new Rect();
        if (target.getGlobalVisibleRect(scrollBounds)) {
            int height = scrollBounds.bottom - scrollBounds.top;
            if(height > (mImageHeight / 2)){
                isVisible = true;
            }
        }

        return isVisible;
    }

    /**
     * Same half-image test as isBottomViewVisible, applied to the item one row above the first
     * fully visible one.
     */
    private boolean isTopViewVisible(View target){
        if(target == null)
            return false;

        boolean isVisible = false;
        Rect scrollBounds = new Rect();
        if (target.getGlobalVisibleRect(scrollBounds)) {
            int height = scrollBounds.bottom - scrollBounds.top;
            if(height > (mImageHeight / 2)){
                isVisible = true;
            }
        }

        return isVisible;
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the activity, and all grid and dialog updates happen there. onDestroy removes its
     * messages and sets the field to null, after which the loaders and senders stop posting to it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mUIHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only the failure and log cases read the Bundle; list-update messages are sent with
            // sendEmptyMessage.
            Bundle data = msg.getData();
            switch (msg.what) {
                // Shows a one-button dialog whose confirm button leaves the screen through
                // onBackPressed; the "FDialog" tag lets onCreate find and dismiss it after the
                // activity is recreated.
                case MSG_UI_UPDATE_API_REQUEST_FAILURE:
                    if(data != null){
                        String errorMessage = data.getString(KEY_S_ERROR_MESSAGE);

                        int dialogTheme = 131072;
                        FDialog.newInstance(dialogTheme)
                                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                .setMessageText(errorMessage)
                                .setPageViewContentDesc(getString(R.string.alert_view))
                                .setPositiveContentDesc(getString(R.string.confirmBtn))
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override
                                    public void onPositiveButtonClick(FDialog dialog) {
                                        onBackPressed();
                                    }

                                    @Override
                                    public void onNegativeButtonClick(FDialog dialog) {

                                    }

                                    @Override
                                    public void onMoreActionButtonClick(FDialog dialog) {

                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                })
                                .show(getSupportFragmentManager(), "FDialog");
                    }
                    break;

                // Puts the name that getRankingContent stored into the action bar, then, having no
                // break, falls through so ranking also runs updateAdapter.
                case MSG_UI_UPDATE_RANKING:
                    if(getFActionBar() != null)
                        getFActionBar().setTitle(getListTitle());

                case MSG_UI_UPDATE_RECOMMEND_ITEM:
                case MSG_UI_UPDATE_LATEST_ITEM:
                case MSG_UI_UPDATE_CABINET_ITEM:
                case MSG_UI_UPDATE_COMING_SOON_ITEM:
                case MSG_UI_UPDATE_EXCLUSIVE:
                case MSG_UI_UPDATE_PERSONAL:
                case MSG_UI_UPDATE_KOREAN_ITEM:
                case MSG_UI_UPDATE_VENDOR_ITEM:
                case MSG_UI_UPDATE_CATEGORY_USER_ITEM:
                case MSG_UI_UPDATE_CATEGORY_SYS_ITEM:
                case MSG_UI_UPDATE_4K_COUNTER:
                case MSG_UI_UPDATE_CATEGORY_RECOMMEND:
                case MSG_UI_UPDATE_FIXED_CABINET_ITEM:
                    updateAdapter();
                    break;

                // Posted by sendLogRecommendContentId during onPause, so the log request is
                // created when the handler processes the message rather than inside onPause
                // itself.
                case API_REQUEST_USER_LOG_RECOMMEND_LIST:
                    if(data != null){
                        String recommendId = data.getString(KEY_S_RECOMMEND_ID);
                        String contentIds = data.getString(KEY_S_RECOMMEND_CONTENT_ID);
                        requestUserRecommendLogList(recommendId, contentIds);
                    }
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Order matters here: the grid, layout manager and span count are set up before the first
     * request, because updateAdapter reads contentView's layout manager when the first response
     * arrives. Saved state takes priority over the intent, and only the launch parameters come
     * back; posters are always requested again from offset 0.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morelist);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        mActionBar = (FActionBar) findViewById(R.id.actionBar);

        // The handler belongs to this instance, so this only drops messages that were queued
        // before setup.
        if(mUIHandler != null)
            mUIHandler.removeCallbacksAndMessages(null);

        if(savedInstanceState != null){
            mTitle = savedInstanceState.getString(KEY_MORE_LIST_TITLE);
            mItemType = savedInstanceState.getInt(KEY_MORE_LIST_ITEM_TYPE);
            mContentType = savedInstanceState.getInt(KEY_MORE_LIST_CONTENT_TYPE);
            mId = savedInstanceState.getInt(KEY_MORE_LIST_ITEM_ID);
            mMenuId = savedInstanceState.getInt(KEY_MORE_LIST_ITEM_MENU_ID);
            // The default of 0 keeps click analytics off when no value was saved.
            mFirebaseValue = savedInstanceState.getInt(KEY_MORE_LIST_FIREBASE_VALUE, 0);

            // Dismisses a failure dialog that the fragment manager restored with the activity; the
            // fresh request below shows a new one if its first page also fails.
            if(getSupportFragmentManager() != null){
                FDialog dialogFragment = (FDialog) getSupportFragmentManager().findFragmentByTag("FDialog");
                if(dialogFragment != null)
                    dialogFragment.dismiss();
            }
        }else{
            Intent intent = getIntent();
            if(intent != null){
                // Without extras every parameter keeps its default: a null title and 0 for the
                // ints, which means CONTENT_TYPE_RECOMMEND and TYPE_VERTICAL.
                Bundle data = intent.getExtras();
                if(data != null){
                    mTitle = data.getString(KEY_MORE_LIST_TITLE);
                    mItemType = data.getInt(KEY_MORE_LIST_ITEM_TYPE);
                    mContentType = data.getInt(KEY_MORE_LIST_CONTENT_TYPE);
                    mId = data.getInt(KEY_MORE_LIST_ITEM_ID);
                    mMenuId = data.getInt(KEY_MORE_LIST_ITEM_MENU_ID);
                    mFirebaseValue = data.getInt(KEY_MORE_LIST_FIREBASE_VALUE, 0);
                }
            }
        }

        contentView = (GridRecyclerViewWithAnimation) findViewById(R.id.gridContentView);
        Point point = Utils.getScreenDefaultSize(this);
        screenHeight = point.y;
        screenWidth = point.x;

        // Ensures the list is empty before the request at offset 0, because later offsets and
        // insert ranges are taken from its size.
        if(mVideoPosterList == null){
            mVideoPosterList = new ArrayList<>();
        }else
            mVideoPosterList.clear();

        setActionBar(mTitle);
        // Must run before the first request so that mSpanCount, mImageHeight and the layout
        // manager exist when updateAdapter and updateItemView use them.
        setGridContentView();

        // First page: offset 0 and API_REQUEST_FIRST_COUNT items. The loaders show the error
        // dialog for a failed request at offset 0; ranking and the two editor categories show it
        // on every failure.
        queryContentFromApi(mContentType, 0, API_REQUEST_FIRST_COUNT, mId, mMenuId);
    }

    /**
     * Routes each content type to its request. mUpdateStartPosition records the offset so that
     * updateAdapter can notify only the range the response appends. Unknown types send no request
     * and the grid stays empty. Korean and most-view share one endpoint.
     */
    private void queryContentFromApi(int contentType, int paramPageNumber, int paramRecordCount, int paramId, int menuId){
        mUpdateStartPosition = paramPageNumber;
        switch (contentType){
            case CONTENT_TYPE_RECOMMEND:
                getRecommendContent(paramPageNumber, paramRecordCount);
                break;
            case CONTENT_TYPE_LATEST:
                getLatestContent(paramPageNumber, paramRecordCount);
                break;
            case CONTENT_TYPE_CABINET:
                getCabinetContent(paramPageNumber, paramRecordCount, paramId);
                break;
            case CONTENT_TYPE_COMING_SOON:
                getComingSoonContent(paramPageNumber, paramRecordCount);
                break;
            case CONTENT_TYPE_EXCLUSIVE:
                getExclusiveContent(paramPageNumber, paramRecordCount);
                break;
            case CONTENT_TYPE_PERSONAL:
                getPersonalContent(paramPageNumber, paramRecordCount);
                break;
            case CONTENT_TYPE_RANKING:
                // Ranking takes neither offset nor count; its single response holds the whole list
                // and onPartiallyLoading never asks again.
                getRankingContent();
                break;
            case CONTENT_TYPE_KOREAN:
            case CONTENT_TYPE_MOST_VIEW:
                getKoreanContent(paramPageNumber, paramRecordCount);
                break;
            case CONTENT_TYPE_VENDOR:
                getVendorContent(paramPageNumber, paramRecordCount, paramId, menuId);
                break;
            case CONTENT_TYPE_CATEGORY_USER_EDIT:
                // The editor categories send only the item id and menu id, so the paging arguments
                // are not used for them.
                getCategoryUserEditContent(paramId, menuId);
                break;
            case CONTENT_TYPE_CATEGORY_SYS_EDIT:
                getCategorySysEditContent(paramId, menuId);
                break;
            case CONTENT_TYPE_4K_COUNTER:
                get4KContent(paramPageNumber, paramRecordCount, menuId);
                break;
            case CONTENT_TYPE_CATEGORY_RECOMMEND:
                getCategoryRecommendContent(paramPageNumber, paramRecordCount);
                break;

            case CONTENT_TYPE_FIXED_CABINET:
                getFixedCabinetContent(paramPageNumber, paramRecordCount, paramId);
                break;
            default:
                break;
        }
    }

    /**
     * The first call creates the adapter and attaches it. Later calls notify only the appended
     * range as inserted. Example: 24 items shown, the next page asks from offset 24 and adds 24, so
     * items 24..47 are inserted.
     */
    private void updateAdapter(){
        // The adapter is built on the first successful response, so if the first request fails or
        // its parsing throws, the grid has no adapter and partial loading never starts.
        if(mGridRecyclerViewAdapter == null){
            mGridRecyclerViewAdapter = new GridRecyclerViewAdapter(this, mItemType, mVideoPosterList);
            // One listener handles poster taps, review taps and further loads for every poster in
            // this grid.
            mGridRecyclerViewAdapter.setOnPosterItemClickListener(new OnRecycleViewAdapterEvent() {
                @Override
                public void onPosterItemClick(View view, int position, VideoPoster video) {
                    // Personal and category-recommend taps pass mRecommendId and a page id to the
                    // detail screen; every other type uses the four-argument intent with
                    // EVENT_PAGE_ID.
                    if (getContentType() == CONTENT_TYPE_PERSONAL || getContentType() == CONTENT_TYPE_CATEGORY_RECOMMEND) {
                        String pageId;

                        if (getContentType() == CONTENT_TYPE_CATEGORY_RECOMMEND)
                            pageId = CATEGORY_EVENT_PAGE_ID;
                        else
                            pageId = EVENT_PAGE_ID;

                        new DetailActivityIntent(video.getChineseName(), video.getContentId(), video.getContentType(), getRecommendId(), pageId).go(MoreListActivity.this);
                    } else {
                        new DetailActivityIntent(video.getChineseName(), video.getContentId(), video.getContentType(), EVENT_PAGE_ID).go(MoreListActivity.this);
                    }

                    //Firebase record Click Event by user.
                    if (getFirebaseValue() != 0) {
                        // Skipped when the app controller has no analytics instance. Value 1
                        // records a recommend-list click whose event depends on the content type,
                        // 2 a chart click with only the list title, and 3 a recommend-list click
                        // with the title wrapped by R.string.firebase_prefixes_latest.
                        if (AppController.getInstance().getFirebaseAnalytics() != null) {
                            String firebaseTitle;
                            if (getFirebaseValue() == 1) {
                                if (getContentType() == CONTENT_TYPE_PERSONAL) {
                                    // The label becomes "AI" only when metadata was stored, which
                                    // getPersonalContent does only for AI-mode responses.
                                    String mode = "default";
                                    if(getModelMetadata() != null){
                                        if(getModelMetadata().getMode().equals("AI"))
                                            mode = "AI";
                                    }

                                    String subTitle = getString(R.string.row_title_special_recommend);
                                    AppController.getInstance().getFirebaseAnalytics().clickUserRecommendList(subTitle, video.getChineseName(), mode);
                                } else if (getContentType() == CONTENT_TYPE_CATEGORY_RECOMMEND) {
                                    String subTitle = getString(R.string.row_title_category_recommend);
                                    AppController.getInstance().getFirebaseAnalytics().clickCategoryRecommendList(subTitle, video.getChineseName());
                                } else {
                                    // Types other than personal and category recommend report the
                                    // screen title, which for ranking is the name from the
                                    // response, together with the poster's getChineseName value.
                                    firebaseTitle = getListTitle();
                                    AppController.getInstance().getFirebaseAnalytics().clickRecommendList(firebaseTitle, video.getChineseName());
                                }

                            } else if (getFirebaseValue() == 2) {
                                firebaseTitle = getListTitle();
                                AppController.getInstance().getFirebaseAnalytics().clickChartList(firebaseTitle);

                            } else if (getFirebaseValue() == 3) {
                                // String.format places the list title into the resource's format
                                // slot; for example, a resource "Latest %s" and title "Drama"
                                // would give "Latest Drama".
                                firebaseTitle = String.format(getString(R.string.firebase_prefixes_latest), getListTitle());
                                AppController.getInstance().getFirebaseAnalytics().clickRecommendList(firebaseTitle, video.getChineseName());
                            }

                        }
                    }

                    // E2E click tracking runs only for personal lists in AI mode. clearProdIds is
                    // called on the object held in mModelMetadata itself, not on a copy, so
                    // whatever it changes also remains for later clicks and toJSONObject calls.
                    if(getContentType() == CONTENT_TYPE_PERSONAL){
                        if(getModelMetadata() != null){
                            if(getModelMetadata().getMode().equals("AI")){
                                E2EModelMetadata modelMetadata = getModelMetadata();
                                modelMetadata.clearProdIds();

                                // The screen-name literal here is the same one sent with the
                                // screen view in getPersonalContent.
                                E2ERequestBody requestBody = new E2ERequestBody().setClick(SharedPreferencesGetter.getUID(), "friday_video_\u7279\u5225\u70ba\u4f60\u63a8\u85a6", modelMetadata.toJSONObject(), video.getContentType(), video.getContentId());
                                E2ETrackingManager.send(MoreListActivity.this, requestBody);
                            }
                        }
                    }
                }

                @Override
                public void onReviewItemClick(View view, int position) {

                }

                // Asks for the next API_REQUEST_PARTIALLY_COUNT items starting at the current list
                // size. Example: with 24 posters loaded the request uses offset 24 and count 24.
                // Ranking returns early because its request has no paging.
                @Override
                public void onPartiallyLoading() {

                    if(getContentType() == CONTENT_TYPE_RANKING){
                        return;
                    }

                    queryContentFromApi(getContentType(),
                            getVideoPosterList().size(),
                            API_REQUEST_PARTIALLY_COUNT,
                            getId(),
                            getMenuId());
                }
            });

            // Reads the span count back from the layout manager so the adapter's first-row top
            // margin covers exactly the columns chosen in setGridContentView.
            int spanCount = ((GridLayoutManager) contentView.getLayoutManager()).getSpanCount();
            int topSpace = getResources().getDimensionPixelSize(R.dimen.more_list_marginTop);
            mGridRecyclerViewAdapter.setFirstRowTopMargin(spanCount, topSpace);

            // Attached only after the click listener and top margin are set, so the first layout
            // already uses them.
            contentView.setAdapter(mGridRecyclerViewAdapter);
        }else{
            mUpdateCount = mVideoPosterList.size() - mUpdateStartPosition;
            mGridRecyclerViewAdapter.notifyItemRangeInserted(mUpdateStartPosition, mUpdateCount);
        }

        // Refreshed after every response so the adapter always works from the latest
        // mApiRequestTotalCount, including the -1 set by the editor categories.
        mGridRecyclerViewAdapter.setPartiallyLoadingRule(mApiRequestTotalCount, API_REQUEST_PARTIALLY_RULE);

        // For tracked types a visibility check runs 500 ms later on a new Handler on the same
        // thread, so posters shown without any scrolling are also recorded; the scroll listener
        // alone only fires when scrolling stops.
        if(CONTENT_TYPE_PERSONAL == getContentType() || CONTENT_TYPE_CATEGORY_RECOMMEND == getContentType()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    detectRecycleViewItemVisible();
                }
            }, 500);
        }
    }

    /**
     * Chooses column count and spacing from mItemType, installs the layout manager that
     * updateItemView queries, and wires the idle-scroll visibility check for tracked types.
     * Unknown item types take the vertical branch. Example: TYPE_HORIZONTAL_BOOK on a device where
     * Utils.isDeviceSW600 is true gets 3 columns with the horizontal spacing.
     */
    private void setGridContentView(){
        RecyclerView.ItemDecoration itemDecoration = null;
        switch (mItemType){
            case MoreListActivity.TYPE_HORIZONTAL:
            case MoreListActivity.TYPE_HORIZONTAL_BOOK:
            case MoreListActivity.TYPE_HORIZONTAL_RANK:
                itemDecoration = new RecyclerSpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.category_item_horizontal_poster_spacing), true);
                if(Utils.isDeviceSW600(this)){
                    mSpanCount = 3;
                }else{
                    mSpanCount = 2;
                }
                mGridLayoutManager = new GridLayoutManager(this, mSpanCount);
                contentView.setLayoutManager(mGridLayoutManager);
                break;

            case MoreListActivity.TYPE_VERTICAL:
            case MoreListActivity.TYPE_VERTICAL_BOOK:
            case MoreListActivity.TYPE_VERTICAL_RANK:
            default:
                itemDecoration = new RecyclerSpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.category_item_vertical_poster_spacing), true);

                if(Utils.isDeviceSW600(this)){
                    mSpanCount = 5;
                }else{
                    mSpanCount = 3;
                }

                mGridLayoutManager = new GridLayoutManager(this, mSpanCount);
                contentView.setLayoutManager(mGridLayoutManager);
                break;
        }

        contentView.addItemDecoration(itemDecoration);
        mRecyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Visibility is sampled only once scrolling has stopped, not while the list is
                // still moving.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    detectRecycleViewItemVisible();
                }
            }
        };

        // Only personal and category-recommend lists collect seen positions; for all other types
        // no scroll listener stays attached.
        if(getContentType() == CONTENT_TYPE_PERSONAL || getContentType() == CONTENT_TYPE_CATEGORY_RECOMMEND)
            contentView.addOnScrollListener(mRecyclerViewOnScrollListener);
        else
            contentView.removeOnScrollListener(mRecyclerViewOnScrollListener);

        // Default height for the half-image visibility test, read as a float dimension;
        // setImageHeightInRecycleViewItem can replace it later.
        mImageHeight = getResources().getDimension(R.dimen.horizontal_row_vertical_poster_height);
    }

    /**
     * Configures the title bar for this screen; the back icon goes through onBackPressed so the
     * reverse slide animation runs just as for the system back button.
     */
    private void setActionBar(String actionBarTitle){
        mActionBar.setType(FActionBar.UI_TYPE_MORE_LIST);
        mActionBar.setTitle(actionBarTitle);
        mActionBar.addCastButton(0);
        mActionBar.getBackIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Saves only the six launch parameters, not the posters, recommend id, metadata or collected
     * positions; mTitle may already hold the ranking name that came from the response.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(KEY_MORE_LIST_TITLE, mTitle);
        outState.putInt(KEY_MORE_LIST_ITEM_TYPE, mItemType);
        outState.putInt(KEY_MORE_LIST_CONTENT_TYPE, mContentType);
        outState.putInt(KEY_MORE_LIST_ITEM_ID, mId);
        outState.putInt(KEY_MORE_LIST_ITEM_MENU_ID, mMenuId);
        outState.putInt(KEY_MORE_LIST_FIREBASE_VALUE, mFirebaseValue);
    }

    /**
     * Reports seen items each time the screen pauses, before the superclass pause runs; the
     * network request itself is created when mUIHandler handles the posted message.
     */
    @Override
    public void onPause() {
        sendLogRecommendContentId();
        super.onPause();
    }

    /**
     * Once the handler is null, most loaders throw inside their own try and only log, the
     * recommend loader skips its message, and sendMessageApiFailure and sendLogRecommendContentId
     * post nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if(mUIHandler != null)
            mUIHandler.removeCallbacksAndMessages(null);
        mUIHandler = null;
    }


    /**
     * Turns the collected positions into contentId:contentType pairs joined by ";" and posts them
     * with mRecommendId to mUIHandler. Example: positions 0 and 2 holding posters with ids 101 and
     * 205 and types 1 and 2 give "101:1;205:2".
     */
    public void sendLogRecommendContentId(){
        // Content types whose responses carry no recommend id never send a log.
        if(TextUtils.isEmpty(mRecommendId))
            return;

        // With no collected positions or no loaded posters there is nothing to report, and no
        // message is posted.
        if(mLogRecommendList == null || mVideoPosterList == null || mLogRecommendList.size() == 0 || mVideoPosterList.size() == 0)
            return;

        StringBuilder builder = new StringBuilder();
        int length = mLogRecommendList.size();
        for(int i = 0; i < length; i++){
            int positionValue = (int)mLogRecommendList.get(i);
            // The range check keeps get() from throwing for a position outside the current list;
            // such positions are simply left out of the string.
            if(positionValue < mVideoPosterList.size() && positionValue >= 0){
                VideoPoster video = mVideoPosterList.get(positionValue);
                if(i != 0){
                    builder.append(";");
                }
                builder.append(video.getContentId()).append(":").append(video.getContentType());
            }
        }

        Bundle data = new Bundle();
        data.putString(KEY_S_RECOMMEND_ID, mRecommendId);
        data.putString(KEY_S_RECOMMEND_CONTENT_ID, builder.toString());
        // The collected positions are not cleared here; requestUserRecommendLogList clears them
        // once its request finishes.
        Message msg = new Message();
        msg.what = API_REQUEST_USER_LOG_RECOMMEND_LIST;
        msg.setData(data);
        // After onDestroy the handler is null and the built string is dropped.
        if(mUIHandler != null){
            mUIHandler.sendMessage(msg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The reverse slide is applied after super.onBackPressed and mirrors the forward transition
     * set in onCreate.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     *  Others Functions.
     */
    private void sendMessageApiFailure(String message){
        // Posts the failure case to mUIHandler; the Bundle carries the text of
        // R.string.tv_login_network_error_retry under the same key that the handler reads as
        // KEY_S_ERROR_MESSAGE.
        if(mUIHandler == null)
            return;

        Message msg = new Message();
        msg.what = MSG_UI_UPDATE_API_REQUEST_FAILURE;
        Bundle data = new Bundle();
        data.putString("KEY_S_ERROR_MESSAGE", getString(R.string.tv_login_network_error_retry));
        msg.setData(data);
        mUIHandler.sendMessage(msg);
    }

    /**
     *  API Request
     */
    private void getRecommendContent(final int paramPageNumber, final int paramRecordCount){
        // Unlike the other loaders, recommend/get is created directly rather than from a posted
        // Runnable, accepts an empty contentList so the grid still updates, and catches only
        // JSONException.
        new APIManager(MoreListActivity.this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "recommend/get", new APIParams().setRecommendGetParam(paramPageNumber, paramRecordCount, true)){
            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "API(recommend/get)Response failure : " + response.getMessage());
                // Only a failure of the first page shows the dialog; a failed later page leaves
                // the posters already loaded in place.
                if(paramPageNumber == 0)
                    sendMessageApiFailure(response.getMessage());
            }

            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if (response == null)
                        throw new JSONException("Response is null.");

                    JSONObject data = response.getJsonData();
                    if (data == null)
                        throw new JSONException("Json Object is null.");

                    if(!data.has("contentList"))
                        throw new JSONException("Can't found Json Object key(contentList).");

                    // optInt gives 0 when the response has no "count" field.
                    setApiRequestTotalCount(data.optInt("count"));
                    JSONArray recommendLsitArray = data.getJSONArray("contentList");
                    int recommendLsitArraySize = recommendLsitArray.length();
                    for (int i = 0; i < recommendLsitArraySize; i++) {
                        // Entries that are not JSON objects are skipped, so the list can grow by
                        // fewer items than the array length, which the insert range in
                        // updateAdapter then reflects.
                        if (recommendLsitArray.get(i) != null) {
                            if (recommendLsitArray.get(i) instanceof JSONObject) {
                                VideoPoster video = new VideoPoster((JSONObject) recommendLsitArray.get(i));
                                getVideoPosterList().add(video);
                            }
                        }
                    }

                    if(getUIHandler() != null){
                        getUIHandler().sendEmptyMessage(MSG_UI_UPDATE_RECOMMEND_ITEM);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "process API(recommend/get) response occur a exception. Exception  = " + e.toString());
                }
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }

    /**
     * Creates the new/get request from a zero-delay post, so it starts on a later pass of the
     * current thread's looper. Errors in onSuccess are signalled by throwing: a missing key, an
     * empty contentList or a missing handler is logged and no update is posted. The later loaders
     * follow the same pattern unless noted.
     */
    private void getLatestContent(final int paramPageNumber, final int paramRecordCount){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new APIManager(MoreListActivity.this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "new/get", new APIParams().setNewGetParam(paramPageNumber, paramRecordCount, true)) {
                    @Override
                    public void onError(APIResponse response) {
                        Log.e(TAG, "API(new/get) Response failure : " + response.getMessage());
                        if (paramPageNumber == 0)
                            sendMessageApiFailure(response.getMessage());
                    }

                    @Override
                    public void onSuccess(APIResponse response) {
                        try {
                            if (response == null)
                                throw new Exception("Response is null.");

                            JSONObject data = response.getJsonData();
                            if (data == null)
                                throw new Exception("Json Object is null.");

                            if (!data.has("contentList"))
                                throw new Exception("Can't found Json Object key(contentList).");

                            setApiRequestTotalCount(data.optInt("count"));
                            JSONArray videoItemList = data.getJSONArray("contentList");
                            int videoItemListSize = videoItemList.length();
                            // An empty page ends here: no message is posted, so updateAdapter does
                            // not run and the adapter keeps its old total.
                            if (videoItemListSize == 0)
                                throw new JSONException("Response data length is zero.");

                            for (int i = 0; i < videoItemListSize; i++) {
                                if (videoItemList.get(i) != null) {
                                    if (videoItemList.get(i) instanceof JSONObject) {
                                        VideoPoster video = new VideoPoster((JSONObject) videoItemList.get(i));
                                        getVideoPosterList().add(video);
                                    }
                                }
                            }

                            // Reached after onDestroy has nulled the handler; the posters are
                            // already added to the list but nothing is shown.
                            if (getUIHandler() == null)
                                throw new JSONException("UI Handler is null.");

                            getUIHandler().sendEmptyMessage(MSG_UI_UPDATE_LATEST_ITEM);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "process API(new/get) response occur a exception. Exception  = " + e.toString());
                        }
                    }

                    @Override
                    public void onFinish(APIResponse response) {
                    }
                };
            }
        }, 0);
    }

    /**
     * Serves both CONTENT_TYPE_KOREAN and CONTENT_TYPE_MOST_VIEW through mostView/list, with the
     * same checks as getLatestContent.
     */
    private void getKoreanContent(final int paramPageNumber, final int paramRecordCount){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new APIManager(MoreListActivity.this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "mostView/list", new APIParams().setMostViewListParam(paramPageNumber, paramRecordCount, true)) {
                    @Override
                    public void onError(APIResponse response) {
                        Log.e(TAG, "API(mostView/list) Response failure : " + response.getMessage());
                        if (paramPageNumber == 0)
                            sendMessageApiFailure(response.getMessage());
                    }

                    @Override
                    public void onSuccess(APIResponse response) {
                        try {
                            if (response == null)
                                throw new Exception("Response is null.");

                            JSONObject data = response.getJsonData();
                            if (data == null)
                                throw new Exception("Json Object is null.");

                            if (!data.has("contentList"))
                                throw new Exception("Can't found Json Object key(contentList).");

                            setApiRequestTotalCount(data.optInt("count"));
                            JSONArray videoItemList = data.getJSONArray("contentList");
                            int videoItemListSize = videoItemList.length();
                            if (videoItemListSize == 0)
                                throw new JSONException("Response data length is zero.");

                            for (int i = 0; i < videoItemListSize; i++) {
                                if (videoItemList.get(i) != null) {
                                    if (videoItemList.get(i) instanceof JSONObject) {
                                        VideoPoster video = new VideoPoster((JSONObject) videoItemList.get(i));
                                        getVideoPosterList().add(video);
                                    }
                                }
                            }

                            if (getUIHandler() == null)
                                throw new JSONException("UI Handler is null.");

                            getUIHandler().sendEmptyMessage(MSG_UI_UPDATE_KOREAN_ITEM);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "process API(mostView/list) response occur a exception. Exception  = " + e.toString());
                        }
                    }

                    @Override
                    public void onFinish(APIResponse response) {
                    }
                };
            }
        }, 0);
    }

    /**
     * Posters come from the cabinetList array rather than contentList, and the cabinet id is sent
     * ahead of the paging values.
     */
    private void getCabinetContent(final int paramPageNumber, final int paramRecordCount, final int Id){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new APIManager(MoreListActivity.this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "cabinet/get", new APIParams().setCabinetGetParam(Id, paramPageNumber, paramRecordCount)) {
                    @Override
                    public void onError(APIResponse response) {
                        Log.e(TAG, "API(cabinet/get) Response failure : " + response.getMessage());
                        if (paramPageNumber == 0)
                            sendMessageApiFailure(response.getMessage());
                    }

                    @Override
                    public void onSuccess(APIResponse response) {
                        try {
                            if (response == null)
                                throw new Exception("Response is null.");

                            JSONObject data = response.getJsonData();
                            if (data == null)
                                throw new Exception("Json Object is null.");

                            if (!data.has("cabinetList"))
                                throw new Exception("Can't found Json Object key(cabinetList).");

                            setApiRequestTotalCount(data.optInt("count"));
                            JSONArray cabinetList = data.getJSONArray("cabinetList");
                            int cabinetListSize = cabinetList.length();
                            if (cabinetListSize == 0)
                                throw new JSONException("Response data length is zero.");

                            for (int i = 0; i < cabinetListSize; i++) {
                                if (cabinetList.get(i) != null) {
                                    if (cabinetList.get(i) instanceof JSONObject) {
                                        VideoPoster video = new VideoPoster((JSONObject) cabinetList.get(i));
                                        getVideoPosterList().add(video);
                                    }
                                }
                            }

                            if (getUIHandler() == null)
                                throw new JSONException("UI Handler is null.");

                            getUIHandler().sendEmptyMessage(MSG_UI_UPDATE_CABINET_ITEM);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "process API(cabinet/get) response occur a exception. Exception  = " + e.toString());
                        }
                    }

                    @Override
                    public void onFinish(APIResponse response) {
                    }
                };
            }
        }, 0);
    }

    /**
     * The posters are nested: fixedCabinetList[0].fixedCabinetDetailList, with the total read from
     * that first element's own count. Only the first element is read; any further elements are
     * ignored.
     */
    private void getFixedCabinetContent(final int paramPageNumber, final int paramRecordCount, final int Id){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new APIManager(MoreListActivity.this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "fixedCabinet/get", new APIParams().setFixedCabinetGetParams(Id, paramPageNumber, paramRecordCount)) {
                    @Override
                    public void onError(APIResponse response) {
                        Log.e(TAG, "API(fixedCabinet/get) Response failure : " + response.getMessage());
                        if (paramPageNumber == 0)
                            sendMessageApiFailure(response.getMessage());
                    }

                    @Override
                    public void onSuccess(APIResponse response) {
                        try {
                            if (response == null)
                                throw new Exception("Response is null.");

                            JSONObject data = response.getJsonData();
                            if (data == null)
                                throw new Exception("Json Object is null.");

                            if (!data.has("fixedCabinetList"))
                                throw new Exception("Can't found Json Object key(fixedCabinetList).");

                            JSONArray cabinetListArray = data.optJSONArray("fixedCabinetList");
                            if (cabinetListArray == null)
                                throw new Exception("fixedCabinetList Json Array is null.");

                            if (cabinetListArray.length() == 0)
                                throw new Exception("fixedCabinetList Json Array is null.");

                            // optJSONObject gives null when the first entry is not an object; the
                            // has call then throws, and the catch below logs it without updating
                            // the grid.
                            JSONObject cabinetListObject = cabinetListArray.optJSONObject(0);
                            if (!cabinetListObject.has("fixedCabinetDetailList"))
                                throw new Exception("Can't found Json Object key(fixedCabinetDetailList).");

                            setApiRequestTotalCount(cabinetListObject.optInt("count"));
                            JSONArray cabinetList = cabinetListObject.getJSONArray("fixedCabinetDetailList");
                            int cabinetListSize = cabinetList.length();
                            if (cabinetListSize == 0)
                                throw new JSONException("Response data length is zero.");

                            for (int i = 0; i < cabinetListSize; i++) {
                                if (cabinetList.get(i) != null) {
                                    if (cabinetList.get(i) instanceof JSONObject) {
                                        VideoPoster video = new VideoPoster((JSONObject) cabinetList.get(i));
                                        getVideoPosterList().add(video);
                                    }
                                }
                            }

                            if (getUIHandler() == null)
                                throw new JSONException("UI Handler is null.");

                            getUIHandler().sendEmptyMessage(MSG_UI_UPDATE_FIXED_CABINET_ITEM);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "process API(fixedCabinet/get) response occur a exception. Exception  = " + e.toString());
                        }
                    }

                    @Override
                    public void onFinish(APIResponse response) {
                    }
                };
            }
        }, 0);
    }

    /**
     * Same flow as getLatestContent against comingSoon/list, except that each poster is marked
     * with setEmpty(true) before it is added.
     */
    private void getComingSoonContent(final int paramPageNumber, final int paramRecordCount){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new APIManager(MoreListActivity.this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "comingSoon/list", new APIParams().setComingSoonListParams(paramPageNumber, paramRecordCount, true)) {
                    @Override
                    public void onError(APIResponse response) {
                        Log.e(TAG, "API(comingSoon/list) Response failure : " + response.getMessage());
                        if (paramPageNumber == 0)
                            sendMessageApiFailure(response.getMessage());
                    }

                    @Override
                    public void onSuccess(APIResponse response) {
                        try {
                            if (response == null)
                                throw new Exception("Response is null.");

                            JSONObject data = response.getJsonData();
                            if (data == null)
                                throw new Exception("Json Object is null.");

                            if (!data.has("contentList"))
                                throw new Exception("Can't found Json Object key(contentList).");

                            setApiRequestTotalCount(data.optInt("count"));
                            JSONArray videoItemList = data.getJSONArray("contentList");
                            int videoItemListSize = videoItemList.length();
                            if (videoItemListSize == 0)
                                throw new JSONException("Response data length is zero.");

                            for (int i = 0; i < videoItemListSize; i++) {
                                if (videoItemList.get(i) != null) {
                                    if (videoItemList.get(i) instanceof JSONObject) {
                                        VideoPoster video = new VideoPoster((JSONObject) videoItemList.get(i));
                                        // Coming-soon is the only list whose posters are marked
                                        // with setEmpty(true).
                                        video.setEmpty(true);
                                        getVideoPosterList().add(video);
                                    }
                                }
                            }

                            if (getUIHandler() == null)
                                throw new JSONException("UI Handler is null.");

                            getUIHandler().sendEmptyMessage(MSG_UI_UPDATE_COMING_SOON_ITEM);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "process API(comingSoon/list) response occur a exception. Exception  = " + e.toString());
                        }
                    }

                    @Override
                    public void onFinish(APIResponse response) {
                    }
                };
            }
        }, 0);
    }

    /**
     * Loads exclusive/get; its parameters are built with setComingSoonListParams, the same builder
     * the coming-soon request uses.
     */
    private void getExclusiveContent(final int paramPageNumber, final int paramRecordCount){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new APIManager(MoreListActivity.this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "exclusive/get", new APIParams().setComingSoonListParams(paramPageNumber, paramRecordCount, true)) {
                    @Override
                    public void onError(APIResponse response) {
                        Log.e(TAG, "API(exclusive/get) Response failure : " + response.getMessage());
                        if (paramPageNumber == 0)
                            sendMessageApiFailure(response.getMessage());
                    }

                    @Override
                    public void onSuccess(APIResponse response) {
                        try {
                            if (response == null)
                                throw new Exception("Response is null.");

                            JSONObject data = response.getJsonData();
                            if (data == null)
                                throw new Exception("Json Object is null.");

                            if (!data.has("contentList"))
                                throw new Exception("Can't found Json Object key(contentList).");

                            setApiRequestTotalCount(data.optInt("count"));
                            JSONArray videoItemList = data.getJSONArray("contentList");
                            int videoItemListSize = videoItemList.length();
                            if (videoItemListSize == 0)
                                throw new JSONException("Response data length is zero.");

                            for (int i = 0; i < videoItemListSize; i++) {
                                if (videoItemList.get(i) != null) {
                                    if (videoItemList.get(i) instanceof JSONObject) {
                                        VideoPoster video = new VideoPoster((JSONObject) videoItemList.get(i));
                                        getVideoPosterList().add(video);
                                    }
                                }
                            }

                            if (getUIHandler() == null)
                                throw new JSONException("UI Handler is null.");

                            getUIHandler().sendEmptyMessage(MSG_UI_UPDATE_EXCLUSIVE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "process API(exclusive/get) response occur a exception. Exception  = " + e.toString());
                        }
                    }

                    @Override
                    public void onFinish(APIResponse response) {
                    }
                };
            }
        }, 0);
    }

    /**
     * Requests userRecommend/list for the device UID, read once before the post. Besides the
     * posters it stores recommendId for seen-item logging and reads model_metadata: in AI mode the
     * metadata is kept, an E2E screen view is sent and the view is recorded as "AI"; otherwise the
     * view is recorded as "default" and no metadata is stored.
     */
    private void getPersonalContent(final int paramPageNumber, final int paramRecordCount){
        final String deviceId = SharedPreferencesGetter.getUID();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new APIManager(MoreListActivity.this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "userRecommend/list", new APIParams().setUserRecommendListParams(paramPageNumber, paramRecordCount, deviceId)) {
                    @Override
                    public void onError(APIResponse response) {
                        Log.e(TAG, "API(userRecommend/list) Response failure : " + response.getMessage());
                        if (paramPageNumber == 0)
                            sendMessageApiFailure(response.getMessage());
                    }

                    @Override
                    public void onSuccess(APIResponse response) {
                        try {
                            if (response == null)
                                throw new Exception("Response is null.");

                            JSONObject data = response.getJsonData();
                            if (data == null)
                                throw new Exception("Json Object is null.");

                            if (!data.has("userRecommendList"))
                                throw new Exception("Can't found Json Object key(userRecommendList).");

                            setApiRequestTotalCount(data.optInt("count"));
                            // Each page overwrites the recommend id; optString gives an empty
                            // string when the field is missing, which sendLogRecommendContentId
                            // treats as no id at all.
                            setRecommendId(data.optString("recommendId"));
                            JSONArray recommendLsitArray = data.getJSONArray("userRecommendList");
                            int recommendLsitArraySize = recommendLsitArray.length();
                            if (recommendLsitArraySize == 0)
                                throw new JSONException("Response data length is zero.");

                            for (int i = 0; i < recommendLsitArraySize; i++) {
                                if (recommendLsitArray.get(i) != null) {
                                    if (recommendLsitArray.get(i) instanceof JSONObject) {
                                        VideoPoster video = new VideoPoster((JSONObject) recommendLsitArray.get(i));
                                        getVideoPosterList().add(video);
                                    }
                                }
                            }

                            // optJSONObject gives null when model_metadata is absent, and
                            // E2EModelMetadata is built from that value anyway; its mode then
                            // picks the branch below.
                            E2EModelMetadata metadata = new E2EModelMetadata(data.optJSONObject("model_metadata"));

                            String subTitle = getString(R.string.row_title_special_recommend);
                            // Only AI-mode responses replace mModelMetadata, so a later
                            // default-mode page leaves metadata from an earlier AI page in place.
                            if(metadata.getMode().equals("AI")) {
                                setModelMetadata(metadata);
                                // Sent for every AI-mode personal page, including later pages
                                // loaded by scrolling.
                                E2ERequestBody requestBody = new E2ERequestBody().setScreenView(SharedPreferencesGetter.getUID(), "friday_video_\u7279\u5225\u70ba\u4f60\u63a8\u85a6", getModelMetadata().toJSONObject());
                                E2ETrackingManager.send(MoreListActivity.this, requestBody);

                                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                                    AppController.getInstance().getFirebaseAnalytics().viewRecommendList(subTitle, "AI");
                                }
                            }else{
                                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                                    AppController.getInstance().getFirebaseAnalytics().viewRecommendList(subTitle, "default");
                                }
                            }

                            if (getUIHandler() == null)
                                throw new JSONException("UI Handler is null.");

                            getUIHandler().sendEmptyMessage(MSG_UI_UPDATE_PERSONAL);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "process API(userRecommend/list) response occur a exception. Exception  = " + e.toString());
                        }
                    }

                    @Override
                    public void onFinish(APIResponse response) {
                    }
                };
            }
        }, 0);
    }

    /**
     * Ranking has one request and no paging: the id is captured from mId, the response's "name"
     * replaces mTitle, and the handler then shows that title. Every failure shows the dialog, and
     * an empty rankingListDetail still posts an update.
     */
    private void getRankingContent(){
        String apiName = "ranking/get";
        final int id = mId;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new APIManager(MoreListActivity.this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, apiName, new APIParams().setRankingGetParam(id)) {
                    @Override
                    public void onError(APIResponse response) {
                        Log.e(TAG, "API(ranking/get) Response failure : " + response.getMessage());
                        sendMessageApiFailure(response.getMessage());
                    }

                    @Override
                    public void onSuccess(APIResponse response) {
                        try {
                            if (response == null)
                                throw new Exception("Response is null.");

                            JSONObject data = response.getJsonData();
                            if (data == null)
                                throw new Exception("Json Object is null.");

                            setApiRequestTotalCount(data.optInt("count"));
                            // Set before the rankingListDetail check, so mTitle changes even when
                            // the list key is missing, although the action bar only shows it after
                            // a success message.
                            setListTitle(data.optString("name"));
                            if(!data.has("rankingListDetail"))
                                throw new Exception("Can't found Json Object key(rankingListDetail).");

                            JSONArray videoItemList = data.getJSONArray("rankingListDetail");
                            int videoItemListSize = videoItemList.length();
                            for (int i = 0; i < videoItemListSize; i++) {
                                if (videoItemList.get(i) != null) {
                                    if (videoItemList.get(i) instanceof JSONObject) {
                                        VideoPoster video = new VideoPoster((JSONObject) (videoItemList.get(i)));
                                        getVideoPosterList().add(video);
                                    }
                                }
                            }

                            if (getUIHandler() == null)
                                throw new JSONException("UI Handler is null.");

                            getUIHandler().sendEmptyMessage(MSG_UI_UPDATE_RANKING);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "process API(ranking/get) response occur a exception. Exception  = " + e.toString());
                        }
                    }

                    @Override
                    public void onFinish(APIResponse response) {
                    }
                };
            }
        }, 0);
    }

    /**
     * Loads categoryMenu/get with the menu id, the item id and the paging values; response shape
     * and checks match getLatestContent.
     */
    private void getVendorContent(final int paramPageNumber, final int paramRecordCount, final int Id, final int menuId){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new APIManager(MoreListActivity.this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "categoryMenu/get", new APIParams().setCategoryMenuGetParams(menuId, Id, paramPageNumber, paramRecordCount)) {
                    @Override
                    public void onError(APIResponse response) {
                        Log.e(TAG, "API(categoryMenu/get) Response failure : " + response.getMessage());
                        if (paramPageNumber == 0)
                            sendMessageApiFailure(response.getMessage());
                    }

                    @Override
                    public void onSuccess(APIResponse response) {
                        try {
                            if (response == null)
                                throw new Exception("Response is null.");

                            JSONObject data = response.getJsonData();
                            if (data == null)
                                throw new Exception("Json Object is null.");

                            if (!data.has("contentList"))
                                throw new Exception("Can't found Json Object key(contentList).");

                            setApiRequestTotalCount(data.optInt("count"));
                            JSONArray videoItemList = data.getJSONArray("contentList");
                            int videoItemListSize = videoItemList.length();
                            if (videoItemListSize == 0)
                                throw new JSONException("Response data length is zero.");

                            for (int i = 0; i < videoItemListSize; i++) {
                                if (videoItemList.get(i) != null) {
                                    if (videoItemList.get(i) instanceof JSONObject) {
                                        VideoPoster video = new VideoPoster((JSONObject) videoItemList.get(i));
                                        getVideoPosterList().add(video);
                                    }
                                }
                            }

                            if (getUIHandler() == null)
                                throw new JSONException("UI Handler is null.");

                            getUIHandler().sendEmptyMessage(MSG_UI_UPDATE_VENDOR_ITEM);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "process API(categoryMenu/get) response occur a exception. Exception  = " + e.toString());
                        }
                    }

                    @Override
                    public void onFinish(APIResponse response) {
                    }
                };
            }
        }, 0);
    }

    /**
     * Loads fcabinet/get with only the menu id and item id; no offset or count is sent. The total
     * is set to -1 instead of a server count, and every failure shows the dialog.
     */
    private void getCategoryUserEditContent(final int Id, final int menuId){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new APIManager(MoreListActivity.this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "fcabinet/get", new APIParams().setFCabinetGetParams(menuId, Id)) {
                    @Override
                    public void onError(APIResponse response) {
                        Log.e(TAG, "API(fcabinet/get) Response failure : " + response.getMessage());
                        sendMessageApiFailure(response.getMessage());
                    }

                    @Override
                    public void onSuccess(APIResponse response) {
                        try {
                            if (response == null)
                                throw new Exception("Response is null.");

                            JSONObject data = response.getJsonData();
                            if (data == null)
                                throw new Exception("Json Object is null.");

                            if (!data.has("contentList"))
                                throw new Exception("Can't found Json Object key(contentList).");

                            setApiRequestTotalCount(-1);
                            JSONArray videoItemList = data.getJSONArray("contentList");
                            int videoItemListSize = videoItemList.length();
                            if (videoItemListSize == 0)
                                throw new JSONException("Response data length is zero.");

                            for (int i = 0; i < videoItemListSize; i++) {
                                if (videoItemList.get(i) != null) {
                                    if (videoItemList.get(i) instanceof JSONObject) {
                                        VideoPoster video = new VideoPoster((JSONObject) videoItemList.get(i));
                                        getVideoPosterList().add(video);
                                    }
                                }
                            }

                            if (getUIHandler() == null)
                                throw new JSONException("UI Handler is null.");

                            getUIHandler().sendEmptyMessage(MSG_UI_UPDATE_CATEGORY_USER_ITEM);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "process API(fcabinet/get) response occur a exception. Exception  = " + e.toString());
                        }
                    }

                    @Override
                    public void onFinish(APIResponse response) {
                    }
                };
            }
        }, 0);
    }

    /**
     * Same flow as getCategoryUserEditContent, but against fsysMenu/get with the system-menu
     * parameter builder.
     */
    private void getCategorySysEditContent(final int Id, final int menuId){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new APIManager(MoreListActivity.this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "fsysMenu/get", new APIParams().setFSysMenuGetParams(menuId, Id)) {
                    @Override
                    public void onError(APIResponse response) {
                        Log.e(TAG, "API(fsysMenu/get) Response failure : " + response.getMessage());
                        sendMessageApiFailure(response.getMessage());
                    }

                    @Override
                    public void onSuccess(APIResponse response) {
                        try {
                            if (response == null)
                                throw new Exception("Response is null.");

                            JSONObject data = response.getJsonData();
                            if (data == null)
                                throw new Exception("Json Object is null.");

                            if (!data.has("contentList"))
                                throw new Exception("Can't found Json Object key(contentList).");

                            setApiRequestTotalCount(-1);
                            JSONArray videoItemList = data.getJSONArray("contentList");
                            int videoItemListSize = videoItemList.length();
                            if (videoItemListSize == 0)
                                throw new JSONException("Response data length is zero.");

                            for (int i = 0; i < videoItemListSize; i++) {
                                if (videoItemList.get(i) != null) {
                                    if (videoItemList.get(i) instanceof JSONObject) {
                                        VideoPoster video = new VideoPoster((JSONObject) videoItemList.get(i));
                                        getVideoPosterList().add(video);
                                    }
                                }
                            }

                            if (getUIHandler() == null)
                                throw new JSONException("UI Handler is null.");

                            getUIHandler().sendEmptyMessage(MSG_UI_UPDATE_CATEGORY_SYS_ITEM);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "process API(fsysMenu/get) response occur a exception. Exception  = " + e.toString());
                        }
                    }

                    @Override
                    public void onFinish(APIResponse response) {
                    }
                };
            }
        }, 0);
    }

    /**
     * Loads 4kCounter/get with a leading true flag, the paging values and the menu id; the item id
     * is not sent.
     */
    private void get4KContent(final int paramPageNumber, final int paramRecordCount, final int menuId){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new APIManager(MoreListActivity.this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "4kCounter/get", new APIParams().set4KCounterGetParams(true, paramPageNumber, paramRecordCount, menuId)) {
                    @Override
                    public void onError(APIResponse response) {
                        Log.e(TAG, "API(4kCounter/get) Response failure : " + response.getMessage());
                        if(paramPageNumber == 0)
                            sendMessageApiFailure(response.getMessage());
                    }

                    @Override
                    public void onSuccess(APIResponse response) {
                        try {
                            if (response == null)
                                throw new Exception("Response is null.");

                            JSONObject data = response.getJsonData();
                            if (data == null)
                                throw new Exception("Json Object is null.");

                            if (!data.has("contentList"))
                                throw new Exception("Can't found Json Object key(contentList).");

                            setApiRequestTotalCount(data.optInt("count"));
                            JSONArray videoItemList = data.getJSONArray("contentList");
                            int videoItemListSize = videoItemList.length();
                            if (videoItemListSize == 0)
                                throw new JSONException("Response data length is zero.");

                            for (int i = 0; i < videoItemListSize; i++) {
                                if (videoItemList.get(i) != null) {
                                    if (videoItemList.get(i) instanceof JSONObject) {
                                        VideoPoster video = new VideoPoster((JSONObject) videoItemList.get(i));
                                        getVideoPosterList().add(video);
                                    }
                                }
                            }

                            if(getUIHandler() == null)
                                throw new JSONException("UI Handler is null.");

                            getUIHandler().sendEmptyMessage(MSG_UI_UPDATE_4K_COUNTER);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "process API(4kCounter/get) response occur a exception. Exception  = " + e.toString());
                        }
                    }

                    @Override
                    public void onFinish(APIResponse response) {
                    }
                };
            }
        }, 0);
    }

    /**
     * Requests categoryRecommend/list for the device UID and, like the personal list, stores
     * recommendId so seen items get logged with CATEGORY_EVENT_PAGE_ID. It records a category view
     * event on every page but stores no model metadata and sends no E2E tracking.
     */
    private void getCategoryRecommendContent(final int paramPageNumber, final int paramRecordCount){
        final String deviceId = SharedPreferencesGetter.getUID();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new APIManager(MoreListActivity.this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "categoryRecommend/list", new APIParams().setCategoryRecommendListParams(paramPageNumber, paramRecordCount, deviceId, true)) {
                    @Override
                    public void onError(APIResponse response) {
                        Log.e(TAG, "API(categoryRecommend/list) Response failure : " + response.getMessage());
                        if (paramPageNumber == 0)
                            sendMessageApiFailure(response.getMessage());
                    }

                    @Override
                    public void onSuccess(APIResponse response) {
                        try {
                            if (response == null)
                                throw new Exception("Response is null.");

                            JSONObject data = response.getJsonData();
                            if (data == null)
                                throw new Exception("Json Object is null.");

                            if (!data.has("categoryRecommendList"))
                                throw new Exception("Can't found Json Object key(categoryRecommendList).");

                            setApiRequestTotalCount(data.optInt("count"));
                            setRecommendId(data.optString("recommendId"));
                            JSONArray recommendLsitArray = data.getJSONArray("categoryRecommendList");
                            int recommendLsitArraySize = recommendLsitArray.length();
                            if (recommendLsitArraySize == 0)
                                throw new JSONException("Response data length is zero.");

                            for (int i = 0; i < recommendLsitArraySize; i++) {
                                if (recommendLsitArray.get(i) != null) {
                                    if (recommendLsitArray.get(i) instanceof JSONObject) {
                                        VideoPoster video = new VideoPoster((JSONObject) recommendLsitArray.get(i));
                                        getVideoPosterList().add(video);
                                    }
                                }
                            }

                            // Recorded for every page, including later pages loaded by scrolling.
                            if (AppController.getInstance().getFirebaseAnalytics() != null) {
                                String subTitle = getString(R.string.row_title_category_recommend);
                                AppController.getInstance().getFirebaseAnalytics().viewCategoryRecommendList(subTitle);
                            }

                            if (getUIHandler() == null)
                                throw new JSONException("UI Handler is null.");

                            getUIHandler().sendEmptyMessage(MSG_UI_UPDATE_CATEGORY_RECOMMEND);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "process API(categoryRecommend/list) response occur a exception. Exception  = " + e.toString());
                        }
                    }

                    @Override
                    public void onFinish(APIResponse response) {
                    }
                };
            }
        }, 0);
    }

    /**
     * Sends the seen-item string under the recommend id and a page id that depends on the content
     * type; the response body is not read. Once onFinish runs the collected positions are emptied,
     * so the next pause reports only positions gathered after that.
     */
    private void requestUserRecommendLogList(String recommendId, String recommendContentId){
        String pageId = EVENT_PAGE_ID;

        if(getContentType() == CONTENT_TYPE_CATEGORY_RECOMMEND)
            pageId = CATEGORY_EVENT_PAGE_ID;

        new APIManager(MoreListActivity.this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "userRecommend/logrecommendlist"
                , new APIParams().setUserLogRecommendListParams(recommendId, recommendContentId, pageId)){
            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "process API(recommend/logrecommendlist) response occur a error. Error  = " + response.toString());
            }

            @Override
            public void onSuccess(APIResponse response) {

            }

            @Override
            public void onFinish(APIResponse response) {
                if(getLogRecommendList() != null){
                    getLogRecommendList().clear();
                }
            }
        };
    }

    /**
     *  Getter and Setter
     */
    private int setApiRequestTotalCount(int value){
        mApiRequestTotalCount = value;
        return mApiRequestTotalCount;
    }

    /**
     * Loaders read the handler through this getter when a response arrives, so they see the null
     * that onDestroy sets.
     */
    private Handler getUIHandler(){
        return mUIHandler;
    }

    private ArrayList getVideoPosterList(){
        return mVideoPosterList;
    }

    private FActionBar getFActionBar(){
        return mActionBar;
    }

    /**
     * Called only by the ranking loader; the new title is also what onSaveInstanceState stores.
     */
    private String setListTitle(String value){
        mTitle = value;
        return mTitle;
    }

    private String getListTitle(){
        return mTitle;
    }

    private int getContentType(){
        return mContentType;
    }

    private int getId(){
        return mId;
    }

    private int getMenuId(){
        return mMenuId;
    }

    private String getRecommendId(){
        return mRecommendId;
    }

    private String setRecommendId(String value){
        mRecommendId = value;
        return mRecommendId;
    }

    private int getFirebaseValue(){
        return mFirebaseValue;
    }

    /**
     * Returns the live list, so clear() in requestUserRecommendLogList empties the field itself.
     */
    private ArrayList getLogRecommendList(){
        return mLogRecommendList;
    }

    private E2EModelMetadata getModelMetadata() {
        return mModelMetadata;
    }

    /**
     * Called only for AI-mode personal responses; nothing resets the field to null, so once set it
     * stays for the life of the activity.
     */
    private E2EModelMetadata setModelMetadata(E2EModelMetadata value) {
        mModelMetadata = value;
        return mModelMetadata;
    }
}
