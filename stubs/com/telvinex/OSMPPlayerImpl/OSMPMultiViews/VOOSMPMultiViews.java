/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPPlayerImpl.OSMPMultiViews;

import android.content.Context;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayerImpl.OSMPMultiViews.entity.VOOSMPMultiViewsContentConfiguration;
import com.telvinex.OSMPPlayerImpl.OSMPMultiViews.entity.VOOSMPMultiViewsInitOptions;
import com.telvinex.OSMPPlayerImpl.OSMPMultiViews.entity.VOOSMPMultiViewsInitParams;
import com.telvinex.OSMPPlayerImpl.OSMPMultiViews.entity.VOOSMPMultiViewsPlayerConfiguration;
import com.telvinex.OSMPPlayerImpl.OSMPMultiViews.entity.VOOSMPMultiViewsScreenConfiguration;

/** Several players shown at once, one main view with sound and muted sub views (see VOOSMPMultiViewsImpl). */
public interface VOOSMPMultiViews {

    /** Told when a view was added or its content changed. */
    interface CompletionHandler {
        void onComplete(boolean success, VOCommonPlayer player, int vid);
    }

    void init(Context context, VOOSMPMultiViewsListener listener, VOOSMPMultiViewsInitParams params,
            VOOSMPMultiViewsInitOptions options);

    void addView(VOOSMPMultiViewsScreenConfiguration screenConfig, VOOSMPMultiViewsPlayerConfiguration playerConfig,
            VOOSMPMultiViewsContentConfiguration contentConfig, CompletionHandler handler);

    void changeContent(int vid, VOOSMPMultiViewsContentConfiguration contentConfig, CompletionHandler handler);

    void removeView(int vid);

    boolean queryView(int vid);

    void switchView(int vid);

    void start();

    void play();

    void pause();

    void seek(long msec);

    void stop();

    void destroy();
}
