/*
 * Plays one live channel. onCreate builds the screen, and init takes a ChannelMenu from the
 * launching intent, builds a LiveChannelPlayerFragment from it and gives that fragment a UIPlayer
 * subclass. That subclass sets the live playback configuration and turns the player's screen
 * requests into requested orientations on this activity. Back presses, volume keys, focus and
 * configuration changes go to the player and the fragment, and closing means calling the
 * fragment's onResult with a reason code and the current media. While the activity is resumed, a
 * Chrome Cast listener moves the current media to the cast receiver when a device connects, and
 * after a rotation a handler-posted runnable returns the orientation to sensor-driven.
 */
package net.drarevex.fetvod.liveChannel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.gms.cast.MediaStatus;
import com.telvinex.OSMPPlayer.VOOSMPType;

import java.util.ArrayList;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.ChannelMenu;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.castComponents.CastManager;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.intent.PlayVideoIntent;
import net.drarevex.fetvod.tool.utils.Constant;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.FActionBar;
import net.drarevex.fetvod.voplayer.configuration.PlayerConfiguration;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.player.UIPlayer;

public class LiveChannelPlayerActivity extends BaseActivity   {

    private static final String LIVE_CHANNEL_PLAYER_TAG = "liveChannelPlayerFragment";

    public static final String TAG = LiveChannelActivity.class.getSimpleName();

    private FActionBar mActionBarLayout;

    private UIPlayer mUIPlayer;

    /**
     * Created in init and called by the close paths in this class (back, forceCloseActivity and
     * cast connect).
     */
    public LiveChannelPlayerFragment playerFragment;

