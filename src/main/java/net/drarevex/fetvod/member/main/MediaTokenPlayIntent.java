/*
 * Starts playback once a media token request has been answered, as a PlayMultiViewIntent subclass
 * tied to a MemberMainFragment. On success the path depends on casting: the stream goes to a
 * connected cast device, or the user is asked whether to play locally, or the multi-view player
 * opens directly. On error the response code picks the path: a free package offer, a package list,
 * a purchase or detail page, or a plain error dialog. The helper listeners in this package reach
 * the fragment and video through its public fields.
 */
package net.drarevex.fetvod.member.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.fridayinterface.MultiViewPlayConfiguration;
import net.drarevex.fetvod.payment.PurchaseDetailActivity;
import net.drarevex.fetvod.player.MultiViewActivity;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.tool.intent.PlayMultiViewIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.packageList.FreeTVODDialog;
import net.drarevex.fetvod.ui.packageList.PPVPackage;

import org.json.JSONArray;
import org.json.JSONObject;

class MediaTokenPlayIntent extends PlayMultiViewIntent {

    public final MemberMainFragment fragment;
    /**
     * The video to play after a free purchase or to buy on the 1005 path, kept apart from the info
     * handed to the superclass.
     */
    public final MultiViewInfo videoInfo;
    /**
     * When true, the package list flow for code 2240 opens with type 4 instead of 3.
     */
    public final boolean preferFourth;

    public MediaTokenPlayIntent(MemberMainFragment fragment, boolean isContinuePlay, boolean isCheckContinuePlay, Context context, MultiViewInfo info, MultiViewInfo videoInfo, boolean preferFourth) {
        super(isContinuePlay, isCheckContinuePlay, context, info);
        this.fragment = fragment;
        this.videoInfo = videoInfo;
        this.preferFourth = preferFourth;
    }

