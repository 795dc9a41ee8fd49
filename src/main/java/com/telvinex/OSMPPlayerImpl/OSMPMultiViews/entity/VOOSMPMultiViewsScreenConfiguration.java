/*
 * Pairs an int vid with a flag marking the main view. Both are set through the nested builder,
 * whose setters chain and whose build() assigns them to a new object that has only getters.
 */
package com.telvinex.OSMPPlayerImpl.OSMPMultiViews.entity;

public class VOOSMPMultiViewsScreenConfiguration {
    private int vid;
    private boolean isMainView;

    public int getVid() {
        return vid;
    }

    public boolean isMainView() {
        return isMainView;
    }


    public final static class VOOSMPMultiViewsScreenConfigurationBuilder {
        private int vid;
        private boolean isMainView;

        private VOOSMPMultiViewsScreenConfigurationBuilder() {
        }

        public static VOOSMPMultiViewsScreenConfigurationBuilder aVOOSMPMultiViewsScreenConfiguration() {
            return new VOOSMPMultiViewsScreenConfigurationBuilder();
        }

        /**
         * Any int is accepted, with no range check.
         */
        public VOOSMPMultiViewsScreenConfigurationBuilder setVid(int vid) {
            this.vid = vid;
            return this;
        }

        public VOOSMPMultiViewsScreenConfigurationBuilder setIsMainView(boolean isMainView) {
            this.isMainView = isMainView;
            return this;
        }

        /**
         * Unset values build as vid 0 and isMainView false. Each call makes a new instance, so one
         * builder can yield several configurations.
         */
        public VOOSMPMultiViewsScreenConfiguration build() {
            VOOSMPMultiViewsScreenConfiguration VOOSMPMultiViewsScreenConfiguration = new VOOSMPMultiViewsScreenConfiguration();
            VOOSMPMultiViewsScreenConfiguration.vid = this.vid;
            VOOSMPMultiViewsScreenConfiguration.isMainView = this.isMainView;
            return VOOSMPMultiViewsScreenConfiguration;
        }
    }
}
