/*
 * Wraps one common player engine behind a small media-player style API and turns engine callbacks
 * into LocalSyncPlayerState values. The constructor initialises the engine from the native library
 * path, installs the capability file and license, and registers one dispatcher listener. That
 * dispatcher forwards every engine event to the listeners added by addListener. The call order is
 * setUrl, then prepare, which opens asynchronously; playback starts only when an addListener
 * adapter receives the open-finished event. The mapped state is kept in mLocalSyncPlayerState,
 * which VOLocalSync reads through getPlayerState.
 */
package com.telvinex.OSMPPlayerImpl.OSMPSyncLocal;

import android.content.Context;
import android.view.Surface;
import android.view.View;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerConfiguration;
import com.telvinex.OSMPPlayer.VOCommonPlayerControl;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOCommonPlayerStatus;
import com.telvinex.OSMPPlayer.VOOSMPInitParam;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPPlayerImpl.VOCommonPlayerImpl;

import java.util.ArrayList;
import java.util.List;

public class OSMPPlayer{
    private static final String TAG = "OSMPPlayer";
    private Context mContext;
    private VOCommonPlayer mPlayer;
    /**
     * Filled only by addListener. The dispatcher walks this list for every engine event.
     */
    private List<VOCommonPlayerListener> mVOCommonPlayerListeners;
    private String mUrl;
    /**
     * Stays null until an addListener adapter sees one of the mapped events.
     */
    private LocalSyncPlayerState mLocalSyncPlayerState;

    public OSMPPlayer(Context context) {
        mContext = context;

        mPlayer = new VOCommonPlayerImpl();
        mVOCommonPlayerListeners = new ArrayList<>();

        String libPath = LocalSyncFileUtil.getUserNativeLibPath(mContext);
        String path = LocalSyncFileUtil.getUserPath(mContext) + "/";
        VOOSMPType.VO_OSMP_PLAYER_ENGINE playerType = VOOSMPType.VO_OSMP_PLAYER_ENGINE.VO_OSMP_VOME2_PLAYER;

        VOOSMPInitParam initParam = new VOOSMPInitParam();
        initParam.setContext(mContext);
        initParam.setLibraryPath(libPath);

        // The dispatcher is registered whether or not init succeeded. The asset setup below runs
        // only on success.
        VOOSMPType.VO_OSMP_RETURN_CODE ret = mPlayer.init(playerType, initParam);
        mPlayer.setOnEventListener(new MyVOCommonPlayerListener());
        if (ret == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
            // The engine takes the capability data as a file path, so the asset is first copied
            // into the data directory and then referenced as "<data dir>/cap.xml".
            LocalSyncFileUtil.copyFile(mContext, "cap.xml", "cap.xml");
            String capabilityFilePath = path + "cap.xml";
            mPlayer.setDeviceCapabilityByFile(capabilityFilePath);
            // readAsset throws a RuntimeException if this asset is missing, which aborts
            // construction.
            mPlayer.setLicenseContent(LocalSyncFileUtil.readAsset(mContext, "voVidDec.dat"));
            mPlayer.enableLiveStreamingDVRPosition(false);
        } else {
            onError(mPlayer, ret.getValue(), 0);
        }
    }

    public long getCurrentPosition() {
        long elapsedTime = 0;

        if (mPlayer != null)
            elapsedTime = mPlayer.getPosition();

        return elapsedTime;
    }

    public long getLeftPosition() {
        long leftPos = 0;

        if (mPlayer != null)
            leftPos = mPlayer.getMinPosition();

        return leftPos;
    }

    /**
     * Live streams report the presentation timestamp. VOD reports the normal playback position,
     * the same split that VOLocalSync.updateSpeed uses.
     */
    public long getPTSPosition() {
        long elapsedTime = 0;

        if (mPlayer != null) {
            if (mPlayer.isLiveStreaming())
                elapsedTime = mPlayer.getPTSPosition();
            else
                elapsedTime = mPlayer.getPosition();
        }

        return elapsedTime;
    }

    /**
     * The right edge of the seek range: the maximum position for live streams, and the total
     * duration for VOD.
     */
    public long getRightPosition() {
        long rightPos = 0;

        if (mPlayer != null) {
            if (isLive())
                rightPos = mPlayer.getMaxPosition();
            else
                rightPos = mPlayer.getDuration();
        }

        return rightPos;
    }

