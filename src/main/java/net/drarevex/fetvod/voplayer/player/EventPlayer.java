/*
 * Shows one live event inside a layout, playing it either through an embedded YouTube fragment or
 * through a `UIPlayer`, with a poster overlay covering the player whenever nothing plays.
 * `setPlayerInfo` or `updatePlayerUrl` picks the player type and stream URL, then `startPlayer`
 * creates the player if needed and calls `loadVideo`, which for `VO` continues into
 * `preparePlayerSetting`. The player type is locked once chosen: asking for the other type shows a
 * restart dialog instead of switching. Playback end and errors fall back to the poster through
 * `setPosterView(true)`, which also stops the player. The layout additionally drives a viewer
 * counter, up to two marketing buttons and moving the `UIPlayer` view between inline and
 * full-screen containers.
 */
package net.drarevex.fetvod.voplayer.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPUtils.voSurfaceView;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.MainActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.MarketingItem;
import net.drarevex.fetvod.object.UserFeedbackObject;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.service.fcm.analytics.FirebasePlayerEvent;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.AliyunLogServiceError;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.UserFeedbackEvent;
import net.drarevex.fetvod.tool.ViewCounter;
import net.drarevex.fetvod.tool.utils.Constant;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.MarketingButton;
import net.drarevex.fetvod.ui.dialog.UserFeedbackDialog;
import net.drarevex.fetvod.voplayer.configuration.PlayerConfiguration;
import net.drarevex.fetvod.voplayer.listener.UIPlayerCallback;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

public class EventPlayer extends ConstraintLayout {
  private Context context;
  /**
   * Stays -1 until a type is accepted; `stopPlayer` does nothing while it is -1, and once it is
   * `VO` or `YOUTUBE` a request for the other type is refused with a restart dialog.
   */
  private int currentPlayerType = -1;
  /**
   * Starts as an empty string so the `equals` check in `updatePlayerUrl` always has a receiver.
   * `setPlayerInfo` also resets it to empty before choosing a new URL.
   */
  private String currentStreamingUrl = "";
  private String currentPosterUrl = "";
  /**
   * URL of the last background applied, kept so `setBackground` can skip reloading the same image.
   */
  private String currentBackgroundImage = "";
  /**
   * True from the start of `notifyScreenChange` until 2000 ms later; during that window
   * `startPlayer` returns without doing anything.
   */
  private boolean isScreenChanging = false;
  /**
   * Selects the one-time full setup branch in `preparePlayerSetting`; it is cleared at the end of
   * that branch, so every later load takes the lighter branch.
   */
  private boolean isUIPlayerFirstInit = true;
  /**
   * One-shot flag set by `showReminder()`. It is cleared only after a non-empty popup message has
   * actually been shown, so it survives loads where the message is empty.
   */
  private boolean showReminder = false;
  /**
   * Passed as the Chinese name of the `MediaInfo` built for each `VO` load.
   */
  private String eventName;

  private UIPlayer uiPlayer;
  private YouTubePlayerSupportFragment youTubeFragment;
  private YouTubePlayer youTubePlayer;
  private YouTubePlayer.PlayerStateChangeListener playerStateChangeListener = null;
  private UIPlayerCallback uiPlayerCallback = null;
  private UserFeedbackEvent mUerFeedbackEvent;

  // UI
  private ConstraintLayout posterLayout;
  private FrameLayout playerLayout;
  private ImageView posterView;
  private ImageView posterMaskView;
  private Button posterButton;
  private TextView posterTextView;
  private MarketingButton marketingButton1;
  private MarketingButton marketingButton2;

  // 觀看人數
  private ImageView viewCountIcon;
  private TextView viewCountText;

  private EventPlayerListener mEventPlayerListener;

  /**
   * Compared against `currentPlayerType` throughout the class to pick the YouTube code path.
   */
  public static final int YOUTUBE = 0x02;
  /**
   * Compared against `currentPlayerType` to pick the `UIPlayer` path; `isPlayDASHContent` can only
   * return true for this type.
   */
  public static final int VO = 0x01;

  /**
   * Neither constructor inflates the layout, so `initUI` must run before any view-based method.
   * Until then the view fields are null and most methods return early.
   */
  public EventPlayer(@NonNull Context context) {
    super(context);
    this.context = context;
    mUerFeedbackEvent = new UserFeedbackEvent(context);
  }

