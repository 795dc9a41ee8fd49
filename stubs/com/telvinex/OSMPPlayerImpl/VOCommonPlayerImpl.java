/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPPlayerImpl;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.View;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID;
import com.telvinex.OSMPPlayer.VOOSMPAnalyticsExportListener;
import com.telvinex.OSMPPlayer.VOOSMPInitParam;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATE;
import com.telvinex.OSMPPlayer.VOOSMPVerificationInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The player. It opens nothing and draws nothing: it keeps the state machine (initialized, opening,
 * opened, playing, paused, stopped, suspended, destroyed) and a position that runs with the clock
 * at the playback speed, and sends the events the app waits for on the main thread:
 * VO_OSMP_SRC_CB_OPEN_FINISHED after an open, VO_OSMP_CB_PLAYSTATE_CHANGED on each state change,
 * VO_OSMP_CB_VIDEO_RENDER_START on the first start, VO_OSMP_CB_PLAY_COMPLETE at the end of a source
 * with a length, and VO_OSMP_SRC_CB_CONNECTION_FAIL / VO_OSMP_SRC_CB_DRM_FAIL when a source cannot
 * be had (a scheme it cannot read; a DRM licence, which no licence server here grants).
 * An HLS master playlist's variants (#EXT-X-STREAM-INF) are the source's video tracks, which
 * selectVideo and commitSelection choose among; a source has no audio tracks. Its length is that of
 * the HLS media playlist it opens, or of a master playlist's first variant (the sum of its #EXTINF
 * durations, when #EXT-X-ENDLIST ends it); any other source has the length {@link #setSourceDuration}
 * sets, where 0 (the default) is a live source without end.
 */
public class VOCommonPlayerImpl implements VOCommonPlayer {

    private static final List<String> SCHEMES = Arrays.asList("http", "https", "file", "content", "rtsp");

