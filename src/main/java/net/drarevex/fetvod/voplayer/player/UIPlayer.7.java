package net.drarevex.fetvod.voplayer.player;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import com.telvinex.OSMPUtils.voSurfaceView;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.ad.adPlayer.VideoPlayerWithAdPlayback;
import net.drarevex.fetvod.object.UserFeedbackObject;
import net.drarevex.fetvod.service.fcm.analytics.FirebasePlayerEvent;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.dialog.NotifyView;
import net.drarevex.fetvod.voplayer.Tools;
import net.drarevex.fetvod.voplayer.listener.UIPlayerCallback;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.object.MediaSession;
import net.drarevex.fetvod.voplayer.ui.layout.CcLayout;
import net.drarevex.fetvod.voplayer.ui.layout.ControllerLayout;
import net.drarevex.fetvod.voplayer.ui.layout.EpisodeListLayout;
import net.drarevex.fetvod.voplayer.ui.layout.MoreSettingLayout;
import net.drarevex.fetvod.voplayer.ui.layout.NotifyViewLayout;
import net.drarevex.fetvod.voplayer.ui.layout.ResolutionLayout;
import net.drarevex.fetvod.voplayer.ui.layout.SectionLayout;
import net.drarevex.fetvod.voplayer.ui.layout.SpeedLayout;
import net.drarevex.fetvod.voplayer.ui.layout.TutorialLayout;
import net.drarevex.fetvod.voplayer.viewsListener.SettingOnItemClickCallback;
import net.drarevex.fetvod.voplayer.viewsListener.ViewControllerCallback;

public abstract class UIPlayer extends RelativeLayout {

	private BasePlayer mPlayerController;
	private UIPlayerCallback mEventListener;
	private NotifyView mMissionMessage;
	private NotifyView mLockTextView;

	private ArrayList<MediaInfo> mMediainfos;

	private AudioManager mAudioManager;

	private voSurfaceView mSurfaceView;

	private View mDecorView;

	private RelativeLayout mLockMaskLayout;
	private ConstraintLayout mLockViewLayout;
	private ConstraintLayout mMissionMessageLayout;
	private ImageView mBtnLock;
	private ProgressBar mProgressBar;

	private ControllerLayout mControllerLayout;
	private SectionLayout mSectionLayout;
	private MoreSettingLayout mMoreSettingLayout;
    private TutorialLayout mTutorailLayout;
	private NotifyViewLayout mNotifyViewLayout;
	private TextView mClickToPay;
	private TextView mPreviewText;

	private RelativeLayout mPlayerLayout;
	private LinearLayout mAdPlayerLayout;
	private Button mAdBackButton;
	private Button mAdBuyButton;
	private TextView mAdCountText;

	private int mAdCount;

	private boolean mIsPlayed = false;
	private boolean mIsControllerLock = false;
	private boolean mIsMissionVideo;

	private long mCountWatchMilliSec;

	private View mRootView;
	private ResolutionLayout mResolutionLayout;
	private SpeedLayout mSpeedLayout;
	private CcLayout mCcLayout;
	private EpisodeListLayout mEpisodeLayout;
    private UserFeedbackObject mUserFeedbackObject;
    private ViewControllerCallback mViewControllerListener;

	// Posted with a delay after the lock view is shown, to hide it again
	public Runnable hideControllerTask = new Runnable() {
		@Override
		public void run() {
			// Runs on the main looper through messageHandler; posted 3000 ms after the lock view
			// is shown by a tap, and removed before any repost so only one hide is ever pending.
			UIPlayer.hideLockView(UIPlayer.this);
		}
	};

