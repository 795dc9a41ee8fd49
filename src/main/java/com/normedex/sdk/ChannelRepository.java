/*
 * Contract for loading channel lineups by category and headend, optionally filtered by keyword,
 * and for fetching a single channel. ChannelCallback returns the list together with a possibly
 * null selected item and its position, or an error code and message.
 */
package com.normedex.sdk;

import media.playback.ContentItem;

import androidx.annotation.Nullable;


import java.util.ArrayList;

interface ChannelRepository {

    String KEY_CHANNEL_LINEUP = "channel_lineup";

    void loadChannels(String categoryId, String headendId, ChannelCallback listener);
    void loadChannelsByCategory(String headendId, String keyword, String categoryId, ChannelCallback listener);

    ContentItem getChannel(String categoryId, String channelId, ChannelCallback listener);
    void destroy();

    /**
     * Fired when repository lookups finish.
     */
    interface ChannelCallback {
        void onError(String errorCode, String errorMessage);
        void onLoaded(ArrayList<ContentItem> channels, @Nullable ContentItem selected, int position);
    }
}
