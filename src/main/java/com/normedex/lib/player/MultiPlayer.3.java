package com.normedex.lib.player;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.normedex.lib.utils.Log;

/**
 * Wraps a PlayerCore.VideoPlayer and shows optional subtitle and debug TextViews as children of
 * this layout.
 */
public class MultiPlayer extends RelativeLayout {
    private PlayerCore.VideoPlayer mediaPlayer;

    private Boolean isMuted;
    private int retryCount;
    private int errorExtra;
    private long bytesRead;
    private long cachedDuration;
    private float aspectRatio;
    private Boolean compactMode;
    private final int fixedValue;

    private TextView subtitleView;
    private TextView debugView;

    /**
     * Clears retry and error counters, unmutes and restarts playback; mediaPlayer must be non-null
     * here.
     */
    private void resetState() {
        retryCount = 0;
        errorExtra = 0;
        isMuted = Boolean.FALSE;
        mediaPlayer.start();
        // Add the time elapsed since the stored timestamp, then clear it
        if (cachedDuration > 0L) {
            // cachedDuration holds a wall-clock millisecond timestamp, not a duration; a start at
            // 1000 and now at 4000 adds 3000.
            bytesRead += System.currentTimeMillis() - cachedDuration;
            cachedDuration = 0L;
        }
    }

    public void applyState(Boolean compactMode, float aspectRatio) {
        this.compactMode = compactMode;
        this.aspectRatio = aspectRatio;
        if (subtitleView != null) subtitleView.setVisibility(View.GONE);
    }

    public void startAgainOnPrepared() {
        Log.d(getLogcatTag(), "callStartAgainForOnPrepared");
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public Boolean updateDebugView() {
        if (debugView != null) {
            if (getDebugMode()) {
                debugView.setVisibility(View.VISIBLE);
            } else {
                debugView.setVisibility(View.GONE);
            }
            // Compact mode without debug mode keeps the view visible but shrinks it to 1x1 pixels
            // at the corner; compactMode must be non-null or unboxing throws.
            if (compactMode && !getDebugMode()) {
                debugView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams;
                layoutParams = new RelativeLayout.LayoutParams(1, 1);
                layoutParams.topMargin = 0;
                layoutParams.leftMargin = 0;
                debugView.setLayoutParams(layoutParams);
            } else if (debugView.getLayoutParams() == null) {
                RelativeLayout.LayoutParams layoutParams;
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = 5;
                layoutParams.leftMargin = 5;
                debugView.setLayoutParams(layoutParams);
            }
        }
        return getDebugMode();
    }
}
