/*
 * Shows one video content's episodes as a grid, with a heading of episode counts and air days and
 * a switch for booking update notices. updateContent is the entry point, called from onCreateView
 * and from update. It rebuilds the heading, replaces mEpisodes with a fresh list shared with a new
 * EpisodeAdapter, requests the first 40 episodes and sets up the switch. As cells bind near the
 * end of the loaded list, the adapter requests 20 more; each response is appended to mEpisodes and
 * the adapter is notified. Toggling the switch either asks the listener to log in or sends a
 * booking request whose success is reported through OnEpisodeEventListener.
 */
package net.drarevex.fetvod.detail.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.Episode;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.PaymentTag;

import org.json.JSONArray;
import org.json.JSONObject;

public class EpisodeFragment extends Fragment {
    /**
     * Argument key under which newInstance stores the VideoContent and from which onCreate reads
     * it back.
     */
    public static final String KEY_O_VIDEO_CONTENT = "KEY_O_VIDEO_CONTENT";
    /**
     * The same list object the current EpisodeAdapter reads. updateContent replaces it instead of
     * clearing it, so a pending request can tell by identity that its results belong to older
     * content.
     */
    private ArrayList<Episode> mEpisodes = null;
    /**
     * Set from the "count" field of each episode/list response; the paging check compares it with
     * the size of mEpisodes.
     */
    private int mEpisodeListCount = 0; // 劇集總數
    /**
     * True from the start of an episode/list request until its success or error arrives for the
     * current list; while true, binding the trigger row sends no request.
     */
    private boolean mIsEpisodeListLoading = false;
    private OnEpisodeEventListener mOnEpisodeEventListener = null;

    private VideoContent mVideoContent = null;

    private RecyclerView mContentRecyclerView = null;
    private SwitchCompat mNoticeSwitch = null;
    private TextView mNoticeText = null;
    private TextView mTitleView = null;

    /**
     * onEpisodeClick gets the tapped Episode and its adapter position; onLogin is called when a
     * non-member toggles the switch; onMemberMarkApiCompleted gets a notice text and true after a
     * booking or false after a cancel.
     */
    public interface OnEpisodeEventListener {
        void onEpisodeClick(Episode episode, int position);
        void onLogin();
        void onMemberMarkApiCompleted(final String message, final boolean isBook);
    }

