/*
 * Draws the poster area of one download row and decides what a tap on it means. init first clears
 * the icon, text, mask and click listener, then stores the item and callback and picks the online
 * or offline view. Each branch turns back on only the pieces it needs and attaches the shared
 * click listener only where a tap should act. The listener rereads the stored item's DownloadState
 * on every tap and routes it to one ClickCallback method: open the player, change the download
 * state, report DRM expiry, or offer a package purchase. Each constructor finds the child views,
 * so resetLayout can run before any item is bound.
 */
package net.drarevex.fetvod.member.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.voplayer.object.DownloadInfo;
import net.drarevex.fetvod.voplayer.object.DownloadState;

public class DownloadListImageLayout extends ConstraintLayout {
    private Context context;
    private ImageView posterView, iconView;
    private TextView textView;
    private View mask;
    /**
     * Set by init and read again on every tap, so a tap acts on the item from the latest bind.
     */
    private DownloadInfo currentDownloadInfo;
    private ClickCallback clickCallback;

    /**
     * Implemented by the list adapter, which adds the row position before passing each event on.
     */
    public interface ClickCallback {
        void onOpenPlayer(DownloadInfo downloadInfo);
        void onDownloadStateChange(final DownloadInfo downloadInfo);
        void onDrmExpired(DownloadInfo downloadInfo);
        void onPackagePurchase(int contentType, int contentGroupId, String title);
    }

    /**
     * resetLayout runs before the null check, so a view given a null item is left blank and
     * untappable. The item and callback stored by the previous bind are kept in that case.
     */
    public void init(DownloadInfo downloadInfo, boolean isOnline, ClickCallback callback) {
        resetLayout();
        if(downloadInfo == null) return;

        currentDownloadInfo = downloadInfo;
        clickCallback = callback;

        bindView(isOnline);
    }

    /**
     * One listener instance is shared across binds, and only whether it is attached changes. The
     * checks run in a fixed order: completed first, then unauthorized, then authorized items split
     * by error.
     */
    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(currentDownloadInfo == null) return;
            DownloadState state = currentDownloadInfo.getDownloadState();
            // State value -1 makes the tap do nothing, even when the listener is attached.
            if (state.getValue() == -1) return;

