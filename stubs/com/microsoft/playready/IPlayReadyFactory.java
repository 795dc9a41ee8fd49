// Stand-in for the PlayReady client SDK (a DRM player; not served, not rebuilt).
package com.microsoft.playready;

public interface IPlayReadyFactory {
    PRMediaPlayer createPRMediaPlayer();
}
