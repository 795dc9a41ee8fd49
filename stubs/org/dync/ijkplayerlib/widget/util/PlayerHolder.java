/*
 * Stand-in for the ijkplayer helper library org.dync.ijkplayerlib (not served here), as
 * MultiPlayer.releaseRenderView calls it: it holds one player while that player's render view is
 * released, hands it to a listener, and lets it go again. Decodes nothing. The code called these
 * by obfuscated names; the names here say what they do, as the library's own are not shown.
 */
package org.dync.ijkplayerlib.widget.util;

import android.content.Context;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PlayerHolder {
    private static IMediaPlayer heldPlayer;

    /** Holds the player whose render view is about to be released. */
    public static void hold(Context context, IMediaPlayer player) {
        heldPlayer = player;
    }

    /** Hands the held player, if any, to the listener. */
    public static void handTo(PlayerCallbacks.OnHeldPlayerListener listener) {
        IMediaPlayer player = heldPlayer;
        if (player != null) {
            listener.onHeldPlayer(player);
        }
    }

    /** Lets the held player go. */
    public static void letGo(Context context) {
        heldPlayer = null;
    }
}
