/*
 * Fills a horizontal row with poster cells from the row_poster_movie layout, showing each Poster's
 * chineseName and image with a fixed tag text. Every cell opens DetailPagesMainActivity with an
 * empty title and content type 1, whatever poster it shows. While posters is null, three cells are
 * shown with margins and the tag but no name, image or click handler.
 */
package net.drarevex.fetvod.ui.horizontalRowView.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.detail.DetailPagesMainActivity;
import net.drarevex.fetvod.object.Poster;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;

public class BookingAdapter extends RecyclerView.Adapter<BookingAdapter.ViewHolder> {
    /**
     * Cell count used while posters is null.
     */
    private static final int DEFAULT_ITEM_COUNT = 3;

    public Context context;

    public int firstItemMargin;
    public ArrayList<Poster> posters;

    /**
     * Accepts a raw list that is stored as ArrayList<Poster>, so its elements must be Poster
     * objects.
     */
    public BookingAdapter(Context context, ArrayList posters, int firstItemMargin) {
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

        if (posters != null) {
            String text = posters.get(dataIndex).chineseName;
            viewHolder.nameTextView.setText(text);

            // Passes the default vertical drawable for both drawable arguments of the loader.
            ImageLoader.load(context, viewHolder.posterImageView, posters.get(dataIndex).imageUrl, R.drawable.default_vertical_drawable, R.drawable.default_vertical_drawable);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent carries only the fixed title and content type extras, not the
                    // clicked poster.
                    Intent intent = new Intent(context, DetailPagesMainActivity.class);
                    intent.putExtra("INTENT_PAGE_TITLE", "");
                    intent.putExtra("INTENT_PAGE_CONTENT_TYPE", 1);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return (posters == null) ? DEFAULT_ITEM_COUNT : posters.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView posterImageView;
        public TextView nameTextView;

        public ViewHolder(View itemView) {
            super(itemView);

            this.posterImageView = (ImageView) itemView.findViewById(R.id.imageView);
            this.nameTextView = (TextView) itemView.findViewById(R.id.nameView);

            TextView propertyTagView = (TextView) itemView.findViewById(R.id.propertyTagView);
            // Set in the constructor, so every cell, including the cells shown while posters is
            // null, shows the same tag text.
            propertyTagView.setVisibility(View.VISIBLE);
            propertyTagView.setText("mm/dd即將上映");
        }

        /**
         * End gap on every cell, firstItemMargin only at the start of position 0, and 0 at the
         * start of every other cell so recycled holders lose the first cell's margin.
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
    }
}
