/*
 * Shows one title's episodes in a five-column grid. Tapping an episode that has no download task
 * requests download data and adds a task; tapping any other episode opens the download manager.
 * onCreate reads the title from an intent extra and fetches up to 100 episodes from the
 * "episode/list" endpoint, and the adapter's appendData callback pages in 20 more at a time. Each
 * batch is appended to episodeList, which the adapter holds directly. After every page, and on
 * every onResume, each episode's state is re-read from the app's DownloadManager. Manager
 * callbacks are turned into messages for UIHandler, which redraws single cells or the whole grid.
 */
package net.drarevex.fetvod.detail.download;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.download.DownloadManagerActivity;
import net.drarevex.fetvod.object.Episode;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.payment.PurchaseDetailActivity;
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

    /**
     * Extra key for the VideoContent parcelable; if it is absent, onCreate never requests episodes
     * and the grid stays empty.
     */
    public static final String KEY_VIDEO_CONTENT = "videoContent";

    /**
     * Used both as the GridLayoutManager column count and as an argument to the adapter, so the
     * two always agree.
     */
    private static final int SPAN_COUNT = 5;
    /**
     * The first load asks for API_LENGTH episodes, and every later page asks for this smaller
     * count.
     */
    private static final int API_LENGTH_PARTIAL = 20;
    private static final int API_LENGTH = 100;

    /**
     * Passed as the last argument of setEpisodeList for every episode request.
     */
    private static final int MODE_GRID = 1;

    /**
     * Message codes for UIHandler. MSG_CLICK_ITEM carries an adapter position in arg1, while
     * MSG_UPDATE_ITEM and MSG_REMOVE_ITEM carry a DownloadInfo in the bundle under
     * KEY_DOWNLOAD_INFO.
     */
    private static final int MSG_UPDATE_LIST = 0;
    private static final int MSG_UPDATE_ITEM = 1;
    private static final int MSG_CLICK_ITEM = 2;
    private static final int MSG_REMOVE_ITEM = 3;
    private static final int MSG_DB_FULL_DISK_WARNING = 4;

    private FActionBar actionBar;

    private RecyclerView recyclerView;
    private DownloadGridAdapter adapter;
    private ProgressBar progressBar;

    private VideoContent videoContent;
    /**
     * Holds the number of episodes already in episodeList and is sent as the start of the next
     * page request.
     */
    private int offset = 0;
    /**
     * Becomes false once the list reaches the server's count or a response lacks "episodeList";
     * after that getEpisodeList does nothing.
     */
    private boolean hasMoreData = true;
    /**
     * True while an episode request is in flight, so repeated appendData calls cannot fetch the
     * same page twice.
     */
    private boolean isLoadingEpisodes = false;
    /**
     * The adapter receives this same list object, so appending here and then notifying the adapter
     * is enough to show new episodes.
     */
    private ArrayList<Episode> episodeList = new ArrayList<>();

    private static final String KEY_DOWNLOAD_INFO = "downloadInfo";

    /**
     * Non-null while the over-limit dialog is showing, which keeps several error callbacks from
     * stacking dialogs.
     */
    private FDialog overMaxDialog;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates it, which
     * for an activity field initializer is the main thread, so every case below may touch views.
     */
    private Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_ITEM:
                    // The bundle is filled by onAddVideoCompleted or onUpdateVideoCompleted; a
                    // missing entry yields null, which updateItemUI ignores.
                    DownloadInfo updateInfo = msg.getData().getParcelable(KEY_DOWNLOAD_INFO);

                    updateItemUI(updateInfo);
                    break;
                case MSG_CLICK_ITEM:
                    int position = msg.arg1;
                    // -1 is the arg1 that the two-argument sendMessage fills in, so only messages
                    // that carry a real position redraw a cell.
                    if (position != -1 && adapter != null) {
                        adapter.notifyItemChanged(position);
                    }
                    break;
                case MSG_REMOVE_ITEM:
                    DownloadInfo removeInfo = msg.getData().getParcelable(KEY_DOWNLOAD_INFO);

                    if (removeInfo != null) {
                        //init download state
                        DownloadState downloadState = new DownloadState();
                        // The matching episode gets a fresh DownloadState instead of the deleted
                        // task's last one before its cell is redrawn.
                        removeInfo.setDownloadState(downloadState);
                        updateItemUI(removeInfo);
                    }
                    break;
                case MSG_UPDATE_LIST:
                    if (adapter != null) {
                        // Posted by updateRecyclerView once the adapter exists, so a newly
                        // appended page is drawn.
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_DB_FULL_DISK_WARNING:
                    // Posted by onDbDiskFullInInsert; the dialog only informs the user, and its
                    // confirm button just closes it.
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setMessageText(getString(R.string.download_warning_full_disk_text))
                            .setPositiveButtonText(getString(R.string.alert_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog fDialog) {
                                    fDialog.dismiss();
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog fDialog) { }

                                @Override
                                public void onMoreActionButtonClick(FDialog fDialog) { }

                                @Override
                                public void onDismiss() { }
                            }).show(getSupportFragmentManager(), "FDialog");
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_grid);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        actionBar = findViewById(R.id.actionBar);
        recyclerView = findViewById(R.id.gridRecyclerView);
        // A zero change duration stops the default cross-fade on each notifyItemChanged, which
        // otherwise runs on every state update of a cell.
        recyclerView.getItemAnimator().setChangeDuration(0);
        progressBar = findViewById(R.id.progressBar);
        setActionBar();

        TextView downloadManagerTextView = findViewById(R.id.downloadManagerTextView);
        downloadManagerTextView.setContentDescription(getString(R.string.downloadManageBtn));
        downloadManagerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A visible progress bar means a download/get request is pending, so leaving for
                // the manager waits until that request ends.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    return;
                }
                Intent intent = new Intent(getApplicationContext(), DownloadManagerActivity.class);
                startActivity(intent);
            }
        });

        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            videoContent = bundle.getParcelable(KEY_VIDEO_CONTENT);
        }
        // Only a title passed in the intent triggers the first, 100-episode load.
        if(videoContent != null) {
            getEpisodeList(API_LENGTH);
        }
    }

    private void setActionBar() {
        if(actionBar == null) return;
        // The back icon routes through onBackPressed, so it plays the same exit animation as the
        // system back key.
        actionBar.setType(FActionBar.UI_TYPE_BACK);
        actionBar.setTitle(getString(R.string.download_title_grid));
        actionBar.getBackIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reverses the slide-in set in onCreate.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    private void getEpisodeList(int length) {
        // Example: while a 20-episode page is loading, a second appendData call returns here at
        // once; once hasMoreData is false, every call returns here.
        if (!hasMoreData || isLoadingEpisodes) return;
        // Returns before setting isLoadingEpisodes, so a title with a non-positive id or type
        // never leaves the loader locked.
        if(videoContent.getContentId() <= 0 || videoContent.getContentType() <= 0) return;

        isLoadingEpisodes = true;
        // Results arrive through onSuccess or onError below, and both clear isLoadingEpisodes
        // first so later pages can load.
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                       "episode/list",
                       new APIParams().setEpisodeList(videoContent.getContentId(), videoContent.getContentType(), offset, length, MODE_GRID)) {
            @Override
            public void onSuccess(APIResponse response) {
                isLoadingEpisodes = false;
                // An empty response keeps hasMoreData unchanged, so a later appendData can try the
                // same offset again.
                if(response == null || response.getJsonData() == null) return;
                JSONObject dataObject = response.getJsonData();
                if(dataObject.has("episodeList")) {
                    JSONArray array = dataObject.optJSONArray("episodeList");
                    int count = array.length();
                    for(int i = 0 ; i < count ; i++) {
                        JSONObject episodeObject = array.optJSONObject(i);
                        // Null entries are skipped, so offset counts only the episodes that were
                        // actually added.
                        if(episodeObject != null) episodeList.add(new Episode(episodeObject));
                    }

                    //init offset
                    offset = episodeList.size();

                    // Example: with count 130, the first load gives offset 100 and more data, two
                    // pages of 20 bring it to 140? no, to 120 and then 130, and 130 >= 130 stops
                    // paging. A missing "count" reads as 0, which ends paging after the first
                    // batch.
                    int videoTotalCount = dataObject.optInt("count");
                    if (episodeList.size() >= videoTotalCount) {
                        hasMoreData = false;
                    }
                    //refresh
                    updateRecyclerView();

                    // Fills in each episode's download state from the manager; this ends with
                    // another updateRecyclerView call.
                    getDownloadStateFromDB();
                }
                else {
                    // A response without an "episodeList" key ends paging for this screen.
                    hasMoreData = false;
                }
            }

            @Override
            public void onError(APIResponse response) {
                isLoadingEpisodes = false;
                if (getSupportFragmentManager() == null) return;
                String errorMsg = response.getMessage();
                // Confirming the error dialog also leaves the screen, because the grid has nothing
                // to show.
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                        .setMessageText(errorMsg)
                        .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog fDialog) {
                                fDialog.dismiss();
                                DownloadGridActivity.this.onBackPressed();
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog fDialog) { }

                            @Override
                            public void onMoreActionButtonClick(FDialog fDialog) { }

                            @Override
                            public void onDismiss() { }
                        }).show(getSupportFragmentManager(), "FDialog");
            }

            @Override
            public void onFinish(APIResponse response) { }
        };
    }

    private void updateRecyclerView() {
        // The progress bar is hidden first, even when nothing is drawn below.
        progressBar.setVisibility(View.GONE);
        if(recyclerView == null) return;
        // With no episodes, no adapter is created, and the next call that finds episodes builds
        // it.
        if(episodeList == null || episodeList.size() == 0) return;

        // The adapter and layout manager are built only once; every later call takes the else
        // branch and posts MSG_UPDATE_LIST.
        if(adapter == null) {
            GridLayoutManager layoutManager = new GridLayoutManager(this, SPAN_COUNT);
            recyclerView.setLayoutManager(layoutManager);

            adapter = new DownloadGridAdapter(this, episodeList, SPAN_COUNT);
            adapter.setEventListener(new DownloadGridAdapter.EventListener() {
                @Override
                public void onItemClicked(int position, Episode episode, DownloadState state) {
                    // getDownloadStateFromDB stores a value of 0 when the manager has no task for
                    // the episode, so only such episodes start a new download.
                    if(state.getValue() == 0) {
                        // Only one download/get request runs at a time; a tap while the progress
                        // bar is visible does nothing.
                        if(progressBar.getVisibility() == View.VISIBLE) return;
                        // The status is changed before the request and the cell is redrawn through
                        // MSG_CLICK_ITEM, so the tap shows at once.
                        state.setDownloadStatus(512);
                        sendMessage(MSG_CLICK_ITEM, position, null);
                        progressBar.setVisibility(View.VISIBLE);
                        new APIManager(DownloadGridActivity.this,
                                       APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                                       "download/get",
                                       new APIParams().setDownloadGetParams(episode.getStreamingId(), episode.getStreamingType(), episode.getContentType(), SharedPreferencesGetter.getDRMUniqueIdentifier())) {
                            @Override
                            public void onSuccess(APIResponse response){
                                // A null response leaves the progress bar visible, which keeps
                                // blocking further taps and the manager button.
                                if(response == null) return;
                                JSONObject jsonObj = response.getJsonData();

                                if(videoContent != null && jsonObj != null) {
                                    // The task mixes response data with episode fields, such as
                                    // content id, streaming id, name, duration and still image,
                                    // and with title fields, such as group id, type, names,
                                    // ratings and payment tags.
                                    DownloadInfo downloadInfo = new DownloadInfo(jsonObj);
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
                                    downloadInfo.setMirrorEnable(videoContent.getMirrorEnable());
                                    downloadInfo.setPaymentTagArray(videoContent.getPaymentTagList());
                                    // The episode's still image is used if set; otherwise the
                                    // title's image is used, in the horizontal poster size.
                                    String imageUrl = (TextUtils.isEmpty(episode.getStillImageUrl())) ? videoContent.getStillImageUrl() : episode.getStillImageUrl();
                                    downloadInfo.setImageUrl(ImageLoader.getImgUrl(imageUrl, ImageLoader.HORIZONTAL_POSTER));
                                    // The DRM type depends only on the app configuration flag read
                                    // here.
                                    if(AppConfiguration.iswDrm()) {
                                        downloadInfo.setDrmType(8);
                                    }
                                    else {
                                        downloadInfo.setDrmType(4);
                                    }

                                    DownloadManager downloadManager = AppController.getInstance().getDownloadManager();
                                    if(downloadManager != null) {
                                        // The result reaches this screen through
                                        // onAddVideoCompleted, which redraws the cell, or through
                                        // onError.
                                        downloadManager.addTask(downloadInfo);
                                        progressBar.setVisibility(View.GONE);
                                    }
                                }
                            }

                            @Override
                            public void onError(APIResponse response) {
                                // Any failure clears the progress bar before the dialog, so the
                                // grid accepts taps again.
                                progressBar.setVisibility(View.GONE);
                                if (getSupportFragmentManager() == null) return;

                                int code = response.getCode();
                                String errorMsg = response.getMessage();
                                JSONObject errorObject = response.getOriginalJsonData();
                                // -1 marks an absent "isSuspend" field; the value is forwarded to
                                // the purchase screen.
                                int isSuspend = (errorObject != null && errorObject.has("isSuspend"))
                                        ? errorObject.optInt("isSuspend") : -1;
                                String dialogTitle = "";
                                // Each listed code maps to a fixed message, and any unlisted code
                                // gets the system-busy text. Only codes 1005 and 1015 set a title.
                                switch (code) {
                                    case 1003:
                                    case 1007:
                                    case 2038:
                                    case 2223:
                                    default:
                                        errorMsg = getString(R.string.download_api_err_system_busy_text);
                                        break;

                                    case 1006:
                                        errorMsg = getString(R.string.download_api_err_ip_invalid_text);
                                        break;

                                    case 2300:
                                    case 2161:
                                    case 2162:
                                    case 2017:
                                        errorMsg = getString(R.string.download_api_err_content_invalid_text);
                                        break;

                                    case 1005://需要購買節目
                                        dialogTitle = getString(R.string.download_purchase_title);
                                        errorMsg = getString(R.string.download_purchase_msg);
                                        break;

                                    case 1015:
                                        dialogTitle = getString(R.string.can_not_download);
                                        errorMsg = getString(R.string.download_purchase_msg_est);
                                        break;
                                }

                                boolean purchaseRequired = (code == 1015 ||
                                                            code == 1005);
                                // The two purchase codes pick a different dialog style flag from
                                // all other errors, and only they make the confirm button open a
                                // purchase flow.
                                int dialogFlag = (purchaseRequired) ? 393216 : 131072;
                                FDialog.newInstance(dialogFlag)
                                        .setTitleText(dialogTitle)
                                        .setMessageText(errorMsg)
                                        .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                        .setNegativeButtonText(getString(R.string.friday_dialog_cancel))
                                        .setDialogEventListener(new FDialog.DialogEventListener() {
                                            @Override
                                            public void onPositiveButtonClick(FDialog fDialog) {
                                                // With the Google in-app billing flag set,
                                                // confirming opens PurchaseDetailActivity with the
                                                // title's name, suspend flag and play limit;
                                                // otherwise it opens InnerBrowser on the title's
                                                // detail web URL.
                                                if(purchaseRequired) {
                                                    String url = Utils.getDetailWebViewURL(videoContent.getContentType(), videoContent.getContentId());
                                                    if(TextUtils.isEmpty(url)) {
                                                        fDialog.dismiss();
                                                    }
                                                    if(AppConfiguration.isGoogleIABFlag()) {
                                                        Intent intent = new Intent(DownloadGridActivity.this, PurchaseDetailActivity.class);
                                                        intent.putExtra("KEY_I_CONTENT_ID", 0);
                                                        intent.putExtra("KEY_I_IS_SUSPEND", isSuspend);
                                                        intent.putExtra("KEY_S_CHINESE_NAME", videoContent.getChineseName());
                                                        intent.putExtra("KEY_I_IS_PLAY_LIMIT", videoContent.isPlayLimit());
                                                        startActivity(intent);
                                                    }
                                                    else {
                                                        Intent intent = new Intent(DownloadGridActivity.this, InnerBrowser.class);
                                                        intent.putExtra("INNER_BROWSER_URL", url);
                                                        intent.putExtra("INNER_BROWSER_TITLE", videoContent.getChineseName());
                                                        startActivity(intent);
                                                    }
                                                }
                                                // The dialog closes after confirm in every case,
                                                // purchase or not.
                                                fDialog.dismiss();
                                            }

                                            @Override
                                            public void onNegativeButtonClick(FDialog fDialog) {
                                                fDialog.dismiss();
                                            }

                                            @Override
                                            public void onMoreActionButtonClick(FDialog fDialog) { }

                                            @Override
                                            public void onDismiss() {
                                                //restore download icon
                                                state.setValue(0);
                                                // onDismiss runs however the dialog closes, so the
                                                // cell always returns to its tappable state and the
                                                // user can try again.
                                                sendMessage(MSG_CLICK_ITEM, position, null);
                                            }
                                        }).show(getSupportFragmentManager(), "FDialog");
                            }

                            @Override
                            public void onFinish(APIResponse response) { }
                        };
                    }
                    else {
                        Intent intent = new Intent(getApplicationContext(), DownloadManagerActivity.class);
                        // The manager receives the episode's streaming id, so it can pick out that
                        // task.
                        intent.putExtra("targetStreamingId", episodeList.get(position).getStreamingId());
                        startActivity(intent);
                    }
                }

                @Override
                public void appendData() {
                    // Paging requests use the smaller page size; getEpisodeList drops any call
                    // while a request is running or after the last page.
                    getEpisodeList(API_LENGTH_PARTIAL);
                }
            });

            recyclerView.setAdapter(adapter);
        }
        else {
            // Posted rather than called directly, so the redraw happens in UIHandler on the main
            // thread.
            UIHandler.sendEmptyMessage(MSG_UPDATE_LIST);
        }
    }

    /**
     * NOTICE: handle update from background thread to UI thread
     * **/
    @Override
    public void onAddVideoCompleted(DownloadInfo downloadInfo) {
        // Adding and updating a task both redraw only the matching cell, through MSG_UPDATE_ITEM.
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_DOWNLOAD_INFO, downloadInfo);
        sendMessage(MSG_UPDATE_ITEM, bundle);
    }

    @Override
    public void onUpdateVideoCompleted(DownloadInfo downloadInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_DOWNLOAD_INFO, downloadInfo);
        sendMessage(MSG_UPDATE_ITEM, bundle);
    }

    /**
     * Byte progress is not shown on this grid; cells change only through the add, update and
     * delete callbacks.
     */
    @Override
    public void onDownloading(DownloadInfo downloadInfo, long downloadedSize, long contentLength) { }

    @Override
    public void onDeleteVideoCompleted(DownloadInfo downloadInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_DOWNLOAD_INFO, downloadInfo);
        // Deletion goes through MSG_REMOVE_ITEM, which resets the matching cell's state.
        sendMessage(MSG_REMOVE_ITEM, bundle);
    }

    @Override
    public void onError(int errorCode, String errorMsg, DownloadInfo downloadInfo) {
        // Only error code 0 shows a dialog here, using the download_content_over_50 text; every
        // other code is ignored by this screen.
        if (getSupportFragmentManager() == null) return;
        if (errorCode == 0) {
            // While one such dialog is open, further errors of this kind show nothing.
            if (overMaxDialog != null) return;
            overMaxDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                    .setMessageText(getString(R.string.download_content_over_50))
                    .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                    .setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onPositiveButtonClick(FDialog fDialog) {
                            fDialog.dismiss();
                            //check for error state icon
                            getDownloadStateFromDB();
                        }

                        @Override
                        public void onNegativeButtonClick(FDialog fDialog) { }

                        @Override
                        public void onMoreActionButtonClick(FDialog fDialog) { }

                        @Override
                        public void onDismiss() {
                            // Cleared on every dismissal, so a later error can show the dialog
                            // again.
                            overMaxDialog = null;
                        }
                    });
            overMaxDialog.show(getSupportFragmentManager(), "FDialog");
        }
    }

    @Override
    public void onDbDiskFullInInsert(DownloadInfo downloadInfo) {
        // Forwarded as a message because the dialog must be shown from UIHandler on the main
        // thread.
        if (UIHandler != null) {
            UIHandler.sendEmptyMessage(MSG_DB_FULL_DISK_WARNING);
        }
    }

    @Override
    public void onDbDiskFullInUpdate(DownloadInfo downloadInfo) { }

    @Override
    public void onDbDiskFullInDelete(DownloadInfo downloadInfo) { }

    @Override
    public void onSync() { }

    @Override
    public void onSyncFinish() { }

    @Override
    public void onLoadVideoCompleted() { }

    @Override
    public void onResume() {
        super.onResume();
        DownloadManager downloadManager = AppController.getInstance().getDownloadManager();
        // Registered before the states are re-read, so changes made on other screens, such as the
        // download manager, show on return.
        downloadManager.setDownloadEventListener(this);
        if(episodeList != null) {
            getDownloadStateFromDB();
        }
    }

    @Override
    public void onPause() {
        // Released while in the background; onResume sets it again and re-reads the states.
        AppController.getInstance().getDownloadManager().setDownloadEventListener(null);
        super.onPause();
    }

    private void sendMessage(int msgType, Bundle bundle) {
        // Fills arg1 with -1, which the MSG_CLICK_ITEM case treats as having no position.
        sendMessage(msgType, -1, bundle);
    }

    private void sendMessage(int msgType, int arg1, Bundle bundle) {
        Message msg = new Message();
        msg.what = msgType;
        msg.arg1 = arg1;
        msg.setData(bundle);
        // Every message, whatever thread sends it, is handled by UIHandler on the main thread.
        UIHandler.sendMessage(msg);
    }

    private void updateItemUI(DownloadInfo downloadInfo) {
        if(downloadInfo == null || episodeList == null) return;
        for(int count = 0 ; count < episodeList.size() ; count++) {
            Episode episode = episodeList.get(count);
            // Matches by streaming id and content type and stops at the first hit. Example: an
            // update for streaming id 42 changes only the first episode with streaming id 42 and
            // the same content type.
            if(episode.getStreamingId() == downloadInfo.getStreamingId() &&
               episode.getContentType() == downloadInfo.getContentType()) {
                episode.setDownloadState(downloadInfo.getDownloadState());
                if(adapter != null) {
                    adapter.notifyItemChanged(count);
                }
                break;
            }
        }
    }

    private void getDownloadStateFromDB() {
        DownloadManager downloadManager = AppController.getInstance().getDownloadManager();
        if (downloadManager == null || episodeList == null) return;
        for (Episode episode : episodeList) {
            // Looks tasks up by content type and episode content id, unlike updateItemUI, which
            // matches by streaming id.
            DownloadInfo downloadInfo = downloadManager.find(episode.getContentType(), episode.getContentId());
            if (downloadInfo == null) {
                // A missing task becomes a state with value 0, which the click handler treats as
                // "not downloaded".
                episode.setDownloadState(new DownloadState(0));
            } else {
                episode.setDownloadState(downloadInfo.getDownloadState());
            }
        }
        // Redraws the whole grid, and on the first successful page this is the call that may
        // create the adapter.
        updateRecyclerView();
    }
}
