/*
 * Handles media-token results for the detail screen in the same way as DetailPlayIntentFirst, but
 * is built on PlayVideoIntent and keeps its own fragment and movie-details references, which its
 * listener classes read directly. On success it either casts the selected item or opens the player
 * activity for a result. On error it branches on the code: 2241 offers a free-package dialog, 2240
 * opens the package-list flow, 1005 goes to a purchase or web detail page, and anything else shows
 * a message dialog.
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
import net.drarevex.fetvod.tool.intent.PlayVideoIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.packageList.FreeTVODDialog;
import net.drarevex.fetvod.ui.packageList.PPVPackage;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

import org.json.JSONArray;
import org.json.JSONObject;

class DetailPlayIntentSecond extends PlayVideoIntent {

    /**
     * Read directly by DetailPlayIntentSecondCastListener and
     * DetailPlayIntentSecondPackageListener.
     */
    final DetailMovieMainFragment fragment;
    /**
     * Holds the movieDetails argument, not the mediaInfo given to the superclass. The 1005 branch
     * and the package listener's replay both use this one.
     */
    final MediaInfo mediaInfo;

    DetailPlayIntentSecond(DetailMovieMainFragment fragment, boolean continuePlay, boolean fromHistory, Context context, MediaInfo mediaInfo, boolean shortStreaming,
                          String userUuid, MediaInfo movieDetails) {
        // The superclass gets neither the fragment nor movieDetails; those are kept only in this
        // class's own fields.
        super(continuePlay, fromHistory, context, mediaInfo, shortStreaming, userUuid);
        this.fragment = fragment;
        this.mediaInfo = movieDetails;
    }

    @Override
    public void remindContinueDialog() {

    }

    @Override
    public void onUpdateMediaTokenSuccess(MediaInfo mediaInfo) {

    }

    @Override
    public void onUpdateMediaTokenSuccess(Intent intent) {
        if(AppController.getInstance().getCastManager().isConnected()){
            // Picks the item at KEY_I_START_INDEX (0 when absent) from the KEY_O_MEDIA_INFO list,
            // so the intent must carry a list with an entry at that index.
            int startIndex = intent.getIntExtra("KEY_I_START_INDEX", 0);
            ArrayList<MediaInfo> mediaInfoList = intent.getParcelableArrayListExtra("KEY_O_MEDIA_INFO");
            MediaInfo sendMediaInfo = mediaInfoList.get(startIndex);
            if(sendMediaInfo.isEnableChromecast()){
                // Converts seconds to milliseconds, so a saved position of 125 seconds starts
                // remote playback at 125000.
                AppController.getInstance().getCastManager().loadRemoteMedia(sendMediaInfo, sendMediaInfo.getVideoPositionSec() * 1000, true);
            }else{
                // For an item with casting disabled, DetailPlayIntentSecondCastListener stops
                // casting and starts the local player with this intent if the user confirms. On
                // cancel it only closes the dialog.
                FDialog
                        .newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                        .setMessageText(fragment.getString(R.string.chrome_cast_no_authorized_play_at_local))
                        .setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm))
                        .setNegativeButtonText(fragment.getString(R.string.alert_cancel))
                        .setDialogEventListener(new DetailPlayIntentSecondCastListener(this, intent))
                        .show(fragment.getFragmentManager(), "FDialog");
            }
        } else {
            // A detached fragment has no activity; the play request is dropped then.
            if (fragment.getActivity() == null) {
                return;
            }
            // The result returns to the activity under ACTIVITY_REQUEST_CODE_UI_PLAYER, and the
            // slide animation applies only to this transition.
            fragment.getActivity().startActivityForResult(intent, AppConstant.ACTIVITY_REQUEST_CODE_UI_PLAYER);
            fragment.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    @Override
    public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> mediaInfoList, int startIndex) {

    }

    @Override
    public void onUpdateMediaTokenError(APIResponse result) {
        // A null response ends the method quietly.
        if(result == null){
            return;
        }
        // Code 2241 needs both the response data and the fragment's video content. The buy outcome
        // from the dialog goes to DetailPlayIntentSecondPackageListener.
        if(result.getCode() == 2241){
            if(result.getJsonData() != null && DetailMovieMainFragment.getVideoContent(fragment) != null){
                JSONObject resultJson = result.getJsonData();
                String packageCode = resultJson.optString("packageCode");
                String packageName = resultJson.optString("packageName");
                String contentName = DetailMovieMainFragment.getVideoContent(fragment).getChineseName();
                int contentId = DetailMovieMainFragment.getVideoContent(fragment).getContentId();

                FragmentManager fm = fragment.getFragmentManager();
                if(fm != null) {
                    // Only one FreeTVODDialog is shown at a time; an existing one is found by its
                    // tag.
                    if (fm.findFragmentByTag("FreeTVODDialog") == null) {
                        FreeTVODDialog.newInstance(contentName, packageName, packageCode, contentId)
                                .setEventListener(new DetailPlayIntentSecondPackageListener(this))
                                .show(fragment.getFragmentManager(), "FreeTVODDialog");
                    }
                }
            }
        }else if(result.getCode() == 2240){
            // Code 2240 returns without feedback if the data or packageList is missing.
            if(result.getJsonData() == null) {
                return;
            }
            JSONArray packageArray = result.getJsonData().optJSONArray("packageList");
            if(packageArray == null) {
                return;
            }
            ArrayList<PPVPackage> packages = new ArrayList<>();
            // Entries keep server order, so three entries give PPVPackage objects at indexes 0 to
            // 2.
            for (int i = 0; i< packageArray.length(); i++){
                packages.add(new PPVPackage(packageArray.optJSONObject(i)));
            }

            String endDateTime = result.getJsonData().optString("endDateTime");

            // Passes 2 as the last argument, where DetailPlayIntentFirst passes 1.
            DetailMovieMainFragment.callGoPackageListFlow(fragment, packages, endDateTime, 2);

        }else if(result.getCode() == 1005){
            // Code 1005 needs an attached activity and the movie details to build either target.
            if(fragment.getActivity() == null || mediaInfo == null) {
                return;
            }

            JSONObject resultJson = result.getOriginalJsonData();
            // -1 means the original response had no isSuspend flag.
            int isSuspend = -1;
            if(resultJson != null && resultJson.has("isSuspend")){
                isSuspend = resultJson.optInt("isSuspend");
            }
            boolean isPlayLimit = DetailMovieMainFragment.getVideoContent(fragment).isPlayLimit();
            String url = Utils.getDetailWebViewURL(mediaInfo.getContentType(), mediaInfo.getContentId());

            // The URL is checked before the billing flag, so an empty URL also blocks the purchase
            // page.
            if(TextUtils.isEmpty(url)) {
                return;
            }

            // With in-app billing on, EST-only content gets an informational dialog. Any other
            // content opens PurchaseDetailActivity with its content id, suspend flag, name and
            // play-limit flag.
            if(AppConfiguration.isGoogleIABFlag()){
                // Google IAB Flag
                if(TagFactory.onlyESTContent(mediaInfo.getPaymentTagList())) { // 限制僅含EST內容
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setTitleText(fragment.getString(R.string.purchase_est_title))
                            .setMessageText(fragment.getString(R.string.purchase_est_msg))
                            .setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm))
                            .setDialogEventListener(new DetailPlayIntentSecondEstListener(this))
                            .show(fragment.getFragmentManager(), "FDialog");
                }else { // 跳轉內購頁
                    Intent in = new Intent(fragment.getActivity(), PurchaseDetailActivity.class);
                    in.putExtra("KEY_I_CONTENT_ID", mediaInfo.getContentId());
                    in.putExtra("KEY_I_IS_SUSPEND", isSuspend);
                    in.putExtra("KEY_S_CHINESE_NAME", mediaInfo.getChineseName());
                    in.putExtra("KEY_I_IS_PLAY_LIMIT", isPlayLimit);
                    fragment.getActivity().startActivity(in);
                }
            }else{ // Open the detail web page
                // With billing off, the detail URL opens in InnerBrowser, titled with the content
                // name.
                Intent in = new Intent(fragment.getActivity(), InnerBrowser.class);
                in.putExtra("INNER_BROWSER_URL", url);
                in.putExtra("INNER_BROWSER_TITLE", mediaInfo.getChineseName());
                fragment.getActivity().startActivity(in);
            }
        } else {
            // Any other code shows the server message, and DetailPlayIntentSecondMessageListener
            // only closes that dialog.
            String message = result.getMessage();
            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                    .setMessageText(message)
                    .setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm))
                    .setDialogEventListener(new DetailPlayIntentSecondMessageListener(this))
                    .show(fragment.getFragmentManager(), "FDialog");
        }
    }

    @Override
    public void onLocalVideoPlay(Intent serviceIntent) {

    }
}