    // auto rotate handler
    private Handler mUIHandler = new Handler();
    /**
     * Extra key for the ChannelMenu parcelable; init reads the channel from the intent under this
     * key and reuses the same key for the fragment arguments.
     */
    public static final String KEY_O_CHANNEL_MENU = "KEY_O_CHANNEL_MENU";
    private OrientationEventListener mOrientationListener;
    /**
     * Reference angle in degrees for the orientation listener, read and written only through the
     * static accessors below.
     */
    private int mStartRotation;
    public static final String LIVE_CHANNEL_ID = "liveChannelId";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_channel);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        mActionBarLayout = findViewById(R.id.actionBar);

        // init must run after mActionBarLayout is looked up, because setActionBar inside init
        // writes to it.
        init();
    }

    @Override
    public void onBackPressed() {
        // Back does nothing until both the fragment and the player exist.
        if (playerFragment != null && mUIPlayer != null) {
            // The player handles the back press first; if it still reports full screen afterwards,
            // back only turns the screen to sensor portrait and the activity stays open.
            mUIPlayer.onBackPressed();

            if (mUIPlayer.isFullScreen()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                // The close reason is 1 when the user never started playback, else 0.
                playerFragment.onResult(mUIPlayer.isUserPlayed() ? 0 : 1, mUIPlayer != null ? mUIPlayer.getCurrentMediaInfo() : null);
            }
        }

    }

    /**
     * Reports the same close result as a non-full-screen back press, but skips the player's own
     * back handling and the full-screen check; it does nothing if the player or fragment is null.
     */
    public void forceCloseActivity() {
        if (mUIPlayer == null)
            return;

        if (playerFragment == null)
            return;

        playerFragment.onResult(mUIPlayer.isUserPlayed() ? 0 : 1, mUIPlayer != null ? mUIPlayer.getCurrentMediaInfo() : null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The player is told first, then the action bar is hidden in landscape and shown
        // otherwise, then the fragment is told.
        if (mUIPlayer != null)
            mUIPlayer.notifyScreenChange(newConfig.orientation);

        if (playerFragment != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mActionBarLayout.setVisibility(View.GONE);
            } else {
                mActionBarLayout.setVisibility(View.VISIBLE);
            }
            playerFragment.notifyScreenChange(newConfig.orientation);
        }

        // Any pending reset is removed before a new one is posted, so quick rotations push back a
        // single reset instead of stacking several.
        if (mUIHandler != null)
            mUIHandler.removeCallbacks(resetOrientationRunnable);

        // The reset is scheduled only with system auto-rotate on and the fragment's cover layout
        // hidden; for example, changes at 0 s and 1.5 s fire one reset at 3.5 s.
        if (Utils.isDeviceAutoRotate(this) && !playerFragment.isCoverLayoutVisible())
            if (mUIHandler != null) {
                mUIHandler.postDelayed(resetOrientationRunnable, 2000);
            }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mUIPlayer != null) {
            // Only the volume keys are handed to the player; back and every other key go to the
            // default handling.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                return mUIPlayer.onKeyDown(keyCode, event);
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                return super.onKeyDown(keyCode, event);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume, so cast events reach this screen while it is in front.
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
    public void onWindowFocusChanged(boolean hasFocus) {
        // The player hears about the focus change before the superclass does.
        if (mUIPlayer != null)
            mUIPlayer.onWindowFocusChanged(hasFocus);

        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * A single shared instance is needed so that removeCallbacks in onConfigurationChanged can
     * cancel an earlier post.
     */
    public Runnable resetOrientationRunnable = new Runnable() {
        @Override
        public void run() {
            resetScreenOrientation();
        }
    };


    private void setActionBar(String title) {

        mActionBarLayout.setType(FActionBar.UI_TYPE_LIVE_CHANNEL);
        mActionBarLayout.setTitle(title);
        mActionBarLayout.addCastButton(0);
        // The back icon goes through onBackPressed, so tapping it behaves like the hardware back
        // key, including the step from full screen to portrait.
        mActionBarLayout.getBackIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public void init() {

        // Precondition: the launching intent has extras holding a ChannelMenu under
        // KEY_O_CHANNEL_MENU, because both are used directly below.
        ChannelMenu channel = getIntent().getExtras().getParcelable(KEY_O_CHANNEL_MENU);

        playerFragment = new LiveChannelPlayerFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_O_CHANNEL_MENU, channel);
        playerFragment.setArguments(bundle);

        // The player must exist before setUIPlayer, or the fragment would receive null.
        getPlayerInstance();
        playerFragment.setUIPlayer(mUIPlayer);
        setActionBar(channel.channelName);

        // The fragment is committed only after its arguments and player are set, so it has both
        // when it is attached.
        getSupportFragmentManager().beginTransaction().replace(R.id.liveChannelContentContainer, playerFragment).commit();

    }

    // mUIPlayer
    private void getPlayerInstance() {
        // An anonymous UIPlayer that carries live-channel settings; only the configuration and
        // screen callbacks do work.
        mUIPlayer = new UIPlayer(LiveChannelPlayerActivity.this) {
            @Override
            public void loadPlayConfig() {
                PlayerConfiguration config = getPlayerConfig();
                // Launch version 1 is chosen for every APP_VERSION except 0 and 4, which get 0.
                if (Constant.APP_VERSION != 0 && Constant.APP_VERSION != 4)
                    config.setPlayerLaunchVersion(1);
                else
                    config.setPlayerLaunchVersion(0);

                config.setAppPlatform("AndroidPhone");
                config.setDRMConfiguration(Utils.getDrmByFridayRule());

                // Only a "member" scope sends the stored UID; any other scope, including null,
                // sends "-".
                if ("member".equals(SharedPreferencesGetter.getScope()))
                    config.setCUID(SharedPreferencesGetter.getUID());
                else
                    config.setCUID("-");

                config.setEnableMediaAds(false);
                // The playback speed is the entry at index 2 of FFRATE_TYPE.
                config.setVideoSpeed(PlayerConfiguration.FFRATE_TYPE[2]);

                //初始化視訊碼率
                config.setDefaultVideoProfile(0);
                config.setVideoProfile(0);

                //初始化字幕
                config.setVideoSubtitle(0);
                config.setDefaultVideoSubtitle(0);
                config.setSubtitleSize(1);

                config.setSectionPointVisible(true);

                config.setZoomMode(VOOSMPType.VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_LETTERBOX);
                config.setDefaultZoomMode(VOOSMPType.VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_LETTERBOX);
                config.setBitrateThreshold_uppper(10000000);
            }

            @Override
            public void setLiveChannelScreenMode() {
                // With auto-rotate on, the orientation is unlocked and the current configuration
                // is run back through the activity's onConfigurationChanged, so the action bar,
                // fragment and reset timer match the present orientation; otherwise only the
                // player is told it is in portrait.
                if (Utils.isDeviceAutoRotate(LiveChannelPlayerActivity.this)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                   Configuration newConfig = getResources().getConfiguration();
                    ((Activity) getContext()).onConfigurationChanged(newConfig);
                } else {
                    notifyScreenChange(Configuration.ORIENTATION_PORTRAIT);
                }
            }

            @Override
            public void requestScreenChanged(boolean isFullScreen) {
                // When the player passes true, the screen locks to sensor portrait; when it passes
                // false, it locks to sensor landscape.
                if (isFullScreen)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                else
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }

            // These request callbacks have empty bodies, so those player requests have no effect
            // on this screen.
            @Override
            public void requestMediaInfo(MediaInfo mediaInfo) {
            }

            @Override
            public void requestEpisodeList(int rangeId, int start, int end, int setSort) {
            }

            @Override
            public void requestContentGet(VideoPoster videoPoster, String customer) {

            }

            /**
             * 要求出影音校時
             */
            @Override
            public void requestMediaSection(MediaInfo mediaInfo) {

            }

            @Override
            public void requestLogRecommendList(int listType, int from, String to, String mediaId, String contentId) {
            }

            @Override
            public void updateMediaToken(MediaInfo mediaInfo, final int tryTime) {
            }

            @Override
            public void requestPlayUpdate(MediaInfo mediaInfo, long lastPlaytime, int playStatus) {
            }

            @Override
            public void requestPlayStop(MediaInfo mediaInfo) {
            }

            @Override
            public void requestSurveyBlockCheck()
            {
            }
        };
    }



    /**
     * Undoes a portrait or landscape lock set by back or requestScreenChanged, so the sensor
     * drives orientation again.
     */
    private void resetScreenOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Most callbacks have empty bodies; only cast connect and the route show and hide events do
     * work.
     */
    private CastManager.ChromeCastListener chromeCastListener = new CastManager.ChromeCastListener() {
        @Override
        public void onDeviceStatusChange(int leaveTime) {

        }

        @Override
        public void onMediaEnd() {

        }

        @Override
        public void onStatusUpdated(final MediaStatus mediaStatus) {

        }

        @Override
        public void onUpdatePosition() {

        }

        @Override
        public void onCastConnect() {
            // If the player is null this branch throws on mUIPlayer.getCurrentMediaInfo(). It only
            // works when the player exists and has no current media, in which case the fragment
            // gets reason 1 and null.
            if (mUIPlayer == null
                    || mUIPlayer.getCurrentMediaInfo() == null) {
                playerFragment.onResult(1, mUIPlayer.getCurrentMediaInfo());
            } else {
                //get token
                new PlayVideoIntent(LiveChannelPlayerActivity.this, mUIPlayer.getCurrentMediaInfo(), false) {

                    @Override
                    public void onLocalVideoPlay(Intent intent) {
                    }

                    @Override
                    public void onUpdateMediaTokenError(APIResponse error) {
                        // A token error still closes the local player, with reason 0 and the
                        // current media.
                        playerFragment.onResult(0, mUIPlayer.getCurrentMediaInfo());
                    }

                    @Override
                    public void remindContinueDialog() {

                    }

                    @Override
                    public void onUpdateMediaTokenSuccess(MediaInfo mediaInfo) {
                    }

                    @Override
                    public void onUpdateMediaTokenSuccess(Intent intent) {

                    }

                    @Override
                    public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> mediaInfoList, int playIndex) {
                        // The item at playIndex is handed to the cast manager with a start
                        // position of 0, and the local screen then closes with reason 0.
                        AppController.getInstance().getCastManager().loadRemoteMedia(mediaInfoList.get(playIndex), 0, true);
                        playerFragment.onResult(0, mUIPlayer.getCurrentMediaInfo());
                    }
                };
            }
        }

        @Override
        public void onCastStateChange(int state) {

        }

        @Override
        public void onCastDisconnect() {
        }


        @Override
        public void onRouteShow() {
            // The cast overlay is shown on this activity when the route button appears and removed
            // in onRouteHide.
            AppController.getInstance().getCastManager().showOverlay(LiveChannelPlayerActivity.this);
        }

        @Override
        public void onIntroductoryOverlayRemove() {

        }

        @Override
        public void onRouteHide() {
            AppController.getInstance().getCastManager().removeOverlay();
        }
    };

    private void startListener() {
        mOrientationListener = new OrientationEventListener(this) {

            @Override
            public void onOrientationChanged(int orientation) {
                if( getStartRotation(LiveChannelPlayerActivity.this) == -2 ){
                    setStartRotation(LiveChannelPlayerActivity.this,orientation);
                }

                orientation = Math.abs( getStartRotation(LiveChannelPlayerActivity.this) - orientation );
                if( orientation > 180 ) orientation = 360-orientation;
                if( orientation > 30 ){
                    int statusLock = Settings.System.getInt(LiveChannelPlayerActivity.this.getContentResolver(),Settings.System.ACCELEROMETER_ROTATION, 0);

                    if( statusLock == 1 ){
                        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR );
                    }
                }
            }
        };
    }

    public static int getStartRotation(LiveChannelPlayerActivity liveChannelPlayerActivity) {
        return liveChannelPlayerActivity.mStartRotation;
    }

    public static int setStartRotation(LiveChannelPlayerActivity liveChannelPlayerActivity,
                                        int startRotation) {
        return liveChannelPlayerActivity.mStartRotation = startRotation;
    }

    /**
     * The static wrappers let outside code reach this instance's private orientation reset and
     * player.
     */
    public static void resetOrientation(LiveChannelPlayerActivity liveChannelPlayerActivity) {
        liveChannelPlayerActivity.resetScreenOrientation();
    }

    /**
     * Returns null until init has created the player.
     */
    public static UIPlayer getUIPlayer(LiveChannelPlayerActivity liveChannelPlayerActivity) {
        return liveChannelPlayerActivity.mUIPlayer;
    }
}
