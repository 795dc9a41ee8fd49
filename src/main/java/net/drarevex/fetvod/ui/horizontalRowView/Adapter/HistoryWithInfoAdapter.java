/*
 * Binds a horizontal row of watch-history cards that show, besides the poster and progress, an
 * episode-and-minutes line and the play date. While the History list is null, it reports five
 * unfilled placeholder cards. Tapping the title or episode line opens the detail screen for the
 * item's content id and type through DetailActivityIntent. The progress bar instead reports its
 * index to the listener from setOnItemClickListener. Items with status tag 4 show a mask and lose
 * the detail-screen links, but keep the progress-bar callback.
 */
package net.drarevex.fetvod.ui.horizontalRowView.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.oldObject.History;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.intent.DetailActivityIntent;
import net.drarevex.fetvod.ui.GradientProgressbar;
import net.drarevex.fetvod.ui.horizontalRowView.Listener.AdapterOnItemClickListener;

public class HistoryWithInfoAdapter extends RecyclerView.Adapter<HistoryWithInfoAdapter.ViewHolder> {
    /**
     * Number of placeholder cards that getItemCount reports while histories is null.
     */
    private static final int DEFAULT_ITEM_COUNT = 5;

    public int firstItemMargin;
    public Context context;
    public ArrayList<History> histories;
    /**
     * Receives progress-bar taps, and a null value makes those taps do nothing.
     */
    private AdapterOnItemClickListener clickListener;

    /**
     * The raw list is stored as given, and its elements are read as History when bound.
     */
    public HistoryWithInfoAdapter(Context context, ArrayList histories, int firstItemMargin) {
        this.context = context;
        this.histories = histories;
        this.firstItemMargin = firstItemMargin;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_history_info_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Margins are applied before the null check so that placeholder cards are spaced like
        // filled ones.
        viewHolder.setMargin(i);

        if(histories == null){
            return;
        }

        final History history = histories.get(i);

        viewHolder.nameView.setText(history.chineseName);

        String episodeStr = "";

        // The episode prefix, ending with a slash, is added only for non-movie content with a
        // non-empty episode. The stopTime value divided by 60 plus the 分鐘 label is appended for
        // every item. A movie therefore shows only the minutes part, and a drama shows the
        // formatted episode text, a slash, and then the minutes.
        if(TextUtils.isEmpty(history.episode) == false && history.contentType != AppConstant.CONTENT_TYPE_MOVIE){
            episodeStr = context.getString(R.string.member_watched_episode_input,history.episode);
            episodeStr = episodeStr + "/";
        }
        episodeStr = episodeStr + String.valueOf((history.stopTime / 60)) + "分鐘";
        viewHolder.episodeView.setText(episodeStr);

        viewHolder.playedTimeView.setText(history.playDateTime);
        viewHolder.progressBar.setNotAnimationProgress(history.percent);

        ImageLoader.load(context, ImageLoader.HORIZONTAL_POSTER, viewHolder.imageView, histories.get(i).imageUrl);

        String descString = String.format(context.getString(R.string.recentlyWatchedCell_1_x),i);
        if(!TextUtils.isEmpty(descString)){
            viewHolder.itemView.setContentDescription(descString);
        }

        // One listener is shared by the title and episode views. It captures this bind's History,
        // so a tap opens the item last bound to this holder, with an empty string as the first
        // intent argument.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailActivityIntent detailActivityIntent = new DetailActivityIntent("",history.contentId,history.contentType);
                detailActivityIntent.go(context);
            }
        };
        viewHolder.episodeView.setOnClickListener(onClickListener);
        viewHolder.nameView.setOnClickListener(onClickListener);
        // The mask is hidden on every bind and shown again below only for status tag 4, because a
        // recycled holder may still show the mask of an earlier removed item.
        viewHolder.maskLayout.setVisibility(View.GONE);
        viewHolder.progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    // Passes 0 and the bind index i captured when this listener was created.
                    clickListener.onItemClick(0,i);
                }
            }
        });

        // Status tag 4 shows the mask and removes both detail-screen listeners, while the
        // progress-bar listener set above stays attached.
        if(history.statusTag == 4){
            viewHolder.maskLayout.setVisibility(View.VISIBLE);
            viewHolder.episodeView.setOnClickListener(null);
            viewHolder.nameView.setOnClickListener(null);
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives the placeholder count, while an empty list gives zero cards.
        if (histories == null) {
            return DEFAULT_ITEM_COUNT;
        } else {
            return histories.size();
        }
    }


    /**
     * Only the list reference is replaced, and no notify call is made here.
     */
    public void setDataList(ArrayList liveRooms) {
        this.histories = liveRooms;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView nameView;
        public TextView episodeView;
        public TextView playedTimeView;
        public GradientProgressbar progressBar;
        public RelativeLayout maskLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            nameView = itemView.findViewById(R.id.nameView);
            episodeView = itemView.findViewById(R.id.historyEpisodeView);
            playedTimeView = itemView.findViewById(R.id.historyPlayedTimeView);
            progressBar = itemView.findViewById(R.id.progressbarView);
            maskLayout = itemView.findViewById(R.id.maskLayout);
        }

        /**
         * Every card gets horizontal_row_item_gap as its end margin. The start margin is
         * firstItemMargin only at index 0 and is reset to 0 for the rest, so recycled holders lose
         * the leading offset.
         */
        public void setMargin(int index){
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)itemView.getLayoutParams();
            params.setMarginEnd(context.getResources().getDimensionPixelSize(R.dimen.horizontal_row_item_gap));

            if(index == 0){
                params.setMarginStart(firstItemMargin);
            }else{
                params.setMarginStart(0);
            }

            itemView.setLayoutParams(params);
        }
    }

    /**
     * The progress-bar listener reads this field at tap time, so it can be set before or after
     * cards are bound.
     */
    public void setOnItemClickListener(AdapterOnItemClickListener clickListener){
        this.clickListener = clickListener;
    }
}
