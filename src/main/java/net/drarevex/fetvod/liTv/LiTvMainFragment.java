/*
 * Embeds the live-TV SDK player in a tab and keeps it in step with the host activity. The view is
 * built in onCreateView, but the SDK is initialised only once the tab is visible, by whichever of
 * onCreateView or setUserVisibleHint runs last. A requested channel waits in channelNumber until
 * initialisation succeeds. SDK events pass through an observable to sdkEventListener, which sends
 * analytics for each and then opens login or purchase or switches full screen. A button-driven
 * screen change fixes the orientation by hand until the host reports the turn is done, then gives
 * it back to the sensor.
 */
package net.drarevex.fetvod.liTv;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.normedex.sdk.LiTVSdkPlayer;
import com.normedex.sdk.trace.thirdparty.friday.GAInfo;
import com.normedex.sdk.trace.thirdparty.friday.GAInfoDataAdapter;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.payment.PurchaseDetailActivity;
import net.drarevex.fetvod.service.fcm.analytics.FridayFirebaseAnalytics;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.intent.LoginIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.ui.listener.OnFragmentNotification;

/**
 * The TV tab of MainActivity (PAGE_POSITION_LITV): hosts the live-TV SDK's LiTVSdkPlayer, hands its
 * events to the app (login, purchase, full screen, analytics) and passes the activity's lifecycle,
 * volume keys and orientation changes on to it.
 */
public class LiTvMainFragment extends Fragment {
    private static final String TAG = "LiTvMainFragment";

    /** Channel to play, put in the tab's data by JumpPageParser ("3_<number>" nav-bar links). */
    public static final String KEY_I_CHANNEL_NUMBER = "KEY_I_CHANNEL_NUMBER";

    /**
     * Null before onCreateView and after onDestroyView, which is why every entry point checks it.
     */
    private LiTVSdkPlayer liTVSdkPlayer;
    /**
     * The SDK reports to this observable, which gets sdkEventListener added in each onCreateView;
     * it outlives the view and is cleared in onDestroyView.
     */
    private final OnSdkEventObservable sdkEventObservable = new OnSdkEventObservable();
    private AudioManagerHelper audioManagerHelper;
    /**
     * Set only when the host implements OnFragmentNotification; every use checks for null, so
     * without it the orientation and screen notices are skipped.
     */
    private OnFragmentNotification mOnFragmentNotification;

    /**
     * Last visibility hint; false until the host first marks the tab visible.
     */
    private boolean isUserVisible = false;
    /**
     * True from the first initSdk of a view until onDestroyView, so init runs once per view
     * however often the tab is shown.
     */
    private boolean isSdkInit = false;
    /**
     * True between a full/small screen button press and notifyScreenRotateCompleted; while set,
     * regained window focus does not give the orientation back to the sensor.
     */
    private boolean isOrientationManually = false;
    /**
     * -1 means no pending channel; any other value waits here until the SDK is ready and
     * playChannel consumes it.
     */
    private int channelNumber = -1;

