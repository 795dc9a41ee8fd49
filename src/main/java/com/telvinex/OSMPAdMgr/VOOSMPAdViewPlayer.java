/*
 * Base for an ad view player that lives inside a given ViewGroup: most playback methods are empty
 * hooks, while destroy, hide and unhide change the view on the UI thread. mViewPlayer stays null
 * until something outside this class assigns it, and while null, hide, unhide, isLandscape and
 * printViewSize return at once. The Context must be an Activity, because those methods cast it to
 * post work.
 */
package com.telvinex.OSMPAdMgr;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

class VOOSMPAdViewPlayer {

    public final static String mTag = "@@@VOOSMPAdViewPlayer";
    public Context mContext = null;
    public View mViewPlayer = null;
    public ViewGroup mViewContainer = null;

    public VOOSMPAdViewPlayer(Context context, ViewGroup container) {
        mContext = context;
        mViewContainer = container;
    }

    public void adjustUIOffset() {
    }

    public void configureUI(String configuration) {

    }

    /**
     * Posts the teardown without checking first; the null check inside the Runnable makes a repeat
     * call do nothing.
     */
    public void destroy() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                if (mViewPlayer != null) {
                    mViewPlayer.setVisibility(View.INVISIBLE);
                    mViewContainer.removeView(mViewPlayer);
                    // Runs after the view leaves its container but before the field is cleared, so
                    // an override can still reach mViewPlayer.
                    destroyHelper();

                    mViewPlayer = null;
                }
            }
        });
    }

    public void destroyHelper() {
    };

    public void hide() {
        if (mViewPlayer == null)
            return;

        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                // Checked again because destroy may clear the field between posting and running.
                if (mViewPlayer != null)
                    mViewPlayer.setVisibility(View.INVISIBLE);
            }
        });
    }

    public boolean isLandscape() {
        if (mViewPlayer == null)
            return false;

        // Strictly wider than tall, so a square 400x400 view counts as not landscape.
        return (mViewPlayer.getWidth() > mViewPlayer.getHeight());
    }

    public void load(String url, boolean looping, String preference,
            boolean autoPlay) {
    }

    public void playPause() {
    };

    public void printViewSize() {
        if (mViewPlayer == null)
            return;

        // Requires the view to sit under a View parent.
        android.view.View parentView = (android.view.View) mViewPlayer.getParent();
        new StringBuilder().append("parentView: ").append(parentView.getWidth()).append("x").append(parentView.getHeight());

        isLandscape();
    }

    public void resume() {
    };

    public void start() {
    };

    public void stop() {
    };

    public void suspend() {
    };

    public void toggleAudio() {

    }

    public void unhide() {
        if (mViewPlayer == null)
            return;

        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                if (mViewPlayer != null)
                    mViewPlayer.setVisibility(View.VISIBLE);
            }
        });
    }

    public void VOLOGI(String msg) {
        Log.i(mTag, msg);
    }
}
