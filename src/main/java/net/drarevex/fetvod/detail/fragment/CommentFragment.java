/*
 * Shows the user comments for one video: the fragment asks a comment-list endpoint for pages of
 * comments, keeps them in one shared list, and posts a message to a main-looper handler that
 * switches between the list and an empty/error text. The adapter binds each row and asks for the
 * next page when the last row is bound, while the total count from the server is still higher.
 * Like and dislike clicks change the row's counts and status in the shared list, redraw the row
 * and send the new status to a like-update endpoint. The content id and type come from the
 * arguments or from the update methods.
 */
package net.drarevex.fetvod.detail.fragment;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.CommentObject;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.intent.MemberCommentActivityIntent;

import org.json.JSONArray;
import org.json.JSONObject;

/****
 影片頁-用戶評論Fragment
 *****/
public class CommentFragment extends Fragment {
    public static final String TAG = "CommentFragment";
    public static final int DEFAULT_COUNT = 10;

    // 傳值Key
    public static final String KEY_I_CONTENT_ID = "KEY_I_CONTENT_ID";           // 影片編號
    public static final String KEY_I_CONTENT_TYPE = "KEY_I_CONTENT_TYPE";       // 類別編號

    // UI Message
    public static final int MSG_UI_UPDATE_COMMENT_LIST = 1;     // 更新評論列表
    public static final int MSG_UI_DATA_EXCEPTION = 2;          // 資料解析異常
    public static final int MSG_UI_API_FAILURE = 3;             // API請求失敗

    // Message Bundle Key
    public static final String KEY_B_IS_EMPTY = "KEY_B_IS_EMPTY";           // 列表是否為空的

    private RecyclerView commentView;               // 評論列表
    private TextView emptyTextView;                 // emptyView
    private CommentAdapter commentAdapter;          // Adapter

    /**
     * Parsed comments for the current video. The adapter gets this same list reference, so entries
     * appended by later pages show up after a notify without a new adapter.
     */
    private ArrayList<CommentObject> commentArrayList;

    // 影片資訊
    private int mContentId;                         // 影片編號
    private int mContentType;                       // 影片類別編號
    /**
     * Called by the like buttons when the user is not a member. While it is null, clicks from
     * non-members go through the normal like path.
     */
    private OnCommentFragmentEvent onCommentFragmentEvent;      // Event Interface

    // 評論總數
    private int mCount;
    // 評論請求數
    public static final int REQUEST_COUNT = 10;
    // 評論offset
    private int mOffset;
    // 是否正在請求下一頁
    private boolean mLoadingMore;

