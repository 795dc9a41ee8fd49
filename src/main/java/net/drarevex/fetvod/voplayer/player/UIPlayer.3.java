package net.drarevex.fetvod.voplayer.player;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.HashMap;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.Episode;
import net.drarevex.fetvod.object.UserFeedbackObject;
import net.drarevex.fetvod.service.fcm.analytics.FirebasePlayerEvent;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.dialog.NotifyView;
import net.drarevex.fetvod.voplayer.Tools;
import net.drarevex.fetvod.voplayer.configuration.PlayerConfiguration;
import net.drarevex.fetvod.voplayer.listener.UIPlayerCallback;
import net.drarevex.fetvod.voplayer.object.EpisodeManager;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.object.MediaSession;
import net.drarevex.fetvod.voplayer.object.ProfileProperty;
import net.drarevex.fetvod.voplayer.ui.layout.ControllerLayout;
import net.drarevex.fetvod.voplayer.ui.layout.EpisodeListLayout;
import net.drarevex.fetvod.voplayer.viewsListener.ViewControllerCallback;

/**
 * UI與播放功能整合
 */

public abstract class UIPlayer extends RelativeLayout {


    /**
     * 使用者回饋物件
     */
    private UserFeedbackObject mUserFeedbackObject;
    /**
     * 集數列表的影片資訊
     */
    private ArrayList<MediaInfo> mMediainfos;
    /**
     * 當前影片在集數列表中的索引
     */
    private int mMediaInfoCurrentIndex;
    /**
     * 集數列表的容器
     */
    private ArrayList mEpisodeArrayList;
    /**
     * 集數管理
     */
    private EpisodeManager mEpisodeManager;
    /**
     * 控制鎖住
     */
    private boolean mIsControllerLock = false;
    /**
     * 點播播放器
     */
    private BasePlayer mPlayerController;
    /**
     * 點播UI介面
     */
    private ControllerLayout mControllerLayout;
    /**
     * 加強播放module - 鎖住功能的介面
     */
    private ConstraintLayout mLockViewLayout;
    /**
     * 加強播放module - 鎖住的文字提示
     */
    private NotifyView mLockTextView;
    /**
     * 加強播放module - 鎖住的圖案
     */
    private ImageView mBtnLock;
    /**
     * 加強播放module - 半透明的全版遮罩
     * 若是沒有鎖住是隱藏的，鎖住後就會顯示
     */
    private RelativeLayout mLockMaskLayout;
    /**
     * 觸控事件呼叫的功能
     */
    private UIPlayerCallback mEventListener;
    private Button mAdBackButton;
    private Button mAdBuyButton;

    private EpisodeListLayout mEpisodeLayout;

    private int mForwardCount;

    private int mReverseCount;

    private Runnable mExecutePlayerSeek;

    private int mExecuteTotalPosition;

    /**
     * 類別:影片播放器
     * 功能: 隱藏在螢幕右方的Lock Button
     * 措施: 要在主執行緒執行
     */

    public Runnable hideControllerTask = new Runnable() {

        @Override
        public void run() {

            // set the GONE of the Lock button layout
            runHideLockLayout(UIPlayer.this);
        }
    };
    private ViewControllerCallback mViewControllerListener;


    /**
     * 於螢幕下方 Toolbar的顯示
     * 將工具欄的按鈕全部設為disable狀態
     */
    private void disableToolBarButton() {
        if (mControllerLayout == null)
            return;
        mControllerLayout.setCcButtonEnable(false);
        mControllerLayout.setSpeedButtonEnable(false);
        mControllerLayout.setResolutionButtonEnable(false);
        mControllerLayout.setNextEpisodeButtonEnable(false);
        mControllerLayout.setEpisodeListButtonEnable(false);
    }
    /**
     * 於螢幕下方 Toolbar的顯示
     * 設為false -- 則按鈕呈現disable狀態，設為true--則按鈕狀態呈現enable
     * @param isEnable: 設定工具欄收合存在下按鈕可顯示狀態
     */
    private void enableToolBarButton(boolean isEnable) {
        if (mControllerLayout == null)
            return;
        // 判斷當前情況有無資訊
        if (getCurrentMediaInfo() == null)
            return;
        mControllerLayout.setCcButtonEnable(isEnable);
        mControllerLayout.setSpeedButtonEnable(isEnable);
        mControllerLayout.setResolutionButtonEnable(isEnable);
        // 進行下一集按鈕狀態顯示之調整
        if (mMediainfos == null || mMediainfos.size() <= 1 || mMediaInfoCurrentIndex == mMediainfos.size() - 1) {
            mControllerLayout.setNextEpisodeButtonEnable(false);
        } else {
            mControllerLayout.setNextEpisodeButtonEnable(true);
        }
        // 進行選 集列表按鈕狀態顯示之調整
        mControllerLayout.setEpisodeListButtonEnable(isEnable);
    }

