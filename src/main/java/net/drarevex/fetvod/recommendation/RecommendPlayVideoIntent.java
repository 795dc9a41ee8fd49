/*
 * Extends PlayVideoIntent to handle a recommendation fragment's playback requests. When a media
 * token is obtained with a player intent, the video is sent to a connected cast device if it
 * allows casting. Otherwise the user is asked whether to play locally, or the local player opens
 * directly when no device is connected. Token errors are dispatched on the response code. These
 * codes lead to a free TVOD dialog, a PPV package list, a purchase screen or browser page, or a
 * plain message dialog. The listener classes hold a reference to this object to reach the fragment
 * and the media.
 */
package net.drarevex.fetvod.recommendation;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.payment.PurchaseDetailActivity;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.tool.intent.PlayVideoIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.packageList.FreeTVODDialog;
import net.drarevex.fetvod.ui.packageList.PPVPackage;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

import org.json.JSONArray;
import org.json.JSONObject;

class RecommendPlayVideoIntent extends PlayVideoIntent {

    /**
     * Fragment that receives the dialogs and launches, and whose current content is queued.
     */
    final RecommendMainFragment fragment;
    /**
     * Set from playingMediaInfo, not from the mediaInfo passed to the parent. It is null-checked
     * before the code 1005 purchase routing uses it.
     */
    final MediaInfo mediaInfo;

    RecommendPlayVideoIntent(RecommendMainFragment fragment,
                             boolean isContinuePlay,
                             boolean isCheckContinuePlay,
                             Context context,
                             MediaInfo mediaInfo,
                             boolean isStopDownload,
                             MediaInfo playingMediaInfo
                             ) {
        super(isContinuePlay, isCheckContinuePlay, context, mediaInfo, isStopDownload);

        this.fragment = fragment;
        this.mediaInfo = playingMediaInfo;
    }

    @Override
    public void onLocalVideoPlay(Intent intent) {

    }

