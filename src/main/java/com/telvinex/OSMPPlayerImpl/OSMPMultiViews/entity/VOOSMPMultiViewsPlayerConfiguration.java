/*
 * Carries the settings one multi-view player is set up with: a VOCommonPlayerListener, the
 * SurfaceView it draws into, and flags for hardware video and audio. Values are filled in by
 * chaining setters on the nested builder and calling build(), which creates a new object and
 * assigns the builder's four fields to it. The outer class has only getters, so once built its
 * fields can change only through code in this file.
 */
package com.telvinex.OSMPPlayerImpl.OSMPMultiViews.entity;

import android.view.SurfaceView;

import com.telvinex.OSMPPlayer.VOCommonPlayerListener;

public class VOOSMPMultiViewsPlayerConfiguration {
    private VOCommonPlayerListener playerListener;
    private SurfaceView playerView;
    private boolean isVideoHW;
    private boolean isAudioHW;

    public VOCommonPlayerListener getPlayerListener() {
        return playerListener;
    }

    public SurfaceView getPlayerView() {
        return playerView;
    }

    public boolean isVideoHW() {
        return isVideoHW;
    }

    public boolean isAudioHW() {
        return isAudioHW;
    }

    public final static class VOOSMPMultiViewsPlayerConfigurationBuilder {
        private VOCommonPlayerListener playerListener;
        private SurfaceView playerView;
        private boolean isVideoHW;
        private boolean isAudioHW;

        /**
         * Private, so a builder can be obtained only through the static factory below.
         */
        private VOOSMPMultiViewsPlayerConfigurationBuilder() {
        }

        public static VOOSMPMultiViewsPlayerConfigurationBuilder aVOOSMPMultiViewsPlayerConfiguration() {
            return new VOOSMPMultiViewsPlayerConfigurationBuilder();
        }

        /**
         * Each setter stores its argument as given, with no null check, and returns the same
         * builder so calls can be chained.
         */
        public VOOSMPMultiViewsPlayerConfigurationBuilder setPlayerListener(VOCommonPlayerListener playerListener) {
            this.playerListener = playerListener;
            return this;
        }

        public VOOSMPMultiViewsPlayerConfigurationBuilder setPlayerView(SurfaceView playerView) {
            this.playerView = playerView;
            return this;
        }

        public VOOSMPMultiViewsPlayerConfigurationBuilder setIsVideoHW(boolean isVideoHW) {
            this.isVideoHW = isVideoHW;
            return this;
        }

        public VOOSMPMultiViewsPlayerConfigurationBuilder setIsAudioHW(boolean isAudioHW) {
            this.isAudioHW = isAudioHW;
            return this;
        }

        public VOOSMPMultiViewsPlayerConfiguration build() {
            // Each call makes a separate instance, so one builder can build several. The listener
            // and view references are shared, not cloned, and fields never set stay null or false.
            VOOSMPMultiViewsPlayerConfiguration VOOSMPMultiViewsPlayerConfiguration = new VOOSMPMultiViewsPlayerConfiguration();
            VOOSMPMultiViewsPlayerConfiguration.playerListener = this.playerListener;
            VOOSMPMultiViewsPlayerConfiguration.playerView = this.playerView;
            VOOSMPMultiViewsPlayerConfiguration.isVideoHW = this.isVideoHW;
            VOOSMPMultiViewsPlayerConfiguration.isAudioHW = this.isAudioHW;
            return VOOSMPMultiViewsPlayerConfiguration;
        }
    }
}
