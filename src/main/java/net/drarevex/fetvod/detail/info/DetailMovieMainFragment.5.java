/*
 * Handles taps on the detail screen for one piece of content, and starts playback once the login
 * and adult checks pass. onClick branches on the tapped view's id. Most actions first require the
 * stored scope to equal "member"; otherwise the fragment sends message code 4 through
 * mFragmentCallback. Download and purchase taps call server endpoints through APIManager and carry
 * on in its callbacks, which queue a DownloadInfo, open an in-app browser or show FDialog prompts.
 * Play prompts end in playNormalVideo, which either asks the host to prompt for login or runs the
 * adult and rated-R gates before calling checkDownloader.
 */
package net.drarevex.fetvod.detail.info;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.detail.info.download.DownloadGridActivity;
import net.drarevex.fetvod.detail.listener.FragmentCallback;
import net.drarevex.fetvod.member.download.DownloadManagerActivity;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.AdultLockPermission;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.tool.intent.DetailTrailerActivityIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.DownloadIcon;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.ui.dialog.EditDialog;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.dialog.SelectDialog;
import net.drarevex.fetvod.ui.dialog.ShareDialog;
import net.drarevex.fetvod.voplayer.downloader.DownloadManager;
import net.drarevex.fetvod.voplayer.object.DownloadInfo;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailMovieMainFragment extends Fragment implements View.OnClickListener {
    /**
     * Log tag; playNormalVideo uses it when it logs the MediaInfo.
     */
    public static final String TAG = DetailMovieMainFragment.class.getSimpleName();
    /**
     * Checkbox for the collection state. A tap on the txtCollection label flips it by hand, so the
     * label and the box stay in step.
     */
    private CheckBox mBtnCollection;
    /**
     * Its icon download state decides, for content type 1, whether a tap fetches download data or
     * opens the download manager.
     */
    private DownloadIcon mBtnDownload;
    // Information about the selected content.
    private VideoContent mVideoContent;
    // Trailers of the selected content
    private ArrayList<VideoPoster> mTrailerList;
    /**
     * Channel to the host for messages built by createMessage. Every use is null-checked, so when
     * no callback is set, non-member taps send nothing.
     */
    private FragmentCallback mFragmentCallback;
    /**
     * Built on the first member share tap and then reused, so later taps show the same dialog
     * instance.
     */
    private ShareDialog mShareDialog;

    /**
     * Dispatches every tap on the detail views by id. Play and trailer taps do not look at scope;
     * every other handled id checks it.
     */
    @Override
    public void onClick(View v) {
        // Read once per tap. Only the exact string "member" unlocks the gated branches; any other
        // value, including null, takes the message-4 path.
        String scope = SharedPreferencesGetter.getScope();

        switch (v.getId()) {
            // Members rate through processStarRatingOnClick; anyone else gets message code 4 sent
            // to the host.
            case R.id.btnRate:
                if ("member".equals(scope)) {
                    processStarRatingOnClick();
                } else {
                    if (mFragmentCallback != null) {
                        mFragmentCallback.sendMessage(createMessage(4, null));
                    }
                }
                break;
            // A tapped CheckBox has already toggled its own checked state when onClick runs, so it
            // is passed on as is. For non-members, setCollectionIcon(false) puts the icon back to
            // unchecked after the tap.
            case R.id.btnCollection:
                if ("member".equals(scope)) {
                    processCollectionClick((CheckBox) v);
                } else {
                    if (mFragmentCallback != null) {
                        mFragmentCallback.sendMessage(createMessage(4, null));
                    }
                    setCollectionIcon(false);
                }
                break;
            // Tapping the text label does not toggle the box, so the box is flipped here first and
            // then goes down the same path as a direct tap. If mBtnCollection is null, a member
            // tap does nothing.
            case R.id.txtCollection:
                if ("member".equals(scope)) {
                    if (mBtnCollection != null) {
                        mBtnCollection.setChecked(!mBtnCollection.isChecked());
                        processCollectionClick(mBtnCollection);
                    }
                } else {
                    if (mFragmentCallback != null) {
                        mFragmentCallback.sendMessage(createMessage(4, null));
                    }
                    setCollectionIcon(false);
                }
                break;
            // Both share views behave the same. The dialog is prepared by processShareIcon only
            // while mShareDialog is null, then shown on each tap.
            case R.id.btnShare:
            case R.id.txtShare:
                if ("member".equals(scope)) {
                    if (mShareDialog == null) {
                        processShareIcon();
                    }
                    mShareDialog.show(getFragmentManager(), "StarRatingDialog");
                } else {
                    if (mFragmentCallback != null) {
                        mFragmentCallback.sendMessage(createMessage(4, null));
                    }
                }
                break;
            // Both download views behave the same. Only members with a non-null mVideoContent get
            // past this point.
            case R.id.btnDownload:
            case R.id.txtDownload:
                if ("member".equals(scope)) {
                    if (mVideoContent != null) {
                        // Any content type other than 1 opens DownloadGridActivity with the whole
                        // VideoContent as the "videoContent" extra. Type 1 is downloaded directly
                        // from this screen.
                        if (mVideoContent.getContentType() != 1) {
                            Intent intent = new Intent(getActivity(), DownloadGridActivity.class);
                            intent.putExtra("videoContent", mVideoContent);
                            if (getActivity() != null) {
                                getActivity().startActivity(intent);
                            }
                        } else {
                            // Icon state value 0 asks the "download/get" endpoint for download
                            // data. Any other value opens DownloadManagerActivity with this
                            // streaming id as "targetStreamingId".
                            if (mBtnDownload.getIconDownloadState().getValue() == 0) {
                                if (mVideoContent != null) {
                                    // The DRM identifier from shared preferences is sent along
                                    // with the streaming id, streaming type and content type.
                                    String drmId = SharedPreferencesGetter.getDRMUniqueIdentifier();
                                    new APIManager(getActivity(), 1, "download/get", new APIParams().setDownloadGetParams(mVideoContent.getStreamingId(), mVideoContent.getStreamingType(), mVideoContent.getContentType(), drmId)) {
                                        @Override
                                        public void onSuccess(APIResponse response) {
                                            // The fragment may have been detached by the time the
                                            // response arrives. In that case, or when there is no
                                            // response, nothing is queued.
                                            if (getActivity() == null || response == null) {
                                                return;
                                            }
                                            JSONObject object = response.getJsonData();
                                            if (mVideoContent == null || object == null) {
                                                return;
                                            }
                                            // The DownloadInfo is parsed from the response JSON
                                            // and then filled with metadata from mVideoContent.
                                            // The content group id is set to the same content id.
                                            final DownloadInfo downloadInfo = new DownloadInfo(object);
                                            downloadInfo.setContentId(mVideoContent.getContentId());
                                            downloadInfo.setContentGroupId(mVideoContent.getContentId());
                                            downloadInfo.setContentType(mVideoContent.getContentType());
                                            downloadInfo.setStreamingId(mVideoContent.getStreamingId());
                                            downloadInfo.setStreamingType(mVideoContent.getStreamingType());
                                            downloadInfo.setChineseName(mVideoContent.getChineseName());
                                            downloadInfo.setEnglishName(mVideoContent.getEnglishName());
                                            downloadInfo.setDuration(mVideoContent.getDuration());
                                            downloadInfo.setIsRLevel(mVideoContent.isRatedR());
                                            downloadInfo.setIsLust(mVideoContent.isAdultCategory());
                                            downloadInfo.setPaymentTagArray(mVideoContent.getPaymentTagList());
                                            downloadInfo.setImageUrl(ImageLoader.getImgUrl(mVideoContent.getStillImageUrl(), 1));
                                            // Check if needs to allow user choose available language(audio)
                                            JSONArray trackList = object.optJSONArray("trackList");
                                            // A response without that array counts as having no
                                            // tracks.
                                            final int length = trackList == null ? 0 : trackList.length();
                                            // Example: a trackList of 3 entries shows a dialog
                                            // with 3 radio labels and queues the download only
                                            // after a pick. A list of 1 entry, an empty list or a
                                            // missing array queues at once, with no audio name or
                                            // code set.
                                            if (length > 1) {
                                                String[] items = new String[length];
                                                for (int i = 0; i < length; i++) {
                                                    JSONObject jsonObject = trackList.optJSONObject(i);
                                                    // Labels are each track's "chineseName" in list
                                                    // order. A label's position therefore equals the
                                                    // track's index, which lets itemPos look the track
                                                    // back up.
                                                    items[i] = jsonObject.optString("chineseName");
                                                }
                                                final SelectDialog selectDialog = SelectDialog.newInstance(SelectDialog.STYLE_CANCEL_ON_TOUCH_OUTSIDE);

                                                selectDialog.setMessageText(getString(R.string.download_select_language_title))
                                                        .setRadioArray(items)
                                                        .setDialogCancelable(true)
                                                        .setEventListener(new SelectDialog.DialogEventListener() {
                                                            @Override
                                                            public void onItemSelected(SelectDialog dialog, String itemName, int itemPos, boolean isSelected) {
                                                                // Bind the chosen audio track to the download
                                                                JSONObject selectedTrack = trackList.optJSONObject(itemPos);
                                                                // The chosen track's "englishName" becomes the audio
                                                                // code, and the radio label becomes the audio name.
                                                                String audioCode = selectedTrack.optString("englishName");
                                                                downloadInfo.setAudioName(itemName);
                                                                downloadInfo.setAudioCode(audioCode);
                                                                // If the app has no download manager, nothing is
                                                                // queued, but the dialog is still dismissed.
                                                                DownloadManager downloadManager = AppController.getInstance().getDownloadManager();
                                                                if (downloadManager != null) {
                                                                    downloadManager.addTask(downloadInfo);
                                                                }
                                                                dialog.dismiss();
                                                            }

                                                            @Override
                                                            public void onDismiss() {

                                                            }
                                                        })
                                                        .show(getFragmentManager(), SelectDialog.TAG);
                                            } else {
                                                // With one track or none, the info is queued
                                                // straight away with no language prompt.
                                                DownloadManager downloadManager = AppController.getInstance().getDownloadManager();
                                                if (downloadManager != null) {
                                                    downloadManager.addTask(downloadInfo);
                                                }
                                            }


                                        }

                                        @Override
                                        public void onError(APIResponse response) {
                                            // Maps the error code to dialog text. Nothing is shown
                                            // if the fragment is already detached.
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            String title = "";
                                            String content = "";
                                            int code = response.getCode();
                                            // The server message is read but not used; only the
                                            // code picks the text.
                                            response.getMessage();
                                            // Codes are grouped onto message strings. Any unlisted
                                            // code falls to the same system-busy text as the 1003
                                            // group. Only 1005 and 1015 also set a title; the rest
                                            // leave it empty.
                                            switch (code) {
                                                case 2017:
                                                case 2161:
                                                case 2162:
                                                    content = getString(R.string.download_api_err_content_invalid_text);
                                                    break;
                                                case 1006:
                                                    content = getString(R.string.download_api_err_ip_invalid_text);
                                                    break;
                                                case 1003:
                                                case 1007:
                                                case 2038:
                                                case 2223:
                                                case 2300:
                                                    content = getString(R.string.download_api_err_system_busy_text);
                                                    break;
                                                case 1005:
                                                    title = getString(R.string.download_purchase_title);
                                                    content = getString(R.string.download_purchase_msg);
                                                    break;
                                                case 1015:
                                                    title = getString(R.string.can_not_download);
                                                    content = getString(R.string.download_purchase_msg_est);
                                                    break;
                                                default:
                                                    content = getString(R.string.download_api_err_system_busy_text);
                                                    break;
                                            }
                                            // Example: code 1015 gives the can_not_download title
                                            // and sets isPurchase, which picks the first style
                                            // value and makes the positive button open the
                                            // purchase page. Code 1006 picks the second style
                                            // value, and its positive button only dismisses.
                                            final boolean isPurchase = (code == 1005
                                                    || code == 1015);
                                            FDialog fDialog = FDialog.newInstance(isPurchase
                                                    ? 393216
                                                    : 131072);
                                            fDialog.setTitleText(title)
                                                    .setMessageText(content)
                                                    .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                                    .setNegativeButtonText(getString(R.string.friday_dialog_cancel))
                                                    .setDialogEventListener(
                                                            new FDialog.DialogEventListener() {
                                                                @Override
                                                                public void onPositiveButtonClick(FDialog dialog) {
                                                                    // For purchase errors, the positive button opens the
                                                                    // content's detail web page in InnerBrowser, titled
                                                                    // with the Chinese name. An empty URL just closes
                                                                    // the dialog.
                                                                    if (isPurchase) {
                                                                        String url = Utils.getDetailWebViewURL(mVideoContent.getContentType(), mVideoContent.getContentId());
                                                                        if (TextUtils.isEmpty(url)) {
                                                                            dialog.dismiss();
                                                                            return;
                                                                        }
                                                                        Intent intent = new Intent(getActivity(), InnerBrowser.class);
                                                                        intent.putExtra("INNER_BROWSER_URL", url);
                                                                        intent.putExtra("INNER_BROWSER_TITLE", mVideoContent.getChineseName());
                                                                        if (getActivity() != null) {
                                                                            startActivity(intent);
                                                                        }
                                                                    }
                                                                    // For purchase errors with a URL, and for every
                                                                    // other error, the dialog is dismissed here.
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

                                                                }
                                                            })
                                                    .show(getFragmentManager(), "FDialog");
                                        }

                                        @Override
                                        public void onFinish(APIResponse response) {

                                        }
                                    };
                                }
                            } else {
                                Intent intent = new Intent(getContext(), DownloadManagerActivity.class);
                                intent.putExtra("targetStreamingId", mVideoContent.getStreamingId());
                                if (getActivity() != null) {
                                    getActivity().startActivity(intent);
                                }
                            }
                        }
                    }
                } else {
                    if (mFragmentCallback != null) {
                        mFragmentCallback.sendMessage(createMessage(4, null));
                    }
                }
                break;
            // Purchase button: members query "packageMenu2/list" with the content type, the
            // content id and 1, and the result decides between the buy page and a play prompt.
            case R.id.btn_est_purchase:
                if ("member".equals(scope)) {
                    new APIManager(getContext(),
                            1, "packageMenu2/list",
                            new APIParams().setPackageMenu2ListParams(mVideoContent.getContentType(), mVideoContent.getContentId(), 1)) {
                        @Override
                        public void onSuccess(APIResponse response) {
                            JSONObject object = response.getJsonData();
                            // When the response has no "packageList" key, the tap has no visible
                            // effect.
                            if (object.has("packageList")) {
                                JSONArray packageArray = object.optJSONArray("packageList");
                                boolean hasPackage;
                                // Only the first package is checked. Example: [{"canBuy":1}] opens
                                // the buy page; [{"canBuy":0}] or an empty list offers to play
                                // instead.
                                if (packageArray.length() > 0) {
                                    JSONObject pkgObject = packageArray.optJSONObject(0);
                                    hasPackage = pkgObject != null && pkgObject.optInt("canBuy") == 1;
                                } else {
                                    hasPackage = false;
                                }
                                if (hasPackage) {
                                    String url = Utils.getDetailWebViewURL(mVideoContent.getContentType(), mVideoContent.getContentId());
                                    // The detail page URL gets "entry=1" appended before it is
                                    // opened in InnerBrowser.
                                    url += "?entry=1"; // Add parameter as entry type
                                    if (!TextUtils.isEmpty(url)) {
                                        Intent intent = new Intent(getActivity(), InnerBrowser.class);
                                        intent.putExtra("INNER_BROWSER_URL", url);
                                        intent.putExtra("INNER_BROWSER_TITLE", mVideoContent.getChineseName());
                                        if (getActivity() != null) {
                                            getActivity().startActivity(intent);
                                        }
                                    }
                                } else {
                                    // No buyable package: the user is offered playback, with the
                                    // content name as the dialog title, or an empty title when
                                    // there is no content.
                                    String contentName = mVideoContent == null ? "" : mVideoContent.getChineseName();
                                    FDialog fDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON);
                                fDialog.setTitleText(contentName)
                                        .setMessageText(getString(R.string.msg_bought_est_and_play))
                                        .setPositiveButtonText(getString(R.string.detail_poster_reminding_text_play))
                                        .setNegativeButtonText(getString(R.string.alert_cancel))
                                        .setDialogEventListener(new FDialog.DialogEventListener() {
                                        @Override
                                        public void onPositiveButtonClick(FDialog dialog) {
                                            // Confirming builds a MediaInfo from the content,
                                            // replaces its play list with the content's final play
                                            // list, and sends it through playNormalVideo's login
                                            // and adult checks.
                                            MediaInfo mediaInfo = mVideoContent.toMediaInfo();
                                            mediaInfo.updateFinalPlayList(mVideoContent.getFinalPlaysList());
                                                playNormalVideo(mediaInfo);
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

                                            }
                                        }).show(getFragmentManager(), "FDialog");
                                }
                            }
                        }

                        @Override
                        public void onError(APIResponse response) {
                            // Code 2401 shows the same play prompt as the case with no buyable
                            // package. Confirming runs the same MediaInfo build and
                            // playNormalVideo call.
                            if (response.getCode() == 2401) { // movie not bought
                                String contentName = mVideoContent == null ? "" : mVideoContent.getChineseName();
                                FDialog fDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON);
                                fDialog.setTitleText(contentName)
                                        .setMessageText(getString(R.string.msg_bought_est_and_play))
                                        .setPositiveButtonText(getString(R.string.detail_poster_reminding_text_play))
                                        .setNegativeButtonText(getString(R.string.alert_cancel))
                                        .setDialogEventListener(new FDialog.DialogEventListener() {
                                            @Override
                                            public void onPositiveButtonClick(FDialog dialog) {
                                                MediaInfo mediaInfo = mVideoContent.toMediaInfo();
                                                mediaInfo.updateFinalPlayList(mVideoContent.getFinalPlaysList());
                                                playNormalVideo(mediaInfo);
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

                                            }
                                        }).show(getFragmentManager(), "FDialog");
                            } else {
                                // Any other error shows the server message with one confirm
                                // button. Code 2402 swaps in a local string instead.
                                String content = response.getMessage();
                                if (response.getCode() == 2402) {
                                    content = getString(R.string.msg_est_package_not_exist);
                                }
                                FDialog fDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON);
                                fDialog.setMessageText(content)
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
                                        }).show(getFragmentManager(), "FDialog");
                            }
                        }

                        @Override
                        public void onFinish(APIResponse response) {

                        }
                    };
                } else {
                    if (mFragmentCallback != null) {
                        mFragmentCallback.sendMessage(createMessage(4, null));
                    }
                }
                break;
            // Not gated by scope here. sendBigDataRequest runs first, then goPlayStreamingFlow.
            case R.id.playIcon:
                sendBigDataRequest();
                goPlayStreamingFlow();
                break;
            // A null list ignores the tap. Exactly one trailer plays directly as index 0. Any
            // other size, including an empty list, opens the trailer activity at position 0 for
            // this content.
            case R.id.playTrailerLayout:
                if (mTrailerList != null) {
                    if (mTrailerList.size() == 1) {
                        playTrailerVideo(mTrailerList.get(0), 0, false);
                    } else {
                        DetailTrailerActivityIntent intent = new DetailTrailerActivityIntent(0, mVideoContent);
                        intent.go(getContext());
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Gatekeeper for playback. A null MediaInfo is ignored. Otherwise it either asks the host to
     * show a login prompt or passes the adult-content checks, and every accepted path ends in
     * checkDownloader(true, mediaInfo).
     */
    public void playNormalVideo(final MediaInfo mediaInfo) {
        if (mediaInfo != null) {
            // Logs the full MediaInfo at error level on every call.
            Log.e(TAG, mediaInfo.toString());
            // Login is required only when all three hold: the database is not flagged as crashed,
            // the scope is not "member", and the media is not a preview. A preview therefore skips
            // the login prompt for anyone.
            boolean needLoginWatch = !AppConfiguration.isDbCrash()
                    && !"member".equals(SharedPreferencesGetter.getScope())
                    && !mediaInfo.isPreview();
            if (needLoginWatch) {
                String message;
                // The first matching check wins: free, then normal, then pay-per-view on the
                // payment tags, then multi-view on the property tags. Content matching none of
                // them gets the plain login_to_watching text.
                if (TagFactory.isFreeContent(mediaInfo.getPaymentTagList())) {
                    message = getString(R.string.free_login_to_watching);
                } else if (TagFactory.isNormalContent(mediaInfo.getPaymentTagList())) {
                    message = getString(R.string.login_to_watching);
                } else if (TagFactory.isPpvContent(mediaInfo.getPaymentTagList())) {
                    message = getString(R.string.ppv_login_to_watching);
                } else if (TagFactory.isMultiViewContent(mediaInfo.getPropertyTagList())) {
                    message = getString(R.string.pay_to_watching_multi_view);
                } else {
                    message = getString(R.string.login_to_watching);
                }
                // The chosen text travels under "KEY_S_MESSAGE" in message code 4, the same code
                // that onClick sends without a bundle.
                Bundle bundle = new Bundle();
                bundle.putString("KEY_S_MESSAGE", message);
                // As in onClick, nothing is sent without a callback.
                if (mFragmentCallback != null) {
                    mFragmentCallback.sendMessage(createMessage(4, bundle));
                }
            } else {
                // The adult and rated-R flags come from mVideoContent, while the preview flag
                // comes from mediaInfo. Each outcome below either continues to checkDownloader or
                // stops at a dialog.
                AdultLockPermission lockPermission = new AdultLockPermission(mVideoContent.isAdultCategory(), mVideoContent.isRatedR(), mediaInfo.isPreview()) {
                    @Override
                    public void onPermissionSuccess() {
                        // No lock applies, so playback goes straight on.
                        checkDownloader(true, mediaInfo);
                    }

                    @Override
                    public void onAdultLock(String msg) {
                        // Adult-locked content asks for the adult-lock password before it plays.
                        EditDialog editDialog = EditDialog.newInstance(EditDialog.STYLE_POSITIVE_BUTTON | EditDialog.STYLE_NEGATIVE_BUTTON);
                        editDialog.setMessageText(msg)
                                .setNegativeButtonText(getString(R.string.alert_cancel))
                                .setPositiveButtonText(getString(R.string.alert_confirm))
                                .setDialogEventListener(new EditDialog.DialogEventListener() {
                                    @Override
                                    public void onPositiveButtonClick(EditDialog dialog) {
                                        String inputPass = dialog.getEditToString();
                                        String originalPass = SharedPreferencesGetter.getAdultLockPassWord();
                                        // The input must equal the stored adult-lock password
                                        // exactly. On a mismatch the dialog stays open with an
                                        // error tip, so the user can retry or cancel.
                                        if (inputPass.equals(originalPass)) {
                                            dialog.dismiss();
                                            checkDownloader(true, mediaInfo);
                                        } else {
                                            String errMsg = getString(R.string.adult_lock_wrong_password);
                                            dialog.setTipMsgTextView(errMsg);
                                        }
                                    }

                                    @Override
                                    public void onNegativeButtonClick(EditDialog dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onMoreActionButtonClick(EditDialog dialog) {

                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                }).show(getFragmentManager(), EditDialog.TAG);
                    }

                    @Override
                    public void onRatedR(String msg) {
                        // Rated-R content only needs a confirmation tap, with no password. Cancel
                        // closes the dialog without playing.
                        FDialog fDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON);
                        fDialog.setMessageText(msg)
                                .setPositiveButtonText(getString(R.string.adult_lock_confirm))
                                .setNegativeButtonText(getString(R.string.alert_cancel))
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override
                                    public void onPositiveButtonClick(FDialog dialog) {
                                        dialog.dismiss();
                                        checkDownloader(true, mediaInfo);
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

                                    }
                                }).show(getFragmentManager(), "FDialog");
                    }
                };

            }
        }
    }
}
