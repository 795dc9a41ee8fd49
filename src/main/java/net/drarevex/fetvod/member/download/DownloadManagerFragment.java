/*
 * Shows the user's downloaded videos in a RecyclerView and lets them play, pause, resume, retry,
 * delete, re-download or buy the content behind each item. Two channels feed it. DownloadManager
 * events arrive through downloadListener, and row taps arrive from DownloadListAdapter through
 * onClickEventCallback; most of them post a message to messageHandler, which makes the list and
 * view changes on the looper that owns it. Loading starts in onCreateView with load(1) for the
 * member scope. MSG_LOAD_COMPLETED then takes the manager's list and, when online, runs a config
 * check and possibly a per-item playback check before the adapter is built. dataList is shared by
 * the listener, the handler cases and the adapter, and each reload replaces it with the manager's
 * current list.
 */
package net.drarevex.fetvod.member.download;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.payment.PurchaseDetailActivity;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.AdultLockPermission;
import net.drarevex.fetvod.tool.intent.PlayVideoIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.ui.dialog.EditDialog;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.dialog.NotifyView;
import net.drarevex.fetvod.voplayer.downloader.DownloadManager;
import net.drarevex.fetvod.voplayer.object.DownloadInfo;
import net.drarevex.fetvod.voplayer.object.DownloadState;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use newInstance to create it, so the streaming id to scroll to arrives in the arguments bundle;
 * without arguments targetStreamingId stays -1 and no scrolling happens.
 */
public class DownloadManagerFragment extends Fragment {

    /**
     * Private bundle keys for messages posted to messageHandler. The I, B and O in the names match
     * the int, boolean and Parcelable values stored under them.
     */
    private static final String KEY_I_POSITION = "KEY_S_POSITION";
    private static final String KEY_B_IS_STOP_DOWNLOAD = "KEY_B_IS_STOP_DOWNLOAD";
    private static final String KEY_O_DOWNLOAD_INFO = "KEY_O_DOWNLOAD_INFO";
    public static final String TAG = "DownloadManagerFragment";

    /**
     * Values for Message.what, dispatched in messageHandler. MSG_DRM_EXPIRED and sendMessage are
     * both public, so that message can also be posted from outside the class. Its case reads
     * playingDownloadInfo without a null check, so that field must be set before it is posted.
     */
    private static final int MSG_OPEN_PLAYER = 0;
    private static final int MSG_DOWNLOAD_STATE_CHANGE = 1;
    public static final int MSG_DRM_EXPIRED = 2;
    private static final int MSG_PACKAGE_PURCHASE = 3;
    private static final int MSG_REMOVE_ITEM = 4;
    private static final int MSG_LOAD_COMPLETED = 5;
    private static final int MSG_UPDATE_PROGRESS_BAR = 6;
    private static final int MSG_ADD_ITEM = 7;
    private static final int MSG_RETRY_DELETE_ITEM = 8;
    private static final int MSG_DB_DISK_FULL_WARNING = 9;
    private static final int MSG_NOTIFY_DATA_CHANGE = 10;

    /**
     * streamingStatus values from the downloadInfo/get response, read only when enablePlay equals
     * UNABLE_PLAY. A missing enablePlay defaults to -1, which matches neither UNABLE_PLAY nor
     * ENABLE_PLAY.
     */
    private static final int STREAMING_STATUS_CONTENT_NOT_AVAILABLE = 1;
    private static final int STREAMING_STATUS_CONTENT_NOT_SVOD = 2;
    private static final int STREAMING_STATUS_MEMBER_NOT_AUTHORIZED = 3;
    private static final int UNABLE_PLAY = 0;
    private static final int ENABLE_PLAY = 1;

    private DownloadListAdapter downloadListAdapter;
    /**
     * The list reference returned by the manager's getDownloadList. It is replaced on load, add
     * and data-change messages, and every position carried in a message is an index into it.
     */
    private ArrayList<DownloadInfo> dataList;
    private RecyclerView recyclerView;
    private NotifyView notifyView;
    private ProgressBar progressBar;
    private ImageView noDownloadContentView;
    private TextView noDownloadContentTextView;
    /**
     * Non-null only while the disk-full warning is showing. onDismiss clears it, so repeated
     * warnings never stack more than one dialog.
     */
    private FDialog fDialog;
    /**
     * Same single-dialog guard for onError. While it is set, further errors are ignored
     * completely, including their reload.
     */
    private FDialog errorDialog;
    /**
     * Read once in onCreateView. It decides whether MSG_LOAD_COMPLETED goes through the server
     * checks or straight to setAdapter.
     */
    private boolean isOnline;
    /**
     * The item last sent toward the player, or last found expired. It is the only input of the
     * MSG_DRM_EXPIRED case.
     */
    private DownloadInfo playingDownloadInfo;
    /**
     * -1 means there is no item to scroll to. scrollToTargetItem resets it after the first
     * successful scroll, so later list rebuilds keep the user's position.
     */
    private int targetStreamingId = -1;
    private static final String KEY_TARGET_STREAMING_ID = "targetStreamingId";

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment. Every
     * case below runs there, which is why these cases are the ones that touch views and adapter
     * notifications.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Bundle bundle = msg.getData();
            int position;
            DownloadState downloadState;
            DownloadInfo downloadInfo;

