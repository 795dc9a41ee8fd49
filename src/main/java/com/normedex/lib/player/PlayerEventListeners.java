package com.normedex.lib.player;

/**
 * The MultiPlayer event listeners under the names com.normedex.sdk.PlayerV2View uses; each is
 * the VideoPlayer listener of the same name, which MultiPlayer's setters take.
 */
public final class PlayerEventListeners {
    private PlayerEventListeners() {
    }

    public interface OnPreparedListener extends VideoPlayer.OnPreparedListener {
    }

    public interface OnCompletionListener extends VideoPlayer.OnCompletionListener {
    }

    public interface OnInfoListener extends VideoPlayer.OnInfoListener {
    }

    public interface OnErrorListener extends VideoPlayer.OnErrorListener {
    }

    public interface OnSeekCompleteListener extends VideoPlayer.OnSeekCompleteListener {
    }
}
