/*
 * Playback contract for the ad player: callers register PlayerCallback listeners for play, pause,
 * resume, completion and error, set a video path, then drive playback and query position, duration
 * and volume.
 */
package net.drarevex.fetvod.ad.adPlayer;

public interface VideoPlayer {

    interface PlayerCallback {
        void onPlay();
        void onPause();
        void onComplete();
        void onError();
        void onResume();
    }

    void addPlayerCallback(PlayerCallback playerCallback);

    void setVideoPath(String videoPath);
    void play();
    void pause();

    int getCurrentPosition();
    /**
     * Positions and durations are in milliseconds, matching msec.
     */
    void seekTo(int msec);
    int getDuration();

    int getVolume();

    void disablePlaybackControls();

    void enablePlaybackControls(int duration);

    void stopPlayback();

    void removePlayerCallback(PlayerCallback playerCallback);

    void resume();


}
