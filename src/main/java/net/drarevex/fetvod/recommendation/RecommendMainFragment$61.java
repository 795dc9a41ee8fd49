package net.drarevex.fetvod.recommendation;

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
 * Play request callback for a single title. The fragment and the media to resume are captured for
 * the nested listeners.
 */
class RecommendMainFragment$61 extends PlayVideoIntent {
    public final RecommendMainFragment val$fragment;
    public final MediaInfo val$mediaInfo;

    public RecommendMainFragment$61(RecommendMainFragment recommendMainFragment, boolean z, boolean z2, Context context, MediaInfo mediaInfo, boolean z3, MediaInfo mediaInfo2) {
        this.val$fragment = recommendMainFragment;
        // Fields are assigned before the super call so they are set before the parent constructor
        // runs.
        this.val$mediaInfo = mediaInfo2;
        super(z, z2, context, mediaInfo, z3);
    }

    @Override
    public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> arrayList, int i) {
    }

    @Override
    public void onUpdateMediaTokenSuccess(MediaInfo mediaInfo) {
    }

    @Override
    public void remindContinueDialog() {
    }

    @Override
    public void onLocalVideoPlay(Intent intent) {
    }

    @Override
    public void onUpdateMediaTokenSuccess(Intent intent) {
        // While casting, the media goes to the cast device instead of the local player, and the
        // queue push below is skipped.
        if (AppController.getInstance().getCastManager().isConnected()) {
            // The start index defaults to 0; an index outside the list throws from get.
            int index = intent.getIntExtra("KEY_I_START_INDEX", 0);
            MediaInfo mediaInfo = (MediaInfo) intent.getParcelableArrayListExtra("KEY_O_MEDIA_INFO").get(index);
            if (mediaInfo.isEnableChromecast()) {
                // Position is stored in seconds; the cast call takes milliseconds, so 90 s becomes
                // 90000.
                AppController.getInstance().getCastManager().loadRemoteMedia(mediaInfo, mediaInfo.getVideoPositionSec() * 1000, true);
                return;
            } else {
                // The title is not authorised for casting. This dialog offers local playback
                // instead, with the intent handed to its listener.
                FDialog.newInstance(393216).setMessageText(this.val$fragment.getString(R.string.chrome_cast_no_authorized_play_at_local)).setPositiveButtonText(this.val$fragment.getString(R.string.friday_dialog_confirm)).setNegativeButtonText(this.val$fragment.getString(R.string.alert_cancel)).setDialogEventListener(new RecommendMainFragment$61$1(this, intent)).show(this.val$fragment.getFragmentManager(), "FDialog");
                return;
            }
        }
        // Without an attached activity the player cannot be launched, but the current media is
        // still pushed onto the queue.
        if (this.val$fragment.getActivity() != null) {
            // Request code 100 lets the activity match the player's result.
            this.val$fragment.getActivity().startActivityForResult(intent, 100);
            this.val$fragment.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
        AppController.getInstance().getQueue().push(RecommendMainFragment.getCurrentMediaInfo(this.val$fragment));
    }

    @Override
    public void onUpdateMediaTokenError(APIResponse data) {
        if (data == null) {
            return;
        }
        // 2241 asks the user to redeem a free package; 2240 lists purchasable packages; 1005 opens
        // purchase details; any other code just shows the server message.
        if (data.getCode() == 2241) {
            // The dialog takes its title and content id from the fragment's current media, not
            // from the media captured here.
            if (data.getJsonData() == null || RecommendMainFragment.getCurrentMediaInfo(this.val$fragment) == null) {
                return;
            }
            JSONObject jsonData = data.getJsonData();
            String packageCode = jsonData.optString("packageCode");
            String packageName = jsonData.optString("packageName");
            String title = RecommendMainFragment.getCurrentMediaInfo(this.val$fragment).getChineseName();
            int contentId = RecommendMainFragment.getCurrentMediaInfo(this.val$fragment).getContentId();
            FragmentManager fragmentManager = this.val$fragment.getFragmentManager();
            // Checking the tag keeps repeated errors from stacking duplicate package dialogs.
            if (fragmentManager != null && fragmentManager.findFragmentByTag("FreeTVODDialog") == null) {
                FreeTVODDialog.newInstance(title, packageName, packageCode, contentId).setEventListener(new RecommendMainFragment$61$2(this)).show(this.val$fragment.getFragmentManager(), "FreeTVODDialog");
            }
        } else if (data.getCode() == 2240) {
            if (data.getJsonData() == null) {
                return;
            }
            JSONArray packageList = data.getJsonData().optJSONArray("packageList");
            if (packageList == null) {
                return;
            }
            ArrayList<PPVPackage> packages = new ArrayList<>();
            for (int i = 0; i < packageList.length(); i++) {
                // A non-object entry gives null to PPVPackage.
                packages.add(new PPVPackage(packageList.optJSONObject(i)));
            }
            // The last argument 2 is the count passed for a single view; the multi-view path
            // passes 3 or 4.
            RecommendMainFragment.showPackageListDialog(this.val$fragment, packages, data.getJsonData().optString("endDateTime"), 2);
        } else if (data.getCode() == 1005) {
            if (this.val$mediaInfo == null) {
                return;
            }
            if (this.val$fragment.getActivity() != null) {
                JSONObject json = data.getOriginalJsonData();
                // -1 marks that the response had no isSuspend field.
                int suspend = -1;
                if (json != null && json.has("isSuspend")) {
                    suspend = json.optInt("isSuspend");
                }
                String url = Utils.getDetailWebViewURL(this.val$mediaInfo.getContentType(), this.val$mediaInfo.getContentId());
                // Without a detail URL neither the purchase screen nor the browser opens, even
                // when in-app billing is on.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // With in-app billing the native purchase screen opens; otherwise the detail page
                // opens in the in-app browser.
                if (AppConfiguration.isGoogleIABFlag()) {
                    Intent intent = new Intent(this.val$fragment.getActivity(), PurchaseDetailActivity.class);
                    intent.putExtra("KEY_I_CONTENT_ID", this.val$mediaInfo.getContentId());
                    intent.putExtra("KEY_I_IS_SUSPEND", suspend);
                    intent.putExtra("KEY_S_CHINESE_NAME", this.val$mediaInfo.getChineseName());
                    intent.putExtra("KEY_I_IS_PLAY_LIMIT", this.val$mediaInfo.getPlayLimit());
                    this.val$fragment.startActivity(intent);
                    return;
                }
                Intent browserIntent = new Intent(this.val$fragment.getActivity(), InnerBrowser.class);
                browserIntent.putExtra("INNER_BROWSER_URL", url);
                browserIntent.putExtra("INNER_BROWSER_TITLE", this.val$mediaInfo.getChineseName());
                this.val$fragment.getActivity().startActivity(browserIntent);
            }
        } else {
            FDialog.newInstance(131072).setMessageText(data.getMessage()).setPositiveButtonText(this.val$fragment.getString(R.string.friday_dialog_confirm)).setDialogEventListener(new RecommendMainFragment$61$3(this)).show(this.val$fragment.getFragmentManager(), "FDialog");
        }
    }
}
