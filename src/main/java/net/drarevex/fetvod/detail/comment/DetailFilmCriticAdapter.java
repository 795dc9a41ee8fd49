/*
 * Binds the comment list. Position 0 shows the CommentItem header with title, star rating and a
 * shortened introduction, and each later row shows one Review with truncated text and a critic
 * picture. The list is the owner's own, so rows appended there appear after the owner notifies.
 * Binding a row also drives paging: while the list is shorter than the total set by
 * setPartiallyLoadingRule, binding the row a set distance before the last calls onPartiallyLoading
 * on the listener. Clicks on a review's picture, name or text forward that row's position to the
 * same listener.
 */
package net.drarevex.fetvod.detail.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.CommentItem;
import net.drarevex.fetvod.object.Review;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.ui.listener.OnCommentItemClickListener;

public class DetailFilmCriticAdapter extends RecyclerView.Adapter<DetailFilmCriticAdapter.FilmCriticViewHolder> {
    /**
     * Position 0 always gets the header type and every other position the content type.
     */
    private static final int ADAPTER_ITEM_TYPE_HEADER = 1;
    private static final int ADAPTER_ITEM_TYPE_CONTENT = 2;
    /**
     * Appended after a description cut to 90 characters.
     */
    private static final String MORE_POINT = "...";
    private static final String MORE_TEXT = "more";

    /**
     * Replaced by the caller's list in the constructor, so this adapter reads the owner's rows
     * directly.
     */
    private ArrayList<Object> mDataList = new ArrayList<>();
    private Context mContext;
    private OnCommentItemClickListener mOnCommentItemClickListener;

    /**
     * Taken from the last bound truncated description: for 90 characters plus "...more" the length
     * is 97 and "more" is found at 93, unless the first 90 characters already contain it.
     */
    private int moreTextIndex;
    private int contentTextLength;

    private boolean onTouched = true;
    private boolean isMoreText;

    /**
     * maxCount is the total review count; partialCount is how many rows before the last the load
     * trigger sits.
     */
    private int maxCount;
    private int partialCount;


    public DetailFilmCriticAdapter(Context context, ArrayList<Object> dataList){
        this.mContext = context;
        this.mDataList = dataList;
    }


    @NonNull
    @Override
    public FilmCriticViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView;

        // Content rows and the header use different layouts but share one holder class.
        if (viewType == ADAPTER_ITEM_TYPE_CONTENT){
            itemView = inflater.inflate(R.layout.detail_film_critic_adapter, parent, false);
        } else {
            itemView = inflater.inflate(R.layout.detail_comment_title_view, parent, false);
            
        }
        
