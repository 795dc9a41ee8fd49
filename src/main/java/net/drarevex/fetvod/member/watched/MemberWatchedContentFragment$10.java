package net.drarevex.fetvod.member.watched;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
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

/**
 * Handles the media-token update for a watched item and routes by cast state or by error code.
 */
class MemberWatchedContentFragment$10 extends PlayVideoIntent
{
    // Parent
    public final MemberWatchedContentFragment fragment;

    // Fields
    public final MediaInfo mediaInfo;

    @Override
    public void onUpdateMediaTokenSuccess(MediaInfo mediaInfo)
    {

    }

    @Override
    public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> supportMediaInfoArrayList, int videoStartSec)
    {

    }

    /**
     * With a cast session connected, the item is sent to the receiver instead of the local player,
     * when allowed.
     */
    @Override
    public void onUpdateMediaTokenSuccess(Intent intent)
    {
        if (AppController.getInstance().getCastManager().isConnected())
        {
            // The start index defaults to 0; the list extra is assumed to be present and long
            // enough for that index.
            int position = intent.getIntExtra("KEY_I_START_INDEX", 0);
            ArrayList<MediaInfo> mediaInfoArrayList = intent.getParcelableArrayListExtra("KEY_O_MEDIA_INFO");
            MediaInfo mediaInfo = mediaInfoArrayList.get(position);
            if (mediaInfo.isEnableChromecast())
            {
                // The cast manager takes milliseconds, so a resume point of 125 s is passed as
                // 125000.
                AppController.getInstance().getCastManager().loadRemoteMedia(mediaInfo, mediaInfo.getVideoPositionSec() * 1000, true);
            }
            else
            {
                // Media not cleared for casting asks the user whether to stop casting and play on
                // the device.
                FDialog
                        .newInstance(393216)
                        .setMessageText(fragment.getString(R.string.chrome_cast_no_authorized_play_at_local))
                        .setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm))
                        .setNegativeButtonText(fragment.getString(R.string.alert_cancel))
                        .setDialogEventListener(new MemberWatchedContentFragment$10$1(this, intent))
                        .show(fragment.getFragmentManager(), "FDialog");
            }
        }
        else
        {
            // Start VOplayer
            fragment.getActivity().startActivityForResult(intent, 100);
            // The queue push comes after the player launch in both the local and the cast-refused
            // paths, so the two stay in step.
            fragment.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

            // Push play video
            AppController.getInstance().getQueue().push(MemberWatchedContentFragment.getVideoContent(fragment));
        }
    }

    @Override
    public void onLocalVideoPlay(Intent intent)
    {

    }

    @Override
    public void remindContinueDialog()
    {

    }

    /**
     * Error codes: 2241 offers free TVOD, 2240 goes to the package list, 1005 goes to purchase,
     * any other shows the message.
     */
    @Override
    public void onUpdateMediaTokenError(APIResponse response)
    {
        if (response == null)
        {
            return;
        }

        // 判斷錯誤情況
        if (response.getCode() == 2241)
        {
            // 只可觀看免費TVOD內容
            if (response.getJsonData() == null || MemberWatchedContentFragment.getVideoContent(fragment) == null)
            {
                // The dialog needs the content name and id from the fragment's video content, so
                // without it nothing is shown.
                return;
            }

            // 取得futurePackageCode
            JSONObject jsonObject = response.getJsonData();
            // optString gives an empty string when a key is absent, so the dialog can get empty
            // package fields.
            String futurePackageCode = jsonObject.optString("packageCode");
            String futurePackageName = jsonObject.optString("packageName");
            String chineseName = MemberWatchedContentFragment.getVideoContent(fragment).getChineseName();
            int contentId = MemberWatchedContentFragment.getVideoContent(fragment).getContentId();

            // 安全Check
            FragmentManager fragmentManager = fragment.getFragmentManager();
            // The tag check stops a second free TVOD dialog when the error comes back again while
            // one is open.
            if (fragmentManager != null && fragmentManager.findFragmentByTag("FreeTVODDialog") == null)
            {
                FreeTVODDialog.newInstance(chineseName, futurePackageName, futurePackageCode, contentId)
                        .setEventListener(new MemberWatchedContentFragment$10$2(this))
                        .show(fragment.getFragmentManager(), "FreeTVODDialog");
            }
        }
        else if (response.getCode() == 2240)
        {
            if (response.getJsonData() == null)
            {
                return;
            }

            // 取得packageList
            JSONObject jsonObject = response.getJsonData();
            // An absent or non-array packageList ends the flow with no message to the user.
            JSONArray jsonArray = jsonObject.optJSONArray("packageList");
            if (jsonArray == null)
            {
                return;
            }
            ArrayList<PPVPackage> ppvPackageArrayList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i += 1)
            {
                // optJSONObject gives null for a non-object entry; that null goes to the
                // PPVPackage constructor.
                PPVPackage ppvPackage = new PPVPackage(jsonArray.optJSONObject(i));
                ppvPackageArrayList.add(ppvPackage);
            }

            String endDateTime = response.getJsonData().optString("endDateTime");
            // The last argument 2 is passed to the package-list flow as it stands.
            MemberWatchedContentFragment.runGoPackageListFlow(fragment, ppvPackageArrayList, endDateTime, 2);
        }
        else if (response.getCode() == 1005)
        {
            // This branch needs an activity to start and the media info captured at construction.
            if (fragment.getActivity() == null || mediaInfo == null)
            {
                return;
            }

            // 取得isSuspend
            int isSuspend = -1;
            // isSuspend stays -1 when the original JSON or its key is missing, so -1 means "not
            // reported".
            JSONObject jsonObject = response.getOriginalJsonData();
            if (jsonObject != null)
            {
                if (jsonObject.has("isSuspend"))
                {
                    isSuspend = jsonObject.optInt("isSuspend");
                }
            }

            // 取得內容的WebView網址
            String webUrl = Utils.getDetailWebViewURL(mediaInfo.getContentType(), mediaInfo.getContentId());

            // 安全Check
            if (TextUtils.isEmpty(webUrl))
            {
                // Without a detail URL neither the purchase screen nor the browser is opened.
                return;
            }

            // Google Play builds use the native purchase screen; other builds open the web detail
            // page in the inner browser.
            if (AppConfiguration.isGoogleIABFlag())
            {
                // for google play market
                if (TagFactory.onlyESTContent(mediaInfo.getPaymentTagList()))
                {
                    // 僅販售的內容
                    FDialog
                            .newInstance(131072)
                            .setTitleText(fragment.getString(R.string.purchase_est_title))
                            .setMessageText(fragment.getString(R.string.purchase_est_msg))
                            .setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm))
                            .setDialogEventListener(new MemberWatchedContentFragment$10$3(this))
                            .show(fragment.getFragmentManager(), "FDialog");
                }
                else
                {
                    Intent intent = new Intent(fragment.getActivity(), PurchaseDetailActivity.class);
                    intent.putExtra("KEY_I_CONTENT_ID", mediaInfo.getContentId());
                    intent.putExtra("KEY_I_IS_SUSPEND", isSuspend);
                    intent.putExtra("KEY_S_CHINESE_NAME", mediaInfo.getChineseName());
                    // This reuses the KEY_S_CHINESE_NAME key, so the play limit replaces the name
                    // put just above it.
                    intent.putExtra("KEY_S_CHINESE_NAME", mediaInfo.getPlayLimit());
                    fragment.getActivity().startActivity(intent);
                }
            }
            else
            {
                // Create intent
                Intent intent = new Intent(fragment.getActivity(), InnerBrowser.class);
                intent.putExtra("INNER_BROWSER_URL", webUrl);
                intent.putExtra("INNER_BROWSER_TITLE", mediaInfo.getChineseName());
                fragment.getActivity().startActivity(intent);
            }
        }
        else
        {
            // Update MediaToken服務發生錯誤 的敘述
            String message = response.getMessage();

            // Show dialog
            FDialog
                    .newInstance(131072)
                    .setMessageText(message)
                    .setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm))
                    .setDialogEventListener(new MemberWatchedContentFragment$10$4(this))
                    .show(fragment.getFragmentManager(), "FDialog");
        }
    }

    // Constructor.
    public MemberWatchedContentFragment$10(MemberWatchedContentFragment memberWatchedContentFragment, boolean isContinue, boolean isRemote, Context context, MediaInfo mediaInfo, boolean b, MediaInfo mediaInfo1)
    {
        // The parent receives the first media info; the second is kept for the 1005 purchase
        // branch.
        super(isContinue, isRemote, context, mediaInfo, b);
        this.fragment = memberWatchedContentFragment;
        this.mediaInfo = mediaInfo1;
    }
}
