/*
 * Shows a title's download state as a checkbox with an icon above its label. init and
 * setDownloadState store a DownloadState and redraw. The icon state picks the drawable, the text
 * and the checked flag.
 */
package net.drarevex.fetvod.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.voplayer.object.DownloadState;

public class DetailDownloadIcon extends AppCompatCheckBox {

    /**
     * Starts as a fresh DownloadState so getIconDownloadState returns a value before init. Nothing
     * is drawn until init or setDownloadState runs.
     */
    private DownloadState downloadState = new DownloadState();
    public static final int ICON_TYPE_MOVIE = 1;
    public static final int ICON_TYPE_GRID_VIEW = 2;
    public static final int ICON_TYPE_EST = 3;

    private int iconType;

    public DetailDownloadIcon(@NonNull Context context) {
        super(context);
    }

    public DetailDownloadIcon(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailDownloadIcon(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void selectIconStyle(int type) {
        setMovieIcon(downloadState);
    }

    /**
     * NONE gives an unchecked download prompt. COMPLETED and DOWNLOADING each get their own icon
     * and text, and any other state falls to the waiting style. Every state except NONE is
     * checked. The case constants come from different classes but share one switch, so Java
     * requires their values to be distinct.
     */
    private void setMovieIcon(DownloadState downloadState) {
        switch (downloadState.getIconState()) {
            case DownloadState.NONE:
                setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.detail_download_icon_selector), null, null);
                // The 5 dp gap between icon and text is converted to pixels for the current
                // display density.
                setCompoundDrawablePadding(Utils.dpToPx(getContext(), 5));
                setText(R.string.detail_download_none);
                setChecked(false);
                break;
            case DownloadState.FileStatus.COMPLETED:
                setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.dw_completed_icon), null, null);
                setCompoundDrawablePadding(Utils.dpToPx(getContext(), 5));
                setText(R.string.detail_download_completed);
                setChecked(true);
                break;
            case DownloadState.DownloadStatus.DOWNLOADING:
                setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.dw_downloading_icon), null, null);
                setCompoundDrawablePadding(Utils.dpToPx(getContext(), 5));
                setText(R.string.detail_download_downloading);
                setChecked(true);
                break;
            default:
                setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.dw_waiting_icon), null, null);
                setCompoundDrawablePadding(Utils.dpToPx(getContext(), 5));
                setText(R.string.detail_download_waiting);
                setChecked(true);
                break;
        }
    }

    /**
     * type is expected to be one of the ICON_TYPE constants. Passing a null state makes the redraw
     * throw when it reads the icon state.
     */
    public void init(int type, DownloadState downloadState) {
        this.iconType = type;
        this.downloadState = downloadState;
        selectIconStyle(iconType);
    }

    /**
     * Replaces the state and redraws at once. The same null rule as init applies.
     */
    public void setDownloadState(DownloadState downloadState) {
        this.downloadState = downloadState;
        selectIconStyle(iconType);
    }

    public DownloadState getIconDownloadState() {
        return downloadState;
    }
}
