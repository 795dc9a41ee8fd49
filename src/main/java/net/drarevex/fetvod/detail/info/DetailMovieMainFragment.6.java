/*
 * Starts playback from a title's detail screen. A trailer or scene MediaInfo is built, passed
 * through an adult or rated-R gate, then through a check for a running download queue, and then
 * sent either to a resume prompt or to a fresh start. The path runs playTrailerVideo, the
 * AdultLockPermission callbacks, checkDownloader, playVideo, and then checkMovieWatchProgress,
 * checkDramaEpisodeWatchProgress or playVideoFromStart. The last two hand the media to
 * PlayVideoIntent subclasses whose callbacks cast it, launch the local player with request code
 * 100, open the inner browser, start a package purchase flow or show a server message.
 * isStopDownload is set in checkDownloader and read whenever a PlayVideoIntent is built, so the
 * order of calls matters.
 */
package net.drarevex.fetvod.detail.info;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.AdultLockPermission;
import net.drarevex.fetvod.tool.intent.PlayVideoIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.ui.dialog.EditDialog;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.packageList.FreeTVODDialog;
import net.drarevex.fetvod.ui.packageList.PPVPackage;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each public method is one step of the playback chain and can also be entered directly. Most
 * later steps run only after the user answers the dialog shown by the step before, so the chain is
 * driven by taps rather than by sequential code.
 */
public class DetailMovieMainFragment extends Fragment implements View.OnClickListener {
    /**
     * Simple class name, usable as a fragment or log tag.
     */
    public static final String TAG = DetailMovieMainFragment.class.getSimpleName();

    /**
     * Holds the user's answer to the download-queue dialog. It is false when no queue is running
     * or the user keeps downloading, and true after the user chooses to pause. checkDownloader
     * sets it before any playback call, and both PlayVideoIntent constructors read it. It keeps
     * its value between plays until checkDownloader overwrites it.
     */
    private boolean isStopDownload = false;

    /**
     * Title shown on this detail page. playTrailerVideo dereferences it without a check, so it
     * must be set before that call. The 2241 branch checks it for null and shows nothing if it is
     * missing.
     */
    private VideoContent mVideoContent;

