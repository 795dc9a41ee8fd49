/* Stand-in for ijkplayer's example MediaPlayerCompat (not served here). */
package tv.danmaku.ijk.media.example.widget.media;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MediaPlayerCompat {
    /** The selected track of the given type; -1 when none is selected (nothing is decoded here). */
    public static int getSelectedTrack(IMediaPlayer mp, int trackType) {
        return -1;
    }
}
