/*
 * Joins every player view callback interface into one listener type, which SpeedLayout and
 * TutorialLayout both accept.
 */
package net.drarevex.fetvod.voplayer.viewsListener;

public interface ViewControllerCallback extends FridayGestureListener, SettingOnItemClickCallback,
        SectionOnItemClickCallback, NextPlayOnItemClickCallback, RecommendOnItemClickCallback,
        NotifyOnItemClickCallback, TutorialOnItemClickCallback {

}
