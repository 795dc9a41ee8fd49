/*
 * Shows a horizontal row of trailer-style cells from VideoPoster items, each with an image, a
 * title and a play icon. Taps are taken on the play icon only and report row 0 plus the position
 * captured at bind. The type set by the owner does nothing except choose the play icon's
 * accessibility label.
 */
package net.drarevex.fetvod.ui.horizontalRowView.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.ui.horizontalRowView.Listener.AdapterOnItemClickListener;

public class DetailTrailerAdapter extends RecyclerView.Adapter<DetailTrailerAdapter.DetailTrailerVerticalViewHolder>{

    private static final int DEFAULT_ITEM_COUNT = 5;

    private Context mContext;
    private ArrayList<VideoPoster> mDataList;
    private int mLeftMarginPixelSize;
    /**
     * 8 selects the trailerCell label and 10 selects the sceneCell label. Any other value sets no
     * label.
     */
    private int type;
    public AdapterOnItemClickListener onItemClickListener;

    public void setType(int type) {
        this.type = type;
    }

    public void setOnItemClickListener(AdapterOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public DetailTrailerAdapter(Context context, ArrayList<VideoPoster> dataList, int leftMarginPixelSize){
        mContext = context;
        mDataList = dataList;
        mLeftMarginPixelSize = leftMarginPixelSize;
    }

    public void setDataList(ArrayList dataList){
        mDataList = dataList;
    }

    @NonNull
    @Override
    public DetailTrailerVerticalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
        // Obtains the inflater from mContext's system service, and inflates into parent without
        // attaching.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.detail_trailer_row_adapter_layout, parent,false);
        return new DetailTrailerVerticalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DetailTrailerVerticalViewHolder holder, int position) {

        // Captured for the click listener so that a tap reports the position from this bind.
        final int cursor = holder.getAdapterPosition();

        // With a null list the image and title are not touched, so a recycled holder keeps
        // whatever it last showed.
        if (mDataList != null) {
            VideoPoster data = mDataList.get(position);
            ImageLoader.load(mContext, ImageLoader.HORIZONTAL_POSTER, holder.imageView, data.getImageUrl());
            holder.titleView.setText(data.getName());
        }

        if (mContext != null && type == 8) {
            // The zero-based position is used directly, so the first cell formats with 0.
            holder.playIconView.setContentDescription(String.format(mContext.getString(R.string.trailerCell_x),position));
        } else if (mContext != null && type == 10) {
            holder.playIconView.setContentDescription(String.format(mContext.getString(R.string.sceneCell_x),position));
        }

        // Only the play icon is clickable through this listener. Taps elsewhere on the cell are
        // not reported.
        holder.playIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null){
                    onItemClickListener.onItemClick(0, cursor);
                }
            }
        });

        holder.setMargin(position);
    }

    @Override
    public int getItemCount(){
        // With a null list this reports 5 items, and onBindViewHolder leaves their image and
        // title unset.
        return (mDataList != null)? mDataList.size() : DEFAULT_ITEM_COUNT;
    }

    public class DetailTrailerVerticalViewHolder extends RecyclerView.ViewHolder{

        public TextView titleView;
        public ImageView imageView, playIconView;

        public DetailTrailerVerticalViewHolder(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.txtName);
            imageView = itemView.findViewById(R.id.image);

            playIconView = itemView.findViewById(R.id.playIcon);
        }

        /**
         * Sets only the start margin. The first cell gets the caller's left margin and the others
         * get 0. End spacing comes from the layout itself.
         */
        public void setMargin(int itemIndex){
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)itemView.getLayoutParams();
            if(itemIndex == 0){
                params.setMarginStart(mLeftMarginPixelSize);
            } else {
                params.setMarginStart(0);
            }

            itemView.setLayoutParams(params);
        }
    }
}
