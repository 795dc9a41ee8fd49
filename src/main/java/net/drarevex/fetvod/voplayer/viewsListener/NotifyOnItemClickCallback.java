/*
 * Notice clicks: skip tailer, skip tailer to egg with a SectionItem, and skip opening with a
 * SectionItem.
 */
package net.drarevex.fetvod.voplayer.viewsListener;

import net.drarevex.fetvod.voplayer.object.SectionItem;

public interface NotifyOnItemClickCallback {
    void onNotifyClickSkipTailer();
    void onNotifyClickSkipTailerToEgg(SectionItem episode);
    void onNotifyClickSkipOpening(SectionItem item);
}
