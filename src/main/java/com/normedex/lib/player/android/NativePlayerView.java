/*
 * Wraps an Android MediaPlayer behind the BasePlayer2 player API and renders its video into a
 * TextureView that it adds as a child of this view. Every constructor runs init(), which creates
 * the player and the texture view and then binds seven MediaPlayer callbacks. Each callback is an
 * adapter that looks up the matching VideoPlayer listener field each time an event fires, so
 * listeners can be set before or after init() and a null field simply drops that event. The video
 * surface is handed to the player when the texture becomes available. Call setVideoPath or
 * setVideoURI before start(). start() prepares synchronously, and the prepared callback begins
 * playback and sets the prepared flag that later start() calls use to resume instead.
 */
package com.normedex.lib.player.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.normedex.lib.player.VideoPlayer;
import com.normedex.lib.utils.Log;
import com.normedex.sdk.R;
import media.BasePlayer2;

import java.io.IOException;

/**
 * Acts as its own SurfaceTextureListener, so surface lifecycle events from the one TextureView
 * reach the same mediaPlayer field.
 */
public class NativePlayerView
  extends BasePlayer2
  implements TextureView.SurfaceTextureListener
{
  private final int decoderType = 1;
  private TextureView textureView;
  private boolean debugMode = false;
  /**
   * Guarded methods return 0 or false, or do nothing, while this is null, as it is after
   * release().
   */
  private MediaPlayer mediaPlayer = null;
  /**
   * Holds the last path or URI string passed in, as getVideoPath returns it; release() and reset()
   * do not clear it.
   */
  private String videoPath = "";
  private Boolean logEnabled = Boolean.valueOf(false);
  /**
   * Caller-supplied listeners that the MediaPlayer adapters read when each event fires; replacing
   * one takes effect on the next event without rebinding.
   */
  private VideoPlayer.OnPreparedListener preparedListener = null;
  private VideoPlayer.OnCompletionListener completionListener = null;
  private VideoPlayer.OnBufferingUpdateListener bufferingUpdateListener = null;
  private VideoPlayer.OnSeekCompleteListener seekCompleteListener = null;
  private VideoPlayer.OnVideoSizeChangedListener videoSizeChangedListener = null;
  private VideoPlayer.OnErrorListener errorListener = null;
  private VideoPlayer.OnInfoListener infoListener = null;
  /**
   * Wraps the current SurfaceTexture; it is created when the texture becomes available and
   * released when the texture is destroyed.
   */
  private Surface surface = null;
  /**
   * True from the prepared callback until stop(), reset() or release(); start() uses it to choose
   * between resuming and preparing.
   */
  private boolean prepared = false;
  
  /**
   * Each constructor runs init(), so the player and the TextureView exist as soon as the view is
   * built.
   */
  public NativePlayerView(Context context)
  {
    super(context);
    init();
  }
  
  public NativePlayerView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }
  
  public NativePlayerView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    init();
  }
  
  private void attachTextureView()
  {
    // Removing first keeps the single TextureView from being added twice; index 0 puts it under
    // any other children, and it fills the view in both directions.
    removeView(this.textureView);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    addView(this.textureView, 0, layoutParams);
  }
  
  /**
   * Static accessors that the anonymous adapters below use to read the current listener from the
   * enclosing instance.
   */
  public static VideoPlayer.OnPreparedListener getPreparedListener(NativePlayerView player)
  {
    return player.preparedListener;
  }
  
  public static VideoPlayer.OnCompletionListener getCompletionListener(NativePlayerView player)
  {
    return player.completionListener;
  }
  
  public static VideoPlayer.OnBufferingUpdateListener getBufferingUpdateListener(NativePlayerView player)
  {
    return player.bufferingUpdateListener;
  }
  
  public static VideoPlayer.OnSeekCompleteListener getSeekCompleteListener(NativePlayerView player)
  {
    return player.seekCompleteListener;
  }
  
  public static VideoPlayer.OnVideoSizeChangedListener getVideoSizeChangedListener(NativePlayerView player)
  {
    return player.videoSizeChangedListener;
  }
  
  public static VideoPlayer.OnErrorListener getErrorListener(NativePlayerView player)
  {
    return player.errorListener;
  }
  
  public static VideoPlayer.OnInfoListener getInfoListener(NativePlayerView player)
  {
    return player.infoListener;
  }
  
  /**
   * Static wrappers that run the private bind methods again; the prepared callback uses four of
   * them.
   */
  public static void reattachBufferingUpdateListener(NativePlayerView player)
  {
    player.bindBufferingUpdateListener();
  }
  
  public static void reattachInfoListener(NativePlayerView player)
  {
    player.bindInfoListener();
  }
  
  public static void reattachSeekCompleteListener(NativePlayerView player)
  {
    player.bindSeekCompleteListener();
  }
  
  public static void reattachVideoSizeChangedListener(NativePlayerView player)
  {
    player.bindVideoSizeChangedListener();
  }
  
  /**
   * Each bind method does nothing while mediaPlayer is null, so it only takes effect after
   * createMediaPlayer has run.
   */
  private void bindBufferingUpdateListener()
  {
    if (this.mediaPlayer != null) {
      this.mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener()
      {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent)
        {
          VideoPlayer.OnBufferingUpdateListener listener = NativePlayerView.getBufferingUpdateListener(NativePlayerView.this);
          if (listener != null) {
            // The first argument is the same constant 1 that getDecoder() returns, and every
            // forwarded event passes it.
            listener.onBufferingUpdate(1, percent);
          }
        }
      });
    }
  }
  
  private void bindCompletionListener()
  {
    if (this.mediaPlayer != null) {
      this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
      {
        @Override
        public void onCompletion(MediaPlayer mp)
        {
          VideoPlayer.OnCompletionListener listener = NativePlayerView.getCompletionListener(NativePlayerView.this);
          if (listener != null) {
            // The VideoPlayer listener receives null in place of a player object.
            listener.onCompletion(null, 1);
          }
        }
      });
    }
  }
  
  private void bindErrorListener()
  {
    if (this.mediaPlayer != null) {
      this.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
      {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra)
        {
          VideoPlayer.OnErrorListener listener = NativePlayerView.getErrorListener(NativePlayerView.this);
          if (listener != null) {
            // The listener's result tells MediaPlayer whether the error was handled; returning
            // false, as happens with no listener, makes MediaPlayer also call its completion
            // listener.
            return listener.onError(1, what, extra);
          }
          return false;
        }
      });
    }
  }
  
  private void bindInfoListener()
  {
    if (this.mediaPlayer != null) {
      this.mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener()
      {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra)
        {
          VideoPlayer.OnInfoListener listener = NativePlayerView.getInfoListener(NativePlayerView.this);
          if (listener != null) {
            // With no listener, false is returned and the info event is left unhandled.
            return listener.onInfo(1, what, extra);
          }
          return false;
        }
      });
    }
  }
  
  private void bindPreparedListener()
  {
    if (this.mediaPlayer != null) {
      this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
      {
        @Override
        public void onPrepared(MediaPlayer mp)
        {
          // Re-bind the playback listeners once prepared, then start playing.
          NativePlayerView.reattachSeekCompleteListener(NativePlayerView.this);
          NativePlayerView.reattachInfoListener(NativePlayerView.this);
          NativePlayerView.reattachVideoSizeChangedListener(NativePlayerView.this);
          NativePlayerView.reattachBufferingUpdateListener(NativePlayerView.this);
          // The flag is set before the caller's listener runs, so a start() call from that
          // listener only resumes playback and does not prepare again.
          NativePlayerView.this.prepared = true;
          mp.start();
          VideoPlayer.OnPreparedListener listener = NativePlayerView.getPreparedListener(NativePlayerView.this);
          if (listener != null) {
            listener.onPrepared(null, 1);
          }
        }
      });
    }
  }
  
  private void bindSeekCompleteListener()
  {
    if (this.mediaPlayer != null) {
      this.mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener()
      {
        @Override
        public void onSeekComplete(MediaPlayer mp)
        {
          VideoPlayer.OnSeekCompleteListener listener = NativePlayerView.getSeekCompleteListener(NativePlayerView.this);
          if (listener != null) {
            listener.onSeekComplete(1);
          }
        }
      });
    }
  }
  
  private void bindVideoSizeChangedListener()
  {
    if (this.mediaPlayer != null) {
      this.mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener()
      {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
        {
          VideoPlayer.OnVideoSizeChangedListener listener = NativePlayerView.getVideoSizeChangedListener(NativePlayerView.this);
          if (listener != null) {
            // Only width and height come from MediaPlayer; the last two arguments are always 0.
            listener.onVideoSizeChanged(1, width, height, 0, 0);
          }
        }
      });
    }
  }
  
  private void createMediaPlayer()
  {
    // Creates the player only once; if one already exists, it is kept.
    if (this.mediaPlayer == null)
    {
      this.mediaPlayer = new MediaPlayer();
      // The stream type must be set before the player is prepared to take effect.
      this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }
  }
  
  private void createTextureView()
  {
    if (this.textureView == null)
    {
      // The listener is registered before the view is attached, so the surface-available callback
      // reaches this class.
      this.textureView = new TextureView(getContext());
      this.textureView.setSurfaceTextureListener(this);
    }
  }
  
  private void init()
  {
    // The player must exist before the bind calls below, because each bind method skips a null
    // player.
    setUpPlayback();
    // When init() runs again after release(), these calls bind all seven callbacks on the new
    // player.
    bindPreparedListener();
    bindCompletionListener();
    bindErrorListener();
    bindSeekCompleteListener();
    bindInfoListener();
    bindVideoSizeChangedListener();
    bindBufferingUpdateListener();
  }
  
  private void setUpPlayback()
  {
    createMediaPlayer();
    createTextureView();
    attachTextureView();
  }
  
  @Override
  public boolean isValid()
  {
    return true;
  }
  
  /**
   * prepareAsync() and prepare() do nothing here; preparation happens inside start().
   */
  @Override
  public void prepareAsync()
    throws IllegalStateException
  {}
  
  @Override
  public void prepare() {}
  
  @Override
  public boolean isBuffering()
  {
    // Returns true whenever the duration is above 1 ms; with no player the duration is 0, giving
    // false.
    return getDuration() > 1L;
  }
  
  /**
   * Mute and unmute change only the TextureView's visibility; the audio volume is left as it is.
   */
  @Override
  public void mute()
  {
    if (this.textureView != null) {
      this.textureView.setVisibility(View.GONE);
    }
  }
  
  @Override
  public void unmute()
  {
    if (this.textureView != null) {
      this.textureView.setVisibility(View.VISIBLE);
    }
  }
  
  @Override
  public Bitmap getCaptureImage()
  {
    // This player does not capture frames, so callers always get null.
    return null;
  }
  
  @Override
  public long getCurrentPosition()
  {
    if (this.mediaPlayer != null) {
      try
      {
        // Any exception from the player is printed, and 0 is returned in its place.
        return this.mediaPlayer.getCurrentPosition();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return 0L;
  }
  
  @Override
  public int getDecoder()
  {
    return 1;
  }
  
  @Override
  public long getDuration()
  {
    if (this.mediaPlayer != null) {
      // The int milliseconds widen to long; this call has no try/catch, so any exception reaches
      // the caller.
      return this.mediaPlayer.getDuration();
    }
    return 0L;
  }
  
  @Override
  public float getFpsDecode()
  {
    // -1 is returned for both decode and output frame rates.
    return -1.0F;
  }
  
  @Override
  public float getFpsOutput()
  {
    return -1.0F;
  }
  
  public MediaPlayer getMediaPlayer()
  {
    return this.mediaPlayer;
  }
  
  @Override
  public BasePlayer2 getPlayer()
  {
    return this;
  }
  
  @Override
  public float getSpeed()
  {
    // PlaybackParams exist only from API 23 (M); older versions, or a null player, report 0.
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (this.mediaPlayer != null)) {
      return this.mediaPlayer.getPlaybackParams().getSpeed();
    }
    return 0.0F;
  }
  
  /**
   * Returns the decoded video frame size, or 0 with no player.
   */
  @Override
  public int getVideoHeight()
  {
    if (this.mediaPlayer != null) {
      return this.mediaPlayer.getVideoHeight();
    }
    return 0;
  }
  
  @Override
  public String getVideoPath()
  {
    return this.videoPath;
  }
  
  @Override
  public int getVideoWidth()
  {
    if (this.mediaPlayer != null) {
      return this.mediaPlayer.getVideoWidth();
    }
    return 0;
  }
  
  @Override
  public boolean isPlaying()
  {
    if (this.mediaPlayer != null) {
      return this.mediaPlayer.isPlaying();
    }
    return false;
  }
  
  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height)
  {
    // mediaPlayer is created in init() before the TextureView gets this class as its listener,
    // but it is null again after release().
    if (this.mediaPlayer != null) {
      // A new Surface is built each time a texture appears; onSurfaceTextureDestroyed releases the
      // previous one.
      this.surface = new Surface(surfaceTexture);
      this.mediaPlayer.setSurface(this.surface);
    }
  }
  
  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture)
  {
    // Returning true lets the view release the SurfaceTexture; the Surface made from it is
    // released here.
    if (this.mediaPlayer != null) {
      // The player is detached from the surface before that Surface is released.
      this.mediaPlayer.setSurface(null);
    }
    if (this.surface != null) {
      this.surface.release();
      this.surface = null;
    }
    return true;
  }
  
  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {}
  
  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {}
  
  @Override
  public void pause()
    throws IllegalStateException
  {
    if (this.mediaPlayer != null) {
      this.mediaPlayer.pause();
    }
  }
  
  @Override
  public void release()
  {
    // Releases the MediaPlayer and drops it; the next setVideoPath or setVideoURI makes a new one.
    if (this.mediaPlayer != null) {
      this.mediaPlayer.release();
      this.mediaPlayer = null;
    }
    this.prepared = false;
  }
  
  @Override
  public void reset()
  {
    if (this.mediaPlayer != null) {
      // stop() and then reset() bring the player back to the idle state so a new data source can
      // be set; clearing prepared makes the next start() prepare again.
      this.mediaPlayer.stop();
    }
    if (this.mediaPlayer != null) {
      this.mediaPlayer.reset();
    }
    this.prepared = false;
  }
  
  @Override
  public void seekTo(long msec)
    throws IllegalStateException
  {
    if (this.mediaPlayer != null) {
      // MediaPlayer.seekTo takes int milliseconds, so msec is narrowed: 90,000 passes through
      // unchanged, but values above 2,147,483,647 do not survive the cast.
      this.mediaPlayer.seekTo((int)msec);
    }
  }
  
  @Override
  public void setAspectRatio(int aspectRatio) {}
  
  @Override
  public void setDebugMode(boolean debugMode)
  {
    this.debugMode = debugMode;
  }
  
  @Override
  public void setDisplay(SurfaceHolder holder)
  {
    if (this.mediaPlayer != null) {
      // A SurfaceHolder set here replaces the TextureView surface set in
      // onSurfaceTextureAvailable, because MediaPlayer renders to one output at a time.
      this.mediaPlayer.setDisplay(holder);
    }
  }
  
  @Override
  public void setLogEnabled(boolean enabled)
  {
    this.logEnabled = Boolean.valueOf(enabled);
  }
  
  @Override
  public void setOnBufferingUpdateListener(VideoPlayer.OnBufferingUpdateListener listener)
  {
    this.bufferingUpdateListener = listener;
  }
  
  @Override
  public void setOnCompletionListener(VideoPlayer.OnCompletionListener listener)
  {
    this.completionListener = listener;
  }
  
  @Override
  public void setOnErrorListener(VideoPlayer.OnErrorListener listener)
  {
    this.errorListener = listener;
  }
  
  @Override
  public void setOnInfoListener(VideoPlayer.OnInfoListener listener)
  {
    this.infoListener = listener;
  }
  
  @Override
  public void setOnPreparedListener(VideoPlayer.OnPreparedListener listener)
  {
    this.preparedListener = listener;
  }
  
  @Override
  public void setOnSeekCompleteListener(VideoPlayer.OnSeekCompleteListener listener)
  {
    this.seekCompleteListener = listener;
  }
  
  @Override
  public void setOnVideoSizeChangedListener(VideoPlayer.OnVideoSizeChangedListener listener)
  {
    this.videoSizeChangedListener = listener;
  }
  
  @Override
  public void setPlayerFocusable(boolean focusable)
  {
    // Focus settings go to the TextureView, not to this container view.
    this.textureView.setFocusable(focusable);
    this.textureView.setFocusableInTouchMode(focusable);
  }
  
  @Override
  public void setScreenOnWhilePlaying(boolean screenOn) {}
  
  @Override
  public void setSpeed(float speed)
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // On API 23 and later, setPlaybackParams with a non-zero speed also starts playback, which
      // is why the non-playing branch pauses again afterwards.
      if (this.mediaPlayer.isPlaying()) {
        this.mediaPlayer.setPlaybackParams(this.mediaPlayer.getPlaybackParams().setSpeed(speed));
      } else {
        // Keep the player paused after changing the speed.
        this.mediaPlayer.setPlaybackParams(this.mediaPlayer.getPlaybackParams().setSpeed(speed));
        this.mediaPlayer.pause();
      }
    } else {
      // Older versions cannot change speed, so the user sees a short toast and the call is logged.
      Toast.makeText(getContext(), getResources().getString(R.string.not_support), Toast.LENGTH_SHORT).show();
      Log.debug("native player", "not support setSpeed! ");
    }
  }
  
  @Override
  public void setVideoPath(String path)
    throws IOException, IllegalArgumentException, SecurityException, IllegalStateException
  {
    // The path is stored before setDataSource, so getVideoPath reports it even if setDataSource
    // throws.
    this.videoPath = path;
    if (this.mediaPlayer == null) {
      // After release(), init() rebuilds the player and binds all of its callbacks again before
      // the source is set.
      init();
    }
    if (this.mediaPlayer != null) {
      // MediaPlayer accepts a data source only in the idle state, so switching to a second source
      // needs reset() or release() first.
      this.mediaPlayer.setDataSource(path);
    }
  }
  
  @Override
  public void setVideoURI(Uri uri)
    throws IOException, IllegalArgumentException, SecurityException, IllegalStateException
  {
    // The URI is opened through the context, so content URIs work as well as file and network
    // ones.
    this.videoPath = uri.toString();
    if (this.mediaPlayer == null) {
      init();
    }
    if (this.mediaPlayer != null) {
      this.mediaPlayer.setDataSource(getContext(), uri);
    }
  }
  
  @Override
  public void setVolume(float leftVolume, float rightVolume)
  {
    if (this.mediaPlayer != null) {
      // Both values go straight to MediaPlayer, which expects each one in the range 0.0 to 1.0.
      this.mediaPlayer.setVolume(leftVolume, rightVolume);
    }
  }
  
  @Override
  public void start()
    throws IllegalStateException
  {
    if (this.mediaPlayer != null) {
      // The TextureView is made visible on every start, which undoes an earlier mute().
      this.textureView.setVisibility(View.VISIBLE);
      if (this.prepared) {
        // Already prepared, e.g. after pause(), so playback only resumes.
        this.mediaPlayer.start();
        return;
      }
      try
      {
        // prepare() is synchronous, so this call blocks until the source is ready; playback
        // actually begins in the OnPreparedListener bound in init(), which calls start() on the
        // MediaPlayer. A failure here is printed and passed to the error listener.
        this.mediaPlayer.prepare();
      }
      catch (Exception e)
      {
        e.printStackTrace();
        if (this.errorListener != null) {
          // A prepare failure is reported with MediaPlayer's generic unknown-error code and an
          // extra of 0.
          this.errorListener.onError(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
      }
    }
  }
  
  @Override
  public void stop()
    throws IllegalStateException
  {
    if (this.mediaPlayer != null) {
      this.mediaPlayer.stop();
    }
    // A stopped MediaPlayer must be prepared again before it can play; clearing prepared makes the
    // next start() do that.
    this.prepared = false;
  }
}
