/*
 * Binds a member's booked videos into a RecyclerView grid, with an optional selection mode
 * reported by getModeType as 15. The content type passed at construction selects the item layout
 * and the poster ratio. Selection state lives on each MemberVideoContent item rather than in the
 * view, so recycled holders are restored from the data on every bind. Binding the last position
 * while getHasData is true calls appendData, which lets subclasses page in more items.
 */
package net.drarevex.fetvod.member.booking;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.MemberRecordRecyclerAdapter;
import net.drarevex.fetvod.object.MemberVideoContent;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.tool.intent.DetailActivityIntent;
import net.drarevex.fetvod.ui.PaymentTag;
import net.drarevex.fetvod.ui.PosterImageView;
import net.drarevex.fetvod.ui.PropertyTag;

public abstract class BookingContentAdapter extends MemberRecordRecyclerAdapter<BookingContentAdapter.ViewHolder> {
    private Fragment mFragment;
    private Context mContext;
    /**
     * Type 1 uses the movie layout and poster ratio 0; types 2, 3 and 4 share the drama layout and
     * ratio 1.
     */
    private int mContentType = -1;
    private ArrayList<MemberVideoContent> mDataList;

    /**
     * The list is kept by reference, not copied, and context comes from the fragment, which can be
     * null if it is not attached; later calls guard some uses with mContext != null.
     */
    public BookingContentAdapter(Fragment fragment, int contentType, ArrayList list) {
        this.mFragment = fragment;
        mContext = fragment.getContext();
        mContentType = contentType;
        mDataList = list;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        final MemberVideoContent content = mDataList.get(position);
        final RelativeLayout mainLayout = viewHolder.mainLayout;
        viewHolder.nameText.setText(content.getChineseName());
        // The background is set on every bind, so a recycled holder never keeps the previous
        // item's highlight.
        if(content.getIsSelect() == true){
            mainLayout.setBackgroundColor(mContext.getResources().getColor(R.color.member_grid_item_selected_background));
        }else{
            mainLayout.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
        }

        // Items with status tag 4 are masked and not clickable. The listener is cleared explicitly
        // in the else branch because the holder may carry one from an earlier item.
        if (content.getStatusTag() != 4) {
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mode 15 is the selection mode, where tapping an item does not open its detail page
                    if(getModeType() != 15) {
                        DetailActivityIntent intent = new DetailActivityIntent("", content.getContentId(), content.getContentType());
                        intent.go(mFragment, 0);
                    }
                }
            });
        } else {
            viewHolder.mainLayout.setOnClickListener(null);
        }

        // The adapter position fills the placeholder, giving each cell a distinct accessibility
        // label.
        if(mContext != null)
            mainLayout.setContentDescription(String.format(mContext.getString(R.string.bookingCell_x), position));

        viewHolder.selectCheckBox.setVisibility(getModeType() == 15 ? View.VISIBLE : View.GONE);
        boolean isChecked = content.getIsSelect();

        if (mContext != null){
            if (isChecked) {
                viewHolder.selectCheckBox.setContentDescription(String.format(mContext.getString(R.string.checkbox_on_x), position));
            }  else {
                viewHolder.selectCheckBox.setContentDescription(String.format(mContext.getString(R.string.checkbox_off_x), position));
            }
        }

        // setChecked does not fire the OnClickListener, so restoring the state here cannot change
        // the item. The listener is attached afterwards and only reacts to user taps.
        viewHolder.selectCheckBox.setChecked(content.getIsSelect());
        viewHolder.selectCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs, the CheckBox has already toggled, so isChecked is the
                // new state. It is written back to the item so later binds show it. The
                // description and background are then refreshed to match without rebinding.
                content.setIsSelect(((CheckBox)v).isChecked());
                boolean isChecked = content.getIsSelect();
                if(mContext != null) {
                    if (isChecked) {
                        viewHolder.selectCheckBox.setContentDescription(String.format(mContext.getString(R.string.checkbox_on_x), position));
                    } else {
                        viewHolder.selectCheckBox.setContentDescription(String.format(mContext.getString(R.string.checkbox_off_x), position));
                    }
                }

                if(content.getIsSelect() == true){
                    mainLayout.setBackgroundColor(mContext.getResources().getColor(R.color.member_grid_item_selected_background));
                }else{
                    mainLayout.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
                }
            }
        });

        // The mask covers exactly the items whose click listener was removed above.
        viewHolder.maskLayout.setVisibility(content.getStatusTag() == 4 ? View.VISIBLE : View.GONE);

        // Same ratio rule as in ViewHolder, passed to the loader for this poster.
        int imageRatio = (mContentType == 1) ? 0 : 1;
        ImageLoader.load(mContext, imageRatio, viewHolder.posterImageView, content.getImageUrl());
        String firstDateTime = content.getStartDateTime();
        String lastDateTime = content.getExpireDate();
        // Only the start value is trimmed: a value longer than 10 characters keeps its first 10,
        // and shorter or empty values pass unchanged. The expire date is passed as is.
        if (!TextUtils.isEmpty(firstDateTime) && firstDateTime.length() > 10) {
            firstDateTime = firstDateTime.substring(0, 10);
        }

        TagFactory.setPaymentTextView(viewHolder.paymentTag, viewHolder.paymentTag2, content.getPaymentTagList());
        // For type 1 the third argument is always true; other types pass the item's own isEmpty
        // result.
        if(mContentType == 1) {
            TagFactory.setPropertyTextView(viewHolder.propertyTag, content.getPropertyTagList(), true, content.getNewestEpisode(), firstDateTime, lastDateTime);
        }else{
            TagFactory.setPropertyTextView(viewHolder.propertyTag, content.getPropertyTagList(), content.isEmpty(), content.getNewestEpisode(), firstDateTime, lastDateTime);
        }

        // Load the next page when the last item is bound
        if(position == mDataList.size()-1 && getHasData() == true) {
            appendData();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = null;
        switch (mContentType){
            case 1:{
                convertView = LayoutInflater.from(mContext).inflate(R.layout.member_girdview_movie_adapter, parent, false);
            }break;
            case 2:{
                convertView = LayoutInflater.from(mContext).inflate(R.layout.member_gridview_drama_adapter, parent, false);
            }break;
            case 3:{
                convertView = LayoutInflater.from(mContext).inflate(R.layout.member_gridview_drama_adapter, parent, false);
            }break;
            case 4:{
                convertView = LayoutInflater.from(mContext).inflate(R.layout.member_gridview_drama_adapter, parent, false);
            }break;
        }
        ViewHolder viewHolder = new ViewHolder(convertView);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero items rather than failing.
        return mDataList != null ? mDataList.size() : 0;
    }

    /**
     * Inner rather than static, so the constructor can read mContentType and fix the poster ratio
     * once per created holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public RelativeLayout mainLayout;
        public LinearLayout textLayout;
        public PosterImageView posterImageView;
        public PropertyTag propertyTag;
        public PaymentTag paymentTag2;
        public PaymentTag paymentTag;
        public TextView nameText;
        public TextView descText;
        public CheckBox selectCheckBox;
        public RelativeLayout maskLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            mainLayout = (RelativeLayout)itemView.findViewById(R.id.itemMainLayout);
            textLayout = (LinearLayout)itemView.findViewById(R.id.itemTextLayout);
            posterImageView = (PosterImageView)itemView.findViewById(R.id.imageView);
            posterImageView.setImageRatio(mContentType == 1 ? 0 : 1);
            propertyTag = (PropertyTag)itemView.findViewById(R.id.propertyTagView);
            paymentTag2 = (PaymentTag)itemView.findViewById(R.id.paymentTagView2);
            paymentTag = (PaymentTag)itemView.findViewById(R.id.paymentTagView);
            nameText = (TextView)itemView.findViewById(R.id.textName);
            descText = (TextView)itemView.findViewById(R.id.textDesc);
            selectCheckBox = (CheckBox) itemView.findViewById(R.id.btnSelect);
            maskLayout = (RelativeLayout)itemView.findViewById(R.id.maskLayout);
        }
    }
}
