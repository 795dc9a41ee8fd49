package net.drarevex.fetvod.member.watched;

import android.app.Activity;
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

/**
 * Playback callback for multi-view content opened from the watched list. It handles a failed
 * media-token update by showing the purchase or error flow that matches the response code, and a
 * successful one by casting or starting MultiViewActivity.
 */
class MemberWatchedContentFragment$15
        extends PlayMultiViewIntent {
    public final MultiViewInfo contentInfo;
    public final MemberWatchedContentFragment fragment;
    public final boolean isTypeFour;

    /**
     * Only the last three arguments are kept here. The first four go to PlayMultiViewIntent
     * unchanged, and playInfo and contentInfo may be different objects.
     */
    public MemberWatchedContentFragment$15(MemberWatchedContentFragment fragment, boolean firstFlag, boolean secondFlag, Context context, MultiViewInfo playInfo, MultiViewInfo contentInfo, boolean isTypeFour) {
        super(firstFlag, secondFlag, context, playInfo);
        this.fragment = fragment;
        this.contentInfo = contentInfo;
        this.isTypeFour = isTypeFour;
    }

    /**
     * A null response returns without any dialog, so the user gets no feedback in that case.
     */
    public void onUpdateMediaTokenError(APIResponse response) {
        if (response == null) {
            return;
        }
        int i = response.getCode();
        // Each branch reads its own fields from the response. Every code not handled by name falls
        // through to the generic message dialog at the end.
        if (i == 2241) {
            // a free TVOD package can be claimed for this content
            if ((response.getJsonData() == null) || (MemberWatchedContentFragment.getPlayingContent(fragment) == null)) {
                return;
            }
            JSONObject jsonData = response.getJsonData();
            String packageCode = jsonData.optString("packageCode");
            String packageName = jsonData.optString("packageName");
            String chineseName = MemberWatchedContentFragment.getPlayingContent(fragment).getChineseName();
            int contentId = MemberWatchedContentFragment.getPlayingContent(fragment).getContentId();
            FragmentManager fragmentManager = this.fragment.getFragmentManager();
            // The tag lookup stops a second FreeTVODDialog from stacking when the error is
            // reported again while one is still showing. A null manager means the fragment is
            // detached and nothing can be shown.
            if ((fragmentManager != null) && (fragmentManager.findFragmentByTag("FreeTVODDialog") == null)) {
                FreeTVODDialog.newInstance(chineseName, packageName, packageCode, contentId).setEventListener(new FreeTVODDialog.EventListener() {
                    public void onPackageBuyFail(FreeTVODDialog freeTVODDialog, APIResponse buyResponse) {
                        if (buyResponse == null) {
                            return;
                        }
                        String message = buyResponse.getMessage();
                        // The error dialog sits on top of the free-package dialog. Confirming it
                        // closes both, so the user returns to the content screen.
                        FDialog.newInstance(131072).setMessageText(message).setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm)).setDialogEventListener(new FDialog.DialogEventListener() {
                            public void onDismiss() {}

                            public void onMoreActionButtonClick(FDialog dialog) {}

                            public void onNegativeButtonClick(FDialog dialog) {}

                            public void onPositiveButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                freeTVODDialog.dismiss();
                            }
                        }).show(fragment.getFragmentManager(), "FDialog");
                    }

                    public void onPackageBuySuccess(FreeTVODDialog freeTVODDialog) {
                        freeTVODDialog.dismiss();
                        // After a successful claim, playback restarts through contentInfo, so a
                        // new token request is made.
                        fragment.playContent(contentInfo);
                    }
                }).show(fragment.getFragmentManager(), "FreeTVODDialog");
            }
        } else if (i == 2240) {
            // the content has to be bought through one of the listed packages
            if (response.getJsonData() == null) {
                return;
            }
            JSONArray packageArray = response.getJsonData().optJSONArray("packageList");
            if (packageArray == null) {
                return;
            }
            // Entries that are not JSON objects become PPVPackage(null) from optJSONObject. An
            // empty packageList array still opens an empty list.
            ArrayList packageList = new ArrayList();
            for (i = 0; i < packageArray.length(); i++) {
                packageList.add(new PPVPackage(packageArray.optJSONObject(i)));
            }
            String endDateTime = response.getJsonData().optString("endDateTime");
            // The last argument to showPackageList selects the list type: 4 when this callback was
            // built with isTypeFour, otherwise 3.
            if (isTypeFour) {
                i = 4;
            } else {
                i = 3;
            }
            MemberWatchedContentFragment.showPackageList(fragment, packageList, endDateTime, i);
        } else if (i == 1005) {
            // Both the detail URL and the browser title come from contentInfo, and the browser
            // needs a live Activity to start from.
            if ((fragment.getActivity() == null) || (contentInfo == null)) {
                return;
            }
            JSONObject jsonData = response.getOriginalJsonData();
            if ((jsonData != null) && (jsonData.has("isSuspend"))) {
                jsonData.optInt("isSuspend");
            }
            // If no detail page can be built for this content type and id, the branch ends without
            // showing anything.
            String detailWebViewURL = Utils.getDetailWebViewURL(contentInfo.getContentType(), contentInfo.getContentId());
            if (TextUtils.isEmpty(detailWebViewURL)) {
                return;
            }
            // With Google in-app billing enabled, this path shows a purchase-failure message
            // instead of opening the web detail page.
            if (AppConfiguration.isGoogleIABFlag()) {
                FDialog.newInstance(131072).setMessageText(fragment.getString(R.string.purchase_est_failure)).setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm)).setDialogEventListener(new FDialog.DialogEventListener() {
                    public void onDismiss() {}

                    public void onMoreActionButtonClick(FDialog dialog) {}

                    public void onNegativeButtonClick(FDialog dialog) {}

                    public void onPositiveButtonClick(FDialog dialog) {
                        dialog.dismiss();
                    }
                }).show(fragment.getFragmentManager(), "FDialog");
            } else {
                Intent intent = new Intent(fragment.getActivity(), InnerBrowser.class);
                intent.putExtra("INNER_BROWSER_URL", detailWebViewURL);
                intent.putExtra("INNER_BROWSER_TITLE", contentInfo.getChineseName());
                fragment.getActivity().startActivity(intent);
            }
        } else {
            // Any other code shows the server's message text as is, with a single confirm button.
            String message = response.getMessage();
            FDialog.newInstance(131072).setMessageText(message).setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm)).setDialogEventListener(new FDialog.DialogEventListener() {
                public void onDismiss() {}

                public void onMoreActionButtonClick(FDialog dialog) {}

                public void onNegativeButtonClick(FDialog dialog) {}

                public void onPositiveButtonClick(FDialog dialog) {
                    dialog.dismiss();
                }
            }).show(fragment.getFragmentManager(), "FDialog");
        }
    }

    /**
     * A connected cast session takes priority over local playback. Only content that allows
     * Chromecast is sent to the receiver.
     */
    public void onUpdateMediaTokenSuccess(MultiViewInfo info) {
        if (AppController.getInstance().getCastManager().isConnected()) {
            if (info.isEnableChromecast()) {
                // The receiver expects the start position in milliseconds. For example, 90 s
                // becomes 90000.
                AppController.getInstance().getCastManager().loadRemoteMedia(info.toMediaInfo(), info.getVideoPositionSec() * 1000, true);
            } else {
                // This dialog has both confirm and cancel. Cancel leaves the cast session running
                // and plays nothing.
                FDialog.newInstance(393216).setMessageText(fragment.getString(R.string.chrome_cast_no_authorized_play_at_local)).setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm)).setNegativeButtonText(fragment.getString(R.string.alert_cancel)).setDialogEventListener(new FDialog.DialogEventListener() {
                    public void onDismiss() {}

                    public void onMoreActionButtonClick(FDialog dialog) {}

                    public void onNegativeButtonClick(FDialog dialog) {
                        dialog.dismiss();
                    }

                    public void onPositiveButtonClick(FDialog dialog) {
                        // Casting is stopped before local playback starts, so the video does not
                        // play on both screens.
                        dialog.dismiss();
                        AppController.getInstance().getCastManager().stopCasting();
                        info.setLocalVideo(false);
                        // A fresh configuration is built for each playback. Main streaming id and
                        // mode are then copied from the info just stored, so the config and the
                        // info passed to the activity match.
                        MemberWatchedContentFragment.setMultiViewConfig(fragment, new MultiViewPlayConfiguration());
                        MemberWatchedContentFragment.getMultiViewConfig(fragment).createDefaultConfig(fragment.getContext(), info);
                        MemberWatchedContentFragment.setMultiViewInfo(fragment, info);
                        MemberWatchedContentFragment.getMultiViewConfig(fragment).setMainStreamingId(MemberWatchedContentFragment.getMultiViewInfo(fragment).getMainStreamingId());
                        MemberWatchedContentFragment.getMultiViewConfig(fragment).setMultiViewMode(MemberWatchedContentFragment.getMultiViewInfo(fragment).getMultiViewMode());
                        Intent intent = new Intent(fragment.getContext(), MultiViewActivity.class);
                        // These steps repeat the non-cast branch below. Changes to how
                        // MultiViewActivity is launched must be made in both places.
                        intent.setFlags(67108864);
                        intent.putExtra("KEY_O_MULTI_VIEW_INFO", MemberWatchedContentFragment.getMultiViewInfo(fragment));
                        intent.putExtra("KEY_B_IS_STOP_DOWNLOAD", MemberWatchedContentFragment.isStopDownload(fragment));
                        intent.putExtra("KEY_O_MULTI_VIEW_CONFIG", MemberWatchedContentFragment.getMultiViewConfig(fragment));
                        Activity activity = fragment.getActivity();
                        // The configuration is still stored on the fragment when the Activity is
                        // gone. Only the launch is skipped.
                        if (activity != null) {
                            activity.startActivityForResult(intent, 201);
                            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                        // The playing content is queued even when no Activity was available to
                        // start playback.
                        AppController.getInstance().getQueue().push(MemberWatchedContentFragment.getPlayingContent(fragment));
                    }
                }).show(fragment.getFragmentManager(), "FDialog");
            }
        } else {
            // Same launch sequence as the confirm path above, without a cast session to stop
            // first.
            info.setLocalVideo(false);
            MemberWatchedContentFragment.setMultiViewConfig(fragment, new MultiViewPlayConfiguration());
            MemberWatchedContentFragment.getMultiViewConfig(fragment).createDefaultConfig(fragment.getContext(), info);
            MemberWatchedContentFragment.setMultiViewInfo(fragment, info);
            MemberWatchedContentFragment.getMultiViewConfig(fragment).setMainStreamingId(MemberWatchedContentFragment.getMultiViewInfo(fragment).getMainStreamingId());
            MemberWatchedContentFragment.getMultiViewConfig(fragment).setMultiViewMode(MemberWatchedContentFragment.getMultiViewInfo(fragment).getMultiViewMode());
            Intent intent = new Intent(fragment.getContext(), MultiViewActivity.class);
            intent.setFlags(67108864);
            intent.putExtra("KEY_O_MULTI_VIEW_INFO", MemberWatchedContentFragment.getMultiViewInfo(fragment));
            intent.putExtra("KEY_B_IS_STOP_DOWNLOAD", MemberWatchedContentFragment.isStopDownload(fragment));
            intent.putExtra("KEY_O_MULTI_VIEW_CONFIG", MemberWatchedContentFragment.getMultiViewConfig(fragment));
            Activity activity = fragment.getActivity();
            if (activity != null) {
                // Request code 201 is how the fragment tells a multi-view result apart from the
                // single-video result, which uses 100.
                activity.startActivityForResult(intent, 201);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
            AppController.getInstance().getQueue().push(MemberWatchedContentFragment.getPlayingContent(fragment));
        }
    }

    public void remindContinueDialog() {}
}