    /**
     * 執行拖曳倒數條快轉或倒轉影片
     */
    private void executeSeekPercentage() {
        // 獲取seekbar的百分比
        int percentage = mControllerLayout.getSeekBarProgressByPercentage();

        // 獲取影片的總時長
        long totalPlayTime = mPlayerController.getDuration();

        // 如果快轉的百分比超過100%則直接為影片總時長減2秒
        if (percentage >= 100.0f) {
            // A full-bar seek lands 2 seconds before the end rather than exactly on it, so the
            // player is not asked to position at the very last frame.
            mPlayerController.setPosition(totalPlayTime - 2000);
        }
        // 若否， 則直接設定
        else {
            // Integer division truncates first: a 95,000 ms duration at 37% gives (95000 / 100) *
            // 37 = 35,150 ms, not 35,150.0, and any duration under 100 ms maps every percentage
            // below 100 to 0.
            long time = (totalPlayTime / 100) * percentage;
            mPlayerController.setPosition(time);
        }
        // 將mExecutePlayerSeek 設為null & 進行seek bar 的重置
        mExecutePlayerSeek = null;
        // Clearing the pending runnable first lets the next drag or tap start a fresh debounce
        // instead of rescheduling this one.
        mControllerLayout.setSeekBarPress(false);
    }

    /**
     * 執行設定position
     */
    private void executeSetPosition() {
        // 判斷正向或負向
        if (mExecuteTotalPosition > 0) {
            // 獲取當前影片播放的時間
            long newPosition = mPlayerController.getPosition() + mExecuteTotalPosition;
            // 如果新的播放時間未超過總時長則正常執行, 若否, 則直接是總時長 - 1秒
            if (newPosition < mPlayerController.getDuration())
                mPlayerController.setPosition(newPosition);
            else
                mPlayerController.setPosition(mPlayerController.getDuration() - 1000);
        } else {
            // 負向
            // 獲取當前影片播放的時間
            long newPosition = mPlayerController.getPosition() - Math.abs(mExecuteTotalPosition);
            // 如果新的播放時間小於零, 則直接是0, 若否, 正常執行
            newPosition = (newPosition >= 0) ? (mPlayerController.getPosition() - Math
                    .abs(mExecuteTotalPosition)) : 0;
            mPlayerController.setPosition(newPosition);
        }

        // 判斷當前是否被暫停
        if (mPlayerController.isPause()) mPlayerController.play();

        // 將相關view 設為初始狀態
        mControllerLayout.setForwardReverseTextViewHide();

        // 將相關參數設定為初始狀態
        mExecutePlayerSeek = null;
        // All accumulators return to zero so the next tap sequence starts counting from nothing.
        mExecuteTotalPosition = 0;
        mForwardCount = 0;
        mReverseCount = 0;
        mControllerLayout.setSeekBarPress(false);
    }


    /**
     * 根據streamingId求得集數
     *
     * @param streamingId 影片的streamingId
     * @return 集數，找不到則為-1
     */
    private int findSortByStreamingId(int streamingId) {
        // 判空
        if (mEpisodeArrayList == null)
            return -1;
        else if (mEpisodeArrayList.size() == 0)
            return -1;

        int sort = -1;
        // 遍歷全集列表，找到當前streamingId相匹配的，並取該集的索引
        // 起始從index=1開始
        for (int i = 1; i < mEpisodeArrayList.size(); i++) {
            Episode tmpEpisode = (Episode) mEpisodeArrayList.get(i);
            // 失敗
            if (tmpEpisode == null)
                continue;
            // 成功，更新sort
            if (tmpEpisode.getStreamingId() == streamingId) {
                sort = tmpEpisode.getSort();
                break;
            }
        }

        // Returns -1 when the list is null, empty, or has no matching streamingId; a match returns
        // that episode's sort value, not its index.
        return sort;
    }

