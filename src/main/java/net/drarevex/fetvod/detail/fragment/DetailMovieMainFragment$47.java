package net.drarevex.fetvod.detail.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.fridayinterface.MultiViewPlayConfiguration;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.tool.intent.PlayMultiViewIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.packageList.FreeTVODDialog;
import net.drarevex.fetvod.ui.packageList.PPVPackage;

import org.json.JSONArray;
import org.json.JSONObject;

class DetailMovieMainFragment$47 extends PlayMultiViewIntent {
    public final DetailMovieMainFragment fragment;
    public final MultiViewInfo val$playInfo;
    public final boolean val$fromDownload;

    /**
     * Fields are set before the superclass constructor so callbacks it triggers can already use
     * them.
     */
    public DetailMovieMainFragment$47(DetailMovieMainFragment DetailMovieMainFragment, boolean checkLock, boolean checkRights, Context context, MultiViewInfo localInfo, MultiViewInfo info, boolean z) {
        this.fragment = DetailMovieMainFragment;
        this.val$playInfo = info;
        this.val$fromDownload = z;
        super(checkLock, checkRights, context, localInfo);
    }

    @Override
    public void onUpdateMediaTokenError(APIResponse response) {
        // A null response is ignored and no dialog is shown.
        if (response == null) {
            return;
        }
        int responseCode;
        // The content needs a free TVOD package
        if (response.getCode() == 2241) {
            // Both the JSON payload and the loaded video content are needed to build the package
            // dialog; without either the error is dropped.
            if (response.getJsonData() == null || DetailMovieMainFragment.getVideoContent(fragment) == null) {
                return;
            }
            JSONObject jsonObject = response.getJsonData();
            String packageCode = jsonObject.optString("packageCode");
            String packageName = jsonObject.optString("packageName");
            String contentName = DetailMovieMainFragment.getVideoContent(fragment).getChineseName();
            int id = DetailMovieMainFragment.getVideoContent(fragment).getContentId();
            FragmentManager fm = fragment.getFragmentManager();
            // A missing fragment manager, or a package dialog already showing under the same tag,
            // stops a second one from opening.
            if (fm == null || fm.findFragmentByTag("FreeTVODDialog") != null) {
                return;
            }
            FreeTVODDialog.newInstance(contentName, packageName, packageCode, id).setEventListener(new DetailMovieMainFragment$47$2(this)).show(fragment.getFragmentManager(), "FreeTVODDialog");
            return;
        }
        // The content needs one of the listed pay-per-view packages
        if (response.getCode() == 2240) {
            if (response.getJsonData() == null) {
                return;
            }
            JSONArray ppvPackages = response.getJsonData().optJSONArray("packageList");
            // Without a package list there is nothing to offer, so the error is dropped silently.
            if (ppvPackages == null) {
                return;
            }
            ArrayList<PPVPackage> ppvPackageList = new ArrayList<>();
            for (int i = 0; i < ppvPackages.length(); i++) {
                // Each array slot is wrapped as given; optJSONObject yields null for a slot that
                // is not an object.
                ppvPackageList.add(new PPVPackage(ppvPackages.optJSONObject(i)));
            }
            String endDate = response.getJsonData().optString("endDateTime");
            // The flow code tells the package list the request came from download (4) rather than
            // streaming (3).
            if (val$fromDownload) {
                responseCode = 4;
            } else {
                responseCode = 3;
            }
            DetailMovieMainFragment.callGoPackageListFlow(fragment, ppvPackageList, endDate, responseCode);
        } else if (response.getCode() == 1005) {
            // Show the content's detail page in the inner browser
            if (fragment.getActivity() == null || val$playInfo == null) {
                return;
            }
            String parseUrl = Utils.getDetailWebViewURL(val$playInfo.getContentType(), val$playInfo.getContentId());
            // An empty URL from the helper aborts instead of opening a blank browser page.
            if (TextUtils.isEmpty(parseUrl)) {
                return;
            }
            Intent intent = new Intent(fragment.getActivity(), InnerBrowser.class);
            intent.putExtra("INNER_BROWSER_URL", parseUrl);
            intent.putExtra("INNER_BROWSER_TITLE", val$playInfo.getChineseName());
            fragment.getActivity().startActivity(intent);
        } else {
            // Any other code shows the server message in a single-button notice.
            String msg = response.getMessage();
            FDialog.newInstance(131072).setMessageText(msg).setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm)).setDialogEventListener(new DetailMovieMainFragment$47$3(this)).show(fragment.getFragmentManager(), "FDialog");
        }
    }

    @Override
    public void onUpdateMediaTokenSuccess(MultiViewInfo info) {
        if (AppController.getInstance().getCastManager().isConnected()) {
            if (info.isEnableChromecast()) {
                // Position is turned from seconds to milliseconds, e.g. 90 s becomes 90000, and
                // remote playback autostarts.
                AppController.getInstance().getCastManager().loadRemoteMedia(info.toMediaInfo(), info.getVideoPositionSec() * 1000, true);
                return;
            }
            // Casting is connected but this title may not be cast, so the user is asked to play
            // locally instead.
            FDialog.newInstance(393216).setMessageText(this.fragment.getString(R.string.chrome_cast_no_authorized_play_at_local)).setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm)).setNegativeButtonText(fragment.getString(R.string.alert_cancel)).setDialogEventListener(new DetailMovieMainFragment$47$1(this, info)).show(fragment.getFragmentManager(), "FDialog");
            return;
        }
        // Local playback: the new configuration is built from defaults, then given the info's
        // stream id and mode; setMultiViewInfo must come before those reads.
        info.setLocalVideo(false);
        DetailMovieMainFragment.setPlayConfig(this.fragment,new MultiViewPlayConfiguration());
        DetailMovieMainFragment.getPlayConfig(this.fragment).createDefaultConfig(this.fragment.getContext(), info);
        DetailMovieMainFragment.setMultiViewInfo(this.fragment,info);
        DetailMovieMainFragment.getPlayConfig(this.fragment).setMainStreamingId(DetailMovieMainFragment.getMultiViewInfo(this.fragment).getMainStreamingId());
        DetailMovieMainFragment.getPlayConfig(this.fragment).setMultiViewMode(DetailMovieMainFragment.getMultiViewInfo(this.fragment).getMultiViewMode());
        if (this.fragment.messageHandler != null) {
            this.fragment.messageHandler.sendEmptyMessage(50);
        }
    }

    @Override
    public void remindContinueDialog() {
    }
}
