/*
 * Defines the callbacks a fragment uses to switch the orientation listener and fullscreen player
 * mode, plus two manual orientation values.
 */
package net.drarevex.fetvod.detail;

public interface OnFragmentOrientationListener {
    int ORIENTATION_BY_MANUALLY_LANDSCAPE = 0x00;
    int ORIENTATION_BY_MANUALLY_PORTRAIT = 0x01;

    void onOrientationListenerEnable(int orientationSetting);
    void onOrientationListenerDisable();
    void onPlayerScreenChanged(boolean enableFullscreen);
}
