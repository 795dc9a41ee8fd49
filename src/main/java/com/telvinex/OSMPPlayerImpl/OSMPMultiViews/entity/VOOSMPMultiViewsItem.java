/*
 * Describes one view: its content URL, main-view flag, player, player listener, surface view and
 * an int id. A nested builder assembles all six fields. Afterwards, only the URL, main-view flag
 * and player can be changed through setters, while the listener, surface view and id stay as
 * built. The item holds its references as given and manages no player or view lifecycle.
 */
package com.telvinex.OSMPPlayerImpl.OSMPMultiViews.entity;

import android.view.SurfaceView;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;

public class VOOSMPMultiViewsItem {

    /**
     * Defaults to false, so an item is a sub view unless the builder or setMainView says
     * otherwise.
     */
    private boolean isMainView = false;
    private String contentUrl;
    private VOCommonPlayerListener playerListener;
    private VOCommonPlayer player;
    private SurfaceView surfaceView;

    /**
     * Set only through the builder; zero unless setVid was called.
     */
    private int vid;


    public String getContentUrl() {
        return contentUrl;
    }

    public VOCommonPlayer getPlayer() {
        return player;
    }

    public VOCommonPlayerListener getPlayerListener() {
        return playerListener;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public int getVid() {
        return vid;
    }

    public boolean isMainView() {
        return isMainView;
    }

    /**
     * Only three fields have setters, so swapping a player or URL later is possible, but not
     * changing the listener, surface or id.
     */
    public void setContentUrl(final String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setMainView(final boolean mainView) {
        isMainView = mainView;
    }

    public void setPlayer(final VOCommonPlayer player) {
        this.player = player;
    }


    /**
     * Unset fields stay null, zero or false; build() copies every field, and repeated setter calls
     * keep the last value.
     */
    public static final class VOOSMPMultiViewsItemBuilder {
        private boolean isMainView = false;
        private String contentUrl;
        private VOCommonPlayerListener playerListener;
        private VOCommonPlayer player;
        private SurfaceView surfaceView;

        private int vid;

        private VOOSMPMultiViewsItemBuilder() {
        }

        public static VOOSMPMultiViewsItemBuilder aVOOSMPMultiViewsItem() {
            return new VOOSMPMultiViewsItemBuilder();
        }

        public VOOSMPMultiViewsItemBuilder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        /**
         * The only builder setter named with "Is"; it fills the same flag that isMainView() later
         * reports.
         */
        public VOOSMPMultiViewsItemBuilder setIsMainView(boolean isMainView) {
            this.isMainView = isMainView;
            return this;
        }

        public VOOSMPMultiViewsItemBuilder setPlayer(VOCommonPlayer player) {
            this.player = player;
            return this;
        }

        public VOOSMPMultiViewsItemBuilder setPlayerListener(VOCommonPlayerListener playerListener) {
            this.playerListener = playerListener;
            return this;
        }

        public VOOSMPMultiViewsItemBuilder setSurfaceView(SurfaceView surfaceView) {
            this.surfaceView = surfaceView;
            return this;
        }

        public VOOSMPMultiViewsItemBuilder setVid(int vid) {
            this.vid = vid;
            return this;
        }

        /**
         * Creates a fresh item on each call, so one builder can yield several items that share the
         * same player, listener and surface references.
         */
        public VOOSMPMultiViewsItem build() {
            VOOSMPMultiViewsItem VOOSMPMultiViewsItem = new VOOSMPMultiViewsItem();
            VOOSMPMultiViewsItem.player = this.player;
            VOOSMPMultiViewsItem.playerListener = this.playerListener;
            VOOSMPMultiViewsItem.surfaceView = this.surfaceView;
            VOOSMPMultiViewsItem.vid = this.vid;
            VOOSMPMultiViewsItem.isMainView = this.isMainView;
            VOOSMPMultiViewsItem.contentUrl = this.contentUrl;
            return VOOSMPMultiViewsItem;
        }
    }
}
