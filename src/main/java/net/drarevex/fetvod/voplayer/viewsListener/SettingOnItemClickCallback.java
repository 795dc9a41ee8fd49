/*
 * Settings menu callbacks: close events, selections for language, subtitle, profile and speed,
 * subtitle styling, and the section switch.
 */
package net.drarevex.fetvod.voplayer.viewsListener;

public interface SettingOnItemClickCallback {
    void onSettingCloseClick();
    void onSettingLanguageSelected(int index);
    void onSettingSubtitleSelected(int index);
    void onSettingSubtitleBackground(boolean isBlack);
    void onSettingSubtitleSizeSelected(int size);
    void onSettingProfileSelected(int index);
    /**
     * SpeedLayout passes the index of the chosen row in its speed list here, not the speed value
     * itself.
     */
    void onSettingFFRateSelected(int rate);
    void onSettingSectionSwitchChanged(boolean isChecked);
    void onSettingCcMenuClose();

    void onSettingMoreMenuClose(boolean isCCChange, boolean hasSectionChanged);
}