    public boolean isLive() {
        boolean isLive = false;

        if (mPlayer != null)
            isLive = mPlayer.isLiveStreaming();

        return isLive;
    }

    public boolean isPlaying() {
        boolean playing = false;

        if (mPlayer != null && mPlayer.getPlayerState() == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING) {
            playing = true;
        }

        return playing;
    }

    /**
     * The null checks in these wrappers make each call a no-op once release() has cleared mPlayer.
     */
    public void pause() {
        if (mPlayer != null)
            mPlayer.pause();
    }

    public void play() {
        if (mPlayer != null)
            mPlayer.start();
    }

    /**
     * Opens mUrl asynchronously with auto-detected format, so success or failure arrives later as
     * VO_OSMP_SRC_CB_OPEN_FINISHED. The buffering times are set after open returns, including when
     * open reported an error.
     */
    public void prepare() {
        VOOSMPType.VO_OSMP_SRC_FORMAT srcFormat = VOOSMPType.VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_AUTO_DETECT;
        VOOSMPType.VO_OSMP_SRC_FLAG srcFlag = VOOSMPType.VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC;

        VOOSMPOpenParam openParam = new VOOSMPOpenParam();
        // Bitwise OR of the video and audio software-decoder flags, requesting software decoding
        // for both tracks.
        int decoderParam = VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue() | VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue();
        openParam.setDecoderType(decoderParam);
        VOOSMPType.VO_OSMP_RETURN_CODE ret = mPlayer.open(mUrl, srcFlag, srcFormat, openParam);

        if (ret != VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
            onError(mPlayer, ret.getValue(), 0);
        }

        mPlayer.setInitialBufferingTime(5000);
        mPlayer.setPlaybackBufferingTime(5000);
        mPlayer.setMaxBufferingTime(10000);
    }

    /**
     * destroy() runs on a new background thread, so the caller is not blocked. mPlayer becomes
     * null only after destroy returns.
     */
    public void release() {
        if (mPlayer != null) {
            new Thread() {
                @Override
                public void run() {
                    mPlayer.destroy();
                    mPlayer = null;
                }
            }.start();
        }
    }

    public void resume(Object obj) {
        if (mPlayer != null)
            mPlayer.resume(obj);
    }

    public void seekTo(long time) {
        if (mPlayer != null)
            mPlayer.setPosition(time);
    }


    public void setSpeed(float speed) {
        if (mPlayer != null)
            mPlayer.setAudioPlaybackSpeed(speed);
    }

    public void setSurface(Surface surface) {
        if (mPlayer != null)
            mPlayer.setSurface(surface);
    }

    /**
     * The URL is stored only while an engine exists. It is used by the next prepare().
     */
    public void setUrl(String url) {
        if (mPlayer == null)
            return;

        mUrl = url;
    }