            if (state.isCompleted()) {
                if (clickCallback != null) clickCallback.onOpenPlayer(currentDownloadInfo);
            } else if (!state.isAuthorized()) {
                // Unauthorized items can still open the player when file status is 1 and there is
                // no error; otherwise the tap becomes a purchase offer for the item's content
                // group.
                if(state.getFileStatus() == 1 && !state.isError() ) {
                    if (clickCallback != null) clickCallback.onOpenPlayer(currentDownloadInfo);
                } else {
                    if(clickCallback != null) {
                        clickCallback.onPackagePurchase(currentDownloadInfo.getContentType(), currentDownloadInfo.getContentGroupId(), currentDownloadInfo.getChineseName());
                    }
                }
            } else {
                if (state.isError()) {
                    // These two error status values go to the DRM-expired handler. Any other
                    // error, and any authorized state without an error, goes to
                    // onDownloadStateChange.
                    if(state.getErrorStatus() == 20480
                        || state.getErrorStatus() == 24576)
                    {
                        if(clickCallback != null) clickCallback.onDrmExpired(currentDownloadInfo);
                    }
                    else {
                        if (clickCallback != null)
                            clickCallback.onDownloadStateChange(currentDownloadInfo);
                    }
                } else {
                    if (clickCallback != null)
                        clickCallback.onDownloadStateChange(currentDownloadInfo);
                }
            }
        }
    };

    /**
     * Attaches the listener first; branches that must not react to taps detach it again, either
     * directly or through resetLayout. The white-list check comes before any state check, so it
     * takes precedence over every download state.
     */
    private void onlineView() {
        setOnClickListener(clickListener);
        DownloadState state = currentDownloadInfo.getDownloadState();
        if(SharedPreferencesGetter.getIsWhite()) {
            mask.setVisibility(VISIBLE);
            textView.setVisibility(VISIBLE);
            int errorTextID = R.string.download_error_white_list_device;
            textView.setText(errorTextID);
            setOnClickListener(null);
        } else if (state.getValue() == 0) {
            resetLayout();
            mask.setVisibility(VISIBLE);
        } else if (state.isCompleted()) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageResource(R.drawable.playicon_download);
        } else if (!state.isAuthorized()) {
            // Follows the click listener: the condition that opens the player shows the play icon,
            // and the else branch pairs with the purchase route.
            if(state.getFileStatus() == 1 && !state.isError() ) {
                iconView.setVisibility(VISIBLE);
                iconView.setImageResource(R.drawable.playicon_download);
            } else {
                iconView.setVisibility(VISIBLE);
                textView.setVisibility(VISIBLE);
                mask.setVisibility(VISIBLE);
                int errorTextID = R.string.download_error_svod_expire;
                iconView.setImageResource(R.drawable.alert);
                textView.setText(errorTextID);
            }
        } else {
            if (state.isError()) {
                iconView.setVisibility(VISIBLE);
                textView.setVisibility(VISIBLE);
                mask.setVisibility(VISIBLE);

                int errorTextID;
                // Each error status picks an icon and a message. The last two hide the icon and
                // detach the listener, so those rows cannot be tapped. An unknown status falls
                // back to a bare mask with no listener.
                switch (state.getErrorStatus()) {
                    case DownloadState.ErrorStatus.OUT_OF_STORAGE:
                        iconView.setImageResource(R.drawable.keep);
                        errorTextID = R.string.download_error_fail;
                        textView.setText(errorTextID);
                        break;
                    case DownloadState.ErrorStatus.FILE_MISSING:
                        iconView.setImageResource(R.drawable.keep);
                        errorTextID = R.string.download_error_drm_expire;
                        textView.setText(errorTextID);
                        break;
                    case DownloadState.ErrorStatus.DOWNLOAD_FAIL:
                        iconView.setImageResource(R.drawable.keep);

                        // This is always true inside the DOWNLOAD_FAIL case. The error code is read only for
                        // this status; -1 means no code is available.
                        int fetOttDRMErrorCode = -1;
                        if(state.getErrorStatus() == DownloadState.ErrorStatus.DOWNLOAD_FAIL) {
                            fetOttDRMErrorCode = state.getErrorCode();
                        }

                        // The context null check guards getString. Three disk or chunk downloader
                        // errors get the _with_check_text message, and any other code gets the
                        // plain failure message.
                        if(context != null && fetOttDRMErrorCode != -1) {
                            switch (fetOttDRMErrorCode) {
                                case DownloadState.ErrorCode.DL_ERROR_SDK_EVENT_DOWNLOADER_DISK_FULL:
                                case DownloadState.ErrorCode.DL_ERROR_SDK_EVENT_DOWNLOADER_WRITE_CHUNK_FAIL:
                                case DownloadState.ErrorCode.DL_ERROR_SDK_EVENT_DOWNLOADER_DOWNLOAD_CHUNK_FAIL:

                                    textView.setText(context.getString(R.string.download_error_fail_with_check_text));
                                    break;
                                default:
                                    textView.setText(context.getString(R.string.download_error_fail));
                            }
                        } else {
                            textView.setText(R.string.download_error_fail);
                        }

                        break;
                    case DownloadState.ErrorStatus.DRM_EXPIRED:
                        iconView.setImageResource(R.drawable.keep);
                        errorTextID = R.string.download_error_drm_expire;
                        textView.setText(errorTextID);
                        break;
                    case DownloadState.ErrorStatus.CONTENT_NOT_SVOD:
                        iconView.setVisibility(GONE);
                        errorTextID = R.string.download_error_content_not_svod;
                        textView.setText(errorTextID);
                        setOnClickListener(null);
                        break;
                    case DownloadState.ErrorStatus.CONTENT_NOT_AVAILABLE:
                        iconView.setVisibility(GONE);
                        errorTextID = R.string.download_error_content_not_available;
                        textView.setText(errorTextID);
                        setOnClickListener(null);
                        break;
                    default:
                        resetLayout();
                        mask.setVisibility(VISIBLE);
                }
            } else {
                // Authorized items without an error show their progress status: downloading and
                // waiting share the pause_small icon and pause uses keep. Any other status falls
                // back to a bare mask that cannot be tapped.
                iconView.setVisibility(VISIBLE);
                textView.setVisibility(VISIBLE);
                mask.setVisibility(VISIBLE);

                int downloadTextID;
                switch (state.getDownloadStatus()) {
                    case DownloadState.DownloadStatus.DOWNLOADING:
                        iconView.setImageResource(R.drawable.pause_small);
                        downloadTextID = R.string.download_state_downloading;
                        textView.setText(downloadTextID);
                        break;
                    case DownloadState.DownloadStatus.PAUSE:
                        iconView.setImageResource(R.drawable.keep);
                        downloadTextID = R.string.download_state_pause;
                        textView.setText(downloadTextID);
                        break;
                    case DownloadState.DownloadStatus.WAITING:
                        iconView.setImageResource(R.drawable.pause_small);
                        downloadTextID = R.string.download_state_waiting;
                        textView.setText(downloadTextID);
                        break;
                    default:
                        resetLayout();
                        mask.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Offline, only completed items and one unauthorized case get the listener. init's resetLayout
     * has already detached it, so every other branch leaves the view untappable behind the mask.
     * The unauthorized case here requires file status 1 together with error status 4096.
     */
    private void offlineView() {
        DownloadState state = currentDownloadInfo.getDownloadState();
        if(SharedPreferencesGetter.getIsWhite()) {
            resetLayout();
            mask.setVisibility(VISIBLE);
        } else {
            if (state.isCompleted()) {
                setOnClickListener(clickListener);
                iconView.setVisibility(VISIBLE);
                iconView.setImageResource(R.drawable.playicon_download);
            } else if (!state.isAuthorized()) {
                if(state.getFileStatus() == 1
                && state.getErrorStatus() == 4096)
                {
                    setOnClickListener(clickListener);
                    iconView.setVisibility(VISIBLE);
                    iconView.setImageResource(R.drawable.playicon_download);
                }
                else {
                    resetLayout();
                    mask.setVisibility(VISIBLE);
                }
            } else {
                resetLayout();
                mask.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Does nothing until init has stored an item.
     */
    private void bindView(boolean isOnline) {
        if (currentDownloadInfo == null) return;
        if (isOnline) onlineView();
        else offlineView();
    }

    private void initView(View view) {
        posterView = (ImageView) view.findViewById(R.id.imageView);
        iconView = (ImageView) view.findViewById(R.id.icon);
        textView = (TextView) view.findViewById(R.id.textView);
        mask = (View) view.findViewById(R.id.mask);
    }

    /**
     * Clears every overlay piece and the listener, and callers turn back on only what a state
     * needs. It must not run before initView, because it dereferences the views found there.
     */
    private void resetLayout() {
        iconView.setImageResource(0);
        iconView.setVisibility(GONE);
        textView.setVisibility(GONE);
        mask.setVisibility(GONE);
        setOnClickListener(null);
    }

    public ImageView getPosterView() { return posterView; }

    /**
     * Each constructor inflates the image layout into this view and then looks up the child views,
     * so every overlay field is set before init can be called.
     */
    public DownloadListImageLayout(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.member_download_list_item_image, this);
        initView(view);
    }

    public DownloadListImageLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.member_download_list_item_image, this);
        initView(view);
    }

    public DownloadListImageLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.member_download_list_item_image, this);
        initView(view);
    }
}
