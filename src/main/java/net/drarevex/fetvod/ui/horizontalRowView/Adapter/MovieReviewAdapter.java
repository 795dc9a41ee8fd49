/*
 * Binds a horizontal row of movie reviews, one card per ReviewItem, showing title, reviewer,
 * review text, the movie name and two images loaded through ImageLoader. onBindViewHolder reads
 * the item's fields and hands them to ViewHolder.setReview. setReview also sets an accessibility
 * description and a click listener that reports the card's position to the
 * AdapterOnItemClickListener. setMargin gives every card the standard end gap and only the first
 * card the extra start margin.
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
import net.drarevex.fetvod.object.ReviewItem;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.ui.horizontalRowView.Listener.AdapterOnItemClickListener;

public class MovieReviewAdapter extends RecyclerView.Adapter<MovieReviewAdapter.ViewHolder> {
    public Context context;
    public ArrayList<ReviewItem> reviewItems;
    public int firstItemMargin;

    public AdapterOnItemClickListener itemClickListener;

    /**
     * Takes a raw ArrayList, so the element type is only checked when onBindViewHolder reads a
     * ReviewItem from it.
     */
    public MovieReviewAdapter(Context context, ArrayList reviewItems, int firstItemMargin) {
        this.context = context;
        this.reviewItems = reviewItems;
        this.firstItemMargin = firstItemMargin;
    }

    @NonNull
    @Override
    public MovieReviewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_review_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MovieReviewAdapter.ViewHolder holder, final int position) {
        holder.setMargin(position);
        // No null check is needed here because getItemCount returns 0 for a null list, so binding
        // happens only once a list exists.
        ReviewItem reviewItem = reviewItems.get(position);
        String imageUrl = reviewItem.getImageUrl();
        String iconUrl = reviewItem.getIconUrl();
        String name = reviewItem.getName();
        String reviewerName = reviewItem.getReviewerName();
        String detail = reviewItem.getDetail();
        String chineseName = reviewItem.getChineseName();
        // The item's name becomes the card title and chineseName fills the movie line; the
        // position passed is getAdapterPosition() rather than the bind parameter.
        holder.setReview(imageUrl, iconUrl, name, reviewerName, detail, chineseName, holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return reviewItems == null ? 0 : reviewItems.size();
    }

    public void setDataList(ArrayList reviewItems) {
        this.reviewItems = reviewItems;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText, writerNameText, contentText, movieTitleText;
        public ImageView posterImage, writerImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.reviewTitleView);
            writerNameText = itemView.findViewById(R.id.writerNameView);
            contentText = itemView.findViewById(R.id.reviewContentView);
            movieTitleText = itemView.findViewById(R.id.reviewContentMovieView);
            posterImage = itemView.findViewById(R.id.imageView);
            writerImage = itemView.findViewById(R.id.writerImageView);
        }

        public void setReview(String imageUrl, String iconUrl, String title, String name, String content, String videoTitle, final int position) {
            titleText.setText(title);
            writerNameText.setText(name);
            contentText.setText(content);
            // The reviewer_movie_title resource is a format pattern that receives the movie name
            // as its only argument.
            movieTitleText.setText(String.format(context.getString(R.string.reviewer_movie_title), videoTitle));
            ImageLoader.load(context, ImageLoader.MOVIE_REVIEW_IMAGE, posterImage, imageUrl);
            ImageLoader.load(context, ImageLoader.MOVIE_REVIEW_ICON, writerImage, iconUrl);

            // Accessibility Support
            String contentDescription = "";
            if( context != null ) {
                // The zero-based position is passed unchanged into the review_cell_1_x pattern;
                // without a context, no description is set.
                contentDescription = String.format( context.getString( R.string.review_cell_1_x ), position);
            }
            if( !TextUtils.isEmpty( contentDescription ) ) {
                itemView.setContentDescription(contentDescription);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Always reports 0 as the first argument, together with the position
                        // captured when setReview ran.
                        itemClickListener.onItemClick(0, position);
                    }
                }
            });
        }

        public void setMargin(int position) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // Every card gets the horizontal_row_item_gap end margin; only the start margin
            // depends on position.
            params.setMarginEnd(context.getResources().getDimensionPixelSize(R.dimen.horizontal_row_item_gap));

            if (position == 0) {
                params.setMarginStart(firstItemMargin);
            } else {
                params.setMarginStart(0);
            }
            itemView.setLayoutParams(params);
        }
    }

    public void setOnItemClickListener(AdapterOnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
