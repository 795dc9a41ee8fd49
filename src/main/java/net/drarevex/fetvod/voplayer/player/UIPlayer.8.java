package net.drarevex.fetvod.voplayer.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.telvinex.OSMPUtils.voSurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.ad.FAdManager;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.voplayer.Tools;
import net.drarevex.fetvod.voplayer.object.EpisodeManager;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.ui.layout.ControllerLayout;
import net.drarevex.fetvod.voplayer.ui.layout.EpisodeListLayout;
import net.drarevex.fetvod.voplayer.ui.layout.NextPlayLayout;
import net.drarevex.fetvod.voplayer.ui.layout.NotifyViewLayout;
import net.drarevex.fetvod.voplayer.ui.layout.RecommendLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class UIPlayer extends RelativeLayout {

    private BasePlayer mPlayerController;

    // UI
    private ControllerLayout mControllerLayout;
    private NotifyViewLayout mNotifyViewLayout;
    private NextPlayLayout mNextPlayLayout;

    private AudioManager mAudioManager;
    private RelativeLayout mLockMaskLayout;
    private EpisodeListLayout mEpisodeLayout;
    private RecommendLayout mRecommendLayout;
    private TextView mPreviewText;
    private TextView mClickToPay;

    private View mDecorView;

    private ArrayList<MediaInfo> mMediainfos;
    private long mCountWatchMilliSec;

    // 當前撥放的index
    private int mMediaInfoCurrentIndex;
    private int mMediaInfoStartIndex;

    private boolean mIsReplayVideo = false;
    // 目前螢幕方向
    private int mScreenOrientation;

    // 集數列表資訊
    private EpisodeManager mEpisodeManager;
    private ArrayList mEpisodeArrayList;
    private int mEpisodeRealCount = -1;

    public voSurfaceView open() {
        return open(true);
    }


    public void play() {
        if (mPlayerController != null)
            mPlayerController.play();
    }


    public void pause() {
        if (mPlayerController != null)
            mPlayerController.pause();
    }

    public void notifyUpdateMediaTokenCompleted(int index) {

        // The index must already hold a MediaInfo in mMediainfos; get throws
        // IndexOutOfBoundsException otherwise, and it becomes the current index before anything
        // else runs.
        mMediaInfoCurrentIndex = index;
        MediaInfo mediaInfo = mMediainfos.get(mMediaInfoCurrentIndex);

        // 設定新的mediaInfo
        setMediaInfo(mediaInfo);
        // stop & close old mediaInfo
        mPlayerController.stop();
        mPlayerController.close();

        // 移除推薦列表
        if (mRecommendLayout != null) {
            mControllerLayout.show();
            mRecommendLayout.hide();
            removeView(mRecommendLayout);
        }

        // A replay starts the newly selected MediaInfo from position 0 and clears the flag, so
        // only one token update is affected.
        if (mIsReplayVideo) {
            mIsReplayVideo = false;
            mediaInfo = getCurrentMediaInfo();
            mediaInfo.setVideoPositionSec(0);
        }
        // 更新PlayerController
        addSurfaceView(open());
    }

    /**
     * 音量鍵調整音量
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Volume is one step per key press; setVolume gets the raw value, so it may be above
            // the maximum or below 0.
            setVolume(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1);
            if (mControllerLayout != null) {
                FAdManager fAdManager = AppController.getInstance().getFAdManager();
                // The controller is shown on volume keys only when no ad is playing or displayed,
                // so ad UI is not covered. The volume icon still updates either way.
                if (fAdManager != null && !fAdManager.isAdPlaying() && !fAdManager.isAdDisplayed()) {
                    controllerVisible(true, true);
                }
                mControllerLayout.setVolumeImageUp();
            }
            // Both volume keys are consumed, so the system volume panel never handles them. Other
            // keys return false and pass on.
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            setVolume(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1);
            if (mControllerLayout != null) {
                FAdManager fAdManager = AppController.getInstance().getFAdManager();
                if (fAdManager != null && !fAdManager.isAdPlaying() && !fAdManager.isAdDisplayed()) {
                    controllerVisible(true, true);
                }
                mControllerLayout.setVolumeImageDown();
            }
            return true;
        }
        return false;
    }

    /**
     * 依螢幕方向設定導覽列的顯示 / 隱藏
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Navigation is hidden only in landscape with no sensor-driven orientation; in all other
        // cases it is shown.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && ((Activity) getContext()).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            Log.e("Harper", "setHideNavigation1");
            Tools.setHideNavigation(mDecorView);
        } else {
            Log.e("Harper", "setShowNavigation1");
            Tools.setShowNavigation(mDecorView);
        }
    }

    /**
     * The fractional part of seekTime is dropped by the cast to long.
     */
    public void seek(double seekTime) {
        if (mPlayerController != null) {

            mPlayerController.setPosition((long) seekTime);
        }
    }

    /**
     * 設置螢幕亮度
     *
     * @param percent 亮度百分比
     */
    public void setBrightness(int percent) {

        if (mControllerLayout == null) {
            return;
        }

        // Percent is clamped to 0..100 before it reaches the brightness icon; e.g. 130 becomes
        // 100.
        if (percent < 0) {
            percent = 0;
        }

        if (percent > 100) {
            percent = 100;
        }
        mControllerLayout.setBrightnessImage(percent);
    }

    /**
     * 設置螢幕亮度
     *
     * @param brightness 0f~1f 之間
     */
    public void setDeviceBrightness(float brightness) {


        Context context = getContext();
        if (context == null){
            return;
        }

        // Clamped to 0..1 for WindowManager.LayoutParams.screenBrightness; e.g. -0.2 becomes 0 and
        // 1.5 becomes 1.
        if (brightness < 0){
            brightness = 0f;
        }
        if (brightness > 1){
            brightness = 1f;
        }
        // The context must be an Activity or the cast throws; the changed attributes apply only
        // after setAttributes.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.screenBrightness = brightness;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * 設置初始音量圖示
     */
    public void setDefaultVolumeImage() {
        int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mControllerLayout.updateVolumeImage(volume);
    }

    /**
     * 更新主頁Layout
     */
    public void notifyScreenChange(int screenOrientation) {


        // 判斷是否為全螢幕
        boolean fullScreen = false;
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreen = true;
        } else {
            fullScreen = false;
        }
        mScreenOrientation = screenOrientation;
        // 設定status bar & action bar的顯示 / 隱藏
        if (fullScreen) {
            View decorView = ((Activity) getContext()).getWindow().getDecorView();
            Log.e("Harper", "setHideNavigation2");
            Tools.setHideNavigation(decorView);
        } else {
            View decorView = ((Activity) getContext()).getWindow().getDecorView();
            Log.e("Harper", "setShowNavigation2");
            Tools.setShowNavigation(decorView);
        }

        FAdManager fAdManager = AppController.getInstance().getFAdManager();
        // An ad is handled here only when it is both playing and displayed; the method returns
        // early, so the ad keeps its own layout and the later navigation bar step is skipped.
        if (fAdManager != null && fAdManager.isAdPlaying() && fAdManager.isAdDisplayed()) {   // 廣告播放中的切換
            // 廣告標題顯示
            showAdLayout();

            // 判斷是否為全螢幕
            if (fullScreen) {
                showAdBackButton();
            } else {
                hideAdBackButton();
            }
            return;
        } else { // 一般影片的切換
            // 關閉所有局部影片的Layout
            closeAllSettingMenu();

            // 通知ControllerLayout 目前螢幕方向
            if (mControllerLayout != null) {
                mControllerLayout.setScreenOrientation(screenOrientation);

                // Portrait always unlocks and hides the lock mask, preview text and pay button, so
                // none of them stay over the smaller player.
                if (isVerticalScreen()) {   // 直立式畫面，解鎖Controller
                    unlock();
                    mLockMaskLayout.setVisibility(View.GONE);
                    mPreviewText.setVisibility(View.GONE);
                    mClickToPay.setVisibility(View.GONE);
                } else {    // 橫式畫面顯示鎖頭
                    // In landscape, streaming type 1 never shows the lock mask; other types show
                    // it, and short streams also show the preview text and pay button.
                    if (getCurrentMediaInfo() != null && getCurrentMediaInfo().getStreamingType() == 1) {
                        mLockMaskLayout.setVisibility(GONE);
                    } else {
                        if (getCurrentMediaInfo() != null && getCurrentMediaInfo().isShortStreaming()) {
                            mPreviewText.setVisibility(View.VISIBLE);
                            mClickToPay.setVisibility(View.VISIBLE);
                        }
                        mLockMaskLayout.setVisibility(VISIBLE);
                    }
                }

                controllerVisible(true, true);
            }
        }


        // 判斷 NextPlayLayout
        if (mNextPlayLayout != null && mNextPlayLayout.getVisibility() == View.VISIBLE) {
            // 判斷是否為全螢幕
            if (fullScreen) {
                mNextPlayLayout.setTitleViewVisible(View.VISIBLE);
            } else {
                mNextPlayLayout.setTitleViewVisible(View.GONE);
            }
            // 關閉倒數
            mNextPlayLayout.setCountdownTextVisible(View.GONE);
            // 取消倒數
            if (messageHandler != null) {
                messageHandler.removeCallbacks(mRunnableAutoPlayRemaining);
            }
        }

        if (mNotifyViewLayout != null) {
            mNotifyViewLayout.notifyScreenChange(screenOrientation);
        }

        // 判斷是否為全螢幕
        if (fullScreen) {
            Log.e("Harper", "setHideNavigation3");
            Tools.setHideNavigation(mDecorView);
        } else {
            Log.e("Harper", "setShowNavigation3");
            Tools.setShowNavigation(mDecorView);
        }
    }

    /**
     * 請求MeidaInfo完成時
     */
    public void notifyRequestMediaInfoCompleted(ArrayList<MediaInfo> mediaArrayList) {

        // Appends to the existing list and never replaces it, so mMediainfos must already be set
        // by setMediaInfos.
        int size = mediaArrayList.size();
        for (int i = 0; i < size; i++) {
            mMediainfos.add(mediaArrayList.get(i));
        }
    }


    public void sendMessage(int what, HashMap data) {
        sendMessage(what, data, 0);
    }

    /**
     * 移除在訊息佇列中等待的訊息。
     *
     * @param what Message Type.
     */
    public void removeMessage(int what) {

        if (messageHandler != null) {
            messageHandler.removeMessages(what);
        }
    }


    public void sendLogRecommendList(MediaInfo mediaInfo) {

        ArrayList<VideoPoster> recommendVideoList = mediaInfo.getRecommendArrayList();
        if (recommendVideoList == null) {
            return;
        }

        // 以 ContentID_1;ContentID_2;ContentID_3 的格式串接推薦影片的contentID
        StringBuilder sb = new StringBuilder();
        int size = recommendVideoList.size();
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                sb.append(recommendVideoList.get(i).getContentId());
            } else {
                sb.append(";");
                sb.append(recommendVideoList.get(i).getContentId());
            }
        }

        int contentGroupId = mediaInfo.getContentGroupId();
        int contentGroupType = mediaInfo.getContentGroupType();
        String recommendId = mediaInfo.getRecommendId();
        String srcContentId = mediaInfo.getSrcRecommendId();
        String recommendIds = sb.toString();

        requestLogRecommendList(contentGroupId, contentGroupType, recommendId, srcContentId, recommendIds);
    }

    public void resetWatchingCounter() {

        // Resets the local counter and the stored over-time flag together so they stay in step.
        mCountWatchMilliSec = 0;
        SharedPreferencesSetter.setIsUserWatchingExceedTime(false);
    }

    // EpisodeList Layout
    // ---------------------------------------------------------------------

    /**
     * 請求集數列表完成時
     *
     * @param position    集數起始位置
     * @param requestType 1: 取得集數總數
     */
    public void notifyRequestEpisodeListCompleted(int position, int requestType, JSONObject response) {
        if (response == null) {
            return;
        }
        if (mEpisodeManager == null) {
            mEpisodeManager = new EpisodeManager();
        }

        // 取得集數總數後，建立空的集數資料再請求集數列表
        if (requestType == 1) {
            if (response.has("count")) {
                int count = response.optInt("count");
                mEpisodeRealCount = count;
                mEpisodeManager.setEpisodeCount(count);
            } else {
                mEpisodeRealCount = 0;
                mEpisodeManager.setEpisodeCount(0);
            }
            // The old list is dropped before createEmptyEpisodeData, so a new count always builds
            // a fresh list.
            mEpisodeArrayList = null;
            createEmptyEpisodeData();
            initEpisodeListLayout();
            mEpisodeLayout.notifyDataSetChanged();
            processEpisodeListApi();
            return;
        }

        // Flags the requested chunk as loaded before the body is checked, so a reply with no or
        // bad "episodeList" still counts as loaded.
        mEpisodeManager.checkPosition(position).isLoaded = true;
        if (response.has("episodeList")) {
            JSONArray episodeArray = response.optJSONArray("episodeList");
            if (episodeArray == null) {
                return;
            }
            int length = episodeArray.length();
            // Episodes are written to consecutive slots from position; with position 20 and 10
            // items they fill slots 20 through 29.
            for (int i = 0; i < length; i++) {
                JSONObject episode = episodeArray.optJSONObject(i);
                mEpisodeLayout.notifyUpdateEpisodeList(position, episode);
                position++;
            }
            mEpisodeLayout.notifyDataSetChanged();
        }
    }

    /**
     * 設置多個MediaInfo
     *
     * @param startIndex
     */
    public void setMediaInfos(ArrayList<MediaInfo> mediaInfos, int startIndex) {

        // The start index must be valid in mediaInfos; the list is kept as given, not copied, so
        // notifyRequestMediaInfoCompleted adds to the caller's list.
        mMediaInfoStartIndex = startIndex;
        mMediaInfoCurrentIndex = mMediaInfoStartIndex;
        mMediainfos = mediaInfos;
        MediaInfo mediaInfo = mMediainfos.get(mMediaInfoStartIndex);
        setMediaInfo(mediaInfo);
    }
}
