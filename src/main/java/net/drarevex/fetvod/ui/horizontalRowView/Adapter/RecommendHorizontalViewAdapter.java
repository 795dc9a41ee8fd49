/*
 * Feeds a horizontal RecyclerView of recommendation cards built from RecommendPoster items. Each
 * bind sets the margins, the name and the theme image. It then chooses a metadata line by content
 * type and has TagFactory set the payment and property tags. A null entry is bound as a blank
 * placeholder, and so is each of the five slots shown while the list is null. Taps go to an
 * AdapterOnItemClickListener with the index from setIndex and the card position; this adapter
 * starts nothing itself.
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

import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.RecommendPoster;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.ui.PaymentTag;
import net.drarevex.fetvod.ui.PropertyTag;
import net.drarevex.fetvod.ui.horizontalRowView.Listener.AdapterOnItemClickListener;

public class RecommendHorizontalViewAdapter extends RecyclerView.Adapter<RecommendHorizontalViewAdapter.ViewHolder> {

    private static final int DEFAULT_ITEM_COUNT = 5;
    /**
     * Row number reported with each click; it is 0 until setIndex is called.
     */
    public int index;
    public ArrayList<RecommendPoster> posters;
    public Context context;
    public int firstItemMarginStart;
    /**
     * Receives the row index and card position on tap; while it is null, taps are ignored.
     */
    public AdapterOnItemClickListener itemClickListener;


    public RecommendHorizontalViewAdapter(Context context, ArrayList<RecommendPoster> posters, int firstItemMarginStart){
        this.context = context;
        this.posters = posters;
        this.firstItemMarginStart = firstItemMarginStart;
    }

    /**
     * Replaces the list reference only; no change notification is sent from here.
     */
    public void setDataList(ArrayList posters) {
        this.posters = posters;
    }

    @NonNull
    @Override
    public RecommendHorizontalViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the same card layout as VendorHorizontalViewAdapter, so both holders look up the
        // same view ids.
        View v = LayoutInflater.from(context).inflate(R.layout.row_poster_drama, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendHorizontalViewAdapter.ViewHolder holder, int position) {
        // margins
        holder.setMargin(position);

        // A null entry clears both tags through TagFactory so a recycled card drops its old tags,
        // and clears the name, image and click. The description is left as it was.
        RecommendPoster poster = posters == null ? null : posters.get(position);
        if (poster == null) {
            holder.nameView.setText("");
            holder.imageView.setImageDrawable(null);
            holder.itemView.setOnClickListener(null);
            holder.setPaymentTag(null);
            holder.setPropertyTag(null, false, "", "", "");
            return;
        }

        holder.nameView.setText(poster.getChineseName());
        ImageLoader.load(context, ImageLoader.RECOMMEND_VIEW_PAGER, holder.imageView, poster.getThemeImageUrl());

        // The position argument is captured, so a tap reports the position this card had when it
        // was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( itemClickListener != null ) {
                    itemClickListener.onItemClick( getIndex(), position);
                }
            }
        });

        // The metadata line has three outcomes. Content types 6, 5 and 8 get an empty line. A
        // non-movie whose property tags are not flagged by isSynchornizeContent gets year, area
        // and episode count. Movies and flagged content get year and area only. For example, an
        // unflagged non-movie with 20 total episodes passes year, area and 20 to
        // drama_metadata_format.
        String year = poster.getYear();
        String area = poster.getArea();
        int episodeCount = poster.getTotalEpisode();
        boolean isSync = TagFactory.isSynchornizeContent(poster.getPropertyTagList());
        String infoText = "";
        if( poster.getContentType() == 6
                || poster.getContentType() == 5
                || poster.getContentType() == 8 ){
            infoText = "";
        }
        else if (AppConstant.CONTENT_TYPE_MOVIE != poster.getContentType() && !isSync) {
            infoText = String.format(context.getString(R.string.drama_metadata_format), year, area, episodeCount);
        } else {
            infoText = String.format(context.getString(R.string.drama_metadata_format_no_episode), year, area);
        }
        // The empty string from the first branch also clears text left from a recycled card.
        holder.descView.setText(infoText);

        // The raw tag lists go to TagFactory, which decides the tag text and visibility from them.
        holder.setPaymentTag(poster.getPaymentTagList());

        String newestEpisode = poster.getNewestEpisode();
        String effectiveDate = poster.getEffectiveDate();
        String expireDate = poster.getExpireDate();
        boolean isEmpty = poster.isEmpty();
        // The empty flag, newest episode and both dates go along with the list, so TagFactory can
        // shape the property label from them.
        holder.setPropertyTag(poster.getPropertyTagList(), isEmpty, newestEpisode, effectiveDate, expireDate);

    }

    public int getIndex(){
        return this.index;
    }

    public void setOnItemClickListener( AdapterOnItemClickListener itemClickListener ){
        this.itemClickListener = itemClickListener;
    }

    /**
     * Set this before the row is tapped, since each click reads the index through getIndex at tap
     * time.
     */
    public void setIndex( int index ){
        this.index = index;
    }

    @Override
    public int getItemCount() {
        // A null list reports 5 items, which onBindViewHolder binds like null entries so they
        // show as empty placeholders.
        return this.posters == null ? DEFAULT_ITEM_COUNT : this.posters.size();
    }

    /**
     * Not static, so setMargin can read the adapter's context and firstItemMarginStart.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView nameView;
        public TextView descView;
        public PropertyTag propertyTagView;
        public PaymentTag paymentTagView;
        public PaymentTag paymentTagView2;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            nameView = (TextView) itemView.findViewById(R.id.nameView);
            descView = (TextView) itemView.findViewById(R.id.descView);
            propertyTagView = (PropertyTag) itemView.findViewById(R.id.propertyTagView);
            paymentTagView = (PaymentTag) itemView.findViewById(R.id.paymentTagView);
            paymentTagView2 = (PaymentTag) itemView.findViewById(R.id.paymentTagView2);
        }

        /**
         * The end gap goes on every card and the start inset only on position 0. The else branch
         * clears an inset kept by a recycled holder that was once first, and setLayoutParams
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

        /**
         * Routing through one helper lets the placeholder branch and normal binds update both
         * payment views the same way.
         */
        public void setPaymentTag(ArrayList<String> tagList){
            TagFactory.setPaymentTextView(paymentTagView, paymentTagView2, tagList);
        }

        /**
         * The placeholder branch calls this with null, false and empty strings, so a recycled card
         * loses its previous property label.
         */
        public void setPropertyTag(ArrayList<String> tagList, boolean isEmpty, String newestEpisode, String effectiveDate, String expireDate) {
            // Property
            TagFactory.setPropertyTextView(propertyTagView, tagList, isEmpty, newestEpisode, effectiveDate, expireDate);
        }
    }
}
