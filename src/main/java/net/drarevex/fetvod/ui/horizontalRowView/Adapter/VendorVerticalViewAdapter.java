/*
 * Binds video posters to poster cells in a horizontally scrolling RecyclerView row, and every cell
 * inflates the same poster layout. Each bind sets margins first. It then either clears the cell,
 * when there is no list or the poster is null, or fills the name, image, accessibility text, click
 * handler and tag views from the poster. The row's own number comes from setIndex and is shared by
 * every cell's description and click callback. The list can be swapped through setDataList.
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
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.ui.PaymentTag;
import net.drarevex.fetvod.ui.PropertyTag;
import net.drarevex.fetvod.ui.horizontalRowView.Listener.AdapterOnItemClickListener;

public class VendorVerticalViewAdapter extends RecyclerView.Adapter<VendorVerticalViewAdapter.ViewHolder> {

    /**
     * Cell count used while dataList is null, so the row shows five empty placeholders before data
     * arrives.
     */
    private static final int DEFAULT_ITEM_COUNT = 5;

    public Context context;
    public ArrayList<VideoPoster> dataList;
    public AdapterOnItemClickListener onItemClickListener;
    public int startMargin;
    /**
     * Row number of this adapter within its parent list. It is read at click time through
     * getIndex, so a later setIndex changes what already bound cells report.
     */
    public int index;

    public VendorVerticalViewAdapter(Context context, ArrayList<VideoPoster> dataList, int startMargin) {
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
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // Margins are set before any early return, so placeholder cells line up the same as filled
        // ones.
        holder.setMargin(position);

        // without data the default item count is shown as empty cells
        VideoPoster poster = dataList == null ? null : dataList.get(position);
        // Null poster also covers the placeholder case; name, image, click and tags are cleared so
        // a recycled cell shows nothing stale.
        if (poster == null) {
            holder.nameView.setText("");
            holder.imageView.setImageDrawable(null);
            holder.itemView.setOnClickListener(null);
            holder.setPaymentTag(null);
            holder.setPropertyTag(null, false, "", "", "");
            return;
        }

        holder.nameView.setText(poster.getChineseName());
        ImageLoader.load(context, ImageLoader.VERTICAL_POSTER, holder.imageView, poster.getImageUrl());
        if (context != null) {
            String format = context.getString(R.string.categoryMenuCell_x_x);
            // The row is reported one-based and the position as is: with index 0 and position 3
            // the format gets 1 and 3.
            String description = String.format(format, index + 1, position);
            holder.itemView.setContentDescription(description);
        }

        // The listener is looked up at click time, so one set after binding still receives clicks;
        // position is the value captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(getIndex(), position);
                }
            }
        });

        // set payment text view
        holder.setPaymentTag(poster.getPaymentTagList());

        String newestEpisodeStr = poster.getNewestEpisode();
        String effectiveDateTime = poster.getEffectiveDate();
        String expireDateTime = poster.getExpireDate();
        boolean isPreSale = poster.isEmpty();
        holder.setPropertyTag(poster.getPropertyTagList(),
                isPreSale, newestEpisodeStr, effectiveDateTime, expireDateTime);
    }

    public int getIndex() {
        return index;
    }

    @Override
    public int getItemCount() {
        // Returns 5 when there is no list and the list size otherwise, which is zero for an empty
        // list.
        return dataList == null ? DEFAULT_ITEM_COUNT : dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView  imageView;
        public TextView   nameView;
        public PropertyTag propertyTag;
        public PaymentTag  paymentTag;
        public PaymentTag  paymentTag2;
        public TextView   editTagView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            nameView = (TextView) itemView.findViewById(R.id.nameView);
            editTagView = (TextView) itemView.findViewById(R.id.editTagView);
            propertyTag = (PropertyTag) itemView.findViewById(R.id.propertyTagView);
            paymentTag = (PaymentTag) itemView.findViewById(R.id.paymentTagView);
            paymentTag2 = (PaymentTag) itemView.findViewById(R.id.paymentTagView2);
        }

        public void setMargin(int position) {

            // The cast needs layout params that came from a RecyclerView parent, which
            // onCreateViewHolder gives by inflating against that parent.
            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            int end = context.getResources().getDimensionPixelSize(R.dimen.horizontal_row_item_gap);
            params.setMarginEnd(end);
            // Other positions get their start margin reset to 0 because a holder first bound at
            // position 0 may be recycled elsewhere in the row.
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
            // Tag text and visibility are left to TagFactory; a null list and empty strings are
            // what placeholder cells pass.
            TagFactory.setPropertyTextView(
                propertyTag, propertyTagList, isPreSale, newestEpisode, effectiveDateTime, expireDateTime);
        }

        public void setPaymentTag(ArrayList<String> tags) {
            TagFactory.setPaymentTextView(paymentTag, paymentTag2, tags);
        }
    }

    /**
     * Only stores the raw list and sends no change notification, so the row rebinds only once a
     * change is signalled elsewhere.
     */
    public void setDataList(ArrayList dataList) {
        this.dataList = dataList;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOnItemClickListener(AdapterOnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }
}
