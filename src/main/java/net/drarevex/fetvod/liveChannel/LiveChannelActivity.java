/*
 * Shows the live channel list and decides, for each tapped channel, how it is played: in the
 * browser, on the cast receiver, in a single-channel player, an event player or the multi-view
 * player, or not at all, with a login reminder shown instead. LiveChannelListFragment reports taps
 * through onChannelChange, which stores the chosen menu in currentChannelMenu before any
 * asynchronous step. Later callbacks read that field: the special-event API response, the event
 * detector listener and the multi-view launch. checkDownloader records the user's download choice
 * in isStopDownload, and playMultiViewChannel passes it on. onActivityResult then reacts to what
 * the players, login and device screens return.
 */
package net.drarevex.fetvod.liveChannel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.gms.cast.MediaStatus;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.FridayResult;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.fridayinterface.MultiViewPlayConfiguration;
import net.drarevex.fetvod.member.DeviceOverActivity;
import net.drarevex.fetvod.member.LogoutWebViewActivity;
import net.drarevex.fetvod.object.ChannelMenu;
import net.drarevex.fetvod.object.SpecialEventChannelInfo;
import net.drarevex.fetvod.player.MultiViewActivity;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.castComponents.CastManager;
import net.drarevex.fetvod.service.castComponents.remoteControl.CastRemoteActivity;
import net.drarevex.fetvod.service.eventDetect.DetectListener;
import net.drarevex.fetvod.service.eventDetect.EventDetector;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.intent.LoginIntent;
import net.drarevex.fetvod.tool.intent.PlayMultiViewIntent;
import net.drarevex.fetvod.tool.intent.PlayVideoIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.FActionBar;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveChannelActivity extends BaseActivity implements LiveChannelListFragment.ChannelChangeListener {
    public static final String TAG = LiveChannelActivity.class.getSimpleName();
    /**
     * Intent and bundle keys shared with the player screens; onActivityResult reads
     * KEY_B_IS_STOP_DOWNLOAD and KEY_B_IS_EVENT_CHANNEL back from the results those screens
     * return.
     */
    public static final String KEY_B_IS_STOP_DOWNLOAD = "KEY_B_IS_STOP_DOWNLOAD";
    public static final String KEY_O_CHANNEL_LIST = "KEY_O_CHANNEL_LIST";
    public static final String KEY_B_IS_EVENT_CHANNEL = "KEY_B_IS_EVENT_CHANNEL";
    public static final String KEY_O_MULTI_VIEW_CONFIG = "KEY_O_MULTI_VIEW_CONFIG";
    public static final String KEY_O_MULTI_VIEW_INFO = "KEY_O_MULTI_VIEW_INFO";
    public static final String KEY_S_REMIND_LOGIN_STRING = "KEY_S_REMIND_LOGIN_STRING";
    /**
     * Holds the single list fragment placed in liveChannelContentContainer; it is either created
     * in setChannelList or re-found after a restore, and stays null until one of those runs.
     */
    private LiveChannelListFragment listFragment;
    /**
     * Parsed from the latest specialEvent/channel response and read only while that same response
     * is handled.
     */
    private SpecialEventChannelInfo specialEventChannelInfo;
    /**
     * Kept so the detector callbacks stay reachable while a detect request is running;
     * removeDetectListener detaches it from the detector.
     */
    private DetectListener detectListener;
    private FActionBar actionBar;
    /**
     * The user's answer from checkDownloader; playMultiViewChannel copies it into the multi-view
     * intent so the player can return it.
     */
    private boolean isStopDownload;
    /**
     * Set on every channel tap before any API call, so later asynchronous callbacks act on the
     * tapped channel; those callbacks dereference it and rely on onChannelChange having run first.
     */
    private ChannelMenu currentChannelMenu;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The enter animation set here is mirrored in onBackPressed with the reverse pair.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_channel);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        actionBar = findViewById(R.id.actionBar);
        setActionBar();
        ArrayList<ChannelMenu> channelList = getIntent().getParcelableArrayListExtra(KEY_O_CHANNEL_LIST);
        // A fresh start builds the fragment from the intent's list. After a restore, the
        // FragmentManager has already re-added the fragment, so adding another would stack a
        // duplicate; it is only looked up again and given this activity as its listener.
        if (savedInstanceState == null) {
            setChannelList(channelList);
        } else {
            listFragment = (LiveChannelListFragment) getSupportFragmentManager().findFragmentById(R.id.liveChannelContentContainer);
            if (listFragment != null) {
                listFragment.setChangeListener(this);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume so cast route and connection events reach this screen while
        // it is in front.
        AppController.getInstance().getCastManager().setChromeCastListener(chromeCastListener);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult = " + requestCode);
        // Result of the single-channel or event player. Close reasons are only logged; the part
        // that acts is the stop-download flag, which offers to resume the paused queue.
        if (requestCode == AppConstant.ACTIVITY_REQUEST_CODE_UI_PLAYER && resultCode == RESULT_OK) {
            int closeReason = data != null ? data.getIntExtra("KEY_I_CLOSE_REASON", -1) : -1;
            switch (closeReason) {
                case FridayResult.CLOSE_REASON_SERVICE_REJECTED:
                    Log.e(TAG, "CLOSE_REASON_SERVICE_REJECTED");
                    break;
                case FridayResult.CLOSE_REASON_VIDEO_COMPLETED:
                    Log.e(TAG, "CLOSE_REASON_VIDEO_COMPLETED");
                    break;
                case FridayResult.CLOSE_REASON_MEDIA_INFO_ERROR:
                    Log.e(TAG, "CLOSE_REASON_MEDIA_INFO_ERROR");
                    break;
                default:
                    break;
            }
            // A result without data cannot carry the stop-download flag, so nothing further is
            // done.
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            boolean isStopDownload = bundle != null && bundle.getBoolean(KEY_B_IS_STOP_DOWNLOAD);
            if (isStopDownload) {
                // Posted to the handler instead of shown directly, so the dialog is shown after
                // the result callback has returned rather than inside it.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                            .setMessageText(getString(R.string.download_resume_reminding_text))
                            .setPositiveButtonText(getString(R.string.keep_downloading))
                            .setNegativeButtonText(getString(R.string.friday_dialog_cancel))
                            .setDialogCancelable(false)
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onNegativeButtonClick(FDialog fDialog) {
                                    // Cancel stops the queue and Keep downloading resumes it; the
                                    // dialog cannot be cancelled, so one of the two always runs.
                                    fDialog.dismiss();
                                    AppController.getInstance().getDownloadManager().stopQueue();
                                }

                                @Override
                                public void onPositiveButtonClick(FDialog fDialog) {
                                    fDialog.dismiss();
                                    AppController.getInstance().getDownloadManager().resumeQueue();
                                }

                                @Override
                                public void onDismiss() {
                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {
                                }
                            }).show(getSupportFragmentManager(), "FDialog");
                    }

                });

            }
        }
        // Result of the multi-view player, handled for any resultCode, unlike the player branch
        // above, which requires RESULT_OK. Besides logging, close reason 20, which the log labels
        // as the remind-login timeout, schedules the login reminder.
        if (requestCode == AppConstant.ACTIVITY_REQUEST_CODE_MULTI_VIEW_PLAYER) {
            int closeReason = data != null ? data.getIntExtra("KEY_I_CLOSE_REASON", -1) : -1;
            switch (closeReason) {
                case FridayResult.CLOSE_REASON_SERVICE_REJECTED:
                    Log.e(TAG, "CLOSE_REASON_SERVICE_REJECTED");
                    break;
                case FridayResult.CLOSE_REASON_VIDEO_COMPLETED:
                    Log.e(TAG, "CLOSE_REASON_VIDEO_COMPLETED");
                    break;
                case FridayResult.CLOSE_REASON_MEDIA_INFO_ERROR:
                    Log.e(TAG, "CLOSE_REASON_MEDIA_INFO_ERROR");
                    break;
                case 20:
                    Log.e(TAG, "CLOSE_REASON_REMIND_LOGIN_TIME_OUT");
                    // Without data the reminder uses the event-channel wording, because true is
                    // passed. With data, the event flag comes from the extras that
                    // playMultiViewChannel put in the intent. Both cases wait 1000 ms on the main
                    // looper before showing the dialog.
                    if (data == null) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showRemindLoginDialog(true);
                            }
                        }, 1000);
                    } else {
                        boolean isEventChannel = data.getExtras().getBoolean(KEY_B_IS_EVENT_CHANNEL, false);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showRemindLoginDialog(isEventChannel);
                            }
                        }, 1000);
                    }
                    break;
                default:
                    break;
            }
            // Same stop-download handling as for the single-channel player; it is reached only
            // when the player returned data.
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            boolean isStopDownload = bundle != null && bundle.getBoolean(KEY_B_IS_STOP_DOWNLOAD);
            if (isStopDownload) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                            .setMessageText(getString(R.string.download_resume_reminding_text))
                            .setPositiveButtonText(getString(R.string.keep_downloading))
                            .setNegativeButtonText(getString(R.string.friday_dialog_cancel))
                            .setDialogCancelable(false)
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onNegativeButtonClick(FDialog fDialog) {
                                    fDialog.dismiss();
                                    AppController.getInstance().getDownloadManager().stopQueue();
                                }

                                @Override
                                public void onPositiveButtonClick(FDialog fDialog) {
                                    fDialog.dismiss();
                                    AppController.getInstance().getDownloadManager().resumeQueue();
                                }

                                @Override
                                public void onDismiss() {
                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {
                                }
                            }).show(getSupportFragmentManager(), "FDialog");
                    }

                });

            }
        }
        // Result of the login started from showRemindLoginDialog. Unlike the two checks above,
        // this starts an if/else-if chain with REQUEST_DEVICE.
        if (requestCode == AppConstant.REQUEST_LOGIN) {
            switch (resultCode) {
                case AppConstant.RESULT_LOGIN_API_FAIL:
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                        .setMessageText(getString(R.string.login_fail))
                        .setPositiveButtonText(getString(R.string.alert_confirm))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog fDialog) {
                                fDialog.dismiss();
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog fDialog) {
                            }

                            // The logout web view opens on dismissal, so it follows whichever way
                            // the login-failure dialog is closed.
                            @Override
                            public void onDismiss() {
                                Intent intent = new Intent(LiveChannelActivity.this, LogoutWebViewActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog dialog) {
                            }
                        }).show(getSupportFragmentManager(), "FDialog");
                    break;
                case AppConstant.RESULT_LOGIN_DEVICE_FAIL:
                    // A device-limit failure opens the device screen for a result; cancelling
                    // there is handled in the REQUEST_DEVICE branch below.
                    Intent intent = new Intent(this, DeviceOverActivity.class);
                    startActivityForResult(intent, AppConstant.REQUEST_DEVICE);
                    break;
                case AppConstant.RESULT_LOGIN_NOT_AGREE_SERVICE:
                    // Any dialog already under the "FDialog" tag is removed with commitNow, which
                    // runs synchronously, so it is gone before the agreement dialog is added under
                    // the same tag.
                    if (getSupportFragmentManager().findFragmentByTag("FDialog") != null) {
                        getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("FDialog")).commitNow();
                    }

                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                        .setMessageText(getString(R.string.user_agree_message))
                        .setPositiveButtonText(getString(R.string.user_agree_start))
                        .setNegativeButtonText(getString(R.string.user_agree_check))
                        .setDialogCancelable(false)
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onNegativeButtonClick(FDialog fDialog) {
                                // Viewing the terms opens the provision URL in an external viewer
                                // and leaves the non-cancelable dialog up, so the user returns to
                                // the same choice.
                                Uri webpage = Uri.parse(AppConfiguration.GET_PROVISION_URL());
                                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                                startActivity(intent);
                            }

                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                // Agreement is posted to service/agree with no parameters. The
                                // dialog is dismissed in onFinish, so it closes whether the call
                                // succeeds or fails.
                                new APIManager(LiveChannelActivity.this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "service/agree", null) {
                                    @Override
                                    public void onSuccess(APIResponse response) {
                                    }

                                    @Override
                                    public void onError(APIResponse response) {
                                    }

                                    @Override
                                    public void onFinish(APIResponse response) {
                                        dialog.dismiss();
                                    }
                                };
                            }

                            @Override
                            public void onDismiss() {
                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog dialog) {
                            }
                        }).show(getSupportFragmentManager(), "FDialog");
                    break;
                default:
                    break;
            }
        } else if (requestCode == AppConstant.REQUEST_DEVICE) {
            // Declining on the device screen sends the user to the logout web view.
            if (resultCode == AppConstant.RESULT_DEVICE_CANCEL) {
                Intent intent = new Intent(this, LogoutWebViewActivity.class);
                startActivity(intent);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reverse pair of the animation set in onCreate, so leaving slides the opposite way.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * Called by the list fragment with the tapped position, which is used to index the fragment's
     * current list. It stops on a missing fragment, a null list or an empty list. The menu is
     * stored in currentChannelMenu before any branch, because later callbacks read it.
     */
    @Override
    public void onChannelChange(int index) {
        Log.i("Morgan", "onChannelChange");
        if (listFragment == null) {
            return;
        }
        ArrayList<ChannelMenu> channelMenuList = listFragment.getChannelList();
        if (channelMenuList == null) {
            return;
        }
        if (channelMenuList.size() == 0) {
            return;
        }
        ChannelMenu menu = channelMenuList.get(index);
        currentChannelMenu = menu;
        if (AppController.getInstance().getFirebaseAnalytics()
            != null) {
            AppController.getInstance().getFirebaseAnalytics().playLiveChannel(menu.channelName);
        }
        // The three EHS channel ids and the shopping channel are never played in the app; they
        // resolve a URL through streaming/get and open it in an external viewer.
        if (menu.channelId == AppConstant.CHANNEL_ID_EHS_1
            || menu.channelId == AppConstant.CHANNEL_ID_EHS_2
            || menu.channelId == AppConstant.CHANNEL_ID_EHS_3) {
            doEHSChannel(menu);
        } else if (menu.channelId == AppConstant.CHANNEL_ID_FRIDAY_SHOPPING) {
            doFridayShopping(menu);
        } else {
            // Checks run in order: the login reminder, then the event-channel path, then the cast
            // or local playback. The reminder shows only when the scope is "default", which the
            // code treats as mobile, loginMin converts to -2 and the channel is multi-view;
            // otherwise the other checks run.
            int spendMin = Utils.getRemindLoginTimeMilliSec(menu.loginMin);
            boolean isMobile = "default".equals(SharedPreferencesGetter.getScope());

            if (isMobile && spendMin == -2 && (menu.isMultiViewChannel())) {
                showRemindLoginDialog(menu.eventChannel);
            } else if (menu.eventChannel && isEventChannel()) {
                CastManager castManager = AppController.getInstance().getCastManager();
                if (castManager.isConnected()) {
                    if (castManager.isCastPlayingSameChannel(menu.channelId)) {
                        Intent intent = new Intent(LiveChannelActivity.this, CastRemoteActivity.class);
                        startActivity(intent);
                    } else {
                        requestSpecialEventChannelApi();
                    }
                } else {
                    startEventPlayerActivity(menu);
                }

            } else {
                // For the remaining channels, the same channel already on the cast receiver opens
                // the remote control instead of reloading it. A connected cast with another
                // channel gets the stream after a media token update. With no cast, playback is
                // local.
                if (AppController.getInstance().getCastManager().isCastPlayingSameChannel(menu.channelId)) {
                    Intent intent = new Intent(LiveChannelActivity.this, CastRemoteActivity.class);
                    startActivity(intent);
                } else if (AppController.getInstance().getCastManager().isConnected()) {
                    MediaInfo mediaInfo = menu.toMediaInfo();
                    // The token is refreshed through PlayVideoIntent, and only the list callback
                    // acts. It loads the entry at startPlayingIndex onto the receiver from
                    // position 0, so a live stream starts from its current point.
                    new PlayVideoIntent(LiveChannelActivity.this, mediaInfo, false) {
                        @Override
                        public void onLocalVideoPlay(Intent intent) {
                        }

                        @Override
                        public void onUpdateMediaTokenSuccess(Intent intent) {
                        }

                        @Override
                        public void onUpdateMediaTokenSuccess(MediaInfo mediaInfo) {
                        }

                        @Override
                        public void remindContinueDialog() {

                        }

                        @Override
                        public void onUpdateMediaTokenError(APIResponse response) {
                            // A null error response is ignored silently; otherwise the server
                            // message is shown in a one-button dialog.
                            if (response == null) {
                                return;
                            }
                            String message = response.getMessage();
                            response.getCode();
                            response.getStatus();
                            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                    .setMessageText(message)
                                    .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                    .setDialogEventListener(new FDialog.DialogEventListener() {
                                        @Override
                                        public void onPositiveButtonClick(FDialog fDialog) {
                                            fDialog.dismiss();
                                        }

                                        @Override
                                        public void onNegativeButtonClick(FDialog fDialog) {
                                        }

                                        @Override
                                        public void onDismiss() {
                                        }

                                        @Override
                                        public void onMoreActionButtonClick(FDialog dialog) {
                                        }
                                    }).show(getSupportFragmentManager(), "FDialog");
                        }

                        @Override
                        public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> mediaInfoList, int startPlayingIndex) {
                            MediaInfo info = mediaInfoList.get(startPlayingIndex);
                            AppController.getInstance().getCastManager().loadRemoteMedia(info, 0, true);
                        }
                    };
                } else {
                    // Multi-view is used only when the channel supports it, the multi-view
                    // preference is on and the white flag is off. Any other combination falls back
                    // to the single-channel player with the menu as a parcelable extra.
                    boolean multiView = SharedPreferencesGetter.getIsMultiView();
                    boolean white = SharedPreferencesGetter.getIsWhite();
                    if (menu.isMultiViewChannel() && multiView && !white) {
                        doMultiViewChannel(menu);
                    } else {
                        Intent intent = new Intent(LiveChannelActivity.this, LiveChannelPlayerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("KEY_O_CHANNEL_MENU", menu);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, AppConstant.ACTIVITY_REQUEST_CODE_UI_PLAYER);
                    }
                }

            }
        }
    }

    private void doEHSChannel(final ChannelMenu menu) {
        APIParams apiParams = new APIParams().setStreamingGetParams(menu.streamingId, 1, 1, "");
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "streaming/get", apiParams) {
            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if (response == null) {
                        throw new Exception("Response is null.");
                    }
                    JSONObject jObj = response.getJsonData();
                    if (jObj == null) {
                        throw new Exception("Json Object is null.");
                    }
                    String downimg = jObj.optString("streaming");
                    Log.e(TAG, "EHS url from api = " + downimg);

                    String url = downimg.substring(0, downimg.indexOf("?")) + "Phone/";

                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(webIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Parser EHS data error.");
                }
            }

            @Override
            public void onError(APIResponse response) {

                Log.e(TAG, "API(streaming/get).Response failure . message = " + response.getMessage());

            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Same streaming/get request as the EHS case, but the returned streaming URL is opened
     * unchanged in an external viewer.
     */
    private void doFridayShopping(final ChannelMenu menu) {
        APIParams apiParams = new APIParams().setStreamingGetParams(menu.streamingId, 1, 1, "");
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "streaming/get", apiParams) {
            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if (response == null) {
                        throw new Exception("Response is null.");
                    }
                    JSONObject jObj = response.getJsonData();
                    if (jObj == null) {
                        throw new Exception("Json Object is null.");
                    }

                    String downimg = jObj.optString("streaming");


                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(downimg));
                    startActivity(webIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Parser friday shopping data error.");
                }
            }

            @Override
            public void onError(APIResponse response) {

                Log.e(TAG, "API(streaming/get) Response failure. message = " + response.getMessage());

            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * True only when the configured event type is 4 or 5; it is read on every call, so a
     * configuration change applies to the next tap.
     */
    private boolean isEventChannel() {
        return AppConfiguration.getEventType() == 4
            || AppConfiguration.getEventType() == 5;
    }

    /**
     * Created with the activity and registered in onResume. Of its callbacks, only route show/hide
     * and cast connect/disconnect act: the first pair shows or removes the cast overlay, and the
     * second switches the list fragment between cast and local modes.
     */
    private CastManager.ChromeCastListener chromeCastListener = new CastManager.ChromeCastListener() {
        @Override
        public void onCastStateChange(int state) {

        }

        @Override
        public void onRouteShow() {
            AppController.getInstance().getCastManager().showOverlay(LiveChannelActivity.this);
        }

        @Override
        public void onRouteHide() {
            AppController.getInstance().getCastManager().removeOverlay();
        }

        @Override
        public void onDeviceStatusChange(int status) {

        }

        @Override
        public void onIntroductoryOverlayRemove() {

        }

        @Override
        public void onStatusUpdated(MediaStatus mediaStatus) {

        }

        @Override
        public void onUpdatePosition() {

        }

        @Override
        public void onMediaEnd() {

        }

        @Override
        public void onCastConnect() {
            // The fragment can still be null when cast state changes before setChannelList or the
            // restore has assigned it.
            if (listFragment != null) {
                listFragment.setOnCastConnectedMode();
            }
        }

        @Override
        public void onCastDisconnect() {
            if (listFragment != null) {
                listFragment.setOnCastDisconnectedMode();
            }

        }
    };

    /**
     * Converts the menu to multi-view data and goes through checkDownloader, so a running download
     * queue is asked about before the player starts.
     */
    private void doMultiViewChannel(ChannelMenu menu) {
        MultiViewInfo info = menu.toMultiViewInfo();
        checkDownloader(info);

    }

    /**
     * Fetches the special-event channel stream for casting. A null response or payload is thrown
     * as JSONException so the one catch block handles it as a parse failure. A server error shows
     * the generic server-fail dialog.
     */
    private void requestSpecialEventChannelApi() {
        APIParams apiParams = new APIParams().setSpecialEventChannelParams();
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "specialEvent/channel", apiParams) {

            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if (response == null) {
                        throw new JSONException("Response is null.");
                    }
                    JSONObject jObj = response.getJsonData();
                    if (jObj == null) {
                        throw new JSONException("Json Object is null.");
                    }
                    Log.e(TAG, "specialEvent/channel = " + jObj.toString());

                    // Processing is handed to processSpecialEventChannelApiResponse, which reads
                    // currentChannelMenu as set by the tap that started this request.
                    processSpecialEventChannelApiResponse(jObj);


                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "process API(program/list) response occur a exception. Exception  = " + e.toString());
                }
            }

            @Override
            public void onError(APIResponse response) {

                Log.e(TAG, "API(specialEvent/channel)Response failure : " + response.getMessage());
                showErrorDialog(getString(R.string.api_error_server_fail));
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    private void setActionBar() {
        actionBar.setType(FActionBar.UI_TYPE_LIVE_CHANNEL);
        actionBar.setTitle(getString(R.string.live_channel_title));
        // The cast button lives in the action bar. The back icon goes through onBackPressed so it
        // plays the same exit animation as the system back key.
        actionBar.addCastButton(0);
        actionBar.getBackIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    /**
     * An empty list still adds the fragment, but checkSpecialEventChannelDialog first shows a
     * blocking dialog that closes the screen. The listener is set right after commit; since commit
     * is asynchronous, it is in place before the fragment attaches and can report taps.
     */
    private void setChannelList(ArrayList<ChannelMenu> list) {
        checkSpecialEventChannelDialog(list.size());
        if (listFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(KEY_O_CHANNEL_LIST, list);
            listFragment = new LiveChannelListFragment();
            listFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.liveChannelContentContainer, listFragment).commit();
            listFragment.setChangeListener(this);
        } else {
            // Reached only if a fragment already exists, in which case it is put back into the
            // container instead of building a new one.
            getSupportFragmentManager().beginTransaction().replace(R.id.liveChannelContentContainer, listFragment).commit();
        }

    }

    /**
     * Posted to the handler so the work runs in a later message on the creating thread's looper,
     * after the API callback returns. Cast connection is checked again inside the runnable because
     * it can change between the request and the response.
     */
    private void processSpecialEventChannelApiResponse(final JSONObject responseObject) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                CastManager castManager = AppController.getInstance().getCastManager();
                specialEventChannelInfo = new SpecialEventChannelInfo(responseObject);
                if (castManager.isConnected()) {
                    // With detection enabled, the stream comes from the event detector instead of
                    // this response. The listener is registered before requestDetectAPI so the
                    // detector's callbacks have a receiver when they arrive.
                    if (AppConfiguration.isDetect()) {
                        final EventDetector detector = AppController.getInstance().getEventDetector();

                        setDetectListener();
                        detector.requestDetectAPI();
                    } else {
                        if (castManager.isConnected()) {
                            // Only a source of 1 has a DASH URL the receiver can play. Any other
                            // source shows a not-supported-on-cast message and nothing is loaded.
                            if (specialEventChannelInfo.getSourceFrom() == 1) {

                                MediaInfo mediaInfo = new MediaInfo.Builder()
                                    .setStreamingType(1)
                                    .setImageUrl(specialEventChannelInfo.getImageUrl())
                                    .setVideoURL(specialEventChannelInfo.getStreamingDashUrl())
                                    .setChineseName(currentChannelMenu.channelName)
                                    .setContentId(currentChannelMenu.eventChannel ? currentChannelMenu.channelId * -1 : currentChannelMenu.channelId)
                                    .setContentType(1)
                                    .setStreamingId(currentChannelMenu.streamingId)
                                    .build();
                                AppController.getInstance().getCastManager().loadRemoteMedia(mediaInfo, 0, true);
                            } else {
                                showErrorDialog(getString(R.string.streaming_not_support_chromecast));
                            }
                        } else {
                            // Reached only if the connection dropped between the two checks; the
                            // channel then plays locally in the event player.
                            startEventPlayerActivity(currentChannelMenu);
                        }
                    }
                } else {
                    startEventPlayerActivity(currentChannelMenu);
                }
            }
        });
    }

    /**
     * One-button dialog whose confirm only dismisses it; it is used for API and detector failures.
     */
    private void showErrorDialog(String message) {
        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(message)
            .setPositiveButtonText(getString(R.string.friday_dialog_confirm)).setDialogEventListener(new FDialog.DialogEventListener() {
            @Override
            public void onDismiss() {
            }

            @Override
            public void onPositiveButtonClick(FDialog fDialog) {
                fDialog.dismiss();
            }

            @Override
            public void onNegativeButtonClick(FDialog fDialog) {
            }

            @Override
            public void onMoreActionButtonClick(FDialog dialog) {
            }
        }).show(getSupportFragmentManager(), "FDialog");
    }

    /**
     * The event flag chooses the wording only; both versions offer login or cancel. Login starts
     * the login screen for REQUEST_LOGIN, whose outcome onActivityResult handles.
     */
    private void showRemindLoginDialog(boolean isEventChannel) {
        String message = isEventChannel ? getString(R.string.live_stream_event_reminding_login) : getString(R.string.live_stream_reminding_login);
        String fButtonText = getString(R.string.member_login);
        String sButtonText = getString(R.string.alert_cancel);
        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON).setPositiveButtonText(fButtonText).setNegativeButtonText(sButtonText).setMessageText(message).setDialogEventListener(new FDialog.DialogEventListener() {
            @Override
            public void onDismiss() {
            }

            @Override
            public void onPositiveButtonClick(FDialog fDialog) {
                Intent intent = new LoginIntent(LiveChannelActivity.this, LoginIntent.TARGET_MENU);
                startActivityForResult(intent, AppConstant.REQUEST_LOGIN);
                fDialog.dismiss();
            }

            @Override
            public void onNegativeButtonClick(FDialog fDialog) {
                fDialog.dismiss();
            }

            @Override
            public void onMoreActionButtonClick(FDialog dialog) {
            }
        }).show(getSupportFragmentManager(), "FDialog");
    }

    /**
     * An empty channel list shows a non-cancelable dialog whose confirm finishes this activity, so
     * the user cannot stay on an empty screen.
     */
    private void checkSpecialEventChannelDialog(int size) {
        if (size == 0) {
            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setDialogCancelable(false).setMessageText(getString(R.string.msg_check_in_fail_activity_no_start)).setPositiveButtonText(getString(R.string.chrome_cast_intro_confirm)).setDialogEventListener(new FDialog.DialogEventListener() {
                @Override
                public void onDismiss() {
                }

                @Override
                public void onPositiveButtonClick(FDialog fDialog) {
                    fDialog.dismiss();
                    finish();
                }

                @Override
                public void onNegativeButtonClick(FDialog fDialog) {
                }

                @Override
                public void onMoreActionButtonClick(FDialog dialog) {

                }
            }).show(getSupportFragmentManager(), "FDialog");
        }
    }

    private void startEventPlayerActivity(ChannelMenu menu) {
        Intent intent = new Intent(LiveChannelActivity.this, LiveChannelEventPlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_O_CHANNEL_MENU", menu);
        intent.putExtras(bundle);
        // Uses the same request code as the single-channel player, so its result gets the same
        // stop-download handling in onActivityResult.
        startActivityForResult(intent, AppConstant.ACTIVITY_REQUEST_CODE_UI_PLAYER);
    }

    /**
     * Does nothing when no detector exists. onAPIError and onUpdateChannelPLayer return early when
     * isSuccess is true. On the other path, the listener is removed before acting, so each detect
     * round shows at most one error from this screen.
     */
    private void setDetectListener() {
        EventDetector eventDetector = AppController.getInstance().getEventDetector();
        if (eventDetector == null) {
            return;
        }
        detectListener = new DetectListener() {
            @Override
            public void onAPIError(boolean isSuccess, int errorCode, String message) {
                if (isSuccess) {
                    return;
                }
                showErrorDialog(getString(R.string.api_error_server_fail));
                removeDetectListener();

            }

            @Override
            public void onUpdateIndexPlayer(boolean isSuccess, String streamingId, String streamingDashUrl, String msg) {

            }

            @Override
            public void onUpdateChannelPLayer(boolean isSuccess, String streamingId, String streamingDashUrl, String err_msg) {
                if (isSuccess) {
                    return;
                }
                removeDetectListener();

                // A non-empty error message or an empty streaming id both show the server-fail
                // dialog. Only when both pass is the reported DASH URL cast, and only while a
                // channel is selected and cast is still connected.
                if (!TextUtils.isEmpty(err_msg)) {
                    showErrorDialog(getString(R.string.api_error_server_fail));
                } else if (TextUtils.isEmpty(streamingId)) {
                    showErrorDialog(getString(R.string.api_error_server_fail));
                } else {

                    CastManager castManager = AppController.getInstance().getCastManager();
                    if (currentChannelMenu != null && castManager.isConnected()) {

                        MediaInfo mediaInfo = new MediaInfo.Builder()
                            .setStreamingType(1)
                            .setImageUrl(currentChannelMenu.imageUrl)
                            .setVideoURL(streamingDashUrl)
                            .setChineseName(currentChannelMenu.channelName)
                            .setContentType(1)
                            .setContentId(currentChannelMenu.eventChannel ? currentChannelMenu.channelId * -1 : currentChannelMenu.channelId)
                            .setStreamingId(currentChannelMenu.streamingId)
                            .build();
                        castManager.loadRemoteMedia(mediaInfo, 0, true);
                    }
                }

            }
        };
        // The activity is passed along with the listener; removeDetectListener clears it through
        // the detector.
        eventDetector.setListener(this, detectListener);
    }

    private void removeDetectListener() {
        EventDetector eventDetector = AppController.getInstance().getEventDetector();
        if (eventDetector == null) {
            return;
        }
        eventDetector.removeListener();
    }

    /**
     * If the download queue is running, the user chooses before multi-view starts. Keeping
     * downloads clears isStopDownload and plays at once. Pausing sets the flag and shows a notice;
     * playback starts when that notice is dismissed. The queue itself is not touched here, and the
     * flag travels to the player through the intent.
     */
    public void checkDownloader(final MultiViewInfo info) {
        if (AppController.getInstance().getDownloadManager().isQueueRunning()) {
            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                .setMessageText(getString(R.string.download_stop_reminding_text))
                .setPositiveButtonText(getString(R.string.keep_downloading))
                .setNegativeButtonText(getString(R.string.pause_download))
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(FDialog fDialog) {
                        isStopDownload = false;
                        playMultiViewChannel(info);
                        fDialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog fDialog) {
                        isStopDownload = true;
                        fDialog.dismiss();
                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(getString(R.string.download_play_streaming_reminding_text)).setPositiveButtonText(getString(R.string.friday_dialog_confirm)).setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onDismiss() {
                                // Playback is tied to dismissal, not to the button, so it starts
                                // however the notice is closed.
                                playMultiViewChannel(info);
                            }

                            @Override
                            public void onPositiveButtonClick(FDialog fDialog) {
                                fDialog.dismiss();
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog fDialog) {
                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog dialog) {
                            }
                        }).show(getSupportFragmentManager(), "FDialog");
                    }

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog dialog) {
                    }
                }).show(getSupportFragmentManager(), "FDialog");
        } else {
            // No queue is running, so nothing is paused and the flag is cleared before playing.
            isStopDownload = false;

            playMultiViewChannel(info);
        }

    }

    /**
     * PlayMultiViewIntent updates the media tokens before launch. On success, MultiViewActivity
     * starts with FLAG_ACTIVITY_CLEAR_TOP for a result. It receives the refreshed info, a default
     * configuration built from it, the stop-download flag and the login and event values of
     * currentChannelMenu, which the tap must already have set.
     */
    private void playMultiViewChannel(MultiViewInfo info) {
        new PlayMultiViewIntent(LiveChannelActivity.this, info) {
            @Override
            public void remindContinueDialog() {

            }

            @Override
            public void onUpdateMediaTokenSuccess(MultiViewInfo multiViewInfo) {
                Intent intent = new Intent(LiveChannelActivity.this, MultiViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(KEY_O_MULTI_VIEW_INFO, multiViewInfo);
                intent.putExtra(KEY_B_IS_STOP_DOWNLOAD, isStopDownload);
                MultiViewPlayConfiguration configuration = new MultiViewPlayConfiguration();
                configuration.createDefaultConfig(LiveChannelActivity.this, multiViewInfo);
                intent.putExtra(KEY_O_MULTI_VIEW_CONFIG, configuration);
                intent.putExtra(KEY_S_REMIND_LOGIN_STRING, currentChannelMenu.loginMin);
                // Sent so the player can return it; onActivityResult reads it to choose the
                // wording of the login reminder.
                intent.putExtra(KEY_B_IS_EVENT_CHANNEL, currentChannelMenu.eventChannel);
                startActivityForResult(intent, AppConstant.ACTIVITY_REQUEST_CODE_MULTI_VIEW_PLAYER);
            }

            @Override
            public void onUpdateMediaTokenError(APIResponse response) {
                // A null error response shows nothing; otherwise the server message is shown and
                // the user stays on the list.
                if (response == null) {
                    return;
                }
                String message = response.getMessage();
                response.getCode();
                response.getStatus();
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                    .setMessageText(message)
                    .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                    .setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onPositiveButtonClick(FDialog fDialog) {
                            fDialog.dismiss();
                        }

                        @Override
                        public void onNegativeButtonClick(FDialog fDialog) {
                        }

                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onMoreActionButtonClick(FDialog dialog) {
                        }
                    }).show(getSupportFragmentManager(), "FDialog");
            }
        };
    }
}
