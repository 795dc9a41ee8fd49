package net.drarevex.fetvod.voplayer.player;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.telvinex.OSMPUtils.voSurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.ad.FAdManager;
import net.drarevex.fetvod.object.Thumbnail;
import net.drarevex.fetvod.object.UserFeedbackObject;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.ui.dialog.NotifyView;
import net.drarevex.fetvod.ui.listener.OnShareButtonClickListener;
import net.drarevex.fetvod.voplayer.listener.UIPlayerCallback;
import net.drarevex.fetvod.voplayer.object.EpisodeManager;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.object.SectionItem;
import net.drarevex.fetvod.voplayer.ui.layout.CcLayout;
import net.drarevex.fetvod.voplayer.ui.layout.ControllerLayout;
import net.drarevex.fetvod.voplayer.ui.layout.EpisodeListLayout;
import net.drarevex.fetvod.voplayer.ui.layout.MoreSettingLayout;
import net.drarevex.fetvod.voplayer.ui.layout.NextPlayLayout;
import net.drarevex.fetvod.voplayer.ui.layout.NotifyViewLayout;
import net.drarevex.fetvod.voplayer.ui.layout.RecommendLayout;
import net.drarevex.fetvod.voplayer.ui.layout.ResolutionLayout;
import net.drarevex.fetvod.voplayer.ui.layout.SectionLayout;
import net.drarevex.fetvod.voplayer.ui.layout.SpeedLayout;
import net.drarevex.fetvod.voplayer.ui.layout.TutorialLayout;
import net.drarevex.fetvod.voplayer.viewsListener.ViewControllerCallback;

public abstract class UIPlayer extends RelativeLayout {
    private AudioManager mAudioManager;
    /**
     * Starting value of the auto next-play counter.
     */
    private int mAutoNextPlayCounter = 10;
    private boolean mIsMute = false;
    private boolean mIsPlayed = false;

    private long mApiRecordTimeMilliSec = System.currentTimeMillis();
    private long mCdsApiRecordTimeMilliSec = System.currentTimeMillis();
    private boolean mIsNeedCountWatchTime = false;
    private boolean mIsKeepPlayConfig = false;
    private boolean mIsReplayVideo = false;
    private boolean mIs4KPlaying = false;
    private boolean mIsControllerLock = false;

    private View mDecorView;
    private View mRootView;
    private UIPlayerCallback mEventListener;

    private BasePlayer mPlayerController;
    private ViewControllerCallback mViewControllerListener;
    private int mScreenOrientation;

    private ControllerLayout mControllerLayout;
    private NotifyView mLockTextView;
    private EpisodeListLayout mEpisodeLayout;
    private ImageView mBtnLock;
    private ConstraintLayout mLockViewLayout;
    private RelativeLayout mLockMaskLayout;
    private CcLayout mCcLayout;
    private SectionLayout mSectionLayout;
    private MoreSettingLayout mMoreSettingLayout;
    private SpeedLayout mSpeedLayout;
    private ResolutionLayout mResolutionLayout;
    private ConstraintLayout mMissionMessageLayout;
    private NotifyView mMissionMessage;
    private ProgressBar mProgressBar;
    private RecommendLayout mRecommendLayout;
    private ArrayList<SectionItem> mSectionPointList;
    private EpisodeManager mEpisodeManager;
    private UserFeedbackObject mUserFeedbackObject;
    private boolean mTutorialVisible;
    private TutorialLayout mTutorailLayout;
    private NotifyViewLayout mNotifyViewLayout;
    private NextPlayLayout mNextPlayLayout;
    private LinearLayout mAdPlayerLayout;
    private Button mAdBackButton;
    private TextView mAdCountText;
    private Button mAdBuyButton;
    private TextView mPreviewText, mClickToPay;

    private int mAdCount;


    private ArrayList<MediaInfo> mMediainfos;
    private int mMediaInfoCurrentIndex;

    private View.OnClickListener mControllerItemClickListener;

