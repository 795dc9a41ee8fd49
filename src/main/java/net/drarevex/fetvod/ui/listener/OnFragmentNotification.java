/*
 * Callbacks for toggling an orientation listener, player fullscreen changes and API completion;
 * constants 0 and 1 mark manual landscape and portrait.
 */
package net.drarevex.fetvod.ui.listener;

public interface OnFragmentNotification {

    int ORIENTATION_BY_MANUALLY_LANDSCAPE = 0;
    int ORIENTATION_BY_MANUALLY_PORTRAIT = 1;

    void onOrientationListenerDisable();

    void onOrientationListenerEnable(int orientation);

    void onPlayerScreenChanged(boolean isFullscreen);

    void onFragmentApiCompleted();
}
