package com.normedex.sdk;

import com.normedex.lib.liads.utils.macro.AdUrlMacroReplacer;
import com.normedex.sdk.ChannelData.Category;
import com.normedex.sdk.ChannelData.Lineup;
import com.normedex.sdk.ChannelData.ProgramSchedule;
import com.normedex.sdk.analytics.player.CompositeAnalyticsListener;
import com.normedex.sdk.utils.NetworkChecker;
import com.normedex.sdk.widget.ScheduleDescriptionCallback;
import com.normedex.sdk.widget.ScheduleTextCallback;

import org.jetbrains.annotations.NotNull;

/**
 * Actions needed to control the player.
 */

interface PlayerControls {

    /**
     * Two int state values, 0 and 1. setProgramState takes a boolean rather than these.
     */
    int STATE_OFF = 0;

    int STATE_ON = 1;

    void retry();

    void updateDefaultUI();

    void setAdMacro(AdUrlMacroReplacer adUrlMacroReplacer);

    void setMediaInfo(VideoUrlProvider videoUrlProvider);

    void setAnalyticsListener(CompositeAnalyticsListener compositeAnalyticsListener);

    void setDatabase(DatabaseHelper database);

    void setListener(ErrorMessages listener);

    void setCallback(NetworkChecker checker);

    void setRetryCount(int retryCount);

    void setUrl(String url);

    void setCategory(Category category);

    void playChannel(ProgramSchedule programSchedule, ScheduleDescriptionCallback callback);

    void playProgram(Lineup lineup);

    /**
     * play and playAt take the same parameters, with bitrate and skipPrerollAd given on each call.
     */
    void play(final Lineup lineup, ProgramSchedule programSchedule, int bitrate, boolean skipPrerollAd);

    void playAt(final Lineup lineup, ProgramSchedule programSchedule, int bitrate, boolean skipPrerollAd);

    void playNext(final Lineup lineup);

    void changeChannelByNumber(int channelNumber);

    boolean canPlay();

    boolean hasSource();

    void setFullScreen(boolean enable);

    void setProgramState(Lineup lineup, boolean state);

    void init();

    void resetPlayer();

    void releasePlayer();

    boolean isLoading();

    void showLoading();

    void hideLoading();

    boolean isReady();

    boolean isPlaying();

    void setMuted(boolean isMuted);

    void stopPlayer();

    boolean isPaused();

    void pausePlayer();

    void onResume();

    void onPause();

    void showProgram(@NotNull final Lineup lineup, @NotNull ScheduleTextCallback callback);

    void onProgramEnd(@NotNull Lineup lineup);

    void onProgramError(@NotNull Lineup lineup);

    void onBackPressed();

    void removeProgram(Lineup lineup);

    void onProgramChanged(Lineup lineup);

    void setSpeed(float speed);

    void seekTo(int offset);

    void onDestroyView();
}
