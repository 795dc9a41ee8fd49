/*
 * Callback contract from the player UI to its host: playback start and finish, errors, manual
 * volume changes, clicks on the purchase, lock, preview and unlock views, and user feedback
 * events.
 */
package net.drarevex.fetvod.voplayer.listener;

import android.view.View;

import net.drarevex.fetvod.object.UserFeedbackObject;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

public interface UIPlayerCallback

{
    /**
     * 播放結束後觸發
     * @param media
     * @param nextType
     */
    void onPlayFinished(MediaInfo media, int nextType);

    void onPlayerError(MediaInfo media, String errorCodeId, int errorStringId);

    void onStartPlaying();

    void onManuallyVolumeChanged();

    void onAdPurchaseClick(View view);

    void onLockClick(View view);

    void onPreviewClick(View view);

    void onUnlockClick(View view);

    void onUserFeedbackEvent(UserFeedbackObject userFeedbackObject);


}
