/*
 * Holds a long bitrate and a VOOSMPMultiViewsResolution, both filled through the nested builder's
 * chained setters. build() creates a new object with only getters and assigns both fields to it.
 */
package com.telvinex.OSMPPlayerImpl.OSMPMultiViews.entity;

public class VOOSMPMultiViewsVideoConfig {
    private VOOSMPMultiViewsResolution resolution;
    private long bitrate;

    public long getBitrate() {
        return bitrate;
    }

    public VOOSMPMultiViewsResolution getResolution() {
        return resolution;
    }


    public final static class VOOSMPMultiViewsVideoConfigBuilder {
        private VOOSMPMultiViewsResolution resolution;
        private long bitrate;

        private VOOSMPMultiViewsVideoConfigBuilder() {
        }

        public static VOOSMPMultiViewsVideoConfigBuilder aVOOSMPMultiViewsVideoConfig() {
            return new VOOSMPMultiViewsVideoConfigBuilder();
        }

        /**
         * Stores the reference, so the built config and the caller share the same resolution
         * object. If this is never called, getResolution returns null.
         */
        public VOOSMPMultiViewsVideoConfigBuilder setResolution(VOOSMPMultiViewsResolution resolution) {
            this.resolution = resolution;
            return this;
        }

        public VOOSMPMultiViewsVideoConfigBuilder setBitrate(long bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        /**
         * An unset bitrate builds as 0. The long is copied, so later builder calls do not alter a
         * config already built.
         */
        public VOOSMPMultiViewsVideoConfig build() {
            VOOSMPMultiViewsVideoConfig VOOSMPMultiViewsVideoConfig = new VOOSMPMultiViewsVideoConfig();
            VOOSMPMultiViewsVideoConfig.resolution = this.resolution;
            VOOSMPMultiViewsVideoConfig.bitrate = this.bitrate;
            return VOOSMPMultiViewsVideoConfig;
        }
    }
}
