package com.normedex.lib.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.normedex.lib.player.abr.fake.FakeAbrController;
import com.normedex.lib.player.abr.real.RealAbrProxy;
import com.normedex.lib.player.util.M3U8Parser;
import com.normedex.lib.player.util.NetworkChecker;
import com.normedex.lib.player.util.SubtitleController;
import com.normedex.lib.utils.Log;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MultiPlayer extends RelativeLayout {
  public static final int DEFAULT_COUNT = 5;
  private String mediaUrl = "";
  private int decoderType = 1;
  private Boolean isAbrWorker;
  private PlayerFactory.MediaPlayerHolder mediaPlayer;
  private com.normedex.lib.player.android.NativeVideoPlayer androidPlayer;
  private com.normedex.lib.player.android.NativePlayerView androidHelper;
  private com.normedex.lib.player.ijk.IjkPlayerView3 ijkPlayer;
  private com.normedex.lib.player.ijk.IjkPlayerView ijkHelper;
  private com.normedex.lib.player.ijk.IjkPlayerView2 ijkAudioPlayer;
  private AbrHandler abrHandler;
  private String downloadRateText;
  private Long openTimestamp;
  private final int speedTestSamples;
  private final int speedTestRounds;
  private final int[] bitrates;
  private int abrLevel;
  private boolean isPendingStart;
  private SubtitleController subtitleController;
  private Boolean isBuffering;
  private Boolean isSeekPending;
  private ArrayList<Double> downloadSamples;
  private ArrayList<Double> uploadSamples;
  private double mAverageBandwidth;
  private double mLastBandwidth;
  private boolean isCompleted;
  private TextView debugView;
  private TextView trafficView;
  private long bufferingStartTime;
  private long bufferingEndTime;
  private boolean speedTestMode;
  private int bufferPercent;
  private int errorSource;
  private long totalBufferingTime;
  private long loadTime;
  private int lastBitrate;
  private int bitrateIndex;
  private Boolean compactMode;
  private float progressRate;
  private TextView progressView;
  private String deviceModel;
  private String uploadRateText;
  private FakeAbrController fakeAbrController;
  private final HashMap<String, String> headers;
  private final RealAbrProxy.Listener realAbrListener;
  private int fixedAbrIndex;
  private String playUrl;
  private Boolean isPrepared;
  private final int abrCheckInterval;
  private final Runnable abrRunnable;
  private Boolean isStalled;
  private Boolean isPendingPause;
  private final Runnable seekRunnable;
  private final Runnable bufferRunnable;
  private final Runnable hideRunnable;
  private final Runnable backwardRunnable;
  private Boolean isFastForwarding;
  private Boolean isBackwarding;
  private Boolean isLooped;
  private final Runnable progressRunnable;
  private OnEventListener eventListener;
  private long startPlayTimestamp;
  private boolean isReleased;
  /**
   * Completion is treated as real only if the duration is at least 100 ms and the playhead is
   * within 10 s of the end; for example, duration 600000 and position 595000 gives -5000, so it
   * passes.
   */
  private int retryCount;
  public boolean isDetachedFromWindow;
  private M3U8Parser m3u8Parser;

  public interface OnLoadTimeListener {
    void onLoadTime(MultiPlayer player, Long time);
  }

  public interface OnChartUpdateListener {
    void onReset();

    void onUpdate(org.achartengine.c_2 chart, int index, int x, int y);
  }

  private void setupTrafficMonitor() {
    try {
      // Any earlier decoder helper is released first, and a failure there is only logged so the
      // traffic monitor is still set up.
      releaseDecoderHelper();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    try {
      int interval = 1000;
      // The traffic listener is driven at the 1000 ms interval passed below, so each sample covers
      // about one second.
      abrHandler = new AbrHandler(new AbrHandler.TrafficListener() {
        @Override
        public void onTraffic(String downloadRate, String uploadRate, long downloadBytes, long uploadBytes) {
          setDownloadRateText(MultiPlayer.this, downloadRate);
          setUploadRateText(MultiPlayer.this, uploadRate);

          // Sampling stops once playback has completed, so the speed test count no longer moves.
          if (!isCompleted(MultiPlayer.this)) {
            if (getDownloadSamples(MultiPlayer.this) != null) {
              // Byte counts become kilobits per interval: bytes * 8 / 1024. For example, 128000
              // bytes gives 1000.0.
              Double downloadKbps = downloadBytes * 8.0 / 1024.0;
              // The average field only rises. A sample at or above it raises it to the sample plus
              // 100, so 1000 kbps against an average of 900 sets it to 1100.
              if (downloadKbps >= getAverageBandwidth(MultiPlayer.this)) {
                setAverageBandwidth(MultiPlayer.this, downloadKbps + 100);
              }

              // The last field only falls. A sample at or below it lowers it to the sample minus
              // 50, clamped at 0. For example, 30 kbps would give -20, so it is stored as 0.
              if (downloadKbps <= getLastBandwidth(MultiPlayer.this)) {
                setLastBandwidth(MultiPlayer.this, downloadKbps - 50);
                if (getLastBandwidth(MultiPlayer.this) < 0) {
                  setLastBandwidth(MultiPlayer.this, 0D);
                }
              }

              getDownloadSamples(MultiPlayer.this).add(downloadKbps);
            }

            if (getUploadSamples(MultiPlayer.this) != null) {
              Double uploadKbps = uploadBytes * 8.0 / 1024.0;

              // Upload samples can also raise the shared average field, using a strict
              // greater-than test, unlike the download check above.
              if (uploadKbps > getAverageBandwidth(MultiPlayer.this)) {
                setAverageBandwidth(MultiPlayer.this, uploadKbps + 100);
              }

              getUploadSamples(MultiPlayer.this).add(uploadKbps);
            }
          }
          View trafficView = getTrafficView(MultiPlayer.this);
          if (trafficView != null) {
            trafficView.post(new Runnable() {
              @Override
              public void run() {
              }
            });
          }
          // update the debug texts on the UI thread
          post(new Runnable() {
            @Override
            public void run() {
              TextView trafficView = getTrafficView(MultiPlayer.this);
              if (trafficView != null) {
                trafficView.setText("" + "下載：" + getDownloadRateText(MultiPlayer.this) + "/s" + "\n" + "上傳：" + getUploadRateText(MultiPlayer.this) + "/s");
              }

              View speedTestView = getSpeedTestView(MultiPlayer.this);
              if (speedTestView != null) {
                if (isSpeedTestMode(MultiPlayer.this)) {
                  speedTestView.setVisibility(View.VISIBLE);

                  // The remaining rounds shown are the round count minus the download samples
                  // taken, plus 1. With 5 rounds and 2 samples, it shows 4. This dereferences the
                  // download sample list, so it must be non-null while speed test mode is on.
                  getSpeedTestView(MultiPlayer.this).setText("" + (getSpeedTestRounds(MultiPlayer.this) - getDownloadSamples(MultiPlayer.this).size() + 1));
                } else {
                  speedTestView.setVisibility(View.GONE);
                }
              }
            }
          });

        }
      }, interval);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public static Runnable getBackwardRunnable(MultiPlayer player) {
    return player.backwardRunnable;
  }

  public static void setIsStalled(MultiPlayer player, Boolean isStalled) {
    player.isStalled = isStalled;
  }

  public static long getLoadTime(MultiPlayer player) {
    return player.loadTime;
  }

  private void createTrafficText() {
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
      RelativeLayout.LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

    String packageName = getContext().getPackageName();

    // the traffic text is hidden in these release apps
    if(packageName.equalsIgnoreCase("com.normedex.mobile.gp.litv")
      || packageName.equalsIgnoreCase("net.drarevex.fetvod")
      || packageName.equalsIgnoreCase("com.normedex.tyt.mobile")) {
      trafficView = null;
    } else {
      trafficView = new TextView(getContext());
      trafficView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
      trafficView.setLayoutParams(params);
      trafficView.setBackgroundColor(Color.rgb(240, 240, 240));
      trafficView.setTextColor(Color.rgb(0, 0, 0));
    }

    if (trafficView != null) {
      Log.c(getLogcatTag(), " add txt_Traffic, " + deviceModel);
      addView(trafficView);
    }
  }

  public static double getAverageBandwidth(MultiPlayer player) {
    return player.mAverageBandwidth;
  }

  public static void setPendingPause(MultiPlayer player, Boolean value) {
    player.isPendingPause = value;
  }

  public static PlayerFactory.MediaPlayerHolder getMediaPlayer(MultiPlayer player) {
    return player.mediaPlayer;
  }

  private void createProgressView() {
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
      1);
    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    params.leftMargin = 0;

    progressView = new TextView(getContext());
    progressView.setBackgroundColor(Color.rgb(0, 0, 0));
    progressView.setLayoutParams(params);
    addView(progressView);
  }

  public static Boolean isFastForwarding(MultiPlayer player) {
    return player.isFastForwarding;
  }

  public static void setDownloadSamples(MultiPlayer player, ArrayList obj) {
    player.downloadSamples = obj;
  }

  public static int getLastBitrate(MultiPlayer player) {
    return player.lastBitrate;
  }

  private void createSpeedText() {
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
      RelativeLayout.LayoutParams.WRAP_CONTENT);
    params.topMargin = 5;
    params.leftMargin = 5;

    debugView = new TextView(getContext());
    debugView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    debugView.setTextColor(Color.parseColor("#f1f1f1"));
    debugView.setLayoutParams(params);
    debugView.setBackgroundColor(Color.argb(80, 0xF0, 0x0A, 0x0A));
    addView(debugView);

  }

  public static double getLastBandwidth(MultiPlayer player) {
    return player.mLastBandwidth;
  }

  public static void setUploadSamples(MultiPlayer player, ArrayList obj) {
    player.uploadSamples = obj;
  }

  public static int getBitrateIndex(MultiPlayer player) {
    return player.bitrateIndex;
  }

  private void createPlayerViews() {
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);

    params.topMargin = 0;
    params.leftMargin = 0;

    // Every decoder view shares one full-size layout parameter object, and their stacking follows
    // this add order.
    ijkPlayer = new com.normedex.lib.player.ijk.IjkPlayerView3(getContext());
    ijkPlayer.setLayoutParams(params);
    addView(ijkPlayer);

    androidPlayer = new com.normedex.lib.player.android.NativeVideoPlayer(getContext());
    androidPlayer.setLayoutParams(params);
    addView(androidPlayer);

    // The native player view helper is created only on API 26 and above. On older devices
    // androidHelper stays null.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      androidHelper = new com.normedex.lib.player.android.NativePlayerView(getContext());
      androidHelper.setLayoutParams(params);
      addView(androidHelper);
    }

    ijkHelper = new com.normedex.lib.player.ijk.IjkPlayerView(getContext());
    ijkHelper.setLayoutParams(params);
    addView(ijkHelper);

    ijkAudioPlayer = new com.normedex.lib.player.ijk.IjkPlayerView2(getContext());
    ijkAudioPlayer.setLayoutParams(params);
    addView(ijkAudioPlayer);

    // The blank view is added last, so it sits on top of all the player views in z-order.
    View blackScreen = new View(getContext());
    blackScreen.setLayoutParams(params);
    addView(blackScreen);
  }

  public static Boolean isBackwarding(MultiPlayer player) {
    return player.isBackwarding;
  }

  public static void setAverageBandwidth(MultiPlayer player, double obj) {
    player.mAverageBandwidth = obj;
  }

  public static long getStartPlayTimestamp(MultiPlayer player) {
    return player.startPlayTimestamp;
  }

  private void setupBufferingListener() {
      VideoPlayer videoPlayer = mediaPlayer;
      if (videoPlayer != null) {
          videoPlayer.setOnBufferingUpdateListener(new VideoPlayer.OnBufferingUpdateListener() {
              @Override
              public void onBufferingUpdate(int heartTime, int percentBuffer) {
                  // The buffer percent is saved before the event is reported, so the debug info
                  // shows the new value.
                  setBufferPercent(MultiPlayer.this, percentBuffer);

                  reportEvent(MultiPlayer.this, "bufferingUpdate");
                  updateDebugInfo();

                  VideoPlayer.OnBufferingUpdateListener listener = getBufferingUpdateListener(MultiPlayer.this);
                  if (listener != null) {
                      listener.onBufferingUpdate(heartTime, percentBuffer);
                  }
              }
          });
      }
  }

  public static boolean isCompleted(MultiPlayer player) {
    return player.isCompleted;
  }

  public static void setFastForwarding(MultiPlayer player, Boolean obj) {
    player.isFastForwarding = obj;
  }

  public static com.normedex.lib.player.ijk.IjkPlayerView3 getIjkPlayer(MultiPlayer player) {
    return player.ijkPlayer;
  }

  private void setupCompletionListener() {
    VideoPlayer videoPlayer = mediaPlayer;
    if (videoPlayer != null) {
      videoPlayer.setOnCompletionListener(new VideoPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MultiPlayer parentPlayer, int what) {
            setProgressRate(MultiPlayer.this, 1.0f);

            // Both progress tasks are removed so the bar stays at the 1.0 rate set above and is
            // not overwritten by a late tick.
            getUiHandler(MultiPlayer.this).removeCallbacks(getProgressRunnable(MultiPlayer.this));

            getUiHandler(MultiPlayer.this).removeCallbacks(getUpdateProgressTask(MultiPlayer.this));

              // An ABR worker instance only logs completion. It never reports events or forwards
              // them to the client listeners.
              if (getAbrWorkerFlag(MultiPlayer.this))
                Log.d(getLogcatTag(), "isAbrWorker OnCompletionListener:" + getAbrWorkerFlag(MultiPlayer.this));
              else {
                  long duration = getDuration();
                  long playhead = getCurrentPosition();
                  Context context = getContext();
                  Log.d(getLogcatTag(), "IjkMediaPlayer MEDIA_PLAYBACK_COMPLETE onErrorSeekTo = " + getErrorSeekPosition(MultiPlayer.this));
                  Log.d(getLogcatTag(), "IjkMediaPlayer MEDIA_PLAYBACK_COMPLETE dur = " + duration);
                  Log.d(getLogcatTag(), "IjkMediaPlayer MEDIA_PLAYBACK_COMPLETE pos = " + playhead);
                  Log.d(getLogcatTag(), "IjkMediaPlayer MEDIA_PLAYBACK_COMPLETE pos - dur = " + (playhead - duration));
                  Log.d(getLogcatTag(), "IjkMediaPlayer MEDIA_PLAYBACK_COMPLETE network.getInst(mContext).isConnected() = " + NetworkChecker.getInstance(context).isConnected());
                  Log.d(getLogcatTag(), "IjkMediaPlayer MEDIA_PLAYBACK_COMPLETE network.getInst(mContext).isAvailable() = " + NetworkChecker.getInstance(context).isAvailable());

                  // Once the view has been detached from the window, completion is only logged and
                  // no listener is called.
                  if (!isDetachedFromWindow) {


                      if ((duration >= 100) && ((playhead - duration) >= -10 * 1000)) {

                          Log.d(getLogcatTag(), "IjkMediaPlayer MEDIA_PLAYBACK_COMPLETE pos - dur >= -10 * 1000");

                          reportEvent(MultiPlayer.this, "completed");
                          updateDebugInfo();

                          VideoPlayer.OnCompletionListener listener = getCompletionListener(MultiPlayer.this);
                          if (listener != null) {
                              // The pending pause is set before the client listener runs, so any
                              // state it reads during the callback already shows the pause.
                              setPendingPause(MultiPlayer.this, true);
                              listener.onCompletion(getParentPlayer(MultiPlayer.this), what);
                          }
                      } else {
                          Log.d(getLogcatTag(), "IjkMediaPlayer MEDIA_PLAYBACK_COMPLETE network");
                          // This repeats the opposite of the outer test and adds the network
                          // checks. A short or far-from-end completion, or a missing or offline
                          // network, is reported as error -1004 instead of completion.
                          if (duration < 100 || (playhead - duration) < -10 * 1000 || context == null
                                  || !NetworkChecker.getInstance(context).isConnected()
                                  || !NetworkChecker.getInstance(context).isAvailable()) {
                              // With a duration of 100 ms or more and a playhead 10 s or more
                              // before the end, the early stop is reported as extra code -100.
                              // Every other failing case, including a duration under 100 ms or no
                              // network, is reported as -500.
                              if (duration >= 100 && ((playhead - duration) <= -10 * 1000)) {
                                  Log.c(getLogcatTag(), "Error (" + -1004 + "," + -100 + ")");
                                  reportEvent(MultiPlayer.this, "error");
                                  updateDebugInfo();

                                  VideoPlayer.OnErrorListener listener = getErrorListener(MultiPlayer.this);
                                  if (listener != null) {
                                      listener.onError(what, -1004, -100);
                                  }
                              } else {
                                  Log.c(getLogcatTag(), "Error (" + -1004 + "," + -500 + ")");
                                  reportEvent(MultiPlayer.this, "error");
                                  updateDebugInfo();
                                  VideoPlayer.OnErrorListener listener = getErrorListener(MultiPlayer.this);
                                  if (listener != null) {
                                      listener.onError(what, -1004, -500);
                                  }
                              }
                          } else {
                              // The network is connected and available here. Playback is still
                              // treated as a normal completion, so the client listener fires and a
                              // pending pause is set.
                              Log.d(getLogcatTag(), "IjkMediaPlayer MEDIA_PLAYBACK_COMPLETE isAvailable");
                              reportEvent(MultiPlayer.this, "completed");
                              updateDebugInfo();

                              VideoPlayer.OnCompletionListener listener = getCompletionListener(MultiPlayer.this);
                              if (listener != null) {
                                  setPendingPause(MultiPlayer.this, true);
                                  listener.onCompletion(getParentPlayer(MultiPlayer.this), what);
                              }
                          }
                      }
                  } else {
                      Log.d(getLogcatTag(), "IjkMediaPlayer MEDIA_PLAYBACK_COMPLETE isDetachedFromWindow = " + isDetachedFromWindow);
                  }
              }
          }
      });
    }
  }

  public static Boolean isLooped(MultiPlayer player) {
    return player.isLooped;
  }

  public static void setLastBandwidth(MultiPlayer player, double obj) {
    player.mLastBandwidth = obj;
  }

  public static Boolean getCompactMode(MultiPlayer player) {
    return player.compactMode;
  }

  private void setupErrorListener() {
    VideoPlayer videoPlayer = mediaPlayer;
    if (videoPlayer != null) {
      videoPlayer.setOnErrorListener(new VideoPlayer.OnErrorListener() {
          @Override
          public boolean onError(int source, int errorType, int statusCode) {
              Log.d(getLogcatTag(), "onError:" + errorType + ", " + statusCode);
              Log.d(getLogcatTag(), "onError: onErrorSeekTo= " + getErrorSeekPosition(MultiPlayer.this));
              // Progress updates stop on error so the bar freezes at the failure point.
              getUiHandler(MultiPlayer.this).removeCallbacks(getUpdateProgressTask(MultiPlayer.this));

              // The source and codes are stored before the client listener runs. The listener then
              // receives the stored values, not the raw arguments.
              setErrorSource(MultiPlayer.this, source);
              setErrorWhat(MultiPlayer.this, errorType);
              setErrorExtra(MultiPlayer.this, statusCode);

              reportEvent(MultiPlayer.this, "error");
              updateDebugInfo();

              VideoPlayer.OnErrorListener listener = getErrorListener(MultiPlayer.this);
              if (listener != null) {
                  return listener.onError(source, getErrorWhat(MultiPlayer.this), getErrorExtra(MultiPlayer.this));
              }

              return false;
          }
      });
    }
  }

  public static TextView getDebugView(MultiPlayer player) {
    return player.debugView;
  }

  public static void setBackwarding(MultiPlayer player, Boolean value) {
    player.isBackwarding = value;
  }

  public static float getProgressRate(MultiPlayer player) {
    return player.progressRate;
  }

  private void setupInfoListener() {
      VideoPlayer videoPlayer = mediaPlayer;
      if (videoPlayer != null) {
          videoPlayer.setOnInfoListener(new VideoPlayer.OnInfoListener() {
              @Override
              public boolean onInfo(int source, int what, int extra) {
                  Log.d(getLogcatTag(), "onInfo:" + what + ", " + extra);

                  getIsPlaying(MultiPlayer.this).booleanValue();

                  // The ABR worker instance consumes every info event by returning true. It skips
                  // the event reporting and the client listener.
                  if (getAbrWorkerFlag(MultiPlayer.this)) {
                      Log.d(getLogcatTag(), "isAbrWorker OnInfoListener:" + getAbrWorkerFlag(MultiPlayer.this));
                      return true;
                  }

                  reportEvent(MultiPlayer.this, "info");

                  if (what == 701) { // MEDIA_INFO_BUFFERING_START
                      Log.d(getLogcatTag(), "onInfo: MEDIA_INFO_BUFFERING_START");
                      // Buffering start is always timestamped, but the bufferingStart event is
                      // suppressed while seeking so seek stalls are not reported as rebuffering.
                      setBufferingStartTime(MultiPlayer.this, System.currentTimeMillis());
                      if (!isSeeking()) {
                          reportEvent(MultiPlayer.this, "bufferingStart");
                      }
                  } else if (what == 702) { // MEDIA_INFO_BUFFERING_END
                      Log.d(getLogcatTag(), "onInfo: MEDIA_INFO_BUFFERING_END");
                      setBufferingEndTime(MultiPlayer.this, System.currentTimeMillis());
                      // The elapsed buffering time is added to the running total, then both
                      // timestamps are reset to 0. A 702 event without a preceding 701 adds the
                      // end time minus 0.
                      setTotalBufferingTime(MultiPlayer.this, getTotalBufferingTime(MultiPlayer.this) + (getBufferingEndTime(MultiPlayer.this) - getBufferingStartTime(MultiPlayer.this)));
                      setBufferingStartTime(MultiPlayer.this, 0L);
                      setBufferingEndTime(MultiPlayer.this, 0L);
                      reportEvent(MultiPlayer.this, "bufferEnd");
                  } else if (what == 3) { // MEDIA_INFO_VIDEO_RENDERING_START
                      // On the first rendered frame, two delays are recorded: one from the open
                      // timestamp and one from the play start timestamp.
                      setFirstFrameDelay(MultiPlayer.this, new Date().getTime() - getOpenTimestamp(MultiPlayer.this));
                      setStartupDelay(MultiPlayer.this, new Date().getTime() - getStartPlayTimestamp(MultiPlayer.this));
                  } else if (what == 703) { // MEDIA_INFO_NETWORK_BANDWIDTH
                      Log.b(getLogcatTag(), "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                  }
                  updateDebugInfo();

                  // The client listener's return value is passed back to the player. Without a
                  // listener, false is returned.
                  VideoPlayer.OnInfoListener listener = getInfoListener(MultiPlayer.this);
                  if (listener != null) {
                      return listener.onInfo(source, what, extra);
                  }

                  return false;
              }
          });
      }
  }

  public static Runnable getProgressRunnable(MultiPlayer player) {
    return player.progressRunnable;
  }

  public static void setCompleted(MultiPlayer player, boolean value) {
    player.isCompleted = value;
  }

  public static TextView getProgressView(MultiPlayer player) {
    return player.progressView;
  }
}
