/*
 * Loads one content item by type and id from the "estcontent/get" API and hosts an
 * ESTDetailFragment that shows it, under an action bar with a back button and a cast button.
 * Download-manager events reach the fragment as Bundle messages: code 4 carries a DownloadInfo and
 * code 5 carries the rewritten last-play list. The cast and download listeners are set in onResume
 * and cleared in onPause, so their callbacks only reach this screen while it is in the foreground.
 * When the player returns, onActivityResult updates the item's last-play record and may show a
 * rating prompt, an error dialog or a resume-download question. The videoContent and fragment
 * fields stay null until the content request succeeds, and the code that reads them checks for
 * null first.
 */
package net.drarevex.fetvod.member.est.detail;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.gms.cast.MediaStatus;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.FinalPlay;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.castComponents.CastManager;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.FActionBar;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.dialog.FRemindRatingDialog;
import net.drarevex.fetvod.voplayer.downloader.DownloadManager;
import net.drarevex.fetvod.voplayer.object.DownloadInfo;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

import org.json.JSONObject;

/**
 * Implements both listener interfaces so CastManager and DownloadManager can call back into this
 * screen; several callbacks are left empty, and only those that change the UI or the download
 * queue do work.
 */
public class ESTDetailPageActivity extends BaseActivity implements CastManager.ChromeCastListener, DownloadManager.DownloadListener {

    /*******************CompileTimeConstants*******************/
    private static final String TAG = "ESTDetailPageActivity";

    /**
     * These extra keys are written by buildIntent and read by onCreate; if they drift apart,
     * onCreate silently falls back to its defaults of type 1 and id -1.
     */
    private static final String KEY_CONTENT_TYPE = "contentType";
    private static final String KEY_CONTENT_ID = "contentId";

    /**
     * This is the only message code that dbFullDiskHandler reacts to; any other what value falls
     * through the switch and does nothing.
     */
    private static final int MSG_DB_FULL_DISK_WARNING = 1;
    /*******************CompileTimeConstants*******************/

    /*******************class instances*******************/
    private FActionBar actionBar;
    /**
     * Stays null until the content request succeeds, so updateDownloadIcon and the last-play
     * update in onActivityResult drop their messages before then.
     */
    private ESTDetailFragment fragment;
    /**
     * Non-null only while the over-limit dialog is on screen; onError uses it to show at most one
     * such dialog, and the dialog's onDismiss clears it again.
     */
    private FDialog overMaxDialog;
    /*******************class instances*******************/

    /********************Data********************/
    private VideoContent videoContent;
    /********************Data********************/

    /*******************BUILD INTENT*******************/
    public static Intent buildIntent(Context context, int contentType, int contentId) {
        // Both values are put as int extras, which matches the getInt calls in onCreate that read
        // them back.
        Intent intent = new Intent(context, ESTDetailPageActivity.class);
        intent.putExtra(KEY_CONTENT_TYPE, contentType);
        intent.putExtra(KEY_CONTENT_ID, contentId);
        return intent;
    }
    /*******************BUILD INTENT*******************/

