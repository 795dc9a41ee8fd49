/*
 * Holds an int width and height. Both are set through the nested builder's chained setters, and
 * build() copies them into a new object that offers only getters.
 */
package com.telvinex.OSMPPlayerImpl.OSMPMultiViews.entity;

public class VOOSMPMultiViewsResolution {
    private int height;
    private int width;

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }


    public final static class VOOSMPMultiViewsResolutionBuilder {
        private int height;
        private int width;

        private VOOSMPMultiViewsResolutionBuilder() {
        }

        public static VOOSMPMultiViewsResolutionBuilder aVOOSMPMultiViewsResolution() {
            return new VOOSMPMultiViewsResolutionBuilder();
        }

        public VOOSMPMultiViewsResolutionBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public VOOSMPMultiViewsResolutionBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        /**
         * A dimension left unset builds as 0, and negative values pass through unchecked. Because
         * the ints are copied, later setter calls on the builder leave objects already built
         * unchanged.
         */
        public VOOSMPMultiViewsResolution build() {
            VOOSMPMultiViewsResolution VOOSMPMultiViewsResolution = new VOOSMPMultiViewsResolution();
            VOOSMPMultiViewsResolution.height = this.height;
            VOOSMPMultiViewsResolution.width = this.width;
            return VOOSMPMultiViewsResolution;
        }
    }
}
