/*
 * Binds a horizontal row of popular video posters, each with a ranking numeral drawable, a name, a
 * poster image and an optional property tag. While videoPosters is null, the row shows
 * DEFAULT_ITEM_COUNT placeholder cards. Once a list is set, each card loads its poster, gets an
 * accessibility description only for row types 27 and 30, and reports clicks with the row index
 * from setIndex and its own position. The tag comes from the first code in the poster's tag list.
 */
package net.drarevex.fetvod.ui.horizontalRowView.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.PropertyTag;
import net.drarevex.fetvod.ui.horizontalRowView.Listener.AdapterOnItemClickListener;

public class PopularCabinetVerticalViewAdapter extends RecyclerView.Adapter<PopularCabinetVerticalViewAdapter.ViewHolder> {
    public Context context;
    public ArrayList<VideoPoster> videoPosters;
    public int firstItemMargin;
    public AdapterOnItemClickListener itemClickListener;
    /**
     * Row identifier passed as the first argument of every click; the owner sets it through
     * setIndex.
     */
    public int index;
    /**
     * Row type from setType; only 27 and 30 produce a content description.
     */
    private int type;
    /**
     * Number of empty cards shown before any list is set.
     */
    private static final int DEFAULT_ITEM_COUNT = 5;

    public PopularCabinetVerticalViewAdapter(Context context, ArrayList<VideoPoster> videoPosters, int firstItemMargin) {
        this.context = context;
        this.videoPosters = videoPosters;
        this.firstItemMargin = firstItemMargin;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_poster_popular, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Picks the numeral drawable for positions 0 to 14, where position 0 shows popular_nb_1, and
     * gives it a negative left margin: -22dp for positions 0 to 8 and -12dp for 9 to 14. Position
     * 9, for example, shows popular_nb_10 with -12dp. Any other position gets no numeral and a 5dp
     * margin.
     */
    public void setNumberImage(ViewHolder holder, int position) {
        int[] resId = { R.drawable.popular_nb_1, R.drawable.popular_nb_2, R.drawable.popular_nb_3,
                R.drawable.popular_nb_4, R.drawable.popular_nb_5, R.drawable.popular_nb_6, R.drawable.popular_nb_7,
                R.drawable.popular_nb_8, R.drawable.popular_nb_9, R.drawable.popular_nb_10, R.drawable.popular_nb_11, R.drawable.popular_nb_12,
                R.drawable.popular_nb_13, R.drawable.popular_nb_14, R.drawable.popular_nb_15 };
        Resources res = holder.itemView.getResources();
        // Fresh LinearLayout params on every call, so no margin from an earlier bind of this
        // holder carries over.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if( position >= 0 && position < resId.length ) {
            holder.numberImage.setImageDrawable(res.getDrawable(resId[position]));
            if( position >= 0 && position < 9 )
                imageParams.setMargins( Utils.dpToPx(context, -22 ), 0, 0, 0);
            else if( position >= 9 )
                imageParams.setMargins( Utils.dpToPx(context, -12 ), 0, 0, 0);
            holder.numberImage.setLayoutParams( imageParams );
        } else {
            imageParams.setMargins( Utils.dpToPx(context, 5 ), 0, 0, 0);
            holder.numberImage.setLayoutParams( imageParams );
            holder.numberImage.setImageDrawable( null );
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.setMargin(position);
        // Without data the default item count is shown as empty placeholders
        VideoPoster videoPoster = videoPosters != null ? videoPosters.get(position) : null;
        // Placeholder rows clear the name, poster, click and tag; the number keeps whatever a
        // recycled holder last showed.
        if (videoPoster == null) {
            holder.nameText.setText("");
            holder.posterImage.setImageDrawable(null);
            holder.itemView.setOnClickListener(null);
            holder.setPropertyTag(null, false, "", "", "");
            return;
        }
        holder.nameText.setText(videoPoster.getChineseName());
        setNumberImage(holder, position);
        ImageLoader.load(this.context, ImageLoader.VERTICAL_POSTER, holder.posterImage, videoPoster.getImageUrl());

        // Accessibility Support
        String contentDescription = "";
        if( context != null ) {
            // Other row types set no description in this method.
            if (type == 27 || type == 30)
                contentDescription = String.format( context.getString( R.string.most_view_cell_1_x ), position);
        }
        if( !TextUtils.isEmpty( contentDescription ) )
            holder.itemView.setContentDescription(contentDescription);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is read through getIndex when tapped, so a later setIndex changes what
                // existing cards report.
                if (itemClickListener != null)
                    itemClickListener.onItemClick(getIndex(), position);
            }
        });

        // Tag code 1 is rewritten to 8 in the poster's own list, so the change persists across
        // rebinds; only code 8 is displayed. A null or empty list, or a non-numeric code, shows
        // no tag.
        if (videoPoster.getPropertyTagList( )!= null && !videoPoster.getPropertyTagList().isEmpty()) {
            if (1 == parseTagCode(videoPoster.getPropertyTagList().get(0)))
                videoPoster.getPropertyTagList().set(0, "8");
            if (8 == parseTagCode(videoPoster.getPropertyTagList().get(0)))
                holder.setPropertyTag(videoPoster.getPropertyTagList(), false, "", "", "");
            else
                holder.setPropertyTag(null, false, "", "", "");
        } else {
            holder.setPropertyTag(null, false, "", "", "");
        }
    }

    /**
     * Integer.parseInt also throws NumberFormatException for null, so a null entry returns -1 as
     * well.
     */
    private static int parseTagCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports 5 items so placeholders fill the row; an empty list reports 0 and
        // shows nothing.
        return videoPosters == null ? DEFAULT_ITEM_COUNT : videoPosters.size();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Raw list, so element types are not checked until bind; only the reference is swapped, and
     * the caller triggers the redraw.
     */
    public void setDataList(ArrayList videoPosters) {
        this.videoPosters = videoPosters;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView posterImage, numberImage;
        public TextView nameText;
        public PropertyTag propertyTag;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            posterImage = itemView.findViewById(R.id.imageView);
            nameText = itemView.findViewById(R.id.nameView);
            numberImage = itemView.findViewById(R.id.popular_number);
            propertyTag = itemView.findViewById(R.id.propertyTagView);
        }

        /**
         * Every card gets the gap at its end; the start margin is set on both branches so a reused
         * holder loses the first-card margin.
         */
        public void setMargin(int position){
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            params.setMarginEnd(context.getResources().getDimensionPixelSize(R.dimen.horizontal_row_item_gap));

            if (position == 0) {
                params.setMarginStart(firstItemMargin);
            }else {
                params.setMarginStart(0);
            }
            itemView.setLayoutParams(params);
        }

        /**
         * Forwards to TagFactory with this holder's propertyTag view; the adapter passes null
         * codes, false and empty strings for the no-tag state.
         */
        public void setPropertyTag(ArrayList<String> codes, boolean huan, String backGroundColor, String textColor, String fontColor){
            TagFactory.setPropertyTextView(propertyTag, codes, huan, backGroundColor, textColor, fontColor);
        }
    }

    /**
     * The listener is read when a card is tapped, so setting it after binding still works; while
     * it is null, taps are ignored.
     */
    public void setOnItemClickListener(AdapterOnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