    /**
     * The content is passed through the argument Bundle as a Parcelable, so it is available again
     * in onCreate.
     */
    public static EpisodeFragment newInstance(final VideoContent videoContent) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_O_VIDEO_CONTENT, videoContent);

        EpisodeFragment fragment = new EpisodeFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments mVideoContent stays null, and updateContent then does nothing until
        // update supplies content.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mVideoContent = bundle.getParcelable(KEY_O_VIDEO_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        // All four views must be found before updateContent runs, because it writes to each of
        // them.
        View root = inflater.inflate(R.layout.episode_fragment_layout, container, false);
        mContentRecyclerView =  root.findViewById(R.id.gridContentView);
        mNoticeSwitch = root.findViewById(R.id.switchNotice);
        mNoticeText = root.findViewById(R.id.txtNotice);
        mTitleView = root.findViewById(R.id.titleView);
        updateContent();

        return root;
    }

    /**
     * Replaces the content and reloads everything: heading, a new empty episode list and adapter,
     * a first-page request and the switch. updateContent uses the views, so this relies on
     * onCreateView having run.
     */
    public void update(final VideoContent videoContent) {
        mVideoContent = videoContent;
        updateContent();
    }

    /**
     * When processEpisodeSyncTime returns day labels, they are first put into the online-episode
     * template and then placed, together with the episode text, into the metadata template as its
     * two arguments; otherwise the episode text is returned alone.
     */
    private String processEpisodeInfo() {
        String episodeInfo = processEpisodeString();
        String sync = processEpisodeSyncTime();

        if (!TextUtils.isEmpty(sync)) {
            String syncMetaData = String.format(
                    getString(R.string.detail_video_info_online_episode_text),
                    sync);

            episodeInfo = String.format(
                    getString(R.string.detail_video_info_episode_metadata_text),
                    syncMetaData,
                    episodeInfo);
        }
        return episodeInfo;
    }

    /**
     * Chooses the episode-count text. For content that is not synchronized, with total "24" and
     * newest "10" the result is total text + " - " + newest text; with newest "24" only the total
     * text; with a non-numeric newest value both texts. Synchronized content or a total of 0 gives
     * only the newest text. Null content gives "".
     */
    private String processEpisodeString() {
        if (null == mVideoContent) {
            return "";
        }

        String episodeInfo = "";
        int totalEpisode;
        String totalEpisodeString = mVideoContent.getTotalEpisode();
        String newestEpisodeString = mVideoContent.getNewestEpisode();

        try {
            // A total that does not parse, including a null or empty one, is treated as 0, so only
            // the newest-episode text is shown.
            totalEpisode = Integer.parseInt(totalEpisodeString);
        } catch (Exception e) {
            e.printStackTrace();

            Log.e("TAG", String.format("Parser total episode error. Exception = %s" ,
                    e.toString()));

            totalEpisode = 0;
        }

        // Synchronized content is decided from the property tags, and the same check decides
        // whether processEpisodeSyncTime produces any text.
        final boolean isSync = TagFactory.isSynchornizeContent(mVideoContent.getPropertyTagList());
        // The total text is formatted even when the total is 0, but it is used only when the total
        // is non-zero.
        final String totalEpisodeMetaData = String.format(getString(R.string.detail_video_info_total_episode_text), totalEpisode);
        final String newestEpisodeMetaData = String.format(getString(R.string.detail_video_info_update_episode_String_text), newestEpisodeString);

        // 同步內容或無法計算總集數時，只呈現更新集數
        episodeInfo = newestEpisodeMetaData;

        // 不是同步內容，並可以計算總集數的情況，判斷相關文字呈現
        if (!isSync && totalEpisode != 0) {
            // If the numeric check passes but parseInt still fails, for example on a value outside
            // the int range, the catch below falls back to showing both texts.
            if (Utils.isNumeric(newestEpisodeString)) { //如果是數字進入以下
                int newestEpisode;
                try {
                    newestEpisode = Integer.parseInt(newestEpisodeString);

                    // 最新一集小於總集數
                    if (newestEpisode < totalEpisode) {
                        episodeInfo = totalEpisodeMetaData + " - " + newestEpisodeMetaData ;
                    } else {
                        episodeInfo = totalEpisodeMetaData;
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    Log.e("TAG", String.format("Parser newest episode error. Exception = %s" ,
                            e.toString()));

                    episodeInfo = totalEpisodeMetaData + " - " + newestEpisodeMetaData ;
                }
            } else {
                episodeInfo = totalEpisodeMetaData + " - " + newestEpisodeMetaData ;
            }

        }
        return episodeInfo;
    }

    /**
     * Builds the air-day labels for synchronized content. broadcastTime is a comma-separated list
     * of day numbers, and each is mapped through Utils.translateNumToDay. For "1,3" the result is
     * the label for 1, then "、", then the label for 3. Non-synchronized content, an empty value or
     * no usable parts give "".
     */
    private String processEpisodeSyncTime() {
        String syncMetaData = "";

        if (null == mVideoContent) {
            return syncMetaData;
        }

        // 不是同步就直接返回
        if (!TagFactory.isSynchornizeContent(mVideoContent.getPropertyTagList())) { return syncMetaData; }

        String daysString = mVideoContent.getBroadcastTime();
        int day;

        if (TextUtils.isEmpty(daysString)) { return syncMetaData; }

        String[] days = daysString.split(",");
        // Splitting a non-empty string can still give no parts: "," split on "," yields an empty
        // array, because trailing empty strings are dropped.
        if (0 == days.length) { return syncMetaData; }

        for(int i = 0; i < days.length; i++) {
            String dayString = days[i];

            try {
                // parseInt does not trim, so a part such as " 3" after a comma and a space throws
                // and is skipped by the catch below.
                day = Integer.parseInt(dayString);
                String desDay = Utils.translateNumToDay(getContext(), day);
                if (!TextUtils.isEmpty(desDay)) {
                    // Labels are joined with "、". The first non-empty label starts the string.
                    if (TextUtils.isEmpty(syncMetaData)) {
                        syncMetaData = desDay;
                    } else {
                        String tempData = syncMetaData + "、" + desDay;
                        syncMetaData = tempData;
                    }
                }
            } catch (Exception e) {
                // A part that fails to parse is skipped, and the labels built so far are kept.

                Log.e("TAG", String.format("Parser days error. Exception = %s" ,
                        e.toString()));
            }
        }
        return syncMetaData;
    }

    public void setOnEpisodeEventListener(final OnEpisodeEventListener listener) {
        mOnEpisodeEventListener = listener;
    }

   @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * An inner, non-static class, so it can reach the fragment's resources, listener and paging
     * state. It reads the list reference passed in, which is mEpisodes at the time updateContent
     * created it.
     */
    public class EpisodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList<Episode> episodes = null;

        public EpisodeAdapter(final ArrayList<Episode> episodes) {
            super();
            this.episodes = episodes;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder hol, final int pos) {
            // Without a context the fragment is detached, and getResources and getString below
            // would fail, so the holder is left as it was.
            if (null == getContext()) {
                return;
            }

            if (null == episodes || 0 == episodes.size()) {
                return;
            }

            Episode episode = null;
            if (pos < episodes.size()) {
                episode = episodes.get(pos);
            }

            if (null == episode) {return;}

            GridLayoutViewHolder holder = (GridLayoutViewHolder) hol;
            holder.episodeNameView.setText(episode.getEpisodeName());
            // The position is stored as the cell's tag, and the click listener reads it back to
            // find the tapped episode.
            holder.rootLayout.setTag(pos);

            //  set episode background
            if (1 == episode.getPlayStatus()) {
                // Play status 1 is shown as watched, with a drawable background and the watched
                // text colour. Any other status gets a plain colour background and white text.
                holder.rootLayout.setBackground(getResources().getDrawable(R.drawable.drama_episode_background_layout));
                holder.episodeNameView.setTextColor(getResources().getColor(R.color.drama_episode_name_watched));

            } else {
                holder.rootLayout.setBackgroundColor(
                        getResources().getColor(R.color.drama_episode_name_no_watched));
                holder.episodeNameView.setTextColor(Color.WHITE);
            }

            // Free episodes override the styling above with the free variants and show the tag.
            // Other episodes hide the tag; this matters because recycled holders may still show it
            // from an earlier bind.
            final boolean isFreeEpisode = TagFactory.isFreeContent(episode.getPaymentTagList());
            if (isFreeEpisode) {
                if (1 == episode.getPlayStatus()) {
                    holder.episodeNameView.setTextColor(getResources()
                            .getColor(R.color.drama_episode_name_watched));
                    holder.rootLayout.setBackground(getResources()
                            .getDrawable(R.drawable.drama_free_episode_watched_background_layout));
                } else {
                    holder.episodeNameView.setTextColor(Color.WHITE);
                    holder.rootLayout.setBackground(getResources()
                            .getDrawable(R.drawable.drama_free_episode_background_layout));
                }

                holder.freeTag.setVisibility(View.VISIBLE);
            }
            else {
                holder.freeTag.setVisibility(View.GONE);
            }

            // The content description uses the zero-based adapter position.
            if (null != getContext()) {
                holder.rootLayout.setContentDescription(
                        String.format(getString(R.string.episodeCell_x), pos));
            }

            // Nothing happens on a tap unless a listener is set. The listener is told first, then
            // the cell is restyled as watched straight away; the Episode's play status is not
            // changed here, so a later rebind styles it from its stored status.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnEpisodeEventListener != null) {
                        // The tag is the position from the cell's last bind, and it indexes the
                        // adapter's own list.
                        int index = (int) v.getTag();
                        Episode episode = episodes.get(index);

                        // 回呼點擊節目狀態
                        mOnEpisodeEventListener.onEpisodeClick(episode, index);
                        TextView textView = v.findViewById(R.id.nameView);

                        final boolean isFree = TagFactory.isFreeContent(episode.getPaymentTagList());
                        if (isFree) {
                            textView.setTextColor(getResources()
                                    .getColor(R.color.drama_episode_name_watched));
                            v.setBackground(getResources()
                                    .getDrawable(R.drawable.drama_free_episode_watched_background_layout));
                        } else {
                            v.setBackground(getResources()
                                    .getDrawable(R.drawable.drama_episode_background_layout));
                            textView.setTextColor(getResources()
                                    .getColor(R.color.drama_episode_name_watched));
                        }
                    }
                }
            });

            // Paging trigger: binding the row 21 places before the end of the loaded list fetches
            // the next 20. With 40 loaded, offset = 40 - 1 - 20 = 19, so binding position 19
            // requests offset 40, limit 20. It only fires while the server count exceeds what is
            // loaded. While a page request is pending, rebinding that row sends no further request.
            final int currentCount = getEpisodes(EpisodeFragment.this).size();
            final int limit = 20;
            final int offset = currentCount - 1 - limit;
            // With fewer than 21 episodes loaded the offset is negative, so no position matches
            // and binding never requests another page; for 15 loaded it is 15 - 1 - 20 = -6. The
            // request itself uses the current list size as its offset.
            final boolean isNeedRequest = (getEpisodeListCount(EpisodeFragment.this) > currentCount) && (offset == pos)
                    && !mIsEpisodeListLoading;
            if (isNeedRequest) {
                requestEpisodeList(
                        EpisodeFragment.this,
                        getVideoContent(EpisodeFragment.this).getContentId(),
                        getVideoContent(EpisodeFragment.this).getContentType(),
                        getEpisodes(EpisodeFragment.this).size(),
                        limit);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates without attaching to the parent; RecyclerView adds the view itself.
            View root = ((LayoutInflater) getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.episode_adapter_layout, parent, false);
            return new GridLayoutViewHolder(root);
        }

        @Override
        public int getItemCount() {
            // A null list gives zero items, so the grid stays empty.
            return null == episodes ? 0 : episodes.size();
        }

        /**
         * Holds the cell's root layout, name text and payment tag, found once per holder by their
         * ids in episode_adapter_layout.
         */
        public class GridLayoutViewHolder extends RecyclerView.ViewHolder {
            public ConstraintLayout rootLayout;
            public TextView episodeNameView;
            public PaymentTag freeTag;

            public GridLayoutViewHolder(View view) {
                super(view);
                rootLayout = view.findViewById(R.id.mainLayout);
                episodeNameView = view.findViewById(R.id.nameView);
                freeTag = view.findViewById(R.id.paymentTag);
            }
        }
    }

    // 會員 - 想看我就要通知
    public CompoundButton.OnCheckedChangeListener noticeCheckedListener =
        new CompoundButton.OnCheckedChangeListener() {
            // A scope other than "member" only asks the listener to log in and sends no booking
            // request. For a member, flag 1 books and 0 cancels. The VideoContent's booked state
            // and the switch's content description are updated right away, without waiting for the
            // response.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // 進行登入
                if (!"member".equals(SharedPreferencesGetter.getScope())) {
                    if (getOnEpisodeEventListener(EpisodeFragment.this) != null) {
                        getOnEpisodeEventListener(EpisodeFragment.this).onLogin();
                    }

                    return;
                }

                if (null == getVideoContent(EpisodeFragment.this)) { return; }

                final int id = getVideoContent(EpisodeFragment.this).getContentId();
                final int type = getVideoContent(EpisodeFragment.this).getContentType();
                final int flag = isChecked ? 1 : 0;
                requestContentBooking(EpisodeFragment.this, id, type, flag);
                getVideoContent(EpisodeFragment.this).setBook(isChecked);

                if (isChecked) {
                    getNoticeSwitch(EpisodeFragment.this)
                            .setContentDescription(getString(R.string.updateNotifyOn));

                } else {
                    getNoticeSwitch(EpisodeFragment.this)
                            .setContentDescription(getString(R.string.updateNotifyOff));
                }
            }
        };

    /**
     * Sets up the content/booking request by constructing an APIManager subclass whose callbacks
     * handle the outcome. On success the listener gets the booking or cancel text, chosen by
     * isBook, and a flag equal to isBook == 1.
     */
    private void requestContentBookingApi(final int id, final int type, final int isBook) {

        new APIManager(
                getContext(),
                APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                "content/booking",
                new APIParams().setContentBookingParam(id, type, isBook))
        {
            @Override
            public void onSuccess(APIResponse response) {
                Log.e("EpisodeFragment",
                        "process API(content/booking) response success.");

                // getString needs the fragment to be attached, so success is reported only while
                // the fragment is added and a listener is set.
                if (getOnEpisodeEventListener(EpisodeFragment.this) != null
                        && EpisodeFragment.this.isAdded()) {
                    String notifyString;
                    boolean bookSuccess = true;
                    if (isBook == 1) {
                        notifyString = getString(R.string.booking_notify_view_text);
                    } else {
                        notifyString = getString(R.string.cancel_booking_notify_view_text);
                        bookSuccess = false;
                    }
                    getOnEpisodeEventListener(EpisodeFragment.this)
                            .onMemberMarkApiCompleted(notifyString, bookSuccess);
                }

            }

            @Override
            public void onError(APIResponse response) {
                // Errors are only logged; the switch and the VideoContent keep the state set when
                // the switch was toggled.
                Log.e("EpisodeFragment",
                        String.format("process API(content/booking) response occur a error. Error  = %s",
                                response.toString()));

            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }

    /**
     * Hides the switch and its text in the CDN configuration or when the content cannot be booked.
     * Otherwise it shows both, sets the checked state and description from the content, and only
     * then attaches the listener. updateContent removed the listener beforehand, so setChecked
     * here never sends a booking request.
     */
    private void setNoticeSwitch() {

        if (AppConfiguration.isCdn()) {
            mNoticeSwitch.setVisibility(View.GONE);
            mNoticeText.setVisibility(View.GONE);
            return;
        }

        if (!mVideoContent.isCanBook()) {
            mNoticeSwitch.setVisibility(View.GONE);
            mNoticeText.setVisibility(View.GONE);
        } else {
            mNoticeSwitch.setVisibility(View.VISIBLE);
            mNoticeText.setVisibility(View.VISIBLE);
            if (mVideoContent.isBook()) {
                mNoticeSwitch.setChecked(true);
                mNoticeSwitch.setContentDescription(getString(R.string.updateNotifyOn));
            } else {
                mNoticeSwitch.setChecked(false);
                mNoticeSwitch.setContentDescription(getString(R.string.updateNotifyOff));
            }

            mNoticeSwitch.setOnCheckedChangeListener(noticeCheckedListener);
        }
    }

    /**
     * The count is read before the list, and optInt gives 0 when "count" is missing, which stops
     * further paging. Array items that are not objects are skipped, and so is any item whose
     * Episode constructor throws.
     */
    private void processEpisodeListResponse(final JSONObject json) {
        if (null == json) { return; }

        mEpisodeListCount = json.optInt("count");
        if (!json.has("episodeList")) { return; }

        JSONArray episodeJsonList = json.optJSONArray("episodeList");
        int length = episodeJsonList.length();
        for(int i = 0; i < length; i++) {
            try {
                JSONObject jsonObject = episodeJsonList.optJSONObject(i);
                if (null == jsonObject) { continue; }
                Episode episode = new Episode(jsonObject);
                // Appends to the same list the current adapter holds. Responses from
                // requestEpisodeListApi for earlier content are dropped before reaching here.
                mEpisodes.add(episode);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Captures the list that is current when the request starts. If updateContent has replaced
     * mEpisodes by the time a callback runs, the response is ignored and the loading flag is left
     * for the newer request.
     */
    private void requestEpisodeListApi(final int id, final int type, final int offset, final int limit) {
        final ArrayList<Episode> requestEpisodes = mEpisodes;
        mIsEpisodeListLoading = true;

        new APIManager(getContext(),
                APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                "episode/list",
                new APIParams().setEpisodeList(id, type, offset, limit, 1))
        {
            @Override
            public void onSuccess(APIResponse response) {

                if (requestEpisodes != getEpisodes(EpisodeFragment.this)) {
                    return;
                }
                // The flag is cleared before the null check, so a null response still allows the
                // next page to be requested.
                mIsEpisodeListLoading = false;

                if (null == response) {
                    return;
                }

                JSONObject json = response.getJsonData();

                // 處理劇集資料
                //    1. mEpisodes 塞資料
                //    2. 列表 refresh
                processEpisodeListResponse(json);
                // The whole grid is notified, because the number and position of appended items
                // are not tracked.
                refreshRecycleView(
                        EpisodeFragment.this,
                        getEpisodes(EpisodeFragment.this));

            }

            @Override
            public void onError(APIResponse response) {
                if (requestEpisodes == getEpisodes(EpisodeFragment.this)) {
                    mIsEpisodeListLoading = false;
                }
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }

    private void updateContent() {
        if (mVideoContent == null) {
            return;
        }

        // Removes the listener first, so that setNoticeSwitch's setChecked call does not count as
        // a user toggle.
        mNoticeSwitch.setOnCheckedChangeListener(null);
        mTitleView.setText(processEpisodeInfo());
        // A new list is used, not the old one cleared; responses still pending for earlier content
        // are recognized by identity and dropped.
        mEpisodes = new ArrayList<>();
        final EpisodeAdapter adapter = new EpisodeAdapter(mEpisodes);
        mContentRecyclerView.setAdapter(adapter);

        // Devices for which Utils.isDeviceSW600 returns true get 10 columns; all others get 5.
        if (Utils.isDeviceSW600(getContext())) {
            mContentRecyclerView.setLayoutManager(
                    new GridLayoutManager(getContext(), 10));

        } else {
            mContentRecyclerView.setLayoutManager(
                    new GridLayoutManager(getContext(), 5));
        }

        // 先 offset 0，limit 40
        final int offset = 0;
        // The first page is 40 episodes, so the first paging trigger is binding position 19.
        final int limit = 40;
        requestEpisodeListApi(mVideoContent.getContentId(),
                mVideoContent.getContentType(), offset, limit);

        setNoticeSwitch();
    }

    /* getter and setter */
    public static OnEpisodeEventListener getOnEpisodeEventListener(
            final EpisodeFragment instance) {
        // These static accessors take the fragment explicitly; the adapter, the switch listener
        // and the API callbacks call them with EpisodeFragment.this.
        return instance.mOnEpisodeEventListener;
    }

    public static void applyEpisodeListResponse(
            final EpisodeFragment instance,
            final JSONObject json) {

        // Appends the parsed episodes to the current list without notifying the adapter.
        instance.processEpisodeListResponse(json);
    }

    public static ArrayList getEpisodes(final EpisodeFragment instance) {
        // Returns the live list the adapter reads, not a copy.
        return instance.mEpisodes;
    }

    public static void refreshRecycleView(
            final EpisodeFragment instance,
            final ArrayList episodes) {

        // The list only decides whether a refresh happens; the adapter redraws from its own
        // reference.
        instance.setRecycleView(episodes);
    }

    public static VideoContent getVideoContent(final EpisodeFragment instance) {
        return instance.mVideoContent;
    }

    public static void requestContentBooking(
            final EpisodeFragment instance,
            final int id,
            final int type,
            final int isBook) {

        instance.requestContentBookingApi(id, type, isBook);
    }

    public static SwitchCompat getNoticeSwitch(final EpisodeFragment instance) {
        return instance.mNoticeSwitch;
    }


    /**
     * Zero until the first episode/list response arrives, so no paging happens before then.
     */
    public static int getEpisodeListCount(final EpisodeFragment instance) {
        return instance.mEpisodeListCount;
    }

    public static void requestEpisodeList(
            final EpisodeFragment instance,
            final int id,
            final int type,
            final int offset,
            final int limit) {

        instance.requestEpisodeListApi(id, type, offset, limit);
    }

    /**
     * Does nothing before the grid view exists or when the list is null; otherwise it notifies
     * whichever adapter is set on the grid.
     */
    private void setRecycleView(final ArrayList list) {
        if (mContentRecyclerView != null) {
            if (list != null) {
                mContentRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }
}
