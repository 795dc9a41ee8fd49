/*
 * Hosts the player for one special-event live channel. onCreate reads a ChannelMenu from the
 * intent extras to title the action bar, then calls the "specialEvent/channel" API. A successful
 * response becomes a SpecialEventChannelInfo, and a message to mUIHandler builds
 * LiveChannelEventPlayerFragment from both objects and puts it in the content container. Once that
 * fragment exists, back presses and volume keys go to it. Configuration changes may schedule a
 * return to sensor-driven orientation, and login results from other screens lead either to a
 * member page or to the device-limit screen.
 */
package net.drarevex.fetvod.liveChannel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;

import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.DeviceOverActivity;
import net.drarevex.fetvod.object.ChannelMenu;
import net.drarevex.fetvod.object.SpecialEventChannelInfo;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.tool.JumpPageParser;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.FActionBar;
import net.drarevex.fetvod.ui.dialog.FDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveChannelEventPlayerActivity extends BaseActivity {

    public static final String TAG = "LiveChannelEventPlayerActivity";

    /**
     * Intent extra key that init uses to read the ChannelMenu; a missing value leaves channelMenu
     * null and the title empty.
     */
    public static final String KEY_O_CHANNEL_MENU = "KEY_O_CHANNEL_MENU";
    public static final String KEY_O_SPECIAL_EVENT_CHANNEL_INFO = "KEY_O_SPECIAL_EVENT_CHANNEL_INFO";
    /**
     * onConfigurationChanged posts this with a 2000 ms delay and removes it at the start of each
     * change, so only the last of several quick rotations resets the orientation.
     */
    public Runnable orientationResetTask = new Runnable() {
        @Override
        public void run() {
            resetScreenOrientation();
        }
    };
    /**
     * The only message code mUIHandler acts on; other codes are ignored.
     */
    private static final int MSG_UI_INIT_FRAGMENT = 0;
    private ChannelMenu channelMenu;
    /**
     * Stays null until the API succeeds; it is filled from the response, not from the intent.
     */
    private SpecialEventChannelInfo specialEventChannelInfo;
    private FActionBar mActionBarLayout;
    /**
     * Null until the API response is processed, and onBackPressed and onKeyDown use this to decide
     * whether the fragment handles input.
     */
    private LiveChannelEventPlayerFragment eventPlayerFragment;

    @SuppressLint("HandlerLeak")
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UI_INIT_FRAGMENT:
                    eventPlayerFragment = LiveChannelEventPlayerFragment.newInstance(channelMenu, specialEventChannelInfo);
                    // commitAllowingStateLoss lets the swap go through even if the response
                    // arrives after the state was saved, where commit() would throw
                    // IllegalStateException.
                    getSupportFragmentManager().beginTransaction().replace(R.id.liveChannelContentContainer, eventPlayerFragment).commitAllowingStateLoss();
                    break;
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Must run after mActionBarLayout is assigned, because setActionBar dereferences it; with no
     * intent it returns and the action bar is left unset.
     */
    public void init() {
        if (this.getIntent() == null)
            return;

        Bundle bundle = this.getIntent().getExtras();
        channelMenu = bundle.getParcelable(KEY_O_CHANNEL_MENU);

        if (channelMenu != null) {
            setActionBar(channelMenu.channelName);
        } else {
            setActionBar("");
        }
    }

    private void requestSpecialEventChannelApi() {
        // The anonymous subclass supplies the callbacks; onSuccess turns a null response or null
        // JSON into a JSONException, so both only log and no fragment is built.
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "specialEvent/channel", new APIParams().setSpecialEventChannelParams()) {
            @Override
            public void onSuccess(APIResponse apiResponse) {
                try {
                    if (apiResponse == null) {
                        throw new JSONException("Response is null.");
                    }
                    JSONObject jsResult = apiResponse.getJsonData();
                    if (jsResult == null) {
                        throw new JSONException("Json Object is null.");
                    }

                    Log.e(TAG, "specialEvent/channel = " + jsResult.toString());
                    processSpecialEventChannelApiResponse(jsResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "process API(program/list) response occur a exception. Exception  = " + e.toString());
                }
            }

            @Override
            public void onError(APIResponse apiResponse) {
                // On failure only the dialog appears; eventPlayerFragment stays null, so a later
                // back press finishes the activity.
                Log.e(TAG, "API(specialEvent/channel)Response failure : " + apiResponse.getMessage());
                showErrorDialog(getString(R.string.api_error_server_fail));
            }

            @Override
            public void onFinish(APIResponse apiResponse) {

            }
        };
    }

    private void processSpecialEventChannelApiResponse(final JSONObject jsResult) {
        // A no-argument Handler posts to the Looper of the thread running this method; the final
        // step is still a message to mUIHandler, so the fragment is built on the main thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                specialEventChannelInfo = new SpecialEventChannelInfo(jsResult);
                sendUiMessage(MSG_UI_INIT_FRAGMENT);
            }
        });
    }

    private void sendUiMessage(int key) {
        // Guards against responses that arrive after onDestroy has cleared the handler.
        if (mUIHandler != null) {
            mUIHandler.sendEmptyMessage(key);
        }
    }

    /**
     * The channelId argument is used as the title text; init passes channelMenu.channelName or an
     * empty string.
     */
    private void setActionBar(String channelId) {
        mActionBarLayout.setType(FActionBar.UI_TYPE_LIVE_CHANNEL);
        mActionBarLayout.setTitle(channelId);
        mActionBarLayout.addCastButton(View.VISIBLE);
        mActionBarLayout.getBackIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.e(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);

        // Cancelling first restarts the 2 s timer on every change instead of queuing several
        // resets.
        if(mUIHandler != null)
            mUIHandler.removeCallbacks(orientationResetTask);

        // The reset is only scheduled when system auto-rotate is on and the fragment exists with
        // its poster hidden; it then sets SCREEN_ORIENTATION_SENSOR so the sensor drives rotation
        // again.
        if (Utils.isDeviceAutoRotate(this)) {
            if (eventPlayerFragment != null && !eventPlayerFragment.isPosterVisible()) {
                if (mUIHandler != null)
                    mUIHandler.postDelayed(orientationResetTask, 2000);
            }
        }
    }

    private void resetScreenOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_channel);

        // Slides in from the right; onBackPressed plays the reverse pair when it finishes.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        mActionBarLayout = (FActionBar) findViewById(R.id.actionBar);

        if (mUIHandler != null)
            mUIHandler.removeCallbacksAndMessages(null);

        // init runs before the request so the title is in place before the player fragment
        // arrives.
        init();
        requestSpecialEventChannelApi();
    }

    @Override
    public void onResume() {
        super.onResume();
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
        if (requestCode == AppConstant.REQUEST_LOGIN) {
            // A serial number returned from login becomes a target "15_" plus that number, opened
            // on the member page by JumpPageParser; a device failure opens DeviceOverActivity
            // under REQUEST_DEVICE.
            if (resultCode == AppConstant.RESULT_LOGIN_GO_TO_REDEEM) {
                if (data != null && data.hasExtra("KEY_SERIAL_NUMBER")) {
                    Bundle b = data.getExtras();
                    String requestSn = b.getString("KEY_SERIAL_NUMBER");
                    String url = "15_" + requestSn;
                    new JumpPageParser(this, "", JumpPageParser.JUMP_PAGE_MEMBER, url).go();
                }
            } else if (resultCode == AppConstant.RESULT_LOGIN_DEVICE_FAIL) {
                startActivityForResult(new Intent(this, DeviceOverActivity.class), AppConstant.REQUEST_DEVICE);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing queued messages and nulling the handler keeps a late API result from building a
        // fragment on a destroyed activity.
        if (mUIHandler != null)
            mUIHandler.removeCallbacksAndMessages(null);

        mUIHandler = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only volume keys are forwarded, and the fragment's return value decides whether they are
        // consumed; every other key takes the default path.
        if (((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) && eventPlayerFragment != null) {
            return eventPlayerFragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // While the fragment exists the activity does not finish here; the fragment receives
        // notifyOnBackPressed instead.
        if (eventPlayerFragment != null) {
            eventPlayerFragment.notifyOnBackPressed();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }

    private void showErrorDialog(String errorMsg) {
        // A single-button dialog; only the positive button acts, by dismissing it.
        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(errorMsg).setPositiveButtonText(getString(R.string.friday_dialog_confirm)).setDialogEventListener(new FDialog.DialogEventListener() {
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
        }).show(getSupportFragmentManager(), "FDialog");
    }
}
