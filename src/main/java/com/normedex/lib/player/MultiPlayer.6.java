package com.normedex.lib.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.normedex.lib.player.ijk.IjkPlayerView;
import com.normedex.lib.player.ijk.IjkPlayerView3;
import com.normedex.lib.player.util.ScreenSize;
import com.normedex.lib.utils.Log;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import org.achartengine.GraphicalView;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 實作播放器基本功能與MediaServer連動的功能
 * 使用時透過此class來實作
 */

public class MultiPlayer extends RelativeLayout {

    private static final String LOCAL_KILLER_URL = "http://127.0.0.1:8888/kill";
    private static final int HTTP_OK = 200;
    public static final int STEP_5 = 5;
    private static final int KILL_TIMEOUT = 1000;

    private String sourceUrl = "";
    private int decoderType = 1;
    private float playbackSpeed = 1.0f;
    private Boolean isAbrWorker;
    private PlayerTypes.BasePlayer2 mediaPlayer;
    private IjkPlayerView3 ijkPlayer;
    private IjkPlayerView ijkHelper;
    private String playState;
    private float playbackSpeed2;
    private Long lastPosition;
    private final int[] screenLocation;
    private final int[] viewLocation;
    public int frameWidth;
    public int fastSeekStep;
    private int seekLevel;
    private MultiPlayer otherPlayer;
    private boolean isRecording;
    private Boolean isStalled;
    private ArrayList<Double> positionSamples;
    private TextView infoView;
    private long lastPositionTime;
    private int windowWidth;
    private int windowHeight;
    private String deviceModel;
    private Boolean abrEnabled;
    private String mediaUrl;
    private Boolean isPrepared;
    private Boolean abrMode;
    private final int retryLimit;
    private final Handler mainHandler;
    private boolean isTracking;
    private final Runnable refreshRunnable;
    private final Runnable timeoutRunnable;
    private Boolean isLooped;
    private final Runnable progressRunnable;
    private UrlListener urlListener;
    public int currentIndex;
    public int backwardCount;
    private boolean isHidden;
    private boolean hideText;
    private int bitrateKbps;
    private int frameCount;
    private GraphicalView chartView;
    private final Runnable countdownRunnable;
    private boolean debugOn;
    private int retryCount;

    public interface UrlListener {
        void onInfo(String url);
    }

