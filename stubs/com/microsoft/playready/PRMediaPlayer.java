// Stand-in for the PlayReady client SDK (a DRM player; not served, not rebuilt). There is no
// PlayReady decoder here, so a prepared source never plays: prepareAsync reports
// MEDIA_ERROR_UNKNOWN to the error listeners.
package com.microsoft.playready;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the listeners and data source it is given, but only error listeners are ever called; the
 * prepared, info, completion, buffering and seek listeners never fire.
 */
public class PRMediaPlayer implements MediaPlayer {
    private final List<OnPreparedListener> mPrepared = new ArrayList<OnPreparedListener>();
    private final List<OnErrorListener> mError = new ArrayList<OnErrorListener>();
    private final List<OnInfoListener> mInfo = new ArrayList<OnInfoListener>();
    private final List<OnCompletionListener> mCompletion = new ArrayList<OnCompletionListener>();
    private final List<OnBufferingUpdateListener> mBuffering = new ArrayList<OnBufferingUpdateListener>();
    private final List<OnSeekCompleteListener> mSeek = new ArrayList<OnSeekCompleteListener>();
    private String mDataSource;
    private ILicenseAcquisitionPlugin mLicensePlugin;

    public void setDisplay(SurfaceHolder holder) {
    }

    public void setLicenseAcquisitionPlugin(ILicenseAcquisitionPlugin plugin) {
        mLicensePlugin = plugin;
    }

    public void setAudioStreamType(int streamType) {
    }

    public void setDataSource(String url) {
        mDataSource = url;
    }

    public void prepareAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A copy is iterated so that a listener can remove itself from inside onError.
                for (OnErrorListener l : new ArrayList<OnErrorListener>(mError)) {
                    l.onError(PRMediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
                }
            }
        });
    }

    @Override
    public void start() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void reset() {
        mDataSource = null;
    }

    public void seekTo(long millis) {
    }

    @Override
    public long getDuration() {
        return 0;
    }

    public long getCurrentPosition() {
        return 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public void addOnPreparedListener(OnPreparedListener l) { mPrepared.add(l); }
    public void removeOnPreparedListener(OnPreparedListener l) { mPrepared.remove(l); }
    public void addOnErrorListener(OnErrorListener l) { mError.add(l); }
    public void removeOnErrorListener(OnErrorListener l) { mError.remove(l); }
    public void addOnInfoListener(OnInfoListener l) { mInfo.add(l); }
    public void removeOnInfoListener(OnInfoListener l) { mInfo.remove(l); }
    public void addOnCompletionListener(OnCompletionListener l) { mCompletion.add(l); }
    public void removeOnCompletionListener(OnCompletionListener l) { mCompletion.remove(l); }
    public void addOnBufferingUpdateListener(OnBufferingUpdateListener l) { mBuffering.add(l); }
    public void removeOnBufferingUpdateListener(OnBufferingUpdateListener l) { mBuffering.remove(l); }
    public void addOnSeekCompleteListener(OnSeekCompleteListener l) { mSeek.add(l); }
    public void removeOnSeekCompleteListener(OnSeekCompleteListener l) { mSeek.remove(l); }
}
