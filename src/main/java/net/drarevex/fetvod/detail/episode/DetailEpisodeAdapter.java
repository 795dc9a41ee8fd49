/*
 * Shows a list of episodes in a RecyclerView, either as compact grid cells (name, watched styling,
 * free tag) or as linear rows (still image, formatted name, description, play button). The display
 * mode is also returned as the view type, so onCreateViewHolder inflates the matching layout and
 * onBindViewHolder casts to the holder for the current mode. Because of this, holders must be
 * recreated after setDisplayMode before they are bound again. Clicks and reaching a set row near
 * the end are reported through OnEpisodeItemEventListener, which lets the caller load more data
 * and pass it in with setDataList.
 */
package net.drarevex.fetvod.detail.episode;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.Episode;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.ui.PaymentTag;

public class DetailEpisodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int DISPLAY_MODE_LINEAR_LAYOUT = 1;
    public static final int DISPLAY_MODE_GRID_LAYOUT = 2;

    private boolean mIsDisplay10ItemOnly = false;    // 只顯示 10 項
    private Context mContext;
    private ArrayList<Episode> mEpisodeList;
    private int mDisplayMode = DISPLAY_MODE_LINEAR_LAYOUT;
    private OnEpisodeItemEventListener mOnEpisodeEventListener;
    /**
     * How many rows before the last index the onPartiallyLoading callback fires. The default of
     * zero puts the trigger on the last item itself.
     */
    private int partialCount;
    /**
     * Fallback image for linear rows whose episode has no still image URL.
     */
    private String mDefaultImagePath;


    public DetailEpisodeAdapter(Context context, ArrayList<Episode> episodeList, int displayMode, String defaultImagePath) {
        mContext = context;
        mEpisodeList = episodeList;
        mDisplayMode = displayMode;
        mDefaultImagePath = defaultImagePath;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        RecyclerView.ViewHolder holder;
        // viewType is always the current mDisplayMode, from getItemViewType. Any value other than
        // grid falls through to the linear layout.
        if (viewType == DISPLAY_MODE_GRID_LAYOUT) { // Grid Layout
            view = inflater.inflate(R.layout.detail_grid_layout_adapter, parent, false);
            holder = new GridLayoutViewHolder(view);
        } else {    // Linear Layout
            view = inflater.inflate(R.layout.detail_linear_layout_adapter, parent, false);
            holder = new LinearLayoutViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // With no context or an empty list there is nothing to bind, so the holder keeps whatever
        // it showed before.
        if (mContext == null || mEpisodeList == null || mEpisodeList.size() == 0) {
            return;
        }

        Episode episode = null;
        // A position past the end of the list leaves episode null, and binding stops at the check
        // below.
        if (position < mEpisodeList.size()) {
            episode = mEpisodeList.get(position);
        }

        if (episode == null) {
            return;
        }


        // Captured once at bind time. The click listeners below read the list at this index, not
        // at the holder's position when the click happens.
        final int adapterPosition = viewHolder.getAdapterPosition();
        if (mDisplayMode == DISPLAY_MODE_GRID_LAYOUT) { // Grid Layout
            GridLayoutViewHolder gridViewHolder = (GridLayoutViewHolder) viewHolder;
            gridViewHolder.episodeNameView.setText(episode.getEpisodeName());
            // Both branches set the background and text colour, so a recycled cell never keeps the
            // previous episode's watched styling.
            if (episode.getPlayStatus() == 1) { // 已經看過
                gridViewHolder.rootLayout.setBackground(mContext.getResources().getDrawable(R.drawable.drama_episode_background_layout));
                gridViewHolder.episodeNameView.setTextColor(mContext.getResources().getColor(R.color.drama_episode_name_watched));
            } else {
                gridViewHolder.rootLayout.setBackgroundColor(mContext.getResources().getColor(R.color.background_1e1e1e));
                gridViewHolder.episodeNameView.setTextColor(Color.WHITE);
            }

            // 只區分是否為「試看」，試看支援到 Episode
            if (TagFactory.isFreeContent(episode.getPaymentTagList())) {
                // This runs after the watched styling, so a free episode keeps the free background
                // even when it has been watched.
                gridViewHolder.rootLayout.setBackground(mContext.getResources().getDrawable(R.drawable.drama_free_episode_background_layout));
                gridViewHolder.freeTag.setVisibility(View.VISIBLE);
            } else {
                gridViewHolder.freeTag.setVisibility(View.GONE);
            }

            gridViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnEpisodeEventListener != null) {
                        Episode episode = mEpisodeList.get(adapterPosition);
                        mOnEpisodeEventListener.onEpisodeClick(episode, adapterPosition);
                        // The clicked cell is given the watched text colour straight away, without
                        // rebinding. The next bind reapplies styling from the episode's play
                        // status.
                        TextView episodeNameView = view.findViewById(R.id.episodeNameView);
                        episodeNameView.setTextColor(mContext.getResources().getColor(R.color.drama_episode_name_watched));

                        // 不是試看在改變顏色
                        if (!TagFactory.isFreeContent(episode.getPaymentTagList())) {
                            view.setBackground(mContext.getResources().getDrawable(R.drawable.drama_episode_background_layout));
                        }
                    }
                }
            });
        } else {
            LinearLayoutViewHolder linearViewHolder = (LinearLayoutViewHolder) viewHolder;

            // 是否要取得預設圖
            String stillImageUrl = episode.getStillImageUrl();
            // Null and empty URLs both use the default image path.
            if (TextUtils.isEmpty(stillImageUrl)) {
                stillImageUrl = mDefaultImagePath;
            }

            ImageLoader.load(mContext, 7, linearViewHolder.episodePoster, stillImageUrl);
            linearViewHolder.episodeName.setText(String.format(mContext.getString(R.string.detail_episode_name_text), episode.getEpisodeName()));
            linearViewHolder.episodeDesc.setText(episode.getSeparationIntroduction());
            linearViewHolder.playBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnEpisodeEventListener != null) {
                        Episode episode = mEpisodeList.get(adapterPosition);
                        mOnEpisodeEventListener.onEpisodeClick(episode, adapterPosition);
                    }
                }
            });
        }

        // Worked example: with 77 episodes and partialCount 10, the trigger is 77 - 1 - 10 = 66,
        // so binding position 66 (the 67th episode) calls onPartiallyLoading. The check that the
        // index is above zero means lists of partialCount + 1 items or fewer never trigger it. It
        // fires on every bind of that position, including when the user scrolls back to it.
        final int partiallyLoadingPosition = mEpisodeList.size() - 1 - partialCount;
        if (partiallyLoadingPosition > 0 && partiallyLoadingPosition == position && mOnEpisodeEventListener != null) {
            mOnEpisodeEventListener.onPartiallyLoading();
        }
    }

    public void setDisplay10ItemOnly(boolean isDisplay10ItemOnly) {
        mIsDisplay10ItemOnly = isDisplay10ItemOnly;
    }

    @Override
    public int getItemCount() {
        int count = 0;

        // When the cap is on, 25 episodes report 10 and 7 report 7. A null list reports 0 in
        // either mode.
        if (mIsDisplay10ItemOnly) {
            if (mEpisodeList != null) {
                count = mEpisodeList.size() >= 10 ? 10 : mEpisodeList.size();
            }
        } else {
            if (mEpisodeList != null) {
                count = mEpisodeList.size();
            }
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The mode is used as the view type, so every row shares one layout, and changing the mode
        // changes the type RecyclerView expects.
        return mDisplayMode;
    }

    /**
     * 集數總計 - 局部載入數量
     * 舉例：總集數 77 - 局部載入數量 10 => 從第 67 集開始要考量局部載入
     */
    public void setPartiallyLoadingRule(int partialCount) {
        // Only the count is stored. The trigger index is recomputed from the current list size on
        // every bind, so it follows setDataList.
        this.partialCount = partialCount;
    }

    public int getDisplayMode() {
        return mDisplayMode;
    }

    public void setDisplayMode(int mode) {
        // Binding casts holders by this value, so views inflated under the old mode must be
        // recreated before they are bound again.
        mDisplayMode = mode;
    }

    public void setOnEpisodeClickListener(OnEpisodeItemEventListener listener) {
        mOnEpisodeEventListener = listener;
    }

    public void setDataList(ArrayList<Episode> episodeList) {
        // Only the reference is replaced. The caller must notify the adapter so the item count and
        // bound rows follow the new list.
        mEpisodeList = episodeList;
    }

    /**
     * Holder for the linear row layout. It looks up the views once so onBindViewHolder can set the
     * image, the texts and the play-button click.
     */
    public class LinearLayoutViewHolder extends RecyclerView.ViewHolder {


        public RelativeLayout rootLayout;
        public ImageView episodePoster, playBtn;
        public TextView episodeName, episodeDesc;


        public LinearLayoutViewHolder(View itemView) {
            super(itemView);

            rootLayout = itemView.findViewById(R.id.mainLayout);
            episodePoster = itemView.findViewById(R.id.episodeDramaPoster);
            playBtn = itemView.findViewById(R.id.playBtn);
            episodeName = itemView.findViewById(R.id.episodeNameView);
            episodeDesc = itemView.findViewById(R.id.episodeDescView);


        }
    }


    /**
     * Holder for the grid cell. rootLayout receives both the background and the click listener,
     * and freeTag is shown only for free episodes.
     */
    public class GridLayoutViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout rootLayout;
        public TextView episodeNameView;
        public PaymentTag freeTag;


        public GridLayoutViewHolder(View itemView) {
            super(itemView);

            rootLayout = itemView.findViewById(R.id.mainLayout);
            episodeNameView = itemView.findViewById(R.id.episodeNameView);
            freeTag = itemView.findViewById(R.id.paymentTag);
        }
    }


    /**
     * onEpisodeClick receives the episode at the index captured at bind time. onPartiallyLoading
     * is called each time the threshold row is bound.
     */
    public interface OnEpisodeItemEventListener {
        void onEpisodeClick(Episode episode, int position);

        void onPartiallyLoading();
    }
}
