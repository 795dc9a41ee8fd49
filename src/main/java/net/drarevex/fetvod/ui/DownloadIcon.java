/*
 * Shows a download-status image for one of three icon styles, choosing a drawable from a
 * DownloadState. init stores the style and the state and draws at once. setDownloadState replaces
 * the state and redraws with the stored style. Each style maps the same states (none, downloading,
 * completed, anything else) to its own drawables.
 */
package net.drarevex.fetvod.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.voplayer.object.DownloadState;

public class DownloadIcon extends AppCompatImageView {

    /**
     * The style codes read by selectIconStyle; any other value draws nothing.
     */
    public static final int ICON_TYPE_MOVIE = 1;
    public static final int ICON_TYPE_GRID_VIEW = 2;
    public static final int ICON_TYPE_EST = 3;

    private DownloadState downloadState;
    private int iconType;

    public DownloadIcon(Context context) {
        super(context);
    }

    public DownloadIcon(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadIcon(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * An unknown type, including 0, which iconType holds before init, leaves the current image
     * unchanged. For the three known types, downloadState must be non-null, because each setter
     * calls getIconState on it.
     */
    private void selectIconStyle(int type) {
        switch (type) {
            case ICON_TYPE_MOVIE:
                setMovieIcon(downloadState);
                break;
            case ICON_TYPE_GRID_VIEW:
                setGridViewIcon(downloadState);
                break;
            case ICON_TYPE_EST:
                setESTIcon(downloadState);
                break;
        }
    }

    /**
     * Any state other than none, downloading or completed falls through to the waiting drawable.
     */
    private void setMovieIcon(DownloadState state) {
        switch (state.getIconState()) {
            case DownloadState.NONE:
                setImageResource(R.drawable.download_none);
                break;
            case DownloadState.DownloadStatus.DOWNLOADING:
                setImageResource(R.drawable.download_downloading);
                break;
            case DownloadState.FileStatus.COMPLETED:
                setImageResource(R.drawable.download_completed);
                break;
            default:
                setImageResource(R.drawable.download_waiting);
                break;
        }
    }

    private void setGridViewIcon(DownloadState state) {
        switch (state.getIconState()) {
            case DownloadState.NONE:
                // Resource 0 clears the image, so the grid style shows no icon when nothing has
                // been downloaded.
                setImageResource(0);
                break;
            case DownloadState.FileStatus.COMPLETED:
                setImageResource(R.drawable.icon_grid_complete);
                break;
            case DownloadState.DownloadStatus.DOWNLOADING:
                setImageResource(R.drawable.icon_grid_loading);
                break;
            default:
                setImageResource(R.drawable.icon_grid_caution);
                break;
        }
    }

    private void setESTIcon(DownloadState state) {
        switch (state.getIconState()) {
            case DownloadState.NONE:
                setImageResource(R.drawable.icon_est_download);
                break;
            case DownloadState.FileStatus.COMPLETED:
                setImageResource(R.drawable.icon_est_complete);
                break;
            case DownloadState.DownloadStatus.DOWNLOADING:
                setImageResource(R.drawable.icon_est_downloading);
                break;
            default:
                setImageResource(R.drawable.icon_est_caution);
                break;
        }
    }

    /**
     * Call this before setDownloadState. Until then iconType is 0, so setDownloadState only stores
     * the state and does not redraw.
     */
    public void init(int iconType, DownloadState downloadState) {
        this.iconType = iconType;
        this.downloadState = downloadState;
        selectIconStyle(iconType);
    }

    public int getIcontType() {
        return iconType;
    }

    public DownloadState getIconDownloadState() {
        return downloadState;
    }

    /**
     * Keeps the style chosen in init and redraws it with the new state.
     */
    public void setDownloadState(DownloadState downloadState) {
        this.downloadState = downloadState;
        selectIconStyle(iconType);
    }

}
