/*
 * Stand-in for ijkplayer's IjkMediaPlayer (not served here): keeps the play state it is given
 * and reports no decoding statistics (nothing is decoded, so every counter is 0).
 */
package tv.danmaku.ijk.media.player;

import android.view.SurfaceHolder;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class IjkMediaPlayer implements IMediaPlayer {
    /** Receives the native log lines. */
    public interface OnNativeLogListener {
        void onNativeLog(int priority, String tag, String msg);
    }

    private boolean playing;
    private boolean released;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    @Override public void start() { if (!released) playing = true; }
    @Override public void pause() { playing = false; }
    @Override public void stop() { playing = false; }
    @Override public void release() { playing = false; released = true; }
    @Override public void reset() { playing = false; }
    @Override public boolean isPlaying() { return playing; }
    @Override public boolean isPlayable() { return !released; }
    /**
     * Always 0 here, even while playing, where ijkplayer reports the loaded media's length and
     * current position in milliseconds.
     */
    @Override public long getDuration() { return 0; }
    @Override public long getCurrentPosition() { return 0; }
    /**
     * The holder and the volume are ignored, where ijkplayer renders into the given surface and
     * applies the volume.
     */
    @Override public void setDisplay(SurfaceHolder holder) { }
    @Override public void setVolume(float leftVolume, float rightVolume) { }
    /**
     * Always empty here, where ijkplayer lists the loaded media's streams.
     */
    @Override public ITrackInfo[] getTrackInfo() { return new ITrackInfo[0]; }
    @Override public void setOnPreparedListener(OnPreparedListener l) { onPreparedListener = l; }
    @Override public void setOnCompletionListener(OnCompletionListener l) { onCompletionListener = l; }
    @Override public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) { onBufferingUpdateListener = l; }
    @Override public void setOnSeekCompleteListener(OnSeekCompleteListener l) { onSeekCompleteListener = l; }
    @Override public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) { onVideoSizeChangedListener = l; }
    @Override public void setOnErrorListener(OnErrorListener l) { onErrorListener = l; }
    @Override public void setOnInfoListener(OnInfoListener l) { onInfoListener = l; }

    void notifyPrepared() { if (onPreparedListener != null) onPreparedListener.onPrepared(this); }

    void notifySeekComplete() { if (onSeekCompleteListener != null) onSeekCompleteListener.onSeekComplete(this); }

    public long getAudioCachedBytes() { return 0; }
    public long getVideoCachedBytes() { return 0; }
    public long getAudioCachedDuration() { return 0; }
    public long getVideoCachedDuration() { return 0; }
    public float getVideoOutputFramesPerSecond() { return 0; }
    public float getVideoDecodeFramesPerSecond() { return 0; }
    /** 1 is avcodec, 2 MediaCodec; 0 means no decoder runs. */
    public int getVideoDecoder() { return 0; }
    public long getTcpSpeed() { return 0; }
    public long getBitRate() { return 0; }
    public long getSeekLoadDuration() { return 0; }
}
