/*
 * Shows one member's comments as a vertical list that loads from a remote comment service one page
 * at a time, and lets the user like or dislike each comment. onCreate reads the member id from the
 * arguments, and onCreateView finds the list and empty-text views and then requests the first
 * page. Each list reply is parsed into commentArrayList, and the adapter is built around that same
 * list instance. Binding the last row requests the next page while the server's total is larger
 * than what is loaded, and isNextPageLoading blocks a second request until the reply finishes. A
 * thumb tap changes the counts and status in that shared list at once, redraws the row, sends the
 * new status to the server and then tells the registered listener.
 */
package net.drarevex.fetvod.member.comment.fragment;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.MemberCommentObject;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.intent.DetailActivityIntent;
import net.drarevex.fetvod.tool.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 會員留言
 */
public class MemberCommentFragment extends Fragment {

    public static final String TAG = "MemberCommentFragment";
    /**
     * Argument key for the member id: newInstance writes it and onCreate reads it.
     */
    public static final String KEY_L_SPECIFIED_MEMBER_ID = "KEY_L_SPECIFIED_MEMBER_ID";
    /**
     * DEFAULT_COUNT is the page size for the first load and for reloads, and REQUEST_COUNT is the
     * page size for each later page.
     */
    public static final int DEFAULT_COUNT = 10;
    public static final int REQUEST_COUNT = 10;

    /**
     * Member whose comments are listed. It stays null when the fragment has no arguments.
     */
    private String mSpecifiedMemberId;
    /**
     * Total number of comments reported in the reply's "count" key. It keeps the last value
     * received, and onBindViewHolder compares it with the loaded size to decide whether to page.
     */
    private int mCount;
    /**
     * Offset for the next page request. It is set to the loaded list size after each parsed reply
     * and reset to 0 before a first-page load.
     */
    private int mOffset;
    /**
     * Set when a paging request is sent and cleared only in that request's onFinish, so binding
     * the last row again cannot send a duplicate request meanwhile.
     */
    private boolean isNextPageLoading;
    private RecyclerView memberCommentView;
    private TextView emptyTextView;// 無留言或服務忙碌時顯示
    private MemberCommentAdapter commentAdapter;
    /**
     * Created on the first reply that has a comment array. The adapter holds this same instance,
     * so changes made here are what the rows show.
     */
    private ArrayList<MemberCommentObject> commentArrayList;
    /**
     * May be null, and every call site checks it first.
     */
    private CommentFragmentListener commentFragmentListener;

    /**
     * Callbacks for thumb taps, and for taps made when Utils.isMemberScope() is false.
     */
    public interface CommentFragmentListener {
        void OnThumbUpEvent(boolean isClick);

        void OnThumbDownEvent(boolean isClick);

        void OnNeedLoginEvent();
    }

