/*
 * Shows one tab of the member's bookings. For any content type other than -1 it pages booked
 * videos from bookingContent/list into a BookingContentAdapter; for -1 it pages booked programs
 * from bookingProgram/list into a ProgramContentAdapter. Every network callback posts a Message to
 * mHandler, and handleMessage is where pages are parsed into getDataList(), imageMap is filled and
 * delete replies are counted. For programs, each parsed page starts a channel/list request: its
 * success fills imageMap by channelId, and its finish copies those image URLs onto the Program
 * items and refreshes the view. Deletion sends one cancel request per selected item and reports
 * the whole batch only when the last reply arrives.
 */
package net.drarevex.fetvod.member.booking;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.MemberRecordContentFragment;
import net.drarevex.fetvod.object.ChannelMenu;
import net.drarevex.fetvod.object.MemberVideoContent;
import net.drarevex.fetvod.object.Program;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.tool.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberBookingContentFragment extends MemberRecordContentFragment {

    private static final String TAG = MemberBookingContentFragment.class.getName();

    /**
     * Message codes handled by mHandler. The list and channel success codes carry the APIResponse
     * in obj, and the two list success codes also carry the requested limit under
     * MESSAGE_INTENT_API_LIST_COUNT.
     */
    private static final int MESSAGE_BOOK_LIST_SUCCESS = 1;
    private static final int MESSAGE_PROGRAM_LIST_SUCCESS = 2;
    private static final int MESSAGE_CHANNEL_LIST_SUCCESS = 3;
    private static final int MESSAGE_API_LIST_FINISH = 4;
    private static final int MESSAGE_CHANNEL_LIST_FINISH = 5;
    private static final int MESSAGE_DELETE_ERROR = 6;
    private static final int MESSAGE_DELETE_FINISH = 7;
    private static final String MESSAGE_INTENT_API_LIST_COUNT = "count";

    /**
     * Action values for the booking APIs; every delete request sends
     * CONTENT_BOOKING_ACTION_CANCEL.
     */
    private static final int CONTENT_BOOKING_ACTION_CANCEL = 0;
    private static final int CONTENT_BOOKING_ACTION_BOOKING = 1;

    private BookingContentAdapter bookAdapter;
    private ProgramContentAdapter programAdapter;
    /**
     * Maps channelId to image URL from channel/list. It is cleared on a first load and read on
     * MESSAGE_CHANNEL_LIST_FINISH to set each Program's image URL.
     */
    private SparseArray<String> imageMap = new SparseArray<>();
    /**
     * Replies still awaited in the current delete batch: set to the list size in deleteItem and
     * decremented once per MESSAGE_DELETE_FINISH.
     */
    private int pendingDeleteCount;
    /**
     * Set by any MESSAGE_DELETE_ERROR in the batch and reset at the start of each deleteItem call,
     * so one failure marks the whole batch as failed.
     */
    private boolean deleteFailed;

    public MemberBookingContentFragment() {
    }

    /**
     * Stores the tab's content type under "contentType"; the code below treats -1 as the
     * TV-channel program list and every other value as a booked-video list.
     */
    public static MemberBookingContentFragment newInstance(int contentType) {
        MemberBookingContentFragment fragment = new MemberBookingContentFragment();
        Bundle args = new Bundle();
        args.putInt("contentType", contentType);
        fragment.setArguments(args);
        return fragment;
    }

    // 刪除items(List 預留)
    @Override
    public void deleteItem(ArrayList list) {
        // deleteItem fires one request per item. deleteSuccess() and hiding the progress bar wait
        // until every request has finished; if any of them failed, deleteError() runs instead.
        super.deleteItem(list);
        progressBarVisible(true);
        // The counter is set before any request is sent, because each finish reply decrements it;
        // with an empty list it stays 0 and the check below closes the batch at once.
        pendingDeleteCount = list.size();
        deleteFailed = false;
        if (getContentType() != -1) { // 非頻道
            for (Object object : list) {
                // On non-channel tabs the list must hold MemberVideoContent items; both the
                // content id and its content type are sent.
                MemberVideoContent content = (MemberVideoContent) object;
                deleteBookingApi(content.getContentId(), content.getContentType(), CONTENT_BOOKING_ACTION_CANCEL); // 刪除
            }
        } else {
            // On the channel tab the list holds Program items, and only the program id is sent.
            for (Program program : (ArrayList<Program>) list) {
                deleteProgramApi(program.getProgramId(), CONTENT_BOOKING_ACTION_CANCEL); // 刪除
            }
        }
        // Needed for an empty list: no request went out, so no finish message will ever come to
        // close the batch and hide the progress bar.
        if (pendingDeleteCount == 0) {
            deleteSuccess(); // 刪除成功後
            progressBarVisible(false);
        }
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // Builds the adapter on first use and returns the same instance after that. Both adapters
        // share getDataList(), so items the handler adds show up after refreshContentData.
        // appendData asks for a next page of 20 with isFirst false, so imageMap is kept and the
        // request starts at the current offset.
        if (getContentType() != -1) { // 非頻道
            if (bookAdapter == null) {
                bookAdapter = new BookingContentAdapter(getParentFragment(), getContentType(), getDataList()) {
                    @Override
                    public void appendData() {
                        getListApi(getDataList(), 20, false);
                    }
                };
            }
            return bookAdapter;
        } else {
            if (programAdapter == null) {
                programAdapter = new ProgramContentAdapter(getParentFragment(), getContentType(), getDataList()) {
                    @Override
                    public void appendData() {
                        getListApi(getDataList(), 20, false);
                    }
                };
            }
            return programAdapter;
        }
    }

    @Override
    public RecyclerView.LayoutManager getRecyclerLayoutManager() {
        // Column count comes from contentTypespanCount, so it depends on both screen width and
        // this tab's content type.
        return new GridLayoutManager(getActivity(), contentTypespanCount(getContentType()));
    }

    // 請求預約影片的列表api
    @Override
    public void getListApi(ArrayList list, final int limit, boolean isFirst) { // 預留外層 list 傳入的 參數
        // The list argument goes only to the superclass; the request itself reads getOffset(),
        // which the handler sets after each page.
        super.getListApi(list, limit, isFirst);

        // A first load drops old channel images so a reload does not apply stale URLs.
        if (isFirst) { // 是否為第一次加載
            imageMap.clear();
        }

        // Only the booking path shows the progress bar when the request starts; both paths hide it
        // on MESSAGE_API_LIST_FINISH.
        if (getContentType() != -1) { // 不是電視頻道
            getBookingListApi(limit);
        } else {
            getProgramListApi(limit);
        }
    }

    // 無資料時顯示的文字
    @Override
    public String getEmptyDec() {
        return getString(R.string.member_booking_data_empty);
    }

    // 網路請求完成成功後的處理
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_BOOK_LIST_SUCCESS:
                    // countApi is the page size that was requested; a page shorter than that means
                    // the server has nothing more to send.
                    int countApi = msg.getData().getInt(MESSAGE_INTENT_API_LIST_COUNT, 0);
                    Object object = msg.obj;
                    if (object instanceof APIResponse) {
                        APIResponse response = (APIResponse) object;
                        if (response.getJsonData().has("bookingContentList")) {
                            JSONObject jsonData = response.getJsonData();
                            JSONArray jsonArray = jsonData.optJSONArray("bookingContentList");
                            int listSize = jsonArray.length();
                            MemberVideoContent video = null;
                            // A bad element is logged and skipped without being added, so the rest
                            // of the page still loads.
                            for (int i = 0; i < listSize; i++) {
                                try {
                                    if (jsonArray.get(i) == null) {
                                        throw new JSONException("bookingContentList/list is null");
                                    }

                                    if (jsonArray.get(i) instanceof JSONObject) {
                                        video = new MemberVideoContent((JSONObject) jsonArray.get(i));
                                    } else {
                                        throw new JSONException("bookingContentList/is not a JSONObject , so it cannot be cast to JSONObject.");
                                    }
                                    getDataList().add(video);
                                } catch (JSONException e) {
                                    Log.e(getLogTag(), "bookingContentList/parser error. exception = " + e.toString());
                                    e.printStackTrace();
                                }
                            }
                            // Example: with limit 20, a page of 12 items stops partial loading,
                            // while a page of 20 leaves it on so appendData can ask for the next
                            // page.
                            if (listSize == 0 || listSize < countApi) {
                                adapter.stopPartialLoading(false);
                            }
                            refreshContentData(false);
                            // The offset becomes the total number of items held, so the next
                            // request starts after them; an empty page sets it to 0.
                            setOffset(listSize > 0 ? getDataList().size() : 0);
                        }
                    }
                    break;
                case MESSAGE_PROGRAM_LIST_SUCCESS:
                    countApi = msg.getData().getInt(MESSAGE_INTENT_API_LIST_COUNT, 0);
                    object = msg.obj;
                    if (object instanceof APIResponse) {
                        APIResponse response = (APIResponse) object;
                        if (response.getJsonData().has("programList")) {
                            JSONObject jsonData = response.getJsonData();
                            JSONArray jsonArray = jsonData.optJSONArray("programList");
                            // Programs are added here, but the view is not refreshed until the
                            // channel list finishes and their image URLs are set.
                            int listSize = jsonArray.length();
                            Program program = null;
                            for (int i = 0; i < listSize; i++) {
                                try {
                                    if (jsonArray.get(i) == null) {
                                        throw new JSONException("programList/list is null");
                                    }

                                    if (jsonArray.get(i) instanceof JSONObject) {
                                        program = new Program((JSONObject) jsonArray.get(i));
                                    } else {
                                        throw new JSONException("programList/is not a JSONObject , so it cannot be cast to JSONObject.");
                                    }
                                    getDataList().add(program);
                                } catch (JSONException e) {
                                    Log.e(getLogTag(), "programList/parser error. exception = " + e.toString());
                                    e.printStackTrace();
                                }
                            }
                            if (listSize == 0 || listSize < countApi) {
                                adapter.stopPartialLoading(false);
                            }
                            setOffset(listSize > 0 ? getDataList().size() : 0);
                            // Each program page requests the channel list so the programs'
                            // channelIds can be matched to channel images; the refresh happens on
                            // that request's finish message.
                            loadChannelList(MemberBookingContentFragment.this); // 取 imageUrl
                        }
                    }
                    break;
                case MESSAGE_CHANNEL_LIST_SUCCESS:
                    object = msg.obj;
                    if (object instanceof APIResponse) {
                        APIResponse response = (APIResponse) object;
                        if (response.getJsonData().has("channelList")) {
                            JSONObject jsonData = response.getJsonData();
                            try {
                                // getJSONArray throws when the value is not an array; the catch
                                // logs it and leaves imageMap as it was.
                                JSONArray channelList = jsonData.getJSONArray("channelList");
                                if (channelList == null) {
                                    throw new JSONException("channel list is null");
                                } else {
                                    int listSize = channelList.length();
                                    ChannelMenu channelMenu = null;
                                    for (int i = 0; i < listSize; i++) {
                                        if (channelList.get(i) != null && channelList.get(i) instanceof JSONObject) {
                                            channelMenu = new ChannelMenu((JSONObject) channelList.get(i));
                                            // If two entries share a channelId, the later one
                                            // overwrites the earlier one.
                                            imageMap.put(channelMenu.channelId, channelMenu.imageUrl);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                /*Exception Throw: code = JSON解析異常*/
                                e.printStackTrace();
                                Log.e(getLogTag(), "process API(channel/list) response occur a exception. Exception  = " + e.toString());
                            }
                        }
                    }
                    break;
                // Posted on finish of either list request, whether it succeeded or not.
                case MESSAGE_API_LIST_FINISH:
                    progressBarVisible(false);
                    break;
                case MESSAGE_CHANNEL_LIST_FINISH:
                    // When imageMap is empty, every program keeps its current image URL; otherwise
                    // a program whose channel is not in the map gets an empty string.
                    for (int i = 0; i < getDataList().size(); i++) {
                        if (imageMap.size() != 0 && getDataList().get(i) instanceof Program) {
                            Program program = (Program) getDataList().get(i);
                            program.setImageUrl(imageMap.get(program.channelId, "")); // 設定對應的 program imageUrl
                        }
                    }
                    refreshContentData(false); // 刷新頁面
                    break;
                case MESSAGE_DELETE_ERROR:
                    // Only records the failure; the batch is still reported when the finish count
                    // reaches zero.
                    deleteFailed = true;
                    break;
                case MESSAGE_DELETE_FINISH:
                    // The last reply reports the whole batch; a fragment already detached shows
                    // nothing.
                    if (--pendingDeleteCount == 0 && isAdded()) {
                        if (deleteFailed) {
                            deleteError();
                        } else {
                            deleteSuccess(); // 刪除成功後
                        }
                        progressBarVisible(false);
                    }
                    break;
            }
        }
    };

    // 取消預約 api
    private void deleteBookingApi(int id, int type, int action) {
        // Sends one cancel request for a booked video. onSuccess does nothing, so a reply counts
        // toward the batch only through onFinish, and a failure is marked through onError.
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "content/booking", new APIParams().setContentBookingParam(id, type, action)) {
            @Override
            public void onError(APIResponse response) {
                mHandler.obtainMessage(MESSAGE_DELETE_ERROR).sendToTarget();
            }

            @Override
            public void onFinish(APIResponse response) {
                mHandler.obtainMessage(MESSAGE_DELETE_FINISH).sendToTarget();
            }

            @Override
            public void onSuccess(APIResponse response) {
            }
        };
    }
    //刪除預約使用的api
    private void deleteProgramApi(int id, int action) {
        // Same as deleteBookingApi, but for a program, identified by its id alone.
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "program/booking", new APIParams().setProgramBookingParam(id, action)) {
            @Override
            public void onError(APIResponse response) {
                mHandler.obtainMessage(MESSAGE_DELETE_ERROR).sendToTarget();
            }

            @Override
            public void onFinish(APIResponse response) {
                mHandler.obtainMessage(MESSAGE_DELETE_FINISH).sendToTarget();
            }

            @Override
            public void onSuccess(APIResponse response) {
            }
        };
    }

    // 預約影片列表 api
    private void getBookingListApi(final int limit) {
        progressBarVisible(true);
        // The content type and offset are read when the request is built, and a page holds at most
        // limit items.
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "bookingContent/list", new APIParams().setBookingContentListParam(getContentType(), getOffset(), limit)) {
            @Override
            public void onError(APIResponse response) {
                if (response == null) {
                    Log.e(getLogTag(), "process API(bookingContent/list) response occur a exception. Exception  = null");
                } else {
                    Log.e(getLogTag(), "process API(bookingContent/list) response occur a exception. Exception  = " + response.getMessage());
                }
            }

            @Override
            public void onSuccess(APIResponse response) {
                Message message = new Message();
                message.obj = response;
                message.what = MESSAGE_BOOK_LIST_SUCCESS;
                Bundle bundle = new Bundle();
                // The limit travels with the response so the handler can tell a short, final page.
                bundle.putInt(MESSAGE_INTENT_API_LIST_COUNT, limit);
                message.setData(bundle);
                mHandler.sendMessage(message);
            }

            @Override
            public void onFinish(APIResponse response) {
                Message message = new Message();
                message.what = MESSAGE_API_LIST_FINISH;
                mHandler.sendMessage(message);
            }
        };
    }

    // 預約節目列表 api
    private void getProgramListApi(final int limit) {
        // Sends no content type, only the offset and the limit.
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "bookingProgram/list", new APIParams().setBookingProgramListParam(getOffset(), limit)) {
            @Override
            public void onError(APIResponse response) {
                if (response == null) {
                    Log.e(getLogTag(), "process API(bookingProgram/list) response occur a exception. Exception  = null");
                } else {
                    Log.e(getLogTag(), "process API(bookingProgram/list) response occur a exception. Exception  = " + response.getMessage());
                }
            }

            @Override
            public void onSuccess(APIResponse response) {
                Message message = new Message();
                message.obj = response;
                message.what = MESSAGE_PROGRAM_LIST_SUCCESS;
                Bundle bundle = new Bundle();
                bundle.putInt(MESSAGE_INTENT_API_LIST_COUNT, limit);
                message.setData(bundle);
                mHandler.sendMessage(message);
            }

            @Override
            public void onFinish(APIResponse response) {
                Message message = new Message();
                message.what = MESSAGE_API_LIST_FINISH;
                mHandler.sendMessage(message);
            }
        };
    }

    // 會取 channelList 只是為了把圖片抓取出來
    private void getChannelListApi() {
        // Built with the application context instead of the activity. Success fills imageMap, and
        // finish applies the map to the loaded programs.
        new APIManager(AppController.getInstance(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "channel/list", new APIParams().setChannelList(3)) {
            @Override
            public void onError(APIResponse response) {
                if (response == null) {
                    Log.e(getLogTag(), "process API(channel/list) response occur a exception. Exception  = null");
                } else {
                    Log.e(getLogTag(), "process API(channel/list) response occur a exception. Exception  = " + response.getMessage());
                }
            }

            @Override
            public void onSuccess(APIResponse response) {
                Message message = new Message();
                message.obj = response;
                message.what = MESSAGE_CHANNEL_LIST_SUCCESS;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFinish(APIResponse response) {
                Message message = new Message();
                message.what = MESSAGE_CHANNEL_LIST_FINISH;
                mHandler.sendMessage(message);
            }
        };
    }

    /**
     * Example: an sw600 device gets 3 columns for types 2, 3 and 4 and 5 columns otherwise; a
     * smaller device gets 2 and 3.
     */
    private int contentTypespanCount(int contentType) {
        if (Utils.isDeviceSW600(getContext())) {
            if (contentType == 2 || contentType == 3 || contentType == 4) {
                return 3;
            } else {
                return 5;
            }
        } else {
            if (contentType == 2 || contentType == 3 || contentType == 4) {
                return 2;
            } else {
                return 3;
            }
        }
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Static helpers that take the fragment as an argument and reach its private channel request,
     * handler and image map.
     */
    public static void loadChannelList(MemberBookingContentFragment fragment) {
        fragment.getChannelListApi();
    }

    /**
     * Returns the handler that the API callbacks post to, so messages sent through it are handled
     * by handleMessage above.
     */
    public static Handler getHandler(MemberBookingContentFragment fragment) {
        return fragment.mHandler;
    }

    public static SparseArray getImageMap(MemberBookingContentFragment fragment) {
        return fragment.imageMap;
    }
}
