package com.normedex.sdk;

import media.playback.AdSchedule;
import media.playback.CaptionStyle;
import media.playback.ContentItem;

import com.normedex.lib.liads.utils.macro.AdUrlMacroReplacer;
import com.normedex.sdk.analytics.player.CompositeAnalyticsListener;
import app.crypto.NetworkChecker;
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

    void setMacroReplacer(AdUrlMacroReplacer adUrlMacroReplacer);

    void setVideoLoader(VideoUrlProvider videoUrlProvider);

    void setAnalyticsListener(CompositeAnalyticsListener compositeAnalyticsListener);

    void initDataSources(LitvDatabaseHelper database);

    void setErrorMapper(ErrorMessages listener);

    void setConnectionMonitor(NetworkChecker checker);

    void setRetryCount(int retryCount);

    void setUrl(String url);

    void onCategorySelected(CaptionStyle category);

    void bindScheduleView(AdSchedule programSchedule, ScheduleDescriptionCallback callback);

    void playProgram(ContentItem lineup);

    /**
     * play and playAt take the same parameters, with bitrate and skipPrerollAd given on each call.
     */
    void play(final ContentItem lineup, AdSchedule programSchedule, int bitrate, boolean skipPrerollAd);

    void playAt(final ContentItem lineup, AdSchedule programSchedule, int bitrate, boolean skipPrerollAd);

    void playNext(final ContentItem lineup);

    void changeChannelByNumber(int channelNumber);

    void onLifeCycleStart();

    void onLifeCycleStop();

    void onDestroy();

    void onFragmentHiddenChanged2(boolean isFragmentHidden);

    void switchToChannelState();

    void switchToPrimaryState();

    boolean isPlayingLite();

    void setPartObjType(String token);

    void onClickLineup(ContentItem lineup);

    void onMainInfoScheduleIconClicked();

    void switchToPreviousSchedule(ContentItem lineup);

    void switchToNextSchedule(ContentItem lineup);

    void onScheduleSelected(ContentItem lineup, AdSchedule programInfo, int sourceType, boolean isPlayBack);

    void onCollapseRequested();

    boolean canPlay();

    boolean hasSource();

    void setFullScreen(boolean enable);

    void setProgramState(ContentItem lineup, boolean state);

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

    void bindLineupView(@NotNull final ContentItem lineup, @NotNull ScheduleTextCallback callback);

    void onProgramEnd(@NotNull ContentItem lineup);

    void onProgramError(@NotNull ContentItem lineup);

    void onBackPressed();

    void removeProgram(ContentItem lineup);

    void onProgramChanged(ContentItem lineup);

    void setSpeed(float speed);

    void seekTo(int offset);

    void onDestroyView();
}
