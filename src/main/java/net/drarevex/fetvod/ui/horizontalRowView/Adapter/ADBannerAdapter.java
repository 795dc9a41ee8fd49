/*
 * Shows advertisement banners in a horizontal RecyclerView row as fixed-size ImageViews, one per
 * ADItem in dataList. Binding sets each cell's margins, loads the item's image and installs a
 * click handler that reports the position to the listener. With a null list the adapter has no
 * items.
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
import net.drarevex.fetvod.object.ADItem;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.ui.horizontalRowView.Listener.AdapterOnItemClickListener;

public class ADBannerAdapter extends RecyclerView.Adapter<ADBannerAdapter.ViewHolder> {
    public Context context;

    public int firstItemMargin;
    /**
     * Raw list whose elements must be ADItem, since onBindViewHolder casts them.
     */
    public ArrayList dataList;
    public AdapterOnItemClickListener itemClickListener;

    public ADBannerAdapter(Context context, ArrayList dataList, int firstItemMargin) {
        this.context = context;

        this.dataList = dataList;
        this.firstItemMargin = firstItemMargin;
    }

    @Override
    public  @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Cells are plain ImageViews sized from dimension resources, and their
        // RecyclerView.LayoutParams are what setMargin later casts and edits.
        ImageView bannerView = new ImageView(context);
        bannerView.setLayoutParams(new RecyclerView.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.ad_banner_width), context.getResources().getDimensionPixelSize(R.dimen.ad_banner_height)));

        return new ViewHolder(bannerView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int dataIndex) {
        viewHolder.setMargin(dataIndex);

        if (dataList != null) {
            ADItem adItem = (ADItem) dataList.get(dataIndex);

            String imageUrl = adItem.getImageUrl();

            ImageLoader.load(context, ImageLoader.AD_BANNER, (ImageView) viewHolder.itemView, imageUrl);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Always reports row 0 with the position captured when the cell was bound.
                        itemClickListener.onItemClick(0, dataIndex);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return (dataList == null) ? 0 : dataList.size();
    }

    /**
     * Replaces the list without notifying RecyclerView, so the caller must call a notify method
     * for the row to redraw.
     */
    public void setDataList(ArrayList dataList) {
        this.dataList = dataList;
    }
    public void setOnItemClickListener(AdapterOnItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The end gap is applied to every cell and the start margin only to position 0; it is
         * reset to 0 elsewhere because a recycled holder may carry the first cell's margin. With
         * firstItemMargin 40, position 0 gets start 40 and position 3 gets 0.
         */
        public void setMargin(int dataIndex) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();

            params.setMarginEnd(context.getResources().getDimensionPixelSize(R.dimen.horizontal_row_item_gap));

            if (dataIndex == 0) {
                params.setMarginStart(firstItemMargin);
            } else {
                params.setMarginStart(0);
            }

            itemView.setLayoutParams(params);
        }
    }
}
