/*
 * Groups the rules for one view: subtitle settings, a bitrate rule from
 * VO_OSMP_MULTIVIEWS_BITRATE_RULE, two video configs labelled fixed and startup, and an audio
 * config. It nests the other entity types, so a full rule set means building those objects first
 * and passing them to this builder's setters. For example, a resolution goes into a video config,
 * and that config then comes here. build() creates a new object and assigns all five references to
 * it, and the outer class has only getters.
 */
package com.telvinex.OSMPPlayerImpl.OSMPMultiViews.entity;

import com.telvinex.OSMPPlayerImpl.OSMPMultiViews.enums.VO_OSMP_MULTIVIEWS_BITRATE_RULE;

public class VOOSMPMultiViewsViewRules {
    private VOOSMPMultiViewsSubtitleConfig subtitleConfig;
    /**
     * Null when setBitrateRule is never called; no default from the enum is applied here.
     */
    private VO_OSMP_MULTIVIEWS_BITRATE_RULE bitrateRule;
    /**
     * Holds a whole video config object. Nothing in this class ties it to bitrateRule, so any rule
     * can be built with or without it.
     */
    private VOOSMPMultiViewsVideoConfig fixedVideoConfig;
    private VOOSMPMultiViewsVideoConfig startupVideoConfig;
    private VOOSMPMultiViewsAudioConfig audioConfig;

    public VOOSMPMultiViewsAudioConfig getAudioConfig() {
        return audioConfig;
    }

    public VO_OSMP_MULTIVIEWS_BITRATE_RULE getBitrateRule() {
        return bitrateRule;
    }

    public VOOSMPMultiViewsVideoConfig getFixedVideoConfig() {
        return fixedVideoConfig;
    }

    public VOOSMPMultiViewsVideoConfig getStartupVideoConfig() {
        return startupVideoConfig;
    }

    public VOOSMPMultiViewsSubtitleConfig getSubtitleConfig() {
        return subtitleConfig;
    }


    public final static class VOOSMPMultiViewsViewRulesBuilder {
        private VOOSMPMultiViewsSubtitleConfig subtitleConfig;
        private VO_OSMP_MULTIVIEWS_BITRATE_RULE bitrateRule;
        private VOOSMPMultiViewsVideoConfig fixedVideoConfig;
        private VOOSMPMultiViewsVideoConfig startupVideoConfig;
        private VOOSMPMultiViewsAudioConfig audioConfig;

        private VOOSMPMultiViewsViewRulesBuilder() {
        }

        public static VOOSMPMultiViewsViewRulesBuilder aVOOSMPMultiViewsViewRules() {
            return new VOOSMPMultiViewsViewRulesBuilder();
        }

        public VOOSMPMultiViewsViewRulesBuilder setSubtitleConfig(VOOSMPMultiViewsSubtitleConfig subtitleConfig) {
            this.subtitleConfig = subtitleConfig;
            return this;
        }

        public VOOSMPMultiViewsViewRulesBuilder setBitrateRule(VO_OSMP_MULTIVIEWS_BITRATE_RULE bitrateRule) {
            this.bitrateRule = bitrateRule;
            return this;
        }

        public VOOSMPMultiViewsViewRulesBuilder setFixedVideoConfig(VOOSMPMultiViewsVideoConfig fixedVideoConfig) {
            this.fixedVideoConfig = fixedVideoConfig;
            return this;
        }

        public VOOSMPMultiViewsViewRulesBuilder setStartupVideoConfig(VOOSMPMultiViewsVideoConfig startupVideoConfig) {
            this.startupVideoConfig = startupVideoConfig;
            return this;
        }

        public VOOSMPMultiViewsViewRulesBuilder setAudioConfig(VOOSMPMultiViewsAudioConfig audioConfig) {
            this.audioConfig = audioConfig;
            return this;
        }

        /**
         * References are assigned, not cloned, so the built rules share their nested config
         * objects with whoever passed them in. Each call returns a new instance, and any part
         * never set stays null.
         */
        public VOOSMPMultiViewsViewRules build() {
            VOOSMPMultiViewsViewRules VOOSMPMultiViewsViewRules = new VOOSMPMultiViewsViewRules();
            VOOSMPMultiViewsViewRules.subtitleConfig = this.subtitleConfig;
            VOOSMPMultiViewsViewRules.bitrateRule = this.bitrateRule;
            VOOSMPMultiViewsViewRules.fixedVideoConfig = this.fixedVideoConfig;
            VOOSMPMultiViewsViewRules.startupVideoConfig = this.startupVideoConfig;
            VOOSMPMultiViewsViewRules.audioConfig = this.audioConfig;
            return VOOSMPMultiViewsViewRules;
        }
    }
}
