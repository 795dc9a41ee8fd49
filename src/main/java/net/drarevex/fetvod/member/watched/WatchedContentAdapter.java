/*
 * Binds the member's watched-history entries (History objects) into grid rows with a poster, name,
 * episode and stop time, a playback progress bar and a selection checkbox. Selection state is kept
 * on each History item, so it survives recycling and is read back when the row is bound again.
 * When getModeType() returns 15 the checkboxes are shown, and taps on the text area and the
 * progress bar do nothing. Otherwise the text area opens the detail screen and the progress bar
 * reports its position through OnItemEventListener. Binding the last row while getHasData() is
 * true calls appendData, which lets the list load page after page.
 */
package net.drarevex.fetvod.member.watched;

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
import net.drarevex.fetvod.object.oldObject.History;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.intent.DetailActivityIntent;
import net.drarevex.fetvod.ui.GradientProgressbar;
import net.drarevex.fetvod.ui.PosterImageView;
import net.drarevex.fetvod.ui.PropertyTag;

public abstract class WatchedContentAdapter extends MemberRecordRecyclerAdapter<WatchedContentAdapter.ViewHolder> {

    private Fragment mFragment;
    private Context mContext;
    /**
     * Holds the type passed to the constructor; the bind logic below reads each item's own
     * contentType instead.
     */
    private int mContentType = -1;
    private ArrayList<History> mDataList;

    private OnItemEventListener itemEventListener;