    // UI Handler
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so view changes from network callbacks happen on the UI thread;
        // getString here needs the fragment to be attached, which the senders check with isAdded
        // first.
        @Override
        public void handleMessage(Message msg) {
            // Messages sent without data, such as the error messages, read as not empty.
            boolean isEmpty = msg.getData().getBoolean(KEY_B_IS_EMPTY, false);
            final int what = msg.what;
            switch (what) {
                // 更新評論列表
                case MSG_UI_UPDATE_COMMENT_LIST:
                    // An empty result hides the list and shows the no-comment text.
                    if (isEmpty) {
                        setCommentViewVisible(View.GONE);
                        setEmptyText(getString(R.string.user_comment_no_comment));
                        setEmptyTextViewVisible(View.VISIBLE);
                    } else {
                        // A non-empty result builds or refreshes the list before making it
                        // visible.
                        setCommentRecycleView();
                        setCommentViewVisible(View.VISIBLE);
                        setEmptyTextViewVisible(View.GONE);
                    }
                    break;
                // Parse errors and request failures both show the same busy text.
                case MSG_UI_DATA_EXCEPTION:
                case MSG_UI_API_FAILURE:
                    setCommentViewVisible(View.GONE);
                    setEmptyText(getString(R.string.user_comment_service_busy_text));
                    setEmptyTextViewVisible(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /***
     * Get a new instance
     * @param contentId contentId
     * @param contentType contentType
     * @return instance
     */
    public static CommentFragment newInstance(int contentId ,int contentType) {
        // The ids travel in the arguments bundle, which onCreate reads back into mContentId and
        // mContentType.
        Bundle args = new Bundle();
        CommentFragment fragment = new CommentFragment();
        args.putInt(KEY_I_CONTENT_ID, contentId);
        args.putInt(KEY_I_CONTENT_TYPE, contentType);
        fragment.setArguments(args);
        return fragment;
    }

    /***
     * 是否為會員
     * @return 是否為會員
     */
    private boolean isMemberScope() {
        // Calling equals on the literal means a null scope counts as not a member.
        return "member".equals(SharedPreferencesGetter.getScope());
    }

    /***
     * 請求會員愛心API(影片)
     * @param commentId 留言編號
     * @param likeStatus 愛心狀態
     * @param position 留言位置
     */
    private void requestMemberCommentLikeUpdate(long commentId, int likeStatus, int position) {
        // The request is form-encoded and carries the stored token as its Authorization header.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded;");
        headers.put("Authorization", SharedPreferencesGetter.getCToken());
        // The outcome is only logged. The counts and status already changed in the list stay as
        // they are when this request fails.
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT_WITH_PARAMS_WITH_CUSTOM_DOMAIN,
                "https://comments-api.example/memberCommentLike/update",
                new APIParams().setMemberCommentLikeUpdateParam(commentId,
                        likeStatus),
                3,
                true,
                60000,
                headers) {
            @Override
            public void onFinish(APIResponse response) {

            }

            @Override
            public void onSuccess(APIResponse response) {
                Log.e("CommentFragment", "Like update success");
            }

            @Override
            public void onError(APIResponse response) {
                Log.e("CommentFragment", "Like update failure.");
            }
        };
    }

    /***
     * 請求影片評論API
     * @param contentId contentId
     * @param contentType contentType
     * @param offset offset
     * @param count count
     */
    private void requestVideoCommentListApi(int contentId, int contentType, int offset, int count, final boolean update) {
        // Same form-encoded headers and token as the like update.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded;");
        headers.put("Authorization", SharedPreferencesGetter.getCToken());
        // The offset and count select the page. The update flag decides in onSuccess whether the
        // list is cleared before the new entries are added.
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT_WITH_PARAMS_WITH_CUSTOM_DOMAIN,
                "https://comments-api.example/videoComment/list",
                new APIParams().setVideoCommentListParam(contentId, contentType, offset, count),
                3,
                true,
                60000,
                headers) {


            @Override
            public void onFinish(APIResponse response) {
            }

            @Override
            public void onSuccess(APIResponse response) {
                try {
                    // Throwing here sends a null response or a missing JSON body into the catch
                    // below, which reports a data error for the first page.
                    if (response == null) throw new Exception("response is null.");
                    JSONObject jsonObject = response.getJsonData();
                    if (jsonObject == null) throw new Exception("JSON Object is null.");
                    // Parser
                    if (jsonObject.has("count")) {
                        // The total number of comments on the server. The adapter compares it with
                        // the list size to decide whether more pages exist.
                        mCount = jsonObject.optInt("count");
                    }

                    // A response without a comment list returns without a message, so the UI keeps
                    // whatever it showed before.
                    if (!jsonObject.has("commentList")) return;
                    JSONArray commentList = jsonObject.optJSONArray("commentList");
                    if (commentList == null) return;

                    // The list is created on the first response and reused afterwards, so the
                    // adapter's reference stays valid.
                    if (commentArrayList == null) commentArrayList = new ArrayList<>();
                    // 清除暫存列表
                    if (update) commentArrayList.clear();

                    int len = commentList.length();
                    for (int i = 0; i < len; i++) {
                        // Entries that are not JSON objects are skipped and do not change the
                        // offset.
                        if (!(commentList.get(i) instanceof JSONObject)) continue;
                        JSONObject jsonComment = (JSONObject) commentList.get(i);
                        commentArrayList.add(new CommentObject(jsonComment));
                    }

                    // 更新資料
                    // 設定mOffset
                    mOffset = commentArrayList.size();

                    // No message is sent after the fragment is detached. This also keeps getString
                    // in the handler from running without a context.
                    if (uiHandler == null) return;
                    if (!isAdded()) return;

                    // Empty only when the list holds nothing after this page, so a later page that
                    // adds nothing still reports a non-empty list.
                    boolean isEmpty = commentArrayList.isEmpty();

                    // 通知資料更新
                    Message msg = new Message();
                    msg.what = MSG_UI_UPDATE_COMMENT_LIST;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(KEY_B_IS_EMPTY, isEmpty);
                    msg.setData(bundle);

                    // The UI change happens in handleMessage on the main looper, not in this
                    // callback.
                    uiHandler.sendMessage(msg);
                } catch (Exception e) {
                    // Errors from later pages are only logged. An error on the first page replaces
                    // the view with the busy text.
                    Log.e(TAG, "Parser Exception (videoComment/list)= " + e.toString());
                    if (uiHandler == null) return;
                    if (!isAdded()) return;
                    // A failed later page keeps the comments already shown.
                    if (offset > 0) return;
                    // 通知異常
                    uiHandler.sendEmptyMessage(MSG_UI_DATA_EXCEPTION);
                } finally {
                    // Later-page requests clear the load-more flag whether parsing works or fails,
                    // so scrolling to the end can try again.
                    if (offset > 0) mLoadingMore = false;
                }
            }

            @Override
            public void onError(APIResponse response) {
                // The flag is cleared before any early return, so a failed later page does not
                // block further load-more requests.
                if (offset > 0) mLoadingMore = false;
                Log.e(TAG, "Request error (videoComment/list) = " + response.getMessage());
                if (uiHandler == null) return;
                if (!isAdded()) return;
                // A failed later page keeps the comments already shown.
                if (offset > 0) return;
                // 通知異常
                uiHandler.sendEmptyMessage(MSG_UI_API_FAILURE);
            }
        };
    }

    /***
     * 設定評論RecycleView
     */
    private void setCommentRecycleView() {
        // The views are null until onCreateView runs, and the list is null until the first
        // response arrives.
        if (commentView == null) return;
        if (commentArrayList == null) return;
        // Without items no adapter is made. The first non-empty result for a view creates it, and
        // later results only notify it.
        if (commentArrayList.isEmpty()) return;

        // The adapter and layout manager are set once per view. Later refreshes reuse them and
        // redraw with notifyDataSetChanged.
        if (commentAdapter == null || commentView.getAdapter() == null) {
            // The adapter wraps commentArrayList itself, so a clear or append on that list changes
            // what the adapter shows.
            commentAdapter = new CommentAdapter(commentArrayList);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            commentView.setLayoutManager(linearLayoutManager);
            commentView.setAdapter(commentAdapter);
        } else {
            // The whole list is redrawn because a refresh can clear it and add any number of
            // entries.
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The visibility and text helpers do nothing while the views are not yet inflated.
     */
    private void setEmptyTextViewVisible(int visibility) {
        if (emptyTextView != null) {
            emptyTextView.setVisibility(visibility);
        }
    }

    private void setCommentViewVisible(int visibility) {
        if (commentView != null) {
            commentView.setVisibility(visibility);
        }
    }


    private void setEmptyText(String text) {
        if (emptyTextView != null) {
            emptyTextView.setText(text);
        }
    }

    /***
     * 初始化更新內容
     */
    private void updateContent() {
        // 請求API
        mOffset = 0;
        // Always the first page, with the list cleared.
        requestVideoCommentListApi(mContentId, mContentType, 0, REQUEST_COUNT, true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Without arguments both ids stay 0.
        super.onCreate(savedInstanceState);
        // Get Bundle
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key reads as 0.
            mContentId = bundle.getInt(KEY_I_CONTENT_ID, 0);
            mContentType = bundle.getInt(KEY_I_CONTENT_TYPE, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each new view asks for the first page again. Comments already held are cleared when the
        // response arrives.
        View view = inflater.inflate(R.layout.comment_fragment_layout, container, false);
        commentView = view.findViewById(R.id.commentView);
        emptyTextView = view.findViewById(R.id.emptyTextView);

        // Update Content
        mOffset = 0;
        updateContent();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Remove callbacks and messages
        if (uiHandler != null) {
            // Drops messages still queued, so a response that arrived just before detaching does
            // not touch the views.
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    /***
     * 更新
     * @param videoContent videoContent
     */
    public void update(VideoContent videoContent) {
        // Takes the ids from the video object and reloads from the first page.
        update(videoContent.getContentId(), videoContent.getContentType());
    }

    /***
     * 更新
     * @param contentId contentId
     * @param contentType contentType
     */
    public void update(int contentId, int contentType) {
        // The stored ids change before the request, so later load-more pages ask for the new
        // video.
        this.mContentId = contentId;
        this.mContentType = contentType;
        mOffset = 0;
        requestVideoCommentListApi(contentId, contentType, 0, REQUEST_COUNT, true);
    }

    /***
     * 更新
     * @param contentId contentId
     * @param contentType contentType
     * @param clear clear array
     */
    public void update(int contentId, int contentType, boolean clear) {
        this.mContentId = contentId;
        this.mContentType = contentType;
        mOffset = 0;
        // With clear false the first page of the new content is added after the entries already in
        // the list. mOffset then becomes the combined size.
        requestVideoCommentListApi(contentId, contentType, 0, REQUEST_COUNT, clear);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    /***
     * Comment Event
     */
    public interface OnCommentFragmentEvent {
        /**
         * Raised when a non-member taps like or dislike.
         */
        void onNeedLoginEvent();
    }

    /***
     * Set Event
     * @param onCommentFragmentEvent OnCommentEvent
     */
    public void setOnCommentFragmentEvent(OnCommentFragmentEvent onCommentFragmentEvent) {
        // Setting this makes non-member clicks raise onNeedLoginEvent instead of changing counts.
        this.onCommentFragmentEvent = onCommentFragmentEvent;
    }

    /***
     * 是否為顯示狀態
     * @param isVisibleToUser 是否可見
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /***
     * Adapter
     */
    @SuppressWarnings("unused")
    public class CommentAdapter extends RecyclerView.Adapter<ViewHolder> {

        /**
         * The same list object as the fragment's commentArrayList.
         */
        private ArrayList<CommentObject> commentList;

        /***
         * Adapter
         * @param commentList commentList
         */
        public CommentAdapter(ArrayList<CommentObject> commentList) {
            this.commentList = commentList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // Inflates with the fragment's context, so a row is only created while the fragment is
            // attached.
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.comment_item_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            // An empty list has no rows to bind.
            if (this.commentList == null) return;
            if (this.commentList.isEmpty()) return;


            // The same object is captured by the avatar and spoiler listeners below, so those
            // listeners act on this comment even after the holder is rebound.
            final CommentObject commentObject = commentList.get(position);

            // rootView
            holder.rootView.setContentDescription(String.format(getString(R.string.commentCell_x), position));

            // displayName
            holder.displayNameView.setText(commentObject.getDisplayName());

            // lastModifiedDate
            holder.lastModifiedDateView.setText(commentObject.getLastModifiedDate());

            // Load avatar.
            ImageLoader.externalImageLoad(getContext(),
                    holder.avatarView,
                    commentObject.getAvatarUrl(),
                    R.drawable.member_avatar_default,
                    R.drawable.member_avatar_default,
                    true);

            // avatarView
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the comment page for the member who wrote this comment.
                    MemberCommentActivityIntent intent = new MemberCommentActivityIntent(commentObject.getMemberId());
                    intent.go(getContext());
                }
            });
            holder.avatarView.setContentDescription(String.format(getString(R.string.avatarBtn_x),  position));

            // commentCount String format
            String fmt = getString(R.string.user_comment_count_format);

            // Counts are inserted into a format string taken from resources.
            holder.commentCountView.setText(String.format(fmt, commentObject.getCommentCount()));

            // Rating
            holder.ratingBarView.setRating((float)commentObject.getScore());
            // Returning true takes every touch, so the rating bar only displays the score and
            // cannot be changed by the user.
            holder.ratingBarView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // Comment content
            holder.textContentView.setText(commentObject.getTextContent());

            // Set like status
            int likeStatus = commentObject.getLikeStatus();
            // Sets both check boxes from the stored status before the click listeners are
            // attached.
            setLikeStatusView(holder, likeStatus);

            // Like, Dislike
            holder.thumbUpView.setTag(position);
            holder.thumbUpView.setContentDescription(String.format(getString(R.string.likeBtn_x), position));
            holder.thumbDownView.setTag(position);
            holder.thumbDownView.setContentDescription(String.format(getString(R.string.dislikeBtn_x), position));
            // The listeners read the row position from the tags set above, so a rebind at a new
            // position updates the tag they use.
            setLikeListener(holder);

            // like String format
            String likeFmt = getString(R.string.user_comment_thumb_count_format);

            // Like and dislike counts share one format string.
            holder.thumbUpTextView.setText(String.format(likeFmt, commentObject.getLikeCount()));
            holder.thumbDownTextView.setText(String.format(likeFmt, commentObject.getDislikeCount()));

            // Spoiler
            if (commentObject.isSpoiler()) {
                // show
                holder.maskLayout.setVisibility(View.VISIBLE);
                // lines 3
                holder.textContentView.setMaxLines(3);
                // set mask
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    // On newer platforms the text is blurred with a mask filter behind a tinted
                    // overlay.
                    BlurMaskFilter blurMaskFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
                    holder.textContentView.getPaint().setMaskFilter(blurMaskFilter);
                    holder.maskLayout.setBackgroundColor(Color.parseColor("#d01e1e1e"));
                } else {
                    // Without the blur, a different background color alone covers the text.
                    holder.maskLayout.setBackgroundColor(Color.parseColor("#F81e1e1e"));
                }
                // show all, hide mask
                holder.spoilerButton.setContentDescription(String.format(getString(R.string.removeMaskBtn_x), position));
                // Revealing clears the mask and line limit and marks the comment as not a spoiler,
                // so a later rebind of this row shows the full text.
                holder.spoilerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // hide
                        holder.maskLayout.setVisibility(View.GONE);
                        // lines max
                        holder.textContentView.setMaxLines(Integer.MAX_VALUE);
                        // set mask
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            holder.textContentView.getPaint().setMaskFilter(null);
                        }
                        // set spoiler false
                        commentObject.setSpoiler(false);
                    }
                });
            } else {
                // hide
                holder.maskLayout.setVisibility(View.GONE);
                // lines max
                holder.textContentView.setMaxLines(Integer.MAX_VALUE);
                // set mask
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    // A recycled holder can still carry the blur from a spoiler row, so
                    // non-spoiler rows clear it.
                    holder.textContentView.getPaint().setMaskFilter(null);
                }
            }

            // 檢查是否要請求下一次, load more
            if (!mLoadingMore && mCount > this.commentList.size() && this.commentList.size() - 1 == position) {
                // Example: mCount 25 with 10 entries loaded. Binding position 9 sets the flag and
                // asks for offset 10. After that page the list holds 20, so binding position 19
                // asks for offset 20. After the next page it holds 25, which equals mCount, so no
                // more requests are made. The flag blocks repeat requests while one is running.
                mLoadingMore = true;
                // mOffset is the list size from the last response, so the new page starts just
                // after the last entry held.
                requestVideoCommentListApi(mContentId,
                        mContentType,
                        mOffset,
                        REQUEST_COUNT,
                        false);
            }
        }