    private static volatile long sourceDuration = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            onCompletion();
        }
    };

    private VOCommonPlayerListener listener;
    private VOOSMPAnalyticsExportListener analyticsListener;
    private VO_OSMP_STATE state = VO_OSMP_STATE.VO_OSMP_STATE_UNINITIALIZED;
    private VO_OSMP_STATE stateBeforeSuspend;
    private Object view;
    private Surface surface;
    private String url;
    private long duration;
    private long basePosition;
    private long startedAt;
    private float speed = 1f;
    private boolean startWhenOpened;
    private boolean rendered;
    private boolean muted;
    private float volume = 1f;
    private boolean subtitleEnabled;
    private String subtitlePath;
    private int videoSelection = -1;
    private int playingVideo = -1;
    private List<VideoTrack> tracks = Collections.emptyList();

    /** Length in ms of the sources opened from now on that are no VOD playlist; 0 makes them live sources. */
    public static void setSourceDuration(long durationMs) {
        sourceDuration = Math.max(0, durationMs);
    }

    // ---- control -------------------------------------------------------------------------------

    @Override
    public synchronized VO_OSMP_RETURN_CODE init(VOOSMPType.VO_OSMP_PLAYER_ENGINE playerEngine, VOOSMPInitParam initParam) {
        if (playerEngine == null || initParam == null || initParam.getContext() == null) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT;
        }
        if (state != VO_OSMP_STATE.VO_OSMP_STATE_UNINITIALIZED) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;
        }
        state = VO_OSMP_STATE.VO_OSMP_STATE_INITIALIZED;
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE destroy() {
        synchronized (this) {
            handler.removeCallbacksAndMessages(null);
            state = VO_OSMP_STATE.VO_OSMP_STATE_DESTROYED;
            listener = null;
            analyticsListener = null;
            view = null;
            surface = null;
            url = null;
        }
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public synchronized VO_OSMP_RETURN_CODE setOnEventListener(VOCommonPlayerListener listener) {
        this.listener = listener;
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public synchronized VO_OSMP_RETURN_CODE setView(View view) {
        this.view = view;
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public synchronized VO_OSMP_RETURN_CODE setSurface(Surface surface) {
        this.surface = surface;
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setSurfaceChangeFinished() {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE open(String url, VOOSMPType.VO_OSMP_SRC_FLAG flag,
            VOOSMPType.VO_OSMP_SRC_FORMAT format, VOOSMPOpenParam openParam) {
        final VO_OSMP_CB_EVENT_ID failure;
        synchronized (this) {
            if (!isInitialized()) {
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            if (url == null || url.trim().isEmpty() || flag == null || format == null) {
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT;
            }
            handler.removeCallbacks(completion);
            this.url = url;
            duration = 0;
            basePosition = 0;
            rendered = false;
            startWhenOpened = false;
            videoSelection = -1;
            playingVideo = -1;
            tracks = Collections.emptyList();
            state = VO_OSMP_STATE.VO_OSMP_STATE_OPENING;
            String scheme = Uri.parse(url.trim()).getScheme();
            if (scheme == null || !SCHEMES.contains(scheme.toLowerCase())) {
                failure = VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_CONNECTION_FAIL;
            } else if (openParam != null && openParam.getDrmLicenseManager() != null) {
                failure = VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_FAIL;
            } else {
                failure = null;
            }
        }
        final String opened = url;
        // The source is read when it is opened; its events come on the main thread.
        final Source source = failure == null ? readSource(opened) : new Source();
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                finishOpen(opened, failure, source);
            }
        };
        if (flag == VOOSMPType.VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC) {
            handler.post(finish);
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        }
        finish.run();
        return failure == null ? VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE : VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN;
    }

    /** What an open reads from its source: its length in ms (-1 if none) and its video tracks. */
    private static final class Source {
        long duration = -1;
        final List<VideoTrack> tracks = new ArrayList<>();
    }

    /**
     * Reads an HLS source: a master playlist's variants are its video tracks and its length is that of
     * its first variant's media playlist; a media playlist's length is the sum of its #EXTINF durations,
     * ended by #EXT-X-ENDLIST. The length is -1 for a source that is none (a live playlist, a file of
     * another kind, one that cannot be read).
     */
    private static Source readSource(String url) {
        Source source = new Source();
        List<String> lines = readLines(url);
        String attributes = null;
        String firstVariant = null;
        for (String line : lines) {
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                attributes = line.substring("#EXT-X-STREAM-INF:".length());
            } else if (attributes != null && !line.isEmpty() && !line.startsWith("#")) {
                source.tracks.add(new VideoTrack(attributes));
                if (firstVariant == null) {
                    firstVariant = resolve(url, line);
                }
                attributes = null;
            }
        }
        source.duration = playlistDuration(firstVariant == null ? lines : readLines(firstVariant));
        return source;
    }

    private static long playlistDuration(List<String> lines) {
        boolean playlist = false;
        boolean ended = false;
        double seconds = 0;
        try {
            for (String line : lines) {
                if (line.startsWith("#EXTM3U")) {
                    playlist = true;
                } else if (line.startsWith("#EXTINF:")) {
                    seconds += Double.parseDouble(line.substring(8).split(",")[0].trim());
                } else if (line.equals("#EXT-X-ENDLIST")) {
                    ended = true;
                }
            }
        } catch (NumberFormatException e) {
            return -1;
        }
        return playlist && ended ? (long) (seconds * 1000) : -1;
    }

    /** The trimmed lines of the file at url; none if it cannot be read. */
    private static List<String> readLines(String url) {
        List<String> lines = new ArrayList<>();
        try {
            URLConnection connection = new URL(url.trim()).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line.trim());
                }
            }
        } catch (IOException | RuntimeException e) {
            lines.clear();
        }
        return lines;
    }

    private static String resolve(String base, String relative) {
        try {
            return new URL(new URL(base.trim()), relative).toString();
        } catch (IOException e) {
            return relative;
        }
    }

    /**
     * A master playlist's variant as a video track: "bitrate" (BANDWIDTH, bit/s), "width" and "height"
     * (RESOLUTION) and "codec" (the video codec of CODECS: H264 or HEVC), each a string.
     */
    private static final class VideoTrack implements VOOSMPAssetProperty {
        private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");
        private final List<String> keys = new ArrayList<>();
        private final List<String> values = new ArrayList<>();

        VideoTrack(String attributes) {
            Matcher m = ATTRIBUTE.matcher(attributes);
            while (m.find()) {
                String value = m.group(2).replace("\"", "").trim();
                if (m.group(1).equals("BANDWIDTH")) {
                    put("bitrate", value);
                } else if (m.group(1).equals("RESOLUTION") && value.matches("\\d+x\\d+")) {
                    put("width", value.split("x")[0]);
                    put("height", value.split("x")[1]);
                } else if (m.group(1).equals("CODECS")) {
                    for (String codec : value.split(",")) {
                        if (codec.trim().startsWith("avc")) {
                            put("codec", "H264");
                        } else if (codec.trim().startsWith("hvc") || codec.trim().startsWith("hev")) {
                            put("codec", "HEVC");
                        }
                    }
                }
            }
        }

        private void put(String key, String value) {
            keys.add(key);
            values.add(value);
        }

        @Override
        public int getPropertyCount() {
            return keys.size();
        }

        @Override
        public String getKey(int index) {
            return keys.get(index);
        }

        @Override
        public Object getValue(int index) {
            return values.get(index);
        }
    }

    private void finishOpen(String openedUrl, VO_OSMP_CB_EVENT_ID failure, Source source) {
        boolean start;
        synchronized (this) {
            if (state != VO_OSMP_STATE.VO_OSMP_STATE_OPENING || !openedUrl.equals(url)) {
                return; // closed, stopped or opened again meanwhile
            }
            if (failure != null) {
                state = VO_OSMP_STATE.VO_OSMP_STATE_INITIALIZED;
                url = null;
            } else {
                duration = source.duration >= 0 ? source.duration : sourceDuration;
                tracks = source.tracks;
                state = VO_OSMP_STATE.VO_OSMP_STATE_OPENED;
            }
            start = failure == null && startWhenOpened;
        }
        if (failure != null) {
            send(failure, 0, 0, null);
            return;
        }
        send(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_OPEN_FINISHED, VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue(), 0, null);
        sendState();
        if (start) {
            start();
        }
    }

    @Override
    public VO_OSMP_RETURN_CODE close() {
        synchronized (this) {
            if (!isInitialized()) {
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            handler.removeCallbacks(completion);
            url = null;
            duration = 0;
            basePosition = 0;
            startWhenOpened = false;
            tracks = Collections.emptyList();
            state = VO_OSMP_STATE.VO_OSMP_STATE_INITIALIZED;
        }
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE start() {
        boolean firstFrame;
        synchronized (this) {
            switch (state) {
                case VO_OSMP_STATE_OPENING:
                    startWhenOpened = true;
                    return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
                case VO_OSMP_STATE_PLAYING:
                    return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
                case VO_OSMP_STATE_OPENED:
                case VO_OSMP_STATE_PAUSED:
                case VO_OSMP_STATE_STOPPED:
                case VO_OSMP_STATE_SUSPENDED:
                    break;
                default:
                    return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;
            }
            startedAt = SystemClock.elapsedRealtime();
            state = VO_OSMP_STATE.VO_OSMP_STATE_PLAYING;
            firstFrame = !rendered;
            rendered = true;
            scheduleCompletion();
        }
        sendState();
        if (firstFrame) {
            send(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_RENDER_START, 0, 0, null);
        }
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /** Pause on behalf of the SDK itself (audio focus loss). */
    public VO_OSMP_RETURN_CODE sp_Pause() {
        return pause();
    }

    @Override
    public VO_OSMP_RETURN_CODE pause() {
        synchronized (this) {
            if (state == VO_OSMP_STATE.VO_OSMP_STATE_OPENING) {
                startWhenOpened = false;
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
            }
            if (state != VO_OSMP_STATE.VO_OSMP_STATE_PLAYING && state != VO_OSMP_STATE.VO_OSMP_STATE_OPENED) {
                return state == VO_OSMP_STATE.VO_OSMP_STATE_PAUSED
                        ? VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE : VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;
            }
            freeze();
            state = VO_OSMP_STATE.VO_OSMP_STATE_PAUSED;
        }
        sendState();
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE stop() {
        synchronized (this) {
            if (!isOpen() && state != VO_OSMP_STATE.VO_OSMP_STATE_OPENING) {
                return state == VO_OSMP_STATE.VO_OSMP_STATE_STOPPED
                        ? VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE : VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;
            }
            handler.removeCallbacks(completion);
            startWhenOpened = false;
            basePosition = 0;
            state = VO_OSMP_STATE.VO_OSMP_STATE_STOPPED;
        }
        sendState();
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE suspend(boolean keepAudio) {
        synchronized (this) {
            if (!isOpen() || state == VO_OSMP_STATE.VO_OSMP_STATE_SUSPENDED) {
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;
            }
            if (keepAudio && state == VO_OSMP_STATE.VO_OSMP_STATE_PLAYING) {
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE; // sound goes on without a picture
            }
            stateBeforeSuspend = state;
            if (state == VO_OSMP_STATE.VO_OSMP_STATE_PLAYING) {
                freeze();
            }
            state = VO_OSMP_STATE.VO_OSMP_STATE_SUSPENDED;
        }
        sendState();
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE resume(Object view) {
        synchronized (this) {
            this.view = view;
            if (state != VO_OSMP_STATE.VO_OSMP_STATE_SUSPENDED) {
                return isInitialized() ? VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE : VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
            }
            if (stateBeforeSuspend != VO_OSMP_STATE.VO_OSMP_STATE_PLAYING) {
                state = stateBeforeSuspend;
                sendStateLater();
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
            }
        }
        return start();
    }

    @Override
    public synchronized long setPosition(long msec) {
        if (!isOpen()) {
            return -1;
        }
        long max = duration > 0 ? duration : getPosition();
        basePosition = Math.max(0, Math.min(msec, max));
        startedAt = SystemClock.elapsedRealtime();
        if (state == VO_OSMP_STATE.VO_OSMP_STATE_PLAYING) {
            scheduleCompletion();
        }
        return basePosition;
    }

    @Override
    public synchronized VO_OSMP_RETURN_CODE setAudioPlaybackSpeed(float speed) {
        if (speed <= 0) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT;
        }
        if (state == VO_OSMP_STATE.VO_OSMP_STATE_PLAYING) {
            freeze();
            startedAt = SystemClock.elapsedRealtime();
        }
        this.speed = speed;
        if (state == VO_OSMP_STATE.VO_OSMP_STATE_PLAYING) {
            scheduleCompletion();
        }
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public synchronized VO_OSMP_RETURN_CODE mute() {
        muted = true;
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public synchronized VO_OSMP_RETURN_CODE unmute() {
        muted = false;
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public synchronized VO_OSMP_RETURN_CODE setVolume(float volume) {
        if (volume < 0 || volume > 1) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT;
        }
        this.volume = volume;
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setScreenBrightness(int brightness) {
        return brightness < 0 || brightness > 100
                ? VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT : VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setZoomMode(VOOSMPType.VO_OSMP_ZOOM_MODE mode, Rect rect) {
        return mode == null ? VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT : VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /** No SDK licence can be verified here, so every licensed feature is refused. */
    @Override
    public VO_OSMP_RETURN_CODE checkLicense(String feature, String libraryPath) {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_LICENSE_FAIL;
    }

    /** An event from the native layer (not shipped): handed to the listener on the main thread. */
    public void onVOEventInternal(int type, long param1, long param2, Object obj) {
        send(VO_OSMP_CB_EVENT_ID.valueOf(type), (int) param1, (int) param2, obj);
    }

    // ---- status --------------------------------------------------------------------------------

    @Override
    public synchronized VO_OSMP_STATE getPlayerState() {
        return state;
    }

    @Override
    public synchronized VOOSMPType.VO_OSMP_STATUS getPlayerStatus() {
        switch (state) {
            case VO_OSMP_STATE_OPENING:
                return VOOSMPType.VO_OSMP_STATUS.VO_OSMP_STATUS_LOADING;
            case VO_OSMP_STATE_PLAYING:
                return VOOSMPType.VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING;
            case VO_OSMP_STATE_PAUSED:
            case VO_OSMP_STATE_SUSPENDED:
                return VOOSMPType.VO_OSMP_STATUS.VO_OSMP_STATUS_PAUSED;
            case VO_OSMP_STATE_OPENED:
            case VO_OSMP_STATE_STOPPED:
                return VOOSMPType.VO_OSMP_STATUS.VO_OSMP_STATUS_STOPPED;
            default:
                return VOOSMPType.VO_OSMP_STATUS.VO_OSMP_STATUS_INITIALIZING;
        }
    }

    @Override
    public synchronized long getPosition() {
        long position = basePosition;
        if (state == VO_OSMP_STATE.VO_OSMP_STATE_PLAYING) {
            position += (long) ((SystemClock.elapsedRealtime() - startedAt) * speed);
        }
        return duration > 0 ? Math.min(position, duration) : position;
    }

    @Override
    public long getPTSPosition() {
        return getPosition();
    }

    @Override
    public synchronized long getDuration() {
        return duration;
    }

    @Override
    public long getMinPosition() {
        return 0;
    }

    @Override
    public synchronized long getMaxPosition() {
        return duration > 0 ? duration : getPosition();
    }

    @Override
    public synchronized boolean isLiveStreaming() {
        return isOpen() && duration == 0;
    }

    /** Nothing is downloaded, so nothing is buffered. */
    @Override
    public int getValidBufferDuration() {
        return 0;
    }

    @Override
    public synchronized String getAnalyticsExportPacket() {
        try {
            return new JSONObject().put("url", url).put("state", state.name())
                    .put("position", getPosition()).put("duration", duration).put("videoTrack", playingVideo).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    // ---- tracks: a master playlist's variants; no audio tracks --------------------------------

    @Override
    public synchronized int getVideoCount() {
        return tracks.size();
    }

    @Override
    public int getAudioCount() {
        return 0;
    }

    @Override
    public synchronized VOOSMPAssetProperty getVideoProperty(int index) {
        return index >= 0 && index < tracks.size() ? tracks.get(index) : null;
    }

    @Override
    public VOOSMPAssetProperty getAudioProperty(int index) {
        return null;
    }

    @Override
    public synchronized VO_OSMP_RETURN_CODE selectVideo(int index) {
        if (index != -1 && (index < 0 || index >= getVideoCount())) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT;
        }
        videoSelection = index;
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE selectAudio(int index) {
        return index < 0 || index >= getAudioCount()
                ? VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT : VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /** The selected video track (-1: automatic) becomes the one played. */
    @Override
    public synchronized VO_OSMP_RETURN_CODE commitSelection() {
        if (!isOpen()) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;
        }
        playingVideo = videoSelection;
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    // ---- configuration: accepted and kept where the stand-in has a use for it -------------------

    @Override
    public VO_OSMP_RETURN_CODE setDeviceCapabilityByFile(String filePath) {
        return filePath == null ? VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT : VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setLicenseContent(byte[] content) {
        return content == null ? VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT : VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setLicenseContent(String content) {
        return content == null ? VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT : VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setLicenseFilePath(String path) {
        return path == null ? VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT : VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setInitialBufferingTime(int time) {
        return ok(time >= 0);
    }

    @Override
    public VO_OSMP_RETURN_CODE setPlaybackBufferingTime(int time) {
        return ok(time >= 0);
    }

    @Override
    public VO_OSMP_RETURN_CODE setMaxBufferingTime(int time) {
        return ok(time >= 0);
    }

    @Override
    public VO_OSMP_RETURN_CODE setInitialBitrate(int bitrate) {
        return ok(bitrate >= 0);
    }

    @Override
    public VO_OSMP_RETURN_CODE setBitrateThreshold(int upper, int lower) {
        return ok(upper >= 0 && lower >= 0);
    }

    @Override
    public VO_OSMP_RETURN_CODE setHTTPHeader(String headerName, String headerValue) {
        return ok(headerName != null);
    }

    @Override
    public VO_OSMP_RETURN_CODE setHWDecoderMaxResolution(int maxWidth, int maxHeight) {
        return ok(maxWidth >= 0 && maxHeight >= 0);
    }

    @Override
    public VO_OSMP_RETURN_CODE enableLiveStreamingDVRPosition(boolean enable) {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE enableLowLatencyMode(boolean enable) {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE addConfiguration(String json) {
        try {
            new JSONObject(json);
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        } catch (JSONException | NullPointerException e) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT;
        }
    }

    @Override
    public VO_OSMP_RETURN_CODE setPreference(VOOSMPType.VO_OSMP_PREFERENCE preference) {
        return ok(preference != null);
    }

    @Override
    public VO_OSMP_RETURN_CODE setDRMLibrary(String libName, String apiName) {
        return ok(libName != null && apiName != null);
    }

    @Override
    public VO_OSMP_RETURN_CODE setDRMFilePath(String path) {
        return ok(path != null);
    }

    @Override
    public VO_OSMP_RETURN_CODE setDRMVerificationInfo(VOOSMPVerificationInfo info) {
        return ok(info != null);
    }

    @Override
    public VO_OSMP_RETURN_CODE enableAnalyticsAgent(boolean enable) {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE enableAnalyticsExport(boolean enable) {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public synchronized VO_OSMP_RETURN_CODE setAnalyticsExportListener(VOOSMPAnalyticsExportListener listener) {
        analyticsListener = listener;
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public synchronized VO_OSMP_RETURN_CODE setSubtitlePath(String path) {
        subtitlePath = path;
        return ok(path != null);
    }

    @Override
    public synchronized VO_OSMP_RETURN_CODE enableSubtitle(boolean enable) {
        subtitleEnabled = enable;
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE enableSubtitleAutoAdjustment(boolean enable) {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setSubtitleFontSizeScale(int scale) {
        return ok(scale > 0);
    }

    @Override
    public VO_OSMP_RETURN_CODE setSubtitleFontColor(int color) {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setSubtitleFontOpacity(int opacity) {
        return ok(opacity >= 0 && opacity <= 100);
    }

    @Override
    public VO_OSMP_RETURN_CODE setSubtitleFontBackgroundColor(int color) {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setSubtitleFontBackgroundOpacity(int opacity) {
        return ok(opacity >= 0 && opacity <= 100);
    }

    @Override
    public VO_OSMP_RETURN_CODE setSubtitleFontEdgeType(int type) {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setSubtitleFontEdgeColor(int color) {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setSubtitleFontEdgeOpacity(int opacity) {
        return ok(opacity >= 0 && opacity <= 100);
    }

    @Override
    public VO_OSMP_RETURN_CODE setSubtitleBoundingBox(int top, int left, int bottom, int right) {
        return ok(top >= 0 && left >= 0 && bottom >= 0 && right >= 0);
    }

    // ---- internals -----------------------------------------------------------------------------

    private static VO_OSMP_RETURN_CODE ok(boolean valid) {
        return valid ? VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE : VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT;
    }

    private boolean isInitialized() {
        return state != VO_OSMP_STATE.VO_OSMP_STATE_UNINITIALIZED && state != VO_OSMP_STATE.VO_OSMP_STATE_DESTROYED;
    }

    private boolean isOpen() {
        switch (state) {
            case VO_OSMP_STATE_OPENED:
            case VO_OSMP_STATE_PLAYING:
            case VO_OSMP_STATE_PAUSED:
            case VO_OSMP_STATE_STOPPED:
            case VO_OSMP_STATE_SUSPENDED:
                return true;
            default:
                return false;
        }
    }

    /** Stops the clock: the position reached becomes the base. */
    private void freeze() {
        basePosition = getPosition();
        handler.removeCallbacks(completion);
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (duration > 0) {
            long left = (long) Math.ceil((duration - getPosition()) / speed);
            handler.postDelayed(completion, Math.max(0, left));
        }
    }

    private void onCompletion() {
        synchronized (this) {
            if (state != VO_OSMP_STATE.VO_OSMP_STATE_PLAYING || duration <= 0) {
                return;
            }
            if (getPosition() < duration) {
                scheduleCompletion();
                return;
            }
            basePosition = duration;
            state = VO_OSMP_STATE.VO_OSMP_STATE_STOPPED;
        }
        send(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_PLAY_COMPLETE, 0, 0, null);
        sendState();
    }

    private void sendState() {
        VO_OSMP_STATE now;
        synchronized (this) {
            now = state;
        }
        send(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_PLAYSTATE_CHANGED, now.getValue(), 0, null);
    }

    private void sendStateLater() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                sendState();
            }
        });
    }

    /** Delivers an event to the listener set at delivery time, on the main thread. */
    private void send(final VO_OSMP_CB_EVENT_ID id, final int param1, final int param2, final Object obj) {
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                VOCommonPlayerListener current;
                synchronized (VOCommonPlayerImpl.this) {
                    current = listener;
                }
                if (current != null) {
                    current.onVOEvent(id, param1, param2, obj);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delivery.run();
        } else {
            handler.post(delivery);
        }
    }
}