    /**
     * Each event goes to analytics first, including the clicks handled below; other event types
     * get only that.
     */
    private final LiTVSdkPlayer.OnSdkEventListener sdkEventListener = new LiTVSdkPlayer.OnSdkEventListener() {
        @Override
        public void onReceive(LiTVSdkPlayer.SdkEvent event) {
            sendFirebaseEvent(event);
            switch (event.eventType) {
                case LiTVSdkPlayer.SdkEvent.EVENT_TYPE_CLICK_LOGIN:
                    goLogin();
                    break;
                case LiTVSdkPlayer.SdkEvent.EVENT_TYPE_CLICK_PURCHASE:
                    goPurchase();
                    break;
                case LiTVSdkPlayer.SdkEvent.EVENT_TYPE_CLICK_FULL_SCREEN_BTN:
                    changeScreen(true, true);
                    break;
                case LiTVSdkPlayer.SdkEvent.EVENT_TYPE_CLICK_SMALL_SCREEN_BTN:
                    changeScreen(false, true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A null bundle keeps any pending channel; a bundle without the key sets -1 and so clears it.
     * If the SDK is not ready, playChannel leaves the number for onInitSuccess.
     */
    public void setData(Bundle data) {
        if (data == null) return;
        channelNumber = data.getInt(KEY_I_CHANNEL_NUMBER, -1);
        playChannel();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentNotification) {
            mOnFragmentNotification = (OnFragmentNotification) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_litv_main, container, false);
        liTVSdkPlayer = view.findViewById(R.id.liTvSdkPlayer);
        // A new helper for each view, destroyed in onDestroyView.
        audioManagerHelper = new AudioManagerHelper(getContext());

        sdkEventObservable.addListener(sdkEventListener);
        liTVSdkPlayer.setOnSdkEventListener(sdkEventObservable);
        liTVSdkPlayer.setOnSdkErrorListener(new LiTVSdkPlayer.OnSdkErrorListener() {
            @Override
            public void onError(@NonNull LiTVSdkPlayer.SdkError error) {
                // Logs the code and channel, then reports name, number and program to analytics
                // when analytics is available.
                Log.e(TAG, "sdk error " + error.code + ", channel " + error.chInfo.channelNumber);
                FridayFirebaseAnalytics analytics = AppController.getInstance().getFirebaseAnalytics();
                if (analytics != null) {
                    analytics.sendLiTvSdkErrorEvent(error.chInfo.channelName,
                            String.valueOf(error.chInfo.channelNumber), error.chInfo.programName, error.code, 0);
                }
            }
        });
        liTVSdkPlayer.setOnVolumeProgressChangeListener(new LiTVSdkPlayer.OnProgressChangeListener() {
            @Override
            public void onProgressChange(int progress) {
                // The SDK's volume slider drives the system volume through the helper.
                audioManagerHelper.setVolume(progress);
            }
        });
        liTVSdkPlayer.setOnBrightnessProgressChangeListener(new LiTVSdkPlayer.OnProgressChangeListener() {
            @Override
            public void onProgressChange(int progress) {
                setWindowBrightness(progress);
            }
        });

        // Arguments set the channel number (-1 when they lack the key) before a visible tab
        // initialises.
        if (getArguments() != null) {
            channelNumber = getArguments().getInt(KEY_I_CHANNEL_NUMBER, -1);
        }
        // If the tab was marked visible before the view existed, initialise now; otherwise
        // setUserVisibleHint does it later.
        if (isUserVisible) {
            initSdk();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;
        // The hint can arrive before onCreateView; the flag is kept and onCreateView acts on it.
        if (liTVSdkPlayer == null) return;

        if (isVisibleToUser) {
            FridayFirebaseAnalytics analytics = AppController.getInstance().getFirebaseAnalytics();
            if (analytics != null) {
                analytics.viewLiTvChannel();
            }
            // Each visible hint logs a channel view; initSdk itself does nothing after its first
            // call for this view.
            initSdk();
        } else if (liTVSdkPlayer.isFullScreenMode()) {
            // Leaving the tab returns the bottom bar and portrait layout to the other tabs.
            changeScreen(false, false);
        }
        // The hidden change is passed on only after init, so an uninitialised player never gets
        // it.
        if (isSdkInit) {
            liTVSdkPlayer.onFragmentHiddenChanged(!isVisibleToUser);
        }
    }

    private void initSdk() {
        if (isSdkInit) return;
        isSdkInit = true;
        // The token and current system volume are set before init so the SDK starts with both.
        liTVSdkPlayer.setToken(sdkToken());
        liTVSdkPlayer.setVolumeProgress(audioManagerHelper.getCurrentVolumeProgress());
        liTVSdkPlayer.init(LiTVSdkPlayer.ENV_PROD, new LiTVSdkPlayer.OnInitEventListener() {
            @Override
            public void onInitSuccess() {
                // Without a channel number the SDK's selected channel starts.
                if (channelNumber < 0) liTVSdkPlayer.loadVideo();
                // Tunes to a channel that arrived before init; with none pending this does
                // nothing.
                playChannel();
            }

            @Override
            public void onInitError() {
                Log.e(TAG, "sdk init error");
            }
        });
    }

    /** A guest's app token is no member's: the SDK gets none, so paid channels ask to log in (1003). */
    private static String sdkToken() {
        return AppConfiguration.isMember() ? SharedPreferencesGetter.getToken() : "";
    }

    /**
     * Does nothing until a view exists and init has run; after tuning, the number is reset to -1
     * so a later call does not tune again.
     */
    private void playChannel() {
        if (liTVSdkPlayer == null || !isSdkInit || channelNumber < 0) return;
        liTVSdkPlayer.changeChannelByNumber(channelNumber);
        channelNumber = -1;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle step is forwarded only while a player view exists.
        if (liTVSdkPlayer != null) liTVSdkPlayer.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (liTVSdkPlayer == null) return;
        // The token changes after login or logout in another screen.
        liTVSdkPlayer.setToken(sdkToken());
        liTVSdkPlayer.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (liTVSdkPlayer != null) liTVSdkPlayer.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (liTVSdkPlayer != null) liTVSdkPlayer.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tears down the listeners, player and helper, and resets isSdkInit so a recreated view
        // initialises its new player.
        sdkEventObservable.clear();
        if (liTVSdkPlayer != null) {
            liTVSdkPlayer.onDestroy();
            liTVSdkPlayer = null;
        }
        if (audioManagerHelper != null) {
            audioManagerHelper.destroy();
        }
        isSdkInit = false;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Turns are ignored while the tab is hidden or no player exists.
        if (liTVSdkPlayer == null || !isUserVisible) return;
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The device was turned while the screen follows the sensor: the player follows it.
        if (isLandscape != liTVSdkPlayer.isFullScreenMode()) {
            // Passing false leaves the orientation with the sensor and sets no manual lock.
            changeScreen(isLandscape, false);
        }
    }

    //--------------------------------------------------------
    // Called by MainActivity
    //--------------------------------------------------------

    public void notifyScreenRotateCompleted() {
        // The device now stands as the full/small screen button asked: hand the orientation back
        // to the sensor when the user allows auto-rotation.
        isOrientationManually = false;
        // The sensor gets the orientation back only when system auto-rotate is on; otherwise the
        // orientation set for the button stays. The host is then told to stop its orientation
        // listener.
        if (getActivity() != null && Utils.isDeviceAutoRotate(getContext())) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        if (mOnFragmentNotification != null) {
            mOnFragmentNotification.onOrientationListenerDisable();
        }
    }

    public void notifyOnWindowFocusChanged(boolean hasFocus) {
        if (liTVSdkPlayer == null || getActivity() == null) return;
        // All must hold: focus regained, playing, UI not locked, no button-set orientation
        // pending, and auto-rotate on. For example, after a full-screen press
        // isOrientationManually is still true, so a focus change keeps landscape.
        if (hasFocus && liTVSdkPlayer.isPlaying() && !liTVSdkPlayer.isUiLockMode() && !isOrientationManually
                && Utils.isDeviceAutoRotate(getContext())) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    public void notifyNavigationBarFCompleted(boolean isFullScreen) {
        // The bottom bar was hidden or shown: the lineup below the player takes the new height.
        if (liTVSdkPlayer != null) {
            liTVSdkPlayer.updateLayoutSize();
        }
    }

    /**
     * Consumes only volume up and down: the helper changes the system volume and returns the new
     * progress, which the SDK's bar then shows. Other keys, or a missing player, return false so
     * the host handles them.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (liTVSdkPlayer == null || audioManagerHelper == null) return false;
        int progress;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            progress = audioManagerHelper.adjustVolumeRaise();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            progress = audioManagerHelper.adjustVolumeLower();
        } else {
            return false;
        }
        liTVSdkPlayer.setVolumeProgress(progress, false, true);
        return true;
    }

    //--------------------------------------------------------
    // SDK events
    //--------------------------------------------------------

    /**
     * @param isByButton true when the SDK's full/small screen button asked for it: the orientation
     *                   is then set by hand until the device has turned to match.
     */
    private void changeScreen(boolean isFullScreen, boolean isByButton) {
        // With isByButton, the orientation is locked to landscape for full screen and portrait for
        // small screen, the manual flag is set and the host gets that orientation for its
        // listener. Without it, going small while the tab is hidden forces portrait so the other
        // tabs are not left sideways. The host always hears the new screen state.
        FragmentActivity activity = getActivity();
        if (liTVSdkPlayer == null || activity == null) return;

        if (isFullScreen) {
            liTVSdkPlayer.requestFullScreen();
        } else {
            liTVSdkPlayer.requestSmallScreen();
        }
        if (isByButton) {
            int orientation = isFullScreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            isOrientationManually = true;
            activity.setRequestedOrientation(orientation);
            if (mOnFragmentNotification != null) {
                mOnFragmentNotification.onOrientationListenerEnable(orientation);
            }
        } else if (!isFullScreen && !isUserVisible) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (mOnFragmentNotification != null) {
            mOnFragmentNotification.onPlayerScreenChanged(isFullScreen);
        }
    }

    private void goLogin() {
        if (getActivity() == null) return;
        LoginIntent loginIntent = new LoginIntent(getActivity(), LoginIntent.TARGET_MENU);
        // MainActivity handles the login result (request 200).
        getActivity().startActivityForResult(loginIntent, AppConstant.REQUEST_LOGIN);
    }

    private void goPurchase() {
        if (getActivity() == null) return;
        // Guests are sent to login instead of a purchase page.
        if (!AppConfiguration.isMember()) {
            goLogin();
            return;
        }
        // With the in-app billing flag on, the purchase page opens for content id 0 as the
        // member-home entry; otherwise the in-app browser loads the packages page of the official
        // website.
        if (AppConfiguration.isGoogleIABFlag()) {
            Intent intent = new Intent(getActivity(), PurchaseDetailActivity.class);
            intent.putExtra(PurchaseDetailActivity.KEY_I_CONTENT_ID, 0);
            intent.putExtra(PurchaseDetailActivity.KEY_B_MEMBER_HOME, true);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), InnerBrowser.class);
            intent.putExtra("INNER_BROWSER_URL", AppConfiguration.GET_OFFICIAL_WEBSITE() + "m/packages");
            startActivity(intent);
        }
    }

    /**
     * Needs analytics to be available; only mode, button, name and sub-name are sent.
     */
    private void sendFirebaseEvent(LiTVSdkPlayer.SdkEvent event) {
        FridayFirebaseAnalytics analytics = AppController.getInstance().getFirebaseAnalytics();
        if (analytics == null) return;
        GAInfo gaInfo = GAInfoDataAdapter.getGaInfo(event);
        // Events without analytics meaning give no mode and no bundle.
        if (gaInfo == null || gaInfo.getBundle() == null) return;
        analytics.liTvFirebaseEvent(gaInfo.getMode(), gaInfo.getBtn(), gaInfo.getName(), gaInfo.getSubName());
    }

    private void setWindowBrightness(int progress) {
        if (getActivity() == null) return;
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // SDK progress is clamped to 0–100 and scaled to the window's 0.0–1.0 brightness: 40 gives
        // 0.4, 150 gives 1.0 and -5 gives 0.0.
        lp.screenBrightness = Math.max(0, Math.min(100, progress)) / 100f;
        getActivity().getWindow().setAttributes(lp);
    }
}
