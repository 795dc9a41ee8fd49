/*
 * Shows a content item's episodes in a five-column grid and lets the user queue each one for
 * download. Pages from the "episode/list" API are appended to episodeList. The adapter holds that
 * same list, and after each page every episode's state is refreshed from the download manager.
 * Tapping an idle episode calls "download/get", builds a DownloadInfo from the reply plus episode
 * and parent-content fields, and hands it to the download manager. Tapping any other state opens
 * DownloadManagerActivity. The activity is the manager's listener only between onResume and
 * onPause; its add, update, delete and insert-disk-full callbacks are relayed through UIHandler so
 * that adapter notifications and dialogs run on the activity's main-thread looper.
 */
package net.drarevex.fetvod.detail.info.download;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.download.DownloadManagerActivity;
import net.drarevex.fetvod.object.Episode;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.FActionBar;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.voplayer.downloader.DownloadManager;
import net.drarevex.fetvod.voplayer.object.DownloadInfo;
import net.drarevex.fetvod.voplayer.object.DownloadState;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadGridActivity extends BaseActivity implements DownloadManager.DownloadListener {

    private FActionBar actionBar;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    /**
     * Number of grid columns; the adapter also uses it to pick the first row for a larger top
     * margin and to find the cell two rows from the end that triggers loading more.
     */
    private static final int SPAN_COUNT = 5;

    private final static int MODE_GRID = 1;

    // Message
    private final static int MSG_UPDATE_LIST = 0;
    /**
     * Codes for UIHandler: MSG_CLICK_ITEM carries an adapter position in arg1, while
     * MSG_UPDATE_ITEM and MSG_REMOVE_ITEM carry a DownloadInfo in the message bundle under
     * KEY_DOWNLOAD_INFO.
     */
    private final static int MSG_UPDATE_ITEM = 1;
    private final static int MSG_CLICK_ITEM = 2;
    private final static int MSG_REMOVE_ITEM = 3;
    private final static int MSG_DB_FULL_DISK_WARNING = 4;

    // Data
    private int offset = 0;
    private static final int API_LENGTH = 100; // 第一次下載長度
    private static final int API_LENGTH_PARTIAL = 20; // 第二次下載長度
    /**
     * Cleared once the loaded count reaches the server's count or a reply lacks episodeList; after
     * that every getEpisodeList call returns at once, including the adapter's appendData requests.
     */
    private boolean hasMoreData = true;
    /**
     * The adapter is built over this same list object, so episodes appended here appear after a
     * notify without rebuilding the adapter.
     */
    private ArrayList<Episode> episodeList = new ArrayList<>();
    private DownloadGridAdapter adapter;
    /**
     * Read from the launching intent; when it is absent no episode request is sent and the grid
     * stays empty.
     */
    private VideoContent videoContent;
    public static final String KEY_VIDEO_CONTENT = "videoContent";

    // FDialog
    private FDialog overMaxDialog;

    // Bundle Key
    private static final String KEY_DOWNLOAD_INFO = "downloadInfo";

    /**
     * Only the first page, of API_LENGTH episodes, is requested here; later pages come from the
     * adapter's appendData callback.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_download_grid);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        actionBar = (FActionBar) findViewById(R.id.actionBar);
        recyclerView = (RecyclerView) findViewById(R.id.gridRecyclerView);
        recyclerView.getItemAnimator().setChangeDuration(0); // 避免item閃爍

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // set action bar settings
        setActionBar();


        TextView downloadButton = findViewById(R.id.downloadManagerTextView);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the progress bar is showing, for example during a download/get request
                // started from a grid tap, this tap does nothing.
                if (progressBar.getVisibility() != View.VISIBLE) {
                    Intent intent = new Intent(getApplicationContext(), DownloadManagerActivity.class);
                    startActivity(intent);
                }
            }
        });


        // get video content data
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            videoContent = bundle.getParcelable(KEY_VIDEO_CONTENT);
        }
        if (videoContent != null) {
            getEpisodeList(API_LENGTH);
        }
    }

    /**
     * Registers again as the listener and refreshes every loaded episode's state, since manager
     * events sent while this screen was paused never reached it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppController.getInstance().getDownloadManager().setDownloadEventListener(this); // set download manager listener
        if (episodeList != null) {
            getDownloadStateFromDB(); // get download state from DB
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters so manager callbacks stop reaching this activity in the background; the
        // state refresh in onResume catches up on anything missed in between.
        AppController.getInstance().getDownloadManager().setDownloadEventListener(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the slide-in animation set in onCreate.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    private void setActionBar() {

        if (actionBar != null) {
            actionBar.setType(20);
            actionBar.setTitle(getString(R.string.download_title_grid));
            actionBar.getBackIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Requests api_length episodes starting at offset and appends them; api_length is API_LENGTH
     * for the first page and API_LENGTH_PARTIAL for each later one.
     */
    private void getEpisodeList(final int api_length) {
        if (!hasMoreData) {
            return;
        }
        // A non-positive id or type is treated as no valid content, so no request is made.
        if (videoContent.getContentId() <= 0 || videoContent.getContentType() <= 0) {
            return;
        }
        new APIManager(this, 1, "episode/list", new APIParams().setEpisodeList(videoContent.getContentId(),
                videoContent.getContentType(), offset, api_length, 1)) {
            @Override
            public void onSuccess(APIResponse response) {
                if (response != null && response.getJsonData() != null) {

                    JSONObject response_jsonObject = response.getJsonData();
                    if (response_jsonObject.has("episodeList")) {
                        // get response
                        JSONArray response_episodeList = response_jsonObject.optJSONArray("episodeList");
                        int arrayLength = response_episodeList.length();
                        // Entries that are not JSON objects are skipped, so the list can grow by
                        // fewer than the array length.
                        for (int i = 0; i < arrayLength; i++) {
                            JSONObject subObject = response_episodeList.optJSONObject(i);
                            if (subObject != null) {
                                episodeList.add(new Episode(subObject));
                            }
                        }

                        // The next request starts at the list size; for example, a first page of
                        // 100 valid entries sets offset to 100, so the next request of 20 asks
                        // from 100 onward.
                        offset = episodeList.size(); // record offset

                        // count is the server's total; with count 112, the first page leaves 100
                        // below 112 so paging continues, and a second page of 12 reaches 112 and
                        // ends it. A missing count reads as 0 and ends paging at once.
                        int responseCount = response_jsonObject.optInt("count"); // return count
                        if (episodeList.size() >= responseCount) {
                            hasMoreData = false; // no more data
                        }

                        // update recycler view
                        updateRecyclerView();
                        // get download state
                        getDownloadStateFromDB();

                    } else {
                        // A reply without episodeList ends paging, and the grid is not refreshed
                        // for it.
                        hasMoreData = false; // no more data
                    }
                }
            }

            @Override
            public void onError(APIResponse response) {
                // The error dialog's confirm button closes it and leaves this screen through
                // onBackPressed, so a failed episode load does not leave an empty grid open.
                if (getSupportFragmentManager() != null) {
                    String errMessage = response.getMessage();
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setMessageText(errMessage)
                            .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                    onBackPressed();
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {

                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            }).show(getSupportFragmentManager(), FDialog.class.getSimpleName());
                }
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };

    }


    /**
     * Before the adapter exists it hides the progress bar, even when the list is empty. It builds the adapter once over
     * episodeList itself, so later pages only need a notify through UIHandler.
     */
    private void updateRecyclerView() {
        if (adapter == null) {
            progressBar.setVisibility(View.GONE);
        }

        // With no episodes the adapter stays unbuilt, so the next call with data still takes the
        // creation path below.
        if (recyclerView == null || episodeList == null || episodeList.size() == 0) {
            return;
        }

        if (adapter == null) {

            GridLayoutManager mLayoutManager = new GridLayoutManager(this, SPAN_COUNT);
            recyclerView.setLayoutManager(mLayoutManager);

            // init adapter
            adapter = new DownloadGridAdapter(this, this.episodeList, SPAN_COUNT);
            adapter.setEventListener(new DownloadGridAdapter.EventListener() {
                @Override
                public void onItemClicked(final int position, final Episode episode, final DownloadState downloadState) {

                    // 0 -> 無下載需求
                    if (downloadState.getValue() == 0) {
                        // The progress bar also acts as a lock: while one download/get request is
                        // pending, taps on other idle episodes are dropped.
                        if (progressBar.getVisibility() != View.VISIBLE) {
                            // The status is set on the state handed over by the tapped cell, and
                            // that cell is redrawn through MSG_CLICK_ITEM before the request goes
                            // out.
                            downloadState.setDownloadStatus(512);
                            sendMessage(MSG_CLICK_ITEM, position, null); // udpate Item UI
                        } else {
                            return;
                        }
                        // Stays visible until this request's onSuccess or onError hides it.
                        progressBar.setVisibility(View.VISIBLE);

                        // get download url
                        new APIManager(DownloadGridActivity.this, 1, "download/get", new APIParams().setDownloadGetParams(episode.getStreamingId(), episode.getStreamingType(),
                                episode.getContentType(), SharedPreferencesGetter.getDRMUniqueIdentifier())) {
                            @Override
                            public void onSuccess(APIResponse response) {
                                if (response != null) {
                                    JSONObject jsonObject = response.getJsonData();
                                    // Without a parsed body or the parent content no task is
                                    // added, but the bar is still hidden below.
                                    if (videoContent != null && jsonObject != null) {
                                        // create DownloadInfo
                                        DownloadInfo downloadInfo = new DownloadInfo(jsonObject);
                                        // The episode's own id goes in contentId and the parent
                                        // content's id in contentGroupId; content type, names,
                                        // rating and payment tags all come from the parent.
                                        downloadInfo.setContentId(episode.getContentId());
                                        downloadInfo.setContentGroupId(videoContent.getContentId());
                                        downloadInfo.setContentType(videoContent.getContentType());

                                        downloadInfo.setStreamingId(episode.getStreamingId());
                                        downloadInfo.setStreamingType(episode.getStreamingType());
                                        downloadInfo.setChineseName(videoContent.getChineseName());
                                        downloadInfo.setEnglishName(videoContent.getEnglishName());
                                        downloadInfo.setEpisodeName(episode.getEpisodeName());
                                        downloadInfo.setDuration(episode.getDuration());
                                        downloadInfo.setIsRLevel(videoContent.isRatedR());
                                        downloadInfo.setIsLust(videoContent.isAdultCategory());
                                        downloadInfo.setPaymentTagArray(videoContent.getPaymentTagList());
                                        // Uses the episode's still image when it has one,
                                        // otherwise the parent content's image.
                                        downloadInfo.setImageUrl(ImageLoader.getImgUrl(TextUtils.isEmpty(episode.getStillImageUrl()) ? videoContent.getStillImageUrl() : episode.getStillImageUrl(), 1));

                                        // set to download manager
                                        DownloadManager downloadManager = AppController.getInstance().getDownloadManager();
                                        if (downloadManager != null) {
                                            // No cell is redrawn here; states the manager reports
                                            // through its add or update callbacks reach the grid
                                            // through MSG_UPDATE_ITEM.
                                            downloadManager.addTask(downloadInfo);
                                        }
                                    }
                                }
                                // Released on every success, as onError does, since a later list
                                // refresh no longer hides the bar.
                                progressBar.setVisibility(View.GONE);

                            }

                            @Override
                            public void onError(APIResponse response) {
                                // Hidden before any dialog is built, so the lock is released
                                // whatever happens next.
                                progressBar.setVisibility(View.GONE);
                                if (getSupportFragmentManager() != null) {

                                    // Each known code picks a message; any code not listed falls
                                    // to the system-busy text.
                                    int errCode = response.getCode();
                                    response.getMessage();
                                    String dialogMessage = "";
                                    String dialogTitle = "";

                                    switch (errCode) {

                                        // sys busy
                                        case 1003:
                                        case 1007:
                                        case 2038:
                                        case 2223:
                                        case 2300:
                                            dialogMessage = getString(R.string.download_api_err_system_busy_text);
                                            break;


                                        // is no content
                                        case 2017:
                                        case 2161:
                                        case 2162:
                                            dialogMessage = getString(R.string.download_api_err_content_invalid_text);
                                            break;


                                        // IP invalid
                                        case 1006:
                                            dialogMessage = getString(R.string.download_api_err_ip_invalid_text);
                                            break;


                                        // need to purchase
                                        case 1005:
                                            dialogTitle = getString(R.string.download_purchase_title);
                                            dialogMessage = getString(R.string.download_purchase_msg);
                                            break;

                                        // can not download
                                        case 1015:
                                            dialogTitle = getString(R.string.can_not_download);
                                            dialogMessage = getString(R.string.download_purchase_msg_est);
                                            break;

                                        default:
                                            dialogMessage = getString(R.string.download_api_err_system_busy_text);
                                            break;
                                    }


                                    // True only for 1005 and 1015, the two cases that set a title;
                                    // it chooses the dialog style and makes the confirm button
                                    // open the content's detail page.
                                    boolean showDialogTitle = (errCode == 1005 ||
                                            errCode == 1015);


                                    FDialog.newInstance(showDialogTitle ? 393216 : 131072)
                                            .setTitleText(dialogTitle)
                                            .setMessageText(dialogMessage)
                                            .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                            .setNegativeButtonText(getString(R.string.friday_dialog_cancel))
                                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                                @Override
                                                public void onPositiveButtonClick(FDialog dialog) {
                                                    // For 1005 and 1015 confirm opens the detail page in
                                                    // InnerBrowser, or only dismisses when Utils returns
                                                    // no URL; for other codes it just dismisses.
                                                    if (showDialogTitle) {
                                                        String url = Utils.getDetailWebViewURL(videoContent.getContentType(), videoContent.getContentId());
                                                        if (TextUtils.isEmpty(url)) {
                                                            dialog.dismiss();
                                                            return;
                                                        }
                                                        Intent intent = new Intent(DownloadGridActivity.this, InnerBrowser.class);
                                                        intent.putExtra("INNER_BROWSER_URL", url);
                                                        intent.putExtra("INNER_BROWSER_TITLE", videoContent.getChineseName());
                                                        startActivity(intent);
                                                    }
                                                    dialog.dismiss();
                                                }

                                                @Override
                                                public void onNegativeButtonClick(FDialog dialog) {
                                                    dialog.dismiss();
                                                }

                                                @Override
                                                public void onMoreActionButtonClick(FDialog dialog) {

                                                }

                                                @Override
                                                public void onDismiss() {
                                                    // When the dialog reports dismissal, the tapped
                                                    // cell's state is set back to 0 and redrawn, undoing
                                                    // the status set at the tap so the episode can be
                                                    // tapped again.
                                                    downloadState.setValue(0);
                                                    sendMessage(MSG_CLICK_ITEM, position, null); // update Item UI
                                                }
                                            }).show(getSupportFragmentManager(), FDialog.class.getSimpleName());
                                }
                            }

                            @Override
                            public void onFinish(APIResponse response) {

                            }
                        };

                    } else {   // 其他狀態 > 進入下載中心
                        // Any non-zero state opens the download manager with this episode's
                        // streaming id as targetStreamingId; the progress-bar lock does not apply
                        // to this path.
                        Intent intent = new Intent(getApplicationContext(), DownloadManagerActivity.class);
                        intent.putExtra("targetStreamingId", episodeList.get(position).getStreamingId());
                        startActivity(intent);
                    }
                }

                @Override
                public void appendData() {
                    // Called by the adapter when the cell two rows from the end is bound; once
                    // hasMoreData is false getEpisodeList ignores it.
                    getEpisodeList(API_LENGTH_PARTIAL);
                }
            });

            recyclerView.setAdapter(adapter);

        } else {

            // Later pages reuse the existing adapter over the same list, so a full refresh posted
            // to the handler is enough.
            UIHandler.sendEmptyMessage(MSG_UPDATE_LIST);

        }

    }

    /**
     * Episodes are matched to the download manager by content type and content id. A missing
     * record becomes DownloadState(0). It ends with updateRecyclerView, which hides the
     * progress bar only before the adapter exists.
     */
    private void getDownloadStateFromDB() {
        // Rewrites every loaded episode's state with one find per episode; it runs after each
        // page, in onResume, and after the over-limit dialog is confirmed.
        DownloadManager downloadManager = AppController.getInstance().getDownloadManager();
        if (downloadManager != null && episodeList != null) {

            for (Episode episode : episodeList) {
                DownloadInfo downloadInfo = downloadManager.find(episode.getContentType(), episode.getContentId()); // 從下載管理員取得下載資訊

                if (downloadInfo == null) {
                    episode.setDownloadState(new DownloadState(0));
                } else {
                    episode.setDownloadState(downloadInfo.getDownloadState());
                }
            }
            updateRecyclerView();
        }
    }

    /**
     * Copies a state reported by the manager onto the matching loaded episode and redraws only
     * that cell; an info that matches no loaded episode is ignored.
     */
    private void updateItemUI(final DownloadInfo downloadInfo) {
        if (downloadInfo != null && episodeList != null) {
            for (int i = 0; i < episodeList.size(); i++) {
                Episode episode = episodeList.get(i);

                // Matches on streaming id and content type, unlike getDownloadStateFromDB, which
                // looks up by content type and content id; only the first match is updated.
                if (episode.getStreamingId() == downloadInfo.getStreamingId() && episode.getContentType() == downloadInfo.getContentType()) {
                    episode.setDownloadState(downloadInfo.getDownloadState());
                    if (adapter != null) {
                        adapter.notifyItemChanged(i);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Passes -1 as arg1, which the MSG_CLICK_ITEM case treats as no position.
     */
    private void sendMessage(int msg, Bundle bundle) {
        sendMessage(msg, -1, bundle);
    }

    private void sendMessage(int msg, int arg1, Bundle bundle) {
        Message message = new Message();
        message.what = msg;
        message.arg1 = arg1;
        // MSG_CLICK_ITEM sends a null bundle; only the cases that read KEY_DOWNLOAD_INFO need one.
        message.setData(bundle);

        UIHandler.sendMessage(message);
    }


    // Handler
    private Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                // MSG : Update item list
                case MSG_UPDATE_LIST:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;

                // MSG : Update item
                case MSG_UPDATE_ITEM: {
                    Bundle bundle = msg.getData();
                    // A bundle without the key yields null, which updateItemUI ignores.
                    DownloadInfo updateItem = bundle.getParcelable(KEY_DOWNLOAD_INFO);
                    updateItemUI(updateItem);
                }
                break;

                case MSG_CLICK_ITEM:
                    int position = msg.arg1;
                    // Skips the -1 that the two-argument sendMessage sets.
                    if (position != -1) {
                        if (adapter != null) {
                            adapter.notifyItemChanged(position);
                        }
                    }
                    break;

                // MSG : Remove Item
                case MSG_REMOVE_ITEM:

                    // Get Delete item
                    Bundle bundle = msg.getData();
                    DownloadInfo deleteItem = bundle.getParcelable(KEY_DOWNLOAD_INFO);
                    if (deleteItem != null) {
                        // The deleted task's state is replaced with a new no-argument
                        // DownloadState before matching, so the cell shows that default instead of
                        // the last reported state.
                        DownloadState downloadState = new DownloadState();
                        deleteItem.setDownloadState(downloadState);
                        updateItemUI(deleteItem);
                    }

                    break;

                case MSG_DB_FULL_DISK_WARNING:
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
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
                                public void onMoreActionButtonClick(FDialog dialog) {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            }).show(getSupportFragmentManager(), FDialog.class.getSimpleName());
                    break;
            }
        }
    };

    // DownloadManager.DownloadListener
    @Override
    public void onError(int errCode, String msg, DownloadInfo info) {
        // Only errCode 0 is handled; a non-null overMaxDialog means one is already up, so repeated
        // errors do not stack dialogs.
        if (getSupportFragmentManager() != null) {
            if (errCode == 0) {

                if (overMaxDialog == null) {

                    overMaxDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setMessageText(getString(R.string.download_content_over_50))
                            .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                    // Reloads every state after the warning, so a cell still
                                    // showing the status set at the tap is redrawn from the
                                    // manager's records.
                                    getDownloadStateFromDB();
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {
                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {
                                }

                                @Override
                                public void onDismiss() {
                                    // Clearing the field lets the next over-limit error build a
                                    // new dialog.
                                    overMaxDialog = null;
                                }
                            });
                    overMaxDialog.show(getSupportFragmentManager(), FDialog.class.getSimpleName());
                }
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
    public void onLoadVideoCompleted() {

    }

    @Override
    public void onAddVideoCompleted(DownloadInfo info) {
        // Handed to UIHandler so the episode update and notifyItemChanged run on the UI thread.
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_DOWNLOAD_INFO, info);
        sendMessage(MSG_UPDATE_ITEM, bundle);
    }

    @Override
    public void onUpdateVideoCompleted(DownloadInfo info) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_DOWNLOAD_INFO, info);
        sendMessage(MSG_UPDATE_ITEM, bundle);
    }

    @Override
    public void onDeleteVideoCompleted(DownloadInfo info) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_DOWNLOAD_INFO, info);
        // Deletion uses MSG_REMOVE_ITEM, which resets the cell's state instead of copying the
        // info's.
        sendMessage(MSG_REMOVE_ITEM, bundle);
    }

    @Override
    public void onDownloading(DownloadInfo info, long downloadedSize, long totalSize) {

    }

    @Override
    public void onDbDiskFullInInsert(DownloadInfo downloadInfo) {
        // Only the insert case warns the user; the update and delete disk-full callbacks below do
        // nothing.
        if (UIHandler != null) {
            UIHandler.sendEmptyMessage(MSG_DB_FULL_DISK_WARNING);
        }
    }

    @Override
    public void onDbDiskFullInUpdate(DownloadInfo downloadInfo) {

    }

    @Override
    public void onDbDiskFullInDelete(DownloadInfo downloadInfo) {

    }


}
