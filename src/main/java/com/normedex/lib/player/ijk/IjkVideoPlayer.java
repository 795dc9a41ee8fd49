/*
 * Embeds an ijkplayer video view, plus a debug text overlay, in a RelativeLayout-based player and
 * adapts the VideoPlayer callback and control API onto it. init() builds the video view and the
 * overlay and registers prepared, completion and error callbacks on the view. Only when the view
 * reports prepared is the IMediaPlayer stored; the info, seek, size and buffering callbacks are
 * then attached to it. Every forwarded callback carries decoder type 2. getMediaInfo formats
 * stream statistics for the overlay and also appends one sample to each of four cache-history
 * lists, capped at 14400 samples.
 */
package com.normedex.lib.player.ijk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normedex.lib.player.VideoPlayer;
import com.normedex.lib.utils.Log;
import com.normedex.sdk.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import media.BasePlayer2;
import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.example.widget.media.MediaPlayerCompat;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.MediaPlayerProxy;
import tv.danmaku.ijk.media.player.misc.IMediaFormat;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import tv.danmaku.ijk.media.player.misc.IjkMediaFormat;

public class IjkVideoPlayer extends BasePlayer2 {
    /**
     * Reported by getDecoder() and passed as the decoder argument of every forwarded callback, so
     * listeners can tell this player from others.
     */
    private final int decoderType = 2;//Ijk decoder
    private IjkVideoView videoView = null;
    /**
     * Non-null only between a prepared callback and the next view recreation. Every use
     * null-checks it, because recreateVideoView clears it.
     */
    private IMediaPlayer mediaPlayer = null;
    /**
     * Built lazily on first use and then reused, so each recreated IjkVideoView gets the same
     * native-log filter.
     */
    private IjkMediaPlayer.OnNativeLogListener logListener = null;
    private TextView infoView = null;//mediaInfo
    /**
     * Passed to every new IjkVideoView. setPlayerFocusable updates it before rebuilding the view.
     */
    private Boolean playerFocusable = true;//default true
    private boolean debugMode = false;
    private String videoPath = "";
    private Boolean logEnabled = false;
    //listeners
    private VideoPlayer.OnPreparedListener preparedListener = null;
    private VideoPlayer.OnCompletionListener completionListener = null;
    private VideoPlayer.OnBufferingUpdateListener bufferingListener = null;
    private VideoPlayer.OnSeekCompleteListener seekCompleteListener = null;
    private VideoPlayer.OnVideoSizeChangedListener videoSizeListener = null;
    private VideoPlayer.OnErrorListener errorListener = null;
    private VideoPlayer.OnInfoListener infoListener = null;

    /**
     * These four lists are appended together in getMediaInfo, so they always have equal length and
     * index i of each comes from the same sample. Durations are in milliseconds and sizes in
     * bytes, stored as doubles.
     */
    private ArrayList<Double> vCacheDurationList = new ArrayList<>();
    private ArrayList<Double> aCacheDurationList = new ArrayList<>();
    private ArrayList<Double> vCacheBytesList = new ArrayList<>();
    private ArrayList<Double> aCacheBytesList = new ArrayList<>();
    /**
     * Once the video-duration list holds this many entries, getMediaInfo stops appending to all
     * four lists. Later samples are dropped rather than replacing old ones.
     */
    private final int maxCacheSamples = 14400; // upper bound of stored cache samples per list

    public IjkVideoPlayer(Context context) {
        super(context);
        init();
    }

    public IjkVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IjkVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    @Override
    public boolean isValid() {
        // False until the prepared callback has stored a player, and false again after a view
        // rebuild clears it.
        return mediaPlayer != null && mediaPlayer.isPlayable();
    }

    /*
        Replaces the current video view with a new one; the media player is dropped
        until the new view reports it as prepared.
     */
    private void recreateVideoView(Boolean playerFocusable) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        int topMargin = 0;
        int leftMargin = 0;
        layoutParams.topMargin = topMargin;
        layoutParams.leftMargin = leftMargin;