  public EventPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    mUerFeedbackEvent = new UserFeedbackEvent(context);
  }

  public void setEventPlayerListener(EventPlayerListener listener) {
    mEventPlayerListener = listener;
  }

  /**
   * Casts the context unconditionally, so this layout must be hosted by an `AppCompatActivity`
   * whenever a fragment manager is needed.
   */
  private FragmentManager getContextFragmentManager() {
    if (context == null) return null;
    return ((AppCompatActivity) context).getSupportFragmentManager();
  }

  /**
   * Takes the last path segment unless it is missing or is "embed"/"watch", in which case it reads
   * the `v` query parameter. For example, `/watch?v=abc` gives "abc" and `youtu.be/xyz` gives
   * "xyz". Returns "" when no id is found.
   */
  private String getYoutubeVideoId(Uri uri) {
    if (uri == null) return "";
    String videoId = uri.getLastPathSegment();
    if (TextUtils.isEmpty(videoId)
        || videoId.equals("embed")
        || videoId.equals("watch")) {
      videoId = uri.getQueryParameter("v");
      if (TextUtils.isEmpty(videoId)) return "";
      return videoId;
    }
    return videoId;
  }

  /**
   * The fragment is created and added into `player_layout` only once, but `initialize` runs on
   * every call. On success the player is stored and the current URL is loaded at once.
   */
  private void initYoutubePlayer() {
    if (youTubeFragment == null) {
      youTubeFragment = YouTubePlayerSupportFragment.newInstance();
      FragmentManager fm = getContextFragmentManager();
      if (fm != null) {
        fm.beginTransaction().add(R.id.player_layout, youTubeFragment).commit();
      }
    }

    youTubeFragment.initialize("fake_key", new YouTubePlayer.OnInitializedListener() {
      @Override
      public void onInitializationSuccess(
          YouTubePlayer.Provider provider, final YouTubePlayer player, boolean b) {
        // Without a player there is nothing to load, so the poster state is left as it is.
        if (player == null) return;

        playerStateChangeListener = new YouTubePlayer.PlayerStateChangeListener() {
          @Override
          public void onLoading() {  }

          @Override
          public void onLoaded(String s) {
            // Hides the poster once the video is loaded.
            setPosterView(false);
          }

          @Override
          public void onAdStarted() {  }

          @Override
          public void onVideoStarted() {  }

          @Override
          public void onVideoEnded() {
            // Both video end and errors restore the poster and drop out of YouTube full screen.
            setPosterView(true);
            player.setFullscreen(false);
          }

          @Override
          public void onError(YouTubePlayer.ErrorReason errorReason) {
            // The `UNAUTHORIZED_OVERLAY` error is excluded, so that one error leaves the player
            // visible instead of switching back to the poster.
            if (errorReason != YouTubePlayer.ErrorReason.UNAUTHORIZED_OVERLAY) {
              setPosterView(true);
              player.setFullscreen(false);
            }
          }
        };
        player.setPlayerStateChangeListener(playerStateChangeListener);
        youTubePlayer = player;
        loadVideo();
      }

      @Override
      public void onInitializationFailure(
          YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        // YouTube error
        setPosterView(true);
      }
    });
  }

  /**
   * Hides the poster first and relies on each failure branch to show it again.
   */
  private void loadVideo() {
    setPosterView(false);
    if (currentPlayerType == YOUTUBE) {
      Uri youtubeUri = Uri.parse(currentStreamingUrl);
      // A missing video id or an uninitialized player also falls back to the poster.
      if (youtubeUri == null) {
        setPosterView(true);
      } else {
        String videoId = getYoutubeVideoId(youtubeUri);
        if (!TextUtils.isEmpty(videoId) && youTubePlayer != null) {
          youTubePlayer.loadVideo(videoId);
          // When the mute flag is set, muting is done by setting the system music stream volume to
          // 0, which affects the whole device rather than only this player.
          if (AppController.getInstance().isLiveChannelMute()) {
            AppController.getInstance().getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
          }
        } else {
          setPosterView(true);
        }
      }
    } else if (currentPlayerType == VO) {
      // A new callback replaces the previous one on every `VO` load. Player events may arrive off
      // the main thread, so the view work inside it is posted to the main looper.
      uiPlayerCallback = new UIPlayerCallback() {
        @Override
        public void onStartPlaying() { }

        @Override
        public void onPlayFinished(MediaInfo mediaInfo, int mode) {
          Handler h = new Handler(Looper.getMainLooper());
          h.post(new Runnable() {
            @Override
            public void run() {
              setPosterView(true);
              // Full screen is left by requesting `requestScreenChanged(true)`; what that does
              // depends on the override in `initUIPlayer`.
              if (uiPlayer.isFullScreen()) {
                uiPlayer.requestScreenChanged(true);
              }
            }
          });
        }

        @Override
        public void onPlayerError(MediaInfo mediaInfo, String s, final int i) {
          Handler h = new Handler(Looper.getMainLooper());
          h.post(new Runnable() {
            @Override
            public void run() {
              setPosterView(true);
              if (uiPlayer.isFullScreen()) {
                uiPlayer.requestScreenChanged(true);
              }
            }
          });

          // These three reports run on the callback's own thread, not inside the posted runnable.
          processFirebasePlayerErrorEvent();
          processGoogleScriptPlayerErrorEvent();
          processAliyunErrorEvent();
        }

        @Override
        public void onLockClick(View view) { }

        @Override
        public void onUnlockClick(View view) { }

        @Override
        public void onPreviewClick(View view) { }

        @Override
        public void onAdPurchaseClick(View view) { }

        @Override
        public void onUserFeedbackEvent(final UserFeedbackObject userFeedbackObject) {
          Handler h = new Handler(Looper.getMainLooper());
          h.post(new Runnable() {
            @Override
            public void run() {
              // Both null checks run on the main thread. Playback is paused while the dialog is
              // open and resumed in `onDismiss`.
              if (uiPlayer == null || userFeedbackObject == null) return;
              if (uiPlayer.isPlaying()) uiPlayer.pause();
              UserFeedbackDialog dialog = UserFeedbackDialog.newInstance();
              dialog.setDialogEventListener(new UserFeedbackDialog.DialogEventListener() {
                @Override
                public void onClickConfirm(Dialog userFeedbackDialog, int type, String msg) {
                  // The chosen type and the message are written into the shared feedback object
                  // before it is sent to both sinks. The Firebase report is not sent from here.
                  userFeedbackObject.setFeedbackType(String.valueOf(type));
                  userFeedbackObject.setFeedbackMsg(msg);
                  processGoogleScriptPlayerErrorEvent();
                  processAliyunErrorEvent();
                }

                @Override
                public void onClickClose(Dialog userFeedbackDialog) { }

                @Override
                public void onDismiss() {
                  // Resumes playback after any dismissal, including Close, because the dialog was
                  // opened with the player paused.
                  if (!uiPlayer.isPlaying()) uiPlayer.play();
                }
              });
              dialog.show(getContextFragmentManager(), "UserFeedbackDialog");
            }
          });
        }

        @Override
        public void onManuallyVolumeChanged() {
          // A manual volume change clears the global mute flag, so later loads no longer force
          // volume 0.
          AppController.getInstance().setLiveChannelMute(false);
        }
      };
      uiPlayer.setUIPlayerEventListener(uiPlayerCallback);
      preparePlayerSetting(currentStreamingUrl);
    }
  }

  /**
   * Builds a single-item media list for the current URL. Streaming type and content type are set
   * to 1, and the content id is -1.
   */
  private void preparePlayerSetting(String streamUrl) {
    if (uiPlayer == null || currentPlayerType == YOUTUBE) {
      setPosterView(true);
      return;
    }
    MediaInfo mediaInfo = new MediaInfo.Builder()
        .setChineseName(eventName)
        .setVideoURL(streamUrl)
        .setStreamingType(1)
        .setContentType(1)
        .setContentId(-1).build();

    // First load: sets the controller, initializes the views and sets the live-channel sensor
    // type, opens the surface, and puts the `UIPlayer` into `playerLayout` unless it is already
    // full screen.
    if (isUIPlayerFirstInit) {
      uiPlayer.setPlayerController(AppController.getInstance().getPlayer()); // 設定 VO Player controller
      uiPlayer.init();
      uiPlayer.initViews();
      uiPlayer.setPlayerType(UIPlayer.PLAYER_TYPE_LIVE_CHANNEL_SENSOR);
      ArrayList<MediaInfo> mediaInfos = new ArrayList<>();
      mediaInfos.add(mediaInfo);
      uiPlayer.setMediaInfos(mediaInfos, 0);
      voSurfaceView surface = uiPlayer.open();
      if (surface != null) uiPlayer.addSurfaceView(surface);
      if (playerLayout != null) {
        // Clears `playerLayout` before adding the `UIPlayer`, so the container holds only the
        // player view.
        playerLayout.removeAllViews();
        if (!uiPlayer.isFullScreen()) playerLayout.addView(uiPlayer);
      }
      // 靜音
      if (AppController.getInstance().isLiveChannelMute()) {
        uiPlayer.setVolume(0);
      }
      isUIPlayerFirstInit = false;
    } else {
      // Later loads set the media before the controller and re-run `init` without `initViews`. The
      // `UIPlayer` view stays in whichever container already holds it.
      ArrayList<MediaInfo> mediaInfos = new ArrayList<>();
      mediaInfos.add(mediaInfo);
      uiPlayer.setMediaInfos(mediaInfos, 0);
      uiPlayer.setPlayerController(AppController.getInstance().getPlayer());
      uiPlayer.init();
      uiPlayer.initDecorViewListener();
      uiPlayer.setDefaultVolumeImage();
      voSurfaceView surface = uiPlayer.open();
      if (surface != null) uiPlayer.addSurfaceView(surface);
      // 靜音
      if (AppController.getInstance().isLiveChannelMute()) {
        uiPlayer.setVolume(0);
      }
    }
    // The reminder is shown on the first load that has a non-empty popup message, then switched
    // off.
    if (showReminder) {
      String autoPlayMsg = AppConfiguration.getPopupMsg();
      if (!TextUtils.isEmpty(autoPlayMsg)) {
        uiPlayer.showCustomNotify(autoPlayMsg);
        showReminder = false;
      }
    }
  }

  /**
   * For any scope other than "member", the member id on the shared feedback object is overwritten
   * with "-1" before the log is sent. That change persists for later reports using the same
   * object.
   */
  private void processAliyunErrorEvent() {
    if (uiPlayer == null) return;
    UserFeedbackObject userFeedbackObject = uiPlayer.getUserFeedbackObject();
    if (userFeedbackObject == null) return;

    String scope = SharedPreferencesGetter.getScope();
    if (TextUtils.isEmpty(scope) || !"member".equals(scope)){
      userFeedbackObject.setMemberId("-1");
    }

    AliyunLogServiceError al = new AliyunLogServiceError(getContext());
    al.sendLog(userFeedbackObject);
  }

  /**
   * Overwrites the streaming id with a fixed label, then forwards the fields as one Firebase
   * event. Returns false when there is no player or no feedback object.
   */
  private boolean processFirebasePlayerErrorEvent() {
    if (uiPlayer == null) return false;
    UserFeedbackObject userFeedbackObject = uiPlayer.getUserFeedbackObject();
    if (userFeedbackObject == null) return false;
    userFeedbackObject.setStreamingId("首頁直播");
    FirebasePlayerEvent.onPlayerErrorEvent(
        userFeedbackObject.getModelName(),
        userFeedbackObject.getOsVersion(),
        userFeedbackObject.getMode(),
        userFeedbackObject.getStreamingId(),
        userFeedbackObject.getAppVersion(),
        userFeedbackObject.getErrorCode1(),
        userFeedbackObject.getErrorCode2(),
        userFeedbackObject.getMemberId(),
        userFeedbackObject.getDrmType(),
        userFeedbackObject.getDrmLevel()
    );
    return true;
  }

  /**
   * Applies the same member-id masking as the log-service report, then sends the object through
   * the feedback event sender.
   */
  private void processGoogleScriptPlayerErrorEvent() {
    if (uiPlayer == null) return;
    UserFeedbackObject userFeedbackObject = uiPlayer.getUserFeedbackObject();
    if (userFeedbackObject == null) return;
    String scope = SharedPreferencesGetter.getScope();
    if (TextUtils.isEmpty(scope) || !"member".equals(scope)){
      userFeedbackObject.setMemberId("-1");
    }
    // 透過 GAS send用戶疑問
    mUerFeedbackEvent
        .setUserFeedbackObject(userFeedbackObject)
        .send();
  }

  /**
   * Clears the lowest bit of the stored DRM type before comparing it. For example, 5 becomes 4,
   * which sets `noForceVo`, so the result is false. A value of 3 becomes 2, so a `VO` request gets
   * true. Any value other than 4 or 16 (after masking) yields true for `VO`.
   */
  private boolean isPlayDASHContent(int playerType) {
    int drmType = SharedPreferencesGetter.getDrmType() & 0xFFFE;
    boolean noForceVo = false;
    if (drmType == 2) {
      // force vo
    } else if (drmType == 4) {
      noForceVo = true;
    } else if (drmType == 8) {
      // force vo
    } else if (drmType == 16) {
      noForceVo = true;
    }
    return (playerType == VO && !noForceVo);
  }

  /**
   * Uses `INVISIBLE` rather than `GONE`, so the counter keeps its space in the layout while
   * hidden.
   */
  private void setViewCounterVisible(boolean isVisible) {
    if (viewCountIcon == null || viewCountText == null) return;
    if (isVisible) {
      viewCountIcon.setVisibility(VISIBLE);
      viewCountText.setVisibility(VISIBLE);
    } else {
      viewCountIcon.setVisibility(INVISIBLE);
      viewCountText.setVisibility(INVISIBLE);
    }
  }

  /**
   * Returns null for YouTube or when no `UIPlayer` exists yet.
   */
  public MediaInfo getMediaInfo() {
    if (currentPlayerType != VO || uiPlayer == null) return null;
    return uiPlayer.getCurrentMediaInfo();
  }

  public int getPlayerType() {
    return currentPlayerType;
  }

  public String getCurrentStreamingUrl() {
    return currentStreamingUrl;
  }

  public UIPlayer getUiPlayer() {
    return uiPlayer;
  }

  public boolean isFullScreen() {
    if (uiPlayer == null) return false;
    return uiPlayer.isFullScreen();
  }

  /**
   * The poster counts as shown only when its container is `VISIBLE`; `INVISIBLE` and `GONE` both
   * count as hidden.
   */
  public boolean isPosterShown() {
    if (posterLayout == null) return false;
    return posterLayout.getVisibility() == View.VISIBLE;
  }

  /**
   * Asks whichever player matches the current type. Returns false before a type is set or before
   * that player exists.
   */
  public boolean isPlaying() {
    if (currentPlayerType == VO) {
      if (uiPlayer == null) return false;
      return uiPlayer.isPlaying();
    } else if (currentPlayerType == YOUTUBE) {
      if (youTubePlayer == null) return false;
      return youTubePlayer.isPlaying();
    }
    return false;
  }

  /**
   * Does nothing while the poster covers the player.
   */
  public void hideCastButton() {
    if (isPosterShown()) return;
    if (uiPlayer != null) uiPlayer.hideCastButton();
  }

  /**
   * Hides every poster part but does not make `playerLayout` visible again.
   */
  public void hideRemindLoginLayout() {
    if (posterLayout == null
        || posterTextView == null
        || posterButton == null
        || posterView == null
        ) return;
    posterLayout.setVisibility(GONE);
    posterTextView.setVisibility(GONE);
    posterButton.setVisibility(GONE);
    posterView.setVisibility(GONE);
    posterMaskView.setVisibility(GONE);
  }

  /**
   * Inflates into this layout itself and caches every child view. Later calls to `initUI` would
   * inflate the layout again.
   */
  public void initUI() {
    ViewGroup.inflate(context, R.layout.event_player, this);
    playerLayout = (FrameLayout) findViewById(R.id.player_layout);
    viewCountIcon = (ImageView) findViewById(R.id.icon_viewer);
    viewCountText = (TextView) findViewById(R.id.text_viewer);
    marketingButton1 = (MarketingButton) findViewById(R.id.marketing_btn_1);
    marketingButton2 = (MarketingButton) findViewById(R.id.marketing_btn_2);
    posterView = (ImageView) findViewById(R.id.poster);
    posterLayout = (ConstraintLayout) findViewById(R.id.event_player_posterLayout);
    posterTextView = (TextView) findViewById(R.id.posterTextView);
    posterButton = (Button) findViewById(R.id.posterButton);
    posterMaskView = (ImageView) findViewById(R.id.posterMaskView);
  }

  /**
   * Empty URLs are ignored, so the current poster image stays in place.
   */
  public void loadPosterImage(String url) {
    if (context == null || posterView == null || TextUtils.isEmpty(url)) return;
    ImageLoader.load(context, posterView, url,
        R.drawable.default_horizontal_drawable, R.drawable.default_horizontal_drawable);
  }

  /**
   * Only meaningful for `VO`. Mode 2 moves the `UIPlayer` into `fullScreenLayout`, and mode 1
   * moves it back into `playerLayout`. It is detached from its current parent first, because a
   * view can have only one parent.
   */
  public void notifyScreenChange(final ViewGroup fullScreenLayout, int mode) {
    if (currentPlayerType != VO) return;
    if (fullScreenLayout == null || playerLayout == null) {
      // Without both containers the view cannot be moved, so only an orientation change is
      // requested.
      requestScreenChanged(true);
      return;
    }
    isScreenChanging = true;
    if (uiPlayer != null) uiPlayer.notifyScreenChange(mode);
    if (mode == 2) {
      // 移除內嵌全螢幕的UIPlayer View
      playerLayout.removeAllViews();
      // 交換全螢幕
      fullScreenLayout.removeView(uiPlayer);
      fullScreenLayout.addView(uiPlayer);
    } else if (mode == 1) {
      // 移除全螢幕的UIPlayer View
      fullScreenLayout.removeView(uiPlayer);
      // 交換內嵌
      playerLayout.removeAllViews();
      playerLayout.addView(uiPlayer);
    }
    // Uses the calling thread's looper, so this must run on a looper thread. During the 2000 ms
    // delay, `startPlayer` requests are dropped.
    Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        isScreenChanging = false;
      }
    }, 2000);
  }

  public void requestScreenChanged(boolean isLandscape) {
    if (uiPlayer == null) return;
    uiPlayer.requestScreenChanged(isLandscape);
  }

  public void setBackground(String url) {
    // `&&` binds tighter than `||`. The method returns if the URL is empty, or if a background
    // already exists and the URL matches the cached one.
    if (TextUtils.isEmpty(url) || getBackground() != null && currentBackgroundImage.equals(url)) return;
    ImageLoader.setBackground(context, this, url);
    currentBackgroundImage = url;
  }

  /**
   * With no items, button 1 is made `INVISIBLE` (keeping its space) and button 2 `GONE`. One item
   * fills button 1 only. Two or more fill both buttons from the first two items; any further items
   * are ignored.
   */
  public void setMarketingButton(ArrayList<MarketingItem> marketingItemList) {
    if (marketingButton1 == null || marketingButton2 == null) return;
    if (marketingItemList == null || marketingItemList.size() == 0) {
      marketingButton1.setVisibility(INVISIBLE);
      marketingButton2.setVisibility(GONE);
    } else {
      if (marketingItemList.size() == 1) {
        marketingButton1.setVisibility(VISIBLE);
        marketingButton2.setVisibility(GONE);
        MarketingItem item = marketingItemList.get(0);
        marketingButton1.setText(item.getName());
        marketingButton1.setBackground(item.getBgColor());
        marketingButton1.setIconType(item.getIconStyle());
        marketingButton1.setClickEvent(item.getLinkType(), item.getLinkUrl(), item.getSerialNumber());
      } else {
        marketingButton1.setVisibility(VISIBLE);
        marketingButton2.setVisibility(VISIBLE);
        MarketingItem item = marketingItemList.get(0);
        marketingButton1.setText(item.getName());
        marketingButton1.setBackground(item.getBgColor());
        marketingButton1.setIconType(item.getIconStyle());
        marketingButton1.setClickEvent(item.getLinkType(), item.getLinkUrl(), item.getSerialNumber());

        item = marketingItemList.get(1);
        marketingButton2.setText(item.getName());
        marketingButton2.setBackground(item.getBgColor());
        marketingButton2.setIconType(item.getIconStyle());
        marketingButton2.setClickEvent(item.getLinkType(), item.getLinkUrl(), item.getSerialNumber());
      }
    }
  }

  /**
   * Replaces `playerLayout`'s background with the border drawable.
   */
  public void setPlayerHasBorder() {
    if (playerLayout != null)
      playerLayout.setBackground(getResources().getDrawable(R.drawable.event_player_border_bg));
  }

  public void setEventName(String name) {
    this.eventName = name;
  }

  /**
   * Loads the poster, then either hands off to the event detector in detect mode, which starts
   * nothing here, or locks the player type and starts playback. For example, type `VO` with a
   * stored DRM type of 2 plays `dashStreamingUrl`.
   */
  public void setPlayerInfo(int playerType, String vodStreamingUrl, String dashStreamingUrl, String posterUrl) {
    currentStreamingUrl = "";
    currentPosterUrl = posterUrl;
    if (context != null && posterView != null && !TextUtils.isEmpty(posterUrl)) {
      ImageLoader.load(context, posterView, currentPosterUrl,
          R.drawable.default_horizontal_drawable, R.drawable.default_horizontal_drawable);
    }
    if (AppConfiguration.isDetect()) {
      if (AppController.getInstance().getEventDetector() == null) return;
      AppController.getInstance().getEventDetector().requestDetectAPI();
    } else {
      // A different type than the one already in use cannot be switched at runtime; only a restart
      // dialog is offered, and nothing plays.
      if (currentPlayerType != -1 && currentPlayerType != playerType) {
        if (context != null && context instanceof BaseActivity) {
          ((BaseActivity)context).showRestartApplicationDialog(context.getString(R.string.restart_app_player_changing));
        }
        return;
      }
      currentPlayerType = playerType;
      if (isPlayDASHContent(currentPlayerType)) {
        currentStreamingUrl = dashStreamingUrl;
      } else {
        currentStreamingUrl = vodStreamingUrl;
      }
      startPlayer();
    }
  }

  /**
   * Casts to the inherited `ConstraintLayout.LayoutParams`, so `playerLayout` must sit directly in
   * this `ConstraintLayout`.
   */
  public void setPlayerMargin(int left, int top, int right, int bottom) {
    if (playerLayout != null) {
      LayoutParams lp = (LayoutParams) playerLayout.getLayoutParams();
      lp.setMargins(left, top, right, bottom);
      playerLayout.setLayoutParams(lp);
    }
  }

  public void setPosterButtonListener(View.OnClickListener listener) {
    if (posterButton == null) return;
    posterButton.setOnClickListener(listener);
  }

  /**
   * Showing the poster stops the player first. `playerLayout` is made `INVISIBLE`, so it keeps its
   * size while covered.
   */
  public void setPosterView(boolean showPoster) {
    if (posterView == null
        || posterTextView == null
        || posterLayout == null
        || posterButton == null
        || posterMaskView == null
        ) return;
    if (showPoster) {
      stopPlayer();
      posterLayout.setVisibility(VISIBLE);
      playerLayout.setVisibility(INVISIBLE);
      posterView.setVisibility(VISIBLE);
      posterTextView.setVisibility(GONE);
      posterButton.setVisibility(GONE);
      posterMaskView.setVisibility(GONE);
    } else {
      posterLayout.setVisibility(GONE);
      posterView.setVisibility(GONE);
      posterTextView.setVisibility(GONE);
      posterButton.setVisibility(GONE);
      posterMaskView.setVisibility(GONE);
      playerLayout.setVisibility(VISIBLE);
    }
  }

  /**
   * When CDN is disabled in the configuration, the counter is always detached, stopped and hidden.
   * When CDN is enabled but `isCDN` is false, nothing changes.
   */
  public void setShowViewCount(boolean isCDN) {
    if (!AppConfiguration.isCdn()) {
      setViewCounterVisible(false);
      ViewCounter viewCounter = AppController.getInstance().getViewCounter();
      viewCounter.setCounterListener(null);
      viewCounter.stop();
      return;
    }
    if (isCDN) {
      ViewCounter viewCounter = AppController.getInstance().getViewCounter();
      viewCounter.setCounterListener(viewCounterListener);
      viewCounter.start();
      setViewCounterVisible(true);
    }
  }

  public void setViewCountText(String countText) {
    if (viewCountText == null) return;
    viewCountText.setText(countText);
  }

  /**
   * Stops playback and shows the poster with its mask, the login prompt text and the button whose
   * listener comes from `setPosterButtonListener`.
   */
  public void showRemindLoginLayout() {
    if (posterLayout == null
        || posterTextView == null
        || posterButton == null
        || posterView == null
        || context == null
        || posterMaskView == null
        ) return;
    stopPlayer();
    posterLayout.setVisibility(VISIBLE);
    posterTextView.setVisibility(VISIBLE);
    posterTextView.setText(context.getString(R.string.live_stream_event_reminding_login));
    posterView.setVisibility(VISIBLE);
    posterButton.setVisibility(VISIBLE);
    posterMaskView.setVisibility(VISIBLE);
  }

  /**
   * YouTube initializes on the first call and loads directly afterwards. `VO` creates the
   * `UIPlayer` the first time; on later calls it stops, closes and clears the current stream
   * before `loadVideo`. Any other type shows the poster only.
   */
  public void startPlayer() {
    if (isScreenChanging) return;
    if (currentPlayerType == YOUTUBE) {
      setPosterView(false);
      if (youTubePlayer == null) {
        initYoutubePlayer();
      }
      else {
        loadVideo();
      }
    } else if (currentPlayerType == VO) {
      if (uiPlayer == null) {
        initUIPlayer();
      } else {
        stopPlayer();
      }
      loadVideo();
    } else {
      // Preview Only.
      setPosterView(true);
    }
  }

  /**
   * For `VO` the stream is torn down completely, while YouTube is only paused, so `youTubePlayer`
   * stays ready for the next load.
   */
  public void stopPlayer() {
    if (currentPlayerType == -1) return;
    if (currentPlayerType == VO) {
      if (uiPlayer != null) {
        uiPlayer.stop();
        uiPlayer.close();
        uiPlayer.clear();
      }
    } else if (currentPlayerType == YOUTUBE) {
      if (youTubePlayer != null) {
        if (youTubePlayer.isPlaying()) youTubePlayer.pause();
      }
    }
  }

  /**
   * Detaches the listener before stopping, so no count update arrives after the counter stops.
   */
  public void stopViewCounter() {
    ViewCounter viewCounter = AppController.getInstance().getViewCounter();
    if (viewCounter == null) return;
    viewCounter.setCounterListener(null);
    viewCounter.stop();
  }

  /**
   * An empty VOD URL is rejected before the DASH substitution. The call is skipped when both URL
   * and type are unchanged, and refused when the type differs from one already set.
   */
  public void updatePlayerUrl(int playerType, String vodStreamingUrl, String dashStreamingUrl) {
    if (TextUtils.isEmpty(vodStreamingUrl)) return;
    if (isPlayDASHContent(playerType)) {
      vodStreamingUrl = dashStreamingUrl;
    }
    if (currentStreamingUrl.equals(vodStreamingUrl) && currentPlayerType == playerType) return;
    if (currentPlayerType != -1 && currentPlayerType != playerType) {
      if (context != null && context instanceof BaseActivity) {
        ((BaseActivity)context).showRestartApplicationDialog(context.getString(R.string.restart_app_player_changing));
      }
      return;
    }

    int delay = 0;
    // While `VO` is playing, a notice is shown and the restart is delayed by 800 ms so the notice
    // is visible before the stream changes.
    if (isPlaying() && currentPlayerType == VO) {
      if (context != null && uiPlayer != null) {
        uiPlayer.showCustomNotify(context.getString(R.string.streaming_changing_notify));
        delay = 800;
      }
    }

    currentPlayerType = playerType;
    currentStreamingUrl = vodStreamingUrl;
    // The `Handler` is bound to the calling thread's looper; when `delay` is 0, `startPlayer`
    // still runs on a later loop pass.
    Handler h = new Handler();
    h.postDelayed(new Runnable() {
      @Override
      public void run() {
        startPlayer();
      }
    }, delay);
  }

  /**
   * Only constructs the `UIPlayer` subclass. Controller, media and surface setup happen afterwards
   * in `preparePlayerSetting`.
   */
  private void initUIPlayer() {
    uiPlayer = new UIPlayer(getContext()) {
      @Override
      public void loadPlayConfig() {
        // The launch version is 0 when `APP_VERSION` is 0 or 4, and 1 otherwise.
        int appLaunchType = Constant.APP_VERSION;
        PlayerConfiguration playerConfiguration = getPlayerConfig();
        if (appLaunchType == 0 || appLaunchType == 4)
          playerConfiguration.setPlayerLaunchVersion(0);
        else
          playerConfiguration.setPlayerLaunchVersion(1);

        playerConfiguration.setAppPlatform("AndroidPhone");

        playerConfiguration.setDRMConfiguration(Utils.getDrmByFridayRule());
        // Members are identified by their stored UID; every other scope sends "-".
        String scope = SharedPreferencesGetter.getScope();
        if (!TextUtils.isEmpty(scope) && "member".equals(scope)) {
          playerConfiguration.setCUID(SharedPreferencesGetter.getUID());
        } else {
          playerConfiguration.setCUID("-");
        }

        playerConfiguration.setEnableMediaAds(false);
        playerConfiguration.setVideoSpeed(PlayerConfiguration.FFRATE_TYPE[2]);
        playerConfiguration.setDefaultVideoProfile(0);
        playerConfiguration.setVideoProfile(0);
        // Re-applies the current zoom mode. Letterbox is set as the default, and the upper bitrate
        // threshold is 10,000,000.
        playerConfiguration.setZoomMode(playerConfiguration.getZoomMode());
        playerConfiguration.setDefaultZoomMode(VOOSMPType.VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_LETTERBOX);
        playerConfiguration.setBitrateThreshold_uppper(10000000);
      }

      @Override
      public void requestScreenChanged(boolean isLandscape) {
        // In vertical-display mode, `true` requests sensor portrait and `false` sensor landscape.
        // Otherwise, `true` requests free sensor rotation and tells the listener `false`, while
        // `false` requests sensor landscape and tells it `true`.
        if (Utils.isVerticalDisplay()) {
          Log.i("Morgan", "event:" + isLandscape);
          if (isLandscape) {
            ((Activity)getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
          } else {
            ((Activity)getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
          }
        } else {
          Log.i("Morgan", "event2:" + isLandscape);
          if (isLandscape) {
            ((Activity)getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            if (mEventPlayerListener != null) {
              mEventPlayerListener.onRequestScreenChanged(false);
            }
          } else {
            ((Activity)getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            if (mEventPlayerListener != null) {
              mEventPlayerListener.onRequestScreenChanged(true);
            }
          }
        }
      }

      // These requests are left empty, so a `UIPlayer` asking for play updates, tokens, media
      // info, episodes or surveys gets no response here.
      @Override
      public void requestPlayUpdate(MediaInfo mediaInfo, long l, int playInPoint) {

      }

      @Override
      public void requestPlayStop(MediaInfo mediaInfo) {

      }

      @Override
      public void updateMediaToken(MediaInfo mediaInfo, int errorCode) {

      }

      @Override
      public void requestMediaInfo(MediaInfo mediaInfo) {

      }

      @Override
      public void requestMediaSection(MediaInfo mediaInfo) {

      }

      @Override
      public void requestContentGet(VideoPoster mediaInfo, String s) {

      }

      @Override
      public void requestEpisodeList(int countPerPage, int pageOffsetIndex, final int serial, final int sortType) { }

      @Override
      public void requestLogRecommendList(int recommendPageSize, int recommendPageOffsetIndex, final String className, final String attribute, final String streamingUrl) { }

      @Override
      public void requestSurveyBlockCheck() {

      }

      // Outside `MainActivity`, with auto-rotate on, orientation is handed to the sensor and the
      // current configuration is replayed. Otherwise the player switches back to inline mode 1.
      @Override
      public void setLiveChannelScreenMode() {
        if (getContext() != null) {
          if (!(getContext() instanceof MainActivity) && Utils.isDeviceAutoRotate(getContext())) {
            // 當系統autoRotate開啟時, 改由感測器決定方向
            ((Activity)getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            Configuration newConfig = getContext().getResources().getConfiguration();
            ((Activity)getContext()).onConfigurationChanged(newConfig);
          } else {
            notifyScreenChange(1);
          }
        }
      }
    };
  }

  /**
   * Lets the host react when the player asks for an orientation change; the flag is the
   * orientation the host should adapt to.
   */
  public interface EventPlayerListener {
    void onRequestScreenChanged(boolean isLandscape);
  }

  /**
   * Volume keys pressed while the player is visible clear the mute flag and are consumed by the
   * `UIPlayer`. All other keys, and volume keys pressed while the poster is up or no `UIPlayer`
   * exists, go to the default handling.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
    if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
        || keyCode == KeyEvent.KEYCODE_VOLUME_UP) && !isPosterShown()) {
      AppController.getInstance().setLiveChannelMute(false);
      if (uiPlayer != null) {
        uiPlayer.onKeyDown(keyCode, keyEvent);
        return true;
      }
    }
    return super.onKeyDown(keyCode, keyEvent);
  }

  /**
   * Only sets the flag; the message appears on a later `VO` load in `preparePlayerSetting`.
   */
  public void showReminder() {
    showReminder = true;
  }

  /**
   * Failures hide the counter. Count changes are posted to the UI thread because this callback may
   * arrive on another thread, and they also re-show a previously hidden counter.
   */
  public ViewCounter.OnCounterEventListener viewCounterListener = new ViewCounter.OnCounterEventListener() {
    @Override
    public void onNotifySyncTimeSuccess() {
      Log.e("ViewCounter", "onNotifySyncTimeSuccess");
    }

    @Override
    public void onNotifySyncTimeFailure() {
      Log.e("ViewCounter", "onNotifySyncTimeFailure");
      setViewCounterVisible(false);
    }

    @Override
    public void onNotifyGetTimeFileFailure() {
      Log.e("ViewCounter", "onNotifyGetTimeFileFailure");
      setViewCounterVisible(false);
    }

    @Override
    public void onNotifyCounterChanged(final String countString) {
      Log.e("ViewCounter", "onNotifyCounterChanged");
      // Assumes the hosting context is an `Activity`, as the orientation code does.
      Activity activity = (Activity)getContext();
      if (activity != null) {
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            setViewCounterVisible(true);
            setViewCountText(countString);
          }
        });
      }
    }
  };

}
