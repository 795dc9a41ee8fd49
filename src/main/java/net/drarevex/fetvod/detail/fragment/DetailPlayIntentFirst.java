/*
 * Reacts to the result of a media-token request made from the movie detail screen. On success, if
 * a cast session is connected, it hands the chosen item to that session; otherwise it starts the
 * player activity for a result. On error it branches on the response code: it can offer a
 * free-package dialog, open the package-list flow, send the user to a purchase page or web detail
 * page, or show the server message. Follow-up dialog actions are handled by separate listener
 * classes that receive this object. The fragment and mediaInfo it uses come from
 * FreeTVODPlayIntent, and the empty overrides are callbacks this flow leaves unused.
 */
package net.drarevex.fetvod.detail.fragment;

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
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.packageList.FreeTVODDialog;
import net.drarevex.fetvod.ui.packageList.PPVPackage;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

import org.json.JSONArray;
import org.json.JSONObject;

class DetailPlayIntentFirst extends FreeTVODPlayIntent {

    DetailPlayIntentFirst(DetailMovieMainFragment fragment, boolean continuePlay, boolean fromHistory, Context context, MediaInfo mediaInfo, boolean shortStreaming,
                          String userUuid, MediaInfo movieDetails) {
        super(fragment, continuePlay, fromHistory, context, mediaInfo, shortStreaming, userUuid, movieDetails);
    }

    @Override
    public void remindContinueDialog() {

    }

    @Override
    public void onUpdateMediaTokenSuccess(MediaInfo mediaInfo) {

    }

