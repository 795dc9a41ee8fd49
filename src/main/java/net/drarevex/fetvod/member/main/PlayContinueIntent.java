/*
 * Reacts to the result of a media-token update for playback started from MemberMainFragment. On
 * success it does one of three things: hands the selected item to the cast session, asks whether
 * to stop casting and play locally, or opens the player activity directly. On error the response
 * code picks the path: a free-package dialog, the package list flow, a purchase or detail page, or
 * a plain message dialog. The listener classes created here reach back to fragment and mMediaInfo
 * through their owner field.
 */
package net.drarevex.fetvod.member.main;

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

class PlayContinueIntent extends PlayVideoIntent {
  final MemberMainFragment fragment;
  final MediaInfo mMediaInfo;

  /**
   * This method and the next three are empty, so these callbacks do nothing here.
   */
  public void remindContinueDialog() {
  }

  public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> arrayList, int i) {
  }

  public void onLocalVideoPlay(Intent localIntent) {
  }

  public void onUpdateMediaTokenSuccess(MediaInfo mediaInfo) {
  }

  /**
   * A null response is ignored. Code 2241 needs both JSON data and the fragment's current video
   * content, because the dialog takes its title and content id from that content rather than from
   * mMediaInfo.
   */
  public void onUpdateMediaTokenError(APIResponse response) {
    if (response == null) {
      return;
    }
    if (response.getCode() == 2241) {
      if (response.getJsonData() == null || MemberMainFragment.getVideoContent(this.fragment) == null) {
        return;
      }
      JSONObject txt = response.getJsonData();
      String packageCode = txt.optString("packageCode");
      String packageName = txt.optString("packageName");
      String chineseName = MemberMainFragment.getVideoContent(this.fragment).getChineseName();
      int contentId = MemberMainFragment.getVideoContent(this.fragment).getContentId();
      FragmentManager fm = this.fragment.getFragmentManager();
      if (fm != null) {
        // The tag lookup keeps a second FreeTVODDialog from opening over one already showing. With
        // no FragmentManager, nothing is shown.
        if (fm.findFragmentByTag("FreeTVODDialog") == null) {
          FreeTVODDialog.newInstance(chineseName, packageName, packageCode, contentId).setEventListener(new PlayContinueFreeTvodListener(this)).show(this.fragment.getFragmentManager(), "FreeTVODDialog");
        }
      }
    } else if (response.getCode() == 2240) {
      if (response.getJsonData() == null) {
        return;
      }
      JSONArray jsonArray = response.getJsonData().optJSONArray("packageList");
      // A missing JSON body or packageList aborts silently. Otherwise every array entry is wrapped
      // in a PPVPackage, in order.
      if (jsonArray == null) {
        return;
      }
      ArrayList<PPVPackage> packageArrayList = new ArrayList<>();
      for (int i = 0; i < jsonArray.length(); i++) {
        packageArrayList.add(new PPVPackage(jsonArray.optJSONObject(i)));
      }
      String endDateTime = response.getJsonData().optString("endDateTime");
      // The last argument is 2 here, while PlayFromStartIntent passes 1 to the same flow.
      MemberMainFragment.invokeGoPackageListFlow(this.fragment, packageArrayList, endDateTime, 2);

    } else if (response.getCode() == 1005) { // 強迫
      // user 購買 GOOGLE IAB 商品
      if (this.fragment.getActivity() == null || mMediaInfo == null) {
        return;
      }

      JSONObject jsonObject = response.getOriginalJsonData();
      // isSuspend stays -1 when the original JSON is absent or lacks the key, and that value is
      // still sent as an extra.
      int isSuspend = -1;
      if (jsonObject != null) {
        if (jsonObject.has("isSuspend")) {
          isSuspend = jsonObject.optInt("isSuspend");
        }
      }

      String detailPageWebUrl =
          Utils.getDetailWebViewURL(mMediaInfo.getContentType(), mMediaInfo.getContentId());
      // An empty detail URL ends this branch before either screen opens, even though only the
      // browser path uses the URL.
      if (TextUtils.isEmpty(detailPageWebUrl)) {
        return;
      }

      if (AppConfiguration.isGoogleIABFlag()) {
        Intent purchaseDetailIntent =
            new Intent(this.fragment.getActivity(), PurchaseDetailActivity.class);
        purchaseDetailIntent.putExtra("KEY_I_CONTENT_ID", mMediaInfo.getContentId());
        purchaseDetailIntent.putExtra("KEY_I_IS_SUSPEND", isSuspend);
        purchaseDetailIntent.putExtra("KEY_S_CHINESE_NAME", mMediaInfo.getChineseName());
        this.fragment.getActivity().startActivity(purchaseDetailIntent);
      } else {
        // start to content detail url
        Intent detailPageWebViewIntent =
            new Intent(this.fragment.getActivity(), InnerBrowser.class);
        detailPageWebViewIntent.putExtra("INNER_BROWSER_URL", detailPageWebUrl);
        detailPageWebViewIntent.putExtra("INNER_BROWSER_TITLE", mMediaInfo.getChineseName());
        this.fragment.getActivity().startActivity(detailPageWebViewIntent);
      }
    } else {
      // Any other code shows the server message in a one-button dialog that only dismisses.
      String errorMessage = response.getMessage();

      FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
          .setMessageText(errorMessage)
          .setPositiveButtonText(this.fragment.getString(R.string.friday_dialog_confirm))
          .setDialogEventListener(new PlayContinueErrorListener(this))
          .show(this.fragment.getFragmentManager(), "FDialog");
    }
  }

  public void onUpdateMediaTokenSuccess(Intent proxyIntent) {
    // With a cast session connected, the intent must carry KEY_O_MEDIA_INFO with an item at
    // KEY_I_START_INDEX (default 0). A castable item is loaded remotely from its saved position in
    // milliseconds, so 95 s becomes 95000. Otherwise the user is asked whether to stop casting and
    // play locally.
    if (AppController.getInstance().getCastManager().isConnected()) {
      int index = proxyIntent.getIntExtra("KEY_I_START_INDEX", 0);
      ArrayList<MediaInfo> mediaInfos =
          proxyIntent.getParcelableArrayListExtra("KEY_O_MEDIA_INFO");
      MediaInfo tempInfo = mediaInfos.get(index);
      if (tempInfo.isEnableChromecast()) {
        AppController.getInstance()
            .getCastManager()
            .loadRemoteMedia(tempInfo, tempInfo.getVideoPositionSec() * 1000, true);
      } else {
        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
            .setMessageText(this.fragment.getString(R.string.chrome_cast_no_authorized_play_at_local))
            .setPositiveButtonText(this.fragment.getString(R.string.friday_dialog_confirm))
            .setNegativeButtonText(this.fragment.getString(R.string.alert_cancel))
            .setDialogEventListener(new PlayContinueCastListener(this, proxyIntent))
            .show(this.fragment.getFragmentManager(), "FDialog");
      }
    } else {
      // Without casting, the player opens for result with a slide transition, and the fragment's
      // current video content is pushed onto the app queue.
      this.fragment.getActivity().startActivityForResult(proxyIntent, AppConstant.ACTIVITY_REQUEST_CODE_UI_PLAYER);
      this.fragment.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
      AppController.getInstance().getQueue().push(MemberMainFragment.getVideoContent(this.fragment));
    }
  }

  /**
   * The first five arguments go to PlayVideoIntent. pMediaInfo is kept separately for the 1005
   * branch and for the retry after a successful package purchase.
   */
  PlayContinueIntent(MemberMainFragment fragment, boolean pIsContinuePlay, boolean pIsCheckContinuePlay,
      Context pContext, MediaInfo pPlayInfo, boolean pIsStopDownload, MediaInfo pMediaInfo) {
    super(pIsContinuePlay, pIsCheckContinuePlay, pContext, pPlayInfo, pIsStopDownload);
    this.fragment = fragment;
    this.mMediaInfo = pMediaInfo;
  }

}
