/*
 * Carries start-up options as plain values: presentation delay, three buffering times, a
 * low-latency switch and two rule enums. Callers fill them through the nested builder, which is
 * the only way to set them. The built object exposes getters only, so its values are fixed once
 * build() returns. Nothing here checks ranges or combinations, so any int, including zero or
 * negative, and null rules pass through unchanged to whatever reads them.
 */
package com.telvinex.OSMPPlayerImpl.OSMPMultiViews.entity;

import com.telvinex.OSMPPlayerImpl.OSMPMultiViews.enums.VO_OSMP_MULTIVIEWS_MAIN_ROLE_RULE;
import com.telvinex.OSMPPlayerImpl.OSMPMultiViews.enums.VO_OSMP_MULTIVIEWS_START_PLAYBACK_RULE;

/**
 * Every field keeps its Java default, 0, false or null, unless the builder set it.
 */
public class VOOSMPMultiViewsInitOptions {
    private int presentationDelay;
    private int maxBufferingTime;
    /**
     * May be null when the builder never received a rule; readers must handle that.
     */
    private VO_OSMP_MULTIVIEWS_MAIN_ROLE_RULE mainRoleRule;
    private int playbackBufferingTime;
    /**
     * Null when unset, in the same way as mainRoleRule.
     */
    private VO_OSMP_MULTIVIEWS_START_PLAYBACK_RULE startPlaybackRule;
    private boolean enableLowLatency;
    private int initialBufferingTime;

    public int getInitialBufferingTime() {
        return initialBufferingTime;
    }

    public VO_OSMP_MULTIVIEWS_MAIN_ROLE_RULE getMainRoleRule() {
        return mainRoleRule;
    }

    public int getMaxBufferingTime() {
        return maxBufferingTime;
    }

    public int getPlaybackBufferingTime() {
        return playbackBufferingTime;
    }

    public int getPresentationDelay() {
        return presentationDelay;
    }

    public VO_OSMP_MULTIVIEWS_START_PLAYBACK_RULE getStartPlaybackRule() {
        return startPlaybackRule;
    }

    public boolean isEnableLowLatency() {
        return enableLowLatency;
    }

    /**
     * Setters can be chained in any order; a repeated call simply overwrites the earlier value.
     */
    public static final class VOOSMPMultiViewsInitOptionsBuilder {
        private int presentationDelay;
        private int maxBufferingTime;
        private VO_OSMP_MULTIVIEWS_MAIN_ROLE_RULE mainRoleRule;
        private int playbackBufferingTime;
        private VO_OSMP_MULTIVIEWS_START_PLAYBACK_RULE startPlaybackRule;
        private boolean enableLowLatency;
        private int initialBufferingTime;

        private VOOSMPMultiViewsInitOptionsBuilder() {
        }

        /**
         * Static factory; the constructor is private, so this is the only way to obtain a builder.
         */
        public static VOOSMPMultiViewsInitOptionsBuilder aVOOSMPMultiViewsInitOptions() {
            return new VOOSMPMultiViewsInitOptionsBuilder();
        }

        public VOOSMPMultiViewsInitOptionsBuilder setEnableLowLatency(boolean enableLowLatency) {
            this.enableLowLatency = enableLowLatency;
            return this;
        }

        public VOOSMPMultiViewsInitOptionsBuilder setInitialBufferingTime(int initialBufferingTime) {
            this.initialBufferingTime = initialBufferingTime;
            return this;
        }

        public VOOSMPMultiViewsInitOptionsBuilder setMainRoleRule(VO_OSMP_MULTIVIEWS_MAIN_ROLE_RULE mainRoleRule) {
            this.mainRoleRule = mainRoleRule;
            return this;
        }

        public VOOSMPMultiViewsInitOptionsBuilder setMaxBufferingTime(int maxBufferingTime) {
            this.maxBufferingTime = maxBufferingTime;
            return this;
        }

        public VOOSMPMultiViewsInitOptionsBuilder setPlaybackBufferingTime(int playbackBufferingTime) {
            this.playbackBufferingTime = playbackBufferingTime;
            return this;
        }

        public VOOSMPMultiViewsInitOptionsBuilder setPresentationDelay(int presentationDelay) {
            this.presentationDelay = presentationDelay;
            return this;
        }

        public VOOSMPMultiViewsInitOptionsBuilder setStartPlaybackRule(VO_OSMP_MULTIVIEWS_START_PLAYBACK_RULE startPlaybackRule) {
            this.startPlaybackRule = startPlaybackRule;
            return this;
        }

        /**
         * Copies all seven fields into a new object; the builder can be reused afterwards, and
         * values built earlier stay unchanged.
         */
        public VOOSMPMultiViewsInitOptions build() {
            VOOSMPMultiViewsInitOptions VOOSMPMultiViewsInitOptions = new VOOSMPMultiViewsInitOptions();
            VOOSMPMultiViewsInitOptions.presentationDelay = this.presentationDelay;
            VOOSMPMultiViewsInitOptions.maxBufferingTime = this.maxBufferingTime;
            VOOSMPMultiViewsInitOptions.mainRoleRule = this.mainRoleRule;
            VOOSMPMultiViewsInitOptions.playbackBufferingTime = this.playbackBufferingTime;
            VOOSMPMultiViewsInitOptions.startPlaybackRule = this.startPlaybackRule;
            VOOSMPMultiViewsInitOptions.enableLowLatency = this.enableLowLatency;
            VOOSMPMultiViewsInitOptions.initialBufferingTime = this.initialBufferingTime;
            return VOOSMPMultiViewsInitOptions;
        }
    }
}
