/*
 * Callbacks for a content item clicked or long-clicked at a list position, or changed along with a
 * callback for schedule text.
 */
package com.normedex.sdk.recyclerview.adapter;

import com.normedex.sdk.widget.ScheduleTextCallback;

import media.playback.ContentItem;

import org.jetbrains.annotations.NotNull;

public interface OnItemEventListener {
    void onItemClick(@NotNull ContentItem item, int position);

    void onItemChanged(@NotNull ContentItem item,@NotNull ScheduleTextCallback callback);

    void onItemLongClick(@NotNull ContentItem item, int position);
}
