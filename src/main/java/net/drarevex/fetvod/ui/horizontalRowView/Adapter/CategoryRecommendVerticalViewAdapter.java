/*
 * Binds one row of vertical poster cells from VideoPoster items, inflating
 * row_poster_category_movie for each cell. The owner sets the list, the row index, a type and a
 * click listener. Each bind then fills the cell's name, its vertical poster image loaded through
 * ImageLoader, an accessibility label chosen by type, and the payment and property tags drawn by
 * TagFactory. With no list, DEFAULT_ITEM_COUNT blank placeholder cells are shown.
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

public class CategoryRecommendVerticalViewAdapter extends RecyclerView.Adapter<CategoryRecommendVerticalViewAdapter.ViewHolder>{

    /**
     * Count of blank cells reported while dataList is null.
     */
    private static final int DEFAULT_ITEM_COUNT = 5;
    public ArrayList<VideoPoster> dataList;
    public Context context;
    public int leftMarginPixelSize;
    /**
     * Row position among sibling rows. It is shown one-based in the label and handed to the click
     * listener.
     */
    public int index;
    /**
     * Selects the label string: 1 gives categoryCabinetCell, 3 gives aiCabinetCell, and anything
     * else gives categoryMenuCell.
     */
    public int type;
    public AdapterOnItemClickListener onItemClickListener;

    public void setType(int type) {
        this.type = type;
    }

    public CategoryRecommendVerticalViewAdapter(Context context, ArrayList<VideoPoster> dataList, int leftMarginPixelSize){
        this.context = context;
        this.dataList = dataList;
        this.leftMarginPixelSize = leftMarginPixelSize;
    }

    /**
     * Swaps the list without notifying RecyclerView, so a notify call by the caller is needed
     * before the row redraws.
     */
    public void setDataList(ArrayList dataList){
        this.dataList = dataList;
    }

    public void setIndex(int index){
        this.index = index;
    }

    public void setOnItemClickListener(AdapterOnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Done first so that placeholders receive the same spacing as filled cells.
        holder.setMargin(position);

        // Without a data list the default item count is shown as empty placeholders
        VideoPoster data = (dataList == null) ? null : dataList.get(position);
        // All visible state is reset, since a recycled holder would otherwise still show the
        // previous poster's text, image, label and click action.
        if(data == null){
            holder.nameView.setText("");
            holder.imageView.setImageDrawable(null);
            holder.itemView.setContentDescription(null);
            holder.itemView.setOnClickListener(null);
            holder.setPaymentTag(null);
            holder.setPropertyTag(null, false, "", "", "");
            return;
        }

        holder.nameView.setText(data.getChineseName());
        ImageLoader.load(context, ImageLoader.VERTICAL_POSTER, holder.imageView, data.getImageUrl());

        String poster_content_description = "";

        if (type == 1) {
            // The row is made one-based and the position is left zero-based. For example, row
            // index 0 and position 4 format as 1 and 4.
            poster_content_description = String.format(context.getString(R.string.categoryCabinetCell_x_x),
                    index + 1, position);
        } else if (type == 3) {
            poster_content_description = String.format(context.getString(R.string.aiCabinetCell_x_x), index + 1,
                    position);
        } else {
            poster_content_description = String.format(context.getString(R.string.categoryMenuCell_x_x),
                    index + 1, position);
        }
        // If the formatted string is empty, the content description keeps its earlier value.
        if (!TextUtils.isEmpty(poster_content_description)) {
            holder.itemView.setContentDescription(poster_content_description);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null){
                    // The row index is fetched at click time through getIndex(), while position is
                    // the value captured when this cell was bound.
                    onItemClickListener.onItemClick(getIndex(), position);
                }
            }
        });

        holder.setPaymentTag(data.getPaymentTagList());

        String newestEpisode = data.getNewestEpisode();
        String effectiveDate = data.getEffectiveDate();
        String expireDate = data.getExpireDate();
        // Handed to TagFactory as the non-charged flag, together with the newest episode and the
        // two date strings.
        boolean isNonChargedItem = data.isEmpty();

        holder.setPropertyTag(data.getPropertyTagList(), isNonChargedItem, newestEpisode, effectiveDate, expireDate);
    }

    @Override
    public int getItemCount() {
        // Null gives 5 placeholders. A real list, even an empty one, gives its own size.
        return (dataList == null)? DEFAULT_ITEM_COUNT : dataList.size();
    }

    public int getIndex() {
        return index;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_poster_category_movie, parent, false);
        return new CategoryRecommendVerticalViewAdapter.ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView nameView, editTag;
        public ImageView imageView;
        public PropertyTag propertyTag;
        public PaymentTag paymentTag;
        public PaymentTag paymentTag2;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            nameView = itemView.findViewById(R.id.nameView);
            editTag = itemView.findViewById(R.id.editTagView);
            propertyTag = itemView.findViewById(R.id.propertyTagView);
            paymentTag = itemView.findViewById(R.id.paymentTagView);
            paymentTag2 = itemView.findViewById(R.id.paymentTagView2);
        }

        /**
         * The first cell gets the caller's left margin and all others get 0. The 0 must be set
         * explicitly because holders are recycled across positions. Each cell's end margin comes
         * from horizontal_row_item_gap.
         */
        public void setMargin(int position){
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)itemView.getLayoutParams();
            params.setMarginEnd(context.getResources().getDimensionPixelSize(R.dimen.horizontal_row_item_gap));
            if(position == 0){
                params.setMarginStart(leftMarginPixelSize);
            } else {
                params.setMarginStart(0);
            }

            itemView.setLayoutParams(params);
        }

        /**
         * Delegates both payment tag views to TagFactory. Placeholders pass null.
         */
        public void setPaymentTag(ArrayList<String> paymentList){
            TagFactory.setPaymentTextView(paymentTag, paymentTag2, paymentList);
        }

        /**
         * Delegates the property tag view to TagFactory with the list, the non-charged flag, the
         * newest episode and the dates.
         */
        public void setPropertyTag(ArrayList<String> propertyList, boolean isNonChargedItem, String newestEpisode, String effectiveDate, String expireDate){
            TagFactory.setPropertyTextView(propertyTag, propertyList, isNonChargedItem, newestEpisode, effectiveDate, expireDate);
        }
    }
}
