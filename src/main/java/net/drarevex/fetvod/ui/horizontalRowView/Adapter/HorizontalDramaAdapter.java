/*
 * Binds a horizontal row of poster cards from a list of VideoPoster objects. Each card shows a
 * name, an image and a metadata line, plus property and payment tags filled by TagFactory. Each
 * bind sets margins, wires the card tap to the listener from setOnItemClickListener with the
 * bind-time position, and picks one of two metadata formats. The value from setType only affects
 * the accessibility description: type 25 gets an indexed description, and any other type leaves it
 * unchanged. A null list yields zero cards.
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

import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.ui.PaymentTag;
import net.drarevex.fetvod.ui.PropertyTag;
import net.drarevex.fetvod.ui.horizontalRowView.Listener.AdapterOnItemClickListener;

public class HorizontalDramaAdapter extends RecyclerView.Adapter<HorizontalDramaAdapter.ViewHolder> {

    /**
     * Stays 0 until setType is called, and only the value 25 changes how cards are bound.
     */
    private int type;
    private Context mContext;
    private ArrayList<VideoPoster> mData;
    /**
     * Start margin in pixels, applied to the first card only.
     */
    private int mLeftMarginPixelSize;
    public AdapterOnItemClickListener itemClickListener;

    public HorizontalDramaAdapter(Context context, ArrayList<VideoPoster> data, int itemMargin){
        mContext = context;
        mData = data;
        mLeftMarginPixelSize = itemMargin;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_poster_drama,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int i) {
        // A null list makes getItemCount return 0, so this return leaves the holder untouched,
        // margins included, in the rare case that a bind still arrives.
        if(mData == null){
            return;
        }

        // This is captured at bind time, so a tap reports the position the card had when it was
        // last bound.
        final int position = viewHolder.getAdapterPosition();
        VideoPoster videoPoster = mData.get(i);

        viewHolder.setMargin(i);
        viewHolder.nameView.setText(videoPoster.getChineseName());
        ImageLoader.load(mContext,ImageLoader.HORIZONTAL_POSTER,viewHolder.imageView,videoPoster.getImageUrl());

        // The description stays empty unless a context exists and type is 25. In that case it is
        // formatted with the zero-based index, so the first card gets 0.
        String descString = "";
        if(mContext != null){
            if(type==25){
                descString = String.format(mContext.getString(R.string.four_k_counter_cell_1_x),i);
            }
        }
        // An empty description is not applied, so the item view keeps whatever description it
        // already had.
        if(TextUtils.isEmpty(descString) == false){
            viewHolder.itemView.setContentDescription(descString);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick(0,position);
                }
            }
        });

        String year = videoPoster.getYear();
        String area = videoPoster.getArea();
        int totalEpisode = videoPoster.getTotalEpisode();
        // TagFactory decides from the property tag list whether the content counts as
        // synchronised, and such content uses the same format as movies.
        boolean isSync = TagFactory.isSynchornizeContent(videoPoster.getPropertyTagList());

        String descTextString;

        // Movies and synchronised content format only year and area. Any other content also
        // formats totalEpisode, so a drama has three format arguments and a movie two.
        if(isSync == true || videoPoster.getContentType() == AppConstant.CONTENT_TYPE_MOVIE){
            descTextString = String.format(mContext.getString(R.string.drama_metadata_format_no_episode), year, area);

        }else{
            descTextString = String.format(mContext.getString(R.string.drama_metadata_format), year, area, totalEpisode);
        }

        viewHolder.descView.setText(descTextString);

        // Tags are only filled when the list is non-null; otherwise they are hidden so a
        // recycled holder does not show the previous item's tags.
        if(videoPoster.getPropertyTagList() != null){
            viewHolder.propertyTag.setVisibility(View.VISIBLE);
            // TagFactory receives the tag list together with the poster's empty flag, newest
            // episode, effective date and expire date, and fills the property view from them.
            TagFactory.setPropertyTextView(viewHolder.propertyTag,
                    videoPoster.getPropertyTagList(),
                    videoPoster.isEmpty(),
                    videoPoster.getNewestEpisode(),
                    videoPoster.getEffectiveDate(),
                    videoPoster.getExpireDate());
        }else{
            viewHolder.propertyTag.setVisibility(View.GONE);
        }

        // Both payment views are shown or hidden together and are filled from a single list.
        // Hiding them on a null list keeps a recycled holder from showing stale payment tags.
        if(videoPoster.getPaymentTagList() != null){
            viewHolder.paymentTag.setVisibility(View.VISIBLE);
            viewHolder.paymentTag2.setVisibility(View.VISIBLE);
            TagFactory.setPaymentTextView(viewHolder.paymentTag,viewHolder.paymentTag2,videoPoster.getPaymentTagList());
        }else{
            viewHolder.paymentTag.setVisibility(View.GONE);
            viewHolder.paymentTag2.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        // A null list shows no cards.
        if(mData == null) return 0;
        return mData.size();
    }

    /**
     * Only the list reference is replaced, and no notify call is made here.
     */
    public void setDataList(ArrayList dataList){
        mData = dataList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public PaymentTag paymentTag;
        public PaymentTag paymentTag2;
        public PropertyTag propertyTag;
        public ImageView imageView;
        public TextView nameView;
        public TextView descView;

        public ViewHolder(View itemView) {
            super(itemView);

            paymentTag = itemView.findViewById(R.id.paymentTagView);
            paymentTag2 = itemView.findViewById(R.id.paymentTagView2);
            propertyTag = itemView.findViewById(R.id.propertyTagView);
            nameView = itemView.findViewById(R.id.nameView);
            descView = itemView.findViewById(R.id.descView);
            imageView = itemView.findViewById(R.id.imageView);
        }

        /**
         * Every card gets horizontal_row_item_gap as its end margin. The start margin is
         * mLeftMarginPixelSize at index 0 and is reset to 0 for the rest, so recycled holders drop
         * the leading offset.
         */
        public void setMargin(int index){
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)itemView.getLayoutParams();
            params.setMarginEnd(mContext.getResources().getDimensionPixelSize(R.dimen.horizontal_row_item_gap));

            if(index == 0){
                params.setMarginStart(mLeftMarginPixelSize);
            }else{
                params.setMarginStart(0);
            }

            itemView.setLayoutParams(params);
        }
    }

    /**
     * The type is read during binding, so a change affects only cards bound after the call.
     */
    public void setType(int intputType){
        type = intputType;
    }

    /**
     * The stored listener is read at tap time, and a null listener makes card taps do nothing.
     */
    public void setOnItemClickListener(AdapterOnItemClickListener listener) {
        itemClickListener = listener;
    }
}