    @Override
    public void onUpdateMediaTokenSuccess(Intent intent) {
        // When a cast session is connected, the item goes to the remote device and the local
        // player is not started.
        if(AppController.getInstance().getCastManager().isConnected()){
            // Expects the intent to carry a media list under KEY_O_MEDIA_INFO with an entry at the
            // start index. A missing index means the first item.
            int startIndex = intent.getIntExtra("KEY_I_START_INDEX", 0);
            ArrayList<MediaInfo> mediaInfoList = intent.getParcelableArrayListExtra("KEY_O_MEDIA_INFO");
            MediaInfo sendMediaInfo = mediaInfoList.get(startIndex);
            if(sendMediaInfo.isEnableChromecast()){
                // The saved position is in seconds and the cast call takes milliseconds, so 90
                // seconds becomes 90000.
                AppController.getInstance().getCastManager().loadRemoteMedia(sendMediaInfo, sendMediaInfo.getVideoPositionSec() * 1000, true);
            }else{
                // This item has casting disabled. A confirm/cancel dialog is shown, and the
                // prepared intent goes to FreeTVODCastDialogListener, which acts on the user's
                // choice.
                FDialog
                        .newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                        .setMessageText(fragment.getString(R.string.chrome_cast_no_authorized_play_at_local))
                        .setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm))
                        .setNegativeButtonText(fragment.getString(R.string.alert_cancel))
                        .setDialogEventListener(new FreeTVODCastDialogListener(this, intent))
                        .show(fragment.getFragmentManager(), "FDialog");
            }
        }else{
            // If the fragment has no attached activity, the play request is dropped with no
            // feedback.
            if(fragment.getActivity() != null){
                // Because it is started for a result under ACTIVITY_REQUEST_CODE_UI_PLAYER, the
                // player's result comes back to the hosting activity's onActivityResult.
                fragment.getActivity().startActivityForResult(intent, AppConstant.ACTIVITY_REQUEST_CODE_UI_PLAYER);
                fragment.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        }
    }

    @Override
    public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> mediaInfoList, int startIndex) {

    }

    @Override
    public void onUpdateMediaTokenError(APIResponse result) {
        // A null response is ignored, and the user sees nothing.
        if(result == null) {
            return;
        }
        // Code 2241 reads the package code and name from the response data and offers them in a
        // FreeTVODDialog for the fragment's current video content. Nothing happens if either the
        // data or that content is missing.
        if(result.getCode() == 2241){
            if(result.getJsonData() != null && DetailMovieMainFragment.getVideoContent(fragment) != null){
                final JSONObject resultJson = result.getJsonData();
                String packageCode = resultJson.optString("packageCode");
                String packageName = resultJson.optString("packageName");
                String contentName = DetailMovieMainFragment.getVideoContent(fragment).getChineseName();
                int contentId = DetailMovieMainFragment.getVideoContent(fragment).getContentId();

                FragmentManager fm = fragment.getFragmentManager();
                if(fm != null){
                    // The tag lookup stops a second FreeTVODDialog from stacking if the same error
                    // arrives while one is already showing.
                    if(fm.findFragmentByTag("FreeTVODDialog") == null) {
                        FreeTVODDialog.newInstance(contentName, packageName, packageCode, contentId)
                                .setEventListener(new FreeTVODBuyListener(this))
                                .show(fragment.getFragmentManager(), "FreeTVODDialog");
                    }
                }
            }
        }else if(result.getCode() == 2240){
            // Code 2240 needs both the data object and its packageList array. If either is
            // missing, the method returns without telling the user.
            if(result.getJsonData() == null){
                return;
            }
            JSONArray packageArray = result.getJsonData().optJSONArray("packageList");
            if(packageArray == null) {
                return;
            }
            ArrayList<PPVPackage> packages = new ArrayList<>();
            // Builds one PPVPackage per array entry, in server order, so three entries give three
            // packages.
            for (int i = 0; i < packageArray.length(); i++) {
                packages.add(new PPVPackage(packageArray.optJSONObject(i)));
            }

            String endDateTime = result.getJsonData().optString("endDateTime");
            // Passes 1 as the last argument, where DetailPlayIntentSecond passes 2.
            DetailMovieMainFragment.callGoPackageListFlow(fragment, packages, endDateTime, 1);
        }else if(result.getCode() == 1005){
            if(fragment.getActivity() == null || mediaInfo == null) {
                return;
            }
            String url = Utils.getDetailWebViewURL(mediaInfo.getContentType(), mediaInfo.getContentId());
            // -1 means the original response had no isSuspend field. The value is forwarded to the
            // purchase page as KEY_I_IS_SUSPEND.
            int isSuspend = -1;
            if(result.getOriginalJsonData() != null && result.getOriginalJsonData().has("isSuspend")) {
                isSuspend = result.getOriginalJsonData().optInt("isSuspend");
            }
            boolean isPlayLimit = DetailMovieMainFragment.getVideoContent(fragment).isPlayLimit();
            // An empty URL ends the whole branch, including the in-app purchase route, which does
            // not itself use the URL.
            if(TextUtils.isEmpty(url))
                return;
            // With in-app billing on, content whose payment tags are EST only gets an explanatory
            // dialog and any other content opens PurchaseDetailActivity. With billing off, the
            // detail page opens in InnerBrowser.
            if(AppConfiguration.isGoogleIABFlag()){
                // Google IAB Flag
                if(TagFactory.onlyESTContent(mediaInfo.getPaymentTagList())){ // EST only
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setTitleText(fragment.getString(R.string.purchase_est_title))
                            .setMessageText(fragment.getString(R.string.purchase_est_msg))
                            .setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm))
                            .setDialogEventListener(new FreeTVODEmptyDialogListener(this))
                            .show(fragment.getFragmentManager(), "FDialog");
                }else { // In-app purchase page
                    Intent in = new Intent(fragment.getActivity(), PurchaseDetailActivity.class);
                    in.putExtra("KEY_I_CONTENT_ID", mediaInfo.getContentId());
                    in.putExtra("KEY_I_IS_SUSPEND", isSuspend);
                    in.putExtra("KEY_S_CHINESE_NAME", mediaInfo.getChineseName());
                    in.putExtra("KEY_I_IS_PLAY_LIMIT", isPlayLimit);
                    fragment.getActivity().startActivity(in);
                }
            }else{ // Open the detail web page
                Intent in = new Intent(fragment.getActivity(), InnerBrowser.class);
                in.putExtra("INNER_BROWSER_URL", url);
                in.putExtra("INNER_BROWSER_TITLE", mediaInfo.getChineseName());
                fragment.getActivity().startActivity(in);
            }
        }else {
            // Any other code shows the server message in a one-button dialog.
            String message = result.getMessage();
            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                    .setMessageText(message)
                    .setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm))
                    .setDialogEventListener(new DetailPlayIntentFirstMessageListener(this))
                    .show(fragment.getFragmentManager(), "FDialog");
        }
    }

    @Override
    public void onLocalVideoPlay(Intent serviceIntent) {

    }
}
