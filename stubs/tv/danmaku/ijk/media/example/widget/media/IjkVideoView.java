/*
 * Stand-in for ijkplayer's example IjkVideoView (not served here): a plain view that holds one
 * IjkMediaPlayer stand-in. It decodes and draws nothing; opening a URI reports "prepared" at once
 * so the project's player code runs through its states.
 */
package tv.danmaku.ijk.media.example.widget.media;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import java.util.Map;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkVideoView extends FrameLayout {
    private IjkMediaPlayer player;
    private Uri uri;
    private float speed = 1.0F;
    private int aspectRatio;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;
    private IMediaPlayer.OnErrorListener onErrorListener;

    public IjkVideoView(Context context, boolean focusable, int renderType, int playerType) {
        super(context);
        setFocusable(focusable);
    }

    public IjkVideoView(Context context, boolean focusable, IjkMediaPlayer.OnNativeLogListener logListener) {
        super(context);
        setFocusable(focusable);
    }

    public void setVideoURI(Uri uri, Map<String, String> headers) {
        this.uri = uri;
        openVideo();
    }

    /** Opens the last URI again on a new player. */
    public void resume() {
        openVideo();
    }

    private void openVideo() {
        if (uri == null) {
            return;
        }
        if (player != null) {
            player.release();
        }
        player = new IjkMediaPlayer();
        player.setOnPreparedListener(onPreparedListener);
        player.setOnCompletionListener(onCompletionListener);
        player.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
        player.setOnErrorListener(onErrorListener);
        if (onPreparedListener != null) {
            post(() -> {
                if (player != null) {
                    onPreparedListener.onPrepared(player);
                }
            });
        }
    }

    public void stopPlayback() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    public void start() { if (player != null) player.start(); }
    public void pause() { if (player != null) player.pause(); }
    public boolean isPlaying() { return player != null && player.isPlaying(); }
    public void seekTo(int msec) { }
    public int getCurrentPosition() { return player != null ? (int) player.getCurrentPosition() : 0; }
    public int getDuration() { return player != null ? (int) player.getDuration() : -1; }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public void setAspectRatio(int aspectRatio) { this.aspectRatio = aspectRatio; }

    /** The player this view holds; null before a URI is opened and after stopPlayback. */
    public IMediaPlayer getMediaPlayer() { return player; }
    /** This view draws nothing, so there is no render view to replace. */
    public void setRenderView(View renderView) { }
    /** Detaches the display from the player without stopping it. */
    public void releaseWithoutStop() { if (player != null) player.setDisplay(null); }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) { onPreparedListener = l; }
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) { onCompletionListener = l; }
    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener l) { onVideoSizeChangedListener = l; }
    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) { onErrorListener = l; }
}
