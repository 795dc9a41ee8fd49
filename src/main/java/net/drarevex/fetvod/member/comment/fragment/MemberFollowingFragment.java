/*
 * Shows the members that one member follows as a three-column grid, with paging and a follow
 * toggle on each row. A page request goes to the communityFollow/list service. Its success handler
 * appends parsed FansObject rows to one list that FansAdapter shares, then shows either the grid
 * or an empty-state message. Binding the last loaded row requests the next page from mOffset; the
 * isNextPageLoading flag blocks a second request until that request's onFinish clears it. A row's
 * button sends communityFollow/update, and on success the row is redrawn or removed and the
 * registered listener is told. The first page is requested each time the view is created, after
 * the view fields are looked up.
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

public class MemberFollowingFragment extends Fragment {

    public final static String TAG = "MemberFollowingFragment";

    /**
     * Argument key under which newInstance stores the member id and onCreate reads it back.
     */
    public final static String KEY_L_SPECIFIED_MEMBER_ID = "KEY_L_SPECIFIED_MEMBER_ID";
    /**
     * When this is empty, a successful unfollow removes the row from the list; otherwise the row
     * stays and only its button label changes.
     */
    private String mSpecifiedMemberId;
    /**
     * Total number of rows the server reports. Paging continues only while this is larger than the
     * number of rows held.
     */
    private int mCount;
    /**
     * Offset for the next page request. It is set to the number of rows held, and it is lowered by
     * one when an unfollow removes a row.
     */
    private int mOffset;
    /**
     * Set before a next-page request and cleared in that request's onFinish, so repeated binds of
     * the last row start at most one request.
     */
    private boolean isNextPageLoading;
    /**
     * The adapter holds this same list instance, so rows added or removed here appear once the
     * adapter is notified.
     */
    private ArrayList<FansObject> fansObjectArrayList;
    private RecyclerView fansRecyclerView;
    private TextView emptyTextView;

    private FansAdapter fansAdapter;

    private MemberFansFragment.FollowingClickListener followingClickListener;

    /**
     * Page size. For example, a count of 50 loads as pages of 24, 24 and 2.
     */
    public final static int REQUEST_COUNT = 24;
    public final static int DEFAULT_COUNT = REQUEST_COUNT;

    /**
     * Loads one page of followed members starting at offset. With isClear true, the old rows are
     * dropped, but only when the response arrives, so they stay visible until then. With isClear
     * false, the new rows are appended for paging.
     */
    private void requestCommunityFollowListApi(@NonNull String specifiedMemberId, int offset,
                                               int count, boolean isClear) {
        String url = "https://social-api.example/communityFollow/list";
        HashMap<String, String> headerParams = new HashMap<>();
        headerParams.put("Content-Type", "application/x-www-form-urlencoded;");
        headerParams.put("Authorization", SharedPreferencesGetter.getCToken());
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT_WITH_PARAMS_WITH_CUSTOM_DOMAIN,
                url,
                new APIParams().setCommunityFollowListParam(specifiedMemberId, offset, count),
                3, true, 60000, headerParams
        ) {

            @Override
            public void onSuccess(APIResponse apiResponse) {
                try {
                    if (apiResponse != null) {
                        JSONObject json = apiResponse.getJsonData();
                        if (json != null) {
                            // The list may not exist yet, because the first response can arrive
                            // before any adapter has been created.
                            if (fansObjectArrayList == null) {
                                fansObjectArrayList = new ArrayList<>();
                            }

                            if (isClear) {
                                fansObjectArrayList.clear();
                            }
                            // If the response has no count, the previous total is kept.
                            if (json.has("count")) {
                                mCount = json.optInt("count");
                            }
                            // A response without followlist adds nothing and is not an error. A
                            // followlist that is not an array goes to the catch block and shows
                            // the busy text.
                            if (json.has("followlist")) {
                                JSONArray jsonArray = json.optJSONArray("followlist");
                                if (jsonArray != null) {
                                    int len = jsonArray.length();
                                    for (int i = 0; i < len; i++) {
                                        Object obj = jsonArray.get(i);
                                        // Entries that are not JSON objects are skipped, so the
                                        // row count can be lower than the array length.
                                        if (obj instanceof JSONObject) {
                                            JSONObject item = jsonArray.getJSONObject(i);
                                            FansObject fansObject = new FansObject(item);
                                            fansObjectArrayList.add(fansObject);
                                        }
                                    }
                                } else {
                                    throw new Exception("Array list is null.");
                                }
                            }

                            // The offset follows the rows actually held. For example, after pages
                            // of 24 and 24 the next request uses offset 48.
                            mOffset = fansObjectArrayList.size();

                            // An empty result shows the no-following text instead of the grid.
                            if (fansObjectArrayList.isEmpty()) {
                                setEmptyText(
                                        AppController.getInstance().getString(R.string.user_no_following));
                                showEmptyView();
                            } else {
                                setFansRecycleView();
                                showFansListView();
                            }
                        } else {
                            throw new Exception("JSON Object is null.");
                        }
                    } else {
                        throw new Exception("response is null.");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Parser Exception (communityFollow/list)= " + e.toString());

                    setEmptyText(AppController.getInstance().getString(R.string.user_comment_service_busy_text));
                    showEmptyView();
                }
            }

            @Override
            public void onError(APIResponse apiResponse) {
                Log.e(TAG, "Request error (communityFollow/list) = " + apiResponse.getMessage());

                setEmptyText(AppController.getInstance().getString(R.string.user_comment_service_busy_text));
                showEmptyView();
            }

            @Override
            public void onFinish(APIResponse apiResponse) {
                // Cleared here rather than in onSuccess, so a page that fails still allows the
                // last-row bind to try again.
                isNextPageLoading = false;
            }
        };
    }

    /**
     * Flips the follow state of one row. The new state is the opposite of the row's current state,
     * and it is stored on the row only after the server accepts it.
     */
    private void requestCommunityFollowUpdateApi(FansObject fansObject) {
        String targetMemberId = fansObject.getMemberId();
        boolean isFollowing = !fansObject.isFollowing();

        String url = "https://social-api.example/communityFollow/update";
        HashMap<String, String> headerParams = new HashMap<>();
        headerParams.put("Content-Type", "application/x-www-form-urlencoded;");
        headerParams.put("Authorization", SharedPreferencesGetter.getCToken());
        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT_WITH_PARAMS_WITH_CUSTOM_DOMAIN, url,
                new APIParams().setCommunityFollowUpdateParam(targetMemberId, isFollowing),
                3, true, 60000, headerParams
        ) {

            @Override
            public void onSuccess(APIResponse apiResponse) {
                Log.e(TAG, "Api success (communityFollow/update)");

                // The listener is told before the local row and the adapter change. It may be
                // null, in which case it is skipped.
                if (followingClickListener != null) {
                    if (isFollowing) {
                        followingClickListener.OnFollowing();
                    } else {
                        followingClickListener.OnUnfollowing();
                    }
                }

                fansObject.setFollowing(isFollowing);
                if (isFollowing) {
                    // The position is read now, and the adapter notice is posted to the main
                    // looper so it runs after this callback returns instead of inside it.
                    final int position = fansObjectArrayList.indexOf(fansObject);
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fansAdapter.notifyItemChanged(position);
                        }
                    }, 0);
                } else {
                    // On the list with an empty member id, an unfollowed member is removed. Count
                    // and offset both drop by one, with a floor of 0. For example, count 30 and
                    // offset 24 become 29 and 23, so the next page does not skip a row on the
                    // server.
                    if (TextUtils.isEmpty(mSpecifiedMemberId)) {
                        final int position = fansObjectArrayList.indexOf(fansObject);
                        fansObjectArrayList.remove(position);
                        mCount = Math.max(mCount - 1, 0);
                        mOffset = Math.max(mOffset - 1, 0);

                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fansAdapter.notifyItemRemoved(position);
                            }
                        }, 0);
                    } else {
                        // On another member's list the row stays, and rebinding it switches the
                        // button to the unfollow label.
                        final int position = fansObjectArrayList.indexOf(fansObject);
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fansAdapter.notifyItemChanged(position);
                            }
                        }, 0);
                    }
                }
            }

            @Override
            public void onError(APIResponse apiResponse) {
                Log.e(TAG, "Api failure (communityFollow/update) , Exception = " +
                        apiResponse.getMessage());
                // A page already left has no screen to show the failure on.
                if (getContext() != null)
                    showApiRequestFailureDialog(getString(R.string.msg_check_in_fail_service));
            }

            // No paging flag is involved in this request, so there is nothing to reset here.
            @Override
            public void onFinish(APIResponse apiResponse) {

            }

        };
    }

    private void showApiRequestFailureDialog(String msg) {
        // The dialog has only a confirm button, which closes it.
        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                .setMessageText(msg)
                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onDismiss() {

                    }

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
                })
                .show(getChildFragmentManager(), "FDialog");
    }

    /**
     * Holds the child views of one row, looked up once when the row view is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout rootView;
        public ImageView avatarView;
        public TextView displayNameView;
        public TextView commentCountView;
        public Button followingBtn;

        public ViewHolder(View itemView) {
            super(itemView);

            rootView = itemView.findViewById(R.id.rootView);
            avatarView = itemView.findViewById(R.id.avatarView);
            displayNameView = itemView.findViewById(R.id.displayNameView);
            commentCountView = itemView.findViewById(R.id.commentCountView);
            followingBtn = itemView.findViewById(R.id.followingBtn);
        }
    }

    /**
     * Binds rows from the fragment's shared list. Binding the last row is also what starts paging.
     */
    public class FansAdapter extends RecyclerView.Adapter<ViewHolder> {

        private ArrayList<FansObject> fansList;

        public FansAdapter(ArrayList<FansObject> fansList) {
            this.fansList = fansList;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            // With no data, the row is left unbound.
            if (fansList == null || fansList.isEmpty()) {
                return;
            }

            final FansObject fansObject = fansList.get(position);

            // With no avatar URL, the default image is set directly; otherwise the loader uses the
            // default image for its two fallback drawables.
            if (TextUtils.isEmpty(fansObject.getAvatarUrl())) {
                holder.avatarView.setImageDrawable(
                        ResourcesCompat.getDrawable(
                                getResources(), R.drawable.member_avatar_default, null));
            } else {
                ImageLoader.externalImageLoad(getContext(), holder.avatarView,
                        fansObject.getAvatarUrl(), R.drawable.member_avatar_default,
                        R.drawable.member_avatar_default, true);
            }

            holder.displayNameView.setText(fansObject.getDisplayName());
            holder.commentCountView.setText(String.format(
                    getString(R.string.user_fans_comment_count_format),
                    fansObject.getCommentCount()));

            // The row object travels as a tag, so the click handlers act on whichever row is bound
            // to the view when it is tapped.
            holder.followingBtn.setTag(fansObject);
            // The viewer's own row has no follow button.
            if (fansObject.isMyself()) {
                holder.followingBtn.setVisibility(View.GONE);
            } else {
                holder.followingBtn.setVisibility(View.VISIBLE);
                if (fansObject.isFollowing()) {
                    holder.followingBtn.setText(getString(R.string.member_comment_following));
                } else {
                    holder.followingBtn.setText(getString(R.string.member_comment_unfollowing));
                }
            }

            holder.rootView.setTag(fansObject);
            // The accessibility description includes the adapter position.
            holder.rootView.setContentDescription(
                    String.format(getString(R.string.followCell_x), position));
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FansObject fansObject = (FansObject) view.getTag();
                    // The viewer's own row opens the comment page with an empty member id; other
                    // rows pass their member id.
                    if (fansObject.isMyself()) {
                        new MemberCommentActivityIntent("").go(getContext());
                    } else {
                        new MemberCommentActivityIntent(fansObject.getMemberId())
                                .go(getContext());
                    }
                }
            });
            holder.followingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A viewer outside member scope gets a login request through the listener, and
                    // no update call is sent.
                    if (!Utils.isMemberScope()) {
                        if (followingClickListener != null) {
                            followingClickListener.onNeedLoginEvent();
                        }
                        return;
                    }

                    FansObject fansObject = (FansObject) view.getTag();
                    requestCommunityFollowUpdateApi(fansObject);
                }
            });

            // Load the next page when the last loaded item is bound
            if (!isNextPageLoading && mCount > fansList.size() && fansList.size() - 1 == position) {
                // For example, with count 50 and 24 rows, binding position 23 requests 24 rows
                // from offset 24. Once 50 rows are held, the count check stops further requests.
                isNextPageLoading = true;
                requestCommunityFollowListApi(mSpecifiedMemberId, mOffset, REQUEST_COUNT, false);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
            View v = LayoutInflater.from(getContext())
                    .inflate(R.layout.following_item_layout, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return fansList == null ? 0 : fansList.size();
        }
    }

    /**
     * Callbacks for a follow, an unfollow, and a tap on the follow button by a viewer who must log
     * in first.
     */
    public interface FollowingClickListener {
        void OnFollowing();

        void OnUnfollowing();

        void onNeedLoginEvent();
    }

    /**
     * The first call for a view creates the adapter on the shared list. Later calls, such as for
     * the next page, only tell the adapter that the data changed. A newly created view has no
     * adapter, so it gets a new one.
     */
    private void setFansRecycleView() {
        if (fansRecyclerView == null) {
            return;
        }

        // The decoration and layout manager are added only once per view. Adding them again on
        // later pages would stack the spacing.
        if (fansRecyclerView.getAdapter() == null) {
            fansAdapter = new FansAdapter(fansObjectArrayList);
            fansRecyclerView.addItemDecoration(new RecyclerSpacesItemDecoration(10, 3, true));
            fansRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            fansRecyclerView.setAdapter(fansAdapter);
        } else {
            fansAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the empty-state text and hides the grid. showFansListView does the opposite.
     */
    private void showEmptyView() {
        if (emptyTextView != null) {
            emptyTextView.setVisibility(View.VISIBLE);
        }
        if (fansRecyclerView != null) {
            fansRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Each view helper checks for null, so a response that arrives without a view does nothing.
     */
    private void setEmptyText(String msg) {
        if (emptyTextView != null) {
            emptyTextView.setText(msg);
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

    public MemberFollowingFragment() {

    }

    /**
     * The id is kept in the arguments Bundle, which Android restores when it recreates the
     * fragment.
     */
    public static MemberFollowingFragment newInstance(@NonNull String mSpecifiedMemberId) {
        Bundle args = new Bundle();

        MemberFollowingFragment fragment = new MemberFollowingFragment();
        args.putString(KEY_L_SPECIFIED_MEMBER_ID, mSpecifiedMemberId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the id stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSpecifiedMemberId = bundle.getString(KEY_L_SPECIFIED_MEMBER_ID);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.user_following_fragment_layout,
                container, false);
        fansRecyclerView = rootView.findViewById(R.id.fansRecyclerView);
        emptyTextView = rootView.findViewById(R.id.emptyTextView);

        // Runs after both view fields are set, so the response handlers can fill them.
        updateContent();
        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Resets paging and asks for the first page. The old rows are cleared only when that response
     * arrives.
     */
    private void updateContent() {
        mOffset = 0;
        requestCommunityFollowListApi(mSpecifiedMemberId, mOffset, DEFAULT_COUNT, true);
    }

    /**
     * Only stores the id. It is used by the next list request, which may be a next-page request
     * that still uses the current offset.
     */
    public void update(@NonNull String mSpecifiedMemberId) {
        this.mSpecifiedMemberId = mSpecifiedMemberId;
    }

    /**
     * Reloads from offset 0 for the given id. With isReloadData false, the first page is appended
     * to the rows already held instead of replacing them.
     */
    public void update(@NonNull String mSpecifiedMemberId, boolean isReloadData) {
        this.mSpecifiedMemberId = mSpecifiedMemberId;
        mOffset = 0;
        requestCommunityFollowListApi(mSpecifiedMemberId, mOffset, DEFAULT_COUNT, isReloadData);
    }

    /**
     * May be given null; every call site checks the listener before using it.
     */
    public void setFollowingClickListener(
            MemberFansFragment.FollowingClickListener followingClickListener) {
        this.followingClickListener = followingClickListener;
    }
}
