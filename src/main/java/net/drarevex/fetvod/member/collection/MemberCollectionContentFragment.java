/*
 * Lists the member's "want" collection for one content type, paging through the "want/list" API
 * and deleting items through "member/mark". getAdapter lazily builds an adapter whose appendData
 * calls getListApi for 20 more items. API callbacks post messages to mHandler: a success message
 * appends the parsed items to getDataList, moves the offset forward and stops paging after a short
 * page, and a finish message hides the progress bar. deleteItem sends one request per selected
 * item and counts them down in onFinish, so success or error is reported once, after the last
 * request ends. The grid's column count depends on the device width class and the content type.
 */
package net.drarevex.fetvod.member.collection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.MemberRecordContentFragment;
import net.drarevex.fetvod.object.MemberVideoContent;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.tool.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberCollectionContentFragment extends MemberRecordContentFragment {

    //Final
    private static final String TAG = MemberCollectionContentFragment.class.getName();
    private static final int MESSAGE_WANT_LIST_SUCCESS = 1;
    private static final int MESSAGE_API_LIST_FINISH = 2;
    /**
     * Bundle key that carries the requested page size to the handler, so it can spot a short final
     * page.
     */
    private static final String MESSAGE_INTENT_API_LIST_COUNT = "count";
    private static final int WANT_TYPE_Y = 1;
    private static final int WANT_TYPE_N = 0;

    private CollectionContentAdapter adapter;
    /**
     * Number of delete requests not yet finished; set before the requests go out and decremented
     * in each onFinish.
     */
    private int pendingDeleteCount;
    /**
     * Set by any failed delete request and reset at the start of each deleteItem call.
     */
    private boolean deleteFailed;

    /**
     * The content type is stored in the arguments bundle under "contentType".
     */
    public static MemberCollectionContentFragment newInstance(int _contentType) {

        Bundle args = new Bundle();
        args.putInt("contentType", _contentType);

        MemberCollectionContentFragment fragment = new MemberCollectionContentFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * 编辑模式中，删除选取的项目
     *
     * @param _list
     */
    @Override
    public void deleteItem(ArrayList _list) {
        super.deleteItem(_list);
        progressBarVisible(true);
        // The counter must be set before the loop, because the request callbacks decrement it.
        pendingDeleteCount = _list.size();
        deleteFailed = false;
        for (Object o : _list) {
            VideoPoster poster = (MemberVideoContent) o;
            // Each selected item sends its own member/mark request with mark type 3 and mark value
            // 0.
            deleteMemberMarkApi(poster.getContentId(), poster.getContentType(), 3, 0);
        }
        // deleteSuccess, or deleteError if any request failed, and hiding the progress bar wait
        // until every request has finished.
        if (pendingDeleteCount == 0) {
            deleteSuccess();
            progressBarVisible(false);
        }
    }

    private void deleteMemberMarkApi(final int contentId, final int contentType, final int markType, final int markValue) {
        APIParams apiParams = new APIParams().setMemberMarkParam(contentId, contentType, markType, markValue);
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "member/mark", apiParams) {
            @Override
            public void onSuccess(APIResponse response) {
            }

            @Override
            public void onError(APIResponse response) {
                // Only records the failure; reporting waits until onFinish brings the count to
                // zero.
                deleteFailed = true;
            }

            @Override
            public void onFinish(APIResponse response) {
                // Pre-decrement: with 3 items the third onFinish takes the count from 1 to 0 and
                // reports exactly once; if the fragment is detached by then, the count still drops
                // but no UI call is made.
                if (--pendingDeleteCount == 0 && isAdded()) {
                    if (deleteFailed) {
                        deleteError();
                    } else {
                        deleteSuccess();
                    }
                    progressBarVisible(false);
                }
            }
        };
    }



    /**
     * 回傳Adapter，如果沒有會自己New一個__for child fragment使用
     *
     * @return
     */
    @Override
    public RecyclerView.Adapter getAdapter() {
        if (adapter == null) {
            // Created once and then reused; it is built with the parent fragment, so detail pages
            // are started from that parent.
            adapter =  new CollectionContentAdapter(this.getParentFragment(), getContentType(), getDataList()) {
                @Override
                public void appendData() {
                    // Each append asks for 20 more items starting at the current offset, with
                    // cache time off.
                    MemberCollectionContentFragment.this.getListApi(MemberCollectionContentFragment.this.getDataList(), 20, false);
                }
            };
        }
        return adapter;
    }

    /**
     * 取Api資料
     *
     * @param _list
     * @param _count
     * @param _useCacheTime
     */
    @Override
    public void getListApi(ArrayList _list, final int _count, boolean _useCacheTime) {
        super.getListApi(_list, _count, _useCacheTime);

        //讀取中
        progressBarVisible(true);

        //取Api
        APIParams apiParams = new APIParams().setWantContentListParam(getContentType(), getOffset(), _count);
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "want/list", apiParams) {

            //成功
            @Override
            public void onSuccess(APIResponse _response) {
                // The response is handed to mHandler instead of being processed here; the
                // requested count goes along in the message bundle.
                Message msg = new Message();
                msg.obj = _response;
                msg.what = MESSAGE_WANT_LIST_SUCCESS;
                Bundle b = new Bundle();
                b.putInt(MESSAGE_INTENT_API_LIST_COUNT, _count);
                msg.setData(b);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onError(APIResponse response) {
                if (response == null) {
                    Log.e(MemberCollectionContentFragment.TAG, "process API(want/list) response occur a exception. Exception  = null");
                } else {
                    Log.e(MemberCollectionContentFragment.TAG, "process API(want/list) response occur a exception. Exception  = " + response.getMessage());
                }
            }

            @Override
            public void onFinish(APIResponse response) {
                // onFinish posts a separate message whose only job is to hide the progress bar.
                Message msg = new Message();
                msg.what = MESSAGE_API_LIST_FINISH;
                mHandler.sendMessage(msg);
            }
        };
    }

    /**
     * Handler
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MESSAGE_WANT_LIST_SUCCESS:
                    Bundle b = msg.getData();
                    int count = b.getInt(MESSAGE_INTENT_API_LIST_COUNT, 0);
                    if (msg.obj instanceof APIResponse) {
                        APIResponse response = (APIResponse) msg.obj;
                        // A response without a wantList key leaves the list, the offset and the
                        // paging state unchanged.
                        if (response.getJsonData().has("wantList")) { //處理wantList
                            int itemCount = 0;
                            JSONArray mJSONArray = response.getJsonData().optJSONArray("wantList");
                            itemCount = mJSONArray.length();
                            // Elements are parsed one at a time; a null or non-object element is
                            // logged and skipped but still counts in itemCount.
                            for (int i=0; i<itemCount; i++) {
                                try{
                                if (mJSONArray.get(i) == null) {
                                    throw new JSONException("wantList/list is null");
                                }
                                if (!(mJSONArray.get(i) instanceof JSONObject)) {
                                    throw new JSONException("wantList/is not a JSONObject , so it cannot be cast to JSONObject.");
                                }
                                    MemberVideoContent memberVideoHistoryRecord = new MemberVideoContent((JSONObject) mJSONArray.get(i));
                                        getDataList().add(memberVideoHistoryRecord);
                                } catch (JSONException e){
                                    Log.e(TAG, "wantList/parser error. exception = " + e.toString());
                                    e.printStackTrace();
                                }
                            }
                            // A short page ends paging: asking for 20 and getting 7 stops partial
                            // loading. When count is 0 because the key was missing, only an empty
                            // page stops it.
                            if (itemCount == 0 || itemCount < count) { //最後一頁了
                                adapter.stopPartialLoading(false);
                            }
                            // The offset becomes the list size after the append, for example 20 +
                            // 7 = 27; an empty page resets it to 0.
                            setOffset( itemCount > 0 ? getDataList().size() : 0);
                            refreshContentData(false);
                        }
                    }
                    break;
                case MESSAGE_API_LIST_FINISH:
                    // This is the last case, so there is no break.
                    progressBarVisible(false);
            }
        }
    };

    /**
     * 傳入ContentType，取得回傳目前頁面的 grid 排數
     * SW600時為3排或5排
     * 非pad狀況為2或3排，配合詳細內容顯示用
     *
     * @param _contentType
     * @return
     */
    public int contentTypespanCount(int _contentType) {
        // Columns: on sw600 devices 3 for types 2 to 4 and 5 for any other type; otherwise 2 for
        // types 2 to 4 and 3 for any other type.
        int _spanCount = 0;
        if (Utils.isDeviceSW600(getContext())) {
            switch (_contentType) {
                case 2:
                case 3:
                case 4:
                    _spanCount = 3;
                    break;
                default:
                    _spanCount = 5;
            }
        } else {
            switch (_contentType) {
                case 2:
                case 3:
                case 4:
                    _spanCount = 2;
                    break;
                default:
                    _spanCount = 3;
            }
        }

        return _spanCount;
    }

    /**
     * 回傳沒有資料時的字眼
     *
     * @return
     */
    @Override
    public String getEmptyDec() {
        return getString(R.string.member_collection_data_empty);
    }

    /**
     * 回傳要使用的layoutManager case GridLayoutManager
     *
     * @return
     */
    @Override
    public RecyclerView.LayoutManager getRecyclerLayoutManager() {
        // Builds a new grid layout manager on each call, using the column count for the current
        // content type.
        return new GridLayoutManager(getActivity(), contentTypespanCount(getContentType()));
    }
}
