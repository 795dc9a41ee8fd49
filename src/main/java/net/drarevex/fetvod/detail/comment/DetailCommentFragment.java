/*
 * Shows a title's comment header and a paged list of reviews loaded from the comment/list API.
 * Work runs through mHandler. A request message calls requestCommentListApi, whose success
 * callback fills mCommentItem (the header, built once) and mReviewArrayList (the page just
 * parsed). It then posts an update message so updateContent appends that page to mDataList, the
 * list the adapter reads. The first page of 24 is requested when the fragment becomes visible with
 * nothing shown, and later pages of 20 when the adapter binds a row near the end. A video-updated
 * message resets all list state and starts over.
 */
package net.drarevex.fetvod.detail.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.detail.listener.FragmentCallback;
import net.drarevex.fetvod.object.CommentItem;
import net.drarevex.fetvod.object.Review;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.ui.RecyclerSpacesItemDecoration;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.listener.OnCommentItemClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailCommentFragment extends Fragment {
    public static final String TAG = "DetailCommentFragment";

    /** The Handler send and receiver message index.  */
    public static final int MSG_REQUEST_COMMENT_LIST_API                = 0;
    public static final int MSG_UI_UPDATE_CONTENT_VIEW                  = 1;

    public static final int MSG_UI_VIDEO_CONTENT_UPDATED                = 99;

    public static final int MSG_UI_SHOW_DIALOG_RESPONSE_PARSER_ERR      = 20;
    public static final int MSG_UI_SHOW_DIALOG_RESPONSE_ERROR           = 21;


    /** The others api service key. */
    public static final String KEY_I_CONTENT_ID     = "KEY_I_CONTENT_ID";
    public static final String KEY_I_CONTENT_TYPE   = "KEY_I_CONTENT_TYPE";
    public static final String KEY_I_OFFSET         = "KEY_I_OFFSET";
    public static final String KEY_I_LENGTH         = "KEY_I_LENGTH";
    public static final String KEY_I_STATUS         = "KEY_I_STATUS";
    public static final String KEY_I_CODE           = "KEY_I_CODE";
    public static final String KEY_S_ERR_MESSAGE    = "KEY_S_ERR_MESSAGE";

    /**
     * Key of the VideoContent parcelable read when handling MSG_UI_VIDEO_CONTENT_UPDATED.
     */
    public static final String KEY_O_VIDEO_CONTENT = "KEY_O_VIDEO_CONTENT";

    /** component define */
    private ImageView mErrorImage;
    private TextView mErrorText;
    private RecyclerView mCommentRecycleView;
    /**
     * Shares mDataList by reference; set to null on a video change so updateContent binds a fresh
     * adapter.
     */
    private DetailFilmCriticAdapter mCommentAdapter;

    /** data define */
    private int mContentId;
    private int mContentType;

    private VideoContent mVideoContent;
    /**
     * Header row data, created from the first successfully parsed response and reused for later
     * pages; null means no header has loaded yet.
     */
    private CommentItem mCommentItem;
    private FragmentCallback mFragmentCallback;
    /**
     * Total review count taken from the header, handed to the adapter as the list size at which
     * paged loading stops.
     */
    private int mReviewCount;
    /**
     * Filled by the API success callback and drained into mDataList by updateContent.
     */
    private ArrayList<Review> mReviewArrayList = new ArrayList<>();
    /**
     * Rows shown by the adapter: the CommentItem header at index 0, then reviews in load order.
     */
    private ArrayList<Object> mDataList = new ArrayList<>();

    /**
     * The first request asks for 24 reviews and later ones for 20; the rule value 3 makes the
     * adapter ask for more when the row 3 places before the last is bound.
     */
    private static final int API_REQUEST_FIRST_COUNT = 24;
    private static final int API_REQUEST_PARTIALLY_COUNT = 20;
    private static final int API_REQUEST_PARTIALLY_RULE = 3;

    /**
     * isCache turns true after a parsed page and false after an API error; the other two track
     * attach and view creation.
     */
    private boolean isOnAttach = false;
    private boolean isViewCreated = false;
    private boolean isCache = false;

    /**
     * Create the instance of DetailCommentFragment.
     *
     * @param contentId
     * @param contentType
     * @return
     */
    public static DetailCommentFragment newInstance (int contentId, int contentType) {
        // Id and type are stored as arguments so onCreate can read them back, including after the
        // system recreates the fragment.
        Bundle args = new Bundle();
        args.putInt(DetailCommentFragment.KEY_I_CONTENT_ID, contentId);
        args.putInt(DetailCommentFragment.KEY_I_CONTENT_TYPE, contentType);

        DetailCommentFragment fragment = new DetailCommentFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate.");
        super.onCreate(savedInstanceState);

        /* Restore parm. */
        if (getArguments() != null) {
            Bundle args = getArguments();
            // Missing keys read as 0, which leaves the fragment in the unset state and blocks
            // requests.
            mContentId = args.getInt(KEY_I_CONTENT_ID, 0);
            mContentType = args.getInt(KEY_I_CONTENT_TYPE, 0);
        }

        /* Reset Handler. */
        if (mHandler != null) {
            // Drops anything already queued on the handler so no stale request or update runs
            // after creation.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated.");
        super.onActivityCreated(savedInstanceState);

    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // getData() returns an empty Bundle when a message was sent with none, so absent keys
            // fall to the getInt defaults.
            Bundle bundle = msg.getData();

            switch (msg.what) {
                case MSG_REQUEST_COMMENT_LIST_API:{
                    if (bundle != null) {
                        int contentId =  bundle.getInt(KEY_I_CONTENT_ID, 0);
                        int contentType =  bundle.getInt(KEY_I_CONTENT_TYPE, 0);
                        int offset =  bundle.getInt(KEY_I_OFFSET, 0);
                        // Length defaults to the paging size of 20 when the bundle omits it.
                        int length =  bundle.getInt(KEY_I_LENGTH, API_REQUEST_PARTIALLY_COUNT);
                        requestCommentListApi(contentId, contentType, offset, length);

                    }
                    break;
                }

                case MSG_UI_UPDATE_CONTENT_VIEW:{
                    updateContent();
                    break;
                }

                case MSG_UI_VIDEO_CONTENT_UPDATED: {
                    VideoContent videoContent = (VideoContent) bundle.getParcelable(KEY_O_VIDEO_CONTENT);
                    if (videoContent != null) {
                        // Takes the new id and type from the VideoContent so later requests target
                        // the new title.
                        mVideoContent = videoContent;
                        mContentId = mVideoContent.getContentId();
                        mContentType = mVideoContent.getContentType();

                        // 清空資料重新顯示.
                        if (mDataList != null) {
                            mDataList.clear();
                        }

                        if (mReviewArrayList != null) {
                            mReviewArrayList.clear();
                        }

                        if (mCommentAdapter != null) {
                            mCommentAdapter.notifyDataSetChanged();
                        }
                        // Nulling the adapter and header makes the next updateContent bind a fresh
                        // adapter and rebuild the header from the new response; the cleared list
                        // also lets setUserVisibleHint load again.
                        mCommentAdapter = null;
                        mCommentItem = null;

                        // Loads right away only if getUserVisibleHint() reports visible; otherwise
                        // the empty list lets a later setUserVisibleHint(true) request the first
                        // page.
                        if (getUserVisibleHint()) {
                            requestFirstPage();
                        }
                    }
                    break;
                }

                case MSG_UI_SHOW_DIALOG_RESPONSE_PARSER_ERR: {
                    // Shows a fixed network-error text with a confirm button that only dismisses
                    // the dialog; the other callbacks do nothing.
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setMessageText(getString(R.string.tv_login_network_error_retry))
                            .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    dialog.dismiss();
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
                            }).show(getFragmentManager(), "FDialog");

                    break;
                }

                case MSG_UI_SHOW_DIALOG_RESPONSE_ERROR : {
                    if (bundle != null) {
                        bundle.getInt(KEY_I_CODE);
                        bundle.getInt(KEY_I_STATUS);
                        // The error text comes from the bundle and becomes the dialog body.
                        String message = bundle.getString(KEY_S_ERR_MESSAGE);

                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                .setMessageText(message)
                                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override
                                    public void onPositiveButtonClick(FDialog dialog) {
                                        dialog.dismiss();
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
                                }).show(getFragmentManager(), "FDialog");
                    }
                    break;
                }
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detail_comment_fragment, container, false);
        // initView binds the adapter to the current mDataList before the view is returned.
        initView(view);

        isViewCreated = true;

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isOnAttach = true;

        // The host Activity has to implement FragmentCallback, or this cast throws
        // ClassCastException.
        mFragmentCallback = (FragmentCallback)context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isOnAttach = false;
        mFragmentCallback = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing queued messages and nulling the handler turns later sendMessage calls, such as
        // a late API callback's update, into no-ops, so updateContent does not run after
        // onDestroy.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        /**
         * 確認條件
         * 1. isVisibleToUser = true
         * 2. mContentId 或 mContentType 不為0
         * 3. 確認資料是否呈現
         */
        if (isVisibleToUser && (mContentId != 0 || mContentType != 0)){
            // An empty mDataList keeps a return to this page from reloading rows already shown;
            // the OR lets one nonzero value pass here, though requestCommentListApi still needs
            // both.
            if (mDataList != null && mDataList.size() == 0) {
                requestFirstPage();
            }
        }
    }

    private void requestFirstPage() {
        // Always starts at offset 0 with the larger first-page size of 24, and goes through the
        // handler rather than calling the API directly.
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_I_CONTENT_ID, mContentId);
        bundle.putInt(KEY_I_CONTENT_TYPE, mContentType);
        bundle.putInt(KEY_I_OFFSET, 0);
        bundle.putInt(KEY_I_LENGTH, API_REQUEST_FIRST_COUNT);
        sendMessage(MSG_REQUEST_COMMENT_LIST_API, bundle);
    }

    /**
     * 初始化View.
     *
     * @param view
     */
    private void initView(View view){
        /** init component */
        mErrorImage = (ImageView) view.findViewById(R.id.errorImageView);
        mErrorText = (TextView) view.findViewById(R.id.errorTextView);

        // The adapter wraps mDataList itself, so rows appended later appear after
        // notifyDataSetChanged; a one-column GridLayoutManager lays rows out as a vertical list
        // with 10dp spacing.
        mCommentRecycleView = (RecyclerView) view.findViewById(R.id.filmCriticLayout);
        mCommentAdapter = new DetailFilmCriticAdapter(getActivity(), mDataList);
        mCommentRecycleView.setAdapter(mCommentAdapter);

        GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        mCommentRecycleView.setLayoutManager(manager);

        RecyclerSpacesItemDecoration itemDecoration =
                new RecyclerSpacesItemDecoration(Utils.dpToPx(getContext(),10), true);
        mCommentRecycleView.addItemDecoration(itemDecoration);
    }

    /**
     * Send a delay message.
     *
     * @param what              the message index
     * @param bundle            the parms bundle
     * @param delayMillis       the delay millis
     */
    public void sendMessage (int what, Bundle bundle, int delayMillis) {
        // Silently drops the message when mHandler is null, which is the case after onDestroy.
        if (mHandler != null) {
            Message message = createMessage(what, bundle);
            mHandler.sendMessageDelayed(message, delayMillis);
        }
    }

    /**
     * Send a message.
     *
     * @param what          the message index
     * @param bundle        the parms bundle
     */
    public void sendMessage (int what, Bundle bundle) {
        // A zero delay still queues the message, so it runs after the message being handled
        // finishes.
        sendMessage(what, bundle, 0);
    }

    /**
     * Create a message.
     *
     * @param what          the message index
     * @param bundle        the parms bundle
     * @return the created message
     */
    private Message createMessage (int what, Bundle bundle) {
        // A null bundle is allowed; update messages are posted with none.
        Message message = new Message();
        message.what = what;
        message.setData(bundle);

        return message;
    }

    /**
     * Api request complete need to update api content.
     */
    private void updateContent () {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }

        // No parsed reviews and no header means the first load failed or came back empty, so the
        // error image and text replace the list.
        if (mReviewArrayList.size() == 0 && mCommentItem == null) {

            // 顯示錯誤圖片.
            mErrorImage.setVisibility(View.VISIBLE);
            mErrorText.setVisibility(View.VISIBLE);
            mCommentRecycleView.setVisibility(View.GONE);

        } else {

            // 更新資料
            if (mDataList.size() == 0){
                mDataList.add(mCommentItem);
            }

            // mReviewArrayList holds only the latest page; it is cleared once its reviews are
            // appended.
            for (int index = 0, size = mReviewArrayList.size(); index < size; index++) {
                mDataList.add(mReviewArrayList.get(index));
            }
            mReviewArrayList.clear();

            // After a video change nulled the adapter, a new one is bound over the same list.
            if (mCommentAdapter == null) {
                mCommentAdapter = new DetailFilmCriticAdapter(getActivity(), mDataList);
                mCommentRecycleView.setAdapter(mCommentAdapter);
            }

            // Each update replaces the listener; the positions it receives index mDataList
            // directly, where reviews start at 1.
            mCommentAdapter.setOnCommentItemClickListener(new OnCommentItemClickListener() {
                @Override
                public void onContentItemClick(View view, int position) {
                    Review review = (Review) mDataList.get(position);
                    int commentId = review.getCommentId();
                    int criticId = review.getCriticId();
                    // Review link: site root, then m/article/, critic id and comment id; critic 7
                    // with comment 15 gives .../m/article/7/15.
                    String httpString = AppConfiguration.GET_OFFICIAL_WEBSITE() + "m/article/" + criticId + "/" +commentId;
                    String title = review.getTitle();

                    Intent intent = new Intent(getContext(), InnerBrowser.class);
                    intent.putExtra("INNER_BROWSER_URL", httpString);
                    intent.putExtra("INNER_BROWSER_TITLE", title);
                    // SINGLE_TOP reuses an InnerBrowser already at the top of the task instead of
                    // stacking another.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    getContext().startActivity(intent);
                }

                @Override
                public void onCriticItemClick(View view, int position) {
                    Review review = (Review) mDataList.get(position);
                    int criticId = review.getCriticId();
                    // The critic link drops the comment id, so critic 7 gives .../m/article/7,
                    // titled with the critic's name.
                    String httpString = AppConfiguration.GET_OFFICIAL_WEBSITE() + "m/article/" + criticId;
                    String title = review.getCriticName();

                    Intent intent = new Intent(getContext(), InnerBrowser.class);
                    intent.putExtra("INNER_BROWSER_URL", httpString);
                    intent.putExtra("INNER_BROWSER_TITLE", title);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    getContext().startActivity(intent);
                }

                @Override
                public void onPartiallyLoading() {
                    Bundle bundle = new Bundle();
                    bundle.putInt(KEY_I_CONTENT_ID, mContentId);
                    bundle.putInt(KEY_I_CONTENT_TYPE, mContentType);
                    // The offset excludes the header row. After a first load of 24 reviews the
                    // next offset is 24.
                    bundle.putInt(KEY_I_OFFSET, mDataList.size() - 1);
                    bundle.putInt(KEY_I_LENGTH, API_REQUEST_PARTIALLY_COUNT);
                    sendMessage(MSG_REQUEST_COMMENT_LIST_API, bundle);
                }
            });

            mCommentAdapter.notifyDataSetChanged();
            // Hands the adapter the total review count and the trigger distance of 3 rows.
            mCommentAdapter.setPartiallyLoadingRule(mReviewCount, API_REQUEST_PARTIALLY_RULE);
        }
    }

    /**
     * API: comment/list 請求
     *
     * @param contentId         : Integer, 影片ID, 0 時不送出請求
     * @param contentType       : Integer, 影片型態, 0 時不送出請求
     * @param offset            : Integer, 游標
     * @param length            : Integer, 需要的資料長度
     */
    private void requestCommentListApi(final int contentId, final int contentType, int offset, int length) {
        /* check parms */
        if (contentId != 0 && contentType != 0) {
            /* Set APPParams. */
            APIParams params = new APIParams().setCommentList(contentId, contentType, offset, length);


            // Results come back through the overridden callbacks of this anonymous APIManager.
            new APIManager(getContext(), 1, "comment/list", params) {

                @Override
                public void onSuccess(APIResponse response) {
                    try {
                        /* Check APIResponse. */
                        if (response == null) {
                            throw new JSONException("Response is null.");
                        }

                        /* Get JsonObject from APIResponse. */
                        JSONObject jsonObject = response.getJsonData();
                        if (jsonObject == null) {
                            throw new JSONException("Json Object is null.");
                        }

                        /* Check key(commentList) before parser. */
                        if(!jsonObject.has("commentList")) {
                            throw new JSONException("Can't found Json Object key(commentList).");
                        }

                        JSONObject reviewObject =jsonObject.optJSONObject("commentList");

                        // The header is parsed once, from the first page that succeeds; later
                        // pages reuse it, so mReviewCount is read from that same object each time.
                        if (mCommentItem == null) {
                            mCommentItem = new CommentItem(reviewObject);
                        }
                        mReviewCount = mCommentItem.getReviewCount();

                        // A missing reviewList throws, which discards the reviews of this page.
                        if (reviewObject.has("reviewList")) {
                            JSONArray jsonArray = reviewObject.getJSONArray("reviewList");
                            int size = jsonArray.length();

                            for (int index = 0; index < size; index++) {

                                // Entries that are not JSON objects, JSONObject.NULL among them,
                                // are skipped instead of failing the page.
                                if (jsonArray.get(index) == null || !(jsonArray.get(index) instanceof JSONObject)) {
                                    continue;
                                }

                                JSONObject reviewListObj = (JSONObject) jsonArray.get(index);
                                mReviewArrayList.add(new Review(reviewListObj));

                            }
                        } else {
                            throw new JSONException("Can't found Json Object key(reviewList).");
                        }

                        isCache = true;
                        // The update is posted rather than run inline, so view work happens on the
                        // handler's thread.
                        sendMessage(MSG_UI_UPDATE_CONTENT_VIEW, null);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, "process API(comment/list) response occur a exception. Exception  = " + e.toString());
                        // Discards this page. The header is reset only when nothing is displayed
                        // yet, so updateContent then shows the error view only on the first load.
                        if (mDataList.size() == 0) mCommentItem = null;
                        if (mReviewArrayList != null) mReviewArrayList.clear();
                        sendMessage(MSG_UI_UPDATE_CONTENT_VIEW, null);
                    }
                }

                @Override
                public void onError(APIResponse response) {
                    // An error response is not parsed, but the update still runs, so a first-load
                    // failure shows the error view while rows already shown stay.
                    Log.e(TAG, "process API(comment/list) response occur a error. Error  = " + response.toString());
                    isCache = false;
                    sendMessage(MSG_UI_UPDATE_CONTENT_VIEW, null);
                }

                @Override
                public void onFinish(APIResponse response) {

                }
            };
        }
    }
}
