/*
 * Lists one member's fans in a three-column grid, fetched REQUEST_COUNT at a time, and lets the
 * viewer follow or unfollow each fan. View creation and update(memberId, true) restart from offset
 * 0, and onBindViewHolder asks for the next page once the last loaded row is bound and the server
 * total exceeds what is loaded. Replies append to fansObjectArrayList, which the adapter shares,
 * while mOffset and mCount track the loaded and total counts. A follow change goes to the server
 * first, and only a successful reply updates the row and calls the listener.
 */
package net.drarevex.fetvod.member.comment.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.FansObject;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.intent.MemberCommentActivityIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.RecyclerSpacesItemDecoration;
import net.drarevex.fetvod.ui.dialog.FDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberFansFragment extends Fragment {

    public static final String TAG = "MemberFansFragment";
    public static final String KEY_L_SPECIFIED_MEMBER_ID = "KEY_L_SPECIFIED_MEMBER_ID";
    public static final int REQUEST_COUNT = 24;
    public static final int DEFAULT_COUNT = 24;
    private String mSpecifiedMemberId;
    /**
     * Number of fans loaded so far. It is reset to 0 on a fresh load, set to the list size after
     * each reply and sent as the offset of the next page.
     */
    private int mOffset;
    /**
     * Total fans reported by the server. It keeps its last value when a reply omits count, and it
     * is 0 before any reply, which keeps paging off.
     */
    private int mCount;
    /**
     * Set when onBindViewHolder starts a next-page request and cleared in onFinish, so the bind
     * check does not start another while one is pending.
     */
    private boolean isNextPageLoading;
    private RecyclerView fansRecyclerView;
    private TextView emptyTextView;
    private ArrayList<FansObject> fansObjectArrayList;
    private FansAdapter fansAdapter;
    private FollowingClickListener followingClickListener;

    /**
     * Callbacks to the host: onNeedLoginEvent fires when a follow button is pressed outside member
     * scope, and OnFansFollowing or OnFansUnfollowing fires after the server accepts a follow
     * change.
     */
    public interface FollowingClickListener {
        void OnFollowing();

        void OnUnfollowing();

        void onNeedLoginEvent();

        void OnFansFollowing();

        void OnFansUnfollowing();
    }

    /**
     * The member id travels in the arguments bundle, so onCreate can read it back even after the
     * fragment is recreated.
     */
    public static MemberFansFragment newInstance(String memberId) {
        Bundle bundle = new Bundle();
        MemberFansFragment fragment = new MemberFansFragment();
        bundle.putString(KEY_L_SPECIFIED_MEMBER_ID, memberId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mSpecifiedMemberId = args.getString(KEY_L_SPECIFIED_MEMBER_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View parentLayout = inflater.inflate(R.layout.user_fans_fragment_layout, container, false);
        fansRecyclerView = parentLayout.findViewById(R.id.fansRecyclerView);
        emptyTextView = parentLayout.findViewById(R.id.emptyTextView);
        // Each new view hierarchy starts a first-page load with refresh set, so the list is
        // rebuilt from scratch whenever the view is created again.
        updateContent();
        return parentLayout;
    }

    /**
     * Only stores the id. Nothing is fetched until the next view creation or a call to the
     * two-argument form.
     */
    public void update(String memberId) {
        mSpecifiedMemberId = memberId;
    }

    /**
     * Restarts paging for the given member. With refresh true, the old fans are cleared when the
     * reply arrives, not before, so they stay on screen in the meantime.
     */
    public void update(String memberId, boolean refresh) {
        mSpecifiedMemberId = memberId;
        mOffset = 0;
        requestCommunityFanListApi(memberId, 0, REQUEST_COUNT, refresh);
    }

    private void requestCommunityFanListApi(String memberId, int offset, int count, boolean refresh) {

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded;");
        headers.put("Authorization", SharedPreferencesGetter.getCToken());

        // Every call builds its own request; binding the last row again before a next-page reply
        // arrives sends nothing, as isNextPageLoading stays set until that reply finishes.
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT_WITH_PARAMS_WITH_CUSTOM_DOMAIN, "https://api.example/communityFan/list", new APIParams().setCommunityFanListParam(memberId, offset, count), 3, true, 60000, headers) {
            @Override
            public void onError(APIResponse apiResponse) {
                // A failed request hides the grid behind the busy message, even when earlier pages
                // were already shown.
                Log.e(TAG, "Request error (communityFan/list) = " + apiResponse.getMessage());
                setEmptyText(AppController.getInstance().getString(R.string.user_comment_service_busy_text));
                showEmptyView();
            }

            @Override
            public void onSuccess(APIResponse response) {

                try {
                    if (response == null) {
                        throw new Exception("response is null.");
                    }

                    JSONObject jsonCommentData = response.getJsonData();

                    if (jsonCommentData == null) {
                        throw new Exception("JSON Object is null.");
                    }

                    // Created lazily on the first successful reply. The same list object is kept
                    // afterwards because the adapter holds a reference to it.
                    if (fansObjectArrayList == null) {
                        fansObjectArrayList = new ArrayList<>();
                    }

                    if (refresh) {
                        fansObjectArrayList.clear();
                    }

                    if (jsonCommentData.has("count")) {
                        mCount = jsonCommentData.optInt("count");
                    }

                    if (jsonCommentData.has("fanList")) {
                        JSONArray jsonCommentArray = jsonCommentData.optJSONArray("fanList");

                        if (jsonCommentArray == null) {
                            throw new Exception("Array list is null.");
                        }

                        int listSize = jsonCommentArray.length();

                        for (int i = 0; i < listSize; i++) {

                            // Entries that are not JSON objects are skipped without error, so a
                            // page can add fewer rows than the reply contained.
                            if (jsonCommentArray.get(i) instanceof JSONObject) {
                                JSONObject fansJsonObject = jsonCommentArray.getJSONObject(i);
                                FansObject fansObject = new FansObject(fansJsonObject);
                                fansObjectArrayList.add(fansObject);
                            }
                        }
                    }

                    // Example: a first page of 24 with count 50 sets the offset to 24. The next
                    // pages ask from 24 and then 48, and after the third reply of 2 rows the list
                    // size equals 50, so no further page is requested.
                    mOffset = fansObjectArrayList.size();

                    // An empty result, such as a member with no fans or a refresh that returned
                    // nothing, shows the no-fans text instead of the grid.
                    if (fansObjectArrayList.isEmpty()) {

                        setEmptyText(AppController.getInstance().getString(R.string.user_no_fans));
                        showEmptyView();
                    } else {
                        setFansRecycleView();
                        showFansListView();
                    }

                } catch (Exception e) {
                    Log.e(TAG, "Parser Exception (communityFan/list)= " + e.toString());
                    setEmptyText(AppController.getInstance().getString(R.string.user_comment_service_busy_text));
                    showEmptyView();
                }
            }

            @Override
            public void onFinish(APIResponse apiResponse) {
                // Clearing the flag here re-enables the next-page check in onBindViewHolder once
                // the pending reply is done.
                isNextPageLoading = false;
            }
        };
    }

    private void setEmptyText(String text) {

        if (emptyTextView != null) {
            emptyTextView.setText(text);
        }
    }

    /**
     * The adapter shares fansObjectArrayList by reference, so later pages only need
     * notifyDataSetChanged. Layout manager and spacing are set once per view here, so repeat calls
     * do not stack decorations.
     */
    private void setFansRecycleView() {

        if (fansRecyclerView == null) {
            return;
        }

        if (fansRecyclerView.getAdapter() == null) {
            fansAdapter = new FansAdapter(fansObjectArrayList);
            final RecyclerView.ItemDecoration itemDecoration = new RecyclerSpacesItemDecoration(10, 3, true);
            fansRecyclerView.addItemDecoration(itemDecoration);
            fansRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            fansRecyclerView.setAdapter(fansAdapter);
        } else {
            fansAdapter.notifyDataSetChanged();
        }
    }

    private void showFansListView() {

        if (emptyTextView != null) {
            emptyTextView.setVisibility(View.GONE);
        }

        if (fansRecyclerView != null) {
            fansRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void showEmptyView() {

        if (emptyTextView != null) {
            emptyTextView.setVisibility(View.VISIBLE);
        }

        if (fansRecyclerView != null) {
            fansRecyclerView.setVisibility(View.GONE);
        }
    }

    public class FansAdapter extends RecyclerView.Adapter<ViewHolder> {

        private ArrayList<FansObject> fansList;

        public FansAdapter(final ArrayList<FansObject> fansList) {
            this.fansList = fansList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(getContext()).inflate(R.layout.fans_item_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

            if (fansList == null || fansList.isEmpty()) {
                return;
            }

            final FansObject fansObject = fansList.get(position);

            // An empty avatar URL shows the default drawable directly. Otherwise the loader gets
            // the same drawable for its placeholder and error images.
            if (TextUtils.isEmpty(fansObject.getAvatarUrl())) {
                holder.avatarView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.member_avatar_default, null));
            } else {
                ImageLoader.externalImageLoad(getContext(), holder.avatarView, fansObject.getAvatarUrl(),
                        R.drawable.member_avatar_default, R.drawable.member_avatar_default, true);
            }

            holder.displayNameView.setText(fansObject.getDisplayName());
            holder.commentCountView.setText(String.format(getString(R.string.user_fans_comment_count_format), fansObject.getCommentCount()));
            // The position is stored as a tag because the click listeners read it back from the
            // view rather than capturing it.
            holder.followingButton.setTag(position);

            // The viewer's own entry has no follow button. Other entries show a label for the
            // current follow state.
            if (fansObject.isMyself()) {
                holder.followingButton.setVisibility(View.GONE);
            } else {
                holder.followingButton.setVisibility(View.VISIBLE);

                if (fansObject.isFollowing()) {
                    holder.followingButton.setText(getString(R.string.member_comment_following));
                } else {
                    holder.followingButton.setText(getString(R.string.member_comment_unfollowing));
                }
            }

            holder.rootView.setTag(position);

            holder.rootView.setContentDescription(String.format(getString(R.string.fansCell_x), position));
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int tagPosition = (Integer) view.getTag();
                    FansObject fansObject = fansList.get(tagPosition);

                    // Opening the viewer's own page passes an empty member id, while any other fan
                    // opens with their member id.
                    if (fansObject.isMyself()) {
                        MemberCommentActivityIntent memberCommentIntent = new MemberCommentActivityIntent("");
                        memberCommentIntent.go(getContext());
                    } else {
                        MemberCommentActivityIntent memberCommentIntent = new MemberCommentActivityIntent(fansObject.getMemberId());
                        memberCommentIntent.go(getContext());
                    }

                }
            });

            holder.followingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Outside member scope, the press only asks the host to handle login and sends
                    // no request.
                    if (!Utils.isMemberScope()) {

                        if (followingClickListener != null) {
                            followingClickListener.onNeedLoginEvent();
                        }

                        return;
                    }

                    int tagPosition = (Integer) view.getTag();
                    // fansObjectArrayList is the same list the adapter holds, so this reads the
                    // bound row.
                    FansObject fansObject = fansObjectArrayList.get(tagPosition);

                    // Asks for the opposite of the current state. The local flag flips only in the
                    // success callback.
                    requestCommunityFollowUpdateApi(fansObject.getMemberId(), !fansObject.isFollowing(), tagPosition);
                }
            });

            // Load the next page once the last loaded item is bound and more fans remain
            if (!isNextPageLoading && getTotalCount() > fansList.size() && (fansList.size() - 1) == (position)) {
                // With 24 loaded and a total of 50, binding position 23 is what triggers the
                // request for offset 24.
                isNextPageLoading = true;
                requestCommunityFanListApi(getSpecifiedMemberId(), getOffset(), REQUEST_COUNT, false);
            }
        }

        @Override
        public int getItemCount() {
            return fansList == null ? 0 : fansList.size();
        }
    }


    /**
     * Looks up each row view once per holder, so binding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout rootView;
        public ImageView avatarView;
        public TextView displayNameView;
        public TextView commentCountView;
        public Button followingButton;

        public ViewHolder(@NonNull final View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            avatarView = itemView.findViewById(R.id.avatarView);
            displayNameView = itemView.findViewById(R.id.displayNameView);
            commentCountView = itemView.findViewById(R.id.commentCountView);
            followingButton = itemView.findViewById(R.id.followingBtn);
        }
    }

    /**
     * Called from onCreateView. It loads the first page for the id from the arguments or from the
     * last update call.
     */
    private void updateContent() {
        mOffset = 0;
        requestCommunityFanListApi(mSpecifiedMemberId, 0, REQUEST_COUNT, true);
    }

    /**
     * following is the desired new state, and tagPosition is the row to refresh once the server
     * accepts it.
     */
    private void requestCommunityFollowUpdateApi(String memberId, boolean following, final int tagPosition) {

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded;");
        headers.put("Authorization", SharedPreferencesGetter.getCToken());

        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT_WITH_PARAMS_WITH_CUSTOM_DOMAIN, "https://api.example/communityFollow/update",
                new APIParams().setCommunityFollowUpdateParam(memberId, following),
                3, true, 60000, headers) {
            @Override
            public void onError(APIResponse error) {
                Log.e(TAG, "Api failure (communityFollow/update) , Exception = " + error.getMessage());
                // A page already left has no screen to show the failure on.
                if (getContext() != null)
                    showApiRequestFailureDialog(getString(R.string.msg_check_in_fail_service));
            }

            @Override
            public void onSuccess(APIResponse obj) {
                Log.e(TAG, "Api success (communityFollow/update)");
                // The local model changes only after the server reply, so a failed request leaves
                // the button label unchanged.
                fansObjectArrayList.get(tagPosition).setFollowing(following);

                if (followingClickListener != null) {
                    if (following) {
                        followingClickListener.OnFansFollowing();
                    } else {
                        followingClickListener.OnFansUnfollowing();
                    }
                }

                // Posting to the main looper makes the row refresh run on the UI thread whichever
                // thread delivers this callback. The zero delay just queues it behind work already
                // pending.
                Handler uiHandler = new Handler(Looper.getMainLooper());

                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fansAdapter.notifyItemChanged(tagPosition);
                    }
                }, 0);

            }

            @Override
            public void onFinish(APIResponse finish) {

            }
        };
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Shows a single-button dialog whose button dismisses it. The remaining dialog events are
     * ignored.
     */
    private void showApiRequestFailureDialog(String msg) {

        FDialog fDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON);
        fDialog.setMessageText(msg).setPositiveButtonText(getString(R.string.friday_dialog_confirm)).setDialogEventListener(new FDialog.DialogEventListener() {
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

    /**
     * May be set at any time. Every call site checks for null, so without a listener, follow
     * changes and login prompts reach no one.
     */
    public void setFollowingClickListener(FollowingClickListener followingClickListener) {
        this.followingClickListener = followingClickListener;
    }

    private String getSpecifiedMemberId() {
        return mSpecifiedMemberId;
    }

    private int getOffset() {
        return mOffset;
    }

    private int getTotalCount() {
        return mCount;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
