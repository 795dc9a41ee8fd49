/*
 * Shows a horizontal strip of still images, one ImageView per ImageItem, built in code rather than
 * inflated. Each cell takes a fixed size and end gap from dimension resources and loads its
 * picture through ImageLoader. A click reports row 0 plus the position captured at bind. A null
 * list shows no cells at all.
 */
package net.drarevex.fetvod.ui.horizontalRowView.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.ImageItem;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.ui.horizontalRowView.Listener.AdapterOnItemClickListener;

public class DetailStillsAdapter extends RecyclerView.Adapter<DetailStillsAdapter.StillsVerticalViewHolder> {

    private Context mContext;
    private ArrayList<ImageItem> mDataList;
    private int mLeftMarginPixelSize;
    public AdapterOnItemClickListener onItemClickListener;


    public DetailStillsAdapter(Context context, ArrayList<ImageItem> dataList, int leftMarginPixelSize){
        mContext = context;
        mDataList = dataList;
        mLeftMarginPixelSize = leftMarginPixelSize;
    }

    public void setDataList(ArrayList dataList){
        mDataList = dataList;
    }

    public void setOnItemClickListener(AdapterOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public StillsVerticalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
        // The cell is created in code with width detail_stills_width and height
        // detail_stills_height. Its end margin is set once here, and setMargin never changes it.
        ImageView imageview = new ImageView(mContext);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                  mContext.getResources().getDimensionPixelSize(R.dimen.detail_stills_width)
                , mContext.getResources().getDimensionPixelSize(R.dimen.detail_stills_height));

        params.setMarginEnd(mContext.getResources().getDimensionPixelSize(R.dimen.detail_stills_margin_space));

        imageview.setLayoutParams(params);

        return new StillsVerticalViewHolder(imageview);
    }

    @Override
    public void onBindViewHolder(@NonNull StillsVerticalViewHolder holder, int position) {

        // Read at bind time and captured by the click listener below, so a click reports the
        // position from this bind.
        int cursor = holder.getAdapterPosition();

        // No null check is needed here: with a null list getItemCount returns 0, so binding never
        // happens.
        ImageItem data = mDataList.get(position);
        ImageView view = (ImageView) holder.itemView;

        // FIT_CENTER keeps the whole image visible inside the fixed cell and preserves its aspect
        // ratio.
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.load(mContext, ImageLoader.HORIZONTAL_POSTER, view, data.getImageUrl());

        if (mContext != null) {
            // The label uses the zero-based position, so the first still formats with 0.
            holder.itemView.setContentDescription(String.format(mContext.getString(R.string.imageCell_x), position));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null){
                    // The row index is always 0 for this strip.
                    onItemClickListener.onItemClick(0, cursor);
                }
            }
        });

        holder.setMargin(position);
    }

    @Override
    public int getItemCount(){
        return (mDataList == null)? 0 : mDataList.size();
    }

    public class StillsVerticalViewHolder extends RecyclerView.ViewHolder{

        public StillsVerticalViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Adjusts only the start margin. The first cell gets the caller's left margin and the rest
         * get 0, reset on every bind because holders are recycled.
         */
        public void setMargin(int position){
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)itemView.getLayoutParams();

            if(position == 0){
                params.setMarginStart(mLeftMarginPixelSize);
            } else {
                params.setMarginStart(0);
            }

            this.itemView.setLayoutParams(params);
        }
    }
}
