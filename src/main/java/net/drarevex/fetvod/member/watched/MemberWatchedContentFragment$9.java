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
 * Playback callback for single-video content opened from the watched list. On a token error it
 * shows the matching purchase flow; on success it casts or starts the player from the prepared
 * intent.
 */
class MemberWatchedContentFragment$9
        extends PlayVideoIntent {
    public final MemberWatchedContentFragment fragment;
    public final MediaInfo mediaInfo;

    public MemberWatchedContentFragment$9(MemberWatchedContentFragment fragment, boolean firstFlag, boolean secondFlag, Context context, MediaInfo playInfo, boolean thirdFlag, MediaInfo mediaInfo) {
        super(firstFlag, secondFlag, context, playInfo, thirdFlag);
        this.fragment = fragment;
        this.mediaInfo = mediaInfo;
    }

    public void onLocalVideoPlay(Intent intent) {
    }

    /**
     * A null response returns silently. The codes are handled as in the multi-view callback,
     * except that 2240 uses list type 1 and 1005 can open PurchaseDetailActivity.
     */
    public void onUpdateMediaTokenError(APIResponse response) {
        if (response == null) {
            return;
        }
        int i = response.getCode();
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
            FragmentManager fragmentManager = fragment.getFragmentManager();
            // The tag check stops a second free-package dialog while one is already shown.
            if ((fragmentManager != null) && (fragmentManager.findFragmentByTag("FreeTVODDialog") == null)) {
                FreeTVODDialog.newInstance(chineseName, packageName, packageCode, contentId).setEventListener(new FreeTVODDialog.EventListener() {
                    public void onPackageBuyFail(FreeTVODDialog freeTVODDialog, APIResponse buyResponse) {
                        if (buyResponse == null) {
                            return;
                        }
                        String message = buyResponse.getMessage();
                        FDialog.newInstance(131072).setMessageText(message).setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm)).setDialogEventListener(new FDialog.DialogEventListener() {
                            public void onDismiss() {
                            }

                            public void onMoreActionButtonClick(FDialog dialog) {
                            }

                            public void onNegativeButtonClick(FDialog dialog) {
                            }

                            public void onPositiveButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                freeTVODDialog.dismiss();
                            }
                        }).show(fragment.getFragmentManager(), "FDialog");
                    }

                    public void onPackageBuySuccess(FreeTVODDialog freeTVODDialog) {
                        freeTVODDialog.dismiss();
                        // A successful claim starts the video from the beginning, not from the
                        // saved watch position.
                        fragment.playVideoFromStart(mediaInfo);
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
            ArrayList packageList = new ArrayList();
            for (i = 0; i < packageArray.length(); i++) {
                packageList.add(new PPVPackage(packageArray.optJSONObject(i)));
            }
            String endDateTime = response.getJsonData().optString("endDateTime");
            // List type 1 is the single-video variant. The multi-view callback passes 3 or 4.
            MemberWatchedContentFragment.showPackageList(fragment, packageList, endDateTime, 1);
        } else if (i == 1005) {
            if ((fragment.getActivity() == null) || (mediaInfo == null)) {
                return;
            }
            JSONObject jsonData = response.getOriginalJsonData();
            // -1 means no suspend state was given. It is passed on as is to
            // PurchaseDetailActivity.
            i = -1;
            if ((jsonData != null) && (jsonData.has("isSuspend"))) {
                i = jsonData.optInt("isSuspend");
            }
            String detailWebViewURL = Utils.getDetailWebViewURL(mediaInfo.getContentType(), mediaInfo.getContentId());
            if (TextUtils.isEmpty(detailWebViewURL)) {
                return;
            }
            if (AppConfiguration.isGoogleIABFlag()) {
                // Under in-app billing, EST-only content gets an explanatory dialog instead of the
                // purchase screen.
                if (TagFactory.onlyESTContent(mediaInfo.getPaymentTagList())) {
                    FDialog.newInstance(131072).setTitleText(fragment.getString(R.string.purchase_est_title)).setMessageText(fragment.getString(R.string.purchase_est_msg)).setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm)).setDialogEventListener(new FDialog.DialogEventListener() {
                        public void onDismiss() {
                        }

                        public void onMoreActionButtonClick(FDialog dialog) {
                        }

                        public void onNegativeButtonClick(FDialog dialog) {
                        }

                        public void onPositiveButtonClick(FDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show(fragment.getFragmentManager(), "FDialog");
                } else {
                    // The purchase screen receives the content id and suspend state from this
                    // response, and the name and play limit from mediaInfo.
                    Intent intent = new Intent(fragment.getActivity(), PurchaseDetailActivity.class);
                    intent.putExtra("KEY_I_CONTENT_ID", mediaInfo.getContentId());
                    intent.putExtra("KEY_I_IS_SUSPEND", i);
                    intent.putExtra("KEY_S_CHINESE_NAME", mediaInfo.getChineseName());
                    intent.putExtra("KEY_S_CHINESE_NAME", mediaInfo.getPlayLimit());
                    fragment.getActivity().startActivity(intent);
                }
            } else {
                Intent intent = new Intent(fragment.getActivity(), InnerBrowser.class);
                intent.putExtra("INNER_BROWSER_URL", detailWebViewURL);
                intent.putExtra("INNER_BROWSER_TITLE", mediaInfo.getChineseName());
                fragment.getActivity().startActivity(intent);
            }
        } else {
            String message = response.getMessage();
            FDialog.newInstance(131072).setMessageText(message).setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm)).setDialogEventListener(new FDialog.DialogEventListener() {
                public void onDismiss() {
                }

                public void onMoreActionButtonClick(FDialog dialog) {
                }

                public void onNegativeButtonClick(FDialog dialog) {
                }

                public void onPositiveButtonClick(FDialog dialog) {
                    dialog.dismiss();
                }
            }).show(fragment.getFragmentManager(), "FDialog");
        }
    }

    public void onUpdateMediaTokenSuccess(Intent intent) {
        if (AppController.getInstance().getCastManager().isConnected()) {
            // The intent carries the whole playlist. The start index picks the item to cast and
            // defaults to 0 when absent.
            int i = intent.getIntExtra("KEY_I_START_INDEX", 0);
            MediaInfo info = (MediaInfo) intent.getParcelableArrayListExtra("KEY_O_MEDIA_INFO").get(i);
            if (info.isEnableChromecast()) {
                // The position is converted from seconds to milliseconds for the cast receiver.
                AppController.getInstance().getCastManager().loadRemoteMedia(info, info.getVideoPositionSec() * 1000, true);
            } else {
                FDialog.newInstance(393216).setMessageText(fragment.getString(R.string.chrome_cast_no_authorized_play_at_local)).setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm)).setNegativeButtonText(fragment.getString(R.string.alert_cancel)).setDialogEventListener(new FDialog.DialogEventListener() {
                    public void onDismiss() {
                    }

                    public void onMoreActionButtonClick(FDialog dialog) {
                    }

                    public void onNegativeButtonClick(FDialog dialog) {
                        dialog.dismiss();
                    }

                    public void onPositiveButtonClick(FDialog dialog) {
                        dialog.dismiss();
                        AppController.getInstance().getCastManager().stopCasting();
                        // The same prepared intent is reused to play locally after casting stops.
                        // Request code 100 marks a single-video result.
                        fragment.getActivity().startActivityForResult(intent, 100);
                        fragment.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        AppController.getInstance().getQueue().push(MemberWatchedContentFragment.getPlayingContent(fragment));
                    }
                }).show(fragment.getFragmentManager(), "FDialog");
            }
        } else {
            // Unlike the multi-view callback, getActivity() is not checked here, so this branch
            // assumes the fragment is still attached.
            fragment.getActivity().startActivityForResult(intent, 100);
            fragment.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            AppController.getInstance().getQueue().push(MemberWatchedContentFragment.getPlayingContent(fragment));
        }
    }

    public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> list, int index) {
    }

    public void onUpdateMediaTokenSuccess(MediaInfo info) {
    }

    public void remindContinueDialog() {
    }
}
