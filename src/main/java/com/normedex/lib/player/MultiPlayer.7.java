package com.normedex.lib.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normedex.lib.player.abr.real.RealAbrProxy;
import com.normedex.lib.player.ijk.IjkPlayerView3;
import com.normedex.lib.player.util.M3U8Parser;
import com.normedex.lib.player.util.ScreenSize;
import com.normedex.lib.player.util.SubtitleController;
import com.normedex.lib.utils.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Player view that holds the video player, the subtitle view and the bitrate handling.
 */
public class MultiPlayer extends RelativeLayout {
    public static final int STEP_5 = 5;
    private PlayerSettings settings;
    private int currentDecoderType = 1;
    private int decoderType = 1;
    private float playbackSpeed = 1.0F;
    private Players.VideoView video;
    private IjkPlayerView3 ijkPlayer;
    private PlayerController controller;
    private String sourceUrl;
    private int aspectMode;
    private long duration;
    private Long lastPosition;
    private final int bufferMinMs;
    public int frameWidth;
    public int frameHeight;
    private SubtitleController mPlaybackState;
    private long lastPositionTime;
    private long bufferStart;
    private long lastSeekTime;
    private boolean isBuffering;
    private int videoWidth;
    private int videoHeight;

    //screen size
    private int windowWidth;
    private int windowHeight;
    private TextView subtitleView;
    private String deviceModel;
    private String lastBitrateKey;
    private final HashMap<String, String> headerMap;
    private final RealAbrProxy.ProxyListener abrListener;
    private String mediaUrl;
    private String mediaTitle;
    private Boolean isStalled;
    private Boolean abrMode;
    private final int stateIdle;
    private final int bufferTimeout;
    private final Runnable startRunnable;
    private final Handler mainHandler;
    private final Runnable positionRunnable;
    private boolean seekRunning;
    private final Runnable seekRunnable;
    private Boolean hasDuration;
    private final Runnable bitrateRunnable;
    private VideoPlayer.OnCompletionListener onCompletionListener;
    private VideoPlayer.OnMetadataListener metadataListener;
    private VideoPlayer.OnStateChangeListener stateChangeListener;
    public boolean isDebugOn;
    private String currentHost;
    private int retryLimit;
    public boolean detached;
    private M3U8Parser m3u8Parser;

    public interface SeekListener {
        void onSeek(MultiPlayer player, Long delta);
    }

