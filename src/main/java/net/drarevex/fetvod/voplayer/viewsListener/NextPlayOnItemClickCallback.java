/*
 * Next-play panel actions: preview, next and replay buttons, playing a given Episode, and closing
 * the panel.
 */
package net.drarevex.fetvod.voplayer.viewsListener;

import net.drarevex.fetvod.object.Episode;

public interface NextPlayOnItemClickCallback {
    void onPreviewButtonClick();
    void onNextButtonClick();
    void onReplayButtonClick();
    void onAppointMediaPlay(Episode episode);
    void onNextPlayCloseClick();
}
