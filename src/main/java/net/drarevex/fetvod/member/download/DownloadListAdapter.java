/*
 * Binds a list of downloaded or downloading items to rows in a RecyclerView. Each row has a poster
 * area, handled by DownloadListImageLayout, plus title, episode, dates and progress text, and
 * onBindViewHolder fills all of these from one DownloadInfo. The online flag is read once in the
 * constructor, so every row of one adapter is drawn in the same mode: online rows get a remove
 * button, while offline rows hide it and have their text dimmed according to download state. Taps
 * on the poster and on the remove button are passed, with a row position, to the fragment callback
 * set through setOnClickEventCallback.
 */
package net.drarevex.fetvod.member.download;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.voplayer.object.DownloadInfo;
import net.drarevex.fetvod.voplayer.object.DownloadState;

public class DownloadListAdapter extends RecyclerView.Adapter<DownloadListAdapter.ViewHolder> {
    private Context context;
    /**
     * May be null; getItemCount then reports zero and onBindViewHolder returns early. The list is
     * held by reference, so changes made by the caller show up on the next bind.
     */
    private ArrayList<DownloadInfo> dataList = null;
    /**
     * Captured once from SharedPreferencesGetter at construction; a later change to the stored
     * value does not reach an existing adapter.
     */
    private boolean isOnline;
    /**
     * Null until setOnClickEventCallback is called; every forward below checks it, so taps made
     * before then are dropped.
     */
    private DownloadManagerFragment.OnClickEventCallback onClickEventCallback;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private DownloadListImageLayout imageLayout;
        private TextView title, episodeName, downloadDate, expireDate, sizeInfo, percentage;
        private ImageView removeButton;
        private ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            imageLayout = (DownloadListImageLayout) itemView.findViewById(R.id.imageLayout);
            title = (TextView) itemView.findViewById(R.id.titleTextView);
            episodeName = (TextView) itemView.findViewById(R.id.episodeTextView);
            downloadDate = (TextView) itemView.findViewById(R.id.downloadDateTextView);
            expireDate = (TextView) itemView.findViewById(R.id.expireDateTextView);
            sizeInfo = (TextView) itemView.findViewById(R.id.downloadSizeInfoTextView);
            percentage = (TextView) itemView.findViewById(R.id.percentageTextView);
            removeButton = (ImageView) itemView.findViewById(R.id.removeItemImageView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);

            // Starts at zero; onBindViewHolder sets progress only for rows still downloading, and
            // other rows hide the bar.
            progressBar.setProgress(0);