    /**
     * Entry point for trailers and scenes. The group identity comes from mVideoContent, and the
     * item identity, stream, image, name and duration come from videoPoster. The media is marked
     * as a preview with casting allowed. This method always passes isContinue false to
     * checkDownloader, so a trailer gets no resume prompt and ends in playVideoFromStart.
     */
    public void playTrailerVideo(VideoPoster videoPoster, final int trailerPosition, final boolean isScenes) {
        // Final so the permission and dialog callbacks below can capture it; those callbacks run
        // later, after the user responds, not during this method.
        final MediaInfo mediaInfo = new MediaInfo.Builder()
                .setContentGroupId(mVideoContent.getContentId())
                .setContentGroupType(mVideoContent.getContentType())
                .setContentId(videoPoster.getContentId())
                .setContentType(videoPoster.getContentType())
                .setStreamingId(videoPoster.getStreamingId())
                .setStreamingType(videoPoster.getStreamingType())
                .setImageUrl(videoPoster.getImageUrl())
                .setChineseName(videoPoster.getName())
                .setDuration(videoPoster.getDuration())
                .setTrailerPosition(trailerPosition)
                .setEnableChromecast(true)
                .setIsPreview(true)
                .setIsScenes(isScenes)
                .build();

        // The AdultLockPermission object is created and not kept. The next step is decided by
        // which of its three callbacks fires for the title's adult-category and rated-R flags.
        // Every callback leads to checkDownloader with the same mediaInfo, two of them only after
        // a dialog.
        new AdultLockPermission(mVideoContent.isAdultCategory(), mVideoContent.isRatedR(), true) {
            @Override
            public void onPermissionSuccess() {
                // No gate applies or it was passed, so go straight to the download check with
                // isContinue false.
                checkDownloader(false, mediaInfo);
            }

            @Override
            public void onAdultLock(String title) {
                // Two-button text-entry dialog for the adult-lock password; the title passed in
                // becomes its message.
                EditDialog editDialog = EditDialog.newInstance(EditDialog.STYLE_POSITIVE_BUTTON | EditDialog.STYLE_NEGATIVE_BUTTON);
                editDialog.setMessageText(title)
                        .setNegativeButtonText(getString(R.string.alert_cancel))
                        .setPositiveButtonText(getString(R.string.alert_confirm))
                        .setDialogEventListener(new EditDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(EditDialog editDialog) {
                                // Exact, case-sensitive comparison with the password kept in
                                // SharedPreferences; only a match closes the dialog and continues.
                                if (editDialog.getEditToString().equals(SharedPreferencesGetter.getAdultLockPassWord())) {
                                    editDialog.dismiss();
                                    checkDownloader(false, mediaInfo);
                                } else {
                                    // On a wrong password the dialog stays open with a hint, so
                                    // the user can retry any number of times or cancel.
                                    editDialog.setTipMsgTextView(getString(R.string.adult_lock_wrong_password));
                                }
                            }

                            @Override
                            public void onMoreActionButtonClick(EditDialog editDialog) {

                            }

                            @Override
                            public void onNegativeButtonClick(EditDialog editDialog) {
                                // Cancelling only closes the dialog; nothing plays.
                                editDialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {

                            }
                        }).show(getFragmentManager(), EditDialog.TAG);
            }

            @Override
            public void onRatedR(String title) {
                // A rated-R title needs only a confirmation tap, not a password.
                FDialog fDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON);
                fDialog.setMessageText(title)
                        .setPositiveButtonText(getString(R.string.adult_lock_confirm))
                        .setNegativeButtonText(getString(R.string.alert_cancel))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                // Confirming continues exactly as a correct password does.
                                checkDownloader(false, mediaInfo);
                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog dialog) {

                            }

                            @Override
                            public void onNegativeButtonClick(FDialog dialog) {
                                // Cancel ends the flow without playback.
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {

                            }
                        }).show(getFragmentManager(), "FDialog");
            }
        };
    }

    /**
     * Gate that runs before any playback. If the download manager reports a running queue, the
     * user chooses between keeping downloads and pausing them, and isStopDownload records the
     * choice. Otherwise the flag is cleared and playback starts at once. isContinue is passed
     * unchanged to playVideo.
     */
    public void checkDownloader(final boolean isContinue, final MediaInfo mediaInfo) {
        // Read once per call; a queue that starts or stops while the dialog is open does not
        // change the branch already taken.
        boolean isHasDownloadTask = AppController.getInstance().getDownloadManager().isQueueRunning();
        if (isHasDownloadTask) {
            FragmentActivity activity = getActivity();
            // A detached fragment has no activity, and then neither the dialog nor playback
            // happens, so the request is dropped.
            if (activity != null) {
                FDialog fDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON);
                fDialog.setMessageText(getString(R.string.download_stop_reminding_text))
                        .setPositiveButtonText(getString(R.string.keep_downloading))
                        .setNegativeButtonText(getString(R.string.pause_download))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                // Keep downloading: the flag goes false and playback starts right
                                // after this dialog closes.
                                isStopDownload = false;
                                dialog.dismiss();
                                playVideo(isContinue, mediaInfo);
                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog dialog) {

                            }

                            @Override
                            public void onNegativeButtonClick(FDialog dialog) {
                                // The flag is set before anything else so the PlayVideoIntent
                                // built later sees true.
                                isStopDownload = true;
                                dialog.dismiss();
                                // A second, one-button notice follows the pause choice, and
                                // playback waits until it closes.
                                FDialog fDialogV2 = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON);
                                fDialogV2.setMessageText(getString(R.string.download_play_streaming_reminding_text))
                                            .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                                @Override
                                                public void onPositiveButtonClick(FDialog dialog) {
                                                    dialog.dismiss();
                                                }

                                                @Override
                                                public void onMoreActionButtonClick(FDialog dialog) {

                                                }

                                                @Override
                                                public void onNegativeButtonClick(FDialog dialog) {

                                                }

                                                @Override
                                                public void onDismiss() {
                                                    // Playback starts from onDismiss rather than from
                                                    // the button. It therefore runs however this notice
                                                    // is closed, once per dismissal.
                                                    playVideo(isContinue, mediaInfo);
                                                }
                                            }).show(getFragmentManager(), "FDialog");
                            }

                            @Override
                            public void onDismiss() {

                            }
                        }).show(getFragmentManager(), "FDialog");
            }
        } else {
            // No queue running: the flag is reset so that a pause chosen during an earlier play
            // does not carry over.
            isStopDownload = false;
            playVideo(isContinue, mediaInfo);
        }
    }

    /**
     * Router. A null mediaInfo is ignored. A resume request splits by content type, and every
     * other request goes to playVideoFromStart. For example, an episode with isContinue true
     * reaches checkDramaEpisodeWatchProgress, while any content with isContinue false starts over.
     */
    public void playVideo(boolean isContinue, MediaInfo mediaInfo) {
        if (mediaInfo != null) {
            if (isContinue) {
                // content type 1 is a movie
                if (mediaInfo.getContentType() == 1) {
                    checkMovieWatchProgress(mediaInfo);
                } else {
                    checkDramaEpisodeWatchProgress(mediaInfo);
                }
            } else {
                playVideoFromStart(mediaInfo);
            }
        }
    }

    /**
     * Resume decision for movies, made here from isNeedReminding. When it is set, the user picks
     * continue, handled by playVideoContinue, or replay, handled by playVideoFromStart. When it is
     * not set, playback starts from the beginning. onDismiss is empty, so closing the dialog
     * without using either button starts nothing.
     */
    public void checkMovieWatchProgress(final MediaInfo mediaInfo) {
        if (mediaInfo.isNeedReminding()) {
            FDialog fDialog = FDialog.newInstance(FDialog.STYLE_CANCEL_ON_TOUCH_OUTSIDE | FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON);
            fDialog.setTitleText(mediaInfo.getChineseName())
                    .setMessageText(getString(R.string.continue_play_reminding_text))
                    .setPositiveButtonText(getString(R.string.continue_play_continue_play_text))
                    .setNegativeButtonText(getString(R.string.continue_play_replay_text))
                    .setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onPositiveButtonClick(FDialog dialog) {
                            dialog.dismiss();
                            playVideoContinue(mediaInfo);
                        }

                        @Override
                        public void onMoreActionButtonClick(FDialog dialog) {

                        }

                        @Override
                        public void onNegativeButtonClick(FDialog dialog) {
                            dialog.dismiss();
                            playVideoFromStart(mediaInfo);
                        }

                        @Override
                        public void onDismiss() {

                        }
                    }).show(getFragmentManager(), "FDialog");
        } else {
            playVideoFromStart(mediaInfo);
        }
    }

    /**
     * For non-movie content the resume decision is left to PlayVideoIntent, built with a leading
     * true, which may call back remindContinueDialog. The other callbacks handle the media-token
     * result. The three overloads with empty bodies do nothing when called.
     */
    public void checkDramaEpisodeWatchProgress(final MediaInfo mediaInfo) {
        new PlayVideoIntent(true, getContext(), mediaInfo, isStopDownload) {
            @Override
            public void remindContinueDialog() {
                // Same continue or replay dialog as the movie path, shown only when
                // PlayVideoIntent asks for it.
                FDialog fDialog = FDialog.newInstance(FDialog.STYLE_CANCEL_ON_TOUCH_OUTSIDE | FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON);
                fDialog.setTitleText(mediaInfo.getChineseName())
                        .setMessageText(getString(R.string.continue_play_reminding_text))
                        .setPositiveButtonText(getString(R.string.continue_play_continue_play_text))
                        .setNegativeButtonText(getString(R.string.continue_play_replay_text))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                playVideoContinue(mediaInfo);
                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog dialog) {

                            }

                            @Override
                            public void onNegativeButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                playVideoFromStart(mediaInfo);
                            }

                            @Override
                            public void onDismiss() {

                            }
                        }).show(getFragmentManager(), "FDialog");
            }

            @Override
            public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> mediaInfoList, int startIndex) {
            }

            @Override
            public void onUpdateMediaTokenSuccess(MediaInfo mediaInfo) {

            }

            @Override
            public void onLocalVideoPlay(Intent intent) {

            }

            // Receives the prepared player intent. With a cast session connected, the entry to
            // play is looked up in the intent's list and sent to the cast device. Without one, the
            // intent launches the local player with request code 100 and a slide transition.
            @Override
            public void onUpdateMediaTokenSuccess(final Intent intent) {
                if (AppController.getInstance().getCastManager().isConnected()) {
                    // Defaults to 0, the first list entry, when the extra is missing.
                    int startIndex = intent.getIntExtra("KEY_I_START_INDEX", 0);
                    ArrayList<MediaInfo> mediaInfoList = intent.getParcelableArrayListExtra("KEY_O_MEDIA_INFO");
                    // This local mediaInfo is the list entry and hides the captured one. The
                    // casting check and position below therefore come from the list in the intent,
                    // not from the original request.
                    MediaInfo mediaInfo = mediaInfoList.get(startIndex);
                    if (mediaInfo.isEnableChromecast()) {
                        // The position is stored in seconds and multiplied for the msec argument.
                        // For example, 90 s becomes 90 * 1000 = 90000 ms.
                        int msec = mediaInfo.getVideoPositionSec() * 1000;
                        AppController.getInstance().getCastManager().loadRemoteMedia(mediaInfo, msec, true);
                    } else {
                        // Casting is not enabled for this entry, so the user is offered local
                        // playback instead.
                        FDialog fDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON);
                        fDialog.setMessageText(getString(R.string.chrome_cast_no_authorized_play_at_local))
                                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                .setNegativeButtonText(getString(R.string.alert_cancel))
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override
                                    public void onPositiveButtonClick(FDialog dialog) {
                                        dialog.dismiss();
                                        // Casting stops first, and then the same intent launches
                                        // the local player.
                                        AppController.getInstance().getCastManager().stopCasting();
                                        FragmentActivity activity = getActivity();
                                        // The fragment may have been detached while the dialog was
                                        // open; in that case nothing launches.
                                        if (activity != null) {
                                            activity.startActivityForResult(intent, 100);
                                            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                        }
                                    }

                                    @Override
                                    public void onMoreActionButtonClick(FDialog dialog) {

                                    }

                                    @Override
                                    public void onNegativeButtonClick(FDialog dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                }).show(getFragmentManager(), "FDialog");
                    }
                } else if (getActivity() != null) {
                    // No cast session: launch the local player directly with the same request code
                    // and transition.
                    getActivity().startActivityForResult(intent, 100);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }

            }

            // Maps server result codes to flows; a null response is ignored.
            @Override
            public void onUpdateMediaTokenError(APIResponse apiResponse) {
                if (apiResponse != null) {
                    // 2240: a package has to be bought first
                    if (apiResponse.getCode() == 2240) {
                        if (apiResponse != null && apiResponse.getJsonData() != null) {
                            // A missing or non-array packageList gives null, and then nothing is
                            // shown. Each element goes through optJSONObject, which returns null
                            // for an entry that is not an object, and that value is passed to
                            // PPVPackage as is.
                            JSONArray packageList = apiResponse.getJsonData().optJSONArray("packageList");
                            if (packageList != null) {
                                ArrayList<PPVPackage> ppvPackageArrayList = new ArrayList<>();
                                for (int i = 0; i < packageList.length(); i++) {
                                    ppvPackageArrayList.add(new PPVPackage(packageList.optJSONObject(i)));
                                }
                                String endDateTime = apiResponse.getJsonData().optString("endDateTime");
                                // This path passes 0 as the last argument, while the 2240 branch
                                // in playVideoFromStart passes 1.
                                goPackageListFlow(ppvPackageArrayList, endDateTime, 0);
                            }
                        }
                    // 1005: the content is opened in the inner browser
                    } else if (apiResponse.getCode() == 1005) {
                        if (getActivity() != null && mediaInfo != null) {
                            // The URL is built from the group type and id of mediaInfo, the parent
                            // title, while the from-start path uses the item's own type and id.
                            // TextUtils.isEmpty also covers null, so a null or empty URL opens
                            // nothing.
                            String url = Utils.getDetailWebViewURL(mediaInfo.getContentGroupType(), mediaInfo.getContentGroupId());
                            if (!TextUtils.isEmpty(url)) {
                                Intent webViewIntent = new Intent(getActivity(), InnerBrowser.class);
                                webViewIntent.putExtra("INNER_BROWSER_URL", url);
                                webViewIntent.putExtra("INNER_BROWSER_TITLE", mediaInfo.getChineseName());
                                getActivity().startActivity(webViewIntent);
                            }
                        }
                    } else {
                        // Any other code shows the server's message in a one-button dialog, and
                        // playback does not start.
                        String message = apiResponse.getMessage();
                        FDialog fDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON);
                        fDialog.setMessageText(message)
                                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override
                                    public void onPositiveButtonClick(FDialog dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onMoreActionButtonClick(FDialog dialog) {

                                    }

                                    @Override
                                    public void onNegativeButtonClick(FDialog dialog) {

                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                }).show(getFragmentManager(), "FDialog");
                    }
                }
            }
        };
    }

    /**
     * Starts playback without resuming. PlayVideoIntent is built with two false flags, and
     * remindContinueDialog is empty here, so no resume prompt can appear. Success handling matches
     * the episode path, and errors add a free-package case before the shared ones.
     */
    public void playVideoFromStart(final MediaInfo mediaInfo) {
        new PlayVideoIntent(false, false, getContext(), mediaInfo, isStopDownload) {
            @Override
            public void remindContinueDialog() {

            }

            @Override
            public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> mediaInfoList, int startPlayIndex) {

            }

            @Override
            public void onUpdateMediaTokenSuccess(MediaInfo mediaInfo) {

            }

            // Same cast-or-local choice as in checkDramaEpisodeWatchProgress, including reading
            // the entry to play from the intent's list.
            @Override
            public void onUpdateMediaTokenSuccess(final Intent intent) {
                if (AppController.getInstance().getCastManager().isConnected()) {
                    int startIndex = intent.getIntExtra("KEY_I_START_INDEX", 0);
                    ArrayList<MediaInfo> mediaInfoList = intent.getParcelableArrayListExtra("KEY_O_MEDIA_INFO");
                    MediaInfo mediaInfo = mediaInfoList.get(startIndex);
                    if (mediaInfo.isEnableChromecast()) {
                        int msec = mediaInfo.getVideoPositionSec() * 1000;
                        AppController.getInstance().getCastManager().loadRemoteMedia(mediaInfo, msec, true);
                    } else {
                        FDialog fDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON);
                        fDialog.setMessageText(getString(R.string.chrome_cast_no_authorized_play_at_local))
                                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                .setNegativeButtonText(getString(R.string.alert_cancel))
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override
                                    public void onPositiveButtonClick(FDialog dialog) {
                                        dialog.dismiss();
                                        AppController.getInstance().getCastManager().stopCasting();
                                        // getActivity is used directly here, so this button
                                        // requires the fragment to still be attached when it is
                                        // tapped.
                                        getActivity().startActivityForResult(intent, 100);
                                        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    }

                                    @Override
                                    public void onMoreActionButtonClick(FDialog dialog) {

                                    }

                                    @Override
                                    public void onNegativeButtonClick(FDialog dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                }).show(getFragmentManager(), "FDialog");
                    }
                } else {
                    // Without a cast session, launch locally only while attached.
                    if (getActivity() != null) {
                        getActivity().startActivityForResult(intent, 100);
                        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }
            }

            @Override
            public void onLocalVideoPlay(Intent intent) {

            }

            // Error handling for a from-start request: 2241 is checked first, then the same 2240,
            // 1005 and fallback cases as the episode path.
            @Override
            public void onUpdateMediaTokenError(APIResponse apiResponse) {
                if (apiResponse != null) {
                    // 2241: the content can be unlocked through a free TVOD package
                    if (apiResponse.getCode() == 2241) {
                        // Needs both the response data and mVideoContent; if either is null,
                        // nothing is shown.
                        if (apiResponse.getJsonData() != null && mVideoContent != null) {
                            JSONObject jsonData = apiResponse.getJsonData();
                            // The package code and name come from the response, and the title name
                            // and id come from mVideoContent, not from mediaInfo.
                            String packageCode = jsonData.optString("packageCode");
                            String packageName = jsonData.optString("packageName");
                            String chineseName = mVideoContent.getChineseName();
                            int contentId = mVideoContent.getContentId();
                            FragmentManager fragmentManager = getFragmentManager();
                            if (fragmentManager != null) {
                                // A fragment already registered under this tag means the dialog is
                                // showing, so a repeated error does not open a second one.
                                if (fragmentManager.findFragmentByTag("FreeTVODDialog") == null) {
                                    FreeTVODDialog freeTVODDialog = FreeTVODDialog.newInstance(chineseName, packageName, packageCode, contentId);
                                    freeTVODDialog.setEventListener(new FreeTVODDialog.EventListener() {
                                        @Override
                                        public void onPackageBuySuccess(FreeTVODDialog freeTVODDialog) {
                                            // After a successful claim the whole from-start
                                            // request runs again, fetching a new token.
                                            freeTVODDialog.dismiss();
                                            playVideoFromStart(mediaInfo);
                                        }

                                        @Override
                                        public void onPackageBuyFail(final FreeTVODDialog freeTVODDialog, APIResponse apiResponse) {
                                            // A null failure response leaves the package dialog
                                            // open with no message.
                                            if (apiResponse != null) {
                                                String message = apiResponse.getMessage();
                                                FDialog fDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON);
                                                fDialog.setMessageText(message)
                                                        .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                                        .setDialogEventListener(new FDialog.DialogEventListener() {
                                                            @Override
                                                            public void onPositiveButtonClick(FDialog dialog) {
                                                                dialog.dismiss();
                                                                // Acknowledging the error closes both the message
                                                                // and the package dialog.
                                                                freeTVODDialog.dismiss();
                                                            }

                                                            @Override
                                                            public void onMoreActionButtonClick(FDialog dialog) {

                                                            }

                                                            @Override
                                                            public void onNegativeButtonClick(FDialog dialog) {

                                                            }

                                                            @Override
                                                            public void onDismiss() {

                                                            }
                                                        }).show(getFragmentManager(), "FDialog");
                                            }
                                        }
                                    }).show(getFragmentManager(), "FreeTVODDialog");
                                }
                            }
                        }
                    // 2240: a package has to be bought first
                    } else if (apiResponse.getCode() == 2240) {
                        if (apiResponse != null && apiResponse.getJsonData() != null) {
                            // Same package-list handling as the episode path; a missing list shows
                            // nothing.
                            JSONArray packageList = apiResponse.getJsonData().optJSONArray("packageList");
                            if (packageList != null) {
                                ArrayList<PPVPackage> ppvPackageArrayList = new ArrayList<>();
                                for (int i = 0; i < packageList.length(); i++) {
                                    ppvPackageArrayList.add(new PPVPackage(packageList.optJSONObject(i)));
                                }
                                String endDateTime = apiResponse.getJsonData().optString("endDateTime");
                                // Passes 1 as the last argument, where the episode path passes 0.
                                goPackageListFlow(ppvPackageArrayList, endDateTime, 1);
                            }
                        }
                    // 1005: the content is opened in the inner browser
                    } else if (apiResponse.getCode() == 1005) {
                        if (getActivity() != null && mediaInfo != null) {
                            // Uses the item's own content type and id rather than the group
                            // fields.
                            String url = Utils.getDetailWebViewURL(mediaInfo.getContentType(), mediaInfo.getContentId());
                            if (!TextUtils.isEmpty(url)) {
                                Intent webViewIntent = new Intent(getActivity(), InnerBrowser.class);
                                webViewIntent.putExtra("INNER_BROWSER_URL", url);
                                webViewIntent.putExtra("INNER_BROWSER_TITLE", mediaInfo.getChineseName());
                                getActivity().startActivity(webViewIntent);
                            }
                        }
                    } else {
                        // An unrecognized code shows only the server's message.
                        String message = apiResponse.getMessage();
                        FDialog fDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON);
                        fDialog.setMessageText(message)
                                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override
                                    public void onPositiveButtonClick(FDialog dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onMoreActionButtonClick(FDialog dialog) {

                                    }

                                    @Override
                                    public void onNegativeButtonClick(FDialog dialog) {

                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                }).show(getFragmentManager(), "FDialog");
                    }
                }
            }
        };
    }

}
