/*
 * Binds one horizontal row of poster cells, one inflated cell per VideoPoster, for a RecyclerView.
 * The owner supplies the list, the row index, a type and a click listener, and onBindViewHolder
 * reads all of them to fill each cell's name, image, accessibility label and tags. TagFactory
 * draws the payment and property tags. While no list is set, getItemCount reports
 * DEFAULT_ITEM_COUNT and each of those cells is bound as a blank placeholder.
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

public class CategoryRecommendHorizontalViewAdapter extends RecyclerView.Adapter<CategoryRecommendHorizontalViewAdapter.ViewHolder> {

    /**
     * Number of placeholder cells shown while dataList is null.
     */
    private static final int DEFAULT_ITEM_COUNT = 5;

    public ArrayList<VideoPoster> dataList;
    public Context context;
    public int leftMarginPixelSize;
    /**
     * Position of this row among its siblings. It appears one-based in the content description and
     * is passed to the click listener.
     */
    public int index;
    /**
     * Chooses the content description string: 1 picks categoryCabinetCell and any other value
     * picks categoryMenuCell.
     */
    public int type;
    public AdapterOnItemClickListener onItemClickListener;

    public void setType(int type) {
        this.type = type;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOnItemClickListener(AdapterOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public CategoryRecommendHorizontalViewAdapter(Context context, ArrayList<VideoPoster> dataList, int leftMarginPixelSize){
        this.context = context;
        this.dataList = dataList;
        this.leftMarginPixelSize = leftMarginPixelSize;
    }

    /**
     * Replaces the list without notifying RecyclerView, so the caller must call a notify method
     * for the change to appear.
     */
    public void setDataList(ArrayList dataList){
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.row_poster_category_drama, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Margins are applied before the null check so placeholder cells are spaced the same as
        // real ones.
        holder.setMargin(position);

        // Without a data list the default item count is shown as empty placeholders
        VideoPoster data = (dataList == null) ? null : dataList.get(position);
        // Every view is cleared here because a holder recycled from a real item would otherwise
        // keep its old text, image, label and click action.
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
        ImageLoader.load(context, ImageLoader.HORIZONTAL_POSTER, holder.imageView, data.getImageUrl());

        String poster_content_description = "";

        if(type == 1){
            // The row index is shifted to one-based while the position stays zero-based. For
            // example, row index 2 and position 3 format with the arguments 3 and 3.
            poster_content_description = String.format(context.getString(R.string.categoryCabinetCell_x_x),index + 1,position);
        } else {
            poster_content_description = String.format(context.getString(R.string.categoryMenuCell_x_x),index + 1,position);
        }
        // An empty formatted string leaves the view's earlier content description in place.
        if (!TextUtils.isEmpty(poster_content_description)) {
            holder.itemView.setContentDescription(poster_content_description);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null){
                    // getIndex() is read when the click happens, so a later setIndex changes the
                    // row that is reported. The position is the one captured at bind.
                    onItemClickListener.onItemClick(getIndex(), position);
                }
            }
        });

        holder.setPaymentTag(data.getPaymentTagList());

        String newestEpisode = data.getNewestEpisode();
        String effectiveDate = data.getEffectiveDate();
        String expireDate = data.getExpireDate();
        // Passed to TagFactory as the non-charged flag, along with the episode and date strings.
        boolean isNonChargedItem = data.isEmpty();
        
        holder.setPropertyTag(data.getPropertyTagList(), isNonChargedItem, newestEpisode, effectiveDate, expireDate);
    }

    public int getIndex() {
        return index;
    }

    @Override
    public int getItemCount(){
        // A null list yields 5 placeholder cells, while an empty list yields none.
        return (dataList == null)? DEFAULT_ITEM_COUNT : dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView nameView;
        public ImageView imageView;
        public PropertyTag propertyTag;
        public PaymentTag paymentTag;
        public PaymentTag paymentTag2;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            nameView = itemView.findViewById(R.id.nameView);
            propertyTag = itemView.findViewById(R.id.propertyTagView);
            paymentTag = itemView.findViewById(R.id.paymentTagView);
            paymentTag2 = itemView.findViewById(R.id.paymentTagView2);
        }

        /**
         * Only position 0 gets the caller's left margin. Every other cell is set back to 0
         * explicitly, because a recycled holder may have been bound at position 0 before. All
         * cells get the end gap from horizontal_row_item_gap.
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
         * TagFactory fills the two payment tag views from the list. Placeholders pass null.
         */
        public void setPaymentTag(ArrayList<String> paymentList){
            TagFactory.setPaymentTextView(paymentTag, paymentTag2, paymentList);
        }

        public void setPropertyTag(ArrayList<String> propertyList, boolean isNonChargedItem, String newestEpisode, String effectiveDate, String expireDate){
            TagFactory.setPropertyTextView(propertyTag, propertyList, isNonChargedItem, newestEpisode, effectiveDate, expireDate);
        }
    }
}
