/*
 * Binds VideoPoster entries to list rows that show a poster, a name and a formatted duration. A
 * row tap reports its position through OnTrailerItemEventListener.onTrailerClick. Binding a row
 * near the end of the loaded list asks the listener to load more, as long as fewer items are
 * loaded than the total given to setPartiallyLoadingRule. setType chooses trailer or scene wording
 * for each row's content description.
 */
package net.drarevex.fetvod.detail.trailer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.utils.Utils;

/**
 *
 * 此為預告片列表cell的adapter
 *
 */
public class DetailTrailerListAdapter extends RecyclerView.Adapter<DetailTrailerListAdapter.DetailViewHolder>{
    private Context mContext;
    private ArrayList<VideoPoster> mDataList;

    private OnTrailerItemEventListener mOnTrailerEventListener;

    /**
     * Total count and trigger distance from setPartiallyLoadingRule; both start at 0, so until it
     * is called maxCount never exceeds the list size and no loading is requested.
     */
    private int maxCount;
    private int partialCount;

    /**
     * Defaults to 0, which is VIDEO_TYPE_TRAILER, until setType is called.
     */
    private int type;

    public DetailTrailerListAdapter(Context context, ArrayList<VideoPoster> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    /**
     * description: Partial Loading Rule
     *
     * @param count   影片總數量
     * @param partial 距離列表底部第幾筆時觸發載入
     */
    public void setPartiallyLoadingRule(int count, int partial) {
        maxCount = count;
        partialCount = partial;
    }

    @Override
    public void onBindViewHolder (@NonNull DetailViewHolder holder, int position) {
        final VideoPoster videoPoster = mDataList.get(position);
        // The position captured here at bind time is the one the click listener reports.
        final int pos = holder.getAdapterPosition();

        ImageLoader.load(mContext, ImageLoader.HORIZONTAL_POSTER, holder.posterView, videoPoster.getImageUrl());

        holder.nameView.setText(videoPoster.getName());

        String time = videoPoster.getDuration();

        // Duration is treated as whole minutes, so "3" becomes 180000 ms before formatting. A
        // non-numeric value throws NumberFormatException. A null duration clears timeView.
        if (null != time) {
            holder.timeView.setText(Utils.generateTime(Integer.parseInt(time) * 60 * 1000));
        } else {
            holder.timeView.setText("");
        }

        // Type values other than the two video types set no content description on this bind.
        if(mContext != null) {
            if (type == DetailTrailerActivity.VIDEO_TYPE_TRAILER) {
                holder.mainLayout.setContentDescription(String.format(mContext.getString(R.string.trailerCell_x), position));
            } else if (type == DetailTrailerActivity.VIDEO_TYPE_SCENES) {
                holder.mainLayout.setContentDescription(String.format(mContext.getString(R.string.sceneCell_x), position));
            }
        }

        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnTrailerEventListener() != null)
                    getOnTrailerEventListener().onTrailerClick(pos);
            }
        });

        // Load trigger example: with 30 loaded, partialCount 4 and maxCount 100, binding position
        // 25 calls onPartiallyLoading; once the loaded count reaches maxCount no more calls are
        // made.
        int maxLoadCount = mDataList.size();
        if (maxCount > maxLoadCount && (maxLoadCount - 1 - partialCount) == position) {
            if (mOnTrailerEventListener != null)
                mOnTrailerEventListener.onPartiallyLoading();
        }
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.detail_film_video_list_item, parent, false);
        DetailViewHolder viewHolder = new DetailViewHolder(itemView);

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /* --------Interface-------- */

    public interface OnTrailerItemEventListener {
        void onTrailerClick(int position);
        void onPartiallyLoading();
    }

    public void setOnTrailerEventListener(OnTrailerItemEventListener listener) {
        this.mOnTrailerEventListener = listener;
    }

    public OnTrailerItemEventListener getOnTrailerEventListener() {
        return this.mOnTrailerEventListener;
    }

    /* --------Class-------- */
    public class DetailViewHolder extends RecyclerView.ViewHolder{
        public ImageView posterView;
        public TextView nameView;
        public TextView timeView;
        public RelativeLayout mainLayout;

        public DetailViewHolder(View view) {
            super(view);

            posterView = view.findViewById(R.id.listPosterView);
            nameView = view.findViewById(R.id.listPosterName);
            timeView = view.findViewById(R.id.listPosterTime);
            mainLayout = view.findViewById(R.id.hightLightMainLayout);
        }
    }

    /**
     * Takes DetailTrailerActivity.VIDEO_TYPE_TRAILER or VIDEO_TYPE_SCENES; it must be set before
     * rows are bound for their content descriptions to match.
     */
    public void setType(int type) {
        this.type = type;
    }
}
