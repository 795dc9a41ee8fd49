/*
 * Wraps an ijk IjkVideoView inside the BasePlayer2 layout so the rest of the program can drive it
 * through the common VideoPlayer-style API, tagging every callback with decoder id 6. Both
 * construction and stop() run initPlayer. It builds the video view and a debug info overlay, then
 * hooks the listeners the view accepts before any media exists. When the view reports prepared,
 * the callback stores the underlying IMediaPlayer and only then hooks info, seek and buffering
 * listeners on it, so methods that touch mediaPlayer do nothing until that point. Playback control
 * goes through the view, while volume and display go to the prepared player.
 */
package com.normedex.lib.player.ijk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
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
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import media.BasePlayer2;
import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.example.widget.media.MediaPlayerCompat;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.misc.IMediaFormat;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import tv.danmaku.ijk.media.player.misc.IjkMediaFormat;

/**
 * Layout that owns one video view and one overlay text view as children; both are replaced, not
 * reused, whenever they are rebuilt.
 */
public class IjkAudioPlayer extends BasePlayer2 {

    // Decoder id reported to the listeners
    private final int decoder = 6;
    /**
     * Current child view, replaced by createVideoView. Its listeners belong to the old instance,
     * so they must be attached again after each replacement.
     */
    private IjkVideoView videoView = null;
    /**
     * Underlying player, null until the first prepared callback and set back to null whenever the
     * view is rebuilt; the seek and buffering callbacks also refresh it from their argument.
     */
    private IMediaPlayer mediaPlayer = null;
    /**
     * Overlay in the top-right corner that shows media details; it is visible only in debug mode.
     */
    private TextView infoText = null;

    /**
     * Focus flag passed to each new video view, so a rebuild from stop() keeps the value last set
     * by setPlayerFocusable.
     */
    private Boolean playerFocusable = true;
    private boolean debugMode = false;
    private String videoPath = "";
    private Boolean logEnabled = false;
    /**
     * Client listeners. Each may be null, in which case the matching event is dropped, or, for
     * error and info, answered with false.
     */
    private VideoPlayer.OnPreparedListener onPreparedListener = null;
    private VideoPlayer.OnCompletionListener onCompletionListener = null;
    private VideoPlayer.OnBufferingUpdateListener onBufferingUpdateListener = null;
    private VideoPlayer.OnSeekCompleteListener onSeekCompleteListener = null;
    private VideoPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = null;
    private VideoPlayer.OnErrorListener onErrorListener = null;
    private VideoPlayer.OnInfoListener onInfoListener = null;

