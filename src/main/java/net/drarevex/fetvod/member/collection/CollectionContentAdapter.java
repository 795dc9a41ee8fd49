/*
 * Abstract RecyclerView adapter that binds MemberVideoContent items into grid cells for the member
 * collection list. Subclasses supply appendData, which loads the next page. getModeType and
 * getHasData come from the base class. The content type chosen at construction picks the cell
 * layout (a movie layout for 1, a drama layout for 2 to 4) and the poster image ratio. Each item
 * stores its own selection flag, so checkbox state and background colour come back correctly when
 * views are recycled. Binding the last row requests more data whenever the base class reports that
 * more exists.
 */
package net.drarevex.fetvod.member.collection;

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

public abstract class CollectionContentAdapter extends MemberRecordRecyclerAdapter<CollectionContentAdapter.ViewHolder> {

    private Context mContext;
    private Fragment mFragment;

    //傳進來的參數
    private ArrayList<MemberVideoContent> mDataList;
    /**
     * Stays -1 only until the constructor assigns the real type.
     */
    private int mContentType = -1;

    /** [建構子,取得需要的資料參數] */
    public CollectionContentAdapter(Fragment _f, int _contentType, ArrayList _dataList) {
        this.mFragment = _f;
        // The context is taken from the fragment at construction and is null if that fragment is
        // not attached, hence the null checks further down.
        this.mContext = _f.getContext();

        this.mContentType = _contentType;
        this.mDataList = _dataList;
    }
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final MemberVideoContent content = mDataList.get(position);
        final RelativeLayout mainLayout = holder.mainLayout;

        // 名稱
        holder.nameText.setText(content.getChineseName());

        // 設定選取與不選取以及點及後切換背景顏色
        if (content.getIsSelect()) {
            mainLayout.setBackgroundColor(mContext.getResources().getColor(R.color.member_grid_item_selected_background));
        } else {
            mainLayout.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
        }
        //點選進入詳情
        if (content.getStatusTag() != 4) {
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //非編輯狀況下，點選進入詳情頁，編輯狀況點選則直接切換行為
                    if (getModeType() != 15) {
                        // Starts the detail page from mFragment with request code 0 and an empty
                        // name.
                        new DetailActivityIntent("", content.getContentId(), content.getContentType()).go(mFragment, 0);
                    }
                }
            });
        } else {
            //下片的情況下不允許點選
            holder.mainLayout.setOnClickListener(null);
        }
        //設定 A11y
        if (mContext != null) {
            // The zero-based adapter position is formatted into the accessibility label.
            mainLayout.setContentDescription(String.format(mContext.getString(R.string.wantListCell_x), position));
        }

        //編輯狀況下才會出現的選取鈕
        holder.selectCheckBox.setVisibility(getModeType() == 15 ? View.VISIBLE : View.GONE);
        final boolean isSelect = content.getIsSelect();
        if (mContext != null) {
            if (isSelect) {
                holder.selectCheckBox.setContentDescription(String.format(mContext.getString(R.string.checkbox_on_x), position));
            } else {
                holder.selectCheckBox.setContentDescription(String.format(mContext.getString(R.string.checkbox_off_x), position));
            }
        }
        holder.selectCheckBox.setChecked(content.getIsSelect());
        holder.selectCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox mBox = (CheckBox) view;
                // The checkbox state is written back into the item, so it survives rebinding; the
                // label and background are then updated in place without notifying the adapter.
                content.setIsSelect(mBox.isChecked());
                final boolean isSelect = content.getIsSelect();
                if (mContext != null) {
                    if (isSelect) {
                        // Uses the position captured when this row was bound, not a position
                        // looked up at the time of the tap.
                        holder.selectCheckBox.setContentDescription(String.format(mContext.getString(R.string.checkbox_on_x), position));
                    } else {
                        holder.selectCheckBox.setContentDescription(String.format(mContext.getString(R.string.checkbox_off_x), position));
                    }
                }
                if (content.getIsSelect()) {
                    mainLayout.setBackgroundColor(mContext.getResources().getColor(R.color.member_grid_item_selected_background));
                } else {
                    mainLayout.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
                }
            }
        });

        //如果下架就顯示遮罩
        holder.maskLayout.setVisibility(content.getStatusTag() == 4 ? View.VISIBLE : View.GONE);

        //加載圖片
        ImageLoader.load(mContext, mContentType == 1 ? 0 : 1,
                holder.posterImage, content.getImageUrl());

        //取得影片生效日期，只取前10個字元
        String expireDate = content.getEffectiveDate();
        // The variable holds the effective date; a value longer than 10 characters is cut to its
        // first 10, for example a 16-character value keeps characters 0 to 9, while empty or
        // shorter values pass through unchanged.
        if (!TextUtils.isEmpty(expireDate) && expireDate.length() > 10) {
            expireDate = expireDate.substring(0, 10);
        }
        //取得影片過期時間
        String outOfDate = content.getExpireDate();

        //設定付費標籤；"新上架","即將下架","到期日"
        TagFactory.setPaymentTextView(holder.paymentTag, holder.paymentTagSecond, content.getPaymentTagList());
        TagFactory.setPropertyTextView(holder.propertyTag, content.getPropertyTagList(), content.isEmpty(), content.getNewestEpisode(), expireDate, outOfDate);

        //到最後一筆且還有資料時繼續append
        if (position == mDataList.size() - 1 && getHasData()) {
            appendData();
        }
    }

    /**
     * [支援listRecyclerView Item雙layout，回傳instance，此就會進到ViewHolder]
     */
    @NonNull
    @Override
    public CollectionContentAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = null;
        // Only content types 1 to 4 get a layout; the ViewHolder constructor then needs a non-null
        // itemView.
        switch (mContentType) {
            case 1:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.member_girdview_movie_adapter, parent, false);
                break;
            case 2:
            case 3:
            case 4:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.member_gridview_drama_adapter, parent, false);
                break;
        }
        return new ViewHolder(itemView);
    }


    /**
     * 資料數量
     */
    @Override
    public int getItemCount() {
        // A null data list counts as zero items.
        if (mDataList != null) {
            return mDataList.size();
        } else {
            return 0;
        }
    }

    /**
     * 使用時會call，進入到此部分会進行各ID的對應
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView titleView;
        public RelativeLayout mainLayout;
        public LinearLayout textLayout;
        public PosterImageView posterImage;
        public PropertyTag propertyTag;
        public PaymentTag paymentTagSecond, paymentTag;
        public TextView nameText, descText;
        public CheckBox selectCheckBox;
        public RelativeLayout maskLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            mainLayout = (RelativeLayout) itemView.findViewById(R.id.itemMainLayout);
            textLayout = (LinearLayout) itemView.findViewById(R.id.itemTextLayout);
            posterImage = (PosterImageView) itemView.findViewById(R.id.imageView);
            // The ratio is set once per holder, when it is created, and not on each bind.
            posterImage.setImageRatio(mContentType == 1 ? 0 : 1);
            propertyTag = (PropertyTag) itemView.findViewById(R.id.propertyTagView);
            paymentTagSecond = (PaymentTag) itemView.findViewById(R.id.paymentTagView2);
            paymentTag = (PaymentTag) itemView.findViewById(R.id.paymentTagView);
            nameText = (TextView) itemView.findViewById(R.id.textName);
            descText = (TextView) itemView.findViewById(R.id.textDesc);
            selectCheckBox = (CheckBox) itemView.findViewById(R.id.btnSelect);
            maskLayout = (RelativeLayout) itemView.findViewById(R.id.maskLayout);
        }
    }

}
