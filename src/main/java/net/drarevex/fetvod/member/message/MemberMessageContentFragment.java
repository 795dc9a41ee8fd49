/*
 * Shows one paged list of messages of a single content type (1 or 2), loaded from "message/list"
 * and deletable through "message/delete". Both API wrappers post Android Messages to mHandler, so
 * parsing, list changes, offset updates and progress-bar changes all run on the handler's thread
 * against the shared data list. The adapter's appendData asks for the next 20 rows from the
 * current offset. A short or empty page stops further partial loading. deleteItem records how many
 * rows are being deleted in deletingCount, and the handler uses it when the delete succeeds, so
 * deleteItem must run before that success arrives. An empty list is reported to the parent
 * listener and gets a type-specific empty text.
 */
package net.drarevex.fetvod.member.message;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.MemberRecordContentFragment;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.tool.intent.MessageDetailActivityIntent;
import net.drarevex.fetvod.tool.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberMessageContentFragment extends MemberRecordContentFragment {
    private static final String TAG = MemberMessageContentFragment.class.getName();

    // Intent key
    private static final String MESSAGE_INTENT_API_LIST_COUNT = "count";

    // Handler what
    private static final int MESSAGE_API_LIST_SUCCESS = 0x01;
    private static final int MESSAGE_API_DELETE_SUCCESS = 0x02;
    private static final int MESSAGE_API_DELETE_ERROR = 0x03;
    private static final int MESSAGE_UPDATE_API_SUCCESS = 0x04;
    private static final int MESSAGE_API_FINISH = 0x05;

    private MessageContentAdapter adapter;
    /**
     * Size of the most recent deleteItem batch, kept until MESSAGE_API_DELETE_SUCCESS subtracts it
     * from the offset; a second delete started before the first succeeds overwrites it.
     */
    private int deletingCount = 0;
    /**
     * Set by the parent pager through setFragmentListener; may be null, so each use is
     * null-checked.
     */
    private MemberMessageMainFragment.OnFragmentNotifyListener onFragmentNotifyListener;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MESSAGE_API_LIST_SUCCESS:
                    // Falls back to 0 when the key is missing; with 0, only an empty page stops
                    // partial loading.
                    int countNum = msg.getData().getInt(MESSAGE_INTENT_API_LIST_COUNT, 0);
                    Object objResponse = msg.obj;
                    if (objResponse instanceof APIResponse) {
                        APIResponse response = ((APIResponse) objResponse);
                        // If the response lacks "messageList", nothing changes, including the
                        // offset.
                        if (response.getJsonData().has("messageList")) {
                            JSONArray messageListArray = response.getJsonData().optJSONArray("messageList");
                            int length = messageListArray.length();
                            for (int i = 0; i < length; i++) {
                                try {
                                    // Each element is parsed on its own: a null or non-object
                                    // element is logged and skipped while the rest are still
                                    // added, yet the skipped element still counts toward length.
                                    if (messageListArray.get(i) != null) {
                                        if (messageListArray.get(i) instanceof JSONObject) {
                                            net.drarevex.fetvod.object.Message item = new net.drarevex.fetvod.object.Message((JSONObject) messageListArray.get(i));
                                            getDataList().add(item);
                                        } else {
                                            throw new JSONException("messageList/is not a JSONObject , so it cannot be cast to JSONObject.");
                                        }
                                    } else {
                                        throw new JSONException("messageList/list is null");
                                    }
                                } catch (JSONException e) {
                                    Log.e(TAG, "messageList/parser error. exception = " + e.toString());
                                    e.printStackTrace();
                                }
                            }
                            // A page smaller than requested means the server has no more rows,
                            // e.g. count 20 and 13 returned stops loading; an empty page stops it
                            // too.
                            if (length == 0 || length < countNum) {
                                adapter.stopPartialLoading(false);
                            }

                            // The refresh comes after all items are appended, so the emptiness
                            // check below sees the updated list.
                            refreshContentData(false);

                            // For content type 2 the parent listener switches the pager to the
                            // push tab; the empty text is picked by content type and left
                            // unchanged for other types.
                            if (isDataEmpty()) {
                                if (onFragmentNotifyListener != null)
                                    onFragmentNotifyListener.onNotifyEmptyData(getContentType());

                                if (getContentType() == 1) {
                                    setEmptyDesc(getString(R.string.member_notification_data_empty));
                                } else if (getContentType() == 2) {
                                    setEmptyDesc(getString(R.string.member_message_data_empty));
                                }
                            }
                            // The offset is the number of server rows consumed, so the next request
                            // starts after them. For example, offset 20 plus 20 returned gives 40.
                            // An empty page resets it to 0.
                            setOffset(length > 0 ? getOffset() + length : 0);
                        }
                    }
                    break;
                case MESSAGE_API_DELETE_SUCCESS:
                    // Deleted rows are gone from the server list too, so the offset steps back by them.
                    setOffset(Math.max(0, getOffset() - deletingCount));
                    deleteSuccess();
                    break;
                case MESSAGE_API_DELETE_ERROR:
                    deleteError();
                    break;
                // Posted by the onFinish of both the list and the delete request, so either one
                // hides the progress bar.
                case MESSAGE_API_FINISH:
                    progressBarVisible(false);
                    break;
            }
        }
    };

    /**
     * The content type goes into the arguments under "contentType"; it selects both the list query
     * and the empty-text choice.
     */
    public static MemberMessageContentFragment newInstance(int contentType) {
        Bundle bundle = new Bundle();
        bundle.putInt("contentType", contentType);
        MemberMessageContentFragment memberMessageContentFragment = new MemberMessageContentFragment();
        memberMessageContentFragment.setArguments(bundle);
        return memberMessageContentFragment;
    }

    public void setFragmentListener(MemberMessageMainFragment.OnFragmentNotifyListener onFragmentNotifyListener) {
        this.onFragmentNotifyListener = onFragmentNotifyListener;
    }

    @Override
    public void changeMode(int FLAG) {
        super.changeMode(FLAG);
        // Mode 15 makes the list wider than the screen by Utils.dpToPx(60) pixels; every other
        // mode fits the list to its parent.
        if (FLAG == 15) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            setRecyclerLayoutParams(new LinearLayout.LayoutParams(displayMetrics.widthPixels + Utils.dpToPx(getContext(), 60), LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            setRecyclerLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public RecyclerView.LayoutManager getRecyclerLayoutManager() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return mLayoutManager;
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // Built once and reused, so the click listener and the appendData override are attached
        // only on the first call.
        if (adapter == null) {
            adapter = new MessageContentAdapter(getActivity(), getDataList()) {

                @Override
                public void appendData() {
                    // Loads the next page of 20 without clearing, starting at the offset that the
                    // handler advanced.
                    MemberMessageContentFragment.this.getListApi(MemberMessageContentFragment.this.getDataList(), 20, false);
                }
            };

            adapter.setOnItemClickListener(new MessageContentAdapter.OnItemClickListener() {
                @Override
                public void onClick(net.drarevex.fetvod.object.Message message, int position) {
                    // The read flag is set only on the local item and the list is redrawn before
                    // the detail screen opens; nothing here tells the server.
                    message.isRead = 1;
                    adapter.notifyDataSetChanged();
                    new MessageDetailActivityIntent(message.messageId, getContentType()).go(getContext()); // 跳訊息內頁
                }
            });
        }
        return adapter;
    }

    @Override
    public void getListApi(final ArrayList dataList, final int count, final boolean isClear) {
        // The superclass runs first, then the progress bar shows; the request reads getOffset() at
        // this moment, so a page already in flight does not see later offset changes.
        super.getListApi(dataList, count, isClear);
        progressBarVisible(true);
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "message/list", new APIParams().setMessageListParam(getContentType(), getOffset(), count)) {

            @Override
            public void onFinish(APIResponse apiResponse) {
                Message message = new Message();
                message.what = MESSAGE_API_FINISH;
                mHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(APIResponse apiResponse) {
                Message message = new Message();
                message.obj = apiResponse;
                message.what = MESSAGE_API_LIST_SUCCESS;
                Bundle bundle = new Bundle();
                // The requested count travels with the response so the handler can compare it
                // against the number of rows returned.
                bundle.putInt(MESSAGE_INTENT_API_LIST_COUNT, count);
                message.setData(bundle);
                mHandler.sendMessage(message);
            }

            @Override
            public void onError(APIResponse apiResponse) {

            }
        };
    }

    @Override
    public void deleteItem(ArrayList deleteArrayList) {
        super.deleteItem(deleteArrayList);
        // The count is stored before the request so it is in place when the success message
        // reaches the handler.
        deletingCount = deleteArrayList.size();
        String messageIdString = "";
        for (Object object : deleteArrayList) {
            // Every entry must be a Message object; any other type throws ClassCastException.
            net.drarevex.fetvod.object.Message message = (net.drarevex.fetvod.object.Message) object;

            // The ids are joined with commas into the single string that the delete request sends.
            messageIdString = messageIdString + "," + message.messageId;
        }
        deleteMessageApi(messageIdString);
    }


    private void deleteMessageApi(String messageIdString) {
        progressBarVisible(true);
        // Success goes through the handler so the offset changes and deleteSuccess run on its
        // thread; onError calls deleteError straight from the callback.
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "message/delete", new APIParams().setMessageDeleteParam(messageIdString)) {
            @Override
            public void onFinish(APIResponse apiResponse) {
                Message message = new Message();
                message.what = MESSAGE_API_FINISH;
                mHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(APIResponse apiResponse) {
                Message message = new Message();
                message.what = MESSAGE_API_DELETE_SUCCESS;
                mHandler.sendMessage(message);
            }

            @Override
            public void onError(APIResponse apiResponse) {
                deleteError();
            }
        };
    }

    @Override
    public String getEmptyDec() {
        // Always returns the personal-message empty text; the handler replaces it through
        // setEmptyDesc once a list turns out empty.
        return getActivity().getString(R.string.member_message_data_empty);
    }

    public boolean isDataEmpty() {
        return super.checkDataListEmpty();
    }
}