    /**
     * -1 is the starting value before an episode count is assigned.
     */
    private int mEpisodeRealCount = -1;
    private int mPlayerType = 0;

    public void setPlayerType(int type) {
        mPlayerType = type;

        if (mControllerLayout != null) {
            mControllerLayout.setType(type);
        }
    }

    public void setSectionButtonVisible(int visible) {
        if (mControllerLayout != null) {
            mControllerLayout.setSectionButtonVisible(visible);
        }
    }

    public void setSectionItemVisible() {
        if (mControllerLayout == null) {
            return;
        }

        if (mMediainfos == null) {
            return;
        }
        // mPlayerController is used without a null check, so this method expects open-time setup
        // to have assigned it once mMediainfos is set.
        mControllerLayout.setSectionVisible(mPlayerController.getMediaSession().getSectionPointVisible());
        mSectionPointList = mPlayerController.getMediaInfo().getSectionItemArrayList();
        mControllerLayout.setSectionPointList(mSectionPointList, mPlayerController.getDuration());
        // mNotifyViewLayout is also used without a null check here, unlike the controller layout
        // above.
        mNotifyViewLayout.setMediaInfo(mMediainfos, mMediaInfoCurrentIndex);
    }

    public void setShareListener(OnShareButtonClickListener listener) {
        if (mControllerLayout != null) {
            mControllerLayout.setShareListener(listener);
        }
    }

    public void setThumbnailVisible(ArrayList<Thumbnail> thumbnails) {
        if (mControllerLayout != null) {
            mControllerLayout.setThumbnailArrayList(thumbnails);
        }
    }

    public void setUserFeedbackButtonVisible(int visible) {
        if(mControllerLayout == null) return;
        mControllerLayout.setUserFeedbackVisible(visible);
    }

    public void setVolume(int volume) {
        Log.e("UIPlayer", "#Volume : set volume = " + volume);
        Log.e("UIPlayer", "#Volume : get max volume  = " + mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // Clamps the request to 0..stream max so setStreamVolume never gets an out-of-range index.
        if(volume <= 0) {
            volume = 0;
        }
        if(volume >= mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
            volume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        Log.e("UIPlayer", "#Volume : final volume = " + volume);

        // Mute is derived from the clamped value, so any request of 0 or below counts as mute.
        mIsMute = volume == 0;
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        // If the first silent set left the stream below the requested level, the same volume is
        // set again with FLAG_SHOW_UI so the system volume panel appears.
        if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < volume) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
        }

        if (mControllerLayout != null) {
            mControllerLayout.setMute(mIsMute);
            // Reads the volume back from AudioManager instead of using the request, so the icon
            // matches what the system actually applied.
            int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            Log.e("UIPlayer", "#Volume : update Volume UI = " + currentVolume);
            mControllerLayout.updateVolumeImage(currentVolume);
        }

        // The saved volume is only overwritten by a non-zero level, so unmuting can restore the
        // last audible level. The mute flag is saved on every call.
        if (!mIsMute) {
            SharedPreferencesSetter.setVolume(volume);
        }
        SharedPreferencesSetter.setIsMute(mIsMute);
    }

    private FAdManager getFAdManager() {
        return AppController.getInstance().getFAdManager();
    }

    public void showAdBackButton() {
        if (mAdBackButton != null) {
            mAdBackButton.setVisibility(View.VISIBLE);
        }
    }

