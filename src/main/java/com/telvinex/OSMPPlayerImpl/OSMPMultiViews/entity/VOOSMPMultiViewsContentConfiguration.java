/*
 * Wraps a single content URL, set only through the nested builder and readable afterwards through
 * getContentUrl.
 */
package com.telvinex.OSMPPlayerImpl.OSMPMultiViews.entity;

public class VOOSMPMultiViewsContentConfiguration {

    private String contentUrl;

    public String getContentUrl() {
        return contentUrl;
    }

    /**
     * A URL left unset builds a configuration whose getContentUrl returns null; nothing checks its
     * format.
     */
    public static final class VOOSMPMultiViewsContentConfigurationBuilder {
        private String contentUrl;

        private VOOSMPMultiViewsContentConfigurationBuilder() {
        }

        public static VOOSMPMultiViewsContentConfigurationBuilder aVOOSMPMultiViewsContentConfiguration() {
            return new VOOSMPMultiViewsContentConfigurationBuilder();
        }

        public VOOSMPMultiViewsContentConfigurationBuilder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public VOOSMPMultiViewsContentConfiguration build() {
            VOOSMPMultiViewsContentConfiguration vOOSMPMultiViewsContentConfiguration = new VOOSMPMultiViewsContentConfiguration();
            vOOSMPMultiViewsContentConfiguration.contentUrl = this.contentUrl;
            return vOOSMPMultiViewsContentConfiguration;
        }
    }
}
