// Stand-in for the PlayReady client SDK (a DRM player; not served, not rebuilt).
package com.microsoft.playready;

import android.content.Context;

public final class PlayReadySuperFactory {
    private PlayReadySuperFactory() {
    }

    public static IPlayReadyFactory createFactory(Context context) {
        return new IPlayReadyFactory() {
            @Override
            public PRMediaPlayer createPRMediaPlayer() {
                return new PRMediaPlayer();
            }
        };
    }
}