    /**
     * Turns milliseconds into a clock string: 59,000 gives "00:59", and 3,725,000 gives 3725 s = 1
     * h 2 min 5 s, so "01:02:05". From 360,000,000 (100 hours) on, the hour field is no longer
     * padded, giving "100:00:00".
     */
    private String formatTime(long duration) {
        long sec = duration / 1000;
        long hour = sec / (60 * 60);
        long min = (sec % (60 * 60)) / 60;
        sec = sec % 60;
        // Zero or negative durations, such as an unknown length, show a placeholder; the split
        // computed above is simply discarded for them.
        if (duration <= 0) {
            return "--:--";
        }
        if (hour >= 100) {
            return String.format(Locale.US, "%d:%02d:%02d", hour, min, sec);
        } else if (hour > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hour, min, sec);
        } else {
            return String.format(Locale.US, "%02d:%02d", min, sec);
        }
    }

    /**
     * Null and empty language tags both become "und", so each track's language line always has a
     * value.
     */
    private String normalizeLanguage(String language) {
        if (TextUtils.isEmpty(language)) {
            return "und";
        }

        return language;
    }

    /**
     * Each constructor builds the children and listeners right after the base layout is set up, so
     * a new instance is ready to accept setVideoPath.
     */
    public IjkAudioPlayer(Context ctx) {
        super(ctx);

        initPlayer();
    }

    public IjkAudioPlayer(Context ctx, AttributeSet set) {
        super(ctx, set);

        initPlayer();
    }

    public IjkAudioPlayer(Context ctx, AttributeSet set, int defStyle) {
        super(ctx, set, defStyle);

        initPlayer();
    }

    @Override
    public boolean isValid(){
        // True only after a prepared callback has supplied a player and that player says it can
        // play.
        return mediaPlayer != null && mediaPlayer.isPlayable();
    }

    public IjkVideoView getIjkVideoView() {
        return videoView;
    }

    /**
     * Needs infoText to exist, so it may only run after createInfoText.
     */
    private void updateInfoVisibility() {
        if (debugMode) {
            infoText.setVisibility(View.VISIBLE);
        } else {
            infoText.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the full-size video child with a new one built with the given focus flag; the
     * listeners are not carried over, and callers reattach them.
     */
    private void createVideoView(Boolean isFocusable) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = 0;
        params.leftMargin = 0;
        if (videoView != null) {
            this.removeView(videoView);
            // The reference is cleared together with the old view; until the new view reports
            // prepared, player-level calls such as setVolume and setDisplay are skipped.
            mediaPlayer = null;
        }
        videoView = new IjkVideoView(getContext(), isFocusable, 3, 2);
        videoView.setLayoutParams(params);
        addView(videoView);
    }

    /**
     * Resumes the existing view; the argument is not read.
     */
    public void restartVideoView(boolean isSoftPlayer) {
        videoView.resume();
    }

    /**
     * Recreates the overlay pinned to the top-right with a 5 px margin, removing any previous one
     * first, and then applies the current debug visibility.
     */
    private void createInfoText() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = 5;
        params.rightMargin = 5;
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        if (infoText != null) {
            this.removeView(infoText);
        }
        infoText = new TextView(getContext());
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        infoText.setTextColor(Color.parseColor("#f1f1f1"));
        infoText.setLayoutParams(params);
        infoText.setBackgroundColor(Color.argb(100, 240, 10, 10));
        addView(infoText);
        updateInfoVisibility();
    }

    /**
     * Builds the overlay text from the prepared player: a length line, then for each track a
     * header, its type and its language, plus format details for video and audio tracks. Lines end
     * with \r\n. Without a player it returns "no message".
     */
    private String getMediaInfo() {
        String strMsg = "no message";

        IMediaPlayer player = this.getIMediaPlayer();
        if (player == null) {
            return strMsg;
        }

        int trackIndex;
        int name;
        StringBuilder sb = new StringBuilder();

        // Update media length
        String strLength = getResources().getString(R.string.mi_length);
        strLength += " " + formatTime(player.getDuration());
        sb.append(strLength);
        sb.append("\r\n");

        // Selected video and audio track indices
        int selectedVideoTrackIndex = MediaPlayerCompat.getSelectedTrack(player, 1);
        // Track types 1 and 2 are the codes that getTrackTypeName maps to video and audio; a
        // result matching no index just means no track gets a selected label.
        int selectedAudioTrackIndex = MediaPlayerCompat.getSelectedTrack(player, 2);

        ITrackInfo[] trackInfos = player.getTrackInfo();

        if (trackInfos != null) {
            // Starts at -1 because it is incremented before use, so the first track is index 0.
            trackIndex = -1;

            for (ITrackInfo trackInfo : trackInfos) {
                trackIndex++;

                int trackType = trackInfo.getTrackType();

                // Video is checked first, so if both selections pointed at one index, that track
                // would be labeled as the selected video track.
                if (trackIndex == selectedVideoTrackIndex) {
                    sb.append(getContext().getString(R.string.mi_stream_fmt1,
                            trackIndex) + " ").append(getContext().getString(R.string.mi__selected_video_track));
                    sb.append("\r\n");
                } else if (trackIndex == selectedAudioTrackIndex) {
                    sb.append(getContext().getString(R.string.mi_stream_fmt1,
                            trackIndex) + " ").append(getContext().getString(R.string.mi__selected_audio_track));
                    sb.append("\r\n");
                } else {
                    sb.append(getContext().getString(R.string.mi_stream_fmt1, trackIndex));
                    sb.append("\r\n");
                }

                // Each label is joined to its value with a full-width colon.
                sb.append(getResources().getString(R.string.mi_type) + "：" +
                        getTrackTypeName(trackType));
                sb.append("\r\n");

                sb.append(getResources().getString(R.string.mi_language) + "：" +
                        normalizeLanguage(trackInfo.getLanguage()));
                sb.append("\r\n");

                IMediaFormat subtitleFormat;
                IjkMediaFormat mediaFormat = null;
                // Only video (1) and audio (2) tracks get format details. Other types stop after
                // the language line, and formats that are not IjkMediaFormat add nothing.
                switch (trackType) {
                    case 1:
                        subtitleFormat = trackInfo.getFormat();

                        if (subtitleFormat != null && subtitleFormat instanceof IjkMediaFormat) {
                            mediaFormat = (IjkMediaFormat) subtitleFormat;

                            // Each value is read from the format under its ijk key and appended as
                            // it is, one label and value per line.
                            name = R.string.mi_codec;
                            sb.append(getResources().getString(name) + "：" +
                                    mediaFormat.getString(
                                            "ijk-codec-long-name-ui"));
                            sb.append("\r\n");
                            name = R.string.mi_profile_level;
                            sb.append(getResources().getString(name) + "：" +
                                    mediaFormat.getString(
                                            "ijk-profile-level-ui"));
                            sb.append("\r\n");
                            name = R.string.mi_pixel_format;
                            sb.append(getResources().getString(name) + "：" +
                                    mediaFormat.getString(
                                            "ijk-pixel-format-ui"));
                            sb.append("\r\n");
                            name = R.string.mi_resolution;
                            sb.append(getResources().getString(name) + "：" +
                                    mediaFormat.getString(
                                            "ijk-resolution-ui"));
                            sb.append("\r\n");
                            name = R.string.mi_frame_rate;
                            sb.append(getResources().getString(name) + "：" +
                                    mediaFormat.getString(
                                            "ijk-frame-rate-ui"));
                            sb.append("\r\n");
                            name = R.string.mi_bit_rate;
                            sb.append(getResources().getString(name) + "：" +
                                    mediaFormat.getString(
                                            "ijk-bit-rate-ui"));
                            sb.append("\r\n");
                        }
                        break;
                    case 2:
                        subtitleFormat = trackInfo.getFormat();

                        if (subtitleFormat != null && subtitleFormat instanceof IjkMediaFormat) {
                            mediaFormat = (IjkMediaFormat) subtitleFormat;

                            // Audio tracks replace pixel format, resolution and frame rate with
                            // sample rate and channels; codec, profile and bit rate use the same
                            // keys as video.
                            name = R.string.mi_codec;
                            sb.append(getResources().getString(name) + "：" +
                                    mediaFormat.getString(
                                            "ijk-codec-long-name-ui"));
                            sb.append("\r\n");
                            name = R.string.mi_profile_level;
                            sb.append(getResources().getString(name) + "：" +
                                    mediaFormat.getString(
                                            "ijk-profile-level-ui"));
                            sb.append("\r\n");
                            name = R.string.mi_sample_rate;
                            sb.append(getResources().getString(name) + "：" +
                                    mediaFormat.getString(
                                            "ijk-sample-rate-ui"));
                            sb.append("\r\n");
                            name = R.string.mi_channels;
                            sb.append(getResources().getString(name) + "：" +
                                    mediaFormat.getString(
                                            "ijk-channel-ui"));
                            sb.append("\r\n");
                            name = R.string.mi_bit_rate;
                            sb.append(getResources().getString(name) + "：" +
                                    mediaFormat.getString(
                                            "ijk-bit-rate-ui"));
                            sb.append("\r\n");
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return sb.toString();
    }

    /**
     * Maps codes 1 to 5 to the video, audio, timed text, subtitle and metadata names; any other
     * code yields the unknown label.
     */
    private String getTrackTypeName(int trackType) {
        return getContext().getString(
                trackType == 1 ? R.string.TrackType_video :
                        trackType == 2 ? R.string.TrackType_audio :
                                trackType == 3 ? R.string.TrackType_timedtext :
                                        trackType == 4 ? R.string.TrackType_subtitle :
                                                trackType == 5 ? R.string.TrackType_metadata : R.string.TrackType_unknown);
    }

    /**
     * Also run by stop(), so every call rebuilds both children, registers the decoder info with
     * the base class again and reattaches the view-level listeners. Player-level listeners wait
     * for onPrepared.
     */
    private void initPlayer() {
        super.setDecoderInfo("PlayerLib04", "2.18.1");
        createVideoView(playerFocusable);
        createInfoText();
        attachPreparedListener();
        attachCompletionListener();
        attachErrorListener();
        attachVideoSizeListener();
    }

    /**
     * Only takes effect once mediaPlayer is set, which is why it is called from the prepared
     * callback rather than from initPlayer.
     */
    private void attachBufferingListener() {
        if(mediaPlayer != null) {
            mediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                    // Keeps the reference pointing at whichever player reports, before the client
                    // is told the percentage.
                    mediaPlayer = mp;
                    if(onBufferingUpdateListener != null){
                        onBufferingUpdateListener.onBufferingUpdate(decoder, percent);
                    }

                }
            });
        }
    }

    /**
     * Logs every info event and passes the client's return value back to the player, or false when
     * no client listener is set.
     */
    private void attachInfoListener() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                    Log.info("onInfo", "onInfo:" + what + ", " + extra);

                    if (onInfoListener != null) {
                        return onInfoListener.onInfo(decoder, what, extra);
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    /**
     * Attached to the view because no player exists yet at init time.
     */
    private void attachPreparedListener() {
        if (videoView != null) {
            videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    // Must be stored before the three attach calls below, since each of them does
                    // nothing while mediaPlayer is null.
                    mediaPlayer = mp;
                    attachInfoListener();
                    attachSeekCompleteListener();
                    attachBufferingListener();

                    if (onPreparedListener != null) {
                        // The client gets null in place of a player object, along with the decoder
                        // id.
                        onPreparedListener.onPrepared(null, decoder);
                    }

                    /* Report rendering start once prepared */
                    if (onInfoListener != null) {
                        Log.info("onInfo", "multiplayer exo player, onPrepaed send onInfo rendering start:3, -404");
                        // Sent with what 3 and extra -404 through the same client info listener,
                        // right after the prepared notification.
                        onInfoListener.onInfo(decoder, 3, -404);
                    }

                    // Refreshes the debug overlay now that the player can report its tracks;
                    // outside debug mode this call does nothing.
                    mute();
                }
            });
        }
    }

    /**
     * Player-level like the buffering listener, so it is attached only after prepare.
     */
    private void attachSeekCompleteListener() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(IMediaPlayer mp) {
                    mediaPlayer = mp;
                    if(onSeekCompleteListener != null) {
                        onSeekCompleteListener.onSeekComplete(decoder);
                    }
                }
            });
        }
    }

    /**
     * Completion is reported with a null player and the decoder id.
     */
    private void attachCompletionListener() {
        if (videoView != null) {
            videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    if (onCompletionListener != null) {
                        onCompletionListener.onCompletion(null, decoder);
                    }
                }
            });
        }
    }

    /**
     * Forwards the width, the height, and the sample aspect ratio numerator and denominator
     * unchanged.
     */
    private void attachVideoSizeListener() {
        if (videoView != null) {
            videoView.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
                    if(onVideoSizeChangedListener != null){
                        onVideoSizeChangedListener.onVideoSizeChanged(decoder, width, height, sarNum, sarDen);
                    }
                }
            });
        }
    }

    /**
     * Returns the client's answer, or false when no client listener is set.
     */
    private void attachErrorListener() {
        if (videoView != null) {
            videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    if (onErrorListener != null) {
                        return onErrorListener.onError(decoder, what, extra);
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    /**
     * No frame capture here; callers always get null.
     */
    @Override
    public Bitmap getCaptureImage() {
        return null;
    }

    /**
     * Decode and output frame rates are not measured; both getters report -1.
     */
    @Override
    public float getFpsDecode() {
        return -1;
    }

    @Override
    public float getFpsOutput() {
        return -1;
    }

    @Override
    public BasePlayer2 getPlayer() {
        return this;
    }

    /**
     * Returns this layout's measured size, not the stream's resolution, so both dimensions are 0
     * before the first measure pass.
     */
    @Override
    public int getVideoHeight() {
        return getMeasuredHeight();
    }

    /**
     * Holds the last value given to setVideoPath or setVideoURI; for a path, this is the string
     * form of the parsed Uri.
     */
    @Override
    public String getVideoPath() {
        return videoPath;
    }

    @Override
    public int getVideoWidth() {
        return getMeasuredWidth();
    }

    /**
     * Returns 0 below Android M, when there is no view, or when the view throws while reporting
     * speed.
     */
    @Override
    public float getSpeed() {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (videoView != null) {
                    return videoView.getSpeed();
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return videoView != null ? videoView.isPlaying() : false;
    }

    @Override
    public void pause() throws IllegalStateException {
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * Only hides the view; start() and unmute() show it again.
     */
    @Override
    public void prepare() {
        if (videoView != null) {
            videoView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing; readiness arrives through the view's prepared callback.
     */
    @Override
    public void prepareAsync() throws IllegalStateException {
    }

    @Override
    public void release() {
        // Stops the view first, then releases the stored player; the reference itself is kept.
        if (videoView != null) {
            videoView.stopPlayback();
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public void reset() {
        if (videoView != null) {
            // Same order as release, but the stored player is reset instead of released.
            videoView.stopPlayback();
        }

        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        // Valid up to Integer.MAX_VALUE ms, about 24.8 days; the int cast keeps only the low 32
        // bits of larger values.
        if (videoView != null) {
            videoView.seekTo((int) msec);
        }
    }

    @Override
    public void setAspectRatio( int ratio ){
        // Codes 0, 1, 3 and 5 are passed to the view unchanged; every other value, including 2 and
        // 4, ends up as 4.
        switch( ratio ){
            case 0:
                getIjkVideoView().setAspectRatio(0);
                break;
            case 1:
                getIjkVideoView().setAspectRatio(1);
                break;
            case 3:
                getIjkVideoView().setAspectRatio(3);
                break;
            case 5:
                getIjkVideoView().setAspectRatio(5);
                break;
            default:
                getIjkVideoView().setAspectRatio(4);
                break;
        }
    }

    @Override
    public void setDebugMode(boolean isDebugMode) {
        // Takes effect on the overlay at once; the text itself is filled in on the next prepared
        // callback.
        debugMode = isDebugMode;
        updateInfoVisibility();
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        // Skipped until a player has been prepared.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(sh);
        }
    }

    @Override
    public void setLogEnabled(boolean enable) {
        logEnabled = enable;
    }

    @Override
    public void setOnBufferingUpdateListener(VideoPlayer.OnBufferingUpdateListener listener) {
        // Listener setters only store the reference. The wrappers attached in initPlayer and
        // onPrepared read these fields each time an event fires, so a listener set after
        // attachment still receives events.
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnCompletionListener(VideoPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(VideoPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(VideoPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void setOnPreparedListener(VideoPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(VideoPlayer.OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(VideoPlayer.OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    /**
     * Rebuilds the video view with the new focus setting. This drops the current player reference,
     * and the view-level listeners are attached again.
     */
    @Override
    public void setPlayerFocusable(boolean focusable) {
        playerFocusable = focusable;
        createVideoView(playerFocusable);
        attachPreparedListener();
        attachCompletionListener();
        attachErrorListener();
        attachVideoSizeListener();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean keepInForeground) {
    }

    /**
     * Needs Android M or later and an existing view. Otherwise a "not supported" toast is shown.
     * Before the player is prepared, only the view's speed is set.
     */
    @Override
    public void setSpeed( float speed ){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (videoView != null) {
                // When a prepared player is not playing, it is paused again right after the speed
                // is applied, keeping it stopped.
                if(mediaPlayer == null || mediaPlayer.isPlaying()){
                    videoView.setSpeed(speed);
                } else {
                    videoView.setSpeed(speed);
                    mediaPlayer.pause();
                }
                return;
            }
        }
        // Reached below Android M or when there is no view.
        Toast.makeText(getContext(), getResources().getString(R.string.not_support), Toast.LENGTH_SHORT).show();
        Log.debug("native player","not support setSpeed! ");
    }

    @Override
    public void setVideoPath(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // Delegates through Uri.parse, and setVideoURI then overwrites videoPath with the Uri's
        // string form; with no view, only the path is stored.
        videoPath = path;
        if (videoView != null) {
            setVideoURI(Uri.parse(path));
        }
    }

    @Override
    public void setVideoURI(Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        videoPath = uri.toString();
        // Every request carries the user agent and referer supplied by the base class.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", getUserAgent());
        headers.put("referer", getReferer());
        if (videoView != null) {
            videoView.setVideoURI(uri, headers);
        }
    }

    @Override
    public void setVolume(float left, float right) {
        if(mediaPlayer != null)
            mediaPlayer.setVolume(left, right);
    }

    @Override
    public void start() throws IllegalStateException {
        if (videoView != null) {
            // Makes the view visible again after prepare() hid it, then starts playback.
            videoView.setVisibility(View.VISIBLE);
            videoView.start();
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        if (videoView != null) {
            videoView.stopPlayback();
        }

        // Rebuilds everything through initPlayer after stopping, so afterwards the view is new and
        // the player reference is null.
        initPlayer();
    }

    @Override
    public void mute() {
        // In debug mode, posts a refresh of the overlay text to the view's message queue so that
        // getMediaInfo runs there; otherwise it does nothing.
        if (debugMode) {
            infoText.post(new Runnable() {
                @Override
                public void run() {
                    infoText.setText(getMediaInfo());
                }
            });
        }
    }

    @Override
    public void unmute() {
        // Only makes the view visible; volume is not touched.
        if (videoView != null) {
            videoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public long getCurrentPosition() {
        // Position and duration come from the view and fall back to 0 when there is none.
        return videoView != null ? videoView.getCurrentPosition() : 0;
    }

    @Override
    public int getDecoder() {
        return decoder;
    }

    @Override
    public long getDuration() {
        return videoView != null ? videoView.getDuration() : 0;
    }

    @Override
    public boolean isBuffering() {
        // True whenever the view reports a duration above 1 ms; with no view the duration is 0, so
        // this returns false.
        return getDuration() > 1;
    }

    /**
     * Exposes the stored player; getMediaInfo uses the same accessor and returns its placeholder
     * text while it is null.
     */
    public IMediaPlayer getIMediaPlayer() {
        return mediaPlayer;
    }
}