    public void setView(View view) {
        if (mPlayer != null)
            mPlayer.setView(view);
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.close();
        }
    }

    public void suspend(boolean bAudioOnly) {
        if (mPlayer != null)
            mPlayer.suspend(bAudioOnly);
    }

    /**
     * The single listener given to the engine. It forwards each event and sync event, by index, to
     * every registered adapter and always answers ERR_NONE.
     */
    public class MyVOCommonPlayerListener implements VOCommonPlayerListener {
        private MyVOCommonPlayerListener() {}

        @Override
        public VOOSMPType.VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID nID, int nParam1, int nParam2, Object pValue ) {
            for (int i = 0; i < mVOCommonPlayerListeners.size(); i ++)
                mVOCommonPlayerListeners.get(i).onVOEvent(nID, nParam1, nParam2, pValue);

            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        }

        @Override
        public VOOSMPType.VO_OSMP_RETURN_CODE onVOSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID nID, int nParam1, int nParam2, Object pValue) {
            for (int i = 0; i < mVOCommonPlayerListeners.size(); i ++)
                mVOCommonPlayerListeners.get(i).onVOSyncEvent(nID, nParam1, nParam2, pValue);

            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        }
    }

    /**
     * Each call adds a separate adapter. The adapter maps engine events to LocalSyncPlayerState,
     * reports the new state to the listener, and records it in mLocalSyncPlayerState.
     */
    public void addListener(final LocalSyncPlayerEventListener listener) {
        VOCommonPlayerListener player_status_changed_listener = new VOCommonPlayerListener() {

            @Override
            public VOOSMPType.VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID nID, int nParam1, int nParam2, Object pValue) {
                switch (nID) {
                    case VO_OSMP_CB_PLAYSTATE_CHANGED:
                        // Only PAUSED, PLAYING and STOPPED change the reported state, mapping to
                        // PAUSE, PLAYING and IDLE. All other engine states leave it as it was.
                        if (VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_DESTROYED.getValue() == nParam1) {

                        } else if (VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_INITIALIZED.getValue() == nParam1) {

                        } else if (VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_MAX.getValue() == nParam1) {

                        } else if (VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_OPENED.getValue() == nParam1) {

                        } else if (VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_OPENING.getValue() == nParam1) {

                        } else if (VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PAUSED.getValue() == nParam1) {
                            listener.onPlaybackStateChanged(LocalSyncPlayerState.COMBO_STATE_PAUSE);
                            mLocalSyncPlayerState = LocalSyncPlayerState.COMBO_STATE_PAUSE;
                        } else if (VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING.getValue() == nParam1) {
                            listener.onPlaybackStateChanged(LocalSyncPlayerState.COMBO_STATE_PLAYING);
                            mLocalSyncPlayerState = LocalSyncPlayerState.COMBO_STATE_PLAYING;
                        } else if (VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_STOPPED.getValue() == nParam1) {
                            listener.onPlaybackStateChanged(LocalSyncPlayerState.COMBO_STATE_IDLE);
                            mLocalSyncPlayerState = LocalSyncPlayerState.COMBO_STATE_IDLE;
                        } else if (VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_SUSPENDED.getValue() == nParam1) {

                        } else if (VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_UNINITIALIZED.getValue() == nParam1) {

                        }

                        break;

                    // A successful open is what starts playback, because prepare() itself never
                    // calls start. A non-zero nParam1 is the open's error code and goes to
                    // onError.
                    case VO_OSMP_SRC_CB_OPEN_FINISHED:
                        VOOSMPType.VO_OSMP_RETURN_CODE ret;
                        if (nParam1 == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue()) {
                            ret = mPlayer.start();

                            if (ret != VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
                                onError(mPlayer, ret.getValue(), 0);
                            }
                        } else {
                            onError(mPlayer, nParam1, 0);
                        }

                        break;

                    // At the end of the media the source is stopped and closed before ENDED is
                    // reported, so a replay needs prepare() again.
                    case VO_OSMP_CB_PLAY_COMPLETE:
                        mPlayer.stop();
                        mPlayer.close();

                        listener.onPlaybackStateChanged(LocalSyncPlayerState.COMBO_STATE_ENDED);
                        mLocalSyncPlayerState = LocalSyncPlayerState.COMBO_STATE_ENDED;
                        break;

                    case VO_OSMP_CB_LICENSE_FAIL:
                        onError(mPlayer, nID.getValue(), 0);
                        break;

                    // Buffering of either track reports BUFFERING. When buffering ends, the state
                    // goes back to PLAYING, whatever it was before buffering began.
                    case VO_OSMP_CB_AUDIO_START_BUFFER:
                    case VO_OSMP_CB_VIDEO_START_BUFFER:
                        listener.onPlaybackStateChanged(LocalSyncPlayerState.COMBO_STATE_BUFFERING);
                        mLocalSyncPlayerState = LocalSyncPlayerState.COMBO_STATE_BUFFERING;
                        break;

                    case VO_OSMP_CB_AUDIO_STOP_BUFFER:
                    case VO_OSMP_CB_VIDEO_STOP_BUFFER:
                        listener.onPlaybackStateChanged(LocalSyncPlayerState.COMBO_STATE_PLAYING);
                        mLocalSyncPlayerState = LocalSyncPlayerState.COMBO_STATE_PLAYING;
                        break;

                    default:
                        break;
                }
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
            }

            @Override
            public VOOSMPType.VO_OSMP_RETURN_CODE onVOSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID nID, int nParam1, int nParam2, Object pValue) {
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
            }
        };

        mVOCommonPlayerListeners.add(player_status_changed_listener);
    }

    public VOCommonPlayer getPlayer() {
        return mPlayer;
    }

    public LocalSyncPlayerState getPlayerState() {
        return mLocalSyncPlayerState;
    }

    public boolean onError(VOCommonPlayer mp, int what, int extra) {
        String message = "Error message, what is " + what + " extra is " + extra;
        return true;
    }

    public void onSurfaceChanged() {
        mPlayer.setSurfaceChangeFinished();
    }
}
