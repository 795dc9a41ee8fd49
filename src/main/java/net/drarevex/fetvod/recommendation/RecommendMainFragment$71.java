package net.drarevex.fetvod.recommendation;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.fridayinterface.MultiViewPlayConfiguration;
import net.drarevex.fetvod.payment.PurchaseDetailActivity;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.tool.intent.PlayMultiViewIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.packageList.FreeTVODDialog;
import net.drarevex.fetvod.ui.packageList.PPVPackage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Play request callback for multi-view titles; the four-view flag picks the view count sent to the
 * package list.
 */
class RecommendMainFragment$71 extends PlayMultiViewIntent {
    public final RecommendMainFragment val$fragment;
    public final boolean val$isFourView;
    public final MultiViewInfo val$multiViewInfo;

    public RecommendMainFragment$71(RecommendMainFragment recommendMainFragment, boolean z, boolean z2, Context context, MultiViewInfo multiViewInfo, MultiViewInfo multiViewInfo2, boolean z3) {
        this.val$fragment = recommendMainFragment;
        // The parent gets the first info; nested listeners use this second one.
        this.val$multiViewInfo = multiViewInfo2;
        this.val$isFourView = z3;
        super(z, z2, context, multiViewInfo);
    }

    @Override
    public void remindContinueDialog() {
    }

    @Override
    public void onUpdateMediaTokenSuccess(MultiViewInfo multiViewInfo) {
        if (AppController.getInstance().getCastManager().isConnected()) {
            // Casting sends one combined media item built from the multi-view info.
            if (multiViewInfo.isEnableChromecast()) {
                // Seconds are converted to milliseconds for the cast call, e.g. 12 s becomes
                // 12000.
                AppController.getInstance().getCastManager().loadRemoteMedia(multiViewInfo.toMediaInfo(), multiViewInfo.getVideoPositionSec() * 1000, true);
                return;
            } else {
                FDialog.newInstance(393216).setMessageText(this.val$fragment.getString(R.string.chrome_cast_no_authorized_play_at_local)).setPositiveButtonText(this.val$fragment.getString(R.string.friday_dialog_confirm)).setNegativeButtonText(this.val$fragment.getString(R.string.alert_cancel)).setDialogEventListener(new RecommendMainFragment$71$1(this, multiViewInfo)).show(this.val$fragment.getFragmentManager(), "FDialog");
                return;
            }
        }
        // The same setup as the confirm-local listener; the steps keep the same order because the
        // configuration reads the stored info.
        multiViewInfo.setLocalVideo(false);
        RecommendMainFragment.setMultiViewPlayConfiguration(this.val$fragment, new MultiViewPlayConfiguration());
        RecommendMainFragment.getMultiViewPlayConfiguration(this.val$fragment).createDefaultConfig(this.val$fragment.getContext(), multiViewInfo);
        RecommendMainFragment.setMultiViewInfo(this.val$fragment, multiViewInfo);
        RecommendMainFragment.getMultiViewPlayConfiguration(this.val$fragment).setMainStreamingId(RecommendMainFragment.getMultiViewInfo(this.val$fragment).getMainStreamingId());
        RecommendMainFragment.getMultiViewPlayConfiguration(this.val$fragment).setMultiViewMode(RecommendMainFragment.getMultiViewInfo(this.val$fragment).getMultiViewMode());
        if (RecommendMainFragment.getHandler(this.val$fragment) != null) {
            RecommendMainFragment.getHandler(this.val$fragment).sendEmptyMessage(14);
        }
    }

    @Override
    public void onUpdateMediaTokenError(APIResponse data) {
        if (data == null) {
            return;
        }
        if (data.getCode() == 2241) {
            // The package dialog uses the fragment's current media info, not the multi-view info;
            // without it nothing is shown.
            if (data.getJsonData() == null || RecommendMainFragment.getCurrentMediaInfo(this.val$fragment) == null) {
                return;
            }
            JSONObject jsonData = data.getJsonData();
            String packageCode = jsonData.optString("packageCode");
            String packageName = jsonData.optString("packageName");
            String title = RecommendMainFragment.getCurrentMediaInfo(this.val$fragment).getChineseName();
            int contentId = RecommendMainFragment.getCurrentMediaInfo(this.val$fragment).getContentId();
            FragmentManager fragmentManager = this.val$fragment.getFragmentManager();
            // The tag lookup stops duplicate package dialogs when errors repeat.
            if (fragmentManager != null && fragmentManager.findFragmentByTag("FreeTVODDialog") == null) {
                FreeTVODDialog.newInstance(title, packageName, packageCode, contentId).setEventListener(new RecommendMainFragment$71$2(this)).show(this.val$fragment.getFragmentManager(), "FreeTVODDialog");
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
                packages.add(new PPVPackage(packageList.optJSONObject(i)));
            }
            // A four-view title sends 4 to the package dialog, any other sends 3.
            int viewCount = this.val$isFourView ? 4 : 3;
            String endDateTime = data.getJsonData().optString("endDateTime");
            RecommendMainFragment.showPackageListDialog(this.val$fragment, packages, endDateTime, viewCount);
        } else if (data.getCode() == 1005) {
            // Without an activity or info, nothing opens.
            if (this.val$fragment.getActivity() == null || this.val$multiViewInfo == null) {
                return;
            }
            JSONObject json = data.getOriginalJsonData();
            // -1 means the response did not say whether the account is suspended.
            int suspend = -1;
            if (json != null && json.has("isSuspend")) {
                suspend = json.optInt("isSuspend");
            }
            String url = Utils.getDetailWebViewURL(this.val$multiViewInfo.getContentType(), this.val$multiViewInfo.getContentId());
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (AppConfiguration.isGoogleIABFlag()) {
                // Unlike the single-view path, no play-limit extra is added.
                Intent intent = new Intent(this.val$fragment.getActivity(), PurchaseDetailActivity.class);
                intent.putExtra("KEY_I_CONTENT_ID", this.val$multiViewInfo.getContentId());
                intent.putExtra("KEY_I_IS_SUSPEND", suspend);
                intent.putExtra("KEY_S_CHINESE_NAME", this.val$multiViewInfo.getChineseName());
                this.val$fragment.getActivity().startActivity(intent);
                return;
            }
            Intent browserIntent = new Intent(this.val$fragment.getActivity(), InnerBrowser.class);
            browserIntent.putExtra("INNER_BROWSER_URL", url);
            browserIntent.putExtra("INNER_BROWSER_TITLE", this.val$multiViewInfo.getChineseName());
            this.val$fragment.getActivity().startActivity(browserIntent);
        } else {
            FDialog.newInstance(131072).setMessageText(data.getMessage()).setPositiveButtonText(this.val$fragment.getString(R.string.friday_dialog_confirm)).setDialogEventListener(new RecommendMainFragment$71$3(this)).show(this.val$fragment.getFragmentManager(), "FDialog");
        }
    }
}