    @Override
    public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> mediaInfoList, int mediaTokenControlFlag) {

    }

    @Override
    public void onUpdateMediaTokenSuccess(Intent intent1) {
        if (AppController.getInstance().getCastManager().isConnected()) {
            // Reads the start position in the media list, falling back to the first entry when the
            // extra is missing.
            int toCastVideoIndex = intent1.getIntExtra("KEY_I_START_INDEX", 0);
            // Picks the video to cast from the intent's media list at that index.
            MediaInfo castVideoInfo = intent1.<MediaInfo>getParcelableArrayListExtra("KEY_O_MEDIA_INFO").get(toCastVideoIndex);
            if (castVideoInfo.isEnableChromecast()) {

                // The position is stored in seconds and multiplied by 1000, so 90 s becomes 90000.
                AppController.getInstance().getCastManager().loadRemoteMedia(castVideoInfo, castVideoInfo.getVideoPositionSec() * 1000, true);

            } else {

                // The video may not be cast, so the user chooses between stopping the cast and
                // playing locally (CastConfirmListener) or cancelling.
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                        .setMessageText(this.fragment.getString(R.string.chrome_cast_no_authorized_play_at_local))
                        .setPositiveButtonText(this.fragment.getString(R.string.friday_dialog_confirm))
                        .setNegativeButtonText(this.fragment.getString(R.string.alert_cancel))
                        .setDialogEventListener(new CastConfirmListener(this, intent1))
                        .show(this.fragment.getFragmentManager(), "FDialog");
            }
        } else {
            // Local path when no cast device is connected. The launch is skipped if the fragment
            // has no activity, but the content is still queued.
            if (this.fragment.getActivity() != null) {
                fragment.getActivity().startActivityForResult(intent1, AppConstant.ACTIVITY_REQUEST_CODE_UI_PLAYER);
                fragment.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
            AppController.getInstance().getQueue().push(fragment.getCurrentContent());
        }


    }

    @Override
    public void remindContinueDialog() {

    }

    @Override
    public void onUpdateMediaTokenSuccess(MediaInfo media) {

    }

    /**
     * Routes a token error by its code. Codes 2241, 2240 and 1005 open purchase flows, and any
     * other code shows the server message.
     */
    @Override
    public void onUpdateMediaTokenError(APIResponse response) {

        // Without a response there is nothing to route, so no dialog is shown.
        if (response == null) return;

        if ((response.getCode() == 2241)) {

            // Both the JSON data and the current content feed the dialog, so nothing is shown if
            // either is missing.
            if (response.getJsonData() == null || this.fragment.getCurrentContent() == null) return;

            final JSONObject jsonObjectResponse = response.getJsonData();

            // optString returns an empty string when a key is absent, so the dialog can receive
            // empty package fields.
            String jsonArrayFREETVOD = jsonObjectResponse.optString("packageCode");
            String jsonArrayPackageName = jsonObjectResponse.optString("packageName");

            String ContentTitle = this.fragment.getCurrentContent().getChineseName();
            int ContentID = this.fragment.getCurrentContent().getContentId();

            FragmentManager fragmentManager = this.fragment.getFragmentManager();

            if (fragmentManager != null) {

                // open the free TVOD dialog only if it is not already showing
                if (fragmentManager.findFragmentByTag("FreeTVODDialog") == null)
                    FreeTVODDialog.newInstance(ContentTitle, jsonArrayPackageName, jsonArrayFREETVOD, ContentID)
                            .setEventListener(new FreeTVODListener(this))
                            .show(this.fragment.getFragmentManager(), "FreeTVODDialog");

            }

            // Ends the 2241 case whether or not a dialog was opened.
            return;

        } else if (response.getCode() == 2240) {

            if (response.getJsonData() != null) {

                JSONArray packageList = response.getJsonData().optJSONArray("packageList");
                // With no packageList array, no package list is shown.
                if (packageList == null) return;
                ArrayList<PPVPackage> ppvPackageList = new ArrayList<>();

                for (int i = 0; i < packageList.length(); i++) {
                    // optJSONObject returns null for entries that are not objects, and that value
                    // is still passed to PPVPackage.
                    PPVPackage ppvPackage = new PPVPackage(packageList.optJSONObject(i));
                    ppvPackageList.add(ppvPackage);
                }

                // Empty string when endDateTime is absent.
                String mostRecentEndDateTime = response.getJsonData().optString("endDateTime");

                this.fragment.showPackageList(ppvPackageList, mostRecentEndDateTime, 1);
            }


        } else if (response.getCode() == 1005) {

            if (mediaInfo == null) return;

            // A detached fragment cannot start the next screen, so routing stops here.
            if (this.fragment.getActivity() == null) return;

            // Stays -1 when the original JSON lacks isSuspend, so the purchase screen receives -1
            // instead of a server value.
            int isSuspend = -1;
            final JSONObject jsonObjectResponse = response.getOriginalJsonData();
            if (jsonObjectResponse != null && jsonObjectResponse.has("isSuspend"))
                isSuspend = jsonObjectResponse.optInt("isSuspend");

            String url = Utils.getDetailWebViewURL(mediaInfo.getContentType(), mediaInfo.getContentId());
            // An empty URL stops both branches, including the in-app billing branch, which does
            // not use the URL.
            if (TextUtils.isEmpty(url)) return;

            // With the in-app billing flag on, a native purchase screen opens. Otherwise the
            // purchase page is shown in the internal browser.
            if (AppConfiguration.isGoogleIABFlag()) {

                Intent intent = new Intent(this.fragment.getActivity(), PurchaseDetailActivity.class);
                intent.putExtra("KEY_I_CONTENT_ID", mediaInfo.getContentId());
                intent.putExtra("KEY_I_IS_SUSPEND", isSuspend);
                intent.putExtra("KEY_S_CHINESE_NAME", mediaInfo.getChineseName());
                intent.putExtra("KEY_I_IS_PLAY_LIMIT", mediaInfo.getPlayLimit());

                this.fragment.getActivity().startActivity(intent);

            } else {
                Intent intent = new Intent(this.fragment.getActivity(), InnerBrowser.class);
                intent.putExtra("INNER_BROWSER_URL", url);
                intent.putExtra("INNER_BROWSER_TITLE", mediaInfo.getChineseName());
                this.fragment.getActivity().startActivity(intent);
            }

        } else {

            // Any other code just shows the server message in a dialog that closes on confirm.
            String message = response.getMessage();

            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                    .setMessageText(message)
                    .setPositiveButtonText(this.fragment.getString(R.string.friday_dialog_confirm))
                    .setDialogEventListener(new DismissOnPositiveListener(this))
                    .show(this.fragment.getFragmentManager(), "FDialog");
        }

    }

}