        @Override
        public int getItemCount() {
            // A null list reports no rows.
            return commentList == null ? 0 : commentList.size();
        }

        /**
         * Returns -1 when the position is outside the list, and that value is sent on to the like
         * request.
         */
        private long getCommentId(int position) {
            if (commentArrayList == null) return -1L;
            if (commentArrayList.isEmpty()) return -1L;
            if (position >= commentArrayList.size()) return -1L;
            return commentArrayList.get(position).getCommentId();
        }

        /**
         * Returns -1 for a position outside the list. updateThumbCount ignores -1, so counts stay
         * unchanged.
         */
        private int getLikeStatus(int position) {
            if (commentArrayList == null) return -1;
            if (commentArrayList.isEmpty()) return -1;
            if (position >= commentArrayList.size()) return -1;
            return commentArrayList.get(position).getLikeStatus();
        }

        /**
         * Status 0 clears both boxes, 1 checks like and 2 checks dislike. Any other value leaves
         * both boxes as they were.
         */
        private void setLikeStatusView(ViewHolder holder, int likeStatus) {
            switch (likeStatus) {
                case 0:{
                    holder.thumbUpView.setChecked(false);
                    holder.thumbDownView.setChecked(false);
                    break;
                }
                case 1: {
                    holder.thumbUpView.setChecked(true);
                    holder.thumbDownView.setChecked(false);
                    break;
                }
                case 2: {
                    holder.thumbUpView.setChecked(false);
                    holder.thumbDownView.setChecked(true);
                    break;
                }
                default:
                    break;
            }
        }