	public void addSurfaceView(voSurfaceView surfaceView) {
		RelativeLayout rootLayout = (RelativeLayout) mRootView.findViewById(R.id.playerLayout);
		// The player slot holds a single surface, so whatever was attached before is removed
		// first.
		rootLayout.removeAllViews();
        mSurfaceView = surfaceView;
        // The surface is marked secure unless the current media allows mirroring. If surfaceView
        // is null, or there is no current media info, this branch throws instead of skipping.
        if (mSurfaceView != null && !getCurrentMediaInfo().getMirrorEnable()) {
        	mSurfaceView.setSecure(true);
        }
        else {
			mSurfaceView.setSecure(false);
		}

		rootLayout.addView(mSurfaceView);

		rootLayout.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick( View view ) {
				// Taps on the video area matter only while the controller is locked; when unlocked
				// the controller layer handles its own touches.
				if (!getIsControllerLock(UIPlayer.this)) {
					return;
				}
				if (messageHandler == null || getLockViewLayout(UIPlayer.this) == null) {
					return;
				}
				// In portrait the lock overlay is never used, so the tap just clears the mask.
				if (isVerticalScreen()) {
					getLockMaskLayout(UIPlayer.this).setVisibility(GONE);
				}
				else {
					MediaInfo mMediaInfo = getCurrentMediaInfo();

					if(mMediaInfo == null) {
						return;
					}

					// Streaming type 1 gets no lock view, matching showLockLayout.
					if(mMediaInfo.getStreamingType() == 1) {
						return;
					}

					// Cancel any pending auto-hide before toggling, so an older timer cannot hide
					// a freshly shown lock view early.
					messageHandler.removeCallbacks(hideControllerTask);
					if (getLockViewLayout(UIPlayer.this).getVisibility() == GONE) {
						getLockViewLayout(UIPlayer.this	).setVisibility(VISIBLE);
						getLockMaskLayout(UIPlayer.this).setVisibility(VISIBLE);
						messageHandler.postDelayed(hideControllerTask, 3000);
					}
					else {
						getLockMaskLayout(UIPlayer.this).setVisibility(GONE);
						getLockViewLayout(UIPlayer.this	).setVisibility(GONE);
						// Drop any queued message 31 before sending a new one, so exactly one is
						// pending after the toggle.
						messageHandler.removeMessages(31);
						messageHandler.sendEmptyMessage(31);
					}
				}
			}
		});


	}

	public void callbackPlayerFinished(int reason) {
		if (mPlayerController != null) {
			MediaInfo mediaInfo = mPlayerController.getMediaInfo();

			if (mediaInfo != null) {
				// Progress is reported only when playback actually started; otherwise the listener
				// gets the media info with its old position.
				if (mIsPlayed) {
					MediaSession mediaSession = mPlayerController.getMediaSession();

					if(mediaSession != null){
						// Session position is in milliseconds and is stored in whole seconds, e.g.
						// 125400 ms becomes 125.
						long position = mediaSession.getVideoPosition() / 1000;

						mediaInfo.setVideoPositionSec((int) position);
						// 上報播放進度
						requestPlayUpdate(mediaInfo, (int) position, 0);
					}
				}

				// The listener is called on every path, with null when there is no controller or
				// no media info; mEventListener must be set before this runs.
				mEventListener.onPlayFinished(mediaInfo, reason);
			}
			else {
				mEventListener.onPlayFinished(null, reason);
			}
		}
        else {
			mEventListener.onPlayFinished(null, reason);
		}
	}

	private void showLockLayout() {
		// Portrait never shows the lock view; landscape shows it, with the mask visible only while
		// locked.
		if (isVerticalScreen()) {
			mLockViewLayout.setVisibility(GONE);
		}
		else {
			MediaInfo mMediaInfo = getCurrentMediaInfo();

			if(mMediaInfo == null) {
				return;
			}

			// No lock UI for streaming type 1.
			if(mMediaInfo.getStreamingType() == 1) {
				return;
			}

			if (mIsControllerLock) {
				mLockMaskLayout.setVisibility(VISIBLE);
			}
			else {
				mLockMaskLayout.setVisibility(GONE);
			}

			mLockViewLayout.setVisibility(VISIBLE);
		}
	}

	/**
	 * 顯示任務完成訊息，5 秒後隱藏
	 */
	private void showMissionCompleted() {
		// Runs at most once per mission video, because the flag is cleared before the message is
		// shown.
		if (mIsMissionVideo) {
			mIsMissionVideo = false;

			String message = null;

			// Fallback text for when no context is available; it is the same notice as the string
			// resource.
			if (getContext() == null) {
				message = "您已完成首播任務，請前往會員專區查詢點數！";
			}
			else {
				message = getContext().getString(R.string.mission_completed);
			}
			mMissionMessageLayout.setVisibility(VISIBLE);

			mMissionMessage.show(message, 4);

			if(messageHandler != null) {
				// Hides the layout and ends the message after 5000 ms. If messageHandler is null,
				// the layout stays visible.
				messageHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						getMissionMessageLayout(UIPlayer.this).setVisibility(GONE);
						getMissionMessage(UIPlayer.this).finish();
					}
				}, 5000);
			}
		}
	}

	private void unlock() {
		// Without the handler the unlock would be half applied, so nothing changes.
		if (messageHandler == null) {
			return;
		}
		mIsControllerLock = false;
		mBtnLock.setImageResource(R.drawable.player_fun_unlock);
		mLockMaskLayout.setVisibility(GONE);
		mControllerLayout.unlock();
		if (mEventListener != null) {
			mEventListener.onUnlockClick(mBtnLock);
		}
		// Clears pending 32 and 31 messages so that only the fresh 31 sent below is queued.
		messageHandler.removeMessages(32);
		messageHandler.removeMessages(31);
		messageHandler.sendEmptyMessage(31);
		controllerVisible(true, true);
	}

	private void viewBringToFront(View view) {
		if (view == null) {
			return;
		}
		view.bringToFront();
		// bringToFront changes the z-order among siblings; the relayout and redraw make the new
		// order visible on older platform versions.
		view.requestLayout();
		view.invalidate();
	}

	public void clear() {
		if (mMediainfos != null) {
			mMediainfos.clear();
		}
		mMediainfos = null;
		mCountWatchMilliSec = 0;
	}

	public void close() {
		if (mPlayerController != null) {
			mPlayerController.close();
		}
		if (mSurfaceView != null) {
			mSurfaceView.setSecure(false);
		}
	}

	/**
	 * Hides every open settings panel and returns true if at least one was open, so a back press
	 * can be consumed instead of leaving the player.
	 */
	public boolean closeAllSettingMenu() {
		boolean isMenuClose = false;
		if (mSectionLayout != null && mSectionLayout.getVisibility() == VISIBLE) {
			mSectionLayout.hide();
			isMenuClose = true;
		}

		if (mMoreSettingLayout != null && mMoreSettingLayout.getVisibility() == VISIBLE) {
			mMoreSettingLayout.hide();
			// Closing the more-settings panel brings the controller back, since it was hidden
			// while the panel was open.
			mControllerLayout.show();
			mControllerLayout.controllerVisible(false, false);
			isMenuClose = true;
		}

		if(mResolutionLayout != null && mResolutionLayout.getVisibility() == VISIBLE) {
			mResolutionLayout.setVisibility(View.GONE);
			isMenuClose = true;
		}

		if(mSpeedLayout != null && mSpeedLayout.getVisibility() == VISIBLE) {
			mSpeedLayout.setVisibility(View.GONE);
			isMenuClose = true;
		}

		if(mCcLayout != null && mCcLayout.getVisibility() == VISIBLE) {
			mCcLayout.hide();
			// The cast returns null when the listener is null, but throws ClassCastException if
			// the listener does not implement SettingOnItemClickCallback.
			SettingOnItemClickCallback settingOnItemClickCallback = (SettingOnItemClickCallback) mViewControllerListener;
			if(settingOnItemClickCallback != null) {
				settingOnItemClickCallback.onSettingCcMenuClose();
			}

			isMenuClose = true;
		}

        if(mEpisodeLayout != null && mEpisodeLayout.getVisibility() == VISIBLE) {
			mEpisodeLayout.setVisibility(View.GONE);
			isMenuClose = true;
		}

        if(mTutorailLayout != null && mTutorailLayout.getVisibility() == VISIBLE) {
            mTutorailLayout.hide();
            isMenuClose = true;
        }


		return isMenuClose;
	}

	public void closePlayer() {

		if (mPlayerController != null) {
			mPlayerController.closePlayer();
		}

		if(getFAdManager() != null) {
			// After close, the player layer must be visible again in case an ad had replaced it.
			mPlayerLayout.setVisibility(VISIBLE);
			hideAdLayout();
        }

		if (mSurfaceView != null) {
			mSurfaceView.setSecure(false);
		}
	}

	public void createEpisodeMenu(int currentVideoId, String episodeDirectionString) {
        mEpisodeLayout.setEpisodeListTitle(episodeDirectionString);
		mEpisodeLayout.createEpisodeListMenu(currentVideoId);
		// Remove before adding, so the episode list is attached once and ends up on top.
		removeView(mEpisodeLayout);
		addView(mEpisodeLayout);
		mEpisodeLayout.show();
	}

	public MediaInfo getCurrentMediaInfo() {
		if (mPlayerController == null) {
			return null;
		}

		MediaInfo mi = mPlayerController.getMediaInfo();

		return mi;
	}

	public float getDeviceBrightness() {
		Context context = this.getContext();

		if (context == null) {
			return -1;
		}
		// Assumes the context is an Activity. A window brightness of -1 means the system default,
		// reported here as 0.5, the middle of 0..1.
		float curBrightnessValue =  ((Activity) context).getWindow().getAttributes().screenBrightness;

		if (curBrightnessValue == -1) {
			curBrightnessValue = 0.5f;
		}

		return curBrightnessValue;
	}

	public long getDuration(){
		if (mPlayerController != null) {
			return mPlayerController.getDuration();
		}

		return 0;
	}

	public long getPosition() {
		if (mPlayerController != null) {
			return mPlayerController.getPosition();
		}

		return 0;
	}


	public void hideAdBackButton() {
		if (mAdBackButton != null) {
			mAdBackButton.setVisibility(GONE);
		}
	}

	public void hideAdLayout() {
		// The ad count text is not in this null check; it is assumed to be found together with the
		// buttons.
		if (mAdPlayerLayout == null || mAdBackButton == null || mAdBuyButton == null || mPlayerLayout == null) {
			return;
		}

		mAdPlayerLayout.setVisibility(GONE);
		mAdBackButton.setVisibility(GONE);
		mAdBuyButton.setVisibility(GONE);
		mAdCountText.setVisibility(GONE);
		setViewVisible(mControllerLayout, VISIBLE);

		MediaInfo mediaInfo = getCurrentMediaInfo();

		if(mediaInfo != null && mediaInfo.isShortStreaming()){
			setViewVisible(mPreviewText, VISIBLE);
			setViewVisible(mClickToPay, VISIBLE);
		}

		// Re-applies the lock to the restored controller if it was locked before the ad.
		if (isControllerLayoutLock()) {
			lock();
		}

		// The order sets the stacking: each later call goes above the earlier ones, so the preview
		// text and pay button end up topmost.
		viewBringToFront(mPlayerLayout);
		viewBringToFront(mControllerLayout);
		viewBringToFront(mLockMaskLayout);
		viewBringToFront(mNotifyViewLayout);
		viewBringToFront(mProgressBar);
		viewBringToFront(mLockViewLayout);
		viewBringToFront(mMissionMessageLayout);
		viewBringToFront(mPreviewText);
		viewBringToFront(mClickToPay);

	}

	public void hideCastButton() {
		if (mControllerLayout != null) {
			mControllerLayout.hideCastButton();
		}
	}

	public void init() {
		// mPlayerController must be assigned before init, or this throws.
		mPlayerController.init(getContext());
		setPlayerCallback();

		mAudioManager = (AudioManager)getContext().getSystemService(
				Context.AUDIO_SERVICE);

		resetWatchingCounter();

		FirebasePlayerEvent.resetSetting();
		// A stored volume of -1 means none saved yet, so it is seeded from the current music
		// stream volume.
		if (SharedPreferencesGetter.getVolume() == -1) {
			if (mAudioManager != null) {
				setVolume(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			}
		}

	}

	public void initDecorViewListener() {
		mDecorView = ((Activity) getContext()).getWindow().getDecorView();
		mDecorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {

				Log.e("decorView", "visibility = " + visibility);

				Window window = ((Activity) getContext()).getWindow();

				// Landscape on a vertical-display device, or sensor landscape: go immersive with a
				// transparent status bar. Otherwise show the navigation and restore the action bar
				// color.
				if (Utils.isVerticalDisplay() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE || ((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
					window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					window.setStatusBarColor(Color.TRANSPARENT);
					Log.e("Morgan", "setHideNavigation4");
					Tools.setHideNavigation(getDecorView2(UIPlayer.this));
				}
				else {
					Log.e("Morgan", "setShowNavigation4");
					Tools.setShowNavigation(getDecorView2(UIPlayer.this));
					window.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.actionBarBackground));
				}
			}
		});
	}

	public void initViews() {
		// Inflate only once, so repeated initViews calls rebind to the same views instead of
		// nesting a second layout.
		if (mRootView == null) {
			mRootView = RelativeLayout.inflate(getContext(), R.layout.video_player, this);
		}

		initDecorViewListener();

		mProgressBar = (ProgressBar) mRootView.findViewById(R.id.mainLayoutProgressBar);
		mControllerLayout = (ControllerLayout) mRootView.findViewById(R.id.controllerRootLayout);
		mNotifyViewLayout = (NotifyViewLayout) mRootView.findViewById(R.id.notifyViewLayout);
		mNotifyViewLayout.setRightNotifyViewType(2);
		mNotifyViewLayout.setLeftNotifyViewType(4);

		mLockMaskLayout = (RelativeLayout) findViewById(R.id.lockMaskLayout);
		mLockViewLayout = (ConstraintLayout) findViewById(R.id.lockViewLayout);
		mBtnLock = (ImageView) findViewById(R.id.btnLock);
		mLockTextView = (NotifyView) findViewById(R.id.lockTextView);
		mMissionMessageLayout = (ConstraintLayout) findViewById(R.id.missionMessageLayout);
		mMissionMessage = (NotifyView) findViewById(R.id.txtMissionMessage);
		mClickToPay = (TextView) findViewById(R.id.clickToPay);
		mPreviewText = (TextView) findViewById(R.id.previewView);

		mClickToPay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getEventListener(UIPlayer.this) != null){
					getEventListener(UIPlayer.this).onPreviewClick(v);
				}
			}
		});

		mMissionMessageLayout.setVisibility(GONE);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.alignWithParent = true;
		setLayoutParams(lp);

		setControllerItemOnClick();
		setControllerSeekBarChange();
		setViewControllerListener();
		setDefaultVolumeImage();
		initLockView();

        mUserFeedbackObject = new UserFeedbackObject();
        mUserFeedbackObject.setDrmLevel(AppConfiguration.getDrmLevelString());

		// getFAdManager must be non-null here, unlike the null checks elsewhere.
		getFAdManager().setVideoPlayerWithAdPlayback((VideoPlayerWithAdPlayback) findViewById(R.id.videoPlayerWithAdPlayback));
		mAdPlayerLayout = (LinearLayout) findViewById(R.id.adPlayerContainer);
		mPlayerLayout = (RelativeLayout) findViewById(R.id.playerLayout);
		mAdBackButton = (Button) findViewById(R.id.adBackButton);
		mAdBuyButton = (Button) findViewById(R.id.adBuyButton);
		mAdCountText = (TextView) findViewById(R.id.adCountText);
		mAdCount = 0;
		setAdBackButtonListener();
		setAdBuyButtonListener();
	}

	public boolean isControllerLayoutLock() {
		if (mControllerLayout != null) {
			return mControllerLayout.isLock();
		}

		return false;
	}

	public boolean isPause() {
		if (mPlayerController != null) {
			return mPlayerController.isPause();
		}

		return false;
	}

	public boolean isPlaying() {
		if (mPlayerController != null) {
			return mPlayerController.isPlaying();
		}

		return false;
	}


	public void notifyActivityOnResume() {
		if(getFAdManager() != null) {
			// Rebinds the ad playback view on resume, looked up again by id.
			getFAdManager().setVideoPlayerWithAdPlayback((VideoPlayerWithAdPlayback) findViewById(R.id.videoPlayerWithAdPlayback));
		}
	}
}