    public void showAdLayout() {
        // mAdCountText and mAdCount are used below without their own null checks, so this guard
        // relies on them being set together with these three views.
        if (mAdPlayerLayout == null || mAdBackButton == null || mAdBuyButton == null) {
            return;
        }
        mAdPlayerLayout.setVisibility(View.VISIBLE);
        mAdBackButton.setVisibility(View.VISIBLE);
        mAdBuyButton.setVisibility(View.VISIBLE);
        mAdCountText.setVisibility(View.VISIBLE);
        mAdCountText.setText(String.format(getContext().getString(R.string.count_of_ad), mAdCount));

        // Raises the ad views above the player and overlays; the controller, lock, mission, notify
        // and preview views are then hidden so none of them cover the ad.
        mAdPlayerLayout.bringToFront();
        mAdBackButton.bringToFront();
        mAdBuyButton.bringToFront();
        mAdCountText.bringToFront();
        setViewVisible(mControllerLayout, View.GONE);
        setViewVisible(mLockViewLayout, View.GONE);
        setViewVisible(mLockMaskLayout, View.GONE);
        setViewVisible(mMissionMessageLayout, View.GONE);
        setViewVisible(mNotifyViewLayout, View.GONE);
        setViewVisible(mPreviewText, View.GONE);
        setViewVisible(mClickToPay, View.GONE);

        // Hide the ad count text shortly after the ad layout is shown
        Handler handler = new Handler(Looper.getMainLooper());
        // Runs on the main looper so the view can be touched from any calling thread. The posted
        // task is never removed, so it still fires if the layout is hidden or shown again within
        // 800 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdCountText.setVisibility(View.GONE);
            }
        }, 800);
    }

    public void showCustomNotify(String message) {
        if (!TextUtils.isEmpty(message) && mNotifyViewLayout != null) {
            mNotifyViewLayout.showCustomNotify(message);
        }
    }

    private void progressBarVisible(final boolean visible) {
        // Posts to messageHandler so visibility changes happen on that handler's thread, whatever
        // thread calls this.
        messageHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mProgressBar == null) {
                    return;
                }
                if (visible) {
                    mProgressBar.setVisibility(View.VISIBLE);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    public void stop() {
        if (mPlayerController != null) {
            mPlayerController.stop();
        }
    }

    public voSurfaceView open(boolean isAutoPlay) {
        // Resets the played flag and reloads the config, tap rule and lifecycle state before
        // opening, so a reopen starts from a fresh state. mPlayerController must already be
        // non-null here.
        mIsPlayed = false;
        loadPlayConfig();
        setDoubleTapRule();
        enableActivityLifecycle(true);
        disableToolBarButton();

        return mPlayerController.open(isAutoPlay);
    }

    /**
     * A null map sends the message with no data Bundle. The delay is in milliseconds and is passed
     * straight to sendMessageDelayed.
     */
    public void sendMessage(int what, HashMap bundle, int delay) {
        Message msg = new Message();
        msg.what = what;

        if (bundle != null) {
            Bundle data = new Bundle();
            putBundle(data, bundle);
            msg.setData(data);
        }
        messageHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * Replaces the whole media list before the index-based overload runs, so that overload sees
     * the new list.
     */
    public void notifyUpdateMediaTokenCompleted(ArrayList<MediaInfo> playConfigsList, int index) {
        mMediainfos = playConfigsList;
        notifyUpdateMediaTokenCompleted(index);
    }

    public UIPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Public so callers can post or cancel the same instance on a handler. Running it hides the
     * lock layout.
     */
    public Runnable hideControllerTask = new Runnable() {
        @Override
        public void run() {
            hideLockLayout();
        }
    };

    /**
     * Null views are skipped, so callers can pass layouts that were never inflated.
     */
    private void setViewVisible(View view, int visible) {
        if (view == null) {
            return;
        }
        view.setVisibility(visible);
    }

    // Zoom percentage from how w compares with the 16:9 height for ratio, scaled by 97
    private int getZoomInPercent(double ratio, double w) {
        // Worked example: ratio 1920 gives a 16:9 height of 1080; w 1080 gives temp 1.0, which
        // stays 1.0 and scales to 97.
        double temp = (w / (ratio * 9 / 16));
        // Moves temp halfway toward 1.0, so a raw 2.0 becomes 1.5 and a raw 0.5 becomes 0.75. A
        // ratio of 0 divides by zero and yields infinity or NaN before the int cast.
        temp = temp + (1 - temp) / 2;
        temp = temp * 97;
        // The cast truncates toward zero, so 145.5 becomes 145.
        return (int) temp;
    }
}