        return new FilmCriticViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FilmCriticViewHolder holder, int position) {
        /** Check Data. */
        if (mDataList == null || mDataList.size() == 0) {
            // do nothing
            return;
        }

        /** Set Data to View. */
        if (mDataList.get(position) instanceof Review) {
            setContentData(holder, position);
        } else {
            setHeaderData(holder);
        }

        /** Partially Loading. */
        int count = mDataList.size();
        // count includes the header. With 24 reviews loaded count is 25; with maxCount 50 and
        // partialCount 3, binding position 21 asks for more. Once count reaches maxCount the check
        // stops firing.
        if (maxCount > count) {
            if ((count-1 - partialCount) == position) {
                if (mOnCommentItemClickListener != null) {
                    mOnCommentItemClickListener.onPartiallyLoading();
                }
            }
        }
    }

    /**
     * 初始化Head
     *
     * @param holder
     */
    private void setHeaderData(FilmCriticViewHolder holder) {
        /** Get Data by Index = 0 */
        CommentItem commentItem = (CommentItem)mDataList.get(0);

        /** set data */
        holder.txtTitleView.setText(commentItem.getTitle());

        String tagMessage;
        // Fallback format text used if no Context is set; its %s takes the star score.
        if (mContext != null) {
            tagMessage = mContext.getString(R.string.detail_comment_star_title);
        } else {
            tagMessage = "編輯 %s 顆星推薦";
        }
        tagMessage = String.format(tagMessage, commentItem.getStarScore());
        holder.tagTextView.setText(tagMessage);

        String longIndrotuction = commentItem.getLongIndrotuction();
        // Introductions over 300 characters are cut to 300 plus "...", so 350 characters become
        // 303.
        if (longIndrotuction != null && longIndrotuction.length() > 300) {
            /** set more. */
            longIndrotuction = longIndrotuction.substring(0,300) + "...";
        }
        holder.txtHeaderContentView.setText(longIndrotuction);

        String contentTitle;
        if (mContext != null) {
            contentTitle = mContext.getString(R.string.detail_comment_review_title);
        } else {
            contentTitle = "相關評論";
        }
        holder.txtContentTitle.setText(contentTitle);
        holder.ratingBar.setRating(commentItem.getStarScore());
        holder.ratingBar.setIsIndicator(true);

        // A list holding only the header has no reviews, so the reviews heading and its tag are
        // hidden.
        if (mDataList.size() == 1) {
            holder.txtContentTitle.setVisibility(View.GONE);
            holder.tagContentTitle.setVisibility(View.GONE);
        } else {
            holder.txtContentTitle.setVisibility(View.VISIBLE);
            holder.tagContentTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     *  初始化Content
     * @param holder
     * @param position
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setContentData(FilmCriticViewHolder holder, int position) {
        /** Get Data by Index > 0 */
        final int mPosition = holder.getAdapterPosition();
        Review review = (Review)mDataList.get(position);

        /** set data */
        holder.txtCriticTitle.setText(review.getTitle());

        // The format string from resources takes the critic name.
        String criticName = String.format(mContext.getString(R.string.detail_comment_critic_text),
                review.getCriticName());
        holder.txtCriticName.setText(criticName);

        ImageLoader.load(mContext, 5, holder.imageStickers, review.getImageUrl());

        String description = review.getDescription();
        String contentText = "";
        // Descriptions over 90 characters show the first 90 plus "...more"; shorter ones show
        // whole and leave contentText empty.
        if (description.length() > 90) {
            contentText = description.substring(0, 90) + MORE_POINT + MORE_TEXT;
            holder.txtCriticContent.setText(contentText);

        } else {
            holder.txtCriticContent.setText(description);
        }

        // The picture and the name both open the critic; the text opens the review.
        holder.imageStickers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* notify clicked event. */
                if (mOnCommentItemClickListener != null) {
                    mOnCommentItemClickListener.onCriticItemClick(v, mPosition);
                }
            }
        });

        holder.txtCriticName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* notify clicked event. */
                if (mOnCommentItemClickListener != null) {
                    mOnCommentItemClickListener.onCriticItemClick(v, mPosition);
                }
            }
        });

        holder.txtCriticContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* notify clicked event. */
                if (mOnCommentItemClickListener != null) {
                    mOnCommentItemClickListener.onContentItemClick(v, mPosition);
                }
            }
        });


        // Only truncated text updates the recorded index and length.
        if (!TextUtils.isEmpty(contentText)) {
            moreTextIndex = contentText.indexOf(MORE_TEXT);
            contentTextLength = contentText.length();
        }
    }


    @Override
    public int getItemViewType(int position) {

        if (position == 0) {
            return ADAPTER_ITEM_TYPE_HEADER;
        }

        return ADAPTER_ITEM_TYPE_CONTENT;
    }

    /**
     * 回傳資料長度.
     */
    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return (mDataList == null)? 0:mDataList.size();
    }


    public void setOnCommentItemClickListener (OnCommentItemClickListener listener) {
        this.mOnCommentItemClickListener = listener;
    }

    /**
     * 設定載入的規則, 最大數量及觸發位置
     *
     * @param maxCount      最大的載入數量
     * @param triggle       觸發位置
     */
    public void setPartiallyLoadingRule (int maxCount, int triggle) {
        // Stored values take effect on the next bind; the owner calls this after every update.
        this.maxCount = maxCount;
        this.partialCount = triggle;
    }



    /**
     * 內部類別物件.
     */
    public class FilmCriticViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds fields for both layouts; findViewById leaves the other layout's fields null, so
         * each bind path touches only its own set.
         */
        RatingBar ratingBar;
        TextView tagTextView;
        TextView txtTitleView;
        TextView txtHeaderContentView;
        TextView txtContentTitle;
        View tagContentTitle;


        TextView txtCriticTitle;
        TextView txtCriticName;
        TextView txtCriticContent;
        ImageView imageStickers;

        ConstraintLayout mainLayout;

        public FilmCriticViewHolder(View itemView) {
            super(itemView);
            ratingBar = (RatingBar)itemView.findViewById(R.id.ratingBar);
            tagTextView = (TextView)itemView.findViewById(R.id.tagTextView);
            txtTitleView = (TextView)itemView.findViewById(R.id.txtTitleView);
            txtHeaderContentView = (TextView)itemView.findViewById(R.id.txtHeaderContentView);
            txtContentTitle = (TextView)itemView.findViewById(R.id.txtContentTitle);
            tagContentTitle = (View)itemView.findViewById(R.id.tagContentTitle);

            txtCriticTitle = (TextView)itemView.findViewById(R.id.txtCriticTitle);
            txtCriticName = (TextView)itemView.findViewById(R.id.txtCriticName);
            txtCriticContent = (TextView)itemView.findViewById(R.id.txtCriticContent);
            imageStickers = (ImageView)itemView.findViewById(R.id.imageStickers);

            mainLayout = (ConstraintLayout)itemView.findViewById(R.id.mainLayout);
        }
    }
}