    /**
     * The raw list is stored as a History list, so every element must be a History or binding it
     * throws ClassCastException. The list is held by reference, and changes the caller makes show
     * up in the next bind.
     */
    public WatchedContentAdapter(Fragment fragment, int contentType, ArrayList dataList) {
        super();
        mFragment = fragment;
        // The context is captured once, at construction, and later binds use this stored value.
        mContext = mFragment.getContext();
        mContentType = contentType;
        mDataList = dataList;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final History item = mDataList.get(position);
        final ViewHolder viewHolder = (ViewHolder) holder;
        final RelativeLayout mainLayout = viewHolder.itemMainLayout;
        String descText = "";

        viewHolder.nameText.setText(item.chineseName);
        // The episode prefix is skipped when the episode is empty or the item's contentType is 1.
        if (!TextUtils.isEmpty(item.episode) && item.contentType != 1) {
            descText += mContext.getString(R.string.member_watched_episode_input, item.episode) + "/";
        }
        // Integer division drops the remainder: a stopTime of 125 shows as "2分鐘", and 59 shows as
        // "0分鐘".
        descText += item.stopTime/60 + "分鐘";
        viewHolder.descText.setText(descText);
        mainLayout.setBackgroundColor(mContext.getResources().getColor(item.getIsSelect() ? R.color.member_grid_item_selected_background : android.R.color.transparent));
        viewHolder.selectCheckBox.setVisibility(getModeType() == 15 ? View.VISIBLE : View.GONE);

        // Each accessibility description embeds the bind-time position, so row 3 gets the
        // resource's text formatted with 3.
        final boolean isCheckBoxChecked = item.getIsSelect();
        if(mContext != null) {
            if (isCheckBoxChecked) {
                viewHolder.selectCheckBox.setContentDescription(String.format(mContext.getString(R.string.checkbox_on_x), position));
            } else {
                viewHolder.selectCheckBox.setContentDescription(String.format(mContext.getString(R.string.checkbox_off_x), position));
            }
        }


        viewHolder.selectCheckBox.setChecked(isCheckBoxChecked);
        // A CheckBox toggles its own checked state before onClick runs. Reading isChecked here
        // therefore gives the new state, which is copied into the item so the selection survives
        // recycling.
        viewHolder.selectCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                item.setIsSelect(checkBox.isChecked());

                final boolean isChecked = item.getIsSelect();
                if(getContext() != null) {
                    if (isChecked) {
                        viewHolder.selectCheckBox.setContentDescription(String.format(getContext().getString(R.string.checkbox_on_x), position));
                    } else {
                        viewHolder.selectCheckBox.setContentDescription(String.format(getContext().getString(R.string.checkbox_off_x), position));
                    }
                }
                // Repaints the background right away, so the row does not have to wait for a
                // rebind.
                mainLayout.setBackgroundColor((getContext().getResources().getColor(item.getIsSelect() ? R.color.member_grid_item_selected_background : android.R.color.transparent)));
            }
        });
        ImageLoader.load(mContext, 1, viewHolder.posterImageView, item.imageUrl);
        viewHolder.timerText.setText(mContext.getString(R.string.member_watched_time) + "\n" + item.playDateTime);
        holder.progressBar.setNotAnimationProgress(item.percent); //進入畫面時，先直接載入進度
        holder.progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time. Clicks are ignored when no
                // listener is set or while mode 15 is active.
                if(getItemEventListener() != null && getModeType() != 15) {
                    getItemEventListener().onPlayBarClick(position);
                }
            }
        });

        //processMaskLayout
        if(item.statusTag != 4){
            // When statusTag is anything but 4, the mask is hidden, the progress bar is shown and
            // the text area becomes clickable.
            holder.maskLayout.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);

            holder.itemTextLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getModeType() != 15) {
                        // Opens the detail screen for this item's content id and type, started
                        // from the owning fragment with request code 0.
                        DetailActivityIntent intent = new DetailActivityIntent("", item.contentId, item.contentType);
                        intent.go(getFragment(), 0);
                    }
                }
            });
        }else{
            holder.maskLayout.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);

            // Holders are recycled, so the listener must be cleared here. Otherwise a row with
            // statusTag 4 would keep the detail-opening click from whichever item used this holder
            // before.
            holder.itemTextLayout.setOnClickListener(null);
        }

        if(mContext != null) {
            holder.itemTextLayout.setContentDescription(String.format(mContext.getString(R.string.playListCell_x),
                    position));
        }

        // Only the last row can trigger loading; with ten items, binding position 9 calls
        // appendData once getHasData() reports more data.
        if(position == mDataList.size() - 1 && getHasData()) {
            appendData();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated against the parent for its layout params but left unattached,
        // because RecyclerView adds it to the list itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.member_gridview_watched_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list instead of throwing.
        return mDataList != null ? mDataList.size() : 0;
    }

    protected Context getContext(){
        return mContext;
    }

    protected Fragment getFragment(){
        return mFragment;
    }

    protected OnItemEventListener getItemEventListener(){
        return itemEventListener;
    }

    public void setOnItemEventListener(OnItemEventListener listener){
        itemEventListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemMainLayout;
        public LinearLayout itemTextLayout;
        public PosterImageView posterImageView;
        public PropertyTag propertyTagView;
        public TextView nameText, descText, timerText;
        public CheckBox selectCheckBox;
        public GradientProgressbar progressBar;
        public RelativeLayout maskLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            itemMainLayout = itemView.findViewById(R.id.itemMainLayout);
            itemTextLayout = itemView.findViewById(R.id.itemTextLayout);
            posterImageView = itemView.findViewById(R.id.imageView);
            posterImageView.setImageRatio(1);
            propertyTagView = itemView.findViewById(R.id.propertyTagView);
            nameText = itemView.findViewById(R.id.textName);
            descText = itemView.findViewById(R.id.textDesc);
            timerText = itemView.findViewById(R.id.textTimer);
            selectCheckBox = itemView.findViewById(R.id.btnSelect);
            progressBar = itemView.findViewById(R.id.progressbarView);
            maskLayout = itemView.findViewById(R.id.maskLayout);
        }
    }

    /**
     * Receives taps on a row's progress bar outside mode 15, passing the row's bind-time position.
     */
    public interface OnItemEventListener{
        void onPlayBarClick(int position);
    }
}