        /***
         * 根據check取得likeStatus
         * @param viewHolder ViewHolder
         * @return likeStatus
         */
        private int getLikeStatusByChecked(ViewHolder viewHolder) {
            // Maps the two check boxes back to a status: like only gives 1, dislike only gives 2,
            // neither gives 0, and both, or a missing view, gives -1.
            if (viewHolder == null) return -1;
            if (viewHolder.thumbUpView == null) return -1;
            if (viewHolder.thumbDownView == null) return -1;

            if (viewHolder.thumbUpView.isChecked()) {
                if (viewHolder.thumbDownView.isChecked()) {
                    return -1;
                }
                // 1
                return 1;
            } else {
                if (viewHolder.thumbDownView.isChecked()) {
                    return 2;
                } else {
                    return 0;
                }
            }
        }

        /**
         * Counts go up by one with no upper check. Positions outside the list are ignored.
         */
        private void addLikeCount(int position) {
            if (commentArrayList == null) return;
            if (commentArrayList.isEmpty()) return;
            if (position >= commentArrayList.size()) return;

            int likeCount = commentArrayList.get(position).getLikeCount();
            likeCount++;
            commentArrayList.get(position).setLikeCount(likeCount);
        }

        private void addDislikeCount(int position) {
            if (commentArrayList == null) return;
            if (commentArrayList.isEmpty()) return;
            if (position >= commentArrayList.size()) return;

            int dislikeCount = commentArrayList.get(position).getDislikeCount();
            dislikeCount++;
            commentArrayList.get(position).setDislikeCount(dislikeCount);
        }