            switch (msg.what) {
                case MSG_OPEN_PLAYER:

                    if (bundle == null) {
                        break;
                    }

                    bundle.getBoolean(KEY_B_IS_STOP_DOWNLOAD);
                    downloadInfo = bundle.getParcelable(KEY_O_DOWNLOAD_INFO);

                    if (downloadInfo == null)
                        break;

                    // The item is remembered so that a later MSG_DRM_EXPIRED marks the item that
                    // was opened.
                    playingDownloadInfo = downloadInfo;
                    final FragmentActivity activity = getActivity();
                    // When no file path is stored, it is rebuilt from the manager's user path and
                    // the download id. For example, user path "/d/" and id "abc" give
                    // "/d/abc/abc_DASH.manifest" when getDrmType() is 8, and
                    // "/d/abc/abc_Master.m3u8" for any other value. The path is set even if the
                    // activity check below then fails.
                    if (TextUtils.isEmpty(downloadInfo.getFilePath())) {

                        String dir = AppController.getInstance().getDownloadManager().getUserPath();
                        downloadInfo.setFilePath(
                                dir + downloadInfo.getDownloadId() + "/" + downloadInfo.getDownloadId() +
                                        (downloadInfo.getDrmType() == 8 ? "_DASH.manifest" : "_Master.m3u8"));
                    }

                    if (activity != null) {

                        downloadInfo.getDrmType();
                        // The object is not stored, so all of its work must start in its
                        // constructor. Of its callbacks, only onLocalVideoPlay acts here; the
                        // token callbacks and remindContinueDialog are left empty.
                        new PlayVideoIntent(activity, downloadInfo.toMediaInfo()) {
                            @Override
                            public void onUpdateMediaTokenSuccess(MediaInfo mediaInfo) {

                            }

                            @Override
                            public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> mediaInfoList, int position) {
                            }

                            @Override
                            public void onUpdateMediaTokenError(APIResponse response) {
                            }

                            @Override
                            public void onUpdateMediaTokenSuccess(Intent intent) {
                            }

                            @Override
                            public void remindContinueDialog() {
                            }

                            @Override
                            public void onLocalVideoPlay(Intent intent) {
                                // The activity is checked again because this callback can arrive
                                // after the fragment has detached. Because the activity starts the
                                // player, the result for ACTIVITY_REQUEST_CODE_UI_PLAYER goes to
                                // the activity, not to this fragment.
                                if (getActivity() != null)
                                    getActivity().startActivityForResult(intent, AppConstant.ACTIVITY_REQUEST_CODE_UI_PLAYER);
                            }
                        };
                    }

                    break;
                // Posted by onUpdateVideoCompleted after it has replaced the item in dataList.
                // Only that one row is rebound, and position -1 or an empty list is ignored.
                case MSG_DOWNLOAD_STATE_CHANGE:

                    if (bundle != null) {

                        position = bundle.getInt(KEY_I_POSITION);


                        if (downloadListAdapter != null && dataList != null
                                && dataList.size() != 0 && position != -1) {
                            downloadListAdapter.notifyItemChanged(position);
                        }
                    }

                    break;
                // Marks playingDownloadInfo with a fixed error status and error code, then writes
                // the state back through the manager with the true flag. Nothing in this case
                // redraws the list.
                case MSG_DRM_EXPIRED:

                    DownloadManager downloadManager = AppController.getInstance().getDownloadManager();
                    downloadState = playingDownloadInfo.getDownloadState();
                    downloadState.setErrorStatus(20480);
                    downloadState.setErrorCode(318767104);
                    playingDownloadInfo.setDownloadState(downloadState);
                    downloadManager.updateDownloadState(playingDownloadInfo, true);

                    break;
                case MSG_RETRY_DELETE_ITEM:
                    // Posted when the manager reports a full disk while deleting; the item stays
                    // in the list.
                    Toast.makeText(getContext(), getString(R.string.download_error_deleting_text), Toast.LENGTH_SHORT).show();
                    break;
                // Posted by onDeleteVideoCompleted. The position was found by download id and is
                // -1 when the item was not in dataList, which this case ignores.
                case MSG_REMOVE_ITEM:

                    if (downloadListAdapter == null || dataList == null
                            || dataList.size() == 0 || bundle == null)
                        break;

                    position = bundle.getInt(KEY_I_POSITION);

                    if (position == -1)
                        break;

                    dataList.remove(position);

                    // When the last item goes, the list is swapped for the empty-content text
                    // instead of animating a removal into an empty list.
                    if (dataList.size() == 0) {
                        hideList();
                    } else {
                        // The removal is animated first. The second call then rebinds the row that
                        // slid into the freed slot and passes the new list size as the payload.
                        downloadListAdapter.notifyItemRemoved(position);
                        downloadListAdapter.notifyItemChanged(position, dataList.size());
                    }

