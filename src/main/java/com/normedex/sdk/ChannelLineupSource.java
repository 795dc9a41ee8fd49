package com.normedex.sdk;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import media.playback.ContentItem;

/**
 * Channel lineup queries on the local EPG database (ChannelLineupDataSource); results come back
 * on the database handler's thread through ChannelLineupCallback.
 */
interface ChannelLineupSource {

    interface ChannelLineupCallback {
        void onSuccess(ArrayList<ContentItem> lineups, @Nullable ContentItem selected, int position);

        void onFail(String errorCode, String errorMessage);
    }

    void destroy();

    void getChannelPositionAsync(String headendId, String categoryId, String contentId, ChannelLineupCallback callback);

    ContentItem getChannel(String headendId, String contentId, ChannelLineupCallback callback);

    void getChannelsByCategory(String headendId, String categoryId, ChannelLineupCallback callback);
}