    /*******************UI 設計泡泡環區域*******************/
    private void setActionBar() {
        // The null check makes this method run its setup only once, so calling it again cannot add
        // a second cast button or listener.
        if (this.actionBar == null) {
            this.actionBar = (FActionBar) findViewById(R.id.action_bar);
            this.actionBar.setType(FActionBar.UI_TYPE_BACK);
            this.actionBar.addCastButton(0);

            // The back icon goes through onBackPressed rather than finish, so the exit animation
            // set in that override is also played here.
            this.actionBar.getBackIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Wraps the DownloadInfo in a Bundle under the key "downloadInfo" and posts it to the fragment
     * as message code 4; without a fragment the update is dropped rather than queued.
     */
    private void updateDownloadIcon(DownloadInfo downloadInfo) {
        if (this.fragment != null) {
            Bundle data = new Bundle();
            data.putParcelable("downloadInfo", downloadInfo);
            this.fragment.sendMessage(4, data);
        }
    }
    /*******************UI 設計泡泡環區域*******************/

    /*******************動作或資料處理區域*******************/

    @SuppressLint("HandlerLeak")
    public Handler dbFullDiskHandler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that builds the activity, so
        // this dialog is shown from that thread even if onDbDiskFullInInsert is called from
        // elsewhere.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_DB_FULL_DISK_WARNING:
                    // A single-button notice; its confirm button only dismisses it, and the other
                    // callbacks are empty on purpose.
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
                            }).show(getSupportFragmentManager(), "FDialog");
                    break;
            }
        }
    };

    /**
     * 當關閉播放器時，處理關閉的狀態或原因的事件。
     *
     * @param requestCode 請求碼。
     * @param resultCode  回應碼。
     * @param intent      帶有關閉資訊的Intent物件。
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // 判斷請求碼是否為播放器的回應。
        if (requestCode == AppConstant.ACTIVITY_REQUEST_CODE_UI_PLAYER) {
            // 判斷傳進來的資料是否為null，如果是，直接離開。
            if (intent == null) return;

            // These defaults apply when the result Intent has no extras: no media info to record
            // and no question about resuming downloads.
            MediaInfo mediaInfo = null;
            boolean shouldStopDownload = false;

            // 取得關閉原因，以及播放器回傳的媒體資訊與是否停止下載。
            int closeReason = intent.getIntExtra("KEY_I_CLOSE_REASON", -1);
            // The close reason defaults to -1, which matches no case below, so such a result can
            // at most lead to the resume-download dialog.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mediaInfo = bundle.getParcelable("KEY_O_MEDIA_INFO");
                shouldStopDownload = bundle.getBoolean("KEY_B_IS_STOP_DOWNLOAD");
            }

            // 確認關閉播放器狀態為何，並做相對應的處理。
            switch (closeReason) {
                // Close reasons 0, 3, 16 and 19 all update the last-play record; only 0 and 3 can
                // also lead to the rating prompt further down.
                case 0:
                case 3:
                case 16:
                case 19:
                    // 以播放器回傳的播放進度更新最後播放紀錄。
                    if (!AppConfiguration.isDbCrash() && mediaInfo != null && !mediaInfo.isPreview()) {
                        // The record is left alone when the database is flagged as crashed, when
                        // no media info came back, or when the played item was a preview.
                        if (videoContent != null && videoContent.getFinalPlaysList() != null) {

                            // The first existing record is reused so any fields not overwritten
                            // below keep their values; only an empty list builds a new one from a
                            // null JSON object.
                            FinalPlay temp = null;
                            if (videoContent.getFinalPlaysList().size() != 0) {
                                temp = videoContent.getFinalPlaysList().get(0);
                            } else {
                                temp = new FinalPlay((JSONObject) null);
                            }
                            // The list is cleared only after temp has been taken from it, and
                            // exactly one entry is added back; for example, a list of three
                            // records becomes a list holding the updated first one.
                            videoContent.getFinalPlaysList().clear();
                            temp.setDuration(mediaInfo.getDuration());
                            temp.setEpisodeName(mediaInfo.getEpisodeName());
                            // The stop time is stored as text in whole seconds of the player
                            // position, so a position of 754 becomes "754".
                            temp.setStopTime(String.valueOf(mediaInfo.getVideoPositionSec()));
                            temp.setStreamingId(mediaInfo.getStreamingId());
                            temp.setStreamingType(mediaInfo.getStreamingType());
                            temp.setSort(mediaInfo.getSort());
                            videoContent.getFinalPlaysList().add(temp);

                            if (fragment != null) {
                                Bundle data = new Bundle();
                                data.putParcelableArrayList("finalPlayList", videoContent.getFinalPlaysList());
                                // Sends the rewritten list to the fragment as message code 5 under
                                // the key "finalPlayList", so it can refresh what it shows without
                                // a new request.
                                fragment.sendMessage(5, data);
                            }
                        }
                    }

                    // 如果使用者觀看時間已超過門檻，且需要提醒評分，顯示提示評論Dialog。
                    if ((closeReason == 3 || closeReason == 0)
                            && SharedPreferencesGetter.getIsUserWatchingExceedTime()
                            && Utils.isNeedRemindRating(true)
                            && Utils.isNeedCountUserWatchTime(true)) {

                        // 提示使用者於Google Play評分。
                        FRemindRatingDialog.newInstance(FRemindRatingDialog.STYLE_POSITIVE_BUTTON | FRemindRatingDialog.STYLE_NEGATIVE_BUTTON)
                                .setTitleText(getString(R.string.do_you_like_friday))
                                .setMessageText(getString(R.string.go_to_google_store_now))
                                .setDialogCancelable(false)
                                .setPositiveButtonText(getString(R.string.go_to_rating))
                                .setNegativeButtonText(getString(R.string.action_cancel))
                                .setCheckBoxText(getString(R.string.already_rating))
                                .setDialogEventListener(new FRemindRatingDialog.DialogEventListener() {
                                    @Override
                                    public void onPositiveButtonClick(FRemindRatingDialog dialog, boolean isCheck) {
                                        dialog.dismiss();
                                        final Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        try {
                                            startActivity(intent);
                                        } catch (ActivityNotFoundException anfe) {
                                            Log.e(TAG, "Can't found google play service.");
                                        }
                                    }

                                    @Override
                                    public void onNegativeButtonClick(FRemindRatingDialog dialog, boolean isCheck) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onMoreActionButtonClick(FRemindRatingDialog dialog, boolean isCheck) {

                                    }

                                    @Override
                                    public void onDismiss(boolean isCheck) {
                                        // The checkbox state is saved in onDismiss rather than in
                                        // the button handlers, so it is stored however the dialog
                                        // closes, as long as the dialog calls onDismiss.
                                        SharedPreferencesSetter.setCheckRemindRating(isCheck);
                                    }
                                }).show(getSupportFragmentManager(), "FRemindRatingDialog");
                    }

                    break;

                // Close reasons 5 and 8 show a one-button error notice instead of touching the
                // last-play record.
                case 5:
                case 8:
                    // 播放過程中產生錯誤，顯示錯誤訊息。
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setMessageText(getString(R.string.api_response_parser_error))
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
                                public void onMoreActionButtonClick(FDialog dialog) {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            })
                            .show(getSupportFragmentManager(), "FDialog");

                    break;
            }

            /* If the player stopped the download queue, ask the member whether to resume it. */
            if (shouldStopDownload) {
                // This check runs after the switch whatever the close reason was, so this question
                // can appear on top of the rating or error dialog; it cannot be cancelled, which
                // forces a choice between resuming and stopping the queue.
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                        .setMessageText(getString(R.string.download_resume_reminding_text))
                        .setPositiveButtonText(getString(R.string.keep_downloading))
                        .setNegativeButtonText(getString(R.string.friday_dialog_cancel))
                        .setDialogCancelable(false)
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                // Confirming restarts the shared download queue held by
                                // AppController.
                                AppController.getInstance().getDownloadManager().resumeQueue();
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                // Cancelling stops the queue, so downloads stay stopped until they
                                // are started again elsewhere.
                                AppController.getInstance().getDownloadManager().stopQueue();
                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog dialog) {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        })
                        .show(getSupportFragmentManager(), "FDialog");
            }
        }
    }

    @Override
    public void onLoadVideoCompleted() {

    }

    @Override
    public void onAddVideoCompleted(DownloadInfo info) {
        // Passes the new download's state to the fragment so its download icon can change.
        updateDownloadIcon(info);
    }

    @Override
    public void onDownloading(DownloadInfo info, long downloadByte, long totalByte) {

    }

    @Override
    public void onUpdateVideoCompleted(DownloadInfo info) {
        // An updated download is forwarded the same way as an added one.
        updateDownloadIcon(info);
    }

    @Override
    public void onDbDiskFullInInsert(DownloadInfo info) {
        // Only posts a message here; the dialog itself is built in dbFullDiskHandler, on the
        // thread that handler is bound to.
        if (this.dbFullDiskHandler != null) {
            this.dbFullDiskHandler.sendEmptyMessage(MSG_DB_FULL_DISK_WARNING);
        }
    }

    @Override
    public void onDbDiskFullInUpdate(DownloadInfo info) {

    }

    @Override
    public void onDbDiskFullInDelete(DownloadInfo info) {

    }

    @Override
    public void onDeleteVideoCompleted(DownloadInfo info) {
        // A deleted download is also forwarded, so the fragment can show the item as not
        // downloaded again.
        updateDownloadIcon(info);
    }

    @Override
    public void onError(int code, String message, DownloadInfo info) {
        // Error code 0 is the only code handled; every other code is ignored.
        if (getSupportFragmentManager() == null) return;

        // 下載影片數量超過上限時，顯示提示（同時只顯示一個）。
        if (code == 0) {
            // While an over-limit dialog is already showing, further code-0 errors are dropped
            // instead of stacking more dialogs.
            if (this.overMaxDialog != null) return;

            this.overMaxDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                    .setMessageText(getString(R.string.download_content_over_50))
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
                        public void onMoreActionButtonClick(FDialog dialog) {

                        }

                        @Override
                        public void onDismiss() {
                            // Clearing the field here lets the next code-0 error show the dialog
                            // again.
                            overMaxDialog = null;
                        }
                    });

            this.overMaxDialog.show(getSupportFragmentManager(), "FDialog");
        }
    }

    @Override
    public void onSync() {

    }

    @Override
    public void onSyncFinish() {

    }


    @Override
    public void onCastConnect() {

    }

    @Override
    public void onCastDisconnect() {

    }

    @Override
    public void onCastStateChange(int castState) {

    }

    @Override
    public void onDeviceStatusChange(int errorCode) {
        switch (errorCode) {
            // Codes 2222 and 1003 share one path: a notice whose confirm button stops casting.
            case 2222:
            case 1003:
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                        .setMessageText(getString(R.string.api_error_kick_by_another_device))
                        .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                AppController.getInstance().getCastManager().stopCasting();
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
                        })
                        .show(getSupportFragmentManager(), "FDialog");
                break;
            // For code 2221 the member chooses: confirm resumes cast playback and records play
            // time, and cancel stops casting.
            case 2221:
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                        .setMessageText(getString(R.string.api_error_kick_another_device))
                        .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                        .setNegativeButtonText(getString(R.string.alert_cancel))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                AppController.getInstance().getCastManager().play();
                                // Play time is recorded only on this confirm path, after play()
                                // has been called.
                                AppController.getInstance().getCastManager().recordPlayTime(1);
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog dialog) {
                                AppController.getInstance().getCastManager().stopCasting();
                                dialog.dismiss();
                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog dialog) {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        })
                        .show(getSupportFragmentManager(), "FDialog");
                break;
        }
    }

    @Override
    public void onMediaEnd() {

    }

    @Override
    public void onUpdatePosition() {

    }

    @Override
    public void onStatusUpdated(MediaStatus mediaStatus) {

    }

    @Override
    public void onRouteShow() {
        // Shows the cast introductory overlay anchored to this activity when the route button
        // appears.
        AppController.getInstance().getCastManager().showOverlay(this);
    }

    @Override
    public void onRouteHide() {
        // Removes the overlay again when the route button is hidden.
        AppController.getInstance().getCastManager().removeOverlay();
    }

    @Override
    public void onIntroductoryOverlayRemove() {

    }

    // Request the EST content, then show it in the detail fragment.
    private void requestESTContentGet(int contentType, int contentId) {
        // The APIManager instance is not kept; its anonymous subclass delivers the result through
        // the onError and onSuccess callbacks below.
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "estcontent/get", new APIParams().setESTContentGetParams(contentType, contentId)) {
            @Override
            public void onError(APIResponse response) {
                // Shows the server's error message, and its confirm button leaves the screen,
                // because without content there is nothing to show.
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                        .setMessageText(response.getMessage())
                        .setPageViewContentDesc(getString(R.string.alert_view))
                        .setPositiveButtonText(getString(R.string.alert_confirm))
                        .setPositiveContentDesc(getString(R.string.confirmBtn))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                // Leaving through onBackPressed also plays the exit animation.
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
                        }).show(getSupportFragmentManager(), "FDialog");
            }

            @Override
            public void onSuccess(APIResponse response) {
                // A success without JSON data is ignored, which leaves the screen with only the
                // action bar.
                if (response != null && response.getJsonData() != null) {
                    // optJSONObject yields null if the response has no "content" object, and that
                    // null is passed on to the VideoContent constructor.
                    JSONObject object = response.getJsonData().optJSONObject("content");
                    videoContent = new VideoContent(object);

                    fragment = ESTDetailFragment.newInstance(videoContent);
                    // replace rather than add, so a later successful response swaps in a new
                    // fragment instead of stacking a second one in content_view.
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_view, fragment).commit();
                }
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }
    /*******************動作或資料處理區域*******************/

    /*******************LIFE CYCLE 區域*******************/
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The entry animation must be set right after super.onCreate to apply to this screen's
        // opening; onBackPressed sets the mirrored exit animation.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        setContentView(R.layout.activity_est_detail);

        // 透過傳進來的data，取得特定單點的電影內容
        if (getIntent() != null) {
            Bundle data = getIntent().getExtras();

            if (data != null) {
                // The content is requested only when the Intent has extras; a missing type falls
                // back to 1 and a missing id to -1.
                requestESTContentGet(data.getInt(KEY_CONTENT_TYPE, 1), data.getInt(KEY_CONTENT_ID, -1));
            }
        }

        // 初始化必要的view
        setActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both listeners are registered on every resume, taking the slot over from whatever screen
        // held it before.
        AppController.getInstance().getCastManager().setChromeCastListener(this);
        AppController.getInstance().getDownloadManager().setDownloadEventListener(this);
    }

    @Override
    public void onPause() {
        // Released while in the background; onResume sets both listeners again.
        AppController.getInstance().getCastManager().setChromeCastListener(null);
        // Clearing the listeners before super.onPause stops callbacks from reaching a paused
        // screen and from showing dialogs on it.
        AppController.getInstance().getDownloadManager().setDownloadEventListener(null);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation is set after super.onBackPressed so it replaces the default
        // transition of the finishing activity.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
    /*******************LIFE CYCLE 區域*******************/

}
