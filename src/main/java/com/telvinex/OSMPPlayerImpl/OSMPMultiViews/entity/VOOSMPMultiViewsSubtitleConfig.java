/*
 * Holds one preferred subtitle language string. It is set through the nested builder's chained
 * setter, and build() places it in a new object that exposes only a getter.
 */
package com.telvinex.OSMPPlayerImpl.OSMPMultiViews.entity;

public class VOOSMPMultiViewsSubtitleConfig {
    private String preferredLanguage;

    public String getPreferredLanguage() {
        return preferredLanguage;
    }


    public final static class VOOSMPMultiViewsSubtitleConfigBuilder {
        private String preferredLanguage;

        private VOOSMPMultiViewsSubtitleConfigBuilder() {
        }

        public static VOOSMPMultiViewsSubtitleConfigBuilder aVOOSMPMultiViewsSubtitleConfig() {
            return new VOOSMPMultiViewsSubtitleConfigBuilder();
        }

        public VOOSMPMultiViewsSubtitleConfigBuilder setPreferredLanguage(String preferredLanguage) {
            this.preferredLanguage = preferredLanguage;
            return this;
        }

        /**
         * If setPreferredLanguage was never called, the built value is null. The String reference
         * is passed through as given, with no format check.
         */
        public VOOSMPMultiViewsSubtitleConfig build() {
            VOOSMPMultiViewsSubtitleConfig VOOSMPMultiViewsSubtitleConfig = new VOOSMPMultiViewsSubtitleConfig();
            VOOSMPMultiViewsSubtitleConfig.preferredLanguage = this.preferredLanguage;
            return VOOSMPMultiViewsSubtitleConfig;
        }
    }
}