    /**
     * 取得物件
     */
    public static MemberCommentFragment newInstance(String memberId) {
        // Passing the id as an argument, not a field, lets the framework restore it when it
        // recreates the fragment.
        Bundle args = new Bundle();
        MemberCommentFragment fragment = new MemberCommentFragment();
        args.putString(KEY_L_SPECIFIED_MEMBER_ID, memberId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 設定會員留言 與 影片 互動指標
     *
     * @param commentId 留言編號
     * @param likeStatus 喜歡狀態(0:都沒喜歡，1:喜歡，2:不喜歡)
     * @param position
     */
    private void requestMemberCommentLikeUpdate(long commentId, final int likeStatus, int position) {
        // Sends one comment's new like status with the stored token as the Authorization header.
        // The request is made by creating the APIManager subclass below.
        HashMap<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/x-www-form-urlencoded;");
        header.put("Authorization", SharedPreferencesGetter.getCToken());
        new APIManager(
                getActivity(),
                APIManager.API_REQUEST_TYPE_JSON_OBJECT_WITH_PARAMS_WITH_CUSTOM_DOMAIN,
                "https://community-api.example" +
                "/memberCommentLike/update",
                new APIParams().setMemberCommentLikeUpdateParam(
                        commentId, likeStatus),
                3, true, 60000, header) {
            @Override
            public void onSuccess(final APIResponse response) {
                // Success and failure are only logged. The counts and status already changed in
                // commentArrayList are not rolled back when the server rejects the update.
                Log.e(TAG, "Like update success");
            }

            @Override
            public void onFinish(final APIResponse response) {
            }

            @Override
            public void onError(final APIResponse response) {
                Log.e(TAG, "Like update failure.");
            }
        };
    }

    /**
     * 取得會員留言詳細頁
     *
     * @param selectedMemberCID 會員CID
     * @param offset 索引
     * @param count 數量
     * @param clearList 清除現有資料
     */
    private void requestMemberCommentListApi(String selectedMemberCID, int offset, int count, final boolean clearList) {
        // The request goes to the member comment list endpoint with the same headers. The reply
        // replaces the list when clearList is true and adds to its end when clearList is false,
        // then updates mOffset and chooses between the list and the empty text.
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("Content-Type", "application/x-www-form-urlencoded;");
        header.put("Authorization", SharedPreferencesGetter.getCToken());
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT_WITH_PARAMS_WITH_CUSTOM_DOMAIN,
                "https://community-api.example" +
                        "/memberComment/list",
                new APIParams().setMemberCommentListParam (
                        selectedMemberCID, offset, count),
                3, true, 60000, header) {
            @Override
            final public void onSuccess(final APIResponse response) {
                try {
                    // A null response or null JSON body is raised as an exception, so it reaches
                    // the catch block and shows the busy text.
                    if (response == null) {
                        throw new Exception("response is null.");
                    }
                    final JSONObject jsonMain = response.getJsonData();
                    if (jsonMain == null) {
                        throw new Exception("JSON Object is null.");
                    }
                    // The total is only overwritten when the key is present, so a reply without it
                    // keeps the previous total for paging.
                    if (jsonMain.has("count")) {
                        mCount = jsonMain.optInt("count");
                    }
                    // A reply without "commentList" changes neither the list nor any view.
                    if (jsonMain.has("commentList")) {
                        JSONArray commentListArray = jsonMain.optJSONArray("commentList");
                        // A "commentList" value that is not an array returns here before the list
                        // is cleared or any view is changed.
                        if (commentListArray == null) {
                            return;
                        }

                        if (commentArrayList == null) {
                            commentArrayList = new ArrayList<>();
                        }
                        // Clearing the existing instance, and not making a new list, keeps the
                        // adapter attached to the data.
                        if (clearList) {
                            commentArrayList.clear();
                        }
                        int size = commentListArray.length();
                        for (int i=0; i<size; i++) {
                            // Elements that are not JSON objects are skipped, so the list can grow
                            // by fewer than the array length.
                            if (commentListArray.get(i) instanceof JSONObject) {
                                JSONObject commentJSON = (JSONObject)commentListArray.get(i);
                                commentArrayList.add(new MemberCommentObject(commentJSON));
                            }
                        }
                        // The next page starts after everything held. For example, 10 rows plus 8
                        // appended gives offset 18.
                        mOffset = commentArrayList.size();
                        // This is only true when a cleared first page came back with no usable
                        // items. An empty appended page leaves earlier rows in place.
                        if (commentArrayList.isEmpty()) {
                            setCommentViewVisible(View.GONE);
                            if (emptyTextView != null) {
                                setEmptyText(AppController.getInstance().getString(R.string.user_comment_no_comment));
                            }
                            setEmptyTextViewVisible(View.VISIBLE);
                        } else {
                            // The adapter is created once per view around commentArrayList itself,
                            // so later appends and clears to that same list reach it through
                            // notifyDataSetChanged. Replacing commentArrayList with a new list
                            // instance would detach it from the adapter.
                            setCommentRecycleView(); // 有數據時才刷新
                            setCommentViewVisible(View.VISIBLE);
                            setEmptyTextViewVisible(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // Any parse failure hides the list and shows the busy text in place of the
                    // no-comment text.
                    Log.e(TAG, "Parser Exception (memberComment/list)= " + e.toString());
                    setCommentViewVisible(View.GONE);
                    if (emptyTextView != null) {
                        setEmptyText(AppController.getInstance().getString(R.string.user_comment_service_busy_text));
                    }
                    setEmptyTextViewVisible(View.VISIBLE);
                }
            }

            @Override
            final public void onFinish(final APIResponse response) {
                // This is the only place the paging flag is cleared.
                isNextPageLoading = false;
            }

            @Override
            final public void onError(final APIResponse response) {
                // A failed list request shows the busy message the same way a parse failure does.
                Log.e(TAG, "Request error (memberComment/list) = " + response.getMessage());
                setCommentViewVisible(View.GONE);
                if (emptyTextView != null) {
                    setEmptyText(AppController.getInstance().getString(R.string.user_comment_service_busy_text));
                }
                setEmptyTextViewVisible(View.VISIBLE);
            }
        };
    }

    /**
     * 讀取傳入的會員編號
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null when the fragment was made without newInstance, and the
        // member id then stays null.
        final Bundle bundle = getArguments();
        if (bundle != null) {
            mSpecifiedMemberId = bundle.getString(KEY_L_SPECIFIED_MEMBER_ID);
        }
    }

    /**
     * 產生與此 Fragment 關聯之 View 階層，當 Fragment 需要繪製 UI 佈局時 (drawing its layout) ，會被呼叫，這個方法的回傳值代表 Fragment 的 UI root view
     *
     * @param inflater 此 LayoutInflater 用於 inflating UI 在 Fragment 中
     * @param container 若不為 null，表示是 parent view，Fragment 的 UI 會被加入(attach)
     *                  Fragment 應該不要在此函式內加入 View(即 not attach views to this container in this method) ，但應該使用此 container 產生的 LayoutParams
     * @param savedInstanceState 若不為 null，Fragment 正被重建，可從此 Bundle 重新取得資料
     * @return View 由此方法回傳用來繪製 Fragment 的 layout
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself. The
        // container only supplies layout params.
        View view = inflater.inflate(R.layout.user_comment_fragment_layout, container, false);

        memberCommentView = view.findViewById(R.id.commentView);
        emptyTextView = view.findViewById(R.id.emptyTextView);

        // Each new view loads the first page again from offset 0 and clears the list.
        updateContent();

        return view;
    }

    /**
     * All three view helpers skip the call when the view is null, as it is before onCreateView and
     * when a reply has no view.
     */
    private void setCommentViewVisible(int visible) {
        if (memberCommentView != null) {
            memberCommentView.setVisibility(visible);
        }
    }

    private void setEmptyText(String text) {
        if (emptyTextView != null) {
            emptyTextView.setText(text);
        }
    }

    private void setEmptyTextViewVisible(int visible) {
        if (emptyTextView != null) {
            emptyTextView.setVisibility(visible);
        }
    }

    private void setCommentRecycleView() {
        // An empty or missing list leaves the current adapter and rows unchanged. The caller shows
        // the empty text instead.
        if (memberCommentView == null || commentArrayList == null || commentArrayList.isEmpty()) {
            return;
        }

        // A freshly inflated RecyclerView has no adapter, so the adapter and layout manager are
        // created once per view. After that, only a refresh of the existing adapter is needed.
        if (memberCommentView.getAdapter() == null) {
            commentAdapter = new MemberCommentAdapter(commentArrayList);
            final LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getContext());
            horizontalLayoutManager.setOrientation(RecyclerView.VERTICAL);
            memberCommentView.setLayoutManager(horizontalLayoutManager);
            memberCommentView.setAdapter(commentAdapter);
        } else {
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only stores the id and sends no request. The next update(memberId, clearList) call or new
     * view loads with it.
     */
    public void update(String memberId) {
        mSpecifiedMemberId = memberId;
    }

    /**
     * Reloads from offset 0 with DEFAULT_COUNT rows. With clearList false, the returned rows are
     * added after the rows already held, not in their place.
     */
    public void update(String memberId, boolean clearList) {
        mSpecifiedMemberId = memberId;
        mOffset = 0;
        requestMemberCommentListApi(mSpecifiedMemberId, mOffset, DEFAULT_COUNT, clearList);
    }

    /**
     * First-page load used by onCreateView. It always clears the list.
     */
    private void updateContent() {
        mOffset = 0;
        requestMemberCommentListApi(mSpecifiedMemberId, mOffset, DEFAULT_COUNT, true);
    }

    /**
     * Holds the views of one comment row so that binding does not look them up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout rootView;
        public TextView lastModifiedDateView; // 最後修改日期
        public ImageView postImageView;       // 影片海報圖

        public TextView displayNameView;      // 發文者顯示名稱
        public RatingBar ratingBarView;       // 評分星值
        public TextView textContentView;      // 留言內容
        public View dividerLine;

        public CheckBox thumbUpView;          // 喜歡
        public TextView thumbUpTextView;      // 喜歡計數
        public CheckBox thumbDownView;        // 不喜歡
        public TextView thumbDownTextView;    // 不喜歡計數

        /**
         * Overlay shown over comments flagged as spoilers, together with the button that removes
         * it.
         */
        public ConstraintLayout maskLayout;
        public Button spoilerButton;

        public ViewHolder(View view) {
            super(view);

            rootView = view.findViewById(R.id.rootView);
            lastModifiedDateView = view.findViewById(R.id.lastModifiedDateView);
            postImageView = view.findViewById(R.id.postImageView);

            displayNameView = view.findViewById(R.id.displayNameView);
            ratingBarView = view.findViewById(R.id.ratingBarView);
            textContentView = view.findViewById(R.id.textContentView);
            dividerLine = view.findViewById(R.id.line);

            thumbUpView = view.findViewById(R.id.thumbUpView);
            thumbUpTextView = view.findViewById(R.id.thumbUpTextView);
            thumbDownView = view.findViewById(R.id.thumbDownView);
            thumbDownTextView = view.findViewById(R.id.thumbDownTextView);
            maskLayout = view.findViewById(R.id.maskLayout);
            spoilerButton = view.findViewById(R.id.spoilerButton);
        }
    }

    public class MemberCommentAdapter extends RecyclerView.Adapter<ViewHolder>{
        private ArrayList<MemberCommentObject> commentList;

        public MemberCommentAdapter(ArrayList<MemberCommentObject> commentList) {
            // Stores the caller's list reference, which in this fragment is commentArrayList
            // itself.
            this.commentList = commentList;
        }

        // likeStatus: 0:都沒喜歡，1:喜歡，2:不喜歡
        private void setLikeStatusView(final ViewHolder holder, int likeStatus) {
            // Statuses outside 0 to 2 leave both checkboxes as they were.
            switch (likeStatus) {
                case 0:
                    holder.thumbUpView.setChecked(false);
                    holder.thumbDownView.setChecked(false);
                    break;
                case 1:
                    holder.thumbUpView.setChecked(true);
                    holder.thumbDownView.setChecked(false);
                    break;
                case 2:
                    holder.thumbUpView.setChecked(false);
                    holder.thumbDownView.setChecked(true);
                    break;
                default:
                    break;
            }
        }

        /**
         * Returns -1 when there is no list, the list is empty or the position is past its end.
         * Otherwise it returns the id of the comment at that position.
         */
        private long getCommentId(int position) {
            if (commentArrayList == null) {
                return -1;
            }
            if (commentArrayList.isEmpty()) {
                return -1;
            }
            if (position >= commentArrayList.size()) {
                return -1;
            }
            return commentArrayList.get(position).getCommentId();
        }

        /**
         * Returns -1 in the same cases. An old status of -1 falls to the default branch of
         * updateThumbCount, so the counts stay unchanged.
         */
        private int getLikeStatus(int position) {
            if (commentArrayList == null) {
                return -1;
            }
            if (commentArrayList.isEmpty()) {
                return -1;
            }
            if (position >= commentArrayList.size()) {
                return -1;
            }
            return commentArrayList.get(position).getLikeStatus();
        }

        /**
         * Does nothing in the same cases, so a stale position changes no comment.
         */
        private void updateLikeStatus(int likeStatus, int position) {
            if (commentArrayList == null) {
                return;
            }
            if (commentArrayList.isEmpty()) {
                return;
            }
            if (position >= commentArrayList.size()) {
                return;
            }
            commentArrayList.get(position).setLikeStatus(likeStatus);
        }

        /**
         * Never goes below zero: a count of 0 stays 0, and a count of 3 becomes 2.
         */
        private void subtractLikeCount(int position) {
            if (commentArrayList == null) {
                return;
            }
            if (commentArrayList.isEmpty()) {
                return;
            }
            if (position >= commentArrayList.size()) {
                return;
            }
            int likeCount = commentArrayList.get(position).getLikeCount();
            if (likeCount == 0) {
                likeCount = 0;
            } else {
                likeCount -= 1;
            }
            commentArrayList.get(position).setLikeCount(likeCount);
        }

        /**
         * Adds one to the like count, with the same bounds checks as the other helpers.
         */
        private void addLikeCount(int position) {
            if (commentArrayList == null) {
                return;
            }
            if (commentArrayList.isEmpty()) {
                return;
            }
            if (position >= commentArrayList.size()) {
                return;
            }
            int likeCount = commentArrayList.get(position).getLikeCount();
            likeCount += 1;
            commentArrayList.get(position).setLikeCount(likeCount);
        }

        private void subtractDislikeCount(int position) {
            if (commentArrayList == null) {
                return;
            }
            if (commentArrayList.isEmpty()) {
                return;
            }
            if (position >= commentArrayList.size()) {
                return;
            }
            int dislikeCount = commentArrayList.get(position).getDislikeCount();
            if (dislikeCount == 0) {
                dislikeCount= 0;
            } else {
                dislikeCount -= 1;
            }
            commentArrayList.get(position).setDislikeCount(dislikeCount);
        }

        /**
         * Adds one to the dislike count, with the same bounds checks.
         */
        private void addDislikeCount(int position) {
            if (commentArrayList == null) {
                return;
            }
            if (commentArrayList.isEmpty()) {
                return;
            }
            if (position >= commentArrayList.size()) {
                return;
            }
            int dislikeCount = commentArrayList.get(position).getDislikeCount();
            dislikeCount += 1;
            commentArrayList.get(position).setDislikeCount(dislikeCount);
        }

        // likeStatus: 0:都沒喜歡，1:喜歡，2:不喜歡
        private void updateThumbCount(int oldLikeStatus, int newLikeStatus, int position) {
            switch (oldLikeStatus) {
                case 0:
                    switch (newLikeStatus) {
                        case 0:
                            // Do nothing
                            break;
                        case 1:
                            addLikeCount(position);
                            break;
                        case 2:
                            addDislikeCount(position);
                            break;
                        default:
                            break;
                    }
                    break;
                case 1:
                    switch (newLikeStatus) {
                        case 0:
                            subtractLikeCount(position);
                            break;
                        case 1:
                            // Do nothing
                            break;
                        case 2:
                            addDislikeCount(position);
                            subtractLikeCount(position);
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    switch (newLikeStatus) {
                        case 0:
                            subtractDislikeCount(position);
                            break;
                        case 1:
                            subtractDislikeCount(position);
                            addLikeCount(position);
                            break;
                        case 2:
                            // Do nothing
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Called on every bind, so each click listener is replaced with one that captures the
         * holder being bound.
         */
        private void setLikeListener(final ViewHolder holder) {
            holder.thumbUpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The CheckBox has already toggled itself before onClick runs. For a user
                    // outside member scope, the handler asks the listener for login and toggles
                    // the box back 500 ms later without changing data or calling the server.
                    if (Utils.isMemberScope() == false) {
                        if (commentFragmentListener != null) {
                            commentFragmentListener.OnNeedLoginEvent();
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                boolean isChecked = holder.thumbUpView.isChecked();
                                holder.thumbUpView.setChecked(!isChecked);
                            }
                        }, 500);
                        return;
                    }

                    // The position comes from the tag set in onBindViewHolder. It is read at click
                    // time, not captured, so it matches the row's latest bind.
                    final int position = (int)view.getTag();
                    // The old status must be read before updateLikeStatus overwrites it, or
                    // updateThumbCount would see no change.
                    int oldLikeStatus = getLikeStatus(position);
                    long commentId = getCommentId(position);
                    // Checked after the toggle means a new like (1), and unchecked means removed
                    // (0). Liking while disliked goes from 2 to 1, which moves one count from
                    // dislikes to likes.
                    int newLikeStatus = holder.thumbUpView.isChecked()?
                            1 : 0;
                    updateThumbCount(oldLikeStatus, newLikeStatus, position);
                    updateLikeStatus(newLikeStatus, position);
                    // Posting to the main looper makes the rebind happen after this click handler
                    // returns, so the row redraws with the updated counts.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyItemChanged(position);
                        }
                    }, 0);
                    // The server update is sent after the local change, so the row reflects the
                    // tap before any reply arrives.
                    requestMemberCommentLikeUpdate(commentId, newLikeStatus, position);

                    if (commentFragmentListener != null) {
                        // Passes true only when the comment is now liked.
                        commentFragmentListener.OnThumbUpEvent(newLikeStatus>0);
                    }
                }
            });

            holder.thumbDownView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Utils.isMemberScope() == false) {
                        if (commentFragmentListener != null) {
                            commentFragmentListener.OnNeedLoginEvent();
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                boolean isChecked = holder.thumbDownView.isChecked();
                                holder.thumbDownView.setChecked(!isChecked);
                            }
                        }, 500);
                        return;
                    }

                    final int position = (int)view.getTag();
                    int oldLikeStatus = getLikeStatus(position);
                    long commentId = getCommentId(position);
                    // Checked after the toggle means a new dislike (2), and unchecked means none
                    // (0).
                    boolean isChecked = holder.thumbDownView.isChecked();
                    int newLikeStatus = isChecked?
                            2 : 0;

                    updateThumbCount(oldLikeStatus, newLikeStatus, position);
                    updateLikeStatus(newLikeStatus, position);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyItemChanged(position);
                        }
                    }, 0);

                    requestMemberCommentLikeUpdate(commentId, newLikeStatus, position);

                    if (commentFragmentListener != null) {
                        // Passes the box's state after the toggle.
                        commentFragmentListener.OnThumbDownEvent(isChecked);
                    }
                }
            });
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            // Binds the comment at the position to the holder. It resets every view a recycled
            // holder may carry from another row, and may trigger the next page.
            if (commentList == null) {
                return;
            }

            if (commentList.isEmpty()) {
                return;
            }

            final MemberCommentObject comment = commentList.get(position);

            String cellFormat = getString(R.string.commentCell_x);
            // Each content description includes the row position, so every row has its own
            // description.
            holder.rootView.setContentDescription(String.format(cellFormat, position));
            holder.displayNameView.setText(comment.getChineseName());
            holder.lastModifiedDateView.setText(comment.getLastModifiedDate());
            ImageLoader.load(getContext(), 0, holder.postImageView, comment.getImageUrl());
            holder.postImageView.setClipToOutline(true);
            // 按影片封面時，會跳轉到對應影片頁面
            holder.postImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the detail page for this comment's content id and content type.
                    DetailActivityIntent intent = new DetailActivityIntent(
                            comment.getChineseName(),
                            comment.getContentId(),
                            comment.getContentType());
                    intent.go(getContext());
                }
            });

            holder.ratingBarView.setRating((float) comment.getScore());
            // Returning true consumes every touch, so the rating bar only displays the score.
            holder.ratingBarView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true; // 攔截觸控，評分僅供顯示
                }
            });
            holder.textContentView.setText(comment.getTextContent());

            // setChecked does not fire the OnClickListener, so restoring the stored state here
            // sends no request.
            setLikeStatusView(holder, comment.getLikeStatus());

            String likeBtnFormat = getString(R.string.likeBtn_x);
            // The tag is what the click handlers read back as the position.
            holder.thumbUpView.setTag(position);
            holder.thumbUpView.setContentDescription(String.format(likeBtnFormat, position));

            String dislikeBtnFormat = getString(R.string.dislikeBtn_x);
            holder.thumbDownView.setTag(position);
            holder.thumbDownView.setContentDescription(String.format(dislikeBtnFormat, position));

            setLikeListener(holder);

            // Both counts use the same format string.
            String thumbTextFormat = getString(R.string.user_comment_thumb_count_format);
            holder.thumbUpTextView.setText(String.format(thumbTextFormat, comment.getLikeCount()));
            holder.thumbDownTextView.setText(String.format(thumbTextFormat, comment.getDislikeCount()));

            // A spoiler gets the mask and a 3-line limit. On SDK levels above M, the text is also
            // blurred through a mask filter on its paint, and the mask background differs from the
            // one used on older levels.
            if (comment.isSpoiler() == true) {
                holder.maskLayout.setVisibility(View.VISIBLE);
                holder.textContentView.setMaxLines(3);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    BlurMaskFilter filter = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
                    holder.textContentView.getPaint().setMaskFilter(filter);
                    holder.maskLayout.setBackgroundColor(Color.parseColor("#d01e1e1e"));
                } else {
                    holder.maskLayout.setBackgroundColor(Color.parseColor("#F81e1e1e"));
                }
                String maskBtnFormat = getString(R.string.removeMaskBtn_x);
                holder.spoilerButton.setContentDescription(String.format(maskBtnFormat, position));
                // Revealing a spoiler clears the flag on the comment object, so later binds of
                // this row show it unmasked.
                holder.spoilerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.maskLayout.setVisibility(View.GONE);
                        holder.textContentView.setMaxLines(Integer.MAX_VALUE);
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            holder.textContentView.getPaint().setMaskFilter(null);
                        }
                        comment.setSpoiler(false);
                    }
                });
            } else {
                // Needed because a recycled holder may still carry the mask, line limit and paint
                // filter of a spoiler row it showed before.
                holder.maskLayout.setVisibility(View.GONE);
                holder.textContentView.setMaxLines(Integer.MAX_VALUE);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    holder.textContentView.getPaint().setMaskFilter(null);
                }
            }

            // Paging trigger: binding the last row while the server total (mCount) exceeds the
            // loaded size fetches REQUEST_COUNT more from mOffset without clearing. Example:
            // mCount 25, 10 loaded, binding position 9 requests offset 10, count 10. Rebinding the
            // last row before the reply arrives sends nothing more while isNextPageLoading is set.
            if (!isNextPageLoading && mCount > commentList.size() && commentList.size()-1 == position) {
                // 狀態 offset < 全部 data 數量
                isNextPageLoading = true;
                // The call appends without clearing, starting from mOffset.
                requestMemberCommentListApi(mSpecifiedMemberId, mOffset, REQUEST_COUNT, false);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every row uses the same layout, so viewType is not used.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.user_comment_item_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Treats a null list as empty.
            return commentList==null? 0: commentList.size();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // onAttach and onDetach only call the superclass.
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * May be set at any time. Passing null stops the callbacks, since every call site checks for
     * null.
     */
    public void setCommentFragmentListener(CommentFragmentListener commentFragmentListener) {
        this.commentFragmentListener = commentFragmentListener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Adds nothing beyond the superclass call.
        super.setUserVisibleHint(isVisibleToUser);
    }
}
