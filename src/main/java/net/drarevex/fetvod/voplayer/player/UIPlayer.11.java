package net.drarevex.fetvod.voplayer.player;

import android.content.res.Configuration;
import android.media.AudioManager;
import android.widget.RelativeLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.telvinex.OSMPPlayer.VOOSMPType;
import net.drarevex.fetvod.object.UserFeedbackObject;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.service.fcm.analytics.FirebasePlayerEvent;
import net.drarevex.fetvod.voplayer.configuration.PlayerConfiguration;
import net.drarevex.fetvod.voplayer.listener.UIPlayerCallback;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

/**
 * Abstract player view: subclasses supply the network requests and live-channel screen mode, while
 * this class holds the controller, listener and orientation state they share.
 */
public abstract class UIPlayer extends RelativeLayout {

    private int mAutoNextPlayCounter = 10;
    /***
     * Player controller
     */
    private BasePlayer mPlayerController;

    private UIPlayerCallback mEventListener;
    private AudioManager mAudioManager;
    private boolean mIsPlayed = false;

    private UserFeedbackObject mUserFeedbackObject;
    /**
     * Screen of player layout
     */
    private RelativeLayout mPlayerLayout;
    /**
     * Message layout of mission video
     */
    private ConstraintLayout mMissionMessageLayout;
    private int mScreenOrientation;
    private int mAdCount;
    /**
     * Is 4K video playing
     */
    private boolean mIs4KPlaying = false;
    private boolean mIsMissionVideo;

    /**
     * Each runnable only logs one analytics event, so posting it again logs the gesture again.
     */
    private Runnable volumeGestureTracking = new Runnable() {
        @Override
        public void run() {
            FirebasePlayerEvent.gestureVolume();
        }
    };
    private Runnable brightnessGestureTracking = new Runnable() {
        @Override
        public void run() {
            FirebasePlayerEvent.gestureBrightness();
        }
    };

    /***
     * Closes all setting menus.
     *
     * @return true - consume event
     *         false - return back to the parent.
     */
    public boolean onBackPressed(){
        // Returns whatever closeAllSettingMenu reports, so the back press is consumed only when
        // that call returns true.
        return closeAllSettingMenu();
    }

    public boolean isUserPlayed(){
        return this.mIsPlayed;
    }

    public UserFeedbackObject getUserFeedbackObject() {
        return mUserFeedbackObject;
    }

    public void checkLiveScreenOrientation() {
        // Delegates to the subclass, which decides the screen mode for live channels.
        setLiveChannelScreenMode();
    }

    public boolean isVerticalScreen() {
        // Only true when the stored orientation is portrait; an orientation never set (0) or
        // undefined counts as neither vertical nor full screen.
        return mScreenOrientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public boolean isFullScreen() {
        // Full screen is tied to landscape only, so isVerticalScreen and isFullScreen can both be
        // false.
        return mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void setDefaultOrientation(int orientation) {
        // Stores the value without validation; pass a Configuration.ORIENTATION_* constant or both
        // checks above return false.
        mScreenOrientation = orientation;
    }

    public void setControllerVisibility(boolean visible, boolean anim) {
        controllerVisible(visible, anim);
    }

    public UIPlayerCallback getUIPlayerEventListener() {
        return mEventListener;
    }

    public void setUIPlayerEventListener(UIPlayerCallback listener) {
        mEventListener = listener;
    }

    public void setPlayerController(BasePlayer instance) {
        mPlayerController = instance;
    }

    public BasePlayer getPlayerController() {
        return mPlayerController;
    }

    public PlayerConfiguration getPlayerConfig() {
        // Requires setPlayerController to have been called first; with no controller set this
        // throws a NullPointerException.
        return mPlayerController.getConfig();
    }

    public abstract void loadPlayConfig();

    /***
     * Get player status from SDK
     */
    public VOOSMPType.VO_OSMP_STATE getState() {
        // Reads the state from the controller on every call rather than caching it, so it needs a
        // controller and reflects its current state.
        return mPlayerController.getPlayerState();
    }

    public void enableActivityLifecycle(boolean isAddToPool) {
        mPlayerController.enableActivityLifecycleListener(isAddToPool);
    }

    public void set4KPlaying(boolean is4KPlaying) {
        mIs4KPlaying = is4KPlaying;
    }

    public void setMissionVideo(boolean isMissionVideo) {
        mIsMissionVideo = isMissionVideo;
    }

    public abstract void requestMediaInfo(MediaInfo mediaInfo);

    public abstract void requestMediaSection(MediaInfo mediaInfo);

    public abstract void requestContentGet(VideoPoster poster, String prevTitle);

    public abstract void requestLogRecommendList(int recomType, int platform, String protocol, String appEventId, String recommendationType);

    public abstract void requestPlayUpdate(MediaInfo mediaInfo, long playsec, int playScreenType);

    public abstract void updateMediaToken(MediaInfo mediaInfo, int type);

    public abstract void requestPlayStop(MediaInfo mediaInfo);

    public abstract void requestSurveyBlockCheck();

    public abstract void requestEpisodeList(int contentId, int pageIndex, int itemSize, int sort);

    public abstract void requestScreenChanged(boolean isHideStatusBar);

    public abstract void setLiveChannelScreenMode();

}