        /**
         * Stops at zero. Example: a like count of 0 stays 0, and 3 becomes 2.
         */
        private void subtractLikeCount(int position) {
            if (commentArrayList == null) return;
            if (commentArrayList.isEmpty()) return;
            if (position >= commentArrayList.size()) return;

            int likeCount = commentArrayList.get(position).getLikeCount();
            likeCount = likeCount == 0 ? 0 : likeCount - 1;
            commentArrayList.get(position).setLikeCount(likeCount);
        }

        private void subtractDislikeCount(int position) {
            if (commentArrayList == null) return;
            if (commentArrayList.isEmpty()) return;
            if (position >= commentArrayList.size()) return;

            int dislikeCount = commentArrayList.get(position).getDislikeCount();
            dislikeCount = dislikeCount == 0 ? 0 : dislikeCount - 1;
            commentArrayList.get(position).setDislikeCount(dislikeCount);
        }

        /**
         * Stores the status so the rebind after a click draws the boxes to match.
         */
        private void updateLikeStatus(int likeStatus, int position) {
            if (commentArrayList == null) return;
            if (commentArrayList.isEmpty()) return;
            if (position >= commentArrayList.size()) return;
            commentArrayList.get(position).setLikeStatus(likeStatus);
        }

        /***
         * 根據状态變更做加減
         * @param original original
         * @param next next
         * @param position 留言位置
         */
        private void updateThumbCount(int original, int next, int position) {
            // Changes the counts by the step from the old status to the new one. Example: from 1
            // to 2, dislike goes up by one and like goes down by one. From 0 to 1, only like goes
            // up. A matching status or -1 leaves both counts unchanged.
            switch (original) {
                case 0: {
                    if (next == 1) {
                        addLikeCount(position);
                    } else if (next == 2) {
                        addDislikeCount(position);
                    }
                    break;
                }
                case 1: {
                    if (next == 0) {
                        subtractLikeCount(position);
                    } else if (next == 2) {
                        addDislikeCount(position);
                        subtractLikeCount(position);
                    }
                    break;
                }
                case 2: {
                    if (next == 0) {
                        subtractDislikeCount(position);
                    } else if (next == 1) {
                        subtractDislikeCount(position);
                        addLikeCount(position);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        private void setLikeListener(final ViewHolder viewHolder) {
            // Like listener
            viewHolder.thumbUpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // need login
                    if (!isMemberScope() && onCommentFragmentEvent != null) {
                        // A CheckBox has already toggled itself when onClick runs, so toggling
                        // back restores the shown state before asking for login.
                        CheckBox checkBox = (CheckBox) view;
                        checkBox.setChecked(!checkBox.isChecked());
                        onCommentFragmentEvent.onNeedLoginEvent();
                        return;
                    }

                    // The position comes from the tag set during bind, not from the adapter
                    // position at click time.
                    int position = (int) view.getTag();

                    int oldLikeStatus = getLikeStatus(position);
                    long commentId = getCommentId(position);

                    // A click that unchecks like gives status 0, so the old status of 1 lowers the
                    // like count.
                    int newLikeStatus = viewHolder.thumbUpView.isChecked() ? 1 : 0;

                    // 根據狀態加減法
                    updateThumbCount(oldLikeStatus, newLikeStatus, position);
                    // update to array
                    updateLikeStatus(newLikeStatus, position);

                    // The redraw is posted to run after this click handler returns, then rebinds
                    // the row with the new counts and box states.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyItemChanged(position);
                        }
                    }, 0);
                    // The new status is sent after the local change. The response is not used to
                    // correct the row.
                    requestMemberCommentLikeUpdate(commentId, newLikeStatus, position);
                }
            });

            // 不喜歡按鈕
            viewHolder.thumbDownView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // need login
                    if (!isMemberScope() && onCommentFragmentEvent != null) {
                        CheckBox checkBox = (CheckBox) view;
                        checkBox.setChecked(!checkBox.isChecked());
                        onCommentFragmentEvent.onNeedLoginEvent();
                        return;
                    }

                    int position = (int) view.getTag();

                    // update Thumb count
                    int oldLikeStatus = getLikeStatus(position);
                    // An unchecked dislike box means 0. A checked one means 2, even if the like
                    // box was checked before, and updateThumbCount then moves one count from like
                    // to dislike.
                    int newLikeStatus = 0;
                    long commentId = getCommentId(position);

                    if (viewHolder.thumbDownView.isChecked()) {
                        // 2
                        newLikeStatus = 2;
                    }
                    // 根據狀態加減法
                    updateThumbCount(oldLikeStatus, newLikeStatus, position);
                    // update array
                    updateLikeStatus(newLikeStatus, position);

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyItemChanged(position);
                        }
                    }, 0);
                    requestMemberCommentLikeUpdate(commentId, newLikeStatus, position);
                }
            });

            // Empty change listeners: the counts and status are changed only in the click
            // listeners above.
            viewHolder.thumbUpView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                }
            });

            viewHolder.thumbDownView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                }
            });
        }

    }

    /***
     * ViewHolder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each row's views are looked up once, when the row layout is inflated.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            // Root
            rootView = itemView.findViewById(R.id.rootView);
            // lastModifiedDateView
            lastModifiedDateView = itemView.findViewById(R.id.lastModifiedDateView);
            // Avatar
            avatarView = itemView.findViewById(R.id.avatarView);
            // DisplayName
            displayNameView = itemView.findViewById(R.id.displayNameView);
            // commentCount
            commentCountView = itemView.findViewById(R.id.commentCountView);
            // RatingBar
            ratingBarView = itemView.findViewById(R.id.ratingBarView);
            // TextContent
            textContentView = itemView.findViewById(R.id.textContentView);
            // line
            lineView = itemView.findViewById(R.id.line);
            // thumb up, thumb down
            thumbUpView = itemView.findViewById(R.id.thumbUpView);
            thumbUpTextView = itemView.findViewById(R.id.thumbUpTextView);
            thumbDownView = itemView.findViewById(R.id.thumbDownView);
            thumbDownTextView = itemView.findViewById(R.id.thumbDownTextView);
            // spoiler
            maskLayout = itemView.findViewById(R.id.maskLayout);
            spoilerButton = itemView.findViewById(R.id.spoilerButton);
        }

        public ConstraintLayout rootView;           // rootView
        public TextView lastModifiedDateView;       // lastModifiedDate
        public ImageView avatarView;                // avatarView
        public TextView displayNameView;            // displayName
        public TextView commentCountView;           // commentCount
        public RatingBar ratingBarView;             // Rating
        public TextView textContentView;            // textContent
        public View lineView;

        /**
         * Both thumb views are check boxes, so their checked state is what the click listeners
         * read as the new status.
         */
        public CheckBox thumbUpView;                // 喜歡按鈕
        public TextView thumbUpTextView;            // 喜歡text
        public CheckBox thumbDownView;              // 不喜歡按鈕
        public TextView thumbDownTextView;          // 不喜歡text

        public ConstraintLayout maskLayout;         // mask
        public Button spoilerButton;                // 顯示全部(隱藏mask
    }
}
