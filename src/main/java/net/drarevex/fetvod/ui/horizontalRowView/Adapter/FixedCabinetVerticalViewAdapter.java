/*
 * Binds one row of vertical poster cells for a fixed cabinet section, inflating row_poster_movie
 * for each VideoPoster. The owner sets the list, the row index, a type and a click listener. Each
 * bind then fills the name, the vertical poster image and the TagFactory tags. An accessibility
 * label is set only when the type is 26 and a context is present. Without a list,
 * DEFAULT_ITEM_COUNT blank cells are shown.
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

public class FixedCabinetVerticalViewAdapter extends RecyclerView.Adapter<FixedCabinetVerticalViewAdapter.ViewHolder>{

    /**
     * Number of blank cells reported while dataList is null.
     */
    private static final int DEFAULT_ITEM_COUNT = 5;
    public ArrayList<VideoPoster> dataList;
    public Context context;
    public int leftMarginPixelSize;
    /**
     * Row position among sibling rows. It is used one-based in the label and passed to the click
     * listener.
     */
    public int index;
    public AdapterOnItemClickListener onItemClickListener;
    /**
     * Only the value 26 produces a content description. Every other type leaves the label unset by
     * this adapter.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public FixedCabinetVerticalViewAdapter(Context context, ArrayList<VideoPoster> dataList, int leftMarginPixelSize){
        this.context = context;
        this.dataList = dataList;
        this.leftMarginPixelSize = leftMarginPixelSize;
    }

    /**
     * Swaps the list without notifying RecyclerView, so the caller has to trigger a notify call
     * for the row to refresh.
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
    public void onBindViewHolder(@NonNull final FixedCabinetVerticalViewAdapter.ViewHolder holder, final int position) {
        // Runs before the null check so that blank cells keep the same spacing as filled ones.
        holder.setMargin(position);

        // Without a data list the default item count is shown as empty placeholders
        VideoPoster data = (dataList == null) ? null : dataList.get(position);
        // Text, image, click action and tags are cleared so that a recycled holder does not show
        // the previous poster. The content description is not cleared here.
        if(data == null){
            holder.nameView.setText("");
            holder.imageView.setImageDrawable(null);
            holder.itemView.setOnClickListener(null);
            holder.setPaymentTag(null);
            holder.setPropertyTag(null, false, "", "", "");
            return;
        }

        holder.nameView.setText(data.getChineseName());
        ImageLoader.load(context, ImageLoader.VERTICAL_POSTER, holder.imageView, data.getImageUrl());

        String poster_content_description = "";

        if (context != null) {
            if (type == 26) {
                // The row index is shifted to one-based and the position stays zero-based. For
                // example, row index 1 and position 2 format as 2 and 2.
                String fixedCabinetTitle = String.format(context.getString(R.string.fixed_cabinet_cell_x_x), index + 1, position);
                poster_content_description = fixedCabinetTitle;
            }
        }

        // The label stays empty for any type other than 26, so the earlier content description is
        // kept.
        if (!TextUtils.isEmpty(poster_content_description)) {
            holder.itemView.setContentDescription(poster_content_description);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null){
                    // getIndex() is evaluated at click time, while position is fixed when this
                    // cell was bound.
                    onItemClickListener.onItemClick(getIndex(), position);
                }
            }
        });

        holder.setPaymentTag(data.getPaymentTagList());

        String newestEpisode = data.getNewestEpisode();
        String effectiveDate = data.getEffectiveDate();
        String expireDate = data.getExpireDate();
        // Passed to TagFactory as the non-charged flag, alongside the episode and date strings.
        boolean isNonChargedItem = data.isEmpty();

        holder.setPropertyTag(data.getPropertyTagList(), isNonChargedItem, newestEpisode, effectiveDate, expireDate);
    }

    @Override
    public int getItemCount() {
        // Null yields 5 blank cells. Otherwise the list's size is used, which is zero for an empty
        // list.
        return (dataList == null)? DEFAULT_ITEM_COUNT : dataList.size();
    }

    public int getIndex() {
        return index;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_poster_movie, parent, false);
        return new FixedCabinetVerticalViewAdapter.ViewHolder(view);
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
         * Gives the first cell the caller's left margin and sets all others to 0, which is needed
         * because recycled holders move between positions. Every cell gets horizontal_row_item_gap
         * as its end margin.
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
         * TagFactory fills both payment tag views from the list. Blank cells pass null.
         */
        public void setPaymentTag(ArrayList<String> paymentList){
            TagFactory.setPaymentTextView(paymentTag, paymentTag2, paymentList);
        }

        /**
         * TagFactory draws the property tag from the list, the non-charged flag, the newest
         * episode and the two dates.
         */
        public void setPropertyTag(ArrayList<String> propertyList, boolean isNonChargedItem, String newestEpisode, String effectiveDate, String expireDate){
            TagFactory.setPropertyTextView(propertyTag, propertyList, isNonChargedItem, newestEpisode, effectiveDate, expireDate);
        }
    }
}
