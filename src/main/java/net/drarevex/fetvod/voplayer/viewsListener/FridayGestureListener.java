/*
 * Player-level gesture actions: paired increase and decrease callbacks for seek, brightness and
 * volume, two zoom modes, left and right double taps, and a click.
 */
package net.drarevex.fetvod.voplayer.viewsListener;

import android.view.View;

public interface FridayGestureListener {

    void onSeekPositionDecrease();
    void onSeekPositionIncrease();

    void onBrightnessIncrease();
    void onBrightnessDecrease();

    void onVolumeIncrease();
    void onVolumeDecrease();

    void onZoomModePanscan();
    void onZoomModeLetterbox();

    void onDoubleTapLeft();
    void onDoubleTapRight();

    void onClick(View view);
}
