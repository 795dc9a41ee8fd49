/*
 * Holds an audio bitrate and a preferred language, settable only through the nested builder, since
 * the outer class offers getters alone.
 */
package com.telvinex.OSMPPlayerImpl.OSMPMultiViews.entity;

public class VOOSMPMultiViewsAudioConfig {

    private int bitrate;
    private String preferredLanguage;

    public int getBitrate() {
        return bitrate;
    }

    public String getPreferredLanguage() {
        return preferredLanguage;
    }


    /**
     * Fields not set keep Java defaults, bitrate 0 and language null. build() copies the current
     * values into a new object, so one builder can produce several configs and later setter calls
     * do not affect configs already built.
     */
    public static final class VOOSMPMultiViewsAudioConfigBuilder {
        private int bitrate;
        private String preferredLanguage;

        private VOOSMPMultiViewsAudioConfigBuilder() {
        }

        public static VOOSMPMultiViewsAudioConfigBuilder aVOOSMPMultiViewsAudioConfig() {
            return new VOOSMPMultiViewsAudioConfigBuilder();
        }

        public VOOSMPMultiViewsAudioConfigBuilder setBitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public VOOSMPMultiViewsAudioConfigBuilder setPreferredLanguage(String preferredLanguage) {
            this.preferredLanguage = preferredLanguage;
            return this;
        }

        public VOOSMPMultiViewsAudioConfig build() {
            VOOSMPMultiViewsAudioConfig VOOSMPMultiViewsAudioConfig = new VOOSMPMultiViewsAudioConfig();
            VOOSMPMultiViewsAudioConfig.bitrate = this.bitrate;
            VOOSMPMultiViewsAudioConfig.preferredLanguage = this.preferredLanguage;
            return VOOSMPMultiViewsAudioConfig;
        }
    }
}
