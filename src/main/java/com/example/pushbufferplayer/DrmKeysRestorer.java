/*
 * Accepts a media DRM, key set ID and player ID, but the empty body restores nothing.
 */
package com.example.pushbufferplayer;

import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.drm.ExoMediaDrm;

public final class DrmKeysRestorer {

    public static void restoreKeys(
            ExoMediaDrm mediaDrm, byte[] keySetId, PlayerId playerId) {
    }
}