        // The old view is removed first so that only one video view is a child. The player
        // reference is cleared because it belongs to the old view. Callers must register the
        // view-level listeners again on the new view, as init() and setPlayerFocusable do.
        if(videoView != null){
            removeView(videoView);
            mediaPlayer = null;
        }
        // The shared native-log listener is handed to each new view, so the log filter stays in
        // force across rebuilds.
        videoView = new IjkVideoView(getContext(), playerFocusable, this.getLogFromNativeListener());
        videoView.setLayoutParams(layoutParams);
        addView(videoView);
    }

    public void stopPlayback(boolean clearTargetState) {
        // Only stops the view. Unlike stop(), it neither rebuilds the views nor clears the stored
        // player.
        videoView.stopPlayback();
    }

    private void init() {
        super.setDecoderInfo("PlayerLib02", "0.8.8-2");
        // The order matters: the video view must exist before the setup methods run, because each
        // one returns without doing anything when videoView is null. Only view-level listeners are
        // set here, since the IMediaPlayer does not exist until preparation. stop() runs this
        // again, which rebuilds both views.
        recreateVideoView(playerFocusable);
        createInfoView();
        setupPreparedListener();
        setupCompletionListener();
        setupErrorListener();
    }

    private void createInfoView() {
        // The overlay sits in the top-right corner with 5-pixel margins. The raw ints are layout
        // pixels, not dp.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int topMargin = 5;
        int rightMargin = 5;
        layoutParams.topMargin = topMargin;
        layoutParams.rightMargin = rightMargin;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // When stop() reruns init(), the previous overlay is removed so the layout never holds two
        // overlays.
        if (infoView != null) {
            removeView(infoView);
        }
        infoView = new TextView(getContext());
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        infoView.setTextColor(Color.parseColor("#f1f1f1"));
        infoView.setLayoutParams(layoutParams);
        // The background is a translucent red (alpha 100 of 255), so the video stays partly
        // visible behind the text.
        infoView.setBackgroundColor(Color.argb(100, 240, 10, 10));
        addView(infoView);
        updateInfoVisibility();
    }

    private void updateInfoVisibility() {
        // GONE rather than INVISIBLE, so a hidden overlay takes no layout space.
        infoView.setVisibility(debugMode ? View.VISIBLE : View.GONE);
    }

    private void setupPreparedListener() {
        if(videoView != null) {
            videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    // This is the only place mediaPlayer becomes non-null after a rebuild. The
                    // four player-level setup calls that follow depend on it, since each skips
                    // when mediaPlayer is null.
                    IjkVideoPlayer.this.mediaPlayer = mp;
                    setupInfoListener();
                    setupSeekCompleteListener();
                    setupVideoSizeListener();
                    setupBufferingListener();
                    if (preparedListener != null) {
                        // The client listener receives null in place of a player object, together
                        // with the decoder type.
                        preparedListener.onPrepared(null, IjkVideoPlayer.this.decoderType);
                    }
                    // After every prepare this refreshes the overlay text when debug mode is on,
                    // which also records one cache sample.
                    mute();
                }
            });
        }
    }


    //more listeners
    private void setupSeekCompleteListener() {
        // Registered again on each prepare, because a new IMediaPlayer arrives with each rebuilt
        // view.
        if(mediaPlayer != null) {
            mediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(IMediaPlayer mp) {
                    // The stored reference is refreshed from the callback's player, as in the
                    // buffering callback.
                    IjkVideoPlayer.this.mediaPlayer = mp;
                    if (seekCompleteListener != null) {
                        seekCompleteListener.onSeekComplete(decoderType);
                    }
                }
            });
        }
    }

    private void setupVideoSizeListener() {
        if(mediaPlayer != null) {
            mediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                    if (videoSizeListener != null) {
                        videoSizeListener.onVideoSizeChanged(decoderType, width, height, sar_num, sar_den);
                    }
                }
            });
        }
    }
    private void setupInfoListener() {
        if(mediaPlayer != null) {
            mediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                    // Every info event is logged, whether or not a client listener is set.
                    Log.info("onInfo", "onInfo:" + what + ", " + extra);
                    if (infoListener != null) {
                        return infoListener.onInfo(decoderType, what, extra);
                    }
                    // With no client listener the event is reported as unhandled.
                    return false;
                }
            });
        }
    }

    private void setupBufferingListener() {
        if(mediaPlayer != null) {
            mediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                    // Each buffering update also refreshes the stored player reference before
                    // forwarding the percentage.
                    IjkVideoPlayer.this.mediaPlayer = mp;
                    if (bufferingListener != null) {
                        bufferingListener.onBufferingUpdate(decoderType, percent);
                    }

                }
            });
        }
    }

    private void setupCompletionListener() {
        if(videoView != null) {
            videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    if (completionListener != null) {
                        // As with the prepared callback, the client receives null instead of a
                        // player.
                        completionListener.onCompletion(null, decoderType);
                    }
                }
            });
        }
    }
    private void setupErrorListener() {
        if(videoView != null) {
            videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    if(errorListener != null) {
                        return errorListener.onError(decoderType, what, extra);
                    }
                    // Returns false when no client listener is set, leaving error handling to
                    // IjkVideoView's own behaviour for an unhandled error.
                    return false;
                }
            });
        }
    }


    @Override
    public void setPlayerFocusable(boolean playerFocusable) {
        // Changing focusability means building a new view. The new view starts with no source: the
        // stored videoPath is not reapplied here, and any prepared player is dropped.
        this.playerFocusable = playerFocusable;
        recreateVideoView(playerFocusable);
        setupPreparedListener();
        setupCompletionListener();
        setupErrorListener();
    }

    @Override
    public void start() throws IllegalStateException {
        if(videoView != null) {
            // Makes the view visible again, undoing the GONE set by prepare(), before starting
            // playback.
            videoView.setVisibility(View.VISIBLE);
            videoView.start();
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        if(videoView != null){
            videoView.pause();
        }
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        if(videoView != null) {
            // The position is narrowed to int. Values above Integer.MAX_VALUE, about 24.8 days in
            // milliseconds, wrap around.
            videoView.seekTo((int)msec);
        }
    }

    @Override
    public boolean isPlaying() {
        if(videoView != null){
            return videoView.isPlaying();
        }
        return false;
    }

    @Override
    public void stop() throws IllegalStateException {
        if(videoView != null){
            videoView.stopPlayback();
        }
        // After stopping, init() rebuilds the video view, the overlay and the view listeners.
        // mediaPlayer therefore becomes null until the next prepare. The client listener fields
        // are kept.
        init();
    }

    @Override
    public void reset() {
        if(videoView != null) {
            videoView.stopPlayback();
        }
        if(mediaPlayer != null) {
            // The views are kept and the stored reference is not cleared, so the same player
            // object is reset in place.
            mediaPlayer.reset();
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void setDebugMode(boolean enable) {
        this.debugMode = enable;
        updateInfoVisibility();
    }

    @Override
    public void setSpeed(float speed) {
        // Speed changes need API 23 (Android M) or later and a video view. On older devices a
        // short toast shows the not_support string and a debug line is logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && videoView != null) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                videoView.setSpeed(speed);
            } else {
                videoView.setSpeed(speed);
                if (mediaPlayer != null) {
                    // When the player is not playing, it is paused again after the speed is
                    // applied.
                    mediaPlayer.pause();
                }
            }
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.not_support), Toast.LENGTH_SHORT).show();
            Log.debug("native player", "not support setSpeed! ");
        }
    }

    @Override
    public float getSpeed() {
        // Returns 0 below API 23, when there is no view, or if reading the speed throws.
        float ret = 0.0f;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (videoView != null) {
                    ret = videoView.getSpeed();
                }
            }
        } catch (Exception e) {
            ret = 0.0f;
        }
        return ret;
    }

    @Override
    public void setVideoPath(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        this.videoPath = path;
        if(videoView != null) {
            // The path is stored first, so getVideoPath reflects it even when there is no view to
            // load it into.
            this.setVideoURI(Uri.parse(path));
        }

    }

    @Override
    public void setLogEnabled(boolean enable) {
        logEnabled = enable;
    }

    @Override
    public void setVideoURI(Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // The URI string replaces the stored path even when it came from setVideoPath, so both
        // entry points keep getVideoPath in step.
        this.videoPath = uri.toString();
        Map<String, String> props = new HashMap<>();
        // The header values come from the base class's getUserAgent and getReferer and are sent
        // together with the URI.
        props.put("User-Agent", getUserAgent());
        props.put("referer", getReferer());
        if(videoView != null) {
            videoView.setVideoURI(uri, props);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        if(mediaPlayer != null) {
            // Has no effect before the prepared callback, since mediaPlayer is null until then.
            mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    @Override
    public void prepare() {
        if(videoView != null) {
            // Only hides the view. start() makes it visible again.
            videoView.setVisibility(View.GONE);
        }
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if(mediaPlayer != null) {
            // Volume applies only to a prepared player; before preparation the call is dropped,
            // not stored.
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public int getDecoder() {
        return decoderType;
    }

    @Override
    public long getDuration() {
        // Reads from the view and returns 0 when there is none.
        return videoView != null ? videoView.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return videoView != null ? videoView.getCurrentPosition() : 0;
    }

    @Override
    public int getVideoWidth() {
        // Returns this layout's measured width, not the stream's own width; getVideoHeight does
        // the same with the height.
        return getMeasuredWidth();
    }

    @Override
    public String getVideoPath() {
        // This is the last path given to setVideoPath or setVideoURI, kept even after the view is
        // rebuilt.
        return videoPath;
    }

    @Override
    public int getVideoHeight() {
        return getMeasuredHeight();
    }

    @Override
    public Bitmap getCaptureImage() {
        return null;
    }

    @Override
    public void setOnPreparedListener(VideoPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }


    @Override
    public void setOnCompletionListener(VideoPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnInfoListener(VideoPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnErrorListener(VideoPlayer.OnErrorListener listener) {
        errorListener = listener;

    }

    @Override
    public void setOnVideoSizeChangedListener(VideoPlayer.OnVideoSizeChangedListener listener) {
        videoSizeListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(VideoPlayer.OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(VideoPlayer.OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        // 0, 1, 3 and 5 are passed through; any other value falls back to 4
        int ratio;
        switch (aspectRatio) {
            case 0:
                ratio = 0;
                break;
            case 1:
                ratio = 1;
                break;
            case 3:
                ratio = 3;
                break;
            case 5:
                ratio = 5;
                break;
            default:
                ratio = 4;
                break;
        }
        getIjkVideoView().setAspectRatio(ratio);
    }

    /**
     *
     * For observing caches
     *
     */

    public long getAudioCachedBytes() {
        // Each of these four cache getters returns -1 when no IjkMediaPlayer can be reached, for
        // example before preparation or when a proxy wraps a different player type.
        IjkMediaPlayer ijkMediaPlayer = getIjkMediaPlayer();
        return ijkMediaPlayer != null ? ijkMediaPlayer.getAudioCachedBytes() : -1;
    }

    public long getVideoCachedBytes() {
        IjkMediaPlayer ijkMediaPlayer = getIjkMediaPlayer();
        return ijkMediaPlayer != null ? ijkMediaPlayer.getVideoCachedBytes() : -1;
    }


    public long getAudioCachedDuration() {
        IjkMediaPlayer ijkMediaPlayer = getIjkMediaPlayer();
        return ijkMediaPlayer != null ? ijkMediaPlayer.getAudioCachedDuration() : -1;
    }

    public long getVideoCachedDuration() {
        IjkMediaPlayer ijkMediaPlayer = getIjkMediaPlayer();
        return ijkMediaPlayer != null ? ijkMediaPlayer.getVideoCachedDuration() : -1;
    }

    public IMediaPlayer getIMediaPlayer() {
        return mediaPlayer;
    }

    public IjkVideoView getIjkVideoView() {
        return videoView;
    }

    @Override
    public float getFpsOutput() {
        // Returns -1 when no IjkMediaPlayer is reachable or the native query throws; getFpsDecode
        // follows the same rule.
        try {
            IjkMediaPlayer ijkMediaPlayer = getIjkMediaPlayer();
            if (ijkMediaPlayer != null) {
                return ijkMediaPlayer.getVideoOutputFramesPerSecond();
            }
        } catch (Exception e) {
            return -1f;
        }
        return -1f;
    }


    @Override
    public float getFpsDecode() {
        try {
            IjkMediaPlayer ijkMediaPlayer = getIjkMediaPlayer();
            if (ijkMediaPlayer != null) {
                return ijkMediaPlayer.getVideoDecodeFramesPerSecond();
            }
        } catch (Exception e) {
            return -1f;
        }
        return -1f;
    }

    public ArrayList<Double> getVCacheDurationList() {
        // These getters return the live lists, not copies. clearCacheLists swaps in new lists, so
        // a reference taken earlier then points to an emptied list that no longer grows.
        return vCacheDurationList;
    }

    public ArrayList<Double> getACacheDurationList() {
        return aCacheDurationList;
    }

    public ArrayList<Double> getVCacheBytesList() {
        return vCacheBytesList;
    }

    public ArrayList<Double> getACacheBytesList() {
        return aCacheBytesList;
    }

    public String getMediaInfo() {
        IMediaPlayer mp = getIMediaPlayer();
        if (mp == null) {
            // Returns a fixed placeholder before preparation. In that case no statistics section
            // is built and no cache sample is taken.
            return "no message";
        }

        int videoTrack = MediaPlayerCompat.getSelectedTrack(mp, 1);
        int audioTrack = MediaPlayerCompat.getSelectedTrack(mp, 2);
        StringBuilder sb = new StringBuilder();

        // Each entry ends in CRLF. The length line uses formatTime, so an unknown or zero duration
        // shows as --:--.
        sb.append(getResources().getString(R.string.mi_length) + " " + formatTime(mp.getDuration()));
        sb.append("\r\n");

        IjkMediaPlayer ijkMediaPlayer = getIjkMediaPlayer();
        if (ijkMediaPlayer != null) {
            // The decoder code picks the label: 1 gives avcodec, 2 gives MediaCodec, and any other
            // value a dash.
            switch (ijkMediaPlayer.getVideoDecoder()) {
                case 1:
                    sb.append("vdec：avcodec");
                    break;
                case 2:
                    sb.append("vdec：MediaCodec");
                    break;
                default:
                    sb.append("vdec： - ");
                    break;
            }

            sb.append("\r\n");

            //get streaming infos
            float vfpsOutput = ijkMediaPlayer.getVideoOutputFramesPerSecond();
            float vfpsDecode = ijkMediaPlayer.getVideoDecodeFramesPerSecond();
            long vCachedTime = ijkMediaPlayer.getVideoCachedDuration();
            long aCachedTime = ijkMediaPlayer.getAudioCachedDuration();

            long vCachedBytes = ijkMediaPlayer.getVideoCachedBytes();
            long aCachedBytes = ijkMediaPlayer.getAudioCachedBytes();

            long tcpSpeed = ijkMediaPlayer.getTcpSpeed();
            long bandwidth = ijkMediaPlayer.getBitRate();

            long seekLoadDuration = ijkMediaPlayer.getSeekLoadDuration();

            //update samples
            if (vCacheDurationList.size() < maxCacheSamples) {
                vCacheDurationList.add((double) vCachedTime);
                aCacheDurationList.add((double) aCachedTime);
                vCacheBytesList.add((double) vCachedBytes);
                aCacheBytesList.add((double) aCachedBytes);
            }

            String fpsStr = String.format(Locale.US, "%.2f / %.2f", vfpsDecode, vfpsOutput);
            String vCacheStr = String.format(Locale.US, "%s, %s", formatMilliseconds(vCachedTime), formatBytes(vCachedBytes));
            String aCacheStr = String.format(Locale.US, "%s, %s", formatMilliseconds(aCachedTime), formatBytes(aCachedBytes));
            // Passing 1000 ms means the value is shown as bytes per second: 2,500,000 is formatted
            // as "2.50 MB/s".
            String tcpSpeedStr = formatSpeed(tcpSpeed, 1000);
            String loadedDurationStr = String.format(Locale.US, "%d ms", seekLoadDuration);
            // The bit rate is divided by 1000 and printed with two decimals: 1,500,000 becomes
            // "1500.00 kbs".
            String bandwidthStr = String.format(Locale.US, "%.2f kbs", (float) bandwidth / 1000);

            sb.append("fps：" + fpsStr);
            sb.append("\r\n");
            sb.append("vCache：" + vCacheStr);
            sb.append("\r\n");
            sb.append("aCache：" + aCacheStr);
            sb.append("\r\n");
            sb.append("TcpSpeed：" + tcpSpeedStr);
            sb.append("\r\n");
            sb.append("Bitrate：" + bandwidthStr);
            sb.append("\r\n");
            sb.append("SeekLoadDuration：" + loadedDurationStr);
            sb.append("\r\n");
        }

        ITrackInfo[] trackInfo = mp.getTrackInfo();
        if (trackInfo == null) {
            // Without track info the text stops after the length, decoder and statistics lines.
            return sb.toString();
        }

        // tracks
        int index = -1;
        // index starts at -1 and is incremented first, so tracks are numbered from 0 in array
        // order. If an index matched both selected tracks, the video label would win because it is
        // checked first.
        for (ITrackInfo track : trackInfo) {
            int trackType = track.getTrackType();
            index++;
            if (index == videoTrack) {
                sb.append(getContext().getString(R.string.mi_stream_fmt1, index) + " " + getContext().getString(R.string.mi__selected_video_track));
                sb.append("\r\n");
            } else if (index == audioTrack) {
                sb.append(getContext().getString(R.string.mi_stream_fmt1, index) + " " + getContext().getString(R.string.mi__selected_audio_track));
                sb.append("\r\n");
            } else {
                sb.append(getContext().getString(R.string.mi_stream_fmt1, index));
                sb.append("\r\n");
            }

            sb.append(getResources().getString(R.string.mi_type) + "：" + trackTypeName(trackType));
            sb.append("\r\n");
            IMediaFormat info = track.getFormat();

            // Tracks without an IjkMediaFormat get only their header and type lines.
            if (info == null || !(info instanceof IjkMediaFormat)) {
                continue;
            }

            // Video tracks list codec, profile, pixel format, resolution, frame rate and bit rate.
            // Audio tracks list only the bit rate, and other types add nothing more.
            switch (trackType) {
                case ITrackInfo.MEDIA_TRACK_TYPE_VIDEO:
                    sb.append(getResources().getString(R.string.mi_codec) + "：" + info.getString("ijk-codec-long-name-ui"));
                    sb.append("\r\n");
                    sb.append(getResources().getString(R.string.mi_profile_level) + "：" + info.getString("ijk-profile-level-ui"));
                    sb.append("\r\n");
                    sb.append(getResources().getString(R.string.mi_pixel_format) + "：" + info.getString("ijk-pixel-format-ui"));
                    sb.append("\r\n");
                    sb.append(getResources().getString(R.string.mi_resolution) + "：" + info.getString("ijk-resolution-ui"));
                    sb.append("\r\n");
                    sb.append(getResources().getString(R.string.mi_frame_rate) + "：" + info.getString("ijk-frame-rate-ui"));
                    sb.append("\r\n");
                    sb.append(getResources().getString(R.string.mi_bit_rate) + "：" + info.getString("ijk-bit-rate-ui"));
                    sb.append("\r\n");
                    break;
                case ITrackInfo.MEDIA_TRACK_TYPE_AUDIO:
                    sb.append(getResources().getString(R.string.mi_bit_rate) + "：" + info.getString("ijk-bit-rate-ui"));
                    sb.append("\r\n");
                    break;
                default:
                    break;
            }
        }
        return sb.toString();
    }

    private String formatTime(long timeMs) {
        // Worked examples: 3,725,000 ms is 3725 s, giving "01:02:05"; 65,000 ms gives "01:05".
        // From 100 hours up the hour field is not zero-padded. Any value of 0 or less returns
        // "--:--" before the computed parts are used.
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds % 3600) / 60;
        long hours = totalSeconds / 3600;

        if (timeMs <= 0) {
            return "--:--";
        } else {
            if (hours >= 100) {
                return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
            } else if (hours > 0) {
                return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
            } else {
                return String.format(Locale.US, "%02d:%02d", minutes, seconds);
            }
        }
    }

    private String orUndefined(String str) {
        return TextUtils.isEmpty(str) ? "und" : str;
    }

    private IjkMediaPlayer getIjkMediaPlayer() {
        // Exceptions during the lookup give null, the same result as having no player, so callers
        // only need a null check.
        IjkMediaPlayer ijkMediaPlayer = null;
        try {
            IMediaPlayer mp = getIMediaPlayer();
            if (mp == null) {
                return null;
            }

            if (mp instanceof IjkMediaPlayer) {
                ijkMediaPlayer = (IjkMediaPlayer) mp;
            } else if (mp instanceof MediaPlayerProxy) {
                MediaPlayerProxy proxyPlayer = (MediaPlayerProxy) mp;
                IMediaPlayer internalMediaPlayer = proxyPlayer.getInternalMediaPlayer();
                if (internalMediaPlayer != null && internalMediaPlayer instanceof IjkMediaPlayer) {
                    ijkMediaPlayer = (IjkMediaPlayer) internalMediaPlayer;
                }
            }
        } catch (Exception e) {
            ijkMediaPlayer = null;
        }
        return ijkMediaPlayer;
    }

    private String trackTypeName(int trackType) {
        int resId;
        // Any track type not listed here maps to the unknown-type string.
        switch (trackType) {
            case ITrackInfo.MEDIA_TRACK_TYPE_VIDEO:
                resId = R.string.TrackType_video;
                break;
            case ITrackInfo.MEDIA_TRACK_TYPE_AUDIO:
                resId = R.string.TrackType_audio;
                break;
            case ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT:
                resId = R.string.TrackType_timedtext;
                break;
            case ITrackInfo.MEDIA_TRACK_TYPE_SUBTITLE:
                resId = R.string.TrackType_subtitle;
                break;
            case ITrackInfo.MEDIA_TRACK_TYPE_METADATA:
                resId = R.string.TrackType_metadata;
                break;
            default:
                resId = R.string.TrackType_unknown;
                break;
        }
        return getContext().getString(resId);
    }

    private static String formatBytes(long bytes) {
        // Units are decimal (1000). Worked examples: 150,000 gives "0.15 MB", 2,500 gives "2.5
        // KB", 99 gives "99 B". Negative values fall through to the byte branch.
        if (bytes >= 100000) {
            float mb = ((float) bytes) / 1000 / 1000;
            return String.format(Locale.US, "%.2f MB", mb);
        } else if (bytes >= 100) {
            float kb = ((float) bytes) / 1000;
            return String.format(Locale.US, "%.1f KB", kb);
        } else {
            return String.format(Locale.US, "%d B", bytes);
        }
    }

    private static String formatMilliseconds(long milliSeconds) {
        // 1500 gives "1.50 sec" and 999 gives "999 msec".
        if (milliSeconds >= 1000) {
            float sec = ((float) milliSeconds) / 1000;
            return String.format(Locale.US, "%.2f sec", sec);
        } else {
            return String.format(Locale.US, "%d msec", milliSeconds);
        }
    }

    private static String formatSpeed(long bytes, long elapsedMilli) {
        // A zero or negative elapsed time or byte count returns "0 B/s" before any division.
        if (elapsedMilli <= 0) {
            return "0 B/s";
        }

        if (bytes <= 0) {
            return "0 B/s";
        }

        // Scaled to bytes per second: 50,000 bytes over 1000 ms is 50,000 B/s, shown as "50.0
        // KB/s".
        float bytesPerSecond = ((float) bytes) * 1000f / elapsedMilli;
        if (bytesPerSecond >= 1000 * 1000) {
            return String.format(Locale.US, "%.2f MB/s", bytesPerSecond / 1000 / 1000);
        } else if (bytesPerSecond >= 1000) {
            return String.format(Locale.US, "%.1f KB/s", bytesPerSecond / 1000);
        } else {
            return String.format(Locale.US, "%d B/s", (long) bytesPerSecond);
        }
    }

    private IjkMediaPlayer.OnNativeLogListener getLogFromNativeListener() {
        if (logListener == null) {
            logListener = new IjkMediaPlayer.OnNativeLogListener() {

                @Override
                public void onNativeLog(int priority, String tag, String msg) {
                    // frequent timestamp and PES messages are skipped
                    if (msg != null) {
                        // Messages containing the repeated timestamp warnings or PES-code lines
                        // are skipped. All other messages are logged only when Log.isDebug is set.
                        if (!msg.contains("Invalid timestamps") && !msg.contains("invalid dts/pts") && !msg.contains(" pes_code=0x")) {
                            if (Log.isDebug) {
                                Log.info(tag, msg);
                            }
                        }
                    }
                }
            };
        }
        return logListener;
    }

    @Override
    public BasePlayer2 getPlayer() {
        return this;
    }

    public void clearCacheLists(){
        // Each list is cleared and then replaced with a new instance, so anyone holding an old
        // list sees it empty and no longer updated.
        if (vCacheDurationList != null) {
            vCacheDurationList.clear();
            vCacheDurationList = new ArrayList<Double>();
        }
        if (aCacheDurationList != null) {
            aCacheDurationList.clear();
            aCacheDurationList = new ArrayList<Double>();
        }

        if (vCacheBytesList != null) {
            vCacheBytesList.clear();
            vCacheBytesList = new ArrayList<Double>();
        }
        if (aCacheBytesList != null) {
            aCacheBytesList.clear();
            aCacheBytesList = new ArrayList<Double>();
        }

    }

    @Override
    public boolean isBuffering() {
        // The result depends only on the duration: true whenever getDuration exceeds 1 ms. It is
        // false without a view, since getDuration then returns 0.
        long duration = this.getDuration();
        return duration > 1;
    }

    @Override
    public void mute() {
        // Only in debug mode, and then it only refreshes the overlay text with getMediaInfo. The
        // refresh is posted to the overlay's message queue, and any exception it throws is printed
        // instead of propagated.
        if(this.debugMode){
            infoView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        infoView.setText(IjkVideoPlayer.this.getMediaInfo());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void unmute() {
        if (videoView != null) {
            // Only makes the video view visible again.
            videoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void release() {
        if (videoView != null) {
            // Stops the view and then releases the stored player. The fields themselves are left
            // as they are.
            videoView.stopPlayback();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }
}
