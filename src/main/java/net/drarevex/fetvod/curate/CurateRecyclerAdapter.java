/*
 * Feeds a RecyclerView from one mixed list of objects: video posters become content cards, a
 * Header entry becomes a title and description block, and a Footer entry becomes a flow of
 * clickable word-cloud tags. getItemViewType picks a layout from each item's class,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it by holder class.
 * The list is shared with the caller by reference, and footer binding and tag clicks read the
 * list's last element, so a footer is expected at the end. Poster and tag clicks go to two
 * optional listeners set after construction.
 */
package net.drarevex.fetvod.curate;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.object.WordCloudItem;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.ui.FlowLayout;
import net.drarevex.fetvod.ui.PaymentTag;
import net.drarevex.fetvod.ui.PosterImageView;
import net.drarevex.fetvod.ui.PropertyTag;
import net.drarevex.fetvod.ui.cloudText.CloudTextLayout;
import net.drarevex.fetvod.ui.cloudText.RoundCloudTextView;
import net.drarevex.fetvod.ui.listener.OnPosterItemClickListener;

public class CurateRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Sentinel description value: a poster whose description equals this exact string gets its
     * subtitle hidden rather than shown.
     */
    public static final String EMPTY_DESCRIPTION_TAG = "EMPTY_DESCRIPTION_TAG";

    /**
     * View type codes returned by getItemViewType; onCreateViewHolder checks content and header
     * explicitly and gives every other code, including -1, the footer layout.
     */
    private static final int ADAPTER_ITEM_TYPE_HEADER = 1;
    private static final int ADAPTER_ITEM_TYPE_CONTENT = 2;
    private static final int ADAPTER_ITEM_TYPE_FOOTER = 3;

    private Context mContext;
    /**
     * Held by reference as passed in, so edits the caller makes to the list are what getItemCount
     * and binding see; the caller has to notify the adapter itself.
     */
    private ArrayList<Object> mDataList;
    private CloudTextLayout.OnWordCloudItemClickListener mOnCloudItemClickListener;
    private OnPosterItemClickListener mOnPosterItemClickListener;

    public CurateRecyclerAdapter(Context mContext, ArrayList<Object> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView content;
        public TextView title;
        public LinearLayout headerLayout;
        public LinearLayout titleLayout;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.txtContent);
            title = (TextView) itemView.findViewById(R.id.titleView);
            headerLayout = (LinearLayout) itemView.findViewById(R.id.headerLayout);
            titleLayout = (LinearLayout) itemView.findViewById(R.id.titleLayoutView);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FlowLayout flowTagLayout;
        public LinearLayout plotTitle;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            flowTagLayout = itemView.findViewById(R.id.flowTagLayout);
            plotTitle = itemView.findViewById(R.id.plotTitle);
        }
    }

    public class DetailCurateRecyclerViewHolder extends RecyclerView.ViewHolder {
        public PosterImageView poster;
        public TextView videoName;
        public TextView subtitle;
        public PaymentTag paymentTag;
        public PaymentTag paymentTag2;
        public PropertyTag propertyTag;
        public LinearLayout paymentTagGroupLayout;
        public LinearLayout mainLayout;

        public DetailCurateRecyclerViewHolder(View view) {
            super(view);
            videoName = (TextView) view.findViewById(R.id.txtVideoName);
            subtitle = view.findViewById(R.id.videoSubtitle);
            propertyTag = (PropertyTag) view.findViewById(R.id.propertyTag);
            paymentTag = view.findViewById(R.id.paymentTag);
            paymentTag2 = view.findViewById(R.id.paymentTag2);
            poster = (PosterImageView) view.findViewById(R.id.posterView);
            poster.setImageRatio(0);
            paymentTagGroupLayout = (LinearLayout) view.findViewById(R.id.paymentTagGroupLayout);
            mainLayout = view.findViewById(R.id.mainLayout);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The item's runtime class picks the type; an object of none of the three classes yields
        // -1.
        if (mDataList.get(position) instanceof VideoPoster) {
            return ADAPTER_ITEM_TYPE_CONTENT;
        } else if (mDataList.get(position) instanceof CurateListFragment.Header) {
            return ADAPTER_ITEM_TYPE_HEADER;
        } else if (mDataList.get(position) instanceof CurateListFragment.Footer) {
            return ADAPTER_ITEM_TYPE_FOOTER;
        } else {
            return -1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Binding dispatches on the holder's class, so it relies on getItemViewType having given
        // this position a holder that matches its item.
        if (holder instanceof DetailCurateRecyclerViewHolder) {
            VideoPoster poster = (VideoPoster) mDataList.get(position);
            DetailCurateRecyclerViewHolder detailHolder = (DetailCurateRecyclerViewHolder) holder;
            ImageLoader.load(mContext, ImageLoader.VERTICAL_POSTER, detailHolder.poster, poster.getImageUrl());
            detailHolder.videoName.setText(poster.getChineseName());
            // Only the exact sentinel hides the subtitle; any other value, null or empty included,
            // is set as text with the subtitle visible.
            if (EMPTY_DESCRIPTION_TAG.equals(poster.getDescription())) {
                detailHolder.subtitle.setVisibility(View.GONE);
            } else {
                detailHolder.subtitle.setText(poster.getDescription());
                detailHolder.subtitle.setVisibility(View.VISIBLE);
            }
            // A null tag list hides the tag view here; with a list present, this method leaves
            // visibility to TagFactory.
            if (poster.getPropertyTagList() != null) {
                TagFactory.setPropertyTextView(detailHolder.propertyTag, poster.getPropertyTagList(), poster.isEmpty(), poster.getNewestEpisode(), poster.getEffectiveDate(), poster.getExpireDate());
            } else {
                detailHolder.propertyTag.setVisibility(View.GONE);
            }
            if (poster.getPaymentTagList() != null) {
                TagFactory.setPaymentTextView(detailHolder.paymentTag, detailHolder.paymentTag2, poster.getPaymentTagList());
            } else {
                detailHolder.paymentTag.setVisibility(View.GONE);
                detailHolder.paymentTag2.setVisibility(View.GONE);
            }
            // The position is fixed when bound and the item is fetched again on click, and the
            // instanceof check keeps a header or footer that moved into that slot from reaching
            // the listener. The listener field is read at click time, so one set after binding
            // still works.
            detailHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnPosterItemClickListener != null) {
                        Object o = mDataList.get(position);
                        if(o instanceof VideoPoster) {
                            mOnPosterItemClickListener.onPosterItemClick(v, position, (VideoPoster)o);
                        }
                    }
                }
            });
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder holder1 = (HeaderViewHolder) holder;
            String content = ((CurateListFragment.Header) mDataList.get(position)).getContent();
            // Empty content collapses the description view; reused holders are switched back to
            // visible when content exists.
            if (content == null || "".equals(content)) {
                holder1.content.setVisibility(View.GONE);
            } else {
                holder1.content.setVisibility(View.VISIBLE);
                holder1.content.setText(((CurateListFragment.Header) mDataList.get(position)).getContent());
            }

            String title = ((CurateListFragment.Header) mDataList.get(position)).getTitle();
            // TextUtils.isEmpty covers both null and zero length. The title views are null-checked
            // because findViewById gives null when an id is absent from the inflated layout.
            if(TextUtils.isEmpty(title)){
                if(holder1.titleLayout != null) {
                    holder1.titleLayout.setVisibility(View.GONE);
                }
            }else{
                if(holder1.titleLayout != null) {
                    holder1.titleLayout.setVisibility(View.VISIBLE);
                }
                if(holder1.title != null) {
                    holder1.title.setText(title);
                }
            }
        } else if (holder instanceof FooterViewHolder) {
            // The footer is taken from the list's last element, not from position, so a footer
            // must sit at the end of the list for the cast below to succeed.
            if (mDataList != null && mDataList.size() != 0) {
                Object object = mDataList.get(mDataList.size() - 1);
                ArrayList<WordCloudItem> wordList = ((CurateListFragment.Footer)object).getWordCloudItemList();

                // Without a word list the bind stops here, leaving any tags and title this holder
                // already showed.
                if(wordList == null){
                    return;
                }

                FooterViewHolder footerHolder = (FooterViewHolder) holder;
                // Tags are cleared and rebuilt on every bind, so a changed word list is shown on a
                // holder that is bound again.
                footerHolder.flowTagLayout.removeAllViews();
                if (footerHolder.flowTagLayout.getChildCount() == 0) {
                    for (int i = 0; i < wordList.size(); i++) {
                        RoundCloudTextView textView = new RoundCloudTextView(mContext);
                        textView.init(mContext, 0);
                        textView.setName(wordList.get(i).getName());
                        // Each tag stores its index so the click handler can map it back to a
                        // footer entry: the third tag holds 2 and reports footer.get(2).
                        textView.setTag(i);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(mOnCloudItemClickListener != null) {
                                    if(mDataList == null) return;

                                    // The footer is looked up again at click time from the list's
                                    // last element, so the reported item comes from the current
                                    // footer rather than the list captured during binding.
                                    Object object = mDataList.get(mDataList.size() - 1);
                                    if(object instanceof CurateListFragment.Footer) {
                                        CurateListFragment.Footer footer = (CurateListFragment.Footer)object;
                                        int index = (int)v.getTag();
                                        mOnCloudItemClickListener.onItemClick(footer.get(index));
                                    }
                                }
                            }
                        });
                        // Inserting at index i keeps the tags in the same order as the word list.
                        footerHolder.flowTagLayout.addView(textView, i);
                    }
                }

                TextView titleView = (TextView) footerHolder.plotTitle.findViewById(R.id.titleView);
                // Without a context, a fixed literal stands in for the string resource.
                if(mContext == null) {
                    titleView.setText("其他推薦主題");
                }else {
                    titleView.setText(mContext.getString(R.string.curate_footer_title));
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // The inflater comes from the adapter's stored context, not from the parent view.
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (viewType == ADAPTER_ITEM_TYPE_CONTENT) {
            // Passing the parent with attachToRoot false gives the view the parent's layout params
            // while leaving attachment to RecyclerView.
            View v = mInflater.inflate(R.layout.detail_curate_recycler_adapter, parent, false);
            viewHolder = new DetailCurateRecyclerViewHolder(v);
        } else if (viewType == ADAPTER_ITEM_TYPE_HEADER) {
            View v = mInflater.inflate(R.layout.curate_header_layout, parent, false);
            viewHolder = new HeaderViewHolder(v);
        } else {
            View v = mInflater.inflate(R.layout.curate_footer_layout, parent, false);
            viewHolder = new FooterViewHolder(v);
        }

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Both listeners are optional; clicks arriving while one is null are ignored.
     */
    public void setOnCloudItemClickListener(CloudTextLayout.OnWordCloudItemClickListener onItemClickListener) {
        mOnCloudItemClickListener = onItemClickListener;
    }

    public void setOnPosterItemClickListener(OnPosterItemClickListener onItemClickListener) {
        mOnPosterItemClickListener = onItemClickListener;
    }
}
