/*
 * A full-screen overlay that slides an episode panel in from the right, lists episodes in a
 * RecyclerView and reports the one the user taps. The caller sets the episode list, title and
 * callbacks, then calls createEpisodeListMenu with the current sort value to build or refresh the
 * adapter, and uses show and hide to open or close the panel. The layout and its adapter share the
 * same episode list by reference, and notifyUpdateEpisodeList rewrites one entry in place from
 * JSON. The mIsAnimationFinished flag makes open and close requests that arrive while an animation
 * is running return early. A tap marks the episode as current and played, passes it to
 * ViewControllerCallback and redraws every row.
 */
package net.drarevex.fetvod.voplayer.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.Episode;
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.ui.PaymentTag;
import net.drarevex.fetvod.voplayer.viewsListener.ViewControllerCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EpisodeListLayout extends ConstraintLayout {

    private static final String TAG                             = "EpisodeListLayout";
    /**
     * Duration of both slide animations, in milliseconds as TranslateAnimation.setDuration
     * expects.
     */
    private static final int    ANIMATION_DURATION_TIME         = 300;

    private View                mRootView                       = null;
    private RecyclerView        mEpisodeListRecycleView         = null;
    private ConstraintLayout    mEpisodeListMenuLayout          = null;
    private EpisodeItemAdapter  mEpisodeItemAdapter             = null;
    private LinearLayoutManager mLinearLayoutManager            = null;
    /**
     * Cleared when a slide starts and set again when it ends, so open and close requests made in
     * between are dropped.
     */
    private boolean             mIsAnimationFinished            = true;

    /**
     * Held by reference and handed to the adapter, so changes to these Episode objects show up on
     * the next rebind.
     */
    private ArrayList<Episode>  mEpisodeList                    = null;

    private TextView            mTxtEpisodeTitle                = null;

    /**
     * Sort value of the episode drawn as currently watching; show treats it as one-based, so sort
     * 5 scrolls to position 4.
     */
    private int                 mCurrentEpisodeSort;

    private String              mEpisodeListTitle               = null;

    private ViewControllerCallback mViewControlCallback         = null;
    private RequestApiInterface mRequestEpisodeListApiCallback  = null;

    public EpisodeListLayout(Context context) {
        super(context);
        init();
    }

    public EpisodeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EpisodeListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        // Inflating with this view as root attaches the layout's children here and returns this
        // view itself.
        if(mRootView == null) {
            mRootView = inflate(getContext(), R.layout.player_episode_list_layout, this);
        }

        mEpisodeListRecycleView  = findViewById(R.id.episodeListRecycleView);
        mEpisodeListMenuLayout   = findViewById(R.id.episodeListLayout);
        mTxtEpisodeTitle         = findViewById(R.id.txtEpisodeListTitle);

        // Matching the parent makes the overlay cover the whole area, so a tap outside the panel
        // reaches the click listener below.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);

        // A tap on the overlay background closes the menu.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    private void openEpisodeListMenuAnimation() {

        if(!mIsAnimationFinished) {
            return;
        }

        // The X offset is relative to the panel's own width: it starts one full width to the right
        // (1f) and ends at its resting place (0f).
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(ANIMATION_DURATION_TIME);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIsAnimationFinished = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel becomes VISIBLE only at the end, so the visibility check below skips a
                // new open once a slide-in has completed.
                mEpisodeListMenuLayout.setVisibility(View.VISIBLE);
                mIsAnimationFinished = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        if (null != mEpisodeListMenuLayout && mEpisodeListMenuLayout.getVisibility() != View.VISIBLE) {
            mEpisodeListMenuLayout.startAnimation(translateAnimation);
        }
    }

    private void closeEpisodeListMenuAnimation() {

        if(!mIsAnimationFinished) {
            return;
        }

        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(ANIMATION_DURATION_TIME);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIsAnimationFinished = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both the panel and the whole overlay are hidden at the end so the background
                // stops catching taps after the slide-out.
                mEpisodeListMenuLayout.setVisibility(View.GONE);
                EpisodeListLayout.this.setVisibility(GONE);
                mIsAnimationFinished = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // When the panel is already GONE no animation starts, so the overlay's own visibility is
        // left as it is.
        if (null != mEpisodeListMenuLayout && mEpisodeListMenuLayout.getVisibility() != View.GONE) {
            mEpisodeListMenuLayout.startAnimation(translateAnimation);
        }
    }

    /**
     * Appends each entry of the "paymentTagList" array as a string, so [1, "VIP"] adds "1" and
     * "VIP"; a missing key or non-array value adds nothing, and an entry whose read throws is
     * logged and skipped while the rest continue.
     */
    private void processPaymentTag(ArrayList<String> paymentTagList, JSONObject jsonContext) {
        if (jsonContext.has("paymentTagList")) {
            JSONArray tag = jsonContext.optJSONArray("paymentTagList");
            if (tag == null) {
                return;
            }
            for (int TagIndex = 0, length = tag.length(); TagIndex < length; TagIndex++) {
                try {

                    if (tag.get(TagIndex) == null) {
                        throw new JSONException("Payment tag list is null");
                    }

                    paymentTagList.add(String.valueOf(tag.get(TagIndex)));
                } catch (JSONException ex) {
                    Log.e(TAG, "Payment tag parser error. exception = " + ex.toString());
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Overwrites every field of the episode from the JSON object; the opt getters give 0 for
     * missing ints, an empty string for missing strings and false for missing booleans, and the
     * "isPlay" key feeds playStatus.
     */
    private void updateEpisode(JSONObject jsonObject, Episode episode) {

        int contentId = jsonObject.optInt("contentId");
        int contentType = jsonObject.optInt("contentType");
        int streamingId = jsonObject.optInt("streamingId");
        int streamingType = jsonObject.optInt("streamingType");
        String episodeName = jsonObject.optString("episodeName");
        int sort = jsonObject.optInt("sort");
        String chineseName = jsonObject.optString("chineseName");
        String englishName = jsonObject.optString("englishName");
        String duration = jsonObject.optString("duration");
        String stillImageUrl = jsonObject.optString("stillImageUrl");
        String separationName = jsonObject.optString("separationName");
        String separationIntroduction = jsonObject.optString("separationIntroduction");
        int playStatus = jsonObject.optInt("isPlay");
        boolean enableAd = jsonObject.optBoolean("enableAd");

        episode.setContentId(contentId);
        episode.setContentType(contentType);
        episode.setStreamingId(streamingId);
        episode.setStreamingType(streamingType);
        episode.setEpisodeName(episodeName);
        episode.setSort(sort);
        episode.setChineseName(chineseName);
        episode.setEnglishName(englishName);
        episode.setDuration(duration);
        episode.setStillImageUrl(stillImageUrl);
        episode.setSeparationName(separationName);
        episode.setSeparationIntroduction(separationIntroduction);
        episode.setPlayStatus(playStatus);

        // The tag list is created only once and cleared before each update, so calling this twice
        // for one episode replaces the tags.
        if(episode.getPaymentTagList() == null) {
            ArrayList<String> paymentTagList = new ArrayList<>();
            episode.setPaymentTagList(paymentTagList);
        }
        episode.getPaymentTagList().clear();

        processPaymentTag(episode.getPaymentTagList(), jsonObject);

        episode.setEnableAd(enableAd);
    }

    /**
     * The first call creates the adapter and layout manager around the current mEpisodeList; later
     * calls give the adapter the current list and redraw it. setEpisodeList and
     * setEpisodeListTitle must be called first for their values to appear.
     */
    public void createEpisodeListMenu(int currentEpisodeSort) {

        if (mEpisodeItemAdapter == null) {
            mCurrentEpisodeSort = currentEpisodeSort;
            mEpisodeItemAdapter = new EpisodeItemAdapter(mEpisodeList);
            // Without the RecyclerView the adapter is still created, so later calls take the
            // refresh branch.
            if(null != mEpisodeListRecycleView) {
                mEpisodeListRecycleView.setAdapter(mEpisodeItemAdapter);
                mLinearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                mEpisodeListRecycleView.setLayoutManager(mLinearLayoutManager);
            }

            if(mTxtEpisodeTitle != null) {
                mTxtEpisodeTitle.setText(mEpisodeListTitle);
            }

        } else {
            mCurrentEpisodeSort = currentEpisodeSort;

            if(mTxtEpisodeTitle != null) {
                mTxtEpisodeTitle.setText(mEpisodeListTitle);
            }

            mEpisodeItemAdapter.setData(mEpisodeList);
            mEpisodeItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only stores the reference; an adapter that already exists keeps its old list until
     * createEpisodeListMenu runs again.
     */
    public void setEpisodeList(ArrayList<Episode> liveChannelList) {
        mEpisodeList = liveChannelList;
    }

    public void setViewControllerListener(ViewControllerCallback listener) {
        mViewControlCallback = listener;
    }

    public void setRequestApiCallback(RequestApiInterface callback) {
        mRequestEpisodeListApiCallback = callback;
    }

    /**
     * A null or empty title falls back to the default string resource; if no context is available
     * the empty value is kept.
     */
    public void setEpisodeListTitle(String title) {
        mEpisodeListTitle = title;

        if(TextUtils.isEmpty(mEpisodeListTitle)) {
            Context context = getContext();
            if(context == null) {
                return;
            }

            mEpisodeListTitle = context.getString(R.string.player_episode_list_title);
        }
    }

    /**
     * Silently ignores a missing list, a null JSON object, an out-of-range position or a null
     * entry. The rows are not redrawn here; notifyDataSetChanged does that.
     */
    public void notifyUpdateEpisodeList(int position, JSONObject jsChannelContent) {

        if(mEpisodeList == null) {
            return;
        }

        if(position < 0) {
            return;
        }

        if(jsChannelContent == null) {
            return;
        }

        if(position >= mEpisodeList.size()) {
            return;
        }

        Episode episode = mEpisodeList.get(position);
        if(episode == null) {
            return;
        }

        updateEpisode(jsChannelContent, episode);
    }

    /**
     * The overlay is made visible before the slide starts so the panel can be seen moving in.
     */
    public void show() {
        EpisodeListLayout.this.setVisibility(VISIBLE);
        openEpisodeListMenuAnimation();

        if(mEpisodeListRecycleView != null) {
            mEpisodeItemAdapter.notifyDataSetChanged();
            // Converts the one-based sort to a zero-based row, e.g. sort 1 scrolls to row 0.
            mEpisodeListRecycleView.scrollToPosition(mCurrentEpisodeSort - 1);
        }
    }

    public void hide() {
        closeEpisodeListMenuAnimation();
    }

    /**
     * Does nothing until createEpisodeListMenu has created the adapter.
     */
    public void notifyDataSetChanged() {
        if(mEpisodeItemAdapter != null) {
            mEpisodeItemAdapter.notifyDataSetChanged();
        }
    }

    public class EpisodeItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Raw list whose elements are cast to Episode when bound.
         */
        private ArrayList mDataList = null;

        public EpisodeItemAdapter(ArrayList dataList) {
            mDataList = dataList;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            // An empty or missing list leaves the recycled row showing whatever it held before.
            if(mDataList == null || mDataList.size() == 0) {
                return;
            }

            // The listener is told the position on every bind, each time a row is drawn or
            // redrawn.
            if(mRequestEpisodeListApiCallback != null) {
                mRequestEpisodeListApiCallback.OnCheckPosition(position);
            }

            Episode episode = (Episode) mDataList.get(position);
            ViewHolder ItemHolder = (ViewHolder) holder;
            String episodeTitle = episode.getEpisodeName();
            String separationTitle = episode.getSeparationName();
            // A separation name is appended after a colon, so episode name "3" with separation
            // name "Pilot" shows "3 : Pilot".
            if (!TextUtils.isEmpty(separationTitle)) {
                episodeTitle = episodeTitle + " : " + separationTitle;
            }
            ItemHolder.nameView.setText( episodeTitle );

            // Three styles: the current episode in white on the watching background; any other row
            // in grey, on the watched background when playStatus is 1 and on the not-watched
            // background otherwise.
            if(episode.getSort() == mCurrentEpisodeSort) {
                ItemHolder.nameView.setTextColor(Color.parseColor("#ffffff"));
                ItemHolder.itemLayout.setBackgroundResource(R.drawable.player_episode_list_item_watching_background);
            }else {
                ItemHolder.nameView.setTextColor(Color.parseColor("#959595"));
                if(episode.getPlayStatus() == 1 ) {
                    ItemHolder.itemLayout.setBackgroundResource(R.drawable.player_episode_list_item_watched_background);
                } else {
                    ItemHolder.itemLayout.setBackgroundResource(R.drawable.player_episode_list_item_no_watch_background);
                }
            }

            // The payment tag view is shown only when TagFactory reports the episode's tag list as
            // free content.
            if(TagFactory.isFreeContent(episode.getPaymentTagList())) {
                ItemHolder.paymentTagView.setVisibility(VISIBLE);
            } else {
                ItemHolder.paymentTagView.setVisibility(GONE);
            }

            ItemHolder.nameView.setTag(position);
            ItemHolder.nameView.setAlpha(1f);

            // The content description uses the one-based list position, not the sort value.
            ItemHolder.itemLayout.setContentDescription(String.format(EpisodeListLayout.this.getContext().getString(R.string.episode_x), position + 1));
            // The listener keeps the position it was bound with, so it checks again that the list
            // is still at least that long before reading the episode.
            ItemHolder.itemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    int position2 = position;

                    if(mDataList == null) {
                        return;
                    }

                    if(mDataList.size() <= position2) {
                        return;
                    }

                    Episode episode = (Episode)mDataList.get(position2);

                    // An episode named "N/A" does nothing when tapped.
                    if ("N/A".equals(episode.getEpisodeName())) {
                        return;
                    }

                    // Setting the current sort before the redraw moves the watching highlight to
                    // the tapped row.
                    mCurrentEpisodeSort = episode.getSort();

                    if(null != mViewControlCallback){
                        EpisodeListLayout.this.mViewControlCallback.onAppointMediaPlay(episode);
                    }

                    // The episode is marked played after the callback, so the callback sees its
                    // earlier play status.
                    episode.setPlayStatus(1);
                    // Inside this listener the call resolves to the enclosing adapter's
                    // notifyDataSetChanged, redrawing every row.
                    notifyDataSetChanged();
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,  int viewType) {

            // Inflating against the parent without attaching gives the row layout params suited to
            // the RecyclerView.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.player_episode_list_item_layout, parent, false);
            ViewHolder holder = new ViewHolder(view);

            return holder;
        }

        @Override
        public int getItemCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        /**
         * Looks up the row's layout, payment tag and name views once, when the row is created.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public ConstraintLayout       itemLayout   = null;
            public PaymentTag             paymentTagView = null;
            public TextView               nameView     = null;

            public ViewHolder(View itemView) {
                super(itemView);
                itemLayout   = itemView.findViewById(R.id.episodeItemLayout);
                paymentTagView = itemView.findViewById(R.id.paymentTag);
                nameView     = itemView.findViewById(R.id.txtEpisodeName);
            }
        }

        /**
         * Replaces the list without redrawing; the caller must notify the adapter afterward.
         */
        public void setData(ArrayList dataList) {
            mDataList = dataList;
        }
    }

    /**
     * Receives the adapter position of each row as it is bound.
     */
    public interface RequestApiInterface {
        public void OnCheckPosition(int position);
    }
}
