/*
 * Stand-in for the ijkplayer helper library org.dync.ijkplayerlib (not served here): the holder of
 * the listener type b_2 hands its held player to, under the obfuscated names the code calls.
 */
package org.dync.ijkplayerlib.widget.util;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class a_2 {
    public interface j_2 {
        void a(IMediaPlayer player);
    }
}