            //update width to match phone resolution
            int imageLayoutSize = SharedPreferencesGetter.getScreenWidth() / 8 * 3;
            // The width is three eighths of the screen width, and the division comes first so
            // integer division truncates: a width of 1080 gives 1080 / 8 = 135, times 3 = 405. The
            // cast requires the poster to sit directly in a ConstraintLayout.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imageLayout.getLayoutParams();
            params.width = imageLayoutSize;
            imageLayout.setLayoutParams(params);
        }

        /**
         * Gives the baseline layout for a state: file status 1 shows the expiry line and hides
         * size, percentage and bar, and any other status does the reverse. onBindViewHolder calls
         * this first and may then override the same views.
         */
        private void setLayoutStyleByDownloadState(DownloadState downloadState) {
            if(downloadState.getFileStatus() == 1) {
                expireDate.setVisibility(View.VISIBLE);
                setProgressBarVisibility(false);
            } else {
                expireDate.setVisibility(View.GONE);
                setProgressBarVisibility(true);
            }
        }

        /**
         * The size text, percentage text and bar are always shown or hidden together as one group.
         */
        private void setProgressBarVisibility(boolean progressBarVisibility) {
            if(progressBarVisibility) {
                sizeInfo.setVisibility(View.VISIBLE);
                percentage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                sizeInfo.setVisibility(View.GONE);
                percentage.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }

        /**
         * Dims the text and progress views to 30% opacity, or restores them to full opacity. Only
         * offline binds call this, and the poster overlay is handled separately by
         * DownloadListImageLayout.
         */
        private void setMask(boolean mask) {
            if (mask) {
                title.setAlpha(0.3f);
                episodeName.setAlpha(0.3f);
                downloadDate.setAlpha(0.3f);
                sizeInfo.setAlpha(0.3f);
                progressBar.setAlpha(0.3f);
                percentage.setAlpha(0.3f);
                expireDate.setAlpha(0.3f);
            } else {
                title.setAlpha(1f);
                episodeName.setAlpha(1f);
                downloadDate.setAlpha(1f);
                sizeInfo.setAlpha(1f);
                progressBar.setAlpha(1f);
                percentage.setAlpha(1f);
                expireDate.setAlpha(1f);
            }
        }
    }

    /**
     * Parses the stored time string with the Date(String) constructor and formats it as
     * yyyy/MM/dd. Null or empty input yields an empty string, so the date label then shows only
     * its template text.
     */
    private String transferTimeToDate(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        } else {
            Date date = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            return sdf.format(date);
        }
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the adapter's context and attachToRoot false, as RecyclerView requires for
        // item views.
        View view = LayoutInflater.from(context).inflate(R.layout.member_download_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // A null list or a null entry leaves the holder as it is, without rebinding it.
        if (dataList == null) return;

        final DownloadInfo item = dataList.get(position);
        if (item == null) return;

        // The poster area decides which action a tap means. These forwards add the position
        // captured at bind time, which can differ from the current position if the list changes
        // without a rebind.
        holder.imageLayout.init(item, isOnline, new DownloadListImageLayout.ClickCallback() {
            @Override
            public void onOpenPlayer(final DownloadInfo downloadInfo) {
                if (onClickEventCallback != null) onClickEventCallback.onOpenPlayer(position, downloadInfo);
            }

            @Override
            public void onDownloadStateChange(final DownloadInfo downloadInfo) {
                if (onClickEventCallback != null) onClickEventCallback.onDownloadStateChange(position, downloadInfo);
            }

            @Override
            public void onDrmExpired(DownloadInfo downloadInfo) {
                if (onClickEventCallback != null) onClickEventCallback.onDrmExpired(position, downloadInfo);
            }

            @Override
            public void onPackagePurchase(int contentType, int contentGroupId, String title) {
                if(onClickEventCallback != null) onClickEventCallback.onPackagePurchase(contentType, contentGroupId, title);
            }
        });

        // The listener is set again on every online bind so that it captures this row's item.
        if (isOnline) {
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the poster callbacks, this reads the position at click time.
                    final int pos = holder.getAdapterPosition();
                    String content;
                    // Reuses the text already bound to the row; episodeName is visible only when
                    // the item has an episode name, which is set further down in this method.
                    if(holder.episodeName.getVisibility() == View.VISIBLE)
                        content = holder.title.getText() + " - " + holder.episodeName.getText();
                    else
                        content = holder.title.getText().toString();

                    String downloadSizeInfo;
                    // Only the exact string "100" counts as complete here. Otherwise the
                    // downloaded size is percent / 100 times the total, truncated: "45" of 200
                    // gives 90.0, shown as 90 of 200.
                    if(item.getPercent().equals("100")) {
                        downloadSizeInfo = String.format(context.getString(R.string.download_size_info), item.getSize(), item.getSize());
                    } else {
                        double currentSize = Double.parseDouble(item.getPercent()) / 100 * item.getSize();
                        downloadSizeInfo = String.format(context.getString(R.string.download_size_info), (int)currentSize, item.getSize());
                    }

                    String contentInfo = String.format(context.getString(R.string.download_remove_text), content, downloadSizeInfo);

                    if (onClickEventCallback != null) onClickEventCallback.onRemoveItem(pos, contentInfo);
                }
            });
        } else {
            // Offline rows never show the remove button. Because isOnline is fixed per adapter, a
            // holder never switches between these two branches.
            holder.removeButton.setVisibility(View.GONE);

            DownloadState downloadState = item.getDownloadState();
            // Text is dimmed on white-list devices and never for completed items. Unauthorized
            // items stay undimmed only with file status 1 and no error, and every other state is
            // dimmed.
            if(SharedPreferencesGetter.getIsWhite()) {
                holder.setMask(true);
            } else if(downloadState.isCompleted()) {
                holder.setMask(false);
            } else if(!downloadState.isAuthorized()) {
                if(downloadState.getFileStatus() == 1 && !downloadState.isError())
                    holder.setMask(false);
                else
                    holder.setMask(true);
            } else {
                holder.setMask(true);
            }
        }

        // The default drawable serves as both the placeholder and the error image for the locally
        // stored poster.
        int defaultImg = R.drawable.default_horizontal_drawable;
        ImageLoader.loadLocal(context, holder.imageLayout.getPosterView(), item.getImagePath(), defaultImg, defaultImg);
        holder.title.setText(item.getChineseName());

        if (TextUtils.isEmpty(item.getEpisodeName())) {
            holder.episodeName.setVisibility(View.GONE);
        } else {
            holder.episodeName.setVisibility(View.VISIBLE);
            holder.episodeName.setText(String.format(context.getString(R.string.member_watched_episode_input), item.getEpisodeName()));
        }

        String downloadDate = transferTimeToDate(item.getStartTime());
        holder.downloadDate.setText(String.format(context.getString(R.string.download_date), downloadDate));

        // Sets the baseline visibility from file status; the branches below then override it for
        // in-progress items and for full downloads that ended in error.
        holder.setLayoutStyleByDownloadState(item.getDownloadState());

        // Completed items only get their expiry text here; whether that line is visible was
        // decided by file status in the call above.
        if(item.getDownloadState().isCompleted()) {
            String endTime = transferTimeToDate(item.getEndTime());
            holder.expireDate.setText(String.format(context.getString(R.string.expire_date), endTime));
        } else {
            // The percent string must parse as a number. The fraction times the size gives the
            // downloaded amount: "30" of 500 gives 0.3 and 150.
            double percent = Double.parseDouble(item.getPercent()) / 100;
            double currentSize = item.getSize() * percent;
            // A full download that reports an error is shown like a finished one: the progress
            // group is hidden, and the expiry line appears only when an end time exists.
            if(item.getPercent().equals("100") && item.getDownloadState().isError()) {
                holder.setProgressBarVisibility(false);

                if(TextUtils.isEmpty(item.getEndTime())) {
                    holder.expireDate.setVisibility(View.GONE);
                } else {
                    holder.expireDate.setVisibility(View.VISIBLE);
                    String endTime = transferTimeToDate(item.getEndTime());
                    holder.expireDate.setText(String.format(context.getString(R.string.expire_date), endTime));
                }
            } else {
                holder.expireDate.setVisibility(View.GONE);
                holder.setProgressBarVisibility(true);
                holder.sizeInfo.setText(String.format(context.getString(R.string.download_size_info), (int) currentSize, item.getSize()));
                holder.percentage.setText(item.getPercent() + " %");
                // percent * 100 is cast back to int, so "45.7" puts the bar at 45 while the text
                // keeps "45.7 %".
                holder.progressBar.setProgress((int)(percent * 100));
            }
        }
    }

    public DownloadListAdapter(Context context, ArrayList<DownloadInfo> data) {
        this.context = context;
        dataList = data;

        isOnline = SharedPreferencesGetter.getIsOnline();
    }

    /**
     * Replaces the list reference only; the caller is left to notify the RecyclerView so that rows
     * are rebound.
     */
    public void setData(ArrayList<DownloadInfo> data) {
        dataList = data;
    }

    public void setOnClickEventCallback(DownloadManagerFragment.OnClickEventCallback clickEventCallback) {
        this.onClickEventCallback = clickEventCallback;
    }
}