    private void parseM3u8(String url, String mapKEYID) {

        // A new parser is built for each request. Headers are copied in at that moment, so later
        // putM3u8Header calls only affect the next parse.
        m3u8Parser = new M3U8Parser(mapKEYID);

        for (String headKey : headerMap.keySet()) {
            String headVal = headerMap.get(headKey);
            m3u8Parser.setRequestHeader(headKey, headVal);
        }
        Log.info("MultiPlayer", " m3u8Parser header map, " + headerMap);

        m3u8Parser.fetchMasterPlaylist(url, new M3U8Parser.BitrateSelectionListener() {
            @Override
            public void onResult(String originURL, String errorCode) {
                Log.error(getLogcatTag(), "MultiPlayer m3u8parser parse fail , errorCode : " + errorCode + ", read originalURL : " + originURL);
                // On a parse failure playback falls back to the URL reported by the parser, opened
                // as not stalled so the parser is not entered again.
                openVideo(originURL, false);
            }

            @Override
            public void onLabelsReady(ArrayList<String> labels, HashMap<String, String> bitrateURLsMap) {
                if (bitrateURLsMap != null && !bitrateURLsMap.isEmpty()) {

                    String UserLastedBitrate = MultiPlayer.getStatsCollector(MultiPlayer.this).getCurrentUrl(getContext());

                    Log.debug(getLogcatTag(), "MultiPlayer  UserLastedBitrate : " + UserLastedBitrate);
                    MultiPlayer.getAbrLevel(MultiPlayer.this);
                    // A stored bitrate URL is played directly and labels and timestamps are
                    // refreshed. Without one, the original URL is reopened as not stalled, which
                    // skips the parser and avoids a loop.
                    if (UserLastedBitrate != null && !UserLastedBitrate.equals("")) {
                        MultiPlayer.setBitrateLabel(MultiPlayer.this, UserLastedBitrate);
                        MultiPlayer.setQualityLabel(MultiPlayer.this, UserLastedBitrate);
                        MultiPlayer.refreshBitrateView(MultiPlayer.this);

                        MultiPlayer.setStartPosition(MultiPlayer.this, new Date().getTime());
                        MultiPlayer.setPauseTimestamp(MultiPlayer.this, new Date().getTime());
                        try {
                            VideoPlayer vp = MultiPlayer.getMediaPlayer(MultiPlayer.this);
                            if (vp != null) {
                                vp.setVideoPath(UserLastedBitrate);
                            }
                            MultiPlayer.getIsPlaying(MultiPlayer.this).booleanValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        MultiPlayer.setPlaying(MultiPlayer.this, Boolean.FALSE);
                        openVideo(url, false);
                        Log.error(getLogcatTag(), "MultiPlayer m3u8parser parser bitrate fail get bitrate from map is null ");
                    }

                } else {
                    MultiPlayer.setPlaying(MultiPlayer.this, Boolean.FALSE);
                    openVideo(url, false);
                    Log.error(getLogcatTag(), "MultiPlayer m3u8parser parser bitrate fail : bitrateURLsMap is null or empty");
                }
            }

        });

    }

    public void testBandwidth(String url, int failover) {
        currentHost = url;
        retryLimit = failover;
        isDebugOn = false;
        video.stop();
        releaseDecoders();
        this.post(new Runnable() {
            @Override
            public void run() {
                View view = MultiPlayer.getSpeedTestView(MultiPlayer.this);
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                    MultiPlayer.getSpeedTestView(MultiPlayer.this).setText("即將開始進行網路速度測試…\n請耐心等候。");
                }
            }
        });

        // The playlist download runs off the main thread because Android forbids network access
        // there. UI changes are posted back to the view.
        Thread killer = new Thread() {
            @Override
            public void run() {
                try {

                    // Without a source URL the test ends silently, and the waiting message posted
                    // above stays visible.
                    if (MultiPlayer.getSourceUrl(MultiPlayer.this) == null || MultiPlayer.getSourceUrl(MultiPlayer.this).equalsIgnoreCase("")) {
                        return;
                    }

                    String sourceUrl = MultiPlayer.getSourceUrl(MultiPlayer.this);
                    // This is the playlist's directory including the trailing slash, for example
                    // "a/b/index.m3u8" gives "a/b/". Relative segment names are appended to it.
                    String url_split_1st = sourceUrl.substring(0, sourceUrl.lastIndexOf("/") + 1);
                    String response_str = "";
                    HttpURLConnection con = (HttpURLConnection) new URL(MultiPlayer.getSourceUrl(MultiPlayer.this)).openConnection();
                    con.setRequestProperty("Connection", "Keep-Alive");
                    con.setRequestProperty("User-Agent", "Mozillo/5.0 (Linux, Anroid Video Test)");
                    // The connect and read timeouts are 3 seconds each. Slower hosts end up in the
                    // catch block and show the failure text.
                    con.setConnectTimeout(3000);
                    con.setReadTimeout(3000);
                    con.setRequestMethod("GET");

                    if (con.getResponseCode() == HttpURLConnection.HTTP_OK) { // 讀取回應
                        InputStream inputStream = con.getInputStream();
                        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuffer sb = new StringBuffer();
                        String line = null;
                        while ((line = in.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                        in.close();
                        inputStream.close();

                        response_str = sb.toString();
                    }
                    // A non-200 reply leaves the response empty, so debug mode is switched off and
                    // no traffic test runs.
                    if (response_str == null || response_str.equals("")) {
                        Log.debug(getLogcatTag(), "MultiPlayer FAIL responseString : " + response_str);
                        MultiPlayer.setDebugOn(MultiPlayer.this, false);
                    } else {
                        String lines[] = response_str.split("\n");

                        // The old segment list is emptied and dropped before a fresh list is
                        // installed, so segments from an earlier test are never reused.
                        ArrayList urlList = MultiPlayer.getUrlList(MultiPlayer.this);
                        if (urlList != null) {
                            urlList.clear();
                            MultiPlayer.setUrlList(MultiPlayer.this, null);
                        }

                        MultiPlayer.setUrlList(MultiPlayer.this, new ArrayList<String>());
                        for (String segment : lines) {
                            // Lines that contain "http" and ".ts" are taken as absolute URLs.
                            // Other lines that end in ".ts" are resolved against the playlist
                            // directory. Tags and other lines are skipped.
                            if (segment.indexOf("http") != -1 && segment.lastIndexOf(".ts") != -1) {
                                MultiPlayer.getUrlList(MultiPlayer.this).add(segment.trim());
                            } else if (segment.endsWith(".ts")) {
                                MultiPlayer.getUrlList(MultiPlayer.this).add(url_split_1st + segment.trim());
                            }
                        }
                        MultiPlayer.setDebugOn(MultiPlayer.this, true);
                        MultiPlayer.this.runTrafficTest(MultiPlayer.getUrlList(MultiPlayer.this), MultiPlayer.getFailoverIndex(MultiPlayer.this));
                        Log.debug(getLogcatTag(), "MultiPlayer killer responseString : " + response_str);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    try {
                        MultiPlayer.this.post(new Runnable() {
                            @Override
                            public void run() {
                                View view = MultiPlayer.getSpeedTestView(MultiPlayer.this);
                                if (view != null) {
                                    view.setVisibility(View.VISIBLE);
                                    MultiPlayer.getSpeedTestView(MultiPlayer.this).setText(
                                            "該部影片無法做測試，請按 '離開' 鍵退出此畫面。(SSL)");
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }
        };
        killer.start();
    }

    /**
     * Builds layout params that keep the given width/height ratio inside the view or the window.
     *
     * @param whRatio    the display width/height ratio
     * @param fitToScale use the window size instead of the measured size
     * @return the newly created LayoutParams
     */
    private RelativeLayout.LayoutParams createFitLayoutParams(float whRatio, boolean fitToScale) {
        Pair<Integer, Integer> screenSize = ScreenSize.getScreenSize(getContext());
        windowWidth = screenSize.first;
        windowHeight = screenSize.second;
        float targetHeight = getMeasuredHeight();
        float targetWidth = getMeasuredWidth();
        // The margins start as the full extent. Half of what remains after subtracting the scaled
        // size becomes the centring offset.
        float targetTopMargin = getMeasuredHeight();
        float targetLeftMargin = getMeasuredWidth();

        float windowsAspectRatio = (float) getMeasuredWidth() / getMeasuredHeight();

        // With fitToScale the window size from ScreenSize replaces the measured view size for the
        // size, the ratio and the margins.
        if (fitToScale) {
            targetWidth = windowWidth;
            targetHeight = windowHeight;
            windowsAspectRatio = targetWidth / targetHeight;
            targetTopMargin = targetHeight;
            targetLeftMargin = targetWidth;
        }
        Log.info(getLogcatTag(), "fixLayoutParams windowWidth: " + windowWidth);
        Log.info(getLogcatTag(), "fixLayoutParams windowHeight: " + windowHeight);
        Log.info(getLogcatTag(), "fixLayoutParams getMeasuredWidth: " + getMeasuredWidth());
        Log.info(getLogcatTag(), "fixLayoutParams getMeasuredHeight: " + getMeasuredHeight());
        Log.info(getLogcatTag(), "fixLayoutParams windowsAspectRatio: " + windowsAspectRatio);
        Log.info(getLogcatTag(), "fixLayoutParams displayAspectRatio: " + whRatio);
        Log.info(getLogcatTag(), "fixLayoutParams targetHeight: " + targetHeight);
        Log.info(getLogcatTag(), "fixLayoutParams targetWidth: " + targetWidth);
        Log.info(getLogcatTag(), "fixLayoutParams targetTopMargin: " + targetTopMargin);
        Log.info(getLogcatTag(), "fixLayoutParams targetLeftMargin: " + targetLeftMargin);
        RelativeLayout.LayoutParams layoutParams;


        // When the space is relatively taller than the target ratio, width is the limit and the
        // picture is centred vertically. For example, a 1280x960 area with 16:9 gives a height of
        // 1280 / 1.778 = 720 and a top margin of (960 - 720) / 2 = 120.
        if (windowsAspectRatio < whRatio) {
            Log.info(getLogcatTag(), "fixLayoutParams  else //4:3 ");
            float newHeight = targetWidth / whRatio; //4:3
            layoutParams = new RelativeLayout.LayoutParams((int) targetWidth, (int) newHeight);
            Log.info(getLogcatTag(), "fixLayoutParams LayoutParams targetWidth: " + targetWidth + ", targetHeight:" + newHeight);
            layoutParams.topMargin = (int) (targetTopMargin - newHeight) / 2;
            layoutParams.leftMargin = 0;
            Log.info(getLogcatTag(), "fixLayoutParams layoutParams.topMargin: " + layoutParams.topMargin);
            Log.info(getLogcatTag(), "fixLayoutParams layoutParams.leftMargin = 0; ");
        } else {
            Log.info(getLogcatTag(), "fixLayoutParams windowsAspectRatio >= displayAspectRatio ");
            float newWidth = whRatio * targetHeight;
            layoutParams = new RelativeLayout.LayoutParams((int) newWidth, (int) targetHeight);
            Log.info(getLogcatTag(), "fixLayoutParams LayoutParams targetWidth: " + newWidth + ", targetHeight:" + targetHeight);
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = (int) (targetLeftMargin - newWidth) / 2;
            Log.info(getLogcatTag(), "fixLayoutParams layoutParams.leftMargin: " + layoutParams.leftMargin);
            Log.info(getLogcatTag(), "fixLayoutParams layoutParams.topMargin = 0; ");
        }

        // On these device models the picture is pinned to the top edge. This replaces the vertical
        // centring computed above, but the left margin is kept.
        if (this.deviceModel != null) {
            if (this.deviceModel.equalsIgnoreCase("LTAGP00") ||
                    this.deviceModel.equalsIgnoreCase("LTSDK01") ||
                    this.deviceModel.equalsIgnoreCase("LTCAR00-XXXX")
                    ) {
                layoutParams.topMargin = 0;
                Log.info(getLogcatTag(), "fixLayoutParamsForFillParent LTAGP00 =>> layoutParams.topMargin = 0; ");
            }
        }

        return layoutParams;
    }

    private static String getNetworkType(Context ctx) {

        String netType = "";
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    netType = "mobile";
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    netType = "wifi";
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    netType = "eth";
                    break;
                case ConnectivityManager.TYPE_VPN:
                    netType = "vpn";
                    break;
                default:
                    netType += info.getType();
                    break;
            }
        } else {
            // "-1" means there is no active network. Unlisted types are returned as their numeric
            // type code.
            netType = "-1";
        }
        return netType;
    }

    private void stopPlayer(tv.danmaku.ijk.media.player.c_2 video2) {
        // When a state listener is set, it takes over entirely and the player is neither stopped
        // nor reset here.
        if (stateChangeListener != null) stateChangeListener.onStateChanged(video2);
        else {
            video2.stop();
            video2.reset();
        }

    }

    public void seekToDelayed(final long pos, int delay) throws IllegalStateException {
        if (video != null) {
            // The player pauses at once. The seek and restart happen together after the delay, on
            // the view's message queue.
            video.pause();
            Log.info(getLogcatTag(), "postDelaySeekTo(pause):" + pos);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.info(getLogcatTag(), "postDelaySeekTo:" + pos);
                    seekTo2(pos);
                    // Playback restarts even when seekTo2 returns early because the player is not
                    // prepared.
                    MultiPlayer.getMediaPlayer(MultiPlayer.this).start();
                    Log.info(getLogcatTag(), "postDelaySeekTo(start):" + pos);
                }
            }, delay);
        }
    }

    /**
     * Stores the view size.
     *
     * @param width  The view width.
     * @param height The view height.
     * @return The value of {@link #scheduleProgressUpdate()}.
     */
    public float setViewSize(int width, int height) {
        this.frameWidth = width;
        this.frameHeight = height;
        // The result is whatever scheduleProgressUpdate returns. The size fields are set first.
        return scheduleProgressUpdate();
    }

    public void putM3u8Header(String key, String value) {
        headerMap.put(key, value);
        Log.info("MultiPlayer", " putM3u8ParserRequestHeader (" + key + ", " + value + "), \nheaderMap = " + headerMap);
    }

    private void setSubtitleHeight(float percent) {
        // Zero hides the subtitle view. Any other value sets its height as a fraction of this
        // view's height.
        if (percent == 0.0f) {
            subtitleView.setVisibility(View.GONE);
        } else {
            int tmpHeight = (int) (getMeasuredHeight() * percent);
            // The height is capped at half the view. For example, a 1080 px view with 0.6 gives
            // 648, which is cut to 540.
            if (tmpHeight > getMeasuredHeight() / 2) {
                tmpHeight = (int) (getMeasuredHeight() / 2);
            }

            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, tmpHeight);
            Log.info(getLogcatTag(), "tmpHeight" + tmpHeight);
            params.addRule(ALIGN_PARENT_BOTTOM);
            params.leftMargin = 0;
            subtitleView.setLayoutParams(params);
            subtitleView.setVisibility(VISIBLE);
            postInvalidate();
        }
    }

    public void seekTo2(long msec) throws IllegalStateException {
        // Seeks before the player is prepared are dropped without queuing.
        if (!isPrepared()) {
            Log.info(getLogcatTag(), "seekTo, isSeekable = false");
            return;
        }
        lastSeekTime = System.currentTimeMillis();

        if (video != null) {
            Log.info(getLogcatTag(), "seekTo:" + msec);
            // -1 marks the last known position as invalid until the next position update.
            lastPosition = -1L;
            // Targets of 1 ms or less, including negative ones, are moved to 1000 ms.
            if (msec <= 1) {
                msec = 1000;
            }
            video.seekTo(msec);
        }
        postEvent(new PlayerEvents.TitleSubtitle("playerStatus", "seekTo:" + msec));
        notifyStatus("seekTo");

        // Removing before posting keeps at most one pending position update, so repeated seeks do
        // not stack updates.
        mainHandler.removeCallbacks(positionRunnable);

        mainHandler.post(positionRunnable);

    }

    private void postEvent(Object obj) {
        // EventBus failures are swallowed so that event posting never interrupts playback control.
        try {
            EventBus.getDefault().post(obj);
        } catch (Exception ex) {
        }
    }

    public void setAspectMode(int mode, boolean doFitToscreen) {
        // No layout is computed until a duration is known, so calls made earlier leave aspectMode
        // unchanged.
        if (!hasDuration) {
            return;
        }
        RelativeLayout.LayoutParams newLp;
        aspectMode = mode;

        // Modes 0 and 1 follow the video's own ratio, mode 3 follows the view's measured ratio,
        // and modes 4 and 5 force 16:9 and 4:3. Mode 2 and any other value take the default
        // branch.
        switch (mode) {
            case 0: {
                float localVideoRatio = (float) videoWidth / videoHeight;
                newLp = createFitLayoutParams(localVideoRatio, doFitToscreen);
                break;
            }
            case 1: {
                float localVideoRatio = (float) videoWidth / videoHeight;
                newLp = fixLayoutParamsForFillParent(localVideoRatio, doFitToscreen);
                break;
            }
            case 3: {
                float localVideoRatio = (float) getMeasuredWidth() / getMeasuredHeight();
                newLp = createFitLayoutParams(localVideoRatio, doFitToscreen);
                break;
            }
            case 4: {
                float localVideoRatio = 16.0f / 9;
                newLp = createFitLayoutParams(localVideoRatio, doFitToscreen);
                break;
            }
            case 5: {
                float localVideoRatio = 4.0f / 3;
                newLp = createFitLayoutParams(localVideoRatio, doFitToscreen);
                break;
            }

            default: {
                // unsupported modes fall back to 16:9
                aspectMode = 4;
                float localVideoRatio = 16.0f / 9;
                newLp = createFitLayoutParams(localVideoRatio, doFitToscreen);
                break;
            }
        }

        if (video != null) {
            video.setAspectRatio(aspectMode);
        }

        setAllPlayerLayoutParams(newLp);

        Log.info(getLogcatTag(), "onPlayerSizeChanged playerSize: " + newLp.width + ", " + newLp.height);
        Log.info(getLogcatTag(), "onPlayerSizeChanged videoSize: " + videoWidth + ", " + videoHeight);
        Log.info(getLogcatTag(), "onPlayerSizeChanged windowsSize: " + windowWidth + ", " + windowHeight);

        if (metadataListener != null) metadataListener.onMetadata(currentDecoderType, newLp.width,
                newLp.height, videoWidth, videoHeight, windowWidth, windowHeight, mode);
    }

    public void startSpeedTest(TextView position, TextView duration, String videoUrl, int videoDuration) {
        // A running controller is stopped before it is replaced, so only one controller updates
        // the two text views.
        if (this.mPlaybackState != null) {
            this.mPlaybackState.stopUpdates();
            this.mPlaybackState = null;
        }
        this.mPlaybackState = new SubtitleController(this, position, duration);
        this.mPlaybackState.loadSubtitles(videoUrl, videoDuration);
    }

    /**
     * Set the path of a video and start playing.
     */
    public void openVideo(final String url, boolean stalled) {
        Log.error(getLogcatTag(), " setVideoPath " + url);
        postEvent(new PlayerEvents.TitleSubtitle("videoPath", url));
        // A detached view never starts playback. The request instead stops any current playback.
        if (detached) {
            Log.info(getLogcatTag(), "setVideoPath isDetachedFromWindow = " + detached);
            Log.info(getLogcatTag(), "setVideoPath call  stopPlayback");
            stopPlayback();
            return;
        }
        // A null or empty URL is ignored and leaves all state untouched.
        if (url != null) {
            if (url.equalsIgnoreCase("")) {
                return;
            }

            // The stall flag is recorded before the branch, so it also reflects requests that go
            // to bitrate handling.
            isStalled = stalled;

            Pair<Integer, Integer> screenSize = ScreenSize.getScreenSize(getContext());
            windowWidth = screenSize.first;
            windowHeight = screenSize.second;

            // Only a stalled m3u8 request goes through bitrate handling. With abrMode it goes to
            // the ABR proxy, otherwise to the local playlist parser. Every other URL is handed
            // straight to the video view.
            if (stalled && url.contains(".m3u8")) {
                if (this.abrMode) {
                    try {
                        RealAbrProxy.getInstance().setProxyListener2(abrListener);
                        RealAbrProxy.getInstance().initSourceUrl2(url, this.getContext());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    parseM3u8(url, lastBitrateKey);
                }
            } else {
                this.mediaUrl = url;
                this.mediaTitle = url;
                // Stats and both timestamps are reset only on the direct path. Playback that goes
                // through the parser or proxy starts without this reset.
                resetStats();
                lastPositionTime = new Date().getTime();
                bufferStart = new Date().getTime();
                try {
                    if (video != null) {
                        video.setVideoPath(this.mediaTitle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
    }

    public void setVideoPathWithAbr(String url, boolean stalled, boolean abrMode) {
        // abrMode must be set first because openVideo reads it to choose between the proxy and the
        // parser.
        setAbrMode(abrMode);
        openVideo(url, stalled);
    }

    /**
     * Sets the left and right volume of the player.
     */
    public void setVolume(float leftVolume, float rightVolume) {
        if (video != null) {
            video.setVolume(leftVolume, rightVolume);
        }
    }

    public static String readStream(InputStream is) throws IOException {
        InputStream bis = new BufferedInputStream(is);
        BufferedReader br = new BufferedReader(new InputStreamReader(bis));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = br.readLine()) != null) {
            // Line breaks are dropped, so a multi-line body comes back as one joined string.
            sb.append(line);
        }
        // Closing the reader also closes the wrapped stream passed in by the caller.
        br.close();
        return sb.toString();

    }

    public static String getDeviceModel(MultiPlayer player) {
        return player.deviceModel;
    }
}
