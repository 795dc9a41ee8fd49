/*
 * Stand-in for the YouTube Android Player API, which no registry serves (it came as a jar with the
 * YouTube app as its player service). A plain replacement that lets the project's code run: there
 * is no YouTube service here, so initialising a player always fails with SERVICE_MISSING and no
 * video plays. Members are only those the project's code calls.
 */
package com.google.android.youtube.player;

import androidx.fragment.app.Fragment;

/** The fragment that shows a YouTube player; here it stays empty. */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    /** No YouTube service on this device: always fails. */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (listener != null) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
        }
    }
}
