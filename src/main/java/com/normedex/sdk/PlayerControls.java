/*
 * Declares what a player controller exposes to its host. This includes setters that wire in ad URL
 * macros, the video URL source, analytics, data sources, error messages, connectivity checks and
 * the environment, as well as lifecycle hooks. It also covers actions that pick categories,
 * lineups and schedules, bind list rows, step through schedules and channels, and switch between
 * channel and primary states. The interface holds no code, so call order and threading are left to
 * its implementations.
 */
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
     * Two int state values, 0 and 1. onScheduleSortClicked takes a boolean rather than these.
     */
    int STATE_OFF = 0;

    int STATE_ON = 1;

    void reloadVideo();

    void loadVideoAt(int timeSec);

    void onPlayRequested();

    void setMacroReplacer(AdUrlMacroReplacer adUrlMacroReplacer);

    void setVideoLoader(VideoUrlProvider videoUrlProvider);

    void setAnalyticsListener(CompositeAnalyticsListener compositeAnalyticsListener);

    /**
     * Takes the same database helper type that CategoryRepositoryImpl is built from.
     */
    void initDataSources(LitvDatabaseHelper database);

    void setErrorMapper(ErrorMessages listener);

    void setConnectionMonitor(NetworkChecker checker);

    void setEnvironment(int environment);

    void setPartObjType(String token);

    /**
     * Takes a CaptionStyle, the same type that CategoryRepository delivers as categories.
     */
    void onCategorySelected(CaptionStyle category);

    /**
     * Both bind methods return void and take a callback, so their output goes through that
     * callback.
     */
    void bindScheduleView(AdSchedule programSchedule, ScheduleDescriptionCallback callback);

    /**
     * Lineups are ContentItem values, the type that ChannelRepository loads.
     */
    void selectLineup(ContentItem lineup);

    /**
     * switchLineupAndSchedule and onScheduleSelected take the same parameters.
     */
    void switchLineupAndSchedule(ContentItem lineup, AdSchedule programInfo, int sourceType, boolean isPlayBack);

    void onScheduleSelected(ContentItem lineup, AdSchedule programInfo, int sourceType, boolean isPlayBack);

    void onMainScheduleIconClicked(@NotNull ContentItem lineup);

    boolean isFullScreenMode();

    boolean isInitialized();

    void onFragmentHiddenChanged2(boolean isFragmentHidden);

    void onScheduleSortClicked(ContentItem lineup, boolean isAdSave);

    void init();

    void onLifeCycleStart();

    void onLifeCycleStop();

    boolean isLoading();

    void switchToChannelState();

    void switchToPrimaryState();

    boolean isSdkVersionNotSupported();

    boolean isPlaying();

    void loadVideo2(boolean isOnStartLoadVideoDoNotLoadPreroll);

    void onDestroy();

    boolean isPlayingLite();

    void onMainInfoScheduleIconClicked();

    void onResume();

    void onPause();

    void bindLineupView(@NotNull final ContentItem lineup, @NotNull ScheduleTextCallback callback);

    void onClickLineup(ContentItem lineup);

    void switchToPreviousSchedule(ContentItem lineup);

    void onCollapseRequested();

    void switchToNextSchedule(ContentItem lineup);

    /**
     * Takes a lineup rather than a separate ad slot object, and the argument must be non-null.
     */
    void setCurrentAdSlot(@NotNull ContentItem lineup);

    void setTabletPlayerWidthPercentage(float percentage);

    void changeChannelByNumber(int channelNumber);

    void onDismiss();

    void onRemoteClick();

    void onNextChannelPreview();

    void onPreviousChannelPreview();

    void onLiveClicked();
}
