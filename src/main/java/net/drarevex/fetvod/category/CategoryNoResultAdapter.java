/*
 * Backs a no-result grid. Position 0 is always an EmptyDataView header with the "no result" text,
 * followed by one vertical poster cell per VideoPoster in dataList. Every adapter position after
 * the header maps to dataList index position - 1. The ViewHolder binds only header or only poster
 * views depending on its type. Static binder helpers fill a cell's name, image, property and
 * payment tags, and the click-through to the detail screen.
 */
package net.drarevex.fetvod.category;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.tool.intent.DetailActivityIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.EmptyDataView;
import net.drarevex.fetvod.ui.PaymentTag;
import net.drarevex.fetvod.ui.PosterImageView;
import net.drarevex.fetvod.ui.PropertyTag;

public class CategoryNoResultAdapter extends RecyclerView.Adapter<CategoryNoResultAdapter.ViewHolder> {
    /**
     * View types: getItemViewType returns HEADER only for position 0 and POSTER for all others.
     */
    private static final int HEADER = 0;
    private static final int POSTER = 1;

    private Context context;
    private ArrayList<VideoPoster> dataList;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private EmptyDataView emptyDataView;
        private PosterImageView image;
        private TextView nameView;
        private PropertyTag propertyTag;

        private PaymentTag paymentTag, paymentTag2;

        /**
         * The type decides which fields are bound. A header holder only has emptyDataView set, and
         * its poster fields stay null, so the poster binders must not be called on it.
         */
        public ViewHolder(final View itemView, int type) {
            super(itemView);
            if (type == HEADER) {
                if (itemView instanceof EmptyDataView) {
                    emptyDataView = (EmptyDataView) itemView;
                    emptyDataView.setImageMarginTop(Utils.dpToPx(getContext(CategoryNoResultAdapter.this), 20));
                    emptyDataView.setEmptyDesc(getContext(CategoryNoResultAdapter.this).getString(R.string.filter_no_result));

                    // The header fills the parent's width at its natural height, with a 30dp
                    // bottom gap before the posters and a 20dp top margin on its image.
                    GridLayoutManager.LayoutParams layoutParams = new GridLayoutManager.LayoutParams(GridLayoutManager.LayoutParams.MATCH_PARENT, GridLayoutManager.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 0, Utils.dpToPx(getContext(CategoryNoResultAdapter.this), 30));

                    emptyDataView.setLayoutParams(layoutParams);
                }
            } else {
                image = itemView.findViewById(R.id.imageView);
                image.setImageRatio(0);
                nameView = itemView.findViewById(R.id.nameView);
                propertyTag = itemView.findViewById(R.id.propertyTagView);
                paymentTag = itemView.findViewById(R.id.paymentTagView);
                paymentTag2 = itemView.findViewById(R.id.paymentTagView2);
            }
        }

        /**
         * position is the zero-based data index. Indexes 0 to 2 get the title description format
         * and later ones the plain cell format, so index 2 uses the title format and index 3 the
         * cell format. Nothing is bound while the adapter has no context.
         */
        private void setClickEvent(final int contentId, final int contentType, int position) {
            if (getContext(CategoryNoResultAdapter.this) == null) {
                return;
            }

            //無障礙設定
            if (position < 3) {
                image.setContentDescription(String.format(getContext(CategoryNoResultAdapter.this).getString(R.string.categoryFilterCellTitle_x), position));
            } else {
                image.setContentDescription(String.format(getContext(CategoryNoResultAdapter.this).getString(R.string.categoryFilterCell_x), position));
            }

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap opens the detail screen for this poster's content id and type, with an
                    // empty first argument.
                    new DetailActivityIntent("", contentId, contentType).go(getContext(CategoryNoResultAdapter.this));
                }
            });
        }

        private void setInfo(String chineseName, String imageUrl) {
            // Empty names or image URLs skip the update, leaving whatever text or image the
            // recycled view already shows.
            if (!TextUtils.isEmpty(chineseName) && nameView != null) {
                nameView.setText(chineseName);
            }

            if (!TextUtils.isEmpty(imageUrl) && image != null) {
                ImageLoader.load(getContext(CategoryNoResultAdapter.this), ImageLoader.VERTICAL_POSTER, image, imageUrl);
            }
        }


        /**
         * Binder region
         */
        public static void bindInfo(ViewHolder holder, String chineseName, String imageUrl) {
            holder.setInfo(chineseName, imageUrl);
        }

        public static PropertyTag getPropertyTag(ViewHolder holder) {
            return holder.propertyTag;
        }

        public static PaymentTag getPaymentTag(ViewHolder holder) {
            return holder.paymentTag;
        }

        public static PaymentTag getSecondPaymentTag(ViewHolder holder) {
            return holder.paymentTag2;
        }

        public static void bindClickEvent(ViewHolder holder, final int contentId, final int contentType, int itemPosition) {
            holder.setClickEvent(contentId, contentType, itemPosition);
        }
    }

    public CategoryNoResultAdapter(Context context, ArrayList<VideoPoster> dataList) {
        this.context = context;
        this.dataList = dataList;
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER:
                //do nothing
                break;

            default:
                // Skips the header: position 1 binds dataList[0].
                int dataPosition = position - 1;

                // Null entries leave the cell unbound, so it keeps any content from its previous
                // use.
                if (null != dataList && dataList.get(dataPosition) != null) {
                    // Prepare
                    VideoPoster poster = dataList.get(dataPosition);

                    // Set info
                    ViewHolder.bindInfo(holder, poster.getChineseName(), poster.getImageUrl());

                    // Property tag
                    if (null != poster.getPropertyTagList()) {
                        String newestEp = poster.getNewestEpisode();
                        String onLineDate = poster.getEffectiveDate();
                        String offLineDate = poster.getExpireDate();

                        // Tag factory
                        TagFactory.setPropertyTextView(ViewHolder.getPropertyTag(holder), poster.getPropertyTagList(), poster.isEmpty(), newestEp, onLineDate, offLineDate);
                    }

                    // Payment tag
                    if (null != poster.getPaymentTagList()) {
                        TagFactory.setPaymentTextView(ViewHolder.getPaymentTag(holder), ViewHolder.getSecondPaymentTag(holder), poster.getPaymentTagList());
                    }

                    // Set click event
                    ViewHolder.bindClickEvent(holder, poster.getContentId(), poster.getContentType(), dataPosition);
                }
        }
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case HEADER:
                view = new EmptyDataView(context);
                break;

            default:
                view = LayoutInflater.from(context).inflate(R.layout.gridview_item_vertical, parent, false);
                break;
        }

        return new ViewHolder(view, viewType);
    }

    @Override
    public int getItemCount() {
        // At least one item, for the header; four posters give five items.
        return (null == dataList || 0 == dataList.size()) ? 1 : dataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? HEADER : POSTER;
    }

    /**
     * The ViewHolder reaches the adapter's context through this accessor for margins, strings,
     * image loading and navigation.
     */
    public static Context getContext(CategoryNoResultAdapter adapter) {
        return adapter.context;
    }
}