    /**
     * 獲取當前集數，最小為1
     *
     * @return 當前集數，無影片資訊時為-1
     */
    private int getCurrentEpisodeSort() {
        // 排除有null的情況
        MediaInfo mediaInfo = getCurrentMediaInfo();

        if (mediaInfo == null)
            return -1;

        int sort = mediaInfo.getSort();

        // Sort values of 0 or below are reported as episode 1.
        if (sort <= 0)
            sort = 1;

        return sort;
    }

    /**
     * DRM類型
     *
     * @return "HLS"、"-1"(無DRM)或"DASH"，無播放器時為null
     */
    private String getVideoDrmType() {
        String drmType = null;
        // Checks run in order: HLS DRM first, then no DRM as "-1", and everything else is assumed
        // to be DASH.
        if (mPlayerController == null) {
            return drmType;
        } else {
            if (mPlayerController.isHlsDrm()) {
                drmType = "HLS";
            } else if (mPlayerController.isNoneDrm()) {
                drmType = "-1";
            } else {
                drmType = "DASH";
            }
        }
        return drmType;
    }


    /**
     * 類別:影片播放器
     * 功能: 隱藏在螢幕右方的Lock Button
     */
    private void hideLockLayout() {

        // In portrait the lock layout is always hidden; in landscape it stays visible for media
        // with streamingType 1, and when there is no current media.
        if (isVerticalScreen()) {
            mLockViewLayout.setVisibility(View.GONE);
        } else {
            MediaInfo mediaInfo = getCurrentMediaInfo();
            if (mediaInfo == null) {
                return;
            }
            if (mediaInfo.getStreamingType() == 1) {
                return;
            }
            // The mask is hidden along with the lock button only in landscape.
            mLockMaskLayout.setVisibility(View.GONE);
            mLockViewLayout.setVisibility(View.GONE);
        }
    }


    private void initEpisodeListLayout() {
        if (mEpisodeLayout == null) {
            mEpisodeLayout = new EpisodeListLayout(getContext());
        }
        mEpisodeLayout.setVisibility(GONE);
        mEpisodeLayout.setEpisodeList(mEpisodeArrayList);
        mEpisodeLayout.setViewControllerListener(mViewControllerListener);
        // 設定網絡請求委託
        mEpisodeLayout.setRequestApiCallback(new EpisodeListLayout.RequestApiInterface() {
            @Override
            public void OnCheckPosition(int position) {
                // 判斷當前實際可執行位置
                EpisodeManager.Area area = getEpisodeManager(UIPlayer.this).
                        checkPosition(position);
                // 判空
                if (area == null) {
                    return;
                }
                // 判斷當前位置是否已有資料
                if (area.isLoaded) {
                    return;
                }
                // 獲取當前影片資訊
                MediaInfo mediaInfo = getCurrentMediaInfo();
                // 判空
                if (mediaInfo == null) {
                    return;
                }
                // 判斷當前位置是否已被執行網絡連接
                if (area.isLock) {
                    return;
                }

                // Episodes are requested in pages of 20 starting at the area's start offset.
                runSendEpisodeListApiMessage(UIPlayer.this, mediaInfo.getContentGroupId(),
                        mediaInfo.getContentType(),
                        area.start,
                        20);


            }
        });
    }

