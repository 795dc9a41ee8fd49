/*
 * Returns the player's current playback error, or null when the player reports none.
 */
package com.example.pushbufferplayer;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackException;

public final class PlayerErrors {
    @Nullable
    public static PlaybackException getPlaybackError(ExoPlayer player) {
        return player.getPlayerError();
    }
}
