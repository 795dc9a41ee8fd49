package net.drarevex.fetvod.detail.info;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.fridayinterface.MultiViewPlayConfiguration;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.tool.intent.PlayMultiViewIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.packageList.FreeTVODDialog;
import net.drarevex.fetvod.ui.packageList.PPVPackage;
import net.drarevex.fetvod.ui.packageList.PackageTicketFragment;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailMovieMainFragment extends Fragment
        implements View.OnClickListener {

    private MultiViewInfo mMultiViewInfo;
    private MediaInfo mTargetMediaInfo;
    private MultiViewInfo mTargetMultiViewInfo;
    private VideoContent mVideoContent;
    private MultiViewPlayConfiguration mPlayConfig;

    /**
     * Shows the continue or replay choice only when a reminder is requested and the content needs
     * one. Every other path plays without resuming.
     */
    public void playVideo(boolean isReminder, final MultiViewInfo multiViewInfo) {
        if (isReminder) {
            if (multiViewInfo.isNeedReminding()) {
                FDialog.newInstance(android.R.color.darker_gray)
                        .setTitleText(multiViewInfo.getChineseName())
                        .setMessageText(getString(R.string.continue_play_reminding_text))
                        .setPositiveButtonText(getString(R.string.continue_play_continue_play_text))
                        .setNegativeButtonText(getString(R.string.continue_play_replay_text))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                // Continue resumes from the saved progress. Replay, on the
                                // negative button, starts over.
                                playVideoFromUserProgress(multiViewInfo, true);
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                playVideoFromUserProgress(multiViewInfo, false);
                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog dialog) {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        })

                        .show(getFragmentManager(), "FDialog");

            } else {
                playVideoFromUserProgress(multiViewInfo, false);
            }
        } else {
            playVideoFromUserProgress(multiViewInfo, false);
        }
    }

    public void playVideoFromUserProgress(final MultiViewInfo multiViewInfo, final boolean isContinue) {
        // Creating the intent object is all this method does. The token update it drives reports
        // back only through the overridden callbacks below, so every outcome must be handled in
        // them.
        new PlayMultiViewIntent(isContinue, false, getContext(), multiViewInfo) {

            @Override
            public void remindContinueDialog() {

            }

            @Override
            public void onUpdateMediaTokenSuccess(MultiViewInfo info) {

                // While a cast session is connected, playback goes to the receiver instead of the
                // local player, and only when the content allows casting.
                if (AppController.getInstance().getCastManager().isConnected()) {
                    if (info.isEnableChromecast()) {
                        AppController.getInstance().getCastManager().loadRemoteMedia(info.toMediaInfo(),
                                info.getVideoPositionSec() * 1000, true);
                    } else {
                        FDialog.newInstance(393216)
                                .setMessageText(DetailMovieMainFragment.this.getString(R.string.chrome_cast_no_authorized_play_at_local))
                                .setPositiveButtonText(DetailMovieMainFragment.this.getString(R.string.friday_dialog_confirm))
                                .setNegativeButtonText(DetailMovieMainFragment.this.getString(R.string.alert_cancel))
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override
                                    public void onPositiveButtonClick(FDialog dialog) {
                                        // Choosing local play ends the cast session first and then
                                        // uses the same setup as the non-cast branch below. Keep
                                        // the two blocks in step.
                                        dialog.dismiss();
                                        AppController.getInstance().getCastManager().stopCasting();
                                        info.setLocalVideo(false);
                                        // A fresh configuration is built for each play so settings
                                        // from an earlier title don't carry over. The streaming id
                                        // and mode are copied from the stored info after the
                                        // defaults are applied, so they override them.
                                        mPlayConfig = new MultiViewPlayConfiguration();
                                        mPlayConfig.createDefaultConfig(DetailMovieMainFragment.this.getContext(), info);
                                        mMultiViewInfo = info;
                                        mPlayConfig.setMainStreamingId(mMultiViewInfo.getMainStreamingId());
                                        mPlayConfig.setMultiViewMode(mMultiViewInfo.getMultiViewMode());

                                        // The handler may be null, for example before it is set
                                        // up. In that case the configuration is stored but no play
                                        // message is sent.
                                        if (mMessageHandler != null) {
                                            mMessageHandler.sendEmptyMessage(50);
                                        }
                                    }

                                    @Override
                                    public void onNegativeButtonClick(FDialog dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onMoreActionButtonClick(FDialog dialog) {

                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                })
                                .show(DetailMovieMainFragment.this.getFragmentManager(), "FDialog");
                    }
                } else {
                    info.setLocalVideo(false);
                    mPlayConfig = new MultiViewPlayConfiguration();
                    mPlayConfig.createDefaultConfig(DetailMovieMainFragment.this.getContext(), info);
                    mMultiViewInfo = info;
                    mPlayConfig.setMainStreamingId(mMultiViewInfo.getMainStreamingId());
                    mPlayConfig.setMultiViewMode(mMultiViewInfo.getMultiViewMode());

                    if (mMessageHandler != null) {
                        mMessageHandler.sendEmptyMessage(50);
                    }
                }
            }

            @Override
            public void onUpdateMediaTokenError(APIResponse response) {
                // A null response shows nothing to the user. Each code below is handled
                // differently and any code not listed falls back to showing the server message.
                if (response != null) {
                    if (response.getCode() == 2241) {
                        // Both the response data and mVideoContent are needed to fill the purchase
                        // dialog. If either is missing, the error is dropped with no feedback.
                        if (response.getJsonData() != null && mVideoContent != null) {
                            JSONObject jsonData = response.getJsonData();
                            String packageCode = jsonData.optString("packageCode");
                            String packageName = jsonData.optString("packageName");
                            String chineseName = mVideoContent.getChineseName();
                            int contentId = mVideoContent.getContentId();
                            FragmentManager fragmentManager = DetailMovieMainFragment.this.getFragmentManager();
                            if (fragmentManager != null) {
                                // The tag check stops a second purchase dialog from stacking when
                                // the error is reported again while one is still showing.
                                if (fragmentManager.findFragmentByTag("FreeTVODDialog") == null) {
                                    FreeTVODDialog.newInstance(chineseName,
                                            packageName,
                                            packageCode,
                                            contentId)
                                            .setEventListener(new FreeTVODDialog.EventListener() {
                                                @Override
                                                public void onPackageBuySuccess(FreeTVODDialog freeTVODDialog) {
                                                    freeTVODDialog.dismiss();
                                                    // After a purchase succeeds, the same multiViewInfo
                                                    // is played again from the start whatever isContinue
                                                    // was.
                                                    playVideoFromUserProgress(multiViewInfo, false);
                                                }

                                                @Override
                                                public void onPackageBuyFail(FreeTVODDialog freeTVODDialog, APIResponse response) {
                                                    // A failed purchase with a null response leaves the
                                                    // purchase dialog open and shows nothing. Confirming
                                                    // the error closes both dialogs.
                                                    if (response != null) {
                                                        String message = response.getMessage();
                                                        FDialog.newInstance(131072)
                                                                .setMessageText(message)
                                                                .setPositiveButtonText(DetailMovieMainFragment.this.getString(R.string.friday_dialog_confirm))
                                                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                                                    @Override
                                                                    public void onPositiveButtonClick(FDialog dialog) {
                                                                        dialog.dismiss();
                                                                        freeTVODDialog.dismiss();
                                                                    }

                                                                    @Override
                                                                    public void onNegativeButtonClick(FDialog dialog) {
                                                                    }

                                                                    @Override
                                                                    public void onMoreActionButtonClick(FDialog dialog) {

                                                                    }

                                                                    @Override
                                                                    public void onDismiss() {

                                                                    }
                                                                })
                                                                .show(DetailMovieMainFragment.this.getFragmentManager(), "FDialog");
                                                    }
                                                }
                                            })
                                            .show(DetailMovieMainFragment.this.getFragmentManager(), "FreeTVODDialog");
                                }
                            }
                        }
                    } else if (response.getCode() == 2240) {
                        if (response != null && response.getJsonData() != null) {
                            JSONObject jsonData = response.getJsonData();
                            JSONArray packageListArray = jsonData.optJSONArray("packageList");

                            // Without a packageList array nothing is shown. An empty array still
                            // opens the package flow with an empty list.
                            if (packageListArray != null) {
                                ArrayList<PPVPackage> packageList = new ArrayList<>();

                                for (int i = 0; i < packageListArray.length(); i++) {
                                    // optJSONObject returns null for elements that are not
                                    // objects, so PPVPackage can receive null here.
                                    JSONObject obj = packageListArray.optJSONObject(i);
                                    PPVPackage ppvPackage = new PPVPackage(obj);
                                    packageList.add(ppvPackage);
                                }

                                // optString returns an empty string when endDateTime is absent, so
                                // the ticket flow may get an empty date.
                                String endDateTime = response.getJsonData().optString("endDateTime");

                                // 4: resume from user progress, 3: play from the start
                                mTargetMultiViewInfo = multiViewInfo;
                                goPackageListFlow(packageList, endDateTime , isContinue ? 4 : 3);
                            }

                        }
                    } else if (response.getCode() == 1005) {
                        if (DetailMovieMainFragment.this.getActivity() != null) {
                            // The browser opens only when a URL could be built for this content.
                            // An empty URL leaves the user with no feedback.
                            if (multiViewInfo != null) {
                                String redirectURL = Utils.getDetailWebViewURL(multiViewInfo.getContentType(), multiViewInfo.getContentId());
                                if (!TextUtils.isEmpty(redirectURL)) {
                                    Intent i = new Intent(DetailMovieMainFragment.this.getActivity(), InnerBrowser.class);
                                    i.putExtra("INNER_BROWSER_URL", redirectURL);
                                    i.putExtra("INNER_BROWSER_TITLE", multiViewInfo.getChineseName());
                                    DetailMovieMainFragment.this.getActivity().startActivity(i);
                                }
                            }
                        }
                    } else {
                        String message = response.getMessage();
                        FDialog.newInstance(131072)
                                .setMessageText(message)
                                .setPositiveButtonText(DetailMovieMainFragment.this.getString(R.string.friday_dialog_confirm))
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override
                                    public void onPositiveButtonClick(FDialog dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onNegativeButtonClick(FDialog dialog) {
                                    }

                                    @Override
                                    public void onMoreActionButtonClick(FDialog dialog) {

                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                })
                                .show(DetailMovieMainFragment.this.getFragmentManager(), "FDialog");
                    }
                }
            }
        };
    }

    /**
     * Opens the package ticket flow and, on a successful redeem, hands target to packageFlowDone.
     * Without mVideoContent there is no content id or name to pass, so only a parse error dialog
     * is shown.
     */
    private void goPackageListFlow(ArrayList<PPVPackage> packageList, String endDateTime, final int target) {
        if (mVideoContent == null) {
            FDialog.newInstance(131072)
                    .setMessageText(getString(R.string.api_response_parser_error))
                    .setPositiveButtonText(getString(R.string.alert_confirm))
                    .setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onPositiveButtonClick(FDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeButtonClick(FDialog dialog) {
                        }

                        @Override
                        public void onMoreActionButtonClick(FDialog dialog) {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    })
                    .show(getFragmentManager(), "FDialog");
        } else {
            int contentId = mVideoContent.getContentId();
            String contentName = mVideoContent.getChineseName();
            // With no attached activity, which is needed as the BaseActivity host, the flow is
            // dropped without a message.
            if (getActivity() != null) {
                PackageTicketFragment.
                        newInstance()
                        .setRedeemListener(new PackageTicketFragment.RedeemListener() {
                            @Override
                            public void onSuccess(boolean isSuccess) {
                                // A redeem reported as unsuccessful leaves playback untouched. The
                                // ticket fragment is left to show its own result.
                                if (isSuccess) {
                                    packageFlowDone(target);
                                }
                            }
                        })
                        .show((BaseActivity) getActivity(),
                                packageList,
                                contentId,
                                contentName,
                                endDateTime);
            }
        }
    }

    /**
     * Resumes playback after a successful package redeem. 1 and 2 use mTargetMediaInfo, 3 and 4
     * use mTargetMultiViewInfo. Any other value retries playVideo with the reminder, preferring
     * mTargetMediaInfo when both are set. A case whose target field is null does nothing.
     */
    private void packageFlowDone(int target) {
        switch (target) {
            case 1:
                if (mTargetMediaInfo != null) {
                    playVideoFromStart(mTargetMediaInfo);
                }
                break;

            case 2:
                if (mTargetMediaInfo != null) {
                    playVideoContinue(mTargetMediaInfo);
                }
                break;

            case 3:
                if (mTargetMultiViewInfo != null) {
                    playVideoFromUserProgress(mTargetMultiViewInfo, false);
                }
                break;

            case 4:
                if (mTargetMultiViewInfo != null) {
                    playVideoFromUserProgress(mTargetMultiViewInfo, true);
                }
                break;

            // Any unknown target reaches this default, so a new target value needs its own case or
            // it will fall back to the reminder path.
            default:
                if (mTargetMediaInfo != null) {
                    playVideo(true, mTargetMediaInfo);
                } else if (mTargetMultiViewInfo != null) {
                    playVideo(true, mTargetMultiViewInfo);
                }
                break;
        }
    }
}
