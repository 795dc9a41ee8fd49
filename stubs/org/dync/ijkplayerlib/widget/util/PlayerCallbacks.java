/*
 * Stand-in for the ijkplayer helper library org.dync.ijkplayerlib (not served here): the holder of
 * the listener type PlayerHolder hands its held player to. The code called these by obfuscated
 * names; the names here say what MultiPlayer uses them for, as the library's own are not shown.
 */
package org.dync.ijkplayerlib.widget.util;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PlayerCallbacks {
    public interface OnHeldPlayerListener {
        void onHeldPlayer(IMediaPlayer player);
    }
}
