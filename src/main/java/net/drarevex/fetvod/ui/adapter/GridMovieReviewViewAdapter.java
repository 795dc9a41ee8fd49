/*
 * A RecyclerView adapter that shows ReviewItem rows, all inflated from the same review row layout,
 * with a title, writer name, content, movie title, poster and writer icon. Binding reads the item
 * at the position, fills the holder, and attaches a click listener that reports the position to
 * the registered OnRecycleViewAdapterEvent. Binding also calls onPartiallyLoading when the bound
 * row is a set distance from the end and fewer than maxCount items are loaded. The listener and
 * the loading rule are read at bind time, so set them before rows are bound.
 */
package net.drarevex.fetvod.ui.adapter;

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
import net.drarevex.fetvod.object.ReviewItem;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.listener.OnRecycleViewAdapterEvent;

public class GridMovieReviewViewAdapter extends RecyclerView.Adapter<GridMovieReviewViewAdapter.ViewHolder> {
    private Context context;
    private int type;
    private ArrayList<ReviewItem> dataList;
    private OnRecycleViewAdapterEvent mOnRecycleViewAdapterEvent;
    public static final int TYPE_VERTICAL = 0;
    public static final int TYPE_HORIZONTAL = 1;
    public static final int TYPE_VERTICAL_BOOK= 2;
    public static final int TYPE_HORIZONTAL_BOOK= 3;
    public static final int TYPE_VERTICAL_RANK= 4;
    public static final int TYPE_HORIZONTAL_RANK=5;
    private int maxCount;
    private int partialCount;
    private int spanCount = -1;
    private int marginTopPx = -1;
    private int contentType;
    public int displayType;

    /**
     * 如果要修改 data 顯示的方式或是改成其他的版型，都要調整此處
     */
    public GridMovieReviewViewAdapter(Context context, ArrayList<ReviewItem> dataList,int type) {
        this.context = context;
        // The list is kept by reference, so items the caller adds later are counted by
        // getItemCount once the adapter is notified.
        this.dataList = dataList;
        this.displayType=type;
    }

    public void setFirstRowTopMargin(int spanCount, int topMarginPx) {
        this.spanCount = spanCount;
        marginTopPx = topMarginPx;
    }

    /**
     * maxCount is the total number of items expected, and threshold is how many rows before the
     * last one loading is triggered. Both default to 0, and 0 > size is false for any size, so
     * without this call no partial loading happens.
     */
    public void setPartiallyLoadingRule(int maxCount, int threshold) {
        this.maxCount = maxCount;
        this.partialCount = threshold;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView reviewTitleView;
        public TextView writerNameView;
        public TextView reviewContentView;
        public ImageView imageView;
        public ImageView writerImageView;
        public TextView reviewContentMovieView;



        public ViewHolder(View itemView) {
            super (itemView);
            reviewTitleView= itemView.findViewById(R.id.reviewTitleView);
            writerNameView= itemView.findViewById(R.id.writerNameView);
            reviewContentView= itemView.findViewById(R.id.reviewContentView);
            reviewContentMovieView=itemView.findViewById(R.id.reviewContentMovieView);
            imageView = itemView.findViewById(R.id.imageView);
            writerImageView= itemView.findViewById(R.id.writerImageView);
        }

        /**
         * Every row, the first included, gets a 13 dp top margin. It is set again on each bind, so
         * a recycled view ends up with the same margin.
         */
        public void adjustItemMargin() {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            params.setMargins(0, Utils.dpToPx(context,13), 0, 0);
            itemView.setLayoutParams(params);
        }

        public void setReview(String posterUrl, String writerImageUrl, String reviewTitle, String writerName, String reviewContent, String chineseName, int position) {
            reviewTitleView.setText(reviewTitle);
            writerNameView.setText(writerName);
            reviewContentView.setText(reviewContent);
            // The movie's Chinese name is inserted into the reviewer_movie_title format string.
            reviewContentMovieView.setText(String.format(context.getString(R.string.reviewer_movie_title),chineseName));
            ImageLoader.load(context,ImageLoader.MOVIE_REVIEW_IMAGE, imageView, posterUrl);
            ImageLoader.load(context,ImageLoader.MOVIE_REVIEW_ICON,writerImageView,writerImageUrl);

            // Each bind replaces the recycled view's click listener, so a click reports the
            // position captured at this bind. The event listener is looked up at click time, so
            // one registered later still receives clicks.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnRecycleViewAdapterEvent != null) {
                        mOnRecycleViewAdapterEvent.onReviewItemClick(view, position);
                    }
                }
            });


        }

    }

    @NonNull
    @Override
    public GridMovieReviewViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        view=LayoutInflater.from(context).inflate(R.layout.row_review_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * 拿資料（資料型態，欄位名稱）
     * 定義在 holding 裡面 TextView 設定新的 text
     */
    @Override
    public void onBindViewHolder(@NonNull GridMovieReviewViewAdapter.ViewHolder holder, int position) {
        // With a null or empty list there is nothing to bind, and getItemCount already reports
        // zero in that case.
        if(dataList==null || dataList.size()==0)
            return;
        holder.adjustItemMargin();
        ReviewItem posterMovie = dataList.get(position);
        String posterUrl = posterMovie.getImageUrl();
        String writerImageUrl = posterMovie.getIconUrl();
        String reviewTitle = posterMovie.getName();
        String writerName = posterMovie.getReviewerName();
        String reviewContent = posterMovie.getDetail();
        String chineseName= posterMovie.getChineseName();
        // Passes holder.getAdapterPosition(), not the bind argument, as the position reported on
        // click.
        holder.setReview(posterUrl,writerImageUrl, reviewTitle, writerName, reviewContent,chineseName, holder.getAdapterPosition());

        // Load more
        if (maxCount > dataList.size()) {
            // Example: with 20 items loaded, partialCount 5 and maxCount above 20, the call fires
            // when row 14 is bound. It fires again each time that row is bound again, for example
            // after scrolling back.
            if (dataList.size() - 1 - partialCount == position) {
                if (mOnRecycleViewAdapterEvent != null) {
                    mOnRecycleViewAdapterEvent.onPartiallyLoading();
                }
            }
        }

    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return dataList ==null? 0: dataList.size();
    }



    public void setContentType(int type) { this.contentType = type; }

    public int getContentType() {
        return contentType;
    }

    /**
     * The same listener receives both item clicks and partial-loading requests.
     */
    public void setOnReviewItemClickListener(OnRecycleViewAdapterEvent mOnRecycleViewAdapterEvent) {
        this.mOnRecycleViewAdapterEvent = mOnRecycleViewAdapterEvent;
    }
}
