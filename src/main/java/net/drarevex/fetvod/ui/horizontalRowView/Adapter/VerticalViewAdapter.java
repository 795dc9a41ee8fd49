/*
 * Binds video posters to poster cells in a horizontal RecyclerView row. The accessibility
 * description is picked by a row type code, and clicks are reported with column 0. Each bind
 * applies margins and stops there if no list is set. Otherwise it fills the name and image,
 * description, click handler and tags, clearing the image and tags for a null poster. setType must
 * be called before binding for any description to appear, and the list can be replaced through
 * setDataList.
 */
package net.drarevex.fetvod.ui.horizontalRowView.Adapter;

import android.content.Context;
import android.text.TextUtils;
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
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.ui.PaymentTag;
import net.drarevex.fetvod.ui.PropertyTag;
import net.drarevex.fetvod.ui.horizontalRowView.Listener.AdapterOnItemClickListener;

public class VerticalViewAdapter extends RecyclerView.Adapter<VerticalViewAdapter.ViewHolder> {

    /**
     * Three placeholder cells are counted while dataList is null.
     */
    private static final int DEFAULT_ITEM_COUNT = 3;

    public Context context;
    public ArrayList<VideoPoster> dataList;
    public AdapterOnItemClickListener onItemClickListener;
    public int startMargin;
    /**
     * Row type code that selects the description string; left at 0 it matches no case, so no
     * description is set.
     */
    private int type;

    public VerticalViewAdapter(Context context, ArrayList dataList, int startMargin) {
        this.context = context;
        this.dataList = dataList;
        this.startMargin = startMargin;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.row_poster_movie, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Position is taken from the holder at bind time and captured by the click handler below,
        // so clicks report the position from the last bind.
        final int index = holder.getAdapterPosition();

        holder.setMargin(position);

        // Without a list only the margins are applied, and the cell's other views are not touched.
        if (dataList == null) {
            return;
        }

        // Name and image are read before the null check below, so a null poster in the list is
        // shown as an empty cell here.
        VideoPoster poster = dataList.get(position);
        holder.nameView.setText(poster == null ? "" : poster.getChineseName());
        if (poster != null) {
            ImageLoader.load(context, ImageLoader.VERTICAL_POSTER, holder.imageView, poster.getImageUrl());
        } else {
            holder.imageView.setImageDrawable(null);
        }
        // content description depends on the row type
        String description = "";
        // Each listed type code picks its own string and fills it with the position, so type 14 at
        // position 2 formats the new-cell string with 2. Any other code leaves the description
        // empty.
        if (context != null) {
            if (type == 4) {
                description = String.format(context.getString(R.string.coming_soon_cell_1_x), position);
            } else if (type == 14) {
                description = String.format(context.getString(R.string.new_cell_1_x), position);
            } else if (type == 17) {
                description = String.format(context.getString(R.string.userRecommendCell_1_x), position);
            } else if (type == 24) {
                description = String.format(context.getString(R.string.four_k_counter_cell_1_x), position);
            } else if (type == 29) {
                description = String.format(context.getString(R.string.bestRecommendCell_1_x), position);
            } else if (type == 31) {
                description = String.format(context.getString(R.string.recommendByActor_1_x), position);
            }
        }

        // An empty description leaves the view's previous content description in place rather than
        // clearing it.
        if (!TextUtils.isEmpty(description)) {
            holder.itemView.setContentDescription(description);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // Column is always 0 here; only the row position varies.
                    onItemClickListener.onItemClick(0, index);
                }
            }
        });

        // Reads the same element again; a null entry gets cleared tags and ends the bind.
        VideoPoster videoPoster = dataList.get(position);
        if (videoPoster == null) {
            holder.setPaymentTag(null);
            holder.setPropertyTag(null, false, "", "", "");
            return;
        }

        // set payment text view
        holder.setPaymentTag(videoPoster.getPaymentTagList());

        String newestEpisodeStr = videoPoster.getNewestEpisode();
        String effectiveDateTime = videoPoster.getEffectiveDate();
        String expireDateTime = videoPoster.getExpireDate();
        boolean isPreSale = videoPoster.isEmpty();
        holder.setPropertyTag(videoPoster.getPropertyTagList(),
                isPreSale, newestEpisodeStr, effectiveDateTime, expireDateTime);
    }

    @Override
    public int getItemCount() {
        // Returns 3 when there is no list, otherwise the list size.
        return dataList == null ? DEFAULT_ITEM_COUNT : dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView  imageView;
        public TextView   nameView;
        public PropertyTag propertyTag;
        public PaymentTag  paymentTag;
        public PaymentTag  paymentTag2;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            nameView = (TextView) itemView.findViewById(R.id.nameView);
            propertyTag = (PropertyTag) itemView.findViewById(R.id.propertyTagView);
            paymentTag = (PaymentTag) itemView.findViewById(R.id.paymentTagView);
            paymentTag2 = (PaymentTag) itemView.findViewById(R.id.paymentTagView2);
        }

        public void setMargin(int position) {

            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // Every cell gets the item gap as its end margin. Only position 0 gets startMargin,
            // and other positions are reset to 0 because holders are recycled.
            int end = context.getResources().getDimensionPixelSize(R.dimen.horizontal_row_item_gap);
            params.setMarginEnd(end);
            if (position == 0) {
                // for first item
                params.setMarginStart(startMargin);
            } else {
                params.setMarginStart(0);
            }
            itemView.setLayoutParams(params);
        }

        public void setPropertyTag(ArrayList<String> propertyTagList, boolean isPreSale,
                                   String newestEpisode, String effectiveDateTime,
                                   String expireDateTime) {
            TagFactory.setPropertyTextView(
                propertyTag, propertyTagList, isPreSale, newestEpisode, effectiveDateTime, expireDateTime);
        }

        public void setPaymentTag(ArrayList<String> tags) {
            TagFactory.setPaymentTextView(paymentTag, paymentTag2, tags);
        }
        
    }

    /**
     * Stores the raw list without notifying the view, so the row rebinds only when a change is
     * signalled elsewhere.
     */
    public void setDataList(ArrayList dataList) {
        this.dataList = dataList;
    }

    public void setOnItemClickListener(AdapterOnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }

    /**
     * Takes effect on the next bind; cells already bound keep their description.
     */
    public void setType(int type) {
        this.type = type;
    }
}
