/*
 * Binds a horizontal row of watch-history cards from a list of PlayListItem objects. Each bind
 * sets margins and then derives a title and a progress value from the item. Movies show their
 * Chinese name, while other content types format the name together with the episode through a
 * string resource, and the percent string is parsed into the progress bar. A tap on a card reports
 * the bind-time position to the listener from setOnItemClickListener. Items with status tag 4
 * instead show the removed-tag layout and get no click listener. A null list yields zero cards.
 */
package net.drarevex.fetvod.ui.horizontalRowView.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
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
import net.drarevex.fetvod.object.PlayListItem;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.ui.GradientProgressbar;
import net.drarevex.fetvod.ui.horizontalRowView.Listener.AdapterOnItemClickListener;

/**
 * 觀看紀錄
 */
public class HistoryItemAdapter extends RecyclerView.Adapter<HistoryItemAdapter.ViewHolder> {
  public static final String TAG = "HistoryItemAdapter";

  public int firstItemMargin;
  public Context context;
  /**
   * Elements are cast to PlayListItem in onBindViewHolder, so a list of any other type fails at
   * bind time.
   */
  public ArrayList items;
  /**
   * May stay null, in which case card taps do nothing.
   */
  public AdapterOnItemClickListener itemClickListener;

  public HistoryItemAdapter(Context context, ArrayList items, int firstItemMargin) {
    this.context = context;
    this.items = items;
    this.firstItemMargin = firstItemMargin;
  }

  @Override
  @NonNull
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    final View view = LayoutInflater.from(context).inflate(R.layout.row_history_item, parent, false);
    ViewHolder viewHolder = new ViewHolder(view);
    Log.e("SAM","progress create view");
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int i) {
    viewHolder.setMargin(i);
    // This is captured at bind time for the click callback, so a tap reports the position the card
    // had when it was last bound.
    final int position = viewHolder.getAdapterPosition();

    if (items == null) {
      Log.e(TAG,"Data list is null");
      return;
    }

    // Guards the get call below against an empty list.
    if (items.size() == 0) {
      Log.e(TAG,"Data list size is zero. ");
      return;
    }

    PlayListItem playListItem = (PlayListItem)items.get(i);

    final int contentType = playListItem.getContentType();
    final String chineseName = playListItem.getChineseName();
    final String imageUrl = playListItem.getImageUrl();
    final int statusTag = playListItem.getStatusTag();

    // These are the fallbacks shown when a value is missing or parsing fails: an empty title and
    // zero progress.
    String nameString = "";
    int progressInt = 0;

    if(contentType == AppConstant.CONTENT_TYPE_MOVIE){
      nameString = TextUtils.isEmpty(chineseName) ? "" : chineseName;

      // A percent that is null or not an integer string, for example "45.5", makes
      // Integer.parseInt throw, which leaves progress at 0.
      try {
        progressInt = Integer.parseInt(playListItem.getPercent());
      } catch (Exception e) {
        Log.e(TAG, "History adapter parser error.(movie)");
      }

    }else{
      // Name formatting and percent parsing share one try block, so a failure while formatting
      // skips the parse and progress stays 0. An empty chineseName leaves the title empty even
      // when an episode exists.
      try {
        String tmpEpisode = playListItem.getEpisode();
        if(!TextUtils.isEmpty(chineseName)){
          nameString = String.format(context.getString(R.string.play_list_drama_item_name),chineseName,tmpEpisode);
        }

        progressInt = Integer.parseInt(playListItem.getPercent());

      } catch (Exception e) {
        Log.e(TAG, "History adapter parser error.(Drama)");
      }
    }

    viewHolder.nameView.setText(nameString);
    viewHolder.progressBar.setNotAnimationProgress(progressInt);

    ImageLoader.load(context, ImageLoader.HORIZONTAL_POSTER, viewHolder.imageView, imageUrl);

    // The accessibility description is formatted with the zero-based bind index, so the first card
    // gets 0.
    String descString = String.format(context.getString(R.string.recentlyWatchedCell_1_x),i);
    if(!TextUtils.isEmpty(descString)){
      viewHolder.setItemViewContentDesc(descString);
    }

    // The listener is set on every bind, before the status check, because the removed branch
    // clears it. A recycled holder that last showed a removed item would otherwise stay
    // unclickable.
    viewHolder.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if(itemClickListener != null){
          // Passes 0 as the first argument and the bind-time position as the second.
          itemClickListener.onItemClick(0,position);
        }
      }
    });

    // Status tag 4 shows the removed-tag layout, hides the progress bar and clears the click
    // listener set above. The else branch restores both views, because the holder may have been
    // used for a removed item before.
    if(statusTag == 4){
      viewHolder.removedTagLayout.setVisibility(View.VISIBLE);
      viewHolder.progressBar.setVisibility(View.GONE);
      viewHolder.setOnClickListener(null);
    }else{
      viewHolder.removedTagLayout.setVisibility(View.GONE);
      viewHolder.progressBar.setVisibility(View.VISIBLE);
    }

  }

  @Override
  public int getItemCount() {
    // A null list shows no cards, unlike the placeholder behaviour of the other history adapters.
    if (items == null) return 0;
    return items.size();
  }

  public void setOnItemClickListener(AdapterOnItemClickListener listener) {
    itemClickListener = listener;
  }

  /**
   * Only the list reference is swapped, and no notify call is made here.
   */
  public void setDataList(ArrayList liveRooms) {
    this.items = liveRooms;
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public TextView nameView;
    public TextView episodeNameView;
    public GradientProgressbar progressBar;
    public RelativeLayout removedTagLayout;

    public ViewHolder(View itemView) {
      super(itemView);

      imageView = itemView.findViewById(R.id.imageView);
      nameView = itemView.findViewById(R.id.nameView);
      episodeNameView = itemView.findViewById(R.id.episodeNameView);
      progressBar = itemView.findViewById(R.id.progressbarView);
      removedTagLayout = itemView.findViewById(R.id.removedTagLayout);
    }

    /**
     * Sets the item view's accessibility text, and does nothing when itemView is null.
     */
    public void setItemViewContentDesc(String descStr){
      if(itemView != null){
        itemView.setContentDescription(descStr);
      }
    }

    public void setOnClickListener(View.OnClickListener onClickListener){
      itemView.setOnClickListener(onClickListener);
    }


    /**
     * Every card gets horizontal_row_item_gap as its end margin. The start margin is
     * firstItemMargin at index 0 and is reset to 0 elsewhere, so recycled holders do not keep the
     * leading offset.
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
}