    @Override
    public void onUpdateMediaTokenSuccess(MultiViewInfo info) {
        // With a cast device connected, the stream goes remote if info allows casting. Otherwise
        // the user is asked whether to stop casting and play here.
        if (AppController.getInstance().getCastManager().isConnected()) {
            if (info.isEnableChromecast()) {
                // The position is kept in seconds and multiplied by 1000, so 90 s is sent as
                // 90000.
                AppController.getInstance().getCastManager().loadRemoteMedia(info.toMediaInfo(), info.getVideoPositionSec() * 1000, true);

            } else {
                FDialog mErrorDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON);
                mErrorDialog.setMessageText(fragment.getString(R.string.chrome_cast_no_authorized_play_at_local))
                        .setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm))
                        .setNegativeButtonText(fragment.getString(R.string.alert_cancel))
                        .setDialogEventListener(new LocalPlayDialogListener(this, info))
                        .show(fragment.getFragmentManager(), "FDialog");
            }
        } else {
            // This is the local path, the same steps as
            // LocalPlayDialogListener.onPositiveButtonClick except for stopping the cast. Defaults
            // come from info before the streaming id and mode are copied in.
            info.setLocalVideo(false);
            MemberMainFragment.setPlayConfig(fragment, new MultiViewPlayConfiguration());
            MemberMainFragment.getPlayConfig(fragment).createDefaultConfig(fragment.getContext(), info);
            MemberMainFragment.setMultiViewInfo(fragment, info);
            MemberMainFragment.getPlayConfig(fragment).setMainStreamingId(MemberMainFragment.getMultiViewInfo(fragment).getMainStreamingId());
            MemberMainFragment.getPlayConfig(fragment).setMultiViewMode(MemberMainFragment.getMultiViewInfo(fragment).getMultiViewMode());

            Intent intent = new Intent(fragment.getContext(), MultiViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("KEY_O_MULTI_VIEW_INFO", MemberMainFragment.getMultiViewInfo(fragment));
            intent.putExtra("KEY_B_IS_STOP_DOWNLOAD", MemberMainFragment.isStopDownload(fragment));
            intent.putExtra("KEY_O_MULTI_VIEW_CONFIG", MemberMainFragment.getPlayConfig(fragment));
            Activity activity = fragment.getActivity();

            // If the fragment is detached the intent is dropped, but the video content is still
            // pushed onto the app queue.
            if (activity != null) {
                activity.startActivityForResult(intent, AppConstant.ACTIVITY_REQUEST_CODE_MULTI_VIEW_PLAYER);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
            AppController.getInstance().getQueue().push(MemberMainFragment.getVideoContent(fragment));
        }
    }

    @Override
    public void onUpdateMediaTokenError(APIResponse response) {
        String message = null;

        // A null response shows nothing. Each coded branch below also returns by itself, so only
        // the default case reaches the shared error dialog at the end.
        if (response == null) {
            return;
        } else {

            // Code 2241 offers a free package purchase. It is built from packageCode and
            // packageName in the response plus the current content's name and id.
            if (response.getCode() == 2241) {
                if (response.getJsonData() == null || MemberMainFragment.getVideoContent(fragment) == null)
                    return;

                JSONObject jsonData = response.getJsonData();
                String packageCode = jsonData.optString("packageCode");
                String packageName = jsonData.optString("packageName");
                String contentName = MemberMainFragment.getVideoContent(fragment).getChineseName();
                int contentId = MemberMainFragment.getVideoContent(fragment).getContentId();

                FragmentManager fragmentManager = fragment.getFragmentManager();
                // The tag lookup stops a second FreeTVODDialog from stacking if this error arrives
                // twice. With no fragment manager nothing is shown.
                if (fragmentManager != null && fragmentManager.findFragmentByTag("FreeTVODDialog") == null) {
                    FreeTVODDialog.newInstance(contentName, packageName, packageCode, contentId)
                            .setEventListener(new FreeTvodPurchaseListener(this))
                            .show(fragment.getFragmentManager(), "FreeTVODDialog");
                }
                return;

            } else if (response.getCode() == 2240) {
                if (response.getJsonData() == null)
                    return;

                JSONArray jsonArray = response.getJsonData().optJSONArray("packageList");
                if (jsonArray == null) {
                    return;
                } else {
                    ArrayList packageList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        packageList.add(new PPVPackage(jsonArray.optJSONObject(i)));
                    }
                    // Type is 3 unless preferFourth is set. optString gives an empty endDateTime
                    // when the key is absent.
                    int type = 3;
                    String endDateTime = response.getJsonData().optString("endDateTime");
                    if (preferFourth) {
                        type = 4;
                    }
                    MemberMainFragment.invokeGoPackageListFlow(fragment, packageList, endDateTime, type);
                }
                return;

            } else if (response.getCode() == 1005) {
                if (fragment.getActivity() != null && videoInfo != null) {
                    JSONObject originalJsonData = response.getOriginalJsonData();

                    // -1 marks a missing original payload or key. A present key is read with
                    // optInt, which yields 0 for a non-numeric value.
                    int isSuspend = -1;
                    if (originalJsonData != null && originalJsonData.has("isSuspend")) {
                        isSuspend = originalJsonData.optInt("isSuspend");
                    }
                    String url = Utils.getDetailWebViewURL(videoInfo.getContentType(), videoInfo.getContentId());
                    // An empty detail URL stops both branches, even PurchaseDetailActivity, which
                    // is not given the URL.
                    if (TextUtils.isEmpty(url)) {
                        return;
                    } else {
                        if (AppConfiguration.isGoogleIABFlag()) {
                            Intent intent = new Intent(fragment.getActivity(), PurchaseDetailActivity.class);
                            intent.putExtra("KEY_I_CONTENT_ID", videoInfo.getContentId());
                            intent.putExtra("KEY_I_IS_SUSPEND", isSuspend);
                            intent.putExtra("KEY_S_CHINESE_NAME", videoInfo.getChineseName());
                            fragment.getActivity().startActivity(intent);

                        } else {
                            Intent intent = new Intent(fragment.getActivity(), InnerBrowser.class);
                            intent.putExtra("INNER_BROWSER_URL", url);
                            intent.putExtra("INNER_BROWSER_TITLE", videoInfo.getChineseName());
                            fragment.getActivity().startActivity(intent);
                        }
                    }
                }
                return;

            } else { //default
                message = response.getMessage();
            }
        }

        // Only the default branch gets here, showing the server message with a single confirm
        // button.
        FDialog errorDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON);
        errorDialog.setMessageText(message)
                .setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm))
                .setDialogEventListener(new MediaTokenErrorDialogListener(this))
                .show(fragment.getFragmentManager(), "FDialog");
    }

    @Override
    public void remindContinueDialog() {
    }
}
