/*
 * Stand-in for ijkplayer's MediaPlayerProxy (not served here): wraps another player.
 */
package tv.danmaku.ijk.media.player;

public class MediaPlayerProxy {
    private final IMediaPlayer internal;

    public MediaPlayerProxy(IMediaPlayer internal) {
        this.internal = internal;
    }

    public IMediaPlayer getInternalMediaPlayer() {
        return internal;
    }
}
