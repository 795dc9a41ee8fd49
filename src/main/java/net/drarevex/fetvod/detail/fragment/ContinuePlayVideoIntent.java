/*
 * Reacts to the outcome of a media-token update for a detail page's playback. When the update
 * succeeds with a play intent, it casts the selected item, asks whether to play locally if that
 * item may not be cast, or starts the player activity directly. When it fails, it branches on the
 * response code to a package list flow, a purchase or browser screen, or a plain message dialog.
 * remindContinueDialog asks whether to resume or restart. The listeners it creates read the
 * package-private fragment and mediaInfo fields to act on the user's choice.
 */
package net.drarevex.fetvod.detail.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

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
import net.drarevex.fetvod.ui.packageList.PPVPackage;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

import org.json.JSONArray;
import org.json.JSONObject;

class ContinuePlayVideoIntent extends PlayVideoIntent {
    /**
     * Hosts the dialogs, supplies strings and owns the activity used to launch screens; the dialog
     * listeners read it directly.
     */
    final DetailMovieMainFragment fragment;
    /**
     * Holds the media info passed as mediaInfoForAdultLock, not the one given to the superclass;
     * it feeds dialog titles, the resume and restart calls, and the purchase extras.
     */
    final MediaInfo mediaInfo;


    ContinuePlayVideoIntent(DetailMovieMainFragment fragment, boolean gaPlayContentAuth, Context context,
                            MediaInfo mediaInfo, boolean isPlayLimit, String shareUrl,
                            MediaInfo mediaInfoForAdultLock) {
        super(gaPlayContentAuth, context, mediaInfo, isPlayLimit, shareUrl);
        this.fragment = fragment;
        this.mediaInfo = mediaInfoForAdultLock;
    }

    /**
     * The single-item and playlist success callbacks are left empty; only the Intent overload
     * acts.
     */
    @Override
    public void onUpdateMediaTokenSuccess(MediaInfo mediaInfo) {

    }

