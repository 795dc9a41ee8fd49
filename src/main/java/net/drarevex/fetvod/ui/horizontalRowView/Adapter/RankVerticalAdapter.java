/*
 * Feeds a horizontal RecyclerView of ranked video posters using the vertical rank card layout.
 * Each bind sets the card's margins and then, for a non-empty list, fills in the name, a 1-based
 * rank and the poster image. It also builds an accessibility description from the row index and
 * position and has TagFactory draw the property and payment tags. The adapter only forwards taps:
 * it passes the index from setIndex and the card's position to an AdapterOnItemClickListener.
 * Without a listener, taps do nothing; index is 0 until setIndex is called.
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

public class RankVerticalAdapter extends RecyclerView.Adapter<RankVerticalAdapter.ViewHolder>{

    private static final int DEFAULT_ITEM_COUNT = 3;

    /**
     * Row number passed to the click listener, and also used plus one in the content description.
     */
    private int index;
    public int firstItemMarginStart;
    public Context context;
    public ArrayList<VideoPoster> videoPosters;
    private AdapterOnItemClickListener mAdapterOnItemClickListener;

    /**
     * A null list is allowed; getItemCount then reports no cards.
     */
    public RankVerticalAdapter(Context context, ArrayList videoPosters, int firstItemMarginStart){
        this.context = context;
        this.videoPosters = videoPosters;
        this.firstItemMarginStart = firstItemMarginStart;
    }

    /**
     * Replaces the list reference only; no change notification is sent from here.
     */
    public void setDataList(ArrayList videoPosters) {
        this.videoPosters = videoPosters;
    }

    @NonNull
    @Override
    public RankVerticalAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_poster_vertical_rank, parent, false);
        RankVerticalAdapter.ViewHolder vh = new RankVerticalAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull final RankVerticalAdapter.ViewHolder holder, int position) {

        // Margins come first so they are set even when the method returns early below.
        holder.setMargin(position);

        // Both early returns leave the card with its margins set but no content.
        if( videoPosters == null ){
            return;
        }

        if( videoPosters.size() == 0 ){
            return;
        }

        // Read once at bind time, then reused by the description and captured by the click
        // listener; the list lookup and the rank use position instead.
        final int adapterPosition = holder.getAdapterPosition();
        final VideoPoster videoPoster = videoPosters.get(position);

        holder.nameView.setText(videoPoster.getChineseName());
        // Position 0 shows rank "1".
        holder.rankView.setText(String.valueOf(position+1));
        ImageLoader.load(context, ImageLoader.VERTICAL_POSTER, holder.imageView, videoPoster.getImageUrl());

        // The format receives the row number plus one and the card position; for example, index 0
        // and position 3 give the arguments 1 and 3.
        if( context != null ){
            String source = context.getString(R.string.categoryCell_x_x);
            String formatted = String.format(source, (index + 1), adapterPosition);
            holder.itemView.setContentDescription( formatted );
        }

        // The listener is replaced on each bind and reports only the row index and captured
        // position, so the receiver must look up the poster itself.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //執行 category cell click
                if( mAdapterOnItemClickListener != null ){
                    mAdapterOnItemClickListener.onItemClick( index, adapterPosition);
                }
            }
        });

        // The tag views are only filled when a list exists; otherwise they are hidden so a recycled
        // holder does not keep the tags of its earlier item.
        if( videoPoster.getPropertyTagList() != null ){
            TagFactory.setPropertyTextView(
                    holder.propertyTagView,
                    videoPoster.getPropertyTagList(),
                    videoPoster.isEmpty(),
                    videoPoster.getNewestEpisode(),
                    videoPoster.getEffectiveDate(),
                    videoPoster.getExpireDate());
        } else {
            holder.propertyTagView.setVisibility(View.GONE);
        }

        // TagFactory receives both payment views together with the list; a null list hides both
        // here instead.
        if( videoPoster.getPaymentTagList() != null ){
            TagFactory.setPaymentTextView(
                    holder.paymentTagView,
                    holder.paymentTagView2,
                    videoPoster.getPaymentTagList());
        } else {
            holder.paymentTagView.setVisibility(View.GONE);
            holder.paymentTagView2.setVisibility(View.GONE);
        }
    }

    public int getIndex(){
        return this.index;
    }

    public void setIndex( int index ){
        this.index = index;
    }

    public void setOnItemClickListener( AdapterOnItemClickListener mAdapterOnItemClickListener ){
        this.mAdapterOnItemClickListener = mAdapterOnItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero cards here, so this row shows no placeholders.
        return (videoPosters == null ) ? 0 : this.videoPosters.size();
    }

    /**
     * Not static, so setMargin can read the adapter's context and firstItemMarginStart.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView nameView;
        public TextView rankView;
        public PropertyTag propertyTagView;
        public PaymentTag paymentTagView;
        public PaymentTag paymentTagView2;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            nameView = (TextView) itemView.findViewById(R.id.nameView);
            rankView = (TextView) itemView.findViewById(R.id.rankView);
            propertyTagView = (PropertyTag) itemView.findViewById(R.id.propertyTagView);
            paymentTagView = (PaymentTag) itemView.findViewById(R.id.paymentTagView);
            paymentTagView2 = (PaymentTag) itemView.findViewById(R.id.paymentTagView2);
        }

        /**
         * The end gap goes on every card and the start inset only on position 0. The else branch
         * clears the inset that a recycled holder once bound first would keep, and setLayoutParams
         * applies the change.
         */
        public void setMargin(int position) {
            // margins
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            layoutParams.setMarginEnd(context.getResources().getDimensionPixelSize(R.dimen.horizontal_row_item_gap));
            if (position == 0) {
                layoutParams.setMarginStart(firstItemMarginStart);
            } else {
                layoutParams.setMarginStart(0);
            }
            itemView.setLayoutParams(layoutParams);
        }
    }
}