                    break;
                // Posted by onLoadVideoCompleted after load(1). For an empty list the spinner must
                // be hidden here, because setAdapter, which normally hides it, is not reached.
                // Online loads go through checkWhiteList, and every path of checkWhiteList ends in
                // setAdapter.
                case MSG_LOAD_COMPLETED:
                    downloadManager = AppController.getInstance().getDownloadManager();
                    dataList = downloadManager.getDownloadList();

                    if (dataList == null || dataList.size() == 0) {
                        hideList();
                        progressBar.setVisibility(View.GONE);

                    } else {
                        showList();
                        if (isOnline) {
                            checkWhiteList();
                        } else {
                            setAdapter();
                        }
                    }
                    break;
                // onDownloading has already copied the new percent into dataList, so this case
                // only rebinds that row. It goes through the RecyclerView's adapter, which is null
                // until setAdapter has run.
                case MSG_UPDATE_PROGRESS_BAR:

                    if (bundle == null)
                        break;

                    position = bundle.getInt(KEY_I_POSITION);

                    if (position == -1)
                        break;

                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyItemChanged(position);
                    }
                    break;
                // The whole list is fetched again and the new item is reported at the last index;
                // a list that grew to 5 notifies position 4. The Parcelable put in the bundle by
                // onAddVideoCompleted is not read. Before setAdapter has run, only dataList is
                // replaced.
                case MSG_ADD_ITEM:
                    downloadManager = AppController.getInstance().getDownloadManager();
                    dataList = downloadManager.getDownloadList();

                    if (dataList == null)
                        break;

                    if (downloadListAdapter != null) {
                        downloadListAdapter.setData(dataList);
                        downloadListAdapter.notifyItemInserted(dataList.size() - 1);
                    }

                    break;

                // Posted when the manager reports a full disk during a state update. The fDialog
                // check shows only one warning at a time.
                case MSG_DB_DISK_FULL_WARNING:
                    if (fDialog == null) {
                        fDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                .setMessageText(getString(R.string.download_warning_full_disk_text))
                                .setPositiveButtonText(getString(R.string.alert_confirm))
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override
                                    public void onPositiveButtonClick(FDialog dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onNegativeButtonClick(FDialog dialog) {
                                    }

                                    @Override
                                    public void onDismiss() {
                                        fDialog = null;
                                    }

                                    @Override
                                    public void onMoreActionButtonClick(FDialog dialog) {
                                    }
                                });
                        fDialog.show(getFragmentManager(), "FDialog");
                    }
                    break;
                // Posted 1000 ms after onError starts a reload, for a full refresh from the
                // manager's list. Without an adapter, dataList is left as it is.
                case MSG_NOTIFY_DATA_CHANGE:

                    if (downloadListAdapter != null) {
                        DownloadManager manager = AppController.getInstance().getDownloadManager();
                        dataList = manager.getDownloadList();
                        downloadListAdapter.setData(dataList);
                        downloadListAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * Passed to DownloadListAdapter in setAdapter. The positions it receives are adapter positions
     * in dataList.
     */
    private OnClickEventCallback onClickEventCallback = new OnClickEventCallback() {

        // Checks run in this order: the end time, then the adult and rating checks, then
        // playLocalVideo, which posts MSG_OPEN_PLAYER. Any failed check stops playback.
        @Override
        public void onOpenPlayer(int position, final DownloadInfo downloadInfo) {

            String dateString = downloadInfo.getEndTime();
            // An item without an end time cannot be judged, so only an error dialog is shown.
            if (TextUtils.isEmpty(dateString)) {
                Log.e(TAG, "End time is empty.");

                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(getString(R.string.download_error_end_time_text)).setPositiveButtonText(getString(R.string.alert_confirm)).setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(FDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog dialog) {
                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog dialog) {

                    }
                }).show(getFragmentManager(), "FDialog");
                return;
            } else {
                // The end time is parsed with this pattern in the device's default time zone. Text
                // that does not parse goes to the ParseException branch, which shows the same
                // dialog as an empty end time.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                try {
                    Date endDate = simpleDateFormat.parse(dateString);
                    Calendar calendar = Calendar.getInstance();
                    Date currentDate = calendar.getTime();

                    // A result of zero or more means the current time is at or past the end time,
                    // so the exact end second already counts as expired.
                    if (currentDate.compareTo(endDate) >= 0) {
                        Log.e(TAG, "End time expired.");

                        // Set before posting, because the MSG_DRM_EXPIRED case reads this field
                        // instead of a bundle.
                        playingDownloadInfo = downloadInfo;
                        sendMessage(MSG_DRM_EXPIRED, null);
                        return;
                    }
                } catch (ParseException e) {
                    Log.e(TAG, "End Time parser occur some errors.");

                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(getString(R.string.download_error_end_time_text)).setPositiveButtonText(getString(R.string.alert_confirm)).setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onPositiveButtonClick(FDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeButtonClick(FDialog dialog) {
                        }

                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onMoreActionButtonClick(FDialog dialog) {

                        }
                    }).show(getFragmentManager(), "FDialog");

                    e.printStackTrace();
                    return;
                }
            }

            // Playback goes ahead from onPermissionSuccess right away, from onAdultLock after the
            // stored password is typed, or from onRatedR after the user confirms.
            new AdultLockPermission(downloadInfo.isLust(), downloadInfo.isRLevel(), false) {
                @Override
                public void onAdultLock(String message) {
                    EditDialog.newInstance(EditDialog.STYLE_POSITIVE_BUTTON | EditDialog.STYLE_NEGATIVE_BUTTON)
                            .setMessageText(message)
                            .setNegativeButtonText(getString(R.string.alert_cancel))
                            .setPositiveButtonText(getString(R.string.alert_confirm))
                            .setDialogEventListener(new EditDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(EditDialog dialog) {
                                    // A plain string comparison with the stored adult-lock
                                    // password. A wrong entry keeps the dialog open and shows a
                                    // hint, so the user can retry.
                                    if (dialog.getEditToString().equals(SharedPreferencesGetter.getAdultLockPassWord())) {
                                        dialog.dismiss();
                                        playLocalVideo(downloadInfo);
                                    } else {
                                        dialog.setTipMsgTextView(getString(R.string.adult_lock_wrong_password));
                                    }
                                }

                                @Override
                                public void onNegativeButtonClick(EditDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onDismiss() {
                                }

                                @Override
                                public void onMoreActionButtonClick(EditDialog dialog) {
                                }
                            }).show(getFragmentManager(), EditDialog.TAG);
                }

                @Override
                public void onPermissionSuccess() {
                    playLocalVideo(downloadInfo);
                }

                @Override
                public void onRatedR(String message) {
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                            .setMessageText(message)
                            .setPositiveButtonText(getString(R.string.adult_lock_confirm))
                            .setNegativeButtonText(getString(R.string.alert_cancel))
                            .setPageViewContentDesc(getString(R.string.alert_view))
                            .setPositiveContentDesc(getString(R.string.confirmBtn))
                            .setMessageTextContentDesc(getString(R.string.alert_text))
                            .setDialogEventListener(new FDialog.DialogEventListener() {

                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                    playLocalVideo(downloadInfo);
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onDismiss() {

                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {

                                }
                            })
                            .show(getFragmentManager(), "FDialog");
                }

            };
        }

        // Asks for confirmation, then opens either the purchase screen or the content's detail
        // page in the in-app browser.
        @Override
        public void onPackagePurchase(final int contentId, final int contentType, final String title) {

            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                    .setTitleText(getString(R.string.download_purchase_title))
                    .setMessageText(getString(R.string.download_purchase_msg))
                    .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                    .setNegativeButtonText(getString(R.string.friday_dialog_cancel))
                    .setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onPositiveButtonClick(FDialog dialog) {

                            String url = Utils.getDetailWebViewURL(contentId, contentType);
                            // An empty detail URL makes the confirm button do nothing and leaves
                            // the dialog open. The check comes before the branch, so it applies
                            // even on the purchase-screen path, which does not use the URL.
                            if (TextUtils.isEmpty(url)) {
                                return;
                            }

                            // When this configuration flag is set, PurchaseDetailActivity opens
                            // with fixed extras and a content id of 0. Otherwise InnerBrowser
                            // opens the detail URL with the item's title.
                            if (AppConfiguration.isGoogleIABFlag()) {


                                Intent intent = new Intent(getActivity(), PurchaseDetailActivity.class);
                                intent.putExtra("KEY_I_CONTENT_ID", 0);
                                intent.putExtra("KEY_I_IS_SUSPEND", false);
                                intent.putExtra("KEY_B_MEMBER_HOME", true);
                                if (getActivity() != null)
                                    getActivity().startActivity(intent);

                            } else {
                                Intent intent = new Intent(getActivity(), InnerBrowser.class);
                                intent.putExtra("INNER_BROWSER_URL", url);
                                intent.putExtra("INNER_BROWSER_TITLE", title);

                                if (getActivity() != null)
                                    getActivity().startActivity(intent);
                            }

                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeButtonClick(FDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onMoreActionButtonClick(FDialog dialog) {
                        }
                    })
                    .show(getFragmentManager(), "FDialog");

        }

        @Override
        public void onRemoveItem(final int position, String message) {

            // The confirmation dialog needs both an activity and a fragment manager, so without
            // them the tap is ignored.
            if (getActivity() == null || getFragmentManager() == null)
                return;

            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                    .setMessageText(message)
                    .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                    .setNegativeButtonText(getString(R.string.friday_dialog_cancel))
                    .setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onPositiveButtonClick(FDialog dialog) {
                            // This only asks the manager to remove the item. The row leaves the
                            // list when onDeleteVideoCompleted posts MSG_REMOVE_ITEM.
                            removeItem(position);
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeButtonClick(FDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onMoreActionButtonClick(FDialog dialog) {

                        }
                    })
                    .show(getFragmentManager(), "FDialog");
        }

        // Toggles an item on tap: waiting becomes pause, pause becomes waiting, downloading
        // becomes pause, and error becomes waiting with its error cleared. Any other state is left
        // alone. The first three cases show a busy notice and change nothing while the manager
        // reports isBusy for the item; the error case has no such check.
        @Override
        public void onDownloadStateChange(int position, DownloadInfo downloadInfo) {

            // The state object is changed in place, set back on the item, and saved through the
            // manager with the true flag.
            DownloadState downloadState = downloadInfo.getDownloadState();
            DownloadManager downloadManager = AppController.getInstance().getDownloadManager();
            if (downloadState.isWaiting()) {
                if (downloadManager.isBusy(downloadInfo)) {

                    if (getContext() != null)
                        notifyView.show(getString(R.string.download_downloader_busy_text));
                } else {

                    downloadState.setDownloadStatus(DownloadState.DownloadStatus.PAUSE);
                    downloadInfo.setDownloadState(downloadState);
                    downloadManager.updateDownloadState(downloadInfo, true);
                }

            } else if (downloadState.isPause()) {

                if (downloadManager.isBusy(downloadInfo)) {

                    if (getContext() != null)
                        notifyView.show(getString(R.string.download_downloader_busy_text));
                } else {

                    downloadState.setDownloadStatus(DownloadState.DownloadStatus.WAITING);
                    downloadInfo.setDownloadState(downloadState);
                    downloadManager.updateDownloadState(downloadInfo, true);
                }

            } else if (downloadState.isDownloading()) {

                if (downloadManager.isBusy(downloadInfo)) {

                    if (getContext() != null)
                        notifyView.show(getString(R.string.download_downloader_busy_text));
                } else {

                    downloadState.setDownloadStatus(DownloadState.DownloadStatus.PAUSE);
                    downloadInfo.setDownloadState(downloadState);
                    downloadManager.updateDownloadState(downloadInfo, true);
                }

            } else if (downloadState.isError()) {
                downloadState.setDownloadStatus(DownloadState.DownloadStatus.WAITING);
                downloadState.setErrorStatus(DownloadState.ErrorStatus.NONE);
                downloadState.setErrorCode(DownloadState.ErrorCode.NONE);
                downloadInfo.setDownloadState(downloadState);
                downloadManager.updateDownloadState(downloadInfo, true);
            }

        }

        // Clears the progress and state, asks the manager to remove the item at this position, and
        // queues the same item again afterwards.
        @Override
        public void onDrmExpired(int position, final DownloadInfo downloadInfo) {
            downloadInfo.setPercent("0");
            DownloadState downloadState = downloadInfo.getDownloadState();
            downloadState.reset();
            downloadInfo.setDownloadState(downloadState);


            // removeItem indexes the manager's list with this adapter position.
            removeItem(position);

            // addTask runs 300 ms after the remove request, on the looper of the calling thread.
            // The runnable is not posted to messageHandler, so onDestroyView does not cancel it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DownloadManager downloadManager = AppController.getInstance().getDownloadManager();
                    if (downloadManager != null)
                        downloadManager.addTask(downloadInfo);
                }
            }, 300);
        }
    };

    /**
     * Registered with the manager in onCreateView. Most callbacks only turn manager events into
     * handler messages. onUpdateVideoCompleted and onDownloading also write into dataList
     * directly, on whatever thread calls them.
     */
    public DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {
        @Override
        public void onLoadVideoCompleted() {
            sendMessage(MSG_LOAD_COMPLETED);
        }

        @Override
        public void onUpdateVideoCompleted(DownloadInfo downloadInfo) {

            // The item is found by download id; -1 means it is not in dataList, so nothing is
            // updated.
            int position = findDownloadListPosition(downloadInfo);
            if (position == -1) {
                Log.e(TAG, "Cant find position in the list");
                return;
            }

            if (dataList == null)
                return;

            if (dataList.size() == 0)
                return;

            // The stored object is replaced, so the row's next bind reads the new state.
            dataList.set(position, downloadInfo);

            dataList.get(position).printState(TAG);

            Bundle stateBundle = new Bundle();
            stateBundle.putInt(DownloadManagerFragment.KEY_I_POSITION, position);
            sendMessage(MSG_DOWNLOAD_STATE_CHANGE, stateBundle);
        }

        @Override
        public void onAddVideoCompleted(DownloadInfo downloadInfo) {

            Bundle bundle = new Bundle();
            bundle.putParcelable(DownloadManagerFragment.KEY_O_DOWNLOAD_INFO, downloadInfo);
            sendMessage(MSG_ADD_ITEM, bundle);
        }

        @Override
        public void onDeleteVideoCompleted(DownloadInfo downloadInfo) {
            int position = findDownloadListPosition(downloadInfo);

            Bundle bundle = new Bundle();
            bundle.putInt(DownloadManagerFragment.KEY_I_POSITION, position);

            // A delay of 0 queues the message just like sendMessage would. A position of -1 goes
            // through, and the handler case drops it.
            sendMessageDelay(MSG_REMOVE_ITEM, bundle, 0);
        }

        // Progress events are matched by streaming id, not download id, and only the first match
        // is updated. Only the percent is copied into the listed item.
        @Override
        public void onDownloading(final DownloadInfo downloadInfo, long currentSize, long totalSize) {

            if (recyclerView == null || dataList == null || downloadInfo == null) {
                return;
            }

            // Events that report more bytes than the total, such as 120 of 100, are dropped.
            if (currentSize > totalSize)
                return;

            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getStreamingId() == downloadInfo.getStreamingId()) {
                    dataList.get(i).setPercent(downloadInfo.getPercent());

                    Bundle bundle = new Bundle();
                    bundle.putInt(DownloadManagerFragment.KEY_I_POSITION, i);

                    sendMessage(MSG_UPDATE_PROGRESS_BAR, bundle);
                    break;
                }
            }

        }

        // The error type picks the dialog text. An empty text, or a dialog that is already open,
        // leaves the error unhandled. Otherwise the list is reloaded with load(1), a full refresh
        // is queued for 1000 ms later, and the dialog is shown if the fragment is still attached.
        @Override
        public void onError(int type, String message, DownloadInfo downloadInfo) {
            String dialogMessage = DownloadState.getDialogMessageByErrorCode(getContext(), type);
            if (!TextUtils.isEmpty(dialogMessage) && errorDialog == null) {

                DownloadManager manager = AppController.getInstance().getDownloadManager();
                manager.load(1);

                sendMessageDelay(MSG_NOTIFY_DATA_CHANGE, 1000);

                if (getContext() != null && getActivity() != null) {
                    errorDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setMessageText(dialogMessage)
                            .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {

                                }

                                @Override
                                public void onDismiss() {
                                    errorDialog = null;
                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {

                                }
                            });
                    errorDialog.show(getFragmentManager(), "FDialog");
                }
            }
        }

        @Override
        public void onSync() {

        }

        @Override
        public void onSyncFinish() {

        }

        @Override
        public void onDbDiskFullInDelete(DownloadInfo deletedInfo) {
            // The delete failed for lack of space, so the user is only told with a toast.
            sendMessage(MSG_RETRY_DELETE_ITEM);
        }

        // A full disk during an insert is not reported to the user here.
        @Override
        public void onDbDiskFullInInsert(DownloadInfo insertInfo) {

        }

        @Override
        public void onDbDiskFullInUpdate(DownloadInfo updateInfo) {
            // Unlike a failed delete, a failed update shows a dialog that must be confirmed.
            sendMessage(MSG_DB_DISK_FULL_WARNING);
        }
    };

    /**
     * Swaps the list for the empty-content text; the progress bar is not touched.
     */
    private void hideList() {
        recyclerView.setVisibility(View.GONE);
        noDownloadContentTextView.setVisibility(View.VISIBLE);
    }

    private void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        noDownloadContentTextView.setVisibility(View.GONE);
    }

    /**
     * Pass -1 when no item should be scrolled into view.
     */
    public static DownloadManagerFragment newInstance(int targetStreamingId) {

        Bundle args = new Bundle();
        DownloadManagerFragment fragment = new DownloadManagerFragment();
        args.putInt(KEY_TARGET_STREAMING_ID, targetStreamingId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Views are bound before the listener is registered, because the handler cases use them.
        View view = inflater.inflate(R.layout.member_download_manager, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.downloadListRecyclerView);
        noDownloadContentView = (ImageView) view.findViewById(R.id.noDownloadContentImageView);
        noDownloadContentTextView =  (TextView) view.findViewById(R.id.noDownloadContentTextView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        notifyView = (NotifyView) view.findViewById(R.id.notifyView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With a zero change duration, the frequent notifyItemChanged calls from progress updates
        // redraw rows at once instead of running a change animation.
        recyclerView.getItemAnimator().setChangeDuration(0);

        if (getArguments() != null) {
            targetStreamingId = getArguments().getInt(KEY_TARGET_STREAMING_ID, -1);
        }

        isOnline = SharedPreferencesGetter.getIsOnline();
        DownloadManager downloadManager = AppController.getInstance().getDownloadManager();
        // The listener is set before load(1), so the load's completion event reaches this
        // fragment.
        downloadManager.setDownloadEventListener(downloadListener);

        // Only the member scope loads downloads. Any other scope shows the empty-content text and
        // no spinner.
        if (SharedPreferencesGetter.getScope().equals("member")) {
            downloadManager.load(1);
        } else {
            progressBar.setVisibility(View.GONE);
            hideList();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // The manager's listener is left as it is: the screen below may already have set its own
        // in onResume. Events that still arrive here are dropped by sendMessage once detached.
        messageHandler.removeCallbacksAndMessages(null);
        // All pending messages are dropped before the views go away, including the delayed refresh
        // queued by onError.
        super.onDestroyView();
    }

    /**
     * Does nothing once the fragment is no longer added. A null bundle sends an empty message with
     * only the what code set.
     */
    public void sendMessage(int msg, Bundle bundle) {

        if (messageHandler != null && isAdded()) {

            if (bundle != null) {
                Message message = new Message();
                message.what = msg;
                message.setData(bundle);

                messageHandler.sendMessage(message);
            } else {
                messageHandler.sendEmptyMessage(msg);
            }

        }
    }

    private void sendMessage(int msg) {
        sendMessage(msg, null);
    }

    /**
     * Same guard as sendMessage; the delay is in milliseconds.
     */
    private void sendMessageDelay(int msg, Bundle bundle, int delay) {
        if (messageHandler != null && isAdded()) {

            if (bundle != null) {
                Message message = new Message();
                message.what = msg;
                message.setData(bundle);

                messageHandler.sendMessageDelayed(message, delay);
            } else {
                messageHandler.sendEmptyMessageDelayed(msg, delay);
            }
        }
    }

    private void sendMessageDelay(int msg, int delay) {
        sendMessageDelay(msg, null, delay);
    }

    /**
     * The first call creates the adapter with dataList and the click callback. Later calls hand it
     * the current dataList and redraw everything. The downloadListAdapter field stays null until
     * this runs, so handler cases that check it skip their work before the first load.
     */
    private void setAdapter() {
        progressBar.setVisibility(View.GONE);
        if (recyclerView.getAdapter() == null) {
            downloadListAdapter = new DownloadListAdapter(getContext(), dataList);
            downloadListAdapter.setOnClickEventCallback(onClickEventCallback);
            recyclerView.setAdapter(downloadListAdapter);
        } else {
            downloadListAdapter.setData(dataList);

            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Returns the index of the first item whose download id equals the given one, or -1 for a null
     * or empty list or when there is no match. For ids a, b, c, looking up b gives 1.
     */
    private int findDownloadListPosition(DownloadInfo downloadInfo) {

        if (dataList == null) {
            return -1;
        }

        if (dataList.size() == 0) {
            return -1;
        }

        int position = -1;
        for (int i = 0; i < dataList.size(); i++) {

            if (dataList.get(i) == null) {
                Log.e(TAG, "data list item is null. position = " + i);
            }

            if (dataList.get(i).getDownloadId().equals(downloadInfo.getDownloadId())) {
                position = i;

                break;
            }
        }

        return position;
    }

    /**
     * Sends config/get with the stored version and the device model. An iswhite value of 1 builds
     * the list right away. Any other value, or an error from the request, goes through
     * mappingDataWithApiResponse, which checks each item. A response without JSON data shows only
     * local data.
     */
    private void checkWhiteList() {

        APIParams apiParams = new APIParams().setConfigGetParam(String.valueOf(SharedPreferencesGetter.getVersion()), Build.MODEL);

        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "config/get", apiParams) {
            @Override
            public void onSuccess(APIResponse response) {
                if (response != null && response.getJsonData() != null) {
                    JSONObject jsonData = response.getJsonData();
                    // optInt returns 0 for a missing field, so a response without iswhite counts
                    // as not white. Both flags are stored before the branch.
                    int resultCode = jsonData.optInt("iswhite");

                    SharedPreferencesSetter.setIsWhite(resultCode == 1);
                    SharedPreferencesSetter.setsDRM(jsonData.optInt("issdrm"));

                    if (resultCode == 1) {
                        setAdapter();
                        scrollToTargetItem();
                    } else {
                        mappingDataWithApiResponse();
                    }
                    return;
                }

                // if failed, only show the local download content


                setAdapter();
                scrollToTargetItem();
            }

            @Override
            public void onFinish(APIResponse response) {
            }

            @Override
            public void onError(APIResponse response) {
                mappingDataWithApiResponse();
            }
        };
    }

    /**
     * Scrolls to the first item whose streaming id matches the target, then clears the target. If
     * no item matches, the target is kept, so a later rebuild tries again. dataList must be
     * non-null here.
     */
    private void scrollToTargetItem() {
        if (targetStreamingId != -1) {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getStreamingId() == targetStreamingId) {
                    recyclerView.scrollToPosition(i);
                    targetStreamingId = -1;
                    return;
                }
            }
        }
    }

    /**
     * Joins the streaming ids of the non-null items with semicolons; ids 11, 12 and 13 give
     * "11;12;13". Entry i of the returned streamingList is applied to dataList.get(i), so results
     * are matched by position, not by id.
     */
    private void mappingDataWithApiResponse() {
        StringBuilder req = new StringBuilder();
        for (DownloadInfo d : dataList) {
            if (d == null) continue;

            if (req.length() > 0) {
                req.append(";");
            }

            req.append(d.getStreamingId());
        }

        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "downloadInfo/get", new APIParams().setDownloadInfoGetParams(req.toString())) {
            @Override
            public void onSuccess(APIResponse response) {
                if (response != null && response.getJsonData() != null) {
                    JSONArray jsonArray = response.getJsonData().optJSONArray("streamingList");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        try {
                            DownloadInfo downloadInfo = dataList.get(i);
                            DownloadState downloadState = downloadInfo.getDownloadState();

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // EST content, or an enablePlay of 1, is treated as playable. An
                            // enablePlay of UNABLE_PLAY gets an error or member state. Any other
                            // enablePlay, including a missing one (-1), leaves a non-EST item
                            // unchanged.
                            boolean isEst = jsonObject.optBoolean("isEst", false);
                            downloadInfo.setEST(isEst);
                            int enablePlay = jsonObject.optInt("enablePlay", -1);

                            if (!isEst && enablePlay != ENABLE_PLAY) {

                                if (enablePlay == UNABLE_PLAY) {

                                    int streamingStatus = jsonObject.optInt("streamingStatus");

                                    // For example, isEst false, enablePlay 0 and streamingStatus 3
                                    // set the member status to 32, and a downloading or waiting
                                    // item is moved to status 1024. Unknown status values fall to
                                    // the default error status.
                                    switch (streamingStatus) {
                                        case STREAMING_STATUS_CONTENT_NOT_AVAILABLE:
                                            downloadState.setErrorStatus(28672);
                                            break;

                                        case STREAMING_STATUS_CONTENT_NOT_SVOD:
                                            downloadState.setErrorStatus(32768);
                                            break;

                                        case STREAMING_STATUS_MEMBER_NOT_AUTHORIZED:
                                            downloadState.setMemberStatus(32);

                                            if (downloadState.isDownloading() ||
                                                    downloadState.isWaiting()) {
                                                downloadState.setDownloadStatus(1024);
                                            }
                                            break;

                                        default:
                                            downloadState.setErrorStatus(8192);
                                            break;
                                    }

                                    // Each changed item is written back into dataList and saved
                                    // through the manager with the true flag.
                                    downloadInfo.setDownloadState(downloadState);

                                    dataList.set(i, downloadInfo);
                                    DownloadManager downloadManager = AppController.getInstance().getDownloadManager();
                                    downloadManager.updateDownloadState(downloadInfo, true);
                                }

                            } else {

                                // Playable items get member status 16. If such an item is in error
                                // with one of the two error statuses set by the not-available or
                                // not-SVOD cases above, that error is replaced with a fixed status
                                // and code.
                                downloadState.setMemberStatus(16);
                                if (downloadState.isError()) {

                                    if (downloadState.getErrorStatus() == 32768 ||
                                            downloadState.getErrorStatus() == 28672) {
                                        downloadState.setErrorStatus(4096);
                                        downloadState.setErrorCode(16777216);
                                    }
                                }

                                downloadInfo.setDownloadState(downloadState);
                                dataList.set(i, downloadInfo);
                                DownloadManager downloadManager = AppController.getInstance().getDownloadManager();
                                downloadManager.updateDownloadState(downloadInfo, true);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFinish(APIResponse response) {
                // The list is built in onFinish rather than in onSuccess, and onError does nothing
                // here.
                setAdapter();
                scrollToTargetItem();
            }

            @Override
            public void onError(APIResponse response) {

            }
        };
    }

    /**
     * Opens the player through MSG_OPEN_PLAYER, so it runs on the handler's looper. The
     * stop-download flag is always false here.
     */
    private void playLocalVideo(DownloadInfo downloadInfo) {

        Bundle videoBundle = new Bundle();
        videoBundle.putBoolean(KEY_B_IS_STOP_DOWNLOAD, false);
        videoBundle.putParcelable(KEY_O_DOWNLOAD_INFO, downloadInfo);
        sendMessage(DownloadManagerFragment.MSG_OPEN_PLAYER, videoBundle);
    }

    /**
     * The position indexes the manager's list, not dataList. Negative or out-of-range values are
     * ignored; with 3 items, position 3 does nothing.
     */
    private void removeItem(int position) {
        DownloadManager downloadManager = AppController.getInstance().getDownloadManager();
        ArrayList<DownloadInfo> downloadInfoArrayList = downloadManager.getDownloadList();
        if (downloadInfoArrayList == null)
            return;
        if (position <= -1)
            return;
        if (position >= downloadInfoArrayList.size())
            return;

        downloadManager.remove(downloadInfoArrayList.get(position));
    }

    /**
     * Row actions that DownloadListAdapter reports back to the fragment. Each position is the
     * row's adapter position.
     */
    public interface OnClickEventCallback {
        void onOpenPlayer(int position, DownloadInfo downloadInfo);

        void onPackagePurchase(int contentId, int contentType, String title);

        void onRemoveItem(int position, String message);

        void onDownloadStateChange(int position, DownloadInfo downloadInfo);

        void onDrmExpired(int position, DownloadInfo downloadInfo);
    }
}
