/*
 * Declares the contract for channel schedule data. It covers lookups of channel names, update and
 * expiry times and stream URLs, plus callback-based fetches of program lists or single program
 * details. It also covers nullable lookups of the current, next, previous or time-matched program
 * for a channel and channel type. List results come through ProgramListCallback and single
 * programs through ProgramCallback, and both report failure as an error code and message.
 */
package com.normedex.sdk;

import media.playback.AdSchedule;
import media.playback.ContentItem;

import androidx.annotation.Nullable;


import java.util.ArrayList;

@SuppressWarnings("unused")
interface ChannelDataSource
{
    String CHANNEL_TYPE = "channel";
    String VOD_CHANNEL_TYPE = "vod-channel";
    String PLAYOUT_CHANNEL_TYPE = "playout-channel";

    /**
     * Receives a single string result, such as a fetched channel name.
     */
    interface StringCallback
    {
        void onResult(String value);
    }

    interface ProgramListCallback
    {
        void onPrograms(ArrayList<AdSchedule> programs);
        /**
         * Called instead of onPrograms when the fetch fails, with an error code and a message.
         */
        void onError(String errorCode, String errorMessage);
    }

    interface ProgramCallback
    {
        void onProgram(AdSchedule program);
        /**
         * Called instead of onProgram when the detail fetch fails.
         */
        void onError(String errorCode, String errorMessage);
    }

    long getLastUpdateTime(String channelId);

    String getChannelName(int stationId);

    void fetchChannelNames(int posion, StringCallback mChannelNameCallback);

    void fetchProgramsByTime(String channelId, long millis, ProgramListCallback callback);

    void fetchProgramDetail(String channelId, String programId, ProgramCallback callback);

    long getExpiryTime(String channelId);

    void refreshPrograms(String channelId, long millis, ProgramListCallback callback);

    void loadProgramsAhead(String channelId, long period, ProgramListCallback callback);

    /**
     * May return null when no program matches the id for that channel and type.
     */
    @Nullable
    AdSchedule findProgramById(String channelId, String programId, String channelType);

    /**
     * May return null when the channel has no program for the current time.
     */
    @Nullable
    AdSchedule findCurrentProgram(String channelId, String channelType);

    @SuppressWarnings("UnusedReturnValue")
    @Nullable
    AdSchedule findNextProgram(String channelId, String channelType);

    @SuppressWarnings("UnusedReturnValue")
    @Nullable
    AdSchedule findPreviousProgram(String channelId, String channelType);

    void saveChannelProgram(ContentItem lineup, AdSchedule program);

    /**
     * May return null when no program covers the given time in milliseconds.
     */
    @Nullable
    AdSchedule findProgramAt(String channelId, String channelType, long millis);

    void fetchProgramsAt(String channelId, String channelType, long millis, ProgramListCallback callback);

    String getChannelUrl(String channelID, String startTime);

    void destroy();
}
