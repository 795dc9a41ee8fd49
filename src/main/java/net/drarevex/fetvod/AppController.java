/*
 * Acts as the process-wide Application: onCreate records the singleton, picks the API domain from
 * preferences, and builds the shared managers, analytics and two BasePlayer instances that other
 * classes reach through getInstance() and the getters. An inner lifecycle callback tracks
 * foreground state. It waits 500 ms after a pause so that switching between activities is not
 * reported as going to background. On each resume it hands over any multi-view close request
 * queued by setProcessNextMultiView. A separate handler runs a login-reminder timeout whose delay
 * comes from setRemindLoginTimeOut, where -1 and -2 mean no timer.
 */
package net.drarevex.fetvod;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.android.volley.VolleyLog;

import net.drarevex.fetvod.ad.FAdManager;
import net.drarevex.fetvod.detail.DetailPagesMainActivity;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.service.api.ApiDomainManager;
import net.drarevex.fetvod.service.castComponents.CastManager;
import net.drarevex.fetvod.service.eventDetect.EventDetector;
import net.drarevex.fetvod.service.fcm.analytics.FridayFirebaseAnalytics;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.VideoContentQueue;
import net.drarevex.fetvod.tool.ViewCounter;
import net.drarevex.fetvod.tool.utils.Constant;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.listener.LiveStreamTimeOutListener;
import net.drarevex.fetvod.voplayer.configuration.PlayerConfiguration;
import net.drarevex.fetvod.voplayer.downloader.DownloadManager;
import net.drarevex.fetvod.voplayer.player.BasePlayer;

public class AppController extends MultiDexApplication {
    private EventDetector eventDetector;
    private ApiDomainManager apiDomainManager;

