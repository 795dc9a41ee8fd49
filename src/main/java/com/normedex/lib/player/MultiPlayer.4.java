package com.normedex.lib.player;

import android.os.Handler;
import android.widget.RelativeLayout;
import com.normedex.lib.utils.Log;
import com.normedex.lib.player.ijk.IjkPlayerView;
import media.BasePlayer2;
import org.achartengine.c_2;

public class MultiPlayer extends RelativeLayout {
    private Boolean abrEnabled;

    private String audioCodec;
    private c_2 chartView;
    private IjkPlayerView ijkHelper;
    private BasePlayer2 mediaPlayer;
    private boolean isSeeking;
    private final Handler mainHandler;
    private Long lastPosition;
    private final Runnable progressRunnable;
    private Boolean isLooped;
    private float playbackSpeed2;

    private void checkDecoder(String targetUrlPath) {
        this.getDecoder();
    }

    private boolean changeVideoPath(String targetUrlPath) {
        Boolean changeFlag = false;
        Log.d(this.getLogcatTag(), "getVideoPath():" + this.getVideoPath());
        Log.d(this.getLogcatTag(), "targetUrlPath():" + targetUrlPath);

        // The path is compared ignoring case, and playback restarts only when it differs; the
        // return value says whether it did.
        if (!this.getVideoPath().equalsIgnoreCase(targetUrlPath)) {
            changeFlag = true;
            this.abrEnabled = true;
            isSeeking = true;
            this.setVideoPath(targetUrlPath);
            this.start2();
        }

        return changeFlag;
    }

    // Doubles the speed up to 128x, or halves it back toward normal speed.
    public float speedUp() {
        if (this.mediaPlayer != null) {
            // The position is saved only when leaving normal speed, so later speed steps keep the
            // spot where fast playback began, and resumeFromLastPosition returns there.
            if (this.playbackSpeed2 == 1.0F) {
                this.lastPosition = this.getCurrentPosition();
            }

            float newSpeed;
            if (this.isLooped && this.playbackSpeed2 != 1.0F) {
                newSpeed = this.playbackSpeed2 / 2.0F;
                if (newSpeed == 1.0F) {
                    this.resumeFromLastPosition();
                    return 1.0F;
                }
            } else {
                newSpeed = this.playbackSpeed2 * 2.0F;
                // Past the cap, the next step wraps back to normal speed: 64 doubles to 128 and is
                // kept, but 128 would become 256, so playback resumes at 1x instead.
                if (newSpeed > 128.0F) {
                    this.resumeFromLastPosition();
                    return 1.0F;
                }

                // Clearing the flag keeps later calls doubling rather than halving.
                this.isLooped = false;
            }
            this.playbackSpeed2 = newSpeed;

            // Removing before posting keeps only one progress update queued, however quickly the
            // speed is changed.
            this.mainHandler.removeCallbacks(this.progressRunnable);
            this.mainHandler.post(this.progressRunnable);
            return this.playbackSpeed2;
        } else {
            // Without a player, the speed is left unchanged and 1x is reported.
            return 1.0F;
        }
    }

    public float setPlaybackSpeed(int playbackSpeed) {
        if (this.mediaPlayer != null) {
            if (this.playbackSpeed2 == 1.0F) {
                this.lastPosition = this.getCurrentPosition();
            }

            if (!this.isLooped && this.playbackSpeed2 != 1.0F) {
                if (playbackSpeed == 1) {
                    this.resumeFromLastPosition();
                    return 1.0F;
                }

                this.playbackSpeed2 = (float)playbackSpeed;
            } else {
                if ((float)playbackSpeed > 128.0F) {
                    this.resumeFromLastPosition();
                    return 1.0F;
                }

                // Setting the flag makes the next speedUp call halve from this speed toward 1x.
                this.isLooped = true;
                this.playbackSpeed2 = (float)playbackSpeed;
            }

            this.mainHandler.removeCallbacks(this.progressRunnable);
            this.mainHandler.post(this.progressRunnable);
            return this.playbackSpeed2;
        } else {
            return 1.0F;
        }
    }

}
