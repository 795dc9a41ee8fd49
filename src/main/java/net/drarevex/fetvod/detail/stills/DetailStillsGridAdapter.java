/*
 * Backs a grid RecyclerView of stills whose data list mixes ImageItem entries, drawn as images,
 * with String entries, drawn as episode headers. getItemViewType picks the row type for each
 * entry, and onCreateViewHolder inflates the matching holder. Taps and the default-image lookup
 * both report list positions through OnItemEventListener. Binding a row a set distance before the
 * end of the loaded list asks that same listener to load more, following the rule stored by
 * setPartiallyLoadingRule.
 */
package net.drarevex.fetvod.detail.stills;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.ImageItem;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;

/**
 *
 * 這是影片劇照分頁中的cell列表的adapter
 *
 */
public class DetailStillsGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int ITEM_TYPE_EPISODE = 0;
    private final int ITEM_TYPE_IMAGE = 1;

    private Context mContext;
    /**
     * Raw list holding ImageItem and String entries side by side; the adapter keeps the caller's
     * list reference, so the caller must notify the adapter after changing it.
     */
    private ArrayList mDataList;

    private OnItemEventListener mItemEventListener;

    /**
     * Partial loading rule from setPartiallyLoadingRule: maxCount is the total number of images
     * available and partialCount is how many rows before the last loaded one loading starts; when
     * mRequestType is 1, a true mEnough stops further requests.
     */
    private int maxCount;
    private int partialCount;
    private int mRequestType;
    private boolean mEnough;


    public DetailStillsGridAdapter(Context context, ArrayList dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getItemViewType(int position) {
        if (mDataList.get(position) instanceof ImageItem) {
            return ITEM_TYPE_IMAGE;
        } else if (mDataList.get(position) instanceof String) {
            return ITEM_TYPE_EPISODE;
        }

        // Entries of any other class yield -1, which onCreateViewHolder treats like the episode
        // type.
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The position captured here at bind time is the one the click listener later reports.
        final int pos = holder.getAdapterPosition();

        if (holder instanceof DetailStillRecyclerViewHolder) {
            final DetailStillRecyclerViewHolder imageHolder = (DetailStillRecyclerViewHolder) holder;
            ImageItem imageItem = (ImageItem) mDataList.get(position);

            imageHolder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.load(mContext,
                    ImageLoader.HORIZONTAL_POSTER,
                    imageHolder.imageView, imageItem.getImageUrl());

            imageHolder.itemView.setTag(position);

            if(mContext != null) {
                imageHolder.imageView.setContentDescription(String.format(mContext.getString(R.string.imageCell_x), position));
            }

            imageHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnItemEventListener() != null) {
                        getOnItemEventListener().onItemClick(v, pos);
                    }
                }
            });

            // Holders are recycled, so the background is cleared explicitly for unselected items;
            // otherwise a reused holder would keep the highlight of an earlier item.
            if (imageItem.isSelected()) {
                imageHolder.imageLayout.setBackgroundResource(R.drawable.detail_stills_selected);
            } else {
                imageHolder.imageLayout.setBackground(null);
            }
        } else if (holder instanceof DetailStillEpisodeHolder) {
            final DetailStillEpisodeHolder episodeHolder = (DetailStillEpisodeHolder) holder;
            // The String entry fills the episode label format resource.
            String episodeName = String.format(mContext.getString(R.string.detail_episode_name_text), mDataList.get(position));
            episodeHolder.episodeName.setText(episodeName);
        }

        // Loading is requested when the bound row is partialCount rows before the last loaded one
        // and fewer items are loaded than maxCount; e.g., with 20 loaded, partialCount 5 and
        // maxCount 50, binding position 14 calls onPartiallyLoading.
        int maxLoadCount = mDataList.size();
        // Request type 1 also requires mEnough to be false; other request types ignore that flag.
        if (mRequestType == 1) {
            if (maxCount > maxLoadCount && (maxLoadCount - 1 - partialCount) == position && !mEnough) {
                if (mItemEventListener != null)
                    mItemEventListener.onPartiallyLoading();
            }
        } else {
            if (maxCount > maxLoadCount && (maxLoadCount - 1 - partialCount) == position) {
                if (mItemEventListener != null)
                    mItemEventListener.onPartiallyLoading();
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView;

        // Only ITEM_TYPE_IMAGE gets the image layout; every other view type, including -1, gets
        // the episode layout.
        switch (viewType) {
            case ITEM_TYPE_IMAGE:
                itemView = inflater.inflate(R.layout.detail_stills_recycler_adapter_layout, parent, false);
                return new DetailStillRecyclerViewHolder(itemView);
            default:
                itemView = inflater.inflate(R.layout.detail_stills_recycler_episode_layout, parent, false);
                return new DetailStillEpisodeHolder(itemView);
        }
    }

    /**
     * 設定預設圖片位置
     *
     * @param defaultPosition 預設圖片位置
     */
    public void setDefaultPosition(final int defaultPosition) {

        // Nothing happens without a listener. The loop compares defaultPosition with
        // ImageItem.getIndex, not with the list position, and skips String entries. The matching
        // list position goes to onItemClick with a null view, or -1 if nothing matches; e.g.,
        // entries ["1", image index 0, image index 1] with defaultPosition 1 report position 2.
        if (mItemEventListener != null) {

            int pos = -1;

            int count = mDataList.size();

            for (int i = 0; i < count; i++) {
                int index;
                if (mDataList.get(i) instanceof ImageItem) {
                    index = ((ImageItem) mDataList.get(i)).getIndex();

                    if (defaultPosition == index) {
                        pos = i;
                        break;
                    }
                }

            }

            mItemEventListener.onItemClick(null, pos);
        }
    }

    /**
     * 設定 Partial loading rule
     * @param imageCount image total count
     * @param partState 距離列表底部第幾筆時觸發載入
     */
    public void setPartiallyLoadingRule(int imageCount, int partState, int requestType, boolean isEnough) {
        maxCount = imageCount;
        partialCount = partState;
        mRequestType = requestType;
        mEnough = isEnough;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null == mDataList) ? 0 : mDataList.size();
    }

    /* --------Interface-------- */

    public interface OnItemEventListener {
        void onItemClick(View v, int position);
        void onPartiallyLoading();
    }

    public void setOnItemEventListener(OnItemEventListener listener) {
        mItemEventListener = listener;
    }

    public OnItemEventListener getOnItemEventListener() {
        return this.mItemEventListener;
    }

    /* --------Class-------- */

    public class DetailStillRecyclerViewHolder extends RecyclerView.ViewHolder{
        public ImageView imageView;
        public ConstraintLayout imageLayout;

        public DetailStillRecyclerViewHolder(View view) {
            super(view);

            imageLayout = view.findViewById(R.id.stillsImageLayout);
            imageView = view.findViewById(R.id.stillImageView);
        }
    }

    public class DetailStillEpisodeHolder extends RecyclerView.ViewHolder {
        public TextView episodeName;

        public DetailStillEpisodeHolder(View view) {
            super(view);

            episodeName = view.findViewById(R.id.episodeNameView);
        }
    }
}