    /**
     * 類別: 影片播放器
     * 功能: 鎖住功能的按鈕
     * 措施: 設置內部參數值 & 配置鎖住按鈕的樣子 & 設置按鈕的單機功能
     */
    private void initLockView() {
        // Resets to unlocked each time, so a rebuilt view never starts locked.
        mIsControllerLock = false;
        mLockTextView.setVisibility(GONE);
        mBtnLock.setVisibility(View.VISIBLE);
        mBtnLock.setContentDescription(getContext().getString(R.string.unlockedBtn));//未鎖定螢幕按鍵
        mBtnLock.setImageResource(R.drawable.player_fun_unlock);
        mLockMaskLayout.setVisibility(View.GONE);
        mBtnLock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // 鎖住功能按下時候的參數處理
                setIsControllerLock(UIPlayer.this, !getIsControllerLock(UIPlayer.this));
                // 若是鎖住
                if (getIsControllerLock(UIPlayer.this)) {
                    getBtnLock(UIPlayer.this).setContentDescription(getContext().getString(R.string.lockedBtn));//鎖定螢幕按鍵
                    runLock(UIPlayer.this);
                } else {
                    getBtnLock(UIPlayer.this).setContentDescription(getContext().getString(R.string.unlockedBtn));//未鎖定螢幕按鍵
                    runUnlock(UIPlayer.this);
                }
                // FirebaseAnalytics - 螢幕鎖定切換
                FirebasePlayerEvent.switchScreenLock(getIsControllerLock(UIPlayer.this));
            }
        });

    }

    /**
     * 類別: 影片播放器
     * 功能: 將MediaSession中記錄的值設定到播放器配置
     */
    private void loadPlayConfigFromMediaSession() {
        PlayerConfiguration playerConfig = getPlayerConfig();
        MediaSession mediaSession = getPlayerController().getMediaSession();

        // 播放器配置與播放session皆存在時才設定
        if ((playerConfig != null) && (mediaSession != null)) {
            // 1.畫面比例調整
            playerConfig.setZoomMode(mediaSession.getZoomMode());

            // 2.聲音聲道調整
            playerConfig.setAudioProperty(mediaSession.getAudioProperty());

            // 3.直播分段點
            playerConfig.setSectionPointVisible(mediaSession.getSectionPointVisible());

            // 4.字幕大小調整
            playerConfig.setSubtitleSize(mediaSession.getSubtitleSize());

            // 5.播放的影片設定檔
            playerConfig.setVideoProfile(mediaSession.getVideoProfile());

            // 6.播放的碼率
            playerConfig.setBitRate(mediaSession.getBitRate());

            // 7.字幕背景顯示或關閉
            playerConfig.setSubtitleBackgroundVisible(mediaSession.getSubtitleBackgroundVisible());

            // 8.字幕的語系
            if (getCurrentMediaInfo() == null
                    || getCurrentMediaInfo().getSubtitleArrayList() == null) {
                // Media without a subtitle list also uses subtitle 0.
                playerConfig.setVideoSubtitle(0);
            } else {
                // 判斷當前的播放配置記錄的字幕位置是否和當前影片的字幕匹配，不匹配則從預設字幕開始
                if (mediaSession.getVideoSubtitlePosition() >= getCurrentMediaInfo()
                        .getSubtitleArrayList().size()) {
                    playerConfig.setVideoSubtitle(0);
                } else {
                    playerConfig.setVideoSubtitle(mediaSession.getVideoSubtitlePosition());
                }
            }

            // 9.播放影片的倍速
            playerConfig.setVideoSpeed(mediaSession.getVideoSpeed());
        }
    }

    /**
     * 類別: 影片播放器
     * 功能: 執行控制鎖定
     * 措施:
     * 1.改變控制鎖定的狀態設為true(表示已經鎖定)
     * 2.設定鎖住按鈕的圖案
     * 3.鎖住control frame layout的功能
     * 4.顯示鎖住的遮罩
     */
    private void lock() {
        // Without a handler the lock is not applied at all, so no state changes.
        if (messageHandler == null) return;

        // 改變控制鎖定的狀態設為true(表示已經鎖定)
        mIsControllerLock = true;
        // 設定鎖住按鈕的圖案
        mBtnLock.setImageResource(R.drawable.player_fun_lock);
        // 鎖住control frame layout
        mControllerLayout.lock();
        // 鎖住播放的螢幕
        // 螢幕浮上遮罩
        mLockMaskLayout.setVisibility(VISIBLE);
        // 執行 鎖住時候的事件
        if (mEventListener != null) {
            mEventListener.onLockClick(mBtnLock);
        }

        // Earlier pending 31 and 32 messages are removed first so repeated lock taps do not stack
        // them; 32 is sent now and 31 after 3 seconds.
        messageHandler.removeMessages(32);
        messageHandler.removeMessages(31);
        messageHandler.sendEmptyMessage(32);
        messageHandler.sendEmptyMessageDelayed(31, 3000L); // default controller hide time

        // lock的功能
        // 將計時器功能狀態最初化 & 創建隱藏lock button之計時器
        messageHandler.removeCallbacks(hideControllerTask);
        messageHandler.postDelayed(hideControllerTask, 3000L);
    }

    /**
     * 執行影片快轉
     */
    private void performVideoForward() {
        // 執行信息送出
        if (mExecutePlayerSeek == null) {
            // The first tap creates the runnable; later taps within one second remove and re-post
            // it, so the seek runs 1 second after the last tap only.
            mExecutePlayerSeek = new Runnable() {

                @Override
                public void run() {
                    runExecuteSetPosition(UIPlayer.this);
                }
            };
            messageHandler.postDelayed(mExecutePlayerSeek, 1000);
        } else {
            messageHandler.removeCallbacks(mExecutePlayerSeek);
            messageHandler.postDelayed(mExecutePlayerSeek, 1000);
        }

        // 進行功能
        // 若當前影片播放中,則先暫停
        if (mPlayerController.isPlaying()) mPlayerController.pause();

        // 獲取當前影片位置
        long current = mPlayerController.getPosition();

        // 獲取影片總長度
        long duration = mPlayerController.getDuration();

        // Each tap adds 10 seconds; taps are accumulated and only applied once the 1-second
        // debounce elapses, e.g. three quick taps seek +30,000 ms in a single setPosition.
        mExecuteTotalPosition += 10000;
        mForwardCount += 10000;

        // 更新秒數
        mControllerLayout.setSeekBarPress(true);

        // 根據總長度獲取當前倒數條的位置
        long seekBarPosition = (mExecuteTotalPosition + current > duration) ? duration : (current + mExecuteTotalPosition);
        // If the duration is 0 this float division yields NaN or infinity, which is passed
        // straight to the layout.
        mControllerLayout.setSeekBarPosition((float) seekBarPosition / duration);
        mControllerLayout.setForwardText(String.format(getResources().getString(R.string.player_forword_text), mForwardCount / 1000)); //快轉X秒
        mControllerLayout.setSeekBarText(seekBarPosition, duration);

        FirebasePlayerEvent.clickForward();
    }

    /**
     * 執行影片逆轉
     */
    private void performVideoReverse() {
        // 執行信息送出
        if (mExecutePlayerSeek == null) {
            mExecutePlayerSeek = new Runnable() {

                @Override
                public void run() {
                    runExecuteSetPosition(UIPlayer.this);
                }
            };
            messageHandler.postDelayed(mExecutePlayerSeek, 1000);
        } else {
            messageHandler.removeCallbacks(mExecutePlayerSeek);
            messageHandler.postDelayed(mExecutePlayerSeek, 1000);
        }

        // 進行功能
        // 若當前影片播放中,則先暫停
        if (mPlayerController.isPlaying()) mPlayerController.pause();

        // 獲取當前影片位置
        long current = mPlayerController.getPosition();

        // 獲取影片總長度
        long duration = mPlayerController.getDuration();

        // Reverse taps make the shared total negative, so mixing forward and reverse taps before
        // the debounce fires nets them: +10,000 then -10,000 gives 0, which executeSetPosition
        // treats as the reverse branch and seeks to the current position.
        mExecuteTotalPosition -= 10000;
        // The counts only feed the on-screen text; forward and reverse are kept separately, so
        // they do not cancel in the display even when the total does.
        mReverseCount += 10000;

        // 更新秒數
        mControllerLayout.setSeekBarPress(true);
        // 根據總長度獲取當前倒數條的位置
        long seekBarPosition = ( current - Math.abs(mExecuteTotalPosition) >= 0) ? (current - Math.abs(mExecuteTotalPosition)) : 0;
        mControllerLayout.setSeekBarPosition((float) seekBarPosition / duration);
        mControllerLayout.setReverseText(String.format(getResources().getString(R.string.player_reverse_text), mReverseCount / 1000));//倒退X秒
        mControllerLayout.setSeekBarText(seekBarPosition, duration);

        FirebasePlayerEvent.clickBackward();
    }



    /**
     * 執行網絡請求，取得更多集數
     */
    private void processEpisodeListApi() {
        // 獲取當前影片資訊
        MediaInfo mediaInfo = getCurrentMediaInfo();
        // 獲取當前集數
        int sort = mediaInfo.getSort();
        int contentGroupId = mediaInfo.getContentGroupId();
        int contentType = mediaInfo.getContentType();
        // The 1-based sort becomes a 0-based position, clamped at 0; this method has no null
        // check, so it needs current media info and a non-null area.
        sort = (sort - 1 < 0) ? 0 : sort - 1;

        mEpisodeManager.enable(true);

        EpisodeManager.Area area = mEpisodeManager.checkPosition(sort);

        sendEpisodeListApiMessage(contentGroupId, contentType,
                area.start,
                20);
    }


    /**
     * 類別:影片播放器
     * 功能: 發起錯誤時的監控
     *
     */
    private void processPlayerErrorAnalytics(int what, int extra, int url) {
        MediaInfo mediaInfo = getCurrentMediaInfo();
        if (mediaInfo == null) {
            return;
        }
        String address = mPlayerController.getStreamingHost();
        // Nothing is recorded without a feedback object, although the host is still read first.
        if (mUserFeedbackObject != null) {
            String streamingId = "";
            String errorCode1 = "";
            String errorCode2 = "";
            String memberId = "";
            String drmType = "";
            String movieName = "";
            String playTime = "0";
            String streamingUrl = "";
            String networkType = "";
            String destIp = "";

            streamingId = String.valueOf(mediaInfo.getStreamingId());

            errorCode1 = Tools.TranslateSimplyCode(what);
            errorCode2 = String.valueOf(extra);

            // The null check here comes after getStreamingHost was already called on the same
            // player.
            memberId = mPlayerController == null ? null : mPlayerController.getMemberIdFromURL();
            drmType = getVideoDrmType();
            destIp = address;

            mUserFeedbackObject.setStreamingId(streamingId);
            mUserFeedbackObject.setErrorCode1(errorCode1);
            mUserFeedbackObject.setErrorCode2(errorCode2);
            mUserFeedbackObject.setMemberId(memberId);
            mUserFeedbackObject.setDrmType(drmType);
            mUserFeedbackObject.setDestIp(destIp);

            // Only streamingType 2 records the play position in seconds and adds the episode name
            // for non-movie content (contentType 1 is a movie).
            if (mediaInfo.getStreamingType() == 2) {
                if (mediaInfo.getContentType() == 1) {//是否為電影類型
                    movieName = mediaInfo.getChineseName();
                } else {
                    String episodeName = String.format(getContext().getString(R.string.detail_episode_name_text), mediaInfo.getEpisodeName());
                    movieName = mediaInfo.getChineseName() + episodeName;
                }

                MediaSession mediaSession = getPlayerController().getMediaSession();
                if (mediaSession != null) {
                    playTime = String.valueOf(mediaSession.getVideoPosition() / 1000);
                }
            } else {
                movieName = mediaInfo.getChineseName();
            }

            mUserFeedbackObject.setMovieName(movieName);
            mUserFeedbackObject.setIp(SharedPreferencesGetter.getDevicePublicIp());
            mUserFeedbackObject.setPlayTime(playTime);

            streamingUrl = mediaInfo.getVideoURL();
            mUserFeedbackObject.setStreamingUrl(streamingUrl);

            networkType = Utils.getMobileNetworkType(getContext());
            mUserFeedbackObject.setNetworkType(networkType);
        }
    }

    /**
     * 進行解析度的比對，並追朔當前解析度casting在profile中的位置
     *
     * @param profileProperties 解析度結合
     * @param bitRateHeight     當前的解析度
     * @param bitRate           位元率
     * @return 返回當前解析度的位置
     */
    private int profileHeightToIndex(ArrayList<ProfileProperty> profileProperties, int bitRateHeight, int bitRate) {
        int selectedIndex = 0;

        // 排除有null的情況
        if (profileProperties == null)
            return selectedIndex;
        else if (profileProperties.size() == 0)
            return selectedIndex;

        // 當前解析度為零時，改以-1進行比對
        if (bitRateHeight == 0) bitRateHeight = -1;

        // 判斷是否符合當前的解析度與位元率
        for (int i = 0; i < profileProperties.size(); i++) {
            if (profileProperties.get(i).getResolutionHeight() == bitRateHeight &&
                    profileProperties.get(i).getBitRateToInt() == bitRate) {
                selectedIndex = i;
                break;
            }
        }

        // With no exact height and bitrate match, index 0 is returned, which is the same as a
        // match at the first entry.
        return selectedIndex;
    }

    /**
     * 將HashMap的key與value放到bundle中
     *
     * @param bundle 要放置參數的地方
     * @param map    要傳遞的資料
     */
    private void putBundle(Bundle bundle, HashMap map) {
        // 判空
        if (map == null) return;
        // 遍歷Key並取值
        for (Object o : map.keySet()) {
            // 依值的類型放進bundle
            // Integer
            if (map.get(o) instanceof Integer)
                bundle.putInt((String) o, (Integer) map.get(o));
                // String
            else if (map.get(o) instanceof String)
                bundle.putString((String) o, (String) map.get(o));
                // Long
            else if (map.get(o) instanceof Long)
                bundle.putLong((String) o, (Long) map.get(o));
                // Boolean
            else if (map.get(o) instanceof Boolean)
                bundle.putBoolean((String) o, (Boolean) map.get(o));
                // Float
            else if (map.get(o) instanceof Float)
                bundle.putFloat((String) o, (Float) map.get(o));
        }
    }

    /**
     * 送出獲取集數的Message
     *
     * @param contentGroupId 內容群組id
     * @param contentType    內容類型
     * @param startIndex     起始位置
     * @param length         取得的數量
     */
    private void sendEpisodeListApiMessage(int contentGroupId, int contentType, int startIndex, int length) {

        if (messageHandler == null) return;
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_I_CONTENT_ID", contentGroupId);
        bundle.putInt("KEY_I_CONTENT_TYPE", contentType);
        bundle.putInt("KEY_I_OFFSET", startIndex);
        bundle.putInt("KEY_I_LENGTH", length);
        message.setData(bundle);
        message.what = 34;
        // The request is delivered after 500 ms as message 34; with no handler nothing is sent.
        messageHandler.sendMessageDelayed(message, 300 + 200);
    }

    /**
     * 設定廣告暫停時顯示的「返回」按鈕
     */
    private void setAdBackButtonListener() {
        if (mAdBackButton == null) return;

        mAdBackButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The ad back button reuses the controller's back button click, so both share one
                // handler.
                if (getControllerItemClickListener(UIPlayer.this) == null) return;
                if (getControllerLayout(UIPlayer.this) == null) return;
                getControllerItemClickListener(UIPlayer.this).onClick(getControllerLayout(UIPlayer.this).
                        getBackButton());
            }
        });
    }

    /**
     * 設定廣告暫停時顯示的「購買」按鈕
     */
    private void setAdBuyButtonListener() {
        if (mAdBuyButton == null) return;

        mAdBuyButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 事件
                if (getEventListener(UIPlayer.this) != null)
                    getEventListener(UIPlayer.this).onAdPurchaseClick(v);

                // The episode name is appended only for non-movie content; for movies the label
                // ends with a trailing space.
                if (AppController.getInstance().getFirebaseAnalytics() != null &&
                        getCurrentMediaInfo() != null)
                    AppController.getInstance().getFirebaseAnalytics()
                            .onAdPurchaseClickEvent(
                                    String.format("%s %s"
                                            , getCurrentMediaInfo().getChineseName()
                                            , getCurrentMediaInfo().getContentType() != 1 ?
                                                    getCurrentMediaInfo().getEpisodeName() : ""
                                    ),
                                    runGetFAdManager(UIPlayer.this).getAdCpId(),
                                    Utils.findIUParameter(runGetFAdManager(UIPlayer.this).getCurrentAdTag().getUrl()));
            }
        });
    }
}
