/*
 * Callback reporting which caption style was clicked and its index.
 */
package com.normedex.sdk.recyclerview.adapter;

import media.playback.CaptionStyle;

import org.jetbrains.annotations.NotNull;

public interface OnItemClickListener {
    void onItemClick(@NotNull CaptionStyle captionStyle, int styleIndex);
}
