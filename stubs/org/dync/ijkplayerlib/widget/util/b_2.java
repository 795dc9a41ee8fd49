/*
 * Stand-in for the ijkplayer helper library org.dync.ijkplayerlib (not served here), under the
 * obfuscated names MultiPlayer.releaseRenderView calls: it holds one player while that player's
 * render view is released, hands it to a listener, and lets it go again. Decodes nothing.
 */
package org.dync.ijkplayerlib.widget.util;

import android.content.Context;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class b_2 {
    private static IMediaPlayer heldPlayer;

    /** Holds the player whose render view is about to be released. */
    public static void a(Context context, IMediaPlayer player) {
        heldPlayer = player;
    }

    /** Hands the held player, if any, to the listener. */
    public static void a(a_2.j_2 listener) {
        IMediaPlayer player = heldPlayer;
        if (player != null) {
            listener.a(player);
        }
    }

    /** Lets the held player go. */
    public static void c(Context context) {
        heldPlayer = null;
    }
}
