package net.drarevex.fetvod.detail.fragment;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import androidx.fragment.app.Fragment;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.MultiViewPlayConfiguration;
import net.drarevex.fetvod.object.UserFeedbackObject;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.dialog.CheckBoxDialog;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.dialog.UserFeedbackDialog;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.player.DetailPagePlayer;

public class DetailMovieMainFragment extends Fragment
        implements
        View.OnClickListener {
    public static final String TAG = DetailMovieMainFragment.class.getSimpleName();

    public boolean stateFlag;

    private DetailPagePlayer.DetailPagerPlayerListener mDetailPagePlayerListener;

    private MultiViewPlayConfiguration mPlayConfig;

    private double mFridayScore = 0.0;

    private boolean mIsErrorDialogShow = false;

    // Blocks repeated poster play clicks for a short time
    public boolean isClickGuardActive = false;

    /**
     * Posted on messageHandler by onPosterPlayIconClick; clearing the flag here is the only thing
     * in this class that lets the poster play icon respond again after a tap.
     */
    public Runnable clickGuardResetTask = new Runnable() {
        @Override
        public void run() {
            isClickGuardActive = false;
        }
    };

    private DetailPagePlayer.DetailPagerPlayerListener createDetailPagePlayerListener() {
        mDetailPagePlayerListener = new DetailPagePlayer.DetailPagerPlayerListener() {

            @Override
            public void onPlayFinished(final MediaInfo mediaInfo, final int closeReason) {
                // Orientation is reset before the null check on mediaInfo, so the screen is
                // released from playback orientation even when there is nothing to show
                // afterwards.
                if (Utils.isVerticalDisplay()) {callSetOrientationSensorPortrait(DetailMovieMainFragment.this);} else {Log.i(TAG,"setOrientationSensor 5");applyOrientationSensor(DetailMovieMainFragment.this);}
                if (mediaInfo == null) {
                    return;
                }
                // Which layout follows playback: members with a short stream get the
                // pay-to-continue layout, other members get the poster, and non-members always get
                // the login layout.
                if (getDetailPagePlayer(DetailMovieMainFragment.this) != null) {
                    if (isMemberScopeOf(DetailMovieMainFragment.this)) {
                        if (mediaInfo.isShortStreaming()) {
                            getDetailPagePlayer(DetailMovieMainFragment.this).showPayToContinuePlayLayout();
                        } else {
                            getDetailPagePlayer(DetailMovieMainFragment.this).showPosterViewLayout();
                        }
                    } else {
                        getDetailPagePlayer(DetailMovieMainFragment.this).showLoginViewLayout();
                    }
                }
                // Only close reason 3 forwards the finish to onPlayFinished2; the posted runnable
                // runs on a later turn of the handler, after the poster or login layout above is
                // already showing.
                if (closeReason == 3) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("KEY_I_CLOSE_REASON", closeReason);
                    bundle.putBoolean("KEY_B_IS_MULTI_VIEW_PLAYER", false);
                    bundle.putParcelable("KEY_O_MEDIA_INFO", mediaInfo);
                    // If messageHandler is null the forward for close reason 3 is silently
                    // dropped, while the layout switch and the ad event still happen.
                    if (messageHandler != null) {
                        messageHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onPlayFinished2(DetailMovieMainFragment.this, closeReason, bundle);
                            }
                        },0);
                    }
                }
                handleFirebaseAdEventOnFinish(DetailMovieMainFragment.this);
            }

            @Override
            public void onUserFeedbackEvent(final UserFeedbackObject userFeedbackObject) {
                UserFeedbackDialog dialog = UserFeedbackDialog.newInstance();
                dialog.setDialogEventListener(new UserFeedbackDialog.DialogEventListener() {

                    @Override
                    public void onClickClose(Dialog dialog) {
                    }

                    @Override
                    public void onClickConfirm(Dialog dialog, int errorCode, String errorMessage) {
                        // The error code is stored as its decimal string, for example 1005 becomes
                        // "1005", before both error reports are sent.
                        userFeedbackObject.setFeedbackType(String.valueOf(errorCode));
                        userFeedbackObject.setFeedbackMsg(errorMessage);
                        callProcessGoogleScriptPlayerErrorEvent(DetailMovieMainFragment.this);
                        triggerAliyunErrorProcessing(DetailMovieMainFragment.this);
                    }

                    @Override
                    public void onDismiss() {
                        // When the feedback dialog closes, playback resumes only if the player
                        // still exists and is not already playing.
                        if (getDetailPagePlayer(DetailMovieMainFragment.this) == null) {
                            return;
                        }
                        if (getDetailPagePlayer(DetailMovieMainFragment.this).isPlaying() == false) {
                            getDetailPagePlayer(DetailMovieMainFragment.this).play();
                        }
                    }
                });
                dialog.show(getFragmentManager(), "UserFeedbackDialog");
            }

            @Override
            public void onPosterCancelButtonClick(View view) {
                if (getDetailPagePlayer(DetailMovieMainFragment.this) != null) {
                    getDetailPagePlayer(DetailMovieMainFragment.this).showPosterViewLayout();
                }
            }

            @Override
            public void onPosterPlayIconClick(View view) {
                if (isClickGuardActive) {
                    return;
                }
                // Without a handler the guard could never be cleared again, so the tap does
                // nothing at all rather than arming a guard that would stay set.
                if (messageHandler != null) {
                    removeAutoPlayOf(DetailMovieMainFragment.this);
                    // Drops a pending reset before posting a new one, so only one reset task is
                    // ever queued and the 3000 ms window always counts from the latest accepted
                    // tap.
                    messageHandler.removeCallbacks(clickGuardResetTask);
                    isClickGuardActive = true;
                    // Arms the guard before any play path starts, so a second tap within 3000 ms
                    // returns at the check above; clickGuardResetTask clears it again on the
                    // handler.
                    messageHandler.postDelayed(clickGuardResetTask, 3000);

                    // Multi-view content and a disabled system auto-play setting both go straight
                    // to runStreamingPlayFlow; only the auto-play path checks the cast connection
                    // first.
                    if (isMultiViewContent()) {
                        runStreamingPlayFlow(DetailMovieMainFragment.this);
                    } else {
                        boolean isEnableAutoPlay = SharedPreferencesGetter.getAutoPlayEnableSys();
                        if (isEnableAutoPlay == false) {
                            runStreamingPlayFlow(DetailMovieMainFragment.this);
                        } else {
                            // While casting, content without Chromecast permission asks first;
                            // confirming stops casting and plays locally from position 0,
                            // cancelling goes back to the poster.
                            if (AppController.getInstance().getCastManager().isConnected()) {
                                if (getVideoContent(DetailMovieMainFragment.this).isEnableChromecast()) {
                                    playStreamingStartOf(DetailMovieMainFragment.this, 0);
                                } else {
                                    FDialog dialog = FDialog.newInstance(393216).setMessageText(getString(R.string.chrome_cast_no_authorized_play_at_local)).setPositiveButtonText(getString(R.string.friday_dialog_confirm)).setNegativeButtonText(getString(R.string.alert_cancel)).setDialogEventListener(new FDialog.DialogEventListener() {
                                        @Override
                                        public void onPositiveButtonClick(FDialog dialog) {
                                            dialog.dismiss();
                                            AppController.getInstance().getCastManager().stopCasting();
                                            playStreamingStartOf(DetailMovieMainFragment.this, 0);
                                        }

                                        @Override
                                        public void onNegativeButtonClick(FDialog dialog) {
                                            if (getDetailPagePlayer(DetailMovieMainFragment.this) != null) {
                                                getDetailPagePlayer(DetailMovieMainFragment.this).showPosterViewLayout();
                                            }
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onDismiss() {
                                        }

                                        @Override
                                        public void onMoreActionButtonClick(FDialog dialog) {
                                        }
                                    });
                                    dialog.show(getFragmentManager(), "FDialog");
                                }
                            } else {
                                playStreamingStartOf(DetailMovieMainFragment.this, 0);
                            }
                        }
                    }
                }
            }

            @Override
            public void onPosterKeepWatchingButtonClick(View view) {

                if (getTargetMediaInfo(DetailMovieMainFragment.this) == null) {
                    return;
                }
                // Reads only the first payment tag; a list that is empty throws here, and the
                // value "-1" shows the discontinued dialog instead of continuing playback.
                if (getTargetMediaInfo(DetailMovieMainFragment.this).getPaymentTagList().get(0).equals("-1")) {
                    FDialog dialog = FDialog.newInstance(android.R.id.background).setMessageText(getString(R.string.detail_poster_discontinued)).setPositiveButtonText(getString(R.string.chrome_cast_intro_confirm)).setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onPositiveButtonClick(FDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeButtonClick(FDialog dialog) {
                        }

                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onMoreActionButtonClick(FDialog dialog) {
                        }
                    });
                    dialog.show(getFragmentManager(), "FDialog");
                } else {
                    forwardAutoPlayCheckContinuePlay(DetailMovieMainFragment.this, getTargetMediaInfo(DetailMovieMainFragment.this));
                }
            }

            @Override
            public void onPosterLoginButtonClick(View view) {
                if (getFragmentCallback(DetailMovieMainFragment.this) != null) {
                    // Message codes 11 and 12 ask the fragment callback for login and
                    // registration; nothing is sent when no callback is set.
                    Message message = new Message();
                    message.what = 11;
                    getFragmentCallback(DetailMovieMainFragment.this).sendMessage(message);
                }
            }

            @Override
            public void onPosterRegisterButtonClick(View view) {
                if (getFragmentCallback(DetailMovieMainFragment.this) != null) {
                    Message message = new Message();
                    message.what = 12;
                    getFragmentCallback(DetailMovieMainFragment.this).sendMessage(message);
                }
            }

            @Override
            public void onRequestApiError(APIResponse response) {
                if (Utils.isVerticalDisplay()) {callSetOrientationSensorPortrait(DetailMovieMainFragment.this);} else {Log.i(TAG,"setOrientationSensor 8");applyOrientationSensor(DetailMovieMainFragment.this);}
                // A null response skips the member and code checks and goes straight to the
                // generic error handling, without closing the player or sending the ad event.
                if (response == null) {
                    handlePlayApiError(DetailMovieMainFragment.this);
                    return;
                }
                if (getDetailPagePlayer(DetailMovieMainFragment.this) == null) {
                    return;
                }
                // The player is closed and the ad event sent before choosing the layout, so every
                // later branch starts from a closed player.
                getDetailPagePlayer(DetailMovieMainFragment.this).closePlayer();
                handleFirebaseAdEventOnFinish(DetailMovieMainFragment.this);
                // Non-members always see the login layout no matter the code; the pay-to-continue
                // layout for code 1005 is only reached by members.
                if (!isMemberScopeOf(DetailMovieMainFragment.this)) {
                    getDetailPagePlayer(DetailMovieMainFragment.this).showLoginViewLayout();
                    return;
                }
                if (response.getCode() == 1005) {
                    getDetailPagePlayer(DetailMovieMainFragment.this).showPayToContinuePlayLayout();
                    return;
                }
                handlePlayApiError(DetailMovieMainFragment.this);
            }

            @Override
            public void onPlayerErrorEvent(final MediaInfo mediaInfo, String errorMessage, final int errorCode) {
                if (Utils.isVerticalDisplay()) {callSetOrientationSensorPortrait(DetailMovieMainFragment.this);} else {Log.i(TAG,"setOrientationSensor 6");applyOrientationSensor(DetailMovieMainFragment.this);}
                // Returns after the orientation reset, so a detached fragment still gets its
                // orientation restored but never tries to show a dialog.
                if (isAdded() == false) {
                    return;
                }
                // mIsErrorDialogShow keeps a second error dialog from stacking; this class only
                // sets it back to false on the unchecked path, so with the box checked the flag is
                // left as it was.
                if (isErrorDialogShow(DetailMovieMainFragment.this) == false) {
                    CheckBoxDialog dialog = CheckBoxDialog.newInstance();
                    dialog.setMessage(errorMessage)
                            .setPageViewContentDesc(getString(R.string.player_alert_view))
                            .setPositiveBtnText(getString(R.string.alert_confirm))
                            .setPositiveContentDesc(getString(R.string.confirmBtn))
                            .setCheckBoxText(getString(R.string.player_error_report_firebase_event))
                            .setDialogCancelable(false)
                            .setCheckBoxChecked(true)
                            .setDialogEventListener(new CheckBoxDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(CheckBoxDialog dialog, boolean isChecked) {
                                    handleFirebasePlayerError(DetailMovieMainFragment.this, isChecked);
                                    // Checked hands the error code and media to the feedback flow;
                                    // unchecked reports the error directly, clears the
                                    // error-dialog flag and returns to the poster.
                                    if (isChecked) {
                                        dialog.dismiss();
                                        handleUserFeedbackEvent(DetailMovieMainFragment.this, errorCode, mediaInfo);
                                    } else {
                                        dialog.dismiss();
                                        callProcessGoogleScriptPlayerErrorEvent(DetailMovieMainFragment.this);
                                        triggerAliyunErrorProcessing(DetailMovieMainFragment.this);
                                        setErrorDialogShow(DetailMovieMainFragment.this, false);
                                        if (getDetailPagePlayer(DetailMovieMainFragment.this) != null) {
                                            getDetailPagePlayer(DetailMovieMainFragment.this).showPosterViewLayout();
                                        }
                                    }
                                }

                                @Override
                                public void onNegativeButtonClick(CheckBoxDialog dialog, boolean isChecked) {
                                }
                            });
                    dialog.show(getChildFragmentManager(), "CheckBoxDialog");
                }
            }

            @Override
            public void onPlayUpdateKickEvent() {
                // Without a context no string resources can be read, so the kick prompt is skipped
                // entirely.
                if (getContext() == null) {
                    return;
                }
                FDialog dialog = FDialog.newInstance(393216).setMessageText(getString(R.string.api_error_kick_another_device)).setPositiveButtonText(getString(R.string.friday_dialog_confirm)).setNegativeButtonText(getString(R.string.alert_cancel)).setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(FDialog dialog) {
                        // Confirming kicks the other device and then resumes here; the order
                        // matters, since play is called only after the kick request.
                        if (getDetailPagePlayer(DetailMovieMainFragment.this) != null) {
                            getDetailPagePlayer(DetailMovieMainFragment.this).kickAnotherDeviceWatching();
                            getDetailPagePlayer(DetailMovieMainFragment.this).play();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog dialog) {
                        dialog.dismiss();
                        if (getDetailPagePlayer(DetailMovieMainFragment.this) != null) {
                            getDetailPagePlayer(DetailMovieMainFragment.this).closePlayer();
                            getDetailPagePlayer(DetailMovieMainFragment.this).showPosterViewLayout();
                        }
                        handleFirebaseAdEventOnFinish(DetailMovieMainFragment.this);
                    }

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog dialog) {
                    }
                });
                dialog.show(getChildFragmentManager(), "FDialog");
            }

            @Override
            public void onPlayUpdateStopPlayEvent() {
                // The player is closed and the poster shown before the message appears, so the
                // dialog always sits over a stopped player.
                if (getDetailPagePlayer(DetailMovieMainFragment.this) != null) {
                    getDetailPagePlayer(DetailMovieMainFragment.this).closePlayer();
                    getDetailPagePlayer(DetailMovieMainFragment.this).showPosterViewLayout();
                }
                handleFirebaseAdEventOnFinish(DetailMovieMainFragment.this);
                // Unlike the kick prompt, this reads getContext() without a null check, so it
                // expects the fragment to still be attached when the stop event arrives.
                FDialog dialog = FDialog.newInstance(131072).setMessageText(getContext().getString(R.string.api_error_kick_by_another_device)).setPositiveButtonText(getContext().getString(R.string.friday_dialog_confirm)).setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(FDialog dialog) {
                        if (getDetailPagePlayer(DetailMovieMainFragment.this) != null) {
                            getDetailPagePlayer(DetailMovieMainFragment.this).closePlayer();
                            getDetailPagePlayer(DetailMovieMainFragment.this).showPosterViewLayout();

                            handleFirebaseAdEventOnFinish(DetailMovieMainFragment.this);
                            if (Utils.isVerticalDisplay()) {callSetOrientationSensorPortrait(DetailMovieMainFragment.this);} else {Log.i(TAG,"setOrientationSensor 9");applyOrientationSensor(DetailMovieMainFragment.this);}
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog dialog) {
                    }

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog dialog) {
                    }
                });
                dialog.show(getChildFragmentManager(), "FDialog");
            }

            @Override
            public void onStartPlayVideo() {
                Log.i(TAG,"setOrientationSensor 4");
                if (getContext() == null) {
                    return;
                }
                // Value 6 is compared with the requested orientation of the activity; only when it
                // differs are the sensor and rotation listeners turned on for playback.
                if (((Activity)getContext()).getRequestedOrientation() != 6) {
                    applyOrientationSensor(DetailMovieMainFragment.this);
                    applyDeviceRotateOrientation(DetailMovieMainFragment.this);
                }
            }

            @Override
            public void onAdPlayerPurchaseClick(View view, MediaInfo mediaInfo) {
                if (getActivity() == null) {
                    return;
                }
                if (mediaInfo == null) {
                    return;
                }
                if (getFragmentCallback(DetailMovieMainFragment.this) == null) {
                    return;
                }
                Message message = new Message();
                Bundle bundle = new Bundle();
                // Code 13, with the ad-purchase flag and media, goes to the fragment callback. It
                // is sent only when the activity, media and callback are all present.
                message.what = 13;
                bundle.putBoolean("KEY_B_IS_AD_PURCHASE", true);
                bundle.putParcelable("KEY_O_MEDIA_INFO", mediaInfo);
                message.setData(bundle);
                getFragmentCallback(DetailMovieMainFragment.this).sendMessage(message);
            }

            @Override
            public void onPlayerLockButtonClick(View view) {
                applyOrientationSensorLandscape(DetailMovieMainFragment.this);
            }

            @Override
            public void onPlayerUnlockButtonClick(View view) {
                // Rotation follows the device again only while playing or paused and when the user
                // has not fixed the orientation by hand. getDetailPagePlayer is not null-checked
                // here.
                if ((getDetailPagePlayer(DetailMovieMainFragment.this).isPlaying()||getDetailPagePlayer(DetailMovieMainFragment.this).isPause()) && getOrientationManual(DetailMovieMainFragment.this) == false) {
                    applyDeviceRotateOrientation(DetailMovieMainFragment.this);
                }
            }

            @Override
            public void onRequestScreenChanged(boolean currentIsFullScreen) {

                // On a vertical display, leaving full screen goes back to portrait and entering it
                // locks landscape. Both mark the orientation as manual and pass 1 or 0 to the
                // orientation listener.
                if (Utils.isVerticalDisplay()) {
                    //豎版
                    if (currentIsFullScreen) {
                        setOrientationManual(DetailMovieMainFragment.this, true);
                        Log.i(TAG,"setOrientationSensorPortrait 1");
                        callSetOrientationSensorPortrait(DetailMovieMainFragment.this);
                        triggerEnableOrientationListener(DetailMovieMainFragment.this, 1);
                    } else {
                        setOrientationManual(DetailMovieMainFragment.this, true);
                        Log.i(TAG,"setOrientationSensorLandscape 1");
                        applyOrientationSensorLandscape(DetailMovieMainFragment.this);
                        triggerEnableOrientationListener(DetailMovieMainFragment.this, 0);
                    }

                } else {

                    //橫版
                    Log.i(TAG, "currentIsFullScreen1 : " + currentIsFullScreen);
                    if (currentIsFullScreen) {
                        Log.i(TAG,"setOrientationSensor 3");
                        applyOrientationSensor(DetailMovieMainFragment.this);
                    } else {
                        applyOrientationSensorLandscape(DetailMovieMainFragment.this);
                    }
                    // Flips the stored full-screen state after the sensor change. The screen
                    // layout is only switched when the configuration is already landscape, so a
                    // portrait configuration just keeps the new flag.
                    setFullScreen(DetailMovieMainFragment.this, !isFullScreen(DetailMovieMainFragment.this));
                    Log.i(TAG, "mIsFullScreen1 : " + isFullScreen(DetailMovieMainFragment.this));
                    boolean isLandscape = (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
                    if (isLandscape) {
                        changeScreen(DetailMovieMainFragment.this, isFullScreen(DetailMovieMainFragment.this));
                    }

                }
            }
        };
        return mDetailPagePlayerListener;
    }

    public static double getFridayScore(DetailMovieMainFragment fragment) {
        return fragment.mFridayScore;
    }

    public static void triggerAliyunErrorProcessing(DetailMovieMainFragment fragment) {
        fragment.processAliyunErrorEvent();
    }

    public static void callRequestTrialStreamingGetApi(DetailMovieMainFragment fragment, int i, int i1) {
        fragment.requestTrialStreamingGetApi(i, i1);
    }

    /**
     * Stores the value and returns it unchanged, so the call can also be used as an expression.
     */
    public static double setFridayScore(DetailMovieMainFragment fragment, double mFridayScore) {
        fragment.mFridayScore = mFridayScore;
        return mFridayScore;
    }

    public static boolean isErrorDialogShow(DetailMovieMainFragment fragment) {
        return fragment.mIsErrorDialogShow;
    }

    public static void callSetCommentCount(DetailMovieMainFragment fragment) {
        fragment.setCommentCount();
    }

    public static void callShowRemindingCommentDialog(DetailMovieMainFragment fragment) {
        fragment.showRemindingCommentDialog();
    }

    /**
     * Returns the value it stored, in the same way as setFridayScore.
     */
    public static boolean setErrorDialogShow(DetailMovieMainFragment fragment, boolean mIsErrorDialogShow) {
        fragment.mIsErrorDialogShow = mIsErrorDialogShow;
        return mIsErrorDialogShow;
    }

    public static void callCheckUserCommentApiStatus(DetailMovieMainFragment fragment) {
        fragment.checkUserCommentApiStatus();
    }

    public static void callShowMemberMarkNotifyView(DetailMovieMainFragment fragment) {
        fragment.showMemberMarkNotifyView();
    }

    public static MultiViewPlayConfiguration getPlayConfig(DetailMovieMainFragment fragment) {
        return fragment.mPlayConfig;
    }
}
