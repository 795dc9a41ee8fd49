/*
 * Tutorial callbacks: closing the tutorial overlay, which TutorialLayout fires from its close
 * view, and showing the tutorial menu.
 */
package net.drarevex.fetvod.voplayer.viewsListener;

public interface TutorialOnItemClickCallback {

    void onTutorialCloseClick();
    void onTutorialMenuShow();
}
