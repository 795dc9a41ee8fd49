package net.drarevex.fetvod.voplayer.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.Episode;
import net.drarevex.fetvod.service.fcm.analytics.FirebasePlayerEvent;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.voplayer.configuration.PlayerConfiguration;
import net.drarevex.fetvod.voplayer.object.AudioProperty;
import net.drarevex.fetvod.voplayer.object.EpisodeManager;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.object.ProfileProperty;
import net.drarevex.fetvod.voplayer.ui.layout.ControllerLayout;
import net.drarevex.fetvod.voplayer.ui.layout.NextPlayLayout;
import net.drarevex.fetvod.voplayer.ui.layout.RecommendLayout;
import net.drarevex.fetvod.voplayer.ui.layout.TutorialLayout;
import net.drarevex.fetvod.voplayer.viewsListener.ViewControllerCallback;

public abstract class UIPlayer extends RelativeLayout {

    private int                 mMediaInfoCurrentIndex              = 0;
    private ArrayList<MediaInfo> mMediainfos                        = null;
    private boolean             mIsNeedCountWatchTime               = false;
    private int                 mEpisodeRealCount                   = -1;
    private ControllerLayout    mControllerLayout                   = null;
    private RecommendLayout     mRecommendLayout                    = null;
    private ArrayList           <Episode>mEpisodeArrayList          = null;
    private ViewControllerCallback mViewControllerListener          = null;
    private long                mCountWatchMilliSec;

    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){
                // play / pause state changed
                case 10: {
                    boolean isKeepScreenOn = msg.getData().getBoolean("KEY_B_KEEP_SCREEN_ON");
                    boolean isVideoPlay = msg.getData().getBoolean("KEY_B_IS_PLAYING");
                    UIPlayer.getControllerLayout(UIPlayer.this).setPlayPauseIcon(isVideoPlay);
                    UIPlayer.getRootLayoutView(UIPlayer.this).setKeepScreenOn(isKeepScreenOn);
                    break;
                }
                // playback position changed
                case 1: {

                    if (null != msg.getData()){
                        long totalDuration = msg.getData().getLong("KEY_L_DURATION");
                        long position = msg.getData().getLong("KEY_L_POSITION");
                        if (0 != totalDuration){
                            UIPlayer.getControllerLayout(UIPlayer.this).setSeekBarText(position,totalDuration);
                            // Progress is position over duration as a fraction, e.g. 30000 ms of
                            // 120000 ms gives 0.25; the zero-duration guard above keeps this from
                            // dividing by zero.
                            UIPlayer.getControllerLayout(UIPlayer.this).setSeekBarPosition((float)((float)position/(float)totalDuration) );
                        }
                    }
                    break;
                }
                // screen orientation changed
                case 12: {
                    if (Utils.isVerticalDisplay()){
                        int orientation = getContext().getResources().getConfiguration().orientation;
                        boolean isLandscape;
                        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                            // In portrait on a vertical display the subtitle box is reset; in
                            // landscape it is left unchanged.
                            UIPlayer.getPlayerControllerOf(UIPlayer.this).setSubtitleBoundingBox(0,0,99,0);
                            isLandscape = false;
                        } else {
                            isLandscape = true;
                        }
                        requestScreenChanged(isLandscape);
                    }else{
                        // On other displays the requested orientation decides, so only
                        // SENSOR_LANDSCAPE counts as landscape and every other request is treated
                        // as portrait.
                        int orientation = ((Activity)getContext()).getRequestedOrientation();
                        boolean isLandscape;
                        if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                            isLandscape = true;
                        } else {
                            isLandscape = false;
                        }
                        requestScreenChanged(isLandscape);
                    }
                    break;
                }
                case 6: {
                    UIPlayer.runProgressBarVisible(UIPlayer.this, true);
                    break;
                }
                case 7: {
                    UIPlayer.runProgressBarVisible(UIPlayer.this, false);
                    break;
                }
                // playback reached the end
                case 15: {

                    if (null == UIPlayer.getMediainfos(UIPlayer.this)){
                        callbackPlayerFinished(3);

                    } else {
                        // The media list is locked while the end-of-playback branch reads its size
                        // and current index, so a concurrent change cannot shift the index between
                        // the bounds check and the get.
                        synchronized (UIPlayer.getMediainfos(UIPlayer.this)) {
                            BasePlayer controllerOfBasePlayer = UIPlayer.getPlayerControllerOf(UIPlayer.this);
                            MediaInfo currentMediaInfo = controllerOfBasePlayer.getMediaInfo();
                            // Streaming type 1 always finishes at once, with no play update,
                            // next-play or recommend screen.
                            if (currentMediaInfo.getStreamingType() == 1){
                                callbackPlayerFinished(3);

                            } else {
                                // A pending right-side notification and its countdown are cleared
                                // first so they cannot fire over the end screen.
                                if (UIPlayer.getNotifyViewLayout(UIPlayer.this) != null)
                                {
                                    UIPlayer.getNotifyViewLayout(UIPlayer.this).closeRightNotifyView();
                                    UIPlayer.getNotifyViewLayout(UIPlayer.this).cancelCountdown();
                                }

                                // 試看結束
                                if (currentMediaInfo.isPreview()){

                                    if (UIPlayer.getViewControllerListener(UIPlayer.this) != null){
                                        // A finished preview hands control to the next-button
                                        // listener and returns before any play update is sent, so
                                        // preview watch time is never reported.
                                        UIPlayer.getViewControllerListener(UIPlayer.this).onNextButtonClick();
                                    }
                                    return;
                                }

                                // 本地影片
                                if (currentMediaInfo.isLocalVideo()){
                                    callbackPlayerFinished(3);
                                    return;
                                }

                                // Duration is converted from milliseconds to seconds before it is
                                // reported as the final position, e.g. 5400000 ms becomes 5400.
                                long totalDuration = (controllerOfBasePlayer.getDuration() / 1000);
                                requestPlayUpdate(currentMediaInfo,totalDuration,0);

                                if (currentMediaInfo.isShortStreaming()) {
                                    closeAllSettingMenu();
                                    callbackPlayerFinished(3);
                                } else {
                                    // Content type 1 never offers a next item; it goes straight to
                                    // the recommend screen or finishes, whatever remains in the
                                    // list.
                                    if (1 == ((MediaInfo) UIPlayer.getMediainfos(UIPlayer.this)
                                            .get(UIPlayer.getMediaInfoCurrentIndex(UIPlayer.this))).getContentType()) {

                                        if (UIPlayer.getControllerLayout(UIPlayer.this) != null) {
                                            UIPlayer.getControllerLayout(UIPlayer.this).hide();
                                        }
                                        closeAllSettingMenu();

                                        // Only player type 0 shows recommendations; every other
                                        // type ends playback.
                                        if (UIPlayer.getPlayerType(UIPlayer.this) == 0) {
                                            UIPlayer.runCreateRecommendLayout(UIPlayer.this);
                                            UIPlayer.getRecommendLayout(UIPlayer.this).show();
                                            sendLogRecommendList(currentMediaInfo);

                                        } else {
                                            callbackPlayerFinished(3);
                                        }

                                        // play next and play recommend
                                    } else {

                                        // a next item is left in the media list
                                        if ((UIPlayer.getMediainfos(UIPlayer.this) != null)
                                                && (UIPlayer.getMediainfos(UIPlayer.this).size() > 1)
                                                && UIPlayer.getMediaInfoCurrentIndex(UIPlayer.this) != (UIPlayer.getMediainfos(UIPlayer.this).size() -1)) {

                                            if (UIPlayer.getNextPlayLayout(UIPlayer.this) == null) {
                                                // The next-play layout is created once and reused on
                                                // later endings.
                                                UIPlayer.setNextPlayLayout(UIPlayer.this, new NextPlayLayout(getContext()));
                                            }

                                            // create next play
                                            UIPlayer.getNextPlayLayout(UIPlayer.this).setViewControllerListener(UIPlayer.getViewControllerListener(UIPlayer.this));
                                            UIPlayer.runAddView(UIPlayer.this, UIPlayer.getNextPlayLayout(UIPlayer.this));
                                            // The countdown starts at 10 seconds and is shown
                                            // before the first tick, so the text is correct before
                                            // the delayed runnable runs.
                                            UIPlayer.setAutoNextPlayCounter(UIPlayer.this, 10); // auto count down second
                                            UIPlayer.getNextPlayLayout(UIPlayer.this).setCountdownText(UIPlayer.getAutoNextPlayCounter(UIPlayer.this));

                                            // hide controller
                                            if (UIPlayer.getControllerLayout(UIPlayer.this) != null) {
                                                UIPlayer.getControllerLayout(UIPlayer.this).hide();
                                            }
                                            closeAllSettingMenu();

                                            // 自動連播開啟
                                            boolean isNextAutoPlayOpen = (getPlayerConfig() == null || getPlayerConfig().isAutoNextPlay()) ? true: false;

                                            if (isNextAutoPlayOpen){
                                                UIPlayer.getNextPlayLayout(UIPlayer.this).setCountdownTextVisible(View.VISIBLE);
                                                // The first countdown tick is posted one second
                                                // later; with auto-play off no tick is posted and
                                                // the user must choose the next item.
                                                messageHandler.postDelayed(UIPlayer.getRunnableAutoPlayRemaining(UIPlayer.this),1000);
                                            } else {
                                                UIPlayer.getNextPlayLayout(UIPlayer.this).setCountdownTextVisible(View.GONE);
                                            }
                                            if (UIPlayer.getControllerLayout(UIPlayer.this) != null) {
                                                UIPlayer.getControllerLayout(UIPlayer.this).controllerVisible(false,false);
                                            }
                                            // The flag passed to show is true for every item
                                            // except the first in the list.
                                            UIPlayer.getNextPlayLayout(UIPlayer.this).show(UIPlayer.getMediaInfoCurrentIndex(UIPlayer.this) != 0);

                                        } else {
                                            // The recommend layout is built before the player-type
                                            // check so it can be removed again when the type does
                                            // not show it.
                                            UIPlayer.runCreateRecommendLayout(UIPlayer.this);
                                            if (UIPlayer.getControllerLayout(UIPlayer.this) != null) {
                                                UIPlayer.getControllerLayout(UIPlayer.this).hide();
                                            }
                                            closeAllSettingMenu();

                                            if (UIPlayer.getPlayerType(UIPlayer.this) == 0) {
                                                UIPlayer.getRecommendLayout(UIPlayer.this).show();
                                                sendLogRecommendList(currentMediaInfo);

                                            } else {
                                                UIPlayer.getRecommendLayout(UIPlayer.this).hide();
                                                removeView(UIPlayer.getRecommendLayout(UIPlayer.this));

                                                callbackPlayerFinished(3);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    break;
                }
                // refresh speed and resolution texts of the controller
                case 33: {
                    // With no controller the whole message is dropped, since both texts are
                    // written to it.
                    if (null == UIPlayer.getControllerLayout(UIPlayer.this)) return;
                    float playSpeed = UIPlayer.getPlayerControllerOf(UIPlayer.this).getConfig().getVideoSpeed();
                    String playSpeedText = "";
                    for(int index = 0; index < PlayerConfiguration.FFRATE_TYPE.length; index++){
                        // The speed is matched exactly against the table; a speed not in the table
                        // leaves the button text empty.
                        if (playSpeed == PlayerConfiguration.FFRATE_TYPE[index]){
                            playSpeedText = PlayerConfiguration.FFRATE_TEXT[index];
                            break;
                        }
                    }
                    UIPlayer.getControllerLayout(UIPlayer.this).setSpeedButtonText(playSpeedText);

                    int currentVideoM3u8Profile = UIPlayer.getPlayerControllerOf(UIPlayer.this).getConfig().getVideoProfile();
                    int currentBitRate = UIPlayer.getPlayerControllerOf(UIPlayer.this).getConfig().getBitRate();

                    ArrayList<ProfileProperty> profileProperties = UIPlayer.getPlayerControllerOf(UIPlayer.this).getVideoProfiles();

                    String playResolutionText = "";
                    // A profile of zero or below means automatic selection and uses the default
                    // profile text.
                    if (currentVideoM3u8Profile <= 0){
                        playResolutionText = getContext().getString(R.string.player_setting_menu_profile_text);
                    } else {
                        if (null == profileProperties){
                            // use default
                        } else {

                            // user define max bit rate
                            boolean isUserDefineMaxBitRate = false;
                            // When the profiles at index 1 and index 2 both report a height of
                            // 1080, the list is taken as having an extra maximum-bit-rate 1080
                            // entry.
                            if (profileProperties.size() >= 3) {

                                int firstResolution = profileProperties.get(1).getResolutionHeight();
                                int secondResolution = profileProperties.get(2).getResolutionHeight();

                                if (firstResolution == 1080 && secondResolution == 1080) {
                                    isUserDefineMaxBitRate = true;
                                }
                            }

                            // The loop starts at index 1, so the entry at index 0 never sets the
                            // label.
                            for (int index = 1; index < profileProperties.size(); index++) {
                                ProfileProperty userProperty = profileProperties.get(index);
                                int transIntIfBitRateM = userProperty.getBitRateToInt();
                                int resolutionHeight = userProperty.getResolutionHeight();

                                // The maximum-bit-rate label is used only when the current profile
                                // is 1080 and both its height and bit rate match the entry at
                                // index 1; any other 1080 choice falls back to the plain
                                // resolution text below.
                                if (isUserDefineMaxBitRate && (index == 1 && currentVideoM3u8Profile == 1080) && (currentVideoM3u8Profile == resolutionHeight && currentBitRate == transIntIfBitRateM)){
                                    // A literal label stands in when there is no context to read
                                    // the string resource from.
                                    playResolutionText = (getContext() == null ? "最高": getContext().getString(R.string.profile_max_bit_rate_text));
                                    break;
                                }
                            }

                            if (TextUtils.isEmpty(playResolutionText)){
                                // Heights above 1080 are labelled 4K; the rest use the height in
                                // the resolution format, e.g. 720 becomes the suffix string filled
                                // with "720".
                                if (currentVideoM3u8Profile > 1080){
                                    playResolutionText = getContext().getString(R.string.player_profile_option_4k);
                                } else {
                                    playResolutionText = String.format(getResources().getString(R.string.player_resolution_item_suffix), currentVideoM3u8Profile + "");
                                }
                            }
                        }
                    }

                    UIPlayer.getControllerLayout(UIPlayer.this).setResolutionText(playResolutionText);

                    break;
                }
                // request an episode list
                case 34: {
                    if (null == msg.getData()) break;
                    int contentId = msg.getData().getInt("KEY_I_CONTENT_ID");
                    int contentType = msg.getData().getInt("KEY_I_CONTENT_TYPE");
                    int offset = msg.getData().getInt("KEY_I_OFFSET");
                    int length = msg.getData().getInt("KEY_I_LENGTH");

                    // refresh get
                    if (1 == length){
                        requestEpisodeList(contentId, contentType, offset, length);
                        break;
                    }

                    // cache data
                    if (null != UIPlayer.getEpisodeManager(UIPlayer.this)){
                        EpisodeManager.Area currentArea = UIPlayer.getEpisodeManager(UIPlayer.this).checkPosition(offset);
                        // Each cached area is requested only once: the lock is set before the
                        // request, so a repeated message for the same offset sends nothing.
                        if (!currentArea.isLock){
                            currentArea.isLock = true;
                            requestEpisodeList(contentId, contentType, offset, length);
                        }
                    }
                    break;
                }
                // report the current play position
                case 27: {
                    if (null == UIPlayer.getPlayerControllerOf(UIPlayer.this)) return;
                    MediaInfo player = UIPlayer.getPlayerControllerOf(UIPlayer.this).getMediaInfo();
                    // Previews never report their position, and a position of zero is not reported
                    // either.
                    if (player.isPreview()){
                        return;
                    } else {
                        long streamPosition = msg.getData() != null ? msg.getData().getLong("KEY_L_POSITION") : 0;
                        if (0 != streamPosition) requestPlayUpdate(player, streamPosition,0);
                        break;
                    }
                }
                // report play stop
                case 28: {
                    // Stop is reported for every item except a preview.
                    MediaInfo currentPlayer = UIPlayer.getPlayerControllerOf(UIPlayer.this).getMediaInfo();
                    if (!currentPlayer.isPreview()){
                        requestPlayStop(currentPlayer);
                    }
                    break;
                }
                // go on with the next item
                case 26: {
                    // The next item plays only while a next-play layout exists, so a stray message
                    // after the end screen is gone does nothing.
                    if (UIPlayer.getViewControllerListener(UIPlayer.this) != null && UIPlayer.getNextPlayLayout(UIPlayer.this) != null){
                        FirebasePlayerEvent.setPlayNextType(2);
                        UIPlayer.getViewControllerListener(UIPlayer.this).onNextButtonClick();
                    }
                    break;
                }
                // update the next play countdown
                case 25: {
                    if (UIPlayer.getNextPlayLayout(UIPlayer.this) != null){
                        UIPlayer.getNextPlayLayout(UIPlayer.this).setCountdownText(UIPlayer.getAutoNextPlayCounter(UIPlayer.this));
                    }
                    break;
                }
                // show the lock text
                case 32:{
                    if(UIPlayer.getLockTextView(UIPlayer.this) == null || getContext() == null)
                        break;
                    UIPlayer.getLockTextView(UIPlayer.this).setVisibility(View.VISIBLE);
                    UIPlayer.getLockTextView(UIPlayer.this).show(getContext().getString(R.string.player_lock_text));
                    break;
                }
                // hide the lock text
                case 31:{
                    if(UIPlayer.getLockTextView(UIPlayer.this) == null)
                        break;
                    UIPlayer.getLockTextView(UIPlayer.this).setVisibility(View.GONE);
                    break;
                }
                // show the tutorial
                case 29:{
                    MediaInfo mediaInfo = UIPlayer.getPlayerControllerOf(UIPlayer.this).getMediaInfo();

                    if (mediaInfo == null || mediaInfo.getStreamingType() == 1) {
                        break;
                    }
                    if (UIPlayer.getPlayerControllerOf(UIPlayer.this) != null
                            && 15000L > UIPlayer.getPlayerControllerOf(UIPlayer.this).getPosition()) {
                        break;
                    }

                    if (!UIPlayer.getTutorialVisible(UIPlayer.this) && UIPlayer.getPlayerControllerOf(UIPlayer.this).isPlaying()){

                        // retry later in this state
                        if (UIPlayer.getPlayerType(UIPlayer.this) == 1 && (UIPlayer.getScreenOrientation(UIPlayer.this) == Configuration.ORIENTATION_PORTRAIT)){
                            sendEmptyMessageDelayed(29, 3000);
                            break;
                        }

                        if (null == UIPlayer.getTutorialLayout(UIPlayer.this)){
                            UIPlayer.setTutorialLayout(UIPlayer.this, new TutorialLayout(getContext()));
                        } else {
                            // An existing tutorial is hidden and removed before it is shown again,
                            // so it is never added twice.
                            UIPlayer.getTutorialLayout(UIPlayer.this).hide();
                            removeView(UIPlayer.getTutorialLayout(UIPlayer.this));
                        }

                        UIPlayer.getTutorialLayout(UIPlayer.this).setViewControllerListener(UIPlayer.getViewControllerListener(UIPlayer.this));


                        // Other end-screen overlays and menus are hidden so the tutorial is the
                        // only overlay on screen.
                        if (UIPlayer.getRecommendLayout(UIPlayer.this) != null) {
                            UIPlayer.getRecommendLayout(UIPlayer.this).hide();
                        }

                        if (UIPlayer.getNextPlayLayout(UIPlayer.this) != null) {
                            UIPlayer.getNextPlayLayout(UIPlayer.this).hide();
                        }

                        closeAllSettingMenu();
                        UIPlayer.applyControllerVisible(UIPlayer.this, false,false);

                        UIPlayer.getTutorialLayout(UIPlayer.this).show();
                        UIPlayer.runAddView(UIPlayer.this, UIPlayer.getTutorialLayout(UIPlayer.this));
                    }
                    break;
                }
                default: break;
            }
        }
    };

    private void controllerVisible(boolean visible, boolean isOverTime){
        // Nothing happens before both the controller and the handler exist.
        if (null != mControllerLayout && null != messageHandler){
            mControllerLayout.controllerVisible(visible, isOverTime);

            if (visible) {
                showLockLayout();
                if (isOverTime){
                    // Any pending hide is cancelled before a new one is posted, so repeated shows
                    // restart one 3-second timer instead of stacking several.
                    messageHandler.removeCallbacks(hideControllerTask);
                    messageHandler.postDelayed(hideControllerTask,3000);
                }
            } else {
                hideLockLayout();
            }
        }
    }

    public UIPlayer(Context context) {
        super(context);
    }

    private void addView(ViewGroup addLayout){
        // The layout is removed before it is added so a view already attached is not added twice,
        // which would throw.
        this.removeView(addLayout);
        super.addView(addLayout);
    }

    /**
     * Returns the index of the first track whose language matches and copies that track's details
     * into the given property; null or empty input, or no match, yields 0, the same as a match at
     * the first entry.
     */
    private int audioPropertyToIndex(ArrayList<AudioProperty> audioPropertyList, AudioProperty audioProperty){
        if (null == audioPropertyList) return 0;
        if (null == audioProperty) return 0;
        if (0 == audioPropertyList.size()) return 0;
        for(int index=0;index<audioPropertyList.size();index++){
            AudioProperty property = audioPropertyList.get(index);
            if (property.getLanguage().equals(audioProperty.getLanguage())){
                audioProperty.setBitRate(property.getBitRate());
                audioProperty.setChannelcount(property.getChannelcount());
                audioProperty.setCodec(property.getCodec());
                audioProperty.setIndex(property.getIndex());
                audioProperty.setDescription(property.getDescription());
                return index;
            }
        }
        return 0;
    }
    /**
     * True only when some profile carries the given index; a null or empty list is false.
     */
    private boolean check4KProfileOption(ArrayList<ProfileProperty> profilePropertyList, int check4KIndex){

        if (null == profilePropertyList) return false;
        if (profilePropertyList.size() == 0) return false;

        boolean isContain4KProfile = false;
        for (ProfileProperty index : profilePropertyList) {
            if (index.getIndex() == check4KIndex) {
                isContain4KProfile = true;
                break;
            }
        }
        return isContain4KProfile;
    }

    public Runnable hideControllerTask = new Runnable() {
        @Override
        public void run() {
            UIPlayer.runHideLockLayout(UIPlayer.this);
        }
    };

    /**
     * Called once per second while counting: the time grows by 1000 ms up to 10 minutes, then the
     * flag is saved once and counting stops.
     */
    private void countWatchTime(){
        // count active time
        if (mIsNeedCountWatchTime) {
            if (mCountWatchMilliSec < 600000L) {
                mCountWatchMilliSec += 1000;
            } else {
                mIsNeedCountWatchTime = false;
                SharedPreferencesSetter.setIsUserWatchingExceedTime(true);
            }
        }
    }

    /**
     * Builds placeholder episodes numbered from 1 up to the real count; a count of -1 or 0 gives
     * an empty list.
     */
    private void createEmptyEpisodeData(){
        mEpisodeArrayList = new ArrayList<>();
        for (int index = 0; index < mEpisodeRealCount;index++){
            Episode episode = new Episode();
            episode.setEpisodeName("N/A");
            episode.setSort(index + 1);
            episode.setPlayStatus(0);
            mEpisodeArrayList.add(episode);
        }
    }
    private void createRecommendLayout(){
        // Without a media list no recommend layout is built, and the current index must be within
        // the list.
        if (null == mMediainfos) return;

        if (null == mRecommendLayout){
            mRecommendLayout = new RecommendLayout(getContext());
        }
        final MediaInfo currentMediaInfo = mMediainfos.get(mMediaInfoCurrentIndex);

        mRecommendLayout.setRecommendType(currentMediaInfo.getContentType());
        mRecommendLayout.setViewControllerListener(mViewControllerListener);
        mRecommendLayout.setRecommendList(currentMediaInfo.getRecommendArrayList());
        mRecommendLayout.createRecommendList();
        // The layout is reused and its list rebuilt for the current item each time.
        addView(mRecommendLayout);
    }
}
