/*
 * Recommendation panel actions: pick an item by index, close, or replay.
 */
package net.drarevex.fetvod.voplayer.viewsListener;

public interface RecommendOnItemClickCallback {
    void onRecommendItemClick(int index);
    void onRecommendCloseClick();
    void onRecommendReplayClick();
}
