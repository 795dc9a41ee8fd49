/*
 * Binds a horizontal row of watch-history cards from a list of Poster objects. While the list is
 * null, the adapter reports five items and leaves each inflated card unfilled, so the row shows
 * placeholder cards. Once a list is supplied, each card gets the poster's name with a fixed
 * episode suffix, a progress bar initialised to 65 and a still image. Every bind first sets the
 * card's margins through the holder, so only the first card carries the leading offset.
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
import net.drarevex.fetvod.object.Poster;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.ui.GradientProgressbar;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    /**
     * Number of placeholder cards that getItemCount reports while posters is null.
     */
    private static final int DEFAULT_ITEM_COUNT = 5;

    public int firstItemMargin;
    public Context context;
    public ArrayList<Poster> posters;

    /**
     * The raw list is stored as given, and onBindViewHolder reads its elements as Poster, so a
     * list holding any other type fails at bind time.
     */
    public HistoryAdapter(Context context, ArrayList posters, int firstItemMargin) {
        this.context = context;
        this.posters = posters;
        this.firstItemMargin = firstItemMargin;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_history_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Margins are set before the null check so that placeholder cards get the same spacing as
        // filled ones.
        viewHolder.setMargin(i);

        // Placeholder rows are shown while there is no data
        if (posters == null) {
            return;
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        viewHolder.nameView.setText(posters.get(i).chineseName + "-第一集");
        // Every card gets the same fixed value 65, whatever the poster.
        viewHolder.progressBar.init(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }, 65);

        // The horizontal default drawable is passed for both drawable arguments.
        ImageLoader.load(context,
                viewHolder.imageView,
                posters.get(i).stillImageUrl,
                R.drawable.default_horizontal_drawable,
                R.drawable.default_horizontal_drawable);

    }

    @Override
    public int getItemCount() {
        // A null list gives the placeholder count, while an empty list gives zero cards.
        if (posters == null) {
            return DEFAULT_ITEM_COUNT;
        } else {
            return posters.size();
        }
    }


    /**
     * Only the list reference is replaced, and no notify call is made here.
     */
    public void setDataList(ArrayList liveRooms) {
        this.posters = liveRooms;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView nameView;
        public TextView episodeNameView;
        public GradientProgressbar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            nameView = itemView.findViewById(R.id.nameView);
            episodeNameView = itemView.findViewById(R.id.episodeNameView);
            progressBar = itemView.findViewById(R.id.progressbarView);
        }

        /**
         * Every card gets the horizontal_row_item_gap dimension as its end margin, and only index
         * 0 gets firstItemMargin as its start margin. The start margin is reset to 0 for the
         * others because holders are recycled: a holder that once showed card 0 would otherwise
         * keep the leading offset.
         */
        public void setMargin(int index){
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)itemView.getLayoutParams();
            params.setMarginEnd(context.getResources().getDimensionPixelSize(R.dimen.horizontal_row_item_gap));

            if(index == 0){
                params.setMarginStart(firstItemMargin);
            }else{
                params.setMarginStart(0);
            }

            itemView.setLayoutParams(params);
        }
    }
}