    @Override
    public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> playList, final int startPlayIndex) {

    }

    @Override
    public void onUpdateMediaTokenSuccess(Intent playIntent) {
        if (AppController.getInstance().getCastManager().isConnected()) {
            // The start index defaults to 0 when the extra is missing, so the first list entry is
            // cast.
            int startIndex = playIntent.getIntExtra("KEY_I_START_INDEX", 0);
            ArrayList<MediaInfo> mediaInfoList = playIntent.getParcelableArrayListExtra("KEY_O_MEDIA_INFO");
            MediaInfo chromeCastMediaInfo = mediaInfoList.get(startIndex);
            if (chromeCastMediaInfo.isEnableChromecast()) {
                // The stored position is in seconds and is converted to milliseconds, so 95 s
                // becomes 95000.
                AppController.getInstance().getCastManager().loadRemoteMedia(chromeCastMediaInfo, chromeCastMediaInfo.getVideoPositionSec() * 1000, true);
            } else {
                // For an item that may not be cast, the user can stop casting and play locally
                // through CastLocalPlayDialogListener, which keeps this playIntent.
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                        .setMessageText(fragment.getString(R.string.chrome_cast_no_authorized_play_at_local))
                        .setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm))
                        .setNegativeButtonText(fragment.getString(R.string.alert_cancel))
                        .setDialogEventListener(new CastLocalPlayDialogListener(this, playIntent))
                        .show(fragment.getFragmentManager(), "FDialog");
            }
        } else {
            // With no cast session the player starts at once, using the same request code and
            // slide animation as the cast fallback.
            fragment.getActivity().startActivityForResult(playIntent, AppConstant.ACTIVITY_REQUEST_CODE_UI_PLAYER);
            fragment.getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
        }
    }

    @Override
    public void onLocalVideoPlay(Intent localPlayIntent) {
        // Do nothing
    }

    @Override
    public void remindContinueDialog() {
        // Without an attached context the fragment cannot resolve strings or show dialogs, so the
        // prompt is skipped.
        if (fragment.getContext() == null) {
            return;
        }
        // The positive button resumes and the negative button replays; touching outside closes the
        // dialog without either, so nothing plays.
        FDialog.newInstance(FDialog.STYLE_CANCEL_ON_TOUCH_OUTSIDE | FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                .setTitleText(mediaInfo.getChineseName())
                .setMessageText(fragment.getString(R.string.continue_play_reminding_text))
                .setPositiveButtonText(fragment.getString(R.string.continue_play_continue_play_text))
                .setNegativeButtonText(fragment.getString(R.string.continue_play_replay_text))
                .setPageViewContentDesc(fragment.getString(R.string.alert_view))
                .setPositiveContentDesc(fragment.getString(R.string.playContinueBtn))
                .setNegativeContentDesc(fragment.getString(R.string.playResetBtn))
                .setMessageTextContentDesc(fragment.getString(R.string.alert_text))
                .setDialogEventListener(new ContinuePlayDialogListener(this))
                .show(fragment.getFragmentManager(), "FDialog");
    }

    @Override
    public void onUpdateMediaTokenError(APIResponse response) {
        // A null response shows nothing.
        if (response == null) {
            return;
        }
        if (response.getCode() == 2240) {
            if (response.getJsonData() != null) {
                // Without JSON data or a packageList array, this error case ends silently.
                JSONArray msPackageListJsonArray = response.getJsonData().optJSONArray("packageList");
                if (msPackageListJsonArray == null) {
                    return;
                }
                ArrayList<PPVPackage> ppvPackageList = new ArrayList<>();
                // Each array entry becomes one PPVPackage, kept in array order.
                for (int i = 0; i < msPackageListJsonArray.length(); i++) {
                    JSONObject packageJsonObject = msPackageListJsonArray.optJSONObject(i);
                    ppvPackageList.add(new PPVPackage(packageJsonObject));
                }
                // The "endDateTime" value is what gets passed on as the date-time argument of the
                // package list flow.
                String startDateTime = response.getJsonData().optString("endDateTime");
                DetailMovieMainFragment.callGoPackageListFlow(fragment, ppvPackageList, startDateTime, 0);
            }
        } else if (response.getCode() == 1005) {
            // Both the activity and the media info are needed to build either target intent.
            if (fragment.getActivity() == null || mediaInfo == null) {
                return;
            }
            // Stays -1 when the original JSON lacks "isSuspend", and is forwarded as
            // KEY_I_IS_SUSPEND.
            int androidOtt = -1;
            JSONObject jsonData = response.getOriginalJsonData();
            if (jsonData != null && jsonData.has("isSuspend")) {
                androidOtt = jsonData.optInt("isSuspend");
            }
            boolean isPlayLimit = DetailMovieMainFragment.getVideoContent(fragment).isPlayLimit();
            String webViewURL = Utils.getDetailWebViewURL(mediaInfo.getContentGroupType(), mediaInfo.getContentGroupId());
            // The URL is checked before the branch, so an empty URL also stops the purchase
            // screen, even though only the browser uses it.
            if (TextUtils.isEmpty(webViewURL)) {
                return;
            }
            // The configuration flag chooses between a purchase screen and an in-app browser. The
            // purchase screen gets the content id, the isSuspend value, the name and the
            // play-limit flag; the browser opens the detail page URL.
            if (AppConfiguration.isGoogleIABFlag()) {
                Intent intent = new Intent(fragment.getActivity(), PurchaseDetailActivity.class);
                intent.putExtra("KEY_I_CONTENT_ID", mediaInfo.getContentId());
                intent.putExtra("KEY_I_IS_SUSPEND", androidOtt);
                intent.putExtra("KEY_S_CHINESE_NAME", mediaInfo.getChineseName());
                intent.putExtra("KEY_I_IS_PLAY_LIMIT", isPlayLimit);
                fragment.getActivity().startActivity(intent);
            } else {
                Intent intent = new Intent(fragment.getActivity(), InnerBrowser.class);
                intent.putExtra("INNER_BROWSER_URL", webViewURL);
                intent.putExtra("INNER_BROWSER_TITLE", mediaInfo.getChineseName());
                fragment.getActivity().startActivity(intent);
            }
        } else {
            // Any other code shows the server's message with a single confirm button that only
            // closes it.
            String msg = response.getMessage();
            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                    .setMessageText(msg)
                    .setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm))
                    .setDialogEventListener(new MessageDialogListener(this))
                    .show(fragment.getFragmentManager(), "FDialog");
        }
    }
}
