/*
 * A RecyclerView adapter that shows VideoPoster items in one of ten styles, chosen by the type
 * given at construction. The type fixes the inflated layout, the poster ratio (0 for vertical
 * types, 1 for the others), which optional views the holder looks up, and which image URL is
 * loaded. bindItem sets accessibility text from contentDescType, the title, a click listener, the
 * first-row top margin, a year/area metadata line for horizontal types, a one-based rank for rank
 * types, and the property and payment tags through TagFactory. onBindViewHolder also requests more
 * data through onPartiallyLoading when binding reaches partialCount rows before the end while
 * maxCount is greater than the loaded count. The setters are read at bind time, so call them
 * before rows are bound or notify the adapter afterwards.
 */
package net.drarevex.fetvod.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import net.drarevex.fetvod.ui.PosterImageView;
import net.drarevex.fetvod.ui.PropertyTag;
import net.drarevex.fetvod.ui.listener.OnRecycleViewAdapterEvent;

public class GridRecyclerViewAdapter extends RecyclerView.Adapter<GridRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private int type;
    private ArrayList<VideoPoster> dataList;
    private OnRecycleViewAdapterEvent mOnRecycleViewAdapterEvent;
    
    public static final int TYPE_VERTICAL = 0;
    public static final int TYPE_HORIZONTAL = 1;
    public static final int TYPE_VERTICAL_BOOK= 2;
    public static final int TYPE_HORIZONTAL_BOOK= 3;
    public static final int TYPE_VERTICAL_RANK= 4;
    public static final int TYPE_HORIZONTAL_RANK=5;
    public static final int TYPE_VERTICAL_AI = 6;
    public static final int TYPE_HORIZONTAL_AI = 7;
    public static final int TYPE_HORIZONTAL_AI_RANK = 8;
    public static final int TYPE_VERTICAL_CANCEL_RECOMMEND = 9;

    /**
     * Selects the accessibility strings used in bindItem. ROW_CONTENT, the default 0 and any other
     * value all fall through to the moreCell_x string.
     */
    public static final int CONTENT_DESC_TYPE_FILTER_CONTENT = 1;
    public static final int CONTENT_DESC_TYPE_ROW_CONTENT = 2;
    public static final int CONTENT_DESC_TYPE_EST_CONTENT = 3;
    public static final int CONTENT_DESC_TYPE_AI_RECOMMEND = 4;

    private int maxCount;
    private int partialCount;
    private int spanCount = -1;
    private int marginTopPx = -1;
    private int contentType;
    private int contentDescType;

    /**
     * 如果要修改 data 顯示的方式或是改成其他的版型，都要調整此處
     */
    public GridRecyclerViewAdapter(Context context, int type, ArrayList<VideoPoster> movieList) {
        this.context = context;
        this.type = type;
        this.dataList = movieList;
    }

    /**
     * In a grid with spanCount columns, positions below spanCount (the first row) get marginTopPx
     * on top, and all later rows get 0. With spanCount 3 and 24 px, positions 0 to 2 get 24 px and
     * position 3 onward gets 0. The default spanCount of -1 turns margin handling off.
     */
    public void setFirstRowTopMargin(int spanCount, int topMarginPx) {
        this.spanCount = spanCount;
        marginTopPx = topMarginPx;
    }

    public void setPartiallyLoadingRule(int maxCount, int threshold) {
        this.maxCount = maxCount;
        this.partialCount = threshold;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public PosterImageView posterView;
        public TextView nameView;
        public PropertyTag propertyTagView;
        public PaymentTag paymentTagView;
        public PaymentTag secondPaymentTagView;
        public TextView episodeNameView;
        public TextView rankView;

        public ViewHolder(View itemView) {
            super(itemView);
            posterView = itemView.findViewById(R.id.imageView);
            // The ratio is set once, when the holder is created, because the type is fixed for the
            // adapter's whole life.
            posterView.setImageRatio(getRatioType(type));
            nameView = itemView.findViewById(R.id.nameView);
            propertyTagView = itemView.findViewById(R.id.propertyTagView);
            paymentTagView = itemView.findViewById(R.id.paymentTagView);
            secondPaymentTagView = itemView.findViewById(R.id.paymentTagView2);
            // episodeNameView and rankView stay null for other types, and bindItem touches them
            // only under the same type checks. TYPE_HORIZONTAL_AI_RANK gets neither view.
            if (type == GridRecyclerViewAdapter.TYPE_HORIZONTAL ||
                type == GridRecyclerViewAdapter.TYPE_HORIZONTAL_BOOK ||
                type == GridRecyclerViewAdapter.TYPE_HORIZONTAL_RANK)
            {
                episodeNameView = itemView.findViewById(R.id.episodeNameView);
            }
            if (type == GridRecyclerViewAdapter.TYPE_VERTICAL_RANK ||
                    type == GridRecyclerViewAdapter.TYPE_HORIZONTAL_RANK)
            {
                rankView = itemView.findViewById(R.id.rankView);
            }
        }

        private void setMarginTop(int position) {
            // Without a positive spanCount, the margins stay as the layout set them.
            if (itemView == null || spanCount <= 0) {
                return;
            }

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (position < spanCount) {
                params.setMargins(0, marginTopPx, 0, 0);
            } else {
                // The margin is reset to zero for later rows because a recycled holder that showed
                // a first-row item would otherwise keep the extra margin.
                params.setMargins(0, 0, 0, 0);
            }
            itemView.setLayoutParams(params);
        }

        void bindItem(String posterUrl, int position, VideoPoster movie) {
            // The same 0 or 1 ratio value is passed to ImageLoader as the image kind.
            ImageLoader.load(context,getRatioType(type), posterView, posterUrl);

            if (context != null){
                // The position formatted into each description is zero-based. The title gets its
                // own description only for filter content.
                if (contentDescType == CONTENT_DESC_TYPE_FILTER_CONTENT){
                    posterView.setContentDescription(String.format(context.getString(R.string.categoryFilterCell_x), position));
                    nameView.setContentDescription(String.format(context.getString(R.string.categoryFilterCellTitle_x), position));
                }else if (contentDescType == CONTENT_DESC_TYPE_EST_CONTENT){
                    posterView.setContentDescription(String.format(context.getString(R.string.estCell_x), position));
                }else if (contentDescType == CONTENT_DESC_TYPE_AI_RECOMMEND){
                    posterView.setContentDescription(String.format(context.getString(R.string.recommendCell_x), position));
                }else {
                    posterView.setContentDescription(String.format(context.getString(R.string.moreCell_x), position));
                }
            }

            // Cancel-recommend rows leave the name text untouched.
            if (type != TYPE_VERTICAL_CANCEL_RECOMMEND)
                nameView.setText(movie.getChineseName());

            // Replaced on each bind, so a click reports the position and movie captured at this
            // bind.
            posterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnRecycleViewAdapterEvent != null) {
                        mOnRecycleViewAdapterEvent.onPosterItemClick(view, position, movie);
                    }
                }
            });

            setMarginTop(position);

            if (type == TYPE_HORIZONTAL || type == TYPE_HORIZONTAL_BOOK || type == TYPE_HORIZONTAL_RANK) {
                boolean isSynchornizeContent = TagFactory.isSynchornizeContent(movie.getPropertyTagList());
                int episodeCnt = movie.getTotalEpisode();
                String metadata;
                // Items whose property tags TagFactory reports as synchronize content, and movies,
                // show only year and area. Other items also show the total episode count.
                if (isSynchornizeContent || movie.getContentType() == AppConstant.CONTENT_TYPE_MOVIE) {
                    metadata = String.format(context.getString(R.string.drama_metadata_format_no_episode), movie.getYear(), movie.getArea());
                } else {
                    metadata = String.format(context.getString(R.string.drama_metadata_format), movie.getYear(), movie.getArea(), episodeCnt);
                }
                episodeNameView.setText(metadata);
            }
            if (type == TYPE_VERTICAL_RANK || type == TYPE_HORIZONTAL_RANK) {
                // The rank shown is one-based: position 0 shows "1".
                rankView.setText(String.valueOf(position + 1));
            }
            // Tag lists that are null hide the tag views, so a recycled row does not show an
            // earlier item's tags.
            if (movie.getPropertyTagList() != null){
                String strNewestEpisode = movie.getNewestEpisode();

                TagFactory.setPropertyTextView(propertyTagView, movie.getPropertyTagList(), movie.isEmpty(), strNewestEpisode, movie.getEffectiveDate(), movie.getExpireDate());
            } else {
                setTagVisibility(propertyTagView, View.GONE);
            }
            if (movie.getPaymentTagList() != null) {
                // TagFactory fills both payment views from the one list.
                TagFactory.setPaymentTextView(paymentTagView, secondPaymentTagView, movie.getPaymentTagList());
            } else {
                setTagVisibility(paymentTagView, View.GONE);
                setTagVisibility(secondPaymentTagView, View.GONE);
            }
        }

        private void setTagVisibility(View tagView, int visibility) {
            if (tagView != null) {
                tagView.setVisibility(visibility);
            }
        }

        /**
         * Returns 0 for the five vertical types and 1 for the rest. Any unlisted type also gets 1.
         */
        private int getRatioType(int type){
            switch (type) {
                case TYPE_VERTICAL_AI:
                case TYPE_VERTICAL:
                case TYPE_VERTICAL_BOOK:
                case TYPE_VERTICAL_RANK:
                case TYPE_VERTICAL_CANCEL_RECOMMEND:
                    return 0;
                case TYPE_HORIZONTAL_AI:
                case TYPE_HORIZONTAL_AI_RANK:
                case TYPE_HORIZONTAL_RANK:
                case TYPE_HORIZONTAL_BOOK:
                case TYPE_HORIZONTAL:
                default:
                    return 1;
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        // The layout depends only on the adapter's type, and viewType is ignored. The BOOK
        // variants reuse the plain layouts, and AI_RANK reuses the AI horizontal layout. Only
        // types 0 to 9 are given a layout here.
        switch (type){
            case TYPE_VERTICAL:
            case TYPE_VERTICAL_BOOK:
                view = LayoutInflater.from(context).inflate(R.layout.gridview_item_vertical, parent, false);
                break;
            case TYPE_HORIZONTAL:
            case TYPE_HORIZONTAL_BOOK:
                view = LayoutInflater.from(context).inflate(R.layout.gridview_item_horizontal, parent, false);
                break;
            case TYPE_VERTICAL_RANK:
                view = LayoutInflater.from(context).inflate(R.layout.gridview_item_vertical_rank, parent, false);
                break;
            case TYPE_VERTICAL_AI:
                view = LayoutInflater.from(context).inflate(R.layout.gridview_ai_item_vertical, parent, false);
                break;
            case TYPE_HORIZONTAL_RANK:
                view = LayoutInflater.from(context).inflate(R.layout.gridview_item_horizontal_rank, parent, false);
                break;
            case TYPE_HORIZONTAL_AI:
            case TYPE_HORIZONTAL_AI_RANK:
                view = LayoutInflater.from(context).inflate(R.layout.gridview_ai_item_horizontal, parent, false);
                break;
            case TYPE_VERTICAL_CANCEL_RECOMMEND:
                view = LayoutInflater.from(context).inflate(R.layout.gridview_cancel_recommend_item_vertical, parent, false);
        }
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * 拿資料（資料型態，欄位名稱）
     * 使用 TagFactory 拿 tag text
     * 定義在 holding 裡面 TextView 設定新的 text
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if(dataList==null || dataList.size()==0)
            return;
        VideoPoster posterMovie = dataList.get(position);

        String posterUrl;
        // Only TYPE_HORIZONTAL_AI_RANK loads the theme image; every other type loads the regular
        // image URL.
        switch (type){
            case TYPE_VERTICAL:
            case TYPE_VERTICAL_BOOK:
            case TYPE_VERTICAL_RANK:
            case TYPE_VERTICAL_AI:
            case TYPE_VERTICAL_CANCEL_RECOMMEND:
                posterUrl = posterMovie.getImageUrl();
                break;
            case TYPE_HORIZONTAL_AI_RANK:
                posterUrl = posterMovie.getThemeImageUrl();
                break;
            default:
                posterUrl = posterMovie.getImageUrl();
                break;
        }

        holder.bindItem(posterUrl, position, posterMovie);

        // Load more
        if (maxCount > dataList.size()) {
            // Example: with 30 items loaded, partialCount 4 and maxCount 100, binding row 25 calls
            // onPartiallyLoading. It is called again each time that row is bound again.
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

    /**
     * Read on every bind, so a change reaches only rows bound after it.
     */
    public void setContentDescType(int type) {
        this.contentDescType = type;
    }

    public void setContentType(int type) { this.contentType = type; }

    public int getContentType() {
        return contentType;
    }

    /**
     * The same listener receives poster clicks and partial-loading requests, and it is looked up
     * when each event fires.
     */
    public void setOnPosterItemClickListener(OnRecycleViewAdapterEvent mOnRecycleViewAdapterEvent) {
        this.mOnRecycleViewAdapterEvent = mOnRecycleViewAdapterEvent;
    }

}
