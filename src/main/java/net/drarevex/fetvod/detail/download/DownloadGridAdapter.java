/*
 * Binds a list of episodes to grid cells that show the episode name, a download icon and a
 * free-episode tag. The caller supplies the list and the number of items per row. That count
 * decides which cells get the larger top margin and when more data is requested. Taps and
 * load-more requests go to an optional EventListener set after construction; until one is set,
 * both do nothing.
 */
package net.drarevex.fetvod.detail.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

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
    /**
     * Used as the number of cells per row, both for the first-row margin and for the preload
     * threshold.
     */
    private int spanCount;

    public DownloadGridAdapter(Context context, ArrayList<Episode> dataList, int spanCount) {
        this.context = context;
        this.dataList = dataList;
        this.spanCount = spanCount;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // 建立 view
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.detail_grid_layout_adapter, viewGroup, false);
        // init ViewHolder
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        // An empty or null list binds nothing; getItemCount already reports zero for null.
        if ((dataList == null) || (dataList.size() == 0)) {
            return;
        }

        final Episode episode = dataList.get(position);

        // 設定集數
        viewHolder.episodeNameView.setText(episode.getEpisodeName());
        // The icon starts from the episode's stored download state.
        viewHolder.downloadIcon.init(2, episode.getDownloadState());

        // 設定 item 之間的 margin (top, left, right, bottom)
        if (position < spanCount) {
            // Only positions below spanCount form the first row: with spanCount 3, positions 0 to
            // 2 get the 24dp top margin and all later cells get 3dp.
            viewHolder.applyItemMargins(true);
        } else {
            viewHolder.applyItemMargins(false);
        }

        // 設定背景.
        // 如果是免費集數, 就換成免費集數的背景並打開 Free_episode_tag, 否則就換成 background_1e1e1e 並把 Free_episode_tag 關閉.
        if (TagFactory.isFreeContent(episode.getPaymentTagList())) {
            // Both branches set the background and the tag visibility, so a recycled holder never
            // keeps the previous episode's free styling.
            viewHolder.mainLayout.setBackgroundResource(R.drawable.drama_free_episode_background_layout);
            viewHolder.paymentTag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mainLayout.setBackgroundResource(R.color.background_1e1e1e);
            viewHolder.paymentTag.setVisibility(View.GONE);
        }

        if (context != null) {
            // The position inserted here is zero-based.
            viewHolder.itemView.setContentDescription(String.format(context.getString(R.string.downloadCell_x), position));
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reports the position captured when this holder was bound, and the
                // icon's current state rather than the episode's stored one.
                if (eventListener != null) {
                    // pos 為 list 中的第幾個
                    eventListener.onItemClicked(position, episode, viewHolder.downloadIcon.getIconDownloadState());
                }
            }
        });

        // 接近底部時 (倒數第二排), 提早載入更多資料.
        if (position == dataList.size() - (spanCount * 2)) {
            // With 30 items and spanCount 3, this fires only when position 24, the first cell of
            // the second-to-last row, is bound. If the list has fewer than spanCount * 2 items the
            // target is negative and it never fires. Binding that cell again calls appendData
            // again.
            if (eventListener != null) {
                eventListener.appendData();
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return (dataList == null) ? 0 : dataList.size();
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public interface EventListener {
        // 點擊到時的動作
        void onItemClicked(int pos, Episode episode, DownloadState downloadState);
        // 滑動到最下方時的動作
        void appendData();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout mainLayout;
        public TextView episodeNameView;
        public DownloadIcon downloadIcon;
        public PaymentTag paymentTag;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // init View
            mainLayout = itemView.findViewById(R.id.mainLayout);
            episodeNameView = itemView.findViewById(R.id.episodeNameView);
            downloadIcon = itemView.findViewById(R.id.downloadIcon);
            // The icon is forced visible whatever the layout's default is.
            downloadIcon.setVisibility(View.VISIBLE);
            paymentTag = itemView.findViewById(R.id.paymentTag);
        }

        /* 設定 item (main constraint layout) 之間的 margin (top, left, right, bottom). */
        public void applyItemMargins(boolean enableItemMarginTop) {
            // The current params are copied so width and height stay and only the margins are
            // replaced.
            ViewGroup.MarginLayoutParams itemMargins = new RecyclerView.LayoutParams(mainLayout.getLayoutParams());
            // The sides and bottom always get 3dp; only the top changes between rows.
            int margin = Utils.dpToPx(context, 3);

            if (enableItemMarginTop) {
                itemMargins.setMargins(margin, Utils.dpToPx(context, 24), margin, margin);
            } else {
                itemMargins.setMargins(margin, Utils.dpToPx(context, 3), margin, margin);
            }

            mainLayout.setLayoutParams(itemMargins);
        }
    }
}
