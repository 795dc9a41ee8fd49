/*
 * Binds episodes to grid cells showing the episode name, a download icon and, for free content, a
 * highlighted background with a payment tag. Taps and the approach to the end of the list are
 * passed to the activity through EventListener. The list it holds is the activity's own
 * episodeList; the adapter never adds or removes entries, and the activity appends pages to it and
 * then notifies. spanCount is used only to give the first row a larger top margin and to pick
 * which bound position asks for more data.
 */
package net.drarevex.fetvod.detail.info.download;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.Episode;
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.DownloadIcon;
import net.drarevex.fetvod.ui.PaymentTag;
import net.drarevex.fetvod.voplayer.object.DownloadState;

public class DownloadGridAdapter extends RecyclerView.Adapter<DownloadGridAdapter.ViewHolder> {

    private Context context;
    private ArrayList<Episode> dataList;
    private EventListener eventListener;
    private int spanCount;

    public void setEventListener(EventListener EventListener) {
        this.eventListener = EventListener;
    }

    interface EventListener {
        void onItemClicked(int position, Episode episodes, DownloadState downloadState);

        void appendData();
    }

    DownloadGridAdapter(Context context, ArrayList<Episode> dataList, int span) {
        this.context = context;
        this.dataList = dataList;
        this.spanCount = span;
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout mainLayout;
        TextView episodeNameView;
        DownloadIcon downloadIcon;
        PaymentTag paymentTag;

        public ViewHolder(View view) {
            super(view);

            mainLayout = (ConstraintLayout) view.findViewById(R.id.mainLayout);
            episodeNameView = (TextView) view.findViewById(R.id.episodeNameView);

            downloadIcon = (DownloadIcon) view.findViewById(R.id.downloadIcon);
            // Made visible on every holder, whatever the layout's default.
            downloadIcon.setVisibility(View.VISIBLE);
            paymentTag = (PaymentTag) view.findViewById(R.id.paymentTag);
        }


        void setItemMargins(final boolean isFirstRow) {

            // Built from the current params so width and height carry over, and set again on every
            // bind because recycled holders move between rows.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(mainLayout.getLayoutParams());

            // For example, a first-row cell gets 3dp sides and bottom with a 24dp top; every other
            // cell gets 3dp on all sides.
            int outermargin = Utils.dpToPx(context, 3);
            if (isFirstRow) {
                layoutParams.setMargins(outermargin, Utils.dpToPx(context, 24), outermargin, outermargin); // 第一橫列上方加大間距
            } else {
                layoutParams.setMargins(outermargin, Utils.dpToPx(context, 3), outermargin, outermargin);
            }
            mainLayout.setLayoutParams(layoutParams);
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.detail_grid_layout_adapter, viewGroup, false);
        return new ViewHolder(view);

    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        if (dataList == null || dataList.size() == 0) {
            return;
        }

        final Episode dataItem = dataList.get(position);
        holder.episodeNameView.setText(dataItem.getEpisodeName());

        // init download icon
        holder.downloadIcon.init(2, dataItem.getDownloadState());

        // set margins
        holder.setItemMargins(position < spanCount);

        // set payment tag
        if (TagFactory.isFreeContent(dataItem.getPaymentTagList())) {
            holder.mainLayout.setBackgroundResource(R.drawable.drama_free_episode_background_layout);
            holder.paymentTag.setVisibility(View.VISIBLE);
        } else {
            holder.mainLayout.setBackgroundResource(R.color.background_1e1e1e);
            holder.paymentTag.setVisibility(View.GONE);
        }

        // item click listener
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (eventListener != null) {
                    // The state handed to the activity is read from the icon when the tap happens,
                    // not taken from dataItem.
                    eventListener.onItemClicked(position, dataItem, holder.downloadIcon.getIconDownloadState());
                }
            }
        });

        // 滑動到倒數第二橫排時append
        if (position == (dataList.size() - (spanCount * 2))) {
            if (eventListener != null) {
                eventListener.appendData();
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

}
