/*
 * Adapts Android's VideoView and its MediaPlayer to the BasePlayer2 player interface. Construction
 * adds a full-size VideoView and hooks its prepared, completion and error callbacks. When the view
 * reports prepared, the MediaPlayer it hands over is kept, and seek, info, size and buffering
 * callbacks are hooked on it. Each callback forwards to the listener set through the matching
 * setter, tagged with the fixed decoder id. Playback control goes through the VideoView, while
 * volume, speed, display and video size need the MediaPlayer and do nothing until a prepare has
 * happened.
 */
package com.normedex.lib.player.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.normedex.lib.utils.Log;
import com.normedex.sdk.R;
import media.BasePlayer2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class NativeVideoPlayer extends BasePlayer2 {

    /**
     * Passed as the player id to every forwarded callback and returned by getDecoder.
     */
    private final int decoderId = 1;

    private boolean debugMode = false;
    private String videoPath = "";
    private Boolean logEnabled = false;

    private OnPreparedListener preparedListener = null;
    private OnCompletionListener completionListener = null;
    private OnBufferingUpdateListener bufferingListener = null;
    private OnSeekCompleteListener seekListener = null;
    private OnVideoSizeChangedListener videoSizeListener = null;
    private OnErrorListener errorListener = null;
    private OnInfoListener infoListener = null;

    /**
     * Assigned only in createVideoView, so after construction it is never null and never replaced.
     */
    private DefaultSizeVideoView videoView = null;
    /**
     * Gets a player only from the VideoView and MediaPlayer callbacks; it is null before the first
     * prepare and after stop, reset or release.
     */
    private MediaPlayer mediaPlayer = null;

    public NativeVideoPlayer(Context context) {
        super(context);
        init();
    }

    public NativeVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NativeVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    // Common subroutines ///////
    private void init() {
        // The decoder name and version go to the base class before any view exists.
        super.setDecoderInfo("PlayerLib01", "1.0.1");
        // The view must exist before the attach calls below, because each one returns without
        // hooking anything while videoView is null.
        this.createVideoView();
        this.attachPreparedListener();
        this.attachCompletionListener();
        this.attachErrorListener();
    }

    private void createVideoView() {
        // The VideoView fills this layout with no offset.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = 0;
        params.leftMargin = 0;
        videoView = new DefaultSizeVideoView(getContext());
        videoView.setLayoutParams(params);
        this.addView(videoView);
    }

    private void attachCompletionListener() {
        if (videoView != null) {
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // The listener field is read when completion fires, so a listener set after
                    // init still gets the event; the player argument is always null.
                    OnCompletionListener completionLsn = NativeVideoPlayer.this.completionListener;
                    if (completionLsn != null) {
                        completionLsn.onCompletion(null, decoderId);
                    }
                }
            });
        }
    }

    private void attachBufferingListener() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                    // Refreshes the kept MediaPlayer from the one the callback reports.
                    NativeVideoPlayer.this.mediaPlayer = mediaPlayer;
                    OnBufferingUpdateListener bufLsn = NativeVideoPlayer.this.bufferingListener;
                    if (bufLsn != null) {
                        bufLsn.onBufferingUpdate(decoderId, percent);
                    }
                }
            });
        }
    }

    private void attachErrorListener() {
        if (videoView != null) {
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    OnErrorListener errorLsn = NativeVideoPlayer.this.errorListener;
                    boolean isHandled = false;
                    if (errorLsn != null) {
                        // Without a listener, or when the listener returns false, false goes back
                        // to VideoView, which then carries on with its own error handling.
                        isHandled = errorLsn.onError(decoderId, what, extra);
                    }
                    return isHandled;
                }
            });
        }
    }

    private void attachInfoListener() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                    OnInfoListener infoLsn = NativeVideoPlayer.this.infoListener;
                    boolean isHandled = false;
                    if (infoLsn != null) {
                        // The app listener's answer becomes the return value; with no listener the
                        // info is reported as not handled.
                        isHandled = infoLsn.onInfo(decoderId, what, extra);
                    }
                    return isHandled;
                }
            });
        }
    }

    private void attachPreparedListener() {
        if (videoView != null) {
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // The MediaPlayer is only reachable once prepared, so its own listeners are attached here.
                    NativeVideoPlayer.this.mediaPlayer = mediaPlayer;
                    // The field has to be set before these four calls, since each checks
                    // mediaPlayer and hooks nothing while it is null; every prepare hooks the
                    // player it reports again.
                    NativeVideoPlayer.this.attachSeekListener();
                    NativeVideoPlayer.this.attachInfoListener();
                    NativeVideoPlayer.this.attachVideoSizeListener();
                    NativeVideoPlayer.this.attachBufferingListener();
                    OnPreparedListener prepLsn = NativeVideoPlayer.this.preparedListener;
                    if (prepLsn != null) {
                        // The app's prepared listener is told only after the four hooks are in
                        // place, so seek, info, size and buffering events from then on are
                        // forwarded.
                        prepLsn.onPrepared(null, decoderId);
                    }
                }
            });
        }
    }

    private void attachSeekListener() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mediaPlayer) {
                    NativeVideoPlayer.this.mediaPlayer = mediaPlayer;
                    OnSeekCompleteListener seekLsn = NativeVideoPlayer.this.seekListener;
                    if (seekLsn != null) {
                        seekLsn.onSeekComplete(decoderId);
                    }
                }
            });
        }
    }

    private void attachVideoSizeListener() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                    // A zero width or height, as MediaPlayer reports while the size is unknown,
                    // leaves the surface alone; otherwise the surface is fixed to the video size,
                    // for example 1280 by 720, and laid out again.
                    if (width != 0 && height != 0) {
                        videoView.getHolder().setFixedSize(width, height);
                        videoView.requestLayout();
                    }
                    OnVideoSizeChangedListener sizeLsn = NativeVideoPlayer.this.videoSizeListener;
                    if (sizeLsn != null) {
                        // The last two arguments are always 0.
                        sizeLsn.onVideoSizeChanged(decoderId, width, height, 0, 0);
                    }
                }
            });
        }
    }

    @Override
    public boolean isValid() {
        // Always reported as valid, with or without a source.
        return true;
    }

    @Override
    public void prepare() {
        if (videoView != null) {
            videoView.setVisibility(View.GONE);
        }
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
    }

    @Override
    public boolean isBuffering() {
        return getDuration() > 1;
    }

    @Override
    public void mute() {
    }

    @Override
    public void unmute() {
        if (videoView != null) {
            videoView.setVisibility(View.VISIBLE);
        }
	}

    @Override
    public Bitmap getCaptureImage() {
        // No frame capture is offered; callers always get null.
        return null;
    }

    @Override
    public long getCurrentPosition() {
        if (videoView != null) {
            // Position in milliseconds as the VideoView reports it; 0 only when there is no view.
            return videoView.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDecoder() {
        return decoderId;
    }

    @Override
    public long getDuration() {
        if (videoView != null) {
            return videoView.getDuration();
        }
        return 0;
    }

    @Override
    public float getFpsDecode(){
           // Both frame-rate getters return -1, since this player measures no frame rates.
           return -1;
    }

    @Override
    public float getFpsOutput(){
        return -1;
}

    @Override
    public BasePlayer2 getPlayer() {
        return this;
    }

    @Override
    public float getSpeed() {
	    try {
	        // Speed needs the PlaybackParams API of Android 6.0 (M). Older systems, a player not
	        // yet prepared, and any exception all read as 0.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	            if (mediaPlayer != null) {
                    return mediaPlayer.getPlaybackParams().getSpeed();
                }
            }
        } catch(Exception e) {
            return 0f;
        }

        return 0f;
    }

    @Override
    public int getVideoHeight() {
        // The decoded frame height, or 0 before the first prepare.
        return mediaPlayer != null ? mediaPlayer.getVideoHeight() : 0;
    }

    @Override
    public String getVideoPath() {
        return videoPath;
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer != null ? mediaPlayer.getVideoWidth() : 0;
    }

    @Override
    public boolean isPlaying() {
        if (videoView != null) {
            return videoView.isPlaying();
        }
        return false;
    }

    @Override
    public void pause() throws IllegalStateException {
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void release() {
        // After release, mediaPlayer is null, so volume, speed, display and size calls do nothing
        // until a new source is prepared.
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }

    @Override
    public void reset() {
        if (videoView != null) {
            videoView.stopPlayback();
            mediaPlayer = null;
        }
        // stopPlayback releases the MediaPlayer, so the field is cleared and the next setVideoURI
        // starts from a clean state.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    @Override
    public void seekTo(long millis) throws IllegalStateException {
        if (videoView != null) {
            // The position is cast to int, so a value above Integer.MAX_VALUE milliseconds wraps.
            videoView.seekTo((int) millis);
        }
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
    }

    @Override
    public void setDebugMode(boolean mode) {
        this.debugMode = mode;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        // With no prepared player yet, the holder is not passed on and the call has no effect.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void setLogEnabled(boolean enabled) {
        // logEnabled ends up equal to the argument.
        this.logEnabled = true;
        if (enabled == false) {
            this.logEnabled = false;
        }
    }

    /**
     * The setters only store the listener. The hooked callbacks read these fields each time an
     * event fires, so a listener can be set or swapped at any time, before or after prepare.
     */
    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener lsn) {
        this.bufferingListener = lsn;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener lsn) {
        this.completionListener = lsn;
    }

    @Override
    public void setOnErrorListener(OnErrorListener lsn) {
        this.errorListener = lsn;
    }

    @Override
    public void setOnInfoListener(OnInfoListener lsn) {
        this.infoListener = lsn;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener lsn) {
        this.preparedListener = lsn;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener lsn) {
        this.seekListener = lsn;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener lsn) {
        this.videoSizeListener = lsn;
    }

    @Override
    public void setPlayerFocusable(boolean isFocused) {
        // Key focus and touch focus follow the same flag, so the view takes or gives up both
        // together.
        videoView.setFocusable(isFocused);
        videoView.setFocusableInTouchMode(isFocused);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void setSpeed(float speed) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Before the first prepare there is no MediaPlayer, so the requested speed is dropped
            // rather than kept for later.
            if (mediaPlayer == null) {
                return;
            }
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
            } else {
                // A player that was not playing gets the new speed and is then paused, so it ends
                // paused at that speed; a playing one just changes speed.
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
                mediaPlayer.pause();
            }
        } else {

            // Below Android 6.0 the speed cannot be changed: the user sees the not_support string
            // as a short toast, and a debug line is logged.
            Toast.makeText(getContext(), getResources().getString(R.string.not_support), Toast.LENGTH_SHORT).show();
            Log.debug("native player", "not support setSpeed! ");

        }
    }

    @Override
    public void setVideoPath(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // videoPath is set here and then overwritten by setVideoURI with the parsed URI's text.
        this.videoPath = path;
        if (videoView != null) {
            setVideoURI(Uri.parse(path));
        }
    }

    @Override
    public void setVideoURI(Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        this.videoPath = uri.toString();
        // Every request for the stream carries the base class's user agent and referer as HTTP
        // headers.
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", getUserAgent());
        headers.put("referer", getReferer());
        if (videoView != null) {
            // The VideoView opens the source and prepares it asynchronously; the prepared hook
            // attached in init then fires.
            videoView.setVideoURI(uri, headers);
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (mediaPlayer != null) {
            // The volume is applied only to a prepared player; a volume set before the first
            // prepare is not kept.
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void start() throws IllegalStateException {
        if (videoView != null) {
            // The view is made visible before starting, because prepare hides it.
            videoView.setVisibility(View.VISIBLE);
            videoView.start();
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        if (videoView != null) {
            // Stopping goes through the VideoView, which releases the player, so the mediaPlayer
            // field is cleared until the next prepare sets it again.
            videoView.stopPlayback();
            mediaPlayer = null;
        }
    }
}
