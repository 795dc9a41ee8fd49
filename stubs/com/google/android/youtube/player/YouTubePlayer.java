/*
 * Stand-in for the YouTube Android Player API, which no registry serves (it came as a jar with the
 * YouTube app as its player service). A plain replacement that lets the project's code run: there
 * is no YouTube service here, so initialising a player always fails with SERVICE_MISSING and no
 * video plays. Members are only those the project's code calls.
 */
package com.google.android.youtube.player;

/** A YouTube player handed out by a Provider once initialised. */
public interface YouTubePlayer {

    /** What can hand out a player (the fragment). */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason errorReason);
    }

    enum ErrorReason {
        UNAUTHORIZED_OVERLAY
    }

    void loadVideo(String videoId);

    boolean isPlaying();

    void pause();

    void setFullscreen(boolean fullscreen);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);
}
