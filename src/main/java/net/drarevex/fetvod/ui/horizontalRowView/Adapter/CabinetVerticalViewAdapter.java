/*
 * Binds VideoPoster data into poster cells of a horizontal row, with name, vertical image, payment
 * tags and property tags built by TagFactory. The owner sets the row index with setIndex and a
 * numeric type with setType; the type chooses an accessibility description, and the index is both
 * part of that text and the row value reported on click. While posters is null the row shows empty
 * cells, and each null entry is bound as an empty cell so recycled holders keep no stale content.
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

public class CabinetVerticalViewAdapter extends RecyclerView.Adapter<CabinetVerticalViewAdapter.ViewHolder> {
    /**
     * Count used while posters is null; onBindViewHolder then binds empty cells.
     */
    private static final int DEFAULT_ITEM_COUNT = 5;

    public Context context;

    public int firstItemMargin;
    /**
     * Row value passed to the click listener and, for type 7, into the description; it is read at
     * click time through getIndex, so a later setIndex changes what already bound cells report.
     */
    public int index;
    public ArrayList<VideoPoster> posters;
    public AdapterOnItemClickListener itemClickListener;
    /**
     * Selects the content description format in onBindViewHolder; the default 0 matches no case,
     * so no description is set.
     */
    private int type;

    public CabinetVerticalViewAdapter(Context context, ArrayList<VideoPoster> posters, int firstItemMargin) {
        this.context = context;

        this.posters = posters;
        this.firstItemMargin = firstItemMargin;
    }

    @Override
    public @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_poster_movie, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int dataIndex) {
        viewHolder.setMargin(dataIndex);

        // A null entry clears both tags, the name, the image and the click handler.
        VideoPoster poster = (posters == null) ? null : posters.get(dataIndex);
        if (poster == null) {
            viewHolder.nameTextView.setText("");
            viewHolder.posterImageView.setImageDrawable(null);
            viewHolder.itemView.setOnClickListener(null);
            viewHolder.setPaymentTag(null);
            viewHolder.setPropertyTag(null, false, "", "", "");
        } else {
            viewHolder.nameTextView.setText(poster.getChineseName());
            ImageLoader.load(context, ImageLoader.VERTICAL_POSTER, viewHolder.posterImageView, poster.getImageUrl());

            String contextDescription = "";
            if (context != null) {
                // Type 7 formats index + 1 and the position, while types 27 and 30 format only the
                // position; with index 2 and dataIndex 4, type 7 passes 3 and 4. Any other type
                // leaves the description empty.
                switch (type) {
                    case 7:
                        contextDescription = String.format(context.getString(R.string.cabinet_cell_x_x), index + 1, dataIndex);

                        break;
                    case 27:
                    case 30:
                        contextDescription = String.format(context.getString(R.string.most_view_cell_1_x), dataIndex);

                        break;
                }
            }

            // An empty description is not applied, so the view keeps whatever content description
            // it had before.
            if (!TextUtils.isEmpty(contextDescription)) {
                viewHolder.itemView.setContentDescription(contextDescription);
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // getIndex is read when the click happens, while dataIndex is the position
                        // captured at bind time.
                        itemClickListener.onItemClick(getIndex(), dataIndex);
                    }
                }
            });

            viewHolder.setPaymentTag(poster.getPaymentTagList());
            String currentEpisode = poster.getNewestEpisode();
            String startTime = poster.getEffectiveDate();
            String endTime = poster.getExpireDate();
            // poster.isEmpty() is passed to TagFactory as the notYetStart flag, together with the
            // newest episode and the effective and expiry dates.
            boolean notYetStart = poster.isEmpty();

            viewHolder.setPropertyTag(poster.getPropertyTagList(), notYetStart, currentEpisode, startTime, endTime);
        }
    }

    @Override
    public int getItemCount() {
        return (posters == null) ? DEFAULT_ITEM_COUNT : posters.size();
    }

    public void setIndex(int index) {
        this.index = index;
    }
    /**
     * Replaces the list without notifying RecyclerView; the caller must trigger a notify for the
     * change to show.
     */
    public void setDataList(ArrayList posters) {
        this.posters = posters;
    }
    public void setOnItemClickListener(AdapterOnItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }
    public int getIndex() {
        return index;
    }
    public void setType(int type) {
        this.type = type;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public PropertyTag propertyTagView;
        public PaymentTag paymentTagView;
        public PaymentTag paymentTagView2;

        public ImageView posterImageView;
        public TextView nameTextView;
        public TextView editTagView;

        public ViewHolder(View itemView) {
            super(itemView);

            posterImageView = (ImageView) itemView.findViewById(R.id.imageView);
            nameTextView = (TextView) itemView.findViewById(R.id.nameView);
            editTagView = (TextView) itemView.findViewById(R.id.editTagView);
            propertyTagView = (PropertyTag) itemView.findViewById(R.id.propertyTagView);
            paymentTagView = (PaymentTag) itemView.findViewById(R.id.paymentTagView);
            paymentTagView2 = (PaymentTag) itemView.findViewById(R.id.paymentTagView2);
        }

        /**
         * Gives every cell the row gap at its end and firstItemMargin at the start of position 0
         * only, resetting the start to 0 elsewhere because holders are recycled across positions.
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
        /**
         * TagFactory fills both payment tag views from the list; null is passed for empty cells.
         */
        public void setPaymentTag(ArrayList<String> paymentTagList) {
            TagFactory.setPaymentTextView(paymentTagView, paymentTagView2, paymentTagList);
        }

        /**
         * Forwards the tag list, the notYetStart flag and the episode and date strings to
         * TagFactory, which configures the single property tag view.
         */
        public void setPropertyTag(ArrayList<String> propertyTagList, boolean notYetStart, String currentEpisode, String startTime, String endTime) {
            TagFactory.setPropertyTextView(propertyTagView, propertyTagList, notYetStart, currentEpisode, startTime, endTime);
        }
    }
}