    // Asks the local killer service to stop the media server.
    private void sendKillRequest(final boolean cmdKill) {
        // The request runs on its own thread, so callers never wait on the network. Results and
        // failures are only logged.
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection urlConnection;
                try {
                    JSONObject jsonobj = new JSONObject();
                    // If building the JSON fails, the request is still sent with whatever fields
                    // were already added.
                    try {
                        JSONObject jsonobjParams = new JSONObject();
                        jsonobjParams.put("name", "mediaserver");
                        jsonobjParams.put("forceKill", cmdKill);

                        jsonobj.put("jsonrpc", "2.0");
                        jsonobj.put("id", 8888);
                        jsonobj.put("method", "Killer.Kill");
                        jsonobj.put("params", jsonobjParams);


                    } catch (JSONException e) {
                        Log.error(getLogcatTag(), "MultiPlayer doConnect json exception e " + e.getMessage());
                        e.printStackTrace();
                    }

                    URL url = new URL(LOCAL_KILLER_URL);
                    urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    urlConnection.setRequestMethod("POST");
                    // The one-second connect and read timeouts keep the thread short-lived when
                    // nothing listens on the local port.
                    urlConnection.setConnectTimeout(KILL_TIMEOUT);
                    urlConnection.setReadTimeout(KILL_TIMEOUT);
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    urlConnection.setRequestProperty("Accept", "application/json");

                    DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                    byte[] data = jsonobj.toString().getBytes(StandardCharsets.UTF_8);
                    wr.write(data);
                    wr.flush();
                    wr.close();
                    int statusCode = urlConnection.getResponseCode();
                    // A status other than 200, or a 200 with an empty body, counts as a failure.
                    // It is only logged, with no retry.
                    if (statusCode != HTTP_OK) {
                        Log.debug(getLogcatTag(), "MultiPlayer killer is fail FAIL response code = " + statusCode);
                        return;
                    }

                    String result = readStream(urlConnection.getInputStream());
                    if (result == null || result.equals("")) {
                        Log.debug(getLogcatTag(), "MultiPlayer killer is fail FAIL HTTP_OK but result = " + result);
                        return;
                    }
                    Log.debug(getLogcatTag(), "MultiPlayer kill is success ! result = " + result);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                }
            }
        }.start();
    }

    public float applySpeed(int input) {
        float speed = 1.0f;

        // A call made before a player exists changes nothing and returns 1.0.
        if (mediaPlayer != null) {
            // The position is saved only while at normal speed, so a later resumeFromLastPosition
            // returns to the point where the speed change began, not to a point inside it.
            if (playbackSpeed2 == 1.0f) {
                lastPosition = getCurrentPosition();
            }

            // Once looped at a non-normal speed, an input of 1 or less goes back to normal speed.
            // Any input above 128 also goes back to normal speed. Other inputs become the new
            // speed and clear the looped flag.
            if (isLooped && playbackSpeed2 != 1.0f) {
                if (input > 1) {
                    speed = (float) input;
                } else {
                    resumeFromLastPosition();
                    return 1.0f;
                }
            } else if (((float) input) > 128.0f) {
                resumeFromLastPosition();
                return 1.0f;
            } else {
                speed = (float) input;
                isLooped = Boolean.FALSE;
            }

            playbackSpeed2 = speed;
            // Removing the runnable before posting it again keeps only one progress runnable
            // queued, even when the speed changes quickly.
            mainHandler.removeCallbacks(progressRunnable);
            mainHandler.post(progressRunnable);
        }
        return speed;
    }

    public Boolean isCodecSupported(String mimeString) {
        Boolean codecSupported = Boolean.FALSE;

        abrMode.booleanValue();
        return codecSupported;
    }
    public void killForModel(boolean includeServer) {
        try {
            // Only these models run the local killer service. Other models make no request, and a
            // null deviceModel ends in the catch below.
            if (deviceModel.equalsIgnoreCase("LTLTV00") || deviceModel.equalsIgnoreCase("LTRTK02") ||
                    deviceModel.equalsIgnoreCase("LTRTK05") || deviceModel.equalsIgnoreCase("LTRTK06") ||
                    deviceModel.equalsIgnoreCase("LTERG05") || deviceModel.equalsIgnoreCase("LTERG06")) {
                sendKillRequest(includeServer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void startSpeedTest(int miniBitrate) {
        showSpeedTestOverlay(miniBitrate, false, "即將開始進行影片播放網速測試…\n請耐心等候。");
    }


    private void notifyStatus(String info) {
        // A null status is ignored and does not change playState.
        if (info == null) return;

        playState = info;
        // Position and seek updates change playState but are not posted as a playerStatus event,
        // because they fire often.
        if (!info.equalsIgnoreCase("positionChange") && !info.equalsIgnoreCase("seekTo")) {
            postEvent(new PlayerEvents.TitleSubtitle("playerStatus", info));
        }

        // In ABR mode, prepared, completed, error, start and stop reach only the event above, not
        // the URL listener.
        if (abrEnabled) {
            Log.info(getLogcatTag(), "isAbrWorker callbackOnStatusChangeListener:" + info);
            if (info.equalsIgnoreCase("prepared") || info.equalsIgnoreCase("completed") || info.equalsIgnoreCase("error") || info.equalsIgnoreCase("start") || info.equalsIgnoreCase("stop")) {
                return;
            }
        }

        if (urlListener != null) {
            urlListener.onInfo(info);
        }
    }

    /**
     * Scales the video to fill the whole area, keeping its aspect ratio and cropping the overflow
     * with negative margins. With isResize false it uses the measured size of this view. With
     * isResize true it uses the window size from ScreenSize.
     */
    private RelativeLayout.LayoutParams fixLayoutParamsForFillParent(float videoRatio, boolean isResize) {
        boolean isVertical;
        int screenHeight;
        float f;
        Pair<Integer, Integer> screenSize = ScreenSize.getScreenSize(getContext());
        this.windowWidth = ((Integer) screenSize.first);
        this.windowHeight = ((Integer) screenSize.second);
        float outputHeight = (float) getMeasuredHeight();
        float outputWidth = (float) getMeasuredWidth();
        screenHeight = getMeasuredHeight();
        float screenWidth = (float) getMeasuredWidth();
        f = (((float) getMeasuredWidth()) * 1.0f) / ((float) getMeasuredHeight());
        if (isResize) {
            outputWidth = (float) this.windowWidth;
            outputHeight = (float) this.windowHeight;
            f = (((float) this.windowWidth) * 1.0f) / ((float) this.windowHeight);
            screenWidth = (float) this.windowWidth;
            screenHeight = this.windowHeight;
        }
        Log.info(getLogcatTag(), "fixLayoutParamsForFillParent windowWidth: " + this.windowWidth);
        Log.info(getLogcatTag(), "fixLayoutParamsForFillParent windowHeight: " + this.windowHeight);
        Log.info(getLogcatTag(), "fixLayoutParamsForFillParent getVideoWidth: " + getVideoWidth());
        Log.info(getLogcatTag(), "fixLayoutParamsForFillParent getVideoHeight: " + getVideoHeight());
        Log.info(getLogcatTag(), "fixLayoutParamsForFillParent getMeasuredWidth: " + getMeasuredWidth());
        Log.info(getLogcatTag(), "fixLayoutParamsForFillParent getMeasuredWidth: " + getMeasuredHeight());
        Log.info(getLogcatTag(), "fixLayoutParamsForFillParent windowsAspectRatio: " + f);
        Log.info(getLogcatTag(), "fixLayoutParamsForFillParent displayAspectRatio: " + videoRatio);
        // If the video is at least as wide as the area, the height is kept and the width grows.
        // For example, 2.35 in 1920x1080 gives width (int)(2.35 × 1080) = 2538 and leftMargin
        // (1920 − 2538) / 2 = −309.
        if (videoRatio >= f) {
            isVertical = true;
        } else {
            isVertical = false;
        }
        Log.info(getLogcatTag(), "fixLayoutParamsForFillParent shouldBeWider: " + isVertical);
        if (isVertical) {
            // The cast to int drops the fraction before the margins are worked out, so an odd
            // leftover can leave the margins one pixel off center.
            outputWidth = ((float) ((int) (videoRatio * outputHeight)));
        } else {
            outputHeight = ((float) ((int) (outputWidth / videoRatio)));
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) outputWidth, (int) outputHeight);
        layoutParams.topMargin = ((int) (screenHeight - outputHeight)) / 2;
        layoutParams.leftMargin = ((int) (screenWidth - outputWidth)) / 2;
        Log.info(getLogcatTag(), "fixLayoutParamsForFillParent layoutParams.topMargin: " + layoutParams.topMargin);
        Log.info(getLogcatTag(), "fixLayoutParamsForFillParent layoutParams.leftMargin: " + layoutParams.leftMargin);
        // Applies only when deviceModel is non-null and is one of the three listed models. On
        // those models the video is pinned to the top instead of centered vertically.
        if (!(this.deviceModel == null || (!this.deviceModel.equalsIgnoreCase("LTAGP00") && !this.deviceModel.equalsIgnoreCase("LTSDK01") && !this.deviceModel.equalsIgnoreCase("LTCAR00-XXXX")))) {
            layoutParams.topMargin = 0;
            Log.info(getLogcatTag(), "fixLayoutParamsForFillParent LTAGP00 =>> layoutParams.topMargin = 0; ");
        }
        return layoutParams;
    }

    private void init(final Context context) {
        setBackgroundColor(Color.rgb(0, 0, 0));
        initIjkPlayerListener();
        initTimers();
        initInfoView();
        initMediaPlayerListener();
        createSpeedTestView();
        // The decoder is set only after the listeners, timers and views above exist.
        setDecoder(decoderType);
        otherPlayer = this;
    }


    public void showSpeedTestOverlay(int bitrateKbps, boolean hideDisplay, String message) {
        Log.info(getLogcatTag(), "doIjkCacheSpeedTest");
        if (this.chartView != null) {
            removeView(this.chartView);
        }
        // The speed test always switches to decoder 2 first. Everything after that needs ijkPlayer
        // to be non-null, or the call does nothing.
        setDecoder(2);
        if (this.ijkPlayer != null) {
            releaseFakeAbr();
            this.bitrateKbps = bitrateKbps;
            this.hideText = hideDisplay;
            if (!hideDisplay) {
                // The player takes half the width and half the height. A left margin of one
                // quarter centers it horizontally, and a top margin of one eighth sets it high.
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
                relativeParams.topMargin = getMeasuredHeight() / 8;
                relativeParams.leftMargin = getMeasuredWidth() / 4;
                this.ijkPlayer.setLayoutParams(relativeParams);
            }
            this.isHidden = true;
            // The countdown starts after 100 ms with no message, or after 5000 ms when a message
            // is shown, so the message can be read before the test begins.
            int delayMillis = 100;
            if (this.infoView != null) {
                this.infoView.setVisibility(View.VISIBLE);
                if (this.hideText) {
                    this.infoView.setText("");
                } else {
                    this.infoView.setText(message);
                    delayMillis = 5000;
                }

            }
            // The frame count resets before each countdown, so every test counts from zero.
            this.frameCount = 0;
            this.mainHandler.postDelayed(this.countdownRunnable, (long) delayMillis);
        }
    }


    // Downloads the given links to measure throughput, then shows the result as a chart.
    public void runTrafficTest(final ArrayList<String> asList, final int timeLength) {

        new Thread() {
            public void run() {
                try {
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The test runs only while debug mode is on, and line 452 turns debug mode off
                // once the loop ends, so each call to this method allows at most one run.
                if (isDebugOn(MultiPlayer.this)) {
                    // Monitoring is switched on around the reset of both sample lists and then off
                    // again, so the two lists are replaced as a pair.
                    setMonitoring(MultiPlayer.this, true);
                    setPositionSamples(MultiPlayer.this, new ArrayList());
                    setBitrateSamples(MultiPlayer.this, new ArrayList());
                    setMonitoring(MultiPlayer.this, false);

                    post(new Runnable() {
                        public void run() {
                            setTrafficTrackerMode(Boolean.TRUE);
                        }
                    });


                    // currentIndex counts links that answered 200 and were fully read.
                    // backwardCount counts links that answered any other status. Both are public
                    // and appear in the result text.
                    currentIndex = 0;
                    backwardCount = 0;
                    final int numLinks = asList.size();
                    // The buffer end time field holds the total bytes downloaded and starts at
                    // zero. The seek time field first holds the start time in milliseconds. Line
                    // 401 turns it into elapsed milliseconds and line 402 into whole seconds.
                    setBufferEndTime(MultiPlayer.this, 0L);
                    setSeekTime(MultiPlayer.this, new Date().getTime());
                    int mediaLength = 0;
                    Iterator it = asList.iterator();
                    while (it.hasNext()) {
                        String link = (String) it.next();
                        try {
                            HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(link).openConnection());
                            urlConnection.setRequestMethod("GET");
                            urlConnection.setConnectTimeout(3000);
                            urlConnection.setReadTimeout(3000);
                            urlConnection.setRequestProperty("Connection", "Keep-Alive");
                            urlConnection.setRequestProperty("User-agent", "Mozillo/5.0 (Linux, Anroid Video Test)");
                            if (urlConnection.getResponseCode() == 200) {
                                InputStream in = urlConnection.getInputStream();
                                // Every link is written to the same cache file, so each download
                                // overwrites the one before it. Only the transfer matters, not the
                                // saved data.
                                FileOutputStream out = new FileOutputStream(new File(getContext().getCacheDir().toString() + File.separator + "video.ts"));
                                byte[] buffer = new byte[8192];
                                while (true) {
                                    int length = in.read(buffer);
                                    if (length == -1) {
                                        break;
                                    }
                                    out.write(buffer, 0, length);
                                }
                                in.close();
                                out.close();
                                currentIndex++;
                            } else {
                                backwardCount++;
                            }

                            // mediaLength counts links whose response was handled, whether or not
                            // it was 200. A link that throws an IOException skips this count.
                            mediaLength++;
                            // The loop keeps going while links remain and the position sample list
                            // holds no more than timeLength entries. When either limit is reached,
                            // the chart is posted once and the loop breaks.
                            if (mediaLength < numLinks && getPositionSamples(MultiPlayer.this).size() <= timeLength) {
                                continue;
                            }

                            // View changes are posted to the UI thread because this loop runs on a
                            // background thread.
                            post(new Runnable() {
                                public void run() {
                                    setTrafficTrackerMode(Boolean.FALSE);
                                    View speedTestView = getSpeedTestView(MultiPlayer.this);
                                    if (speedTestView != null) {
                                        speedTestView.setVisibility(View.GONE);
                                    }
                                    setSeekTime(MultiPlayer.this, new Date().getTime() - getSeekTime(MultiPlayer.this).longValue());
                                    setSeekTime(MultiPlayer.this, getSeekTime(MultiPlayer.this).longValue() / 1000);
                                    ArrayList arrayList1 = new ArrayList();
                                    ArrayList arrayList2 = new ArrayList();
                                    // The x axis is the sample index, 0 to n-1. It is added twice,
                                    // once for each series in arrayList2. The bitrate series is
                                    // sized by the position sample count, so the bitrate list must
                                    // hold at least that many entries.
                                    double[] temp1 = new double[getPositionSamples(MultiPlayer.this).size()];
                                    for (int m = 0; m < temp1.length; m++) {
                                        temp1[m] = (double) m;
                                    }
                                    arrayList1.add(temp1);
                                    arrayList1.add(temp1);
                                    double[] temp2 = new double[getPositionSamples(MultiPlayer.this).size()];
                                    for (int m = 0; m < temp2.length; m++) {
                                        temp2[m] = (Double) getPositionSamples(MultiPlayer.this).get(m);
                                    }
                                    arrayList2.add(temp2);
                                    double[] temp3 = new double[getPositionSamples(MultiPlayer.this).size()];
                                    for (int m = 0; m < temp3.length; m++) {
                                        temp3[m] = (Double) getBitrateSamples(MultiPlayer.this).get(m);
                                    }
                                    arrayList2.add(temp3);
                                    ChartBuilder chartBuilder = new ChartBuilder(getContext());
                                    Calendar mcal = Calendar.getInstance();
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    String timestamp = formatter.format(mcal.getTime());
                                    // A test shorter than one second would otherwise divide by zero
                                    long elapsedSeconds = Math.max(getSeekTime(MultiPlayer.this).longValue(), 1L);
                                    View resultView = chartBuilder.createChart(
                                            new String[]{"下載速率(" + ((int) (getPeakSpeed(MultiPlayer.this) - 100.0d)) + " kbps ~ " + ((int) getSpeedLimit(MultiPlayer.this)) + " kbps)\n"
                                                    + "可測試檔案數量：" + numLinks + ", "
                                                    + "實際下載成功數量：" + currentIndex + ", "
                                                    + "失敗數：" + backwardCount + "\n"
                                                    + "花費時間：" + getSeekTime(MultiPlayer.this) + " 秒, "
                                                    + "總下載量：" + (getBufferEndTime(MultiPlayer.this).longValue() / 1024) + " KBytes\n"
                                                    + "平均下載速率：" + (((getBufferEndTime(MultiPlayer.this).longValue() * 8) / elapsedSeconds) / 1024) + " kbps ("
                                                    + ((getBufferEndTime(MultiPlayer.this).longValue() / elapsedSeconds) / 1024) + " KB/s)\n",
                                                    "\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n" + "資訊：" + getCurrentHost(MultiPlayer.this)}, arrayList1, arrayList2, 0.0d, (double) (getPositionSamples(MultiPlayer.this).size() + 1), 0.0d, getPeakSpeed(MultiPlayer.this) + 10.0d, "影片串流測速 (" + timestamp + ")(" + getDeviceModel(MultiPlayer.this) + "," + Build.MODEL + ")(" + getAudioTrackLabel(MultiPlayer.this) + ")");
                                    resultView.buildDrawingCache();
                                    ImageView imageView = new ImageView(getContext());
                                    imageView.setImageBitmap(resultView.getDrawingCache());
                                    addView(resultView);
                                }
                            });
                            break;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                        }
                    }

                    setDebugOn(MultiPlayer.this, false);
                }
            }
        }.start();
    }

    public float applyVideoSize(int frameWidth, int step) {
        // Both values are stored before scheduling, because the scheduled update works from them.
        this.frameWidth = frameWidth;
        this.fastSeekStep = step;
        return scheduleSeekUpdate();
    }
}