    /**
     * Delay in milliseconds before the login reminder fires; it starts at 0 until
     * setRemindLoginTimeOut is called, -1 and -2 mean no timer, and removeTimeOutRunnable resets
     * it to -1.
     */
    private int milliRemindLoginMin;
    /**
     * Built when the Application object is constructed, so it posts to the main thread's looper.
     */
    private Handler timeOutHandler = new Handler();
    private LiveStreamTimeOutListener liveStreamTimeOutListener;
    /**
     * Only notifies the listener; it runs once per post, so another reminder needs another
     * postTimeOutRunnable call.
     */
    private Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (liveStreamTimeOutListener != null) liveStreamTimeOutListener.onRemindLoginMinutesTimeOut();

        }
    };

    public void setRemindLoginTimeOut(int _milliRemindLoginMin) {
        this.milliRemindLoginMin = _milliRemindLoginMin;
    }

    /**
     * A null argument is ignored, so the last listener stays in place and cannot be cleared
     * through this method.
     */
    public void setLiveStreamTimeOutListener(LiveStreamTimeOutListener _listener) {
        if (_listener != null) liveStreamTimeOutListener = _listener;
    }

    /**
     * Restarts the countdown: any pending reminder is removed first, so repeated calls push the
     * deadline back instead of stacking; after setRemindLoginTimeOut(60000), each call moves the
     * reminder to 60 s from that call.
     */
    public void postTimeOutRunnable() {
        if (timeOutHandler != null && timeOutRunnable != null) {
            timeOutHandler.removeCallbacks(timeOutRunnable);
            // With a sentinel value the old reminder is already cancelled and no new one is
            // posted.
            if (milliRemindLoginMin == -2 || milliRemindLoginMin == -1) return;
            Log.e(TAG, "milliRemindLoginMin = " + milliRemindLoginMin);
            timeOutHandler.postDelayed(timeOutRunnable, milliRemindLoginMin);
        }
    }

    /**
     * Cancels the pending reminder and sets the delay to -1, so later postTimeOutRunnable calls do
     * nothing until setRemindLoginTimeOut supplies a new delay.
     */
    public void removeTimeOutRunnable() {
        if (timeOutHandler != null && timeOutRunnable != null) {
            Log.e(TAG, "milliRemindLoginMin cancel (" + milliRemindLoginMin + ")");
            timeOutHandler.removeCallbacks(timeOutRunnable);
        }
        milliRemindLoginMin = -1;
    }

    private FridayFirebaseAnalytics firebaseAnalytics;

    private FAdManager fAdManager;
    private ViewCounter viewCounter;
    private AudioManager audioManager;

    /**
     * Live channels start muted until setLiveChannelMute changes this.
     */
    private boolean isNeedMute = true;
    /**
     * Static, so one queue is shared by the whole process and exists before onCreate runs.
     */
    private static VideoContentQueue videoContentQueue = new VideoContentQueue();
    private static AppController appController;

    /**
     * Returns the instance recorded in onCreate; before that it is null.
     */
    public static synchronized AppController getInstance() {
        return appController;
    }

    /**
     * Creates each of the two players only if its field is null and registers it for activity
     * lifecycle callbacks, so calling it again while both exist changes nothing.
     */
    public void createPlayer() {

        if (playerController == null) {
            playerController = new BasePlayer();
            playerController.createPlayer(this);
            registerActivityLifecycleCallbacks(playerController);
        }

        if (detailPlayerController == null) {
            detailPlayerController = new BasePlayer();
            detailPlayerController.createPlayer(this);
            registerActivityLifecycleCallbacks(detailPlayerController);
        }
    }

    /**
     * Lazily builds the main player the same way createPlayer does, so a call after destroyPlayer
     * gets a fresh instance.
     */
    public BasePlayer getPlayer() {
        if (playerController == null) {
            playerController = new BasePlayer();
            playerController.createPlayer(this);
            registerActivityLifecycleCallbacks(playerController);
        }
        return playerController;
    }

    /**
     * Same lazy creation as getPlayer, for the separate player used by detail pages.
     */
    public BasePlayer getDetailPagePlayer() {
        if (detailPlayerController == null) {
            detailPlayerController = new BasePlayer();
            detailPlayerController.createPlayer(this);
            registerActivityLifecycleCallbacks(detailPlayerController);
        }
        return detailPlayerController;
    }

    /**
     * Releases both players and clears the fields; the next getPlayer, getDetailPagePlayer or
     * createPlayer builds and registers new ones.
     */
    public void destroyPlayer() {
        if (playerController != null) {
            playerController.release();
            playerController = null;
        }

        if (detailPlayerController != null) {
            detailPlayerController.release();
            detailPlayerController = null;
        }
    }

    public BasePlayer playerController;
    public BasePlayer detailPlayerController;
    private PlayerConfiguration globalUserPlayVideoSetting;

    /**
     * Created and reset only once; later calls keep the existing settings.
     */
    public void createUserPlayVideoSetting() {
        if (globalUserPlayVideoSetting == null) {
            globalUserPlayVideoSetting = new PlayerConfiguration();
            globalUserPlayVideoSetting.resetUserWatchVideoSetting();
        }
    }

    private CastManager castManager;
    private DownloadManager downloadManager;

    private void createFAdManager() {
        if (fAdManager == null) fAdManager = new FAdManager(this);
    }

    private void initEventDetector() {
        if (eventDetector == null) eventDetector  = new EventDetector();
    }

    /**
     * Chooses the API base path and passes it to apiDomainManager, which must already exist. When
     * APP_VERSION is 0 the built-in path is stored; otherwise a stored path replaces the built-in
     * one and also sets APP_VERSION.
     */
    private void setApiDomain() {
        if (Constant.APP_VERSION == 0) {
            SharedPreferencesSetter.setApiUrl(Constant.API_PATH);
        } else {
            // Nothing stored yet: keep the built-in path and store it for later launches.
            if (TextUtils.isEmpty(SharedPreferencesGetter.getApiUrl())) {
                SharedPreferencesSetter.setApiUrl(Constant.API_PATH);
            } else {
                Constant.API_PATH = SharedPreferencesGetter.getApiUrl();
                if (Constant.API_PATH.contains("http://")) {
                    Constant.API_PATH = Constant.API_PATH.replace("http://", "https://");
                }

                // Each of the four known domains maps to a version from 1 to 4; any other stored
                // path falls back to 3.
                switch (Constant.API_PATH) {
                    case "https://api-s1.vod.example/apiv2/":
                        Constant.APP_VERSION = 1;
                        break;
                    case "https://api-s2.vod.example/apiv2/":
                        Constant.APP_VERSION = 2;
                        break;
                    case "https://api-s3.vod.example/apiv2/":
                        Constant.APP_VERSION = 3;
                        break;
                    case "https://api-b.vod.example/apiv2/":
                        Constant.APP_VERSION = 4;
                        break;
                    default:
                        Constant.APP_VERSION = 3;
                        break;
                }
            }
        }

        apiDomainManager.setFridayDomain(Constant.API_PATH);
    }

    /**
     * Tags analytics with the stored member type when the scope is member and with -1 otherwise,
     * then records the launch.
     */
    private void setFirebaseAnalytics() {
        firebaseAnalytics = new FridayFirebaseAnalytics(this);

        if (SharedPreferencesGetter.getScope().equals("member")) {
            int userType = SharedPreferencesGetter.getMemberType();
            firebaseAnalytics.setUserType(userType);
        } else {
            firebaseAnalytics.setUserType(-1);
        }

        firebaseAnalytics.launchApp();
    }

    /**
     * Order matters: the singleton is set first so getInstance works for the rest of startup,
     * apiDomainManager is built before setApiDomain uses it, and the cast manager exists before
     * any BaseActivity asks for it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        appController = this;

        // check DEFAULT value
        if (!SharedPreferencesGetter.getDefault()) SharedPreferencesSetter.setDefault();

        // Registered during onCreate, so the callbacks see the lifecycle of the app's activities
        // from the first one on.
        registerActivityLifecycleCallbacks(new ActivityLifeCycleCallback());

        apiDomainManager = new ApiDomainManager();
        setApiDomain();

        createUserPlayVideoSetting();

        castManager = new CastManager(this);
        downloadManager = new DownloadManager(getApplicationContext());

        setFirebaseAnalytics();
        // The chat SDK validates the app with this context before a chatroom connects.
        io.privobex.android.sdk.authentication.credential.Credential.setContext(getApplicationContext());
        initEventDetector();
        createFAdManager();
        createPlayer();

        VolleyLog.DEBUG = false;
    }

    public static final String TAG = AppController.class.getSimpleName();

    /**
     * foreground marks the app as visible; paused is true from an activity pause until the next
     * resume, and together they decide whether the delayed check reports background.
     */
    private boolean foreground = false;
    private boolean paused     = true;
    private Handler handler = new Handler();
    /**
     * Holds the pending background check so a resume or a later pause can cancel it.
     */
    private Runnable checkForeground;

    // Activity Lifecycle Listener
    public AppLifecycleListener appLifecycleListener;

    private boolean openedMultiViewLive = false;

    public void setAppLifecycleListener(AppLifecycleListener listener) {
        this.appLifecycleListener = listener;
    }

    public interface AppLifecycleListener {
        void onForeground(Activity activity);
        void onBackground(Activity activity);
    }

    public boolean isBackground() {
        return !foreground;
    }

    public boolean isForeground() {
        return foreground;
    }

    /**
     * Derives app-level foreground and background from activity events and sets each activity's
     * orientation as it is created.
     */
    public class ActivityLifeCycleCallback implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Log.e("app" , "onActivityCreated = " + activity.getLocalClassName());
            // Because creation already sets foreground, the resume after a cold start, or after an
            // activity is created while in background, does not count as coming back from
            // background, so onForeground is not sent for it.
            foreground = true;

            if (!Utils.isDeviceSW600(activity)) {
                // Phone
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                // Pad
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }

        }

        @Override
        public void onActivityStarted(Activity activity) {
            Log.e("app" , "onActivityStarted = " + activity.getLocalClassName());
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.e("app" , "onActivityResumed = " + activity.getLocalClassName());
            paused = false;
            // Captured before foreground is set, so the change from background can still be
            // detected.
            final boolean wasBackground = !foreground;
            foreground = true;

            // Cancels the check posted by the previous activity's pause; going from A to B pauses
            // A and resumes B well inside 500 ms, so no background event is sent.
            if (checkForeground != null) {
                handler.removeCallbacks(checkForeground);
            }

            if (wasBackground) {
                if (appLifecycleListener != null) {
                    appLifecycleListener.onForeground(activity);
                }

                // Restarts detection, still gated on AppConfiguration.isDetect() inside
                // startEventDetector, and tells the detector the app came back.
                if (eventDetector != null) {
                    startEventDetector();
                    eventDetector.backToForeground();
                }
            }

            // Every resumed activity becomes the detector's context, whether or not it came from
            // background.
            if (eventDetector != null) eventDetector.setContext(activity);

            // A queued multi-view close goes only to a DetailPagesMainActivity, but the fields
            // below clear it on any resume, so it is dropped if another activity resumes first.
            if (isProcessNextMultiView && activity instanceof DetailPagesMainActivity) {
                ((DetailPagesMainActivity) activity).processNextMultiViewClose(multiViewCloseReason, closeMultiViewInfo, isStopDownloadFromMultiView);
            }

            isProcessNextMultiView = false;
            multiViewCloseReason = -1;
            closeMultiViewInfo = null;
            isStopDownloadFromMultiView = false;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.e("app" , "onActivityPaused = " + activity.getLocalClassName());
            paused = true;

            if (checkForeground != null) {
                handler.removeCallbacks(checkForeground);
            }

            // Background is reported only if, 500 ms later, the app is still marked foreground and
            // no activity has resumed since; a pause at t=0 with no resume by t=500 sets
            // foreground false, calls onBackground with the paused activity and stops the
            // detector.
            handler.postDelayed(checkForeground = new Runnable() {
                @Override
                public void run() {
                    if (foreground && paused) {
                        foreground = false;
                        if (appLifecycleListener != null) {
                            appLifecycleListener.onBackground(activity);
                        }
                        stopEventDetector();
                    }
                }
            }, 500);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Log.e("app" , "onActivityStopped = " + activity.getLocalClassName());
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.e("app" , activity.getLocalClassName() + " Destroyed ");
        }
    }

    /**
     * Starts only when a detector exists and AppConfiguration.isDetect() allows it; stopping has
     * no such check.
     */
    public void startEventDetector() {
        if (eventDetector != null && AppConfiguration.isDetect()) eventDetector.start();
    }

    public void stopEventDetector() {
        if (eventDetector != null) eventDetector.stop();
    }

    /**
     * Pending multi-view close request, set by setProcessNextMultiView and then delivered or
     * discarded on the next activity resume.
     */
    private boolean isProcessNextMultiView = false;
    private int multiViewCloseReason = -1;
    private MultiViewInfo closeMultiViewInfo;
    private boolean isStopDownloadFromMultiView;

    public void setProcessNextMultiView(int _multiViewCloseReason, MultiViewInfo _closeMultiViewInfo, boolean _isStopDownloadFromMultiView) {
        isProcessNextMultiView = true;
        multiViewCloseReason = _multiViewCloseReason;
        closeMultiViewInfo = _closeMultiViewInfo;
        isStopDownloadFromMultiView = _isStopDownloadFromMultiView;
    }

    /**
     * The next getViewCounter call builds a new counter.
     */
    public void resetViewCounter() {
        viewCounter = null;
    }

    public boolean isLiveChannelMute() {
        return isNeedMute;
    }

    public void setLiveChannelMute(boolean isNeedMute) {
        this.isNeedMute = isNeedMute;
    }

    /**
     * 0.0 marks the level as not yet read; getWidevineLevel fills it in on first use.
     */
    public double widevineLevel = 0.0;

    /**
     * True for a level of 3 or higher: 3.0 gives true, 1.0 gives false.
     */
    public boolean isWidevineLevel3() {
        return !(getWidevineLevel() < 3);
    }

    public double getWidevineLevel() {
        // Queried once and cached; if Utils.getWidevineDRMLevel itself returns 0.0, the query
        // repeats on every call.
        if (widevineLevel == 0.0) widevineLevel = Utils.getWidevineDRMLevel();
        return widevineLevel;
    }

    /**
     * Only affects the detail-page player, and does nothing if it has not been created.
     */
    public void decideDrmType() {
        if (detailPlayerController != null) detailPlayerController.setDefaultDrmType();
    }

    /**
     * Focus changes are ignored; the same object is passed to both request and abandon so the
     * system can match them.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {}
    };

    /**
     * Asks for lasting focus on the music stream and returns true only when the result is
     * AUDIOFOCUS_REQUEST_GRANTED.
     */
    public boolean focusAudioRequest() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        return audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Releases the focus held through the same listener; true when the system reports the request
     * as granted.
     */
    public boolean abandonAudioFocusRequest() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        return audioManager.abandonAudioFocus(audioFocusChangeListener) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public ApiDomainManager getApiDomainManager() {
        return apiDomainManager;
    }

    public CastManager getCastManager() {
        return castManager;
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    public EventDetector getEventDetector() {
        return eventDetector;
    }

    public FAdManager getFAdManager() {
        return fAdManager;
    }

    public FridayFirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    public PlayerConfiguration getGlobalUserPlayVideoSetting() {
        return globalUserPlayVideoSetting;
    }

    /**
     * Created on first use, and again after resetViewCounter.
     */
    public ViewCounter getViewCounter() {
        if (viewCounter == null) viewCounter = new ViewCounter(this);
        return viewCounter;
    }

    public VideoContentQueue getQueue() {
        return videoContentQueue;
    }

    public int getRemindLoginTimeOut() {
        return milliRemindLoginMin;
    }

    /**
     * Fetched from the application context on the first call and cached; the audio focus methods
     * look up their own instance instead.
     */
    public AudioManager getAudioManager() {
        if (audioManager == null) audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager;
    }
}
