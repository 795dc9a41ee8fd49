/*
 * Section panel actions: select an item or an episode by position, or close.
 */
package net.drarevex.fetvod.voplayer.viewsListener;

public interface SectionOnItemClickCallback {
    void onSectionItemClick(int position);
    void onSectionEpisodeClick(int position);
    void onSectionCloseClick();
}
